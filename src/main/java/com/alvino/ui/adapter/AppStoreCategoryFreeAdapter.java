/*
 * Renders the app store category list and lets each row install, uninstall or buy an app. The mode
 * comes from the int extra name in the hosting activity's intent, read once in the constructor.
 * Mode 0 labels entries free or paid, mode 1 gives app rows an uninstall button, mode 3 links each
 * row to an order page, and other values show aname with an install button. Install and uninstall
 * go through InStall, which posts to the server. On success it updates or removes the bean and
 * calls notifyDataSetChanged.
 */
package com.alvino.ui.adapter;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alvino.R;
import com.alvino.http.RequestListener;
import com.alvino.http.RequestParams;
import com.alvino.model.AppStoreCategoryFreeBean;
import com.alvino.ui.base.BaseActivity;
import com.alvino.ui.content.WebActivity;
import com.alvino.utils.Cfg;
import com.alvino.utils.DisplayUtil;
import com.alvino.utils.MyDialogTool;
import com.alvino.utils.UtilsTool;

import java.util.List;

/**
 * AppStore首页分类的列表适配器
 */
public class AppStoreCategoryFreeAdapter extends BaseAdapter {

    private List<AppStoreCategoryFreeBean> cabs;
    private BaseActivity act;
    /**
     * The display mode, which defaults to 0 when the intent lacks the extra and stays fixed for
     * the adapter's lifetime.
     */
    private  int name=0;

    public AppStoreCategoryFreeAdapter(List<AppStoreCategoryFreeBean> cabs, BaseActivity act) {
        this.cabs = cabs;
        this.act = act;
        Intent intent = act.getIntent();
        name = intent.getIntExtra("name", 0);
    }

    @Override
    public int getCount() {
        return cabs.size();
    }

    @Override
    public Object getItem(int position) {
        return cabs.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            view = View.inflate(act, R.layout.item_appstore_category_list, null);
            holder.icon = (ImageView) view.findViewById(R.id.category_icon);
            holder.number = (TextView) view.findViewById(R.id.category_number);
            holder.name = (TextView) view.findViewById(R.id.category_name);
            holder.type = (TextView) view.findViewById(R.id.category_type);
            holder.get = (TextView) view.findViewById(R.id.category_get);
            holder.time = (TextView) view.findViewById(R.id.category_time);
            holder.ratingbar = (RatingBar) view.findViewById(R.id.category_ratingbar);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        final AppStoreCategoryFreeBean fb = cabs.get(position);
        // Rank numbers are one-based, so position 0 shows 1.
        holder.number.setText("" + (position + 1));
        // In mode 0, an entry with is_free 0 shows its tname labelled free, and any other entry
        // shows its aname labelled paid.
        if (name==0){
            if (fb.getIs_free()==0){
                holder.name.setText(fb.getTname());
                holder.type.setText("免费");
            }else {
                holder.name.setText(fb.getAname());
                holder.type.setText("付费");
            }

        }else if (name==1){
            // The time view is made visible first because a recycled row may have hidden it. Rows
            // with a non-empty aid show the app name, its time and a free-period text with the
            // button visible. Rows without an aid show tname and count, with the button invisible
            // and the time hidden.
            holder.time.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(fb.getAid())){
                holder.name.setText(fb.getAname());
                holder.type.setText(fb.getAtime());
                holder.get.setVisibility(View.VISIBLE);
                holder.ratingbar.setVisibility(View.GONE);
                holder.time.setText(fb.getShow_state() + "免费");
            }else {
                holder.name.setText(fb.getTname());
                holder.type.setText(fb.getCount());
                holder.get.setVisibility(View.INVISIBLE);
                holder.time.setVisibility(View.GONE);
                holder.ratingbar.setVisibility(View.GONE);
            }
        }else if (name==3){
            holder.name.setText(fb.getName());
        }else
            holder.name.setText(fb.getAname());
        // Label and clickability are set on every bind because rows are recycled. Mode 3 offers
        // buy and mode 1 offers uninstall. Other modes show installed and disable the button when
        // install is 1, and show install otherwise.
        if (name==3){
            holder.type.setVisibility(View.GONE);
            holder.ratingbar.setVisibility(View.GONE);
            holder.get.setText("购买");
            holder.get.setClickable(true);
        }else if (name==1){
            holder.get.setText("卸载");
            holder.get.setClickable(true);
        }else if (fb.getInstall() ==1){
            holder.get.setText("已安装");
            holder.get.setClickable(false);
        }else {
            holder.get.setText("安装");
            holder.get.setClickable(true);
        }
        // The icon is a quarter of the screen wide and a sixth of it high, so 1080 pixels gives
        // 270 by 180.
        int widthPixels = DisplayUtil.getScreenWidth(act);
        holder.icon.setLayoutParams(new LinearLayout.LayoutParams(
                widthPixels / 4, widthPixels / 6));
        UtilsTool.imageload(act,holder.icon,  fb.getImg());
        holder.ratingbar.setRating(fb.getScore());
        // A new listener is attached on each bind so that it captures this row's bean, not the
        // bean the recycled view showed before.
        if (name==3){
            holder.get.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(act, WebActivity.class);
                    String str = Cfg.loadStr(act, "regUrl", "");
                    // The order page URL is the stored regUrl setting, empty if unset, followed by
                    // the path and the bean's id.
                    intent.putExtra("url", str+"/app/app_store/p/cart_vip.php?id="+fb.getId());
                    intent.putExtra("aid","app_store");
                    intent.putExtra("title","订单信息");
                    act.startActivity(intent);
                }
            });
        }else if (name==1){
            holder.get.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    InStall(fb,"9");
                }
            });
        }else {
            holder.get.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    InStall(fb,"10");
                }
            });
            // setOnClickListener makes a view clickable, so clickability is set again afterwards
            // to keep the button of an installed app inert.
            holder.get.setClickable(fb.getInstall() != 1);
        }

        return view;
    }

    /**
     * Sends the action flag, the bean's aid and the stored pid and eid to the data_info endpoint
     * through the hosting activity. The list changes only when the response reports success.
     */
    private void InStall(final AppStoreCategoryFreeBean fb,String flag) {
        /**
         * flag 9卸载    10安装
         */
        RequestParams params = new RequestParams();
        params.put("flag",flag);
        params.put("aid",fb.getAid());
        params.put("pid", Cfg.loadStr(act, "pid", ""));
        params.put("eid", Cfg.loadStr(act, "eid", ""));
        act.RequestPost_Host("/app/app_store/a/data_info.php", params, new RequestListener() {
            @Override
            public void onSuccess(Object responseObj) {
                JSONObject object= JSON.parseObject(responseObj.toString());
                // Success is accepted from either a state field or a status field equal to the
                // string 1. Any other response shows the server's msg in a dialog.
                if ("1".equals(object.getString("state"))||"1".equals(object.getString("status"))) {
                    // The branch follows the adapter mode, not the flag that was sent. In mode 1
                    // the bean is removed from the shared list. Otherwise it is marked installed,
                    // so the next bind labels it installed and disables its button.
                    if (name==1){
                        cabs.remove(fb);
                        notifyDataSetChanged();
                        MyDialogTool.showSigleDialog(act, "卸载成功",
                                act.getString(R.string.text_right), false);
                    }else {
                        fb.setInstall(1);
                        notifyDataSetChanged();
                        MyDialogTool.showSigleDialog(act, "安装成功",
                                act.getString(R.string.text_right), false);
                    }
                } else {
                    MyDialogTool.showSigleDialog(act, object.getString("msg"),
                            act.getString(R.string.text_right), false);
                }
            }

            @Override
            public void onFailure(Object reasonObj) {
                // A failed request shows only a toast and leaves the list unchanged.
                act.ShowToast(act.getString(R.string.err_msg_upload));
            }
        });
    }

    class ViewHolder {
        ImageView icon;
        LinearLayout layout, layout1;
        TextView name, number, type, type1, get, time;
        RatingBar ratingbar;
    }
}

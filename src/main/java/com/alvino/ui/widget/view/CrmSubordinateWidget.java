/*
 * Shows the CRM subordinate-sales block: a header, a total taken from data_info's sum, and a list
 * of MyBranchBean rows. getView looks up the views, attaches the row click listener and calls
 * setData. setData fills the header and points the arrow at MyBranchActivity. When data_info is a
 * non-empty object, it also builds a new MyBranchAdapter from the data array. A row tap matches
 * the subordinate's uid against the address book cached under "addressbook" in ACache and opens
 * MyBranchInfoActivity with that user's details.
 */
package com.alvino.ui.widget.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alvino.R;
import com.alvino.model.MyBranchBean;
import com.alvino.model.UserBean;
import com.alvino.ui.adapter.MyBranchAdapter;
import com.alvino.ui.gapp.MyBranchActivity;
import com.alvino.ui.gapp.MyBranchInfoActivity;
import com.alvino.utils.ACache;
import com.alvino.utils.UtilsTool;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * CRM首页 下属销售 Item6
 *
 */
public class CrmSubordinateWidget extends LinearLayout {

    private LayoutInflater mInflater;
    private View Widget;
    private TextView Title;
    private ImageView ImageView;
    public TextView More;
    private JSONObject object;
    private ListView lv_item;
    private Context context;
    private MyBranchAdapter myBranchAdapter;
    public ImageView crm_item6_goto;
    public TextView crm_item6_sum;

    public CrmSubordinateWidget(Context context, JSONObject object) {
        super(context);
        this.context = context;
        this.object = object;
        getView();
    }

    @SuppressLint("NewApi")
    public void getView() {
        if (mInflater == null) {
            mInflater = LayoutInflater.from(getContext());
            Widget = mInflater.inflate(R.layout.widget_crm_subordinate, null);
        }
        Title = (TextView) Widget.findViewById(R.id.title);
        ImageView = (ImageView) Widget.findViewById(R.id.image);
        More = (TextView) Widget.findViewById(R.id.more);
        Widget.findViewById(R.id.crm_item6_title_rl).setVisibility(View.GONE);
        lv_item = (ListView) Widget.findViewById(R.id.lv_item6);
        // The listener is attached before any adapter exists, so it can fire only once setData has
        // installed one.
        lv_item.setOnItemClickListener(listener);
        crm_item6_goto = (ImageView) Widget.findViewById(R.id.crm_item6_goto);
        crm_item6_sum = (TextView) Widget.findViewById(R.id.crm_item6_sum);
        setData();
        addView(Widget);
    }

    public void setData() {
        try {
            UtilsTool.imageload(getContext(), ImageView,
                    object.getString("img"));
            Title.setText(object.getString("name").toString());
            More.setText("");
            More.setBackgroundResource(R.drawable.icon_arrow_right);
            More.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, MyBranchActivity.class);
                    context.startActivity(intent);
                }
            });
            // With no data the list gets no adapter and crm_item6_sum keeps its layout text.
            if (object.optJSONObject("data_info") == null
                    || object.getJSONObject("data_info").length() == 0) {
            } else {
                JSONObject object1 = object.getJSONObject("data_info");
                // get returns whatever JSON value is stored, so a numeric sum is shown in its
                // toString form; for example, 12 shows as "12".
                crm_item6_sum.setText(object1.get("sum").toString());
                JSONArray array = object1.getJSONArray("data");
                // The org.json array is turned back into text so that fastjson can map each
                // element onto MyBranchBean.
                List<MyBranchBean> list = JSON.parseArray(array.toString(),
                        MyBranchBean.class);
                // A fresh adapter is created on every setData call instead of an existing one
                // being updated.
                myBranchAdapter = new MyBranchAdapter(context, list);
                lv_item.setAdapter(myBranchAdapter);
                myBranchAdapter.notifyDataSetChanged();
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> p, View v, int position, long id) {
            MyBranchBean bean = (MyBranchBean) p.getItemAtPosition(position);
            String useruid = bean.getUid();
            // 从缓存的通讯录中查找该下属
            String data = ACache.get(context).getAsString("addressbook");

            // The search walks the cached user list in order and stops at the first uid match.
            List<UserBean> user = JSON.parseArray(data, UserBean.class);
            String getUid = null;
            String getEid = null;
            String pic = null;
            String name = null;
            for (int i = 0; i < user.size(); i++) {
                if (user.get(i).getUid().equals(useruid)) {
                    getUid = user.get(i).getUid();
                    getEid = user.get(i).getEid();
                    pic = user.get(i).getAvatar();
                    name = user.get(i).getName();
                    break;
                }
            }
            // If no cached user matches, all four lookup values stay null and the activity still
            // starts, with null extras.
            Intent it = new Intent(context, MyBranchInfoActivity.class);
            it.putExtra("getUid", getUid);
            it.putExtra("getEid", getEid);
            it.putExtra("pic", pic);
            it.putExtra("flag", "myMbranch");
            it.putExtra("name", name);
            context.startActivity(it);
        }
    };

}

/*
 * Builds a follow-up card from one JSON object. The constructor stores the object and calls
 * getView, which inflates the layout once, looks up its views, fills them through setData and only
 * then adds the inflated tree to this LinearLayout. setData reads "img" and "name" for the header.
 * When a non-empty "data_info" object is present, it is parsed with fastjson into a CrmFollowBean
 * that drives the count, name and time rows. The bean is kept in a field because both click
 * handlers read it later: the arrow opens ClientListActivity, and the name row asks the hosting
 * BaseActivity to open a record.
 */
package com.alvino.ui.widget.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alvino.R;
import com.alvino.model.CrmFollowBean;
import com.alvino.ui.base.BaseActivity;
import com.alvino.ui.gapp.ClientListActivity;
import com.alvino.utils.DateUtils;
import com.alvino.utils.UtilsTool;

import org.json.JSONException;
import org.json.JSONObject;

public class CrmCustomWidget extends LinearLayout {
    private LayoutInflater mInflater;
    private View Widget;
    private TextView Title;
    private ImageView ImageView;
    public TextView More;
    private Context context;
    private JSONObject object;

    public TextView fpNum;
    public TextView fpCompanyName;
    public TextView fpTimeName;
    public TextView fpTime;
    private LinearLayout item_ll;
    private TextView item_default;
    /**
     * Null until a non-empty "data_info" has been parsed in setData; both click handlers read it
     * at click time.
     */
    private CrmFollowBean mBean;

    /**
     * The name-row listener casts this context to BaseActivity, so the widget must be created with
     * that activity. If "img" or "name" is missing, getString throws, setData stops there and only
     * prints the stack trace.
     */
    public CrmCustomWidget(Context context, JSONObject object) {
        super(context);
        this.context = context;
        this.object = object;
        getView();
    }

    @SuppressLint("NewApi")
    public void getView() {
        // Only the first call inflates; the view lookups and data below run against that same
        // tree.
        if (mInflater == null) {
            mInflater = LayoutInflater.from(getContext());
            Widget = mInflater.inflate(R.layout.widget_crm_custom, null);
        }
        Title = (TextView) Widget.findViewById(R.id.title);
        ImageView = (ImageView) Widget.findViewById(R.id.image);
        More = (TextView) Widget.findViewById(R.id.more);

        View view = Widget.findViewById(R.id.crm_item4_title_rl);
        // The section's own title row is hidden because the card header above already carries the
        // title.
        view.setVisibility(GONE);

        item_ll = (LinearLayout) Widget.findViewById(R.id.crm_item4_ll);
        item_default = (TextView) Widget.findViewById(R.id.crm_item4_default);
        fpNum = (TextView) Widget.findViewById(R.id.crm_item4_title_num);
        fpCompanyName = (TextView) Widget.findViewById(R.id.crm_item4_company_name);
        fpTime = (TextView) Widget.findViewById(R.id.crm_item4_time);
        fpTimeName = (TextView) Widget.findViewById(R.id.crm_item4_timename);
        setData();
        addView(Widget);
    }


    public void setData() {
        try {
            UtilsTool.imageload(getContext(), ImageView, object.getString("img"));
            Title.setText(object.getString("name").toString());
            // The arrow drawable is used as the background, so any label text is cleared.
            More.setText("");
            More.setBackgroundResource(R.drawable.icon_arrow_right);
            More.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Cards without parsed data have no target list, so the arrow does nothing.
                    if (mBean == null) {
                        return;
                    }
                    Intent intent = new Intent(context, ClientListActivity.class);
                    intent.putExtra("gapp_url", mBean.getGapp_id());
                    intent.putExtra("title", mBean.getGapp_name());
                    context.startActivity(intent);
                }
            });

            // optJSONObject returns null for a missing or non-object value, so getJSONObject after
            // it cannot throw here; an empty object also skips the block and leaves the layout
            // defaults.
            if (object.optJSONObject("data_info") != null && object.getJSONObject("data_info").length() != 0) {
                mBean = JSON.parseObject(object.getString("data_info"), CrmFollowBean.class);

                // A name of "0" is handled below as having no entry, so the name is clickable only
                // when priv is "1" and a real name is present.
                if (mBean.getPriv().equals("1") && !mBean.getName().equals("0")) {
                    fpCompanyName.setOnClickListener(mItemClickListener);
                }
                // The count gets a unit suffix, so a num of 3 shows as "3个".
                fpNum.setText(mBean.getNum() + "个");
                // For a "0" name the item row is swapped for the default text instead of being
                // filled.
                if (!mBean.getName().equals("0")) {
                    fpCompanyName.setText(mBean.getName());
                } else {
                    item_ll.setVisibility(View.GONE);
                    item_default.setVisibility(View.VISIBLE);

                }
                // A time of "0" hides both the value and its label; otherwise the time is
                // reformatted to drop the seconds field.
                if (!mBean.getTime().equals("0")) {
                    fpTime.setVisibility(View.VISIBLE);
                    fpTimeName.setVisibility(View.VISIBLE);

                    fpTime.setText(DateUtils.StringToFormat(mBean.getTime(), "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm"));
                } else {
                    fpTime.setVisibility(View.GONE);
                    fpTimeName.setVisibility(View.GONE);
                }
                fpTime.setText(DateUtils.StringToFormat(mBean.getTime(), "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Attached only after mBean was parsed, so mBean is set whenever this runs; the gapp id and
     * did go to the hosting activity.
     */
    View.OnClickListener mItemClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            ((BaseActivity) context).IntentCreateGapp(mBean.getGapp_id(), mBean.getDid());
        }
    };

}

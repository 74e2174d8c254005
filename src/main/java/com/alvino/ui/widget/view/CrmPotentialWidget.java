/*
 * Shows a list of potential sales entries from one JSON card object. The constructor calls
 * getView, which inflates the layout once, binds the header, the empty-state label and the
 * ListView, then lets setData fill them. setData takes the "content" array and "gapp_id" from
 * "data_info" and either hands the entries to CRMPotentialAdapter or shows the empty label.
 * Tapping a row posts a detail request through the hosting BaseActivity and, on success, opens
 * CRMSaleDetailActivity with the response. gapp_id is kept in a field because both the request and
 * the result intent need it.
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
import com.alvino.http.RequestListener;
import com.alvino.http.RequestParams;
import com.alvino.model.CrmPotentialBean;
import com.alvino.ui.adapter.CRMPotentialAdapter;
import com.alvino.ui.base.BaseActivity;
import com.alvino.ui.gapp.CRMSaleActivity;
import com.alvino.ui.gapp.CRMSaleDetailActivity;
import com.alvino.utils.DialogUtil;
import com.alvino.utils.UtilsTool;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CrmPotentialWidget extends LinearLayout implements AdapterView.OnItemClickListener {
    private LayoutInflater mInflater;
    private View Widget;
    private TextView Title;
    private ImageView ImageView;
    public TextView More;
    private ListView lv_item;
    private Context context;
    private JSONObject object;
    public TextView noData;

    private CRMPotentialAdapter crmPotentialAdapter;
    /**
     * Set in setData from "data_info"; the item listener is attached only after a non-empty list
     * was parsed, so onItemClick never runs with it unset.
     */
    private String gapp_id;

    public CrmPotentialWidget(Context context, JSONObject object) {
        super(context);
        this.context = context;
        this.object = object;
        getView();
    }

    @SuppressLint("NewApi")
    public void getView() {
        // Only the first call inflates; the lookups below reuse that tree.
        if (mInflater == null) {
            mInflater = LayoutInflater.from(getContext());
            Widget = mInflater.inflate(R.layout.widget_crm_potential, null);
        }
        Title = (TextView) Widget.findViewById(R.id.title);
        ImageView = (ImageView) Widget.findViewById(R.id.image);
        More = (TextView) Widget.findViewById(R.id.more);
        noData = (TextView) Widget.findViewById(R.id.crm_item8_name);
        lv_item = (ListView) Widget.findViewById(R.id.lv_item8);
        setData();
        addView(Widget);
    }


    public void setData() {
        try {
            UtilsTool.imageload(getContext(), ImageView, object.getString("img"));
            Title.setText(object.getString("name").toString());
            // The arrow opens the sales list screen whether or not any data was parsed.
            More.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intentContact = new Intent(context, CRMSaleActivity.class);
                    context.startActivity(intentContact);
                }
            });

            // optJSONObject returns null for a missing or non-object value; in that case, or for
            // an empty object, the list and empty label keep their layout defaults.
            if (object.optJSONObject("data_info") != null && object.getJSONObject("data_info").length() != 0) {
                // If "content" or "gapp_id" is absent, getJSONArray or getString throws and the
                // catch skips the rest of this block.
                JSONArray result = object.getJSONObject("data_info").getJSONArray("content");
                gapp_id = object.getJSONObject("data_info").getString("gapp_id");
                List<CrmPotentialBean> myBranchBeans = JSON.parseArray(result.toString(), CrmPotentialBean.class);
                // An empty array shows the empty label and leaves the ListView without an adapter
                // or item listener.
                if (myBranchBeans == null || myBranchBeans.size() == 0) {
                    noData.setVisibility(VISIBLE);
                } else {
                    crmPotentialAdapter = new CRMPotentialAdapter(context, myBranchBeans);
                    lv_item.setAdapter(crmPotentialAdapter);
                    lv_item.setOnItemClickListener(this);
                    noData.setVisibility(GONE);
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The progress dialog is shown before the request and dismissed in both callbacks, so
        // either outcome closes it.
        DialogUtil.getInstance().showProgressDialog(view.getContext());
        CrmPotentialBean crmPotentialBean = (CrmPotentialBean) parent.getItemAtPosition(position);
        // The request sends flag, the card's gapp_id and the tapped row's id as did.
        RequestParams params = new RequestParams();
        params.put("flag","4");
        params.put("gapp_id", gapp_id);
        params.put("did", crmPotentialBean.getId());
        ((BaseActivity)getContext()).RequestPost_Host("/app/crm_sales_workbench/a/data.php",params, new RequestListener() {
            @Override
            public void onSuccess(Object responseObj) {
                DialogUtil.getInstance().dismissProgressDialog();
                // The raw response goes on as "data", together with the same gapp_id and did. The
                // screen is started for a result with request code 0 from the hosting activity,
                // which getContext must be for the casts to succeed.
                Intent intent = new Intent(getContext(), CRMSaleDetailActivity.class);
                intent.putExtra("data",responseObj.toString());
                intent.putExtra("gappid",gapp_id);
                intent.putExtra("did",crmPotentialBean.getId());
                ((BaseActivity)getContext()).startActivityForResult(intent, 0);
            }

            @Override
            public void onFailure(Object reasonObj) {
                // On failure only the dialog is closed; nothing else is shown here.
                DialogUtil.getInstance().dismissProgressDialog();
            }
        });
    }
}

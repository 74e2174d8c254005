/*
 * Loads one record's form definition from the server and builds a column view, followed by a
 * separator line, for each item inside a cached layout. onCreateView inflates the layout once and
 * makes the first request. The response goes to createTable, which keeps the main table, detail
 * list and connect array in public fields and records tab_id for later requests. refresh clears
 * the built rows and requests the same data again.
 */
package com.alvino.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.alvino.R;
import com.alvino.http.RequestListener;
import com.alvino.http.RequestParams;
import com.alvino.model.ClientManageDetailBean;
import com.alvino.model.ConnectBean;
import com.alvino.model.GappTableBean;
import com.alvino.model.MainTableBean;
import com.alvino.model.NewItemBean;
import com.alvino.ui.base.BaseFragment;
import com.alvino.ui.gapp.Utils_CustomView;
import com.alvino.utils.DialogUtil;

import java.util.ArrayList;
import java.util.List;

public class ClientDetailFragment extends BaseFragment {

    /**
     * Empty until the first response; createTable stores the table id here so that requests made
     * through refresh send it as tableid.
     */
    private String gapp_id = "";
    private String tab_id = "";
    private String did = "";
    private View view;
    private LinearLayout mLayout;
    private ArrayList<NewItemBean> mList;
    private Utils_CustomView customViewUtils;
    public List<ClientManageDetailBean> detail;
    public List<ConnectBean> mConnect;
    public MainTableBean mainTableBean;


    public static ClientDetailFragment newInstance(String gapp_id, String did) {

        Bundle args = new Bundle();
        args.putString("gapp_id", gapp_id);
        args.putString("did", did);
        ClientDetailFragment fragment = new ClientDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            gapp_id = args.getString("gapp_id");

            did = args.getString("did");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The first load is tied to inflation, so reusing the cached view does not send the
        // request again.
        if (view == null) {
            view = inflater.inflate(R.layout.activity_gapp_create, container, false);
            initView();
            requestData("1");
        }
        //缓存的rootView需要判断是否已经被加过parent，
        //如果有parent需要从parent删除，要不然会发生这个rootview已经有parent的错误
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }

        return view;

    }

    private void initView() {
        mLayout = (LinearLayout) view.findViewById(R.id.ll_gapp);
        customViewUtils = new Utils_CustomView(getContext());
        // The shared layout's title section is hidden in this screen.
        view.findViewById(R.id.gapp_title).setVisibility(View.GONE);
    }

    private void requestData(String flag) {
        DialogUtil.getInstance().showProgressDialog(getContext());
        RequestParams params = new RequestParams();
        params.put("flag", flag);
        // Every request asks for the "edit" operation, using whatever gapp_id, did and tab_id are
        // current at that moment.
        params.put("op", "edit");
        params.put("tableid", tab_id);
        params.put("gapp_id", gapp_id);
        params.put("did", did);
        RequestPost_Host("/gapp/gapp_auto/a/datav3.php", params, new RequestListener() {
            @Override
            public void onSuccess(Object responseObj) {
                DialogUtil.getInstance().dismissProgressDialog();
                // The basic section is made visible only after a successful response; on failure
                // only the progress dialog is closed.
                view.findViewById(R.id.gapp_basic).setVisibility(View.VISIBLE);

                GappTableBean bean = JSON.parseObject(responseObj.toString(), GappTableBean.class);
                createTable(bean);

            }

            @Override
            public void onFailure(Object reasonObj) {
                DialogUtil.getInstance().dismissProgressDialog();
            }
        });


    }

    private void createTable(GappTableBean bean) {
        mainTableBean = bean.getMain();
        detail = bean.getDetail();
        mConnect = bean.getMain().getConnect_array();
        tab_id = mainTableBean.getTab_id();
        // Casts the item list to ArrayList, so the parsed list must be of that type.
        mList = (ArrayList<NewItemBean>) mainTableBean.getItem();
        // The helper is given did and gapp_id, and formula is run over the whole item list before
        // any column view is built from it.
        customViewUtils.setDid(did);
        customViewUtils.setGapp_id(gapp_id);
        customViewUtils.formula(mList);
        // Each item adds two children, its column and a separator line, so n items give 2n views
        // in mLayout.
        for (int i = 0; i < mList.size(); i++) {
            mLayout.addView(customViewUtils.createColumn(mList.get(i)));
            mLayout.addView(customViewUtils.createLineView());
        }
        // Runs only after every row has been added to the layout.
        customViewUtils.setDisable();


    }

    public void refresh()

    {
        // createTable only adds views, so the old rows are removed first; without this a refresh
        // would show every row twice.
        mLayout.removeAllViews();
        requestData("1");
    }
}

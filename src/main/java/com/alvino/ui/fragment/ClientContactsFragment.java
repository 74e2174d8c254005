/*
 * Shows a paged, pull-to-refresh list of sales contacts for one record and opens a contact's
 * detail screen on tap. Arguments from newInstance are read in onCreate, and the list view is
 * built once in onCreateView. Pulling down or up calls requestData, which fills the shared
 * mPotentialBeanList that the adapter displays and updates the host activity's contact count.
 * Tapping a row loads that contact through requestDetail and starts the detail screen through the
 * host activity. The host later hands the result to Updata, which removes the row by the position
 * it was given.
 */
package com.alvino.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.alibaba.fastjson.JSON;
import com.alvino.R;
import com.alvino.http.RequestListener;
import com.alvino.http.RequestParams;
import com.alvino.model.ClientManageDetailBean;
import com.alvino.model.CrmPotentialBean;
import com.alvino.ui.adapter.CRMContactsAdapter;
import com.alvino.ui.base.BaseFragment;
import com.alvino.ui.gapp.CRMSaleDetailActivity;
import com.alvino.ui.gapp.GappNewRowDetail;
import com.alvino.utils.DialogUtil;
import com.gartelio.pulltorefresh.ILoadingLayout;
import com.gartelio.pulltorefresh.PullToRefreshBase;
import com.gartelio.pulltorefresh.PullToRefreshListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Assumes the host is CRMSaleDetailActivity: the count label and permission flags are read from it
 * through unchecked casts.
 */
public class ClientContactsFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener2 {
    private CRMContactsAdapter mCRMContactsAdapter;
    private View view;
    private String gapp_id;
    private String did;
    private String company;
    private PullToRefreshListView pListView;

    /**
     * The adapter holds this same list, so every change here is followed by notifyDataSetChanged.
     */
    public List<CrmPotentialBean> mPotentialBeanList = new ArrayList<>();

    public static ClientContactsFragment newInstance(String gapp_id, String did, String company) {

        Bundle args = new Bundle();
        args.putString("gapp_id", gapp_id);
        args.putString("did", did);
        args.putString("company", company);
        ClientContactsFragment fragment = new ClientContactsFragment();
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
            company = args.getString("company");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // initView runs only when the view is first inflated, so the adapter, listeners and first
        // load are not repeated when the cached view is reused.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_client_contact, container, false);
            initView();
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
        // The adapter is given the list instance itself, so the later clear and addAll calls show
        // up without creating a new adapter.
        mCRMContactsAdapter = new CRMContactsAdapter(getContext(), mPotentialBeanList, company);

        pListView = (PullToRefreshListView) view.findViewById(R.id.client_contact_list);
        // BOTH allows pull-down, which reloads from offset zero, and pull-up, which loads the next
        // page; only the pull-up label is replaced.
        pListView.setMode(PullToRefreshBase.Mode.BOTH);
        ILoadingLayout endLabels = pListView.getLoadingLayoutProxy(false, true);
        endLabels.setPullLabel(getString(R.string.text_pull_up));
        pListView.setOnRefreshListener(this);
        // Puts the list into the refreshing state after 500 ms so the first load runs through this
        // fragment's refresh listener.
        pListView.postDelayed(new Runnable() {
            @Override
            public void run() {
                pListView.setRefreshing(true);

            }
        }, 500);
        pListView.setAdapter(mCRMContactsAdapter);
        pListView.setOnItemClickListener(mOnItemClickListener);

    }

    AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            CrmPotentialBean bean = (CrmPotentialBean) parent.getItemAtPosition(position);
            // A tap opens the detail only when the host is CRMSaleDetailActivity and both its
            // IS_EDIT and IS_DELETE strings are non-empty; otherwise nothing happens.
            if (getActivity() instanceof CRMSaleDetailActivity)
                if (!TextUtils.isEmpty(((CRMSaleDetailActivity) getActivity()).IS_EDIT) && !TextUtils.isEmpty(((CRMSaleDetailActivity) getActivity()).IS_DELETE)) {
                    requestDetail(bean.getId(), position);

                }
        }
    };

    private void requestDetail(String id, final int position) {
        // Flag 7 asks the endpoint for one contact's detail, keyed by the tapped bean's id sent as
        // did.
        DialogUtil.getInstance().showProgressDialog(getContext());
        RequestParams params = new RequestParams();
        params.put("flag", "7");
        params.put("did", id);
        RequestPost_Host("/app/crm_sales_workbench/a/data.php", params, new RequestListener() {
            @Override
            public void onSuccess(Object responseObj) {
                DialogUtil.getInstance().dismissProgressDialog();
                ClientManageDetailBean bean = JSON.parseObject(responseObj.toString(), ClientManageDetailBean.class);
                Intent mIntent = new Intent(getContext(), GappNewRowDetail.class);
                mIntent.putExtra("data", (Serializable) bean.getItem());
                mIntent.putExtra("flag", "2");
                // The raw adapter-view position is passed on, and Updata subtracts one when it
                // removes the row.
                mIntent.putExtra("row", position);
                mIntent.putExtra("is_edit", ((CRMSaleDetailActivity) getActivity()).IS_EDIT);
                mIntent.putExtra("is_delete", ((CRMSaleDetailActivity) getActivity()).IS_DELETE);
                mIntent.putExtra("did", bean.getDid());
                mIntent.putExtra("tableid", bean.getTab_id());
                mIntent.putExtra("title", bean.getLabel());
                // The host activity starts the screen with request code 200, so the result goes to
                // that activity rather than to this fragment.
                getActivity().startActivityForResult(mIntent, 200);
            }

            @Override
            public void onFailure(Object reasonObj) {
                DialogUtil.getInstance().dismissProgressDialog();
            }
        });


    }

    /**
     * Does nothing until initView has created pListView; otherwise it schedules the same delayed
     * refresh used at startup.
     */
    public void refresh() {
        if (pListView != null) {
            pListView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    pListView.setRefreshing(true);

                }
            }, 500);
        }
    }

    /**
     * Needs a "row" extra other than -1. Example: a row value of 3 removes index 2 from the list,
     * then the count label is rewritten with the new size.
     */
    public void Updata(Intent intent) {
        if (intent.hasExtra("row") && intent.getIntExtra("row", -1) != -1) {
            mPotentialBeanList.remove(intent.getIntExtra("row", 0) - 1);
            mCRMContactsAdapter.notifyDataSetChanged();
            ((CRMSaleDetailActivity) getContext()).mtv3.setText(getResources().getString(R.string.sale_contact, mPotentialBeanList.size() + ""));

        }
    }

    /**
     * Page is an item offset, not a page number: "0" replaces the list and any other value appends
     * to it.
     */
    private void requestData(String flag, final String page) {
        RequestParams params = new RequestParams();
        params.put("flag", flag);
        params.put("page", page);
        params.put("did", did);
        RequestPost_Host("/app/crm_sales_workbench/a/data.php", params, new RequestListener() {
            @Override
            public void onSuccess(Object responseObj) {
                // Ends the refresh animation before parsing, and also on failure, so the list
                // never stays in the loading state.
                pListView.onRefreshComplete();
                List<CrmPotentialBean> bean = JSON.parseArray(responseObj.toString(), CrmPotentialBean.class);
                // A null or empty response shows a toast; on the first page ("0") it also clears
                // the list and count.
                if (bean == null || bean.size() == 0) {
                    if (page.equals("0")) {
                        mPotentialBeanList.clear();
                        mCRMContactsAdapter.notifyDataSetChanged();
                        ((CRMSaleDetailActivity) getContext()).mtv3.setText(getResources().getString(R.string.sale_contact, mPotentialBeanList.size() + ""));
                        ShowToast("暂无数据");
                    } else {

                        ShowToast("暂无更多数据");
                    }
                } else {
                    // A non-empty first page replaces what is loaded; later pages are added after
                    // the existing items.
                    if (page.equals("0"))
                        mPotentialBeanList.clear();

                    mPotentialBeanList.addAll(bean);

                    mCRMContactsAdapter.notifyDataSetChanged();
                    ((CRMSaleDetailActivity) getContext()).mtv3.setText(getResources().getString(R.string.sale_contact, mPotentialBeanList.size() + ""));


                }

            }

            @Override
            public void onFailure(Object reasonObj) {
                pListView.onRefreshComplete();
            }
        });
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        requestData("6", "0");
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // Passes the number of loaded items as the offset; for example, 20 loaded contacts request
        // page "20".
        requestData("6", String.valueOf(mPotentialBeanList.size()));
    }
}

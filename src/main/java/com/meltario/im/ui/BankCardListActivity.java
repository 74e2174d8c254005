/*
 * Shows the supported banks, one row each with an icon loaded from its logo URL, its name and its
 * two limit descriptions. onCreate wires the pull-to-refresh gesture and a RecyclerView adapter to
 * the shared banks list, then calls requestBanks once, and each pull calls it again. requestBanks
 * fetches the list in the task's background step. Its post-execute step either refills the list
 * and notifies the adapter, or shows a toast with the server's message or a connection-failure
 * text.
 */
package com.meltario.im.ui;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.meltario.im.R;
import com.meltario.im.util.ReqApi;
import com.meltario.im.util.TaskUtils;
import com.meltario.im.util.callback.INetCallbackImpl;
import com.meltario.im.util.task.NetProcessTask;
import com.meltario.im.vo.BankResp;
import com.meltario.im.widget.ActionBarView;
import com.meltario.im.widget.CommonProgressDialog;
import com.meltario.im.widget.WinToast;

import java.util.ArrayList;
import java.util.List;

/**
 * 支持的银行列表：银行图标、名称和限额说明，下拉刷新
 */
public class BankCardListActivity extends BaseActivity {

	/**
	 * Backing list the adapter reads; it is only cleared and refilled in place, so the adapter
	 * keeps reading the same object.
	 */
	private final List<BankResp.BankVo> banks = new ArrayList<BankResp.BankVo>();
	private SwipeRefreshLayout refresh;
	/**
	 * Kept as a field so the request callback can call notifyDataSetChanged after new data
	 * arrives.
	 */
	private RecyclerView.Adapter<BankHolder> adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout._activity_bank_card_list);
		actionBarView = (ActionBarView) findViewById(R.id.actionbar);
		actionBarView.setTitle("支持银行");
		refresh = (SwipeRefreshLayout) findViewById(R.id.refresh);
		refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				requestBanks();
			}
		});
		RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
		recyclerView.setLayoutManager(new LinearLayoutManager(this));
		adapter = new RecyclerView.Adapter<BankHolder>() {
			@Override
			public BankHolder onCreateViewHolder(ViewGroup parent, int viewType) {
				return new BankHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout._adapter_banklist_item, parent, false));
			}

			@Override
			public void onBindViewHolder(BankHolder holder, int position) {
				BankResp.BankVo bank = banks.get(position);
				// 接口的银行名称字段有 bankname 和 bankName 两种写法
				holder.name.setText(TextUtils.isEmpty(bank.bankname) ? bank.bankName : bank.bankname);
				// Joins the two limit descriptions with a full-width comma, e.g. "A" and "B" give
				// "A，B"; a null description shows as the text "null".
				holder.mess.setText(bank.maxInvestLimitDesc + "，" + bank.todayMaxInvestLimitDesc);
				// Glide loads the logo asynchronously and binds the request to this activity, with
				// the row's icon view as the target.
				Glide.with(BankCardListActivity.this).load(bank.logo_url).into(holder.icon);
			}

			@Override
			public int getItemCount() {
				return banks.size();
			}
		};
		recyclerView.setAdapter(adapter);
		// First load on open; later loads come only from the pull-to-refresh listener.
		requestBanks();
	}

	/**
	 * 调用api，获取银行列表
	 */
	private void requestBanks() {
		// doInBackground only fetches; all changes to views and to the banks list are kept in
		// onPostExecute.
		NetProcessTask task = new NetProcessTask(this, new INetCallbackImpl() {
			@Override
			public Object doInBackground(int reqCode, Object... params) {
				return ReqApi.getBankList();
			}

			@Override
			public void onPostExecute(int reqCode, Object result) {
				// Stops the refresh spinner whatever the outcome, so a failed pull does not leave
				// it spinning.
				refresh.setRefreshing(false);
				// Anything that is not a BankResp, null included, is reported as a connection
				// failure.
				if (result != null && result instanceof BankResp) {
					BankResp bankResp = (BankResp) result;
					if (bankResp.isSuc()) {
						// Old rows are dropped only on success; a failed refresh keeps showing the
						// previous list.
						banks.clear();
						banks.addAll(bankResp.bankList);
						adapter.notifyDataSetChanged();
					} else {
						WinToast.toast(BankCardListActivity.this, bankResp.respmsg);
					}
				} else {
					WinToast.toast(BankCardListActivity.this, "连接服务器失败");
				}
			}
		}, new CommonProgressDialog(this));
		// Runs on AsyncTask's shared thread pool rather than the serial default, so it does not
		// wait behind other queued tasks.
		TaskUtils.excuteAsyncTask(task);
	}

	/**
	 * Holds one row's three views, looked up once when the row is inflated so binding need not
	 * search the view tree.
	 */
	static class BankHolder extends RecyclerView.ViewHolder {
		ImageView icon;
		TextView name, mess;

		BankHolder(View itemView) {
			super(itemView);
			icon = (ImageView) itemView.findViewById(R.id.iv_bank_icon);
			name = (TextView) itemView.findViewById(R.id.tv_bank_name);
			mess = (TextView) itemView.findViewById(R.id.tv_mess);
		}
	}
}

/*
 * Shows the user's favourite apps as a vertical stack of grouped widgets, built from the AppBean
 * cached under "appBean" or, when that cache has no favor2 list, fetched from the server and then
 * cached. Each group first gets a portal entry, then a "most used apps" group built from the
 * changyong list is put at index 0. getAllApp swaps that group's apps for the rows in the local
 * SQLite helper, seeding it on first use, and then inflates one widget per group plus a footer
 * holding the add button. The view is inflated once and reused, and the static flag set by
 * refreshList makes onResume rebuild it, while the host activity pushes new most-used lists back
 * through setHubFavList.
 */
package com.alvino.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alvino.R;
import com.alvino.app.MyApplication;
import com.alvino.database.ChangyongSQLiteOpenHelper;
import com.alvino.http.RequestDate;
import com.alvino.http.RequestListener;
import com.alvino.http.RequestParams;
import com.alvino.model.AppBean;
import com.alvino.model.FavorBean;
import com.alvino.model.FavorBeanList;
import com.alvino.model.NavBean;
import com.alvino.ui.base.BaseActivity;
import com.alvino.ui.base.BaseFragment;
import com.alvino.ui.content.AppHubAddFavActivity;
import com.alvino.ui.widget.view.AppHubFavFragmentWidget;
import com.alvino.utils.ACache;
import com.alvino.utils.Cfg;
import com.alvino.utils.DialogUtil;
import com.alvino.utils.LogUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AppHub_FavFragment extends BaseFragment implements
		BaseActivity.UpdateAdapter {
	private LinearLayout layout;
	private TextView addNewApp;
	/**
	 * Host activity, kept so this fragment can register as its UpdateAdapter; onAttach casts to
	 * BaseActivity, so any other host fails with a ClassCastException.
	 */
	private BaseActivity activity;
	private AppBean appBean;
	/**
	 * Groups in display order: index 0 is the most-used group whenever the bean has a changyong
	 * list, and the rest come from favor2, each with a portal entry first.
	 */
	private List<FavorBeanList> favorBean2 = new ArrayList<FavorBeanList>();
	private View view;
	/**
	 * Local store for the most-used apps; once it holds rows, they replace the cached changyong
	 * list in group 0.
	 */
	public ChangyongSQLiteOpenHelper changyongSQLiteOpenHelper;
	/**
	 * Static, so refreshList can mark the screen stale without an instance; it is shared by all
	 * instances and cleared in onResume after a rebuild.
	 */
	static boolean isChanged = false;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = (BaseActivity) activity;
		((BaseActivity) activity).setUpdateAdapter(this);
	}

	public View onCreateView(final LayoutInflater inflater,
			final ViewGroup container, Bundle savedInstanceState) {

		// The inflated view is kept across onCreateView calls, so setup runs only on the first
		// one.
		if (view == null) {
			changyongSQLiteOpenHelper = ChangyongSQLiteOpenHelper
					.getHelper(getActivity());
			view = inflater.inflate(R.layout.fragment_fav, container, false);
			initView();
			initDate();
			setOnclickListener();
			setLoginFrequency();
		}

		// A reused view may still sit in its previous container and must be detached first,
		// because adding a view that already has a parent throws.
		ViewGroup parent = (ViewGroup) view.getParent();
		if (parent != null) {
			parent.removeView(view);
		}
		MobclickAgent.onEvent(getActivity(), "event_changyong");
		return view;

	}

	@SuppressLint("InflateParams")
	private void initView() {
		layout = (LinearLayout) view.findViewById(R.id.layout);
	}

	private void initDate() {
		appBean = (AppBean) ACache.get(MyApplication.getInstance())
				.getAsObject("appBean");
		// Cache hit with a favor2 list: the groups are built locally with no network call.
		if (appBean != null && appBean.getFavor2() != null) {
			favorBean2.clear();
			favorBean2 = appBean.getFavor2();
			// 加上门户
			addProtal(favorBean2);

			// The most-used group is inserted after addProtal ran, so it alone has no portal
			// entry, and at index 0 so that getAllApp, getAppData and setHubFavList find it there.
			if (appBean.getChangyong() != null) {
				List<FavorBean> favorBean = appBean.getChangyong();
				FavorBeanList favorBeanList = new FavorBeanList();
				favorBeanList.setApp(favorBean);
				favorBeanList.setTname("最常用应用");
				favorBean2.add(0, favorBeanList);
			}
			getAllApp(favorBean2);
		} else {          //没有缓存数据
			// No usable cache: getApp fetches, caches and builds the same groups asynchronously.
			getApp();
		}
	}

	private void setOnclickListener() {
		// addNewApp exists only after getAllApp has inflated the footer; while getApp is still
		// loading nothing is bound, and getApp binds the button itself after its build.
		if (addNewApp == null) return;
		addNewApp.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Started through the activity, so the result for request code 0 goes to the
				// activity rather than to this fragment.
				getActivity().startActivityForResult(
						new Intent(getActivity(), AppHubAddFavActivity.class)
								.putExtra("requestCode", "0"), 0);
			}
		});
	}

	public static void refreshList() {
		isChanged = true;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Rebuilds once per refreshList call, re-reading the cache and binding the new footer's
		// button.
		if (isChanged) {
			initView();
			initDate();
			setOnclickListener();
			isChanged = false;
		}
	}

	private void getAllApp(List<FavorBeanList> favorBean2) {
		if (appBean.getChangyong() != null) {
			// An empty local store is first seeded from group 0, so on the first run the
			// replacement below keeps the apps that came from the server.
			if (changyongSQLiteOpenHelper.findAll() == null
					|| changyongSQLiteOpenHelper.findAll().size() == 0) {
				getAppData();         //加载最常用应用
			}
			List<FavorBean> favorBean = new ArrayList<FavorBean>();

			favorBean = changyongSQLiteOpenHelper.findAll();

			// Group 0 takes the database rows in place of the cached list.
			favorBean2.get(0).getApp().clear();
			favorBean2.get(0).setApp(favorBean);
			
		}

		// A fresh footer is inflated on every build, so addNewApp points at a new button and
		// setOnclickListener has to run again after each build.
		View footer = LayoutInflater.from(getActivity()).inflate(
				R.layout.item_list_foot, null);
		// Old widgets are removed first so that a rebuild does not stack duplicates.
		layout.removeAllViews();
		for (int i = 0; i < favorBean2.size(); i++) {
			AppHubFavFragmentWidget widget = new AppHubFavFragmentWidget(
					getActivity(), favorBean2.get(i));
			layout.addView(widget);
		}
		addNewApp = (TextView) footer.findViewById(R.id.add_new_app);
		addNewApp.setText(R.string.btn_add_favor);
		layout.addView(footer);
	}

	private void getAppData() {
		// Copies every app of group 0 into the database, in list order.
		for (int j = 0; j < favorBean2.get(0).getApp().size(); j++) {
			changyongSQLiteOpenHelper.add(favorBean2.get(0).getApp().get(j));
		}
	}

	/**
	 * Called by the host activity through UpdateAdapter with a new most-used list; it updates the
	 * first child widget in place instead of rebuilding the whole layout.
	 */
	@Override
	public void setHubFavList(List<FavorBean> list) {
		// Acts only when group 0 has a null tid, as the most-used group created here never gets
		// one set, so a favor2 group sitting at index 0 is left unchanged.
		if (favorBean2.get(0).getTid() == null) {
			favorBean2.get(0).getApp().clear();
			favorBean2.get(0).setApp(list);
			AppHubFavFragmentWidget widget = (AppHubFavFragmentWidget) layout
					.getChildAt(0);
			widget.setGridList(favorBean2.get(0).getApp());
		}
	}

	// 获取常用应用信息,以及门户列表
	private void getApp() {
		// The progress dialog stays up until either callback dismisses it.
		DialogUtil.getInstance().showProgressDialog(getContext(),
				getString(R.string.loading));
		RequestParams params = new RequestParams();
		RequestPost_Host("/app/home/a/app.php?", params, new RequestDate(
				new RequestListener() {
					@Override
					public void onSuccess(Object responseObj) {
						DialogUtil.getInstance().dismissProgressDialog();
						JSONObject object;
						List<FavorBeanList> favorBeans;
						List<NavBean> nav;
						try {
							object = new JSONObject(responseObj.toString());
							appBean = new AppBean();
							// A full response that has favor2 is parsed straight into AppBean;
							// otherwise only the nav array is read and favor2 becomes an empty
							// list, so the steps below still run.
							if (object.optJSONArray("favor2") != null) {
								appBean = JSON.parseObject(object.toString(),
										AppBean.class);
							} else {
								nav = JSON.parseArray(
										object.getJSONArray("nav").toString(),
										NavBean.class);
								favorBeans = new ArrayList<FavorBeanList>();
								appBean.setNav(nav);
								appBean.setFavor2(favorBeans);
							}

							// Stored under the key that initDate reads, so later builds skip the
							// network.
							ACache.get(MyApplication.getInstance()).put(
									"appBean", appBean);
							favorBean2 = appBean.getFavor2();
							// 加上门户
							addProtal(favorBean2);
							if (appBean.getChangyong() != null) {
								List<FavorBean> favorBean = appBean
										.getChangyong();
								FavorBeanList favorBeanList = new FavorBeanList();
								favorBeanList.setApp(favorBean);
								favorBeanList.setTname("最常用应用");
								favorBean2.add(0, favorBeanList);
							}
							getAllApp(favorBean2);
							setOnclickListener();
							SaveNavStr(appBean);
						} catch (JSONException e) {
							// A malformed response is only logged, and the layout is left as it
							// was.
							LogUtil.e("FavFragment", e.toString());
						}
					}

					@Override
					public void onFailure(Object reasonObj) {
						DialogUtil.getInstance().dismissProgressDialog();
						ShowToast(getString(R.string.err_msg_upload));
					}
				}));
	}

	/**
	 * Joins the nav tids with commas under the "navbean" preference; e.g. tids 1001, 1002 and 1013
	 * give "1001,1002,1013".
	 */
	private void SaveNavStr(AppBean appBean) {
		List<NavBean> beans = appBean.getNav();
		StringBuilder sBuilder = new StringBuilder();
		for (int i = 0; i < beans.size(); i++) {
			sBuilder.append(beans.get(i).getTid());
			if (i < beans.size() - 1) {
				sBuilder.append(",");
			}
		}
		Cfg.saveStr(MyApplication.getInstance(), "navbean",
				sBuilder.toString());
	}
	
	/**
	 * Puts at index 0 of each group a synthetic app that stands for the group's portal: it takes
	 * the group name plus "门户", reuses the group's tid and image, and has code type "1" and path
	 * "FIRST_APP". For example, a group named X gets an entry named X门户 at the top.
	 */
	public void addProtal(List<FavorBeanList> favorBean2){
		for(int i=0;i<favorBean2.size();i++){
			FavorBean b = new FavorBean();
			b.setAname(favorBean2.get(i).getTname()+"门户");
			b.setCode_type("1");
			b.setTid(favorBean2.get(i).getTid());
			b.setPath_url("FIRST_APP");
			b.setImg(favorBean2.get(i).getImg());
			favorBean2.get(i).getApp().add(0, b);  //门户固定放在第一
		}
		
	}
}

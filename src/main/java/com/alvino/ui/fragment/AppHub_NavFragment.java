/*
 * Shows the navigation entries of the AppBean cached under "appBean" as a four-column grid and
 * opens a screen for the tapped entry. initBean reads and filters the list, initView binds it to a
 * new adapter, and the click listener picks the target activity from the entry's tid and meau_num.
 * The view is inflated once and reused, and refreshList sets a static flag that makes the next
 * onResume reload the cache and rebind the grid.
 */
package com.alvino.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.alvino.R;
import com.alvino.model.AppBean;
import com.alvino.model.NavBean;
import com.alvino.ui.adapter.AppHubNavAdapter;
import com.alvino.ui.base.BaseFragment;
import com.alvino.ui.content.AppHubNavActivity;
import com.alvino.ui.content.AppHubNavOfficeActivity;
import com.alvino.ui.content.AppStoreActivity;
import com.alvino.utils.ACache;
import com.alvino.utils.Cfg;
import com.alvino.utils.UmengTAccount;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppHub_NavFragment extends BaseFragment {
	private GridView gridView;
	private List<NavBean> navBean;
	private AppBean appBean;
	private View view;
	/**
	 * Static, so refreshList can flag a reload without an instance; it is cleared after onResume
	 * rebuilds.
	 */
	private static boolean isChanged = false;
	private UmengTAccount umengTAccount;
	private Map<String, String> map;
	@Override
	@SuppressLint("InflateParams")
	public View onCreateView(final LayoutInflater inflater,
			final ViewGroup container, Bundle savedInstanceState) {
		// Logged on every onCreateView, including when the cached view is reused.
		MobclickAgent.onEvent(getActivity(), "event_daohang");
		
		if (view == null) {
			view = inflater.inflate(R.layout.fragment_nav, container, false);
			initBean();
			initView();
		}

		ViewGroup parent = (ViewGroup) view.getParent();
		if (parent != null) {
			parent.removeView(view);
		}
		return view;
	}

	private void initBean() {
		// Starts as an empty list, so the adapter still gets a list when nothing is cached.
		navBean = new ArrayList<NavBean>();
		ACache aCache = ACache.get(getActivity());
		if (aCache.getAsObject("appBean") != null) {
			appBean = (AppBean) aCache.getAsObject("appBean");
			navBean = appBean.getNav();
			
			for (int i = 0; i < navBean.size(); i++) {
				// When the stored "is_admin" value is "0", entries whose meau_num is "0" are
				// dropped; the list belongs to the cached AppBean object and is changed in place.
				if (Cfg.loadStr(getActivity(), "is_admin", "").equals("0")) {
					if (navBean.get(i).getMeau_num().equals("0")) {
						navBean.remove(i);
						// Steps back because a removal shifts the next entry into index i; e.g.
						// for [A(0), B(0)], A is removed at 0, i becomes -1, the loop brings it
						// back to 0, and B is still checked.
						i--;
					}
				}
			}
		}

	}

	private void initView() {
		gridView = (GridView) view.findViewById(R.id.app_gridview);
		gridView.setSelector(R.color.transparent);
		gridView.setNumColumns(4);

		AppHubNavAdapter adapter = new AppHubNavAdapter(getActivity(), navBean);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(gridOnClick);
	}

	AdapterView.OnItemClickListener gridOnClick = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			
			map = new HashMap<String, String>();
			map.put("type1", "导航");
			
			umengTAccount = new UmengTAccount();
			
			Intent intent = new Intent();
			NavBean navBean = (NavBean) parent.getAdapter().getItem(position);
			// Every target activity gets the tid and a title made of the entry name plus "门户".
			intent.putExtra("tid", navBean.getTid());
			String title = navBean.getTname() + "门户";
			
			intent.putExtra("name", title);
			
			
			// The checks run in this order, so this tid wins over the meau_num test; after it,
			// meau_num "0" opens AppHubNavActivity with istip false, the listed tids open
			// AppHubNavOfficeActivity, and all other entries open AppHubNavActivity.
			if (navBean.getTid().equals("1013")) { // 应用商店
				intent.setClass(getActivity(), AppStoreActivity.class);
			} else if (navBean.getMeau_num().equals("0")) {
				intent.setClass(getActivity(), AppHubNavActivity.class);
				intent.putExtra("istip", false);
				
			} else if (navBean.getTid().equals("1001")
					|| navBean.getTid().equals("1002")
					|| navBean.getTid().equals("1003")
					|| navBean.getTid().equals("1004")
					|| navBean.getTid().equals("1005")
					|| navBean.getTid().equals("1006")
					|| navBean.getTid().equals("1007")
					|| navBean.getTid().equals("1012")
					||navBean.getTid().equals("1009")) {
				intent.setClass(getActivity(), AppHubNavOfficeActivity.class);

			} else {
				if(!navBean.getMeau_num().equals("0"))
				{
					intent.setClass(getActivity(), AppHubNavActivity.class);
				}
			}
			getActivity().startActivity(intent);
			// Analytics are reported after the activity starts, with the map marking the source as
			// navigation ("导航").
			umengTAccount.toDoor2(navBean.getTname(),map, getActivity(), 2);
		}
	};

	public static void refreshList() {
		isChanged = true;
	}

	@Override
	public void onResume() {
		super.onResume();
		// A flagged reload re-reads the cache and builds a new adapter, then clears the flag.
		if (isChanged) {
			initBean();
			initView();

			isChanged = false;
		}

	}// end of onResume

}

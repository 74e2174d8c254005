/*
 * Shows a server-supplied tree of app categories and apps as a drill-down list where the user
 * ticks apps and submits the selection. In mode "1" it loads featured data, marks apps already
 * listed in the passed-in choice beans, prepends a synthetic portal category, and hands the ticked
 * apps to ChoiceAddActivity instead of posting them. The response is flattened by getDept into
 * favBeans, where each row's id is its 1-based position and its level is its parent row's id (0
 * for top level). getFavBeanlist filters that list by level for whichever category is open. The
 * header row changes between the edit header at the root and the navigation header inside a
 * category.
 */
package com.alvino.ui.content;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alvino.R;
import com.alvino.http.RequestDate;
import com.alvino.http.RequestListener;
import com.alvino.http.RequestParams;
import com.alvino.model.AddFavBean;
import com.alvino.model.AppBean;
import com.alvino.model.ChoiceBean;
import com.alvino.model.FavorBean;
import com.alvino.ui.adapter.AppHubFavAddAdapter;
import com.alvino.ui.base.BaseActivity;
import com.alvino.ui.fragment.AppHub_FavFragment;
import com.alvino.utils.ACache;
import com.alvino.utils.AppManager;
import com.alvino.utils.DialogUtil;
import com.alvino.utils.LogUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @note 应用页面-添加应用活动页
 */
public class AppHubAddFavActivity extends BaseActivity implements View.OnClickListener {

	private ListView listView;

	private TextView add_text, titleName;

	private RelativeLayout top2;
	private View topview;
	/**
	 * Level currently being browsed; set to a category's id when it is opened and walked back
	 * toward 0 by top2Listener.
	 */
	private int id = 0;

	private AppHubFavAddAdapter adapter;

	/**
	 * "1" selects the featured-apps mode; any other value selects the plain add-favourite mode.
	 */
	private String requestCode;

	/**
	 * Apps already chosen, read from the intent only in mode "1" and matched by name in getIsLove.
	 */
	private List<FavorBean> choiceBeans;

	private List<ChoiceBean> favorBeanLists;

	/**
	 * Flat list of every category and app row; both getDept and the click handlers read and change
	 * this same instance.
	 */
	private List<AddFavBean> favBeans = new ArrayList<>();

	/**
	 * True while the root list is shown with topViewEdit as header at position 0, so clicked
	 * positions must be shifted by one.
	 */
	private boolean showheader = true;

	/**
	 * Set once the synthetic portal category has been prepended, so recursive getDept calls do not
	 * wrap their child arrays again.
	 */
	private Boolean isFirst = false;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_listview);
		requestCode = getIntent().getStringExtra("requestCode");
		initView();
		initData();
	}

	/**
	 * 初始化控件
	 */
	public void initView() {
		titleName = (TextView) findViewById(R.id.textTitleName);
		add_text = (TextView) findViewById(R.id.textTitleRight2);
		listView = (ListView)findViewById(R.id.lv_listview);
		listView.setOnItemClickListener(clickListener);
		topview = View.inflate(this, R.layout.item_know_list_top, null);
		top1 = (RelativeLayout) topview.findViewById(R.id.rl_know_top1);
		top1.setOnClickListener(top1Listener);

		top2 = (RelativeLayout) topview.findViewById(R.id.rl_know_top2);

		top2.setOnClickListener(top2Listener);

		add_text.setOnClickListener(this);

		topViewEdit = View.inflate(this,R.layout.item_addfav_list,null);
		LinearLayout linearLayout = (LinearLayout) topViewEdit.findViewById(R.id.app_LinearLayout);
		iv_addfav = (ImageView) topViewEdit.findViewById(R.id.iv_addfav);
		tv_addfav= (TextView) topViewEdit.findViewById(R.id.tv_addfav);
		tv_check_img= (TextView) topViewEdit.findViewById(R.id.tv_check_img);
		cb_check_checkbox = (CheckBox) topViewEdit.findViewById(R.id.cb_check_checkbox);
		cb_check_checkbox.setVisibility(View.GONE);
		tv_check_img.setVisibility(View.VISIBLE);
		linearLayout.setOnClickListener(linearLayoutListener);
		tv_addfav.setText("已选中的应用");
		iv_addfav.setImageDrawable(getResources().getDrawable(R.drawable.choice_add));
		listView.addHeaderView(topViewEdit);
	}

	public void initData(){
		// Mode "1" needs the existing choices before parsing, because getDept reads them through
		// getIsLove.
		if(requestCode.equals("1")){
			choiceBeans = (List<FavorBean>) getIntent().getSerializableExtra("choiceBean");
			titleName.setText("添加精选应用");
			add_text.setText("排序管理");
		}else {
			titleName.setText(R.string.btn_add_favor);
			add_text.setText("提交");
		}
		DialogUtil.getInstance().showProgressDialog(this);
		// Mode "1" posts flag 3 and the other mode posts flag 2; see the branch mapping in
		// getJson.
		if(requestCode.equals("1")){
			getJson(jsonBack, "", "1");
		}else{
			getJson(jsonBack, "1", "");
		}

	}


	/**
	 * 自定义接口回调
	 */
	RequestListener jsonBack = new RequestListener() {

		@Override
		public void onSuccess(Object responseObj) {
			try {
				JSONObject object = new JSONObject(responseObj.toString());
				// getDept appends to favBeans and returns that same list, so the assignment keeps
				// the field pointing at the filled list.
				favBeans = getDept(object.getJSONArray("module"), 0);
				adapter = new AppHubFavAddAdapter(AppHubAddFavActivity.this, getFavBeanlist(0));
				listView.setAdapter(adapter);
			}catch (Exception e){
				LogUtil.e("AppHubAddFavActivity", e.toString());
				// On a parse error the partly built list is emptied, so the user sees an empty
				// list rather than a broken tree.
				favBeans.clear();
				adapter = new AppHubFavAddAdapter(AppHubAddFavActivity.this, getFavBeanlist(0));
				listView.setAdapter(adapter);
				ShowToast(getString(R.string.err_msg_upload));
			}
			DialogUtil.getInstance().dismissProgressDialog();
		}

		@Override
		public void onFailure(Object reasonObj) {
			DialogUtil.getInstance().dismissProgressDialog();
			ShowToast(getString(R.string.err_msg_upload));
		}
	};

	/**
	 * @note 网络请求，按 aid_str 与 flag 取数据或提交
	 */
	private void getJson(RequestListener listener, String aids, String extraAids) {
		getJson(new RequestDate(listener), aids, extraAids);
	}

	private void getJson(RequestDate listener, String aids, String extraAids) {
		RequestParams params = new RequestParams();

		// Mapping: aids "1" gives flag 2; other aids gives aid_str plus flag 1 (submit); extraAids
		// "1" gives flag 3; other non-empty extraAids gives aid_str plus flag 4.
		if (extraAids.isEmpty()) {
			if (!aids.equals("1")) {
				params.put("aid_str", aids);
				params.put("flag", "1");
			} else {
				params.put("flag", "2");
			}
		}else {
			if (!extraAids.equals("1")) {
				params.put("aid_str", extraAids);
				params.put("flag", "4");
			} else {
				params.put("flag", "3");
			}
		}
		RequestPost_Host("/app/home/a/data.php", params, listener);
	}



	private List<AddFavBean> getDept(JSONArray array, int level) throws JSONException{
		String tname,aname,aid,img;
		String is_love;
		// Keeps the caller's level so the loop can reset to it after each category, since level is
		// reused for that category's children.
		int userlevel = level;
		if(requestCode.equals("1") && !isFirst){
			isFirst =true;
			array = getArray(array);
		}
		for (int i = 0; i < array.length(); i++) {
			JSONObject object = array.getJSONObject(i);
			tname = object.getString("tname");
			img = object.getString("img");
			// The id is the row's 1-based position. Example: starting empty, category A gets id 1
			// at level 0, its two apps get ids 2 and 3 at level 1, and the next top category B
			// gets id 4 at level 0.
			favBeans.add(new AddFavBean(favBeans.size() + 1, level, tname, false,img));
			// From here on, child categories and apps of this category take its id as their level.
			level = favBeans.size();
			if (object.optJSONArray("child")!= null) {
				if (!object.getString("child").equals("")) {
					getDept(object.getJSONArray("child"), level);
				}
			}
			if (object.optJSONArray("app") != null) {
				JSONArray array2 = object.getJSONArray("app");
				for (int j = 0; j < array2.length(); j++) {
					JSONObject object2 = array2.getJSONObject(j);
					aname = object2.getString("aname");
					aid = object2.getString("aid");
					img = object2.getString("img");
					if(requestCode.equals("1")){
						// A name match in the existing choices wins; otherwise the server's
						// is_love value is used.
						is_love = getIsLove(aname);
						if(is_love.isEmpty()) is_love = object2.getString("is_love");
					}else {
						is_love = object2.getString("is_love");
					}
					if(is_love.equals("1")){
						favBeans.add(new AddFavBean(favBeans.size() + 1, level, aid, aname, is_love,true,img));
					}else {
						favBeans.add(new AddFavBean(favBeans.size() + 1, level, aid, aname, is_love,false,img));
					}
				}
			}
			level = userlevel;
		}
		return favBeans;
	}

	private List<AddFavBean> getFavBeanlist(int id){
		List<AddFavBean> getfavBeans = new ArrayList<AddFavBean>();
		// Returns the direct children of the row with this id, or the top-level rows when id is 0.
		for (int i = 0;i <favBeans.size();i++){
			if (favBeans.get(i).getLevel() == id){
				getfavBeans.add(favBeans.get(i));
			}
		}
		return getfavBeans;
	}

	public String getIsLove(String aname){
		String is_love = "";
		for (int k = 0;k<choiceBeans.size();k++){
			if (choiceBeans.get(k).getAname().equals(aname)){
				is_love = "1";
			}
		}
		return is_love;
	}

	/*
	 * 点击监听
	 */
	AdapterView.OnItemClickListener clickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
								long aid) {
			// The header is removed first so the click can either show the navigation header or
			// the plain list.
			listView.removeHeaderView(topViewEdit);
			int i = position;
			if(showheader){
				// Position 0 was the edit header, so item positions are one lower than clicked
				// positions.
				i-=1;
			}
			AddFavBean favBean = (AddFavBean) parent.getAdapter().getItem(i);
			// Rows with a tname are categories and open their children; app rows have a null tname
			// and toggle their check instead.
			if (favBean.getTname() != null) {
				if(showheader) {
					// The adapter is cleared and set again after addHeaderView, so the new header
					// is part of the wrapped list.
					listView.setAdapter(null);
					listView.addHeaderView(topview);
					showheader = false;
				}
				id = favBean.getId();
				adapter = new AppHubFavAddAdapter(AppHubAddFavActivity.this, getFavBeanlist(favBean.getId()));
				listView.setAdapter(adapter);
			} else {
				boolean checked = favBean.checked;
				if(!checked){
					favBean.checked = true;
				}else{
					favBean.checked = false;
				}
				for (int j = 0; j < favBeans.size(); j++) {
					if (favBeans.get(j).getId() == favBean.getId()) {
						favBeans.get(j).setChecked(favBean.checked);
					}
				}
				adapter.notifyDataSetChanged();
			}
		}
	};

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.textTitleRight2:
				if(requestCode.equals("1")){
					List<AddFavBean> getList = new ArrayList<>();
					Intent intent = new Intent(this, ChoiceAddActivity.class);
					// Mode "1" passes only the ticked rows, as a serializable list, to
					// ChoiceAddActivity instead of posting.
					for (int i = 0; i < favBeans.size(); i++) {
						if (favBeans.get(i).checked) {
							getList.add(favBeans.get(i));
						}
					}
					intent.putExtra("favbeans", (Serializable) getList);
					startActivity(intent);
				}else {
					StringBuilder id_arr = new StringBuilder();
					for (int i = 0; i < favBeans.size(); i++) {
						if (favBeans.get(i).checked) {
							// Builds a comma-terminated id string. Example: ticked aids 12 and 15
							// give "12,15,", posted as aid_str with flag 1.
							id_arr.append(favBeans.get(i).getAid()).append(",");
						}
					}
					DialogUtil.getInstance().showProgressDialog(this);
					getJson(sendBack, id_arr.toString(), "");
				}
				break;
			default:
				break;
		}
	}

	RequestDate sendBack = new RequestDate(AppBean.class, new RequestListener() {

		@Override
		public void onSuccess(Object responseObj) {
			AppBean appBean = (AppBean) responseObj;
			// State "1" caches the returned bean, refreshes the favourites fragment and closes
			// this screen; state "0" only shows the server message.
			if (appBean.getState() != null && appBean.getState().equals("1")) {
				ShowToast(appBean.getMsg());
				ACache.get(getApplicationContext()).put("appBean", appBean);
				AppHub_FavFragment.refreshList();
				DialogUtil.getInstance().dismissProgressDialog();
				AppManager.getAppManager().finishActivity(AppHubAddFavActivity.this);
			} else if (appBean.getState() != null
					&& appBean.getState().equals("0")) {
				DialogUtil.getInstance().dismissProgressDialog();
				ShowToast(appBean.getMsg());
			}
		}

		@Override
		public void onFailure(Object reasonObj) {
			DialogUtil.getInstance().dismissProgressDialog();
			ShowToast(getString(R.string.err_msg_upload));
		}

	});

	/**
	 * EDITOR
	 * 编辑精选应用
	 */

	private RelativeLayout top1;
	private ImageView iv_addfav;
	private TextView tv_addfav,tv_check_img;
	private View topViewEdit;
	private CheckBox cb_check_checkbox;

	View.OnClickListener linearLayoutListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			// Only opens the editor when at least one top-level row survives setCheckedList; the
			// result comes back under request code 100.
			List<AddFavBean> beans = setCheckedList(favBeans);
			if(beans.size()!=0) {
				Intent intent = new Intent(AppHubAddFavActivity.this,AppHubAddFavEditActivity.class);
				intent.putExtra("list", JSON.toJSONString(beans));
				startActivityForResult(intent, 100);
			}
		}
	};

	View.OnClickListener top1Listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Returns to the root list: the navigation header is swapped back for the edit header
			// and level 0 rows are shown.
			showheader = true;
			listView.removeHeaderView(topview);
			listView.setAdapter(null);
			listView.addHeaderView(topViewEdit);
			adapter = new AppHubFavAddAdapter(AppHubAddFavActivity.this, getFavBeanlist(0));
			listView.setAdapter(adapter);
		}
	};

	View.OnClickListener top2Listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The first shown row's level is the id of the category being viewed; the loop then
			// replaces it with that category's own level. Example: inside category 4 (level 0), id
			// becomes 4, then 0, which restores the root header.
			if (adapter.getItem(0) != null){
				id = ((AddFavBean) adapter.getItem(0)).getLevel();
			}
			for (int i = 0; i < favBeans.size(); i++){
				if (favBeans.get(i).getId() == id){
					id = favBeans.get(i).getLevel();
				}
			}
			if (id == 0) {
				listView.removeHeaderView(topview);
				listView.setAdapter(null);
				listView.addHeaderView(topViewEdit);
				showheader = true;
			}
				adapter = new AppHubFavAddAdapter(AppHubAddFavActivity.this, getFavBeanlist(id));
				listView.setAdapter(adapter);
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			switch (requestCode) {

				case 100:
					// The editor returns its whole list as JSON; check states are copied onto the
					// matching rows here by id.
					List<AddFavBean> addFavBeans = JSON.parseArray(data.getExtras().getString("objectLists"), AddFavBean.class);
					for (AddFavBean bean : favBeans) {
						for (AddFavBean addBean : addFavBeans) {
							if (bean.getId() == addBean.getId()) {
								bean.setChecked(addBean.checked);
							}
						}
					}
					adapter.notifyDataSetChanged();
					break;
			}
		}
	}

	/**
	 * Keeps every level-0 row plus every checked app row (empty tname, non-empty aname), in list
	 * order.
	 */
	public List<AddFavBean> setCheckedList(List<AddFavBean> favBeans) {
		List<AddFavBean> bean = new ArrayList<>();
		for (AddFavBean addFavBean : favBeans) {
			if (addFavBean.getLevel() == 0) {
				bean.add(addFavBean);
			} else if (TextUtils.isEmpty(addFavBean.getTname()) && !TextUtils.isEmpty(addFavBean.getAname()) && addFavBean.checked) {
				bean.add(addFavBean);
			}
		}
		// drop top-level entries that have no checked app after them
		int s = 0;
		while (s<bean.size()){
			// A top-level row at the end has nothing after it, so it is removed.
			if(bean.get(s).getLevel()==0 && s+1==bean.size()){
				bean.remove(s);
				s++;
			}else if(bean.get(s).getLevel()==0 && bean.get(s+1).getLevel()==0){
				bean.remove(s);
				// After removing a top-level row followed by another, the scan restarts from 0.
				// Example: [A, B, app, C] with A, B, C at level 0 becomes [B, app, C], then [B,
				// app].
				s = 0;
			}else {
				s++;
			}
		}
		return bean;
	}

	public JSONArray getArray(JSONArray array) throws JSONException{


		// Each top-level category is also turned into a portal entry named tname plus a suffix.
		favorBeanLists = new ArrayList<ChoiceBean>();
		for(int i =0;i<array.length();i++){
			ChoiceBean bean = new ChoiceBean();
			bean.setAid(array.getJSONObject(i).getString("tid"));
			bean.setAname(array.getJSONObject(i).getString("tname") + "门户");
			bean.setImg(array.getJSONObject(i).getString("img"));
			bean.setNo(array.getJSONObject(i).getString("no"));
			favorBeanLists.add(bean);
		}
		JSONObject object = new JSONObject();
		object.put("tid", "");
		object.put("img", "http://static.example/file0/APPC/TYPE/menhu.png");
		object.put("tname", "门户");
		JSONArray array1 = new JSONArray();
		// Entries from the second one on become the apps of the synthetic portal category.
		for(int j=1;j<favorBeanLists.size();j++) {
			JSONObject object1 = new JSONObject();
			object1.put("aname", favorBeanLists.get(j).getAname());
			object1.put("aid", favorBeanLists.get(j).getAid());
			object1.put("img", favorBeanLists.get(j).getImg());
			object1.put("no", favorBeanLists.get(j).getNo());
			object1.put("tname", "");
			object1.put("is_love", "");
			object1.put("code_type", "");
			array1.put(object1);
		}
		object.put("app", array1);
		object.put("child","");
		JSONArray  array2 = new JSONArray();
		array2.put(0,object);
		// Array2 holds the portal at index 0 followed by all original categories. Example: 3
		// categories give 2 portal apps, so z runs 1 to 3 and copies originals 0 to 2.
		for(int z=1;z<array1.length()+2;z++){
			array2.put(z, array.get(z-1));
		}
		return array2;
	}
}

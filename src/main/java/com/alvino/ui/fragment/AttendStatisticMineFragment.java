/*
 * Shows the signed-in user's own attendance for one month: profile header, attendance type, a grid
 * of per-category counts and a flattened list of grouped records. The month is kept as year
 * ("yyyy") and day (holding "MM"), changed through a bottom popup and sent with flag "6" by
 * RequestData. The response JSON is parsed by initData, which stores the grid data in minearray
 * for the item click handler and rebuilds listarray in place for the record adapter.
 * Pull-to-refresh reloads the held month, and a refresh started 500 ms after creation does the
 * first load.
 */
package com.alvino.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.PaintDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alvino.R;
import com.alvino.http.RequestListener;
import com.alvino.http.RequestParams;
import com.alvino.tool.view.CircleImageView;
import com.alvino.tool.view.MyGridView;
import com.alvino.tool.view.MyListView;
import com.alvino.tool.view.TimeSelectView;
import com.alvino.ui.adapter.StatisticMineAdapter;
import com.alvino.ui.adapter.StatisticRecordAdapter;
import com.alvino.ui.base.BaseFragment;
import com.alvino.ui.content.AttendRecordActivity;
import com.alvino.ui.content.AttendStatisticDetailsActivity;
import com.alvino.utils.Cfg;
import com.alvino.utils.DateUtils;
import com.alvino.utils.DialogUtil;
import com.alvino.utils.UtilsTool;
import com.gartelio.pulltorefresh.PullToRefreshBase;
import com.gartelio.pulltorefresh.PullToRefreshScrollView;

/**
 * 考勤统计我的
 */
public class AttendStatisticMineFragment extends BaseFragment implements View.OnClickListener,PullToRefreshBase.OnRefreshListener {
	private CircleImageView avatar;
	private TextView name;
	private TextView type;
	private TextView date;
	private TextView details;
	private PullToRefreshScrollView scrollView;
	private MyGridView myGridView;
	private MyListView myListView;
	private StatisticMineAdapter mineAdapter;
	private StatisticRecordAdapter recordAdapter;
	/**
	 * year and day are set together, first to the current month in onCreateView and then from the
	 * popup; day holds the two-digit month, not a day of month.
	 */
	private String year;
	private String day;
	/**
	 * Replaced on each response with the "data" array so that grid positions map to the same
	 * objects the adapter shows.
	 */
	private JSONArray minearray=new JSONArray();
	/**
	 * This exact instance was given to recordAdapter when it was built; initData clears and
	 * refills it rather than replacing it.
	 */
	private JSONArray listarray=new JSONArray();
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view=inflater.inflate(R.layout.fragment_statistic_mine,container,false);
		initView(view);
		year= DateUtils.getNowDate("yyyy");
		day= DateUtils.getNowDate("MM");
		date.setText(DateUtils.getNowDate("yyyy年MM月"));
		return view;
	}
	private void initView(View view) {
		avatar= (CircleImageView) view.findViewById(R.id.statistic_mine_avatar);
		name= (TextView) view.findViewById(R.id.statistic_mine_name);
		type= (TextView) view.findViewById(R.id.statistic_mine_type);
		date= (TextView) view.findViewById(R.id.statistic_mine_bt);
		details= (TextView) view.findViewById(R.id.statistic_mine_detail);
		myGridView= (MyGridView) view.findViewById(R.id.statistic_mine_gv);
		myListView= (MyListView) view.findViewById(R.id.statistic_mine_list);
		scrollView= (PullToRefreshScrollView) view.findViewById(R.id.statistic_mine_scroll);
		scrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		scrollView.setOnRefreshListener(this);
		scrollView.postDelayed(new Runnable() {
			@Override
			public void run() {
				scrollView.setRefreshing(true);
			}
		}, 500);

		
		mineAdapter=new StatisticMineAdapter(getActivity(),minearray);
		myGridView.setAdapter(mineAdapter);
		myGridView.setOnItemClickListener(OnItemClickListener);
		
		recordAdapter=new StatisticRecordAdapter(getActivity(),listarray);
		myListView.setAdapter(recordAdapter);
		
		details.setOnClickListener(this);
		date.setOnClickListener(this);
	}
	private void RequestData(String year,String month) {
		RequestParams params=new RequestParams();
		params.put("flag", "6");
		params.put("year", year);
		params.put("month", month);
		RequestPost_Host("/app/attend_query/a/data.php",params, new RequestListener() {
			
			@Override
			public void onSuccess(Object responseObj) {
				// The response is turned into text and parsed as a JSON object, so a non-object
				// body fails here before the dialog is dismissed.
				initData(JSON.parseObject(responseObj.toString()));
				DialogUtil.getInstance().dismissProgressDialog();
				scrollView.onRefreshComplete();
			}
			
			@Override
			public void onFailure(Object reasonObj) {
				ShowToast(getString(R.string.err_msg_upload));
				DialogUtil.getInstance().dismissProgressDialog();
				scrollView.onRefreshComplete();
			}
		});
	}
	private void initData(JSONObject object) {
		// Avatar and name come from locally stored values under "avatar" and "name", not from the
		// response, and are reapplied on every load.
		UtilsTool.imageload_Circle(getActivity(), avatar, Cfg.loadStr(getActivity(), "avatar", ""));
		name.setText(Cfg.loadStr(getActivity(), "name", ""));
		type.setText("考勤类型:"+object.getString("attend_type"));
		minearray=object.getJSONArray("data");
		mineAdapter.setArray(object.getJSONArray("data"));
		JSONArray array=object.getJSONArray("list");
		// Flattens the groups: each one adds a header object holding only "name", followed by all
		// its data entries. Two groups with 3 and 1 entries give 2 + 4 = 6 rows.
		listarray.clear();
		for(int i=0;i<array.size();i++){
			JSONObject ob=new JSONObject();
			ob.put("name", array.getJSONObject(i).getString("name"));
			listarray.add(ob);
			listarray.addAll(JSON.parseArray(array.getJSONObject(i).getJSONArray("data").toString()));
		}
		recordAdapter.setArray(listarray);
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.statistic_mine_bt:
			initPopuptWindow();
			break;
		case R.id.statistic_mine_detail:
			// Opens the record screen without passing the selected month.
			startActivity(new Intent(getActivity(),AttendRecordActivity.class));
			break;
		default:break;
		}
	}
	@SuppressLint("ResourceAsColor")
	public void initPopuptWindow() {
		View view = View.inflate(getActivity(), R.layout.pop_workreport_time, null);
		// The last argument makes the popup focusable; together with outside touch and a
		// background drawable, tapping outside dismisses it.
		final PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popupWindow.setAnimationStyle(R.style.AnimBottom);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new PaintDrawable());
		popupWindow.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		TextView sure = (TextView) view.findViewById(R.id.sure);
		TextView cencle = (TextView) view.findViewById(R.id.cancle);
		final TimeSelectView timeSelectView= (TimeSelectView) view.findViewById(R.id.time_select);
		sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
					popupWindow.dismiss();
					// TimeSelectView yields a "yyyyMM" string, which is reformatted three times:
					// into the "yyyy年MM月" title, the year, and the two-digit month.
					String time=timeSelectView.getTime();
					date.setText(DateUtils.StringToFormat(time,"yyyyMM","yyyy年MM月").toString());
					year=DateUtils.StringToFormat(time, "yyyyMM", "yyyy");
					day=DateUtils.StringToFormat(time, "yyyyMM", "MM");
					DialogUtil.getInstance().showProgressDialog(getContext());
					// The new month is requested at once, behind a progress dialog that the
					// response callbacks dismiss.
					RequestData(year, day);
			}
		});
		cencle.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
	}
	@Override
	public void onRefresh(PullToRefreshBase refreshView) {
		// Reuses the held year and month, so a pull keeps the chosen month.
		RequestData(year, day);
	}
	AdapterView.OnItemClickListener OnItemClickListener=new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Reads minearray, not the adapter, so it sees the last response's "data" array. A num
            // of "0" shows a toast; otherwise sname and remark open the details screen with type
            // "1".
            if(minearray.getJSONObject(position).getString("num").equals("0")){
                Toast.makeText(getActivity(),"暂无明细",Toast.LENGTH_SHORT).show();
            }else {
                Intent intent = new Intent(getActivity(), AttendStatisticDetailsActivity.class);
                intent.putExtra("title", minearray.getJSONObject(position).getString("sname"));
                intent.putExtra("data", minearray.getJSONObject(position).getString("remark"));
                intent.putExtra("type", "1");
                getActivity().startActivity(intent);
            }
			
		}
	};
}

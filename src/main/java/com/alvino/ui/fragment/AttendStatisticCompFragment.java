/*
 * Shows a group's attendance for one day: a ring and a "present/total" count, a grid of
 * per-category counts and a ranking list, all filled from one response bean. The day is held as a
 * "yyyy-MM-dd" string in date, which the arrows, the date picker and the today link change before
 * each calls RequestData. Pull-to-refresh reloads the current date, and the first load comes from
 * a refresh triggered shortly after the view is built. Every response replaces companyBeen, which
 * initData and the grid's click handler both read.
 */
package com.alvino.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alvino.R;
import com.alvino.http.RequestDate;
import com.alvino.http.RequestListener;
import com.alvino.http.RequestParams;
import com.alvino.model.Attend_Statistic_CompanyBean;
import com.alvino.tool.view.MyListView;
import com.alvino.tool.view.RoundLoadProgressView;
import com.alvino.ui.adapter.StatisticAdapter;
import com.alvino.ui.adapter.StatisticRankAdapter;
import com.alvino.ui.base.BaseFragment;
import com.alvino.ui.content.AttendStatisticDetailsActivity;
import com.alvino.utils.DateUtils;
import com.alvino.utils.DialogUtil;
import com.alvino.utils.DisplayUtil;
import com.gartelio.datetimepacker.SelectTime;
import com.gartelio.pulltorefresh.PullToRefreshBase;
import com.gartelio.pulltorefresh.PullToRefreshScrollView;

import java.util.Calendar;
import java.util.Date;

/**
 * 考勤统计集团
 */
public class AttendStatisticCompFragment extends BaseFragment implements View.OnClickListener,PullToRefreshBase.OnRefreshListener{
	private PullToRefreshScrollView scrollView;
	private ImageView arrow_left,arrow_right;
	private TextView calendar_title,text_toady,statistic_num;
	private RoundLoadProgressView progressView;
	private GridView gridView;
	private MyListView listView;
	/**
	 * Last successful response; stays null until the first request succeeds, and the grid click
	 * handler reads it.
	 */
	private Attend_Statistic_CompanyBean companyBeen;
	private StatisticAdapter statisticAdapter;
	private StatisticRankAdapter statisticRankAdapter;
	/**
	 * Selected day as "yyyy-MM-dd"; every request, arrow step and refresh starts from this string.
	 */
	private String date;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view=inflater.inflate(R.layout.fragment_attend_statistic_comp,container,false);
		// initView must run first because it assigns calendar_title, which the next lines write
		// to.
		initView(view);
		date= DateUtils.getNowDate("yyyy-MM-dd");
		calendar_title.setText(date);
		return view;
	}
	private void initView(View view) {
		scrollView= (PullToRefreshScrollView) view.findViewById(R.id.statistic_comp_scroll);
		scrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		scrollView.setOnRefreshListener(this);
		// Delayed 500 ms; by the time it runs, onCreateView has already set date, so the refresh
		// it starts has a day to request.
		scrollView.postDelayed(new Runnable() {
			@Override
			public void run() {
				scrollView.setRefreshing(true);
			}
		}, 500);
		arrow_left= (ImageView) view.findViewById(R.id.statistic_comp_left);
		arrow_right= (ImageView) view.findViewById(R.id.statistic_comp_right);
		calendar_title= (TextView) view.findViewById(R.id.statistic_comp_calendar_title);
		text_toady= (TextView) view.findViewById(R.id.statistic_comp_calendar_text);
		statistic_num= (TextView) view.findViewById(R.id.statistic_comp_num);
		progressView= (RoundLoadProgressView) view.findViewById(R.id.statistic_comp_progress);
		// Ring style, stroke width and colour are set once here; only its max and progress change
		// per response.
		progressView.setStyle(progressView.FILL);
		progressView.setRoundWidth(DisplayUtil.dip2px(getActivity(), 3));
		progressView.setRoundProgressColor(getResources().getColor(R.color.today_blue));
		gridView= (GridView) view.findViewById(R.id.statistic_comp_gv);
		listView= (MyListView) view.findViewById(R.id.statistic_comp_mylist);
		
		arrow_left.setOnClickListener(this);
		arrow_right.setOnClickListener(this);
		calendar_title.setOnClickListener(this);
		text_toady.setOnClickListener(this);
		
		statisticAdapter=new StatisticAdapter(getActivity());
		gridView.setAdapter(statisticAdapter);
		statisticRankAdapter=new StatisticRankAdapter(getActivity());
		listView.setAdapter(statisticRankAdapter);
		gridView.setOnItemClickListener(onItemClickListener);
	}
	private void initData() {
		// Both counts arrive as strings and must be numeric, since Integer.valueOf throws on
		// anything else or on null. For example, chuqinrenshu "12" and user_all "40" give the text
		// "12/40" and a ring with max 40 at progress 12.
		statistic_num.setText(companyBeen.getChuqinrenshu()+"/"+companyBeen.getUser_all());
		progressView.setRoundMax(Integer.valueOf(companyBeen.getUser_all()));
		progressView.setRoundProgress(Integer.valueOf(companyBeen.getChuqinrenshu()));
		// The grid adapter also receives the total head count alongside the category list.
		statisticAdapter.setDate(Integer.valueOf(companyBeen.getUser_all()),companyBeen.getData());
		statisticRankAdapter.setDate(companyBeen.getRank());
	}
	private void RequestData(String date) {
		RequestParams params=new RequestParams();
		params.put("date",date);
		// The server tells the group query apart from the personal one, which sends "6", by this
		// flag.
		params.put("flag", "5");
		RequestPost_Host("/app/attend_query/a/data.php",params, new RequestDate(Attend_Statistic_CompanyBean.class,new RequestListener() {
			@Override
			public void onSuccess(Object responseObj) {
				companyBeen = (Attend_Statistic_CompanyBean) responseObj;
				initData();
				// Success and failure both dismiss the progress dialog and end the pull-to-refresh
				// spinner, because either one may have started the request.
				DialogUtil.getInstance().dismissProgressDialog();
				scrollView.onRefreshComplete();
			}
			
			@Override
			public void onFailure(Object reasonObj) {
				DialogUtil.getInstance().dismissProgressDialog();
				ShowToast(getString(R.string.err_msg_upload));
				scrollView.onRefreshComplete();
			}
		}));
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.statistic_comp_left:
			// Steps the day back by one through datePlus, updates the title, then toggles the
			// today link before reloading.
			date=datePlus(DateUtils.stringToDate(date,"yyyy-MM-dd"),-1);
			calendar_title.setText(date);
			ShowToady();
			DialogUtil.getInstance().showProgressDialog(getContext());
			RequestData(date);
			break;
		case R.id.statistic_comp_calendar_title:
			// The chosen time reaches date only through the OK callback; cancelling the picker
			// leaves date and the data unchanged.
			SelectTime mTime = new SelectTime(getActivity());
			mTime.showTimerPicker(calendar_title, new SelectTime.OnOKListener() {
				
				@Override
				public void getData(String time) {
					date=time;
					ShowToady();
					DialogUtil.getInstance().showProgressDialog(getContext());
					RequestData(time);
				}
			});
			break;
		case R.id.statistic_comp_right:
			date=datePlus(DateUtils.stringToDate(date,"yyyy-MM-dd"),1);
			calendar_title.setText(date);
			ShowToady();
			DialogUtil.getInstance().showProgressDialog(getContext());
			RequestData(date);
			break;
		case R.id.statistic_comp_calendar_text:
			// Jumps back to the current day; the today link is hidden directly because the title
			// now equals today.
			date= DateUtils.getNowDate("yyyy-MM-dd");
			calendar_title.setText(date);
			text_toady.setVisibility(View.GONE);
			DialogUtil.getInstance().showProgressDialog(getContext());
			RequestData(date);
			break;
		default:break;
		}

	}
	@Override
	public void onRefresh(PullToRefreshBase refreshView) {
		// Reloads whatever date currently holds, so a pull keeps the selected day.
		RequestData(date);
	}
	AdapterView.OnItemClickListener onItemClickListener=new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // position indexes the same data list that was handed to the grid adapter. A category
            // whose num is "0" only shows a toast; otherwise its sname and remark open the details
            // screen with type "0".
            if(companyBeen.getData().get(position).getNum().equals("0")){
                Toast.makeText(getActivity(),"没有人员",Toast.LENGTH_SHORT).show();
            }else {
                Intent intent = new Intent(getActivity(), AttendStatisticDetailsActivity.class);
                intent.putExtra("title", companyBeen.getData().get(position).getSname());
                intent.putExtra("data", companyBeen.getData().get(position).getRemark());
                intent.putExtra("type", "0");
                getActivity().startActivity(intent);
            }
			
		}
		
	};
	/**
	 * Calendar handles month and year rollover, so adding 1 to a month's last day gives the next
	 * month's first day, and -1 on a first day gives the previous month's last day.
	 */
	public String datePlus(Date base, int days) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(base);
		cal.add(Calendar.DATE, days);
		return DateUtils.getFormatDate(cal.getTime(), "yyyy-MM-dd");
	}
	/**
	 * Compares the title's displayed text, not the date field, with today's "yyyy-MM-dd" and shows
	 * the "today" link only when they differ.
	 */
	public void ShowToady(){
		if(calendar_title.getText().toString().equals(DateUtils.getNowDate("yyyy-MM-dd"))){
			text_toady.setVisibility(View.GONE);
		}else{
			text_toady.setVisibility(View.VISIBLE);
		}
	}
}

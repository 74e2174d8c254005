/*
 * Shows every schedule as one list grouped under date headers. Each start posts a load request
 * while a progress dialog is shown. On success, the per-date beans are flattened into Items: one
 * SECTION per date, then one ITEM per message, or a single ITEM holding an empty bean when the
 * date has none. The list gets these Items, and its click listener opens the schedule screen only
 * for ITEM rows whose bean has a non-null message. On failure, the dialog closes and a toast is
 * shown.
 */
package com.alvino.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alvino.R;
import com.alvino.http.RequestListener;
import com.alvino.http.RequestParams;
import com.alvino.model.ScheBean;
import com.alvino.model.ScheMegBean;
import com.alvino.ui.adapter.ScheduleAdapter;
import com.alvino.ui.base.BaseFragment;
import com.alvino.ui.content.ScheduleNewActivity;
import com.alvino.utils.DialogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表形式周程表
 */
public class ScheduleListFragment extends BaseFragment {
    private ListView sectionListView;
    private ScheduleAdapter scheduleAdapter;
    /**
     * Rebuilt from scratch by initlist on each successful load.
     */
    private List<Item> items;

    /**
     * type tells a date header from a schedule row; title is set only for headers and message only
     * for rows.
     */
    public class Item {
        public static final int ITEM = 0;
        public static final int SECTION = 1;

        public final int type;
        public final String title;
        public final ScheMegBean message;

        public Item(int type, String title, ScheMegBean message) {
            this.type = type;
            this.title = title;
            this.message = message;
        }

        public int listPosition;
        public int sectionPosition;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_schedule_list,
                container, false);

        sectionListView = (ListView) view.findViewById(R.id.lv_listview);
        return view;
    }


    @Override
    public void onStart() {
        super.onStart();
            // Loads again every time the fragment starts, including when returning from another
            // activity.
            getJson();
    }

    private void getJson() {
        // Both callbacks dismiss this dialog, so it never stays open after a response.
        DialogUtil.getInstance().showProgressDialog(getContext());
        RequestParams params = new RequestParams();
        params.put("ctype", "refresh");
        params.put("flag", "loadlist");
        RequestPost_Host("/app/calendar/a/data.php", params, new RequestListener() {
            @Override
            public void onSuccess(Object responseObj) {
                DialogUtil.getInstance().dismissProgressDialog();
                List<ScheBean> bean = JSON.parseArray(responseObj.toString(), ScheBean.class);
                scheduleAdapter = new ScheduleAdapter(getActivity(),
                        initlist(bean));
                sectionListView.setAdapter(scheduleAdapter);
                sectionListView.setOnItemClickListener(itemClickListener);
            }

            @Override
            public void onFailure(Object reasonObj) {
                DialogUtil.getInstance().dismissProgressDialog();
                ShowToast(getString(R.string.err_msg_upload));
            }
        });
    }

    /**
     * 初始化日程数据
     *
     * @param beans 解析的json后生成
     */
    private List<Item> initlist(List<ScheBean> beans) {
        // Example: date A with two messages and date B with none gives five Items: header A, row,
        // row, header B, and one empty row.
        items = new ArrayList<Item>();
        for (int i = 0; i < beans.size(); i++) {
            Item section = new Item(Item.SECTION, beans.get(i).getCal_date(),
                    null);
            items.add(section);

            // The placeholder row still shows a dated day with no schedules; the click listener
            // skips it when its message is null.
            if (beans.get(i).getCal_message().size() == 0) {
                ScheMegBean bean = new ScheMegBean();
                Item item = new Item(Item.ITEM, null, bean);
                items.add(item);
            } else {
                for (int j = 0; j < beans.get(i).getCal_message().size(); j++) {
                    Item item = new Item(Item.ITEM, null, beans.get(i)
                            .getCal_message().get(j));
                    items.add(item);
                }
            }
        }
        return items;
    }

    /**
     * listview 每一项的点击跳转
     */
    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                long arg3) {

            // The cast assumes the adapter returns the Item objects built by initlist.
            Item item = (ScheduleListFragment.Item) arg0.getAdapter().getItem(arg2);
            // Taps on section headers do nothing.
            if (item.type == Item.ITEM) {
                if (item.message.getMessage() != null) {
                    Intent intent = new Intent(getActivity(),
                            ScheduleNewActivity.class);
                    intent.putExtra("schedule", item.message);
                    // Sends the same flag value of 1 as the calendar fragment uses for the same
                    // screen.
                    intent.putExtra("flag", 1);
                    startActivity(intent);
                }
            }
        }
    };
}

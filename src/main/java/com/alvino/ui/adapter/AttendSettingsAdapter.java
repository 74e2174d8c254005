/*
 * Lists attendance settings in swipeable rows, each showing a title, a checked state and a
 * shortened location, with a delete action revealed by swiping. Tapping delete closes the row and
 * posts a removal request through the hosting BaseActivity. The entry leaves the list and the view
 * refreshes only when the response arrives. Because of the casts, the context given to the
 * constructor must be a BaseActivity.
 */
package com.alvino.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alvino.R;
import com.alvino.http.RequestListener;
import com.alvino.http.RequestParams;
import com.alvino.model.AttendSettingListBean;
import com.alvino.tool.swipe.BaseSwipeAdapter;
import com.alvino.tool.swipe.ZSwipeItem;
import com.alvino.ui.base.BaseActivity;

import java.util.List;

public class AttendSettingsAdapter extends BaseSwipeAdapter {

    private Context mActivity;
    private List<AttendSettingListBean> mList;

    public AttendSettingsAdapter(Context activity, List<AttendSettingListBean> list) {
        this.mActivity = activity;
        this.mList = list;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        return R.id.swipe;
    }

    @Override
    public View generateView(int position, ViewGroup parent) {
        View view = LayoutInflater.from(mActivity).inflate(
                R.layout.item_attend_type, parent, false);
        return view;
    }

    @Override
    public void fillValues(final int position, View convertView) {
        // Looked up by the fixed id directly, the same id getSwipeLayoutResourceId returns.
        final ZSwipeItem swipeItem = (ZSwipeItem) convertView.findViewById(R.id.swipe);
        TextView title = (TextView) convertView.findViewById(R.id.title);
        TextView location = (TextView) convertView.findViewById(R.id.location);
        CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.pressed);
        title.setText(mList.get(position).getTitle());
        checkBox.setChecked(mList.get(position).isType());
        // With three or more comma-separated parts only the third is shown: "a,b,c" shows "c".
        // Fewer parts show the whole location.
        if (mList.get(position).getLocation().split(",").length >= 3) {
            location.setText(mList.get(position).getLocation().split(",")[2]);
        } else {
            location.setText(mList.get(position).getLocation());
        }
        LinearLayout layout = (LinearLayout) convertView.findViewById(R.id.ll_settings_del);
        // An entry whose sid is "1" has its delete area hidden, so it cannot be deleted here.
        // Visibility is reset for every row because rows are recycled.
        if (mList.get(position).getSid().equals("1")) {
            layout.setVisibility(View.GONE);
        } else {
            layout.setVisibility(View.VISIBLE);
        }
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row is closed before the request starts, so it snaps shut even if the delete
                // later fails.
                swipeItem.close();
                deleteItem(mList.get(position).getSid(), position);
            }
        });

    }


    /**
     * Posts flag "7" with the entry's sid. The entry at the captured position is removed only on a
     * state of "ok", matched in any case. Any other state leaves the list unchanged without a
     * message, and a request failure shows a toast.
     */
    private void deleteItem(final String sid, final int position) {
        // The entry object is captured now and removed as an object later. If the list shifts
        // before the reply arrives, this entry is still the one removed, not whatever then sits at
        // position.
        final AttendSettingListBean item = mList.get(position);
        RequestParams params = new RequestParams();
        params.put("flag", "7");
        params.put("sid", sid);
        ((BaseActivity) mActivity).RequestPost_Host(
                "/app/attend/a/data.php", params, new RequestListener() {

                    @Override
                    public void onSuccess(Object responseObj) {
                        // The response is parsed as JSON, and only its "state" field is read.
                        String state = JSON.parseObject(responseObj.toString()).getString("state");
                        if (state.equalsIgnoreCase("ok")) {
                            mList.remove(item);
                            notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onFailure(Object reasonObj) {
                        ((BaseActivity) mActivity).ShowToast("删除失败");
                    }
                });
    }
}

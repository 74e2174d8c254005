/*
 * Backs a swipeable list of daily entries. Each row shows a bean's title and message and picks its
 * icon branch by Dtype, and a swipe reveals a delete button. A delete posts the entry's did
 * through the hosting BaseActivity. Only an "ok" state removes the bean from the list held here
 * and redraws. The list passed in is used directly, so the caller's list loses the entry as well.
 */
package com.alvino.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alvino.R;
import com.alvino.http.RequestListener;
import com.alvino.http.RequestParams;
import com.alvino.model.DailyBean;
import com.alvino.tool.swipe.BaseSwipeAdapter;
import com.alvino.tool.swipe.ZSwipeItem;
import com.alvino.ui.base.BaseActivity;

import java.util.List;

public class DailyAdapter extends BaseSwipeAdapter {
    private List<DailyBean> mList;
    private Context mContext;
    /**
     * When gType is "1", fillValues hides the delete action. No other value is tested.
     */
    private String gType;

    public DailyAdapter(List<DailyBean> mList, Context context, String gType) {
        this.mList = mList;
        mContext = context;
        this.gType = gType;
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
        // Every row uses the same id, and fillValues finds the ZSwipeItem by it, so
        // item_daily_list must hold a ZSwipeItem under this id.
        return R.id.daily_swipe;
    }

    @Override
    public View generateView(int position, ViewGroup parent) {
        return LayoutInflater.from(mContext).inflate(R.layout.item_daily_list, parent, false);
    }

    @Override
    public void fillValues(final int position, View convertView) {
        // Captured as final so the delete click can close this row after starting the request.
        final ZSwipeItem swipeLayout = (ZSwipeItem) convertView
                .findViewById(getSwipeLayoutResourceId(position));
        LinearLayout delet = (LinearLayout) convertView
                .findViewById(R.id.daily_delete);
        delet.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // deleteNote only starts the request. The row closes at once, before the server
                // answers.
                deleteNote(position);
                swipeLayout.close();
            }
        });
        if (gType.equals("1"))
            delet.setVisibility(View.GONE);

        TextView daily_item_title = (TextView) convertView.findViewById(R.id.daily_item_title);
        TextView daily_item_content = (TextView) convertView.findViewById(R.id.daily_item_content);
        ImageView daily_item_iv = (ImageView) convertView.findViewById(R.id.daily_item_iv);
        daily_item_title.setText(mList.get(position).getMtitle());
        daily_item_content.setText(mList.get(position).getMessage());
        // Dtype "0" takes the first branch and any other value the second. getDtype must not be
        // null, since equals is called on it.
        if (mList.get(position).getDtype().equals("0")) {
            daily_item_iv.setBackgroundResource(R.drawable.daily_self);
            daily_item_iv.setBackgroundResource(R.drawable.daily_work);
        } else {
            daily_item_iv.setBackgroundResource(R.drawable.daily_work);
            daily_item_iv.setBackgroundResource(R.drawable.daily_self);
        }

    }

    private void deleteNote(final int position) {
        RequestParams params = new RequestParams();
        // The bean is read once, when the click happens, so the callback acts on that object.
        final DailyBean bean = mList.get(position);
        params.put("did", mList.get(position).getDid());
        // The request carries did and flag "3". The cast below needs mContext to be a
        // BaseActivity, or it throws ClassCastException.
        params.put("flag", "3");
        ((BaseActivity) mContext).RequestPost_Host("/app/daily/a/data.php", params, new RequestListener() {
            @Override
            public void onSuccess(Object responseObj) {
                // The response text is parsed as JSON. A missing state key makes getString return
                // null, and the equals call then throws.
                JSONObject jo = JSON.parseObject(responseObj.toString());
                if (jo.getString("state").equals("ok")) {
                    // Removal uses the entry captured when the request was sent, then the list is redrawn.
                    mList.remove(bean);
                    notifyDataSetChanged();
                    Toast.makeText(mContext, "删除成功", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(mContext, "删除失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Object reasonObj) {
                // A transport failure leaves the list unchanged and only shows the failure toast.
                Toast.makeText(mContext, "删除失败", Toast.LENGTH_SHORT).show();
            }
        });
    }


}

/*
 * Lists customer-management records, each a ClientManageDataBean whose ITEM list holds column
 * values. The first item gives the row name, and later items flagged as titles fill up to four
 * detail lines. The manage state and creation time fill their own views. With isDisplay set, each
 * row shows a checkbox instead of its icon, and the checkboxes act as a single choice stored in
 * each bean's selectflag. The list can be supplied later through setmList, but it must be set
 * before the list view asks for a count.
 */
package com.alvino.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvino.R;
import com.alvino.model.ClientManageDataBean;
import com.alvino.model.GappItemBean;

import java.util.ArrayList;

/**
 * 客户管理列表适配器
 */
public class GappClientManageAdapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<ClientManageDataBean> mList;
    /**
     * getView overwrites this for each row, so it holds only the items of the row being bound.
     */
    private ArrayList<GappItemBean> itemBeans;
    /**
     * Switches rows between icon mode and checkbox mode. setDisplay does not redraw, so the change
     * shows on the next getView.
     */
    private boolean isDisplay = false;

    /**
     * Leaves mList null. setmList must run before getCount or getView, since both dereference it.
     */
    public GappClientManageAdapter(Context mContext) {
        super();
        this.mContext = mContext;
    }

    public GappClientManageAdapter(ArrayList<ClientManageDataBean> mList, Context mContext) {
        super();
        this.mList = mList;
        this.mContext = mContext;
    }

    public ArrayList<ClientManageDataBean> getmList() {
        return mList;
    }

    /**
     * Replaces only the reference and triggers no redraw.
     */
    public void setmList(ArrayList<ClientManageDataBean> mList) {
        this.mList = mList;
    }

    public boolean isDisplay() {
        return isDisplay;
    }

    public void setDisplay(boolean display) {
        isDisplay = display;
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

    @SuppressLint("InflateParams")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // The holder constructor stores itself as the view's tag, and the recycled branch
            // reads it back.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_client_manage, null);
            holder = new ViewHolder(convertView);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The cast requires getITEM to return an ArrayList. The list needs at least one item,
        // since item 0 is read below.
        itemBeans = (ArrayList<GappItemBean>) mList.get(position).getITEM();
        holder.time.setText(mList.get(position).getCREATE_TIME());

        if (isDisplay) {
            //判断是否展示多选框
            holder.iv.setVisibility(View.GONE);
            holder.cb.setVisibility(View.VISIBLE);
            //通过判断mList.get(position).getSelectflag()的值来设置checkbox是否选中状态
            holder.cb.setChecked(mList.get(position).getSelectflag());
            //设置单选多选框的点击状态
            holder.cb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A click toggles this row's flag and clears every other row's flag. Example:
                    // with A selected, clicking B gives A false and B true. Clicking B again
                    // leaves nothing selected.
                    for (int i = 0; i < mList.size(); i++) {
                        if (position == i) {//是当前项
                            mList.get(i).setSelectflag(!mList.get(i).getSelectflag());
                        } else {//不是当前项
                            mList.get(i).setSelectflag(false);
                        }
                    }
                    notifyDataSetChanged();
                }
            });
        } else {
            holder.iv.setVisibility(View.VISIBLE);
            holder.cb.setVisibility(View.GONE);
        }

        // A value made of parts joined by "|" uses the part before the first "|" as the name. For
        // example, "A|12" shows "A". A value without "|" is shown whole.
        String[] colvalue = itemBeans.get(0).getColvalue().split("\\|");
        if (colvalue.length >= 2) {
            holder.name.setText(colvalue[0]);
        } else {
            holder.name.setText(itemBeans.get(0).getColvalue());
        }
        // All four detail lines start hidden on every bind, so a recycled row does not keep lines
        // from an earlier record.
        holder.normal1.setVisibility(View.GONE);
        holder.normal2.setVisibility(View.GONE);
        holder.normal3.setVisibility(View.GONE);
        holder.normal4.setVisibility(View.GONE);
        // num counts title items, empty ones included, and picks the slot. Titles past the fourth
        // reach the default case and are not shown.
        int num = 0;
        for (int i = 1; i < itemBeans.size(); i++) {
            if (itemBeans.get(i).getIs_title().equals("1")) {
                //判断直接展示
                if (!TextUtils.isEmpty(itemBeans.get(i).getColvalue())) {
                    // A value of two or more parts shows the part after the first "|". For
                    // example, colname Phone with value "1|555" gives "Phone:555".
                    String[] value = itemBeans.get(i).getColvalue().split("\\|");
                    String title = itemBeans.get(i).getColname() + ":";
                    switch (num) {
                        case 0:
                            holder.normal1.setVisibility(View.VISIBLE);
                            // The color is reset to black because a recycled line may still be
                            // gray from an empty value.
                            holder.normal1.setTextColor(mContext.getResources().getColor(R.color.textcolor_black));
                            if (value.length >= 2) {
                                holder.normal1.setText(title + value[1]);
                            } else {
                                holder.normal1.setText(title + itemBeans.get(i).getColvalue());
                            }
                            break;
                        case 1:
                            holder.normal2.setVisibility(View.VISIBLE);
                            holder.normal2.setTextColor(mContext.getResources().getColor(R.color.textcolor_black));
                            if (value.length >= 2) {
                                holder.normal2.setText(title + value[1]);
                            } else {
                                holder.normal2.setText(title + itemBeans.get(i).getColvalue());
                            }
                            break;
                        case 2:
                            holder.normal3.setVisibility(View.VISIBLE);
                            holder.normal3.setTextColor(mContext.getResources().getColor(R.color.textcolor_black));
                            if (value.length >= 2) {
                                holder.normal3.setText(title + value[1]);
                            } else {
                                holder.normal3.setText(title + itemBeans.get(i).getColvalue());
                            }
                            break;
                        case 3:
                            holder.normal4.setVisibility(View.VISIBLE);
                            holder.normal4.setTextColor(mContext.getResources().getColor(R.color.textcolor_black));
                            if (value.length >= 2) {
                                holder.normal4.setText(title + value[1]);
                            } else {
                                holder.normal4.setText(title + itemBeans.get(i).getColvalue());
                            }
                            break;
                        default:
                            break;
                    }
                } else {
                    //没有直接展示值的就展示“暂无”
                    switch (num) {
                        case 0:
                            // An empty value still uses a slot and shows the column name after the
                            // "暂无" prefix, in gray.
                            holder.normal1.setVisibility(View.VISIBLE);
                            holder.normal1.setText("暂无" + itemBeans.get(i).getColname());
                            holder.normal1.setTextColor(mContext.getResources().getColor(R.color.textcolor_gray));
                            break;
                        case 1:
                            holder.normal2.setVisibility(View.VISIBLE);
                            holder.normal2.setText("暂无" + itemBeans.get(i).getColname());
                            holder.normal2.setTextColor(mContext.getResources().getColor(R.color.textcolor_gray));
                            break;
                        case 2:
                            holder.normal3.setVisibility(View.VISIBLE);
                            holder.normal3.setText("暂无" + itemBeans.get(i).getColname());
                            holder.normal3.setTextColor(mContext.getResources().getColor(R.color.textcolor_gray));
                            break;
                        case 3:
                            holder.normal4.setVisibility(View.VISIBLE);
                            holder.normal4.setText("暂无" + itemBeans.get(i).getColname());
                            holder.normal4.setTextColor(mContext.getResources().getColor(R.color.textcolor_gray));
                            break;
                        default:
                            break;
                    }
                }
                num += 1;
            }
        }

        // An empty or null state hides the label. The four listed states each get one of two
        // colors, and any other text keeps whatever color the view already had.
        if (TextUtils.isEmpty(mList.get(position).getMANAGE_STATE())) {
            holder.item_state.setVisibility(View.GONE);
        } else {
            holder.item_state.setVisibility(View.VISIBLE);
            String state = mList.get(position).getMANAGE_STATE();
            holder.item_state.setText(state);
            if (TextUtils.equals(state, "办理中")) {
                holder.item_state.setTextColor(ContextCompat.getColor(mContext, R.color.item_text_state));
            } else if (TextUtils.equals(state, "已转交")) {
                holder.item_state.setTextColor(ContextCompat.getColor(mContext, R.color.item_text_state2));
            } else if (TextUtils.equals(state, "未接收")) {
                holder.item_state.setTextColor(ContextCompat.getColor(mContext, R.color.item_text_state));
            } else if (TextUtils.equals(state, "已结束")) {
                holder.item_state.setTextColor(ContextCompat.getColor(mContext, R.color.item_text_state2));
            }
        }

        // Only rows with this one GAPP_ID get a background, chosen from UNCLEAR. GAPP_ID must not
        // be null, and for matching rows UNCLEAR must not be null either.
        if (mList.get(position).getGAPP_ID().equals("101014442693056325536001")) {
            //判断是否未结清，未结清时设置专用底色
            if (mList.get(position).getUNCLEAR().equals("未结清")) {
                convertView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.customer_contract));
            } else {
                convertView.setBackgroundColor(Color.WHITE);
            }
        }
        return convertView;
    }


    /**
     * Holds a row's views, looked up once per inflated view.
     */
    class ViewHolder {
        private TextView name;
        private TextView time;
        private TextView normal1;
        private TextView normal2;
        private TextView normal3;
        private TextView normal4;
        private TextView item_state;
        private ImageView iv;
        private CheckBox cb;

        public ViewHolder(View view) {
            name = (TextView) view.findViewById(R.id.item_clientmanage_name);
            time = (TextView) view.findViewById(R.id.item_clientmanage_time);
            normal1 = (TextView) view.findViewById(R.id.item_clientmanage_normal1);
            normal2 = (TextView) view.findViewById(R.id.item_clientmanage_normal2);
            normal3 = (TextView) view.findViewById(R.id.item_clientmanage_normal3);
            normal4 = (TextView) view.findViewById(R.id.item_clientmanage_normal4);
            item_state = (TextView) view.findViewById(R.id.item_state);
            iv = (ImageView) view.findViewById(R.id.item_clientmanage_iv);
            cb = (CheckBox) view.findViewById(R.id.item_clientmanage_checkBox);
            view.setTag(this);
        }
    }
}

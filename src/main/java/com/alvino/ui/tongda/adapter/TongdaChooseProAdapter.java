/*
 * Shows a list of selectable people, each row with a checkbox, name, role and department taken
 * from the beans in listUserBeans. The list is supplied through setListUserBeans after
 * construction and must be set before the adapter is attached, since getCount and getItem read it
 * with no null check. Rows are recycled through a ViewHolder kept in the view's tag.
 */
package com.alvino.ui.tongda.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.alvino.R;
import com.alvino.ui.tongda.bean.TongdaMailChoosePeoBean;

import java.util.List;

public class TongdaChooseProAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private List<TongdaMailChoosePeoBean> listUserBeans;

    public TongdaChooseProAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
    }

    /**
     * Stores the list by reference without notifying, so an attached list view redraws only after
     * notifyDataSetChanged is called.
     */
    public void setListUserBeans(List<TongdaMailChoosePeoBean> listUserBeans) {
        this.listUserBeans = listUserBeans;
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids, so an id stops matching its bean after the list changes.
        return position;
    }

    @Override
    public Object getItem(int position) {
        return listUserBeans.get(position);
    }

    @Override
    public int getCount() {
        return listUserBeans.size();
    }

    /**
     * Every bind rewrites all four controls, the checkbox included, so a recycled row never keeps
     * the previous person's state; no click listener is attached here, so the box shows the bean's
     * ischecked value as it was at bind time.
     */
    @Override
    public View getView(int position, View view, ViewGroup parent) {

        // 声明一个ViewHolder用于缓存条目中的控件
        ViewHolder holder;
        // 判断view是否为空
        if (view == null) {
            // 如果为空,将item_choose_list的xml文件转化为View
            view = mInflater.inflate(R.layout.item_choose_list, parent, false);

            // 并且实例化我们的ViewHolder
            holder = new ViewHolder();
            // 获取到checkBox;
            holder.checkBox = (CheckBox) view
                    .findViewById(R.id.cb_chitem_checkBox1);
            // 通过定义的ViewHolder获取TextView1
            holder.textView1 = (TextView) view
                    .findViewById(R.id.tv_chitem_textView1);
            // 通过定义的ViewHolder获取TextView2
            holder.textView2 = (TextView) view
                    .findViewById(R.id.tv_chitem_textView2);
            // The department field is found by the tv_chitem_textView5 id, so a change to that id
            // in item_choose_list has to be made here as well.
            holder.textView3 = (TextView) view
                    .findViewById(R.id.tv_chitem_textView5);
            // 将holder作为一个标记放入view中
            view.setTag(holder);
        } else {
            // 从view中获取到我们的ViewHolder
            holder = (ViewHolder) view.getTag();
        }
        // 然后将用户数据放入ViewHolder中
        TongdaMailChoosePeoBean userBean = listUserBeans.get(position);
        // 绑定我们的用户名
        holder.textView1.setText(userBean.getUser_name());
        // 绑定用户角色
        holder.textView2.setText(userBean.getUser_priv_name());
        // 部门
        holder.textView3.setText(userBean.getDept_name());
        // 已选中的状态
        holder.checkBox.setChecked(userBean.isIschecked());

        // 最后将整个view(每一个条目)返回
        return view;
    }

    class ViewHolder {
        // 用户名
        TextView textView1;
        // 用户角色
        TextView textView2;
        // 部门
        TextView textView3;
        // 用户是否选中
        CheckBox checkBox;
    }


}

/*
 * Renders rows of a department tree for TreeListViewAdapter, which hands in each row's Node and
 * position and owns the inflater. Each node's name object is a DeptBean, and its name fills the
 * row. Taps on either of two text views go to the UserInterface callback with the tapped view's id
 * and the department's did, so the receiver can tell the two actions apart. Row views are recycled
 * through a ViewHolder kept in the view tag.
 */
package com.alvino.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alvino.R;
import com.alvino.inferface.UserInterface;
import com.alvino.model.DeptBean;
import com.alvino.tool.tree.Node;
import com.alvino.tool.tree.TreeListViewAdapter;

import java.util.List;

/**
 * 部门树形结构Adapter，实现部门选项点击事件
 */
public class DeptAdapter<T> extends TreeListViewAdapter<T> {
    /**
     * Receives both row actions. It is set at construction and never replaced.
     */
    private UserInterface click;

    public DeptAdapter(ListView tree, Context context, List<T> datas,
                       int defaultExpandLevel, UserInterface click) throws IllegalArgumentException, IllegalAccessException {
        // The data list and defaultExpandLevel go straight to the tree base class.
        super(tree, context, datas, defaultExpandLevel);
        this.click = click;
    }

    @Override
    public View getConvertView(Node node, int position, View convertView,
                               ViewGroup parent) {
        ViewHolder holder;
        // Views are inflated and looked up only for new rows. Recycled rows reuse the holder
        // stored as the tag here.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_dept_list, parent,
                    false);
            holder.icon = (ImageView) convertView
                    .findViewById(R.id.iv_dept_icon);
            holder.pname = (TextView) convertView
                    .findViewById(R.id.tv_dept_pname);
            holder.tv1 = (TextView) convertView.findViewById(R.id.id_dept_tv1);
            holder.tv2 = (TextView) convertView.findViewById(R.id.id_dept_tv2);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The node's name holds the DeptBean itself, not a string. Any other type throws
        // ClassCastException.
        final DeptBean deptBean = (DeptBean) node.getName();

        holder.pname.setText(deptBean.getDname());

        // Listeners are set again on every bind, so a recycled row reports the did of the bean it
        // now shows.
        holder.tv1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                click.onItemClick(arg0.getId(), deptBean.getDid());
            }
        });

        holder.tv2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                click.onItemClick(arg0.getId(), deptBean.getDid());
            }
        });

        // An icon of -1 means no icon. INVISIBLE still keeps the space, so the names stay aligned.
        if (node.getIcon() == -1) {
            holder.icon.setVisibility(View.INVISIBLE);
        } else {
            holder.icon.setVisibility(View.VISIBLE);
            holder.icon.setImageResource(node.getIcon());
        }
        return convertView;
    }

    private final class ViewHolder {
        ImageView icon;
        TextView tv1;
        TextView tv2;
        TextView pname;
    }

}

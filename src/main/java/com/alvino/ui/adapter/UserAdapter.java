/*
 * Renders an organisation tree where each node's name holds a DeptBean: entries without a uid draw
 * as department headers, entries with a uid draw as people. The tree structure, expansion and the
 * shared inflater and context come from TreeListViewAdapter, and this class only supplies the row
 * view. When showButton is set, each person row exposes an action whose taps are reported to the
 * UserInterface callback with the view id and the person's uid.
 */
package com.alvino.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alvino.R;
import com.alvino.inferface.UserInterface;
import com.alvino.model.DeptBean;
import com.alvino.tool.tree.Node;
import com.alvino.tool.tree.TreeListViewAdapter;
import com.alvino.tool.view.CircleImageView;
import com.alvino.utils.UtilsTool;

import java.util.List;

public class UserAdapter<T> extends TreeListViewAdapter<T> {
    private Boolean showButton;
    private UserInterface click;

    /**
     * Passes the tree, data and starting expand level to TreeListViewAdapter and propagates the
     * exceptions its constructor declares.
     */
    public UserAdapter(ListView mTree, Context context, List<T> datas,
                       int defaultExpandLevel, Boolean showButton, UserInterface click)
            throws IllegalArgumentException, IllegalAccessException {
        super(mTree, context, datas, defaultExpandLevel);
        this.showButton = showButton;
        this.click = click;
    }

    @Override
    public View getConvertView(Node node, int position, View convertView, ViewGroup parent) {
        UserAdapter<T>.ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_list_circl, parent, false);
            holder.layout1 = (LinearLayout) convertView.findViewById(R.id.ll_treenode_linear);
            holder.layout2 = (LinearLayout) convertView.findViewById(R.id.ll_treenode_linear2);
            holder.icon = (ImageView) convertView.findViewById(R.id.iv_treenode_icon);
            holder.pname = (TextView) convertView.findViewById(R.id.tv_treenode_pname);
            holder.avatar = (CircleImageView) convertView.findViewById(R.id.id_treenode_avatar);
            holder.label = (TextView) convertView.findViewById(R.id.id_treenode_label);
            holder.tv1 = (TextView) convertView.findViewById(R.id.id_treenode_tv1);
            holder.tv2 = (TextView) convertView.findViewById(R.id.id_treenode_tv2);
            convertView.setTag(holder);
        } else {
            holder = (UserAdapter<T>.ViewHolder) convertView.getTag();
        }

        // Every node is expected to carry a DeptBean as its name; a null uid is what marks a
        // department rather than a person.
        final DeptBean deptBean = (DeptBean) node.getName();
        if (deptBean.getUid() == null) {
            holder.layout1.setVisibility(View.VISIBLE);
            holder.layout2.setVisibility(View.GONE);
            holder.pname.setText(deptBean.getDname());
            // An icon of -1 means the node has no icon; INVISIBLE keeps its space so department
            // names stay aligned.
            if (node.getIcon() == -1) {
                holder.icon.setVisibility(View.INVISIBLE);
            } else {
                holder.icon.setVisibility(View.VISIBLE);
                holder.icon.setImageResource(node.getIcon());
            }
        } else {
            holder.layout1.setVisibility(View.GONE);
            holder.layout2.setVisibility(View.VISIBLE);
            holder.label.setText(deptBean.getDname());
            // A missing active flag counts as active; only a value other than "1" turns the name
            // red.
            if (deptBean.getActive() == null || deptBean.getActive().equals("1")) {
                holder.label.setTextColor(Color.BLACK);
            } else {
                holder.label.setTextColor(Color.RED);
            }
            UtilsTool.imageload_Circle(mContext, holder.avatar, deptBean.getAvatar());
            // The action views are only made visible here and never hidden, so showButton is
            // expected to stay the same for the adapter's life.
            if (showButton) {
                // The id of tv2 is passed to the callback, so a listener can tell this action
                // apart from other click sources it receives.
                final int viewId = holder.tv2.getId();
                holder.tv1.setVisibility(View.VISIBLE);
                holder.tv2.setVisibility(View.VISIBLE);
                holder.tv2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        click.onItemClick(viewId, deptBean.getUid());
                    }
                });
            }
        }
        return convertView;
    }

    private final class ViewHolder {
        LinearLayout layout1;
        LinearLayout layout2;
        CircleImageView avatar;
        ImageView icon;
        TextView pname, label, tv1, tv2;
    }

}

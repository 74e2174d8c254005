/*
 * Renders an organisation tree through TreeListViewAdapter, which supplies the Node for each
 * visible position along with the inflater and context. Each node's getName() holds a DeptBean. A
 * null uid makes a department row with its name and expand icon, and any other uid makes a member
 * row with an avatar and a label. The member label turns red when active is set to anything other
 * than "1".
 */
package com.alvino.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alvino.R;
import com.alvino.model.DeptBean;
import com.alvino.tool.tree.Node;
import com.alvino.tool.tree.TreeListViewAdapter;
import com.alvino.tool.view.CircleImageView;
import com.alvino.utils.UtilsTool;

import java.util.List;

/**
 * 组织架构的adapter
 */
@SuppressLint("ResourceAsColor")
public class Comm_FrameAdapter<T> extends TreeListViewAdapter<T> {
	/**
	 * The declared exceptions come from the superclass constructor and are passed on to the caller
	 * unchanged.
	 */
	public Comm_FrameAdapter(ListView tree, Context context, List<T> datas, int defaultExpandLevel) throws IllegalArgumentException, IllegalAccessException {
		super(tree, context, datas, defaultExpandLevel);
	}

	@Override
	public View getConvertView(Node node, int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_list_circl, parent, false);

			holder.layout1 = (LinearLayout) convertView.findViewById(R.id.ll_treenode_linear);
			holder.layout2 = (LinearLayout) convertView.findViewById(R.id.ll_treenode_linear2);
			holder.icon = (ImageView) convertView.findViewById(R.id.iv_treenode_icon);
			holder.pname = (TextView) convertView.findViewById(R.id.tv_treenode_pname);
			holder.avatar = (CircleImageView) convertView.findViewById(R.id.id_treenode_avatar);
			holder.label = (TextView) convertView.findViewById(R.id.id_treenode_label);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The cast assumes each node's name object is a DeptBean; anything else throws
		// ClassCastException.
		if (((DeptBean) node.getName()).getUid() == null) {
			holder.layout1.setVisibility(View.VISIBLE);
			holder.layout2.setVisibility(View.GONE);
			holder.pname.setText(((DeptBean) node.getName()).getDname());
			if (node.getIcon() == -1) {
				// An icon value of -1 means no icon. INVISIBLE rather than GONE keeps the icon's
				// space, so the department name does not shift left.
				holder.icon.setVisibility(View.INVISIBLE);
			} else {
				holder.icon.setVisibility(View.VISIBLE);
				holder.icon.setImageResource(node.getIcon());
			}
		} else {
			holder.layout1.setVisibility(View.GONE);
			holder.layout2.setVisibility(View.VISIBLE);

			holder.label.setText((((DeptBean) node.getName())).getDname());
			// A null active counts as active. "1" or null gives black text, and any other value,
			// such as "0", gives red.
			if (((DeptBean) node.getName()).getActive() != null && !((DeptBean) node.getName()).getActive().equals("1")) {
				holder.label.setTextColor(Color.RED);
			} else {
				holder.label.setTextColor(Color.BLACK);
			}
			// The avatar is loaded on every bind of a member row, and the text colour is set in
			// both branches, so reused rows carry no stale state.
			UtilsTool.imageload_Circle(mContext, holder.avatar, ((DeptBean) node.getName()).getAvatar());
		}

		return convertView;
	}

	private final class ViewHolder {
		ImageView icon;
		TextView label;
		TextView pname;
		CircleImageView avatar;
		LinearLayout layout1, layout2;
	}
}

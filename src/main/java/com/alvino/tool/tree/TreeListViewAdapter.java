/*
 * Turns annotated data objects into a tree and shows its visible part in a list. The constructor
 * reads the id, parent id and label of each object by reflection, then links each node to the
 * nodes whose parent id equals its id. It flattens the tree in pre-order from each root, setting
 * depth and the default expanded state, and filters the visible nodes. The list's item-click
 * listener toggles a node, filters again and refreshes. Subclasses build each row in
 * getConvertView, and getView indents it by level.
 */
package com.alvino.tool.tree;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * 类描述：树形列表适配器。数据按注解生成节点，点击有下级的节点展开或收起
 */
public abstract class TreeListViewAdapter<T> extends BaseAdapter {
    protected Context mContext;
    protected LayoutInflater mInflater;
    /**
     * 全部节点（按树的先序排列）
     */
    private final List<Node> mAllNodes = new ArrayList<>();
    /**
     * 当前显示的节点
     */
    private final List<Node> mNodes = new ArrayList<>();
    private OnTreeNodeClickListener onTreeNodeClickListener;

    public interface OnTreeNodeClickListener {
        void onClick(Node node, int position);
    }

    public void setOnTreeNodeClickListener(OnTreeNodeClickListener onTreeNodeClickListener) {
        this.onTreeNodeClickListener = onTreeNodeClickListener;
    }

    /**
     * @param defaultExpandLevel 层级小于此值的节点默认展开
     */
    public TreeListViewAdapter(ListView mTree, Context context, List<T> datas,
                               int defaultExpandLevel) throws IllegalArgumentException, IllegalAccessException {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        List<Node> nodes = new ArrayList<>();
        // The order of datas sets the order of the roots and of the siblings.
        for (T t : datas) {
            nodes.add(toNode(t));
        }
        for (Node n : nodes) {
            for (Node m : nodes) {
                // With duplicate ids, a node joins the children of each match, and its parent is
                // the last match in list order.
                if (m.pId == n.id) {
                    n.children.add(m);
                    m.parent = n;
                }
            }
        }
        for (Node n : nodes) {
            // A node whose pId matches no id, such as 0 when no node has id 0, becomes a root at
            // level 0.
            if (n.parent == null) {
                addNode(n, 0, defaultExpandLevel);
            }
        }
        filterVisible();

        // Replaces any item-click listener already set on the list.
        mTree.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 列表尾等不是节点的条目不处理
                if (position >= mNodes.size()) {
                    return;
                }
                Node node = mNodes.get(position);
                if (!node.children.isEmpty()) {
                    // A leaf click leaves the tree unchanged but still reaches the listener.
                    node.expand = !node.expand;
                    filterVisible();
                    notifyDataSetChanged();
                }
                if (onTreeNodeClickListener != null) {
                    onTreeNodeClickListener.onClick(node, position);
                }
            }
        });
    }

    private Node toNode(T t) throws IllegalAccessException {
        int id = 0, pId = 0;
        Object label = null;
        // Reads only fields declared on the object's own class, not inherited ones; a missing id
        // or pId field leaves 0, and a missing label leaves null.
        for (Field field : t.getClass().getDeclaredFields()) {
            field.setAccessible(true);
            if (field.isAnnotationPresent(TreeNodeId.class)) {
                id = field.getInt(t);
            } else if (field.isAnnotationPresent(TreeNodePid.class)) {
                pId = field.getInt(t);
            } else if (field.isAnnotationPresent(TreeNodeLabel.class)) {
                label = field.get(t);
            }
        }
        return new Node(id, pId, label);
    }

    private void addNode(Node node, int level, int defaultExpandLevel) {
        node.level = level;
        // For example, a default level of 1 expands only the roots, so level-1 nodes show while
        // their children start hidden.
        node.expand = level < defaultExpandLevel;
        mAllNodes.add(node);
        for (Node child : node.children) {
            addNode(child, level + 1, defaultExpandLevel);
        }
    }

    private void filterVisible() {
        // Rebuilt in mAllNodes order, so the visible rows stay in pre-order.
        mNodes.clear();
        for (Node n : mAllNodes) {
            if (n.isVisible()) {
                mNodes.add(n);
            }
        }
    }

    @Override
    public int getCount() {
        return mNodes.size();
    }

    @Override
    public Object getItem(int position) {
        return mNodes.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Returns the position, not the node id, so ids shift when nodes expand or collapse.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Node node = mNodes.get(position);
        convertView = getConvertView(node, position, convertView, parent);
        // 按层级缩进
        convertView.setPadding(node.level * 30, 3, 3, 3);
        return convertView;
    }

    public abstract View getConvertView(Node node, int position, View convertView, ViewGroup parent);
}

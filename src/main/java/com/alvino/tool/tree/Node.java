/*
 * Holds one tree entry with its id, parent id and label, plus the parent link, children, depth and
 * expanded flag that the tree adapter in this package fills in.
 */
package com.alvino.tool.tree;

import com.alvino.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 类描述：树的节点，由带@TreeNodeId/@TreeNodePid/@TreeNodeLabel注解的数据生成
 */
public class Node {
    final int id;
    final int pId;
    private final Object name;
    Node parent;
    final List<Node> children = new ArrayList<>();
    int level;
    boolean expand;

    Node(int id, int pId, Object name) {
        this.id = id;
        this.pId = pId;
        this.name = name;
    }

    /**
     * @TreeNodeLabel字段的值
     */
    public Object getName() {
        return name;
    }

    /**
     * 展开/收起图标，叶子节点为-1
     */
    public int getIcon() {
        // Nodes without children return -1 so callers can show no icon.
        if (children.isEmpty()) {
            return -1;
        }
        return expand ? R.drawable.icon_arrow_down : R.drawable.icon_arrow_right;
    }

    /**
     * 所有上级都展开时可见
     */
    boolean isVisible() {
        // Walks up the parent chain: a root is always visible, and any collapsed ancestor hides
        // the node.
        return parent == null || (parent.expand && parent.isVisible());
    }
}

/*
 * Set once through the constructor, with no setters, holding two ints and a DeptBean. Only the
 * DeptBean has a getter. Each field carries one of the tree annotations imported above.
 */
package com.alvino.model;

import com.alvino.tool.tree.TreeNodeId;
import com.alvino.tool.tree.TreeNodeLabel;
import com.alvino.tool.tree.TreeNodePid;

public class UserDept2Bean {
	@TreeNodeId
	private int id;
	@TreeNodePid
	private int pId;
	@TreeNodeLabel
	private DeptBean name;

	public UserDept2Bean(int id, int pId, DeptBean name) {
		this.id = id;
		this.pId = pId;
		this.name = name;
	}

	public DeptBean getName() {
		return name;
	}
}

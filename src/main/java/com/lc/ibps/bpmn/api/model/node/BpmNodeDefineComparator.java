package com.lc.ibps.bpmn.api.model.node;

import com.lc.ibps.bpmn.api.constant.NodeType;

import java.util.Comparator;

/**
 * 节点排序：开始节点在前，结束节点在后，其余按节点ID排序。
 */
public class BpmNodeDefineComparator implements Comparator<IBpmNodeDefine> {

	/**
	 * Compares the rank first, and compares IDs only when both nodes share a rank.
	 */
	@Override
	public int compare(IBpmNodeDefine o1, IBpmNodeDefine o2) {
		// For example, a START node against a task node compares rank 0 with rank 1, giving a
		// negative result, so START sorts first.
		int rank = Integer.compare(rank(o1), rank(o2));
		if (rank != 0) {
			return rank;
		}
		// A null ID is compared as "", so it sorts before every non-empty ID of the same rank.
		String id1 = o1.getNodeId() == null ? "" : o1.getNodeId();
		String id2 = o2.getNodeId() == null ? "" : o2.getNodeId();
		return id1.compareTo(id2);
	}

	private static int rank(IBpmNodeDefine node) {
		if (NodeType.START.equals(node.getType())) {
			return 0;
		}
		if (NodeType.END.equals(node.getType())) {
			return 2;
		}
		return 1;
	}
}

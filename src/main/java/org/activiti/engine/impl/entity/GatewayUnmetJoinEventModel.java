package org.activiti.engine.impl.entity;

import org.activiti.engine.impl.pvm.PvmActivity;

/**
 * A joining gateway reached by a branch while others are still on their way; the members are those
 * of {@link GatewayMetJoinEventModel}.
 */
public class GatewayUnmetJoinEventModel {
	/**
	 * Carries no execution, unlike GatewayMetJoinEventModel: only the node, flag and type key.
	 */
	public PvmActivity activity;
	public String flag;
	public String noteType;
}

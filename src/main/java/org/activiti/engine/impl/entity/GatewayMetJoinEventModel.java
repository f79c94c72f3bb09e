package org.activiti.engine.impl.entity;

import org.activiti.engine.impl.pvm.PvmActivity;
import org.activiti.engine.impl.pvm.delegate.ActivityExecution;

/**
 * A joining gateway passed by the engine, or (flag "ParallelMultiInstanceEnd") a parallel
 * multi-instance node whose instances all ended: the execution going on, the gateway or node, and
 * the node type key the platform records for it.
 */
public class GatewayMetJoinEventModel {
	public ActivityExecution activityExecution;
	public PvmActivity activity;
	public String flag;
	/**
	 * noteType is the node type key; listeners read these public fields directly, since there are
	 * no accessors.
	 */
	public String noteType;
}

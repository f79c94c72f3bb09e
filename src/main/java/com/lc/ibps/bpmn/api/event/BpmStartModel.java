package com.lc.ibps.bpmn.api.event;

import com.lc.ibps.bpmn.api.cmd.ActionCmd;
import com.lc.ibps.bpmn.api.constant.AopType;
import com.lc.ibps.bpmn.api.model.inst.IBpmProcInst;

/**
 * Source of a BpmStartEvent: the instance being started, the start command, and whether the
 * engine instance is not created yet (PREV) or is (POST).
 */
public class BpmStartModel {
	private final IBpmProcInst procInst;
	private final ActionCmd cmd;
	private final AopType aopType;

	/**
	 * The same command is passed to listeners, so they can add transit variables to it.
	 */
	public BpmStartModel(IBpmProcInst procInst, ActionCmd cmd, AopType aopType) {
		this.procInst = procInst;
		this.cmd = cmd;
		this.aopType = aopType;
	}

	public IBpmProcInst getProcInst() {
		return procInst;
	}

	public ActionCmd getCmd() {
		return cmd;
	}

	public AopType getAopType() {
		return aopType;
	}
}

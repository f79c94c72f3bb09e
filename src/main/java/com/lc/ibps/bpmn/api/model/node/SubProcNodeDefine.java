/*
 * Describes an embedded subprocess node. The constructor fixes the node type, and the node holds
 * the subprocess's own definition plus the two multi-instance switches from IMultiInstanceDefine.
 * Both switches are false until set.
 */
package com.lc.ibps.bpmn.api.model.node;

import com.lc.ibps.bpmn.api.constant.NodeType;
import com.lc.ibps.bpmn.api.model.define.IBpmProcDefine;
import com.lc.ibps.bpmn.api.model.define.IBpmProcExtendDefine;

/**
 * 内嵌子流程节点定义，持有子流程自身的流程定义。
 */
public class SubProcNodeDefine extends BaseNodeDefine implements IMultiInstanceDefine {
	private IBpmProcDefine<IBpmProcExtendDefine> bpmChildProcDefine;
	private boolean supportMuliInstance;
	private boolean parallel;

	public SubProcNodeDefine() {
		setType(NodeType.SUBPROCESS);
	}

	public IBpmProcDefine<IBpmProcExtendDefine> getBpmChildProcDefine() {
		return bpmChildProcDefine;
	}

	/**
	 * Accepts a definition of any extension subtype and stores it under the base type. Generics
	 * are erased, so this unchecked cast never fails at runtime, and the getter returns the same
	 * object that was passed in.
	 */
	@SuppressWarnings("unchecked")
	public void setBpmChildProcDefine(IBpmProcDefine<? extends IBpmProcExtendDefine> bpmChildProcDefine) {
		this.bpmChildProcDefine = (IBpmProcDefine<IBpmProcExtendDefine>) bpmChildProcDefine;
	}

	@Override
	public boolean supportMuliInstance() {
		return supportMuliInstance;
	}

	@Override
	public void setSupportMuliInstance(boolean supportMuliInstance) {
		this.supportMuliInstance = supportMuliInstance;
	}

	@Override
	public boolean isParallel() {
		return parallel;
	}

	@Override
	public void setParallel(boolean parallel) {
		this.parallel = parallel;
	}
}

/*
 * Holds the process-level settings read from a definition's XML, plus the parsed Definitions given
 * at construction, which cannot be replaced. Parsing code fills the rest through setters, and
 * readers get them back through getters. Per-node variables and plugin contexts are reached only
 * through lookups by node id or class. Apart from the attributes, every field stays null until it
 * is set.
 */
package com.lc.ibps.bpmn.model.define;

import com.lc.ibps.bpmn.api.model.define.BpmDefineAttributes;
import com.lc.ibps.bpmn.api.model.define.IBpmProcExtendDefine;
import com.lc.ibps.bpmn.api.model.define.IBpmVariableDefine;
import com.lc.ibps.bpmn.api.model.form.IForm;
import com.lc.ibps.bpmn.api.model.node.IExtForm;
import com.lc.ibps.bpmn.api.model.node.ProcBoDefine;
import com.lc.ibps.bpmn.api.model.node.ProcFormOpinion;
import com.lc.ibps.bpmn.api.plugin.context.IBpmPluginContext;
import com.lc.ibps.bpmn.api.plugin.context.IProcInstAopPluginContext;
import com.lc.ibps.bpmn.core.xml.element.Definitions;

import java.util.List;
import java.util.Map;

/**
 * The process-level settings of a definition read from its XML: attributes, BO, forms, form
 * opinions, variables and plugins. It keeps the parsed XML for the node handlers.
 */
public class BpmProcExtendDefine implements IBpmProcExtendDefine {
	private Definitions definitions;
	/**
	 * Starts as an empty attribute set, so getExtendAttributes returns non-null unless
	 * setExtendProperties is given null.
	 */
	private BpmDefineAttributes extendAttributes = new BpmDefineAttributes();
	private ProcBoDefine boDefine;
	private IExtForm globalForm;
	private IForm instForm;
	private List<ProcFormOpinion> formOpinionList;
	private List<IBpmVariableDefine> varList;
	/**
	 * Variables per node id; read only through getVarList(nodeId).
	 */
	private Map<String, List<IBpmVariableDefine>> nodeVariableMap;
	/**
	 * Plugin contexts at process level, searched by class in getBpmPluginContext.
	 */
	private List<IBpmPluginContext> bpmPluginContextList;
	/**
	 * Set here but returned by no getter in this class.
	 */
	private List<IProcInstAopPluginContext> procInstAopPluginContextList;

	public BpmProcExtendDefine(Definitions definitions) {
		this.definitions = definitions;
	}

	public Definitions getDefinitions() {
		return definitions;
	}

	public BpmDefineAttributes getExtendAttributes() {
		return extendAttributes;
	}

	/** Sets the attributes that getExtendAttributes returns. */
	public void setExtendProperties(BpmDefineAttributes extendAttributes) {
		this.extendAttributes = extendAttributes;
	}

	public ProcBoDefine getBoDefine() {
		return boDefine;
	}

	public void setBoDefine(ProcBoDefine boDefine) {
		this.boDefine = boDefine;
	}

	public IExtForm getGlobalForm() {
		return globalForm;
	}

	public void setGlobalForm(IExtForm globalForm) {
		this.globalForm = globalForm;
	}

	public IForm getInstForm() {
		return instForm;
	}

	public void setInstForm(IForm instForm) {
		this.instForm = instForm;
	}

	public List<ProcFormOpinion> getFormOpinionList() {
		return formOpinionList;
	}

	public void setFormOpinionList(List<ProcFormOpinion> formOpinionList) {
		this.formOpinionList = formOpinionList;
	}

	/** The process-level variables. */
	public List<IBpmVariableDefine> getVarList() {
		return varList;
	}

	public void setVarList(List<IBpmVariableDefine> varList) {
		this.varList = varList;
	}

	/** The variables of one node; null when the node has none. */
	public List<IBpmVariableDefine> getVarList(String nodeId) {
		// Also returns null for a node id that has no entry.
		return nodeVariableMap == null ? null : nodeVariableMap.get(nodeId);
	}

	public void setNodeVariableMap(Map<String, List<IBpmVariableDefine>> nodeVariableMap) {
		this.nodeVariableMap = nodeVariableMap;
	}

	public void setBpmPluginContextList(List<IBpmPluginContext> bpmPluginContextList) {
		this.bpmPluginContextList = bpmPluginContextList;
	}

	/** The first process-level plugin context of the given class; null when there is none. */
	public IBpmPluginContext getBpmPluginContext(Class<? extends IBpmPluginContext> clazz) {
		// A null list means no plugins were set.
		if (bpmPluginContextList == null) {
			return null;
		}
		for (IBpmPluginContext context : bpmPluginContextList) {
			// isInstance also matches subclasses, so asking for a base class returns the first
			// context of any subtype in list order.
			if (clazz.isInstance(context)) {
				return context;
			}
		}
		return null;
	}

	public void setProcInstAopPluginContextList(List<IProcInstAopPluginContext> procInstAopPluginContextList) {
		this.procInstAopPluginContextList = procInstAopPluginContextList;
	}
}

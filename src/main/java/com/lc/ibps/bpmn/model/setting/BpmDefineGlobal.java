/*
 * Groups a definition's process-wide settings in a mutable bean: the bo definition, the global and
 * instance forms, form opinions, attributes, variables, a notify string and a plugin JSON string.
 * Each getter and setter only reads or assigns its field, with no defaults, checks or copying.
 */
package com.lc.ibps.bpmn.model.setting;

import com.lc.ibps.bpmn.api.model.define.IBpmVariableDefine;
import com.lc.ibps.bpmn.api.model.form.IForm;
import com.lc.ibps.bpmn.api.model.node.Attribute;
import com.lc.ibps.bpmn.api.model.node.IExtForm;
import com.lc.ibps.bpmn.api.model.node.ProcBoDefine;
import com.lc.ibps.bpmn.api.model.node.ProcFormOpinion;

import java.util.List;

public class BpmDefineGlobal {
	private String id;
	private ProcBoDefine bo;
	/**
	 * Typed as IExtForm, which adds prev and post handler strings, while instForm is a plain
	 * IForm.
	 */
	private IExtForm globalForm;
	private IForm instForm;
	/**
	 * This and the other list fields start null, not empty, so callers must null-check before
	 * iterating.
	 */
	private List<ProcFormOpinion> formOpinionList;
	private List<Attribute> attributes;
	private List<IBpmVariableDefine> variables;
	/**
	 * procNotify and pluginJson are kept as raw strings; nothing in this class parses or validates
	 * them.
	 */
	private String procNotify;
	private String pluginJson;
	
	public String getId() {
		return id;
	}
	
	public void setId(String id) {
		this.id = id;
	}
	
	public ProcBoDefine getBo() {
		return bo;
	}

	public void setBo(ProcBoDefine bo) {
		this.bo = bo;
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
	
	public List<Attribute> getAttributes() {
		return attributes;
	}
	
	public void setAttributes(List<Attribute> attributes) {
		this.attributes = attributes;
	}

	public List<IBpmVariableDefine> getVariables() {
		return variables;
	}

	public void setVariables(List<IBpmVariableDefine> variables) {
		this.variables = variables;
	}

	public String getProcNotify() {
		return procNotify;
	}

	public void setProcNotify(String procNotify) {
		this.procNotify = procNotify;
	}

	public String getPluginJson() {
		return pluginJson;
	}

	public void setPluginJson(String pluginJson) {
		this.pluginJson = pluginJson;
	}
}

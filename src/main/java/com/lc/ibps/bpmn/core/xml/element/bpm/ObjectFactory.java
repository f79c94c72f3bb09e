/*
 * Each create method returns a new, empty object and sets no field, so every value arrives only
 * through unmarshalling. Button, FormOpinion, Script, TransformRule and Variable have no create
 * method here; the context reaches them as the field types of the listed classes. A new bpm
 * element class with an XmlRootElement needs its own method here to be yielded as an object from
 * extensionElements.
 */
package com.lc.ibps.bpmn.core.xml.element.bpm;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * Makes the bpm:* elements known to the context, so that extensionElements yields them as objects.
 */
@XmlRegistry
public class ObjectFactory {

	public Attributes createAttributes() {
		return new Attributes();
	}

	public BoDefine createBoDefine() {
		return new BoDefine();
	}

	public Buttons createButtons() {
		return new Buttons();
	}

	public Form createForm() {
		return new Form();
	}

	public FormInitSetting createFormInitSetting() {
		return new FormInitSetting();
	}

	public FormOpinions createFormOpinions() {
		return new FormOpinions();
	}

	public GlobalForm createGlobalForm() {
		return new GlobalForm();
	}

	public InstForm createInstForm() {
		return new InstForm();
	}

	public Plugins createPlugins() {
		return new Plugins();
	}

	public SignSetting createSignSetting() {
		return new SignSetting();
	}

	public SubProcessForm createSubProcessForm() {
		return new SubProcessForm();
	}

	public SubTableRights createSubTableRights() {
		return new SubTableRights();
	}

	public TransformRules createTransformRules() {
		return new TransformRules();
	}

	public UserScripts createUserScripts() {
		return new UserScripts();
	}

	public Variables createVariables() {
		return new Variables();
	}
}

/*
 * Holds the bpm:formOpinion children; the list starts empty, so getFormOpinion never returns null.
 */
package com.lc.ibps.bpmn.core.xml.element.bpm;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlRootElement;

/**
 * &lt;bpm:formOpinions&gt;&lt;bpm:formOpinion name="" nodeId=""/&gt;...&lt;/bpm:formOpinions&gt;
 */
@XmlRootElement(name = "formOpinions")
public class FormOpinions {
	/**
	 * Unannotated, so field access binds each formOpinion child element to this list.
	 */
	protected List<FormOpinion> formOpinion = new ArrayList<FormOpinion>();

	public List<FormOpinion> getFormOpinion() {
		return formOpinion;
	}
}

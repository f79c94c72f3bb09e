/*
 * Read-only holder for a bpm:boDefine element: the package's field access lets the unmarshaller
 * fill each field straight from its attribute, and callers only read them through the getters.
 */
package com.lc.ibps.bpmn.core.xml.element.bpm;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * &lt;bpm:boDefine boSaveMode="" name="" isRequired="" key="" version=""/&gt;
 */
@XmlRootElement(name = "boDefine")
public class BoDefine {
	@XmlAttribute
	protected BoSaveMode boSaveMode;
	@XmlAttribute
	protected String name;
	@XmlAttribute
	protected boolean isRequired;
	@XmlAttribute
	protected String key;
	@XmlAttribute
	protected String version;

	public BoSaveMode getBoSaveMode() {
		return boSaveMode;
	}

	public String getName() {
		return name;
	}

	public boolean isIsRequired() {
		return isRequired;
	}

	public String getKey() {
		return key;
	}

	public String getVersion() {
		return version;
	}
}

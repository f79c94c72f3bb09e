package com.lc.ibps.bpmn.core.xml.element.bpm;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * &lt;bpm:signSetting&gt;: the vote rule of a sign node; found in extensionElements by its class.
 */
@XmlRootElement(name = "signSetting")
public class SignSetting {
	/**
	 * Plain strings, so the values are not checked when read.
	 */
	@XmlAttribute
	protected String decideType;
	@XmlAttribute
	protected String voteType;
	@XmlAttribute
	protected String followMode;
	/**
	 * Integer, not int, so an absent voteAmount stays null and can be told apart from zero.
	 */
	@XmlAttribute
	protected Integer voteAmount;

	public String getDecideType() {
		return decideType;
	}

	public String getVoteType() {
		return voteType;
	}

	public String getFollowMode() {
		return followMode;
	}

	public Integer getVoteAmount() {
		return voteAmount;
	}
}

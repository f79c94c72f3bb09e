/*
 * A serializable message template with four separate FreeMarker texts: subject, plain text, HTML
 * and WeChat content. Each text is set and read through plain accessors.
 */
package com.lc.ibps.api.common.template.model;

import java.io.Serializable;

/**
 * 消息模板：标题、纯文本、HTML及微信内容，均为FreeMarker模板。
 */
public class TemplateVo implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * The fields are protected, so subclasses can read and set them directly without the
	 * accessors.
	 */
	protected String subject;
	protected String plain;
	protected String html;
	protected String wechat;

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getPlain() {
		return plain;
	}

	public void setPlain(String plain) {
		this.plain = plain;
	}

	public String getHtml() {
		return html;
	}

	public void setHtml(String html) {
		this.html = html;
	}

	public String getWechat() {
		return wechat;
	}

	public void setWechat(String wechat) {
		this.wechat = wechat;
	}
}

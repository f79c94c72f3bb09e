/*
 * Adds two handler names to a form definition, one for before it and one for after it, both stored
 * as plain strings.
 */
package com.lc.ibps.bpmn.api.model.node;

import com.lc.ibps.bpmn.api.model.form.IForm;

/**
 * 扩展表单：表单加上前置、后置处理器。
 */
public interface IExtForm extends IForm {

	String getPrevHandler();

	void setPrevHandler(String prevHandler);

	String getPostHandler();

	void setPostHandler(String postHandler);
}

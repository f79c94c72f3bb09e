package com.lc.ibps.bpmn.model.form;

import com.lc.ibps.bpmn.api.model.node.IExtForm;

/**
 * 
 * <pre> 
 * 描述：扩展表单实现类
 * </pre>
 */
public class DefaultExtForm extends DefaultForm implements IExtForm {

	private static final long serialVersionUID = 1L;
	/**
	 * Handler strings are only stored as given; this class neither checks nor calls them.
	 */
	private String prevHandler;
	private String postHandler;
	/**
	 * @return the prevHandler
	 */
	@Override
	public String getPrevHandler() {
		return this.prevHandler;
	}
	/**
	 * @param prevHandler the prevHandler to set
	 */
	@Override
	public void setPrevHandler(String prevHandler) {
		this.prevHandler = prevHandler;
	}
	/**
	 * @return the postHandler
	 */
	@Override
	public String getPostHandler() {
		return this.postHandler;
	}
	/**
	 * @param postHandler the postHandler to set
	 */
	@Override
	public void setPostHandler(String postHandler) {
		this.postHandler = postHandler;
	}
	
}

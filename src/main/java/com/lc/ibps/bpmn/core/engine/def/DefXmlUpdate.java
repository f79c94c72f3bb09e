/*
 * Base for steps that copy parts of one BPMN XML tree into another. handleCommon finds an element
 * by XPath in the source, then replaces the element at the same path in the target with a copy of
 * it.
 */
package com.lc.ibps.bpmn.core.engine.def;

import com.lc.ibps.base.core.util.Dom4jUtil;

import org.dom4j.Document;
import org.dom4j.Element;

public abstract class DefXmlUpdate {
	
	/**
	 * 更新XML.
	 * 
	 * @param sourceNode 原XML根节点
	 * @param targetRootNode 要更新XML根节点
	 */
	abstract public void update(final Element sourceNode, final Element targetRootNode);

	/**
	 * 公共处理用
	 * @param sourceRootNode 原XML根节点
	 * @param targetRootNode 要更新XML根节点
	 * @param parentNodePath 目标中父节点路径
	 * @param currentNodePath 要替换的节点路径
	 */
	protected void handleCommon(Element sourceRootNode, Element targetRootNode, String parentNodePath, String currentNodePath) {
		Element currentNode = (Element) sourceRootNode.selectSingleNode(currentNodePath);
		// A source without the element leaves the target untouched.
		if (currentNode == null) {
			return;
		}
		// The copy is made by serializing and reparsing, so it has no link to the source tree.
		Element newCurrentNode = cloneNode(currentNode);
		// parentNodePath must resolve in the target, since the copy is added under it.
		Element parentTargetNode = (Element) targetRootNode.selectSingleNode(parentNodePath);
		Element oldCurrentNode = (Element) targetRootNode.selectSingleNode(currentNodePath);
		if(oldCurrentNode != null){
			parentTargetNode.remove(oldCurrentNode);
		}
		// The copy goes at the end of the parent's children, so a replaced element can move
		// position.
		parentTargetNode.add(newCurrentNode);
	}
	protected Element cloneNode(Element sourceNode) {
		String xml = sourceNode.asXML();
		Document document = Dom4jUtil.loadXml(xml);

		return document.getRootElement();
	}

}

/*
 * Merges selected parts of a source BPMN XML into a target XML. Both strings are parsed, each
 * registered DefXmlUpdate copies its part from the source root into the target root, and the
 * changed target is serialized.
 */
package com.lc.ibps.bpmn.core.engine.def;

import com.lc.ibps.base.core.util.Dom4jUtil;

import java.util.ArrayList;
import java.util.List;

import org.dom4j.Document;
import org.dom4j.Element;
import org.springframework.stereotype.Service;

@Service
public class DefXmlTransForm {

    /**
     * With the default empty list, transform only reparses and reserializes the target.
     */
    private List<DefXmlUpdate> xmlUpdateList = new ArrayList<DefXmlUpdate>();
    
    public void setXmlUpdateList(List<DefXmlUpdate> xmlUpdateList) {
    	this.xmlUpdateList = xmlUpdateList;
    }
    
    /**
     * 
     * @param sourceXml 原XML
     * @param targetXml 要更新XML
     * @return 更新后的XML
     */
    public String transform(String sourceXml, String targetXml) {
    	Document sourceDoc = Dom4jUtil.loadXml(sourceXml);
    	Document targetDoc = Dom4jUtil.loadXml(targetXml);

    	Element sourceRootNode = sourceDoc.getRootElement();
    	Element targetRootNode = targetDoc.getRootElement();
    	// Updates run in list order, and each sees the target as changed by the earlier ones.
    	for(DefXmlUpdate defXmlUpdate : xmlUpdateList) {
    		defXmlUpdate.update(sourceRootNode, targetRootNode);
    	}
    
        return targetRootNode.asXML();
    }
    
}

/*
 * Writes form-initialization items into the definition's start, user-task and sign-task nodes in a
 * single pass, using the stored XML. For each such node, the item built for that node's map entry
 * is placed under extensionElements/formInitSetting. Missing container elements are created first.
 * The whole document is then returned as one string, which updateXml stores.
 */
package com.lc.ibps.bpmn.core.engine.def.handler;

import com.jamesmurty.utils.XMLBuilder;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.core.util.Dom4jUtil;
import com.lc.ibps.bpmn.api.model.define.BpmFormInit;
import com.lc.ibps.bpmn.api.model.define.FieldInitSetting;
import com.lc.ibps.bpmn.api.model.define.FormInitItem;
import com.lc.ibps.bpmn.api.model.define.IBpmDefine;
import com.lc.ibps.bpmn.api.model.node.IBpmNodeDefine;
import com.lc.ibps.bpmn.utils.BpmDefineXmlUtil;

import java.util.List;
import java.util.Map;

import org.dom4j.Document;
import org.dom4j.Element;
import org.springframework.stereotype.Service;

/**
 * 表单xml处理器。
 * 
 */
@Service
public class FormInitBpmnNodeXmlHandler extends AbstractBpmnNodeXmlHandler<BpmFormInit> {

	public FormInitBpmnNodeXmlHandler() {
	}

	@Override
	protected String genNewXml(String procDefId, String nodeId, BpmFormInit bpmFormInit) {
		IBpmDefine bpmDefine = bpmDefineRepository.get(procDefId);
		String bpmXml = bpmDefine.getBpmnXml();

		// Only nodes kept by getNodeList are visited, so initialization data for other node types
		// is never written.
		List<IBpmNodeDefine> nodeList = this.getNodeList(procDefId);
		// The map is keyed by node id and looked up once per visited node.
		Map<String, FormInitItem> initMap = bpmFormInit.getFormInitItemMap();

		Document doc = Dom4jUtil.loadXml(bpmXml);
		Element root = doc.getRootElement();

		for (IBpmNodeDefine node : nodeList) {
			String curNodeId = node.getNodeId();
			// A node with no entry in the map still goes through the steps below, with empty item
			// content.
			String itemXml = "";
			if (initMap.containsKey(curNodeId)) {
				itemXml = this.buildFormInitItemXml(initMap.get(curNodeId));
			}
			 
			// Searches for an element of any name whose id matches. A node with no such element in
			// this document is skipped.
			Element element = BpmDefineXmlUtil.elementByID(root, "*", curNodeId);
			if (element == null) {
				continue;
			}
			
			// 是否有扩展属性标签extensionElements
			String extensionElementsName = "extensionElements";
			Element extensionElements = element.element(extensionElementsName);
			// extensionElements is created when absent, so the formInitSetting path below always
			// has a parent.
			if (extensionElements == null) {
				extensionElements = element.addElement(extensionElementsName);
			}
			
			// 是否有formInitSetting
			Element formInitSetting = extensionElements.element("formInitSetting");
			if (formInitSetting == null) {
				// An empty formInitSetting is parsed from text with its bpm namespace and
				// appended, so the XPath target exists.
				String setting = "<bpm:formInitSetting xmlns:bpm=\"http://www.bpmhome.cn/bpm\" />";
				extensionElements.add(Dom4jUtil.loadXml(setting).getRootElement());
			}
			// The first XPath names the formInitSetting container. The second picks the initItem
			// with this form's parentDefKey, e.g. node "UserTask1" and key "k" give
			// ".../initItem[parentDefKey='k']".
			BpmDefineXmlUtil.handleNewXmlDomByXPath(root, itemXml, "*[id='" + curNodeId + "']/extensionElements/formInitSetting", "*[id='" + curNodeId + "']/extensionElements/formInitSetting/initItem[parentDefKey='" + bpmFormInit.getParentDefKey() + "']");
		}
		// The whole document is returned, so changes to every node are saved together.
		return root.asXML();
	}

	@Override
	public String genNewXmlByBpmnXml(String bpmnXml, String nodeId, BpmFormInit data) {
		// Returns the XML unchanged, so a caller going through this method gets no
		// form-initialization change.
		return bpmnXml;
	}

	/**
	 * 组建表单的表单初始化的数据字符串如下。
	 *<pre>
	 * <bpm:initItem parentDefKey="formBoDefKey">
		<bpm:prevSetting>
			<bpm:fieldSetting fieldName="" fieldDesc="" boDefCode="" sourceType="">
				<bpm:setting></bpm:setting>
			</bpm:fieldSetting>
		</bpm:prevSetting>
		<bpm:saveSetting>
			<bpm:fieldSetting fieldName="" fieldDesc="" boDefCode="" sourceType="">
				<bpm:setting></bpm:setting>
			</bpm:fieldSetting>
		</bpm:saveSetting>
	</bpm:initItem>
	 *</pre>
	 * @param formInitItem
	 * @return
	 */
	private String buildFormInitItemXml(FormInitItem formInitItem) {
		List<FieldInitSetting> showFieldsSetting = formInitItem.getShowFieldsSetting();
		List<FieldInitSetting> saveFieldsSetting = formInitItem.getSaveFieldsSetting();

		// When both lists are empty, "" is returned and no initItem is built.
		if (BeanUtils.isEmpty(showFieldsSetting) && BeanUtils.isEmpty(saveFieldsSetting)) {
			return "";
		}

		try {
			XMLBuilder xmlBuilder = XMLBuilder.create("bpm:initItem");
			xmlBuilder.a("xmlns:bpm", "http://www.bpmhome.cn/bpm");
			xmlBuilder.a("parentDefKey", formInitItem.getParentDefKey());
			// <prevSetting>
			if (BeanUtils.isNotEmpty(showFieldsSetting)) {
				// Entries from showFieldsSetting are written under prevSetting.
				XMLBuilder prevSettingBuilder = xmlBuilder.e("bpm:prevSetting");
				int size = showFieldsSetting.size();
				for (int i = 0; i < size; i++) {
					FieldInitSetting fieldInitSetting = showFieldsSetting.get(i);
					// Each field gets its own fieldSetting carrying its attributes and its setting.
					XMLBuilder fieldBuilder = prevSettingBuilder.e("bpm:fieldSetting")
							.a("fieldName", fieldInitSetting.getFieldName())
							.a("fieldDesc", fieldInitSetting.getFieldDesc())//
							.a("boDefCode", fieldInitSetting.getBoDefCode())//
							.a("sourceType", fieldInitSetting.getSourceType());//
					// The setting text goes in as CDATA, so it is kept verbatim.
					fieldBuilder.e("bpm:setting").d(fieldInitSetting.getSetting());// 文本
				}
				// Moving back up to initItem makes saveSetting a sibling of prevSetting rather
				// than its child.
				xmlBuilder = prevSettingBuilder.up();
			}

			// <saveSetting>
			if (BeanUtils.isNotEmpty(saveFieldsSetting)) {
				XMLBuilder saveSettingBuilder = xmlBuilder.e("bpm:saveSetting");
				int size = saveFieldsSetting.size();
				for (int i = 0; i < size; i++) {
					FieldInitSetting fieldInitSetting = saveFieldsSetting.get(i);
					// Each field gets its own fieldSetting carrying its attributes and its setting.
					XMLBuilder fieldBuilder = saveSettingBuilder.e("bpm:fieldSetting")
							.a("fieldName", fieldInitSetting.getFieldName())
							.a("fieldDesc", fieldInitSetting.getFieldDesc())//
							.a("boDefCode", fieldInitSetting.getBoDefCode())//
							.a("sourceType", fieldInitSetting.getSourceType());//
					fieldBuilder.e("bpm:setting").d(fieldInitSetting.getSetting());// 文本
				}
				xmlBuilder = saveSettingBuilder;
			}
			return xmlBuilder.asString();
		} catch (Exception e) {
			// A builder failure is logged, and the method falls through to return "".
			logger.error(e.getMessage(), e);
		}
		return "";
	}

}

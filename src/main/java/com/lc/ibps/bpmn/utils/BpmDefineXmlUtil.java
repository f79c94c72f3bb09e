/*
 * Builds and edits BPMN process-definition XML with dom4j. buildXmlWithTag turns a form into a
 * bpm-namespaced element string. The buildXml, buildNewXmlByXPath and buildNewXml families each
 * find a parent and a child element under a root and either remove the child or swap it for a
 * parsed content element. They find them, in turn, by dom4j XPath, by a simple bracketed path
 * walked with selectSingleElement, or by an element id plus its extensionElements child. Each
 * edits the root in place, then returns root.asXML(). getNewXml loads the stored definition XML by
 * id and applies the global settings, then the node settings, to it.
 */
package com.lc.ibps.bpmn.utils;

import com.jamesmurty.utils.XMLBuilder;
import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.core.util.Dom4jUtil;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.bpmn.api.model.form.IForm;
import com.lc.ibps.bpmn.api.model.node.IExtForm;
import com.lc.ibps.bpmn.core.xml.element.bpm.FormCategory;
import com.lc.ibps.bpmn.helper.BpmDefineSettinglBuilder;
import com.lc.ibps.bpmn.helper.BpmDefineXmlBuilder;
import com.lc.ibps.bpmn.model.setting.BpmDefineSetting;
import com.lc.ibps.bpmn.persistence.entity.BpmDefineXmlPo;
import com.lc.ibps.bpmn.repository.BpmDefineXmlRepository;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.FactoryConfigurationError;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;

import org.dom4j.Document;
import org.dom4j.Element;

public class BpmDefineXmlUtil {

	public BpmDefineXmlUtil() {
	}

	public static String buildGlobalFormXml(IForm form) {
		return buildXmlWithTag(form, "bpm:globalForm");
	}

	public static String buildInstFormXml(IForm form) {
		return buildXmlWithTag(form, "bpm:instForm");
	}

	public static String buildFormXml(IForm form) {
		return buildXmlWithTag(form, "bpm:form");
	}

	private static String buildXmlWithTag(IForm form, String tag) {
		// The empty string is returned when the form or its type is empty, and also when building
		// throws, since those errors are only printed.
		String xml = "";

		if (BeanUtils.isEmpty(form) || BeanUtils.isEmpty(form.getType())) {
			return xml;
		}

		try {
			XMLBuilder builder = XMLBuilder.create(tag)
					.a("xmlns:bpm", "http://www.bpmhome.cn/bpm")
					.a("name", form.getName())
					.a("key", form.getKey())
					.a("version", BeanUtils.isEmpty(form.getVersion()) ? "0" : String.valueOf(form.getVersion()))
					.a("type", BeanUtils.isEmpty(form.getType()) ? "" : form.getType().value())
					.a("formValue", form.getFormValue())
					.a("editUrl", form.getEditUrl())
					.a("templateId", form.getTemplateId())
					.a("templateName", form.getTemplateName())
					.a("mobileName", form.getMobileName())
					.a("mobileValue", form.getMobileValue())
					.a("mobileVersion", BeanUtils.isEmpty(form.getMobileVersion()) ? "0" : String.valueOf(form.getMobileVersion()))
					.a("mobileUrl", form.getMobileUrl());

			// 内嵌框架或URL加载的表单设置editUrl
			if (FormCategory.FRAME.value().equals(form.getType().value()) || FormCategory.URL_LOAD.value().equals(form.getType().value())) {
				builder.a("editUrl", form.getEditUrl());
			}

			// 父级流程关联
			if (BeanUtils.isNotEmpty(form.getParentFlowKey())) {
				builder.a("parentFlowKey", form.getParentFlowKey());
			}

			// Pre and post handlers are written only for IExtForm instances, and only when
			// non-empty.
			if (form instanceof IExtForm) {
				IExtForm extForm = (IExtForm) form;
				String prevHandler = extForm.getPrevHandler();
				if (BeanUtils.isNotEmpty(prevHandler)) {
					builder.a("prevHandler", prevHandler);
				}
				String postHandler = extForm.getPostHandler();
				if (BeanUtils.isNotEmpty(postHandler)) {
					builder.a("postHandler", postHandler);
				}
			}

			xml = builder.asString();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (FactoryConfigurationError e) {
			e.printStackTrace();
		} catch (TransformerException e) {
			e.printStackTrace();
		}

		return xml;
	}

	/**
	 * 构建xml。
	 *
	 * @param xml
	 *            xml流程定义。
	 * @param content
	 *            业务分组或节点表单数据xml
	 * @param parentPath
	 * @param childPath
	 * @return String xml
	 */
	public static String buildXml(String xml, String content, String parentPath, String childPath) {
		// The XML is parsed and its root edited in place, and the root element's serialization is
		// returned.
		Document doc = Dom4jUtil.loadXml(xml);
		Element root = doc.getRootElement();
		return buildXml(root, content, parentPath, childPath);
	}

	/**
	 * 构建流程定义XML。
	 *
	 * @param root
	 * @param content
	 *            业务分组或节点表单数据xml
	 * @param parentPath
	 * @param childPath
	 * @return String
	 */
	public static String buildXml(Element root, String content, String parentPath, String childPath) {
		handleXmlDom(root, content, parentPath, childPath);// 构建xml。
		return root.asXML();
	}

	/**
	 * 根据content生成对应的xml，从而添加到对应的节点当中。
	 *
	 * @param root
	 * @param content
	 * @param parentPath
	 * @param childPath
	 */
	public static void handleXmlDom(Element root, String content, String parentPath, String childPath) {
		// 获取到表单标签
		Element parentEle = (Element) root.selectSingleNode(parentPath);
		// parentPath and childPath are dom4j XPath expressions evaluated from root. Each must
		// select an element, or nothing, because of the cast.
		Element childEle = (Element) root.selectSingleNode(childPath);

		// Empty content removes the existing child. When the child is found, the parent path must
		// resolve too.
		if (StringUtil.isEmpty(content) && childEle != null) {
			parentEle.remove(childEle);
			return;
		}

		// New content is parsed on its own, and its root replaces the old child, added as the
		// parent's last child, so the old position is not kept. Empty content with no child does
		// nothing.
		if (StringUtil.isNotEmpty(content)) {
			Document doc = Dom4jUtil.loadXml(content);
			Element newNode = doc.getRootElement();
			if (childEle != null) {
				parentEle.remove(childEle);
			}
			parentEle.add(newNode);
		}
	}
	
	
	/**
	 * 构建新节点
	 * @param xml
	 * @param content
	 * @param parentPath
	 * @param childPath
	 * @return
	 */
	public static String buildNewXmlByXPath(String xml, String content, String parentPath, String childPath) {
		Document doc = Dom4jUtil.loadXml(xml);
		Element root = doc.getRootElement();
		return buildNewXmlByXPath(root, content, parentPath, childPath);
	}
	
	public static String buildNewXmlByXPath(Element root, String content, String parentPath, String childPath) {
		handleNewXmlDomByXPath(root, content, parentPath, childPath);// 构建xml。
		return root.asXML();
	}
	
	public static void handleNewXmlDomByXPath(Element root, String content, String parentPath, String childPath) {
		// 获取到表单标签
		Element parentEle = selectSingleElement(root, parentPath);
		Element childEle = selectSingleElement(root, childPath);

		if (StringUtil.isEmpty(content) && childEle != null) {
			parentEle.remove(childEle);
			return;
		}

		if (StringUtil.isNotEmpty(content)) {
			Document doc = Dom4jUtil.loadXml(content);
			Element newNode = doc.getRootElement();
			if (childEle != null) {
				parentEle.remove(childEle);
			}
			parentEle.add(newNode);
		}
	}
	
	/**
	 * 构建新节点
	 * @param xml
	 * @param content
	 * @param id
	 * @param tagName
	 * @return
	 */
	public static String buildNewXml(String xml, String content, String id, String tagName) {
		Document doc = Dom4jUtil.loadXml(xml);
		Element root = doc.getRootElement();
		return buildNewXml(root, content, id, tagName);
	}
	
	/**
	 * 构建流程定义XML。
	 *
	 * @param root
	 * @param content
	 *            业务分组或节点表单数据xml
	 * @param id
	 * @param tagName
	 * @return String
	 */
	public static String buildNewXml(Element root, String content, String id, String tagName) {
		handleNewXmlDom(root, content, id, tagName);// 构建xml。
		return root.asXML();
	}
	
	/**
	 * 根据content生成对应的xml，从而添加到对应的节点当中。
	 *
	 * @param root
	 * @param content
	 * @param id
	 * @param tagName
	 */
	public static void handleNewXmlDom(Element root, String content, String id, String tagName) {
		// 获取到表单标签
		Element nodeElement = elementByID(root, "*", id);
		if(nodeElement == null){
			return;
		}
		Element parentEle = nodeElement.element("extensionElements");
		if(parentEle == null){
			return;
		}
		// Only the first direct child of extensionElements with this tag name is replaced or
		// removed.
		Element childEle = parentEle.element(tagName);
		
		if (StringUtil.isEmpty(content) && childEle != null) {
			parentEle.remove(childEle);
			return;
		}

		if (StringUtil.isNotEmpty(content)) {
			Document doc = Dom4jUtil.loadXml(content);
			Element newNode = doc.getRootElement();
			if (childEle != null) {
				parentEle.remove(childEle);
			}
			parentEle.add(newNode);
		}
	}
	
	/**
	 * 根据属性名称及属性值，递归查询 id 为指定值的 Element
	 * @param element {@link Element} 父节点
	 * @param tagName 查询节点的 TagName,"*" 标识查询所有
	 * @param id 匹配 id
	 * @return {@link Element} 返回相应的 Element,如果没有找到，返回空。
	 */
	public static Element elementByID(Element element, String tagName, String id) {
		return elementByAttribute(element, tagName, "id", id);
	}
	
	/**
	 * 根据属性名称及属性值，递归查询 指定节点名称的 Element
	 * @param element {@link Element} 父节点
	 * @param tagName 查询节点的 TagName,"*" 标识查询所有
	 * @param key 匹配属性名称
	 * @param value 匹配属性值
	 * @return {@link Element} 返回相应的 Element,如果没有找到，返回空。
	 */
	public static Element elementByAttribute(Element element, String tagName, String key, String value) {
		// Searches depth-first, checking each child and then its subtree before moving on. With a
		// tag name other than "*", only children of that name are listed at each level, so the
		// search goes down only through elements that share the tag.
		List<Element> list = null;
		if ("*".equals(tagName)) {
			list = element.elements();
		}else{
			list = element.elements(tagName);
		}

		if (BeanUtils.isEmpty(list)) {
			return null;
		}

		// With no attribute key, the first listed child is returned without searching deeper.
		if (BeanUtils.isEmpty(key)) {
			return list.get(0);
		}
		Element child = null;
		Element found = null;
		for (int i = 0, rows = list.size(); i < rows; i++) {
			child = list.get(i);
			String attrValue = child.attributeValue(key);
			// A match needs a non-empty attribute equal to value, so an empty value never matches.
			if (StringUtil.isNotEmpty(attrValue) && attrValue.equals(value)) {
				return child;
			}
			found = elementByAttribute(child, tagName, key, value);
			if (BeanUtils.isNotEmpty(found)) {
				return found;
			}
		}

		return null;
	}
	/**
	 * 根据路径选择dom元素。
	 *
	 * @param element
	 * @param path
	 * @return Element
	 */
	public static Element selectSingleElement(Element element, String path) {
		// The path splits on "/" and empty segments, such as a leading slash, are skipped. Each
		// segment, like userTask[id='t1'], gives a tag name and an attribute pair with quotes
		// removed, searched for below the current element. For example,
		// "process/userTask[id='t1']" takes the first process child, then the userTask with id t1
		// found under it.
		Element node = null;
		if (StringUtil.isEmpty(path)) {
			return null;
		}
		String[] paths = path.split("/");
		String tagVarName = null;
		String tagVar = null;
		for (String tag : paths) {
			tagVarName = null;
			tagVar = null;
			if (StringUtil.isEmpty(tag)) {
				continue;
			}
			Pattern pt = Pattern.compile("\\[(.*?)\\]");
			Matcher mc = pt.matcher(tag);
			String tagName = tag;
			if (mc.find()) {
				String attrPair = mc.group(1);
				tagName = tag.replace(mc.group(0), "");
				String vars[] = attrPair.split("=");
				// A bracket that is not one name=value pair makes the whole segment be skipped.
				if (vars.length != 2) {
					continue;
				}
				tagVarName = vars[0];
				tagVar = vars[1].replaceAll("'", "");
			}
			Element found = elementByAttribute(element, tagName, tagVarName, tagVar);
			// Any unmatched segment makes the result null, and so does a path whose segments were
			// all skipped.
			if (found == null) {
				return null;
			}
			element = found;
			node = found;
		}
		return node;
	}
	
	/**
	 * 根据路径选择dom元素。节点位置从根节点开始
	 *
	 * @param xml
	 * @param path
	 * @return Element
	 */
	public static Element selectSingleElement(String xml, String path) {
		// The xml is parsed before the path is checked, and the walk then starts at its root, as
		// in the Element overload.
		Element root = Dom4jUtil.loadXml(xml).getRootElement();
		Element node = null;
		
		if (StringUtil.isEmpty(path)) {
			return null;
		}
		String[] paths = path.split("/");
		String tagVarName = null;
		String tagVar = null;
		for (String tag : paths) {
			tagVarName = null;
			tagVar = null;
			if (StringUtil.isEmpty(tag)) {
				continue;
			}
			Pattern pt = Pattern.compile("\\[(.*?)\\]");
			Matcher mc = pt.matcher(tag);
			String tagName = tag;
			if (mc.find()) {
				String attrPair = mc.group(1);
				tagName = tag.replace(mc.group(0), "");
				String vars[] = attrPair.split("=");
				if (vars.length != 2) {
					continue;
				}
				tagVarName = vars[0];
				tagVar = vars[1].replaceAll("'", "");
			}
			Element found = elementByAttribute(root, tagName, tagVarName, tagVar);
			if (found == null) {
				return null;
			}
			root = found;
			node = found;
		}
		return node;
	}
	
	/**
	 * 根据xml 设置部分，转换成新的xml。
	 *
	 * @param defId
	 * @param definitionJson
	 * @return String
	 */
	public static String getNewXml(String defId, String definitionJson) {
		BpmDefineXmlRepository bpmDefineXmlRepository = AppUtil.getBean(BpmDefineXmlRepository.class);
		BpmDefineXmlPo bpmDefineXmlPo = bpmDefineXmlRepository.get(defId);
		if (BeanUtils.isEmpty(bpmDefineXmlPo)) {
			// A missing stored definition is an error, not an empty result.
			throw new RuntimeException("流程定义xml不存在！流程定义ID【" + defId + "】");
		}
		// 已经存在的xml
		String bpmnXml = bpmDefineXmlPo.getBpmnXml();

		// 构建xml。
		BpmDefineSetting settingModel = BpmDefineSettinglBuilder.build(definitionJson);
		// Global settings are applied first, and the node settings are then built onto that
		// result; the XML is returned, not stored here.
		bpmnXml = BpmDefineXmlBuilder.buildGlobalXml(settingModel, bpmnXml);
		bpmnXml = BpmDefineXmlBuilder.buildNodeXml(settingModel, bpmnXml);
		return bpmnXml;
	}

}

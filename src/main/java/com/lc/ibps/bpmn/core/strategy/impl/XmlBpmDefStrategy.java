/*
 * Converts a process definition between an XML document and a BpmDefinePo object graph, in both
 * directions. parse unmarshals the text with JAXB and checks the required fields. It then fills a
 * new BpmDefinePo in a fixed order: core attributes, the Base64-decoded pair of definition XML
 * bodies, reminders, trigger flows with their parameters, and authorisations with their auth
 * definitions and rights owners. load walks the same sections in the same order and writes a dom4j
 * document whose elements are all qualified by one tns namespace. Large text bodies are
 * Base64-encoded into CDATA, and the document is returned as a string. The class keeps no state
 * beyond its constants, and every helper works only on the objects passed to it.
 */
package com.lc.ibps.bpmn.core.strategy.impl;

import com.lc.ibps.base.bo.constants.DataFormat;
import com.lc.ibps.base.core.encrypt.Base64;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.core.util.Dom4jUtil;
import com.lc.ibps.base.core.util.JAXBUtil;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.bpmn.core.bpmdef.Auth;
import com.lc.ibps.bpmn.core.bpmdef.Authdef;
import com.lc.ibps.bpmn.core.bpmdef.Authdefs;
import com.lc.ibps.bpmn.core.bpmdef.Auths;
import com.lc.ibps.bpmn.core.bpmdef.Bpmdef;
import com.lc.ibps.bpmn.core.bpmdef.Bpmdefxml;
import com.lc.ibps.bpmn.core.bpmdef.ObjectFactory;
import com.lc.ibps.bpmn.core.bpmdef.Reminder;
import com.lc.ibps.bpmn.core.bpmdef.Reminders;
import com.lc.ibps.bpmn.core.bpmdef.Rightdef;
import com.lc.ibps.bpmn.core.bpmdef.Rightdefs;
import com.lc.ibps.bpmn.core.bpmdef.TrigerFlow;
import com.lc.ibps.bpmn.core.bpmdef.TrigerFlows;
import com.lc.ibps.bpmn.core.bpmdef.TrigerParam;
import com.lc.ibps.bpmn.core.bpmdef.TrigerParams;
import com.lc.ibps.bpmn.core.strategy.BpmDefStrategy;
import com.lc.ibps.bpmn.persistence.entity.BpmAuthDefPo;
import com.lc.ibps.bpmn.persistence.entity.BpmAuthPo;
import com.lc.ibps.bpmn.persistence.entity.BpmDefinePo;
import com.lc.ibps.bpmn.persistence.entity.BpmDefineXmlPo;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskReminderPo;
import com.lc.ibps.bpmn.persistence.entity.BpmTrigerFlowPo;
import com.lc.ibps.bpmn.persistence.entity.BpmTrigerParamPo;
import com.lc.ibps.common.rights.persistence.entity.RightsDefPo;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.JAXBElement;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.Namespace;
import org.dom4j.QName;
import org.springframework.stereotype.Service;

/**
 * 流程定义的xml接口
 * 
 * 
 */
@Service("xmlBpmDefStrategy")
public class XmlBpmDefStrategy implements BpmDefStrategy {
	
	/**
	 * Namespace URI bound to the tns prefix; load qualifies the root and every child element it
	 * writes with this namespace.
	 */
	private static final String TNS_XML = "http://www.bpmhome.cn/ibps-bpm-def";
	
	/**
	 * The standard XML Schema instance namespace, needed so the root element can carry the
	 * xsi:schemaLocation attribute.
	 */
	private static final String XSI_XML = "http://www.w3.org/2001/XMLSchema-instance";
	
	/**
	 * Value for xsi:schemaLocation: the tns namespace URI, one space, then a relative path to the
	 * schema file, which is the namespace-location pair form that attribute expects.
	 */
	private static final String SCHEMALOCATION_XML = TNS_XML + " ../xsd/ibps-bpm-def.xsd";

	/**
	 * Identifies this implementation of BpmDefStrategy by the XML data format.
	 */
	@Override
	public DataFormat getDataFormat() {
		return DataFormat.XML;
	}

	/**
	 * <pre> 
	 * 描述：解析xml格式为流程定义对象
	 * </pre>
	 * @param document
	 * @return
	 */
	@SuppressWarnings("rawtypes")
	@Override
	public BpmDefinePo parse(String document) {
		// Declared outside the try so the unmarshalled value is still in scope for the emptiness
		// check and the conversion below.
		Bpmdef bpmndef;
		try {
			// JAXBUtil unmarshals against the classes known to ObjectFactory, and the root comes
			// back wrapped in a JAXBElement, hence the raw cast and the rawtypes suppression.
			JAXBElement jaxbElement = (JAXBElement) JAXBUtil.unmarshall(document, ObjectFactory.class);
			// The cast assumes the root maps to Bpmdef; a different root type throws
			// ClassCastException inside the try, which is reported the same way as malformed XML.
			bpmndef = (Bpmdef) jaxbElement.getValue();
		} catch (Exception e) {
			// Any failure during unmarshalling, checked or not, is rethrown unchecked with the
			// original exception kept as the cause.
			throw new RuntimeException("解析流程定义的xml出错！！！",e);
		}
		
		// A document can unmarshal yet carry no value for the root, so this separate check reports
		// the missing bpmdef element with its own message.
		if(BeanUtils.isEmpty(bpmndef)) {
			throw new RuntimeException("解析流程定义的xml出错，没有找到<tns:bpmdef>标签！！！");
		}
		return parse(bpmndef);
	}
	
	/**
	 * <pre> 
	 * 描述：转换xml对象为流程定义对象
	 * 
	 * </pre>
	 * @param bpmdef
	 * @return BpmDefinePo
	 */
	private BpmDefinePo parse(Bpmdef bpmdef) {
		// Returns null for an empty input rather than throwing.
		if (BeanUtils.isEmpty(bpmdef)) {
			return null;
		}

		// Each helper below writes only its own section of this object and throws on its first
		// invalid field. A failed parse therefore never hands back a partly checked object. The
		// core attributes are checked first, then the mandatory definition XML, then the optional
		// sections.
		BpmDefinePo bpmDefPo = new BpmDefinePo();
		
		// 流程定义标准属性解析
		parseBpmDef(bpmDefPo, bpmdef);

		// 流程定义xml解析
		parseDefineXml(bpmDefPo, bpmdef);
		
		// 催办配置解析
		parseReminders(bpmDefPo, bpmdef);
		
		// 触发启动流程解析
		parseTrigerFlows(bpmDefPo, bpmdef);
		
		
		// 权限定义解析
		parseAuths(bpmDefPo, bpmdef);

		return bpmDefPo;
	}
	
	
	/**
	 * 流程定义标准属性解析
	 * 
	 * @param bpmDefPo
	 * @param bpmdef
	 */
	private static void parseBpmDef(BpmDefinePo bpmDefPo, Bpmdef bpmdef) {
		
		// defId, defKey and name are the only required core attributes; all the other fields are
		// copied as they stand, null included.
		if (BeanUtils.isEmpty(bpmdef.getDefId())) {
			throw new RuntimeException("流程定义ID为空！");
		}
		if (BeanUtils.isEmpty(bpmdef.getDefKey())) {
			throw new RuntimeException("流程定义Key为空！");
		}
		if (BeanUtils.isEmpty(bpmdef.getName())) {
			throw new RuntimeException("流程定义名称为空！");
		}

		bpmDefPo.setDefId(bpmdef.getDefId());
		bpmDefPo.setName(bpmdef.getName());
		bpmDefPo.setDefKey(bpmdef.getDefKey());
		bpmDefPo.setDesc(bpmdef.getDesc());
		bpmDefPo.setTypeId(bpmdef.getTypeId());
		bpmDefPo.setStatus(bpmdef.getStatus());
		bpmDefPo.setTestStatus(bpmdef.getTestStatus());
		bpmDefPo.setBpmnDefId(bpmdef.getBpmnDefId());
		bpmDefPo.setBpmnDeployId(bpmdef.getBpmnDeployId());
		bpmDefPo.setVersion(bpmdef.getVersion());
		bpmDefPo.setMainDefId(bpmdef.getMainDefId());
		bpmDefPo.setIsMain(bpmdef.getIsMain());
		bpmDefPo.setReason(bpmdef.getReason());
	}
	
	/**
	 * 流程定义xml解析
	 * 
	 * @param bpmDefPo
	 * @param bpmdef
	 */
	private static void parseDefineXml(BpmDefinePo bpmDefPo, Bpmdef bpmdef) {
		// Unlike reminders, trigger flows and auths, this block is mandatory: a missing bpmdefxml
		// element or an empty value for either of its two strings aborts the parse.
		Bpmdefxml defineXml = bpmdef.getBpmdefxml();
		if (BeanUtils.isEmpty(defineXml)) {
			throw new RuntimeException("流程定义xml对象为空！");
		}
		if (BeanUtils.isEmpty(defineXml.getDefxml())) {
			throw new RuntimeException("流程定义defxml为空！");
		}
		if (BeanUtils.isEmpty(defineXml.getBpmnxml())) {
			throw new RuntimeException("流程定义bpmnxml为空！");
		}
		
		BpmDefineXmlPo bpmDefXmlPo = new BpmDefineXmlPo();
		
		try {
			// load writes both bodies Base64-encoded with UTF-8, so decoding with the same charset
			// here recovers the original text.
			bpmDefXmlPo.setDefXml(Base64.decodeBase64(defineXml.getDefxml(), "UTF-8"));
			bpmDefXmlPo.setBpmnXml(Base64.decodeBase64(defineXml.getBpmnxml(), "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			// UnsupportedEncodingException only arises for an unknown charset name, and UTF-8 is
			// required on every Java platform; it is still wrapped unchecked to satisfy the
			// compiler.
			throw new RuntimeException(e);
		}
		bpmDefPo.setBpmDefineXmlPo(bpmDefXmlPo);
	}
	
	
	/**
	 * <pre> 
	 * 描述：催办配置解析
	 * 
	 * </pre>
	 * @param bpmDefPo
	 * @param bpmdef
	 */
	private static void parseReminders(BpmDefinePo bpmDefPo,  Bpmdef bpmdef) {
		// The reminders section is optional: a missing wrapper or an empty list returns without
		// calling setReminders, so the new object keeps whatever default it has.
		Reminders  list = bpmdef.getReminders();
		
		if(BeanUtils.isEmpty(list)) {
			return;
		}
		
		if(BeanUtils.isEmpty(list.getReminder())) {
			return;
		}
		
		List<Reminder> reminders =  list.getReminder();
		List<BpmTaskReminderPo> bpmTaskReminderPos = new ArrayList<BpmTaskReminderPo>();
		// Each reminder needs an id and a name. The first one lacking either aborts the whole
		// parse, and because setReminders runs only after the loop, none of the reminders gathered
		// so far are attached.
		for(Reminder reminder : reminders) {
			if (BeanUtils.isEmpty(reminder.getId())) {
				throw new RuntimeException("流程定义催办ID为空！");
			}
			if (BeanUtils.isEmpty(reminder.getName())) {
				throw new RuntimeException("流程定义催办Name为空！");
			}

			BpmTaskReminderPo bpmTaskReminderPo = new BpmTaskReminderPo();
			bpmTaskReminderPo.setId(reminder.getId());
			bpmTaskReminderPo.setName(reminder.getName());
			bpmTaskReminderPo.setProcDefId(reminder.getProcDefId());
			bpmTaskReminderPo.setNodeId(reminder.getNodeId());
			bpmTaskReminderPo.setRelNodeId(reminder.getRelNodeId());
			bpmTaskReminderPo.setRelNodeEvent(reminder.getRelNodeEvent());
			bpmTaskReminderPo.setRelTimeType(reminder.getRelTimeType());
			
			try {
				// cronExpression, callScript, html and plainText are stored Base64-encoded; load
				// encodes a null value as an empty string, so these fields come back as decoded
				// text rather than null after a round trip.
				bpmTaskReminderPo.setCronExpression(Base64.decodeBase64(reminder.getCronExpression(), "UTF-8"));
				bpmTaskReminderPo.setCallScript(Base64.decodeBase64(reminder.getCallScript(), "UTF-8"));
			} catch (UnsupportedEncodingException e) {
				throw new RuntimeException(e);
			}
			
			// Scheduling and due-action values are copied unchanged from the unmarshalled
			// reminder.
			bpmTaskReminderPo.setStartTime(reminder.getStartTime());
			bpmTaskReminderPo.setInterval(reminder.getInterval());
			bpmTaskReminderPo.setSendTimes(reminder.getSendTimes());
			bpmTaskReminderPo.setDueTime(reminder.getDueTime());
			bpmTaskReminderPo.setDueAction(reminder.getDueAction());
			bpmTaskReminderPo.setMsgTypeHtml(reminder.getMsgTypeHtml());
			try {
				bpmTaskReminderPo.setHtml(Base64.decodeBase64(reminder.getHtml(), "UTF-8"));
			} catch (UnsupportedEncodingException e) {
				throw new RuntimeException(e);
			}
			bpmTaskReminderPo.setMsgTypePt(reminder.getMsgTypePt());
			try {
				bpmTaskReminderPo.setPlainText(Base64.decodeBase64(reminder.getPlainText(), "UTF-8"));
			} catch (UnsupportedEncodingException e) {
				throw new RuntimeException(e);
			}
			
			bpmTaskReminderPos.add(bpmTaskReminderPo);
		}
		
		bpmDefPo.setReminders(bpmTaskReminderPos);
		
	}
	

	/**
	 * <pre>
	 * 描述：触发启动流程解析
	 * 
	 * </pre>
	 * 
	 * @param bpmDefPo
	 * @param bpmdef
	 */
	private static void parseTrigerFlows(BpmDefinePo bpmDefPo, Bpmdef bpmdef) {

		// Optional like reminders: no wrapper or an empty list leaves trigger flows unset on the
		// definition.
		TrigerFlows list = bpmdef.getTrigerFlows();

		if (BeanUtils.isEmpty(list)) {
			return;
		}

		if (BeanUtils.isEmpty(list.getTrigerFlow())) {
			return;
		}

		List<TrigerFlow> trigerFlows = list.getTrigerFlow();
		List<BpmTrigerFlowPo> bpmTrigerFlowPos = new ArrayList<BpmTrigerFlowPo>();
		// defId, nodeId, action and trigerFlowKey are required for each flow; trigerType and
		// callStartPage are copied even when empty.
		for (TrigerFlow trigerFlow : trigerFlows) {
			if (BeanUtils.isEmpty(trigerFlow.getDefId())) {
				throw new RuntimeException("流程定义ID为空！");
			}
			if (BeanUtils.isEmpty(trigerFlow.getNodeId())) {
				throw new RuntimeException("流程节点ID为空！");
			}
			if (BeanUtils.isEmpty(trigerFlow.getAction())) {
				throw new RuntimeException("触发动作为空！");
			}
			if (BeanUtils.isEmpty(trigerFlow.getTrigerFlowKey())) {
				throw new RuntimeException("触发流程key为空！");
			}

			BpmTrigerFlowPo bpmTrigerFlowPo = new BpmTrigerFlowPo();
			bpmTrigerFlowPo.setDefId(trigerFlow.getDefId());
			bpmTrigerFlowPo.setNodeId(trigerFlow.getNodeId());
			bpmTrigerFlowPo.setAction(trigerFlow.getAction());
			bpmTrigerFlowPo.setTrigerFlowKey(trigerFlow.getTrigerFlowKey());
			bpmTrigerFlowPo.setTrigerType(trigerFlow.getTrigerType());
			bpmTrigerFlowPo.setCallStartPage(trigerFlow.getCallStartPage());
			
			// A new list is made for each flow and attached even when no parameters are found, so
			// every parsed flow carries a list, possibly empty, never null.
			List<BpmTrigerParamPo> bpmTrigerParamPoList = new ArrayList<BpmTrigerParamPo>();
			//触发参数解析
			parseTrigerParams(bpmTrigerParamPoList, trigerFlow.getTrigerParams());
			
			bpmTrigerFlowPo.setBpmTrigerParamPoList(bpmTrigerParamPoList);
			

			bpmTrigerFlowPos.add(bpmTrigerFlowPo);
		}

		bpmDefPo.setTrigerFlows(bpmTrigerFlowPos);
	}
	
	/**
	 * <pre> 
	 * 描述：触发参数解析
	 * 
	 * </pre>
	 * @param bpmTrigerParamPoList
	 * @param trigerParams
	 */
	private static void parseTrigerParams(List<BpmTrigerParamPo> bpmTrigerParamPoList,  TrigerParams trigerParams) {
		// A missing wrapper or an empty list returns at once and leaves the caller's list empty.
		if(BeanUtils.isEmpty(trigerParams)) {
			return;
		}
		
		if(BeanUtils.isEmpty(trigerParams.getTrigerParam())) {
			return ;
		}
		
		List<TrigerParam> list = trigerParams.getTrigerParam();
		
		for(TrigerParam trigerParam : list) {
			// srcAttr and destAttr are required and checked as strings; the display names and
			// allowEmpty are optional and copied as they are.
			if (StringUtil.isEmpty(trigerParam.getSrcAttr())) {
				throw new RuntimeException("源属性为空！");
			}
			if (StringUtil.isEmpty(trigerParam.getDestAttr())) {
				throw new RuntimeException("目标属性为空！");
			}
			
			BpmTrigerParamPo bpmTrigerParamPo = new BpmTrigerParamPo();
			bpmTrigerParamPo.setSrcAttr(trigerParam.getSrcAttr());
			bpmTrigerParamPo.setSrcAttrName(trigerParam.getSrcAttrName());
			bpmTrigerParamPo.setDestAttr(trigerParam.getDestAttr());
			bpmTrigerParamPo.setDestAttrName(trigerParam.getDestAttrName());
			bpmTrigerParamPo.setAllowEmpty(trigerParam.getAllowEmpty());
			
			// Parameters are appended in document order to the list supplied by parseTrigerFlows.
			bpmTrigerParamPoList.add(bpmTrigerParamPo);
		}
	}
	
	/**
	 * <pre> 
	 * 描述：解析权限配置
	 * 
	 * </pre>
	 * @param bpmDefPo
	 * @param bpmdef
	 */
	@SuppressWarnings("unchecked")
	private static void parseAuths(BpmDefinePo bpmDefPo, Bpmdef bpmdef) {
		// The auths section is optional; when absent, setAuths is never called.
		Auths auths = bpmdef.getAuths();
		
		if(BeanUtils.isEmpty(auths)) {
			return;
		}
		
		if(BeanUtils.isEmpty(auths.getAuth())) {
			return;
		}
		
		List<Auth> authList = auths.getAuth();
		List<BpmAuthPo> authPos =  new ArrayList<BpmAuthPo>();
		// Each auth needs an id and a name. Its nested authdefs and rightdefs are optional, and
		// their entries are copied without any field checks.
		for(Auth auth : authList) {
			if (BeanUtils.isEmpty(auth.getId())) {
				throw new RuntimeException("流程定义权限ID为空！");
			}
			if (BeanUtils.isEmpty(auth.getName())) {
				throw new RuntimeException("流程定义权限Name为空！");
			}

			BpmAuthPo authPo = new BpmAuthPo();
			authPo.setId(auth.getId());
			authPo.setName(auth.getName());
			authPo.setType(auth.getType());
			
			//权限定义解析
			if(BeanUtils.isNotEmpty(auth.getAuthdefs()) && BeanUtils.isNotEmpty(auth.getAuthdefs().getAuthdef())) {
				Authdefs rightsDefs = auth.getAuthdefs();
				List<Authdef> rightsDefList = rightsDefs.getAuthdef();
				List<BpmAuthDefPo> bpmAuthDefPos = new ArrayList<BpmAuthDefPo>();
				for(Authdef rightsDef : rightsDefList) {
					
					BpmAuthDefPo bpmAuthDefPo = new BpmAuthDefPo();
					
					bpmAuthDefPo.setId(rightsDef.getId());
					bpmAuthDefPo.setAuthId(rightsDef.getAuthId());
					bpmAuthDefPo.setDefKey(rightsDef.getDefKey());
					bpmAuthDefPo.setDefName(rightsDef.getDefName());
					bpmAuthDefPo.setRights(rightsDef.getRights());
					
					bpmAuthDefPos.add(bpmAuthDefPo);
				}
				
				authPo.setRightsDefList(bpmAuthDefPos);
			}
			
			//权限and授权解析
			if(BeanUtils.isNotEmpty(auth.getRightdefs()) && BeanUtils.isNotEmpty(auth.getRightdefs().getRightdef())) {
				Rightdefs rightdefs = auth.getRightdefs();
				List<Rightdef> rightdefsList = rightdefs.getRightdef();
				List<RightsDefPo> rightsDefPos = new ArrayList<RightsDefPo>();
				for(Rightdef rightdef : rightdefsList) {
					RightsDefPo rightsDefPo = new RightsDefPo();
					rightsDefPo.setId(rightdef.getId());
					rightsDefPo.setEntityType(rightdef.getEntityType());
					rightsDefPo.setEntityId(rightdef.getEntityId());
					rightsDefPo.setType(rightdef.getType());
					rightsDefPo.setRightsId(rightdef.getRightsId());
					rightsDefPo.setRightsName(rightdef.getRightsName());
					
					rightsDefPos.add(rightsDefPo);
				}
				
				authPo.setRightsOwnerList(rightsDefPos);
			}
			
			authPos.add(authPo);
		}
		
		// Auths are attached only after every entry has passed its checks.
		bpmDefPo.setAuths(authPos);
	}



	/**
	 * Builds the XML form of a definition. It needs a non-null definition with a non-empty name
	 * and a non-empty define-xml object, and throws the same incomplete-data message when either
	 * is missing. Sections are written in the order parse reads them.
	 */
	@Override
	public String load(BpmDefinePo bpmDefPo) {
		// 标准属性加载
		if (BeanUtils.isNotEmpty(bpmDefPo) && BeanUtils.isNotEmpty(bpmDefPo.getName())) {
			// 构建主xml, <bpmdef>
			Document doc = DocumentHelper.createDocument();
			// Sets the encoding named in the XML declaration of the generated document.
			doc.setXMLEncoding("UTF-8");
			// The tns and xsi namespaces are added to the root, so the prefixes are declared once
			// there and reused by every qualified child element.
			Namespace tns = new Namespace("tns", TNS_XML);
			Namespace xsi = new Namespace("xsi", XSI_XML);
			Element rootbpmdef = doc.addElement(new QName("bpmdef", tns));
			rootbpmdef.add(tns);
			rootbpmdef.add(xsi);
			// The schemaLocation attribute is itself qualified by the xsi namespace, as XML Schema
			// requires.
			rootbpmdef.addAttribute(new QName("schemaLocation", xsi), SCHEMALOCATION_XML);

			Element rootbpmdef_defId = rootbpmdef.addElement(new QName("defId", tns));
			// defId, name, defKey, status, testStatus and isMain are written as returned; desc,
			// typeId, bpmnDefId, bpmnDeployId, mainDefId and reason have null replaced by an empty
			// string first.
			rootbpmdef_defId.setText(bpmDefPo.getDefId());

			Element rootbpmdef_name = rootbpmdef.addElement(new QName("name", tns));
			rootbpmdef_name.setText(bpmDefPo.getName());

			Element rootbpmdef_defKey = rootbpmdef.addElement(new QName("defKey", tns));
			rootbpmdef_defKey.setText(bpmDefPo.getDefKey());

			Element rootbpmdef_desc = rootbpmdef.addElement(new QName("desc", tns));
			rootbpmdef_desc.setText((bpmDefPo.getDesc() == null ? "" : bpmDefPo.getDesc()));

			Element rootbpmdef_typeId = rootbpmdef.addElement(new QName("typeId", tns));
			rootbpmdef_typeId.setText((bpmDefPo.getTypeId() == null ? "" : bpmDefPo.getTypeId()));

			Element rootbpmdef_status = rootbpmdef.addElement(new QName("status", tns));
			rootbpmdef_status.setText(bpmDefPo.getStatus());

			Element rootbpmdef_testStatus = rootbpmdef.addElement(new QName("testStatus", tns));
			rootbpmdef_testStatus.setText(bpmDefPo.getTestStatus());

			Element rootbpmdef_bpmnDefId = rootbpmdef.addElement(new QName("bpmnDefId", tns));
			rootbpmdef_bpmnDefId.setText((bpmDefPo.getBpmnDefId() == null ? "" : bpmDefPo.getBpmnDefId()));

			Element rootbpmdef_bpmnDeployId = rootbpmdef.addElement(new QName("bpmnDeployId", tns));
			rootbpmdef_bpmnDeployId.setText((bpmDefPo.getBpmnDeployId() == null ? "" : bpmDefPo.getBpmnDeployId()));

			Element rootbpmdef_version = rootbpmdef.addElement(new QName("version", tns));
			// Concatenating with an empty string turns the version into text, for example 3
			// becomes the text 3; a null reference would become the word null.
			rootbpmdef_version.setText(bpmDefPo.getVersion() + "");

			Element rootbpmdef_mainDefId = rootbpmdef.addElement(new QName("mainDefId", tns));
			rootbpmdef_mainDefId.setText((bpmDefPo.getMainDefId() == null ? "" : bpmDefPo.getMainDefId()));

			Element rootbpmdef_isMain = rootbpmdef.addElement(new QName("isMain", tns));
			rootbpmdef_isMain.setText(bpmDefPo.getIsMain());

			Element rootbpmdef_reason = rootbpmdef.addElement(new QName("reason", tns));
			rootbpmdef_reason.setText((bpmDefPo.getReason() == null ? "" : bpmDefPo.getReason()));

			// 加载xml定义内容
			BpmDefineXmlPo defXML = bpmDefPo.getBpmDefineXmlPo();

			// The define-xml object must exist, or the whole load fails. The two bodies written
			// below are read through getDefXml and getBpmnXml on bpmDefPo itself.
			if (!BeanUtils.isEmpty(bpmDefPo) && !BeanUtils.isEmpty(defXML)) {
				Element bpmdefxml = rootbpmdef.addElement(new QName("bpmdefxml", tns));

				try {
					Element defxml = bpmdefxml.addElement(new QName("defxml", tns));
					// Each body is Base64-encoded with UTF-8 and placed in a CDATA section;
					// parseDefineXml reverses this on the way back in.
					defxml.addCDATA(Base64.encodeBase64(bpmDefPo.getDefXml(), "UTF-8"));
					Element bpmnxml = bpmdefxml.addElement(new QName("bpmnxml", tns));
					bpmnxml.addCDATA(Base64.encodeBase64(bpmDefPo.getBpmnXml(), "UTF-8"));
				} catch (UnsupportedEncodingException e) {
					throw new RuntimeException(e);
				}

			} else {
				// Same message as a missing name, so callers cannot tell which of the two
				// conditions failed.
				throw new RuntimeException("组装XML出错，流程定义的数据不完整！！！");
			}

			// 催办节点配置
			appendReminders(bpmDefPo,tns,rootbpmdef);
			
			//触发流程加载配置
			appendTrigerFlows(bpmDefPo, tns, rootbpmdef);
			
			//权限定义加载
			appendAuths(bpmDefPo, tns, rootbpmdef);
			
			// Dom4jUtil turns the finished document into the returned string.
			return Dom4jUtil.docToString(doc);
		}else{
			// Reached for a null definition or an empty name.
			throw new RuntimeException("组装XML出错，流程定义的数据不完整！！！");
		}
		
	}
	
	/**
	 * <pre> 
	 * 描述：催办属性添加
	 * 
	 * </pre>
	 * @param bpmDefPo
	 * @param tns
	 * @param rootbpmdef
	 */
	private static void appendReminders(BpmDefinePo bpmDefPo, Namespace tns, Element rootbpmdef) {
		// The wrapper is added only for a non-empty list, so a null list and an empty list both
		// produce no reminders element, and parse then leaves reminders unset.
		if (!BeanUtils.isEmpty(bpmDefPo) && !BeanUtils.isEmpty(bpmDefPo.getReminders())) {
			Element eleDefReminders = rootbpmdef.addElement(new QName("reminders", tns));

			List<BpmTaskReminderPo> list = bpmDefPo.getReminders();
			for (BpmTaskReminderPo bte : list) {
				// One reminder element per entry, in list order, with its children in the fixed
				// order shown below.
				Element eleDefReminder = eleDefReminders.addElement(new QName("reminder", tns));

				Element eleId = eleDefReminder.addElement(new QName("id", tns));
				eleId.setText(bte.getId());

				Element eleName = eleDefReminder.addElement(new QName("name", tns));
				eleName.setText(bte.getName());

				Element eleProcDefId = eleDefReminder.addElement(new QName("procDefId", tns));
				eleProcDefId.setText(bte.getProcDefId());

				Element eleNodeId = eleDefReminder.addElement(new QName("nodeId", tns));
				eleNodeId.setText(bte.getNodeId());
				
				Element eleRelNodeId = eleDefReminder.addElement(new QName("relNodeId", tns));
				eleRelNodeId.setText(bte.getRelNodeId());
				
				Element eleRelNodeEvent = eleDefReminder.addElement(new QName("relNodeEvent", tns));
				eleRelNodeEvent.setText(bte.getRelNodeEvent());
				
				Element eleRelTimeType = eleDefReminder.addElement(new QName("relTimeType", tns));
				eleRelTimeType.setText(bte.getRelTimeType());
				
				//alert crontime
				Element cronExpression = eleDefReminder.addElement(new QName("cronExpression", tns));
				try {
					// A null cron expression is replaced by an empty string before encoding, which
					// is why the Base64 text is always present for parse to decode.
					cronExpression.addCDATA(Base64.encodeBase64(bte.getCronExpression() == null ? "" : bte.getCronExpression(), "UTF-8"));
				} catch (UnsupportedEncodingException e) {
					throw new RuntimeException(e);
				}
				
				//alert calljs
				Element callJs = eleDefReminder.addElement(new QName("callScript", tns));
				try {
					callJs.addCDATA(Base64.encodeBase64(bte.getCallScript() == null ? "" : bte.getCallScript(), "UTF-8"));
				} catch (UnsupportedEncodingException e) {
					throw new RuntimeException(e);
				}
				
				Element startTime = eleDefReminder.addElement(new QName("startTime", tns));
				// startTime, interval, sendTimes and dueTime become text through concatenation,
				// for example a value of 30 becomes the text 30.
				startTime.setText(bte.getStartTime() + "");
				
				Element interval = eleDefReminder.addElement(new QName("interval", tns));
				interval.setText(bte.getInterval() + "");
				
				Element sendTimes = eleDefReminder.addElement(new QName("sendTimes", tns));
				sendTimes.setText(bte.getSendTimes() + "");
				
				Element dueTime = eleDefReminder.addElement(new QName("dueTime", tns));
				dueTime.setText(bte.getDueTime() + "");
				
				Element dueAction = eleDefReminder.addElement(new QName("dueAction", tns));
				// dueAction is written as returned, while msgTypeHtml and msgTypePt below have
				// null replaced by an empty string.
				dueAction.setText(bte.getDueAction());
				
				Element msgTypeHtml = eleDefReminder.addElement(new QName("msgTypeHtml", tns));
				msgTypeHtml.setText(bte.getMsgTypeHtml() == null ? "" : bte.getMsgTypeHtml());
				
				Element html = eleDefReminder.addElement(new QName("html", tns));
				try {
					// The HTML message body is Base64-encoded into CDATA, so markup inside it is
					// never parsed as part of this document.
					html.addCDATA(Base64.encodeBase64(bte.getHtml() == null ? "" : bte.getHtml(), "UTF-8"));
				} catch (UnsupportedEncodingException e) {
					throw new RuntimeException(e);
				}
				
				Element msgTypePt = eleDefReminder.addElement(new QName("msgTypePt", tns));
				msgTypePt.setText(bte.getMsgTypePt() == null ? "" : bte.getMsgTypePt());
				
				Element plainText = eleDefReminder.addElement(new QName("plainText", tns));
				try {
					// The plain-text body follows the same null-to-empty and Base64 rule as the
					// other three encoded reminder fields.
					plainText.addCDATA(Base64.encodeBase64(bte.getPlainText() == null ? "" : bte.getPlainText(), "UTF-8"));
				} catch (UnsupportedEncodingException e) {
					throw new RuntimeException(e);
				}
			}
		}
	}


	/**
	 * <pre> 
	 * 描述：触发启动流程属性添加
	 * 
	 * </pre>
	 * @param bpmDefPo
	 * @param tns
	 * @param rootbpmdef
	 */
	private static void appendTrigerFlows(BpmDefinePo bpmDefPo, Namespace tns, Element rootbpmdef) {
		// Same rule as reminders: no trigerFlows element unless the list has at least one entry.
		if (!BeanUtils.isEmpty(bpmDefPo) && !BeanUtils.isEmpty(bpmDefPo.getTrigerFlows())) {
			Element eleDefTrigerFlows = rootbpmdef.addElement(new QName("trigerFlows", tns));

			List<BpmTrigerFlowPo> list = bpmDefPo.getTrigerFlows();
			for (BpmTrigerFlowPo bte : list) {
				// Each flow's fields are written as plain text with no encoding, and its empty
				// values are passed as they are.
				Element eleDefTrigerFlow = eleDefTrigerFlows.addElement(new QName("trigerFlow", tns));

				Element eleDefId = eleDefTrigerFlow.addElement(new QName("defId", tns));
				eleDefId.setText(bte.getDefId());

				Element eleNodeId = eleDefTrigerFlow.addElement(new QName("nodeId", tns));
				eleNodeId.setText(bte.getNodeId());

				Element eleTrigerFlowKey = eleDefTrigerFlow.addElement(new QName("trigerFlowKey", tns));
				eleTrigerFlowKey.setText(bte.getTrigerFlowKey());
				
				Element action = eleDefTrigerFlow.addElement(new QName("action", tns));
				action.setText(bte.getAction());
				
				Element trigerType = eleDefTrigerFlow.addElement(new QName("trigerType", tns));
				trigerType.setText(bte.getTrigerType());
				
				Element callStartPage = eleDefTrigerFlow.addElement(new QName("callStartPage", tns));
				callStartPage.setText(bte.getCallStartPage());
				
				// The trigerParams wrapper is written only for a non-empty list. parse still gives
				// such a flow an empty parameter list, so an empty list survives a round trip.
				if(!BeanUtils.isEmpty(bte.getBpmTrigerParamPoList())) {
					Element trigerParams = eleDefTrigerFlow.addElement(new QName("trigerParams", tns));
					List<BpmTrigerParamPo> bpmTrigerParamPos = bte.getBpmTrigerParamPoList();
					
					for(BpmTrigerParamPo param : bpmTrigerParamPos) {
						// One trigerParam element per parameter, holding the same five fields that
						// parseTrigerParams copies back.
						Element bpmTrigerParam = trigerParams.addElement(new QName("trigerParam", tns));
						Element srcAttr = bpmTrigerParam.addElement(new QName("srcAttr", tns));
						srcAttr.setText(param.getSrcAttr());
						
						Element srcAttrName = bpmTrigerParam.addElement(new QName("srcAttrName", tns));
						srcAttrName.setText(param.getSrcAttrName());
						
						Element destAttr = bpmTrigerParam.addElement(new QName("destAttr", tns));
						destAttr.setText(param.getDestAttr());
						
						Element destAttrName = bpmTrigerParam.addElement(new QName("destAttrName", tns));
						destAttrName.setText(param.getDestAttrName());
						
						Element allowEmpty = bpmTrigerParam.addElement(new QName("allowEmpty", tns));
						allowEmpty.setText(param.getAllowEmpty());
					}
				}
			}
		}
	}
	
	
	/**
	 * <pre> 
	 * 描述：权限定义属性添加
	 *	
	 * </pre>
	 * @param bpmDefPo
	 * @param tns
	 * @param rootbpmdef
	 */
	private static void appendAuths(BpmDefinePo bpmDefPo, Namespace tns, Element rootbpmdef) {
		// The auths element is written only when the list has entries; each auth gets id, name and
		// type, then its optional nested lists.
		if (!BeanUtils.isEmpty(bpmDefPo) && !BeanUtils.isEmpty(bpmDefPo.getAuths())) {
			Element eleDefAuths = rootbpmdef.addElement(new QName("auths", tns));
			List<BpmAuthPo> list = bpmDefPo.getAuths();
			for(BpmAuthPo bpmAuthPo : list){
				Element eleDefAuth = eleDefAuths.addElement(new QName("auth", tns));
				
				Element eleId = eleDefAuth.addElement(new QName("id", tns));
				eleId.setText(bpmAuthPo.getId());
				
				Element eleName = eleDefAuth.addElement(new QName("name", tns));
				eleName.setText(bpmAuthPo.getName());
				
				Element eleType = eleDefAuth.addElement(new QName("type", tns));
				eleType.setText(bpmAuthPo.getType());
				
				// authdefs is written only for a non-empty list, matching the two-part check in
				// parseAuths that skips both a missing wrapper and an empty list.
				if(!BeanUtils.isEmpty(bpmAuthPo.getRightsDefList())) {
					Element eleDefAuthdefs = eleDefAuth.addElement(new QName("authdefs", tns));
					List<BpmAuthDefPo> rightsDefList = bpmAuthPo.getRightsDefList();
					for (BpmAuthDefPo rightsDefPo : rightsDefList) {
						Element rightsDef = eleDefAuthdefs.addElement(new QName("authdef", tns));
						
						Element rightsDefId = rightsDef.addElement(new QName("id", tns));
						rightsDefId.setText(rightsDefPo.getId());
						
						Element authId = rightsDef.addElement(new QName("authId", tns));
						authId.setText(rightsDefPo.getAuthId());
						
						Element defKey = rightsDef.addElement(new QName("defKey", tns));
						defKey.setText(rightsDefPo.getDefKey());
						
						Element defName = rightsDef.addElement(new QName("defName", tns));
						defName.setText(rightsDefPo.getDefName());
						
						Element rights = rightsDef.addElement(new QName("rights", tns));
						rights.setText(rightsDefPo.getRights());
					}
				}
				
				// The rights owner list goes under rightdefs, and its six fields are written in
				// the same order parseAuths reads them.
				if(!BeanUtils.isEmpty(bpmAuthPo.getRightsOwnerList())) {
					Element eleDefRightdefs = eleDefAuth.addElement(new QName("rightdefs", tns));
					List<RightsDefPo> rightsDefPos = bpmAuthPo.getRightsOwnerList();
					for(RightsDefPo rightsDefPo : rightsDefPos) {
						Element rightDef = eleDefRightdefs.addElement(new QName("rightdef", tns));
						
						Element rightId = rightDef.addElement(new QName("id", tns));
						rightId.setText(rightsDefPo.getId());
						
						Element entityType = rightDef.addElement(new QName("entityType", tns));
						entityType.setText(rightsDefPo.getEntityType());
						
						Element entityId = rightDef.addElement(new QName("entityId", tns));
						entityId.setText(rightsDefPo.getEntityId());
						
						Element type = rightDef.addElement(new QName("type", tns));
						type.setText(rightsDefPo.getType());
						
						Element rightsId = rightDef.addElement(new QName("rightsId", tns));
						rightsId.setText(rightsDefPo.getRightsId());
						
						Element rightsName = rightDef.addElement(new QName("rightsName", tns));
						rightsName.setText(rightsDefPo.getRightsName());
					}
				}
			}
		}
	}
}

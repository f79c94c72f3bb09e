/*
 * Static helpers that turn process-definition XML into JAXB element objects and then pick parts
 * out of them. getDefinitionsByXml parses the text through a cached JAXB context and a StAX
 * reader. getProcess takes the first process root element. The flow-element helpers split that
 * process's elements into a node map keyed by id and a list of sequence flows. The many get...
 * accessors fetch typed extension entries from a flow element or an ExtensionElements block, and
 * they return null when the entry is absent. The last three methods read boolean settings from
 * definitions loaded through an IBpmDefineReader bean: a node-level true decides the answer,
 * otherwise the process-level value is used.
 */
package com.lc.ibps.bpmn.core.xml;

import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.bpmn.api.constant.ServiceTaskType;
import com.lc.ibps.bpmn.api.define.IBpmDefineReader;
import com.lc.ibps.bpmn.api.model.define.BpmDefineAttributes;
import com.lc.ibps.bpmn.api.model.define.IBpmProcDefine;
import com.lc.ibps.bpmn.api.model.define.IBpmProcExtendDefine;
import com.lc.ibps.bpmn.api.model.define.NodeAttributes;
import com.lc.ibps.bpmn.api.model.node.IBpmNodeDefine;
import com.lc.ibps.bpmn.core.xml.element.CallActivity;
import com.lc.ibps.bpmn.core.xml.element.Definitions;
import com.lc.ibps.bpmn.core.xml.element.EndEvent;
import com.lc.ibps.bpmn.core.xml.element.ExclusiveGateway;
import com.lc.ibps.bpmn.core.xml.element.ExtensionElements;
import com.lc.ibps.bpmn.core.xml.element.FlowElement;
import com.lc.ibps.bpmn.core.xml.element.InclusiveGateway;
import com.lc.ibps.bpmn.core.xml.element.ObjectFactory;
import com.lc.ibps.bpmn.core.xml.element.ParallelGateway;
import com.lc.ibps.bpmn.core.xml.element.ReceiveTask;
import com.lc.ibps.bpmn.core.xml.element.RootElement;
import com.lc.ibps.bpmn.core.xml.element.ScriptTask;
import com.lc.ibps.bpmn.core.xml.element.SequenceFlow;
import com.lc.ibps.bpmn.core.xml.element.ServiceTask;
import com.lc.ibps.bpmn.core.xml.element.StartEvent;
import com.lc.ibps.bpmn.core.xml.element.SubProcess;
import com.lc.ibps.bpmn.core.xml.element.UserTask;
import com.lc.ibps.bpmn.core.xml.element.bpm.Attributes;
import com.lc.ibps.bpmn.core.xml.element.bpm.BoDefine;
import com.lc.ibps.bpmn.core.xml.element.bpm.Buttons;
import com.lc.ibps.bpmn.core.xml.element.bpm.Form;
import com.lc.ibps.bpmn.core.xml.element.bpm.FormInitSetting;
import com.lc.ibps.bpmn.core.xml.element.bpm.FormOpinions;
import com.lc.ibps.bpmn.core.xml.element.bpm.GlobalForm;
import com.lc.ibps.bpmn.core.xml.element.bpm.InstForm;
import com.lc.ibps.bpmn.core.xml.element.bpm.Plugins;
import com.lc.ibps.bpmn.core.xml.element.bpm.SignSetting;
import com.lc.ibps.bpmn.core.xml.element.bpm.SubProcessForm;
import com.lc.ibps.bpmn.core.xml.element.bpm.SubTableRights;
import com.lc.ibps.bpmn.core.xml.element.bpm.TransformRules;
import com.lc.ibps.bpmn.core.xml.element.bpm.UserScripts;
import com.lc.ibps.bpmn.core.xml.element.bpm.Variables;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBElement;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;
import javax.xml.namespace.QName;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Element;

/**
 * <pre> 
 * 描述：bpmn.xml的工具
 * </pre>
 */
public class BpmnXmlUtil {
	/**
	 * 记录日志
	 */
	protected Logger logger = LoggerFactory.getLogger(this.getClass());

	/**
	 * 通过xml返回definitions
	 * @param xml
	 * @return
	 * @throws JAXBException 
	 * @throws IOException 
	 */
	@SuppressWarnings({ "resource", "unchecked" })
	public static Definitions getDefinitionsByXml(String xml) throws JAXBException, IOException{
		// The whole string is encoded as UTF-8 and parsed from memory. A null xml throws
		// NullPointerException here, before any JAXB work.
		InputStream	is = new ByteArrayInputStream(xml.getBytes("UTF-8"));
		// All six ObjectFactory classes are bound, so elements from any of those element packages
		// unmarshal into generated types. ContextFactory caches by this exact class list in this
		// order, so later calls reuse the same context.
		JAXBContext jaxbContext=ContextFactory.newInstance(ObjectFactory.class,com.lc.ibps.bpmn.core.xml.element.bpm.ObjectFactory.class,com.lc.ibps.bpmn.core.xml.element.activiti.ObjectFactory.class,com.lc.ibps.bpmn.core.xml.element.omgdc.ObjectFactory.class,com.lc.ibps.bpmn.core.xml.element.omgdi.ObjectFactory.class,com.lc.ibps.bpmn.core.xml.element.bpmndi.ObjectFactory.class);
		// A fresh Unmarshaller is made on each call because JAXB unmarshallers are not
		// thread-safe, while the shared JAXBContext is.
		Unmarshaller unmarshaller=jaxbContext.createUnmarshaller();
		// 禁止DTD和外部实体，防止XXE
		XMLInputFactory xmlInputFactory = XMLInputFactory.newFactory();
		xmlInputFactory.setProperty(XMLInputFactory.SUPPORT_DTD, false);
		xmlInputFactory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, false);
		XMLStreamReader reader;
		try {
			// Any failure to create the reader is wrapped in JAXBException, so callers handle only
			// the two declared checked exceptions.
			reader = xmlInputFactory.createXMLStreamReader(is);
		} catch (XMLStreamException e) {
			throw new JAXBException(e);
		}
		// The root comes back wrapped in a JAXBElement. If the document's root is not a
		// definitions element, a ClassCastException is thrown here or at the return, because the
		// cast is unchecked.
		JAXBElement<Definitions> jaxbElement = (JAXBElement<Definitions>)unmarshaller.unmarshal(reader);
		return jaxbElement.getValue();
	}
	
	/**
	 * 转化为bpmn.xml process
	 * @param definitions
	 * @return
	 */
	public static com.lc.ibps.bpmn.core.xml.element.Process getProcess(Definitions definitions){
		// Every Process root element is collected in document order, but only the first is
		// returned; root elements of other types are skipped.
		List<com.lc.ibps.bpmn.core.xml.element.Process> processes = new ArrayList<com.lc.ibps.bpmn.core.xml.element.Process>(); 
		RootElement rootElement = null;
		List<JAXBElement<? extends RootElement>> list=definitions.getRootElement();
		for(JAXBElement<? extends RootElement>  rootEle:list){
			rootElement=rootEle.getValue();
			if(rootElement instanceof com.lc.ibps.bpmn.core.xml.element.Process){
				processes.add((com.lc.ibps.bpmn.core.xml.element.Process)rootElement);
			}
		}
		// Returns null when the definitions hold no process at all, so callers must check before
		// reading flow elements or extensions.
		if(BeanUtils.isEmpty(processes)){
			return null;
		}
		return processes.get(0);
	}
	
	/**
	 * 通过process获取ExtensionElements 属性
	 * @param process
	 * @return
	 */
	public static ExtensionElements getExtensionElements(com.lc.ibps.bpmn.core.xml.element.Process process){
		// No null check is done here, so a null process throws NullPointerException.
		return process.getExtensionElements();
		
	}
	
	/**
	 * 通过JAXBElement<? extends FlowElement> 获取FlowElement
	 * @return
	 */
	public static FlowElement getFlowElement(JAXBElement<? extends FlowElement> jFlowElement){
		return jFlowElement.getValue();
	}
	
	/**
	 * These are the flow element types that getFlowElementMap keeps as nodes. Anything else, such
	 * as a SequenceFlow, never enters the node map.
	 */
	@SuppressWarnings("unchecked")
	private static Class[] aryNodeElement={
		StartEvent.class,
		EndEvent.class,
		ParallelGateway.class,
		InclusiveGateway.class,
		ExclusiveGateway.class,
		UserTask.class,
		ServiceTask.class,
		ScriptTask.class,
		ReceiveTask.class,
		CallActivity.class,
		SubProcess.class};
	
	/**
	 * 通过JAXBElement<? extends FlowElement> 获取Map<活动ID，FlowElement>
	 * @return
	 */
	public static Map<String,FlowElement> getFlowElementMap(List<JAXBElement<? extends FlowElement>> flowElementJlist){
		// Maps element id to element. A later element with an id already present replaces the
		// earlier entry, and the map has no iteration order.
		Map<String,FlowElement>  flowElementMap = new HashMap<String, FlowElement>();
		for(JAXBElement<? extends FlowElement> jFlowElement :flowElementJlist ){
			FlowElement flowElement = jFlowElement.getValue();
			Map<QName, String> otherAttributes =  flowElement.getOtherAttributes();
	
			// Only attribute values are compared, not attribute names. An element carrying the
			// message key anywhere among its extra attributes becomes a ReceiveTask, and one
			// carrying the script key becomes a ScriptTask. Because the message key is tested
			// first, an element with both becomes a ReceiveTask.
			if(otherAttributes.containsValue(ServiceTaskType.MESSAGE.getKey())){
				ReceiveTask receiveTask=new ReceiveTask();
				BeanUtils.copyNotNullProperties(receiveTask, flowElement);
				// From here on the rebuilt task replaces the parsed element, so the map stores the
				// ReceiveTask rather than the original object.
				flowElement=receiveTask;
			}
			else if(otherAttributes.containsValue(ServiceTaskType.SCRIPT.getKey())){
				ScriptTask scriptTask=new ScriptTask();
				BeanUtils.copyNotNullProperties(scriptTask, flowElement);
				flowElement=scriptTask;
			}
			// For example, a UserTask is stored under its id, while a SequenceFlow matches no
			// class and is dropped; getSequenceFlowList collects those separately.
			addFlowElementIfNodeType(flowElement, flowElementMap, aryNodeElement);
		}
		return flowElementMap;
	}
	
	/**
	 * 元素属于给定的节点类型之一时放入map
	 * @param flowElement
	 * @return
	 */
	@SuppressWarnings("unchecked")
	private static void addFlowElementIfNodeType(FlowElement flowElement,Map<String,FlowElement>  flowElementMap, Class<? extends FlowElement>... classes) {
		// The first matching class stores the element and ends the scan. An element that matches
		// none is ignored without error, and a null element matches nothing because
		// isInstance(null) is false.
		for (@SuppressWarnings("rawtypes") Class clazz : classes) {
			if (clazz.isInstance(flowElement)) {
				flowElementMap.put(flowElement.getId(), flowElement);
				return;
			}
		}
	}
	
	/**
	 * 通过JAXBElement<? extends FlowElement> 获取SequenceFlow
	 * @param flowElementJlist
	 * @return
	 */
	public static List<SequenceFlow> getSequenceFlowList(List<JAXBElement<? extends FlowElement>> flowElementJlist){
		// Keeps only SequenceFlow values, in input order; node elements are handled by
		// getFlowElementMap.
		List<SequenceFlow> sequenceFlowlist=new ArrayList<SequenceFlow>();
		for(JAXBElement<? extends FlowElement> jFlowElement :flowElementJlist  ){
			FlowElement flowElement = jFlowElement.getValue();
			if(flowElement instanceof SequenceFlow){
				sequenceFlowlist.add((SequenceFlow)flowElement);
			}
		}
		return sequenceFlowlist;
	}
	
	
	/**
	 * 通过FlowElement获取ExtensionElements
	 * @return
	 */
	public static ExtensionElements getExtensionElements(FlowElement flowElement){
		// Returns the element's extension block as is, possibly null. The typed accessors below
		// check for that null.
		return flowElement.getExtensionElements();
	}
	
	/**
	 * 按本地名称（忽略大小写）从ExtensionElements中获取元素
	 * @param extensionElements
	 * @param name
	 * @return
	 */
	public static Element getElement(ExtensionElements extensionElements,String name){
		// Scans the raw extension content for DOM elements and returns the first whose local name
		// equals name, ignoring case; for example, "buttons" matches a Buttons element. Entries
		// that are not DOM elements are skipped, and the result is null when nothing matches.
		List<Object> list =  extensionElements.getAny();
		int len=list.size();
		Object obj=null;
		for(int i=0; i<len ; i++){
			obj= list.get(i);
			if(obj instanceof Element){
				Element ele=(Element) obj;
				if(ele.getLocalName().equalsIgnoreCase(name)){
					return ele;
				}
					
			}
		}
		return null;
	}
	
	
	@SuppressWarnings("unchecked")
	public static <T> T  getElement(ExtensionElements extensionElements,Class<T> clazz){
		// A null content list yields null instead of failing.
		List<Object> list =  extensionElements.getAny();
		if (list==null)  return null;
		int len=list.size();
		Object obj=null;
		for(int i=0; i<len ; i++){
			obj= list.get(i);
			// Returns the first entry that is an instance of clazz. For example, asking for
			// Buttons.class skips DOM elements and other bound types and returns the first Buttons
			// entry, or null if there is none.
			if(obj!=null && clazz.isInstance(obj)){
				return (T)obj;
			}
		}
		return null;
	}
	
	/**
	 * Each FlowElement accessor below follows this pattern: null when the element has no extension
	 * block, otherwise the first entry of the given type found by getElement(ExtensionElements,
	 * Class).
	 */
	public static SubTableRights getSubTableRigths(FlowElement flowElement){
		ExtensionElements extensionElements= flowElement.getExtensionElements();
		if (extensionElements==null){
			return null;
		}
		
		return getElement(extensionElements, SubTableRights.class);
	}
	
	

    
	
	/**
	 * Returns null both when there is no extension block and when the block holds no
	 * TransformRules entry, so callers cannot tell the two cases apart.
	 */
	public static TransformRules getTransRules(FlowElement flowElement){
		ExtensionElements extensionElements= flowElement.getExtensionElements();
		if (extensionElements==null){
			return null;
		}
		
		return getElement(extensionElements, TransformRules.class);
	}

	public static Variables getVariables(FlowElement flowElement){
		ExtensionElements extensionElements= flowElement.getExtensionElements();
		if (extensionElements==null){
			return null;
		}
		
		return getElement(extensionElements, Variables.class);
	}
	
	/**
	 * Only the first SignSetting entry is returned; any further entries of the same type are
	 * ignored.
	 */
	public static SignSetting getSignSetting(FlowElement flowElement){
		ExtensionElements extensionElements= flowElement.getExtensionElements();
		if (extensionElements==null){
			return null;
		}
		
		return getElement(extensionElements, SignSetting.class);
	}
	
	public static Buttons getButtons(FlowElement flowElement){
		ExtensionElements extensionElements= flowElement.getExtensionElements();
		if (extensionElements==null){
			return null;
		}
		
		return getElement(extensionElements, Buttons.class);
	}
	public static Attributes getAttributes(FlowElement flowElement){
		ExtensionElements extensionElements= flowElement.getExtensionElements();
		if (extensionElements==null){
			return null;
		}
		
		return getElement(extensionElements, Attributes.class);
	}
	public static FormInitSetting getFormInitSetting(FlowElement flowElement){
		ExtensionElements extensionElements= flowElement.getExtensionElements();
		if (extensionElements==null){
			return null;
		}
		
		return getElement(extensionElements, FormInitSetting.class);
	}
	
	public static UserScripts getUserScripts(FlowElement flowElement){
		ExtensionElements extensionElements= flowElement.getExtensionElements();
		if (extensionElements==null){
			return null;
		}
		
		return getElement(extensionElements, UserScripts.class);
	}
	
	/**
	 * The sub-process form is looked up the same way as the other forms below, each by its own
	 * bound type, so a GlobalForm entry never satisfies a Form request.
	 */
	public static SubProcessForm getSubProcessForm(FlowElement flowElement){
		ExtensionElements extensionElements= flowElement.getExtensionElements();
		if (extensionElements==null){
			return null;
		}
		
		return getElement(extensionElements, SubProcessForm.class);
	}
	
	public static GlobalForm getGlobalForm(FlowElement flowElement){
		ExtensionElements extensionElements= flowElement.getExtensionElements();
		if (extensionElements==null){
			return null;
		}
		
		return getElement(extensionElements, GlobalForm.class);
	}
	
	public static InstForm getInstForm(FlowElement flowElement){
		ExtensionElements extensionElements= flowElement.getExtensionElements();
		if (extensionElements==null){
			return null;
		}
		
		return getElement(extensionElements, InstForm.class);
	}
	
	public static Form getForm(FlowElement flowElement){
		ExtensionElements extensionElements= flowElement.getExtensionElements();
		if (extensionElements==null){
			return null;
		}
		
		return getElement(extensionElements, Form.class);
	}
	
	public static BoDefine getBoDefine(FlowElement flowElement){
		ExtensionElements extensionElements= flowElement.getExtensionElements();
		if (extensionElements==null){
			return null;
		}
		
		return getElement(extensionElements, BoDefine.class);
	}
	
	public static Plugins getPlugins(FlowElement flowElement){
		ExtensionElements extensionElements= flowElement.getExtensionElements();
		if (extensionElements==null){
			return null;
		}
		
		return getElement(extensionElements, Plugins.class);
	}
	
	
	/**
	 * Same lookups for callers that already hold an ExtensionElements, such as the block returned
	 * by getExtensionElements(Process). A null block yields null rather than an exception.
	 */
	public static SubTableRights getSubTableRigths(ExtensionElements extensionElements){
		if (extensionElements==null){
			return null;
		}
		
		return getElement(extensionElements, SubTableRights.class);
	}

	public static TransformRules getTransRules(ExtensionElements extensionElements){
		if (extensionElements==null){
			return null;
		}
		
		return getElement(extensionElements, TransformRules.class);
	}

	public static Variables getVariables(ExtensionElements extensionElements){
		if (extensionElements==null){
			return null;
		}
		
		return getElement(extensionElements, Variables.class);
	}
	
	public static SignSetting getSignSetting(ExtensionElements extensionElements){
		if (extensionElements==null){
			return null;
		}
		
		return getElement(extensionElements, SignSetting.class);
	}
	
	public static Buttons getButtons(ExtensionElements extensionElements){
		if (extensionElements==null){
			return null;
		}
		
		return getElement(extensionElements, Buttons.class);
	}
	public static Attributes getAttributes(ExtensionElements extensionElements){
		if (extensionElements==null){
			return null;
		}
		
		return getElement(extensionElements, Attributes.class);
	}
	public static FormInitSetting getFormInitSetting(ExtensionElements extensionElements){
		if (extensionElements==null){
			return null;
		}
		
		return getElement(extensionElements, FormInitSetting.class);
	}
	
	public static UserScripts getUserScripts(ExtensionElements extensionElements){
		if (extensionElements==null){
			return null;
		}
		
		return getElement(extensionElements, UserScripts.class);
	}
	
	public static SubProcessForm getSubProcessForm(ExtensionElements extensionElements){
		if (extensionElements==null){
			return null;
		}
		
		return getElement(extensionElements, SubProcessForm.class);
	}
	
	public static GlobalForm getGlobalForm(ExtensionElements extensionElements){
		if (extensionElements==null){
			return null;
		}
		
		return getElement(extensionElements, GlobalForm.class);
	}
	
	public static InstForm getInstForm(ExtensionElements extensionElements){
		if (extensionElements==null){
			return null;
		}
		
		return getElement(extensionElements, InstForm.class);
	}
	
	public static Form getForm(ExtensionElements extensionElements){
		if (extensionElements==null){
			return null;
		}
		
		return getElement(extensionElements, Form.class);
	}
	
	public static BoDefine getBoDefine(ExtensionElements extensionElements){
		if (extensionElements==null){
			return null;
		}
		
		return getElement(extensionElements, BoDefine.class);
	}
	
	/**
	 * Returns the first FormOpinions entry in the block, or null when the block is null or holds
	 * none.
	 */
	public static FormOpinions getFormOpinions(ExtensionElements extensionElements){
		if (extensionElements==null){
			return null;
		}
		
		return getElement(extensionElements, FormOpinions.class);
	}
	
	public static Plugins getPlugins(ExtensionElements extensionElements){
		if (extensionElements==null){
			return null;
		}
		
		return getElement(extensionElements, Plugins.class);
	}
	
	/**
	 * 返回流程定义扩展属性中配置的是否跳过第一个节点的设置
	 * @param procDefId
	 * @return
	 */
	public static boolean isSkipFirstNode(String procDefId){
		// The reader is fetched from the application context on every call. If getBpmProcDefine or
		// getBpmProcExtendDefine returns null, a NullPointerException follows; only empty extend
		// attributes are treated as false.
		IBpmDefineReader bpmDefineReader = AppUtil.getBean(IBpmDefineReader.class);
		IBpmProcDefine bpmProcDefine=  bpmDefineReader.getBpmProcDefine(procDefId);
		IBpmProcExtendDefine bpmProcExtendDefine = bpmProcDefine.getBpmProcExtendDefine();
		
		BpmDefineAttributes bpmDefineAttributes = bpmProcExtendDefine.getExtendAttributes();
		if(BeanUtils.isEmpty(bpmDefineAttributes)){
			return false;
		}
		return bpmDefineAttributes.isSkipFirstNode();
	}
	
	/**
	 * 返回该节点配置的执行人为空是否允许的设置
	 * @param procDefId
	 * @return
	 */
	public static boolean isAllowEmptyIdentity(String procDefId,String nodeId){
		IBpmDefineReader bpmDefineReader = AppUtil.getBean(IBpmDefineReader.class);
		IBpmNodeDefine bpmNodeDefine = bpmDefineReader.getNode(procDefId,nodeId);
		// An unknown node gives false without consulting the process definition.
		if(bpmNodeDefine==null){
			return false;
		}
		//是否允许执行人为空，节点权限为主，如果节点中没有配置，则看流程定义中是否有配置
		//先视为未配置
		boolean isAllowEmptyIdentity=false;
		NodeAttributes nodeAttributes=bpmNodeDefine.getLocalProperties();
		// The node's value is used only when both its attributes and the value itself are
		// non-empty; otherwise the node counts as false for now.
		if(BeanUtils.isNotEmpty(nodeAttributes)
				&&BeanUtils.isNotEmpty(nodeAttributes.isAllowExecutorEmpty())  ){
			isAllowEmptyIdentity = nodeAttributes.isAllowExecutorEmpty();
		}
		// Trace: node true returns true without reading the process. Node false or unset falls
		// through to the process value, so node false with process true gives true. A node can
		// grant the permission but cannot withdraw one the process grants.
		if(!isAllowEmptyIdentity){//如果配置为不允许
			IBpmProcDefine bpmProcDefine=  bpmDefineReader.getBpmProcDefine(procDefId);
			IBpmProcExtendDefine bpmProcExtendDefine = bpmProcDefine.getBpmProcExtendDefine();
			
			BpmDefineAttributes bpmDefineAttributes = bpmProcExtendDefine.getExtendAttributes();
			if(BeanUtils.isEmpty(bpmDefineAttributes)){
				// Empty process-level attributes mean the permission is not granted.
				return false;
			}
			isAllowEmptyIdentity=bpmDefineAttributes.isAllowExecutorEmpty();
		}
		return isAllowEmptyIdentity;
	}
	
	 /**
     * 是否跳过执行人为空的节点设置
     * @param procDefId
     * @param nodeId
     * @return
     */
    public static boolean isSkipExecutorEmpty(String procDefId,String nodeId){
    	// Same resolution as isAllowEmptyIdentity, applied to the skip-executor-empty setting: an
    	// unknown node or empty process attributes give false.
    	IBpmDefineReader bpmDefineReader = AppUtil.getBean(IBpmDefineReader.class);
		IBpmNodeDefine bpmNodeDefine = bpmDefineReader.getNode(procDefId,nodeId);
		if(bpmNodeDefine==null){
			return false;
		}
		//是否允许执行人为空，节点权限为主，如果节点中没有配置，则看流程定义中是否有配置
		//先视为未配置
		boolean skipExecutorEmpty=false;
		NodeAttributes nodeAttributes=bpmNodeDefine.getLocalProperties();
		if(BeanUtils.isNotEmpty(nodeAttributes)
				&&BeanUtils.isNotEmpty(nodeAttributes.isSkipExecutorEmpty())  ){
			skipExecutorEmpty = nodeAttributes.isSkipExecutorEmpty();
		}
		// Trace: node true returns true at once. Node false or unset with process true gives true,
		// and with process false gives false.
		if(!skipExecutorEmpty){//如果配置为不允许
			IBpmProcDefine bpmProcDefine=  bpmDefineReader.getBpmProcDefine(procDefId);
			IBpmProcExtendDefine bpmProcExtendDefine = bpmProcDefine.getBpmProcExtendDefine();
			
			BpmDefineAttributes bpmDefineAttributes = bpmProcExtendDefine.getExtendAttributes();
			if(BeanUtils.isEmpty(bpmDefineAttributes)){
				return false;
			}
			// The process-level value is the final answer whenever the node did not enable
			// skipping.
			skipExecutorEmpty=bpmDefineAttributes.isSkipExecutorEmpty();
		}
		return skipExecutorEmpty;
    }
	
	
}

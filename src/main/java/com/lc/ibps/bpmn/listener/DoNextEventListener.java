/*
 * Handles the process engine's DoNextEvent, which fires once before (PREV) and once after a task
 * is finished. On the PREV pass it first saves business data according to the command's data mode.
 * In "pair" mode it records a link between the business key and the form, unless one already
 * exists. In "table" or "instance" mode it builds or merges a BO data object from the submitted
 * busData, saves it, records links for the main and sub rows, and stores the result in the
 * command's transit variables under "bo_inst_". Both passes then resolve and invoke the prev or
 * post handler configured for the node or the process.
 */
package com.lc.ibps.bpmn.listener;

import com.lc.ibps.api.bo.model.IDataObject;
import com.lc.ibps.api.bo.service.IBoInstanceService;
import com.lc.ibps.api.bo.vo.BoResultVo;
import com.lc.ibps.api.bo.vo.SubDataVo;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.base.core.util.string.StringValidator;
import com.lc.ibps.bpmn.api.cmd.TaskFinishCmd;
import com.lc.ibps.bpmn.api.constant.AopType;
import com.lc.ibps.bpmn.api.define.IBpmDefineReader;
import com.lc.ibps.bpmn.api.event.DoNextEvent;
import com.lc.ibps.bpmn.api.event.DoNextModel;
import com.lc.ibps.bpmn.api.exception.HandlerException;
import com.lc.ibps.bpmn.api.model.define.BpmDefineAttributes;
import com.lc.ibps.bpmn.api.model.define.IBpmProcDefine;
import com.lc.ibps.bpmn.api.model.define.NodeAttributes;
import com.lc.ibps.bpmn.api.model.inst.IBpmProcInst;
import com.lc.ibps.bpmn.api.model.node.IBpmNodeDefine;
import com.lc.ibps.bpmn.api.model.node.ProcBoDefine;
import com.lc.ibps.bpmn.api.model.task.IBpmTask;
import com.lc.ibps.bpmn.api.service.BpmBoService;
import com.lc.ibps.bpmn.api.service.DataObjectHandler;
import com.lc.ibps.bpmn.cmd.IbpsTaskFinishCmd;
import com.lc.ibps.bpmn.domain.BpmBusRel;
import com.lc.ibps.bpmn.model.define.BpmProcExtendDefine;
import com.lc.ibps.bpmn.persistence.entity.BpmBusRelPo;
import com.lc.ibps.bpmn.repository.BpmBusRelRepository;
import com.lc.ibps.bpmn.repository.BpmInstRepository;
import com.lc.ibps.bpmn.repository.BpmTaskRepository;
import com.lc.ibps.bpmn.utils.BpmUtil;
import com.lc.ibps.bpmn.utils.HandlerUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.springframework.context.ApplicationListener;
import org.springframework.core.Ordered;
import org.springframework.stereotype.Service;

/**
 * 下一步的动作事件监听器。
 *
 */
@Service
public class DoNextEventListener implements ApplicationListener<DoNextEvent>,Ordered  {
	@Resource
	private BpmInstRepository bpmProcInstRepository;
	@Resource
	private BpmBusRelRepository bpmBusRelRepository;
	@Resource
	private BpmTaskRepository bpmTaskRepository;
	@Resource
	private IBpmDefineReader bpmDefineReader;
	@Resource
	private IBoInstanceService boInstanceService;
	@Resource
	private DataObjectHandler dataObjectHandler;
	@Resource
	private BpmBoService bpmBoService;

	@Override
	public int getOrder() {
		// Spring runs lower order values first among ordered listeners, so this listener runs at
		// position 5 relative to other DoNextEvent listeners.
		return 5;
	}

	@Override
	public void onApplicationEvent(final DoNextEvent event) {
		final DoNextModel source=(DoNextModel) event.getSource();
		//执行prev的调用
		if(AopType.PREV.equals(source.getAopType())){
			IbpsTaskFinishCmd ibpsTaskFinishCmd = (IbpsTaskFinishCmd)source.getTaskFinishCmd();
			String dataMode = ibpsTaskFinishCmd.getDataMode();
			//如果是pair模式，保存业务数据关系
			if("pair".equals(dataMode)){
				Map<String, Object> vars = ibpsTaskFinishCmd.getVariables();
				// Without a form identity there is no table to link the key to, so pair mode does
				// nothing.
				if(vars.containsKey("form_identity_")){
					IbpsTaskFinishCmd taskFinishCmd= (IbpsTaskFinishCmd)source.getTaskFinishCmd();
					Map<String, Object> variables = taskFinishCmd.getVariables();
					String businesskey= taskFinishCmd.getBusinessKey();
					//如果业务主键不存在不处理
					if(!StringUtil.isEmpty(businesskey)){
						String primaryTable= (String) variables.get("form_identity_");
					
						//判断是否已经存在这个业务数据
						BpmBusRelPo busLink=bpmBusRelRepository.getByBusKey(businesskey,primaryTable);
						if(busLink==null){
							String instId=taskFinishCmd.getInstId();
							
							String busDef = (String) variables.get("form_identity_");
							String bizKey = taskFinishCmd.getBusinessKey();
							
							IBpmProcInst bpmProcInst = this.bpmProcInstRepository.get(instId);
							BpmBusRelPo bpmBusRelPo = BpmUtil.buildBusLink(bpmProcInst, taskFinishCmd.getCurUser());
							// The link is marked as main (1) and tied to the form identity and
							// business key taken from the command.
							bpmBusRelPo.setIsMain(1);
							bpmBusRelPo.setFormIdentify(busDef);
							bpmBusRelPo.setBusinesskey(bizKey);
							BpmBusRel bpmBusRelDomain=bpmBusRelRepository.newInstance(bpmBusRelPo);
							bpmBusRelDomain.create();
						}
					}
				}
			}
			else if(("table".equals(dataMode)) || ("instance".equals(dataMode))){
				IbpsTaskFinishCmd taskFinishCmd = (IbpsTaskFinishCmd)source.getTaskFinishCmd();
				// An empty busData skips all saving, and "bo_inst_" is then not set.
				if(!BeanUtils.isEmpty(taskFinishCmd.getBusData())){
					IBpmTask bpmTask = bpmTaskRepository.get(taskFinishCmd.getTaskId());
					IBpmProcInst bpmProcInst = bpmProcInstRepository.get(bpmTask.getProcInstId());
					String procDefId = bpmTask.getProcDefId();
					IBpmProcDefine bpmProcDefine = bpmDefineReader.getBpmProcDefine(procDefId);
					BpmProcExtendDefine bpmProcExtendDefine = (BpmProcExtendDefine) bpmProcDefine.getBpmProcExtendDefine();
					ProcBoDefine boDefine = bpmProcExtendDefine.getBoDefine();
					
					// The save mode comes from the process definition's BO setting, not from the
					// command's dataMode, which only decides whether this branch runs.
					String saveMode = "instance";
					if(boDefine.isSaveTable()){
						saveMode = "table";
					}
					
					String busData = taskFinishCmd.getBusData();
					
					Map<String, IDataObject> toBoInsts = new HashMap<String, IDataObject>();
					// Data is loaded for the top-level process instance, so a task in a subprocess
					// works on the same data object as its root process.
					IBpmProcInst topBpmProcInst = bpmProcInstRepository.getTopBpmProcInst(bpmProcInst);
					IDataObject dataObject = bpmBoService.getDataByInst(topBpmProcInst);
					/* 合并表单到BO实例或者创建一个  */
					String boDefKey = boDefine.getKey();
					if(saveMode.equals("instance")){ //实例
						// The id comes from the first link of the task's own instance; with no
						// links, the object's id is set to an empty string.
						List<BpmBusRelPo> relList = bpmBusRelRepository.getByInst(bpmTask.getProcInstId());
						String businessKey = "";
						if(BeanUtils.isNotEmpty(relList)){
							businessKey = relList.get(0).getBusinesskey();
						}
						IDataObject tempDataObject = boInstanceService.createDataObject(boDefKey, boDefine.getVersion(), busData);
						// If no object exists for the top instance, the newly created one is used.
						// Otherwise the existing object keeps its place but takes the new
						// definition and data.
						if(BeanUtils.isEmpty(dataObject)) dataObject = tempDataObject;
						dataObject.setId(businessKey);
						dataObject.setIboDef(tempDataObject.getIboDef());
						dataObject.setData(tempDataObject.getData());
					}else{
						// Table mode merges busData into the object loaded for the top instance
						// instead of building a new one.
						boInstanceService.mergerDataObject(dataObject, busData);
					}
					if(BeanUtils.isNotEmpty(dataObject)){
						dataObject.setCurUserId(taskFinishCmd.getCurUser());
						dataObject.setTenantId(taskFinishCmd.getTenantId());
						dataObject.setOptIp(taskFinishCmd.getOptIp());
						dataObject.setPageVersion(taskFinishCmd.getVersion());
						dataObject.setFormOptions(taskFinishCmd.getFormOptions());
						// Attribute values are processed before the save below, so the processed
						// values are what gets stored.
						dataObjectHandler.handSaveData(bpmProcInst, dataObject);// 处理数据对象属性的值
						// The map is keyed by BO definition code and holds at most this one entry.
						toBoInsts.put(dataObject.getIboDef().getCode(), dataObject);
						
						BoResultVo resultVo = boInstanceService.save(saveMode, dataObject);
						// Links are written against the top-level instance, matching the instance
						// the data was loaded from.
						saveBusLinks(topBpmProcInst, resultVo, taskFinishCmd.getCurUser());
					}
					taskFinishCmd.getTransitVars().put("bo_inst_", toBoInsts);
				}
			}
			
			// Returning here keeps the post handler from also running on a PREV event.
			invokeNodeHandler(source, true);
			return;
		}
		invokeNodeHandler(source, false);
		
	}
	
	/**
	 * 保存业务数据关系。
	 * @param bpmProcInst
	 * @param boResultVo
	 * @param curUser
	 */
	void saveBusLinks(IBpmProcInst bpmProcInst,BoResultVo boResultVo,String curUser){
		// A main link is created only when the save inserted the main row ("add"); for any other
		// action the existing link is left unchanged.
		if("add".equals(boResultVo.getAction())){
			BpmBusRelPo bpmBusRelPo= BpmUtil.buildBusLink(bpmProcInst, curUser);
			bpmBusRelPo.setBusinesskey(boResultVo.getResultId());
			bpmBusRelPo.setFormIdentify(boResultVo.getTableName());
			bpmBusRelPo.setIsMain(1);

			BpmBusRel bpmBusRelDomain=bpmBusRelRepository.newInstance(bpmBusRelPo);
			bpmBusRelDomain.create();
		}
		// For each sub-row, "del" removes its link by key and table, "add" creates a non-main link
		// (isMain 0), and any other action leaves the links unchanged.
		List<SubDataVo> subDataList=boResultVo.getSubDataList();
		for(SubDataVo subData:subDataList){
			if("del".equals(subData.getAction())){
				// Only the key and table are filled, because this object is used solely to delete
				// by business key.
				BpmBusRelPo bpmBusRelPo=new BpmBusRelPo();
				bpmBusRelPo.setBusinesskey(subData.getPk());
				bpmBusRelPo.setFormIdentify(subData.getTableName());
				BpmBusRel bpmBusRelDomain=bpmBusRelRepository.newInstance(bpmBusRelPo);
				bpmBusRelDomain.delByBusKey(false);
			}
			else if("add".equals(subData.getAction())){
				BpmBusRelPo bpmBusRelPo= BpmUtil.buildBusLink(bpmProcInst, curUser);
				bpmBusRelPo.setBusinesskey(subData.getPk());
				bpmBusRelPo.setFormIdentify(subData.getTableName());
				bpmBusRelPo.setIsMain(0);
				BpmBusRel bpmBusRelDomain=bpmBusRelRepository.newInstance(bpmBusRelPo);
				bpmBusRelDomain.create();
			}
		}
	}
	
	/**
	 * 执行节点事件。
	 * @param doNextModel
	 * @param prev
	 */
	private void invokeNodeHandler(final DoNextModel doNextModel,boolean prev){
		TaskFinishCmd taskFinishCmd=doNextModel.getTaskFinishCmd();
		// Relies on earlier steps having stored the task under "bpmTask_" and the instance under
		// "processInstance" in the command's transit variables.
		IBpmTask bpmTask = (IBpmTask) taskFinishCmd.getTransitVars("bpmTask_");
		IBpmProcInst bpmProcInst = (IBpmProcInst) taskFinishCmd.getTransitVars("processInstance");
		String nodeId=bpmTask.getNodeId();
		String procDefId=bpmProcInst.getProcDefId();
		IBpmNodeDefine bpmNodeDefine = bpmDefineReader.getNode(procDefId, nodeId);	
		
		// A node missing from the definition has no handler to run.
		if(BeanUtils.isEmpty(bpmNodeDefine)){
			return ;
		}
		NodeAttributes attributes =null;
		//查找父流程,由父流程决定
		if(!StringValidator.isZeroEmpty(bpmProcInst.getParentInstId())){
			IBpmProcInst parentProcInst = bpmProcInstRepository.get(bpmProcInst.getParentInstId());
			if(BeanUtils.isNotEmpty(parentProcInst)){
				attributes = bpmNodeDefine.getPropByParentProcDefineKey(parentProcInst.getProcDefKey());
			}	
		}
		if(attributes==null){
			attributes =bpmNodeDefine.getLocalProperties();
		}
		String handlerName =null;
		if(prev && attributes!=null){
			handlerName=attributes.getPrevHandler();
		}else if(!prev && attributes!=null){
			handlerName=attributes.getPostHandler();
		}
			// 节点未配置处理器时，取流程定义的处理器
			if(StringUtil.isEmpty(handlerName)){
				IBpmProcDefine bpmProcDefine= bpmDefineReader.getBpmProcDefine(procDefId);
				BpmDefineAttributes bpmDefineAttributes= bpmProcDefine.getBpmProcExtendDefine().getExtendAttributes();
				String handler=null;
				if(prev)
					handler= bpmDefineAttributes.getPrevHandler();
				else
					handler= bpmDefineAttributes.getPostHandler();
				if(StringUtil.isNotEmpty(handler)){
					attributes =new NodeAttributes();
					attributes.setPostHandler(bpmDefineAttributes.getPostHandler());
					attributes.setPrevHandler(bpmDefineAttributes.getPrevHandler());
				}
			}
		// Attributes are null only when the node has no local properties and the process has no
		// handler for this phase.
		if (attributes == null) {
			return;
		}
		String handler = "";
		if (prev){
			handler = attributes.getPrevHandler();
		}
		else{
			handler = attributes.getPostHandler();
		}
		// An empty handler means nothing is configured at any level for this phase.
		if(StringUtil.isEmpty(handler)) return;
		try {
			HandlerUtil.invokeHandler(taskFinishCmd,handler);
		} catch (Exception e) {
			// Any handler failure is rethrown as HandlerException, keeping the original message
			// and cause.
			throw new HandlerException(e.getMessage(),e);
		} 
		
			
	}
	

	

}

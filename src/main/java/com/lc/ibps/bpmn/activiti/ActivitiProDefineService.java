/*
 * Wraps Activiti's repository and management services for process definitions. deploy stores the
 * BPMN XML as one UTF-8 resource in a new deployment and returns the deployment ID, which
 * getProcessDefinitionIdByDeployId maps to the definition it holds. writeDefXml uses that lookup
 * to give WriteDefXmlCmd both IDs so the stored XML is replaced in place. Suspend and activate
 * pass straight to the repository service.
 */
package com.lc.ibps.bpmn.activiti;

import com.lc.ibps.bpmn.activiti.cmd.WriteDefXmlCmd;
import com.lc.ibps.bpmn.api.nat.def.DefTransform;
import com.lc.ibps.bpmn.api.nat.def.NatProDefineService;

import java.io.ByteArrayInputStream;
import java.io.UnsupportedEncodingException;
import java.util.Date;

import javax.annotation.Resource;

import org.activiti.engine.ManagementService;
import org.activiti.engine.RepositoryService;
import org.springframework.stereotype.Service;

/**
 * 流程定义服务：Activiti的部署与流程定义。
 */
@Service("natProDefineService")
public class ActivitiProDefineService implements NatProDefineService {
	/** 部署中流程定义资源的名称。 */
	private static final String RESOURCE_NAME = "process.bpmn20.xml";

	private final DefTransform defTransform = new ActivitiDefTransform();

	@Resource
	private RepositoryService repositoryService;
	@Resource
	private ManagementService managementService;

	@Override
	public String deploy(String category, String name, String bpmnXml) throws UnsupportedEncodingException {
		// The resource name ends in .bpmn20.xml, so the engine parses it as a process and
		// WriteDefXmlCmd's name filter later matches it. UTF-8 is always supported by the JVM, so
		// the declared encoding exception does not occur.
		return repositoryService.createDeployment().category(category).name(name)
				.addInputStream(RESOURCE_NAME, new ByteArrayInputStream(bpmnXml.getBytes("UTF-8"))).deploy().getId();
	}

	@Override
	public String getProcessDefinitionIdByDeployId(String deployId) {
		// deploy adds exactly one resource, so one definition per deployment is expected;
		// singleResult throws if a deployment holds several.
		return repositoryService.createProcessDefinitionQuery().deploymentId(deployId).singleResult().getId();
	}

	@Override
	public void writeDefXml(String deployId, String bpmnXml) {
		// A draft has no deployment: there is no engine XML to write.
		if (deployId == null) {
			return;
		}
		managementService.executeCommand(new WriteDefXmlCmd(deployId, getProcessDefinitionIdByDeployId(deployId), bpmnXml));
	}

	@Override
	public DefTransform getDefTransform() {
		return defTransform;
	}

	@Override
	public void suspendProcessDefinitionById(String bpmnDefId, boolean suspendTask, Date suspendTime) {
		repositoryService.suspendProcessDefinitionById(bpmnDefId, suspendTask, suspendTime);
	}

	@Override
	public void activateProcessDefinitionById(String bpmnDefId, boolean activeTask, Date activeTime) {
		repositoryService.activateProcessDefinitionById(bpmnDefId, activeTask, activeTime);
	}
}

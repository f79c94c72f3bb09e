/*
 * Runs inside the engine's command context, so the SQL update uses the engine's own connection and
 * transaction. After the write it evicts the definition ID from both deployment-manager caches, so
 * the next use parses the new bytes.
 */
package com.lc.ibps.bpmn.activiti.cmd;

import java.nio.charset.StandardCharsets;
import java.sql.PreparedStatement;
import java.sql.SQLException;

import org.activiti.engine.ActivitiException;
import org.activiti.engine.impl.interceptor.Command;
import org.activiti.engine.impl.interceptor.CommandContext;
import org.activiti.engine.impl.persistence.deploy.DeploymentManager;

/**
 * 以新的BPMN XML替换部署中的流程定义资源，并使引擎缓存的流程定义失效：下次使用时按新的XML重新解析。
 * 引擎的资源实体不更新，所以直接在引擎的连接上更新资源表。
 */
public class WriteDefXmlCmd implements Command<Void> {
	private final String deployId;
	private final String bpmnDefId;
	private final String bpmnXml;

	public WriteDefXmlCmd(String deployId, String bpmnDefId, String bpmnXml) {
		this.deployId = deployId;
		this.bpmnDefId = bpmnDefId;
		this.bpmnXml = bpmnXml;
	}

	@Override
	public Void execute(CommandContext ctx) {
		// The configured table prefix is added so the statement hits the engine's table. The name
		// filter matches the process.bpmn20.xml resource written by deploy and any .bpmn resource.
		String sql = "UPDATE " + ctx.getProcessEngineConfiguration().getDatabaseTablePrefix()
				+ "ACT_GE_BYTEARRAY SET BYTES_ = ? WHERE DEPLOYMENT_ID_ = ? AND (NAME_ LIKE '%.bpmn20.xml' OR NAME_ LIKE '%.bpmn')";
		try (PreparedStatement statement = ctx.getDbSqlSession().getSqlSession().getConnection().prepareStatement(sql)) {
			statement.setBytes(1, bpmnXml.getBytes(StandardCharsets.UTF_8));
			statement.setString(2, deployId);
			statement.executeUpdate();
		} catch (SQLException e) {
			throw new ActivitiException("更新流程定义XML失败：" + deployId, e);
		}
		DeploymentManager deploymentManager = ctx.getProcessEngineConfiguration().getDeploymentManager();
		// Both caches are keyed by definition ID; the eviction must follow the update so the
		// re-read sees the new XML.
		deploymentManager.getProcessDefinitionCache().remove(bpmnDefId);
		deploymentManager.getBpmnModelCache().remove(bpmnDefId);
		return null;
	}
}

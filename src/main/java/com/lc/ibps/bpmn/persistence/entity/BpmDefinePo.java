/*
 * Holds one version of a process definition: identity and key, status, engine ids, versioning and
 * business-object fields, audit fields, and extras used for import, export and list screens. Its
 * two XML documents live in a separate BpmDefineXmlPo row. The XML accessors delegate to that row:
 * reads return null when it is absent, and writes create it on demand. clone makes a copy for a
 * new version with its own XML row, and toString renders the bean as JSON.
 */
package com.lc.ibps.bpmn.persistence.entity;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

import com.lc.ibps.bpmn.api.model.define.IBpmDefine;
import com.lc.ibps.bpmn.persistence.model.AuthorizeRightVo;

/**
 * 流程定义：一个版本一行，id即defId；两份XML存于BpmDefineXmlPo（同一主键）。
 */
public class BpmDefinePo implements IBpmDefine, Cloneable, Serializable {
	private static final long serialVersionUID = 1L;

	/** 流程定义ID（主键） */
	protected String defId;
	protected String name;
	/** 流程定义key，各版本相同 */
	protected String defKey;
	protected String desc;
	/** 分类ID */
	protected String typeId;
	/** 状态：draft、deploy、suspend、forbidden_instance */
	protected String status;
	/** 测试状态：test、run */
	protected String testStatus;
	/** 引擎的流程定义ID */
	protected String bpmnDefId;
	/** 引擎的部署ID */
	protected String bpmnDeployId;
	/** 版本号：草稿为0 */
	protected Integer version;
	/** 主版本的流程定义ID */
	protected String mainDefId;
	/** 是否主版本：Y、N */
	protected String isMain;
	/** 变更理由 */
	protected String reason;
	/** 业务对象编码与版本 */
	protected String boCode;
	protected Integer boVersion;
	protected String createBy;
	protected Date createTime;
	protected String updateBy;
	protected Date updateTime;

	/** 定义XML行，随定义一起写入 */
	protected BpmDefineXmlPo bpmDefineXmlPo = new BpmDefineXmlPo();
	/** 导入导出时携带的催办、触发流程、权限 */
	protected List<BpmTaskReminderPo> reminders;
	protected List<BpmTrigerFlowPo> trigerFlows;
	protected List<BpmAuthPo> auths;
	/** 列表查询时附加：当前用户的权限、是否有引导、是否已收藏 */
	protected AuthorizeRightVo authorizeRight;
	/**
	 * Primitive booleans, so hasGuide and favorites read false unless set.
	 */
	protected boolean hasGuide;
	protected boolean favorites;

	public String getId() {
		return defId;
	}

	public void setId(String id) {
		this.defId = id;
	}

	@Override
	public String getDefId() {
		return defId;
	}

	public void setDefId(String defId) {
		this.defId = defId;
	}

	@Override
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Override
	public String getDefKey() {
		return defKey;
	}

	public void setDefKey(String defKey) {
		this.defKey = defKey;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getTypeId() {
		return typeId;
	}

	public void setTypeId(String typeId) {
		this.typeId = typeId;
	}

	@Override
	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	@Override
	public String getTestStatus() {
		return testStatus;
	}

	public void setTestStatus(String testStatus) {
		this.testStatus = testStatus;
	}

	@Override
	public String getBpmnDefId() {
		return bpmnDefId;
	}

	public void setBpmnDefId(String bpmnDefId) {
		this.bpmnDefId = bpmnDefId;
	}

	@Override
	public String getBpmnDeployId() {
		return bpmnDeployId;
	}

	public void setBpmnDeployId(String bpmnDeployId) {
		this.bpmnDeployId = bpmnDeployId;
	}

	public Integer getVersion() {
		return version;
	}

	public void setVersion(Integer version) {
		this.version = version;
	}

	public String getMainDefId() {
		return mainDefId;
	}

	public void setMainDefId(String mainDefId) {
		this.mainDefId = mainDefId;
	}

	public String getIsMain() {
		return isMain;
	}

	public void setIsMain(String isMain) {
		this.isMain = isMain;
	}

	public String getReason() {
		return reason;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

	public String getBoCode() {
		return boCode;
	}

	public void setBoCode(String boCode) {
		this.boCode = boCode;
	}

	public Integer getBoVersion() {
		return boVersion;
	}

	public void setBoVersion(Integer boVersion) {
		this.boVersion = boVersion;
	}

	public String getCreateBy() {
		return createBy;
	}

	public void setCreateBy(String createBy) {
		this.createBy = createBy;
	}

	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	public String getUpdateBy() {
		return updateBy;
	}

	public void setUpdateBy(String updateBy) {
		this.updateBy = updateBy;
	}

	public Date getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(Date updateTime) {
		this.updateTime = updateTime;
	}

	public BpmDefineXmlPo getBpmDefineXmlPo() {
		return bpmDefineXmlPo;
	}

	public void setBpmDefineXmlPo(BpmDefineXmlPo bpmDefineXmlPo) {
		this.bpmDefineXmlPo = bpmDefineXmlPo;
	}

	/**
	 * The two XMLs live in the XML row; a definition whose XML row is missing has none.
	 */
	@Override
	public String getDefXml() {
		return bpmDefineXmlPo == null ? null : bpmDefineXmlPo.getDefXml();
	}

	@Override
	public void setDefXml(String defXml) {
		// Goes through xmlPo. After setBpmDefineXmlPo(null), a call with "a" creates a fresh row
		// holding defXml "a" and a null bpmnXml.
		xmlPo().setDefXml(defXml);
	}

	@Override
	public String getBpmnXml() {
		// As with getDefXml, a null row gives null instead of an exception.
		return bpmDefineXmlPo == null ? null : bpmDefineXmlPo.getBpmnXml();
	}

	/**
	 * Not marked as an override, unlike setDefXml, yet it follows the same lazy path through
	 * xmlPo.
	 */
	public void setBpmnXml(String bpmnXml) {
		xmlPo().setBpmnXml(bpmnXml);
	}

	/**
	 * Recreates the row if it was set to null, and returns the held instance so writes land in the
	 * row this object keeps.
	 */
	private BpmDefineXmlPo xmlPo() {
		if (bpmDefineXmlPo == null) {
			bpmDefineXmlPo = new BpmDefineXmlPo();
		}
		return bpmDefineXmlPo;
	}

	/**
	 * The lists are stored and returned by reference without copying.
	 */
	public List<BpmTaskReminderPo> getReminders() {
		return reminders;
	}

	public void setReminders(List<BpmTaskReminderPo> reminders) {
		this.reminders = reminders;
	}

	public List<BpmTrigerFlowPo> getTrigerFlows() {
		return trigerFlows;
	}

	public void setTrigerFlows(List<BpmTrigerFlowPo> trigerFlows) {
		this.trigerFlows = trigerFlows;
	}

	public List<BpmAuthPo> getAuths() {
		return auths;
	}

	public void setAuths(List<BpmAuthPo> auths) {
		this.auths = auths;
	}

	public AuthorizeRightVo getAuthorizeRight() {
		return authorizeRight;
	}

	public void setAuthorizeRight(AuthorizeRightVo authorizeRight) {
		this.authorizeRight = authorizeRight;
	}

	public boolean isHasGuide() {
		return hasGuide;
	}

	public void setHasGuide(boolean hasGuide) {
		this.hasGuide = hasGuide;
	}

	public boolean isFavorites() {
		return favorites;
	}

	public void setFavorites(boolean favorites) {
		this.favorites = favorites;
	}

	/**
	 * A copy for a new version: the XML row is copied too, so the copy's XML and id can change
	 * without touching this definition's.
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {
		// Works because the class implements Cloneable. Object.clone copies fields shallowly, so
		// the reminder, trigger and auth lists and authorizeRight stay shared with the original.
		BpmDefinePo po = (BpmDefinePo) super.clone();
		// A null XML row stays null in the copy. Otherwise a new row is built, and only the two
		// XML strings are copied into it.
		if (bpmDefineXmlPo != null) {
			po.bpmDefineXmlPo = new BpmDefineXmlPo();
			po.bpmDefineXmlPo.setDefXml(bpmDefineXmlPo.getDefXml());
			po.bpmDefineXmlPo.setBpmnXml(bpmDefineXmlPo.getBpmnXml());
		}
		return po;
	}

	/** The fields as JSON, so that a list of rows reads as a JSON array. */
	@Override
	public String toString() {
		// json-lib reads the bean through its getters, so the output includes id and defId with
		// the same value, both XML strings and the nested lists.
		return net.sf.json.JSONObject.fromObject(this).toString();
	}
}

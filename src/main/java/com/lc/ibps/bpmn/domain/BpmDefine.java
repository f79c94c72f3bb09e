/*
 * Manages process definitions from first draft to deletion: saving drafts, turning the designer
 * XML into BPMN, deploying to the engine, creating versions, saving properties and settings,
 * importing from files, copying, and keeping per-user favourites in order. Saving and deploying
 * run transXmlns, then convertToBpmnXml, then merge the result with the BPMN XML stored before, so
 * node extensions, condition expressions and main-process extensions survive edits. After a
 * definition row changes, task reminders and trigger flows are pruned or copied so they follow the
 * user and sign task nodes still in the XML. The definition being worked on is held with
 * setData/getData and must be set before the inherited create or update is called. Rewriting
 * stored XML or removing a definition clears its two cache keys and publishes a delete event.
 */
package com.lc.ibps.bpmn.domain;

import com.lc.ibps.api.base.cache.CacheKey;
import com.lc.ibps.api.base.cache.ICache;
import com.lc.ibps.api.form.service.IFormRightsService;
import com.lc.ibps.api.form.vo.BpmFormPermissionVo;
import com.lc.ibps.base.bo.constants.DataFormat;
import com.lc.ibps.base.bo.exception.BoBaseException;
import com.lc.ibps.base.core.exception.BaseException;
import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.core.util.Dom4jUtil;
import com.lc.ibps.base.core.util.FileUtil;
import com.lc.ibps.base.core.util.json.JsonUtil;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.base.db.id.UniqueIdUtil;
import com.lc.ibps.base.framework.domain.AbstractDomain;
import com.lc.ibps.base.web.context.ContextUtil;
import com.lc.ibps.bpmn.api.constant.NodeType;
import com.lc.ibps.bpmn.api.event.BpmDefineDelEvent;
import com.lc.ibps.bpmn.api.model.define.BpmDefineAttributes;
import com.lc.ibps.bpmn.api.model.define.IBpmDefine;
import com.lc.ibps.bpmn.api.model.inst.IBpmProcInst;
import com.lc.ibps.bpmn.api.model.node.Attribute;
import com.lc.ibps.bpmn.api.model.node.ProcBoDefine;
import com.lc.ibps.bpmn.api.nat.def.DefTransform;
import com.lc.ibps.bpmn.api.nat.def.NatProDefineService;
import com.lc.ibps.bpmn.core.engine.def.DefXmlTransForm;
import com.lc.ibps.bpmn.core.engine.def.handler.AttributesBpmnNodeXmlHandler;
import com.lc.ibps.bpmn.helper.BpmDefineSettinglBuilder;
import com.lc.ibps.bpmn.model.setting.BpmDefineSetting;
import com.lc.ibps.bpmn.persistence.dao.BpmDefineDao;
import com.lc.ibps.bpmn.persistence.dao.BpmDefineXmlDao;
import com.lc.ibps.bpmn.persistence.dao.BpmDefineXmlQueryDao;
import com.lc.ibps.bpmn.persistence.dao.BpmFavoritesDao;
import com.lc.ibps.bpmn.persistence.dao.BpmFavoritesQueryDao;
import com.lc.ibps.bpmn.persistence.dao.BpmInstDao;
import com.lc.ibps.bpmn.persistence.dao.BpmInstQueryDao;
import com.lc.ibps.bpmn.persistence.dao.BpmTaskReminderDao;
import com.lc.ibps.bpmn.persistence.entity.BpmAuthPo;
import com.lc.ibps.bpmn.persistence.entity.BpmDefinePo;
import com.lc.ibps.bpmn.persistence.entity.BpmDefineXmlPo;
import com.lc.ibps.bpmn.persistence.entity.BpmFavoritesPo;
import com.lc.ibps.bpmn.persistence.entity.BpmInstPo;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskReminderPo;
import com.lc.ibps.bpmn.persistence.entity.BpmTrigerFlowPo;
import com.lc.ibps.bpmn.repository.BpmAuthRepository;
import com.lc.ibps.bpmn.repository.BpmDefineRepository;
import com.lc.ibps.bpmn.repository.BpmTaskReminderRepository;
import com.lc.ibps.bpmn.repository.BpmTrigerFlowRepository;
import com.lc.ibps.bpmn.utils.BpmDefineXmlUtil;
import com.lc.ibps.common.rights.helper.RightsDefBuilder;
import com.lc.ibps.components.cache.CacheKeyGenerator;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Resource;

import org.dom4j.Document;
import org.dom4j.Element;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Scope;
import org.springframework.transaction.annotation.Transactional;

/**
 * 流程定义领域模型
 */
@Transactional
@Scope("prototype")
public class BpmDefine extends AbstractDomain<String, BpmDefinePo> {
	private Logger logger = LoggerFactory.getLogger(this.getClass());

	@Resource
	private BpmDefineDao bpmDefineDao;
	@Resource
	private BpmDefineRepository bpmDefineRepository;
	@Resource
	private BpmTaskReminderDao bpmTaskReminderDao;
	@Resource
	private BpmTaskReminderRepository bpmTaskReminderRepository;
	@Resource
	private BpmTrigerFlowRepository bpmTrigerFlowRepository;
	/**
	 * Reassigned for each reminder in saveReminders, so after an import it holds the last reminder
	 * domain built there, not a fixed injected instance.
	 */
	@Resource
	private BpmTaskReminder bpmTaskReminderDomain;
	@Resource
	private BpmAuthRepository bpmAuthRepository;
	/**
	 * Reassigned for each permission in saveAuths, like bpmTaskReminderDomain, so its value
	 * depends on the last import.
	 */
	@Resource
	private BpmAuth bpmAuthDomain;
	@Resource
	private BpmDefineXmlDao bpmDefineXmlDao;
	@Resource
	private BpmDefineXmlQueryDao bpmDefineXmlQueryDao;
	@Resource
	private BpmFavoritesDao bpmFavoritesDao;
	@Resource
	private BpmFavoritesQueryDao bpmFavoritesQueryDao;
	@Resource
	private NatProDefineService natProDefineService;
	@Resource
	private DefXmlTransForm defXmlTransForm;
	/**
	 * Used by saveProperties to set or clear the forbidden flag on every instance of a definition
	 * key when the status changes.
	 */
	@Resource
	private BpmInst bpmIstDomain;
	@Resource
	private BpmInstDao bpmInstDao;
	@Resource
	private BpmInstQueryDao bpmInstQueryDao;
	/**
	 * Together with cacheKeyGenerator, used only by evictCache to drop the per-definition cache
	 * entries.
	 */
	@Resource
	private ICache iCache;
	@Resource
	private CacheKeyGenerator cacheKeyGenerator;
	@Resource
	private IFormRightsService formRightsService;

	/**
	 * Not injected; saveProperties looks it up from the application context on each call and
	 * stores it here.
	 */
	private AttributesBpmnNodeXmlHandler attributesBpmnNodeXmlHandler;

	@Override
	protected void init() {
		// Fetches the DAO from the application context and hands it to the base class with setDao;
		// the create and update calls in this class are inherited and run after this.
		this.bpmDefineDao = AppUtil.getBean(BpmDefineDao.class);
		this.setDao(this.bpmDefineDao);
	}

	/**
	 * 部署流程。<br>
	 * 首次部署：新建主版本；已有定义但无引擎定义时：更新该定义；其余情况：创建新版本。
	 *
	 * @return
	 */
	public boolean deploy() {
		IBpmDefine bpmDefine = this.getData();
		// Name, key and designer XML must all be non-empty; otherwise nothing is converted,
		// deployed or saved, and false is returned.
		boolean complete = isDefineComplete(bpmDefine);
		if (!complete) {
			return false;
		}
		// An empty status marks a definition that has never been saved. Example: status "" takes
		// the first-deploy branch, "draft" on a row without an engine id is updated in place, and
		// "deploy" on a row that has one gets a new version.
		boolean isFirstDeploy = StringUtil.isEmpty(bpmDefine.getStatus());
		BpmDefinePo bpmDefineDbPo = null;
		String oldXml = "";
		boolean hasNoBpmDefId = false;

		// 1首次部署
		if (isFirstDeploy) {
			// Refuses a first deploy when the key is already taken, so two definitions can never
			// share a key through this path.
			bpmDefineDbPo = this.bpmDefineRepository.getByDefKey(bpmDefine.getDefKey(), false);
			if (bpmDefineDbPo != null) {// 流程定义Key已存在
				return false;
			}
		} else {
			bpmDefineDbPo = this.bpmDefineRepository.get(bpmDefine.getDefId());
			// A stored row that has no engine definition id was never deployed (for example a
			// draft or merged data), so it is later updated in place as version 1 rather than
			// copied to a new version.
			if (bpmDefineDbPo != null && StringUtil.isEmpty(bpmDefineDbPo.getBpmnDefId())) {
				hasNoBpmDefId = true;
			}
			// The stored BPMN XML is kept so its node extensions can be merged into the newly
			// converted XML; when no row is found it stays "" and mergeBpmnXml returns the new XML
			// unchanged.
			oldXml = bpmDefineDbPo == null ? oldXml : bpmDefineDbPo.getBpmnXml();
		}

		// 8替换defXml中带xmlns
		bpmDefine.setDefXml(this.transXmlns(bpmDefine.getDefXml()));

		// 9.保存动态设置
		String proBpmnXml = convertToBpmnXml(bpmDefine);
		// convertToBpmnXml returns "" when the conversion throws, so an empty result means the
		// designer XML could not be converted.
		if (StringUtil.isEmpty(proBpmnXml)) {
			return false;
		}

		// 合并oldXml中流程节点扩展
		String bpmnXml = mergeBpmnXml(proBpmnXml, oldXml);

		// 2部署到引擎
		String deployId = null;
		String procDefineId = null;

		try {
			// The merged XML is deployed first, and the engine's deployment id is then used to
			// look up its process definition id; both ids are stored on the row below.
			deployId = natProDefineService.deploy("", bpmDefine.getName(), bpmnXml);
			procDefineId = natProDefineService.getProcessDefinitionIdByDeployId(deployId);
		} catch (UnsupportedEncodingException e) {
			// An encoding failure while deploying ends the call with nothing written to the
			// definition table, although the designer XML on the bean has already been rewritten.
			return false;
		}

		// The incoming definition object itself is reused as the persistent object, so the fields
		// set below also change the caller's instance.
		bpmDefineDbPo = (BpmDefinePo) bpmDefine;
		// 3首次部署
		if (isFirstDeploy) {
			// A first deploy creates the main version 1 and points mainDefId at its own id, so it
			// heads its own version chain.
			bpmDefineDbPo.setVersion(1);
			bpmDefineDbPo.setMainDefId(bpmDefine.getDefId());
			bpmDefineDbPo.setIsMain("Y");// 主版本
			bpmDefineDbPo.setStatus("deploy");
			bpmDefineDbPo.setTestStatus("test");
			bpmDefineDbPo.setBpmnDefId(procDefineId);
			bpmDefineDbPo.setBpmnDeployId(deployId);
			bpmDefineDbPo.setBpmnXml(bpmnXml);
			bpmDefineDbPo.setUpdateTime(new Date());
			this.setData(bpmDefineDbPo);
			this.create();
		}
		// 4basicData没有bpmnDefId，合并或归档数据时。
		else if (hasNoBpmDefId) {
			// Writes the same version-1 main fields as a first deploy, but updates the existing
			// row instead of inserting one.
			bpmDefineDbPo.setStatus("deploy");
			bpmDefineDbPo.setTestStatus("test");
			bpmDefineDbPo.setVersion(1);
			bpmDefineDbPo.setMainDefId(bpmDefine.getDefId());
			bpmDefineDbPo.setIsMain("Y");// 主版本

			bpmDefineDbPo.setBpmnDefId(procDefineId);
			bpmDefineDbPo.setBpmnDeployId(deployId);
			bpmDefineDbPo.setBpmnXml(bpmnXml);
			bpmDefineDbPo.setUpdateTime(new Date());
			this.setData(bpmDefineDbPo);
			this.update();
		}
		// 5升级版本。
		else {
			// The data still carries the old defId here; createNewVersion uses it to read the
			// previous XML and the reminders and trigger flows to copy before it gives the copy a
			// new id.
			bpmDefineDbPo.setStatus("deploy");
			bpmDefineDbPo.setTestStatus("test");
			bpmDefineDbPo.setBpmnDefId(procDefineId);
			bpmDefineDbPo.setBpmnDeployId(deployId);
			bpmDefineDbPo.setBpmnXml(bpmnXml);
			bpmDefineDbPo.setUpdateTime(new Date());
			this.setData(bpmDefineDbPo);
			this.createNewVersion();
		}

		return true;
	}

	/**
	 * 保存流程定义：转换定义xml，合并旧xml中的扩展后更新，并同步节点提醒设置。
	 *
	 * @param define
	 * @return
	 */
	public boolean update(IBpmDefine define) {
		// Uses the same completeness rule as deploy; an incomplete definition returns false before
		// anything is touched.
		if (!isDefineComplete(define)) {
			return false;
		}
		// 1.转换DefXml
		define.setDefXml(transXmlns(define.getDefXml()));

		// 2.保存动态设置
		String proBpmnXml = convertToBpmnXml(define);
		if (StringUtil.isEmpty(proBpmnXml)) {
			return false;
		}
		// 3.合并oldXml中流程节点扩展
		BpmDefinePo defPo = this.bpmDefineRepository.get(define.getDefId());
		// The row must already exist; its stored BPMN XML is the base for both merges below.
		String oldXml = defPo.getBpmnXml();
		String bpmnXml = mergeBpmnXml(proBpmnXml, oldXml);
		// 合并后的保存到Po对象
		BpmDefinePo po = (BpmDefinePo) define;
		// Runs a second merge: after the form-level merge of mergeBpmnXml, node extensions,
		// conditions and main-process extensions are carried over from the old XML by process and
		// node id.
		bpmnXml = mergeProcessXml(bpmnXml, oldXml);
		po.setBpmnXml(bpmnXml);

		// Only a definition deployed at least once has engine XML to overwrite; drafts skip this
		// and change only the database row.
		if (StringUtil.isNotEmpty(define.getBpmnDeployId())) {
			// 4保存
			natProDefineService.writeDefXml(define.getBpmnDeployId(), bpmnXml);
		}
		this.setData(po);
		this.update();
		// Called with no old id, so reminders of this same definition are pruned or re-pointed to
		// match the nodes left in the saved XML.
		syncTaskReminders(this.getId(), null, bpmnXml);
		return true;
	}

	/**
	 * 保存流程定义草稿。<br>
	 * 尚无状态时新建草稿，否则更新流程定义信息。
	 *
	 * @param define
	 * @return
	 */
	public boolean saveDraft(IBpmDefine define) {
		// A draft needs only a key. Name and XML are not checked here, unlike deploy and update;
		// XML that does not convert is refused below, as deploy and update refuse it.
		if (define == null || StringUtil.isEmpty(define.getDefKey())) {
			// An empty key or a null definition is refused before any conversion is attempted.
			return false;
		}

		BpmDefinePo po = (BpmDefinePo) define;

		// 转换DefXml
		define.setDefXml(transXmlns(define.getDefXml()));
		// 保存 动态设置
		po.setBpmnXml(convertToBpmnXml(define));
		if (StringUtil.isEmpty(po.getBpmnXml())) {
			return false;
		}
		// A draft always starts as main version 0 in test mode and is its own main definition.
		po.setIsMain("Y");
		po.setTestStatus("test");
		po.setVersion(0);

		po.setMainDefId(define.getDefId());
		po.setUpdateTime(new Date());
		this.setData(po);

		// insert
		if (StringUtil.isEmpty(po.getStatus())) {
			// The draft status is set only on first insert; a definition that already has a status
			// keeps it on later draft saves.
			po.setStatus("draft");
			this.create();
		} else {
			// update
			this.update();
		}
		return true;
	}

	/**
	 * 更新流程版本为主版本
	 *
	 * @param defId
	 */
	public void updateMainVersion(String defId) {
		// The definition is loaded before the update so the delete event carries its data, which
		// lets listeners drop anything held for it.
		IBpmDefine define = this.bpmDefineRepository.get(defId);
		bpmDefineDao.updateToMain(defId);
		AppUtil.publishEvent(new BpmDefineDelEvent(define));
	}

	/**
	 * 更新流程定义状态
	 *
	 * @param defId
	 * @param status
	 */
	public void updateStatus(String defId, String status) {
		bpmDefineDao.updateStatus(defId, status);
	}

	/**
	 * 更新类别
	 *
	 * @param defId
	 * @param types
	 */
	public void updateDefineType(String defId, List<String> types) {
		// A null or empty type list is ignored, so existing types are never cleared by this call.
		if (BeanUtils.isEmpty(types)) {
			return;
		}
		bpmDefineDao.updateDefineType(defId, types);
	}

	/**
	 * 更新流程定义属性。 保存该流程定义公共属性。
	 *
	 * @param defId
	 * @param defineAttrs
	 */
	public void saveProperties(String defId, BpmDefineAttributes defineAttrs) {
		String oldStatus;
		String newStatus;

		newStatus = defineAttrs.getStatus();

		// Node-level attributes are written into the BPMN node XML before the row is updated, so a
		// deploy triggered below already sees them.
		attributesBpmnNodeXmlHandler = AppUtil.getBean(AttributesBpmnNodeXmlHandler.class);
		attributesBpmnNodeXmlHandler.saveBpmnNodeXml(defId, defineAttrs.toList());

		BpmDefinePo po = this.bpmDefineRepository.get(defId);
		// The status from before the change is kept; the transitions below compare it with the new
		// status.
		oldStatus = po.getStatus();

		po.setTestStatus(defineAttrs.getTestStatus());
		po.setStatus(newStatus);
		this.setData(po);
		this.update();

		BpmDefinePo data = this.getData();
		// The status is read back from the saved data, so the checks below compare the status that
		// was actually saved.
		newStatus = data.getStatus();
		/************************************* 草稿->已部署：部署流程 ***************************/
		if ("draft".equalsIgnoreCase(oldStatus) && "deploy".equalsIgnoreCase(newStatus)) {
			this.deploy();
		}

		/******************************* 状态变为已部署: 解除该流程实例禁止状态 *******************/
		if (!newStatus.equalsIgnoreCase(oldStatus) && "deploy".equalsIgnoreCase(newStatus)) {

			// Any change into "deploy" (for example from "forbidden_instance" back to "deploy")
			// sets the instances of this key back to allowed.
			bpmIstDomain.updForbiddenByDefKey(data.getDefKey(), IBpmProcInst.FORBIDDEN_NO);
		}
		/***********************************状态变为禁止实例: 禁止该流程再产生新实例。**************************/
		if (!newStatus.equalsIgnoreCase(oldStatus) && "forbidden_instance".equalsIgnoreCase(newStatus)) {
			// Changing into "forbidden_instance" flags every instance of the key as forbidden;
			// compared case-insensitively, as are the other statuses here.
			bpmIstDomain.updForbiddenByDefKey(data.getDefKey(), IBpmProcInst.FORBIDDEN_YES);
		}
	}

	/**
	 * 通过defId删除流程。包括其实例。
	 *
	 * @param defId
	 */
	public void remove(String defId) {
		// The definition is loaded first because its key and engine id are needed for cache
		// eviction and form permission removal after its row is gone.
		IBpmDefine define = this.bpmDefineRepository.get(defId);
		this.evictCache(define);
		// 流程实例
		List<BpmInstPo> instPos = bpmInstQueryDao.findByDefId(defId);
		for (BpmInstPo inst : instPos) {
			// Instances are deleted one id at a time before the engine and definition rows, so
			// none is left pointing at a removed definition.
			bpmInstDao.delete(inst.getId());
		}
		// 消息提醒
		bpmTaskReminderDao.deleteByProcNodeId(defId, null);
		// 表单权限
		formRightsService.removeByFlowKey(define.getDefKey());
		// 引擎流程资源
		bpmDefineDao.delActByteArrayByDefId(defId);
		// 引擎流程部署
		bpmDefineDao.delActDeployByDefId(defId);
		// 引擎流程定义
		bpmDefineDao.delActDefByDefId(defId);
		// 流程定义
		bpmDefineDao.delete(defId);
	}

	/**
	 * 删除流程数组
	 *
	 * @param defIds
	 */
	public void removeByDefIds(String... defIds) {
		// A null or empty array does nothing; otherwise each id goes through the full remove, one
		// after another.
		if (BeanUtils.isEmpty(defIds)) {
			return;
		}
		for (String defId : defIds) {
			this.remove(defId);
		}
	}

	// xmlns替换。
	public String transXmlns(String defXml) {
		// Renames the default-namespace attribute to xns and task tags to userTask. Example: <task
		// id="a"></task> becomes <userTask id="a"></userTask>, and xmlns="..." becomes xns="...".
		return defXml.replaceAll("xmlns=\"", "xns=\"").replaceAll("<task", "<userTask").replaceAll("</task", "</userTask");
	}

	private static boolean isDefineComplete(IBpmDefine bpmRepDef) {
		// Returns false when the definition is null or when name, key or designer XML is empty; a
		// definition with a key but no name fails.
		if (bpmRepDef == null || StringUtil.isEmpty(bpmRepDef.getName()) || StringUtil.isEmpty(bpmRepDef.getDefKey()) || StringUtil.isEmpty(bpmRepDef.getDefXml())) {
			return false;
		}
		return true;
	}

	public void importBpm(String path, String createBy) {
		File folder = new File(path);
		// listFiles returns null for a path that is not a readable directory, and the import then
		// ends without error.
		File[] files = folder.listFiles(); // 读取文件
		if (files == null) {
			return;
		}

		for (int i = 0; i < files.length; i++) {
			// 如果是目录，递归
			if (files[i].isDirectory()) {
				// Subdirectories are imported recursively with the same creator.
				importBpm(files[i].getAbsolutePath(), createBy);
			} else {
				File file = files[i];

				String fileName = file.getName();
				String format = StringUtil.substringAfterLast(fileName, ".");
				// Any file without an xml extension (case-insensitive) stops the whole import with
				// an exception; files handled before it have already been saved.
				if (!StringUtil.isNotEmpty(format) || !DataFormat.XML.value().equalsIgnoreCase(format)) {
					throw new BoBaseException("文件格式不正确！");
				}
				String filePath = file.getAbsolutePath();
				String content = FileUtil.readFile(filePath);
				BpmDefinePo def = bpmDefineRepository.parse(content, DataFormat.XML);
				if (!BeanUtils.isEmpty(def)) {
					// The engine ids are filled in before the new defId is assigned; if deploying
					// fails, they are left as parsed and the import carries on.
					deployToEngine(def);
					String newDefId = UniqueIdUtil.getId();

					def.setDefId(newDefId);
					def.setIsMain("Y");

					if (!"draft".equals(def.getStatus())) {
						// Drafts keep the version read from the file; other statuses take the
						// version from getMaxVersion for their key.
						def.setVersion(bpmDefineRepository.getMaxVersion(def.getDefKey()));// 获取最大版本号。
					}
					// Reminders and trigger flows are linked to the new id; permissions are saved
					// with their data as parsed.
					saveReminders(def, newDefId);
					saveTrigerFlows(def, newDefId);
					saveAuths(def);

					def.setUpdateBy(createBy);
					def.setUpdateTime(new Date());
					bpmDefineDao.create(def);
					// Promotes the new row to main version and publishes the delete event for it.
					updateMainVersion(def.getDefId()); // 更新为主版本。
				}
			}
		}
	}

	private void deployToEngine(BpmDefinePo def) {
		// 2部署到引擎
		String deployId;
		String procDefineId;

		try {
			// The deploy call is made with the empty first argument that deploy() also uses.
			deployId = natProDefineService.deploy("", def.getName(), def.getBpmnXml());
			procDefineId = natProDefineService.getProcessDefinitionIdByDeployId(deployId);
		} catch (UnsupportedEncodingException e) {
			return;
		}

		def.setBpmnDefId(procDefineId);
		def.setBpmnDeployId(deployId);
	}

	private void saveAuths(BpmDefinePo define) {
		// 7.2保存权限设定
		List<BpmAuthPo> authPos = define.getAuths();
		if (BeanUtils.isNotEmpty(authPos)) {
			for (BpmAuthPo authPo : authPos) {
				// Clearing the id makes each imported permission save as a new record; owners and
				// rights are turned from their lists into stored strings first.
				authPo.setId(null);

				authPo.setRightsOwner(RightsDefBuilder.build(authPo.getRightsOwnerList()));
				authPo.setRightsDef(JsonUtil.getJSONString(authPo.getRightsDefList()));

				bpmAuthDomain = bpmAuthRepository.newInstance(authPo);
				bpmAuthDomain.save();
			}
		}
	}

	private void saveReminders(BpmDefinePo define, String newDefId) {
		// 7.1先保存任务中的信息提醒设定。
		List<BpmTaskReminderPo> remdPos = define.getReminders();
		if (BeanUtils.isNotEmpty(remdPos)) {
			for (BpmTaskReminderPo remdPo : remdPos) {
				// Each imported reminder gets a cleared id and the new definition id before it is
				// saved, so saving never touches records of the source definition.
				remdPo.setId(null);// Id置空。
				remdPo.setProcDefId(newDefId);
				bpmTaskReminderDomain = bpmTaskReminderRepository.newInstance(remdPo);
				bpmTaskReminderDomain.save();
			}
		}
	}

	private void saveTrigerFlows(BpmDefinePo define, String newDefId) {
		// 7.3更新任务中的触发流程设定。
		List<BpmTrigerFlowPo> trigerFlowPos = define.getTrigerFlows();
		if (BeanUtils.isNotEmpty(trigerFlowPos)) {
			for (BpmTrigerFlowPo bpmTrigerFlowPo : trigerFlowPos) {
				bpmTrigerFlowPo.setId(null);// Id置空。
				bpmTrigerFlowPo.setDefId(newDefId);
				BpmTrigerFlow bpmTrigerFlow = bpmTrigerFlowRepository.newInstance(bpmTrigerFlowPo);
				// saveCascade also stores the records attached to each trigger flow.
				bpmTrigerFlow.saveCascade();
			}
		}
	}

	public void saveSetting(String defId, String defSetting) {
		// ①修改bpmnXml并保存
		String bpmnXml = BpmDefineXmlUtil.getNewXml(defId, defSetting);

		// 1.解析前端json Obj.
		BpmDefineSetting defSettingObj = BpmDefineSettinglBuilder.build(defSetting);
		if (!BeanUtils.isEmpty(defSettingObj.getNodes())) {
			BpmTaskReminder bpmTaskReminder = bpmTaskReminderRepository.newInstance();
			bpmTaskReminder.save(defId, defSettingObj.getNodes());
		}

		// The settings string is parsed again for each use, so each step works on its own parsed
		// object.
		defSettingObj = BpmDefineSettinglBuilder.build(defSetting);
		if (!BeanUtils.isEmpty(defSettingObj.getNodes())) {
			BpmTrigerFlow bpmTaskTrgFlow = bpmTrigerFlowRepository.newInstance();
			bpmTaskTrgFlow.save(defId, defSettingObj.getNodes());
		}
		updateBpmnXml(defId, bpmnXml);

		BpmDefinePo bpmDefinePo;
		List<Attribute> attributes;
		// 3.更新define中的属性
		if (!BeanUtils.isEmpty(bpmDefinePo = bpmDefineRepository.get(defId)) && !BeanUtils.isEmpty(attributes = BpmDefineSettinglBuilder.build(defSetting).getGlobal().getAttributes())) {
			bpmDefinePo.setTestStatus(findAttributeValue(attributes, "testStatus"));
			bpmDefinePo.setStatus(findAttributeValue(attributes, "status"));
			bpmDefineDao.update(bpmDefinePo);
		}
		/**
		 * 保存表单的bo相关信息
		 */
		ProcBoDefine boDefine;
		// The row is loaded again so this update starts from the data just saved above.
		if (!BeanUtils.isEmpty(bpmDefinePo = bpmDefineRepository.get(defId)) && !BeanUtils.isEmpty(boDefine = BpmDefineSettinglBuilder.build(defSetting).getGlobal().getBo())) {
			bpmDefinePo.setBoCode(boDefine.getKey());
			bpmDefinePo.setBoVersion(boDefine.getVersion());
			bpmDefineDao.update(bpmDefinePo);
		}
	}

	// 根据属性名获取属性值，未设置时取默认值
	private static String findAttributeValue(List<Attribute> attrs, String key) {
		// The first attribute whose name matches wins. Example: for [status=draft, status=deploy],
		// "status" gives "draft"; for a list without it, "deploy".
		for (Attribute attr : attrs) {
			if (key.equals(attr.getName())) {
				return attr.getValue();
			}
		}
		if ("testStatus".equals(key)) {
			return "test";
		}

		if ("status".equals(key)) {
			return "deploy";
		}

		return null;
	}

	/**
	 * 保存前端动态设置xml
	 *
	 * @param bpmDef
	 * @return
	 */
	private String convertToBpmnXml(IBpmDefine bpmDef) {
		String bpmnXml = "";
		try {
			DefTransform defTransform = natProDefineService.getDefTransform();
			// Any failure is printed and swallowed, so callers get "" and treat it as a conversion
			// failure.
			bpmnXml = defTransform.convert(bpmDef.getDefKey(), bpmDef.getName(), bpmDef.getDefXml());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bpmnXml;
	}

	/**
	 * 以oldXml更改newXml中需要保留的节点。
	 *
	 * @param newXml
	 * @param oldXml
	 * @return
	 */
	@SuppressWarnings("unchecked")
	private String mergeProcessXml(String newXml, String oldXml) {
		String ID = "id";
		String PROCESS = "process";
		String CONDITION = "conditionExpression";
		String EXTENSIONELEMENTS = "extensionElements";

		Document newDoc = Dom4jUtil.loadXml(newXml);
		Element newRoot = newDoc.getRootElement();
		Element newProcessEle = newRoot.element(PROCESS);

		Document oldDoc = Dom4jUtil.loadXml(oldXml);
		Element oldRoot = oldDoc.getRootElement();
		Element oldProcessEle = oldRoot.element(PROCESS);

		// When the process ids differ (the key changed), nothing is merged and the new document is
		// returned as it is.
		if (!newProcessEle.attributeValue(ID).equals(oldProcessEle.attributeValue(ID))) {// 定义key不一样，直接保存新的定义。
			return newDoc.asXML();
		}
		String modelType = NodeType.SUBPROCESS.getKey();

		// 主流程扩展
		Element oldExtElement = oldProcessEle.element(EXTENSIONELEMENTS);
		Element newExtElement = newProcessEle.element(EXTENSIONELEMENTS);
		// The main process's extension children are replaced by the old ones; both process
		// elements are expected to have extensionElements.
		replaceChildren(newExtElement, oldExtElement);

		List<Element> newElements = newProcessEle.elements();
		int size = newElements.size();
		for (int i = 0; i < size; i++) {
			// Each top-level element is merged in place; sub-processes are handled by recursion
			// inside mergeElement.
			mergeElement(ID, modelType, CONDITION, EXTENSIONELEMENTS, oldProcessEle, newElements, i);
		}

		return newDoc.asXML();
	}

	private void mergeElement(String ID, String modelType, String CONDITION, String EXTENSIONELEMENTS, Element oldProcessEle, List<Element> newElements, int i) {
		Element newElement = newElements.get(i);
		logger.debug("element name is <{}>,ID is <{}>.", newElement.getName(), newElement.attributeValue(ID));
		// The old element is looked up by id among elements of any name, then accepted only if its
		// tag name also matches.
		Element oldElement = BpmDefineXmlUtil.elementByID(oldProcessEle, "*", newElement.attributeValue(ID));
		logger.debug("oldElement is {}", oldElement);
		if (BeanUtils.isEmpty(oldElement) || !newElement.getName().equals(oldElement.getName())) {
			return;
		}
		// checkMulti
		Element newElementMuti = newElement.element("multiInstanceLoopCharacteristics");
		Element oldElementMuti = oldElement.element("multiInstanceLoopCharacteristics");
		// Both nodes must be multi-instance or both single-instance; a mismatch aborts the whole
		// merge with a message naming the node.
		boolean isSame = BeanUtils.isEmpty(newElementMuti) && BeanUtils.isEmpty(oldElementMuti) || BeanUtils.isNotEmpty(newElementMuti) && BeanUtils.isNotEmpty(oldElementMuti);
		if (!isSame) {
			throw new RuntimeException("多实例节点不能与单实例节点合并，请删除节点【" + newElement.attributeValue(ID) + "】重新添加需要的节点！");
		}
		// 节点扩展element
		Element newExtElement = newElement.element(EXTENSIONELEMENTS);
		Element oldExtElement = oldElement.element(EXTENSIONELEMENTS);

		if (BeanUtils.isNotEmpty(oldExtElement)) { // 更新为旧节点的扩展。
			// Old extension children are moved into the new node's extensionElements, which must
			// exist whenever the old node has one.
			replaceChildren(newExtElement, oldExtElement);
		}

		Element oldConditionElement = oldElement.element(CONDITION);
		if (BeanUtils.isNotEmpty(oldConditionElement)) { // 保留旧节点的条件表达式。
			// The old condition expression is detached from the old document and appended to the
			// new node, so the condition set on the old node is kept.
			oldConditionElement.setParent(null);
			newElement.add(oldConditionElement);
		}

		// For a sub-process, its children are merged the same way, still matched against the whole
		// old process by id.
		if (modelType.equals(newElement.getQName().getName())) {
			List<Element> children = newElement.elements();
			int count = children.size();
			for (int j = 0; j < count; j++) {
				mergeElement(ID, modelType, CONDITION, EXTENSIONELEMENTS, oldProcessEle, children, j);
			}
		}
	}

	/**
	 * 合并表单配置
	 *
	 * @param proBpmnXml
	 * @param oldXml
	 * @return
	 */
	private String mergeBpmnXml(String proBpmnXml, String oldXml) {
		if (StringUtil.isEmpty(oldXml)) {
			// With no previous XML there is nothing to carry over, so the converted XML is used
			// unchanged.
			return proBpmnXml;
		}
		return defXmlTransForm.transform(oldXml, proBpmnXml);
	}

	/**
	 * 版本复制
	 *
	 * @return
	 */
	private BpmDefinePo createNewVersion() {
		BpmDefinePo oldBpmDefine = this.getData();
		BpmDefinePo newBpmDefine;
		try {
			// The clone is the base of the new version; if cloning fails, null is returned and
			// nothing is saved.
			newBpmDefine = (BpmDefinePo) oldBpmDefine.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
			return null;
		}

		// The previous BPMN XML comes from the stored XML record of the current id, not from the
		// data, because the data already holds the newly deployed XML.
		BpmDefineXmlPo oldBasicData = bpmDefineXmlQueryDao.get(this.getId());

		String oldXml = oldBasicData.getBpmnXml();

		// 3合并oldXml中流程节点扩展
		String newProXml = oldBpmDefine.getBpmnXml();

		String bpmnXml = mergeProcessXml(newProXml, oldXml);

		newBpmDefine.setBpmnXml(bpmnXml);
		newBpmDefine.setDefId(UniqueIdUtil.getId());
		newBpmDefine.setIsMain("Y");

		// The version number comes from getMaxVersion for the key and does not depend on the
		// number held in the data.
		newBpmDefine.setVersion(bpmDefineRepository.getMaxVersion(oldBpmDefine.getDefKey()));

		// create
		bpmDefineDao.create(newBpmDefine);
		updateMainVersion(newBpmDefine.getDefId());
		// The old id is passed so reminders and trigger flows are copied to the new version,
		// keeping only those whose nodes still exist.
		syncTaskReminders(newBpmDefine.getDefId(), this.getId(), bpmnXml);
		this.syncTrigerFlows(newBpmDefine.getDefId(), this.getId(), bpmnXml);

		return newBpmDefine;
	}

	private void evictCache(IBpmDefine bpmDefine) {
		// 清除缓存：PROC_DEF_
		CacheKey key = this.cacheKeyGenerator.generate(BpmDefine.PREFIX_PROC_DEF + bpmDefine.getDefId());
		// Two cache keys are cleared: one built from the definition id and one from the engine
		// definition id, each with the matching prefix constant.
		this.iCache.delByKey(key.getDefKey());
		// 清除缓存：bpmn_id_
		key = this.cacheKeyGenerator.generate(BpmDefine.PREFIX_BPMN_ID + bpmDefine.getBpmnDefId());
		this.iCache.delByKey(key.getDefKey());
		// Listeners receive the definition that was evicted.
		AppUtil.publishEvent(new BpmDefineDelEvent(bpmDefine));
	}

	/**
	 * 按流程xml中的节点同步任务提醒设置。<br>
	 * 未给出旧定义id时整理新定义已有的提醒，否则把旧定义的提醒复制到新定义。
	 *
	 * @param newDefId
	 * @param oldDefId
	 * @param bpmnXml
	 */
	private void syncTaskReminders(String newDefId, String oldDefId, String bpmnXml) {
		String NODE_ID = "id";
		Document newDoc = Dom4jUtil.loadXml(bpmnXml);
		Element newRoot = newDoc.getRootElement();
		Element newProcessEle = newRoot.element("process");
		List<Element> newElements = newProcessEle.elements();
		Set<String> allNodeIds = new HashSet<String>();
		Set<String> userNodeIds = new HashSet<String>();

		collectElementIds(NODE_ID, newElements, allNodeIds, userNodeIds);
		// Without any user or sign task node there is nothing to keep reminders on, and the method
		// returns without changing or copying any reminder.
		if (BeanUtils.isEmpty(userNodeIds)) {
			return;
		}
		if (StringUtil.isEmpty(oldDefId)) {
			// 获取修改之前的提醒，用于更新必要的信息
			List<BpmTaskReminderPo> reminders = bpmTaskReminderRepository.findByDefId(newDefId);
			if (BeanUtils.isEmpty(reminders)) {
				return;
			}
			// Without an old id, the definition's own reminders are fixed up in place.
			removeStaleReminders(allNodeIds, userNodeIds, reminders);
		} else {
			// 获取修改之前的提醒，用于更新必要的信息
			List<BpmTaskReminderPo> reminders = bpmTaskReminderRepository.findByDefId(oldDefId);
			if (BeanUtils.isEmpty(reminders)) {
				return;
			}
			// With an old id, the old reminders are copied to the new definition; the old records
			// stay unchanged.
			recreateReminders(newDefId, allNodeIds, userNodeIds, reminders);
		}
	}

	/**
	 * 收集节点中的相关信息.
	 *
	 * @param NODE_ID
	 * @param elements
	 * @param allNodeIds
	 * @param userNodeIds
	 */
	private void collectElementIds(String NODE_ID, List<Element> elements, Set<String> allNodeIds, Set<String> userNodeIds) {
		int size = elements.size();
		for (int i = 0; i < size; i++) {
			Element ele = elements.get(i);
			String id = ele.attributeValue(NODE_ID);
			String eleName = ele.getName();
			logger.debug("element name is <{}>,ID is <{}>.", eleName, id);
			if (StringUtil.isNotEmpty(id)) {
				// allNodeIds holds every node id, used to check related nodes; userNodeIds holds
				// only user and sign task ids, the nodes a reminder may sit on.
				allNodeIds.add(id);
			}
			if (NodeType.USERTASK.getKey().equals(eleName) || NodeType.SIGNTASK.getKey().equals(eleName)) {
				userNodeIds.add(id);
			} else if (NodeType.SUBPROCESS.getKey().equals(eleName)) {
				List<Element> subElements = ele.elements();
				int counts = subElements.size();
				for (int j = 0; j < counts; j++) {
					// Sub-process children are collected into the same sets, so reminders on nodes
					// inside a sub-process are also kept.
					collectElementIds(NODE_ID, subElements, allNodeIds, userNodeIds);
				}
			}
		}
	}

	/**
	 * 移除过时的节点提醒设置.
	 *
	 * @param allNodeIds
	 * @param userNodeIds
	 * @param reminders
	 */
	private void removeStaleReminders(Set<String> allNodeIds, Set<String> userNodeIds, List<BpmTaskReminderPo> reminders) {
		for (BpmTaskReminderPo reminder : reminders) {
			// 流程定义没有变化
			if (userNodeIds.contains(reminder.getNodeId()) && allNodeIds.contains(reminder.getRelNodeId())) {
				continue;
			} else if (userNodeIds.contains(reminder.getNodeId()) && !allNodeIds.contains(reminder.getRelNodeId())) {
				// 相关节点已不存在：以节点自身作为相关节点，保存记录
				reminder.setRelNodeId(reminder.getNodeId());
				bpmTaskReminderDao.update(reminder);
				continue;
			}
			// Deleted when its own node is gone or is no longer a user or sign task.
			bpmTaskReminderDao.delete(reminder.getId());
		}
	}

	/**
	 * 在新流程中重新创建节点提醒设置.
	 *
	 * @param newDefId
	 * @param allNodeIds
	 * @param userNodeIds
	 * @param reminders
	 */
	private void recreateReminders(String newDefId, Set<String> allNodeIds, Set<String> userNodeIds, List<BpmTaskReminderPo> reminders) {
		for (BpmTaskReminderPo reminder : reminders) {
			// 正常表示，流程没有影响
			if (userNodeIds.contains(reminder.getNodeId()) && allNodeIds.contains(reminder.getRelNodeId())) {
				// Rewrites the loaded object with a new id and the new definition id, then inserts
				// it, so the old record stays untouched.
				reminder.setId(UniqueIdUtil.getId()); // 生成新id
				reminder.setProcDefId(newDefId); // 与流程进行关联起来
				bpmTaskReminderDao.create(reminder);
			} else if (userNodeIds.contains(reminder.getNodeId()) && !allNodeIds.contains(reminder.getRelNodeId())) {
				// 相关节点已不存在：以节点自身作为相关节点，保存记录
				reminder.setId(UniqueIdUtil.getId()); // 生成新id
				reminder.setProcDefId(newDefId); // 与流程进行关联起来
				// Related node missing: the copy points at its own node, as removeStaleReminders
				// does.
				reminder.setRelNodeId(reminder.getNodeId());
				bpmTaskReminderDao.create(reminder);
			}
		}
	}

	/**
	 * 更新流程定义xml，并返回转换后的bpmnXml
	 *
	 * @param defId
	 * @param defXml
	 * @return
	 */
	public String updateBpmDefXml(String defId, String defXml) {
		String bpmnXml = "";
		// The XML record is reached through the definition row; with no XML record, null is
		// returned and nothing is saved.
		BpmDefinePo defPo = bpmDefineRepository.get(defId);
		BpmDefineXmlPo xmlPo = defPo.getBpmDefineXmlPo();
		if (xmlPo == null) {
			return null;
		}

		defXml = this.transXmlns(defXml);
		xmlPo.setDefXml(defXml); // xml

		DefTransform defTransform = natProDefineService.getDefTransform();
		// The conversion is not wrapped here, so a failure propagates to the caller instead of
		// giving "".
		bpmnXml = defTransform.convert(defPo.getDefKey(), defPo.getName(), defXml);
		xmlPo.setBpmnXml(bpmnXml);
		bpmDefineXmlDao.update(xmlPo);
		// Only the database XML record is updated here; the engine's copy of the XML is not
		// rewritten.
		evictCache(defPo);
		return bpmnXml;
	}

	/**
	 * @param defId
	 * @param bpmnXml
	 */
	public void updateBpmnXml(String defId, String bpmnXml) {
		BpmDefineXmlPo xmlPo = bpmDefineXmlQueryDao.get(defId);
		if (xmlPo == null) {
			return;
		}
		xmlPo.setBpmnXml(bpmnXml);
		// updateBpmXmlPo also writes the XML to the engine and evicts the cache; a missing XML
		// record makes this a no-op.
		updateBpmXmlPo(xmlPo);
	}

	/**
	 * @param xmlPo
	 */
	public void updateBpmXmlPo(BpmDefineXmlPo xmlPo) {
		// The XML record's id is the definition id, so the row found here gives the engine
		// deployment id to write to.
		BpmDefinePo defPo = bpmDefineRepository.get(xmlPo.getId());
		// 更新表记录
		bpmDefineXmlDao.update(xmlPo);
		// 流程引擎管理里的流程Xml
		String defDeployId = defPo.getBpmnDeployId();
		natProDefineService.writeDefXml(defDeployId, xmlPo.getBpmnXml());

		// evict defPo from cache
		this.evictCache(defPo);
	}

	/**
	 * The element children of target are removed, and the element children of source are moved into
	 * it. source loses them, since each is detached before being added.
	 */
	private static void replaceChildren(Element target, Element source) {
		List<Element> eles = target.elements();
		int count = eles.size();
		for (int i = 0; i < count; i++) {
			// The children to remove are taken from a list fetched before the loop, so each
			// removal hides none of the later ones.
			target.remove(eles.get(i));
		}

		List<Element> movedEles = source.elements();
		int movedCount = movedEles.size();
		for (int i = 0; i < movedCount; i++) {
			Element movedEle = movedEles.get(i);
			// Each element is detached from its old parent before being added, since dom4j refuses
			// an element that still has a parent.
			movedEle.setParent(null);
			target.add(movedEle);
		}
	}

	/**
	 * 同步流程触发流程的设置.
	 *
	 * @param newDefId
	 * @param oldDefId
	 * @param bpmnXml
	 */
	private void syncTrigerFlows(String newDefId, String oldDefId, String bpmnXml) {

		// 节点ID属性。
		String NODE_ID = "id";

		Document newDoc = Dom4jUtil.loadXml(bpmnXml);
		Element newRoot = newDoc.getRootElement();
		Element newProcessEle = newRoot.element("process");
		List<Element> newElements = newProcessEle.elements();
		Set<String> allNodeIds = new HashSet<String>();
		Set<String> userNodeIds = new HashSet<String>();

		collectElementIds(NODE_ID, newElements, allNodeIds, userNodeIds);
		// Same node collection as syncTaskReminders; only user and sign task ids decide which
		// trigger flows stay.
		if (BeanUtils.isEmpty(userNodeIds)) {
			return;
		}
		if (StringUtil.isEmpty(oldDefId)) {
			// 获取修改之前的触发流程设置
			List<BpmTrigerFlowPo> trigerFlows = bpmTrigerFlowRepository.findByDefId(newDefId);
			if (BeanUtils.isEmpty(trigerFlows)) {
				return;
			}
			removeStaleTrigerFlows(userNodeIds, trigerFlows);
		} else {
			// 获取修改之前的触发流程设置
			List<BpmTrigerFlowPo> trigerFlows = bpmTrigerFlowRepository.findByDefId(oldDefId);
			if (BeanUtils.isEmpty(trigerFlows)) {
				return;
			}
			recreateTrigerFlows(newDefId, userNodeIds, trigerFlows);
		}

	}

	/**
	 * 移除过时的节点触发流程设置.
	 *
	 * @param userNodeIds
	 * @param trigerFlows
	 */
	private void removeStaleTrigerFlows(Set<String> userNodeIds, List<BpmTrigerFlowPo> trigerFlows) {
		for (BpmTrigerFlowPo flowPo : trigerFlows) {
			// 该节点已不存在
			if (!userNodeIds.contains(flowPo.getNodeId())) {
				BpmTrigerFlow trigerFlow = bpmTrigerFlowRepository.newInstance();
				trigerFlow.deleteByIdsCascade(flowPo.getId());
			}
		}
	}

	/**
	 * 在新流程中重新创建节点触发流程设置.
	 *
	 * @param newDefId
	 * @param userNodeIds
	 * @param trigerFlows
	 */
	private void recreateTrigerFlows(String newDefId, Set<String> userNodeIds, List<BpmTrigerFlowPo> trigerFlows) {
		for (BpmTrigerFlowPo flowPo : trigerFlows) {
			BpmTrigerFlow trigerFlow;
			// 节点仍存在，复制到新流程
			if (userNodeIds.contains(flowPo.getNodeId())) {
				flowPo.setId(UniqueIdUtil.getId()); // 生成新id
				flowPo.setDefId(newDefId); // 与流程进行关联起来
				trigerFlow = bpmTrigerFlowRepository.newInstance(flowPo);
			} else {
				// 已被移除的节点不再复制
				continue;
			}
			trigerFlow.saveCascade();
		}
	}

	/**
	 * 复制流程定义，创建人为当前用户
	 *
	 * @param oldDefId
	 * @param defKey
	 */
	public void copy(String oldDefId, String defKey) {
		// Throws when the new key is already used or the source or its XML record is missing,
		// before any id is generated.
		BpmDefinePo po = findCopySource(oldDefId, defKey);

		String defId = UniqueIdUtil.getId();
		String oldDefKey = po.getDefKey();

		// The copy is created under the current user; the other overload takes the creator
		// explicitly.
		prepareCopy(defKey, po, defId, oldDefKey, ContextUtil.getCurrentUserId());
		copyTaskReminders(oldDefId, defId);
		copyTrigerFlows(oldDefId, defId);

		// 表单权限
		// Form permissions are copied from the old flow key to the new one.
		formRightsService.copyPermissionByFlowKey(new BpmFormPermissionVo(oldDefKey, defKey));

	}

	/**
	 * 复制流程定义
	 *
	 * @param oldDefId
	 * @param defKey
	 * @param createBy
	 */
	public void copy(String oldDefId, String defKey, String createBy) {
		// Same steps as the other copy, with the creator given by the caller.
		BpmDefinePo po = findCopySource(oldDefId, defKey);

		String defId = UniqueIdUtil.getId();
		String oldDefKey = po.getDefKey();

		prepareCopy(defKey, po, defId, oldDefKey, createBy);
		copyTaskReminders(oldDefId, defId);
		copyTrigerFlows(oldDefId, defId);

		// 表单权限
		formRightsService.copyPermissionByFlowKey(new BpmFormPermissionVo(oldDefKey, defKey));

	}

	/**
	 * @param oldDefId
	 * @param defId
	 */
	private void copyTaskReminders(String oldDefId, String defId) {
		List<BpmTaskReminderPo> reminders = bpmTaskReminderRepository.findByDefId(oldDefId);
		if (BeanUtils.isEmpty(reminders)) {
			return;
		}
		for (BpmTaskReminderPo remdPo : reminders) {
			// Each reminder read from the source gets a new id and the new definition id, then is
			// inserted, leaving the source's reminders in place.
			remdPo.setId(UniqueIdUtil.getId());
			remdPo.setProcDefId(defId);
			bpmTaskReminderDao.create(remdPo);
		}
	}

	/**
	 * @param oldDefId
	 * @param defId
	 */
	private void copyTrigerFlows(String oldDefId, String defId) {
		List<BpmTrigerFlowPo> trigerFlows = bpmTrigerFlowRepository.findByDefId(oldDefId);
		if (BeanUtils.isEmpty(trigerFlows)) {
			return;
		}

		for (BpmTrigerFlowPo bpmTrigerFlowPo : trigerFlows) {
			bpmTrigerFlowPo.setId(UniqueIdUtil.getId());
			bpmTrigerFlowPo.setDefId(defId);
			BpmTrigerFlow bpmTrigerFlow = bpmTrigerFlowRepository.newInstance(bpmTrigerFlowPo);
			bpmTrigerFlow.saveCascade();
		}

	}

	/**
	 * @param defKey
	 * @param po
	 * @param defId
	 * @param oldKey
	 * @param createBy
	 */
	private void prepareCopy(String defKey, BpmDefinePo po, String defId, String oldKey, String createBy) {
		po.setDefId(defId);
		po.setDefKey(defKey);

		// xmls
		BpmDefineXmlPo xmlPo = po.getBpmDefineXmlPo();
		xmlPo.setId(defId);
		Document bpmDefineDoc = Dom4jUtil.loadXml(xmlPo.getDefXml());
		Element bpmDefineEle = bpmDefineDoc.getRootElement();
		// The process element must have the old key as its id in both XML documents; otherwise the
		// copy is aborted.
		Element processEle = BpmDefineXmlUtil.elementByID(bpmDefineEle, "process", oldKey);
		if (BeanUtils.isEmpty(processEle)) {
			throw new RuntimeException("流程定义Key【" + oldKey + "】与xml中Key不一致！");
		}
		processEle.remove(processEle.attribute("id"));

		// Replaces the process id with the new key, so the XML and the row stay consistent and the
		// copy deploys under the new key.
		processEle.addAttribute("id", defKey);// 新key
		xmlPo.setDefXml(bpmDefineDoc.asXML());

		bpmDefineDoc = Dom4jUtil.loadXml(xmlPo.getBpmnXml());
		bpmDefineEle = bpmDefineDoc.getRootElement();
		processEle = BpmDefineXmlUtil.elementByID(bpmDefineEle, "process", oldKey);
		if (BeanUtils.isEmpty(processEle)) {
			throw new RuntimeException("流程定义Key【" + oldKey + "】与xml中Key不一致！");
		}
		processEle.remove(processEle.attribute("id"));
		processEle.addAttribute("id", defKey);// 新key
		xmlPo.setBpmnXml(bpmDefineDoc.asXML());

		// 草稿节点
		if ("draft".equals(po.getStatus())) {// 草稿中的拷贝
			// A draft copy has no engine ids and no main id, starts at version 0, and is not
			// deployed.
			po.setBpmnDefId(null);
			po.setBpmnDeployId(null);
			po.setMainDefId(null);
			po.setVersion(0);
			po.setIsMain("Y");

			po.setCreateBy(createBy);
			po.setCreateTime(new Date());
			po.setUpdateBy(null);
			po.setUpdateTime(null);
		}
		// 直接拷贝
		else {
			// 部署到引擎
			String deployId = null;
			String procDefineId = null;

			try {
				// A non-draft copy is deployed right away and becomes its own main version 1; a
				// deploy encoding failure aborts the copy.
				deployId = this.natProDefineService.deploy("", po.getName(), xmlPo.getBpmnXml());
				procDefineId = natProDefineService.getProcessDefinitionIdByDeployId(deployId);
			} catch (UnsupportedEncodingException e) {
				throw new RuntimeException("流程定义【" + defKey + "】发布失败！");
			}

			po.setBpmnDefId(procDefineId);
			po.setBpmnDeployId(deployId);

			po.setMainDefId(defId);
			po.setVersion(1);
			po.setIsMain("Y");

			po.setCreateBy(createBy);
			po.setCreateTime(new Date());
			po.setUpdateBy(null);
			po.setUpdateTime(null);
		}

		bpmDefineDao.create(po);
	}

	// 校验新Key未被占用，并取出待复制的流程定义（含xml）
	private BpmDefinePo findCopySource(String oldDefId, String defKey) {
		BpmDefinePo po;
		// The new key must be unused, the same check deploy makes on a first deploy.
		po = bpmDefineRepository.getByDefKey(defKey, false);
		if (BeanUtils.isNotEmpty(po)) {
			throw new RuntimeException("流程定义【" + defKey + "】已存在！");
		}

		// The second argument asks for the XML record as well; the copy needs it to rewrite the
		// process id.
		po = bpmDefineRepository.getByDefId(oldDefId, true);
		if (BeanUtils.isEmpty(po) || BeanUtils.isEmpty(po.getBpmDefineXmlPo())) {
			throw new RuntimeException("流程定义【" + oldDefId + "】不存在！");
		}

		return po;
	}

	/**
	 * 流程定义收藏（可批量收藏）
	 * @param currentUserId	收藏者
	 * @param defKeys	流程定义ID数组
	 */
	public void saveFavorites(String currentUserId, String[] defKeys) {
		if(BeanUtils.isEmpty(defKeys)){
			throw new BaseException("请选择需要收藏的流程");
		}

		// New favourites are numbered after the user's last one. Example: last sn 5 and keys [a,
		// b] gives a=6 and b=7.
		BpmFavoritesPo lastFavPo = bpmFavoritesQueryDao.getByKey("getLastByCreateBy", currentUserId);
		int lastSn = 0;
		if(BeanUtils.isNotEmpty(lastFavPo)){
			lastSn = lastFavPo.getSn();
		}

		BpmFavoritesPo bpmFavoritesPo;
		StringBuilder messages = new StringBuilder();

		for (String defKey : defKeys) {
			bpmFavoritesPo = bpmFavoritesQueryDao.getByKey("getByDefIdCreateBy", paramBuilder().add("currentUserId", currentUserId).add("defId", defKey).build());
			if(BeanUtils.isNotEmpty(bpmFavoritesPo)){
				// An existing favourite adds its name to the message; from then on, no later key
				// in the array is created.
				messages.append(this.getDefName(defKey)).append(",");
			}

			if(messages.length()<=0){
				bpmFavoritesPo = new BpmFavoritesPo();
				bpmFavoritesPo.setDefId(defKey);
				bpmFavoritesPo.setCreateBy(currentUserId);
				bpmFavoritesPo.setSn(++lastSn);

				bpmFavoritesDao.create(bpmFavoritesPo);
			}
		}

		if(messages.length()>0){
			messages.append("已收藏，无法重复收藏！");
			// The names of all keys already favourited are reported together; keys processed
			// before the first duplicate have already been created.
			throw new BaseException(messages.toString());
		}
	}

	/**
	 * 流程定义的收藏取消
	 * @param currentUserId	收藏者
	 * @param defKeys	流程定义ID数组
	 */
	public void removeFavorites(String currentUserId, String[] defKeys) {
		if(BeanUtils.isEmpty(defKeys)){
			throw new BaseException("请选择需要取消收藏的流程");
		}

		BpmFavoritesPo bpmFavoritesPo;
		StringBuilder messages = new StringBuilder();
		// One parameter object is reused for every key, with only its defId changed each time.
		BpmFavoritesPo sParameter = new BpmFavoritesPo();
		sParameter.setCreateBy(currentUserId);

		for (String defKey : defKeys) {
			bpmFavoritesPo = bpmFavoritesQueryDao.getByKey("getByDefIdCreateBy", paramBuilder().add("currentUserId", currentUserId).add("defId", defKey).build());
			if(BeanUtils.isEmpty(bpmFavoritesPo)){
				// A key that is not favourited adds its name to the message and stops every later
				// removal in the array.
				messages.append(this.getDefName(defKey)).append(",");
			}

			if(messages.length()<=0){
				sParameter.setDefId(defKey);
				bpmFavoritesDao.removeByDefIdCreateBy(sParameter);
			}
		}

		if(messages.length()>0){
			messages.append("未收藏，无法取消收藏！");
			throw new BaseException(messages.toString());
		}
	}

	private String getDefName(String defKey) {
		BpmDefinePo bpmDefinePo = bpmDefineRepository.getByDefKey(defKey);
		if(BeanUtils.isEmpty(bpmDefinePo)){
			// Falls back to the key when no definition with that key exists, so messages still
			// name something.
			return defKey;
		}

		return bpmDefinePo.getName();
	}

	/**
	 * 修改列表顺序。 批量修改对应的sn。
	 *
	 * @param currentUserId
	 * @param moveType
	 * @param defKeys
	 */
	public void sortFavorites(String currentUserId, String moveType, String[] defKeys) {
		if(BeanUtils.isEmpty(defKeys)){
			throw new BaseException("请选择需要排序的流程收藏！");
		}

		Map<String,Object> params = new HashMap<String,Object>();
		params.put("currentUserId", currentUserId);

		String findMethodName = null;
		String action = null;

		// 获取参照的收藏信息
		if("up".equalsIgnoreCase(moveType) || "first".equalsIgnoreCase(moveType)){
			// Moving up or to the top uses the first selected key as the reference; moving down or
			// to the bottom uses the last one.
			params.put("defId", defKeys[0]);
			findMethodName = "findLeftByCreateBySn";
			action = "第";
		} else if("down".equalsIgnoreCase(moveType) || "last".equalsIgnoreCase(moveType)){
			params.put("defId", defKeys[defKeys.length-1]);
			findMethodName = "findRightByCreateBySn";
			action = "最后";
		}else{
			throw new BaseException(moveType + ",排序类型不支持！");
		}

		BpmFavoritesPo selectedFav = bpmFavoritesQueryDao.getByKey("getByDefIdCreateBy", params);
		params.clear();
		params.put("currentUserId", currentUserId);
		params.put("sn", selectedFav.getSn());

		// 获取参照收藏后的收藏列表
		List<BpmFavoritesPo> refFavs = null;
		BpmFavoritesPo refFav = null;
		// The neighbour list comes from the named query with the reference sn; an empty list means
		// the selection is already at the top or bottom, and the first entry is taken as the
		// neighbour.
		refFavs = bpmFavoritesQueryDao.findByKey(findMethodName, params);
		if(BeanUtils.isEmpty(refFavs)){
			throw new BaseException("已经是"+action+"一条，无法再移动！");
		}else{
			refFav = refFavs.get(0);
		}

		// 分类处理
		String[] refKeys = null;
		if("up".equalsIgnoreCase(moveType)){
			int newSn = refFav.getSn();
			refKeys = new String[defKeys.length+1];
			System.arraycopy(defKeys, 0, refKeys, 0, defKeys.length);
			refKeys[refKeys.length-1] = refFav.getDefId();
			// Example: a=1, b=2, c=3; moving [c] up with neighbour b gives refKeys [c, b] numbered
			// from 2, so c=2 and b=3.
			updateFavoriteSnBatch(currentUserId, refKeys, newSn);
		}else if("down".equalsIgnoreCase(moveType)){
			params.clear();
			params.put("currentUserId", currentUserId);
			params.put("defId", defKeys[0]);
			BpmFavoritesPo firstSelectedFav = bpmFavoritesQueryDao.getByKey("getByDefIdCreateBy", params);
			int newSn = firstSelectedFav.getSn();

			refKeys = new String[defKeys.length+1];
			System.arraycopy(defKeys, 0, refKeys, 1, defKeys.length);
			refKeys[0] = refFav.getDefId();
			// Example: a=1, b=2, c=3; moving [a] down with neighbour b gives refKeys [b, a]
			// numbered from a's sn 1, so b=1 and a=2.
			updateFavoriteSnBatch(currentUserId, refKeys, newSn);
		}else if("first".equalsIgnoreCase(moveType)){
			List<BpmFavoritesPo> allFavs = bpmFavoritesQueryDao.findByKey("findByCreateBy", currentUserId);
			// First renumbers from the sn of the user's first favourite. The selected keys come
			// first, then the user's others in list order.
			int newSn = allFavs.get(0).getSn();

			Set<String> favKeysSet = new HashSet<String>();
			BpmFavoritesPo temp = new BpmFavoritesPo();
			for (String defKey : defKeys) {
				favKeysSet.add(defKey);
				updateFavoriteSn(currentUserId, defKey, newSn++, temp);
			}

			for (BpmFavoritesPo fav : allFavs) {
				if(!favKeysSet.contains(fav.getDefId())){
					updateFavoriteSn(currentUserId, fav.getDefId(), newSn++, temp);
				}
			}
		}else if("last".equalsIgnoreCase(moveType)){
			List<BpmFavoritesPo> allFavs = bpmFavoritesQueryDao.findByKey("findByCreateBy", currentUserId);
			// Renumbers downward from the sn of the user's last favourite: selected keys from last
			// to first, then the others from the end. Example: a=1, b=2, c=3; moving [a] gives
			// a=3, c=2, b=1.
			int newSn = allFavs.get(allFavs.size()-1).getSn();

			Set<String> favKeysSet = new HashSet<String>();
			BpmFavoritesPo temp = new BpmFavoritesPo();
			for (int i = defKeys.length-1; i >= 0; i--) {
				favKeysSet.add(defKeys[i]);
				updateFavoriteSn(currentUserId, defKeys[i], newSn--, temp);
			}

			for(int j = allFavs.size()-1;  j>=0; j--){
				if(!favKeysSet.contains(allFavs.get(j).getDefId())){
					updateFavoriteSn(currentUserId, allFavs.get(j).getDefId(), newSn--, temp);
				}
			}
		}
	}

	private void updateFavoriteSn(String currentUserId, String defKey, int sn, BpmFavoritesPo tempFav) {
		// One object is reused for every update; the row is matched by definition key and user.
		tempFav.setSn(sn);
		tempFav.setDefId(defKey);
		tempFav.setCreateBy(currentUserId);
		bpmFavoritesDao.updateByDefIdCreateBy(tempFav);
	}

	/**修改收藏顺序
	 * @param currentUserId
	 * @param refKeys
	 * @param newSn
	 */
	private void updateFavoriteSnBatch(String currentUserId, String[] refKeys, int newSn) {
		BpmFavoritesPo tempFav = new BpmFavoritesPo();
		for (String key : refKeys) {
			// Assigns consecutive sn values in array order starting at newSn. Example: newSn 4 and
			// [x, y, z] give 4, 5 and 6.
			tempFav.setSn(newSn++);
			tempFav.setDefId(key);
			tempFav.setCreateBy(currentUserId);
			bpmFavoritesDao.updateByDefIdCreateBy(tempFav);
		}
	}

	/**
	 * Put before the definition id and the engine definition id to build the two cache keys that
	 * evictCache clears.
	 */
	private static final String PREFIX_PROC_DEF = "PROC_DEF_";
	private static final String PREFIX_BPMN_ID = "bpmn_id_";
}

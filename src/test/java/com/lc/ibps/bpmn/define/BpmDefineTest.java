/*
 * Runs definition operations the way a caller would. Designer XML from a classpath template is
 * saved as a draft or deployed. Versions, settings, status, favourites, copies, exports and
 * deletions are then checked against the stored rows, the IBpmDefineReader view and the Activiti
 * RepositoryService. designXml gives every test its own key, deployed combines deploy and fetch,
 * and instanceOf writes an instance row so suspend and delete rules have an instance to act on.
 * Tests that depend on the current user set it on CurrentContext before the call.
 */
package com.lc.ibps.bpmn.define;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.activiti.engine.RepositoryService;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.springframework.core.io.ClassPathResource;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.support.TransactionTemplate;
import org.springframework.util.StreamUtils;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import com.lc.ibps.api.base.context.CurrentContext;
import com.lc.ibps.api.base.query.QueryOP;
import com.lc.ibps.base.core.exception.BaseException;
import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.core.util.FileUtil;
import com.lc.ibps.base.db.model.DefaultQueryFilter;
import com.lc.ibps.bpmn.api.constant.PrivilegeMode;
import com.lc.ibps.bpmn.api.define.IBpmDefineReader;
import com.lc.ibps.bpmn.api.model.define.BpmDefineAttributes;
import com.lc.ibps.bpmn.api.model.define.IBpmDefine;
import com.lc.ibps.bpmn.api.model.node.Button;
import com.lc.ibps.bpmn.api.model.node.IBpmNodeDefine;
import com.lc.ibps.bpmn.api.model.node.PrivilegeItem;
import com.lc.ibps.bpmn.api.model.node.SignNodeDefine;
import com.lc.ibps.bpmn.core.engine.def.BpmDefConditionServiceImpl;
import com.lc.ibps.bpmn.core.engine.def.DefaultBpmDefineService;
import com.lc.ibps.bpmn.core.engine.def.handler.AutoTaskBpmnNodeXmlHandler;
import com.lc.ibps.bpmn.core.engine.def.handler.ButtonsBpmnNodeXmlHandler;
import com.lc.ibps.bpmn.domain.BpmDefine;
import com.lc.ibps.bpmn.helper.BpmDefineDataBuilder;
import com.lc.ibps.bpmn.persistence.dao.BpmGuideDao;
import com.lc.ibps.bpmn.persistence.dao.BpmInstDao;
import com.lc.ibps.bpmn.persistence.dao.BpmInstQueryDao;
import com.lc.ibps.bpmn.persistence.entity.BpmAuthPo;
import com.lc.ibps.bpmn.persistence.entity.BpmDefinePo;
import com.lc.ibps.bpmn.persistence.entity.BpmGuidePo;
import com.lc.ibps.bpmn.persistence.entity.BpmInstPo;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskReminderPo;
import com.lc.ibps.bpmn.repository.BpmAuthRepository;
import com.lc.ibps.bpmn.repository.BpmDefineRepository;
import com.lc.ibps.bpmn.repository.BpmTaskReminderRepository;
import com.lc.ibps.bpmn.repository.BpmTrigerFlowRepository;

/**
 * Definitions, run as a caller would: designer XML in, deployed and versioned definitions out.
 */
@RunWith(SpringJUnit4ClassRunner.class)
@ContextConfiguration("classpath:ibps-bpmn-context.xml")
public class BpmDefineTest {
	@Resource
	private DefaultBpmDefineService bpmDefineService;
	@Resource
	private BpmDefineRepository bpmDefineRepository;
	@Resource
	private RepositoryService repositoryService;
	@Resource
	private IBpmDefineReader bpmDefineReader;
	@Resource
	private BpmTaskReminderRepository bpmTaskReminderRepository;
	@Resource
	private BpmTrigerFlowRepository bpmTrigerFlowRepository;
	@Resource
	private ButtonsBpmnNodeXmlHandler buttonsBpmnNodeXmlHandler;
	@Resource
	private AutoTaskBpmnNodeXmlHandler autoTaskBpmnNodeXmlHandler;
	@Resource
	private BpmDefConditionServiceImpl bpmDefConditionService;
	@Resource
	private BpmInstDao bpmInstDao;
	@Resource
	private BpmInstQueryDao bpmInstQueryDao;
	@Resource
	private BpmAuthRepository bpmAuthRepository;
	@Resource
	private CurrentContext currentContext;
	@Resource
	private PlatformTransactionManager transactionManager;
	@Resource
	private javax.sql.DataSource dataSource;
	/**
	 * A fresh folder for each test, removed afterwards, that receives export files.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Loads the design template and replaces its quoted KEY placeholder. With key jobDraft the
	 * process id becomes "jobDraft", so tests do not collide.
	 */
	private static String designXml(String key) throws Exception {
		return StreamUtils.copyToString(new ClassPathResource("bpmn/defineLeave.design.xml").getInputStream(), StandardCharsets.UTF_8)
				.replace("\"KEY\"", "\"" + key + "\"");
	}

	/**
	 * Builds an unsaved definition named "Leave " + key; for jobRankA that gives Leave jobRankA,
	 * the name later seen in a favourites error.
	 */
	private static BpmDefinePo define(String key) throws Exception {
		BpmDefinePo po = new BpmDefinePo();
		po.setName("Leave " + key);
		po.setDefKey(key);
		po.setDefXml(designXml(key));
		return po;
	}

	/** Deploys a new definition and returns its stored row. */
	private BpmDefinePo deployed(String key) throws Exception {
		// assertTrue stops the test right here if deploy reports failure.
		assertTrue(bpmDefineService.deploy(define(key)));
		return bpmDefineRepository.getByDefKey(key, true);
	}

	@Test
	public void draftIsSavedThenDeployedAsVersionOne() throws Exception {
		BpmDefinePo draft = define("jobDraft");
		// saveDraft stores version 0 with status draft and already converts the design XML to
		// BPMN: the template's task apply appears as a userTask.
		assertTrue(bpmDefineService.saveDraft(draft));
		BpmDefinePo stored = bpmDefineRepository.getByDefKey("jobDraft", true);
		assertEquals("draft", stored.getStatus());
		assertEquals(Integer.valueOf(0), stored.getVersion());
		assertTrue(stored.getBpmnXml().contains("userTask id=\"apply\""));

		// Deploying the stored draft makes it version 1 with status deploy, and registers a
		// process with the same key in the engine.
		assertTrue(bpmDefineService.deploy(stored));
		stored = bpmDefineRepository.getByDefKey("jobDraft", true);
		assertEquals("deploy", stored.getStatus());
		assertEquals(Integer.valueOf(1), stored.getVersion());
		assertEquals("jobDraft", repositoryService.getProcessDefinition(stored.getBpmnDefId()).getKey());
		assertTrue(bpmDefineService.isDefCodeExist("jobDraft"));
		// The stored BPMN XML and the XML fetched by deployment id are the same text.
		assertEquals(stored.getBpmnXml(), bpmDefineService.getBpmnXmlByDeployId(stored.getBpmnDeployId()));
	}

	@Test
	public void deployingChangedXmlMakesVersionTwoMain() throws Exception {
		BpmDefinePo v1 = deployed("jobVersions");
		assertEquals(Integer.valueOf(1), v1.getVersion());
		// Renaming node Manager to Boss changes the XML, so deploy adds a version instead of
		// updating in place.
		v1.setDefXml(designXml("jobVersions").replace("name=\"Manager\"", "name=\"Boss\""));
		assertTrue(bpmDefineService.deploy(v1));

		List<BpmDefinePo> versions = bpmDefineRepository.findByDefKey("jobVersions");
		// There are two rows for the key: the new one is version 2 and main, and the other listed
		// row is marked N.
		assertEquals(2, versions.size());
		BpmDefinePo v2 = bpmDefineRepository.getByDefKey("jobVersions", true);
		assertEquals(Integer.valueOf(2), v2.getVersion());
		assertTrue(v2.getBpmnXml().contains("Boss"));
		assertEquals("N", versions.get(1).getIsMain());
	}

	@Test
	public void startAndEndNodesAreReadBack() throws Exception {
		BpmDefinePo po = deployed("jobNodes");
		IBpmNodeDefine start = bpmDefineService.getStartBpmNodeDef(po.getDefId());
		assertEquals("start", start.getNodeId());
		List<IBpmNodeDefine> ends = bpmDefineService.getEndNode(po.getDefId());
		assertEquals(1, ends.size());
		assertEquals("end", ends.get(0).getNodeId());
		// getBpmNodeDef and getBpmnFile take the engine definition id; the other calls take the
		// stored definition id.
		assertNotNull(bpmDefineService.getBpmNodeDef(po.getBpmnDefId(), "manager"));
		// The template has five nodes: start, apply, days, manager and end.
		assertEquals(5, bpmDefineService.getAllBpmNodeDefs(po.getDefId()).size());
		assertEquals(po.getBpmnXml(), bpmDefineService.getBpmnFile(po.getBpmnDefId()));
	}

	@Test
	public void updatingDeployedDefinitionRewritesEngineXml() throws Exception {
		BpmDefinePo po = deployed("jobUpdate");
		po.setDefXml(designXml("jobUpdate").replace("name=\"Apply\"", "name=\"Ask\""));
		// updateBpmDefinition rewrites the deployed XML in place: the stored row and the engine
		// model both show Ask, and no second version appears.
		assertTrue(bpmDefineService.updateBpmDefinition(po));

		assertTrue(bpmDefineRepository.get(po.getDefId()).getBpmnXml().contains("name=\"Ask\""));
		String engineXml = StreamUtils.copyToString(repositoryService.getProcessModel(po.getBpmnDefId()), StandardCharsets.UTF_8);
		assertTrue(engineXml.contains("name=\"Ask\""));
		assertEquals(1, bpmDefineRepository.findByDefKey("jobUpdate").size());
	}

	@Test
	public void designerXmlIsReplaced() throws Exception {
		BpmDefinePo po = deployed("jobDesign");
		BpmDefine domain = bpmDefineRepository.newInstance();
		// updateBpmDefXml takes design XML and returns the BPMN it produced. The reader's node
		// name shows the change also reaches the parsed definition.
		String bpmnXml = domain.updateBpmDefXml(po.getDefId(), designXml("jobDesign").replace("name=\"Days\"", "name=\"Length\""));

		assertTrue(bpmnXml.contains("name=\"Length\""));
		assertTrue(bpmDefineService.getDesignFile(po.getDefId()).contains("name=\"Length\""));
		assertEquals("Length", bpmDefineReader.getNode(po.getDefId(), "days").getName());
	}

	@Test
	public void settingsJsonDescribesTheNodes() throws Exception {
		BpmDefinePo po = deployed("jobJson");
		// BpmDefineDataBuilder turns the parsed definition into settings JSON, with a global part
		// and one entry per node.
		JSONObject json = JSONObject.fromObject(BpmDefineDataBuilder.build(bpmDefineReader.getBpmProcDefine(po.getDefId())));

		assertEquals("jobJson", json.getJSONObject("global").getString("id"));
		JSONArray nodes = json.getJSONArray("nodes");
		assertEquals(5, nodes.size());
		for (Object node : nodes) {
			JSONObject n = (JSONObject) node;
			if ("days".equals(n.getString("id"))) {
				// Gateway conditions are listed as entries whose id is the target node and whose
				// value is the expression.
				assertEquals("days > 3", conditionOf(n, "manager"));
			}
		}
	}

	/**
	 * Returns the condition for the target, or null when the gateway lists none for it.
	 */
	private static String conditionOf(JSONObject gateway, String target) {
		for (Object c : gateway.getJSONArray("conditions")) {
			if (target.equals(((JSONObject) c).getString("id"))) {
				return ((JSONObject) c).getString("value");
			}
		}
		return null;
	}

	@Test
	public void savedSettingsChangeXmlAndReminders() throws Exception {
		BpmDefinePo po = deployed("jobSetting");
		// Settings in relaxed JSON: global attributes, plus buttons, a reminder and a triggered
		// flow for manager, plus new gateway conditions.
		String setting = "{global:{id:'jobSetting',attributes:{subjectRule:'{title}',status:'deploy',testStatus:'run'}},"
				+ "nodes:[{node_type:'userTask',node_name:'Manager',id:'manager',buttons:[{name:'Agree',alias:'agree'}],"
				+ "reminders:[{name:'hurry',relNodeId:'apply',relNodeEvent:'create',dueTime:60}],"
				+ "trigerFlows:[{trigerFlowKey:'jobOther',action:'agree',bpmTrigerParamPoList:[{srcAttr:'days',destAttr:'days'}]}]},"
				+ "{node_type:'exclusiveGateway',node_name:'Days',id:'days',conditions:[{id:'manager',value:'days > 5'},{id:'end',value:'days <= 5'}]}]}";
		bpmDefineRepository.newInstance().saveSetting(po.getDefId(), setting);

		BpmDefinePo saved = bpmDefineRepository.get(po.getDefId());
		assertEquals("run", saved.getTestStatus());
		assertEquals("{title}", bpmDefineReader.getBpmProcDefine(po.getDefId()).getBpmProcExtendDefine().getExtendAttributes().getSubjectRule());
		IBpmNodeDefine manager = bpmDefineReader.getNode(po.getDefId(), "manager");
		assertEquals("agree", manager.getButtonList().get(0).getAlias());
		assertEquals("days > 5", bpmDefineReader.getNode(po.getDefId(), "days").getConditionMap().get("manager"));
		List<BpmTaskReminderPo> reminders = bpmTaskReminderRepository.findByDefId(po.getDefId());
		assertEquals(1, reminders.size());
		// The reminder is stored under manager, the node that declares it; relNodeId apply names
		// the node it refers to.
		assertEquals("manager", reminders.get(0).getNodeId());
		assertEquals("jobOther", bpmTrigerFlowRepository.findByDefId(po.getDefId()).get(0).getTrigerFlowKey());
		String engineXml = StreamUtils.copyToString(repositoryService.getProcessModel(po.getBpmnDefId()), StandardCharsets.UTF_8);
		// The new condition also reaches the engine model.
		assertTrue(engineXml.contains("days > 5"));
	}

	@Test
	public void handlersSaveOneNodesButtonsAndPlugin() throws Exception {
		BpmDefinePo po = deployed("jobButtons");
		Button reject = new Button();
		reject.setName("Reject");
		reject.setAlias("reject");
		// Only apply gets buttons. manager keeps none, so its list reads as null rather than
		// empty.
		buttonsBpmnNodeXmlHandler.saveBpmnNodeXml(po.getDefId(), "apply", Arrays.asList(reject));

		assertEquals("reject", bpmDefineReader.getNode(po.getDefId(), "apply").getButtonList().get(0).getAlias());
		assertNull(bpmDefineReader.getNode(po.getDefId(), "manager").getButtonList());

		autoTaskBpmnNodeXmlHandler.saveBpmnNodeXml(po.getDefId(), "apply", "{pluginType:'scriptNode',script:'return 1;'}");
		// Saving a script plugin on apply declares that plugin's namespace in the stored XML.
		assertTrue(bpmDefineRepository.get(po.getDefId()).getBpmnXml().contains("xmlns:service=\"http://www.bpmhome.cn/bpm/plugins/execution/scriptNode\""));
	}

	@Test
	public void signTaskPrivilegesMayNameSomeModes() throws Exception {
		BpmDefinePo po = define("jobSignPriv");
		// manager is a userTask in the template; making it a signTask lets the settings carry
		// privileges.
		po.setDefXml(po.getDefXml().replace("<userTask id=\"manager\" name=\"Manager\"/>", "<signTask id=\"manager\" name=\"Manager\"/>"));
		assertTrue(bpmDefineService.deploy(po));
		String defId = bpmDefineRepository.getByDefKey("jobSignPriv", true).getDefId();
		// privileges maps a mode name, here all, to a JSON string of owners.
		bpmDefineRepository.newInstance().saveSetting(defId, "{global:{id:'jobSignPriv'},nodes:[{node_type:'signTask',node_name:'Manager',id:'manager',"
				+ "privileges:{all:\"[{type:'employee',ids:'zhangsan'}]\"}}]}");

		List<PrivilegeItem> privileges = ((SignNodeDefine) bpmDefineReader.getNode(defId, "manager")).getPrivilegeList();
		assertEquals(1, privileges.size());
		// The key all is read as PrivilegeMode.ALL, with one item.
		assertEquals(PrivilegeMode.ALL, privileges.get(0).getPrivilegeMode());
	}

	@Test
	public void sequenceFlowConditionsAreSaved() throws Exception {
		BpmDefinePo po = deployed("jobCondition");
		Map<String, String> conditions = new HashMap<String, String>();
		conditions.put("manager", "days > 10");
		conditions.put("end", "days <= 10");
		// Conditions are keyed by the target node of gateway days.
		bpmDefConditionService.saveCondition(po.getDefId(), "days", conditions);

		Map<String, String> read = bpmDefineReader.getNode(po.getDefId(), "days").getConditionMap();
		assertEquals("days > 10", read.get("manager"));
		assertEquals("days <= 10", read.get("end"));
		String engineXml = StreamUtils.copyToString(repositoryService.getProcessModel(po.getBpmnDefId()), StandardCharsets.UTF_8);
		// In the engine model the expression is wrapped as ${days > 10}.
		assertTrue(engineXml.contains("${days > 10}"));
	}

	/** An instance row of the definition, as the engine's start would leave it. */
	private BpmInstPo instanceOf(BpmDefinePo po) {
		BpmInstPo inst = new BpmInstPo();
		inst.setSubject(po.getName());
		inst.setProcDefId(po.getDefId());
		inst.setProcDefKey(po.getDefKey());
		inst.setBpmnDefId(po.getBpmnDefId());
		// The engine instance id is built from the key; only the row is written, and no engine
		// instance is started.
		inst.setBpmnInstId("engine-" + po.getDefKey());
		// running is the status that the suspend and disable tests expect to flip.
		inst.setStatus("running");
		inst.setParentInstId("0");
		bpmInstDao.create(inst);
		return inst;
	}

	@Test
	public void propertiesAndStatusAreSaved() throws Exception {
		BpmDefinePo po = deployed("jobProps");
		BpmDefineAttributes attributes = new BpmDefineAttributes();
		attributes.setSubjectRule("{startorName}");
		attributes.setStatus("forbidden_instance");
		attributes.setTestStatus("run");
		// saveProperties writes status and test status to the row, and the subject rule into the
		// parsed definition.
		bpmDefineRepository.newInstance().saveProperties(po.getDefId(), attributes);

		BpmDefinePo saved = bpmDefineRepository.get(po.getDefId());
		assertEquals("forbidden_instance", saved.getStatus());
		assertEquals("run", saved.getTestStatus());
		assertEquals("{startorName}", bpmDefineReader.getBpmProcDefine(po.getDefId()).getBpmProcExtendDefine().getExtendAttributes().getSubjectRule());

		// updateStatus sets the status back to deploy.
		bpmDefineRepository.newInstance().updateStatus(po.getDefId(), "deploy");
		assertEquals("deploy", bpmDefineRepository.get(po.getDefId()).getStatus());
	}

	@Test
	public void draftSettingsAndPropertiesSaveThenDeploy() throws Exception {
		assertTrue(bpmDefineService.saveDraft(define("jobDraftProps")));
		String defId = bpmDefineRepository.getByDefKey("jobDraftProps", true).getDefId();
		bpmDefineRepository.newInstance().saveSetting(defId, "{global:{id:'jobDraftProps',attributes:{subjectRule:'{draftRule}',status:'draft'}},"
				+ "nodes:[{node_type:'exclusiveGateway',node_name:'Days',id:'days',conditions:[{id:'manager',value:'days > 7'},{id:'end',value:'days <= 7'}]}]}");
		// Settings saved on a draft take effect in the reader before any deployment.
		assertEquals("days > 7", bpmDefineReader.getNode(defId, "days").getConditionMap().get("manager"));
		assertEquals("{draftRule}", bpmDefineReader.getBpmProcDefine(defId).getBpmProcExtendDefine().getExtendAttributes().getSubjectRule());

		BpmDefineAttributes attributes = new BpmDefineAttributes();
		attributes.setStatus("deploy");
		// Setting status deploy through saveProperties deploys the draft: the row then has an
		// engine definition with the same key.
		bpmDefineRepository.newInstance().saveProperties(defId, attributes);
		BpmDefinePo saved = bpmDefineRepository.get(defId);
		assertEquals("deploy", saved.getStatus());
		assertEquals("jobDraftProps", repositoryService.getProcessDefinition(saved.getBpmnDefId()).getKey());
	}

	@Test
	public void suspendAndActivateReachEngineAndInstances() throws Exception {
		BpmDefinePo po = deployed("jobSuspend");
		BpmInstPo inst = instanceOf(po);

		// With true, instances are suspended too: the engine definition and the instance row both
		// end up suspended.
		assertTrue(bpmDefineService.suspendProcDefById(po.getDefId(), true, null));
		assertTrue(repositoryService.getProcessDefinition(po.getBpmnDefId()).isSuspended());
		assertTrue(bpmDefineService.isSuspendByInstById(po.getDefId()));
		assertEquals("suspend", bpmInstQueryDao.get(inst.getId()).getStatus());

		// Recovering with true restores the engine definition, the definition status deploy and
		// the instance status running.
		assertTrue(bpmDefineService.recoverProcDefById(po.getDefId(), true, null));
		assertFalse(repositoryService.getProcessDefinition(po.getBpmnDefId()).isSuspended());
		assertEquals("deploy", bpmDefineRepository.get(po.getDefId()).getStatus());
		assertEquals("running", bpmInstQueryDao.get(inst.getId()).getStatus());

		assertTrue(bpmDefineService.suspendProcDefById(po.getDefId(), false, null));
		// batchRecoverProcDefById takes comma-separated ids; the test passes with a trailing comma
		// after the only id.
		assertTrue(bpmDefineService.batchRecoverProcDefById(po.getDefId() + ",", false, null));
		assertFalse(repositoryService.getProcessDefinition(po.getBpmnDefId()).isSuspended());
	}

	@Test
	public void olderVersionIsMadeMain() throws Exception {
		BpmDefinePo v1 = deployed("jobMain");
		// Deploying the current row again yields a second version, as the version counts below
		// show.
		assertTrue(bpmDefineService.deploy(bpmDefineRepository.getByDefKey("jobMain", true)));
		// updateMainVersion makes the older v1 the main version again.
		bpmDefineRepository.newInstance().updateMainVersion(v1.getDefId());

		assertEquals(v1.getDefId(), bpmDefineRepository.getByDefKey("jobMain", false).getDefId());
		// Of the two versions, one counts as history and both count as all versions.
		assertEquals(1, bpmDefineService.getAllHistoryVersions("jobMain").size());
		assertEquals(2, bpmDefineService.getAllVersions("jobMain").size());
	}

	@Test
	public void categoryIsChanged() throws Exception {
		BpmDefinePo po = deployed("jobType");
		// updateTreeType moves the definition into category type-hr, where getByType then finds
		// exactly it.
		assertTrue(bpmDefineService.updateTreeType(po.getDefId(), "type-hr"));

		assertEquals("type-hr", bpmDefineRepository.get(po.getDefId()).getTypeId());
		List<IBpmDefine> ofType = bpmDefineService.getByType("type-hr");
		assertEquals(1, ofType.size());
		assertEquals("jobType", ofType.get(0).getDefKey());
	}

	@Test
	public void favoritesAreSavedSortedQueriedAndRemoved() throws Exception {
		deployed("jobFavA");
		deployed("jobFavB");
		BpmDefine domain = bpmDefineRepository.newInstance();
		domain.saveFavorites("lisi", new String[] { "jobFavA", "jobFavB" });
		// sortFavorites with up moves jobFavB ahead of jobFavA.
		domain.sortFavorites("lisi", "up", new String[] { "jobFavB" });

		List<BpmDefinePo> favorites = bpmDefineRepository.queryByFavorites(new DefaultQueryFilter(), "lisi", true);
		assertEquals("jobFavB", favorites.get(0).getDefKey());
		assertEquals("jobFavA", favorites.get(1).getDefKey());
		// loadFavorites marks the rows that are in lisi's favourites.
		bpmDefineRepository.loadFavorites(favorites, "lisi");
		assertTrue(favorites.get(0).isFavorites());

		domain.removeFavorites("lisi", new String[] { "jobFavB" });
		assertEquals(1, bpmDefineRepository.queryByFavorites(new DefaultQueryFilter(), "lisi", true).size());
	}

	@Test
	public void definitionIsCopiedUnderNewKey() throws Exception {
		BpmDefinePo po = deployed("jobCopy");
		// The copy records the current user as its creator.
		currentContext.setCurrentUserId("zhangsan");
		// copy deploys the definition under the new key as version 1, with its nodes.
		bpmDefineRepository.newInstance().copy(po.getDefId(), "jobCopied");

		BpmDefinePo copy = bpmDefineRepository.getByDefKey("jobCopied", true);
		assertEquals("zhangsan", copy.getCreateBy());
		assertEquals(Integer.valueOf(1), copy.getVersion());
		assertEquals("jobCopied", repositoryService.getProcessDefinition(copy.getBpmnDefId()).getKey());
		assertEquals("manager", bpmDefineReader.getNode(copy.getDefId(), "manager").getNodeId());
	}

	@Test
	public void exportedDefinitionIsImported() throws Exception {
		BpmDefinePo po = deployed("jobExport");
		File dir = tmp.newFolder();
		// Export writes one file per definition, named key_defId.xml.
		bpmDefineRepository.export(Arrays.asList(po.getDefId()), dir.getPath());
		File file = dir.listFiles()[0];
		assertEquals("jobExport_" + po.getDefId() + ".xml", file.getName());

		currentContext.setCurrentUserId("wangwu");
		// Importing as wangwu under an existing key adds version 2, with the exported design XML
		// and wangwu as updater.
		bpmDefineService.importBpm(file.getName(), FileUtil.readFile(file.getPath()));
		BpmDefinePo imported = bpmDefineRepository.getByDefKey("jobExport", true);
		assertEquals(Integer.valueOf(2), imported.getVersion());
		assertEquals("wangwu", imported.getUpdateBy());
		assertEquals(po.getDefXml(), imported.getDefXml());
		assertEquals("jobExport", repositoryService.getProcessDefinition(imported.getBpmnDefId()).getKey());
	}

	@Test
	public void definitionWithInstancesCannotBeDeletedOthersAre() throws Exception {
		BpmDefinePo busy = deployed("jobDelBusy");
		instanceOf(busy);
		BpmDefinePo free = deployed("jobDelFree");
		// zhangsan gets the manage right on both definitions, so cannotDelete is checked for a
		// non-admin manager.
		BpmAuthPo auth = new BpmAuthPo();
		auth.setName("managers");
		auth.setRightsOwner("[{type:'employee',rightsId:'zhangsan'}]");
		auth.setRightsDef("[{defKey:'jobDelBusy',defName:'busy',rights:'manage'},{defKey:'jobDelFree',defName:'free',rights:'manage'}]");
		bpmAuthRepository.newInstance(auth).save();

		try {
			// The busy definition has an instance row, so the check throws; its message contains
			// the text tested below.
			bpmDefineRepository.cannotDelete(new DefaultQueryFilter(), "zhangsan", false, busy.getDefId());
			fail();
		} catch (BaseException e) {
			assertTrue(e.getMessage().contains("不允许删除"));
		}
		bpmDefineRepository.cannotDelete(new DefaultQueryFilter(), "zhangsan", false, free.getDefId());
		// Removal deletes the row, the engine deployment and the reader's parsed definition.
		bpmDefineRepository.newInstance().removeByDefIds(free.getDefId());

		assertNull(bpmDefineRepository.get(free.getDefId()));
		assertEquals(0, repositoryService.createDeploymentQuery().deploymentId(free.getBpmnDeployId()).count());
		assertNull(bpmDefineReader.getBpmProcDefine(free.getDefId()));
	}

	@Test
	public void harmlessMistakesAreRefused() throws Exception {
		// An empty key is refused with false rather than with an exception.
		assertFalse(bpmDefineService.saveDraft(define("")));
		assertNull(bpmDefineRepository.get("no-such-def", false));
		try {
			// Suspending an unknown definition throws a RuntimeException with the message below.
			bpmDefineService.suspendProcDefById("no-such-def", true, null);
			fail();
		} catch (RuntimeException e) {
			assertEquals("流程定义不存在！", e.getMessage());
		}
	}

	@Test
	public void updateKeepsReminderWhoseRelatedNodeIsGone() throws Exception {
		BpmDefinePo po = deployed("jobRemind");
		// A reminder on manager whose related node is apply.
		bpmDefineRepository.newInstance().saveSetting(po.getDefId(), "{global:{id:'jobRemind'},nodes:[{node_type:'userTask',"
				+ "node_name:'Manager',id:'manager',reminders:[{name:'hurry',relNodeId:'apply',relNodeEvent:'create'}]}]}");
		po = bpmDefineRepository.get(po.getDefId());
		// Renaming apply to ask leaves the reminder's related node missing from the XML.
		po.setDefXml(designXml("jobRemind").replace("\"apply\"", "\"ask\""));
		assertTrue(bpmDefineService.updateBpmDefinition(po));

		List<BpmTaskReminderPo> reminders = bpmTaskReminderRepository.findByDefId(po.getDefId());
		assertEquals(1, reminders.size());
		// The reminder is kept, and its related node falls back to manager, the node that owns it.
		assertEquals("manager", reminders.get(0).getRelNodeId());
	}

	@Test
	public void favoritesOrderAndMessagesAreTheUsers() throws Exception {
		deployed("jobRankA");
		deployed("jobRankB");
		BpmGuidePo guide = new BpmGuidePo();
		guide.setDefId(deployed("jobRankC").getDefId());
		guide.setContent("fill the form, then submit");
		// A guide for jobRankC only, which hasGuide reports below.
		AppUtil.getBean(BpmGuideDao.class).create(guide);
		BpmDefine domain = bpmDefineRepository.newInstance();
		domain.saveFavorites("wangwu", new String[] { "jobRankA", "jobRankB", "jobRankC" });
		// zhangsan's favourites, in a different order, must not affect wangwu's.
		domain.saveFavorites("zhangsan", new String[] { "jobRankB", "jobRankC", "jobRankA" });
		// first moves jobRankC to the front, giving C, then A and B in saved order.
		domain.sortFavorites("wangwu", "first", new String[] { "jobRankC" });

		List<BpmDefinePo> favorites = bpmDefineRepository.queryByFavorites(new DefaultQueryFilter(), "wangwu", true);
		assertEquals("jobRankC", favorites.get(0).getDefKey());
		assertTrue(favorites.get(0).isHasGuide());
		assertEquals("jobRankA", favorites.get(1).getDefKey());
		assertFalse(favorites.get(1).isHasGuide());
		assertEquals("jobRankB", favorites.get(2).getDefKey());
		try {
			// Saving a favourite that wangwu already has throws, with a message starting with the
			// definition name Leave jobRankA.
			domain.saveFavorites("wangwu", new String[] { "jobRankA" });
			fail();
		} catch (BaseException e) {
			assertTrue(e.getMessage().startsWith("Leave jobRankA,"));
		}
	}

	@Test
	public void queryKeepsToTheGivenType() throws Exception {
		for (String key : new String[] { "jobQuery", "jobQueryB" }) {
			// Both definitions are moved into category type-query.
			bpmDefineService.updateTreeType(deployed(key).getDefId(), "type-query");
		}

		JSONArray rows = JSONArray.fromObject(bpmDefineService.query(new DefaultQueryFilter(), "type-query", true));
		// Keys are sorted before joining, so row order does not matter.
		assertEquals("jobQuery jobQueryB", rows.stream().map(r -> ((JSONObject) r).getString("defKey")).sorted().collect(Collectors.joining(" ")));
		// A category with no definitions gives null, not an empty list.
		assertNull(bpmDefineService.query(new DefaultQueryFilter(), "type-none", true));
	}

	@Test
	public void callActivityMeansExternalSubprocessAndDefinitionIsRemoved() throws Exception {
		BpmDefinePo plain = deployed("jobPlain");
		BpmDefinePo po = define("jobCaller");
		// The template's apply is a plain task; making it a callActivity of jobPlain gives
		// jobCaller an external subprocess.
		po.setDefXml(po.getDefXml().replace("<task id=\"apply\" name=\"Apply\"/>", "<callActivity id=\"apply\" name=\"Apply\" calledElement=\"jobPlain\"/>"));
		assertTrue(bpmDefineService.deploy(po));
		BpmDefinePo caller = bpmDefineRepository.getByDefKey("jobCaller", true);
		assertTrue(bpmDefineService.hasExternalSubprocess(caller.getDefId()));
		assertFalse(bpmDefineService.hasExternalSubprocess(plain.getDefId()));

		// removeBpmDefinition deletes the row and the engine deployment.
		assertTrue(bpmDefineService.removeBpmDefinition(caller.getDefId()));
		assertNull(bpmDefineRepository.get(caller.getDefId()));
		assertEquals(0, repositoryService.createDeploymentQuery().deploymentId(caller.getBpmnDeployId()).count());
	}

	@Test
	public void disableAndEnableReachEngineAndInstances() throws Exception {
		BpmDefinePo po = deployed("jobDisable");
		BpmInstPo inst = instanceOf(po);

		// disabledBpmDefinitionInst suspends the engine definition together with its instances.
		assertTrue(bpmDefineService.disabledBpmDefinitionInst(po.getDefId()));
		assertTrue(repositoryService.getProcessDefinition(po.getBpmnDefId()).isSuspended());
		assertEquals("suspend", bpmInstQueryDao.get(inst.getId()).getStatus());

		assertTrue(bpmDefineService.enabledBpmDefinition(po.getDefId()));
		assertFalse(repositoryService.getProcessDefinition(po.getBpmnDefId()).isSuspended());
		assertEquals("deploy", bpmDefineRepository.get(po.getDefId()).getStatus());
		assertEquals("running", bpmInstQueryDao.get(inst.getId()).getStatus());

		// disabledBpmDefinition sets the definition status to suspend but leaves instances
		// running.
		assertTrue(bpmDefineService.disabledBpmDefinition(po.getDefId()));
		assertEquals("suspend", bpmDefineRepository.get(po.getDefId()).getStatus());
		assertEquals("running", bpmInstQueryDao.get(inst.getId()).getStatus());
	}

	@Test
	public void allAndStartableDefinitionsAreListed() throws Exception {
		deployed("jobStartA");
		deployed("jobStartB");
		BpmAuthPo auth = new BpmAuthPo();
		auth.setName("starters");
		auth.setRightsOwner("[{type:'employee',rightsId:'starter'}]");
		// starter may start jobStartA only; the manage right on jobStartB does not count.
		auth.setRightsDef("[{defKey:'jobStartA',defName:'A',rights:'start'},{defKey:'jobStartB',defName:'B',rights:'manage'}]");
		bpmAuthRepository.newInstance(auth).save();

		DefaultQueryFilter filter = new DefaultQueryFilter();
		filter.addFilter("DEF_KEY_", "jobStart%", QueryOP.LIKE);
		// getAll does not apply rights and returns both definitions.
		assertEquals(2, bpmDefineService.getAll(filter).size());
		// Both overloads list only the startable jobStartA.
		for (List<IBpmDefine> list : Arrays.asList(bpmDefineService.getProcessDefinitionByUserId("starter"),
				bpmDefineService.getProcessDefinitionByUserId("starter", new DefaultQueryFilter()))) {
			assertEquals(1, list.size());
			assertEquals("jobStartA", list.get(0).getDefKey());
		}
	}

	@Test
	public void boInfoIsUpdatedAndEveryDefinitionKeepsItsXml() throws Exception {
		// A process tag carrying a boDefine for leave version 2; KEY is replaced for each
		// definition.
		String bo = "<process id=\"KEY\" name=\"Leave\"><extensionElements><bpm:boDefine xmlns:bpm=\"http://www.bpmhome.cn/bpm\" key=\"leave\" version=\"2\" boSaveMode=\"table\"/></extensionElements>";
		String[] ids = new String[3];
		for (int i = 0; i < 3; i++) {
			BpmDefinePo po = define("jobBo" + i);
			// Only the first two definitions get the boDefine, so the third has no business
			// object.
			if (i < 2) {
				po.setDefXml(po.getDefXml().replace("<process id=\"jobBo" + i + "\" name=\"Leave\">", bo.replace("KEY", "jobBo" + i)));
			}
			assertTrue(bpmDefineService.deploy(po));
			ids[i] = bpmDefineRepository.getByDefKey("jobBo" + i, true).getDefId();
		}
		// Other classes' rows (some without XML) are left out for this run only; the rollback restores them.
		new TransactionTemplate(transactionManager).execute(status -> {
			// Leaves only this test's three rows for updateBoInfo to process.
			new JdbcTemplate(dataSource).update("DELETE FROM IBPS_BPM_DEFINE WHERE DEF_ID_ NOT IN (?, ?, ?)", (Object[]) ids);
			bpmDefineService.updateBoInfo();
			for (int i = 0; i < 3; i++) {
				BpmDefinePo read = bpmDefineRepository.get(ids[i]);
				// Business object code and version come from boDefine: leave and 2 for the first
				// two, while the third concatenates two nulls.
				assertEquals(i < 2 ? "leave 2" : "null null", read.getBoCode() + " " + read.getBoVersion());
				assertTrue(bpmDefineService.getDesignFile(ids[i]).contains("jobBo" + i));
				assertTrue(read.getBpmnXml().contains("jobBo" + i));
			}
			// Marks the transaction for rollback, so every change made inside it is undone.
			status.setRollbackOnly();
			return null;
		});
	}
}

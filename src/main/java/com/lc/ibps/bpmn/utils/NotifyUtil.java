/*
 * Renders notification templates and queues messages for task notices and process carbon copies,
 * and also publishes task-notify events. For a task notice, the BpmTaskPo overload of notify fills
 * the template variables and builds a single employee receiver, then passes both to the list-based
 * notify. That method renders the default template for the key with Freemarker and sends one
 * DefaultMsgVo per comma-separated message type through IJmsProducer. For a carbon copy,
 * buildNotifyPo renders title and bodies into a BpmOperNotifyPo. procNotify then resolves
 * receivers from the process or node plugin settings, sends that po's stored content and attaches
 * the recipient records to it.
 */
package com.lc.ibps.bpmn.utils;

import com.lc.ibps.api.base.model.User;
import com.lc.ibps.api.common.msg.constants.MsgType;
import com.lc.ibps.api.common.template.model.TemplateVo;
import com.lc.ibps.api.common.template.service.TemplateService;
import com.lc.ibps.base.core.engine.freemarker.FreemarkerEngine;
import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.bpmn.api.cmd.TaskFinishCmd;
import com.lc.ibps.bpmn.api.constant.ActionType;
import com.lc.ibps.bpmn.api.constant.EventType;
import com.lc.ibps.bpmn.api.constant.TemplateType;
import com.lc.ibps.bpmn.api.constant.TemplateVar;
import com.lc.ibps.bpmn.api.define.IBpmDefineReader;
import com.lc.ibps.bpmn.api.event.NotifyTaskModel;
import com.lc.ibps.bpmn.api.event.TaskNotifyEvent;
import com.lc.ibps.bpmn.api.identity.IUserPluginQueryHelper;
import com.lc.ibps.bpmn.api.model.define.IBpmProcDefine;
import com.lc.ibps.bpmn.api.model.node.IBpmNodeDefine;
import com.lc.ibps.bpmn.api.nat.inst.NatProInstService;
import com.lc.ibps.bpmn.api.plugin.context.IBpmPluginContext;
import com.lc.ibps.bpmn.api.plugin.runtime.IBpmUserCalcPlugin;
import com.lc.ibps.bpmn.model.define.BpmProcExtendDefine;
import com.lc.ibps.bpmn.persistence.entity.BpmInstPo;
import com.lc.ibps.bpmn.persistence.entity.BpmOperNotifyPo;
import com.lc.ibps.bpmn.persistence.entity.BpmOperNotifyRecerPo;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskPo;
import com.lc.ibps.bpmn.plugin.execution.procnotify.context.ProcNotifyPluginContext;
import com.lc.ibps.bpmn.plugin.execution.procnotify.def.ProcNotifyPluginDefine;
import com.lc.ibps.bpmn.plugin.task.tasknotify.def.model.NotifyItem;
import com.lc.ibps.bpmn.plugin.task.tasknotify.def.model.NotifyVo;
import com.lc.ibps.components.jms.IJmsProducer;
import com.lc.ibps.components.jms.model.DefaultMsgVo;

import freemarker.template.TemplateException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 通知。
 */
public class NotifyUtil {
    /**
     * Template and IO failures in notify and buildNotifyPo are logged here instead of being
     * rethrown.
     */
    protected static Logger logger = LoggerFactory.getLogger(NotifyUtil.class);

    /**
     * 发布通知事件。
     */
    public static void publishNotifyEvent(NotifyTaskModel notifyTaskModel) {
        // 撤回不发通知
        if (ActionType.REVOKE == notifyTaskModel.getActionType()) {
            return;
        }
        // This method only publishes the event; delivery is left to whatever listens for
        // TaskNotifyEvent.
        TaskNotifyEvent event = new TaskNotifyEvent(notifyTaskModel);
        AppUtil.publishEvent(event);
    }

    /**
     * Notifies one receiver about a task: task, cause and current-user values become template
     * variables, and receiverId becomes the only receiver of the list-based notify. The same
     * receiver list is also stored on the model as its identities.
     */
    public static void notify(BpmTaskPo po, String cause, String receiverId, String messageTypes, String templateKey, String currentUser) {
        NotifyTaskModel notifyTaskModel = new NotifyTaskModel();
        // The base URL is read from the application property of the same key so that templates can
        // reference it.
        String baseUrl = AppUtil.getProperty(TemplateVar.BASE_URL.getKey());
        notifyTaskModel.addVars(TemplateVar.BASE_URL.getKey(), baseUrl)
                        .addVars(TemplateVar.TASK_SUBJECT.getKey(), po.getSubject())
                        .addVars(TemplateVar.INST_SUBJECT.getKey(), po.getSubject())
                        .addVars(TemplateVar.TASK_ID.getKey(), po.getId())
                        .addVars(TemplateVar.NODE_NAME.getKey(), po.getName())
                        .addVars(TemplateVar.CAUSE.getKey(), cause)
                        .addVars(TemplateVar.NODE_NAME.getKey(), po.getName())
                        .addVars(TemplateVar.RECEIVERID.getKey(), receiverId)
                        .addVars(TemplateVar.CURRENT_USER.getKey(), currentUser);
        // Each receiver is a map with "id" and "type"; addReceiverIds reads only "id".
        List<Map<String, String>> identitys = new ArrayList<>();
        Map<String, String> map = new HashMap<>();
        map.put("id", receiverId);
        map.put("type", "employee");
        identitys.add(map);
        notifyTaskModel.setIdentitys(identitys);
        notify(messageTypes, templateKey, notifyTaskModel, identitys);
    }

    /**
     * 通知相关人员。
     *
     * @param messageTypes
     *            消息类型，以逗号分隔。
     * @param templateKey
     *            模板key。
     * @param notifyTaskModel
     *            模型，包含模板参数。
     * @param receivers
     *            需要通知的接收人。
     */
    public static void notify(String messageTypes, String templateKey, NotifyTaskModel notifyTaskModel,
                    List<Map<String, String>> receivers) {
        // With no receivers nothing is looked up or sent.
        if (BeanUtils.isEmpty(receivers)) {
            return;
        }
        try {
            Map<String, Object> vars = notifyTaskModel.getVars();

            TemplateService templateService = AppUtil.getBean(TemplateService.class); // 模板设置
            // A missing default template for the key makes the method return silently.
            TemplateVo vo = templateService.getDefaultTemplate(templateKey);
            if (BeanUtils.isEmpty(vo) || BeanUtils.isEmpty(receivers)) {
                return;
            }
            // Without a producer bean nothing is sent and no error is raised.
            IJmsProducer producer = AppUtil.getBean(IJmsProducer.class);
            if (null != producer) {
                String senderId = null;
                // The sender comes from the CURRENT_USER variable, which may be either an id
                // string or a User. Failing that, it comes from the "curUser" variable. If neither
                // is set, toString throws, the catch below logs the error, and the messages go out
                // with a null sender.
                try {
                    Object sendUserModel = vars.get(TemplateVar.CURRENT_USER.getKey());
                    if (null != sendUserModel) {
                        if (sendUserModel instanceof String) {
                            senderId = (String) sendUserModel;
                        } else {
                            User userModel = (User) sendUserModel;
                            senderId = userModel.getUserId();
                        }

                    } else {
                        sendUserModel = vars.get("curUser");
                        senderId = sendUserModel.toString();
                    }
                } catch (Exception e) {
                    logger.error(e.getMessage(), e);
                }
                String html = vo.getHtml();
                String text = vo.getPlain();
                // An absent WeChat template is turned into an empty string, so the engine always
                // receives a string.
                String wechat = StringUtil.isNotEmpty(vo.getWechat()) ? vo.getWechat() :"";
                String title = vo.getSubject();
                FreemarkerEngine freemarkerEngine = AppUtil.getBean(FreemarkerEngine.class);
                // All four parts are rendered once, before the loop, with the same variables. A
                // TemplateException or IOException in any of them stops every send and is logged
                // at the end.
                html = freemarkerEngine.parseByStringTemplate(html, vars); // html
                text = freemarkerEngine.parseByStringTemplate(text, vars); // 纯文本
                wechat = freemarkerEngine.parseByStringTemplate(wechat, vars); // 微信
                title = freemarkerEngine.parseByStringTemplate(title, vars); // 标题
                // Types are compared exactly after splitting, so entries must not carry spaces. A
                // null messageTypes throws out of the method, because only template and IO
                // exceptions are caught.
                String[] messageTypeArr = messageTypes.split(",");
                // One receiver id list is shared by every message in the loop.
                List<String> receiverIds = new ArrayList<>();
                addReceiverIds(receiverIds, receivers);
                // content starts as the HTML body for each type; SMS takes the plain text.
                for (String messageType : messageTypeArr) {
                    // For "a,b" where b is the SMS key, the first message carries the HTML body
                    // and the second the plain text.
                    String content = html;
                    if(MsgType.SMS.key().equals(messageType)){
                        content = text;
                    }

                    // WeChat uses its own body only when the rendered text is non-empty; otherwise
                    // it gets the HTML body.
                    if (MsgType.WECHAT.getKey().equals(messageType)&& StringUtil.isNotEmpty(wechat)) {
                        content = wechat;
                    }

                    // One message per type is queued, each addressed to all receivers.
                    DefaultMsgVo msgVo = new DefaultMsgVo(title,content, senderId, receiverIds, messageType);
                    producer.sendToQueue(msgVo);
                }
            }
        } catch (TemplateException e) {
            logger.error(e.getMessage(), e);
        } catch (IOException e) {
            logger.error(e.getMessage(), e);
        }
    }

    /**
     * Looks up the default template and renders only its subject. Returns null when there is no
     * template, and lets template errors reach the caller.
     */
    public static String getTitle(String templateKey, Map<String, Object> vars) throws TemplateException, IOException {
        TemplateService templateService = AppUtil.getBean(TemplateService.class); // 模板设置
        TemplateVo vo = templateService.getDefaultTemplate(templateKey);
        if (BeanUtils.isEmpty(vo)) {
            return null;
        }
        String title = vo.getSubject();
        FreemarkerEngine freemarkerEngine = AppUtil.getBean(FreemarkerEngine.class);
        title = freemarkerEngine.parseByStringTemplate(title, vars); // 标题
        return title;
    }

    /**
     * Same lookup as getTitle, rendering the plain-text body instead of the subject.
     */
    public static String getText(String templateKey, Map<String, Object> vars) throws TemplateException, IOException {
        TemplateService templateService = AppUtil.getBean(TemplateService.class); // 模板设置
        TemplateVo vo = templateService.getDefaultTemplate(templateKey);
        if (BeanUtils.isEmpty(vo)) {
            return null;
        }
        String text = vo.getPlain();
        FreemarkerEngine freemarkerEngine = AppUtil.getBean(FreemarkerEngine.class);
        text = freemarkerEngine.parseByStringTemplate(text, vars); // 纯文本
        return text;
    }

    /**
     * Same lookup as getTitle, rendering the HTML body instead of the subject.
     */
    public static String getHtml(String templateKey, Map<String, Object> vars) throws TemplateException, IOException {
        TemplateService templateService = AppUtil.getBean(TemplateService.class); // 模板设置
        TemplateVo vo = templateService.getDefaultTemplate(templateKey);
        if (BeanUtils.isEmpty(vo)) {
            return null;
        }
        String html = vo.getHtml();
        FreemarkerEngine freemarkerEngine = AppUtil.getBean(FreemarkerEngine.class);
        html = freemarkerEngine.parseByStringTemplate(html, vars); // html
        return html;
    }

    /**
     * Appends each receiver's "id" in list order, keeping duplicates and null ids. An empty
     * receiver list leaves the id list as it was.
     */
    private static void addReceiverIds(List<String> receiverIds, List<Map<String, String>> receivers) {
        if (BeanUtils.isEmpty(receivers)) {
            return;
        }
        for (int i = 0, size = receivers.size(); i < size; i++) {
            Map<String, String> map = receivers.get(i);
            receiverIds.add(map.get("id"));
        }
    }

    /**
     * 流程抄送。
     */
    public static void procNotify(TaskFinishCmd taskFinishCmd, Map<String, Object> variables, BpmInstPo procInstPO, BpmOperNotifyPo notifyPo) {
        // Plugin settings come from the process definition when the po has no node id, and from
        // that node otherwise.
        String procDefId =procInstPO.getProcDefId();
        ProcNotifyPluginContext procNotifyPluginContext=null;

        // 1.1 获取流程抄送规则信息
        IBpmDefineReader manager = AppUtil.getBean(IBpmDefineReader.class);
        if(StringUtil.isEmpty(notifyPo.getNodeId())){
            IBpmProcDefine bpmProcDefine = manager.getBpmProcDefine(procDefId);

            // 1.1.1 获取流程定义扩展信息
            BpmProcExtendDefine bpmProcExtendDefine = (BpmProcExtendDefine) bpmProcDefine.getBpmProcExtendDefine();

            // 1.1.2 获取流程抄送信息
            IBpmPluginContext pluginContext = bpmProcExtendDefine.getBpmPluginContext(ProcNotifyPluginContext.class);
            if(BeanUtils.isEmpty(pluginContext)) {
                // Without carbon-copy settings the method returns before any recipient list is set
                // on the po.
                return;
            }
            procNotifyPluginContext=(ProcNotifyPluginContext)pluginContext;
        }else{
            IBpmNodeDefine node = manager.getNode(procDefId, notifyPo.getNodeId());
            IBpmPluginContext pluginContext = node.getPluginContext(ProcNotifyPluginContext.class);

            if(BeanUtils.isEmpty(pluginContext)) {
                return;
            }

            procNotifyPluginContext=(ProcNotifyPluginContext)pluginContext;
        }

        //1.2 判断流程是否需要抄送
        if(BeanUtils.isNotEmpty(procNotifyPluginContext) && BeanUtils.isNotEmpty(procNotifyPluginContext.getBpmPluginDefine())){
            ProcNotifyPluginDefine pluginDefine = (ProcNotifyPluginDefine) procNotifyPluginContext.getBpmPluginDefine();
            // The user-calculation plugin bean named by the context is what IUserPluginQueryHelper
            // uses to turn assignment rules into receivers.
            Class<? extends IBpmUserCalcPlugin> clazz = procNotifyPluginContext.getUserQueryPluginClass();
            IBpmUserCalcPlugin userCalcPlugin = AppUtil.getBean(clazz);

            //1.3 如果需要抄送，发送抄送信息
            //1.3.1 获取流程变量
            String bpmnInstId = procInstPO.getBpmnInstId();
            NatProInstService natProInstService = AppUtil.getBean(NatProInstService.class);
            // Assignment rules are evaluated against the variables held by the engine for this
            // bpmnInstId.
            Map<String,Object> procVariable =natProInstService.getVariables(bpmnInstId);
            Map<String, NotifyVo> notifyVoMap = pluginDefine.getNotifyVoMap();

            //1.3.2 获取需要通知的人
            List<BpmOperNotifyRecerPo> recipientPoList=new ArrayList<>();
            // Only the END_EVENT entry of the notify map is used here.
            NotifyVo notifyVo = notifyVoMap.get(EventType.END_EVENT.getKey());
            if(BeanUtils.isNotEmpty(notifyVo) && BeanUtils.isNotEmpty(notifyVo.getNotifyItemList())) {
                List<NotifyItem> notifyItemList = notifyVo.getNotifyItemList();
                if (BeanUtils.isNotEmpty(notifyItemList)) {
                    // For each item, receivers are resolved, recorded and sent to in turn. Records
                    // from several items accumulate in one list, so a person matched by two items
                    // is recorded twice.
                    for (NotifyItem notifyItem : notifyItemList) {
                        String messageTypes = notifyItem.getMessageTypes();
                        List userAssignRules = notifyItem.getUserAssignRules();
                        List<Map<String, String>> receivers = AppUtil.getBean(IUserPluginQueryHelper.class).queryUser(userCalcPlugin,userAssignRules, procVariable);
                        // 记录抄送人
                        addNotifyRecipientPos(recipientPoList, receivers);
                        //1.3.3 发送抄送信息
                        sendNotifyMessages(messageTypes, receivers, notifyPo);
                    }
                }
            }
            //1.3.4 保存抄送人员信息到抄送对象
            notifyPo.setBpmOperNotifyRecerPoList(recipientPoList);
        }
    }

    /**
     * Sends the po's stored title and bodies, with the po's notifier as sender, once per
     * comma-separated type. Even an empty receiver list still queues messages, with no receiver
     * ids. A missing producer sends nothing.
     */
    private static void sendNotifyMessages(String messageTypes, List<Map<String, String>> receivers, BpmOperNotifyPo po) {

        IJmsProducer producer = AppUtil.getBean(IJmsProducer.class);
        if (null == producer) {

            return;
        }
        String[] messageTypeArr = messageTypes.split(",");
        List<String> receiverIds = new ArrayList<>();
        addReceiverIds(receiverIds, receivers);
        for (String messageType : messageTypeArr) {
            // As in notify, SMS gets the plain text and every other type gets the HTML body.
            String content=po.getNotifyHtmlContent();

            // As in notify, SMS takes the plain text and the other types the HTML body.
            if(MsgType.SMS.key().equals(messageType)){
                content=po.getNotifyContent();
            }

            DefaultMsgVo msgVo = new DefaultMsgVo(po.getNotifyTitle(),content, po.getNotifier(), receiverIds, messageType);
            producer.sendToQueue(msgVo);
        }
    }

    /**
     * 构建抄送接收人记录
     * @param recipientPoList 抄送接收人记录
     * @param receivers 抄送人信息
     */
    private static void addNotifyRecipientPos(List<BpmOperNotifyRecerPo> recipientPoList, List<Map<String, String>> receivers) {
        if(BeanUtils.isEmpty(receivers)){
            return;
        }
        for (Map<String, String> receiver:receivers) {

            BpmOperNotifyRecerPo bpmOperNotifyRecerPo=new BpmOperNotifyRecerPo();
            bpmOperNotifyRecerPo.setIsRead("N");
            bpmOperNotifyRecerPo.setReceiverId(receiver.get("id"));

            recipientPoList.add(bpmOperNotifyRecerPo);

        }

    }

    /**
     * Builds a carbon-copy record for a process instance. It adds the subject, the approval
     * opinion as cause, the instance id and the base URL into the caller's map, which is changed
     * in place. Title and bodies are then rendered from the template keyed by notifyType.
     */
    public static BpmOperNotifyPo buildNotifyPo(BpmInstPo po, String messageTypes, Map<String,Object> map, TaskFinishCmd taskFinishCmd, TemplateType notifyType){
        String bpmnInstId=po.getBpmnInstId();
        String procDefId=po.getProcDefId();
        String instNo=po.getId();
        String defKey=po.getProcDefKey();
        // The instance creator is used as the sender of the copied messages.
        String notifier=po.getCreateBy();
        String copyType="cc";
        String title=po.getSubject();
        String text=null;
        String html=null;

        map.put(TemplateVar.INST_SUBJECT.getKey(), po.getSubject());
        map.put(TemplateVar.CAUSE.getKey(), taskFinishCmd.getApprovalOpinion());
        map.put(TemplateVar.INST_ID.getKey(), po.getId());
        String baseUrl = AppUtil.getProperty(TemplateVar.BASE_URL.getKey());
        map.put(TemplateVar.BASE_URL.getKey(), baseUrl);
        try {
            // Three separate lookups follow. Before any rendering, title holds the instance
            // subject. If getTitle throws, title keeps that subject and text and html stay null.
            // If there is no template, all three become null. If getText throws, the rendered
            // title is kept and both bodies stay null.
            title = NotifyUtil.getTitle(notifyType.getKey(), map);
            text = NotifyUtil.getText(notifyType.getKey(), map);
            html = NotifyUtil.getHtml(notifyType.getKey(), map);
        } catch (TemplateException | IOException e) {
            logger.error(e.getMessage(), e);
        }
        return new BpmOperNotifyPo(defKey, bpmnInstId, procDefId, instNo, messageTypes, notifier, title, copyType, text, html);
    }
}

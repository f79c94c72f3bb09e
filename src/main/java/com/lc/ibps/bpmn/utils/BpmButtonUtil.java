/*
 * Works out which action buttons a user sees on a process node or task. getButtons starts from the
 * node's own buttons, or the default set for the node type, and drops those whose handler does not
 * fit the node type or the task status. On sign-task nodes it also drops addSign when the user
 * lacks that privilege. filterButtons then drops more buttons using a params map of runtime task
 * state: delegation, lock holder and suspension. getButton joins the two stages, building that map
 * from the process definition, the task's change records and the user.
 */
package com.lc.ibps.bpmn.utils;

import com.lc.ibps.api.base.model.User;
import com.lc.ibps.api.bo.model.IDataObject;
import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.core.util.JacksonUtil;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.bpmn.api.constant.ActionType;
import com.lc.ibps.bpmn.api.constant.NodeType;
import com.lc.ibps.bpmn.api.constant.PrivilegeMode;
import com.lc.ibps.bpmn.api.constant.TaskType;
import com.lc.ibps.bpmn.api.define.IBpmDefineReader;
import com.lc.ibps.bpmn.api.model.define.BpmDefineAttributes;
import com.lc.ibps.bpmn.api.model.define.IBpmProcDefine;
import com.lc.ibps.bpmn.api.model.node.Button;
import com.lc.ibps.bpmn.api.model.node.IBpmNodeDefine;
import com.lc.ibps.bpmn.api.model.node.SignNodeDefine;
import com.lc.ibps.bpmn.api.nat.task.NatTaskService;
import com.lc.ibps.bpmn.api.plugin.define.ITaskActionHandlerDefine;
import com.lc.ibps.bpmn.api.plugin.task.TaskActionHandlerConfig;
import com.lc.ibps.bpmn.api.service.BpmTaskChangeService;
import com.lc.ibps.bpmn.api.service.SignService;
import com.lc.ibps.bpmn.helper.BpmButtonConfig;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskChangePo;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskPo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BpmButtonUtil {
    public BpmButtonUtil() {
    }

    public static List<Button> getButtons(IBpmNodeDefine define) {
        return getButtons(define, null, null, null);
    }

    public static List<Button> getButtons(IBpmNodeDefine define, BpmTaskPo task, String userId, List<String> orgIds) {
        return getButtons(define, task, null, userId, orgIds);
    }

    public static List<Button> getButtons(IBpmNodeDefine define, BpmTaskPo task, IDataObject inst, String userId, List<String> orgIds) {
        NodeType nodeType = define.getType();
        List<Button> buttons = new ArrayList<Button>();
        if (BeanUtils.isEmpty(define.getButtonList())) {
            buttons = BpmButtonConfig.getButtons(nodeType);
        } else {
            // When the node defines its own buttons, a copy of that list is filtered, so the node
            // definition's own list is left as it is.
            buttons = new ArrayList<Button>(define.getButtonList());
        }

        // With no task the status counts as NORMAL, so buttons of the COMMU and TRANS action types
        // are dropped and APPROVE, REJECT and OTHER buttons stay.
        String taskType = BeanUtils.isNotEmpty(task)?task.getStatus():TaskType.NORMAL.getKey();
        TaskActionHandlerConfig actionHandlerConfig = AppUtil.getBean("taskActionHandlerConfig");
        // Buttons to drop are collected and removed after the loop, because removing from the list
        // inside the for-each would throw ConcurrentModificationException.
        List<Button> removeList = new ArrayList<Button>();

        for (Button button : buttons) {
            if(button.getAlias().equalsIgnoreCase("custom")) {
                System.err.println(button.getAlias());
            } else {
                // The handler definition is read without a null check, so every alias other than
                // "custom" needs a registered handler.
                ITaskActionHandlerDefine handlerDef = actionHandlerConfig.getTaskActionHandlerDef(button.getAlias());
                String supportType = handlerDef.getSupportType();
                // 会签节点只保留以下按钮
                if(define.getType().equals(NodeType.SIGNTASK) && !handlerDef.getName().equals("agree") && !handlerDef.getName().equals("lock") && !handlerDef.getName().equals("unlock") && !handlerDef.getName().equals("forceUnlock") && !handlerDef.getName().equals("abandon") && !handlerDef.getName().equals("oppose") && !handlerDef.getName().equals("addSign") && !handlerDef.getName().equals("reject") && !handlerDef.getName().equals("rejectToStart") && !handlerDef.getName().equals("approvalHistory") && !handlerDef.getName().equals("flowImage") && !handlerDef.getName().equals("print") && !handlerDef.getName().equals("endProcess") && !handlerDef.getName().equals("delegate") && !handlerDef.getName().equals("startCommu") && !handlerDef.getName().equals("commu") && !handlerDef.getName().equals("suspendProcess") && !handlerDef.getName().equals("recoverProcess")) {
                    // The sign-node whitelist compares the handler's name, not the button alias.
                    removeList.add(button);
                } else if(!"all".equals(supportType)) {
                    // A support type of "all" skips every check below. "both" is dropped on START
                    // nodes and "start" on user and sign tasks; any other support type goes on to
                    // the action-type checks.
                    if("both".equals(supportType) && nodeType.equals(NodeType.START)) {
                        removeList.add(button);
                    } else if("start".equals(supportType) && (nodeType.equals(NodeType.USERTASK) || nodeType.equals(NodeType.SIGNTASK))) {
                        removeList.add(button);
                    } else {
                        // Each action type needs certain task statuses. For example, for a
                        // TRANSFORMED task, TRANS buttons stay while APPROVE, REJECT, OTHER and
                        // COMMU buttons are dropped. REVOKE buttons are always dropped here, and
                        // action types not listed are kept.
                        ActionType actionType = handlerDef.getActionType();
                        if(actionType.equals(ActionType.COMMU) && !TaskType.COMMU.getKey().equals(taskType)) {
                            removeList.add(button);
                        } else if(actionType.equals(ActionType.TRANS) && !TaskType.TRANSFORMED.getKey().equals(taskType)) {
                            removeList.add(button);
                        } else if(actionType.equals(ActionType.REJECT) && (!TaskType.NORMAL.getKey().equals(taskType) && !TaskType.DELIVERTO.getKey().equals(taskType))) {
                            removeList.add(button);
                        } else if(actionType.equals(ActionType.APPROVE) && (!TaskType.NORMAL.getKey().equals(taskType) && !TaskType.AGENT.getKey().equals(taskType) && !TaskType.DELIVERTO.getKey().equals(taskType))) {
                            removeList.add(button);
                        } else if(actionType.equals(ActionType.OTHER) && !TaskType.NORMAL.getKey().equals(taskType)) {
                            removeList.add(button);
                        } else if(actionType.equals(ActionType.REVOKE)) {
                            removeList.add(button);
                        }
                    }
                }
            }
        }

        // The add-sign privilege check needs the task's variables, so it runs only when a task
        // exists.
        if(define.getType().equals(NodeType.SIGNTASK) && BeanUtils.isNotEmpty(task)) {
            Button signButton = getAddSignButton(define, task.getId(), userId, orgIds, inst, buttons);
            if(BeanUtils.isNotEmpty(signButton)) {
                removeList.add(signButton);
            }
        }

        // removeAll matches using Button.equals, and a button listed twice in removeList does no
        // harm.
        buttons.removeAll(removeList);
        return buttons;
    }

    /**
     * Removes entries from the given list and returns that same list. isSuper, suspendState and
     * isHiddenDelegate are unboxed, so they must be present; lockUser may be absent, which reads
     * as null.
     */
    public static List<Button> filterButtons(List<Button> buttons, Map<String, Object> params) {
        Boolean isSuper = (Boolean)params.get("isSuper");
        String userId = (String)params.get("userId");
        Integer suspendState = (Integer)params.get("suspendState");
        Boolean isHiddenDelegate = (Boolean)params.get("isHiddenDelegate");
        String lockUser = (String)params.get("lockUser");
        List<Button> removeList = new ArrayList<Button>();

        for (Button button : buttons) {
            // When the task is suspended and the loop reaches recoverProcess, a new one-button
            // list is returned at once. No other button is shown, and the removals gathered so far
            // are never applied to the input list.
            if(BpmTaskPo.SUSPEND == suspendState.intValue() && "recoverProcess".equals(button.getAlias())) {
                List<Button> buttonList = new ArrayList<Button>();
                buttonList.add(button);
                return buttonList;
            }

            switch(button.getAlias()) {
                case "delegate":
                    if(isHiddenDelegate.booleanValue()) {
                        removeList.add(button);
                    }
                    break;
                case "lock":
                    // A lock user of "0" counts as unlocked, so lock is offered only when nobody
                    // holds the lock.
                    if(StringUtil.isNotEmpty(lockUser) && !"0".equals(lockUser)) {
                        removeList.add(button);
                    }
                    break;
                case "unlock":
                    // unlock stays only for the lock holder; with an empty userId it is kept.
                    if(StringUtil.isNotEmpty(userId) && !userId.equals(lockUser)) {
                        removeList.add(button);
                    }
                    break;
                case "forceUnlock":
                    // This reads as (not super and the user holds the lock) or the lock user is
                    // "0". For example, a super user holding the lock keeps forceUnlock, while a
                    // null lock user keeps it for everyone.
                    if(!isSuper.booleanValue() && userId.equals(lockUser) || "0".equals(lockUser)) {
                        removeList.add(button);
                    }
                    break;
                case "suspendProcess":
                    if(BpmTaskPo.SUSPEND == suspendState.intValue()) {
                        removeList.add(button);
                    }
                    break;
                case "recoverProcess":
                    if(BpmTaskPo.UNSUSPEND == suspendState.intValue()) {
                        removeList.add(button);
                    }
                    break;
                // These communication and transfer buttons are always dropped at this stage.
                case "startCommu":
                case "commu":
                case "startTrans":
                case "agreeTrans":
                case "opposeTrans":
                    removeList.add(button);
                    break;
                default:
                    break;
            }
        }

        buttons.removeAll(removeList);
        return buttons;
    }

    /**
     * Returns the addSign button from the list when the user's privileges include neither ALL nor
     * ALLOW_ADD_SIGN, and otherwise null. The cast to SignNodeDefine relies on the caller checking
     * for SIGNTASK first.
     */
    private static Button getAddSignButton(IBpmNodeDefine nodeDef, String taskId, String userId, List<String> orgIds, IDataObject inst, List<Button> buttons) {
        NatTaskService taskService = AppUtil.getBean(NatTaskService.class);
        SignService signService = AppUtil.getBean(SignService.class);
        Map<String, Object> vars = taskService.getVariables(taskId);
        List<PrivilegeMode> privilegeModes = signService.getPrivilege(userId, orgIds, (SignNodeDefine)nodeDef, vars, inst);
        if(!privilegeModes.contains(PrivilegeMode.ALL) && !privilegeModes.contains(PrivilegeMode.ALLOW_ADD_SIGN)) {
            for (Button button : buttons) {
                if("addSign".equals(button.getAlias())) {
                    return button;
                }
            }

            return null;
        } else {
            return null;
        }
    }

    /**
     * Without a task only the static filtering runs. With a task, isHiddenDelegate is false only
     * when the process allows transfer and the task has no running change record. user must not be
     * null on either path.
     */
    public static List<Button> getButton(User user, IDataObject inst, BpmTaskPo task, IBpmNodeDefine nodeDef, List<String> orgIds) {
        if(BeanUtils.isEmpty(task)) {
            return getButtons(nodeDef, task, inst, user.getUserId(), orgIds);
        } else {
            HashMap<String, Object> params = new HashMap<String, Object>();
            IBpmDefineReader bpmDefineReader = AppUtil.getBean(IBpmDefineReader.class);
            BpmTaskChangeService bpmTaskChangeService = AppUtil.getBean(BpmTaskChangeService.class);
            IBpmProcDefine bpmProcDefine = bpmDefineReader.getBpmProcDefine(task.getProcDefId());
            BpmDefineAttributes bpmDefineAttrs = bpmProcDefine.getBpmProcExtendDefine().getExtendAttributes();
            boolean isAllowTransTo = bpmDefineAttrs.isAllowTransTo();
            if(isAllowTransTo) {
                String json = bpmTaskChangeService.findByTask(task.getId(), "running");
                List<BpmTaskChangePo> bpmTaskChangePos = JacksonUtil.getDTOList(json, BpmTaskChangePo.class);
                if(BeanUtils.isEmpty(bpmTaskChangePos)) {
                    params.put("isHiddenDelegate", false);
                } else {
                    params.put("isHiddenDelegate", true);
                }
            } else {
                params.put("isHiddenDelegate", true);
            }

            params.put("userId", user.getUserId());
            params.put("isSuper", user.isSuper());
            params.put("suspendState", task.getSuspendState());
            // An empty lock user is left out of the map, so filterButtons sees null.
            if(StringUtil.isNotEmpty(task.getLockUser())) {
                params.put("lockUser", task.getLockUser());
            }

            List<Button> buttons = getButtons(nodeDef, task, inst, user.getUserId(), orgIds);
            return filterButtons(buttons, params);
        }
    }
}

/*
 * Ends processes manually, locks and unlocks tasks, and suspends or resumes a task's process. Each
 * method starts from a task id. endProcessByTaskIds splits a comma-separated id list and, for each
 * task, finds the top-level process instance. It then removes that instance's executions,
 * assignments and tasks, closes and archives its approval records, archives and deletes the
 * instance, and writes an operation log on another thread. lock and unlock check the current lock
 * holder through the task repository before the task domain object changes the lock.
 * suspendProcess and recoverProcess pass the task's engine instance id to the process instance
 * service.
 */
package com.lc.ibps.bpmn.service.impl;

import com.lc.ibps.api.base.model.User;
import com.lc.ibps.base.core.exception.BaseException;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.core.util.ThreadUtil;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.bpmn.api.constant.ActionType;
import com.lc.ibps.bpmn.api.constant.BpmOperTypeEnum;
import com.lc.ibps.bpmn.api.constant.NodeStatus;
import com.lc.ibps.bpmn.api.constant.ProcInstStatus;
import com.lc.ibps.bpmn.api.model.task.IBpmTask;
import com.lc.ibps.bpmn.api.service.BpmProcInstService;
import com.lc.ibps.bpmn.api.service.BpmTaskManagerService;
import com.lc.ibps.bpmn.builder.BpmOperLogBuilder;
import com.lc.ibps.bpmn.domain.ActExecution;
import com.lc.ibps.bpmn.domain.BpmApprove;
import com.lc.ibps.bpmn.domain.BpmCommonStatment;
import com.lc.ibps.bpmn.domain.BpmInst;
import com.lc.ibps.bpmn.domain.BpmTask;
import com.lc.ibps.bpmn.domain.BpmTaskAssign;
import com.lc.ibps.bpmn.domain.BpmTaskSign;
import com.lc.ibps.bpmn.model.BpmOperLogThread;
import com.lc.ibps.bpmn.persistence.entity.BpmApprovePo;
import com.lc.ibps.bpmn.persistence.entity.BpmInstPo;
import com.lc.ibps.bpmn.persistence.entity.BpmOperLogPo;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskPo;
import com.lc.ibps.bpmn.repository.BpmApproveRepository;
import com.lc.ibps.bpmn.repository.BpmInstRepository;
import com.lc.ibps.bpmn.repository.BpmTaskRepository;
import com.lc.ibps.bpmn.persistence.dao.BpmInstQueryDao;
import com.lc.ibps.bpmn.utils.BpmPermissionUtil;
import com.lc.ibps.org.party.persistence.entity.DefaultPartyUserPo;
import com.lc.ibps.org.service.DefaultPartyUserService;

import java.util.Date;
import java.util.List;

import javax.annotation.Resource;

import org.springframework.transaction.annotation.Transactional;

@Transactional
public class BpmTaskManagerServiceImpl implements BpmTaskManagerService {

    @Resource
    private ActExecution actExecutionDomain;
    @Resource
    private BpmInstRepository bpmInstRepository;
    @Resource
    private BpmInstQueryDao bpmInstQueryDao;
    @Resource
    private BpmTaskRepository bpmTaskRepository;
    @Resource
    private BpmTask bpmTaskDomain;
    @Resource
    private BpmApproveRepository bpmApproveRepository;
    @Resource
    private BpmApprove bpmApproveDomain;
    @Resource
    private BpmTaskAssign bpmTaskAssignDomain;
    @Resource
    private BpmTaskSign bpmTaskSignDomain;
    @Resource
    private BpmCommonStatment bpmCommonStatment;
    @Resource
    private BpmProcInstService bpmInstService;
    @Resource
    private DefaultPartyUserService userService;


    @Override
    public void endProcessByTaskIds(String taskIds, String reserved, String opinion, String operatorId) throws Exception {
        String userId = operatorId;

        // For example, "t1,t2" gives two passes of the loop, and each pass handles one task on its
        // own.
        String[] tids = StringUtil.split(taskIds, ",");
        for (String id : tids) {
            // The permission check runs before the task is read, so an id whose task no longer
            // exists is still checked.
            BpmPermissionUtil.validatePression(id, ActionType.END_PROCESS.getKey(), userId);

            IBpmTask task = bpmTaskRepository.get(id);
            // An earlier id of this call may already have ended the task's process.
            if (task == null) {
                continue;
            }
            String instId = task.getProcInstId();
            //通过任务获取顶级流程实例
            BpmInstPo bpmInstPo = (BpmInstPo) bpmInstRepository.getTopBpmProcInst(instId);
            if (BeanUtils.isEmpty(bpmInstPo)) {
                // This returns instead of continuing, so the ids after this one in the list are
                // not processed.
                return;
            }
            bpmInstPo.setUpdateBy(userId);
            bpmInstPo.setUpdateTime(new Date());
            bpmInstPo.setEndTime(new Date());
            String topInstId = bpmInstPo.getId();
            // These instance ids under the top instance drive the execution, assignment and task
            // deletes that follow.
            List<String> list = bpmInstRepository.findIdsByParentId(topInstId, true);
            actExecutionDomain.delByInstList(bpmInstQueryDao.findInstIdsByIds(list));//删除流程实例关联执行流
            // This also deletes the execution of the task's own engine instance, given by
            // getBpmnInstId.
            actExecutionDomain.delete(task.getBpmnInstId());
            bpmTaskAssignDomain.delByInst(list);//删除实例任务分配指定信息
            bpmTaskDomain.delByInst(list);  //删除任务

            //更新待办事项
            bpmApproveDomain.updStatusByWait(instId, null, NodeStatus.MANUAL_END.getKey(), userId);
            //更新流程实例状态
            BpmInst bpmInst = bpmInstRepository.newInstance(bpmInstPo);

            // The status is set on the same po that is passed to update below, so the stored
            // instance gets the manual-end status.
            bpmInstPo.setStatus(ProcInstStatus.STATUS_MANUAL_END.getKey());

            bpmInst.update(bpmInstPo);

            List<BpmApprovePo> bpmApprovePoList = bpmApproveRepository.getByInstNodeId(instId, task.getNodeId());
            if (BeanUtils.isNotEmpty(bpmApprovePoList)) {
                // Only the last approval record for this instance and node gets the opinion. For
                // example, with three records for the node, index 2 is updated.
                BpmApprovePo bpmApprovePo = bpmApprovePoList.get(bpmApprovePoList.size() - 1);
                bpmApprovePo.setOpinion(opinion);
                BpmApprove bpmApprove = bpmApproveRepository.newInstance(bpmApprovePo);
                bpmApprove.update();
            }

            //存储待办事项
            bpmApproveDomain.archiveHistory(instId);

            //删除待办事项
            bpmApproveDomain.delByInstId(instId);

            //存储流程实例
            bpmInst.createHistory(instId);

            //删除流程实例
            bpmInst.delete(instId);

            // Records the opinion together with the manual-end status for this user.
            bpmCommonStatment.updataTimes(opinion, userId, ProcInstStatus.STATUS_MANUAL_END.getKey());


            //用户日志

            BpmOperLogPo bpmOperLogPo = BpmOperLogBuilder.build(task, BpmOperTypeEnum.MANUAL_END, userId);
            BpmOperLogThread logThread = new BpmOperLogThread(bpmOperLogPo);
            bpmOperLogPo.setContent(opinion);
            // setContent runs before execute hands the log thread off, and the log is written
            // asynchronously instead of waiting on this method.
            ThreadUtil.execute(3,logThread);




        }


    }

    /**
     * Refuses to lock whenever isLock reports any holder, even when the holder is userId itself.
     * Otherwise it loads the task, sets userId as the lock user and calls lock on the domain
     * object.
     */
    public void lock(String userId,String taskId){
        //先判断何人锁定
        String lockUser = bpmTaskRepository.isLock(taskId);
        if(StringUtil.isNotEmpty(lockUser)){
            User user = DefaultPartyUserPo.fromJsonString2(userService.getByIdJson(lockUser));

            // This name is used when the holder id does not resolve to a user, so the error
            // message always names someone.
            String fullName = "未知";
            if (BeanUtils.isNotEmpty(user)){
                fullName=user.getFullname();
            }
            throw new BaseException("锁定任务失败，任务已被【"+fullName+"】锁定！");
        }

        BpmTaskPo bpmTaskPo=bpmTaskRepository.get(taskId);
        bpmTaskPo.setLockUser(userId);
        BpmTask bpmTask = bpmTaskRepository.newInstance(bpmTaskPo);
        //锁定任务
        bpmTask.lock();

    }

    /**
     * When skipCheck is true the holder check is skipped. When it is false, a non-empty result from
     * isLockByUserId aborts with that user's name.
     */
    public void unlock(String userId,Boolean skipCheck,String taskId){
        if(!skipCheck){
            String lockUser= bpmTaskRepository.isLockByUserId(taskId,userId);
            if(StringUtil.isNotEmpty(lockUser)){
                User user = DefaultPartyUserPo.fromJsonString2(userService.getByIdJson(lockUser));
                String fullName = "未知";
                if (BeanUtils.isNotEmpty(user)){
                    fullName=user.getFullname();
                }
                throw new BaseException("解锁任务失败，任务已被【"+fullName+"】锁定！");
            }
        }

        BpmTaskPo bpmTaskPo=bpmTaskRepository.get(taskId);
        // The caller's id is placed on the po passed to unlock, whether or not the holder check
        // ran.
        bpmTaskPo.setLockUser(userId);
        BpmTask bpmTask = bpmTaskRepository.newInstance(bpmTaskPo);
        //解锁任务
        bpmTask.unlock();

    }

    /**
     * Suspends by the engine instance id taken from the task, not by its process instance id, and
     * throws when the task is not found.
     */
    public void suspendProcess(String taskId){
        BpmTaskPo bpmTaskPo = bpmTaskRepository.get(taskId);
        if(BeanUtils.isEmpty(bpmTaskPo)){
            throw new BaseException("未找到任务！");
        }
        bpmInstService.suspendProcInst(bpmTaskPo.getBpmnInstId());
    }

    /**
     * This mirrors suspendProcess: it throws when the task is missing and otherwise resumes the
     * instance by the task's engine instance id.
     */
    public void recoverProcess(String taskId) {
        BpmTaskPo bpmTaskPo = bpmTaskRepository.get(taskId);
        if(BeanUtils.isEmpty(bpmTaskPo)){
            throw new BaseException("未找到任务！");
        }
        bpmInstService.recoverProcInst(bpmTaskPo.getBpmnInstId());

    }


}

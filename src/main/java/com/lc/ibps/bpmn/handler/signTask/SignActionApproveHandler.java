/*
 * Decides the outcome of a countersign node when one of its tasks is finished. A direct-cancel
 * flag ends the node at once. Otherwise a user holding the ALL or ONETICKET privilege can decide
 * alone for an agree or oppose action. Failing that, the batch's recorded votes are counted
 * against the node's sign rule. A one-ticket decision is stored in an execution variable keyed by
 * batch and node, so later calls in the same batch reuse it, and the WAIT follow mode can hold the
 * node open after a decision.
 */
package com.lc.ibps.bpmn.handler.signTask;

import com.lc.ibps.api.bo.model.IDataObject;
import com.lc.ibps.api.org.service.IPartyOrgService;
import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.core.util.JacksonUtil;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.bpmn.api.cmd.TaskFinishCmd;
import com.lc.ibps.bpmn.api.constant.DecideType;
import com.lc.ibps.bpmn.api.constant.FollowMode;
import com.lc.ibps.bpmn.api.constant.NodeStatus;
import com.lc.ibps.bpmn.api.constant.PrivilegeMode;
import com.lc.ibps.bpmn.api.constant.VoteResult;
import com.lc.ibps.bpmn.api.constant.VoteType;
import com.lc.ibps.bpmn.api.define.IBpmDefineReader;
import com.lc.ibps.bpmn.api.model.delegate.BpmDelegateExecution;
import com.lc.ibps.bpmn.api.model.inst.IBpmProcInst;
import com.lc.ibps.bpmn.api.model.node.SignNodeDefine;
import com.lc.ibps.bpmn.api.model.node.SignRule;
import com.lc.ibps.bpmn.api.plugin.task.SignRes;
import com.lc.ibps.bpmn.api.service.BpmBoService;
import com.lc.ibps.bpmn.api.service.SignService;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskSignPo;
import com.lc.ibps.bpmn.repository.BpmApproveRepository;
import com.lc.ibps.bpmn.repository.BpmDefineRepository;
import com.lc.ibps.bpmn.repository.BpmTaskSignRepository;
import com.lc.ibps.org.party.persistence.entity.PartyOrgPo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

/**
 *会签审批动作处理。
 */
public class SignActionApproveHandler extends AbstractSignActionHandler {
	@Resource
	private IBpmDefineReader bpmDefineReader;	
	@Resource
	private BpmDefineRepository bpmDefineRepository;
	@Resource
	private BpmApproveRepository bpmApproveRepository;
	@Resource
	private SignService signService;
	@Resource
	private BpmTaskSignRepository bpmTaskSignRepository;
	@Resource
	private BpmBoService bpmBoService;
	

	@Override
	@SuppressWarnings("unchecked")
	public SignRes handleByActionType(TaskFinishCmd cmd, BpmDelegateExecution execution, String userId) {
		SignRes res=null;
		//同意和反对的按钮操作。
		IBpmProcInst procInst = (IBpmProcInst)cmd.getTransitVars("processInstance");
		String nodeId=execution.getNodeId();
		SignNodeDefine node = (SignNodeDefine) bpmDefineReader.getNode(procInst.getProcDefId(), nodeId);
		String actionName=cmd.getActionName();
		
		// 是否直接取消
		String signDirect = (String) cmd.getTransitVars("signDirect");
		// A signDirect of "1" ends the node without counting votes. An AGREE action gives the pass
		// status and any other action the no-pass status, and the privilege is recorded as DIRECT.
		if (StringUtil.isNotEmpty(signDirect) && "1".equals(signDirect)) {
			res = new SignRes(true,NodeStatus.AGREE_SIGN_PASS_CANCEL);
			if(!actionName.equals(NodeStatus.AGREE.getKey())){
				res = new SignRes(true,NodeStatus.OPPOSE_SIGN_NOPASS_CANCEL);
			}
			res.setBatch(String.valueOf(execution.getVariable("signBatch_"+nodeId)));//设置批次
			Integer multiCounter=(Integer)execution.getVariable("loopCounter");
			savePrivilege(cmd.getTaskId(),multiCounter,PrivilegeMode.DIRECT.getKey());
			return res;
		}

		//计算投票数。
		String procInstId = cmd.getInstId();
		// The batch number comes from the "signBatch_<nodeId>" variable, so only votes of the
		// current batch of this node are counted.
		String batch=String.valueOf(execution.getVariable("signBatch_"+nodeId));
		List<BpmTaskSignPo> voteList=bpmTaskSignRepository.getVoteByInstNode(procInstId, nodeId, batch);
		
		
		int total=voteList.size();//总投票数
		int votePass=countVotes(voteList, VoteResult.AGREE);//通过数
		int voteNoPass=countVotes(voteList, VoteResult.OPPOSE);//反对数
		int voteAbstain=countVotes(voteList, VoteResult.NO);//弃权票数
		// True only when no vote in the batch carries the NO result.
		boolean isComplete=voteAbstain==0;
		
		SignRule signRule=node.getSignRule();
		
		// The one-ticket privilege is checked only for agree or oppose actions; other actions go
		// straight to vote counting.
		if(NodeStatus.AGREE.getKey().equals(actionName) || NodeStatus.OPPOSE.getKey().equals(actionName)) {
			//一票赞成和一票否决
			//计算流程实例中变量。
			IDataObject boData = bpmBoService.getDataByInst(procInst);
			Map<String,Object> vars=execution.getVariables();
			
			//获取会签中的权限。
			List<String> orgIds=new ArrayList<String>();
			// The user's organisation ids feed the privilege check; if the returned JSON is not an
			// array, the list stays empty.
			IPartyOrgService partyOrgService=AppUtil.getBean(IPartyOrgService.class);
			String json=partyOrgService.findByUserIdJson(userId);//用户所在组织列表
			collectOrgIds(orgIds,json);
			List<PrivilegeMode> privileges =signService.getPrivilege(userId,orgIds, node,vars,boData);
			boolean hasPrivilege=false;
			
			if(privileges.contains(PrivilegeMode.ALL) || privileges.contains(PrivilegeMode.ONETICKET)){
				hasPrivilege=true;
			}
			if(hasPrivilege){
				String batchNum=String.valueOf(execution.getVariable("signBatch_"+node.getNodeId()));
				String key = "signResult_" + batchNum+"_"+execution.getNodeId();
				String result=(String)execution.getVariable(key);
				// The first one-ticket decision in a batch wins. When the key already holds a
				// result, the current action is neither recorded nor stored again.
				if (StringUtil.isEmpty(result)) {
					result = actionName;
					Integer multiCounter=(Integer)execution.getVariable("loopCounter");
					savePrivilege(cmd.getTaskId(),multiCounter,PrivilegeMode.ONETICKET.getKey());
					if (!StringUtil.isEmpty(actionName)) {
						signService.setSignResult(cmd.getTaskId(),multiCounter, actionName);
					}
					execution.setVariable(key, result);
				}
				if (StringUtil.isNotEmpty(result)) {
					//如果有一个决定立刻结束
					res = new SignRes(true,NodeStatus.AGREE_SIGN_PASS_CANCEL);
					res.setBatch(batchNum);
					// The status follows the stored result, not the current action, so a later
					// oppose cannot overturn an earlier stored agree.
					if(NodeStatus.OPPOSE.getKey().equals(result)){
						res = new SignRes(true,NodeStatus.OPPOSE_SIGN_NOPASS_CANCEL);
					}
				}
			}
		}
		
		// The result is still null when no one-ticket decision was made, so the sign rule decides
		// from the counted votes.
		if(res==null){//如果是决策时还没完成，开始决策规则
			res = new SignRes();
		
			DecideType decideType = signRule.getDecideType();
			
			int amount = signRule.getVoteAmount();
			
			//比较同意的赞成的票数和设定的票数比较。
			if(DecideType.AGREE.equals(decideType)) { //赞成
				// In percent mode the pass count becomes a truncated percentage. For example, 3 of
				// 4 votes gives (3/4)*100 = 75, which meets an amount of 60. In count mode the raw
				// count is compared.
				if(VoteType.PERCENT.equals(signRule.getVoteType())){
					votePass=(int)(((float)votePass/total)*100);
				}
				// Reaching the amount completes the node as passed. Falling short only sets the
				// no-pass status, and the node stays open unless isComplete holds.
				if(votePass>=amount){//赞成通过
					res.setComplete(true);
					res.setNodeStatus(NodeStatus.AGREE_SIGN_PASS_CANCEL);
				}
				else{//否定
					res.setNodeStatus(NodeStatus.OPPOSE_SIGN_NOPASS_CANCEL);
				}
				if(isComplete){//是否完成
					res.setComplete(true);
				}
			
			}
			else{//反对
				// The oppose rule mirrors the agree rule: the oppose count, or its truncated
				// percentage, is compared with the amount, and the statuses are swapped.
				if(VoteType.PERCENT.equals(signRule.getVoteType())){
					voteNoPass=(int)(((float)voteNoPass/total)*100);
				}
				if(voteNoPass>=amount){//反对
					res.setComplete(true);
					res.setNodeStatus(NodeStatus.OPPOSE_SIGN_NOPASS_CANCEL);
				}
				else{
					res.setNodeStatus(NodeStatus.AGREE_SIGN_PASS_CANCEL);
				}
				if(isComplete){
					res.setComplete(true);
				}
			}
		}
				
		//跟随执行节点，还是等待所有人执行完成
		if (FollowMode.WAIT.equals(signRule.getFollowMode())) {
			if(!isComplete && res.isComplete()){
				res.setComplete(false);
			}
		}
		// Every path that reaches this point tags the result with the current batch.
		res.setBatch(batch);
		return res;
	}

	/**
	 * 保存权限的方法。
	 * @param taskId
	 * @param multiCounter
	 * @param mode
	 */
	private void savePrivilege(String  taskId,Integer multiCounter,String mode){
		// An empty mode records nothing.
		if(StringUtil.isEmpty(mode)) return;
		
		signService.setPrivilege(taskId,multiCounter, mode);
	}
	
	
	/**
	 * 计算投票数。
	 * @param taskSigns
	 * @param voteResult
	 * @return
	 */
	private static int countVotes(List<BpmTaskSignPo> taskSigns,VoteResult voteResult){
		int count=0;
		for(BpmTaskSignPo bpmTaskSignPo:taskSigns){
			if(voteResult.getKey().equals(bpmTaskSignPo.getVoteResult())){
				count++;
			}
		}
		return count;
	}
	
	/**
	 * Appends the id of each organisation in the JSON array to orgIds; anything that is not a JSON
	 * array leaves the list unchanged.
	 */
	private static void collectOrgIds(List<String> orgIds,String json){
		if(JacksonUtil.isNotJsonArray(json)){
			return;
		}
		List<PartyOrgPo> orgs = PartyOrgPo.fromJsonArrayString(json);
		for(PartyOrgPo po:orgs){
			orgIds.add(po.getId());
		}
	}
	
	
}

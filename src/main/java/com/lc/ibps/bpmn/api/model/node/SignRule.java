/*
 * Holds the voting settings of a countersign in four independent fields. Each field has a default,
 * so a new rule is usable without calling any setter.
 */
package com.lc.ibps.bpmn.api.model.node;

import com.lc.ibps.bpmn.api.constant.DecideType;
import com.lc.ibps.bpmn.api.constant.FollowMode;
import com.lc.ibps.bpmn.api.constant.VoteType;

/**
 * 会签规则：按赞成或反对票决策，票数按百分比或绝对数计算，决策后是否等待所有人投票。
 * 默认为全部赞成（百分之百）才通过，并等待所有人投票。
 */
public class SignRule {
	private DecideType decideType = DecideType.AGREE;
	private VoteType voteType = VoteType.PERCENT;
	private FollowMode followMode = FollowMode.WAIT;
	/**
	 * voteType decides whether this is read as a percent or as an absolute count. Nothing checks
	 * that the amount fits the type, so changing only voteType keeps 100 as the amount under the
	 * new type.
	 */
	private int voteAmount = 100;

	public DecideType getDecideType() {
		return decideType;
	}

	public void setDecideType(DecideType decideType) {
		this.decideType = decideType;
	}

	public VoteType getVoteType() {
		return voteType;
	}

	public void setVoteType(VoteType voteType) {
		this.voteType = voteType;
	}

	public FollowMode getFollowMode() {
		return followMode;
	}

	public void setFollowMode(FollowMode followMode) {
		this.followMode = followMode;
	}

	public int getVoteAmount() {
		return voteAmount;
	}

	public void setVoteAmount(int voteAmount) {
		this.voteAmount = voteAmount;
	}
}

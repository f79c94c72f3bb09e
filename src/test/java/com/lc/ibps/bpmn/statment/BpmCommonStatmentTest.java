/*
 * Tests the common-phrase service against the Spring context, with every phrase saved under the
 * action stAgree. The save helper writes phrases. getDefault, findByActionAndUser and isExist read
 * them back. updataTimes counts uses, and save with a task finish command edits a phrase by id.
 * The tests check default switching, counts and the refusal to leave a user with no default.
 */
package com.lc.ibps.bpmn.statment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import javax.annotation.Resource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;

import com.lc.ibps.bpmn.cmd.IbpsTaskFinishCmd;
import com.lc.ibps.bpmn.persistence.entity.BpmCommonStatmentPo;
import com.lc.ibps.bpmn.service.BpmCommonStatmentService;

/**
 * Common phrases of two users for one action: saved, used, edited, with one default per user and action.
 */
@RunWith(SpringJUnit4ClassRunner.class)
@ContextConfiguration("classpath:ibps-bpmn-context.xml")
public class BpmCommonStatmentTest {
	@Resource
	private BpmCommonStatmentService bpmCommonStatmentService;

	@Test
	public void eachUserKeepsOneDefaultPhrasePerActionAndCountsTheirUse() {
		save("zhangsan", "Agreed", "Y");
		save("zhangsan", "Fine", "N");
		save("lisi", "Noted", "Y");
		// Saving an existing value again with Y updates it rather than adding it, and it takes the
		// default from "Agreed". lisi's default is unaffected.
		save("zhangsan", "Fine", "Y");
		assertEquals("Fine", bpmCommonStatmentService.getDefault("stAgree", "zhangsan").getValue());
		assertEquals("Noted", bpmCommonStatmentService.getDefault("stAgree", "lisi").getValue());

		// "Agreed" exists, so its count goes from 1 to 2. "Go on" does not exist, so it is created
		// with count 1 and is not a default.
		bpmCommonStatmentService.updataTimes("Agreed", "zhangsan", "stAgree");
		bpmCommonStatmentService.updataTimes("Go on", "zhangsan", "stAgree");
		assertEquals("[Agreed:2, Fine:1, Go on:1]", phrases("zhangsan"));
		BpmCommonStatmentPo probe = new BpmCommonStatmentPo();
		probe.setAction("stAgree");
		probe.setCreateBy("zhangsan");
		probe.setValue("Go on");
		BpmCommonStatmentPo goOn = bpmCommonStatmentService.isExist(probe);
		assertEquals("N", goOn.getIsDefault());

		IbpsTaskFinishCmd cmd = new IbpsTaskFinishCmd();
		// The business key is the phrase id and busData holds the new fields, so "Go on" is
		// replaced by "Go ahead" with its count kept at 1.
		cmd.setBusinessKey(goOn.getId());
		cmd.setBusData("{\"action\":\"stAgree\",\"createBy\":\"zhangsan\",\"value\":\"Go ahead\",\"isDefault\":\"N\",\"times\":1}");
		bpmCommonStatmentService.save(cmd);
		assertEquals("[Agreed:2, Fine:1, Go ahead:1]", phrases("zhangsan"));
	}

	@Test
	public void takingTheDefaultOffTheOnlyDefaultPhraseIsRefused() {
		save("wangwu", "Checked", "Y");
		try {
			save("wangwu", "Checked", "N");
			// fail() throws AssertionError, which is not a RuntimeException, so the catch below
			// does not swallow it.
			fail();
		} catch (RuntimeException e) {
			assertEquals("常用语默认值必须有一条，请先设置其他为默认值", e.getMessage());
		}
		// After the refusal, the default is unchanged.
		assertEquals("Checked", bpmCommonStatmentService.getDefault("stAgree", "wangwu").getValue());
	}

	private void save(String user, String value, String isDefault) {
		BpmCommonStatmentPo po = new BpmCommonStatmentPo();
		po.setAction("stAgree");
		po.setCreateBy(user);
		po.setValue(value);
		po.setIsDefault(isDefault);
		po.setTimes(1);
		bpmCommonStatmentService.save(po);
	}

	/** The user's phrases for the action with their use counts, most used first. */
	private String phrases(String user) {
		StringBuilder sb = new StringBuilder();
		for (BpmCommonStatmentPo po : bpmCommonStatmentService.findByActionAndUser("stAgree", user)) {
			sb.append(sb.length() > 0 ? ", " : "").append(po.getValue()).append(':').append(po.getTimes());
		}
		return "[" + sb + "]";
	}
}

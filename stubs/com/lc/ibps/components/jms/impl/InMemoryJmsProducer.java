package com.lc.ibps.components.jms.impl;

import com.lc.ibps.components.jms.IJmsProducer;
import com.lc.ibps.components.jms.model.DefaultMsgVo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.springframework.stereotype.Component;

/**
 * Stand-in for the message broker (a JMS server) that IJmsProducer puts messages on: no broker
 * runs here, so each message sent is kept in memory, in order, and can be read back.
 */
@Component
public class InMemoryJmsProducer implements IJmsProducer {
	private final List<DefaultMsgVo> sent = Collections.synchronizedList(new ArrayList<DefaultMsgVo>());

	@Override
	public void sendToQueue(DefaultMsgVo msgVo) {
		sent.add(msgVo);
	}

	/** The messages sent so far. */
	public List<DefaultMsgVo> getSent() {
		return sent;
	}
}

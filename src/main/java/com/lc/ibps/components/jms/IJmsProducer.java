/*
 * Single-method contract for putting a DefaultMsgVo on a message queue.
 */
package com.lc.ibps.components.jms;

import com.lc.ibps.components.jms.model.DefaultMsgVo;

/**
 * 消息生产者：把消息放入消息队列，由消息服务发给接收人。
 */
public interface IJmsProducer {

	void sendToQueue(DefaultMsgVo msgVo);
}

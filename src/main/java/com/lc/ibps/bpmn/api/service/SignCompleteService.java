package com.lc.ibps.bpmn.api.service;

/**
 * 会签完成判断服务。
 */
public interface SignCompleteService {
}

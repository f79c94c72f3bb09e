/*
 * Read-only data access for BpmAuthPo records keyed by String id. Its one added lookup hands a
 * definition key to the named query findByDefKey and returns every record that query yields.
 */
package com.lc.ibps.bpmn.persistence.dao.impl;

import com.lc.ibps.base.db.ddd.dao.MyBatisQueryDaoImpl;
import com.lc.ibps.bpmn.persistence.dao.BpmAuthQueryDao;
import com.lc.ibps.bpmn.persistence.entity.BpmAuthPo;

import java.util.List;

import org.springframework.stereotype.Repository;

@Repository
    public class BpmAuthQueryDaoImpl extends MyBatisQueryDaoImpl<String, BpmAuthPo> implements BpmAuthQueryDao {
    @Override
    public String getNamespace() {
        return BpmAuthPo.class.getName();
    }

    @Override
    public List<BpmAuthPo> findByDefKey(String defKey) {
        return this.findByKey("findByDefKey", defKey);
    }
}

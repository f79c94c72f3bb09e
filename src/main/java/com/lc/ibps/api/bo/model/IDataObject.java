/*
 * One record of a business object: the main record's JSON and field values, its child records by
 * path, and the definition it belongs to. It also carries context set alongside it, such as the
 * user, the tenant and the IP.
 */
package com.lc.ibps.api.bo.model;

import java.util.List;

/**
 * 业务对象的一条数据：主记录的字段值，及其子对象的多条记录。
 */
public interface IDataObject {

	/** 主键；未保存时为空。 */
	String getId();

	void setId(String id);

	IBoDef getIboDef();

	void setIboDef(IBoDef iboDef);

	/** 主记录的JSON。 */
	String getData();

	void setData(String data);

	/** 主记录的字段值；没有时为null。 */
	Object get(String key);

	/** 路径最后一段所指子对象的各条记录；没有时为空列表。 */
	List<IDataObject> getDataObjects(String path);

	String getCurUserId();

	void setCurUserId(String curUserId);

	String getTenantId();

	void setTenantId(String tenantId);

	String getOptIp();

	void setOptIp(String optIp);

	void setPageVersion(String pageVersion);

	void setFormOptions(String formOptions);
}

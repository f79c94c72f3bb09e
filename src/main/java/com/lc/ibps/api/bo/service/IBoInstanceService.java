package com.lc.ibps.api.bo.service;

import com.lc.ibps.api.bo.model.IDataObject;
import com.lc.ibps.api.bo.vo.BoResultVo;

/**
 * 业务对象数据服务。mode 为 "table"（业务表）或 "instance"（实例数据）。
 */
public interface IBoInstanceService {

	/** 业务对象的一条空数据。 */
	IDataObject createDataObject(String boKey, Integer version);

	/**
	 * 由JSON数据建出业务对象数据：JSON中有业务对象key的项时取该项，否则取整个JSON。
	 */
	IDataObject createDataObject(String boKey, Integer version, String data);

	/** 读出已保存的数据；没有时返回null。 */
	IDataObject getDataObject(String mode, String id, String boKey, Integer version);

	/** 把JSON数据的字段合并进数据对象；对象为null时不做处理。 */
	void mergerDataObject(IDataObject dataObject, String data);

	/** 保存数据对象：没有主键或主键未保存过时新增，否则更新。 */
	BoResultVo save(String mode, IDataObject dataObject);
}

/*
 * Builds, loads, merges and saves business object data as DefaultDataObject, keeping each object's
 * JSON in one BoInstPo row. Incoming data passes through parse, which unwraps the object under the
 * business object key. save() compares the new JSON with the stored row to give ids to new
 * sub-records and to list which sub-records were added or removed. It then inserts or updates the
 * row and writes the final id and JSON back into the data object.
 */
package com.lc.ibps.bo.service;

import com.lc.ibps.api.bo.model.IDataObject;
import com.lc.ibps.api.bo.service.IBoInstanceService;
import com.lc.ibps.api.bo.vo.BoResultVo;
import com.lc.ibps.api.bo.vo.SubDataVo;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.base.db.id.UniqueIdUtil;
import com.lc.ibps.bo.model.DefaultDataObject;
import com.lc.ibps.bo.persistence.dao.BoInstDao;
import com.lc.ibps.bo.persistence.dao.BoInstQueryDao;
import com.lc.ibps.bo.persistence.entity.BoInstPo;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.annotation.Resource;

import net.sf.json.JSONObject;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 业务对象数据服务。两种模式的数据都以一行JSON存于业务对象数据表；业务对象定义不分版本。
 */
@Service
@Transactional
public class BoInstanceService implements IBoInstanceService {
	@Resource
	private BoInstDao boInstDao;
	@Resource
	private BoInstQueryDao boInstQueryDao;

	@Override
	public IDataObject createDataObject(String boKey, Integer version) {
		return new DefaultDataObject(boKey, new JSONObject());
	}

	@Override
	public IDataObject createDataObject(String boKey, Integer version, String data) {
		return new DefaultDataObject(boKey, parse(boKey, data));
	}

	@Override
	public IDataObject getDataObject(String mode, String id, String boKey, Integer version) {
		// Returns null when no row has this id.
		BoInstPo po = boInstQueryDao.get(id);
		if (po == null) {
			return null;
		}
		IDataObject dataObject = new DefaultDataObject(boKey, JSONObject.fromObject(po.getData()));
		dataObject.setId(id);
		return dataObject;
	}

	@Override
	public void mergerDataObject(IDataObject dataObject, String data) {
		if (dataObject == null) {
			return;
		}
		JSONObject json = JSONObject.fromObject(dataObject.getData());
		// Each top-level key in the new data replaces the stored value whole, so a sub-record
		// array is replaced rather than merged row by row: {a:1,items:[...]} merged with {b:2}
		// gives {a:1,items:[...],b:2}.
		json.putAll(parse(dataObject.getIboDef().getCode(), data));
		dataObject.setData(json.toString());
	}

	/**
	 * 子记录没有主键的给出主键；与已保存的数据相比，新出现的子记录为 add，不再有的为 del，子表名为子对象的项名。
	 */
	@Override
	public BoResultVo save(String mode, IDataObject dataObject) {
		String code = dataObject.getIboDef().getCode();
		// An empty id means a new object and skips the lookup; an id with no stored row is also
		// treated as new and is inserted under that id.
		BoInstPo old = StringUtil.isEmpty(dataObject.getId()) ? null : boInstQueryDao.get(dataObject.getId());
		JSONObject data = JSONObject.fromObject(dataObject.getData());
		JSONObject oldData = old == null ? new JSONObject() : JSONObject.fromObject(old.getData());

		List<SubDataVo> subDataList = new ArrayList<SubDataVo>();
		// The union of old and new keys makes an array dropped entirely from the new data still
		// report its stored rows as del.
		Set<Object> keys = new HashSet<Object>(data.keySet());
		keys.addAll(oldData.keySet());
		for (Object key : keys) {
			String name = (String) key;
			// Old ids are collected per key, each new row removes its own id, and whatever is left
			// was deleted. For example, old ids {1,2} and new rows {2, one without id} give the
			// new row a fresh id and mark it add, match 2, and report 1 as del.
			Set<String> oldIds = new HashSet<String>();
			for (JSONObject row : DefaultDataObject.rows(oldData.opt(name))) {
				oldIds.add(row.optString("id"));
			}
			for (JSONObject row : DefaultDataObject.rows(data.opt(name))) {
				if (StringUtil.isEmpty(row.optString("id"))) {
					// The row is changed in place inside data, so the generated id ends up in the
					// saved JSON.
					row.put("id", UniqueIdUtil.getId());
				}
				if (!oldIds.remove(row.getString("id"))) {
					subDataList.add(new SubDataVo("add", row.getString("id"), name));
				}
			}
			for (String id : oldIds) {
				subDataList.add(new SubDataVo("del", id, name));
			}
		}

		// An update reuses the loaded row, so columns not set here, such as createBy, keep their
		// stored values.
		BoInstPo po = old == null ? new BoInstPo() : old;
		po.setBoCode(code);
		po.setData(data.toString());
		po.setTenantId(dataObject.getTenantId());
		po.setOptIp(dataObject.getOptIp());
		if (old == null) {
			po.setId(dataObject.getId());
			po.setCreateBy(dataObject.getCurUserId());
			boInstDao.create(po);
		} else {
			po.setUpdateBy(dataObject.getCurUserId());
			boInstDao.update(po);
		}
		// Writes back the id and the JSON with the generated sub-record ids, so the caller sees
		// them.
		dataObject.setId(po.getId());
		dataObject.setData(po.getData());
		return new BoResultVo(old == null ? "add" : "edit", po.getId(), code, subDataList);
	}

	/** 数据中有业务对象key的项（对象）时取该项，否则取整个数据。 */
	private static JSONObject parse(String boKey, String data) {
		// Null or empty data becomes {}. With boKey "order", {"order":{"a":1},"x":2} yields
		// {"a":1}, while {"a":1} is returned whole.
		JSONObject json = JSONObject.fromObject(StringUtil.isEmpty(data) ? "{}" : data);
		Object main = json.opt(boKey);
		return main instanceof JSONObject ? (JSONObject) main : json;
	}
}

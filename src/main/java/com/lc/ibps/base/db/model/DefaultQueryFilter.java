/*
 * A mutable query filter that collects conditions, sorts, plain parameters and a page, then turns
 * them into a MyBatis parameter map in getParams. Each call rebuilds the map: the plain parameters
 * first, then each condition's value under its column name and as numbered whereValue parameters.
 * The joined whereSql and orderBySql strings come last. The page defaults to page 1 of size 20.
 */
package com.lc.ibps.base.db.model;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.lc.ibps.api.base.page.Page;
import com.lc.ibps.api.base.query.FieldSort;
import com.lc.ibps.api.base.query.QueryField;
import com.lc.ibps.api.base.query.QueryFilter;
import com.lc.ibps.api.base.query.QueryOP;

/**
 * A query filter whose conditions become a where clause with bound values.
 */
public class DefaultQueryFilter implements QueryFilter {
	private DefaultFieldLogic fieldLogic = new DefaultFieldLogic();
	private List<FieldSort> fieldSortList = new ArrayList<FieldSort>();
	private Map<String, Object> params = new HashMap<String, Object>();
	private Page page = new Page();

	public void setFieldLogic(DefaultFieldLogic fieldLogic) {
		this.fieldLogic = fieldLogic;
	}

	public void setFieldSortList(List<FieldSort> fieldSortList) {
		this.fieldSortList = fieldSortList;
	}

	@Override
	public void addFilter(String field, Object value, QueryOP op) {
		fieldLogic.getWhereClauses().add(new QueryField(field, value, op));
	}

	@Override
	public void addParamsFilter(String key, Object value) {
		params.put(key, value);
	}

	@Override
	public Map<String, Object> getParams() {
		// Works on a copy, so repeated calls do not pile generated keys into params.
		Map<String, Object> map = new HashMap<String, Object>(params);
		StringBuilder where = new StringBuilder();
		int i = 0;
		for (QueryField clause : fieldLogic.getWhereClauses()) {
			// A condition whose column shares a name with a plain parameter overwrites that
			// parameter in the map.
			map.put(clause.getField(), clause.getValue());
			if (where.length() > 0) {
				where.append(' ').append(fieldLogic.getRelation().name()).append(' ');
			}
			where.append(clause.getField()).append(' ').append(clause.getOp().op()).append(' ');
			// IN and NOT IN bind each element on its own: value [3,4] after one earlier condition
			// gives "col in (#{whereValue1},#{whereValue2})". A null or empty value gives
			// "(null)".
			if (clause.getOp() == QueryOP.IN || clause.getOp() == QueryOP.NOTIN) {
				List<String> names = new ArrayList<String>();
				for (Object item : toList(clause.getValue())) {
					String name = "whereValue" + i++;
					map.put(name, item);
					names.add("#{" + name + "}");
				}
				where.append('(').append(names.isEmpty() ? "null" : String.join(",", names)).append(')');
			} else {
				String name = "whereValue" + i++;
				map.put(name, clause.getValue());
				where.append("#{").append(name).append('}');
			}
		}
		// With no conditions, whereSql is left out rather than set to an empty string.
		if (where.length() > 0) {
			map.put("whereSql", where.toString());
		}
		List<String> sorts = new ArrayList<String>();
		for (FieldSort sort : fieldSortList) {
			// Any direction other than DESC, in any case, sorts ascending; field names go into the
			// SQL as written.
			sorts.add(sort.getField() + ("DESC".equalsIgnoreCase(sort.getDirection()) ? " DESC" : " ASC"));
		}
		if (!sorts.isEmpty()) {
			map.put("orderBySql", String.join(",", sorts));
		}
		return map;
	}

	/**
	 * Collections and arrays are flattened in order; any other non-null value becomes a
	 * one-element list.
	 */
	private static List<Object> toList(Object value) {
		List<Object> list = new ArrayList<Object>();
		if (value instanceof Collection) {
			list.addAll((Collection<?>) value);
		} else if (value != null && value.getClass().isArray()) {
			for (int i = 0; i < Array.getLength(value); i++) {
				list.add(Array.get(value, i));
			}
		} else if (value != null) {
			list.add(value);
		}
		return list;
	}

	@Override
	public Page getPage() {
		return page;
	}

	@Override
	public void setPage(Page page) {
		this.page = page;
	}
}

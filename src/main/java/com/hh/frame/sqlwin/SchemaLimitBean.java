/*
 * Holds one schema's restrictions: its operation set, column mask parameters per table, forbidden
 * functions and forbidden views. LimitBean merges these with its global values.
 * LimitBean.addRightSchema copies one entry's collection references into another, so these
 * collections can be shared between beans.
 */
package com.hh.frame.sqlwin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 
 * @Description: schema权限集合对象
 */
public class SchemaLimitBean {

	private String schema;
	/**
	 * Key is the table name. The value maps each column name to its mask parameters.
	 */
	private Map<String, Map<String, Object[]>> schemaMaskTabMap = new HashMap<>();// 掩码表,key为表名,value为列名与掩码参数的映射
	private Set<LimitOperEnum> schemOperLimitSet = new HashSet<>();//操作限制
	private List<String> forbiddenFuns = new ArrayList<String>();// 禁止使用的函数集合
	private List<String> forbiddenViews = new ArrayList<String>();// 禁止查询的视图集合

	/**
	 * A null set keeps the default empty HashSet. A non-null set is stored as-is, not copied.
	 */
	public SchemaLimitBean(String schema, Set<LimitOperEnum> schemOperLimitSet) {
		this.schema = schema;
		if (schemOperLimitSet != null)
			this.schemOperLimitSet = schemOperLimitSet;
	}

	public SchemaLimitBean(String schema) {
		this(schema, null);
	}

	public Set<LimitOperEnum> getSchemOperLimitSet() {
		return schemOperLimitSet;
	}

	public void setSchemOperLimitSet(Set<LimitOperEnum> schemOperLimitSet) {
		this.schemOperLimitSet = schemOperLimitSet;
	}

	public List<String> getForbiddenFuns() {
		return forbiddenFuns;
	}

	public void setForbiddenFuns(List<String> forbiddenFuns) {
		this.forbiddenFuns = forbiddenFuns;
	}

	public List<String> getForbiddenViews() {
		return forbiddenViews;
	}

	public void setForbiddenViews(List<String> forbiddenViews) {
		this.forbiddenViews = forbiddenViews;
	}
	
	public String getSchema() {
		return schema;
	}

	public void setSchema(String schema) {
		this.schema = schema;
	}
	
	public Map<String, Map<String, Object[]>> getSchemaMaskTabMap() {
		return schemaMaskTabMap;
	}

	public void setSchemaMaskTabMap(Map<String, Map<String, Object[]>> schemaMaskTabMap) {
		this.schemaMaskTabMap = schemaMaskTabMap;
	}

	/**
	 * 
	 * 添加表掩码
	 * @param tableName
	 * @param colMaskSet
	 */
	public void addTabMask(String tableName,Map<String, Object[]> colMaskSet){
		// The table name is stored exactly as given. LimitBean.putTabMaskMap upper-cases it, so
		// "emp" added here and "EMP" added there become two keys.
		this.schemaMaskTabMap.put(tableName, colMaskSet);
	}
	
}

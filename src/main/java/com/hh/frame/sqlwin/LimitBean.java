/*
 * Holds the SQL-window restrictions for one user. These are a global operation set, global
 * forbidden functions and views, a mask seed, a cost ceiling, a validity window, and a list of
 * per-schema SchemaLimitBean entries. Lookups merge the global values with the entry whose schema
 * matches case-insensitively, and each merged lookup returns a fresh set. hasPrivi checks a
 * statement type against that merged set for the default schema. The constructor takes the default
 * schema from the first entry, and setDefaultSchema can change it. Getters return the live lists,
 * sets and maps, so a caller who adds to them changes this object.
 */
package com.hh.frame.sqlwin;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

/**
 * 
 * @Description: 限制Bean对象
 */
public class LimitBean {
	
	/**
	 * Order matters here: the constructor takes the default schema from the first entry, and
	 * getRigthsSchemas keeps this order.
	 */
	private List<SchemaLimitBean> schemaList = new ArrayList<SchemaLimitBean>();//schema级权限集合
	private String defaultSchema;//默认schema
	/**
	 * If this set holds NO_LIMIT, getSchemaOperLimitSet ignores all schema sets. If it is empty,
	 * isAllowExport places no restriction on export.
	 */
	private Set<LimitOperEnum> globalOperLimit = new HashSet<LimitOperEnum>();
	
	public LimitBean(SchemaLimitBean... schemas) {
		if (schemas!=null&&schemas.length>0) {
			schemaList.addAll(Arrays.asList(schemas));
			// With no arguments, defaultSchema stays null and hasPrivi sees only the global set.
			defaultSchema = schemaList.get(0).getSchema();
		}
	}

	private int maskSeed = 100;//表字段掩码加密因子

	private long maxCost=-1;//计划成本最大值

	private List<String> forbiddenFuns = new ArrayList<String>();//禁止使用的函数集合

	private List<String> forbiddenViews = new ArrayList<String>();//禁止查询的视图集合

	private Date start, end;//有效时间段
	
	public Set<LimitOperEnum> getGlobalOperLimit() {
		return globalOperLimit;
	}

	public void addGlobalOperLimti(LimitOperEnum l) {
		this.globalOperLimit.add(l);
	}
	
	public void setGlobalOperLimit(Set<LimitOperEnum> globalOperLimit) {
		this.globalOperLimit = globalOperLimit;
	}

	/**
	 * 
	 * 获取schema级权限集合
	 * @return
	 */
	public List<SchemaLimitBean> getSchemaLimitList() {
		return schemaList;
	}
	
	/**
	 * 获取schema列对应掩码
	 */
	public Map<String, Map<String,Map<String,Object[]>>> getSchemaTableColMaskSet() {
		// Keys are upper-cased schema names, and each value is the schema's own map, not a copy.
		// Schemas with a null or empty mask map are left out. If two entries differ only in case,
		// the later one replaces the earlier one.
		Map<String,Map<String,Map<String,Object[]>>> schemaTableColMaskSet = new HashMap<String,Map<String,Map<String,Object[]>>>();
		for(SchemaLimitBean s : this.schemaList){
			if (s.getSchemaMaskTabMap()==null||s.getSchemaMaskTabMap().size()==0) {
				continue;
			}
			schemaTableColMaskSet.put(s.getSchema().toUpperCase(), s.getSchemaMaskTabMap());
		}
		return schemaTableColMaskSet;
	}
	
	/**
	 * Updates every entry that matches case-insensitively and upper-cases the table key. A schema
	 * that is not in the list is ignored without error.
	 */
	public void putTabMaskMap(String schema,String tabName,Map<String,Object[]> colMask){
		for(SchemaLimitBean s : this.schemaList){
			if (s.getSchema().equalsIgnoreCase(schema)) {
				s.getSchemaMaskTabMap().put(tabName.toUpperCase(), colMask);
			}
		}
	}

	/**
	 * 
	 * 获取加密因子
	 * @return
	 */
	public int getMaskSeed() {
		return maskSeed;
	}

	/**
	 * 
	 * 设置加密因子
	 * @param maskSeed
	 */
	public void setMaskSeed(int maskSeed) {
		this.maskSeed = maskSeed;
	}

	/**
	 * 
	 * 获取禁用函数集合
	 * @return
	 */
	public List<String> getForbiddenFuns() {
		return forbiddenFuns;
	}

	/**
	 * 
	 * 设置禁止函数
	 * @param forbiddenFuns
	 */
	public void setForbiddenFuns(List<String> forbiddenFuns) {
		this.forbiddenFuns = forbiddenFuns;
	}

	/**
	 * 
	 * 添加禁用函数
	 * @param forbiddenFun
	 */
	public void addForbiddenFun(String forbiddenFun) {
		this.forbiddenFuns.add(forbiddenFun);
	}

	/**
	 * 
	 * 是否拥有sql运行的操作权限
	 * @param stmtType
	 * @return
	 */
	public boolean hasPrivi(Enum<?> stmtType) {
		// When defaultSchema is blank, only the global set is used.
		Set<LimitOperEnum> set = getSchemaOperLimitSet(this.defaultSchema);
		if(set.contains(LimitOperEnum.NO_LIMIT)){
			return true;
		}
		// The statement type is mapped onto its operation name, as isLimitType does. valueOf
		// throws IllegalArgumentException when that name is not a LimitOperEnum constant.
		return set.contains(LimitOperEnum.valueOf(LimitOperEnum.getLimitOperStr(stmtType)));
	}

	/**
	 * 
	 * 是否做了限制
	 * @return
	 */
	public boolean isOperateLimit() {
		// Any non-empty restriction counts as a limit. A global NO_LIMIT does not cancel schema
		// sets: global {NO_LIMIT} plus a schema with {SELECT} still returns true.
		if (getForbiddenViews().size()!=0) {
			return true;
		}
		if (getForbiddenFuns().size()!=0) {
			return true;
		}
		if(globalOperLimit!=null&&globalOperLimit.size()!=0&&!globalOperLimit.contains(LimitOperEnum.NO_LIMIT)){
			return true;
		}
		for (SchemaLimitBean s : schemaList) {
			if (s.getSchemaMaskTabMap()!=null&&s.getSchemaMaskTabMap().size()!=0) {
				return true;
			}
			if (s.getForbiddenFuns().size()!=0||s.getForbiddenViews().size()!=0) {
				return true;
			}
			if (s.getSchemOperLimitSet().size()!=0) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * 是否允许导出数据
	 * @return
	 */
	public boolean isAllowExport(){
		// A null or empty global set allows export. Otherwise NO_LIMIT or EXPORT must be present,
		// so {SELECT} alone gives false.
		if (this.globalOperLimit!=null&&this.globalOperLimit.size()!=0) {
			if(this.globalOperLimit.contains(LimitOperEnum.NO_LIMIT)||this.globalOperLimit.contains(LimitOperEnum.EXPORT)){
				return true;
			}else{
				return false;
			}
		}
		return true;
		
	}

	/**
	 * 
	 * 获取允许开始时间
	 * @return
	 */
	public Date getStart() {
		return start;
	}

	/**
	 * 
	 * 设置允许开始时间
	 * @param start
	 */
	public void setStart(Date start) {
		this.start = start;
	}

	/**
	 * 
	 * 获取允许操作结束时间
	 * @return
	 */
	public Date getEnd() {
		return end;
	}

	/**
	 * 
	 * 设置允许操作结束时间
	 * @param end
	 */
	public void setEnd(Date end) {
		this.end = end;
	}

	/**
	 * 
	 * 获取禁用视图
	 * @return
	 */
	public List<String> getForbiddenViews() {
		return forbiddenViews;
	}

	/**
	 * 
	 * 设置禁用视图
	 * @param forbiddenViews
	 */
	public void setForbiddenViews(List<String> forbiddenViews) {
		this.forbiddenViews = forbiddenViews;
	}

	/**
	 * 
	 * 添加禁用视图
	 * @param forbiddenView
	 */
	public void addForbiddenView(String forbiddenView) {
		this.forbiddenViews.add(forbiddenView);
	}

	/**
	 * 
	 * 获取最大成本
	 */
	public long getMaxCost() {
		return maxCost;
	}

	/**
	 * 
	 * 设置成本最大值
	 * @param maxCost
	 */
	public void setMaxCost(int maxCost) {
		// The int argument is widened to the long field.
		this.maxCost = maxCost;
	}
	
	/**
	 * 
	 * 获取有权限的schema
	 * @return
	 */
	public LinkedHashSet<String> getRigthsSchemas(){
		// LinkedHashSet keeps list order and drops exact duplicates, but names that differ only in
		// case are both kept.
		LinkedHashSet<String> set = new LinkedHashSet<String>();
		for(SchemaLimitBean s : schemaList){
			set.add(s.getSchema());
		}
		return set;
	}

	
	
	/**
	 * 
	 * 获取默认schema
	 */
	public String getDefaultSchema() {
		return defaultSchema;
	}

	/**
	 * 
	 * 设置默认schema
	 * @param defaultSchema
	 * @throws Exception 
	 */
	public void setDefaultSchema(String defaultSchema) throws Exception {
		// The check ignores case. A missing schema is added with empty restrictions, so hasPrivi
		// then depends only on the global set. The spelling given here is what gets stored.
		if(!isContainsSchema(defaultSchema)){
			SchemaLimitBean s = new SchemaLimitBean(defaultSchema);
			this.addRightSchema(s);
		}
		this.defaultSchema = defaultSchema;
	}
	
	public boolean isContainsSchema(String schema){
		boolean isContains = false;
		for(String s : this.getRigthsSchemas()){
			if(s.equalsIgnoreCase(schema)){
				isContains = true;
				break;
			}
		}
		return isContains;
	}

	/**
	 * 获取某个架构的权限集合，包含公用权限
	 * @param schema
	 * @return
	 */
	public Set<LimitOperEnum> getSchemaOperLimitSet(String schema){
		Set<LimitOperEnum> set = new HashSet<LimitOperEnum>();
		// When NO_LIMIT is present, the result is the single-element set {NO_LIMIT}, and
		// schema-level operations are skipped.
		if (globalOperLimit.contains(LimitOperEnum.NO_LIMIT)) {//是否不限制
			set.add(LimitOperEnum.NO_LIMIT);
			return set;
		}else{
			set.addAll(globalOperLimit);
		}
		if (StringUtils.isNotBlank(schema)) {
			SchemaLimitBean s = this.getSchemaLimitBean(schema);
			 if(s!=null){
			   set.addAll(s.getSchemOperLimitSet());
			 }
		}
		return set;
	}
	
	/**
	 * 获取某个模式禁止查询的视图，包含公用禁止视图
	 * @param schema
	 * @return
	 */
	public Set<String> getSchemaForbidViewsSet(String schema){
		// Starts from a copy, so adding schema views does not change forbiddenViews.
		Set<String> set = new HashSet<String>(this.forbiddenViews);
		if (StringUtils.isNotBlank(schema)) {
			SchemaLimitBean s = this.getSchemaLimitBean(schema);
			 if(s!=null){
			   set.addAll(s.getForbiddenViews());
			 }
		}
		return set;
	}
	
	/**
	 * Returns the first entry whose schema matches case-insensitively, or null if none matches.
	 */
	private SchemaLimitBean getSchemaLimitBean(String schema){
		 SchemaLimitBean s = null;
		 for(SchemaLimitBean sl : this.schemaList){
			 if(sl.getSchema().equalsIgnoreCase(schema)){
				 s=sl;
				 break;
			 }
		 }
		return s;
	}
	
	/**
	 * 获取某个模式禁止运行的函数的集合，包含公用禁止函数
	 * @param schema
	 * @return
	 */
	public Set<String> getSchemaForbidFunsSet(String schema){
		Set<String> set = new HashSet<String>(this.forbiddenFuns);
		if (StringUtils.isNotBlank(schema)) {
			SchemaLimitBean s = this.getSchemaLimitBean(schema);
			 if(s!=null){
			   set.addAll(s.getForbiddenFuns());
			 }
		}
		return set;
	}
	
	/**
	 * 是否允许使用空的模式
	 * @return
	 */
	public boolean isAllowEmptySchema(){
		// True only when defaultSchema holds non-whitespace text; null, empty or blank gives
		// false.
		return !StringUtils.isBlank(this.defaultSchema);
	}

	/**
	 * 
	 * 添加权限架构，已存在则覆盖其限制
	 * @param s
	 */
	public void addRightSchema(SchemaLimitBean s) {
		boolean isExists = false;
		for(SchemaLimitBean sl: schemaList){
			// On a match, the existing entry takes the new bean's collection references, which are
			// shared, not copied. The new bean itself is never stored. The loop does not stop, so
			// every case-insensitive match is overwritten.
			if (s.getSchema().equalsIgnoreCase(sl.getSchema())) {
				sl.setForbiddenFuns(s.getForbiddenFuns());
				sl.setForbiddenViews(s.getForbiddenViews());
				sl.setSchemaMaskTabMap(s.getSchemaMaskTabMap());
				sl.setSchemOperLimitSet(s.getSchemOperLimitSet());
				isExists = true;
			}
		}
		if (!isExists) {
			this.schemaList.add(s);
		}
	}

	/**
	 * 判断是否有字段掩码限制
	 * @return
	 */
	public boolean isMaskLimit() {
		// A null or empty list means no schema can carry masks.
		if (this.schemaList==null||this.schemaList.size()==0) {
			return false;
		}
		for(SchemaLimitBean s : this.schemaList){
			if (s.getSchemaMaskTabMap()!=null&&s.getSchemaMaskTabMap().size()>0) {
				return true;
			}
		}
		return false;
	}

}

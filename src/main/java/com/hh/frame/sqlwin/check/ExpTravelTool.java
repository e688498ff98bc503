package com.hh.frame.sqlwin.check;

import com.hh.frame.parser.base.cmmn.Argument;
import com.hh.frame.parser.base.exp.AbsAggregationExp;
import com.hh.frame.parser.base.exp.AbsBetweenExp;
import com.hh.frame.parser.base.exp.AbsCalExp;
import com.hh.frame.parser.base.exp.AbsCaseExp;
import com.hh.frame.parser.base.exp.AbsCmpExp;
import com.hh.frame.parser.base.exp.AbsExistExp;
import com.hh.frame.parser.base.exp.AbsExp;
import com.hh.frame.parser.base.exp.AbsExtractExp;
import com.hh.frame.parser.base.exp.AbsFunExp;
import com.hh.frame.parser.base.exp.AbsGroupListExp;
import com.hh.frame.parser.base.exp.AbsInExp;
import com.hh.frame.parser.base.exp.AbsIntervalExp;
import com.hh.frame.parser.base.exp.AbsLikeExp;
import com.hh.frame.parser.base.exp.AbsNotExp;
import com.hh.frame.parser.base.exp.AbsNullExp;
import com.hh.frame.parser.base.exp.AbsSelExp;
import com.hh.frame.parser.base.exp.AbsTrimExp;
import com.hh.frame.parser.base.exp.AbsUnaryExp;
import com.hh.frame.parser.base.exp.AbsVarExp;
import com.hh.frame.parser.db_stmt.exp.DbCastExp;
import com.hh.frame.parser.db_stmt.exp.DbFunExp;
import com.hh.frame.parser.db_stmt.exp.DbGroupExp;
import com.hh.frame.parser.db_stmt.exp.DbMysqlGroupConCat;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

/**
 * Walks a parsed SQL expression tree recursively, recording into a TravelResBean the function
 * names it meets and each column reference with its resolved table, its place (colIn) and whether
 * it counts as a direct variable. Aliases registered through addTabAliasMap before the walk map a
 * qualified column's prefix back to its table. Subqueries inside EXISTS, IN, group lists and
 * scalar selects go to a StmtTravelTool built with the same result bean and this tool, so nested
 * statements add to the same result. The two flags turn off collecting functions or columns while
 * the walk still descends.
 */
public class ExpTravelTool {

	private TravelResBean travel;
	/**
	 * With travelFun off, function names are not recorded but their arguments are still walked;
	 * with travelCol off, column references are dropped.
	 */
	private boolean travelFun = true, travelCol = true;
	/**
	 * Keys are table names and values their aliases; insertion order decides which table
	 * getTabName returns first.
	 */
	private LinkedHashMap<String, String> tabAliasMap = new LinkedHashMap<>();

	public ExpTravelTool() {
		travel = new TravelResBean();
	}

	public ExpTravelTool(TravelResBean travel) {
		this.travel = travel;
	}
	
	public ExpTravelTool(TravelResBean travel
			, boolean travelFun, boolean travelCol) {
		this.travel = travel;
		this.travelFun = travelFun;
		this.travelCol = travelCol;
	}

	public TravelResBean getTravel() {
		return travel;
	}

	public void addTabAliasMap(String tabName, String aliasName) {
		// A blank alias never overwrites an existing entry: adding ("emp","e") then ("emp","")
		// keeps "e", while a non-blank alias replaces the old one.
		if (tabAliasMap.containsKey(tabName) && StringUtils.isBlank(aliasName)) {
			return;
		}
		tabAliasMap.put(tabName, aliasName);
	}

	public void travel(List<AbsExp> expList, AbsExp parent, TravelResBean.ColInExpEnum colIn) {
		if (expList == null) {
			return;
		}
		// Each element is walked on its own, with isAlias always false, and an exception is
		// printed so the remaining elements are still walked.
		expList.forEach(x -> {
			try {
				travel(x, parent, colIn, false);
			} catch (Exception e) {
				e.printStackTrace();
			}
		});
	}

	public void travel(List<AbsExp> expList, AbsExp parent) {
		travel(expList, parent, TravelResBean.ColInExpEnum.OTHER);
	}

	public void travel(AbsExp exp, AbsExp parent) throws Exception {
		travel(exp, parent, TravelResBean.ColInExpEnum.OTHER, false);
	}

	/**
	 * The instanceof chain is ordered, so a node matching several types is handled only by the
	 * first matching branch. Function-like nodes pass themselves as parent so addAbsExp can see
	 * the function; most other branches pass null, which makes their columns count as direct
	 * variables.
	 */
	public void travel(AbsExp exp, AbsExp parent, TravelResBean.ColInExpEnum colIn, boolean isAlias) throws Exception {
		if (exp == null) {
			return;
		}
		if (exp instanceof AbsVarExp) {
			if (travelCol) {
				addAbsExp((AbsVarExp) exp, parent, colIn, isAlias);
			}
			return;
		} else if (exp instanceof AbsAggregationExp) {
			AbsAggregationExp funExp = (AbsAggregationExp) exp;
			if (travelFun) {
				travel.addFun(funExp.getName());
			}
			for (Argument argument : funExp.getArguments()) {
				travel(argument.getExp(), exp, colIn, isAlias);
			}
			if (funExp.getOver() != null) {
				// The list overload used here passes isAlias as false for the partition
				// expressions.
				travel(funExp.getOver().getPtExps(), exp, colIn);
				if (funExp.getOver().getWin() != null) {
					travel(funExp.getOver().getWin().getAndExp(), exp, colIn, isAlias);
					travel(funExp.getOver().getWin().getBwtExp(), exp, colIn, isAlias);
					travel(funExp.getOver().getWin().getPrcExp(), exp, colIn, isAlias);
				}
			}
			if (funExp.getWithinGroup() != null && funExp.getWithinGroup().getOrderBy() != null) {
				travel(funExp.getWithinGroup().getOrderBy().getExps(), exp, colIn);
			}
			return;
		} else if (exp instanceof AbsBetweenExp) {
			AbsBetweenExp b = (AbsBetweenExp) exp;
			travel(b.getExp(), null, colIn, isAlias);
			travel(b.getBtwExp(), null, colIn, isAlias);
			travel(b.getAndExp(), null, colIn, isAlias);
		} else if (exp instanceof AbsCalExp) {
			AbsCalExp calExp = (AbsCalExp) exp;
			travel(calExp.getSubExps(), exp, colIn);
			return;
		} else if (exp instanceof AbsCaseExp) {
			AbsCaseExp c = (AbsCaseExp) exp;
			travel(c.getCaseExp(), null, colIn, isAlias);
			travel(c.getWhenExps(), null, colIn);
			travel(c.getThenExps(), null, colIn);
			travel(c.getElseExp(), null, colIn, isAlias);
		} else if (exp instanceof AbsCmpExp) {
			AbsCmpExp cmpExp = (AbsCmpExp) exp;
			travel(cmpExp.getlExp(), null, colIn, isAlias);
			travel(cmpExp.getrExp(), null, colIn, isAlias);
			return;
		} else if (exp instanceof AbsExistExp) {
			AbsExistExp e = (AbsExistExp) exp;
			travel(e.getVarExp(), null, colIn, isAlias);
			if (e.getSel() != null) {
				// A new StmtTravelTool per subquery shares both the result bean and this tool's
				// alias map through the this reference.
				StmtTravelTool tool = new StmtTravelTool(travel, this);
				tool.travel(e.getSel());
			}
		} else if (exp instanceof AbsExtractExp) {
			AbsExtractExp extractExp = (AbsExtractExp) exp;
			travel(extractExp.getExp(), exp, colIn, isAlias);
		} else if (exp instanceof AbsFunExp) {
			AbsFunExp funExp = (AbsFunExp) exp;
			if (travelFun) {
				travel.addFun(funExp.getName());
			}
			for (Argument argument : funExp.getArguments()) {
				travel(argument.getExp(), exp, colIn, isAlias);
			}
		} else if (exp instanceof AbsGroupListExp) {
			AbsGroupListExp g = (AbsGroupListExp) exp;
			travel(g.getSubExps(), exp, colIn);
			if (exp instanceof DbGroupExp) {
				DbGroupExp dg = (DbGroupExp) exp;
				if (dg.getSel() != null) {
					StmtTravelTool tool = new StmtTravelTool(travel, this);
					tool.travel(dg.getSel());
				}
			}
		} else if (exp instanceof AbsInExp) {
			AbsInExp inExp = (AbsInExp) exp;
			travel(inExp.getExp(), null, colIn, isAlias);
			travel(inExp.getGroupListExp(), null, colIn, isAlias);
			if (inExp.getSelStmt() != null) {
				StmtTravelTool tool = new StmtTravelTool(travel, this);
				tool.travel(inExp.getSelStmt());
			}
		} else if (exp instanceof AbsIntervalExp) {
			AbsIntervalExp i = (AbsIntervalExp) exp;
			travel(i.getExp(), null, colIn, isAlias);
		} else if (exp instanceof AbsLikeExp) {
			AbsLikeExp likeExp = (AbsLikeExp) exp;
			travel(likeExp.getExp(), null, colIn, isAlias);
			travel(likeExp.getlExp(), null, colIn, isAlias);
			travel(likeExp.getEscape(), null, colIn, isAlias);
		} else if (exp instanceof AbsNotExp) {
			AbsNotExp n = (AbsNotExp) exp;
			travel(n.getExp(), null, colIn, isAlias);
		} else if (exp instanceof AbsNullExp) {
			AbsNullExp n = (AbsNullExp) exp;
			travel(n.getExp(), null, colIn, isAlias);
		} else if (exp instanceof AbsSelExp) {
			AbsSelExp s = (AbsSelExp) exp;
			travel(s.getCmpExp(), exp, colIn, isAlias);
			if (s.getSel() != null) {
				StmtTravelTool tool = new StmtTravelTool(travel, this);
				tool.travel(s.getSel());
			}
		} else if (exp instanceof AbsTrimExp) {
			AbsTrimExp trimExp = (AbsTrimExp) exp;
			travel(trimExp.getFromExp(), exp, colIn, isAlias);
			travel(trimExp.getTrimExp(), exp, colIn, isAlias);
		} else if (exp instanceof AbsUnaryExp) {
			AbsUnaryExp unaryExp = (AbsUnaryExp) exp;
			travel(unaryExp.getExp(), exp, colIn, isAlias);
		} else if (exp instanceof DbCastExp) {
			DbCastExp c = (DbCastExp) exp;
			travel(c.getSubExp(), null, colIn, isAlias);
		} else if (exp instanceof DbFunExp) {
			DbFunExp funExp = (DbFunExp) exp;
			if (travelFun) {
				travel.addFun(funExp.getName());
			}
			// Only the group expression is walked for this node type.
			if (funExp.getGroupExp() != null) {
				travel(funExp.getGroupExp(), exp, colIn, isAlias);
			}
		} else if (exp instanceof DbMysqlGroupConCat) {
			DbMysqlGroupConCat mg = (DbMysqlGroupConCat) exp;
			if (mg.getOrderby() != null) {
				travel(mg.getOrderby().getExps(), exp, colIn);
			}
			travel(mg.getExp(), exp, colIn, isAlias);
		}
	}

	private void addAbsExp(AbsVarExp vExp, AbsExp parent, TravelResBean.ColInExpEnum colIn, boolean isAlias) throws Exception {
		try {
			// Constants are skipped; if the check throws, the exception is printed and the value
			// is treated as a column.
			if (TravelUtil.isContants(vExp.getValue())) {
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		String tabName = null;
		// The dot test uses > 0, so a value like ".id" counts as unqualified and gets no table.
		if (vExp.getValue().indexOf('.') > 0) {
			// With two or more dots, the table is everything before the last one: "s.emp.id" gives
			// table "s.emp" and column "id".
			if (vExp.getValue().indexOf('.') != vExp.getValue().lastIndexOf(".")) {
				tabName = vExp.getValue().substring(0, vExp.getValue().lastIndexOf("."));
			} else {
				// With one dot, the prefix is taken as a table name when it is a map key,
				// otherwise as an alias looked up by value: with ("emp","e") registered, "e.id"
				// resolves to "emp", and an unknown prefix leaves the table null.
				String alias = StringUtils.substringBefore(vExp.getValue(), ".");
				if (tabAliasMap.containsKey(alias)) {
					tabName = alias;
				} else {
					tabName = getTabName(tabAliasMap, alias);
				}
			}
		}
		// A column counts as a direct variable when it has no parent or its parent is a function
		// TravelUtil.isSystemFun names; any other parent gives false.
		boolean isVarExp = parent == null;
		if (parent instanceof AbsFunExp) {
			// 是否为系统函数
			boolean isSystemFun = TravelUtil.isSystemFun(((AbsFunExp) parent).getName());
			if (isSystemFun) {
				isVarExp = true;
			}
		}
		if (vExp.getValue().indexOf('.') > 0) {
			if (vExp.getValue().indexOf('.') != vExp.getValue().lastIndexOf(".")) {
				travel.addTabCol(tabName, vExp.getValue().substring(vExp.getValue().lastIndexOf(".") + 1), colIn, isVarExp, isAlias);
			} else {
				travel.addTabCol(tabName, StringUtils.substringAfter(vExp.getValue(), "."), colIn, isVarExp, isAlias);
			}
		} else {
			travel.addTabCol(tabName, vExp.getValue(), colIn, isVarExp, isAlias);
		}
	}

	/**
	 * Scans tables in insertion order and returns the first whose alias equals the given one; a
	 * blank alias instead matches the first table registered with a blank alias, and no match
	 * gives null.
	 */
	private String getTabName(Map<String, String> map, String alias) {
		Set<String> set = map.keySet();
		Iterator<String> it = set.iterator();
		while (it.hasNext()) {
			String tableName = it.next();
			if (StringUtils.isBlank(alias)) {
				if (StringUtils.isBlank(map.get(tableName))) {
					return tableName;
				} else {
					continue;
				}
			}
			if (alias.equals(map.get(tableName))) {
				return tableName;
			}
		}
		return null;
	}

}

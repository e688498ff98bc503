/*
 * Enforces data-masking rules on a parsed SELECT and reports which sensitive tables feed its
 * select list. getMaskTab reads the traversal result built for the statement and matches the
 * columns it holds against the mask configuration in the LimitBean. The traversal result lists the
 * referenced objects with their columns, plus a nested result for each WITH alias. When sensitive
 * columns are used in a disallowed way, it throws an Exception whose message names them. WITH
 * subqueries are resolved first by recursion, so an alias can stand for the sensitive tables
 * behind it.
 */
package com.hh.frame.sqlwin.check;

import com.hh.frame.parser.base.sel.AbsSelStmt;
import com.hh.frame.parser.base.sel.DataRef;
import com.hh.frame.parser.base.sel.DataRefEnum;
import com.hh.frame.parser.ora.stmt.OraSelStmt;
import com.hh.frame.sqlwin.LimitBean;
import com.hh.frame.sqlwin.check.TravelResBean.ColInExpEnum;
import com.hh.frame.sqlwin.check.TravelResBean.ColInfo;
import com.hh.frame.sqlwin.util.LimitWinUtil;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

/**
 * select语句校验工具类，执行check之后意味着要么抛出异常，可以有maskTab和select的字段识别出来
 *
 */
public class SelCheckUtil {

    /**
     * Returns null when masking is off, when no traversal result is given, when no referenced
     * column is masked, or when masked columns appear only outside the select list. Otherwise it
     * returns the schema-qualified FROM tables. Every rule violation throws instead of returning.
     */
    public static Set<String> getMaskTab(AbsSelStmt selStmt, LimitBean limit, TravelResBean travel) throws Exception {
        if (limit == null || !limit.isMaskLimit() || !limit.isOperateLimit()) {
            return null;
        }
        if (travel == null) {
            //未找到遍历缓存,不处理
            return null;
        }
        // Maps each upper-cased WITH alias to the sensitive tables its subquery selects from. A
        // value is null when that subquery selects no masked column, and later lookups check for
        // that.
        Map<String, Set<String>> withAsAliasMaskTabMap = new HashMap<>();
        if (selStmt instanceof OraSelStmt && ((OraSelStmt) selStmt).getWithAs() != null) {
            List<AbsSelStmt> selStmtList = ((OraSelStmt) selStmt).getWithAs().getSels();
            List<String> aliasList = ((OraSelStmt) selStmt).getWithAs().getNames();
            for (int i = 0; i < selStmtList.size(); i++) {
                AbsSelStmt sel = selStmtList.get(i);
                // Each subquery is checked with the nested traversal result stored under the same
                // upper-cased alias, so a violation inside a WITH block throws before the outer
                // query is looked at. The lookup relies on getSels and getNames being in the same
                // order.
                Set<String> mts = getMaskTab(sel, limit, travel.getWithAsAliasSet().get(aliasList.get(i).toUpperCase()));
                withAsAliasMaskTabMap.put(aliasList.get(i).toUpperCase(), mts);
            }
        }
        // Keys are object names as written, possibly quoted or schema-qualified. Values are the
        // columns the query touches on each object and where they occur.
        Map<String, List<ColInfo>> tabFieldMap = travel.getObjSubObjMap();
        //maskTab 2 colList
        Map<String, List<ColInfo>> maskTabColListMap = new HashMap<>();
        for (Entry<String, List<ColInfo>> entry : tabFieldMap.entrySet()) {
            String sqlTabFullName = TravelUtil.checkRmQuote(entry.getKey());
            // For a WITH alias whose subquery selected masked columns, the outer columns are
            // matched against each table behind the alias. The same name is then still matched
            // below as an ordinary table.
            if (withAsAliasMaskTabMap.keySet().contains(sqlTabFullName)
                    && withAsAliasMaskTabMap.get(sqlTabFullName) != null) {
                Set<String> withAsMaskTabSet = withAsAliasMaskTabMap.get(sqlTabFullName);
                for (String maskTab : withAsMaskTabSet) {
                    String schema = limit.getDefaultSchema();
                    if (maskTab.indexOf(".") > -1) {
                        schema = TravelUtil.checkRmQuote(StringUtils.substringBefore(maskTab, "."));
                        maskTab = TravelUtil.checkRmQuote(StringUtils.substringAfter(maskTab, "."));
                    }
                    List<ColInfo> colRet = LimitWinUtil.getMaskTabColList(schema, maskTab, entry.getValue(), limit.getSchemaTableColMaskSet());
                    if (colRet == null || colRet.size() == 0) {
                        continue;
                    }
                    // Keys are upper-cased "SCHEMA.TABLE", and a later match for the same key
                    // replaces the earlier list.
                    maskTabColListMap.put((schema + "." + maskTab).toUpperCase(), colRet);
                }
            }
            String schema = limit.getDefaultSchema();
            if (sqlTabFullName.indexOf(".") > -1) {
                schema = TravelUtil.checkRmQuote(StringUtils.substringBefore(sqlTabFullName, "."));
                sqlTabFullName = TravelUtil.checkRmQuote(StringUtils.substringAfter(sqlTabFullName, "."));
            }
            // With no explicit schema and a blank default schema, the object is never treated as
            // sensitive.
            if (StringUtils.isNotBlank(schema)) {
                Map<String, Map<String, Map<String, Object[]>>> schemaTableColMaskSet = limit.getSchemaTableColMaskSet();
                List<ColInfo> colRet = LimitWinUtil.getMaskTabColList(schema, sqlTabFullName, entry.getValue(), schemaTableColMaskSet);
                if (colRet == null || colRet.size() == 0) {
                    continue;
                }
                maskTabColListMap.put((schema + "." + sqlTabFullName).toUpperCase(), colRet);
            }
        }
        if (maskTabColListMap.size() == 0) {
            return null;
        }
        // 不为空，则说明查询中设计到敏感表了
        StringBuffer maskColInfo = new StringBuffer();
        for (Entry<String, List<ColInfo>> entry : maskTabColListMap.entrySet()) {
            List<ColInfo> cList = entry.getValue();
            for (ColInfo c : cList) {
                if (c.getColName().equalsIgnoreCase("*")) {
                    continue;
                }
                // Masked columns may appear only as plain column references: not inside
                // expressions, not in WHERE, and not as aliased select items. A "*" item is
                // skipped by these rules.
                if (!c.isVarExp()) {
                    throw new Exception("表达式禁止涉及敏感字段:" + c.getColName());
                }
                if (c.getIn() == ColInExpEnum.WHERE) {
                    throw new Exception("WHERE条件禁止涉及敏感字段:" + c.getColName());
                }
                if (c.getIn() == ColInExpEnum.SEL_ITEM && c.isHasAlias()) {
                    throw new Exception("查询选项中敏感字段不允许别名:" + c.getColName());
                }
            }
            if (maskColInfo.length() != 0) {
                maskColInfo.append("\n");
            }
            // Duplicate column names are collapsed so each appears once in the message.
            Set<String> set = new HashSet<String>();
            for (ColInfo c : cList) {
                set.add(c.getColName());
            }
            maskColInfo.append("表:" + entry.getKey() + " 敏感字段: " + StringUtils.join(set));
        }
        // Once any masked column is involved, UNION, subqueries in FROM, joins and non-table FROM
        // items are all rejected. Each message lists the masked columns collected above.
        if (selStmt.getUnions().size() > 0) {
            throw new Exception("敏感环境中不支持union,其中敏感字段:" + maskColInfo.toString());
        }
        //  检查from strsels
        Set<String> tabNames = new HashSet<>();
        for (DataRef ref : selStmt.getDs()) {
            if (ref.getType() == DataRefEnum.SEL) {
                throw new Exception("敏感环境中不支持递归查询,其中敏感字段:" + maskColInfo.toString());
            } else if (ref.getType() == DataRefEnum.STR) {
                if (ref.getJoins() != null && ref.getJoins().size() > 0) {
                    throw new Exception("敏感环境中不支持join查询,其中敏感字段:" + maskColInfo.toString());
                }
                String sqlSchemaName = TravelUtil.getSchemaName(ref.getRefObj() + "");
                // A reference that names a WITH alias contributes the sensitive tables behind that
                // alias, or nothing, instead of its own name.
                String tableName = TravelUtil.checkRmQuote(TravelUtil.removeDbLinkFlag(ref.getRefObj() + ""));
                //取得tab名,如果取的是with alias,那么需要再次遍历一次withAsAliasMaskTabMap
                if (withAsAliasMaskTabMap.keySet().contains(tableName.toUpperCase())) {
                    if (withAsAliasMaskTabMap.get(tableName.toUpperCase()) != null) {
                        tabNames.addAll(withAsAliasMaskTabMap.get(tableName.toUpperCase()));
                    }
                    continue;
                }
                // An empty schema means the reference is unqualified, so the upper-cased default
                // schema is prefixed.
                if (sqlSchemaName.equals("")) {
                    tabNames.add(TravelUtil.checkRmQuote(limit.getDefaultSchema().toUpperCase()) + "." + tableName);
                } else {
                    tabNames.add(TravelUtil.checkRmQuote(sqlSchemaName) + "." + TravelUtil.checkRmQuote(TravelUtil.toSimpleName(ref.getRefObj() + "")));
                }
            } else {
                throw new Exception("不支持查询中包含敏感字段:" + maskColInfo.toString());
            }
        }
        // The table set is returned only if at least one masked column sits in the select list;
        // masked columns used only in other positions yield null.
        for (Entry<String, List<ColInfo>> entry : maskTabColListMap.entrySet()) {
            List<ColInfo> cList = entry.getValue();
            for (ColInfo c : cList) {
                if (c.getIn() == ColInExpEnum.SEL_ITEM) {
                    return tabNames;
                }
            }
        }
        //没有查询选项涉及敏感字段,返回null
        return null;
    }
}

/*
 * Looks up per-column rules in a nested map keyed by upper-cased schema name, then table name,
 * then column name, and rebuilds parsed statements from new SQL text. getMaskTab hands SELECT
 * statements to SelCheckUtil to find the schema.table names involved. getMaskRule merges the
 * column rules of those names into one map. getMaskTabColList filters one table's column list
 * against its rules. handlerStmt re-parses SQL for every database type except Oracle and carries
 * the old statement position over to the result.
 */
package com.hh.frame.sqlwin.util;

import com.hh.frame.common.base.DBTypeEnum;
import com.hh.frame.parser.AbsStmt;
import com.hh.frame.parser.PosBean;
import com.hh.frame.parser.base.sel.AbsSelStmt;
import com.hh.frame.parser.db_stmt.em.DbStmtEnum;
import com.hh.frame.parser.db_stmt.stmt.gen.DbStmtParser;
import com.hh.frame.sqlwin.LimitBean;
import com.hh.frame.sqlwin.check.SelCheckUtil;
import com.hh.frame.sqlwin.check.TravelResBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

public class LimitWinUtil {

    // 获取过滤表
    public static List<TravelResBean.ColInfo> getMaskTabColList(String schema, String tabName, List<TravelResBean.ColInfo> colList,
                                                               Map<String, Map<String, Map<String, Object[]>>> schemaTableColMaskSet) {
        // Schema and table keys are looked up upper-cased, so the map must be filled with
        // upper-case keys. A miss at either level returns null, not an empty list.
        Map<String, Map<String, Object[]>> tabMaskMap = schemaTableColMaskSet.get(schema.toUpperCase());
        if (tabMaskMap == null) {
            return null;
        }
        Map<String, Object[]> colMaskMap = tabMaskMap.get(tabName.toUpperCase());
        if (colMaskMap == null) { // 找到该表
            return null;
        }
        List<TravelResBean.ColInfo> colRet = new ArrayList<TravelResBean.ColInfo>();
        // A null or empty column list also yields null, while a list with no matching columns
        // yields an empty list.
        if (colList == null || colList.size() == 0) {
            return null;
        }
        for (TravelResBean.ColInfo c : colList) {
            // A "*" column is always kept, since it can expand to any ruled column. For example,
            // columns [*, ID, NAME] with a rule only for NAME give [*, NAME].
            if (c.getColName().equalsIgnoreCase("*") || colMaskMap.containsKey(c.getColName().toUpperCase()))
            colRet.add(c);
        }
        return colRet;
    }

    // 判断需要过滤的表
    public static Set<String> getMaskTab(AbsStmt stmt, LimitBean limit, TravelResBean travel) throws Exception {
        // Only SELECT statements are inspected; every other statement returns null, so callers
        // must handle null.
        if (stmt instanceof AbsSelStmt) {
            return SelCheckUtil.getMaskTab((AbsSelStmt) stmt, limit, travel);
        }
        return null;
    }

    // 获取过滤规则
    public static Map<String, Object[]> getMaskRule(DBTypeEnum dbType, LimitBean limit,
                                                    Set<String> schemTabNames) {
        Map<String, Object[]> maskRule = new HashMap<String, Object[]>();
        for (String schemTabName : schemTabNames) {
            // Each name is split at its first dot, so "HR.EMP" gives schema "HR" and table "EMP".
            String schemaName = StringUtils.substringBefore(schemTabName, ".");
            String tableName = StringUtils.substringAfter(schemTabName, ".");
            Map<String, Map<String, Object[]>> tabMaskRule = limit.getSchemaTableColMaskSet().get(schemaName.toUpperCase());
            if (tabMaskRule == null || tabMaskRule.size() == 0) {
                continue;
            }
            Set<String> tabSet = tabMaskRule.keySet();
            Iterator<String> tabIt = tabSet.iterator();
            while (tabIt.hasNext()) {
                String tabName = tabIt.next();
                // Table keys are compared case-insensitively here, unlike the upper-cased schema
                // lookup just above.
                if (!tabName.equalsIgnoreCase(tableName)) {
                    continue;
                }
                Map<String, Object[]> colMaskRule = tabMaskRule.get(tabName);
                if (colMaskRule == null || colMaskRule.size() == 0) {
                    continue;
                }
                // Rules are merged by column name only. When two tables share a column name, the
                // rule from the table processed later overwrites the earlier one.
                maskRule.putAll(colMaskRule);
            }
        }
        return maskRule;
    }

    // 重新将sql解析成stmt对象
    public static AbsStmt handlerStmt(AbsStmt stmt, String sql, DBTypeEnum dbtype) throws Exception {
        PosBean oldPosBean = stmt.getPos();
        AbsStmt o = stmt;
        // Oracle statements are returned unchanged. Other types are re-parsed by DbStmtParser with
        // a semicolon appended to the SQL.
        if (dbtype != DBTypeEnum.oracle) {
            try {
                DbStmtParser parser = new DbStmtParser(sql + ";");
                String typeName = stmt.getType().name();
                // The parser entry point is chosen from the old statement's type name. A type not
                // in this chain leaves o as the original stmt.
                if (typeName.equalsIgnoreCase(DbStmtEnum.select.name())) {
                    o = parser.SelectStatement();
                } else if (typeName.equalsIgnoreCase(DbStmtEnum.insert.name())) {
                    o = parser.InsertStatement();
                } else if (typeName.equalsIgnoreCase(DbStmtEnum.update.name())) {
                    o = parser.UpdateStatement();
                } else if (typeName.equalsIgnoreCase(DbStmtEnum.delete.name())) {
                    o = parser.DeleteStatement();
                } else if (typeName.equalsIgnoreCase(DbStmtEnum.truncate.name())) {
                    o = parser.TruncateStatement();
                } else if (typeName.equalsIgnoreCase(DbStmtEnum.drop.name())) {
                    o = parser.DropObjStatement();
                } else if (typeName.equalsIgnoreCase(DbStmtEnum.create_tab.name())
                        || typeName.equalsIgnoreCase("create")) {
                    o = parser.CreateTabStatement();
                } else if (typeName.equalsIgnoreCase(DbStmtEnum.create_index.name())) {
                    o = parser.CreateIndex();
                } else if (typeName.equalsIgnoreCase(DbStmtEnum.alter_tab.name())) {
                    o = parser.alterTabStatement();
                } else if (typeName.equalsIgnoreCase(DbStmtEnum.show.name())) {
                    o = parser.ShowStatement();
                } else if (typeName.equalsIgnoreCase(DbStmtEnum.desc.name())) {
                    o = parser.DescStatement();
                } else if (typeName.equalsIgnoreCase(DbStmtEnum.set.name())) {
                    o = parser.SetStatement();
                }
                // The rebuilt statement keeps the position of the statement it replaces.
                o.setPos(oldPosBean);
            } catch (Exception e) {
                // A parse failure is only printed, and the method then returns whatever o held at
                // that point.
                e.printStackTrace();
            }
        }
        return o;
    }
}

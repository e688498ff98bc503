/*
 * Applies the permission rules of a LimitBean to a parsed statement before it runs. baseCheckStmt
 * enforces only the allowed time window. deepCheckStmt uses the statement's traversal result to
 * reject forbidden functions and objects, unauthorized schemas and disallowed operation types. It
 * then re-traverses any SELECT embedded in SET, CREATE TABLE/VIEW or INSERT and passes it to
 * SelCheckUtil.getMaskTab. Violations surface as exceptions; time and rights failures use
 * WinRunException with "_hh_no_rights".
 */
package com.hh.frame.sqlwin.check;

import com.hh.frame.common.util.DateUtil;
import com.hh.frame.parser.AbsStmt;
import com.hh.frame.parser.base.cmmn.Values;
import com.hh.frame.parser.base.create.AbsCreateTab;
import com.hh.frame.parser.base.create.AbsCreateView;
import com.hh.frame.parser.base.sel.AbsSelStmt;
import com.hh.frame.parser.base.stmt.AbsInsertStmt;
import com.hh.frame.parser.base.stmt.AbsUpdateStmt;
import com.hh.frame.parser.db_stmt.exp.DbGroupExp;
import com.hh.frame.parser.db_stmt.stmt.DbSelStmt;
import com.hh.frame.parser.db_stmt.stmt.DbSetStmt;
import com.hh.frame.sqlwin.LimitBean;
import com.hh.frame.sqlwin.LimitOperEnum;
import com.hh.frame.sqlwin.WinRunException;

import java.util.Iterator;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

public class StmtLimitCheckUtil {
    /**
     * A null limit means no restriction. Both bounds are compared with the current time, so a
     * start still in the future or an end already passed rejects the run.
     */
    public static void baseCheckStmt(LimitBean limit) throws Exception {
        if (limit == null) {
            return;
        }
        if (limit.getStart() != null && limit.getStart().getTime() > System.currentTimeMillis()) {
            throw new WinRunException("_hh_no_rights", "操作在" + DateUtil.dateToStr(limit.getStart(), false) + "之后才能运行");
        }
        if (limit.getEnd() != null && limit.getEnd().getTime() < System.currentTimeMillis()) {
            throw new WinRunException("_hh_no_rights", "操作在" + DateUtil.dateToStr(limit.getEnd(), false) + "之前才能运行");
        }
    }

    /**
     * Unlike baseCheckStmt, this method has no null guard on limit or travel, so callers must
     * supply both.
     */
    public static void deepCheckStmt(LimitBean limit, TravelResBean travel, AbsStmt stmt)
            throws Exception {
        // The operation name is derived from the statement type, and COMMIT or ROLLBACK skip every
        // later check.
        String operType = LimitOperEnum.getLimitOperStr(stmt.getType());
        if (operType.equalsIgnoreCase("COMMIT") || operType.equalsIgnoreCase("ROLLBACK")) {
            return;
        }
        checkForbidden(limit, travel);
        // Each WITH subquery has its own traversal result, so its functions and objects are
        // checked separately.
        if (travel.getWithAsAliasSet().keySet().size() != 0) {
            for (TravelResBean t : travel.getWithAsAliasSet().values()) {
                checkForbidden(limit, t);
            }
        }
        // Operation rights are checked only against the outer traversal result, not the WITH
        // results.
        checkSchemaOper(limit, travel, operType);
        if (stmt instanceof DbSetStmt) {
            DbSetStmt set = (DbSetStmt) stmt;
            if (set.getExp() != null && set.getExp() instanceof DbGroupExp) {
                if (((DbGroupExp) set.getExp()).getSel() != null) {
                    // The embedded SELECT gets a fresh traversal result for getMaskTab. A
                    // non-empty return means masked columns are in its select list and the
                    // statement is rejected; other masking violations throw inside getMaskTab
                    // itself.
                    DbSelStmt selStmt = ((DbGroupExp) set.getExp()).getSel();
                    TravelResBean setSelTravel = new TravelResBean();
                    StmtTravelTool setTool = new StmtTravelTool(setSelTravel);
                    setTool.travel(selStmt);
                    Set<String> setMask = SelCheckUtil.getMaskTab(selStmt, limit, setSelTravel);
                    if (setMask != null && setMask.size() > 0) {
                        throw new Exception("Set语句中的select不能包含敏感数据");
                    }
                }
            }
        }
        // CREATE TABLE ... AS SELECT and CREATE VIEW get the same masking check on their defining
        // query; without such a query nothing is checked.
        if (stmt instanceof AbsCreateTab || stmt instanceof AbsCreateView) {
            AbsSelStmt sel = null;
            if (stmt instanceof AbsCreateTab) {
                AbsCreateTab tab = (AbsCreateTab) stmt;
                if (tab.getAsSel() != null) {
                    sel = tab.getAsSel();
                }
            }
            if (stmt instanceof AbsCreateView) {
                AbsCreateView view = (AbsCreateView) stmt;
                if (view.getSel() != null && view.getSel() instanceof AbsSelStmt) {
                    sel = (AbsSelStmt) view.getSel();
                }
            }
            if (sel != null) {
                TravelResBean setSelTravel = new TravelResBean();
                StmtTravelTool setTool = new StmtTravelTool(setSelTravel);
                setTool.travel(sel);
                Set<String> setMask = SelCheckUtil.getMaskTab(sel, limit, setSelTravel);
                if (setMask != null && setMask.size() > 0) {
                    throw new Exception("create语句中的select不能包含敏感数据");
                }
            }
        }
        if (stmt instanceof AbsUpdateStmt) {
            //待定，修改语句中包含敏感字段，where中,set右侧!,update t1 set name=select name from t2-> update t1 set name=''
        }
        if (stmt instanceof AbsInsertStmt) {
            AbsInsertStmt insert = (AbsInsertStmt) stmt;
            Values values = insert.getValues();
            if (values != null && values.getSel() != null && values.getSel() instanceof AbsSelStmt) {
                TravelResBean setSelTravel = new TravelResBean();
                StmtTravelTool setTool = new StmtTravelTool(setSelTravel);
                setTool.travel(values.getSel());
                // Only INSERT with a source SELECT is checked this way; INSERT ... VALUES without
                // a query passes.
                Set<String> setMask = SelCheckUtil.getMaskTab((AbsSelStmt) values.getSel(), limit, setSelTravel);
                if (setMask != null && setMask.size() > 0) {
                    throw new Exception("insert语句中的select不能包含敏感数据");
                }
            }
        }
    }

    /***
     * 根据stmt获取 得到的tabMap获取相应的schema，然后判断这个schema是不是允许这条语句操作的
     * @param limit
     * @param travel
     * @param operType
     * @throws Exception
     */
    private static void checkSchemaOper(LimitBean limit, TravelResBean travel, String operType) throws Exception {
        // With no referenced objects, only the global operation list applies. NO_LIMIT allows
        // everything; otherwise operType must equal, ignoring case, the name of one listed
        // constant.
        Set<String> objSet = travel.getObjSubObjMap().keySet();
        if (objSet == null || objSet.size() == 0) {
            if (limit.getGlobalOperLimit().contains(LimitOperEnum.NO_LIMIT)) {
                return;
            }
            boolean isContains = false;
            for (LimitOperEnum l : limit.getGlobalOperLimit()) {
                if (l.name().equalsIgnoreCase(operType)) {
                    isContains = true;
                    break;
                }
            }
            if (!isContains) {
                throw new WinRunException("_hh_no_rights", "禁止[" + operType + "]操作");
            }
            return;
        }
        Iterator<String> it = objSet.iterator();
        while (it.hasNext()) {
            String name = it.next();
            String schema = limit.getDefaultSchema();
            // The schema is the text before the first dot. The default schema is used when the
            // name has no dot or starts with one, because the test is indexOf > 0.
            if (name.indexOf(".") > 0) {
                schema = StringUtils.substringBefore(name, ".");
            }
            Set<LimitOperEnum> set = limit.getSchemaOperLimitSet(schema);
            // A schema with no configured operation set, or one containing NO_LIMIT, places no
            // restriction. The first schema lacking the operation aborts the check; for example,
            // object "HR.EMP" with operType "DELETE" and HR allowing only {SELECT} throws for HR.
            if (set == null) {
                continue;
            }
            if (set.contains(LimitOperEnum.NO_LIMIT)) {
                continue;
            }
            boolean isContains = false;
            for (LimitOperEnum l : set) {
                if (l.name().equalsIgnoreCase(operType)) {
                    isContains = true;
                    break;
                }
            }
            if (!isContains) {
                throw new WinRunException("_hh_no_rights", "模式[" + schema + "]禁止[" + operType + "]操作");
            }
        }
    }

    /**
     * Rejects forbidden functions or procedures first. Then, for each object, it rejects a missing
     * schema when empty schemas are disallowed, a schema the limit does not contain, and a
     * forbidden table, view or synonym.
     */
    private static void checkForbidden(LimitBean limit, TravelResBean travel) throws Exception {
        Set<String> funSet = travel.getFunSet();
        if (funSet != null && funSet.size() != 0) {
            Iterator<String> it = funSet.iterator();
            while (it.hasNext()) {
                String name = it.next();
                String schema = limit.getDefaultSchema();
                // "HR.F" splits into schema HR and name F. The name is upper-cased before lookup,
                // so the forbidden sets only match upper-case entries.
                if (name.indexOf(".") > 0) {
                    schema = StringUtils.substringBefore(name, ".");
                    name = StringUtils.substringAfter(name, ".");
                }
                if (limit.getSchemaForbidFunsSet(schema).contains(name.toUpperCase())) {
                    throw new Exception("函数/存储过程[" + name + "]禁用访问");
                }
            }
        }
        Set<String> objSet = travel.getObjSubObjMap().keySet();
        if (objSet == null || objSet.size() == 0) {
            return;
        }
        Iterator<String> it = objSet.iterator();
        while (it.hasNext()) {
            String name = it.next();
            String schema = limit.getDefaultSchema();
            if (name.indexOf(".") > 0) {
                schema = StringUtils.substringBefore(name, ".");
                name = StringUtils.substringAfter(name, ".");
            }
            // A blank schema is tolerated for a name that is one of this traversal's WITH aliases,
            // since it refers to the query's own subquery.
            if (!limit.isAllowEmptySchema() && StringUtils.isBlank(schema)
                    && !travel.getWithAsAliasSet().keySet().contains(name.toUpperCase())) {
                throw new Exception("对象[" + name + "]访问不能忽略模式名");
            }
            // The schema, including one supplied by the default, must be authorized before the
            // forbidden-object list is consulted.
            boolean isContains = limit.isContainsSchema(schema);
            if (!isContains) {
                throw new Exception("禁止访问未授权模式:" + schema);
            }
            if (limit.getSchemaForbidViewsSet(schema).contains(name.toUpperCase())) {
                throw new Exception("表/视图/同义词[" + name + "]禁用访问");
            }
        }
    }
}

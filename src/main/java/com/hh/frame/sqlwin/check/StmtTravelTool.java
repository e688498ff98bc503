/*
 * Walks a parsed SQL statement and records in a TravelResBean the objects it names, such as
 * tables, views, procedures, functions and subquery aliases; expressions are handed to an
 * ExpTravelTool, which by default writes into the same bean. travel branches on the statement
 * type. For a select it first records every FROM source, raising the bean's nesting level around
 * each subquery, and only then walks WHERE, HAVING, GROUP BY, ORDER BY, CONNECT BY and the select
 * list. Each WITH member is walked by its own tool into its own bean, stored under the member's
 * name. travelStrRef follows the join chains that hang off a table reference, and table aliases
 * are registered with the expression tool before the expressions that use them are walked.
 */
package com.hh.frame.sqlwin.check;

import com.hh.frame.parser.AbsStmt;
import com.hh.frame.parser.base.alter.AbsAlter;
import com.hh.frame.parser.base.alter.AbsAlterIndex;
import com.hh.frame.parser.base.alter.AbsAlterTab;
import com.hh.frame.parser.base.alter.AlterSeqence;
import com.hh.frame.parser.base.cmmn.Argument;
import com.hh.frame.parser.base.create.AbsCreate;
import com.hh.frame.parser.base.create.AbsCreateIndex;
import com.hh.frame.parser.base.create.AbsCreateTab;
import com.hh.frame.parser.base.create.AbsCreateView;
import com.hh.frame.parser.base.sel.AbsSelStmt;
import com.hh.frame.parser.base.sel.DataRef;
import com.hh.frame.parser.base.sel.DataRefEnum;
import com.hh.frame.parser.base.sel.Join;
import com.hh.frame.parser.base.sel.SelItem;
import com.hh.frame.parser.base.stmt.AbsBeginStmt;
import com.hh.frame.parser.base.stmt.AbsComment;
import com.hh.frame.parser.base.stmt.AbsDelStmt;
import com.hh.frame.parser.base.stmt.AbsDrop;
import com.hh.frame.parser.base.stmt.AbsGrantStmt;
import com.hh.frame.parser.base.stmt.AbsInsertStmt;
import com.hh.frame.parser.base.stmt.AbsTruncate;
import com.hh.frame.parser.base.stmt.AbsUpdateStmt;
import com.hh.frame.parser.db_stmt.stmt.DbDescStmt;
import com.hh.frame.parser.db_stmt.stmt.DbSetStmt;
import com.hh.frame.parser.db_stmt.stmt.DbShowStmt;
import com.hh.frame.parser.ora.create.CreateFun;
import com.hh.frame.parser.ora.create.CreateProc;
import com.hh.frame.parser.ora.stmt.InsertAllStmt;
import com.hh.frame.parser.ora.stmt.MergeStmt;
import com.hh.frame.parser.ora.stmt.OraCallExpStmt;
import com.hh.frame.parser.ora.stmt.OraCallProcStmt;
import com.hh.frame.parser.ora.stmt.OraSelStmt;
import com.hh.frame.parser.sqlserver.stmt.SqlServerExecStmt;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class StmtTravelTool {

    /**
     * Result bean that every branch writes into; the constructor guarantees it is non-null.
     */
    private TravelResBean travel;
    /**
     * Expression walker; when none is given, the one built here wraps the same bean, so column
     * records land next to the object records.
     */
    private ExpTravelTool expTool;

    public StmtTravelTool() {
        this(null, null);
    }

    public StmtTravelTool(TravelResBean travel) {
        this(travel, null);
    }

    /**
     * Null arguments are replaced by fresh instances; the bean is settled first, so a default
     * expression tool wraps this.travel rather than null.
     */
    public StmtTravelTool(TravelResBean travel, ExpTravelTool expTool) {
        if (travel == null) {
            travel = new TravelResBean();
        }
        this.travel = travel;
        if (expTool == null) {
            expTool = new ExpTravelTool(this.travel);
        }
        this.expTool = expTool;
    }

    public TravelResBean getTravelRes() {
        return travel;
    }

    /**
     * The first matching instanceof branch wins, and AbsSelStmt is tested before all others; a
     * null statement or an unmatched type records nothing, as do begin and grant statements.
     */
    public void travel(AbsStmt stmt) throws Exception {
        if (stmt instanceof AbsSelStmt) {
            // Each WITH member gets a fresh bean and tool, so its objects and levels stay apart
            // from the outer query; names are paired with selects by index, and each member is
            // cast to OraSelStmt.
            if (stmt instanceof OraSelStmt && ((OraSelStmt) stmt).getWithAs() != null) {
                List<AbsSelStmt> selStmtList = ((OraSelStmt) stmt).getWithAs().getSels();
                List<String> aliasList =  ((OraSelStmt) stmt).getWithAs().getNames();
                for (int i = 0; i < selStmtList.size(); i++) {
                    OraSelStmt sel = (OraSelStmt) selStmtList.get(i);
                    TravelResBean withAsTravel = new TravelResBean();
                    StmtTravelTool withAsTool = new StmtTravelTool(withAsTravel);
                    withAsTool.travel(sel);
                    travel.putWithAsAliasSet(aliasList.get(i).toUpperCase(), withAsTravel);
                }
            }
            AbsSelStmt selStmt = (AbsSelStmt) stmt;
            List<AbsStmt> unions = selStmt.getUnions();
            // Union branches are walked by this same tool at the current level, so their tables
            // merge with those of the first branch.
            for (int i = 0; i < unions.size(); i++) {
                if (unions.get(i) instanceof AbsSelStmt) {
                    travel(unions.get(i));
                }
            }
            List<DataRef> refs = selStmt.getDs();
            for (DataRef ref : refs) {
                // A plain table has any db-link suffix cut (EMP@REMOTE becomes EMP), is recorded,
                // and has its alias registered so that a qualified column like E.SAL can be
                // resolved; its joins are then walked.
                if (ref.getType() == DataRefEnum.STR) {
                    String tabName = TravelUtil.removeDbLinkFlag(ref.getRefObj().toString());
                    travel.addObj(tabName);
                    String tabAlias = ref.getAlias();
                    expTool.addTabAliasMap(tabName, tabAlias);
                    travelStrRef(ref);
                }
                // A FROM subquery is recorded at the current level under its alias or a generated
                // name such as HH_0, and its own tables go one level deeper until subLevel
                // restores the counter.
                if (ref.getType() == DataRefEnum.SEL) {
                    AbsSelStmt tmp = (AbsSelStmt) ref.getRefObj();
                    travel.addLevel();
                    if (StringUtils.isNotBlank(ref.getAlias())) {
                        travel.addObj(ref.getAlias());
                    } else {
                        travel.addObj(TravelUtil.genAlias());
                    }
                    travel(tmp);
                    travel.subLevel();
                }
            }
            // Expressions are walked only after every FROM source is recorded, so a column without
            // a table can be attached to all of them; WHERE columns are tagged WHERE.
            expTool.travel(selStmt.getwExp(), null, TravelResBean.ColInExpEnum.WHERE, false);
            expTool.travel(selStmt.gethExp(), null);
            if (selStmt.getGroupExps() != null) {
                expTool.travel(selStmt.getGroupExps(), null);
            }
            if (selStmt.getOrderBy() != null) {
                expTool.travel(selStmt.getOrderBy().getExps(), null);
            }
            if (selStmt instanceof OraSelStmt && ((OraSelStmt) selStmt).getConnBy() != null) {
                expTool.travel(((OraSelStmt) selStmt).getConnBy().getcExp(), null);
                expTool.travel(((OraSelStmt) selStmt).getConnBy().getsExp(), null);
            }
            // The last argument is true only when the select item carries a non-blank alias.
            for (SelItem item : selStmt.getItems()) {
                expTool.travel(item.getExp(), null, TravelResBean.ColInExpEnum.SEL_ITEM, StringUtils.isNotBlank(item.getaName()));
            }
        } else if (stmt instanceof AbsComment) {
            AbsComment c = (AbsComment) stmt;
            // Everything before the last dot is recorded, so EMP.SAL gives EMP, while a name with
            // no dot is recorded whole.
            if (c.getName().indexOf(".") != -1) {
                travel.addObj(c.getName().substring(0, c.getName().lastIndexOf(".")));
            } else {
                travel.addObj(c.getName());
            }
        } else if (stmt instanceof AbsDelStmt) {
            // The DELETE target is recorded without db-link stripping, and a subquery target is
            // walked at the current level, with no addLevel, unlike FROM subqueries.
            AbsDelStmt d = (AbsDelStmt) stmt;
            DataRef dataRef = d.getDataRef();
            if (DataRefEnum.STR == dataRef.getType()) {
                travel.addObj(dataRef.getRefObj().toString());
            } else if (DataRefEnum.SEL == dataRef.getType()) {
                if (StringUtils.isNotBlank(dataRef.getAlias())) {
                    travel.addObj(dataRef.getAlias());
                } else {
                    travel.addObj(TravelUtil.genAlias());
                }
                travel((AbsSelStmt) dataRef.getRefObj());
            }
        } else if (stmt instanceof AbsDrop) {
            AbsDrop d = (AbsDrop) stmt;
            travel.addObj(d.getOjbName());
        } else if (stmt instanceof AbsInsertStmt) {
            // Records the target table, then the value expressions and, for INSERT ... SELECT, the
            // source query.
            AbsInsertStmt i = (AbsInsertStmt) stmt;
            travel.addObj(i.getTabName());
            if (i.getValues() != null) {
                expTool.travel(i.getValues().getValueExp(), null);
                if (i.getValues().getSel() != null) {
                    travel(i.getValues().getSel());
                }
            }
        } else if (stmt instanceof AbsTruncate) {
            AbsTruncate t = (AbsTruncate) stmt;
            travel.addObj(t.getName());
        } else if (stmt instanceof AbsUpdateStmt) {
            // Same handling of the target as DELETE, then the SET value expressions and the WHERE
            // expression.
            AbsUpdateStmt u = (AbsUpdateStmt) stmt;
            DataRef dataRef = u.getDs();
            if (DataRefEnum.STR == dataRef.getType()) {
                travel.addObj(dataRef.getRefObj().toString());
            } else if (DataRefEnum.SEL == dataRef.getType()) {
                if (StringUtils.isNotBlank(dataRef.getAlias())) {
                    travel.addObj(dataRef.getAlias());
                } else {
                    travel.addObj(TravelUtil.genAlias());
                }
                travel((AbsSelStmt) dataRef.getRefObj());
            }
            expTool.travel(u.getvExps(), null);
            expTool.travel(u.getwExp(), null);
        } else if (stmt instanceof AbsCreate) {
            // A non-blank created name is recorded first; an index adds its table too, and
            // table-as-select and view bodies are walked as statements.
            AbsCreate c = (AbsCreate) stmt;
            if (StringUtils.isNotBlank(c.getName())) {
                travel.addObj(c.getName());
            }
            if (stmt instanceof AbsCreateIndex) {
                AbsCreateIndex ci = (AbsCreateIndex) stmt;
                travel.addObj(ci.getTabName());
            }
            if (stmt instanceof AbsCreateTab) {
                AbsCreateTab t = (AbsCreateTab) stmt;
                if (t.getAsSel() != null) {
                    travel(t.getAsSel());
                }
            } else if (stmt instanceof AbsCreateView) {
                AbsCreateView v = (AbsCreateView) stmt;
                if (v.getSel() != null) {
                    travel(v.getSel());
                }
            } else if (stmt instanceof CreateProc) {
                CreateProc pro = (CreateProc) stmt;
                if (pro.getProc() != null && pro.getProc().getDef() != null) {
                    travel.addObj(pro.getProc().getDef().getName());
                }
            } else if (stmt instanceof CreateFun) {
                CreateFun fun = (CreateFun) stmt;
                if (fun.getFun() != null && fun.getFun().getDef() != null) {
                    travel.addObj(fun.getFun().getDef().getName());
                }
            }
        } else if (stmt instanceof AbsAlter) {
            // An index alteration records nothing, a table alteration records the table, and a
            // sequence alteration records the sequence name.
            if (stmt instanceof AbsAlterIndex) {
                // alter index: nothing is recorded
            } else if (stmt instanceof AbsAlterTab) {
                AbsAlterTab t = (AbsAlterTab) stmt;
                travel.addObj(t.getTabName());
            } else if (stmt instanceof AlterSeqence) {
                AlterSeqence s = (AlterSeqence) stmt;
                travel.addObj(s.getName());
            }
        } else if (stmt instanceof MergeStmt) {
            // The insert and update parts go through travel, so a null part is a no-op;
            // travelStrRef walks only the joins of the MERGE target and USING source, not the
            // references themselves.
            MergeStmt m = (MergeStmt) stmt;
            travel(m.getInsert());
            travelStrRef(m.getMergeRef());
            expTool.travel(m.getOnExp(), null);
            travel(m.getUpdate());
            travelStrRef(m.getUsingRef());
        } else if (stmt instanceof OraCallProcStmt) {
            // Records the called name, then walks each argument expression when an argument list
            // exists.
            OraCallProcStmt p = (OraCallProcStmt) stmt;
            travel.addObj(p.getProcName());
            if (p.getArgList() != null) {
                for (Argument a : p.getArgList()) {
                    expTool.travel(a.getExp(), null);
                }
            }
        } else if (stmt instanceof OraCallExpStmt) {
            OraCallExpStmt e = (OraCallExpStmt) stmt;
            travel.addObj(e.getProcName());
            if (e.getArgList() != null) {
                for (Argument a : e.getArgList()) {
                    expTool.travel(a.getExp(), null);
                }
            }
        } else if (stmt instanceof SqlServerExecStmt) {
            SqlServerExecStmt s = (SqlServerExecStmt) stmt;
            travel.addObj(s.getObjName());
        } else if (stmt instanceof InsertAllStmt) {
            // The source select is walked before the INTO targets, and each target contributes its
            // table plus its VALUES and WHEN expressions.
            InsertAllStmt ia = (InsertAllStmt) stmt;
            travel(ia.getSel());
            if (ia.getmIntoList() != null) {
                for (InsertAllStmt.MultiInto m : ia.getmIntoList()) {
                    travel.addObj(m.getTabName());
                    expTool.travel(m.getValueExp(), null);
                    expTool.travel(m.getWhenExp(), null);
                }
            }
        } else if (stmt instanceof DbSetStmt) {
            // SET contributes only its expression and no object.
            DbSetStmt set = (DbSetStmt) stmt;
            expTool.travel(set.getExp(), null);
        } else if (stmt instanceof DbShowStmt) {
            DbShowStmt s = (DbShowStmt) stmt;
            travel.addObj(s.getName());
        } else if (stmt instanceof DbDescStmt) {
            DbDescStmt d = (DbDescStmt) stmt;
            travel.addObj(d.getName());
        } else if (stmt instanceof AbsBeginStmt) {
            // begin blocks are not traversed
        } else if (stmt instanceof AbsGrantStmt) {
            // grant statements are not recorded
        }
    }

    /**
     * For each join, walks the ON expression, then the joined source: a subquery goes one level
     * deeper under its alias or a generated name, and a table is recorded with its alias before
     * its own joins are followed recursively. A null reference or null join list returns at once.
     */
    private void travelStrRef(DataRef ref) throws Exception {
        if (ref != null && ref.getJoins() != null) {
            for (Join join : ref.getJoins()) {
                expTool.travel(join.getOnExp(), null);
                DataRef joinRef = join.getRef();
                if (joinRef.getType() == DataRefEnum.SEL) {
                    travel.addLevel();
                    if (StringUtils.isNotBlank(joinRef.getAlias())) {
                        travel.addObj(joinRef.getAlias());
                    } else {
                        travel.addObj(TravelUtil.genAlias());
                    }
                    travel((AbsSelStmt) joinRef.getRefObj());
                    travel.subLevel();
                }
                if (joinRef.getType() == DataRefEnum.STR) {
                    // A joined table is recorded, then the joins it has of its own are walked.
                    String tabName = TravelUtil.removeDbLinkFlag(joinRef.getRefObj().toString());
                    travel.addObj(tabName);
                    String tabAlias = joinRef.getAlias();
                    expTool.addTabAliasMap(tabName, tabAlias);
                    // The ON expression is walked a second time here, after this table and its
                    // alias have been registered.
                    expTool.travel(join.getOnExp(), null);
                    travelStrRef(joinRef);
                }
            }
        }
    }

}

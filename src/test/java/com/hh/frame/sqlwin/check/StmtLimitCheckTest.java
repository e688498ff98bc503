/*
 * Tests the limit checks through two helpers and then case by case. limit builds a LimitBean whose
 * default schema HR grants the given operations. check takes the first statement of a text through
 * parse, re-parse, walk, base and deep check and mask lookup, and returns a short string. The
 * cases cover rights queries, the time window, schema and operation rights, forbidden functions
 * and views, masked selects alone and inside other statements, and two lower-level cases.
 */
package com.hh.frame.sqlwin.check;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.hh.frame.common.base.DBTypeEnum;
import com.hh.frame.common.util.db.SqlStrUtil;
import com.hh.frame.parser.AbsStmt;
import com.hh.frame.parser.ParserUtil;
import com.hh.frame.parser.ora.em.OraStmtEnum;
import com.hh.frame.sqlwin.LimitBean;
import com.hh.frame.sqlwin.LimitOperEnum;
import com.hh.frame.sqlwin.SchemaLimitBean;
import com.hh.frame.sqlwin.util.LimitWinUtil;

import java.util.Arrays;
import java.util.Date;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.Test;

/**
 * The limit checks as a caller runs them: split the script, re-parse each statement, walk it, check
 * it against the limits, then ask which masked tables it reads and their rules.
 */
public class StmtLimitCheckTest {

	/** Schema HR (the default) with the given operations; column HR.EMP.SAL masked; MD5 and SECRET_V forbidden. */
	static LimitBean limit(LimitOperEnum... opers) {
		// The checks report names in upper case, for example SAL for 'sal' in the SQL.
		SchemaLimitBean hr = new SchemaLimitBean("HR", new HashSet<>(Arrays.asList(opers)));
		Map<String, Object[]> cols = new HashMap<>();
		// SAL's rule is the single value ***; getMaskRule returns a map keyed by column, so check
		// prints [SAL].
		cols.put("SAL", new Object[] {"***"});
		hr.addTabMask("EMP", cols);
		hr.getForbiddenFuns().add("MD5");
		LimitBean limit = new LimitBean(hr);
		limit.addForbiddenView("SECRET_V");
		return limit;
	}

	/** What the first statement of sql gives: "ok", "mask [tables] [rule columns]", or the rejection message. */
	static String check(DBTypeEnum db, LimitBean limit, String sql) throws Exception {
		AbsStmt stmt = ParserUtil.getStmts(db, sql).get(0);
		// The text is cut from the lines by position, trimmed, then trimmed again for the dialect
		// with SqlStrUtil before handlerStmt re-parses it.
		String text = SqlStrUtil.trim(db, ParserUtil.getSql(ParserUtil.toLines(sql), stmt.getPos()).trim());
		// handlerStmt may return a different statement; the walk and every check after it use the
		// returned one.
		stmt = LimitWinUtil.handlerStmt(stmt, text, db);
		StmtTravelTool tool = new StmtTravelTool();
		tool.travel(stmt);
		try {
			// baseCheckStmt receives only the limit, so its outcome cannot depend on the
			// statement; deepCheckStmt also gets the walked objects and columns.
			StmtLimitCheckUtil.baseCheckStmt(limit);
			StmtLimitCheckUtil.deepCheckStmt(limit, tool.getTravelRes(), stmt);
			// A null set means no masked column is read; an exception from any of these calls
			// becomes its message.
			Set<String> tabs = LimitWinUtil.getMaskTab(stmt, limit, tool.getTravelRes());
			if (tabs == null) {
				return "ok";
			}
			return "mask " + tabs + " " + LimitWinUtil.getMaskRule(db, limit, tabs).keySet();
		} catch (Exception e) {
			return e.getMessage();
		}
	}

	@Test
	public void askLimits() {
		LimitBean limit = limit(LimitOperEnum.SELECT, LimitOperEnum.CALL);
		// The schema given to the LimitBean constructor becomes the default.
		assertEquals("HR", limit.getDefaultSchema());
		assertTrue(limit.isOperateLimit() && limit.isMaskLimit());
		assertTrue(limit.hasPrivi(OraStmtEnum.CALL_PROC));
		assertFalse(limit.hasPrivi(OraStmtEnum.INSERT_ALL));
		limit.addGlobalOperLimti(LimitOperEnum.SELECT);
		assertFalse(limit.isAllowExport());
	}

	@Test
	public void timeWindow() throws Exception {
		LimitBean limit = limit(LimitOperEnum.SELECT);
		// An end one minute in the past refuses with a message ending in a run-before clause; a
		// start one minute ahead refuses with a run-after clause.
		limit.setEnd(new Date(System.currentTimeMillis() - 60000));
		assertTrue(check(DBTypeEnum.pgsql, limit, "select name from emp;").endsWith("之前才能运行"));
		limit.setEnd(null);
		limit.setStart(new Date(System.currentTimeMillis() + 60000));
		assertTrue(check(DBTypeEnum.pgsql, limit, "select name from emp;").endsWith("之后才能运行"));
	}

	@Test
	public void deepCheckOfOneStatement() throws Exception {
		LimitBean limit = limit(LimitOperEnum.SELECT);
		assertEquals("ok", check(DBTypeEnum.pgsql, limit, "select e.name, d.dname from emp e join hr.dept d on e.deptno = d.deptno;"));
		// commit passes in mysql even though only SELECT is granted.
		assertEquals("ok", check(DBTypeEnum.mysql, limit, "commit"));
	}

	@Test
	public void maskedSelect() throws Exception {
		LimitBean limit = limit(LimitOperEnum.SELECT);
		assertEquals("mask [HR.EMP] [SAL]", check(DBTypeEnum.pgsql, limit, "select name, sal from emp where deptno = 10;"));
		assertEquals("mask [HR.EMP] [SAL]", check(DBTypeEnum.oracle, limit, "select e.sal from hr.emp e;"));
		// a system aggregate's column counts as a plain column
		assertEquals("mask [HR.EMP] [SAL]", check(DBTypeEnum.oracle, limit, "select avg(sal) from emp;"));
		// With no masked column selected the result is ok, though the WHERE uses deptno on the
		// masked table.
		assertEquals("ok", check(DBTypeEnum.pgsql, limit, "select name from emp where deptno = 10;"));
	}

	@Test
	public void forbiddenFunctionAndView() throws Exception {
		LimitBean limit = limit(LimitOperEnum.SELECT);
		assertEquals("函数/存储过程[MD5]禁用访问", check(DBTypeEnum.pgsql, limit, "select md5(name) from emp"));
		// A forbidden function is found inside a subquery of the WHERE too.
		assertEquals("函数/存储过程[MD5]禁用访问", check(DBTypeEnum.oracle, limit, "select 1 from dual where name in (select md5(x) from t)"));
		assertEquals("表/视图/同义词[SECRET_V]禁用访问", check(DBTypeEnum.mysql, limit, "select * from secret_v"));
		// A forbidden view is found even inside a nested join.
		assertEquals("表/视图/同义词[SECRET_V]禁用访问", check(DBTypeEnum.pgsql, limit,
				"select e.name from emp e join (secret_v s join dept d on s.id = d.id) on e.id = s.id"));
	}

	@Test
	public void schemas() throws Exception {
		assertEquals("禁止访问未授权模式:SYS", check(DBTypeEnum.pgsql, limit(LimitOperEnum.SELECT), "select * from sys.t"));
		LimitBean noDefault = new LimitBean();
		noDefault.addRightSchema(new SchemaLimitBean("HR", EnumSet.of(LimitOperEnum.SELECT)));
		// Without a default schema an unqualified object is refused; qualified with hr it passes.
		assertEquals("对象[EMP]访问不能忽略模式名", check(DBTypeEnum.pgsql, noDefault, "select * from emp"));
		assertEquals("ok", check(DBTypeEnum.pgsql, noDefault, "select * from hr.emp"));
	}

	@Test
	public void operationRights() throws Exception {
		LimitBean limit = limit(LimitOperEnum.SELECT);
		// Operations missing from HR's set are refused with the schema named; SET's message names
		// no schema, and show passes with only SELECT.
		assertEquals("模式[HR]禁止[DELETE]操作", check(DBTypeEnum.pgsql, limit, "delete from emp where id = 1"));
		assertEquals("模式[HR]禁止[CALL]操作", check(DBTypeEnum.oracle, limit, "call hr.raise_sal(10)"));
		assertEquals("禁止[SET]操作", check(DBTypeEnum.mysql, limit, "set @x = 1"));
		assertEquals("ok", check(DBTypeEnum.mysql, limit, "show columns from emp"));
	}

	@Test
	public void maskedSelectInsideOtherStatements() throws Exception {
		LimitBean limit = limit(LimitOperEnum.SELECT, LimitOperEnum.SET, LimitOperEnum.CREATE, LimitOperEnum.INSERT);
		// With SET, CREATE and INSERT granted, a select of SAL inside them is still refused;
		// inserting only name passes.
		assertEquals("Set语句中的select不能包含敏感数据", check(DBTypeEnum.mysql, limit, "set @x = (select sal from emp)"));
		assertEquals("create语句中的select不能包含敏感数据", check(DBTypeEnum.pgsql, limit, "create table t2 as select sal from emp"));
		assertEquals("create语句中的select不能包含敏感数据", check(DBTypeEnum.oracle, limit, "create view v2 as select sal from emp"));
		assertEquals("insert语句中的select不能包含敏感数据", check(DBTypeEnum.pgsql, limit, "insert into t2 select sal from emp"));
		assertEquals("ok", check(DBTypeEnum.pgsql, limit, "insert into t2 select name from emp"));
	}

	@Test
	public void unqualifiedColumnSkipsBlankObject() {
		// The blank object added first is passed over, so a column with no table goes under EMP,
		// upper-cased.
		TravelResBean travel = new TravelResBean();
		travel.addObj("");
		travel.addObj("emp");
		travel.addTabCol(null, "sal", TravelResBean.ColInExpEnum.OTHER, true, false);
		assertEquals("[SAL  OTHER  true  false]", travel.getObjSubObjMap().get("EMP").toString());
	}

	@Test
	public void unparsedStatementIsKept() throws Exception {
		String sql = "select name from emp where";
		List<AbsStmt> stmts = ParserUtil.getStmts(DBTypeEnum.pgsql, sql);
		// For text that does not parse fully, handlerStmt returns the very same statement object,
		// compared by ==.
		assertTrue(stmts.get(0) == LimitWinUtil.handlerStmt(stmts.get(0), sql, DBTypeEnum.pgsql));
	}
}

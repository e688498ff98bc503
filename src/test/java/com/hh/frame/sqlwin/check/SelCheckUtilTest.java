/*
 * Feeds single selects to StmtLimitCheckTest.check, with a limit that allows only SELECT on HR,
 * and compares the returned text. The cases cover masked SAL in WHERE, in expressions, in a window
 * function or with an alias, in joins, unions and subqueries, and inside WITH on Oracle.
 */
package com.hh.frame.sqlwin.check;

import static com.hh.frame.sqlwin.check.StmtLimitCheckTest.check;
import static com.hh.frame.sqlwin.check.StmtLimitCheckTest.limit;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.hh.frame.common.base.DBTypeEnum;
import com.hh.frame.sqlwin.LimitBean;
import com.hh.frame.sqlwin.LimitOperEnum;

import org.junit.Test;

/** The rules a select with masked columns must keep, on the generic dialect and on Oracle. */
public class SelCheckUtilTest {
	private final LimitBean limit = limit(LimitOperEnum.SELECT);

	@Test
	public void maskedColumnOutsidePlainSelectItem() throws Exception {
		assertEquals("WHERE条件禁止涉及敏感字段:SAL", check(DBTypeEnum.pgsql, limit, "select name from emp where sal > 1000"));
		assertEquals("表达式禁止涉及敏感字段:SAL", check(DBTypeEnum.pgsql, limit, "select sal * 12 from emp"));
		assertEquals("表达式禁止涉及敏感字段:SAL", check(DBTypeEnum.oracle, limit, "select nvl(e.sal, 0) from emp e"));
		assertEquals("表达式禁止涉及敏感字段:SAL", check(DBTypeEnum.pgsql, limit, "select sum(sal) over (partition by deptno) from emp"));
		assertEquals("查询选项中敏感字段不允许别名:SAL", check(DBTypeEnum.mysql, limit, "select sal as pay from emp"));
		// a masked column only in ORDER BY passes: nothing masked is selected
		assertEquals("ok", check(DBTypeEnum.pgsql, limit, "select name from emp order by sal"));
	}

	@Test
	public void maskedColumnWithJoinOrUnion() throws Exception {
		// The join is refused because a masked column is selected, and the message names the table
		// as HR.EMP.
		assertTrue(check(DBTypeEnum.pgsql, limit, "select e.sal from emp e join dept d on e.deptno = d.deptno")
				.startsWith("敏感环境中不支持join查询,其中敏感字段:表:HR.EMP"));
		assertTrue(check(DBTypeEnum.oracle, limit, "select sal from emp union select sal from emp_his")
				.startsWith("敏感环境中不支持union"));
		assertTrue(check(DBTypeEnum.oracle, limit, "select x.sal from (select sal from emp) x")
				.startsWith("敏感环境中不支持递归查询"));
	}

	@Test
	public void withAsOnOracle() throws Exception {
		// When the outer select reads sal through the WITH name a, the mask still resolves to
		// HR.EMP; reading only name needs no mask.
		assertEquals("mask [HR.EMP] [SAL]", check(DBTypeEnum.oracle, limit, "with a as (select sal, name from emp) select sal from a"));
		assertEquals("ok", check(DBTypeEnum.oracle, limit, "with a as (select sal, name from emp) select name from a"));
		// A schema other than HR inside the WITH body is refused, though the outer select names
		// only a.
		assertEquals("禁止访问未授权模式:SYS", check(DBTypeEnum.oracle, limit, "with a as (select * from sys.t) select 1 from a"));
	}
}

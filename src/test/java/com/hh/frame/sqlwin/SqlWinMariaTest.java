/*
 * Runs a SqlWin against the mysql dialect in two tests: a procedure created between DELIMITER
 * lines whose call returns two result sets, and transaction state followed by session queries.
 * Each test gets a new window in a temporary folder. After each test the procedure and the table
 * are dropped through the same window before it is closed, so the next test starts without them.
 */
package com.hh.frame.sqlwin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.hh.frame.common.base.DBTypeEnum;
import com.hh.frame.sqlwin.rs.WinRsBean;
import com.hh.frame.sqlwin.util.SqlWinUtil;
import com.hh.frame.test.FrameTestUtil;

import java.sql.Connection;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** A SQL window on this machine's MariaDB (settings: see FrameTestUtil). */
public class SqlWinMariaTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private SqlWin win;

	@Before
	public void open() throws Exception {
		win = new SqlWin(FrameTestUtil.getJdbcBean(DBTypeEnum.mysql), "m1", tmp.getRoot());
	}

	@After
	public void close() throws Exception {
		win.runSql("drop procedure if exists sqlwin_two;\ndrop table if exists sqlwin_m;", SqlWinPgTest.at(1, 1));
		win.close();
	}

	@Test
	public void callAfterDelimiterGivesEveryResultSet() throws Exception {
		List<WinRsBean> rs = win.runSql("drop procedure if exists sqlwin_two;\nDELIMITER $$\n"
				+ "create procedure sqlwin_two() begin select 1 as a; select 'x;' as b; end$$\nDELIMITER ;\n"
				+ "call sqlwin_two();", SqlWinPgTest.at(1, 1)).getRsList();
		// Five results: the drop, both DELIMITER lines, the create and the call; the first
		// DELIMITER line's output is its own text.
		assertEquals(5, rs.size());
		assertEquals(Arrays.asList("DELIMITER $$"), rs.get(1).getOutput());
		List<Object> results = rs.get(4).getMultiRs().getResults();
		assertEquals(Arrays.asList(Arrays.asList("a"), Arrays.asList("1")), results.get(0));
		// Both selects of the body come back in order, so the ';' between them did not end the
		// create, because $$ was the terminator while it was read.
		assertEquals(Arrays.asList(Arrays.asList("b"), Arrays.asList("x;")), results.get(1));
	}

	@Test
	public void seesUncommittedWorkAndSession() throws Exception {
		win.runSql("create table sqlwin_m(id int) engine=innodb;", SqlWinPgTest.at(1, 1));
		win.setAutoCommit(false);
		win.runSql("insert into sqlwin_m values (1);", SqlWinPgTest.at(1, 1));
		assertTrue(win.hasCommit());
		win.commit();
		assertFalse(win.hasCommit());
		Connection conn = win.getConn();
		assertTrue(SqlWinUtil.getSid(conn).matches("\\d+"));
		assertEquals("test", SqlWinUtil.getCurrSchema(conn));
		assertTrue(SqlWinUtil.getSchemaNameList(conn).contains("test"));
	}
}

/*
 * Runs a SqlWin against PostgreSQL and checks, statement by statement, result kinds and positions,
 * column offsets, unparsed runs, transactions, cancel from another thread, logging, session facts
 * and SqlWinUtil.main. Each test opens a new window named w1 in a temporary folder and closes it
 * afterwards. The helper at builds a PosBean whose end equals its start and tells runSql where the
 * script begins in the editor.
 */
package com.hh.frame.sqlwin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.hh.frame.common.base.DBTypeEnum;
import com.hh.frame.common.base.JobStatus;
import com.hh.frame.dbquery.QueryTool;
import com.hh.frame.parser.PosBean;
import com.hh.frame.parser.hh.em.PgStmtEnum;
import com.hh.frame.sqlwin.rs.WinRsBean;
import com.hh.frame.sqlwin.sqllog.SqlLog;
import com.hh.frame.sqlwin.util.SqlWinUtil;
import com.hh.frame.test.FrameTestUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** A SQL window on this machine's PostgreSQL (settings: see FrameTestUtil). */
public class SqlWinPgTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private SqlWin win;

	@Before
	public void open() throws Exception {
		win = new SqlWin(FrameTestUtil.getJdbcBean(DBTypeEnum.pgsql), "w1", tmp.getRoot());
	}

	@After
	public void close() throws Exception {
		win.close();
	}

	static PosBean at(int line, int column) {
		return new PosBean(line, column, line, column);
	}

	private List<WinRsBean> run(String script) throws Exception {
		return win.runSql(script, at(1, 1)).getRsList();
	}

	@Test
	public void runsScriptByKindAndGoesOnAfterError() throws Exception {
		PreferSqlWinBean prefer = new PreferSqlWinBean();
		prefer.setNumPerPage(2);
		prefer.setNullFalg("<null>");
		win.setPrefer(prefer);
		List<WinRsBean> rs = run("create temp table t1(id int, name varchar(9));\n"
				+ "insert into t1 values (1, 'a;'), (2, null), (3, 'c');\n"
				+ "select * from no_such_tab;\n"
				+ "select id, name from t1 order by id;\n"
				+ "do $$ begin raise notice 'rows %', (select count(*) from t1); end $$;\n"
				+ "explain select 1");
		// There is one result per statement, including the one that failed, so a failing statement
		// does not stop the rest of the script.
		assertEquals(6, rs.size());
		assertEquals(3, rs.get(1).getUpdateNum());
		// The end column is that of the terminating ';': 'select * from no_such_tab' fills columns
		// 1 to 25, so it ends at 26.
		assertEquals("3:1-3:26", rs.get(2).getPos().toString());
		assertNotNull(rs.get(2).getErr());
		QueryTool q = rs.get(3).getQueryTool();
		assertNull(rs.get(3).getErr());
		assertEquals(Arrays.asList("id", "name"), q.getColNames());
		// The page holds only numPerPage, here 2, of the three rows, and the null name shows as
		// the configured flag; the ';' inside 'a;' did not split the insert.
		assertEquals(Arrays.asList(Arrays.asList("1", "a;"), Arrays.asList("2", "<null>")), q.getPage());
		assertEquals(Arrays.asList("rows 3"), rs.get(4).getOutput());
		// EXPLAIN is not run; its result carries this fixed note as output.
		assertEquals(Arrays.asList("忽略查询计划或无用语句"), rs.get(5).getOutput());
		assertEquals(JobStatus.DONE, win.getStatus());
	}

	@Test
	public void columnOffsetAppliesToFirstSelectionLineOnly() throws Exception {
		List<WinRsBean> rs = win.runSql("select 1;\nselect 2;", at(10, 5)).getRsList();
		assertEquals("10:5-10:13", rs.get(0).getPos().toString());
		assertEquals("11:1-11:9", rs.get(1).getPos().toString());
	}

	@Test
	public void runsTextUnparsedAfterCancel() throws Exception {
		win.cancel();
		// With true the text comes back as a query page, with false as an update count; without
		// parsing, the text runs as one piece.
		WinRsBean q = win.runSqlNoParse("select 'x;y' as v", at(1, 1), true).getRsList().get(0);
		assertEquals(Arrays.asList(Arrays.asList("x;y")), q.getQueryTool().getPage());
		win.runSqlNoParse("create temp table t2(id int)", at(1, 1), false);
		assertEquals(2, win.runSqlNoParse("insert into t2 values (1), (2)", at(1, 1), false).getRsList().get(0).getUpdateNum());
	}

	@Test
	public void seesUncommittedWorkUntilCommitOrRollback() throws Exception {
		run("create temp table t3(id int);");
		win.setAutoCommit(false);
		assertFalse(win.hasCommit());
		run("insert into t3 values (1);");
		// With autocommit off, hasCommit turns true once a statement has run, and false again
		// after rollback or commit.
		assertTrue(win.hasCommit());
		win.rollback();
		assertFalse(win.hasCommit());
		run("insert into t3 values (2);");
		win.commit();
		assertFalse(win.hasCommit());
		// Only the committed row 2 remains; row 1 was rolled back.
		assertEquals(Arrays.asList(Arrays.asList("2")), run("select id from t3;").get(0).getQueryTool().getPage());
	}

	/**
	 * The other thread cancels after one second, and pg_sleep(30) alone would outlast the
	 * 20-second timeout.
	 */
	@Test(timeout = 20000)
	public void cancelFromAnotherThreadThenClose() throws Exception {
		new Thread(() -> {
			try {
				Thread.sleep(1000);
				win.cancel();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}).start();
		List<WinRsBean> rs = run("select pg_sleep(30);\nselect 1;");
		// The cancelled statement ends the run: the select after it gets no result.
		assertEquals(1, rs.size());
		assertNotNull(rs.get(0).getErr());
		assertEquals(JobStatus.DONE, win.getStatus());
		win.close();
		// close removes the window's folder, named by the window id, and closes its connection.
		assertFalse(new File(tmp.getRoot(), "w1").exists());
		assertTrue(win.getConn().isClosed());
	}

	@Test
	public void logsOneEntryPerStatement() throws Exception {
		List<SqlLog> logs = new ArrayList<>();
		win.setLogHandler(logs::add);
		run("select 1;\nselect * from no_such_tab;");
		assertEquals(2, logs.size());
		assertEquals("select 1", logs.get(0).getSql());
		// The logged text has no ';', and its type is the parser's statement enum.
		assertEquals(PgStmtEnum.SELECT, logs.get(0).getStmtType());
		assertNotNull(logs.get(1).getWinRsBean().getErr());
		// A failed statement is still logged with its error and an end time.
		assertNotNull(logs.get(1).getEnd());
	}

	@Test
	public void readsSessionFacts() throws Exception {
		Connection conn = win.getConn();
		assertTrue(SqlWinUtil.getSid(conn).matches("\\d+"));
		assertEquals("public", SqlWinUtil.getCurrSchema(conn));
		List<String> schemas = SqlWinUtil.getSchemaNameList(conn);
		assertTrue(schemas.contains("public") && !schemas.contains("pg_catalog"));
		assertTrue(SqlWinUtil.showSchemaBox(DBTypeEnum.pgsql) && SqlWinUtil.defultAutoCommit(DBTypeEnum.pgsql));
	}

	@Test
	public void mainPrintsCurrentSchemaOfDmSetting() throws Exception {
		// main reads the sqlwin.dm settings, so pointing them at the PostgreSQL url lets it run
		// here and print the current schema.
		System.setProperty("sqlwin.dm.url", FrameTestUtil.getJdbcBean(DBTypeEnum.pgsql).getUrl());
		System.setProperty("sqlwin.dm.user", "postgres");
		PrintStream out = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buf, true));
		try {
			SqlWinUtil.main(new String[0]);
		} finally {
			// Restoring System.out and clearing the properties in finally keeps them from leaking
			// into later tests.
			System.setOut(out);
			System.clearProperty("sqlwin.dm.url");
			System.clearProperty("sqlwin.dm.user");
		}
		assertEquals("public", buf.toString().trim());
	}
}

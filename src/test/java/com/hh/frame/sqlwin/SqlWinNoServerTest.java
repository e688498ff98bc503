/*
 * Checks three things that need no connection. It checks how SqlWinUtil.getType classifies each
 * statement of a script in six dialects. It checks that PreferSqlWinBean keeps its settings
 * through toString and its JSON constructor. It checks how LimitBean grants rights by statement
 * type.
 */
package com.hh.frame.sqlwin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.hh.frame.common.base.DBTypeEnum;
import com.hh.frame.parser.AbsStmt;
import com.hh.frame.parser.ParserUtil;
import com.hh.frame.parser.db_stmt.em.DbStmtEnum;
import com.hh.frame.parser.ora.em.OraStmtEnum;
import com.hh.frame.sqlwin.util.SqlWinUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;

/** Classification, preferences and rights: what needs no server. */
public class SqlWinNoServerTest {
	/** How the window would run each statement of the script, as SqlWin.runSql finds them. */
	private static List<SqlType> types(DBTypeEnum db, String script) throws Exception {
		List<SqlType> types = new ArrayList<>();
		List<String> lines = ParserUtil.toLines(script);
		// Each statement's text is cut from the script's lines by its parsed position and trimmed
		// before it is classified.
		for (AbsStmt stmt : ParserUtil.getStmts(db, script)) {
			types.add(SqlWinUtil.getType(stmt, ParserUtil.getSql(lines, stmt.getPos()).trim()));
		}
		return types;
	}

	@Test
	public void classifiesStatementsOfEachDialect() throws Exception {
		SqlType Q = SqlType.QUERY, U = SqlType.UPDATE, P = SqlType.PROC, M = SqlType.MULTI_RS, E = SqlType.EXPLAIN;
		// In pgsql a WITH is typed by its final statement: a query for select, an update for
		// insert. A parenthesised union is a query, DO is PROC, the ';' in '-- c;' starts no
		// statement, and the last statement, vacuum, needs no ';' and is an update.
		assertEquals(Arrays.asList(Q, U, Q, P, E, U), types(DBTypeEnum.pgsql, "with a as (select 1), b as (select 2) select * from b;\n"
				+ "WITH a AS (select 1), b AS (select ';') insert into t select * from b;\n(select 1) union (select 2);\n"
				+ "do $x$ begin perform 1; end $x$;\nexplain select 1; -- c;\nvacuum"));
		// In mysql each DELIMITER line has its own type, call returns every result, and desc and
		// show count as queries.
		assertEquals(Arrays.asList(SqlType.MYSQL_DELIMITER, U, SqlType.MYSQL_DELIMITER, M, Q, Q, E),
				types(DBTypeEnum.mysql, "DELIMITER //\ncreate procedure p() begin select 1; end//\nDELIMITER ;\n"
						+ "call p();\ndesc t;\nshow tables;\nexplain select 1"));
		// In oracle a block ended by / and a call are both PROC, while insert all is an update.
		assertEquals(Arrays.asList(Q, P, P, U, Q, E), types(DBTypeEnum.oracle, "select 1 from dual;\nbegin\n  null;\nend;\n/\n"
				+ "call p(1);\ninsert all into t values (1) select 1 from dual;\nwith a as (select 1 from dual) select * from a;\n"
				+ "explain plan for select 1 from dual;"));
		// GO separates sqlserver batches, and exec runs as MULTI_RS.
		assertEquals(Arrays.asList(Q, E, M), types(DBTypeEnum.sqlserver, "select 1\nGO\nexec p 1"));
		assertEquals(Arrays.asList(Q, P), types(DBTypeEnum.db2, "with a as (select 1 from sysibm.sysdummy1) select * from a;\ncall p()"));
		assertEquals(Arrays.asList(Q, Q, Q, U), types(DBTypeEnum.kingbase, "select 1;\nshow search_path;\ndesc t;\nupdate t set a = 1"));
	}

	@Test
	public void preferencesRoundTripAsJson() {
		PreferSqlWinBean p = new PreferSqlWinBean("{\"null_flag\":\"(null)\",\"win_height\":200,\"num_per_page\":50}");
		// A key absent from the JSON, num_per_file here, takes its default of 1000000.
		assertEquals(1000000, p.getNumPerFile());
		p.setNumPerPage(20);
		PreferSqlWinBean back = new PreferSqlWinBean(p.toString());
		assertEquals(20, back.getNumPerPage());
		assertEquals("(null)", back.getNullFalg());
		assertEquals(200, back.getWinHeight());
	}

	@Test
	public void rightsOfStatementTypesFollowTheirOperation() throws Exception {
		LimitBean limit = new LimitBean(new SchemaLimitBean("hr", new HashSet<>(Arrays.asList(LimitOperEnum.CALL))));
		limit.addGlobalOperLimti(LimitOperEnum.SELECT);
		// Only CALL on hr and global SELECT are granted: calls and show pass, and create_tab is
		// refused until NO_LIMIT is added.
		assertTrue(limit.hasPrivi(OraStmtEnum.CALL_PROC));
		assertTrue(limit.hasPrivi(DbStmtEnum.show));
		assertFalse(limit.hasPrivi(DbStmtEnum.create_tab));
		limit.addGlobalOperLimti(LimitOperEnum.NO_LIMIT);
		assertTrue(limit.hasPrivi(DbStmtEnum.create_tab));
	}
}

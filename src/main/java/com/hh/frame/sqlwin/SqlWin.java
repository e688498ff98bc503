/*
 * Runs SQL text from an editor window against one JDBC connection, splitting it into statements
 * with the parser, executing each by its classified kind, and collecting results, errors and
 * timings into a WinRs keyed by each statement's editor position. The constructor opens the
 * connection, reads the database version and type, and creates a work directory under which each
 * query gets a numbered subdirectory. runSql and runSqlNoParse reset the cancel flag and mark the
 * status RUNNING, then DONE in a finally block. cancel stops whichever statement, procedure run or
 * query is current, under the same lock that process takes when clearing them.
 */
package com.hh.frame.sqlwin;

import com.hh.frame.common.base.DBTypeEnum;
import com.hh.frame.common.base.JdbcBean;
import com.hh.frame.common.base.JobStatus;
import com.hh.frame.common.util.DriverUtil;
import com.hh.frame.common.util.db.ConnUtil;
import com.hh.frame.common.util.db.SqlStrUtil;
import com.hh.frame.dbobj2.version.VersionBean;
import com.hh.frame.dbobj2.version.VersionUtil;
import com.hh.frame.dbquery.QueryTool;
import com.hh.frame.parser.AbsStmt;
import com.hh.frame.parser.ParserUtil;
import com.hh.frame.parser.PosBean;
import com.hh.frame.sqlwin.rs.MultiRsBean;
import com.hh.frame.sqlwin.rs.WinRs;
import com.hh.frame.sqlwin.sqllog.SqlLog;
import com.hh.frame.sqlwin.sqllog.SqlLogHandler;
import com.hh.frame.sqlwin.util.SqlWinUtil;
import com.hh.frame.sqlwin.util.WinRsUtil;

import java.io.File;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.StringUtils;

public class SqlWin {
	protected String id;
	protected Connection conn;
	protected JdbcBean jdbc;
	protected File workDir;
	protected long beginMills;
	protected WinRs rs = null;
	/**
	 * Checked only between statements in runSql, so a cancel stops the remaining statements while
	 * the current one is stopped through its own cancel call; each run resets it to false.
	 */
	protected boolean cancle = false;
	protected DBTypeEnum dbtype = null;
	protected SqlLogHandler logHandler = null;
	protected VersionBean version;

	/**
	 * Names the per-query subdirectories 0, 1, 2 and so on; it is never reset for the life of the
	 * window.
	 */
	private int queryId = 0;
	protected QueryTool curquery;
	protected ProcRunTool curProcRun;
	protected Statement curStmt;
	protected Lock lock = new ReentrantLock();
	private JobStatus jobStatus = JobStatus.PREPARE;

	/**
	 * Changed by a MYSQL_DELIMITER statement and kept across runs; when it is not ";", it is
	 * stripped from the end of each later statement before execution.
	 */
	protected String delimiter = ";";
	private PreferSqlWinBean prefer = new PreferSqlWinBean();

	public SqlWin(JdbcBean jdbc, String id, File baseDir) throws Exception {
		this.id = id;
		this.jdbc = jdbc;
		// The connection must exist before the version lookup, which reads it.
		conn = ConnUtil.getConn(jdbc);
		version = VersionUtil.getDbVersion(conn);
		dbtype = DriverUtil.getDbType(jdbc);
		workDir = new File(baseDir, id);
		if (workDir.exists() == false) {
			FileUtils.forceMkdir(workDir);
		}
	}

	public void setPrefer(PreferSqlWinBean prefer) {
		this.prefer = prefer;
	}
	
	public PreferSqlWinBean getPrefer() {
		return prefer;
	}

	public JdbcBean getJdbc() {
		return jdbc;
	}

	public WinRs getRs() {
		return rs;
	}

	public SqlLogHandler getLogHandler() {
		return logHandler;
	}

	public void setLogHandler(SqlLogHandler logHandler) {
		this.logHandler = logHandler;
	}

	public JobStatus getStatus() {
		return jobStatus;
	}

	public WinRs runSql(String sqlTxt, PosBean pos) throws Exception {
		try {
			this.cancle = false;
			jobStatus = JobStatus.RUNNING;
			if (StringUtils.endsWith(sqlTxt.trim(), ";") == false) {
				sqlTxt = sqlTxt + "\n" + ";";
				pos.setEndColumn(1);
				pos.setEndLine(pos.getEndLine() + 1);
			}
			rs = new WinRs(id);
			DBTypeEnum dbTypeEnum = this.dbtype;
			// For this type the parser dialect comes from the connection's current mode instead of
			// the configured type.
			if (this.dbtype == DBTypeEnum.oceanbase) {
				dbTypeEnum = DriverUtil.getOceanBaseMode(conn);
			}
			List<AbsStmt> stmts = ParserUtil.getStmts(dbTypeEnum, sqlTxt);
			int relativeCol = pos.getBeginColumn() - 1;
			int relativeLine = pos.getBeginLine() - 1;
			List<String> sqlLines = ParserUtil.toLines(sqlTxt);
			for (AbsStmt stmt : stmts) {
				if (cancle) {
					break;
				}
				String sql = ParserUtil.getSql(sqlLines, stmt.getPos()).trim();
				PosBean stmtPosBean = stmt.getPos();
				if (delimiter.equals(";") == false) {
					sql = StringUtils.removeEnd(sql.trim(), delimiter);
				}
				sql = SqlStrUtil.trim(dbTypeEnum, sql);
				// processStmt catches every exception, so a failing statement is recorded in rs
				// and later statements still run.
				processStmt(toAbsPos(stmtPosBean, relativeLine, relativeCol), stmt, sql);
			}
			return rs;
		} finally {
			jobStatus = JobStatus.DONE;
		}
	}

	/**
	 * Runs the whole text as one statement. sqlType true means QUERY, false means UPDATE, and null
	 * fails on unboxing.
	 */
	public WinRs runSqlNoParse(String sqlTxt, PosBean pos, Boolean sqlType) throws Exception {
		try {
			this.cancle = false;
			jobStatus = JobStatus.RUNNING;
			// Here the ";" is appended on the same line, so only the end column grows by one.
			if (StringUtils.endsWith(sqlTxt.trim(), ";") == false) {
				sqlTxt = sqlTxt + ";";
				pos.setEndColumn(pos.getEndColumn() + 1);
			}
			rs = new WinRs(id);
			if (cancle == false) {
				// Uses the configured type directly, without the oceanbase mode lookup that runSql
				// does.
				String sql = SqlStrUtil.trim(dbtype, sqlTxt);
				SqlType t = sqlType ? SqlType.QUERY : SqlType.UPDATE;
				SqlLog log = process(pos, t, t, sql);
				if (log != null) {
					log.setStmtType(t);
				}
			}
			return rs;
		} finally {
			jobStatus = JobStatus.DONE;
		}
	}

	public Connection getConn() {
		return conn;
	}

	public void setConn(Connection co) {
		this.conn = co;
	}

	public DBTypeEnum getDbtype() {
		return dbtype;
	}

	public void commit() throws SQLException {
		// Both commit and rollback do nothing while auto-commit is on.
		if (conn.getAutoCommit() == false) {
			conn.commit();
		}
	}

	public void rollback() throws SQLException {
		if (conn.getAutoCommit() == false) {
			conn.rollback();
		}
	}

	public boolean getAutoCommit() throws SQLException {
		return conn.getAutoCommit();
	}

	public void setAutoCommit(Boolean autoCommit) throws SQLException {
		conn.setAutoCommit(autoCommit);
	}

	public String getId() {
		return id;
	}

	/**
	 * Cancels first, so no running statement still uses the work directory or connection when they
	 * go away. They go away even when the cancel fails.
	 */
	public void close() throws SQLException {
		try {
			cancel();
		} finally {
			FileUtils.deleteQuietly(workDir);
			ConnUtil.close(conn);
		}
	}

	public boolean hasCommit() throws SQLException {
		return SqlWinUtil.hasCommit(conn, version);
	}

	public void cancel() throws SQLException {
		try {
			// Holding the lock keeps process from closing and nulling these fields between the
			// null check and the cancel call.
			lock.lock();
			if (curStmt != null) {
				curStmt.cancel();
			}
			if (curProcRun != null) {
				curProcRun.cancel();
			}
			if (curquery != null) {
				curquery.cancel();
			}
			cancle = true;
		} finally {
			lock.unlock();
		}
	}

	protected void processStmt(PosBean absPos, AbsStmt stmt, String sql) {
		try {
			// The parser's statement type is what gets logged, while SqlWinUtil.getType decides
			// which execution branch runs.
			SqlLog log = process(absPos, stmt.getType(), SqlWinUtil.getType(stmt, sql), sql);
			if (log != null) {
				log.setStmtType(stmt.getType());
			}
		} catch (Exception e) {
			rs.setErr(absPos, e);
		}
	}

	protected SqlLog process(PosBean absPos, Enum<?> stmtType, SqlType sqlType, String sql)
	{
		SqlLog log = null;
		beginMills = System.currentTimeMillis();
		if (logHandler != null) {
			log = new SqlLog();
			log.setSql(sql);
		}
		try {
			if (logHandler != null) {
				log.setBegin();
			}
			if (sqlType == SqlType.QUERY) {
				// Each query gets a fresh directory from getSqlQueryDir, with page size and null
				// display taken from the preferences.
				curquery = new QueryTool(conn, sql, getSqlQueryDir(), prefer.getNumPerPage(), prefer.getNullFalg());
				curquery.first();
				rs.setQueryTool(absPos, curquery);
			} else if (sqlType == SqlType.PROC) {
				curProcRun = new ProcRunTool(conn, sql);
				List<String> output = curProcRun.procRun();
				rs.setOutput(absPos, output);
			} else if (sqlType == SqlType.MULTI_RS) {
				curStmt = conn.createStatement();
				MultiRsBean multiRsBean = WinRsUtil.getMultiRs(curStmt, sql);
				rs.putMultiRs(absPos, multiRsBean);
			} else if (sqlType == SqlType.EXPLAIN) {
				List<String> output = new ArrayList<>();
				output.add("忽略查询计划或无用语句");
				rs.setOutput(absPos, output);
			} else if (sqlType == SqlType.MYSQL_DELIMITER) {
				List<String> output = new ArrayList<>();
				// Drops the first nine characters, the length of the DELIMITER keyword: "DELIMITER
				// $$" sets the delimiter to "$$".
				delimiter = sql.substring(9).trim();
				output.add(sql);
				rs.setOutput(absPos, output);
			} else {
				// Every other kind runs as an update and reports its affected row count.
				curStmt = conn.createStatement();
				int updateNum = curStmt.executeUpdate(sql);
				rs.setUpdateNum(absPos, updateNum, sqlType);
			}
		} catch (Exception e) {
			// Errors are stored at the statement's position instead of thrown, so process normally
			// returns to its caller.
			rs.setErr(absPos, e);
		} finally {
			try {
				// Cleared under the lock so a later cancel never acts on a finished statement.
				lock.lock();
				if (curStmt != null) {
					try {
						curStmt.close();
					} catch (SQLException e1) {
						e1.printStackTrace();
					}
					curStmt = null;
				}
				curquery = null;
				curProcRun = null;
			} finally {
				lock.unlock();
			}
			// Measured after cleanup, so the recorded time includes closing the statement.
			rs.setRunMills(absPos, System.currentTimeMillis() - beginMills);
			if (logHandler != null) {
				log.setWinRsBean(rs.getRsBean(absPos));
				log.setStmtType(stmtType);
				log.setEnd();
				logHandler.addSql(log);
			}
		}
		return log;
	}

	public File getSqlQueryDir() {
		// mkdir's result is ignored; an existing directory with that number is reused as is.
		File f = new File(workDir, queryId + "");
		queryId++;
		f.mkdir();
		return f;
	}

	/**
	 * Shifts a statement position by the selection offset. Only the selection's first line starts
	 * mid-line in the editor, so the column offset applies to text on that line alone. Example:
	 * offset 4, one-line statement on line 1 at columns 1 to 10 gives columns 5 to 14.
	 */
	private PosBean toAbsPos(PosBean pos, int relativeLine, int relativeCol) {
		PosBean absPos = new PosBean();
		absPos.setBeginLine(pos.getBeginLine() + relativeLine);
		absPos.setEndLine(pos.getEndLine() + relativeLine);
		absPos.setBeginColumn(pos.getBeginColumn() + (pos.getBeginLine() == 1 ? relativeCol : 0));
		// the end stands on the selection's first line
		if (pos.getEndLine() == 1) {
			absPos.setEndColumn(pos.getEndColumn() + relativeCol);
		} else {
			absPos.setEndColumn(pos.getEndColumn());
		}
		return absPos;
	}

}

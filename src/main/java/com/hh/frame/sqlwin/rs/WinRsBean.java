package com.hh.frame.sqlwin.rs;

import com.hh.frame.dbquery.QueryTool;
import com.hh.frame.parser.PosBean;
import com.hh.frame.sqlwin.SqlType;

import java.util.List;

/**
 * The result of one statement at its editor position: a query, output lines, several results or
 * an update count, or the error it failed with, and how long it ran.
 */
public class WinRsBean {
	private PosBean pos;
	private SqlType sqlType;
	private QueryTool queryTool;
	private List<String> output;
	private MultiRsBean multiRs;
	private int updateNum;
	private Exception err;
	private long runMills;

	public WinRsBean(PosBean pos) {
		this.pos = pos;
	}

	public PosBean getPos() {
		return pos;
	}

	public SqlType getSqlType() {
		return sqlType;
	}

	public QueryTool getQueryTool() {
		return queryTool;
	}

	public List<String> getOutput() {
		return output;
	}

	public MultiRsBean getMultiRs() {
		return multiRs;
	}

	public int getUpdateNum() {
		return updateNum;
	}

	public Exception getErr() {
		return err;
	}

	public long getRunMills() {
		return runMills;
	}

	void setQueryTool(QueryTool queryTool) {
		this.sqlType = SqlType.QUERY;
		this.queryTool = queryTool;
	}

	void setOutput(List<String> output) {
		this.output = output;
	}

	void setMultiRs(MultiRsBean multiRs) {
		this.sqlType = SqlType.MULTI_RS;
		this.multiRs = multiRs;
	}

	void setUpdateNum(int updateNum, SqlType sqlType) {
		this.updateNum = updateNum;
		this.sqlType = sqlType;
	}

	void setErr(Exception err) {
		this.err = err;
	}

	void setRunMills(long runMills) {
		this.runMills = runMills;
	}
}

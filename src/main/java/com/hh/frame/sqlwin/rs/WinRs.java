package com.hh.frame.sqlwin.rs;

import com.hh.frame.dbquery.QueryTool;
import com.hh.frame.parser.PosBean;
import com.hh.frame.sqlwin.SqlType;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/**
 * The results of one run of a window, one WinRsBean per statement in the order they ran. A
 * statement is known by the PosBean the window gave it.
 */
public class WinRs {
	private String id;
	private Map<PosBean, WinRsBean> beans = new IdentityHashMap<>();
	private List<WinRsBean> list = new ArrayList<>();

	public WinRs(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}

	/** Every statement's result, in the order they ran. */
	public List<WinRsBean> getRsList() {
		return list;
	}

	public WinRsBean getRsBean(PosBean pos) {
		WinRsBean bean = beans.get(pos);
		if (bean == null) {
			bean = new WinRsBean(pos);
			beans.put(pos, bean);
			list.add(bean);
		}
		return bean;
	}

	public void setErr(PosBean pos, Exception e) {
		getRsBean(pos).setErr(e);
	}

	public void setQueryTool(PosBean pos, QueryTool queryTool) {
		getRsBean(pos).setQueryTool(queryTool);
	}

	/** Output lines of a block, a skipped plan or a DELIMITER statement. */
	public void setOutput(PosBean pos, List<String> output) {
		getRsBean(pos).setOutput(output);
	}

	public void putMultiRs(PosBean pos, MultiRsBean multiRs) {
		getRsBean(pos).setMultiRs(multiRs);
	}

	public void setUpdateNum(PosBean pos, int updateNum, SqlType sqlType) {
		getRsBean(pos).setUpdateNum(updateNum, sqlType);
	}

	public void setRunMills(PosBean pos, long runMills) {
		getRsBean(pos).setRunMills(runMills);
	}
}

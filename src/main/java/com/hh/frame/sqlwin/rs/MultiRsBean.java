package com.hh.frame.sqlwin.rs;

import java.util.ArrayList;
import java.util.List;

/**
 * Everything one statement returned, in order: a result set as its rows of text (row 0 holds the
 * column labels), an update count as an Integer.
 */
public class MultiRsBean {
	private List<Object> results = new ArrayList<>();

	public void addRs(List<List<String>> rows) {
		results.add(rows);
	}

	public void addUpdateNum(int updateNum) {
		results.add(updateNum);
	}

	public List<Object> getResults() {
		return results;
	}
}

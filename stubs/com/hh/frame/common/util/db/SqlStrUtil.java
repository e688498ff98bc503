// Stand-in for the framework's common library (not served by any registry): statement text for JDBC.
package com.hh.frame.common.util.db;

import com.hh.frame.common.base.DBTypeEnum;

import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;

public class SqlStrUtil {
	private static final Pattern BLOCK_END = Pattern.compile("(?is).*\\bEND(\\s+\\w+)?\\s*;");
	private static final Pattern BLOCK_START = Pattern.compile(
			"(?is)(BEGIN|DECLARE|CREATE\\s+(OR\\s+REPLACE\\s+)?(PROCEDURE|FUNCTION|PACKAGE|TRIGGER))\\b.*");

	/**
	 * The statement ready for JDBC: trimmed, without its trailing terminator. On oracle, dm and db2 a
	 * PL/SQL block keeps its "END;"; "DELIMITER x" stays whole.
	 */
	public static String trim(DBTypeEnum dbType, String sql) {
		sql = sql.trim();
		if (StringUtils.startsWithIgnoreCase(sql, "DELIMITER")) {
			return sql;
		}
		boolean plsql = dbType == DBTypeEnum.oracle || dbType == DBTypeEnum.dm || dbType == DBTypeEnum.db2;
		if (plsql && BLOCK_START.matcher(sql).matches() && BLOCK_END.matcher(sql).matches()) {
			return sql;
		}
		while (sql.endsWith(";")) {
			sql = sql.substring(0, sql.length() - 1).trim();
		}
		return sql;
	}
}

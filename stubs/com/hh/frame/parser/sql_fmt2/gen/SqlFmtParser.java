// Stand-in for the framework's SQL formatter (not served by any registry): splits SQL text into codes.
package com.hh.frame.parser.sql_fmt2.gen;

import com.hh.frame.parser.sql_fmt2.base.AbsSqlCode;
import com.hh.frame.parser.sql_fmt2.base.AbsValueCode;
import com.hh.frame.parser.sql_fmt2.base.CodeType;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads SQL text as codes: words, strings, single characters and bracketed bodies, leaving out
 * comments and white space. With mysql, # starts a comment, ` quotes a name and \ escapes in
 * strings; otherwise $tag$ ... $tag$ is a string.
 */
public class SqlFmtParser {
	private static final Pattern DOLLAR = Pattern.compile("\\$(\\w*)\\$");
	private String sql;
	private boolean mysql;

	public SqlFmtParser(String sql) {
		this(sql, false);
	}

	public SqlFmtParser(String sql, boolean mysql) {
		this.sql = sql;
		this.mysql = mysql;
	}

	public List<AbsSqlCode> allCodeList() {
		List<AbsSqlCode> list = new ArrayList<>();
		int i = 0;
		while (i < sql.length()) {
			char c = sql.charAt(i);
			int end = skipQuoted(sql, i, mysql);
			if (end > i) {
				if (c == '\'' || c == '$') {
					list.add(new AbsValueCode(CodeType.STRING, sql.substring(i, end)));
				} else if (c == '"' || c == '`') {
					list.add(new AbsValueCode(CodeType.WORD, sql.substring(i, end)));
				}
			} else if (Character.isWhitespace(c)) {
				end = i + 1;
			} else if (isWordChar(c)) {
				for (end = i + 1; end < sql.length() && isWordChar(sql.charAt(end)); end++) {
				}
				list.add(new AbsValueCode(CodeType.WORD, sql.substring(i, end)));
			} else if (c == '(') {
				end = groupEnd(sql, i, mysql);
				list.add(new AbsValueCode(CodeType.GROUP, sql.substring(i, end)));
			} else {
				end = i + 1;
				list.add(new AbsValueCode(CodeType.CHAR, String.valueOf(c)));
			}
			i = end;
		}
		return list;
	}

	private static boolean isWordChar(char c) {
		return Character.isLetterOrDigit(c) || c == '_' || c == '$' || c == '#';
	}

	/**
	 * The end of the string, quoted name, dollar-quoted body or comment that starts at i, or i when
	 * none starts there. A line comment ends before its line break.
	 */
	public static int skipQuoted(String s, int i, boolean mysql) {
		char c = s.charAt(i);
		if (c == '\'' || c == '"' || (mysql && c == '`')) {
			for (int j = i + 1; j < s.length(); j++) {
				char d = s.charAt(j);
				if (mysql && d == '\\') {
					j++;
				} else if (d == c) {
					if (j + 1 < s.length() && s.charAt(j + 1) == c) {
						j++;
					} else {
						return j + 1;
					}
				}
			}
			return s.length();
		}
		if (s.startsWith("--", i) || (mysql && c == '#')) {
			int e = s.indexOf('\n', i);
			return e < 0 ? s.length() : e;
		}
		if (s.startsWith("/*", i)) {
			int e = s.indexOf("*/", i + 2);
			return e < 0 ? s.length() : e + 2;
		}
		if (!mysql && c == '$' && (i == 0 || !isWordChar(s.charAt(i - 1)))) {
			Matcher m = DOLLAR.matcher(s).region(i, s.length());
			if (m.lookingAt()) {
				int e = s.indexOf(m.group(), m.end());
				return e < 0 ? s.length() : e + m.group().length();
			}
		}
		return i;
	}

	/** The index after the ")" that closes the "(" at i, or the text's length when none does. */
	public static int groupEnd(String s, int i, boolean mysql) {
		int depth = 0;
		while (i < s.length()) {
			int end = skipQuoted(s, i, mysql);
			if (end > i) {
				i = end;
				continue;
			}
			char c = s.charAt(i++);
			if (c == '(') {
				depth++;
			} else if (c == ')' && --depth == 0) {
				return i;
			}
		}
		return i;
	}
}

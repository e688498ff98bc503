// Stand-in for the framework's parser (not served by any registry): splits a script into statements.
package com.hh.frame.parser;

import com.hh.frame.common.base.DBTypeEnum;
import com.hh.frame.common.util.db.SqlStrUtil;
import com.hh.frame.parser.db2.stmt.Db2StmtType;
import com.hh.frame.parser.db_stmt.em.DbStmtEnum;
import com.hh.frame.parser.db_stmt.stmt.DbDescStmt;
import com.hh.frame.parser.db_stmt.stmt.DbSelStmt;
import com.hh.frame.parser.db_stmt.stmt.DbShowStmt;
import com.hh.frame.parser.hh.em.PgStmtEnum;
import com.hh.frame.parser.mysql.em.MysqlStmtEnum;
import com.hh.frame.parser.ora.em.OraStmtEnum;
import com.hh.frame.parser.sql_fmt2.base.AbsSqlCode;
import com.hh.frame.parser.sql_fmt2.base.AbsValueCode;
import com.hh.frame.parser.sql_fmt2.base.CodeType;
import com.hh.frame.parser.sql_fmt2.gen.SqlFmtParser;
import com.hh.frame.parser.sqlserver.em.SqlServerStmtType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;

/**
 * Splits script text into statements for a database type, each with its position and its type
 * from the dialect's enum: PgStmtEnum for pgsql and hhdb, MysqlStmtEnum for mysql, OraStmtEnum for
 * oracle and dm, SqlServerStmtType, Db2StmtType, and DbStmtEnum for every other type. Oracle, dm
 * and generic statements come back parsed (see StmtTreeUtil) where their text allows.
 */
public class ParserUtil {
	private static final Pattern DELIMITER = Pattern.compile("(?i)DELIMITER\\s+(\\S+)\\s*");
	private static final Pattern BLOCK = Pattern.compile(
			"(?i)(BEGIN|DECLARE|CREATE\\s+(OR\\s+REPLACE\\s+)?(PROCEDURE|FUNCTION|PACKAGE|TRIGGER))\\b");
	private static final Pattern SLASH_LINE = Pattern.compile("(?m)^[ \\t]*/[ \\t\\r]*$");

	/**
	 * Statements end at the terminator outside quotes, comments and brackets. On mysql a DELIMITER
	 * line is a statement of its own that sets the terminator; on oracle, dm and db2 a block runs to
	 * a line holding only "/" (not part of it) or to the end; on sqlserver a GO line is a statement
	 * of its own. Empty statements are dropped.
	 */
	public static List<AbsStmt> getStmts(DBTypeEnum dbType, String text) {
		boolean mysql = dbType == DBTypeEnum.mysql;
		boolean blocks = dbType == DBTypeEnum.oracle || dbType == DBTypeEnum.dm || dbType == DBTypeEnum.db2;
		List<AbsStmt> stmts = new ArrayList<>();
		String term = ";";
		int n = text.length(), i = 0, start = -1;
		while (i < n) {
			char c = text.charAt(i);
			int end = SqlFmtParser.skipQuoted(text, i, mysql);
			if (dbType == DBTypeEnum.sqlserver && (c == 'G' || c == 'g') && lineAt(text, i).trim().equalsIgnoreCase("GO")
					&& text.substring(text.lastIndexOf('\n', i - 1) + 1, i).trim().isEmpty()) {
				if (start >= 0) {
					add(stmts, dbType, text, start, lastChar(text, i), term);
				}
				add(stmts, dbType, text, i, i + 1, term);
				start = -1;
				i += lineAt(text, i).length();
				continue;
			}
			if (start < 0) {
				if (Character.isWhitespace(c) || end > i) {
					i = Math.max(end, i + 1);
					continue;
				}
				start = i;
				Matcher m = DELIMITER.matcher(lineAt(text, i));
				if (mysql && m.matches()) {
					add(stmts, dbType, text, start, lastChar(text, i + m.end()), term);
					term = m.group(1);
					start = -1;
					i += m.end();
					continue;
				}
				if (blocks && BLOCK.matcher(text).region(i, n).lookingAt()) {
					Matcher slash = SLASH_LINE.matcher(text).region(i, n);
					int stop = slash.find() ? slash.start() : n;
					add(stmts, dbType, text, start, lastChar(text, stop), term);
					start = -1;
					i = stop < n ? slash.end() : n;
					continue;
				}
			}
			if (end > i) {
				i = end;
			} else if (c == '(') {
				i = SqlFmtParser.groupEnd(text, i, mysql);
			} else if (text.startsWith(term, i)) {
				add(stmts, dbType, text, start, i + term.length() - 1, term);
				start = -1;
				i += term.length();
			} else {
				i++;
			}
		}
		if (start >= 0) {
			add(stmts, dbType, text, start, lastChar(text, n), term);
		}
		return stmts;
	}

	/** The text from i to the end of its line. */
	private static String lineAt(String text, int i) {
		int eol = text.indexOf('\n', i);
		return text.substring(i, eol < 0 ? text.length() : eol);
	}

	/** The index of the last character before stop that is not white space. */
	private static int lastChar(String text, int stop) {
		while (stop > 0 && Character.isWhitespace(text.charAt(stop - 1))) {
			stop--;
		}
		return stop - 1;
	}

	/** Adds the statement from first to last (both inclusive) unless it holds nothing but its terminator. */
	private static void add(List<AbsStmt> stmts, DBTypeEnum dbType, String text, int first, int last, String term) {
		String sql = text.substring(first, last + 1).trim();
		String body = SqlStrUtil.trim(dbType, term.equals(";") ? sql : StringUtils.removeEnd(sql, term));
		if (body.isEmpty()) {
			return;
		}
		Enum<?> type = getType(dbType, body);
		AbsStmt stmt = null;
		if (type instanceof DbStmtEnum || type instanceof OraStmtEnum || type == SqlServerStmtType.EXEC) {
			try {
				stmt = StmtTreeUtil.build(type, body);
			} catch (Exception e) {
				// not parsed: the statement is only classified
			}
		}
		if (stmt == null) {
			// an unparsed SHOW or DESC names its last word
			String[] words = body.split("\\s+");
			String name = words[words.length - 1];
			stmt = type == DbStmtEnum.select ? new DbSelStmt()
					: type == DbStmtEnum.show ? new DbShowStmt(name) : type == DbStmtEnum.desc ? new DbDescStmt(name) : new AbsStmt();
		}
		stmt.setType(type);
		stmt.setPos(new PosBean(lineOf(text, first), columnOf(text, first), lineOf(text, last), columnOf(text, last)));
		stmts.add(stmt);
	}

	private static int lineOf(String text, int offset) {
		int line = 1;
		for (int i = text.indexOf('\n'); i >= 0 && i < offset; i = text.indexOf('\n', i + 1)) {
			line++;
		}
		return line;
	}

	private static int columnOf(String text, int offset) {
		return offset - text.lastIndexOf('\n', offset - 1);
	}

	/** The statement's type from its first words, in the enum of the database type's dialect. */
	private static Enum<?> getType(DBTypeEnum dbType, String sql) {
		List<AbsSqlCode> codes = new SqlFmtParser(sql, dbType == DBTypeEnum.mysql).allCodeList();
		String key = codes.get(0).getType() == CodeType.GROUP ? "GROUP" : word(codes, 0);
		String w1 = word(codes, 1);
		List<String> words = words(codes);
		switch (key) {
		case "DESCRIBE":
			key = "DESC";
			break;
		case "EXECUTE":
			key = "EXEC";
			break;
		case "DO":
			key = "DO_FUN";
			break;
		case "START":
		case "DECLARE":
			key = dbType == DBTypeEnum.sqlserver ? key : "BEGIN";
			break;
		case "INSERT":
			key = w1.equals("ALL") || w1.equals("FIRST") ? "INSERT_ALL" : key;
			break;
		case "CALL":
			key = words.contains("INTO") ? "CALL_EXP" : key;
			break;
		case "ALTER":
			key = w1.equals("TABLE") ? "ALTER_TAB" : key;
			break;
		case "CREATE":
			for (String w : words.subList(1, Math.min(5, words.size()))) {
				if (w.equals("TABLE") || w.equals("INDEX")) {
					key = w.equals("TABLE") ? "CREATE_TAB" : "CREATE_INDEX";
					break;
				}
			}
			break;
		case "WITH":
			key = dbType == DBTypeEnum.pgsql || dbType == DBTypeEnum.hhdb || dbType == DBTypeEnum.sqlserver
					|| dbType == DBTypeEnum.db2 ? key : mainOfWith(codes);
			break;
		}
		switch (dbType) {
		case pgsql:
		case hhdb:
			return valueOf(PgStmtEnum.class, key.replace("CREATE_TAB", "CREATE").replace("CALL_EXP", "CALL")
					.replace("INSERT_ALL", "INSERT"), PgStmtEnum.OTHER);
		case mysql:
			return valueOf(MysqlStmtEnum.class, key.replace("CREATE_TAB", "CREATE").replace("GROUP", "SELECT"),
					MysqlStmtEnum.OTHER);
		case oracle:
		case dm:
			return valueOf(OraStmtEnum.class, key.replaceAll("^(CREATE|ALTER)_.*", "$1").replace("GROUP", "SELECT")
					.replaceAll("^CALL$", "CALL_PROC"), OraStmtEnum.OTHER);
		case sqlserver:
			return valueOf(SqlServerStmtType.class, key.replaceAll("^(CREATE|ALTER)_.*", "$1").replace("GROUP", "SELECT"),
					SqlServerStmtType.OTHER);
		case db2:
			return valueOf(Db2StmtType.class, key.replaceAll("^(CREATE|ALTER)_.*", "$1").replace("GROUP", "SELECT"),
					Db2StmtType.OTHER);
		default:
			return valueOf(DbStmtEnum.class, key.replace("GROUP", "SELECT").replace("INSERT_ALL", "INSERT")
					.replace("CALL_EXP", "CALL").toLowerCase(), DbStmtEnum.other);
		}
	}

	private static <E extends Enum<E>> E valueOf(Class<E> type, String name, E other) {
		try {
			return Enum.valueOf(type, name);
		} catch (IllegalArgumentException e) {
			return other;
		}
	}

	/** The upper-cased i-th word, or "" where it is not a word. */
	private static String word(List<AbsSqlCode> codes, int i) {
		return i < codes.size() && codes.get(i).getType() == CodeType.WORD ? ((AbsValueCode) codes.get(i)).getValue().toUpperCase() : "";
	}

	private static List<String> words(List<AbsSqlCode> codes) {
		List<String> words = new ArrayList<>();
		for (int i = 0; i < codes.size(); i++) {
			words.add(word(codes, i));
		}
		return words;
	}

	/**
	 * The first word of the main statement of WITH a AS (...), b AS (...) main: the first word that
	 * follows a bracketed body and is not AS or ",". "OTHER" when there is none.
	 */
	private static String mainOfWith(List<AbsSqlCode> codes) {
		for (int i = 1; i < codes.size(); i++) {
			if (codes.get(i - 1).getType() == CodeType.GROUP && codes.get(i).getType() != CodeType.GROUP) {
				String v = ((AbsValueCode) codes.get(i)).getValue().toUpperCase();
				if (!v.equals("AS") && !v.equals(",")) {
					return v;
				}
			}
		}
		return "OTHER";
	}

	public static List<String> toLines(String text) {
		return Arrays.asList(text.split("\n", -1));
	}

	/** The exact text of the statement at pos. */
	public static String getSql(List<String> lines, PosBean pos) {
		StringBuilder sb = new StringBuilder();
		for (int l = pos.getBeginLine(); l <= pos.getEndLine(); l++) {
			String line = lines.get(l - 1);
			int from = l == pos.getBeginLine() ? pos.getBeginColumn() - 1 : 0;
			sb.append(line, from, l == pos.getEndLine() ? Math.min(pos.getEndColumn(), line.length()) : line.length());
			if (l < pos.getEndLine()) {
				sb.append('\n');
			}
		}
		return sb.toString();
	}
}

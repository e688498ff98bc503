// Stand-in for the framework's parser (not served by any registry): builds the tree of one
// classified statement, on JSqlParser.
package com.hh.frame.parser;

import com.hh.frame.parser.base.alter.AbsAlter;
import com.hh.frame.parser.base.alter.AbsAlterIndex;
import com.hh.frame.parser.base.alter.AbsAlterTab;
import com.hh.frame.parser.base.alter.AlterSeqence;
import com.hh.frame.parser.base.cmmn.Argument;
import com.hh.frame.parser.base.create.AbsCreate;
import com.hh.frame.parser.base.create.AbsCreateIndex;
import com.hh.frame.parser.base.create.AbsCreateTab;
import com.hh.frame.parser.base.create.AbsCreateView;
import com.hh.frame.parser.base.exp.AbsExp;
import com.hh.frame.parser.base.stmt.AbsBeginStmt;
import com.hh.frame.parser.base.stmt.AbsComment;
import com.hh.frame.parser.base.stmt.AbsDelStmt;
import com.hh.frame.parser.base.stmt.AbsDrop;
import com.hh.frame.parser.base.stmt.AbsGrantStmt;
import com.hh.frame.parser.base.stmt.AbsInsertStmt;
import com.hh.frame.parser.base.stmt.AbsTruncate;
import com.hh.frame.parser.base.stmt.AbsUpdateStmt;
import com.hh.frame.parser.db_stmt.em.DbStmtEnum;
import com.hh.frame.parser.db_stmt.stmt.gen.DbStmtParser;
import com.hh.frame.parser.ora.create.CreateFun;
import com.hh.frame.parser.ora.create.CreateProc;
import com.hh.frame.parser.ora.em.OraStmtEnum;
import com.hh.frame.parser.ora.stmt.InsertAllStmt;
import com.hh.frame.parser.ora.stmt.MergeStmt;
import com.hh.frame.parser.ora.stmt.OraCallExpStmt;
import com.hh.frame.parser.ora.stmt.OraCallProcStmt;
import com.hh.frame.parser.sqlserver.em.SqlServerStmtType;
import com.hh.frame.parser.sqlserver.stmt.SqlServerExecStmt;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.sf.jsqlparser.expression.Expression;
import net.sf.jsqlparser.expression.Function;
import net.sf.jsqlparser.parser.CCJSqlParserUtil;
import net.sf.jsqlparser.schema.Column;
import net.sf.jsqlparser.statement.Statement;
import net.sf.jsqlparser.statement.alter.Alter;
import net.sf.jsqlparser.statement.alter.sequence.AlterSequence;
import net.sf.jsqlparser.statement.comment.Comment;
import net.sf.jsqlparser.statement.create.index.CreateIndex;
import net.sf.jsqlparser.statement.create.sequence.CreateSequence;
import net.sf.jsqlparser.statement.create.table.CreateTable;
import net.sf.jsqlparser.statement.create.view.CreateView;
import net.sf.jsqlparser.statement.delete.Delete;
import net.sf.jsqlparser.statement.drop.Drop;
import net.sf.jsqlparser.statement.insert.Insert;
import net.sf.jsqlparser.statement.merge.Merge;
import net.sf.jsqlparser.statement.select.Select;
import net.sf.jsqlparser.statement.truncate.Truncate;
import net.sf.jsqlparser.statement.update.Update;

/** The statement trees ParserUtil.getStmts hands out. */
public class StmtTreeUtil {
	private static final Pattern PL_UNIT = Pattern.compile("(?is)^CREATE\\s+(?:OR\\s+REPLACE\\s+)?(?:(?:NON)?EDITIONABLE\\s+)?"
			+ "(PROCEDURE|FUNCTION|PACKAGE\\s+BODY|PACKAGE|TRIGGER|TYPE\\s+BODY|TYPE)\\s+([\\w$#.\"]+)");
	private static final Pattern EXEC = Pattern.compile("(?is)^EXEC(?:UTE)?\\s+(?:@\\w+\\s*=\\s*)?([\\w$#.\\[\\]\"]+)");
	private static final Pattern WORD = Pattern.compile("[A-Za-z_][\\w$#]*");

	/**
	 * The tree of one statement, sql trimmed and without its terminator: a DbStmtEnum type through
	 * the DbStmtParser method of that kind (other kinds a plain AbsStmt), an OraStmtEnum type
	 * through the Oracle classes, SqlServerStmtType.EXEC as SqlServerExecStmt. The type is set on
	 * what it returns; text that cannot be parsed throws.
	 */
	public static AbsStmt build(Enum<?> type, String sql) throws Exception {
		AbsStmt stmt;
		if (type instanceof DbStmtEnum) {
			stmt = generic((DbStmtEnum) type, new DbStmtParser(sql));
		} else if (type instanceof OraStmtEnum) {
			stmt = ora((OraStmtEnum) type, sql);
		} else if (type == SqlServerStmtType.EXEC) {
			Matcher m = EXEC.matcher(sql);
			if (!m.find()) {
				throw new Exception("no procedure name: " + sql);
			}
			stmt = new SqlServerExecStmt(m.group(1));
		} else {
			stmt = new AbsStmt();
		}
		stmt.setType(type);
		return stmt;
	}

	private static AbsStmt generic(DbStmtEnum type, DbStmtParser p) throws Exception {
		switch (type) {
			case select: return p.SelectStatement();
			case insert: return p.InsertStatement();
			case update: return p.UpdateStatement();
			case delete: return p.DeleteStatement();
			case truncate: return p.TruncateStatement();
			case drop: return p.DropObjStatement();
			case create_tab: return p.CreateTabStatement();
			case create_index: return p.CreateIndex();
			case alter_tab: return p.alterTabStatement();
			case show: return p.ShowStatement();
			case desc: return p.DescStatement();
			case set: return p.SetStatement();
			default: return new AbsStmt();
		}
	}

	private static AbsStmt ora(OraStmtEnum type, String sql) throws Exception {
		TreeConv conv = new TreeConv(true);
		switch (type) {
			case BEGIN: return new AbsBeginStmt();
			case GRANT: return new AbsGrantStmt();
			case INSERT_ALL: return insertAll(conv, sql);
			case CALL_PROC: case CALL_EXP: {
				// CALL name(args) [INTO :var]
				int into = topLevelWord(sql, "INTO", 0);
				Expression e = CCJSqlParserUtil.parseExpression(sql.substring(4, into < 0 ? sql.length() : into).trim());
				String name = e instanceof Function ? ((Function) e).getName() : ((Column) e).getFullyQualifiedName();
				List<Argument> args = new ArrayList<>();
				if (e instanceof Function) {
					for (AbsExp a : conv.exps(((Function) e).getParameters())) {
						args.add(new Argument(a));
					}
				}
				return type == OraStmtEnum.CALL_EXP ? new OraCallExpStmt(name, args) : new OraCallProcStmt(name, args);
			}
			case CREATE: {
				Matcher m = PL_UNIT.matcher(sql);
				if (m.find()) {
					String kind = m.group(1).toUpperCase();
					return kind.equals("PROCEDURE") ? new CreateProc(m.group(2))
							: kind.equals("FUNCTION") ? new CreateFun(m.group(2)) : new AbsCreate(m.group(2));
				}
				break;
			}
			case ALTER:
				if (sql.matches("(?is)^ALTER\\s+INDEX\\b.*")) {
					return new AbsAlterIndex();
				}
				break;
			case SELECT: case INSERT: case UPDATE: case DELETE: case MERGE: case TRUNCATE: case DROP: case COMMENT:
				break;
			default:
				return new AbsStmt();
		}
		Statement st = CCJSqlParserUtil.parse(sql);
		if (st instanceof Select && type == OraStmtEnum.SELECT) {
			return conv.sel((Select) st);
		} else if (st instanceof Insert && type == OraStmtEnum.INSERT) {
			return conv.insert((Insert) st);
		} else if (st instanceof Update && type == OraStmtEnum.UPDATE) {
			return conv.update((Update) st);
		} else if (st instanceof Delete && type == OraStmtEnum.DELETE) {
			return new AbsDelStmt(conv.tabRef(((Delete) st).getTable()));
		} else if (st instanceof Truncate && type == OraStmtEnum.TRUNCATE) {
			return new AbsTruncate(((Truncate) st).getTable().getFullyQualifiedName());
		} else if (st instanceof Drop && type == OraStmtEnum.DROP) {
			return new AbsDrop(((Drop) st).getName().getFullyQualifiedName());
		} else if (st instanceof Merge && type == OraStmtEnum.MERGE) {
			Merge m = (Merge) st;
			String tab = m.getTable().getFullyQualifiedName();
			AbsUpdateStmt upd = m.getMergeUpdate() == null ? null
					: conv.update(conv.tabRef(m.getTable()), m.getMergeUpdate().getUpdateSets(), m.getMergeUpdate().getWhereCondition());
			AbsInsertStmt ins = m.getMergeInsert() == null ? null
					: new AbsInsertStmt(tab, new com.hh.frame.parser.base.cmmn.Values(conv.exp(m.getMergeInsert().getValues()), null));
			return new MergeStmt(conv.tabRef(m.getTable()), conv.ref(m.getFromItem()), conv.exp(m.getOnCondition()), upd, ins);
		} else if (st instanceof Comment && type == OraStmtEnum.COMMENT) {
			Comment c = (Comment) st;
			return new AbsComment(c.getColumn() != null ? c.getColumn().getFullyQualifiedName()
					: (c.getTable() != null ? c.getTable() : c.getView()).getFullyQualifiedName());
		} else if (type == OraStmtEnum.CREATE) {
			if (st instanceof CreateTable) {
				CreateTable c = (CreateTable) st;
				return new AbsCreateTab(c.getTable().getFullyQualifiedName(), c.getSelect() == null ? null : conv.sel(c.getSelect()));
			} else if (st instanceof CreateIndex) {
				CreateIndex c = (CreateIndex) st;
				return new AbsCreateIndex(c.getIndex().getName(), c.getTable().getFullyQualifiedName());
			} else if (st instanceof CreateView) {
				CreateView c = (CreateView) st;
				return new AbsCreateView(c.getView().getFullyQualifiedName(), conv.sel(c.getSelect()));
			} else if (st instanceof CreateSequence) {
				return new AbsCreate(((CreateSequence) st).getSequence().getFullyQualifiedName());
			}
		} else if (type == OraStmtEnum.ALTER) {
			if (st instanceof Alter) {
				return new AbsAlterTab(((Alter) st).getTable().getFullyQualifiedName());
			} else if (st instanceof AlterSequence) {
				return new AlterSeqence(((AlterSequence) st).getSequence().getFullyQualifiedName());
			}
			return new AbsAlter();
		}
		throw new Exception("not a " + type + " statement: " + sql);
	}

	/** INSERT ALL|FIRST [WHEN c THEN] INTO t [(cols)] [VALUES (...)] ... [ELSE INTO ...] select. */
	private static InsertAllStmt insertAll(TreeConv conv, String sql) throws Exception {
		int selAt = topLevelWord(sql, "SELECT", 0);
		int withAt = topLevelWord(sql, "WITH", 0);
		if (withAt >= 0 && (selAt < 0 || withAt < selAt)) {
			selAt = withAt;
		}
		if (selAt < 0) {
			throw new Exception("INSERT ALL without a select: " + sql);
		}
		InsertAllStmt stmt = new InsertAllStmt(conv.sel((Select) CCJSqlParserUtil.parse(sql.substring(selAt))));
		String head = sql.substring(0, selAt);
		AbsExp when = null;
		Matcher m = WORD.matcher(head);
		int pos = 0;
		while ((pos = nextTopLevel(head, m, pos)) >= 0) {
			String w = m.group().toUpperCase();
			if (w.equals("WHEN")) {
				int then = topLevelWord(head, "THEN", m.end());
				when = conv.exp(CCJSqlParserUtil.parseCondExpression(head.substring(m.end(), then)));
				pos = then + 4;
			} else if (w.equals("ELSE")) {
				when = null;
				pos = m.end();
			} else if (w.equals("INTO")) {
				int end = head.length();
				for (String k : new String[] {"INTO", "WHEN", "ELSE"}) {
					int i = topLevelWord(head, k, m.end());
					end = i >= 0 && i < end ? i : end;
				}
				String clause = head.substring(m.end(), end).trim();
				int v = topLevelWord(clause, "VALUES", 0);
				String tab = clause.split("[\\s(]+")[0];
				AbsExp values = v < 0 ? null : conv.exp(CCJSqlParserUtil.parseExpression(clause.substring(v + 6).trim()));
				stmt.getmIntoList().add(new InsertAllStmt.MultiInto(tab, values, when));
				pos = end;
			} else {
				pos = m.end();
			}
		}
		return stmt;
	}

	/** Where word stands in sql from position from, outside brackets and quotes; -1 when nowhere. */
	private static int topLevelWord(String sql, String word, int from) {
		Matcher m = WORD.matcher(sql);
		int pos = from;
		while ((pos = nextTopLevel(sql, m, pos)) >= 0) {
			if (m.group().equalsIgnoreCase(word)) {
				return m.start();
			}
			pos = m.end();
		}
		return -1;
	}

	/** Moves m onto the next word at bracket depth 0 from position from; its start, or -1. */
	private static int nextTopLevel(String sql, Matcher m, int from) {
		int depth = 0;
		for (int i = from; i < sql.length(); i++) {
			char c = sql.charAt(i);
			if (c == '\'' || c == '"') {
				int close = sql.indexOf(c, i + 1);
				i = close < 0 ? sql.length() : close;
			} else if (c == '(') {
				depth++;
			} else if (c == ')') {
				depth--;
			} else if (depth == 0 && (i == 0 || !WORD.matcher(sql.substring(i - 1, i)).matches() && !Character.isDigit(sql.charAt(i - 1)))
					&& m.find(i) && m.start() == i) {
				return i;
			}
		}
		return -1;
	}
}

// Stand-in for the framework's parser (not served by any registry): the generic dialect's parser,
// on JSqlParser.
package com.hh.frame.parser.db_stmt.stmt.gen;

import com.hh.frame.parser.AbsStmt;
import com.hh.frame.parser.TreeConv;
import com.hh.frame.parser.base.alter.AbsAlterTab;
import com.hh.frame.parser.base.create.AbsCreateIndex;
import com.hh.frame.parser.base.create.AbsCreateTab;
import com.hh.frame.parser.base.stmt.AbsDelStmt;
import com.hh.frame.parser.base.stmt.AbsDrop;
import com.hh.frame.parser.base.stmt.AbsTruncate;
import com.hh.frame.parser.db_stmt.em.DbStmtEnum;
import com.hh.frame.parser.db_stmt.exp.DbGroupExp;
import com.hh.frame.parser.db_stmt.stmt.DbDescStmt;
import com.hh.frame.parser.db_stmt.stmt.DbSetStmt;
import com.hh.frame.parser.db_stmt.stmt.DbShowStmt;

import java.util.ArrayList;
import java.util.List;

import net.sf.jsqlparser.expression.Expression;
import net.sf.jsqlparser.parser.CCJSqlParserUtil;
import net.sf.jsqlparser.statement.DescribeStatement;
import net.sf.jsqlparser.statement.SetStatement;
import net.sf.jsqlparser.statement.ShowColumnsStatement;
import net.sf.jsqlparser.statement.ShowStatement;
import net.sf.jsqlparser.statement.Statement;
import net.sf.jsqlparser.statement.alter.Alter;
import net.sf.jsqlparser.statement.create.index.CreateIndex;
import net.sf.jsqlparser.statement.create.table.CreateTable;
import net.sf.jsqlparser.statement.delete.Delete;
import net.sf.jsqlparser.statement.drop.Drop;
import net.sf.jsqlparser.statement.insert.Insert;
import net.sf.jsqlparser.statement.select.Select;
import net.sf.jsqlparser.statement.show.ShowTablesStatement;
import net.sf.jsqlparser.statement.truncate.Truncate;
import net.sf.jsqlparser.statement.update.Update;

/**
 * Parses the one statement of its text (a trailing ; allowed). Each method gives the statement's
 * tree with its DbStmtEnum type, or throws when the text is not a statement of that kind.
 */
public class DbStmtParser {
	private final String sql;
	private final TreeConv conv = new TreeConv(false);

	public DbStmtParser(String sql) {
		this.sql = sql;
	}

	private <T> T parse(Class<T> kind) throws Exception {
		Statement st = CCJSqlParserUtil.parse(sql);
		if (!kind.isInstance(st)) {
			throw new Exception("not a " + kind.getSimpleName() + " statement: " + sql);
		}
		return kind.cast(st);
	}

	private static <T extends AbsStmt> T typed(T stmt, DbStmtEnum type) {
		stmt.setType(type);
		return stmt;
	}

	public AbsStmt SelectStatement() throws Exception {
		return typed(conv.sel(parse(Select.class)), DbStmtEnum.select);
	}

	public AbsStmt InsertStatement() throws Exception {
		return typed(conv.insert(parse(Insert.class)), DbStmtEnum.insert);
	}

	public AbsStmt UpdateStatement() throws Exception {
		return typed(conv.update(parse(Update.class)), DbStmtEnum.update);
	}

	public AbsStmt DeleteStatement() throws Exception {
		return typed(new AbsDelStmt(conv.tabRef(parse(Delete.class).getTable())), DbStmtEnum.delete);
	}

	public AbsStmt TruncateStatement() throws Exception {
		return typed(new AbsTruncate(parse(Truncate.class).getTable().getFullyQualifiedName()), DbStmtEnum.truncate);
	}

	public AbsStmt DropObjStatement() throws Exception {
		return typed(new AbsDrop(parse(Drop.class).getName().getFullyQualifiedName()), DbStmtEnum.drop);
	}

	public AbsStmt CreateTabStatement() throws Exception {
		CreateTable c = parse(CreateTable.class);
		return typed(new AbsCreateTab(c.getTable().getFullyQualifiedName(), c.getSelect() == null ? null : conv.sel(c.getSelect())),
				DbStmtEnum.create_tab);
	}

	public AbsStmt CreateIndex() throws Exception {
		CreateIndex c = parse(CreateIndex.class);
		return typed(new AbsCreateIndex(c.getIndex().getName(), c.getTable().getFullyQualifiedName()), DbStmtEnum.create_index);
	}

	public AbsStmt alterTabStatement() throws Exception {
		return typed(new AbsAlterTab(parse(Alter.class).getTable().getFullyQualifiedName()), DbStmtEnum.alter_tab);
	}

	/** The name is the table of SHOW COLUMNS, the database of SHOW TABLES FROM db, else what is shown. */
	public AbsStmt ShowStatement() throws Exception {
		Statement st = CCJSqlParserUtil.parse(sql);
		String name;
		if (st instanceof ShowColumnsStatement) {
			name = ((ShowColumnsStatement) st).getTableName();
		} else if (st instanceof ShowTablesStatement) {
			name = ((ShowTablesStatement) st).getDbName() != null ? ((ShowTablesStatement) st).getDbName() : "tables";
		} else if (st instanceof ShowStatement) {
			name = ((ShowStatement) st).getName();
		} else {
			throw new Exception("not a SHOW statement: " + sql);
		}
		return typed(new DbShowStmt(name), DbStmtEnum.show);
	}

	public AbsStmt DescStatement() throws Exception {
		return typed(new DbDescStmt(parse(DescribeStatement.class).getTable().getFullyQualifiedName()), DbStmtEnum.desc);
	}

	/** The value set; several values come as one DbGroupExp. */
	public AbsStmt SetStatement() throws Exception {
		SetStatement s = parse(SetStatement.class);
		List<Expression> es = new ArrayList<>();
		for (int i = 0; i < s.getCount(); i++) {
			es.addAll(s.getExpressions(i));
		}
		return typed(new DbSetStmt(es.size() == 1 ? conv.exp(es.get(0)) : new DbGroupExp(conv.exps(es), null)), DbStmtEnum.set);
	}
}

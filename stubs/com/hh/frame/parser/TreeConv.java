// Stand-in for the framework's parser (not served by any registry): turns JSqlParser trees into
// the statement and expression classes that the limit checks read.
package com.hh.frame.parser;

import com.hh.frame.parser.base.cmmn.Argument;
import com.hh.frame.parser.base.cmmn.OrderBy;
import com.hh.frame.parser.base.cmmn.Over;
import com.hh.frame.parser.base.cmmn.Values;
import com.hh.frame.parser.base.cmmn.WithinGroup;
import com.hh.frame.parser.base.exp.*;
import com.hh.frame.parser.base.sel.AbsSelStmt;
import com.hh.frame.parser.base.sel.DataRef;
import com.hh.frame.parser.base.sel.DataRefEnum;
import com.hh.frame.parser.base.sel.SelItem;
import com.hh.frame.parser.base.stmt.AbsInsertStmt;
import com.hh.frame.parser.base.stmt.AbsUpdateStmt;
import com.hh.frame.parser.db_stmt.exp.DbCastExp;
import com.hh.frame.parser.db_stmt.exp.DbFunExp;
import com.hh.frame.parser.db_stmt.exp.DbGroupExp;
import com.hh.frame.parser.db_stmt.exp.DbMysqlGroupConCat;
import com.hh.frame.parser.db_stmt.stmt.DbSelStmt;
import com.hh.frame.parser.ora.stmt.OraSelStmt;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import net.sf.jsqlparser.expression.*;
import net.sf.jsqlparser.expression.operators.relational.*;
import net.sf.jsqlparser.schema.Column;
import net.sf.jsqlparser.schema.Table;
import net.sf.jsqlparser.statement.insert.Insert;
import net.sf.jsqlparser.statement.select.*;
import net.sf.jsqlparser.statement.update.Update;
import net.sf.jsqlparser.statement.update.UpdateSet;

/**
 * One converter per dialect: the generic one gives DbSelStmt, DbFunExp and DbGroupExp, the Oracle
 * one OraSelStmt (WITH ... AS, CONNECT BY), AbsFunExp with Arguments and AbsSelExp.
 */
public class TreeConv {
	private final boolean ora;

	public TreeConv(boolean ora) {
		this.ora = ora;
	}

	/** A query; the branches of a set operation after the first go to the first's unions. */
	public AbsSelStmt sel(Select s) {
		AbsSelStmt r;
		if (s instanceof ParenthesedSelect) {
			r = sel(((ParenthesedSelect) s).getSelect());
		} else if (s instanceof SetOperationList) {
			List<Select> sels = ((SetOperationList) s).getSelects();
			r = sel(sels.get(0));
			for (int i = 1; i < sels.size(); i++) {
				r.getUnions().add(sel(sels.get(i)));
			}
		} else {
			r = ora ? new OraSelStmt() : new DbSelStmt();
			if (s instanceof PlainSelect) {
				plain(r, (PlainSelect) s);
			}
		}
		if (s.getOrderByElements() != null) {
			r.setOrderBy(orderBy(s.getOrderByElements()));
		}
		if (ora && s.getWithItemsList() != null) {
			OraSelStmt.WithAs w = new OraSelStmt.WithAs();
			for (WithItem<?> wi : s.getWithItemsList()) {
				if (wi.getSelect() != null) {
					w.getNames().add(wi.getAlias().getName());
					w.getSels().add(sel(wi.getSelect()));
				}
			}
			((OraSelStmt) r).setWithAs(w);
		}
		return r;
	}

	private void plain(AbsSelStmt r, PlainSelect p) {
		for (SelectItem<?> i : p.getSelectItems()) {
			r.getItems().add(new SelItem(exp(i.getExpression()), alias(i.getAlias())));
		}
		if (p.getFromItem() != null) {
			DataRef cur = ref(p.getFromItem());
			r.getDs().add(cur);
			// A comma starts a new FROM item; JOIN ... ON hangs off the item before it.
			for (net.sf.jsqlparser.statement.select.Join j : list(p.getJoins())) {
				DataRef jr = ref(j.getFromItem());
				if (j.isSimple() && j.getOnExpressions().isEmpty()) {
					r.getDs().add(jr);
					cur = jr;
				} else {
					cur.getJoins().add(join(j, jr));
				}
			}
		}
		r.setwExp(exp(p.getWhere()));
		r.sethExp(exp(p.getHaving()));
		if (p.getGroupBy() != null) {
			r.getGroupExps().addAll(exps(p.getGroupBy().getGroupByExpressionList()));
		}
		OracleHierarchicalExpression h = p.getOracleHierarchical();
		if (ora && h != null) {
			((OraSelStmt) r).setConnBy(new OraSelStmt.ConnBy(exp(h.getConnectExpression()), exp(h.getStartExpression())));
		}
	}

	private com.hh.frame.parser.base.sel.Join join(net.sf.jsqlparser.statement.select.Join j, DataRef jr) {
		List<AbsExp> on = exps(j.getOnExpressions());
		return new com.hh.frame.parser.base.sel.Join(on.isEmpty() ? null : on.size() == 1 ? on.get(0) : new AbsCalExp(on), jr);
	}

	/** A FROM item: a table by its name as written, an inline view, or anything else by its text. */
	public DataRef ref(FromItem f) {
		if (f instanceof Table) {
			return tabRef((Table) f);
		}
		if (f instanceof ParenthesedSelect) {
			return new DataRef(DataRefEnum.SEL, sel((Select) f), alias(f.getAlias()));
		}
		if (f instanceof ParenthesedFromItem) {
			ParenthesedFromItem pf = (ParenthesedFromItem) f;
			DataRef r = ref(pf.getFromItem());
			for (net.sf.jsqlparser.statement.select.Join j : list(pf.getJoins())) {
				r.getJoins().add(join(j, ref(j.getFromItem())));
			}
			return r;
		}
		return new DataRef(DataRefEnum.OTHER, f.toString(), alias(f.getAlias()));
	}

	public DataRef tabRef(Table t) {
		return new DataRef(DataRefEnum.STR, t.getFullyQualifiedName(), alias(t.getAlias()));
	}

	public AbsInsertStmt insert(Insert i) {
		Select s = i.getSelect();
		if (s instanceof net.sf.jsqlparser.statement.select.Values) {
			return new AbsInsertStmt(i.getTable().getFullyQualifiedName(),
					new Values(exp(((net.sf.jsqlparser.statement.select.Values) s).getExpressions()), null));
		}
		return new AbsInsertStmt(i.getTable().getFullyQualifiedName(), s == null ? null : new Values(null, sel(s)));
	}

	public AbsUpdateStmt update(DataRef ds, List<UpdateSet> sets, Expression where) {
		List<AbsExp> v = new ArrayList<>();
		for (UpdateSet us : list(sets)) {
			v.addAll(exps(us.getValues()));
		}
		return new AbsUpdateStmt(ds, v, exp(where));
	}

	public AbsUpdateStmt update(Update u) {
		return update(tabRef(u.getTable()), u.getUpdateSets(), u.getWhere());
	}

	public OrderBy orderBy(List<OrderByElement> obs) {
		List<AbsExp> l = new ArrayList<>();
		for (OrderByElement o : list(obs)) {
			l.add(exp(o.getExpression()));
		}
		return new OrderBy(l);
	}

	public List<AbsExp> exps(Collection<? extends Expression> es) {
		List<AbsExp> l = new ArrayList<>();
		if (es != null) {
			for (Expression e : es) {
				l.add(exp(e));
			}
		}
		return l;
	}

	/** A bracketed list: DbGroupExp on the generic dialect. */
	private AbsGroupListExp group(Collection<? extends Expression> es) {
		return ora ? new AbsGroupListExp(exps(es)) : new DbGroupExp(exps(es), null);
	}

	/** A subquery used as an expression. */
	private AbsExp subSel(Select s) {
		return ora ? new AbsSelExp(null, sel(s)) : new DbGroupExp(new ArrayList<>(), (DbSelStmt) sel(s));
	}

	public AbsExp exp(Expression e) {
		if (e == null) {
			return null;
		}
		if (e instanceof Column) {
			return new AbsVarExp(((Column) e).getFullyQualifiedName());
		}
		if (e instanceof AllColumns || e instanceof StringValue || e instanceof LongValue || e instanceof DoubleValue
				|| e instanceof NullValue || e instanceof BooleanValue || e instanceof DateValue || e instanceof TimeValue
				|| e instanceof TimestampValue || e instanceof DateTimeLiteralExpression || e instanceof HexValue
				|| e instanceof JdbcParameter || e instanceof JdbcNamedParameter || e instanceof NumericBind
				|| e instanceof UserVariable || e instanceof TimeKeyExpression) {
			return new AbsVarExp(e.toString());
		}
		if (e instanceof Select) {
			return subSel((Select) e);
		}
		if (e instanceof AnyComparisonExpression) {
			return subSel(((AnyComparisonExpression) e).getSelect());
		}
		if (e instanceof ExpressionList) {
			ExpressionList<?> l = (ExpressionList<?>) e;
			if (ora && l.size() == 1 && e instanceof ParenthesedExpressionList) {
				return new AbsSelExp(exp(l.get(0)), null);
			}
			return group(l);
		}
		if (e instanceof Function) {
			Function f = (Function) e;
			if (!ora) {
				return new DbFunExp(f.getName(), (DbGroupExp) group(f.getParameters()));
			}
			List<Argument> args = new ArrayList<>();
			for (AbsExp a : exps(f.getParameters())) {
				args.add(new Argument(a));
			}
			return new AbsFunExp(f.getName(), args);
		}
		if (e instanceof AnalyticExpression) {
			AnalyticExpression a = (AnalyticExpression) e;
			AnalyticType t = a.getType();
			WithinGroup wg = null;
			Over over = null;
			if (t == AnalyticType.WITHIN_GROUP || t == AnalyticType.WITHIN_GROUP_OVER) {
				wg = new WithinGroup(orderBy(a.getOrderByElements()));
			}
			if (t == AnalyticType.OVER || t == AnalyticType.WITHIN_GROUP_OVER) {
				Over.Win win = null;
				WindowElement w = a.getWindowElement();
				if (w != null && w.getRange() != null) {
					win = new Over.Win(exp(w.getRange().getStart().getExpression()), exp(w.getRange().getEnd().getExpression()), null);
				} else if (w != null && w.getOffset() != null) {
					win = new Over.Win(null, null, exp(w.getOffset().getExpression()));
				}
				over = new Over(exps(a.getPartitionExpressionList()), win);
			}
			List<Argument> args = new ArrayList<>();
			for (Expression x : new Expression[] {a.getExpression(), a.getOffset(), a.getDefaultValue()}) {
				if (x != null) {
					args.add(new Argument(exp(x)));
				}
			}
			return new AbsAggregationExp(a.getName(), args, over, wg);
		}
		if (e instanceof MySQLGroupConcat) {
			MySQLGroupConcat g = (MySQLGroupConcat) e;
			return new DbMysqlGroupConCat(group(g.getExpressionList()), g.getOrderByElements() == null ? null : orderBy(g.getOrderByElements()));
		}
		if (e instanceof CastExpression) {
			return new DbCastExp(exp(((CastExpression) e).getLeftExpression()));
		}
		if (e instanceof Between) {
			Between b = (Between) e;
			return new AbsBetweenExp(exp(b.getLeftExpression()), exp(b.getBetweenExpressionStart()), exp(b.getBetweenExpressionEnd()));
		}
		if (e instanceof CaseExpression) {
			CaseExpression c = (CaseExpression) e;
			List<AbsExp> whens = new ArrayList<>(), thens = new ArrayList<>();
			for (WhenClause w : list(c.getWhenClauses())) {
				whens.add(exp(w.getWhenExpression()));
				thens.add(exp(w.getThenExpression()));
			}
			return new AbsCaseExp(exp(c.getSwitchExpression()), whens, thens, exp(c.getElseExpression()));
		}
		if (e instanceof ExistsExpression) {
			Expression r = ((ExistsExpression) e).getRightExpression();
			return r instanceof Select ? new AbsExistExp(null, sel((Select) r)) : new AbsExistExp(exp(r), null);
		}
		if (e instanceof ExtractExpression) {
			return new AbsExtractExp(exp(((ExtractExpression) e).getExpression()));
		}
		if (e instanceof InExpression) {
			InExpression in = (InExpression) e;
			Expression r = in.getRightExpression();
			if (r instanceof Select) {
				return new AbsInExp(exp(in.getLeftExpression()), null, sel((Select) r));
			}
			return new AbsInExp(exp(in.getLeftExpression()), group(r instanceof ExpressionList ? (ExpressionList<?>) r : List.of(r)), null);
		}
		if (e instanceof IntervalExpression) {
			IntervalExpression i = (IntervalExpression) e;
			return new AbsIntervalExp(i.getExpression() != null ? exp(i.getExpression()) : new AbsVarExp(i.getParameter()));
		}
		if (e instanceof LikeExpression) {
			LikeExpression l = (LikeExpression) e;
			return new AbsLikeExp(exp(l.getLeftExpression()), exp(l.getRightExpression()), exp(l.getEscape()));
		}
		if (e instanceof NotExpression) {
			return new AbsNotExp(exp(((NotExpression) e).getExpression()));
		}
		if (e instanceof IsNullExpression) {
			return new AbsNullExp(exp(((IsNullExpression) e).getLeftExpression()));
		}
		if (e instanceof TrimFunction) {
			TrimFunction t = (TrimFunction) e;
			return new AbsTrimExp(exp(t.getFromExpression()), exp(t.getExpression()));
		}
		if (e instanceof SignedExpression) {
			return new AbsUnaryExp(exp(((SignedExpression) e).getExpression()));
		}
		if (e instanceof ComparisonOperator) {
			BinaryExpression b = (BinaryExpression) e;
			return new AbsCmpExp(exp(b.getLeftExpression()), exp(b.getRightExpression()));
		}
		if (e instanceof BinaryExpression) {
			BinaryExpression b = (BinaryExpression) e;
			return new AbsCalExp(exps(List.of(b.getLeftExpression(), b.getRightExpression())));
		}
		return new AbsExp();
	}

	private static String alias(Alias a) {
		return a == null ? null : a.getName();
	}

	private static <T> List<T> list(List<T> l) {
		return l == null ? List.of() : l;
	}
}

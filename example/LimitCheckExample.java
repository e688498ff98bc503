import com.hh.frame.common.base.DBTypeEnum;
import com.hh.frame.common.util.db.SqlStrUtil;
import com.hh.frame.parser.AbsStmt;
import com.hh.frame.parser.ParserUtil;
import com.hh.frame.sqlwin.LimitBean;
import com.hh.frame.sqlwin.LimitOperEnum;
import com.hh.frame.sqlwin.SchemaLimitBean;
import com.hh.frame.sqlwin.check.StmtLimitCheckUtil;
import com.hh.frame.sqlwin.check.StmtTravelTool;
import com.hh.frame.sqlwin.util.LimitWinUtil;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Checks a short PostgreSQL script against access limits, no server needed: schema HR is the
 * default and may only be read, HR.EMP.SAL is masked and MD5 is forbidden. Prints for each
 * statement whether it may run, the masked tables it reads with their rules, or why it is refused.
 */
public class LimitCheckExample {
	public static void run() throws Exception {
		SchemaLimitBean hr = new SchemaLimitBean("HR", EnumSet.of(LimitOperEnum.SELECT));
		Map<String, Object[]> rule = new HashMap<>();
		rule.put("SAL", new Object[] {"****"});
		hr.addTabMask("EMP", rule);
		hr.getForbiddenFuns().add("MD5");
		LimitBean limit = new LimitBean(hr);

		String script = "select name, deptno from emp;\n"
				+ "select name, sal from emp;\n"
				+ "select name from emp where sal > 3000;\n"
				+ "select md5(name) from emp;\n"
				+ "select * from payroll.bonus;\n"
				+ "delete from emp where id = 7;";
		List<String> lines = ParserUtil.toLines(script);
		for (AbsStmt stmt : ParserUtil.getStmts(DBTypeEnum.pgsql, script)) {
			String sql = SqlStrUtil.trim(DBTypeEnum.pgsql, ParserUtil.getSql(lines, stmt.getPos()));
			stmt = LimitWinUtil.handlerStmt(stmt, sql, DBTypeEnum.pgsql);
			StmtTravelTool tool = new StmtTravelTool();
			tool.travel(stmt);
			String res;
			try {
				StmtLimitCheckUtil.baseCheckStmt(limit);
				StmtLimitCheckUtil.deepCheckStmt(limit, tool.getTravelRes(), stmt);
				Set<String> tabs = LimitWinUtil.getMaskTab(stmt, limit, tool.getTravelRes());
				res = "allowed";
				if (tabs != null) {
					Map<String, Object[]> rules = LimitWinUtil.getMaskRule(DBTypeEnum.pgsql, limit, tabs);
					res += ", masked " + tabs + " rules " + rules.keySet();
				}
			} catch (Exception e) {
				res = "refused: " + e.getMessage();
			}
			System.out.println(sql + "  ->  " + res);
		}
	}
}

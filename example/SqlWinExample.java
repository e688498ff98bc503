/*
 * Runs an eight-statement script through a SqlWin on PostgreSQL and prints one line per result,
 * choosing in order: the error if there is one, else the query's column names and page, else
 * output lines, else the statement type and update count. The window keeps its files in a fresh
 * temporary directory. Closing the window and deleting the directory sit in finally, so they
 * happen even when the run throws, and the server-free limit check runs only after that.
 */
import com.hh.frame.common.base.DBTypeEnum;
import com.hh.frame.parser.PosBean;
import com.hh.frame.sqlwin.SqlWin;
import com.hh.frame.sqlwin.rs.WinRsBean;
import com.hh.frame.test.FrameTestUtil;

import java.io.File;
import java.nio.file.Files;

/**
 * Opens a SQL window on the PostgreSQL that the settings name (sqlwin.pgsql.url, .user, .password;
 * see FrameTestUtil), runs one script and prints each statement's position and result; then runs
 * the limit check example.
 */
public class SqlWinExample {
	public static void main(String[] args) throws Exception {
		String script = "drop table if exists sqlwin_demo;\n"
				+ "create table sqlwin_demo(id int, name varchar(20));\n"
				+ "insert into sqlwin_demo values (1, 'one'), (2, null), (3, 'three');\n"
				+ "select id, name from sqlwin_demo where id > 1 order by id;\n"
				+ "do $$ begin raise notice 'demo rows: %', (select count(*) from sqlwin_demo); end $$;\n"
				+ "explain select * from sqlwin_demo;\n"
				+ "select no_such_col from sqlwin_demo;\n"
				+ "drop table sqlwin_demo;";
		File dir = Files.createTempDirectory("sqlwin").toFile();
		SqlWin win = new SqlWin(FrameTestUtil.getJdbcBean(DBTypeEnum.pgsql), "example", dir);
		try {
			// Null cells print as (null); for example, the select returns ids 2 and 3, and the row
			// for id 2 shows its name as (null).
			win.getPrefer().setNullFalg("(null)");
			for (WinRsBean rs : win.runSql(script, new PosBean(1, 1, 1, 1)).getRsList()) {
				System.out.print(rs.getPos() + "  ");
				if (rs.getErr() != null) {
					System.out.println("error: " + rs.getErr().getMessage());
				} else if (rs.getQueryTool() != null) {
					System.out.println("query " + rs.getQueryTool().getColNames() + " " + rs.getQueryTool().getPage());
				} else if (rs.getOutput() != null) {
					System.out.println("output " + rs.getOutput());
				} else {
					System.out.println(rs.getSqlType() + " " + rs.getUpdateNum() + " rows");
				}
			}
		} finally {
			win.close();
			dir.delete();
		}
		LimitCheckExample.run();
	}
}

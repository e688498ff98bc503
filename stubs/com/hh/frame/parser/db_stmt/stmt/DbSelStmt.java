// Stand-in for the framework's parser (not served by any registry): a query (generic dialect).
package com.hh.frame.parser.db_stmt.stmt;

import com.hh.frame.parser.base.sel.AbsSelStmt;

public class DbSelStmt extends AbsSelStmt {
}

// Stand-in for the framework's parser (not served by any registry): GRANT.
package com.hh.frame.parser.base.stmt;

import com.hh.frame.parser.AbsStmt;

public class AbsGrantStmt extends AbsStmt {
}

// Stand-in for the framework's parser (not served by any registry): a PL/SQL block (BEGIN / DECLARE).
package com.hh.frame.parser.base.stmt;

import com.hh.frame.parser.AbsStmt;

public class AbsBeginStmt extends AbsStmt {
}

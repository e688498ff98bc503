// Stand-in for the framework's parser (not served by any registry): an ALTER statement.
package com.hh.frame.parser.base.alter;

import com.hh.frame.parser.AbsStmt;

public class AbsAlter extends AbsStmt {
}

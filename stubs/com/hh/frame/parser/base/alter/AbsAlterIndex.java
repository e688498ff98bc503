// Stand-in for the framework's parser (not served by any registry): ALTER INDEX.
package com.hh.frame.parser.base.alter;

public class AbsAlterIndex extends AbsAlter {
}

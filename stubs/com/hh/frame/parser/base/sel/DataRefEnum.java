// Stand-in for the framework's parser (not served by any registry): kinds of FROM item.
package com.hh.frame.parser.base.sel;

/** STR a named table or view, SEL an inline view, OTHER anything else (table function, VALUES). */
public enum DataRefEnum {
	STR, SEL, OTHER
}

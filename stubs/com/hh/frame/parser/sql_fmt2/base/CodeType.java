// Stand-in for the framework's SQL formatter (not served by any registry): kinds of code.
package com.hh.frame.parser.sql_fmt2.base;

/** WORD a word or quoted name, STRING a string, CHAR one other character, GROUP a bracketed body. */
public enum CodeType {
	WORD, STRING, CHAR, GROUP
}

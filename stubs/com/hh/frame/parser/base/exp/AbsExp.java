// Stand-in for the framework's parser (not served by any registry): an expression.
package com.hh.frame.parser.base.exp;

/** Base of every expression; a plain AbsExp is an expression the walk has no use for. */
public class AbsExp {
}

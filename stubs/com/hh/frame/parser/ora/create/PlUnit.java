// Stand-in for the framework's parser (not served by any registry): a PL/SQL unit's header.
package com.hh.frame.parser.ora.create;

/** The header of a procedure or function: its definition, which carries the name. */
public class PlUnit {
	private Def def;

	public PlUnit(String name) {
		this.def = new Def(name);
	}

	public Def getDef() {
		return def;
	}

	public static class Def {
		private String name;

		Def(String name) {
			this.name = name;
		}

		public String getName() {
			return name;
		}
	}
}

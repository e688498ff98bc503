// Stand-in for the framework's JSON library (not served by any registry), handing on to minimal-json.
package com.hh.frame.json;

import com.eclipsesource.json.WriterConfig;

public class JsonObject {
	private com.eclipsesource.json.JsonObject obj;

	public JsonObject() {
		this(new com.eclipsesource.json.JsonObject());
	}

	JsonObject(com.eclipsesource.json.JsonObject obj) {
		this.obj = obj;
	}

	public boolean contains(String name) {
		return obj.get(name) != null;
	}

	public JsonObject set(String name, String value) {
		obj.set(name, value);
		return this;
	}

	public JsonObject set(String name, int value) {
		obj.set(name, value);
		return this;
	}

	/** The member's text; null when it is missing. */
	public String getString(String name) {
		return obj.getString(name, null);
	}

	/** The member's number; 0 when it is missing. */
	public int getInt(String name) {
		return obj.getInt(name, 0);
	}

	public String toPrettyString() {
		return obj.toString(WriterConfig.PRETTY_PRINT);
	}
}

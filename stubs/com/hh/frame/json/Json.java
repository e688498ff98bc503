// Stand-in for the framework's JSON library (not served by any registry), handing on to minimal-json.
package com.hh.frame.json;

public class Json {
	private com.eclipsesource.json.JsonValue value;

	private Json(com.eclipsesource.json.JsonValue value) {
		this.value = value;
	}

	public static Json parse(String text) {
		return new Json(com.eclipsesource.json.Json.parse(text));
	}

	public JsonObject asObject() {
		return new JsonObject(value.asObject());
	}
}

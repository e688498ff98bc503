/*
 * Keeps SQL window preferences (null display flag, window height, rows per page, rows per file) in
 * one JsonObject. The constructor either parses given JSON or builds a default object, and each
 * getter and setter reads or writes one key of it.
 */
package com.hh.frame.sqlwin;

import com.hh.frame.json.Json;
import com.hh.frame.json.JsonObject;

public class PreferSqlWinBean {
	private JsonObject jObj;
	private final String NULL_FLAG="null_flag";
	private final String WIN_HEIGHT="win_height";
	private final String NUM_PER_PAGE="num_per_page";
	private final String NUM_PER_FILE="num_per_file";

	public PreferSqlWinBean(){
		this(null);
	}
	public PreferSqlWinBean(String json){
		if(json!=null){
			// Parsed input keeps its own keys. Only num_per_file gets a default when absent, and
			// the other keys are taken as given.
			this.jObj = Json.parse(json).asObject();
			if(!this.jObj.contains(NUM_PER_FILE)){
				this.setNumPerFile(1000000);
			}
		}else{
			// Without JSON, all four keys are seeded: an empty null flag, height 300, 100 per page
			// and 1000000 per file.
			this.jObj = new JsonObject();
			this.jObj.set(NULL_FLAG, "");
			this.jObj.set(WIN_HEIGHT, 300);
			this.jObj.set(NUM_PER_PAGE, 100);
			this.jObj.set(NUM_PER_FILE, 1000000);
		}
	}
	
	public String getNullFalg() {
		return this.jObj.getString(NULL_FLAG);
	}
	public void setNullFalg(String nullFalg) {
		this.jObj.set(NULL_FLAG,nullFalg);
	}
	public int getWinHeight() {
		return this.jObj.getInt(WIN_HEIGHT);
	}
	public void setWinHeight(int winHeight) {
		this.jObj.set(WIN_HEIGHT,winHeight);
	}
	public int getNumPerPage() {
		return this.jObj.getInt(NUM_PER_PAGE);
	}
	public void setNumPerPage(int numPerPage) {
		this.jObj.set(NUM_PER_PAGE,numPerPage);
	}
	public int getNumPerFile() {
		return this.jObj.getInt(NUM_PER_FILE);
	}
	public void setNumPerFile(int numPerFile) {
		this.jObj.set(NUM_PER_FILE,numPerFile);
	}
	/**
	 * Returns the live object, so changes made through it show up in the getters and in toString.
	 */
	public JsonObject toJObj() {
		return jObj;
	}
	
	@Override
	public String toString(){
        return this.toJObj().toPrettyString();
    }
}

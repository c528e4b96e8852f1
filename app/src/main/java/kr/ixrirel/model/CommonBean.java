package kr.ixrirel.model;

import org.json.JSONArray;

/**
 * Every API answer: a result code and its rows.
 */
public class CommonBean {
	private String res_result;
	private JSONArray res_array;

	public String getRes_result() {
		return res_result;
	}

	public void setRes_result(String res_result) {
		this.res_result = res_result;
	}

	public JSONArray getRes_array() {
		return res_array;
	}

	public void setRes_array(JSONArray res_array) {
		this.res_array = res_array;
	}
}

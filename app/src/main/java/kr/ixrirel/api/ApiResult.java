package kr.ixrirel.api;

import org.json.JSONObject;

import kr.ixrirel.model.CommonBean;

/**
 * The answer of one API call, read into a CommonBean.
 */
public class ApiResult<T> {
	private final String path;
	private CommonBean result;

	ApiResult(String path) {
		this.path = path;
	}

	public String getPath() {
		return path;
	}

	/** Reads the server's answer; a missing answer leaves the result null. */
	public void setResponse(JSONObject response) {
		if (response == null) {
			result = null;
			return;
		}
		result = new CommonBean();
		result.setRes_result(response.optString("res_result"));
		result.setRes_array(response.optJSONArray("res_array"));
	}

	public CommonBean getResult() {
		return result;
	}
}

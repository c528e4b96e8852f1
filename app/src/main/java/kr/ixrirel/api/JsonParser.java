/*
 * Turns the rows of an API answer's res_array into AppInfoBean objects, one per row, in the same
 * order.
 */
package kr.ixrirel.api;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import kr.ixrirel.model.AppInfoBean;

/**
 * Reads the rows of an answer's res_array.
 */
public class JsonParser {

	public List<AppInfoBean> parse(JSONArray rows) {
		List<AppInfoBean> list = new ArrayList<AppInfoBean>();
		for (int i = 0; i < rows.length(); i++) {
			JSONObject row = rows.optJSONObject(i);
			AppInfoBean bean = new AppInfoBean();
			// A row without app_version gives null, not an empty string.
			bean.setApp_version(row.optString("app_version", null));
			list.add(bean);
		}
		return list;
	}
}

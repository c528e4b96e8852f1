package kr.ixrirel.api;

import kr.ixrirel.model.CommonBean;

/**
 * Names an API call (controller and method) and gives the result object its answer goes into.
 */
public class ApiRequestBuilder {

	public ApiResult<CommonBean> build(String controller, String method) {
		return new ApiResult<CommonBean>(controller + "/" + method);
	}
}

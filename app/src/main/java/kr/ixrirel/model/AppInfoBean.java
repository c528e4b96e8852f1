package kr.ixrirel.model;

/**
 * A row of common/App_info: the latest version in the store.
 */
public class AppInfoBean {
	private String app_version;

	public String getApp_version() {
		return app_version;
	}

	public void setApp_version(String app_version) {
		this.app_version = app_version;
	}
}

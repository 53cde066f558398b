package com.velvalio.bean;

/**
 * 软件版本信息, one row of getVersionInfo.
 */
public class UpdateBean extends BaseBean<UpdateBean> {

	// "version_code": 2,
	// "version_name": "1.1",
	// "download_url": "http://.../app.apk",
	// "remark": "更新说明"

	private int version_code;// 版本号, compared with the app's versionCode
	private String version_name;// 版本名
	private String download_url;// apk 下载地址
	private String remark;// 更新说明

	public int getVersion_code() {
		return version_code;
	}

	public String getVersion_name() {
		return version_name;
	}

	public String getDownload_url() {
		return download_url;
	}

	public String getRemark() {
		return remark;
	}
}

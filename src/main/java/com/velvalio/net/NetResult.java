package com.velvalio.net;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * 接口返回结果 {"code":1,"desc":"...","data":...}
 * Read by Jackson from the whole body; "data" is read separately, so unknown keys are ignored.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class NetResult {
	/** 1 成功, -3 数据丢失, -4 在其他地方登录 */
	private int code;
	private String desc;
	private boolean success;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	/** the same code as text, e.g. "1", "-3" */
	public String getCodeStr() {
		return String.valueOf(code);
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}
}

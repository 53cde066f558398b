package com.velvalio.utils;

import java.util.Map;

/**
 * 支付宝: the signed order string from the sign request (payInfo), and the result of PayTask.payV2
 * (resultStatus 9000 成功, 6001 取消).
 */
public class PayResult {
	private String payInfo;
	private String resultStatus;
	private String result;
	private String memo;

	public PayResult() {
	}

	public PayResult(Map<String, String> rawResult) {
		resultStatus = rawResult.get("resultStatus");
		result = rawResult.get("result");
		memo = rawResult.get("memo");
	}

	public String getPayInfo() {
		return payInfo;
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public String getResult() {
		return result;
	}
}

package com.velvalio.bean;

/**
 * 会员卡信息
 */
public class MemberBean {

	// "card_number": "...",
	// "total_price": "...",
	// "due_time": "yyyy-MM-dd"

	private String card_number;// 卡号
	private String total_price;// 金额
	private String due_time;// 到期时间

	public String getCard_number() {
		return card_number;
	}

	public String getTotal_price() {
		return total_price;
	}

	public String getDue_time() {
		return due_time;
	}
}

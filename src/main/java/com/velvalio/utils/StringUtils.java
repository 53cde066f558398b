package com.velvalio.utils;

import android.text.Html;
import android.text.Spanned;

import java.util.regex.Pattern;

/**
 * 字符串工具
 */
public class StringUtils {
	/** 车牌: 省份简称 + 字母 + 5或6位字母/数字 */
	private static final Pattern CAR_NO = Pattern.compile(
			"^[京津沪渝冀豫云辽黑湘皖鲁新苏浙赣鄂桂甘晋蒙陕吉闽贵粤青藏川宁琼][A-Z][A-Z0-9]{5,6}$");

	public static boolean isEmpty(String str) {
		return str == null || str.trim().length() == 0;
	}

	/**
	 * before + coloured text in the given colour (an HTML colour name such as "red") + after
	 */
	public static Spanned fromHtml(String before, String color, String coloured, String after) {
		return Html.fromHtml(before + "<font color=\"" + color + "\">" + coloured + "</font>" + after);
	}

	/** 车牌号格式是否正确 */
	public static boolean isCarNO(String carNo) {
		return carNo != null && CAR_NO.matcher(carNo).matches();
	}
}

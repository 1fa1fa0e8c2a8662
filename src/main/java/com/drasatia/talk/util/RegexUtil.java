/*
 * Holds regular-expression constants and one helper that tests whether a whole string matches a
 * given pattern.
 */
package com.drasatia.talk.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegexUtil {

	public static final String chineseRegex = "[\u4e00-\u9fa5]+";
	public static final String alphanumericRegex = "[a-zA-Z0-9]*";
	public static final String usernameRegex = "^\\w{6,16}$*";
	public static final String phoneRegex = "^1\\d{10}$*";
	public static final String chineseStartRegex = "^[\u4e00-\u9fa5]*$";

	/**
	 * 判断正则表达式是否匹配
	 * 
	 * @param testString
	 *            要验证的字符串
	 * @param regexString
	 *            正则表达式
	 * @return 如果表达式正则验证通过返回true,否则false
	 */
	public static boolean matches(String testString, String regexString) {

		// The pattern is compiled on each call, and matches() needs the entire input to fit; a
		// match on only the start is not enough.
		Pattern pattern = Pattern.compile(regexString);
		Matcher matcher = pattern.matcher(testString);

		return matcher.matches();
	}
}

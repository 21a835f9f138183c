/*
 * Matches the whole string against one character class, so an empty string never passes.
 */
package library.jpush;

import java.util.regex.Pattern;

/**
 * 推送别名与标签的校验
 */
public class ExampleUtil {

	/** 别名与标签只能由字母、数字、下划线、汉字和 @!#$&*+=.| 组成 */
	public static boolean isValidTagAndAlias(String s) {
		return Pattern.compile("^[\u4E00-\u9FA50-9a-zA-Z_@!#$&*+=.|]+$")
				.matcher(s).matches();
	}
}

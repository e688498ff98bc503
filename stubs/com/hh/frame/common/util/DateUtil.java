// Stand-in for the framework's common library (not served by any registry): date formatting.
package com.hh.frame.common.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtil {
	/** "yyyy-MM-dd" when onlyDate, else "yyyy-MM-dd HH:mm:ss". */
	public static String dateToStr(Date date, boolean onlyDate) {
		return new SimpleDateFormat(onlyDate ? "yyyy-MM-dd" : "yyyy-MM-dd HH:mm:ss").format(date);
	}
}

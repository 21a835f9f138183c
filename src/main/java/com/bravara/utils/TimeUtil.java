/*
 * Turns a timestamp string in yyyy-MM-dd HH:mm:ss form into the whole number of minutes elapsed up
 * to now, followed by a minutes suffix.
 */
package com.bravara.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeUtil {

	/**
	 * 将给定时间转换为距当前的时间
	 *目前返回的是相隔的分钟
	 * */
	 public String time2present(String time) {
		 String backString="";
	        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	        long day = 0;
	        long hour = 0;
	        long min = 0;
	        try {
	            Date now = new Date(System.currentTimeMillis());// 获取当前时间
	            Date date = format.parse(time);

	            long l = now.getTime() - date.getTime();
	            // day and hour stay 0, so min is the total number of minutes, truncated. For
	            // example, a time 150 seconds ago gives 150000 / 60000 = 2, and a time in the
	            // future gives a negative count.
	            min = ((l / (60 * 1000)) - day * 24 * 60 - hour * 60);
	            backString= min + "分钟";
	        } catch (ParseException e) {
	            e.printStackTrace();
	        }
	        // A time string that cannot be parsed leaves the empty string as the result.
	        return backString;
	    }
}

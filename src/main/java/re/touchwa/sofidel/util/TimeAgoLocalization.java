package re.touchwa.sofidel.util;

import android.content.Context;

import re.touchwa.sofidel.R;

public class TimeAgoLocalization {
    // attributes
    private static String AGO="ago";
    private static String DAY="a day";
    private static String DAYS="days";
    private static String HOUR="about an hour";
    private static String HOURS="hours";
    private static String MINUTE="about a minute";
    private static String MINUTES="minutes";
    private static String MONTH="about a month";
    private static String MONTHS="months";
	private static String SECONDS="less than a minute";
    private static String SUFFIX_FROM_NOW="from now";
    private static String YEAR="about a year";
    private static String YEARS="years";

    static String []TIME_AGO={AGO,DAY,DAYS,HOUR,HOURS,MINUTE,MINUTES,MONTH,MONTHS,SECONDS,SUFFIX_FROM_NOW,YEAR,YEARS};
    
    /**
     * Localizes time ago strings
     * 
     * @param context the current context, typically an activity
     * @param ts the time ago string to localize
     * @return a localized instant ago string
     */  
    public static String localizeTimeAgo(Context context,String ts){
    	String text_ago=ts;
    	String []text_time_ago = context.getResources().getStringArray(R.array.TIME_AGO_STRINGS);
    	
    	for(int i=0;i<TIME_AGO.length;i++){
	    	if(text_ago.contains(TIME_AGO[i])){
	    		text_ago=text_ago.replace(TIME_AGO[i], text_time_ago[i]);
	    	}
    	}
    	return text_ago;
    }
}

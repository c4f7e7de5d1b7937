/*
 * Lists the string tokens that name report durations and how many recent records to take, grouped
 * under the two comments below.
 */
package com.me.opstor.integration.constants;

public interface OpStorServiceConstants {
	
	
	//Duration/REPORT  Types - possible values 
	 public static final String TODAY ="Today";
	 public static final String YESTERDAY="Yesterday";
	 /**
	  * Durations span one hour up to 90 days; TODAY and YESTERDAY are capitalised while the other
	  * tokens are lower case.
	  */
	 public static final String LAST_12_HOURS="twelvehours";
	 public static final String LAST_24_HOURS="twfourhours";
	 public static final String THIS_WEEK="thisweek";
     public static final String LAST_WEEK="lastweek";
	 public static final String THIS_MONTH="thismonth";
	 public static final String LAST_MONTH="lastmonth";
	 public static final String LAST_7_DAYS="last7days";
	 public static final String LAST_30_DAYS="last30days";
	 public static final String LAST_1_HOUR="onehour";
	 public static final String LAST_2_HOUR="twohours";
	 public static final String LAST_4_HOUR="fourhours";
	 public static final String LAST_6_HOUR="sixhours";
	 public static final String LAST_8_HOUR="eighthours";
	 public static final String LAST_90_DAYS="last90days";
	 
	//Record Mode - possible values 
	 public static final String LAST_10_RECORDS = "last_10";
	 public static final String LAST_5_RECORDS = "last_5";
     /**
      * LAST_RECORD is the digit "1" rather than a last_ token like the two modes above it.
      */
     public static final String LAST_RECORD ="1";
	 
	 
}

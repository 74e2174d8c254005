/*
 * Stateless static helpers for form fields. They map field type codes to Android input types,
 * number codes to DecimalFormat patterns and date codes to pattern strings. They also convert
 * amounts between plain and RMB text, using parentheses for negatives, and spell an amount in
 * Chinese uppercase. The remaining helpers give date differences as one-decimal strings.
 * checkFormat undoes the parentheses and symbol that doubleToRMB adds.
 */
package com.alvino.ui.gapp;

import android.annotation.SuppressLint;
import android.text.InputType;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.Date;

public class Utils_DataFormat {
	
	
	/**
	 * 根据字段类型返回输入框内容格式
	 * @param col_data_type 字段类型代码
	 * @return
	 */
	public static int getFieldType(String col_data_type){
		// Codes outside the listed ones keep plain text input. A null code throws
		// NullPointerException, as any switch on a null String does.
		int fieldType=InputType.TYPE_CLASS_TEXT;
		switch (col_data_type) {
		case "0101":
			fieldType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_SHORT_MESSAGE;
			break;
		case "0102":
			fieldType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE;
			break;
		case "0103":
			// TYPE_NULL means the field accepts no text typed from the soft keyboard.
			fieldType = InputType.TYPE_NULL;  
            break; 
		case "0104":
			fieldType= InputType.TYPE_CLASS_NUMBER; 
			break;
		case "0105":
			fieldType= InputType.TYPE_CLASS_NUMBER; 
			break;
		case "0106":
			fieldType= InputType.TYPE_CLASS_NUMBER; 
			break;
		case "0107":
            fieldType= InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS;
            break;
		}
		return fieldType;
	}
	
	/**
	 * 通过数字格式代表码取得NumberFormat格式
	 * 0201xx：整数及一至六位小数；0202xx：带数字分隔符的整数及一至六位小数；
	 * 0203xx：整数及一至四位小数百分比
	 * @param dataCode
	 * @return
	 */
	public static DecimalFormat getDataFormat(String dataCode) {
		DecimalFormat numberFormat = new DecimalFormat();
		switch (dataCode) {
		case "020101":
			// Examples: 1234.5 gives "1234.50" under 020103 and "1,234.50" under 020203. Under
			// 020302, 0.1234 gives "12.3%", because a % pattern multiplies by 100.
			numberFormat = new DecimalFormat("0");
			break;
		case "020102":
			numberFormat = new DecimalFormat("0.0");
			break;
		case "020103":
			numberFormat = new DecimalFormat("0.00");
			break;
		case "020104":
			numberFormat = new DecimalFormat("0.000");
			break;
		case "020105":
			numberFormat = new DecimalFormat("0.0000");
			break;
		case "020106":
			numberFormat = new DecimalFormat("0.00000");
			break;
		case "020107":
			numberFormat = new DecimalFormat("0.000000");
			break;
		case "020201":
			numberFormat = new DecimalFormat("#,##0");
			break;
		case "020202":
			numberFormat = new DecimalFormat("#,##0.0");
			break;
		case "020203":
			numberFormat = new DecimalFormat("#,##0.00");
			break;
		case "020204":
			numberFormat = new DecimalFormat("#,##0.000");
			break;
		case "020205":
			numberFormat = new DecimalFormat("#,##0.0000");
			break;
		case "020206":
			numberFormat = new DecimalFormat("#,##0.00000");
			break;
		case "020207":
			numberFormat = new DecimalFormat("#,##0.000000");
			break;
		case "020301":
			numberFormat = new DecimalFormat("0%");
			break;
		case "020302":
			numberFormat = new DecimalFormat("0.0%");
			break;
		case "020303":
			numberFormat = new DecimalFormat("0.00%");
			break;
		case "020304":
			numberFormat = new DecimalFormat("0.000%");
			break;
		case "020305":
			numberFormat = new DecimalFormat("0.0000%");
			break;
		default:
			numberFormat = new DecimalFormat("$,####.00");
		break;
		}
		return numberFormat;
	}
		
	/**
	 * 通过日期格式代表码取得DateFormat格式
	 * @param dataCode
	 * @return
	 */
	public static String getDateFormat(String dataCode) {
		// Unknown codes fall back to the same pattern as 030104.
		String dateFormat ="";
		switch (dataCode) {
		case "030101":
			dateFormat = "yyyy年MM月dd日";
			break;
		case "030102":
			dateFormat = "yyyy年MM月";
			break;
		case "030103":
			dateFormat = "MM月dd日";
			break;
		case "030104":
			dateFormat = "yyyy-MM-dd";
			break;
		case "030105":
			dateFormat = "yyyy-MM";
			break;
		case "030106":
			dateFormat = "MM-dd";
			break;
		case "030107":
			dateFormat = "yyyy年";
			break;
		case "030108":
			dateFormat = "MM月";
			break;
		case "030201":
			dateFormat = "HH:mm:ss";
			break;
		case "030202":
			dateFormat = "HH:mm";
			break;
		case "030203":
			dateFormat = "HH时mm分ss秒";
			break;
		case "030204":
			dateFormat = "HH时mm分";
			break;
		case "030301":
			dateFormat = "yyyy-MM-dd HH:mm:ss";
			break;
		case "030302":
			dateFormat = "yyyy年MM月dd日 HH时mm分ss秒";
			break;
		default:
			dateFormat = "yyyy-MM-dd";
		break;
		}
		return dateFormat;
	}
	
	/**
	 * 检测输入输出格式，是否带人民币符号，带括号的自动转换为负数
	 * @param msg
	 * @return
	 */
	public static String checkFormat(String msg){
		// Example: "￥(1,234.50)" becomes "-1,234.50". Grouping commas are kept, so a caller that
		// parses the result must handle them.
		if(msg.contains("￥")){//带人民币符号,自动去掉人民币符号
			if(msg.contains("(")){//带括号的自动转换为负数
				msg=msg.replace("￥","");
				msg=msg.replace("(","");
				msg=msg.replace(")","");
				msg="-"+msg;
			}else{//去掉人民币符号
				msg=msg.replace("￥","");
			}
		}else{
			if(msg.contains("(")){//带括号的自动转换为负数
				msg=msg.replace("(","");
				msg=msg.replace(")","");
				msg="-"+msg;
			}
		}
		return msg;
	}
	
	/**
	 * 将双精度型的数转换为人民币金额格式(负数转换为带括号的形式)
	 * @param type:	代表数字的格式
	 * @param data：要转换的数字
	 * @return
	 */
	public static String doubleToRMB(String type,double data){
		 DecimalFormat df=new DecimalFormat();
		 String msg="";
		 // Characters 3–4 of the code select the branch: "04" means no currency symbol, and
		 // anything else takes the ￥ branch. A code shorter than 4 characters throws
		 // StringIndexOutOfBoundsException. Codes missing from the inner switch format with the
		 // default DecimalFormat.
		 if(type.substring(2, 4).equals("04")){//不带人民币符号
			 switch (type) {
					case "020401":
						df.applyPattern(",###;-,###");
						break;
					case "020402":
						df.applyPattern(",###;-,###");
						break;
					case "020403":
						df.applyPattern(",###.00;-,###.00");
						break;
					case "020404":
						df.applyPattern(",###.00;-,###.00");
						break;
			}
			 msg=df.format(data);
			 // Example with 020403: -1234.5 formats as "-1,234.50" and is rewritten as
			 // "(1,234.50)".
			 if(data<0){//负数直接转换为带括号的样式
				 msg=msg.replace("-","");
				 msg="("+msg+")";
			 }
		 }else{//带人民币符号
			 switch (type) {
	 					case "020501":
	 						df.applyPattern("￥,###;￥-,###");
	 						break;
	 					case "020502":
	 						df.applyPattern("￥,###;￥-,###");
	 						break;
	 					case "020503":
	 						df.applyPattern("￥,###.00;￥-,###.00");
	 						break;
	 					case "020504":
	 						df.applyPattern("￥,###.00;￥-,###.00");
	 						break;
			 }
			msg=df.format(data);
	 		
	 		if(data<0){//负数直接转换为带括号的样式
	 			// Example with 020503: "￥-1,234.50" becomes "￥(1,234.50)", with the symbol kept
	 			// outside the parentheses.
	 			msg=msg.replace("￥","").replace("-","");
	 			msg="￥("+msg+")";
			}
		}
		return msg;	
	}
	
	 /**
	 * 转换数字(double)转换为大写金额
     *
     * @param n 数字
     * @return 人民币大写
     */
    public static String digitUppercase(double n) {
        // Builds the fraction part (角, 分) first, then prefixes the integer part in groups of four
        // digits tagged 元, 万 and 亿. A chain of regex passes then collapses the 零 runs. Example:
        // 1234.56 gives "壹仟贰佰叁拾肆元伍角陆分", and 0 gives "零元整". A negative input gets the "负" prefix,
        // computed before abs.
        String[] fraction = {"角", "分"};
        String[] digit = {"零", "壹", "贰", "叁", "肆",
                "伍", "陆", "柒", "捌", "玖"};
        String[][] unit = {{"元", "万", "亿"},
                {"", "拾", "佰", "仟"}};
        String head =n<0 ? "负" : "";
        n = Math.abs(n);
        String s = "";
        for (int i = 0; i < fraction.length; i++) {
            // BigDecimal shifts the decimal point exactly: for 1234.56, i=0 gives
            // floor(12345.6)%10=5 (伍角) and i=1 gives 6 (陆分). A zero digit and its unit are
            // removed, and if both are zero the string becomes "整".
            s += (digit[(int) (Math.floor(BigDecimal.valueOf(n).movePointRight(i + 1).doubleValue()) % 10)] + fraction[i]).replaceAll("(零.)+", "");
        }
        if (s.length() < 1) {
            s = "整";
        }

        // The (int) cast saturates at Integer.MAX_VALUE, so the integer part spelled out is at
        // most 2147483647.
        int integerPart = (int) Math.floor(n);
        for (int i = 0; i < unit[0].length && integerPart > 0; i++) {
            String p = "";
            for (int j = 0; j < unit[1].length && n > 0; j++) {
                p = digit[integerPart % 10] + unit[1][j] + p;
                integerPart = integerPart / 10;
            }
            // Within each four-digit group, trailing 零 pairs are stripped, and a group that ends
            // up empty becomes a single "零". The group's unit is then added in front of the text
            // built so far.
            s = p.replaceAll("(零.)*零$", "").replaceAll("^$", "零") + unit[0][i] + s;
        }
        return head + s.replaceAll("(零.)*零元", "元").replaceFirst("(零.)+", "").replaceAll("(零.)+", "零").replaceAll("^整$", "零元整");
    }
    
    /** 
     * 提供精确的加法运算。 
     * @param v1 被加数
     * @param v2 加数 
     * @return    两个参数的和
     */  
	public static Double add(Double v1, Double v2) {
		// Going through toString gives BigDecimal the shortest decimal form of each double, so 0.1
		// + 0.2 yields 0.3 rather than 0.30000000000000004.
		BigDecimal b1 = new BigDecimal(v1.toString());
		BigDecimal b2 = new BigDecimal(v2.toString());
		return new Double(b1.add(b2).doubleValue());
	}
	 
	@SuppressLint("UseValueOf") 
	/**
	* 计算两个日期之间相差的天数（小时数）
	* @param date1  较小的时间
	* @param date2  较大的时间
	* @return        相差天数
	*/
	public static String dayBetween(Date date1, Date date2) {
		// The difference is counted in whole hours, rounded up, and then expressed in days in
		// half-day steps. Under 24 hours: 0 gives 0, 1–6 give 0.5, and 7 or more give 1. Above 24:
		// whole days, plus 0.5 for a 1–6 hour remainder or plus 1 for 7 or more, so 30 h gives
		// "1.5" and 32 h gives "2.0". A negative span gives "0.0". Any exception, such as a null
		// date, is swallowed and "" is returned.
		String s = "";
		try {
			Calendar cal = Calendar.getInstance();    
			cal.setTime(date1);		
			double time1 = cal.getTimeInMillis();                 
			cal.setTime(date2);        
			double time2 = cal.getTimeInMillis();        
			// 1000*3600 converts milliseconds to hours; ceil turns 24.1 h into 25.
			double between_days=Math.ceil((time2-time1)/(1000*3600));
			if(between_days>24)
	        {
	            double remainder=between_days%24;
	            between_days=(int)(between_days/24);
	            if(remainder>0&&remainder<7)
	            {
	            	between_days=add(between_days,0.5);	            	
	            }else{
	            	if(remainder>=7) between_days=add(between_days,1.0);	
	            }
	        }
	        else
	        {
	            if(between_days>0&&between_days<7)
	            {
	            	 between_days=0.5;
	            }
	            else
	            {
	            	if(between_days>=7)
	            		 between_days=1;
	            	else
	            		 between_days=0;
	            }
	        }
			     
		     DecimalFormat df=new DecimalFormat("0.0");//格式化
		     s=df.format(between_days);
		         
			} catch (Exception e) {       
		}
		 return s;      
	}
	/**
	* 计算两个日期之间相差的小时数
	* @param date1  较小的时间
	* @param date2  较大的时间
	* @return        相差小时数
	*/
	public static String hoursBetween(Date date1, Date date2) {
		String s = "";
		try {
			Calendar cal = Calendar.getInstance();    
			cal.setTime(date1);		
			double time1 = cal.getTimeInMillis();                 
			cal.setTime(date2);        
			double time2 = cal.getTimeInMillis();        
			// The raw hour difference is shown with one decimal, so 90 minutes gives "1.5". It is
			// negative when date2 is earlier.
			double between_days=(time2-time1)/(1000*3600);
			     
		     DecimalFormat df=new DecimalFormat("0.0");//格式化
		     s=df.format(between_days);
		         
			} catch (Exception e) {       
		}
		 return s;      
	}
	
	 /**
	* 计算两个日期之间相差的年数
	* @param date1  较小的时间
	* @param date2  较大的时间
	* @return        相差年数
	*/
	public static String yearBetween(Date date1, Date date2) {
		String s = "";
		try {
			Calendar cal = Calendar.getInstance();    
			cal.setTime(date1);		
			double time1 = cal.getTimeInMillis();                 
			cal.setTime(date2);        
			double time2 = cal.getTimeInMillis();        
			// 31536000000 ms is 365 × 24 × 3600 × 1000, so a span of 730 days gives "2.0".
			double between_days=(time2-time1)/31536000000L;//按365天计一年
			     
		     DecimalFormat df=new DecimalFormat("0.0");//格式化
		     s=df.format(between_days);
		         
			} catch (Exception e) {       
		}
		 return s;      
	}
	
	/**
	* 计算两个日期之间相差的月数
	* @param date1  较小的时间
	* @param date2  较大的时间
	* @return        相差月数
	*/
	public static String monthsBetween(Date date1, Date date2) {
		String s = "";
		try {
			Calendar cal = Calendar.getInstance();    
			cal.setTime(date1);		
			double time1 = cal.getTimeInMillis();                 
			cal.setTime(date2);        
			double time2 = cal.getTimeInMillis();        
			// 2592000000 ms is 30 days, so a span of 45 days gives "1.5".
			double between_days=(time2-time1)/2592000000L;//按30天计一月
			     
		     DecimalFormat df=new DecimalFormat("0.0");//格式化
		     s=df.format(between_days);
		         
			} catch (Exception e) {       
		}
		 return s;      
	}
}

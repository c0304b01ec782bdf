/*
 * Holds static string helpers: one formats the current time with a given pattern, the other pads a
 * string with zeros.
 */
package com.drabenia.greenwall.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class Utils {

    public static String getDate(String format){
        Date date=new Date();
        SimpleDateFormat sf=new SimpleDateFormat(format);
        return sf.format(date);
    }


    /**
     *
     * @param str 传入的字符串
     * @param strLength 需要补充到的位数
     * @param num 0: 左补0到指定位数; 1: 右补一个0
     * @return 补充后的字符串
     */
    public static String autoZeroFill(String str,int strLength, int num){
        // A null str throws here. With num 0, "7" and length 3 gives "007", and a string already
        // that long is returned unchanged. With num 1, "12" becomes "120" whatever strLength is.
        // Any other num returns str as it is.
        int strLen = str.length();
        StringBuffer sb = new StringBuffer();
        if(num==0){
            while (strLen < strLength) {
                sb.setLength(0);
                sb.append("0").append(str);// 左补0
                str = sb.toString();
                strLen = str.length();
            }
        }else if(num==1){
            sb.setLength(0);
            sb.append(str).append("0");//右补0
            str = sb.toString();
        }

        return str;
    }
}

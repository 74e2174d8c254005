/*
 * Writes info and exception messages to the Android log under one fixed tag, with the caller's tag
 * placed at the front of the message text. Exception entries include the full stack trace rendered
 * to a string.
 */
package com.meltario.im.util;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

public class UtilLog {
    public static void i(String tag,String mess)
    {
        // All output is logged under the "UtilLog" tag, so filtering logcat by the caller's tag
        // finds nothing.
        Log.i("UtilLog",tag+" "+mess);
    }

    public static void e(String tag, Throwable e)
    {
        Log.e("UtilLog",tag+" Exception：\n"+getStack(e));
    }
    
    private static String getStack(final Throwable e)
    {
    	// A null throwable returns null, which is then logged as the text "null". If printing the
    	// stack trace fails, the result falls back to e.toString().
    	String error = null;
        if(e!=null)
        {
            try {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();   //字节数组输出流
                PrintStream ps = new PrintStream(baos);
                e.printStackTrace(ps);
                error = baos.toString();
                baos.close();
                ps.close();
            } catch (Exception ex) {
                error = e.toString();
            }
        }
        return error;
    }
}

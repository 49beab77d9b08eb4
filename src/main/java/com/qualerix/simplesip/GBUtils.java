/*
 * Static helpers for logging, for finding a dialog key that matches a dash-separated identifier,
 * and for rewriting part of a report string. compareDialog relies on isValidDialogId to guarantee
 * at least three segments before isSameDialog indexes into them.
 */
package com.qualerix.simplesip;

import android.text.TextUtils;
import android.util.Log;

import com.qualerix.simplesip.sip.provider.Identifier;
import com.qualerix.simplesip.sip.provider.SipProviderListener;

import java.util.Hashtable;
import java.util.Iterator;

public class GBUtils {
    
    public static void LogI(String tag, String msg){
        Log.i(tag,msg);
    }
    
    /**
     * Returns the first key whose string form matches dialogId on the first and third dash
     * segments. It returns null for a null or empty table, an invalid id, or no match. Hashtable
     * iteration order is unspecified, so with several matches the key returned is not fixed.
     */
    public static Identifier compareDialog(Hashtable<Identifier, SipProviderListener> dialogs, String dialogId){
    	if(null == dialogs || dialogs.isEmpty() ||
    			!isValidDialogId(dialogId))
    		return null;
    	
    	Iterator<Identifier> iter = dialogs.keySet().iterator();
    	Identifier key = null;
    	while(iter.hasNext()){
    		key = iter.next();
    		if(isValidDialogId(key.toString()) && isSameDialog(key.toString(), dialogId)){
    			return key;
    		}
    	}
    	
    	return null;
    	
    }
    
    /**
     * The second segment is ignored, so "a-x-c" and "a-y-c" count as the same dialog. Indexing [2]
     * relies on both ids having passed isValidDialogId.
     */
    private static boolean isSameDialog(String call0, String call1){
    	
    	String[] call0Info = call0.split("-");
    	String[] call1Info = call1.split("-");
    	
    	if(TextUtils.equals(call0Info[0], call1Info[0]) &&
    			TextUtils.equals(call0Info[2], call1Info[2]))
    		return true;
    	else
    		return false;
    	
    }
    
    private static boolean isValidDialogId(String dialogId){
    	
    	if(TextUtils.isEmpty(dialogId))
    		return false;
    	
    	if(!dialogId.contains("-"))
    		return false;

    	// split drops trailing empty strings, so "a-b-" yields two segments and is rejected.
    	String[] segment = dialogId.split("-");
    	if(segment.length <= 2)
    		return false;
    	else
    		return true;
    	
    }
    public static String getAudioReport(String audioReport) {
		StringBuffer buffer = new StringBuffer();

		if(TextUtils.isEmpty(audioReport))
			return "";
		
		int length = audioReport.length();

		// Replaces the three characters at positions length-10 to length-8 with "136". For
		// example, "ABCDEFGHIJKL" (length 12) becomes "AB" + "136" + "FGHIJKL". Strings shorter
		// than ten characters pass through unchanged.
		if (length >= 10) {
			buffer.append(audioReport.substring(0, length - 10));
			buffer.append("136");
			buffer.append(audioReport.substring(length - 7));
		} else {
			buffer.append(audioReport);
		}

		return buffer.toString();
	}
}

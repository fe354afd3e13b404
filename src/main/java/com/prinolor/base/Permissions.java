/*
 * Static helpers that check a runtime permission and request a single one, both relying on API
 * level M.
 */
package com.prinolor.base;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

@TargetApi(Build.VERSION_CODES.M)

public class Permissions {
	/**
	 * Every request from requestPermission uses this code when its result returns to the activity.
	 */
	static int PERMISSION_REQUEST_CODE = 1701;
	public static boolean checkPermission(Context context, String permission)
	{
	    // Starts true, so below M the check always passes.
	    boolean hasPermission = true;
	
	    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
	        int result = context.checkSelfPermission(permission);
	        if (result != PackageManager.PERMISSION_GRANTED) {
	            hasPermission = false;
	        }
	    }
	    
	    return hasPermission;
	}
	
	public static boolean requestPermission(Activity activity, String permission)
	{
		// Returns true once the request is sent, not when it is granted.
		activity.requestPermissions(new String[] { permission }, PERMISSION_REQUEST_CODE);
		return true;
	}
}

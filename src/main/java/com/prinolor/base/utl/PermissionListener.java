/*
 * Callback given an int code, an array of permission names and an int result array.
 */
package com.prinolor.base.utl;

public interface PermissionListener
{
	public void onRequestPermissionsResult( int nNum, String[] MyPermission, int[] MyResult );
}

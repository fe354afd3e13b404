/*
 * Fixed version and build numbers, held as compile-time constants.
 */
package com.prinolor.koacorn.game;

public class Version
{
	public static final int VERSION = 115;		// 클라
	public static final int TOS1 = 2;
	public static final int TOS2 = 2;
	public static final int BUILD_VERSION = 12;
	
}

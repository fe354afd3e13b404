/*
 * Static helper that reports whether the running libGDX application uses the Android backend.
 */
package com.prinolor.base.gdx;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;

public class GdxUtil {
	
	public static boolean isAndroid() {
		return Gdx.app.getType()==Application.ApplicationType.Android;
	}

	
}

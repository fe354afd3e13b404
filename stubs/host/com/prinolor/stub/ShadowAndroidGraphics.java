// A stand-in for the phone's EGL check (a Robolectric shadow).
package com.prinolor.stub;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stands in for the phone's EGL check in libGDX's AndroidGraphics: Robolectric has no EGL, so
 * checkGL20 answers yes, as a phone with OpenGL ES 2.0 does. Registered in robolectric.properties.
 */
@Implements(className = "com.badlogic.gdx.backends.android.AndroidGraphics", isInAndroidSdk = false)
public class ShadowAndroidGraphics
{
	@Implementation
	protected boolean checkGL20()
	{
		// Always true; libGDX checks EGL.
		return true;
	}
}

// A stand-in for the phone's OpenGL ES 2.0 renderer: draws nothing.
package com.prinolor.stub;

import com.badlogic.gdx.graphics.GL20;

import java.lang.reflect.Proxy;
import java.nio.IntBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * Stands in for the phone's OpenGL ES 2.0 driver: one object that is both libGDX's GL20 and the
 * GL10 that GLSurfaceView hands its renderer. Nothing is drawn. Shaders compile and link,
 * framebuffers are complete, glGen and glCreate give rising ids, glGetString gives a version, and
 * every other call returns 0, false or "".
 */
public class GLStandIn
{
	static int nextId = 1;

	public static Object create()
	{
		return Proxy.newProxyInstance(GL20.class.getClassLoader(), new Class<?>[] { GL20.class, GL10.class }, (proxy, m, a) -> {
			String name = m.getName();
			Class<?> r = m.getReturnType();
			if (m.getDeclaringClass() == Object.class)
				return name.equals("equals") ? proxy == a[0] : name.equals("hashCode") ? (Object) 0 : "GLStandIn";
			// Compile and link always pass here; real drivers report failures.
			if ((name.equals("glGetShaderiv") || name.equals("glGetProgramiv")) && a[2] instanceof IntBuffer
					&& ((Integer) a[1] == GL20.GL_COMPILE_STATUS || (Integer) a[1] == GL20.GL_LINK_STATUS))
				((IntBuffer) a[2]).put(0, 1);
			if (name.equals("glCheckFramebufferStatus"))
				return GL20.GL_FRAMEBUFFER_COMPLETE;
			// Any name gives this string.
			if (name.equals("glGetString"))
				return "OpenGL ES 2.0 GLStandIn";
			if (r == int.class)
				return name.startsWith("glGen") || name.startsWith("glCreate") ? nextId++ : 0;
			if (r == boolean.class)
				return false;
			if (r == float.class)
				return 0f;
			if (r == long.class)
				return 0L;
			if (r == String.class)
				return "";
			return null;
		});
	}
}

/*
 * A mutable holder of four public floats, all set by its one constructor.
 */
package com.prinolor.base.gdx;

public class Position {
	public float x, y, w, h;

	public Position(float x, float y, float w, float h) {
		this.x = x;
		this.y = y;
		this.w = w;
		this.h = h;
	}
}

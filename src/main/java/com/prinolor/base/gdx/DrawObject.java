/*
 * Common contract for objects drawn into a SpriteBatch and later disposed.
 */
package com.prinolor.base.gdx;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;

public interface DrawObject {
	void draw(SpriteBatch sb);
	void dispose();
}

/*
 * Draws a scene2d Drawable stretched into a fixed x, y, width and height box through the
 * DrawObject interface. dispose only clears the Drawable reference and prints a log line.
 */
package com.prinolor.base.gdx;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

public class DrawImage implements DrawObject {

	public Position pos = null;
	private Drawable drawable = null;

	public DrawImage(Drawable _drawable, int x, int y, short w, short h) {
		drawable= _drawable;
		pos = new Position(x,y,w,h);
	}

	@Override
	public void draw(SpriteBatch sb) {
		drawable.draw(sb, pos.x, pos.y, pos.w, pos.h);
	}
	
	@Override
	public void dispose() {
		
		drawable = null;
		System.out.println("DrawImage.dispose");
	}

}

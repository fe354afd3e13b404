/*
 * Loads a Texture from a path and draws it at the given position at the texture's pixel size
 * through the DrawObject interface. dispose only clears the texture reference and prints a log
 * line.
 */
package com.prinolor.base.gdx;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

public class SimpleImage implements DrawObject {

	public Texture image = null;
	public Position pos = null;

	public SimpleImage(String file, float ix, float iy) {
		
		image= new Texture(file);
		float iw = image.getWidth();
		float ih = image.getHeight();
		
		pos = new Position(ix,iy,iw,ih);
	}
	
	@Override
	public void draw(SpriteBatch sb) {
		sb.draw(image, pos.x, pos.y, pos.w, pos.h);
	}

	@Override
	public void dispose() {
		
		image = null;
		System.out.println("SimpleImage.dispose");
	}
}

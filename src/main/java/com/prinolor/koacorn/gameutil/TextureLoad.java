/*
 * Caches libGDX textures by file name so each file is loaded once, and disposes them all together
 * in clear; live points to the most recently constructed instance.
 */
package com.prinolor.koacorn.gameutil;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.utils.ArrayMap;

public class TextureLoad {

	ArrayMap<String,Texture> mImageMap = new ArrayMap<String,Texture>();
	
	public static TextureLoad live=null;
	
	public TextureLoad() {
		live=this;
	}
	
	public Texture getTexture(String fileName) {
		Texture texture=mImageMap.get(fileName);
		if (texture==null) {
			texture=new Texture(fileName);
			mImageMap.put(fileName, texture);
		}
		
		return texture;
	}

	/**
	 * Textures handed out earlier are disposed too, so callers must stop using them.
	 */
	public void clear() {
	    for (int i=0;i<mImageMap.size;i++) {
	    	String key=mImageMap.getKeyAt(i);
	    	Texture texture=mImageMap.get(key);
	    	if (texture!=null) texture.dispose();
	    }

	    mImageMap.clear();	
	}
}

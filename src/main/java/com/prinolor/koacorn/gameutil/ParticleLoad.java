/*
 * Caches one ParticleEffect per file name loaded from the internal particles folder and returns a
 * new effect built from the cached one on each call, so every caller gets its own instance; clear
 * disposes the cached effects.
 */
package com.prinolor.koacorn.gameutil;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.utils.ArrayMap;

public class ParticleLoad {
    public static ParticleLoad live = null;

	ArrayMap<String,ParticleEffect> mMap = new ArrayMap<String,ParticleEffect>();
	
	public ParticleLoad() {
		live = this;
	}

	public ParticleEffect getParticleEffect(String fname)	{
		ParticleEffect effect = mMap.get(fname);
		
		if (effect == null)	{
	        effect = new ParticleEffect();
	        try {
				effect.load(Gdx.files.internal("particles/" + fname), Gdx.files.internal("particles/textures"));
			} catch (Exception e) {
				e.printStackTrace();
			}
	        // A failed load is still cached, so the error prints once and later calls copy that
	        // partly loaded effect.
	        mMap.put(fname, effect);
		}
		
        ParticleEffect result = new ParticleEffect(effect);
        return result;
	}
	
	public void clear()	{
		for (int i = 0; i < mMap.size; i++)	{
			mMap.getValueAt(i).dispose();
		}
		mMap.clear();
	}
}

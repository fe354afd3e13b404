/*
 * Caches one SPT per file name, loading it on first request with a textures folder beside the
 * file, and empties the cache in clear.
 */
package com.prinolor.koacorn.gameutil;

import com.prinolor.base.gdx.SPT;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.ArrayMap;

public class SPTLoad {
    public static SPTLoad live = null;
    
	ArrayMap<String,SPT> mImageMap = new ArrayMap<String,SPT>();
	public SPTLoad() {
		live = this;
	}

	String FileNameToTexturePath(String sptfilename)	{
		// Backslashes become slashes first, so both a\b.spt and a/b.spt map to a/textures/, and a
		// bare name maps to textures/.
		String normalized_path = sptfilename.replace("\\", "/");
		
		int index = normalized_path.lastIndexOf("/");
		if (index == -1)	{
			// 현재 폴더
			normalized_path = "textures/";
		}
		else {
			normalized_path = normalized_path.substring(0,index+1) + "textures/";
		}
		return normalized_path;
	}
	
	public SPT getSPT(String sptFileName) {
		SPT spt = mImageMap.get(sptFileName);
		if (spt == null) {
			String textureFolder = FileNameToTexturePath(sptFileName);

			spt = new SPT();
			spt.loadFile(sptFileName, textureFolder, Gdx.app.getType(), true);
			mImageMap.put(sptFileName, spt);
		}
		
		return spt;
	}
	
	public void clear()	{
		mImageMap.clear();
	}
}

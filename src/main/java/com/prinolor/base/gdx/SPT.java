/*
 * Loads a binary sprite-sheet description with its numbered PNG textures, builds a Drawable for
 * each sprite and indexes the sprites by upper-cased key. loadFile reads a header, then one
 * texture per index, then the sprite records, then the group records. getDrawable and
 * getSpriteInfo look up the key map that loadFile fills. Lookups match keys exactly, so callers
 * must pass upper-cased keys. Repeated loadFile calls append to the same arrays and map.
 */
package com.prinolor.base.gdx;

import com.prinolor.base.utl.FileUtil;
import com.badlogic.gdx.Application;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ArrayMap;
import com.badlogic.gdx.utils.GdxRuntimeException;

import java.io.DataInputStream;
import java.io.IOException;

// ==========================================
// SPT File
// ==========================================
public class SPT {
	
	/**
	 * Returns null when the file is missing or empty, or when libGDX fails to load it; in that
	 * case the GdxRuntimeException is printed and swallowed.
	 */
	static Texture getTextureFromFile(String fullpath){
		Texture texture = null;
		FileHandle h = null;
		try{
			h = FileUtil.getFileHandle(fullpath);
			if(h.exists() ){
				if ( h.length()>=1 ) {
					texture = new Texture(h);
				}
			}
		}catch(GdxRuntimeException e){
			e.printStackTrace();
		}	
		
		return texture;
	}
	
	/**
	 * Cuts the sprite's x, y, w, h rectangle from the texture; when bNinePatch is true, the four
	 * stretch margins come from the sprite record. A null texture gives a null Drawable.
	 */
	private static Drawable buildDrawable(SpriteInfo sinfo, Texture texture, boolean bNinePatch) {
		
		Drawable drawable = null;
		
		if ( texture==null ) {
			drawable = null;
		} else {
			TextureRegion region = new TextureRegion(texture, sinfo.x, sinfo.y, sinfo.w, sinfo.h);
			
			if ( bNinePatch ){
				NinePatch patch = new NinePatch( region, sinfo.npleft, sinfo.npright, sinfo.nptop, sinfo.npbottom);
				drawable = new NinePatchDrawable( patch );
			} else {
				drawable = new TextureRegionDrawable( region  );
			}
		}

		return drawable;
	}
	
	/**
	 * An empty key gives null, and a null key throws on isEmpty. Keys are matched exactly against
	 * the upper-cased keys stored by loadFile, so "btn" is not found when the file held "btn".
	 */
	public Drawable getDrawable(String key) {
		Drawable drawable=null;
		
		if ( key.isEmpty() ) {
			drawable = null;
		} else {
			SpriteInfo sinfo = (SpriteInfo)mapSpriteInfo.get(key);
			if ( sinfo!= null ) {
				drawable = sinfo.drawable;
			}
		}
		
		return drawable;
	}
	
	/**
	 * Header values of the file loaded last; each loadFile call overwrites them.
	 */
	private short mSpriteCount, mGroupCount, mTextureCount;
	private int mSpriteId, mGroupId;
	
	/**
	 * Sprites and groups are kept in file order and accumulate across loadFile calls;
	 * mapSpriteInfo holds the same sprites by key.
	 */
	Array<SpriteInfo> arraySpriteInfo = new Array<SpriteInfo>();
	Array<SpriteGroupInfo> arraySpriteGroupInfo = new Array<SpriteGroupInfo>();
	private ArrayMap<String,SpriteInfo> mapSpriteInfo= new ArrayMap<String, SpriteInfo>();
	
	public String loadedFileName = "", loadedTexturePath = "";
	
	/**
	 * Returns true only after the whole file has been read. It returns false when the file does
	 * not exist or an IOException occurs, and any records added before the failure stay in the
	 * arrays and map.
	 */
	public boolean loadFile(String filename, String texturePath, Application.ApplicationType apptype, boolean bLinearFilter ) {
		
		loadedFileName = filename;
		loadedTexturePath = texturePath;
		
		String resourceName = FileUtil.getShortName(filename);
		
		FileHandle  h;
		Texture texture;
		
		
		h = FileUtil.getFileHandle(filename);
		
		if( h.exists() ) {
			Array<Texture> textureArray = new Array<Texture>();
			
			try {
				// The whole file length is used as the read buffer size.
				DataInputStream in = new DataInputStream(h.read((int)h.length()));
				
				// DataInputStream reads big-endian: two ints, then a short texture count.
				mSpriteId = in.readInt();
				mGroupId = in.readInt();
				
				mTextureCount = in.readShort();
				
				for(int i=0 ; i<mTextureCount ; ++i){
					// For example, texturePath "img/" and short name "ui" give img/ui0.png,
					// img/ui1.png and so on. A missing file adds null, so array indexes still
					// match each sprite's texturepos.
					texture = SPT.getTextureFromFile( texturePath + resourceName + i + ".png");
					if ( bLinearFilter && texture != null )
						texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
					
					textureArray.add(texture);
				}
				
				
				mSpriteCount = in.readShort();
				
				for(int i=0 ; i<mSpriteCount ; ++i){
					SpriteInfo sinfo = new SpriteInfo();
					sinfo.id = in.readInt();
					
					// A key is a short byte length followed by that many UTF-8 bytes, and it is
					// upper-cased before it is stored.
					short keylen = in.readShort();
					byte[] keybytes = new byte[keylen];
					in.read(keybytes, 0, keylen );
					sinfo.key = new String(keybytes, "UTF-8");
					sinfo.key = sinfo.key.toUpperCase();
					
					// texturepos indexes textureArray; eight shorts follow in fixed order: x, y,
					// w, h, px, py, ox, oy.
					sinfo.texturepos = in.readShort();
					sinfo.x = in.readShort();
					sinfo.y = in.readShort();
					sinfo.w = in.readShort();
					sinfo.h = in.readShort();
					sinfo.px = in.readShort();
					sinfo.py = in.readShort();
					sinfo.ox = in.readShort();
					sinfo.oy = in.readShort();
					
					
					// The four nine-patch margins are present only when this boolean is true, so
					// record length varies.
					sinfo.npuse = in.readBoolean();
					if ( sinfo.npuse ) {
						sinfo.npleft = in.readShort();
						sinfo.npright = in.readShort();
						sinfo.nptop = in.readShort();
						sinfo.npbottom = in.readShort();
					}

					// The point count is one signed byte; each point is an int color followed by
					// two shorts.
					int pointscount = in.readByte();
					for(int j=0 ; j<pointscount ; ++j){
						// Java evaluates arguments left to right, so the color int is read before
						// x and y, matching the file order.
						sinfo.colorPoints.add( new ColorPoint(in.readInt(), in.readShort(), in.readShort() ));
					}
						
					// texturepos must be below the loaded texture count, or Array.get throws.
					sinfo.drawable = buildDrawable(sinfo, textureArray.get(sinfo.texturepos), sinfo.npuse);
							
					arraySpriteInfo.add(sinfo);
					// ArrayMap.put replaces the entry for an existing key, so with duplicate keys
					// the later sprite wins in the map, while arraySpriteInfo keeps both.
					mapSpriteInfo.put(sinfo.key, sinfo); 
				}//for(int i=0 ; i<mSpriteCount ; ++i)
				
				
				mGroupCount = in.readShort();
				// A group record holds an int id, a key in the same format as sprites, then
				// xcount, ycount, width and height as shorts.
				for(int i=0 ; i<mGroupCount ; ++i){
					SpriteGroupInfo groupinfo = new SpriteGroupInfo();
					groupinfo.id= in.readInt();
					
					short keylen = in.readShort();
					byte[] keybytes = new byte[keylen];
					in.read(keybytes, 0, keylen );
					groupinfo.key = new String(keybytes, "UTF-8");
					groupinfo.key = groupinfo.key.toUpperCase();
					
					groupinfo.xcount = in.readShort();
					groupinfo.ycount = in.readShort();
					groupinfo.width = in.readShort();
					groupinfo.height = in.readShort();
					
					// Reads xcount times ycount sprite ids, so a 3 by 2 grid reads 6 ints.
					for(int j=0 ; j< groupinfo.xcount*groupinfo.ycount ; ++j){
						groupinfo.spriteArray.add(in.readInt());
					}
					
					arraySpriteGroupInfo.add(groupinfo);
				}
				
				in.close();
				return true;
				
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		return false;
	}

	/**
	 * Same lookup as getDrawable: an empty or unknown key gives null, and matching is exact.
	 */
	public SpriteInfo getSpriteInfo(String key) {
		SpriteInfo ret = null;
		
		if ( key.isEmpty() ) {
			ret = null;
		} else {
			ret = (SpriteInfo)mapSpriteInfo.get(key);
			if ( ret==null ) {
				// not found
				ret = null;
			}
		}
		
		return ret;
	}
	
}

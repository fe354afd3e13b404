/*
 * Static helpers that build textures from Pixmaps, such as filled, bordered and bevelled
 * rectangles and window backgrounds. Others wrap textures as TextureRegion or NinePatch drawables,
 * or read pixels back out of textures to trim, copy, blit or save them. Most read-back helpers
 * share one pattern: prepare the TextureData if needed, call consumePixmap, work on the result,
 * then dispose it only when disposePixmap says the caller owns it. Blending is switched off before
 * drawing, so colors, alpha included, are written as given instead of being mixed.
 */
package com.prinolor.base.gdx;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.PixmapIO;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.TextureData;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

public class TextureUtil {

	/**
	 * The nine-patch margins equal the border thickness, so the border keeps its width when
	 * stretched; for example, w=20 with thick=2 leaves a 16-pixel stretchable middle.
	 */
	public static Drawable createRectangleDrawable(int w, int h, int thick, Color c, Color line) {
		Texture _tex = createRectangleTexture(w, h, thick, c, line);
		
		NinePatch np = new NinePatch( _tex, thick, thick, thick, thick); 
		Drawable nd = new NinePatchDrawable(np);
		
		return nd;
	}
	
	public static Texture createRectangleTexture(int w, int h, Color c) {
		// With a thickness of 0 the border loop never runs, so the result is a plain fill of c.
		return createRectangleTexture(w, h, 0, c,c);
	}
	
	public static Texture createRectangleTexture(int w, int h, int thick, Color c, Color line) {
		
		Pixmap pixmap = new Pixmap(w, h, Pixmap.Format.RGBA8888);
		
		pixmap.setBlending(Pixmap.Blending.None);
		pixmap.setColor(c);
		pixmap.fill();
		pixmap.setColor(line);
		// Each pass draws a one-pixel outline inset by i, so the passes build a border thick
		// pixels wide; for example, w=10 with thick=2 draws outlines 10 wide at offset 0 and 8
		// wide at offset 1.
		for(int i=0 ; i<thick ; ++i ){
			pixmap.drawRectangle(i, i, w-i*2, h-i*2);
		}
		Texture tex = new Texture(pixmap, false);
		return tex;
	}
	
	
	public static Drawable createTextureRegionDrawable(Texture tex) {
		TextureRegion tr = new TextureRegion(tex);
		Drawable d = new TextureRegionDrawable(tr);
		
		return d;
	}

	public static Drawable createNinePatchDrawable(Texture tex) {
		TextureRegion tr = new TextureRegion(tex);
		// One-pixel margins on every side keep the outer ring fixed while the middle stretches.
		NinePatch pt = new NinePatch(tr, 1, 1, 1, 1);
		Drawable d = new NinePatchDrawable(pt);
		
		return d;
	}

	public static Texture createBevelRectangleTexture(int w, int h, Color c) {
		return createBevelRectangleTexture(w, h, c, Color.WHITE, Color.BLACK);
	}
	
	public static Texture createBevelRectangleTexture(int w, int h, Color c, Color upedge, Color downedge) {
		
		Pixmap pm = new Pixmap(w, h, Pixmap.Format.RGBA8888);
		pm.setBlending(Pixmap.Blending.None);

		drawBevelRectangle(pm, 0, 0, w, h, c, upedge, downedge);
		
		Texture tex = new Texture(pm);
		
		return tex;
	}
	
	/**
	 * The top margin equals captionheight, so the caption band keeps its height when the patch
	 * stretches; the other three margins are one pixel.
	 */
	public static Drawable createWindowBackgroundDrawable(Texture tex, int captionheight, Color captionbg, int w, int h, Color c) {
		
		NinePatch pt = new NinePatch(tex, 1, 1, captionheight, 1);
		Drawable d = new NinePatchDrawable(pt);
		
		return d;
	}
	
	public static Texture createWindowBackgroundTexture(int captionheight, Color captionbg, int w, int h, Color c) {
		
		Pixmap pm = new Pixmap(w, h, Pixmap.Format.RGBA8888);
		
		pm.setBlending(Pixmap.Blending.None);

		// The body is drawn first, then the caption band over its top captionheight rows, so the
		// caption's bevel replaces the body's at the top.
		drawBevelRectangle(pm, 0, 0, w, h, c, Color.LIGHT_GRAY, Color.DARK_GRAY);
		drawBevelRectangle(pm, 0, 0, w, captionheight, captionbg, Color.LIGHT_GRAY, Color.DARK_GRAY);
		
		Texture tex = new Texture(pm);
		
		return tex;
	}
	
	/**
	 * Fills the area, outlines it in dc, then draws the top and left lines in uc over the outline,
	 * so the top-left corner ends up in the light color.
	 */
	static void drawBevelRectangle(Pixmap pixmap, int x, int y, int w, int h, Color c, Color uc, Color dc) {
		pixmap.setColor(c);
		pixmap.fillRectangle(x, y, w, h);
		pixmap.setColor(dc);
		pixmap.drawRectangle(x, y, w, h);
		pixmap.setColor(uc);
		pixmap.drawLine(0, 0, 0, h-1);
		pixmap.drawLine(0, 0, w-1, 0);
	}
	
	/**
	 * Finds the smallest box that holds every pixel with nonzero alpha and returns it as a region
	 * of the same texture. It returns null for a null or zero-size texture, or for a fully
	 * transparent one. For example, visible pixels only in columns 3 to 6 and rows 2 to 4 give a
	 * region at 3,2 sized 4 by 3.
	 */
	public static TextureRegion trimTexture(Texture tex) {
		TextureRegion ret = null;
		if ( tex==null || tex.getWidth()==0 || tex.getHeight()==0 )
			return ret;
		
		TextureData td=tex.getTextureData();
		if ( !td.isPrepared() ) 
			td.prepare();
		Pixmap pm = td.consumePixmap();
		
		int left=-1,top=-1,right=-1,bottom=-1;
		

		Color c = new Color();
		
		// Each of the four scans stops at the first column or row holding a pixel with nonzero
		// alpha, because the loop conditions test whether the edge is still -1.
		for(int j=0 ; j<pm.getWidth() && left==-1;++j) {
			for (int i = 0; i < pm.getHeight() && left==-1; i++) {
				Color.rgba8888ToColor(c, pm.getPixel(j,i));
				if ( c.a!=0 ) {
					left = j;

				}
			}
		}

		for(int j=pm.getWidth()-1 ; j>=0 && right==-1;--j){
			for (int i = 0; i < pm.getHeight() && right==-1; i++) {
				Color.rgba8888ToColor(c, pm.getPixel(j,i));
				if ( c.a!=0 ) {
					right = j;
				}
			}
		}

		for (int i = 0; i < pm.getHeight() && top==-1; i++) {
			for(int j=0 ; j<pm.getWidth() && top==-1;++j) {
				Color.rgba8888ToColor(c, pm.getPixel(j,i));
				if ( c.a!=0 ) {
					top = i;
					}
			}
		}
				
		for (int i = pm.getHeight()-1; i >=0 && bottom==-1; --i) {
			for(int j=0 ; j<pm.getWidth() && bottom==-1;++j) {
				Color.rgba8888ToColor(c, pm.getPixel(j,i));
				if ( c.a!=0 ) {
					bottom = i;
				}
			}
		}

		
		if ( left==-1 || right==-1 || top==-1 || bottom==-1 )  {
			
		} else {
			pm.setBlending(Pixmap.Blending.None);
			int w = (right-left+1);
			int h = (bottom-top+1);
			
			ret = new TextureRegion(tex, left, top, w,h);

		}
		
		// The pixmap is disposed only when the TextureData hands ownership to the caller;
		// otherwise it still belongs to the TextureData.
		if( td.disposePixmap() )
			pm.dispose();

			
		return ret;
	}

	/**
	 * Writes a PNG through a FileHandle built straight from the path string, and returns false
	 * only for a null pixmap.
	 */
	public static boolean saveTexture(Pixmap pixmap, String filename) {
		
		boolean bret=false;
		if ( pixmap!=null) {
		
			FileHandle fh = new FileHandle(filename);
			PixmapIO.writePNG(fh, pixmap);
			
			bret=true;
		};
		
		return bret;
	}
	
	/**
	 * Appends .png when it is missing, so "shot" becomes "shot.png". Returns false for a null
	 * texture or an empty name, and true otherwise.
	 */
	public static boolean saveTexture(Texture tex, String filename) {
		
		boolean bret=false;
		
		if ( tex != null && filename.length()!=0 ) {
			if ( !filename.endsWith(".png") )
				filename += ".png";
			
			TextureData td = tex.getTextureData();
			
			if ( !td.isPrepared() ) 
				td.prepare();

			Pixmap pixmap = td.consumePixmap();;
			bret = saveTexture(pixmap, filename );

			bret= true;
		}
		
		return bret;
	}
	
	/**
	 * Copies the w by h area at x,y out of the texture's pixel data into a new texture, then
	 * releases the read-back pixmap if the caller owns it.
	 */
	public static Texture copyTexture(Texture stex, int x, int y, int w, int h) {
		
		TextureData std = stex.getTextureData();
		if ( !std.isPrepared() ) 
			std.prepare();
		
		Pixmap spm = std.consumePixmap();
		Texture dtex = copyTexture(spm, x, y, w, h);
		
		if( std.disposePixmap() ) 
			spm.dispose();
		
		spm = null;
		
		return dtex;
	}
	
	/**
	 * Makes a pixmap in the source format, copies the area to its origin, uploads it without
	 * mipmaps and disposes the scratch pixmap after the upload.
	 */
	public static Texture copyTexture(Pixmap spm, int x, int y, int w, int h) {
		
		Pixmap dpm = new Pixmap(w,h,spm.getFormat());
		dpm.drawPixmap(spm, 0, 0, x, y, w, h);
		Texture dtex = new Texture(dpm, false);
		dpm.dispose();
		
		return dtex;
	};
	


	/**
	 * Copies an sw by sh area of st at sx,sy into dt at dx,dy through Texture.draw, which writes
	 * into the existing GL texture; nothing happens if either texture is null.
	 */
	public static void drawTexture(Texture dt, int dx, int dy, Texture st, int sx, int sy, int sw, int sh) {
		if ( dt==null || st==null ){
			
		}else{
			TextureData std = st.getTextureData();
			if ( !std.isPrepared() )
				std.prepare();
			Pixmap spm = std.consumePixmap();
			Pixmap pm = new Pixmap(sw, sh, spm.getFormat());
			pm.drawPixmap(spm, 0, 0, sx, sy, sw, sh);
			if( std.disposePixmap() )
				spm.dispose();
			spm = null;
			
			dt.draw(pm, dx, dy);
			
			pm.dispose();
			pm = null;
		}
	}

	
	
	/**
	 * Copies pixel by pixel into a Pixmap and skips any pixel that falls outside either image, so
	 * a partly off-edge rectangle is clipped instead of failing; for example, sx=-2 skips the
	 * first two columns.
	 */
	public static void drawTextureManual(Pixmap dpm, int dx, int dy, Texture st, int sx, int sy, int sw, int sh) {
		if ( dpm==null || st==null ){
			
		}else{
			
			TextureData std = st.getTextureData();
			if ( !std.isPrepared() ) 
				std.prepare();
			
			Pixmap spm = std.consumePixmap();
			Color color = new Color();

			for(int i=0 ; i<sh ; ++i){
				for(int j=0 ; j<sw ; ++j) {
					if( 
							sx+j>=0 && sx+j<spm.getWidth() && sy+i>=0 && sy+i<spm.getHeight() && 
							dx+j>=0 && dx+j<dpm.getWidth() && dy+i>=0 && dy+i<dpm.getHeight() 
						)
					{
						int c = spm.getPixel(sx+j, sy+i);
						Color.rgba8888ToColor(color, c);
						
						// copy every pixel except fully zero (transparent black) ones
						if ( color.a!=0 || color.r!=0 || color.g!=0 || color.b!=0 ) {
							dpm.drawPixel(dx+j, dy+i, c);
						}
					}
				}//for(int j=0 ; j<sw ; ++j)
			}//for(int i=0 ; i<sh ; ++i)

			if( std.disposePixmap() ) 
				spm.dispose();
			spm = null;
		}
	}	
	
	
	
	/**
	 * Fills a w by h texture with c and no border; because blending is off, alpha is stored
	 * exactly as given, so Color.CLEAR yields a fully transparent texture.
	 */
	public static Texture createEmptyTexture(int w, int h, Color c) {
		
		Pixmap pixmap = new Pixmap(w, h, Pixmap.Format.RGBA8888);
		
		pixmap.setBlending(Pixmap.Blending.None);
		pixmap.setColor(c);
		pixmap.fill();
		Texture tex = new Texture(pixmap, false);
		return tex;
	}
	
	
}

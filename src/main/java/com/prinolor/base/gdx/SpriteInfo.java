/*
 * One sprite record from an SPT file: a source rectangle in texture texturepos, extra offsets,
 * optional nine-patch margins, color points and the Drawable built for it.
 */
package com.prinolor.base.gdx;

import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Array;

public class SpriteInfo {

	public int id;
	public String key;
	
	public short texturepos;
	public short x, y, w, h, px, py, ox, oy;

	
	public boolean npuse;
	public short npleft, npright, nptop, npbottom;
	
	public Array<ColorPoint> colorPoints = new Array<ColorPoint>();

	public Drawable drawable;
	
}

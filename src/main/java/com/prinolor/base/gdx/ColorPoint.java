/*
 * An int color tied to a short x,y point, read by SPT.loadFile.
 */
package com.prinolor.base.gdx;

public class ColorPoint {
	public int color = 0;
	public short x= 0,y=0;

	public ColorPoint(int color, short x, short y) {
		this.color = color;
		this.x = x;
		this.y = y;
	}

}

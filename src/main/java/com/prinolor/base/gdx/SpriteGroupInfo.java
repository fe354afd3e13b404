/*
 * A grid of sprite ids, xcount by ycount, with its key, id and size, read by SPT.
 */
package com.prinolor.base.gdx;

import com.badlogic.gdx.utils.IntArray;

public class SpriteGroupInfo {

	public int id;
	public String key;
	public short xcount, ycount, width, height;
	public IntArray spriteArray = new IntArray();

}

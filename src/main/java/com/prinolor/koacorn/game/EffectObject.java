/*
 * Shows a one-shot bone-animated effect loaded from the effect table, either fixed at a point or
 * following a game object. Each update advances the animation and age, and the effect may be
 * removed once its age passes its duration.
 */
package com.prinolor.koacorn.game;

import com.prinolor.koacorn.gameutil.BoneChar;
import com.prinolor.koacorn.gameutil.BoneResourceLoad;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

public class EffectObject extends GameObject {

	BoneChar boneChar =null;
	/**
	 * Stays null for fixed-point effects, so update never moves them.
	 */
	GameObject gObject =null;	
	float duration =1.0f;
	float age =0;
	float zpos = 0;
	
	public EffectObject(String fieldID,float x, float y, float duration) {
		super(fieldID);
		
		this.bGround = true;
		
		String resource = AData.attrib_EffectSDB.getFieldValueString(fieldID, "resource");
		boneChar = BoneResourceLoad.live.getBoneChar(resource);
		
		this.bgravity = false;
		this.duration = duration;
		
		String motion = AData.attrib_EffectSDB.getFieldValueString(fieldID, "animationname");
		boneChar.setMotion(motion, "", direction, 1.0f);	
		
		this.x = x;
		this.y = y;
		this.z = 0;
	}

	/**
	 * Copies the followed object's direction once, so later turns of that object are not mirrored.
	 */
	public EffectObject(String fieldID,GameObject gObj, float duration) {
		super(fieldID);

		String resource = AData.attrib_EffectSDB.getFieldValueString(fieldID, "resource");
		boneChar = BoneResourceLoad.live.getBoneChar(resource);
		
		this.bgravity = false;
		this.duration = duration;
		
		gObject = gObj;
		direction = gObject.getDirection();
		
		// A valign other than bottom, center or top leaves zpos at 0.
		String valign = AData.attrib_EffectSDB.getFieldValueString(fieldID, "valign");
		String motion = AData.attrib_EffectSDB.getFieldValueString(fieldID, "animationname");
		boneChar.setMotion(motion, "", gObject.direction, 1.0f);	
				
		x = gObject.x;
		y = gObject.y;
		z = 0;
		// vertical offset of the effect relative to the followed object's height
		if(valign.equals("bottom")) zpos = 0;
		if(valign.equals("center")) zpos = gObject.height/2f;
		if(valign.equals("top")) zpos = gObject.height;
	}	
	
	@Override
	public void update(float delta) {
		super.update(delta);
	
		boneChar.update(delta);
		
		// Once the followed object leaves the field, the effect stays at its last copied position.
		if(gObject!=null && GameField.live.isGObject(gObject)){
			x = gObject.x;
			y = gObject.y;			
		}
		
		age+=delta;
	}
	
	@Override
	public boolean allowDisapear() {
		// Strict comparison: with duration 1.0, age exactly 1.0 still keeps the effect.
		return age>duration;
	}
	
	@Override
	public void render(SpriteBatch batch, float delta) {
		boneChar.setDirection(this.direction);
		// Shifts x into screen space by the camera origin and raises y by zpos.
		boneChar.render(batch, x-GameField.live.cameraZero, y+zpos);		
	}		
	
}

/*
 * Moves a skill projectile in a straight line from shooter to target and applies damage on
 * arrival. The constructor plays the move sound, loads the skill's visual, and fixes the velocity
 * toward the target's position at launch. update then advances the projectile and interpolates its
 * height; on arrival it applies area damage, plays the hit sound and stops the particles. Setting
 * age to 2 marks the projectile ready for removal through allowDisapear.
 */
package com.prinolor.koacorn.game;

import com.prinolor.base.utl.BigFloat;
import com.prinolor.koacorn.gameutil.BoneChar;
import com.prinolor.koacorn.gameutil.BoneResourceLoad;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.ParticleEmitter;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;

public class BullitObject extends GameObject {
	BoneChar	boneChar				= null;
	LifeObject	monster					= null;
	BigFloat		power				= null;
	LifeObject	shooter					= null;
	float		sx						= 0;
	float		sy						= 0;
	float		age						= 0;
	float		curDistance				= 0;
	float		firstDistance			= 0;
	boolean		barrived				= false;
	Vector2		vSpeed					= null;
	String		skillName				= "";
	public BullitObject( LifeObject shooter, String skillName, LifeObject monster, BigFloat curPower ) {
		super(skillName);
		this.skillName	= skillName;
		this.shooter	= shooter;
		this.monster	= monster;
		this.power		= curPower;
		{
			String	sname	= AData.attrib_Skill_EffectSDB.getFieldValueString(skillName, "move_sound");
			if ( !sname.equals("")) {
				GameStage.live.playSound(sname);
			}
		}
		String		resName		= AData.attrib_Skill_EffectSDB.getFieldValueString(skillName, "move_effect");
		boneChar		= BoneResourceLoad.live.getBoneChar(resName);

		this.x					= shooter.x;
		this.y					= shooter.y-0.1f;
		this.z					= shooter.height/2;
		sx					= this.x;
		sy					= this.y;
		curDistance			= Vector2.len( (this.x-monster.x), (this.y-monster.y) );
		float degree 		= GameObject.getDegree( this.x, this.y, monster.x, monster.y );
		// Fixed speed of 1000 along the launch direction; it is not re-aimed if the target moves.
		vSpeed 				= GameObject.getVector2( degree, 1000.0f );
		firstDistance		= curDistance;
	}
	/**
	 * Builds a projectile with only its skill name set; the other fields keep their defaults.
	 */
	public BullitObject( String skillName ) {
		super(skillName);
		this.skillName	= skillName;
	}
	@Override
	public void update(float delta) {
		super.update(delta);
		if ( boneChar != null ) boneChar.update(delta);
			
		age	+= delta;
		
		if ( GameField.live.isGObject(monster) ) {
			if ( barrived ) return;
			// 진행 거리에 따라 높이를 쏜 쪽에서 맞는 쪽으로 보간한다.
			z						= shooter.height/3 + (monster.height/3-shooter.height/3)*(firstDistance-curDistance)/firstDistance;
			vx						= vSpeed.x;
			vy						= vSpeed.y;
			float	len				= Vector2.len( (this.x-monster.x), (this.y-monster.y) );
			// Counts as a hit when the distance grows, meaning the projectile has passed the
			// target, or when it drops below 20.
			if ( len > curDistance || len < 20 ) {
				barrived			= true;
				// 데미지 계산
				float	damageradius	= AData.attrib_SkillSDB.getFieldValueFloat(skillName, "damageradius");
				GameField.live.structed( monster, monster.x, monster.y, damageradius, power, false, shooter, skillName, true );
								
				String	sname	= AData.attrib_Skill_EffectSDB.getFieldValueString(skillName, "boom_sound");
				if ( !sname.isEmpty() ) {
					GameStage.live.playSound(sname);
				}
				
				// 파티클 삭제
				ParticleEffect	particle	= boneChar.getParticleEffect();
				if ( particle != null ) {
					Array<ParticleEmitter>	list	= particle.getEmitters();
					for ( int i = 0; i < list.size; i++ ) {
						ParticleEmitter	emiter	= list.get(i);
						// Zero duration stops each emitter from spawning new particles.
						emiter.duration	= 0;
					}
				}
				// Any age over 1 makes allowDisapear return true, both here and when the target is
				// no longer in the field.
				age	= 2.0f;
			} else {
				curDistance			= len;
			}
		} else {
			age	= 2.0f;
		}
	}
	public boolean allowDisapear() {
		return age > 1.0f;
	}
	public void render(SpriteBatch sb, float delta) {
		boneChar.render( sb, x-GameField.live.cameraZero, y+z);
	}
}

/*
 * Drives a life object's behaviour from a list of action patterns built from a colon-separated
 * spec such as "Wander:Opensive". The owner forwards ticks and game messages to every pattern, and
 * getBestPattern picks the one with the highest activeState to act. Wander starts at 0 and the
 * attack and flee patterns start at -1, so wandering wins unless it is absent or a message raises
 * another pattern; in the shown code only the runaway pattern raises itself. Each pattern steers
 * the shared LifeObject by setting its destination, run vector or motion, and the attack patterns
 * hand targeting and casting to the object's skills.
 */
package com.prinolor.koacorn.game;

import com.prinolor.koacorn.gameutil.GameTimes;
import com.prinolor.koacorn.gameutil.StringDB;
import com.prinolor.koacorn.skill.Skills;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;

import java.util.ArrayList;

public class ActPatterns {
	Array<ActPattern>	mDataList	= new Array<ActPattern>();
	public ActPatterns() {
	}
	public void update( float delta ) {
		for ( int i = 0; i < mDataList.size; i++ ) {
			ActPattern data = mDataList.get(i);
			data.update( delta );
		}
	}
	public void messageProcess( GameObject sender, GameObject.GameMessage message, GameObject target ) {
		for ( int i = 0; i < mDataList.size; i++ ) {
			ActPattern data = mDataList.get(i);
			data.messageProcess( sender, message, target );
		}
	}
	/**
	 * Returns null for an empty list. Because ties also replace the result, the last pattern with
	 * the highest activeState wins: for Wander(0), Opensive(-1), Runaway(1) it is Runaway, and for
	 * two patterns both at 0 it is the later one.
	 */
	public ActPattern	getBestPattern() {
		ActPattern	result	= null;
		
		for ( int i = 0; i < mDataList.size; i++ ) {
			ActPattern data = mDataList.get(i);
			if ( result == null ) result	= data;			
			
			if ( result.activeState <= data.activeState ) result	= data;
		}
		return result;
	}
	// ':'로 구분된 패턴 이름 목록으로 패턴을 생성한다.
	public void parsePattern( LifeObject lifeObject, String line ) {
		// Replaces any earlier patterns. Unknown names are ignored, and a name given twice adds
		// two separate patterns.
		mDataList.clear();
		ArrayList<String>	strs	= StringDB.getTokens( line, ":" );
		for ( int i = 0; i < strs.size(); i++ ) {
			String	str	= strs.get(i);
			if ( str.equals("Wander") ) {
				WanderPattern	pattern	= new WanderPattern( lifeObject );
				mDataList.add( pattern );
			}
			if ( str.equals("Runaway") ) {
				RunawayPattern	pattern	= new RunawayPattern( lifeObject );
				mDataList.add( pattern );
			}
			if ( str.equals("Opensive") ) {
				OpensivePattern	pattern	= new OpensivePattern( lifeObject );
				mDataList.add( pattern );
			}
			if ( str.equals("MOpensive") ) {
				MOpensivePattern	pattern	= new MOpensivePattern( lifeObject );
				mDataList.add( pattern );
			}
		}
	}
	public static class ActPattern {		
		/**
		 * Priority compared by getBestPattern; defaultActiveState holds the starting value.
		 */
		int		activeState				= 0;
		int		defaultActiveState					= 0;
		LifeObject	lifeObject				= null;
		/**
		 * The object currently being targeted, cleared by the attack patterns when no skill or
		 * target is found.
		 */
		GameObject	lookingObject			= null;
		public ActPattern( LifeObject lifeObject ) {
			this.lifeObject	= lifeObject;
		}
		public int ableAction( String trigers ) {
			return 0;
		}
		public void doAction(String triger) {
		}
		public void update(float delta) {
		}
		
		public void messageProcess( GameObject sender, GameObject.GameMessage message, GameObject target ) {			
		}
		/**
		 * Asks the field for a reachable destination near (tx, ty) and steers toward it at the
		 * object's move speed, but arrival is measured against (tx, ty) itself. For example, at
		 * (0, 0) with a target of (30, 40) and arrivedLen 50 the distance is exactly 50, so the
		 * object is stopped and true is returned.
		 */
		boolean moveTo( float tx, float ty, float arrivedLen ) {
			boolean	bArrived	= false;
			// 목적지를 바라보고 이동한다.
			Vector2	pos	= GameField.live.getDest( lifeObject, tx, ty, arrivedLen );
			lifeObject.destX	= pos.x;
			lifeObject.destY	= pos.y;

			float	len	= Vector2.len( (tx-lifeObject.x), (ty-lifeObject.y) );
			if ( len <= arrivedLen ) {
				lifeObject.setRun( 0, 0 );
				
				bArrived		= true;
			} else {
				float	degree	= GameObject.getDegree( lifeObject.x, lifeObject.y, lifeObject.destX, lifeObject.destY );
				Vector2	vec		= GameObject.getVector2( degree, lifeObject.calAttrib.mospeed );
				lifeObject.setRun( vec.x, vec.y );			
			}
						
			return bArrived;
		}
	}
	// FREE 상태일 때 일정 거리 내 존재하면 공격한다.
	public static class MOpensivePattern extends ActPattern {
		GameObject	enemyObject					= null;
		public MOpensivePattern(LifeObject lifeObject) {
			super(lifeObject);
			activeState			= -1;
			defaultActiveState	= -1;
		}
		public void doAction(String triger) {
			// Does nothing while an attack is already in progress.
			if ( lifeObject.attackState != LifeObject.AttackState.NONE ) return;
			// Unlike OpensivePattern there is no fallback to the base skill, so without a useful
			// skill this pattern only clears lookingObject.
			Skills.Skill	skill	= lifeObject.getUsefulSkill();
			if ( skill == null ) {
				lookingObject	= null;
				return;
			}
			LifeObject	target	= skill.getTarget();
			if ( target == null ) {
				lookingObject	= null;
				return;
			}
			lookingObject	= target;
			if ( skill.castable( target ) ) {
				// 사정거리 내에 있으면 만족할 때까지 쏜다.
				lifeObject.destX	= lifeObject.x;
				lifeObject.destY	= lifeObject.y;
				if ( skill.useskill ) {
					skill.doCasting( target );
				} else {
					lifeObject.setRun( 0, 0 );
				}
			} else {
				// Out of range, the skill moves the object toward a casting position.
				skill.moveToCast( target );
			}
		}
		public void update(float delta) {
			super.update(delta);
		}
	}	
	// FREE 상태일 때 일정 거리 내 존재하면 공격한다.
	public static class OpensivePattern extends ActPattern {
		GameObject	enemyObject					= null;
		public OpensivePattern(LifeObject lifeObject) {
			super(lifeObject);
			activeState			= -1;
			defaultActiveState	= -1;
		}
		public void doAction(String triger) {
			if ( lifeObject.attackState != LifeObject.AttackState.NONE ) return;
			
			Skills.Skill	skill	= lifeObject.getUsefulSkill();
			// Falls back to the base skill when no other skill is useful, so this pattern can
			// still attack.
			if ( skill == null ) skill	= lifeObject.getBaseSkill();
			if ( skill == null ) {
				lookingObject	= null;
				return;
			}
			LifeObject	target	= skill.getTarget();
			if ( target == null ) {
				lookingObject	= null;
				return;
			}
			lookingObject	= target;
			if ( skill.castable( target ) ) {
				// 사정거리 내에 있으면 만족할 때까지 쏜다.
				if ( skill.useskill ) {
					skill.doCasting( target );
				} else {
					lifeObject.setRun( 0, 0 );
				}
			} else {
				skill.moveToCast( target );
			}
		}
		public void update(float delta) {
			super.update(delta);
		}
	}	
	// LifeObject가 Attack 당하고 있을 때 멀어지게 한다.
	public static class RunawayPattern extends ActPattern {
		public RunawayPattern(LifeObject lifeObject) {
			super(lifeObject);
			activeState			= -1;
			defaultActiveState	= -1;
		}
		@Override
		public void messageProcess(GameObject sender, GameObject.GameMessage message, GameObject target) {
			super.messageProcess(sender, message, target);
			
			switch( message ) {
			case STRUCTED:
				// A STRUCTED message from a sender of the same kindred raises this pattern to 1,
				// above the values the other patterns start with, so getBestPattern then picks it.
				if ( sender.kindred == lifeObject.kindred ) {
					activeState	= 1;
				}
				break;
			default:
				break;
			}
		}
		@Override
		public void doAction(String triger) {
			// 달아난다.
			lifeObject.setVelocity( lifeObject.calAttrib.mospeed / 2, 0);
		}
	}
	// 쉬었다가 주변의 이동 가능한 위치로 돌아다닌다.
	public static class WanderPattern extends ActPattern {
		boolean		bactived	= false;
		/**
		 * Timer that must finish before a new wander leg starts. Only update advances it, so
		 * without update calls the object stays resting.
		 */
		GameTimes.DoingTime	resting		= new GameTimes.DoingTime(1f);  
		public WanderPattern(LifeObject lifeObject) {
			super(lifeObject);
		}
		float	tx		= 0;
		float	ty		= 0;
		/**
		 * Samples up to 100 random points in a box 400 wide and 100 tall, centred on the object,
		 * skips any point closer than 100, and keeps the first point the field reports as
		 * moveable. At x = 500 the samples fall between 300 and 700. When none qualifies it
		 * returns false, and tx, ty hold the last rejected sample.
		 */
		boolean	getMovealbeTarget() {
			boolean	bMoveable	= false;
			final float	leftR	= lifeObject.x+200;
			final float rightR	= lifeObject.x-200;
			final float ups		= lifeObject.y+50;
			final float downs	= lifeObject.y-50;
			
			for ( int i = 0; i < 100; i++ ) {
				tx	= (leftR-(MathUtils.random()*(leftR-rightR)));
				ty	= (ups-(MathUtils.random()*(ups-downs)));
				
				if ( Vector2.len( (lifeObject.x-tx), (lifeObject.y-ty) ) < 100 ) {
					
				} else {
					if( GameField.live.isMoveable( tx, ty ) ) {
						bMoveable	= true;
						break;
					}
				}
			}
			return bMoveable;
		}
		public void doAction(String triger) {
			if ( !bactived ) {
				if (!resting.isFinish()) return;
				// 동작 시작
				bactived		= true;
				// Without a valid target the object targets its own spot, so moveTo reports
				// arrival at once and a new rest begins.
				if ( !getMovealbeTarget() ) {
					tx		= lifeObject.x;
					ty		= lifeObject.y;
				}
			}
			if ( bactived ) {
				// Arrival within 50 units ends the leg: the rest timer restarts, and a
				// right-facing move motion is switched to standing.
				if ( moveTo( tx, ty, 50 ) ) {
					resting.start();
					bactived	= false;
					if ( lifeObject.getMotion().equals( "MoveRight" ) ) {
						lifeObject.setCurrentMotion( "StandRight", "", lifeObject.getDirection(), 1.0f );
					}
				}
			}
		}
		@Override
		public void update(float delta) {
			super.update(delta);
			resting.update(delta);
		}
	}

}

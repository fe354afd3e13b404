/*
 * Tween-style actions that drive a BoneChar's scale, position, rotation and alpha over time, plus
 * delay, sequence, parallel and repeat containers that nest them into trees. Each action is
 * stepped by calling update with the elapsed seconds and polled with isFinish, and restart rewinds
 * it for reuse. The target BoneChar lives in rBoneChar, and containers pass it down both when a
 * child is added and when the target is set later, so a tree can be built first and bound
 * afterwards. The two factory methods build a wait followed by a half-second fade.
 */
package com.prinolor.koacorn.gameutil;

import com.badlogic.gdx.utils.Array;

public class SpriteActions {

	/**
	 * Base action: a no-op that never finishes, holding the BoneChar that subclasses read and
	 * write.
	 */
	public static class SpriteAction {
		/**
		 * Target of the action; null until setSpriteActionObject is called, and the tween
		 * subclasses skip their update while it is null.
		 */
		BoneChar rBoneChar;
		public SpriteAction() {
			rBoneChar=null;
		}
		public void setSpriteActionObject(BoneChar aobj) {
			rBoneChar=aobj;
		}
		public void restart() {
		}
		public void update(float delta) {
		}
		public boolean isFinish() {
			return false;
		}
	}
	
	public static class SpriteSequenceAction extends SpriteAction {
		/**
		 * Index of the child now running; it equals actions.size once every child is done, which
		 * is exactly what isFinish tests.
		 */
		int curActionIndex=0;
		Array<SpriteAction> actions=new Array<SpriteAction>();
		
		/**
		 * The child takes the container's current target, which may still be null; a later
		 * setSpriteActionObject on the container rebinds it.
		 */
		public void addAction(SpriteAction action) {
			action.setSpriteActionObject(rBoneChar);
			this.actions.add(action);
		}
		
		@Override
		public void restart() {
			curActionIndex=0;
			for (int i=0;i<actions.size;i++) {
				SpriteAction action=actions.get(i);
				action.restart();
			}
		}
		
		@Override
		public void update(float delta) {
			super.update(delta);
			
			// Past the last child there is nothing to step; an empty sequence is therefore
			// finished from the start.
			if (curActionIndex>=actions.size) return;
			
			SpriteAction action=actions.get(curActionIndex);
			
			// Only one child is stepped per call: a child that finishes here moves the index on,
			// and the next child first runs on the following update.
			action.update(delta);
			if (action.isFinish()) curActionIndex++;
		}
		
		@Override
		public boolean isFinish() {
			return curActionIndex>=actions.size;
		}
		
		/**
		 * Rebinds this sequence and every child already added, keeping the whole subtree on one
		 * target.
		 */
		public void setSpriteActionObject(BoneChar aobj) {
			super.setSpriteActionObject(aobj);

			for (int i=0;i<actions.size;i++) {
				SpriteAction action=actions.get(i);
				action.setSpriteActionObject(aobj);
			}
		}
	}
	

	/**
	 * Only counts time and finishes once the summed deltas reach duration; a duration of zero or
	 * less is finished before any update.
	 */
	public static class SpriteDelayAction extends SpriteAction {
		float duration=0;
		float actTime=0;
		public SpriteDelayAction() {
		}
		public SpriteDelayAction(float duration) {
			this.duration=duration;
		}
		void setDuration(float value) {
			this.duration=value;
		}
		@Override
		public void restart() {
			actTime=0;
		}
		@Override
		public void update(float delta) {
			super.update(delta);

			actTime+=delta;
		}
		@Override
		public boolean isFinish() {
			return actTime>=duration;
		}
	}
	
	/**
	 * Steps every child on each update and finishes only when all children report finished; with
	 * no children it counts as finished.
	 */
	public static class SpriteParallelAction extends SpriteAction {
		Array<SpriteAction> actions=new Array<SpriteAction>();
		public void addAction(SpriteAction action) {
			action.setSpriteActionObject(rBoneChar);
			this.actions.add(action);
		}
		@Override
		public void setSpriteActionObject(BoneChar aobj) {
			super.setSpriteActionObject(aobj);
			
			for (int i=0;i<actions.size;i++) {
				SpriteAction action=actions.get(i);
				action.setSpriteActionObject(aobj);
			}
		}
		@Override
		public void restart() {
			for (int i=0;i<actions.size;i++) {
				SpriteAction action=actions.get(i);
				action.restart();
			}
		}
		@Override
		public boolean isFinish() {
			boolean bfinished=true;
			for (int i=0;i<actions.size;i++) {
				SpriteAction action=actions.get(i);
				if (!action.isFinish()) bfinished=false;
			}
			
			return bfinished;
		}
		@Override
		public void update(float delta) {
			super.update(delta);

			// Children that have already finished are still updated on each call.
			for (int i=0;i<actions.size;i++) {
				SpriteAction action=actions.get(i);
				action.update(delta);
			}
		}
	}

	/**
	 * Repeats saction count times. A count of -1 loops forever, and isFinish never returns true
	 * for it.
	 */
	public static class SpriteRepeatAction extends SpriteAction {
		/**
		 * Number of runs to complete, compared against curCount, so a count of 0 is finished at
		 * once.
		 */
		float count=0;
		float curCount=0;
		SpriteAction saction=null;
		public SpriteRepeatAction() {
		}
		public SpriteRepeatAction(int count) {
			this.count=count;
		}
		@Override
		public void restart() {
			curCount=0;
			if (saction!=null) saction.restart();
		}
		@Override
		public void update(float delta) {
			super.update(delta);
			
			if (saction==null) return;
			
			// Endless mode restarts the child as soon as it finishes and never advances curCount.
			if (count==-1) {
				saction.update(delta);
				if (saction.isFinish()) {
					saction.restart();
				}
			} else {
				// Once count runs are done the child is left alone.
				if (curCount>=count) return;
				
				saction.update(delta);
				// With count 2, the first finish makes curCount 1 and restarts the child; the
				// second makes curCount 2 with no restart, so isFinish turns true.
				if (saction.isFinish()) {
					curCount++;
					if (curCount<count) {
						saction.restart();
					}
				}
			}
		}
		@Override
		public boolean isFinish() {
			return count!=-1 && curCount>=count;
		}
		public void setCount(float value) {
			this.count=value;
		}
		/**
		 * Binds the child to this action's current target; aa must not be null.
		 */
		public void setAction(SpriteAction aa) {
			saction=aa;
			saction.setSpriteActionObject(rBoneChar);
		}
		public void setSpriteActionObject(BoneChar aobj) {
			super.setSpriteActionObject(aobj);
			if (saction!=null) saction.setSpriteActionObject(aobj);
		}
	}
	
	public static class SpriteScaleToAction extends SpriteAction {
		/**
		 * Read from the target on the first update after construction or restart, so the tween
		 * starts from wherever the target is at that moment.
		 */
		float originscale=0;
		float duration=0;
		float scale=0;
		float actTime=0;
		public SpriteScaleToAction() {
			
		}
		public SpriteScaleToAction(float scale,float duration) {
			this.scale=scale;
			this.duration=duration;
		}
		void setScale(float value) {
			this.scale=value;
		}
		void setDuration(float value) {
			this.duration=value;
		}
		@Override
		public void restart() {
			actTime=0;
		}
		@Override
		public void update(float delta) {
			super.update(delta);

			if (rBoneChar==null) return;
			
			// actTime is zero only before the first step since restart; a first delta of zero
			// keeps it zero, so the start value is read again on the next update.
			if (actTime==0) {
				originscale=rBoneChar.getScale();
			}
			
			actTime+=delta;
			
			if (actTime<duration) {
				// Linear interpolation: from 1.0 to 2.0 over 0.5 s, actTime 0.25 gives 1.0 + 1.0 *
				// 0.5 = 1.5.
				rBoneChar.setScale(originscale+(scale-originscale)*(actTime/duration));
			} else {
				// Once time reaches duration the exact target value is set, so the tween never
				// passes it; a duration of zero jumps straight there.
				rBoneChar.setScale(scale);
			}
		}
		@Override
		public boolean isFinish() {
			return actTime>=duration;
		}
	}
	
	/**
	 * Moves the target along a straight line from its position at the first update to the point
	 * given to setPosition; x and y start at 0,0.
	 */
	public static class SpriteMoveToAction extends SpriteAction {
		float duration=0;
		float actTime=0;
		float originx=0;
		float originy=0;
		float x=0;
		float y=0;
		public SpriteMoveToAction() {
			
		}
		public SpriteMoveToAction(float duration) {
			this.duration=duration;
		}
		void setDuration(float value) {
			this.duration=value;
		}
		@Override
		public void restart() {
			actTime=0;
		}
		@Override
		public void update(float delta) {
			super.update(delta);

			if (rBoneChar==null) return;
			
			if (actTime==0) {
				originx=rBoneChar.getX();
				originy=rBoneChar.getY();
			}
			
			actTime+=delta;
			
			if (actTime<duration) {
				// Both axes share one fraction, so the path is straight: from (0,0) to (10,20),
				// halfway gives (5,10).
				rBoneChar.setX(originx+(x-originx)*(actTime/duration));
				rBoneChar.setY(originy+(y-originy)*(actTime/duration));
			} else {
				rBoneChar.setX(x);
				rBoneChar.setY(y);
			}
		}
		@Override
		public boolean isFinish() {
			return actTime>=duration;
		}
		
		public void setPosition(float x,float y) {
			this.x=x;
			this.y=y;
		}
	}
	
	/**
	 * Rotates the target toward the angle from setRotation by plain interpolation with no
	 * wrapping, so going from 350 to 10 passes through 180 at the halfway point.
	 */
	public static class SpriteRotateToAction extends SpriteAction {
		float duration=0;
		float actTime=0;
		float rotation=0;
		float originrotation=0;
		public SpriteRotateToAction() {
			
		}
		public SpriteRotateToAction(float duration) {
			this.duration=duration;
		}
		void setDuration(float value) {
			this.duration=value;
		}
		@Override
		public void restart() {
			actTime=0;
		}
		@Override
		public void update(float delta) {
			super.update(delta);

			if (rBoneChar==null) return;
			
			if (actTime==0) {
				originrotation=rBoneChar.getRotation();
			}
			
			actTime+=delta;
			
			if (actTime<duration) {
				rBoneChar.setRotation(originrotation+(rotation-originrotation)*(actTime/duration));
			} else {
				rBoneChar.setRotation(rotation);
			}
		}
		@Override
		public boolean isFinish() {
			return actTime>=duration;
		}
		
		public void setRotation(float rotation) {
			this.rotation=rotation;
		}
	}

	public static class SpriteAlphaAction extends SpriteAction {
		float originalpha=0;
		float duration=0;
		float alpha=0;
		float actTime=0;

		public SpriteAlphaAction() {
			
		}
		
		public SpriteAlphaAction(float alpha,float duration) {
			this.alpha=alpha;
			this.duration=duration;
		}

		public void setAlpha(float value) {
			this.alpha=value;
		}
		
		public void setDuration(float value) {
			this.duration=value;
		}
		
		@Override
		public void restart() {
			actTime=0;
		}
		
		@Override
		public void update(float delta) {
			super.update(delta);

			if (rBoneChar==null) return;
			
			if (actTime==0) {
				originalpha=rBoneChar.getAlpha();
			}
			
			actTime+=delta;
			
			if (actTime<duration) {
				// Fading from 1 to 0 over 0.5 s, actTime 0.25 gives alpha 0.5.
				rBoneChar.setAlpha(originalpha+(alpha-originalpha)*(actTime/duration));				
			} else {
				rBoneChar.setAlpha(alpha);				
			}
		}
		
		@Override
		public boolean isFinish() {
			return actTime>=duration;
		}
	}

	/**
	 * Builds an unbound sequence that waits dotime minus 0.5 s and then fades alpha to 0 over 0.5
	 * s, so the fade ends at dotime; dotime 2 gives a 1.5 s wait. With dotime at or below 0.5 the
	 * wait ends on its first update. The caller must set the target on the returned action.
	 */
	public static SpriteAction getDisappearAction(float dotime) {
		
		float duration=0.5f;

		SpriteDelayAction ad=new SpriteDelayAction(dotime-duration);
		// The fade length is a literal and must stay equal to duration for the fade to end at
		// dotime.
		SpriteAlphaAction as=new SpriteAlphaAction(0.0f,0.5f);
		
		SpriteActions.SpriteSequenceAction seqAction=new SpriteActions.SpriteSequenceAction();
		seqAction.addAction(ad);
		seqAction.addAction(as);
		
		return seqAction;
	}

	/**
	 * Same timing as getDisappearAction, but fades alpha up to 1.
	 */
	public static SpriteAction getAppearAction(float dotime) {

		float duration=0.5f;

		SpriteDelayAction ad=new SpriteDelayAction(dotime-duration);
		SpriteAlphaAction as=new SpriteAlphaAction(1.0f,0.5f);
		
		SpriteActions.SpriteSequenceAction seqAction=new SpriteActions.SpriteSequenceAction();
		seqAction.addAction(ad);
		seqAction.addAction(as);
	
		return seqAction;
	}

}

/*
 * Holds PositionAction, which moves a point in a straight line at constant speed: set fixes the
 * trip time from the planar distance, update advances elapsed time up to that limit, and each
 * getter interpolates its axis by the elapsed fraction.
 */
package com.prinolor.koacorn.gameutil;

import com.badlogic.gdx.math.Vector2;

public class MoveUtils {
	
	// 시작점에서 목적지까지 일정 속도로 이동하는 위치 보간
	public static class PositionAction {
		float dx, dy, dz;
        float sx, sy, sz;
        float speed;
        float flowTime;
        float finishTime;
        
        public PositionAction() {
        	dx = dy = dz = 0;
        	sx = sy = sz = 0;
        	speed = 100;
        	flowTime = finishTime = 0;
        }
        
		public void set(float sx, float sy, float sz, float dx, float dy, float dz, float speed)	{
		    this.sx = sx; this.sy = sy; this.sz = sz;
		    this.dx = dx; this.dy = dy; this.dz = dz;
		    this.speed = speed;
		    this.flowTime = 0;

		    float dist = Vector2.len(dx - sx, dy - sy);
		    // Only x and y count toward the distance, so z changes over the same time; zero speed
		    // gives an infinite or NaN trip time.
		    this.finishTime = dist/speed;
		}

		public void changeDest(float dx, float dy, float dz) {
		    // Start and finishTime stay unchanged, so the new destination is reached in the old
		    // trip time at a different effective speed.
		    this.dx = dx; this.dy = dy; this.dz = dz;
		}

		public float getX()	{
			if (finishTime <= 0) return dx;
			return (dx - sx)*flowTime/finishTime + sx;
		}
		public float getY()	{
			if (finishTime <= 0) return dy;
			return (dy - sy)*flowTime/finishTime + sy;
		}
		public float getZ()	{
			if (finishTime <= 0) return dz;
			return (dz - sz)*flowTime/finishTime + sz;
		}

		public boolean isFinish() {
		    return flowTime >= finishTime;
		}

		public void update(float delta) {
			flowTime += delta;
			if (flowTime > finishTime) flowTime = finishTime;
		}
	}

	
}

/*
 * Draws a full-screen black overlay whose alpha is animated by scene2d color actions, for fade-in
 * (black to clear) and fade-out (clear to black). fadeIn and fadeOut restart the animation on a
 * private Actor and raise a flag. render must then be called every frame with the frame delta: it
 * advances the actor, reads its alpha and fills a rectangle at that alpha. Each flag clears itself
 * once its alpha reaches the end value, and both fades can run in the same frame.
 */
package com.prinolor.base.gdx;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

public class FadeInOut {

	Actor fadeInActor = new Actor();
	Actor fadeOutActor = new Actor();
	ShapeRenderer fadeRenderer = new ShapeRenderer(8);
	boolean bFadeIn = false, bFadeOut = false;
	
	/**
	 * These defaults are replaced by the real backbuffer size in the constructor, so the
	 * constructor must run after libGDX has started.
	 */
	int deviceWidth = 1080, deviceHeight = 1920;
	
	public FadeInOut(){
		deviceWidth = Gdx.graphics.getWidth();
		deviceHeight = Gdx.graphics.getHeight();
	}
	
	public void fadeIn(float duration) {
		bFadeIn = true;
        fadeInActor.clearActions();
        fadeInActor.setColor(Color.BLACK);
		fadeInActor.addAction(Actions.sequence(Actions.color(Color.CLEAR, duration,Interpolation.fade)));
	}
	public void fadeOut(float duration) {
		bFadeOut = true;
        fadeOutActor.clearActions();
        fadeOutActor.setColor(Color.CLEAR);
        fadeOutActor.addAction(Actions.sequence(Actions.color(Color.BLACK, duration,Interpolation.fade)));
	}
	
	
	public void render(float _deltaTime) {
        float a;
		
		if (bFadeIn) {
			fadeInActor.act(_deltaTime);
			a = fadeInActor.getColor().a;
			// At alpha 0 the fade-in is finished, so the flag is cleared and nothing is drawn on
			// that frame.
			if (a > 0) {
				fadeRenderer.begin(ShapeRenderer.ShapeType.Filled);
				fadeRenderer.setColor(0, 0, 0, a); 
				fadeRenderer.rect(0, 0, deviceWidth*2, deviceHeight*2);
				fadeRenderer.end();
			} else {
				bFadeIn = false;
			}
		}
		
		if (bFadeOut) {
			fadeOutActor.act(_deltaTime);
			a = fadeOutActor.getColor().a;
			// Drawing stops once alpha reaches 1, so the fully black end state is not drawn by
			// this class.
			if (a<1) {
				fadeRenderer.begin(ShapeRenderer.ShapeType.Filled);
				fadeRenderer.setColor(0, 0, 0, a); 
				fadeRenderer.rect(0, 0, deviceWidth*2, deviceHeight*2);
				fadeRenderer.end();
			} else {
				bFadeOut = false;
			}
		}
	}

}

/*
 * Holds the game's drawing area size and the libGDX camera, viewport, sprite batch and two stages
 * built from it. A constructor fixes the size and records the instance in live. init() must run
 * next, because the getters return null until it does; updateViewport is called after that when
 * the screen size changes.
 */
package com.prinolor.base;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.viewport.FitViewport;

public class SogonResolution 
{
	/**
	 * World size used by the no-argument constructor.
	 */
	public static int WORLD_WIDTH = 900;
	public static int WORLD_HEIGHT = 1600;
	
	public static SogonResolution live = null;
	
	public int activityWidth = 0;
	public int activityHeight = 0;
	public int viewportWidth = 0;
	public int viewportHeight = 0;
	
	public SogonResolution()
	{
		live = this;
		activityWidth = WORLD_WIDTH;
		activityHeight = WORLD_HEIGHT;
		viewportWidth = WORLD_WIDTH;
		viewportHeight = WORLD_HEIGHT;
	}
	
	public SogonResolution(int lactivityWidth, int lactivityHeight)
	{
		live = this;
		activityWidth = lactivityWidth;
		activityHeight = lactivityHeight;
		viewportWidth = lactivityWidth;
		viewportHeight = lactivityHeight;
	}
	
	public void init()
	{
		camera = new OrthographicCamera(viewportWidth, viewportHeight);
		view = new FitViewport(viewportWidth, viewportHeight);
		view.apply();
		// Centres the camera on the area, so world point (0,0) maps to the lower-left corner; for
		// example, 900x1600 centres it at (450,800).
		camera.position.set(viewportWidth/2.0f, viewportHeight/2.0f, 0);
		spriteBatch = new SpriteBatch();
		stage = new Stage(view , spriteBatch);// both stages share one SpriteBatch
		// Both stages draw through the same FitViewport, so a resize applied to view affects both.
		saverstage = new Stage(view , spriteBatch);
	}
	
	private OrthographicCamera camera = null;
	private FitViewport view = null;
	private SpriteBatch spriteBatch = null;
	private Stage stage = null;
	private Stage saverstage = null;
	
	public OrthographicCamera getCamera(){
		return camera;
	}
	public Stage getStage(){
		return stage;
	}
	public Stage getSaverStage(){ 
		return saverstage;
	}
	public SpriteBatch getSpriteBatch(){
		return spriteBatch;
	}
	
	/**
	 * Afterwards viewportWidth and viewportHeight hold the screen size passed in, while view keeps
	 * its world size and fits it inside that screen.
	 */
	public void updateViewport(int width, int height) {
		view.update(width, height);
		viewportWidth = width;
		viewportHeight = height;
	}
}

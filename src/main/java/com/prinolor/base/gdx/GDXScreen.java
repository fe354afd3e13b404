/*
 * Lifecycle contract for one screen: creation, show and hide, pause and resume, resize and
 * disposal. It adds a per-frame update and three render stages that receive the camera, the sprite
 * batch and the frame delta, and onBackPressed, which returns a boolean.
 */
package com.prinolor.base.gdx;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

public interface GDXScreen {
	public void create();

	public void dispose();

	public void hide();

	public void pause();

	public void postRender(OrthographicCamera _camera, SpriteBatch _spriteBatch, float _deltaTime);

	public void preRender(OrthographicCamera _camera, SpriteBatch _spriteBatch, float _deltaTime);

	public void render(OrthographicCamera _camera, SpriteBatch _spriteBatch, float _deltaTime);

	public void resize(int _width, int _height);

	public void resume();

	public void show();

	public void update(float _deltaTime);
	
	public boolean onBackPressed();

}

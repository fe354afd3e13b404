/*
 * Runs the logo screen: create clears the shared stage from SogonResolution and makes FormLogo
 * visible, update advances the stage and the form each frame, and render only clears to black.
 * When the form calls doNext, it builds ScreenTapToStart, runs its create and hands it to
 * ScreenManager. create must run before update, since stage and frmLogo start null.
 */
package com.prinolor.base.screens;

import com.prinolor.base.SogonResolution;
import com.prinolor.base.gdx.GDXScreen;
import com.prinolor.base.manager.ScreenManager;
import com.prinolor.koacorn.formlogin.FormLogo;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Stage;

/**
 * First screen: plays FormLogo, then moves on to ScreenTapToStart.
 */
public class ScreenLogo implements GDXScreen {
	public static ScreenLogo live = null;

	Stage stage = null;
	FormLogo frmLogo = null;
	/**
	 * Set by the first doNext so later calls return at once. It is never reset, so a ScreenLogo
	 * moves on only once.
	 */
	boolean bNext = false;

	@Override
	public void create() {
		live = this;
		stage = SogonResolution.live.getStage();
		// Drops any actors a previous screen left on the shared stage.
		stage.clear();

		frmLogo = new FormLogo();
		frmLogo.setVisible(true);
	}

	/**
	 * FormLogo calls this on every frame after its timer ends, so only the first call moves on.
	 */
	public void doNext() {
		if(bNext)
			return;
		bNext = true;

		ScreenTapToStart screen = new ScreenTapToStart();
		// create runs before the hand-off so the new screen's fields are set before ScreenManager
		// has it.
		screen.create();
		ScreenManager.live.setScreen(screen);
	}

	@Override
	public void update(float delta) {
		stage.act(delta);
		frmLogo.update(delta);
	}

	@Override
	public void render(OrthographicCamera camera, SpriteBatch sb, float delta) {
		Gdx.gl.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT | GL20.GL_DEPTH_BUFFER_BIT);
	}

	@Override
	public void preRender(OrthographicCamera camera, SpriteBatch sb, float delta) {
	}

	@Override
	public void postRender(OrthographicCamera camera, SpriteBatch sb, float delta) {
	}

	@Override
	public void resize(int width, int height) {
	}

	@Override
	public void show() {
	}

	@Override
	public void hide() {
	}

	@Override
	public void pause() {
	}

	@Override
	public void resume() {
	}

	@Override
	public void dispose() {
	}

	@Override
	public boolean onBackPressed() {
		return false;
	}
}

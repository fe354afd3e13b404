package com.prinolor.base.screens;

import com.prinolor.base.BaseApp;
import com.prinolor.base.SogonResolution;
import com.prinolor.base.gdx.GDXScreen;
import com.prinolor.base.manager.InputManager;
import com.prinolor.base.manager.ScreenManager;
import com.prinolor.base.utl.ServerTime;
import com.prinolor.koacorn.formlogin.DialogBackup;
import com.prinolor.koacorn.formlogin.DialogNickName;
import com.prinolor.koacorn.formlogin.DialogOption;
import com.prinolor.koacorn.formlogin.DialogRestore;
import com.prinolor.koacorn.formlogin.DialogTermsAndConditions;
import com.prinolor.koacorn.formlogin.FormTabToStart;
import com.prinolor.koacorn.forms.DialogBasic;
import com.prinolor.koacorn.forms.DialogMessageBox;
import com.prinolor.koacorn.forms.FormBasic;
import com.prinolor.koacorn.forms.FormToast;
import com.prinolor.koacorn.forms.UserPref;
import com.prinolor.koacorn.game.AData;
import com.prinolor.koacorn.gameutil.GameTimes;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.Array;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Tap-to-start screen: holds the login forms, asks the server for the version and the time, and
 * moves on to ScreenMain once FormTabToStart lets the player in.
 */
public class ScreenTapToStart implements GDXScreen {
	/**
	 * Points at the screen last created; null until create runs.
	 */
	public static ScreenTapToStart live = null;

	Stage stage = null;
	boolean bNext = false;
	// The time is asked again until the server has answered once; tapScreen waits for it.
	GameTimes.CoolTime timeCoolTime = new GameTimes.CoolTime(5.0f);

	Array<FormBasic> mForms = new Array<FormBasic>();
	Array<DialogBasic> mDialogs = new Array<DialogBasic>();

	@Override
	public void create() {
		live = this;
		stage = SogonResolution.live.getStage();
		// The stage is shared between screens, so the previous screen's actors are cleared before
		// the forms are added.
		stage.clear();

		mForms.add(new FormTabToStart());
		mForms.add(new FormToast());

		mDialogs.add(new DialogNickName());
		mDialogs.add(new DialogOption());
		mDialogs.add(new DialogBackup());
		mDialogs.add(new DialogRestore());
		mDialogs.add(new DialogTermsAndConditions());
		mDialogs.add(new DialogMessageBox());

		// Runs after the forms above are built, because it reads FormTabToStart.live.
		FormTabToStart.live.setVisible(true);

		// Added here and removed in hide, so the stage only gets input while this screen is
		// current.
		InputManager.live.addProcessor(stage);

		BaseApp.live.httpAcornCommand.send_getversion();
		// A saved game linked to an account asks for the server's copy, which is restored when
		// it has more play time.
		String nickname = UserPref.live.varUserPref.nickname;
		String emailkey = UserPref.live.varUserPref.emailkey;
		// Both must be non-empty for the request to be sent; a null in either would throw here.
		if(!nickname.isEmpty() && !emailkey.isEmpty()) {
			BaseApp.live.httpAcornCommand.send_viewkey(nickname, emailkey);
		}
	}

	/**
	 * Builds ScreenMain once, and only after AData has loaded every table.
	 */
	public void doNext() {
		// A tap before loading reaches 100 does nothing, so callers may keep calling until it
		// succeeds.
		if(bNext || AData.live.loading < 100)
			return;
		// Set before ScreenMain is built, so only one ScreenMain is ever created.
		bNext = true;

		ScreenMain screen = new ScreenMain();
		screen.create();
		ScreenManager.live.setScreen(screen);
	}

	public void onHttpReceived(String json) {
		try {
			JSONObject jobj = new JSONObject(new JSONTokener(json));
			String cmd = jobj.getString("cmd");
			// optString gives "" when there is no id, so such replies never pass the version
			// check.
			String id = jobj.optString("id");

			if("load".equals(cmd) && "#VERSION#".equals(id)) {
				FormTabToStart.live.checkVersion(jobj.getString("result_data"));
			}
			// The checks are separate ifs rather than an else-if chain, so each reply is tested
			// against every command.
			if("time".equals(cmd)) {
				// result_data is in seconds; multiplying by 1000 gives milliseconds, e.g. "12"
				// becomes 12000.
				long serversecond = Long.parseLong(jobj.getString("result_data"));
				ServerTime.live.ReceiveServerMillis(serversecond*1000);
			}
			if("viewkey".equals(cmd)) {
				FormTabToStart.live.onMessage(jobj);
			}
			// The nickname dialog's save reply goes on to ScreenMain; a backup's save reply (the
			// dialog is not open then) does not.
			if("create".equals(cmd) || ("save".equals(cmd) && DialogNickName.live.isVisible())) {
				DialogNickName.live.onMessage(jobj);
			}
			if("loadkey".equals(cmd)) {
				DialogOption.live.onMessage(jobj);
			}
		} catch (JSONException e) {
			// A reply that is not JSON, or has no cmd, is printed and otherwise ignored.
			e.printStackTrace();
		}
	}

	@Override
	public void update(float delta) {
		// Stops asking once the first time reply has started ServerTime.
		if(!ServerTime.live.isStarted()) {
			timeCoolTime.update(delta);
			// Requests are spaced by the cooldown rather than sent every frame.
			if(timeCoolTime.able()) {
				timeCoolTime.active();
				BaseApp.live.httpAcornCommand.send_gettime();
			}
		}

		stage.act(delta);
		for (int i = 0; i < mForms.size; i++) {
			mForms.get(i).update(delta);
		}
		for (int i = 0; i < mDialogs.size; i++) {
			mDialogs.get(i).update(delta);
		}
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

	/**
	 * ScreenMain has added the same stage before this runs, so only this screen's entry is
	 * removed.
	 */
	@Override
	public void hide() {
		InputManager.live.removeProcessor(stage);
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

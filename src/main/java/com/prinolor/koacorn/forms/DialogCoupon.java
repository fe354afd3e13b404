/*
 * Takes a text entry and, on Ok, either runs it as a developer command or sends it to the server
 * as a coupon code. On Android the field is edited through MainActivity's chat mode: tapping it
 * hands its text over, and update polls BaseApp.live.synchronized_ChatEdit each frame to copy the
 * text back when enter is pressed. Commands starting with "!" are accepted only when
 * BaseApp.live.isDeveloper() is true or the app is not on Android.
 */
package com.prinolor.koacorn.forms;

import com.prinolor.base.BaseApp;
import com.prinolor.base.MainActivity;
import com.prinolor.base.SogonResolution;
import com.prinolor.base.screens.ScreenMain;
import com.prinolor.base.utl.BigFloat;
import com.prinolor.base.utl.HttpAcornLog;
import com.prinolor.base.utl.ParseUtil;
import com.prinolor.koacorn.game.AData;
import com.prinolor.koacorn.game.GameStage;
import com.prinolor.koacorn.game.Player;
import com.prinolor.koacorn.game.User;
import com.prinolor.koacorn.game.UserSub;
import com.prinolor.koacorn.gameutil.LevelTables;
import com.prinolor.koacorn.gameutil.StringDB;
import com.prinolor.koacorn.gameutil.UILoad;
import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import org.json.JSONException;
import org.json.JSONObject;

public class DialogCoupon extends DialogBasic {
	DialogListener listener = null;
	
	static public DialogCoupon live = null;
	Button btnOk = null;
	Button btnCancel = null;
	Button pnDialog = null;
	
	String okMessage = "Ok", cancelMessage = "Cancel";
	TextField tfdCoupon = null;
	
	public DialogCoupon(){
		super();
		live = this;
		create("dlgCoupon");
		// pnDialog's layout y is saved after create so updateSynchronizedEdit can shift the panel
		// and later restore it.
		y = pnDialog.getY();
	}
	
	public void create(String dialogName) {
		super.create(dialogName);
		
		btnOk = (Button)UILoad.live.getActor(frmActor, "btnOk");
		btnCancel = (Button)UILoad.live.getActor(frmActor, "btnCancel");
		pnDialog = (Button)UILoad.live.getActor(frmActor, "pnDialog");
		tfdCoupon = (TextField)UILoad.live.getActor(frmActor, "tfdCoupon");
		
		// On Android the current text goes to the native editor and the field is emptied until
		// updateSynchronizedEdit copies the edited text back.
		tfdCoupon.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				super.clicked(event, x, y);
				if (Gdx.app.getType() == Application.ApplicationType.Android){
					((MainActivity)Gdx.app).setChatMode(true, tfdCoupon.getText());
					tfdCoupon.setText("");
				}				
			}
		});
	}
	
    void load(){
    	tfdCoupon.setText("");
    }
    
    /**
     * Sends {"cmd":"coupon","id":nickname,"code":text} on the htj_user3 channel; if building the
     * JSON fails, the trace is printed and nothing is sent.
     */
    void send_coupon(String coupontext){
    	
    	try {
    		JSONObject jobj = new JSONObject();
    		jobj.put("cmd", "coupon");
    		jobj.put("id", User.live.varUser.getNickName());
    		jobj.put("code", coupontext);
    		BaseApp.live.httpAcornCommand.htj_user3.send(jobj.toString());
    	} catch (JSONException e) {
    		
    		e.printStackTrace();
    	}
    	
    }
    
    void strcommand(String str){
    	
		// 치트 명령 로그
		String lstr = String.format("CHEAT %s %s", User.live.varUser.getNickName(), str);
		// Every call is logged as "CHEAT <nickname> <command>" before any prefix is checked.
		HttpAcornLog.live.sendLog(lstr);
    			
		if (str.startsWith("!포인트")){
			String rdstr = StringDB.getRight(str, " ");
			int value = ParseUtil.toInt(rdstr);
			if (value < 1){
			}
			
			for (int i = 0; i < User.live.mPlayers.size; i++) {
				Player player = User.live.mPlayers.get(i);
				
				// Each hero gets 100 times the points its current level requires, added to all
				// three point pools.
				BigFloat needpoint = LevelTables.live.getLevelNeedPoint(player.getLevel());
				needpoint.mulNumber(100);
				player.equipSkill.havePoint.incNumber(needpoint);
				player.ancestorKnow.havePoint.incNumber(needpoint);
				player.monsterKnow.havePoint.incNumber(needpoint);
			}
		}
		
		// Resets preferences and reloads the user, then refreshes the character form and restarts
		// the main stage at the saved scene and stage.
		if (str.startsWith("!초기화")){
			UserPref.live.initialize();
			User.live.load();
			
			FormCharacter.live.loadChar();
			FormCharacter.live.needUpdateUI();
			updateUI();
			
			GameStage.live.start(AData.stage_mainSDB, "stage_main", User.live.varUser.scene, User.live.varUser.stage.get());
		}

		if (str.startsWith("!레벨")){
			String rdstr = StringDB.getRight(str, " ");
			int value = ParseUtil.toInt(rdstr);
			// Values below 1 are raised to 1 before UserSub.setCharsLevelExpItem applies them.
			if (value < 1){
				value = 1;
			}
			UserSub.setCharsLevelExpItem(value);
			
			FormCharacter.live.loadChar();
			FormCharacter.live.needUpdateUI();
			updateUI();
			
			GameStage.live.start(AData.stage_mainSDB, "stage_main", User.live.varUser.scene, User.live.varUser.stage.get());
		}
		
		
		if (str.startsWith("!보석")){
			String rdstr = StringDB.getRight(str, " ");
			int value = ParseUtil.toInt(rdstr);
			if (value >= 1){
				User.live.varUser.jewel.inc(value);
			}
		}
		
		if (str.startsWith("!던전")){
			ScreenMain.live.autoUpgrade.clearDungeon();
		}		

		if (str.startsWith("!자동")){
			String rdstr = StringDB.getRight(str, " ");
			int value = ParseUtil.toInt(rdstr);
			// Auto upgrade turns on only for a value above 1, so "!자동 1" does nothing; "!수동" turns
			// it off with 1.
			if (value > 1){
				ScreenMain.live.autoUpgrade.setAutoUpgrade(true, value);
			}
		}		

		if (str.startsWith("!수동")){
			ScreenMain.live.autoUpgrade.setAutoUpgrade(false, 1);
		}		
    }
    
    boolean developerCommand(String str){
    	boolean result = false;
    	boolean bDev = false;
    	
		// Commands are allowed for a developer or on any non-Android platform. The prefixes differ
		// in their second character, so at most one branch matches and strcommand runs once.
		// Returning true keeps the text from being sent as a coupon.
		if (BaseApp.live.isDeveloper()){
			bDev = true;
		} 
		if (!BaseApp.isAndroid())
			bDev = true;
		
		if (bDev){			
			if (str.startsWith("!포인트")){
				strcommand(str);
				result = true;
			}

			if (str.startsWith("!초기화")){
				strcommand(str);
				result = true;
			}

			if (str.startsWith("!레벨")){
				strcommand(str);
				result = true;
			}
			
			if (str.startsWith("!보석")){
				strcommand(str);
				result = true;
			}
			
			if (str.startsWith("!자동")){
				strcommand(str);
				result = true;
			}
			
			if (str.startsWith("!수동")){
				strcommand(str);
				result = true;
			}

			if (str.startsWith("!던전")){
				strcommand(str);
				result = true;
			}
		}
		
		return result;
    }
        
	@Override
	public void changed(ChangeListener.ChangeEvent event, Actor fromActor) {

		if (fromActor instanceof Button) {
			Button button = (Button)fromActor;
			// The dialog hides and the listener hears okMessage before the text is read; hiding
			// does not clear tfdCoupon, so the text is still there, and an empty field sends
			// nothing.
			if (button == btnOk && button.isChecked()) {
				button.setChecked(false);
				clickSound();
				setVisible(false);				
				if (listener != null)
					listener.dialogResult(this,	okMessage, null, null);

				String coupontext = tfdCoupon.getText();
				if (coupontext.isEmpty())
					return;
				
				boolean b = developerCommand(coupontext);
				if (!b)
					send_coupon(coupontext);
			}
			
			if (button == btnCancel && button.isChecked()) {
				button.setChecked(false);
				clickSound();
				setVisible(false);				
			}
			
			if (button == pnDialog && button.isChecked()) {
				button.setChecked(false);
				frmActor.setUserObject("");
			}
			
			if (button == frmActor && button.isChecked()) {
				button.setChecked(false);
				
				if ("".equals(frmActor.getUserObject())) {
					frmActor.setUserObject(null);
					return;
				}
				
				setVisible(false);
			}
		}		
	}


	@Override
	public void setVisible(boolean visible) {
		super.setVisible(visible);
		if (visible) {
			load();
		} else {
			// Hiding on Android also turns MainActivity's chat mode off.
			if (BaseApp.isAndroid())
				((MainActivity)Gdx.app).setChatMode(false, "");
		}
	}

	public void showDialog(DialogListener listener, String okMessage, String cancelMessage){
		setVisible(true);
		this.listener = listener;
		this.okMessage = okMessage;
		this.cancelMessage = cancelMessage;
	} 

	
	
	float y = 0;
	/**
	 * Runs from update only while visible on Android. The panel sits at saved y minus 400 while
	 * bshowedEdit is true. Once enter is pressed with tfdCoupon focused, the native text is copied
	 * in with the cursor at its end, the native buffer is cleared, chat mode ends and focus is
	 * dropped.
	 */
	void updateSynchronizedEdit(){
		if (isVisible() && BaseApp.isAndroid()){
			if (((MainActivity)Gdx.app).bshowedEdit)
				pnDialog.setY(y - 400);
			else 
				pnDialog.setY(y);
			
			if (SogonResolution.live.getStage().getKeyboardFocus() == tfdCoupon)			
				if (BaseApp.live.synchronized_ChatEdit("isPressEnter", "").equals("TRUE")) {					
					String result = BaseApp.live.synchronized_ChatEdit("getText", "");
					tfdCoupon.setText(result);
					tfdCoupon.setCursorPosition(result.length());
					
					BaseApp.live.synchronized_ChatEdit("clear", "");
					
					if (BaseApp.isAndroid()){
						((MainActivity)Gdx.app).setChatMode(false, "");
						SogonResolution.live.getStage().unfocusAll(); 
					}	
				}
		}
	}
	
	public void update(float delta) {
		// The base update runs first, so a queued updateUI happens before the edit sync.
		super.update(delta);
		
		updateSynchronizedEdit();
	};
}

/*
 * Options dialog for sound volumes, plus shortcuts to a community page, the terms view and coupon
 * entry. Each time it becomes visible, load sets both sliders to a 0–100 range from the saved
 * OptionPref values and shows the build version. Moving a slider writes its integer value back to
 * OptionPref. The music slider also applies the new volume at once, using a separate call while
 * the current stage is in its boss state. The OK button and outside clicks close the dialog, and
 * OK reports the ok string to the listener.
 */
package com.prinolor.koacorn.forms;

import com.prinolor.base.MainActivity;
import com.prinolor.base.manager.MusicManager;
import com.prinolor.koacorn.formlogin.DialogTermsAndConditions;
import com.prinolor.koacorn.game.GameStage;
import com.prinolor.koacorn.game.Version;
import com.prinolor.koacorn.gameutil.UILoad;
import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Slider;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;

// 사운드, 시스템 옵션 

public class DialogOptionPlay extends DialogBasic {
	public static DialogOptionPlay live = null;
	
	DialogListener listener = null;
	Button		btnOk 		 = null;
	Button		pnDialog 	 = null;
	Button		btnCafe 	= null;
	Button		btnTerms 	= null;
	Button		btnCoupon 	= null;
	Label		lbBuildVersion 	= null;
	
	String		okMessage      	 = "Ok";
	String		cancelMessage  	 = "Cancel";
	
	Slider sderBgm = null;
	Slider sderSe = null;
	
	public DialogOptionPlay() {
		super();
		live = this;
		
		create("dlgOptionPlay");
	}

	@Override
	public void create(String dialogName) {
		super.create(dialogName);
		btnOk = (Button)UILoad.live.getActor(frmActor, "btnOk");
		pnDialog = (Button)UILoad.live.getActor(frmActor, "pnDialog");
		btnCafe = (Button)UILoad.live.getActor(frmActor, "btnCafe");
		btnTerms = (Button)UILoad.live.getActor(frmActor, "btnTerms");
		btnCoupon = (Button)UILoad.live.getActor(frmActor, "btnCoupon");
		lbBuildVersion = (Label)UILoad.live.getActor(frmActor, "lbBuildVersion");
		
		sderBgm = (Slider)UILoad.live.getActor(frmActor, "sderBgm");
		sderSe = (Slider)UILoad.live.getActor(frmActor, "sderSe");
	}
	
	@Override
	public void changed(ChangeListener.ChangeEvent event, Actor actor) {
		if (actor instanceof Slider) {
			Slider slider = (Slider)actor;
			OptionPref preference = OptionPref.live;
			
			if ( slider == sderSe) {
				// Casts to int, so a slider value of 42.7 is stored as 42.
				preference.sevolume = (int) slider.getValue();
			}
			if ( slider == sderBgm) {
				preference.bgmvolume = (int) slider.getValue();
				// Boss stages route music volume through setVolume2 and other stage states through
				// setVolume, both taking the saved BGM setting.
				if (GameStage.live.currentStage.stageState != GameStage.StageState.BOSS)
					MusicManager.instance.setVolume(OptionPref.live.getBGBPlaySoundVolume());
				else
					MusicManager.instance.setVolume2(OptionPref.live.getBGBPlaySoundVolume());
			}
			
			needUpdateUI(); // 변경된 값으로 UI를 갱신한다 
		}
		if (actor instanceof Button) {
			Button button = (Button)actor;
			
			if (button == btnOk  && button.isChecked()) {
				button.setChecked(false);
				clickSound();
				setVisible(false);
				
				if (listener != null)
					listener.dialogResult(this, okMessage, null, null);
			}
			if (button == btnCafe  && button.isChecked()) {
				button.setChecked(false);
				clickSound();
				// Opening the page needs the Android activity, so on other platforms the button
				// only plays the click sound.
				if (Gdx.app.getType() == Application.ApplicationType.Android) {
					((MainActivity)Gdx.app).showIntentActionView("https://cafe.example/community");
				}
			}
			if (button == btnTerms  && button.isChecked()) {
				button.setChecked(false);
				clickSound();
				// No listener is passed, so this dialog does not learn how the terms view was
				// closed.
				DialogTermsAndConditions.live.showViewMode(null, "Ok", "Cancel");
			}
			if (button == btnCoupon  && button.isChecked()) {
				button.setChecked(false);
				clickSound();
				// The action strings are passed with no listener, so no result comes back to this
				// dialog.
				DialogCoupon.live.showDialog(null, "OkCoupon" , "Cancel");
			}
			// 외곽선 
			if (button == pnDialog && button.isChecked()) {
				button.setChecked(false);
				frmActor.setUserObject("");
			}
			
			// Same panel and frame tagging as the other dialogs: only a click outside the inner
			// panel closes it, and the listener is not notified.
			if (button == frmActor && button.isChecked()) {
				button.setChecked(false);
				
				if ("".equals(frmActor.getUserObject())) {
					frmActor.setUserObject(null);
				}
				else {
					setVisible(false);
				}
			}
		}
	}
	
	@Override
	public void setVisible(boolean v) {
		super.setVisible(v);
		
		// Reloading on every show keeps the sliders and version label in step with OptionPref,
		// even if it changed while the dialog was hidden.
		if (v)
			load();
	}
	private void load() {
		
		sderSe.setRange(0.0f, 100.0f);
		sderSe.setValue(OptionPref.live.sevolume);
		sderBgm.setRange(0.0f, 100.0f);
		sderBgm.setValue(OptionPref.live.bgmvolume);
		
		// Shows, for example, "V 3.12" for VERSION 3 and BUILD_VERSION 12.
		String ss = String.format("V %d.%d", Version.VERSION, Version.BUILD_VERSION);
		labelSetText(lbBuildVersion, ss);
		
	}

	public void showDialog(DialogListener _listener, String _okMessage, String _cancelMessage) {
		// setVisible loads the widgets before the listener and strings are stored; the listener is
		// used only later, when OK is pressed.
		setVisible(true);
		listener      = _listener;
		okMessage     = _okMessage;
		cancelMessage = _cancelMessage;
		
	}
}

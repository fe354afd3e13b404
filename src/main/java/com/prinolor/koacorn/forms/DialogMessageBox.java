/*
 * Modal message box that shows a caption and a message and reports OK or cancel to a listener,
 * using the action strings passed to showDialog. Close, Cancel, an outside click and an expired
 * countdown all report the cancel string; only OK reports the ok string. The timed showDialog
 * variant makes update count down and rewrite the caption with the remaining whole seconds each
 * frame.
 */
package com.prinolor.koacorn.forms;

import com.prinolor.koacorn.gameutil.UILoad;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;

// 게임의 모든 다이얼로그는 오픈하면 set Visible이 되어야 한다 

public class DialogMessageBox extends DialogBasic {
	public static DialogMessageBox live = null;
	
	DialogListener listener = null;
	Button		btnClose 	 = null;
	Button		btnOk 		 = null;
	Button		btnCancel 	 = null;
	Button		pnDialog 	 = null;
	Label		lbCaption 	 = null;
	Label		lbMessage 	 = null;
	
	String		okMessage      	 = "Ok";
	String		cancelMessage  	 = "Cancel";
	
	String		strCaption = "";
	String		strMessage = "";
	
	/**
	 * When true, an outside click is ignored; both showDialog overloads reset it to false, so
	 * setCloseOption must be called after showDialog.
	 */
	boolean bcloseByButton = false;
	
	/**
	 * Seconds left before auto-close; read only while bAutoClose is set.
	 */
	float duratime = 0.0f;
	boolean bAutoClose = false;
	
	public DialogMessageBox() {
		super();
		live = this;
		
		create("dlgMessageBox");
	}

	@Override
	public void create(String dialogName) {
		super.create(dialogName);
		btnClose = (Button)UILoad.live.getActor(frmActor, "btnClose");
		btnOk = (Button)UILoad.live.getActor(frmActor, "btnOk");
		btnCancel = (Button)UILoad.live.getActor(frmActor, "btnCancel");
		lbMessage = (Label)UILoad.live.getActor(frmActor, "lbMessage");
		lbCaption = (Label)UILoad.live.getActor(frmActor, "lbCaption");
		pnDialog = (Button)UILoad.live.getActor(frmActor, "pnDialog");
	}
	
	// true면 다이얼로그 바깥 영역 클릭으로는 다이얼로그가 닫히지 않는다 
	public void setCloseOption(boolean bcloseByButton) {
		this.bcloseByButton = bcloseByButton;
	}
	
	@Override
	public void changed(ChangeListener.ChangeEvent event, Actor actor) {
		if (actor instanceof Button) {
			Button button = (Button)actor;
			
			if (button == btnClose && button.isChecked()) {
					button.setChecked(false);
					clickSound();
					setVisible(false);
					
					if (listener != null)
						listener.dialogResult(this, cancelMessage, null, null);
			}
			if (button == btnCancel && button.isChecked()) {
				button.setChecked(false);
				clickSound();
				setVisible(false);
				
				if (listener != null)
					listener.dialogResult(this, cancelMessage, null, null);
			}
			if (button == btnOk  && button.isChecked()) {
				button.setChecked(false);
				clickSound();
				setVisible(false);
				
				if (listener != null)
					listener.dialogResult(this, okMessage, null, null);
			}
			// 외곽선 
			if (button == pnDialog && button.isChecked()) {
				button.setChecked(false);
				frmActor.setUserObject("");
			}
			
			if (button == frmActor && button.isChecked()) {
				button.setChecked(false);
				
				if ("".equals(frmActor.getUserObject())) {
					frmActor.setUserObject(null);
				}
				else {
					// With bcloseByButton set, the outside click is swallowed and no result is
					// sent.
					if (bcloseByButton) return;
					
					setVisible(false);
					
					if (listener != null)
						listener.dialogResult(this, cancelMessage, null, null);
				}
			}
		}
	}
	
	public void setMessage(String caption, String message) {
		lbCaption.setText(caption);
		lbMessage.setText(message);
		strCaption = caption;
		// Kept so the countdown in update can rebuild the caption from the original text each
		// frame.
		strMessage = message;
	}

	public void showDialog(DialogListener _listener, String _okMessage, String _cancelMessage) {
		setVisible(true);
		listener      = _listener;
		okMessage     = _okMessage;
		cancelMessage = _cancelMessage;
		bAutoClose = false;
		bcloseByButton = false;
		// Brings the frame above other actors so the box draws on top of any dialog already open.
		frmActor.toFront();
	}
	
	public void showDialog(DialogListener _listener, String _okMessage, String _cancelMessage, float duratime) {
		setVisible(true);
		listener      = _listener;
		okMessage     = _okMessage;
		cancelMessage = _cancelMessage;
		this.duratime = duratime;
		bAutoClose = true;
		bcloseByButton = false;
		frmActor.toFront();
	}
	
	@Override
	public void update(float delta) {
		super.update(delta);
		if ( bAutoClose ) {
			// Truncates toward zero: with 2.7 seconds left the caption reads "Caption (2)", and it
			// shows (0) during the last second.
			int sec = (int)duratime;
			lbCaption.setText(strCaption + " (" + sec +")");
			duratime = duratime - delta;
			// Fires once the time drops below zero; clearing bAutoClose first stops later frames
			// from reporting again.
			if (duratime < 0.0f) {
				bAutoClose = false;
				setVisible(false);
				
				if (listener != null)
					listener.dialogResult(this, cancelMessage, null, null);
			}
		}
	}
}

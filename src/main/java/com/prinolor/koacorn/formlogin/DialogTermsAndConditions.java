/*
 * Shows a modal terms dialog with two scrollable text lists, each paired with an agreement
 * checkbox, in either an agreement mode or a read-only view mode. A caller opens it through
 * showDialog or showViewMode. Both make the dialog visible, which rebuilds the two lists from text
 * files, and then store the listener and reply messages. Button presses arrive in changed: Ok
 * closes the dialog and reports okMessage once both boxes are checked, or at once in view mode.
 * Cancel in agreement mode asks through the shared message box whether to quit, and that box
 * answers back through dialogResult.
 */
package com.prinolor.koacorn.formlogin;

import com.prinolor.base.BaseApp;
import com.prinolor.koacorn.forms.DialogBasic;
import com.prinolor.koacorn.forms.DialogListener;
import com.prinolor.koacorn.forms.DialogMessageBox;
import com.prinolor.koacorn.gameutil.StringDB;
import com.prinolor.koacorn.gameutil.UILoad;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;

import java.util.ArrayList;

public class DialogTermsAndConditions extends DialogBasic implements DialogListener
{
	/**
	 * Set to the most recently constructed instance; other forms open the dialog through this
	 * reference.
	 */
	public static DialogTermsAndConditions live = null;
	DialogListener listener = null;  
	Button btnOk = null,btnCancel = null;
	Button pnDialog = null; 
		
	ScrollPane scrTerms = null;
	Table 	tblTerms = null;
	Button tblDataTerms = null;

	ScrollPane scrConditions = null;
	Table 	tblConditions = null;
	Button tblDataConditions = null;

	Button chkTerms = null;
	Button chkConditions = null;

	String okMessage = "Ok";
	String cancelMessage = "Cancel";
	
	
	/**
	 * True while opened through showViewMode: both boxes are pre-checked and locked, Ok skips the
	 * agreement checks, and Cancel only hides the dialog instead of offering to quit.
	 */
	public boolean bViewMode = false;
	
	public DialogTermsAndConditions()
	{
		live = this; 
		create("dlgTermsAndConditions"); 
	}
	
	@Override
	public void create(String dialogName)
	{
		super.create(dialogName);
		
		btnOk = (Button)UILoad.live.getActor(frmActor,"btnOk"); 
		btnCancel = (Button)UILoad.live.getActor(frmActor,"btnCancel"); 
		pnDialog = (Button)UILoad.live.getActor(frmActor,"pnDialog"); 
		
		chkTerms = (Button)UILoad.live.getActor(frmActor,"chkTerms"); 
		chkConditions = (Button)UILoad.live.getActor(frmActor,"chkConditions"); 
		
		scrTerms = (ScrollPane)UILoad.live.getActor(frmActor,"scrTerms"); 
		tblTerms = (Table)UILoad.live.getActor(frmActor,"tblTerms"); 
		tblDataTerms = (Button)UILoad.live.getActor(frmActor,"tblDataTerms"); 
		// Horizontal scrolling is turned off so the rows scroll only vertically.
		scrTerms.setScrollingDisabled(true, false);

		scrConditions = (ScrollPane)UILoad.live.getActor(frmActor,"scrConditions"); 
		tblConditions = (Table)UILoad.live.getActor(frmActor,"tblConditions"); 
		tblDataConditions = (Button)UILoad.live.getActor(frmActor,"tblDataConditions"); 
		scrConditions.setScrollingDisabled(true, false);
	}
	
	public void load()
	{
		ArrayList<String> terms = StringDB.loadStringsFromFile("texts/tos1-acorn.txt");
		ArrayList<String> conditions = StringDB.loadStringsFromFile("texts/tos2-acorn.txt");

		// The table is cleared first because load runs every time the dialog is shown; without it
		// each opening would append another copy of every line.
		tblTerms.clear();
		for(int i = 0; i < terms.size(); ++i)
		{
			String text = (String)terms.get(i); 
			
			// Each text line gets its own copy of the template row, sized from that copy, with its
			// lbText label set to the line.
			Button cloned = (Button)UILoad.live.cloneActor(null, tblDataTerms); 
			Label lbText = (Label)UILoad.live.getActor(cloned, "lbText"); 
			lbText.setText(text); 
			
			tblTerms.add(cloned).width(cloned.getWidth()).height(cloned.getHeight()).pad(4); 
			tblTerms.row(); 
		}

		tblConditions.clear();
		for(int i = 0; i < conditions.size(); ++i)
		{
			String text = (String)conditions.get(i); 
			
			Button cloned = (Button)UILoad.live.cloneActor(null, tblDataConditions); 
			Label lbText = (Label)UILoad.live.getActor(cloned, "lbText"); 
			lbText.setText(text); 
			
			tblConditions.add(cloned).width(cloned.getWidth()).height(cloned.getHeight()).pad(4); 
			tblConditions.row(); 
		}

	}
	
	@Override
	public void updateUI()
	{
		super.updateUI();	
	}
	
	public void changed(ChangeListener.ChangeEvent event, Actor actor )
	{
		if(actor instanceof Button)
		{
			Button button = (Button)actor;  
			 
			if(button == btnOk && button.isChecked())
			{
				button.setChecked(false);
				clickSound(); 
				
				// The two checks run in order, so with neither box ticked only the terms notice
				// appears; the message box answers with Ok or Cancel, which dialogResult ignores,
				// so this dialog stays open.
				if(!chkTerms.isChecked() && !bViewMode)
				{
					DialogMessageBox.live.setMessage("알림","서비스 약관 동의를 선택해주세요");		
					DialogMessageBox.live.showDialog(this,"Ok","Cancel");
					return;
				}

				if(!chkConditions.isChecked()  && !bViewMode)
				{
					DialogMessageBox.live.setMessage("알림","개인정보 보호지침 동의를 선택해주세요");		
					DialogMessageBox.live.showDialog(this,"Ok","Cancel");
					return;
				}
				
				// The dialog hides itself before it reports okMessage, and it reports only when a
				// listener was given.
				setVisible(false);
				if(listener != null)
					listener.dialogResult(this,okMessage,null,null); 
			}

			if(button == btnCancel && button.isChecked())
			{
				button.setChecked(false);
				clickSound(); 
				
				// In agreement mode Cancel does not close the dialog; it asks whether to quit and
				// passes OkClose and CancelClose so dialogResult can tell this answer apart from
				// the checkbox notices.
				if(!bViewMode)
				{
					DialogMessageBox.live.setMessage("알림","게임을 종료하시겠습니까?");		
					DialogMessageBox.live.showDialog(this,"OkClose","CancelClose");
				}
				else
				{
					setVisible(false);
				}
			}
			 

			// A press on the inner panel leaves an empty-string marker on the form, and the press
			// that then reaches the form itself finds the marker and resets it to null.
			if(button == pnDialog && button.isChecked())
			{
				button.setChecked(false);
				frmActor.setUserObject("");				
			}


			if(button == frmActor && button.isChecked())
			{
				button.setChecked(false);
				if( "".equals(frmActor.getUserObject()) )
				{
					frmActor.setUserObject(null);
				}
			}
		}
	}
	
	@Override
	public void setVisible(boolean value)
	{
		super.setVisible(value);
		
		if(value)
		{
			load(); 
		}
	}

	public void showDialog(DialogListener listener, String okMessage,String cancelMessage)
	{
		// setVisible(true) runs load before the listener and messages are stored, so the text
		// lists are rebuilt on every opening.
		setVisible(true);
		
		this.listener = listener;
		this.okMessage = okMessage; 
		this.cancelMessage = cancelMessage; 
		
		bViewMode = false;
		chkTerms.setChecked(false);
		chkConditions.setChecked(false);
		// showViewMode disables the checkboxes, so they are re-enabled here for a real agreement.
		chkTerms.setDisabled(false);
		chkConditions.setDisabled(false);
		chkTerms.setVisible(true);
		chkConditions.setVisible(true);
	}
	
	public void showViewMode(DialogListener listener, String okMessage,String cancelMessage)
	{
		setVisible(true);
		
		this.listener = listener;
		this.okMessage = okMessage; 
		this.cancelMessage = cancelMessage; 
		
		bViewMode = true;
		chkTerms.setChecked(true);
		chkConditions.setChecked(true);
		
		chkTerms.setDisabled(true);
		chkConditions.setDisabled(true);
	}
	
	@Override
	public void dialogResult(DialogBasic dialog, String msg, Object extra1, Object extra2)
	{
		// Only a confirmed quit from the Cancel prompt ends the app, and never in view mode;
		// replies from the missing-checkbox notices do nothing here.
		if(msg.equals("OkClose") && !bViewMode)
		{
			BaseApp.live.finish();
		}
	}
}

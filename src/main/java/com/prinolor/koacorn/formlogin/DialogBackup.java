/*
 * Shows a list of account IDs and links the current nickname's save data to the ID the user picks.
 * setAccounts fills the scrollable table by cloning a row template once per name. Each row's
 * select button joins a single-choice group, and tapping a row checks that button. Pressing OK
 * validates the state and asks for confirmation through the shared message box, which calls back
 * into dialogResult. Only the "OkBackup" answer stores a hash of the chosen ID in the user
 * preferences, saves them and sends a save command to the server.
 */
package com.prinolor.koacorn.formlogin;

import com.prinolor.base.BaseApp;
import com.prinolor.base.utl.BackHashVariable;
import com.prinolor.koacorn.forms.DialogBasic;
import com.prinolor.koacorn.forms.DialogListener;
import com.prinolor.koacorn.forms.DialogMessageBox;
import com.prinolor.koacorn.forms.FormToast;
import com.prinolor.koacorn.forms.UserPref;
import com.prinolor.koacorn.gameutil.UILoad;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.ButtonGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.utils.Array;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The dialog is its own DialogListener, so the message box's answer comes back to dialogResult
 * here.
 */
public class DialogBackup extends DialogBasic implements DialogListener {
	/**
	 * Holds the last constructed instance; it is assigned before create runs.
	 */
	public static DialogBackup live = null;
	DialogListener listener = null;
	Button pnDialog = null;
	
	Button btnCancel = null;
	Button btnOk = null;
	
	Label lbCaption = null;
	Label lbMessage = null;
	/**
	 * Holds one entry per row built by setAccounts, in table order, and is cleared and rebuilt on
	 * each call.
	 */
	Array<TableDataID> tableDataIDs = new Array<TableDataID>();

	ScrollPane scrID = null;
	Table tblID = null;
	/**
	 * This is the row template found in the layout; setAccounts only clones it and never adds it
	 * to tblID itself.
	 */
	Button tblDataID = null;
	String okMessage = "Ok";
	String cancelMessage = "Cancel";
	/**
	 * The group is created in create, so setAccounts must not run before create.
	 */
	ButtonGroup<Button> buttonGroup = null;

	public DialogBackup() {
		super();
		live = this;
		create("dlgBackup");
	}

	
	@Override
	public void create(String formName) {
		super.create(formName);
		

		pnDialog = (Button)UILoad.live.getActor(frmActor, "pnDialog");
		
		btnOk = (Button)UILoad.live.getActor(frmActor, "btnOk");
		btnCancel = (Button)UILoad.live.getActor(frmActor, "btnCancel");
		
		lbCaption= (Label)UILoad.live.getActor(frmActor,"lbCaption");
		lbMessage= (Label)UILoad.live.getActor(frmActor,"lbMessage");
		
		// 주아이디 리스트
		scrID		=(ScrollPane)UILoad.live.getActor(frmActor,"scrID");
		// Horizontal scrolling is off and vertical is on, so a long list scrolls only up and down.
		scrID.setScrollingDisabled(true, false);
		tblID		=(Table)UILoad.live.getActor(frmActor,"tblID");
		tblDataID	=(Button)UILoad.live.getActor(frmActor,"tblDataID");
		// Empties whatever the layout placed in the table; rows appear only after setAccounts.
		tblID.clear();
		
		buttonGroup = new ButtonGroup<Button>();
		// A minimum of 0 allows no row to be selected, and a maximum of 1 makes checking a new row
		// uncheck the previous one.
		buttonGroup.setMinCheckCount(0);
		buttonGroup.setMaxCheckCount(1);
		
	}

	public void setMessage(String caption, String message) {
		lbCaption.setText(caption);
		lbMessage.setText(message);
	}
	
	public void showDialog(DialogListener _listener, String _okMessage, String _cancelMessage) {
		setVisible(true);
		listener = _listener;
		okMessage = _okMessage;
		cancelMessage = _cancelMessage;
		// Raises the form above its siblings so it draws over forms opened earlier.
		frmActor.toFront();
	}

	
	/**
	 * Serializes the three values as a JSON object with keys cmd, id and data, the same shape
	 * dialogResult builds inline.
	 */
	String getCommand(String cmd, String id, String data) throws JSONException {
		JSONObject jobj = new JSONObject();
		jobj.put("cmd",cmd);
		jobj.put("id",id);
		jobj.put("data",data);
		return jobj.toString();
	}
	
	/**
	 * Returns the label text of the first checked row, or an empty string when no row is checked
	 * or the list is empty; because the group allows only one check, at most one row can match.
	 */
	String getSelectedID() {
		String result = "";
		for (int i = 0; i < tableDataIDs.size; i++) {
			TableDataID dataID = tableDataIDs.get(i);
			if(dataID.btnSelect.isChecked()) {
				result = dataID.lbID.getText().toString();
				break;
			}
		}
		return result;
	}
	
	@Override
	public void changed(ChangeListener.ChangeEvent event, Actor actor) {
		if(actor instanceof Button) {
			Button button = (Button)actor;
		
			if(button==btnOk&&button.isChecked()) {
				// Unchecks at once so the next press fires a change event again.
				button.setChecked(false);
				
				// The checks run in order (no local nickname, then no selected row, then an
				// existing link), and each one stops with a message.
				if(UserPref.live.varUserPref.nickname.isEmpty()) {
					lbMessage.setText("연동할 아이디가 없습니다");
					return;
				}

				if(getSelectedID().isEmpty()) {
					lbMessage.setText("선택한 계정이 없습니다. 계정을 선택하세요");
					return;
				}
				
				// A non-empty emailkey means a link already exists; the box is shown with the
				// result "Ok", which dialogResult ignores.
				if(!UserPref.live.varUserPref.emailkey.equals("")) {
					String msg = "이미 연동되어 있습니다.";
					DialogMessageBox.live.setMessage("구글계정으로 연동", msg);
					DialogMessageBox.live.showDialog(this, "Ok", "Cancel");
					return;
				}
				
				String msg = getSelectedID() + "계정으로 " + UserPref.live.varUserPref.nickname + "를 연동하겠습니까?";
				DialogMessageBox.live.setMessage("구글계정으로 연동", msg);
				// Only this "OkBackup" result makes dialogResult perform the link.
				DialogMessageBox.live.showDialog(this, "OkBackup", "Cancel");
			}
			
			if(button==btnCancel&&button.isChecked()) {
				button.setChecked(false);
				setVisible(false);
			}
			
			for (int i = 0; i < tableDataIDs.size; i++) {
				TableDataID dataID = tableDataIDs.get(i);
				// Row taps arrive as change events from the cloned row button; checking its
				// btnSelect lets the group uncheck any other row.
				if(button==dataID.cloned) {
					dataID.btnSelect.setChecked(true);
					String msg = dataID.lbID.getText() + "를 선택했습니다";
					lbMessage.setText(msg);
					break;
				}
			}
			
			// A press on the inner panel leaves an empty-string marker on frmActor.
			if(button==pnDialog&&button.isChecked()) {
				button.setChecked(false);
				frmActor.setUserObject("");
			}

			// When frmActor reports a press while the marker is present, only the marker is
			// cleared; a press without the marker hides the dialog.
			if(button==frmActor&&button.isChecked()) {
				button.setChecked(false);
				if("".equals(frmActor.getUserObject())) {
					frmActor.setUserObject(null);
				}
				else setVisible(false);
			}
		}
	}
	
	class TableDataID {
		Button cloned = null;
		Label lbID = null;
		Button btnSelect = null;
	}
	
	// 받은 아이디들을 기반으로 테이블을 최신화
	public void setAccounts(String[] names) {
		// Rows, table cells and group members are all reset first so stale rows cannot stay
		// selectable; an empty array leaves the list empty and a null array throws
		// NullPointerException.
		tableDataIDs.clear();
		tblID.clear();
		tblID.left().top();
		tblID.pad(1).defaults().expandX().space(4);
		buttonGroup.clear();
		for (int i = 0; i < names.length; i++) {
			String name = names[i];
			tblID.row();
			
			TableDataID tidata = new TableDataID(); 
			// Each clone's lbID and btnSelect are looked up by name inside the clone, not the
			// form, so every row gets its own children.
			Button cloned = (Button)UILoad.live.cloneActor(null, tblDataID);
			tidata.cloned = cloned;
			tidata.lbID = (Label)UILoad.live.getActor(cloned,"lbID");
			tidata.btnSelect = (Button)UILoad.live.getActor(cloned,"btnSelect");
			tableDataIDs.add(tidata);
			tidata.lbID.setText(name);
			buttonGroup.add(tidata.btnSelect);
			// Each cell is fixed to the clone's own size so rows keep the template's dimensions.
			tblID.add(tidata.cloned).width(tidata.cloned.getWidth()).height(tidata.cloned.getHeight());
		}
	}
	
	/**
	 * Only echoes the entered text, or "Aborted" on cancel, to standard output.
	 */
	Input.TextInputListener textListener = new Input.TextInputListener() {
		@Override
		public void input(String text) {
			System.out.println(text);
		}
		
		@Override
		public void canceled() {
			System.out.println("Aborted");
		}
	};
	
	@Override
	public void dialogResult(DialogBasic dialog, String msg, Object firstObject, Object secondObject) {
		if(msg.equals("OkBackup")) {
			// getSelectedID is read again here, so the selection must not change between the
			// confirmation and the answer.
			UserPref.live.varUserPref.emailkey = String.valueOf(BackHashVariable.getARMEBackHash(getSelectedID())); 
			UserPref.live.save2();
			
			// The preferences are saved locally with the new emailkey, then serialized and sent
			// under the id "user." plus the nickname.
			String userpref = UserPref.live.saveCemiToString(false);
			
			try {
				JSONObject jobj = new JSONObject();
				jobj.put("cmd","save");
				jobj.put("id","user."+UserPref.live.varUserPref.nickname);
				jobj.put("data",userpref);
				
				BaseApp.live.httpAcornCommand.htj_user3.send(jobj.toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			FormToast.live.toast("연동 되었습니다", 4);
			setVisible(false);
		}
	}
}

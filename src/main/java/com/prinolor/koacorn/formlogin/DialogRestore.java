/*
 * Shows the restore dialog. setAccounts fills a scrolling table with one cloned row per account,
 * and the rows' select buttons share a group so at most one is checked. The user types a nickname
 * and picks an account; btnOk checks both and asks for confirmation through DialogMessageBox, and
 * its OkRestore result sends a loadkey command carrying the nickname and a hash of the account.
 * DialogOption.onMessage reads tfdNickName and getSelectedID when the reply arrives, so both must
 * still hold the values used for the request. On Android the nickname is typed in a native edit
 * box that update polls every frame.
 */
package com.prinolor.koacorn.formlogin;

import com.prinolor.base.BaseApp;
import com.prinolor.base.MainActivity;
import com.prinolor.base.SogonResolution;
import com.prinolor.base.utl.BackHashVariable;
import com.prinolor.koacorn.forms.DialogBasic;
import com.prinolor.koacorn.forms.DialogListener;
import com.prinolor.koacorn.forms.DialogMessageBox;
import com.prinolor.koacorn.gameutil.UILoad;
import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.ButtonGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Array;

import org.json.JSONException;
import org.json.JSONObject;

public class DialogRestore extends DialogBasic implements DialogListener {

	public static DialogRestore live = null;

	DialogListener listener = null;

	Button pnDialog = null;
    Button btnCancel = null;
    Button btnOk = null;
    Label lbCaption = null;
    Label lbMessage = null;

    /**
     * One entry per cloned row, in the same order as the accounts given to setAccounts.
     */
    Array<TableDataID> tableDataIDs = new Array<TableDataID>(); 
    ScrollPane scrID = null;
    Table tblID = null;
    /**
     * Template row; each account gets a clone of it, and create clears the table that holds it.
     */
    Button tblDataID = null;
    Button pnID = null;
    public TextField tfdNickName = null;


    String okMessage = "Ok";
    String cancelMessage = "Cancel";
    
    ButtonGroup<Button> buttonGroup = null;
    
    /**
     * Resting y of the panel, recorded after create so the panel can be moved while the native
     * edit box is open and then put back.
     */
    float y = 0;

    class TableDataID{
    	Button cloned;
    	Label lbID;
    	Button btnSelect;
    }
    
	public DialogRestore() {
		live = this;
		create("dlgRestore");
		y = pnDialog.getY();
	}
    
    public void create(String formName) {
    	super.create(formName);
    	pnDialog = UILoad.live.getActor(frmActor, "pnDialog");
    	btnOk = UILoad.live.getActor(frmActor, "btnOk");
    	btnCancel = UILoad.live.getActor(frmActor, "btnCancel");
    	lbCaption = UILoad.live.getActor(frmActor, "lbCaption");
    	lbMessage = UILoad.live.getActor(frmActor, "lbMessage");
    	scrID = UILoad.live.getActor(frmActor, "scrID");
    	// Only vertical scrolling is allowed.
    	scrID.setScrollingDisabled(true, false);
    	tblID = UILoad.live.getActor(frmActor, "tblID");
    	tblDataID = UILoad.live.getActor(frmActor, "tblDataID");
    	tblID.clear();
    	pnID = UILoad.live.getActor(frmActor, "pnID");
    	tfdNickName = UILoad.live.getActor(frmActor, "tfdNickName");
    	tfdNickName.addListener(new ClickListener() {
    		public void clicked(InputEvent event, float x, float y) {
    			super.clicked(event, x, y);
    			// On Android a tap hands the current text to the native edit box and empties the
    			// field; updateSynchronizedEdit copies the result back.
    			if (Gdx.app.getType()==Application.ApplicationType.Android) {
    				((MainActivity)Gdx.app).setChatMode(true, tfdNickName.getText());
    				tfdNickName.setText("");
    			}
    		}
    	});

    	buttonGroup = new ButtonGroup<Button>();
    	// A minimum of zero lets setAccounts start with nothing selected; a maximum of one means
    	// checking one row unchecks the others.
    	buttonGroup.setMinCheckCount(0);
    	buttonGroup.setMaxCheckCount(1);
    }
    
    public void setMessage(String caption, String message) {
    	lbCaption.setText(caption);
    	lbMessage.setText(message);
    }
    
	public void showDialog(DialogListener listener, String okMessage, String cancelMessage) {
		setVisible(true);
		tfdNickName.setText("");
		this.listener = listener;
		this.okMessage = okMessage;
		this.cancelMessage = cancelMessage;
    	// Brought to the front so it draws above the dialogs already on the stage.
    	frmActor.toFront();
   	}
    
    String getCommand(String cmd, String id, String data) throws JSONException {
    	JSONObject jobj = new JSONObject();
    	jobj.put("cmd", cmd);
    	jobj.put("id", id);
    	jobj.put("data", data);
    	return jobj.toString();
    }

    /**
     * Returns the label text of the first checked row, or "" when none is checked; with the group,
     * at most one row can be checked.
     */
    String getSelectedID() {
    	String result = "";
    	for(int i=0; i<tableDataIDs.size; i++) {
    		TableDataID tableDataID = tableDataIDs.get(i);
    		if (tableDataID.btnSelect.isChecked()) {
    			result = tableDataID.lbID.getText().toString();
    			break;
    		}
    	}
    	return result;
    }
	public void setAccounts(String[] accounts) {
    	// Old rows, table cells and group members are dropped first so that repeated calls do not
    	// add up.
    	tableDataIDs.clear();
    	tblID.clear();
    	tblID.left().top();
    	tblID.pad(1).defaults().expandX().space(4);
    	buttonGroup.clear();
    	for (int i=0; i < accounts.length; i++) {
    		String account = accounts[i];
    		tblID.row();
    		TableDataID tableDataID = new TableDataID();
    		Button cloned = UILoad.live.cloneActor(null, tblDataID);
    		tableDataID.cloned = cloned;
    		// The label and select button are looked up inside each clone, not in the form.
    		tableDataID.lbID = UILoad.live.getActor(cloned, "lbID");
    		tableDataID.btnSelect = UILoad.live.getActor(cloned, "btnSelect");
    		tableDataIDs.add(tableDataID);
    		tableDataID.lbID.setText(account);
    		buttonGroup.add(tableDataID.btnSelect);
    		// Each cell takes its clone's own size, so every row keeps the template's dimensions.
    		tblID.add(tableDataID.cloned).width(tableDataID.cloned.getWidth()).height(tableDataID.cloned.getHeight());
    	}
	}
    
    @Override
    public void dialogResult(DialogBasic dialog, String msg, Object object1, Object object2) {
		if (msg.equals("OkRestore")) {
			try {
				// The key is a hash of the chosen account; DialogOption.onMessage computes the
				// same hash again to check the reply.
				String key = "" + BackHashVariable.getARMEBackHash(getSelectedID());
				JSONObject jobj = new JSONObject();
				jobj.put("cmd", "loadkey");
				jobj.put("id", "user." + tfdNickName.getText());
				jobj.put("key", key);
				// The dialog hides right after sending, and any result arrives later as a message.
				BaseApp.live.httpAcornCommand.htj_user3.send(jobj.toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			setVisible(false);
		}
    }
    
	void updateSynchronizedEdit() {
		if (isVisible() && BaseApp.isAndroid()) {
			if (((MainActivity)Gdx.app).bshowedEdit) {
				// While the native edit box is shown, the panel sits 400 units below its resting
				// y.
				pnDialog.setY(y-400);
			} else {
				pnDialog.setY(y);
			}
			// Only after Enter is the text copied in; the shared buffer is then cleared so it is
			// not read twice, and the edit box is closed.
			if (BaseApp.live.synchronized_ChatEdit("isPressEnter", "").equals("TRUE")) {
				String result =  BaseApp.live.synchronized_ChatEdit("getText", "");
				tfdNickName.setText(result);
				tfdNickName.setCursorPosition(result.length());
				BaseApp.live.synchronized_ChatEdit("clear", "");
				if (BaseApp.isAndroid()) {
					((MainActivity)Gdx.app).setChatMode(false,  "");
					SogonResolution.live.getStage().unfocusAll();
				}
			}
		}
	}
	
	@Override
	public void update(float delta) {
		super.update(delta);
		// Runs every frame so the Enter press in the native editor is noticed.
		updateSynchronizedEdit();
	}
    
    @Override
	public void changed(ChangeListener.ChangeEvent event, Actor actor) {
		if (actor instanceof Button) {
			Button button = (Button)actor;
            if (button==btnOk && button.isChecked()) {
            	button.setChecked(false);
            	// The nickname is checked before the account, so when both are missing only the
            	// nickname prompt appears.
            	if (tfdNickName.getText().equals("")) {
            		lbMessage.setText("아이디를 입력하세요");
            	} else if (getSelectedID().equals("")) {
            		lbMessage.setText("선택한 계정이 없습니다. 계정을 선택하세요");
            	} else {
            		String msg = getSelectedID() + "계정의 " + tfdNickName.getText() + "를  복구 하겠습니까?";
            		DialogMessageBox.live.setMessage("계정에서 복구", msg);
            		DialogMessageBox.live.showDialog(this, "OkRestore", "Cancel");
            	}
            }
            if (button==btnCancel && button.isChecked()) {
            	button.setChecked(false);
            	setVisible(false);
            }
            // Pressing a row checks its select button, and the group then unchecks the previously
            // selected row.
            for (int i=0; i < tableDataIDs.size; i++) {
            	TableDataID tableDataID = tableDataIDs.get(i);
            	if (button==tableDataID.cloned) {
            		tableDataID.btnSelect.setChecked(true);
                	lbMessage.setText(tableDataID.lbID.getText() + " 계정을 선택했습니다");
                	break;
            	}
            }
    		// a click on the panel marks the frame so the following frame click does not close the dialog
    		if (button==pnDialog && button.isChecked()) {
    			button.setChecked(false);
    			frmActor.setUserObject("");
    		}
    		// Same marker rule as the panel: a press that started on the panel clears the marker,
    		// and any other press closes the dialog.
    		if (button==frmActor && button.isChecked()) {
    			button.setChecked(false);
    			if ("".equals(frmActor.getUserObject()))
    				frmActor.setUserObject(null);
    			else {
    				setVisible(false);
    			}
    		}
		}
	}
    
}

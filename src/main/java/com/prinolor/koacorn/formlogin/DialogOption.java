/*
 * Runs the options dialog. Two sliders write the effect and music volume into OptionPref.live. The
 * backup and restore buttons collect a list of accounts and pass it to DialogBackup or
 * DialogRestore. On Android the account permission is checked first; if it is missing, a request
 * is made, and onRequestPermissionsResult opens the same dialog once the permission is granted.
 * onMessage takes a loadkey reply, compares the key stored in it with a hash of the account chosen
 * in DialogRestore, and on a match loads and saves the returned user data.
 */
package com.prinolor.koacorn.formlogin;

import android.content.pm.PackageManager;

import com.prinolor.base.BaseApp;
import com.prinolor.base.MainActivity;
import com.prinolor.base.manager.MusicManager;
import com.prinolor.base.utl.BackHashVariable;
import com.prinolor.base.utl.PermissionListener;
import com.prinolor.koacorn.forms.DialogBasic;
import com.prinolor.koacorn.forms.DialogListener;
import com.prinolor.koacorn.forms.FormToast;
import com.prinolor.koacorn.forms.OptionPref;
import com.prinolor.koacorn.forms.UserPref;
import com.prinolor.koacorn.gameutil.CEMIObject;
import com.prinolor.koacorn.gameutil.UILoad;
import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Slider;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.utils.Array;

import org.json.JSONException;
import org.json.JSONObject;

public class DialogOption extends DialogBasic implements DialogListener, PermissionListener{
	/**
	 * Request codes passed with the permission request and matched in onRequestPermissionsResult
	 * to decide which dialog to open after the grant.
	 */
	static final int GET_ACCOUNT_REQUESTCODE_BACKUP = 1010;
	static final int GET_ACCOUNT_REQUESTCODE_RESTORE = 1011;
	/**
	 * Set by the constructor to the most recently built instance.
	 */
	public static DialogOption live = null;

	DialogListener listener = null;

    Button btnOk = null;
    Button pnDialog = null;
	Button btnRestore = null;
	Button btnBackUp = null;
	Button btnCafe = null;
	
    Label lbText = null;
	Slider sderBgm = null;
	Slider sderSe = null;
    
    String okMessage = "Ok";
    String cancelMessage = "Cancel";
    
    float offlinehour = 0;
    
	    public DialogOption() {
	        super();
	        live = this;
	        // create looks up every child actor by name, so it must run before any method touches
	        // the buttons, sliders or label.
	        create("dlgOption");
		}
	    
	    @Override
	    public void create(String dialogName) {
	    	super.create(dialogName);
	    	btnOk = UILoad.live.getActor(frmActor, "btnOk");
            pnDialog = UILoad.live.getActor(frmActor, "pnDialog");
            lbText = UILoad.live.getActor(frmActor, "lbText");
            btnRestore = UILoad.live.getActor(frmActor, "btnRestore");
            btnBackUp = UILoad.live.getActor(frmActor, "btnBackUp");
            btnCafe = UILoad.live.getActor(frmActor, "btnCafe");
            sderBgm = UILoad.live.getActor(frmActor, "sderBgm");
            sderSe = UILoad.live.getActor(frmActor, "sderSe");
	    }
	
	    @Override
	    public void updateUI() {
           super.updateUI();
	    }

	    @Override
    	public void changed(ChangeListener.ChangeEvent event, Actor actor) {
    		if (actor instanceof Slider) {
    			Slider slider = (Slider) actor;
    			if (slider==sderSe) {
    				// The value is cut to an int; setVisible fixes the range at 0 to 100.
    				OptionPref.live.sevolume = (int)slider.getValue();
    			}
    			if (slider==sderBgm) {
    				OptionPref.live.bgmvolume = (int)slider.getValue();
    				// The music level is applied to the player at once, while the effect level is
    				// only stored.
    				MusicManager.instance.setVolume(OptionPref.live.getBGBPlaySoundVolume());
    			}
    			needUpdateUI();
    		}
    		if (actor instanceof Button) {
    			Button button = (Button)actor;
                if (button==btnOk && button.isChecked()) {
                	// The button is unchecked straight away because only a checked state counts as
                	// a press, so it can fire again next time.
                	button.setChecked(false);
                	clickSound();
                	setVisible(false);
        	    	if (listener!=null) listener.dialogResult(this, okMessage, null, null);
                }
        		if (button==btnRestore && button.isChecked()) {
	        		button.setChecked(false);
	        		clickSound();
	        		// Off Android no permission applies and the dialog opens directly; on Android
	        		// a missing permission defers opening until the grant arrives.
	        		if (Gdx.app.getType()==Application.ApplicationType.Android) {
	        			if (isGetAccountPermission()) showRestore();
	        			else requestGetAccountPermission(GET_ACCOUNT_REQUESTCODE_RESTORE);
	        		} else {
	        			showRestore();
	        		}
        		}
        		if (button==btnBackUp && button.isChecked()) {
	        		button.setChecked(false);
	        		clickSound();
	        		if (Gdx.app.getType()==Application.ApplicationType.Android) {
	        			if (isGetAccountPermission()) showBackup();
	        			else requestGetAccountPermission(GET_ACCOUNT_REQUESTCODE_BACKUP);
	        		} else {
	        			showBackup();
	        		}
        		}
        		if (button==btnCafe && button.isChecked()) {
	        		button.setChecked(false);
	        		clickSound();
	        		if (Gdx.app.getType()==Application.ApplicationType.Android) {
	        			((MainActivity)Gdx.app).showIntentActionView("https://community.example/cafe");
	        		}
        		}
        		// a click on the panel marks the frame so the following frame click does not close the dialog
        		if (button==pnDialog && button.isChecked()) {
        			button.setChecked(false);
        			frmActor.setUserObject("");
        		}
        		// An empty-string user object means the press started on the panel, so only that
        		// marker is cleared; any other value means a click outside the panel, which closes
        		// the dialog.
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
	    
		@Override
		public void setVisible(boolean value) {
			super.setVisible(value);
			// The range is set before the value because setValue clamps to the current range. The
			// sliders reload the stored levels on both showing and hiding.
			sderSe.setRange(0, 100);
			sderSe.setValue(OptionPref.live.sevolume);
			sderBgm.setRange(0, 100);
			sderBgm.setValue(OptionPref.live.bgmvolume);
		}

	    
		/**
		 * The listener receives okMessage as the result when btnOk closes the dialog.
		 */
		public void showDialog(DialogListener listener, String okMessage, String cancelMessage) {
			setVisible(true);
			this.listener = listener;
			this.okMessage = okMessage;
			this.cancelMessage = cancelMessage;
	   	}
    	
	    @Override
	    public void dialogResult(DialogBasic dialog, String msg, Object object1, Object object2) {
    		if (msg.equals("OkBackUp")) {
    			
    		}
    		if (msg.equals("OkRestore")) {
    			
    		}
	    }
	    
		String getJSONString(JSONObject jObject, String key, String def) throws JSONException {
			// Returns def when the key is absent and null when the value is not a string. For
			// example, {"id":5} gives null for id, while {} gives def.
			return jObject.has(key) ? (jObject.get(key) instanceof String ? jObject.getString(key) : null) : def;
		}

		
		public void onMessage(JSONObject jobj) {
			try {
				String cmd = getJSONString(jobj, "cmd", "");
				String id = getJSONString(jobj, "id", "");
				getJSONString(jobj, "data", "");
				String result_data = getJSONString(jobj, "result_data", "");
				if ("loadkey".equals(cmd)) {
					// A missing result_data gives "" and a non-string one gives null; both are
					// reported with code 101.
					if (result_data == null || result_data.equals("")) {
			             FormToast.live.toast("복구할수 없습니다. code = 101 ");
					} else if (("user." + DialogRestore.live.tfdNickName.getText()).equals(id)) {
						CEMIObject cobj = CEMIObject.parseCEMIObject(result_data);
						if (cobj.has("EKEY")) {
							String emailkey = cobj.getString("EKEY", "");
                            // The expected key is the same hash of the selected account that
                            // DialogRestore sent with the request, so only data stored under that
                            // account is accepted.
                            String ekey = "" + BackHashVariable.getARMEBackHash(DialogRestore.live.getSelectedID());  
                            if (ekey.equals(emailkey)) {
								UserPref.live.loadFromCemiString(result_data);
                                // The parsed data replaces the user preferences in memory and is
                                // then written out.
                                UserPref.live.save2();
								lbText.setText("복구했습니다");
                            } else {
					             FormToast.live.toast("계정이 틀립니다. code = 102 ");
                            }							 
						} else {
				             FormToast.live.toast("복구할수 없습니다. code = 103 ");
						}
					}
				}
			} catch (JSONException e) {
				// A malformed field is only printed, and the user sees nothing.
				e.printStackTrace();
			}
			
		}
		

		boolean isGetAccountPermission() {
		    if (BaseApp.isAndroid()) {
				return ((MainActivity)Gdx.app).isGetAccountPermission();
		    }
		    // Off Android no permission applies, so the check passes.
		    return true;
		}
		
		/**
		 * Does nothing off Android; on Android the answer returns through
		 * onRequestPermissionsResult with this same code.
		 */
		void requestGetAccountPermission(int requestCode) {
            if (BaseApp.isAndroid()) {
                ((MainActivity)Gdx.app).requestGetAccountPermission(this, requestCode);
            }
		}		
		
		@Override
		public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
			// An empty grantResults array or a denial opens nothing.
			if (requestCode==GET_ACCOUNT_REQUESTCODE_BACKUP && grantResults.length > 0) {
				if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					showBackup();
				}
			}
			if (requestCode==GET_ACCOUNT_REQUESTCODE_RESTORE && grantResults.length > 0) {
				if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					showRestore();
				}
			}
        }
		
		private void showBackup() {
  			String[] accounts;
  			// Off Android the list is built from two fixed addresses.
  			if (Gdx.app.getType()==Application.ApplicationType.Android) {
  				accounts = ((MainActivity)Gdx.app).getAccountList();
  			} else {
  				Array<String> accounts1 = new Array<String>();
  				accounts1.add("user01@mail.example");
  				accounts1.add("aaabbb@google.com");
  				accounts = accounts1.toArray(String.class);
  			}
  			if (accounts.length==0) {
				lbText.setText("연동할 계정이 없습니다.");
  			} else {
   				// Backup also needs the saved user file; without it only a status line is shown
   				// and no dialog opens.
   				if (!UserPref.isFile(UserPref.mCemiFileName)) {
					lbText.setText("연동할 ID가 없습니다.");
  				} else {
	  		       	String msg = "연동할 계정을 선택하세요";
	  				DialogBackup.live.setAccounts(accounts);
					DialogBackup.live.setMessage("구글계정에 연동", msg);
					DialogBackup.live.showDialog(this, "OkBackUp", "Cancel");
  				}
  			}
		}
		
		/**
		 * Unlike backup, restore does not need the saved user file, because the data comes back in
		 * the loadkey reply.
		 */
		private void showRestore() {
  			String[] accounts;
  			if (Gdx.app.getType()==Application.ApplicationType.Android) {
  				accounts = ((MainActivity)Gdx.app).getAccountList();
  			} else {
  				Array<String> accounts1 = new Array<String>();
  				accounts1.add("user01@mail.example");
  				accounts1.add("aaabbb@google.com");
  				accounts = accounts1.toArray(String.class);
  			}
  			if (accounts.length==0) {
				lbText.setText("복구할 계정이 없습니다.");
  			} else {
  		       	String msg = "복구할 계정을 선택하세요";
				DialogRestore.live.setAccounts(accounts);
				DialogRestore.live.setMessage("구글계정으로 복구", msg);
				DialogRestore.live.showDialog(this, "OkBackUp", "Cancel");
  			}
		}


}

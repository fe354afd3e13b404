/*
 * Collects a new nickname, checks it locally and asks the server to create it; server replies come
 * back through onMessage. A "create" reply with result "100" stores the nickname and a
 * RandomUtil-generated id in the user preferences, saves them and uploads them with a "save"
 * command. A "save" reply moves the start screen forward. On Android the text field hands editing
 * to a native chat edit; update polls that edit, copies the entered text back when Enter is
 * reported, and shifts the panel while the native edit is visible.
 */
package com.prinolor.koacorn.formlogin;

import com.prinolor.base.BaseApp;
import com.prinolor.base.MainActivity;
import com.prinolor.base.SogonResolution;
import com.prinolor.base.screens.ScreenTapToStart;
import com.prinolor.base.utl.HttpAcornLog;
import com.prinolor.base.utl.RandomUtil;
import com.prinolor.base.utl.StringKorean;
import com.prinolor.koacorn.forms.DialogBasic;
import com.prinolor.koacorn.forms.FormToast;
import com.prinolor.koacorn.forms.UserPref;
import com.prinolor.koacorn.game.Version;
import com.prinolor.koacorn.gameutil.UILoad;
import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import org.json.JSONException;
import org.json.JSONObject;

public class DialogNickName extends DialogBasic {
	public	static DialogNickName live=null;
	Button pnDialog = null;
	Button btnOk = null;
	
	TextField tfdNickName = null;
	public	Label lbText=null;
	/**
	 * Holds the panel's resting y, captured in the constructor after create has loaded the layout.
	 */
	float	y=0;
	
	public DialogNickName() {
		super();
		live = this;
		create("dlgNickName");
		y = pnDialog.getY();
	}
	
	@Override
	public void create(String formName) {
		super.create(formName);
		
		pnDialog 	= (Button)UILoad.live.getActor(frmActor, "pnDialog");
		lbText= (Label)UILoad.live.getActor(frmActor, "lbText");
		tfdNickName= (TextField)UILoad.live.getActor(frmActor, "tfdNickName");
		// On Android a tap opens the native chat edit seeded with the current text and blanks the
		// field; the text returns through updateSynchronizedEdit.
		tfdNickName.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				super.clicked(event, x, y);
				if(Gdx.app.getType()==Application.ApplicationType.Android) {
					((MainActivity)Gdx.app).setChatMode(true, tfdNickName.getText());
					tfdNickName.setText("");
				}
			}
		});
		
		btnOk = (Button)UILoad.live.getActor(frmActor, "btnOk");
	}
	

	/**
	 * Counts each char whose default-charset encoding takes more than one byte as 2 and every
	 * other char as 1; with UTF-8, "ab가" gives 4 and "abc" gives 3.
	 */
	public int old_strlen(String src) {
	    int count = 0;

	    for (char c : src.toCharArray())
	        if (String.valueOf(c).getBytes().length > 1) count += 2;
	        else count++;

	    return count;
	}

	@Override
	public void changed(ChangeListener.ChangeEvent event, Actor actor) {
		if(actor instanceof Button) {
			Button button = (Button)actor;
			
			if(button==btnOk&&button.isChecked()) {
				button.setChecked(false);
				
				clickSound();
				
				// 금칙어 필터
				String nicktext = tfdNickName.getText();
				String badChar = StringKorean.getNickNameBadChars(nicktext);
				if(!badChar.equals("")) {
					// Only the first offending char is shown, wrapped in quotes.
					lbText.setText("\'" + badChar.charAt(0)  + "\'" + " 사용할수 없는 문자입니다");
					return;
				}
				
				// 최저 4글자 필터
				if(old_strlen(nicktext) <4) {
					// Two Hangul chars or four ASCII letters reach the minimum of 4 weighted
					// units.
					lbText.setText("아이디는 한글2글자(영문4글자) 이상입니다");
					return;
				}
				
				// 최대 8글자
				if(nicktext.length() > 8) {
					// The upper limit counts plain chars rather than weighted units, so eight
					// Hangul chars pass just as eight Latin letters do.
					lbText.setText("아이디는 한글8글자(영문 8글자)까지 가능합니다");
					return;
				}

				try {
					JSONObject jobj = new JSONObject();
					jobj.put("cmd","create");
					// The nickname is sent with a "user." prefix; nothing is stored locally until
					// the server's create reply.
					jobj.put("id","user."+tfdNickName.getText());
					jobj.put("data","");
	
					BaseApp.live.httpAcornCommand.htj_user3.send(jobj.toString());
					lbText.setText("");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			// A press on the inner panel marks frmActor with an empty string, so a following
			// backdrop press only clears the mark instead of hiding the dialog.
			if(button==pnDialog&&button.isChecked()) {
				button.setChecked(false);
				frmActor.setUserObject("");
			}

			if(button==frmActor&&button.isChecked()) {
				button.setChecked(false);
				if("".equals(frmActor.getUserObject())) {
					frmActor.setUserObject(null);
				}
				else setVisible(false);
			}
		}
	}     
	
	/**
	 * Returns def when the key is absent, the value when it is a String, and null when the key
	 * holds any other type, such as a number.
	 */
	String getJSONString(JSONObject jObject,String key,String def) throws JSONException {
		String result = def;
		if(jObject.has(key)) {
			Object o = jObject.get(key);
			if(o instanceof String) {
				result = (String)o;
			}
			else result = null;
		}
		
		return result;
	}
	
	public void sendSaveDataToServer() {
		// Nothing is sent while isHack reports true.
		if(UserPref.live.isHack()) return;
		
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
	}
	
	public	void	onMessage(JSONObject jobj) {
		try {
			String cmd = getJSONString(jobj,"cmd","");
			getJSONString(jobj,"id","");
			getJSONString(jobj,"data","");
			
			String result_data = getJSONString(jobj, "result_data", "");
			
			if("create".equals(cmd)) {
				// A result_data that arrives as a JSON number becomes null here and falls through
				// to the already-exists toast; only the string "100" counts as success.
				if(result_data != null && Integer.parseInt(result_data)==100) {
					
					RandomUtil rnd = new RandomUtil();
					String uid = rnd.makeANGstring(4);
					
					String nname = tfdNickName.getText();
					UserPref.live.varUserPref.nickname = nname;
					UserPref.live.varUserPref.uniqid = uid;
					UserPref.live.save2();
					sendSaveDataToServer();
					// The log line holds the nickname and Version.VERSION; for example, "kim" with
					// version 12 gives "CREATE kim 12".
					String str = String.format("CREATE %s %d", tfdNickName.getText(),Version.VERSION);
					
					
					HttpAcornLog.live.sendLog(str);
				}
				else FormToast.live.toast("이미 이름이 있습니다 ");
			}
			
			// Any message with cmd "save" advances the start screen, whether or not it follows a
			// create.
			if("save".equals(cmd)) {
				ScreenTapToStart.live.doNext();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	void	updateSynchronizedEdit() {
		if(isVisible()) {
			if(BaseApp.isAndroid()) {
				if(((MainActivity)Gdx.app).bshowedEdit) {
					// While the native edit is shown, the panel sits 400 units below its resting
					// y; otherwise it returns to that y.
					pnDialog.setY(y-400);
				}
				else {
					pnDialog.setY(y);
				}

				// Once Enter is reported as "TRUE", the text is copied in and the cursor moved to
				// its end. The native buffer is then cleared, chat mode is closed and stage focus
				// is dropped, so the field stops taking keys.
				String isPressEnter = BaseApp.live.synchronized_ChatEdit("isPressEnter","");
				if(isPressEnter.equals("TRUE")) {
					String result = BaseApp.live.synchronized_ChatEdit("getText","");
					tfdNickName.setText(result);
					tfdNickName.setCursorPosition(result.length());
					BaseApp.live.synchronized_ChatEdit("clear","");
					if(BaseApp.isAndroid()) {
						((MainActivity)Gdx.app).setChatMode(false, "");
			        	SogonResolution.live.getStage().unfocusAll();
					}
				}
			}
		}

	}
	
	@Override
	public	void	 update(float delta) {
		// Runs the base update first and then polls the native edit, on every update call.
		super.update(delta);
		updateSynchronizedEdit();
	}
}

/*
 * Runs the tap-to-start screen between launch and the game: it shows the version, the server name
 * and a blinking loading percentage, and it turns a tap on the background into the next start-up
 * step. tapScreen checks, in order, that checkVersion has received the server's version data, that
 * the time server is running, that the stored terms versions are current, that a nickname exists
 * and that loading has reached 100. Only then does it start a short timer, and update calls
 * ScreenTapToStart.doNext when that timer finishes. Replies from the message box and the terms
 * dialog come back through dialogResult. Server data for the player's account arrives through
 * onMessage.
 */
package com.prinolor.koacorn.formlogin;

import com.prinolor.base.BaseApp;
import com.prinolor.base.screens.ScreenTapToStart;
import com.prinolor.base.utl.ParseUtil;
import com.prinolor.base.utl.ServerTime;
import com.prinolor.koacorn.forms.DialogBasic;
import com.prinolor.koacorn.forms.DialogMessageBox;
import com.prinolor.koacorn.forms.FormBasic;
import com.prinolor.koacorn.forms.FormToast;
import com.prinolor.koacorn.forms.OptionPref;
import com.prinolor.koacorn.forms.UserPref;
import com.prinolor.koacorn.game.AData;
import com.prinolor.koacorn.game.Version;
import com.prinolor.koacorn.gameutil.CEMIObject;
import com.prinolor.koacorn.gameutil.GameTimes;
import com.prinolor.koacorn.gameutil.UILoad;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RepeatAction;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

import org.json.JSONException;
import org.json.JSONObject;

public class FormTabToStart extends FormBasic
{
	public static FormTabToStart live = null;
	
	public Button btnOption = null;
	public Button btnServer = null;
	public Label lbServerName = null;
	public Label lbVer = null;
	public Label lbText = null;
	Texture texture = null;
	
	/**
	 * A 0.05-second delay between a successful tap and the move to the next screen; tapScreen
	 * starts it and update polls it.
	 */
	GameTimes.StartTimer startTimer = new GameTimes.StartTimer(0.05f);
	
	public boolean bstarted = false;
	
	/**
	 * breceiveversion holds tapScreen back until checkVersion has run; sver and smin keep the
	 * latest and minimum versions so dialogResult can decide whether Cancel must quit.
	 */
	boolean breceiveversion = false;
	int sver = 0;
	int smin = 0;
	
	public FormTabToStart()
	{
		live = this;
		
		// The texture is loaded before create because create installs it as the form's up
		// background.
		texture = new Texture("images/tabtostart.png");
		texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		
		create("frmTapToStart");
	}
	
	@Override
	public void create(String formName)
	{
		super.create(formName);
		
		btnOption = (Button)UILoad.live.getActor(frmActor,"btnOption"); 
		lbServerName = (Label)UILoad.live.getActor(frmActor,"lbServerName"); 
		

		btnServer = (Button)UILoad.live.getActor(frmActor,"btnServer"); 
		btnServer.setVisible(false);
		// The server switch is hidden on Android for ordinary users and shown on other platforms
		// or for developers.
		if(BaseApp.isAndroid()  == false)
			btnServer.setVisible(true);
		if(BaseApp.live.isDeveloper())
			btnServer.setVisible(true);
		setServerButtonColor();

		lbVer = (Label)UILoad.live.getActor(frmActor,"lbVer"); 
		lbText = (Label)UILoad.live.getActor(frmActor,"lbText"); 
		
		String versionText = String.format("V %d.%d", Version.VERSION, Version.BUILD_VERSION);
		lbVer.setText(versionText); 
		
		lbText.setText("");

		if(frmActor instanceof Button)
		{
			((Button)frmActor).getStyle().up = new TextureRegionDrawable(texture); 
		}

		// The form starts transparent and fades in over 0.5 seconds, while lbText repeats a blink
		// of 0.5 seconds in, 0.4 held and 0.5 out until loading completes.
		Color color = frmActor.getColor();
		color.a = 0;
		frmActor.setColor(color);
		
		SequenceAction saction = Actions.sequence(Actions.fadeIn(0.5f),Actions.delay(0.4f));    
		frmActor.addAction(saction);
		
		RepeatAction rAction = new RepeatAction(); 
		rAction.setCount(RepeatAction.FOREVER);

		SequenceAction raction = Actions.sequence(Actions.fadeIn(0.5f),Actions.delay(0.4f),Actions.fadeOut(0.5f));    
		rAction.setAction(raction);
		lbText.addAction(rAction); 
		
	}

	public void checkVersion(String data)
	{
		CEMIObject cobj = CEMIObject.parseCEMIObject(data);
		// Missing fields default to "0"; a non-numeric value makes Integer.parseInt throw before
		// breceiveversion is set.
		sver =  Integer.parseInt( cobj.getString("version", "0"));
		smin =  Integer.parseInt( cobj.getString("minimum", "0"));

		// Example: with VERSION 5, a minimum of 6 makes the update mandatory, because Cancel then
		// quits in dialogResult; with a minimum of 4 and a latest version of 6 the update is
		// optional. Equal or newer versions show nothing.
		if(Version.VERSION < smin)
		{
			DialogMessageBox.live.setMessage("알림","새로운 버전이 있습니다. 스토어에서 새버전을 받으세요.");		
			DialogMessageBox.live.showDialog(this,"Ok","Cancel");	
		}
		else if(Version.VERSION < sver)
		{
			DialogMessageBox.live.setMessage("알림","새로운 버전이 있습니다. 업데이트 하겠습니까?\n\n기존버전으로 게임을 하려면 Cancel을 누르세요");		
			DialogMessageBox.live.showDialog(this,"Ok","Cancel");		
		}
		
		// Set whether or not a prompt appeared, so later taps get past the version check in either
		// case.
		breceiveversion = true;
	}
	
	@Override
	public void setVisible(boolean value)
	{
		super.setVisible(value);
	}

	public String serverIDToName(String serverid)
	{
		if(serverid.equals("KR"))
			return "Korea Server";
		else if(serverid.equals("TS"))
			return "Test";
		else return "Korea Server";
	}
	
	@Override
	public void updateUI()
	{
		super.updateUI();	
		String serverid = BaseApp.live.getServerID(); 
		lbServerName.setText(serverIDToName(serverid));
	}
	
	@Override
	public void update(float delta)
	{
		super.update(delta);
		
		if(isVisible())
		{
			updateUI();
		}
		
		startTimer.update(delta);
		

		// Runs once per form instance: a player who has a nickname but no emailkey is offered an
		// account backup, at most once per client date, because the date of the last offer is kept
		// in OptionPref.
		if(bShowConnect == false)
		{
			bShowConnect = true;
			
			if(UserPref.live.varUserPref.nickname.isEmpty() == false)
			{
				if(UserPref.live.varUserPref.emailkey.isEmpty())
				{
					String cdate = GameTimes.getClientDate(); 
					String rdate = OptionPref.live.getValue("GoogleIDBackUpShowDate","");
					if(cdate.equals(rdate) == false)
					{
						OptionPref.live.setValue("GoogleIDBackUpShowDate",cdate);
						DialogMessageBox.live.setMessage("계정 연동 알림","이 계정의 데이터는 현재 자동백업 설정이 되어 있지 않아서 \n\n휴대폰을 분실,변경 또는 초기화했을때 데이터를 모두 \n\n잃어버릴 수 있습니다. 지금 구글계정으로 연동하시겠습니까?");		
						DialogMessageBox.live.showDialog(this,"OkBackup","CancelBackup");	
					}
				}
			}
		}
		
		lbText.setText("LOADING " + AData.live.loading + "%"); 
		
		// At 100 the blink stops and the label is made fully opaque so the final text stays
		// readable.
		if(AData.live.loading == 100)
		{
			lbText.clearActions(); 
			Color color = lbText.getColor();
			color.a = 1;
			lbText.setColor(color);
		}
		
		// The timer runs only after tapScreen starts it, which needs loading at 100 and bstarted
		// still false.
		if(startTimer.isFinish())
		{
			startTimer.clear(); 
			ScreenTapToStart.live.doNext();
		}
	}
	
	@Override
	public void dialogResult(DialogBasic dialog, String msg, Object extra1, Object extra2)
	{
		if(dialog instanceof DialogMessageBox)
		{
			// Ok from a version prompt opens the store page and quits; Cancel quits only below the
			// minimum version, so otherwise the player keeps the installed build.
			if(msg.equals("Ok"))
			{
				BaseApp.live.runMarket("com.prinolor.koacorn");
				BaseApp.live.finish(); 
			}
			
			if(msg.equals("Cancel"))
			{
				if(Version.VERSION < smin)
				{
					BaseApp.live.finish();
				}
			}


			// Accepting the backup reminder opens the option dialog.
			if(msg.equals("OkBackup"))
			{
				DialogOption.live.showDialog(this,"Ok","Cancel");
			}


		}

		if(dialog instanceof DialogTermsAndConditions)
		{
			 // Agreeing stores the current terms versions, so the tos check in tapScreen passes on
			 // the next tap; CancelTerms quits the app.
			 if(msg.equals("OkTerms"))
			 {
				 UserPref.live.varUserPref.tos1 = Version.TOS1;
				 UserPref.live.varUserPref.tos2 = Version.TOS2;
			 }
			 
			 if(msg.equals("CancelTerms"))
			 {
				 BaseApp.live.finish();
			 }
		}

	}
	
	 
	
	
	void tapScreen()
	{
		if(breceiveversion == false)
		{
			FormToast.live.toast("서버와 연결중입니다");
		}
		else if(ServerTime.live.isStarted() == false)
		{
			FormToast.live.toast("타임서버와 연결중입니다");
		}
		else
		{	
			
			
			// Example: a stored tos1 of 1 with Version.TOS1 at 2 makes tos false, so the terms
			// dialog opens instead of the game starting.
			boolean tos = true; 
			if(UserPref.live.varUserPref.tos1 < Version.TOS1) tos = false;
			if(UserPref.live.varUserPref.tos2 < Version.TOS2) tos = false; 
			
			if(tos == false)
			{
				DialogTermsAndConditions.live.showDialog(this,"OkTerms","CancelTerms");
			}
			else
			{	
				if(UserPref.live.varUserPref.nickname.isEmpty())
				{
					DialogNickName.live.setVisible(true);
				}
				else
				{	
					if(AData.live.loading < 100)
					{
						FormToast.live.toast("로딩 중 입니다");						
					}
					else
					{
						// After the first start, further taps do nothing, so the timer is started
						// only once.
						if(bstarted == false)
						{
							bstarted = true;
							startTimer.start();
						}
					}
				}
			}
		}
	}
	
	void setServerButtonColor()
	{
		String serverid = BaseApp.live.getServerID();
		// Only KR and TS change the colour; any other id leaves it as it is.
		if(serverid.equals("KR"))
			btnServer.setColor(Color.WHITE);
		else if(serverid.equals("TS"))
			btnServer.setColor(Color.RED);
	}
	
	void toggleServer()
	{
		String serverid = BaseApp.live.getServerID();
		// Switches between the KR and TS servers; any other id is left unchanged.
		if(serverid.equals("KR"))
			BaseApp.live.setServer("TS");
		else if(serverid.equals("TS"))
			BaseApp.live.setServer("KR");
	}
	
	boolean bShowConnect = false;
	
	public void changed(ChangeListener.ChangeEvent event, Actor actor)
	{
		if(actor instanceof Button)
		{
			Button button = (Button)actor;  
			
			if(button == btnOption && button.isChecked())
			{
				button.setChecked(false);
				clickSound();
				// The empty-string marker tells the background handler below that this press came
				// from a child button, so the background press that follows is consumed instead of
				// counting as a screen tap.
				frmActor.setUserObject(""); 
				 
				DialogOption.live.showDialog(this,"Ok", "Cancel");
			}
			
			if(button == btnServer && button.isChecked())
			{
				button.setChecked(false);
				clickSound();
				
				frmActor.setUserObject(""); 

				
				toggleServer();
				setServerButtonColor();
			}
			
			
			if(button == frmActor && button.isChecked())
			{
				button.setChecked(false);
				if( "".equals(frmActor.getUserObject()) )
				{
					frmActor.setUserObject(null);
				}
				else
				{
					tapScreen();								
				}
			}
		}
	}
	
	/**
	 * Returns def only when the key is absent; a present key whose value is not a string, such as
	 * a number or JSON null, gives null rather than def.
	 */
	String getJSONString(JSONObject jObject,String key,String def) throws JSONException
	{
		String value;
		if (jObject.has(key)) 
		{
			Object object = jObject.get(key);
			if (object instanceof String) 
			{
				value = (String) object;
			} 
			else 
			{
				value = null;
			}
		} 
		else 
		{
			value = def;
		}
		return value;
	}
	
	public void onMessage(JSONObject jobj)
	{
		try 
		{
			String cmd = getJSONString(jobj,"cmd","");
			String id = getJSONString(jobj,"id","");
			getJSONString(jobj,"data","");
			String result_data = getJSONString(jobj,"result_data","");
			
			if("viewkey".equals(cmd))
			{
				// An empty or non-string result_data is reported as an error.
				if(result_data == null || result_data.equals(""))
				{
					FormToast.live.toast("TabToScreen Error code = 99 ");
				}
				else if(("user."+UserPref.live.varUserPref.nickname).equals(id))
				{
					
					int playsecond = ParseUtil.toInt(CEMIObject.parseCEMIObject(result_data).getString("PS", "0") ); 
					
					// Example: a server PS of 3600 against a local 1200 restores the server data,
					// while 1200 against 3600 keeps the local data.
					if(playsecond > UserPref.live.varUserPref.playsecond)
					{
						// The server record replaces the local preferences and is saved right
						// away.
						UserPref.live.loadFromCemiString(result_data);
						UserPref.live.save2();
						
						FormToast.live.toast("서버에서 최근 데이터로 복구했습니다",4); 
					}

						
				}
			}
		}
		catch (JSONException e) 
		{
			e.printStackTrace();
		}
	}
	
	
}

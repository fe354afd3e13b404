package com.prinolor.base.screens;

import com.prinolor.base.BaseApp;
import com.prinolor.base.SogonResolution;
import com.prinolor.base.gdx.GDXScreen;
import com.prinolor.base.manager.InputManager;
import com.prinolor.base.utl.BackHashVariable;
import com.prinolor.base.utl.HttpAcornLog;
import com.prinolor.base.utl.ParseUtil;
import com.prinolor.base.utl.ServerTime;
import com.prinolor.koacorn.formlogin.DialogTermsAndConditions;
import com.prinolor.koacorn.forms.AutoHackedClose;
import com.prinolor.koacorn.forms.AutoNormalClose;
import com.prinolor.koacorn.forms.AutoUpgrade;
import com.prinolor.koacorn.forms.DialogADSReward;
import com.prinolor.koacorn.forms.DialogAddHero;
import com.prinolor.koacorn.forms.DialogBasic;
import com.prinolor.koacorn.forms.DialogBlockList;
import com.prinolor.koacorn.forms.DialogCoupon;
import com.prinolor.koacorn.forms.DialogDungeonReady;
import com.prinolor.koacorn.forms.DialogEquipItemInfo;
import com.prinolor.koacorn.forms.DialogEquipUpgrade;
import com.prinolor.koacorn.forms.DialogFortune;
import com.prinolor.koacorn.forms.DialogHeroInfo;
import com.prinolor.koacorn.forms.DialogItemInfo;
import com.prinolor.koacorn.forms.DialogListener;
import com.prinolor.koacorn.forms.DialogMessageBox;
import com.prinolor.koacorn.forms.DialogOfflineReward;
import com.prinolor.koacorn.forms.DialogOptionPlay;
import com.prinolor.koacorn.forms.DialogRecommendDungeon;
import com.prinolor.koacorn.forms.DialogReward;
import com.prinolor.koacorn.forms.DialogSell;
import com.prinolor.koacorn.forms.DialogSkill;
import com.prinolor.koacorn.forms.DialogTeamSetting;
import com.prinolor.koacorn.forms.DialogUseBox;
import com.prinolor.koacorn.forms.DialogUserInfo;
import com.prinolor.koacorn.forms.FormAchieve;
import com.prinolor.koacorn.forms.FormBasic;
import com.prinolor.koacorn.forms.FormBubble;
import com.prinolor.koacorn.forms.FormCharResist;
import com.prinolor.koacorn.forms.FormCharUpgrade;
import com.prinolor.koacorn.forms.FormCharacter;
import com.prinolor.koacorn.forms.FormChat;
import com.prinolor.koacorn.forms.FormEquip;
import com.prinolor.koacorn.forms.FormMain;
import com.prinolor.koacorn.forms.FormRanking;
import com.prinolor.koacorn.forms.FormSaver;
import com.prinolor.koacorn.forms.FormSelectStage;
import com.prinolor.koacorn.forms.FormShop;
import com.prinolor.koacorn.forms.FormStage;
import com.prinolor.koacorn.forms.FormTextShower;
import com.prinolor.koacorn.forms.FormToast;
import com.prinolor.koacorn.forms.FormTop;
import com.prinolor.koacorn.forms.OptionPref;
import com.prinolor.koacorn.forms.RankManager;
import com.prinolor.koacorn.forms.UserPref;
import com.prinolor.koacorn.game.AConst;
import com.prinolor.koacorn.game.AData;
import com.prinolor.koacorn.game.GameField;
import com.prinolor.koacorn.game.Items;
import com.prinolor.koacorn.game.Player;
import com.prinolor.koacorn.game.User;
import com.prinolor.koacorn.game.Version;
import com.prinolor.koacorn.gameutil.BoneResourceLoad;
import com.prinolor.koacorn.gameutil.GameTimes;
import com.prinolor.koacorn.gameutil.JSONLoad;
import com.prinolor.koacorn.gameutil.ParticleLoad;
import com.prinolor.koacorn.gameutil.SPTLoad;
import com.prinolor.koacorn.gameutil.StringDB;
import com.prinolor.koacorn.gameutil.TextureLoad;
import com.prinolor.koacorn.gameutil.UILoad;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.Array;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Serves as the libGDX screen, as a raw input processor, and as the DialogListener for the message
 * boxes it opens itself.
 */
public class ScreenMain implements GDXScreen,InputProcessor,DialogListener {
	/**
	 * Public so other code can start it; while it is active, its duplicateUpdate sets how many
	 * times update steps the UI in one frame.
	 */
	public AutoUpgrade autoUpgrade = new AutoUpgrade();
	/**
	 * Both closers are ticked from update every frame; this one is started only by
	 * checkAutoHackClose.
	 */
	AutoHackedClose autoHackedClose = new AutoHackedClose();
	AutoNormalClose autoNormalClose = new AutoNormalClose();
	/**
	 * Assigned at the start of create and never cleared here.
	 */
	public static ScreenMain live = null;

	Stage stage = null;
	ShapeRenderer srenderer = null;
	/**
	 * Public and compiled in create; it is kept even if compilation fails, in which case only the
	 * log is written.
	 */
	public ShaderProgram whiteshader = null;

	SPTLoad sptLoad = null;
	TextureLoad textureLoad = null;
	JSONLoad jsonLoad = null;
	ParticleLoad particleLoad = null;
	BoneResourceLoad boneResourceLoad = null;
	User user = null;

	/**
	 * Skipped entirely while isHack reports true. Otherwise it sends {cmd:"save",
	 * id:"user.<nickname>", data:<serialized prefs>} through htj_user3. It runs once in create and
	 * again on every play-log cool-down; onHttpReceived ignores the "save" reply.
	 */
	public void sendSaveDataToServer()
	{

		if(UserPref.live.isHack()) {
			return;
		}

		String userpref = UserPref.live.saveCemiToString(false);

		try {
				JSONObject jobj = new JSONObject();
				jobj.put("cmd", "save");
				jobj.put("id", "user." + UserPref.live.varUserPref.nickname);
				jobj.put("data", userpref);

				BaseApp.live.httpAcornCommand.htj_user3.send(jobj.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void create() {
		// Set before anything else so the static reference is in place for the rest of create and
		// for later callbacks.
		live = this;
		stage = SogonResolution.live.getStage();
		// The stage comes from SogonResolution and is shared, so actors and listeners left from a
		// previous screen are removed first.
		stage.clear();
		// Forwards every stage touch-down to formMain as whole stage coordinates, with pointer and
		// button passed as 0. Returning true claims the event for this listener. The null check
		// covers touches that arrive before formMain is built further down.
		stage.addListener(new InputListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y,
									 int pointer, int button) {
				if(formMain!=null)
				{
					formMain.touchDown((int)x,(int)y,0,0);
				}
				return true;
			}
		});

		srenderer = new ShapeRenderer();
		sptLoad = new SPTLoad();
		textureLoad = new TextureLoad();
		jsonLoad = new JSONLoad();
		particleLoad = new ParticleLoad();
		boneResourceLoad = new BoneResourceLoad();

		// An empty mCharPrefs is treated as a first run: defaults are initialized and saved, and
		// an INITVALUE log line with nickname, gold, jewel and acorn is sent.
		if(UserPref.live.mCharPrefs.size==0) {

			UserPref.live.initialize();
			UserPref.live.save2();
			////////데이터 로깅 /////////
			// 초기값 보냄.
			String str = String.format("INITVALUE %s", UserPref.live.varUserPref.nickname);
			str +=" "+String.valueOf(UserPref.live.varUserPref.gold);
			str +=" "+String.valueOf(UserPref.live.varUserPref.jewel);
			str +=" "+String.valueOf(UserPref.live.varUserPref.acorn);

			HttpAcornLog.live.sendLog(str);
			///////////////////////////////
		}
		// Runs before User is built and reads only UserPref.
		sendSaveDataToServer();
		user = new User();
		user.load();

		// From here on the code reads User.live, so the user must be loaded by this point.
		String str = String.format("IN %s %d",User.live.varUser.getNickName(),Version.VERSION);
		HttpAcornLog.live.sendLog(str);

		// 저장된 에러 기록 재전송
		String hackValue = OptionPref.live.getValue("ERR", "");
		if(!hackValue.isEmpty())
		{
			// The stored entry is cleared before it is resent, so each saved error goes out once.
			OptionPref.live.setValue("ERR", "");
			str = String.format("ERR %s %s RESEND",User.live.varUser.getNickName(),hackValue);
			HttpAcornLog.live.sendLog(str);
		}

		currentPlayTime = 0;
		// 100*6 = 600 in the units of the frame delta that update feeds in, which libGDX gives in
		// seconds, so play logs go out every ten minutes. active() starts the first wait here
		// instead of firing on the first frame.
		playLogCooltime = new GameTimes.CoolTime(100*6);
		playLogCooltime.active();

		rankManager = new RankManager();
		// A load failure is only printed; rankManager still exists, so dispose can call save on
		// it.
		try {
			rankManager.load();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// Both the stage and this screen get input through InputManager; this screen never
		// consumes an event.
		InputManager.live.addProcessor(stage);
		InputManager.live.addProcessor(this);

		// With pedantic off, libGDX does not throw when code sets a uniform or attribute the
		// shader does not declare.
		ShaderProgram.pedantic = false;
		whiteshader = new ShaderProgram(Gdx.files.internal("shaders/white_vert.txt"), Gdx.files.internal("shaders/white_frag.txt"));
		if (!whiteshader.isCompiled()) {
			Gdx.app.log("Problem loading shader:", whiteshader.getLog());
		}

		// The server answers with cmd "in", which onHttpReceived checks for the code "100".
		BaseApp.live.httpAcornCommand.send_in(User.live.varUser.getNickName());

		// update steps forms and dialogs in the order they are added here. Assigning formMain is
		// also what lets the stage listener, render and postRender stop skipping it.
		mForms.add(formMain = new FormMain());
		mForms.add(frmTop = new FormTop());
		mForms.add(frmStage = new FormStage());
		mForms.add(frmCharacter = new FormCharacter());
		mForms.add(frmShop = new FormShop());
		mForms.add(frmSelectStage = new FormSelectStage());
		mForms.add(frmRanking = new FormRanking());
		mForms.add(frmChat = new FormChat());
		mForms.add(frmEquip= new FormEquip());
		mForms.add(frmCharUpgrade = new FormCharUpgrade());
		mForms.add(frmTextShower = new FormTextShower());
		mForms.add(frmAchieve = new FormAchieve());
		mForms.add(frmToast = new FormToast());
		mForms.add(frmSaver = new FormSaver());
		mForms.add(frmCharResist= new FormCharResist());
		mForms.add(frmBubble= new FormBubble());

		mDialogs.add(dlgMessageBox = new DialogMessageBox());
		mDialogs.add(dlgTeamSetting = new DialogTeamSetting());
		mDialogs.add(dlgSkill = new DialogSkill());
		mDialogs.add(dlgItemInfo = new DialogItemInfo());
		mDialogs.add(dlgSell = new DialogSell());
		mDialogs.add(dlgRecommendDungeon = new DialogRecommendDungeon());
		mDialogs.add(dlgDungeonReady = new DialogDungeonReady());
		mDialogs.add(dlgOfflineReward = new DialogOfflineReward());
		mDialogs.add(dlgEquipUpgrade = new DialogEquipUpgrade());
		// This dialog is kept only in the list, without a field, so it is still updated each
		// frame.
		mDialogs.add(new DialogEquipItemInfo());
		mDialogs.add(dlgUseBox = new DialogUseBox());
		mDialogs.add(dlgOptionPlay = new DialogOptionPlay());
		mDialogs.add(dlgADSReward = new DialogADSReward());
		mDialogs.add(dlgReward = new DialogReward());
		mDialogs.add(dlgAddHero = new DialogAddHero());
		mDialogs.add(dlgHeroInfo = new DialogHeroInfo());
		mDialogs.add(dlgFortune = new DialogFortune());
		mDialogs.add(dlgTermsAndConditions = new DialogTermsAndConditions());
		mDialogs.add(dlgUserInfo = new DialogUserInfo());
		mDialogs.add(dlgBlockList = new DialogBlockList());
		mDialogs.add(dlgCoupon = new DialogCoupon());

		// Only these three forms start visible; the rest wait until other code shows them.
		FormTop.live.setVisible(true);
		FormMain.live.setVisible(true);
		FormCharacter.live.setVisible(true);

		// Called after every form and dialog exists, since the start logic may reach any of them
		// through their live fields.
		formMain.start();
		FormCharacter.live.updateUI();

	}

	@Override
	public void dispose() {
		// The guard tests UserPref.live but then saves through User.live.
		if(UserPref.live!=null) {
			User.live.save();
		}

		try {
			// Ranking errors are only printed, so the loaders below are still cleared.
			rankManager.save();
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		sptLoad.clear();
		textureLoad.clear();
		jsonLoad.clear();
		particleLoad.clear();
		boneResourceLoad.clear();

		System.out.println("ScreenMain.displose()");
	}

	/**
	 * items has the form NAME:COUNT;NAME:COUNT. With "GOL:10000;ACO:1000000;JEW:100", gold gains
	 * 10000, acorn 1000000 and jewel 100, and each appears in DialogReward. The dialog is shown
	 * before the loop, so it fills while visible.
	 */
	void showCouponReward(String sid,String sender,String message,String items)
	{
		DialogReward.live.setMessage("쿠폰 보상", sender+":"+message);
		DialogReward.live.showDialog(null, "Ok", "Cancel");

		ArrayList<String> strs = StringDB.getTokens(items,";");
		for(int i=0;i<strs.size();i++)
		{
			String str = strs.get(i);

			String item = StringDB.getLeft(str, ":");
			String scnt = StringDB.getRight(str, ":");

			// ParseUtil.toInt turns the count text into the amount that is added.
			int itemsize = ParseUtil.toInt(scnt);
			String itemName = item;
			if(item.equals("JEW"))
			{
				itemName = "JEW";
			}if(item.equals("ACO"))
			{
				itemName = "ACO";
			}
			if(item.equals("GOL"))
			{
				itemName = "GOL";
			}

			// JEW, GOL and ACO are currency counters. Any other name must be an item in the base
			// item table.
			if(itemName.equals("JEW")) {
				User.live.varUser.jewel.inc(itemsize);
			}
			else if(itemName.equals("GOL")) {
				User.live.varUser.gold.inc(itemsize);
			}
			else if(itemName.equals("ACO")) {
				User.live.varUser.acorn.inc(itemsize);
			}
			else {
				// 테이블에 없으면
				if(AData.attrib_Item_BaseSDB.getNameIndex(itemName)==-1)
				{
					FormToast.live.toast("아이템을 찾을수 없습니다");
					String logstr =String.format("FAILCOUPON %s %s %s %d",User.live.varUser.getNickName(),sid,itemName,itemsize);
					HttpAcornLog.live.sendLog(logstr);
					return;
				}

				User.live.rewardItem(itemName, itemsize);
			}

			// The third column is always "0" for coupon rewards.
			DialogReward.live.add(itemName,String.valueOf(itemsize),"0");
		}
	}

	RankManager rankManager = null;
	/**
	 * Each known cmd is tested with its own if. An unknown cmd does nothing. A missing "cmd" or
	 * "result_data" raises JSONException, which is only printed.
	 */
	public void onHttpReceived(String json)
	{
		try {
			JSONObject jobj = new JSONObject(new JSONTokener(json));
			String cmd = jobj.getString("cmd");
			if("rankr".equals(cmd))
			{
				FormRanking.live.onMessage(jobj);
			}
			if("rankw".equals(cmd))
			{
				FormRanking.live.onMessage(jobj);
			}
			if("rankr_all".equals(cmd))
			{
				FormRanking.live.onMessage(jobj);
			}

			if("save".equals(cmd))
			{
			}

			if("in".equals(cmd))
			{
				String str = jobj.getString("result_data");
				// Any result other than "100" shows a notice and starts the normal close in 10.
				// Both buttons of that box end the app through dialogResult.
				if(!str.equals("100"))
				{
					DialogMessageBox.live.setMessage("알림", "접속제한 입니다 운영팀에 문의하세요  code="+str);
					DialogMessageBox.live.showDialog(this, "OkRefuse", "CancelRefuse");
					AutoNormalClose.live.startClose(10);
				}
			}
			if("time".equals(cmd))
			{
				String str = jobj.getString("result_data");
				// The server sends seconds, and ServerTime takes milliseconds. If the reading is
				// rejected, hackTime is set, and checkAutoHackClose acts on it on the next update.
				long serversecond = Long.parseLong(str);
				if(!ServerTime.live.ReceiveServerMillis(serversecond*1000))
				{
					UserPref.live.hackTime = true;
				}

				// 클라이언트와 서버의 경과 시간 차이가 30분을 넘으면
				if(ServerTime.live.isStarted()) {
					long cflow = ServerTime.live.getClientFlowTime();
					long sflow = ServerTime.live.getServerFlowTime();

					// The limit is 1000*60*30 = 1,800,000 ms. For example, a client flow of
					// 3,600,000 against a server flow of 1,700,000 differs by 1,900,000, which
					// sets hackTime.
					if(Math.abs(cflow-sflow) > (1000*60*30))
					{
						UserPref.live.hackTime = true;
					}
				}
			}

			if("todo".equals(cmd))
			{
				if(jobj.has("order")==false) {
					System.out.println("ScreenMain jobj.has() fail");
					return;
				}

				String order = jobj.getString("order");
				String ordercode = jobj.getString("ordercode");

				if("quit".equals(order)) {
					DialogMessageBox.live.setMessage("알림", "서버와 연결이 종료되었습니다  code="+ordercode);
					DialogMessageBox.live.showDialog(this, "OkRefuse", "CancelRefuse");
					AutoNormalClose.live.startClose(10);
				}
			}

			if("coupon".equals(cmd))
			{
				String str = jobj.getString("result_data");
				//ERROR,20,시퀀스 확인 실패
				//GIFT,1,admin,사과나무,GOL:10000;ACO:1000000;JEW:100

				ArrayList<String> strs = StringDB.getTokens(str,",");
				String ccmd = strs.get(0);
				if("GIFT".equals(ccmd) && (strs.size()>=5))
				{
					String csid = strs.get(1);
					String csender= strs.get(2);
					String cmessage= strs.get(3);
					String citems= strs.get(4);

					showCouponReward(csid,csender,cmessage,citems);
					String logstr =String.format("COUPON %s %s %s",User.live.varUser.getNickName(),csid,citems);
					HttpAcornLog.live.sendLog(logstr);
					System.out.println("coupon:"+csid+citems);
				}

				if("ERROR".equals(ccmd) && (strs.size()>=3))
				{
					String ccode= strs.get(1);
					String cmessage= strs.get(2);
					// The second argument 3 is passed to toast along with the formatted message
					// and code.
					FormToast.live.toast(String.format("ERROR : %s (%s)",cmessage,ccode),3);
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Chat replies are parsed the same way. Only list, say and helo reach FormChat, null input
	 * returns at once, and parse errors are printed.
	 */
	public void onHttpReceivedChat(String json)
	{
		if(json==null)
		{
			return;
		}

		try {
			JSONObject jobj = new JSONObject(new JSONTokener(json));
			String cmd = jobj.getString("cmd");
			if("list".equals(cmd))
			{
				FormChat.live.onMessage(jobj);
			}
			if("say".equals(cmd))
			{
				FormChat.live.onMessage(jobj);
			}
			if("helo".equals(cmd))
			{
				FormChat.live.onMessage(jobj);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Runs only while the hacked close is idle. Every flag that is set calls startClose with its
	 * own reason in this same pass. The flags are set by the time, pause and CSV checks in this
	 * class and by code elsewhere.
	 */
	void checkAutoHackClose(float delta)
	{
		if(autoHackedClose.isActive()==false) {
			if (BackHashVariable.live.hacked) {
				autoHackedClose.startClose("Variable");
			}
			if (UserPref.live.hackFilekey) {
				autoHackedClose.startClose("FileKey");
			}
			if (UserPref.live.hackTime) {
				autoHackedClose.startClose("Time");
			}
			if (UserPref.live.hackStringDB) {
				autoHackedClose.startClose("CSV");
			}
			if (UserPref.live.hackPause) {
				autoHackedClose.startClose("Pause");
			}
		}
	}

	/**
	 * Created and started in create, not here, so its period sits next to the play-time reset.
	 */
	GameTimes.CoolTime playLogCooltime;

	float currentPlayTime;
	/**
	 * Makes sure the startup offline-reward check runs once, on the first update after server time
	 * has started.
	 */
	boolean bchecked = false;
	GameTimes.CoolTime timeCoolTime = new GameTimes.CoolTime(60.0f);
	GameTimes.CoolTime toDoCoolTime = new GameTimes.CoolTime(60.0f*7);

	@Override
	public void update(float delta) {
		checkAutoHackClose(delta);
		autoHackedClose.update(delta);
		autoNormalClose.update(delta);


		// A non-zero value was stored by pause. It is handled once server time has moved past it,
		// and it is reset to 0 so it is only handled once. For example, a pause at 1,000,000 ms
		// followed by 1,900,000 gives 900 s, which is above 600 and shows the reward; 500 s shows
		// nothing but still clears the value.
		if(DialogOfflineReward.live.pauseServerTime!=0)
		{
			if(DialogOfflineReward.live.pauseServerTime!=ServerTime.live.getCurrentTimeMillis2()) {
				long flowtime = ServerTime.live.getCurrentTimeMillis2() - DialogOfflineReward.live.pauseServerTime;
				DialogOfflineReward.live.pauseServerTime = 0;
				long flowsecond = flowtime / 1000;
				if(flowsecond>60*10) { // 10분이상 했을때만
					DialogOfflineReward.live.showPauseOfflineReward(flowsecond);
				}
			}
		}

		if(DialogOfflineReward.live.bRewarded==false) {
			if(ServerTime.live.isStarted()) {
				if(bchecked==false) {
					bchecked = true;
					if (DialogOfflineReward.live.isOfflineReward()) {
						DialogOfflineReward.live.showOfflineReward();
					}
				}
			}
		}


		toDoCoolTime.update(delta);
		// On each expiry the cool-down restarts before the request, so requests keep a fixed
		// period.
		if(toDoCoolTime.able())
		{
			toDoCoolTime.active();

			BaseApp.live.httpAcornCommand.send_todo(User.live.varUser.getNickName());
		}

		timeCoolTime.update(delta);
		if(timeCoolTime.able())
		{
			timeCoolTime.active();
			BaseApp.live.httpAcornCommand.send_gettime();
		}

		// Seconds since create; the PLAY log shows it truncated to an int.
		currentPlayTime+=delta;
		playLogCooltime.update(delta);
		// Each period this block uploads the save, logs PLAY with play time and currencies, and
		// logs INVEN with every non-empty item. It then checks the hash of each StringDB except
		// stage_main.csv; the first mismatch sets hackStringDB and stops the scan.
		if(playLogCooltime.able()) {
			playLogCooltime.active();

			sendSaveDataToServer();

			String str = String.format("PLAY %s %d",User.live.varUser.getNickName(),(int)currentPlayTime);
			str +=" "+User.live.varUser.gold.get();
			str +=" "+User.live.varUser.jewel.get();
			str +=" "+User.live.varUser.acorn.get();

			HttpAcornLog.live.sendLog(str);

			////////데이터 로깅 /////////
			str = String.format("INVEN %s",User.live.varUser.getNickName());
			for(int i=0;i<User.live.inventory.size();i++)
			{
				Items.GameItem gameItem = User.live.inventory.getItem(i);
				if(!gameItem.getName().isEmpty()) {
					str += " " + gameItem.toPackString();
				}
			}
			HttpAcornLog.live.sendLog(str);
			///////////////////////////////

			for(int i=0;i<AData.sdbList.size;i++) {
				StringDB sdb = AData.sdbList.get(i);

				if(sdb.csvName.equals("texts/stage_main.csv"))
					continue;

				if(sdb.checkHash()==false)
				{
					UserPref.live.hackStringDB = true;
					break;
				}
			}
		}

		// autoUpgrade is updated first, so the loop count below reflects its state for this frame.
		autoUpgrade.update(delta);

		int nloop = 1;
		if(autoUpgrade.isActive())
			nloop = autoUpgrade.duplicateUpdate;

		// Every pass uses the same delta. With nloop 3 and delta 0.016, the stage, forms and
		// dialogs advance 0.048 in one frame.
		for(int j=0;j<nloop;j++) {
			stage.act(delta);
			for (int i = 0; i < mForms.size; i++) {
				FormBasic form = mForms.get(i);
				form.update(delta);
			}
			for (int i = 0; i < mDialogs.size; i++) {
				DialogBasic dialog = mDialogs.get(i);
				dialog.update(delta);
			}
		}
	}

	@Override
	public void preRender(OrthographicCamera camera, SpriteBatch sb,float delta) {
	}

	GameTimes.CoolTime coolTimeTouchMe = new GameTimes.CoolTime(5.0f);
	float touchmeX = 0;
	float touchmeY = 0;
	@Override
	public void render(OrthographicCamera camera, SpriteBatch sb,float delta) {
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT  | GL20.GL_DEPTH_BUFFER_BIT);
		Gdx.gl.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);

		// While FormSaver is visible, only its message and a moving "Touch Me" are drawn, and the
		// game field is skipped. Every 5 units the label jumps to a random offset of x in
		// [-300,300] around the camera and y in [-700,700] around 800.
		if(FormSaver.live.isVisible()) {
			coolTimeTouchMe.update(delta);
			if(coolTimeTouchMe.able()) {
				coolTimeTouchMe.active();
				touchmeX = MathUtils.random(-300, 300);
				touchmeY = MathUtils.random(-700, 700);
			}

			sb.begin();
			sb.enableBlending();

			// brightness rises then falls over each cooltime cycle
			float f = coolTimeTouchMe.getRate();
			// Folding the rate keeps f within 0 to 0.5. A rate of 0.75 gives f = 0.25, so the gray
			// is 0.35; the full range runs from 0.1 to 0.6.
			if(f > 0.5f)
				f = 1.0f - f;

			BitmapFont font = UILoad.live.getFont(1);
			String str = FormSaver.live.lbMessage.getText().toString();
			if(!str.isEmpty()) {
				font.setColor(1.0f, 1.0f, 1.0f, 1.0f);
				font.draw(sb, str, camera.position.x - 200.0f, 700.0f);
			}

			font = UILoad.live.getFont(3);
			font.setColor(0.1f + f, 0.1f + f, 0.1f + f, 1.0f);
			font.draw(sb, "Touch Me", camera.position.x + touchmeX, 800.0f + touchmeY);
			// The fonts are shared through UILoad, so the color is put back to white for other
			// users.
			font.setColor(1.0f, 1.0f, 1.0f, 1.0f);

			sb.disableBlending();
			sb.end();
		}
		else {
			sb.begin();
			sb.enableBlending();
			sb.setColor(Color.WHITE);

			if (formMain != null) {
				// The camera follows the field camera's x before the projection is set, so
				// formMain draws in field space.
				camera.position.x = GameField.live.fieldCamera.getX();
				camera.update();
				sb.setProjectionMatrix(camera.combined);
				formMain.render(sb, delta);
			}

			sb.disableBlending();
			sb.end();

			// The shape renderer takes over the batch projection only after the batch has ended,
			// because libGDX does not allow both to draw at once.
			srenderer.setProjectionMatrix(sb.getProjectionMatrix());
			if (formMain != null)
				formMain.renderShape(srenderer, delta);
		}
	}

	@Override
	public void postRender(OrthographicCamera camera, SpriteBatch sb,float delta) {
		if(FormSaver.live.isVisible()) {

		}
		else {
			sb.begin();
			sb.enableBlending();
			sb.setColor(Color.WHITE);

			if (formMain != null) {
				camera.position.x = GameField.live.fieldCamera.getX();
				camera.update();
				sb.setProjectionMatrix(camera.combined);
				formMain.postRender(sb, delta);
			}

			sb.disableBlending();
			sb.end();
		}
	}

	/**
	 * Both start at the world size and take the real window size on each resize.
	 */
	int realScreenWidth = SogonResolution.WORLD_WIDTH;
	int realScreenHeight = SogonResolution.WORLD_HEIGHT;

	@Override
	public void resize(int width, int height) {
		realScreenWidth = width;
		realScreenHeight = height;
	}

	@Override
	public void show() {

	}

	@Override
	public void hide() {

	}

	@Override
	public void pause() {
		// update reads this time after resume to compute how long the app was away.
		DialogOfflineReward.live.pauseServerTime = ServerTime.live.getCurrentTimeMillis2();
		if(UserPref.live!=null) {
			User.live.save();
		}

		System.out.println("ScreenMain pause");

		// The snapshot string and its hash are kept so resume can detect values that changed while
		// paused.
		String pstr = getPauseString();
		screenMainHash = pstr.hashCode();
		mainString = pstr;
	}

	/**
	 * Joins currencies, dungeon data, user fields, inventory and, for each player, level and know
	 * and equip data. No separators are used, so only the hash of the whole string is meaningful,
	 * and the append order must stay the same in pause and resume.
	 */
	String getPauseString()
	{
		StringBuilder sb = new StringBuilder();

		sb.append(String.valueOf(User.live.varUser.gold.get()));
		sb.append(String.valueOf(User.live.varUser.jewel.get()));
		sb.append(String.valueOf(User.live.varUser.acorn.get()));
		sb.append(String.valueOf(User.live.varUser.amcleardungeon));
		sb.append(String.valueOf(User.live.varUser.pmcleardungeon));
		sb.append(String.valueOf(User.live.varUser.playsecond));
		sb.append(String.valueOf(User.live.varUser.adssecond));
		sb.append(String.valueOf(User.live.varUser.offlinesecond));
		sb.append(String.valueOf(User.live.varUser.infintelevel.get()));
		sb.append(String.valueOf(User.live.varUser.scene));
		sb.append(String.valueOf(User.live.varUser.scenebest));
		sb.append(String.valueOf(User.live.varUser.stage.get()));
		sb.append(String.valueOf(User.live.varUser.stagebest.get()));
		sb.append(String.valueOf(User.live.varUser.androidid));
		sb.append(String.valueOf(User.live.varUser.emailkey));
		sb.append(String.valueOf(User.live.varUser.lastdate));
		sb.append(String.valueOf(User.live.dungeonCount.ancestordungeon.get()));
		sb.append(String.valueOf(User.live.dungeonCount.equipskilldungeon.get()));
		sb.append(String.valueOf(User.live.dungeonCount.expdungeon.get()));
		sb.append(String.valueOf(User.live.dungeonCount.fireresistdungeon.get()));
		sb.append(String.valueOf(User.live.dungeonCount.golddungeon.get()));
		sb.append(String.valueOf(User.live.dungeonCount.monsterdungeon.get()));
		sb.append(String.valueOf(User.live.dungeonCount.stonedungeon.get()));
		sb.append(String.valueOf(User.live.inventory.toHashString()));

		for(int i=0;i<User.live.mPlayers.size;i++)
		{
			Player player = User.live.mPlayers.get(i);

			sb.append(String.valueOf(player.getLevel()));
			sb.append(String.valueOf(player.ancestorKnow.toHashString()));
			sb.append(String.valueOf(player.monsterKnow.toHashString()));
			sb.append(String.valueOf(player.equipSkill.toHashString()));
			sb.append(String.valueOf(player.equipItem.toHashString()));
			sb.append(String.valueOf(player.fireResist.toHashString()));
		}

		return sb.toString();
	}

	int screenMainHash = 0;
	String mainString = "";

	@Override
	public void resume() {

		String pstr = getPauseString();
		int rint = pstr.hashCode();

		// Any change since pause sets hackPause, and the next update closes through
		// checkAutoHackClose; both strings are printed for comparison.
		if(rint!=screenMainHash) {
			UserPref.live.hackPause=true;
			System.out.println("resume "+ pstr);
			System.out.println("resume "+ mainString);
		}

		FormSaver.live.wakeUp();

		if(User.live!=null) {
			if(!User.live.varUser.getNickName().isEmpty()) {
				BaseApp.live.httpAcornChat.send_helo(User.live.varUser.getNickName());
			}

			// Asking for time again re-runs the server time and drift checks in onHttpReceived
			// after the pause.
			BaseApp.live.httpAcornCommand.send_gettime();
		}

		System.out.println("ScreenMain resume");
	}

	/**
	 * Filled in create and stepped in list order by update.
	 */
	Array<DialogBasic> mDialogs = new Array<DialogBasic>();
	Array<FormBasic> mForms = new Array<FormBasic>();

	// DIALOGS
	DialogMessageBox dlgMessageBox = null;
	DialogTeamSetting dlgTeamSetting = null;
	DialogSkill dlgSkill = null;
	DialogItemInfo dlgItemInfo = null;
	DialogSell dlgSell = null;
	DialogRecommendDungeon dlgRecommendDungeon = null;
	DialogDungeonReady dlgDungeonReady = null;
	DialogOfflineReward dlgOfflineReward = null;
	DialogEquipUpgrade dlgEquipUpgrade = null;
	DialogUseBox dlgUseBox = null;
	DialogOptionPlay dlgOptionPlay = null;
	DialogADSReward dlgADSReward = null;
	DialogReward dlgReward = null;
	DialogAddHero dlgAddHero = null;
	DialogHeroInfo dlgHeroInfo = null;
	DialogFortune dlgFortune = null;
	DialogTermsAndConditions dlgTermsAndConditions = null;
	DialogUserInfo dlgUserInfo = null;
	DialogCoupon dlgCoupon = null;
	DialogBlockList dlgBlockList = null;
	FormMain formMain = null;
	FormTop frmTop = null;
	FormCharacter frmCharacter = null;
	FormShop frmShop = null;
	FormStage frmStage = null;
	FormSelectStage frmSelectStage = null;
	FormRanking frmRanking = null;
	FormChat frmChat = null;
	FormEquip frmEquip= null;
	FormTextShower frmTextShower= null;
	FormCharUpgrade frmCharUpgrade= null;
	FormAchieve frmAchieve = null;
	FormToast frmToast = null;
	FormSaver frmSaver = null;
	FormCharResist frmCharResist= null;
	FormBubble frmBubble= null;

	@Override
	public boolean keyDown(int keycode) {
		// Debug keys work only on platforms other than Android: D toggles AConst.sDebug and Escape
		// ends the app. The method returns false so the event is never consumed.
		if(BaseApp.isAndroid()==false) {

			if (keycode == Keys.D) {
				AConst.sDebug = !AConst.sDebug;
			}

			if (keycode == Keys.ESCAPE) {
				BaseApp.live.finish();
			}
		}

		return false;
	}

	@Override
	public boolean keyTyped(char character) {
		return false;
	}

	@Override
	public boolean keyUp(int keycode) {
		return false;
	}

	@Override
	public boolean mouseMoved(int screenX, int screenY) {
		return false;
	}

	@Override
	public boolean scrolled(float amountX, float amountY) {
		return false;
	}

	@Override
	public boolean touchDown(int screenX, int screenY, int pointer, int button) {
		float ratioX = (float) SogonResolution.WORLD_WIDTH / SogonResolution.live.viewportWidth;
		float ratioY = (float) SogonResolution.WORLD_HEIGHT / SogonResolution.live.viewportHeight;
		int worldX = (int) (screenX * ratioX);
		int worldY = (int) (screenY * ratioY);

		// Always returns false, so raw touches go only to the stage listener.
		return false;
	}

	@Override
	public boolean touchDragged(int screenX, int screenY, int pointer) {
		return false;
	}

	@Override
	public boolean touchUp(int screenX, int screenY, int pointer, int button) {
		return false;
	}


	@Override
	public boolean onBackPressed() {
		FormMain.live.onBackPressed();
		return true;
	}

	@Override
	public void dialogResult(DialogBasic dialog, String msg, Object value1, Object value2) {
		// Only the message boxes this class opens report here. OkRefuse and CancelRefuse come from
		// the "in" refusal and "quit" notices, and both end the app; any other result is ignored.
		if(dialog instanceof DialogMessageBox)
		{
			if(msg.equals("OkRefuse"))
			{
				BaseApp.live.finish();
			}
			if(msg.equals("CancelRefuse"))
			{
				BaseApp.live.finish();
			}
		}
	}
}

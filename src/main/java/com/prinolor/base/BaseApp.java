/*
 * Drives the libGDX lifecycle for the game. create loads options and then init builds the
 * resolution objects, the managers, the server clients, UI data and game data, and makes a logo
 * screen the first screen. Each render frame draws the current screen with depth testing, draws
 * the shared stage with blending unless the saver form is visible, runs post-render and update,
 * and then polls the three HTTP clients and passes their messages to the current screen. The
 * static live field exposes the app to other code. Ads, device id, market and exit go through
 * MainActivity on Android and have fallbacks elsewhere.
 */
package com.prinolor.base;

import com.prinolor.base.gdx.GDXScreen;
import com.prinolor.base.manager.InputManager;
import com.prinolor.base.manager.MusicManager;
import com.prinolor.base.manager.ScreenManager;
import com.prinolor.base.manager.SoundManager;
import com.prinolor.base.screens.ScreenLogo;
import com.prinolor.base.screens.ScreenMain;
import com.prinolor.base.screens.ScreenTapToStart;
import com.prinolor.base.utl.BackHashVariable;
import com.prinolor.base.utl.HttpAcornChat;
import com.prinolor.base.utl.HttpAcornCommand;
import com.prinolor.base.utl.HttpAcornLog;
import com.prinolor.base.utl.ServerTime;
import com.prinolor.koacorn.forms.FormSaver;
import com.prinolor.koacorn.forms.OptionPref;
import com.prinolor.koacorn.forms.RankManager;
import com.prinolor.koacorn.forms.UserPref;
import com.prinolor.koacorn.game.AData;
import com.prinolor.koacorn.gameutil.UILoad;
import com.badlogic.gdx.Application;
import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Stage;

import java.io.IOException;
import java.util.Locale;

import org.json.JSONException;

public class BaseApp implements ApplicationListener {
	/**
	 * Set in the constructor, so it refers to the most recently constructed app.
	 */
	public static BaseApp live = null;	
	public SogonResolution gSogonResolution = null;
	public String gLocale = ""; // en_US, ko_KR
	
	private OrthographicCamera mCamera = null;
	private SpriteBatch mSpriteBatch = null;
	private Stage mStage = null;
	
	BackHashVariable backHashVariable = null;
	UILoad uiLib = null;	
	UserPref userPref = null;
	OptionPref optionPref = null;
	AData aData = null;
	public ServerTime serverTime = null;
	public HttpAcornCommand httpAcornCommand = null;
	public HttpAcornLog httpAcornLog = null;
	public HttpAcornChat httpAcornChat = null;

	public SoundManager gSoundManager = null;
	public MusicManager gMusicManager = null;
	public InputManager gInputManger = null;
	public ScreenManager gScreenManager = null;
	
	ADSListener curAdsListener = null;
	
    /**
     * Chat text and enter flag that more than one thread may use; the shown code reads and writes
     * them only inside synchronized_ChatEdit.
     */
    String syncText = "";
    boolean syncPressEnter = false;
    
    ////////////////////////////////////////////////
	public BaseApp(int startPosX, int startPosY) {
		// Set before anything else is created, so objects built afterwards can reach the app
		// through live.
		live = this;
		serverTime = new ServerTime();
		gSogonResolution = new SogonResolution();

		Locale locale = Locale.getDefault();
		// Locale.toString joins language and country with an underscore, for example en_US.
		gLocale = locale.toString();
	}
	
	@Override
	public void create() {
		optionPref = new OptionPref();
		// Options are loaded before init because init reads the LastServer option through
		// getServerID.
		optionPref.load(OptionPref.mMainFileName);
		init();
	}

	@Override
	public void dispose() {		
		// The current screen is cleared before the options are saved.
		ScreenManager.live.setScreen(null);
		
        if(optionPref != null)
        {   
        	// 앱 종료시마다 저장.  
            optionPref.save(OptionPref.mMainFileName); 
            System.out.println("save OptionPref");
        }
        
		System.out.println("dispose SogonApp");
	}

	@Override
	public void pause() {
		ScreenManager.live.pause();
	}

    void http_receiveLog()
    {
		// The returned value is not used here.
		httpAcornLog.getOnMessage();
    }

    void http_receiveCommand()
    {
    	String msg = null;
		msg = httpAcornCommand.getOnMessage();
		// A null result means no message this frame. A message is passed on only when the current
		// screen is ScreenTapToStart or ScreenMain; with any other screen it is not delivered.
		if(msg != null)
		{
			GDXScreen screen = ScreenManager.live.getScreen(); 
			if(  screen instanceof ScreenTapToStart )
			{
				((ScreenTapToStart) screen).onHttpReceived(msg);
			}
			if(  screen instanceof ScreenMain )
			{
				((ScreenMain) screen).onHttpReceived(msg);
			}
		}		
    }

    void http_receiveChat()
    {
    	String msg = null;
		msg = httpAcornChat.getOnMessage();
		if(msg != null)
		{
			GDXScreen screen = ScreenManager.live.getScreen(); 
			// Chat messages reach only ScreenMain; with any other current screen they are not
			// passed on.
			if(  screen instanceof ScreenMain )
			{
				((ScreenMain) screen).onHttpReceivedChat(msg);
			}
		}		
    }
	
	@Override
	public void render() {
		float fDelta = Gdx.graphics.getDeltaTime();
		
		// Depth testing is on only while the screen renders, and it is turned off before the stage
		// is drawn.
		Gdx.gl.glEnable(GL20.GL_DEPTH_TEST);
		
		ScreenManager.live.render(mCamera, mSpriteBatch, fDelta);

		Gdx.gl.glDisable(GL20.GL_DEPTH_TEST);
		
		mSpriteBatch.enableBlending();
		// The stage is skipped only while a saver form exists and is visible; if no saver form
		// exists, the stage is drawn.
		if( FormSaver.live == null || FormSaver.live.isVisible() == false)
		{
			mStage.draw();
		}		
		mSpriteBatch.disableBlending();

		Gdx.gl.glEnable(GL20.GL_DEPTH_TEST);
		
		ScreenManager.live.postRender(mCamera, mSpriteBatch, fDelta);

		Gdx.gl.glDisable(GL20.GL_DEPTH_TEST);
		
		// Update runs after both render passes, so its changes show on the next frame.
		ScreenManager.live.update(fDelta);
		
		MusicManager.instance.update(fDelta);
		
		// Poll pending HTTP responses on the render thread.
		http_receiveCommand();
		http_receiveLog();
		http_receiveChat();
	}

	@Override
	public void resize(int width, int height) {
		// The resolution object is updated first, then the screen manager.
		SogonResolution.live.updateViewport(width, height);
		ScreenManager.live.updateViewport(width, height);
	}

	@Override
	public void resume() {
		ScreenManager.live.resume();
	}

	private void init() {		
		// The camera, stage and sprite batch all come from the resolution object, so it is
		// initialised before they are read.
		SogonResolution.live.init();
		mCamera = SogonResolution.live.getCamera();
		mStage = SogonResolution.live.getStage();
		mSpriteBatch = SogonResolution.live.getSpriteBatch();
		
		gSoundManager = new SoundManager();
		gMusicManager = new MusicManager();
		gInputManger = new InputManager();
		gScreenManager = new ScreenManager();
		backHashVariable = new BackHashVariable();
		userPref = new UserPref();
		userPref.load(); // 타이틀선택 서버에 따라 다시 로드해야 함.
		
		// The UserPref loaded above is rebuilt and reloaded by setServer, using that server's file
		// name.
		String serverid = getServerID();
		
		// setServer also creates the three HTTP clients, so it has to run before the first render
		// polls them.
		setServer(serverid);	
		
		uiLib = new UILoad();
        // A failed UI load is only printed, and startup goes on.
        try {
			uiLib.loadFromJSONFile("ui/koacornui.json");
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
        
        aData = new AData();
        aData.runnableLoad();
		
		// 가장 먼저 사용될 스크린을 추가해야 함.
		ScreenLogo screen = new ScreenLogo();
		// The logo screen is created before it becomes the current screen.
		screen.create();
		ScreenManager.live.setScreen(screen);
	}
	
	public void refillHeart()
	{
	}
	
	public boolean backPressed()
	{		
		boolean r = ScreenManager.live.backPressed();
		
		return r;
	}
	
	public static boolean isAndroid()
	{
		return Gdx.app.getType() == Application.ApplicationType.Android;
	}		
	
	public boolean showUnityAds(ADSListener adsListener)
	{
		// Only one listener is held; a new call replaces any listener that is still waiting.
		curAdsListener = adsListener;
		if( isAndroid() )
		{
			((MainActivity)Gdx.app).showUnityAds(  MainActivity.AdType.ADTYPE_15SEC );
		}
		else
		{
			// Off Android the finish callback runs at once, so the listener is called before this
			// method returns. The method returns true in every case.
			onUnityAdsFinish();
		}
		return true;
	}
	
	public boolean isReadyUnityAds()
	{
		boolean flag = false;
		
		// Off Android, ads always count as ready.
		if( isAndroid() )
		{
			flag = ((MainActivity)Gdx.app).isReadyUnityAds();
		}
		else
		{
			flag = true;
		}
		
		return flag;
	}
	
	public void onUnityAdsFinish()
	{
		if(curAdsListener != null ) // 플래그를 관리하여 중복 체크 할수도 있지만 지금은 없어도 될듯.
		{
			curAdsListener.onUnityAdsFinish();
			// The listener is cleared after its call, so a repeated finish notification calls
			// nothing.
			curAdsListener = null;
		}
	}
	
	public String getUniqueID()
	{
		// Platforms other than Android always report the id "0".
		String s = "0";
		
		if( isAndroid() )
		{
			s = ((MainActivity) Gdx.app).getAndroidID();
		}
				
		return s;
	}
	
	public void runMarket(String packageName)
	{
		// Does nothing off Android.
		if( isAndroid() )
		{
			((MainActivity) Gdx.app).runMarket(packageName);
		}
	}

   /**
    * Small command mailbox guarded by the app's lock. setText stores the text, pressEnter stores
    * the text and sets the flag, isPressEnter returns "TRUE" or "FALSE", getText returns the text,
    * and clear resets both. Any other command returns "". For example, pressEnter with "hi" makes
    * isPressEnter return "TRUE" until clear is called. A null cmd throws NullPointerException.
    */
   public synchronized String synchronized_ChatEdit(String cmd, String text)
    {
        String ret = "";

        if( cmd.equals("setText") )
        {
            syncText = text;
        }
        if( cmd.equals("getText") )
        {
            ret = syncText;
        }
        if( cmd.equals("pressEnter") )
        {
            syncText = text;
            syncPressEnter = true;
        }
        if( cmd.equals("isPressEnter") )
        {
            if(syncPressEnter)
            {
                ret = "TRUE";
            }
            else
            {
                ret = "FALSE";
            }
        }
        if( cmd.equals("clear") )
        {
            syncText = "";
            syncPressEnter = false;
        }
        
        return ret;
    }

    // "KR": main server, "TS": test server
    public String getServerID()
    {
    	String ret = "KR";

    	// Any stored value other than KR or TS falls back to KR, so a stored XX yields KR.
    	ret = OptionPref.live.getValue("LastServer", "KR");
    	if( ret.equals("KR") ) { ret = "KR"; } else
        if( ret.equals("TS") ) { ret = "TS"; } // test server.
        else
        { ret = "KR"; } // main server

        return ret;
    }
 
    public void setServer(String serverid)
    {
        // For each known id, the choice is saved as LastServer, clients for that server's
        // endpoints are created, the user and ranking file names are switched, and UserPref is
        // rebuilt so it loads from the new file. An unknown id changes nothing.
        if( serverid.equals("KR") )
        {
            OptionPref.live.setValue("LastServer", "KR");
            httpAcornCommand = new HttpAcornCommand("http://gameserver.example/apps/ppippi/command.php");
            httpAcornLog = new HttpAcornLog("http://gameserver.example/apps/log/v1.php");
        	httpAcornChat = new HttpAcornChat("http://gameserver.example/apps/chat/v2.php");
            UserPref.mCemiFileName = "userdata/koacornuserpref.txt";
        	RankManager.mRankingFileName = "userdata/ranking.json";
            userPref = new UserPref(); // 다시 초기화 해야 한다.
            userPref.load();
        }
        // Test Server
        if( serverid.equals("TS") )
        {
            OptionPref.live.setValue("LastServer", "TS");
            httpAcornCommand = new HttpAcornCommand("http://gameserver.example/test/ppippi/command.php");
            httpAcornLog = new HttpAcornLog("http://gameserver.example/test/log/v1.php");
            httpAcornChat = new HttpAcornChat("http://gameserver.example/test/chat/v2.php");
            UserPref.mCemiFileName = "userdata/ts_userpref.txt";
        	RankManager.mRankingFileName = "userdata/ts_ranking.json";
            userPref = new UserPref(); // 다시 초기화 해야 한다.
            userPref.load();
        }
    }

    public void finish()
    {
        // On Android the activity is finished; other backends ask libGDX to exit.
        if( isAndroid() )
        {
            ((MainActivity)Gdx.app).finish();
        }
        else
        {
            Gdx.app.exit();
        }
    }
        
    public boolean isDeveloper()
    {
        boolean ret = false;
        String uniqID = getUniqueID();
        // Off Android the id is "0", so the result is false there.
        if( uniqID.equals("DEVELOPER_ANDROID_ID") ) { ret = true; }
        return ret;
    }

    public int getSignatures()
    {
        int ret = 0;
        if( isAndroid() )
        {
            // Reads the mHashCode field of MainActivity; other platforms get 0.
            ret = ((MainActivity)Gdx.app).mHashCode;
        }
        return ret;
    }

	////////////////////////////////////////////////////////////////////////////////////////////////////	
}

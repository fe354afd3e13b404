/*
 * Hosts the libGDX game inside an Android activity and gives the game code in BaseApp a set of
 * platform services to call. onCreate builds a black FrameLayout that holds the game view, with a
 * hidden chat bar on top of it at the bottom. It then starts Unity Ads, may show the permission
 * notice, and records the signing hash. Chat input runs through setChatMode, which posts show or
 * hide runnables to the UI thread; the keyboard's send key and the SEND button both end in
 * onClick, which hands the text to BaseApp.live. The permission, account, storage and intent
 * helpers are direct calls the game makes as it needs them.
 */
package com.prinolor.base;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.Signature;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prinolor.base.utl.PermissionListener;
import com.prinolor.koacorn.R;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.badlogic.gdx.utils.Array;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends AndroidApplication implements TextView.OnEditorActionListener, 
																EditTextEx.OnKeyPreImeListener, EditTextEx.OnLayoutListener, View.OnClickListener 
{
	/**
	 * Defaults used until onCreate replaces them with the measured display size; they size both
	 * the game view and the chat bar.
	 */
	private int widthPixels = 720;
	private int heightPixels = 1280;

	private View mGameView = null;
	private Context m_context = null;

	/**
	 * A single listener instance is passed to UnityAds.initialize, so finished or skipped ads are
	 * all reported back through it.
	 */
	final MyUnity unityListener = new MyUnity();
	
	public boolean isReadyUnityAds()
	{
		return UnityAds.isReady();
	}
	
	public enum AdType {ADTYPE_5SEC, ADTYPE_15SEC};
	/**
	 * Shows an ad only when the SDK reports one ready; otherwise the call does nothing, so callers
	 * can check isReadyUnityAds first. Each AdType maps to its own placement id string.
	 */
	public void showUnityAds(AdType adtype)
	{
		if(UnityAds.isReady()){
			
			switch(adtype)
			{
			case ADTYPE_5SEC: UnityAds.show(this, "adview"); break;
			case ADTYPE_15SEC: UnityAds.show(this, "15secview"); break;
			}
		}
	}

	
	@TargetApi(Build.VERSION_CODES.M)
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		m_context = getApplicationContext();

        // Motion sensors are switched off, the screen is kept awake, and the status bar is hidden
        // in immersive mode.
        AndroidApplicationConfiguration config = new AndroidApplicationConfiguration();
    	config.useAccelerometer = false;
    	config.useCompass = false;
    	config.useGyroscope = false;
        config.useRotationVectorSensor = false;
        config.useWakelock = true;  

        config.hideStatusBar = true;
        config.useImmersiveMode = true;
        
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        // Example: on a 1080x1920 display, BaseApp receives 1080x1920 and the game view is added
        // at exactly that pixel size.
        widthPixels = metrics.widthPixels;
        heightPixels = metrics.heightPixels;
		
        FrameLayout mMainLayout = new FrameLayout(m_context);
		mMainLayout.setBackgroundColor(Color.BLACK);

		// main game view
		
        mGameView = initializeForView(new BaseApp(widthPixels, heightPixels), config);
        mGameView.setBackgroundColor(0);//Transparent
		LinearLayout mGameLayout = new LinearLayout(m_context);
		mGameLayout.setBackgroundColor(Color.BLACK);
		mGameLayout.setOrientation(LinearLayout.VERTICAL);
		mGameLayout.setVisibility(View.VISIBLE);
		mGameLayout.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, 
																ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
		// The game view gets explicit pixel dimensions instead of match-parent, so it takes the
		// display size measured above.
		mGameLayout.addView(mGameView, widthPixels, heightPixels);
		mMainLayout.addView(mGameLayout);
		
		setContentView(mMainLayout);

		// UnityAds
		
		UnityAds.initialize(this, "YOUR_UNITY_GAME_ID", unityListener);//game ID
		UnityAds.setDebugMode(true);
		
		// chat
		
		createChatFunc(mMainLayout);
		
		// A stored value below 101 means the notice's OK button has never been pressed, so the
		// notice appears on each launch until it is.
		SharedPreferences settings = getSharedPreferences("perm", 0); 
		int nPermNo = settings.getInt("permission", 0); 
		Log.d("permission NO", String.valueOf(nPermNo));
		if (nPermNo < 101)
			showPermission();
		
		
		// Reads the package signatures and stores a hash in mHashCode; it does not touch the views
		// built above.
		setupSign2();
		
		
		// Pan mode shifts the window so the focused chat field stays above the soft keyboard
		// instead of resizing the game view.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
	}
	
	/**
	 * Only the finish callback affects the game; the error, ready and start callbacks just log.
	 */
	private class MyUnity implements IUnityAdsListener 
	{


		@Override
		public void onUnityAdsError(UnityAds.UnityAdsError error, String message) {
			Log.d("unityads", "onUnityAdsError : " + message);
		}

		@Override
		public void onUnityAdsFinish(String s, UnityAds.FinishState finishState) {
			if(finishState == UnityAds.FinishState.COMPLETED){
				BaseApp.live.onUnityAdsFinish();
				Log.d("onAdFinished", s +':'+finishState);
			}

			if(finishState == UnityAds.FinishState.SKIPPED){
				BaseApp.live.onUnityAdsFinish();
				Log.d("onAdSkipped", s +':'+finishState);
			}
		}

		@Override
		public void onUnityAdsReady(String placementId) {
			Log.d("unityads", "onUnityAdsReady : " + placementId);
		}

		@Override
		public void onUnityAdsStart(String placementId) {
			Log.d("unityads", "onUnityAdsStart : " + placementId);
		}

	}

	/**
	 * Set by requestGetAccountPermission and never cleared, so every later permission result is
	 * forwarded to the last listener given, including storage requests made with code 1701.
	 */
	PermissionListener permissionListener = null;
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
		if (permissionListener != null)
			permissionListener.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            case 1: {
                if (grantResults.length > 0) {
                    int ifget = grantResults[0];
                }
                return;
            }
        }
    }
	
	@Override
	public void onBackPressed()
	{
		// BaseApp.live.backPressed returns true when the game consumed the key; the activity's
		// default back handling runs only when it returns false.
		if (!BaseApp.live.backPressed())
			super.onBackPressed();
	}

	// --------------- chat function ---------------
	
	// keyboard
	
	private String mChatInitText = "";
	/**
	 * Created once in createChatFunc during onCreate; every chat method below relies on that
	 * having run.
	 */
	private EditTextEx mChatEdit = null;
	private LinearLayout mChatLayout = null;
	private Button mSendButton = null;
	
	/**
	 * Builds the chat bar: a single-line field capped at 30 characters next to a SEND button, laid
	 * out horizontally. It is added last to the main frame, so it draws over the game view,
	 * anchored to the bottom. It starts INVISIBLE, which hides it but keeps its layout space.
	 */
	private void createChatFunc(FrameLayout mMainLayout)
	{
		mChatLayout = new LinearLayout(m_context);
		mChatLayout.setBackgroundColor(Color.LTGRAY);
		mChatLayout.setOrientation(LinearLayout.HORIZONTAL);
		mChatLayout.setVisibility(View.INVISIBLE);
		
		mChatEdit = new EditTextEx(m_context);
		mChatEdit.setSingleLine();
		mChatEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(30) });
		
		mChatEdit.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
		
		// The keyboard's action key is labelled SEND and reported to onEditorAction; turning off
		// the extract UI stops the full-screen landscape editor from covering the game.
		mChatEdit.setImeActionLabel("SEND", EditorInfo.IME_ACTION_SEND);
		mChatEdit.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
		mChatEdit.setOnEditorActionListener(this);

		mChatEdit.setOnKeyPreImeListener(this);
		mChatEdit.setOnLayoutListener(this);
    	
		mChatEdit.addTextChangedListener(new TextWatcher() {
		    public void afterTextChanged(Editable s) {}
		    public void beforeTextChanged(CharSequence s, int start, int count, int after){}
		    public void onTextChanged(CharSequence s, int start, int before, int count) {
		    	String now = mChatEdit.getText().toString();
		    	String change = s.toString();
		    }
		});

		// The button gets a wider slot on very wide screens, and the field takes the remaining
		// width. Example: width 1080 gives a 200 px button and an 880 px field; width 1600 gives
		// 320 and 1280.
		int widthSend = widthPixels >= 1500 ? 320 : 200;
		mChatEdit.setLayoutParams(new LinearLayout.LayoutParams(widthPixels - widthSend, 
													       		ViewGroup.LayoutParams.WRAP_CONTENT));
		mChatLayout.addView(mChatEdit);
		
		mSendButton = new Button(m_context);
		mSendButton.setText("SEND");
		mSendButton.setOnClickListener(this);
		mSendButton.setLayoutParams(new LinearLayout.LayoutParams(widthSend, 
													       		ViewGroup.LayoutParams.WRAP_CONTENT));
		mChatLayout.addView(mSendButton);
		
		mChatLayout.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, 
	    		 												ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
		mMainLayout.addView(mChatLayout);
	}
	
	/**
	 * Replaces the field text; the 30-character length filter also applies to text set this way.
	 * The cursor is moved only when the text is not empty.
	 */
	public void setChatEditText(String s)
	{
		mChatEdit.setText(s);
		// move cursor to the end
		if(mChatEdit.length() > 0) mChatEdit.setSelection(mChatEdit.getText().length()); 
	}
	
	/**
	 * Safe to call from the game's render thread because the view work is posted with
	 * runOnUiThread. bshowedEdit changes at once, and mChatInitText is stored before posting so
	 * the show runnable reads the latest text.
	 */
	public void setChatMode(boolean chatmode, String initText)
	{
		bshowedEdit = chatmode;
		if (chatmode)
		{
			mChatInitText = initText;
			runOnUiThread(mRunnableShowChatIME);
		}
		else
			runOnUiThread(mRunnableHideChatIME);
	}
	
	private Runnable mRunnableShowChatIME = new Runnable() 
	{
		// Returns the result of showSoftInput, which is false when the input method service did
		// not accept the request.
		private boolean showKeyboard1()
		{
			// 1. request keyboard
			InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
			if (!imm.showSoftInput(mChatEdit, InputMethodManager.SHOW_FORCED))
			{
				Log.d("InputMethodManager", "SogonSogonActivity.mRunnableShowChatIME.showSoftInput failed");
				return false;
			}
			else
				return true;
		}
		
		private void showKeyboard2()
		{
			// 2. toggle keyboard
			InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.SHOW_FORCED); 
		}
		
		// Fills the field, shows and raises the bar, and focuses the field before asking for the
		// keyboard, because showSoftInput acts on the focused view. If that request fails, it
		// waits on this thread until 500 ms have passed since curtime and then toggles the
		// keyboard instead.
		public void run()
		{
			setChatEditText(mChatInitText);
			mChatLayout.setVisibility(View.VISIBLE);
			mChatLayout.bringToFront();
			mChatEdit.requestFocus();

			long curtime = System.currentTimeMillis();
			
			// 1
			if (!showKeyboard1())
			{
				// 2. wait 500 ms, then toggle
				while (System.currentTimeMillis() - curtime < 500);
				showKeyboard2();
			}			
		}
	};
	/**
	 * Clears the field, hides the bar, and dismisses the keyboard through the field's window
	 * token.
	 */
	private Runnable mRunnableHideChatIME = new Runnable() 
	{
		public void run()
		{
			setChatEditText("");
			mChatLayout.setVisibility(View.INVISIBLE);
			
			InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(mChatEdit.getWindowToken(), 0);
		}
	};
	
	/**
	 * Routes the keyboard's send action through onClick, so the action key and the SEND button
	 * share one path. Returning true marks the action as handled; false leaves it to default
	 * handling.
	 */
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
	{
		if(v == mChatEdit)
		{
			if((actionId & EditorInfo.IME_ACTION_SEND) > 0 )
			{
				onClick(mSendButton);
				return true;
			}
		}
		return false;
	}

	/**
	 * Called for keys before the input method sees them. Key code 4 turns chat mode off, and
	 * returning true reports the key as handled.
	 */
	public boolean onKeyPreImeHandler(int keyCode, KeyEvent event) 
	{
		if(keyCode == 4)
		{
			setChatMode(false, "");
			return true;
		}
		return false;
	}

	public void onLayoutHandler(boolean changed, int l, int t, int r, int b) 
	{
		// changed might not be the state change of the soft keyboard;
	}

	/**
	 * Mirrors the last mode passed to setChatMode; it is set before the UI thread has actually
	 * shown or hidden the bar.
	 */
	public boolean bshowedEdit = false;
	/**
	 * Sends the current field text to the game, tagged "pressEnter". The field is not cleared
	 * here, so the game resets it through setChatMode or setChatEditText.
	 */
	public void onClick(View v) 
	{
		if(v == mSendButton)
		{
			// send
			String text = mChatEdit.getText().toString();
			BaseApp.live.synchronized_ChatEdit("pressEnter", text);
		}
	}

	private String wantPermissionStorage = android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
	/**
	 * Returns the path of a gameName folder under libGDX's external storage root, creating it if
	 * needed. Without the permission it sends a request and returns null, so callers must handle
	 * null and try again after the user answers.
	 */
	public String getGameExternalStoragePath(String gameName)
	{
		String sogonpath = null;
		
		if(Permissions.checkPermission(m_context, wantPermissionStorage))
		{
			File fsogonpath = new File(Gdx.files.getExternalStoragePath()+"/"+gameName);
			fsogonpath.mkdirs();
			sogonpath = fsogonpath.toString(); 
		}
		else
		{
			Permissions.requestPermission(this, wantPermissionStorage);
		}
		
		return sogonpath;
	}
	
	public boolean isExternalStoragePermission()
	{
		return Permissions.checkPermission(m_context, wantPermissionStorage);
	}
	
	public void requestExternalStoragePermission()
	{
		Permissions.requestPermission(this, wantPermissionStorage);
	}
	
	
	
	@TargetApi(Build.VERSION_CODES.M)
	public boolean isGetAccountPermission()
	{
		// Before Android M these permissions are granted at install, so the method returns true;
		// from M on, both GET_ACCOUNTS and READ_CONTACTS must be granted.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

			Context context = getContext();

            int pcheck1 = context.checkSelfPermission(Manifest.permission.GET_ACCOUNTS);
            int pcheck2 = context.checkSelfPermission(Manifest.permission.READ_CONTACTS);
            
            if(pcheck1 != PackageManager.PERMISSION_GRANTED ||
            		pcheck2 != PackageManager.PERMISSION_GRANTED)
            	return false;
		}
		
		return true;
	}
	
	@TargetApi(Build.VERSION_CODES.M)
	public void requestGetAccountPermission(PermissionListener pListener, int requestCode)
	{
		// Stored so that onRequestPermissionsResult forwards the answer for this requestCode to
		// the listener.
		permissionListener = pListener;
		
		requestPermissions(new String[] {
				Manifest.permission.GET_ACCOUNTS,
				Manifest.permission.READ_CONTACTS,
		}, requestCode);
	}
	
	/**
	 * Collects the names of accounts of the single queried type, in the order AccountManager
	 * returns them; with none, the result is an empty array. The cast assumes Gdx.app is this
	 * activity.
	 */
	public String[] getAccountList()
	{
		Array<String> strings = new Array<String>();
		
		AccountManager am = AccountManager.get((MainActivity)Gdx.app);
		Account[] accountsByType = am.getAccountsByType("com.google");

		for (int i = 0;i < accountsByType.length; i++)
		{
			Account ac = accountsByType[i];
			strings.add(ac.name);
		}
		
		return strings.toArray(String.class);
	}
	
	public String getAndroidID()
	{
    	return Settings.Secure.getString(getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
	}
	
	public void runMarket(final String packageName)
	{
		// The intent starts on the Timer's own thread after 250 ms, not immediately, with request
		// code 0. Each call creates a new Timer.
		new Timer().schedule(new TimerTask(){
			@Override
			public void run() {
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
				startActivityForResult(intent,0);
			}
		}, 250);
		
	}
	
	public void showIntentActionView(final String httpstring)
	{
		// Uses the same 250 ms Timer delay as runMarket; the string is parsed as a URI as given,
		// so it must include its own scheme.
		new Timer().schedule(new TimerTask(){
			@Override
			public void run() {
				Intent mIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(httpstring));
				startActivity(mIntent);
			}
		}, 250);
		
		
	}
	
	/**
	 * Posts the notice dialog to the UI thread. OK stores 101 under "permission" in the "perm"
	 * preferences, which stops onCreate from showing it again; the other button stores nothing, so
	 * the notice returns on the next launch.
	 */
	public void showPermission()
	{
		runOnUiThread(new Runnable() 
        {
            public void run() 
            {
            	AlertDialog dlg = new AlertDialog.Builder(MainActivity.this, R.style.MyAlertDialogTheme)
            		.setTitle("About the permissions")
        			.setMessage(R.string.permission)
        			.setPositiveButton("OK", new DialogInterface.OnClickListener() 
        			{
        				public void onClick(DialogInterface dialog, int whichButton) 
        				{
        					SharedPreferences settings = getSharedPreferences("perm", 0); 
        					SharedPreferences.Editor editor = settings.edit();
        					editor.putInt("permission", 101);
        					editor.commit();
        				}
        			})
        			.setNegativeButton("Show again next time", new DialogInterface.OnClickListener() 
        			{
        				public void onClick(DialogInterface dialog, int whichButton) 
        				{
        				}
        			})
        			.show();
            	
            	// The message view exists only after show(), so its text size is changed here,
            	// after the dialog is displayed.
            	TextView tv = (TextView) dlg.findViewById(android.R.id.message);
            	tv.setTextSize(11);
            }
        });
	}
	
	// keeps the hash code of the last non-zero signature
	
	public int mHashCode = 0;
	public void setupSign2()
	{
		PackageManager pm = getPackageManager();
		try 
		{
			PackageInfo pi = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
			Signature[] signs = pi.signatures;         
			for(android.content.pm.Signature sig : signs)
			{
				// Zero hashes are skipped, so a zero never replaces a hash found earlier; if no
				// hash is non-zero, or the package lookup fails, mHashCode stays 0.
				int s = sig.hashCode();
				if (s != 0)
					mHashCode = s;
			}
		}
		catch (NameNotFoundException e1) 
		{
			e1.printStackTrace();
		}
	}
	
	public void setupSign()
	{
	}
}

/*
 * Runs the bottom menu form: it binds seven menu buttons and two labels from the "frmBottom"
 * layout, steps the game stage, user and touch marker each frame, and draws them. Button changes
 * go through changed(), which hides every panel with setVisibleAll and shows one, falling back to
 * the character panel when the chosen panel is already open. Entering infinite rush takes two
 * steps: changed() checks the stage, buff and gold, then opens a dialog whose "OkEnterInfinite"
 * result comes back to dialogResult, which checks gold again before charging it. The static live
 * field holds the most recently constructed instance so other forms can reach it.
 */
package com.prinolor.koacorn.forms;

import com.prinolor.base.manager.SoundManager;
import com.prinolor.base.screens.ScreenMain;
import com.prinolor.base.utl.HttpAcornLog;
import com.prinolor.base.utl.ParseUtil;
import com.prinolor.koacorn.game.AConst;
import com.prinolor.koacorn.game.AData;
import com.prinolor.koacorn.game.GameField;
import com.prinolor.koacorn.game.GameStage;
import com.prinolor.koacorn.game.GameStages;
import com.prinolor.koacorn.game.Player;
import com.prinolor.koacorn.game.User;
import com.prinolor.koacorn.gameutil.BoneChar;
import com.prinolor.koacorn.gameutil.BoneResourceLoad;
import com.prinolor.koacorn.gameutil.StringDB;
import com.prinolor.koacorn.gameutil.UILoad;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;

public class FormMain extends FormBasic
{
	public static FormMain live = null;

	GameStage mGameStage = null;
	
	Button btnCharacter = null;
	Button btnShop = null;
	Button btnSelectStage = null;
	Button btnRanking = null;
	Button btnChat = null;
	Button btnAchieve = null;
	Button btnInfiniteRush = null;
	
	public Label lbName = null;
	public Label lbSay = null;

	/**
	 * The BoneChar created here is replaced in the constructor by the shared "TouchMark" resource.
	 */
	BoneChar touchMark = new BoneChar();

	/**
	 * lastTime collects frame time and FPSCount counts frames within the current second; FPS and
	 * SPS hold the counts of the last completed second.
	 */
	float lastTime = 0;
	public int FPS = 0;
	int FPSCount = 0;
	public int SPS = 0;
	
	float touchX = 0;
	float touchY = 0;
	
	/**
	 * The touch marker is loaded and set to its "Default" motion before the form is built from the
	 * "frmBottom" layout.
	 */
	public FormMain()
	{
		live = this;
		
		touchMark = BoneResourceLoad.live.getBoneChar("TouchMark");
		touchMark.setMotion("Default", "", 1.0f, 1.0f);
		
		create("frmBottom");
	}
	
	public void create(String formName)
	{
		// The base create must run first, because every lookup below searches under frmActor.
		super.create(formName);
		
		btnCharacter = (Button)UILoad.live.getActor(frmActor, "btnCharacter");
		btnShop = (Button)UILoad.live.getActor(frmActor, "btnShop");
		btnSelectStage = (Button)UILoad.live.getActor(frmActor, "btnSelectStage");
		btnRanking = (Button)UILoad.live.getActor(frmActor, "btnRanking");
		btnChat = (Button)UILoad.live.getActor(frmActor, "btnChat");
		btnAchieve = (Button)UILoad.live.getActor(frmActor, "btnAchieve");
		btnInfiniteRush = (Button)UILoad.live.getActor(frmActor, "btnInfiniteRush");
		
		addToutchAction(btnCharacter);
		addToutchAction(btnShop);
		addToutchAction(btnSelectStage);
		addToutchAction(btnRanking);
		addToutchAction(btnChat);
		addToutchAction(btnAchieve);
		addToutchAction(btnInfiniteRush);

		lbName = (Label)UILoad.live.getActor(frmActor, "lbName");
		lbSay = (Label)UILoad.live.getActor(frmActor, "lbSay");
	}
	/**
	 * Linear search of AData.sdbList by csvName; returns the first match, or null when nothing
	 * matches or the list is empty.
	 */
	public StringDB getStageSDB(String filename)
	{
		StringDB sdb = null;
		
		for (int i=0; i<AData.sdbList.size; i++)
		{
			sdb = AData.sdbList.get(i);
			if (sdb.csvName.equals(filename) == true)
				return sdb;
		}
		
		return null;
	}
	public void start()
	{
		mGameStage = new GameStage();
	}	
	/**
	 * Shows or hides the button's child image named imgActive, which serves as the button's
	 * notification dot.
	 */
	public void setRedPoint(Button btn, boolean redvalue)
	{
		Image imgActive = (Image)UILoad.live.getActor(btn, "imgActive");
		imgActive.setVisible(redvalue);
	}
	public void updateUI()
	{
		super.updateUI();
		
		// Runs on every visible frame, so the dots follow the achieve and stage-select forms
		// without any explicit notification.
		setRedPoint(btnAchieve, FormAchieve.live.isRedPoint());
		setRedPoint(btnSelectStage, FormSelectStage.live.isRedPoint());
	}
	public void update(float delta)
	{
		super.update(delta);

		// Frames longer than 0.1 s skip everything after the base update, including UI refresh,
		// counters, user, stage and marker; a 0.25 s hitch is dropped rather than advancing game
		// state in one large step.
		if ( delta > 0.1f)
		{
			return;
		}

		if ( isVisible() )
		{
			updateUI();
		}
		
		lastTime += delta;
		FPSCount ++;
		// Subtracting 1 instead of resetting keeps the overshoot, so lastTime 1.02 becomes 0.02
		// and the one-second ticks do not drift.
		if ( lastTime > 1 )
		{
			FPS = FPSCount;
			FPSCount = 0;
			lastTime -= 1;
			
			// The sound manager's per-second counter is read and cleared here, so it only ever
			// counts one second.
			SPS = SoundManager.instance.SPSCount;
			SoundManager.instance.SPSCount = 0;
			
			User.live.varUser.playsecond ++;
			// The ad cooldown is stored as a string and counts down once per second, clamped to
			// 0..900 (15*60); a value above 900 after the decrement goes to 0, so "2000" becomes
			// 1999 and then 0.
			long adssec = ParseUtil.toLong(User.live.varUser.adssecond) - 1;
			if ( adssec < 0 )
				adssec = 0;
			if ( adssec > 15*60 )
			{
				// out-of-range ad cooldown is reset to zero
				adssec = 0;
			}
			User.live.varUser.adssecond = String.valueOf(adssec);
		}
		
		User.live.update(delta);
		
		if ( mGameStage != null )
			mGameStage.update(delta);
		

		
		touchMark.update(delta);
	}
	
	public void render(SpriteBatch sb, float delta)
	{
		if ( mGameStage != null )
			mGameStage.render(sb, delta);
		
		User.live.render(sb, delta);
	}
	
	public void postRender(SpriteBatch sb, float delta)
	{
		if ( mGameStage != null )
		{
			GameField.live.getRightPlayer();
		}
		
		// The marker is drawn at the camera's x plus touchX minus 450, with touchY used as is.
		touchMark.render(sb, GameField.live.fieldCamera.getX() + touchX - 450, touchY);
	}
	
	public void renderShape(ShapeRenderer sr, float delta)
	{
		if ( mGameStage != null )
			mGameStage.renderShape(sr, delta);
		
	}
	
	/**
	 * The saver form is notified before the touch position is recorded and the marker plays its
	 * "touch" motion.
	 */
	public void touchDown(int x, int y, int pointer, int button)
	{
		FormSaver.live.onToutchMark();
		
		touchX = x;
		touchY = y;
		touchMark.setMotion("touch", "", 1f, 1f);
	}
	
	/**
	 * FormEquip is toggled as well, although it has no button on this form.
	 */
	void setVisibleAll(boolean visible)
	{
		FormCharacter.live.setVisible(visible);
		FormShop.live.setVisible(visible);
		FormSelectStage.live.setVisible(visible);
		FormRanking.live.setVisible(visible);
		FormChat.live.setVisible(visible);
		FormEquip.live.setVisible(visible);
		FormAchieve.live.setVisible(visible);
	}
	
	/**
	 * Each branch acts only while its button is checked and unchecks it at once, so the buttons
	 * work as push buttons; the change event raised by setChecked(false) arrives unchecked and
	 * matches no branch.
	 */
	public void changed(ChangeListener.ChangeEvent event, Actor actor)
	{
		if ( actor instanceof Button )
		{
			Button button = (Button)actor;

			if ( button == btnAchieve && button.isChecked() )
			{
				button.setChecked(false);
				clickSound();
				
				if ( FormAchieve.live.isVisible() == false )
				{
					setVisibleAll(false);
					FormAchieve.live.setVisible(true);
				}
				else
				{
					setVisibleAll(false);
					FormCharacter.live.setVisible(true);
				}
			}
			
			if ( button == btnChat && button.isChecked() )
			{
				button.setChecked(false);
				clickSound();
				
				setVisibleAll(false);
				FormCharacter.live.setVisible(true);
				FormChat.live.setVisible(true);
			}
			if ( button == btnSelectStage && button.isChecked() )
			{
				button.setChecked(false);
				clickSound();
				
				// Stage selection works only while the current stage is a NormalStage; any other
				// stage only shows a toast.
				if ( GameStage.live.currentStage instanceof GameStages.NormalStage)
				{
					if ( FormSelectStage.live.isVisible() == false )
					{
						setVisibleAll(false);
						FormSelectStage.live.setVisible(true);
					}
					else
					{
						setVisibleAll(false);
						FormCharacter.live.setVisible(true);
					}
				}
				else
				{
					FormToast.live.toast("스테이지에서만 선택할수 있습니다. 나가기 버튼을 누르세요");
				}
			}
			if ( button == btnCharacter && button.isChecked() )
			{
				button.setChecked(false);
				clickSound();
				
				setVisibleAll(false);
				FormCharacter.live.setVisible(true);
			}
			if ( button == btnShop && button.isChecked() )
			{
				button.setChecked(false);
				clickSound();
				
				if ( FormShop.live.isVisible() == false )
				{
					setVisibleAll(false);
					FormShop.live.setVisible(true);
				}
				else
				{
					setVisibleAll(false);
					FormCharacter.live.setVisible(true);
				}
			}
			if ( button == btnRanking && button.isChecked() )
			{
				button.setChecked(false);
				clickSound();
				
				if ( FormRanking.live.isVisible() == false )
				{
					setVisibleAll(false);
					FormRanking.live.setVisible(true);
				}
				else
				{
					setVisibleAll(false);
					FormCharacter.live.setVisible(true);
				}
				
			}
			if ( button == btnInfiniteRush && button.isChecked() )
			{
				button.setChecked(false);
				clickSound();

				if ( GameStage.live.currentStage instanceof GameStages.NormalStage)
				{
					// An active timed buff with the key "TAA" blocks entry.
					if ( User.live.coinBuffList.getTimedItem("TAA") != null )
					{
						FormToast.live.toast("무적상태에서는 무한던전에는 들어갈수 없습니다.");
					}
					else
					{
						int needgold = AConst.getGold_InfiniteRush(); 
						int gd = User.live.varUser.gold.get();
						// Gold is only checked here; nothing is spent until the dialog is
						// confirmed.
						if ( gd >= needgold )
						{
							DialogMessageBox.live.setMessage("던전입장", 
									String.valueOf(needgold) + "골드를 사용해서 무한던전에 입장하겠습니까?");
							DialogMessageBox.live.showDialog(this, "OkEnterInfinite", "Cancel");
						}
						else
						{
							FormToast.live.toast("무한던전에 입장하려면 " + String.valueOf(needgold) + "골드가 필요합니다");
						}
					}
				}
				else
				{
					FormToast.live.toast("스테이지에서만 선택할수 있습니다. 나가기 버튼을 누르세요");
				}
				
			}
		}
	}
	
	public void dialogResult(DialogBasic dialog, String msg, Object object1, Object object2)
	{
		if ( msg.equals("OkEnterInfinite") )
			
		{
			int needgold = AConst.getGold_InfiniteRush();
			int gd = User.live.varUser.gold.get();
			// Gold is checked again because it can change while the dialog is open; if it has
			// dropped too low, the confirm does nothing.
			if ( gd >= needgold )
			{
				User.live.varUser.gold.dec(needgold);
				FormTop.live.needUpdateUI();
				GameStage.live.start(AData.stage_infiniterushSDB, "stage_infiniterush", 1, 1);
				
				// The log line is "DUN", the nickname and "Infinite", then, for each party player,
				// the first letter of unitName plus the level, then the gold left; an "Archer" at
				// level 12 adds " A12".
				String str = String.format("DUN %s Infinite", User.live.varUser.getNickName());
				for (int i = 0; i< User.live.mPlayers.size; i++)
				{
					Player p = User.live.mPlayers.get(i);
					if ( p.party == false )	continue;
					str = str + " " + p.unitName.charAt(0) + String.valueOf(p.getLevel());
				}
				str = str + " " + String.valueOf(User.live.varUser.gold.get());
				
				HttpAcornLog.live.sendLog(str);
				
				setVisibleAll(false);
				FormCharacter.live.setVisible(true);
			}
		}
		
		if ( msg.equals("OkExit") )
		{
			AutoNormalClose.live.startClose(0.2f);
		}
	}
	

	
	/**
	 * With no dialog open, the data is saved locally and sent to the server when a nickname is
	 * set, then the exit dialog opens; a second back press while the dialog's ok message is
	 * "OkExit" closes after 0.2 s.
	 */
	public void onBackPressed()
	{
		if ( DialogMessageBox.live.isVisible() == false )
		{
			if ( UserPref.live.varUserPref.nickname.isEmpty() == false )
			{
				User.live.save();
				ScreenMain.live.sendSaveDataToServer();
			}
			
			DialogMessageBox.live.setMessage("게임종료", "게임을 종료하시겠습니까?");
			DialogMessageBox.live.showDialog(this, "OkExit", "Cancel");
		}
		else
		{
			if ( DialogMessageBox.live.okMessage.equals("OkExit") )
			{
				AutoNormalClose.live.startClose(0.2f);
			}
		}
	}
}

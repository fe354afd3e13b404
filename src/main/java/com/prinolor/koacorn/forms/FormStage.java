/*
 * Drives the in-stage HUD form: it looks up named actors from the loaded layout, keeps them in
 * sync with the shared User and GameStage singletons, and routes button clicks through
 * confirmation dialogs. The constructor calls create once to bind all widgets. After that,
 * updateUI refreshes the scene labels, the beginner button and the character ranking labels, and
 * update(dt) refreshes the ads timer and the buff rows each frame. The buff and fortune rows are
 * cloned from template actors and rebuilt when their count no longer matches the user's buff
 * lists. Button clicks open a dialog with a result code, and dialogResult acts on that code once
 * the dialog closes.
 */
package com.prinolor.koacorn.forms;

import com.prinolor.base.BaseApp;
import com.prinolor.base.gdx.SpriteInfo;
import com.prinolor.base.manager.SoundManager;
import com.prinolor.base.utl.HttpAcornLog;
import com.prinolor.base.utl.ServerTime;
import com.prinolor.koacorn.game.AConst;
import com.prinolor.koacorn.game.AData;
import com.prinolor.koacorn.game.GameStage;
import com.prinolor.koacorn.game.GameStages;
import com.prinolor.koacorn.game.Items;
import com.prinolor.koacorn.game.Player;
import com.prinolor.koacorn.game.User;
import com.prinolor.koacorn.gameutil.ProgressBar;
import com.prinolor.koacorn.gameutil.UILoad;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.utils.Array;

public class FormStage extends FormBasic {
	/**
	 * Most recent instance, assigned in the constructor, so other forms can reach this HUD without
	 * holding a reference.
	 */
	public static FormStage live = null;
	
	public Label lbTestServer = null;

	public Label lbScene = null;
	public Label lbStage = null;
	public Label lbTimeLimit = null;
	public Label lbDebug = null;
	public Button dlgStart = null;
	public Button dlgBoss = null;
	ProgressBar pbBossLife = null;
	public Label lbBossName = null;
	public Label lbHpPage = null;
	Image imgBossLifeBack = null;
	public Button dlgResultClear = null;
	public Button dlgResultFail = null;
	public Button dlgResultFinish = null;
	public Button btnOut = null;
	public Button btnRecommend = null;
	public Button btnBeginner = null;
	public Button btnEquipSkill = null;
	public Button btnMonsterKnow = null;
	public Button btnAncestorKnow = null;
	public Button pnFortune = null;
	public Button btnFortune = null;
	public Button btnAds = null;
	public Label lbAdsTime = null;
	public Label lbCharRank0 = null;
	public Label lbCharRank1 = null;
	public Label lbCharRank2 = null;
	public Image imgCharRank1 = null;
	public Label lbTip = null;
	
	/**
	 * Widgets of one cloned buff row; row i shows entry i of User.live.coinBuffList.mDataList.
	 */
	class TableDataBuff {
		Button cloned;
		Image imgIcon;
		Label lbTime;
	}
	/**
	 * Kept in the same order and at the same size as the coin buff list; update rebuilds it
	 * through loadBuff whenever the sizes differ.
	 */
	Array<TableDataBuff> tableDataBuffs = new Array<TableDataBuff>();
	Table tblBuff = null;
	/**
	 * Template row that loadBuff clones once per buff; it is never added to tblBuff itself.
	 */
	Button tblDataBuff = null;
	
	/**
	 * Widgets of one cloned fortune row; only the gauge is kept, and it is fed from the matching
	 * dice buff's rate.
	 */
	class TableDataFortune {
		Button cloned;
		ProgressBar pbGauge;
	}
	Array<TableDataFortune> tableDataFortunes = new Array<TableDataFortune>();
	Table tblFortune = null;
	/**
	 * Template row that loadDice clones once per dice buff.
	 */
	Button tblDataFortune = null;
	
	/**
	 * Registers this instance as live before create runs, so code reached during create can
	 * already see it.
	 */
	public FormStage() {
		super();
		live = this;
		
		create("frmStage");
	}
	
	/**
	 * Binds every widget by its layout name and sets the starting visibility. Every later method
	 * assumes these lookups found their actors.
	 */
	@Override
	public void create(String sFormName) {
		super.create(sFormName);
		
		frmActor.setVisible(true);
		lbTestServer = (Label)UILoad.live.getActor(frmActor, "lbTestServer");
		// The label stays visible only when the server id equals "TS"; any other id hides it.
		if( !BaseApp.live.getServerID().equals("TS")  ) lbTestServer.setVisible( false );
		
		btnOut = (Button)UILoad.live.getActor(frmActor, "btnOut");
		btnRecommend = (Button)UILoad.live.getActor(frmActor, "btnRecommend");
		btnBeginner = (Button)UILoad.live.getActor(frmActor, "btnBeginner");
		btnEquipSkill = (Button)UILoad.live.getActor(frmActor, "btnEquipSkill");
		btnMonsterKnow = (Button)UILoad.live.getActor(frmActor, "btnMonsterKnow");
		btnAncestorKnow = (Button)UILoad.live.getActor(frmActor, "btnAncestorKnow");
		// The three special-dungeon buttons start hidden here and are hidden again once their
		// dialog is confirmed in dialogResult.
		actorSetViaible(btnEquipSkill, false);
		actorSetViaible(btnMonsterKnow, false);
		actorSetViaible(btnAncestorKnow, false);
		
		tblBuff = (Table)UILoad.live.getActor(frmActor, "tblBuff");
		tblDataBuff = (Button)UILoad.live.getActor(frmActor, "tblDataBuff");
		// Empties the row tables so that only rows cloned later by loadBuff and loadDice appear.
		// The templates were fetched by name beforehand, so they can still be cloned.
		tblBuff.clear();
		tblBuff.left().top();
		tableDataBuffs.clear();
		
		lbScene = (Label)UILoad.live.getActor(frmActor, "lbScene");
		lbStage = (Label)UILoad.live.getActor(frmActor, "lbStage");
		lbTimeLimit = (Label)UILoad.live.getActor(frmActor, "lbTimeLimit");
		lbDebug = (Label)UILoad.live.getActor(frmActor, "lbDebug");
		lbTip = (Label)UILoad.live.getActor(frmActor, "lbTip");
		
		dlgStart =  (Button)UILoad.live.getActor(frmActor, "dlgStart");	
		dlgBoss =  (Button)UILoad.live.getActor(frmActor, "dlgBoss");
		pbBossLife = (ProgressBar)UILoad.live.getActor(frmActor, "pbBossLife");
		lbBossName = (Label)UILoad.live.getActor(frmActor, "lbBossName");
		lbHpPage = (Label)UILoad.live.getActor(frmActor, "lbHpPage");
		imgBossLifeBack = (Image)UILoad.live.getActor(frmActor, "imgBossLifeBack");
		dlgResultClear =  (Button)UILoad.live.getActor(frmActor, "dlgResultClear");
		dlgResultFail =  (Button)UILoad.live.getActor(frmActor, "dlgResultFail");
		dlgResultFinish =  (Button)UILoad.live.getActor(frmActor, "dlgResultFinish");
		
		btnFortune = (Button)UILoad.live.getActor(frmActor, "btnFortune");
		pnFortune = (Button)UILoad.live.getActor(frmActor, "pnFortune");
		tblFortune = (Table)UILoad.live.getActor(frmActor, "tblFortune");
		tblDataFortune = (Button)UILoad.live.getActor(frmActor, "tblDataFortune");
		tblFortune.clear();
		
		lbCharRank0 = (Label)UILoad.live.getActor(frmActor, "lbCharRank0");
		lbCharRank1 = (Label)UILoad.live.getActor(frmActor, "lbCharRank1");
		lbCharRank2 = (Label)UILoad.live.getActor(frmActor, "lbCharRank2");
		imgCharRank1 = (Image)UILoad.live.getActor(frmActor, "imgCharRank1");
		
		btnAds = (Button)UILoad.live.getActor(frmActor, "btnAds");
		lbAdsTime = (Label)UILoad.live.getActor(frmActor, "lbAdsTime");
		
		
		// Every dialog panel starts hidden.
		dlgStart.setVisible(false);
		dlgBoss.setVisible(false);
		dlgResultClear.setVisible(false);
		dlgResultFail.setVisible(false);
		dlgResultFinish.setVisible(false);
		
	}
	
	/**
	 * showBtnOut and showBtnRecommend are mutually exclusive, so exactly one of the two buttons is
	 * shown after either call.
	 */
	public void showBtnOut() {
		btnOut.setVisible(true);
		btnRecommend.setVisible(false);
	}
	
	public void showBtnRecommend() {
		btnOut.setVisible(false);
		btnRecommend.setVisible(true);
	}
	
	/**
	 * Throws away all buff rows and clones one row per coin buff. Icons and times are filled in by
	 * update, not here, so a new row stays blank until the next frame.
	 */
	public void loadBuff() {
		tblBuff.clear();
		tblBuff.left().top();
		tableDataBuffs.clear();
		for (int index = 0; index < User.live.coinBuffList.mDataList.size; index++ ) {
			// Clones with no parent; the copy is placed by tblBuff.add below.
			Button cloned = (Button)UILoad.live.cloneActor(null, tblDataBuff);
			TableDataBuff tableDataItem = new TableDataBuff();
			tableDataItem.cloned = cloned;
			tableDataItem.imgIcon = (Image)UILoad.live.getActor(cloned, "imgIcon");
			tableDataItem.lbTime = (Label)UILoad.live.getActor(cloned, "lbTime");
			
			tableDataBuffs.add(tableDataItem);
			
			// Each clone keeps its template size with a 1-pixel pad, and row() stacks the buffs
			// into a single column.
			tblBuff.add( cloned ).width(cloned.getWidth()).height(cloned.getHeight()).pad(1);
			tblBuff.row();
		}
	}
	
	/**
	 * Turns a hex string without a leading '#' into a Color: each two-character pair is read as
	 * base 16 and divided by 255. For example, "80ff0040" gives r = 128/255, g = 1, b = 0 and a =
	 * 64/255.
	 */
	static Color parseColor(String colorStr){
		Color c = new Color();
		
		// Any other length skips parsing, and the new Color() with all components zero is
		// returned. A non-hex pair in a 6- or 8-character string makes parseInt throw
		// NumberFormatException.
		if(colorStr.length() == 8 || colorStr.length() == 6){
			int offset = 0;
			
			c.r = Integer.parseInt(colorStr.substring(offset, offset+2), 16) / 255.0f;
			offset += 2;
			c.g = Integer.parseInt(colorStr.substring(offset, offset+2), 16) / 255.0f;
			offset += 2;
			c.b = Integer.parseInt(colorStr.substring(offset, offset+2), 16) / 255.0f;
			offset += 2;
			
			// A 6-character string has no alpha pair, so the color is fully opaque.
			if(colorStr.length() == 8){
				c.a = Integer.parseInt(colorStr.substring(offset, offset+2), 16) / 255.0f;
			}
			else{
				// no alpha on 6.len
				c.a = 1;
			}
		}
		
		return c;
	}
	
	/**
	 * Sets the boss name, the remaining-page count as "X<n>" and the bar fill. The bar and backing
	 * colors cycle through nine entries chosen by hpPage % 9.
	 */
	public void setBossUI(String bossName, float pbvalue, int hpPage) {
		lbBossName.setText(bossName);
		lbHpPage.setText("X" + String.valueOf(hpPage));
		pbBossLife.progressValue = pbvalue;
		
		// The bar color depends on hpPage % 9. For a negative hpPage the remainder is negative, so
		// no branch matches and the previous colors stay.
		if( hpPage%9 == 1 )  pbBossLife.setColor(parseColor("ff1928"));
		if( hpPage%9 == 2 )  pbBossLife.setColor(parseColor("ffa619"));
		if( hpPage%9 == 3 )  pbBossLife.setColor(parseColor("fff719"));
		if( hpPage%9 == 4 )  pbBossLife.setColor(parseColor("90ff19"));
		if( hpPage%9 == 5 )  pbBossLife.setColor(parseColor("19ccff"));
		if( hpPage%9 == 6 )  pbBossLife.setColor(parseColor("1955ff"));
		if( hpPage%9 == 7 )  pbBossLife.setColor(parseColor("a619ff"));
		if( hpPage%9 == 8 )  pbBossLife.setColor(parseColor("ff19ed"));
		if( hpPage%9 == 0 )  pbBossLife.setColor(parseColor("d60083"));
		// The backing image gets the color the bar would have for the page below. For hpPage = 11,
		// the remainder is 2, so the bar gets "ffa619" and the back gets "ff1928", which is the
		// bar color for page 10.
		if( hpPage%9 == 2 )  imgBossLifeBack.setColor(parseColor("ff1928"));
		if( hpPage%9 == 3 )  imgBossLifeBack.setColor(parseColor("ffa619"));
		if( hpPage%9 == 4 )  imgBossLifeBack.setColor(parseColor("fff719"));
		if( hpPage%9 == 5 )  imgBossLifeBack.setColor(parseColor("90ff19"));
		if( hpPage%9 == 6 )  imgBossLifeBack.setColor(parseColor("19ccff"));
		if( hpPage%9 == 7 )  imgBossLifeBack.setColor(parseColor("1955ff"));
		if( hpPage%9 == 8 )  imgBossLifeBack.setColor(parseColor("a619ff"));
		if( hpPage%9 == 0 )  imgBossLifeBack.setColor(parseColor("ff19ed"));
		if( hpPage%9 == 1 )  imgBossLifeBack.setColor(parseColor("d60083"));
		// On the last page there is no page below, so the back color set for remainder 1 is
		// overwritten with "202020". The order of these lines matters: this line must come after
		// the modulo lines.
		if( hpPage == 1 )  imgBossLifeBack.setColor(parseColor("202020"));
	}
	
	/**
	 * Shows the time text and rebuilds the debug label on each call. When debug is off, sDebug
	 * stays empty, so the label is cleared.
	 */
	public void setTimeUI(String sTime) {
		// Uppercases the text when UserPref reports isHack, which changes how it renders.
		if (UserPref.live.isHack()) sTime = sTime.toUpperCase();
		lbTimeLimit.setText(sTime);
		
		String sDebug = "";

		// Debug lines are added only when AConst.sDebug is set. The play-seconds line is added
		// only while auto upgrade is on.
		if (AConst.sDebug) {
			if( AutoUpgrade.live.bAutoUpgrade ) sDebug += User.live.varUser.playsecond + "\n";
			
			int fps = Gdx.graphics.getFramesPerSecond();
			sDebug += "FPS " + String.valueOf(fps) + "\n";
			sDebug += "SOUND " + String.valueOf(SoundManager.instance.getSize()) + "\n";
			sDebug += "SPS " + String.valueOf(FormMain.live.SPS) + "\n";
		}

		labelSetText(lbDebug, sDebug);
	}
	
	/**
	 * Toggles a button's "imgActive" child. A button without that child is left unchanged.
	 */
	public void setRedPoint(Button button, boolean value) {
		Image imgActive = (Image)UILoad.live.getActor(button, "imgActive");
		if (imgActive != null) imgActive.setVisible(value);
	}
	
	/**
	 * The fortune red point is lit only when the user has at least the gold from calcFortuneGold
	 * and no fortune gauge is above 0.1. With no fortune rows, only the gold check applies.
	 */
	public void updateUIActive() {
		int needgold = DialogFortune.live.calcFortuneGold();
		Boolean b = (User.live.varUser.gold.get() >= needgold);
		
		for (int idx = 0; idx < tableDataFortunes.size; idx++) {
			TableDataFortune data = tableDataFortunes.get(idx);
			// Any single running gauge turns the point off; later rows cannot turn it back on.
			if (data.pbGauge.progressValue > 0.1f) b = false;
		}
		
		setRedPoint(btnFortune, b);
	}
	
	/**
	 * Refreshes the HUD labels that depend on stage and ranking state, unlike update, which runs
	 * every frame.
	 */
	@Override
	public void updateUI() {
		super.updateUI();
		
		// The fortune rows are rebuilt only when the count differs; loadDice rebuilds the rows
		// whenever their count no longer matches the dice list.
		if (tableDataFortunes.size != User.live.diceBuffList.mDataList.size) loadDice();
		
		updateUIActive();
		
		// The beginner button shows only in a normal stage and only for users below level 150.
		if (GameStage.live.currentStage instanceof GameStages.NormalStage) {
			if( User.live.getUserLevel() < 150 ) btnBeginner.setVisible(true);
			else btnBeginner.setVisible(false);
		} else {
			btnBeginner.setVisible(false);
		}

		{
			String sc = GameStage.live.currentStage.getSceneName();
			lbScene.setText("Scene : "  + sc);
		}
		
		{
			String sc = GameStage.live.currentStage.getStageWaveText();
			lbStage.setText(sc);
		}

		// Clears the three rank labels and the icon first, so they stay empty when the character
		// has no rank or its neighbours are missing.
		String charname = FormCharacter.live.getSelectedCharName();
		
		lbCharRank0.setText("");
		lbCharRank1.setText("");
		lbCharRank2.setText("");
		imgCharRank1.setDrawable(null);
		// A rank of -1 means the selected character is not ranked, and the whole block is skipped.
		int crank = FormRanking.live.getCharRank(charname);
		if (crank != -1) {
			String cat = RankManager.live.charNameToCatagory(charname);
			RankManager.RankData rankData = FormRanking.live.getCatagoryRankData(cat, crank);
			// The level shown is value / 100, so entries whose level part is zero are not shown.
			if (rankData.value / 100 != 0) {
				String iconkey = AData.attrib_CharSDB.getFieldValueString(charname, "iconkeymini");
				SpriteInfo sinfo = AData.koacornSPT.getSpriteInfo(iconkey);
				if (sinfo != null) {					
					imgCharRank1.setDrawable(sinfo.drawable);
				}
				
				// Shows three neighbouring ranks: lbCharRank2 gets crank - 1, lbCharRank1 gets
				// crank, and lbCharRank0 gets crank + 1. For crank = 5, the labels show ranks 4, 5
				// and 6.
				crank--;
				rankData = FormRanking.live.getCatagoryRankData(cat, crank);
				// A null row (for example, no rank above first place) leaves that label blank.
				if (rankData != null && rankData.value / 100 != 0) lbCharRank2.setText(String.format("%d위 lv%d %s", crank, (int)(rankData.value / 100.0f), rankData.id));
				
				crank++;
				rankData = FormRanking.live.getCatagoryRankData(cat, crank);
				if (rankData != null && rankData.value / 100 != 0) lbCharRank1.setText(String.format("%d위 lv%d %s", crank, (int)(rankData.value / 100.0f), rankData.id));
				
				crank++;
				rankData = FormRanking.live.getCatagoryRankData(cat, crank);
				if (rankData != null && rankData.value / 100 != 0) lbCharRank0.setText(String.format("%d위 lv%d %s", crank, (int)(rankData.value / 100.0f), rankData.id));
			}
		}
	}
	
	/**
	 * Runs every frame: updates the ads button and countdown, rebuilds buff rows if their count
	 * changed, and rewrites each buff's remaining time and icon.
	 */
	@Override
	public void update(float dt) {
		super.update(dt);
		
		String sw = FormShop.live.getAdsTimeString();
		// The ads button is enabled only when the shop timer reads exactly "00:00". Otherwise it
		// is disabled and the remaining time is shown. The isDisabled checks avoid setting a state
		// the button already has.
		if (sw.equals("00:00")) {
			if (btnAds.isDisabled()) btnAds.setDisabled(false);
			labelSetText(lbAdsTime, "");
		} else {
			if (!btnAds.isDisabled()) btnAds.setDisabled(true);
			labelSetText(lbAdsTime, sw);
		}
		
		// Resizing first keeps tableDataBuffs the same length as the coin buff list, so the
		// index-based loop below cannot read past either list.
		if (tableDataBuffs.size != User.live.coinBuffList.mDataList.size) loadBuff();
		
		updateDice();
		
		// The icon is looked up again each frame by item name, so a row always shows the icon of
		// the buff currently at that index.
		for (int idx = 0; idx < tableDataBuffs.size; idx++) {
			TableDataBuff tableDataBuff = tableDataBuffs.get(idx);
			Items.CoinBuff timedItemPref = User.live.coinBuffList.mDataList.get(idx);
			
			long remain_dura_second = timedItemPref.duraSecond;
			String str = ServerTime.secondToStopWatchString(remain_dura_second);
			tableDataBuff.lbTime.setText(str);
			
			String iconkey = AData.attrib_Item_BaseSDB.getFieldValueString(timedItemPref.getName(), "iconkey");
			SpriteInfo sinfo = AData.koacornSPT.getSpriteInfo(iconkey);
			if (sinfo != null) {					
				tableDataBuff.imgIcon.setDrawable(sinfo.drawable);
			}
		}
	}

	/**
	 * Starts the main stage whose row key is the lowest level among party players. Nothing happens
	 * if no player is in the party.
	 */
	void recommendStage() {
		int recommendLevel = -1;
		for (int idx = 0; idx < User.live.mPlayers.size; idx++) {
			Player p = User.live.mPlayers.get(idx);
			if (p.party) {
				if (recommendLevel == -1) recommendLevel = p.getLevel();
				else if (recommendLevel > p.getLevel()) recommendLevel = p.getLevel();
			}
		}
		// recommendLevel is still -1 only when no player has party set. Otherwise it is the
		// minimum level; for party levels 30, 12 and 25 it is 12, and row "12" of stage_main
		// supplies the scene and stage.
		if (recommendLevel != -1) {
			int scene = AData.stage_mainSDB.getFieldValueInteger(String.valueOf(recommendLevel), "scene");
			int stage = AData.stage_mainSDB.getFieldValueInteger(String.valueOf(recommendLevel), "stage");
			GameStage.live.start(AData.stage_mainSDB, "stage_main", scene, stage);
			String sMsg = "참여 캐릭터중 가장낮은 레벨의 던전으로 입장합니다.";
			FormTextShower.live.showText(80,1300,sMsg);
		}
	}
	
	/**
	 * Same minimum search as recommendStage, but it only returns the level (or -1 for an empty
	 * party) for the recommend dialog instead of starting a stage.
	 */
	int getRecommendStage() {
		int recommendLevel = -1;
		for (int i = 0; i < User.live.mPlayers.size; i++) {
			Player p = User.live.mPlayers.get(i);
			if (p.party) {
				if (recommendLevel == -1) recommendLevel = p.getLevel();
				else if (recommendLevel > p.getLevel()) recommendLevel = p.getLevel();
			}
		}

		return recommendLevel;
	}

	/**
	 * Copies each dice buff's rate into the gauge at the same index. It relies on loadDice having
	 * already built one row per dice buff.
	 */
	public void updateDice() {
		for (int index = 0; index < User.live.diceBuffList.mDataList.size; index++) {
			Items.DiceBuff dbuff = User.live.diceBuffList.mDataList.get(index);
			TableDataFortune tableDataItem = tableDataFortunes.get(index);
			tableDataItem.pbGauge.progressValue = dbuff.rate;
		}
	}
	
	/**
	 * Rebuilds the fortune rows only when their count differs from the dice list, setting each
	 * gauge's starting rate as it clones. When the counts match, it only refreshes the rates.
	 */
	public void loadDice() {
		if (tableDataFortunes.size != User.live.diceBuffList.mDataList.size) {
			tblFortune.clear();
			tblFortune.left().top();
			tableDataFortunes.clear();

			for (int index = 0; index < User.live.diceBuffList.mDataList.size; index++ ) {
				Items.DiceBuff dbuff = User.live.diceBuffList.mDataList.get(index);
				
				Button cloned = (Button)UILoad.live.cloneActor(null, tblDataFortune);
				TableDataFortune tableDataItem = new TableDataFortune();
				tableDataItem.cloned = cloned;
				tableDataItem.pbGauge = (ProgressBar)UILoad.live.getActor(cloned, "pbGauge");
				tableDataItem.pbGauge.progressValue = dbuff.rate;
				
				tableDataFortunes.add(tableDataItem);
				
				tblFortune.add( cloned ).width(cloned.getWidth()).height(cloned.getHeight());
				tblFortune.row();
			}
		} else {
			// Indexes tableDataFortunes by the dice list position; here the two lists have the
			// same length.
			for (int index = 0; index < User.live.diceBuffList.mDataList.size; index++) {
				Items.DiceBuff dbuff = User.live.diceBuffList.mDataList.get(index);
				TableDataFortune tableDataItem = tableDataFortunes.get(index);
				tableDataItem.pbGauge.progressValue = dbuff.rate;
			}
		}
	}
	
	/**
	 * Each button is matched by identity and must be in its checked state. Resetting the checked
	 * state straight away lets the same button fire again on the next click.
	 */
	@Override
	public void changed(ChangeListener.ChangeEvent event, Actor actor) {
		if (actor instanceof Button) {
			Button dlg = (Button)actor;

			// The second argument of showDialog is the result code that later reaches dialogResult
			// as sCode.
			if (dlg == btnFortune && dlg.isChecked()) {
				dlg.setChecked(false);
				clickSound();

				DialogFortune.live.showDialog(this, "Ok", "Cancel");
			}
			
			if (dlg == btnOut && dlg.isChecked()) {
				dlg.setChecked(false);
				clickSound();
				
				DialogMessageBox.live.setMessage("알림","던전을 나가겠습니까?");
				DialogMessageBox.live.showDialog(this, "Ok", "Cancel");
			}
			
			if (dlg == btnBeginner && dlg.isChecked()) {
				dlg.setChecked(false);
				clickSound();
				
				DialogMessageBox.live.setMessage("알림","초보자 던전에 입장하겠습니까?");
				DialogMessageBox.live.showDialog(this, "OkEnterBeginner", "Cancel");
			}
			
			if (dlg == btnEquipSkill && dlg.isChecked()) {
				dlg.setChecked(false);
				clickSound();
				
				DialogMessageBox.live.setMessage("알림","수련도포인트 던전에 입장하겠습니까?");
				DialogMessageBox.live.showDialog(this, "OkEnterEquipSkill", "Cancel");
			}
			
			if (dlg == btnAncestorKnow && dlg.isChecked()) {
				dlg.setChecked(false);
				clickSound();
				
				DialogMessageBox.live.setMessage("알림","선조의지식 던전에 입장하겠습니까?");
				DialogMessageBox.live.showDialog(this, "OkEnterAncestorKnow", "Cancel");
			}
			
			if (dlg == btnMonsterKnow && dlg.isChecked()) {
				dlg.setChecked(false);
				clickSound();
				
				DialogMessageBox.live.setMessage("알림","몬스터정보 던전에 입장하겠습니까?");
				DialogMessageBox.live.showDialog(this, "OkEnterMonsterKnow", "Cancel");
			}

			if (dlg == btnRecommend && dlg.isChecked()) {
				dlg.setChecked(false);
				clickSound();
				
				int recommendStage = getRecommendStage();
				DialogRecommendDungeon.live.set(recommendStage);
				DialogRecommendDungeon.live.showDialog(this, "Ok", "Cancel");
			}
			
			if (dlg == btnAds && dlg.isChecked()) {
				dlg.setChecked(false);
				clickSound();

				DialogMessageBox.live.setMessage("알림","광고를 시청하고 보상을 받겠습니까?\n\n(보석1개,강화석,골드중 한가지를 받을수 있습니다)");
				DialogMessageBox.live.showDialog(this, "OkAds", "CancelAds");
			}

		}
	}
	
	/**
	 * Acts on the result code a dialog closes with. The dialog's type picks which branch applies,
	 * so DialogMessageBox codes and the recommend dialog's "Ok" do not clash.
	 */
	@Override
	public void dialogResult(DialogBasic dlg, String sCode, Object object1, Object object2) {
		super.dialogResult(dlg, sCode, object1, object2);
		
		// Saves the chosen stage on the user, starts it at scene 1, and sends a "MOVES" log with
		// the nickname and stage.
		if (dlg instanceof DialogRecommendDungeon && sCode.equals("Ok")) {
			int cur = DialogRecommendDungeon.live.currentStage;
			User.live.varUser.stage.set(cur);
			GameStage.live.start(AData.stage_mainSDB, "stage_main", 1, cur);
			
			String str = String.format("MOVES %s %d", User.live.varUser.getNickName(), cur);
			HttpAcornLog.live.sendLog(str);
		}
		
		if (dlg instanceof DialogMessageBox) {
			// A plain "Ok" from the message box comes from the leave-dungeon prompt and restarts
			// the main stage at the user's saved scene and stage.
			if( sCode.equals("Ok") ) {
				GameStage.live.start(AData.stage_mainSDB, "stage_main", User.live.varUser.scene, User.live.varUser.stage.get());
			}
			
			if (sCode.equals("OkEnterBeginner")) {
				FormSelectStage.TableDataDungeon tableData = FormSelectStage.live.getDungeonData("Beginner");
				FormSelectStage.live.enterDailyDungeon(tableData, false);
			}
			
			// The button is hidden even if no coupon is left. Entry requires the coupon count to
			// be exactly 1, and decrementing it means a second confirmation will not enter again.
			if (sCode.equals("OkEnterEquipSkill")) {
				btnEquipSkill.setVisible(false);
				FormSelectStage.TableDataDungeon tableData = FormSelectStage.live.getDungeonData("EquipSkill");
				// Entry goes through enterDungeonProcess with the dungeon's stage csv and name,
				// followed by a "DUNB" log. The same pattern repeats for the other two dungeons.
				if (User.live.beginnerDungeonCoupon.equipskilldungeon.get() == 1) {
					User.live.beginnerDungeonCoupon.equipskilldungeon.dec(1);
					FormSelectStage.live.enterDungeonProcess(tableData.stagecsv, tableData.name, false);
					
					String str = String.format("DUNB %s %s", User.live.varUser.getNickName(), tableData.name);
					HttpAcornLog.live.sendLog(str);
				}
			}
			
			if (sCode.equals("OkEnterAncestorKnow")) {
				btnAncestorKnow.setVisible(false);
				FormSelectStage.TableDataDungeon tableData = FormSelectStage.live.getDungeonData("AncestorKnow");
				if (User.live.beginnerDungeonCoupon.ancestordungeon.get() == 1) {
					User.live.beginnerDungeonCoupon.ancestordungeon.dec(1);
					FormSelectStage.live.enterDungeonProcess(tableData.stagecsv, tableData.name, false);
					
					String str = String.format("DUNB %s %s", User.live.varUser.getNickName(), tableData.name);
					HttpAcornLog.live.sendLog(str);
				}
			}
			
			if (sCode.equals("OkEnterMonsterKnow")) {
				btnMonsterKnow.setVisible(false);
				FormSelectStage.TableDataDungeon tableData = FormSelectStage.live.getDungeonData("MonsterKnow");
				if (User.live.beginnerDungeonCoupon.monsterdungeon.get() == 1) {
					User.live.beginnerDungeonCoupon.monsterdungeon.dec(1);
					FormSelectStage.live.enterDungeonProcess(tableData.stagecsv, tableData.name, false);
					
					String str = String.format("DUNB %s %s", User.live.varUser.getNickName(), tableData.name);
					HttpAcornLog.live.sendLog(str);
				}
			} 
			
			if (sCode.equals("OkAds")) {
				FormShop.live.doAds();
			}
		}
	}
	
}

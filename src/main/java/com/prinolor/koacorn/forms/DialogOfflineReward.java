/*
 * Grants and lists the reward for time spent away from the game. Elapsed seconds come either from
 * the saved offline timestamp via getRewardSecond, capped at eight hours, or directly from the
 * caller in showPauseOfflineReward. load converts them to hours, then pays gold from AConst and
 * experience to each party member scaled by those hours. It adds one cloned row per reward to a
 * scrolling table and sends a log line. isOfflineReward decides whether the time away is long
 * enough to offer the reward at all.
 */
package com.prinolor.koacorn.forms;

import com.prinolor.base.utl.BigFloat;
import com.prinolor.base.utl.HttpAcornLog;
import com.prinolor.base.utl.ParseUtil;
import com.prinolor.base.utl.ServerTime;
import com.prinolor.koacorn.game.AConst;
import com.prinolor.koacorn.game.AData;
import com.prinolor.koacorn.game.Player;
import com.prinolor.koacorn.game.User;
import com.prinolor.koacorn.gameutil.LevelTables;
import com.prinolor.koacorn.gameutil.UILoad;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.utils.Array;

/*
 * 오프 라인 보상 다이얼로그 
   오프라인 시간(최대 8시간)에 비례해 골드와 캐릭터별 경험치를 보상한다 
 */
public class DialogOfflineReward extends DialogBasic {
	public static DialogOfflineReward live = null;
	
	DialogListener listener = null;
	Button		btnOk 		 = null;
	Button		pnDialog 	 = null;
	Label		lbCaption 	 = null;
	Label		lbTime 	 = null;
	
	String		okMessage      	 = "Ok";
	String		cancelMessage  	 = "Cancel";
	
	/**
	 * One entry per row added by addReward, holding the cloned row and its child widgets.
	 */
	Array<TableDataReward> tableDataRewards = new Array<TableDataReward>();
	ScrollPane 	scrReward = null;
	Table 		tblReward = null;
	Button 		tblDataReward = null;
	
	/**
	 * Set by load so other code can tell that a reward has already been paid.
	 */
	public boolean bRewarded = false;
	
	/**
	 * Public timestamp for other code; nothing in this class reads it.
	 */
	public long pauseServerTime = 0;
	
	public DialogOfflineReward() {
		super();
		live = this;
		
		create("dlgOfflineReward");
	}

	@Override
	public void create(String dialogName) {
		super.create(dialogName);
		btnOk = (Button)UILoad.live.getActor(frmActor, "btnOk");
		lbCaption = (Label)UILoad.live.getActor(frmActor, "lbCaption");
		pnDialog = (Button)UILoad.live.getActor(frmActor, "pnDialog");
		lbTime = (Label)UILoad.live.getActor(frmActor, "lbTime");
		
		scrReward = (ScrollPane)UILoad.live.getActor(frmActor, "scrReward");
		// Horizontal scrolling is off and vertical is on, so the list scrolls top to bottom only.
		scrReward.setScrollingDisabled(true, false);
		tblReward = (Table)UILoad.live.getActor(frmActor, "tblReward");
		tblDataReward = (Button)UILoad.live.getActor(frmActor, "tblDataReward");
		// The sample row from the layout is detached and kept only as a template that addReward
		// clones.
		tblReward.removeActor(tblDataReward);
	}
	
	void addReward(String iconkey , String text, String value) {
		// Starts a new row before adding, so each reward sits on its own line.
		tblReward.row();
		TableDataReward tableDataReward = new TableDataReward();
		Button cloned = (Button)UILoad.live.cloneActor(null, tblDataReward);
		tableDataReward.cloned = cloned;
		
		tableDataReward.imgIcon = (Image)UILoad.live.getActor(cloned, "imgIcon");
		tableDataReward.lbText = (Label)UILoad.live.getActor(cloned, "lbText");
		tableDataReward.lbValue = (Label)UILoad.live.getActor(cloned, "lbValue");
		
		setImageIcon(tableDataReward.imgIcon, iconkey);
		tableDataReward.lbText.setText(text);
		tableDataReward.lbValue.setText(value);
		tableDataRewards.add(tableDataReward);
		
		// The clone keeps the template's size, and pad adds 2 pixels around each row.
		tblReward.add(cloned).width(cloned.getWidth()).height(cloned.getHeight()).pad(2);
	}
	
	public Boolean isOfflineReward() {
		// An empty saved timestamp means no offline time was recorded, so there is no reward.
		if (User.live.varUser.offlinesecond.equals("")) return false;
		
		long cursecond =  ServerTime.live.getCurrentTimeMillis2() / 1000;
		// Requires more than 600 seconds away; exactly 10 minutes still returns false.
		if ( cursecond - ParseUtil.toLong(User.live.varUser.offlinesecond) > 60 * 10 ) {	// 10분 이상 
			return true;
		}else {
			return false;
		}
	}
	public long getRewardSecond() {
		long cursecond =  ServerTime.live.getCurrentTimeMillis2() / 1000;
		long flowsecond = cursecond - ParseUtil.toLong(User.live.varUser.offlinesecond);
		// Caps at 28800 seconds; for example, 30000 seconds away returns 28800, which load turns
		// into 8.0 hours.
		if (flowsecond > 60 * 60 * 8) flowsecond = 60 * 60 * 8;
		return flowsecond;
	}
	// second to 00:00:00
	public String secondToStopWatchString(long second) {
		// hms ends as seconds, s as minutes, h as hours and d as days; for example, 3725 gives
		// "01:02:05" and 90000 gives "1day".
		long hms = second;
		long s = hms / 60;
		long h = s / 60;
		long d = h / 24 ;
		hms = hms % 60 ;
		s = s % 60;
		h = h % 24;
		String rstring;
		// Once a day or more has passed, only the day count is shown and hours, minutes and
		// seconds are dropped.
		if (d == 0 ) {
			rstring = String.format("%02d:%02d:%02d", h, s, hms);
		}
		else {
			rstring = String.format("%dday", d);
		}
		
		return rstring;
	}
	
	void load(long flowsecond) { 
		bRewarded = true;
		User.live.varUser.adssecond = "" + 0;	// 광고접속시간 초기화 
		// Clears rows from any earlier call so the table shows only this reward.
		tblReward.clear();
		tblReward.left().top(); // 이걸하면 wrap으로 보여지는게 아니라 리스트 형태로 
		
		lbTime.setText(secondToStopWatchString(flowsecond));
		
		// Receive Reward ------------------------------------------------------------------------------------ 

		int gold = 0;
		
		// Floating-point division keeps partial hours: 5400 seconds becomes 1.5.
		float offlineHour = flowsecond / 3600.0f;
		
		// 오프라인 보상은 골드로 
		gold = AConst.getGold_OffLineReward(offlineHour);
		String key = AData.attrib_Item_BaseSDB.getFieldValueString("GOL", "iconkey");
		addReward(key, "골드", String.valueOf(gold));
		
		User.live.rewardGold(gold);

		// 캐릭터 Exp 올려주기 
			for(int i = 0; i < User.live.mPlayers.size; i++) {
				Player player = User.live.mPlayers.get(i);
				String vname = AData.attrib_CharSDB.getFieldValueString(player.unitName, "viewname");
				String iconkeymini = AData.attrib_CharSDB.getFieldValueString(player.unitName, "iconkeymini");
				BigFloat gainexp = LevelTables.live.getLevelUpSmallDelayExp(player.getLevel());
				// The experience value from the player's current level entry is multiplied by the
				// fractional hours.
				gainexp.mulNumber(offlineHour);
				
				// Members whose scaled experience is zero get no row and no experience.
				if ( !gainexp.isZero() ) {
					String text = vname+"의 경험치";
					String value = gainexp.toBNString();
					addReward(iconkeymini, text, value);
					player.incExp(gainexp);
				}
			}
		
		long cursecond =  ServerTime.live.getCurrentTimeMillis2() / 1000;
		String log = "";
		// Logs the nickname, the elapsed seconds, the current server second and the stored offline
		// timestamp.
		log = String.format("OFFREWARD %s %d %d %s", User.live.varUser.getNickName(), flowsecond, cursecond, User.live.varUser.offlinesecond);
		HttpAcornLog.live.sendLog(log);
	}

	@Override
	public void changed(ChangeListener.ChangeEvent event, Actor actor) {
		if (actor instanceof Button) {
			Button button = (Button)actor;
			
			if (button == btnOk  && button.isChecked()) {
				button.setChecked(false);
				clickSound();
				setVisible(false);
				
				if (listener != null)
					listener.dialogResult(this, okMessage, null, null);
			}
			// 외곽선 
			if (button == pnDialog && button.isChecked()) {
				button.setChecked(false);
				frmActor.setUserObject("");
			}
			
			if (button == frmActor && button.isChecked()) {
				button.setChecked(false);
				
				if ("".equals(frmActor.getUserObject())) {
					frmActor.setUserObject(null);
				}
				else {
					setVisible(false);
				}
			}
		}
	}
	
	@Override
	public void setVisible(boolean value) {
		super.setVisible(value);
	}
	
	// 게임 내부에서 외부로 나갔을때 호출되는 경우 
	public void  showPauseOfflineReward(long flowsecond) {
		setVisible(true);
		// The caller supplies the elapsed seconds here, so the eight-hour cap in getRewardSecond
		// does not apply on this path.
		load(flowsecond);
	}
	
	public void  showOfflineReward() {
		setVisible(true);
		long flowsecond = getRewardSecond();
		load(flowsecond);
	}
	

	class TableDataReward {
		Button cloned;
		Image imgIcon;
		Label lbText;
		Label lbValue;
	}
	
}

/*
 * Shows a dialog where the player pays gold or acorns to reroll four random buff slots, and can
 * lock slots with toggles that raise the price. create() looks up the widgets, sorts every row of
 * the fortune table into one list per grade through loadcsv(), and builds the four slot rows once
 * in loadDice(). While the dialog is visible, update() calls updateDice() to copy the user's dice
 * buff list into the rows and refresh the prices and balances. A paid button press in changed()
 * checks and deducts the cost, then throwDice() rolls a weighted grade, picks an entry of that
 * grade and writes it into each unlocked buff. showDialog() clears every lock each time the dialog
 * opens.
 */
package com.prinolor.koacorn.forms;

import com.prinolor.base.utl.HttpAcornLog;
import com.prinolor.koacorn.game.AConst;
import com.prinolor.koacorn.game.AData;
import com.prinolor.koacorn.game.Items;
import com.prinolor.koacorn.game.User;
import com.prinolor.koacorn.gameutil.ProgressBar;
import com.prinolor.koacorn.gameutil.UILoad;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.utils.Array;

public class DialogFortune extends DialogBasic{

	/**
	 * Last constructed instance, set in the constructor so other code can reach the dialog
	 * statically.
	 */
	static public DialogFortune live = null;
	
	DialogListener listener = null;

	Button btnOk = null;
	Button pnDialog = null;
	Button btnTurn = null;
	Button btnTurnAcorn = null;
	
	String okMessage = "Ok";
	String cancelMessage = "Cancel";
	
	Label lbNeedGold = null;
	Label lbNeedAcorn = null;
	Label lbGold = null;
	Label lbAcorn = null;
	
	/**
	 * Widgets of one cloned slot row; chkFix is the lock toggle that keeps that slot out of a roll
	 * and counts toward the price.
	 */
	class TableDataFortune{
		ProgressBar pbGauge;
		Label lbName;
		Button chkFix;
		Button cloned;
		Label lbText;
	}
	
	/**
	 * Holds the four rows in the order they were added to tblFortune; row i always mirrors buff i
	 * of the user's dice buff list.
	 */
	Array<TableDataFortune> tableDataFortunes = new Array<TableDataFortune>();
	
	Table tblFortune = null;
	Button tblDataFortune = null;
	
	class FortuneData{
		String name = "";
		String grade = "";
		String stringformat = "";
		String attrib0 = "";
	}
	
	/**
	 * One list per grade, SS down to C, filled by loadcsv; a table row whose grade is none of
	 * these five lands in no list and can never be rolled.
	 */
	Array<FortuneData> ssGradeDatas = new Array<FortuneData>(); 
	Array<FortuneData> sGradeDatas = new Array<FortuneData>(); 
	Array<FortuneData> aGradeDatas = new Array<FortuneData>(); 
	Array<FortuneData> bGradeDatas = new Array<FortuneData>(); 
	Array<FortuneData> cGradeDatas = new Array<FortuneData>(); 
	
	/**
	 * Relative weights for grades SS, S, A, B, C in that order, summing to 100, so SS comes up 2
	 * times in 100 and C 60 times; both tables hold the same values, so gold and acorn rolls share
	 * the same odds.
	 */
	int goldPercent[] = { 2, 8, 10, 20, 60}; 
	int acornPercent[] = { 2, 8, 10, 20, 60}; 
	
	public DialogFortune(){
		live = this;
		create("dlgFortune");
	}
	
	/**
	 * Walks the fortune table by index and files each row's name, grade, format and attribute
	 * under its grade's list; the grade match is exact and case-sensitive.
	 */
	void loadcsv(){
		for (int i = 0; i < AData.attrib_FortuneSDB.size(); ++i) {
			FortuneData data = new FortuneData();
			data.name = AData.attrib_FortuneSDB.getIndexName(i);
			data.grade = AData.attrib_FortuneSDB.getFieldValueString(i, "grade");
			data.stringformat = AData.attrib_FortuneSDB.getFieldValueString(i, "stringformat");
			data.attrib0 = AData.attrib_FortuneSDB.getFieldValueString(i, "attrib0");
			
			if (data.grade.equals("SS")) {
				ssGradeDatas.add(data);
			}
			if (data.grade.equals("S")) {
				sGradeDatas.add(data);
			}
			if (data.grade.equals("A")) {
				aGradeDatas.add(data);
			}
			if (data.grade.equals("B")) {
				bGradeDatas.add(data);
			}
			if (data.grade.equals("C")) {
				cGradeDatas.add(data);
			}
		}
	}
	
	/**
	 * The widget lookups must come before loadDice, which clones tblDataFortune into tblFortune;
	 * the table is emptied first so only the cloned rows appear in it.
	 */
	public void create(String dialogName){
		super.create(dialogName);
	
		btnOk = (Button)UILoad.live.getActor(frmActor, "btnOk");
		pnDialog = (Button)UILoad.live.getActor(frmActor, "pnDialog");
		
		lbNeedGold = (Label)UILoad.live.getActor(frmActor, "lbNeedGold");
		lbNeedAcorn = (Label)UILoad.live.getActor(frmActor, "lbNeedAcorn");
		lbGold = (Label)UILoad.live.getActor(frmActor, "lbGold");
		lbAcorn = (Label)UILoad.live.getActor(frmActor, "lbAcorn");
		
		btnTurn = (Button)UILoad.live.getActor(frmActor, "btnTurn");
		btnTurnAcorn = (Button)UILoad.live.getActor(frmActor, "btnTurnAcorn");
		
		tblFortune = (Table)UILoad.live.getActor(frmActor, "tblFortune");
		tblDataFortune = (Button)UILoad.live.getActor(frmActor, "tblDataFortune");
		
		tblFortune.clear();
		
		loadcsv();
		
		loadDice();
	}

 	/**
 	 * Gold price grows with the number of locked slots: rate 1.0, 1.4, 2.0 and 3.0 for zero to
 	 * three locks, and 0 when all four are locked, which changed() treats as nothing to roll.
 	 */
 	public int calcFortuneGold(){
 		int nchecked = 0;
 		for (int i = 0; i < tableDataFortunes.size; ++i) {
			TableDataFortune tableDataFortune = tableDataFortunes.get(i);
			if (tableDataFortune.chkFix.isChecked() == true){
				nchecked++;
			}
 		}

 		float rate = 1.0f;
 		if (nchecked == 1)rate = 1.4f;
 		if (nchecked == 2)rate = 2.0f;
 		if (nchecked == 3)rate = 3.0f;
 		if (nchecked == 4)rate = 0.0f;
		
		int lv = User.live.getUserLevel();
		int needgold = AConst.getGold_TurnFortune(lv, rate);
		String str = String.valueOf(needgold);
		char[] c = str.toCharArray();
		
		// keep only the two leading digits, zero the rest
		for (int i = 2; i < c.length; ++i) {
			c[i] = '0';
		}
		
		// A cost of 12345 comes back as 12000; costs of one or two digits pass through unchanged
		// because the loop starts at index 2.
		return Integer.parseInt(String.valueOf(c));
	}
	
 	/**
 	 * Acorn price is 3, 4, 6 or 9 for zero to three locked slots, and 0 with all four locked, the
 	 * same no-roll signal as the gold price.
 	 */
 	public int calcFortuneAcorn(){
 		int nchecked = 0;
 		for (int i = 0; i < tableDataFortunes.size; ++i) {
			TableDataFortune tableDataFortune = tableDataFortunes.get(i);
			if (tableDataFortune.chkFix.isChecked() == true){
				nchecked++;
			}
 		}

 		int acorn = 3;
 		if (nchecked == 1)acorn = 4;
 		if (nchecked == 2)acorn = 6;
 		if (nchecked == 3)acorn = 9;
 		if (nchecked == 4)acorn = 0;
 		
 		return acorn;
 	}

	/**
	 * Values above 10000 are shown in whole units of ten thousand plus a suffix, truncated, so
	 * 25000 gives "2" and the suffix; exactly 10000 prints as "10000" because the test is strictly
	 * greater.
	 */
	String NumberToStairString(int value){
		String s;
		if (value > 10000) {
			s = String.valueOf(value / 10000) + "만";
		}else{
			s = String.valueOf(value);
		}
		return s;
	}

	/**
	 * Reads RRGGBB or RRGGBBAA hex into channels from 0 to 1, with alpha 1 for six digits; e.g.
	 * "38c9ff" gives r 56/255 ≈ 0.22, g 201/255 ≈ 0.79, b 1. Any other length returns transparent
	 * black.
	 */
	static Color parseColor (String hex) {
		Color c = new Color();
		c.r = 0;
		c.g = 0;
		c.b = 0;
		c.a = 0;

		if (hex.length() != 8 && hex.length() != 6) return c;
		
		int offset = 0;
		c.r = Integer.parseInt(hex.substring(offset, offset + 2), 16) / 255f;
		offset += 2;
		c.g = Integer.parseInt(hex.substring(offset, offset + 2), 16) / 255f;
		offset += 2;
		c.b = Integer.parseInt(hex.substring(offset, offset + 2), 16) / 255f;
		offset += 2;
		if (hex.length() == 8) c.a = Integer.parseInt(hex.substring(offset, offset + 2), 16) / 255f;
		else c.a = 1;

		return c;
	}
	
	/**
	 * Maps a grade to a hex colour string for parseColor; an unknown grade falls back to light
	 * grey.
	 */
	String getGradeColor(String grade){
		return grade.equals("SS") ? "ffab73" 
					:grade.equals("S") ? "cc7bff" 
					:grade.equals("A") ? "38c9ff" 
					:grade.equals("B") ? "ffffff" 
					:grade.equals("C") ? "aaaaaa"
					:"cccccc"; 
	}
	
	/**
	 * A buff whose rate is 0 has its lock cleared, so an empty slot cannot stay locked and cheapen
	 * or block a roll.
	 */
	public void updateDice(){
		
		for (int i = 0; i < User.live.diceBuffList.mDataList.size; ++i) {
			Items.DiceBuff dbuff = User.live.diceBuffList.mDataList.get(i);
			
			TableDataFortune tableDataFortune = tableDataFortunes.get(i);
			tableDataFortune.pbGauge.progressValue = dbuff.rate;

			if (dbuff.rate == 0.0f) {
				tableDataFortune.chkFix.setChecked(false);
			}
			
			
			// Shown value is level times rate, printed as a whole number unless below 1: level 50
			// at rate 0.37 gives 18.5, shown as "18", while level 1 at 0.37 shows "0.37".
			float f = dbuff.getLevel() * dbuff.rate;
			String perstr = String.format("%d", (int)f);
			if (f < 1.0f) {
				perstr = String.format("%.2f", f);
			}
			
			// The table's stringformat is used as a format pattern and receives perstr as a String
			// argument.
			String stringformat = AData.attrib_FortuneSDB.getFieldValueString(dbuff.getName(), "stringformat");
			String text = String.format(stringformat, perstr);
			tableDataFortune.lbText.setText(text);

			String grade = AData.attrib_FortuneSDB.getFieldValueString(dbuff.getName(), "grade");
			Color color = parseColor(getGradeColor(grade));
			tableDataFortune.lbName.setColor(color);
			
			String vname = AData.attrib_FortuneSDB.getFieldValueString(dbuff.getName(), "viewname");
			tableDataFortune.lbName.setText(vname);
		}

		int value = calcFortuneGold();
		lbNeedGold.setText(NumberToStairString(value));
		
		value = calcFortuneAcorn();
		// The acorn price is shown as a raw number, unlike the gold price, which goes through
		// NumberToStairString.
		lbNeedAcorn.setText(value);

		lbGold.setText(User.live.varUser.gold.get());
		lbAcorn.setText(User.live.varUser.acorn.get());
	}
	
	/**
	 * The size check makes every call after the first a no-op, so the four cloned rows last for
	 * the dialog's life; each is a clone of the tblDataFortune template, sized to itself and
	 * placed on its own table row.
	 */
	public void loadDice(){
		if (tableDataFortunes.size == 0) {
			tblFortune.clear();
			tblFortune.left().top();
			tableDataFortunes.clear();
			for (int i = 0; i < 4; ++i) {
				Button cloned = (Button)UILoad.live.cloneActor(null, tblDataFortune);

				TableDataFortune tableDataItem = new TableDataFortune();
				tableDataItem.cloned = cloned;
				tableDataItem.pbGauge = (ProgressBar)UILoad.live.getActor(cloned, "pbGauge");
				tableDataItem.lbName = (Label)UILoad.live.getActor(cloned, "lbName"); 
				tableDataItem.chkFix = (Button)UILoad.live.getActor(cloned, "chkFix"); 
				tableDataItem.lbText = (Label)UILoad.live.getActor(cloned, "lbText");
				
				// Rows start blank until updateDice fills them from the user's buffs.
				tableDataItem.pbGauge.progressValue = 0;
				tableDataItem.lbName.setText("");
				tableDataItem.lbText.setText("");
				
				tableDataFortunes.add(tableDataItem);
				tblFortune.add(cloned).width(cloned.getWidth()).height(cloned.getHeight()).pad(1);
				tblFortune.row();
			}
		}
	}
	
	/**
	 * Rows are refreshed only while the dialog is shown.
	 */
	public void update(float delta){
		if(isVisible()){
			updateDice();
		}
	}
	
	/**
	 * Weighted pick: draws rn from 1 to sum inclusive, then subtracts each weight until rn fits.
	 * With {2,8,10,20,60} and rn 15: 15 > 2 leaves 13, 13 > 8 leaves 5, 5 ≤ 10 returns index 2
	 * (grade A). The last index is returned untested since the remainder must fall there.
	 */
	int getDicedGrade(int percens[]){
		int sum = 0;
		for (int i = 0; i < percens.length; ++i) {
			sum+=percens[i];
		}
		
		int rn = MathUtils.random(1, sum);
		
		for (int i = 0; i < percens.length - 1; ++i) {
			if (rn <= percens[i]) return i;
			rn-=percens[i];
		}
		return percens.length-1;
	}
	
	/**
	 * Turns the grade index into a uniform pick from that grade's list; goldPercent has five
	 * weights, so the index is 0 to 4 and the null branch is not reached.
	 */
	FortuneData getDicedGoldFortune(){
		int gradeindex = getDicedGrade(goldPercent);
		return 
			gradeindex == 0 ? ssGradeDatas.get(MathUtils.random(0,ssGradeDatas.size - 1))
			:gradeindex == 1 ? sGradeDatas.get(MathUtils.random(0,sGradeDatas.size - 1))
			:gradeindex == 2 ? aGradeDatas.get(MathUtils.random(0,aGradeDatas.size - 1))
			:gradeindex == 3 ? bGradeDatas.get(MathUtils.random(0,bGradeDatas.size - 1))
			:gradeindex == 4 ? cGradeDatas.get(MathUtils.random(0,cGradeDatas.size - 1))
			: null
			;
	}
	
	/**
	 * Same as the gold pick, but weighted by acornPercent.
	 */
	FortuneData getDicedAcornFortune(){
		int gradeindex = getDicedGrade(acornPercent);
		return 
			gradeindex == 0 ? ssGradeDatas.get(MathUtils.random(0,ssGradeDatas.size - 1))
			:gradeindex == 1 ? sGradeDatas.get(MathUtils.random(0,sGradeDatas.size - 1))
			:gradeindex == 2 ? aGradeDatas.get(MathUtils.random(0,aGradeDatas.size - 1))
			:gradeindex == 3 ? bGradeDatas.get(MathUtils.random(0,bGradeDatas.size - 1))
			:gradeindex == 4 ? cGradeDatas.get(MathUtils.random(0,cGradeDatas.size - 1))
			: null
			;
	}
	
	/**
	 * index 0 rolls the gold way and 1 the acorn way. Four empty buffs are created first if the
	 * list is empty, so slots 0 to 3 exist; locked slots keep their buff untouched.
	 */
	void throwDice(int index){

		// user buff 리스트가 비어 있으면 4개를 만든다
		if (User.live.diceBuffList.mDataList.size == 0) {
			for (int i = 0; i < 4; ++i) {
				Items.DiceBuff dbuff = new Items.DiceBuff();
				User.live.diceBuffList.mDataList.add(dbuff);
			}
		}
		
		for (int i = 0; i < 4; ++i) {
			Items.DiceBuff dbuff = User.live.diceBuffList.mDataList.get(i);
			
			TableDataFortune data = tableDataFortunes.get(i);
			
			if (data.chkFix.isChecked() == false) {
				if (index == 0) {
					FortuneData fortunedata = getDicedGoldFortune();
					// Rate is uniform in 0.3 to 0.99, with the floor raised to 0.5 when the picked
					// entry's grade, read again from the table by name, is SS.
					float rate = MathUtils.random(0.3f, 0.99f);
					
					if(AData.attrib_FortuneSDB.getFieldValueString(fortunedata.name, "grade").equals("SS"))
						rate = MathUtils.random(0.5f, 0.99f);
					
					dbuff.set(fortunedata.name, rate, 600);
				}
				
				if (index == 1) {
					FortuneData fortunedata = getDicedAcornFortune();
					float rate = MathUtils.random(0.3f, 0.99f);
					
					if(AData.attrib_FortuneSDB.getFieldValueString(fortunedata.name, "grade").equals("SS"))
						rate = MathUtils.random(0.5f, 0.99f);
					
					dbuff.set(fortunedata.name, rate, 600);
				}
				
				// Runs for each unlocked slot, so a roll with several SS results shows the message
				// box once per such slot.
				if(AData.attrib_FortuneSDB.getFieldValueString(dbuff.getName(), "grade").equals("SS")) {
					String vname = AData.attrib_FortuneSDB.getFieldValueString(dbuff.getName(), "viewname");
					
					DialogMessageBox.live.setMessage("알림", vname + " SS 등급 옵션이 당첨되었습니다");
					DialogMessageBox.live.showDialog(null, "Ok", "Cancel");
					DialogMessageBox.live.setCloseOption(true);
				}
			}
		}

		// Marks the buff list as changed and asks the stage to refresh, so the new buffs reach the
		// rest of the UI.
		User.live.diceBuffList.bChangedTimeItem = true;
		
		FormStage.live.needUpdateUI();
	}
	
	/**
	 * Buttons act as one-shot presses: each branch unchecks its button first so the next press
	 * fires again.
	 */
	public void changed (ChangeListener.ChangeEvent event, Actor actor) {
		
		if(actor instanceof Button){
			Button button = (Button)actor;
			
			if(button == btnOk && button.isChecked()){
				button.setChecked(false);
				clickSound();
				setVisible(false);

				if(listener != null){
					listener.dialogResult(this, okMessage, null, null); 
				}
			}

			if(button == btnTurn && button.isChecked()){
				button.setChecked(false);
				clickSound();
		
				// A zero price means all four slots are locked, so the press is dropped without
				// charge; otherwise the balance is checked, gold deducted before the roll, and a
				// log line sent with the nickname and remaining gold.
				int value = calcFortuneGold();
				if(value == 0){
					return;
				}
				if(User.live.varUser.gold.get() >= value){
					User.live.varUser.gold.dec(value);
					FormTop.live.needUpdateUI();
					throwDice(0);
					
					String str = String.format("LUCKYG %s %d", User.live.varUser.getNickName(), User.live.varUser.gold.get());
					HttpAcornLog.live.sendLog(str);
					
				}else{
					FormToast.live.toast("골드가 부족합니다");
				}
			}
			
			if(button == btnTurnAcorn && button.isChecked()){
				button.setChecked(false);
				clickSound();
		
				// Same flow as the gold roll, charged in acorns and logged with the remaining
				// acorns.
				int value = calcFortuneAcorn();
				if(value == 0){
					return;
				}
				if(User.live.varUser.acorn.get() >= value){
					User.live.varUser.acorn.dec(value);
					FormTop.live.needUpdateUI();
					throwDice(1);
					
					String str = String.format("LUCKYA %s %d", User.live.varUser.getNickName(), User.live.varUser.acorn.get());
					HttpAcornLog.live.sendLog(str);
					
				}else{
					FormToast.live.toast("도토리가 부족합니다");
				}
			}

			// A lock toggle cannot be turned on before any buff exists; it is unchecked at once.
			for (int i = 0; i < tableDataFortunes.size; ++i) {
				TableDataFortune data = tableDataFortunes.get(i);
				if(button == data.chkFix && button.isChecked()){
					if(User.live.diceBuffList.mDataList.size == 0){
						button.setChecked(false);
					}
				}
			}
			
			// Marks the frame with an empty user object so the next frame event sees the marker,
			// clears it and keeps the dialog open; a frame event without the marker hides the
			// dialog and reports cancel.
			if(button == pnDialog && button.isChecked()){
				button.setChecked(false);
				frmActor.setUserObject(""); 
			}

			//다이얼로그가 아니면 cancel
			if(button == frmActor && button.isChecked()){
				button.setChecked(false);
				if( "".equals(frmActor.getUserObject()) ){
					frmActor.setUserObject(null);
				}else{
					setVisible(false);
					
					if(listener != null){
						listener.dialogResult(this, cancelMessage, null, null); 
					}
				}
			}
			
		}
	}

	
	/**
	 * Stores the listener and the messages reported on Ok and on cancel, and unlocks every slot on
	 * each open.
	 */
	public void showDialog(DialogListener listener, String okMessage, String cancelMessage){
		setVisible(true);
		
		this.listener = listener;
		this.okMessage = okMessage;
		this.cancelMessage = cancelMessage;
		
		// 모든 고정 해제
		for (int i = 0; i < tableDataFortunes.size; ++i) {
			TableDataFortune data = tableDataFortunes.get(i);
			if(data.chkFix.isChecked() == true){
				data.chkFix.setChecked(false);
			}
		}
	}

}

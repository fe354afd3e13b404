/*
 * A pre-dungeon dialog that lists the party's characters, offers normal, ticket or jewel-paid
 * sweep entry, and manages four rerollable fortune rows. create() looks up the layout's widgets,
 * sorts the fortune table by grade, and builds the fortune rows once. updateUI() fills the party
 * strip. The per-frame update() redraws the fortune rows from the user's dice buff list while the
 * dialog is visible. Button presses and the sweep confirmation are answered through the listener
 * passed to showDialog(). That listener is shared by every handler, so showDialog() must run
 * before any button can report.
 */
package com.prinolor.koacorn.forms;

import com.prinolor.base.gdx.SpriteInfo;
import com.prinolor.base.utl.HttpAcornLog;
import com.prinolor.base.utl.ParseUtil;
import com.prinolor.koacorn.game.AData;
import com.prinolor.koacorn.game.Items;
import com.prinolor.koacorn.game.Player;
import com.prinolor.koacorn.game.User;
import com.prinolor.koacorn.gameutil.ProgressBar;
import com.prinolor.koacorn.gameutil.UILoad;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.utils.Array;

/**
 * Acts as its own DialogListener so the sweep confirmation box can report back to it through
 * dialogResult().
 */
public class DialogDungeonReady extends DialogBasic implements DialogListener {
	/**
	 * Set by the constructor, so it always points at the most recently built instance.
	 */
	public static DialogDungeonReady live = null;
	/**
	 * Assigned in showDialog(); every close, enter and team-setting path calls it without a null
	 * check.
	 */
	DialogListener		listener = null;
	
	/**
	 * updateUI() appends one entry per party member on each call and never clears the array,
	 * though tblChar itself is rebuilt.
	 */
	Array<TableDataChar>		tableDataChars = new Array<>();
	ScrollPane 		scrChar= null;
	Table 			tblChar= null;
	Button 		tblDataChar= null;
	
	Button  btnClose= null;
	Button  btnOk= null;
	Button  btnCancel= null;
	Button	pnDialog= null;
	
	Label	lbTicketCount = null;
	Label	lbTicketName = null;
	
	Button	btnTeamSetting = null;
	Button	btnSweep = null;
	Label	lbNeedSweepJewel = null;
	
	// 참전캐릭터수
	Label	lbPartyCount = null;
	Label	lbCaption = null;
	String	dungeonName = "";
	/**
	 * Chooses between the "EnterDungeon" and "EnterTicketDungeon" results for both the OK button
	 * and a confirmed sweep.
	 */
	boolean	bUseTicket = false;
	
	// ------------------------------------------------
	// 운수관련
	// ------------------------------------------------
	class TableDataFortune {
		Button			cloned;
		ProgressBar		pbGauge;
		Label			lbName;
		Button			chkFix;
		Label			lbText;
	}
	Array<TableDataFortune>	tableDataFortunes = new Array<>();
	Table			tblFortune = null;
	Button			tblDataFortune = null;
	Label			lbNeedJewel = null;
	Button			btnTurnJewel= null;

	class FortuneData {
		String grade = "";
		String name = "";
		String stringformat = "";
		String attrib0 = "";
	}
	/**
	 * loadcsv() fills all ten grade lists; getDicedJewelFortune() draws only from the five
	 * R-prefixed lists declared below.
	 */
	Array<FortuneData>	ssGradeDatas = new Array<>();
	Array<FortuneData>	sGradeDatas = new Array<>();
	Array<FortuneData>	aGradeDatas = new Array<>();
	Array<FortuneData>	bGradeDatas = new Array<>();
	Array<FortuneData>	cGradeDatas = new Array<>();
	Array<FortuneData>	rssGradeDatas = new Array<>();
	Array<FortuneData>	rsGradeDatas = new Array<>();
	Array<FortuneData>	raGradeDatas = new Array<>();
	Array<FortuneData>	rbGradeDatas = new Array<>();
	Array<FortuneData>	rcGradeDatas = new Array<>();
	// 요행SS=0.04 요행S=0.08 요행A=0.12 요행B=0.16 요행C=0.60
	int[] jewelPercent = new int[] { 
			4,
			8,
			12,
			16,
			60
			};

	public DialogDungeonReady() {
		super();
		live = this;
		// Runs create() with the layout name, so every widget lookup and the fortune table load
		// happen during construction.
		create("dlgDungeonReady");
	}

	public void create(String dlgName) {
		// Must come first, because every lookup below reads frmActor, which the base create sets
		// up.
		super.create(dlgName); 

		scrChar= (ScrollPane)UILoad.live.getActor(frmActor, "scrChar");
		tblChar= (Table)UILoad.live.getActor(scrChar, "tblChar");
		tblDataChar= (Button)UILoad.live.getActor(scrChar, "tblDataChar");
		scrChar.setScrollingDisabled(false, true);	// 가로만
		// Empties the table but keeps the tblDataChar reference, which updateUI() clones once per
		// party member.
		tblChar.clear();

		lbPartyCount = (Label)UILoad.live.getActor(frmActor, "lbPartyCount");
		lbTicketCount= (Label)UILoad.live.getActor(frmActor, "lbTicketCount");
		lbTicketName = (Label)UILoad.live.getActor(frmActor, "lbTicketName");
		
		btnClose= (Button)UILoad.live.getActor(frmActor, "btnClose");
		btnOk= (Button)UILoad.live.getActor(frmActor, "btnOk");
		btnCancel= (Button)UILoad.live.getActor(frmActor, "btnCancel");
		lbCaption= (Label)UILoad.live.getActor(frmActor, "lbCaption");
		btnTeamSetting = (Button)UILoad.live.getActor(frmActor, "btnTeamSetting");
		
		btnSweep= (Button)UILoad.live.getActor(frmActor, "btnSweep");
		lbNeedSweepJewel = (Label)UILoad.live.getActor(frmActor, "lbNeedSweepJewel");

		pnDialog= (Button)UILoad.live.getActor(frmActor, "pnDialog");

		lbNeedJewel = (Label)UILoad.live.getActor(frmActor, "lbNeedJewel");
		tblFortune = (Table)UILoad.live.getActor(frmActor, "tblFortune");
		tblDataFortune = (Button)UILoad.live.getActor(frmActor, "tblDataFortune");
		tblFortune.clear();
		
		btnTurnJewel= (Button)UILoad.live.getActor(frmActor, "btnTurnJewel");
		
		// loadcsv() only reads the fortune table and does not touch the widgets found above, so
		// its place in this sequence is free.
		loadcsv();
		loadDice();
	}
	
	String getCaption() {
		String retstr = "";
		// Maps each known dungeon key to its entry title; any other name, including the initial
		// empty one, yields an empty caption.
		if(dungeonName.equals("Exp")) retstr = "경험치 던전 입장";
		else if(dungeonName.equals("EnergyStone")) retstr = "강화석 던전 입장";
		else if(dungeonName.equals("EquipSkill")) retstr = "수련도포인트 던전 입장";
		else if(dungeonName.equals("AncestorKnow")) retstr = "선조의지식 던전 입장";
		else if(dungeonName.equals("MonsterKnow")) retstr = "몬스터정보 던전 입장";
		else if(dungeonName.equals("Gold")) retstr = "골드 던전 입장";
		else if(dungeonName.equals("Beginner")) retstr = "초보자 던전 입장";
		else if(dungeonName.equals("FireResist")) retstr = "불속성 던전 입장";
		else if(dungeonName.equals("BeginnerFireResist")) retstr = "소량 불속성 던전 입장";
		return retstr;
		
	}
	
	public void updateUI() {
		super.updateUI();
		
		// The dungeon's "ablesweep" column decides whether the sweep button is shown at all.
		String ablesweep = AData.selectDungeonSDB.getFieldValueString(dungeonName, "ablesweep");
		boolean bablesweep = ParseUtil.toBoolean(ablesweep);
		btnSweep.setVisible(bablesweep);
		
		lbCaption.setText(getCaption());
		// The fixed sweep cost of 3 jewels shown here matches the check in dialogResult() and the
		// prompt text in changed().
		lbNeedSweepJewel.setText(String.valueOf(3)); 
		tblChar.clear();
		tblChar.left().top();	// 좌측 상단 정렬
		tblChar.defaults().spaceLeft(4);

		TableDataChar tableData;
		Player player;
		int partycount = 0;
		// Only players whose party flag is set get an icon, so the count shown is the number of
		// party members, not the size of the roster.
		for(int i=0; i<User.live.mPlayers.size; i++) {
			player = User.live.mPlayers.get(i);
			if(player.party) {
				partycount++;
				
				tableData = new TableDataChar();
				Button cloned = (Button)UILoad.live.cloneActor(null, tblDataChar);
				tableData.cloned = cloned;				
				tableData.imgIcon = (Image)UILoad.live.getActor(cloned, "imgIcon");
				tableDataChars.add(tableData);

				String iconkey = AData.attrib_CharSDB.getFieldValueString(player.unitName, "iconkeymini");
				SpriteInfo sinfo = AData.koacornSPT.getSpriteInfo(iconkey);
				// If no sprite matches the icon key, the clone keeps the template's drawable.
				if(sinfo!=null) tableData.imgIcon.setDrawable(sinfo.drawable);
			
				tblChar.add(tableData.cloned).width(tableData.cloned.getWidth()).height(tableData.cloned.getHeight());
			}
		}
		lbPartyCount.setText(String.valueOf(partycount));
	}
	
	@Override
	public void dialogResult(DialogBasic dialog, String msg, Object val1, Object val2) {
		if(dialog instanceof DialogMessageBox) {
			// "OkSweep" is the confirm result name that the sweep button passes to the message
			// box; cancelling does nothing here.
			if(msg.equals("OkSweep")) { 
				// 소탕 시키기 위해 던전입장
				if(User.live.varUser.jewel.get() >= 3) {
					// Takes the 3 jewels before the listener is told, so the logged balance is the
					// value after the deduction.
					User.live.varUser.jewel.set(User.live.varUser.jewel.get() - 3);
					String log = String.format("SWEEP %s %d", User.live.varUser.getNickName(), User.live.varUser.jewel.get());
					HttpAcornLog.live.sendLog(log);
					if(bUseTicket == false) {
						setVisible(false);
						// The "Sweep" second value tells the listener to sweep, where the OK
						// button sends an empty string.
						listener.dialogResult(this, "EnterDungeon", dungeonName, "Sweep");
					} else {
						setVisible(false);
						listener.dialogResult(this, "EnterTicketDungeon", dungeonName, "Sweep");
					}
				} else {
					FormToast.live.toast("보석이 부족합니다");
				}
			}
		}
	}
	
	
	
	@Override
	public void changed(ChangeListener.ChangeEvent event, Actor actor) {
		if(actor instanceof Button) {
			Button btn = (Button)actor;
			if(btn==btnTurnJewel && btnTurnJewel.isChecked()) {
				
				// Each button is unchecked right away so the next click toggles it on again and
				// fires another change.
				btnTurnJewel.setChecked(false);
				clickSound();
				int needjewel = calcFortuneJewel();
				// A cost of 0 means all four rows are fixed, so there is nothing to reroll and no
				// jewels are taken.
				if(needjewel==0) return;
				if(User.live.varUser.jewel.get() >= needjewel) {
					User.live.varUser.jewel.dec(needjewel);
					
					FormTop.live.needUpdateUI(); 
					// Type 2 is the jewel reroll; it rerolls only rows whose fix box is unchecked.
					throwDice(2);
					String logstr = String.format("LUCKYJ %s %d", User.live.varUser.getNickName(), User.live.varUser.jewel.get());
					HttpAcornLog.live.sendLog(logstr);
				} else {
					FormToast.live.toast("보석이 부족합니다");
				}
			}

			if(btn==btnClose && btnClose.isChecked()) {
				btnClose.setChecked(false);
				clickSound();
				setVisible(false); 
				listener.dialogResult(this, "Close", "", null);
			}
			if(btn==btnCancel && btnCancel.isChecked()) {
				btnCancel.setChecked(false);
				clickSound();
				setVisible(false); 
				listener.dialogResult(this, "Close", "", null);
			}
			if(btn==btnOk && btnOk.isChecked()) {
				btnOk.setChecked(false);
				clickSound();
				
				if(bUseTicket == false) {
					setVisible(false);
					listener.dialogResult(this, "EnterDungeon", dungeonName, "");
				} else {
					setVisible(false);
					listener.dialogResult(this, "EnterTicketDungeon", dungeonName, "");
				}
				
			}
			if(btn==btnTeamSetting && btnTeamSetting.isChecked()) {
				btnTeamSetting.setChecked(false);
				clickSound();
				setVisible(false); 
				listener.dialogResult(this, "ShowTeamSetting", null, null);
			}
			if(btn==btnSweep && btnSweep.isChecked()) {
				btnSweep.setChecked(false);
				clickSound();
				DialogMessageBox.live.setMessage("던전소탕", "보석 "+3+"개를 사용해서 빠른 소탕을 하겠습니까?");
				DialogMessageBox.live.showDialog(this, "OkSweep", "CancelSweep");
			}
			
			
			// A click on the inner panel marks the frame with an empty user object. The frame
			// handler below sees the mark and clears it instead of closing. This relies on the
			// panel's change being handled before the frame's change for the same click.
			if(btn==pnDialog && btn.isChecked()) {
				btn.setChecked(false);
				frmActor.setUserObject("");
			}
			if(btn==frmActor && btn.isChecked()) {
				btn.setChecked(false);
				if("".equals(frmActor.getUserObject())) {
					frmActor.setUserObject(null);
				} else {
					// A click that reaches only the frame, outside the panel, hides the dialog
					// without telling the listener.
					setVisible(false); 
				}
			}
		
		
		}

	}

	public void showDialog(DialogListener listener, boolean buseticket) {
		setVisible(true);
		this.listener = listener;
		bUseTicket = buseticket;
		
		// 고정 체크를 날린다.
		for(int i=0; i<tableDataFortunes.size; i++) {
			TableDataFortune data = tableDataFortunes.get(i);
			if(data.chkFix.isChecked()) data.chkFix.setChecked(false);
		}
	}
	
	public void set(String name) {
		dungeonName = name;
	}

	/**
	 * Counts the checked fix boxes across the fortune rows and maps that count to a cost. For
	 * example, two fixed rows cost 4 jewels. The four rows made by loadDice() keep the count
	 * between 0 and 4.
	 */
	public int calcFortuneJewel() {
		//고정의 숫자를 본다.
		int ncheck = 0;
		for(int i=0; i<tableDataFortunes.size; i++) {
			TableDataFortune data = tableDataFortunes.get(i);
			if(data.chkFix.isChecked()) ncheck++;
		}
		
		//ncheck를 바탕으로 비용을 계산한다.
		//고정비는 0,1,2,3,4개로서 2,3,4,5,0이 된다.
		int cost = 2;
		if(ncheck==1) cost = 3;
		if(ncheck==2) cost = 4 ;
		if(ncheck==3) cost = 5 ;
		if(ncheck==4) cost =  0;

		return cost;
	}

	/**
	 * Each R grade shares a color with its plain grade, and any unknown grade falls back to
	 * "cccccc".
	 */
	String getGradeColor(String grade) {
		return	grade.equals("SS") ? "ffab73" :
				grade.equals("S") ? "cc7bff" :
				grade.equals("A") ? "38c9ff" :
				grade.equals("B") ? "ffffff" :
				grade.equals("C") ? "aaaaaa" : 
				grade.equals("RSS") ? "ffab73" :
				grade.equals("RS") ? "cc7bff" : 
				grade.equals("RA") ? "38c9ff" :
				grade.equals("RB") ? "ffffff" :
				grade.equals("RC") ? "aaaaaa" :
					"cccccc";
	}
	
	/**
	 * Reads two hex digits per channel. For "ffffff", r, g and b become 255/255 = 1, and alpha is
	 * set to 1 because there are only six digits. Text of any other length returns the Color from
	 * the no-argument constructor unchanged.
	 */
	static Color parseColor(String text){
		Color c = new Color();
		if(text.length() == 8 || text.length() == 6){
			int offset = 0;
			c.r = Integer.parseInt(text.substring(offset,offset+2),16)/255f; offset += 2;
			c.g = Integer.parseInt(text.substring(offset,offset+2),16)/255f; offset += 2;
			c.b = Integer.parseInt(text.substring(offset,offset+2),16)/255f; offset += 2;
			if(text.length() == 8)
					c.a = Integer.parseInt(text.substring(offset,offset+2),16)/255f;
			else c.a = 1;
		}
		return c;
	}
	
	
	
	/**
	 * Writes the i-th dice buff into the i-th fortune row, so the buff list must hold no more than
	 * the four rows built by loadDice().
	 */
	public void updateDice() {
		for(int i=0; i<User.live.dungeonDiceBuffList.mDataList.size; i++) {
			Items.DiceBuff dbuff = User.live.dungeonDiceBuffList.mDataList.get(i);
			TableDataFortune data = tableDataFortunes.get(i);
			data.pbGauge.progressValue = dbuff.rate;
			if(dbuff.rate == 0) {
				// A row whose rate has fallen to 0 loses its fix mark, which lowers the reroll
				// cost computed below.
				data.chkFix.setChecked(false);
			}
			// The shown value is level times rate, truncated to an integer. For example, level 10
			// at rate 0.5 shows "5", while level 2 at rate 0.3 gives 0.6, which is under 1 and
			// shows as "0.60".
			float realvalue = dbuff.getLevel() * dbuff.rate; 
			String intvalue = String.format("%d", (int)realvalue);
			if(realvalue < 1) intvalue = String.format("%.2f", realvalue);
			String format = AData.attrib_FortuneSDB.getFieldValueString(dbuff.getName(), "stringformat");
			// The row text fills the fortune's "stringformat" column with the value text built
			// above.
			String text2 = String.format(format, intvalue);
			data.lbText.setText(text2);
			
			String grade = AData.attrib_FortuneSDB.getFieldValueString(dbuff.getName(), "grade");
			
			Color clr = parseColor( getGradeColor(grade));
			data.lbName.setColor(clr);
			
			String viewname = AData.attrib_FortuneSDB.getFieldValueString(dbuff.getName(), "viewname");
			data.lbName.setText(viewname);
		}
		
		int cost = calcFortuneJewel();
		lbNeedJewel.setText(String.valueOf(cost));
	}

	public void update(float delta) {
		super.update(delta);
		
		// Redrawing every frame while visible keeps the gauges current as rates change.
		if(isVisible()) updateDice();
	}
	

	public void loadDice() {
		// The size guard makes this run once, so calling it again does not add duplicate rows.
		if(tableDataFortunes.size==0) {
			TableDataFortune tableData;
			tblFortune.clear();
			tblFortune.left().top();	// 좌측 상단 정렬
			tableDataFortunes.clear();
			for(int i=0; i<4; i++) {
				// Each of the four rows is a clone of the tblDataFortune template, one per table
				// row, with gauge and texts reset.
				Button cloned = (Button)UILoad.live.cloneActor(null, tblDataFortune);
				tableData = new TableDataFortune();
				tableData.cloned = cloned;
				tableData.pbGauge = (ProgressBar)UILoad.live.getActor(cloned, "pbGauge");
				tableData.lbName = (Label)UILoad.live.getActor(cloned, "lbName");
				tableData.chkFix = (Button)UILoad.live.getActor(cloned, "chkFix");
				tableData.lbText = (Label)UILoad.live.getActor(cloned, "lbText");
				tableData.pbGauge.progressValue = 0;
				tableData.lbName.setText("");
				tableData.lbText.setText("");
				tableDataFortunes.add(tableData);
				tblFortune.add(cloned).width(cloned.getWidth()).height(cloned.getHeight()).pad(1);
				tblFortune.row();
			}
		}
	}
	
	
	
	/**
	 * Each fortune row goes into the one list matching its grade; rows with any other grade are
	 * not kept.
	 */
	void loadcsv() {
		for(int i=0; i<AData.attrib_FortuneSDB.size(); i++) {
			FortuneData fdata = new FortuneData();
			fdata.name = AData.attrib_FortuneSDB.getIndexName(i);
			fdata.grade = AData.attrib_FortuneSDB.getFieldValueString(i, "grade");
			fdata.stringformat = AData.attrib_FortuneSDB.getFieldValueString(i, "stringformat"); 
			fdata.attrib0 = AData.attrib_FortuneSDB.getFieldValueString(i, "attrib0");
			// 등급별로 셋팅을 한다.
			if(fdata.grade.equals("SS")) { ssGradeDatas.add(fdata); }
			if(fdata.grade.equals("S")) { sGradeDatas.add(fdata); }
			if(fdata.grade.equals("A")) { aGradeDatas.add(fdata); }
			if(fdata.grade.equals("B")) { bGradeDatas.add(fdata); }
			if(fdata.grade.equals("C")) { cGradeDatas.add(fdata); }
			if(fdata.grade.equals("RSS")) { rssGradeDatas.add(fdata); }
			if(fdata.grade.equals("RS")) { rsGradeDatas.add(fdata); }
			if(fdata.grade.equals("RA")) { raGradeDatas.add(fdata); }
			if(fdata.grade.equals("RB")) { rbGradeDatas.add(fdata); }
			if(fdata.grade.equals("RC")) { rcGradeDatas.add(fdata); }
		}
	}
	
	// 보석의 랜덤을 돌려서 등급을 선택한다.
	int getDicedGrade(int[] percents) {
		int sum=0;
		// 등급을 점증적으로 카운트
		int i;
		for(i=0; i<percents.length; i++) {
			sum += percents[i];
		}
		// 1이상 해서 sum까지 랜덤을 돌려
		int var = MathUtils.random(1, sum);
		// ( var가 첫번째 등급 뽑은것의 안쪽이면 그것을 반환, 
		for(i=0; i<percents.length-1; i++) {
			if(var <= percents[i]) return i;
		// 아니면 var-percents[i] 빼줘서 계속 반복
			var -= percents[i];
		}
		// for루프를 통과해서 나온것은 제일 끝의 등급이니까 등급 반환해주면 끝
		return i;
	}
	
	FortuneData getDicedJewelFortune() {
		// 보석 돌렸을때의 등급별 운수 선택
		int gradeindex = getDicedGrade(jewelPercent);
		// Index 0 to 4 selects RSS down to RC, then a uniform row from that list. The chosen list
		// must be non-empty for get() to succeed.
		return gradeindex==0 ? rssGradeDatas.get( MathUtils.random(0, rssGradeDatas.size-1) ):
			   gradeindex==1 ? rsGradeDatas.get( MathUtils.random(0, rsGradeDatas.size-1) ): 
			   gradeindex==2 ? raGradeDatas.get( MathUtils.random(0, raGradeDatas.size-1) ): 
			   gradeindex==3 ? 	rbGradeDatas.get( MathUtils.random(0, rbGradeDatas.size-1) ):
			   gradeindex==4 ? 	rcGradeDatas.get( MathUtils.random(0, rcGradeDatas.size-1) ):
			   null;
	}
	
	
	
	void throwDice(int dicetype) {
		// 리스트에 데이터가 없으면 부어준다.
		if(User.live.dungeonDiceBuffList.mDataList.size==0) {
			for(int i=0; i<4; i++) {
				Items.DiceBuff dbuff = new Items.DiceBuff();
				User.live.dungeonDiceBuffList.mDataList.add(dbuff);
			}
		}
		
		for(int i=0; i<4; i++) {
			Items.DiceBuff dbuff = User.live.dungeonDiceBuffList.mDataList.get(i);
			TableDataFortune data = tableDataFortunes.get(i);
			if(data.chkFix.isChecked() == false) {
				if(dicetype==2) {
					// 보석 돌릴때는 별도의 확률 테이블을 사용하도록 한다.
					FortuneData fdata = getDicedJewelFortune();
					// Rerolled levels fall in 0.3 to 0.99, and RSS results get the higher floor of
					// 0.5.
					float randomlevel = MathUtils.random(0.3f, 0.99f);
					if( AData.attrib_FortuneSDB.getFieldValueString(fdata.name, "grade").equals("RSS") ) randomlevel = MathUtils.random(0.5f, 0.99f);
					dbuff.set(fdata.name, randomlevel, 600f);

				}
				
				// SS등급이 나오면 기념 메시지를 뿌려준다.
				if( AData.attrib_FortuneSDB.getFieldValueString(dbuff.getName(), "grade").equals("RSS") ) {
					String viewname = AData.attrib_FortuneSDB.getFieldValueString(dbuff.getName(), "viewname");
					DialogMessageBox.live.setMessage("알림", viewname + " SS 등급 옵션이 당첨되었습니다");
					DialogMessageBox.live.showDialog(null, "Ok", "Cancel");
					DialogMessageBox.live.setCloseOption(true);
				}
				
			}
		}
		
		// Marks the buff list as changed and asks the stage form to refresh, so the new buffs
		// reach the rest of the game.
		User.live.dungeonDiceBuffList.bChangedTimeItem = true;
		FormStage.live.needUpdateUI();
	}

	/**
	 * Links one cloned party slot to the icon image found inside it.
	 */
	class TableDataChar {
		Button			cloned;
		Image			imgIcon;
	}
}

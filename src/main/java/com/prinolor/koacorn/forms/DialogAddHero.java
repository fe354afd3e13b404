/*
 * Shows a scrolling list of the classes in AData.attrib_CharSDB and lets the player add one as a
 * new hero once their user level unlocks another slot. Each setVisible(true) rebuilds the list in
 * load. Pressing a row's add button stores the class in selectName2 and opens DialogMessageBox
 * with this dialog as listener. An "Ok" reply comes back through dialogResult, which calls addHero
 * to create the Player, seat it in the party if there is room and refresh the other forms.
 */
package com.prinolor.koacorn.forms;

import com.prinolor.base.utl.HttpAcornLog;
import com.prinolor.koacorn.game.AData;
import com.prinolor.koacorn.game.GameField;
import com.prinolor.koacorn.game.GameStage;
import com.prinolor.koacorn.game.Player;
import com.prinolor.koacorn.game.User;
import com.prinolor.koacorn.gameutil.UILoad;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.utils.Array;

public class DialogAddHero extends DialogBasic implements DialogListener {
	
	DialogListener listener = null;
	
	static public DialogAddHero live = null;
	Button btnOk = null;
	Button pnDialog = null;
	Label lbCaption = null;
	Label lbMessage = null;
	
	String okMessage = "Ok", cancelMessage = "Cancel";
	
	public static final int ADDHERO_SIZE = 9;

	/**
	 * User level thresholds, one per hero slot beyond the first: reaching ADDHERO_LEVELS[i] allows
	 * i + 2 heroes, so level 120 allows up to 4.
	 */
	public static final int [] ADDHERO_LEVELS = {10,50,120,250,400,550,700,850,1000};
	
	/**
	 * Handles for one cloned row, kept so changed can map a pressed add or info button back to its
	 * charName.
	 */
	class TableDataChar {
		Button cloned;
		String charName;
		Label lbName, lbText;
		Image imgIcon;
		Button btnAdd, btnHeroInfo;
		Label lbNeedLevel;
	};
	
	Array<TableDataChar> tableDataChars = new Array<TableDataChar>();

	ScrollPane scrChar = null;
	Table tblChar = null;
	Button tblDataChar = null;
	
	public DialogAddHero(){
		super();
		live = this;
		create("dlgAddHero");
	}
	
	public void create(String dialogName) {
		super.create(dialogName);
		
		btnOk = (Button)UILoad.live.getActor(frmActor, "btnOk");
		lbMessage = (Label)UILoad.live.getActor(frmActor, "lbMessage");
		lbCaption = (Label)UILoad.live.getActor(frmActor, "lbCaption");
		pnDialog = (Button)UILoad.live.getActor(frmActor, "pnDialog");
		
		scrChar = (ScrollPane)UILoad.live.getActor(frmActor, "scrChar");
    	scrChar.setScrollingDisabled(true, false);    	
		tblChar = (Table)UILoad.live.getActor(frmActor, "tblChar");
		tblDataChar = (Button)UILoad.live.getActor(frmActor, "tblDataChar");
		// The template row is detached here and only cloned afterwards, so clearing tblChar in
		// load does not remove it.
		tblChar.removeActor(tblDataChar);		
	}
	
    void addChar(String iconkey, String text, String value, boolean bFirst) {
    }
    
    /**
     * Maps the four English class keys to Korean display names by exact, case-sensitive match; any
     * other value yields "", and a null argument throws from equals.
     */
    String getCharClassViewName(String charclass){
    	String result = "";
    	
    	if (charclass.equals("Warrior"))
    		result = "전사";
    	else
    	if (charclass.equals("Healer"))
    		result = "치유사";
    	else
    	if (charclass.equals("Assassin"))
    		result = "암살자";
    	else 
    	if (charclass.equals("Wizard"))
    		result = "마법사";
    	
    	return result;
    }
    
    void load(){
    	
    	tblChar.clear();
    	tblChar.left().top();
    	
    	// The message has three cases: a free slot, the next unlocking level, or all slots used
    	// once the list holds ADDHERO_SIZE + 1 = 10 heroes.
    	Boolean redpoint = isRedPoint();    	
    	if (redpoint){
    		labelSetText(lbMessage, "용사를 추가할 수 있습니다");
    	} else 
    	if (User.live.mPlayers.size < ADDHERO_SIZE + 1){
    		int ulv = User.live.getUserLevel();
    		for (int i = 0; i < ADDHERO_SIZE; i++) {
    			if (ulv < ADDHERO_LEVELS[i]){
        			labelSetText(lbMessage, "다음 추가레벨은 " + ADDHERO_LEVELS[i] +  "입니다");
    				break;
    			}
    		}    		
    	} else {
    		labelSetText(lbMessage, "용사를 전부 추가했습니다");
    	}
    	
    	for (int i = 0; i < AData.attrib_CharSDB.size(); i++){
    		final String cname = AData.attrib_CharSDB.getIndexName(i);
    		
    		boolean haveChar = false;
    		Player player = User.live.getPlayer(cname);
    		if (player != null)
    			haveChar = true;
    		
    		String iconkey = AData.attrib_CharSDB.getFieldValueString(cname, "iconkeymini");
    		String vname = AData.attrib_CharSDB.getFieldValueString(cname, "viewname");
    		String explain = AData.attrib_CharSDB.getFieldValueString(cname, "explain");
    		int needlevel = AData.attrib_CharSDB.getFieldValueInteger(cname, "needlevel");
    		
    		tblChar.row();
    		final TableDataChar tableDataChar = new TableDataChar(); 
    		tableDataChar.charName = cname;
    		Button cloned = (Button)UILoad.live.cloneActor(null, tblDataChar);
    		tableDataChar.cloned = cloned;
    		tableDataChar.btnAdd = (Button)UILoad.live.getActor(cloned, "btnAdd");
    		tableDataChar.btnHeroInfo = (Button)UILoad.live.getActor(cloned, "btnHeroInfo");    		
    		tableDataChar.imgIcon = (Image)UILoad.live.getActor(cloned, "imgIcon");
    		tableDataChar.lbName = (Label)UILoad.live.getActor(cloned, "lbName");
    		tableDataChar.lbText = (Label)UILoad.live.getActor(cloned, "lbText");
    		tableDataChar.lbNeedLevel = (Label)UILoad.live.getActor(cloned, "lbNeedLevel");
    		    		    		
    		setImageIcon(tableDataChar.imgIcon, iconkey);
        	tableDataChar.lbName.setText(vname);
            tableDataChar.lbText.setText(explain);

            // The add button starts enabled only when isRedPoint found a free slot, and is then
            // forced off for an owned class or a needlevel above the user level; nothing after
            // this re-enables it.
            buttonSetDisabled(tableDataChar.btnAdd, !redpoint);
            
            if (haveChar)    			
            	buttonSetDisabled(tableDataChar.btnAdd, true);
            
            
            if (User.live.getUserLevel() < needlevel){            	
            	labelSetText(tableDataChar.lbNeedLevel, " 필요레벨 " + needlevel);
            	buttonSetDisabled(tableDataChar.btnAdd, true);
            } else {
            	labelSetText(tableDataChar.lbNeedLevel, "");            	
            }
            
            tableDataChars.add(tableDataChar);
            tblChar.add(cloned).width(cloned.getWidth()).height(cloned.getHeight()).pad(2);    		
    	}
    }
	
	/**
	 * Class key of the last add or info button pressed; dialogResult reads it when the
	 * confirmation box answers, so it must be set before that box is shown.
	 */
	String selectName2 = "";
	
	@Override
	public void changed(ChangeListener.ChangeEvent event, Actor fromActor) {

		if (fromActor instanceof Button) {
			Button button = (Button)fromActor;
			if (button == btnOk && button.isChecked()) {
				button.setChecked(false);
				clickSound();
				setVisible(false);				
				if (listener != null)
					listener.dialogResult(this,	okMessage, null, null);
			}
			
			for (int i = 0; i < tableDataChars.size; i++) {
				TableDataChar tableDataChar = tableDataChars.get(i);
				// Adding waits for the confirmation box, whose "Ok" comes back through
				// dialogResult on this dialog.
				if (button == tableDataChar.btnAdd && button.isChecked()) {
					button.setChecked(false);
					clickSound();
					
					selectName2 = tableDataChar.charName;
					
					String vname = AData.attrib_CharSDB.getFieldValueString(selectName2, "viewname");
					DialogMessageBox.live.setMessage("용사추가", vname + "용사를 추가하겠습니까?");
					DialogMessageBox.live.showDialog(this, "Ok", "Cancel");
					
				}
			}

			for (int i = 0; i < tableDataChars.size; i++) {
				TableDataChar tableDataChar = tableDataChars.get(i);
				if (button == tableDataChar.btnHeroInfo && button.isChecked()) {
					button.setChecked(false);
					clickSound();
					
					selectName2 = tableDataChar.charName;					
					DialogHeroInfo.live.showDialog(this, selectName2);
				}
			}
			
			
			if (button == pnDialog && button.isChecked()) {
				button.setChecked(false);
				frmActor.setUserObject("");
			}
			
			// A pnDialog change leaves "" in frmActor's user object; the frmActor change that
			// follows sees it, resets it to null and returns, so only a frmActor change with no
			// preceding pnDialog change hides the dialog.
			if (button == frmActor && button.isChecked()) {
				button.setChecked(false);
				
				if ("".equals(frmActor.getUserObject())) {
					frmActor.setUserObject(null);
					return;
				}
				
				setVisible(false);
			}			
		}		
	}


	@Override
	public void setVisible(boolean visible) {
		super.setVisible(visible);
		if (visible) {
			load();
		}
	}

	public void setMessage(String caption, String message){
		lbCaption.setText(caption);
		lbMessage.setText(message);
	}

	public void showDialog(DialogListener listener, String okMessage, String cancelMessage){
		setVisible(true);
		this.listener = listener;
		this.okMessage = okMessage;
		this.cancelMessage = cancelMessage;
	} 

	
	
    /**
     * True when some threshold i is reached while fewer than i + 2 heroes exist; e.g. level 120
     * with 3 heroes fails at i = 0 and i = 1 but passes at i = 2 (120 >= 120, 3 < 4).
     */
    public Boolean isRedPoint(){
    	Boolean redpoint = false;
    	
    	int ulv = User.live.getUserLevel();
    	for (int i = 0; i < ADDHERO_SIZE; i++) {
			if (ulv >= ADDHERO_LEVELS[i] && User.live.mPlayers.size < i + 2){
				redpoint = true;
				break;
			}
		}
    	
    	return redpoint;
    }
    
    public void addHero(String name){
    	
    	if (User.live.getPlayer(name) != null){
    		FormToast.live.toast("이미 추가한 용사입니다");
    		return;
    	}
    	
    	UserPrefSub.CharPref charPref = UserPref.live.createCharPref2(name, 1);    	
    	Player player = new Player(charPref.name, 1, charPref);    	
    	player.loadAttrib();    	
    	User.live.mPlayers.add(player);
    	
    	FormCharacter.live.loadChar();

    	setVisible(false);
    	// With fewer than 4 party members the hero joins the stage at once, 800 units left of the
    	// field camera's x at getYPosition(50); otherwise it is only added to the roster and a
    	// toast points to party setup.
    	if (User.live.getPartySize() < 4){
    		// 멤버중에서 빈 자리에 편성한다
    			player.party = true;
        		player.x = GameField.live.fieldCamera.getX() - 800;
        		player.y = GameField.live.getYPosition(50);
        		GameStage.live.takeIn(player);
        		player.stageStarted();
    	} else {
    		FormToast.live.toast("파티구성을 통해서 용사를 참가시킬수 있습니다");
    	}
 
		String vname = AData.attrib_CharSDB.getFieldValueString(name, "viewname");
		FormTextShower.live.showText(80, 1300, vname + "용사를 추가했습니다");

		
		FormRanking.live.loadChar();

		// 사용자 통계 기록
		String str = String.format("HERO %s %s", User.live.varUser.getNickName(), name);
		HttpAcornLog.live.sendLog(str);
    }
    
	@Override
	public void dialogResult(DialogBasic sender, String result, Object param1,
			Object param2) {
		// Only the literal "Ok" adds the hero, the same label passed as the ok text when the
		// confirmation box was opened; any other result, such as "Cancel", is ignored.
		if (result.equals("Ok")){
			addHero(selectName2);
		}
	}

	
}

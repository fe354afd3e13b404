/*
 * Runs the character screen. It builds a scrollable list of the user's players by cloning a
 * template row, tracks the selected character by name in selectCharName, and shows that
 * character's stats, icon and button indicators. Button change events open the related forms and
 * dialogs, or level up the selected player. The constructor calls create, which looks up the
 * actors, calls loadChar to build the rows and then requests a UI refresh. Each updateUI call
 * rebinds the rows to players, party members first, so a row's charName can change between
 * refreshes.
 */
package com.prinolor.koacorn.forms;

import com.prinolor.base.gdx.SpriteInfo;
import com.prinolor.base.screens.ScreenMain;
import com.prinolor.base.utl.BigFloat;
import com.prinolor.base.utl.HttpAcornLog;
import com.prinolor.koacorn.game.AData;
import com.prinolor.koacorn.game.GameField;
import com.prinolor.koacorn.game.GameStage;
import com.prinolor.koacorn.game.GameStages;
import com.prinolor.koacorn.game.Player;
import com.prinolor.koacorn.game.User;
import com.prinolor.koacorn.gameutil.ButtonRepeater;
import com.prinolor.koacorn.gameutil.LevelTables;
import com.prinolor.koacorn.gameutil.ProgressBar;
import com.prinolor.koacorn.gameutil.UILoad;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.utils.Array;

public class FormCharacter extends FormBasic {
	/**
	 * Set by the constructor, so it points at the most recently built form; other forms reach this
	 * one through it.
	 */
	public static FormCharacter		live		= null;

	/**
	 * Holds the child actors of one cloned list row. charName links the row to a Player and is
	 * rewritten in updateUI.
	 */
	class TableDataChar
	{
		Button	cloned;
		Image	imgIcon;
		Image	imgSelect;
		Label	lbName;
		Label	lbClass;
		Label	lbLevel;
		Label	lbRank;
		ProgressBar	pbExp;
		
		String	charName;
	};
	/**
	 * One entry per row, added in the same order as the rows in tblChar; updateUI matches entries
	 * to players by this index.
	 */
	Array<TableDataChar>	tableDataChars = new Array<TableDataChar>();
	
	ScrollPane	scrChar			= null;
	Table	tblChar			= null;
	/**
	 * Template row: create removes it from tblChar, and it is then only used as the source for
	 * clones.
	 */
	Button	tblDataChar		= null;
	/**
	 * Overwritten with a copy of each new row's color inside loadChar's loop, so only the last
	 * row's color is kept.
	 */
	Color	charcolor		= new Color();
	

	Image	imgChar			= null;
	/**
	 * Lookup key for User.live.getPlayer. It stays empty until loadChar finds a party member.
	 */
	String	selectCharName	= "";
	
	Button	btnSkill		= null;
	Button	btnEquip		= null;
	Button	btnCharUpgrade	= null;
	Button	btnCharResist	= null;
	Button	btnLevelUp		= null;
	Button	btnTeamSetting	= null;
	Button	btnAddHero		= null;
	

	
	Label	lbName			= null;
	
	ScrollPane	scrText			= null;
	Table	tblText			= null;
	Button		tblDataText			= null;
	Button		tblDataSubject			= null;
	Image	imgNeedLevel				= null;
	
	public FormCharacter() {
		super();
		live = this;
		// Calling create here means every actor lookup is done before the form is shown or
		// updated.
		create("frmCharacter");
	}
	
	public void create(String formName) {
		super.create(formName);
		
		frmActor.setVisible(true);
		imgChar = (Image) UILoad.live.getActor(frmActor		, "imgChar");
		
		scrChar = (ScrollPane) UILoad.live.getActor(frmActor		, "scrChar");
		tblChar = (Table) UILoad.live.getActor(frmActor		, "tblChar");
		tblDataChar = (Button) UILoad.live.getActor(frmActor		, "tblDataChar");
		// The template is taken out so it is not shown as a real row; loadChar clones it once per
		// player.
		tblChar.removeActor(tblDataChar);
		
		// Horizontal scrolling is disabled and vertical scrolling stays on.
		scrChar.setScrollingDisabled(true, false);
		
		
		btnLevelUp = (Button) UILoad.live.getActor(frmActor	, "btnLevelUp");
		// update() calls buttonRepeater.update without a null check, so the repeater must exist
		// before the first frame; it is also attached as a listener on the level-up button.
		buttonRepeater = new ButtonRepeater(this, btnLevelUp);
		btnLevelUp.addListener(buttonRepeater);
		btnTeamSetting = (Button) UILoad.live.getActor(frmActor	, "btnTeamSetting");
		btnAddHero = (Button) UILoad.live.getActor(frmActor	, "btnAddHero");		
		btnSkill = (Button) UILoad.live.getActor(frmActor	, "btnSkill");
		btnEquip = (Button) UILoad.live.getActor(frmActor	, "btnEquip");
		btnCharUpgrade = (Button) UILoad.live.getActor(frmActor	, "btnCharUpgrade");
		btnCharResist = (Button) UILoad.live.getActor(frmActor	, "btnCharResist");
		
		imgNeedLevel = (Image) UILoad.live.getActor(frmActor	, "imgNeedLevel");

		addToutchAction(btnLevelUp);
		addToutchAction(btnTeamSetting);	
		

		lbName = (Label) UILoad.live.getActor(frmActor	, "lbName");
		
		scrText = (ScrollPane) UILoad.live.getActor(frmActor	, "scrText");
		scrText.setScrollingDisabled(true, false);
		
		// The stats table and its two row templates are looked up under scrText, not under the
		// whole form.
		tblText = (Table) UILoad.live.getActor(scrText	, "tblText");
		tblDataText = (Button) UILoad.live.getActor(scrText		, "tblDataText");
		tblDataSubject = (Button) UILoad.live.getActor(scrText		, "tblDataSubject");
		
		// The rows and the initial selection must exist before the refresh that updateUI performs.
		loadChar();
		
		needUpdateUI();
	}
	
	public void loadChar()
	{

		// Both the entry list and the table are emptied so that calling this again rebuilds the
		// rows instead of appending duplicates.
		tableDataChars.clear();
		
		tblChar.clear();
		tblChar.left().top();
		tblChar.pad(1).defaults().expandX().space(4);
		
		for (int i=0; i<User.live.mPlayers.size; i++) {
			Player data = User.live.mPlayers.get(i);

			// row() before each add puts every character on its own line of the table.
			tblChar.row();
			
			TableDataChar tableDataChar = new TableDataChar();
			
			Button cloned			= (Button) UILoad.live.cloneActor(null, tblDataChar);			
			tableDataChar.cloned	= cloned;
			tableDataChar.imgIcon = (Image) UILoad.live.getActor(cloned, "imgIcon");
			tableDataChar.imgSelect = (Image) UILoad.live.getActor(cloned, "imgSelect");
			tableDataChar.lbName = (Label) UILoad.live.getActor(cloned, "lbName");
			tableDataChar.lbClass = (Label) UILoad.live.getActor(cloned, "lbClass");
			tableDataChar.lbLevel = (Label) UILoad.live.getActor(cloned, "lbLevel");
			tableDataChar.lbRank = (Label) UILoad.live.getActor(cloned, "lbRank");			
			tableDataChar.pbExp = (ProgressBar) UILoad.live.getActor(cloned, "pbExp");			
			tableDataChar.charName = data.unitName;		
			
			tableDataChar.lbRank.setVisible(false);
			
			tableDataChars.add(tableDataChar);			
			
			charcolor = new Color(cloned.getColor());
			
			String iconkey = AData.attrib_CharSDB.getFieldValueString(data.unitName, "iconkey");
			SpriteInfo sinfo = AData.koacornSPT.getSpriteInfo(iconkey);
			// If the icon key has no sprite, the row keeps the template's drawable.
			if (sinfo != null) tableDataChar.imgIcon.setDrawable(sinfo.drawable);			
			
			
			tblChar.add(tableDataChar.cloned).width(tableDataChar.cloned.getWidth()).height(tableDataChar.cloned.getHeight());
		}
		// Selects the first party member in mPlayers order. With no party member, selectCharName
		// keeps its previous value.
		for (int i=0; i<User.live.mPlayers.size; i++) {
			Player data = User.live.mPlayers.get(i);
			if (data.party)
			{
				selectCharName = data.unitName;
				break;
			}
		}
		
	}
	
	/**
	 * Places every party member on the field, hands it to the stage and starts it, then requests a
	 * refresh.
	 */
	public void stageStarted()
	{				
		int n=0;
		for (int i=0; i<User.live.mPlayers.size; i++) {
			Player data = User.live.mPlayers.get(i);
			if (data.party)
			{
				// The base position alternates between columns: n=0 gives x 700 and y from
				// getYPosition(20); n=1 gives x 820 and y from getYPosition(40). The class checks
				// below then replace x, so the alternation only matters for other classes. n
				// counts party members only.
				float xx=(n%2)*120+700;
				float yy=GameField.live.getYPosition(n*20+20);
				n++;
				if (data.charClass.equals("Warrior"))			xx=820;
				if (data.charClass.equals("Assassin"))			xx=780;
				if (data.charClass.equals("Wizard"))			xx=740;
				if (data.charClass.equals("Healer"))				xx=700;
				
				data.x=xx;
				data.y=yy;
				
				// The position is set before takeIn, so the stage receives the unit already
				// placed.
				GameStage.live.takeIn(data);		
				
				data.stageStarted();
			}

		}
		
		needUpdateUI();
	}
	
	/**
	 * Clones a two-label template row, fills whichever of lbText and lbValue exist, and ends the
	 * table row so each entry is on its own line.
	 */
	void addTableText(Table table, Button tblData, String text, String value)
	{			
		Button cloned					= (Button) UILoad.live.cloneActor(null, tblData);			
		
		Label label = (Label)UILoad.live.getActor(cloned		, "lbText");
		if (label != null)	label.setText(text);
		
		Label label1 = (Label)UILoad.live.getActor(cloned		, "lbValue");
		if (label1 != null)	label1.setText(value);
		
		table.add((Actor) cloned).width(cloned.getWidth()).height(cloned.getHeight()).pad(1);
		table.row();			
	}
	
	/**
	 * Shows or hides the imgActive child of a button; a button without that child is left
	 * unchanged.
	 */
	public void setRedPoint(Button button, boolean value)
	{
		Image image = (Image)UILoad.live.getActor(button, "imgActive");
		if (image != null)	image.setVisible(value);
	}
	
	/**
	 * Without a selected player this returns before the per-row loop, so the row indicators also
	 * keep their old state.
	 */
	public void updateUIActive()
	{
		Player player = User.live.getPlayer(selectCharName);
		if (player == null) return;
		
		
		Boolean red;
		
		red = DialogAddHero.live.isRedPoint();
		setRedPoint(btnAddHero, red);		
		
		red = FormCharUpgrade.live.isRedPoint(player);
		setRedPoint(btnCharUpgrade, red);
		
		red = FormCharResist.live.isRedPoint(player);
		setRedPoint(btnCharResist, red);
		
		red = player.ableLevelUp();
		setRedPoint(btnLevelUp, red);	
		// The level-up button is enabled exactly when its indicator is shown.
		btnLevelUp.setDisabled(!red);
		
		red = FormEquip.live.isRedPoint(player);
		setRedPoint(btnEquip, red);
		
		
		// A row is marked if equipment, level-up, upgrade or resist reports true. The checks run
		// in that order and stop at the first true.
		for (int i=0; i<tableDataChars.size; i++) {
			TableDataChar tableDataChar = tableDataChars.get(i);
			
			player = User.live.getPlayer(tableDataChar.charName);
		
			red = FormEquip.live.isRedPoint(player);
			if (red == false)
			{
				red = player.ableLevelUp();
			}			
			
			if (red == false)
			{
				red = FormCharUpgrade.live.isRedPoint(player);
			}

			if (red == false)
			{
				red = FormCharResist.live.isRedPoint(player);
			}
			setRedPoint(tableDataChar.cloned, red);
		}				
	}

	/**
	 * Maps the four known class keys to display labels; any other key yields an empty string.
	 */
	String getCharClassViewName(String charclass)
	{
		String result = "";
		if (charclass.equals("Warrior"))	result = "전사";
		else if (charclass.equals("Healer"))		result = "치유사";
		else if (charclass.equals("Assassin"))	result = "암살자";
		else if (charclass.equals("Wizard"))	result = "마법사";
		return result;
	}
	@Override
	public void updateUI()
	{
		super.updateUI();
		
		updateUIActive();
		
		
		Player player = User.live.getPlayer(selectCharName);
		if (player == null) return;
		
		String viewname = AData.attrib_CharSDB.getFieldValueString(player.unitName, "viewname");
		lbName.setText(viewname);
		
		
		// The stats table is rebuilt on every refresh, one addTableText row per stat.
		tblText.clear();
		tblText.left().top();
		
		addTableText(tblText, tblDataText, "레벨", String.valueOf(player.getLevel()));
		
		addTableText(tblText, tblDataText, "공격력", player.calAttrib.power.toBNString());
		addTableText(tblText, tblDataText, "방어력", player.calAttrib.armor.toBNString());
		addTableText(tblText, tblDataText, "체력", player.calAttrib.hpMax.toBNString());		
		addTableText(tblText, tblDataText, "명중", player.calAttrib.accuracy.toBNString());
		addTableText(tblText, tblDataText, "회피", player.calAttrib.avoid.toBNString());
		
		addTableText(tblText, tblDataText, "관통", player.calAttrib.pass.toBNString());
		addTableText(tblText, tblDataText, "관통저항", player.calAttrib.passresist.toBNString());
		
		addTableText(tblText, tblDataText, "레벨경험치", player.getExp().toBNString());
		
		// Shown below level 500, the same level at which the resist button starts to work.
		imgNeedLevel.setVisible(player.getLevel() < 500);
		
		String iconkey = AData.attrib_CharSDB.getFieldValueString(player.unitName, "iconkey");
		SpriteInfo sinfo = AData.koacornSPT.getSpriteInfo(iconkey);
		if (sinfo != null) {
			imgChar.setDrawable(sinfo.drawable);
		}else {
			// Falls back to the QUESTION sprite when the character has no icon of its own.
			sinfo = AData.koacornSPT.getSpriteInfo("QUESTION");
			if (sinfo != null) imgChar.setDrawable(sinfo.drawable);
		}				
		
		
		
		// Party members come first, then the others. Row i is bound to the i-th player in this
		// combined list, so the list must hold at least as many players as there are rows.
		Array<Player> partys = User.live.getPartys();

		Array<Player> nonePartys = User.live.getNonePartys();
		
		for (int i=0; i<nonePartys.size; i++) partys.add(nonePartys.get(i));
		
		for (int i=0; i<tableDataChars.size; i++) {
			TableDataChar tableDataChar = tableDataChars.get(i);
			Player data = partys.get(i);
			
			tableDataChar.charName = data.unitName;
			
			// Reference comparison, so exactly the row bound to the selected Player object is
			// highlighted.
			if (player == data)
			{
				tableDataChar.imgSelect.setVisible(true);
			}else
			{
				tableDataChar.imgSelect.setVisible(false);
			}						
			
			String vname = AData.attrib_CharSDB.getFieldValueString(data.unitName, "viewname");
			tableDataChar.lbName.setText(vname);
			
			String levelstr = "Lv ";
			levelstr += String.valueOf(data.getLevel());
			tableDataChar.lbLevel.setText(levelstr);
			

			String charclass = AData.attrib_CharSDB.getFieldValueString(data.unitName, "charclass");
			tableDataChar.lbClass.setText(getCharClassViewName(charclass));			
			
			// Party rows use the style's disabled drawable as their normal look, and other rows
			// use the checked drawable.
			if (data.party)
			{
				tableDataChar.cloned.getStyle().up = tableDataChar.cloned.getStyle().disabled;
			}else
			{
				tableDataChar.cloned.getStyle().up = tableDataChar.cloned.getStyle().checked;
			}			
			
			tableDataChar.pbExp.progressValue = data.getExpRate();
			
			// Later checks override earlier ones: level 499 gives AC_EXPBAR1, 500 gives
			// AC_EXPBAR2, 1200 gives AC_EXPBAR3 and 1600 gives AC_EXPBAR4.
			String expbarname = "AC_EXPBAR1";
			if (data.getLevel() >= 500)	expbarname = "AC_EXPBAR2";
			if (data.getLevel() >= 1000)	expbarname = "AC_EXPBAR3";
			if (data.getLevel() >= 1500)	expbarname = "AC_EXPBAR4";
			sinfo = UILoad.live.mSpt.getSpriteInfo(expbarname);
			if (sinfo != null) {
				tableDataChar.pbExp.getStyle().bar = sinfo.drawable;
			}			
			
			// Rows use the iconkeymini sprite, whereas loadChar first set them from iconkey.
			iconkey = AData.attrib_CharSDB.getFieldValueString(data.unitName, "iconkeymini");
			sinfo = AData.koacornSPT.getSpriteInfo(iconkey);
			if (sinfo != null) tableDataChar.imgIcon.setDrawable(sinfo.drawable);			
		}			
		
	}

	ButtonRepeater buttonRepeater = null;
	@Override
	public void update(float delta) {
		super.update(delta);
		// Ticks the repeater every frame so that a held level-up button can fire repeatedly.
		buttonRepeater.update(delta);
	}

	public void render(SpriteBatch sb, float delta) {
		
	}

	void plays(String fname) {
		
	}

	/**
	 * True when the player's experience is at least the level-up cost for its current level;
	 * nothing is changed.
	 */
	public boolean levelUpCharAble(Player player)
	{
		boolean result = true;

		BigFloat baseneed =  LevelTables.live.getLevelUpExp(player.getLevel());
		
		result = player.getExp().compareTo(baseneed) >= 0;
		
		return result;
	}
	public boolean levelUpChar(Player player) {
		boolean result = true;
		
		// The user level is read before the change so that a rise caused by this level-up can be
		// detected below.
		int ulevel = User.live.getUserLevel();
				
		BigFloat baseneed =  LevelTables.live.getLevelUpExp(player.getLevel());
		
		// With too little experience, this returns false and leaves the player untouched.
		if (player.getExp().compareTo(baseneed) < 0)
		{
			result = false;
			return result;
		}
		
		
		player.backupUnitAttib();
		
		player.bNeedCalculate = true;
		
		// Only the cost is subtracted, so the surplus carries over: with 150 experience and a cost
		// of 100, 50 remains and the level rises by one.
		player.decExp(baseneed);
		
		player.setLevel( player.getLevel() + 1 );
		
		player.hp.setNumber(player.calAttrib.hpMax);
		
		
		if ( ulevel < User.live.getUserLevel() )
		{
			// Builds "LV", the nickname and the user level, then appends each player's first name
			// character and level, for example "LV nick 12 A5 B7".
			String str = String.format("LV %s %d", User.live.varUser.getNickName(), User.live.getUserLevel());
			for (int i=0; i<User.live.mPlayers.size; i++) {
				Player p = User.live.mPlayers.get(i);
				str = str +" " + p.unitName.charAt(0) + String.valueOf(p.getLevel());
			}
			HttpAcornLog.live.sendLog(str);
					
		}
		
		needUpdateUI();
		
		FormMain.live.needUpdateUI();
		
		// Ranking submissions are skipped while auto upgrade is active.
		if (!ScreenMain.live.autoUpgrade.isActive())
		{
			FormRanking.live.sendCharLevel(player.unitName);
			FormRanking.live.sendUserLevel();
		}
		
		return result;
	}

	
	/**
	 * Buttons are matched by identity. Each branch acts only when the button is checked and
	 * unchecks it at once, so every button behaves like a plain click.
	 */
	@Override
	public void changed(ChangeListener.ChangeEvent event, Actor actor) {
		if (actor instanceof Button)
		{
			Button button = (Button)actor;
			
			if (button == btnTeamSetting)
			{
				if (button.isChecked())
				{
					button.setChecked(false);
					
					clickSound();
					if (GameStage.live.currentStage instanceof GameStages.NormalStage) {
						DialogTeamSetting.live.showDialog(this);						
					}else {
						FormToast.live.toast(" 던전에서는 참여인원을 변경할수 없습니다");
					}
					
					// Opening team setting also switches auto upgrade off.
					if (AutoUpgrade.live.isActive())
					{
						AutoUpgrade.live.setAutoUpgrade(false, 1);
					}
				}
			}
			if (button == btnEquip)
			{
				if (button.isChecked())
				{
					button.setChecked(false);
					clickSound();
					FormEquip.live.setVisible(!FormEquip.live.isVisible());
				}
			}
			
			// This can be null when selectCharName matches no player; the upgrade branch uses it
			// without a check.
			Player player = User.live.getPlayer(selectCharName);

			
			if (button == btnCharUpgrade)
			{
				if (button.isChecked())
				{
					button.setChecked(false);
					clickSound();
					FormCharUpgrade.live.setCharPref(player);
					FormCharUpgrade.live.setVisible(true);
				}
			}
			if (button == btnCharResist)
			{
				if (button.isChecked())
				{
					button.setChecked(false);
					clickSound();
					// Returning here ends the whole handler, which is harmless because this button
					// matches no later branch.
					if (player == null) return;
					
					if ( player.getLevel() >= 500)
					{
						FormCharResist.live.setCharPref(player);
						FormCharResist.live.setVisible(true);					
					}else
					{						
						FormToast.live.toast("500 레벨 부터 사용할수 있습니다");
					}
				}
			}

			if (button == btnSkill)
			{
				if (button.isChecked())
				{
					button.setChecked(false);
					clickSound();
					DialogSkill.live.setVisible(true);
				}
			}
			
			if (button == btnAddHero)
			{
				if (button.isChecked())
				{
					button.setChecked(false);
					clickSound();
					DialogAddHero.live.setVisible(true);
				}
			}		
			if (button == btnLevelUp)
			{
				if (button.isChecked())
				{
					button.setChecked(false);
					
					// The stage form is refreshed whether or not the level-up succeeded.
					if (player != null && levelUpChar(player))
					{
						levelUpSound();
					}
					
					FormStage.live.needUpdateUI();
				}
			}
			
			// A row click selects that row's current charName; the loop stops at the matching row.
			for (int i=0; i<tableDataChars.size; i++) {
				TableDataChar tableDataChar = tableDataChars.get(i);
				
				if (button == tableDataChar.cloned)
				{
					if (button.isChecked())
					{
						button.setChecked(false);
						clickSound();
						selectCharName = tableDataChar.charName;
						
						needUpdateUI();
						
						FormStage.live.needUpdateUI();
					}
					break;
				}
			}	
			
		}
	}
	
	/**
	 * Both Close and Ok results trigger a refresh; other messages are ignored.
	 */
	@Override
	public void dialogResult(DialogBasic dialog, String msg, Object value1,
			Object value2) {
		
		if (msg.equals("Close"))
		{
			needUpdateUI();
		}
		
		if (msg.equals("Ok"))
		{
			needUpdateUI();
			
		}
		
		
	}
	
	/**
	 * Returns the name only when it still resolves to a player; otherwise it returns an empty
	 * string.
	 */
	public String	getSelectedCharName()
	{
		String name = "";
		if (selectCharName.isEmpty()) return name;
		Player data = User.live.getPlayer(selectCharName);
		if (data == null) return name;
		name = data.unitName;
		return name;
	}

	public void shapeRender(ShapeRenderer sr, float delta) {
		
		
	}

	/**
	 * Visibility is set on frmActor, and a refresh is requested only when the form is shown.
	 */
	@Override
	public void setVisible(boolean value) {
		
		frmActor.setVisible(value);
		
		if (value)	needUpdateUI();
	}	

}

/*
 * Lets a player spend monster-knowledge points on four passive upgrades (Power, Armor, Pass,
 * PassResist), each shown in its own sub-panel with an upgrade button. create builds the widgets
 * from a JSON layout and records one PanelDataEquipSkill per sub-panel in a fixed order that
 * updateUI later reads by index. Manual presses reach buttonPressed through changed, while auto
 * mode runs a timed repeater that calls pressAuto, which picks the next affordable position
 * round-robin from a per-character preference. Each frame, update advances the repeaters and,
 * while the panel is visible, refreshes labels and red-point indicators. Labels are only filled
 * once setCharPref has supplied a player.
 */
package com.prinolor.koacorn.forms;

import com.prinolor.base.utl.BigFloat;
import com.prinolor.base.utl.ParseUtil;
import com.prinolor.koacorn.game.AData;
import com.prinolor.koacorn.game.Player;
import com.prinolor.koacorn.game.WritePassives.WritePassive;
import com.prinolor.koacorn.gameutil.ButtonRepeater;
import com.prinolor.koacorn.gameutil.GameTimes;
import com.prinolor.koacorn.gameutil.LevelTables;
import com.prinolor.koacorn.gameutil.UILoad;
import com.prinolor.koacorn.skill.PassiveSkills.PassiveSkill;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener.ChangeEvent;
import com.badlogic.gdx.utils.Array;

import org.json.JSONException;

public class PanelMonsterKnow extends FormBasic {
	
	/**
	 * Set by the constructor, so the most recently built instance is the one other forms reach.
	 */
	static public PanelMonsterKnow live = null;

    /**
     * Drives auto-upgrade. It is built in create, advanced every frame in update, and switched on
     * and off by btnAuto.
     */
    GameTimes.ActionPerformedRepeater actionPerformedRepeater;
	
	/**
	 * Player whose points and levels are shown and spent; null until setCharPref is called.
	 */
	Player currentPlayer = null;

	Button btnBack = null;
    Button btnAuto = null;
    Button pnMonsterPower = null;
    Button pnMonsterArmor = null;
    Button pnMonsterPass = null;
    Button pnMonsterPassResist = null;
    Label lbCharName = null;
    Image imgIcon = null;
    Label lbCharSkillPoint = null;

	/**
	 * Widgets found inside one sub-panel. pn is the key that getPanelData matches by identity.
	 */
	class PanelDataEquipSkill {
		Button pn;
		
		Label lbLevel;
		Label lbUpgradeLevel;
		Label lbValue;
		Label lbUpgradeValue;
		Label lbNeedPoint;
		Label lbAttribName;
		Button btnUpgrade;
	};
	
	/**
	 * Index 0 is Power, 1 Armor, 2 Pass, 3 PassResist, in the order create adds them; updateUI
	 * relies on these indices.
	 */
	Array<PanelDataEquipSkill> panelDataEquipSkills = new Array<PanelMonsterKnow.PanelDataEquipSkill>();
	/**
	 * One repeater per upgrade button, kept here so update can advance each one every frame.
	 */
	Array<ButtonRepeater> buttonRepeaters = new Array<ButtonRepeater>();
	
	public PanelMonsterKnow() {
    	live = this;
    	create("pnMonsterKnow");
    }

    @Override
    public void create(String dialogName) {
    	// A layout failure is logged with the dialog name and execution continues with whatever
    	// frmActor holds.
    	try {
			frmActor = UILoad.live.buildActorJSON(dialogName, this);
		} catch (JSONException e) {
			System.out.println("Exception : " + dialogName + " = UILoad.live.buildActorJSON");
			e.printStackTrace();
		}
    	frmActor.setVisible(false);
		btnBack = Button.class.cast(UILoad.live.getActor(frmActor, "btnBack")); 
		btnAuto = Button.class.cast(UILoad.live.getActor(frmActor, "btnAuto")); 
		lbCharName = Label.class.cast(UILoad.live.getActor(frmActor, "lbCharName")); 		
		imgIcon = Image.class.cast(UILoad.live.getActor(frmActor, "imgIcon")); 		
		lbCharSkillPoint = Label.class.cast(UILoad.live.getActor(frmActor, "lbCharSkillPoint")); 		
		pnMonsterPower = Button.class.cast(UILoad.live.getActor(frmActor, "pnMonsterPower")); 
		pnMonsterArmor = Button.class.cast(UILoad.live.getActor(frmActor, "pnMonsterArmor")); 
		pnMonsterPass = Button.class.cast(UILoad.live.getActor(frmActor, "pnMonsterPass")); 
		pnMonsterPassResist = Button.class.cast(UILoad.live.getActor(frmActor, "pnMonsterPassResist")); 
		
		// The order of these calls fixes the indices in panelDataEquipSkills.
		addPanelData(pnMonsterPower);
		addPanelData(pnMonsterArmor);
		addPanelData(pnMonsterPass);
		addPanelData(pnMonsterPassResist);
		
        // Each time the repeater fires it tries one auto-upgrade; when nothing is affordable it
        // unchecks btnAuto and deactivates itself, otherwise it plays the upgrade sound.
        actionPerformedRepeater = new GameTimes.ActionPerformedRepeater(0.2f, 0.1f, 0.005f);
        actionPerformedRepeater.addActionListener(new GameTimes.ActionPerformedListener() {
            @Override
            public void actionPerformed() {
            	boolean b = pressAuto(currentPlayer);
            	if (b == false) {
            		btnAuto.setChecked(false);
            		actionPerformedRepeater.setActive(false);
            	}
            	else {
            		autoUpgradeSound();
            	}
            }
        });
    }
    
	private void addPanelData(Button panel) {
		PanelDataEquipSkill data = new PanelDataEquipSkill();
		
		data.pn = panel;
		
		data.lbLevel = Label.class.cast(UILoad.live.getActor(panel, "lbLevel")); 
		data.lbUpgradeLevel = Label.class.cast(UILoad.live.getActor(panel, "lbUpgradeLevel")); 
		data.lbValue = Label.class.cast(UILoad.live.getActor(panel, "lbValue")); 
		data.lbUpgradeValue = Label.class.cast(UILoad.live.getActor(panel, "lbUpgradeValue")); 
		data.lbNeedPoint = Label.class.cast(UILoad.live.getActor(panel, "lbNeedPoint")); 
		data.btnUpgrade = Button.class.cast(UILoad.live.getActor(panel, "btnUpgrade")); 
		data.lbAttribName = Label.class.cast(UILoad.live.getActor(panel, "lbAttribName")); 
		
		panelDataEquipSkills.add(data);

        // Each upgrade button gets its own ButtonRepeater listener in addition to the ChangeEvent
        // handling in changed.
        ButtonRepeater br = new ButtonRepeater(this, data.btnUpgrade);
        data.btnUpgrade.addListener(br);
        buttonRepeaters.add(br);
	}
	
	/**
	 * Checks Power, Armor, Pass and PassResist in that order and returns true at the first one
	 * that can be upgraded; a null player gives false.
	 */
	public Boolean isRedPoint(Player player)
	{
		if(player == null) return false;
		else
			if (ableMonsterPowerKnowUp(player)) return true;
			else
				if (ableMonsterArmorKnowUp(player)) return true;
				else
					if (ableMonsterPassKnowUp(player)) return true;
					else
						if (ableMonsterPassResistKnowUp(player)) return true;
		
		return false;
	}
	
	/**
	 * Linear search by reference; returns null for a panel that addPanelData never registered.
	 */
	private PanelDataEquipSkill getPanelData(Button panel) {
		for (int i=0; i<panelDataEquipSkills.size; i++) {
			PanelDataEquipSkill data = panelDataEquipSkills.get(i);
			if (data.pn == panel) {
				return data;
			}
		}
		return null;
	}
	
    public void setRedPoint(Button button, boolean value) {
    	// Expects the button to contain a child actor named imgActive.
    	Image image = Image.class.cast(UILoad.live.getActor(button, "imgActive"));
    	image.setVisible(value);
    }
    
    /**
     * Upgrading needs two things: player.allowUpgrade must accept the current level, and havePoint
     * must be at least the LevelTables cost for that level. Equality is enough: with 100 points
     * and a cost of 100 this returns true.
     */
    Boolean ableMonsterPowerKnowUp(Player player) {
    	WritePassive w = player.monsterKnow.getWritePassive("Power");
    	if (player.allowUpgrade(w.getLevel()) == false) return false;

		BigFloat needpoint = LevelTables.live.getLevelNeedPoint(w.getLevel());
		Boolean b = player.monsterKnow.havePoint.compareTo(needpoint) >= 0? true : false;
		return b;
    }

    Boolean ableMonsterArmorKnowUp(Player player) {
    	WritePassive w = player.monsterKnow.getWritePassive("Armor");
    	if (player.allowUpgrade(w.getLevel()) == false) return false;

		BigFloat needpoint = LevelTables.live.getLevelNeedPoint(w.getLevel());
		Boolean b = player.monsterKnow.havePoint.compareTo(needpoint) >= 0? true : false;
		return b;
    }

    Boolean ableMonsterPassKnowUp(Player player) {
    	WritePassive w = player.monsterKnow.getWritePassive("Pass");
    	if (player.allowUpgrade(w.getLevel()) == false) return false;

		BigFloat needpoint = LevelTables.live.getLevelNeedPoint(w.getLevel());
		Boolean b = player.monsterKnow.havePoint.compareTo(needpoint) >= 0? true : false;
		return b;
    }

    Boolean ableMonsterPassResistKnowUp(Player player) {
    	WritePassive w = player.monsterKnow.getWritePassive("PassResist");
    	if (player.allowUpgrade(w.getLevel()) == false) return false;

		BigFloat needpoint = LevelTables.live.getLevelNeedPoint(w.getLevel());
		Boolean b = player.monsterKnow.havePoint.compareTo(needpoint) >= 0? true : false;
		return b;
    }
    
    /**
     * For each position, the red point is shown and the button enabled exactly when the matching
     * check passes, and disabled otherwise. Does nothing while currentPlayer is null.
     */
    public void updateUIActive() {
		if (currentPlayer != null) {
			PanelDataEquipSkill pdata;
			Boolean b = ableMonsterPowerKnowUp(currentPlayer);
			pdata = getPanelData(pnMonsterPower);
			setRedPoint(pdata.btnUpgrade, b);
			pdata.btnUpgrade.setDisabled(!b);
			
			b = ableMonsterArmorKnowUp(currentPlayer);
			pdata = getPanelData(pnMonsterArmor);
			setRedPoint(pdata.btnUpgrade, b);
			pdata.btnUpgrade.setDisabled(!b);
			
			b = ableMonsterPassKnowUp(currentPlayer);
			pdata = getPanelData(pnMonsterPass);
			setRedPoint(pdata.btnUpgrade, b);
			pdata.btnUpgrade.setDisabled(!b);
			
			b = ableMonsterPassResistKnowUp(currentPlayer);
			pdata = getPanelData(pnMonsterPassResist);
			setRedPoint(pdata.btnUpgrade, b);
			pdata.btnUpgrade.setDisabled(!b);
		}
    }
    
    /**
     * Shows the current level and level+1, plus the cost read at the current level, which is the
     * same amount buttonPressed deducts. For example, level 3 shows "3" and "4" with the cost from
     * getLevelNeedPoint(3).
     */
    private void setPanelData(PanelDataEquipSkill data, int level, WritePassive w) {
		data.lbLevel.setText(String.valueOf(level));
		data.lbUpgradeLevel.setText(String.valueOf(level+1));
		
		data.lbValue.setText(new StringBuilder(String.valueOf(level)).append("%").toString()); //value
		data.lbUpgradeValue.setText(new StringBuilder(String.valueOf(level+1)).append("%").toString()); //value
		
		BigFloat needpoint = LevelTables.live.getLevelNeedPoint(level);
		data.lbNeedPoint.setText(needpoint.toBNString());
		
		// The attribute name and the current and upgraded values come from the first passive skill
		// of the WritePassive, evaluated against currentPlayer.orgAttrib.
		PassiveSkill p = w.getPassiveSkill(0);
		data.lbAttribName.setText(p.getAttribName());
		String attribValue = p.getAttribValue(currentPlayer.orgAttrib);
		data.lbValue.setText(attribValue);
		String attribUpgradeValue = p.getAttribUpgradeValue(currentPlayer.orgAttrib);
		data.lbUpgradeValue.setText(attribUpgradeValue);

    }

    @Override
    public void updateUI() {
    	super.updateUI();
    	updateUIActive();
		if (currentPlayer != null) {
			lbCharSkillPoint.setText(currentPlayer.monsterKnow.havePoint.toBNString());
		
			// Display name and small icon key are looked up in the character table by unitName.
			String vname = AData.attrib_CharSDB.getFieldValueString(currentPlayer.unitName, "viewname");
			lbCharName.setText(vname);
			
			String iconkey = AData.attrib_CharSDB.getFieldValueString(currentPlayer.unitName, "iconkeymini");
			setImageIcon(imgIcon, iconkey);
			
			WritePassive w = currentPlayer.monsterKnow.getWritePassive("Power");
			setPanelData(panelDataEquipSkills.get(0), w.getLevel(), w);
			
			w = currentPlayer.monsterKnow.getWritePassive("Armor");
			setPanelData(panelDataEquipSkills.get(1), w.getLevel(), w);
			
			w = currentPlayer.monsterKnow.getWritePassive("Pass");
			setPanelData(panelDataEquipSkills.get(2), w.getLevel(), w);
			
			w = currentPlayer.monsterKnow.getWritePassive("PassResist");
			setPanelData(panelDataEquipSkills.get(3), w.getLevel(), w);
		}
    }
    
	/**
	 * Buys one level for whichever position data.pn matches. Because pn is a single panel, at most
	 * one branch runs. Example: 250 points and a cost of 100 leave 150 points, raise the level by
	 * one and return true.
	 */
	boolean buttonPressed(Player player, PanelDataEquipSkill data) {
		boolean result = false;
		
    	// Attributes are backed up before any level changes.
    	player.backupUnitAttib();
		if (data.pn == pnMonsterPower) {
			WritePassive w = player.monsterKnow.getWritePassive("Power");
			BigFloat needpoint = LevelTables.live.getLevelNeedPoint(w.getLevel());
			if (player.monsterKnow.havePoint.compareTo(needpoint) >= 0) {
				player.monsterKnow.havePoint.decNumber(needpoint);
				w.setLevel(w.getLevel()+1);
				result = true;
			}
		}
		if (data.pn == pnMonsterArmor) {
			WritePassive w = player.monsterKnow.getWritePassive("Armor");
			BigFloat needpoint = LevelTables.live.getLevelNeedPoint(w.getLevel());
			if (player.monsterKnow.havePoint.compareTo(needpoint) >= 0) {
				player.monsterKnow.havePoint.decNumber(needpoint);
				w.setLevel(w.getLevel()+1);
				result = true;
			}
		}
		if (data.pn == pnMonsterPass) {
			WritePassive w = player.monsterKnow.getWritePassive("Pass");
			BigFloat needpoint = LevelTables.live.getLevelNeedPoint(w.getLevel());
			if (player.monsterKnow.havePoint.compareTo(needpoint) >= 0) {
				player.monsterKnow.havePoint.decNumber(needpoint);
				w.setLevel(w.getLevel()+1);
				result = true;
			}
		}
		if (data.pn == pnMonsterPassResist) {
			WritePassive w = player.monsterKnow.getWritePassive("PassResist");
			BigFloat needpoint = LevelTables.live.getLevelNeedPoint(w.getLevel());
			if (player.monsterKnow.havePoint.compareTo(needpoint) >= 0) {
				player.monsterKnow.havePoint.decNumber(needpoint);
				w.setLevel(w.getLevel()+1);
				result = true;
			}
		}

    	// Runs even when nothing was bought, so stats are recalculated and the two other forms
    	// refresh after every press.
    	player.bNeedCalculate = true;
    	FormCharacter.live.needUpdateUI();
    	FormCharUpgrade.live.needUpdateUI();

    	return result;
	}
	
	public enum EquipPosition {
		POWER,
		ARMOR,
		PASS,
		PASSRESIST,
	}
	/**
	 * Maps a position to its panel record; a null position yields null.
	 */
	PanelDataEquipSkill getPanel (EquipPosition epos) {
		return epos == EquipPosition.POWER? getPanelData(pnMonsterPower) : 
			   epos == EquipPosition.ARMOR? getPanelData(pnMonsterArmor) : 
			   epos == EquipPosition.PASS? getPanelData(pnMonsterPass) : 
			   epos == EquipPosition.PASSRESIST? getPanelData(pnMonsterPassResist) : 
				   null;
	}
	
	/**
	 * An index outside 0 to 3, such as a stored 7, falls back to POWER.
	 */
	EquipPosition autoIndexToEquipPosition(int index) {
		return index == 0? EquipPosition.POWER : 
			   index == 1? EquipPosition.ARMOR : 
			   index == 2? EquipPosition.PASS : 
			   index == 3? EquipPosition.PASSRESIST : 
				   EquipPosition.POWER;
	}
	
	// round-robin over the four positions, keeping the index per character in the preferences
	EquipPosition getNextAuto(Player player) {
		// Each pass reads the stored index and saves the next one (wrapping 3 to 0) before testing
		// affordability, so the pointer moves past skipped positions too. Four passes try every
		// position once; null means none can be upgraded. Example: with 2 stored, Pass
		// unaffordable and PassResist affordable, the stored index goes to 3, then 0, and
		// PASSRESIST is returned.
		for (int i=0; i<4; i++) {
			// Preference key is the unit name plus ".autoindex_monsterknow", with "0" as the
			// default, so each character keeps its own rotation.
			String AUTOINDEXNAME = new StringBuilder(String.valueOf(player.unitName)).append(".autoindex_monsterknow").toString();
			int autoUpgradeIndex = ParseUtil.toInt(OptionPref.live.getValue(AUTOINDEXNAME, "0"));
			
			EquipPosition epos = autoIndexToEquipPosition(autoUpgradeIndex);
			
			autoUpgradeIndex++;
			if (autoUpgradeIndex >= 4) autoUpgradeIndex = 0;
			OptionPref.live.setValue(AUTOINDEXNAME, String.valueOf(autoUpgradeIndex));
			
			if (epos == EquipPosition.POWER && ableMonsterPowerKnowUp(player)) return epos; else
			if (epos == EquipPosition.ARMOR && ableMonsterArmorKnowUp(player)) return epos; else
			if (epos == EquipPosition.PASS && ableMonsterPassKnowUp(player)) return epos; else
			if (epos == EquipPosition.PASSRESIST && ableMonsterPassResistKnowUp(player)) return epos; else
			continue;
		}
		
		return null;
	}
	
	/**
	 * Returns false when nothing can be upgraded, which makes the repeater listener turn auto mode
	 * off.
	 */
	boolean pressAuto(Player player) {
		EquipPosition epos = getNextAuto(player);
		if (epos == null) return false;
		
    	PanelDataEquipSkill data = getPanel(epos);
    	
    	needUpdateUI();
    	FormCharUpgrade.live.needUpdateUI();
    	
    	boolean b = buttonPressed(player, data);
    	// Only a successful purchase triggers the click action on that position's upgrade button.
    	if (b) {
        	addButtonClickedAction(data.btnUpgrade);
    	}
    	return b;
	}

	@Override
    public void update(float delta) {
    	super.update(delta);
        // The auto repeater advances even while hidden; hiding the panel unchecks btnAuto, which
        // stops it through changed.
        actionPerformedRepeater.update(delta);

        if (isVisible()) {
        	updateUI();
        }

        //repeater
    	for (int i=0; i<buttonRepeaters.size; i++) {
    		ButtonRepeater br = buttonRepeaters.get(i);
    		br.update(delta);
    	}
    }
    
	@Override
	public void changed(ChangeEvent event, Actor actor) {
    	super.changed(event, actor);
		// Change events from actors other than buttons are ignored.
		if ((actor instanceof Button) == false) return;
		
		Button button = Button.class.cast(actor);

    	if (button == btnBack) {
    		// The back and upgrade buttons act as momentary buttons: they react when checked and
    		// uncheck at once. The ChangeEvent fired by that uncheck finds isChecked false and
    		// does nothing.
    		if (button.isChecked()) {
    			button.setChecked(false);
            	clickSound();
            	
            	// Back hides FormCharUpgrade rather than calling setVisible on this panel.
            	FormCharUpgrade.live.setVisible(false);        	
    		}
    	}

    	// btnAuto is a toggle. Checking it starts the repeater and switches to the stop label;
    	// unchecking it stops the repeater and restores the auto label.
    	if (button == btnAuto) {
        	clickSound();
        	if (btnAuto.isChecked()) {
                actionPerformedRepeater.setActive(true);
        		setButtonText(btnAuto, "중 지");
        	}
        	else {
                actionPerformedRepeater.setActive(false);
        		setButtonText(btnAuto, "자동강화");
        	}
    	}
    	
    	// Stops at the first upgrade button that matches and is checked.
    	for (int i=0; i<panelDataEquipSkills.size; i++) {
			PanelDataEquipSkill data = panelDataEquipSkills.get(i);
			
        	if (button == data.btnUpgrade) {
        		if (button.isChecked()) {
        			button.setChecked(false);

        	    	clickSound();
        	    	buttonPressed(currentPlayer, data);
        	    	needUpdateUI();
        	    	
        	    	break;
        		}
        	}
        }
	}
	
	/**
	 * Only stores the player; labels change on the next update while the panel is visible.
	 */
	public void setCharPref(Player player) {
		currentPlayer = player;
	}

	@Override
	public void setVisible(boolean value) {
		super.setVisible(value);
		
		// In libGDX, setChecked fires a ChangeEvent by default, so this goes through changed and
		// deactivates auto mode when the panel is hidden.
		if (value == false) {
			btnAuto.setChecked(false);
		}
		
	}
}

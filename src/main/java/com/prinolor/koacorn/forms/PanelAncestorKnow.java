/*
 * Shows a panel where a player spends ancestorKnow points to raise four passive entries: Weapon,
 * Cap, Armor and Boot. create builds the widgets from a JSON layout and collects each equipment
 * panel's labels and upgrade button into panelDataEquipSkills. updateUI fills those widgets from
 * currentPlayer, which setCharPref stores. A manual click goes through changed to buttonPressed.
 * Auto mode runs a timed repeater that calls pressAuto, and pressAuto picks positions in turn
 * using a per-unit cursor saved in OptionPref. update drives the repeaters each frame and
 * refreshes the UI while the panel is visible.
 */
package com.prinolor.koacorn.forms;

import com.prinolor.base.utl.BigFloat;
import com.prinolor.base.utl.ParseUtil;
import com.prinolor.koacorn.game.AData;
import com.prinolor.koacorn.game.Player;
import com.prinolor.koacorn.game.WritePassives;
import com.prinolor.koacorn.gameutil.ButtonRepeater;
import com.prinolor.koacorn.gameutil.GameTimes;
import com.prinolor.koacorn.gameutil.LevelTables;
import com.prinolor.koacorn.gameutil.UILoad;
import com.prinolor.koacorn.skill.PassiveSkills;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.utils.Array;

import org.json.JSONException;

// 윈도우 공통 처리
public class PanelAncestorKnow extends FormBasic
{
	// 프레임 정적 작업 /////////////////////////////////////////////////////////////
	public static PanelAncestorKnow live = null;
	/**
	 * Stores itself in the static live before building the widgets, so other forms can reach this
	 * panel through PanelAncestorKnow.live.
	 */
	public PanelAncestorKnow()
	{
		live = this;
		create("pnAncestorKnow");
	}

	/**
	 * The player whose levels are shown and upgraded. It stays null until setCharPref is called,
	 * and updateUI and updateUIActive do nothing while it is null.
	 */
	Player currentPlayer = null;

	// 프레임 정적 작업 끝 ///////////////////////////////////////////////////////////
	
	Button btnBack = null;
	Button btnAuto = null;
	Button		pnWeapon = null;
	// 장비창별 데이타
	class PanelDataEquipSkill
	{
		Button		pn;
		Label		lbLevel;
		Label		lbUpgradeLevel;
		Label		lbValue,lbUpgradeValue;
		Label		lbNeedPoint;
		Label		lbAttribName;
		Button		btnUpgrade;
	}
	Button		pnCap = null;
	Button		pnArmor = null;
	Button		pnBoot = null;

	Label		lbCharName = null;            
	Image		imgIcon = null; 

	Label		lbCharSkillPoint = null;
	
	GameTimes.ActionPerformedRepeater	actionPerformedRepeater;
	
	/**
	 * The order is fixed by the addPanelData calls in create: index 0 is Weapon, 1 is Cap, 2 is
	 * Armor and 3 is Boot. updateUI reads the entries by these indices.
	 */
	Array<PanelDataEquipSkill> panelDataEquipSkills = new Array<PanelDataEquipSkill>();
	Array<ButtonRepeater>	buttonRepeaters = new Array<ButtonRepeater>();

	@Override
	public void create(String dialogName)
	{
		try
		{
			// A layout parse failure is only logged, and the lookups below still run against
			// frmActor.
			frmActor = UILoad.live.buildActorJSON(dialogName, this);
		}
		catch (JSONException e)
		{
			System.out.println("Exception : " + dialogName + " = UILoad.live.buildActorJSON");
			e.printStackTrace();
		}
		frmActor.setVisible(false);
		
		btnBack =  (Button)UILoad.live.getActor(frmActor, "btnBack");
		btnAuto =  (Button)UILoad.live.getActor(frmActor, "btnAuto");
		
		lbCharName =  (Label)UILoad.live.getActor(frmActor, "lbCharName");
		imgIcon =  (Image)UILoad.live.getActor(frmActor, "imgIcon");
		
		lbCharSkillPoint =  (Label)UILoad.live.getActor(frmActor, "lbCharSkillPoint");

		pnWeapon =  (Button)UILoad.live.getActor(frmActor, "pnWeapon");
		pnCap =  (Button)UILoad.live.getActor(frmActor, "pnCap");
		pnArmor =  (Button)UILoad.live.getActor(frmActor, "pnArmor");
		pnBoot =  (Button)UILoad.live.getActor(frmActor, "pnBoot");
		
		// These calls fix the indices 0 to 3 that updateUI uses with panelDataEquipSkills.get.
		addPanelData(pnWeapon);
		addPanelData(pnCap);
		addPanelData(pnArmor);
		addPanelData(pnBoot);

		actionPerformedRepeater = new GameTimes.ActionPerformedRepeater(0.2f, 0.1f, 0.005f);
		// Each tick tries one auto upgrade. When pressAuto finds nothing to do, the listener
		// unchecks btnAuto and turns the repeater off, so auto mode ends by itself once no
		// position can be upgraded.
		actionPerformedRepeater.addActionListener(new GameTimes.ActionPerformedListener()
		{
			
			@Override
			public void actionPerformed()
			{
				boolean b = pressAuto(currentPlayer);
				if ( b == false )
				{
					btnAuto.setChecked(false);
					actionPerformedRepeater.setActive(false);
				}
				else
					autoUpgradeSound();
			}
		});
	}
	
	/**
	 * Builds the data for one panel and attaches a ButtonRepeater to its upgrade button. The
	 * repeater is kept in buttonRepeaters so that update can tick it.
	 */
	private void addPanelData(Button panel)
	{
		PanelDataEquipSkill data = new PanelDataEquipSkill();
		data.pn = panel;
		data.lbLevel =  (Label)UILoad.live.getActor(panel, "lbLevel");
		data.lbUpgradeLevel =  (Label)UILoad.live.getActor(panel, "lbUpgradeLevel");
		data.lbValue =  (Label)UILoad.live.getActor(panel, "lbValue");
		data.lbUpgradeValue =  (Label)UILoad.live.getActor(panel, "lbUpgradeValue");
		data.lbNeedPoint =  (Label)UILoad.live.getActor(panel, "lbNeedPoint");
		data.btnUpgrade =  (Button)UILoad.live.getActor(panel, "btnUpgrade");
		data.lbAttribName =  (Label)UILoad.live.getActor(panel, "lbAttribName");
		panelDataEquipSkills.add(data);
		
		// 리피터버턴 설정
		ButtonRepeater br = new ButtonRepeater(this,data.btnUpgrade);
		data.btnUpgrade.addListener(br);
		buttonRepeaters.add(br);
	}
	
	public Boolean isRedPoint(Player player)
	{
		// Returns true if any of the four upgrades is currently allowed and affordable, and false
		// for a null player. The chain stops at the first true.
		return player == null 										? false :
			   ableAncestorWeaponKnowUp(player).booleanValue() == true	? true : 
			   ableAncestorCapKnowUp(player).booleanValue() == true		? true : 
			   ableAncestorArmorKnowUp(player).booleanValue() == true	? true : 
			   ableAncestorBootKnowUp(player).booleanValue() == true	? true : false;
	}
	
	private PanelDataEquipSkill getPanelData(Button panel)
	{
		// Compares panels by identity and returns null for a panel that was never registered.
		for ( int i = 0 ; i < panelDataEquipSkills.size ; i ++ )
		{
			PanelDataEquipSkill data = panelDataEquipSkills.get(i);
			if ( data.pn == panel )
				return data;
		}
		return null;
	}	
	
	
	public void setRedPoint(Button button,boolean value)
	{
		// The button must contain a child named "imgActive", which is shown or hidden as the red
		// dot.
		Image image = (Image)UILoad.live.getActor(button, "imgActive");
		image.setVisible(value);
	}
	
	Boolean ableAncestorWeaponKnowUp(Player player)
	{
		// There are two gates. First player.allowUpgrade must accept the current level. Then
		// havePoint must be at least the cost that LevelTables gives for that level. Points
		// exactly equal to the cost pass, because the comparison uses >= 0.
		WritePassives.WritePassive w = player.ancestorKnow.getWritePassive("Weapon");
		if ( player.allowUpgrade(w.getLevel()) == false )
			return false;

		BigFloat needpoint = LevelTables.live.getLevelNeedPoint(w.getLevel());
		return 	player.ancestorKnow.havePoint.compareTo(needpoint) >= 0 ? true : false;
	}
	
	Boolean ableAncestorCapKnowUp(Player player)
	{
		// Uses the same two gates as the Weapon check, applied to the "Cap" entry.
		WritePassives.WritePassive w = player.ancestorKnow.getWritePassive("Cap");
		if ( player.allowUpgrade(w.getLevel()) == false )
			return false;

		BigFloat needpoint = LevelTables.live.getLevelNeedPoint(w.getLevel());
		return 	player.ancestorKnow.havePoint.compareTo(needpoint) >= 0 ? true : false;
	}
	
	Boolean ableAncestorArmorKnowUp(Player player)
	{
		WritePassives.WritePassive w = player.ancestorKnow.getWritePassive("Armor");
		if ( player.allowUpgrade(w.getLevel()) == false )
			return false;

		BigFloat needpoint = LevelTables.live.getLevelNeedPoint(w.getLevel());
		return 	player.ancestorKnow.havePoint.compareTo(needpoint) >= 0 ? true : false;
	}
	
	Boolean ableAncestorBootKnowUp(Player player)
	{
		WritePassives.WritePassive w = player.ancestorKnow.getWritePassive("Boot");
		if ( player.allowUpgrade(w.getLevel()) == false )
			return false;

		BigFloat needpoint = LevelTables.live.getLevelNeedPoint(w.getLevel());
		return 	player.ancestorKnow.havePoint.compareTo(needpoint) >= 0 ? true : false;
	}
	
	// 업데이트 레드포인트
	public void updateUIActive()
	{
		// For each position, one check result drives both the red dot and the button's disabled
		// state. A position that cannot be upgraded shows no dot and has its button disabled.
		if ( currentPlayer != null )
		{
			PanelDataEquipSkill pdata = null;	
			Boolean b = null;	
			
			b = ableAncestorWeaponKnowUp(currentPlayer);
			pdata = getPanelData(pnWeapon);
			setRedPoint(pdata.btnUpgrade,b);
			pdata.btnUpgrade.setDisabled(!b.booleanValue());
			
			b = ableAncestorCapKnowUp(currentPlayer);
			pdata = getPanelData(pnCap);
			setRedPoint(pdata.btnUpgrade,b);
			pdata.btnUpgrade.setDisabled(!b.booleanValue());
			
			b = ableAncestorArmorKnowUp(currentPlayer);
			pdata = getPanelData(pnArmor);
			setRedPoint(pdata.btnUpgrade,b);
			pdata.btnUpgrade.setDisabled(!b.booleanValue());
			
			b = ableAncestorBootKnowUp(currentPlayer);
			pdata = getPanelData(pnBoot);
			setRedPoint(pdata.btnUpgrade,b);
			pdata.btnUpgrade.setDisabled(!b.booleanValue());
		}
	}
	
	private void setPanelData(PanelDataEquipSkill data,int level,WritePassives.WritePassive w)
	{
		// For level 4 this shows "4" and "5". The cost shown is the cost at level 4, which is the
		// price of reaching level 5.
		data.lbLevel.setText(String.valueOf(level));
		data.lbUpgradeLevel.setText(String.valueOf(level+1));
		// This percentage text is replaced a few lines below by the attribute strings of passive
		// skill 0, so the final value text comes from PassiveSkill.
		data.lbValue.setText(String.valueOf(level) + "%");
		data.lbUpgradeValue.setText(String.valueOf(level+1) + "%");

		BigFloat needpoint = LevelTables.live.getLevelNeedPoint(level);
		data.lbNeedPoint.setText(needpoint.toBNString());

		PassiveSkills.PassiveSkill p = w.getPassiveSkill(0);
		data.lbAttribName.setText(p.getAttribName());
		
		// 값 현지화
		String attribValue = p.getAttribValue(currentPlayer.orgAttrib);
		data.lbValue.setText(attribValue);
		
		// 업그레이드값 현지화
		String attribUpgradeValue = p.getAttribUpgradeValue(currentPlayer.orgAttrib);
		data.lbUpgradeValue.setText(attribUpgradeValue);
	}
	
	@Override
	public void updateUI()
	{
		super.updateUI();
		
		// 버턴 활성화 설정
		updateUIActive();
		
		if ( currentPlayer != null )
		{
			lbCharSkillPoint.setText(currentPlayer.ancestorKnow.havePoint.toBNString());
			
			String vname = AData.attrib_CharSDB.getFieldValueString(currentPlayer.unitName, "viewname");
			lbCharName.setText(vname);
			
			// 아이콘이미지 
			String iconkey  = AData.attrib_CharSDB.getFieldValueString(currentPlayer.unitName, "iconkeymini");
			setImageIcon(imgIcon, iconkey);
			
			{	
				WritePassives.WritePassive w = currentPlayer.ancestorKnow.getWritePassive("Weapon");
				setPanelData(panelDataEquipSkills.get(0),w.getLevel(),w);
			}
			{	
				WritePassives.WritePassive w = currentPlayer.ancestorKnow.getWritePassive("Cap");
				setPanelData(panelDataEquipSkills.get(1),w.getLevel(),w);
			}
			{	
				WritePassives.WritePassive w = currentPlayer.ancestorKnow.getWritePassive("Armor");
				setPanelData(panelDataEquipSkills.get(2),w.getLevel(),w);
			}
			{	
				WritePassives.WritePassive w = currentPlayer.ancestorKnow.getWritePassive("Boot");
				setPanelData(panelDataEquipSkills.get(3),w.getLevel(),w);
			}
		}
	}
	
	/**
	 * Backs up the unit's attributes, then tries one upgrade on the position whose panel matches
	 * data.pn. Only one branch can match. For example, with havePoint 100 and a cost of 30,
	 * havePoint drops to 70, the level rises by one and the method returns true. If the points
	 * fall short, nothing changes.
	 */
	boolean buttonPressed(Player player,PanelDataEquipSkill data)
	{
		boolean result = false;
		player.backupUnitAttib();
		
		if ( data.pn == pnWeapon )
		{
			WritePassives.WritePassive w = player.ancestorKnow.getWritePassive("Weapon");
			BigFloat needpoint = LevelTables.live.getLevelNeedPoint(w.getLevel());
			if ( player.ancestorKnow.havePoint.compareTo(needpoint) >= 0 )
			{
				player.ancestorKnow.havePoint.decNumber(needpoint);
				w.setLevel(w.getLevel()+1);
				result = true;
			}
		}
		if ( data.pn == pnCap )
		{
			WritePassives.WritePassive w = player.ancestorKnow.getWritePassive("Cap");
			BigFloat needpoint = LevelTables.live.getLevelNeedPoint(w.getLevel());
			if ( player.ancestorKnow.havePoint.compareTo(needpoint) >= 0 )
			{
				player.ancestorKnow.havePoint.decNumber(needpoint);
				w.setLevel(w.getLevel()+1);
				result = true;
			}
		}
		if ( data.pn == pnArmor )
		{
			WritePassives.WritePassive w = player.ancestorKnow.getWritePassive("Armor");
			BigFloat needpoint = LevelTables.live.getLevelNeedPoint(w.getLevel());
			if ( player.ancestorKnow.havePoint.compareTo(needpoint) >= 0 )
			{
				player.ancestorKnow.havePoint.decNumber(needpoint);
				w.setLevel(w.getLevel()+1);
				result = true;
			}
		}
		if ( data.pn == pnBoot )
		{
			WritePassives.WritePassive w = player.ancestorKnow.getWritePassive("Boot");
			BigFloat needpoint = LevelTables.live.getLevelNeedPoint(w.getLevel());
			if ( player.ancestorKnow.havePoint.compareTo(needpoint) >= 0 )
			{
				player.ancestorKnow.havePoint.decNumber(needpoint);
				w.setLevel(w.getLevel()+1);
				result = true;
			}
		}
		
		// These lines run even when nothing was bought. The player is flagged for recalculation,
		// and both character forms are asked to redraw.
		player.bNeedCalculate = true;
		
		FormCharacter.live.needUpdateUI();
		FormCharUpgrade.live.needUpdateUI();;
		
		return result;
	}

	
	
	/**
	 * The declaration order matches the indices in autoIndexToEquipPosition and the length of the
	 * auto cycle.
	 */
	public static enum EquipPosition
	{
		WEAPON,CAP,ARMOR,BOOT
	}
	
	PanelDataEquipSkill getPanel(EquipPosition epos)
	{
		return 		epos == EquipPosition.WEAPON ? getPanelData(pnWeapon) : 
					epos == EquipPosition.CAP ? getPanelData(pnCap) : 
					epos == EquipPosition.ARMOR ? getPanelData(pnArmor) : 
					epos == EquipPosition.BOOT ? getPanelData(pnBoot) : 
					null;
	}

	EquipPosition autoIndexToEquipPosition(int index)
	{
		// Any index outside 0 to 3, such as a bad stored value, falls back to WEAPON.
		return 	index == 0 ? EquipPosition.WEAPON : 
				index == 1 ? EquipPosition.CAP : 
				index == 2 ? EquipPosition.ARMOR : 
				index == 3 ? EquipPosition.BOOT : 
				EquipPosition.WEAPON;
	}
	
	EquipPosition getNextAuto(Player player)
	{
		EquipPosition epos;
		// Makes at most four passes, one for each position. Each pass reads the saved cursor,
		// which defaults to "0", and stores the advanced value, wrapping from 3 to 0, before
		// testing. The cursor therefore moves past positions that are skipped. Example: the cursor
		// is 2 and Armor is not possible. The first pass saves 3 and fails, then the second pass
		// saves 0 and returns BOOT. If no position qualifies, the method returns null, and the
		// cursor has come back to its starting value.
		for ( int i = 0 ; i < EquipPosition.values().length ; i ++ )
		{
			// 자동강화 다음 차례 구하기 
			String AUTOINDEXNAME = player.unitName + ".autoindex_ancestorknow";
			 
			int autoUpgradeIndex = ParseUtil.toInt(OptionPref.live.getValue(AUTOINDEXNAME,"0")) ;
			epos = autoIndexToEquipPosition(autoUpgradeIndex);
			
			// 차례 변경하기 
			autoUpgradeIndex++;
			if ( autoUpgradeIndex >= EquipPosition.values().length )
				autoUpgradeIndex = 0 ;
			OptionPref.live.setValue(AUTOINDEXNAME, String.valueOf(autoUpgradeIndex));
			
			// 조건 업그레이드 가능한지 
			if ( (epos == EquipPosition.WEAPON && ableAncestorWeaponKnowUp(player) == true) ||
				 (epos == EquipPosition.CAP && ableAncestorCapKnowUp(player) == true) ||
				 (epos == EquipPosition.ARMOR && ableAncestorArmorKnowUp(player) == true) ||
				 (epos == EquipPosition.BOOT && ableAncestorBootKnowUp(player) == true) 
			)
			{
				return epos;
			}
		}
		
		return null;
	}
	
	/**
	 * Returns false when no position qualifies or the purchase fails, and that result stops the
	 * auto repeater. On success it calls addButtonClickedAction on the chosen panel's upgrade
	 * button.
	 */
	boolean pressAuto(Player player)
	{
		// 다음 자동강화 구하기 
		EquipPosition epos = getNextAuto(player);
		if ( epos == null )
			return false;

		PanelDataEquipSkill data = getPanel(epos);
		
		// UI 업데이트 
		needUpdateUI();
		FormCharUpgrade.live.needUpdateUI();;
		
		// 업그레이드
		boolean b = buttonPressed(player,data);
		if ( b == true )
			addButtonClickedAction(data.btnUpgrade);
		
		return b;
	}
	
	public void update(float delta)
	{
		super.update(delta);

		// The auto repeater ticks every frame, even while the panel is hidden. setVisible(false)
		// stops it by unchecking btnAuto.
		actionPerformedRepeater.update(delta);
		
		if ( isVisible() == true )
		{
			updateUI();
		}
		
		// 버턴 리피터
		for ( int i = 0 ; i < buttonRepeaters.size ; i ++ )
		{
			ButtonRepeater br = buttonRepeaters.get(i);
			br.update(delta);
		}
	}	

	// 처리 메소드
	public void changed(ChangeListener.ChangeEvent event,Actor actor)
	{
		super.changed(event,actor);

		// Change events from actors that are not buttons are ignored.
		if ( actor instanceof Button == false )
			return;

		Button button = (Button)actor;
		if ( button == btnBack )
		{
			// The checked state serves as a click signal and is cleared at once, so the next click
			// fires again. Back hides FormCharUpgrade.
			if ( button.isChecked() == true )
			{
				button.setChecked(false);
				clickSound();
				FormCharUpgrade.live.setVisible(false);
			}
		}
		if ( button == btnAuto )
		{
			clickSound();
			
			// Here the checked state is the auto mode itself, and the button label switches
			// between its stop and start texts.
			if (btnAuto.isChecked() == true )
			{
				actionPerformedRepeater.setActive(true);
				setButtonText(btnAuto, "중 지");
			}
			else
			{
				actionPerformedRepeater.setActive(false);
				setButtonText(btnAuto, "자동강화");
			}
						
		}
		
		for ( int i = 0 ; i < panelDataEquipSkills.size ; i ++ )
		{
			PanelDataEquipSkill data = panelDataEquipSkills.get(i);
			
			// A matched upgrade button buys one level for currentPlayer and requests a redraw. The
			// loop returns after the first match.
			if ( button == data.btnUpgrade )
			{
				if ( button.isChecked() == true )
				{
					button.setChecked(false);
					clickSound();
					buttonPressed(currentPlayer,data);
					needUpdateUI();
					return;
				}
			}
		}
	}
	
	/**
	 * Only stores the player. The widgets refresh on the next update while the panel is visible.
	 */
	public void setCharPref(Player player)
	{
		currentPlayer = player;
	}
	
	@Override
	public void setVisible(boolean value)
	{
		super.setVisible(value);
		if ( value == false )
		{
			// Hiding the panel unchecks btnAuto, which sends the change that switches auto mode
			// off.
			btnAuto.setChecked(false);
		}
	};
}

/*
 * Lets the player spend a character's equip-skill points to raise five equipment passives (weapon,
 * cap, armor, pants, boot), one level at a time. create builds the panel from a JSON layout and
 * stores one label-and-button bundle per slot in a fixed order. Every slot shares one eligibility
 * rule: the player allows an upgrade at the slot's level, and the point balance covers the level
 * table's cost. buttonPressed spends the points, raises the level and asks two other forms to
 * refresh. Each frame, update ticks the auto-upgrade repeater and the per-button repeaters, then
 * redraws while visible; setCharPref must supply the player first.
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

public class PanelEquipSkill extends FormBasic {
	/**
	 * Holds the most recently constructed panel, assigned in the constructor, so the panel can be
	 * reached statically.
	 */
	public static PanelEquipSkill live = null;
	/**
	 * Assigned only by setCharPref; while it is null, updateUI and updateUIActive skip every
	 * per-player step.
	 */
	Player currentPlayer = null;
	
	Button btnBack = null;
	Button btnAuto = null;
	Button pnWeapon = null;
	Button pnCap = null;
	Button pnArmor = null;
	Button pnPants = null;
	Button pnBoot = null;
	
	Label lbCharName = null;
	Image imgIcon = null;
	Label lbCharSkillPoint = null;
	
	public enum EquipPosition { WEAPON, CAP, ARMOR, PANTS, BOOT }
	
	/**
	 * Groups the labels and the upgrade button found inside one slot panel, each looked up by
	 * child name.
	 */
	class PanelDataEquipSkill {
		Button pn; //패널

		Label lbLevel;	
		Label lbUpgradeLevel;
		Label lbValue;
		Label lbUpgradeValue;
		Label lbValue1;
		Label lbUpgradeValue1;
		Label lbNeedPoint;
		Button btnUpgrade;
		Label lbAttribName ;
		Label lbAttribName1 ;
	}
	
	/**
	 * Index order follows the addPanelData calls in create (0 weapon through 4 boot), and updateUI
	 * reads entries by these fixed indices.
	 */
	Array<PanelDataEquipSkill> panelDataEquipSkills = new Array<PanelDataEquipSkill>();
	/**
	 * Holds one repeater per upgrade button; update ticks each of them every frame.
	 */
	Array<ButtonRepeater> buttonRepeaters = new Array<ButtonRepeater>();	

	public PanelEquipSkill() {
		live = this;
		create( "pnEquipSkill" );
	}

	public void create( String dialogName ) {
		try {
			// Builds the actor tree from the layout named dialogName; the lookups below search
			// this tree by actor name.
			frmActor = UILoad.live.buildActorJSON( dialogName, this );
		} catch (JSONException e) {
			System.out.println( "Exception : " + dialogName + " = UILoad.live.buildActorJSON" );
			e.printStackTrace();
		}	
		
		// Starts hidden; setVisible controls when the panel appears.
		frmActor.setVisible( false );
		
		btnBack = (Button) UILoad.live.getActor( frmActor, "btnBack" );
		btnAuto = (Button) UILoad.live.getActor( frmActor, "btnAuto" );
		lbCharName = (Label) UILoad.live.getActor( frmActor, "lbCharName" );
		imgIcon = (Image) UILoad.live.getActor( frmActor, "imgIcon" );
		lbCharSkillPoint = (Label) UILoad.live.getActor( frmActor, "lbCharSkillPoint" );
		
		pnWeapon = (Button) UILoad.live.getActor( frmActor, "pnWeapon" );
		pnCap = (Button) UILoad.live.getActor( frmActor, "pnCap" );
		pnArmor = (Button) UILoad.live.getActor( frmActor, "pnArmor" );
		pnPants = (Button) UILoad.live.getActor( frmActor, "pnPants" );
		pnBoot = (Button) UILoad.live.getActor( frmActor, "pnBoot" );		
		
		// The order of these calls fixes the list indices that updateUI uses, so adding or
		// reordering a slot means changing both places.
		addPanelData( pnWeapon );
		addPanelData( pnCap );
		addPanelData( pnArmor );
		addPanelData( pnPants );
		addPanelData( pnBoot );
		
		// repeats one auto upgrade step while the auto button is active
		actionPerformedRepeater = new GameTimes.ActionPerformedRepeater( 0.2f, 0.1f, 0.005f );
		actionPerformedRepeater.addActionListener( new GameTimes.ActionPerformedListener() {
			@Override
			public void actionPerformed() {
				// pressAuto returns false when no slot can be upgraded, so the auto toggle is
				// unchecked and the repeater stops; a successful step plays the upgrade sound
				// instead.
				boolean b = pressAuto( currentPlayer );
				if ( b == false ) {
					btnAuto.setChecked( false );
					actionPerformedRepeater.setActive( false );
				} else {
					autoUpgradeSound();
				}
			}
		});		
	}
		
	/**
	 * Each slot panel must contain children with these exact names. A ButtonRepeater is attached
	 * to the upgrade button and kept so that update can tick it.
	 */
	private void addPanelData( Button panel ) {
		PanelDataEquipSkill data = new PanelDataEquipSkill();
		
		data.pn = panel;
		
		data.lbLevel = (Label) UILoad.live.getActor( panel, "lbLevel" );
		data.lbUpgradeLevel = (Label) UILoad.live.getActor( panel, "lbUpgradeLevel" );	
		data.lbValue = (Label) UILoad.live.getActor( panel, "lbValue" );
		data.lbUpgradeValue = (Label) UILoad.live.getActor( panel, "lbUpgradeValue" );
		
		data.lbValue1 = (Label) UILoad.live.getActor( panel, "lbValue1" );
		data.lbUpgradeValue1 = (Label) UILoad.live.getActor( panel, "lbUpgradeValue1" );
		
		data.lbNeedPoint = (Label) UILoad.live.getActor( panel, "lbNeedPoint" );
		data.btnUpgrade = (Button) UILoad.live.getActor( panel, "btnUpgrade" );	
		
		data.lbAttribName = (Label) UILoad.live.getActor( panel, "lbAttribName" );
		data.lbAttribName1 = (Label) UILoad.live.getActor( panel, "lbAttribName1" );
		
		panelDataEquipSkills.add( data );
		
		ButtonRepeater br = new ButtonRepeater( this, data.btnUpgrade );
		data.btnUpgrade.addListener( br );
		buttonRepeaters.add( br );
	}		
	
	/**
	 * Returns true as soon as any one of the five slots can be upgraded now; a null player gives
	 * false.
	 */
	public Boolean isRedPoint( Player player ) {
		if ( player == null ) return false;
		
		if ( ableWeaponSkillUp( player ) ) return true;
		if ( ableCapSkillUp( player ) ) return true;
		if ( ableArmorSkillUp( player ) ) return true;
		if ( ablePantsSkillUp( player ) ) return true;
		if ( ableBootSkillUp( player ) ) return true;	
		
		return false;
	}	
	
	/**
	 * Matches by reference rather than by name, and returns null for a panel that addPanelData
	 * never registered.
	 */
	private PanelDataEquipSkill getPanelData( Button panel ) {
		for ( int i = 0 ; i < panelDataEquipSkills.size ; i++ ) {
			PanelDataEquipSkill data = panelDataEquipSkills.get( i );
			if ( data.pn == panel ) return data;
		}
	
		return null;
	}	
	/**
	 * Shows or hides the child image named imgActive inside the given button.
	 */
	public void setRedPoint( Button button, boolean value ) {
		Image image = (Image) UILoad.live.getActor( button, "imgActive" );
		image.setVisible( value );
	}	
	
	/**
	 * Eligibility is the level cap check plus an inclusive cost check: if the cost at the current
	 * level is 100, a balance of 100 gives compareTo 0 and true, while 99 gives false.
	 */
	Boolean ableWeaponSkillUp( Player player ) {
		WritePassives.WritePassive w = player.equipSkill.getWritePassive( "Weapon" );
		Boolean b;
		
		if ( !player.allowUpgrade( w.getLevel() )) {
			b = false;
		} else {
			BigFloat needpoint = LevelTables.live.getLevelNeedPoint( w.getLevel() );
			b = player.equipSkill.havePoint.compareTo( needpoint ) >= 0 ? true : false;
		}
		
		return b;
	}

	/**
	 * Same rule as the weapon check, applied to the passive keyed "Cap".
	 */
	Boolean ableCapSkillUp( Player player ) {
		WritePassives.WritePassive w = player.equipSkill.getWritePassive( "Cap" );
		Boolean b;
		
		if ( !player.allowUpgrade( w.getLevel() )) {
			b = false;
		} else {
			BigFloat needpoint = LevelTables.live.getLevelNeedPoint( w.getLevel() );
			b = player.equipSkill.havePoint.compareTo( needpoint ) >= 0 ? true : false;		
		}
		
		return b;
	}
	
	/**
	 * Same rule, applied to the passive keyed "Armor".
	 */
	Boolean ableArmorSkillUp( Player player ) {
		WritePassives.WritePassive w = player.equipSkill.getWritePassive( "Armor" );
		Boolean b;
		
		if ( !player.allowUpgrade( w.getLevel() )) {
			b = false;
		} else {
			BigFloat needpoint = LevelTables.live.getLevelNeedPoint( w.getLevel() );
			b = player.equipSkill.havePoint.compareTo( needpoint ) >= 0 ? true : false;		
		}
		
		return b;
	}	
	
	/**
	 * Same rule, applied to the passive keyed "Pants".
	 */
	Boolean ablePantsSkillUp( Player player ) {
		WritePassives.WritePassive w = player.equipSkill.getWritePassive( "Pants" );
		Boolean b;
		
		if ( !player.allowUpgrade( w.getLevel() )) {
			b = false;
		} else {
			BigFloat needpoint = LevelTables.live.getLevelNeedPoint( w.getLevel() );
			b = player.equipSkill.havePoint.compareTo( needpoint ) >= 0 ? true : false;		
		}
		
		return b;
	}	
	
	/**
	 * Same rule, applied to the passive keyed "Boot".
	 */
	Boolean ableBootSkillUp( Player player ) {
		WritePassives.WritePassive w = player.equipSkill.getWritePassive( "Boot" );
		Boolean b;
		
		if ( !player.allowUpgrade( w.getLevel() )) {
			b = false;
		} else {
			BigFloat needpoint = LevelTables.live.getLevelNeedPoint( w.getLevel() );
			b = player.equipSkill.havePoint.compareTo( needpoint ) >= 0 ? true : false;		
		}
		
		return b;
	}		
	
	/**
	 * For each slot, the red dot and the enabled state follow the same eligibility result, so a
	 * disabled button never shows a dot.
	 */
	public void updateUIActive() {
		if ( currentPlayer != null ) {
			
			Boolean b;
			PanelDataEquipSkill pdata;
			
			b = ableWeaponSkillUp( currentPlayer ); 
			pdata = getPanelData( pnWeapon );
			setRedPoint( pdata.btnUpgrade, b );
			pdata.btnUpgrade.setDisabled( !b );
			
			b = ableCapSkillUp( currentPlayer );
			pdata = getPanelData( pnCap );
			setRedPoint( pdata.btnUpgrade, b );
			pdata.btnUpgrade.setDisabled( !b );
			
			b = ableArmorSkillUp( currentPlayer ); 
			pdata = getPanelData( pnArmor );
			setRedPoint( pdata.btnUpgrade, b );
			pdata.btnUpgrade.setDisabled( !b );
			
			b = ablePantsSkillUp( currentPlayer ); 
			pdata = getPanelData( pnPants );
			setRedPoint( pdata.btnUpgrade, b );
			pdata.btnUpgrade.setDisabled( !b );
			
			b = ableBootSkillUp( currentPlayer ); 
			pdata = getPanelData( pnBoot );
			setRedPoint( pdata.btnUpgrade, b );
			pdata.btnUpgrade.setDisabled( !b );
			
		}
	}		
	
	/**
	 * Writes the current level and the next one; for example, level 4 shows 4 and 5. The cost
	 * shown is for leaving the current level.
	 */
	private void setPanelData( PanelDataEquipSkill data, int level, WritePassives.WritePassive w ) {
		data.lbLevel.setText( String.valueOf(level) );		
		data.lbUpgradeLevel.setText( String.valueOf( level+1 ) );		
		// These percent texts are replaced below by the passive skills' own value strings, so only
		// the level labels keep level-derived text.
		data.lbValue.setText( String.valueOf(level) + "%" );		
		data.lbUpgradeValue.setText( String.valueOf( level+1 ) + "%" );		
		
		BigFloat needpoint = LevelTables.live.getLevelNeedPoint( level );
		data.lbNeedPoint.setText( needpoint.toBNString() );
		
		// Passive 0 fills the first attribute row and passive 1 the second, both computed from the
		// player's orgAttrib.
		PassiveSkills.PassiveSkill p = w.getPassiveSkill( 0 );
		String str; 
		str = p.getAttribName();
		data.lbAttribName.setText( str );
		
		//lbValue
		str = p.getAttribValue( currentPlayer.orgAttrib );
		data.lbValue.setText( str );
		
		//lbUpgradeValue
		str = p.getAttribUpgradeValue( currentPlayer.orgAttrib ) ;
		data.lbUpgradeValue.setText( str );
		
		p = w.getPassiveSkill(1);
		
		//lbAttribName1
		str = p.getAttribName();
		data.lbAttribName1.setText( str );
		
		//lbValue1
		str = p.getAttribValue( currentPlayer.orgAttrib );
		data.lbValue1.setText( str );
		
		//lbUpgradeValue1
		str = p.getAttribUpgradeValue( currentPlayer.orgAttrib ) ;
		data.lbUpgradeValue1.setText( str );	
	}

	/**
	 * update runs this every frame while the panel is visible, so the labels follow point and
	 * level changes without explicit refresh calls.
	 */
	public void updateUI() {
		super.updateUI();
		updateUIActive();	
		
		if ( currentPlayer != null ) {			
			lbCharSkillPoint.setText( currentPlayer.equipSkill.havePoint.toBNString() );
			
			String vname = AData.attrib_CharSDB.getFieldValueString( currentPlayer.unitName, "viewname" );
			lbCharName.setText( vname );			
			
			String iconkey = AData.attrib_CharSDB.getFieldValueString( currentPlayer.unitName, "iconkeymini" );
			setImageIcon( imgIcon, iconkey );
			
			WritePassives.WritePassive w;
			
			w = currentPlayer.equipSkill.getWritePassive( "Weapon" ); 
			// The fixed indices 0 to 4 must match the slot order registered in create.
			setPanelData( panelDataEquipSkills.get( 0 ), w.getLevel(), w );
			
			w = currentPlayer.equipSkill.getWritePassive( "Cap" ); 
			setPanelData( panelDataEquipSkills.get( 1 ), w.getLevel(), w );
			
			w = currentPlayer.equipSkill.getWritePassive( "Armor" ); 
			setPanelData( panelDataEquipSkills.get( 2 ), w.getLevel(), w );	
			
			w = currentPlayer.equipSkill.getWritePassive( "Pants" ); 
			setPanelData( panelDataEquipSkills.get( 3 ), w.getLevel(), w );	
			
			w = currentPlayer.equipSkill.getWritePassive( "Boot" ); 
			setPanelData( panelDataEquipSkills.get( 4 ), w.getLevel(), w );					
			
		}
	}	
	
	/**
	 * The cost is read at the current level before that level is raised, so going from level 2 to
	 * 3 spends the level-2 cost. Only the balance is checked here; the allowUpgrade limit is
	 * applied by the able checks that gate the buttons and the auto choice.
	 */
	boolean buttonPressed( Player player, PanelDataEquipSkill data ) {
		boolean result = false;
		// The backup is taken before any level changes, whichever slot is pressed.
		player.backupUnitAttib();
		WritePassives.WritePassive w;
		
		if ( data.pn == pnWeapon ) {
			w = player.equipSkill.getWritePassive( "Weapon" ); 
			BigFloat needpoint = LevelTables.live.getLevelNeedPoint( w.getLevel() );						
			if ( player.equipSkill.havePoint.compareTo(needpoint) >= 0) {
				player.equipSkill.havePoint.decNumber( needpoint );
				w.setLevel(w.getLevel() + 1);
				
				result = true;
			}
		}	
		
		if ( data.pn == pnCap ) {
			w = player.equipSkill.getWritePassive( "Cap" ); 
			BigFloat needpoint = LevelTables.live.getLevelNeedPoint( w.getLevel() );						
			if ( player.equipSkill.havePoint.compareTo( needpoint ) >= 0 ) {
				player.equipSkill.havePoint.decNumber( needpoint );
				w.setLevel(w.getLevel() + 1);
				
				result = true;
			}
		}	
		
		if ( data.pn == pnArmor ) {
			w = player.equipSkill.getWritePassive( "Armor" ); 
			BigFloat needpoint = LevelTables.live.getLevelNeedPoint( w.getLevel() );						
			if ( player.equipSkill.havePoint.compareTo(needpoint) >= 0) {
				player.equipSkill.havePoint.decNumber( needpoint );
				w.setLevel(w.getLevel() + 1);
				
				result = true;
			}
		}	
		
		if ( data.pn == pnPants ) {
			w = player.equipSkill.getWritePassive( "Pants" ); 
			BigFloat needpoint = LevelTables.live.getLevelNeedPoint( w.getLevel() );						
			if ( player.equipSkill.havePoint.compareTo(needpoint) >= 0) {
				player.equipSkill.havePoint.decNumber( needpoint );
				w.setLevel(w.getLevel() + 1);
				
				result = true;
			}
		}	
		
		if ( data.pn == pnBoot ) {
			w = player.equipSkill.getWritePassive( "Boot" ); 
			BigFloat needpoint = LevelTables.live.getLevelNeedPoint( w.getLevel() );						
			if ( player.equipSkill.havePoint.compareTo(needpoint) >= 0 ) {
				player.equipSkill.havePoint.decNumber( needpoint );
				w.setLevel(w.getLevel() + 1);
				
				result = true;
			}
		}			

		// The recalculation flag and both refresh requests are set even when no level changed.
		player.bNeedCalculate = true;
		FormCharacter.live.needUpdateUI();
		FormCharUpgrade.live.needUpdateUI();
		return result;
	}	
	
	/**
	 * Converts a slot position into its bundle; null is returned only when epos matches none of
	 * the five positions.
	 */
	PanelDataEquipSkill getPanel( EquipPosition epos ) {
		if ( epos == EquipPosition.WEAPON ) return getPanelData( pnWeapon );
		if ( epos == EquipPosition.CAP ) return getPanelData( pnCap );
		if ( epos == EquipPosition.ARMOR ) return getPanelData( pnArmor );
		if ( epos == EquipPosition.PANTS ) return getPanelData( pnPants );
		if ( epos == EquipPosition.BOOT ) return getPanelData( pnBoot );
		return null;
	}
	
	/**
	 * Maps the stored auto index to a slot; any value outside 0 to 4 falls back to WEAPON.
	 */
	EquipPosition autoIndexToEquipPosition( int index ) {
		if ( index == 0 ) return EquipPosition.WEAPON;
		if ( index == 1 ) return EquipPosition.CAP;
		if ( index == 2 ) return EquipPosition.ARMOR;
		if ( index == 3 ) return EquipPosition.PANTS;
		if ( index == 4 ) return EquipPosition.BOOT;
		return EquipPosition.WEAPON;
	}
	
	// cycles through the equip positions, remembering the next one per character
	EquipPosition getNextAuto( Player player ) {
		// Tries at most five slots, one per pass. The index is stored per character under unitName
		// plus ".autoindex_equipskill", advanced and wrapped, and saved before eligibility is
		// tested, so the next call starts after this slot. Example: a stored 4 tests BOOT and
		// stores 0.
		for ( int i = 0 ; i < 5 ; i++ ) {
			String AUTOINDEXNAME = player.unitName + ".autoindex_equipskill";
			int autoUpgradeIndex = ParseUtil.toInt( OptionPref.live.getValue( AUTOINDEXNAME, "0" ) );

			EquipPosition epos = autoIndexToEquipPosition( autoUpgradeIndex );	
			
			autoUpgradeIndex = autoUpgradeIndex + 1;
			if ( autoUpgradeIndex >= 5  ) autoUpgradeIndex = 0;
			
			OptionPref.live.setValue( AUTOINDEXNAME, ""+autoUpgradeIndex );
			
			if ( epos == EquipPosition.WEAPON && ableWeaponSkillUp( player ) ) return epos;
			else if ( epos == EquipPosition.CAP && ableCapSkillUp( player ) ) return epos;
			else if ( epos == EquipPosition.ARMOR && ableArmorSkillUp( player ) ) return epos;
			else if ( epos == EquipPosition.PANTS && ablePantsSkillUp( player ) ) return epos;
			else if ( epos == EquipPosition.BOOT && ableBootSkillUp( player ) ) return epos;
		}
		// Null means that none of the five slots passed its check.
		return null;
	}
	
	// one automatic upgrade step
	boolean pressAuto( Player player ) {
		// A null result makes this return false, which the repeater listener uses to switch auto
		// mode off.
		EquipPosition epos = getNextAuto( player );
		if ( epos == null ) return false;
		
		PanelDataEquipSkill data = getPanel( epos );
		
		// Refreshes are requested before the upgrade; the per-frame updateUI redraws afterwards
		// anyway.
		needUpdateUI();
		FormCharUpgrade.live.needUpdateUI();	
		
		boolean b = buttonPressed( player, data );
		if ( b ) {
			// Triggers the click action on the slot's button only when a level was actually
			// bought.
			addButtonClickedAction( data.btnUpgrade );
		}
		
		return b;
	}	
	
	//==================   repeate section =================================

	@Override
	public void update(float delta) {
		// The auto repeater is ticked before updateUI, so an auto step's change appears in the
		// same frame.
		super.update( delta );

		actionPerformedRepeater.update( delta );

		if ( this.isVisible() ) {
			updateUI();
		}
		
		// Advances each upgrade button's repeater with the frame time.
		for (int i = 0; i < buttonRepeaters.size; i++) {
			ButtonRepeater br = buttonRepeaters.get(i);
			br.update(delta);
		}		

	}	
	
	/**
	 * Created in create; setActive is switched by the btnAuto toggle and by the listener when no
	 * slot is eligible.
	 */
	GameTimes.ActionPerformedRepeater actionPerformedRepeater;
	//=========================   event section =================================	
	@Override
	public void changed(ChangeListener.ChangeEvent event, Actor actor) {
		super.changed(event, actor);
		
		if ( actor instanceof Button ) {
			Button button = (Button) actor;
			
			if ( button == btnBack ) {
				// The checked state is cleared straight away, so Back acts as a one-shot press
				// that hides FormCharUpgrade.live.
				if ( button.isChecked() ) {
					button.setChecked( false );
					clickSound();
					
					FormCharUpgrade.live.setVisible( false );
				}
			}
			
			// btnAuto is a toggle: checked starts the repeater and shows the stop text, and
			// unchecked stops it and restores the auto-upgrade text.
			if ( button == btnAuto ) {
				clickSound();
				if ( btnAuto.isChecked() == true ) {
					actionPerformedRepeater.setActive( true );
					setButtonText( btnAuto, "중 지" );
				} else {
					actionPerformedRepeater.setActive( false );
					setButtonText( btnAuto, "자동강화" );
				}
			}
			
			// Finds which slot's upgrade button fired, unchecks it, buys one level for
			// currentPlayer and returns after the first match.
			for ( int i = 0 ; i < panelDataEquipSkills.size ; i++ ) {
				PanelDataEquipSkill data = panelDataEquipSkills.get( i );			
				
				if ( button == data.btnUpgrade ) {
					if ( button.isChecked() ) {
						button.setChecked( false );
						clickSound();
						
						buttonPressed( currentPlayer, data );
						needUpdateUI();
						return;
					}
				}
			}	
			
			return;
		}
	}	
	
	/**
	 * Sets the character that every display and upgrade path on this panel works on.
	 */
	public void setCharPref( Player player ) {
		currentPlayer = player;	
	}
	
	@Override
	public void setVisible(boolean value) {
		// Hiding unchecks btnAuto. With libGDX's default programmatic change events, that fires
		// changed, which stops the auto repeater.
		super.setVisible(value);		
		if ( value == false ) {
			// reset the auto upgrade state
			btnAuto.setChecked( false );
		}
	}
	
}

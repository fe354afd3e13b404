/*
 * Shows an upgrade dialog for one player's equipped items, where the user picks one of five slots
 * (cap, weapon, armor, pants, boot), sees the energy stone and gold cost, and spends them to raise
 * the selected item's level by one. The constructor calls create, which binds widgets by name from
 * the layout and attaches a ButtonRepeater to the upgrade button. setCharItem stores the player
 * and item that updateUI draws from: slot markers, name and icon labels, costs, and the attribute
 * table. changed routes clicks to closing, upgrading or switching slots, and each state change
 * requests a refresh through needUpdateUI. Energy stones come from the first user inventory entry
 * named "BI0", and gold comes from the user's gold variable.
 */
package com.prinolor.koacorn.forms;

import com.prinolor.koacorn.game.AData;
import com.prinolor.koacorn.game.Items.GameItem;
import com.prinolor.koacorn.game.Player;
import com.prinolor.koacorn.game.User;
import com.prinolor.koacorn.gameutil.ButtonRepeater;
import com.prinolor.koacorn.gameutil.LevelTables;
import com.prinolor.koacorn.gameutil.UILoad;
import com.prinolor.koacorn.skill.PassiveSkills.PassiveSkill;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;

public class DialogEquipUpgrade extends DialogBasic {
	/**
	 * Static handle to the most recently constructed instance, assigned in the constructor.
	 */
	public static DialogEquipUpgrade live = null;

	DialogListener listener = null;
	
	/**
	 * Created in create and advanced every frame in update, so update relies on create having run
	 * first, which the constructor guarantees.
	 */
	ButtonRepeater buttonRepeater = null;

	Button pnDialog = null; 
	Button btnClose = null; 
	Button btnOk = null; 
	Button btnUpgrade = null;

	Label lbCharName = null;
	Image imgCharIcon = null;
	
	Button pnEquipItem = null;
	
	Label lbItemName = null;
	
	Label lbEnergeStone = null;
	Label lbGold = null;
	
	Label lbNeedStone = null;
	Label lbNeedGold = null;

	ScrollPane scrText = null;
	Table tblText = null;
	/**
	 * Template rows that are cloned once for each table entry; the templates themselves are never
	 * added to tblText.
	 */
	Button tblDataText = null;
	Button tblDataSubject = null;
	
	Button pnCap, pnWeapon, pnArmor, pnPants, pnBoot;
	
	/**
	 * The item whose costs and attributes are shown and which an upgrade acts on; while it is
	 * null, updateUI only refreshes the slot markers.
	 */
	GameItem currentItemPref = null;
	Player currentPlayer = null;
	
	public DialogEquipUpgrade() { 
		super(); 
		live = this;
		create("dlgEquipUpgrade"); 
	}
	
	@Override
	public void create(String dialogName) {
		super.create(dialogName);
		btnClose = (Button) UILoad.live.getActor(frmActor,"btnClose");
		btnOk = (Button) UILoad.live.getActor(frmActor,"btnOk");
		pnDialog = (Button) UILoad.live.getActor(frmActor,"pnDialog");
		
		btnUpgrade = (Button) UILoad.live.getActor(frmActor,"btnUpgrade");
		buttonRepeater = new ButtonRepeater(this, btnUpgrade);
		btnUpgrade.addListener(buttonRepeater);

		lbCharName = (Label) UILoad.live.getActor(frmActor,"lbCharName");
		imgCharIcon = (Image) UILoad.live.getActor(frmActor,"imgCharIcon");
		
		lbItemName = (Label) UILoad.live.getActor(frmActor,"lbItemName");

		lbEnergeStone = (Label) UILoad.live.getActor(frmActor,"lbEnergeStone");
		lbGold = (Label) UILoad.live.getActor(frmActor,"lbGold");
		lbNeedStone = (Label) UILoad.live.getActor(frmActor,"lbNeedStone");
		lbNeedGold = (Label) UILoad.live.getActor(frmActor,"lbNeedGold");
		
		pnEquipItem = (Button) UILoad.live.getActor(frmActor,"pnEquipItem");
		
		scrText = (ScrollPane) UILoad.live.getActor(frmActor,"scrText");
		// Only vertical scrolling stays enabled for the attribute list.
		scrText.setScrollingDisabled(true, false);
		tblText = (Table) UILoad.live.getActor(frmActor,"tblText");
		tblDataText = (Button) UILoad.live.getActor(frmActor,"tblDataText");
		tblDataSubject = (Button) UILoad.live.getActor(frmActor,"tblDataSubject");

		pnCap = (Button) UILoad.live.getActor(frmActor,"pnCap");
		pnWeapon = (Button) UILoad.live.getActor(frmActor,"pnWeapon");
		pnArmor = (Button) UILoad.live.getActor(frmActor,"pnArmor");
		pnPants = (Button) UILoad.live.getActor(frmActor,"pnPants");
		pnBoot = (Button) UILoad.live.getActor(frmActor,"pnBoot");

		
		load();
	}
	
	/**
	 * currentPlayer must be set before updateUI, because updateUIActive reads it before the null
	 * check on the item.
	 */
	public void setCharItem(Player player, GameItem itemPref) {
		currentPlayer = player;
		currentItemPref = itemPref;
	}

	public void showDialog(DialogListener listener) {
		this.listener = listener;
		setVisible(true);
	}

	/**
	 * Clones the template, fills whichever of lbText, lbValue and lbUpgradeValue the clone
	 * contains, and adds it at the template's size with 1 unit of padding; row() puts each entry
	 * on its own line.
	 */
	void addTableText(Table table, Button tblData, String text, String value, String upgradevalue) {
		Button cloned = (Button)UILoad.live.cloneActor(null, tblData);
		Label label = (Label) UILoad.live.getActor(cloned,"lbText");
		if(label != null) label.setText(text);
		
		Label labelValue = (Label) UILoad.live.getActor(cloned,"lbValue");
		if(labelValue != null) labelValue.setText(value);
		
		Label labelUPValue = (Label) UILoad.live.getActor(cloned,"lbUpgradeValue");
		if(labelUPValue != null) labelUPValue.setText(upgradevalue);
		
		table.add(cloned).width(cloned.getWidth()).height(cloned.getHeight()).pad(1);
		table.row();		
	}

	/**
	 * Only lbText is filled, so the value arguments have no effect on a subject row.
	 */
	void addTableSubject(Table table, Button tblData, String text, String value, String upgradevalue) {
		Button cloned = (Button)UILoad.live.cloneActor(null, tblData);
		Label label = (Label) UILoad.live.getActor(cloned,"lbText");
		if(label != null) label.setText(text);
		
		table.add(cloned).width(cloned.getWidth()).height(cloned.getHeight()).pad(1);
		table.row();		
	}

	
	void load() {
	}
	
	/**
	 * Returns the count of the first "BI0" entry found and stops there, or 0 when the inventory
	 * has none.
	 */
	int getEnergyStoneCount() {
		int result = 0;
		for(int i=0;i<User.live.inventory.size();i++) {
			GameItem itemPref = User.live.inventory.getItem(i);
			if(itemPref.getName().equals("BI0")) {
				return itemPref.getCount();
			}
		}
		return result;
	}
	
	/**
	 * Both costs are looked up by the item's current level, and both must be covered; e.g. with 5
	 * stones and 80 gold, a cost of 3 stones and 100 gold gives false.
	 */
	public boolean ableEquipItemUp(Player player, GameItem equipitemPref) { 
		int ecount = getEnergyStoneCount();
		int needenergystone = LevelTables.live.getLevelNeedEnergyStone(equipitemPref.getLevel());
		int needgold = LevelTables.live.getLevelNeedGold2(equipitemPref.getLevel());
		
		return (needenergystone <= ecount) && (needgold <= User.live.varUser.gold.get());
	}

	public boolean alertEquipItemUp(Player player, GameItem equipitemPref) { 
		return player.alertItemUpgrade(equipitemPref.getLevel());
	}
	
	/**
	 * When alert is true, imgActive keeps whatever visibility it had and imgAlert is shown; when
	 * alert is false, imgActive follows value and imgAlert is hidden. Example: able true, alert
	 * false shows imgActive and hides imgAlert.
	 */
	public void setRedPoint(Button button, boolean value, boolean alert) {
		Image image = (Image)UILoad.live.getActor(button, "imgActive");
		if(image != null && !alert) image.setVisible(value);
		
		Image image2 = (Image)UILoad.live.getActor(button, "imgAlert");
		if(image2 != null) image2.setVisible(alert);
	}

	/**
	 * Per-slot variants of alertEquipItemUp, each reading the item's level from the player's
	 * equipment.
	 */
	boolean alertWeaponUpgrade(Player player) {
		return player.alertItemUpgrade(player.equipItem.weaponItem.getLevel());
	}
	boolean alertCapUpgrade(Player player) {
		return player.alertItemUpgrade(player.equipItem.capItem.getLevel());
	}
	boolean alertArmorUpgrade(Player player) {
		return player.alertItemUpgrade(player.equipItem.armorItem.getLevel());
	}
	boolean alertPantsUpgrade(Player player) {
		return player.alertItemUpgrade(player.equipItem.pantsItem.getLevel());
	}
	boolean alertBootUpgrade(Player player) {
		return player.alertItemUpgrade(player.equipItem.bootItem.getLevel());
	}

	/**
	 * Per-slot variants of ableEquipItemUp.
	 */
	boolean ableWeaponUpgrade(Player player) {
		return ableEquipItemUp(player, player.equipItem.weaponItem);
	}
	boolean ableCapUpgrade(Player player) {
		return ableEquipItemUp(player, player.equipItem.capItem);
	}
	boolean ableArmorUpgrade(Player player) {
		return ableEquipItemUp(player, player.equipItem.armorItem);
	}
	boolean ablePantsUpgrade(Player player) {
		return ableEquipItemUp(player, player.equipItem.pantsItem);
	}
	boolean ableBootUpgrade(Player player) {
		return ableEquipItemUp(player, player.equipItem.bootItem);
	}
	
	/**
	 * Refreshes the alert and affordability markers on all five slot buttons from the given
	 * player's equipment.
	 */
	public void updateUIActive(Player player) {
		{
			Boolean alert = alertEquipItemUp(player, player.equipItem.capItem);
			Boolean able = ableEquipItemUp(player, player.equipItem.capItem);
			setRedPoint(pnCap, able, alert);
		}
		{
			Boolean alert = alertEquipItemUp(player, player.equipItem.weaponItem);
			Boolean able = ableEquipItemUp(player, player.equipItem.weaponItem);
			setRedPoint(pnWeapon, able, alert);
		}
		{
			Boolean alert = alertEquipItemUp(player, player.equipItem.armorItem);
			Boolean able = ableEquipItemUp(player, player.equipItem.armorItem);
			setRedPoint(pnArmor, able, alert);
		}
		{
			Boolean alert = alertEquipItemUp(player, player.equipItem.pantsItem);
			Boolean able = ableEquipItemUp(player, player.equipItem.pantsItem);
			setRedPoint(pnPants, able, alert);
		}
		{
			Boolean alert = alertEquipItemUp(player, player.equipItem.bootItem);
			Boolean able = ableEquipItemUp(player, player.equipItem.bootItem);
			setRedPoint(pnBoot, able, alert);
		}
	}

	@Override
	public void updateUI() {
		super.updateUI();
		// Runs before the item null check, so the slot markers refresh even when no item is
		// selected.
		updateUIActive(currentPlayer);
		
		if(currentItemPref != null) {
			setEquipItemCell(pnEquipItem, currentItemPref);
			setEquipItemCell(pnCap, currentPlayer.equipItem.capItem);
			setEquipItemCell(pnWeapon, currentPlayer.equipItem.weaponItem);
			setEquipItemCell(pnArmor, currentPlayer.equipItem.armorItem);
			setEquipItemCell(pnPants, currentPlayer.equipItem.pantsItem);
			setEquipItemCell(pnBoot, currentPlayer.equipItem.bootItem);
			
			String vcharname = AData.attrib_CharSDB.getFieldValueString(currentPlayer.unitName, "viewname");
			lbCharName.setText(vcharname);
			
			String key = AData.attrib_CharSDB.getFieldValueString(currentPlayer.unitName, "iconkeymini");
			setImageIcon(imgCharIcon,  key);
			
			String vname = AData.attrib_Item_BaseSDB.getFieldValueString(currentItemPref.getName(), "viewname");
			lbItemName.setText(vname);
			
			// Costs are computed for the item's current level, the same lookup that
			// ableEquipItemUp and autoUpgrade use.
			int cnt = getEnergyStoneCount();
			LevelTables.live.getLevelNeedPoint(currentItemPref.getLevel());
			int needstone = LevelTables.live.getLevelNeedEnergyStone(currentItemPref.getLevel());
			int needgold = LevelTables.live.getLevelNeedGold2(currentItemPref.getLevel());

			lbEnergeStone.setText(String.valueOf(cnt));
			lbGold.setText(String.valueOf(User.live.varUser.gold.get()));
			
			lbNeedStone.setText(String.valueOf(needstone));
			lbNeedGold.setText(String.valueOf(needgold));

			{
				boolean alert = alertEquipItemUp(currentPlayer, currentItemPref);
				boolean able = ableEquipItemUp(currentPlayer, currentItemPref);
				setRedPoint(btnUpgrade, able, alert);
				// Only affordability disables the button; an alert shows the marker but leaves the
				// button enabled, and autoUpgrade then reports the level requirement.
				btnUpgrade.setDisabled(!able);
			}

			{
				// Clearing first keeps rows from piling up across refreshes.
				tblText.clear();
				tblText.left().top();
				// A header row comes first, then one row per passive skill index, with the current
				// and upgraded values computed against the player's orgAttrib.
				addTableSubject(tblText, tblDataSubject, "기본속성", "", "");
				for(int i=0;i<currentItemPref.getPassiveSkillSize();i++) {
					PassiveSkill data = currentItemPref.getPassiveSkill(i);
					String value = currentItemPref.getBasicAttribValue(i, currentPlayer.orgAttrib);
					String upgradevalue = currentItemPref.getBasicAttribUpgradeValue(i, currentPlayer.orgAttrib);
					
					addTableText(tblText, tblDataText, data.getAttribName(), value, upgradevalue);
				}
			}
		}
	}
	
	@Override
	public void setVisible(boolean value) {
		super.setVisible(value);
		if(value) {
			load();
		}
	}

	/**
	 * The refresh is requested whether or not autoUpgrade raised the level, so the costs and
	 * counts on screen always reflect the latest state.
	 */
	void pressUpgrade() {
		autoUpgrade(currentPlayer, currentItemPref);
		needUpdateUI();
	}

	@Override
	public void update(float delta) {
		super.update(delta);
		
		// Advances the repeater by the frame delta on each update.
		buttonRepeater.update(delta);
	}

	@Override
	public void changed(ChangeListener.ChangeEvent event, Actor actor) {
		// Each branch acts only on a checked button and unchecks it right away, so every click is
		// handled once and the button does not stay toggled.
		if(actor instanceof Button) {
			Button button = (Button)actor;
			if(button == btnClose && button.isChecked()) { 
				button.setChecked(false);
				clickSound();
				setVisible(false);
				// Close and Ok report the same "Close" result to the listener.
				listener.dialogResult(this, "Close", null, null);
			} 
			if(button == btnOk && button.isChecked()) {
				button.setChecked(false);
				clickSound();
				setVisible(false);
				listener.dialogResult(this, "Close", null, null);
			}

			if(button == btnUpgrade && button.isChecked()) {
				button.setChecked(false);
				clickSound();
				
				pressUpgrade();
			}

			if(button == pnCap && button.isChecked()) {
				button.setChecked(false);
				clickSound();
				// Switching the selected slot changes which item the cost display, the table and
				// the next upgrade refer to.
				currentItemPref = currentPlayer.equipItem.capItem;
				needUpdateUI();
			}

			if(button == pnWeapon && button.isChecked()) {
				button.setChecked(false);
				clickSound();
				currentItemPref = currentPlayer.equipItem.weaponItem;
				needUpdateUI();
			}

			if(button == pnArmor && button.isChecked()) {
				button.setChecked(false);
				clickSound();
				currentItemPref = currentPlayer.equipItem.armorItem;
				needUpdateUI();
			}

			if(button == pnPants && button.isChecked()) {
				button.setChecked(false);
				clickSound();
				currentItemPref = currentPlayer.equipItem.pantsItem;
				needUpdateUI();
			}

			if(button == pnBoot && button.isChecked()) {
				button.setChecked(false);
				clickSound();
				currentItemPref = currentPlayer.equipItem.bootItem;
				needUpdateUI();
			}

			// a click inside the dialog panel marks the frame so that it does not close the dialog
			if(button == pnDialog && button.isChecked()) {
				button.setChecked(false);
				frmActor.setUserObject("");
			}
			// If pnDialog has just set its marker, the frame click clears the marker to null and
			// the dialog stays open; any other frame click closes the dialog and reports "Close".
			if(button == frmActor && button.isChecked()) {
				button.setChecked(false);
				if("".equals(frmActor.getUserObject())) frmActor.setUserObject(null);
				else {
					setVisible(false);
					listener.dialogResult(this, "Close", null, null);
				}
			}
		}
	}
	
	/**
	 * Uses only the first "BI0" entry. It subtracts only when the count is large enough, clears
	 * the entry when the count reaches 0, and returns true whenever the entry exists. Example:
	 * with a count of 3 and cnt 3, the count drops to 0 and the entry is cleared.
	 */
	boolean decEnergyStone(int cnt) {
		for(int i=0;i<User.live.inventory.size();i++) {
			GameItem itemPref = User.live.inventory.getItem(i);
			if(itemPref.getName().equals("BI0")) {
				if(itemPref.getCount() >= cnt) itemPref.count.dec(cnt);
				if(itemPref.getCount() == 0) itemPref.clear();
				return true;
			}
		}
		return false;
	}
	
	/**
	 * The checks run in this order: level cap, player.allowUpgrade, level alert, affordability.
	 * Only when all of them pass are stones and gold spent and the level raised. It returns true
	 * only in that case; a failed allowUpgrade or affordability check returns false without a
	 * message.
	 */
	public boolean autoUpgrade(Player player, GameItem equipItem) {
		boolean result = false;

		// Items at level 4999 or above show a text and are not upgraded, so 4999 is the highest
		// level this method can produce.
		if(equipItem.getLevel() >= 4999) {
			FormTextShower.live.showText(80, 1300, "더이상 레벨을 올릴수 없습니다");
		} else {
			if(player.allowUpgrade(equipItem.getLevel())) {
				if(player.alertItemUpgrade(equipItem.getLevel())) {
					FormToast.live.toast("용사 레벨을 올려야 강화할수 있습니다 ");
				} else {
					int ecount = getEnergyStoneCount();
					int needenergystone = LevelTables.live.getLevelNeedEnergyStone(equipItem.getLevel());
					int needgold = LevelTables.live.getLevelNeedGold2(equipItem.getLevel());
					
					if((needenergystone <= ecount) && (needgold <= User.live.varUser.gold.get())) {
						if(decEnergyStone(needenergystone)) {
							// Gold is deducted only after the stone deduction has found its entry.
							User.live.varUser.gold.dec(needgold);
							
							// The unit's attributes are backed up before the level changes, so the
							// backup holds the values from before the upgrade.
							player.backupUnitAttib(); 
							equipItem.setLevel(equipItem.getLevel() + 1);
							
							result = true;
						}
					}
				}
			}
		}
		return result;
	}

}

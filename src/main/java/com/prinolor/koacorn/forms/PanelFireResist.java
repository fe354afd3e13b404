/*
 * Shows a character's four fire-resist passive tracks (Near, Far, Continue, Normal) and spends the
 * character's fire-resist points to raise their levels. The constructor builds the layout, and
 * create registers one PanelData per track in a fixed order that updateUI relies on by index.
 * setCharPref chooses the player. Each frame, update ticks the auto-upgrade repeater, refreshes
 * every label while the panel is visible, and ticks the per-button hold repeaters. Clicks reach
 * changed, which routes manual upgrades to buttonPressed. The auto toggle drives pressAuto, which
 * picks tracks in a rotation stored per character in the option preferences.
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

public class PanelFireResist extends FormBasic {
	/**
	 * Singleton handle, assigned in the constructor so other forms can reach this panel through
	 * PanelFireResist.live.
	 */
	public static PanelFireResist live = null;

	public enum EquipPosition {
		NEAR, FAR, CONTINUE, NORMAL;
	}

	GameTimes.ActionPerformedRepeater actionPerformedRepeater;

	/**
	 * The character whose points and passives are shown and spent. While it is null, updateUI and
	 * updateUIActive leave the widgets untouched.
	 */
	Player currentPlayer = null;

	/**
	 * Widgets looked up inside one track panel, which are its labels and its upgrade button.
	 */
	class PanelData {
		Button pn;
		Button btnUpgrade;
		Label lbNeedPoint;
		Label lbLevel;
		Label lbUpgradeLevel;
		Label lbValue;
		Label lbValue1;
		Label lbUpgradeValue;
		Label lbUpgradeValue1;
		Label lbAttribName;
		Label lbAttribName1;
	}

	Button btnBack = null;
	Button btnAuto = null;
	Button pnNear = null;
	Button pnFar = null;
	Button pnContinue = null;
	Button pnNormal = null;

	Label lbCharName = null;
	Image imgIcon = null;
	Label lbCharFirePoint = null;

	/**
	 * Filled by create in the order Near, Far, Continue, Normal, so that indices 0 to 3 in
	 * updateUI match those tracks.
	 */
	Array<PanelData> panelDatas = new Array<PanelData>();
	Array<ButtonRepeater> buttonRepeaters = new Array<ButtonRepeater>();

	public PanelFireResist() {
		// Assigned before create, so live is already set while the layout is being built.
		live = this;
		create("pnFireResist");
	}

	@Override
	public void create(String dialogName) {
		try {
			// If building fails, the exception is only logged, and the lookups below run against
			// whatever frmActor then holds.
			frmActor =  UILoad.live.buildActorJSON(dialogName, this);
		} catch (JSONException e) {
			System.out.println( "Exception : " + dialogName + " = UILoad.live.buildActorJSON");
			e.printStackTrace();
		}
	    frmActor.setVisible(false);

	    btnBack = (Button) UILoad.live.getActor(frmActor, "btnBack");
	    btnAuto = (Button) UILoad.live.getActor(frmActor, "btnAuto");

	    lbCharName = (Label) UILoad.live.getActor(frmActor, "lbCharName");
	    imgIcon = (Image) UILoad.live.getActor(frmActor, "imgIcon");
	    lbCharFirePoint = (Label) UILoad.live.getActor(frmActor, "lbCharFirePoint");

	    pnNear = (Button) UILoad.live.getActor(frmActor, "pnNear");
	    pnFar = (Button) UILoad.live.getActor(frmActor, "pnFar");
	    pnContinue = (Button) UILoad.live.getActor(frmActor, "pnContinue");
	    pnNormal = (Button) UILoad.live.getActor(frmActor, "pnNormal");
	    // This call order fixes the panelDatas indices that updateUI reads with get(0) to get(3).
	    addPanelData(pnNear);
	    addPanelData(pnFar);
	    addPanelData(pnContinue);
	    addPanelData(pnNormal);

	    actionPerformedRepeater = new GameTimes.ActionPerformedRepeater(0.2f, 0.1f, 0.005f);
	    actionPerformedRepeater.addActionListener(new GameTimes.ActionPerformedListener() {
			@Override
			public void actionPerformed() {
				// Each tick of the repeater attempts one automatic upgrade. When no track can be
				// raised, the toggle is unchecked and the repeater is stopped, so auto mode ends
				// by itself once points run short.
				boolean pressed = pressAuto(currentPlayer);
				if (pressed == false) {
					btnAuto.setChecked(false);
					actionPerformedRepeater.setActive(false);
				} else {
					autoUpgradeSound();
				}
			}
		});

	}

	private void addPanelData(Button panel) {

		PanelData data = new PanelData();
		data.pn = panel;

	    data.lbLevel = (Label) UILoad.live.getActor(panel, "lbLevel");
	    data.lbUpgradeLevel = (Label) UILoad.live.getActor(panel, "lbUpgradeLevel");
	    data.lbValue = (Label) UILoad.live.getActor(panel, "lbValue");
	    data.lbUpgradeValue = (Label) UILoad.live.getActor(panel, "lbUpgradeValue");
	    data.lbValue1 = (Label) UILoad.live.getActor(panel, "lbValue1");
	    data.lbUpgradeValue1 = (Label) UILoad.live.getActor(panel, "lbUpgradeValue1");
	    data.lbNeedPoint = (Label) UILoad.live.getActor(panel, "lbNeedPoint");

	    data.btnUpgrade = (Button) UILoad.live.getActor(panel, "btnUpgrade");
	    data.lbAttribName = (Label) UILoad.live.getActor(panel, "lbAttribName");
	    data.lbAttribName1 = (Label) UILoad.live.getActor(panel, "lbAttribName1");

	    panelDatas.add(data);

	    // The repeater is ticked from update, which lets a held upgrade button fire repeatedly.
	    ButtonRepeater repeater = new ButtonRepeater(this, data.btnUpgrade);
	    data.btnUpgrade.addListener(repeater);
	    buttonRepeaters.add(repeater);

	}

	/**
	 * Answers true as soon as any track can be upgraded, checking the tracks in the order Near,
	 * Far, Continue, Normal. A null player gives false.
	 */
	public Boolean isRedPoint(Player player) {

		if (player != null) {
			if (ableNearUp(player)) 	return true;
			if (ableFarUp(player)) 		return true;
			if (ableContinueUp(player)) return true;
			if (ableNormalUp(player)) 	return true;
		}
		return false;

	}

	/**
	 * Matches by reference against the panel passed to addPanelData, and returns null for any
	 * other button.
	 */
	private PanelData getPanelData(Button panel) {
		for (int i = 0; i < panelDatas.size; i++) {
			PanelData data = panelDatas.get(i);
			if (data.pn == panel)
				return data;
		}
		return null;
	}

	public void setRedPoint(Button button, boolean value) {
		// The red dot is the "imgActive" child of the given button.
		Image image = (Image) UILoad.live.getActor(button, "imgActive");
		image.setVisible(value);
	}

	/**
	 * A track can be raised only if the player allows an upgrade at its current level and the
	 * track's point pool covers the cost for that level. For example, at level 3 the cost is
	 * getLevelNeedPoint(3), the price of going from 3 to 4. The other three checks differ only in
	 * the passive key.
	 */
	Boolean ableNearUp(Player player) {
		WritePassives.WritePassive passive = player.fireResist.getWritePassive("Near");
		if (player.allowUpgrade(passive.getLevel()) == false)
			return false;
		BigFloat needpoint = LevelTables.live.getLevelNeedPoint(passive.getLevel());
		return player.fireResist.havePoint.compareTo(needpoint) >= 0 ? true : false;
	}
	Boolean ableFarUp(Player player) {
		WritePassives.WritePassive passive = player.fireResist.getWritePassive("Far");
		if (player.allowUpgrade(passive.getLevel()) == false)
			return false;
		BigFloat needpoint = LevelTables.live.getLevelNeedPoint(passive.getLevel());
		return player.fireResist.havePoint.compareTo(needpoint) >= 0 ? true : false;
	}
	Boolean ableContinueUp(Player player) {
		WritePassives.WritePassive passive = player.fireResist.getWritePassive("Continue");
		if (player.allowUpgrade(passive.getLevel()) == false)
			return false;
		BigFloat needpoint = LevelTables.live.getLevelNeedPoint(passive.getLevel());
		return player.fireResist.havePoint.compareTo(needpoint) >= 0 ? true : false;
	}
	Boolean ableNormalUp(Player player) {
		WritePassives.WritePassive passive = player.fireResist.getWritePassive("Normal");
		if (player.allowUpgrade(passive.getLevel()) == false)
			return false;
		BigFloat needpoint = LevelTables.live.getLevelNeedPoint(passive.getLevel());
		return player.fireResist.havePoint.compareTo(needpoint) >= 0 ? true : false;
	}

	/**
	 * For each track, the red dot and the enabled state of the upgrade button follow the same
	 * check, so a button is clickable exactly when its dot is shown.
	 */
	public void updateUIActive() {

		if (currentPlayer != null) {
			Boolean b;
			PanelData pdata;

			b = ableNearUp(currentPlayer);
			pdata = getPanelData(pnNear);
			setRedPoint(pdata.btnUpgrade, b);
			pdata.btnUpgrade.setDisabled(b ? false : true);

			b = ableFarUp(currentPlayer);
			pdata = getPanelData(pnFar);
			setRedPoint(pdata.btnUpgrade, b);
			pdata.btnUpgrade.setDisabled(b ? false : true);

			b = ableContinueUp(currentPlayer);
			pdata = getPanelData(pnContinue);
			setRedPoint(pdata.btnUpgrade, b);
			pdata.btnUpgrade.setDisabled(b ? false : true);

			b = ableNormalUp(currentPlayer);
			pdata = getPanelData(pnNormal);
			setRedPoint(pdata.btnUpgrade, b);
			pdata.btnUpgrade.setDisabled(b ? false : true);
		}
	}

	/**
	 * Fills one track panel. The level labels show the current level and the next one, and the
	 * cost label shows the table cost at the current level. The two attribute rows come from
	 * passive skills 0 and 1, valued against the player's orgAttrib.
	 */
	private void setPanelData(PanelData data, int level, WritePassives.WritePassive passive) {

        data.lbLevel.setText(String.valueOf(level));
        data.lbUpgradeLevel.setText(String.valueOf(level+1));
        data.lbValue.setText(String.valueOf(level) + "%");
        data.lbUpgradeValue.setText(String.valueOf(level+1) + "%");

		BigFloat needpoint = LevelTables.live.getLevelNeedPoint(level);
		data.lbNeedPoint.setText(needpoint.toBNString());

		// 패시브
        PassiveSkills.PassiveSkill skill;
        String value;
        String upgradeValue;

        skill = passive.getPassiveSkill(0);
        data.lbAttribName.setText(skill.getAttribName());
        value = skill.getAttribValue(currentPlayer.orgAttrib); // 현재치
        data.lbValue.setText(value);
        upgradeValue = skill.getAttribUpgradeValue(currentPlayer.orgAttrib); // 증가치
        data.lbUpgradeValue.setText(upgradeValue);

        skill = passive.getPassiveSkill(1);
        data.lbAttribName1.setText(skill.getAttribName());
        value = skill.getAttribValue(currentPlayer.orgAttrib);
        data.lbValue1.setText(value);
        upgradeValue = skill.getAttribUpgradeValue(currentPlayer.orgAttrib);
        data.lbUpgradeValue1.setText(upgradeValue);

	}

	@Override
	public void updateUI() {
		super.updateUI();
		// Runs before the label refresh and does nothing when no player is set.
		updateUIActive();

		if (currentPlayer != null) {

			lbCharFirePoint.setText(currentPlayer.fireResist.havePoint.toBNString());
			String vname = AData.attrib_CharSDB.getFieldValueString(currentPlayer.unitName, "viewname");
			lbCharName.setText(vname);

			String iconkey = AData.attrib_CharSDB.getFieldValueString(currentPlayer.unitName, "iconkeymini");
			setImageIcon(imgIcon, iconkey);

			WritePassives.WritePassive passive;

			passive = currentPlayer.fireResist.getWritePassive("Near");
			// Indices 0 to 3 depend on the registration order in create.
			setPanelData(panelDatas.get(0), passive.getLevel(), passive);

			passive = currentPlayer.fireResist.getWritePassive("Far");
			setPanelData(panelDatas.get(1), passive.getLevel(), passive);

			passive = currentPlayer.fireResist.getWritePassive("Continue");
			setPanelData(panelDatas.get(2), passive.getLevel(), passive);

			passive = currentPlayer.fireResist.getWritePassive("Normal");
			setPanelData(panelDatas.get(3), passive.getLevel(), passive);

		}
	}

	/**
	 * Raises the track whose panel matches data by one level when the pool holds at least the cost
	 * at the current level, and deducts that cost. For example, with 150 points and a cost of 100
	 * at level 3, 50 points remain and the level becomes 4. It returns whether a level was bought.
	 */
	boolean buttonPressed(Player player, PanelData data) {
		boolean result = false;

		// The unit attributes are backed up before any level can change.
		player.backupUnitAttib();

		WritePassives.WritePassive passive;
		BigFloat needpoint;
		if (data.pn == pnNear) {
			passive = player.fireResist.getWritePassive("Near");
			needpoint = LevelTables.live.getLevelNeedPoint(passive.getLevel());
			if (player.fireResist.havePoint.compareTo(needpoint) >= 0) {
				player.fireResist.havePoint.decNumber(needpoint); // 불저항포인트 차감
				passive.setLevel(passive.getLevel()+1);
				result = true;
			}
		}
		if (data.pn == pnFar) {
			passive = player.fireResist.getWritePassive("Far");
			needpoint = LevelTables.live.getLevelNeedPoint(passive.getLevel());
			if (player.fireResist.havePoint.compareTo(needpoint) >= 0) {
				player.fireResist.havePoint.decNumber(needpoint); // 불저항포인트 차감
				passive.setLevel(passive.getLevel()+1);
				result = true;
			}
		}
		if (data.pn == pnContinue) {
			passive = player.fireResist.getWritePassive("Continue");
			needpoint = LevelTables.live.getLevelNeedPoint(passive.getLevel());
			if (player.fireResist.havePoint.compareTo(needpoint) >= 0) {
				player.fireResist.havePoint.decNumber(needpoint); // 불저항포인트 차감
				passive.setLevel(passive.getLevel()+1);
				result = true;
			}
		}
		if (data.pn == pnNormal) {
			passive = player.fireResist.getWritePassive("Normal");
			needpoint = LevelTables.live.getLevelNeedPoint(passive.getLevel());
			if (player.fireResist.havePoint.compareTo(needpoint) >= 0) {
				player.fireResist.havePoint.decNumber(needpoint); // 불저항포인트 차감
				passive.setLevel(passive.getLevel()+1);
				result = true;
			}
		}

		// Recalculation and the refresh of both character forms are requested even when nothing
		// was bought.
		player.bNeedCalculate = true;
		FormCharacter.live.needUpdateUI();
		FormCharResist.live.needUpdateUI();
		return result;
	}

	PanelData getPanel(EquipPosition position) {
		return position == EquipPosition.NEAR ? getPanelData(pnNear) :
			position == EquipPosition.FAR ? getPanelData(pnFar) :
			position == EquipPosition.CONTINUE ? getPanelData(pnContinue) :
			position == EquipPosition.NORMAL ? getPanelData(pnNormal) :
			null;
	}

	/**
	 * Any index outside 0 to 3 falls back to NEAR.
	 */
	EquipPosition autoIndexToEquipPosition(int index) {
		return index == 0 ? EquipPosition.NEAR :
			index == 1 ? EquipPosition.FAR :
			index == 2 ? EquipPosition.CONTINUE :
			index == 3 ? EquipPosition.NORMAL :
			EquipPosition.NEAR;
	}

	/**
	 * Tries at most four tracks. Each pass reads the stored index, advances it and saves it before
	 * checking the track. For example, a stored 3 tries NORMAL and saves 0, so the next pass tries
	 * NEAR. When all four fail, the stored index has advanced four times and so returns to its
	 * starting value, and null is returned.
	 */
	EquipPosition getNextAuto(Player player) {
		// 자동 강화 인덱스는 0 ~ 3 값을 돌아가면서 증가한다.
		// 로컬 플레이어별로 따로 관리한다.
		for (int i = 0; i < 4; i++) {
			// The key is per character, so each character keeps its own rotation.
			String AUTOINDEXNAME = player.unitName + ".autoindex_fireresist";
			int autoUpgradeIndex = ParseUtil.toInt(OptionPref.live.getValue(AUTOINDEXNAME, "0"));

			EquipPosition position = autoIndexToEquipPosition(autoUpgradeIndex);

			autoUpgradeIndex += 1; // 다음으로 넘긴다.
			if (autoUpgradeIndex >= 4)
				autoUpgradeIndex = 0; // 마지막이면 0으로 되돌린다.
			OptionPref.live.setValue(AUTOINDEXNAME, String.valueOf(autoUpgradeIndex));

			// 여기서 조건에 맞는 버튼인지 체크
			if (
					(position == EquipPosition.NEAR && ableNearUp(player)) ||
					(position == EquipPosition.FAR && ableFarUp(player)) ||
					(position == EquipPosition.CONTINUE && ableContinueUp(player)) ||
					(position == EquipPosition.NORMAL && ableNormalUp(player))
			) {
				return position;
			}
		}
		return null;
	}

	boolean pressAuto(Player player) {

		// A null result means no track is affordable and allowed, which stops the auto repeater
		// through its listener.
		EquipPosition position = getNextAuto(player);
		if (position == null)
			return false;
		PanelData data = getPanel(position);
		// Refreshes are requested before the purchase, and are queued even if the purchase then
		// fails.
		needUpdateUI();
		// 스킬창도 연계 업데이트
		FormCharUpgrade.live.needUpdateUI();

		boolean pressed = buttonPressed(player, data);
		if (pressed) {
			// 애니메이션
			addButtonClickedAction(data.btnUpgrade);
		}
		return pressed;
	}

	@Override
	public void update(float delta) {
		super.update(delta);
		actionPerformedRepeater.update(delta);
		// While visible, the whole panel is redrawn on every frame, so point and level changes
		// appear without an explicit refresh call.
		if (isVisible())
			updateUI();
		// 버튼이 눌려진채 마우스를 클릭하면 연타되도록 한다.
		for (int i = 0; i < buttonRepeaters.size; i++) {
			ButtonRepeater repeater = buttonRepeaters.get(i);
			repeater.update(delta);
		}
	}

	@Override
	public void changed(ChangeListener.ChangeEvent event, Actor actor) {
		super.changed(event, actor);
		if (actor instanceof Button == false)
			return;
		Button button = (Button)actor;

		// Back hides FormCharResist rather than this panel, and the button is unchecked so that it
		// acts like a momentary press.
		if (button == btnBack && button.isChecked()) {
			button.setChecked(false);
			clickSound();
			FormCharResist.live.setVisible(false);
		}

		if (button == btnAuto) {
			clickSound();
			// The checked state of the toggle is the on/off switch for the auto repeater, and the
			// label switches between stop and auto-upgrade text.
			if (btnAuto.isChecked()) {
				actionPerformedRepeater.setActive(true);
				setButtonText(btnAuto, "중 지");
			} else {
				actionPerformedRepeater.setActive(false);
				setButtonText(btnAuto, "자동강화");
			}
		}

		for (int i = 0; i < panelDatas.size; i++) {
			PanelData data = panelDatas.get(i);
			// Upgrade buttons are unchecked straight away so that each click counts once. The loop
			// returns after the first match.
			if (button == data.btnUpgrade && button.isChecked()) {
				button.setChecked(false);
				clickSound();
				buttonPressed(currentPlayer, data);
				needUpdateUI();
				return;
			}
		}
	}
	/**
	 * Stores the player used by every later refresh and manual upgrade. Nothing is redrawn until
	 * the next update.
	 */
	public void setCharPref(Player player) {
		currentPlayer = player;
	}
	@Override
	public void setVisible(boolean value) {
		super.setVisible(value);
		if (value == false) {
			// Only hiding the panel resets the auto toggle. Showing it leaves the toggle as it
			// was.
			btnAuto.setChecked(false);
		}
	}




}

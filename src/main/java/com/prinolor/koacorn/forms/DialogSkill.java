/*
 * Shows the skill list of the character selected in FormCharacter and lets the player toggle
 * whether each skill is used. Each time the dialog becomes visible, loadSkill rebuilds one row per
 * skill by cloning a template row from the layout. It records each row's widgets together with its
 * skill in tableDataSkills, and updateUI then fills those rows from the skill database. Toggling a
 * row's check button writes straight into the skill's useskill flag, so the choice is kept on the
 * player's skill data, not in the dialog. Close, OK and a click outside the panel all just hide
 * the dialog.
 */
package com.prinolor.koacorn.forms;

import com.prinolor.base.gdx.SpriteInfo;
import com.prinolor.koacorn.game.AData;
import com.prinolor.koacorn.game.Player;
import com.prinolor.koacorn.game.User;
import com.prinolor.koacorn.gameutil.UILoad;
import com.prinolor.koacorn.skill.Skills;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.utils.Array;

/**
 * 캐릭터 - 스킬 창 
 */
public class DialogSkill extends DialogBasic {

	/**
	 * Most recently constructed instance, set in the constructor so that other forms can reach
	 * this dialog.
	 */
	public static DialogSkill live = null;
	
	Button btnClose = null, btnOk = null, pnDialog = null;
	Array<TableDataSkill> tableDataSkills = new Array<>();
	ScrollPane scrSkill = null;
	Table tblSkill = null;
	/**
	 * Template row that is detached from tblSkill in create and used only as the source for
	 * clones.
	 */
	Button tblDataSkill = null;
	
	public DialogSkill() {
		live = this;
		
		create("dlgSkill");
	}
	
	public void create(String dialogName) {
		super.create(dialogName);
		
		pnDialog = (Button) UILoad.live.getActor(frmActor, "pnDialog");
		btnClose = (Button) UILoad.live.getActor(frmActor, "btnClose");
		btnOk = (Button) UILoad.live.getActor(frmActor, "btnOk");
		scrSkill = (ScrollPane) UILoad.live.getActor(frmActor, "scrSkill");
		// Horizontal scrolling is turned off and vertical scrolling stays on, so the list scrolls
		// only up and down.
		scrSkill.setScrollingDisabled(true, false);
		tblSkill = (Table) UILoad.live.getActor(frmActor, "tblSkill");
		tblDataSkill = (Button) UILoad.live.getActor(frmActor, "tblDataSkill");
		// Removing the template keeps it out of the visible list; loadSkill clones it once for
		// each skill.
		tblSkill.removeActor(tblDataSkill);
	}
	
	@Override
	public void setVisible(boolean value) {
		super.setVisible(value);
		
		// Rows are rebuilt on every show so that they match the character currently selected.
		if (value) {
			loadSkill();
		}
	}
	
	public void loadSkill() {
		// Both the row records and the table are emptied first, so repeated shows do not pile up
		// duplicate rows.
		tableDataSkills.clear();
		tblSkill.clear();
		tblSkill.pad(2f).defaults().expandY().space(8f);
		scrSkill.setScrollY(-scrSkill.getScrollY());	
		
		String curChar = FormCharacter.live.getSelectedCharName();
		Player player = User.live.getPlayer(curChar);
		// With no player for the selected name, the list stays empty and no UI refresh is
		// requested.
		if (player == null) {
			return;
		}
		
		for(int i=0; i<player.skillDataList.size(); i++) {
			Skills.Skill skill = player.skillDataList.get(i);
			
			// RecoverHp is skipped, so it never gets a row and cannot be toggled here.
			if (skill.skillName.equals("RecoverHp")) {
				continue;
			}
			
			// A new table row for each skill stacks the entries vertically, one skill per line.
			tblSkill.row();
			
			Button cloned = (Button) UILoad.live.cloneActor(null, tblDataSkill);
			
			TableDataSkill tableDataSkill = new TableDataSkill();
			tableDataSkill.cloned = cloned;
			tableDataSkill.skill = skill;
			
			tableDataSkill.lbName = (Label) UILoad.live.getActor(cloned, "lbName");
			tableDataSkill.imgIcon = (Image) UILoad.live.getActor(cloned, "imgIcon");
			tableDataSkill.lbCoolTime = (Label) UILoad.live.getActor(cloned, "lbCoolTime");
			tableDataSkill.lbNeedLevel = (Label) UILoad.live.getActor(cloned, "lbNeedLevel");
			tableDataSkill.lbText = (Label) UILoad.live.getActor(cloned, "lbText");
			tableDataSkill.btnIntensity = (Button) UILoad.live.getActor(cloned, "btnIntensity");
			
			tableDataSkills.add(tableDataSkill);
			// The cell is sized to the template's own width and height, so each clone keeps its
			// designed size.
			tblSkill.add(cloned).width(cloned.getWidth()).height(cloned.getHeight());
		}
		
		needUpdateUI();
	}

	@Override
	public void updateUI() {
		super.updateUI();
		
		String curChar = FormCharacter.live.getSelectedCharName();
		Player player = User.live.getPlayer(curChar);
		if (player == null) {
			return;
		}
		
		// Entries map one-to-one to the rows built in loadSkill, so no lookup by name is needed.
		for(int i=0; i<tableDataSkills.size; i++) {
			TableDataSkill tableDataSkill = tableDataSkills.get(i);
			Skills.Skill skill = tableDataSkill.skill;
			
			String viewname = AData.attrib_SkillSDB.getFieldValueString(skill.skillName, "viewname");
			tableDataSkill.lbName.setText(viewname);
			
			String explain = skill.getExplain();
			tableDataSkill.lbText.setText(explain);
			
			int needlevel = AData.attrib_SkillSDB.getFieldValueInteger(skill.skillName, "needlevel");
			tableDataSkill.lbNeedLevel.setText(String.valueOf(needlevel));
			
			float ctime = AData.attrib_SkillSDB.getFieldValueFloat(skill.skillName, "cooltime");
			tableDataSkill.lbCoolTime.setText(String.valueOf(ctime));
			
			String key = AData.attrib_SkillSDB.getFieldValueString(skill.skillName, "iconkey");
			SpriteInfo sinfo = AData.koacornSPT.getSpriteInfo(key);
			if (sinfo != null) {
				tableDataSkill.imgIcon.setDrawable(sinfo.drawable);
				
				// A skill whose required level is above the player's level gets a dark gray icon;
				// for example, needlevel 10 at player level 7 is dimmed.
				if (player.getLevel() < needlevel) {
					tableDataSkill.imgIcon.setColor(Color.DARK_GRAY);					
				}
			}
			
			// Programmatic change events are switched off while the check state is synced, so
			// setChecked does not fire changed, which would play a click sound and request another
			// refresh.
			tableDataSkill.btnIntensity.setProgrammaticChangeEvents(false);
			tableDataSkill.btnIntensity.setChecked(skill.useskill); // 체크
			tableDataSkill.btnIntensity.setProgrammaticChangeEvents(true);
		}
	}
	
	@Override
	public void changed(ChangeListener.ChangeEvent event, Actor actor) {
		if(actor instanceof Button) {
			Button button = (Button) actor;
			if (button == btnClose && button.isChecked()) {
				button.setChecked(false);
				clickSound();
				
				setVisible(false);
			}
			if (button == btnOk && button.isChecked()) {
				button.setChecked(false);
				clickSound();
				setVisible(false);
			}
			
			for(int i=0; i<tableDataSkills.size; i++) {
				TableDataSkill data = tableDataSkills.get(i);
				// A match means the player toggled that skill, and the button's new check state
				// becomes the skill's useskill flag.
				if (button == data.btnIntensity) {
					clickSound();
					
					Skills.Skill skill = data.skill;
					
					// 선택
					skill.useskill = button.isChecked();
							
					needUpdateUI();
				}
			}
	
			// A click inside the panel leaves an empty-string mark on the frame, so the frame's
			// own click that follows clears the mark instead of closing.
			if(button == pnDialog && button.isChecked()) {
				button.setChecked(false);
				frmActor.setUserObject(""); // UserObject가 없으면 close
			}
			if(button == frmActor && button.isChecked()) {
				button.setChecked(false);
				// Only a click that reaches the frame without passing through the panel finds no
				// mark and closes the dialog.
				if("".equals(frmActor.getUserObject())) {
					frmActor.setUserObject(null);
				}else {
					setVisible(false);
				}
			}			
		}
	}

	/**
	 * TableDataSkill
	 */
	class TableDataSkill {
		Button cloned = null;
		Skills.Skill skill = null;
		
		Label lbName = null;		
		Label lbCoolTime = null;
		Label lbText = null;
		Label lbNeedLevel = null;
		Image imgIcon = null;
		Button btnIntensity = null;
	}
}

/*
 * Lets the player pick which characters join the active party, working on a pending copy of each
 * character's party flag until OK is pressed. On show, loadChar builds one horizontally scrolling
 * cell per player, party members first and then the rest, and copies each player's party flag into
 * its row. Clicking a cell flips that pending flag. updateUI also runs every frame while the
 * dialog is visible; it rebuilds the same party-then-others order and pairs rows with players by
 * index to show name, class, level and a state label. OK checks that the pending count is between
 * 1 and 4, places newly joining players on the field, removes leaving ones, notifies the listener
 * and hides the dialog.
 */
package com.prinolor.koacorn.forms;

import com.prinolor.base.gdx.SpriteInfo;
import com.prinolor.koacorn.game.AData;
import com.prinolor.koacorn.game.GameField;
import com.prinolor.koacorn.game.GameStage;
import com.prinolor.koacorn.game.LifeObject;
import com.prinolor.koacorn.game.Player;
import com.prinolor.koacorn.game.User;
import com.prinolor.koacorn.gameutil.UILoad;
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
 * 파티 설정
 */
public class DialogTeamSetting extends DialogBasic {

	public static DialogTeamSetting live = null;
	
	/**
	 * Set by showDialog; it receives an "Ok" result after the party changes are applied, and it
	 * may be null.
	 */
	private DialogListener listener = null;
	
	Array<TableDataChar> tableDataChars = new Array<>();
	ScrollPane scrChar = null;
	Table tblChar = null;
	Button tblDataChar = null;
	Button btnClose = null, btnCancel = null, btnOk = null, pnDialog = null;
	Label lbMember = null;
	
	/**
	 * The template row's color as loaded from the layout, used to restore a joined row after it
	 * has been grayed.
	 */
	Color activeColor = null;
	
	public DialogTeamSetting() {
		live = this;
		
		create("dlgTeamSetting");
	}
	
	@Override
	public void create(String dialogName) {
		super.create(dialogName);
		pnDialog = (Button) UILoad.live.getActor(frmActor, "pnDialog");
		btnClose = (Button) UILoad.live.getActor(frmActor, "btnClose");
		btnOk = (Button) UILoad.live.getActor(frmActor, "btnOk");
		btnCancel = (Button) UILoad.live.getActor(frmActor, "btnCancel");
		lbMember = (Label) UILoad.live.getActor(frmActor, "lbMember");
		
		scrChar = (ScrollPane) UILoad.live.getActor(frmActor, "scrChar");
		tblChar = (Table) UILoad.live.getActor(frmActor, "tblChar");
		tblDataChar = (Button) UILoad.live.getActor(frmActor, "tblDataChar");
		tblChar.removeActor(tblDataChar);
		
		// Only horizontal scrolling is enabled, since the cells are added side by side.
		scrChar.setScrollingDisabled(false, true);
		activeColor = tblDataChar.getColor();
	}
	
	void loadChar() {
		tableDataChars.clear();

		tblChar.left().top();
		tblChar.clear();
		tblChar.defaults().spaceLeft(4f);
		
		Array<Player> partys = User.live.getPartys();
		Array<Player> nonePartys = User.live.getNonePartys();
		// Appending the non-party players after the party members fixes the row order; updateUI
		// rebuilds the same order, so row i and player i stay paired.
		for(int i=0; i<nonePartys.size; i++) {
			partys.add(nonePartys.get(i));
		}
		
		for(int i=0; i<User.live.mPlayers.size; i++) {
			Player data = partys.get(i);
			
			TableDataChar tableDataChar = new TableDataChar();
			Button cloned = (Button) UILoad.live.cloneActor(null, tblDataChar);
			tableDataChar.cloned = cloned;
			tableDataChar.imgIcon = (Image) UILoad.live.getActor(cloned, "imgIcon");
			tableDataChar.lbState = (Label) UILoad.live.getActor(cloned, "lbState");
			tableDataChar.lbName = (Label) UILoad.live.getActor(cloned, "lbName");
			tableDataChar.lbClass = (Label) UILoad.live.getActor(cloned, "lbClass");
			tableDataChar.lbLevel = (Label) UILoad.live.getActor(cloned, "lbLevel");
			
			// Only the pending flag is set here; the player's own party flag stays untouched until
			// OK.
			tableDataChar.bparty = data.party;
			
			tableDataChars.add(tableDataChar);

			String iconkey = AData.attrib_CharSDB.getFieldValueString(data.unitName, "iconkeymini");
			SpriteInfo sinfo = AData.koacornSPT.getSpriteInfo(iconkey);
			if (sinfo != null) {
				tableDataChar.imgIcon.setDrawable(sinfo.drawable);
			}			

			tblChar.add(tableDataChar.cloned).width(tableDataChar.cloned.getWidth()).height(tableDataChar.cloned.getHeight());
		}
		
		// UI 갱신
		needUpdateUI();
	}
	
	/**
	 * Counts the pending selections, not the players' current party flags, so the result includes
	 * clicks that are not yet confirmed.
	 */
	int getPartyCount() {
		int partycount = 0;
		for(int i=0; i<tableDataChars.size; i++) {
			TableDataChar tableDataChar = tableDataChars.get(i);
			
			if (tableDataChar.bparty) {
				partycount ++;
			}
		}
		return partycount;
	}
	
	/**
	 * Maps the class key from the character database to a Korean display name; for example,
	 * "Wizard" yields "마법사", and any other key yields an empty string.
	 */
	String getCharClassViewName(String charclass) {
		String result="";
		if (charclass.equals("Warrior")) {
			result = "전사";
		}
		else if (charclass.equals("Healer")) {
			result = "치유사";
		}
		else if (charclass.equals("Assassin")) {
			result = "암살자";
		}
		else if (charclass.equals("Wizard")) {
			result = "마법사";
		}
		
		return result;
	}

	
	@Override
	public void updateUI() {
		super.updateUI();

		Array<Player> partys = User.live.getPartys();
		Array<Player> nonePartys = User.live.getNonePartys();
		for(int i=0; i<nonePartys.size; i++) {
			partys.add(nonePartys.get(i));
		}		
		
		for(int i=0; i<tableDataChars.size; i++) {
			TableDataChar tableDataChar = tableDataChars.get(i);
			Player data = partys.get(i);
			
			// charName is filled only here, so the OK handler's player lookup depends on updateUI
			// having run after loadChar.
			tableDataChar.charName = data.unitName;
			
			String vname = AData.attrib_CharSDB.getFieldValueString(data.unitName, "viewname");
			tableDataChar.lbName.setText(vname);
			
			String charclass = AData.attrib_CharSDB.getFieldValueString(data.unitName, "charclass");
			tableDataChar.lbClass.setText(getCharClassViewName(charclass));
			
			String levelstr = "Lv " + String.valueOf(data.getLevel());
			tableDataChar.lbLevel.setText(levelstr);
			
			// Rows are re-enabled on each pass, so a character that is no longer SLIPDOWN can be
			// clicked again.
			tableDataChar.cloned.setDisabled(false);
			
			// 상태에 따라서 표시
			if (tableDataChar.bparty) {
				// A selected character that is SLIPDOWN is shown gray as recovering and is
				// disabled, so it cannot be toggled out of the party while in that state.
				if (data.lifeObjectState != LifeObject.LifeObjectState.SLIPDOWN) {
					tableDataChar.cloned.setColor(activeColor);
					tableDataChar.lbState.setText("참여중");
				}
				else {
					tableDataChar.cloned.setColor(Color.GRAY);
					tableDataChar.lbState.setText("회복중");		
					
					tableDataChar.cloned.setDisabled(true); // 클릭 못하게
				}
			}
			else {
				tableDataChar.cloned.setColor(Color.DARK_GRAY);
				tableDataChar.lbState.setText("대기");
			}
		}
		
		int partycount = getPartyCount();
		// The label shows the pending member count with a counter suffix; for example, 3 selected
		// gives "3명".
		lbMember.setText(String.valueOf(String.valueOf(partycount)) + "명");
	}
	
	@Override
	public void update(float delta) {
		super.update(delta);
		// Refreshing every frame keeps the state labels current while characters change state with
		// the dialog open.
		if (isVisible()) {
			updateUI();
		}
	}
	
	@Override
	public void setVisible(boolean value) {
		super.setVisible(value);
		if (value) {			
			scrChar.setScrollX(-scrChar.getScrollX());
			loadChar();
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
			if (button == btnCancel && button.isChecked()) {
				button.setChecked(false);
				clickSound();
				setVisible(false);
			}
			if (button == btnOk && button.isChecked()) {
				button.setChecked(false);
				clickSound();
				
				// 파티원수 체크
				int partycount = getPartyCount();
				// A failed check returns before any change is applied and leaves the dialog open
				// with its pending selections.
				if (partycount == 0) {
					FormToast.live.toast("참여인원은 최소 1명 이상입니다");
					return;
				}		
				
				if (partycount > 4) {
					FormToast.live.toast("최대 참여인원은 4명입니다");
					return;
				}
				
				// 변경 작용
				for(int i=0; i<tableDataChars.size; i++) {
					// 참여하면 바로 입장
					// 탈퇴하면 바로 퇴장
					TableDataChar tableDataChar = tableDataChars.get(i);
					Player player = User.live.getPlayer(tableDataChar.charName);
					// Only players whose pending flag differs from their current one are moved, so
					// unchanged members stay where they are.
					if (player.party != tableDataChar.bparty) {
						if (tableDataChar.bparty) {
							player.party = tableDataChar.bparty;
							
							// A joining player starts 600 units to the left of the camera's x
							// position, at the field height that getYPosition returns for 50.
							player.x = GameField.live.fieldCamera.getX() - 600f;
							player.y = GameField.live.getYPosition(50f);
							
							// The player is added to the stage before stageStarted is called on
							// it.
							GameStage.live.takeIn(player);
							player.stageStarted();
						}
						else {
							player.party = tableDataChar.bparty;
							player.party = false;
							GameField.live.takeOut(player);
						}
					}
				}
				
				if (listener != null) {
					listener.dialogResult(this, "Ok", null, null);
				}
				
				setVisible(false);
			}
			
			for(int i=0; i<tableDataChars.size; i++) {
				TableDataChar tableDataChar = tableDataChars.get(i);
				// The loop stops after the clicked row, since one change event comes from a single
				// actor.
				if (button == tableDataChar.cloned && button.isChecked()) {
					button.setChecked(false);
					clickSound();
					
					tableDataChar.bparty = !tableDataChar.bparty;
					needUpdateUI();
					break;
				}
			}
	
			// Same panel and frame pairing as the other dialogs use: a click inside the panel
			// marks the frame, so the frame click that follows is ignored.
			if(button == pnDialog && button.isChecked()) {
				button.setChecked(false);
				frmActor.setUserObject(""); // UserObject가 없으면 close
			}
			if(button == frmActor && button.isChecked()) {
				button.setChecked(false);
				if("".equals(frmActor.getUserObject())) {
					frmActor.setUserObject(null);
				}else {
					setVisible(false);
				}
			}			
		}
	}
	
	/**
	 * Storing the listener before showing means the OK handler reports to this caller.
	 */
	public void showDialog(DialogListener listener) {
		this.listener = listener;
		setVisible(true);		
	}

	class TableDataChar {
		String charName;
		Button cloned = null;
		Image imgIcon = null;	
		Label lbState = null;
		Label lbName = null;
		Label lbClass = null;
		Label lbLevel = null;
		
		boolean bparty = false;
	}
}

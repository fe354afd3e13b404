/*
 * Shows the detail view of one inventory slot and routes the player's Sell or Use choice onward.
 * setItem stores the slot index and player, and enables Use only for Box, Ticket or Stone item
 * types. updateUI then fills the labels and icon from the item base table, keyed by the item's
 * name. Sell hands the slot index back to the listener given to showDialog, while Use opens the
 * follow-up dialog for the item type directly. Clicks on the inner panel and on the frame work
 * together so that only clicks outside the panel close the dialog.
 */
package com.prinolor.koacorn.forms;

import com.prinolor.base.gdx.SpriteInfo;
import com.prinolor.koacorn.game.AData;
import com.prinolor.koacorn.game.Items;
import com.prinolor.koacorn.game.Player;
import com.prinolor.koacorn.game.User;
import com.prinolor.koacorn.gameutil.StringUtil;
import com.prinolor.koacorn.gameutil.UILoad;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;

/*
 * 아이템 디테일정보 다이얼로그 
   Box, Ticket, Stone 사용  
 */
public class DialogItemInfo extends DialogBasic {
	/**
	 * Single shared instance, assigned in the constructor before create runs, so other forms reach
	 * the dialog through it.
	 */
	public static DialogItemInfo live = null;
	
	DialogListener listener = null;
	Button		btnClose 	 = null;
	Button		pnDialog 	 = null;
	Label		lbName 		 = null;
	Image		imgIcon 	 = null;
	Label		lbCount 	 = null;
	Label		lbPrice 	 = null;
	Label		lbItemKind	 = null;
	Label		lbExplain 	 = null;
	Label		lbPlace 	 = null;
	Button		btnSell 	 = null;
	Button		btnUse 	 	 = null;
	
	// 사용버튼 누르면 아래 인텍스의 아이템과 캐릭터로 장비텝창이 열린다 
	int bagItemIndex = -1;
	/**
	 * Used only by the Stone path, which passes it to the equipment upgrade dialog.
	 */
	Player currentPlayer = null;
	 
	public DialogItemInfo() {
		super();
		live = this;
		create("dlgItemInfo");
	}

	@Override
	public void create(String dialogName) {
		super.create(dialogName);
		
		btnClose = (Button)UILoad.live.getActor(frmActor, "btnClose");
		pnDialog = (Button)UILoad.live.getActor(frmActor, "pnDialog");
		lbName 	 = (Label)UILoad.live.getActor(frmActor, "lbName");
		imgIcon  = (Image)UILoad.live.getActor(frmActor, "imgIcon");
		lbCount  = (Label)UILoad.live.getActor(frmActor, "lbCount");
		lbPrice 	 = (Label)UILoad.live.getActor(frmActor, "lbPrice");
		lbItemKind	 = (Label)UILoad.live.getActor(frmActor, "lbItemKind");
		lbExplain  = (Label)UILoad.live.getActor(frmActor, "lbExplain");
		lbPlace  = (Label)UILoad.live.getActor(frmActor, "lbPlace");
		btnSell 	 = (Button)UILoad.live.getActor(frmActor, "btnSell");
		btnUse 	 = (Button)UILoad.live.getActor(frmActor, "btnUse");
	}
	
	
	@Override
	public void updateUI() {
		super.updateUI();
		// With no slot selected, the previous labels and icon are left as they were.
		if (bagItemIndex != -1) {
			Items.GameItem item = User.live.inventory.getItem(bagItemIndex);
			String text  		= "";
			text = AData.attrib_Item_BaseSDB.getFieldValueString(item.getName(), "viewname");
			lbName.setText(text);
			
			String iconkey = AData.attrib_Item_BaseSDB.getFieldValueString(item.getName(), "iconkey");
    		SpriteInfo sinfo = AData.koacornSPT.getSpriteInfo(iconkey);
    		// A missing sprite clears the icon rather than leaving the previous item's picture in
    		// place.
    		if (sinfo != null) 
    			imgIcon.setDrawable(sinfo.drawable);
    		else
    			imgIcon.setDrawable(null);
			
    		
    		lbCount.setText(String.valueOf(item.getCount()));
    		
    		text = AData.attrib_Item_BaseSDB.getFieldValueString(item.getName(), "price");
    		lbPrice.setText(text);
    		
    		text = AData.attrib_Item_BaseSDB.getFieldValueString(item.getName(), "itemtype");
    		lbItemKind.setText(text);
    		
    		text = AData.attrib_Item_BaseSDB.getFieldValueString(item.getName(), "explain");
    		text = StringUtil.toEnterString(text);
    		lbExplain.setText(text);
		}
	}

	public void setItem(Player player, int bagItemIndex) {
		currentPlayer = player;
		this.bagItemIndex = bagItemIndex;
		if (bagItemIndex != -1) {
			Items.GameItem item = User.live.inventory.getItem(bagItemIndex);
			String text  		= "";
			text = AData.attrib_Item_BaseSDB.getFieldValueString(item.getName(), "itemtype");
			// Only these three item types have a Use action below, so every other type gets a
			// disabled Use button; when bagItemIndex is -1 the button keeps whatever state it had.
			if (text.equals("Box") || text.equals("Ticket") || text.equals("Stone"))
				btnUse.setDisabled(false);
			else
				btnUse.setDisabled(true);
		}
	}

	public void showDialog(DialogListener listener) {
		this.listener = listener;
		setVisible(true);
	}
	
	@Override
	public void changed(ChangeListener.ChangeEvent event, Actor actor) {
		if (actor instanceof Button) {
			Button button = (Button)actor;
			
			if (button == btnClose && button.isChecked()) {
					button.setChecked(false);
					clickSound();
					setVisible(false);
			}
			if (button == btnSell  && button.isChecked()) {
				button.setChecked(false);
				clickSound();
				
				if (bagItemIndex != -1) {
					Items.GameItem item = User.live.inventory.getItem(bagItemIndex);
					int price = AData.attrib_Item_BaseSDB.getFieldValueInteger(item.getName(), "price");
					// A price of 0 marks an unsellable item: a toast is shown and the dialog stays
					// open without notifying the listener.
					if (price == 0) {
						FormToast.live.toast("판매할수 없는 아이템입니다");
						return;
					}
				}
				setVisible(false);
				// The data argument carries the slot index so the listener can open the sell
				// dialog for that slot.
				listener.dialogResult(this, "ShowSellDialog", bagItemIndex, null);
			}
			// 아이템을 실제사용 
			if (button == btnUse  && button.isChecked()) {
				button.setChecked(false);
				clickSound();
				// The dialog closes before the type is examined, so a failed level check below
				// leaves it closed with only a toast.
				setVisible(false);
				
				if (bagItemIndex != -1) {
					Items.GameItem item = User.live.inventory.getItem(bagItemIndex);
					String text = AData.attrib_Item_BaseSDB.getFieldValueString(item.getName(), "itemtype");
					if (text.equals("Stone")) {	// 강화석 사용 
						// Stone upgrades the item in equipment slot 0 of the equip form; an empty
						// name there means nothing is equipped, and no dialog opens.
						Items.GameItem itemequip = FormEquip.live.getEquipItemByIndex(0);
						if (!itemequip.getName().equals("")) {
							DialogEquipUpgrade.live.setCharItem(currentPlayer, itemequip);
							DialogEquipUpgrade.live.showDialog(FormEquip.live);
						}
					}
					if (text.equals("Box")) {
						DialogUseBox.live.setItem(bagItemIndex);
						DialogUseBox.live.showDialog(FormEquip.live);
					}
					if (text.equals("Ticket")) {
						String dname = FormSelectStage.live.ticketToDungeonName(item.getName());
						int needlevel = FormSelectStage.live.ticketToNeelLevel(item.getName());
						int lv = User.live.getMinPartyLevel();
						// Compares the lowest level in the party with the ticket's requirement;
						// for example, needlevel 20 with a level 18 member stops here.
						if (lv < needlevel) {
							FormToast.live.toast("파티구성원에 필요레벨보다 낮은레벨 캐릭터가 있습니다");
							return;
						}
						DialogDungeonReady.live.set(dname);
						DialogDungeonReady.live.showDialog(FormSelectStage.live,true);
					}
				}
			}
			// 외곽선 
			if (button == pnDialog && button.isChecked()) {
				button.setChecked(false);
				// Clicking the inner panel tags the frame with an empty string, so the frame's own
				// change handled afterwards is consumed instead of closing the dialog.
				frmActor.setUserObject("");
			}
			
			if (button == frmActor && button.isChecked()) {
				button.setChecked(false);
				
				// An empty-string tag means the click landed on the panel, so the tag is reset;
				// any other value means the click was outside the panel, and the dialog closes.
				if ("".equals(frmActor.getUserObject())) {
					frmActor.setUserObject(null);
				}
				else {
					setVisible(false);
				}
			}
		}
	}
}

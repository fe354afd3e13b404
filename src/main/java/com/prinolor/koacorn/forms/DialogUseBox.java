/*
 * Asks how many units of one inventory item to use and reports the choice to a listener. The
 * caller sets the bag slot with setItem and then calls showDialog. Showing the dialog sets the
 * slider to run from 1 to the item's count. updateUI fills in the name, the count or upgrade
 * level, the icon and the chosen amount from the item at that slot. Moving the slider requests a
 * refresh, and OK hides the dialog and sends "Use" with the slot index and the slider value.
 */
package com.prinolor.koacorn.forms;

import com.prinolor.base.gdx.SpriteInfo;
import com.prinolor.koacorn.game.AData;
import com.prinolor.koacorn.game.Items;
import com.prinolor.koacorn.game.Player;
import com.prinolor.koacorn.game.User;
import com.prinolor.koacorn.gameutil.UILoad;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Slider;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;

/**
 * 아이템 박스 사용 창
 */
public class DialogUseBox extends DialogBasic {

	public static DialogUseBox live = null;
	
	DialogListener listener = null;
	Button btnClose = null, btnOk = null, btnCancel = null, pnDialog = null;
	
	Label lbItemName = null;
	Image imgIcon = null;
	Label lbCount = null;
	Label lbMessage = null;
	Label lbUseCount = null;
	Label lbCaption = null;
	Slider sderUseCount = null;

	
	/**
	 * Bag slot of the item being used; -1 means no item is set, and updateUI and setVisible then
	 * skip the item-specific work.
	 */
	int bagItemIndex = -1;
	boolean bNeedUpdateUI = false;
	
	public DialogUseBox() {
		live = this;
		
		create("dlgUseBox");
	}
	
	@Override
	public void create(String dialogName) {
		super.create(dialogName);
		
		btnClose = (Button) UILoad.live.getActor(frmActor, "btnClose");		
		btnOk = (Button) UILoad.live.getActor(frmActor, "btnOk");
		btnCancel = (Button) UILoad.live.getActor(frmActor, "btnCancel");
		pnDialog = (Button) UILoad.live.getActor(frmActor, "pnDialog");
		
		lbCaption = (Label) UILoad.live.getActor(frmActor, "lbCaption");		
		lbItemName = (Label) UILoad.live.getActor(frmActor, "lbItemName");
		imgIcon = (Image) UILoad.live.getActor(frmActor, "imgIcon");
		lbCount = (Label) UILoad.live.getActor(frmActor, "lbCount");
		
		lbMessage = (Label) UILoad.live.getActor(frmActor, "lbMessage");
		lbUseCount = (Label) UILoad.live.getActor(frmActor, "lbUseCount");
		sderUseCount = (Slider) UILoad.live.getActor(frmActor, "sderUseCount");
	}

	/**
	 * A missing sprite clears the drawable instead of leaving the previous item's icon in place.
	 */
	void setImgIcon(Image image, String key) {
		SpriteInfo sinfo = AData.koacornSPT.getSpriteInfo(key);
		if (sinfo != null) {
			image.setDrawable(sinfo.drawable);
		}
		else {
			image.setDrawable(null);
		}		
	}
	
	/**
	 * Equipment types show an upgrade level instead of a stack count.
	 */
	boolean isEquipItem(Items.GameItem itemPref) {
		return itemPref.itemType.equals("Cap") 
				|| itemPref.itemType.equals("Weapon") 
				|| itemPref.itemType.equals("Armor")
				|| itemPref.itemType.equals("Pants")					
				|| itemPref.itemType.equals("Boot")			
				;
	}
	
	@Override
	public void updateUI() {
		super.updateUI();
		if (bagItemIndex != -1) {
			Items.GameItem itemPref = User.live.inventory.getItem(bagItemIndex);
			
			// 아이템 이름
			String vname = AData.attrib_Item_BaseSDB.getFieldValueString(itemPref.getName(), "viewname");
			lbItemName.setText(vname);
			
			// 개수
			if (isEquipItem(itemPref)) {
				if (itemPref.getLevel() > 0) {
					// Equipment at level 3 shows "+3"; at level 0 the label is left as it is.
					lbCount.setText("+" + String.valueOf(itemPref.getLevel()));
				}
			}
			else {
				if (itemPref.getCount() > 0) {
					lbCount.setText(String.valueOf(itemPref.getCount()));
				}				
			}
			
			// 아이콘
			String key = AData.attrib_Item_BaseSDB.getFieldValueString(itemPref.getName(), "iconkey");
			setImgIcon(imgIcon, key);
			
			// 사용 개수
			int curcount = (int) sderUseCount.getValue();
			lbUseCount.setText(String.valueOf(curcount));
		}
	}
	
	@Override
	public void setVisible(boolean value) {
		super.setVisible(value);
		
		if (value) {
			if (bagItemIndex != -1) {
				// 개수
				Items.GameItem itemPref = User.live.inventory.getItem(bagItemIndex);
				
				// 1 to n개수				
				sderUseCount.setRange(1, itemPref.getCount());
				sderUseCount.setValue(1);
			}
		}
	}
	
	/**
	 * Must be called before showDialog, because showing reads the item at this slot.
	 */
	public void setItem(int bagItemIndex) {
		this.bagItemIndex = bagItemIndex;
	}
	
	/**
	 * Needs a valid bagItemIndex because it reads the item at that slot; the four names listed are
	 * the items treated as used on a character.
	 */
	boolean isUseChar() {
		Items.GameItem itemPref = User.live.inventory.getItem(bagItemIndex);
		return (itemPref.getName().equals("BB2")
		|| itemPref.getName().equals("BB3")
		|| itemPref.getName().equals("BB4")
		|| itemPref.getName().equals("BB1")
		);
	}
	
	public void showDialog(DialogListener listener) {
		this.listener = listener;
		setVisible(true);
		
		// For an item used on a character, the caption names the target, which is the character
		// chosen in the equip form; other items show a plain use caption.
		if (isUseChar()) {
			Player player = FormEquip.live.getCharPref();
			String vname = AData.attrib_CharSDB.getFieldValueString(player.unitName, "viewname");
			String newText = vname + "에게 사용";
			lbCaption.setText(newText);
		}
		else {
			lbCaption.setText("사용");
		}
	}
	
	@Override
	public void changed(ChangeListener.ChangeEvent event, Actor actor) {
		// A slider move only needs the amount label refreshed.
		if (actor instanceof Slider) {
			needUpdateUI();
		}
		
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
				
				setVisible(false);
				// The amount is the slider value cast to int, for example 2.0 becomes 2, and the
				// listener receives it with the slot index under the "Use" action.
				int ncount = (int) sderUseCount.getValue();
				listener.dialogResult(this, "Use", bagItemIndex, ncount);
			}

			// A click inside the panel marks the frame with an empty string, so the frame click
			// handled next only clears the mark; a click on the frame alone closes the dialog.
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
}

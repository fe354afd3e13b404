/*
 * A sell confirmation for one inventory slot, with a slider that picks how many to sell. setItem
 * stores the slot index, and showDialog stores the listener and shows the dialog. Showing it
 * resets the slider to the range 1 to the item's count and sets it to 1. Each slider change asks
 * for a UI refresh, and updateUI rebuilds the message, icon and counts and sets price as unit
 * price times the slider value. Ok reports "Sell" with the slot index and count, while Close,
 * Cancel and a backdrop press only hide the dialog.
 */
package com.prinolor.koacorn.forms;

import com.prinolor.base.gdx.SpriteInfo;
import com.prinolor.koacorn.game.AData;
import com.prinolor.koacorn.game.Items;
import com.prinolor.koacorn.game.User;
import com.prinolor.koacorn.gameutil.UILoad;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Slider;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;

public class DialogSell extends DialogBasic {
	public static DialogSell live = null;
	DialogListener	listener = null;
	
	Button	btnClose = null;
	Button	btnOk = null;
	Button	btnCancel = null;
	Button	pnDialog = null;
	
	Image imgIcon = null;
	Label lbCount = null;
	Label lbMessage = null;
	
	Label	lbPrice = null;
	Label	lbSellCount = null;
	Label	lbTotalCount = null;
	Slider	sderSellCount = null ;
	
	/**
	 * -1 means no slot is set; updateUI and setVisible then skip all item work.
	 */
	int	bagItemIndex = -1 ;
	
	boolean bNeedUpdateUI = false;
	
	public DialogSell() {
		live = this;
		create("dlgSell");
	}
	
	@Override
	public void create ( String dialogName ) {
		super.create(dialogName);
		
		btnClose 	= (Button) UILoad.live.getActor(frmActor, "btnClose");
		btnOk 		= (Button) UILoad.live.getActor(frmActor, "btnOk");
		btnCancel 	= (Button) UILoad.live.getActor(frmActor, "btnCancel");
		pnDialog 	= (Button) UILoad.live.getActor(frmActor, "pnDialog");
		
		imgIcon 	= (Image) UILoad.live.getActor(frmActor, "imgIcon");
		lbCount 	= (Label) UILoad.live.getActor(frmActor, "lbCount");
		lbMessage 	= (Label) UILoad.live.getActor(frmActor, "lbMessage");
		
		lbPrice 	= (Label) UILoad.live.getActor(frmActor, "lbPrice") ;
		lbSellCount 	= (Label) UILoad.live.getActor(frmActor, "lbSellCount") ;
		lbTotalCount= (Label) UILoad.live.getActor(frmActor, "lbTotalCount") ;
		sderSellCount = (Slider) UILoad.live.getActor(frmActor, "sderSellCount") ;
	}
	
	/**
	 * A key with no sprite clears the image instead of leaving the previous item's icon.
	 */
	void setImgIcon(Image image, String iType)
	{
		SpriteInfo sinfo = AData.koacornSPT.getSpriteInfo(iType);
		
		if(sinfo != null)
			image.setDrawable(sinfo.drawable);
		else
			image.setDrawable(null) ;
	}
	
	
	/**
	 * Exactly five item types count as equipment and show an upgrade level rather than a stack
	 * count.
	 */
	boolean isEquipItem (Items.GameItem itemPref)
	{
		return 	itemPref.itemType.equals("Cap")   	||
				itemPref.itemType.equals("Weapon")	||
				itemPref.itemType.equals("Armor")	||
				itemPref.itemType.equals("Pants")	||
				itemPref.itemType.equals("Boot") ;
	}
	
	
	@Override
	public void updateUI() {
		super.updateUI();
		

		if(bagItemIndex != -1 )
		{
			Items.GameItem itemPref = User.live.inventory.getItem(bagItemIndex) ;
			
			String viewName = AData.attrib_Item_BaseSDB.getFieldValueString(itemPref.getName(), "viewname") ;
			
			lbMessage.setText(viewName+"을 판매하겠습니까?");
			
			if( isEquipItem(itemPref) )
			{
				// Level 0 and count 0 clear lbCount, so no text from an earlier item remains.
				lbCount.setText( itemPref.getLevel()>0 ? "+"+String.valueOf(itemPref.getLevel()) : "" );
			}
			else
			{
				// A count of 0 clears the label, just as level 0 does above.
				lbCount.setText( itemPref.getCount() >0 ? String.valueOf(itemPref.getCount()) : "" );
			}
			
			String	key 		= AData.attrib_Item_BaseSDB.getFieldValueString(itemPref.getName(), "iconkey");
			setImgIcon(imgIcon, key);
			// The slider value is a float and is truncated to an int before it is used for both
			// the label and the price.
			int curcount = (int)sderSellCount.getValue();
			lbSellCount.setText(String.valueOf(curcount))	;
			lbTotalCount.setText(String.valueOf(itemPref.getCount()))	;
			// The price field must parse as an integer or parseInt throws. Example: a price of
			// "30" with the slider at 4 shows 120.
			int nprice = Integer.parseInt(AData.attrib_Item_BaseSDB.getFieldValueString(itemPref.getName(), "price")) * curcount ;
			lbPrice.setText(String.valueOf(nprice));
		}
	}

	
	@Override
	public void setVisible(boolean value) {
		super.setVisible(value);
		
		if(value && bagItemIndex != -1)
		{
			Items.GameItem itemPref = User.live.inventory.getItem(bagItemIndex);
			// The range is set before the value, so the starting value of 1 falls inside the
			// item's range.
			sderSellCount.setRange(1, itemPref.getCount()) ;
			sderSellCount.setValue(1);
		}
	}
	
	public void setItem(int bagitemidx)
	{
		bagItemIndex = bagitemidx ;
	}
	
	/**
	 * setItem should come first, so the slider range on showing is taken from the intended slot.
	 */
	public void showDialog( DialogListener _listener ) {
		listener = _listener;
		
		setVisible(true);
	}
	
	@Override
	public void changed(ChangeListener.ChangeEvent event, Actor actor ) {
		if (actor instanceof Slider)
		{
			// Dragging the slider only schedules a refresh; the price is recomputed in updateUI.
			needUpdateUI() ;
		}
		
		if (actor instanceof Button )
		{
			Button button = (Button)actor;
			
			// Close and Cancel only hide the dialog and never call the listener.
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
				// The slider is read after hiding, which is fine because setVisible(false) does
				// not reset it.
				int ncount = (int) sderSellCount.getValue() ;
				listener.dialogResult(this, "Sell", bagItemIndex, ncount );
			}
			
			if (button == pnDialog && button.isChecked()) {
				button.setChecked(false);
				frmActor.setUserObject("");
			}
			if (button == frmActor && button.isChecked()) {
				button.setChecked(false);
				
				if ("".equals(frmActor.getUserObject())) {
					frmActor.setUserObject(null);
				} else {
					// A backdrop press that does not come after a panel press also closes without
					// a callback.
					setVisible(false);
				}
			}
		}
	}
}

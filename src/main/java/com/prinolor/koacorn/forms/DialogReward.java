/*
 * A reward list dialog that builds each row by cloning a template row from its layout. create
 * takes the template out of the table so it serves only as a prototype. addReward clones it, fills
 * in the icon, name, value and bonus, and appends it on a new table row. add looks up the icon key
 * and view name for an item name in attrib_Item_BaseSDB. setVisible(true) runs load, which empties
 * the table, so rows must be added after showDialog or they are wiped.
 */
package com.prinolor.koacorn.forms;

import com.prinolor.koacorn.game.AData;
import com.prinolor.koacorn.gameutil.UILoad;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.utils.Array;

public class DialogReward extends DialogBasic {
	public static DialogReward live = null;
	DialogListener	listener 		= null;
	
	Button	btnOk = null;
	Button	pnDialog = null;
	Label   lbCaption = null ;
	Label   lbMessage = null ;
	String	okMessage = "Ok";
	String	cancelMessage = "Cancel";
	/**
	 * Holds the label references of every row added; load empties the table but leaves this array
	 * alone.
	 */
	Array<TableDataReward> tableDataRewards = new Array<TableDataReward>();
	
	ScrollPane	scrReward = null ;
	Table	tblReward = null ;
	Button	tblDataReward = null ;
	
	public DialogReward() {
		live = this;
		create("dlgReward");
	}
	
	@Override
	public void create ( String dialogName ) {
		super.create(dialogName);
		
		btnOk 		= (Button) UILoad.live.getActor(frmActor, "btnOk");
		lbMessage 	= (Label) UILoad.live.getActor(frmActor, "lbMessage");
		lbCaption 	= (Label) UILoad.live.getActor(frmActor, "lbCaption");
		pnDialog 	= (Button) UILoad.live.getActor(frmActor, "pnDialog");
		
		scrReward 	= (ScrollPane)UILoad.live.getActor(frmActor, "scrReward");
		// Horizontal scrolling is off and vertical scrolling stays on, so a long list scrolls
		// downward only.
		scrReward.setScrollingDisabled(true, false);
		tblReward 	= (Table)UILoad.live.getActor(frmActor, "tblReward");
		
		tblDataReward = (Button) UILoad.live.getActor(frmActor, "tblDataReward");
		// Detached so the template itself never shows; cloneActor copies it for each reward.
		tblReward.removeActor(tblDataReward);
	}
	
	public void addReward( String iconkey, String text, String value, String addedvalue ) {
		// Starts a new row first, so each reward sits on its own line.
		tblReward.row();
		TableDataReward tableDataReward = new TableDataReward() ;
		Button cloned = (Button)UILoad.live.cloneActor(null, tblDataReward);
		tableDataReward.cloned 			= cloned ;
		tableDataReward.imgIcon	 		= (Image) UILoad.live.getActor(cloned, "imgIcon") ;
		tableDataReward.lbText 	 		= (Label) UILoad.live.getActor(cloned, "lbText") ;
		tableDataReward.lbValue 	 	= (Label) UILoad.live.getActor(cloned, "lbValue") ;
		tableDataReward.lbAddedValue 	= (Label) UILoad.live.getActor(cloned, "lbAddedValue") ;
		
		setImageIcon(tableDataReward.imgIcon, iconkey);
		tableDataReward.lbText.setText(text);
		tableDataReward.lbValue.setText(value);
		// addedvalue must not be null because equals is called on it. A value of "0" is shown as
		// "0", while "5" is rewritten below to "+5".
		labelSetText(tableDataReward.lbAddedValue, addedvalue);
		
		if(!addedvalue.equals("0"))
			labelSetText(tableDataReward.lbAddedValue, "+"+addedvalue);
		
		tableDataRewards.add(tableDataReward) ;
		// Each cell takes the clone's own size, with 2 units of padding.
		tblReward.add(cloned).width(cloned.getWidth()).height(cloned.getHeight()).pad(2);
	}
	
	void load()
	{
		// Removes every row added so far; left().top() then anchors the new content to the
		// top-left corner.
		tblReward.clear();
		
		tblReward.left().top() ;
		FormTop.live.needUpdateUI();
	}
	
	/**
	 * Maps an item name to its icon key and view name, then passes the given count strings through
	 * unchanged.
	 */
	public void add ( String iname, String cntstr, String addedcnt ) {
		String key 		= AData.attrib_Item_BaseSDB.getFieldValueString( iname, "iconkey" );
		String vname 	= AData.attrib_Item_BaseSDB.getFieldValueString( iname, "viewname" );
		
		addReward( key, vname, cntstr, addedcnt );
	}
	
	@Override
	public void changed(ChangeListener.ChangeEvent event, Actor actor ) {
		if (actor instanceof Button )
		{
			Button button = (Button)actor;
			if (button == btnOk && button.isChecked()) {
				button.setChecked(false);
				clickSound();
				setVisible(false);
				// Unlike the other dialogs, Ok works even if showDialog never stored a listener.
				if (listener != null)	listener.dialogResult(this, okMessage, null, null);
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
					setVisible(false);
				}
			}
		}
	}
	
	@Override
	public void update(float delta) {
		super.update( delta );
	}

	@Override
	public void setVisible ( boolean vis) {	
		super.setVisible(vis);
		
		// Only showing the dialog clears the list; hiding it keeps the rows.
		if ( vis ){
			load() ;
		}
	}
	
	public void setMessage(String caption, String message)
	{
		lbCaption.setText(caption) ;
		lbMessage.setText(message) ;
	}
	
	public void showDialog(DialogListener _listener, String okmessage, String cancelmessage) {
		// Becoming visible clears the rows here, before the listener is stored.
		setVisible(true);
		listener = _listener;
		okMessage = okmessage;
		cancelMessage = cancelmessage;
	}
	
	/**
	 * Keeps the actors of one cloned row together so its labels can be reached after it is added.
	 */
	class TableDataReward
	{
		Button	cloned			= null ;
		Image	imgIcon			= null ;
		Label	lbText			= null ;
		Label	lbValue			= null ;
		Label	lbAddedValue	= null ;
	}
}

/*
 * Shows the reward dialog for an ad. Each time the dialog becomes visible, it rolls a random
 * reward, grants it to the user, lists it in a row cloned from a template, logs the user's
 * balances and refreshes the top bar. OK hides the dialog and notifies the listener, while a tap
 * on the outer frame outside the inner panel hides it without notifying. Because the roll happens
 * in setVisible(true), every showing grants a new reward.
 */
package com.prinolor.koacorn.forms;

import com.prinolor.base.utl.HttpAcornLog;
import com.prinolor.koacorn.game.AConst;
import com.prinolor.koacorn.game.AData;
import com.prinolor.koacorn.game.User;
import com.prinolor.koacorn.gameutil.UILoad;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.utils.Array;

public class DialogADSReward extends DialogBasic {

	public static DialogADSReward live = null;
	
	DialogListener listener = null;
	
	Button btnOk = null;
	Button pnDialog = null;
		
	Label lbCaption = null;
	Label lbMessage = null;
	
	String okMessage = "Ok";
	String cancelMessage = "Cancel";

	Array<TableDataReward> tableDataRewards = new Array<TableDataReward>();
	
	ScrollPane scrReward=null;
	Table tblReward=null;
	Button tblDataReward=null;

	float offlinehour=0;
	
	public DialogADSReward()   {
		live = this;
		create("dlgReward");
	}

	/**
	 * The row template tblDataReward is taken out of the table and kept only as the source for
	 * cloned reward rows.
	 */
	public void create(String dialogName)   {
		super.create(dialogName);
		
		btnOk = (Button)UILoad.live.getActor(frmActor,"btnOk");
		lbMessage = (Label)UILoad.live.getActor(frmActor,"lbMessage");
		lbCaption = (Label)UILoad.live.getActor(frmActor,"lbCaption");
		pnDialog = (Button)UILoad.live.getActor(frmActor,"pnDialog");
		scrReward = (ScrollPane)UILoad.live.getActor(frmActor,"scrReward");
		scrReward.setScrollingDisabled(true, false);
		tblReward = (Table)UILoad.live.getActor(frmActor,"tblReward");
		tblDataReward = (Button)UILoad.live.getActor(frmActor,"tblDataReward");
		
		tblReward.removeActor( tblDataReward );
	}

	class TableDataReward {
		Button cloned;
		Image imgIcon;
		Label lbText;
		Label lbValue;
	}
	
	/**
	 * Each call starts a new table row and clones the template, so every reward gets its own row,
	 * sized like the template with 2 pixels of padding.
	 */
	void addReward(String iconkey,String text, String value)   {
		tblReward.row();
		TableDataReward tableDataReward = new TableDataReward();
		Button cloned = (Button)UILoad.live.cloneActor((ScrollPane)null, tblDataReward);
		tableDataReward.cloned = cloned;
		tableDataReward.imgIcon = (Image)UILoad.live.getActor(cloned,"imgIcon");
		tableDataReward.lbText = (Label)UILoad.live.getActor(cloned,"lbText");
		tableDataReward.lbValue = (Label)UILoad.live.getActor(cloned,"lbValue");

		setImageIcon(tableDataReward.imgIcon, iconkey);
		tableDataReward.lbText.setText(text);
		tableDataReward.lbValue.setText(value);
		tableDataRewards.add( tableDataReward );
		tblReward.add(cloned).width(cloned.getWidth()).height(cloned.getHeight()).pad(2);
	}
	
	// 0 에너지스톤
	// 1 젬
	// 2~9 골드
	void load()   {
		// 테이블 데이터 만들고 생성한다
		tblReward.clear();
		tblReward.left().top();

		// The highest character level scales the energy stone and gold amounts.
		int highlv = User.live.getMaxCharLevel().getLevel();
		// A roll from 0 to 9 inclusive gives energy stones 1 time in 10, gems 1 time in 10 and
		// gold 8 times in 10.
		int n = MathUtils.random(0, 9);
		if ( n == 0 ) {
			// 에너지스톤
			String iname = "BI0";
			String key = AData.attrib_Item_BaseSDB.getFieldValueString(iname, "iconkey");
			String vname = AData.attrib_Item_BaseSDB.getFieldValueString(iname, "viewname");
			int ncount = AConst.ads_getRewardEnergyStone(highlv);
			addReward(key, vname, String.valueOf(ncount));
			User.live.rewardItem(iname, ncount);
		} 
		else if ( n == 1 ) {
			// 젬
			String iname = "JEW";
			String key = AData.attrib_Item_BaseSDB.getFieldValueString(iname, "iconkey");
			String vname = AData.attrib_Item_BaseSDB.getFieldValueString(iname, "viewname");
			int ncount = AConst.ads_getRewardJewel();
			addReward(key, vname, String.valueOf(ncount));
			User.live.varUser.jewel.inc(ncount);
		}
		else {
			// 골드
			String iname = "GOL";
			String key = AData.attrib_Item_BaseSDB.getFieldValueString(iname, "iconkey");
			String vname = AData.attrib_Item_BaseSDB.getFieldValueString(iname, "viewname");
			int ncount = AConst.ads_getRewardGold(highlv);
			// The gold bonus roll is 0 to 5: one case in six adds 10%, one adds 20%, and the rest
			// leave the amount unchanged. Multiplying before dividing keeps integer precision, so
			// 95 becomes 1045 / 10 = 104.
			int n2 = MathUtils.random(0, 5);
			if ( n2 == 0 ) {
				ncount *= 11; ncount/=10; // 10% 증가
			}
			else if ( n2 == 1 ) {
				ncount *= 12; ncount/=10; // 20% 증가
			}
			addReward(key, vname, String.valueOf(ncount));
			User.live.rewardGold(ncount);
		}

		
		// The log line is "SHOPADS nickname roll" followed by gold, jewel and acorn, read after
		// the grant, so the balances include the reward.
		String str = String.format("SHOPADS %s %d", User.live.varUser.getNickName(), n);
		str += " " + String.valueOf( User.live.varUser.gold.get() );
		str += " " + String.valueOf( User.live.varUser.jewel.get() );
		str += " " + String.valueOf( User.live.varUser.acorn.get() );
		HttpAcornLog.live.sendLog(str);
		
		FormTop.live.needUpdateUI();
	}

	public void changed(ChangeListener.ChangeEvent arg0, Actor arg1) {
		if ( arg1 instanceof Button ) {
			Button button = (Button)arg1;
			// Unchecking the button resets its toggle, so the next click fires a change again.
			if ( button == btnOk && button.isChecked() ) {
				button.setChecked(false);
				clickSound();
				setVisible(false);
				if ( listener != null ) listener.dialogResult(this, okMessage, null, null);
			}
			if ( button == pnDialog && button.isChecked() ) {
				// 다이얼로그 안쪽을 눌렀을 때는 닫히지 않도록 표시한다
				button.setChecked(false);
				// The "" marker makes the frame's handler for the same click skip hiding, which
				// depends on the panel's change being handled before the frame's.
				frmActor.setUserObject("");
			}
			if ( button == frmActor && button.isChecked() ) {
				button.setChecked(false);
				// The marker is used up here, so the next tap outside the panel hides the dialog.
				if ( "".equals(frmActor.getUserObject()) ) {
					frmActor.setUserObject(null);
				} else {
					setVisible(false);
				}
			}
		}
	}
	
	/**
	 * load runs on every show, so each showing rolls and grants a fresh reward.
	 */
	public void setVisible(boolean value)   {
		super.setVisible(value);
		if ( value ) {
			load();
		}
	}

	public void setMessage(String caption,String message)   {
		lbCaption.setText(caption);
		lbMessage.setText(message);
	}
	
	/**
	 * The dialog is shown, and its reward granted, before the listener and messages are stored;
	 * only okMessage is passed to the listener, when OK is pressed.
	 */
	public void showDialog(DialogListener listener, String okMessage, String cancelMessage)   {
		setVisible(true);
		this.listener = listener;
		this.okMessage = okMessage;
		this.cancelMessage = cancelMessage;
	}

}

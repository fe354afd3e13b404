/*
 * Builds the shop screen from the rows of AData.shopmenu_JewelSDB and lets the player buy items or
 * watch an ad for a reward. loadShop clones a template row per table row and restores each row's
 * daily purchase count from the comma-separated UserPref shopbuys string. updateUI draws icons,
 * labels and remaining daily quota. A row's buy button stores selectedIndex and opens a confirm
 * dialog, and dialogResult with "Ok" charges the currency, bumps and saves the count and grants
 * the goods. The ad path runs through doAds and onUnityAdsFinish, which only sets a flag that
 * update consumes.
 */
package com.prinolor.koacorn.forms;

import com.prinolor.base.ADSListener;
import com.prinolor.base.BaseApp;
import com.prinolor.base.gdx.SpriteInfo;
import com.prinolor.base.utl.HttpAcornLog;
import com.prinolor.base.utl.ParseUtil;
import com.prinolor.base.utl.ServerTime;
import com.prinolor.koacorn.game.AData;
import com.prinolor.koacorn.game.GameStage;
import com.prinolor.koacorn.game.GameStages;
import com.prinolor.koacorn.game.Items;
import com.prinolor.koacorn.game.User;
import com.prinolor.koacorn.gameutil.StringDB;
import com.prinolor.koacorn.gameutil.UILoad;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.utils.Array;

import java.util.ArrayList;

/**
 * Implements ADSListener so it can pass itself to showUnityAds; live points to the most recently
 * constructed instance.
 */
public class FormShop extends FormBasic implements ADSListener {
	public static FormShop live=null;
	/**
	 * One entry per table row in table order, so index i matches token i of shopbuys and
	 * selectedIndex.
	 */
	Array<TableDataItemShop> tableDataItemShops = new Array<TableDataItemShop>();
	ScrollPane scrItemShop=null;
	Table tblItemShop=null;
	/**
	 * Template row that is never added itself; loadShop clones it once per shop item.
	 */
	Button tblDataItemShop=null;
	/**
	 * Fixed first row holding the ad button; loadShop re-adds it at the top each rebuild.
	 */
	Button tblDataItemShop1=null;
	/**
	 * The ad button inside the fixed row, separate from each item's own btnBuy field.
	 */
	Button btnBuy=null;
	Label lbTime=null;

	public FormShop() {
		live = this;
		create("frmShop");
	}

	@Override
	public void create(String formName) {
		super.create(formName);
		// Lookups are nested, each searching inside the actor found before it, so this order is
		// required.
		scrItemShop		=(ScrollPane)UILoad.live.getActor(frmActor,"scrItemShop");	
		// Disables horizontal scrolling and keeps vertical scrolling.
		scrItemShop.setScrollingDisabled(true, false);
		tblItemShop		=(Table)UILoad.live.getActor(scrItemShop, "tblItemShop");
		tblDataItemShop	=(Button)UILoad.live.getActor(tblItemShop, "tblDataItemShop");
		tblDataItemShop1=(Button)UILoad.live.getActor(tblItemShop, "tblDataItemShop1");
		btnBuy			=(Button)UILoad.live.getActor(tblDataItemShop1, "btnBuy");
		lbTime			=(Label)UILoad.live.getActor(frmActor,"lbTime");

		// Must run last because it uses both row templates found above.
		loadShop();
	}

	/**
	 * Zeroes every item's daily count and writes the counts back to shopbuys.
	 */
	public void changeDate(String today) {
		for(int i=0;i<tableDataItemShops.size;i++) {
			tableDataItemShops.get(i).daybuy=0;
		}
		saveBuys();
	}
	void loadShop() {
		// Clearing the table and the list makes a repeated call rebuild rather than append, with
		// indexes restarting at 0.
		tblItemShop.clear();
		tblItemShop.left().top();
		tableDataItemShops.clear();
		tblItemShop.add(tblDataItemShop1).width(tblDataItemShop1.getWidth()).height(tblDataItemShop1.getHeight()).pad(4);
		tblItemShop.row();
		// For example "2,0,1" gives daybuy 2, 0 and 1 to the first three rows; rows past the last
		// token start at 0.
		ArrayList<String> strs = StringDB.getTokens(UserPref.live.varUserPref.shopbuys, ",");
		StringDB sdb = AData.shopmenu_JewelSDB;
		for(int i=0;i<sdb.size();i++) {
			TableDataItemShop tableDataItemShop= new TableDataItemShop();
			// Each item gets its own copy of the template so its child actors can be set
			// independently.
			tableDataItemShop.cloned = (Button)UILoad.live.cloneActor(null, tblDataItemShop);
			tableDataItemShop.btnBuy		=(Button)UILoad.live.getActor(tableDataItemShop.cloned, "btnBuy");
			tableDataItemShop.lbName		=(Label)UILoad.live.getActor(tableDataItemShop.cloned, "lbName");
			tableDataItemShop.imgIcon		=(Image)UILoad.live.getActor(tableDataItemShop.cloned, "imgIcon");
			tableDataItemShop.lbBtnText		=(Label)UILoad.live.getActor(tableDataItemShop.cloned, "lbBtnText");
			tableDataItemShop.imgBuyIcon	=(Image)UILoad.live.getActor(tableDataItemShop.cloned, "imgBuyIcon");
			tableDataItemShop.lbDayLimit	=(Label)UILoad.live.getActor(tableDataItemShop.cloned, "lbDayLimit");

			tableDataItemShop.goods			= sdb.getFieldValueString(i,"goods");
			tableDataItemShop.text			= sdb.getFieldValueString(i,"text");
			tableDataItemShop.buybuttontext	= sdb.getFieldValueString(i,"buybuttontext");
			tableDataItemShop.payitem		= sdb.getFieldValueString(i,"payitem");
			tableDataItemShop.goodscount	= sdb.getFieldValueInteger(i,"goodscount");
			tableDataItemShop.paycount		= sdb.getFieldValueInteger(i,"paycount");
			tableDataItemShop.goodstype		= sdb.getFieldValueString(i,"goodstype");
			tableDataItemShop.daylimit		= sdb.getFieldValueInteger(i,"daylimit");
			tableDataItemShop.daybuy=0;
			if(strs.size()>i) {
				tableDataItemShop.daybuy =ParseUtil.toInt(strs.get(i));
			}
			// Runs after every field listed in toStringForHash is filled; daybuy is not in that
			// list, so purchases can change it freely.
			tableDataItemShop.makeHash();
			tableDataItemShops.add(tableDataItemShop);

			tblItemShop.add(tableDataItemShop.cloned).width(tableDataItemShop.cloned.getWidth()).height(tableDataItemShop.cloned.getHeight()).pad(4);
			tblItemShop.row();
		}
		// Only marks the form dirty; updateUI fills the new rows' labels and icons.
		needUpdateUI();
	}
	@Override
	public void updateUI() {
		super.updateUI();
		for(int i=0;i<tableDataItemShops.size;i++) {
			TableDataItemShop tableDataItemShop = tableDataItemShops.get(i);

			// goods is a key into attrib_Item_BaseSDB; if no sprite is found the previous drawable
			// stays.
			String key = AData.attrib_Item_BaseSDB.getFieldValueString(tableDataItemShop.goods, "iconkey");
			SpriteInfo sinfo = AData.koacornSPT.getSpriteInfo(key);
			if(sinfo!=null) {
				tableDataItemShop.imgIcon.setDrawable(sinfo.drawable);
			}
			tableDataItemShop.lbName.setText(tableDataItemShop.text);
			tableDataItemShop.lbBtnText.setText(tableDataItemShop.buybuttontext);
			// A daylimit of -1 shows no quota and leaves button visibility untouched. With
			// daylimit 3 and daybuy 1 the label is "(2/3)" and the button shows; at daybuy 3 it
			// reads "(0/3)" and hides.
			if(tableDataItemShop.daylimit!=-1) {
				String str = String.format("(%d/%d)", tableDataItemShop.daylimit-tableDataItemShop.daybuy, tableDataItemShop.daylimit);
				tableDataItemShop.lbDayLimit.setText(str);
				if(tableDataItemShop.daylimit<=tableDataItemShop.daybuy) {
					tableDataItemShop.btnBuy.setVisible(false);
				}else {
					tableDataItemShop.btnBuy.setVisible(true);
				}
			}else {
				tableDataItemShop.lbDayLimit.setText("");
			}
			
			key = AData.attrib_Item_BaseSDB.getFieldValueString(tableDataItemShop.payitem, "iconkey");
			sinfo = AData.koacornSPT.getSpriteInfo(key);
			if(sinfo!=null) {
				tableDataItemShop.imgBuyIcon.setDrawable(sinfo.drawable);
			}
		}
	}

	public String getAdsTimeString() {
		// adssecond holds seconds as a string; zero or less is reported as "00:00", which update
		// treats as the cooldown being over.
		long remain = ParseUtil.toLong(User.live.varUser.adssecond);
		if(remain<=0) {
			return "00:00";
		}
		return ServerTime.secondToStopWatchString(remain);
	}

	/**
	 * Set only by onUnityAdsFinish and cleared by update, so each finish shows the reward dialog
	 * once.
	 */
	boolean bOnUnityAdsFinish=false;
	@Override
	public void update(float delta) {
		super.update(delta);
		// 광고 시청 완료 후 보상 팝업 표시
		if(bOnUnityAdsFinish) {
			bOnUnityAdsFinish=false;
			DialogADSReward.live.setMessage("광고시청보상", "보상을 받았습니다");
			DialogADSReward.live.showDialog(null, "Ok","Cancel");
		}
		if(isVisible()==false) return;
		String sw = getAdsTimeString();
		// The ad button is enabled only while the countdown reads "00:00" and disabled otherwise.
		if(sw.equals("00:00")) {
			if(btnBuy.isDisabled()) {
				btnBuy.setDisabled(false); // btnBuy 풀기
			}
		}else {
			if(btnBuy.isDisabled()==false) {
				btnBuy.setDisabled(true); // btnBuy 잠금
			}
		}
		labelSetText(lbTime, sw);
	}
	/**
	 * Joins the counts in list order, e.g. 2, 0 and 1 become "2,0,1", matching how loadShop splits
	 * it; an empty list gives "".
	 */
	void saveBuys() {
		String buys="";
		for(int i=0;i<tableDataItemShops.size;i++) {
			TableDataItemShop tableDataItemShop = tableDataItemShops.get(i);
			if(buys.equals("")) {
				buys+=String.valueOf(tableDataItemShop.daybuy);
			}else {
				buys+=",";
				buys+=String.valueOf(tableDataItemShop.daybuy);
			}
		}
		// Only assigns the preference field; nothing here writes it to storage.
		UserPref.live.varUserPref.shopbuys=buys; 
	}

	@Override
	public void dialogResult(DialogBasic dialog, String msg, Object data1, Object data2) {
		if(dialog instanceof DialogMessageBox) {
			// "OkAds" comes from the ad confirmation dialog opened in changed.
			if(msg.equals("OkAds")) {
				doAds();
			}
		}
		if(msg.equals("Ok")==true) {
			// Guards against no selection (-1) and against an index past a rebuilt, shorter list.
			if(selectedIndex!=-1 && selectedIndex<tableDataItemShops.size) {
				TableDataItemShop tableDataItemShop = tableDataItemShops.get(selectedIndex);
				// A failed hash check only raises the hackTrade flag; the purchase below still
				// proceeds.
				if(tableDataItemShop.checkHash()==false) {UserPref.live.hackTrade=true;}
				if(tableDataItemShop.payitem.equals("JEW")) {
					// With 10 jewels and paycount 3 the purchase goes through, leaving 7 and
					// raising daybuy by one.
					if(User.live.varUser.jewel.get()>=tableDataItemShop.paycount) {
						String str = String.format("SHOPJ %s %s",User.live.varUser.getNickName(), tableDataItemShop.goods);
						HttpAcornLog.live.sendLog(str);
						User.live.varUser.jewel.dec(tableDataItemShop.paycount);
						// The count is raised and saved before the goods are granted, so it is
						// kept even if adding to the inventory fails.
						tableDataItemShop.daybuy++;
						saveBuys();
						if(tableDataItemShop.goodstype.equals("Item")) {
							Items.GameItem itemPref = new Items.GameItem();
							itemPref.set(tableDataItemShop.goods, 0, tableDataItemShop.goodscount);
							if(User.live.inventory.addItem(itemPref)==false) {
								FormToast.live.toast("아이템을 가방에 추가하지 못했습니다");
							}else {
								FormToast.live.toast("아이템을 구매했습니다");							
							}
						}
						// Acorn goods go straight into the acorn total instead of the inventory.
						if(tableDataItemShop.goodstype.equals("Acorn")) {
							User.live.varUser.acorn.inc(tableDataItemShop.goodscount);
							FormToast.live.toast("아이템을 구매했습니다");							
						}
					}else {
						FormToast.live.toast("보석이 부족합니다");
					}
				}
				// Separate check rather than else-if; since payitem holds one value, at most one
				// branch runs.
				if(tableDataItemShop.payitem.equals("ACO")) {
					if(User.live.varUser.acorn.get()>=tableDataItemShop.paycount) {
						String str = String.format("SHOPA %s %s",User.live.varUser.getNickName(), tableDataItemShop.goods);
						HttpAcornLog.live.sendLog(str);
						User.live.varUser.acorn.dec(tableDataItemShop.paycount);
						tableDataItemShop.daybuy++;
						saveBuys();
						if(tableDataItemShop.goodstype.equals("Item")) {
							Items.GameItem itemPref = new Items.GameItem();
							itemPref.set(tableDataItemShop.goods, 0, tableDataItemShop.goodscount);
							if(User.live.inventory.addItem(itemPref)==false) {
								FormToast.live.toast("아이템을 가방에 추가하지 못했습니다");
							}else {
								FormToast.live.toast("아이템을 구매했습니다");							
							}
						}
					}else {
						FormToast.live.toast("도토리가 부족합니다");
					}
				}
				// Refreshes this list for the new quota and the top form for the new currency
				// totals.
				needUpdateUI();
				FormTop.live.needUpdateUI();
			}
		}
	}
	/**
	 * Starts a 900-second (15*60) cooldown and records the start time before showing the ad; if no
	 * ad is ready, nothing changes but a toast.
	 */
	public void doAds() {
		if(BaseApp.live.isReadyUnityAds()) {
			User.live.varUser.adssecond= String.valueOf(15*60);
			adsStartTime = System.currentTimeMillis();
			BaseApp.live.showUnityAds(this);
			
			String str = String.format("ADS %s",User.live.varUser.getNickName());
			HttpAcornLog.live.sendLog(str);
		}else {
			FormToast.live.toast("시청할 영상이 없습니다");	
		}
	}
	long adsStartTime=0;
	int selectedIndex=-1;
	@Override
	public void changed(ChangeListener.ChangeEvent event, Actor actor) {
		if(actor instanceof Button) {
			Button button = (Button)actor;
			// The isChecked test ignores the extra change event that setChecked(false) fires, so
			// the button acts like a push button.
			if(button==btnBuy && button.isChecked()==true) {
				button.setChecked(false);
				clickSound();
				DialogMessageBox.live.setMessage("알림","광고를 시청하고 보상을 받겠습니까?\n\n(보석1개,강화석,골드중 한가지를 받을수 있습니다)");
				DialogMessageBox.live.showDialog(this, "OkAds","CancelAds");
		
			}
			for(int i=0;i<tableDataItemShops.size;i++) {
				TableDataItemShop tableDataItemShop = tableDataItemShops.get(i); 
				if(button==tableDataItemShop.btnBuy) {
					if(button.isChecked()==true) {
						button.setChecked(false);
						clickSound();

						// Item TAA cannot be bought during InfiniteRushStage; returning early
						// leaves selectedIndex unchanged.
						if(tableDataItemShop.goods.equals("TAA") && GameStage.live.currentStage instanceof GameStages.InfiniteRushStage) {
							FormToast.live.toast("무한던전에서는 구입할수 없습니다");
							return;
						}
						String vname = AData.attrib_Item_BaseSDB.getFieldValueString(tableDataItemShop.goods, "viewname");
						String msg=vname+" 아이템을 구입하겠습니까?";
						// Items of type "Time" get a prompt saying they will be used at once.
						if(AData.attrib_Item_BaseSDB.getFieldValueString(tableDataItemShop.goods, "itemtype").equals("Time")) {
							msg=vname+" 아이템을 구입하여"+"\n\n"+"즉시 사용하겠습니까?";
						}
						// Remembered so dialogResult knows which row "Ok" refers to.
						selectedIndex=i;
						DialogMessageBox.live.setMessage("상점", msg);
						DialogMessageBox.live.showDialog(this, "Ok","Cancel");
						needUpdateUI();
						FormStage.live.needUpdateUI();
						FormTop.live.needUpdateUI();
					}
				}
			}

		}
	}

	@Override
	public void onUnityAdsFinish() {
		if(BaseApp.isAndroid()) {
			// On Android a finish within 5000 ms of adsStartTime sets no reward: finishing 3000 ms
			// after the start is ignored, after 6000 ms the flag is set; the cooldown from doAds
			// stays either way.
			if(adsStartTime + 5000 > System.currentTimeMillis()) {
				System.out.println("onUnityAdsFinish: cancel ads");
				return;
			}
		}
		bOnUnityAdsFinish=true;
	}

	/**
	 * One shop row: the actors of its cloned button plus the values read from its table row.
	 */
	public class TableDataItemShop extends NeedCheckHash {
		Button cloned;
		Button btnBuy;
		Label lbName;
		Image imgIcon;
		Label lbBtnText;
		Image imgBuyIcon;
		Label lbDayLimit;
		
		String goods;
		String text;
		String buybuttontext;
		String payitem;
		int goodscount;
		int paycount;
		String goodstype;
		int daylimit;
		int daybuy;
		
		@Override
		public String toStringForHash() {
			// Covers the table-derived fields only, not daybuy or the actors.
			return String.format("%s %s %s %s %d %d %s %d", goods, text, buybuttontext, payitem, goodscount, paycount, goodstype, daylimit);

		}
	}
}

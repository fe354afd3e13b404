/*
 * Shows leaderboards and keeps them in step with a ranking server. JSON commands go out through
 * the app's HTTP channel: "rankr_all" asks for the top list, "rankr" for the entries near the
 * user, and "rankw" writes the user's score. onMessage routes replies to parsers that refill
 * RankManager's top and near lists for a category and flag a UI refresh; updateUI then rebuilds
 * the rows and the user's own panel from those lists. Category buttons (level, infinite, one per
 * character) go through selectRank, which requests both lists only when that category was last
 * stamped over a second ago. Each tick past a cool time compares local scores with the cached
 * lists, moving the user's entry up locally and announcing rises.
 */
package com.prinolor.koacorn.forms;

import com.prinolor.base.BaseApp;
import com.prinolor.base.screens.ScreenMain;
import com.prinolor.base.utl.ParseUtil;
import com.prinolor.koacorn.game.AData;
import com.prinolor.koacorn.game.Player;
import com.prinolor.koacorn.game.User;
import com.prinolor.koacorn.gameutil.GameTimes;
import com.prinolor.koacorn.gameutil.StringDB;
import com.prinolor.koacorn.gameutil.UILoad;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.ButtonGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class FormRanking extends FormBasic {
	/**
	 * Minimum gap in milliseconds between two list requests for the same category; selectRank
	 * compares it with the stamp kept in RankManager.
	 */
	static final long REQUSTDELAY = 1000; // 1 sec.
	
	/**
	 * Set by the constructor, so it points at the most recently built form.
	 */
	public static FormRanking live = null;

	/**
	 * One cloned leaderboard row plus its three labels; rows are rebuilt from the top list by
	 * loadRank.
	 */
	class TableDataRank {
		Button cloned;
		Label lbLevel;
		Label lbName;
		Label lbRank;
	}

	/**
	 * Index i matches index i of the top list up to the first zero-value entry, which updateUI
	 * relies on when filling labels.
	 */
	Array<TableDataRank> tableDataRanks = new Array<TableDataRank>();
	ScrollPane scrRank = null;
	Table tblRank = null;
	/**
	 * Template row taken out of tblRank in create and only ever cloned afterwards.
	 */
	Button tblDataRank = null;

	/**
	 * Panel showing the user's own entry, filled at the end of updateUI.
	 */
	Button pnMyRank = null;
	Label lbName = null;
	Label lbRank = null;
	Label lbLevel = null;

	Button btnLevel;
	Button btnInfinite;
	Array<TableDataChar> tableDataChars = new Array<TableDataChar>();
	ScrollPane scrChar = null;
	Table tblChar = null;
	Button tblDataChar = null;
	/**
	 * Holds btnLevel, btnInfinite and every character button, limited to exactly one checked
	 * button.
	 */
	ButtonGroup<Button> buttonGroup = null;

	/**
	 * Category key passed to RankManager: "lv", "inf", or a key from charNameToCatagory.
	 */
	String currentCatagory = "lv";

	/**
	 * Set at the end of create; every send_ method does nothing until then.
	 */
	boolean bReady = false;

	GameTimes.CoolTime mCoolTime = new GameTimes.CoolTime(0.5f); 
	
	/**
	 * One cloned character button; charName is later mapped to a category when the button is
	 * pressed.
	 */
	class TableDataChar {
		Button cloned;
		Label lbCharName;
		String charName;
	}
	
	public FormRanking() {
		live = this;
		create("frmRanking");
	}

	@Override
	public void create(String formName) {
		super.create(formName);

		// Actors are found by name inside the loaded form layout, so these names must match it.
		pnMyRank = (Button) UILoad.live.getActor(frmActor, "pnMyRank");

		lbLevel = (Label) UILoad.live.getActor(pnMyRank, "lbLevel");
		lbName = (Label) UILoad.live.getActor(pnMyRank, "lbName");
		lbRank = (Label) UILoad.live.getActor(pnMyRank, "lbRank");

		scrRank = (ScrollPane) UILoad.live.getActor(frmActor, "scrRank");
		scrRank.setScrollingDisabled(true, false);
		tblRank = (Table) UILoad.live.getActor(scrRank, "tblRank");
		tblDataRank = (Button) UILoad.live.getActor(tblRank, "tblDataRank");
		// Removing the template keeps it out of the visible list while it stays available for
		// cloning in loadRank.
		tblRank.removeActor(tblDataRank);

		btnLevel = (Button) UILoad.live.getActor(frmActor, "btnLevel");
		btnInfinite = (Button) UILoad.live.getActor(frmActor, "btnInfinite");

		scrChar = (ScrollPane) UILoad.live.getActor(frmActor, "scrChar");
		// Character list scrolls horizontally only, while the rank list scrolls vertically only.
		scrChar.setScrollingDisabled(false, true);
		tblChar = (Table) UILoad.live.getActor(scrChar, "tblChar");
		tblDataChar = (Button) UILoad.live.getActor(scrChar, "tblDataChar");
		tblChar.removeActor(tblDataChar);

		addToutchAction(btnLevel);
		addToutchAction(btnInfinite);

		buttonGroup = new ButtonGroup<Button>();
		buttonGroup.setMinCheckCount(1);
		buttonGroup.setMaxCheckCount(1);

		currentCatagory = "lv";

		bReady = true;
		
		// Runs after bReady so the button group and labels exist before the character buttons are
		// added.
		loadChar();
	}

	public void loadChar() {
		// Programmatic change events are off while btnLevel is checked, so changed() does not
		// react and fire requests during setup.
		btnLevel.setProgrammaticChangeEvents(false);
		btnInfinite.setProgrammaticChangeEvents(false);

		buttonGroup.clear();
		buttonGroup.add(btnLevel);
		buttonGroup.add(btnInfinite);
		btnLevel.setChecked(true);

		btnLevel.setProgrammaticChangeEvents(true);
		btnInfinite.setProgrammaticChangeEvents(true);

		currentCatagory = "lv";

		// Load char and add event.
		tblChar.clear();
		// Clears old character buttons before adding one per player, so calling this again leaves
		// no duplicates.
		tblChar.left().top();
		tableDataChars.clear();
		for (int i = 0; i < User.live.mPlayers.size; i++) {
			Player charPref = User.live.getPlayer(i);
			TableDataChar tableDataChar = new TableDataChar();
			Button cloned = (Button) UILoad.live.cloneActor(null, tblDataChar);

			tableDataChar.cloned = cloned;
			tableDataChar.lbCharName = (Label) UILoad.live.getActor(cloned,
					"lbCharName");
			tableDataChar.charName = charPref.unitName;

			// The label shows the "viewname" field looked up by the unit name, not the unit name
			// itself.
			String vname = AData.attrib_CharSDB.getFieldValueString(
					charPref.unitName, "viewname");
			labelSetText(tableDataChar.lbCharName, vname);
			tableDataChars.add(tableDataChar);

			tblChar.add(cloned).width(cloned.getWidth())
					.height(cloned.getHeight()).pad(2.0f);
			// Adding each character button to the group makes it exclusive with the two category
			// buttons.
			buttonGroup.add(tableDataChar.cloned);
		}
	}

	/**
	 * Builds empty rows only; updateUI fills their text. Nothing is built unless both the top and
	 * the near list exist for the category.
	 */
	void loadRank() {
		tblRank.clear();
		tblRank.left().top();
		tableDataRanks.clear();
		
		Array<RankManager.RankData> curTops = RankManager.live.getTopRankDatas(currentCatagory);
		if (curTops == null) {
			return;
		}
		Array<RankManager.RankData> curNears = RankManager.live.getNearRankDatas(currentCatagory);
		if (curNears == null) {
			return;
		}
		
		for (int i=0; i<curTops.size; i++) {
			RankManager.RankData rdata = curTops.get(i);
			// Building stops at the first zero-value entry, and updateUI breaks at the same entry,
			// so rows and list indices stay aligned.
			if (rdata.value == 0)
				return;
			
			TableDataRank tableDataRank = new TableDataRank();
			Button cloned = (Button) UILoad.live.cloneActor(null, tblDataRank);
			tableDataRank.cloned = cloned;
			tableDataRank.lbLevel = (Label) UILoad.live.getActor(cloned,
					"lbLevel");
			tableDataRank.lbName = (Label) UILoad.live.getActor(cloned,
					"lbName");
			tableDataRank.lbRank = (Label) UILoad.live.getActor(cloned,
					"lbRank");
			
			tableDataRanks.add(tableDataRank);

			tblRank.add(cloned).width(cloned.getWidth())
					.height(cloned.getHeight());
			tblRank.row();
 		}
	}

	@Override
	public void updateUI() {
		super.updateUI();
		
		// Rows are rebuilt on every refresh before their labels are set below.
		loadRank();

		Array<RankManager.RankData> curTops = RankManager.live.getTopRankDatas(currentCatagory);
		if (curTops == null) {
			return;
		}
		
		Array<RankManager.RankData> curNears = RankManager.live.getNearRankDatas(currentCatagory);
		if (curNears == null) {
			return;
		}
	
		for (int i=0; i<curTops.size; i++) {
			RankManager.RankData rdata = curTops.get(i);
			if (rdata.value == 0) {
				break;
			}
			// Guards against a list longer than the number of rows built, for example when a
			// zero-value entry stopped loadRank early.
			if (tableDataRanks.size > i) {
				TableDataRank tableDataRank = tableDataRanks.get(i);
				tableDataRank.lbLevel.setText(String.valueOf(rdata.value));
				tableDataRank.lbName.setText(rdata.id);
				tableDataRank.lbRank.setText(String.valueOf(rdata.rank));
			}
		}

		// Default texts stay when the user is found in neither list.
		lbLevel.setText("");
		lbName.setText("");
		lbRank.setText("미진입");
		
		// The near list is searched first and wins; the top list is only a fallback. A matching
		// near entry with value 0 shows a fixed text in all three labels.
		for (int i=0; i<curNears.size; i++) {
			RankManager.RankData rdata = curNears.get(i);
			if (rdata.id.equals(User.live.varUser.getNickName())) {
				if (rdata.value == 0) {
					lbName.setText("없음");
					lbRank.setText("없음");
					lbLevel.setText("없음");
				} else {
					lbName.setText(rdata.id);
					lbRank.setText(String.valueOf(rdata.rank));
					lbLevel.setText(String.valueOf(rdata.value));
				}
				return;
 			}
		}
		
		for (int i=0; i<curTops.size; i++) {
			RankManager.RankData rdata = curTops.get(i);
			if (rdata.id.equals(User.live.varUser.getNickName())) {
				lbLevel.setText(String.valueOf(rdata.value));
				lbName.setText(rdata.id);
				lbRank.setText(String.valueOf(rdata.rank));
				return;
 			}
		}

	}

	/**
	 * Gives def when the key is absent and null when the value is present but not a string (for
	 * example a number).
	 */
	String getJSONString(JSONObject jObject, String key, String def)
			throws JSONException {
		String s = def;
		if (jObject.has(key)) {
			Object object = jObject.get(key);
			if (object instanceof String) {
				s = (String) object;
			} else {
				s = null;
			}
		}
		return s;
	}

	public void send_rankr_all(String cat) {
		if (bReady) {
			JSONObject obj = new JSONObject();
			try {
				obj.put("cmd", "rankr_all");
				obj.put("cat", cat);

				String str = obj.toString();
				// Requests are fire-and-forget here; the reply arrives later through onMessage.
				BaseApp.live.httpAcornCommand.htj_user3.send(str);
				System.out.println("FormRanking Http Send:" + str);

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	public void send_rankr(String cat) {
		if (bReady) {
			JSONObject obj = new JSONObject();
			try {
				obj.put("cmd", "rankr");
				obj.put("id", User.live.varUser.getNickName());
				obj.put("cat", cat);

				String str = obj.toString();
				BaseApp.live.httpAcornCommand.htj_user3.send(str);
				System.out.println("FormRanking Http Send:" + str);

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Writes the user's value for a category on the server, keyed by nickname.
	 */
	public void send_rankw(String catagory, int value) {
		if (bReady) {
			JSONObject obj = new JSONObject();
			try {
				obj.put("cmd", "rankw");
				obj.put("id", User.live.varUser.getNickName());
				obj.put("cat", catagory);
				obj.put("value", value);

				String str = obj.toString();
				BaseApp.live.httpAcornCommand.htj_user3.send(str);
				System.out.println("FormRanking Http Send:" + str);

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Reply format: result_data holds entries split by ";", each "rank,id,cat,value";
	 * "3,kim,lv,530" adds rank 3, value 530. Entries with fewer than four fields are skipped.
	 */
	void parse_rankr(JSONObject jobj) throws JSONException {
		String cat = getJSONString(jobj, "cat", "");
		// Creates the category on first reply, so a reply can arrive before any local request was
		// tracked.
		RankManager.RankClass rclass = RankManager.live.get(cat);
		if (rclass == null) {
			rclass = RankManager.live.addRankClass(cat);
		}
		// Stamping the reply time also delays the next selectRank request for this category.
		RankManager.live.setCatagoryMillis(cat, System.currentTimeMillis());

		Array<RankManager.RankData> curDatas = rclass.getNearRankDatas();
		if (curDatas == null)
			return;

		// The near list is replaced, not merged.
		curDatas.clear();
		
		ArrayList<String> strs = StringDB.getTokens(jobj.getString("result_data"), ";");
		for (int i=0; i<strs.size(); i++) {
			String str = strs.get(i);
			if (str.isEmpty()) continue;
			
			ArrayList<String> fields = StringDB.getTokens(str, ",");
			if (fields.size() < 4) continue;
			
			int crank = ParseUtil.toInt(fields.get(0));
			String cid = fields.get(1);
			String ccat = fields.get(2);
			int cvalue = ParseUtil.toInt(fields.get(3));;

			RankManager.live.addNearRankData(cat, cid, ccat, cvalue, crank);
		}

		needUpdateUI();
	}

	void parse_rankr_all(JSONObject jobj) throws JSONException {
		String cat = getJSONString(jobj, "cat", "");
		RankManager.RankClass rclass = RankManager.live.get(cat);
		if (rclass == null) {
			rclass = RankManager.live.addRankClass(cat);
		}
		RankManager.live.setCatagoryMillis(cat, System.currentTimeMillis());

		Array<RankManager.RankData> curDatas = RankManager.live.getTopRankDatas(cat);
		if (curDatas == null)
			return;
		
		curDatas.clear();
		
		ArrayList<String> strs = StringDB.getTokens(jobj.getString("result_data"), ";");
		for (int i=0; i<strs.size(); i++) {
			String str = strs.get(i);
			if (str.isEmpty()) continue;
			
			ArrayList<String> fields = StringDB.getTokens(str, ",");
			if (fields.size() < 4) continue;
			
			int crank = ParseUtil.toInt(fields.get(0));
			String cid = fields.get(1);
			String ccat = fields.get(2);
			int cvalue = ParseUtil.toInt(fields.get(3));;

			RankManager.live.addTopRankData(cat, cid, ccat, cvalue, crank);
		}

		needUpdateUI();
	}

	/**
	 * Linear search by id; gives the first match or null.
	 */
	RankManager.RankData getRankData(Array<RankManager.RankData> curDatas, String id) {
		for (int i=0; i<curDatas.size; i++) {
			RankManager.RankData rankData = curDatas.get(i);
			if (rankData.id.equals(id))
				return rankData;
		}
		return null;
	}

	/**
	 * Switching category always takes effect; the network request is throttled. With stamp 10000,
	 * a call at 10800 sends nothing (11000 < 10800 is false), one at 11200 sends both requests.
	 */
	void selectRank(String cat) {
		currentCatagory = cat;
		
		long curmillis = System.currentTimeMillis();
		long rmillis = RankManager.live.getCatagoryMillis(cat);
		if (rmillis + REQUSTDELAY < curmillis) {
			send_rankr_all(currentCatagory);
			send_rankr(currentCatagory);
			RankManager.live.setCatagoryMillis(cat, curmillis);
		}
	}

	@Override
	public void changed(ChangeListener.ChangeEvent event, Actor actor) {
		// Each branch unchecks its button at once, so a later press fires a new change event; the
		// event raised by that uncheck is ignored because isChecked is then false.
		if (actor instanceof Button) {
			Button button = (Button) actor;
			if (button == btnLevel) {
				if (button.isChecked()) {
					button.setChecked(false);
					clickSound();

					selectRank("lv");
					needUpdateUI();
				}
			}
			if (button == btnInfinite) {
				if (button.isChecked()) {
					button.setChecked(false);
					clickSound();

					selectRank("inf");
					needUpdateUI();
				}
			}

			for (int i = 0; i < tableDataChars.size; i++) {
				TableDataChar tableDataChar = tableDataChars.get(i);
				if (button == tableDataChar.cloned) {
					if (button.isChecked()) {
						button.setChecked(false);
						clickSound();

						String cat = RankManager.live.charNameToCatagory(tableDataChar.charName);
						selectRank(cat);
						needUpdateUI();
					}

					// Any event from a character button, checked or not, ends the scan and asks
					// for a refresh.
					needUpdateUI();
					return;
				}
			}
		}
	}

	@Override
	public void setVisible(boolean value) {
		super.setVisible(value);

		// Showing the form refreshes the current category, subject to the one-second throttle.
		if (value) {
			selectRank(currentCatagory);
		}
	}

	/**
	 * Writes the character's score, and fetches both lists when the user has no known rank in that
	 * category (getCharRank gives -1).
	 */
	public void sendCharLevel(String charName) {
		Player player = User.live.getPlayer(charName);
		if (player != null) {
			int rankvalue = getCharRankValue(player);
			String cat = RankManager.live.charNameToCatagory(charName);
			if (cat != null) {
				send_rankw(cat,  rankvalue);
			}
			
			// A rank of -1 means the near list is missing or lacks the user, so the lists are
			// fetched to learn one.
			if (getCharRank(charName) == -1) {
				send_rankr(cat);
				send_rankr_all(cat);
			}	
		}
	}
	
	public void sendUserLevel() {
		String cat =  "lv";
		int ilevel = getLevelRankValue();
		send_rankw(cat, ilevel);

		if (getLevelRank() == -1) {
			send_rankr(cat);
			send_rankr_all(cat);
		}
	}
	
	public void sendInfiniteRank() {
		String cat =  "inf";
		int ilevel = getInfiniteRankValue();
		send_rankw(cat, ilevel);

		if (getInfiniteRank() == -1) {
			send_rankr(cat);
			send_rankr_all(cat);
		}

	}

	/**
	 * Updates the cached lists for one category and tells whether the near list reordered. Values
	 * under 200 are ignored; a level-1 character scores 100 to 199, so it never counts.
	 */
	boolean updateCategoryRank(String cat, int rankvalue) {
		boolean changed = false;
		if (rankvalue < 200) {
			return false;
		}
	
		Array<RankManager.RankData> datas = RankManager.live.getNearRankDatas(cat);
		if (datas == null) {
			return changed;
		}
		
		// When the user heads the near list at rank 50 or below, the value is written to the
		// server and the near list is re-read rather than reordered locally.
		if (datas.size > 0) {
			RankManager.RankData rankData = datas.get(0);
			if (rankData.id.equals(User.live.varUser.getNickName())
					&& rankData.rank >= 50) {
				send_rankw(cat, rankvalue);
				send_rankr(cat);
			}
		}
	
		// Refreshing the user's cached value makes the panel and the stage form show it before the
		// server replies.
		RankManager.RankData rdata = getRankData(datas, User.live.varUser.getNickName());		
		if (rdata != null) {
			if (rdata.value != rankvalue) {
				rdata.value = rankvalue;
				needUpdateUI();
				FormStage.live.needUpdateUI();
			}
		}
		
		// Moves the user up one place when the entry above has a lower value, trading rank numbers
		// too: rank 12 with 640 behind rank 11 with 600 becomes rank 11. One step per call because
		// of the break.
		for (int i = 1; i < datas.size; i++) {
			RankManager.RankData rankData = datas.get(i);
			if (rankData.id.equals(User.live.varUser.getNickName())) {
				RankManager.RankData frankData = datas.get(i - 1);
				if (frankData.value < rankvalue) {
					int rank = rankData.rank;
					rankData.rank = frankData.rank;
					frankData.rank = rank;
					datas.swap(i, i - 1);

					// Only "inf" and character categories show a message; "lv" rises are silent.
					if (!cat.equals("lv")) {
						if (cat.equals("inf")) {
							String str = User.live.varUser.getNickName()
									+ "의 무한던전랭크 " + String.valueOf(rankData.rank)
									+ "위가 되었습니다.";
							FormTextShower.live.showText(80, 1100, str,
									Align.left, Color.WHITE, 1.4f, 200.0f);
						} else {
							String str = RankManager.live.catagoryToCharName(cat);
							str += "의 랭크가 올라서 "
									+ String.valueOf(rankData.rank) + "위가 되었습니다.";

							FormTextShower.live.showText(80, 1100, str,
									Align.left, Color.WHITE, 1.4f, 200.0f);
						}
					}

					changed = true;
					break;
				}
			}
		}
		
		// The same refresh and one-step move are applied to the top list, but its move does not
		// set changed.
		datas = RankManager.live.getTopRankDatas(cat);
		
		rdata = getRankData(datas, User.live.varUser.getNickName());		
		if (rdata != null) {
			if (rdata.value != rankvalue) {
				rdata.value = rankvalue;
				needUpdateUI();
				FormStage.live.needUpdateUI();
			}
		}

		for (int i = 1; i < datas.size; i++) {
			RankManager.RankData rankData = datas.get(i);
			if (rankData.id.equals(User.live.varUser.getNickName())) {
				RankManager.RankData frankData = datas.get(i - 1);
				if (frankData.value < rankvalue) {
					int rank = rankData.rank;
					rankData.rank = frankData.rank;
					frankData.rank = rank;
					datas.swap(i, i - 1);
					break;
				}
			}
		}
		if (changed) {
			needUpdateUI();
			FormCharacter.live.needUpdateUI();
		}
		
		return changed;
	}

	/**
	 * Gives the user's rank from the near list of the character's category, or -1 when unknown.
	 */
	public int getCharRank(String charName) {
		String cat = RankManager.live.charNameToCatagory(charName);
		if (cat != null) {
			Array<RankManager.RankData> datas = RankManager.live.getNearRankDatas(cat);
			if (datas == null)
				return -1;
			
			for (int j = 0; j < datas.size; j++) {
				RankManager.RankData rankData = datas.get(j);
				if (rankData.id.equals(User.live.varUser.getNickName())) {
					return rankData.rank;
				}
			}
		}
		return -1;
	}

	/**
	 * Finds the entry holding a given rank number in the near list, or null.
	 */
	public RankManager.RankData getCatagoryRankData(String cat, int rank) {
		Array<RankManager.RankData> datas = RankManager.live.getNearRankDatas(cat);
		if (datas == null)
			return null;
		for (int i = 0; i < datas.size; i++) {
			RankManager.RankData rankData = datas.get(i);
			if (rankData.rank == rank) {
				return rankData;
			}
		}
		return null;
	}

	public int getLevelRank() {
		Array<RankManager.RankData> datas = RankManager.live.getNearRankDatas("lv");
		if (datas == null)
			return -1;
		for (int j = 0; j < datas.size; j++) {
			RankManager.RankData rankData = datas.get(j);
			if (rankData.id.equals(User.live.varUser.getNickName())) {
				return rankData.rank;
			}
		}
		return -1;
	}

	public int getInfiniteRank() {
		Array<RankManager.RankData> datas = RankManager.live.getNearRankDatas("inf");
		if (datas == null)
			return -1;
		for (int j = 0; j < datas.size; j++) {
			RankManager.RankData rankData = datas.get(j);
			if (rankData.id.equals(User.live.varUser.getNickName())) {
				return rankData.rank;
			}
		}
		return -1;
	}

	/**
	 * Level times 100 plus up to 99 for progress: level 5 at rate 0.5 gives 500 + 49 = 549; rates
	 * above 1 are capped, so level 5 never exceeds 599.
	 */
	int getCharRankValue(Player player) {
		float rate = player.getExpRate();
		if (rate > 1.0f)
			rate = 1.0f;

		int rankvalue = player.getLevel() * 100
				+ (int) (99.0f * rate);

		return rankvalue;
	}

	/**
	 * Scales the fractional user level by 100 and truncates: 3.25 gives 325.
	 */
	int getLevelRankValue() {
		float flevel = User.live.getUserFloatLevel();
		int rankvalue = (int) (100 * flevel);

		return rankvalue;
	}

	/**
	 * Infinite level 4 gives 400.
	 */
	int getInfiniteRankValue() {
		int rankvalue = User.live.varUser.infintelevel.get() * 100;

		return rankvalue;
	}

	/**
	 * Every message, including "rankw" with no handler, ends with a UI refresh request.
	 */
	public void onMessage(JSONObject jobj) throws JSONException {
		String cmd = jobj.getString("cmd");

		if (cmd.equals("rankr")) {
			parse_rankr(jobj);
		}
		if (cmd.equals("rankr_all")) {
			parse_rankr_all(jobj);
		}
		if (cmd.equals("rankw")) {
		}

		needUpdateUI();
	}

	/**
	 * Makes infinitRankLoad request the infinite lists only once per form instance.
	 */
	boolean bLoadInfinit = false;
	void infinitRankLoad() {
		if (!bLoadInfinit) {
			bLoadInfinit = true;
			String cat = "inf";
			long curmillis = System.currentTimeMillis();
			send_rankr_all(cat);
			send_rankr(cat);
			RankManager.live.setCatagoryMillis(cat, curmillis);
		}
	}
	
	/**
	 * Skipped entirely while auto upgrade is active.
	 */
	@Override
	public void update(float delta) {
		super.update(delta);
		
		if (ScreenMain.live.autoUpgrade.isActive()) {
			return;
		}

		// Limits the scan below to the pace of the 0.5 cool time instead of every frame.
		mCoolTime.update(delta);
		if (!mCoolTime.able()) {
			return;
		}
		mCoolTime.active();
		
		// Characters above level 1 come first, then "lv", then "inf"; the pass stops at the first
		// category that reordered, so at most one reorder per pass.
		for (int i=0; i<User.live.mPlayers.size; i++) {
			Player player = User.live.mPlayers.get(i);
			if (player.getLevel() > 1) {
				String cat = RankManager.live.charNameToCatagory(player.unitName);
				int rankvalue = getCharRankValue(player);
				if (updateCategoryRank(cat, rankvalue))
					return;				
			}
		}
		
		String cat = "lv";
		int rankvalue = getLevelRankValue();
		if (updateCategoryRank(cat, rankvalue)) {
			return;
		}
		
		cat = "inf";
		rankvalue = getInfiniteRankValue();
		if (updateCategoryRank(cat, rankvalue)) {
			return;
		}
		
		// Once the infinite level passes 1, its lists are fetched a single time.
		if (User.live.varUser.infintelevel.get() > 1) {
			infinitRankLoad();
		}
	}
}

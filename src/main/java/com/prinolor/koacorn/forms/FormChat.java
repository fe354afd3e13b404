/*
 * Runs an in-game chat window that talks to a chat server through BaseApp.live.httpAcornChat.
 * create looks up the widgets, greets the server with the user's nickname and loads two lists of
 * tip lines. Replies arrive in onMessage: a successful "helo" turns on polling, and each "list"
 * reply is parsed into chat rows by addChat. update polls with send_list(lastChat) on an interval
 * that adapts to traffic, rotates tips on a cool-down and, on Android, copies the native edit box
 * into tfdChat. Outgoing text passes through tfdChatPressEnter, which escapes commas and '#', and
 * addChat restores them.
 */
package com.prinolor.koacorn.forms;

import com.prinolor.base.BaseApp;
import com.prinolor.base.MainActivity;
import com.prinolor.base.SogonResolution;
import com.prinolor.base.screens.ScreenMain;
import com.prinolor.base.utl.StringKorean;
import com.prinolor.koacorn.game.User;
import com.prinolor.koacorn.gameutil.GameTimes;
import com.prinolor.koacorn.gameutil.StringDB;
import com.prinolor.koacorn.gameutil.UILoad;
import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Array;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FormChat extends FormBasic {
	///////////////////////////////////////////////////////////////
	public static FormChat live = null;
	//
	static int[] rankColor = {3, 8, 18, 38, 50, 100};
	///////////////////////////////////////////////////////////////
	class TableDataChat {
		Button cloned;
		Label lbRank;
		Label lbName;
		Label lbSay;
		long timeStamp;
	}
	/**
	 * Rows in display order, oldest first, kept index-aligned with tblChat's cells and capped at
	 * 500 by addChat.
	 */
	Array<TableDataChat> tableDataChats = new Array<TableDataChat>();

	ScrollPane	scrChat = null;
	Table tblChat = null;
	/**
	 * Template row; create takes it out of the table and addChat clones it once per message.
	 */
	Button tblDataChat = null;
	Button btnClose = null;
	Button btnSay = null;
	Label lbTipMessage = null;
	
	ArrayList<String> mTipMessage = new ArrayList<String>();
	ArrayList<String> mTipBeginnerMessage = new ArrayList<String>();
	//
	TextField tfdChat = null;
	
	/**
	 * True only after a "helo" reply with result >= 1; sending and timed polling both depend on
	 * it.
	 */
	boolean bCharServer = false;
	/**
	 * Newest message timestamp seen so far, passed to every send_list call.
	 */
	long lastChat = 0;	
	/**
	 * Seconds between timed polls in update; onMessage raises or resets it after each list reply.
	 */
	float intervalChat = 5;
	float requestTime = 0;
	
	GameTimes.CoolTime coolTimeTipMessage = new GameTimes.CoolTime(10);
	///////////////////////////////////////////////////////////////
	public FormChat() {
		live = this;
		create("frmChat");
	}
	
	@Override
	public void create(String formName) {
		super.create(formName);
		
		btnClose = UILoad.live.getActor(frmActor, "btnClose");
		btnSay = UILoad.live.getActor(frmActor, "btnSay");
		lbTipMessage = UILoad.live.getActor(frmActor, "lbTipMessage");
		scrChat = UILoad.live.getActor(frmActor, "scrChat");
		scrChat.setScrollingDisabled(true, false);
		tblChat = UILoad.live.getActor(frmActor, "tblChat");
		tblDataChat = UILoad.live.<Button>getActor(frmActor, "tblDataChat");
		tblChat.removeActor(tblDataChat);
		tblChat.left().top();
		
		tfdChat = UILoad.live.getActor(frmActor, "tfdChat");
		
		tfdChat.addListener(new ClickListener() {
	        @Override
	        public void clicked(InputEvent event, float x, float y) {
	            super.clicked(event, x, y);
	            // On Android a tap switches to the native chat editor and clears the field; the
	            // typed text comes back through updateSynchronizedEdit.
	            if( Gdx.app.getType() == Application.ApplicationType.Android ) {
		            ((MainActivity)Gdx.app).setChatMode(true, "");
		            tfdChat.setText("");
				}
	        }
	    });
		
		tfdChat.setTextFieldListener(new TextField.TextFieldListener() {
		 @Override
		 public void keyTyped (TextField textField, char key) {
			if (key == '\r' || key == '\n') {
				tfdChatPressEnter();
			}
		 }
		});
		
		// 채팅 서버에 홀라!
		BaseApp.live.httpAcornChat.send_helo(User.live.varUser.getNickName());
		
		//
		mTipMessage = StringDB.loadStringsFromFile("texts/tipmessage.txt");
		mTipBeginnerMessage = StringDB.loadStringsFromFile("texts/tipbeginnermessage.txt");
	}
	
	void tfdChatPressEnter() {
		String chatstr = tfdChat.getText();
		// Text starting with '!', '@' or '#' is cleared and refused with a toast, except on
		// Android for a user who is not a developer.
		if( (chatstr.startsWith("!") || chatstr.startsWith("@") || chatstr.startsWith("#")) 
				&& !(BaseApp.isAndroid() && !BaseApp.live.isDeveloper()) ) {
			tfdChat.setText("");
			FormToast.live.toast("pc에서는 !,@를 첫문자로 쓸수 없습니다");
			return;
		}
		
		// The text is cut to 38 characters before bad characters are removed, and if nothing is
		// left the method returns with the field untouched.
		if( chatstr.length() > 38 ) chatstr = chatstr.substring(0,38);
		chatstr = StringKorean.removeBadChar(chatstr);
		if( chatstr.length() == 0) return;
		// Entries from the server are split on commas, so ',' becomes \_1 and '#' becomes \_2; for
		// example "a,b" is sent as "a\_1b".
		chatstr = chatstr.replaceAll(",", "\\\\_1"); // 파싱에 쓰이는것이므로 치환해줌
		chatstr = chatstr.replaceAll("#", "\\\\_2");
		// The message is not added locally; the send_list right after send_say fetches it back,
		// and onMessage then shows it like any other message.
		if( bCharServer ) {
			// 서버로 say 
			BaseApp.live.httpAcornChat.send_say(chatstr, FormRanking.live.getInfiniteRank());
			// 서버로 list (내가한말도 다시 받아옴)
			BaseApp.live.httpAcornChat.send_list(lastChat); 
		} else {
			FormToast.live.toast("채팅서버가 연결되지 않았습니다.");
		}
		tfdChat.setText("");
		
		// Leaving native chat mode and removing focus makes updateSynchronizedEdit stop copying
		// text into the field.
		if( BaseApp.isAndroid() ) {
			((MainActivity)Gdx.app).setChatMode(false, "");
			SogonResolution.live.getStage().unfocusAll();
		}
	}
	
	@Override
	public void changed(ChangeListener.ChangeEvent event, Actor actor) {
		if( actor instanceof Button ) {
			Button button = (Button)actor;
			
			if( button.equals(btnClose) && button.isChecked() ) {
				button.setChecked(false);
				clickSound();
				setVisible(false);
			}
			if( button.equals(btnSay) && button.isChecked() ) {
				button.setChecked(false);
				clickSound();
				tfdChatPressEnter();
			}
			for(int i=0; i<tableDataChats.size; i++) {
				TableDataChat tableData = tableDataChats.get(i);
				if( button.equals(tableData.cloned) && button.isChecked() ) {

					button.setChecked(false);
					DialogUserInfo.live.setUser(tableData.lbName.getText().toString());
					DialogUserInfo.live.showDialog(null, "Ok", "Cancel");
					break;
				}
			} // 채팅아이템 클릭
			
		} // end of Button
	}
	
	@Override
	public void setVisible(boolean value) {
		// Runs only on a real change; showing the form also requests new messages at once.
		if( isVisible() != value ) {
			super.setVisible(value);
			if( value ) {
				BaseApp.live.httpAcornChat.send_list(lastChat);
			}
			if( value==false && BaseApp.isAndroid() ) {
				((MainActivity)Gdx.app).setChatMode(false, "");
			}
		}
	}
	
	public void onMessage(JSONObject jobj) throws JSONException {
		String cmd = jobj.getString("cmd");
		if( "helo".equals(cmd) ) {
			int result = jobj.getInt("result");
			if( result >= 1 ) {
				bCharServer = true;
				BaseApp.live.httpAcornChat.send_list(lastChat);
			} else {
				bCharServer = false;
				FormToast.live.toast("채팅 서버에 접속할수 없습니다 "+String.valueOf(result));
			}
		}
		if( "list".equals(cmd) ) {
			int result = jobj.getInt("result");
			// A result of -1 only shows a toast; result_data is still read below.
			if( result == -1 ) {
				FormToast.live.toast("채팅 서버에 연결이 안되어 있습니다 "+String.valueOf(result));
			}
		}
		// 채팅내용
		if( "list".equals(cmd) ) {
			// jobj.get throws JSONException when the key is absent; a result_data that is not an
			// array is ignored.
			Object obj = jobj.get("result_data");
			if( obj==null ) return;
			if( obj instanceof JSONArray == false) return;
			//
			JSONArray jarr = (JSONArray)jobj.get("result_data");
			//
			if( isVisible() == false ) {
				if( jarr.length() == 0 ) {
					intervalChat += 5;
				} else {
					intervalChat = 5;
				}
			} else {
				if( jarr.length() == 0 ) {
					intervalChat += 0.5f;
				} else {
					intervalChat = 2;
				}
			}
			//
			for(int i=0; i<jarr.length(); i++) {
				// Each entry is comma-separated: field 0 is the timestamp, 2 a type code (999 is
				// skipped), 3 the nickname, 4 the text and 5 the rank payload. Entries with fewer
				// than six fields are skipped.
				ArrayList<String> strs = StringDB.getTokens(jarr.get(i).toString(), ",");
				if( strs.size() < 6 ) continue;
				long timestamp = Long.valueOf(strs.get(0));
				// lastChat moves forward before the block-list check, so messages from blocked
				// nicknames still advance it.
				if( lastChat < timestamp ) lastChat = timestamp; // 마지막 채팅시간을 저장한다
				if( OptionPref.live.getBlockList().contains(strs.get(3)) ) continue; // 차단한 닉네임
				
				if( strs.get(2).equals("999") == false ) { // 메세지등
					if( isTimeStamp(timestamp) == false) { // 이미 추가한 메세지가 아니면 추가
						addChat(timestamp, strs.get(5), strs.get(3), strs.get(4));
					}
				}
			}
		}
	}
	
	/**
	 * Linear search over at most 500 rows.
	 */
	private boolean isTimeStamp(long tstamp) {
		for(int i=0; i<tableDataChats.size; i++) {
			TableDataChat data = tableDataChats.get(i);
			if( data.timeStamp == tstamp ) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Reads RRGGBB or RRGGBBAA hex; "ff9a49" gives r=1, g=154/255≈0.604, b=73/255≈0.286 and a=1.
	 * Any other length returns the Color from new Color() without setting it.
	 */
	static Color parseColor (String text) {
		Color c = new Color();
		int offset = 0;
		int length = 0;
		length = text.length();
		if (length == 8 || length == 6) {
			c.r = Integer.parseInt(text.substring(offset, offset + 2), 16) / 255f;
			offset += 2;
			c.g = Integer.parseInt(text.substring(offset, offset + 2), 16) / 255f;
			offset += 2;
			c.b = Integer.parseInt(text.substring(offset, offset + 2), 16) / 255f;
			offset += 2;
			if (length == 8)
				c.a = Integer.parseInt(text.substring(offset, offset + 2), 16) / 255f;
			else
				c.a = 1;
		}
		return c;
	}
	
	/**
	 * -1 and ranks above 100 are gray and rank 0 has its own colour; the bands then follow
	 * rankColor, so rank 20 (above 18, at most 38) gives "5fcaff".
	 */
	Color getRankColor(int rank) {
		if( rank == -1 ) return Color.GRAY;
		if( rank == 0 ) return parseColor("ff9a49");
		if( rank <= rankColor[0] ) return parseColor("b449ff");
		if( rank <= rankColor[1] ) return parseColor("5f67ff");
		if( rank <= rankColor[2] ) return parseColor("5f98ff");
		if( rank <= rankColor[3] ) return parseColor("5fcaff");
		if( rank <= rankColor[4] ) return parseColor("98c3d7");
		if( rank <= rankColor[5] ) return parseColor("dedede");
		return Color.GRAY;
	}
	// 채팅창과 메인화면에 채팅을 띄운다
	private void addChat(long tstamp, String payload, String name, String say) {
		say = say.replaceAll("\\\\_1", ",");
		say = say.replaceAll("\\\\_2", "#");
		
		boolean my = User.live.varUser.getNickName().equals(name);
		int rk = -1;
		try {
			rk = Integer.parseInt(StringDB.getRight(payload, ":"));
		}catch (NumberFormatException nfe) { 
		}
		tblChat.row();
		TableDataChat tableDataChat = new TableDataChat();
		Button cloned = UILoad.live.<Button>cloneActor(null, tblDataChat);
		tableDataChat.cloned = cloned;
		tableDataChat.lbRank = UILoad.live.getActor(cloned, "lbRank");
		tableDataChat.lbName = UILoad.live.getActor(cloned, "lbName");
		tableDataChat.lbSay = UILoad.live.getActor(cloned, "lbSay");
		tableDataChat.lbRank.setText(payload);
		tableDataChat.lbName.setText(name);
		tableDataChat.timeStamp = tstamp;
		if( rk<=0 ) {
			tableDataChat.lbSay.setText(say);
		} else {
			tableDataChat.lbSay.setText(say);
		}
		if( name.equals("공격") ) {
			Color color = getRankColor(rk);
		}
		Color rankcolor = getRankColor(rk);
		tableDataChat.lbName.setColor(rankcolor);
		tableDataChat.lbRank.setVisible(false);
		if( my ) {
			Color color = parseColor("abffd6");
			tableDataChat.lbSay.setColor(color);
		}
		tableDataChats.add(tableDataChat);
		
		tblChat.add(cloned).width(cloned.getWidth()).height(cloned.getHeight()).pad(2);
		
		// Above 500 rows the oldest cell, its actor and its list entry are removed together so the
		// indexes stay in step.
		if( tableDataChats.size > 500 ) { // 500개에서 하나 지운다
			TableDataChat firdata = tableDataChats.get(0);
			tblChat.getCells().removeIndex(0);
			tblChat.removeActor( firdata.cloned );
			tableDataChats.removeIndex(0);
		}
		// In scene2d y=0 is the bottom, where the newest row is added.
		scrChat.scrollTo(0, 0, 0, 0);
		
		// The latest message is also shown in FormMain's single-line chat labels.
		FormMain.live.lbName.setColor(rankcolor);
		FormMain.live.lbName.setText(name);
		FormMain.live.lbSay.setText(say);
	}
	/**
	 * Runs each frame only while the form is visible on Android and tfdChat has keyboard focus. It
	 * copies the native editor's text, puts the cursor at the end and sends the message when the
	 * editor reports "TRUE" for Enter.
	 */
	void updateSynchronizedEdit() {
		if( isVisible()==false ) return;
		if( BaseApp.isAndroid()==false ) return;
		if( SogonResolution.live.getStage().getKeyboardFocus() != tfdChat ) return;
		String result = BaseApp.live.synchronized_ChatEdit("getText","");
		tfdChat.setText(result);
		tfdChat.setCursorPosition(result.length());
		//
		result = BaseApp.live.synchronized_ChatEdit("isPressEnter","");
		if( result.equals("TRUE")) {
			BaseApp.live.synchronized_ChatEdit("clear", "");
			tfdChatPressEnter();
		}
	
	}
	
	@Override
	public void update(float delta) {
		super.update(delta);
		updateSynchronizedEdit();
		
		coolTimeTipMessage.update(delta);
		// Users above level 50 get general tips and the rest get beginner tips. The stage tip
		// label shows the same line only while the chat is hidden, and is blanked while it is
		// visible.
		if( coolTimeTipMessage.able() ) {
			coolTimeTipMessage.active();
			if( User.live.getUserLevel() > 50 ) {
				if( mTipMessage.size()>0 ) {
					int n = MathUtils.random(0, mTipMessage.size()-1);
					labelSetText(lbTipMessage, mTipMessage.get(n));
					if( isVisible() ) {
						FormStage.live.lbTip.setText("");
					} else {
						FormStage.live.lbTip.setText(mTipMessage.get(n));
					}
				}
			} else {
				if( mTipBeginnerMessage.size()>0 ) {
					int n = MathUtils.random(0, mTipBeginnerMessage.size()-1);
					labelSetText(lbTipMessage, mTipBeginnerMessage.get(n));
					if( isVisible() ) {
						FormStage.live.lbTip.setText("");
					} else {
						FormStage.live.lbTip.setText(mTipBeginnerMessage.get(n));
					}
				}
			}
		}
		
		
		// The timer resets on every expiry, even when no request is sent because the server is not
		// connected or an auto upgrade is running.
		requestTime += delta;
		if( requestTime > intervalChat ) {
			requestTime = 0;
			if( bCharServer ) {
				if( ScreenMain.live.autoUpgrade.isActive() == false ) { // 자동처리업글중에는 요청하지않는다.
					BaseApp.live.httpAcornChat.send_list(lastChat); 
				}
			}

		}
	}
}

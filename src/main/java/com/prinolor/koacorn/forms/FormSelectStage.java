/*
 * Builds a scrollable two-column list of dungeons from AData.selectDungeonSDB by cloning a
 * template button for each row. It then keeps each row's entry count, ticket count and red-point
 * marker in step with the user's state. A start button checks party level and either the entries
 * left or the tickets held, then opens DialogDungeonReady. That dialog's answer returns through
 * dialogResult, which checks again and calls enterDailyDungeon or enterTicketDungeon. Those
 * methods use up an entry or a ticket, send a log line and hand off to enterDungeonProcess, which
 * starts the GameStage and switches forms. A dungeonsize of -1 means no entry limit throughout.
 */
package com.prinolor.koacorn.forms;

import android.annotation.SuppressLint;

import com.prinolor.base.gdx.SpriteInfo;
import com.prinolor.base.utl.BigFloat;
import com.prinolor.base.utl.HttpAcornLog;
import com.prinolor.koacorn.game.AData;
import com.prinolor.koacorn.game.GameStage;
import com.prinolor.koacorn.game.GameStages;
import com.prinolor.koacorn.game.Items;
import com.prinolor.koacorn.game.Monster;
import com.prinolor.koacorn.game.Player;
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

@SuppressLint("DefaultLocale")	
public class FormSelectStage extends FormBasic {
	public static FormSelectStage live = null;
	
	/**
	 * One row: its cloned widgets plus the values read from the matching selectDungeonSDB row,
	 * with name being the row's index name.
	 */
	class TableDataDungeon
	{
		Button cloned;
		Image imgIcon;
		Label lbDungeonName;
		Button btnStart;
		Button btnTicketStart;
		Label lbText0;
		Label lbText1;
		Label lbTicketCount;
		Label lbDoCount;
		Label lbNeedLevel;
		
		String name;
		String viewname;
		int dungeonsize;
		String ticketname;
		int needlevel;
		String stagecsv;
	}
	
	/**
	 * Kept in the same order as the sdb rows. Every lookup by name or ticket returns the first
	 * match.
	 */
	Array<TableDataDungeon> tableDataDungeons = new Array<TableDataDungeon>();
	
	class TableDataChar
	{
		Button cloned;
		Image imgIcon;
	}
		
	ScrollPane scrDungeon = null;
	Table tblDungeon = null;
	/**
	 * Template row, detached in create and used only as the source for clones.
	 */
	Button tblDataDungeon = null;
		
	public FormSelectStage()
	{
		live = this;
		
		create("frmSelectStage");
	}
	
	/**
	 * Rows without an imgActive child are left unchanged.
	 */
	public void setRedPoint(Button btn, boolean bvisible)
	{
		Image imgActive = (Image)UILoad.live.getActor(btn, "imgActive");
		if (imgActive != null)
			imgActive.setVisible(bvisible);
	}
	
	@Override
	public void create (String formName)
	{
		super.create(formName);
		
		scrDungeon = (ScrollPane)UILoad.live.getActor(frmActor, "scrDungeon");
		tblDungeon = (Table)UILoad.live.getActor(frmActor, "tblDungeon");
		tblDataDungeon = (Button)UILoad.live.getActor(frmActor, "tblDataDungeon");
		
		tblDungeon.removeActor(tblDataDungeon);
		
		load();
	}

	void load()
	{
		// Clearing both the table and the list lets load rebuild from scratch instead of appending
		// duplicates.
		tblDungeon.clear();
		tblDungeon.left().top();
		
		tableDataDungeons.clear();
		
		StringDB sdb = AData.selectDungeonSDB;
		for (int i=0;i<sdb.size();i++)
		{
			TableDataDungeon tableData = new TableDataDungeon();
			tableData.cloned = (Button)UILoad.live.cloneActor(null, tblDataDungeon);
			tableData.imgIcon = (Image)UILoad.live.getActor(tableData.cloned, "imgIcon");
			tableData.lbDungeonName = (Label)UILoad.live.getActor(tableData.cloned, "lbDungeonName");
			tableData.btnStart = (Button)UILoad.live.getActor(tableData.cloned, "btnStart");
			tableData.btnTicketStart = (Button)UILoad.live.getActor(tableData.cloned, "btnTicketStart");
			tableData.lbText0 = (Label)UILoad.live.getActor(tableData.cloned, "lbText0");
			tableData.lbText1 = (Label)UILoad.live.getActor(tableData.cloned, "lbText1");
			tableData.lbTicketCount = (Label)UILoad.live.getActor(tableData.cloned, "lbTicketCount");
			tableData.lbDoCount = (Label)UILoad.live.getActor(tableData.cloned, "lbDoCount");
			tableData.lbNeedLevel = (Label)UILoad.live.getActor(tableData.cloned, "lbNeedLevel");
			
			String key = sdb.getFieldValueString(i, "iconkey");
			SpriteInfo sinfo = AData.koacornSPT.getSpriteInfo(key);
			if (sinfo != null)
				tableData.imgIcon.setDrawable(sinfo.drawable);
			
			tableData.name = sdb.getIndexName(i);
			tableData.viewname = sdb.getFieldValueString(i, "viewname");
			tableData.dungeonsize = sdb.getFieldValueInteger(i, "dungeonsize");
			tableData.ticketname = sdb.getFieldValueString(i, "ticketname");
			tableData.needlevel = sdb.getFieldValueInteger(i, "needlevel");
			tableData.stagecsv = sdb.getFieldValueString(i, "stagecsv");
			
			tableData.lbDungeonName.setText( sdb.getFieldValueString(i, "viewname"));
			tableData.lbText0.setText(sdb.getFieldValueString(i, "text0"));
			tableData.lbText1.setText(sdb.getFieldValueString(i, "text1"));
			
			// Level 1 counts as no requirement and hides the label; any other value shows it, for
			// example 5 gives "필요레벨 5".
			if (tableData.needlevel != 1)
				tableData.lbNeedLevel.setText("필요레벨 " + String.valueOf(tableData.needlevel));
			else
				tableData.lbNeedLevel.setVisible(false);
			
			tableDataDungeons.add(tableData);
			
			// Each cell takes the clone's own size plus 8 padding.
			tblDungeon.add(tableData.cloned)
			.width(tableData.cloned.getWidth())
			.height(tableData.cloned.getHeight()).pad(8);
				
			// A row break after each odd index gives two cells per row: indexes 0 and 1 on the
			// first row, then 2 and 3.
			if (i % 2 == 1)
				tblDungeon.row();
		}
		 
		needUpdateUI();
	}
	
	/**
	 * Refreshes on every show so counts and tickets reflect changes made while hidden.
	 */
	@Override
	public void setVisible (boolean bVisible)
	{
		super.setVisible(bVisible);
		
		if (bVisible)
		{
			updateUI();
		}
	}
	
	/**
	 * Picks the mob level from the party's highest-level character, or 1 if there is none. It
	 * walks down from that level, building a SkelMob at each level, and returns the first level
	 * whose fight power compares below the user's total power. Example: from level 10, if levels
	 * 10 and 9 are not weaker but 8 is, the result is 8. If no level is weaker, the starting level
	 * is returned.
	 */
	int calculateMobLevel()
	{
		BigFloat totalpower = User.live.getFightingPower();
		
		int result = 1;
		
		Player charPref = User.live.getMaxPartyedCharLevel(); 
		if (charPref != null)
			result = charPref.getLevel(); 
		
		int clvFrom = result;
		for (int i=clvFrom;i>0;i--)
		{
			Monster mobPref = new Monster("SkelMob", i);
			mobPref.loadOrigin();
			mobPref.calulateAttrib();
			
			BigFloat cur = mobPref.getFightPower(false);
			if (cur.compareTo(totalpower) == -1) // 작아
			{
				result = i;
				break;
			}
		}
		
		return result;
	}
	
	/**
	 * True as soon as any limited dungeon still has entries left and the weakest party member
	 * meets needlevel. Unlimited dungeons (-1) are never marked.
	 */
	public Boolean isRedPoint()
	{
		for (int i=0;i<tableDataDungeons.size;i++)
		{
			TableDataDungeon tableData = tableDataDungeons.get(i);
			
			Boolean isRedPoint = false;
			
			int dsize = tableData.dungeonsize;
			if (dsize != -1)
			{
				int n = User.live.dungeonCount.getEnterCount(tableData.name);
					
				if (dsize > n)
					isRedPoint = true;
				else
					isRedPoint = false;
			}
				
			int lv = User.live.getMinPartyLevel();
			if (lv < tableData.needlevel)
				isRedPoint = false;
				
			if (isRedPoint == true)
				return isRedPoint;
		}
		
		return false;
	}
	
	/**
	 * Applies the same rule as isRedPoint to each row's start button marker.
	 */
	public void updateUIActive()
	{
		for (int i=0;i<tableDataDungeons.size;i++)
		{
			TableDataDungeon tableData = tableDataDungeons.get(i);
			
			boolean isRedPoint = false;
			
			int dsize = tableData.dungeonsize;
			if (dsize != -1)
			{
				int n = User.live.dungeonCount.getEnterCount(tableData.name);
					
				if (dsize > n)
					isRedPoint = true;
				else
					isRedPoint = false;
			}
				
			int lv = User.live.getMinPartyLevel();
			if (lv < tableData.needlevel)
				isRedPoint = false;
				
			setRedPoint(tableData.btnStart, isRedPoint);
		}
	}
	
	@Override
	public void updateUI ()
	{
		super.updateUI();
		
		updateUIActive();
		
		for (int i=0;i<tableDataDungeons.size;i++)
		{
			TableDataDungeon tableData = tableDataDungeons.get(i);
			
			int dsize = tableData.dungeonsize;
			if (dsize != -1)
			{
				int n = User.live.dungeonCount.getEnterCount(tableData.name);
					
				// Shows remaining over total: dungeonsize 3 with 1 entry made gives "(2/3)".
				String countText = String.format("(%d/%d)", dsize - n, dsize);
				
				labelSetText(tableData.lbDoCount, countText);
			}
			else
			{
				labelSetText(tableData.lbDoCount, "");
			}
			
			int nticket = getHaveTicket(tableData.ticketname);
			tableData.lbTicketCount.setText(String.valueOf(nticket));
			
			// The ticket start button appears only while at least one ticket is held.
			if (nticket == 0)
				tableData.btnTicketStart.setVisible(false);
			else
				tableData.btnTicketStart.setVisible(true);
		}
	}
	
	/**
	 * An empty ticket name or an item missing from the inventory both give 0.
	 */
	int getHaveTicket(String ticketName)
	{
		int n = 0;
		if (ticketName.isEmpty() == false)
		{
			Items.GameItem itemPref = User.live.inventory.getItem(ticketName);
			if (itemPref != null)
				n = itemPref.getCount();
		}
		
		return n;
	}
	
	public String ticketToDungeonName(String ticketname)
	{
		for (int i=0;i<tableDataDungeons.size;i++)
		{
			TableDataDungeon tableData = tableDataDungeons.get(i);
			if(tableData.ticketname.equals(ticketname)) 
			{
				return tableData.name;
			}
		}	
		
		return "";
	}
	
	/**
	 * Falls back to level 1 when no row uses this ticket.
	 */
	public int ticketToNeelLevel(String ticketname)
	{
		for (int i=0;i<tableDataDungeons.size;i++)
		{
			TableDataDungeon tableData = tableDataDungeons.get(i);
			if(tableData.ticketname.equals(ticketname)) 
			{
				return tableData.needlevel;
			}
		}	
		
		return 1;
	}
	
	/**
	 * Start and ticket buttons act as push buttons: each is unchecked right away and handled once.
	 * Failed checks show a message and open no dialog. The final showDialog flag is false for the
	 * daily path and true for the ticket path.
	 */
	@Override
	public void changed (ChangeListener.ChangeEvent event, Actor actor) {
		if (actor instanceof Button)
		{
			Button btn = (Button)actor;
		
			for (int i=0;i<tableDataDungeons.size;i++)
			{
				TableDataDungeon tableData = tableDataDungeons.get(i);
				
				if (btn == tableData.btnStart)
				{
					if (btn.isChecked())
					{
						btn.setChecked(false);
						
						clickSound();
					
						// 0. 파티구성원 레벨검사
						int lv = User.live.getMinPartyLevel();
						if ( lv < tableData.needlevel)
						{
							FormToast.live.toast("파티구성원에 필요레벨보다 낮은레벨 캐릭터가 있습니다");
							// Moves on to the next row; the ticket branch cannot match this same
							// button anyway.
							continue;
						}
							
						// 1. 횟수검사
						int n = User.live.dungeonCount.getEnterCount(tableData.name);
							
						// The count check applies only to limited dungeons; -1 always passes.
						if (n >= tableData.dungeonsize && tableData.dungeonsize != -1)
						{
							FormTextShower.live.showText(80, 1300, "더이상 들어갈수 없습니다.");
							continue;
						}
						
						DialogDungeonReady.live.set(tableData.name);
						DialogDungeonReady.live.showDialog(this, false);								
					}
				}
					
				if (btn == tableData.btnTicketStart)
				{
					if (btn.isChecked())
					{
						btn.setChecked(false);
						
						clickSound();
					
						// 0. 파티구성원 레벨검사
						int lv = User.live.getMinPartyLevel();
						if ( lv < tableData.needlevel)
						{
							FormToast.live.toast("파티구성원에 필요레벨보다 낮은레벨 캐릭터가 있습니다");
						}
						else
						{
						
							// 1. 티켓검사
							int n = getHaveTicket(tableData.ticketname);
								
							if (n > 0)
							{										
								DialogDungeonReady.live.set(tableData.name);
								DialogDungeonReady.live.showDialog(this, true);				
							}
							else
							{
								FormTextShower.live.showText(80, 1300, "티겟이 없습니다.");
							}
						}
					}
				}	
			}
			
		}				
	}

	/**
	 * The stage is started first, and currentStage is inspected only after start has run. Beginner
	 * stages take the weakest party member's level as mob level; other leveled stages use
	 * calculateMobLevel. The main forms are then hidden and FormCharacter is shown in place of
	 * this form.
	 */
	public void enterDungeonProcess (String stagecsv, String dungeonName, boolean bSweep)
	{
		StringDB sdb = FormMain.live.getStageSDB(stagecsv);
		GameStage.live.start(sdb,dungeonName,  1, 1, bSweep);
		
		if (GameStage.live.currentStage instanceof GameStages.LeveledStage)
		{
			GameStages.LeveledStage cstage = (GameStages.LeveledStage)GameStage.live.currentStage;
			if (cstage instanceof GameStages.BeginnerStage)
			{
				int moblevel = User.live.getMinPartyLevel();
				cstage.setLeveledLevel(moblevel);
			}
			else
			{
				int moblevel = calculateMobLevel();
				cstage.setLeveledLevel(moblevel);
			}	
		}
		
		FormMain.live.setVisibleAll(false);
		FormCharacter.live.setVisible(true);
		setVisible(false);
	}
	
	/**
	 * Does nothing if the ticket item is missing. Otherwise it takes one ticket and clears the
	 * item once its count reaches 0 or below. The log line adds one entry per party member, made
	 * of the first letter of its unit name and its level, for example " K12".
	 */
	public void enterTicketDungeon(TableDataDungeon tableData, boolean bSweep)
	{
		// 티겟소모
		Items.GameItem itemPref = User.live.inventory.getItem(tableData.ticketname);
		if (itemPref != null)
		{
			itemPref.count.dec(1);
			
			if (itemPref.getCount() <= 0)
				itemPref.clear();	
			
			String logText = String.format("DUNTIC %s %s", User.live.varUser.getNickName(), tableData.name);
			for (int in = 0;in<User.live.mPlayers.size;in++)
			{			
				Player p = User.live.mPlayers.get(in);
				if (p.party == true)
					logText += " " + p.unitName.charAt(0) + String.valueOf(p.getLevel());
			}
			
			HttpAcornLog.live.sendLog(logText);
			
			enterDungeonProcess(tableData.stagecsv, tableData.name, bSweep);
		}
	}
	
	/**
	 * Checks again, then records the entry before entering. Example: dungeonsize 3 with 2 entries
	 * made lets this run and raises the count to 3, so the next attempt is refused. The log is
	 * sent after entering, the reverse of the ticket path.
	 */
	public void enterDailyDungeon(TableDataDungeon tableData, boolean bSweep)
	{	
		// 횟수검사
		int n = User.live.dungeonCount.getEnterCount(tableData.name);
		if (n < tableData.dungeonsize || tableData.dungeonsize == -1)
		{
			// 입장 횟수를 저장 한다.
			User.live.dungeonCount.incEnterCount(tableData.name);

			// 진입!!
			enterDungeonProcess(tableData.stagecsv, tableData.name, bSweep);
			
			String logText = String.format("DUN %s %s", User.live.varUser.getNickName(), tableData.name);
			for (int in = 0;in<User.live.mPlayers.size;in++)
			{			
				Player p = User.live.mPlayers.get(in);
				if (p.party == true)
					logText += " " + p.unitName.charAt(0) + String.valueOf(p.getLevel());
			}
			
			HttpAcornLog.live.sendLog(logText);
		}		
	}
	
	/**
	 * Returns null when no row has this name; dialogResult dereferences the result without a null
	 * check.
	 */
	TableDataDungeon getDungeonData(String dungeonName)
	{
		for (int i=0;i<tableDataDungeons.size;i++)
		{
			TableDataDungeon tableData = tableDataDungeons.get(i);
			
			if (tableData.name.equals(dungeonName))
			{
				return tableData;
			}
		}
		return null;
	}
	
	/**
	 * True when entries remain or the dungeon is unlimited. False when entries are used up or the
	 * name is unknown.
	 */
	boolean isDungeonCount(String dungeonName)
	{
		for (int i=0;i<tableDataDungeons.size;i++)
		{
			TableDataDungeon tableData = tableDataDungeons.get(i);
			
			if (tableData.name.equals(dungeonName))
			{		
				if (tableData.dungeonsize != -1)
				{
					int n = User.live.dungeonCount.getEnterCount(tableData.name);
					
					if (tableData.dungeonsize <= n)
						return false;
				}
				
				return true;
			}
		}		
		
		return false;
	}
	
	/**
	 * Results are dispatched by button name. Entry conditions are checked again because counts or
	 * tickets may change while the dialog is open. Ok and Close only refresh the list.
	 */
	@Override
	public void dialogResult(DialogBasic dialog, String buttonName, Object objectValue, Object appendValue){
		super.dialogResult (dialog, buttonName, objectValue, appendValue);
		
		if (buttonName.equals("ShowTeamSetting"))
		{
			if (GameStage.live.allowInOut() == false)
			{
				FormTextShower.live.showText(80, 1300, "참여인원을 변경할수 없는 던전 입니다.");
				return;
			}
			
			DialogTeamSetting.live.showDialog(this);
		}
		
		if (buttonName.equals("EnterDungeon"))
		{	
			String dungeonName = (String)objectValue;
			
			TableDataDungeon tableData = getDungeonData(dungeonName);
			
			// 횟수검사
			int n = User.live.dungeonCount.getEnterCount(tableData.name);
			
			if (n < tableData.dungeonsize || tableData.dungeonsize == -1)
			{

				// A null or any other appendValue means a normal entry, not a sweep.
				boolean bSweep = "Sweep".equals(appendValue);					
				enterDailyDungeon(tableData, bSweep);
			}	
		}		
			
		if (buttonName.equals("EnterTicketDungeon"))
		{
			String dungeonName = (String)objectValue;
			
			TableDataDungeon tableData = getDungeonData(dungeonName);
			
			// 티켓검사
			int n = getHaveTicket(tableData.ticketname);
								
			if (n > 0)
			{
				boolean bSweep = "Sweep".equals(appendValue);					
				enterTicketDungeon(tableData, bSweep);
			}
		}		
			
		if (buttonName.equals("Ok"))
		{
			needUpdateUI ();
		}

		if (buttonName.equals("Close"))
		{
			needUpdateUI ();
		}
	}
}

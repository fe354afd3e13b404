/*
 * Defines the record classes that a save is made of and the text each one packs into. Items and
 * skills pack their fields into one ':'-separated entry, and Inven and HaveSkills join those
 * entries with ','. CharPref, CoinBuffPref and VarUserPref write named keys into a CEMIObject.
 * Each writer has a reader for the same format, and UserPref calls them when it saves and loads.
 * Readers fill missing keys or fields with their own defaults.
 */
package com.prinolor.koacorn.forms;

import com.prinolor.base.BaseApp;
import com.prinolor.base.utl.BigFloat;
import com.prinolor.base.utl.ParseUtil;
import com.prinolor.koacorn.gameutil.CEMIObject;
import com.prinolor.koacorn.gameutil.SlashString;
import com.prinolor.koacorn.gameutil.StringDB;
import com.badlogic.gdx.utils.Array;

import java.util.ArrayList;

public class UserPrefSub {
	
	/**
	 * One inventory slot; an empty itemName marks a free slot.
	 */
	static public class ItemPref {
		public String itemName = "" ;
		public int count = 1 ;
		public int level = 0 ;
		
		/**
		 * The argument order is name, level, count, while the packed form is name:count:level.
		 */
		public void set(String itemName, int level, int count) {
			this.itemName = itemName ;
			this.level = level ;
			this.count = count ;
		}
		
		/**
		 * Reads name:count:level; a missing field defaults to an empty name or to zero for count
		 * and level.
		 */
		public void parseItem(String str) {
			SlashString ss = new SlashString(":") ;
			ss.parse(str) ;
			this.itemName = ss.get(0, "") ;
			this.count = ss.getInteger(1, 0) ;
			this.level = ss.getInteger(2, 0) ;
		}
		
		/**
		 * Counterpart of parseItem. For example, "BI0" with count 75 and level 0 packs as
		 * "BI0:75:0".
		 */
		public String toPackString() {
			SlashString ss = new SlashString(":") ;
			
			ss.add(this.itemName) ;
			ss.add(this.count) ;
			ss.add(this.level) ;
			
			return ss.toString() ;
		}
	}
	
	/**
	 * Slot order matters: the list index is the slot index, and empty slots are kept as empty
	 * entries.
	 */
	static public class Inven {
		public Array<UserPrefSub.ItemPref> mItemDataList = new Array<UserPrefSub.ItemPref>();

		public String toCommaString() {
			SlashString ss = new SlashString(",") ;
			
			for(int i=0; i<mItemDataList.size; i++) {
				ItemPref data = mItemDataList.get(i) ;
				
				// Writes an empty entry rather than dropping the slot, so later slots keep their
				// positions. For example, three slots with the middle one free pack as two item
				// entries around an empty one.
				if(data.itemName.equals("")) {
					ss.add("") ;
				}
				else {
					ss.add(data.toPackString()) ;
				}
			}
			
			return ss.toString() ;
		}
		
		/**
		 * Replaces the whole list. An empty entry becomes an ItemPref with an empty name through
		 * parseItem's defaults.
		 */
		public void inCommaString(String str) {
			mItemDataList.clear();
			
			SlashString ss = new SlashString(",") ;
			ss.parse(str) ;
			
			for(int i=0; i<ss.size(); i++) {
				UserPrefSub.ItemPref data = new UserPrefSub.ItemPref() ;
				data.parseItem(ss.get(i, "")) ;
				
				mItemDataList.add(data) ;
			}
		}
	}

	/**
	 * Packed as name:level:useskill; useskill defaults to true when that field is missing.
	 */
	static public class SkillPref {
		public String skillName ;
		public int level ;
		public boolean useskill = true ;
		
		public void parseSkill(String str) {
			SlashString ss = new SlashString(":") ;
			ss.parse(str) ;
			this.skillName = ss.get(0, "") ;
			this.level = ss.getInteger(1, 0) ;
			this.useskill = ss.getBoolean(2, true) ;
		}
		
		public String toPackString() {
			SlashString ss = new SlashString(":") ;
			
			ss.add(this.skillName) ;
			ss.add(this.level) ;
			ss.add(this.useskill) ;
			
			return ss.toString() ;
		}
	}
	
	/**
	 * The join is built by hand: a comma goes only between entries, and a skill with an empty name
	 * is written as an empty entry.
	 */
	static public class HaveSkills {
		public Array<UserPrefSub.SkillPref> mSkillPrefs = new Array<UserPrefSub.SkillPref>();

		public String toCommaString() {
			String result = "" ;
			for(int i=0; i<mSkillPrefs.size; i++) {
				SkillPref skillPref = mSkillPrefs.get(i) ;
				String str = skillPref.toPackString() ;
				if(skillPref.skillName.equals("")) {
					str = "" ;
				}
					
				result += str ;
				
				if(i!=mSkillPrefs.size-1) {
					result += "," ;
				}
			}
			
			return result ;
		}
		
		/**
		 * Replaces the list with one SkillPref per token returned by StringDB.getTokens.
		 */
		public void inCommaString(String str) {
			mSkillPrefs.clear();
			
			ArrayList<String> lines = StringDB.getTokens(str, ",") ;
			for(int i=0; i<lines.size(); i++) {
				String lin = lines.get(i) ;
				
				SkillPref skillPref = new SkillPref() ;
				skillPref.parseSkill(lin) ;
				mSkillPrefs.add(skillPref);
			}
		}
	}
	
	/**
	 * One character's saved state; readFromCEMI and writeToCEMI use the same keys.
	 */
	static public class CharPref {
		public String name = "";
		public int level = 1;
		public boolean party = false;
		public BigFloat exp = new BigFloat("0");
		public int beginnerdundeon = 0;
		
		public UserVars.VarEquipItem varEquipItem = new UserVars.VarEquipItem() ;
		public UserVars.VarAncestorKnow varAncestorKnow = new UserVars.VarAncestorKnow() ;
		public UserVars.VarMonsterKnow varMonsterKnow = new UserVars.VarMonsterKnow() ;
		public UserVars.VarEquipSkill varESkill = new UserVars.VarEquipSkill() ;
		public UserVars.VarFireResist varFireResist = new UserVars.VarFireResist() ;
		
		/** 가진 스킬 */
		public UserPrefSub.HaveSkills haveSkills = new UserPrefSub.HaveSkills() ;

		/**
		 * Same as the three-argument form with level 1 and the skill in use.
		 */
		public void addSkill(String skillName) {
			SkillPref skillPref = new SkillPref() ;
			
			skillPref.skillName = skillName ;
			skillPref.level = 1 ;
			skillPref.useskill = true ;
			
			haveSkills.mSkillPrefs.add(skillPref) ;
		}

		public void addSkill(String skillName, int level, boolean useskill) {
			SkillPref skillPref = new SkillPref() ;
			
			skillPref.skillName = skillName ;
			skillPref.level = level ;
			skillPref.useskill = useskill ;
			
			haveSkills.mSkillPrefs.add(skillPref) ;
		}
		
		/**
		 * Returns null for an index at or past the end of the skill list.
		 */
		public SkillPref getSkill(int index) {
			if(index<haveSkills.mSkillPrefs.size)
				return haveSkills.mSkillPrefs.get(index) ;
			
			return null ;
		}
		
		public int getSkillSize() {
			return haveSkills.mSkillPrefs.size ;
		}
		
		/**
		 * A missing key falls back to a default: level 1, party false, experience "0", and empty
		 * strings for the packed sub-records.
		 */
		public void readFromCEMI(CEMIObject cobject, int fileVersion) {
			name = cobject.getString("CNM", "") ;
			level = ParseUtil.toInt(cobject.getString("CLV", "1")) ;
			party = ParseUtil.toBoolean(cobject.getString("CPT", "false")) ;
			
			// exp is filled in place, so the BigFloat instance created with the field stays the
			// same object.
			exp.setNumber(cobject.getString("CEX2", "0")) ;
			
			beginnerdundeon = ParseUtil.toInt(cobject.getString("CBD", "0")) ;
			
			varAncestorKnow.inCommaString(cobject.getString("AK", "")) ;
			varMonsterKnow.inCommaString(cobject.getString("MK", "")) ;
			varESkill.inCommaString(cobject.getString("ES", "")) ;
			varFireResist.inCommaString(cobject.getString("FR", "")) ;
			varEquipItem.inCommaString(cobject.getString("EIS", "")) ;

			String str = cobject.getString("HSS", "") ;
			
			haveSkills.inCommaString(str) ;
		}
		
		public void writeToCEMI(CEMIObject cobject) {
			cobject.put("CNM", name) ;
			cobject.put("CLV", String.valueOf(level)) ;
			cobject.put("CPT", String.valueOf(party)) ;
			// Experience is stored under CEX2 in BigFloat's write form.
			cobject.put("CEX2", exp.toStringForWrite()) ;
			
			cobject.put("CBD", String.valueOf(beginnerdundeon)) ;

			cobject.put("AK", varAncestorKnow.toCommaString()) ;
			cobject.put("MK", varMonsterKnow.toCommaString()) ;
			cobject.put("ES", varESkill.toCommaString()) ;
			cobject.put("FR", varFireResist.toCommaString()) ;
			cobject.put("EIS", varEquipItem.toCommaString()) ;
			
			cobject.put("HSS", haveSkills.toCommaString()) ;
		}
	}

	/**
	 * A timed buff: its name and the second it ends, stored as a decimal string under CES.
	 */
	static public class CoinBuffPref {
		public String buffName = "";
		public long buffEndSecond = 0;

		public void set(String itemName, long endSecond) {
			this.buffName = itemName;
			this.buffEndSecond = endSecond;
		}
		
		public void readFromCEMI(CEMIObject cobject, int fileVersion) {
			String cname = cobject.getString("CBNM", "") ;

			String esec = cobject.getString("CES", "") ;
			
			long es = ParseUtil.toLong(esec) ;
			set(cname, es) ;
		}
		
		public void writeToCEMI(CEMIObject cobject) {
			cobject.put("CBNM", buffName) ;
			cobject.put("CES", String.valueOf(buffEndSecond)) ;
		}
	}

	static public class CoinBuffListPref {
		public Array<UserPrefSub.CoinBuffPref> mTimedBuffList = new Array<UserPrefSub.CoinBuffPref>();
		
	}
	
	/**
	 * Account, currency and progress values, stored as flat keys in the top-level save object.
	 */
	static public class VarUserPref {
		/** 파일 버전 */
		public int version_file 	= 0;
		/** 계정 이메일 */
		public String emailkey		= "" ;		
		public String uniqid		= "" ;
		public String nickname		= "" ;
		public String androidid		= "";
		/** 약관 동의 */
		public int tos1				= 0;
		public int tos2				= 0;
		public String lastdate		= "" ;
		public String offlinesecond		= "" ;
		/**
		 * Kept as text; UserPref.clear sets it to "0".
		 */
		public String adssecond		= "" ;
		
		/** 플레이 시간(초) */
		public int playsecond = 0 ;
		/** 무한던젼 참조 레벨 */
		public int infintelevel = 1 ;

		/** 별 코인 */
		public int star = 0 ;
		/** 젬 코인 */
		public int jewel = 0 ;
		/** 골드 */
		public int gold = 0 ;
		/** 도토리 */
		public int acorn = 0;
		
		/** 현재 씬 */
		public int scene = 1 ;
		/** 현재 스테이지 */
		public int stage = 1 ;
		
		public int scenebest = 1 ;
		public int stagebest = 1 ;
		
		public int amcleardungeon = 0 ;
		public int pmcleardungeon = 0 ;
		public String shopbuys = "" ;
	
		public void readFromCEMI(CEMIObject cobject, int fileVersion) {
			emailkey			= cobject.getString("EKEY", "") ;
			uniqid				= cobject.getString("SID", "") ;
			nickname			= cobject.getString("ID", "") ;
			androidid			= cobject.getString("AID", "");

			// An empty saved id is replaced from BaseApp.live.getUniqueID, and the next
			// writeToCEMI stores it under AID.
			if(androidid.isEmpty()) {
				androidid = BaseApp.live.getUniqueID();
			}
			
			tos1 				= ParseUtil.toInt(cobject.getString("T1", "0")) ;
			tos2 				= ParseUtil.toInt(cobject.getString("T2", "0")) ;
			lastdate			= cobject.getString("LD", "") ;
			
			// 시각이 들어간 예전 형식이면 yyyyMMdd 형식으로 바꾼다
			if(lastdate.indexOf(":")!=-1) {
	            String year = lastdate.substring(0, 4);
	            String month = lastdate.substring(5, 7);
	            String day = lastdate.substring(8, 10);
	            int imon = Integer.valueOf(month)+1;
	            
	            lastdate = String.format("%s%02d%s", year, imon, day);
			}
			
			offlinesecond		= cobject.getString("OFF", "") ;
			adssecond			= cobject.getString("ADS", "") ;
			
			// A missing key defaults to 1 for levels, scenes and stages, and to 0 for counters and
			// currencies.
			playsecond			= ParseUtil.toInt(cobject.getString("PS", "0")) ;
			infintelevel		= ParseUtil.toInt(cobject.getString("IL", "1")) ;

			star				= ParseUtil.toInt(cobject.getString("STA", "0")) ;
			jewel				= ParseUtil.toInt(cobject.getString("JEW", "0")) ;
			gold				= ParseUtil.toInt(cobject.getString("GOL2", "0")) ;
			acorn				= ParseUtil.toInt(cobject.getString("ACO", "0")) ;
			
			scene				= ParseUtil.toInt(cobject.getString("SCE", "1")) ;
			stage				= ParseUtil.toInt(cobject.getString("STA", "1")) ;

			scenebest			= ParseUtil.toInt(cobject.getString("SCEB", "1")) ;
			stagebest			= ParseUtil.toInt(cobject.getString("STAB", "1")) ;
			
			amcleardungeon		= ParseUtil.toInt(cobject.getString("ACD", "0")) ;
			pmcleardungeon		= ParseUtil.toInt(cobject.getString("PCD", "0")) ;
			
			shopbuys	= cobject.getString("SBUY", "") ;
		}
		
		/**
		 * Writes the keys that readFromCEMI reads.
		 */
		public void writeToCEMI(CEMIObject cobject) {
			cobject.put("EKEY", emailkey);
			cobject.put("SID", uniqid);
			cobject.put("ID", nickname);
			cobject.put("AID", androidid);
			cobject.put("T1", String.valueOf(tos1)) ;
			cobject.put("T2", String.valueOf(tos2)) ;
			cobject.put("LD", lastdate);
			cobject.put("OFF", offlinesecond) ;
			cobject.put("ADS", adssecond);
			
			cobject.put("PS", String.valueOf(playsecond)) ;
			cobject.put("IL", String.valueOf(infintelevel)) ;
			
			cobject.put("STA", String.valueOf(star)) ;
			cobject.put("JEW", String.valueOf(jewel)) ;
			cobject.put("GOL2", String.valueOf(gold)) ;
			cobject.put("ACO", String.valueOf(acorn)) ;
			
			cobject.put("SCE", String.valueOf(scene)) ;
			cobject.put("STA", String.valueOf(stage)) ;
			
			cobject.put("SCEB", String.valueOf(scenebest)) ;
			cobject.put("STAB", String.valueOf(stagebest)) ;
			
			cobject.put("ACD", String.valueOf(amcleardungeon)) ;
			cobject.put("PCD", String.valueOf(pmcleardungeon)) ;
			
			cobject.put("SBUY", shopbuys) ;
		}
		
	}
	
}

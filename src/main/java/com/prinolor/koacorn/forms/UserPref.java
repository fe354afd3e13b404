/*
 * Holds the player's whole save state in one live instance and moves it to and from a local text
 * file. initialize builds a new-game state. load clears the state, reads the file and passes its
 * text to loadFromCemiString, which fills the fields through the UserPrefSub and UserVars pack
 * methods. save2 checks the auto-play and tamper flags; then saveCemiToString packs every part
 * into a CEMIObject and stores its hash in FKEY, and StringToFile writes the text, encrypted on
 * Android. A hash mismatch on load sets hackFilekey, which blocks save2 for as long as it stays
 * set.
 */
package com.prinolor.koacorn.forms;

import com.prinolor.base.BaseApp;
import com.prinolor.base.utl.BackHashVariable;
import com.prinolor.base.utl.BigFloat;
import com.prinolor.base.utl.CryptAcorn;
import com.prinolor.base.utl.FileUtil;
import com.prinolor.base.utl.ParseUtil;
import com.prinolor.koacorn.game.AData;
import com.prinolor.koacorn.gameutil.CEMIObject;
import com.prinolor.koacorn.gameutil.InitSecure;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Array;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;

public class UserPref {
	/**
	 * Written as "VE" on each save. A loaded file whose version differs from 1 gets its skills,
	 * equipment names and experience reset in loadFromCemiString.
	 */
	public static final int FILEVERSION		= 1;

	/**
	 * Resolved through FileUtil.getFileHandleLocal by isFile, StringFromFile and StringToFile. The
	 * temporary copy gets ".tmp" appended to this name.
	 */
	static public String mCemiFileName		= "userdata/koacornuserpref.txt";
	/**
	 * Set by every constructor call, so it points to the most recently created instance.
	 */
	static public UserPref live					= null;
	
	/**
	 * Tamper flags: any one set makes isHack true and makes save2 skip writing. In this class only
	 * hackFilekey is set, on a hash mismatch in loadFromCemiString, and clear does not reset any
	 * of them.
	 */
	public boolean hackTrade				= false;
	public boolean hackStringDB				= false;
	public boolean hackTime					= false;
	public boolean hackFilekey				= false;
	public boolean hackPause				= false;
	/**
	 * When true, save2 logs and writes nothing, but isHack does not count it as tamper.
	 */
	public boolean bAutoPlay				= false;
	
	/**
	 * Hash text of the save. Android loads read it from "FKEY", and saveCemiToString rebuilds it
	 * over the save with this key empty.
	 */
	public String filekey					= "";
	public UserPrefSub.VarUserPref varUserPref = new UserPrefSub.VarUserPref() ;
	
	public UserVars.AchievePref achievePref		= new UserVars.AchievePref() ;
	public UserVars.DungeonCountPref dungeonCountPref		= new UserVars.DungeonCountPref() ;
	public UserVars.BeginnerDungeonCouponPref beginnerDungeonCouponPref		= new UserVars.BeginnerDungeonCouponPref() ;
	
	/**
	 * One entry per character, written as FRI0, FRI1, ... in list order and read back in the same
	 * order.
	 */
	public Array<UserPrefSub.CharPref> mCharPrefs = new Array<UserPrefSub.CharPref>();
	/**
	 * Written as CBL0, CBL1, ...; at most 100 are read back.
	 */
	public Array<UserPrefSub.CoinBuffPref> mCoinBuffPreffs = new Array<UserPrefSub.CoinBuffPref>();
	public UserPrefSub.Inven inven = new UserPrefSub.Inven(); 
	
	public UserPref() {
		live = this;
	}
	
	/**
	 * Builds a character from its row in AData.attrib_CharSDB. It adds skills from skill0 to
	 * skill7 in order, each at level 1 and in use, and stops at the first empty name, so a gap
	 * hides every later skill. Each equipment slot whose field is non-empty gets that item at the
	 * character's level with count 1; a slot with an empty field keeps its default.
	 */
	public UserPrefSub.CharPref createCharPref2(String charName, int charLevel) {
		UserPrefSub.CharPref charPref = new UserPrefSub.CharPref();
		
		charPref.name = charName;
		charPref.level = charLevel;
		
		for(int j=0; j<8; j++) {
			String skillName = AData.attrib_CharSDB.getFieldValueString(charName, "skill"+j) ;
			if(skillName.equals("")) break;
			charPref.addSkill(skillName, 1, true);
		}
		
		{
			String itemname = AData.attrib_CharSDB.getFieldValueString(charName, "capitem") ;
			if(!itemname.equals(""))
				charPref.varEquipItem.capItem.set(itemname, charLevel, 1);
		}
		{
			String itemname = AData.attrib_CharSDB.getFieldValueString(charName, "weaponitem") ;
			if(!itemname.equals(""))
				charPref.varEquipItem.weaponItem.set(itemname, charLevel, 1);
		}
		{
			String itemname = AData.attrib_CharSDB.getFieldValueString(charName, "armoritem") ;
			if(!itemname.equals(""))
				charPref.varEquipItem.armorItem.set(itemname, charLevel, 1);
		}
		{
			String itemname = AData.attrib_CharSDB.getFieldValueString(charName, "pantsitem") ;
			if(!itemname.equals(""))
				charPref.varEquipItem.pantsItem.set(itemname, charLevel, 1);
		}
		{
			String itemname = AData.attrib_CharSDB.getFieldValueString(charName, "bootitem") ;
			if(!itemname.equals(""))
				charPref.varEquipItem.bootItem.set(itemname, charLevel, 1);
		}
		
		return charPref;
	}
	
	/**
	 * Resets lists, currencies and progress to new-game values before initialize or a load, so a
	 * load whose text lacks a key gets the default for it, not the previous value. Tamper flags,
	 * filekey and the account fields of varUserPref are left as they are.
	 */
	public void clear() {
		mCharPrefs.clear();
		inven.mItemDataList.clear();
		
		mCoinBuffPreffs.clear();
		
		varUserPref.star = 0;
		varUserPref.jewel = 0;
		varUserPref.gold = 0;
		
		varUserPref.scene = 1;
		varUserPref.scenebest = 1;
		varUserPref.stage = 1;
		varUserPref.stagebest = 1;
		
		achievePref.clear();
		dungeonCountPref.clear();
		beginnerDungeonCouponPref.clear();
		
		varUserPref.playsecond = 0;
		varUserPref.infintelevel = 1;
		
		// adssecond is kept as text, so its zero is the string "0".
		varUserPref.adssecond = "0";
	}
	
	/**
	 * New-game state: clear first, then one starting character, "Kelley" at level 1, placed in the
	 * party.
	 */
	public void initialize() {
		clear();
		
		mCharPrefs.add(createCharPref2("Kelley", 1));
		mCharPrefs.get(0).party = true;
		
		// Pads the inventory to 40 slots. An empty slot has an empty name, and Inven.toCommaString
		// saves it as an empty entry.
		while(inven.mItemDataList.size<40) {
			UserPrefSub.ItemPref data = new UserPrefSub.ItemPref();
			data.set("", 0, 0);
			inven.mItemDataList.add(data);
		}
		
		// set takes level before count, so slot 0 holds "BI0" at level 0 with count 75.
		inven.mItemDataList.get(0).set("BI0", 0, 75) ;
		
		UserPrefSub.CharPref charPref = mCharPrefs.get(0);
		// Each of the first character's three point pools starts at 40.
		charPref.varESkill.havePoint.setNumber(new BigFloat("40"));
		charPref.varAncestorKnow.havePoint.setNumber(new BigFloat("40"));
		charPref.varMonsterKnow.havePoint.setNumber(new BigFloat("40"));
		
		InitSecure iss = new InitSecure() ;
		// Starting gold is read from InitSecure's INIT_GOLD entry.
		varUserPref.gold = iss.getValue(InitSecure.EINIT_SECURE.INIT_GOLD) ;
		
		beginnerDungeonCouponPref.ancestordungeon = 1;
		beginnerDungeonCouponPref.equipskilldungeon = 1;
		beginnerDungeonCouponPref.monsterdungeon = 1;
	}
	
	/**
	 * Returns false both for a missing file and for an empty one, so load treats a zero-length
	 * save like no save.
	 */
	static public boolean isFile(String filename) {
		FileHandle fh = FileUtil.getFileHandleLocal(filename) ;
		if(fh.exists()==false) return false ;
		if(fh.length()==0) return false ;
		
		return true ;
	}

	/**
	 * Returns false when there is no usable file. The state is still cleared, so the caller gets
	 * empty lists and the counters set by clear, not the initialize defaults. Otherwise it returns
	 * loadFromCemiString's result, which is always true.
	 */
	public boolean load() {
		clear();
		
		boolean suc = false ;
		if(isFile(mCemiFileName)==true) {
			String str = UserPref.StringFromFile(mCemiFileName) ;
			suc = loadFromCemiString(str) ;
		}
		else {
			suc = false ;
		}
		
		return suc ;
	}
	
	/**
	 * True if the shared BackHashVariable reports a hacked value or any of the five tamper flags
	 * is set; bAutoPlay is not checked here.
	 */
	public boolean isHack() {
		if(BackHashVariable.live!=null && BackHashVariable.live.hacked==true) return true ;
		if(hackTrade==true) return true ;
		if(hackStringDB==true) return true ;
		if(hackTime==true) return true ;
		if(hackFilekey==true) return true ;
		if(hackPause==true) return true ;

		return false ;
	}

	/**
	 * Writes the save only when auto play is off and no tamper flag is set. Otherwise it only
	 * logs. It returns false only when writing the file fails; true also covers the cases that
	 * write nothing.
	 */
	public boolean save2() {
		if(bAutoPlay==true) {
			System.out.println("UserPref save2: dont save by Auto Play");
		}
		else
		if(BackHashVariable.live!=null && BackHashVariable.live.hacked==true) {
			System.out.println("UserPref save2: dont save by value hack");
		}
		else
		if(hackTrade==true) {
			System.out.println("UserPref save2: dont save by trade hack");
		}
		else
		if(hackStringDB==true) {
			System.out.println("UserPref save2 hack");
		}
		else
		if(hackTime==true) {
			System.out.println("UserPref save2 hack");
		}
		else
		if(hackFilekey==true) {
			System.out.println("UserPref save2 hack");
		}
		else
		if(hackPause==true) {
			System.out.println("UserPref save2 hack");
		}
		else {
			// Passes true as the view flag, which affects only the final toString; the hash inside
			// is always built from the toString(false) form.
			String str = saveCemiToString(true) ;
			// A false from StringToFile leaves the previous save file in place.
			if(StringToFile(mCemiFileName, str)==false) return false ;
			System.out.println("save UserPref");
		}
		
		return true ;
	}
	
	/**
	 * Clears first, then reads every part from the parsed object; a missing key falls back to the
	 * default given in each getString call. It always returns true: a hash mismatch only sets
	 * hackFilekey, and the data is still loaded.
	 */
	public boolean loadFromCemiString(String userPref) {
		clear();
		
		CEMIObject cobj = CEMIObject.parseCEMIObject(userPref) ;
		
		// A file without "VE" reads as version 0 and so takes the reset branch below.
		int fileVersion = ParseUtil.toInt(cobj.getString("VE", "0")) ;
		
		// 저장된 해시값과 내용으로 다시 만든 해시값을 비교
		if(BaseApp.isAndroid()) {
			// The check runs only on Android; other platforms skip it, even though every save
			// carries an FKEY.
			filekey = cobj.getString("FKEY", "");
			// Blanking FKEY before rebuilding the text mirrors saveCemiToString, which hashes the
			// object while its FKEY is still empty.
			cobj.put("FKEY", "");
			String dbtext = cobj.toString(false);
			String buildfilekey = String.valueOf(BackHashVariable.getARMEBackHash(dbtext));
			
			if(!filekey.equals(buildfilekey)) {
				System.out.println("LoadFromCemiString : fail hash") ;
				
				hackFilekey = true ;
			}
		}
		
		String str = "" ;
		
		{
			varUserPref.readFromCEMI(cobj, fileVersion) ;
		}
		
		{
			str = cobj.getString("ACH", "");
			achievePref.inCommaString(str) ;
		}
		{
			str = cobj.getString("DC", "");
			dungeonCountPref.inCommaString(str) ;
		}
		{
			str = cobj.getString("BDC", "");
			beginnerDungeonCouponPref.inCommaString(str) ;
		}

		// Reads FRI0, FRI1, ... and stops at the first missing index, so the entries must be
		// contiguous, as saveCemiToString writes them. At most 100 characters are loaded.
		for(int i=0; i<100; i++) {
			if(cobj.has("FRI"+i)==false) break ;
			
			CEMIObject cobj2 = (CEMIObject)cobj.get("FRI"+i) ;
			
			UserPrefSub.CharPref data = new UserPrefSub.CharPref();
			data.readFromCEMI(cobj2, fileVersion) ;
			mCharPrefs.add(data) ;
		}
		
		{
			str = cobj.getString("INV", "");
			inven.inCommaString(str) ;
		}
		
		// Coin buffs use the same contiguous scheme under CBL keys.
		for(int i=0; i<100; i++) {
			if(cobj.has("CBL"+i)==false) break ;
			
			CEMIObject cobj2 = (CEMIObject)cobj.get("CBL"+i) ;
			
			UserPrefSub.CoinBuffPref data = new UserPrefSub.CoinBuffPref();
			data.readFromCEMI(cobj2, fileVersion) ;
			mCoinBuffPreffs.add(data) ;
		}
		
		// 파일 버전이 다르면 기본 스킬과 기본 장비로 되돌리고 경험치를 초기화한다.
		if(fileVersion!=1) {
			for(int i=0; i<mCharPrefs.size; i++) {
				UserPrefSub.CharPref charPref = mCharPrefs.get(i);
				
				// Clearing first keeps the default skills from being appended after the saved
				// ones.
				charPref.haveSkills.mSkillPrefs.clear();
		
				// 기본 스킬 추가
				for(int j=0; j<8; j++) {
					String skillName = AData.attrib_CharSDB.getFieldValueString(charPref.name, "skill"+j) ;
					if(skillName.equals("")) break;
					charPref.addSkill(skillName, 1, true);
				}
				
				// 무기 수정
				{
					// Unlike createCharPref2, this overwrites the name even when the database
					// field is empty, which blanks the slot. The item's level and count are left
					// unchanged.
					String iname = AData.attrib_CharSDB.getFieldValueString(charPref.name, "weaponitem") ;
					charPref.varEquipItem.weaponItem.itemName = iname ;
				}
				
				// 캡 수정
				{
					String iname = AData.attrib_CharSDB.getFieldValueString(charPref.name, "capitem") ;
					charPref.varEquipItem.capItem.itemName = iname ;
				}

				// 아머 수정
				{
					String iname = AData.attrib_CharSDB.getFieldValueString(charPref.name, "armoritem") ;
					charPref.varEquipItem.armorItem.itemName = iname ;
				}
				
				// 팬츠 수정
				{
					String iname = AData.attrib_CharSDB.getFieldValueString(charPref.name, "pantsitem") ;
					charPref.varEquipItem.pantsItem.itemName = iname ;
				}
				
				// 부트 수정
				{
					String iname = AData.attrib_CharSDB.getFieldValueString(charPref.name, "bootitem") ;
					charPref.varEquipItem.bootItem.itemName = iname ;
				}
			}

			for(int i=0; i<mCharPrefs.size; i++) {
				UserPrefSub.CharPref charPref = mCharPrefs.get(i);
				
				// 경험치 init
				charPref.exp.setNumber(BigFloat.ZERO);
			}
		}
		
		return true ;
	}

	/**
	 * Packs every part into a new CEMIObject and returns its text, updating the filekey field as a
	 * side effect. The hash covers the text with FKEY empty, which is the text loadFromCemiString
	 * rebuilds for its check.
	 */
	public String saveCemiToString(boolean view) {
		filekey = "" ;
		
		CEMIObject cobj = new CEMIObject();
		
		// 현재 파일 버전
		cobj.put("VE", String.valueOf(UserPref.FILEVERSION));
		// FKEY is put empty first so the key exists during hashing, matching the load side, where
		// it is blanked rather than removed.
		cobj.put("FKEY", filekey);
		
		{
			varUserPref.writeToCEMI(cobj) ;
		}

		{
			String str = achievePref.toCommaString() ;
			cobj.put("ACH", str) ;
		}
		{
			String str = dungeonCountPref.toCommaString() ;
			cobj.put("DC", str) ;
		}
		{
			String str = beginnerDungeonCouponPref.toCommaString() ;
			cobj.put("BDC", str) ;
		}

		for(int i=0; i<mCharPrefs.size; i++) {
			UserPrefSub.CharPref data = mCharPrefs.get(i) ;
			
			CEMIObject cobj2 = new CEMIObject();
			data.writeToCEMI(cobj2) ;
			cobj.put("FRI"+i, cobj2) ;
		}
		
		{
			String str = inven.toCommaString();
			cobj.put("INV", str) ;
		}
		
		for(int i=0; i<mCoinBuffPreffs.size; i++) {
			UserPrefSub.CoinBuffPref data = mCoinBuffPreffs.get(i) ;
			
			CEMIObject cobj2 = new CEMIObject();
			data.writeToCEMI(cobj2) ;
			cobj.put("CBL"+i, cobj2) ;
		}

		// 해시값 추가
		String gcemi = cobj.toString(false) ;
		filekey = String.valueOf(BackHashVariable.getARMEBackHash(gcemi)) ;
		cobj.put("FKEY", filekey) ;
		
		String str = cobj.toString(view) ;
		return str ;
	}
	
	/**
	 * Returns an empty string for a missing or empty file and the read text otherwise. Text that
	 * starts with the "AraCrypt1 " marker written by StringToFile is decoded once the marker is
	 * cut off.
	 */
	private static String StringFromFile(String filename) {
		FileHandle fh = FileUtil.getFileHandleLocal(filename) ;
		String result = "" ;
		
		if(fh.exists()==false) return result ;
		if(fh.length()==0) {
			return result ;
		}
		
		Reader reader = fh.reader("UTF-8") ;

		long flen = fh.length() ;
		// The buffer is sized by byte length. Under UTF-8 that is at least the number of
		// characters, so the reads fit. The substring then trims the unused tail.
		char [] cbuf = new char[(int)flen] ;
		int readsize = 0 ;
		
		try {
            int n = 0 ;
            // Loops because one read may return fewer chars than asked for. It ends when the
            // buffer is full or when read returns -1 at the end of input.
            while(readsize < cbuf.length && (n = reader.read(cbuf, readsize, cbuf.length-readsize)) > 0) {
                readsize += n ;
            }
            reader.close();
		}
		catch (IOException e) {
        	// On a read error the characters read so far are still used.
        	e.printStackTrace();
        }

		// readsize counts the chars actually read. For example, a 6-byte file holding three
		// two-byte characters gives readsize 3 and a 3-char result.
		result = String.valueOf(cbuf).substring(0, readsize);
		
		// 암호화된 파일이면 복호화
		if(result.startsWith("AraCrypt1 ")==true) {
			result = CryptAcorn.decode(result.substring("AraCrypt1 ".length(), result.length())) ;
		}

		return result ;
	}
	
	/**
	 * Overwrites the file completely. On Android the content is encrypted and given the "AraCrypt1
	 * " prefix that StringFromFile checks for. On other platforms it is written as plain text.
	 * The text goes to a ".tmp" file first, which replaces the file only once it is written, so
	 * a failed write leaves the old file and returns false.
	 */
	private static boolean StringToFile(String filename, String string) {
			if(BaseApp.isAndroid()) {
				string = "AraCrypt1 "+CryptAcorn.encode(string) ;
			}
			
			FileHandle fh = FileUtil.getFileHandleLocal(filename) ;
			// The temporary file sits next to the target, for example "koacornuserpref.txt.tmp".
			FileHandle tmp = fh.sibling(fh.name()+".tmp") ;

			char [] cbuf = string.toCharArray() ;
			
			Writer writer = tmp.writer(false, "UTF-8") ;
			
			try {
				writer.write(cbuf);
				writer.close();
				return tmp.file().renameTo(fh.file()) ;
			}
			catch (IOException e) {
	        	e.printStackTrace();
	        	tmp.delete() ;
	        	return false ;
	        }
	}
}

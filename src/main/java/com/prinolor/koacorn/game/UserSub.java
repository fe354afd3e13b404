/*
 * Holds the player's in-memory game state: the profile, achievement counters, inventory, timed
 * buffs, dungeon entry counters and a helper that sets every character to a given stage. Each
 * persisted group has a load method that copies values from the matching part of UserPref.live and
 * a save method that writes them back, so load must run before the in-memory values are used and
 * save before the stored state is written out. The two buff lists are driven by per-frame update
 * calls. Those calls flag each player in User.live.mPlayers with bNeedCalculate when a buff set
 * changes. setCharsLevelExpItem writes straight into User.live state: varUser, inventory and every
 * player's level, equipment and passive trees.
 */
package com.prinolor.koacorn.game;

import com.prinolor.base.utl.BackHashVariable;
import com.prinolor.base.utl.BigFloat;
import com.prinolor.koacorn.forms.FormStage;
import com.prinolor.koacorn.forms.UserPref;
import com.prinolor.koacorn.forms.UserPrefSub;
import com.prinolor.koacorn.skill.PassiveSkills;
import com.badlogic.gdx.utils.Array;

/**
 * Only a container: every member is a static nested class or a static method, and none of them
 * read instance state of UserSub.
 */
public class UserSub {
	/**
	 * Profile and progress values mirrored one to one with UserPref.live.varUserPref; the
	 * HashedInteger fields hold currencies and stage progress, the plain fields hold everything
	 * else.
	 */
	public static class VarUser{
		public String emailkey = "";
		/**
		 * Private, so outside code can read the nickname only through getNickName and change it
		 * only through load.
		 */
		private BackHashVariable.HashedString nickname = new BackHashVariable.HashedString("nickname", "");
		public String getNickName(){
			return nickname.get();
		}
		public String uniqid = "";
		public String androidid = "";
		public String lastdate = "";
		public String offlinesecond = "";
		public String adssecond = "0";
		public int version_file = 0;
		public int playsecond = 0;
		public BackHashVariable.HashedInteger infintelevel = new BackHashVariable.HashedInteger("infintelevel", 1);
		public int star = 0;
		public BackHashVariable.HashedInteger jewel = new BackHashVariable.HashedInteger("jewel", 0);
		public BackHashVariable.HashedInteger gold = new BackHashVariable.HashedInteger("gold", 0);
		public BackHashVariable.HashedInteger acorn = new BackHashVariable.HashedInteger("acorn", 0);
		public int scene = 1;
		public BackHashVariable.HashedInteger stage = new BackHashVariable.HashedInteger("stage", 1);
		public int scenebest = 1;
		public BackHashVariable.HashedInteger stagebest = new BackHashVariable.HashedInteger("stagebest", 1);
		public int amcleardungeon = 0;
		public int pmcleardungeon = 0;
		/**
		 * Copies every field from the stored profile. The currency fields and infintelevel go
		 * through initialize, while stage, stagebest and nickname go through set.
		 */
		public void load(){
			this.emailkey = UserPref.live.varUserPref.emailkey;
			this.nickname.set(UserPref.live.varUserPref.nickname);
			this.uniqid = UserPref.live.varUserPref.uniqid;
			this.androidid = UserPref.live.varUserPref.androidid;
			this.lastdate = UserPref.live.varUserPref.lastdate;
			this.offlinesecond = UserPref.live.varUserPref.offlinesecond;
			this.adssecond = UserPref.live.varUserPref.adssecond;
			this.version_file = UserPref.live.varUserPref.version_file;
			this.playsecond = UserPref.live.varUserPref.playsecond;
			this.infintelevel.initialize(UserPref.live.varUserPref.infintelevel);
			this.star = UserPref.live.varUserPref.star;
			this.jewel.initialize(UserPref.live.varUserPref.jewel);
			this.gold.initialize(UserPref.live.varUserPref.gold);
			this.acorn.initialize(UserPref.live.varUserPref.acorn);
			this.scene = UserPref.live.varUserPref.scene;
			this.stage.set(UserPref.live.varUserPref.stage);
			this.scenebest = UserPref.live.varUserPref.scenebest;
			this.stagebest.set(UserPref.live.varUserPref.stagebest);
			this.amcleardungeon = UserPref.live.varUserPref.amcleardungeon;
			this.pmcleardungeon = UserPref.live.varUserPref.pmcleardungeon;
		}
		/**
		 * Exact reverse of load, field for field, so a load followed by save leaves the stored
		 * profile unchanged.
		 */
		public void save(){
			UserPref.live.varUserPref.emailkey = this.emailkey;
			UserPref.live.varUserPref.nickname = this.nickname.get();
			UserPref.live.varUserPref.uniqid = this.uniqid;
			UserPref.live.varUserPref.androidid = this.androidid;
			UserPref.live.varUserPref.lastdate = this.lastdate;
			UserPref.live.varUserPref.offlinesecond = this.offlinesecond;
			UserPref.live.varUserPref.adssecond = this.adssecond;
			UserPref.live.varUserPref.version_file = this.version_file;
			UserPref.live.varUserPref.playsecond = this.playsecond;
			UserPref.live.varUserPref.infintelevel = this.infintelevel.get();
			UserPref.live.varUserPref.star = this.star;
			UserPref.live.varUserPref.jewel = this.jewel.get();
			UserPref.live.varUserPref.gold = this.gold.get();
			UserPref.live.varUserPref.acorn = this.acorn.get();
			UserPref.live.varUserPref.scene = this.scene;
			UserPref.live.varUserPref.stage = this.stage.get();
			UserPref.live.varUserPref.scenebest = this.scenebest;
			UserPref.live.varUserPref.stagebest = this.stagebest.get();
			UserPref.live.varUserPref.amcleardungeon = this.amcleardungeon;
			UserPref.live.varUserPref.pmcleardungeon = this.pmcleardungeon;
		}
	}

	/**
	 * Achievement counters, each starting at 10 before load replaces it with the stored value.
	 */
	public static class Achieve{
		public BackHashVariable.HashedInteger stageclear = new BackHashVariable.HashedInteger("stageclear", 10);
		public BackHashVariable.HashedInteger levelgrowth = new BackHashVariable.HashedInteger("levelgrowth", 10);
		public BackHashVariable.HashedInteger kelleygrowth = new BackHashVariable.HashedInteger("kelleygrowth", 10);
		public BackHashVariable.HashedInteger rainagrowth = new BackHashVariable.HashedInteger("rainagrowth", 10);
		public BackHashVariable.HashedInteger violetgrowth = new BackHashVariable.HashedInteger("violetgrowth", 10);
		public BackHashVariable.HashedInteger scarletgrowth = new BackHashVariable.HashedInteger("scarletgrowth", 10);
		public BackHashVariable.HashedInteger zinnagrowth = new BackHashVariable.HashedInteger("zinnagrowth", 10);
		public BackHashVariable.HashedInteger dorothygrowth = new BackHashVariable.HashedInteger("dorothygrowth", 10);
		public BackHashVariable.HashedInteger catherinegrowth = new BackHashVariable.HashedInteger("catherinegrowth", 10);
		public BackHashVariable.HashedInteger bibianegrowth = new BackHashVariable.HashedInteger("bibianegrowth", 10);
		public BackHashVariable.HashedInteger claragrowth = new BackHashVariable.HashedInteger("claragrowth", 10);
		public BackHashVariable.HashedInteger serenagrowth = new BackHashVariable.HashedInteger("serenagrowth", 10);
		
		/**
		 * Each of the twelve counters is set from the field of the same name in achievePref.
		 */
		public void load(){			
			stageclear.set(UserPref.live.achievePref.stageclear);
			levelgrowth.set(UserPref.live.achievePref.levelgrowth);
			kelleygrowth.set(UserPref.live.achievePref.kelleygrowth);
			rainagrowth.set(UserPref.live.achievePref.rainagrowth);
			violetgrowth.set(UserPref.live.achievePref.violetgrowth);
			scarletgrowth.set(UserPref.live.achievePref.scarletgrowth);
			zinnagrowth.set(UserPref.live.achievePref.zinnagrowth);
			dorothygrowth.set(UserPref.live.achievePref.dorothygrowth);
			catherinegrowth.set(UserPref.live.achievePref.catherinegrowth);
			bibianegrowth.set(UserPref.live.achievePref.bibianegrowth);
			claragrowth.set(UserPref.live.achievePref.claragrowth);
			serenagrowth.set(UserPref.live.achievePref.serenagrowth);
		}
		
		/**
		 * Writes the twelve counters back under the same names that load reads, keeping the two
		 * methods symmetric.
		 */
		public void save(){			
			UserPref.live.achievePref.stageclear = stageclear.get();
			UserPref.live.achievePref.levelgrowth = levelgrowth.get();
			UserPref.live.achievePref.kelleygrowth = kelleygrowth.get();
			UserPref.live.achievePref.rainagrowth = rainagrowth.get();
			UserPref.live.achievePref.violetgrowth = violetgrowth.get();
			UserPref.live.achievePref.scarletgrowth = scarletgrowth.get();
			UserPref.live.achievePref.zinnagrowth = zinnagrowth.get();
			UserPref.live.achievePref.dorothygrowth = dorothygrowth.get();
			UserPref.live.achievePref.catherinegrowth = catherinegrowth.get();
			UserPref.live.achievePref.bibianegrowth = bibianegrowth.get();
			UserPref.live.achievePref.claragrowth = claragrowth.get();
			UserPref.live.achievePref.serenagrowth = serenagrowth.get();
		}		
	}	
	
	/**
	 * Slot-based item storage: a slot whose item name is the empty string counts as free, and
	 * items are placed into free slots rather than appended.
	 */
	public static class Inventory{
		/**
		 * Package-private list of slots; its length is fixed by load, and addItem, DecItem and
		 * removeItem only rewrite slots in place.
		 */
		Array<Items.GameItem> mItemDataList = new Array<Items.GameItem>();
		/**
		 * Concatenates every slot's pack string in slot order, empty slots included, so the result
		 * also depends on slot positions.
		 */
		public String toHashString(){
			String result = "";
			for (int i = 0; i < mItemDataList.size; i++) {
				Items.GameItem gameItem = mItemDataList.get(i);
				result += gameItem.toPackString();
			}	   
			return result;
		}
		/**
		 * Rebuilds the slots from the stored item list, one slot per stored entry, so stored
		 * positions are kept.
		 */
		public void load(){
			mItemDataList.clear();
			for (int i = 0; i < UserPref.live.inven.mItemDataList.size; i++) {
				UserPrefSub.ItemPref itemPref = UserPref.live.inven.mItemDataList.get(i);
				// Looks the stored name up in the item base table; -1 means the name is not in
				// that table.
				int index = AData.attrib_Item_BaseSDB.getNameIndex(itemPref.itemName);
				Items.GameItem gameItem = new Items.GameItem();
				// An unknown name becomes an empty slot ("", level 0, count 0) instead of being
				// dropped, so later slots keep their indices.
				if( index == -1 ){
					gameItem.set("", 0, 0);
				}else{
					gameItem.set( itemPref.itemName, itemPref.level, itemPref.count);
				}
				mItemDataList.add(gameItem);
			}			
		}
		/**
		 * Clears the stored list and writes one ItemPref per slot, empty slots included, which is
		 * what lets load restore the same positions.
		 */
		public void save(){
			UserPref.live.inven.mItemDataList.clear();			
			for (int i = 0; i < mItemDataList.size; i++) {
				Items.GameItem gameItem = mItemDataList.get(i);
				UserPrefSub.ItemPref itemPref = new UserPrefSub.ItemPref();
				// The count is read through count.get(), so the stored value is the current count
				// of the HashedInteger.
				itemPref.set(gameItem.getName(), gameItem.getLevel(), gameItem.count.get());
				UserPref.live.inven.mItemDataList.add(itemPref);
			}
		}
		/**
		 * Returns the count of the first slot whose name matches, or 0 when none does; for
		 * example, with a slot holding 5 of "BI0", getItemSize("BI0") gives 5.
		 */
		public int getItemSize(String itemName){
			for (int i = 0; i < mItemDataList.size; i++) {
				   final Items.GameItem data = mItemDataList.get(i);
				   if( data.getName().equals(itemName)){
					   return data.count.get();
				   }
			}
			return 0;			
		}
		/**
		 * Returns the first matching slot object itself, so changes to its count act directly on
		 * the inventory.
		 */
		public Items.GameItem getItem(String itemName){
			for (int i = 0; i < mItemDataList.size; i++) {
				   final Items.GameItem data = mItemDataList.get(i);
				   if( data.getName().equals(itemName)){
					   return data;
				   }
			}
			return null;
		}
		/**
		 * Returns null when index is at or past the slot count.
		 */
		public Items.GameItem getItem(int index){
			if( index < mItemDataList.size ){
				return mItemDataList.get(index);
			}else{
				return null;
			}
		}
		/**
		 * Returns true only when the item was stored. Nothing is changed when false is returned.
		 */
		public boolean addItem(Items.GameItem item){
			boolean added = false;
			// Stackable items merge into an existing slot with the same name. Only when no such
			// slot exists do they take a free slot.
			if( item.bduplicate ){
				if( getItem( item.getName() ) == null ){
					int index = getEmptyItemCell();
					if( index != -1 )	{
						final Items.GameItem data = mItemDataList.get(index);
						data.set(item);
						added = true;
					}
				}else{
					// Merging adds counts: an incoming 3 onto an existing 5 leaves that slot at 8
					// and does not use a new slot.
					Items.GameItem data = getItem( item.getName() );
					data.count.inc(item.count.get());
					added = true;
				}
			}else{
				// Non-stackable items always need their own free slot, even when another slot
				// already holds the same name.
				int index = getEmptyItemCell();
				if( index != -1 )	{
					final Items.GameItem data = mItemDataList.get(index);
					data.set(item);
					added = true;
				}
			}
			return added;
		}
		/**
		 * Takes ncount from the given item only if it has at least that many; otherwise returns
		 * false and leaves the count untouched.
		 */
		public boolean DecItem(Items.GameItem item, int ncount){
			boolean done = false;
			if( item.count.get() >= ncount){
				item.count.dec(ncount);
				// A slot that reaches zero is reset to the empty name, so getEmptyItemCell can
				// hand it out again; for example, a count of 3 less 3 frees the slot, while asking
				// for 4 fails.
				if( item.count.get() == 0 ){
					item.set("", 0,0);
				}
				done = true;
			}
			return done;			
		}
		/**
		 * Scans slots 0 to 39 and returns the first one with an empty name, or -1 if all forty are
		 * occupied.
		 */
		public int getEmptyItemCell(){
			for (int i = 0; i < 40; i++) {
				   final Items.GameItem item = mItemDataList.get(i);
				   if( item.getName().equals("")){
					   return i;
				   }
			}
			return -1;			
		}
		/**
		 * Clears the slot that holds this exact object. A different object with the same name does
		 * not match.
		 */
		public void removeItem(Items.GameItem item){
			for (int i = 0; i < mItemDataList.size; i++) {
				   final Items.GameItem data = mItemDataList.get(i);
				   // Reference comparison, so callers must pass an object obtained from this
				   // inventory, such as one returned by getItem.
				   if( data == item ){
					   data.clear();
					   break;
				   }
			}
		}
		/**
		 * Returns the first occupied slot with the given itemType, or null.
		 */
		public Items.GameItem getItembyType( String itemType ){
			for (int i = 0; i < mItemDataList.size; i++) {
				   final Items.GameItem data = mItemDataList.get(i);
				   // The empty-name check skips free slots, whose itemType is not considered.
				   if( !data.getName().isEmpty() &&  data.itemType.equals(itemType)){
					   return data;
				   }
			}			
			return null;
		}
		public int size(){
			return mItemDataList.size;
		}		
	}
	
	/**
	 * Dice buffs whose changes are reported through each buff's bChanged flag and turned into a
	 * player recalculation and UI refresh.
	 */
	public static class DiceBuffList{
	   public Array<Items.DiceBuff> mDataList = new Array<Items.DiceBuff>();	
	   /**
	    * Set by update when any buff reports a change. It is consumed at the start of the next
	    * update call.
	    */
	   public boolean bChangedTimeItem = false;
	   public Items.DiceBuff getTimedItem(String itemName){
		   for( int i = 0 ; i< mDataList.size;i++ ){
			   final Items.DiceBuff data = mDataList.get(i);
			   if( data.getName().equals(itemName) ){
				   return data;
			   }
		   }
		   return null;
	   }
	   /**
	    * Builds a fresh PassiveData and merges into it the data of every passive buff, so the
	    * result reflects only this list.
	    */
	   PassiveSkills.PassiveData getPassiveData(){
		   PassiveSkills.PassiveData passiveData = new PassiveSkills.PassiveData();
			for( int i = 0 ; i< mDataList.size;i++ ){
				Items.DiceBuff item = mDataList.get(i);
				if( item.isPassive()  ){
					PassiveSkills.PassiveData data = item.getPassiveData();
					passiveData.murge(data);
				}
			}
			return passiveData;
		}		
		/**
		 * Merges each passive buff into the caller's PassiveData, so this list's totals are added
		 * to whatever the caller already holds.
		 */
		public void murgePassiveData(PassiveSkills.PassiveData passiveData){
			for( int i = 0 ; i< mDataList.size;i++ ){
				Items.DiceBuff item = mDataList.get(i);
				if( item.isPassive()  ){
					item.murgePassiveData(passiveData);
				}
			}
		}	   
	   /**
	    * Recalculation runs one call after the change is seen: the flag is handled before the
	    * buffs are updated, so a buff change in this frame marks players on the next frame.
	    */
	   public void update(final float delta){
			// Marks every player for recalculation and asks the form stage to refresh its UI, then
			// clears the flag so this happens once per change.
			if( bChangedTimeItem == true ){
				bChangedTimeItem = false;
				for( int i = 0 ; i< User.live.mPlayers.size;i++ ){
					Player player = User.live.mPlayers.get(i);
					player.bNeedCalculate = true;
				}
				FormStage.live.needUpdateUI();
			}			
			for( int i = 0 ; i< mDataList.size;i++ ){
				final Items.DiceBuff data = mDataList.get(i);
				data.update(delta);
				// Each buff's own flag is reset here so the same change is not reported twice.
				if( data.bChanged == true ){
					data.bChanged = false;
					bChangedTimeItem = true;
				}
			}
	   }		   
	}	

	/**
	 * Coin buffs that count down in whole seconds and are removed once their remaining seconds go
	 * below zero.
	 */
	public static class CoinBuffList{
	   public Array<Items.CoinBuff> mDataList = new Array<Items.CoinBuff>();	
	   public Items.CoinBuff getTimedItem(String itemName){
		   for( int i = 0 ; i< mDataList.size;i++ ){
			   final Items.CoinBuff data = mDataList.get(i);
			   if( data.getName().equals(itemName) ){
				   return data;
			   }
		   }
		   return null;
	   }
	   /**
	    * Same merging as DiceBuffList.getPassiveData, over the coin buffs.
	    */
	   PassiveSkills.PassiveData getPassiveData(){
		   PassiveSkills.PassiveData passiveData = new PassiveSkills.PassiveData();
			for( int i = 0 ; i< mDataList.size;i++ ){
				Items.CoinBuff item = mDataList.get(i);
				if( item.isPassive()  ){
					PassiveSkills.PassiveData data = item.getPassiveData();
					passiveData.murge(data);
				}
			}
			return passiveData;
		}		
		/**
		 * Adds the passive coin buffs into the given PassiveData, leaving non-passive ones out.
		 */
		public void murgePassiveData(PassiveSkills.PassiveData passiveData){
			for( int i = 0 ; i< mDataList.size;i++ ){
				Items.CoinBuff item = mDataList.get(i);
				if( item.isPassive()  ){
					item.murgePassiveData(passiveData);
				}
			}
		}

		/**
		 * Time carried between update calls until a full second has passed.
		 */
		float flowTime = 0;			
	   public boolean bChangedTimeItem = false;
	   public void update(final float delta){
			flowTime += delta;
			// One second is taken off per call at most; with deltas of 0.6, the second call
			// reaches 1.2, takes one second from every buff and keeps 0.2.
			if( flowTime > 1f ){   //check buff
				flowTime -= 1f;
				for( int i = 0 ; i< mDataList.size;i++ ){
					Items.CoinBuff data = mDataList.get(i);
					--data.duraSecond;
				}
			}
			// A removal seen in the previous call marks every player for recalculation here. The
			// change itself does not trigger a UI refresh.
			if( bChangedTimeItem == true ){   //changed -> recalculate passive
				bChangedTimeItem = false;
				for( int i = 0 ; i< User.live.mPlayers.size;i++ ){
					Player player = User.live.mPlayers.get(i);
					player.bNeedCalculate = true;
				}
			}
			if( mDataList.size > 0 ){
				// Walks from the end so removeIndex does not shift an element that has not been
				// checked yet.
				for( int i = mDataList.size -1 ; i>=0 ;i-- ){
					final Items.CoinBuff data = mDataList.get(i);
					// A buff with 0 seconds left is kept for one more tick; it is removed only
					// after it has gone to -1.
					if( data.duraSecond < 0 ){
						mDataList.removeIndex(i);
						bChangedTimeItem = true;
					}
				}
			}
	   }
	   
	   /**
	    * Appends one CoinBuff per stored entry, giving each its name and the stored buffEndSecond.
	    */
	   public void load(){
		   for( int i = 0; i< UserPref.live.mCoinBuffPreffs.size; ++i ){
			   UserPrefSub.CoinBuffPref cPref = UserPref.live.mCoinBuffPreffs.get(i);
			   Items.CoinBuff data = new Items.CoinBuff();
			   data.set(cPref.buffName, cPref.buffEndSecond);
			   this.mDataList.add(data);
		   }
	   }
	   /**
	    * Replaces the stored list with the current buffs, saving each buff's remaining duraSecond.
	    */
	   public void save(){
		   UserPref.live.mCoinBuffPreffs.clear();				   
		   for( int i = 0; i< mDataList.size; ++i ){
			   Items.CoinBuff data = mDataList.get(i);
			   UserPrefSub.CoinBuffPref cPref = new UserPrefSub.CoinBuffPref();
			   cPref.set(data.getName(), data.duraSecond);
			   UserPref.live.mCoinBuffPreffs.add(cPref);
		   }
	   }			   
	}	
	
	//Free dungeon entries granted to beginners
	public static class BeginnerDungeonCoupon{
		//MonsterKnow, AncestorKnow, EquipSkill  
		public BackHashVariable.HashedInteger equipskilldungeon = new BackHashVariable.HashedInteger("equipskilldungeon", 0);
		/**
		 * Free entries remaining for the ancestor dungeon. It is read under the name
		 * "AncestorKnow".
		 */
		public BackHashVariable.HashedInteger ancestordungeon = new BackHashVariable.HashedInteger("ancestordungeon", 0);
		/**
		 * Free entries remaining for the monster dungeon. It is read under the name "MonsterKnow".
		 */
		public BackHashVariable.HashedInteger monsterdungeon = new BackHashVariable.HashedInteger("monsterdungeon", 0);
		
		/**
		 * Sets all three coupon counts to 0 without touching the stored copy until save runs.
		 */
		public void clear(){
			equipskilldungeon.set(0);
			ancestordungeon.set(0);
			monsterdungeon.set(0);
		}
		public void load(){
			equipskilldungeon.set(UserPref.live.beginnerDungeonCouponPref.equipskilldungeon);
			ancestordungeon.set(UserPref.live.beginnerDungeonCouponPref.ancestordungeon);
			monsterdungeon.set(UserPref.live.beginnerDungeonCouponPref.monsterdungeon);
		}
		public void save(){
			UserPref.live.beginnerDungeonCouponPref.equipskilldungeon = equipskilldungeon.get();
			UserPref.live.beginnerDungeonCouponPref.ancestordungeon = ancestordungeon.get();
			UserPref.live.beginnerDungeonCouponPref.monsterdungeon = monsterdungeon.get();
		}
		/**
		 * Maps a dungeon name to its coupon count, and any other name gives 0. For example, "Gold"
		 * has no coupon here and returns 0.
		 */
		public int getEnterCount(final String dungeonName){
			return dungeonName.equals("EquipSkill") ? equipskilldungeon.get() : 
					dungeonName.equals("AncestorKnow") ? ancestordungeon.get() :
					dungeonName.equals("MonsterKnow") ? monsterdungeon.get() : 0;
		}
		/**
		 * Takes one entry from the matching counter; an unknown name changes nothing.
		 */
		public void decEnterCount(final String dungeonName){
            if( dungeonName.equals("EquipSkill") ) equipskilldungeon.dec(1);
            if( dungeonName.equals("AncestorKnow") ) ancestordungeon.dec(1);
            if( dungeonName.equals("MonsterKnow") ) monsterdungeon.dec(1);
		}
	}
	
	/**
	 * Per-dungeon entry counters that are increased on each entry, read by name and persisted
	 * through dungeonCountPref.
	 */
	public static class DungeonCount{
		public BackHashVariable.HashedInteger stonedungeon = new BackHashVariable.HashedInteger("stageclear", 0);
		public BackHashVariable.HashedInteger expdungeon = new BackHashVariable.HashedInteger("expdungeon", 0);
		public BackHashVariable.HashedInteger golddungeon = new BackHashVariable.HashedInteger("golddungeon", 0);
		public BackHashVariable.HashedInteger equipskilldungeon = new BackHashVariable.HashedInteger("equipskilldungeon", 0);
		public BackHashVariable.HashedInteger ancestordungeon = new BackHashVariable.HashedInteger("ancestordungeon", 0);
		public BackHashVariable.HashedInteger monsterdungeon = new BackHashVariable.HashedInteger("monsterdungeon", 0);
		public BackHashVariable.HashedInteger fireresistdungeon = new BackHashVariable.HashedInteger("fireresistdungeon", 0);
		
		/**
		 * Resets every counter to 0 in memory only; save must follow for the stored copy to
		 * change.
		 */
		public void clear(){
			stonedungeon.set(0);
			expdungeon.set(0);
			golddungeon.set(0);
			equipskilldungeon.set(0);
			ancestordungeon.set(0);
			monsterdungeon.set(0);
			fireresistdungeon.set(0);
		}
		public void load(){			
			stonedungeon.set(UserPref.live.dungeonCountPref.stonedungeon);
			expdungeon.set(UserPref.live.dungeonCountPref.expdungeon);
			golddungeon.set(UserPref.live.dungeonCountPref.golddungeon);
			equipskilldungeon.set(UserPref.live.dungeonCountPref.equipskilldungeon);
			ancestordungeon.set(UserPref.live.dungeonCountPref.ancestordungeon);
			monsterdungeon.set(UserPref.live.dungeonCountPref.monsterdungeon);
			fireresistdungeon.set(UserPref.live.dungeonCountPref.fireresistdungeon);
		}
		public void save(){			
			UserPref.live.dungeonCountPref.stonedungeon = stonedungeon.get();
			UserPref.live.dungeonCountPref.expdungeon = expdungeon.get();
			UserPref.live.dungeonCountPref.golddungeon = golddungeon.get();
			UserPref.live.dungeonCountPref.equipskilldungeon = equipskilldungeon.get();
			UserPref.live.dungeonCountPref.ancestordungeon = ancestordungeon.get();
			UserPref.live.dungeonCountPref.monsterdungeon = monsterdungeon.get();
			UserPref.live.dungeonCountPref.fireresistdungeon = fireresistdungeon.get();
		}
		/**
		 * Chooses the counter by exact, case-sensitive name, and any unlisted name returns 0.
		 */
		public int getEnterCount(final String dungeonName){
			return dungeonName.equals("EnergyStone") ? stonedungeon.get() : 
					dungeonName.equals("Exp") ? expdungeon.get() :
					dungeonName.equals("Gold") ? golddungeon.get() :				
					dungeonName.equals("EquipSkill") ? equipskilldungeon.get() : 
					dungeonName.equals("AncestorKnow") ? ancestordungeon.get() :
					dungeonName.equals("MonsterKnow") ? monsterdungeon.get() : 
					dungeonName.equals("FireResist") ? fireresistdungeon.get() : 0;
		}
		/**
		 * Adds one entry to the counter whose name matches. Each check is separate, but at most
		 * one can match a given name.
		 */
		public void incEnterCount(final String dungeonName){
            if( dungeonName.equals("EnergyStone") ) stonedungeon.inc(1);
            if( dungeonName.equals("Exp") ) expdungeon.inc(1);
            if( dungeonName.equals("Gold") ) golddungeon.inc(1);
            if( dungeonName.equals("EquipSkill") ) equipskilldungeon.inc(1);
            if( dungeonName.equals("AncestorKnow") ) ancestordungeon.inc(1);
            if( dungeonName.equals("MonsterKnow") ) monsterdungeon.inc(1);
            if( dungeonName.equals("FireResist") ) fireresistdungeon.inc(1);
		}		
	}	
	/**
	 * Moves the player to stage clearlevel: records it as both current and best stage, then sets
	 * every character's level, equipment and passive trees from it and clears their exp and spare
	 * points.
	 */
	public static void setCharsLevelExpItem( int clearlevel){
		int pointlevel = clearlevel;
		int equiplevel = clearlevel;
    	
    	// Both the best and the current stage take clearlevel, so the best stage can also go down
    	// with this call.
    	User.live.varUser.stagebest.set(clearlevel);
        User.live.varUser.stage.set(clearlevel);
        
		//levelitem
		Items.GameItem levelitem = User.live.inventory.getItem("BI0");
		// The "BI0" item is removed for every clearlevel except 1; at level 1 it stays in the
		// inventory.
		if( levelitem != null  && clearlevel != 1 ){
			User.live.inventory.removeItem( levelitem );  
		}
		    	
        for( int i = 0 ; i < User.live.mPlayers.size;i++ ){
        	Player player = User.live.mPlayers.get(i);        	
        	//level exp
        	player.setLevel(clearlevel);
        	// Exp restarts at zero for the new level rather than carrying over.
        	player.exp.set(BigFloat.ZERO);    	        	
        	
        	//equip level
        	player.equipItem.capItem.setLevel(equiplevel);
        	player.equipItem.weaponItem.setLevel(equiplevel);
        	player.equipItem.armorItem.setLevel(equiplevel);
        	player.equipItem.pantsItem.setLevel(equiplevel);
        	player.equipItem.bootItem.setLevel(equiplevel);
        	        	
        	//passiveknow
        	player.monsterKnow.havePoint.set(BigFloat.ZERO);
        	player.monsterKnow.getWritePassive("Power").setLevel(pointlevel);
        	player.monsterKnow.getWritePassive("Armor").setLevel(pointlevel);
        	player.monsterKnow.getWritePassive("Pass").setLevel(pointlevel);
        	player.monsterKnow.getWritePassive("PassResist").setLevel(pointlevel);        	
        	
        	// Ancestor passives cover four slots here, with no "Pants" entry, unlike the
        	// equipSkill block that follows.
        	player.ancestorKnow.havePoint.set(BigFloat.ZERO);
        	player.ancestorKnow.getWritePassive("Weapon").setLevel(pointlevel);
        	player.ancestorKnow.getWritePassive("Cap").setLevel(pointlevel);
        	player.ancestorKnow.getWritePassive("Armor").setLevel(pointlevel);
            player.ancestorKnow.getWritePassive("Boot").setLevel(pointlevel);   
            
            // Equip skill passives cover all five equipment slots at the stage level.
            player.equipSkill.havePoint.set(BigFloat.ZERO);
        	player.equipSkill.getWritePassive("Weapon").setLevel(pointlevel);
        	player.equipSkill.getWritePassive("Cap").setLevel(pointlevel);
        	player.equipSkill.getWritePassive("Armor").setLevel(pointlevel);
        	player.equipSkill.getWritePassive("Pants").setLevel(pointlevel);
            player.equipSkill.getWritePassive("Boot").setLevel(pointlevel);         	
            
            player.fireResist.havePoint.set(BigFloat.ZERO);
            // Fire resist passives stay at level 1 below stage 500 and follow the stage from 500
            // on; for example, 300 gives 1 and 700 gives 700.
            if( clearlevel < 500 ){
            	player.fireResist.getWritePassive("Near").setLevel(1);
            	player.fireResist.getWritePassive("Far").setLevel(1);
            	player.fireResist.getWritePassive("Continue").setLevel(1);
            	player.fireResist.getWritePassive("Normal").setLevel(1);            	            	
            }else{
            	player.fireResist.getWritePassive("Near").setLevel(clearlevel);
            	player.fireResist.getWritePassive("Far").setLevel(clearlevel);
            	player.fireResist.getWritePassive("Continue").setLevel(clearlevel);
            	player.fireResist.getWritePassive("Normal").setLevel(clearlevel);
            }                                   		        	        	                        	            
        }		
	}	

}

/*
 * Holds the active buffs and nerfs as a list in which add keeps buff names unique. Each update
 * advances every entry, then disposes and drops the finished ones, while needClear defers a full
 * wipe to the start of the next update. render gives each entry a running slot number that only
 * icon buffs advance. The query methods fold over all entries: movement or action is refused if
 * any entry refuses it, and the passive data of passive entries is merged into one result.
 * getBuffNerf turns a buff name into its concrete class.
 */
package com.prinolor.koacorn.skill;

import com.prinolor.koacorn.game.LifeObject;
import com.prinolor.koacorn.skill.BuffNerfs.BuffNerf;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

import java.util.ArrayList;

public class BuffDataList 
{
	ArrayList<BuffNerf> dataList = new ArrayList<BuffNerf> ();
	
	/**
	 * Set by needClear and reset by the next update, which disposes and removes every entry before
	 * the per-entry pass runs.
	 */
	boolean bNeedClear = false;
	
	/**
	 * Returns false and leaves the list unchanged when an entry with the same buffName exists, so
	 * a second buff of that name does not restart the running one's timer.
	 */
	public boolean add(BuffNerf buff)
	{
		for (int i=0; i<this.dataList.size(); i++) 
		{
			BuffNerf data = this.dataList.get(i);
			if (data.buffName.equals(buff.buffName)) 
				return false;
		}
		this.dataList.add(buff);
		return true;
	}
	
	public void needClear()
	{
		this.bNeedClear = true;
	}
	
	public void update(float delta)
	{
		if (this.bNeedClear) 
		{
			this.bNeedClear = false;
			for (int i=0; i<this.dataList.size(); i++) 
			{
				BuffNerf buff = this.dataList.get(i);
				buff.dispose();
			}	
			this.dataList.clear();
		}
		
		// Walks backward so that remove(i) only shifts entries already visited; a forward walk
		// would skip the entry after each removal.
		for (int i=this.dataList.size()-1; i>=0; i--) 
		{
			BuffNerf buff = null;
			try
			{
				buff = this.dataList.get(i);
				buff.update(delta);
				if (buff.isFinish()) 
				{
					// Only removal by expiry sets this flag; removeBuff and the needClear wipe do
					// not.
					buff.gameObject.bChangedBuffNurf = true;
					buff.dispose();
					this.dataList.remove(i);
				}
			}
			catch (Exception e) {
				System.out.println("BuffDataList update error" + buff);
			}
		}
	}
	
	public void render(SpriteBatch sb)
	{
		// Counts only icon buffs drawn so far: for Poision (icon), Stun (no icon), FireBurn (icon)
		// the indexes passed are 0, 1, 1, so the two icons sit in adjacent slots.
		int iconIndex = 0;
		for (int i=0; i<dataList.size(); i++) {
			BuffNerf buff = this.dataList.get(i);
			buff.render(sb, iconIndex);	
			if (buff.isIconBuff()) iconIndex++;
		}	
	}
	
	public int size() {
		return dataList.size();
	}
	/**
	 * An index at or past the end gives null, but a negative index still throws from
	 * ArrayList.get.
	 */
	public BuffNerf get(int index) {
		return (index<dataList.size())?dataList.get(index):null;
	}
	
	/**
	 * An empty list allows movement; a single entry returning false blocks it.
	 */
	public boolean ableMove() 
	{
		for (int i=0; i<this.dataList.size(); i++) {
			BuffNerf buff = this.dataList.get(i);
			if (!buff.ableMove()) return false;
		}
		return true;
	}
	public boolean ableAction() 
	{
		for (int i=0; i<this.dataList.size(); i++) {
			BuffNerf buff = this.dataList.get(i);
			if (!buff.ableAction()) return false;
		}
		return true;
	}
	
	public BuffNerf getBuff(String buffName) 
	{
		for (int i=0; i<dataList.size(); i++) {
			BuffNerf buff = dataList.get(i);
			if (buff.buffName.equals(buffName)) return buff;
		}	
		return null;
	}
	
	/**
	 * Disposes and removes only the first entry with that name.
	 */
	public boolean removeBuff(String buffName) 
	{
		for (int i=0; i<dataList.size(); i++) 
		{
			BuffNerf buff = dataList.get(i);
			if (buff.buffName.equals(buffName)) 
			{
				buff.dispose();
				dataList.remove(i);
				return true;
			}
		}	
		return false;
	}	
	
	/**
	 * The inverse of isBuffNerf: true when no entry has that name.
	 */
	public boolean ableBuffNerf(String buffName) 
	{
		for (int i=0; i<dataList.size(); i++) {
			BuffNerf buff = dataList.get(i);
			if (buff.buffName.equals(buffName)) return false;		
		}	
		return true;
	}	
	
	public boolean isBuffNerf(String buffName) 
	{
		for (int i=0; i<dataList.size(); i++) {
			BuffNerf buff = dataList.get(i);
			if (buff.buffName.equals(buffName)) return true;		
		}	
		return false;
	}	

	/**
	 * Starts from a fresh PassiveData and merges each passive entry's data into it in list order.
	 */
	public PassiveSkills.PassiveData getPassiveData() 
	{
		PassiveSkills.PassiveData result = new PassiveSkills.PassiveData();
		for (int i=0; i<dataList.size(); i++) 
		{
			BuffNerf buff = dataList.get(i);
			if (buff.isPassive()) 
			{
				PassiveSkills.PassiveData data = buff.getPassiveData();
				result.murge(data);
			}
		}
		return result;
	}
	
	public void murgePassiveData(PassiveSkills.PassiveData passiveData) 
	{
		for (int i=0; i<dataList.size(); i++) 
		{
			BuffNerf buff = dataList.get(i);
			if (buff.isPassive()) 
			{
				buff.murgePassiveData(passiveData);
			}
		}
	}
	
	
	
	/**
	 * Matches the name exactly and case-sensitively; an unknown name is printed and gives null.
	 * BuffStageHeal and BuffAttrib are not built here.
	 */
	public static BuffNerf getBuffNerf(String buffName, int skilllevel, LifeObject gameObject, float duraTime, LifeObject caster)
	{
		BuffNerf nerf = null;
		if (buffName.equals("BuffStun")) 			nerf = new BuffNerfs.BuffStun(buffName, skilllevel, gameObject, duraTime, caster);		else 
		if (buffName.equals("BuffAbsoluteAvoid")) 	nerf = new BuffNerfs.BuffAbsoluteAvoid(buffName, skilllevel, gameObject, duraTime, caster);  else 
		if (buffName.equals("BuffPoision")) 		nerf = new BuffNerfs.BuffPoision(buffName, skilllevel, gameObject, duraTime, caster); 	 else 
		if (buffName.equals("BuffBubble")) 			nerf = new BuffNerfs.BuffBubble(buffName, skilllevel, gameObject, duraTime, caster); 	 else 
		if (buffName.equals("BuffSmoke")) 			nerf = new BuffNerfs.BuffSmoke(buffName, skilllevel, gameObject, duraTime, caster); 	 else
		if (buffName.equals("BuffFog")) 			nerf = new BuffNerfs.BuffFog(buffName, skilllevel, gameObject, duraTime, caster); 	 	 else
		if (buffName.equals("BuffEnergyShield")) 	nerf = new BuffNerfs.BuffEnergyShield(buffName, skilllevel, gameObject, duraTime, caster);	 else
		if (buffName.equals("BuffFreeze")) 			nerf = new BuffNerfs.BuffFreeze(buffName, skilllevel, gameObject, duraTime, caster);	 else
		if (buffName.equals("BuffFireBurn")) 		nerf = new BuffNerfs.BuffFireBurn(buffName, skilllevel, gameObject, duraTime, caster);	 else
		{
			System.out.println("getBuffNerf Not Found : " + buffName);
        }
		return nerf;
	}
	
}

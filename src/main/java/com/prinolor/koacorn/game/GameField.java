/*
 * Runs one battle field: a single list holds every game object, from players and monsters to
 * bullets and effects, and this class updates, sorts, draws, queries and removes them. Each update
 * ticks the fade, sorts the list by height, updates every object, removes those whose
 * allowDisapear reports true, and then moves the camera. Rendering draws two scrolling ground
 * layers, then the objects in ground and non-ground passes, then a black fade overlay. Other
 * classes reach the field through the static live reference to search for targets, deal area
 * damage and pick free destination points inside the walkable band between groundMin and
 * groundMax.
 */
package com.prinolor.koacorn.game;

import com.prinolor.base.gdx.TextureUtil;
import com.prinolor.base.utl.BigFloat;
import com.prinolor.koacorn.forms.FormTextShower;
import com.prinolor.koacorn.game.GameObject.GameMessage;
import com.prinolor.koacorn.game.LifeObject.LifeObjectState;
import com.prinolor.koacorn.gameutil.TextureLoad;
import com.prinolor.koacorn.skill.BuffDataList;
import com.prinolor.koacorn.skill.BuffNerfs.BuffNerf;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;

import java.util.Comparator;

public class GameField {
	
	/**
	 * Points to the most recently constructed field, because the constructor assigns it.
	 */
	public static GameField live=null;
	
	public FieldCamera fieldCamera=new FieldCamera();

	/**
	 * Every object on the field, reordered each update by the sort in update(); list order is
	 * therefore also the update and draw order.
	 */
	private Array<GameObject> mDataList=new Array<GameObject>(); 
	
	Texture groundImage=null;
	Texture groundImage2=null;

	public GameField() {
		live=this;
		
		// An 8x8 black texture stretched to 900x900 forms the overlay that render() draws while a
		// fade is in progress.
		Texture texture = TextureUtil.createRectangleTexture(8,8,Color.BLACK);
		fadesprite=new Sprite(texture);
		fadesprite.setSize(900,900);
	}
	
	
	public float cameraZero=0;
	
	/**
	 * The walkable vertical band: isMoveable and allowDest reject any y outside it, and
	 * getYPosition maps percentages into it.
	 */
	float groundMin=720;
	float groundMax=1040;
	
	Sprite fadesprite=null;
	
	public FadeInOut fadeInOut=new FadeInOut();
	
	/**
	 * Starts the fade from black, disposes every object that is not a Player, then clears the
	 * whole list, so players leave the list without being disposed. After that it loads the near
	 * and far ground textures named by the two resource keys.
	 */
	public void start(String map_fd,String map_ff){
		
		fadeInOut.fadeIn();
		
		for (int i=0;i<mDataList.size;i++) {
			GameObject data=mDataList.get(i);
			if (data instanceof Player) continue;
			data.dispose();
		}
		mDataList.clear();
		
		//-------Ground---------------
		String fd_filename=AData.resourceSDB.getFieldValueString(map_fd, "filename");
		String ff_filename=AData.resourceSDB.getFieldValueString(map_ff, "filename");
		
		groundImage=TextureLoad.live.getTexture(fd_filename);
		groundImage2=TextureLoad.live.getTexture(ff_filename);
		
	}
	
	/**
	 * Returns the kindred 1 Player with the largest x, skipping those in SLIPDOWN; returns null if
	 * none qualifies. FieldCamera uses a non-null result to decide whether to follow the players.
	 */
	public Player getRightPlayer(){
		Player rightPlayer=null;
		for (int i=0;i<mDataList.size;i++) {
			GameObject data=mDataList.get(i);
			if (data instanceof Player) {
				if (data.kindred==1) {
					Player player=(Player)data;
					if (player.lifeObjectState==LifeObjectState.SLIPDOWN) continue;
					if (rightPlayer==null) rightPlayer=(Player)player;
					if (rightPlayer.x<player.x) {
						rightPlayer=(Player)player;
					}
				}
			}
		}
		return rightPlayer;
	}
	
	/**
	 * Returns the Player with the smallest x, checking every Player whatever its kindred or state;
	 * returns null when the list holds no Player.
	 */
	public Player getLeftPlayer(){
		Player leftPlayer=null;
		for (int i=0;i<mDataList.size;i++) {
			GameObject data=mDataList.get(i);
			if (data instanceof Player) {
				if (leftPlayer==null) leftPlayer=(Player)data;
				if (leftPlayer.x>((Player)data).x) {
					leftPlayer=(Player)data;
				}
			}
		}
		return leftPlayer;
	}
	
	/**
	 * Calls onExit and removes only the first matching entry; the loop stops at once, so the index
	 * shift after removal does no harm.
	 */
	public void removeFriend(Player player){
		for (int i=0;i<mDataList.size;i++) {
			GameObject data=mDataList.get(i);
			if (data==player) {
				player.onExit(this);
				mDataList.removeIndex(i);
				break;
			}
		}
	}
	
	/**
	 * Starts at 1, so the result is 1 even when there are no players or every level is lower.
	 */
	public int getPlayerHighLevel(){
		int result=1;
		for (int i=0;i<mDataList.size;i++) {
			GameObject data=mDataList.get(i);
			if (data instanceof Player) {
				if (result<data.getLevel()) result=data.getLevel();
			}
		}
		return result;
	}
	
	//광역 데미지
	public void damageRegion(BigFloat power, boolean bcritical,LifeObject attacker, String skillName){
		// Hits every Monster with the same power, whatever its position or state.
		for (int i=0;i<mDataList.size;i++) {
			GameObject data=mDataList.get(i);
			if (data instanceof Monster) {
				Monster mon=(Monster)data;
				mon.structed(power, bcritical, attacker, skillName, false);
			}
		}
	}
	
	/**
	 * Picks the nearest LifeObject of a different kindred that is not in SLIPDOWN; on equal
	 * distance the earlier one in list order is kept. Returns null when no enemy qualifies.
	 */
	public LifeObject getNearEnumy(LifeObject gameObject){
		LifeObject best = null;
		float bestlen=0;
		for (int i=0;i<mDataList.size;i++) {
			GameObject obj=mDataList.get(i);
			if (obj.kindred == gameObject.kindred) continue;
			if (obj instanceof LifeObject) {
				LifeObject lobj=(LifeObject)obj;
				if (lobj.lifeObjectState==LifeObjectState.SLIPDOWN) continue;
				
				float len=gameObject.getDistance(lobj);				
				if (best == null) {
					best=lobj;
					bestlen= gameObject.getDistance(lobj);
				}
				else if (len < bestlen) {
					best=lobj;
					bestlen=len;
				}
			}
		}
		return best;
	}


	
	/**
	 * Picks the enemy with the lowest level, breaking level ties by shorter distance. For example,
	 * levels 3 at distance 200 and 3 at distance 100 give the second, while a level 2 enemy at any
	 * distance beats both. -1 marks that no candidate has been seen yet.
	 */
	public LifeObject getWeakEnumy(LifeObject gameObject){
		LifeObject lower = null;
		float lowlevel=-1;
		for (int i=0;i<mDataList.size;i++) {
			GameObject obj=mDataList.get(i);
			if (obj.kindred == gameObject.kindred) continue;
			if (obj instanceof LifeObject) {
				LifeObject lobj=(LifeObject)obj;
				if (lobj.lifeObjectState==LifeObjectState.SLIPDOWN) continue;
				
				if (lowlevel==-1) {
					lowlevel=lobj.getLevel();
					lower=lobj;
				}
				
				if (lowlevel > lobj.getLevel()) {
					lowlevel=lobj.getLevel();
					lower=lobj;
				}
				else
				if (lowlevel == lobj.getLevel()) {
					float len1=gameObject.getDistance(lower);
					float len2=gameObject.getDistance(lobj);
					if (len2 < len1) {
						lowlevel=lobj.getLevel();
						lower=lobj;						
					}
				}
			}
		}
		return lower;
	}
	
	/**
	 * Returns the nearest other LifeObject of the same kindred, or null if there is none. It
	 * ignores SLIPDOWN, so fallen friends can be chosen.
	 */
	public GameObject getNearFriend(GameObject gameObject){
		GameObject best = null;
		float bestlen=0;
		for (int i=0;i<mDataList.size;i++) {
			GameObject obj=mDataList.get(i);
			if (obj.kindred != gameObject.kindred) continue;
			if (obj instanceof LifeObject) {
				if (obj==gameObject) continue;
				float len=gameObject.getDistance(obj);				
				if (best == null) {
					best=obj;
					bestlen= gameObject.getDistance(obj);
				}
				if (len < bestlen) {
					best=obj;
					bestlen=len;
				}
			}
		}
		return best;
	}
	
	
	/**
	 * Checks membership by reference identity.
	 */
	public boolean isGObject(GameObject gameObject){
		boolean result=false;
		for (int i=0;i<mDataList.size;i++) {
			GameObject obj=mDataList.get(i);
			if (obj==gameObject) return true;
		}
		return result;
	}
	
	/**
	 * Maps 0 to 100 percent linearly onto the ground band, for example 50 gives 320*0.5+720 = 880.
	 */
	public float getYPosition(float percent){
		float result=(groundMax-groundMin)*percent/100f+groundMin;
		return result;
	}
	
	public void addBullit(LifeObject shooter,String skillName,LifeObject monster,BigFloat curPower){
		BullitObject bullit=new BullitObject(shooter,skillName,monster,curPower);
		mDataList.add(bullit);
	}

	public void addEffect(GameObject gObject,String effectName,float duration){
		EffectObject object=new EffectObject(effectName,gObject,duration);
		mDataList.add(object);
	}
	
	public void addEffect(String effectName,float x,float y,float duration){
		EffectObject object=new EffectObject(effectName,x,y,duration);
		mDataList.add(object);
	}

	public void renderShape(ShapeRenderer sr,float delta){
		for (int i=0;i<mDataList.size;i++) {
			GameObject data=mDataList.get(i);
			data.renderShape(sr,delta);
		}	
	}
	
	/**
	 * Delivers the message to every object in the list, including the sender itself.
	 */
	void sendMessage(GameObject sender,GameMessage message,GameObject target){
		for (int i=0;i<mDataList.size;i++) {
			GameObject object=mDataList.get(i);
			object.messageProcess(sender, message, target);
		}
	}
	
	/**
	 * Walks the list backwards so that removeIndex does not shift entries that are still
	 * unvisited.
	 */
	public void clearMonster(){
		for (int i=mDataList.size-1;i>=0;i--) {
			GameObject data=mDataList.get(i);
			if (data instanceof Monster) {
				data.dispose();
				data.onExit(this);
				mDataList.removeIndex(i);
			}
		}
	}
	
	/**
	 * Draws objects with bGround set first, so they lie beneath the rest, then all other objects,
	 * then every afterRender. Within each pass the order is the height sort from update().
	 */
	void renderObject(SpriteBatch sb,float delta){
		for (int i=0;i<mDataList.size;i++) {
			GameObject data=mDataList.get(i);
			if (data.bGround) data.render(sb,delta);
		}
		for (int i=0;i<mDataList.size;i++) {
			GameObject data=mDataList.get(i);
			if (!data.bGround) data.render(sb,delta);
		}
		for (int i=0;i<mDataList.size;i++) {
			GameObject data=mDataList.get(i);
			data.afterRender(sb,delta);
		}
	}
	
	public void render(SpriteBatch sb,float delta){
		
		if (groundImage2!=null) {
			// The far layer scrolls at 70% of the camera speed. With width 1024 and camera x 2000
			// the offset is 1400%1024 = 376, so copies land at 1624, 2648 and 600, which covers
			// the view on both sides.
			int n=(int)(fieldCamera.getX()*0.7f)%groundImage2.getWidth();
			sb.draw(groundImage2, fieldCamera.getX()-n,1000);
			sb.draw(groundImage2, fieldCamera.getX()-n+groundImage2.getWidth(),1000);
			sb.draw(groundImage2, fieldCamera.getX()-n-groundImage2.getWidth(),1000);
		}
		
		if (groundImage!=null) {
			// n is the tile index under the camera and m the offset inside that tile. The second
			// tile goes on whichever side the camera is nearer: width 1024 at camera x 2500 gives
			// n=2 and m=452, which is under half, so tiles are drawn at 2048 and 1024.
			int n=(int)(fieldCamera.getX())/groundImage.getWidth();
			int m=(int)(fieldCamera.getX())%groundImage.getWidth();
			
			sb.draw(groundImage,groundImage.getWidth()*n,700);
			
			if (m < groundImage.getWidth()/2) {
				sb.draw(groundImage,(n-1)*groundImage.getWidth(),700);
			}
			else {
				sb.draw(groundImage,(n+1)*groundImage.getWidth(),700);
			}
		}
		renderObject(sb,delta);
		
		// A fade of 1 means fully visible and draws no overlay; below that, the black overlay's
		// alpha is 1-f, centred 450 pixels either side of the camera x.
		float f=fadeInOut.getFade();
		if (f!=1) {
			fadesprite.setAlpha(1-f);
			fadesprite.setPosition(fieldCamera.getX()-450,700);
			fadesprite.draw(sb);
		}
	}
	
	/**
	 * Holds a fade level from 0 (black) to 1 (clear), which update moves by delta per call, so a
	 * full fade lasts one second of delta time.
	 */
	public class FadeInOut{
		boolean bFadeOut=false;
		float fade_current=1;
		
		void fadeOut(){
			bFadeOut=true;
			// A fade out restarts from fully clear and a fade in restarts from fully black,
			// whatever the current level.
			fade_current=1;
		}
		
		void fadeIn(){
			bFadeOut=false;
			fade_current=0;
		}
		
		float  getFade(){
			return fade_current;
		}
		
		void update(float delta){
			if (bFadeOut) {
				fade_current-=delta;
				if (fade_current<=0) {
					fade_current=0;
				}
			}
			else{
				fade_current+=delta;
				if (fade_current>=1) {
					fade_current=1;
				}
			}
		}

	}
	
	/**
	 * Follows a target x 200 to the right of the players' average position and eases toward it
	 * each update.
	 */
	public class FieldCamera{
		float cameraX=0;
		float targetX=0;
		
		public float getX(){
			return cameraX;
		}
		
		void update(float delta){
			
			// The target is only refreshed while a non-fallen kindred 1 player exists; otherwise
			// the camera keeps heading to the last target.
			if (getRightPlayer()!=null) {
				targetX=getPlayerCenter()+200;
			}
			// Closes delta*5 of the gap each call; at delta 0.016 that is 8% per frame.
			cameraX+=(targetX-cameraX)*delta*5;
			
			// A gap over 500 makes the camera jump straight to the target instead of panning.
			if (Math.abs(targetX-cameraX)>500) {
				cameraX=targetX;
			}
		}
		
	}
	
	public void update(float delta){
		
		fadeInOut.update(delta);
		
		//----sort -------------------------
		mDataList.sort(new  Comparator<GameObject>(){

			@Override
			public int compare(GameObject o1, GameObject o2) {
				float h1=o1.y+o1.z;
				if (o1 instanceof LifeObject) h1=o1.y;
				float h2=o2.y+o2.z;
				if (o2 instanceof LifeObject) h2=o2.y;
				// Sorts so larger y comes first and is updated and drawn first. Life objects sort
				// by y alone, other objects by y+z. The float heights are compared directly, so
				// even small differences order the objects consistently.
				return Float.compare(h2,h1);
			}});
		for (int i=0;i<mDataList.size;i++) {
			GameObject data=mDataList.get(i);
			data.update(delta);
		}
		
		// Removal runs backwards for the same index reason as clearMonster; each removed object is
		// disposed and then gets onExit.
		for (int i=mDataList.size-1;i>=0;i--) {
			
			GameObject data=mDataList.get(i);
			if (data.allowDisapear()) {
				data.dispose();
				data.onExit(this);
				mDataList.removeIndex(i);
			}
		}
		
		
		// The camera moves last, so it follows positions already updated this frame.
		fieldCamera.update(delta);
	}
	
	private float getPlayerCenter(){
		float sum=0;
		int playercnt=0;
		for (int i=0;i<mDataList.size;i++) {
			GameObject data=mDataList.get(i);
			if (data.kindred != 1) continue;
			if (data instanceof Player==false) continue;
			
			Player player=(Player)data;
			if (player.lifeObjectState==LifeObjectState.SLIPDOWN) continue;
			
			playercnt++;
			sum+=data.x;
		}
		// With no players the current camera x is returned, so the camera target does not move.
		return playercnt==0?fieldCamera.getX():sum/playercnt;
	}
	
	
	
	public boolean isMoveable(float tx,float ty){
		if (ty < groundMin) return false;
		if (ty > groundMax) return false;
		return true;
	}
	
	
	
	/**
	 * The object is added before onEnter runs, so onEnter already finds it in the list.
	 */
	public void takeIn(GameObject gameObject){
		mDataList.add(gameObject);
		gameObject.onEnter(this);
	}
	
	public void takeOut(GameObject gameObject){
		for (int i=0;i<mDataList.size;i++) {
			if (mDataList.get(i)==gameObject) {
				gameObject.onExit(this);
				mDataList.removeIndex(i);
				break;
			}
		}
	}
	
	
	/**
	 * Both lists are newly built on each call and leave out objects in SLIPDOWN; one keeps the
	 * given kindred and the other keeps every other kindred.
	 */
	public Array<LifeObject> getKindredLifeObjects(int kindred){
		Array<LifeObject> objects=new Array<LifeObject>();
		
		for (int i=0;i<mDataList.size;i++) {
			GameObject data=mDataList.get(i);
			if (data.kindred != kindred) continue;
			if (data instanceof LifeObject==false) continue;
			
			LifeObject lobj=(LifeObject)data;
			if (lobj.lifeObjectState==LifeObjectState.SLIPDOWN) continue;
						
			objects.add(lobj);
		}		
		return objects;
	}

	public Array<LifeObject> getDifferentKindredLifeObjects(int kindred){
		Array<LifeObject> objects=new Array<LifeObject>();
		
		for (int i=0;i<mDataList.size;i++) {
			GameObject data=mDataList.get(i);
			if (data.kindred == kindred) continue;
			if (data instanceof LifeObject==false) continue;
			
			LifeObject lobj=(LifeObject)data;
			if (lobj.lifeObjectState==LifeObjectState.SLIPDOWN) continue;
						
			objects.add(lobj);
		}		
		return objects;
	}
	
	/**
	 * Returns the first boss in current list order that is not in SLIPDOWN.
	 */
	public Monster getBossMonster(){
		for (int i=0;i<mDataList.size;i++) {
			GameObject data=mDataList.get(i);
			
			if (data instanceof Monster==false) continue;
			Monster  monster=(Monster)data;
			if (monster.lifeObjectState==LifeObjectState.SLIPDOWN) continue;
						
			if (monster.bBoss) return monster;
		}		
		return null;
	}
	
	
	public int getMonsterCount(){
		int result=0;
		for (int i=0;i<mDataList.size;i++) {
			GameObject data=mDataList.get(i);
			if (data instanceof Monster) {
				Monster monster=(Monster)data;
				if (monster.lifeObjectState==LifeObjectState.SLIPDOWN) continue;
				result++;
			}
		}
		return result;
	}
	
	public int getKindredCount(int kindred){
		int result=0;
		for (int i=0;i<mDataList.size;i++) {
			GameObject data=mDataList.get(i);
			if (data instanceof LifeObject) {
				LifeObject lifeObject=(LifeObject)data;
				if (lifeObject.lifeObjectState==LifeObjectState.SLIPDOWN) continue;
				if (lifeObject.kindred != kindred) continue;
				result++;
			}
		}
		return result;
	}
	
	/**
	 * Deals curPower to target and returns every object whose structed call reported true.
	 * Absolute avoid on the target shows "Miss" and returns an empty list with no damage dealt.
	 * For wide attacks, and for skills whose damagetype is Region, other enemies near (x,y) take
	 * 60% splash. If the attacker has the fire attribute, enemies near the point may also get a
	 * burn buff.
	 */
	public Array<LifeObject> structed(LifeObject target,float x,float y,float radius,BigFloat curPower,boolean bcritical,LifeObject gameObject,String skillName,boolean isbullit){
		Array<LifeObject> result=new Array<LifeObject>();
		Array<LifeObject> areaobj=new Array<LifeObject>();
		
		float len;

		if (target.objectCondition.bAbsoluteAvoid||target.objectCondition.bAbsoluteAvoid2){
			FormTextShower.live.showText(target,"Miss",Color.YELLOW);
			return result;
		}
		
		// Gathers burn candidates using the radius passed in, before a wide attack replaces the
		// radius with 60.
		for (int i=0;i<mDataList.size;i++) {
			GameObject data=mDataList.get(i);
			if (data instanceof LifeObject==false) continue;
			LifeObject lifeObject=(LifeObject)data;			
			if (lifeObject.lifeObjectState==LifeObjectState.SLIPDOWN) continue;
			if (lifeObject.kindred==gameObject.kindred) continue;
			
			len=Vector2.len(lifeObject.x-x,lifeObject.y-y);
			// An object counts as in range when its centre distance is within its own radius plus
			// the attack radius.
			if (len>lifeObject.radius+radius) continue;				
			areaobj.add(lifeObject);
		}
		
		boolean bwide=gameObject.isWideAttack();
			
		if (bwide) radius=60;
		
		if (AData.attrib_SkillSDB.getFieldValueString(skillName, "damagetype").equals("Region")) bwide=true;
		
		BigFloat spleshDamage=new BigFloat(curPower);
		spleshDamage.mulNumber(0.6f);
		
		len=Vector2.len(target.x-x,target.y-y);
		
		// The main target always gets the full power, whether or not it lies inside the radius.
		if (target.structed(curPower, bcritical,gameObject,skillName,false)) result.add(target);
	 	
		if (bwide==false){
				
		}
		else{
			for (int i=0;i<mDataList.size;i++) {
				GameObject obj=mDataList.get(i);
				if (obj==target) continue;
				if (obj instanceof LifeObject==false) continue;
				LifeObject data=(LifeObject)obj;			
				if (data.lifeObjectState==LifeObjectState.SLIPDOWN) continue;
				if (data.kindred==gameObject.kindred) continue;
				
				len=Vector2.len(data.x-x,data.y-y);
				if (len>data.radius+radius) continue;	
						
				if (data.structed(spleshDamage, bcritical,gameObject,skillName,false)) result.add(data);
			}
		}
		// The burn strength is 5 times a rate from AConst, based on the gap between the attacker's
		// and the main target's fire values. firefar is used for bullets and firenear otherwise;
		// the same multiplier applies to every area object.
		if (gameObject.bFireAttrib) {
			if (isbullit) {
				for (int i=0;i<areaobj.size;i++) {
					float mul;
					if (gameObject.calAttrib.firefar>target.calAttrib.firefar) {
						mul=AConst.getPrimiumRateByGapLevel(gameObject.calAttrib.firefar-target.calAttrib.firefar, 40, 2f);
					}
					else {
						mul=AConst.getDiscountRateByGapLevel((target.calAttrib.firefar-gameObject.calAttrib.firefar), 40, 0.3f);
					}
				
					LifeObject aobj=areaobj.get(i);
					if (aobj.ableBuffNerf("BuffFireBurn")) {
						BuffNerf buff=BuffDataList.getBuffNerf("BuffFireBurn",1, aobj, 5*mul, gameObject);
						if (buff!=null) {
							aobj.attachBuffNerf(buff);
						}
					}					
				}
			}
			else {
				for (int i=0;i<areaobj.size;i++) {
					float mul;
					if (gameObject.calAttrib.firenear>target.calAttrib.firenear) {
						mul=AConst.getPrimiumRateByGapLevel(gameObject.calAttrib.firenear-target.calAttrib.firenear, 40, 2f);
					}
					else {
						mul=AConst.getDiscountRateByGapLevel((target.calAttrib.firenear-gameObject.calAttrib.firenear), 40, 0.3f);
					}
				
					LifeObject aobj=areaobj.get(i);
					if (aobj.ableBuffNerf("BuffFireBurn")) {
						BuffNerf buff=BuffDataList.getBuffNerf("BuffFireBurn",1, aobj, 5*mul, gameObject);
						if (buff!=null) {
							aobj.attachBuffNerf(buff);
						}
					}					
				}
			}
		}
			
		return result;
	}
	
	

	
	/**
	 * Rejects y outside the ground band, and any spot within 60 (kindred 2) or 80 (other kindreds)
	 * of a same-kindred LifeObject's current destination, so allies do not pick overlapping goals.
	 */
	public boolean allowDest(GameObject gameObject,float tx,float ty){
		
		if (ty < groundMin) return false;
		if (ty > groundMax) return false;
		
		for (int i=0;i<mDataList.size;i++) {
			GameObject data=mDataList.get(i);
			if (data==gameObject) continue;
			if (data instanceof LifeObject==false) continue;
			if (data.kindred != gameObject.kindred) continue;
			
			float len=Vector2.len(data.destX-tx,data.destY-ty);
			if (gameObject.kindred==2?len < 60:len < 80) return false;
		}
		
		
		return true;
	}
	
	
	/**
	 * Tests up to 20 points on a circle of radius arrivedLen around (tx,ty), starting at the angle
	 * from getDegree and stepping by angle each time. Returns the index of the first allowed
	 * point, or 20 if none is allowed.
	 */
	public int getDestDetailCount(GameObject gameObject,float tx,float ty,float arrivedLen,float angle){
		float degree=GameObject.getDegree(tx, ty, gameObject.x, gameObject.y);
		for (int i=0;i<20;i++) {
			Vector2 cur=GameObject.getVector2(degree, arrivedLen);
			cur.x+=tx;
			cur.y+=ty;
			boolean b=allowDest(gameObject, cur.x, cur.y);
			if (b) {
				return i;
			}
			degree+=angle;
		}
		return 20;
	}
	
	/**
	 * Walks the same sequence of points as getDestDetailCount and returns the first allowed point,
	 * or the unchanged target if all 20 fail.
	 */
	public Vector2  getDestDetail(GameObject gameObject,float tx,float ty,float arrivedLen,float angle){
		Vector2 result=new Vector2(tx,ty);
		float degree=GameObject.getDegree(tx, ty, gameObject.x, gameObject.y);
		for (int i=0;i<20;i++) {
			Vector2 cur=GameObject.getVector2(degree, arrivedLen);
			cur.x+=tx;
			cur.y+=ty;
			boolean b=allowDest(gameObject, cur.x, cur.y);
			if (b) {
				return cur;
			}
			degree+=angle;
		}
		return result;
	}
	
	

	
	/**
	 * Searches both ways round the circle in 5-degree steps and keeps the side that finds a free
	 * point sooner; on a tie the -5 direction is used.
	 */
	public Vector2 getDest(GameObject gameObject,float tx,float ty,float arrivedLen){
		
		int plus=getDestDetailCount(gameObject, tx, ty, arrivedLen, 5);
		int minus=getDestDetailCount(gameObject, tx, ty, arrivedLen, -5);
		
		
		return plus<minus?getDestDetail(gameObject, tx, ty, arrivedLen, 5):getDestDetail(gameObject, tx, ty, arrivedLen, -5);
	}
	
	/**
	 * Only Player and Monster objects not in SLIPDOWN get stageResulted.
	 */
	public void stageResulted(){
		for (int i=0;i<mDataList.size;i++) {
			GameObject obj=mDataList.get(i);
			if (obj instanceof LifeObject==false) continue;
			LifeObject lifeObject=(LifeObject)obj;
			if (lifeObject.lifeObjectState==LifeObjectState.SLIPDOWN) continue;
			
			if (obj instanceof Player){
				obj.stageResulted();
			}

			if (obj instanceof Monster){
				obj.stageResulted();
			}
		}
		
	}
	
	
	
	/**
	 * Returns the first Monster marked bNowRevival, without skipping SLIPDOWN.
	 */
	public LifeObject getRevivalEnumy(GameObject gameObject){
		for (int i=0;i<mDataList.size;i++) {
			GameObject obj=mDataList.get(i);
									
			if (obj instanceof Monster==false) continue;
			Monster monster=(Monster)obj;
			if (monster.bNowRevival) {
				return monster;
			}
		}
		return null;
	}

	public LifeObject getGhostEnumy(GameObject gameObject){
		for (int i=0;i<mDataList.size;i++) {
			GameObject obj=mDataList.get(i);
			
			if (obj instanceof LifeObject==false) continue;
			LifeObject lifeObject=(LifeObject)obj;
			if (lifeObject.lifeObjectState==LifeObjectState.SLIPDOWN) continue;
			if (obj instanceof Monster==false) continue;
			Monster monster=(Monster)obj;
			if (monster.bGhost) {
				return monster;
			}
		}
		return null;
	}

	/**
	 * Returns the first Monster, in list order, whose charClass is Wizard or Healer, that is
	 * within sightRange and not in SLIPDOWN.
	 */
	public LifeObject getMagicianEnumy(GameObject gameObject,float sightRange){
		for (int i=0;i<mDataList.size;i++) {
			GameObject obj=mDataList.get(i);
			if (obj instanceof LifeObject==false) continue;
			LifeObject lifeObject=(LifeObject)obj;
			if (lifeObject.lifeObjectState==LifeObjectState.SLIPDOWN) continue;
			if (obj instanceof Monster==false) continue;
			Monster monster=(Monster)obj;
			if (monster.charClass.equals("Wizard")&&gameObject.getDistance(obj)<sightRange) {
				return monster;
			}
			else
			if (monster.charClass.equals("Healer")&&gameObject.getDistance(obj)<sightRange) {
				return monster;
			}
		}
		return null;
	}

}

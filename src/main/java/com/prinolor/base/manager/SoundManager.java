/*
 * Plays sound effects from a background thread that the constructor starts. playSound only queues
 * the path and sets the shared static volume. The worker takes paths off the queue in order and
 * plays them from a cache of Sound objects keyed by path, loading each on first use. Each cached
 * entry has a life counter that idle lowers and that a play resets, and entries that reach zero
 * are disposed. The queue and the cache are guarded by the instance lock.
 */
package com.prinolor.base.manager;

import com.prinolor.base.utl.FileUtil;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.ArrayMap;

import java.util.ArrayList;

public class SoundManager 
{
	/**
	 * Shared by all queued requests, so a sound plays at the volume of the latest playSound call
	 * at the moment the worker reaches it.
	 */
	static float curVolume = 1.f;
	public static SoundManager instance = null;

	/**
	 * Pairs a cached Sound with its remaining life, counted in idle ticks.
	 */
	class SoundTimer{
		public Sound sound = null;
		public long life = 0;
	
		public SoundTimer(Sound _sound){
			sound = _sound;
			life = LIFE_SOUND;
		}
		
		public void dispose(){
			if( sound != null ){
				sound.dispose();
			}	
		}	
	}
	
	private ArrayMap<String, SoundTimer> mSounds = new ArrayMap<String, SoundTimer>(); 
	
	private long lasttime=0;

	public SoundManager(){
		instance = this;
		runnableLoad();
	}
	
	public synchronized void dispose(){
		
		// Walks backwards so that removeIndex does not shift entries not yet visited.
		for ( int i = mSounds.size -1; i>=0; i -- )
		{
			SoundTimer st = mSounds.getValueAt(i);
			st.dispose();
			mSounds.removeIndex(i);
		}
			
	}
	
	/**
	 * The 50 ms gate in idle allows at most one tick per 50 ms, so an entry survives at least 15
	 * seconds.
	 */
	public final static int LIFE_SOUND = 300;
	
	public Sound getSoundPhysics(final String fullpath){
		FileHandle fh = FileUtil.getFileHandle(fullpath);
		if( !fh.exists() ) return null;
		
		return Gdx.audio.newSound(fh);
	}
	
	// 50ms 마다 캐시된 소리의 수명을 줄이고, 다 된 것은 해제한다
	void idle(){
		long cur = System.currentTimeMillis();
		// Here idle runs from the worker's playsound, once per dequeued request; calls less than
		// 50 ms apart do not tick.
		if( cur- lasttime < 50) return;
		lasttime = cur;
		
		for ( int i = mSounds.size -1; i>=0; i --){
			SoundTimer st = mSounds.getValueAt(i);
			st.life--;
			if( st.life < 1 ){
				mSounds.removeIndex(i);
				st.dispose();
			}
		}
	}
	
	public synchronized boolean loadSound(final String fullpath){

		// A preloaded entry starts at LIFE_SOUND, so playsound skips it until an idle tick has
		// lowered its life; the method returns true even when the file is missing.
		SoundTimer st = mSounds.get(fullpath);
		if( st == null ){
			final Sound sound = getSoundPhysics(fullpath);
			if( sound != null ){
				SoundTimer ast = new SoundTimer(sound);
				mSounds.put(fullpath, ast);
			}
		}
		
		return true;
	}
	
	public int SPSCount=0;
	
	public boolean playSound(final String fullpath, float fVolume, boolean bimportant)
	{
		// Requests quieter than 0.05 are dropped and report false; any other request reports true
		// whether or not the file exists.
		if( fVolume < 0.05f ) return false;
		
		curVolume = fVolume ;
		synchronized_Message("addsound", fullpath);
		
		SPSCount++;
		
		return true;
	}
		
	public int getSize(){
		return mSounds.size;
	}
	
	ArrayList<String> playsounds = new ArrayList<String>();
	public synchronized String synchronized_Message(String cmd, String text ){
		
		  // addsound appends to the queue; getsound removes and returns the head, or an empty
		  // string when the queue is empty.
		  if( cmd.equals("addsound") ){
			  playsounds.add(text);
		  }
		  
		  if( cmd.equals("getsound") ){
			  if( playsounds.size() == 0 ) 
				  return "";
			  
			  String str = playsounds.get(0);
			  playsounds.remove(0);
			  return str;
		  }
	
	      return "";
	}
	
	public void runnableLoad()
	{

		  Thread thread = new Thread(new Runnable() {

		   @Override
		   public void run() {
		    	while (true) {
		    		
		    		String str = 
		    				synchronized_Message("getsound", "");
		    		if( !str.isEmpty() ){
		    			  playsound(str);
		    		}
		    		
		    		// The loop sleeps 10 ms after each poll and keeps running after an interrupt.
		    		try {
						Thread.sleep(10);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
		    	}
		   }
		   private void playsound(final String fullpath){
			   
			  synchronized (SoundManager.this) {
				// idle() runs on this thread; dispose(), loadSound() and this method share one lock on mSounds.
				idle();
				
				Sound sound = null;
				SoundTimer st = mSounds.get(fullpath);
				
				if( st != null ){
					// 수명이 갱신된 직후의 소리는 다시 재생하지 않는다
					if( st.life == LIFE_SOUND ){
						return;
					}
						
					sound = st.sound;
					st.life = LIFE_SOUND;
					
					sound.play(curVolume);
				}else{
					FileHandle fh = FileUtil.getFileHandle(fullpath);
					if( !fh.exists() ) {
						return;
					}
					
					// The new entry starts at LIFE_SOUND, so a repeat request before the next tick
					// is skipped.
					sound = getSoundPhysics(fullpath);
					SoundTimer ast = new SoundTimer(sound);
					mSounds.put(fullpath, ast);
					
					if( sound != null ){ sound.play(curVolume); }

				}
			  }
		   }
		  });
		  thread.start();

	}
}

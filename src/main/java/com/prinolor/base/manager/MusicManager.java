/*
 * Runs two independent looping background tracks, each with its own target volume. playNewBGM and
 * playNewBGM2 start a track at a given volume, while setVolume and setVolume2 only store targets.
 * update, called with the frame delta, eases each track's actual volume toward its target, pausing
 * the track when it reaches zero and resuming it otherwise. The constructor publishes the instance
 * in the static instance field.
 */
package com.prinolor.base.manager;

import com.prinolor.base.utl.FileUtil;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.utils.GdxRuntimeException;

public class MusicManager 
{
	public static MusicManager instance = null;

	Music mCurrentMusic = null;
	Music mCurrentMusic2 = null;
	/**
	 * Target for the first track; update moves the playing volume toward it.
	 */
	float volume = 1.0f;
	float volume2 = 1.0f;
	public MusicManager()
	{
		instance = this;
	}

	public void playNewBGM(String filename, float volume )
	{
		if( mCurrentMusic != null )
		{
			mCurrentMusic.stop();
		}

		// If loading fails, the exception is printed and the stopped old track stays current, so
		// the block below restarts it.
		try
		{
			Music newMusic = Gdx.audio.newMusic( FileUtil.getFileHandle( filename));
			if( mCurrentMusic != null )
				mCurrentMusic.dispose();
			mCurrentMusic = newMusic;
		}
		catch(GdxRuntimeException e)
		{
			e.printStackTrace();
		}
		// The previous Music is disposed only once the new one has loaded.
		if( mCurrentMusic != null )
		{
			// This volume is applied at once, but the next update moves it toward the stored
			// target, not toward this argument.
			mCurrentMusic.setVolume(volume);
			mCurrentMusic.setLooping(true);
			mCurrentMusic.play();
		}

	}
	public void setVolume(float volume)
	{
		this.volume = volume;

	}	
	public void setVolume2(float volume2)
	{
		this.volume2 = volume2;

	}		
	public float getVolume()
	{
		return volume;
	}
	public float getVolume2()
	{
		return volume2;
	}
	public void playNewBGM2(String filename, float volume )
	{
		if( mCurrentMusic2 != null )
		{
			mCurrentMusic2.stop();
		}

		try
		{
			Music newMusic = Gdx.audio.newMusic( FileUtil.getFileHandle( filename));
			if( mCurrentMusic2 != null )
				mCurrentMusic2.dispose();
			mCurrentMusic2 = newMusic;
		}
		catch(GdxRuntimeException e)
		{
			e.printStackTrace();
		}
		if( mCurrentMusic2 != null )
		{
			mCurrentMusic2.setVolume(volume);
			mCurrentMusic2.setLooping(true);
			mCurrentMusic2.play();
		}

	}
	public void setPosition2(float position)
	{
		  if( mCurrentMusic2 != null )
		  {
			  mCurrentMusic2.setPosition(position);
		  }

	}
	void playpauseByVolume( Music music, float vol )
	{
		  // Only an exact zero pauses; any other value resumes a stopped track, so a fade to zero
		  // pauses once the clamp lands on it.
		  if( vol == 0.0f )
		  {
			  if( music.isPlaying() == true )
				  music.pause();
		  }
		  else
		  {
			  if( music.isPlaying() == false )
				  music.play();
		  }
	}
	
	/**
	 * Volume change per second in update; a full fade from 1 to 0 takes 2 seconds.
	 */
	final static float OVERLAP_TIME = 0.5f; 

	// 목표 볼륨으로 서서히 맞춘다
	public void update(float delta )
	{
		if( mCurrentMusic != null )
		{
			float cur = mCurrentMusic.getVolume();
			if( cur > volume )
			{
			   // At delta 0.016 one frame lowers the volume by 0.008; the clamp stops it at the
			   // target, so the raise branch below then finds cur equal and skips.
			   cur -= delta*OVERLAP_TIME;
			   if( cur < volume )
				   cur = volume;
			   
			   mCurrentMusic.setVolume(cur);
			   
			   playpauseByVolume(mCurrentMusic, cur);
			}
			if( cur < volume )
			{
			   cur += delta*OVERLAP_TIME;
			   if( cur > volume )
				   cur = volume;

			   mCurrentMusic.setVolume(cur);
			   playpauseByVolume(mCurrentMusic, cur);
			}
		}
		
		if( mCurrentMusic2 != null )
		{
			float cur = mCurrentMusic2.getVolume();
			if( cur > volume2 )
			{
			   cur -= delta*OVERLAP_TIME;
			   if( cur < volume2 )
				   cur = volume2;
			   
			   mCurrentMusic2.setVolume(cur);
			   playpauseByVolume(mCurrentMusic2, cur);
			}
			if( cur < volume2 )
			{
			   cur += delta*OVERLAP_TIME;
			   if( cur > volume2 )
				   cur = volume2;

			   mCurrentMusic2.setVolume(cur);
			   playpauseByVolume(mCurrentMusic2, cur);
			}
		}
	}

}

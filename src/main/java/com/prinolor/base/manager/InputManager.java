/*
 * Owns the one InputMultiplexer that is installed as the libGDX input processor, and maps raw
 * touch positions through a static zoom. The constructor publishes the instance in live and
 * installs the multiplexer. Each add, remove or clear reinstalls it, and dispose uninstalls and
 * drops it, after which every processor method does nothing. The static touch helpers read
 * zoomValue and zoomFocus.
 */
package com.prinolor.base.manager;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.math.Vector2;

// 입력 매니저 ( 사용할 입력객체들을 담는다 )

public class InputManager
{
	/**
	 * Set by the constructor, so the most recently built manager is the one published here.
	 */
	public static InputManager live = null;
	/**
	 * Scale applied to a touch's offset from the screen centre; 1 leaves the offset unchanged.
	 */
	public static float zoomValue = 1;
	public static Vector2 zoomFocus = new Vector2();
	
	private InputMultiplexer mInputMultiplexer = null;

	public InputManager()
	{
		this.live = this;

		mInputMultiplexer = new InputMultiplexer();
		Gdx.input.setInputProcessor(mInputMultiplexer);
	}

	public void dispose()
	{
		if( mInputMultiplexer != null )
		{
			Gdx.input.setInputProcessor(null);

			mInputMultiplexer.clear();
			mInputMultiplexer = null;
		}
	}

	public void addProcessor(int index, InputProcessor inputProcessor)
	{
		if( mInputMultiplexer != null && inputProcessor != null )
		{
			mInputMultiplexer.addProcessor(index, inputProcessor);
			Gdx.input.setInputProcessor(mInputMultiplexer);
		}
	}

	public void addProcessor(InputProcessor inputProcessor)
	{
		if( mInputMultiplexer != null && inputProcessor != null )
		{
			mInputMultiplexer.addProcessor(inputProcessor);
			Gdx.input.setInputProcessor(mInputMultiplexer);
		}
	}

	public void removeProcessor(InputProcessor inputProcessor)
	{
		if( mInputMultiplexer != null && inputProcessor != null )
		{
			mInputMultiplexer.removeProcessor(inputProcessor);
			Gdx.input.setInputProcessor(mInputMultiplexer);
		}
	}

	public void clearProcessor()
	{
		if( mInputMultiplexer != null )
		{
			mInputMultiplexer.clear();
			Gdx.input.setInputProcessor(mInputMultiplexer);
		}
	}

	public boolean isProcessor(InputProcessor inputProcessor)
	{
		int index = -1;
		if( mInputMultiplexer != null && inputProcessor != null )
		{
			// The false argument makes indexOf compare with equals rather than identity; a
			// disposed manager or a null argument yields false.
			index = mInputMultiplexer.getProcessors().indexOf(inputProcessor, false);
		}

		return (index >= 0);
	}

	public static float getTouchX()
	{
		float value = Gdx.graphics.getWidth() / 2.0f;
		float curpos = Gdx.input.getX();
		curpos -= value - zoomFocus.x;
		curpos -= zoomFocus.x;
		curpos *= zoomValue;
		curpos += zoomFocus.x;
		
		return curpos;
	}
	
	public static float getTouchY()
	{
		float value = Gdx.graphics.getHeight() / 2.0f;
		float curpos = zoomFocus.y;
		curpos = Gdx.graphics.getHeight() - curpos;
		float curpos2 = zoomFocus.y;
		curpos2 = Gdx.graphics.getHeight() - curpos2;
		float curpos3 = Gdx.input.getY();
		// The focus terms cancel to y minus half the height, so the result is (y - h/2)*zoom + h -
		// focusY; e.g. h 600, y 200, zoom 1, focus y 100 gives -100+500 = 400.
		curpos3 = curpos3 - (value - curpos) - curpos2;
		curpos3 *= zoomValue;
		curpos3 += curpos2;

		return curpos3;
	}

	public static Vector2 getTouchPt( Vector2 pt )
	{
		if( pt == null )
			pt = new Vector2();

		pt.set(getTouchX(), getTouchY());

		return pt;
	}
}

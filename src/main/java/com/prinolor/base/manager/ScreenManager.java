/*
 * Keeps one current GDXScreen and forwards frame, input and lifecycle calls to it, each doing
 * nothing while no screen is set. setScreen fixes the handover order: hide the old screen, make
 * the new one current, dispose the old one, then show the new one and force a resize to the
 * SogonResolution viewport.
 */
package com.prinolor.base.manager;

import com.prinolor.base.SogonResolution;
import com.prinolor.base.gdx.GDXScreen;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

public class ScreenManager 
{
	public static ScreenManager live = null;

	//! 지금 세팅되어 있는 스크린
	GDXScreen mCurrentScreen = null; 	



	public ScreenManager()
	{
		this.live = this;		

	}

    public GDXScreen getScreen()
    {
        return mCurrentScreen;
    }  

    public void setScreen(GDXScreen screen)
    {
    	if( mCurrentScreen != null )
    	{
    		// Setting the screen that is already current is ignored, so it is neither hidden nor
    		// disposed.
    		if( mCurrentScreen == screen )
    			return;
    		mCurrentScreen.hide();
    	}

        GDXScreen oldScreen = mCurrentScreen;
        // Passing null disposes the old screen and leaves none current.
        mCurrentScreen = screen;
        if( oldScreen != null )
        	oldScreen.dispose();

    	//! 초기화 단계로 들어감
		if( mCurrentScreen != null )
		{
			mCurrentScreen.show();
			
			//! 리사이즈를 강제로 불러줌
			mCurrentScreen.resize( SogonResolution.live.viewportWidth,SogonResolution.live.viewportHeight);			
		}
    }
    
	public void update(float delta )
	{
		if( mCurrentScreen != null )
		{
			mCurrentScreen.update(delta);
		}
	}
	
	public void render(OrthographicCamera gCamera,SpriteBatch spriteBatch,float delta )
	{
		if( mCurrentScreen != null )
		{
			mCurrentScreen.render(gCamera,spriteBatch,delta);
		}
	}

	public boolean backPressed()
	{
		if( mCurrentScreen != null )
		{
			// Returns the screen's answer; with no screen set it reports false.
			return mCurrentScreen.onBackPressed();
		}
		
		return false;
	}

	public void updateViewport(int width,int height)
	{
		if( mCurrentScreen != null )
		{
			mCurrentScreen.resize( width, height );
		}
	}
	
	public void postRender(OrthographicCamera gCamera,SpriteBatch spriteBatch,float delta )
	{
		if( mCurrentScreen != null )
		{
			mCurrentScreen.postRender(gCamera,spriteBatch,delta);
		}
	}
		
	public void pause()
	{
		if( mCurrentScreen != null )
		{
			mCurrentScreen.pause();
		}
	}
	
	public void resume()
	{
		if( mCurrentScreen != null )
		{
			mCurrentScreen.resume();
		}
	}
}

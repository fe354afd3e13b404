/*
 * Plays the startup logo: the form starts fully transparent, fades in, holds and fades out, while
 * update counts playTime down and calls ScreenLogo.doNext once it drops below zero. On Android the
 * fade sequence lasts 1 + 1 + 0.5 = 2.5 seconds, the same as playTime; elsewhere it lasts 0.1 × 3
 * = 0.3 seconds.
 */
package com.prinolor.koacorn.formlogin;

import com.prinolor.base.BaseApp;
import com.prinolor.base.screens.ScreenLogo;
import com.prinolor.koacorn.forms.FormBasic;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;

public class FormLogo extends FormBasic
{
	public static FormLogo live = null; 

	/**
	 * Replaced in create, which the constructor calls after field initializers run, so this
	 * starting value is never used for timing.
	 */
	float playTime = 1.7f;
	boolean bFinish = false;
	public FormLogo()
	{
		live = this;
		
		create("frmLogo");
	}
	
	@Override
	public void create(String formName)
	{
		super.create(formName);
		
		Color color = frmActor.getColor();
		color.a = 0;
		frmActor.setColor(color);
		if(BaseApp.isAndroid())
		{
			playTime = 2.5f;
			
			SequenceAction saction = Actions.sequence(Actions.fadeIn(1),Actions.delay(1),Actions.fadeOut(0.5f));    
			frmActor.addAction(saction);
		}
		else
		{
			playTime = 0.3f;
			
			SequenceAction saction = Actions.sequence(Actions.fadeIn(0.1f),Actions.delay(0.1f),Actions.fadeOut(0.1f));    
			frmActor.addAction(saction);
		}
	}
	
	@Override
	public void update(float delta)
	{
		super.update(delta);
		
		// bFinish stops the countdown once it has run out, so playTime stays below zero from then
		// on.
		if(!bFinish)
			playTime -= delta;
		
		if(playTime < 0)
		{
			bFinish = true;
			ScreenLogo.live.doNext();
		}
	}
	
	@Override
	public void updateUI()
	{
		super.updateUI();	
	}
	
	public void changed(ChangeListener.ChangeEvent event, Actor actor )
	{
		if(actor instanceof Button)
		{
			Button button = (Button)actor;  
			 
			if(button == frmActor && button.isChecked())
			{
				button.setChecked(false);
			}
		}
	}
}

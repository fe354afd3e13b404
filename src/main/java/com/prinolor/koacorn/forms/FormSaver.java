/*
 * Shows a full-screen saver form after 20 minutes without a touch mark and hides it again after
 * three touches made in quick succession. onToutchMark resets the idle clock and counts touches
 * while the form is visible. update shows the form, expires the touch window and hides the form.
 */
package com.prinolor.koacorn.forms;

import com.prinolor.koacorn.gameutil.GameTimes;
import com.prinolor.koacorn.gameutil.UILoad;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;

public class FormSaver extends FormBasic {
	public static FormSaver live = null;

	public Label lbText = null;
	public Label lbMessage = null;
	
	public FormSaver()
	{
		live = this;
		create("frmSaver");
	}	
	
	@Override
	public void create (String dialogName)
	{
		super.create(dialogName);
		
		lbText = (Label)UILoad.live.getActor(frmActor, "lbText");
		lbMessage = (Label)UILoad.live.getActor(frmActor, "lbMessage");
		
		touchMarkTime = System.currentTimeMillis();
	}
	
	float touchTime = 0f;
	int touchCount = 0;
	
	long touchMarkTime = 0;
	
	public void onToutchMark()
	{
		touchMarkTime = System.currentTimeMillis();
		
		// When hidden, a touch only restarts the idle clock and is not counted toward waking.
		if (isVisible() == false)
			return;
		
		// Each touch reopens a one-second window. Touches at 0s, 0.5s and 1.2s reach a count of 3,
		// but a gap longer than one second resets the count to 0.
		touchTime = 1f;
		touchCount++;
		
		// Shows how many touches are left, 3 minus touchCount, so the first touch shows 2.
		lbMessage.setText( "" + ((3-touchCount) + "번 더 누르면 화면이 깨어납니다"));
	}
	
	GameTimes.CoolTime coolTimeToFront = new GameTimes.CoolTime(10);
	
	public void wakeUp ()
	{
		touchMarkTime = System.currentTimeMillis() ;
		
		setVisible(false);
	}
	
	@Override
	public void updateUI ()
	{
		super.updateUI ();	
	}
	
	@Override
	public void update (float dt)
	{
		super.update (dt);
		
		// 20분 동안 입력이 없으면 화면보호기 표시
		if (touchMarkTime + 1000 * 60 * 20 < System.currentTimeMillis())
		{
			if (isVisible() == false)
			{
				setVisible(true);
			}
		}
		
		touchTime -= dt;
		if (touchTime < 0f)
		{
			touchTime = 0f;
			touchCount = 0;
			
			lbMessage.setText("");
		}
		
		if (touchCount >= 3)
		{
			setVisible(false);
		}
	}
	
	@Override
	public void changed (ChangeListener.ChangeEvent event, Actor actor) 
	{
		if (actor instanceof Button)
		{
			Button btn = (Button)actor;

			// Clears the form's own root button when it becomes checked, so it never stays
			// toggled.
			if (btn == frmActor)
			{
				if (btn.isChecked())
				{
					btn.setChecked(false);
				}
				
			}
		}
	}

	public void onClick()
	{
		
	}
}

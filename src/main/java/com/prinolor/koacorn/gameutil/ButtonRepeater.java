/*
 * Turns a held press on a Button into repeated change events. touchDown starts the hold clock and
 * a 0.5 s cooldown, and touchUp stops it. update, which the owner must call every frame, moves the
 * cooldown on and fires changeListener, with the button set checked, each time the cooldown is
 * ready. The repeat interval shortens after 0.5, 1.5 and 3 seconds of holding.
 */
package com.prinolor.koacorn.gameutil;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;

public class ButtonRepeater extends InputListener {
	Boolean bAutoClick	= false;
	float autoTime		= 0;

	float dot5speed		= 0.2f;  // 0.5초 지났을때, 다음 누르기 스피드
	float twospeed		= 0.1f;
	float fourspeed 	= 0.1f;

	
	/**
	 * touchDown calls active(), so elapsed time restarts at 0 and the first repeat comes about 0.5
	 * s after the press, not at once.
	 */
	GameTimes.CoolTime coolTime	= new GameTimes.CoolTime(0.5f);
	ChangeListener changeListener	= null;
	Button		button			= null;

	public ButtonRepeater(ChangeListener changeListener, Button button) {
		super();
		this.changeListener = changeListener;
		this.button = button;
	}
	
    @Override
    public boolean touchDown (InputEvent event, float x, float y, int pointer, int button) {
    	this.bAutoClick = true;
    	this.autoTime =0;
    	coolTime.set(0.5f);
    	coolTime.active();
    	
        return true;
    }

    @Override
    public void touchUp (InputEvent event, float x, float y, int pointer, int button) {
    	this.bAutoClick = false;
	}
    
	/**
	 * Only true on the frame whose span strictly straddles checktime; if autoTime lands exactly on
	 * checktime, that speed step is not taken.
	 */
	Boolean isPassTime(float curtime, float delta, float checktime) {
		if (curtime < checktime && curtime+delta> checktime) {
			return true;
		}
		return false;
	}

    // 누르고 있을 때 반복 클릭 속도
	public void setSpeed(float dot5speed_, float twospeed_, float fourspeed_) {
		dot5speed = dot5speed_;
		twospeed = twospeed_;
		fourspeed = fourspeed_;
	}
	

	public void update(float delta) {
		coolTime.update(delta);
		
		if (this.bAutoClick) {
			// On the frame that crosses 0.5 s, coolTime.update has already clamped elapsed time to
			// 0.5, so setting the shorter dot5speed makes able() true and the first repeat fires
			// on that same frame.
			if (isPassTime(autoTime,delta,0.5f)) {
				coolTime.set(dot5speed);
			}
			if (isPassTime(autoTime,delta,1.5f)) {
				coolTime.set(twospeed);
			}
			if (isPassTime(autoTime,delta,3f)) {
				coolTime.set(fourspeed);
			}

			// Advanced after the checks, so each threshold is tested against the time before this
			// frame.
			autoTime+=delta;
			if (coolTime.able()) {
				coolTime.active();

	    		ChangeListener.ChangeEvent changeEvent = new ChangeListener.ChangeEvent();
	    		button.setChecked(true);
	    		changeListener.changed(changeEvent,button);
			}
		}	
	}
}

/*
 * Shared UI helpers, packaged as a ChangeListener whose change handler does nothing. They fill
 * item-cell buttons with an icon and labels found by child name through UILoad.live, play UI
 * sounds at the effect volume from OptionPref, and attach scale animations to buttons. The small
 * setter helpers print an error line instead of throwing when given null.
 */
package com.prinolor.koacorn.forms;

import com.prinolor.base.gdx.SpriteInfo;
import com.prinolor.base.manager.SoundManager;
import com.prinolor.koacorn.game.AData;
import com.prinolor.koacorn.game.Items;
import com.prinolor.koacorn.gameutil.UILoad;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.ScaleToAction;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Align;

public class UILapping extends ChangeListener  {

	/**
	 * Clears the icon and both labels first, so an item with an empty name leaves a blank cell.
	 * Equipment shows "+level" only above 0, e.g. level 3 gives "+3", plus the grade with "급";
	 * other items show their count. itemPref must be non-null.
	 */
	void setItemCell( Button pn, Items.GameItem itemPref ) {
		
		Image 	imgIcon = (Image)	UILoad.live.getActor( pn, "imgIcon" );
		Label 	lbText  = (Label)	UILoad.live.getActor( pn, "lbText" );
		Label 	lbCount = (Label)	UILoad.live.getActor( pn, "lbCount" );
		
		imgIcon.setDrawable( null );
		lbCount.setText( "" );
		lbText.setText( "" );

		if ( !itemPref.getName().equals( "" )) {
			String key = AData.attrib_Item_BaseSDB.getFieldValueString( itemPref.getName(), "iconkey" );
			setImageIcon( imgIcon, key );
			
			if ( itemPref.bequip ) {
				if ( itemPref.getLevel() > 0 ) {
					lbCount.setText( "+"+String.valueOf( itemPref.getLevel() ));
				}
				String grade = AData.attrib_Item_EquipSDB.getFieldValueString( itemPref.getName(), "grade" );
				lbText.setText( grade + "급");
				
			}
			else {
				lbCount.setText( String.valueOf( itemPref.getCount() ));
			}
		}
		
	}

	/**
	 * Like setItemCell but without the grade label, and a null item leaves the cell blank.
	 */
	void setEquipItemCell( Button pn, Items.GameItem itemPref ) {
		
		Image 	imgIcon = (Image)	UILoad.live.getActor( pn, "imgIcon" );
		Label 	lbCount = (Label)	UILoad.live.getActor( pn, "lbCount" );
		
		imgIcon.setDrawable( null );
		lbCount.setText( "" );

		if ( itemPref != null ) 
		if ( !itemPref.getName().equals( "" )) {
			if ( FormEquip.live.isEquipItem( itemPref )) {
				String key = AData.attrib_Item_BaseSDB.getFieldValueString( itemPref.getName(), "iconkey" );
				setImageIcon( imgIcon, key );
			}
			else {
				String key = AData.attrib_Item_BaseSDB.getFieldValueString( itemPref.getName(), "iconkey" );
				setImageIcon( imgIcon, key );
			}
			
			if ( itemPref.bequip ) {
				if ( itemPref.getLevel() > 0 ) {
					lbCount.setText( "+"+String.valueOf( itemPref.getLevel() ));
				}
			}
			else {
				lbCount.setText( String.valueOf( itemPref.getCount() ));
			}
		}		
		
	}
	

	void	playSound( String filename ) {
		SoundManager.instance.playSound( filename, OptionPref.live.getSEPlaySoundVolume(), false );
	}
	
	/**
	 * Picks 1 or 2, both bounds included, to alternate between two click sounds.
	 */
	public void clickSound() {
		int n = MathUtils.random( 1, 2 );
		if ( n==1 ) {
			SoundManager.instance.playSound( "sounds/u_click001.wav", OptionPref.live.getSEPlaySoundVolume(), true );
		} 
		if ( n==2 ) {
			SoundManager.instance.playSound( "sounds/u_click002.wav", OptionPref.live.getSEPlaySoundVolume(), true );
		} 
	}
	
	public void levelUpSound() {
		// Plays only above 40 frames per second, so the sound is skipped when frames are slow.
		if ( Gdx.graphics.getFramesPerSecond() > 40 ) {
			SoundManager.instance.playSound( "sounds/u_lvup.wav", OptionPref.live.getSEPlaySoundVolume(), false );
		}
	}
	

	void autoUpgradeSound() {
		SoundManager.instance.playSound( "sounds/u_click003.wav", OptionPref.live.getSEPlaySoundVolume(), false );
	}

	/**
	 * Press shrinks the actor to 0.98 in 0.1 s; release bounces it to 1.03 and back to 1 in 0.2 s.
	 * Disabled buttons are left unanimated.
	 */
	class ToutchActionInputListener extends InputListener {
		
	    @Override
	    public boolean touchDown( InputEvent event, float x, float y, int pointer, int button) {

	    	
	    	Actor actor = event.getListenerActor();
	    	if ( actor instanceof Button ) {
	    		if ( ((Button)actor).isDisabled() ) return true;
	    	}

	    	ScaleToAction scaleToAction = new ScaleToAction();
	    	scaleToAction.setScale( 0.98f );
			scaleToAction.setDuration( 0.1f );
			
			actor.addAction( scaleToAction );
			
	    	// Returning true claims the touch, which is what makes touchUp be delivered to this
	    	// listener.
	    	return true;  
	    }
	    
	    @Override
	    public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
	    	
	    	
	    	Actor actor = event.getListenerActor();
	    	if ( actor instanceof Button ) {
	    		if ( ((Button)actor).isDisabled() ) return;
	    	}

	    	
	    	ScaleToAction scaleToAction1 = new ScaleToAction();
			scaleToAction1.setScale( 1.03f );
			scaleToAction1.setDuration( 0.1f );
	    	ScaleToAction scaleToAction2 = new ScaleToAction();
			scaleToAction2.setScale( 1f );
			scaleToAction2.setDuration( 0.1f );
			
			SequenceAction sa2 = new SequenceAction( scaleToAction1, scaleToAction2 );
			actor.addAction( sa2 );
			

			return ;
	    }
	    
	}
	
	
	/**
	 * Falls back to the "QUESTION" sprite for an unknown key, and to no drawable if that sprite is
	 * missing too.
	 */
	void setImageIcon( Image image, String iconkey ) {
		SpriteInfo sinfo = AData.koacornSPT.getSpriteInfo( iconkey );
		if ( sinfo != null ) {	//아이콘 설정
			image.setDrawable( sinfo.drawable );
		}
		else {
			sinfo = AData.koacornSPT.getSpriteInfo( "QUESTION" );
			if ( sinfo != null ) {	//아이콘 설정
				image.setDrawable( sinfo.drawable );
			}
			else {
				image.setDrawable( null );
			}
		}
	}
	
	/**
	 * Transform and a centered origin make the 1.1 pulse scale around the middle; toFront draws
	 * the enlarged button over its siblings.
	 */
	void addButtonClickedAction( Button button ) {
		if (button==null) {
			System.out.println( "UI ERROR : addButtonClickedAction" );
		}
		else {
			button.setTransform( true );
			button.setOrigin( Align.center );
			button.toFront();
			
			SequenceAction saction = Actions.sequence (
				Actions.scaleTo( 1.1f, 1.1f, 0.1f),
				Actions.scaleTo( 1.0f, 1.0f, 0.1f)
			);
			
			button.addAction( saction );
		}
	
	}

	void setButtonText( Button button, String text ) {
		if (button==null) {
			System.out.println( "UI ERROR : setButtonText" );
		}
		else {
			// The label is looked up as the child named "noname".
			Label label = (Label)UILoad.live.getActor( button, "noname" );
			labelSetText( label, text );
		}
	}


	
	/**
	 * Transform and a centered origin are required so the listener's scale actions grow from the
	 * middle; button must be non-null.
	 */
	public void addToutchAction( Button button ) {
		button.addListener( new ToutchActionInputListener() );
		button.setTransform( true );
		button.setOrigin( Align.center );
	}


	void labelSetText( Label label, String text ) {
		if ( label != null ) {
			label.setText( text );
		}
		else {
			System.out.println( "UI ERROR : labelSetText" );
		}
	
	}

	void imageSetDrawable( Image image, Drawable drawable ) {
		if ( image != null ) {
			image.setDrawable( drawable );
		}
		else {
			System.out.println( "UI ERROR : imageSetDrawable" );
		}
	
	}
	
	void actorSetViaible( Actor actor, boolean value ) {
		if ( actor != null ) {
			actor.setVisible( value );
		}
		else {
			System.out.println( "UI ERROR : actorSetViaible" );
		}
	
	}
	
	/**
	 * Returns false for a null actor as well as for a hidden one.
	 */
	boolean actorIsVisible( Actor actor ) {
		boolean visible = false;
		if ( actor != null ) {
			visible = actor.isVisible();
		}
		else {
			System.out.println( "UI ERROR : actorIsVisible" );
		}
	
		return visible;
	}
	

	void buttonSetDisabled( Button button, boolean value ) {
		if ( button != null ) {
			button.setDisabled( value );
		}
		else {
			System.out.println( "UI ERROR : buttonSetDisabled" );
		}
	
	}

	@Override
	public void changed(ChangeEvent event, Actor actor) {
	}

	
}

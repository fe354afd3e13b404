/*
 * Spawns short-lived floating text labels on the stage root: damage numbers, general messages and
 * upgrade notices. Each show method clones a template label into a scalable Container through
 * createContainer, positions it, attaches a parallel action from one of the get...Action helpers
 * and adds it to the stage. Damage and general text share mDataList, which keeps at most 20
 * entries and drops the oldest first. Upgrade notices live in mUpgradeTexts and are removed by
 * update when their own countdown runs out, or all at once by clearUpgradeText.
 */
package com.prinolor.koacorn.forms;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.*;

import com.prinolor.base.SogonResolution;
import com.prinolor.base.utl.BigFloat;
import com.prinolor.koacorn.game.GameField;
import com.prinolor.koacorn.game.GameObject;
import com.prinolor.koacorn.gameutil.UILoad;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.ParallelAction;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Container;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.utils.Array;

// 데미지, 업그레이드 등 화면에 띄울 텍스트 라벨들을 여기서 처리 합니다. 

public class FormTextShower extends FormBasic{

	/**
	 * Set by the constructor, so the most recently constructed instance is the one other code
	 * reaches.
	 */
	public static FormTextShower live = null;
	
    public Label 	lbText0 = null;
    public Label 	lbText1 = null;
    public Label 	lbColorText = null;
    
    
    /**
     * Kept in the order added, so index 0 is always the oldest container and the first one the
     * 20-item cap removes.
     */
    Array<Container>	mDataList = new Array<Container>();
    /**
     * When false, every show method returns without creating anything.
     */
    boolean 			bshow = true;
    
    /**
     * Notices that still have lifetime left; their count also picks the vertical slot for the next
     * notice.
     */
    Array<UpgradeTextData>	mUpgradeTexts = new Array<UpgradeTextData>();
    
    public FormTextShower(){
    	live = this;
    	// create looks up the template labels inside frmActor, and every show method clones one of
    	// them, so it has to run before any text is shown.
    	create("frmTextShower");
    }
    
    @Override
	public void create(String formName) {
		super.create(formName);

		// lbText0 is the template for damage and general text, and lbColorText is the template for
		// upgrade notices.
		lbText0 = (Label)UILoad.live.getActor(frmActor, "lbText0");
		lbText1 = (Label)UILoad.live.getActor(frmActor, "lbText1");
		lbColorText = (Label)UILoad.live.getActor(frmActor, "lbColorText");
		
	}

    
	/**
	 * Runs two tracks at once. The label rises by height over duration, then 60 px more over 0.6
	 * s, while it waits duration and then fades over 0.6 s. With the defaults of 0.8 s and 80, it
	 * rises 140 px in total and is gone at 1.4 s.
	 */
	Action getShowTextLabelAction( float duration, float height ){
		
		SequenceAction saction2 = sequence( moveBy( 0,height,  duration ), moveBy( 0,60,  0.6f ) );
    	SequenceAction saction = sequence( delay(  duration ),  fadeOut( 0.6f ) );
    	
    	ParallelAction paction = new ParallelAction();
    	paction.addAction(saction2);
    	paction.addAction(saction);
		
    	return paction;
	}
    
    /**
     * Normal damage: the label rises 100 px in 0.3 s and then 80 px more in 0.3 s, and its scale
     * jumps to 2x at once and holds. The fade runs from 0.3 s to 0.5 s, so the text is invisible
     * before the second rise ends.
     */
    Action getDamageLabelAction(  ){
    	SequenceAction saction2 = sequence( moveBy( 0,100,  0.3f ), moveBy( 0,80,  0.3f ) );
    	SequenceAction saction3 = sequence( scaleTo( 2.0f,2.0f, 0.0f ), scaleTo( 2.0f, 2.0f, 0.1f ) );
    	SequenceAction saction = sequence( delay( 0.3f ), fadeOut( 0.2f ) );
    	
    	ParallelAction paction = new ParallelAction();
    	paction.addAction(saction2);
    	paction.addAction(saction);
    	paction.addAction(saction3);
		
    	return paction;
	}
    

    /**
     * Critical damage: the label jumps 30 px at once, drifts 10 px over 0.3 s, then shoots 120 px
     * up in 0.1 s. Its scale drops from 10x to 3x in 0.05 s and holds, and the fade runs from 0.3
     * s to 0.4 s.
     */
    Action getCriticalDamageLabelAction(  ){
    	SequenceAction saction2 = sequence( moveBy( 0,30,  0 ), moveBy( 0,10,  0.3f ), moveBy( 0,120,  0.1f ) );
    	SequenceAction saction3 = sequence( scaleTo( 10.0f,10.0f, 0.0f ), scaleTo( 3.0f, 3.0f, 0.05f ),scaleTo( 3.0f, 3.0f, 0.1f ) );
    	SequenceAction saction = sequence( delay( 0.3f ), fadeOut( 0.1f ) );
    	
    	ParallelAction paction = new ParallelAction();
    	paction.addAction(saction2);
    	paction.addAction(saction);
    	paction.addAction(saction3);
		
    	return paction;
	}
    
    private Container createContainer( Label labelforclone, String text, Color color ) {

    	// Each floating text gets its own clone, so setting its text, color and actions leaves the
    	// shared template unchanged.
    	Label lbDamage = (Label)UILoad.live.cloneActor( null, labelforclone);
    	lbDamage.setText(text);
    	lbDamage.setColor(color);
    	
    	lbDamage.setPosition(0, 0);
    	lbDamage.setTouchable( Touchable.disabled );
    	
    	Container container = new Container<Label>(lbDamage);
    	// Transform has to be on for the scaleTo actions on the container to change how the child
    	// label is drawn.
    	container.setTransform(true);
    	container.size(100, 60);
        container.setOrigin(container.getWidth()/2,container.getHeight()/2);
        container.setTouchable( Touchable.disabled );
    	
    	return container;
    }
    
    /**
     * toFront draws the text above the other root actors; the screen-coordinate showText overloads
     * use this.
     */
    private void addToFrontStage( Container container ){

    	SogonResolution.live.getStage().getRoot().addActor(container);
        container.toFront();
        mDataList.add( container );
        
        // 데미지 20개 넘는거 삭제하기 
        if ( mDataList.size > 20 ) {
        	
        	// When a 21st container arrives, the oldest one is taken off the stage at once, even
        	// mid-animation, so at most 20 stay alive.
        	Container delcon = mDataList.get(0);
        	SogonResolution.live.getStage().getRoot().removeActor( delcon );
        	mDataList.removeIndex(0);
        }
    }
    
    /**
     * Same bookkeeping and 20-item cap as addToFrontStage, but toBack puts the text behind the
     * other root actors; damage and object-anchored text use this.
     */
    private void addToBackStage( Container container ){

    	SogonResolution.live.getStage().getRoot().addActor(container);
        container.toBack();
        mDataList.add( container );
        
        // 데미지 20개 넘는거 삭제하기 
        if ( mDataList.size > 20 ) {
        	
        	SogonResolution.live.getStage().getRoot().removeActor( mDataList.get(0) );
        	mDataList.removeIndex(0);
        }
    }
    
    /**
     * The value is formatted with BigFloat.toBNString. Critical hits get red text and the critical
     * animation; all other hits get white text and the normal damage animation.
     */
    public void showDamage( GameObject damager, BigFloat value, boolean bcritical ){
    	
    	if ( bshow ){
    		Container container = null;
    		Action action = null;
    		
    		if ( bcritical ){
    			container = createContainer( lbText0, value.toBNString(), Color.RED );
    			action = getCriticalDamageLabelAction();
    			container.addAction( action );
    		}else{
    			container = createContainer( lbText0, value.toBNString(), Color.WHITE );
    			action = getDamageLabelAction();
    			container.addAction( action );
    		}
	    	// Converts field x to screen x by subtracting the field camera's x and adding 500, and
	    	// places the text at the object's top edge. For example, an object at x 1200 with the
	    	// camera at 900 shows its text at x 800.
	    	container.setPosition( damager.x - GameField.live.fieldCamera.getX() + 500, damager.y+damager.height );
	    	addToBackStage( container );
    	}
    }
    
    /**
     * Anchored to a game object in the same way as showDamage, and uses the normal damage
     * animation.
     */
    public void showText( GameObject shower, String text, Color color ){
    	
    	if ( bshow ){
	    	Container container = createContainer( lbText0, text, color );
	    	container.setPosition( shower.x - GameField.live.fieldCamera.getX() + 500 , shower.y+shower.height );
	    	
	    	Action action = getDamageLabelAction();
	    	container.addAction( action );
	    	addToBackStage( container );
    	}
    }
    
    public void showText( GameObject shower, String text ){
    	
    	if ( bshow ){
	    	showText( shower, text, Color.WHITE );
    	}
    }

    /**
     * x and y are used as given, with no camera offset, so callers pass stage coordinates.
     */
    public void showText( float x, float y, String text, int align, Color color, float duration, float height ){
    	
    	if ( bshow ){
	    	Container container = createContainer( lbText0, text, color );
	    	container.setPosition( x, y );
	    	
	    	
	    	Action action = getShowTextLabelAction( duration, height );
	    	container.addAction( action );
	    	addToFrontStage( container );
    	}
    }
    
    public void showText( float x, float y, String text ){
    	
    	if ( bshow ){
	    	// Defaults: a rise of 80 px over 0.8 s, giving a 1.4 s life.
	    	showText( x, y,text, 8, Color.WHITE, 0.8f, 80 );
    	}
    }

    public void showText( float x, float y, String text, Color color ){
    	
    	if ( bshow ){
	    	showText( x, y,text, 8, color, 0.8f, 80 );
    	}
    }
    
    
    
    /**
     * Upgrade notices: scale pops from 3x to 1x in 0.05 s, the label drifts 10 px over 1 s and
     * then rises 120 px in 0.5 s, and it fades from 1 s to 1.5 s.
     */
    Action getUpgradeLabelAction(  ){
    	SequenceAction saction2 = sequence( moveBy( 0,30,  0 ), moveBy( 0,10,  1f ), moveBy( 0,120,  0.5f ) );
    	SequenceAction saction3 = sequence( scaleTo( 3.0f,3.0f, 0.0f ), scaleTo( 1.0f, 1.0f, 0.05f ) );
    	SequenceAction saction = sequence( delay( 1f ), fadeOut( 0.5f ) );
    	
    	ParallelAction paction = new ParallelAction();
    	paction.addAction(saction2);
    	paction.addAction(saction);
    	paction.addAction(saction3);
		
    	return paction;
	}
    
    /**
     * Unlike the other show methods, the notice is not added to mDataList, so the 20-item cap
     * never removes it; only update or clearUpgradeText take it off the stage.
     */
    public void showUpgradeText( String text ){
    	
    	if ( bshow ){
    		UpgradeTextData data = new UpgradeTextData();
    		// update removes the actor after 2.5 s, which is later than the 1.5 s fade, so the
    		// notice stays on the stage invisible for the last second.
    		data.duration = 2.5f;
    		data.container = createContainer( lbColorText, text, Color.WHITE );
	    	// Notices stack downward 36 px per notice still listed. For example, with two active
	    	// notices the next one sits at y 1200 - 72 = 1128.
	    	data.container.setPosition( 700, 1200 - (mUpgradeTexts.size*36)  );
	    	data.container.setTouchable( Touchable.disabled );
	    	
	    	SogonResolution.live.getStage().getRoot().addActor(data.container);

	    	Action action = getUpgradeLabelAction();
	    	data.container.addAction( action );
	    	data.container.toFront();
	    	mUpgradeTexts.add( data );
    	}
    }

    public void clearUpgradeText(  ){
    	
    	// Walks backward so removeIndex never shifts an entry that has not been visited yet.
    	for ( int i = mUpgradeTexts.size-1; i >= 0; i-- ){
    		UpgradeTextData data = mUpgradeTexts.get(i);
    		mUpgradeTexts.removeIndex(i);
    		SogonResolution.live.getStage().getRoot().removeActor( data.container );
    	}
    }
    
    @Override
	public void update(float delta) {
		super.update(delta);
		
		// Counts each notice down by the frame delta and removes the expired ones. Removal frees a
		// slot, so the next notice takes a higher y.
		for ( int i = mUpgradeTexts.size-1; i >= 0; i-- ){
			UpgradeTextData data = mUpgradeTexts.get(i);
			data.duration -= delta;
			if ( data.duration <= 0 ) {
				mUpgradeTexts.removeIndex( i );
				SogonResolution.live.getStage().getRoot().removeActor( data.container );
			}
		}
	}

	@Override
	public void changed(ChangeListener.ChangeEvent event, Actor actor) {

		if ( actor instanceof Button ){
			Button button = (Button)actor;
		}
	}


	/**
	 * Pairs a notice's container with the seconds it has left before update removes it.
	 */
	class UpgradeTextData {
		
		float 		duration = 0;
		Container 	container = null; 
	}

}

/*
 * Draws things pinned to a game object, an HP-style bar and a level label, both placed in screen
 * space from the object's position minus the field's cameraZero. Static helpers draw the same
 * background-and-fill bars at caller coordinates. Each bar draws the BG_BAR background at full
 * width, then the fill at width times progress, and skips any drawable the SPT does not supply.
 */
package com.prinolor.koacorn.game;

import com.prinolor.koacorn.gameutil.UILoad;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

public class AttachDrawables {	
	public static class AttachDrawable {
		/**
		 * Offset that each subclass adds to its computed screen position.
		 */
		float		x			= 0;
		float		y			= 0;
		Boolean		bVisible	= true;
		GameObject	gameObject	= null;
		public AttachDrawable( GameObject gameObject ) {
			this.gameObject	= gameObject;
		}
		public void setVisible( boolean value ) {
			bVisible	= value;
		}
		public void render( SpriteBatch sb, float delta ) {
		}
		public void update( float delta ) { 
		}
	}
	public static class HpProgressBar extends AttachDrawable {
		float		width			= 100;
		float		height			= 12;
		float		progressValue	= 0.5f;
		Sprite		barSprite		= null;
		String		bgKey			= "BG_BAR";
		String		barKey			= "HP_BAR";
		public HpProgressBar( GameObject gameObject ) {
			super( gameObject );
			// Raises the bar 12 units above the object's top.
			y	= 12;
		}
		public void setBarKey( String barKey ) {
			this.barKey	= barKey;
		}
		public void render( SpriteBatch sb, float delta ) {
			if ( !bVisible ) return;
			// The fill width is truncated to whole units: width 100 with progress 0.5 gives 50,
			// and with 0.999 gives 99.
			int	barWidth		= (int)(width*progressValue);
			// Starts 30 units left of the object in screen space and sits y units above its top
			// edge.
			float	xx	= gameObject.x - GameField.live.cameraZero - 30 + x;
			float	yy	= gameObject.y + gameObject.height + y;
			Drawable	drawable	= AData.koacornSPT.getDrawable(bgKey);
			if ( drawable != null ) {
				drawable.draw( sb, xx, yy, width, height );
			}
			drawable	= AData.koacornSPT.getDrawable(barKey);
			if ( drawable != null ) {
				drawable.draw( sb, xx, yy, barWidth, height );
			}
		}
	}	
	// lifeObject의 레벨 라벨	
	public static class NameLabel extends AttachDrawable {
		GlyphLayout	glyphLayout	= new GlyphLayout();
		public String	lvText	= "";
		public NameLabel( GameObject gameObject ) {
			super( gameObject );
			x	= 0;
			y	= 0;
			lvText	= "lv" + String.valueOf(gameObject.getLevel());
		}
		public void render( SpriteBatch sb, float delta ) {
			// The constants combine to -82, and the +50 below makes -32, so the text's right edge
			// lands 32 units left of the object's screen x.
			float	xx	= gameObject.x - GameField.live.cameraZero - 80 + x + 10 -12;
			float	yy	= gameObject.y + gameObject.height + y + 30;
			
			BitmapFont font = UILoad.live.getFont(0);
			
			// The font comes from a shared getter, so its color is saved and restored around
			// drawing in white.
			Color	c	= font.getColor();
			font.setColor(Color.WHITE);
			
			// Rebuilt every frame so level changes show at once.
			lvText	= "lv" + String.valueOf(gameObject.getLevel());
			glyphLayout.setText( font, lvText );
			font.draw(sb, glyphLayout, xx-glyphLayout.width + 50, yy );
			font.setColor(c);
		}
	}
	/**
	 * Draws the same background-and-fill bar as HpProgressBar but at caller coordinates; the blue
	 * and shield variants differ only in the fill key.
	 */
	public static void drawRedProgressbar( SpriteBatch sb, float  x, float y, float width, float height, float progressValue ) {
		int	barWidth		= (int)(width*progressValue);
		Drawable	drawable	= AData.koacornSPT.getDrawable("BG_BAR");
		if ( drawable != null ) {
			drawable.draw( sb, x, y, width, height );
		}
		drawable	= AData.koacornSPT.getDrawable("HP_BAR");
		if ( drawable != null ) {
			drawable.draw( sb, x, y, barWidth, height );
		}
	}	
	public static void drawBlueProgressbar( SpriteBatch sb, float  x, float y, float width, float height, float progressValue ) {
		int	barWidth		= (int)(width*progressValue);
		Drawable	drawable	= AData.koacornSPT.getDrawable("BG_BAR");
		if ( drawable != null ) {
			drawable.draw( sb, x, y, width, height );
		}
		drawable	= AData.koacornSPT.getDrawable("MP_BAR");
		if ( drawable != null ) {
			drawable.draw( sb, x, y, barWidth, height );
		}
	}
	public static void drawEnergyShieldProgressbar( SpriteBatch sb, float  x, float y, float width, float height, float progressValue ) {
		int	barWidth		= (int)(width*progressValue);
		Drawable	drawable	= AData.koacornSPT.getDrawable("BG_BAR");
		if ( drawable != null ) {
			drawable.draw( sb, x, y, width, height );
		}
		drawable	= AData.koacornSPT.getDrawable("SHIELD_BAR");
		if ( drawable != null ) {
			drawable.draw( sb, x, y, barWidth, height );
		}
	}		
}

package com.prinolor.koacorn.gameutil;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

/**
 * A plain gauge for the UI files: bg over the whole bounds and bar over the left progressValue
 * (0..1) part. The style is kept, not copied, so changing getStyle().bar changes the drawing.
 */
public class ProgressBar extends Actor {
	public static class ProgressBarStyle {
		public Drawable bg, bar;

		public ProgressBarStyle(Drawable bg, Drawable bar) {
			this.bg = bg;
			this.bar = bar;
		}
	}

	ProgressBarStyle style;
	public float progressValue = 0;

	public ProgressBar(ProgressBarStyle style) {
		this.style = style;
	}

	public ProgressBar(Drawable bg, Drawable bar) {
		this(new ProgressBarStyle(bg, bar));
	}

	public ProgressBarStyle getStyle() {
		return style;
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		Color c = getColor();
		// The parent's alpha is multiplied in so fading a parent also fades the gauge.
		batch.setColor(c.r, c.g, c.b, c.a * parentAlpha);
		if (style.bg != null)
			style.bg.draw(batch, getX(), getY(), getWidth(), getHeight());
		// Values outside 0..1 draw an empty or full bar; e.g. 0.25 on a width of 200 draws 50.
		float w = getWidth() * MathUtils.clamp(progressValue, 0f, 1f);
		if (style.bar != null && w > 0)
			style.bar.draw(batch, getX(), getY(), w, getHeight());
	}
}

/*
 * Builds libGDX scene2d actor trees from a JSON UI description. loadFromJSONFile must run first:
 * it parses the file into rootJSONObject, loads the sprite sheet named under "sprites" into mSpt
 * and the bitmap fonts listed under "fonts" into mFonts. buildActorJSON then finds a named entry
 * in the root "controls" array, and loadControlJSON builds it recursively. Each create method
 * attaches the new actor to its parent before loadCommon applies name, bounds, visibility, color
 * and alignment. Drawables come from mSpt by name and fonts from mFonts by index, so both depend
 * on that earlier load; helpers also find actors by name, copy some widget types and parse hex
 * colors.
 */
package com.prinolor.koacorn.gameutil;

import com.prinolor.base.SogonResolution;
import com.prinolor.base.gdx.SPT;
import com.prinolor.base.utl.FileUtil;
import com.prinolor.base.utl.ParseUtil;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Slider;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ArrayMap;

import java.io.File;
import java.io.IOException;
import java.io.Reader;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class UILoad {
	
	/**
	 * Short widget names accepted in a control's "class" field; loadControlJSON matches each one
	 * or its fully qualified counterpart below. CheckBox and Window have constants but no branch
	 * there, so such entries build nothing.
	 */
	public static final String	BUTTON_CLASSNAME = "Button",
								CHECKBOX_CLASSNAME = "CheckBox",
								TEXTFIELD_CLASSNAME = "TextField",
								LABEL_CLASSNAME = "Label",
								IMAGE_CLASSNAME = "Image",
								PROGRESSBAR_CLASSNAME = "ProgressBar",
								SLIDER_CLASSNAME = "Slider",
								SCROLLPANE_CLASSNAME = "ScrollPane",
								WINDOW_CLASSNAME = "Window",
								TABLE_CLASSNAME = "Table";
	/**
	 * Fully qualified scene2d class names, accepted as equivalents of the short names;
	 * loadControlJSON_Old resolves such names with Class.forName instead.
	 */
	public static final String CHECKBOX_CLASSNAME_OLD = "com.badlogic.gdx.scenes.scene2d.ui.CheckBox",
								TABLE_CLASSNAME_OLD = "com.badlogic.gdx.scenes.scene2d.ui.Table",
								BUTTON_CLASSNAME_OLD = "com.badlogic.gdx.scenes.scene2d.ui.Button",
								TEXTFIELD_CLASSNAME_OLD = "com.badlogic.gdx.scenes.scene2d.ui.TextField",
								LABEL_CLASSNAME_OLD = "com.badlogic.gdx.scenes.scene2d.ui.Label",
								IMAGE_CLASSNAME_OLD = "com.badlogic.gdx.scenes.scene2d.ui.Image",
								PROGRESSBAR_CLASSNAME_OLD = "com.badlogic.gdx.scenes.scene2d.ui.ProgressBar",
								SLIDER_CLASSNAME_OLD = "com.badlogic.gdx.scenes.scene2d.ui.Slider",
								SCROLLPANE_CLASSNAME_OLD = "com.badlogic.gdx.scenes.scene2d.ui.ScrollPane",
								WINDOW_CLASSNAME_OLD = "com.badlogic.gdx.scenes.scene2d.ui.Window";
	
	/**
	 * Set by the constructor to the most recently constructed instance; nothing here resets it.
	 */
	public static UILoad live = null;

	/**
	 * Extra per-actor data keyed by actor, filled by loadCommon for every actor it sets up;
	 * entries are not removed here, so the map grows with each built tree.
	 */
	ArrayMap<Actor, ActorSubData>	mActorSubData = new ArrayMap<Actor, ActorSubData>();
	
	/**
	 * Sprite set loaded from the "sprites" file; getDrawable looks drawables up in it by name.
	 */
	public SPT	mSpt = null;
	
	/**
	 * Fonts in the order loadFromJSONFile read them; a control's "fontno" is an index into this
	 * array.
	 */
	Array<BitmapFont>		mFonts = new Array<BitmapFont>();

	/**
	 * Parsed document from the last loadFromJSONFile; stays null until then, and
	 * getRootChildJSONObject needs it.
	 */
	JSONObject rootJSONObject = null;
	
	/**
	 * Registers itself as live and creates an empty sprite set; nothing is loaded until
	 * loadFromJSONFile.
	 */
	public UILoad() {
		live = this;

		mSpt = new SPT();

	}
	/**
	 * Returns defValue when the key is absent, so optional fields need no has() check at each
	 * call.
	 */
	public String getJSONString(JSONObject jObject, String name, String defValue) throws JSONException {

		String ret = defValue;
		if( jObject.has(name) ) {
			ret = jObject.getString(name);
			if( ret==null ) {
				ret = defValue;
			}
		}
		return ret;
	}
	
	/**
	 * Indices at or past the end give null instead of an exception.
	 */
	public BitmapFont getFont(int no) {
		return ((no<mFonts.size) ? mFonts.get(no) : null);
	}

	/**
	 * Like getAlignX except that centering adds x as an offset: parent width 800 and actor width
	 * 200 give fSpace 600, so center with x 10 yields (int)(300 - 1 + 10) = 309.
	 */
	public static float getAlignXOld( Actor actor, int align, float x ) {
		if( actor!=null ) {
			float	pw = 0;
			if( actor.getParent()!=null ) {
				pw = actor.getParent().getWidth();
			}
			if( pw==0 ) {
				pw = SogonResolution.WORLD_WIDTH;
			}
			float	fSpace = (pw - actor.getWidth());
			int	alignX = (int)(((fSpace) / 2f) - 1 + x);
			
			switch( align ) {
			case Align.center: x = alignX; break;
			case Align.right: x = fSpace - x; break;
			}
		}
		return x;
	}
	/**
	 * Converts x to a left-edge position inside the parent, falling back to the world width when
	 * there is no parent or its width is 0. Center ignores x: widths 800 and 200 give (int)(600/2
	 * - 1) = 299. Right treats x as a margin from the right edge: x 10 gives 600 - 10 = 590. Any
	 * other align returns x unchanged.
	 */
	public static float getAlignX( Actor actor, int align, float x ) {
		if( actor!=null ) {
			float	pw = 0;
			if( actor.getParent()!=null ) {
				pw = actor.getParent().getWidth();
			}
			if( pw==0 ) {
				pw = SogonResolution.WORLD_WIDTH;
			}
			float	fSpace = (pw - actor.getWidth());
			int	alignX = (int)(((fSpace) / 2f) - 1);
			
			switch( align ) {
			case Align.center: x = alignX; break;
			case Align.right: x = fSpace - x; break;
			}
		}
		return x;
	}
	/**
	 * Treats y as measured from the top and returns libGDX's bottom-up coordinate, using the world
	 * height without a usable parent height. Top: parent 480, actor 80, y 10 gives 480 - (10 + 80)
	 * = 390. Center ignores y: fSpace 400, a 200, result 480 - (int)(200 + 80) = 200. Other
	 * values, including Align.bottom, return y unchanged.
	 */
	public static float getAlignY( Actor actor, int align, float y ) {
		if( actor!=null ) {
			float	ph = 0;
			if( actor.getParent()!=null ) {
				ph = actor.getParent().getHeight();
			}
			if( ph==0 ) {
				ph = SogonResolution.WORLD_HEIGHT;
			}
			float fSpace = (ph - actor.getHeight());
			switch( align ) {
			case Align.center:
				float a = fSpace / 2;
				y = ph - (int)(a + (float)actor.getHeight());
				break;
			case Align.top: y = ph - (y + actor.getHeight()); break;
			}
		}
		return y;
	}
	/**
	 * Like getAlignY except that centering adds y as an offset measured downward: ph 480, actor
	 * 80, y 10 give 480 - (int)(200 + 10 + 80) = 190.
	 */
	public static float getAlignYOld( Actor actor, int align, float y ) {
		if( actor!=null ) {
			float	ph = 0;
			if( actor.getParent()!=null ) {
				ph = actor.getParent().getHeight();
			}
			if( ph==0 ) {
				ph = SogonResolution.WORLD_HEIGHT;
			}
			
			float	fSpace = (ph - actor.getHeight());
			int	i = (int)(((fSpace) / 2) - 1 + y);
			
			switch( align ) {
			case Align.center:
				float a = (ph - actor.getHeight()) / 2;
				y = ph - (int)(a + y + actor.getHeight());
				break;
			
			case Align.top: y = ph - (y + actor.getHeight()); break;
			}
		}
		return y;
	}

	
	/**
	 * Returns null for an empty name or a file that doesn't exist, rather than throwing. Linear
	 * filtering with clamped edges is set on the glyph texture before the scale is applied.
	 */
	public static BitmapFont loadFont( String fontname, float fontscale ) {
		BitmapFont font = null;
		if( !fontname.isEmpty()==true ) {
			FileHandle fh = FileUtil.getFileHandle(fontname);
			if( fh.exists()==true ) {
				font = new BitmapFont(fh, false);
				Texture ftexture = font.getRegion().getTexture();
				ftexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
				ftexture.setWrap(Texture.TextureWrap.ClampToEdge, Texture.TextureWrap.ClampToEdge);
				font.getData().setScale(fontscale);
			}
		}
		return font;
	}
	
	/**
	 * Strips the file name off the full path, keeping the trailing separator: "ui/main.json" gives
	 * "ui/", so a relative sprite name can be appended directly.
	 */
	String getPath(File f) {
		String fname = f.toString();
		return fname.substring(0, fname.length() - f.getName().length());
	}

	/**
	 * An empty name means no drawable and yields null; any name mSpt doesn't know falls back to
	 * the "QUESTION" drawable instead of leaving the slot null.
	 */
	public Drawable getDrawable(String asname) {
		Drawable result = null;
		if( asname.equals("") ) {
			result = null;
		} else {
			result = mSpt.getDrawable(asname);
			if( result==null ) {
				result = mSpt.getDrawable("QUESTION");
			}
		}
		return result;
	}
	
	/// 액터 얻기
	public Actor getActorH(Actor par, String name) {
		// Depth-first search that returns par itself when its name matches. Otherwise each child
		// is tested by name and, if it is a Group, its subtree is searched before the next
		// sibling; the first match wins and null means none was found.
		Actor actor = par;
		if( name.equals(par.getName())==false ) {
			if( par instanceof Group ) {
				Group p = (Group)par;
				boolean find = false;
				for( Actor ch : p.getChildren() ) {
					if( name.equals(ch.getName()) ) {
						actor =  ch;
						find = true;
						break;
					} else {
						if( ch instanceof Group ) {
							Actor ret = getActorH(ch, name);
							if( ret!=null ) {
								actor =  ret;
								find = true;
								break;
							}
						}
					}
				}//for
				if( find==false ) {
					actor =  null;
				}
			} else {
				actor = null;
			}
		}
		return actor;
	}
	/**
	 * Logs a miss and returns null; the cast is unchecked, so asking for the wrong type fails with
	 * ClassCastException only where the caller assigns the result.
	 */
	public <T extends Actor> T getActor(Actor par, String name) {
		Actor ret = getActorH(par, name);
		if( ret==null ) {
			System.out.println("UILoad : Not Found Actor: "+name);
		}
		return (T)ret;
	}

	/**
	 * The copy shares the original's drawable object instead of duplicating it.
	 */
	Image	cloneImage( Image clone ) {
		Image	actor = new Image();
		actor.setName(clone.getName());
		actor.setPosition(clone.getX(), clone.getY());
		actor.setWidth(clone.getWidth());
		actor.setHeight(clone.getHeight());
		actor.setDrawable(clone.getDrawable());
		return actor;
	}

	/**
	 * A fresh style is built, so assigning a new drawable on either button's style leaves the
	 * other alone, though the four drawables themselves are shared. The original's ClickListener
	 * object is added to the copy as well.
	 */
	Button	cloneButton( Button clone ) {
		Button.ButtonStyle	style = new Button.ButtonStyle(null, null, null);
		style.up = clone.getStyle().up;
		style.down = clone.getStyle().down;
		style.checked = clone.getStyle().checked;
		style.disabled = clone.getStyle().disabled;
		Button	actor = new Button(style);
		actor.setName(clone.getName());
		actor.setPosition(clone.getX(), clone.getY());
		actor.setWidth(clone.getWidth());
		actor.setHeight(clone.getHeight());
		actor.setColor(clone.getColor());
		actor.addListener(clone.getClickListener());
		return actor;
	}
	/**
	 * Copies only name and bounds; children are added afterwards by cloneActor's recursion.
	 */
	Table	cloneTable( Table clone ) {
		Table	actor = new Table();
		actor.setName(clone.getName());
		actor.setPosition(clone.getX(), clone.getY());
		actor.setWidth(clone.getWidth());
		actor.setHeight(clone.getHeight());
		return actor;
	}
	/**
	 * The copy starts at the original's progressValue with the same bg and bar drawables.
	 */
	ProgressBar	cloneProgressBar( ProgressBar clone ) {
		ProgressBar	actor = new ProgressBar(clone.getStyle().bg, clone.getStyle().bar);
		actor.setName(clone.getName());
		actor.setPosition(clone.getX(), clone.getY());
		actor.setWidth(clone.getWidth());
		actor.setHeight(clone.getHeight());
		actor.progressValue = clone.progressValue;
		return actor;
	}
	/**
	 * Shares the original's LabelStyle object, so changing its font or fontColor on one label
	 * changes both.
	 */
	Label	cloneLabel( Label clone ) {
		Label	actor = new Label("", clone.getStyle());
		actor.setName(clone.getName());
		actor.setPosition(clone.getX(), clone.getY());
		actor.setWidth(clone.getWidth());
		actor.setHeight(clone.getHeight());
		actor.setAlignment(clone.getLabelAlign(), clone.getLineAlign());
		actor.setText(clone.getText());
		actor.setColor(clone.getColor());
		return actor;
	}
	/**
	 * Rebuilds the slider with the same range, step, orientation and style object; the current
	 * value is not copied.
	 */
	Slider	cloneSlider( Slider clone ) {
		Slider	actor = new Slider(clone.getMinValue(), clone.getMaxValue(), clone.getStepSize(), clone.isVertical(), clone.getStyle());
		actor.setName(clone.getName());
		actor.setPosition(clone.getX(), clone.getY());
		actor.setWidth(clone.getWidth());
		actor.setHeight(clone.getHeight());
		actor.setColor(clone.getColor());
		return actor;
	}
	/**
	 * Picks a copier by runtime type, attaches the copy to parent when given, then recursively
	 * copies a Group's children into it. Button is tested before Table because a scene2d Button is
	 * itself a Table and would otherwise be copied as a plain Table. Other types leave clone null.
	 * Returns the root copy cast unchecked to T.
	 */
	public <T extends Actor> T	cloneActor( Group parent, Actor actor ) {

		Actor	clone = null;

		if( actor instanceof Label ) {
			clone = cloneLabel((Label)actor);
		} else
		if( actor instanceof Button ) {
			clone = cloneButton((Button)actor);
		} else
		if( actor instanceof Image ) {
			clone = cloneImage((Image)actor);
		} else
		if( actor instanceof ProgressBar ) {
			clone = cloneProgressBar((ProgressBar)actor);
		} else
		if( actor instanceof Table ) {
			clone = cloneTable((Table)actor);
		} else
		if( actor instanceof Slider ) {
			clone = cloneSlider((Slider)actor);
		}
		if( parent!=null ) {
			parent.addActor(clone);
		}
		
		// Children are attached by the recursive call, which passes the new copy as their parent.
		if( actor instanceof Group ) {
			for( Actor ch : ((Group)actor).getChildren() ) {
				cloneActor( (Group)clone, ch );
			}//for
		}
		
		return (T)clone;
	}
	
	/**
	 * Reads RRGGBB or RRGGBBAA hex; six digits get alpha 1. "ff8000" gives r 1, g 128/255 ≈ 0.502,
	 * b 0, a 1. Any other length returns new Color() with all channels 0, and non-hex digits throw
	 * NumberFormatException.
	 */
	public static Color parseColor(String text) {
		Color c = new Color();
		if( (text.length() == 8) || (text.length() == 6) ) {
			int offset = 0;
			c.r = Integer.parseInt(text.substring(offset, 2), 16) / 255f;
			offset += 2;
			c.g = Integer.parseInt(text.substring(offset, 4), 16) / 255f;
			offset += 2;
			c.b = Integer.parseInt(text.substring(offset, 6), 16) / 255f;
			offset += 2;
			if( text.length() == 8 ) {
				c.a = Integer.parseInt(text.substring(offset, 8), 16) / 255f;
			} else {
				c.a = 1f;
			}
		}
		return c;
	}
	
	/**
	 * Returns false when the file is missing or its "name" field isn't "ui"; in the latter case
	 * rootJSONObject has already been replaced. Fonts are appended to mFonts, so a second load
	 * adds after the first load's fonts.
	 */
	public boolean loadFromJSONFile(String fname) throws JSONException, IOException {
		FileHandle fh = FileUtil.getFileHandle(fname);
		if( fh.exists()==false ) {
			System.out.println(String.format("FILE_NOT_FOUND %s", fname));
			return false;
		}

		String	fpath = getPath(fh.file());
		Reader reader = fh.reader("UTF-8");
		
		int readsize = 0, n;
		// Loops because a single read may return fewer chars than asked; it stops when the buffer
		// is full or read reports no more data.
		char[] cReaderBuf = new char[(int)fh.length()];
		
		while (readsize < cReaderBuf.length && (n = reader.read(cReaderBuf, readsize, cReaderBuf.length-readsize)) > 0) readsize += n;
		reader.close();

		// The buffer is sized by the file's byte length, which is at least its UTF-8 char count,
		// so the reads fit in it; the substring drops the unused tail left when multibyte
		// characters shrink the char count.
		final String sReaderBuf = String.valueOf(cReaderBuf).substring(0, readsize);

		rootJSONObject = new JSONObject(new JSONTokener(sReaderBuf));

		// getString throws JSONException when "name" is absent, so such a file aborts with an
		// exception rather than returning false.
		String name = rootJSONObject.getString("name");
		if( name.equals("ui")==false ) {
			return false;
		}
		
		// "sprites" is required; a non-empty value is a path relative to the JSON file's
		// directory, with backslashes turned to forward slashes before mSpt loads it.
		String	sptname = rootJSONObject.getString("sprites");
		if( sptname.isEmpty()==false ) {
			String fullname = fpath + sptname;
			fullname = fullname.replace('\\', '/');
			mSpt.loadFile( fullname, "ui/textures/", Gdx.app.getType(), true );
		}

		JSONArray nArray;
		JSONObject jObject;

		// Fonts are taken by their "jindex" field, not array position, so entry i of mFonts is the
		// font whose jindex is i wherever it sits in the file. A null font from loadFont is still
		// added, keeping indices in step.
		nArray = rootJSONObject.getJSONArray("fonts");
		for( int i = 0; i<nArray.length(); i++ ) {
			jObject = getIndexedJSONObjectInJSONArray(nArray, i);
			if( jObject!=null ) {
				String fontname = jObject.getString("fontname");
				String fontscale = jObject.getString("fontscale");
				
				//+++++++++++ 폰트 로드
				BitmapFont font = loadFont("ui/fonts/" + fontname, Float.parseFloat(fontscale));
				mFonts.add(font);
			}
		}
		return true;
	}
	
	/**
	 * Linear search for the element whose "jindex" parses to the wanted number; each element
	 * scanned must have a numeric "jindex" or getString or parseInt throws. Null when none
	 * matches. Building n children this way scans the array once per child.
	 */
	JSONObject getIndexedJSONObjectInJSONArray( JSONArray array, int jindex ) throws JSONException {
		JSONObject jobj = null;
		for( int i = 0; i<array.length(); i++ ) {
			jobj = array.getJSONObject(i);
			String strjindex = jobj.getString("jindex");
			if( Integer.parseInt(strjindex)==jindex ) {
				return jobj;
			}
		}
		return null;
	}

	/**
	 * "x", "y", "w" and "h" are required integer strings; the rest have defaults. Boolean.valueOf
	 * yields true only for "true" in any letter case, so a value such as "0" counts as false.
	 */
	void loadCommon( JSONObject jObject, Actor actor ) throws JSONException {
		String name = getJSONString(jObject, "name", "noname");
		boolean visible = Boolean.valueOf(getJSONString(jObject, "visible", "true"));
		boolean touchable = Boolean.valueOf(getJSONString(jObject, "touchable", "true"));
		String halign = getJSONString(jObject, "halign", "none");
		String valign = getJSONString(jObject, "valign", "none");
		int x = Integer.parseInt(jObject.getString("x"));
		int y = Integer.parseInt(jObject.getString("y"));
		int w = Integer.parseInt(jObject.getString("w"));
		int h = Integer.parseInt(jObject.getString("h"));
		String colorstr = getJSONString(jObject, "color", "ffffffff");
		// The default white skips setColor so the actor keeps its own color.
		if( colorstr.equals("ffffffff")==false ) {
			Color color = parseColor(colorstr);
			actor.setColor(color);
		}
		halign = ParseUtil.HAlign.checkValid(halign);
		valign = ParseUtil.VAlign.checkValid(valign);
		
		actor.setName(name);
		// Bounds are set before positioning because getAlignX and getAlignY read the actor's own
		// width and height and its parent's size; the create methods attach the actor to its
		// parent before calling this for the same reason.
		actor.setBounds(x, y, w, h);
		actor.setVisible(visible);

		// A non-touchable actor is set to childrenOnly, so its own touches are ignored but its
		// children still receive input.
		if( touchable ) {
			actor.setTouchable(Touchable.enabled);
		} else {
			actor.setTouchable(Touchable.childrenOnly);
		}

		actor.setPosition(
				getAlignX(actor, ParseUtil.HAlign.valueOf(halign).value, (float) x), 
				getAlignY(actor, ParseUtil.VAlign.valueOf(valign).value, (float) y));
		
		// Records the optional "filename" value for this actor in mActorSubData.
		ActorSubData	subdata = new ActorSubData();
		subdata.fileName = getJSONString(jObject, "filename", "");
		mActorSubData.put(actor, subdata);

	}
	
	/**
	 * Each create method attaches to parent first: a ScrollPane holds a single widget, so
	 * setWidget replaces any earlier one, while other groups add a child. loadCommon then
	 * positions it against that parent.
	 */
	Image createImage( JSONObject jObject, Group parent ) throws JSONException {
		Image actor = new Image();

		if( parent!=null ) {
			if( parent instanceof ScrollPane ) {
				((ScrollPane)parent).setWidget(actor);
			} else {
				parent.addActor(actor);
			}
		}

		loadCommon(jObject, actor);
		actor.setDrawable(getDrawable(getJSONString(jObject, "bg", "")));
		
		return actor;
	}
	/**
	 * The style starts empty and its four states are filled from sprite names after loadCommon; an
	 * absent key leaves that state null.
	 */
	Button createButton( JSONObject jObject, Group parent ) throws JSONException {
		com.badlogic.gdx.scenes.scene2d.ui.Button.ButtonStyle style = new Button.ButtonStyle(null, null, null);
		Button actor = new Button(style);
		
		if( parent!=null ) {
			if( parent instanceof ScrollPane ) {
				((ScrollPane)parent).setWidget(actor);
			} else {
				parent.addActor(actor);
			}
		}
		loadCommon(jObject, actor);
		
		Drawable d;
		
		d = getDrawable(getJSONString(jObject, "up", ""));
		actor.getStyle().up = d;
		
		d = getDrawable(getJSONString(jObject, "down", ""));
		actor.getStyle().down = d;
		
		d = getDrawable(getJSONString(jObject, "checked", ""));
		actor.getStyle().checked = d;
		
		d = getDrawable(getJSONString(jObject, "disabled", ""));
		actor.getStyle().disabled = d;
		

		return actor;
	}
	/**
	 * Tables carry only the common fields; their children come from the "controls" array in
	 * loadControlJSON.
	 */
	Table createTable( JSONObject jObject, Group parent ) throws JSONException {
		
		Table actor = new Table();
		if( parent!=null ) {
			if( parent instanceof ScrollPane ) {
				((ScrollPane)parent).setWidget(actor);
			} else {
				parent.addActor(actor);
			}
		}
		loadCommon(jObject, actor);
		
		return actor;
	}
	/**
	 * Built with no widget; a child control later fills it through setWidget.
	 */
	ScrollPane createScrollPane( JSONObject jObject, Group parent ) throws JSONException {
		
		
		ScrollPane.ScrollPaneStyle	style = new ScrollPane.ScrollPaneStyle(null, null, null, null, null);
		ScrollPane actor = new ScrollPane(null, style);
		
		if( parent!=null ) {
			if( parent instanceof ScrollPane ) {
				((ScrollPane)parent).setWidget(actor);
			} else {
				parent.addActor(actor);
			}
		}
		loadCommon(jObject, actor);
		
		Drawable d;
		
		d = getDrawable(getJSONString(jObject, "bg", ""));
		actor.getStyle().background = d;

		
		return actor;
	}
	/**
	 * Starts at half progress; "bg" and "bar" name its drawables.
	 */
	ProgressBar createProgressBar( JSONObject jObject, Group parent ) throws JSONException {

		ProgressBar.ProgressBarStyle	style = new ProgressBar.ProgressBarStyle(null, null);
		
		ProgressBar actor = new ProgressBar(style);
		actor.progressValue = 0.5f;

		if( parent!=null ) {
			if( parent instanceof ScrollPane ) {
				((ScrollPane)parent).setWidget(actor);
			} else {
				parent.addActor(actor);
			}
		}
		
		loadCommon(jObject, actor);
		
		
		Drawable d;
		
		d = getDrawable(getJSONString(jObject, "bg", ""));
		actor.getStyle().bg = d;
		
		d = getDrawable(getJSONString(jObject, "bar", ""));
		actor.getStyle().bar = d;
		
		
		return actor;
	}
	/**
	 * Uses the font at "fontno", default 0; an index at or past mFonts' size makes Array.get
	 * throw. Each label gets its own style, so setting fontColor here affects only this label.
	 * Text color defaults to opaque white and both alignment strings default to "center"; their
	 * ParseUtil values are OR-ed into one scene2d align.
	 */
	Label createLabel( JSONObject jObject, Group parent ) throws JSONException {
		String	fontno = getJSONString(jObject, "fontno", "0");
		BitmapFont	cur_font = mFonts.get( Integer.parseInt(fontno) );
		
		
		Label.LabelStyle style = new Label.LabelStyle(cur_font, new Color(Color.WHITE));
		Label actor = new Label("", style);
		
		if( parent!=null ) {
			if( parent instanceof ScrollPane ) {
				((ScrollPane)parent).setWidget(actor);
			} else {
				parent.addActor(actor);
			}
		}
		loadCommon(jObject, actor);
		
		String text = getJSONString(jObject, "text", "");
		String colorstr = getJSONString(jObject, "textcolor", "ffffffff");
		String texthalign = getJSONString(jObject, "texthalign", "center");
		String textvalign = getJSONString(jObject, "textvalign", "center");
		
		Color textcolor = parseColor(colorstr);
		
		texthalign = ParseUtil.TextHAlign.checkValid(texthalign);
		textvalign = ParseUtil.TextVAlign.checkValid(textvalign);
		
		ParseUtil.TextHAlign eh = ParseUtil.TextHAlign.valueOf(texthalign);
		ParseUtil.TextVAlign ev = ParseUtil.TextVAlign.valueOf(textvalign);
		
		actor.setText(text);
		actor.getStyle().fontColor = textcolor;
		actor.setAlignment(eh.value | ev.value);
		
		return actor;
	}
	/**
	 * Picks the "fontno" font as createLabel does, with white text and optional background, cursor
	 * and selection drawables; no initial text is given.
	 */
	TextField createTextField( JSONObject jObject, Group parent ) throws JSONException {
		String	fontno = getJSONString(jObject, "fontno", "0");
		BitmapFont	cur_font = mFonts.get( Integer.parseInt(fontno) );
		
		TextField.TextFieldStyle style = new TextField.TextFieldStyle(cur_font, Color.WHITE, null, null, null);
		style.background = getDrawable(getJSONString(jObject, "bg", ""));
		style.cursor = getDrawable(getJSONString(jObject, "cursor", ""));
		style.selection = getDrawable(getJSONString(jObject, "selection", ""));
		TextField actor = new TextField(null, style);
		
		if( parent!=null ) {
			if( parent instanceof ScrollPane ) {
				((ScrollPane)parent).setWidget(actor);
			} else {
				parent.addActor(actor);
			}
		}
		loadCommon(jObject, actor);
		
		return actor;
	}
	
	/**
	 * Range is fixed at 0 to 100 in steps of 1. "vertical" defaults to "0", which Boolean.valueOf
	 * reads as false; only "true" gives a vertical slider.
	 */
	Slider createSlider( JSONObject jObject, Group parent ) throws JSONException {
		com.badlogic.gdx.scenes.scene2d.ui.Slider.SliderStyle	style = new Slider.SliderStyle();
		style.background = getDrawable(getJSONString(jObject, "bg", ""));
		style.knob = getDrawable(getJSONString(jObject, "knob", ""));
		boolean	vertical = Boolean.valueOf(getJSONString(jObject, "vertical", "0"));
		
		Slider actor = new Slider(0, 100, 1, vertical, style);
		if( parent!=null ) {
			if( parent instanceof ScrollPane ) {
				((ScrollPane)parent).setWidget(actor);
			} else {
				parent.addActor(actor);
			}
		}
		loadCommon(jObject, actor);
		
		return actor;
	}

	

	/**
	 * Builds one control from its "class" field, matching the short or fully qualified name, and
	 * returns null for any other class. For Group results, the "controls" children are built in
	 * jindex order 0, 1, 2 and so on with this actor as their parent, so their alignment uses its
	 * size.
	 */
	public Actor loadControlJSON( Group parent, JSONObject jObject, ChangeListener changeListener ) throws JSONException {
		Actor actor = null;

		final String className = jObject.getString("class");
		if( className.equals(IMAGE_CLASSNAME) || className.equals(IMAGE_CLASSNAME_OLD) ) {
			actor = createImage(jObject, parent);
		} else
		if( className.equals(BUTTON_CLASSNAME) || className.equals(BUTTON_CLASSNAME_OLD) ) {
			// Buttons get changeListener added.
			actor = createButton(jObject, parent);
			((Button)actor).addListener(changeListener);
		} else
		if( className.equals(TABLE_CLASSNAME) || className.equals(TABLE_CLASSNAME_OLD) ) {
			actor = createTable(jObject, parent);
		} else
		if( className.equals(PROGRESSBAR_CLASSNAME) || className.equals(PROGRESSBAR_CLASSNAME_OLD) ) {
			actor = createProgressBar(jObject, parent);
		} else
		if( className.equals(SCROLLPANE_CLASSNAME) || className.equals(SCROLLPANE_CLASSNAME_OLD) ) {
			actor = createScrollPane(jObject, parent);
		} else
		if( className.equals(LABEL_CLASSNAME) || className.equals(LABEL_CLASSNAME_OLD) ) {
			actor = createLabel(jObject, parent);
		} else
		if( className.equals(TEXTFIELD_CLASSNAME) || className.equals(TEXTFIELD_CLASSNAME_OLD) ) {
			actor = createTextField(jObject, parent);
		} else
		if( className.equals(SLIDER_CLASSNAME) || className.equals(SLIDER_CLASSNAME_OLD) ) {
			actor = createSlider(jObject, parent);
		}
		
		if( actor!=null ) {
			if( actor instanceof Group ) {
				if( jObject.has("controls") ) {
					JSONArray array = jObject.getJSONArray("controls");
					for( int i = 0; i<array.length(); i++ ) {
						JSONObject child = getIndexedJSONObjectInJSONArray( array, i );
						
						loadControlJSON((Group)actor, child, changeListener);
					}//for
				}
			}
		}
		
		return actor;
	}
	/**
	 * Resolves "class" with Class.forName and compares the exact class; an unloadable name returns
	 * null. ProgressBar is matched by a substring of the name instead. Children are built with
	 * loadControlJSON, not this method.
	 */
	public Actor loadControlJSON_Old( Group parent, JSONObject jObject, ChangeListener changeListener ) throws JSONException {
		Actor actor = null;
		
		final String className = jObject.getString("class");
		Class c;
		try {
			c = Class.forName(jObject.getString("class"));
		} catch (ClassNotFoundException e) {
			return actor;
		}
		Class<?> type = c;
		if( type==Image.class ) {
			actor = createImage(jObject, parent);
		} else
		if( type==Button.class ) {
			actor = createButton(jObject, parent);
			((Button)actor).addListener(changeListener);
		} else
		if( type==Table.class ) {
			actor = createTable(jObject, parent);
		} else
		if( className.indexOf("ProgressBar")!=-1 ) {
			actor = createProgressBar(jObject, parent);
		} else
		if( type==ScrollPane.class ) {
			actor = createScrollPane(jObject, parent);
		} else
		if( type==Label.class ) {
			actor = createLabel(jObject, parent);
		} else
		if( type==TextField.class ) {
			actor = createTextField(jObject, parent);
		} else
		if( type==Slider.class ) {
			actor = createSlider(jObject, parent);
		}
		
		if( actor!=null ) {
			if( actor instanceof Group ) {
				if( jObject.has("controls") ) {
					JSONArray array = jObject.getJSONArray("controls");
					for( int i = 0; i<array.length(); i++ ) {
						JSONObject child = getIndexedJSONObjectInJSONArray( array, i );
						
						loadControlJSON((Group)actor, child, changeListener);
					}//for
				}
			}
		}
		return actor;
	}
	
	
	/**
	 * Returns the first top-level control whose "name" matches, or null; needs a prior
	 * loadFromJSONFile or rootJSONObject is null. Only the root "controls" array is searched, not
	 * nested ones.
	 */
	public JSONObject getRootChildJSONObject(String controlName) throws JSONException {
		JSONArray jArrayControls = rootJSONObject.getJSONArray("controls");
		JSONObject child = null;
		for( int i = 0; i<jArrayControls.length(); i++ ) {
			child = jArrayControls.getJSONObject(i);
			String name = child.getString("name");
			if( controlName.equals(name) ) {
				return child;
			}
		}
		return null;
	}
	/**
	 * Each call builds a new, unattached tree; with no parent, alignment falls back to the world
	 * size.
	 */
	public Actor buildActorJSON(String actorName, ChangeListener changeListener) throws JSONException {
		JSONObject jObject = getRootChildJSONObject(actorName);
		if( jObject!=null ) {
			return loadControlJSON(null, jObject, changeListener);
		}
		return null;
	}
	/**
	 * Visibility given here overrides the JSON "visible" value on the root actor only.
	 */
	public Actor buildActorJSON(String actorName, ChangeListener changeListener, Boolean visible) throws JSONException {
		Actor actor = buildActorJSON(actorName, changeListener);
		if( actor!=null ) {
			actor.setVisible(visible);
		}
		return actor;
	}

	/**
	 * Only direct children are checked, so a Label nested deeper inside the button is not changed;
	 * every direct Label gets the same text.
	 */
	public void setButtonLabel( Button button, String text ) {
		for( int i = 0; i<button.getChildren().size; i++ ) {
			Object object = button.getChildren().get(i);
			if( object instanceof Label ) {
				((Label)object).setText(text);
			}
		}
	}
	
	/**
	 * Per-actor record that loadCommon creates to hold the control's "filename" value.
	 */
	class ActorSubData {
		String	fileName;							// 파일명
	}


	
}

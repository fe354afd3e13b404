/*
 * Shows a read-only info card for one hero. create() looks up the image and labels once,
 * showDialog() stores the hero name and makes the dialog visible, and updateUI() fills every field
 * from the hero info table row keyed by that name. changed() hides the dialog on Close, on Ok or
 * on a click outside the panel, and never calls the stored listener.
 */
package com.prinolor.koacorn.forms;

import com.prinolor.base.gdx.SpriteInfo;
import com.prinolor.koacorn.game.AData;
import com.prinolor.koacorn.gameutil.UILoad;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;

public class DialogHeroInfo extends DialogBasic{

	static public DialogHeroInfo live = null;
	
	DialogListener listener = null;

	Button btnClose = null;
	Button btnOk = null;
	Button pnDialog = null;
	
	Image imgChar = null;
	Label lbHeroName = null;
	Label lbCharClass = null;
	
	Label lbText0 = null;
	Label lbText1 = null;
	Label lbText2 = null;
	Label lbText3 = null;
	Label lbText4 = null;
	Label lbText5 = null;
	
	Label lbSkillText0 = null;
	Label lbSkillText1 = null;
	Label lbSkillText2 = null;
	Label lbSkillText3 = null;
	
	int bagItemIndex = -1;
	UserPrefSub.CharPref charPref = null; 
	
	/**
	 * Key into the hero info table; empty until showDialog sets it.
	 */
	String heroName = "";
	
	public DialogHeroInfo(){
		live = this;
		create("dlgHeroInfo");
	}
	
	public void create(String dialogName){
		super.create(dialogName);
	
		btnClose = (Button)UILoad.live.getActor(frmActor, "btnClose");
		btnOk = (Button)UILoad.live.getActor(frmActor, "btnOk");
		pnDialog = (Button)UILoad.live.getActor(frmActor, "pnDialog");
		
		imgChar = (Image)UILoad.live.getActor(frmActor, "imgChar");
		lbHeroName = (Label)UILoad.live.getActor(frmActor, "lbHeroName");
		lbCharClass = (Label)UILoad.live.getActor(frmActor, "lbCharClass");
		lbText0 = (Label)UILoad.live.getActor(frmActor, "lbText0");
		lbText1 = (Label)UILoad.live.getActor(frmActor, "lbText1");
		lbText2 = (Label)UILoad.live.getActor(frmActor, "lbText2");
		lbText3 = (Label)UILoad.live.getActor(frmActor, "lbText3");
		lbText4 = (Label)UILoad.live.getActor(frmActor, "lbText4");
		lbText5 = (Label)UILoad.live.getActor(frmActor, "lbText5");
		lbSkillText0 = (Label)UILoad.live.getActor(frmActor, "lbSkillText0");
		lbSkillText1 = (Label)UILoad.live.getActor(frmActor, "lbSkillText1");
		lbSkillText2 = (Label)UILoad.live.getActor(frmActor, "lbSkillText2");
		lbSkillText3 = (Label)UILoad.live.getActor(frmActor, "lbSkillText3");
		
	}
	
	@Override
	public void updateUI(){
		super.updateUI();
		
		String str = AData.attrib_HeroInfoSDB.getFieldValueString(heroName, "viewname");
		lbHeroName.setText(str);

		String key;
		key = AData.attrib_HeroInfoSDB.getFieldValueString(heroName, "iconkey");
		SpriteInfo sinfo = AData.koacornSPT.getSpriteInfo(key);
		if (sinfo != null) {
			imgChar.setDrawable(sinfo.drawable);
		}else{
			imgChar.setDrawable(null);
		}

		str = AData.attrib_HeroInfoSDB.getFieldValueString(heroName, "charclass");
		lbCharClass.setText(str);
		
		lbText0.setText(AData.attrib_HeroInfoSDB.getFieldValueString(heroName, "text0"));
		lbText1.setText(AData.attrib_HeroInfoSDB.getFieldValueString(heroName, "text1"));
		lbText2.setText(AData.attrib_HeroInfoSDB.getFieldValueString(heroName, "text2"));
		lbText3.setText(AData.attrib_HeroInfoSDB.getFieldValueString(heroName, "text3"));
		lbText4.setText(AData.attrib_HeroInfoSDB.getFieldValueString(heroName, "text4"));
		lbText5.setText(AData.attrib_HeroInfoSDB.getFieldValueString(heroName, "text5"));

		lbSkillText0.setText(AData.attrib_HeroInfoSDB.getFieldValueString(heroName, "skilltext0"));
		lbSkillText1.setText(AData.attrib_HeroInfoSDB.getFieldValueString(heroName, "skilltext1"));
		lbSkillText2.setText(AData.attrib_HeroInfoSDB.getFieldValueString(heroName, "skilltext2"));
		lbSkillText3.setText(AData.attrib_HeroInfoSDB.getFieldValueString(heroName, "skilltext3"));
	}
	
	/**
	 * The labels are not refreshed here; they follow heroName the next time updateUI runs.
	 */
	public void showDialog(DialogListener listener, String heroName){
		this.listener = listener;
		setVisible(true);
		
		this.heroName = heroName;
	}
	
	/**
	 * Close and Ok both just hide the dialog without reporting a result.
	 */
	public void changed (ChangeListener.ChangeEvent event, Actor actor) {
		if(actor instanceof Button){
			Button button = (Button)actor;
			
			if(button == btnClose && button.isChecked()){
				button.setChecked(false);
				clickSound();
				setVisible(false);
			}
			
			if(button == btnOk && button.isChecked()){
				button.setChecked(false);
				clickSound();
				setVisible(false);
			}
			
			// Same marker scheme as the fortune dialog: a panel click sets an empty user object so
			// the following frame event clears it instead of closing.
			if(button == pnDialog && button.isChecked()){
				button.setChecked(false);
				frmActor.setUserObject(""); 
			}

			//다이얼로그가 아니면 cancel
			if(button == frmActor && button.isChecked()){
				button.setChecked(false);
				if( "".equals(frmActor.getUserObject()) ){
					frmActor.setUserObject(null);
				}else{
					setVisible(false);
				}
			}
			
		}
	}

}

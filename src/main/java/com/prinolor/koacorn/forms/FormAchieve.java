/*
 * Builds a two-column list of achievement rows from the achieve_ContinuousSDB table and lets the
 * player claim a reward when a live game value reaches the row's stored target. create clones a
 * template row for each table entry and keeps its widgets and data in TableDataAchieve. updateUI
 * looks up each row's current value and target by name to fill the progress text and bar and to
 * enable the claim button. A claim raises the target by 10, grants jewels, logs the grant and asks
 * this form and the main form to refresh. isRedPoint uses the same test so other screens can mark
 * this form.
 */
package com.prinolor.koacorn.forms;

import com.prinolor.base.utl.HttpAcornLog;
import com.prinolor.koacorn.game.AData;
import com.prinolor.koacorn.game.Player;
import com.prinolor.koacorn.game.User;
import com.prinolor.koacorn.gameutil.ButtonRepeater;
import com.prinolor.koacorn.gameutil.ProgressBar;
import com.prinolor.koacorn.gameutil.StringDB;
import com.prinolor.koacorn.gameutil.UILoad;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.utils.Array;

public class FormAchieve extends FormBasic {
    public static FormAchieve live = null;

    DialogListener listener = null;
    Button btnClose = null;
    Label lbCaption = null;
    /**
     * One entry per table row, in table order; updateUI and changed find rows by scanning this
     * list.
     */
    Array<TableDataAchieve> tableDataAchieves = new Array<TableDataAchieve>();
    ScrollPane scrAchieve = null;
    Table tblAchieve = null;
    Button tblDataAchieve = null;
    /**
     * One repeater per claim button, ticked from update every frame.
     */
    Array<ButtonRepeater> buttonRepeaters = new Array<>();

    public FormAchieve() {
        live = this;
        create("frmAchieve");
    }

    @Override
    public void create(String dialogName) {
        super.create(dialogName);

        btnClose = (Button) UILoad.live.getActor(frmActor, "btnClose");
        lbCaption = (Label) UILoad.live.getActor(frmActor, "lbCaption");

        scrAchieve = (ScrollPane) UILoad.live.getActor(frmActor, "scrAchieve");
        // Horizontal scrolling is off, so the list scrolls only vertically.
        scrAchieve.setScrollingDisabled(true, false);
        tblAchieve = (Table) UILoad.live.getActor(frmActor, "tblAchieve");
        tblDataAchieve = (Button) UILoad.live.getActor(frmActor, "tblDataAchieve");

        // create tableData
        tblAchieve.clear();

        StringDB sdb = AData.achieve_ContinuousSDB;

        for (int i = 0; i < sdb.size(); i++) {
            // A new row starts on every even index, giving two cells per row: five entries lay out
            // as 2, 2 and 1.
            if (i % 2 == 0) {
                tblAchieve.row();
            }

            // Each row is a fresh clone of the template, so its named children are looked up
            // inside the clone, not in frmActor.
            Button cloned = (Button) UILoad.live.cloneActor(null, tblDataAchieve);
            TableDataAchieve tableDataAchieve = new TableDataAchieve();
            tableDataAchieve.cloned = cloned;

            tableDataAchieve.lbText = (Label) UILoad.live.getActor(cloned, "lbText");
            tableDataAchieve.lbCount = (Label) UILoad.live.getActor(cloned, "lbCount");
            tableDataAchieve.pbAchieve = (ProgressBar) UILoad.live.getActor(cloned, "pbAchieve");
            tableDataAchieve.lbProgressText = (Label) UILoad.live.getActor(cloned, "lbProgressText");
            tableDataAchieve.btnAchieve = (Button) UILoad.live.getActor(cloned, "btnAchieve");

            addToutchAction(tableDataAchieve.btnAchieve);

            tableDataAchieves.add(tableDataAchieve);
            tblAchieve.add(cloned).width(cloned.getWidth()).height(cloned.getHeight()).pad(4);


            tableDataAchieve.name = sdb.getIndexName(i);
            tableDataAchieve.text = sdb.getFieldValueString(i, "text");
            tableDataAchieve.goods = sdb.getFieldValueString(i, "goods");
            tableDataAchieve.goodscount = sdb.getFieldValueInteger(i, "goodscount");
            // Hashes the four data fields only after all are set; changed compares against this
            // hash before each claim.
            tableDataAchieve.makeHash();

            ButtonRepeater br = new ButtonRepeater(this, tableDataAchieve.btnAchieve);
            tableDataAchieve.btnAchieve.addListener(br);
            buttonRepeaters.add(br);
        }


        // needUpdateUI only sets the flag while the form is visible; showing the form requests the
        // refresh again.
        needUpdateUI();
    }

    int getCharLevel(String charName) {
        Player charPref = User.live.getPlayer(charName);
        // A character the user does not have counts as level 0.
        return charPref == null ? 0 : charPref.getLevel();
    }

    /**
     * Maps an achievement name to the live value it tracks: best stage, user level, or one
     * character's level; any name not listed gives 0.
     */
    int getCurrentValueByAchieveName(String achieveName) {
        int result = 0;

        if (achieveName.equals("StageClear"))
            result = User.live.varUser.stagebest.get();

        else if (achieveName.equals("LevelGrowth"))
            result = User.live.getUserLevel();

        else if (achieveName.equals("KelleyGrowth"))
            result = getCharLevel("Kelley");

        else if (achieveName.equals("RainaGrowth"))
            result = getCharLevel("Raina");

        else if (achieveName.equals("VioletGrowth"))
            result = getCharLevel("Violet");

        else if (achieveName.equals("ScarletGrowth"))
            result = getCharLevel("Scarlet");

        else if (achieveName.equals("ZinnaGrowth"))
            result = getCharLevel("Zinna");

        else if (achieveName.equals("DorothyGrowth"))
            result = getCharLevel("Dorothy");

        else if (achieveName.equals("CatherineGrowth"))
            result = getCharLevel("Catherine");

        else if (achieveName.equals("BibianeGrowth"))
            result = getCharLevel("Bibiane");

        else if (achieveName.equals("ClaraGrowth"))
            result = getCharLevel("Clara");

        else if (achieveName.equals("SerenaGrowth"))
            result = getCharLevel("Serena");

        return result;
    }

    /**
     * Returns the stored target for the named achievement from User.live.achieve; any name not
     * listed gives 0.
     */
    int getAchieveValueByAchieveName(String achieveName) {
        int result = 0;

        if (achieveName.equals("StageClear"))
            result = User.live.achieve.stageclear.get();

        else if (achieveName.equals("LevelGrowth"))
            result = User.live.achieve.levelgrowth.get();

        else if (achieveName.equals("KelleyGrowth"))
            result = User.live.achieve.kelleygrowth.get();

        else if (achieveName.equals("RainaGrowth"))
            result = User.live.achieve.rainagrowth.get();

        else if (achieveName.equals("VioletGrowth"))
            result = User.live.achieve.violetgrowth.get();

        else if (achieveName.equals("ScarletGrowth"))
            result = User.live.achieve.scarletgrowth.get();

        else if (achieveName.equals("ZinnaGrowth"))
            result = User.live.achieve.zinnagrowth.get();

        else if (achieveName.equals("DorothyGrowth"))
            result = User.live.achieve.dorothygrowth.get();

        else if (achieveName.equals("CatherineGrowth"))
            result = User.live.achieve.catherinegrowth.get();

        else if (achieveName.equals("BibianeGrowth"))
            result = User.live.achieve.bibianegrowth.get();

        else if (achieveName.equals("ClaraGrowth"))
            result = User.live.achieve.claragrowth.get();

        else if (achieveName.equals("SerenaGrowth"))
            result = User.live.achieve.serenagrowth.get();

        return result;
    }

    public Boolean isRedPoint() {
        for (int i = 0; i < tableDataAchieves.size; i++) {

            TableDataAchieve tableDataAchieve = tableDataAchieves.get(i);
            int curvalue = getCurrentValueByAchieveName(tableDataAchieve.name);
            int achievevalue = getAchieveValueByAchieveName(tableDataAchieve.name);

            // Returns on the first claimable row; with no rows the result is false.
            if (curvalue >= achievevalue) {
                return true;
            }

        }
        return false;
    }

    public void setRedPoint(Button button, boolean value) {
        // Shows or hides the button's imgActive child as the claimable marker.
        Image image = (Image) UILoad.live.getActor(button, "imgActive");
        actorSetViaible(image, value);
    }

    @Override
    public void updateUI() {
        super.updateUI();

        for (int i = 0; i < tableDataAchieves.size; i++) {
            TableDataAchieve tableDataAchieve = tableDataAchieves.get(i);

            labelSetText(tableDataAchieve.lbText, tableDataAchieve.text);
            labelSetText(tableDataAchieve.lbText, tableDataAchieve.text);

            // Reward count with an x prefix: goodscount 50 shows as x50.
            labelSetText(tableDataAchieve.lbCount, "x" + String.valueOf(tableDataAchieve.goodscount));

            int curvalue = getCurrentValueByAchieveName(tableDataAchieve.name);
            int achievevalue = getAchieveValueByAchieveName(tableDataAchieve.name);

            // Progress text is current/target, for example 7/20.
            String str = String.valueOf(curvalue);
            str += "/";
            str += String.valueOf(achievevalue);

            labelSetText(tableDataAchieve.lbProgressText, str);

            // The bar is full once the target is reached, otherwise it shows the ratio (7 of 20
            // gives 0.35); when the target is not positive, the division is skipped and the bar
            // keeps its last value.
            if (curvalue >= achievevalue) {
                tableDataAchieve.pbAchieve.progressValue = 1;
            } else if (achievevalue > 0) {
                tableDataAchieve.pbAchieve.progressValue = ((float) curvalue) / achievevalue;
            }

            // Reached rows get an enabled button and the marker; the others are disabled and
            // unmarked.
            if (curvalue >= achievevalue) {
                tableDataAchieve.btnAchieve.setDisabled(false);
                setRedPoint(tableDataAchieve.btnAchieve, true);
            } else {
                tableDataAchieve.btnAchieve.setDisabled(true);
                setRedPoint(tableDataAchieve.btnAchieve, false);
            }
        }
    }

    @Override
    public void update(float delta) {
        super.update(delta);

        for (int i = 0; i < buttonRepeaters.size; i++) {
            ButtonRepeater br = buttonRepeaters.get(i);
            br.update(delta);
        }
    }


    /**
     * Raises the named target by 10; each name matches at most one branch, and an unlisted name
     * changes nothing.
     */
    void incAchieveValueByAchieveName(String achieveName) {
        if (achieveName.equals("StageClear"))
            User.live.achieve.stageclear.inc(10);

        if (achieveName.equals("LevelGrowth"))
            User.live.achieve.levelgrowth.inc(10);

        if (achieveName.equals("KelleyGrowth"))
            User.live.achieve.kelleygrowth.inc(10);

        if (achieveName.equals("RainaGrowth"))
            User.live.achieve.rainagrowth.inc(10);

        if (achieveName.equals("VioletGrowth"))
            User.live.achieve.violetgrowth.inc(10);

        if (achieveName.equals("ScarletGrowth"))
            User.live.achieve.scarletgrowth.inc(10);

        if (achieveName.equals("ZinnaGrowth"))
            User.live.achieve.zinnagrowth.inc(10);

        if (achieveName.equals("DorothyGrowth"))
            User.live.achieve.dorothygrowth.inc(10);

        if (achieveName.equals("CatherineGrowth"))
            User.live.achieve.catherinegrowth.inc(10);

        if (achieveName.equals("BibianeGrowth"))
            User.live.achieve.bibianegrowth.inc(10);

        if (achieveName.equals("ClaraGrowth"))
            User.live.achieve.claragrowth.inc(10);

        if (achieveName.equals("SerenaGrowth"))
            User.live.achieve.serenagrowth.inc(10);
    }

    /**
     * The condition is checked again at press time: with best stage 25 and target 20, one claim
     * moves the target to 30, after which 25/30 disables the button.
     */
    private void pressAchieveButton(TableDataAchieve tableDataAchieve) {
        int curvalue = getCurrentValueByAchieveName(tableDataAchieve.name);
        int achievevalue = getAchieveValueByAchieveName(tableDataAchieve.name);

        if (curvalue >= achievevalue) {
            incAchieveValueByAchieveName(tableDataAchieve.name);

            // Only a JEW reward adds jewels, refreshes the top bar, shows the message and sends a
            // log; other goods values still advance the target.
            if (tableDataAchieve.goods.equals("JEW")) {
                User.live.varUser.jewel.inc(tableDataAchieve.goodscount);

                FormTop.live.needUpdateUI();

                FormTextShower.live.showText(80, 1300, "보상을 받았습니다");

                // The log line carries the nickname, the achievement name and the jewel total
                // after the grant.
                String str = String.format("ACHIEVE %s %s %d", User.live.varUser.getNickName(), tableDataAchieve.name, User.live.varUser.jewel.get());
                HttpAcornLog.live.sendLog(str);
            }

            // Both refresh requests take effect only for forms that are visible, as needUpdateUI
            // checks.
            needUpdateUI();
            FormMain.live.needUpdateUI();
        }
    }


    @Override
    public void changed(ChangeListener.ChangeEvent event, Actor actor) {
        if (actor instanceof Button) {
            Button button = (Button) actor;

            for (int i = 0; i < tableDataAchieves.size; i++) {
                TableDataAchieve tableDataAchieve = tableDataAchieves.get(i);

                if (button == tableDataAchieve.btnAchieve) {
                    if (button.isChecked()) {
                        button.setChecked(false);
                        clickSound();

                        // A mismatch means the row's name, text, goods or count changed since
                        // create; it raises UserPref.live.hackTrade, and the claim below still
                        // runs.
                        if (! tableDataAchieve.checkHash())
                            UserPref.live.hackTrade = true;

                        pressAchieveButton(tableDataAchieve);
                    }
                }
            }
        }
    }

    /**
     * Pairs the widgets found in one cloned row with that row's table data; only the data fields
     * feed the hash.
     */
    class TableDataAchieve extends NeedCheckHash {
        Button cloned;

        Label lbText;
        Label lbCount;
        ProgressBar pbAchieve;
        Label lbProgressText;
        Button btnAchieve;

        String name;
        String text;
        String goods;
        int goodscount;

        @Override
        public String toStringForHash() {
            // Joins the data fields with spaces, so any change to them changes this string and
            // almost always its hash.
            return String.format("%s %s %s %d", name, text, goods, goodscount);
        }
    }
}

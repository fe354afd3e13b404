/*
 * Drives the equipment screen for one character: five slot panels, a 40-cell bag grid and a stats
 * list, all filled from the selected Player and User.live.inventory. create looks up widgets by
 * name, clones the bag-cell template and sets up the auto-upgrade repeater. setVisible(true) picks
 * the player, after which update calls updateUI every frame while the form is shown. Clicks arrive
 * in changed and open upgrade, item-info or sell dialogs, whose answers come back through
 * dialogResult as message strings that sell, use or equip bag items. Auto-upgrade walks the slots
 * in turn using a per-character index kept in OptionPref, and DialogEquipUpgrade decides whether
 * each slot may be upgraded.
 */
package com.prinolor.koacorn.forms;

import com.prinolor.base.gdx.SpriteInfo;
import com.prinolor.base.utl.BigFloat;
import com.prinolor.base.utl.ParseUtil;
import com.prinolor.koacorn.game.AData;
import com.prinolor.koacorn.game.Items.GameItem;
import com.prinolor.koacorn.game.Player;
import com.prinolor.koacorn.game.User;
import com.prinolor.koacorn.gameutil.GameTimes;
import com.prinolor.koacorn.gameutil.LevelTables;
import com.prinolor.koacorn.gameutil.UILoad;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Array;

/**
 * Form for the selected character's equipment; the slot order weapon, cap, armor, pants, boot is
 * shared by the enum, the int constants and tableDataEquips.
 */
public class FormEquip extends FormBasic {
    /**
     * Ordinals 0 to 4 are used directly as indexes into tableDataEquips by updateUIActive, so they
     * must match the EQUIP_ constants and the order of the addTableDataEquip calls.
     */
    public enum EquipPosition {
        WEAPON, CAP, ARMOR, PANTS, BOOT
    }

    /**
     * Slot indexes into tableDataEquips and getEquipItemByIndex; changed relies on loop index i
     * over tableDataEquips equalling these values.
     */
    static final int EQUIP_WEAPON = 0;
    static final int EQUIP_CAP = 1;
    static final int EQUIP_ARMOR = 2;
    static final int EQUIP_PANTS = 3;
    static final int EQUIP_BOOT = 4;

    /**
     * Static handle to the form; the constructor assigns it, so the most recently built FormEquip
     * is the one other forms reach.
     */
    public static FormEquip live = null;

    /**
     * Fires pressAuto repeatedly while auto-upgrade is on; it is driven by update(delta) and
     * switched on and off from changed and its own listener.
     */
    GameTimes.ActionPerformedRepeater actionPerformedRepeater;

    /**
     * Offscreen target sized to imgChar in create; makeFrameBuff draws through it with its own
     * batch.
     */
    FrameBuffer frameBuffer;
    SpriteBatch sbForFrameBuffer;

    /**
     * Widgets of one equipment slot panel; cloned holds the panel found in the form, not a copy.
     */
    class TableDataEquip {
        Button cloned;
        String equipName;
        Image imgIcon;
        Label lbCount;
    }
    /**
     * One bag cell; index is its position in the grid, which is also the inventory slot it shows.
     */
    class TableDataItem {
        Button cloned;
        Image imgIcon;
        Label lbCount;
        int index;
    }

    Button btnClose = null;
    Button btnAuto = null;
    Button pnAttrib = null;

    Image imgChar = null;
    /**
     * Filled in slot order by create, five entries.
     */
    Array<TableDataEquip> tableDataEquips  = new Array<>();
    /**
     * Forty cells created in create, one per inventory index 0 to 39.
     */
    Array<TableDataItem> tableDataItems = new Array<>();

    ScrollPane scrItem = null;
    Table tblItem = null;
    Button tblDataItem = null;

    Label lbName = null;
    ScrollPane scrText = null;
    Table tblText = null;
    Button tblDataText = null;
    Button tblDataSubject = null;

    /**
     * Set on each show from FormCharacter's selected name; updateUI and the dialog handlers
     * dereference it, so it must be set before the form updates while visible.
     */
    Player currentPlayer = null;

    boolean bNeedUpdateUI = false;
    public FormEquip()
    {
        // Assigned before create so the static handle already points at this form while its
        // widgets are built.
        live = this;

        create("frmEquip");
    }
    @Override
    public void create(String formName) {
        super.create(formName);

        btnClose = (Button)UILoad.live.getActor(frmActor, "btnClose");
        btnAuto = (Button)UILoad.live.getActor(frmActor, "btnAuto");

        imgChar = (Image)UILoad.live.getActor(frmActor, "imgChar");

        // The order of these five calls fixes the slot indexes 0 to 4 that the constants and the
        // enum ordinals rely on.
        addTableDataEquip("pnWeapon", (Button)UILoad.live.getActor(frmActor, "pnWeapon"));
        addTableDataEquip("pnCap", (Button)UILoad.live.getActor(frmActor, "pnCap"));
        addTableDataEquip("pnArmor", (Button)UILoad.live.getActor(frmActor, "pnArmor"));
        addTableDataEquip("pnPants", (Button)UILoad.live.getActor(frmActor, "pnPants"));
        addTableDataEquip("pnBoot", (Button)UILoad.live.getActor(frmActor, "pnBoot"));

        scrItem = (ScrollPane)UILoad.live.getActor(frmActor, "scrItem");
        // Only vertical scrolling is allowed; horizontal scrolling is disabled.
        scrItem.setScrollingDisabled(true, false);
        tblItem = (Table)UILoad.live.getActor(frmActor, "tblItem");
        tblDataItem = (Button)UILoad.live.getActor(frmActor, "tblDataItem");
        // Clears the designer's contents so only the generated cells remain; the template
        // tblDataItem is kept in its field for cloning.
        tblItem.clear();
        for(int i=0;i< 40;i++)
        {
            // A new row starts every fifth cell, including before the first, so 40 cells give 8
            // rows of 5; for example i=5 opens the second row.
            if ( i % 5 == 0 ) tblItem.row();

            TableDataItem tableDataItem = new TableDataItem();
            // Each cell is a fresh clone of the template, so the 40 buttons are distinct objects
            // that changed can tell apart by identity.
            Button cloned = (Button)UILoad.live.cloneActor(null, tblDataItem);

            tableDataItem.cloned = cloned;

            tableDataItem.lbCount = (Label)UILoad.live.getActor(cloned, "lbCount");
            tableDataItem.imgIcon = (Image)UILoad.live.getActor(cloned, "imgIcon");
            // Cells start empty; updateUI fills them from the inventory.
            tableDataItem.imgIcon.setDrawable(null);
            tableDataItem.lbCount.setText("");
            tableDataItem.index = i;
            tableDataItems.add(tableDataItem);
            // Each cell keeps the template's size, with 4 units of padding around it.
            tblItem.add(cloned).width(cloned.getWidth()).height(cloned.getHeight()).pad(4);
        }
        pnAttrib = (Button)UILoad.live.getActor(frmActor, "pnAttrib");

        lbName = (Label)UILoad.live.getActor(frmActor, "lbName");
        scrText = (ScrollPane)UILoad.live.getActor(frmActor, "scrText");
        scrText.setScrollingDisabled(true, false);
        tblText = (Table)UILoad.live.getActor(scrText, "tblText");
        tblDataText = (Button)UILoad.live.getActor(scrText, "tblDataText");
        tblDataSubject = (Button)UILoad.live.getActor(scrText, "tblDataSubject");

        sbForFrameBuffer = new SpriteBatch();
        // Sized from imgChar's width and height as read here, truncated to ints.
        frameBuffer = new FrameBuffer(Pixmap.Format.RGBA8888, (int)imgChar.getWidth(), (int)imgChar.getHeight(), false);

        actionPerformedRepeater = new GameTimes.ActionPerformedRepeater( 0.2f,  0.1f,  0.005f);
        actionPerformedRepeater.addActionListener( new GameTimes.ActionPerformedListener() {
            @Override
            public void actionPerformed() {
                // A false result from pressAuto (no slot can be upgraded, or the upgrade fails)
                // unchecks the Auto button and stops the repeater, ending the auto run.
                boolean b = pressAuto(currentPlayer);
                if ( b == false )
                {
                    btnAuto.setChecked(false);
                    actionPerformedRepeater.setActive(false);
                }
                else {
                    autoUpgradeSound();
                }
            }
        });
    }
    /**
     * Registers one slot panel and looks up its icon and count widgets inside it by name.
     */
    private void addTableDataEquip(String equipName, Button pn)
    {
        TableDataEquip data = new TableDataEquip();
        data.equipName = equipName;
        data.cloned = pn;
        data.imgIcon = (Image)UILoad.live.getActor(pn, "imgIcon");
        data.lbCount = (Label)UILoad.live.getActor(pn, "lbCount");
        this.tableDataEquips.add(data);
    }
    @Override
    public void setVisible(boolean value) {
        super.setVisible(value);

        // Showing the form resets the Auto toggle, adjusts the item list's scroll and reloads the
        // player before asking for a refresh.
        if (value) {
            btnAuto.setChecked(false);
            scrItem.setScrollY(-scrItem.getScrollY());

            currentPlayer = User.live.getPlayer(FormCharacter.live.getSelectedCharName());
            needUpdateUI();
        }
    }
    void makeFrameBuff() {
        // Renders into the offscreen buffer; everything between begin and end goes to its texture
        // rather than the screen.
        frameBuffer.begin();

        sbForFrameBuffer.enableBlending();
        // Colour is blended by source alpha, while destination alpha is summed as source alpha
        // plus the remaining fraction, so transparent pixels keep a sensible alpha channel.
        Gdx.gl.glBlendFuncSeparate(
                GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA,
                GL20.GL_ONE, GL20.GL_ONE_MINUS_SRC_ALPHA);
        // Clears to a colour with alpha 0, so the buffer starts fully transparent.
        Gdx.gl.glClearColor(1f, 0f, 1f, 0f);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        sbForFrameBuffer.begin();
        float w = imgChar.getWidth();
        float h = imgChar.getHeight() / 2;
        sbForFrameBuffer.end();

        frameBuffer.end();

        // The buffer's texture is upside down relative to the batch's coordinates, so it is
        // flipped on Y before imgChar shows it.
        TextureRegion ff = new TextureRegion( frameBuffer.getColorBufferTexture());
        ff.flip(false, true);
        imgChar.setDrawable( new TextureRegionDrawable(ff) );
    }


    @Override
    public void dialogResult(DialogBasic dialog, String msg, Object object1, Object object2) {

        // Each message is checked by its own if, not else-if, so every branch tests msg
        // independently.
        if (msg.equals("Close") )
        {
            needUpdateUI();
        }
        // Opens the upgrade dialog for the given item of the current player, with this form
        // receiving its result.
        if (msg.equals("ShowUpgradeDialog") && object1 instanceof GameItem) {
            GameItem itemPref = (GameItem) object1;

            DialogEquipUpgrade.live.setCharItem(currentPlayer, itemPref);
            DialogEquipUpgrade.live.showDialog(this);

            needUpdateUI();
        }
        // Opens the sell dialog for a bag index; the dialog later answers with "Sell".
        if (msg.equals("ShowSellDialog") && object1 instanceof Integer)
        {
            int bagItemIndex = (Integer)object1;
            DialogSell.live.setItem(bagItemIndex);
            DialogSell.live.showDialog(this);
        }
        if (msg.equals("Sell") && object1 instanceof Integer && object2 instanceof Integer)
        {
            int bagItemIndex = (Integer)object1;
            int ncount = (Integer)object2;
            GameItem itemPref = User.live.inventory.getItem(bagItemIndex);
            // The price is read from the item's row in the item base table; gold is added only
            // when DecItem reports success. For example, a price of 50 and ncount 3 gives 150
            // gold.
            int nprice = AData.attrib_Item_BaseSDB.getFieldValueInteger(itemPref.getName(), "price");
            if ( User.live.inventory.DecItem(itemPref, ncount) )
            {
                User.live.varUser.gold.inc(nprice * ncount);

                needUpdateUI();
            }
        }
        // Taking on: the bag item goes to its slot and the slot's item back to that bag cell.
        if (msg.equals("TakeOn") && object1 instanceof Integer)
        {
            // Swap through a temporary copy: the equipped item is copied out first, then
            // overwritten by the bag item, and the copy goes back into the bag slot, so no data is
            // lost. getEquipItemByBagItem gives null for types other than the five equipment
            // types, so this branch expects an equipment item.
            GameItem bagItem = User.live.inventory.getItem((Integer)object1);
            GameItem equipItem = getEquipItemByBagItem(bagItem);
            GameItem takenOff = new GameItem();
            takenOff.set(equipItem);
            equipItem.set(bagItem);
            bagItem.set(takenOff);
            // Flags the player's stats for recalculation after the gear change.
            currentPlayer.bNeedCalculate = true;
            needUpdateUI();
        }
        if (msg.equals("Use") && object1 instanceof Integer && object2 instanceof Integer)
        {
            int bagItemIndex = (Integer)object1;
            int ncount = (Integer)object2;

            // The player's level need-point is the base reward for BB2, BB3 and BB4, each
            // multiplied by ncount.
            BigFloat rewardpoint = LevelTables.live.getLevelNeedPoint(currentPlayer.getLevel());
            GameItem itemPref = User.live.inventory.getItem(bagItemIndex);
            // Each consumable name has its own branch, and each grants its reward only if DecItem
            // removes ncount of that item.
            if ( itemPref.getName().equals("BB1")  ) {
                if ( User.live.inventory.DecItem(itemPref, ncount) ) {
                    BigFloat bexp = LevelTables.live.getLevelMonsterExpBigFloat(currentPlayer.getLevel());
                    // Experience is the level's monster experience times ncount*3; for example
                    // ncount 2 multiplies it by 6.
                    bexp.mulNumber(ncount*3);
                    currentPlayer.incExp(bexp);

                    live.needUpdateUI();
                    // Experience can change the level, so the character form is refreshed as well.
                    FormCharacter.live.needUpdateUI();
                    FormToast.live.toast(bexp.toBNString()+" 경험치를 받았습니다");
                }
            }
            if ( itemPref.getName().equals("BB2")  ) {
                if ( User.live.inventory.DecItem(itemPref, ncount) ) {
                    BigFloat adpoint = new BigFloat(rewardpoint);
                    adpoint.mulNumber(ncount);

                    // BB2, BB3 and BB4 differ only in which point pool receives the reward:
                    // equipSkill, ancestorKnow or monsterKnow.
                    currentPlayer.equipSkill.havePoint.incNumber(adpoint);

                    live.needUpdateUI();

                    FormToast.live.toast(String.valueOf(adpoint.toBNString())+" 수련도포인트를 받았습니다");
                }
            }

            if ( itemPref.getName().equals("BB3")  ) {
                if ( User.live.inventory.DecItem(itemPref, ncount) ) {
                    BigFloat adpoint = new BigFloat(rewardpoint);
                    adpoint.mulNumber(ncount);

                    currentPlayer.ancestorKnow.havePoint.incNumber(adpoint);

                    live.needUpdateUI();

                    FormToast.live.toast(String.valueOf(adpoint.toBNString())+" 선조의지식을 받았습니다");
                }
            }

            if ( itemPref.getName().equals("BB4")  ) {
                if ( User.live.inventory.DecItem(itemPref, ncount) ) {
                    BigFloat adpoint = new BigFloat(rewardpoint);
                    adpoint.mulNumber(ncount);

                    currentPlayer.monsterKnow.havePoint.incNumber(adpoint);

                    live.needUpdateUI();

                    FormToast.live.toast(String.valueOf(adpoint.toBNString())+" 몬스터지식을 받았습니다");
                }
            }
            // The result of getLevelNeedGold2 is discarded. BB0 pays 10000 gold per box used.
            Player maxlevelCharPref = User.live.getMaxCharLevel();
            LevelTables.live.getLevelNeedGold2(maxlevelCharPref.getLevel());
            if ( itemPref.getName().equals("BB0")  ) {
                if ( User.live.inventory.DecItem(itemPref, ncount) ) {
                    // For example, using 3 boxes adds 30000 gold.
                    int adpoint = 10000 * ncount;

                    User.live.varUser.gold.inc(adpoint);
                    live.needUpdateUI();

                    FormToast.live.toast(String.valueOf(adpoint)+" 골드를 받았습니다");
                }
            }
        }
    }
    /**
     * Draws a slot panel from the item through the shared cell routine used by the bag grid.
     */
    private void setTableDataEquip(TableDataEquip equip, GameItem itemPref)
    {
        setEquipItemCell(equip.cloned, itemPref);
    }

    /**
     * True as soon as any slot, checked from weapon to boot, can be upgraded and is not under an
     * alert; this is the same test getNextAuto uses to pick a slot.
     */
    public Boolean isRedPoint(Player player)
    {
        Boolean b = null;
        Boolean a = null;

        b = DialogEquipUpgrade.live.ableWeaponUpgrade(player);
        a = DialogEquipUpgrade.live.alertWeaponUpgrade(player);
        if ( b && !a ) return true;

        b = DialogEquipUpgrade.live.ableCapUpgrade(player);
        a = DialogEquipUpgrade.live.alertCapUpgrade(player);
        if ( b && !a ) return true;

        b = DialogEquipUpgrade.live.ableArmorUpgrade(player);
        a = DialogEquipUpgrade.live.alertArmorUpgrade(player);
        if ( b && !a ) return true;

        b = DialogEquipUpgrade.live.ablePantsUpgrade(player);
        a = DialogEquipUpgrade.live.alertPantsUpgrade(player);
        if ( b && !a ) return true;

        b = DialogEquipUpgrade.live.ableBootUpgrade(player);
        a = DialogEquipUpgrade.live.alertBootUpgrade(player);
        if ( b && !a ) return true;

        return false;

    }
    /**
     * imgAlert always follows alert; imgActive is updated only when alert is false, so while alert
     * is true it keeps whatever visibility it had. Either image is skipped if the button lacks it.
     */
    public void setRedPoint(Button button, boolean value, boolean alert)
    {
        Image image = (Image)UILoad.live.getActor(button, "imgActive");
        if ( image != null ) {
            if ( alert == false )
              image.setVisible(value);
        }
        Image image1 = (Image)UILoad.live.getActor(button, "imgAlert");
        if ( image1 != null ) image1.setVisible(alert);
    }
    /**
     * Sets each slot panel's marks from DialogEquipUpgrade's upgrade and alert checks for that
     * slot.
     */
    public void updateUIActive(Player player)
    {
        Boolean b = null;
        Boolean a = null;

        b = DialogEquipUpgrade.live.ableWeaponUpgrade(player);
        a = DialogEquipUpgrade.live.alertWeaponUpgrade(player);
        // Slots are located by enum ordinal, which matches the order used in create.
        setRedPoint(tableDataEquips.get(EquipPosition.WEAPON.ordinal()).cloned, b.booleanValue(), a);

        b = DialogEquipUpgrade.live.ableCapUpgrade(player);
        a = DialogEquipUpgrade.live.alertCapUpgrade(player);
        setRedPoint(tableDataEquips.get(EquipPosition.CAP.ordinal()).cloned, b.booleanValue(), a);

        b = DialogEquipUpgrade.live.ableArmorUpgrade(player);
        a = DialogEquipUpgrade.live.alertArmorUpgrade(player);
        setRedPoint(tableDataEquips.get(EquipPosition.ARMOR.ordinal()).cloned, b.booleanValue(), a);

        b = DialogEquipUpgrade.live.ablePantsUpgrade(player);
        a = DialogEquipUpgrade.live.alertPantsUpgrade(player);
        setRedPoint(tableDataEquips.get(EquipPosition.PANTS.ordinal()).cloned, b.booleanValue(), a);

        b = DialogEquipUpgrade.live.ableBootUpgrade(player);
        a = DialogEquipUpgrade.live.alertBootUpgrade(player);
        setRedPoint(tableDataEquips.get(EquipPosition.BOOT.ordinal()).cloned, b.booleanValue(), a);
    }

    /**
     * Called every frame while visible; it repaints the slot marks, the portrait, all slots and
     * bag cells, and rebuilds the stats list from scratch.
     */
    @Override
    public void updateUI() {
        super.updateUI();
        updateUIActive(currentPlayer);

        // The portrait sprite key comes from the character's "iconkey" field; if no sprite is
        // found the previous drawable stays.
        String iconkey = AData.attrib_CharSDB.getFieldValueString(currentPlayer.unitName, "iconkey");
        SpriteInfo sinfo = AData.koacornSPT.getSpriteInfo(iconkey);
        if ( sinfo != null ) {
            imgChar.setDrawable(sinfo.drawable);
        }

        setTableDataEquip(tableDataEquips.get(EQUIP_WEAPON), currentPlayer.equipItem.weaponItem);
        setTableDataEquip(tableDataEquips.get(EQUIP_CAP), currentPlayer.equipItem.capItem);
        setTableDataEquip(tableDataEquips.get(EQUIP_ARMOR), currentPlayer.equipItem.armorItem);
        setTableDataEquip(tableDataEquips.get(EQUIP_PANTS), currentPlayer.equipItem.pantsItem);
        setTableDataEquip(tableDataEquips.get(EQUIP_BOOT), currentPlayer.equipItem.bootItem);

        // Bag cell i always shows inventory item i, matching the index used when a cell is
        // clicked.
        for(int i=0;i< tableDataItems.size;i++)
        {
            TableDataItem tableDataItem = tableDataItems.get(i);

            GameItem data = User.live.inventory.getItem(i);

            setEquipItemCell(tableDataItem.cloned, data);
        }

        // Clearing first keeps rows from piling up, since this runs each frame.
        tblText.clear();
        tblText.left().top();
        Player player = currentPlayer;

        lbName.setText(player.unitName);

        addTableTitleText(tblText, tblDataSubject, "기본속성");
        addTableText(tblText, tblDataText, "레벨", String.valueOf(player.getLevel()));
        addTableText(tblText, tblDataText, "공격력", player.calAttrib.power.toBNString());
        addTableText(tblText, tblDataText, "방어력", player.calAttrib.armor.toBNString());
        addTableText(tblText, tblDataText, "체력", player.calAttrib.hpMax.toBNString());
        addTableText(tblText, tblDataText, "명중", player.calAttrib.accuracy.toBNString());
        addTableText(tblText, tblDataText, "회피", player.calAttrib.avoid.toBNString());
        addTableText(tblText, tblDataText, "관통", player.calAttrib.pass.toBNString());
        addTableText(tblText, tblDataText, "관통저항", player.calAttrib.passresist.toBNString());

        // Characters at level 500 or higher get three extra rows from calAttrib's firenear,
        // firefar and firecontinue values, printed as plain numbers.
        if ( player.getLevel() >= 500 ) {
            addTableText(tblText, tblDataText, "불저항 근접", String.valueOf(player.calAttrib.firenear));
            addTableText(tblText, tblDataText, "불저항 원거리", String.valueOf(player.calAttrib.firefar));
            addTableText(tblText, tblDataText, "불저항 지속피해", String.valueOf(player.calAttrib.firecontinue));
        }

        addTableText(tblText, tblDataText, "레벨경험치", player.getExp().toBNString());
        // The level-500 threshold also adds the fireResist point total after the experience row.
        if ( player.getLevel() >= 500 ) {
            addTableText(tblText, tblDataText, "불저항", player.fireResist.havePoint.toBNString());
        }
    }
    /**
     * Adds a heading row: clones the template, sets lbText if it exists, and ends the row so the
     * next entry goes below.
     */
    void addTableTitleText(Table table, Button tblData, String text)
    {
        Button cloned = (Button)UILoad.live.cloneActor(null, tblData);
        Label label = (Label)UILoad.live.getActor(cloned, "lbText");
        if ( label != null ) {
            label.setText(text);
        }
        table.add(cloned).width(cloned.getWidth()).height(cloned.getHeight()).pad(1);

        // row() after each add keeps every entry on its own line in the single-column list.
        table.row();
    }
    /**
     * Like addTableTitleText but also fills lbValue; each label is set only if the clone has it.
     */
    void addTableText(Table table, Button tblData, String text, String value)
    {
        Button cloned = (Button)UILoad.live.cloneActor(null, tblData);
        Label label = (Label)UILoad.live.getActor(cloned, "lbText");
        if ( label != null ) {
            label.setText(text);
        }
        Label label1 = (Label)UILoad.live.getActor(cloned, "lbValue");
        if ( label1 != null ) {
            label1.setText(value);
        }
        table.add(cloned).width(cloned.getWidth()).height(cloned.getHeight()).pad(1);

        table.row();
    }
    /**
     * Equipment is recognised only by these five exact, case-sensitive type strings; everything
     * else is treated as a general item.
     */
    public boolean isEquipItem(GameItem itemPref)
    {
        return itemPref.itemType.equals("Cap") ||
                itemPref.itemType.equals("Weapon") ||
                itemPref.itemType.equals("Armor") ||
                itemPref.itemType.equals("Pants") ||
                itemPref.itemType.equals("Boot");
    }
    /**
     * Maps a bag item's type to the matching equipped item of currentPlayer, or null for any other
     * type.
     */
    GameItem getEquipItemByBagItem(GameItem bagitemPref)
    {
        return bagitemPref.itemType.equals("Weapon") ? currentPlayer.equipItem.weaponItem :
                bagitemPref.itemType.equals("Cap") ? currentPlayer.equipItem.capItem :
                        bagitemPref.itemType.equals("Armor") ? currentPlayer.equipItem.armorItem :
                                bagitemPref.itemType.equals("Pants") ? currentPlayer.equipItem.pantsItem :
                                        bagitemPref.itemType.equals("Boot") ? currentPlayer.equipItem.bootItem
                                                : null;
    }
    /**
     * Maps a slot index 0 to 4 to the equipped item; any other index gives null.
     */
    public GameItem getEquipItemByIndex(int index)
    {
        return index == EQUIP_WEAPON ? currentPlayer.equipItem.weaponItem :
                index == EQUIP_CAP ? currentPlayer.equipItem.capItem :
                        index == EQUIP_ARMOR ? currentPlayer.equipItem.armorItem :
                                index == EQUIP_PANTS ? currentPlayer.equipItem.pantsItem :
                                        index == EQUIP_BOOT ? currentPlayer.equipItem.bootItem
                                                : null;
    }
    /**
     * Finds the slot with the lowest item level. It starts from CAP and replaces only on a
     * strictly lower level, so ties go to the earlier candidate: with cap 3 and weapon 3, CAP is
     * kept; with weapon 2, WEAPON wins.
     */
    EquipPosition getSmaller() {
        EquipPosition epos = EquipPosition.CAP;
        int eposlevel = currentPlayer.equipItem.capItem.getLevel();
        // Each later check compares against the lowest level found so far, not against the cap.
        if (currentPlayer.equipItem.weaponItem.getLevel() < eposlevel) {
            epos = EquipPosition.WEAPON;
            eposlevel = currentPlayer.equipItem.weaponItem.getLevel();
        }
        if (currentPlayer.equipItem.armorItem.getLevel() < eposlevel) {
            epos = EquipPosition.ARMOR;
            eposlevel = currentPlayer.equipItem.armorItem.getLevel();
        }

        if (currentPlayer.equipItem.pantsItem.getLevel() < eposlevel) {
            epos = EquipPosition.PANTS;
            eposlevel = currentPlayer.equipItem.pantsItem.getLevel();
        }

        if (currentPlayer.equipItem.bootItem.getLevel() < eposlevel) {
            epos = EquipPosition.BOOT;
            eposlevel = currentPlayer.equipItem.bootItem.getLevel();
        }

        return epos;
    }
    /**
     * Returns the given player's equipped item for a position, or null if epos is null.
     */
    GameItem getEquipPositionItem(Player player, EquipPosition epos) {
        return epos == EquipPosition.WEAPON ? player.equipItem.weaponItem :
                epos == EquipPosition.CAP ? player.equipItem.capItem :
                        epos == EquipPosition.ARMOR ? player.equipItem.armorItem :
                                epos == EquipPosition.PANTS ? player.equipItem.pantsItem :
                                        epos == EquipPosition.BOOT ? player.equipItem.bootItem : null;
    }
    /**
     * Returns the slot panel for a position using the EQUIP_ indexes, which match the enum order.
     */
    TableDataEquip getPanel(EquipPosition epos) {
        return epos == EquipPosition.WEAPON ? tableDataEquips.get(EQUIP_WEAPON) :
                epos == EquipPosition.CAP ? tableDataEquips.get(EQUIP_CAP) :
                        epos == EquipPosition.ARMOR ? tableDataEquips.get(EQUIP_ARMOR) :
                                epos == EquipPosition.PANTS ? tableDataEquips.get(EQUIP_PANTS) :
                                        epos == EquipPosition.BOOT ? tableDataEquips.get(EQUIP_BOOT) : null;
    }
    /**
     * Index values outside 0 to 4 fall back to WEAPON.
     */
    EquipPosition autoIndexToEquipPosition(int index) {
        return index == 0 ? EquipPosition.WEAPON :
                index == 1 ? EquipPosition.CAP :
                        index == 2 ? EquipPosition.ARMOR :
                                index == 3 ? EquipPosition.PANTS :
                                        index == 4 ? EquipPosition.BOOT : EquipPosition.WEAPON;
    }
    /**
     * Round-robin pick: each pass reads the stored index, advances and saves it before testing,
     * and up to five passes test each slot once. Example: stored 3 gives PANTS and saves 4; if
     * pants fail, the next pass gives BOOT and saves 0; if boot passes, BOOT is returned and the
     * next call starts at WEAPON. Returns null when no slot qualifies.
     */
    EquipPosition getNextAuto(Player player) {
        for (int i = 0; i < 5; i++) {
            // The key includes the unit name, so each character keeps its own position in the
            // cycle.
            String AUTOINDEXNAME = player.unitName + ".autoindex_equipitem";
            int autoUpgradeIndex = ParseUtil.toInt(OptionPref.live.getValue(AUTOINDEXNAME, "0"));

            EquipPosition epos = autoIndexToEquipPosition(autoUpgradeIndex);

            autoUpgradeIndex++;
            // Wraps 4 back to 0 before saving.
            if ( autoUpgradeIndex >= 5) autoUpgradeIndex = 0;
            OptionPref.live.setValue( AUTOINDEXNAME, String.valueOf(autoUpgradeIndex));

            // A slot qualifies only if an upgrade is possible and no alert is raised for it.
            if ( ( epos == EquipPosition.WEAPON && DialogEquipUpgrade.live.ableWeaponUpgrade(player) && !DialogEquipUpgrade.live.alertWeaponUpgrade(player) ) ||
                 ( epos == EquipPosition.CAP    && DialogEquipUpgrade.live.ableCapUpgrade(player)    && !DialogEquipUpgrade.live.alertCapUpgrade(player) ) ||
                 ( epos == EquipPosition.ARMOR  && DialogEquipUpgrade.live.ableArmorUpgrade(player)  && !DialogEquipUpgrade.live.alertArmorUpgrade(player) ) ||
                 ( epos == EquipPosition.PANTS  && DialogEquipUpgrade.live.ablePantsUpgrade(player)  && !DialogEquipUpgrade.live.alertPantsUpgrade(player) ) ||
                 ( epos == EquipPosition.BOOT   && DialogEquipUpgrade.live.ableBootUpgrade(player)   && !DialogEquipUpgrade.live.alertBootUpgrade(player) ))
            {
                return epos;
            }
        }
        return null;
    }
    /**
     * One auto-upgrade step for the repeater; false stops the repeater in the listener.
     */
    boolean pressAuto(Player player) {
        EquipPosition epos = getNextAuto(player);
        if (epos == null) return false;

        // 강화
        GameItem equipItem = getEquipPositionItem(player, epos);
        // DialogEquipUpgrade performs the upgrade, and its result decides whether the panel plays
        // its click animation.
        boolean b = DialogEquipUpgrade.live.autoUpgrade(player, equipItem);
        if (b) {
            // 애니
            TableDataEquip epn = getPanel(epos);
            addButtonClickedAction(epn.cloned);
        }

        // Stats are flagged and both forms refreshed whether or not the upgrade succeeded.
        player.bNeedCalculate = true;

        needUpdateUI();
        FormTop.live.needUpdateUI();

        return b;
    }

    /**
     * The repeater is advanced every frame, even while the form is hidden.
     */
    @Override
    public void update(float delta) {
        super.update(delta);

        actionPerformedRepeater.update(delta);

        // updateUI runs every frame while the form is visible.
        if ( isVisible() ) {
            updateUI();
        }
    }

    @Override
    public void changed(ChangeListener.ChangeEvent arg0, Actor arg1) {
        if ( arg1 instanceof Button) {
            Button button = (Button)arg1;

            // Only a checked Close press acts, and it is unchecked again so the button behaves as
            // a one-shot press.
            if ( button == this.btnClose && button.isChecked() )
            {
                button.setChecked(false);
                clickSound();
                setVisible(false);
            }
            // The Auto toggle's checked state starts or stops the repeater and swaps the button
            // label.
            if ( button == this.btnAuto)
            {
                clickSound();
                if ( btnAuto.isChecked() ) {
                    actionPerformedRepeater.setActive(true);
                    setButtonText(btnAuto, "중 지");
                }
                else {
                    actionPerformedRepeater.setActive(false);
                    setButtonText(btnAuto, "자동강화");
                }
            }
            // Loop index i equals the slot index, because tableDataEquips was filled in EQUIP_
            // order.
            for(int i=0;i< tableDataEquips.size;i++) {
                TableDataEquip tableDataChar = this.tableDataEquips.get(i);

                if ( button == tableDataChar.cloned && button.isChecked() )
                {
                    button.setChecked(false);
                    clickSound();

                    GameItem itemPref = getEquipItemByIndex(i);
                    // An item with an empty name opens nothing.
                    if (itemPref.getName().equals(""))
                        break;

                    DialogEquipUpgrade.live.setCharItem(currentPlayer, itemPref);
                    DialogEquipUpgrade.live.showDialog(this);

                    needUpdateUI();

                    return;
                }
            }
            for(int i=0;i<this.tableDataItems.size;i++) {
                TableDataItem tableDataItem = this.tableDataItems.get(i);

                // Cell i maps to inventory index i.
                if ( button == tableDataItem.cloned && button.isChecked() )
                {
                    button.setChecked(false);
                    clickSound();

                    GameItem itemPref = User.live.inventory.getItem(i);
                    if (itemPref.getName().equals(""))
                        return;

                    // Equipment opens the equip-info dialog with the item now worn in that slot
                    // plus the bag index, so both can be compared; other items open the general
                    // item dialog.
                    if (isEquipItem(itemPref)) {
                        GameItem eItemPref = getEquipItemByBagItem(itemPref);

                        DialogEquipItemInfo.live.setItem(eItemPref, i, currentPlayer);
                        DialogEquipItemInfo.live.showDialog(this);
                    }
                    else {
                        DialogItemInfo.live.setItem(currentPlayer, i);
                        DialogItemInfo.live.showDialog(this);
                    }

                    return;
                }
            }
        }
    }
    /**
     * Returns the player shown on this form, which is null until the form has been shown once.
     */
    public Player getCharPref() {
        return currentPlayer;
    }
}

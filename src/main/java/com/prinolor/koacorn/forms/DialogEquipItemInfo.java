/*
 * Shows item details in two panels: the currently equipped item and, optionally, an item from the
 * bag. A caller first hands over the item, bag slot and player through setItem. It then calls
 * showDialog to store the listener and set which panels are visible. updateUI fills each visible
 * panel with rows built from the AData item tables. Button presses arrive in changed, which closes
 * the dialog and forwards sell, upgrade or take-on requests to the listener.
 */
package com.prinolor.koacorn.forms;

import com.prinolor.koacorn.game.AData;
import com.prinolor.koacorn.game.Items;
import com.prinolor.koacorn.game.Player;
import com.prinolor.koacorn.game.User;
import com.prinolor.koacorn.gameutil.UILoad;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;

public class DialogEquipItemInfo extends DialogBasic {

    /**
     * Assigned in the constructor, so it refers to the most recently created instance.
     */
    static public DialogEquipItemInfo live = null;

    //---------------------------------------------------------------
    DialogListener listener = null;

    //---------------------------------------------------------------
    Button btnClose = null;
    Button btnOk = null;
    Button btnCancel = null;
    Button pnEquipDialog = null;
    Button pnBagDialog = null;
    Button btnUpgrade = null;
    Button btnTakeOn = null;
    Button btnSell = null;

    //---------------------------------------------------------------
    Player currentPlayer = null;

    //---------------------------------------------------------------
    Items.GameItem equipItem = null;
    /**
     * -1 means there is no bag item: showDialog hides the bag panel and updateUI skips filling it.
     */
    int bagItemIndex = -1;

    //---------------------------------------------------------------
    TableDataEquip equipItemDialog = new TableDataEquip();
    /**
     * Each holder keeps the widget references for one panel and is bound once in create.
     */
    TableDataEquip bagItemDialog = new TableDataEquip();

    /**
     * 생성자 
     */
    public DialogEquipItemInfo() {
        live = this;
        // live is assigned before create runs, so the form is reachable through live while it is
        // being built.
        create("dlgEquipItemInfo");
    }

    @Override
    public void create(String pname) {
        // The lookups below search under frmActor, so the base form must be built first.
        super.create(pname);

        btnClose = (Button) UILoad.live.getActor(frmActor, "btnClose");
        btnOk = (Button) UILoad.live.getActor(frmActor, "btnOk");
        btnCancel = (Button) UILoad.live.getActor(frmActor, "btnCancel");

        pnEquipDialog = (Button) UILoad.live.getActor(frmActor, "pnEquipDialog");
        pnBagDialog = (Button) UILoad.live.getActor(frmActor, "pnBagDialog");

        btnUpgrade = (Button) UILoad.live.getActor(frmActor, "btnUpgrade");
        btnTakeOn = (Button) UILoad.live.getActor(frmActor, "btnTakeOn");
        btnSell = (Button) UILoad.live.getActor(frmActor, "btnSell");

        //---------------------------------------------------------------
        setTableDataEquip(pnEquipDialog, equipItemDialog);
        setTableDataEquip(pnBagDialog, bagItemDialog);
    }

    //=======================================================================
    class TableDataEquip {
        Button pnDialog;
        Button pnItem;
        Image imgIcon;
        Label lbName;
        Label lbText;
        Label lbCount;
        Label lbNeedLevel;
        Label lbCharClass;
        Label lbEquipPosition;
        ScrollPane scrText;
        Table tblText;
        Button tblDataText;
        Button tblDataSubject;
        Button btnClose;
    }

    /**
     * Every widget is searched by name under the given panel only, so equally named children in
     * the other panel are not picked up.
     */
    void setTableDataEquip(Button pnDialog, TableDataEquip table) {
        table.pnDialog = pnDialog;
        table.pnItem = (Button) UILoad.live.getActor(pnDialog, "pnItem");
        table.imgIcon = (Image) UILoad.live.getActor(pnDialog, "imgIcon");
        table.lbName = (Label) UILoad.live.getActor(pnDialog, "lbName");
        table.lbText = (Label) UILoad.live.getActor(pnDialog, "lbText");
        table.lbCount = (Label) UILoad.live.getActor(pnDialog, "lbCount");

        table.lbNeedLevel = (Label) UILoad.live.getActor(pnDialog, "lbNeedLevel");
        table.lbCharClass = (Label) UILoad.live.getActor(pnDialog, "lbCharClass");
        table.lbEquipPosition = (Label) UILoad.live.getActor(pnDialog, "lbEquipPosition");

        table.scrText = (ScrollPane) UILoad.live.getActor(pnDialog, "scrText");
        table.tblText = (Table) UILoad.live.getActor(pnDialog, "tblText");
        table.tblDataText = (Button) UILoad.live.getActor(pnDialog, "tblDataText");
        table.tblDataSubject = (Button) UILoad.live.getActor(pnDialog, "tblDataSubject");
        table.btnClose = (Button) UILoad.live.getActor(pnDialog, "btnClose");

    }

    /**
     * updateUI refills the panels on every call, so the old rows must be removed first or they
     * would pile up. left().top() anchors the rows added afterwards to the top-left corner.
     */
    void clearTextTableDataEquip(TableDataEquip table) {
        table.lbName.setText("");
        table.lbText.setText("");
        table.lbCount.setText("");

        table.lbNeedLevel.setText("");
        table.lbCharClass.setText("");
        table.lbEquipPosition.setText("");
        //
        table.tblText.clear();
        table.tblText.left().top();
    }

    void addTableText(Table tblText, Button tblDataText, String textName, String textValue) {
        // Each row is a fresh clone of the template actor, so the template itself is never added
        // to the table. The template can be the subject template or the data template.
        Button pnData = (Button) UILoad.live.cloneActor(null, tblDataText);

        Label label = null;

        label = (Label) UILoad.live.getActor(pnData, "lbText");
        // A missing child label is skipped instead of failing, so a template without lbValue still
        // works.
        if (label != null) label.setText(textName);

        label = (Label) UILoad.live.getActor(pnData, "lbValue");
        if (label != null) label.setText(textValue);

        //-------------------------------
        tblText.add(pnData).width(pnData.getWidth()).height(pnData.getHeight()).pad(1);
        tblText.row();
    }

    void setTableDataEquipItem(TableDataEquip table, Items.GameItem item) {
        clearTextTableDataEquip(table);

        // All fields are looked up by the item's name and shown exactly as the tables return them.
        String viewName = AData.attrib_Item_BaseSDB.getFieldValueString(item.getName(), "viewname");

        table.lbName.setText(viewName);
        String needlevel = AData.attrib_Item_EquipSDB.getFieldValueString(item.getName(), "needlevel");
        table.lbNeedLevel.setText(needlevel);

        String charClass = AData.attrib_Item_EquipSDB.getFieldValueString(item.getName(), "charclass");
        table.lbCharClass.setText(charClass);
        String equipType = AData.attrib_Item_EquipSDB.getFieldValueString(item.getName(), "equiptype");
        table.lbEquipPosition.setText(equipType);

        setEquipItemCell(table.pnItem, item);

        //----------------------------------------------------------------------------
        addTableText(table.tblText, table.tblDataSubject, "기본속성", "");
        for (int i = 0; i < item.mPassiveSkill.size; i++) {
            String textValue = item.getBasicAttribValue(i, currentPlayer.orgAttrib);
            addTableText(table.tblText, table.tblDataText, item.getBasicAttribName(i), textValue);
        }
    }

    //=======================================================================
    public void setItem(Items.GameItem item, int bagIndex, Player player) {
        currentPlayer = player;
        equipItem = item;
        bagItemIndex = bagIndex;
    }

    public void showDialog(DialogListener listener) {
        this.listener = listener;
        setVisible(true);

        // An item with an empty name counts as nothing equipped, so its panel is hidden.
        if (equipItem.getName().equals("")) {
            equipItemDialog.pnDialog.setVisible(false);
        } else {
            equipItemDialog.pnDialog.setVisible(true);
        }

        // The bag panel appears only when setItem was given a real bag slot.
        if (bagItemIndex != -1) {
            bagItemDialog.pnDialog.setVisible(true);
        } else {
            bagItemDialog.pnDialog.setVisible(false);
        }

    }

    //=======================================================================
    public void setRedPoint(Button pTabBtn, boolean show) {
        // The marker is an optional child named imgActive; tabs without one are left unchanged.
        Image img = (Image) UILoad.live.getActor(pTabBtn, "imgActive");
        if (img != null) {
            img.setVisible(show);
        }
    }

    public void updateUIActive() {
    }

    @Override
    public void updateUI() {
        super.updateUI();
        updateUIActive();

        // The equip panel is refilled even when showDialog has hidden it, so equipItem must not be
        // null here.
        setTableDataEquipItem(equipItemDialog, equipItem);

        if (bagItemIndex != -1) {
            bagItemDialog.pnDialog.setVisible(true);

            // The bag item is read fresh from the shared inventory on each update rather than
            // taken from setItem.
            Items.GameItem item = User.live.inventory.getItem(bagItemIndex);
            setTableDataEquipItem(bagItemDialog, item);
        }
    }

    //----------------------------------------------------------
    @Override
    public void changed(ChangeListener.ChangeEvent event, Actor actor) {
        // Each handler fires only while the button is checked and then unchecks it. Unchecking
        // raises another change event, which fails the isChecked test, so each press is handled
        // once.
        if (actor instanceof Button) {
            Button pbtn = (Button) actor;


            if (pbtn == equipItemDialog.btnClose && pbtn.isChecked()) {
                pbtn.setChecked(false);
                clickSound();
                setVisible(false);
            }
            if (pbtn == bagItemDialog.btnClose && pbtn.isChecked()) {
                pbtn.setChecked(false);
                clickSound();
                setVisible(false);
            }

            if (pbtn == btnCancel && pbtn.isChecked()) {
                pbtn.setChecked(false);
                clickSound();
                setVisible(false);
            }
            if (pbtn == btnOk && pbtn.isChecked()) {
                pbtn.setChecked(false);
                clickSound();
                setVisible(false);
            }
            if (pbtn == btnSell && pbtn.isChecked()) {
                pbtn.setChecked(false);
                clickSound();
                // Sell and take-on send the bag slot, while upgrade sends the equipped item. The
                // listener comes from showDialog and is notified before the dialog hides.
                listener.dialogResult(this, "ShowSellDialog", bagItemIndex, null);
                setVisible(false);
            }

            if (pbtn == btnUpgrade && pbtn.isChecked()) {
                pbtn.setChecked(false);
                clickSound();
                listener.dialogResult(this, "ShowUpgradeDialog", equipItem, null);
                setVisible(false);
            }
            if (pbtn == btnTakeOn && pbtn.isChecked()) {
                pbtn.setChecked(false);
                clickSound();
                listener.dialogResult(this, "TakeOn", bagItemIndex, null);
                setVisible(false);
            }


            // A press inside a panel leaves "" in frmActor's user object. This lets the background
            // handler below tell that press apart from a real background press.
            if (pbtn == pnEquipDialog && pbtn.isChecked()) {
                pbtn.setChecked(false);

                frmActor.setUserObject("");//배경클릭 막기 처리
            }
            if (pbtn == pnBagDialog && pbtn.isChecked()) {
                pbtn.setChecked(false);

                frmActor.setUserObject("");//배경클릭 막기 처리
            }


            //==================================================================================================            
            if (pbtn == frmActor && pbtn.isChecked()) {
                pbtn.setChecked(false);
                // A "" marker means the press started in a panel: the marker is cleared and the
                // dialog stays open. Any other value means a plain background press, which closes
                // the dialog.
                if ("".equals(frmActor.getUserObject())) {
                    frmActor.setUserObject(null);
                } else {
                    setVisible(false);
                }
            }
        }//if (actor instanceof Button)

    }

};

/*
 * Shows a nickname in a user-info dialog and lets the player close it, add that nickname to the
 * stored block list, or open the block list dialog. The constructor publishes the instance in live
 * and builds the actor tree. After that, setUser fills the label, and showDialog makes the dialog
 * visible and stores the listener and OK message used when OK is pressed. Every click arrives
 * through changed, which compares the source actor with the buttons looked up in create.
 */
package com.prinolor.koacorn.forms;

import com.prinolor.koacorn.gameutil.UILoad;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;

public class DialogUserInfo extends DialogBasic {
    /**
     * Holds the most recently constructed instance, set in the constructor, so other forms can
     * reach the dialog.
     */
    public static DialogUserInfo live = null;

    Button btnOk = null;
    Button pnDialog = null;
    Button btnBlock = null;
    Button btnBlockList = null;
    Label lbNickName = null;
    String okMessage = "Ok";
    String cancelMessage = "Cancel";

    public DialogUserInfo() {
        live = this;
        create("dlgUserInfo");
    }

    @Override
    public void create(String dialogName) {
        super.create(dialogName);

        // Child lookups search inside frmActor, which super.create builds, so they must come after
        // that call.
        btnOk = (Button) UILoad.live.getActor(frmActor, "btnOk");

        lbNickName = (Label) UILoad.live.getActor(frmActor, "lbNickName");
        btnBlock = (Button) UILoad.live.getActor(frmActor, "btnBlock");
        btnBlockList = (Button) UILoad.live.getActor(frmActor, "btnBlockList");

        pnDialog = (Button) UILoad.live.getActor(frmActor, "pnDialog");
    }

    void load() {
    }

    @Override
    public void changed(ChangeListener.ChangeEvent event, Actor actor) {
        if (actor instanceof Button) {
            Button button = (Button) actor;

            if (button == btnOk) {
                // Unchecking below fires a second change event for the same button; this isChecked
                // guard makes that second pass do nothing.
                if (button.isChecked()) {
                    button.setChecked(false);
                    clickSound();
                    // The dialog hides before the listener is called, and the listener gets the
                    // message from showDialog ("Ok" until then) with both data slots null.
                    setVisible(false);
                    if (listener != null)
                        listener.dialogResult(this, okMessage, null, null);
                }
            }

            // Block adds the current nickname to OptionPref's block list (once), whose chat lines
            // FormChat no longer shows, and toasts it.
            if (button == btnBlock) {
                if (button.isChecked()) {
                    button.setChecked(false);
                    clickSound();
                    String blocks = OptionPref.live.getValue("BlockList", "");
                    String nick = lbNickName.getText().toString();
                    if (!OptionPref.live.getBlockList().contains(nick))
                        OptionPref.live.setValue("BlockList", blocks.length() == 0 ? nick : blocks + "," + nick);
                    FormToast.live.toast(lbNickName.getText() + " 차단목록에 추가했습니다");
                }
            }

            if (button == btnBlockList) {
                if (button.isChecked()) {
                    button.setChecked(false);
                    clickSound();
                    DialogBlockList.live.showDialog(null, "Ok", "Cancel");
                }
            }

            if (button == pnDialog) {
                if (button.isChecked()) {
                    button.setChecked(false);
                    frmActor.setUserObject("");        // 패널 클릭은 바깥 클릭(닫기)으로 처리하지 않음
                }
            }


            if (button == frmActor) {
                if (button.isChecked()) {
                    button.setChecked(false);
                    // The empty-string marker left by the pnDialog branch is consumed here and
                    // keeps the dialog open; a frmActor change without the marker hides the
                    // dialog.
                    if ("".equals(frmActor.getUserObject())) {
                        frmActor.setUserObject(null);
                    } else {
                        setVisible(false);
                    }
                }
            }
        }
    }

    @Override
    public void setVisible(boolean value) {
        super.setVisible(value);
        if (value) {
            load();
        }
    }

    DialogListener listener = null;

    /**
     * Each call replaces the listener and both messages; with a null listener, OK only hides the
     * dialog.
     */
    public void showDialog(DialogListener listener, String okMessage, String cancelMessage) {
        setVisible(true);
        this.listener = listener;
        this.okMessage = okMessage;
        this.cancelMessage = cancelMessage;
    }

    public void setUser(String nickname) {
        lbNickName.setText(nickname);
    }
}

/*
 * Item drop on the map that bursts out of a monster and then flies to a collector. set places it
 * at the dropper with a random launch velocity and an upward vz, and loads its BoneChar animation.
 * update runs the base physics and the animation; state 0 waits flydelay seconds, then state 1
 * steers a PositionAction toward the gainer, or the field's right player when there is none, and
 * copies its position each frame. render switches to screen coordinates once flight starts if a
 * nonzero UI position was given.
 */
package com.prinolor.koacorn.game;

import com.prinolor.koacorn.gameutil.BoneChar;
import com.prinolor.koacorn.gameutil.MoveUtils;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;

import java.io.IOException;

import org.json.JSONException;

/**
 * 맵에서 보여지는 아템
 */

public class ItemObject extends GameObject {
    BoneChar boneChar = null;
    float age = 0;
    String itemName = "";
    int itemSize = 0;
    GameObject dropmonster = null;
    GameObject gainer = null;

    /**
     * Drives the flight in state 1; its position overrides the physics result from super.update.
     */
    MoveUtils.PositionAction positionAction = new MoveUtils.PositionAction();

    /**
     * 0 scatters under physics, 1 homes toward the destination, and case 2 leaves the item
     * untouched.
     */
    int state = 0;
    float flydelay = 1;

    boolean barrived = false;

    int uix = 0, uiy = 0;

    /**
     * The UI position is stored after set, and a nonzero pair switches render to undisplaced
     * coordinates during flight.
     */
    public ItemObject(GameObject dropmonster, int uiX, int uiY, String itemName, int itemSize) {
        super(itemName);
        this.itemName = itemName;

        set(dropmonster, null, itemName, itemSize);
        uix = uiX;
        uiy = uiY;
    }

    public ItemObject(GameObject dropmonster, GameObject gainer, String itemName, int itemSize) {
        super(itemName);
        this.itemName = itemName;

        set(dropmonster, gainer, itemName, itemSize);
    }

    public ItemObject(GameObject dropmonster, String itemName, int itemSize) {
        super(itemName);
        this.itemName = itemName;

        set(dropmonster, null, itemName, itemSize);
    }

    /**
     * Skips set, so boneChar stays null and the position stays at zero; update tolerates the null
     * boneChar.
     */
    public ItemObject(String itemName) {
        super(itemName);
        this.itemName = itemName;
    }

    public void dispose() {
        super.dispose();
    }

    public void onEnter(GameField gameField)  {
        super.onEnter(gameField);
    }

    /**
     * dropmonster must be non-null, since its position is read. If loading fails, the stack trace
     * is printed and boneChar stays a fresh, unloaded object.
     */
    private void set(GameObject dropmonster, GameObject gainer, String itemName, int itemSize) {
        this.dropmonster = dropmonster;
        this.gainer = gainer;
        this.itemSize = itemSize;

        String resName = AData.attrib_Item_BaseSDB.getFieldValueString(itemName, "dropres");
        String filename = AData.resourceSDB.getFieldValueString(resName, "filename");

        boneChar = new BoneChar();
        try {
            boneChar.loadFromJSONFile(filename);

            boneChar.setMotion("Default", "", 1.0f, 1.0f);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        x = dropmonster.x;
        y = dropmonster.y - 0.1f;
        z = 50;

        // Picks an angle of 0 to 60 or 180 to 240 degrees: a roll of 90 becomes 210, and a roll of
        // 30 stays 30.
        float degree = MathUtils.random(0f, 120f);
        if (degree > 60) {
            degree += 120;
        }

        float flyspeed = MathUtils.random(100, 600);
        Vector2 vSpeed = getVector2(degree, flyspeed);

        vx = vSpeed.x;
        vy = vSpeed.y;
        vz = 400;

        // Each item starts homing at its own random moment, 0.7 to 1.2 s after the drop.
        flydelay = MathUtils.random(0.7f, 1.2f);
    }

    GameObject getDestObject() {
        return gainer == null ? GameField.live.getRightPlayer() : gainer;
    }

    public void update(float delta) {
        super.update(delta);
        if (boneChar != null)
            boneChar.update(delta);

        age += delta;

        switch (state) {
            case 0:
                // The flight aims at half the destination's height; if no destination exists,
                // state still moves to 1 without setting up the flight.
                if (age > flydelay) {
                    GameObject obj = getDestObject();
                    if (obj != null)
                        positionAction.set(x, y, z, obj.x, obj.y, obj.height/2, 1200);

                    state = 1;
                }
                break;
            case 1:
                GameObject obj = getDestObject();
                // The target is refreshed every frame, so the item follows a moving collector.
                if (obj != null)
                    positionAction.changeDest(obj.x, obj.y, obj.height / 2);

                positionAction.update(delta);
                if (positionAction.isFinish()) {
                    barrived = true;
                }

                x = positionAction.getX();
                y = positionAction.getY();
                z = positionAction.getZ();
                break;
            case 2:
                break;
        }
    }

    /**
     * The item can be removed on arrival, or after 5 s even if it never arrives.
     */
    public boolean allowDisapear() {
        return age > 5.00f || barrived;
    }

    public void render(SpriteBatch sb, float delta) {
        // World drawing subtracts the field camera offset and lifts the item by its height z.
        if (age > flydelay && (uix != 0 || uiy != 0)) {
            boneChar.render(sb, x, y);
        } else {
            boneChar.render(sb, x - GameField.live.cameraZero, y + z);
        }
    }
}

/*
 * Drives a 2D skeletal sprite character: a tree of bones is loaded from a JSON description, and
 * named animations re-pose that tree over time. loadFromJSONFile fetches the sprite table first,
 * then builds the bone tree under a root node, then reads the animations, which are lists of
 * keyframes that each hold their own bone trees. setMotion copies one animation's keyframes into
 * the matching bones, update advances the clock and interpolates every bone, and render composes
 * each bone's transform with its parents before drawing in depth passes. The outer mirror flag,
 * tint colour and sprite table are shared by every nested bone object.
 */
package com.prinolor.koacorn.gameutil;

import com.prinolor.base.gdx.SPT;
import com.prinolor.base.gdx.SpriteInfo;
import com.prinolor.koacorn.game.AData;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Array;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Owns one character: its bone tree, its animations, its current playback state and any attached
 * sprite actions; the nested classes reach its mSPT, mColor and bReverseDraw fields directly.
 */
public class BoneChar {

    /**
     * One bone: its current local pose, an optional sprite and particle effect, its children, and
     * the keyframes that setTime interpolates between.
     */
    public class BoneObject {

        /**
         * Snapshot of a bone's pose at one keyframe time, filled by addAxisFrame and read by
         * setTime.
         */
        class BoneAxisData {
            float x = 0;
            float y = 0;
            float rotation = 0;
            float scale = 1.0f;
            float alpha = 1.0f;
            /**
             * Keyframe position on the animation clock, compared against curRenderTime in setTime.
             */
            float time = 0;
            int depth = 0;
            boolean flip = false;
            String key = "";
            boolean visible = true;
            boolean effect = false;
            String particle = "";

            Color color = Color.WHITE;

            public BoneAxisData(){}
            /**
             * Copies every field; only the colour gets a new Color object.
             */
            public BoneAxisData(BoneAxisData org) {
                x = org.x;
                y = org.y;
                rotation = org.rotation;
                scale = org.scale;
                alpha = org.alpha;
                time = org.time;
                depth = org.depth;
                flip = org.flip;
                key = org.key;
                visible = org.visible;
                effect = org.effect;
                particle = org.particle;
                color = new Color(org.color);
            }
        }

        String boneName = "";
        /**
         * Must equal the JSON "class" value or loadFromJSON ignores the object.
         */
        String mClassName = "BoneObject";

        public float x = 0;
        public float y = 0;
        public float rotation = 0;
        public float scale = 1.0f;
        public float alpha = 1.0f;
        public int depth = 0;
        public boolean flip = false;
        public String key = "";
        public boolean visible = true;
        /**
         * Defaults to additive drawing here, while loadFromJSON and BoneAxisData default to false,
         * so a bone that is never loaded or keyed draws additively.
         */
        public boolean effect = true;
        public String particle = "";
        /**
         * Built from the particle name when loaded; setTime changes the particle name but leaves
         * this effect as it is.
         */
        public ParticleEffect particleEffect = null;
        Color color = Color.WHITE;

        Sprite sprite = null;
        SpriteInfo sinfo = null;
        /**
         * Null for the root and for bones inside keyframes; getBoneAxis stops composing transforms
         * at a null parent.
         */
        BoneObject parent = null;
        /**
         * Last time passed to setTime.
         */
        float curRenderTime = 0;

        /**
         * Child bones, rendered and updated recursively after this one.
         */
        Array<BoneObject> mDataList = new Array<BoneObject>();
        /**
         * Keyframes in the order setMotion appended them; setTime's range checks assume ascending
         * times.
         */
        Array<BoneAxisData> mAxisDataList = new Array<BoneAxisData>();

        //선분을 선분 중심점을 기준으로 특정 각도만큼 회전시킨다.
        public Vector2 getRotate2(Vector2 center, Vector2 pt, float newDegree)
        {
            // 0.017453292 is pi/180, converting degrees to radians for the standard 2D rotation
            // below.
            float dSetDegree = 0.017453292f * newDegree;
            float cosq = MathUtils.cos(dSetDegree);
            float sinq = MathUtils.sin(dSetDegree);

            float sx = pt.x - center.x;
            float sy = pt.y - center.y;

            // Example: center (0,0), pt (10,0), 90 degrees gives cos 0 and sin 1, so the result is
            // (0,10).
            float rx = sx*cosq - sy*sinq + center.x;
            float ry = sx*sinq + sy*cosq + center.y;

            return new Vector2(rx, ry);
        }

        public BoneObject(String boneName) {
            this.boneName = boneName;
        }

        /**
         * Deep copy: children are copied recursively with parent pointing to this copy, and
         * keyframes are copied. The sprite is not carried over, so the copy draws no sprite until
         * loadSprite runs for it.
         */
        public BoneObject(BoneObject org) {
            boneName = org.boneName;
            mClassName = org.mClassName;
            x = org.x;
            y = org.y;
            rotation = org.rotation;
            scale = org.scale;
            alpha = org.alpha;
            depth = org.depth;
            flip = org.flip;
            key = org.key;
            visible = org.visible;
            effect = org.effect;
            particle = org.particle;
            if (org.particleEffect != null) {
                // The copy gets its own started effect instead of sharing the original's state.
                particleEffect = new ParticleEffect(org.particleEffect);
                particleEffect.start();
            }
            else particleEffect = null;
            color = new Color(org.color);
            sprite = null;
            sinfo = null;
            parent = null;
            curRenderTime = org.curRenderTime;
            for (int i = 0; i < org.mDataList.size; i++) {
                BoneObject orgdata = org.mDataList.get(i);
                BoneObject data = new BoneObject(orgdata);
                data.parent = this;
                mDataList.add(data);
            }
            for (int i = 0; i < org.mAxisDataList.size; i++) {
                BoneAxisData orgdata = org.mAxisDataList.get(i);
                BoneAxisData data = new BoneAxisData(orgdata);
                mAxisDataList.add(data);
            }
            // Clearing the cache key makes the next loadSprite call look the sprite up again.
            currentSprite = "";

        }

        String currentSprite = "";
        /**
         * Looks up the key in the owning character's sprite table only when it differs from the
         * cached key, so per-frame calls from setTime stay cheap. A key equal to the cached one,
         * including an empty key on a fresh bone, skips the lookup.
         */
        void loadSprite (String key) {
            if (currentSprite.equals(key) == false) {
                currentSprite = key;
                SpriteInfo ninfo = mSPT.getSpriteInfo(key);
                sinfo = ninfo;
                if (sinfo != null && sinfo.drawable != null) {
                    // The cast assumes the table stores TextureRegionDrawable entries; another
                    // drawable type throws ClassCastException.
                    TextureRegionDrawable d = (TextureRegionDrawable)sinfo.drawable;
                    sprite = new Sprite(d.getRegion());
                }
                else {
                    sprite = null;
                }
            }
        }

        /**
         * World-space result of getBoneAxis, in the same units as the bone fields.
         */
        public class BoneAxis {
            public float x = 0;
            public float y = 0;
            float rotation = 0;
            float scale = 1.0f;
            float alpha = 1.0f;
        }

        /**
         * Builds the world transform by asking the parent for its own world transform, recursing
         * up to the root, then applying this bone's local pose on top.
         */
        public BoneAxis getBoneAxis() {
            BoneAxis axis = new BoneAxis();
            axis.x = x;
            axis.y = y;
            axis.rotation = rotation;
            axis.scale = scale;
            axis.alpha = alpha;
            // Mirroring negates local x and rotation so the pose flips horizontally about the
            // parent's position.
            if (bReverseDraw == true) {
                axis.x = -x;
                axis.rotation = -rotation;
                // The root (no parent) holds the character's screen position, so it is never
                // mirrored.
                if (parent == null) {
                    axis.x = x;
                    axis.rotation = rotation;
                }
            }

            // Rotates the local offset by the parent's rotation, scales it, then adds the parent's
            // position. Example: parent at (100,50) with rotation 90 and scale 2, local (10,0)
            // becomes (0,10), then (0,20), then (100,70). Rotations add, and scale and alpha
            // multiply.
            if (parent != null) {
                BoneAxis parentaxis = parent.getBoneAxis();

                //회전 계산
                Vector2 center = new Vector2(0,0);
                Vector2 pt = new Vector2(axis.x, axis.y);
                Vector2 ptret = getRotate2(center, pt, parentaxis.rotation);

                axis.x = ptret.x * parentaxis.scale;
                axis.y = ptret.y * parentaxis.scale;
                axis.x += parentaxis.x;
                axis.y += parentaxis.y;
                axis.rotation += parentaxis.rotation;
                axis.scale *= parentaxis.scale;
                axis.alpha *= parentaxis.alpha;
            }
            return axis;
        }

        /**
         * Draws this bone only in the pass whose depth equals its own, then always recurses, so an
         * invisible bone or a bone of another depth still lets its children draw.
         */
        public void render(SpriteBatch sb, int depth) {
            if (this.depth == depth && visible == true) {
                BoneAxis axis = getBoneAxis();
                if (sprite != null) {
                    // Tint is the bone colour times the character colour, with the composed alpha.
                    sprite.setColor( new Color(color.r*mColor.r, color.g*mColor.g, color.b*mColor.b, axis.alpha));
                    // The sprite info's ox is measured from the left and oy from the top, so the
                    // origin is flipped to y-up. Rotation and scale then pivot on that anchor.
                    sprite.setOrigin(sinfo.ox, sinfo.h - sinfo.oy);
                    // Offsets the sprite so its anchor, not its corner, sits on the bone's world
                    // position.
                    float xx = axis.x - sinfo.ox;
                    float yy = axis.y - sinfo.h + sinfo.oy;
                    sprite.setPosition(xx, yy);
                    sprite.setRotation(axis.rotation);
                    sprite.setAlpha(axis.alpha);
                    if (flip==true) sprite.setScale(-1.0f*axis.scale, 1.0f*axis.scale);
                    else sprite.setScale(1.0f*axis.scale, 1.0f*axis.scale);

                    // When the character is mirrored, this replaces the flip scale, so flip has no
                    // effect while mirrored.
                    if (bReverseDraw == true) {
                        sprite.setScale(-axis.scale, axis.scale);
                    }

                    // Additive blending for this draw only; the next step restores normal alpha
                    // blending so later sprites in the batch are unaffected.
                    if (effect == true) {
                        sb.setBlendFunction( GL20.GL_SRC_ALPHA, GL20.GL_ONE);
                    }
                    sprite.draw(sb);
                    if (effect == true) {
                        sb.setBlendFunction( GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
                    }
                }
                if (particleEffect != null) {
                    particleEffect.setPosition(axis.x, axis.y);
                    particleEffect.draw(sb);
                }
            }

            for (int i=0; i < mDataList.size; i++) {
                BoneObject data = mDataList.get(i);
                data.render(sb, depth);
            }
        }

        /**
         * Reads RRGGBB or RRGGBBAA hex; any other length gives white, and non-hex digits throw
         * NumberFormatException.
         */
        Color parseColor(String str) {
            int r,g,b,a;
            Color color;

            if (str.length() == 8 || str.length() == 6) {
                int idx = 0;
                r = Integer.parseInt(str.substring(idx, idx+2), 16);
                idx += 2;
                g = Integer.parseInt(str.substring(idx, idx+2), 16);
                idx += 2;
                b = Integer.parseInt(str.substring(idx, idx+2), 16);
                idx += 2;
                a = 255;
                if (str.length() == 8) a = Integer.parseInt(str.substring(idx, idx + 2), 16);

                // Example: "ff8000" gives r=1, g=128/255 (about 0.502), b=0, a=1.
                color = new Color(r/255.0f, g/255.0f, b/255.0f, a/255.0f);
            }
            else {
                color = Color.WHITE;
            }

            return color;
        }

        /**
         * Reads a bone and its "array" of child bones recursively; numbers are stored as strings
         * in the JSON and parsed here. Optional fields fall back to the given defaults.
         */
        public void loadFromJSON(JSONObject jObject) throws JSONException {
            String cname = jObject.getString("class");
            if (mClassName.equals(cname) == true) {
                boneName = jObject.getString("name");
                // x and y are required; every other pose field is optional.
                x = Float.parseFloat(jObject.getString("x"));
                y = Float.parseFloat(jObject.getString("y"));
                key = getJSONString(jObject, "key", "");
                rotation = Float.parseFloat(getJSONString(jObject, "rotation", "0"));
                scale = Float.parseFloat(getJSONString(jObject, "scale", "1"));
                alpha = Float.parseFloat(getJSONString(jObject, "alpha", "1"));
                depth = Integer.parseInt(getJSONString(jObject, "depth", "0"));
                flip = Boolean.parseBoolean(getJSONString(jObject, "flip", "false"));
                visible = Boolean.parseBoolean(getJSONString(jObject, "visible", "true"));
                effect = Boolean.parseBoolean(getJSONString(jObject, "effect", "false"));
                particle = getJSONString(jObject, "particle", "");
                color = parseColor(getJSONString(jObject, "color", "ffffff"));

                if (particle.equals("") == false) {
                    // Fetches the effect from ParticleLoad by name and starts it immediately.
                    particleEffect = ParticleLoad.live.getParticleEffect(particle);
                    particleEffect.start();
                }
                else particleEffect = null;
                // Resolves the sprite from the character's mSPT, so the sprite table must be
                // loaded before any bone is read.
                loadSprite(key);

                if (jObject.has("array")) {
                    JSONArray arr = jObject.getJSONArray("array");
                    for (int i = 0; i < arr.length(); i++) {
                        JSONObject jchild = arr.getJSONObject(i);
                        String name = jchild.getString("name");
                        BoneObject child = new BoneObject(name);
                        // Children are attached before they load, and keep document order.
                        child.parent = this;
                        mDataList.add(child);
                        child.loadFromJSON(jchild);
                    }
                }
            }
        }

        /**
         * Appends this bone's pose from one keyframe, found by bone name, then does the same for
         * its children. A keyframe that lacks this bone adds nothing for it or for any bone
         * beneath it.
         */
        public void addAxisFrame(BoneTimeAxis boneTimeAxis) {
            BoneObject bnode = boneTimeAxis.getNode(boneName);
            if (bnode != null) {
                BoneAxisData data = new BoneAxisData();
                data.time = boneTimeAxis.mTime;
                data.x = bnode.x;
                data.y = bnode.y;
                data.rotation = bnode.rotation;
                data.scale = bnode.scale;
                data.alpha = bnode.alpha;
                data.depth = bnode.depth;
                data.flip = bnode.flip;
                data.visible = bnode.visible;
                data.key = bnode.key;
                data.effect = bnode.effect;
                data.particle = bnode.particle;
                // The colour object is shared with the keyframe's bone, not copied.
                data.color = bnode.color;
                mAxisDataList.add(data);
                for (int i = 0; i < mDataList.size; i++) {
                    BoneObject bobject = mDataList.get(i);
                    bobject.addAxisFrame(boneTimeAxis);
                }
            }
        }

        /**
         * Clears keyframes in the whole subtree so setMotion can rebuild them for a new animation.
         */
        public void clearAxisData() {
            for (int i = 0; i < mDataList.size; i++) {
                BoneObject bobject = mDataList.get(i);
                bobject.clearAxisData();
            }
            mAxisDataList.clear();
        }

        /**
         * Depth-first, pre-order search; returns this bone or the first descendant whose name
         * matches, or null.
         */
        public BoneObject getNode(String boneName) {
            BoneObject object = null;

            object = this;
            if (this.boneName.equals(boneName) == false) {
                object = null;
                for (int i = 0; i<mDataList.size; i++) {
                    BoneObject child = mDataList.get(i);
                    if (child.getNode(boneName) != null) {
                        object = child.getNode(boneName);
                        break;
                    }
                }
            }

            return object;
        }

        /**
         * The time of the last keyframe, or 0 when there are none; update treats this as the
         * animation length.
         */
        public float getTimeAxisLength() {
            if (mAxisDataList.size == 0) return 0;
            BoneAxisData data = mAxisDataList.get(mAxisDataList.size - 1);
            return data.time;
        }

        /**
         * Poses the subtree for the given time, with children first, each using its own keyframes.
         */
        public void setTime(float time) {
            curRenderTime = time;
            for (int i = 0; i < mDataList.size; i++) {
                BoneObject bobject = mDataList.get(i);
                bobject.setTime(time);
            }

            // With no keyframes the current pose is kept; with one, it is applied whatever the
            // time.
            if (mAxisDataList.size == 0) return;
            else if (mAxisDataList.size == 1) {
                BoneAxisData data = mAxisDataList.get(0);
                x = data.x;
                y = data.y;
                rotation = data.rotation;
                scale = data.scale;
                alpha = data.alpha;
                depth = data.depth;
                flip = data.flip;
                visible = data.visible;
                key = data.key;
                effect = data.effect;
                particle = data.particle;
                color = data.color;
                loadSprite(key);
            }
            else {
                BoneAxisData front = mAxisDataList.get(0);
                BoneAxisData next = mAxisDataList.get(mAxisDataList.size-1);
                // Before the first keyframe, the first pose holds.
                if (front.time > curRenderTime) {
                    x = front.x;
                    y = front.y;
                    rotation = front.rotation;
                    scale = front.scale;
                    alpha = front.alpha;
                    depth = front.depth;
                    flip = front.flip;
                    visible = front.visible;
                    key = front.key;
                    effect = front.effect;
                    particle = front.particle;
                    color = front.color;
                    loadSprite(key);
                }
                else if (next.time <= curRenderTime) {
                    x = next.x;
                    y = next.y;
                    rotation = next.rotation;
                    scale = next.scale;
                    alpha = next.alpha;
                    depth = next.depth;
                    flip = next.flip;
                    visible = next.visible;
                    key = next.key;
                    effect = next.effect;
                    particle = next.particle;
                    color = next.color;
                    loadSprite(key);

                }
                else {
                    // Finds the segment with front1.time <= t < next1.time. Two keyframes with the
                    // same time never satisfy that test, so the division below never divides by
                    // zero.
                    for (int i = 1; i < mAxisDataList.size; i++) {
                        BoneAxisData front1 = mAxisDataList.get(i-1);
                        BoneAxisData next1 = mAxisDataList.get(i);
                        if (front1.time <= curRenderTime && curRenderTime < next1.time) {
                            // Example: frames at 0 and 1 with x 0 and 10; at t=0.3 the fraction is
                            // 0.3 and x is 3.
                            float lerftime = (curRenderTime - front1.time) / (next1.time - front1.time);
                            x = front1.x + (next1.x-front1.x)*lerftime;
                            y = front1.y + (next1.y-front1.y)*lerftime;
                            rotation = front1.rotation + (next1.rotation-front1.rotation)*lerftime;
                            scale = front1.scale + (next1.scale-front1.scale)*lerftime;
                            alpha = front1.alpha + (next1.alpha-front1.alpha)*lerftime;
                            // Values that cannot blend switch at the segment midpoint: t=0.3 takes
                            // the earlier keyframe's sprite, depth and visibility, and t=0.6 takes
                            // the later one's.
                            if (lerftime < 0.5f) {
                                depth = front1.depth;
                                flip = front1.flip;
                                visible = front1.visible;
                                key = front1.key;
                                effect = front1.effect;
                                particle = front1.particle;
                                color = front1.color;
                                loadSprite(key);
                            }
                            else {
                                depth = next1.depth;
                                flip = next1.flip;
                                visible = next1.visible;
                                key = next1.key;
                                effect = next1.effect;
                                particle = next1.particle;
                                color = next1.color;
                                loadSprite(key);
                            }
                        }
                    }
                }
            }
        }

        /**
         * Advances every particle effect in the subtree by delta.
         */
        public void updateParticle(float delta) {
            if (particleEffect != null) particleEffect.update(delta);
            for (int i = 0; i < mDataList.size; i++) {
                BoneObject bObject = mDataList.get(i);
                bObject.updateParticle(delta);
            }
        }

        /**
         * Returns this bone's effect, or else the first one found depth-first among its children,
         * or null.
         */
        public ParticleEffect getParticleEffect() {
            if (particleEffect == null) {
                for (int i = 0; i < mDataList.size; i++) {
                    BoneObject bObject = mDataList.get(i);
                    Object object = bObject.getParticleEffect();
                    if (object != null) return (ParticleEffect)object;
                }
                return null;
            }
            else {
                return particleEffect;
            }
        }
    }

    /**
     * One keyframe: a time plus bone trees whose poses apply at that time.
     */
    public class  BoneTimeAxis {
        float mTime = 0;
        String mClassName = "BoneTimeAxis";

        Array<BoneObject> mDataList = new Array<BoneObject>();

        public BoneTimeAxis() {}
        /**
         * Deep-copies the bone trees.
         */
        public BoneTimeAxis(BoneTimeAxis org) {
            mTime = org.mTime;
            mClassName = org.mClassName;
            for (int i = 0; i<org.mDataList.size; i++) {
                BoneObject orgdata = org.mDataList.get(i);
                BoneObject data = new BoneObject(orgdata);
                mDataList.add(data);
            }
        }

        public void loadFromJSON(JSONObject jObject) throws JSONException {
            String cname = jObject.getString("class");
            if (mClassName.equals(cname) == true) {
                mTime = Float.parseFloat(getJSONString(jObject, "time", "0"));

                if (jObject.has("array")) {
                    JSONArray arr = jObject.getJSONArray("array");
                    for (int i = 0; i < arr.length(); i++) {
                        JSONObject jchild = arr.getJSONObject(i);
                        String name = jchild.getString("name");
                        // Keyframe bones have no parent, because only their pose values are read.
                        BoneObject child = new BoneObject(name);
                        mDataList.add(child);
                        child.loadFromJSON(jchild);
                    }
                }
            }
        }

        /**
         * Searches each top-level bone tree in order and returns the first match.
         */
        public BoneObject getNode(String boneName) {
            for (int i = 0; i<mDataList.size; i++) {
                BoneObject child = mDataList.get(i);
                if (child.getNode(boneName) != null) return child.getNode(boneName);
            }
            return null;
        }
    }

    /**
     * A named sequence of keyframes with a loop flag.
     */
    public class BoneAnimation {
        String mName = "";
        String mClassName = "BoneAnimation";
        boolean mLoop = true;

        Array<BoneTimeAxis> mDataList = new Array<BoneTimeAxis>();

        public BoneAnimation(String name) {mName = name;}
        public BoneAnimation(BoneAnimation org) {
            mName = org.mName;
            mClassName = org.mClassName;
            mLoop = org.mLoop;
            for (int i = 0; i<org.mDataList.size; i++) {
                BoneTimeAxis orgdata = org.mDataList.get(i);
                BoneTimeAxis data = new BoneTimeAxis(orgdata);
                mDataList.add(data);
            }
        }

        public void loadFromJSON(JSONObject jObject) throws JSONException {
            String cname = jObject.getString("class");
            if (mClassName.equals(cname)) {
                mName = jObject.getString("name");
                // Boolean.valueOf is true only for "true" in any letter case; any other string
                // stops looping.
                mLoop = Boolean.valueOf(getJSONString(jObject, "loop", "true"));

                if (jObject.has("array")) {
                    JSONArray arr = jObject.getJSONArray("array");
                    for (int i = 0; i < arr.length(); i++) {
                        // Keyframes are taken in "jindex" order, not array order; see
                        // getIndexedJSONObjectInJSONArray.
                        JSONObject jchild = getIndexedJSONObjectInJSONArray(arr, i);
                        BoneTimeAxis child = new BoneTimeAxis();
                        mDataList.add(child);
                        child.loadFromJSON(jchild);
                    }
                }
            }
        }
    }

    /**
     * Mirror flag read by every bone during getBoneAxis and render; set only when the direction is
     * exactly -1.
     */
    boolean bReverseDraw = false;
    /**
     * Tint multiplied into every bone's colour at draw time.
     */
    Color mColor = new Color(1,1,1,1);
    Array<BoneAnimation> mAnimation = new Array<BoneAnimation>();
    /**
     * Top of the drawable bone tree; its parent is always mRoot.
     */
    BoneObject mBody;
    /**
     * Holds the character's world position, rotation, scale and alpha, which the setters below
     * change and every bone inherits.
     */
    BoneObject mRoot = new BoneObject("root");

    String mName = "";
    String mSptFileName = "";
    String mTexturePath = "";

    /**
     * Sprite table used by loadSprite; replaced from SPTLoad when both the spt name and the
     * texture path are non-empty.
     */
    SPT mSPT = new SPT();
    float direction = 1.0f;
    /**
     * Motion to switch to once a non-looping animation passes its end; empty means stay on the
     * last pose.
     */
    String afterMotionName = "";

    BoneAnimation curAnimation = null;
    /**
     * Animation clock, advanced in update by speed times delta.
     */
    float curAnimationTime = 0;
    float curAnimationSpeed = 1.0f;

    /**
     * Extra per-frame behaviours updated after the bones.
     */
    Array<SpriteActions.SpriteAction> actions = new Array<SpriteActions.SpriteAction>();


    public BoneChar(){
    }
    /**
     * Deep-copies bones and animations and fetches the sprite table again by name. Playback is
     * reset and no actions are copied. The bone copies have no sprites until the first motion's
     * setTime reloads them.
     */
    public BoneChar(BoneChar org) {
        bReverseDraw = org.bReverseDraw;

        mColor = new Color(org.mColor);
        for (int i = 0; i<org.mAnimation.size; i++) {
            BoneAnimation orgdata = org.mAnimation.get(i);
            BoneAnimation data = new BoneAnimation(orgdata);
            mAnimation.add(data);
        }
        mBody = new BoneObject(org.mBody);
        mRoot = new BoneObject(org.mRoot);
        // Reattaches the copied body to the copied root, since the bone copy constructor leaves
        // parent null.
        mBody.parent = mRoot;

        mName = org.mName;
        mSptFileName = org.mSptFileName;
        mTexturePath = org.mTexturePath;
        if (mSptFileName.length() != 0 && mTexturePath.length() != 0) {
            mSPT = SPTLoad.live.getSPT(mSptFileName);
        }
        direction = org.direction;
        afterMotionName = org.afterMotionName;

        curAnimation = null;
        curAnimationTime = 0;
        curAnimationSpeed = 1.0f;

    }

    /**
     * Searches the body tree only, so "root" is found only when a body bone has that name.
     */
    public BoneObject getBone(String boneName) {
        return mBody.getNode(boneName);
    }

    public void clearAction(){
        actions.clear();
    }
    /**
     * Binds the action to this character before it is updated each frame.
     */
    public void addAction(SpriteActions.SpriteAction action){
        action.setSpriteActionObject(this);
        actions.add(action);
    }


    /**
     * Returns the string value when the key exists, otherwise the default.
     */
    String getJSONString(JSONObject jObject, String key, String defValue) throws JSONException {
        String ret;
        if (jObject.has(key)) ret = jObject.getString(key);
        else ret = defValue;
        return ret;
    }

    /**
     * Returns the element whose "jindex" value equals the wanted index, scanning the whole array
     * each call. If none matches it falls back to the element at that position, which throws
     * JSONException when out of range.
     */
    JSONObject getIndexedJSONObjectInJSONArray(JSONArray array, int jindex) throws JSONException {
        JSONObject jobj = null;
        for (int i = 0; i < array.length(); i++) {
            jobj = array.getJSONObject(i);
            if (jobj.has("jindex") == true) {
                String strjindex = jobj.getString("jindex");
                if (Integer.parseInt(strjindex) == jindex) return jobj;
            }
        }

        jobj = array.getJSONObject(jindex);
        return jobj;
    }

    /**
     * Loads the character from a JSON object served by JSONLoad. It returns false without loading
     * anything when the class is not "BoneSpriteLoad", and true otherwise.
     */
    public boolean loadFromJSONFile(String fileName) throws JSONException, IOException {
        boolean bret = false;

        JSONObject jObject = JSONLoad.live.getJSONObject(fileName);
        String m_className = "BoneSpriteLoad";
        String className = jObject.getString("class");
        if (className.equals(m_className) == false) return bret;

        mName = getJSONString(jObject, "name", "");
        mSptFileName = getJSONString(jObject, "spt", "");
        mTexturePath = getJSONString(jObject, "texturepath", "");
        // The sprite table must load before the bones, because each bone resolves its sprite
        // during loadFromJSON.
        if (mSptFileName.length() != 0 && mTexturePath.length() != 0) {
            mSPT = SPTLoad.live.getSPT(mSptFileName);
        }

        if (jObject.has("boneobjectarray")) {
            JSONArray arr = jObject.getJSONArray("boneobjectarray");
            for (int i = 0; i < arr.length(); i++) {
                JSONObject jchild = arr.getJSONObject(i);
                className = jchild.getString("class");
                String name = jchild.getString("name");
                // Each BoneObject entry replaces mBody, so only the last one is kept.
                if (className.equals("BoneObject") == true) {
                    mBody = new BoneObject(name);
                    mBody.loadFromJSON(jchild);
                    mBody.parent = mRoot;
                }
            }
        }

        if (jObject.has("boneanimationarray")) {
            JSONArray arr = jObject.getJSONArray("boneanimationarray");
            for (int i = 0; i < arr.length(); i++) {
                JSONObject jchild = arr.getJSONObject(i);
                className = jchild.getString("class");
                String name = jchild.getString("name");
                if (className.equals("BoneAnimation") == true) {
                    BoneAnimation node = new BoneAnimation(name);
                    // Animations are appended, so loading twice on one instance keeps the earlier
                    // ones too.
                    mAnimation.add(node);
                    node.loadFromJSON(jchild);
                }
            }
        }

        bret = true;
        return bret;
    }

    /**
     * Positions the root at (x,y), then draws the whole tree in eight passes.
     */
    public void render(SpriteBatch sb, float x, float y) {
        mRoot.x = x;
        mRoot.y = y;
        // Depth 7 is drawn first and depth 0 last, so lower depth values appear on top; bones with
        // depths outside 0 to 7 are never drawn.
        for (int i=7; i>=0; i--) mBody.render(sb, i);
    }

    /**
     * Draws the shared "SHADOW" sprite with its anchor at (x,y), independent of the bones.
     */
    public void renderShadow(SpriteBatch sb, float delta, float x, float y) {
        SpriteInfo info = AData.koacornSPT.getSpriteInfo("SHADOW");
        if (info != null && info.drawable != null) {
            info.drawable.draw(sb, x-info.ox, y-info.oy, info.w, info.h);
        }
    }

    /**
     * The scale, rotation and alpha setters act on the root, so every bone inherits them through
     * getBoneAxis.
     */
    public void setScale(float scale){
        mRoot.scale = scale;
    }
    public float getScale(){
        return mRoot.scale;
    }

    public void setRotation(float rotation){
        mRoot.rotation = rotation;
    }
    public float getRotation(){
        return mRoot.rotation;
    }

    public void setAlpha(float alpha){
        mRoot.alpha = alpha;
    }
    public float getAlpha(){
        return mRoot.alpha;
    }

    public void setX(float x){
        mRoot.x = x;
    }
    public float getX(){
        return mRoot.x;
    }

    public void setY(float y){
        mRoot.y = y;
    }
    public float getY(){
        return mRoot.y;
    }

    /**
     * Advances the clock, handles the end of the current animation, poses the bones, then updates
     * particles and actions. Example: speed 1.5 with delta 0.02 adds 0.03.
     */
    public void update(float delta) {
        curAnimationTime += curAnimationSpeed * delta;
        // The end test uses only the body's own keyframes as the animation length.
        if (mBody.getTimeAxisLength() < curAnimationTime && curAnimation != null) {
            if (curAnimation.mLoop == true) {
                // Looping restarts at exactly 0 rather than carrying the overshoot, and restarts
                // the first particle effect found in the tree.
                curAnimationTime = 0;
                ParticleEffect effect = mBody.getParticleEffect();
                if (effect != null) effect.start();
            }
            else {
                // A non-looping animation that has run past its end resets the speed and, when
                // set, switches once to the follow-up motion, keeping the direction. Otherwise the
                // clock keeps growing and the last pose holds.
                curAnimationSpeed = 1.0f;
                if (afterMotionName.equals("") == false) {
                    setMotion(afterMotionName, "", direction, 1.0f);
                }
            }
        }

        mBody.setTime(curAnimationTime);
        mBody.updateParticle(delta);

        for (int i = 0; i < actions.size; i++) {
            SpriteActions.SpriteAction action = actions.get(i);
            action.update(delta);
        }
    }

    /**
     * Only exactly -1 mirrors; any other value draws unmirrored.
     */
    public void setDirection (float dir) {
        direction = dir;
        bReverseDraw = (direction==-1.0f);
    }
    /**
     * Keeps the caller's Color object, so later changes to it change the tint.
     */
    public void setColor(Color color){
        mColor = color;
    }
    public Color getColor(){
        return mColor;
    }

    public String getMotion() {
        return (curAnimation != null)?curAnimation.mName:"";
    }
    public Boolean getLoop() {
        return (curAnimation != null)?curAnimation.mLoop:false;
    }

    /**
     * Direction, speed and the follow-up motion are stored even when no animation has the given
     * name; in that case the current animation keeps playing.
     */
    public void setMotion(String motionName, String afterMotionName, float direction, float animationSpeed) {
        bReverseDraw = (direction==-1.0f);
        curAnimationSpeed = animationSpeed;

        this.direction = direction;
        this.afterMotionName = afterMotionName;

        for (int i = 0; i < mAnimation.size; i++) {
            BoneAnimation bani = mAnimation.get(i);
            if (bani.mName.equals(motionName) == true) {
                // Rebuilds every bone's keyframes from the matching animation, in keyframe order,
                // and restarts the clock; the pose changes on the next update.
                mBody.clearAxisData();
                for (int j = 0; j < bani.mDataList.size; j++) {
                    BoneTimeAxis boneTimeAxis = bani.mDataList.get(j);
                    mBody.addAxisFrame(boneTimeAxis);
                }
                curAnimation = bani;
                curAnimationTime = 0;
                return;
            }
        }
    }

    public ParticleEffect getParticleEffect() {
        return mBody.getParticleEffect();
    }

    /**
     * Reports whether an animation with this exact name was loaded.
     */
    public boolean isMotion(String motionName) {
        for (int i = 0; i < mAnimation.size; i++) {
            BoneAnimation bani = mAnimation.get(i);
            if (bani.mName.equals(motionName) == true) {
                return true;
            }
        }
        return false;
    }

    /**
     * Changes only the clock rate; update resets it to 1 when a non-looping animation ends.
     */
    public void setMotionSpeed(float animationSpeed) {
        curAnimationSpeed = animationSpeed;
    }

}

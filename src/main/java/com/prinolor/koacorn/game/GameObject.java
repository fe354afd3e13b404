/*
 * Base game-field entity that keeps a ground position (x, y), a height z above the ground,
 * velocities, facing and status flags, and advances them once per frame in update. update ticks
 * the stun timer, moves z under gravity with a single bounce on landing, moves x and y by
 * velocity, and then damps horizontal velocity by friction, at half strength while airborne.
 * onEnter and onExit attach and detach the owning GameField. Most other methods are empty hooks
 * for subclasses; strike plays a skill's sound through the running GameStage.
 */
package com.prinolor.koacorn.game;

import com.prinolor.koacorn.gameutil.GameTimes;
import com.prinolor.koacorn.skill.Skills;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;

public class GameObject {
    static public final int KINDRED_ETC = 0;
    static public final int KINDRED_PLAYER = 1;
    static public final int KINDRED_NPC = 2;

    public int kindred;

    public float destX = 0, destY = 0;	/* 갈 곳의 X, Y */
    /**
     * z is the height above the ground; updateZ never takes it below zero when it starts at zero
     * or above.
     */
    public float x = 0, y = 0, z = 0;
    public float vx = 0, vz = 0;
    public float height = 100;
    public float radius = 10;
    public float baseRange = 10;	/* 기본적으로 생기는 공격, 이동 가능거리 */
    float scale = 1; 					/* 화면에 보여지는 크기 */

    float direction = 1;			/* 1 : right, -1 : left */
    GameTimes.CoolTime coolTime = new GameTimes.CoolTime(0.3f);
    Color orgColor = new Color(Color.WHITE);

    public GameTimes.DoingTime stunedTime = new GameTimes.DoingTime(0.3f);

    public float slipdownTime = 0;

    public boolean bFireAttrib = false;
    boolean bBoss = false;
    public boolean bGround = false;

	/* 상태 효과들 */
    public class ObjectCondition {
        public boolean bStun = false;
        public boolean bSmoke = false;							// 활시야를 방해함
        public boolean bAbsoluteAvoid = false;				// 모두 회피하나, 마법가능
        public boolean bAbsoluteAvoid2 = false;				// 모두 회피함
        public boolean bBubble = false;					// 공격무시
        public boolean bEnergyShield = false;		// 에너지방어벽 (선택적 무시)
        public boolean bFreeze = false;							// 완전 무시
        public boolean bFog = false;								// 화염병의 불길
    };

    public ObjectCondition objectCondition = new ObjectCondition();

    /* 생성, 소멸 */
    public String unitName = "";
    /**
     * allowDisapear reports true only once this exceeds 2.
     */
    float secondDisapearTime = 0;

    public GameObject(String unitName) {
        this.unitName = unitName;
    }

    public int getLevel() {
        return 0;
    }
    public void setLevel(int level) {}

    public void onEnter(GameField gameField) {
        this.gameField = gameField;
    }

    public void onExit(GameField gameField) {
        this.gameField = null;
    }

    public void loadAttrib() {};

    public void dispose() {};

    GameField gameField = null;

    public void setScale(float value) {
        scale = value;
    }

    public float getScale() {
        return scale;
    }

    /**
     * Angle in degrees from (cx, cy) to (tx, ty), in the range -180 to 180 from atan2; a target
     * straight up the y axis, e.g. (0,0) to (0,5), gives 90.
     */
    public static float getDegree(float cx, float cy, float tx, float ty) {
        float rad = MathUtils.atan2(ty - cy, tx - cx);
        float deg = 180.0f / MathUtils.PI * rad;
        return deg;
    }

    /**
     * Inverse of getDegree: PI2 * degree / 360 turns degrees into radians, so degree 90 with
     * length 5 gives about (0, 5).
     */
    public static Vector2 getVector2(float degree, float length) {
        Vector2 v = new Vector2();
        v.x = MathUtils.cos(MathUtils.PI2 * degree / 360) * length;
        v.y = MathUtils.sin(MathUtils.PI2 * degree / 360) * length;
        return v;
    }

    /**
     * A zero vx keeps the current facing, so an object stopping horizontally does not flip.
     */
    public void setRun(float vx, float vy) {
        if (vx > 0) this.setDirection(1);
        if (vx < 0) this.setDirection(-1);

        setVelocity(vx, vy);
    }

    public void setAlpha(float value) {

    }

    public void setVelocity(float vx, float vy) {
        this.vx = vx;
        this.vy = (float) vy;
    }

    float vy = 0;
    /**
     * gravity is -1960 per second squared on vz; friction 10 removes 10 * delta of the horizontal
     * velocity each update (see update).
     */
    float friction = 10f, gravity = 100*-19.6f;

    public void setDirection(float dir) {
        direction = dir;
    }

    public Skills.Skill getUsefulSkill() { return null; }
    public Skills.Skill getBaseSkill() {
        return null;
    }

    public void setPosition(float x, float y) {
        this.x = (float) x;
        this.y = (float) y;
    }

    public boolean allowDisapear() {
        return secondDisapearTime > 2;
    }

    public void stageStarted() {}

    public void stageResulted() {}

    public enum GameMessage { NONE, ATTACK, STRUCTED, DIE };

    public void setDie() {
    }

    /**
     * Distance on the ground plane only; z is ignored.
     */
    public float getDistance(GameObject obj) {
        float xx = x - obj.x;
        float yy = y - obj.y;
        return Vector2.len(xx, yy);
    }

    public void messageProcess(GameObject sender, GameMessage message, GameObject target) {};

    public void render(SpriteBatch sb, float delta) {}

    public void afterRender(SpriteBatch sb, float delta) {};

    boolean bgravity = true;

    /**
     * If the next step stays above ground, z moves and gravity pulls vz down. On reaching the
     * ground, a fall faster than 100 becomes an upward vz of 70 with z left where it was; a slower
     * fall lands at z = 0. Example: vz = -400 at impact bounces to 70, and the next landing comes
     * at about -70, which settles.
     */
    void updateZ(float delta) {
        if (z + vz * delta > 0) {
            z += vz * delta;
            if (bgravity) vz += gravity * delta;
        } else { /* 땅에 도달 */
            if (vz < -100) {
                vz = 0.7f * 100;	/* 다시 튀어오른다. */
            } else {
                z = 0;
                vz = 0;
            }
        }
    };

    /**
     * Order matters: position advances with the velocity from the previous frame, and damping
     * applies afterwards. At delta 1/60, friction * delta is about 0.167, so vx loses about 16.7%
     * on the ground and about 8.3% in the air.
     */
    public void update(float delta) {
        this.stunedTime.update(delta);
        if (bgravity)
            updateZ(delta);

        x += vx * delta;
        y += vy * delta;

        if (friction * delta < 1.00f) {
            if (z == 0) {
                vx -= vx * friction * delta;
                vy -= vy * friction * delta;
            } else {
                vx -= vx * friction * delta / 2;
                vy -= vy * friction * delta / 2;
            }
        } else {
            vx = 0;
            vy = 0;
        }
    };

    public void renderShape(ShapeRenderer sr, float delta) {};

    public float getDirection() {
        return direction;
    }

    /* 스킬 사용시 발생하는 효과들 */
    public void strike(GameObject castingTarget, String skillName) {
        /* 발생하자마자 효과 */
        String sname = AData.attrib_Skill_EffectSDB.getFieldValueString(skillName, "boom_sound");
        if (!sname.isEmpty())
            GameStage.live.playSound(sname);
    }
}

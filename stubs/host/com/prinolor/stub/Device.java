// A stand-in for the phone and the player's hands (see the class comment).
package com.prinolor.stub;

import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Slider;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.utils.Array;
import com.prinolor.base.EditTextEx;
import com.prinolor.base.MainActivity;
import com.prinolor.base.SogonResolution;
import com.unity3d.ads.UnityAds;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

/**
 * Stands in for the phone and the player's hands. Runs MainActivity under Robolectric, plays the
 * GL thread's part on the calling thread (about 30 frames a second of real time, idling the main
 * looper between frames) and carries out player commands: tap, hold, type, back, wait, skip, pause,
 * resume, restart, reinstall, close-ad, show, allow, account, device-id and dialog-ok/-cancel/-neutral,
 * and hands "server ..." commands to the game server stand-in. It prints what the player would notice:
 * Android dialogs, permission requests, opened links, the game closing or crashing.
 * Use it from a RobolectricTestRunner test (see DeviceSession); the screen is 900x1600 pixels.
 */
public class Device
{
	static final long FRAME_MS = 33;

	public final PrintStream out = System.out;
	GameServer server;
	public MainActivity activity;
	public AndroidGraphics graphics;
	public Throwable crash;	// the first crash seen
	boolean down;	// this run of the app has crashed
	public String opened;	// the page or store link opened last
	final Object gl = GLStandIn.create();
	long lastFrame;
	AlertDialog seenDialog;
	PermissionsRequest seenRequest;
	final List<String> granted = new ArrayList<String>();
	boolean saidClosed;

	/** Turns the phone on and starts the game (game server stand-in, MainActivity, GL surface). */
	public void start()
	{
		if (activity != null)
			return;
		RuntimeEnvironment.setQualifiers("w450dp-h800dp-port-xhdpi");
		serverUp();
		// A phone has an ANDROID_ID; this one, unless device-id gave another.
		if (Settings.Secure.getString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID) == null)
			deviceId("3f6a9c1e5b7d2048");
		// An installed app is signed; this one with a stand-in certificate.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo(
				RuntimeEnvironment.getApplication().getPackageName()).signatures = new Signature[] { new Signature("6b6f61636f726e") };
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		saidClosed = false;
		watch();
		graphics = (AndroidGraphics) Gdx.graphics;
		graphics.setGL20((GL20) gl);
		DisplayMetrics m = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(m);
		out.println("device: screen " + m.widthPixels + "x" + m.heightPixels);
		lastFrame = System.currentTimeMillis();
		try {
			graphics.onSurfaceChanged((GL10) gl, m.widthPixels, m.heightPixels);
		} catch (Throwable e) {
			crashed(e);
		}
		frame();
	}

	/** The game server stand-in of this phone's world: started once, kept across restart and reinstall. */
	public GameServer serverUp()
	{
		if (server == null)
			server = GameServer.start();
		return server;
	}

	/**
	 * The app is closed as Android closes it: the GL thread pauses it (unless it is paused already) and disposes it,
	 * and the activity is gone. A crashed game is gone without either.
	 */
	void close()
	{
		start();
		if (!down) {
			glFlag("pause", glFlag("running", false));
			glFlag("destroy", true);
			try {
				graphics.onDrawFrame((GL10) gl);
			} catch (Throwable e) {
				crashed(e);
			}
		}
		activity.finish();
		activity = null;
		down = false;
		out.println("device: the app is closed");
	}

	/** Closes the app and starts it again on the same phone: its files, accounts and ANDROID_ID stay, and the server's state. */
	public void restart()
	{
		close();
		start();
	}

	/** Closes the app, wipes its data (files, settings, granted permissions) as a fresh install, and starts it again. */
	public void reinstall()
	{
		close();
		Application app = RuntimeEnvironment.getApplication();
		File prefs = new File(app.getDataDir(), "shared_prefs");
		for (String name : prefs.exists() ? prefs.list() : new String[0])
			app.deleteSharedPreferences(name.replaceFirst("\\.xml$", ""));
		delete(app.getFilesDir());
		shadowOf(app).denyPermissions(granted.toArray(new String[0]));
		granted.clear();
		out.println("device: the app's data is wiped");
		start();
	}

	static void delete(File f)
	{
		File[] children = f.listFiles();
		for (File c : children != null ? children : new File[0])
			delete(c);
		f.delete();
	}

	/** True once the game has closed itself, crashed or been left with back. */
	public boolean closed()
	{
		return down || activity.isFinishing();
	}

	/** Plays one frame: the UI thread's due work, then the GL thread's onDrawFrame. */
	public void frame()
	{
		long now = System.currentTimeMillis();
		try {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.max(0, now - lastFrame)));
			lastFrame = now;
			if (!closed())
				graphics.onDrawFrame((GL10) gl);
		} catch (Throwable e) {
			crashed(e);
		}
		watch();
	}

	void crashed(Throwable e)
	{
		if (crash == null)
			crash = e;
		down = true;
		out.println("*** the game has stopped (crash): " + e);
		for (StackTraceElement f : e.getStackTrace()) {
			if (f.getClassName().startsWith("com.prinolor.stub"))
				break;
			out.println("\tat " + f);
		}
		for (Throwable c = e.getCause(); c != null; c = c.getCause())
			out.println("caused by: " + c);
	}

	/** Plays frames for the given seconds of real time. */
	public void play(double seconds)
	{
		start();
		long end = System.currentTimeMillis() + (long) (seconds * 1000);
		do {
			long sleep = lastFrame + FRAME_MS - System.currentTimeMillis();
			if (sleep > 0) {
				try {
					Thread.sleep(sleep);
				} catch (InterruptedException e) {
					return;
				}
			}
			frame();
		} while (System.currentTimeMillis() < end);
	}

	/** The game leaves the screen (the home key, an app or an ad in front): the GL thread pauses it, as on a phone. */
	public void pause()
	{
		start();
		glFlag("running", false);
		glFlag("pause", true);
		frame();
	}

	/** The game comes back to the screen. */
	public void resume()
	{
		start();
		glFlag("running", true);
		glFlag("resume", true);
		play(0.25);
	}

	/** Sets one of the GL thread's lifecycle flags; returns what it was. */
	boolean glFlag(String name, boolean value)
	{
		boolean was = glFlag(name);
		try {
			glField(name).setBoolean(graphics, value);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
		return was;
	}

	boolean glFlag(String name)
	{
		try {
			return glField(name).getBoolean(graphics);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	static Field glField(String name) throws NoSuchFieldException
	{
		Field f = AndroidGraphics.class.getDeclaredField(name);
		f.setAccessible(true);
		return f;
	}

	/**
	 * Fast-forwards: plays frames of FRAME_MS of game time each, without waiting for real time. While the game is
	 * paused no frame plays: the time passes away from it, on the server's clock.
	 */
	public void skip(double seconds)
	{
		start();
		if (!glFlag("running")) {
			server.shiftClock((long) seconds);
			return;
		}
		for (long t = 0; t < seconds * 1000 && !closed(); t += FRAME_MS) {
			lastFrame = System.currentTimeMillis() - FRAME_MS;
			frame();
		}
	}

	/** Reports what appeared outside the game's view since the last frame. */
	void watch()
	{
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		if (d != null && d != seenDialog && d.isShowing()) {
			seenDialog = d;
			printDialog(d);
		}
		PermissionsRequest p = shadowOf(activity).getLastRequestedPermission();
		if (p != null && p != seenRequest) {
			seenRequest = p;
			out.println("permission asked: " + Arrays.toString(p.requestedPermissions) + " (allow)");
		}
		for (Intent i; (i = shadowOf(activity).getNextStartedActivity()) != null;)
			if (Intent.ACTION_VIEW.equals(i.getAction()))
				out.println("opened: " + (opened = i.getDataString()));
		if (activity.isFinishing() && !saidClosed) {
			saidClosed = true;
			out.println("*** the game has closed");
		}
	}

	void printDialog(AlertDialog d)
	{
		StringBuilder sb = new StringBuilder("dialog: ").append(shadowOf(d).getTitle()).append(" / ")
				.append(shadowOf(d).getMessage());
		for (int which : new int[] { AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_NEUTRAL }) {
			android.widget.Button b = d.getButton(which);
			if (b != null && b.getVisibility() == View.VISIBLE)
				sb.append(" [").append(b.getText()).append(']');
		}
		out.println(sb);
	}

	public Stage stage()
	{
		return SogonResolution.live.getStage();
	}

	/**
	 * The topmost visible actor called name, or by a path "layout/name/...": a visible top-level layout, then names
	 * within it; a step "@TEXT" is the list row (or other group) that shows a label reading TEXT, a step "name#N" the
	 * N-th visible actor called name (from 1, in the order they are laid out).
	 */
	public Actor find(String path)
	{
		Group root = stage().getRoot();
		String[] steps = path.split("/");
		if (steps.length == 1)
			return findVisible(root, path);
		for (int i = root.getChildren().size - 1; i >= 0; i--) {
			Actor a = root.getChildren().get(i);
			if (a.isVisible() && steps[0].equals(a.getName()) && a instanceof Group) {
				for (int s = 1; s < steps.length && a != null; s++)
					a = steps[s].startsWith("@") ? findShowing(a, steps[s].substring(1)) : findNth(a, steps[s]);
				return a;
			}
		}
		return null;
	}

	static Actor findNth(Actor a, String step)
	{
		int hash = step.lastIndexOf('#');
		if (hash < 0)
			return findVisible(a, step);
		Array<Actor> found = new Array<Actor>();
		collectVisible(a, step.substring(0, hash), found);
		int n = Integer.parseInt(step.substring(hash + 1));
		return n >= 1 && n <= found.size ? found.get(n - 1) : null;
	}

	static void collectVisible(Actor a, String name, Array<Actor> found)
	{
		if (!a.isVisible())
			return;
		if (name.equals(a.getName()))
			found.add(a);
		else if (a instanceof Group)
			for (Actor c : ((Group) a).getChildren())
				collectVisible(c, name, found);
	}

	public static Actor findShowing(Actor a, String text)
	{
		if (!(a instanceof Group) || !a.isVisible())
			return null;
		for (Actor c : ((Group) a).getChildren())
			if (c.isVisible() && c instanceof Label && text.equals(((Label) c).getText().toString()))
				return a;
		for (Actor c : ((Group) a).getChildren()) {
			Actor f = findShowing(c, text);
			if (f != null)
				return f;
		}
		return null;
	}

	static Actor findVisible(Actor a, String name)
	{
		if (!a.isVisible())
			return null;
		if (name.equals(a.getName()))
			return a;
		if (a instanceof Group) {
			Group g = (Group) a;
			for (int i = g.getChildren().size - 1; i >= 0; i--) {
				Actor f = findVisible(g.getChildren().get(i), name);
				if (f != null)
					return f;
			}
		}
		return null;
	}

	/** Touches the middle of a visible actor with one finger: down, a frame, up. */
	public boolean tap(String path)
	{
		return press(path, 0.5f, 0);
	}

	/**
	 * Puts one finger on a visible actor at a fraction of its width (0 to 1, as on a slider), holds it there for the
	 * given seconds of game time (a frame when 0) and lifts it.
	 */
	public boolean press(String path, float at, double seconds)
	{
		start();
		Actor a = find(path);
		if (a == null || closed()) {
			out.println("nothing called " + path + " on screen");
			return false;
		}
		press(a, at, seconds);
		return true;
	}

	/** Touches the middle of an actor with one finger, scrolling its lists to it first as a finger would. */
	public void tap(Actor a)
	{
		press(a, 0.5f, 0);
	}

	void press(Actor a, float at, double seconds)
	{
		for (Actor p = a.getParent(); p != null; p = p.getParent())
			if (p instanceof ScrollPane) {
				Vector2 v = a.localToActorCoordinates(((ScrollPane) p).getActor(), new Vector2());
				((ScrollPane) p).scrollTo(v.x, v.y, a.getWidth(), a.getHeight());
				((ScrollPane) p).updateVisualScroll();
				frame();
			}
		Vector2 p = a.localToStageCoordinates(new Vector2(a.getWidth() * at, a.getHeight() / 2));
		Actor hit = stage().hit(p.x, p.y, true);
		if (hit != null && hit != a && !hit.isDescendantOf(a))
			out.println("(" + a.getName() + " is covered there by " + (hit.getName() != null ? hit.getName() : hit.getClass().getSimpleName()) + ")");
		stage().stageToScreenCoordinates(p);
		touch(MotionEvent.ACTION_DOWN, p);
		if (seconds > 0)
			skip(seconds);
		else
			frame();
		touch(MotionEvent.ACTION_UP, p);
		play(0.25);
	}

	void touch(int action, Vector2 p)
	{
		long t = SystemClock.uptimeMillis();
		MotionEvent e = MotionEvent.obtain(t, t, action, p.x, p.y, 0);
		graphics.getView().dispatchTouchEvent(e);
		e.recycle();
	}

	static <T> T findView(View v, Class<T> c)
	{
		if (c.isInstance(v))
			return c.cast(v);
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				T f = findView(((ViewGroup) v).getChildAt(i), c);
				if (f != null)
					return f;
			}
		}
		return null;
	}

	public EditTextEx chatEdit()
	{
		return findView(activity.getWindow().getDecorView(), EditTextEx.class);
	}

	/** Types into MainActivity's chat bar and presses its SEND button; the bar must be open. */
	public boolean type(String text)
	{
		start();
		EditTextEx edit = chatEdit();
		if (!edit.isShown() || closed()) {
			out.println("(the chat bar is not open)");
			return false;
		}
		edit.setText(text);
		findView((View) edit.getParent(), android.widget.Button.class).performClick();
		play(0.25);
		return true;
	}

	/** Presses the back key: the focused view sees it first (the open chat bar), then the activity. */
	public void back()
	{
		start();
		View decor = activity.getWindow().getDecorView();
		long t = SystemClock.uptimeMillis();
		for (int action : new int[] { KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP }) {
			KeyEvent e = new KeyEvent(t, t, action, KeyEvent.KEYCODE_BACK, 0);
			if (!decor.dispatchKeyEventPreIme(e))
				activity.dispatchKeyEvent(e);
		}
		play(0.25);
	}

	/** The player watches the ad on screen for the given seconds, then closes it. */
	public void closeAd(double seconds)
	{
		play(seconds);
		if (!UnityAds.close())
			out.println("(no ad on screen)");
		play(0.25);
	}

	/** Grants the permissions the game asked for last and tells the activity, as the system prompt does. */
	public void allow()
	{
		start();
		PermissionsRequest p = shadowOf(activity).getLastRequestedPermission();
		if (p == null) {
			out.println("(no permission was asked)");
			return;
		}
		shadowOf(activity.getApplication()).grantPermissions(p.requestedPermissions);
		granted.addAll(Arrays.asList(p.requestedPermissions));
		int[] results = new int[p.requestedPermissions.length];
		Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
		activity.onRequestPermissionsResult(p.requestCode, p.requestedPermissions, results);
		out.println("allowed " + Arrays.toString(p.requestedPermissions));
		play(0.25);
	}

	/** Adds a Google account to the phone. */
	public void account(String name)
	{
		start();
		shadowOf(AccountManager.get(activity)).addAccount(new Account(name, "com.google"));
	}

	/** Sets the phone's ANDROID_ID (may come before the game starts). */
	public void deviceId(String id)
	{
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, id);
	}

	/** Presses a button (AlertDialog.BUTTON_POSITIVE, ...) of the Android dialog on screen. */
	public void pressDialog(int which)
	{
		start();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		if (d == null || !d.isShowing() || d.getButton(which) == null || d.getButton(which).getVisibility() != View.VISIBLE) {
			out.println("(no such dialog button)");
			return;
		}
		d.getButton(which).performClick();
		play(0.25);
	}

	/** Prints the visible layouts with their visible labels ("..."), text fields and sliders {name: value} and buttons [name]. */
	public void show()
	{
		start();
		out.println("screen:");
		Group root = stage().getRoot();
		for (int i = 0; i < root.getChildren().size; i++) {
			Actor a = root.getChildren().get(i);
			if (!a.isVisible())
				continue;
			StringBuilder sb = new StringBuilder("  ").append(a.getName() != null ? a.getName() : a.getClass().getSimpleName()).append(':');
			describe(a, sb, true);
			out.println(sb);
		}
		EditTextEx edit = chatEdit();
		if (edit.isShown())
			out.println("  chat bar: \"" + edit.getText() + "\" [SEND]");
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		if (d != null && d.isShowing())
			printDialog(d);
		if (closed())
			out.println("  (the game has closed)");
	}

	/** The text of a label or text field, or null for anything else. */
	public static String textOf(Actor a)
	{
		if (a instanceof Label)
			return ((Label) a).getText().toString();
		return a instanceof TextField ? ((TextField) a).getText() : null;
	}

	static void describe(Actor a, StringBuilder sb, boolean top)
	{
		if (!a.isVisible())
			return;
		if (a instanceof Label && ((Label) a).getText().length > 0)
			sb.append(" \"").append(((Label) a).getText().toString().replace('\n', ' ')).append('"');
		else if (a instanceof TextField)
			sb.append(" {").append(a.getName()).append(": ").append(((TextField) a).getText()).append('}');
		else if (a instanceof Slider)
			sb.append(" {").append(a.getName()).append(": ").append(((Slider) a).getValue()).append('}');
		else if (!top && a instanceof Button && a.getName() != null)
			sb.append(" [").append(a.getName()).append(']');
		if (a instanceof Group) {
			Group g = (Group) a;
			for (int i = 0; i < g.getChildren().size; i++)
				describe(g.getChildren().get(i), sb, false);
		}
	}

	/** Runs one command line; blank lines and '#' comments do nothing. Returns false for those. */
	public boolean run(String line)
	{
		line = line.trim();
		if (line.isEmpty() || line.startsWith("#"))
			return false;
		String[] w = line.split("\\s+", 2);
		String arg = w.length > 1 ? w[1] : "";
		out.println("> " + line);
		switch (w[0]) {
		case "tap": {
			// tap PATH AT: a fraction written with its point (0.9) at the end
			int at = arg.lastIndexOf(' ');
			if (at > 0 && arg.substring(at + 1).matches("[01]?\\.\\d*"))
				press(arg.substring(0, at), Float.parseFloat(arg.substring(at + 1)), 0);
			else
				tap(arg);
			break;
		}
		case "hold": press(arg.substring(0, arg.lastIndexOf(' ')), 0.5f, Double.parseDouble(arg.substring(arg.lastIndexOf(' ') + 1))); break;
		case "type": type(arg); break;
		case "back": back(); break;
		case "wait": play(Double.parseDouble(arg)); break;
		case "skip": skip(Double.parseDouble(arg)); break;
		case "pause": pause(); break;
		case "resume": resume(); break;
		case "restart": restart(); break;
		case "reinstall": reinstall(); break;
		case "close-ad": closeAd(Double.parseDouble(arg)); break;
		case "server": out.println("server: " + serverUp().run(arg)); break;
		case "show": show(); break;
		case "allow": allow(); break;
		case "account": account(arg); break;
		case "device-id": deviceId(arg); break;
		case "dialog-ok": pressDialog(AlertDialog.BUTTON_POSITIVE); break;
		case "dialog-cancel": pressDialog(AlertDialog.BUTTON_NEGATIVE); break;
		case "dialog-neutral": pressDialog(AlertDialog.BUTTON_NEUTRAL); break;
		default:
			out.println("commands: tap PATH [AT] | hold PATH SECONDS | type TEXT | back | wait SECONDS | skip SECONDS | pause | resume"
					+ " | restart | reinstall | close-ad SECONDS | show | allow | account NAME | device-id ID | dialog-ok | dialog-cancel"
					+ " | dialog-neutral | server " + GameServer.COMMANDS);
		}
		return true;
	}
}

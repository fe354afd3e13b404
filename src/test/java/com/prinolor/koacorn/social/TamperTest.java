/*
 * Checks that the game catches tampering and closes itself: a hashed field written by reflection,
 * a server clock jump, a table value changed in memory, state changed while paused, and a save
 * file with a rewritten FKEY. Each test starts a new player, tampers, then passes the expected
 * report name to assertReportsToastsAndExits.
 */
package com.prinolor.koacorn.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.prinolor.base.BaseApp;
import com.prinolor.base.utl.BackHashVariable;
import com.prinolor.base.utl.CryptAcorn;
import com.prinolor.koacorn.forms.OptionPref;
import com.prinolor.koacorn.game.AData;
import com.prinolor.koacorn.game.User;
import com.prinolor.stub.Device;
import com.prinolor.stub.GameServer;

import java.lang.reflect.Field;

import org.junit.Test;

public class TamperTest extends SocialTest {
	/** The game reports the case, toasts a few seconds later and closes itself soon after. */
	void assertReportsToastsAndExits(String hackType) {
		// Polls for up to 120 steps of 0.1 s game time (12 s) until the toast shows.
		for (int i = 0; i < 120 && !"비정상 상황이 감지되어 종료됩니다".equals(Device.textOf(device.find("frmToast/lbToast"))); i++)
			device.skip(0.1);
		assertEquals("비정상 상황이 감지되어 종료됩니다", Device.textOf(device.find("frmToast/lbToast")));
		// Six more seconds give the game time to close itself.
		device.skip(6);
		assertTrue("closed", device.activity.isFinishing());
		waitFor(() -> GameServer.live.getLogs().contains("ERR Dotori " + hackType));	// game time ran fast: the reports land
		assertTrue(GameServer.live.getLogs().contains("ERR Dotori " + hackType));
		assertTrue(GameServer.live.getLastRequest("err").contains("\"cat\":\"100\""));
		assertEquals(hackType, OptionPref.live.getValue("ERR", ""));
	}

	@Test
	public void aHashedValueChangedBehindItsBack() throws Exception {
		startNewPlayer("Dotori");
		// Writes the raw field by reflection instead of through the class's own setter.
		Field value = BackHashVariable.HashedInteger.class.getDeclaredField("value");
		value.setAccessible(true);
		value.setInt(User.live.varUser.jewel, 99999);
		assertReportsToastsAndExits("Variable");
	}

	@Test
	public void aTimeJump() {
		startNewPlayer("Dotori");
		device.run("server clock 3600");
		device.skip(61);	// the next time sync
		assertReportsToastsAndExits("Time");
	}

	@Test
	public void aChangedCsvInMemory() {
		startNewPlayer("Dotori");
		AData.achieve_ContinuousSDB.setFieldValueString("KelleyGrowth", "goodscount", "5000");
		device.skip(601);	// the periodic check
		assertReportsToastsAndExits("CSV");
	}

	@Test
	public void aChangedStateAcrossPauseThenAWrongSaveKeyOnTheNextStart() {
		startNewPlayer("Dotori");
		// The gold changes between pause and resume, which the game reports as Pause.
		BaseApp.live.pause();
		User.live.varUser.gold.set(999999);
		BaseApp.live.resume();
		assertReportsToastsAndExits("Pause");
		device.run("restart");

		FileHandle save = Gdx.files.local("userdata/koacornuserpref.txt");
		// Strips the "AraCrypt1 " prefix, decodes, sets FKEY to 1, then re-encodes with the same
		// prefix, so only the key differs.
		String text = CryptAcorn.decode(save.readString("UTF-8").substring("AraCrypt1 ".length()));
		save.writeString("AraCrypt1 " + CryptAcorn.encode(text.replaceFirst("FKEY=\\d+", "FKEY=1")), false, "UTF-8");
		device.run("restart");
		toMainScreenAgain();
		assertTrue("the last report is sent again", GameServer.live.getLogs().contains("ERR Dotori Pause RESEND"));
		assertReportsToastsAndExits("FileKey");
	}
}

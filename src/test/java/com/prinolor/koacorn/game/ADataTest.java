/*
 * Checks that loading the data tables both succeeds and is guarded: a normal start loads every
 * table to 100 without closing the game. A table whose file content was altered makes the game
 * finish its activity.
 */
package com.prinolor.koacorn.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.prinolor.GameTest;
import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;

import java.io.File;
import java.lang.reflect.Proxy;

import org.junit.Test;

public class ADataTest extends GameTest {
	@Test
	public void everyTableLoadsAndPassesTheFileHashCheck() {
		// Loading reaches 100, a table lookup works, and the activity stays open.
		device.start();
		waitFor(() -> AData.live.loading == 100);
		assertEquals(100, AData.live.loading);
		assertTrue(AData.attrib_CharSDB.getNameIndex("Kelley") >= 0);
		assertFalse("the game goes on", device.closed());
	}

	@Test
	public void aChangedTableEndsTheGame() throws Exception {
		device.start();
		device.play(3);
		// The shipped monster table with one value changed, read where the game reads its data.
		File changed = File.createTempFile("attrib_monster", ".csv");
		java.nio.file.Files.write(changed.toPath(), Gdx.files.internal("texts/attrib_monster.csv").readString("UTF-8")
				.replaceFirst("1", "9").getBytes("UTF-8"));
		// Gdx.files is swapped for a proxy that returns the changed file only for the monster
		// table's path and passes every other call to the real Files.
		Files real = Gdx.files;
		Gdx.files = (Files) Proxy.newProxyInstance(Files.class.getClassLoader(), new Class<?>[] { Files.class },
				(proxy, method, args) -> method.getName().equals("internal") && "texts/attrib_monster.csv".equals(args[0])
						? new FileHandle(changed) : method.invoke(real, args));

		// A fresh AData loads through the proxy. The test waits for it to report 100, then expects
		// the activity to be finishing.
		AData data = new AData();
		data.runnableLoad();
		while (data.loading < 100)
			Thread.sleep(50);
		assertTrue("the game has closed", device.activity.isFinishing());
	}
}

// A stand-in session: plays the game on the Device stand-in from a script (the start command, ./play).
package com.prinolor.stub;

import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;

/**
 * Plays the game on the Device stand-in from a script: the file named by the system property
 * device.script (one command per line, '#' comments; "-" or absent = wait 5 seconds and show),
 * printing the screen after each command. Run it with
 * mvn -q test -Dtest=DeviceSession -Ddevice.script=FILE
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceSession
{
	@Test
	public void play() throws Exception
	{
		String script = System.getProperty("device.script", "-");
		List<String> lines = script.equals("-") ? Arrays.asList("wait 5", "show") : Files.readAllLines(Paths.get(script));
		Device device = new Device();
		for (String line : lines) {
			if (device.run(line) && !line.trim().equals("show"))
				device.show();
		}
		assertNull("the game crashed", device.crash);
	}
}

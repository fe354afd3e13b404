package com.prinolor.koacorn.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.prinolor.base.utl.BigFloat;
import com.prinolor.koacorn.game.Player;
import com.prinolor.koacorn.game.User;
import com.prinolor.koacorn.gameutil.LevelTables;

import org.junit.Test;

public class RankingTest extends SocialTest {
	@Test
	public void tabsFillFromTheServerWithMyRankAndARankUpShowsItsNotice() {
		startNewPlayer("Dotori");
		device.run("server rank lv Tiger 900");
		device.run("server rank lv Acorn 150");
		device.run("server rank kelley Tiger 250");
		device.run("server rank inf Tiger 500");
		// Kelley's exp comes from the test alone (no skill used, no kill), so his rank value is known.
		Player kelley = User.live.getPlayer("Kelley");
		for (int i = 0; i < kelley.skillDataList.size(); i++)
			kelley.skillDataList.get(i).useskill = false;
		kelley.incExp(LevelTables.live.getLevelUpExp(1));
		device.skip(60);
		device.tap("btnLevelUp");	// writes Kelley's (200: level 2, no exp) and my level rank
		assertText("2위", "frmTop/lbRank");
		// The rank replies travel over HTTP, and the stage shows them when it next refreshes: at its
		// next wave or stage, within its 90 s limit.
		for (int i = 0; i < 240 && text("frmStage/lbCharRank2").isEmpty(); i++) {
			device.play(0.05);
			device.skip(0.5);
		}
		assertEquals("1위 lv2 Tiger", text("frmStage/lbCharRank2"));
		assertTrue(text("frmStage/lbCharRank1"), text("frmStage/lbCharRank1").startsWith("2위 lv2 Dotori"));

		device.tap("btnRanking");
		waitFor(() -> texts("frmRanking/scrRank").matches("1 Tiger 900 2 Dotori \\d+ 3 Acorn 150") && !texts("frmRanking/pnMyRank").isEmpty());
		assertTrue(texts("frmRanking/scrRank"), texts("frmRanking/scrRank").matches("1 Tiger 900 2 Dotori \\d+ 3 Acorn 150"));
		assertTrue(texts("frmRanking/pnMyRank"), texts("frmRanking/pnMyRank").matches("2 Dotori \\d+"));
		device.tap("btnInfinite");
		waitFor(() -> texts("frmRanking/scrRank").equals("1 Tiger 500") && texts("frmRanking/pnMyRank").equals("미진입"));
		assertEquals("1 Tiger 500", texts("frmRanking/scrRank"));
		assertEquals("미진입", texts("frmRanking/pnMyRank"));
		device.tap("frmRanking/tblDataChar");
		waitFor(() -> texts("frmRanking/scrRank").matches("1 Tiger 250 2 Dotori 200"));
		assertTrue(texts("frmRanking/scrRank"), texts("frmRanking/scrRank").matches("1 Tiger 250 2 Dotori 200"));

		BigFloat exp = LevelTables.live.getLevelUpExp(2);
		exp.mulNumber(0.6f);
		kelley.incExp(exp);	// 260: Kelley passes Tiger
		String notice = null;
		for (int i = 0; i < 240 && notice == null; i++) {
			device.skip(0.5);
			notice = labelWith("랭크가 올라서");
		}
		assertEquals("Kelley의 랭크가 올라서 1위가 되었습니다.", notice);
		waitFor(() -> texts("frmRanking/scrRank").matches("1 Dotori \\d+ 2 Tiger 250"));	// redrawn at the next frame
		assertTrue(texts("frmRanking/scrRank"), texts("frmRanking/scrRank").matches("1 Dotori \\d+ 2 Tiger 250"));
	}
}

/*
 * Checks the live-session calls of ManagerLive against the signed-in StandInCase setup. List, info
 * and join results land in GlobalData (listLive, curEntityLive, isLiveCanJoin) and are read right
 * after each call. Joining is then checked by reading the session's info again.
 */
package com.mirerio.mixmic.webservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.mirerio.mixmic.util.GlobalData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ManagerLiveTest extends StandInCase {
	/**
	 * live(4) gives "d9000000-0000-4000-8000-000000000004".
	 */
	static String live(int n) {
		return id("d9000000", n);
	}

	@Test
	public void listAndInfo() {
		assertEquals("success", ManagerLive.GetLiveList(ctx, true, ""));
		assertEquals(4, GlobalData.listLive.size());
		assertEquals(1, GlobalData.listLive.get(0).VCStatus);
		// With false and a keyword, the test expects five entries, and the fifth is the named
		// session.
		ManagerLive.GetLiveList(ctx, false, "王老师");
		assertEquals(5, GlobalData.listLive.size());
		assertEquals("大客户销售实战直播", GlobalData.listLive.get(4).VCName);

		assertEquals("success", ManagerLive.GetLiveInfo(ctx, live(4)));
		// Session 4 has a limit of 2 and is treated below as full.
		assertEquals(2, GlobalData.curEntityLive.PopulationLimit);
		assertEquals("fail", ManagerLive.GetLiveInfo(ctx, "no-such-live"));
	}

	@Test
	public void canJoinAndMemberJoin() {
		// For the full session only the flag is checked; the call's return value is not.
		ManagerLive.GetLiveCanJoin(ctx, live(4)); // full
		assertFalse(GlobalData.isLiveCanJoin);
		assertEquals("success", ManagerLive.GetLiveCanJoin(ctx, live(1)));
		assertTrue(GlobalData.isLiveCanJoin);

		// Joining keeps the flag true, and re-reading session 1 shows a join count of 37.
		assertEquals("success", ManagerLive.GetLiveMemberJoin(ctx, live(1)));
		assertTrue(GlobalData.isLiveCanJoin);
		ManagerLive.GetLiveInfo(ctx, live(1));
		assertEquals(37, GlobalData.curEntityLive.JoinCount);
		assertEquals("fail", ManagerLive.GetLiveMemberJoin(ctx, "no-such-live"));
	}
}

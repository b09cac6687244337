/*
 * Checks the study-plan calls of ManagerStudyMap for the signed-in member. List calls fill the
 * GlobalData study-map lists, and info calls fill curMapInfo, curTrainInfo or
 * listStudyMapStepInfo. Plans and batches are addressed by IDs built from fixed prefixes, and
 * several calls expect a plan ID and a batch ID that belong together.
 */
package com.mirerio.mixmic.webservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.mirerio.mixmic.util.GlobalData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ManagerStudyMapTest extends StandInCase {
	/**
	 * plan(1) gives "d5000000-0000-4000-8000-000000000001". batch uses the prefix d6000000 in the
	 * same way.
	 */
	static String plan(int n) {
		return id("d5000000", n);
	}

	static String batch(int n) {
		return id("d6000000", n);
	}

	@Test
	public void planLists() {
		// The last argument is 4 here, and the list comes back with four plans.
		assertEquals("success", ManagerStudyMap.GetStudyMapListIndex2017(ctx, 0, 0, 4));
		assertEquals(4, GlobalData.listStudyMapIndex2017.size());
		assertEquals("管理者领导力计划", GlobalData.listStudyMapIndex2017.get(0).PlanName);
		assertEquals("success", ManagerStudyMap.GetStudyMapList2017(ctx, 0, 0, 4));
		assertEquals(4, GlobalData.listStudyMap2017.size());
		// The first entry of this list is batch 3.
		assertEquals(batch(3), GlobalData.listStudyMap2017.get(0).BatchID);

		assertEquals("success", ManagerStudyMap.GetStudyMapList(ctx));
		assertEquals(100, GlobalData.listStudyMap.get(0).Progress);
		assertEquals("基础技能", GlobalData.listStudyMap.get(1).CurrentStep);
		assertEquals(5, GlobalData.listStudyMap.get(1).InCompletedCount);

		assertEquals("success", ManagerStudyMap.GetStudyMapAuthSelfList(ctx, batch(2)));
		assertEquals(6, GlobalData.listStudyMapAuthSelf.size());
		assertEquals("培训部", GlobalData.listStudyMapAuthSelf.get(0).Creator);
		assertEquals("success", ManagerStudyMap.GetStudyMapTrainInfo(ctx, batch(2)));
		assertEquals(6, GlobalData.curTrainInfo.listDetail.size());
		// Unknown batch IDs fail for both the train info and the self-authorisation list.
		assertEquals("fail", ManagerStudyMap.GetStudyMapTrainInfo(ctx, "no-such-batch"));
		assertEquals("fail", ManagerStudyMap.GetStudyMapAuthSelfList(ctx, "no-such-batch"));
	}

	@Test
	public void planInfoStates() {
		// Each plan-and-batch pair shows a different state: fully complete, not allowed, and
		// archive filled with no continuation.
		assertEquals("success", ManagerStudyMap.GetStudyMapInfo(ctx, plan(1), batch(1)));
		assertEquals(100, GlobalData.curMapInfo.Progress);
		ManagerStudyMap.GetStudyMapInfo(ctx, plan(3), batch(3));
		assertFalse(GlobalData.curMapInfo.IsAllow);
		ManagerStudyMap.GetStudyMapInfo(ctx, plan(4), batch(4));
		assertEquals(1, GlobalData.curMapInfo.IsFillArchive);
		assertFalse(GlobalData.curMapInfo.CanContinue);
		// Plan 4 paired with batch 1 fails, so the pair has to match.
		assertEquals("fail", ManagerStudyMap.GetStudyMapInfo(ctx, plan(4), batch(1)));

		assertEquals("success", ManagerStudyMap.GetStudyMapStepInfo(ctx, plan(2), batch(2)));
		assertEquals("基础技能", GlobalData.listStudyMapStepInfo.get(0).StepName);
		assertEquals(3, GlobalData.listStudyMapStepInfo.get(0).listDetail.size());
		// An unknown plan ID fails even with a valid batch.
		assertEquals("fail", ManagerStudyMap.GetStudyMapStepInfo(ctx, "no-such-plan", batch(2)));
	}
}

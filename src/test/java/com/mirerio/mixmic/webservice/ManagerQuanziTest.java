/*
 * Checks the topic-board calls of ManagerQuanzi: a separate board sign-in (token_quanzi), paged
 * topic loading and likes. Paging is driven by the static
 * WebserviceMethodFactory.PAGEINDEX_QUANZI_TOPIC, which the test sets before each getTopic call.
 * The boolean argument tells getTopic whether this load is the first page. Like changes are
 * checked by reloading the pages and finding the post again.
 */
package com.mirerio.mixmic.webservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.mirerio.mixmic.entity.EntityQuanZiTopic;
import com.mirerio.mixmic.util.GlobalData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ManagerQuanziTest extends StandInCase {
	/**
	 * Linear search of the loaded topics by PostID; returns null when no topic matches.
	 */
	static EntityQuanZiTopic post(int postID) {
		for (EntityQuanZiTopic t : GlobalData.listQuanZiTopic)
			if (t.PostID == postID)
				return t;
		return null;
	}

	/** Reloads every page, as pulling the list down and scrolling to its end do. */
	void reload() {
		WebserviceMethodFactory.PAGEINDEX_QUANZI_TOPIC = 0;
		assertEquals("success", ManagerQuanzi.getTopic(ctx, true));
		WebserviceMethodFactory.PAGEINDEX_QUANZI_TOPIC = 1;
		assertEquals("success", ManagerQuanzi.getTopic(ctx, false));
	}

	@Test
	public void signInPagesAndLikes() {
		GlobalData.token_quanzi = "";
		// With the board token blank, loading fails; login_quanzi obtains a new token.
		assertEquals("fail", ManagerQuanzi.getTopic(ctx, true));
		assertEquals("success", ManagerQuanzi.login_quanzi(ctx));

		WebserviceMethodFactory.PAGEINDEX_QUANZI_TOPIC = 0;
		ManagerQuanzi.getTopic(ctx, true);
		// One page holds PAGESIZE_QUANZI_TOPIC topics.
		assertEquals(WebserviceMethodFactory.PAGESIZE_QUANZI_TOPIC, GlobalData.listQuanZiTopic.size());
		// Post dates are expected to be converted from the "/Date(" form before they reach the
		// list.
		assertFalse(GlobalData.listQuanZiTopic.get(0).PostDateTime.startsWith("/Date("));
		reload();
		assertEquals(13, GlobalData.listQuanZiTopic.size());
		// Page 2 lies past the end, so it adds nothing and the count stays at 13.
		WebserviceMethodFactory.PAGEINDEX_QUANZI_TOPIC = 2;
		ManagerQuanzi.getTopic(ctx, false);
		assertEquals(13, GlobalData.listQuanZiTopic.size());
		assertEquals(".mp4", post(2003).PostAttachments.get(0).FileType);

		EntityQuanZiTopic t = post(2002);
		assertEquals(6, t.TopicRate);
		assertEquals(0, t.IsRate);
		// A like raises the rate from 6 to 7 and sets IsRate to 1; removing the like restores 6
		// and 0. Each change is read back through reload.
		assertEquals("success", ManagerQuanzi.TopicRateControl(ctx, "2002", t.TopicID, true));
		reload();
		assertEquals(7, post(2002).TopicRate);
		assertEquals(1, post(2002).IsRate);
		assertEquals("success", ManagerQuanzi.TopicRateControl(ctx, "2002", t.TopicID, false));
		reload();
		assertEquals(6, post(2002).TopicRate);
		assertEquals(0, post(2002).IsRate);
		// An unknown post ID with a blank topic ID fails.
		assertEquals("fail", ManagerQuanzi.TopicRateControl(ctx, "9999", "", true));
	}
}

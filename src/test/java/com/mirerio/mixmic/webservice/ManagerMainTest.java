/*
 * Checks the home-screen calls of ManagerMain and the bulletin calls, starting signed out and then
 * signing in through ManagerLoginTest.login. Results land in GlobalData fields such as listAd,
 * curPopo, listBulletinMain and curBulletin. The bubble test edits curPopo by hand, because
 * AuthorizationTask reads its input from that field. Bulletin detail is loaded through the
 * asynchronous AsyncLoadBulletinInfo, so the test pumps the main looper until the callback
 * arrives.
 */
package com.mirerio.mixmic.webservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.mirerio.mixmic.TestBackend;
import com.mirerio.mixmic.asyncload.AsyncCallback;
import com.mirerio.mixmic.asyncload.AsyncLoadBulletinInfo;
import com.mirerio.mixmic.util.Constant;
import com.mirerio.mixmic.util.GlobalData;
import com.mirerio.stub.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ManagerMainTest {
	StubServer server;
	Context ctx;

	@Before
	public void setUp() {
		ctx = Constant.mContext = RuntimeEnvironment.getApplication();
		server = TestBackend.start();
		GlobalData.SessionID = GlobalData.MemberId = GlobalData.CustomerID = "";
		// curPopo is cleared so a value left over from an earlier test cannot satisfy the bubble
		// assertions.
		GlobalData.curPopo = null;
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void homeCallsFillGlobalData() {
		assertEquals("fail", ManagerMain.GetMessageCountUnRead(ctx));
		ManagerLoginTest.login(ctx, "demo", "zhangsan", "123456");
		// The unread call returns the count itself ("1") rather than "success".
		assertEquals("1", ManagerMain.GetMessageCountUnRead(ctx));

		assertEquals("success", ManagerMain.GetAdList(ctx, 0, null));
		assertEquals(2, GlobalData.listAd.size());
		String second = GlobalData.listAd.get(1).ADID;
		// Passing the second ad's ID as the last argument leaves one ad, of type 4.
		ManagerMain.GetAdList(ctx, 0, second);
		assertEquals(1, GlobalData.listAd.size());
		assertEquals(4, GlobalData.listAd.get(0).Type);

		assertEquals("success", ManagerMain.GetBubble(ctx));
		assertEquals("3", GlobalData.curPopo.Type);
		assertTrue(GlobalData.curPopo.Icon.startsWith(server.baseUrl() + "files/"));
		// a bubble that opens an exam of a study plan
		GlobalData.curPopo.Type = "2";
		GlobalData.curPopo.Content = "d8000000-0000-4000-8000-000000000001";
		assertEquals("success", ManagerMain.AuthorizationTask(ctx));
		GlobalData.curPopo.Content = "no-such-exam";
		assertEquals("fail", ManagerMain.AuthorizationTask(ctx));

		// Whitespace-only feedback is refused.
		assertEquals("fail", ManagerMain.SendSuggest(ctx, "  "));
		assertEquals("success", ManagerMain.SendSuggest(ctx, "希望增加离线下载 & 字幕"));
		// The server must store the text with its '&' unchanged.
		assertEquals("希望增加离线下载 & 字幕",
				server.store.arr("suggestions").get(0).getAsJsonObject().get("Content").getAsString());
	}

	@Test
	public void bulletinListAndDetail() {
		ManagerLoginTest.login(ctx, "demo", "zhangsan", "123456");
		assertEquals("success", ManagerBulletin.GetBulletinListMain(ctx));
		assertEquals(2, GlobalData.listBulletinMain.size());
		assertEquals("关于开展年度考试的通知", GlobalData.listBulletinMain.get(0).BulletinTitle);

		assertEquals("success", loadBulletin(GlobalData.listBulletinMain.get(1).BulletinID));
		assertEquals("<p>销售技巧系列课程已上线。</p>", GlobalData.curBulletin.Content);
		assertEquals("fail", loadBulletin("no-such-bulletin"));
	}

	/**
	 * Runs the load and polls up to 100 times, idling the main looper and sleeping 50 ms each
	 * round (about 5 s in all), until the callback stores a result. Returns null if no result ever
	 * arrives.
	 */
	private String loadBulletin(String id) {
		// A one-element array lets the anonymous callback hand back its result through a final
		// local.
		final String[] result = new String[1];
		AsyncLoadBulletinInfo load = new AsyncLoadBulletinInfo();
		load.setId(id);
		load.setInfo(new AsyncCallback() {
			@Override
			public void callbackonPreExecute() {
			}

			@Override
			public void callbackonPostExecute(String r) {
				result[0] = r;
			}
		}, ctx);
		load.execute();
		for (int i = 0; i < 100 && result[0] == null; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
			}
		}
		return result[0];
	}
}

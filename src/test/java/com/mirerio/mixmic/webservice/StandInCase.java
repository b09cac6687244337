/*
 * Base class for the signed-in service tests. Before each test, signIn sets the context, starts
 * the server from TestBackend, creates the local tables and signs in as zhangsan; after each test,
 * stop halts that server. The static helpers build the fixed-format IDs the server data uses, and
 * commit wraps one section record the way SectionCommit expects.
 */
package com.mirerio.mixmic.webservice;

import android.content.Context;

import com.google.gson.JsonObject;
import com.mirerio.mixmic.TestBackend;
import com.mirerio.mixmic.dao.CommonDAO;
import com.mirerio.mixmic.util.Constant;
import com.mirerio.stub.StubServer;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;

/** The stand-in started in-process, the local tables made, and 张三 signed in. */
public abstract class StandInCase {
	/**
	 * WebserviceMethodFactory.UUID_EMPTY, passed where a call takes an empty catalog, tag or
	 * object ID.
	 */
	static final String EMPTY = WebserviceMethodFactory.UUID_EMPTY;
	StubServer server;
	Context ctx;

	@Before
	public void signIn() {
		ctx = Constant.mContext = RuntimeEnvironment.getApplication();
		server = TestBackend.start();
		// The tables must exist before the sign-in, which caches data in them.
		CommonDAO.InitDefaultSqlTables(ctx);
		ManagerLoginTest.login(ctx, "demo", "zhangsan", "123456");
	}

	@After
	public void stop() {
		server.stop();
	}

	/**
	 * Pads n to 12 digits. For example, id("d0000000", 1) gives
	 * "d0000000-0000-4000-8000-000000000001".
	 */
	static String id(String prefix, int n) {
		return String.format("%s-0000-4000-8000-%012d", prefix, n);
	}

	static String course(int n) {
		return id("d0000000", n);
	}

	/**
	 * The number is course * 10 + n, so section(1, 2) uses 12. n is kept from 0 to 9 so that IDs
	 * of different courses cannot meet.
	 */
	static String section(int course, int n) {
		return id("d1000000", course * 10 + n);
	}

	/** Sends one section's study record through SectionCommit, as the course page does. */
	String commit(int course, String sectionID, int runtime, String status) {
		JsonObject rec = new JsonObject();
		rec.addProperty("sectionid", sectionID);
		rec.addProperty("runtime", runtime + "");
		rec.addProperty("runstatus", status);
		rec.addProperty("Location", runtime + "");
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("SectionStudyRecord", "[" + rec + "]");
		return ManagerCourse.SectionCommit(ctx, course(course), params);
	}
}

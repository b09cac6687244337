// Stand-in for the app's back end: the Live calls (filled by their owner).
package com.mirerio.stub;

final class LiveApi {
	public static void register(StubServer s) {
	}
}

// Stand-in for the app's back end: the Forum calls (filled by their owner).
package com.mirerio.stub;

final class ForumApi {
	public static void register(StubServer s) {
	}
}

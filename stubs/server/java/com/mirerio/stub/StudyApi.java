// Stand-in for the app's back end: the Study calls (filled by their owner).
package com.mirerio.stub;

final class StudyApi {
	public static void register(StubServer s) {
	}
}

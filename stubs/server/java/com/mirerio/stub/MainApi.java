// Stand-in for the app's back end: the Main calls.
package com.mirerio.stub;

final class MainApi {
	public static void register(StubServer s) {
	}
}

// Stand-in for the app's back end: the Login calls.
package com.mirerio.stub;

final class LoginApi {
	public static void register(StubServer s) {
	}
}

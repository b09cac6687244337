// Stand-in for the app's back end: the web pages ConfigUtil names, as plain HTML built from the state.
package com.mirerio.stub;

final class Pages {
	static String page(String name, Req r, String httpMethod) {
		return null;
	}
}

// Stand-in for the app's back end: the Favourite calls (filled by their owner).
package com.mirerio.stub;

final class FavouriteApi {
	public static void register(StubServer s) {
	}
}

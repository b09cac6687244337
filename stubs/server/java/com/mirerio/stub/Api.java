// Stand-in for the app's back end: one server call (see StubServer).
package com.mirerio.stub;

/** One method under /api/. A String result is written as-is, anything else as JSON (Gson). */
public interface Api {
	Object handle(Req r) throws Exception;
}

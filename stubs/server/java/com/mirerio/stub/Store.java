// Stand-in for the app's back end: its database, held in memory and seeded from stubs/server/data.json.
package com.mirerio.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class Store {
	public final JsonObject root;
	/** tel -> the last SMS code sent to it */
	public final Map<String, String> smsCodes = new ConcurrentHashMap<>();
	/** sessionid -> MemberID */
	final Map<String, String> sessions = new ConcurrentHashMap<>();
	/** the folder of data.json (files/ lies beside it) */
	final File dir;

	Store() {
		File data = locate();
		dir = data.getAbsoluteFile().getParentFile();
		try {
			root = JsonParser.parseString(new String(Files.readAllBytes(data.toPath()), StandardCharsets.UTF_8))
					.getAsJsonObject();
		} catch (IOException e) {
			throw new IllegalStateException("cannot read " + data, e);
		}
	}

	private static File locate() {
		String path = System.getProperty("stub.data");
		if (path != null && !path.isEmpty())
			return new File(path);
		for (File d = new File("").getAbsoluteFile(); d != null; d = d.getParentFile()) {
			File f = new File(d, "stubs/server/data.json");
			if (f.isFile())
				return f;
		}
		throw new IllegalStateException("stubs/server/data.json not found (set -Dstub.data)");
	}

	/** The array under key, created empty when missing. */
	public synchronized JsonArray arr(String key) {
		if (!root.has(key) || !root.get(key).isJsonArray())
			root.add(key, new JsonArray());
		return root.getAsJsonArray(key);
	}

	/** The first object in arr(key) whose idField equals id (ignoring case), or null. */
	public synchronized JsonObject find(String key, String idField, String id) {
		if (id == null)
			return null;
		for (JsonElement e : arr(key)) {
			JsonObject o = e.getAsJsonObject();
			if (o.has(idField) && !o.get(idField).isJsonNull() && o.get(idField).getAsString().equalsIgnoreCase(id))
				return o;
		}
		return null;
	}

	public String newSession(JsonObject member) {
		String sid = UUID.randomUUID().toString();
		sessions.put(sid, member.get("MemberID").getAsString());
		return sid;
	}

	public JsonObject memberBySession(String sid) {
		String id = sid == null ? null : sessions.get(sid);
		return id == null ? null : find("members", "MemberID", id);
	}
}

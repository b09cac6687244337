// Stand-in for the app's back end: the favourite calls (favourite folders, adding, listing and removing favourites),
// answered from the state in data.json.
package com.mirerio.stub;

import static com.mirerio.stub.CourseApi.mid;
import static com.mirerio.stub.CourseApi.objs;
import static com.mirerio.stub.CourseApi.on;
import static com.mirerio.stub.CourseApi.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.UUID;

final class FavouriteApi {
	static final int TYPE_COURSE = 1;

	public static void register(StubServer s) {
		on(s, "GetFavouriteTagList", r -> {
			JsonArray out = new JsonArray();
			for (JsonObject t : objs(r, "favouriteTags"))
				if (mine(r, t)) {
					JsonObject row = new JsonObject();
					row.addProperty("TagID", str(t, "TagID"));
					row.addProperty("TagName", str(t, "TagName"));
					out.add(row);
				}
			return Reply.data(out);
		});
		on(s, "AddFavouriteTag", r -> {
			// tagID: a folder's id or name; a new name makes a new folder, none means the first folder
			String keyID = r.p("keyID"), tagID = r.p("tagID");
			int type = CourseApi.num(r.p("favoriteType"));
			JsonObject course = r.store.find("courses", "CourseID", keyID);
			if (type == TYPE_COURSE && course == null)
				return CourseApi.noCourse();
			for (JsonObject f : objs(r, "favourites"))
				if (str(f, "MemberID").equals(mid(r)) && str(f, "KeyID").equalsIgnoreCase(keyID))
					return Reply.error(409, "已经收藏过了");
			JsonObject tag = null;
			for (JsonObject t : objs(r, "favouriteTags"))
				if (mine(r, t) && (tag == null && tagID.isEmpty() || str(t, "TagID").equalsIgnoreCase(tagID)
						|| str(t, "TagName").equals(tagID)))
					tag = t;
			if (tag == null) {
				tag = new JsonObject();
				tag.addProperty("TagID", UUID.randomUUID().toString());
				tag.addProperty("TagName", tagID);
				tag.addProperty("MemberID", mid(r));
				r.store.arr("favouriteTags").add(tag);
			}
			JsonObject f = new JsonObject();
			f.addProperty("FavoriteID", UUID.randomUUID().toString());
			f.addProperty("MemberID", mid(r));
			f.addProperty("KeyID", course == null ? keyID : str(course, "CourseID"));
			f.addProperty("Title", r.p("title").isEmpty() ? str(course, "CourseName") : r.p("title"));
			f.addProperty("TagID", str(tag, "TagID"));
			f.addProperty("FavoriteType", type);
			f.addProperty("CreateDate", CourseApi.now());
			r.store.arr("favourites").add(f);
			return Reply.success(true);
		});
		on(s, "GetFavouriteList", r -> {
			// tagID empty or the empty GUID: every folder; newest first
			String tagID = r.p("tagID");
			boolean all = tagID.isEmpty() || tagID.equalsIgnoreCase(CourseApi.UUID_EMPTY);
			JsonArray out = new JsonArray();
			for (JsonObject f : objs(r, "favourites"))
				if (str(f, "MemberID").equals(mid(r)) && (all || str(f, "TagID").equalsIgnoreCase(tagID))) {
					JsonObject row = f.deepCopy();
					row.remove("MemberID");
					JsonObject course = r.store.find("courses", "CourseID", str(f, "KeyID"));
					row.addProperty("Picture", str(course, "CoursePicture"));
					if (course != null)// a favourite that is no course has no course info
						row.add("Course_Info", CourseApi.view(r, course));
					out.add(row);
				}
			JsonArray sorted = new JsonArray();
			for (int i = out.size() - 1; i >= 0; i--)
				sorted.add(out.get(i));
			return Reply.data(sorted);
		});
		on(s, "DeleteFavourite", r -> {
			// tagID the empty GUID: from every folder
			String tagID = r.p("tagID");
			boolean all = tagID.isEmpty() || tagID.equalsIgnoreCase(CourseApi.UUID_EMPTY);
			JsonArray favs = r.store.arr("favourites");
			boolean removed = false;
			for (int i = favs.size() - 1; i >= 0; i--) {
				JsonObject f = favs.get(i).getAsJsonObject();
				if (str(f, "MemberID").equals(mid(r)) && str(f, "KeyID").equalsIgnoreCase(r.p("keyID"))
						&& (all || str(f, "TagID").equalsIgnoreCase(tagID))) {
					favs.remove(i);
					removed = true;
				}
			}
			return Reply.success(removed);
		});
	}

	/** Folders everyone has (no MemberID) and the member's own. */
	static boolean mine(Req r, JsonObject tag) {
		return str(tag, "MemberID").isEmpty() || str(tag, "MemberID").equals(mid(r));
	}
}

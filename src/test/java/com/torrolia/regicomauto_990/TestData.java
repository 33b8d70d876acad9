/*
 * Loads the JSON configuration from stubs/backend/990.json, relative to the working directory. It
 * hands it to the tests as text, as a parsed object, or as the content item of one id, and it
 * turns content objects into a map by id.
 */
package com.torrolia.regicomauto_990;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.torrolia.regicomauto_990.contents.Content;

/** The backend stand-in's configuration, shared by the tests. */
public final class TestData {

	public static final String PATH = "stubs/backend/990.json";

	public static String text() throws IOException {
		return new String(Files.readAllBytes(Paths.get(PATH)), StandardCharsets.UTF_8);
	}

	public static JSONObject config() throws IOException, JSONException {
		// Each call parses the file anew, so a caller may edit the result without affecting later
		// calls.
		return new JSONObject(text());
	}

	/** The configuration item of this content id. */
	public static JSONObject item(int contentId) throws IOException, JSONException {
		// A linear search over contents by the id in each item's Content object. The first match
		// is returned, and an unknown id throws IllegalArgumentException.
		JSONArray contents = config().getJSONArray("contents");
		for (int i = 0; i < contents.length(); i++) {
			if (contents.getJSONObject(i).getJSONObject("Content").getInt("id") == contentId) {
				return contents.getJSONObject(i);
			}
		}
		throw new IllegalArgumentException("no content " + contentId);
	}

	public static HashMap<Integer, Content> map(Content... contents) {
		HashMap<Integer, Content> map = new HashMap<Integer, Content>();
		for (Content content : contents) {
			// The map is keyed by content id, so a later content with the same id replaces an
			// earlier one.
			map.put(content.getContentId(), content);
		}
		return map;
	}
}

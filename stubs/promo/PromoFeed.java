// Stand-in for the maker's "more apps" promotion feed (the server the app downloads its promoted-app lists from).
// It serves the lists held in apps.json beside it: { "<list name>": [ { "name": ..., "link": ... }, ... ], ... }.
package promo;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.util.Scanner;

public class PromoFeed {
	/* RETURNS THE NAMED LIST AS JSON TEXT, LIKE THE SERVER'S RESPONSE */
	public static String fetch(String listName) throws IOException, JSONException {
		InputStream in = PromoFeed.class.getResourceAsStream("apps.json");
		try {
			String text = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
			return new JSONObject(text).getJSONArray(listName).toString();
		} finally {
			in.close();
		}
	}
}

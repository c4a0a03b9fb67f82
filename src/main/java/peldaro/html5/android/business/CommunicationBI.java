/*
 * Fetches messages from the communication action for a given id and app id, and turns the paged
 * reply into a SearchList of Communication items.
 */
package peldaro.html5.android.business;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import thinker.android.util.HttpClientException;

import peldaro.html5.android.entry.Communication;
import peldaro.html5.android.entry.SearchList;

public class CommunicationBI extends BaseBI {
	public CommunicationBI() {
		super();
	}
	public SearchList<Communication> get(int id, int appid) throws EntryException, ParseJsonException, ServerException, HttpClientException, JSONException {
		this.strURL = "communication!get.action";
		// Cleared so parameters from an earlier call on the same object are not sent again.
		this.postData.clear();
		this.postData.put("id", id);
		this.postData.put("appid", appid);
		JSONObject obj = this.getJSONObject();
		SearchList<Communication> s = new SearchList<Communication>();
		// All four paging fields are required; a missing one throws JSONException before any item
		// is read.
		s.pageNo = obj.getInt("pageno");
		s.totalPage = obj.getInt("totalpages");
		s.hasNextPage = obj.getBoolean("hasnext");
		s.itemCount = obj.getInt("totalcount");
		// When result is absent or empty, s.data is not assigned here, so callers must allow for
		// that instead of expecting a list.
		if(obj.has("result")) {
		    JSONArray result = obj.getJSONArray("result");
		    int len = result.length();
		    if(len > 0) {
                List<Communication> c = new LinkedList<Communication>();
                for (int i = 0; i < len; i++) { 
                    c.add(new Communication(result.getJSONObject(i)));
                }
                s.data = c;
		    }
		}
		return s;
	}
}

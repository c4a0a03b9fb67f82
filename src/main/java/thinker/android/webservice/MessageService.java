/*
 * Loads one page of messages for an app by posting the given maxId and appId to
 * "communication!get.action". It copies the paging fields "pageno", "totalpages", "hasnext" and
 * "totalcount" into a SearchList, then turns each element of "result" into a Message.
 */
package thinker.android.webservice;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import thinker.android.entity.Message;
import thinker.android.entity.SearchList;

public class MessageService extends BaseService 
{
	public SearchList<Message> get(int maxId, int appId) throws Exception 
	{
		strURL = "communication!get.action";
		postData.clear();
    	postData.put("id", maxId);
    	postData.put("appid", appId);
 
		JSONObject obj = getJSONObject();
		SearchList<Message> s = new SearchList<Message>();
		s.pageNo = obj.getInt("pageno");
		s.totalPage = obj.getInt("totalpages");
		s.hasNextPage = obj.getBoolean("hasnext");
		s.itemCount = obj.getInt("totalcount");
		// When "result" is missing or empty, s.data is left unset rather than set to an empty
		// list, so callers must handle that case.
		if (obj.has("result")) {
			JSONArray result = obj.getJSONArray("result");
			
			int len = result.length();
			if (len > 0) {
				List<Message> c = new LinkedList<Message>();	
				for (int i = 0 ; i < len; i++)
					c.add(new Message(result.getJSONObject(i)));
				s.data = c;
			}
		} 		

		return s;
	}

}

// Stand-in for the ad SDK's reply parser. The stand-in protocol's reply is a JSON array; a string
// element stays a String, an object element becomes the reply type its "type" field names.
package app.ads;

import com.calldorado.data.Search;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

public class ReplyParser {
    public static ArrayList<Object> parse(String json) throws JSONException {
        JSONArray array = new JSONArray(json);
        ArrayList<Object> replies = new ArrayList<Object>();
        for (int i = 0; i < array.length(); i++) {
            Object item = array.get(i);
            if (item instanceof String) {
                replies.add(item);
                continue;
            }
            JSONObject o = (JSONObject) item;
            String type = o.getString("type");
            switch (type) {
                case "ServerReply": replies.add(new ServerReply(o)); break;
                case "Search": replies.add(new Search(o)); break;
                case "BannerProfiles": replies.add(BannerProfiles.fromJson(o)); break;
                case "BannerZones": replies.add(BannerZones.fromJson(o)); break;
                case "AdZoneEvent": replies.add(new AdZoneEvent(o)); break;
                case "ConfigEvent": replies.add(new ConfigEvent(o)); break;
                case "SearchEvent": replies.add(new SearchEvent(o)); break;
                case "ServerConfigEvent": replies.add(new ServerConfigEvent(o)); break;
                case "GoogleSyncEvent": replies.add(new GoogleSyncEvent(o)); break;
                case "ReEngagementList": replies.add(new ReEngagementList(o)); break;
                case "XlidReply": replies.add(new XlidReply(o)); break;
                case "PackageInfoList": replies.add(new PackageInfoList(o)); break;
                case "PriorityList": replies.add(new PriorityList(o)); break;
                case "FuList": replies.add(new FuList(o)); break;
                default: throw new JSONException("unknown reply type " + type);
            }
        }
        return replies;
    }
}

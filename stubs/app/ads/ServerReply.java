// Stand-in for the ad SDK's server reply: the client settings the server sends, read from the
// reply's JSON object under the getters' names (a missing boxed value is null).
package app.ads;

import org.json.JSONArray;
import org.json.JSONObject;

public class ServerReply extends JsonReply {
    public ServerReply(JSONObject json) {
        super(json);
    }

    private Integer integer(String key) {
        return json.has(key) ? Integer.valueOf(json.optInt(key)) : null;
    }

    private String[] strings(String key) {
        JSONArray array = json.optJSONArray(key);
        String[] result = new String[array == null ? 0 : array.length()];
        for (int i = 0; i < result.length; i++) {
            result[i] = array.optString(i);
        }
        return result;
    }

    public int getReturnCode() {
        return json.optInt("returnCode");
    }

    public String getErrorMessage() {
        return json.optString("errorMessage", null);
    }

    public Boolean getReplyFlag() {
        return json.has("replyFlag") ? Boolean.valueOf(json.optBoolean("replyFlag")) : null;
    }

    public String getClientSettings() {
        return json.optString("clientSettings", null);
    }

    public Integer getUpdateInterval() {
        return integer("updateInterval");
    }

    public int getSyncVersion() {
        return json.optInt("syncVersion");
    }

    public JSONObject getDisplaySettings() {
        return json.optJSONObject("displaySettings");
    }

    public Integer getMaxRetries() {
        return integer("maxRetries");
    }

    public Integer getRetryDelay() {
        return integer("retryDelay");
    }

    public boolean isCallScreenEnabled() {
        return json.optBoolean("callScreenEnabled");
    }

    public int getCallScreenDelay() {
        return json.optInt("callScreenDelay");
    }

    public int getScreenTimeout() {
        return json.optInt("screenTimeout");
    }

    public int getHistoryLimit() {
        return json.optInt("historyLimit");
    }

    public JSONArray getAdSettings() {
        return json.optJSONArray("adSettings");
    }

    public String getFirstScreenMode() {
        return json.optString("firstScreenMode", null);
    }

    public int getScreenMode() {
        return json.optInt("screenMode");
    }

    public int getPostCallMode() {
        return json.optInt("postCallMode");
    }

    public String getAftercallSettings() {
        return json.optString("aftercallSettings", null);
    }

    public int getAftercallLimit() {
        return json.optInt("aftercallLimit");
    }

    public int getAftercallDelay() {
        return json.optInt("aftercallDelay");
    }

    public int getNotificationMode() {
        return json.optInt("notificationMode");
    }

    public String getCustomSettings() {
        return json.optString("customSettings", null);
    }

    public String getExtraOptions() {
        return json.optString("extraOptions", null);
    }

    public int getDialogMode() {
        return json.optInt("dialogMode");
    }

    public long getDialogTimeout() {
        return json.optLong("dialogTimeout");
    }

    public boolean getReminderMode() {
        return json.optBoolean("reminderMode");
    }

    public String getPromoSettings() {
        return json.optString("promoSettings", null);
    }

    public int getSwitchState() {
        return json.optInt("switchState", -1);
    }

    public Boolean isLoginRequired() {
        return Boolean.valueOf(json.optBoolean("loginRequired"));
    }

    public Boolean isLoginEnabled() {
        return Boolean.valueOf(json.optBoolean("loginEnabled"));
    }

    public boolean isWhitelistEnabled() {
        return json.optBoolean("whitelistEnabled");
    }

    public String[] getBlockSettings() {
        return strings("blockSettings");
    }

    public String getServerNote() {
        return json.optString("serverNote", null);
    }

    public Boolean isMediationEnabled() {
        return json.has("mediationEnabled") ? Boolean.valueOf(json.optBoolean("mediationEnabled")) : null;
    }

    public Long getValidDays() {
        return json.has("validDays") ? Long.valueOf(json.optLong("validDays")) : null;
    }

    public String getStatsSettings() {
        return json.optString("statsSettings", null);
    }

    public int getStatsMode() {
        return json.optInt("statsMode");
    }

    public Boolean isCarrierModeEnabled() {
        return Boolean.valueOf(json.optBoolean("carrierModeEnabled"));
    }

    public int getAgeCheckLimit() {
        return json.optInt("ageCheckLimit");
    }

    public String getP3ConnectionType() {
        return json.optString("p3ConnectionType", null);
    }

    public int getLoadType() {
        return json.optInt("loadType");
    }

    public int getCacheSize() {
        return json.optInt("cacheSize");
    }

    public boolean isP3Enabled() {
        return json.optBoolean("p3Enabled");
    }

    public boolean isMarsMediaEnabled() {
        return json.optBoolean("marsMediaEnabled");
    }

    public boolean isBlockHomeEnabled() {
        return json.optBoolean("blockHomeEnabled");
    }

    public boolean isBlockBackEnabled() {
        return json.optBoolean("blockBackEnabled");
    }

    public boolean isSearchBadgeEnabled() {
        return json.optBoolean("searchBadgeEnabled");
    }
}

// Stand-in for the ad SDK's client configuration: each setter keeps its value under a name, each
// getter reads it back; get(name) shows any of them. The client id is made once per install and
// kept in the app's preferences.
package com.calldorado.android;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Date;
import java.util.HashMap;
import java.util.UUID;

public class ClientConfig {
    private final HashMap<String, Object> values = new HashMap<String, Object>();
    private final SharedPreferences preferences;

    public ClientConfig(Context context) {
        preferences = context.getSharedPreferences("calldorado", Context.MODE_PRIVATE);
    }

    public Object get(String name) {
        return values.get(name);
    }

    /** Sets a value the server does not send, such as the manual search switch. */
    public void set(String name, Object value) {
        values.put(name, value);
    }

    private int integer(String name) {
        Object value = values.get(name);
        return value == null ? 0 : ((Number) value).intValue();
    }

    private boolean bool(String name) {
        return Boolean.TRUE.equals(values.get(name));
    }

    private String clientId() {
        String id = preferences.getString("clid", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            preferences.edit().putString("clid", id).apply();
        }
        return id;
    }

    public void h(boolean value) {
        values.put("replyFlag", value);
    }

    public void b(String value) {
        values.put("clientSettings", value);
    }

    public void q(int value) {
        values.put("updateInterval", value);
    }

    public void o(int value) {
        values.put("syncVersion", value);
    }

    public void a(app.ads.SyncEntryList value) {
        values.put("syncEntries", value);
    }

    public void a(JSONObject value) {
        values.put("displaySettings", value);
    }

    public void g(int value) {
        values.put("maxRetries", value);
    }

    public void f(int value) {
        values.put("retryDelay", value);
    }

    public void j(boolean value) {
        values.put("callScreenEnabled", value);
    }

    public void k(int value) {
        values.put("callScreenDelay", value);
    }

    public void l(int value) {
        values.put("screenTimeout", value);
    }

    public void h(int value) {
        values.put("historyLimit", value);
    }

    public void a(JSONArray value) {
        values.put("adSettings", value);
    }

    public void i(String value) {
        values.put("firstScreenMode", value);
    }

    public void i(int value) {
        values.put("screenMode", value);
    }

    public void f(boolean value) {
        values.put("showOptIn", value);
    }

    public void g(boolean value) {
        values.put("optinAccepted", value);
    }

    public void x(int value) {
        values.put("aftercallTimeout", value);
    }

    public void w(int value) {
        values.put("postCallMode", value);
    }

    public void a(String value) {
        values.put("aftercallSettings", value);
    }

    public void r(int value) {
        values.put("aftercallLimit", value);
    }

    public void c(int value) {
        values.put("aftercallDelay", value);
    }

    public void v(int value) {
        values.put("notificationMode", value);
    }

    public void l(String value) {
        values.put("customSettings", value);
    }

    public void A(String value) {
        values.put("extraOptions", value);
    }

    public void B(int value) {
        values.put("dialogMode", value);
    }

    public void B(long value) {
        values.put("dialogTimeout", value);
    }

    public void C(boolean value) {
        values.put("reminderMode", value);
    }

    public void e(String value) {
        values.put("promoSettings", value);
    }

    public void n(boolean value) {
        values.put("switchState", value);
    }

    public void p(int value) {
        values.put("p", value);
    }

    public void p(boolean value) {
        values.put("loginRequired", value);
    }

    public void q(boolean value) {
        values.put("loginEnabled", value);
    }

    public void r(boolean value) {
        values.put("whitelistEnabled", value);
    }

    public void a(String[] value) {
        values.put("blockSettings", value);
    }

    public void c(String value) {
        values.put("serverNote", value);
    }

    public void a(boolean value) {
        values.put("mediationEnabled", value);
    }

    public void a(Date value) {
        values.put("validUntil", value);
    }

    public void s(String value) {
        values.put("statsSettings", value);
    }

    public void u(int value) {
        values.put("statsMode", value);
    }

    public void g(Boolean value) {
        values.put("carrierModeEnabled", value);
    }

    public void t(int value) {
        values.put("ageCheckLimit", value);
    }

    public void w(String value) {
        values.put("p3ConnectionType", value);
    }

    public void z(int value) {
        values.put("loadType", value);
    }

    public void C(int value) {
        values.put("cacheSize", value);
    }

    public void y(boolean value) {
        values.put("p3Enabled", value);
    }

    public void z(boolean value) {
        values.put("marsMediaEnabled", value);
    }

    public void D(boolean value) {
        values.put("blockHomeEnabled", value);
    }

    public void E(boolean value) {
        values.put("blockBackEnabled", value);
    }

    public void J(boolean value) {
        values.put("searchBadgeEnabled", value);
    }

    public void a(com.calldorado.data.Search value) {
        values.put("search", value);
    }

    public void a(app.ads.ServerConfigEvent value) {
        values.put("serverConfigEvent", value);
    }

    public void n(int value) {
        values.put("serverConfigEventIndex", value);
    }

    public void a(app.ads.GoogleSyncEvent value) {
        values.put("googleSyncEvent", value);
    }

    public void a(app.ads.PackageInfoList value) {
        values.put("packageInfoList", value);
    }

    public void a(app.ads.FuList value) {
        values.put("fuList", value);
    }

    public void b(int value) {
        values.put("priority", value);
    }

    public String x() {
        return clientId();
    }

    public int ab() {
        return integer("syncVersion");
    }

    public app.ads.SyncEntryList aa() {
        return (app.ads.SyncEntryList) values.get("syncEntries");
    }

    public boolean D() {
        return bool("showOptIn");
    }

    public boolean u() {
        return bool("optinAccepted");
    }

    public Date l() {
        return (Date) values.get("validUntil");
    }

    public int ac() {
        return integer("p");
    }

    public boolean J() {
        return bool("handshake");
    }

    public int aP() {
        return integer("loadType");
    }

    public int aZ() {
        return integer("cacheSize");
    }

    public boolean aL() {
        return bool("p3Enabled");
    }

    public boolean aM() {
        return bool("marsMediaEnabled");
    }

    public boolean aN() {
        return bool("manualSearch");
    }

    /** Comm ok: counts the successful replies. */
    public void i() {
        values.put("commOk", integer("commOk") + 1);
    }

    /** Comm error: counts the failed replies. */
    public void h() {
        values.put("commErrors", integer("commErrors") + 1);
    }

    /** The server handshake is done. */
    public void K() {
        values.put("handshake", Boolean.TRUE);
    }

    /** An empty server config event clears the stored one. */
    public void g() {
        values.remove("serverConfigEvent");
    }

    /** A referral reply. */
    public void bm() {
        values.put("referral", Boolean.TRUE);
    }
}

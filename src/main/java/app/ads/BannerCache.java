/*
 * Keeps three values (the banner profile id, the zone list and the profile list) both in memory
 * and in a private SharedPreferences file, so they can be read back after a restart. Each value
 * has its own lock. Setters write the field and commit to prefs together. Getters load from prefs
 * only when the field is still null. getZoneProfileIds and getProfilesByIds chain the two lists: a
 * zone name gives a list of profile ids, which are then matched against the cached profiles.
 */
package app.ads;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Caches the AdZone data in SharedPrefs
 */
public class BannerCache {

	private static final String TAG = BannerCache.class.getSimpleName();
	private String prefsName = "calldorado.banners";
	private Context context = null;
	private String bannerProfileId = null;
	/**
	 * Each value has its own monitor, so writing zones never blocks a reader of profiles or of the
	 * profile id.
	 */
	private Object profileIdLock = new Object();
	private Object zonesLock = new Object();
	private Object profilesLock = new Object();

	private BannerZones bannerZones = null;
	private BannerProfiles bannerProfiles = null;

	public BannerCache(Context context) {
		this.context = context;
	}

	/**
	 * sets the banner profile id
	 * @param bannerProfileId
	 */
	public void setBannerProfileId(String bannerProfileId) {
		synchronized (profileIdLock) {
			this.bannerProfileId = bannerProfileId;
			SharedPreferences.Editor editor = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit();
			if (this.bannerProfileId != null) {
				editor.putString("bpid", this.bannerProfileId);
			}
			else
			{
				// A null id is stored as an empty string, which getBannerProfileId later reports
				// as "0".
				editor.putString("bpid", "");
			}
			// commit() writes synchronously, so the stored value is on disk before the lock is
			// released.
			editor.commit();
		}
	}

	/**
	 * Gets the bannerProfileId, "0" if none is stored
	 */
	public String getBannerProfileId() {
		synchronized (profileIdLock) {
			// The field is loaded only while it is null; after setBannerProfileId(null), the next
			// read loads the stored empty string and returns "0".
			if (bannerProfileId == null) {
				SharedPreferences sharedPreferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
				bannerProfileId = sharedPreferences.getString("bpid", "");
				if (bannerProfileId.isEmpty()) {
					bannerProfileId = "0";
				}
			}
			return bannerProfileId;
		}
	}

	/**
	 * CACHE BANNER ZONES
	 */

	public void setBannerZones(BannerZones bannerZones) {
		synchronized (zonesLock) {
			this.bannerZones = bannerZones;
			SharedPreferences.Editor editor = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit();
			if (this.bannerZones != null) {
				// The zones are serialized with BannerZones.toJson, and String.valueOf gives the
				// JSON text that getBannerZones parses back.
				editor.putString("bannerZones", String.valueOf(BannerZones.toJson(bannerZones)));
			}
			else
			{
				editor.putString("bannerZones", "");
			}
			editor.commit();
		}
	}

	/**
	 * gets banner zones
	 */
	public BannerZones getBannerZones() {
		synchronized (zonesLock) {
			// A missing or empty stored string leaves the result null, and so does a failed parse.
			if (bannerZones == null) {
				SharedPreferences sharedPreferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
				try {
					String s = sharedPreferences.getString("bannerZones", "");
					Logger.debug(TAG, "s="+s);
					if (s != null && !s.isEmpty()) {
						bannerZones = BannerZones.fromJson(new JSONObject(s));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					bannerZones = null;
				}
			}

		}
		Logger.debug(TAG, "adZoneList="+bannerZones);
		return bannerZones;
	}


	/**
	 * CACHE BANNER PROFILES
	 */

	public void setBannerProfiles(BannerProfiles bannerProfiles) {
		synchronized (profilesLock) {
			this.bannerProfiles = bannerProfiles;
			SharedPreferences.Editor editor = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit();
			if (this.bannerProfiles != null) {
				editor.putString("bannerProfiles", String.valueOf(BannerProfiles.toJson(context, bannerProfiles)));
			}
			else
			{
				editor.putString("bannerProfiles", "");
			}
			editor.commit();
		}
	}

	/**
	 * gets banner profiles
	 */
	public BannerProfiles getBannerProfiles() {
		synchronized (profilesLock) {
			// Same lazy load as the zones: nothing stored, an empty string or bad JSON all yield
			// null.
			if (bannerProfiles == null) {
				SharedPreferences sharedPreferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
				try {
					String s = sharedPreferences.getString("bannerProfiles", "");

					if (s != null && !s.isEmpty()) {
						bannerProfiles = BannerProfiles.fromJson(new JSONObject(s));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					bannerProfiles = null;
				}
			}

		}
		return bannerProfiles;
	}


	/**
	 * Returns the profile ids of the first zone whose name equals zoneName, ignoring case. Returns
	 * null when there is no zone list or when no zone matches.
	 */
	public ArrayList<String> getZoneProfileIds(String zoneName){

		ArrayList<String> zoneProfileIds = null;

		BannerZones zones = getBannerZones();

		if(zones != null && !zones.isEmpty())
		{
			for(AdZone zone : zones)
			{
				if(zone.getName().equalsIgnoreCase(zoneName))
				{
					zoneProfileIds = zone.getProfileIds();
					break;
				}
				Logger.error(TAG, "No zones match the zonename");
			}
		}
		else
		{
			Logger.error(TAG, "No zonelist");
		}

		return zoneProfileIds;
	}

	/**
	 * For each id, in the given order, adds the first cached profile whose id matches it, ignoring
	 * case; ids with no match are skipped and duplicate ids add the profile twice. Example: ids
	 * ["b","a"] against cached [a,b] give [b,a]. Returns null for a null or empty id list, and an
	 * empty list when no profiles are cached.
	 */
	public BannerProfiles getProfilesByIds(ArrayList<String> zoneProfileIdsList){

		BannerProfiles adZoneProfilesList = null;

		if(zoneProfileIdsList != null && !zoneProfileIdsList.isEmpty())
		{
			adZoneProfilesList = new BannerProfiles();
			BannerProfiles adProviderList = getBannerProfiles();
			if(adProviderList != null && !adProviderList.isEmpty()) {
				for (String zoneProfileId : zoneProfileIdsList) {
					for(AdProfileModel model : adProviderList)
					{
						if(model.getId().equalsIgnoreCase(zoneProfileId))
						{
							adZoneProfilesList.add(model);
							break;
						}
						Logger.error(TAG, "No model matches the ID");
					}
				}
			}
			else
			{
				Logger.error(TAG, "AdProviderList is null or empty");
			}
		}
		else
		{
			Logger.error(TAG, "zoneProfileIdsList is null or empty");
		}

		return adZoneProfilesList;
	}
}

/*
 * Handles the broadcast that ends a server exchange. It checks the intent action, and checks that
 * the sender id in the intent matches this client's config value. It then unpacks, decodes and
 * parses the reply list, and dispatches each object by its runtime type. Intents with another
 * action are passed to the next receiver in the chain. Server settings go into the client config,
 * search results wake threads waiting on searchLock, banner data goes to the BannerCache, and
 * other types go to the ad event handler, the config or helper classes. An error or an empty reply
 * resets the search state and wakes the waiting threads.
 */
package app.ads;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.Toast;

import com.calldorado.CalldoradoEventsManager;
import com.calldorado.android.ClientConfig;
import com.calldorado.android.GoogleSyncService;
import com.calldorado.android.XMLAttributes;
import com.calldorado.android.ad.AdLoadingService;
import com.calldorado.android.db.dao.Bo;
import com.calldorado.android.service.DataUtilityService;
import com.calldorado.android.service.scrapping.Country;
import com.calldorado.data.ReEngagement;
import com.calldorado.data.Search;
import com.p3group.insight.InsightCore;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;

/**
 * Handles COMM_END replies: parses the reply list and takes action depending on the type of each object.
 */
public class ServerReplyReceiver extends CommReceiver {

	private static final String TAG = ServerReplyReceiver.class.getSimpleName();


	public ServerReplyReceiver(Context context) {
		super(context);
	}

	/**
	 * Handles the intent from the server
	 * @param intent
	 */
	@Override
	public void handleIntent(Intent intent) {
		// Only this action is handled here; any other action goes to nextReceiver, or is dropped
		// when there is none.
		if(intent.getAction().equals("com.calldorado.android.intent.COMM_END")) {
			Logger.debug(TAG, " processing intent ...");

			this.intent = intent;

			String senderGuid = null;
			// If reading the extra fails, the catch only logs it and senderGuid stays null, so the
			// guid check below ignores the intent.
			try {
				senderGuid = intent.getStringExtra("senderClidInit");
			} catch (Exception e) {
				Logger.debug(TAG, "No senderPid - old client");
			}

			// compare guid to check that instance created the call
			if((senderGuid != null) && (senderGuid.equals(calldoradoApplication.getClientConfig().x()))) {

				String errorString = intent.getStringExtra("errorString");
				String replyList = intent.getStringExtra("replyList");
				ArrayList<Object> replyArr = new ArrayList<>();

				// When an error string is present or the list is missing, parsing is skipped.
				// processReply still runs with the empty list and then takes its error branch.
				if (errorString == null && replyList != null) {
					try {

						if(!replyList.isEmpty()) {
							// The order is fixed: the UTF-8 bytes are unpacked first, then decoded
							// into JSON text, then parsed into typed reply objects.
							byte[] replyBytes = replyList.getBytes("UTF-8");

							replyBytes = Packer.unpack(replyBytes);

							String json = Codec.decode(replyBytes);


							replyArr = ReplyParser.parse(json);
							// Reply flags are written before processReply runs, so the config
							// already holds them while the other objects are handled.
							applyReplyFlags(replyArr);
							DebugUtil.logReply(TAG, json);
						}

					} catch (IOException e) {
						// A parse failure is only printed; replyArr stays the empty list, so
						// processReply treats the exchange as an error.
						e.printStackTrace();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				processReply(errorString, replyArr, intent.getBundleExtra("requestBundle"));
			} else {
				Logger.debug(TAG, "SenderGuidInit (" + senderGuid + ") != Application bndi (" + calldoradoApplication.getClientConfig().x() + "). Ignore");
			}

		} else if(nextReceiver != null) {
			nextReceiver.handleIntent(intent);
		}
	}

	/**
	 * For every ServerReply with a non-null flag, writes that boolean into the client config
	 * through h(boolean). With several such replies, the last one wins.
	 */
	private void applyReplyFlags(ArrayList<Object> replyArr) {

		for (Object reply : replyArr) {
			if (reply instanceof ServerReply) {
				ServerReply serverReply = (ServerReply) reply;

				if (serverReply.getReplyFlag() != null) {
					ServiceLocator.getInstance(context)
							.getClientConfig().h(serverReply.getReplyFlag().booleanValue()
					);
				}
			}

		}

	}

	/**
	 * Processes the reply from the server
	 * @param errorString
	 * @param replyArr
	 * @param requestBundle
	 */
	private void processReply(String errorString, ArrayList replyArr, Bundle requestBundle) {
		ServerReply serverConfig;
		Search search;
		BannerProfiles bannerProfilesList;
		BannerZones bannerZonesList;
		ClientConfig cfg;
		ServerConfigEvent serverConfigEvent;
		boolean isAb = false;

		if (requestBundle != null) {
			// A missing request bundle leaves isAb false; it is used only in the search log line.
			isAb = requestBundle.getBoolean("isAb", false);
		}

		Logger.trace(TAG);
		// The success branch needs all three: no error string, a non-null list and at least one
		// object. Anything else goes to the error branch at the end.
		if(errorString == null && (replyArr != null ) && replyArr.size() != 0) {
			Logger.debug(TAG, "comm ok ");
			calldoradoApplication.getClientConfig().i();

			for(Object reply : replyArr) {
				if(reply instanceof ServerReply){
					serverConfig = (ServerReply)reply;
					Logger.debug(TAG, "return code: " + (serverConfig.getReturnCode()));
					Logger.debug(TAG, "package name: " + context.getPackageName());
					// A nonzero return code shows an error instead of applying any settings from
					// this reply. Codes 11, 13, 14 and 15 map to fixed texts, and 99 uses the
					// server's own message. Any other code leaves both title and text null.
					if(serverConfig.getReturnCode() != 0) {
						String error = null;
						String errorDescription = null;

						switch(serverConfig.getReturnCode()) {
						case 11:
							error = "Calldorado";
							errorDescription = "Invalid binary id";
							break;
						case 13:
							error = "Calldorado";
							errorDescription = "Package name already in use by another calldorado account!";
							break;
						case 14:
							error = "Calldorado";
							errorDescription = "Invalid account id";
							break;
						case 15:
							error = "Calldorado";
							errorDescription = "Invalid distributor id";
							break;
						case 99:
							error = "Calldorado";
							errorDescription = serverConfig.getErrorMessage();
							break;
						}

						Logger.error(TAG, errorDescription);
						if(DebugUtil.useToastForErrors()) {
							Toast.makeText(context, (error + " - " + errorDescription), Toast.LENGTH_LONG).show();
						} else {
							// TYPE_SYSTEM_ALERT lets the dialog appear from a non-activity context
							// such as a receiver.
							AlertDialog.Builder builder = new AlertDialog.Builder(context);
							builder.setMessage(errorDescription).setTitle(error);
							AlertDialog dialog = builder.create();
							dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
							dialog.show();
						}
					} else {
						cfg = calldoradoApplication.getClientConfig();
						cfg.b(serverConfig.getClientSettings());

						calldoradoApplication.getClientConfig().q(serverConfig.getUpdateInterval().intValue());

						// A new sync version is stored first. The sync entry list is then reset to
						// an empty one when there is none or when aa().b() equals ab().
						if(serverConfig.getSyncVersion() != cfg.ab()) {
							cfg.o(serverConfig.getSyncVersion());
							if(cfg.aa() == null || cfg.ab() == cfg.aa().b()) {
								SyncEntryList syncEntryList = new SyncEntryList();
								syncEntryList.setEntries(new ArrayList<String>());
								cfg.a(syncEntryList);
							}
						}
						cfg.a(serverConfig.getDisplaySettings());
						cfg.g(serverConfig.getMaxRetries().intValue());
						cfg.f(serverConfig.getRetryDelay().intValue());
						cfg.j(serverConfig.isCallScreenEnabled());
						cfg.k(serverConfig.getCallScreenDelay());
						cfg.l(serverConfig.getScreenTimeout());
						cfg.h(serverConfig.getHistoryLimit());
						cfg.a(serverConfig.getAdSettings());
						cfg.i(serverConfig.getFirstScreenMode());
						cfg.i(serverConfig.getScreenMode());
						Logger.debug(TAG, "cfg.showOptInDialog(): " + cfg.D() + ",      optinAccepted: " + ServiceLocator.getInstance(context.getApplicationContext()).getClientConfig().u()	);

						// When D() is false and the "optInHasBeenShown" prefs flag has never been
						// set, f(true) and g(false) are applied.
						if(!cfg.D()) {
							SharedPreferences sp = context.getSharedPreferences("calldorado", Context.MODE_PRIVATE);
							boolean optinHasBeenShown = sp.getBoolean("optInHasBeenShown", false);
							Logger.debug(TAG, "optinHasBeenShown=" + optinHasBeenShown);

							if(!optinHasBeenShown) {
								cfg.f(true);
								cfg.g(false);
							}
						}
                        cfg.x(serverConfig.getScreenTimeout());

                        cfg.w(serverConfig.getPostCallMode());
						cfg.a(serverConfig.getAftercallSettings());
						cfg.r(serverConfig.getAftercallLimit());
						cfg.c(serverConfig.getAftercallDelay());
                        cfg.v(serverConfig.getNotificationMode());

                        if(serverConfig.getCustomSettings() != null) {
							cfg.l(serverConfig.getCustomSettings());
						}

						cfg.A(serverConfig.getExtraOptions());
						cfg.B(serverConfig.getDialogMode());
						cfg.B(serverConfig.getDialogTimeout());
						cfg.C(serverConfig.getReminderMode());

						if(serverConfig.getPromoSettings() != null) {
							cfg.e(serverConfig.getPromoSettings());
						}

						// -1 means the server sent no value
						if(serverConfig.getSwitchState() != -1) {
							// The existing comment covers -1; otherwise 0 turns the switch off,
							// while 1 and any other value turn it on.
							switch(serverConfig.getSwitchState())
							{
								case 0:
									cfg.n(false);
									break;
								case 1:
									cfg.n(true);
									break;
								default:
									cfg.n(true);
							}
						}

						// A zero from ac() is raised to 1, so a successful config never leaves
						// that value at 0.
						if(calldoradoApplication.getClientConfig().ac() == 0) {
							calldoradoApplication.getClientConfig().p(1);
						}

						cfg.p(serverConfig.isLoginRequired().booleanValue());
						cfg.q(serverConfig.isLoginEnabled().booleanValue());

						cfg.r(serverConfig.isWhitelistEnabled());

						cfg.a(serverConfig.getBlockSettings());

						if(serverConfig.getServerNote() != null) {
							cfg.c(serverConfig.getServerNote());
						}

						if(serverConfig.isMediationEnabled() != null) {
							cfg.a(serverConfig.isMediationEnabled().booleanValue());
						}


						// validUntil not set yet: derive it from the validity period given in days
						if(validUntil.getTime() ==  Long.MAX_VALUE) {
							// Example: with getValidDays() of 7, the date is currentTime plus 7 ×
							// 86,400,000 = 604,800,000 ms.
							cfg.a(new Date(currentTime.getTime() + TimeUnit.MILLISECONDS.convert(serverConfig.getValidDays().longValue(), TimeUnit.DAYS)));
						}

						cfg.s(serverConfig.getStatsSettings());
						cfg.u(serverConfig.getStatsMode());
						Calendar myCalendar = Calendar.getInstance(TimeZone.getDefault());

						Date calendar = myCalendar.getTime();
						// configExpired is true when the current time is later than the date
						// returned by cfg.l().
						configExpired = calendar.after(cfg.l());

						Logger.debug(TAG, "procesConfig()   serverConfig.getRet() = "+serverConfig.getReturnCode()+",        !calldoradoApplication.getClientConfig().getCfgSrvHandshake() = "+!calldoradoApplication.getClientConfig().J());
						// Runs only while J() is false: it calls K(), commits "sdkIsInitialized" =
						// true, and passes the context to the events manager.
						if(serverConfig.getReturnCode() == 0 && !calldoradoApplication.getClientConfig().J()){
							calldoradoApplication.getClientConfig().K();
							SharedPreferences sp = context.getSharedPreferences("calldorado", Context.MODE_PRIVATE);
							sp.edit().putBoolean("sdkIsInitialized", true).commit();
							CalldoradoEventsManager.a().a(context);
						}

						cfg.g(serverConfig.isCarrierModeEnabled());

						// The config is saved at this point; the values set after this line are
						// only written to cfg in memory by this method.
						ConfigSaver.save(context);

						cfg.t(serverConfig.getAgeCheckLimit());

						cfg.w(serverConfig.getP3ConnectionType());

						// Is the load type changed?
						boolean isLoadTypeStatusChanged = false;
						// The old load type has to be read before z() stores the new one, or the
						// comparison would see the new value.
						if (cfg.aP() != serverConfig.getLoadType())
						{
							isLoadTypeStatusChanged = true;
						}
						cfg.z(serverConfig.getLoadType());
						Logger.debug(TAG, "SDK loadtype=" + cfg.aP() + ", new loadtype="+isLoadTypeStatusChanged);

						// Start loading again when the load type changed to 4
						if (isLoadTypeStatusChanged)
						{
							// Ad loading is restarted only when the type changed and the new type
							// is 4; a change to any other type triggers nothing here.
							if(cfg.aP() == 4)
							{
								AdLoadingService.a(context, "INIT_SDK_INTENT");
							}
						}


						// Has the cache size changed?
						boolean newCacheSize =  false;
						// Same pattern as the load type: compare first, store with C(), then start
						// AdLoadingService with "NEW_CACHE_SIZE" only when the size differed.
						if(serverConfig.getCacheSize() != cfg.aZ()) {
							newCacheSize = true;
						}

						cfg.C(serverConfig.getCacheSize());

						// Reload ads because of the new cache size
						if (newCacheSize) {
							AdLoadingService.a(context, "NEW_CACHE_SIZE");
						}

						// Is P3 enabled
						cfg.y(serverConfig.isP3Enabled());
						Logger.debug(TAG, "P3 enabled state: "+serverConfig.isP3Enabled());

						// Is Mars Media enabled
						cfg.z(serverConfig.isMarsMediaEnabled());
						Logger.debug(TAG, "Mars Media enabled state: "+serverConfig.isMarsMediaEnabled());

						// Is HomeButton enabled
						cfg.D(serverConfig.isBlockHomeEnabled());
						Logger.debug(TAG, "Block home enabled state: "+serverConfig.isBlockHomeEnabled());

						// Is BackButton enabled
						cfg.E(serverConfig.isBlockBackEnabled());
						Logger.debug(TAG, "Block back enabled state: "+serverConfig.isBlockBackEnabled());
						cfg.J(serverConfig.isSearchBadgeEnabled());
						Logger.debug(TAG, "isSearchBadgeEnabled: "+serverConfig.isSearchBadgeEnabled());


						// Init P3 or disable P3
						if (cfg.aL())
						{
							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
							{
								try {
									InsightCore.init(context.getApplicationContext(), InsightConfig.getConfig());
									if (InsightCore.isInitialized())
									{
										Logger.debug(TAG, "P3 IS initialized!!");
										if (!InsightCore.getConnectivityTestEnabled())
										{
											InsightCore.setConnectivityTestEnabled(true);
										}

										if (!InsightCore.getCoverageMapperServiceEnabled())
										{
											InsightCore.setCoverageMapperServiceEnabled(true);
										}

										if (!InsightCore.getVoiceServiceEnabled())
										{
											InsightCore.setVoiceServiceEnabled(true);
										}
										if (!InsightCore.getAppUsageServiceEnabled())
										{
											InsightCore.setAppUsageServiceEnabled(true);
										}

										if (!InsightCore.getTrafficAnalyzerEnabled())
										{
											InsightCore.setTrafficAnalyzerEnabled(true);
										}
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}
						else
						{
							if (InsightCore.isInitialized())
							{
								InsightCore.setConnectivityTestEnabled(false);
								InsightCore.setCoverageMapperServiceEnabled(false);
								InsightCore.setVoiceServiceEnabled(false);
								InsightCore.setAppUsageServiceEnabled(false);
								InsightCore.setTrafficAnalyzerEnabled(false);
								Logger.debug(TAG, "Deactivating P3");
							}
						}

						// Init Mars Media
						if (cfg.aM())
						{
							// MarsMediaInitializer runs only when aM() is true on API 17 or
							// higher; a false flag turns nothing off here.
							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
							{
								Logger.debug(TAG, "Mars Media is initialized!");
								MarsMediaInitializer.init(context.getApplicationContext());
								MarsMediaInitializer.setAppKey("YOUR_MARS_MEDIA_APP_KEY");
							}
						}
					}
				} else if(reply instanceof Search){
					search = (Search)reply;
					Logger.debug(TAG, "search obj = " + search.toString() + " return val : " + search.a() +", isAbSearch:"+isAb);

					cfg = ServiceLocator.getInstance(context).getClientConfig();
					// When aN() is true, results go straight to SearchResultHandler: an a() of 0
					// reports the search as ready, and any other value reports
					// "ERROR_SERVER_NO_RESULT". This path does not notify searchLock.
					if(cfg.aN()) {

						Logger.debug(TAG, "cfg.isManualSearch()=" + cfg.aN());

						cfg.a(search);
						searchActive = false;
						if(search.a()==0) SearchResultHandler.getInstance(context).onSearchReady();
						else SearchResultHandler.getInstance(context).onSearchError("ERROR_SERVER_NO_RESULT");
					} else {

						// Otherwise the search is stored under searchLock. While a search is
						// active, DataUtilityService is started with the country, prefix and
						// number resolved from the call's number, but only when c() is true and
						// either a() is nonzero or the first entry's e() is "zx-phone". Waiting
						// threads are then woken.
						synchronized(searchLock) {

							Logger.debug(TAG, "Lock held by processSearch: " + searchLock.isHeldByCurrentThread());

							cfg.a(search);
							if(searchActive) {
								if((search.c()) &&
										(search.a() != 0 ||
												(search.d().size() > 0 && search.d().get(0).e().equals("zx-phone")))) {
									String number = ServiceLocator.getInstance(context).getCallData().getPhoneNumber();
									Logger.debug(TAG, "Scrapping number: " + number);

									Country country = CountryResolver.resolve(context, number);
									if(country != null) {
										Logger.debug(TAG, "Scrapping Country: " + country.toString());
										Intent intent = new Intent(context, DataUtilityService.class);
										intent.putExtra("country", country.b());
										intent.putExtra("prefix",  country.a());
										intent.putExtra("number", number);
										context.startService(intent);
									}
								}
								notifySearchReady();
							}
						}
					}
				} else if (reply instanceof BannerProfiles) {
					bannerProfilesList = (BannerProfiles)reply;
					BannerCache bannerCache = calldoradoApplication.getBannerCache();
					// The profile id is cached before the profile list itself.
					bannerCache.setBannerProfileId(bannerProfilesList.getProfileId());
					bannerCache.setBannerProfiles(bannerProfilesList);

				} else if (reply instanceof BannerZones) {
					bannerZonesList = (BannerZones)reply;
					calldoradoApplication.getBannerCache().setBannerZones(bannerZonesList);

				} else if(reply instanceof AdZoneEvent){
					AdZoneEvent adZoneEvent = (AdZoneEvent) reply;

					calldoradoApplication.getAdEventHandler().setAdZoneEvent(adZoneEvent);

				} else if(reply instanceof ConfigEvent){
					ConfigEvent configEvent = (ConfigEvent) reply;

					AdEventHandler adEventHandler = calldoradoApplication.getAdEventHandler();
					adEventHandler.setConfigEvent(configEvent);
					adEventHandler.setConfigReceived(true);

				} else if(reply instanceof  SearchEvent){
					SearchEvent searchEvent = (SearchEvent) reply;

					calldoradoApplication.getAdEventHandler().setSearchEvent(searchEvent);

				} else if(reply instanceof ServerConfigEvent){
					serverConfigEvent = (ServerConfigEvent)reply;

					cfg = calldoradoApplication.getClientConfig();


					// A missing or empty entry list calls cfg.g(); otherwise the event is stored
					// and n(0) is applied.
					if(serverConfigEvent == null || serverConfigEvent.getEntries() == null || serverConfigEvent.getEntries().size() == 0) {
						cfg.g();
					} else {
						cfg.a(serverConfigEvent);
						cfg.n(0);
					}
				}  else if(reply instanceof GoogleSyncEvent) {
					GoogleSyncEvent googleSyncEvent = (GoogleSyncEvent)reply;
					// The sync event is stored in the config before GoogleSyncService is started.
					calldoradoApplication.getClientConfig().a(googleSyncEvent);
					Intent googleIntent = new Intent(context, GoogleSyncService.class);
					context.startService(googleIntent);
				} else if(reply instanceof ReEngagementList) {
					processReEngagements((ReEngagementList) reply);

				} else if(reply instanceof XlidReply) {
					XlidReply xlidReply = (XlidReply) reply;
					Logger.debug(TAG, "return code: " + (xlidReply.getReturnCode()));
					// Only a zero return code stores the xlid reply into XMLAttributes; on any
					// other code it is just logged.
					if(xlidReply.getReturnCode() == 0) {
						String xlid = xlidReply.getXlid();
						Logger.debug(TAG, "xlid: " + xlid);
						String data = xlidReply.getData();
						Logger.debug(TAG, "data: " + data);
						XMLAttributes attributes = XMLAttributes.a(context);
						attributes.b(xlidReply);
						attributes.a(xlidReply);
					}

				} else if(reply instanceof PackageInfoList) {
					processPackageInfo((PackageInfoList)reply);
				} else if (reply instanceof PriorityList) {
					handlePriorityList((PriorityList)reply);
				} else if (reply instanceof FuList) {
					FuList fuList = (FuList) reply;
					ClientConfig clientConfig = calldoradoApplication.getClientConfig();
					Logger.debug(TAG, "fuList="+FuList.toJson(fuList).toString());
					clientConfig.a(fuList);
				} else if (reply instanceof String) {
					// A plain string reply is acted on only when it equals "referral", ignoring
					// case.
					if ("referral".equalsIgnoreCase((String) reply)) {
						calldoradoApplication.getClientConfig().bm();
					}
				}
			}
			// Runs after every object has been handled, and only when u() is true (logged earlier
			// as optinAccepted).
			if(ServiceLocator.getInstance(context).getClientConfig().u()) {
				new SearchNotifier().start(context, TAG);
			}

		} else {
			if(replyArr == null || replyArr.size() == 0) {
				Logger.debug(TAG, "ERROR!!!!! reply list is empty or null!!");
			}
			Logger.debug(TAG, "ERROR!!!!! COMM_END COMMUNICATION ERROR: " +errorString);
			// Under searchLock, clears searchActive and wakes every waiting thread, so none keeps
			// waiting for this failed exchange. The events manager also receives the error string,
			// which may be null when only the list was empty.
			synchronized (searchLock) {

				calldoradoApplication.getClientConfig().h();
				searchActive = false;
				CalldoradoEventsManager.a().a(errorString, context);
				searchLock.notifyAll();
			}
		}
	}


	/**
	 * Stores a newer priority list and applies the priority found for this package.
	 * @param priorityList
	 */
	private void handlePriorityList(PriorityList priorityList) {
		ServiceLocator serviceLocator = ServiceLocator.getInstance(context);
		PackageInfoHolder packageInfoHolder = serviceLocator.getPackageInfoHolder();

		// Accepts the list only when none is stored or its date is after the stored list's date;
		// an equal or older list is ignored. Each entry whose package name equals this app's,
		// ignoring case, sets the client priority, so with several matches the last one wins.
		if (packageInfoHolder.getPriorityList() == null || priorityList.getDate().after(packageInfoHolder.getPriorityList().getDate())) {
			if (packageInfoHolder.getPriorityList() != null && packageInfoHolder.getPriorityList().getEntries() != null) {
				for (PriorityEntry priorityEntry : packageInfoHolder.getPriorityList().getEntries()) {
					Logger.debug(TAG, "localScreenPriority getPackageName: " + priorityEntry.getPackageName());
				}
			}

			serviceLocator.getPackageInfoHolder().setPriorityList(priorityList);

			for (PriorityEntry priorityEntry : priorityList.getEntries()) {
				if (context.getPackageName().equalsIgnoreCase(priorityEntry.getPackageName())) {
					serviceLocator.getClientConfig().b(priorityEntry.getPriority());
					Logger.debug(TAG, "Found prio " + priorityEntry.getPriority());
				}
			}

			new PriorityNotifier(context);
		}
	}

	/**
	 * Executes notifyAll() on threads
	 * currently waiting for search response
	 */
	private void notifySearchReady() {
		// notifyAll needs the monitor of searchLock, so this must run inside
		// synchronized(searchLock), as processReply does.
		if(searchActive) {
			Logger.debug("ReceiverThread", "Search ready. Notifying threads.");
			for(Thread thread : searchThreads) {
				Logger.debug("ReceiverThread", "Notifying " + thread.getName());
			}
			searchActive = false;
			searchLock.notifyAll();
		} else {
			Logger.warn("ReceiverThread", "searchActive was already false when the reply arrived...");
		}
	}

	/**
	 * Replaces the stored re-engagement items with the received ones
	 * @param reEngagementList
     */
	private void processReEngagements(ReEngagementList reEngagementList) {
		// For a non-empty list, d() runs first (its result is logged as the number removed) and
		// then each new item is inserted; an empty list only runs d(). A status of "0" runs d()
		// again after the inserts.
		List<ReEngagement> reEngagements=  reEngagementList.getReEngagements();

		Logger.debug(TAG, "reEngagements.size(): " + reEngagements.size());
		Bo dao = Bo.a(context);
		if(!reEngagements.isEmpty()) {
			Logger.debug(TAG, "Nr of re-engagements removed: " + dao.d());
			for(ReEngagement reEngagement : reEngagements) {
				Logger.debug(TAG, "Inserting re-engagement : " + reEngagement.toString());
				dao.a(reEngagement);
			}
		} else {
			dao.d();
		}

		if( reEngagementList.getStatus().equals("0") )
		{
			dao.d();
		}
	}

	/**
	 * Stores the package info, logs its entries and sends it on
	 * @param packageInfoList
     */
	private void processPackageInfo(PackageInfoList packageInfoList) {


		// The list is stored in the config before its entries are logged and it is sent with
		// PackageInfoSender.
		calldoradoApplication.getClientConfig().a(packageInfoList);
		Logger.debug(TAG, "processPackageInfo" + packageInfoList.getListId());
		for(PackageInfoEntry packag : packageInfoList.getPackages()) {
			Logger.debug(TAG, "processPackageInfo packag.getName(): " +packag.getName());
			Logger.debug(TAG, "processPackageInfo  packag.getClid(): " +packag.getClid());
			Logger.debug(TAG, "processPackageInfo packag.getApid():" + packag.getApid());
		}
		PackageInfoSender piSender = new PackageInfoSender();
		piSender.send(context, packageInfoList);
	}
}

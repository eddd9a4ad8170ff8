/*
 * Robolectric tests that feed server replies into ServerReplyReceiver as broadcast intents and
 * check what each reply type changes: config values, the SDK ready state, started services,
 * toasts, cached banner profiles, stored lists and broadcasts. Every reply goes through reply(),
 * which wraps a JSON array string in the end-of-communication intent. Assertions read state back
 * through the ClientConfig from ServiceLocator and through Robolectric's shadows, whose queue of
 * started services getNextStartedService consumes in start order. The last test drives AdLoadTask
 * directly and collects its results through an Observer.
 */
package app.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.calldorado.CalldoradoEventsManager;
import com.calldorado.android.ClientConfig;
import com.calldorado.android.GoogleSyncService;
import com.calldorado.android.XMLAttributes;
import com.calldorado.android.ad.AdLoadingService;
import com.calldorado.android.db.dao.Bo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Observable;
import java.util.Observer;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    final Application app = RuntimeEnvironment.getApplication();
    /**
     * The assertions rely on the receivers writing their values into this same config object from
     * the locator.
     */
    final ClientConfig cfg = ServiceLocator.getInstance(app).getClientConfig();

    /**
     * Builds the intent the receiver handles. The sender extra is set to cfg.x(), so the reply
     * counts as this client's own; a reply with a different value is ignored in
     * errorsOtherClientsAndOtherActions. The reply text is a JSON array string.
     */
    Intent reply(String replyList) {
        return new Intent("com.calldorado.android.intent.COMM_END").putExtra("senderClidInit", cfg.x()).putExtra("replyList", replyList);
    }

    /**
     * This config reply is shared by several tests. Its validDays of 7 and its load type and cache
     * size drive the assertions below.
     */
    static final String CONFIG = "{\"type\":\"ServerReply\",\"returnCode\":0,\"updateInterval\":3600,\"maxRetries\":3,\"retryDelay\":30,"
            + "\"loginRequired\":false,\"loginEnabled\":true,\"validDays\":7,\"loadType\":4,\"cacheSize\":5,\"syncVersion\":2}";

    @Test
    public void aServerReplyUpdatesTheClientConfigAndRestartsAdLoading() {
        long before = System.currentTimeMillis();
        new ServerReplyReceiver(app).handleIntent(reply("[" + CONFIG + "]"));
        assertEquals(3600, cfg.get("updateInterval"));
        assertEquals(3, cfg.get("maxRetries"));
        assertEquals(30, cfg.get("retryDelay"));
        assertEquals(4, cfg.aP());
        assertEquals(5, cfg.aZ());
        assertEquals(2, cfg.ab());
        // A validDays of 7 means 7 × 86,400,000 = 604,800,000 ms after the reply. The extra 60,000
        // ms allows up to a minute between reading before and handling the reply.
        long validUntil = cfg.l().getTime() - before;
        assertTrue(validUntil >= 7 * 86_400_000L && validUntil < 7 * 86_400_000L + 60_000);
        assertTrue(cfg.J());
        assertTrue(CalldoradoEventsManager.a().isSdkReady());
        // load type changed to 4 and the cache size changed: ad loading restarts for both
        assertEquals("INIT_SDK_INTENT", shadowOf(app).getNextStartedService().getStringExtra("reason"));
        // The line above already took the first started service, so this is the second one.
        Intent restart = shadowOf(app).getNextStartedService();
        assertEquals(AdLoadingService.class.getName(), restart.getComponent().getClassName());
        assertEquals("NEW_CACHE_SIZE", restart.getStringExtra("reason"));
        // the same reply again changes neither, so nothing restarts
        new ServerReplyReceiver(app).handleIntent(reply("[" + CONFIG + "]"));
        // Null here means the repeated reply started nothing, because both earlier services were
        // already taken from the queue.
        assertNull(shadowOf(app).getNextStartedService());

        // A returnCode of 14 with no other fields is enough to raise a toast with the fixed
        // invalid-account text.
        new ServerReplyReceiver(app).handleIntent(reply("[{\"type\":\"ServerReply\",\"returnCode\":14}]"));
        assertEquals("Calldorado - Invalid account id", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aSearchIsStoredAndWakesTheWaitingThread() throws Exception {
        // The waiter sets searchActive under searchLock and then waits up to 10 s. The wait
        // releases the lock, which lets the receiver take it and notify.
        Thread waiter = new Thread(() -> {
            synchronized (CommReceiver.searchLock) {
                CommReceiver.searchActive = true;
                try {
                    CommReceiver.searchLock.wait(10_000);
                } catch (InterruptedException e) {
                    return;
                }
            }
        });
        // Because this thread holds the lock while starting the waiter, the waiter cannot enter
        // its block until this block ends.
        synchronized (CommReceiver.searchLock) {
            waiter.start();
            // the waiter takes the lock once this thread waits for it to do so
        }
        // The waiter reaches TIMED_WAITING only inside wait(10_000), so the reply below cannot
        // arrive before it is listening. Otherwise the notify could be missed.
        while (waiter.getState() != Thread.State.TIMED_WAITING) {
            Thread.sleep(5);
        }
        long start = System.nanoTime();
        new ServerReplyReceiver(app).handleIntent(reply("[{\"type\":\"Search\",\"code\":0,\"items\":[{\"type\":\"person\"}]}]"));
        waiter.join(5_000);
        assertFalse(waiter.isAlive());
        // Finishing within 5 s, well under the 10 s timeout, shows the reply woke the waiter
        // rather than the wait timing out.
        assertTrue(System.nanoTime() - start < 5_000_000_000L);
        // Handling the Search entry also clears searchActive, besides waking the waiter.
        assertFalse(CommReceiver.searchActive);
        assertEquals(0, ((com.calldorado.data.Search) cfg.get("search")).a());
    }

    @Test
    public void bannersGoIntoTheCacheAndAreReadBack() {
        // Before any reply, the profile id reads back as the string "0".
        assertEquals("0", new BannerCache(app).getBannerProfileId());
        new ServerReplyReceiver(app).handleIntent(reply("[{\"type\":\"BannerProfiles\",\"profileId\":\"p7\",\"profiles\":["
                + "{\"id\":\"a\",\"provider\":\"dfp\",\"adUnit\":\"u1\"},{\"id\":\"b\",\"provider\":\"dfp\"},{\"id\":\"c\",\"provider\":\"smaato\"}]},"
                + "{\"type\":\"BannerZones\",\"zones\":[{\"name\":\"aftercall\",\"profileIds\":[\"c\",\"a\"]},{\"name\":\"list\",\"profileIds\":[\"b\"]}]}]"));
        // A second BannerCache is built after the reply, so these values come from what the reply
        // stored and not from the test's first instance.
        BannerCache cache = new BannerCache(app);
        assertEquals("p7", cache.getBannerProfileId());
        // The zone is stored as "aftercall" but looked up as "AFTERCALL", so the lookup ignores
        // case. The ids come back in the zone's order, c then a, not in the profiles' order a, b,
        // c.
        ArrayList<String> ids = cache.getZoneProfileIds("AFTERCALL");
        assertEquals(Arrays.asList("c", "a"), ids);
        // getProfilesByIds keeps the order of the ids it is given.
        BannerProfiles profiles = cache.getProfilesByIds(ids);
        assertEquals(2, profiles.size());
        assertEquals("c", profiles.get(0).getId());
        assertEquals("a", profiles.get(1).getId());
        // An unknown zone name gives null, not an empty list.
        assertNull(cache.getZoneProfileIds("none"));
    }

    @Test
    public void eventsListsAndStringsDoWhatTheirBranchesSay() {
        ServiceLocator locator = ServiceLocator.getInstance(app);
        // One reply carries ten typed objects plus the bare string "REFERRAL", which on its own
        // sets the referral flag.
        new ServerReplyReceiver(app).handleIntent(reply("[{\"type\":\"AdZoneEvent\"},{\"type\":\"ConfigEvent\"},{\"type\":\"SearchEvent\"},"
                + "{\"type\":\"ServerConfigEvent\",\"entries\":[\"x\"]},{\"type\":\"GoogleSyncEvent\"},"
                + "{\"type\":\"ReEngagementList\",\"items\":[{\"id\":\"r1\"},{\"id\":\"r2\"}]},"
                + "{\"type\":\"XlidReply\",\"returnCode\":0,\"xlid\":\"X9\",\"data\":\"d\"},"
                + "{\"type\":\"PackageInfoList\",\"listId\":\"L\",\"packages\":[{\"name\":\"n\"}]},"
                + "{\"type\":\"PriorityList\",\"date\":1000,\"entries\":[{\"packageName\":\"" + app.getPackageName() + "\",\"priority\":8}]},"
                + "{\"type\":\"FuList\"},\"REFERRAL\"]"));
        assertTrue(locator.getAdEventHandler().isConfigReceived());
        assertTrue(locator.getAdEventHandler().getAdZoneEvent() != null && locator.getAdEventHandler().getSearchEvent() != null);
        assertTrue(cfg.get("serverConfigEvent") != null);
        // The GoogleSyncEvent entry starts GoogleSyncService.
        assertEquals(GoogleSyncService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        // Both ReEngagementList items, r1 and r2, are stored.
        assertEquals(2, Bo.a(app).getAll().size());
        assertEquals("X9", XMLAttributes.a(app).getXlid());
        assertTrue(shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> PackageInfoSender.ACTION.equals(i.getAction())));
        // The priority of 8 comes from the one entry whose packageName is this app's own package,
        // in the list dated 1000.
        assertEquals(8, cfg.get("priority"));
        assertEquals(Boolean.TRUE, cfg.get("referral"));
        assertTrue(cfg.get("fuList") != null);

        // an older priority list is ignored; an empty server config event clears the stored one
        new ServerReplyReceiver(app).handleIntent(reply("[{\"type\":\"PriorityList\",\"date\":500,\"entries\":[{\"packageName\":\""
                + app.getPackageName() + "\",\"priority\":1}]},{\"type\":\"ServerConfigEvent\"},{\"type\":\"ReEngagementList\",\"status\":\"0\",\"items\":[{\"id\":\"r3\"}]}]"));
        // The second list's date of 500 is older than the stored 1000, so its priority of 1 is
        // dropped and 8 stays.
        assertEquals(8, cfg.get("priority"));
        assertNull(cfg.get("serverConfigEvent"));
        // A ReEngagementList with status "0" empties the stored items instead of adding r3.
        assertEquals(0, Bo.a(app).getAll().size());
    }

    @Test
    public void errorsOtherClientsAndOtherActions() {
        // A reply carrying errorString counts as a communication error, and its config is not
        // applied even though replyList holds a valid one.
        Intent error = reply("[" + CONFIG + "]").putExtra("errorString", "timeout");
        new ServerReplyReceiver(app).handleIntent(error);
        assertEquals(1, cfg.get("commErrors"));
        assertNull(cfg.get("updateInterval"));
        assertEquals("timeout", CalldoradoEventsManager.a().getLastError());
        // An empty replyList also counts as an error, which takes commErrors from 1 to 2.
        new ServerReplyReceiver(app).handleIntent(reply(""));
        assertEquals(2, cfg.get("commErrors"));

        // With a sender value other than cfg.x(), the receiver ignores the reply.
        new ServerReplyReceiver(app).handleIntent(reply("[" + CONFIG + "]").putExtra("senderClidInit", "another"));
        assertNull(cfg.get("updateInterval"));

        ArrayList<Intent> passed = new ArrayList<Intent>();
        ServerReplyReceiver receiver = new ServerReplyReceiver(app);
        // This next receiver only records what it is handed. Any intent whose action
        // ServerReplyReceiver does not handle, here the search action, is passed on as the same
        // object.
        receiver.setNextReceiver(new CommReceiver(app) {
            @Override
            public void handleIntent(Intent intent) {
                passed.add(intent);
            }
        });
        Intent other = new Intent("com.calldorado.android.intent.SEARCH");
        receiver.handleIntent(other);
        assertEquals(Arrays.asList(other), passed);
    }

    @Test
    public void adLoadTaskReportsItsLoadersResultToItsObservers() {
        ArrayList<AdLoadResult> results = new ArrayList<AdLoadResult>();
        // Results arrive synchronously: both are in the list as soon as startLoading returns.
        Observer observer = (Observable o, Object result) -> results.add((AdLoadResult) result);

        AdLoadTask filled = new AdLoadTask(app, new AdProfileModel("a", "dfp", "unit"), 80, null);
        filled.addObserver(observer);
        assertTrue(filled.hasAdLoader());
        filled.startLoading();
        // This profile has an empty ad unit, so its task reports failure with the error "no ad
        // unit" and priority 50 instead of the 80 it was given.
        AdLoadTask empty = new AdLoadTask(app, new AdProfileModel("b", "smaato", ""), 80, null);
        empty.addObserver(observer);
        empty.startLoading();
        assertEquals(2, results.size());
        assertTrue(results.get(0).isSuccess());
        assertEquals(80, results.get(0).getPriority());
        assertFalse(results.get(1).isSuccess());
        assertEquals(50, results.get(1).getPriority());
        assertEquals("no ad unit", results.get(1).getError());

        // A provider name with no matching loader gives a task without an ad loader.
        assertFalse(new AdLoadTask(app, new AdProfileModel("c", "unknown", "unit"), 80, null).hasAdLoader());
    }
}

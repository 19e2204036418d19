/*
 * Robolectric tests that check how the SDK talks to the server, using the requests ConfigServer
 * logs. They cover the init config request and the pool it builds, and fetching config for a space
 * not yet pooled. They also cover failed loads when nothing listens, the timer that re-requests
 * config and sends schedule events, skipping that timer while the activity is paused, the block on
 * a second config request, and events for a displayed ad. Each logged request is a JSON object
 * with its path and its fields, and requests filters the log by path and one field. Time-driven
 * cases advance the main looper's clock by 30 seconds instead of waiting.
 */
package com.calrono.www;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.calrono.www.adstrategy.ads.forAds.AdStrategySpace;
import com.calrono.www.adstrategy.listeners.AdStrategyListenerManager;
import com.calrono.www.adstrategy.manager.AdStrategyPoolManager;
import com.calrono.www.context.ApplicationContext;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

/**
 * The SDK's traffic with the server stand-in: config requests and events.
 */
@RunWith(RobolectricTestRunner.class)
public class ServerLinkTest extends SdkTestSupport {

    /**
     * Compares each field's string form, so option codes are matched as text. Every logged request
     * with this path must carry the key, or getAsString on the missing element throws.
     */
    private List<JsonObject> requests(String path, String key, String value) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject request : server.getRequests()) {
            if (request.get("path").getAsString().equals(path) && value.equals(request.get(key).getAsString())) {
                found.add(request);
            }
        }
        return found;
    }

    /**
     * The tests below tell config requests apart by option code: 3001 comes from init, 3005 from
     * the timer, and 3006 from a load of a space outside the pool.
     */
    private List<JsonObject> configRequests(int option) {
        return requests("/config", "option", String.valueOf(option));
    }

    private void initWithServerDown() throws Exception {
        // Binding port 0 and closing the socket gives a port with nothing listening, so the SDK's
        // config requests fail to connect.
        ServerSocket closed = new ServerSocket(0);
        closed.close();
        setMetaData("forads_server_url", "http://localhost:" + closed.getLocalPort());
        FORADS.init(activity);
        // Waits until the SDK no longer marks a config request as in flight, that is, until the
        // failed init request has ended.
        waitFor(() -> !ApplicationContext.isGetConfigFromNetWork());
    }

    @Test
    public void initBuildsThePoolFromTheFile() {
        initSdk();
        // Init sends exactly one option 3001 request. Its platforms array has eight entries,
        // matching the eight networks given app ids in startApp.
        assertEquals(1, configRequests(3001).size());
        assertEquals(new HashSet<>(Arrays.asList("1001", "1002", "1003", "1004", "1005", "1006")),
                AdStrategyPoolManager.getInstance().getAdSpacePool().keySet());
        assertEquals(8, configRequests(3001).get(0).getAsJsonArray("platforms").size());
    }

    @Test
    public void loadOfAnUnpooledIdFetchesItsConfig() throws Exception {
        initWithServerDown();
        // The URL points at the live server again only after init, so the load below can reach the
        // server only if the URL is read again at that point.
        setMetaData("forads_server_url", "http://localhost:" + server.getPort());
        FORADS.loadAd(new String[]{"1002"}, listener);
        waitFor(() -> callbacks.contains("loaded:1002"));
        // 1002 is missing from the empty pool, so loading it sends an option 3006 request whose
        // first ads entry has id 1002.
        JsonElement asked = configRequests(3006).get(0).getAsJsonArray("ads").get(0);
        assertEquals("1002", asked.getAsJsonObject().get("id").getAsString());
    }

    @Test
    public void withTheServerDownLoadsFailThroughTheListener() throws Exception {
        initWithServerDown();
        assertTrue(AdStrategyPoolManager.getInstance().getAdSpacePool().isEmpty());
        FORADS.loadAd(new String[]{"1001"}, listener);
        // The load cannot reach the server either, so the listener hears NETWORK_ERROR's code, and
        // afterwards no config request is marked in flight.
        waitFor(() -> callbacks.contains("failedToLoad:1001:" + ForErrorType.NETWORK_ERROR.getCode()));
        assertFalse(ApplicationContext.isGetConfigFromNetWork());
    }

    @Test
    public void timerReRequestsTheConfigAndReloads() {
        initSdk();
        // Space 1004 holds one cached ad after init. After 30 simulated seconds the timer sends
        // one option 3005 request and one schedule event, and the cache grows to two.
        assertEquals(1, AdStrategyPoolManager.getInstance().getAdSpaceById("1004").getCacheAdNum());
        // idleFor advances the main looper's clock and runs the tasks that fall due, so the timer
        // fires without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        waitFor(() -> configRequests(3005).size() == 1 && requests("/event", "type", "schedule").size() == 1
                && AdStrategyPoolManager.getInstance().getAdSpaceById("1004").getCacheAdNum() == 2);
        assertEquals("1004", configRequests(3005).get(0).getAsJsonArray("ads").get(0).getAsJsonObject().get("id").getAsString());
    }

    @Test
    public void failedUpdateRequestLetsLaterLoadsGoOn() {
        initSdk();
        // The listener is registered for 1004 without any load. After the server stops, the
        // timer's failed reload reaches it as NETWORK_ERROR.
        AdStrategyListenerManager.getInstance().setAndroidListener("1004", listener);
        server.stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        waitFor(() -> callbacks.contains("failedToLoad:1004:" + ForErrorType.NETWORK_ERROR.getCode()));
        // The server is still down, yet an explicit load of 1004 still loads, so the failed update
        // does not block later loads.
        FORADS.loadAd(new String[]{"1004"}, listener);
        waitFor(() -> callbacks.contains("loaded:1004"));
    }

    private AdStrategySpace bannerOnATimer() {
        initSdk();
        AdStrategySpace banner = AdStrategyPoolManager.getInstance().getAdSpaceById("1003");
        // The banner's cache must reach three before the timer settings are applied and
        // startScheduled starts the timer.
        waitFor(() -> banner.getCacheAdNum() == 3);
        banner.setCache_load("1");
        banner.setCache_check_interval(30);
        banner.startScheduled();
        return banner;
    }

    @Test
    public void bannerTimerTicksOnWithItsCacheFull() {
        bannerOnATimer();
        // Each pass advances 30 seconds and expects the number of schedule events for 1003 to
        // equal the pass number, so the timer keeps firing while the cache is full.
        for (int tick = 1; tick <= 2; tick++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
            // The copy is needed because a lambda may capture only effectively final locals.
            int ticks = tick;
            waitFor(() -> requests("/event", "type", "schedule").stream()
                    .filter(event -> "1003".equals(event.get("ad_space_id").getAsString())).count() == ticks);
        }
    }

    @Test
    public void releaseEndsTheTimerAndRotationThreads() {
        AdStrategySpace banner = bannerOnATimer();
        banner.startScheduledBannerDisplay();
        banner.release();
        // Thread.getAllStackTraces lists the live threads. The wait passes once no thread whose
        // name starts with ScheduledHandler ends in " 1003", the space's id.
        waitFor(() -> Thread.getAllStackTraces().keySet().stream()
                .noneMatch(thread -> thread.getName().startsWith("ScheduledHandler") && thread.getName().endsWith(" 1003")));
    }

    @Test
    public void timerTickIsSkippedWhileTheAppIsPaused() {
        initSdk();
        controller.pause();
        // While the activity is paused, 30 simulated seconds bring no option 3005 request even
        // after settling. After resume, the next 30 seconds bring exactly one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        settle();
        assertEquals(0, configRequests(3005).size());
        controller.resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        waitFor(() -> configRequests(3005).size() == 1);
    }

    @Test
    public void configRequestInFlightDropsAnotherUnlessForced() {
        FORADS.init(activity);
        // The load of the unknown id 7777 is made while init's own config request may still be
        // running.
        FORADS.loadAd(new String[]{"7777"}, listener);
        waitFor(() -> AdStrategyPoolManager.getInstance().getAdSpacePool().size() == 6);
        settle();
        // That load sent no option 3006 request, and none follows once the pool is built.
        assertEquals(0, configRequests(3006).size());
        // Marks a config request as in flight by hand, so the next load of 7777 also sends
        // nothing.
        ApplicationContext.setGetConfigFromNetWokState(true);
        FORADS.loadAd(new String[]{"7777"}, listener);
        settle();
        assertEquals(0, configRequests(3006).size());
        // Moving the system clock past CONFIG_REQUEST_BLOCK_TIME ends the block, so the third load
        // sends one option 3006 request.
        ShadowSystemClock.advanceBy(Duration.ofMillis(ApplicationContext.CONFIG_REQUEST_BLOCK_TIME + 1));
        FORADS.loadAd(new String[]{"7777"}, listener);
        waitFor(() -> configRequests(3006).size() == 1);
    }

    @Test
    public void eventsReachTheServerWithTypeAndSpace() {
        initSdk();
        // The display runs through to closed because the stub networks open and close an ad in a
        // single posted task.
        FORADS.displayAd("1001", listener, activity);
        waitFor(() -> callbacks.contains("closed:1001"));
        // Events reach the server on another thread, so the test waits until one for space 1001
        // has type "20".
        waitFor(() -> {
            for (JsonObject event : requests("/event", "ad_space_id", "1001")) {
                if ("20".equals(event.get("type").getAsString())) {
                    return true;
                }
            }
            return false;
        });
    }
}

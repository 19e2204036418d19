/*
 * Sends config requests for ad spaces to the server on a pool thread and routes the outcome.
 * getConfig and getUpdateConfig both go through request and differ only in the failure action they
 * pass. getConfig raises the shared network-config flag in ApplicationContext and, on failure,
 * lowers it and reports each requested space as failed. getUpdateConfig, on failure, resets the
 * one pooled space. request puts the option code, spaces, integrated platforms and tokens into one
 * JSON body and posts it to "/config" through post. On success it hands the parsed "ads" array and
 * the option code to AdStrategyConfigManager's observers.
 */
package com.calrono.www.adstrategy.http;

import android.text.TextUtils;

import com.calrono.www.ForErrorType;
import com.calrono.www.adstrategy.ads.forAds.AdStrategySpace;
import com.calrono.www.adstrategy.configs.AdStrategyConfigManager;
import com.calrono.www.adstrategy.listeners.AdStrategyListenerManager;
import com.calrono.www.adstrategy.manager.AdStrategyPoolManager;
import com.calrono.www.adstrategy.platforms.AdRequestInfo;
import com.calrono.www.adstrategy.platforms.PlatformToken;
import com.calrono.www.context.ApplicationContext;
import com.calrono.www.httpcenter.FtThreadPoolUtils;
import com.calrono.www.utils.FtUtil;
import com.calrono.www.utils.LogUtil;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Asks the SDK's server for ad space configs and hands them to AdStrategyConfigManager with the
 * option code. The server's address is the app's manifest meta-data "forads_server_url".
 */
public class AdStrategyHttpAgency {
    /**
     * Key of the app meta-data whose value is the server's base address; post appends the request
     * path to it, so "/config" is sent to that value plus "/config".
     */
    public static final String SERVER_URL_META_DATA = "forads_server_url";
    /**
     * Connect timeout and read timeout of each POST, in milliseconds: 10 * 1000 is 10 seconds
     * each.
     */
    private static final int TIME_OUT = 10 * 1000;

    /**
     * One instance is shared by every pool thread that request starts, both to turn the request
     * lists into JSON and to parse the answer.
     */
    private final Gson gson = new Gson();

    private AdStrategyHttpAgency() {
    }

    public static AdStrategyHttpAgency getInstance() {
        return AdStrategyHttpAgencyHolder.INSTANCE;
    }

    /**
     * Holder idiom: INSTANCE is built on the first getInstance call, and class loading guarantees
     * it is built only once.
     */
    private static class AdStrategyHttpAgencyHolder {
        private static final AdStrategyHttpAgency INSTANCE = new AdStrategyHttpAgency();
    }

    /**
     * Config of the given ad spaces (of every space when the list is empty). While it is in flight
     * no other such request is sent; a failure tells each space's listener.
     */
    public void getConfig(final ArrayList<AdRequestInfo> adRequestInfos, JsonArray integratedPlatforms, List<PlatformToken> platformTokens, int optionCode, String ids) {
        // Raised before the request is queued; the failure action below lowers it again.
        ApplicationContext.setGetConfigFromNetWokState(true);
        request(adRequestInfos, integratedPlatforms, platformTokens, optionCode, ids, new Runnable() {
            @Override
            public void run() {
                ApplicationContext.setGetConfigFromNetWokState(false);
                // Each space gets a fresh AdStrategySpace holding only its id, which is enough for
                // the listener manager to find the app's listener; an empty list reports nothing.
                for (AdRequestInfo adRequestInfo : adRequestInfos) {
                    AdStrategySpace adStrategySpace = new AdStrategySpace();
                    adStrategySpace.setId(adRequestInfo.getId());
                    AdStrategyListenerManager.getInstance().onAdFailedToLoad(adStrategySpace, ForErrorType.NETWORK_ERROR);
                }
            }
        });
    }

    /**
     * New config of one pooled ad space; a failure ends the space's loading so its later loads and
     * timer ticks go on.
     */
    public void getUpdateConfig(AdRequestInfo adRequestInfo, JsonArray integratedPlatforms, List<PlatformToken> platformTokens, int optionCode, final String id) {
        request(Collections.singletonList(adRequestInfo), integratedPlatforms, platformTokens, optionCode, id, new Runnable() {
            @Override
            public void run() {
                // The space is looked up by id when the failure happens, and a space no longer in
                // the pool is skipped. Its loading flag is cleared and its schedule restarted
                // before the app hears the network error.
                AdStrategySpace adStrategySpace = AdStrategyPoolManager.getInstance().getAdSpaceById(id);
                if (adStrategySpace != null) {
                    adStrategySpace.setIsloading(false);
                    adStrategySpace.reStartScheduled();
                    AdStrategyListenerManager.getInstance().onAdFailedToLoad(adStrategySpace, ForErrorType.NETWORK_ERROR);
                }
            }
        });
    }

    /**
     * Runs on FtThreadPoolUtils's pool, so callers return at once and both outcomes arrive on a
     * pool thread. Any exception while building, posting or parsing runs onFailure once and skips
     * the notification. That includes a missing server address, a status other than 200 and a
     * malformed answer.
     */
    private void request(final List<AdRequestInfo> adRequestInfos, final JsonArray integratedPlatforms, final List<PlatformToken> platformTokens, final int optionCode, final String ids, final Runnable onFailure) {
        FtThreadPoolUtils.execute(new Runnable() {
            @Override
            public void run() {
                ArrayList<AdStrategySpace> adStrategySpaces;
                try {
                    JsonObject body = new JsonObject();
                    body.addProperty("option", optionCode);
                    body.add("ads", gson.toJsonTree(adRequestInfos));
                    body.add("platforms", integratedPlatforms);
                    body.add("tokens", gson.toJsonTree(platformTokens));
                    String response = post("/config", body.toString());
                    // Only the top-level "ads" member is read, and the answer must be a JSON
                    // object for getAsJsonObject to succeed; other members are ignored.
                    adStrategySpaces = gson.fromJson(JsonParser.parseString(response).getAsJsonObject().get("ads"),
                            new TypeToken<ArrayList<AdStrategySpace>>() {}.getType());
                } catch (Exception e) {
                    LogUtil.sendErrorMessage("配置请求失败 option: " + optionCode + " 广告位: " + ids + "\n" + e);
                    onFailure.run();
                    return;
                }
                LogUtil.sendMessageReceiver("配置请求成功 option: " + optionCode + " 广告位: " + ids);
                // Called outside the try, so an exception thrown by an observer does not run
                // onFailure.
                AdStrategyConfigManager.getInstance().notifyObservers(adStrategySpaces, optionCode);
            }
        });
    }

    /**
     * Posts JSON to the server and returns its answer.
     */
    public static String post(String path, String json) throws IOException {
        // The base address is read from the current activity's app meta-data on every call rather
        // than kept here.
        String server = FtUtil.getAppStringMetaData(ApplicationContext.getActivity(), SERVER_URL_META_DATA);
        if (TextUtils.isEmpty(server)) {
            throw new IOException("no server address, manifest meta-data " + SERVER_URL_META_DATA);
        }
        // path is appended as it is, so the two parts must join with exactly one slash between
        // them.
        HttpURLConnection connection = (HttpURLConnection) new URL(server + path).openConnection();
        try {
            connection.setConnectTimeout(TIME_OUT);
            connection.setReadTimeout(TIME_OUT);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            OutputStream out = connection.getOutputStream();
            out.write(json.getBytes("UTF-8"));
            // Closing the stream ends the request body; getResponseCode below then completes the
            // exchange and waits for the server.
            out.close();
            // Any status other than 200, including other 2xx codes, becomes an IOException, which
            // sends the caller down its failure path.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode() + " " + path);
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream answer = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // Reads 4096-byte chunks until end of stream. The bytes are decoded as UTF-8 only once
            // they are all collected, so a multi-byte character split across two chunks still
            // decodes whole.
            for (int n; (n = in.read(buffer)) != -1; ) {
                answer.write(buffer, 0, n);
            }
            in.close();
            return answer.toString("UTF-8");
        } finally {
            // Runs on every exit, including the IOExceptions thrown above.
            connection.disconnect();
        }
    }
}

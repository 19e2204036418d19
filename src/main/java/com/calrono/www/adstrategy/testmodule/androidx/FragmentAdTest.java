/*
 * Provides a manual test screen for the FORADS SDK. Every button reads the trimmed ad id from the
 * text field when it is clicked and silently does nothing if the id is empty. The buttons load ads
 * and banners, check whether an ad is cached, fetch its eCPM, and show or hide a banner. Load and
 * display calls pass this fragment as the ForAndroidListener, so callbacks come back here to be
 * logged and, for close and failure events, shown as toasts. A switch stores "bid_test_state" in
 * shared preferences. The log panel collects lines through addLog and can be cleared or copied to
 * the clipboard as indented JSON.
 */
package com.calrono.www.adstrategy.testmodule.androidx;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calrono.www.FORADS;
import com.calrono.www.ForErrorType;
import com.calrono.www.R;
import com.calrono.www.adstrategy.ads.forAds.AdStrategySpace;
import com.calrono.www.adstrategy.constant.AdTypeEnum;
import com.calrono.www.adstrategy.listeners.LogChangeListener;
import com.calrono.www.adstrategy.manager.AdStrategyPoolManager;
import com.calrono.www.adstrategy.platforms.PlatformTemplate;
import com.calrono.www.androidlistener.ForAndroidAd;
import com.calrono.www.androidlistener.ForAndroidListener;
import com.calrono.www.androidlistener.ForAnroidRewardItem;
import com.calrono.www.context.ApplicationContext;
import com.calrono.www.logical.FORADSSDKLogical;
import com.calrono.www.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentAdTest extends Fragment implements View.OnClickListener, ForAndroidListener, LogChangeListener {

    private static final String ARG_COLUMN_COUNT = "column-count";
    private static final String TAG = "FragmentAdTest";
    EditText et_forad_id;
    TextView textBannerPosition;
    Button btn_banner_show;
    Button btn_banner_show_main;
    Button btn_banner_hide;
    Button btn_banner_load;
    ImageView iv_log_delete;
    ImageView iv_log_copy;
    Button btn_test_load;
    Button btn_test_isloaded;
    Button btn_test_getEcpm;
    Button btn_test_showAd;
    RecyclerView rv_loglist;
    Switch sw_bidding_test;
    AdapterLogList logAdapter;
    /**
     * Created in onCreateView; addLog does nothing until both this list and logAdapter exist.
     */
    private List<String> logList;

    public FragmentAdTest() {
    }

    @SuppressWarnings("unused")
    public static FragmentAdTest newInstance(int columnCount) {
        return new FragmentAdTest();
    }




    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_adstrategy_test, container, false);

        et_forad_id = view.findViewById(R.id.et_forad_id);

        textBannerPosition = view.findViewById(R.id.tv_banner_position_Text);
        btn_banner_show = view.findViewById(R.id.btn_banner_show);
        btn_banner_hide = view.findViewById(R.id.btn_banner_hide);
        btn_banner_load = view.findViewById(R.id.btn_banner_load);
        btn_banner_show_main = view.findViewById(R.id.btn_banner_show_main);

        btn_test_load = view.findViewById(R.id.btn_test_load);
        btn_test_isloaded = view.findViewById(R.id.btn_test_isloaded);
        btn_test_getEcpm = view.findViewById(R.id.btn_test_getEcpm);
        btn_test_showAd = view.findViewById(R.id.btn_test_showAd);
        rv_loglist = view.findViewById(R.id.rv_logAlllist);
        sw_bidding_test=view.findViewById(R.id.sw_bidding_test);
        iv_log_copy = view.findViewById(R.id.iv_log_copy);
        iv_log_delete = view.findViewById(R.id.iv_log_delete);
        iv_log_copy.setOnClickListener(this);
        iv_log_delete.setOnClickListener(this);
        btn_banner_show.setOnClickListener(this);
        btn_banner_hide.setOnClickListener(this);
        btn_banner_load.setOnClickListener(this);
        btn_banner_show_main.setOnClickListener(this);
        btn_test_load.setOnClickListener(this);
        btn_test_isloaded.setOnClickListener(this);
        btn_test_getEcpm.setOnClickListener(this);
        btn_test_showAd.setOnClickListener(this);


        LinearLayoutManager mListViewLayoutManager = new LinearLayoutManager(getActivity());

        logList = new ArrayList<>();

        logAdapter = new AdapterLogList(getActivity(), logList);

        rv_loglist.setHasFixedSize(true);
        rv_loglist.setLayoutManager(mListViewLayoutManager);
        rv_loglist.setAdapter(logAdapter);


        sw_bidding_test.setEnabled(true);
        // The stored value is read with a default of false and cast to Boolean, so a stored value
        // of another type would fail the cast.
        sw_bidding_test.setChecked((Boolean) FORADSSDKLogical.getSharedPreferencesHelper().getSharedPreference("bid_test_state",false));
        sw_bidding_test.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Writes every toggle to shared preferences as soon as it happens.
                FORADSSDKLogical.getSharedPreferencesHelper().put("bid_test_state", isChecked);
            }
        });

        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();

    }

    /**
     * Dispatches by comparing the clicked view's id with each button's id. The two banner-show
     * buttons differ only in the activity passed on: one uses the fragment's host, the other uses
     * ApplicationContext.getActivity().
     */
    @Override
    public void onClick(View v) {
        String AdId = et_forad_id.getText().toString().trim();
        if (v.getId() == btn_banner_show.getId()) {
            showBanner(AdId, getActivity());
        } else if (v.getId() == btn_banner_hide.getId()) {
            hideBanner(AdId);
        } else if (v.getId() == btn_banner_load.getId()) {
            loadBanner(AdId);
        } else if (v.getId() == btn_banner_show_main.getId()) {
            showBanner(AdId, ApplicationContext.getActivity());
        } else if (v.getId() == btn_test_load.getId()) {
            loadAd(AdId);
        } else if (v.getId() == btn_test_isloaded.getId()) {
            checkAdLoaded(AdId);
        } else if (v.getId() == btn_test_getEcpm.getId()) {
            getEcpm(AdId);
        } else if (v.getId() == btn_test_showAd.getId()) {
            displayAd(AdId);
        } else if (v.getId() == iv_log_delete.getId()) {
            if (logAdapter != null){
                logAdapter.clearData();
            }
        } else if (v.getId() == iv_log_copy.getId()) {
            copyLog();
        }
    }

    /**
     * Uses the same single-id FORADS.loadAd call as loadAd, so loading a banner and loading any
     * other ad type behave the same way here.
     */
    private void loadBanner(String adId) {
        if (TextUtils.isEmpty(adId)) {
            return;
        }

        FORADS.loadAd(new String[]{adId}, FragmentAdTest.this);
    }

    /**
     * Takes the adapter's log entries as a JSONArray, prints it with an indent of 4, and puts the
     * same text on the clipboard. It then shows a toast and sends a receiver message. If
     * toString(4) throws JSONException, the exception is only printed and nothing is copied.
     */
    private void copyLog() {

        if (logAdapter == null) {
            return;
        }

        JSONArray logArray = logAdapter.getAllDataByJson();


        try {
            LogUtil.print("Log-copy:\n"+logArray.toString(4));

            ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("Label", logArray.toString(4));
            clipboard.setPrimaryClip(clip);

            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(getActivity(), "已复制LOG", Toast.LENGTH_LONG).show();
                }
            });
            LogUtil.sendMessageReceiver("已复制LOG");

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void displayAd(String adId) {
        if (TextUtils.isEmpty(adId)) {
            return;
        }
        FORADS.displayAd(adId, FragmentAdTest.this, getActivity());
    }

    /**
     * Returns early without an activity because the toast needs a context. The toast shows the ad
     * id followed by a cached or not-cached message.
     */
    private void checkAdLoaded(String adId) {
        if (getActivity() == null) {
            return;
        }
        if (TextUtils.isEmpty(adId)) {
            return;
        }
        boolean isLoad = FORADS.isLoaded(adId);
        Toast.makeText(getActivity(), "广告位:" + adId + (isLoad ? "已成功缓存" : "没有缓存"), Toast.LENGTH_LONG).show();
    }

    private void loadAd(String adId) {
        if (TextUtils.isEmpty(adId)) {
            return;
        }
        FORADS.loadAd(new String[]{adId}, FragmentAdTest.this);
    }

    private void hideBanner(String adId) {
        if (TextUtils.isEmpty(adId)) {
            return;
        }
        FORADS.hideBanner(adId);

    }

    /**
     * If the id has no ad space in AdStrategyPoolManager, it returns without showing anything.
     * banner_place 1 sets the label to TOP, 2 to BOTTOM and any other value to Unknown. The label
     * is set before displayBanner is called.
     */
    private void showBanner(String adId, Activity activity) {
        if (TextUtils.isEmpty(adId)) {
            return;
        }
        AdStrategySpace adStrategySpace = AdStrategyPoolManager.getInstance().getAdSpaceById(adId);
        if (adStrategySpace==null){
            return;
        }
        if (1 == adStrategySpace.getBanner_place()) {
            textBannerPosition.setText("TOP");
        } else if (2 == adStrategySpace.getBanner_place()) {
            textBannerPosition.setText("BOTTOM");
        } else {
            textBannerPosition.setText("Unknown");
        }
        FORADS.displayBanner(adId, activity);
    }

    /**
     * Checks for an activity before posting and again inside the posted Runnable, because the
     * fragment may detach in between. Banner closes show no toast; other ad types show a toast
     * with the ad's id.
     */
    @Override
    public void onAdClosed(final ForAndroidAd ad) {
        LogUtil.print(TAG + " >> onAdClosed : " + ad.toString());

        if (getActivity() == null) {
            return;
        }

        ApplicationContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (getActivity() == null) {
                    return;
                }
                if (AdTypeEnum.BANNERAD.getId().equals(ad.getAdType())){
                    return;
                }
                Toast.makeText(getActivity(), ad.getId(), Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * The toast text is the prefix plus the error type's string. For example, an ad with id "p1"
     * and an error printing as "E" gives " >> onAdFailedToLoad : p1E", and a null ad gives just
     * "E".
     */
    @Override
    public void onAdFailedToLoad(final ForAndroidAd ad, final ForErrorType errorType) {

        String pre = "";
        if (ad != null) {
            pre = " >> onAdFailedToLoad : " + ad.getId();
        }

        final String finalPre = pre + errorType.toString();

        LogUtil.print(TAG + " >> onAdFailedToLoad : " + ad);

        if (getActivity() == null) {
            return;
        }

        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getActivity(), finalPre, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Builds its toast text the same way as onAdFailedToLoad, but logs the ad only when it is
     * non-null and always logs the error type on its own.
     */
    @Override
    public void onAdFailedToDisplay(final ForAndroidAd ad, final ForErrorType errorType) {

        String pre = "";
        if (ad != null) {
            pre = " >> onAdFailedToDisplay : " + ad.getId();
            LogUtil.print(TAG + " >> onAdFailedToDisplay : " + ad.toString());
        }

        final String finalPre = pre + errorType.toString();

        LogUtil.print(TAG + " >> onAdFailedToDisplay : " + errorType.toString());

        if (getActivity() == null) {
            return;
        }

        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getActivity(), finalPre, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Displayed, loaded and clicked events are only written to the log and show no toast.
     */
    @Override
    public void onAdDisplayed(ForAndroidAd ad) {
        LogUtil.print(TAG + " >> onAdDisplayed : " + ad.toString());
    }

    @Override
    public void onAdLoaded(ForAndroidAd ad) {
        LogUtil.print(TAG + " >> onAdLoaded : " + ad.toString());
    }

    @Override
    public void onAdClicked(ForAndroidAd ad) {
        LogUtil.print(TAG + " >> onAdClicked : " + ad.toString());
    }

    /**
     * Logs the reward by parsing its toString() as a JSON object and printing it again with an
     * indent of 4. If the text is not a JSON object, only the exception's stack trace is printed.
     */
    @Override
    public void onUserEarnedReward(ForAnroidRewardItem rewardItem) {
        rewardItem.getForPosId();
        rewardItem.getPlatform();
        rewardItem.getPlatformPosId();
        rewardItem.getRewardType();
        rewardItem.getRewardAmount();
        try {
            LogUtil.print(TAG + " >> onUserEarnedReward : " + new JSONObject(rewardItem.toString()).toString(4));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Appends the line and redraws the whole log list; the call is ignored before onCreateView has
     * run.
     */
    @Override
    public void addLog(String msg) {
        if (null != logAdapter && null != logList) {
            logList.add(msg);

            logAdapter.notifyDataSetChanged();
        }
    }

    public interface OnListFragmentInteractionListener {
        void onListFragmentInteraction(PlatformTemplate item);
    }

    /**
     * The SDK is asked only when the id is non-empty. A null result, from an empty id or from the
     * SDK, is replaced by a fixed hint message, and the text is shown as a toast posted through
     * the host activity.
     */
    public void getEcpm(String AdId) {
        String ecpm = null;
        if (!TextUtils.isEmpty(AdId)) {
            ecpm = FORADS.fetchAdEcpm(AdId);
        }

        if (ecpm == null) {
            ecpm = "未获取到Ecpm,请填写正确的广告位。";
        }

        final String finalEcpm = ecpm;

        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getContext(), finalEcpm, Toast.LENGTH_LONG).show();
            }
        });
    }
}

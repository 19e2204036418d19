/*
 * Shows a debug list of every ad space held by AdStrategyPoolManager, with a log panel that can be
 * toggled. rebuildList copies each pool entry into a TestListAdData row and refills the one list
 * that AdapterAdList was given. Refreshes happen on a "PLATFORM_AD_ACTION" broadcast and on
 * onResume. Each refresh request removes any pending MSG_REFRESH and queues a new one, so a burst
 * of requests ends in one refresh 1500 ms after the last. The receiver is registered on the host
 * activity in onCreate and unregistered in onDestroy. addLog appends lines to the log panel, and a
 * sub-item click lets the user edit an aggregation ad's eCPM when the SDK is in debug mode.
 */
package com.calrono.www.adstrategy.testmodule.androidx;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calrono.www.R;
import com.calrono.www.adstrategy.ads.forAds.AdStrategySpace;
import com.calrono.www.adstrategy.aggregation.AggregationAdsPoolManager;
import com.calrono.www.adstrategy.aggregation.AggregationBaseAd;
import com.calrono.www.adstrategy.listeners.LogChangeListener;
import com.calrono.www.adstrategy.manager.AdStrategyPoolManager;
import com.calrono.www.adstrategy.platforms.PlatformAdBase;
import com.calrono.www.adstrategy.platforms.PlatformTemplate;
import com.calrono.www.context.ApplicationContext;
import com.calrono.www.utils.LogUtil;

import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FragmentAdList extends Fragment implements AdapterAdList.ItemClickListener, LogChangeListener {
    private static final String ARG_COLUMN_COUNT = "column-count";
    /**
     * A value of 1 or less gives a single-column LinearLayoutManager; anything larger gives a grid
     * with that many columns.
     */
    private int mColumnCount = 1;
    /**
     * Delay in milliseconds for every queued refresh. For example, broadcasts at t=0 and t=1000 ms
     * give one refresh at t=2500 ms, not two.
     */
    private static final long intervalTime = 1500L;
    public static final int MSG_REFRESH = 0x1;
    /**
     * Built when the field is initialised, so it runs messages on the looper of the thread that
     * creates the fragment.
     */
    private final MyHandler mHandler = new MyHandler(this);
    /**
     * The same instance is passed to AdapterAdList, so rebuildList must clear and refill it in
     * place rather than replace it, or the adapter would keep showing stale rows.
     */
    List<TestListAdData> adStrategySpaceList;
    AdapterAdList mAdListAdapter;

    private RecyclerView rv_logAlllist;
    private AdapterLogList logAdapter;
    private List<String> logList;
    private LinearLayout ll_log_content;

    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public FragmentAdList() {
    }

    /**
     * The count goes into the arguments Bundle, which onCreate reads. The fragment manager keeps
     * the arguments when it recreates the fragment through the empty constructor.
     */
    public static FragmentAdList newInstance(int columnCount) {
        FragmentAdList fragment = new FragmentAdList();
        Bundle args = new Bundle();
        args.putInt(ARG_COLUMN_COUNT, columnCount);
        fragment.setArguments(args);
        return fragment;

    }

    /**
     * Holds the fragment only weakly, so a delayed refresh that is still queued does not keep a
     * destroyed fragment alive.
     */
    private static class MyHandler extends Handler {
        protected WeakReference<FragmentAdList> fragmentWeakReference;

        public MyHandler(FragmentAdList fragment) {
            super(Looper.myLooper());
            fragmentWeakReference = new WeakReference<FragmentAdList>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Drops the message if the fragment has been collected or is being removed, so
            // refreshList never runs on a departing fragment.
            if (fragmentWeakReference != null && (fragmentWeakReference.get() != null &&
                    !fragmentWeakReference.get().isRemoving())) {
                switch (msg.what) {
                    case MSG_REFRESH:

                        fragmentWeakReference.get().refreshList();

                        break;
                }

            }

        }
    }

    private PlatformAdActionReceiver mPlatformAdActionReceiver;

    private class PlatformAdActionReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {


            LogUtil.print("onReceive  refreshList ()");
            // Coalesce bursts of platform events into a single delayed refresh
            mHandler.removeMessages(MSG_REFRESH);
            mHandler.sendEmptyMessageDelayed(MSG_REFRESH, intervalTime);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mPlatformAdActionReceiver = new PlatformAdActionReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(PlatformAdBase.PLATFORM_AD_ACTION);
        // Registers on the host activity, so getActivity() must be non-null at this point. The
        // matching unregister is in onDestroy.
        getActivity().registerReceiver(mPlatformAdActionReceiver, intentFilter);

        if (getArguments() != null) {
            mColumnCount = getArguments().getInt(ARG_COLUMN_COUNT);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = null;
        boolean isLand= getResources().getConfiguration().orientation==Configuration.ORIENTATION_LANDSCAPE;
        if(isLand){
            view  = inflater.inflate(R.layout.fragment_ad_list_androidx_landscape, container, false);
        }else {
            view = inflater.inflate(R.layout.fragment_ad_list_androidx, container, false);
        }

        view.findViewById(R.id.btn_clearlog).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearlog(v);
            }
        });

        ll_log_content = view.findViewById(R.id.ll_log_content);

        rv_logAlllist = view.findViewById(R.id.log_list);
        // The log panel starts hidden; onItemLongClick toggles it.
        ll_log_content.setVisibility(View.GONE);

        // Set the adapter
        LinearLayoutManager mListViewLayoutManager = new LinearLayoutManager(getActivity());

        // A fresh log list is made each time the view is created. addLog ignores messages until
        // this list and its adapter exist.
        logList = new ArrayList<>();

        logAdapter = new AdapterLogList(getActivity(), logList);

        rv_logAlllist.setHasFixedSize(true);
        rv_logAlllist.setLayoutManager(mListViewLayoutManager);
        rv_logAlllist.setAdapter(logAdapter);

        // Set the adapter
        Context context = view.getContext();
        RecyclerView recyclerView = view.findViewById(R.id.ad_list);
        if (mColumnCount <= 1) {
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
        } else {
            recyclerView.setLayoutManager(new GridLayoutManager(context, mColumnCount));
        }
        // Must run before the adapter is built, because it creates adStrategySpaceList the first
        // time and the adapter is given that list.
        rebuildList();
        mAdListAdapter = new AdapterAdList(getActivity(), adStrategySpaceList, this);
        recyclerView.setAdapter(mAdListAdapter);


        return view;
    }

    @Override
    public void onItemLongClick() {
        if (View.GONE == ll_log_content.getVisibility()) {
            ll_log_content.setVisibility(View.VISIBLE);
        } else {
            ll_log_content.setVisibility(View.GONE);
        }

    }

    @Override
    public void onItemSubClick(String id) {
        if (getActivity() == null) {
            return;
        }

        // Clicking "保存" with an empty field or text that is not a number does nothing. Otherwise
        // the text is parsed as a BigDecimal and converted to a double, so "12.50" becomes 12.5.
        // That value is set as the eCPM of the pool entry keyed by id, but only in debug mode and
        // only if the entry exists.
        EditText et = new EditText(getActivity());
        et.setFocusable(true);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), android.R.style.Theme_DeviceDefault_Light_Dialog);
        builder.setTitle("请在加载成功后修改").setView(et).setNegativeButton("取消", null);
        builder.setPositiveButton("保存", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface arg0, int arg1) {
                String ecpmText = et.getText().toString();
                if (TextUtils.isEmpty(ecpmText)) {
                    return;
                }
                if (ApplicationContext.isIsDebug()) {
                    AggregationBaseAd baseAd = AggregationAdsPoolManager.INSTANCE.getAdpool().get(id);

                    if (baseAd != null) {
                        try {
                            baseAd.getAggregationAdMode().setECpm(new BigDecimal(ecpmText).doubleValue());
                        } catch (NumberFormatException e) {
                            return;
                        }
                        refreshList();
                    }
                }
            }
        });
        builder.show();
    }

    @Override
    public void onItemClick( ) {
        //do nothing
    }

    @Override
    public void addLog(String msg) {
        // Ignores messages that arrive before onCreateView has built the log list and its adapter.
        if (null != logAdapter && null != logList) {
            logList.add(msg);

            logAdapter.notifyDataSetChanged();
        }
    }


    /**
     * Does nothing until onCreateView has built the adapter; after that it refills the shared list
     * and redraws every row.
     */
    public void refreshList() {
        LogUtil.print("refreshList ()");
        if (mAdListAdapter != null) {
            rebuildList();
            mAdListAdapter.notifyDataSetChanged();


        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mPlatformAdActionReceiver != null) {
            try {
                // Wrapped in try/catch because unregisterReceiver throws if the receiver is not
                // registered with that activity; the exception is only printed.
                getActivity().unregisterReceiver(mPlatformAdActionReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void clearlog(View view) {
        if (null != logAdapter) {
            logAdapter.clearData();
        }
    }

    @Override
    public void onResume() {
        LogUtil.print("FragmentAdList>>>onResume");
        super.onResume();
        LogUtil.print("onResume  refreshList ()");
        // Replaces any refresh that is already queued, so returning to the screen gives one
        // refresh 1500 ms later.
        mHandler.removeMessages(MSG_REFRESH);
        mHandler.sendEmptyMessageDelayed(MSG_REFRESH, intervalTime);
    }

    @Override
    public void onStart() {
        LogUtil.print("FragmentAdList>>>onStart");
        super.onStart();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        LogUtil.print("FragmentAdList>>>onHiddenChanged: " + hidden);
        super.onHiddenChanged(hidden);
    }

    public interface OnListFragmentInteractionListener {

        void onListFragmentInteraction(PlatformTemplate item);
    }

    /**
     * Builds one row per pool entry, in the map's iteration order. A null value still adds a row,
     * but an empty TestListAdData with none of its fields set.
     */
    public void rebuildList() {

        if (adStrategySpaceList == null) {
            adStrategySpaceList = new ArrayList<>();
        }
        adStrategySpaceList.clear();
        Map<String, AdStrategySpace> adSpacePool = AdStrategyPoolManager.getInstance().getAdSpacePool();
        for (Map.Entry<String, AdStrategySpace> entry : adSpacePool.entrySet()) {
            TestListAdData testListAdData = new TestListAdData();
            AdStrategySpace adStrategySpace = entry.getValue();
            if (adStrategySpace != null) {
                testListAdData.setId(adStrategySpace.getId());
                testListAdData.setType(adStrategySpace.getType());
                testListAdData.setGroup_id(adStrategySpace.getGroup_id());
                testListAdData.setLayer_id(adStrategySpace.getLayer_id());
                testListAdData.addListPlatform(adStrategySpace.getSort());
            }

            adStrategySpaceList.add(testListAdData);

        }

    }
}

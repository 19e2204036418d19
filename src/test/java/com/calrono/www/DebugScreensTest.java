/*
 * Drives the debug activity AdTestActivity under Robolectric after the SDK is initialised. Each
 * test presses the activity's buttons and reads back toasts, the clipboard, the activity's content
 * view and the lists in its two fragments. openScreens must run first in every test, because each
 * view helper reads the controller it stores. Button presses go through click, which writes the
 * ad-space id into the id field, clicks, and then drains the main looper so posted work and toasts
 * land before the assertions. List contents are read by binding every adapter position directly,
 * so rows outside the visible area are checked too.
 */
package com.calrono.www;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.calrono.www.adstrategy.manager.AdStrategyPoolManager;
import com.calrono.www.adstrategy.platforms.PlatformAdBase;
import com.calrono.www.adstrategy.testmodule.androidx.AdTestActivity;
import com.calrono.www.context.ApplicationContext;
import com.calrono.www.utils.LogUtil;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The debug screens, opened by their activity after FORADS.init, driven by their own buttons.
 */
@RunWith(RobolectricTestRunner.class)
public class DebugScreensTest extends SdkTestSupport {
    /**
     * Set by openScreens and null until then, so the view helpers throw if a test skips that call.
     */
    private ActivityController<AdTestActivity> screens;

    private void openScreens() {
        initSdk();
        // setup() takes the activity through create, start and resume, so both fragments have
        // views before the helpers look them up.
        screens = Robolectric.buildActivity(AdTestActivity.class).setup();
    }

    /**
     * Finds the fragment by its container id in the current activity's support fragment manager,
     * so after recreate() it returns the new instance rather than the old one.
     */
    private Fragment fragment(int id) {
        return screens.get().getSupportFragmentManager().findFragmentById(id);
    }

    /**
     * requireView throws if the ad-test fragment has no view yet. The cast to T is unchecked, so a
     * wrong type fails only where the caller uses the result.
     */
    private <T extends View> T adTestView(int id) {
        return fragment(R.id.fragment_ad_test).requireView().findViewById(id);
    }

    /**
     * Same lookup as adTestView, but inside the list fragment that holds the ad list, its log list
     * and the log panel.
     */
    private <T extends View> T adListView(int id) {
        return fragment(R.id.fragment_ad_list).requireView().findViewById(id);
    }

    /**
     * The id field is written before every press, even for controls that do not use it. The idle
     * afterwards runs whatever the click posted to the main looper, such as toasts, before the
     * caller asserts.
     */
    private void click(String adId, int button) {
        this.<EditText>adTestView(R.id.et_forad_id).setText(adId);
        adTestView(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The rows of a list as its adapter binds them, scrolled into view or not.
     */
    private static List<View> rows(RecyclerView list) {
        // Each position is created and bound through the adapter itself rather than read from the
        // RecyclerView's children, which depend on layout. The rows are new views that are not
        // attached to the list, so only listeners set by the adapter's binding act on them.
        RecyclerView.Adapter adapter = list.getAdapter();
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            rows.add(holder.itemView);
        }
        return rows;
    }

    /**
     * Joins the texts of every bound row in adapter order, one line per TextView found.
     */
    private static String texts(RecyclerView list) {
        StringBuilder texts = new StringBuilder();
        for (View row : rows(list)) {
            texts.append(texts(row));
        }
        return texts.toString();
    }

    /**
     * Every text shown under the view.
     */
    private static String texts(View view) {
        // A TextView ends the recursion, so any views nested inside it are not read. Each text
        // gets a trailing newline so that neighbouring texts never merge into a false match for
        // contains.
        if (view instanceof TextView) {
            return ((TextView) view).getText() + "\n";
        }
        StringBuilder texts = new StringBuilder();
        // Any view that is neither a TextView nor a ViewGroup contributes an empty string.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts.toString();
    }

    @Test
    public void loadAndIsLoadedButtons() {
        openScreens();
        // Space 1005 is not preloaded by init, so the first check gets the not-cached toast and
        // the check after the load gets the cached one.
        click("1005", R.id.btn_test_isloaded);
        assertEquals("广告位:1005没有缓存", ShadowToast.getTextOfLatestToast());
        click("1005", R.id.btn_test_load);
        // The load button's work finishes asynchronously, so the second check is not pressed until
        // FORADS.isLoaded reports true.
        waitFor(() -> FORADS.isLoaded("1005"));
        click("1005", R.id.btn_test_isloaded);
        assertEquals("广告位:1005已成功缓存", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void ecpmButtonShowsTheEcpmOrAHint() {
        openScreens();
        // Space 1001 is ready after init and its first ready ad reports an eCPM of 3.5. The id
        // nope has no eCPM, so the same button shows the hint toast instead.
        click("1001", R.id.btn_test_getEcpm);
        assertEquals("3.5", ShadowToast.getTextOfLatestToast());
        click("nope", R.id.btn_test_getEcpm);
        assertEquals("未获取到Ecpm,请填写正确的广告位。", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void showButtonShowsAndTheCloseToastsTheId() {
        openScreens();
        click("1001", R.id.btn_test_showAd);
        // The only assertion is the wait: the test ends once the latest toast reads 1001.
        // String.valueOf turns a missing toast into the text "null" instead of throwing.
        waitFor(() -> "1001".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void bannerButtonsLoadShowAndHide() {
        openScreens();
        AdTestActivity host = screens.get();
        // The content view holds one child, the activity's own layout, until a banner is added as
        // a second child.
        ViewGroup content = host.findViewById(android.R.id.content);
        click("1003", R.id.btn_banner_load);
        // Showing needs cached banners, so the test waits until all three entries of space 1003
        // are cached.
        waitFor(() -> AdStrategyPoolManager.getInstance().getAdSpaceById("1003").getCacheAdNum() == 3);
        click("1003", R.id.btn_banner_show);
        // The position label is already set when click returns, before the banner view itself
        // appears.
        assertEquals("BOTTOM", this.<TextView>adTestView(R.id.tv_banner_position_Text).getText().toString());
        waitFor(() -> content.getChildCount() == 2);
        click("1003", R.id.btn_banner_hide);
        waitFor(() -> content.getChildCount() == 1);
        // Confirms that ApplicationContext still holds this activity before the show-on-main
        // button is pressed, so the banner it adds lands in the same content view.
        assertTrue(ApplicationContext.getActivity() == host);
        click("1003", R.id.btn_banner_show_main);
        waitFor(() -> content.getChildCount() == 2);
    }

    @Test
    public void buttonsDoNothingWithAnEmptyId() {
        openScreens();
        ViewGroup content = screens.get().findViewById(android.R.id.content);
        // Every button is pressed with a blank id. The checks below expect no toast at all, only
        // the activity layout in the content view and an empty position label.
        for (int button : new int[]{R.id.btn_test_load, R.id.btn_test_isloaded, R.id.btn_test_showAd,
                R.id.btn_banner_load, R.id.btn_banner_show, R.id.btn_banner_show_main, R.id.btn_banner_hide}) {
            click("  ", button);
        }
        settle();
        assertNull(ShadowToast.getLatestToast());
        assertEquals(1, content.getChildCount());
        assertEquals("", this.<TextView>adTestView(R.id.tv_banner_position_Text).getText().toString());
    }

    @Test
    public void biddingTestSwitchIsKeptAcrossARestart() {
        openScreens();
        // The switch must survive recreate(). It is looked up again afterwards because recreate
        // replaces the activity and its fragments.
        this.<Switch>adTestView(R.id.sw_bidding_test).setChecked(true);
        screens.recreate();
        assertTrue(this.<Switch>adTestView(R.id.sw_bidding_test).isChecked());
    }

    @Test
    public void logLinesReachBothPanelsAndAreCopiedAndCleared() throws Exception {
        openScreens();
        // One LogUtil message must show up in both the ad-test log list and the list fragment's
        // log list once the main looper is idle.
        LogUtil.sendMessageReceiver("hello log");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(texts(this.<RecyclerView>adTestView(R.id.rv_logAlllist)).contains("hello log"));
        assertTrue(texts(this.<RecyclerView>adListView(R.id.log_list)).contains("hello log"));
        // click is reused here only to press the copy icon; the id it writes is empty.
        click("", R.id.iv_log_copy);
        ClipboardManager clipboard = (ClipboardManager) screens.get().getSystemService(Context.CLIPBOARD_SERVICE);
        // The clipboard text must parse as a JSON array, so a copy in any other format fails the
        // test before the contains check.
        JSONArray copied = new JSONArray(clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertTrue(copied.toString().contains("hello log"));
        assertEquals("已复制LOG", ShadowToast.getTextOfLatestToast());
        // Each panel is emptied by its own control: the delete icon for the ad-test list and
        // btn_clearlog for the list fragment's list.
        click("", R.id.iv_log_delete);
        assertEquals(0, this.<RecyclerView>adTestView(R.id.rv_logAlllist).getAdapter().getItemCount());
        adListView(R.id.btn_clearlog).performClick();
        assertEquals(0, this.<RecyclerView>adListView(R.id.log_list).getAdapter().getItemCount());
    }

    @Test
    public void listShowsThePoolAndRefreshesAfterAPlatformAction() {
        openScreens();
        // Two seconds of looper time let the list fragment fill from the pool, which holds six
        // spaces after init.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        RecyclerView list = adListView(R.id.ad_list);
        assertEquals(6, list.getAdapter().getItemCount());
        assertTrue(texts(list).contains("PANGLE  pangle_inter_1  LOADED  eCPM: 3.5"));
        // Removing space 1006 from the pool does not change the list on its own; the
        // PLATFORM_AD_ACTION broadcast is what triggers a refresh.
        AdStrategyPoolManager.getInstance().getAdSpacePool().remove("1006");
        screens.get().sendBroadcast(new Intent(PlatformAdBase.PLATFORM_AD_ACTION));
        // The refresh is delayed. After 1400 ms the list still shows six spaces, and after 200 ms
        // more it shows five, so the delay falls between 1.4 and 1.6 seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1400));
        assertEquals(6, list.getAdapter().getItemCount());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(5, list.getAdapter().getItemCount());
        assertFalse(texts(list).contains("1006"));
    }

    @Test
    public void longClickTogglesTheLogPanel() {
        openScreens();
        // The same first row is long-clicked twice: the first press shows the log panel and the
        // second hides it again.
        View row = rows(adListView(R.id.ad_list)).get(0);
        row.performLongClick();
        assertEquals(View.VISIBLE, adListView(R.id.ll_log_content).getVisibility());
        row.performLongClick();
        assertEquals(View.GONE, adListView(R.id.ll_log_content).getVisibility());
    }

    /**
     * In debug mode a platform ad's row opens a dialog whose saved value becomes its eCPM; an
     * empty value or one that is not a number changes nothing.
     */
    @Test
    public void subItemDialogChangesThatAdsEcpm() {
        // The three values are applied in turn to the same entry. 9.5 sets the eCPM, and then the
        // empty and non-numeric values leave it unchanged, which is why every pass expects 9.5.
        openScreens();
        RecyclerView list = adListView(R.id.ad_list);
        for (String value : new String[]{"9.5", "", "abc"}) {
            View pangleRow = null;
            // Rows are bound again on every pass so the search sees the texts left by the previous
            // change. The pangle entry is found by its unit id among each row's platform children.
            for (View row : rows(list)) {
                ViewGroup platforms = row.findViewById(R.id.ll_platform_list);
                for (int j = 0; j < platforms.getChildCount(); j++) {
                    if (((TextView) platforms.getChildAt(j)).getText().toString().contains("pangle_inter_1")) {
                        pangleRow = platforms.getChildAt(j);
                    }
                }
            }
            pangleRow.performClick();
            // The dialog's view is the EditText that the value is typed into, and pressing the
            // positive button saves it.
            AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
            ((EditText) shadowOf(dialog).getView()).setText(value);
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // The edited pangle entry is first in the sort list of space 1001, so its eCPM is read
            // at index 0.
            assertEquals("9.5", AdStrategyPoolManager.getInstance().getAdSpaceById("1001").getSort().get(0).getEcpm());
            assertTrue(texts(list).contains("pangle_inter_1  LOADED  eCPM: 9.5"));
        }
    }
}

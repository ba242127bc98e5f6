/*
 * Drives MainActivity under Robolectric and checks its behaviour as a user meets it. Covered are
 * start-up, the options menu, the drawer, the back key, downloads, link routing, full-screen
 * video, file inputs and the round trip through settings. The main looper is idled by hand after
 * steps whose work is posted. Web engine events are delivered by calling the clients that the
 * shadow web view captured. ShadowWebView counts loads, reloads and history moves for the asserts.
 * Shared helpers start an activity, idle the looper, reach the shadow web view, settle the drawer,
 * simulate long presses and tap drawer rows.
 */
package com.mobile.speedtest.net;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.internal.view.menu.ContextMenuBuilder;
import com.mobile.speedtest.net.activity.MainActivity;
import com.mobile.speedtest.net.activity.SettingsActivity;

import cn.refactor.lib.colordialog.ColorDialog;
import cn.refactor.lib.colordialog.PromptDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboWebSettings;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Field;
import java.time.Duration;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The app's features from its start; web view events are sent as the web engine would send them. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Address the activity loads at start and on "home"; in the link tests its host counts as the
     * current page.
     */
    static final String HOMEPAGE = "https://librespeed.org/";

    static MainActivity start() {
        // setup() drives create, start, post-create, resume and visible in order.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs work that start-up posted, such as dialogs, before any test looks.
        idle();
        return activity;
    }

    static void idle() {
        // Runs every main-looper task due now; until this runs, posted work has not happened.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static ShadowWebView web(MainActivity activity) {
        return shadowOf((WebView) activity.findViewById(R.id.webview));
    }

    /** Runs the drawer's animation to its end, as drawn frames would. */
    static void settle(DrawerLayout drawer) {
        // Moving the clock one second lets the drawer's timed steps finish. computeScroll then
        // applies the drag helper's final position, and the last idle runs the open or close
        // callbacks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        drawer.computeScroll();
        idle();
    }

    @Test
    public void startShowsTitleToggleHomepageAndAd() {
        MainActivity activity = start();
        ActionBar bar = activity.getSupportActionBar();
        assertEquals("Speed Test", bar.getTitle());
        // Tests the up-affordance bit of the display options by mask.
        assertTrue((bar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        assertEquals(HOMEPAGE, web(activity).getLastLoadedUrl());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.adView).getVisibility());
        // Robolectric has an active network by default, so no offline dialog appears.
        assertTrue(activity.findViewById(R.id.refresh_browser).isEnabled() && ShadowDialog.getLatestDialog() == null);
    }

    @Test
    public void offlineStartAsksToOpenSettingsAndStillLoadsHomepage() {
        var connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the device look offline.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        MainActivity activity = start();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(Settings.ACTION_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        assertEquals(HOMEPAGE, web(activity).getLastLoadedUrl());
    }

    @Test
    public void pullToRefreshReloads() throws Exception {
        MainActivity activity = start();
        // No pull gesture is simulated; the refresh listener is read from SwipeRefreshLayout's
        // private field mListener by reflection and called directly.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(activity.findViewById(R.id.refresh_browser))).onRefresh();
        assertEquals(1, web(activity).getReloadInvocations());
    }

    @Test
    public void optionsMenuShowsSixItemsAndRunsThem() {
        MainActivity activity = start();
        // RoboMenu is a plain menu, so the inflated items can be read back by index.
        Menu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        int[] ids = {R.id.menu_back, R.id.menu_relaod, R.id.menu_forward, R.id.menu_home, R.id.menu_about, R.id.menu_exit};
        // Items are expected in this order and all visible.
        for (int i = 0; i < ids.length; i++)
            assertTrue(menu.getItem(i).getItemId() == ids[i] && menu.getItem(i).isVisible());
        // A normal finished page is reported first; the error test shows that the reload menu goes
        // home instead after an error.
        activity.onPageFinished(HOMEPAGE);
        shadowOf(activity).clickMenuItem(R.id.menu_relaod);
        assertEquals(1, web(activity).getReloadInvocations());
        // Two history entries give the shadow a page to go back to.
        web(activity).pushEntryToHistory(HOMEPAGE);
        web(activity).pushEntryToHistory("https://example.com/");
        shadowOf(activity).clickMenuItem(R.id.menu_back);
        assertEquals(1, web(activity).getGoBackInvocations());
        shadowOf(activity).clickMenuItem(R.id.menu_forward);
        assertEquals(1, web(activity).getGoForwardInvocations());
        ((WebView) activity.findViewById(R.id.webview)).loadUrl("https://example.com/");
        shadowOf(activity).clickMenuItem(R.id.menu_home);
        assertEquals(HOMEPAGE, web(activity).getLastLoadedUrl());
        shadowOf(activity).clickMenuItem(R.id.menu_about);
        assertTrue(ShadowDialog.getLatestDialog() instanceof PromptDialog);
        // With no history left, back offers the exit prompt instead of navigating.
        web(activity).setCanGoBack(false);
        shadowOf(activity).clickMenuItem(R.id.menu_back);
        assertTrue(ShadowDialog.getLatestDialog() instanceof ColorDialog);
    }

    @Test
    public void backKeyGoesThroughHistoryThenDrawerThenExitPrompt() {
        MainActivity activity = start();
        // History comes first: while the view can go back, back only calls goBack.
        web(activity).setCanGoBack(true);
        activity.onBackPressed();
        assertEquals(1, web(activity).getGoBackInvocations());
        web(activity).setCanGoBack(false);
        DrawerLayout drawer = activity.findViewById(R.id.activity_main);
        drawer.openDrawer(Gravity.START);
        // The title switches only when the drawer's open callback runs, which needs the animation
        // settled.
        settle(drawer);
        assertEquals("Options", activity.getSupportActionBar().getTitle());
        activity.onBackPressed();
        settle(drawer);
        assertFalse(drawer.isDrawerOpen(Gravity.START));
        assertEquals("Speed Test", activity.getSupportActionBar().getTitle());
        // No dialog shows that this back press only closed the drawer.
        assertNull(ShadowDialog.getLatestDialog());
        activity.onBackPressed();
        assertTrue(ShadowDialog.getLatestDialog() instanceof ColorDialog);
    }

    @Test
    public void exitPromptYesThanksAndFinishesNoDismisses() {
        MainActivity activity = start();
        shadowOf(activity).clickMenuItem(R.id.menu_exit);
        ColorDialog prompt = (ColorDialog) ShadowDialog.getLatestDialog();
        // button2 is the "no" button: the prompt closes and the activity keeps running.
        prompt.findViewById(android.R.id.button2).performClick();
        assertFalse(prompt.isShowing() || activity.isFinishing());
        shadowOf(activity).clickMenuItem(R.id.menu_exit);
        prompt = (ColorDialog) ShadowDialog.getLatestDialog();
        // button1 is the "yes" button: it shows the thank-you toast and finishes the activity.
        prompt.findViewById(android.R.id.button1).performClick();
        assertEquals(activity.getString(R.string.thank_you_for_downloading), ShadowToast.getTextOfLatestToast());
        assertFalse(prompt.isShowing());
        assertTrue(activity.isFinishing());
    }

    /**
     * Sets what the long press hit, then builds the web view's context menu as a long press would.
     */
    static ContextMenuBuilder longPress(MainActivity activity, int type, String extra) {
        web(activity).setHitTestResult(ShadowWebView.createHitTestResult(type, extra));
        ContextMenuBuilder menu = new ContextMenuBuilder(activity);
        activity.findViewById(R.id.webview).createContextMenu(menu);
        return menu;
    }

    @Test
    public void longPressOnImageQueuesDownloadOrToastsError() {
        MainActivity activity = start();
        var downloads = shadowOf((DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE));
        // A plain link gets no menu items; only image hits offer a download.
        assertEquals(0, longPress(activity, WebView.HitTestResult.SRC_ANCHOR_TYPE, "https://example.com/").size());
        // The menu's first item downloads the image.
        ContextMenuBuilder menu = longPress(activity, WebView.HitTestResult.IMAGE_TYPE, "https://example.com/a.png");
        menu.performItemAction(menu.getItem(0), 0);
        assertEquals(1, downloads.getRequestCount());
        assertEquals("Image Downloaded Successfully.", ShadowToast.getTextOfLatestToast());
        // A file URL cannot be queued by DownloadManager, so the request count stays at 1 and the
        // error toast shows.
        menu = longPress(activity, WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE, "file:///a.png");
        menu.performItemAction(menu.getItem(0), 0);
        assertEquals(1, downloads.getRequestCount());
        assertEquals("Sorry.. Something Went Wrong.", ShadowToast.getTextOfLatestToast());
    }

    static Intent tap(MainActivity activity, int position) {
        ((ListView) activity.findViewById(R.id.list_item)).performItemClick(null, position, position);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void drawerListsItemsAndEachRunsItsAction() {
        MainActivity activity = start();
        ListView list = activity.findViewById(R.id.list_item);
        // Eight drawer items are expected; position 5 is "Rate" and has a start icon.
        assertEquals(8, list.getAdapter().getCount());
        var row = (TextView) list.getAdapter().getView(5, null, list);
        assertTrue(row.getText().toString().equals("Rate") && row.getCompoundDrawables()[0] != null);
        ((WebView) activity.findViewById(R.id.webview)).loadUrl("https://example.com/");
        tap(activity, 0);
        assertEquals(HOMEPAGE, web(activity).getLastLoadedUrl());
        tap(activity, 2);
        PromptDialog about = (PromptDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.AboutText), ((TextView) about.findViewById(android.R.id.message)).getText().toString());
        about.findViewById(android.R.id.button1).performClick();
        assertFalse(about.isShowing());
        // tap returns the next intent the activity started; the call, email, store and share rows
        // each check theirs.
        assertEquals("tel:+15550100", tap(activity, 3).getDataString());
        assertEquals("mailto:support@example.com", tap(activity, 4).getDataString());
        assertEquals("market://details?id=com.mobile.speedtest.net", tap(activity, 5).getDataString());
        Intent share = tap(activity, 6);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.mobile.speedtest.net", share.getStringExtra(Intent.EXTRA_TEXT));
        tap(activity, 7);
        assertTrue(ShadowDialog.getLatestDialog() instanceof ColorDialog);
        // Settings is tapped last because it finishes the activity.
        assertEquals(SettingsActivity.class.getName(), tap(activity, 1).getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void changedSettingsReachTheNewMainActivity() {
        // SettingsActivity is started alone, with no MainActivity under it.
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        CompoundButton javascript = settings.findViewById(R.id.javascript);
        assertTrue(javascript.isChecked());
        // JavaScript defaults to on; the click turns it off and the listener stores that.
        javascript.performClick();
        ((Spinner) settings.findViewById(R.id.theme)).setSelection(2);
        idle();
        settings.onBackPressed();
        assertTrue(settings.isFinishing());
        // The new MainActivity comes from the intent SettingsActivity started on back, so it reads
        // the saved preferences.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(settings).getNextStartedActivity()).setup().get();
        int blue = main.getResources().getColor(R.color.colorBluePrimary);
        TypedValue primary = new TypedValue();
        // Resolving colorPrimary from the activity theme shows which theme was applied; for a
        // color, data holds the ARGB value.
        main.getTheme().resolveAttribute(R.attr.colorPrimary, primary, true);
        assertEquals(blue, primary.data);
        assertEquals(blue, ((ColorDrawable) main.findViewById(R.id.list_item).getBackground()).getColor());
        assertFalse(((WebView) main.findViewById(R.id.webview)).getSettings().getJavaScriptEnabled());
    }

    @Test
    public void pageEventsDriveSpinnerProgressAndTitle() {
        MainActivity activity = start();
        WebView webView = activity.findViewById(R.id.webview);
        SwipeRefreshLayout refresh = activity.findViewById(R.id.refresh_browser);
        ProgressBar progress = activity.findViewById(R.id.progressBar);
        web(activity).getWebViewClient().onPageStarted(webView, HOMEPAGE, null);
        assertTrue(refresh.isRefreshing() && progress.getVisibility() == View.VISIBLE);
        web(activity).getWebChromeClient().onProgressChanged(webView, 40);
        assertEquals(40, progress.getProgress());
        web(activity).getWebViewClient().onPageFinished(webView, HOMEPAGE); // its title is the address: skipped
        assertFalse(refresh.isRefreshing() || progress.getVisibility() == View.VISIBLE);
        assertEquals("Speed Test", activity.getSupportActionBar().getTitle());
        // A page whose title is not its address does replace the bar title.
        webView.loadUrl("about:blank");
        web(activity).getWebViewClient().onPageFinished(webView, "about:blank");
        assertEquals("about:blank", activity.getSupportActionBar().getTitle());
    }

    @Test
    public void errorShowsOfflinePageAndReloadGoesHome() {
        MainActivity activity = start();
        WebView webView = activity.findViewById(R.id.webview);
        web(activity).getWebViewClient().onPageFinished(webView, HOMEPAGE);
        webView.loadUrl("https://example.com/");
        // -2 is passed as the error code along with a description; the activity is expected to
        // load its own error page with loadData.
        web(activity).getWebViewClient().onReceivedError(webView, -2, "offline", "https://example.com/");
        assertTrue(web(activity).getLastLoadData().data.contains("There was an error!"));
        shadowOf(activity).clickMenuItem(R.id.menu_relaod);
        assertEquals(HOMEPAGE, web(activity).getLastLoadedUrl());
        // After an error, reload loads the homepage instead of reloading, so the reload count
        // stays at 0.
        assertEquals(0, web(activity).getReloadInvocations());
    }

    @Test
    public void pageDownloadIsQueuedElseOpenedElsewhere() {
        MainActivity activity = start();
        var downloads = shadowOf((DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE));
        // The Content-Disposition name wins over the URL, so the queued destination ends in
        // speed.csv.
        web(activity).getDownloadListener().onDownloadStart("https://example.com/get?id=1", "agent", "attachment; filename=\"speed.csv\"", "text/csv", 10);
        assertEquals("speed.csv", shadowOf(downloads.getRequest(0)).getDestination().getLastPathSegment());
        assertEquals(activity.getString(R.string.downloading_file), ShadowToast.getTextOfLatestToast());
        // DownloadManager accepts only http and https, so the ftp file is handed to another app
        // with ACTION_VIEW.
        web(activity).getDownloadListener().onDownloadStart("ftp://example.com/a.zip", "agent", null, "application/zip", 10);
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertTrue(view.getAction().equals(Intent.ACTION_VIEW) && view.getDataString().equals("ftp://example.com/a.zip"));
    }

    @Test
    public void linksGoToOtherAppsOrLoadInTheView() {
        MainActivity activity = start();
        WebView webView = activity.findViewById(R.id.webview);
        WebViewClient client = web(activity).getWebViewClient();
        // "tel:123" fails URLUtil's check, so the load is blocked and the activity starts an
        // ACTION_VIEW intent for it.
        assertTrue(client.shouldOverrideUrlLoading(webView, "tel:123"));
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertTrue(call.getAction().equals(Intent.ACTION_VIEW) && call.getDataString().equals("tel:123"));
        // Same host as the current page, so the load continues in the view.
        assertFalse(client.shouldOverrideUrlLoading(webView, HOMEPAGE + "results"));
        // A different host is blocked in the client, but the activity loads it in this view itself
        // and starts no other app.
        assertTrue(client.shouldOverrideUrlLoading(webView, "https://example.com/"));
        assertEquals("https://example.com/", web(activity).getLastLoadedUrl());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void fullScreenVideoHidesActionBarUntilBack() {
        MainActivity activity = start();
        View video = new View(activity);
        boolean[] hidden = {false};
        // The lambda serves as the CustomViewCallback and records that the hide was reported.
        web(activity).getWebChromeClient().onShowCustomView(video, () -> hidden[0] = true);
        assertFalse(activity.getSupportActionBar().isShowing());
        assertSame(activity.findViewById(R.id.videoLayout), video.getParent());
        assertEquals(View.GONE, activity.findViewById(R.id.nonVideoLayout).getVisibility());
        // Back first leaves full screen; the exit prompt must not appear.
        activity.onBackPressed();
        idle();
        assertTrue(activity.getSupportActionBar().isShowing() && hidden[0]);
        assertNull(video.getParent());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.nonVideoLayout).getVisibility());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void fileInputOpensChooserAndGetsTheResult() {
        MainActivity activity = start();
        WebChromeClient chrome = web(activity).getWebChromeClient();
        // Arrays let the lambdas write their results where the test can read them.
        Uri[][] chosen = {null};
        ValueCallback<Uri[]> callback = value -> chosen[0] = value;
        // Params are null; the client does not read them and still returns true.
        assertTrue(chrome.onShowFileChooser(activity.findViewById(R.id.webview), callback, null));
        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Uri file = Uri.parse("content://files/1");
        // The result goes to the activity, which must pass it on to the web view for the callback
        // to run.
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(file));
        assertArrayEquals(new Uri[]{file}, chosen[0]);
        // receiveResult finds the request code through the intent, and both chooser requests share
        // the same code.
        chrome.onShowFileChooser(activity.findViewById(R.id.webview), callback, null);
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_CANCELED, null);
        // A cancelled pick settles the input with null.
        assertNull(chosen[0]);
    }

    @Test
    public void webSettingsFollowThePreferences() {
        // The controller is kept so the test can pause and resume the activity later.
        var controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        var settings = (RoboWebSettings) ((WebView) activity.findViewById(R.id.webview)).getSettings();
        WebChromeClient chrome = web(activity).getWebChromeClient();
        boolean[] allowed = {true};
        // The prompt is answered with the stored location flag, which is false by default.
        chrome.onGeolocationPermissionsShowPrompt("https://example.com", (origin, allow, retain) -> allowed[0] = allow);
        assertFalse(allowed[0] || settings.getAppCacheEnabled());
        // By default the desktop agent is in use and cookies are accepted.
        assertTrue(settings.getUserAgentString().contains("X11") && CookieManager.getInstance().acceptCookie());
        assertEquals(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW, settings.getMixedContentMode());
        // commit() stores synchronously, so the values are in place before the activity resumes.
        activity.getSharedPreferences("SETTINGS", Context.MODE_PRIVATE).edit().putBoolean("CACHE", true).putBoolean("LOCATION", true)
                .putBoolean("COOCKIE", false).putBoolean("JAVASCRIPT", false).putBoolean("ZOOM", false)
                .putBoolean("DESKTOPMODE", false).commit();
        // Pausing and resuming is expected to make the activity read the preferences again and
        // re-apply them.
        controller.pause().resume();
        chrome.onGeolocationPermissionsShowPrompt("https://example.com", (origin, allow, retain) -> allowed[0] = allow);
        assertTrue(allowed[0] && settings.getGeolocationEnabled() && settings.getAppCacheEnabled());
        assertFalse(settings.getJavaScriptEnabled() || settings.getSupportZoom() || settings.getUseWideViewPort());
        // String.valueOf guards the check, since the agent may be null once desktop mode is turned
        // off.
        assertFalse(String.valueOf(settings.getUserAgentString()).contains("X11") || CookieManager.getInstance().acceptCookie());
    }
}

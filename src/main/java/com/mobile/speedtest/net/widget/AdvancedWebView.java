/*
 * Extends WebView so one activity can wire it in a few calls. setListener installs a
 * WebViewClient, a WebChromeClient and a download listener that forward events to a Listener.
 * setViews supplies the views swapped in and out during full-screen video, and it must run before
 * any page enters full screen. For file inputs and full-screen video to complete, the activity
 * must pass its activity results and back presses on to onActivityResult and onBackPressed. The
 * setters change this view's WebSettings, or the app-wide CookieManager for cookies.
 */
package com.mobile.speedtest.net.widget;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.app.ActionBar;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.GeolocationPermissions;
import android.webkit.URLUtil;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The app's web view: reports page events, downloads and links to its Listener, and shows a page's
 * full-screen video, file inputs and location prompts.
 */
public class AdvancedWebView extends WebView {
    /**
     * shouldOverrideUrlLoading here only notifies the listener about a URL that URLUtil rejects;
     * the client has already decided to block the load.
     */
    public interface Listener {
        void onPageStarted(String url, Bitmap favicon);

        void onPageFinished(String url);

        void onPageError(int errorCode, String description, String failingUrl);

        void onDownloadRequested(String url, String suggestedFilename, String mimeType, long contentLength, String contentDisposition, String userAgent);

        void onExternalPageRequest(String url);

        void onProgressChanged(WebView webView, int progress);

        void shouldOverrideUrlLoading(WebView webView, String url);
    }

    /**
     * Request code for the file chooser; onActivityResult ignores results that carry any other
     * code.
     */
    static final int REQUEST_CODE_FILE_PICKER = 51426;
    /**
     * Replaces the engine's default agent in desktop mode; setDesktopMode passes null to restore
     * the default.
     */
    private static final String DESKTOP_USER_AGENT = "Mozilla/5.0 (X11; Linux x86_64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/120.0.0.0 Safari/537.36";

    private ActionBar actionBar;
    private View nonVideoLayout;
    private ViewGroup videoLayout;
    private View customView;
    private WebChromeClient.CustomViewCallback customViewCallback;
    /**
     * Callback of the file input awaiting a result; at most one is held, and it is null when none
     * is pending.
     */
    private ValueCallback<Uri[]> fileCallback;
    /**
     * Mirrors the engine's geolocation setting so that location prompts get the same answer.
     */
    private boolean geolocationEnabled;

    public AdvancedWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Calling this again replaces all three handlers; the activity is kept only to start the
     * chooser.
     */
    public void setListener(Activity activity, Listener listener) {
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                listener.onPageStarted(url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                listener.onPageFinished(url);
            }

            // The engine calls this form only for errors of the main frame.
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                listener.onPageError(errorCode, description, failingUrl);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Schemes URLUtil does not accept, such as "tel:123", go to the listener, and
                // returning true stops the view from trying to load them.
                if (!URLUtil.isValidUrl(url)) {
                    listener.shouldOverrideUrlLoading(view, url);
                    return true;
                }
                // This is the host of the page now shown, or null before any page has a URL.
                String host = view.getUrl() == null ? null : Uri.parse(view.getUrl()).getHost();
                // A network link to another host, such as example.com while the homepage is shown,
                // goes to the listener. A same-host link, or any link before the first page,
                // returns false and loads here.
                if (URLUtil.isNetworkUrl(url) && host != null && !host.equals(Uri.parse(url).getHost())) {
                    listener.onExternalPageRequest(url);
                    return true;
                }
                return false;
            }
        });
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                listener.onProgressChanged(view, progress);
            }

            @Override
            public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
                // retain is false, so the engine asks again on the next request instead of
                // remembering the answer.
                callback.invoke(origin, geolocationEnabled, false);
            }

            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                // The view and callback are kept for leaveFullScreen. videoLayout, nonVideoLayout
                // and actionBar come from setViews and must be set by now.
                customView = view;
                customViewCallback = callback;
                videoLayout.addView(view);
                videoLayout.setVisibility(VISIBLE);
                nonVideoLayout.setVisibility(GONE);
                actionBar.hide();
            }

            @Override
            public void onHideCustomView() {
                leaveFullScreen();
            }

            @Override
            public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> callback, FileChooserParams params) {
                // An earlier unanswered input is settled with null, which counts as cancelled,
                // before the new callback replaces it.
                if (fileCallback != null)
                    fileCallback.onReceiveValue(null);
                fileCallback = callback;
                // Any openable file of any type is offered; params is not read, and the tests pass
                // it as null.
                Intent pick = new Intent(Intent.ACTION_GET_CONTENT).addCategory(Intent.CATEGORY_OPENABLE).setType("*/*");
                activity.startActivityForResult(Intent.createChooser(pick, null), REQUEST_CODE_FILE_PICKER);
                return true;
            }
        });
        // The file name comes from the URL, Content-Disposition and MIME type. For example, a
        // disposition of filename="speed.csv" yields speed.csv.
        setDownloadListener((url, userAgent, contentDisposition, mimeType, contentLength) ->
                listener.onDownloadRequested(url, URLUtil.guessFileName(url, contentDisposition, mimeType),
                        mimeType, contentLength, contentDisposition, userAgent));
    }

    public void setViews(ActionBar actionBar, View nonVideoLayout, View videoLayout) {
        this.actionBar = actionBar;
        this.nonVideoLayout = nonVideoLayout;
        this.videoLayout = (ViewGroup) videoLayout;
    }

    private void leaveFullScreen() {
        // The guard makes repeat calls harmless, for example when the engine reports a hide after
        // back has already left full screen.
        if (customView == null)
            return;
        videoLayout.removeView(customView);
        videoLayout.setVisibility(GONE);
        nonVideoLayout.setVisibility(VISIBLE);
        actionBar.show();
        // customView is cleared before the callback, so any onHideCustomView that follows returns
        // at the guard.
        customView = null;
        customViewCallback.onCustomViewHidden();
    }

    /**
     * Leaves full-screen video, or else goes back in the page history, and then returns false.
     * Returns true only when it did neither, so that the activity handles the press.
     */
    public boolean onBackPressed() {
        // Full screen is checked first, so back leaves the video before it moves through the page
        // history underneath.
        if (customView != null)
            leaveFullScreen();
        else if (canGoBack())
            goBack();
        else
            return true;
        return false;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // The activity can pass every result here; other request codes, and results with no input
        // waiting, are ignored.
        if (requestCode != REQUEST_CODE_FILE_PICKER || fileCallback == null)
            return;
        // A cancelled result or a missing intent gives null, which the engine treats as no file
        // chosen.
        Uri chosen = resultCode == Activity.RESULT_OK && intent != null ? intent.getData() : null;
        fileCallback.onReceiveValue(chosen == null ? null : new Uri[]{chosen});
        // Cleared so the next file input does not settle this callback a second time.
        fileCallback = null;
    }

    public void onDestroy() {
        // After this call the view can no longer load pages.
        destroy();
    }

    public void setMixedContentAllowed(boolean allowed) {
        // When allowed, plain-HTTP resources load inside HTTPS pages; otherwise the engine blocks
        // them.
        getSettings().setMixedContentMode(allowed ? WebSettings.MIXED_CONTENT_ALWAYS_ALLOW : WebSettings.MIXED_CONTENT_NEVER_ALLOW);
    }

    public void setGeolocationEnabled(boolean enabled) {
        geolocationEnabled = enabled;
        getSettings().setGeolocationEnabled(enabled);
    }

    public void setCookiesEnabled(boolean enabled) {
        // CookieManager is a singleton, so this switch affects every web view in the process.
        CookieManager.getInstance().setAcceptCookie(enabled);
    }

    public void setThirdPartyCookiesEnabled(boolean enabled) {
        // Unlike the switch above, third-party cookies are set per web view.
        CookieManager.getInstance().setAcceptThirdPartyCookies(this, enabled);
    }

    public void setDesktopMode(boolean enabled) {
        WebSettings settings = getSettings();
        settings.setUserAgentString(enabled ? DESKTOP_USER_AGENT : null);
        // A wide viewport lets pages lay out wider than the screen, as on a desktop; when off,
        // pages are laid out to the view's width.
        settings.setUseWideViewPort(enabled);
    }

    /** Queues the file into the public Downloads folder; throws when it cannot (not http or https). */
    public static void handleDownload(Context context, String url, String suggestedFilename) {
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        // The system notification stays visible after the download completes.
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        // The suggested name becomes the file name inside the public Downloads directory.
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, suggestedFilename);
        ((DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE)).enqueue(request);
    }
}

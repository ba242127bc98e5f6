/*
 * Hosts a web-wrapper screen in which one AdvancedWebView loads the configured homepage and
 * reports page events back through the Listener callbacks. Those callbacks drive the swipe-refresh
 * spinner, the linear progress bar and the action bar title. Stored SharedPreferences choose the
 * theme before the layout is inflated and are reapplied to the web view on every resume. Boolean
 * resources switch individual features on or off, including the drawer entries, toolbar buttons,
 * pull-to-refresh and image downloading. The iswebviewLoaded flag is set when a page finishes and
 * cleared when the offline page is shown, and it decides whether reload repeats the current page
 * or goes back home.
 */
package com.mobile.speedtest.net.activity;

import android.annotation.SuppressLint;
import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.URLUtil;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import cn.refactor.lib.colordialog.ColorDialog;
import cn.refactor.lib.colordialog.PromptDialog;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.mobile.speedtest.net.R;
import com.mobile.speedtest.net.adapter.CustomAdapter;
import com.mobile.speedtest.net.model.NavigationIDrawerItem;
import com.mobile.speedtest.net.widget.AdvancedWebView;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.List;

/**
 * Registers itself as the web view's listener, so the page lifecycle, download and link callbacks
 * below all run on this activity.
 */
public class MainActivity extends AppCompatActivity implements AdvancedWebView.Listener {
    private static final String TAG = "MainActivity";
    public AdView adView;
    private ActionBarDrawerToggle mActionbarDrawerToggle;
    private DrawerLayout mDrawerLayout;
    private ListView mDrawerList;
    AdvancedWebView mWebView;
    ColorDialog dialog;
    /**
     * Last page title read in onPageFinished; actionbarTitle keeps the last usable one so it can
     * be restored when the drawer closes.
     */
    String title;
    private String actionbarTitle;
    SharedPreferences preferences;
    SwipeRefreshLayout mswipeRefreshLayout;
    String HOMEPAGE;
    /**
     * Stays false until a page finishes and goes back to false when the offline page replaces the
     * content; the reload button reads it.
     */
    boolean iswebviewLoaded=false;
    ProgressBar progressBar;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The THEME, CACHE, LOCATION, COOCKIE, JAVASCRIPT, ZOOM and DESKTOPMODE keys read here all
        // come from this "SETTINGS" file.
        preferences=getSharedPreferences("SETTINGS",MODE_PRIVATE);

        // setTheme only takes effect if it runs before setContentView inflates the views, so the
        // theme check has to come first.
        checkThemepref();
        setContentView(R.layout.activity_main);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mDrawerLayout=findViewById(R.id.activity_main);
        mDrawerList=findViewById(R.id.list_item);
        // The initial title is kept so that closing the drawer can restore it before any page has
        // set its own title.
        actionbarTitle=getSupportActionBar().getTitle().toString();
        addItem();
        setUpDrawer();
        getSupportActionBar().setHomeButtonEnabled(true);
        mswipeRefreshLayout=findViewById(R.id.refresh_browser);
        progressBar=findViewById(R.id.progressBar);
        HOMEPAGE=getResources().getString(R.string.homepage);
        AdRequest adRequest= new AdRequest.Builder().build();

        adView=findViewById(R.id.adView);
        adView.loadAd(adRequest);
        // The listener makes the banner visible only once an ad has actually loaded.
        adView.setAdListener(new AdListener(){
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                adView.setVisibility(View.VISIBLE);
            }
        });
        mWebView = findViewById(R.id.webview);
        // setViews hands over the action bar and the two layouts that the web view uses when it
        // switches into and out of full-screen video.
        mWebView.setListener(this, this);
        mWebView.setViews(getSupportActionBar(),findViewById(R.id.nonVideoLayout),
                findViewById(R.id.videoLayout));
        mWebView.setMixedContentAllowed(true);
        applyPrefs();
        mswipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorAccent),
                getResources().getColor(R.color.colorPrimary));
        // The flag is checked here as well as below, so a refresh gesture only reloads when the
        // feature is switched on.
        mswipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @SuppressLint("NewApi")
            @Override
            public void onRefresh() {
                if (getResources().getBoolean(R.bool.pull_to_refresh_enabled))
                    mWebView.reload();
            }
        });
        // The offline alert does not stop the homepage load on the next line; a failed load then
        // reaches onPageError and shows the local warning page.
        if (!isConnected())
            noInternetAlert();
        mWebView.loadUrl(HOMEPAGE);
        if (!getResources().getBoolean(R.bool.pull_to_refresh_enabled))
            mswipeRefreshLayout.setEnabled(false);
        // Registering the web view makes a long press call onCreateContextMenu, which offers the
        // image download.
        registerForContextMenu(mWebView);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo){
        super.onCreateContextMenu(menu,v,menuInfo);
        // Images can only be downloaded when the image_downloading_enable resource is true;
        // otherwise the menu keeps whatever the superclass added.
        if(getResources().getBoolean(R.bool.image_downloading_enable)==false){
            return;
        }
        // The hit-test result describes what was under the long press; only plain images and
        // linked images get the download entry.
        final WebView.HitTestResult webViewHitTestResult=mWebView.getHitTestResult();
        if(webViewHitTestResult.getType()==WebView.HitTestResult.IMAGE_TYPE || webViewHitTestResult.getType()==WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE){
            menu.setHeaderTitle("Choose options from below");
            MenuItem download=menu.add("1. Download Image");
            download.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    String imageUrl = webViewHitTestResult.getExtra();
                    // getExtra holds the image address for these hit types; a value that is not an
                    // http(s) URL goes to the error toast instead of a DownloadManager request.
                    if (URLUtil.isNetworkUrl(imageUrl)) {
                        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(imageUrl));
                        request.allowScanningByMediaScanner();
                        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                        DownloadManager downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
                        downloadManager.enqueue(request);
                        Toast.makeText(MainActivity.this, "Image Downloaded Successfully.", Toast.LENGTH_LONG).show();
                    }
                    else {
                        Toast.makeText(MainActivity.this, "Sorry.. Something Went Wrong.", Toast.LENGTH_LONG).show();
                    }
                    // Returning false lets normal menu handling go on after the download is queued
                    // or refused.
                    return false;
                }
            });
        }
    }

    /**
     * Runs on create and again on every resume, so changes made on the settings screen reach the
     * web view once this activity is back in front. Each pref turns its feature fully on or fully
     * off, and DOM storage is always enabled.
     */
    void applyPrefs(){
        // Enabled Cache Default Disabled
        if(preferences.getBoolean("CACHE",false))
        {mWebView.getSettings().setAppCacheEnabled(true);}
        else {
            mWebView.getSettings().setAppCacheEnabled(false);
        }
        // Enabled Location Default Disabled
        if(preferences.getBoolean("LOCATION",false))
        {mWebView.setGeolocationEnabled(true);}
        else {
            mWebView.setGeolocationEnabled(false);
        }
        //Enabled Coockie Default Enabled
        if(preferences.getBoolean("COOCKIE",true))
        {
            mWebView.setThirdPartyCookiesEnabled(true);
            mWebView.setCookiesEnabled(true);
        }
        else {
            mWebView.setThirdPartyCookiesEnabled(false);
            mWebView.setCookiesEnabled(false);
        }
        //Enabled Javascript Default Enabled
        if(preferences.getBoolean("JAVASCRIPT",true))
        {
            mWebView.getSettings().setJavaScriptEnabled(true);
        }
        else {
            mWebView.getSettings().setJavaScriptEnabled(false);
        }
        // Enable Zoom Default Enabled
        if(preferences.getBoolean("ZOOM",true))
        {
            mWebView.getSettings().setSupportZoom(true);
            mWebView.getSettings().setBuiltInZoomControls(true);
            mWebView.getSettings().setDisplayZoomControls(true);
        }
        else {
            mWebView.getSettings().setSupportZoom(false);
            mWebView.getSettings().setBuiltInZoomControls(false);
            mWebView.getSettings().setDisplayZoomControls(false);
        }

        // Enable Desktop Mode Default Enabled
        if(preferences.getBoolean("DESKTOPMODE",true))
        {
            mWebView.setDesktopMode(true);
        }
        else {
            mWebView.setDesktopMode(false);
        }
        //Enable Dom Storage
        mWebView.getSettings().setDomStorageEnabled(true);
    }

    @SuppressLint("NewApi")
    @Override
    protected void onResume() {
        super.onResume();
        // Preferences are reapplied before the web view resumes so that the first page loaded
        // afterwards already uses them.
        applyPrefs();
        mWebView.onResume();
    }

    @SuppressLint("NewApi")
    @Override
    protected void onPause() {
        // The web view is paused before the superclass so its activity stops while the activity is
        // still in the resumed state.
        mWebView.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        mWebView.onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Results from pickers started by the web view, such as file choosers for uploads, are
        // passed back into it here.
        mWebView.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void onPageStarted(String url, Bitmap favicon) {
        // The swipe spinner doubles as the loading indicator for every page; the linear bar is
        // shown as well only when that resource allows it.
        mswipeRefreshLayout.setRefreshing(true);
        if(getResources().getBoolean(R.bool.linear_progressbar_enabled)==true){
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPageFinished(String url) {
        // Marks that real content is showing, so the reload button reloads it instead of jumping
        // back to the homepage.
        iswebviewLoaded=true;
        mswipeRefreshLayout.setRefreshing(false);
        progressBar.setVisibility(View.GONE);
        title=mWebView.getTitle();
        try{
            // Empty titles and titles containing "http" (which look like raw URLs) are skipped; a
            // null title throws and is absorbed by the catch, leaving the previous title in place.
            if(!title.equals("") && !title.contains("http")){
                getSupportActionBar().setTitle(title);
                actionbarTitle=title;
            }}
        catch (NullPointerException e){}
    }

    @Override
    public void onPageError(int errorCode, String description, String failingUrl) {
        // Any load error replaces the page with the inline offline notice, which also clears
        // iswebviewLoaded.
        noInternetText();
        mswipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onDownloadRequested(String url, String suggestedFilename, String mimeType, long contentLength, String contentDisposition, String userAgent) {
        mswipeRefreshLayout.setRefreshing(false);
        // If handleDownload throws, the URL is handed to any app that can view it. The downloading
        // toast is shown in both cases.
        try{
            AdvancedWebView.handleDownload(this, url, suggestedFilename);
        }
        catch (Exception e){
            Intent viewIntent=new Intent(Intent.ACTION_VIEW);
            viewIntent.setData(Uri.parse(url));
            startActivity(viewIntent);
        }
        Toasty.success(this, getString(R.string.downloading_file),Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onExternalPageRequest(String url) {
        // External page requests are loaded in this same web view instead of being sent to another
        // app.
        mWebView.loadUrl(url);
        mswipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onProgressChanged(WebView webView, int progress) {
        progressBar.setProgress(progress);
    }

    @Override
    public void shouldOverrideUrlLoading(WebView webView, String url) {
        try {
            // The URL is offered to another app through ACTION_VIEW; when no app can handle it,
            // the failure is only logged.
            Intent ourIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            startActivity(ourIntent);
        } catch (ActivityNotFoundException e) {
            Log.d(TAG, "shouldOverrideUrlLoading: ");
        }
    }

    @Override
    public void onBackPressed() {
        // When the web view's onBackPressed returns false the press is consumed; only when it
        // returns true does the drawer close or, if the drawer is shut, the exit prompt appear.
        if(mWebView.onBackPressed()==false)
            return;
        else if(mDrawerLayout.isDrawerOpen(Gravity.START))
            mDrawerLayout.closeDrawer(Gravity.START);
        else
            exitAlert();
    }

    /**
     * Builds the drawer from whichever entries are enabled. Each entry carries a fixed id (0 to
     * 7), so clicks are dispatched by id rather than by list position, because disabled entries
     * shift the positions.
     */
    private void addItem(){
        final List<NavigationIDrawerItem>items=new ArrayList<>();
        // Example: with home disabled, settings becomes position 0 but keeps id 1, so the click
        // handler still opens the settings screen.
        if (getResources().getBoolean(R.bool.home_menu_enable)==true)
            items.add(new NavigationIDrawerItem(getString(R.string.home),R.drawable.ic_home_black_24dp,0));
        if (getResources().getBoolean(R.bool.settings_menu_enable)==true)
            items.add(new NavigationIDrawerItem(getString(R.string.settings),R.drawable.ic_build_black_24dp,1));
        if (getResources().getBoolean(R.bool.about_us_menu_enable)==true)
            items.add(new NavigationIDrawerItem(getString(R.string.about_us),R.drawable.ic_info_black_24dp,2));
        if (getResources().getBoolean(R.bool.call_us_menu_enable)==true)
            items.add(new NavigationIDrawerItem(getString(R.string.call_us),R.drawable.ic_call_black_24dp,3));
        if (getResources().getBoolean(R.bool.mail_us_menu_enable)==true)
            items.add(new NavigationIDrawerItem(getString(R.string.email),R.drawable.ic_email_black_24dp,4));
        if (getResources().getBoolean(R.bool.rate_menu_enable)==true)
            items.add(new NavigationIDrawerItem(getString(R.string.rate),android.R.drawable.btn_star_big_on,5));
        if (getResources().getBoolean(R.bool.share_menu_enable)==true)
            items.add(new NavigationIDrawerItem(getString(R.string.share),R.drawable.ic_share_black_24dp,6));
        if (getResources().getBoolean(R.bool.exit_menu_enable)==true)
            items.add(new NavigationIDrawerItem(getString(R.string.exit),R.drawable.ic_power_settings_new_black_24dp,7));
        final CustomAdapter customAdapter=new CustomAdapter(this,items);
        mDrawerList.setAdapter(customAdapter);
        mDrawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int
                    position, long id) {
                String packageName = getPackageName();
                // items.get(position).id maps the clicked row back to its fixed action id.
                if(items.get(position).id==0)
                    mWebView.loadUrl(HOMEPAGE);
                else if(items.get(position).id==1){
                    // The web view is paused and this activity finished, so MainActivity goes
                    // through onCreate again whenever it is next started.
                    startActivity(new Intent(MainActivity.this,
                            SettingsActivity.class));
                    mWebView.onPause();
                    finish();
                }
                else if(items.get(position).id==2){
                    aboutdialog();
                }
                else if(items.get(position).id==3){
                    Intent call=new Intent(Intent.ACTION_VIEW, Uri.parse("tel:"+getString(R.string.ContactPhone)));
                    try {
                        startActivity(call);
                    }
                    catch (ActivityNotFoundException e)
                    {
                        e.printStackTrace();
                    }
                }
                else if(items.get(position).id==4){
                    Intent email=new Intent(Intent.ACTION_VIEW, Uri.parse("mailto:" + getString(R.string.ContactMail)));
                    try {
                        startActivity(email);
                    }
                    catch(ActivityNotFoundException e)
                    {}}
                else if(items.get(position).id==5){
                    try{
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="+ packageName)));
                    }catch (ActivityNotFoundException e)
                    { startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));}
                }
                else if(items.get(position).id==6){
                    // The shared text is the app's store page link built from its package name.
                    String shareBody = "https://play.google.com/store/apps/details?id=" + packageName;
                    Intent sharingIntent = new Intent();
                    sharingIntent.setAction(Intent.ACTION_SEND);
                    sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                    sharingIntent.setType("text/plain");
                    startActivity(sharingIntent);
                }
                else if(items.get(position).id==7){
                    exitAlert();
                }
                // The drawer closes after every click, including the settings and exit entries.
                mDrawerLayout.closeDrawers();
            }
        });
    }

    private void setUpDrawer(){
        // While the drawer is open the action bar shows the options title, and on close it returns
        // to the last page title. Both callbacks rebuild the options menu.
        mActionbarDrawerToggle=new ActionBarDrawerToggle(this, mDrawerLayout,R.string.drawer_open, R.string.drawer_close) {
            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                getSupportActionBar().setTitle(R.string.options);
                invalidateOptionsMenu();
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                getSupportActionBar().setTitle(actionbarTitle);
                invalidateOptionsMenu();
            }
        };
        mActionbarDrawerToggle.setDrawerIndicatorEnabled(true);
        mDrawerLayout.addDrawerListener(mActionbarDrawerToggle);
        setDrawerColor();
    }

    void setDrawerColor() {
        // THEME values 1 to 6 each pick a primary colour; 0, the default, and any other value keep
        // the layout's own background.
        if (preferences.getInt("THEME", 0) == 1) {
            mDrawerList.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        }
        //Blue Theme Selected
        else if (preferences.getInt("THEME", 0) == 2) {
            mDrawerList.setBackgroundColor(getResources().getColor(R.color.colorBluePrimary));
        } else if (preferences.getInt("THEME", 0) == 3) {
            mDrawerList.setBackgroundColor(getResources().getColor(R.color.colorRedPrimary));
        } else if (preferences.getInt("THEME", 0) == 4) {
            mDrawerList.setBackgroundColor(getResources().getColor(R.color.colorOrangePrimary));
        } else if (preferences.getInt("THEME", 0) == 5) {
            mDrawerList.setBackgroundColor(getResources().getColor(R.color.colorPurplePrimary));
        } else if (preferences.getInt("THEME", 0) == 6) {
            mDrawerList.setBackgroundColor(getResources().getColor(R.color.colorIndigoPrimary));
        }
    }
    /**
     * Same value mapping as setDrawerColor: 1 to 6 select a style, and any other value keeps the
     * theme declared for the activity.
     */
    void checkThemepref(){
        if (preferences.getInt("THEME",0)==1){
            setTheme(R.style.AppTheme);
        }
        else if (preferences.getInt("THEME",0)==2){
            setTheme(R.style.BlueTheme);
        }
        else if (preferences.getInt("THEME",0)==3){
            setTheme(R.style.RedTheme);
        }
        else if (preferences.getInt("THEME",0)==4){
            setTheme(R.style.OrangeTheme);
        }
        else if (preferences.getInt("THEME",0)==5){
            setTheme(R.style.PurpleTheme);
        }
        else if (preferences.getInt("THEME",0)==6){
            setTheme(R.style.IndigoTheme);
        }
    }
    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Syncing after restoration makes the hamburger indicator match whether the drawer is
        // currently open.
        mActionbarDrawerToggle.syncState();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu){
        getMenuInflater().inflate(R.menu.home, menu);
        // Items are addressed by index, so this relies on R.menu.home listing back, reload,
        // forward, home, about and exit in that order. The about entry shares its flag with the
        // drawer's about entry.
        menu.getItem(0).setVisible(getResources().getBoolean(R.bool.backward_button_enable));
        menu.getItem(1).setVisible(getResources().getBoolean(R.bool.reload_button_enable));
        menu.getItem(2).setVisible(getResources().getBoolean(R.bool.forward_button_enable));
        menu.getItem(3).setVisible(getResources().getBoolean(R.bool.home_button_enable));
        menu.getItem(4).setVisible(getResources().getBoolean(R.bool.about_us_menu_enable));
        menu.getItem(5).setVisible(getResources().getBoolean(R.bool.exit_button_enable));
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The drawer toggle gets first look, so tapping the home/up icon opens or closes the
        // drawer instead of reaching the checks below.
        if (mActionbarDrawerToggle.onOptionsItemSelected(item)) {
            return true;
        }
        int id = item.getItemId();
        if(id == R.id.menu_relaod){
            // Before any page has finished, or while the offline notice is shown, reloading would
            // only repeat the current content, so the homepage is loaded instead.
            if (iswebviewLoaded)
                mWebView.reload();
            else
                mWebView.loadUrl(HOMEPAGE);
        }
        else if(id == R.id.menu_back){
            if(mWebView.canGoBack()){
                mWebView.goBack();
            }
            else {
                // At the start of the history, the back button offers to exit instead of doing
                // nothing.
                exitAlert();
            }
        }
        else if(id == R.id.menu_forward){
            if(mWebView.canGoForward()){
                mWebView.goForward();
            }
        }
        else if (id == R.id.menu_home){
            mWebView.loadUrl(HOMEPAGE);
        }
        else if(id == R.id.menu_exit){
            exitAlert();
        }
        else if(id == R.id.menu_about){
            aboutdialog();
        }
        return super.onOptionsItemSelected(item);
    }

    public void exitAlert()
    {
        // The dialog is kept in a field so exit() can dismiss it before finishing.
        dialog = new ColorDialog(this);
        dialog.setTitle(getString(R.string.exit_asking));
        dialog.setContentText(getString(R.string.are_you_sure));
        dialog.setContentImage(getResources().getDrawable(R.drawable.ic_warning_white_48dp));
        dialog.setPositiveListener(this.getString(R.string.yes), new ColorDialog.OnPositiveListener() {
            @Override
            public void onClick(ColorDialog dialog) {
                exit();
            }
        }).setNegativeListener(getString(R.string.no), new ColorDialog.OnNegativeListener() {
            @Override
            public void onClick(ColorDialog dialog) {
                dialog.dismiss();
            }
        }).show();
    }

    void exit()
    {
        Toasty.success(this,getString(R.string.thank_you_for_downloading)).show();
        // The web view is paused and any open exit dialog dismissed before finish(), so the dialog
        // window does not outlive the activity.
        mWebView.onPause();
        if(dialog!=null && dialog.isShowing())
            this.dialog.dismiss();
        finish();
    }

    void noInternetText(){
        // Inline HTML warning page shown in place of the failed page. Clearing the flag afterwards
        // makes the next reload go to the homepage.
        mWebView.loadData("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>No Internet</title></head><body style=\"background-color:rgba(200,200,200,0.3)\"><h1 style=\"color:#F0AD4E;text-align:center\"> Warning ! </h1><h1 style=\"color:#337AB7;text-align:center\">There was an error!</h1><h3 style=\"color:#C44A7B;text-align:center\">Please Check Wi-Fi or Mobile Data</h3></body></html>\n", "text/html", "utf-8");
        iswebviewLoaded=false;
    }

    public boolean isConnected()
    {
        ConnectivityManager cm = (ConnectivityManager) getApplicationContext().getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // A network that is still connecting already counts as connected, so the offline alert
        // appears only when there is no active network at all.
        if (activeNetwork != null && activeNetwork.isConnectedOrConnecting())
            return true;
        else
            return false;
    }

    public void noInternetAlert()
    {
        // The alert cannot be cancelled by tapping outside it. Yes opens the system settings
        // screen and No simply closes it.
        new AlertDialog.Builder(this).setTitle(R.string.no_internet)
                .setMessage(R.string.do_you_want_to)
                .setIcon(R.mipmap.icon_warning)
                .setPositiveButton(R.string.yes_caps_lock, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        MainActivity.this.startActivity(new Intent(Settings.ACTION_SETTINGS));
                    }
                })
                .setNegativeButton(R.string.no_caps_lock, null)
                .setCancelable(false)
                .show();
    }

     void aboutdialog(){
         // Shows the about text from resources in an info dialog that closes on OK.
         new PromptDialog(this)
                 .setDialogType(PromptDialog.DIALOG_TYPE_INFO)
                 .setAnimationEnable(true)
                 .setTitleText(R.string.about_us)
                 .setContentText(getString(R.string.AboutText))
                 .setPositiveListener(R.string.ok, new PromptDialog.OnPositiveListener() {
                     @Override
                     public void onClick(PromptDialog dialog) {
                         dialog.dismiss();
                     }
                 }).show();
     }
}

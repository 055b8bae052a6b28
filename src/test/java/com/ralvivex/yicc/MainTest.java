/*
 * Robolectric tests start the launcher activity `main` with shadowed telephony and connectivity
 * services, then check what its WebView loaded, which toast appeared and whether the progress
 * dialog is showing. Each test sets the device id or the active network before launching, because
 * the activity reads them while it starts. Page errors, finished pages and link clicks are
 * simulated by calling the WebViewClient that the activity registered on the shadowed view
 * directly.
 */
package com.ralvivex.yicc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.InputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainTest {
    /**
     * Format template for the expected URL; the device id fills %s, so id "111" gives
     * ...deviceid=111&devicename=android#/home.
     */
    static final String SITE = "https://www.app-host.example/yiccapp/default.aspx?deviceid=%s&devicename=android#/home";

    /**
     * The system services are taken from this application, so the shadow changes made here are the
     * ones the activity sees.
     */
    final Application app = RuntimeEnvironment.getApplication();

    /** The intent the launcher sends, from the manifest's launcher entry. */
    Intent launchIntent() {
        return app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    }

    ActivityController<main> launch() {
        return launch(launchIntent());
    }

    /**
     * setup() runs the activity through create, start and resume, so the first page load and the
     * dialog already exist on return; the intent parameter lets a test add the "extra".
     */
    static ActivityController<main> launch(Intent intent) {
        return Robolectric.buildActivity(main.class, intent).setup();
    }

    void setDeviceId(String id) {
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(id);
    }

    void setNetwork(NetworkInfo info) {
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(info);
    }

    static WebView webView(main activity) {
        return activity.findViewById(R.id.webView1);
    }

    @Test
    public void launchOnlineLoadsTheSiteWithTheDeviceId() {
        setDeviceId("356938035643809");
        main activity = launch().get();
        WebView webView = webView(activity);
        assertEquals(String.format(SITE, "356938035643809"), shadowOf(webView).getLastLoadedUrl());
        assertTrue(webView.getSettings().getJavaScriptEnabled());
        ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Loading...", shadowOf(dialog).getMessage().toString());
    }

    @Test
    public void launchOfflineShowsTheToastAndLoadsNothing() {
        // A null active network and, further down, a present but DISCONNECTED wifi network must
        // both count as offline.
        setNetwork(null);
        main activity = launch().get();
        assertEquals("No Internet Connection available!!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(webView(activity)).getLastLoadedUrl());

        // Clears the first toast so the second check cannot pass on the stale one.
        ShadowToast.reset();
        setNetwork(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        activity = launch().get();
        assertEquals("No Internet Connection available!!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(webView(activity)).getLastLoadedUrl());
    }

    @Test
    public void aFailureOnTheWayShowsTheErrorToast() {
        // Denying READ_PHONE_STATE makes the device id lookup fail, and the launch must end in the
        // generic error toast rather than a crash.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setReadPhoneStatePermission(false);
        launch();
        assertEquals("Oops !! some error, please visit after sometime.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aFailedPageShowsTheAppsErrorPage() throws Exception {
        WebView webView = webView(launch().get());
        // The offline toast reads "No Internet Connection" while this error toast reads "No
        // Internet connection"; the assertions tell them apart only by that capital letter.
        shadowOf(webView).getWebViewClient().onReceivedError(webView, WebViewClient.ERROR_HOST_LOOKUP, "host lookup", "http://www.app-host.example/");
        assertEquals("No Internet connection available!!", ShadowToast.getTextOfLatestToast());
        assertEquals("file:///android_asset/error.html", shadowOf(webView).getLastLoadedUrl());
        // Checks that the asset behind the loaded file URL exists and is not empty.
        try (InputStream page = app.getAssets().open("error.html")) {
            assertTrue(page.read() != -1);
        }
    }

    @Test
    public void aFinishedPageHidesAndDismissesTheDialog() {
        WebView webView = webView(launch().get());
        // The dialog is captured before the callback, because the test needs this same instance
        // afterwards to see it hidden and dismissed.
        ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
        shadowOf(webView).getWebViewClient().onPageFinished(webView, String.format(SITE, "1"));
        assertFalse(dialog.isShowing());
        assertTrue(shadowOf(dialog).hasBeenDismissed());
    }

    @Test
    public void aLinkLoadsInTheSameWebView() {
        WebView webView = webView(launch().get());
        WebViewClient client = shadowOf(webView).getWebViewClient();
        // Returning true means the client loaded the URL itself in the same view instead of
        // passing it to another app.
        assertTrue(client.shouldOverrideUrlLoading(webView, "http://www.app-host.example/yiccapp/news.aspx"));
        assertEquals("http://www.app-host.example/yiccapp/news.aspx", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void comingBackWithTheExtraReloadsWithTheDeviceIdOfThen() {
        setDeviceId("111");
        // Without the extra, resuming does not reload, so the URL keeps id 111 even though the id
        // is now 222.
        ActivityController<main> plain = launch();
        setDeviceId("222");
        plain.pause().resume();
        assertEquals(String.format(SITE, "111"), shadowOf(webView(plain.get())).getLastLoadedUrl());

        // With extra "home", resuming reloads the page and reads the current id, which is 333.
        ActivityController<main> withExtra = launch(launchIntent().putExtra("extra", "home"));
        setDeviceId("333");
        withExtra.pause().resume();
        assertEquals(String.format(SITE, "333"), shadowOf(webView(withExtra.get())).getLastLoadedUrl());

        setNetwork(null);
        // Launched offline, nothing loads at first; once connected, resuming loads the site with
        // id 333 and shows the dialog again.
        ActivityController<main> offlineFirst = launch(launchIntent().putExtra("extra", "home"));
        setNetwork(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        offlineFirst.pause().resume();
        assertEquals(String.format(SITE, "333"), shadowOf(webView(offlineFirst.get())).getLastLoadedUrl());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}

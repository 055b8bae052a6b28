/*
 * Shows a remote web app in the layout's WebView once the device has an active, connected network,
 * with a blocking progress dialog until a page finishes loading. onCreate and loadSite run the
 * same steps: check connectivity, set up the dialog, enable JavaScript, load the start page with
 * the telephony device id as a query parameter, and install a WebViewClient. The dialog field is
 * shared by both paths and by the client callbacks. onResume calls loadSite only when the
 * launching intent has an "extra" key, and any missing network or thrown exception ends in a toast
 * instead of a page.
 */
package com.ralvivex.yicc;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import java.util.Calendar;
import java.util.TimeZone;

public class main extends Activity 
{
	boolean loadingfinished = false;
	/**
	 * Left null by onCreate when there is no connection, so loadSite creates it on demand;
	 * onPageFinished in either client dismisses it.
	 */
	private ProgressDialog dialog;
	private PendingIntent pendingIntent;
	@Override
	protected void onResume() 
	{
		super.onResume();
		// onResume runs after onCreate on every launch and on each return to the foreground, so
		// with the key present the start page is requested a second time; getExtras is null when
		// the intent has no extras.
		final Bundle b = this.getIntent().getExtras();
		if(b != null)
		{
			if (b.containsKey("extra")) 
			{
				loadSite();
			}
		}
	}
	
	public void loadSite()
	{
		try
		{
			// getActiveNetworkInfo returns null when no network is active; that case and a network
			// that exists but is not connected both end in the same toast.
			ConnectivityManager cm = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo ni = cm.getActiveNetworkInfo();
			if(ni != null)
			{
				if(ni.isAvailable() && ni.isConnected())
				{	
					final WebView webView = findViewById(R.id.webView1);
					
					// The TelephonyManager class provides information about the telephony services
					
					final TelephonyManager tm = (TelephonyManager) getBaseContext().getSystemService(Context.TELEPHONY_SERVICE);
					
					// A launch without network made no dialog
					if(dialog == null)
					{
						dialog = new ProgressDialog(main.this);
						dialog.setCanceledOnTouchOutside(false);
						dialog.setCancelable(false);
					}
					// Show a ProgressDialog
					dialog.show();
					dialog.setMessage("Loading...");
					webView.getSettings().setUseWideViewPort(false);
					// by default the option of javascript is set to false so to execute the script in mobile browser we need to make this option true
					webView.getSettings().setJavaScriptEnabled(true);
					// If getDeviceId throws, as it does without the phone-state permission, the
					// outer catch shows a toast while the dialog shown above stays up, since only
					// onPageFinished dismisses it.
					String deviceid = tm.getDeviceId();
					// The id is inserted as returned, so a null id produces deviceid=null; the
					// #/home fragment stays in the WebView and is not sent to the server.
					webView.loadUrl("https://www.app-host.example/yiccapp/default.aspx?deviceid="+deviceid+"&devicename=android"+"#/home");
					webView.setWebViewClient(new WebViewClient() {
							
						@Override
						public void onReceivedError(WebView view, int errorCode,
								String description, String failingUrl) 
						{
							Toast.makeText(getBaseContext(), "No Internet connection available!!", Toast.LENGTH_LONG).show();
							// Swaps in the app's bundled error page; that page finishing also
							// triggers onPageFinished, which removes the dialog.
							view.loadUrl("file:///android_asset/error.html");
							webView.clearView();
						}
							
						public void onPageFinished(WebView view, String url) {
							super.onPageFinished(view, url);
							// Called for every finished page, including later navigations; dismiss
							// on an already dismissed dialog does nothing.
							dialog.hide();
							dialog.dismiss();
						}
							
						public boolean shouldOverrideUrlLoading(WebView view,
								String url) 
						{
							try
							{
								view.loadUrl(url);
							}
							catch(Exception ex)
							{
								Toast.makeText(getBaseContext(), "Oops !! some error, please visit after sometime.", Toast.LENGTH_LONG).show();
							}
							// Returning true tells the WebView the app handled the link, so
							// navigation stays in this view through the explicit loadUrl above
							// rather than opening an external browser.
							return true;
						}
					});
					
				}
				else
				{
					Toast.makeText(getBaseContext(), "No Internet Connection available!!", Toast.LENGTH_LONG).show();
				}
			}
			else
			{
				Toast.makeText(getBaseContext(), "No Internet Connection available!!", Toast.LENGTH_LONG).show();
			}			
		}
		catch(Exception ex)
		{
			Toast.makeText(getBaseContext(), "Oops !! some error, please visit after sometime.", Toast.LENGTH_LONG).show();
		}
	}
	/**
	 * Sets the lkamain layout, which must contain webView1, then repeats loadSite's steps except
	 * that it always builds a new dialog.
	 */
	@SuppressLint("SetJavaScriptEnabled") @Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lkamain);
		
		Calendar cal = Calendar.getInstance();
		Calendar now=Calendar.getInstance(TimeZone.getDefault());
		now.getTime();
		int nowdd=now.get(Calendar.DAY_OF_MONTH);
		int nowmm=now.get(Calendar.MONTH);
		int nowYY=now.get(Calendar.YEAR);
		int nowHH=now.get(Calendar.HOUR_OF_DAY);
		int nowmi=now.get(Calendar.MINUTE);
		int nowss=now.get(Calendar.SECOND);
		cal.set(Calendar.MONTH,nowmm);
		cal.set(Calendar.YEAR,nowYY);
		cal.set(Calendar.DAY_OF_MONTH,nowdd);
		cal.set(Calendar.HOUR_OF_DAY,nowHH);
		cal.set(Calendar.MINUTE,nowmi);
		cal.set(Calendar.SECOND,nowss);
		cal.set(Calendar.AM_PM,Calendar.PM);
		try
		{
			ConnectivityManager cm = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo ni = cm.getActiveNetworkInfo();
			if(ni != null)
			{
				if(ni.isAvailable() && ni.isConnected())
				{	
					final WebView webView = findViewById(R.id.webView1);
					
					// The TelephonyManager class provides information about the telephony services
					
					final TelephonyManager tm = (TelephonyManager) getBaseContext().getSystemService(Context.TELEPHONY_SERVICE);
					
					// Not cancelable by back or an outside touch, so the user waits until a page
					// finishes.
					dialog = new ProgressDialog(main.this);
					dialog.setCanceledOnTouchOutside(false);
					dialog.setCancelable(false);
					// Show a ProgressDialog
					dialog.show();
					dialog.setMessage("Loading...");
					webView.getSettings().setUseWideViewPort(false);
					// by default the option of javascript is set to false so to execute the script in mobile browser we need to make this option true
					webView.getSettings().setJavaScriptEnabled(true);
					String deviceid = tm.getDeviceId();
					webView.loadUrl("https://www.app-host.example/yiccapp/default.aspx?deviceid="+deviceid+"&devicename=android"+"#/home");
					webView.setWebViewClient(new WebViewClient() {
							
						@Override
						public void onReceivedError(WebView view, int errorCode,
								String description, String failingUrl) 
						{
							Toast.makeText(getBaseContext(), "No Internet connection available!!", Toast.LENGTH_LONG).show();
							view.loadUrl("file:///android_asset/error.html");
							webView.clearView();
						}
							
						public void onPageFinished(WebView view, String url) {
							super.onPageFinished(view, url);
							dialog.hide();
							dialog.dismiss();
						}
							
						public boolean shouldOverrideUrlLoading(WebView view,
								String url) 
						{
							try
							{
								view.loadUrl(url);
							}
							catch(Exception ex)
							{
								Toast.makeText(getBaseContext(), "Oops !! some error, please visit after sometime.", Toast.LENGTH_LONG).show();
							}
							return true;
						}
					});
					
				}
				else
				{
					Toast.makeText(getBaseContext(), "No Internet Connection available!!", Toast.LENGTH_LONG).show();
				}
			}
			else
			{
				Toast.makeText(getBaseContext(), "No Internet Connection available!!", Toast.LENGTH_LONG).show();
			}			
		}
		catch(Exception ex)
		{
			Toast.makeText(getBaseContext(), "Oops !! some error, please visit after sometime.", Toast.LENGTH_LONG).show();
		}
	}
}

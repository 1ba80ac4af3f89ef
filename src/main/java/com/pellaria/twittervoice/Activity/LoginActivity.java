/*
 * Runs a browser-based OAuth sign-in for the Twitter client and records the resulting account.
 * onCreate clears cookies, binds the layout views and calls loadRequestToken, whose callback
 * stores the request token and opens its authentication URL in the WebView. When the WebView
 * navigates to the app's callback address, webViewClient pulls the oauth_verifier and exchanges
 * it, together with the stored requestToken, through an AccessTokenTask. A returned Account gets
 * the consumer key and secret, is inserted into AccountDatabase, is made the active account and is
 * handed back as the loginAccount extra. requestToken and twitterClient are shared between these
 * steps, so the exchange depends on loadRequestToken having succeeded first.
 */
package com.pellaria.twittervoice.Activity;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import app.ui.action.BaseActivity;
import app.service.ResultCallback;
import app.service.AccountDatabase;
import app.service.TwitterClient;
import app.model.Account;
import app.ui.binding.ToolbarBinding;
import app.ui.binding.WebViewBinding;
import app.ui.Utils;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;

import limitless.android.twittervoice.R;

import twitter4j.auth.RequestToken;

public class LoginActivity extends BaseActivity {
   public WebViewBinding binding;
   /**
    * Mirrors page load progress in the bar and sets it GONE (8) once progress reaches 100,
    * otherwise VISIBLE (0); e.g. 40 shows the bar at 40, and 100 removes it.
    */
   public WebChromeClient chromeClient = new WebChromeClient() {
      @Override
      public void onProgressChanged(WebView view, int progress) {
         super.onProgressChanged(view, progress);
         LoginActivity.this.binding.progressBar.setProgress(progress);
         ProgressBar progressBar;
         int visibility;
         if(progress >= 100) {
            progressBar = LoginActivity.this.binding.progressBar;
            visibility = 8;
         } else {
            progressBar = LoginActivity.this.binding.progressBar;
            visibility = 0;
         }

         progressBar.setVisibility(visibility);
      }
   };
   /**
    * Read from string resources in loadRequestToken and later copied onto the Account, because its
    * database row stores them too.
    */
   public String consumerKey;
   public String consumerSecret;
   /**
    * Starting a download only hides the progress bar, so it does not stay on screen for a page
    * that never finishes loading.
    */
   public DownloadListener downloadListener = new DownloadListener() {
      @Override
      public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
         LoginActivity.this.binding.progressBar.setVisibility(8);
      }
   };
   /**
    * Set by the success callback in loadRequestToken and read by the verifier exchange, so it
    * stays null until an authentication page has been requested.
    */
   public RequestToken requestToken;
   public TwitterClient twitterClient;
   public String url;
   public WebViewClient webViewClient = new WebViewClient() {
      @Override
      public boolean shouldOverrideUrlLoading(WebView view, String url) {
         // Any exception here, including a null url reaching contains, is swallowed and the
         // WebView's default handling applies.
         try {
            // The OAuth callback page carries the verifier needed for the access token.
            if(url.contains("https://limitless.android")) {
               String verifier = Uri.parse(url).getQueryParameter("oauth_verifier");
               TwitterClient client = LoginActivity.this.twitterClient;
               RequestToken token = LoginActivity.this.requestToken;
               // Failure finishes without calling setResult, so the caller gets RESULT_CANCELED.
               ResultCallback callback = new ResultCallback() {
                  @Override
                  public void onFailure(Exception error) {
                     LoginActivity.this.finish();
                  }

                  @Override
                  public void onSuccess(Object result) {
                     Account account = (Account)result;
                     // A null account reports RESULT_CANCELED (0); otherwise the account is saved
                     // and returned with RESULT_OK (-1).
                     if(account == null) {
                        LoginActivity.this.setResult(0);
                     } else {
                        // Set before putExtra so the returned account carries the same credentials
                        // that are written to its row.
                        account.consumerKey = LoginActivity.this.consumerKey;
                        account.consumerSecret = LoginActivity.this.consumerSecret;
                        Intent intent = new Intent();
                        intent.putExtra("loginAccount", account);
                        AccountDatabase accountDatabase = new AccountDatabase(LoginActivity.this);
                        accountDatabase.openWritableDatabase();
                        ContentValues values = new ContentValues();
                        values.put(accountDatabase.nameColumn, account.name);
                        values.put(accountDatabase.screenNameColumn, account.screenName);
                        values.put(accountDatabase.idColumn, Long.valueOf(account.id));
                        values.put(accountDatabase.profileColumn, account.profile);
                        values.put(accountDatabase.headerColumn, account.header);
                        values.put(accountDatabase.bioColumn, account.bio);
                        values.put(accountDatabase.isMainColumn, Boolean.valueOf(account.isMain));
                        values.put(accountDatabase.accessTokenColumn, account.accessToken);
                        values.put(accountDatabase.secretTokenColumn, account.secretToken);
                        values.put(accountDatabase.consumerKeyColumn, account.consumerKey);
                        values.put(accountDatabase.consumerSecretColumn, account.consumerSecret);
                        accountDatabase.database.insert(accountDatabase.tableName, null, values);
                        accountDatabase.setActiveAccount(account.id);
                        accountDatabase.close();
                        LoginActivity.this.setResult(-1, intent);
                     }

                     LoginActivity.this.finish();
                  }
               };
               // Returning false lets the WebView go on loading the callback URL while the token
               // exchange runs in the task.
               client.new AccessTokenTask(verifier, token, callback).execute(new Void[0]);
               return false;
            }
         } catch (Exception ignored) {
         }

         return super.shouldOverrideUrlLoading(view, url);
      }
   };

   @Override
   public void onBackPressed() {
      // Back walks the WebView history first, e.g. from an error page back to the sign-in form,
      // and leaves only when there is nothing to go back to.
      if(this.binding.webView.canGoBack()) {
         this.binding.webView.goBack();
      } else {
         BaseActivity.exitApp();
      }
   }

   @Override
   @SuppressLint({"SetJavaScriptEnabled"})
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // Clearing cookies forces a fresh sign-in instead of reusing an earlier Twitter session;
      // removeAllCookies exists from API 21, and older devices use the deprecated call.
      CookieManager cookieManager = CookieManager.getInstance();
      if(Build.VERSION.SDK_INT >= 21) {
         cookieManager.removeAllCookies(null);
      } else {
         cookieManager.removeAllCookie();
      }

      View root = this.getLayoutInflater().inflate(R.layout.activity_login, null, false);
      // missingId is advanced before each lookup, so falling through to the final throw names the
      // first view that was absent; e.g. a missing progress bar leaves it at R.id.progressbar.
      int missingId = R.id.appbarLayout;
      View appBarView = root.findViewById(R.id.appbarLayout);
      if(appBarView != null) {
         AppBarLayout appBarLayout = (AppBarLayout)appBarView;
         MaterialToolbar toolbar = (MaterialToolbar)appBarView.findViewById(R.id.toolbar);
         if(toolbar == null) {
            String resourceName = appBarView.getResources().getResourceName(R.id.toolbar);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
         }

         ToolbarBinding toolbarBinding = new ToolbarBinding(appBarLayout, appBarLayout, toolbar);
         missingId = R.id.progressbar;
         ProgressBar progressBar = (ProgressBar)root.findViewById(R.id.progressbar);
         if(progressBar != null) {
            missingId = R.id.webView;
            WebView webView = (WebView)root.findViewById(R.id.webView);
            if(webView != null) {
               LinearLayout rootLayout = (LinearLayout)root;
               this.binding = new WebViewBinding(rootLayout, toolbarBinding, progressBar, webView);
               this.setContentView(rootLayout);
               this.setSupportActionBar(this.binding.toolbarBinding.toolbar);
               // Clients and listeners are attached before loadRequestToken so the authentication
               // page load is tracked and its callback redirect intercepted.
               this.binding.webView.setWebViewClient(this.webViewClient);
               this.binding.webView.getSettings().setJavaScriptEnabled(true);
               this.binding.webView.setDownloadListener(this.downloadListener);
               this.binding.webView.setWebChromeClient(this.chromeClient);
               this.loadRequestToken();
               return;
            }
         }
      }

      String resourceName = root.getResources().getResourceName(missingId);
      throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
   }

   /**
    * Builds a new TwitterClient on each call, so the refresh menu item restarts the flow with a
    * fresh request token; the callback receives that token as its result.
    */
   public final void loadRequestToken() {
      this.binding.progressBar.setProgress(0);
      this.consumerKey = this.getString(R.string.twitter_api_key);
      this.consumerSecret = this.getString(R.string.twitter_api_key_secret);
      this.twitterClient = new TwitterClient(this, new ResultCallback() {
         @Override
         public void onFailure(Exception error) {
            Utils.showToast(LoginActivity.this, R.string.login_failed);
            LoginActivity.this.finish();
         }

         @Override
         public void onSuccess(Object result) {
            RequestToken token = (RequestToken)result;
            // The bar is made visible even when the token is null, in which case no page is loaded
            // and the activity stays open.
            LoginActivity.this.binding.progressBar.setVisibility(0);
            if(token == null) {
               Utils.showToast(LoginActivity.this, R.string.check_your_connection);
            } else {
               LoginActivity.this.requestToken = token;
               LoginActivity.this.url = token.getAuthenticationURL();
               LoginActivity.this.binding.webView.loadUrl(LoginActivity.this.url);
            }
         }
      }, this.consumerKey, this.consumerSecret);
   }

   @Override
   public boolean onCreateOptionsMenu(Menu menu) {
      menu.add(R.string.refresh);
      menu.add(R.string.exit);
      return super.onCreateOptionsMenu(menu);
   }

   @Override
   public boolean onOptionsItemSelected(MenuItem item) {
      // Items are matched by title because menu.add(resId) gives them no distinct ID; only an item
      // with a null title and the home ID reaches the else branch and finishes.
      if(item.getTitle() != null || item.getItemId() != android.R.id.home) {
         if(item.getTitle() != null && item.getTitle().equals(this.getString(R.string.refresh))) {
            this.binding.progressBar.setVisibility(0);
            this.binding.progressBar.setProgress(0);
            this.loadRequestToken();
         } else if(item.getTitle() != null && item.getTitle().equals(this.getString(R.string.exit))) {
            this.finish();
         }
      } else {
         this.finish();
      }

      return super.onOptionsItemSelected(item);
   }
}

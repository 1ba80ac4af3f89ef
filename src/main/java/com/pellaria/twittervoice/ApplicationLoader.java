/*
 * Initializes Mobile Ads, then creates the c_2 instance with the google_play_key string and this
 * class as its c_2.c_3 listener, and calls h() on it. The k and j overrides both rewrite the
 * premiumVersion preference through savePremiumFlag, and onTerminate calls m() on the instance
 * when it was created.
 */
package com.pellaria.twittervoice;

import androidx.multidex.MultiDexApplication;

import com.google.android.gms.ads.MobileAds;

import c.b.a.a.a.c_2;
import c.b.a.a.a.g;

import limitless.android.twittervoice.R;

public class ApplicationLoader extends MultiDexApplication implements c_2.c_3 {
   public c_2 billingClient;

   // Stores whether the monthly subscription is active.
   public final void savePremiumFlag() {
      (this.billingClient.k() && this.billingClient.j("per_mounth")?this.getSharedPreferences("twitter.voice.sharedpreferences", 0).edit().putBoolean("premiumVersion", true):this.getSharedPreferences("twitter.voice.sharedpreferences", 0).edit().putBoolean("premiumVersion", false)).apply();
   }

   /**
    * The i and e overrides are empty, so those events change no state here.
    */
   @Override
   public void i(int errorCode, Throwable error) {
   }

   @Override
   public void e() {
   }

   @Override
   public void onCreate() {
      super.onCreate();
      MobileAds.initialize(this.getApplicationContext());
      this.billingClient = new c_2(this, this.getString(R.string.google_play_key), this);
      this.billingClient.h();
   }

   @Override
   public void k(String productId, g details) {
      this.savePremiumFlag();
   }

   @Override
   public void j() {
      this.savePremiumFlag();
   }

   @Override
   public void onTerminate() {
      super.onTerminate();
      c_2 client = this.billingClient;
      if(client != null) {
         client.m();
      }

   }
}

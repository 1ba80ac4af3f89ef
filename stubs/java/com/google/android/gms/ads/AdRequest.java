package com.google.android.gms.ads;

/** Stand-in for Play services' AdRequest. */
public final class AdRequest {
}

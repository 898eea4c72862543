// Stand-in for the Google Mobile Ads SDK: an error reported to an ad callback.
package com.google.android.gms.ads;

public class AdError {
}

// Stand-in for Google Mobile Ads' InitializationStatus (not served).
package com.google.android.gms.ads.initialization;

public class InitializationStatus {
}

// Stand-in for Google Mobile Ads' LoadAdError (not served).
package ads;

public class AdLoadFailure {
}

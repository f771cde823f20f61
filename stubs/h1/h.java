// Stand-in for Google Mobile Ads' AdSize (not served); m is the standard banner size.
package h1;

public class h {

    public static final h m = new h();
}

// Stand-in for Google Mobile Ads' AdRequest and its Builder (not served).
package h1;

public class g_2 {

    public static class a_2 {

        public g_2 g() {
            return new g_2();
        }
    }
}

// Stand-in for Google Mobile Ads' AdRequest and its Builder (not served).
package ads;

public class AdLoadRequest {

    public static class Builder {

        public AdLoadRequest build() {
            return new AdLoadRequest();
        }
    }
}

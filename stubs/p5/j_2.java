// Stand-in for Firebase Remote Config's FirebaseRemoteConfigSettings and its Builder (not served).
package p5;

public class j_2 {

    public static class b_2 {

        public b_2 d(long minimumFetchIntervalSeconds) {
            return this;
        }

        public j_2 c() {
            return new j_2();
        }
    }
}

// Stand-in for Play Billing's AcknowledgePurchaseParams (named i.a_2 by the build tool), which is not
// served here.
package i;

public class a_2 {
    public final String token;

    private a_2(String token) {
        this.token = token;
    }

    public static Builder b() {
        return new Builder();
    }

    public static class Builder {
        private String token;

        // setPurchaseToken
        public Builder b(String token) {
            this.token = token;
            return this;
        }

        public a_2 a() {
            return new a_2(token);
        }
    }
}

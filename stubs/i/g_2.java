// Stand-in for Play Billing's QueryPurchasesParams (named i.g_2 by the build tool), which is not
// served here.
package i;

public class g_2 {

    public static Builder a() {
        return new Builder();
    }

    public static class Builder {
        // setProductType
        public Builder b(String type) {
            return this;
        }

        public g_2 a() {
            return new g_2();
        }
    }
}

// Stand-in for Google Mobile Ads' AdValue (not served): what one ad impression earned.
package ads;

public class AdPaidValue {

    private final long valueMicros;
    private final String currencyCode;

    public AdPaidValue(long valueMicros, String currencyCode) {
        this.valueMicros = valueMicros;
        this.currencyCode = currencyCode;
    }

    public long getValueMicros() {
        return valueMicros;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }
}

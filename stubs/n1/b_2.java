// Stand-in for Google Mobile Ads' InitializationStatus (not served).
package n1;

public class b_2 {
}

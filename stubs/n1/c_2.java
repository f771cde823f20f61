// Stand-in for Google Mobile Ads' OnInitializationCompleteListener (not served).
package n1;

public interface c_2 {

    void a(b_2 initializationStatus);
}

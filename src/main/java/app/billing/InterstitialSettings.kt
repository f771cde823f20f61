package app.billing

object InterstitialSettings {

    /**
     * Shortest time between two interstitials, in seconds.
     */
    val intervalSeconds = 60
}

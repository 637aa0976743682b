// Stand-in for the AdMob mediation adapter (ad service not available here): only names the
// network that request extras are for.
package com.google.ads.mediation.admob;

public class AdMobAdapter {
}

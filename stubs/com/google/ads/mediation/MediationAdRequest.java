// Stand-in for AdMob mediation's ad request, handed to a custom event.
package com.google.ads.mediation;

public class MediationAdRequest {
}

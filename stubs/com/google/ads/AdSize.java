// Stand-in for AdMob's banner size, handed to a mediation custom event.
package com.google.ads;

public class AdSize {
}

// Stand-in for the Vpon SDK's ad type (ad service, not rebuilt).
package com.vpadn.ads;

public interface VpadnAd {
}

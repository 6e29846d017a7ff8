// Stand-in for the Vpon SDK's banner size (ad service, not rebuilt).
package com.vpadn.ads;

public class VpadnAdSize {
	public static final VpadnAdSize SMART_BANNER = new VpadnAdSize();
}

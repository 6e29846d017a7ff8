// Stand-in for the Vpon SDK's request (ad service, not rebuilt): a request carries nothing.
package com.vpadn.ads;

public class VpadnAdRequest {
	public enum VpadnErrorCode {
		NO_FILL
	}

	public void setEnableAutoRefresh(boolean enable) {}
}

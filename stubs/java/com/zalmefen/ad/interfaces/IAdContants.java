// Stand-in for the ad SDK's IAdContants (com.zalmefen.ad.interfaces): plain stand-in, the constants the code reads.
package com.zalmefen.ad.interfaces;

public interface IAdContants {
	enum ApiFramework {
		FULL_PACKAGE_OF_MOBILE_RICH_AD_INTERFACE
	}
}

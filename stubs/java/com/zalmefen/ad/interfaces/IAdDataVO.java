// Stand-in for the ad SDK's IAdDataVO (com.zalmefen.ad.interfaces): plain stand-in, the methods AdDataVO overrides.
package com.zalmefen.ad.interfaces;

public interface IAdDataVO {
	String getVideoAdAssetURL();

	String getHTML5AdAssetURL();

	String getHTML5AdContent();

	double getVideoAdDuration();

	IAdContants.ApiFramework getApiFramework();
}

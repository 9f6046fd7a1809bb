// Stand-in for the WeChat SDK's WXWebpageObject (com.tencent.mm.sdk.openapi): plain stand-in.
package com.tencent.mm.sdk.openapi;

public class WXWebpageObject implements WXMediaMessage.IMediaObject {
	public String webpageUrl;
}

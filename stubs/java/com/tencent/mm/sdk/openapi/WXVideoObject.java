// Stand-in for the WeChat SDK's WXVideoObject (com.tencent.mm.sdk.openapi): plain stand-in.
package com.tencent.mm.sdk.openapi;

public class WXVideoObject implements WXMediaMessage.IMediaObject {
	public String videoUrl;
}

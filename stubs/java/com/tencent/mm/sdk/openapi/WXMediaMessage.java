// Stand-in for the WeChat SDK: a message holding a text object.
package com.tencent.mm.sdk.openapi;

public class WXMediaMessage {
	public WXTextObject mediaObject;
	public String title;
	public String description;
}

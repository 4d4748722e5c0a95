// Stand-in for the Tencent YSDK login platforms (the service can't be had here).
package com.tencent.ysdk.api;

public enum Platform {
	QQ, WX
}

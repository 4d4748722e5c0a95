// Stand-in for the Tencent YSDK wakeup notice (the service can't be had here).
package com.tencent.ysdk.module.user;

public class WakeupRet {
	public int flag;
}

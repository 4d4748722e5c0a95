// Stand-in for the Tencent YSDK login answer (the service can't be had here); flag 0 is success.
package com.tencent.ysdk.module.user;

public class UserLoginRet {
	public int flag, ret;
	public String msg, open_id;
}

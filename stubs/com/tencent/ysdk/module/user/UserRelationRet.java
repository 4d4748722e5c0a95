// Stand-in for the Tencent YSDK relation answer (the service can't be had here).
package com.tencent.ysdk.module.user;

public class UserRelationRet {
	public String msg;
}

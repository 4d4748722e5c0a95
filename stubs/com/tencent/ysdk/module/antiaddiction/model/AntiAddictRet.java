// Stand-in for the Tencent YSDK anti-addiction notice (the service can't be had here).
package com.tencent.ysdk.module.antiaddiction.model;

public class AntiAddictRet {
	public int ret, flag, type, modal;
	public String msg, ruleFamily, title, content, url;
}

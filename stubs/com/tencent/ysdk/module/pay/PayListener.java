// Stand-in for the Tencent YSDK purchase answer (the service can't be had here); ret 0 is paid.
package com.tencent.ysdk.module.pay;

public interface PayListener {
	void OnPayNotify(int ret, String msg);
}

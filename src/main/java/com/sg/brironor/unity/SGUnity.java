/*
 * Bridges a Unity game to Tencent YSDK login and anti-addiction, and to an SGPay payment backend.
 * The constructor creates the shared sgPay field, then initSDK registers the anti-addiction and
 * user listeners and opens the login dialog. Login failures reopen that dialog, and anti-addiction
 * notices go through executeInstruction, which uses mAntiAddictExecuteState to show at most one
 * blocking prompt at a time. Payment, config, exit and lifecycle calls are mostly forwarded to
 * sgPay. pay chooses between SGPay and payyyb by mode, SIM id and config, and onPause and onResume
 * pair the game-end and game-start reports.
 */
package com.sg.brironor.unity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.sg.brironor.pay.PayInfo;
import com.sg.brironor.pay.SGPay;
import com.sg.brironor.pay.Unity;
import com.sg.brironor.pay.UnityExitCallback;
import com.sg.brironor.pay.UnityInitCallback;
import com.sg.brironor.pay.UnityPayCallback;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.module.antiaddiction.listener.AntiAddictListener;
import com.tencent.ysdk.module.antiaddiction.model.AntiAddictRet;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationRet;
import com.tencent.ysdk.module.user.WakeupRet;

public class SGUnity extends Unity {
	protected static final String TAG = "yyb";
	/**
	 * Overwritten on every pay call with the latest request's callback and product index.
	 */
	UnityPayCallback callback;
	int payIndex;

	Activity activity;
	/**
	 * Non-null exactly while a login dialog exists; viewLoginDialog checks it to avoid opening a
	 * second one, and the dialog's onDismiss hook clears it.
	 */
	DialogLogin loginDialog;
	public SGUnity(Activity a , UnityInitCallback _callback) {
		super(a, _callback);

		// SGPay receives the same init callback, and the payment-side setup runs later when init()
		// is called.
		sgPay = new SGPay(this, _callback);

		activity = a;
		initSDK();
	}

	void viewLoginDialog() {
		if (loginDialog != null) {
			return;
		}
		showTest("view login");
		// Each login type the dialog reports goes straight to YSDKApi.login; the outcome arrives
		// later in OnLoginNotify.
		loginDialog = new DialogLogin(activity, type -> {
			YSDKApi.login(type);
		});
		// Clearing the reference on dismiss lets a later login failure open a fresh dialog instead
		// of being ignored.
		loginDialog.onDismiss = () -> {
			loginDialog = null;
		};
		loginDialog.show();
	}


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
            // Forwarding the result lets YSDK finish logins whose result returns through this
            // activity.
            YSDKApi.onActivityResult(requestCode, resultCode, data);
	}

	private void initSDK() {
		YSDKApi.init();
		YSDKApi.setAntiAddictListener(new AntiAddictListener() {
			// 当用户状态变更为不健康或者不合规等不能上线的提示都在此回调中
			@Override
			public void onLoginLimitNotify(AntiAddictRet loginLimitRet) {
				showTest(loginLimitRet.msg);//通用提示文字
				showTest("antiFlag:" + loginLimitRet.flag);//实时防沉迷结果
				showTest("antiRet:" + loginLimitRet.ret);//错误码，“0”代表调用没有异常

				// A prompt is shown only when the call itself succeeded (ret 0). The ruleFamily
				// switch matches known rule names but takes no action, so every family reaches
				// executeInstruction.
				if (loginLimitRet.ret == 0) {// 实时防沉迷弹窗规则
					switch (loginLimitRet.ruleFamily) {
						case "xg_holiday_tip":
						case "xg_guset":
						case "xg_work_noplay":
						case "xg_alltime_noplaytime":
						case "xg_work_tip":
						case "xg_holiday_noplay":
							break;
					}
					executeInstruction(loginLimitRet);
				}
			}

			// 当用户状态变更为不健康或者不合规等不能上线的提示都在此回调中
			@Override
			public void onTimeLimitNotify(AntiAddictRet timeLimitRet) {
				showTest(timeLimitRet.msg);//通用提示文字
				showTest("antiFlag:" + timeLimitRet.flag);//实时防沉迷结果
				showTest("antiRet:" + timeLimitRet.ret);//错误码，“0”代表调用没有异常

				if (timeLimitRet.ret == 0) {// 实时防沉迷弹窗规则
					switch (timeLimitRet.ruleFamily) {
						case "xg_holiday_tip":
						case "xg_guset":
						case "xg_work_noplay":
						case "xg_alltime_noplaytime":
						case "xg_work_tip":
						case "xg_holiday_noplay":
							break;
					}
					executeInstruction(timeLimitRet);
				}

			}
		});
        YSDKApi.setAntiAddictLogEnable(true);
		YSDKApi.setUserListener(new UserListener() {

			@Override
			public void OnLoginNotify(UserLoginRet ret) {
				showTest(ret.msg);//通用提示文字
                showTest(ret.open_id);
				showTest("flag:" + ret.flag);//错误码，“0”代表登录成功
				showTest("" + ret.ret);//错误码，“0”代表调用没有异常
				// An open_id longer than five characters counts as a logged-in user:
				// anti-addiction timing starts and any open login dialog is closed.
				if (ret.open_id!=null && ret.open_id.length() > 5) {
					YSDKApi.setAntiAddictGameStart();// 角色上线需调用，防沉迷实时血压功能的数据统计
					if (loginDialog != null) {
						loginDialog.dismiss();
					}
				}
				// Most failure flags show a message and reopen the login dialog so the player can
				// retry. 3101 and 3103 only show the real-name message. 3105 calls userLogout,
				// which also reopens the dialog.
				switch (ret.flag) {
					case 1004:
						showToast("手机未安装手Q，请安装后重试");
						viewLoginDialog();
						break;
					case 1005:
						showToast("手机手Q版本太低，请升级后重试");
						viewLoginDialog();
						break;
					case 2000:
						showToast("手机未安装微信，请安装后重试");
						viewLoginDialog();
						break;
					case 2001:
						showToast("手机微信版本太低，请升级后重试");
						viewLoginDialog();
						break;
					case 1002:
						showToast("QQ登录失败，请重试");
						viewLoginDialog();
						break;
					case 1001:
					case 2002:
						showToast("用户取消授权，请重试");
						viewLoginDialog();
						break;
					case 2003:
						showToast("用户拒绝了授权，请重试");
						viewLoginDialog();
						break;
					case 2004:
						showToast("微信登录失败，请重试");
						viewLoginDialog();
						break;
					case 1003:
						showToast("QQ登录异常，请重试");
						viewLoginDialog();
						break;
					//登录过程中分支错误：
					case 3103:// 实名验证失败
						showToast("您的账号没有进行实名认证，请完成实名认证后重试");
						break;
					case 3101:
						showToast("您的账号没有进行实名认证，请实名认证后重试");
						break;
					case 3104:// 免登陆票据验证失败
						showToast("免登录校验失败，请重启重试");
						viewLoginDialog();
						break;
					case 3105:// MSDK票据过期
						userLogout();// 退出
						break;
					case 3100:
						showToast("您尚未登录或者之前的登录已过期，请重试");
						viewLoginDialog();
						break;
				}
			}

			@Override
			public void OnWakeupNotify(WakeupRet ret) {
				if (ret.flag == 3303) {// 需要重新登录
					viewLoginDialog();
				}
			}

			@Override
			public void OnRelationNotify(UserRelationRet ret) {
				showTest(ret.msg);

			}
		});
		viewLoginDialog();
	}


	public void showToast(String msg){
        Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
	}


	public void showTest(String mg) {
		System.err.println("SGUnity_" + TAG + ":" + mg);
	}


	// 获取当前程序的名称
	public synchronized static String getAppName(Context context) {
		// Reads the label resource from the package info and resolves it to a string; any
		// exception, such as a missing package or resource, is printed and null is returned.
		try {
			PackageManager packageManager = context.getPackageManager();
			PackageInfo packageInfo = packageManager
					.getPackageInfo(context.getPackageName(), 0);
			int labelRes = packageInfo.applicationInfo.labelRes;
			return context.getResources().getString(labelRes);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public String getConfig(String key) {
		return sgPay.getConfig(key);
	}

	private SGPay sgPay;

	@Override
	public void init() {
		sgPay.init();
	}


	/**
	 * True while an anti-addiction alert or popup is on screen, so further instructions are
	 * ignored until that prompt's button resets it to false.
	 */
	public boolean mAntiAddictExecuteState = false;

	private void changeExecuteState(boolean flag) {
		this.mAntiAddictExecuteState = flag;
	}

	public void userLogout(){
		showTest("logout");
		// Ends the anti-addiction session before logging out, then shows the login dialog so a new
		// account can sign in.
		YSDKApi.setAntiAddictGameEnd();// 角色下线需调用，防沉迷实时血压功能的数据统计
		YSDKApi.logout();
		viewLoginDialog();
	}

	public void exitApp(){
		userLogout();// 在退出的时候调用退出接口
		activity.finish();
		// Calling System.exit after finish ends the whole process at once instead of leaving it
		// alive in the background.
		System.exit(0);
	}

	/**
	 * Types 1 and 2 show a non-cancelable alert, and type 3 shows a popup with the instruction's
	 * url in a web view; any other type does nothing. Each shown prompt is reported with the
	 * current time. When modal is 1, pressing the button exits the app.
	 */
	public void executeInstruction(AntiAddictRet antiAddictRet) {
		final int modal = antiAddictRet.modal;

		switch (antiAddictRet.type) {
			case 2:
			case 1:// 弹出警告窗口
				if (!mAntiAddictExecuteState) {
					changeExecuteState(true);
					AlertDialog.Builder builder = new AlertDialog.Builder(activity);
					builder.setTitle(antiAddictRet.title);
					builder.setMessage(antiAddictRet.content);
					builder.setPositiveButton("知道了", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int whichButton) {
							if (modal == 1) {
								exitApp();// 在退出的时候调用退出接口
							}
							changeExecuteState(false);
						}
					});
					builder.setCancelable(false);
					builder.show();
					YSDKApi.reportAntiAddictExecute(antiAddictRet, System.currentTimeMillis());
				}
				break;
			case 3:// 弹出警告页面H5
				if (!mAntiAddictExecuteState) {
					changeExecuteState(true);
					View contentView = View.inflate(activity,R.layout.pop_window_web_layout, null);
					WebView mPop_window_webview = contentView.findViewById(R.id.pop_window_webview);
					mPop_window_webview.getSettings().setJavaScriptEnabled(true);
					mPop_window_webview.setWebViewClient(new WebViewClient());
					mPop_window_webview.loadUrl(antiAddictRet.url);
					// Width and height are fixed at 1000 pixels each, and the popup is centered on
					// the screen.
					final PopupWindow popupWindow = new PopupWindow(contentView, 1000, 1000);
					popupWindow.setTouchable(true);
					popupWindow.setOutsideTouchable(false);
					popupWindow.setBackgroundDrawable(new BitmapDrawable());
					Button bt = contentView.findViewById(R.id.pop_window_close);
					bt.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (modal == 1) {
								exitApp();// 在退出的时候调用退出接口
							}
							popupWindow.dismiss();
							changeExecuteState(false);
						}
					});
					popupWindow.showAtLocation(contentView, Gravity.CENTER, 0, 0);
					YSDKApi.reportAntiAddictExecute(antiAddictRet, System.currentTimeMillis());
				}
				break;
		}
	}



	// 支付：模式 99 读取配置 value；模式 2 或无 SIM 卡时走应用宝支付
	@Override
	public void pay(int _mode, int index, UnityPayCallback c) {
		this.payIndex = index;
		this.callback = c;
		// Mode 99 takes the mode from the "value" config entry; for example, a value of "2" routes
		// to payyyb, and a missing entry falls back to "1". A non-numeric value makes parseInt
		// throw NumberFormatException.
		final int mode = _mode==99?
				Integer.parseInt(sgPay.getConfig("value")!=null?sgPay.getConfig("value"):"1"):_mode;

		// A SIM id of -1 is checked before the mode, so devices reported as having no SIM always
		// go to payyyb, whatever mode is requested.
		if(getSimID()==-1){
			payyyb(index, c);
		} else if(mode==2){
			payyyb(index, c);
		}else{
			UnityPayCallback yybCall = new UnityPayCallback() {
				@Override
				public void paySuccess(int index) {
					c.paySuccess(index);
				}

				@Override
				public void payFail(int index, String errorCallback) {
					payyyb(index, c);
				}
				@Override
				public void payCancel(int index) {
					payyyb(index, c);
				}
			};

			// Only when pay2 is "1" and the item's price is not 1 does the wrapped callback
			// replace c, so an SGPay failure or cancel then retries through payyyb with the
			// original callback.
			String pay2 = getConfig("pay2");
			boolean retryWithYyb = "1".equals(pay2);
			retryWithYyb &= getPayInfos(index).price!=1;
			defaultPay(sgPay, index, retryWithYyb?yybCall:c);
		}
	}



	public void payyyb(int index, UnityPayCallback c){
		PayInfo payInfo = payInfos.get(index);
		// Converts the price by integer division by 100 with a floor of 1; for example, 250 gives
		// 2, 199 gives 1, and 50 is raised to 1.
		int price = payInfo.price / 100;
		if (payInfo.price < 100) {
			price = 1;
		}
		System.err.println("yyb:" + index + "     name:" + payInfo.name
				+ "     price:" + price);
		// The yyb purchase's answer reaches the game's callback; ret 0 is paid.
		YSDKApi.buyGoods(payInfo.name, price, (ret, msg) -> {
			if (ret == 0) {
				c.paySuccess(index);
			} else {
				c.payFail(index, msg);
			}
		});
	}

	@Override
	public void moreGame() {
		sgPay.moreGame();
	}

	@Override
	public void exitGame(final UnityExitCallback c) {
		defaultExit(sgPay, c);
	}

	@Override
	public String getName() {
		return "yyb";
	}

	@Override
	public int getSimID() {
		return sgPay.getSimId();
	}

	@Override
	public void onPause() {
		sgPay.onPause();
		// Pausing ends the anti-addiction play session, and onResume starts it again, so time in
		// the background is not counted.
		YSDKApi.setAntiAddictGameEnd();// 角色下线需调用，防沉迷实时血压功能的数据统计
	}

	@Override
	public void onResume() {
		sgPay.onResume();
		YSDKApi.setAntiAddictGameStart();// 角色上线需调用，防沉迷实时血压功能的数据统计
	}

	@Override
	public void resetPay() {
		sgPay.resetPay();
	}

	@Override
	public void prePay(int index, int[] ids) {
		sgPay.prePay(index, ids);
	}

	@Override
	public boolean exitGameShow() {
		// Always reports that the exit flow shows its own UI.
		return true;
	}
}

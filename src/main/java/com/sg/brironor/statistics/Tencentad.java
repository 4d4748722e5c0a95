/*
 * Adapts banner, interstitial, rewarded video and native ads to the game's UnityADAdapter
 * interface, choosing the format by an integer type code. initAd must run first: it keeps the
 * activity, creates a main-looper Handler and restores the daily counters from SharedPreferences.
 * showAd and dismissAd post all of their work to that handler, so SDK objects and views are
 * created on the UI thread. Results reach the caller through UnityAdCallback, mostly from SDK
 * listener methods that fire after an asynchronous load. Banner state (the current view and a host
 * layout attached to the window's decor view) persists across calls, so each new banner replaces
 * the last.
 */
package com.sg.brironor.statistics;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.ads.nativ.NativeADUnifiedListener;
import com.qq.e.ads.nativ.NativeUnifiedAD;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.util.AdError;
import com.sg.brironor.pay.Unity;
import com.sg.brironor.pay.UnityADAdapter;
import com.sg.brironor.pay.UnityAdCallback;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class Tencentad extends UnityADAdapter {

    private static final int REQUEST_PERMISSIONS_CODE = 100;

    private Activity activity;

    /**
     * Count read from the "gdt" preference at init and zeroed when the stored date is not today;
     * getAdShowTime returns it.
     */
    int adClickTime;
    /**
     * Wall-clock millis stamped just before each interstitial request; getAdcurrentTimeMillis
     * reports it.
     */
    long lastTime;
    long clickTimeMillis;
    String appId, CHANNEL;

    UnifiedInterstitialAD iad;
    int bannerIndex;
    UnifiedBannerView bv;
    /**
     * Same object as activity, kept as a Context by initAd.
     */
    Context context;
    ViewGroup bannerviewGroup;
    FrameLayout.LayoutParams layoutParams;
    private FrameLayout bannerLayout;
    FrameLayout mAdContainer;
    private FrameLayout mNativeAdContainer;
    private ViewGroup mNativeViewGroup;

    boolean isClick;
    int videoClickTime;

    int index;

    private String[] payPoint;
    private List<String> mNeedRequestPMSList = new ArrayList<>();

    private Handler handler;

    enum BANNER_STYLE {
        left_bottom, right_bottom, mid_bottom,
        left_top, right_top, mid_top,
    }


    int w;

    /**
     * Static, so it is shared by all instances; the static getLayoutParams reads it, which means
     * the position set by the most recent banner request applies to any layout built after it.
     */
    static BANNER_STYLE bannerPosition = BANNER_STYLE.mid_bottom;


    int InserIndex;

    boolean isVideoOne;

    boolean isbanerOne, isInserOne;

    boolean isCallBack = false;
    private UnityAdCallback intervalCallback;
    private UnityAdCallback nativeCallback;

    /**
     * The Handler is bound to the main looper, so runnables posted from any thread run on the UI
     * thread. readRMS reads preferences through activity, so activity must be set before this
     * runs.
     */
    private void init(Context context) {
        handler = new Handler(Looper.getMainLooper());
        readRMS();
    }

    /**
     * Each call builds a fresh interstitial that replaces iad. The ad is shown as soon as
     * onADReceive fires, so loading and display are one step for the caller. In this code only
     * onNoAD reports to the callback; a successful show sends nothing back.
     */
    private void showInterstitialAd(final Activity activity, final UnityAdCallback callback) throws Exception {

        showTest("showInterstitialAd");
        iad = new UnifiedInterstitialAD(activity, Constants.INTERSTITIAL_POS_ID, new UnifiedInterstitialADListener() {
            @Override
            public void onNoAD(AdError adError) {
                showTest("Interstitial onNoAD:" + adError.getErrorCode() + " " + adError.getErrorMsg());
                callback.failed("onNoAD:" + adError.getErrorCode() + " " + adError.getErrorMsg());

            }

            @Override
            public void onADReceive() {
                showTest("Interstitial onADReceive 广告加载成功");
                if (iad != null) iad.show();
            }

            @Override
            public void onADOpened() {

                showTest("Interstitial onADOpened");
            }

            @Override
            public void onADLeftApplication() {
                showTest("Interstitial onADLeftApplication");
            }

            @Override
            public void onADExposure() {
                showTest("Interstitial onADExposure");
            }

            @Override
            public void onADClosed() {
                showTest("Interstitial onADClosed");
            }

            @Override
            public void onADClicked() {
                showTest("Interstitial onADClicked");
            }

            @Override
            public void onRenderSuccess() {

            }


            @Override
            public void onVideoCached() {
                showTest("Interstitial onVideoCached");
            }

            @Override
            public void onRenderFail() {

            }
        });
        if (iad != null) {
            showTest("Interstitial loadAD");
            // Video options are applied before loadAD so that they govern the ad being requested.
            setVideoOption();
            iad.loadAD();

        }
    }

    /**
     * Uses a default-built VideoOption, sets duration limits of 1 and 30, and derives the play
     * policy from the option's auto-play policy. Connectivity is checked through the activity
     * field, not the activity passed to showInterstitialAd.
     */
    private void setVideoOption() {
        VideoOption option = new VideoOption.Builder()
                .build();
        iad.setVideoOption(option);
        iad.setMinVideoDuration(1);
        iad.setMaxVideoDuration(30);
        iad.setVideoPlayPolicy(getVideoPlayPolicy(option.getAutoPlayPolicy(), activity));

    }


    /**
     * Maps an auto-play policy to a play policy: 1 gives 1 and 2 gives 2. For 0 the result depends
     * on Wi-Fi: 1 when Wi-Fi is connected, otherwise 2. Any other input gives 0. Example: i = 0 on
     * mobile data, so the Wi-Fi info is not connected and the result is 2.
     */
    public static int getVideoPlayPolicy(int i, Context context) {
        int adVideoPolicy = 0;
        if (i == 1) {
            adVideoPolicy = 1;
        } else if (i == 0) {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (info != null && info.isConnected()) {
                adVideoPolicy = 1;
            } else {
                adVideoPolicy = 2;
            }

        } else if (i == 2) {
            adVideoPolicy = 2;
        }
        return adVideoPolicy;

    }

    /**
     * Params are full width and wrap content, and the gravity comes from bannerPosition. Every
     * enum value has a case, so default is never reached.
     */
    public static FrameLayout.LayoutParams getLayoutParams() {
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        switch (bannerPosition) {
            case left_bottom:
                lp.gravity = Gravity.LEFT | Gravity.BOTTOM;
                break;
            case right_bottom:
                lp.gravity = Gravity.RIGHT | Gravity.BOTTOM;
                break;
            case mid_bottom:
                lp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
                break;
            case left_top:
                lp.gravity = Gravity.LEFT | Gravity.TOP;
                break;
            case right_top:
                lp.gravity = Gravity.RIGHT | Gravity.TOP;
                break;
            case mid_top:
                lp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
                break;
            default:
                break;
        }
        return lp;
    }

    /**
     * Destroys any previous banner, sets w to the display width (halved in landscape, e.g. 1920
     * becomes 960), makes sure the host layout exists, then builds a new banner with refresh 30
     * and adds it. The caller must still call loadAD on the result.
     */
    protected UnifiedBannerView getBanner(final ViewGroup container) {
        //销毁广告
        if (bv != null) {
            container.removeView(bv);
            bv.destroy();
        }
        showTest("getBanner");
        w = activity.getWindowManager().getDefaultDisplay().getWidth();
        if (Constants.orientation.equals("landscape")) {//横屏
            w = w / 2;
        }

        //新建一个容器 放置banner
        layoutParams = (FrameLayout.LayoutParams) container.getLayoutParams();
        // The host layout is created and attached to the decor view only once, so its width and
        // gravity are fixed by the first call. Later changes to bannerPosition do not move it.
        if (bannerLayout == null) {
            //增加新布局 布局方式发生变化
            bannerLayout = new FrameLayout(activity);
            mAdContainer = (FrameLayout) activity.getWindow().getDecorView();
            layoutParams = getLayoutParams();
            layoutParams.width = w;
            mAdContainer.addView(bannerLayout, layoutParams);
        }
        // Clears any old banner so the host layout holds at most one child.
        bannerLayout.removeAllViews();
        bv = new UnifiedBannerView(activity, Constants.BANNER_POS_ID, new UnifiedBannerADListener() {
            @Override
            public void onNoAD(AdError adError) {
                showTest("banner onNoAD:" + adError.getErrorCode() + " " + adError.getErrorMsg());
            }

            @Override
            public void onADReceive() {
                showTest("banner onADReceive");
            }

            @Override
            public void onADOpenOverlay() {
                showTest("banner onADOpenOverlay");
            }

            @Override
            public void onADLeftApplication() {
                showTest("banner onADLeftApplication");
            }

            @Override
            public void onADExposure() {
                showTest("banner onADExposure");
            }

            @Override
            public void onADClosed() {
                showTest("banner onADClosed");
            }

            @Override
            public void onADCloseOverlay() {
                showTest("banner onADCloseOverlay");
            }

            @Override
            public void onADClicked() {
                showTest("banner onADClicked");
            }
        }); // 传入Activity

        DemoUtil.hideSoftInput(activity);
        bv.setRefresh(30);
        bannerLayout.addView(bv, layoutParams);
        showTest("getBanner111");
        return bv;
    }



    /**
     * Full screen width with height width/6.4, rounded; e.g. width 1080 gives 168.75, which rounds
     * to 169.
     */
    private FrameLayout.LayoutParams getUnifiedBannerLayoutParams() {
        Point screenSize = new Point();
        activity.getWindowManager().getDefaultDisplay().getSize(screenSize);
        return new FrameLayout.LayoutParams(screenSize.x, Math.round(screenSize.x / 6.4f));
    }


    /**
     * Adding 0.5 before the int cast rounds to the nearest pixel; e.g. 50dp at density 2.75 gives
     * 137.5 + 0.5 = 138.
     */
    private int dp2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }


    /**
     * All diagnostic output goes to standard error with a fixed prefix.
     */
    public static void showTest(String str){
        System.err.println("tentcentad:"+str);
    }


    /**
     * The argument must be an Activity, or the cast throws ClassCastException. Because init
     * creates the handler here, no show or dismiss call may come before initAd.
     */
    @Override
    public void initAd(Object context) {
        this.activity = (Activity) context;
        this.context = (Context) context;
        init(activity);
        initgdt();
    }

    public void initgdt() {
        boolean isIniGromore = StartActivityAD.isRun;
    }

    /**
     * Resets the reward flag, then on the UI thread builds and loads a rewarded video. The ad is
     * shown from onADLoad. The caller hears back when the ad closes: click() if a reward was
     * granted, close() otherwise; a load error or an expired ad gives failed() instead.
     */
    public void showVideo(final UnityAdCallback callback) {
        isVideoClick = false;
        handler.post(new Runnable() {
            @Override
            public void run() {
                rewardVideoAD = new RewardVideoAD(activity, Constants.RWDVd_POS_ID, new RewardVideoADListener() {
                    @Override
                    public void onVideoComplete() {
                        showTest("onVideoComplete");
                    }

                    @Override
                    public void onVideoCached() {
                        showTest("onVideoCached");

                    }

                    @Override
                    public void onError(AdError adError) {
                        showTest("onError" + adError.getErrorCode() + " " + adError.getErrorMsg());
                        callback.failed("onError:" + adError.getErrorCode() + " " + adError.getErrorMsg());

                    }

                    @Override
                    public void onADShow() {
                        showTest("onADShow");
                    }

                    @Override
                    public void onADLoad() {
                        showTest("onADLoad");
                        if (rewardVideoAD != null) {

                            if (!rewardVideoAD.hasShown()) {
                                // Example: if the ad expires at elapsed time 50,000 ms and now is
                                // 49,500, the test 49,500 < 49,000 fails and the ad is not shown.
                                long delta = 1000; //建议给广告过期时间加个buffer,单位ms，这里demo采用1000ms的buffer
                                //广告展示检查1s, 过期时间不到1秒则不能展示
                                if (SystemClock.elapsedRealtime() < (rewardVideoAD.getExpireTimestamp() - delta)) {
                                    showTest("rewardVideoAD.showAD()");
                                    rewardVideoAD.showAD();
                                } else {
                                    showTest("激励视频广告已过期，请再次请求广告后进行广告展示！");
                                    callback.failed("expired");
                                }
                            } else {
                                showTest("此条广告已经展示过，请再次请求广告后进行广告展示！");
                            }

                        }
                    }

                    @Override
                    public void onADExpose() {
                        showTest("onADExpose");
                    }

                    @Override
                    public void onReward(Map<String, Object> map) {
                        // Remembered until close so that onADClose can tell a rewarded view from
                        // an early exit.
                        isVideoClick = true;
                        // Today's rewarded videos, saved at once, are what isClickMore counts.
                        videoClickTime++;
                        writeRMS();

                    }

                    @Override
                    public void onADClose() {
                        showTest("onADClose");
                        if (isVideoClick) {
                            callback.click();
                        } else {
                            callback.close();
                        }

                    }

                    @Override
                    public void onADClick() {
                        showTest("onADClick");

                    }
                }, true);
                // loadAD starts the request whose success arrives in onADLoad above.
                if (rewardVideoAD != null) {
                    rewardVideoAD.loadAD();
                }
            }
        });

    }

    private RewardVideoAD rewardVideoAD;


    @Override
    public long getAdClickTimeMillis() {
        return clickTimeMillis;
    }

    @Override
    public long getAdcurrentTimeMillis() {
        return lastTime;
    }


    /**
     * adType 0 is banner, 1 interstitial, 2 rewarded video and 3 native; other values do nothing.
     * The work is posted to the main-thread handler, so this returns before any ad loads.
     */
    @Override
    public void showAd(final int adType, final Map<String, Object> params, final UnityAdCallback callback) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                switch (adType) {
                    case 0:
                        try {
                            // The "gdt" value is used as an ordinal into BANNER_STYLE, so "4"
                            // selects right_top. A missing key, a non-numeric value or an
                            // out-of-range index throws, and the catch falls back to mid_bottom.
                            bannerPosition = BANNER_STYLE.values()[Integer.valueOf(params.get("gdt").toString())];
                        } catch (Exception e) {
                            bannerPosition = BANNER_STYLE.mid_bottom;
                        }

                        try {
                            showTest("banner");
                            // params must hold a ViewGroup under "container"; any failure is
                            // printed and the banner is skipped.
                            getBanner((ViewGroup) params.get("container")).loadAD();
                        } catch (Exception e) {
                            e.printStackTrace();
                            showTest("e1::"+e);
                        }

                        break;
                    case 1:

                        try {
                            // Stamped before the request, so it records the attempt whether or not
                            // an ad arrives.
                            lastTime = System.currentTimeMillis();
                            showInterstitialAd((Activity) params.get("activity"), callback);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case 2:


                        // The latest video callback is also kept in a field.
                        sgcallback = callback;
                        showVideo(callback);

                        break;
                    // A non-null callback requests a native ad; a null callback goes to
                    // clickNative instead.
                    case 3:
                        if (callback != null) {
                            showNative(callback);
                        } else {
                            clickNative();
                        }

                        break;
                }
            }
        });
    }

    UnityAdCallback sgcallback;

    boolean isVideoClick = false;


    /**
     * Builds a native ad request. Only the first loaded ad is used: its title, description, CTA
     * text, icon and images are packed into a NativeAD, serialized by toBackStr and passed to
     * callback.failed. A JSON error or no ad passes "err" instead, and an empty list produces no
     * callback.
     */
    void showNative(UnityAdCallback callback) {
        new NativeUnifiedAD(activity, Constants.NATIVE_POSITION_ID, new NativeADUnifiedListener() {
            @Override
            public void onADLoaded(List<NativeUnifiedADData> list) {
                if (list.size() > 0) {
                    NativeUnifiedADData ad1 = list.get(0);
                    nativeADData = ad1;
                    UnityAdCallback.NativeAD nativeAd = new UnityAdCallback.NativeAD();
                    nativeAd.setTitle(ad1.getTitle());
                    nativeAd.setDesc(ad1.getDesc());
                    nativeAd.setClickBtnText(ad1.getCTAText());
                    nativeAd.putIconFile(ad1.getIconUrl());
                    // The image list can be null, so it is checked before iterating.
                    if (ad1.getImgList() != null) {
                        for (String s : ad1.getImgList()) {
                            nativeAd.putImageFile(s);
                        }
                    }
                    try {
                        callback.failed(nativeAd.toBackStr());
                    } catch (JSONException e) {
                        e.printStackTrace();
                        callback.failed("err");
                    }
                }

            }

            @Override
            public void onNoAD(AdError adError) {
                callback.failed("err");
            }
        }).loadData(1);
    }

    /**
     * The native ad that showNative received last; clickNative reports the game's click to it.
     */
    NativeUnifiedADData nativeADData;

    void clickNative() {
        clickTimeMillis = System.currentTimeMillis();
        if (nativeADData != null) {
            nativeADData.reportClick();
        }
    }

    @Override
    public int getAdShowTime() {
        return adClickTime;
    }

    /**
     * The limit comes from the "smskey" config; a missing value gives 0 and the result is false.
     * With a positive limit the result is true once videoClickTime reaches it; e.g. limit 3 with
     * videoClickTime 3 returns true. A non-numeric value throws NumberFormatException.
     */
    @Override
    public boolean isClickMore() {

        int gdtClick = 0;
        if (((Unity)unity).getConfig("smskey") == null) {
            gdtClick = 0;
        }else{
            gdtClick = Integer.parseInt(((Unity)unity).getConfig("smskey"));
        }
        showTest("showGdt time:" + gdtClick + "     getAdShowTime():" + getAdShowTime());
        if (gdtClick <= 0) return false;
        return videoClickTime >= gdtClick;
    }

    /**
     * Only type 0 acts: it destroys the banner and empties the host layout but leaves the layout
     * attached, so the next getBanner reuses it. Exceptions are caught and printed.
     */
    @Override
    public void dismissAd(final int adType) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    switch (adType) {
                        case 0:
                            showTest("clear banner");
                            if (bv != null) {
                                bv.destroy();
                                bv = null;
                            }
                            if (bannerLayout != null) {
                                bannerLayout.removeAllViews();
                            }
                            break;
                        default:
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void destroyAd() {
        destroy();
    }

    private void destroy() {
        dismissAd(0);
        handler.post(() -> {
            if (iad != null) {
                iad.destroy();
                iad = null;
            }
        });
    }


    /**
     * Saves both counters with today's date into the "gdtTime" preferences; commit writes
     * synchronously. The year, month and day fields are updated too, so isOneDay is true right
     * after this.
     */
    private void writeRMS() {
        SharedPreferences sp = activity.getSharedPreferences("gdtTime", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        Calendar cal = Calendar.getInstance();

        year = cal.get(Calendar.YEAR);
        month = cal.get(Calendar.MONTH) + 1;
        day = cal.get(Calendar.DAY_OF_MONTH);

        editor.putInt("gdt", getAdShowTime());
        editor.putInt("gdtyear", year);
        editor.putInt("gdtmonth", month);
        editor.putInt("gdtday", day);
        editor.putInt("videoClickTime", videoClickTime);
        editor.commit();
        showTest("writeRMS   showTime:" + sp.getInt("gdt", 0) + "     " + sp.getInt("videoClickTime", 0));
    }

    /**
     * The date defaults are 1/1/1, so on the first run the date never matches today. When the
     * stored date is not today, only the in-memory counters are zeroed; the stored values stay
     * until writeRMS runs.
     */
    private void readRMS() {
        SharedPreferences preferences = activity.getSharedPreferences("gdtTime", Context.MODE_PRIVATE);
        adClickTime = preferences.getInt("gdt", 0);
        year = preferences.getInt("gdtyear", 1);
        month = preferences.getInt("gdtmonth", 1);
        day = preferences.getInt("gdtday", 1);

        videoClickTime = preferences.getInt("videoClickTime", 0);
        if (!isOneDay()) {
            adClickTime = 0;
            videoClickTime = 0;
        }
        showTest("isOneDay:" + isOneDay() + "   adClickTime:" + adClickTime + "   videoClickTime:" + videoClickTime);


    }

    /**
     * Date of the stored counters; month is 1-based, as in writeRMS.
     */
    int year, month, day;

    /**
     * Compares the stored date with the current local date, using the same 1-based month. Example:
     * a stored day one less than today, in the same month and year, returns false.
     */
    public boolean isOneDay() {//判断是否是同一天
        Calendar cal = Calendar.getInstance();
        int year1 = cal.get(Calendar.YEAR);
        int month1 = cal.get(Calendar.MONTH) + 1;
        int day1 = cal.get(Calendar.DAY_OF_MONTH);

        cal.get(Calendar.HOUR_OF_DAY);
        cal.get(Calendar.MINUTE);
        cal.get(Calendar.SECOND);

        if (year == year1) {
            if (month == month1) {
                if (day == day1) {
                    //是同一天
                    return true;
                }
            }
        }
        return false;
    }
}

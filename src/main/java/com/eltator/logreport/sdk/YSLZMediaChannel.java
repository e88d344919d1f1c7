/*
 * Adds two extra entry points through an extra-changed callback registered in onCreateReport: code
 * 101 opens YSLZDialogActivity with a game page URL, and code 102 opens a store review page. The
 * page URL comes from a config request sent after each login. The review page is opened through a
 * reflected helper when it is present, and through a browser intent when that helper reports
 * failure.
 */
package com.eltator.logreport.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.eltator.game.sdk.TWSDK;
import com.eltator.gamesdk.callbackadapter.ExtraChangedCallBackAdapter;
import com.eltator.gamesdk.logreport.impl.AbstractReporter;
import com.eltator.gamesdk.net.http.BaseCallback;
import com.eltator.gamesdk.net.http.TwHttpUtils;
import com.eltator.gamesdk.statistics.util.ToastUtils;
import com.eltator.gamesdk.status.TwBaseInfo;
import com.eltator.gamesdk.utils.LogUtil;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 重写AbstractReporter类
 */
public class YSLZMediaChannel extends AbstractReporter {
    Context context;
    private boolean isInit;
    /**
     * Set only by a successful config response with a non-empty URL. Before that it is null, so a
     * 101 event sends a null url extra.
     */
    private String gameUrl;
    public static final String SDK_EXTRA_URL = "https://sdkapi.gameportal.example/v2022/sdk_extra/beast_lord/config";

    @Override
    public void initLogReport(Context context) {
        super.initLogReport(context);
    }

    @Override
    public void onCreateReport(final Context context, Bundle bundle) {
        super.onCreateReport(context, bundle);

        // The field keeps the application context, but the callback below captures the original
        // context parameter.
        this.context = context.getApplicationContext();
        // Turns on SDK debug logging globally every time this reporter is created.
        LogUtil.DEBUG = true;

        // 处理SDK扩展功能回调
        TWSDK.getInstance().setExtraChangedCallBack(new ExtraChangedCallBackAdapter() {
            @Override
            public void onExtraChanged(int channelId, String data, Bundle extraData) {
                // Requires a non-empty session id; gSessionObj itself is dereferenced, so it must
                // not be null here.
                if (channelId == 101) {// 更多游戏
                    // 进入更多游戏页面
                    if (TextUtils.isEmpty(TwBaseInfo.gSessionObj.getSessionid())) {
                        ToastUtils.toastShow(context, "请先登录");
                    } else {
                        Intent intent = new Intent(context, YSLZDialogActivity.class);
                        intent.putExtra("url", gameUrl);
                        context.startActivity(intent);
                    }
                } else if (channelId == 102) {
                    // 在TapTap中打开游戏评论
                    final Activity activity = (Activity) context;
                    openTapTap(activity, "532667");
                }
            }
        });
    }

    private void openTapTap(Activity activity, String appId) {
        try {
            // Reflection lets this class load without the helper library. A missing class or
            // method, or an exception thrown by the call, is caught and printed, and no browser
            // fallback is tried in that case.
            Class<?> cls = Class.forName("com.tds.common.utils.TapGameUtil");
            Method method = cls.getMethod("openReviewInTapTap", Activity.class, String.class);
            boolean result = (Boolean) method.invoke(null, activity, appId);
            if (result) {
                LogUtil.e("打开评论区成功");
            } else {
                LogUtil.e("打开评论区失败");
                try {
                    // The fallback runs only when the helper returns false, and opens the review
                    // page by app id in whatever handles ACTION_VIEW.
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("https://www.taptap.cn/app/" + appId + "/review"));
                    activity.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onLauncherCreateReport(Activity activity) {
        super.onLauncherCreateReport(activity);
    }

    @Override
    public void onLoginResult(String uname, String userid) {
        super.onLoginResult(uname, userid);
        // Runs on every login result, so gameUrl follows the latest successful response.
        fetchExtraConfig();
    }

    private void fetchExtraConfig() {
        TwHttpUtils.getInstance()
                .postV2()
                .setEncrypt(true)
                .url(SDK_EXTRA_URL)
                .build()
                .execute(new BaseCallback<ExtraBean>(ExtraBean.class) {
                    @Override
                    protected void onError(int errorCode, String errorMsg, String url, String params) {
                        // Failures are only logged, and gameUrl keeps its previous value.
                        LogUtil.e("yslz->" + errorCode + "," + errorMsg);
                    }

                    @Override
                    protected void onNext(ExtraBean extraBean) {
                        // A null body, null data or an empty URL also leaves gameUrl unchanged.
                        if (extraBean != null && extraBean.getData() != null) {
                            String gameStrategyUrl = extraBean.getData().getGameStrategyUrl();
                            if (!TextUtils.isEmpty(gameStrategyUrl)) {
                                gameUrl = gameStrategyUrl;
                            }
                        }
                    }
                });
    }
}

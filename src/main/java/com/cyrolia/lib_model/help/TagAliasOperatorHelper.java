/*
 * Process-wide singleton that receives the results of push tag, alias and mobile-number
 * operations. It remembers the latest result of each kind and logs it at debug level. Each
 * callback only overwrites its stored result and writes one log line.
 */
package com.cyrolia.lib_model.help;

import android.content.Context;

import com.blankj.utilcode.util.LogUtils;

import cn.jpush.android.api.JPushMessage;

/**
 * 极光推送 tag / alias / 手机号操作结果的统一处理（PushMessageReceiver 转发过来），
 * 保存最近一次结果并写日志。
 */
public class TagAliasOperatorHelper {
    private static final String TAG = "TagAliasOperatorHelper";
    /**
     * Created lazily by the synchronized getInstance, so concurrent first calls share one
     * instance.
     */
    private static TagAliasOperatorHelper instance;

    private JPushMessage lastTagResult;
    private JPushMessage lastAliasResult;
    private JPushMessage lastMobileNumberResult;

    private TagAliasOperatorHelper() {
    }

    public static synchronized TagAliasOperatorHelper getInstance() {
        if (instance == null) instance = new TagAliasOperatorHelper();
        return instance;
    }

    public void onTagOperatorResult(Context context, JPushMessage jPushMessage) {
        lastTagResult = jPushMessage;
        LogUtils.d(TAG, "tag operator result: " + jPushMessage);
    }

    /**
     * A tag check result goes into the same slot as a tag set result, so lastTagResult holds
     * whichever tag callback came last.
     */
    public void onCheckTagOperatorResult(Context context, JPushMessage jPushMessage) {
        lastTagResult = jPushMessage;
        LogUtils.d(TAG, "check tag operator result: " + jPushMessage);
    }

    public void onAliasOperatorResult(Context context, JPushMessage jPushMessage) {
        lastAliasResult = jPushMessage;
        LogUtils.d(TAG, "alias operator result: " + jPushMessage);
    }

    public void onMobileNumberOperatorResult(Context context, JPushMessage jPushMessage) {
        lastMobileNumberResult = jPushMessage;
        LogUtils.d(TAG, "mobile number operator result: " + jPushMessage);
    }
}

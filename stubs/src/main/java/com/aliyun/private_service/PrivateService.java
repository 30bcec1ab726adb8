/* Stand-in for Aliyun PrivateService (native SDK, not served): takes the encrypted app key file; nothing to unlock here. */
package com.aliyun.private_service;

import android.content.Context;

public class PrivateService {
    public static void initService(Context context, byte[] encryptedApp) {
    }
}

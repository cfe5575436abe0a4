package com.rennetec.jzbuploadobject;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.cos.xml.CosXmlService;
import com.tencent.cos.xml.CosXmlServiceConfig;
import com.tencent.qcloud.core.auth.ShortTimeCredentialProvider;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds CosXmlService instances on a fixed secret id and key and caches one per region for the life
 * of the process, like CosServiceTemporaryFactory does for temporary credentials.
 */
public class CosServiceFactory {

    private static final String defaultRegion = "ap-guangzhou";

    private static final Map<String, CosXmlService> cosXmlServiceMap = new HashMap<>();

    /**
     * @param regionName 服务器地址，空时用 ap-guangzhou
     * @param reCreate   drops the cached service of the region first
     */
    public static CosXmlService getCosXmlService(Context context, String secretId, String secretKey,
                                                 boolean reCreate, String regionName) {
        String region = TextUtils.isEmpty(regionName) ? defaultRegion : regionName;
        if (reCreate) {
            cosXmlServiceMap.remove(region);
        }
        CosXmlService cosXmlService = cosXmlServiceMap.get(region);
        if (cosXmlService == null) {
            CosXmlServiceConfig config = new CosXmlServiceConfig.Builder()
                    .setRegion(region)
                    .setDebuggable(true)
                    .isHttps(true)
                    .builder();
            // 短期凭证，有效期 300 秒，过期后重新生成
            cosXmlService = new CosXmlService(context, config,
                    new ShortTimeCredentialProvider(secretId, secretKey, 300L));
            cosXmlServiceMap.put(region, cosXmlService);
        }
        return cosXmlService;
    }

    /**
     * Drops a released service from the cache, so the next call for its region builds a new one.
     */
    public static void remove(CosXmlService cosXmlService) {
        cosXmlServiceMap.values().remove(cosXmlService);
    }
}

/*
 * Builds Tencent COS CosXmlService instances from caller-supplied temporary keys and keeps one per
 * region in a static map. The public getCosXmlService overloads resolve the region, using
 * ap-guangzhou when the name is empty. They then return the cached service, or build a config and
 * a ServerCredentialProvider and store the new service under that region. A cached service keeps
 * the credentials it was built with, so new keys take effect only after reCreate or remove clears
 * the entry. remove lets callers drop a released service so the next request for its region builds
 * a new one.
 */
package com.rennetec.jzbuploadobject;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.cos.xml.CosXmlService;
import com.tencent.cos.xml.CosXmlServiceConfig;
import com.tencent.qcloud.core.auth.BasicLifecycleCredentialProvider;
import com.tencent.qcloud.core.auth.QCloudCredentialProvider;
import com.tencent.qcloud.core.auth.QCloudLifecycleCredentials;
import com.tencent.qcloud.core.auth.SessionQCloudCredentials;
import com.tencent.qcloud.core.auth.ShortTimeCredentialProvider;
import com.tencent.qcloud.core.auth.Utils;
import com.tencent.qcloud.core.common.QCloudClientException;

import java.util.HashMap;
import java.util.Map;

public class CosServiceTemporaryFactory {

    /**
     * Used by the region-name overload whenever the name is null or empty.
     */
    private static final String defaultRegion = "ap-guangzhou";

    // 按 region 缓存的 CosXmlService
    private static Map<String, CosXmlService> cosXmlServiceMap;

    static {
        cosXmlServiceMap = new HashMap<>();
    }

    /**
     * 根据region 获取对应的服务
     *
     * @param context
     * @param region  服务器地址 (ap-guangzhou 广州服务器)
     * @return
     */
    public static CosXmlService getCosXmlService(Context context,
                                                 String region,
                                                 String tmpSecretId,
                                                 String tmpSecretKey,
                                                 String sessionToken,
                                                 long startTime,
                                                 long expiredTime,
                                                 boolean reCreate) {
        String mRegion = region;

        // Dropping the entry first makes the lookup below miss, so a new service with the supplied
        // keys is built; the old service is only taken out of the map here, not cancelled or
        // released.
        if (reCreate) {
            cosXmlServiceMap.remove(mRegion);
        }

        // On a hit the tmpSecretId, tmpSecretKey, sessionToken and times passed in are ignored:
        // the cached service keeps the provider it was created with.
        CosXmlService cosXmlService = cosXmlServiceMap.get(mRegion);
        if (cosXmlService == null) {
            CosXmlServiceConfig cosXmlServiceConfig = getCosXmlServiceConfig(mRegion);
            QCloudCredentialProvider qCloudCredentialProvider = new ServerCredentialProvider(tmpSecretId, tmpSecretKey, sessionToken, startTime, expiredTime);
            cosXmlService =
                    getCosXmlService(context, cosXmlServiceConfig, qCloudCredentialProvider);
            cosXmlServiceMap.put(mRegion, cosXmlService);
        }
        return cosXmlService;
    }

    /**
     * 根据region 获取对应的服务
     * @param regionName 服务器地址 (ap-guangzhou 广州服务器)
     */
    public static CosXmlService getCosXmlService(Context context,
                                                 String tmpSecretId,
                                                 String tmpSecretKey,
                                                 String sessionToken,
                                                 long startTime,
                                                 long expiredTime,
                                                 boolean reCreate,String regionName) {
        String region;
        // Example: regionName null or "" resolves to ap-guangzhou, while any other value is used
        // as given.
        if (TextUtils.isEmpty(regionName)) {
            region = defaultRegion;
        }else {
            region = regionName;
        }
        // Note the argument order differs from the overload called here: region moves to second
        // place and reCreate comes last.
        return getCosXmlService(context, region, tmpSecretId, tmpSecretKey, sessionToken, startTime, expiredTime, reCreate);
    }

    /**
     * Drops a released service from the cache, so the next call for its region builds a new one.
     */
    public static void remove(CosXmlService cosXmlService) {
        // values().remove deletes at most one entry, the first whose value equals the argument; a
        // service that is not in the map leaves it unchanged.
        cosXmlServiceMap.values().remove(cosXmlService);
    }


    /**
     * 根据传入的 CosXmlServiceConfig 和 QCloudCredentialProvider 对象实例化一个 CosXmlService 对象。
     *
     * @param context                  上下文对象
     * @param cosXmlServiceConfig      相关配置
     * @param qCloudCredentialProvider 签名提供对象，用以生成签名
     * @return CosXmlService
     */
    private static CosXmlService getCosXmlService(Context context,
                                                  CosXmlServiceConfig cosXmlServiceConfig,
                                                  QCloudCredentialProvider qCloudCredentialProvider) {
        return new CosXmlService(context, cosXmlServiceConfig, qCloudCredentialProvider);
    }

    /**
     * 获取一个  CosXmlServiceConfig 对象，包含地域信息以及网络访问等配置信息。
     *
     * @return CosXmlServiceConfig
     */
    private static CosXmlServiceConfig getCosXmlServiceConfig(String regionName) {
        // Every service built here has logging enabled and uses HTTPS; only the region differs.
        CosXmlServiceConfig cosXmlServiceConfig = new CosXmlServiceConfig.Builder()
                .setRegion(regionName) //设置地域信息
                .setDebuggable(true)   //设置是否打印 log
                .isHttps(true)         //使用 https 请求
                .builder();
        return cosXmlServiceConfig;
    }

    /**
     * 用 secretId 和 secretKey 创建一个短期凭证提供对象（有效期 300 秒）
     */
    private static QCloudCredentialProvider getCredentialProviderWithIdAndKey(String secretId, String secretKey) {
        return new ShortTimeCredentialProvider(secretId, secretKey, 300L);
    }

    /**
     * 临时秘钥提供对象
     *
     * 临时秘钥由调用方传入，每次续期时以当前时间重新计算起止时间（有效期 60 秒）。
     */
    public static class ServerCredentialProvider extends BasicLifecycleCredentialProvider {
        /**
         * The constructor stores an initial window, but fetchNewCredentials overwrites both times
         * with a clock-based window before building credentials, so the constructor values are
         * never handed to SessionQCloudCredentials.
         */
        private long expiredTime;
        private long startTime;
        private String tmpSecretId;
        private String tmpSecretKey;
        private String sessionToken;

        public ServerCredentialProvider(String tmpSecretId,
                                        String tmpSecretKey,
                                        String sessionToken,
                                        long startTime,
                                        long expiredTime) {
            super();
            this.tmpSecretId = tmpSecretId;
            this.tmpSecretKey = tmpSecretKey;
            this.sessionToken = sessionToken;
            this.startTime = startTime;
            this.expiredTime = expiredTime;
        }

        @Override
        protected QCloudLifecycleCredentials fetchNewCredentials() throws QCloudClientException {
            // Times are Unix seconds: a clock reading of 5000000 ms gives startTime 5000 and
            // expiredTime 5060.
            expiredTime = System.currentTimeMillis()/1000 + 1 * 60;
            startTime = System.currentTimeMillis()/1000;
            // The same temporary id, key and token are reused on every refresh, and only the
            // validity window moves; BasicLifecycleCredentialProvider calls this whenever it needs
            // fresh credentials.
            QCloudLifecycleCredentials qCloudLifecycleCredentials = new SessionQCloudCredentials(tmpSecretId,
                    tmpSecretKey, sessionToken, startTime, expiredTime);
            return qCloudLifecycleCredentials;

        }
    }


    /**
     * 获取签名，仅限于本地调试用，不要将自己的密钥保存到 apk 中，避免不必要的损失。
     */
    private static String signature(String secretKey, String signSource) {
        // Hex-encodes the HMAC-SHA1 of signSource keyed by secretKey, and returns an empty string
        // when Utils.hmacSha1 yields null.
        byte[] signBytes = Utils.hmacSha1(secretKey, signSource);
        return signBytes != null ? new String(Utils.encodeHex(signBytes)) : "";
    }
}

/*
 * Builds and caches scanning services. There is one process-wide default built lazily from
 * ServiceLoader providers, plus one service per custom database name. A named service uses either
 * that database alone or the default followed by that database. The default is created with
 * double-checked locking on a volatile field. Named services are read from concurrent maps and, on
 * a miss, created under the class lock. With no provider, the default accepts all text; with
 * several, they are wrapped in a composite that asks each in order.
 */
package tech.dorsario.sensitive;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.ServiceLoader;
import java.util.concurrent.ConcurrentHashMap;

import tech.dorsario.sensitive.impl.SensitiveService;

public class SensitiveFactory {
    /**
     * Keyed by database name; each value scans only that database.
     */
    private final static Map<String, SensitiveApi> USER_DEFINED_ISOLATION_SERVICES = new ConcurrentHashMap<>();
    /**
     * Keyed by database name; each value is a composite of the default service and then that
     * database's service.
     */
    private final static Map<String, SensitiveApi> USER_DEFINED_INHERIT_SERVICES = new ConcurrentHashMap<>();

    /**
     * Volatile so that a thread reading a non-null value without the lock sees a fully built
     * service.
     */
    private static volatile SensitiveApi INSTANCE = null;

    /**
     * SPI获取推荐使用方式，可获得使用默认敏感字库和通过SPI配置的敏感字库。
     *
     * @return 敏感字服务
     */
    public static SensitiveApi service() {
        if (INSTANCE == null) {
            //防止并发读Null创建多次对象。
            initService();
        }
        return INSTANCE;
    }

    /**
     * 使用自定义敏感字库时使用。
     *
     * @param dbname        敏感字库名称，为null、default或sensitive-words时使用默认服务。
     * @param inheritDefault false，仅使用新配置的敏感字库。
     * @return 敏感字服务
     */
    public static SensitiveApi service(String dbname, boolean inheritDefault) {
        // A null name, "default" and "sensitive-words" all share the default service. Any other
        // name, such as "news", gets its own cached service for each value of inheritDefault.
        if (!"default".equals(dbname) && !"sensitive-words".equals(dbname) && dbname != null) {
            if (inheritDefault) {
                SensitiveApi api = USER_DEFINED_INHERIT_SERVICES.get(dbname);
                // The unlocked get is the fast path. On a miss, the synchronized init re-checks
                // the map, so two racing callers end up sharing one instance.
                return api == null ? initInheritService(dbname) : api;
            }
            SensitiveApi api = USER_DEFINED_ISOLATION_SERVICES.get(dbname);
            return api == null ? initIsolationService(dbname) : api;
        }
        return service();
    }

    /**
     * The second null check under the lock lets only one thread run createService, even if several
     * saw null.
     */
    private static synchronized void initService() {
        if (INSTANCE == null) {
            INSTANCE = createService();
        }
    }

    private static synchronized SensitiveApi initIsolationService(String dbname) {
        if (USER_DEFINED_ISOLATION_SERVICES.containsKey(dbname)) {
            return USER_DEFINED_ISOLATION_SERVICES.get(dbname);
        } else {
            SensitiveApi api = new SensitiveService(dbname);
            USER_DEFINED_ISOLATION_SERVICES.put(dbname, api);
            return api;
        }
    }

    private static synchronized SensitiveApi initInheritService(String dbname) {
        if (USER_DEFINED_INHERIT_SERVICES.containsKey(dbname)) {
            return USER_DEFINED_INHERIT_SERVICES.get(dbname);
        } else {
            // This may build the default while the class lock is held. initService takes the same
            // monitor, and Java monitors are reentrant.
            SensitiveApi defaultService = service();
            SensitiveApi extraService = new SensitiveService(dbname);
            // The default is listed first, so its hits come before the named database's hits.
            SensitiveApi compositeService = new CompositeSensitiveService(Arrays.asList(defaultService, extraService));
            USER_DEFINED_INHERIT_SERVICES.put(dbname, compositeService);
            return compositeService;
        }
    }

    /**
     * 创建敏感字服务
     *
     * @return 敏感字服务
     */
    private static SensitiveApi createService() {
        List<SensitiveApi> services = new ArrayList<>();
        for (SensitiveApi sensitiveApi : loadSpi()) {
            services.add(sensitiveApi);
        }
        // No providers gives a service that passes everything. One provider is used directly,
        // without a wrapper.
        switch (services.size()) {
            case 0:
                return new FallbackSensitiveService();
            case 1:
                return services.get(0);
            default:
                return new CompositeSensitiveService(services);
        }
    }

    /**
     * SPI服务加载
     *
     * @return SPI服务对象
     */
    private static ServiceLoader<SensitiveApi> loadSpi() {
        // Providers must be visible to the class loader of SensitiveApi itself, not the thread's
        // context loader.
        return ServiceLoader.load(SensitiveApi.class, SensitiveApi.class.getClassLoader());
    }

    private static class CompositeSensitiveService implements SensitiveApi {
        private final List<SensitiveApi> apis;

        private CompositeSensitiveService(List<SensitiveApi> apis) {
            this.apis = apis;
        }

        @Override
        public boolean isValid(String text) {
            // Stops at the first provider that rejects the text, so later providers are not
            // scanned and no combined hit list is built.
            for (SensitiveApi api : apis) {
                if (!api.isValid(text)) {
                    return false;
                }
            }
            return true;
        }

        @Override
        public List<SensitiveWord> findSensitiveWords(String text) {
            // Hits are gathered in provider order. A single non-empty list is returned as is;
            // hits from several providers are combined in a new list.
            List<SensitiveWord> all = Collections.emptyList();

            for (SensitiveApi api : apis) {
                List<SensitiveWord> aim = api.findSensitiveWords(text);
                if (!aim.isEmpty()) {
                    if (all.isEmpty()) {
                        all = aim;
                    } else {
                        // Copying before addAll leaves the list returned by a provider unmodified.
                        // For example, hits [a] and then [b] give a new list [a, b].
                        all = new ArrayList<>(all);
                        all.addAll(aim);
                    }
                }
            }
            return all;
        }

    }

    /**
     * 默认通过的敏感字void实现
     */
    private static class FallbackSensitiveService implements SensitiveApi {

        /**
         * With no hits, the inherited isValid returns true and filter returns the input unchanged.
         */
        @Override
        public List<SensitiveWord> findSensitiveWords(String text) {
            return Collections.emptyList();
        }

        @Override
        public SensitiveResult validate(String text) {
            return SensitiveResult.passed();
        }

        @Override
        public void check(String text) {
        }

    }
}

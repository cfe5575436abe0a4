package tech.dorsario.sensitive;

import java.io.InputStream;
import java.util.function.Consumer;

/**
 * Loads word libraries found under the given classes directory through the loader callback.
 */
public interface SensitiveScanner {

    /**
     * 根据location（文件地址）和流程进行敏感字加载
     * @param classesDir 指定扫描的classes地址
     * @param loader 流程处理
     */
    void scan(String classesDir, Consumer<InputStream> loader);
}

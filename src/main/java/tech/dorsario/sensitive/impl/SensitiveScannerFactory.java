/*
 * Holds one process-wide scanner. setScanner replaces it, and scanner() resolves it on first use
 * from the first ServiceLoader provider of SensitiveScanner, falling back to
 * DefaultSensitiveScanner.INSTANCE and keeping the result.
 */
package tech.dorsario.sensitive.impl;

import java.util.Iterator;
import java.util.ServiceLoader;

import tech.dorsario.sensitive.SensitiveScanner;

public class SensitiveScannerFactory {
  private static SensitiveScanner scanner;

  public static void setScanner(SensitiveScanner sensitiveScanner) {
    scanner = sensitiveScanner;
  }

  public static SensitiveScanner scanner() {
    if (scanner == null) {
      Iterator<SensitiveScanner> scanners =
          ServiceLoader.load(SensitiveScanner.class, SensitiveScanner.class.getClassLoader())
              .iterator();
      if (scanners.hasNext()) {
        scanner = scanners.next();
      }
      if (scanner == null) {
        scanner = DefaultSensitiveScanner.INSTANCE;
      }
    }
    return scanner;
  }
}

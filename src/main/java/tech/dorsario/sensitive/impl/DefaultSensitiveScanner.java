/*
 * Finds every class path root of the named folder and passes each ".txt" file below it, at any
 * depth, to the loader as an open stream, one call per file.
 */
package tech.dorsario.sensitive.impl;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.JarURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.function.Consumer;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import tech.dorsario.sensitive.SensitiveScanner;

/**
 * Loads every ".txt" word file under the class path folder of the given name, from class folders
 * and from jars.
 */
final class DefaultSensitiveScanner implements SensitiveScanner {
  /**
   * One shared instance; the class keeps no state.
   */
  static final DefaultSensitiveScanner INSTANCE = new DefaultSensitiveScanner();

  private DefaultSensitiveScanner() {}

  @Override
  public void scan(String classesDir, Consumer<InputStream> loader) {
    try {
      // getResources returns one URL per class path entry holding the folder, so a folder present
      // in two jars is scanned in both.
      Enumeration<URL> roots = DefaultSensitiveScanner.class.getClassLoader().getResources(classesDir);
      for (URL root : Collections.list(roots)) {
        if ("jar".equals(root.getProtocol())) {
          JarFile jar = ((JarURLConnection) root.openConnection()).getJarFile();
          List<JarEntry> entries = new ArrayList<>();
          for (JarEntry entry : Collections.list(jar.entries())) {
            // The prefix match takes entries of nested folders too; classesDir must use forward
            // slashes, as jar entry names do.
            if (entry.getName().startsWith(classesDir + "/") && entry.getName().endsWith(".txt")) {
              entries.add(entry);
            }
          }
          for (JarEntry entry : entries) {
            // Streams are handed over open; this method does not close them.
            loader.accept(jar.getInputStream(entry));
          }
        } else if ("file".equals(root.getProtocol())) {
          // Roots of any protocol other than jar or file are skipped.
          scanFolder(new File(root.toURI()), loader);
        }
      }
    } catch (IOException e) {
      throw new UncheckedIOException(e);
    } catch (java.net.URISyntaxException e) {
      throw new IllegalArgumentException(e);
    }
  }

  private static void scanFolder(File file, Consumer<InputStream> loader) throws IOException {
    File[] files = file.listFiles();
    if (files == null) {
      return;
    }
    // Sorting by path gives a repeatable load order for folders; jar entries keep the jar's own
    // order.
    java.util.Arrays.sort(files);
    for (File child : files) {
      if (child.isDirectory()) {
        scanFolder(child, loader);
      } else if (child.getName().endsWith(".txt")) {
        loader.accept(new FileInputStream(child));
      }
    }
  }
}

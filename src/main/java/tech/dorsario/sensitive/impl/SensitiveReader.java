package tech.dorsario.sensitive.impl;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.function.Consumer;

import tech.dorsario.sensitive.SensitiveLevel;

/**
 * Parses a word-list stream line by line into SensitiveItem values and passes each one to a
 * consumer. The scan methods ask DefaultSensitiveScanner.INSTANCE to open the named resource,
 * "sensitive-words" by default, and feed its stream to readItems.
 */
class SensitiveReader {

  public static void scan(final Consumer<SensitiveItem> target) {
    DefaultSensitiveScanner.INSTANCE.scan("sensitive-words", is -> readItems(is, target));
  }

  public static void scan(final String name, final Consumer<SensitiveItem> target) {
    DefaultSensitiveScanner.INSTANCE.scan(name, is -> readItems(is, target));
  }

  static void readItems(final InputStream is, Consumer<SensitiveItem> target) {
    String line;
    // Words that come before any '#' header get this fallback category with MEDIUM level.
    SensitiveItem header = new SensitiveItem(null, "其它", null, SensitiveLevel.MEDIUM);
    // The stream is decoded as UTF-8, whatever the platform default is.
    try (BufferedReader reader = new BufferedReader(new InputStreamReader(is, StandardCharsets.UTF_8))) {
      while ((line = reader.readLine()) != null) {
        if (line.startsWith("#")) {
          // A header applies to every word up to the next header. An invalid header stops reading
          // with IllegalArgumentException.
          header = SensitiveItem.parseHeader(line);
        } else {
          String word = line.trim();
          if (!word.isEmpty()) {
            // Each word gets its own copy of the current header, so later headers do not change
            // items already passed on.
            target.accept(header.withWord(word));
          }
        }
      }
    } catch (IOException ex) {
      throw new UncheckedIOException(ex);
    }
  }
}

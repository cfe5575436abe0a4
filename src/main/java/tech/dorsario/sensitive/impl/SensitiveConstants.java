package tech.dorsario.sensitive.impl;

import java.util.Set;

final class SensitiveConstants {
  /** Characters put between the letters of a word to hide it; matching passes over them. */
  static final Set<Character> SKIP_CHARS =
      Set.of(' ', '\u3000', '*', '-', '_', '.', ',', '/', '\\', '|', '#', '@', '!', '~', '&',
          '、', '，', '。', '·');

  private SensitiveConstants() {}
}

/*
 * Represents one dictionary entry: a word with its category, optional rule and risk level. The
 * reader builds a header entry from each '#' line with parseHeader and copies it onto every
 * following word through withWord. The tree stores the result at the word's last node, so that a
 * hit can become a SensitiveWord carrying the match positions.
 */
package tech.dorsario.sensitive.impl;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.ToString;
import tech.dorsario.sensitive.SensitiveLevel;
import tech.dorsario.sensitive.SensitiveWord;

@Getter
@ToString
@EqualsAndHashCode
final class SensitiveItem {
  private final String word;
  private final String category;
  private final String rule;
  private final SensitiveLevel level;

  public SensitiveItem(
      final String word,
      final String category,
      final String rule,
      final SensitiveLevel level) {
    this.word = word;
    this.category = category;
    this.rule = rule;
    this.level = level;
  }

  /**
   * Expects the '#' marker as the first character; it is dropped and the rest is trimmed. A
   * trailing high, medium or low risk suffix, four characters long, sets the level and is cut off;
   * without one the level is MEDIUM. The rest is split on '/', so "#A/B" plus the high-risk suffix
   * gives category A, rule B, level HIGH.
   */
  static SensitiveItem parseHeader(final String line) {
    String header = line.substring(1).trim();
    SensitiveLevel level;
    if (header.endsWith("-高风险")) {
      level = SensitiveLevel.HIGH;
      header = header.substring(0, header.length() - 4);
    } else if (header.endsWith("-中风险")) {
      level = SensitiveLevel.MEDIUM;
      header = header.substring(0, header.length() - 4);
    } else if (header.endsWith("-低风险")) {
      level = SensitiveLevel.LOW;
      header = header.substring(0, header.length() - 4);
    } else {
      level = SensitiveLevel.MEDIUM;
    }
    // A dash left here comes from an unknown suffix or a dash inside a name, and both are
    // rejected.
    if (header.indexOf('-') != -1) {
      throw new IllegalArgumentException("敏感词库非法标题: " + line);
    }
    String[] categories = header.split("/");
    switch (categories.length) {
      case 1:
        return new SensitiveItem(null, categories[0], null, level);
      case 2:
        return new SensitiveItem(null, categories[0], categories[1], level);
      default:
        throw new IllegalArgumentException("敏感词汇仅支持两级分类, 此分类非法: " + header);
    }
  }

  public SensitiveWord toSensitiveWord(final int beginIndex, final int endIndex) {
    return new SensitiveWord(beginIndex, endIndex, word, category, rule, level);
  }

  public SensitiveItem withWord(final String word) {
    return new SensitiveItem(word, category, rule, level);
  }

  private boolean isLetter() {
    int length = word.length();
    for (int index = 0; index < length; index++) {
      char ch = word.charAt(index);
      if (ch >= 'a' && ch <= 'z' || ch >= 'A' && ch <= 'Z') {
        continue;
      } else {
        return false;
      }
    }
    return true;
  }

  private boolean isNumber() {
    int length = word.length();
    for (int index = 0; index < length; index++) {
      char ch = word.charAt(index);
      if (ch >= '0' && ch <= '9') {
        continue;
      } else {
        return false;
      }
    }
    return true;
  }

  private boolean isNumberOrLetter() {
    int length = word.length();
    for (int index = 0; index < length; index++) {
      char ch = word.charAt(index);
      if (ch >= 'a' && ch <= 'z'
          || ch >= 'A' && ch <= 'Z'
          || ch >= '0' && ch <= '9') {
        continue;
      } else {
        return false;
      }
    }
    return true;
  }

  /**
   * Joins a length bucket with a character class: "123" gives "3-word/numbers" and "ab1c" gives
   * "n-word/letters". Digits are tested first because isNumberOrLetter also accepts all-digit
   * words.
   */
  public String type() {
    return (switch (word.length()) {
          case 1 -> "1-word";
          case 2 -> "2-word";
          case 3 -> "3-word";
          default -> "n-word";
        })
        + "/"
        + (isNumber() ? "numbers" : isNumberOrLetter() ? "letters" : "others");
  }
}

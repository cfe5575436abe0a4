/*
 * Stores dictionary words in a trie and matches text against it. addItem inserts the words.
 * isValid and find try every start position and follow children one character at a time, skipping
 * characters in skipChars, so a word still matches when such characters sit inside it.
 */
package tech.dorsario.sensitive.impl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Consumer;

import lombok.Getter;
import tech.dorsario.sensitive.SensitiveWord;

class SensitiveTree {
  private final SensitiveNode root;
  @Getter
  private final Set<Character> skipChars;

  public SensitiveTree(final int initialSize) {
    this.root = new SensitiveNode(initialSize);
    this.skipChars = new HashSet<>(SensitiveConstants.SKIP_CHARS);
  }

  public boolean isEmpty() {
    return !this.root.hasChildren();
  }

  public boolean isValid(final String text) {
    if (text == null || text.isEmpty()) {
      return true;
    }
    int length = text.length();
    for (int pi = 0; pi < length; pi++) {
      var node = this.root;
      for (int si = pi; si < length; si++) {
        char ch = text.charAt(si);
        if (this.skipChars.contains(ch)) {
          continue;
        }
        node = node.getChild(ch);
        if (node == null) {
          break;
        }
        if (node.item != null) {
          return false;
        }
      }
    }
    return true;
  }

  /**
   * 查找敏感词, 命中后从命中词之后继续查找
   */
  @SuppressWarnings("unchecked")
  public List<SensitiveWord> find(final String text) {
    if (text == null || text.isEmpty()) {
      return Collections.EMPTY_LIST;
    }
    // Stays the immutable empty list until the first hit, so callers get an unmodifiable list when
    // nothing matches.
    List<SensitiveWord> words = Collections.emptyList();
    // pi 子串起始下标
    // si 单个字符下标
    int length = text.length();
    for (int pi = 0; pi < length; pi++) {
      // 重置回根节点
      var node = this.root;
      for (int si = pi; si < length; si++) {
        char ch = text.charAt(si);
        if (this.skipChars.contains(ch)) {
          continue;
        }
        node = node.getChild(ch);
        if (node != null) {
          if (node.item != null) {
            if (words.isEmpty()) {
              words = new ArrayList<>();
            }
            words.add(node.item.toSensitiveWord(pi, si + 1));
            // Setting pi to si makes the outer increment resume at si+1, so hits never overlap.
            // The first word end reached wins: with "ab" and "abc" listed, text "abc" gives only
            // "ab" at [0,2).
            pi = si;
            break;
          }
        } else {
          break;
        }
      }
    }
    return words;
  }

  void scan(final Consumer<SensitiveItem> consumer) {
    this.root.scan(consumer);
  }

  void addItem(final SensitiveItem item) {
    String word = item.getWord();
    int length = word.length();
    int lastIndex = length - 1;
    var node = this.root;
    for (int index = 0; index < lastIndex; index++) {
      node = node.ensureChild(word.charAt(index));
    }
    // A word added twice keeps the later item. The word must be non-empty, since an empty word
    // makes lastIndex -1.
    node.ensureChild(word.charAt(lastIndex)).item = item;
  }

  int size() {
    if (root.hasChildren()) {
      // Counts distinct first characters, not words; words() counts items instead.
      return root.children.size();
    }
    return 0;
  }

  int words() {
    final int[] counter = new int[1];
    scan(item -> counter[0]++);
    return counter[0];
  }

  public String display() {
    return this.root.display();
  }

  public String display(final char startChar) {
    SensitiveNode node = this.root.getChild(startChar);
    if (node == null) {
      return "";
    }
    StringBuilder sb = new StringBuilder();
    sb.append(startChar);
    if (node.item != null) {
      sb.append("(end)\n");
    } else {
      sb.append('\n');
    }
    node.print("|-- ", sb);
    return sb.toString();
  }
}

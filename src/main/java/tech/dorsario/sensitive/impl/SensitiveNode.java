/*
 * Forms one node of a character trie, where children are keyed by the next character and item is
 * set where a dictionary word ends. ensureChild builds nodes while words are added, and getChild
 * reads them during matching. scan walks nodes in sorted key order, while display and print walk
 * them in map order.
 */
package tech.dorsario.sensitive.impl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.function.Consumer;

class SensitiveNode {
  SensitiveItem item;
  /**
   * Stays null until the first ensureChild call unless the sizing constructor was used, so every
   * reader checks for null.
   */
  HashMap<Character, SensitiveNode> children;

  SensitiveNode() {}

  SensitiveNode(final int initialSize) {
    this.children = new HashMap<>(capacity(initialSize));
  }

  // HashMap capacity that holds the expected number of entries without resizing
  static int capacity(final int expectedSize) {
    if (expectedSize < 3) {
      if (expectedSize < 0) {
        throw new IllegalArgumentException("expectedSize cannot be negative but was: " + expectedSize);
      }
      return expectedSize + 1;
    }
    // From three entries on it divides by the load factor 0.75, so 3500 gives (int)(4666.67 + 1) =
    // 4667. From 2^30 on it caps at Integer.MAX_VALUE.
    return expectedSize < 1073741824 ? (int) (expectedSize / 0.75F + 1.0F) : Integer.MAX_VALUE;
  }

  public SensitiveNode getChild(final char ch) {
    return this.children != null ? this.children.get(ch) : null;
  }

  public boolean hasChildren() {
    return this.children != null && !this.children.isEmpty();
  }

  public String display() {
    if (hasChildren()) {
      StringBuilder sb = new StringBuilder();
      print("", sb);
      return sb.toString();
    }
    return "";
  }

  /**
   * Needs non-null children. Each entry prints its key, marks word ends with "(end)", and adds one
   * "|-- " to the prefix per level.
   */
  void print(final String linePrefix, final StringBuilder sb) {
    children.forEach(
        (key, node) -> {
          sb.append(linePrefix);

          sb.append(key);
          if (node.item != null) {
            sb.append("(end)\n");
          } else {
            sb.append('\n');
          }
          if (node.hasChildren()) {
            node.print(linePrefix + "|-- ", sb);
          }
        });
  }

  SensitiveNode ensureChild(final char ch) {
    if (children == null) {
      this.children = new HashMap<>();
    }
    SensitiveNode child = children.get(ch);
    if (child == null) {
      child = new SensitiveNode();
      children.put(ch, child);
    }
    return child;
  }

  /**
   * Visits items in pre-order with sorted keys, so a word is reported before the longer words that
   * extend it.
   */
  void scan(final Consumer<SensitiveItem> consumer) {
    if (hasChildren()) {
      var childKeys = new ArrayList<>(children.keySet());
      childKeys.sort(Character::compareTo);
      for (var key : childKeys) {
        var child = children.get(key);
        if (child.item != null) {
          consumer.accept(child.item);
        }
        child.scan(consumer);
      }
    }
  }
}

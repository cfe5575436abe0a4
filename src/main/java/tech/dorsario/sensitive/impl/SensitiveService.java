/*
 * Builds a word trie once at construction and answers isValid and findSensitiveWords from it. The
 * resource is opened by the given or factory scanner, and every parsed item is inserted with
 * addItem, where a repeated word replaces the earlier one.
 */
package tech.dorsario.sensitive.impl;

import java.util.List;

import tech.dorsario.sensitive.SensitiveApi;
import tech.dorsario.sensitive.SensitiveScanner;
import tech.dorsario.sensitive.SensitiveWord;

public class SensitiveService implements SensitiveApi {

  private final SensitiveTree sensitiveTree;

  public SensitiveService() {
    this("sensitive-words", SensitiveScannerFactory.scanner());
  }

  public SensitiveService(String sensitivePath) {
    this(sensitivePath, SensitiveScannerFactory.scanner());
  }

  public SensitiveService(String sensitivePath, SensitiveScanner scanner) {
    this.sensitiveTree = new SensitiveTree(3500);

    scanner.scan(sensitivePath, is -> SensitiveReader.readItems(is, sensitiveTree::addItem));

    // No root children means the resource gave no words, so construction fails instead of
    // producing a service that accepts all text.
    if (sensitiveTree.isEmpty()) {
      throw new IllegalArgumentException("敏感词库不存在: " + sensitivePath);
    }
  }

  @Override
  public boolean isValid(String text) {
    return this.sensitiveTree.isValid(text);
  }

  @Override
  public List<SensitiveWord> findSensitiveWords(String text) {
    return this.sensitiveTree.find(text);
  }
}

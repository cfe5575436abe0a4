package tech.dorsario.sensitive;

import java.util.List;

/**
 * Implementations supply only findSensitiveWords; each default method runs one search and derives
 * its answer from that result.
 */
public interface SensitiveApi {

    /**
     * 是否为合法内容
     *
     * @param text 源文本内容
     *
     * @return 是否为合法内容，true：合法
     */
    default boolean isValid(String text) {
        List<SensitiveWord> findList = findSensitiveWords(text);
        return findList.isEmpty();
    }

    /**
     * 是合法内容
     *
     * @param text 源文本内容
     *
     * @throws SensitiveException 如果不是合法内容，将抛出此异常
     * @see #isValid(String) 如果不需要抛出异常，可使用该方法
     */
    default void check(String text) {
        List<SensitiveWord> findList = findSensitiveWords(text);
        if (!findList.isEmpty()) {
            // The exception keeps the original text and every hit, so callers can still report or
            // mask them.
            throw new SensitiveException(text, findList);
        }
    }

    /**
     * 验证内容的合法性
     *
     * @param text 源文本内容
     *
     * @return 验证结果，如果存在敏感字，内容将会经过过滤
     */
    default SensitiveResult validate(String text) {
        List<SensitiveWord> findList = findSensitiveWords(text);
        if (findList.isEmpty()) {
            return SensitiveResult.passed();
        }
        // fail masks each hit with '*' over the word's index range.
        return SensitiveResult.fail(text, findList);
    }

    /**
     * 根据敏感字的顺序进行内容过滤
     *
     * @param text 源文本内容
     *
     * @return 过滤后的文本内容
     */
    default String filter(String text) {
        List<SensitiveWord> findList = findSensitiveWords(text);
        if (findList.isEmpty()) {
            return text;
        }
        return SensitiveResult.filter(text, findList);
    }

    /**
     * 查找敏感字
     *
     * @param text 源文本内容
     *
     * @return 存在敏感字的对象集合
     */
    List<SensitiveWord> findSensitiveWords(String text);
}

/*
 * Severity of a hit, declared in the order LOW, MEDIUM, HIGH.
 */
package tech.dorsario.sensitive;

public enum SensitiveLevel {

    /**
     * 低等级敏感字
     */
    LOW,
    /**
     * 中等级敏感字
     */
    MEDIUM,
    /**
     * 高等级敏感字
     */
    HIGH
}

/*
 * One hit: the matched keyword with its category, rule and level. Its character positions are read
 * by SensitiveResult masking as from inclusive and to exclusive.
 */
package tech.dorsario.sensitive;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
public class SensitiveWord {
    /** 命中的起始下标 */
    private int fromIndex;
    /** 命中的截止下标 */
    private int toIndex;
    /** 命中的关键字 */
    private String keyword;
    /** 所属分类 */
    private String category;
    /** 所属规则 */
    private String rule;
    /** 命中的敏感级别 */
    private SensitiveLevel level;
}

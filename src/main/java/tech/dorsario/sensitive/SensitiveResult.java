/*
 * Result of a validation: a pass flag, the masked text and the hits. A shared instance stands for
 * passing. A failing result is built with its text already masked from the hit positions.
 */
package tech.dorsario.sensitive;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
public class SensitiveResult {
    /** 是否通过 */
    private boolean passed;
    /** 经过敏感字过滤之后的文本 */
    private String censoredText;
    /** 命中的所有敏感字 */
    private List<SensitiveWord> censoredWords;

    public static SensitiveResult passed() {
        // One shared immutable instance whose text and hit list are null. Its setters throw, so no
        // caller can change it for everyone else.
        return SensitiveResultPassed.SINGLETON;
    }

    public static SensitiveResult fail(String text, List<SensitiveWord> censoredWords) {
        return new SensitiveResult(false, filter(text, censoredWords), censoredWords);
    }

    /**
     * Each hit masks characters from fromIndex up to, but not including, toIndex. For example,
     * "abcdef" with a hit 1..3 becomes "a**def". Overlapping hits simply mask their union.
     */
    static String filter(String text, List<SensitiveWord> censoredWords) {
        char[] cs = text.toCharArray();
        for (SensitiveWord word : censoredWords) {
            int fromIndex = word.getFromIndex();
            int toIndex = word.getToIndex();
            // When toIndex is not greater than fromIndex, the loop masks nothing.
            while (fromIndex < toIndex) {
                cs[fromIndex] = '*';
                ++fromIndex;
            }
        }
        return new String(cs);
    }

    private static final class SensitiveResultPassed extends SensitiveResult {
        private static final SensitiveResultPassed SINGLETON = new SensitiveResultPassed();

        private SensitiveResultPassed() {
            super(true, null, null);
        }

        @Override
        public void setPassed(boolean passed) { throw new UnsupportedOperationException("setPassed"); }
        @Override
        public void setCensoredText(String censoredText) { throw new UnsupportedOperationException("setCensoredText"); }
        @Override
        public void setCensoredWords(List<SensitiveWord> censoredWords) { throw new UnsupportedOperationException("setCensoredWords"); }
    }
}

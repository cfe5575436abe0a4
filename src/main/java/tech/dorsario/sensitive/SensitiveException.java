/*
 * Unchecked exception carrying the rejected text and the hits found in it. Its message places each
 * distinct hit category between a fixed prefix and suffix.
 */
package tech.dorsario.sensitive;

import java.util.List;
import java.util.stream.Collectors;

public class SensitiveException extends RuntimeException {
    private final String text;
    private final List<SensitiveWord> censoredWords;

    public String getText() {
        return text;
    }

    public List<SensitiveWord> getCensoredWords() {
        return censoredWords;
    }

    public SensitiveException(String text, List<SensitiveWord> censoredWords) {
        super(new StringBuilder().append("您提交的内容违规，可能涉嫌")
                .append(censoredCategory(censoredWords)).append("，请修改。").toString());
        this.text = text;
        this.censoredWords = censoredWords;
    }

    private static String censoredCategory(List<SensitiveWord> censoredWords) {
        // distinct() keeps the order in which categories first appear, so hits in categories A, B,
        // A give "A、B". An empty list leaves the category part empty.
        return censoredWords.stream().map(SensitiveWord::getCategory).distinct().collect(Collectors.joining("、"));
    }

}

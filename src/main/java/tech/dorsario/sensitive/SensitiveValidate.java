package tech.dorsario.sensitive;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import javax.validation.Constraint;
import javax.validation.Payload;

/**
 * Marks a text that must hold no sensitive word; SensitiveValidator checks it against the library
 * named by dbname (with the default library too when inherit is true).
 */
@Documented
@Constraint(validatedBy = SensitiveValidator.class)
@Target({ElementType.FIELD, ElementType.METHOD, ElementType.PARAMETER})
@Retention(RetentionPolicy.RUNTIME)
public @interface SensitiveValidate {
    String message() default "内容包含敏感字";

    Class<?>[] groups() default {};

    Class<? extends Payload>[] payload() default {};

    String dbname() default "default";

    boolean inherit() default true;
}

/*
 * Bean Validation check for String values carrying SensitiveValidate. It takes the database name
 * and inherit flag from the annotation and asks the matching factory service whether the value has
 * no hits.
 */
package tech.dorsario.sensitive;

import javax.validation.ConstraintValidator;
import javax.validation.ConstraintValidatorContext;

class SensitiveValidator implements ConstraintValidator<SensitiveValidate, String> {
    private String dbname;
    private boolean inherit;

    @Override
    public void initialize(SensitiveValidate sensitiveValidate) {
        dbname = sensitiveValidate.dbname();
        inherit = sensitiveValidate.inherit();
    }

    @Override
    public boolean isValid(String value, ConstraintValidatorContext constraintValidatorContext) {
        // Null passes, leaving null checks to other constraints.
        if (value == null) {
            return true;
        }
        try {
            return SensitiveFactory.service(dbname,inherit).isValid(value);
        } catch (RuntimeException e) {
            return false;
        }
    }

}

/*
 * Validation result that NameValidator returns when a view name is already taken. Its state is
 * always INVALID, and its message is the NameInUse text looked up through the validator's model.
 */
package com.drasalor.lago.lfc.interaction.admin.history.viewconfig;

import com.drasalor.lago.lfc.interaction.propertyeditor.validation.IValidationResult;
import com.drasalor.lago.resources.enums.VerificationsViewResId;

import java.util.Objects;

class NameInUseResult implements IValidationResult {
    final NameValidator validator;

    NameInUseResult(final NameValidator validator) {
        this.validator = Objects.requireNonNull(validator);
    }

    @Override
    public State getState() {
        return State.INVALID;
    }

    @Override
    public String getMessage() {
        return validator.model.getText(VerificationsViewResId.NameInUse);
    }
}

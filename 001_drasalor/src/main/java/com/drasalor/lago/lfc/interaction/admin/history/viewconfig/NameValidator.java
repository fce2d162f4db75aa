/*
 * Checks a proposed history view name against the names of existing view configurations, ignoring
 * case. A match counts as a conflict unless the matching entry is the row currently selected in
 * the model, so keeping the selected entry's own name stays valid. A conflict yields a
 * NameInUseResult, which reads its message through this validator's model; otherwise a VALID
 * result with an empty message is returned.
 */
package com.drasalor.lago.lfc.interaction.admin.history.viewconfig;

import com.drasalor.lago.lfc.historyviewconfig.model.HistoryViewConfigTableEntry;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.validation.IValidationResult;
import com.drasalor.lago.lfc.interaction.propertyeditor.validation.IValidator;

import java.util.List;
import java.util.Objects;
import java.util.Optional;

class NameValidator implements IValidator<String> {

    final List<HistoryViewConfigTableEntry> existingNames;
    final HistoryViewConfigModel model;

    NameValidator(final HistoryViewConfigModel model, final List<HistoryViewConfigTableEntry> existingNames) {
        this.existingNames = existingNames;
        this.model = Objects.requireNonNull(model);
    }

    @Override
    public IValidationResult validate(IPropertyData<String> data) {
        final String currName = data.getValue();

        // findAny returns one match, so when several entries share the name, only that one is
        // compared with the selected row.
        final Optional<HistoryViewConfigTableEntry> sameName = existingNames.stream()
            .filter(e -> e.getViewName().equalsIgnoreCase(currName))
            .findAny();
        // a name is only taken if it belongs to an entry other than the selected one
        if (sameName.isPresent() && (this.model.selRow == null || sameName.get().getId() != this.model.selRow.getId()))
            return new NameInUseResult(this);

        // A new anonymous VALID result is built on each call.
        return new IValidationResult() {
            @Override
            public State getState() {
                return State.VALID;
            }
            @Override
            public String getMessage() {
                return "";
            }
        };
    }
}

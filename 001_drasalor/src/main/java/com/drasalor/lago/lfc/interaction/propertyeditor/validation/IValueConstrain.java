package com.drasalor.lago.lfc.interaction.propertyeditor.validation;

/**
 * A rule a validator enforces on a value (see IConstrainValidator.getConstrains).
 */
public interface IValueConstrain {
}

package com.drasalor.lago.lfc.interaction.propertyeditor.validation;

import java.util.List;

/**
 * A validator that describes its rules as value constrains.
 */
public interface IConstrainValidator {

	List<? extends IValueConstrain> getConstrains();

	boolean isSerializeValidator();
}

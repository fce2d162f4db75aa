package com.drasalor.lago.lfc.interaction.propertyeditor.validation;

import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyData;

/**
 * Finds the constrains that the validators of a property carry.
 */
public final class ValueConstrainUtil {

	private ValueConstrainUtil() {
	}

	/**
	 * The first constrain of the given class among the constrain validators of the property, or null.
	 */
	public static <C extends IValueConstrain> C getConstrain(IPropertyData<?> propertyData, Class<C> constrainClass) {
		for (IValidator<?> validator : propertyData.getValidators()) {
			if (validator instanceof IConstrainValidator constrainValidator) {
				for (IValueConstrain constrain : constrainValidator.getConstrains()) {
					if (constrainClass.isInstance(constrain)) {
						return constrainClass.cast(constrain);
					}
				}
			}
		}
		return null;
	}
}

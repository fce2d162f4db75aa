package com.drasalor.lago.lfc.interaction.wizard;

import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyId;
import com.drasalor.lago.lfc.interaction.propertyeditor.serialization.IValueSerializer;
import com.drasalor.lago.lfc.interaction.propertyeditor.validation.IConstrainValidator;

import java.util.List;

/**
 * Data side of a wizard step. Property ids may come from steps that are not visible, so callers
 * should not assume every id belongs to the current step.
 */
public interface IStepModel {

	/*
	 * returns a list of all property ids, also from not visible steps, due to other models
	 *  in case of creation step, also returns not initialized properties
	 */
	List<? extends IPropertyId> getAllProperties();

	IPropertyData<?> getPropertyData(IPropertyId propId);

	<T> void setPropertyDataValue(IPropertyId id, T value);

	List<IPropertyId> getPropertiesToSubmitOnChange(IPropertyId id);

	IValueSerializer getValueSerializer(IPropertyId id);

	/**
	 * Answers per property and validator, so one validator may be serialized for one property and
	 * not for another.
	 */
	boolean isSerializeValidator(IPropertyId id, IConstrainValidator validator);

	/*
	 * only for remote property editor models
	 * 
	 * sets values to all default values, which have initial values, which are different to the registered initial value
	 * sets values to all properties with entered value, which are different to the registered initial value
	 */
	void flushDataValues();
}

package com.drasalor.lago.lfc.interaction.departments;

import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyId;

/**
 * Looks up department data by the property id of its annotation.
 */
public interface IDepartmentAnnotations {

				/**
				 * Get the value from the annotation with propertyId id
				 * 
				 * @param id
				 * @return
				 */
				public DepartmentData getDepartmentAnnotation(IPropertyId id);
}

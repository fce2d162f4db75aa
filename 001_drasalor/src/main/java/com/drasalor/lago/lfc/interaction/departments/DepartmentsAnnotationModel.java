/*
 * Builds a property-editor model holding one group of multiline text fields, one field per
 * department annotation. setDepartments creates or refreshes the fields and records in
 * departmentDataMap which DepartmentData belongs to each field id. getDepartmentAnnotation later
 * writes the edited text back into that same DepartmentData. The constructor must add the group
 * before calling setDepartments, because new fields are added to the group by its id.
 */
package com.drasalor.lago.lfc.interaction.departments;

import com.drasalor.lago.lfc.interaction.impl.validation.MaxLengthValidator;
import com.drasalor.lago.lfc.interaction.propertyeditor.IF;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyDataFactory;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyId;
import com.drasalor.lago.lfc.interaction.propertyeditor.ITypedPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.bridge.BridgePropertiesGroup;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.DefaultPEModel;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.DefaultPropertyId;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DepartmentsAnnotationModel extends DefaultPEModel implements IDepartmentAnnotations {

				private final IPropertyDataFactory factory;
				/**
				 * Holds only the departments of the latest setDepartments call, so ids from
				 * earlier calls return null from getDepartmentAnnotation.
				 */
				protected final Map<IPropertyId, DepartmentData> departmentDataMap = new HashMap<IPropertyId, DepartmentData>();


				public DepartmentsAnnotationModel(List<DepartmentData> departments, DepartmentAnnotationMetaData depAnnoMeta) {
								factory = IF.getPropertyDataFactory();
								BridgePropertiesGroup annotationGroup = new BridgePropertiesGroup(DepartmentAnnotationMetaData.id, depAnnoMeta.getTitle(), depAnnoMeta.getImage());
								annotationGroup.setOpened(depAnnoMeta.isOpened());
								addPropertiesGroup(annotationGroup);

								setDepartments(departments);
				}


				public void setDepartments(List<DepartmentData> departments) {
								this.departmentDataMap.clear();
								for (DepartmentData annotation : departments) {
												// Field ids are derived from the department id, so
												// department 7 gives departmentAnnotation7. A
												// repeated department id reuses the same field, and
												// the later entry wins in the map.
												IPropertyId propertyId = DefaultPropertyId.valueOf("departmentAnnotation" + String.valueOf(annotation.getDepartmentId()));
												this.departmentDataMap.put(propertyId, annotation);
												IPropertyData<?> propertyData = getPropertyData(propertyId);
												if (null == propertyData) {
																ITypedPropertyData<String> createMultilineTextData = this.factory
																				.createMultilineTextData(DefaultPropertyId.valueOf("departmentAnnotation" + String.valueOf(annotation.getDepartmentId())));
																// New fields get a maximum length validator of 2000.
																createMultilineTextData.addValidator(MaxLengthValidator.createValidator("", 2000));
																propertyData = createMultilineTextData;
																addToGroup(DepartmentAnnotationMetaData.id, propertyData);
												}
												// An existing field of another type keeps its
												// settings. Only typed fields take the department's
												// read-only flag, title, icon and text.
												if (propertyData instanceof ITypedPropertyData) {
																propertyData.setReadOnly(annotation.isReadOnly());
																@SuppressWarnings("unchecked")
																ITypedPropertyData<String> textData = (ITypedPropertyData<String>) propertyData;
																textData.setDefaultName(annotation.getTitle());
																textData.setDefaultIconId(annotation.getImage());
																textData.setValue(annotation.getAnnotation());
												}
								}
				}


				@Override
				public void init() {}


				@Override
				public DepartmentData getDepartmentAnnotation(IPropertyId id) {
								// Copies the field's current value into the stored DepartmentData
								// and returns that object. An unknown id, or a field no longer in
								// the model, yields null.
								DepartmentData departmentData = this.departmentDataMap.get(id);
								if (null != departmentData) {
												IPropertyData<?> propertyData = getPropertyData(id);
												if (null != propertyData) {
																// A null value is stored as null, not as the text
																// "null".
																departmentData.setAnnotation(null == propertyData.getValue() ? null : String.valueOf(propertyData.getValue()));
												} else {
																departmentData = null;
												}
								}
								return departmentData;
				}
}

/*
 * Supports editing several objects at once, where a property is in don't-care state when the
 * objects disagree on its value. checkDontCareState detects disagreement through an
 * IFieldValueProvider. setValueForDontCareProperty asks an IDontCareStateValueProvider for a
 * substitute value to show and flags the property as don't-care when none is given.
 * MostCommonUsedFieldValueProvider supplies the most frequent value, and DataSetFieldValueProvider
 * reads a single field from a DataSet.
 */
package com.drasalor.lago.lfc.interaction.impl.util;

import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.lago.lfc.feature.LagoFeature;
import com.drasalor.lago.lfc.interaction.propertyeditor.IDataSetFieldId;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyId;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.DefaultStyles;
import com.drasalor.lago.lfc.tools.format.DefaultFormatter;
import com.drasalor.lago.lfc.tools.format.FieldType;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DontCareStateHelper {

	/**
	 * Compares every value against the first object's value. An empty collection, or one where all
	 * values are equal (including all null), gives false.
	 */
	public static <T> boolean checkDontCareState(Collection<? extends T> objects, IFieldValueProvider<T> fieldValueProvider) {

		if (objects.size() > 0) {
			Object refValue = fieldValueProvider.getValue(objects.iterator().next());

	         for (T object : objects) {
	         	Object value = fieldValueProvider.getValue(object);

	            // Catches a null on one side only, which equals alone would miss when refValue is
	            // null.
	            if ((refValue == null && value != null) || (refValue != null && value == null)) {
	               return true;
	            }

	            if (refValue != null && !refValue.equals(value)) {
	               return true;
	            }
	         }
		}

		return false;
	}

	/**
	 * The provider must return a String or null here, since a non-null value is cast before being
	 * formatted for the given field type.
	 */
	public static <T> void setValueForDontCareProperty(IPropertyData<String> propertyData, List<T> data, IDontCareStateValueProvider<T> dontCareStateValueProvider, boolean decorate, FieldType type) {

		Object value = dontCareStateValueProvider.getValue(propertyData.getId(), data);

		if (value != null) {
		   propertyData.setDontCareValue(new DefaultFormatter().formatString((String)value, type));
		   if (decorate) {
		      propertyData.setStyle(DefaultStyles.iconId_varaiantizedData());
		   }
		}
		else {
		   // Without a substitute value the property is only flagged, and no don't-care value is
		   // set.
		   propertyData.setCurrentlyDontCare(true);
      }
	}

	/**
	 * Untyped variant that passes the provider's value through without formatting.
	 */
	public static <T> void setValueForDontCareProperty(IPropertyData propertyData, List<T> datas, IDontCareStateValueProvider<T> dontCareStateValueProvider, boolean decorate) {

		Object value = dontCareStateValueProvider.getValue(propertyData.getId(), datas);

		if (value != null) {
		   propertyData.setDontCareValue(value);
		   if (decorate) {
		      propertyData.setStyle(DefaultStyles.iconId_varaiantizedData());
		   }
		}
		else {
		   propertyData.setCurrentlyDontCare(true);
      }
	}

	public interface IDontCareStateValueProvider<T> {
		public Object getValue(IPropertyId propId, List<T> data);
	}


	/**
	 * Reads the feature switch once at construction, so a later change of the feature does not
	 * affect an existing instance.
	 */
	public static class MostCommonUsedFieldValueProvider<T> implements IDontCareStateValueProvider<T> {

		private final IFieldValueProvider<T> fieldValueProvider;
		private final boolean enabled;

		public MostCommonUsedFieldValueProvider(IFieldValueProvider<T> fieldValueProvider) {
			this.fieldValueProvider = fieldValueProvider;
			enabled = LagoFeature.MOST_COMMON_FIELD_VALUE.isVisible();
		}

		@Override
		public Object getValue(IPropertyId propId, List<T> data) {

			if (!enabled) {
				return null;
			}

			Object mostOftenValue = null;
			int maxOccurences = 0;

			Map<Object, Integer> occurrencesMap = new HashMap<Object, Integer>();

			// Nulls are not counted, and on a tie the value that reached the count first wins. For
			// A, B, B, A the counts go A1, B1, B2, A2, so B is returned; all-null data gives null.
			for (T object : data) {
				Object value = fieldValueProvider.getValue(object);

				if (value != null) {
					Integer occurrences = occurrencesMap.get(value);
					occurrences = occurrences == null ? 1 : ++occurrences;
					occurrencesMap.put(value, occurrences);

					if (occurrences > maxOccurences) {
						maxOccurences = occurrences;
						mostOftenValue = value;
					}
				}
			}
			return mostOftenValue;
		}
	}

	/**
	 * Field types come from the field id's referenced data set, not from the passed instance, and
	 * they select the matching typed getter.
	 */
	public static class DataSetFieldValueProvider<T extends DataSet> implements IFieldValueProvider<T> {

		private final IDataSetFieldId fieldId;

		public DataSetFieldValueProvider(IDataSetFieldId fieldId) {
			this.fieldId = fieldId;
		}

		public static <T extends DataSet> IFieldValueProvider<T> create(IDataSetFieldId fieldId) {
			return new DataSetFieldValueProvider<T>(fieldId);
		}

		@Override
		public Object getValue(T dataSet) {
        	Object value = null;
        	int numFields = fieldId.getReferncedDataSet().numFields();
        	int fieldIndex = fieldId.getFieldIndex();

        	// An index outside the referenced data set's field range gives null, as does any type
        	// code with no getter call below.
        	if (fieldIndex >= 0 && fieldIndex < numFields) {
	         switch (fieldId.getReferncedDataSet().getFieldType(fieldIndex)) {
		         case 1:
		            value = dataSet.getShortField(fieldIndex);
		            break;
		         case 2:
		            value = dataSet.getLongField(fieldIndex);
		            break;
		         case 3:
		            value = dataSet.getFloatField(fieldIndex);
		            break;
		         case 4:
		            value = dataSet.getDoubleField(fieldIndex);
		            break;
		         case 6:
		            value = dataSet.getDateField(fieldIndex);
		            break;
		         case 7:
		            value = dataSet.getTimeField(fieldIndex);
		            break;
		         case 8:
		            value = dataSet.getDateTimeField(fieldIndex);
		            break;
		         case 16:
		            value = dataSet.getLongLongField(fieldIndex);
		            break;
		         case 5:
		         case 14:
		            value = dataSet.getStringField(fieldIndex);
		            break;
		         case 9:
		         case 15:
		            // TODO implement
		            value = null;
		            break;
		         case 12:
		        	 value = dataSet.getNumberField(fieldIndex);
		        	 break;
		         default:
		            break;
		         }
	         }

			return value;
		}

	}
}

/*
 * Adapts one SearchCriteria into a search folder property. The constructor maps the criteria's
 * field and operator to a folder field, operator and type, finds the user field name when the
 * field is a user field kind, and picks the value type: first from the user field's typed property
 * data when the provider is a UserFieldDataProvider, otherwise from the criteria. It then turns
 * the criteria value into a Java object of that type. Getters and setters expose and edit this
 * state, and getFolderOperator hides the operator unless the property or its user field supports
 * one.
 */
package com.drasalor.lago.lfc.interaction.searchfolder;

import com.drasalor.common.tools.fields.FieldTypesEnum;
import com.drasalor.lago.lfc.interaction.article.EditArticlePropertyId;
import com.drasalor.lago.lfc.interaction.catalog.CatalogPropertyId;
import com.drasalor.lago.lfc.interaction.catalogvariant.CatalogVariantPropertyId;
import com.drasalor.lago.lfc.interaction.document.EditDocumentPropertyId;
import com.drasalor.lago.lfc.interaction.element.EditElementPropertyId;
import com.drasalor.lago.lfc.interaction.price.LFCPricePropertyId;
import com.drasalor.lago.lfc.interaction.propertyeditor.IDataSetFieldId;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.ITypedPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertyValueTypeEnum;
import com.drasalor.lago.lfc.search.EnumFields;
import com.drasalor.lago.lfc.search.SearchCriteria;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SearchProperty implements ISearchProperty {

	SearchFolderType folderType;
	SearchFolderField folderField;
	SearchFolderOperator folderOperator;
	Object folderValue;
	SearchCriteria searchCriteria;
	private ISearchDataProvider searchDataProvider;
	private boolean hasOperator;
	private FieldTypesEnum valueType;
	private EnumFields enumField;
	/**
	 * An empty string marks a property that is not a user field; getFolderOperator branches on it.
	 */
	private String userField = "";

	public SearchProperty(SearchCriteria searchCriteria, ISearchDataProvider dataProvider,
			boolean hasOperator) {
		super();
		// searchCriteria must not be null, and getSearchFolderField must return a folder field for
		// its field, since getBaseType is called on the result.
		this.enumField = searchCriteria.field;
		this.searchCriteria = searchCriteria;
		this.folderField = SearchFolderField.getSearchFolderField(searchCriteria.field);
		this.folderOperator = SearchFolderOperator.getEnum(searchCriteria.operator);
		this.folderType = this.folderField.getBaseType();
		this.searchDataProvider = dataProvider;
		this.hasOperator = hasOperator;

		// The current "" is passed as the default, so fields that are not user fields keep an
		// empty name.
		this.userField = getUserField(this.folderField, searchCriteria, this.userField);
		
		// Only a UserFieldDataProvider can set the value type here; with any other provider
		// valueType is still null at this point.
		if (this.searchDataProvider instanceof UserFieldDataProvider<?>) {
			UserFieldDataProvider<?> userFieldDataProvider = (UserFieldDataProvider<?>)this.searchDataProvider;
			IPropertyData<?> userfield = userFieldDataProvider.getValue(this.userField);
			if (userfield instanceof ITypedPropertyData<?>) {
				ITypedPropertyData<?> typedPropertyData = (ITypedPropertyData<?>)userfield;
				// A property type that convert does not map returns the null passed in, which
				// leads to the fallback below.
				this.valueType = convert(typedPropertyData.getPropertyValueType(), this.valueType);
			}
		}
		// Falls back to the criteria's own type when the user field gave none.
		if (this.valueType == null) {
			this.valueType = searchCriteria.getValueType();
		}
		
		
		// folderValue stays null when the criteria has no value or when the value type is not one
		// getFolderValue handles.
		if (searchCriteria.hasValue()) {
			this.folderValue = getFolderValue(this.valueType, searchCriteria, this.folderValue);
		}
	}

	/**
	 * For each known property id kind, returns its name only when it is a user field; price ids
	 * use getPropertyId instead of name. Any other kind returns defaultValue, and a null id throws
	 * NullPointerException because the switch has no null case.
	 */
	private static String getFieldName(IDataSetFieldId propertyId, String defaultValue) {
		return switch (propertyId) {
		case EditDocumentPropertyId editDocumentPropertyId -> editDocumentPropertyId.isUserField()
				? editDocumentPropertyId.name() : defaultValue;
		case CatalogPropertyId catalogPropertyId -> catalogPropertyId.isUserField() ? catalogPropertyId.name()
				: defaultValue;
		case CatalogVariantPropertyId catalogVariantPropertyId -> catalogVariantPropertyId.isUserField()
				? catalogVariantPropertyId.name()
				: defaultValue;
		case EditArticlePropertyId articlePropertyId -> articlePropertyId.isUserField() ? articlePropertyId.name()
				: defaultValue;
		case LFCPricePropertyId pricePropertyId -> pricePropertyId.isUserField() ? pricePropertyId.getPropertyId()
				: defaultValue;
		case EditElementPropertyId elementPropertyId -> elementPropertyId.isUserField() ? elementPropertyId.name()
				: defaultValue;
		default -> defaultValue;
		};

	}

	/**
	 * Looks up the property id enum that matches the folder field kind and asks getFieldName for
	 * its name. For example, DOCUMENT_USERFIELD resolves through EditDocumentPropertyId, while a
	 * field that is not a user field kind returns defaultValue unchanged.
	 */
	private static String getUserField(SearchFolderField folderField, SearchCriteria searchCriteria,
			String defaultValue) {
		switch (folderField) {
		case DOCUMENT_USERFIELD:
			return getFieldName(EditDocumentPropertyId.getEnum(searchCriteria.field), defaultValue);
		case PROJECT_USERFIELD:
			return getFieldName(CatalogPropertyId.getEnum(searchCriteria.field), defaultValue);
		case PROJECT_VARIANT_USERFIELD:
			return getFieldName(CatalogVariantPropertyId.getEnum(searchCriteria.field), defaultValue);
		case ARTICLE_USERFIELD:
			return getFieldName(EditArticlePropertyId.getEnum(searchCriteria.field), defaultValue);
		case PRICE_USERFIELD:
			return getFieldName(LFCPricePropertyId.getEnum(searchCriteria.field), defaultValue);
		case ELEMENT_USERFIELD:
			return getFieldName(EditElementPropertyId.getEnum(searchCriteria.field), defaultValue);
		default:
			return defaultValue;
		}
	}

	/**
	 * Picks the criteria accessor for the value type: CHAR and MONEY both read as String, DATE and
	 * DATETIME both through dateValue; any other type returns defaultValue.
	 */
	private static Object getFolderValue(FieldTypesEnum valueType, SearchCriteria searchCriteria,
			Object defaultValue) {
		switch (valueType) {
		case FIELDTYPE_INTEGER:
			return searchCriteria.intValue();
		case FIELDTYPE_CHAR:
		case FIELDTYPE_MONEY:
			return searchCriteria.stringValue();
		case FIELDTYPE_DATE:
		case FIELDTYPE_DATETIME:
			return searchCriteria.dateValue();
		case FIELDTYPE_FLOAT:
			return searchCriteria.doubleValue();
		default:
			return defaultValue;
		}
	}

	/**
	 * LONG and INT both map to FIELDTYPE_INTEGER; unmapped types return defaultValue.
	 */
	private static FieldTypesEnum convert(PropertyValueTypeEnum propertyValueTypeEnum,
			FieldTypesEnum defaultValue) {
		switch (propertyValueTypeEnum) {
		case STRING:
			return FieldTypesEnum.FIELDTYPE_CHAR;
		case DATE:
			return FieldTypesEnum.FIELDTYPE_DATE;
		case DATE_TIME:
			return FieldTypesEnum.FIELDTYPE_DATETIME;
		case LONG:
		case INT:
			return FieldTypesEnum.FIELDTYPE_INTEGER;
		case MONEY:
			return FieldTypesEnum.FIELDTYPE_MONEY;
		case DOUBLE:
			return FieldTypesEnum.FIELDTYPE_FLOAT;
		default:
			return defaultValue;
		}
	}

	@Override
	public Object getFolderValue() {

		return this.folderValue;
	}

	@Override
	public void setFolderValue(Object folderValue) {

		this.folderValue = folderValue;
	}

	@Override
	public void setFolderOperator(SearchFolderOperator folderOperator) {
		this.folderOperator = folderOperator;
	}

	@Override
	public FieldTypesEnum getValuetype() {
		return this.valueType;
	}

	@Override
	public List<?> getValues() {

		return this.searchDataProvider.getValues();
	}

	@Override
	public SearchFolderType getType() {

		return this.folderType;
	}

	/**
	 * Returns a new mutable list of every folder type on each call, whatever this property's own
	 * type is.
	 */
	@Override
	public List<SearchFolderType> getTypes() {
		return new ArrayList<>(Arrays.asList(SearchFolderType.values()));

	}

	@Override
	public SearchFolderField getField() {

		return this.folderField;
	}

	/**
	 * A plain field uses the hasOperator flag from the constructor, while a user field asks the
	 * data provider about that field. Either way null comes back when no operator applies, even if
	 * folderOperator is set; e.g. userField "" with hasOperator false gives null.
	 */
	@Override
	public SearchFolderOperator getFolderOperator() {
		if (this.userField.isEmpty()) {
			if (this.hasOperator) {

				return this.folderOperator;
			} else {
				return null;
			}
		} else {

			if (this.searchDataProvider.hasOperator(this.userField)) {

				return this.folderOperator;
			} else {
				return null;
			}
		}
	}

	@Override
	public List<SearchFolderOperator> getOperators() {

		// Offers every operator regardless of the field or value type.
		return new ArrayList<>(Arrays.asList(SearchFolderOperator.values()));
	}

	@Override
	public EnumFields getEnumField() {

		return this.enumField;
	}

	/**
	 * True only when the provider's exact class is SearchDataProvider; subclasses give false.
	 */
	@Override
	public boolean hasDefaultDataProivder() {

		return this.searchDataProvider.getClass().equals(SearchDataProvider.class);
	}

	@Override
	public String getUserField() {

		return this.userField;
	}

	/**
	 * Changing the user field switches the branch getFolderOperator takes, but valueType and
	 * folderValue are not recomputed.
	 */
	@Override
	public void setUserField(String userField) {
		this.userField = userField;

	}

	@Override
	public ISearchDataProvider getSearchDataProvider() {

		return this.searchDataProvider;
	}

	@Override
	public void setEnumField(EnumFields enumField) {

		this.enumField = enumField;

	}

	@Override
	public void setValuetype(FieldTypesEnum valueType) {

		this.valueType = valueType;

	}

	/**
	 * Combines the same fields that equals compares, so equal objects give equal hashes.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((this.enumField == null) ? 0 : this.enumField.hashCode());
		result = prime * result + ((this.folderField == null) ? 0 : this.folderField.hashCode());
		result = prime * result + ((this.folderOperator == null) ? 0 : this.folderOperator.hashCode());
		result = prime * result + ((this.folderType == null) ? 0 : this.folderType.hashCode());
		result = prime * result + ((this.folderValue == null) ? 0 : this.folderValue.hashCode());
		// 1231 and 1237 are the values Boolean.hashCode uses for true and false.
		result = prime * result + (this.hasOperator ? 1231 : 1237);
		result = prime * result + ((this.searchCriteria == null) ? 0 : this.searchCriteria.hashCode());
		result = prime * result + ((this.searchDataProvider == null) ? 0 : this.searchDataProvider.hashCode());
		result = prime * result + ((this.userField == null) ? 0 : this.userField.hashCode());
		result = prime * result + ((this.valueType == null) ? 0 : this.valueType.hashCode());
		return result;
	}

	/**
	 * compareTo is called on enumField, folderField, folderOperator, folderType and valueType, so
	 * these must be non-null on both objects; for enums a result of 0 means the same constant.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		SearchProperty other = (SearchProperty) obj;
		if (this.enumField.compareTo(other.enumField) != 0)
			return false;
		if (this.folderField.compareTo(other.folderField) != 0)
			return false;
		if (this.folderOperator.compareTo(other.folderOperator) != 0)
			return false;
		if (this.folderType.compareTo(other.folderType) != 0)
			return false;
		if (this.folderValue == null) {
			if (other.folderValue != null)
				return false;
		} else if (!this.folderValue.equals(other.folderValue))
			return false;
		if (this.hasOperator != other.hasOperator)
			return false;
		if (this.searchCriteria == null) {
			if (other.searchCriteria != null)
				return false;
		} else if (!this.searchCriteria.equals(other.searchCriteria))
			return false;
		if (this.searchDataProvider == null) {
			if (other.searchDataProvider != null)
				return false;
		} else if (!this.searchDataProvider.equals(other.searchDataProvider))
			return false;
		if (this.userField == null) {
			if (other.userField != null)
				return false;
		} else if (!this.userField.equals(other.userField))
			return false;
		if (this.valueType.compareTo(other.valueType) != 0)
			return false;
		return true;
	}

	@Override
	public String toString() {
		return "SearchProperty [folderType=" + this.folderType + ", folderField=" + this.folderField
				+ ", folderOperator=" + this.folderOperator + ", folderValue=" + this.folderValue + ", searchCriteria="
				+ this.searchCriteria + ", searchDataProvider=" + this.searchDataProvider + ", hasOperator="
				+ this.hasOperator + ", valueType=" + this.valueType + ", enumField=" + this.enumField + ", userField="
				+ this.userField + "]";
	}

}

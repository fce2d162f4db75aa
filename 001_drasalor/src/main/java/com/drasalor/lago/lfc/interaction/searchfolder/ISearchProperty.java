package com.drasalor.lago.lfc.interaction.searchfolder;

import com.drasalor.common.tools.fields.FieldTypesEnum;
import com.drasalor.lago.lfc.search.EnumFields;

import java.util.List;

/**
 * Interface for groups of search properties
 *
 */
public interface ISearchProperty {

  /**
   * Getter for possible values
   * @return
   */
  List<?> getValues();

  /**
   * Getter for type from define
   * @return
   */
  SearchFolderType getType();

  /**
   * Getter returns the type or all if this is null.
   * @return
   */
  List<SearchFolderType> getTypes();

  /**
   * Getter for default field
   * @return
   */
  SearchFolderField getField();

  /**
   * Getter for default operator
   * @return
   */
  SearchFolderOperator getFolderOperator();

  /**
   * Getter for possible operators
   * @return
   */
  List<SearchFolderOperator> getOperators();

  /**
   * Getter for {@link FieldTypesEnum}
   * @return
   */
  FieldTypesEnum getValuetype();

  /**
   * Setter for {@link FieldTypesEnum}
   * @param valueType
   */
  void setValuetype(FieldTypesEnum valueType);

  /**
   * Value from the search folder
   * @return
   */
  Object getFolderValue();

  /**
   * Value from the search folder
   * @param folderValue
   */
  void setFolderValue(Object folderValue);

  void setFolderOperator(SearchFolderOperator folderOperator);

  EnumFields getEnumField();

  void setEnumField(EnumFields enumField);

  /**
   * The name is spelled this way, and implementations must use exactly the same spelling to
   * override it.
   */
  boolean hasDefaultDataProivder();

  String getUserField();

  void setUserField(String userField);

  /**
   * Supplies the values and operator availability for this property's filter.
   */
  ISearchDataProvider getSearchDataProvider();
}

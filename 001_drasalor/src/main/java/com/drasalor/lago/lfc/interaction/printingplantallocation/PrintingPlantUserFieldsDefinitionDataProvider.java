/*
 * Supplies field translation and user field definitions for printing plant data, both drawn from
 * the printing plant fields held by the master data accessor.
 */
package com.drasalor.lago.lfc.interaction.printingplantallocation;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.fields.ILagoField;
import com.drasalor.lago.lfc.interaction.propertyeditor.IDataSetFieldId;
import com.drasalor.lago.lfc.interaction.propertyeditor.userfields.IUserFieldsDefinitionProvider;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.resources.fields.IFieldTranslator;
import com.drasalor.lago.lfc.resources.fields.PrintingPlantFieldTranslator;
import com.drasalor.lago.model.datasets.DruData;

import java.util.Locale;

public class PrintingPlantUserFieldsDefinitionDataProvider implements IUserFieldsDefinitionProvider {
  private final IMasterDataAccessor masterDataCache;
  private PrintingPlantFieldTranslator prplFieldTranslator;

  public PrintingPlantUserFieldsDefinitionDataProvider(Locale locale,
      IMasterDataAccessor masterDataCache) {

    this.masterDataCache = masterDataCache;

    try {
      // The translator is built once here with the given locale and then reused. A ComoException
      // is rethrown as a RuntimeException, so construction fails when the fields can't be loaded.
      prplFieldTranslator = new PrintingPlantFieldTranslator(this.masterDataCache.getPrintingPlantFields(), locale);

    } catch (ComoException e) {
      throw new RuntimeException(e);
    }

  }

  @Override
  public IFieldTranslator getFieldTranslator(IDataSetFieldId drupertyId) {
    // The argument is ignored, so every property id gets the same translator.
    return prplFieldTranslator;
  }

  @Override
  public ILagoField getUserfieldDefinition(IDataSetFieldId drupertyId) {

    // Find the defined printing plant field whose DB column matches the property's field index
    try {
      // The defined fields are fetched from the master data accessor anew on every call, not
      // cached.
      ILagoField[] druFields = masterDataCache.getPrintingPlantFields().getDefinedFields();

      for (ILagoField field : druFields) {

        // For example, UserField1 has index 4, so the match is the field whose DB name equals
        // DruData.getDruFieldName(4). The first matching field is returned.
        if (field.getDBFieldName().equals(DruData.getDruFieldName((drupertyId.getFieldIndex())))) {
          return field;
        }
      }
    } catch (ComoException e) {
      throw new RuntimeException(e);
    }

    // When no defined field matches the index, the result is null rather than an exception.
    return null;

  }

  public IMasterDataAccessor getMasterDataAccessor() {
    return masterDataCache;
  }

}

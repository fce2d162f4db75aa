/*
 * Defines the four columns of the import field table. Each constant carries the resource text id
 * of its header, and the loader in this package fills one string cell per constant, building
 * KEY_UPDATE from the field's Key, Update and Reverse flags. Ids are the constant names, which
 * getEnum maps back to constants.
 */
package com.drasalor.lago.views.admin.impexp.administration.stdimport;

import com.drasalor.lago.resources.enums.EditImportConfigResId;
import com.drasalor.lago.resources.util.BlockTextId;
import com.drasalor.webservices.common.lfc.filtersort.entry.fields.FieldTypeEnum;
import com.drasalor.webservices.common.lfc.structureddata.IColumn;

import java.util.Arrays;

/**
 * Columns used in the table that shows transfer fields.
 */
public enum CapableTransferFieldTableColumn implements IColumn {
  CETEGORY( EditImportConfigResId.FieldTableCategoryColumn ),
  DATABASE_FIELD( EditImportConfigResId.FieldTableDatabaseFieldColumn ),
  FIELD_NUMBER( EditImportConfigResId.FieldTableTextFieldNumberColumn ),
  KEY_UPDATE( EditImportConfigResId.FieldTableKeyUpdateColumn );

  private final BlockTextId text;

  CapableTransferFieldTableColumn( final BlockTextId text ) {
    this.text = text;
  }

  @Override
  public String getId() {
    // The id is the constant name, so getEnum("KEY_UPDATE") returns KEY_UPDATE.
    return name();
  }

  @Override
  public BlockTextId getDefaultText() {
    return text;
  }

  @Override
  public FieldTypeEnum getDefaultType() {
    return FieldTypeEnum.STRING;
  }

  @Override
  public boolean isValueNeededForVariableColumnNameResolution() {
    return false;
  }

  @Override
  public boolean isInvisibleDataColumn() {
    return false;
  }

  @Override
  public int getFieldIndex() {
    return 0;
  }

  public static CapableTransferFieldTableColumn getEnum( final String id ) {
    // An unknown or null id gives null, not an exception.
    return Arrays.asList( values() ).stream().filter( column -> column.getId().equals( id ) ).findAny().orElse( null );
  }

}

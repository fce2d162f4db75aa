package com.drasalor.lago.views.admin.impexp.administration.stdimport;

import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.lago.lfc.interaction.transferconfigurations.fields.CapableTransferField;
import com.drasalor.lago.lfc.interaction.transferconfigurations.fields.CapableTransferFieldFlags;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.resources.enums.EditImportConfigResId;
import com.drasalor.webservices.common.lfc.document.StructuredDataTOColumnValueProvider;
import com.drasalor.webservices.common.lfc.filtersort.entry.keys.IEntryKey;
import com.drasalor.webservices.common.lfc.structureddata.IColumnValueProvider;
import com.drasalor.webservices.common.lfc.structureddata.IDataLoader;
import com.drasalor.webservices.common.lfc.structureddata.StructuredDataInfo;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataTO;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * DataLoader for a set of {@link CapableTransferField} that need to be displayed in a table.
 */
public class CapableTransferFieldDataLoader implements IDataLoader<StructuredDataTO> {

  /**
   * Held by reference; every load reads this list afresh and getFieldTable returns the same list.
   */
  private final List<CapableTransferField>              fieldTable;

  private final Locale                                  locale;

  // The technical structure needed to show information in the structured table.
  private StructuredDataInfo                            structureddataInfo;

  private SortKey                                       sortKey;

  /**
   * Limits only the columns announced by getStructuredDataInfo; convert2TO(field) still fills
   * every enum column, including KEY_UPDATE.
   */
  private final Set<CapableTransferFieldTableColumn>    supportedColumns;

  public CapableTransferFieldDataLoader( final List<CapableTransferField> fieldTable, final Locale locale,
      final Set<CapableTransferFieldTableColumn> supportedColumns ) {
    this.fieldTable = fieldTable;
    this.locale = locale;
    // The initial sort is on the field number column.
    sortKey = new SortKey( CapableTransferFieldTableColumn.FIELD_NUMBER.getId(), true );
    this.supportedColumns = supportedColumns;
  }

  public CapableTransferFieldDataLoader( final List<CapableTransferField> fieldTable, final Locale locale ) {
    this.fieldTable = fieldTable;
    this.locale = locale;
    sortKey = new SortKey( CapableTransferFieldTableColumn.FIELD_NUMBER.getId(), true );
    // Without an explicit set, every column of the enum is supported.
    supportedColumns = Set.of( CapableTransferFieldTableColumn.values() );
  }

  @Override
  public StructuredDataInfo getStructuredDataInfo() {
    // Built once on the first call and cached; later calls return the same instance, even after
    // setInitialSorting.
    if ( structureddataInfo == null ) {

      // Only the supported columns, in enum order.
      final CapableTransferFieldTableColumn[] values = Arrays.stream( CapableTransferFieldTableColumn.values() )
          .filter( supportedColumns::contains ).toArray( CapableTransferFieldTableColumn[]::new );

      structureddataInfo = new StructuredDataInfo( locale, Arrays.asList( values ), false );
      // Sets all column widths to a fixed size.
      final int columnWidths[] = new int[values.length];
      // Every column gets width 200; the array length must match the number of columns passed
      // above.
      Arrays.fill( columnWidths, 200 );
      structureddataInfo.setColumnWidths( columnWidths );
    }

    return structureddataInfo;
  }

  // Provides routines to access data in the columns.
  @Override
  public IColumnValueProvider<StructuredDataTO> getColumnValueProvider() {
    // Uses the cached info as it stands, so it is only set once getStructuredDataInfo has run.
    return new StructuredDataTOColumnValueProvider( structureddataInfo, locale );
  }

  @Override
  public int getRowKeyLength() {
    // Each row key is one int array, which getRowKey produces from the field's real key.
    return 1;
  }

  @Override
  public int[] getRowKey( final StructuredDataTO rowData ) {
    return StringTools.stringToIntArray( rowData.getKey() );
  }

  // Builds the rows containing only the requested sort column.
  @Override
  public Iterator<StructuredDataTO> preloadRowDatas( final String sortColumnId ) {

    final List<StructuredDataTO> result = new ArrayList<>();
    // The single column comes from sortColumnId; each preloaded row carries only that column's
    // value, at index 0.
    final CapableTransferFieldTableColumn[] columns =
        Arrays.asList( CapableTransferFieldTableColumn.getEnum( sortColumnId ) ).stream()
            .toArray( CapableTransferFieldTableColumn[]::new );
    for ( final CapableTransferField field : fieldTable ) {
      final StructuredDataTO structuredDataTO = convert2TO( field, columns, locale );
      result.add( structuredDataTO );

    }

    return result.iterator();
  }

  // Returns all rows; the given entry keys are not used.
  @Override
  public List<StructuredDataTO> loadRowDatas( final List<IEntryKey> entryKeys ) {
    // Rows carry a value for every supported column in enum order, matching the structured data info.
    final CapableTransferFieldTableColumn[] columns = Arrays.stream( CapableTransferFieldTableColumn.values() )
        .filter( supportedColumns::contains ).toArray( CapableTransferFieldTableColumn[]::new );
    return fieldTable.stream().map( field -> convert2TO( field, columns, locale ) ).collect( Collectors.toList() );
  }

  @Override
  public SortKey getInitialSorting() {
    return sortKey;
  }

  @Override
  public void setInitialSorting( final SortKey sortKey ) {
    // Changes the sort key returned by getInitialSorting; the cached structured data info is
    // not rebuilt.
    this.sortKey = sortKey;

  }

  @Override
  public Comparator<String> getColumnValueComparator( final String columnId, final boolean descending ) {
    // No column value comparator is provided.
    return null;
  }

  /**
   * @param field The field for which the row key is solicited.
   * @return The real key of the field, used as row key.
   */
  public static String getRowKey( final CapableTransferField field ) {
    return field.getRealKey();
  }

  /**
   * Transforms the field into a StructuredDataTO holding the values of the given columns.
   *
   *
   * @param field Given field.
   * @param visiCols Columns to fill.
   * @param locale Locale for the resource texts.
   * @return Structured data transfer object representing the field.
   */

  public static StructuredDataTO convert2TO( final CapableTransferField field, final CapableTransferFieldTableColumn[] visiCols,
      final Locale locale ) {
    final StructuredDataTO to = new StructuredDataTO();
    to.setKey( getRowKey( field ) );
    // Slots whose column is not handled below stay null.
    final String[] columnData = new String[visiCols.length];
    final ResourceMgr resourceMgr = ResourceMgr.getInstance( locale );
    for ( int i = 0; i < columnData.length; i++ ) {
      switch ( visiCols[i] ) {
      case CETEGORY:
        columnData[i] = CapableTransferField.getCategoryName( resourceMgr, field.getCategory() );
        break;
      case DATABASE_FIELD:
        columnData[i] = field.getDisplayName();
        break;
      case FIELD_NUMBER:
        columnData[i] = Integer.toString( field.getFieldIndex() );
        break;
      case KEY_UPDATE:
        // With both Key and Update set, the cell shows both localized texts joined by a slash, Key
        // first.
        if ( field.isFlag( CapableTransferFieldFlags.Key ) && field.isFlag( CapableTransferFieldFlags.Update ) ) {
          columnData[i] = resourceMgr.getText( EditImportConfigResId.Key ) + "/"
              + resourceMgr.getText( EditImportConfigResId.Update );
        } else if ( field.isFlag( CapableTransferFieldFlags.Key ) ) {
          columnData[i] = resourceMgr.getText( EditImportConfigResId.Key );
        } else if ( field.isFlag( CapableTransferFieldFlags.Update ) ) {
          columnData[i] = resourceMgr.getText( EditImportConfigResId.Update );
        } else if ( field.isFlag( CapableTransferFieldFlags.Reverse ) ) {
          // Reverse shows only when neither Key nor Update is set; with none of the three flags,
          // the cell stays null.
          columnData[i] = resourceMgr.getText( EditImportConfigResId.Reverse );
        }
        break;
      default:
        // Ignore
        break;
      }

    }
    to.setColumnData( columnData );
    return to;
  }

  public StructuredDataTO convert2TO( final CapableTransferField field ) {
    return convert2TO( field, CapableTransferFieldTableColumn.values(), locale );

  }

  public List<CapableTransferField> getFieldTable() {
    // Returns the loader's own list, not a copy.
    return fieldTable;
  }
}

/*
 * Builds a property editor model for reordering one owner's generic properties by their sort
 * numbers and writes the new numbers back on save. An inner provider loads the descriptors once,
 * keeps those that are not inherited and have parenttypekey 0, orders them by sortNo and turns
 * them into rows keyed "masterKey:masterType:typekey". The model shows those rows in a table and
 * also fills a text property with "key,sortNo" pairs joined by ";". On save that text is read back
 * and parsed, and each matching descriptor is saved with its new sortNo.
 */
package com.drasalor.webservices.common.lfc.propsort;

import com.drasalor.common.nullable.Nullable;
import com.drasalor.common.tools.collections.Function;
import com.drasalor.common.tools.collections.Iterables;
import com.drasalor.common.tools.collections.Lists;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.fields.FieldTypesEnum;
import com.drasalor.common.tools.task.ICMProgressMonitor;
import com.drasalor.lago.lfc.interaction.propertyeditor.IF;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPEModel;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyDataFactory;
import com.drasalor.lago.lfc.interaction.propertyeditor.ITablePropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.ITypedPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.bridge.BridgePropertiesGroup;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.DefaultRemotePEModelAdapter;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.rights.RightsChecker;
import com.drasalor.lago.lfc.types.GenericPropertyTypeAdmin;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.PozKeyObj;
import com.drasalor.lago.model.enums.GenericPropertyMasterEnum;
import com.drasalor.lago.model.enums.GenericPropertyOwnerEnum;
import com.drasalor.lago.resources.enum2resource.FieldTypesEnum2Resource;
import com.drasalor.lago.resources.util.BlockTextId;
import com.drasalor.webservices.common.lfc.filtersort.entry.fields.FieldTypeEnum;
import com.drasalor.webservices.common.lfc.property2.generic.table.GenericPropertyColumns;
import com.drasalor.webservices.common.lfc.structureddata.IColumn;
import com.drasalor.webservices.common.lfc.structureddata.StructuredDataInfo;
import com.drasalor.webservices.common.transfers.objects.admin.UserfieldDescriptor;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataInfoTO;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataTO;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class PropertySortModel extends DefaultRemotePEModelAdapter
{

  /**
   * Shared, stateless description of the third table column, which carries each row's sortNo.
   */
  private static final SortIndexColumn SORT_INDEX_COLUMN = new SortIndexColumn();
  /**
   * Must be set before prepare runs, because prepare reads its rows.
   */
  private PropertySortProvider provider;

  public PropertySortModel(CMCursorFactory cursorFactory, Locale locale, IMasterDataAccessor dataAccessor, RightsChecker rightsChecker, KtyKeyObj ktyKey, int masterKey, GenericPropertyOwnerEnum ownerType)
  {
    // A null result means the owner has no master type; the provider then zeroes master type and
    // key and also lists unassigned properties.
    GenericPropertyMasterEnum masterType = GenericPropertyMasterEnum.getEnum(ownerType);

    this.provider = new PropertySortProvider(cursorFactory, locale, dataAccessor, rightsChecker, ktyKey, masterType, masterKey, ownerType);
    prepare(locale);

  }

  private void prepare(Locale locale)
  {
    IPropertyDataFactory factory = IF.getPropertyDataFactory();

    addPropertiesGroup(BridgePropertiesGroup.generalPropertiesGroup(locale));

    // This column order fixes the cell order NAME, TYPE, SORT_INDEX that getData fills and that
    // the sortNo lookup at cell index 2 relies on.
    StructuredDataInfoTO info = new StructuredDataInfo(locale, Lists.<IColumn> newArrayList(GenericPropertyColumns.NAME, GenericPropertyColumns.TYPE, SORT_INDEX_COLUMN), false).asTO();

    ITablePropertyData<StructuredDataTO> table = factory.createTablePropertyData(SortIds.SORT_INDEX, info, "");
    // getData is called again for the text property below; both calls read the same sorted
    // descriptor list.
    table.setRowData(this.provider.getData());

    addToGroup("ID_GENERAL_FIELDS_GROUP", table);

    ITypedPropertyData<String> textData = factory.createTextData(SortIds.SORT_RETURN);
    // Mirrors the table as "key,sortNo" pairs, e.g. rows 7:3:12 with sortNo 4 and 7:3:15 with
    // sortNo 9 give "7:3:12,4;7:3:15,9", the value doSaveChanges later parses.
    textData.setValue(Lists.join(Lists.transform(this.provider.getData(), new Function<StructuredDataTO, String>()
    {
      @Override
       public String apply(StructuredDataTO in)
      {
        // Cell 2 is the SORT_INDEX column, that is, the sortNo as a string.
        return String.format("%s,%s", in.getKey(), in.getColumnData()[2]);
      }
    }), ";"));

    addToGroup("ID_GENERAL_FIELDS_GROUP", textData);

  }

  @Nullable
  @Override
  protected Object doSaveChanges(@Nullable ICMProgressMonitor progressMonitor, @Nullable IPEModel.AnswerOption answer)
  {
    // Only the SORT_RETURN text is read on save; the table property is not consulted, so the new
    // order must be written into that text.
    ITypedPropertyData<String> table = (ITypedPropertyData<String>) getPropertyData(SortIds.SORT_RETURN);
    this.provider.save(table.getValue());
    return new Object();
  }

  /**
   * Invisible INTEGER column with id SORT_INDEX, field index 0 and no default text, holding each
   * row's sortNo.
   */
  private static final class SortIndexColumn implements IColumn
  {

    @Override
    public boolean isValueNeededForVariableColumnNameResolution()
    {
      return false;
    }

    @Override
    public boolean isInvisibleDataColumn()
    {
      return true;
    }

    @Override
    public String getId()
    {
      return "SORT_INDEX";
    }

    @Override
    public FieldTypeEnum getDefaultType()
    {
      return FieldTypeEnum.INTEGER;
    }

    @Nullable
    @Override
    public BlockTextId getDefaultText()
    {
      return null;
    }

    @Override
    public int getFieldIndex()
    {
      return 0;
    }

  }

  /**
   * Gets and sets the userfield descriptors and provides a simple mechanism to save them again.
   */
  private class PropertySortProvider
  {
    private CMCursorFactory cursorFactory;
    private List<UserfieldDescriptor> propertyList;
    private Locale locale;
    private IMasterDataAccessor dataAccessor;
    private RightsChecker rightsChecker;
    private KtyKeyObj ktyKey;
    private final short masterType;
    private final int masterKey;
    private final GenericPropertyOwnerEnum ownerType;

    public PropertySortProvider(CMCursorFactory cursorFactory, final Locale locale, IMasterDataAccessor dataAccessor, RightsChecker rightsChecker, KtyKeyObj ktyKey, GenericPropertyMasterEnum masterType, int masterKey, GenericPropertyOwnerEnum ownerType)
    {
      this.cursorFactory = cursorFactory;
      this.locale = locale;
      this.dataAccessor = dataAccessor;
      this.rightsChecker = rightsChecker;
      this.ktyKey = ktyKey;
      // Without a master type, both masterType and masterKey are stored as 0, so row keys take the
      // form 0:0:typekey.
      this.masterType = masterType == null ? 0 : masterType.value;
      this.masterKey = masterType == null ? 0 : masterKey;
      this.ownerType = ownerType;
      
      GenericPropertyTypeAdmin typeAdmin = new GenericPropertyTypeAdmin(cursorFactory, dataAccessor, rightsChecker, ktyKey);

      // showUnassigned is true only when there is no master type; getAll receives the masterKey
      // argument as passed in, not the zeroed field.
      if (masterType == null)
      {
        initializeAndSortProperties(masterKey, typeAdmin, true);
      }
      else
      {
        initializeAndSortProperties(masterKey, typeAdmin, false);
      }
    }

    private void initializeAndSortProperties(int masterKey, GenericPropertyTypeAdmin typeAdmin, boolean showUnassigned)
    {
      List<UserfieldDescriptor> properties = typeAdmin.getAll(this.ownerType, masterKey, true, showUnassigned);

      // A null or empty result leaves an empty list, so getData yields no rows and save matches
      // nothing.
      if (properties != null && !properties.isEmpty())
      {
        propertyList = Lists.filter(properties, input -> !input.inherited && input.parenttypekey == 0);

        // Ascending by sortNo, e.g. sortNo values 3, 1, 2 become 1, 2, 3.
        Collections.sort(this.propertyList, (o1, o2) -> Integer.compare(o1.sortNo, o2.sortNo));
      }
      else
      {
        propertyList = Collections.emptyList();
      }
    }

    /**
     * Expects the SORT_RETURN format "key,sortNo;key,sortNo"; a new GenericPropertyTypeAdmin is
     * created for each save.
     */
    public void save(String string)
    {
      GenericPropertyTypeAdmin typeAdmin = new GenericPropertyTypeAdmin(cursorFactory, dataAccessor, rightsChecker, ktyKey);
      List<String> entries = Arrays.asList(string.split(";"));
      Lists.foreach(entries, identifier ->
      {
        // Each entry must have the form key,integer: keyIndex[0] is the row key and keyIndex[1]
        // the new sortNo.
        String[] keyIndex = identifier.split(",");
        // Matches by rebuilding each descriptor's key in the getData format, e.g. masterKey 7,
        // masterType 3 and typekey 12 give 7:3:12.
        UserfieldDescriptor field = Iterables.find(propertyList,
            element -> String.format("%d:%d:%d", masterKey, masterType, element.typekey).equals(keyIndex[0]));
        // Entries with no matching descriptor are skipped.
        if (field != null)
        {
          // The descriptor is changed in place, so propertyList and later getData rows show the
          // new number even if the save below fails.
          field.sortNo = Integer.parseInt(keyIndex[1]);
          try
          {
            // Same condition as a null master type in the constructor: such owners are saved
            // directly, others through a PozKeyObj built from masterKey, masterType and typekey.
            if (GenericPropertyMasterEnum.getEnum(ownerType) == null)
            {
              typeAdmin.saveType(field);
            }
            else
            {
              typeAdmin.saveType(field, new PozKeyObj(masterKey, masterType, field.typekey));
            }
          }
          catch (ComoException e)
          {
            // Rethrown unchecked, which ends the loop: entries earlier in the string stay saved
            // and later ones are not processed.
            throw new RuntimeException(e);
          }
        }
      });

    }

    /**
     * Rows are built from the current propertyList on each call, with name, localized data type
     * text and sortNo as cells.
     */
    public List<StructuredDataTO> getData()
    {
      return Lists.transform(this.propertyList, new Function<UserfieldDescriptor, StructuredDataTO>()
      {
        @Override
        public StructuredDataTO apply(UserfieldDescriptor in)
        {
          StructuredDataTO ret = new StructuredDataTO();
          // datatype is narrowed to short to find its FieldTypesEnum, whose localized text fills
          // the TYPE cell.
          ret.setColumnData(new String[]
          { in.name, FieldTypesEnum2Resource.getText(PropertySortModel.PropertySortProvider.this.locale, FieldTypesEnum.getEnum((short) in.datatype)), String.valueOf(in.sortNo) });
          // This key format must match the one save uses to find descriptors.
          ret.setKey(String.format("%d:%d:%d", PropertySortModel.PropertySortProvider.this.masterKey, PropertySortModel.PropertySortProvider.this.masterType, in.typekey));
          return ret;
        }
      });
    }
  }

}

/*
 * Loads the property category hierarchy for the kty given in the init object and serves one level
 * of it as table rows of key and name. The constructor does all the loading: it builds the
 * hierarchy, takes either the root entries or the children of the given parent, and sorts them
 * once. getDataPaged then maps that fixed list to StructuredDataTO rows and can re-sort them by a
 * named column. Column metadata comes from PropCatCols, while loadRows and getEntryCreator return
 * null.
 */
package com.drasalor.webservices.common.lfc.propertycategory.structured;

import com.drasalor.common.nullable.NonNullByDefault;
import com.drasalor.common.nullable.Nullable;
import com.drasalor.common.tools.collections.Function;
import com.drasalor.common.tools.collections.Lists;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.misc.CMComparator;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.propertycategory.ArticleTypePropertyCategoriesHierarchyBuilder;
import com.drasalor.lago.lfc.propertycategory.IPropertyCategoryDataProvider;
import com.drasalor.lago.lfc.propertycategory.PropertyCategoriesHierarchyAccessor;
import com.drasalor.lago.lfc.propertycategory.PropertyCategory;
import com.drasalor.lago.lfc.propertycategory.PropertyCategoryDataProvider;
import com.drasalor.lago.lfc.rights.RightsChecker;
import com.drasalor.lago.model.datasets.FtyKeyObj;
import com.drasalor.lago.model.datasets.HirKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.enums.HirDestinationTypeEnum;
import com.drasalor.webservices.common.lfc.filtersort.entry.IEntryCreator;
import com.drasalor.webservices.common.lfc.structureddata.IColumnValueProvider;
import com.drasalor.webservices.common.lfc.structureddata.IFileWritingDataLoader;
import com.drasalor.webservices.common.lfc.structureddata.StructuredDataInfo;
import com.drasalor.webservices.common.lfc.structureddata.StructuredDataTOColumnValueProvider;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataInfoTO;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataTO;
import com.drasalor.webservices.common.transfers.objects.structureddata.admin.PropertyCategoryTableInitTO;

import java.text.Collator;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class StructuredPropertyCategoryDataProvider implements IFileWritingDataLoader<StructuredDataTO>
{
  private Locale locale;
  private int kty;
  /**
   * Hierarchy key of the level to show; 0 selects the root entries.
   */
  private int parent;
  private PropertyCategoriesHierarchyAccessor<FtyKeyObj> dataAccessor;
  /**
   * Rows in display order, filled and sorted once by the constructor and reused by every
   * getDataPaged call.
   */
  private List<PropertyCategory<FtyKeyObj>> data;

  /**
   * All loading happens here, so the rows stay fixed for the life of the instance.
   */
  public StructuredPropertyCategoryDataProvider(RightsChecker rightsChecker, IMasterDataAccessor masterDataAccessor, Locale locale, CMCursorFactory cursorFactory, PropertyCategoryTableInitTO initializationTO)
  {
    this.locale = locale;
    this.kty = initializationTO.kty;
    this.parent = initializationTO.hirParent;
    IPropertyCategoryDataProvider provider = new PropertyCategoryDataProvider(cursorFactory, HirDestinationTypeEnum.DEST_PROPTYPECATEGFOLDER);
    try
    {
      ArticleTypePropertyCategoriesHierarchyBuilder builder = new ArticleTypePropertyCategoriesHierarchyBuilder(new KtyKeyObj(this.kty));
      this.dataAccessor = new PropertyCategoriesHierarchyAccessor<FtyKeyObj>(builder.loadPropertyCategoriesRoot(provider));
    }
    catch (ComoException e)
    {
      // Wraps the checked ComoException so constructor callers need not handle it; no instance
      // exists if the hierarchy fails to load.
      throw new RuntimeException(e);
    }

    if (this.parent == 0)
    {
      this.data = Arrays.asList(this.dataAccessor.getRootEntries());
    }
    else
    {
      // Any other parent is looked up as HirKeyObj(parent, 0), and that category's children are
      // listed.
      this.data = dataAccessor.getPropertyCategory(new HirKeyObj(parent, 0)).getChildren();
    }

    /*
     * Sort the property categories
     */
    Collections.sort(this.data, new Comparator<PropertyCategory<FtyKeyObj>>()
    {
      private CMComparator cmc = new CMComparator(Collator.getInstance(locale));

      @Override
      public int compare(PropertyCategory<FtyKeyObj> o1, PropertyCategory<FtyKeyObj> o2)
      {
        // for sorting precedence first higher
        int r = o2.getPropertyCategoryData().getHirnumi() - o1.getPropertyCategoryData().getHirnumi();
        if (r == 0)
        {
          // Equal precedence falls back to a locale-aware comparison of the names.
          r = cmc.compare(o1.getPropertyCategoryData().getHirbezc(), o2.getPropertyCategoryData().getHirbezc());
        }
        return r;
      }
    });

  }

  /**
   * Returns every row at once; pageNumber, parentKey and requestUID are not read, so repeated
   * calls give the same rows apart from their order.
   */
  @Override
  public List<StructuredDataTO> getDataPaged(final int pageNumber, @Nullable String parentKey, final int requestUID, @Nullable String sortColumnId, final boolean descending)
      throws ComoException
  {
    List<StructuredDataTO> ret = Lists.transform(this.data, new Function<PropertyCategory<FtyKeyObj>, StructuredDataTO>()
    {
      @Override
      public StructuredDataTO apply(PropertyCategory<FtyKeyObj> in)
      {
        StructuredDataTO ret = new StructuredDataTO();
        // The row key is the category's hirkeyi as a decimal string.
        ret.setKey(String.valueOf(in.getPropCategoryDataKey().getHirkeyi()));
        ret.setColumnData(new String[]
        { in.getPropertyCategoryData().getHirbezc() });
        return ret;
      }
    });
    
    // Column ids are the PropCatCols constant names, so only "NAME" matches a sort request.
    List<String> columnList = Lists.transform(Arrays.asList(PropCatCols.values()), new Function<PropCatCols, String>()
    {
      @Override
      public String apply(PropCatCols in)
      {
        return String.valueOf(in);
      }
    });
    
    // A null or unknown sortColumnId gives -1, which keeps the constructor's precedence-then-name
    // order.
    final int sortColumnIndex = columnList.indexOf(sortColumnId);
    
    if (sortColumnIndex > -1)
    {
      Collections.sort(ret, new Comparator<StructuredDataTO>()
      {
        CMComparator cmp = new CMComparator(Collator.getInstance(StructuredPropertyCategoryDataProvider.this.locale));
        @Override
        public int compare(StructuredDataTO o1, StructuredDataTO o2)
        {
          // Multiplying by -1 reverses the collator result for descending order; index 0 is the
          // name cell.
          return (descending ? -1 : 1) * cmp.compare(o1.getColumnData()[sortColumnIndex], o2.getColumnData()[sortColumnIndex]);
        }
      });
    }
    
    
    return ret;
  }

  @NonNullByDefault(false)
  @Override
  public StructuredDataInfoTO getStructuredDataInfoTo()
  {
    // Built anew on each call from all PropCatCols values and this provider's locale;
    // getColumnValueProvider takes its column ids from it.
    return new StructuredDataInfo(this.locale, Arrays.asList(PropCatCols.values()), false).asTO();
  }

  @Nullable
  @Override
  public List<StructuredDataTO> loadRows(@Nullable List<String> rowKeys) throws ComoException
  {
    // No lookup by key is offered; callers get null whatever keys they pass.
    return null;
  }

  @Nullable
  @Override
  public IEntryCreator getEntryCreator()
  {
    // Null means no entry creator is offered for this table.
    return null;
  }

  @Override
  public IColumnValueProvider<StructuredDataTO> getColumnValueProvider()
  {
    return new StructuredDataTOColumnValueProvider(getStructuredDataInfoTo().getColumnIds(), this.locale);
  }

}

/*
 * Supplies a two-column structured list of the menus that belong to the key held in kty. The
 * column set comes from MenuColumn, whose declaration order fixes column ids, column indexes and
 * the order of each row's column data. getDataPaged loads every menu for that key from the master
 * data accessor. It keeps the menus whose parent menu key equals the requested parent, converts
 * each one through converter, and sorts the result by a column when the sort id names one. The
 * column value provider is built from the same column ids as the info TO.
 */
package com.drasalor.webservices.common.lfc.menu.structured;

import com.drasalor.common.tools.collections.Function;
import com.drasalor.common.tools.collections.Lists;
import com.drasalor.common.tools.collections.Predicate;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.misc.CMComparator;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.MnuData;
import com.drasalor.lago.model.enums.MenuTypeEnum;
import com.drasalor.lago.resources.enums.CatalogListResId;
import com.drasalor.lago.resources.enums.EditUserFieldResId;
import com.drasalor.lago.resources.enums.EnumsResourcesResId;
import com.drasalor.lago.resources.util.BlockTextId;
import com.drasalor.webservices.common.lfc.filtersort.entry.IEntryCreator;
import com.drasalor.webservices.common.lfc.filtersort.entry.fields.FieldTypeEnum;
import com.drasalor.webservices.common.lfc.structureddata.IColumn;
import com.drasalor.webservices.common.lfc.structureddata.IColumnValueProvider;
import com.drasalor.webservices.common.lfc.structureddata.IFileWritingDataLoader;
import com.drasalor.webservices.common.lfc.structureddata.StructuredDataInfo;
import com.drasalor.webservices.common.lfc.structureddata.StructuredDataTOColumnValueProvider;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataInfoTO;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataTO;
import com.drasalor.webservices.common.transfers.objects.structureddata.admin.MenuListInitTO;

import java.text.Collator;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class MenuTypeDataLoader implements IFileWritingDataLoader<StructuredDataTO> {
    private int kty;
    private final IMasterDataAccessor masterDataAccessor;
    private final Locale locale;
    /**
     * Turns one menu into a row keyed by its menu key as text, with column data in MenuColumn
     * order: the menu name first, then the scope text.
     */
    private Function <MnuData, StructuredDataTO> converter = new Function <MnuData, StructuredDataTO>() {
        @Override
        public StructuredDataTO apply(MnuData in) {
            StructuredDataTO to = new StructuredDataTO();
            to.setKey(String.valueOf(in.getMnukeys()));
            // The scope cell holds the localized "global" text only when the menu flag equals
            // GLOBAL's value, and an empty string for any other flag. Those empty strings still
            // take part when sorting by SCOPE.
            String gloLoc = MenuTypeEnum.GLOBAL.value == in.getMnuflgi() ? ResourceMgr.getInstance(locale).getText(EnumsResourcesResId.FieldScopeGlobal) : "";
            to.setColumnData(new String[] {in.getMnubezc(), gloLoc});
            
            
            return to;
        }
   };
    private CMCursorFactory cursorFactory;
    
    
    /**
     * Column ids are the constant names, "NAME" and "SCOPE", and their declaration order gives
     * indexes 0 and 1, which must stay in step with the array built in converter.
     */
    private static enum MenuColumn implements IColumn {
        NAME(CatalogListResId.Name),
        SCOPE(EditUserFieldResId.ScopePopup);
        
        private BlockTextId textId;
        private MenuColumn(BlockTextId res) {
            this.textId = res;
            
        }

        @Override
        public String getId() {
            
            return toString();
        }

        @Override
        public FieldTypeEnum getDefaultType() {
            
            return FieldTypeEnum.STRING;
        }

        @Override
        public BlockTextId getDefaultText() {
            
            return textId;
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
    }
    
    /**
     * initializationTO must be non-null, because only its kty is read and stored.
     */
    public MenuTypeDataLoader(IMasterDataAccessor masterDataAccessor, Locale locale, CMCursorFactory cursorFactory, MenuListInitTO initializationTO) {
        this.masterDataAccessor = masterDataAccessor;
        this.locale = locale;
        this.cursorFactory = cursorFactory;
        this.kty = initializationTO.kty;
    }


    @Override
    
    public StructuredDataInfoTO getStructuredDataInfoTo() {
        
        // Builds the column metadata from both MenuColumn constants in declaration order.
        return new StructuredDataInfo(locale, Arrays.asList(MenuColumn.values()), false).asTO();
    }

    

    @Override
    public List<StructuredDataTO> getDataPaged(int pageNumber, String parentKey, int requestUID,
            final String sortColumnId, final boolean descending) throws ComoException {
        // A null or empty parentKey selects menus whose parent key is 0. Any other value must
        // parse as a short, so "abc" or "40000" throws NumberFormatException.
        final short parentMnuKeys = parentKey != null && parentKey.length() > 0 ? Short.parseShort(parentKey) : 0;
        
        MnuData[] menus = masterDataAccessor.getMenuAccessor().getMenus(new KtyKeyObj(kty));
        List<StructuredDataTO> ret = Lists.transform(Lists.filter(Arrays.asList(menus), new Predicate<MnuData>() {
            @Override
            public boolean apply(MnuData element) {
                // Only rows whose parent key equals the requested one pass, so one call returns a
                // single level of the menu tree.
                return element.getMnumnukeys() == parentMnuKeys;
            }
        }), converter);
        
        
        // Maps each column to its constant name so that sortColumnId can be looked up by position.
        // For example, "SCOPE" gives index 1, while an unknown or null id gives -1 and leaves the
        // rows in their filtered order.
        List<String> columnList = Lists.transform(Arrays.asList(MenuColumn.values()), new Function<MenuColumn, String>() {

            @Override
            public String apply(MenuColumn in) {
                
                return String.valueOf(in);
            }
        });
        final int sortColumnIndex = columnList.indexOf(sortColumnId);
        
        if(sortColumnIndex > -1) {
            Collections.sort(ret, new Comparator<StructuredDataTO>() {
                CMComparator cmp = new CMComparator(Collator.getInstance(locale));
                
                @Override
                public int compare(StructuredDataTO o1, StructuredDataTO o2) {
                    
                    // Multiplying by -1 reverses the collator-based order when descending. The
                    // index is valid for column data because converter writes the columns in enum
                    // order.
                    return (descending ? -1 : 1) * cmp.compare(o1.getColumnData()[sortColumnIndex], o2.getColumnData()[sortColumnIndex]);
                }
            });
        }
        
        return ret;
    }

 
    @Override
    public List<StructuredDataTO> loadRows(List<String> rowKeys) {
        
        return null;
    }

    @Override
    public IEntryCreator getEntryCreator() {
        
        return null;
    }

    @Override
    public IColumnValueProvider<StructuredDataTO> getColumnValueProvider() {
        
        return new StructuredDataTOColumnValueProvider(getStructuredDataInfoTo().getColumnIds(),locale );
    }

    
}

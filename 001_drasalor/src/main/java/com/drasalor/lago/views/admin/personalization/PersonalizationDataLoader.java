/*
 * Supplies the rows of the personalization admin table, one row per PersonalizationTypeEnum
 * constant, keyed by the type's numeric id. preloadRowDatas gives every row with only its key set,
 * and loadRowDatas then builds full rows for the requested keys by filling the title, name and
 * icon columns. The title comes from the resource manager and the name from PersonalizationHelper.
 * Icons are LFS URLs for the type's logo resource, and uploadIcon and removeIcon change them
 * through the same lfsClient. Because icon URLs are rebuilt on every load, a replaced icon shows
 * on the next load.
 */
package com.drasalor.lago.views.admin.personalization;

import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.lfs3.FileTypes;
import com.drasalor.common.tools.lfs3.LFSClient;
import com.drasalor.lago.lfc.personalization.PersonalizationHelper;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.views.admin.lfs.servlets.ServletEditorException;
import com.drasalor.lago.views.common.AdminDataLoader;
import com.drasalor.webservices.common.lfc.filtersort.entry.keys.IEntryKey;
import com.drasalor.webservices.common.lfc.structureddata.ColumnStructure;
import com.drasalor.webservices.common.lfc.structureddata.IColumnValueProvider;
import com.drasalor.webservices.common.lfc.structureddata.IDataLoader;
import com.drasalor.webservices.common.lfc.structureddata.StructuredDataInfo;
import com.drasalor.webservices.common.lfc.structureddata.StructuredDataTOColumnValueProvider;
import com.drasalor.webservices.common.lfc.user.UserImageUtils;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataTO;
import com.drasalor.webservices.common.utils.LogoOccurencesEnum;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class PersonalizationDataLoader extends AdminDataLoader implements IDataLoader<StructuredDataTO> {

    private final StructuredDataInfo structuredDataInfo;
    /**
     * Created lazily by getInitialSorting unless setInitialSorting has already set it.
     */
    private SortKey sortKey;
    private final LFSClient lfsClient;

    public PersonalizationDataLoader(final CMCursorFactory cursorFactory, final Locale locale,final LFSClient lfsClient) {
        super(cursorFactory, locale);
        this.lfsClient = lfsClient;
        // All three columns are declared. Only ICON is marked as a thumbnail column, so its value
        // is handled as an image URL rather than as text.
        structuredDataInfo = new StructuredDataInfo(locale, Arrays.asList(PersonalizationColumnEnum.values()), false);
        structuredDataInfo.setThumbnailColumns(Arrays.asList(PersonalizationColumnEnum.ICON.id));
    }

    @Override
    public StructuredDataInfo getStructuredDataInfo() {
        return structuredDataInfo;
    }

    @Override
    public IColumnValueProvider<StructuredDataTO> getColumnValueProvider() {
        return new StructuredDataTOColumnValueProvider(structuredDataInfo.getColumnIds(), locale);
    }

    @Override
    public int getRowKeyLength() {
        return 1;
    }

    @Override
    public int[] getRowKey(final StructuredDataTO rowData) {
        // The key is the type id as a string, so the FAVICON row with key "5" yields {5}. The
        // single entry matches getRowKeyLength.
        return new int[]{Integer.parseInt(rowData.getKey())};
    }

    @Override
    public Iterator<StructuredDataTO> preloadRowDatas(String sortColumnId) {
        // No columns are passed to convert, so each row carries only its key and the structure's
        // unset column values. The sortColumnId argument is not read.
        return Stream.of(PersonalizationTypeEnum.values())
            .map(type -> convert(type))
            .iterator();
    }

    private StructuredDataTO convertComplete(final PersonalizationTypeEnum type){
        return convert(type, PersonalizationColumnEnum.values());
    }

    /**
     * Every column is registered in the structure, but only those listed in columns get a computed
     * value. convertComplete passes all three columns, and the preload passes none.
     */
    private StructuredDataTO convert(final PersonalizationTypeEnum type, final PersonalizationColumnEnum... columns) {
        final StructuredDataTO retval = new StructuredDataTO();
        retval.setKey(String.valueOf(type.getId()));

        final ColumnStructure columnStructure = ColumnStructure.createCheckedStructure(Arrays.asList(PersonalizationColumnEnum.values()));
        for(final PersonalizationColumnEnum column : columns){
            final String columnValue = getColumnValue(type, column);
            columnStructure.setColumnValue(column, columnValue);
        }
        retval.setColumnData(columnStructure.getColumnValues());
        return retval;
    }

    /**
     * An empty string stays the value for a NAME cell of any type other than APPLICATION_NAME.
     */
    private String getColumnValue(final PersonalizationTypeEnum type, final PersonalizationColumnEnum column) {
        String columnValue = "";
        switch(column){
            case TITLE:
                columnValue = ResourceMgr.getInstance(locale).getText(type.getDefaultText());
                break;

            case NAME:
                if(type == PersonalizationTypeEnum.APPLICATION_NAME){
                    try {
                        // Read from storage each time a row is built, so the cell shows the name
                        // last saved through PersonalizationHelper.
                        columnValue = PersonalizationHelper.getApplicationName(cursorFactory, locale);
                    } catch (ComoException e) {
                        // The checked ComoException is wrapped in an unchecked
                        // ServletEditorException, because the row-loading methods declare no
                        // checked exceptions.
                        throw new ServletEditorException(e);
                    }
                }
                break;

            case ICON:
                columnValue = getIconValue(type);
                break;

            default:
                throw new ServletEditorException("The column is not supported");
        }
        return columnValue;
    }

    private String getIconValue(final PersonalizationTypeEnum type) {
        // The application name has no logo, so its icon cell is empty. Every other type maps to a
        // logo type, and the null check below rejects any type that lacks one.
        if(type == PersonalizationTypeEnum.APPLICATION_NAME){
            return "";
        }
        String value = null;
        final LogoOccurencesEnum logoType = type.getLogoType();
        if(logoType == null){
            throw new RuntimeException("Unsupported personalization type " + type.name());
        }
        // Builds the LFS URL of the customized file for the type's logo resource, using the same
        // lfsClient that uploadIcon and removeIcon write through.
        value = UserImageUtils.getLFSUrl(logoType.getLogoResource().getId(), FileTypes.TYPE_CUSTOMIZED, 0, lfsClient, true);
        // append a timestamp so a replaced icon is not served from cache
        if(value != null && !value.contains("timestamp")) {
            // With a current time of 1000 ms, a URL u becomes u + "&timestamp=1000". A URL that
            // already contains "timestamp" is left as it is.
            value += "&timestamp=" + String.valueOf(Calendar.getInstance().getTimeInMillis());
        }
        return value;
    }

    @Override
    public List<StructuredDataTO> loadRowDatas(final List<IEntryKey> entryKeys) {
        // Each entry key's first part is the type id, mapped back to its constant with getEnum.
        final List<PersonalizationTypeEnum> typesList = entryKeys.stream()
            .map(s -> PersonalizationTypeEnum.getEnum(s.getKeyPart(0)))
            .collect(Collectors.toList());
        return typesList.stream()
            .map(this::convertComplete)
            .collect(Collectors.toList());
    }

    @Override
    public SortKey getInitialSorting() {
        if(sortKey == null){
            // The default is the NAME column with the flag false, cached so that later calls
            // return the same instance.
            sortKey = new SortKey(PersonalizationColumnEnum.NAME.getId(), false);
        }
        return sortKey;
    }

    @Override
    public void setInitialSorting(SortKey sortKey) {
        this.sortKey = sortKey;
    }

    /**
     * Rejects a type without a logo, such as APPLICATION_NAME, before reading the file. The whole
     * file is read into memory and saved as the replacement for that type's logo resource.
     */
    public void uploadIcon(final File iconFile, final PersonalizationTypeEnum type) throws ComoException{
        final LogoOccurencesEnum logoType = type.getLogoType();
        if(logoType == null){
            throw new RuntimeException("Unsupported personalization type " + type.name());
        }

        try {
            final byte[] bytes = Files.readAllBytes(iconFile.toPath());
            PersonalizationHelper.saveLogoReplacement(lfsClient, bytes, logoType.getLogoResource());
        } catch (Throwable t) {
            // Any failure, including an unchecked one from reading or saving, is rethrown as a
            // ComoException that names the type.
            throw new ComoException(String.format("Not possible to store the personalization icon (type:%s)", type.name()), ErrorType.UNDEFINED, t);
        }
    }

    /**
     * Hands the type's logo resource to PersonalizationHelper.restoreLogo. A type without a logo
     * fails before any call is made, and errors are wrapped as in uploadIcon.
     */
    public void removeIcon(final PersonalizationTypeEnum type) throws ComoException {
        final LogoOccurencesEnum logoType = type.getLogoType();
        if(logoType == null){
            throw new RuntimeException("Unsupported personalization type " + type.name());
        }

        try {
            PersonalizationHelper.restoreLogo(lfsClient, logoType.getLogoResource());
        } catch (Throwable t) {
            throw new ComoException(String.format("Not possible to restore the personalization icon (type:%s)", type.name()), ErrorType.UNDEFINED, t);
        }
    }

}

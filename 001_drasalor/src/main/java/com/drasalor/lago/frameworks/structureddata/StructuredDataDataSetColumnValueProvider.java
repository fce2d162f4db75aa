/*
 * Turns one field of a DataSet row into display text. A user-field definition provider is picked
 * from the row's runtime class on every lookup. If that provider defines the field, the value
 * comes from the field's compiled script when script evaluation is on, and from FieldFormatter
 * otherwise. When that gives null, a flagged LONG field is treated as a foreign key: a key object
 * is built by reflection, the referenced row is loaded through the placeholder data provider, and
 * that row's "bezc" field is read. Failing all of that, the row's raw string is used.
 */
package com.drasalor.lago.frameworks.structureddata;

import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ComoRuntimeException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.misc.FlagTools;
import com.drasalor.common.tools.misc.Reflection;
import com.drasalor.common.tools.types.Types;
import com.drasalor.lago.lfc.cache.PreloadData;
import com.drasalor.lago.lfc.fields.ILagoField;
import com.drasalor.lago.lfc.interaction.article.LFCArticleUserFieldDefinitionDataProvider;
import com.drasalor.lago.lfc.interaction.articleproperties.LFCPropertiesUserFieldDefinitionDataProvider;
import com.drasalor.lago.lfc.interaction.asset.MediaUserFieldsDefinitionProvider;
import com.drasalor.lago.lfc.interaction.assetorder.AssetOrderUserfieldsDefinitionProvider;
import com.drasalor.lago.lfc.interaction.catalog.CatalogUserFieldsDefinitionProvider;
import com.drasalor.lago.lfc.interaction.catalogvariant.CatalogVariantUserFieldsDefinitionProvider;
import com.drasalor.lago.lfc.interaction.catalogvarianttype.CatVarTypesUserFieldsDefinitionProvider;
import com.drasalor.lago.lfc.interaction.document.LFCDocumentUserFieldDefinitionDataProvider;
import com.drasalor.lago.lfc.interaction.documentpage.DocumentPageUserFieldsDefnitionProvider;
import com.drasalor.lago.lfc.interaction.element.LFCElementUserFieldDefinitionDataProvider;
import com.drasalor.lago.lfc.interaction.preferences.PreferencesHolderHelper;
import com.drasalor.lago.lfc.interaction.price.PriceUserFieldsDefinitionDataProvider;
import com.drasalor.lago.lfc.interaction.printingplantallocation.PrintingPlantUserFieldsDefinitionDataProvider;
import com.drasalor.lago.lfc.interaction.propertyeditor.IDataSetFieldId;
import com.drasalor.lago.lfc.interaction.propertyeditor.userfields.IUserFieldsDefinitionProvider;
import com.drasalor.lago.lfc.interaction.shop.ShopUserFieldsDefinitionProvider;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.placeholder.dataprovider.IPlaceholderDataProvider;
import com.drasalor.lago.lfc.rasterfield.RasterUserFieldsDefinitionProvider;
import com.drasalor.lago.lfc.scripting.CompiledScript;
import com.drasalor.lago.lfc.scripting.ScriptEvaluateHelperLFC;
import com.drasalor.lago.lfc.tools.format.DefaultFormatter;
import com.drasalor.lago.lfc.tools.format.FieldFormatter;
import com.drasalor.lago.model.datasets.AflData;
import com.drasalor.lago.model.datasets.ArtData;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.AtyKeyObj;
import com.drasalor.lago.model.datasets.BldData;
import com.drasalor.lago.model.datasets.BtyKeyObj;
import com.drasalor.lago.model.datasets.DokData;
import com.drasalor.lago.model.datasets.DpgData;
import com.drasalor.lago.model.datasets.DruData;
import com.drasalor.lago.model.datasets.EtyKeyObj;
import com.drasalor.lago.model.datasets.FtyKeyObj;
import com.drasalor.lago.model.datasets.IorData;
import com.drasalor.lago.model.datasets.KatData;
import com.drasalor.lago.model.datasets.KavData;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.KvtData;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.datasets.PrsData;
import com.drasalor.lago.model.datasets.RfaData;
import com.drasalor.lago.model.datasets.RfpData;
import com.drasalor.lago.model.datasets.ShoData;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Holds mutable lookup settings (project type, article type, script switch) that apply to every
 * later call, plus a context list that is used only while a script runs.
 */
public class StructuredDataDataSetColumnValueProvider {
    
    
    
    private final IMasterDataAccessor masterDataAccessor;
    private final IPlaceholderDataProvider placeholderDataProvider;
    private final DefaultFormatter formatter;
    /**
     * Stack of rows handed to script evaluation: getValue pushes the current row and pops it
     * afterwards, so the list is empty between calls.
     */
    private final List<DataSet> context;
    private final Locale locale;
    /**
     * Stays null until setProjectType is called; while null, only rows whose class is listed in
     * GlobalData get a definition provider.
     */
    private KtyKeyObj projectType;
    /**
     * Read only for price rows, which get no definition provider until this is set.
     */
    private AtyKeyObj articleType;
    /**
     * Starts from the application preference and can be overridden with setEvaluateScripts.
     */
    private boolean evaluateScripts;
    /**
     * Handed unchanged to each script evaluation.
     */
    private PreloadData preloadData;
    
    
    public StructuredDataDataSetColumnValueProvider(IMasterDataAccessor masterDataAccessor, IPlaceholderDataProvider placeholderDataProvider, Locale locale){
        this.masterDataAccessor = masterDataAccessor;
        this.placeholderDataProvider = placeholderDataProvider;
        this.context = new ArrayList<>();
        this.formatter = new DefaultFormatter(locale);
        this.locale = locale;
        this.evaluateScripts = PreferencesHolderHelper.isScriptEvaluationEnabled() ;
    }
    
    
    public void setArticleType(AtyKeyObj articleType) {
            this.articleType = articleType;
    }
    
    public KtyKeyObj getProjectType() {
            return projectType;
    }
    
    /**
     * Null is rejected, so once a project type is set this setter cannot clear it again.
     */
    public void setProjectType(KtyKeyObj projectType) {
            if(projectType == null){
                    throw new IllegalArgumentException("The parameter projectType may not be NULL");
            }
            this.projectType = projectType;
    }
    
    
    /**
     * Uses the provider's field translator to name the field, and falls back to the row's own
     * column name for rows that have no provider.
     */
    public String getFieldName(DataSet row, int fieldIndex){
        IUserFieldsDefinitionProvider userFieldDefinitionProvider = getUserFieldDefinitionProvider(row);
        if(userFieldDefinitionProvider != null){
                return userFieldDefinitionProvider.getFieldTranslator(new DynamicDataSetFieldId(row, fieldIndex)).getFieldName(fieldIndex);
        }
        return row.getFieldName(fieldIndex);
    }

    
    /**
     * True only when a provider exists and returns a definition, so rows without a provider report
     * false even if they have the column.
     */
    public boolean isFieldDefined(DataSet row, int fieldIndex){
        IUserFieldsDefinitionProvider userFieldDefinitionProvider = getUserFieldDefinitionProvider(row);
        if(userFieldDefinitionProvider != null){
                ILagoField userfieldDefinition = userFieldDefinitionProvider.getUserfieldDefinition(new DynamicDataSetFieldId(row, fieldIndex));
                return userfieldDefinition != null;
        }
        return false;
    }
    
    /**
     * Tries three sources in turn: the user-field definition, then foreign-key resolution, then
     * the raw column string. Only a null result moves on to the next source; the definition path
     * usually returns an empty string rather than null, so an empty formatted value stops the
     * chain there.
     */
    public String getValue(DataSet row, int fieldIndex){
        String result = null;
        IUserFieldsDefinitionProvider userFieldDefinitionProvider = getUserFieldDefinitionProvider(row);
        if(userFieldDefinitionProvider != null){
            ILagoField fieldDef = userFieldDefinitionProvider.getUserfieldDefinition(new DynamicDataSetFieldId(row, fieldIndex));
            if(fieldDef != null){
                result = getValue(row, fieldDef);
            }
        }
        if(result == null){ // no user field defined or user define can't be fetched -> try to fetch DB value
            result = resolveForeignKeyField(row, fieldIndex);
        }
        if(result == null){
            result = row.getString(fieldIndex);
        }
        return result;
    }
    
    /**
     * Starts from an empty string, so a formatting failure yields "" rather than null. The script
     * path is taken only when evaluation is enabled and the script has compiled code.
     */
    public String getValue(DataSet row, ILagoField fieldDef){
        String retval = "";
        CompiledScript script = fieldDef.getCompiledScript();
        if(evaluateScripts && script != null && script.getCodeArray() != null){
            // The row has to be in the context before the call so that the script evaluation
            // receives it.
            context.add(row);
            try {
                retval = ScriptEvaluateHelperLFC.getScriptResult(script, context, placeholderDataProvider,
                                                                 locale, true, preloadData);
            } finally {
                // Removes the last entry in a finally block, so the context returns to its earlier
                // size even when the script throws.
                context.remove(context.size() - 1);
            }
        }else{
            // we don't evaluate scripts - but there may be some formatting options in the
            // field definition
            try{
                // Looks up the column by the definition's DB field name rather than by an index
                // passed in.
                retval = FieldFormatter.format(formatter, row, row.findField(fieldDef.getDBFieldName()), fieldDef);
            }catch(Exception e){
                // The exception is logged and not rethrown, so the caller receives the empty
                // default.
                Logger.APPLICATION.error(" Unable to format field: "+fieldDef, e);
            }
        }
        return retval;
    }
    
    /**
     * Builds a new provider on every call; getFieldName, isFieldDefined and getValue each trigger
     * one. The first matching instanceof branch wins. The result is null when there is no project
     * type and the class is not global, for an element row whose type key is not positive, for a
     * price row without an article type, and for any class not listed here.
     */
    private IUserFieldsDefinitionProvider getUserFieldDefinitionProvider(DataSet row){
        // Compares exact classes through GlobalData, so a subclass of a global row type still
        // needs a project type.
        if(projectType == null && !GlobalData.contains(row.getClass())){
            return null;
        }
        
        if(row instanceof KatData){
            return new CatalogUserFieldsDefinitionProvider(masterDataAccessor, projectType, locale);
        }else if(row instanceof KvtData){ 
            return new CatVarTypesUserFieldsDefinitionProvider(locale, masterDataAccessor, projectType);
        }else if(row instanceof DruData){
            return new PrintingPlantUserFieldsDefinitionDataProvider(locale, masterDataAccessor);
        }else if(row instanceof DokData){
            return new LFCDocumentUserFieldDefinitionDataProvider(masterDataAccessor, projectType, locale);
        }else if(row instanceof DpgData){
            return new DocumentPageUserFieldsDefnitionProvider(masterDataAccessor, projectType, locale);
        }else if(row instanceof ProData){
            ProData proData = (ProData) row;
            try {
                // A type key of zero or below means no element type can be looked up, so no
                // provider is returned.
                if (proData.getProetykeyi() <= 0) {
                    return null;
                }
                return new LFCElementUserFieldDefinitionDataProvider(
                        masterDataAccessor,
                        masterDataAccessor.getCatalogType(new EtyKeyObj(proData.getProetykeyi())),
                        new EtyKeyObj(proData.getProetykeyi())
                );
            } catch (ComoException e) {
                // The checked exception from the catalog type lookup is rethrown unchecked, so a
                // failed lookup aborts the whole value request.
                throw new RuntimeException(e);
            }
        }
        else if(row instanceof ArtData artData)
        {
            try {
                return new LFCArticleUserFieldDefinitionDataProvider(
                        masterDataAccessor,
                        masterDataAccessor.getCatalogType(new AtyKeyObj(artData.getArtatykeyi())),
                        new AtyKeyObj(artData.getArtatykeyi()),
                        locale);
            } catch (ComoException e) {
                throw new RuntimeException(e);
            }
        }
        else if(row instanceof KavData){
                return new CatalogVariantUserFieldsDefinitionProvider(locale, masterDataAccessor, projectType);
                
        }else if(row instanceof ShoData){
            return new ShopUserFieldsDefinitionProvider(locale, masterDataAccessor, projectType);
            
        }else if(row instanceof BldData bldData){
            return new MediaUserFieldsDefinitionProvider(locale, masterDataAccessor, new BtyKeyObj(bldData.getBldbtykeyi()));
            
        }else if(row instanceof IorData){
            return new AssetOrderUserfieldsDefinitionProvider(locale, masterDataAccessor);        
            
        }else if(row instanceof PrsData){
            // Without an article type this branch falls through to the final null return.
            if(articleType != null){
                return new PriceUserFieldsDefinitionDataProvider(masterDataAccessor, locale, projectType, articleType);
            }
        }else if(row instanceof RfaData || row instanceof RfpData){
            return new RasterUserFieldsDefinitionProvider(locale, masterDataAccessor, projectType);
        }
        else if(row instanceof AflData aflData) 
        {
            ArtData artData;
            try {
                // The AflData row holds only article and variant keys, so the article is loaded to
                // obtain its article type for the provider.
                artData = (ArtData) placeholderDataProvider.load(new ArtKeyObj(aflData.getAflartkeyi(), aflData.getAflkavkeyi()));
            } catch (ComoException e) {
                throw new ComoRuntimeException(e);
            }
            return new LFCPropertiesUserFieldDefinitionDataProvider(
                    masterDataAccessor, 
                    projectType, 
                    new FtyKeyObj(((AflData)row).getAflftykeyi()), 
                    new AtyKeyObj(new AtyKeyObj(artData.getArtatykeyi())), 
                    locale);
        }
        
        return null;
    }
    
    /**
     * Returns null unless the field carries flag value 8 and has LONG type. In that case the key
     * class name comes from characters 3 to 5 of the field name, and the caller falls back to the
     * raw value whenever null comes back.
     */
    private String resolveForeignKeyField(DataSet row, int fieldIndex){
        String result = null;
        if(FlagTools.isFlag(row.getFieldFlags(fieldIndex), 8) && row.getFieldType(fieldIndex) == Types.DbType.LONG.getValue()){
            String foreignTableNameFirstLetter = row.getFieldName(fieldIndex).substring(3, 4).toUpperCase();
            String foreignTableNameOtherLetters = row.getFieldName(fieldIndex).substring(4, 6);
            // Example: field "proetykeyi" gives "e", upper-cased to "E", plus "ty", which makes
            // EtyKeyObj in the KvtData package.
            String foreignKeyClassName = KvtData.class.getPackage().getName()+"."+foreignTableNameFirstLetter+foreignTableNameOtherLetters+"KeyObj";
            DataSetKey foreignKey = (DataSetKey)Reflection.newInstance(foreignKeyClassName);
            if(foreignKey != null){
                // Only the first long part of the key is filled, with this column's value.
                foreignKey.setLongField(0, row.getLongField(fieldIndex));
                try {
                    DataSet foreignDataSet = placeholderDataProvider.load(foreignKey);
                    if(foreignDataSet != null){
                        // Reads the field whose name is the loaded row's table name followed by
                        // "bezc".
                        result = foreignDataSet.getString(foreignDataSet.findField(foreignDataSet.getTabName()+"bezc"));
                    }
                } catch(Exception e){
                    // ignored
                }
            }
        }
        return result;
    }
    
    /**
     * Row classes that get a definition provider even when no project type is set.
     */
    private enum GlobalData {
        
        
        BLD(BldData.class),
        DRU(DruData.class),
        IOR(IorData.class),
        PRO(ProData.class),
        ART(ArtData.class);
        
        
        public final Class<? extends DataSet> clazz;

        private GlobalData(Class<? extends DataSet> clazz) {
            this.clazz = clazz;
        }
        
        /**
         * Uses reference equality on Class objects, so only these exact classes match.
         */
        public static boolean contains(Class<? extends DataSet> clazz){
            for(GlobalData value: GlobalData.values()){
                if(value.clazz == clazz){
                    return true;
                }
            }
            return false;
        }
        
    }

    /**
     * Wraps a row and a column index as the field id that the definition providers expect.
     */
    private static class DynamicDataSetFieldId implements IDataSetFieldId {

            private final int fieldIndex;
            private final DataSet dataSet;

            private DynamicDataSetFieldId(DataSet dataSet, int fieldIndex){
                    this.dataSet = dataSet;
                    this.fieldIndex= fieldIndex;
            }

            @Override
            public String getPropertyId() {
                    // Example: table "kat" with index 12 gives "DynamicDataSetFieldId kat12".
                    return "DynamicDataSetFieldId "+dataSet.getTabName()+fieldIndex;
            }

            @Override
            public DataSet getReferncedDataSet() {
                    return dataSet;
            }

            @Override
            public int getFieldIndex() {
                    return fieldIndex;
            }
    }

    public void setEvaluateScripts(boolean evaluateScripts) {
        this.evaluateScripts = evaluateScripts;
    }
    
    /**
     * Passes the data to the placeholder provider's loader cache, so later loads, including
     * foreign-key lookups, can be served from it.
     */
    public void setPreloadData(PreloadData preloadData) {
        placeholderDataProvider.getDataSetLoader().populateCache(preloadData);
    }


}

/*
 * Defines each switchable LAGO feature as an enum constant tied to one or more boolean central
 * configuration parameters, and answers whether it is enabled. Every init overload ends in
 * init(CMDb, IAccessor). While the initialized flag is unset, that method has each constant copy
 * the raw string of each of its parameters from the accessor into its FeatureConfig objects, then
 * registers a listener for central configuration events. isVisible later turns those cached
 * strings into a boolean, unless setVisible has set an override. Static state is the initialized
 * flag and the listener; per-constant state is the override and the cached values inside the
 * FeatureConfig objects.
 */
package com.drasalor.lago.lfc.feature;

import com.drasalor.common.tools.config.ConfigTool;
import com.drasalor.common.tools.database.CMDb;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.event.DBEventCategory;
import com.drasalor.lago.event.DBEventNotifier;
import com.drasalor.lago.lfc.centralconfig.CentralConfigDefs;
import com.drasalor.lago.lfc.centralconfig.IAccessor;
import com.drasalor.lago.lfc.handler.DataSourceAccessHandler;

public enum LagoFeature 
{
    /**
     * Five-argument entries give configuration, section and tag explicitly. Three-argument entries
     * use section Features of configuration LAGO, so PROOF reads LAGO/Features/Proof with false as
     * its default.
     */
    WORKFLOW             ("Workflow",                       "LAGO","Workflow",             "WorkflowEnabled", true),
    WORKFLOW_ELEMENTS    ("Workflow",                       "LAGO","Workflow",             "ElementWorkflowEnabled", false),
    PROOF                ("Proof feature",                  "Proof",                                                 false),
    /**
     * BRIEFING and PRELAYOUT hold the very same fBriefing object, so a value cached through one is
     * seen by the other.
     */
    BRIEFING             ("Briefing",                       FeatureConfig.fBriefing                                      ), 
    /**
     * DOCUMENTLAYOUT shares fDocLayout with PRELAYOUT; its default of true comes from that shared
     * object.
     */
    DOCUMENTLAYOUT       ("DocumentLayout",                 FeatureConfig.fDocLayout                                     ),  
    LAYOUTPLANNINGWITHALLVARIANTS("LayoutPlanningWithAllVariants",                "LAGO","Prelayout",                          "LayoutPlanningWithAllVariants",false ),
    PAGEOVERVIEW         ("PageOverView",                   "LAGO","PageOverView",         "PageOverViewEnabled", false),
	DYNAMICPAGEGENERATING("DynamicPageGenerating",          "LAGO","DynamicPageGenerating","DynamicPageGeneratingEnabled", false),
	CROPPING             ("Cropping",                       "LAGO","Cropping",             "CroppingEnabled", false),
	SHEETPLANNING        ("SheetPlanning",                  "LAGO","SheetPlanning",        "SheetPlanningEnabled", false),
	CHANGENOTIFICATIONDISPLAY("DisplayChangeNotification",  "LAGO","ChangeNotification",   "DisplayChangeNotification", false) ,
	UPDATEFROMORIGINALCMP("UPDATEFROMORIGINALCMP",          "LAGO","Components",           "UpdateFromOriginal",        false ),
	PDFGENERATION        ("PDFGeneration",        		    "LAGO","PDFGeneration",        "Enabled",        		  false ),
	SMARTFPO             ("SmartFPO",        				"LAGO","Assets",               "SmartFPO",        		  false ),
	ALWAYS_OFF           ("Should not see me",              "",           "",                            "",              false ),
	TRANSLATION_WORKFLOW ("TranslationWorkflow",            "LAGO","---",                "---",            		   true ),
	RAWPROOF             ("RawProof",        				"LAGO","RawProof",             "RawProofEnabled",        false ),	
	IMAGENAME            ("ImageName",        				"LAGO","ImageName",            "ImageNamesEnabled",      false ),
	PRELAYOUT_UNDO       ("PrelayoutUndo",        			"LAGO","Prelayout",            "SupportUndo",            false ),
	/**
	 * Listing two parameters makes PRELAYOUT visible when either the briefing or the document
	 * layout parameter reads as enabled. Its configure call rewrites the values already cached by
	 * BRIEFING and DOCUMENTLAYOUT.
	 */
	PRELAYOUT            ("Prelayout",                      FeatureConfig.fBriefing, FeatureConfig.fDocLayout            ),
	ELEMENT_SPLIT        ("ElementSplit",                   "LAGO","Elements",				"ElementSplitEnabled",	  false ),
	PRINTING_PLANT_PLANNING("PrintingPlantPlanning",        "LAGO","PrintingPlantPlanning","PrintingPlantPlanningEnabled", false),
	LAGO_MOBILE          ("LAGO Mobile",                    "LAGO","LagoMobile",           "Enabled",                false ),
	OMN                  ("OMN",                            "DTS",  "Admin",               "ActivateOMN",  				  false ),
	LAYOUT_VALIDATE_PLANNING("Layout validate planning",    "LAGO", "Prelayout", "ValidatePlanningEnabled", false ),
	DEPARTMENTS          ("Departments",                    "LAGO", "Admin", "UseDepartments", false ),
	SPELLCHECKING        ("Spellchecking",                  "LAGO", "Admin", "UseSpellchecking", false ),
    RULE_BASED_PLACEMENT ("Rule based placement",           "LAGO", "Layout", "RuleBasedPlacement", false),
	COMPRESSION          ("Compression",                    "LAGO", "Compressor", "CompressionEnabled", false),
	WEBSHOP              ("WebShop",                        "LAGO","WebShop",              "WebShopEnabled",         false),
	HTML_ELEMENT_PROOFING("HtmlElementProofing",            "LAGO","Admin",                "UseHtmlElementProofing", false),
	PROJECT_ARCHIVE      ("ProjectArchive",                 "ProjectArchive",                                        false),
	RESEQUENCING         ("Resequencing",                   "Resequencing",                                          false),
	PROJECT_LOCKS		 ("Project locks",					"ProjectLocks",										false),
	SMART_ARTICLE_ASSIGNMENT("Smart article assignment",	"SmartArticleAssignment",							false),
	ASSETVARIANT_COUNTING("Asset variant counting",         "VariantCounting", 										false),
	REGIONAL_ELEMENT_SWITCH_OUT_PLACEMENT("RegionalElementSwitchOutPlacement", "RegionalElementSwitchOutPlacement",	false),
	CALCULATORS("Calculators",                              "Calculators",                                           false),
	COMPONENT_HISTORY("ComponentHistory",                   "ComponentHistory",                                      false),
	/**
	 * Built from a Tag constant, which supplies the configuration, section, tag and Boolean
	 * default.
	 */
	CLUSTERS("Clusters",                                    CentralConfigDefs.DC_TAG_ADMIN_USE_CLUSTER                 ),
	BRANDING("Branding",									"Branding",												 false),
	TRANSFER_JOBS_ON_STATUS("TransferJobsOnStatus",			"TransferJobsOnStatus",									 false),
	WEBTEXT("WebText",										"WebText",												 false),
	VERSIONRUNREPORT("VersionRunReport",					"VersionRunReport",										 false),
	VARIANT_PRE_COMPRESSION("WebText",                      "VariantPreCompression",                                 false),
	PRELAYOUT_PRODUCT_EDIT_MODE("PrelayoutProductEditMode", "PrelayoutProductEditMode",                              false),
    ELEMENT_EXCEL_EXPORT("Element Excel Export",            "ElementExcelExport",                                    false),
    ASSET_ORDER_IMPORT("Asset Order Import",                "AssetOrderImport",                                      false),
    ALTERNATIVE_FIELD_TRANSLATIONS("Alternative Field Translations","AlternativeFieldTranslations", false),
    MOST_COMMON_FIELD_VALUE("Display the most common field value for a multiselection of objects", "MostCommonFieldValue", false),
    CHANGE_HISTORY("Change history feature", "ChangeHistory",                                                        false),
    ASSET_HIERARCHY_IN_ASSEMBLY_BRIDGE("Show the asset hierarchy in the assembly bridge feature", "AssetHierarchyInAssemblyBridge", false),
    STANDARD_EXPORT_EXCEL_FORMAT("Standard Export Excel Format", "StandardExportExcelFormat",                        false),
    EXPLODED_TABLE_VIEW("Exploded table view", "ExplodedTableView",                                                  false),
    CHANNELS("Channels", "Channels",                                                                                 false),
    EXCEL_EXPORT("Excel export", "ExcelExport",                                                                      false),
    STEPLESS_ZOOM("Stepless zoom", "SteplessZoom",                                                                   false),
    RASTERFIELD_DETAILS("Rasterfield details drawing mode", "RasterfieldDetails",                                    false),
    AUTHORITY_SCHEMA("Authority Schema", "AuthoritySchema",                                                          false),
    VERSION_INFO_BUTTON("Version info button", "VersionInfoButton",                                                  false),
    CERT_DOC_RESTRICTED_FILTER("Certificate document restricted filter", "CertifiedDocumentRestrictedFilter",        false),
    SYNC_LINKED_ART("Pickup linked articles", "SyncLinkedArticles",                                                  false),
    AUTO_POPULATION("Auto population", "Autopopulation",                                                             false),
    SWITCHOUT("Switchout", "Switchout",                                                                              false),
    ELEMENT_PREVIEW("ElementPreview", "ElementPreview",                                                              false),
    SEARCH_FOLDER_BASED_EXPORT("Search folder based export", "SearchFolderBasedExport",                              false),
    DASHBOARDS("Dashboards", "Dashboards",                                                                           false),
    SIDE_BY_SIDE_APPS("SideBySideApps", "SideBySideApps",                                                            false),
    AI("AI", "AI",                                                                                                   false),
    ASSET_PROCESSOR("Asset Processor feature", "AssetProcessor",                                                     false),
    REPORTING("Reporting", "Reporting",                                                                              false),
    ASSET_PROOFING("Asset Proofing feature", "AssetProofing",                                                        false),
    ASSETS_GEN_AI("Assets Generative AI feature", "AssetsGenAI",                                                     false),
    POS("POS content feature", "POS",                                                                                false),
    ;


    /**
     * Null means no override. Once setVisible is called, the value stays in force across later
     * init and clear calls, since neither of them touches it.
     */
    private       Boolean overriddenVisibility = null;
    
    /**
     * Protected rather than private so the event listener in this package can reset it before
     * calling init again; while it is true, init returns at once.
     */
    protected static boolean initialized = false;
    /**
     * Kept so that clear can deregister the listener created by the last init.
     */
    private   static LagoFeatureDBEventListener listener;
    
    private final String featureName;
    /**
     * Non-empty for every constant declared here. The objects may be shared with other constants,
     * so their cached values are shared as well.
     */
    private final FeatureConfig[] configs;
    
    /**
     * Returns the raw cached string of the first parameter only, because the loop returns on its
     * first pass; for PRELAYOUT that is the briefing value. The result is null before configure
     * has stored anything, and "0" is reached only for a constant without parameters.
     */
    public String getValue() {
		for(FeatureConfig config : configs) {
			return config.configValue;
		}
		return "0";
	}
    
    public static void init(String sid, IAccessor ccAccessor) throws ComoException 
    {
        // A statement is opened for the given sid and always closed in the finally block, even
        // when initialization throws.
        SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(sid);
        
        try 
        {
            init(sqlAcc, ccAccessor);
        } 
        finally 
        {
        	DataSourceAccessHandler.closeStatement(sqlAcc);
        }
    }

    public static void init(CMCursorFactory factory, IAccessor ccAccessor) throws ComoException 
    {
        // try-with-resources closes the cursor whether init returns or throws.
        try (SQLAccess sqlAcc = factory.getCursor()) {
            init(sqlAcc, ccAccessor);
        }
    }

    
    public static void init(SQLAccess sqlAcc, IAccessor ccAccessor) throws ComoException 
    {
        // Only the database handle of the cursor is used, to register the event listener; the
        // parameter values come from ccAccessor.
        init(sqlAcc.getDb(), ccAccessor);
    }
    
    /**
     * Static initializator 
     * 
     *                @param db
     * @throws ComoException if parameter can't be read.
     */
    public static void init(CMDb db, IAccessor ccAccessor) throws ComoException 
    {
        // Repeated calls do nothing. To read the values again, initialized must be reset first, as
        // clear and the event listener do.
        if ( initialized )
        {
            return;
        }
        
        LagoFeature[] features = getFeatures();
        
        // Every constant is configured before the flag is set. If configure throws, initialized
        // stays false, no listener is registered, and the next call starts over.
        for(int idx=0; idx< features.length; idx++)
        {
            features[idx].configure(ccAccessor);
        }
        
        initialized = true;
     
        // The listener re-runs initialization whenever a central configuration event arrives for
        // this database.
        listener = new LagoFeatureDBEventListener(ccAccessor);
        DBEventNotifier.getInstance(db).addListener(DBEventCategory.CENTRAL_CONFIGURATION, listener);
    }
    
    /**
     * Resets the flag and deregisters the stored listener. The cached values and any overrides
     * remain, so isVisible keeps answering from them until init runs again.
     */
    public static void clear(final CMDb db)
    {
        initialized = false;
        DBEventNotifier.getInstance(db).removeListener(listener);
    }
    
    /**
     * Return all Lago features as an array.
     * 
     * @return An array with all Lago features.
     */
    public static LagoFeature[] getFeatures()
    {
        // values() returns a new array on each call, so callers may change it without affecting
        // the enum.
        return LagoFeature.values();
    }

    public boolean isVisible()
    {
        // An override set by setVisible wins outright, whatever the configuration says.
        if ( overriddenVisibility != null )
        {
            return overriddenVisibility;
        }
        
        boolean bVisible = false;
        
        for (FeatureConfig config:configs)
        {
            // Each parameter is parsed by ConfigTool.readBool from its cached string together with
            // its default. The result is the logical OR of the parameters, stopping at the first
            // true; for PRELAYOUT, a true briefing value means the document layout value is not
            // read. With no parameters the result stays false.
            bVisible = ConfigTool.readBool(config.configValue, config.defaultConfigValue);
            if ( bVisible ) break;
        }
        
        return bVisible;
    }
    
    /**
     * Override feature visibility.
     * 
     * @param visible The visibility. True - visible, false - hidden.
     */
    public void setVisible(boolean visible)
    {
        overriddenVisibility = visible;
    }
    
    @Override
    public String toString()
    {
        // Produces the name, the current isVisible result and all parameter paths, so for
        // PRELAYOUT both paths appear.
        StringBuilder buf = new StringBuilder();
        
        buf.append("[LAGO Feature")
           .append(": name=").append(this.featureName)
           .append(", enabled=").append(isVisible())
           .append(", configPath=");
        
        for (int i=0; i<this.configs.length; i++)
        {
            // A semicolon goes before every path except the first.
            if ( i > 0 )
            {
                buf.append(";");
            }
            
            buf.append(this.configs[i].configPath);
        }
        
        buf.append("]");
        
        return buf.toString();
    }
    
    public String getText()
    {
        // Returns the display name, which differs from the constant name, for example "Proof
        // feature" for PROOF.
        return this.featureName; 
    }
    /**
     * Constructor for a Lago feature
     * 
     * Parameter list:
     *                @param featureName         - Name of the feature
     *                @param configuration    - Name of the configuration (e.g. LAGO)
     *                @param section            - Name of the section (e.g. Proof)
     *                @param tag                - Name of the tag (e.g. ProofingEnabled)
     *                @param defaultConfigValue- Default value for this config parameter
     */
    LagoFeature(final String featureName, final String configuration, final String section, final String tag, final boolean defaultConfigValue)
    {
        // Wraps the single parameter in its own FeatureConfig, which no other constant shares.
        this(featureName,new FeatureConfig(configuration, section, tag, defaultConfigValue));
    }

    LagoFeature(final String featureName,final IAccessor.Tag<Boolean> tag)
    {
        // Copies the Tag's configuration, section, tag name and default into a fresh
        // FeatureConfig.
        this(featureName,new FeatureConfig(tag.configuration, tag.section, tag.tag, tag.defaultValue));
    }

    /**
     * Constructor for a Lago feature, which has only one 
     * config parameter in the section "Features" of the configuration "LAGO".
     * 
     * Parameter list:
     *                @param featureName        - Name of the feature
     *                @param configuration      - Name of the tag in the section "Features"
     *                @param defaultConfigValue - Default value for this config parameter
     */
    LagoFeature(final String featureName, final String configuration,boolean defaultConfigValue)
    {
        // Delegates with configuration LAGO and section Features, the given name becoming the tag.
        this(featureName,"LAGO","Features",configuration,defaultConfigValue);
    }
    
    LagoFeature(final String featureName, final FeatureConfig... configs)
    {
        this.featureName= featureName;
        // The varargs array is stored as passed. With the static FeatureConfig instances, this
        // links every constant that lists the same object.
        this.configs    = configs;
    }

    /**
     * Configures the Lago feature.
     * 
     * @throws ComoException
     */
    private void configure(IAccessor centralCfg) throws ComoException
    {
        for (FeatureConfig config:configs)
        {
            // Only a path of exactly three elements is read, as configuration, section and tag.
            // Any other length leaves configValue unchanged, which is null if nothing was stored
            // before, and the log line still reports that value.
            String[] aConfigPath = config.configPath.getElements();
            
            if ( aConfigPath.length == 3 )
            {
                // Only the raw string is stored here; turning it into a boolean is left to
                // isVisible, so a change takes effect there without further parsing at this point.
                config.configValue = centralCfg.getValue(aConfigPath[0], aConfigPath[1], aConfigPath[2]);
            }
            
            Logger.APPLICATION.info("Feature " + this.featureName + " configured. Value: " + config.configValue);
        }
    }
}

/*
 * Holds the web history view's settings: fixed flags, static switches that can be changed at run
 * time, and two values that init reads from the central configuration and that the checked getters
 * refuse to return before init has run. The inner ContextSettings reads the WebHistory context
 * tags through a database cursor. It then maps a Lago object type to the comma-separated token
 * list configured for that type, with defaults for the separator and the assignment sign.
 */
package com.drasalor.webservices.common.lfc.historyview;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.lago.lfc.centralconfig.CentralConfigLoader;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.token.TokenEnum;
import com.drasalor.lago.model.enums.LagoDbObjType;

public class HistorySettings
{
    public static final boolean DEBUG_MODE = false;
    public static final String PATH_SEPARATOR = ">";
    public static final boolean MULTIPLE_CHANGES_IN_ONE_ROW = false;
    public static final String INFORMAL_SEPARATOR = ",";

    public static final boolean HIDE_NON_CONF_FIELDS_IN_BRIDGE = true;
    public static final boolean HIDE_CHANGE_ACTIONS_FROM_BRIDGE = true;
    public static final boolean SHOW_KVT_DATA_FOR_KAV = true;
    /**
     * Package-private, unlike its neighbours, so only code in this package can switch it.
     */
    static boolean DISPLAY_DATA_LIKE_IN_DB = false;
    public static boolean DISABLE_FIELDS_ON_INSERT_OR_DELETE = true;
    public static boolean ONLY_SHOW_DEFAULT_COLS = true;
    public static boolean COMPOUND_ODZH = true;
    /**
     * Stays null until assigned from outside; init does not set it, and isSears dereferences it,
     * so it must be set before that call.
     */
    public static String CUSTOMER = null;
    /**
     * Defaults to ON; the enum below also offers OFF and DUPLEX.
     */
    public static ScriptingMode SCRIPTING_MODE = ScriptingMode.ON;
    
    /**
     * Filled only by init and read through getters that throw before init has run.
     */
    private static boolean isVariantGroupsEnabled;
    private static int maxCacheSize;
    /**
     * Set last in init, after both config reads, so a ComoException from either read leaves the
     * class marked uninitialized.
     */
    public static boolean isInitialized = false;
    
    /**
     * Reads the variant group flag and the history cache limit from the LAGO central
     * configuration, passing false and 1000 as the defaults for the two lookups.
     */
    public static void init(IMasterDataAccessor masterDataAccessor) throws ComoException
    {
        isVariantGroupsEnabled = masterDataAccessor.getGlobalCentralConfigAccessor().getBooleanValue("LAGO", "VariantGroups", "VariantGroupInfoEnabled", false);
        maxCacheSize = masterDataAccessor.getGlobalCentralConfigAccessor().getIntValue("LAGO", "WebHistory", "MaximumCacheSize", 1000);
        isInitialized = true;
    }
    
    public static enum ScriptingMode
    {
        OFF,
        ON,
        DUPLEX;
    }


    public static boolean isSears()
    {
        // Throws IllegalStateException before init; the customer name is compared ignoring case.
        throwNotInitExc();
        return CUSTOMER.equalsIgnoreCase("Sears");
    }
    
    public static boolean isVariantGroupsEnabled()
    {
        throwNotInitExc();
        return HistorySettings.isVariantGroupsEnabled;
    }
    
    public static int getMaxCacheSize()
    {
        throwNotInitExc();
        return maxCacheSize;
    }
    
    /**
     * Shared guard for the getters; it logs the message before throwing so the failure also
     * appears in the application log.
     */
    private static void throwNotInitExc()
    {
        if(!isInitialized)
        {
            final String msg = "This class has not been initialized";
            Logger.APPLICATION.error(msg);
            throw new IllegalStateException(msg);   
        }   
    }

    
    
    
    /**
     * Not static, so each instance needs an enclosing HistorySettings object and is created as
     * outer.new ContextSettings(factory).
     */
    public class ContextSettings
    {
        private String contextSeparator;
        private String contextAssignmentSign;
        private String variantContext;
        private String documentContext;
        private String elementContext;
        private String articleContext;
        private String articleAssignmentContext;
        private String rasterContext;
        private String departmentContext;
        private String componentContext;
        private String projectContext;
        private String priceContext;
        
        /**
         * Reads every tag under LAGO/WebHistory once and keeps the recognised context values; the
         * getters below only return what was stored here.
         */
        public ContextSettings(CMCursorFactory cursorFactory)
        {
            // The cursor is closed when the block ends, whether loading succeeds or throws.
            try(SQLAccess sqlAcc = cursorFactory.getCursor())
            {
                CentralConfigLoader ccAcc = new CentralConfigLoader(sqlAcc);
                String[] tags = ccAcc.getTags("LAGO", "WebHistory");
                // A null tag list skips the loop, and the fallbacks below still apply.
                if(tags != null)
                {
                    for (String tag : tags)
                    {
                            // Each value is fetched per tag, and names match ignoring case.
                            // Unknown tags are read but ignored, and a repeated tag overwrites the
                            // earlier value.
                            String val = ccAcc.getValue("LAGO", "WebHistory", tag);
                            if(tag.equalsIgnoreCase("ContextSeparator"))
                            {
                                contextSeparator = val;
                            }
                            if(tag.equalsIgnoreCase("ContextAssignmentSign"))
                            {
                                contextAssignmentSign = val;
                            }
                            else if(tag.equalsIgnoreCase("VariantContext"))
                            {
                                variantContext = val;
                            }
                            else if(tag.equalsIgnoreCase("DocumentContext"))
                            {
                                documentContext = val;
                            }
                            else if(tag.equalsIgnoreCase("ElementContext"))
                            {
                                elementContext = val;
                            }
                            else if(tag.equalsIgnoreCase("ArticleContext"))
                            {
                                articleContext = val;
                            }
                            else if(tag.equalsIgnoreCase("ArticleAssignmentContext"))
                            {
                                articleAssignmentContext = val;
                            }
                            else if(tag.equalsIgnoreCase("RasterContext"))
                            {
                                rasterContext = val;
                            }
                            else if(tag.equalsIgnoreCase("ComponentContext"))
                            {
                                componentContext = val;
                            }
                            else if(tag.equalsIgnoreCase("DepartmentContext"))
                            {
                                departmentContext = val;
                            }
                            else if(tag.equalsIgnoreCase("ProjectContext"))
                            {
                                projectContext = val;
                            }
                            else if(tag.equalsIgnoreCase("PriceContext"))
                            {
                                priceContext = val;
                            }
                    }
                }
                // Fallbacks: with no ContextSeparator tag the separator becomes PATH_SEPARATOR
                // (">"), and a missing assignment sign becomes "=".
                if(contextSeparator == null)
                    contextSeparator = PATH_SEPARATOR;
                if(contextAssignmentSign == null)
                    contextAssignmentSign = "=";
            }
            catch (ComoException e)
            {
                // The exception is logged and swallowed; if it occurs before the fallbacks run,
                // every field, the separator and assignment sign included, stays null, so callers
                // must accept null from all getters.
                Logger.APPLICATION.error("Problems loading settings for WebHistory from central configuration.", e);
            }
            
        }

        public String getContextSeparator()
        {
            return contextSeparator;
        }

        public String getContextAssignmentSign()
        {
            return contextAssignmentSign;
        }

        public String getVariantContext()
        {
            return variantContext;
        }

        public String getDocumentContext()
        {
            return documentContext;
        }

        public String getElementContext()
        {
            return elementContext;
        }

        public String getArticleContext()
        {
            return articleContext;
        }

        public String getArticleAssignmentContext()
        {
            return articleAssignmentContext;
        }

        public String getRasterContext()
        {
            return rasterContext;
        }

        public String getDepartmentContext()
        {
            return departmentContext;
        }

        public String getComponentContext()
        {
            return componentContext;
        }

        public String getProjectContext()
        {
            return projectContext;
        }

        public String getPriceContext()
        {
            return priceContext;
        }
        
        /**
         * Returns the configured context split on commas for the given type, or an empty array
         * when no branch matches or its context is unset.
         */
        public String[] getTokensFromSettings(LagoDbObjType lagoType, DataRow dataRow)
        {
            String[] tokens = new String[0];
            try
            {
                // Branches are tried in order and only the first match is used; KKZ and KAV share
                // the variant context. For ART, if the row has article data but no article context
                // is set, the assignment branch is tried next. split does not trim, so a variant
                // context of "a, b" yields ["a", " b"].
                if(lagoType == LagoDbObjType.DBOBJTYPE_KKZ && getVariantContext() != null)
                    tokens = getVariantContext().split(",");
                else if(lagoType == LagoDbObjType.DBOBJTYPE_KAV && getVariantContext() != null)
                    tokens = getVariantContext().split(",");
                else if(lagoType == LagoDbObjType.DBOBJTYPE_DOK && getDocumentContext() != null)
                    tokens = getDocumentContext().split(",");
                else if(lagoType == LagoDbObjType.DBOBJTYPE_RFA && getRasterContext() != null)
                    tokens = getRasterContext().split(",");
                else if(lagoType == LagoDbObjType.DBOBJTYPE_DEP && dataRow != null && dataRow.getHisDepData() != null && getDepartmentContext() != null)
                    tokens = getDepartmentContext().split(",");
                else if(lagoType == LagoDbObjType.DBOBJTYPE_DEP && dataRow != null && dataRow.getHisOdzData() != null && getDepartmentContext() != null)
                    tokens = getDepartmentContext().split(",");
                else if(lagoType == LagoDbObjType.DBOBJTYPE_ART && dataRow != null && dataRow.getHisArtData() != null && getArticleContext() != null)
                    tokens = getArticleContext().split(",");
                else if(lagoType == LagoDbObjType.DBOBJTYPE_ART && dataRow != null && dataRow.getHisAezData() != null && getArticleAssignmentContext() != null)
                    tokens = getArticleAssignmentContext().split(",");
                else if(lagoType == LagoDbObjType.DBOBJTYPE_PRO && getElementContext() != null)
                    tokens = getElementContext().split(",");
                else if(lagoType == LagoDbObjType.DBOBJTYPE_KOM && getComponentContext() != null)
                    tokens = getComponentContext().split(",");
                else if(lagoType == LagoDbObjType.DBOBJTYPE_KAT && getProjectContext() != null)
                    tokens = getProjectContext().split(",");
                else if(lagoType == LagoDbObjType.DBOBJTYPE_PRS && getPriceContext() != null)
                    tokens = getPriceContext().split(",");
            	// Runs for every outcome, including the empty default array, which cleanup returns
            	// unchanged.
            	tokens = cleanup(tokens);
            }
            catch (Throwable e)
            {
                // any failure returns the tokens found so far
            }
            return tokens;
        }
        
        /**
         * When any token matches the page-from token value, the first token equal to the page-to
         * value, ignoring case, is set to null. For example, [A, B], where A contains the
         * page-from value and B equals the page-to value, becomes [A, null]. Callers must
         * therefore skip null entries.
         */
        private String[] cleanup(String[] tokens)
        {
        	boolean containsPageFrom = false;
        	
        	// The scan stops at the first token that passes the page-from check.
        	for (String t : tokens)
			{
				if(StringTools.containsAnyOf(t, TokenEnum.TokenDocWorkPageFrom.value))
				{
					containsPageFrom = true;
					break;
				}
			}
        	if(containsPageFrom)
        	{
        		// The array is changed in place, so the split result held by the caller gets the
        		// null, and only the first match is cleared.
        		for(int i = 0; i < tokens.length ; i++)
        		{
        			if(tokens[i].equalsIgnoreCase(TokenEnum.TokenDocWorkPageTo.value))
        			{
        				tokens[i] = null;
        				return tokens;
        			}
        		}
        	}
        	return tokens;
        }
        
        
        
        
    }
    
}

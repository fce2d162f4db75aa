package com.drasalor.lago.lfc.centralconfig;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.lago.lfc.component.delete.ComponentDeletionPromptTypeEnum;
import com.drasalor.lago.lfc.link.generator.LinkRule;
import com.drasalor.lago.lfc.link.generator.LinkRuleParser;
import com.drasalor.lago.lfc.uiconfig.model.LagoWebModule;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

/**
 *
 * This class collects important configuration values from
 * LAGO interface groups.<br>
 *
 * In order to keep the configuration consistent, it's recommended to write
 * configuration value accessors for all configuration entries, which are used
 * in several modules or outside the LFC.<br>
 *
 */
public final class CentralConfigAggregator {

    // this class contains only static methods
    private CentralConfigAggregator() { }


    /**
     *
     * Method checks if underscore wildcard is blacklisted for search.
     *
     * @param  centralConfigAccessor  accessor of CentralConfig
     *
     * @return true if blacklisted
     *
     */
    public static boolean isUnderscoreWildcardBlacklisted(final IAccessor centralConfigAccessor) {
        // always blacklisted, the configuration is not read
    	return true;
    }

    /**
    *
    * Method checks if percent sign wildcard is blacklisted for search.
    *
    * @param  centralConfigAccessor  accessor of CentralConfig
    *
    * @return true if blacklisted
    *
    */
   public static boolean isPercentSignWildcardBlacklisted(final IAccessor centralConfigAccessor) {
       // The value is blacklisted if "%" appears anywhere in it, so "_%" also counts.
       boolean isBlacklisted = false;
       try {
           String value = centralConfigAccessor.getValue("LAGO", "SQL", "DisabledWildcards");
           if (null != value && 0 < value.length()) {
               isBlacklisted = value.contains("%");
           }
       } catch (ComoException e) {
           // ok
       }
       return isBlacklisted;
   }

   /**
    * Method gets value for overwriting ignore case setting.
    *
    * @param  centralConfigAccessor  accessor of CentralConfig
    *
    * @return value for ignore case, 0 if not configured
    */
   public static int getCaseSensivityOverwrite(final IAccessor centralConfigAccessor) {

       try {
           // Returns 0 both as the default passed to the accessor and when the read throws, so
           // callers cannot tell "unset" from "set to 0".
           return centralConfigAccessor.getIntValue("LAGO", "Admin", "IgnoreCaseBySearch", 0);
       } catch (ComoException e) {
           return 0;
       }

   }


    /**
     *
     *  Method for checking if elementworkflow is enabled.
     *
     * @param  centralConfigAccessor  accessor of CentralConfig
     * @return  true if enabled
     *
     */
    public static boolean isElementWorkflowEnabled(final IAccessor centralConfigAccessor) {
        boolean isEnabled = false;
        try {
            String value = centralConfigAccessor.getValue("LAGO", "Workflow", "ElementWorkflowEnabled");
            if (null != value && 0 < value.length()) {
                // Only "y" in either case enables the setting. "yes", "true" or "1" disable it,
                // the same as a missing, empty or unreadable value.
                isEnabled = "y".equalsIgnoreCase(value.toLowerCase());
            }
        } catch (ComoException e) {
            // ok // enabled only, if tag exists
        }
        return isEnabled;
    }

    /**
     *
     *  Method for checking if elementworkflow with jobs is enabled.
     *  Returns elementworkflow configuration if field does not exist.
     *
     * @param  centralConfigAccessor  accessor of CentralConfig
     * @return  true if enabled
     *
     */
    public static boolean isElementWorkflowJobsEnabled(final IAccessor centralConfigAccessor) {
        // The element workflow setting is the default here, and a non-empty ImageWorkflowWithJobs
        // overrides it. This is the same tag isImageWorkflowJobsEnabled reads, but that method
        // defaults to true instead.
        boolean isEnabled = isElementWorkflowEnabled(centralConfigAccessor);
        try {
            String value = centralConfigAccessor.getValue("LAGO", "Workflow", "ImageWorkflowWithJobs");
            if (null != value && 0 < value.length()) {
                isEnabled = "y".equalsIgnoreCase(value.toLowerCase());
            }
        } catch (ComoException e) {
            // ok // keep elementworkflow configuration
        }
        return isEnabled;
    }

    /**
    *
    *  Method for checking if image workflow with jobs is enabled.
    *  True if field does not exist.
    *
    * @param  centralConfigAccessor  accessor of CentralConfig
    * @return  true if enabled
    *
    */
   public static boolean isImageWorkflowJobsEnabled(final IAccessor centralConfigAccessor) {
       // Defaults to true. A missing or empty tag, or a failed read, keeps the setting on, and any
       // non-empty value other than "y" turns it off.
       boolean isEnabled = true;
       try {
           String value = centralConfigAccessor.getValue("LAGO", "Workflow", "ImageWorkflowWithJobs");
           if (null != value && 0 < value.length()) {
               isEnabled = "y".equalsIgnoreCase(value.toLowerCase());
           }
       } catch (ComoException e) {
           // ok // disabled only, if tag exists
       }
       return isEnabled;
   }

    /**
     *
     * Method for reading display mode of variants.
     *
     * @param  centralConfigAccessor  accessor of CentralConfig
     * @return  variants display mode
     *
     */
    public static VariantsDisplayMode getVariantsDisplayMode(final IAccessor centralConfigAccessor) {
        VariantsDisplayMode variantsDisplayMode = VariantsDisplayMode.VARIANT_GROUPS;
        try {
            String value = centralConfigAccessor.getValue("LAGO", "Prelayout", "VariantsDisplayMode");
            if (null != value && 0 < value.length()) {
                // An unrecognised or differently cased value leaves the default VARIANT_GROUPS in
                // place.
                VariantsDisplayMode dm = VariantsDisplayMode.getEnum(value);
                if (dm != null) {
                    variantsDisplayMode = dm;
                }
            }
        } catch (ComoException e) {
            // ok // use default value
        }
        return variantsDisplayMode;
    }


    /**
     *
     * Method checks if compression is enabled on this LAGO instance
     *
     * @param  centralConfigAccessor  accessor of CentralConfig
     * @return {@code true} is in general compression is enabled
     *
     */
    public static boolean isCompressionEnabled(final IAccessor centralConfigAccessor) {
        // Defaults to false. A failed read is treated as compression being disabled.
        boolean isEnabled = false;
        try {
            String value = centralConfigAccessor.getValue("LAGO", "Compressor", "CompressionEnabled");
            if (null != value && 0 < value.length()) {
                isEnabled = "y".equalsIgnoreCase(value.toLowerCase());
            }
        } catch (ComoException e) {
            // ok // assume setting to be disabled
        }
        return isEnabled;
    }

    /**
     * Builds the list of enabled web apps: the entries of EnabledApps plus the five fixed modules.
     * If reading fails, all adds are skipped, including the fixed ones, and the list is empty.
     * Duplicates collapse through the set, and the order of the returned list is not defined.
     */
    public static List<String> getEnabledDebugAppsLagoWeb(final IAccessor centralConfigAccessor) {
        Set<String> modules = new HashSet<>();
        try {
            String value = centralConfigAccessor.getValue("LAGO", "WebCommon", "EnabledApps");
            if ((null != value) && (0 < value.length())) {
                // Each entry is trimmed, so "DAM, PIM" yields "DAM" and "PIM". A configured ID
                // equal to one of the fixed module IDs adds nothing extra.
                for (String moduleId : StringTools.stringToArray(value)) {
                    modules.add(moduleId.trim());
                }
            }
            // The fixed modules are added whether or not EnabledApps is set, as long as the read
            // did not throw.
            modules.add(LagoWebModule.ADMIN.getId());
            modules.add(LagoWebModule.DAM.getId());
            modules.add(LagoWebModule.WHITEBOARD.getId());
            modules.add(LagoWebModule.PIM.getId());
            modules.add(LagoWebModule.MONITOR.getId());

        } catch (ComoException e) {
            // ok // just do not add any app
        }
        return modules.stream().collect(Collectors.toList());

    }

    /**
    *
    * Method checks if project type name will be displayed.
    *
    * @param  centralConfigAccessor  accessor of CentralConfig
    * @return {@code true} if project type name will be displayed
    *
    */
   public static boolean isDisplayProjectTypeName(final IAccessor centralConfigAccessor) {
       boolean isEnabled = false;
       try {
           String value = centralConfigAccessor.getValue("LAGO", "WebCommon", "DisplayProjectTypeName");
           if (null != value && 0 < value.length()) {
               isEnabled = "y".equalsIgnoreCase(value.toLowerCase());
           }
       } catch (ComoException e) {
       }
       return isEnabled;
   }

    /**
    *
    * Method checks if layout of partner elements should be synchronized with source element
    * of same article or not.
    *
    * @param  centralConfigAccessor  accessor of CentralConfig
    * @return {@code true} if layout of partner elements should be synchronized
    *
    */
   public static boolean isSyncLayoutIfSameArticle(final IAccessor centralConfigAccessor) {
       boolean isEnabled = false;
       try {
           String value = centralConfigAccessor.getValue("LAGO", "Elements", "SyncLayoutIfSameArticle");
           if (null != value && 0 < value.length()) {
               isEnabled = "y".equalsIgnoreCase(value.toLowerCase());
           }
       } catch (ComoException e) {
       }
       return isEnabled;
   }

    /**
     *
     * Method returns minimum retention period for archiving the data.
     *
     * @param  centralConfigAccessor  accessor of CentralConfig
     * @return project archive minimum retention period
     *
     */
    public static int getProjectArchiveMinRetentionPeriod(final IAccessor centralConfigAccessor) {

        try {
            // Returns 0 both as the default passed to the accessor and when the read throws.
            return centralConfigAccessor.getIntValue("LAGO", "ProjectArchive", "MinRetentionPeriod", 0);
        } catch (ComoException e) {
            return 0;
        }

    }

    /**
     *
     * Generic configuration for client with timer reset
     *
     * @param  centralConfigAccessor  accessor of CentralConfig
     * @return input idle time, 0 if not configured
     *
     */
    public static int getInputIdleTime(final IAccessor centralConfigAccessor) {

        try {
            // Returns 0 both as the default passed to the accessor and when the read throws.
            return centralConfigAccessor.getIntValue("LAGO", "WebCommon", "InputIdleTime", 0);
        } catch (ComoException e) {
            return 0;
        }

    }

    /**
     *
     * Method returns name of the job pdf setting for project archive.
     *
     * @param  centralConfigAccessor  accessor of CentralConfig
     * @return name of job pdf setting
     *
     */
    public static String getProjectArchiveJobPdfSettingsName(final IAccessor centralConfigAccessor) {

        try {
            // A failed read gives null, just like an absent entry in the accessor.
            return centralConfigAccessor.getValue("LAGO", "ProjectArchive", "JobPdfSettingsName");
        } catch (ComoException e) {
            return null;
        }

    }

    /**
     *
     * Method returns the company time zone.
     *
     * @param  centralConfigAccessor  accessor of CentralConfig
     * @return company time zone
     *
     */
    public static String getCompanyTimeZone(final IAccessor centralConfigAccessor) {

        try {
            return centralConfigAccessor.getValue("LAGO", "Admin", "CompanyTimeZone");
        } catch (ComoException e) {
            return null;
        }

    }

    /**
     *
     * Method returns name of the RAF table matrix for planning preview.
     *
     * @param  centralConfigAccessor  accessor of CentralConfig
     * @return name of RAF table matrix
     *
     */
    public static String getRafTableMatrixNameForPlanningPreview(final IAccessor centralConfigAccessor) {

        try {
            return centralConfigAccessor.getValue("LAGO", "Prelayout", "RafTableMatrixNameForPlanningPreview");
        } catch (ComoException e) {
            return null;
        }

    }

    /**
     *
     * Method returns campaign management url.
     *
     * @param  centralConfigAccessor  accessor of CentralConfig
     * @return url to campaign management
     *
     */
    public static String getCampaignManagementUrl(final IAccessor centralConfigAccessor) {

        try {
            return centralConfigAccessor.getValue("LAGO", "CampaignManagement", "URL");
        } catch (ComoException e) {
            return null;
        }

    }

    /**
     *
     * Method returns the component deletion prompt type.
     *
     * @param  centralConfigAccessor  accessor of CentralConfig
     * @return component deletion prompt type
     *
     */
    public static ComponentDeletionPromptTypeEnum getComponentDeletionPromptType(final IAccessor centralConfigAccessor) {
        // On a failed read, null is passed on to getByValue, so that method sets the result for
        // both the missing and the failed case.
        String value = null;
        try {
            value =  centralConfigAccessor.getValue("LAGO", "Components", "DeletionPrompt");
        } catch (ComoException e) {
        }
        return ComponentDeletionPromptTypeEnum.getByValue(value);
    }

    /**
     *
     * The variants display mode
     *
     */
    public static enum VariantsDisplayMode {
        VARIANTS("Variants"),
        VARIANT_GROUPS("VariantGroups"),
        BOTH("Both");

        protected String mode;

        VariantsDisplayMode(String mode) {
            this.mode = mode;
        }

        /**
         * Matches against the configured text, such as "VariantGroups", not the constant name. The
         * match is case-sensitive, and null is returned for no match.
         */
        public static VariantsDisplayMode getEnum(String name) {
            for (VariantsDisplayMode displayMode: VariantsDisplayMode.values()) {
                if (displayMode.mode.equals(name)) {
                    return displayMode;
                }
            }
            return null;
        }
    }

    /**
    *
    * Method returns location url.
    *
    * @param  centralConfigAccessor  accessor of CentralConfig
    * @return url to Location
    *
    */
   public static String getLocationsUrl(final IAccessor centralConfigAccessor) {

       try {
           return centralConfigAccessor.getValue("LAGO", "Locations", "URL");
       } catch (ComoException e) {
           return null;
       }

   }
    /**
    *
    * Method returns the OMS Url.
    * will return null if tag is not found
    *
    * @param  centralConfigAccessor  accessor of CentralConfig
    * @return url to OMS
    *
    */
   public static String getOmsUrl(final IAccessor centralConfigAccessor) {
       try {
           return centralConfigAccessor.getValue("LAGO", "OnlineMarketingSuite", "Url");
       } catch (ComoException e) {
           return null;
       }
   }


   /**
    *
    * Method returns the Screens Url.
    * will return null if tag is not found
    *
    * @param  centralConfigAccessor  accessor of CentralConfig
    * @return url to Screens
    *
    */
   public static String getScreensUrl(final IAccessor centralConfigAccessor) {

       try {
           return centralConfigAccessor.getValue("LAGO", "Screens", "URL");
       } catch (ComoException e) {
           return null;
       }

   }

    /**
     * Method checks if auto lock documents is enabled.
     *
     * @param centralConfigAccessor accessor of CentralConfig
     * @return true if auto lock document is on
     */
    public static boolean isAutoLockDocumentsEnabled(final IAccessor centralConfigAccessor) {
        // Defaults to true. Only a non-empty value other than "y" turns the setting off.
        boolean isEnabled = true;

        try {
            String value = centralConfigAccessor.getValue("LAGO",  "Prelayout", "AutoLockDocuments");
            if (null != value && 0 < value.length()) {
                isEnabled = "y".equalsIgnoreCase(value.toLowerCase());
            }
        } catch (ComoException e) {
            // ok
        }

        return isEnabled;
    }

    /**
     * Method checks if regional element switches out error on duplicate data.
     *
     * @param centralConfigAccessor accessor of CentralConfig
     * @return return true if regional element switch out errors
     */
    public static boolean isRegionalSwitchOutErrorOnDuplicateData(final IAccessor centralConfigAccessor) {
        // Defaults to true. Only a non-empty value other than "y" turns the setting off.
        boolean isEnabled = true;

        try {
            String value = centralConfigAccessor.getValue("LAGO",  "RegionalElementSwitchOutPlacement", "ErrorOnDuplicateData");
            if (null != value && 0 < value.length()) {
                isEnabled = "y".equalsIgnoreCase(value.toLowerCase());
            }
        } catch (ComoException e) {
            // ok
        }

        return isEnabled;
    }

    /**
     * Method returns the configured switch out element field name.
     *
     * @param centralConfigAccessor accessor of CentralConfig
     * @return return field name
     */
    public static String getRegionalSwitchOutElementField(final IAccessor centralConfigAccessor) {
        try {
            return centralConfigAccessor.getValue("LAGO",  "RegionalElementSwitchOutPlacement", "SwitchOutElementField");
        } catch (ComoException e) {
            return null;
        }
    }

    public static boolean isComponentHistoryDisplayModifiedBy(final IAccessor centralConfigAccessor) {
        boolean isEnabled = false;
        try {
            String value = centralConfigAccessor.getValue("LAGO",  "ComponentHistory", "DisplayModifiedBy");
            if (null != value && 0 < value.length()) {
                isEnabled = "y".equalsIgnoreCase(value.toLowerCase());
            }
        } catch (ComoException e) {
            // ok
        }
        return isEnabled;
    }


    /**
     * Same parsing rules as readSemicolonSeparatedStringList: entries are untrimmed and an empty
     * or missing value gives an empty list.
     */
    public static List<String> getBoldFontNames(final IAccessor centralConfigAccessor) {
        return readSemicolonSeparatedStringList(centralConfigAccessor, "LAGO", "Components", "BoldFontFaceNames");
    }

    public static List<String> getItalicFontNames(final IAccessor centralConfigAccessor) {
        return readSemicolonSeparatedStringList(centralConfigAccessor, "LAGO", "Components", "ItalicFontFaceNames");
    }

    /**
     * String.split drops trailing empty strings but keeps inner ones, and entries are not trimmed.
     * For example, "Arial Bold;;Verdana Bold;" gives ["Arial Bold", "", "Verdana Bold"]. The
     * result has a fixed size, and the empty fallback cannot be modified.
     */
    private static List<String> readSemicolonSeparatedStringList(final IAccessor centralConfigAccessor, String configuration, String section, String tag) {
        try {
            String input = centralConfigAccessor.getValue(configuration, section, tag);
            if (!StringTools.isEmpty(input)) {
                return Arrays.asList(input.split(";"));
            }
        } catch (ComoException e) {}
        return Collections.emptyList();
    }

    /**
     * Method checks if quick search is case sensitive.
     *
     * @param centralConfigAccessor accessor of CentralConfig
     * @return return true if quick search is case sensitive
     */
    public static boolean isQuickSearchCaseSensitivityEnabled(final IAccessor centralConfigAccessor) {
        // Defaults to true. Only a non-empty value other than "y" turns the setting off.
        boolean isEnabled = true;

        try {
            String value = centralConfigAccessor.getValue("LAGO",  "AssemblyBridge", "QuickSearchCaseSensitivity");
            if (null != value && 0 < value.length()) {
                isEnabled = "y".equalsIgnoreCase(value.toLowerCase());
            }
        } catch (ComoException e) {
            // ok
        }

        return isEnabled;
    }

    /**
     * Method returns url of lago classification.
     *
     * @param centralConfigAccessor accessor of CentralConfig
     * @return url to lago classification
     */
    public static String getClassificationUrl(final IAccessor centralConfigAccessor) {
        try {
            return centralConfigAccessor.getValue("LAGO", "Classification", "URL");
        } catch (ComoException e) {
            return null;
        }
    }

    /**
     * Method returns url of lago DIM.
     *
     * @param centralConfigAccessor accessor of CentralConfig
     * @return url to lago DIM
     */
    public static String getDimUrl(final IAccessor centralConfigAccessor) {
        try {
            return centralConfigAccessor.getValue("LAGO", "DIM", "URL");
        } catch (ComoException e) {
            return null;
        }
    }

    /**
     * Method returns true if product edit mode reset token cache after saving.
     *
     * @param centralConfigAccessor accessor of CentralConfig
     * @return true if product edit mode reset token cache after saving.
     */
    public static boolean isResetCachesOnProductEditModeSaving(final IAccessor centralConfigAccessor) {
        boolean isEnabled = false;
        try {
            String value = centralConfigAccessor.getValue("LAGO",  "PrelayoutProductEditMode", "ResetTokenCachesAfterSaving");
            if (null != value && 0 < value.length()) {
                isEnabled = "y".equalsIgnoreCase(value.toLowerCase());
            }
        } catch (ComoException e) {
            // ok
        }
        return isEnabled;
    }

    /**
     * Method returns list of link generation rules.
     *
     * @param centralConfigAccessor accessor of CentralConfig
     * @return list of link rules
     */
    public static List<LinkRule> getLinkRules(final IAccessor centralConfigAccessor) {
        // Each category/rule pair from the LinkGeneration section is parsed on its own. A pair
        // that fails to parse is logged and skipped, and the remaining pairs are still returned. A
        // failed read of the section is logged and gives an empty, unmodifiable list.
        try {
            String[] tags = centralConfigAccessor.getTags("LAGO", "LinkGeneration");
            LinkRuleParser linkRuleParser = new LinkRuleParser();
            List<LinkRule> rules = new ArrayList<>();
            // tags holds pairs of link category name and rule text
            for (int i = 0; i < tags.length - 1; ) {
                // The loop condition needs two remaining elements, so with an odd count the last
                // element is ignored. With three tags, only tags[0] and tags[1] form a rule.
                String linkCategoryName = tags[i++];
                String ruleTxt = tags[i++];
                try {
                    LinkRule rule = linkRuleParser.parse(linkCategoryName, ruleTxt);
                    rules.add(rule);
                } catch (ParseException e) {
                    Logger.APPLICATION.error(e);
                }
            }
            return rules;
        } catch (ComoException e) {
            Logger.APPLICATION.error(e);
            return Collections.emptyList();
        }
    }

}

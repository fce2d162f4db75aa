/*
 * Mutable, serializable set of public options for copying a catalog or catalog variant: the source
 * catalog and its variants, which linked data to copy, fields to clear, the lfs URL, user and
 * password, and an optional target catalog. The copier reads these fields directly and also writes
 * some of them back.
 */
package com.drasalor.lago.lfc.catalog;

import com.drasalor.common.tools.types.ListMap;
import com.drasalor.lago.lfc.copy.CopySettings;
import com.drasalor.lago.model.datasets.AbpKeyObj;
import com.drasalor.lago.model.datasets.AgrKeyObj;
import com.drasalor.lago.model.datasets.KatData;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KvtKeyObj;

import java.util.Map;

public final class CatalogCopySettings extends CopySettings {
    private static final long serialVersionUID = -4888183967935853562L;

    // --------------------------------------------------------------------
    // GLOBAL PREFERENCES / INPUTS
    // --------------------------------------------------------------------
    public KatData sourceCatalog;
    public KvtKeyObj[] variants;
    public ListMap<Integer, Integer> sourceVariantTypesMap;
    public Map<Integer,String> variantNameMap;

    // --------------------------------------------------------------------
    // NORMAL CATALOG COPY PREFERENCES
    // --------------------------------------------------------------------
    public KvtKeyObj defaultVariant;
    public KatKeyObj[] assignedCatalogs;
    public AgrKeyObj[] assignedWorkgroups;
    public String[] additionalLayoutVariants;
    public AbpKeyObj workingPlan;
    public boolean resetDocumentStatus;
    public boolean copyComponents;
    public boolean copyMasterPageComponents;
    public boolean copyDocumentFiles;
    public boolean copyArticles;
    public int[] elementFieldsToClear;
    public int[] documentFieldsToClear;
    public int[] pageFieldsToClear;

    // LFS INFO
    public String lfsURL;
    public String lfsUser;
    public String lfsPasswd;
    
    // --------------------------------------------------------------------
    // ONLY DOC STUFF COPY PREFERENCES
    // --------------------------------------------------------------------
    public boolean copyOnlyDocStuff;
    public AbpKeyObj elementWorkingPlan;
    public boolean resetElementStatus;
    /**
     * When this is set, the copier refills sourceCatalog, assignedCatalogs, assignedWorkgroups,
     * variants and defaultVariant from the database, overwriting what the caller set, and then
     * erases the target before copying.
     */
    public KatKeyObj targetCatalog;

    // --------------------------------------------------------------------
    // SPECIAL PREFERENCES
    // --------------------------------------------------------------------
    public boolean copyCatalogProperties;

    /**
     * ORs in flag value 1 while keeping any flags the base class already set;
     * copyCatalogProperties starts true, but the copier turns it off when targetCatalog is set.
     */
    public CatalogCopySettings() {
	setCopyFlags(getCopyFlags() | 1);

	// TARGET CATALOGS IS A COPY OF SOURCE CATALOG PROPERTIES
	copyCatalogProperties = true;
    }
}

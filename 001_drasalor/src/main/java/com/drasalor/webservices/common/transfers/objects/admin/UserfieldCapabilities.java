/*
 * Public flags stating which optional user field features are offered. Each starts false, so a new
 * instance offers none until a caller sets them.
 */
package com.drasalor.webservices.common.transfers.objects.admin;

import com.drasalor.common.nullable.Nullable;

public class UserfieldCapabilities {

    public boolean featureScope = false;
    /**
     * Marked nullable, so a reader must handle null as well as the default empty array.
     */
    public @Nullable int[] featureScopeOptionsFilter = new int[0];
    public boolean featureScript = false;
    public boolean featureUpdateRestrict = false;
    public boolean featurePlaceholder = false;
    public boolean featureTextChunk = false;
    public boolean featurePrivileged = false;
    public boolean featureNotEmpty = false;
    public boolean featureTranslatable = false;
    public boolean featureExportForMobile = false;
    public boolean featureUnique = false;
    public boolean featureLocalisation = false;
    public boolean featureAdvancedMenu = false;
    public boolean featureHirMenu = false;
    public boolean featureIndexable = false;
    public boolean featureArchiveIndexable = false;
    public boolean featureHistory = false;
    public boolean featureCreateHeadVariantIfDiffers = false;
    public boolean featureHideDuringExport = false;
}

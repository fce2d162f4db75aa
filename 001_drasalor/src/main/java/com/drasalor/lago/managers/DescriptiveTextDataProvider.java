/*
 * Supplies display names and values for workflow texts by reading records through several managers
 * and DAOMgr bound to one sid. The FieldsNameTool is chosen by the given locale, which is also
 * exposed through getLocale. Most lookups return an empty string when a record is not found; the
 * page range falls back to {0, 0} and a missing element raises a ComoException instead.
 */
package com.drasalor.lago.managers;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.lago.lfc.workflow2.util.FieldsNameTool;
import com.drasalor.lago.lfc.workflow2.util.IDescriptiveTextDataProvider;
import com.drasalor.lago.lfc.workflow2.util.enums.RecipientFields;
import com.drasalor.lago.model.datasets.AgrData;
import com.drasalor.lago.model.datasets.AgrKeyObj;
import com.drasalor.lago.model.datasets.BldData;
import com.drasalor.lago.model.datasets.BldKeyObj;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavData;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KvtData;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.RolData;
import com.drasalor.lago.model.datasets.RolKeyObj;

import java.util.Locale;

public class DescriptiveTextDataProvider implements
        IDescriptiveTextDataProvider {

    private final Locale locale;
    private final FieldsNameTool fieldsNameTool;
    private final WorkgroupMgr workgroupMgr;
    private final CatalogMgr catalogMgr;
    private final CatalogVariantMgr catalogVariantMgr;
    private final ElementMgr elementMgr;
    private final DocumentMgr documentMgr;
    private final DAOMgr daoMgr;

    /**
     * All managers and the DAOMgr are created once here with the same sid and reused by every
     * lookup.
     */
    public DescriptiveTextDataProvider(final String sid, final Locale locale) {
        this.locale = locale;
        this.fieldsNameTool = FieldsNameTool.getInstance(locale);
        this.workgroupMgr = new WorkgroupMgr(sid);
        this.catalogMgr = new CatalogMgr(sid);
        this.catalogVariantMgr = new CatalogVariantMgr(sid);
        this.elementMgr = new ElementMgr(sid);
        this.documentMgr = new DocumentMgr(sid);
        this.daoMgr = new DAOMgr(sid);
    }

    public Locale getLocale() {
        return this.locale;
    }

    @Override
    public String getCatalogName(final KavKeyObj variantKey)
            throws ComoException {
        // Takes the catalog key from the variant record, then reads the catalog name from the
        // catalog manager; a missing variant gives an empty string.
        KavData kavData = catalogVariantMgr.getCatalogVariant(variantKey);
        if (kavData != null) {
            String catalogName = catalogMgr.getCatalog(
                    new KatKeyObj(kavData.getKavkatkeyi())).getKatbezc();
            return catalogName;
        }
        return "";
    }

    @Override
    public String getCatalogVariantName(final KavKeyObj variantKey)
            throws ComoException {
        // Asks for the types of a single variant and accepts the answer only if exactly one type
        // comes back; none or several give an empty string.
        KvtData[] catalogVariantTypes = catalogVariantMgr
                .getCatalogVariantTypes(new KavKeyObj[] { variantKey });
        if (catalogVariantTypes != null && catalogVariantTypes.length == 1) {
            return catalogVariantTypes[0].getKvtbezc();
        }
        return "";
    }

    @Override
    public String getDescriptiveFieldName(final String dbFieldName) {
        // Maps a database column name to a field definition, then to its name in the tool's
        // locale; unknown columns give an empty string.
        RecipientFields fieldDef = fieldsNameTool
                .getFieldDefForDbFieldName(dbFieldName);
        if (fieldDef != null) {
            return fieldsNameTool.getFieldName(fieldDef);
        }
        return "";
    }

    @Override
    public int[] getDocumentWorkingPageRange(final DokKeyObj docKey)
            throws ComoException {
        // A null range from the document manager becomes {0, 0} so callers always get a
        // two-element array.
        int[] workingPageRange = documentMgr.getWorkingPageRange(docKey);
        if (workingPageRange != null) {
            return workingPageRange;
        }
        return new int[] { 0, 0 };
    }

    @Override
    public String getElementName(final ProKeyObj proKeyObj)
            throws ComoException {
        ProData element = elementMgr.getElement(proKeyObj);
        if (element != null) {
            return element.getProbezc();
        }
        // Unlike the other lookups, a missing element is an error, reported with
        // ErrorType.CANNOT_LOAD_ELE and the key in the message.
        throw new ComoException("Couldn't load element " + proKeyObj,
                ErrorType.CANNOT_LOAD_ELE);
    }

    @Override
    public String getImageName(final BldKeyObj imageKey) throws ComoException {
        // Loaded through the generic DAOMgr and cast, so the key's type decides which record type
        // comes back.
        BldData bldData = (BldData) daoMgr.load(imageKey);
        if (bldData != null) {
            return bldData.getBldbezc();
        }
        return "";
    }

    @Override
    public String getRoleName(final RolKeyObj roleKey) throws ComoException {
        RolData rolData = (RolData) daoMgr.load(roleKey);
        if (rolData != null) {
            return rolData.getRolbezc();
        }
        return "";
    }

    @Override
    public String getWorkingGroupName(final AgrKeyObj workingGroupKey)
            throws ComoException {
        AgrData group = workgroupMgr.getGroup(workingGroupKey);
        if (group != null) {
            return group.getAgrbezc();
        }
        return "";
    }
}

/*
 * Builds display values for a list of document pages. getFields creates one result object per
 * page, in list order, then fills each requested field across every page. Catalog variant, page
 * number, grid and raster each come from one bulk loader call, matched back to each page through
 * that page's keys. The five user fields come from a structured-data value provider, one call per
 * page. Lookups that find nothing produce an empty string or "-" instead of leaving the value
 * unset.
 */
package com.drasalor.webservices.common.lfc.accessors.documentpage;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.frameworks.structureddata.StructuredDataDataSetColumnValueProvider;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.placeholder.dataprovider.PlaceholderDataProviderCursorFactory;
import com.drasalor.lago.model.datasets.DokData;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.DpgData;
import com.drasalor.lago.model.datasets.GrdData;
import com.drasalor.lago.model.datasets.GrdKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.RasData;
import com.drasalor.lago.model.datasets.RasKeyObj;
import com.drasalor.webservices.common.lfc.extloaders.CatVariantsLoader;
import com.drasalor.webservices.common.lfc.extloaders.DocumentLoader;
import com.drasalor.webservices.common.lfc.extloaders.GridLoader;
import com.drasalor.webservices.common.lfc.extloaders.RasterLoader;

import java.util.List;
import java.util.Locale;
import java.util.Map;

public class DocumentPageFieldAccessor {
    /**
     * idx is passed to the user-field provider as the column index, and getEnum maps an index back
     * to its id.
     */
    public static enum DpgFieldId {

        PAGE(2),

        CATALOGVARIANT(1),

        GRID(3),

        RASTER(4),

        USERFIELD1(21), USERFIELD2(22), USERFIELD3(23), USERFIELD4(24), USERFIELD5(25);

        public final int idx;
        private static DpgFieldId[] enums = null;

        private DpgFieldId(final int idx) {
            this.idx = idx;
        }

        /**
         * Scans a copy of values() that is cached on first use. Returns null for an index that no
         * constant carries; 5 is one such index.
         */
        public static DpgFieldId getEnum(final int idx) {
            if (null == DpgFieldId.enums) {
                DpgFieldId.enums = DpgFieldId.values();
            }
            for (int i = 0; i < DpgFieldId.enums.length; i++) {
                if (DpgFieldId.enums[i].idx == idx) {
                    return DpgFieldId.enums[i];
                }
            }
            return null;
        }
    }

    /**
     * Result arrays are indexed in the same order as this list, so page i of the list fills result
     * i.
     */
    private final List<DpgData> dpgDatas;
    private final SQLAccess sqlAccess;
    private final StructuredDataDataSetColumnValueProvider userFieldValueProvider;

    /**
     * Creates its own user-field provider from the master data accessor, a placeholder cursor
     * factory over the same SQL access, and the locale. It then sets the catalog type as the
     * provider's project type.
     */
    public DocumentPageFieldAccessor(final SQLAccess sqlAccess,
            final IMasterDataAccessor masterDataAccessor, final KtyKeyObj catalogType, final Locale locale,
            final List<DpgData> dpgs) {
        // A null page list fails at construction instead of later, in getFields.
        SafeGuard.notNull(dpgs, "The document pages array must not be null");
        this.sqlAccess = sqlAccess;
        this.dpgDatas = dpgs;
        this.userFieldValueProvider = new StructuredDataDataSetColumnValueProvider(
                masterDataAccessor, new PlaceholderDataProviderCursorFactory(sqlAccess), locale);
        this.userFieldValueProvider.setProjectType(catalogType);
    }

    /**
     * Uses the given provider as it is; unlike the other constructor, it sets no project type on
     * it.
     */
    public DocumentPageFieldAccessor(final SQLAccess sqlAccess,
            final StructuredDataDataSetColumnValueProvider userFieldValueProvider,
            final List<DpgData> dpgs) {
        SafeGuard.notNull(dpgs, "The document pages array must not be null");
        this.sqlAccess = sqlAccess;
        this.dpgDatas = dpgs;
        this.userFieldValueProvider = userFieldValueProvider;
    }

    /**
     * All result objects are created before any field is filled, so each fill method can write
     * straight into slot i for page i. Fields that were not requested keep the defaults of
     * DocumentPageFieldAccessorData. A repeated id repeats its load, and a ComoException from any
     * loader ends the whole call.
     */
    public DocumentPageFieldAccessorData[] getFields(final DpgFieldId[] fieldIds)
            throws ComoException {
        DocumentPageFieldAccessorData[] retDatas = null;
        int i = 0;

        retDatas = new DocumentPageFieldAccessorData[this.dpgDatas.size()];

        // An empty page list gives an empty array, though each requested field still reaches its
        // loader.
        for (i = 0; i < this.dpgDatas.size(); i++) {
            retDatas[i] = new DocumentPageFieldAccessorData();
        }

        for (i = 0; i < fieldIds.length; i++) {
            this.fillField(retDatas, fieldIds[i]);
        }

        return retDatas;
    }

    private void fillField(final DocumentPageFieldAccessorData[] datas, final DpgFieldId fieldId)
            throws ComoException {
        // A null entry in fieldIds throws NullPointerException here, because switching on an enum
        // dereferences it.
        switch (fieldId) {
        case PAGE:
            this.fillPageNumber(datas);
            break;
        case CATALOGVARIANT:
            this.fillCatVariant(datas);
            break;
        case GRID:
            this.fillGrid(datas);
            break;
        case RASTER:
            this.fillPageLayout(datas);
            break;
        // All five user fields share one method, which picks the setter by fieldId.
        case USERFIELD1:
        case USERFIELD2:
        case USERFIELD3:
        case USERFIELD4:
        case USERFIELD5:
            this.fillUserFields(datas, fieldId);
            break;
        default:
            // ignore
        }
    }

    private void fillUserFields(final DocumentPageFieldAccessorData[] filledDatas,
            final DpgFieldId fieldId) {
        // No bulk load happens here; the provider is called once per page with the field's idx,
        // from 21 to 25, as the column index.
        for (int i = 0; i < this.dpgDatas.size(); i++) {
            final DpgData dpgData = this.dpgDatas.get(i);
            switch (fieldId) {
            case USERFIELD1:
                filledDatas[i].setUserField1(this.userFieldValueProvider.getValue(
                        dpgData, fieldId.idx));
                break;
            case USERFIELD2:
                filledDatas[i].setUserField2(this.userFieldValueProvider.getValue(
                        dpgData, fieldId.idx));
                break;
            case USERFIELD3:
                filledDatas[i].setUserField3(this.userFieldValueProvider.getValue(
                        dpgData, fieldId.idx));
                break;
            case USERFIELD4:
                filledDatas[i].setUserField4(this.userFieldValueProvider.getValue(
                        dpgData, fieldId.idx));
                break;
            case USERFIELD5:
                filledDatas[i].setUserField5(this.userFieldValueProvider.getValue(
                        dpgData, fieldId.idx));
                break;

            default:
                // ignore
            }
        }
    }

    private void fillCatVariant(final DocumentPageFieldAccessorData[] filledDatas)
            throws ComoException {
        CatVariantsLoader loader = null;
        Map<KavKeyObj, String> resMap = null;

        loader = new CatVariantsLoader(this.sqlAccess);

        // One bulk load covers every page. The result is keyed by catalog variant key, so each
        // page finds its name through its own variant key.
        resMap = loader.loadName(this.dpgDatas.toArray(new DpgData[this.dpgDatas.size()]),
                1);

        for (int i = 0; i < this.dpgDatas.size(); i++) {
            final DpgData dpgData = this.dpgDatas.get(i);
            String name = resMap.get(new KavKeyObj(dpgData.getDpgkavkeyi()));
            // A variant that was not loaded gives an empty string instead of null.
            if (name == null) {
                name = "";
            }
            filledDatas[i].setCatalogVariant(name);
        }
    }

    private void fillPageNumber(final DocumentPageFieldAccessorData[] filledDatas)
            throws ComoException {
        DocumentLoader loader = null;
        Map<DokKeyObj, DokData> resMap = null;

        loader = new DocumentLoader(this.sqlAccess);

        // Loaded documents are keyed by document key and catalog variant key together, so the
        // lookup below rebuilds that pair for each page.
        resMap = loader.load(this.dpgDatas.toArray(new DpgData[this.dpgDatas.size()]),
                0, 1,
                new int[] { 7 });

        for (int i = 0; i < this.dpgDatas.size(); i++) {
            final DpgData dpgData = this.dpgDatas.get(i);
            final DokData dokData = resMap.get(new DokKeyObj(dpgData.getDpgdokkeyi(), dpgData
                    .getDpgkavkeyi()));

            if (dokData != null) {
                // The page number is built from the document's doksnei and the page's dpgsnrs,
                // then converted to text.
                filledDatas[i].setPage(String.valueOf(dokData.getDoksnei()
                        + dpgData.getDpgsnrs()));
            } else {
                // A page whose document was not loaded gets an empty page string.
                filledDatas[i].setPage("");
            }
        }
    }

    private void fillGrid(final DocumentPageFieldAccessorData[] filledDatas) throws ComoException {
        GridLoader loader = null;
        Map<GrdKeyObj, GrdData> resMap = null;

        loader = new GridLoader(this.sqlAccess);

        // One bulk load serves all pages, and each page then looks up its grid by grid key alone.
        resMap = loader.loadName(this.dpgDatas.toArray(new DpgData[this.dpgDatas.size()]),
                3);

        for (int i = 0; i < this.dpgDatas.size(); i++) {
            final DpgData dpgData = this.dpgDatas.get(i);
            final GrdData grdData = resMap.get(new GrdKeyObj(dpgData.getDpggrdkeyi()));

            // An empty grid name counts the same as a grid that was not found, so both show "-".
            if (grdData != null && grdData.getGrdbezc().length() > 0) {
                filledDatas[i].setGrid(grdData.getGrdbezc());
            } else {
                filledDatas[i].setGrid("-");
            }
        }
    }

    private void fillPageLayout(final DocumentPageFieldAccessorData[] filledDatas)
            throws ComoException {
        RasterLoader loader = null;
        Map<RasKeyObj, RasData> resMap = null;

        loader = new RasterLoader(this.sqlAccess);

        // One bulk load serves all pages, and each page then looks up its raster by raster key.
        resMap = loader.loadName(this.dpgDatas.toArray(new DpgData[this.dpgDatas.size()]),
                4);

        for (int i = 0; i < this.dpgDatas.size(); i++) {
            final DpgData dpgData = this.dpgDatas.get(i);
            final RasData rasData = resMap.get(new RasKeyObj(dpgData.getDpgraskeyi()));

            // An empty raster name counts the same as a raster that was not found, so both show
            // "-".
            if (rasData != null && rasData.getRasbezc().length() > 0) {
                filledDatas[i].setRaster(rasData.getRasbezc());
            } else {
                filledDatas[i].setRaster("-");
            }
        }
    }
}

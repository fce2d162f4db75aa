/*
 * Remaps the template references of the rows in one document's page range onto the templates that
 * exist under a given VgbKeyObj, matching templates by name. matchDocumentTemplates loads the
 * document's katkeyi and page bounds, then runs three steps in a fixed order. The first handles
 * element layouts (Pro and Rfa rows pointing at RafData), the second page layouts (Dpg rows
 * pointing at RasData), the third component templates (Kom rows pointing at KypData). Each step
 * reads the current keys and their names through one cursor, looks up the same name under vgbKey,
 * and writes the new key through a second cursor inside a single transaction. In the name-based
 * steps a reference with no match is set to 0, and the rows a step touches can be collected into a
 * DataSetArrayBinary.
 */
package com.drasalor.lago.lfc.document.template;

import com.drasalor.common.tools.database.CMTransaction;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.datahandler.DataSetSelector;
import com.drasalor.common.tools.datahandler.DataSetTools;
import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.serialize.DataSetArrayBinary;
import com.drasalor.common.tools.types.ConditionEnum;
import com.drasalor.lago.model.datasets.DokData;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.DpgData;
import com.drasalor.lago.model.datasets.DpgKeyObj;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KomData;
import com.drasalor.lago.model.datasets.KomKeyObj;
import com.drasalor.lago.model.datasets.KypData;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.RafData;
import com.drasalor.lago.model.datasets.RasData;
import com.drasalor.lago.model.datasets.RfaData;
import com.drasalor.lago.model.datasets.RfaKeyObj;
import com.drasalor.lago.model.datasets.VgbData;
import com.drasalor.lago.model.datasets.VgbKeyObj;

import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

public class DocumentTemplateMatcher {

    // [fields for loading]
    private final SQLAccess sqlAcc;// Source access
    /**
     * Field indexes passed to DataSetTools.getRows so only the needed RafData columns are loaded;
     * the collectors below read just rafkeyi and rafbezc from these rows.
     */
    private final int[] rafFields = { 0, 3 };
    /**
     * Field indexes for RasData loads; the collectors read only raskeyi and rasbezc.
     */
    private final int[] rasFields = { 0, 2 };
    /**
     * Field indexes for KypData loads; they must cover kypkeyi and the four values that build a
     * CompTemplateKey, or the keys built from the loaded rows would not compare equal.
     */
    private final int[] kypFields = { 0, 5, 3, 6, 1 };

    // [inner classes for maps]
    public class CompTemplateKey {
        // [fields]
        private final String kypbezc;
        /**
         * Together with kypbezc these values are the whole identity of a component template: a Kom
         * row keeps its template only if a KypData row under vgbKey has all four equal.
         */
        private final int kyprakkeyi;
        private final short kyptyps;
        private final int kypkvtkeyi;

        // [constructors]
        public CompTemplateKey(String kypbezc, int kyprakkeyi, short kyptyps, int kypkvtkeyi) {
            // No value is checked; a null kypbezc is allowed, because equals and hashCode compare
            // it through Objects.equals and Objects.hash.
            this.kypbezc = kypbezc;
            this.kyprakkeyi = kyprakkeyi;
            this.kyptyps = kyptyps;
            this.kypkvtkeyi = kypkvtkeyi;
        }

        // [methods]
        @Override
        public int hashCode() {
            final int prime = 31;
            int result = 1;
            // This is a non-static inner class, so the owning matcher is part of the hash; keys
            // built by two different matcher instances never collide, while keys from one
            // matcher's getKomKypKeys and getKypNames can meet in the same map.
            result = prime * result + getEnclosingInstance().hashCode();
            // Covers the same four fields that equals compares, so equal keys always hash equally.
            result = prime * result + Objects.hash(kypbezc, kypkvtkeyi, kyprakkeyi, kyptyps);
            return result;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj)
                return true;
            if (obj == null)
                return false;
            if (getClass() != obj.getClass())
                return false;
            CompTemplateKey other = (CompTemplateKey) obj;
            // A key from another matcher instance is never equal, even when all four fields agree.
            if (!getEnclosingInstance().equals(other.getEnclosingInstance()))
                return false;
            // kypkvtkeyi takes part in equality even though it has no getter, so two templates
            // differing only in that value are kept apart.
            return Objects.equals(kypbezc, other.kypbezc) && kypkvtkeyi == other.kypkvtkeyi && kyprakkeyi == other.kyprakkeyi && kyptyps == other.kyptyps;
        }

        // [getters]
        public String getKypbezc() {
            return kypbezc;
        }

        public int getKyprakkeyi() {
            return kyprakkeyi;
        }

        public short getKyptyps() {
            return kyptyps;
        }

        /**
         * Gives equals and hashCode access to the outer instance of this key and of another key.
         */
        private DocumentTemplateMatcher getEnclosingInstance() {
            return DocumentTemplateMatcher.this;
        }

        @Override
        public String toString() {
            return "CompTemplateKey [kypbezc=" + kypbezc + ", kyprakkeyi=" + kyprakkeyi + ", kyptyps=" + kyptyps + ", kypkvtkeyi=" + kypkvtkeyi + "]";
        }
    }

    // [constructors]
    public DocumentTemplateMatcher(SQLAccess sqlAcc) {
        // This access is not used for reads or writes of the match itself; matchDocumentTemplates
        // opens fresh cursors from its database and takes the current date from it, and
        // updatePageLayoutsPageMatch reads target pages through it.
        this.sqlAcc = sqlAcc;
    }

    // [methods]
    private Map<Integer, String> getProRafKeys(SQLAccess sqlAcc, KatKeyObj katKey, int firstPage, int lastPage) throws ComoException {
        // Builds old RafData key to RafData name for every ProData row of the catalogue inside the
        // page range, joining ProData to RafData.
        DataSetSelector selector = new DataSetSelector();

        ProData conditionalProData = new ProData();
        conditionalProData.setProkatkeyi(katKey.getKatkeyi());
        // A row is taken when prosnei <= lastPage and prosnli >= firstPage; for firstPage 3 and
        // lastPage 8, a row with prosnei 5 and prosnli 6 is taken, one with prosnei 9 is not.
        conditionalProData.setProsnei(lastPage, ConditionEnum.LessOrEqual);
        conditionalProData.setProsnli(firstPage, ConditionEnum.GreaterOrEqual);
        selector.add(conditionalProData);
        selector.add(new RafData());
        // The join returns one row per matching ProData, so without a distinct select a raster
        // used by several rows would repeat and toMap would throw on the duplicate key.
        selector.setDistinctSelect(true);

        // Collectors.toMap without a merge function throws IllegalStateException on a repeated
        // rafkeyi.
        return DataSetTools.getRows(sqlAcc, RafData.class, selector, rafFields)
                .stream()
                .collect(Collectors.toMap(RafData::getRafkeyi, RafData::getRafbezc));
    }

    /**
     * Same as getProRafKeys but reaches RafData through DokData and RfaData, giving the raf keys
     * referenced by Rfa rows of the documents in range.
     */
    private Map<Integer, String> getRfaRafKeys(SQLAccess sqlAcc, KatKeyObj katKey, int firstPage, int lastPage) throws ComoException {
        DataSetSelector selector = new DataSetSelector();

        DokData conditionalDokData = new DokData();
        conditionalDokData.setDokkatkeyi(katKey.getKatkeyi());
        conditionalDokData.setDoksnei(lastPage, ConditionEnum.LessOrEqual);
        conditionalDokData.setDoksnli(firstPage, ConditionEnum.GreaterOrEqual);
        selector.add(conditionalDokData);
        selector.add(new RfaData());
        selector.add(new RafData());
        selector.setDistinctSelect(true);

        return DataSetTools.getRows(sqlAcc, RafData.class, selector, rafFields)
                .stream()
                .collect(Collectors.toMap(RafData::getRafkeyi, RafData::getRafbezc));
    }

    /**
     * Builds name to RafData key for the layouts selectable under vgbKey; the lookup direction is
     * reversed so a source name finds its target key. Two layouts with the same rafbezc make toMap
     * throw.
     */
    private Map<String, Integer> getRafNames(SQLAccess sqlAcc, VgbKeyObj vgbKey) throws ComoException {
        DataSetSelector selector = new DataSetSelector(vgbKey);
        selector.add(new RafData());
        selector.setDistinctSelect(true);

        return DataSetTools.getRows(sqlAcc, RafData.class, selector, rafFields)
                .stream()
                .collect(Collectors.toMap(RafData::getRafbezc, RafData::getRafkeyi));
    }

    /**
     * Builds old RasData key to raster name for the Dpg rows of the documents in range, joining
     * DokData, DpgData and RasData.
     */
    private Map<Integer, String> getDpgRasKeys(SQLAccess sqlAcc, KatKeyObj katKey, int firstPage, int lastPage) throws ComoException {
        DataSetSelector selector = new DataSetSelector();

        DokData conditionalDokData = new DokData();
        conditionalDokData.setDokkatkeyi(katKey.getKatkeyi());
        conditionalDokData.setDoksnei(lastPage, ConditionEnum.LessOrEqual);
        conditionalDokData.setDoksnli(firstPage, ConditionEnum.GreaterOrEqual);
        selector.add(conditionalDokData);
        selector.add(new DpgData());
        selector.add(new RasData());
        selector.setDistinctSelect(true);

        return DataSetTools.getRows(sqlAcc, RasData.class, selector, rasFields)
                .stream()
                .collect(Collectors.toMap(RasData::getRaskeyi, RasData::getRasbezc));
    }

    /**
     * Builds raster name to RasData key for vgbKey; like getRafNames it throws if two rasters
     * share a name.
     */
    private Map<String, Integer> getRasNames(SQLAccess sqlAcc, VgbKeyObj vgbKey) throws ComoException {
        DataSetSelector selector = new DataSetSelector(vgbKey);
        selector.add(new RasData());
        selector.setDistinctSelect(true);

        return DataSetTools.getRows(sqlAcc, RasData.class, selector, rasFields)
                .stream()
                .collect(Collectors.toMap(RasData::getRasbezc, RasData::getRaskeyi));
    }

    /**
     * Builds kypkeyi to its CompTemplateKey for the templates referenced by Kom rows whose ProData
     * lies in the page range.
     */
    private Map<Integer, CompTemplateKey> getKomKypKeys(SQLAccess sqlAcc, KatKeyObj katKey, int firstPage, int lastPage) throws ComoException {
        DataSetSelector selector = new DataSetSelector();
        ProData conditionalProData = new ProData();
        conditionalProData.setProkatkeyi(katKey.getKatkeyi());
        conditionalProData.setProsnei(lastPage, ConditionEnum.LessOrEqual);
        conditionalProData.setProsnli(firstPage, ConditionEnum.GreaterOrEqual);
        selector.add(conditionalProData);
        selector.add(new KomData());
        selector.add(new KypData());
        selector.setDistinctSelect(true);

        return DataSetTools.getRows(sqlAcc, KypData.class, selector, kypFields)
                .stream()
                .collect(Collectors.toMap(KypData::getKypkeyi,
                        kypData -> new CompTemplateKey(kypData.getKypbezc(), kypData.getKyprakkeyi(),
                        kypData.getKyptyps(), kypData.getKypkvtkeyi())));
    }

    private Map<CompTemplateKey, Integer> getKypNames(SQLAccess sqlAcc, VgbKeyObj vgbKey) throws ComoException {
        DataSetSelector selector = new DataSetSelector(vgbKey);
        selector.add(new KypData());
        selector.setDistinctSelect(true);

        // The merge function keeps the larger key when several KypData rows share all four values:
        // keys 12 and 40 with the same key object map to 40.
        return DataSetTools.getRows(sqlAcc, KypData.class, selector, kypFields)
                .stream()
                .collect(Collectors.toMap(kypData -> new CompTemplateKey(kypData.getKypbezc(), kypData.getKyprakkeyi(),
                        kypData.getKyptyps(), kypData.getKypkvtkeyi()), KypData::getKypkeyi, (kyp1, kyp2) -> kyp1 > kyp2 ? kyp1 : kyp2));
    }

    /**
     * Remaps the raf key of ProData and RfaData rows in range. Each old key whose name exists
     * under vgbKey is updated to the target key; every other old key is set to 0 in batches.
     * Returns true when any raf reference was found, even if the new key equals the old one.
     */
    private boolean updateElementLayouts(SQLAccess srcSqlAcc, SQLAccess dstSqlAcc, KatKeyObj katKey, int firstPage,
            int lastPage, VgbKeyObj vgbKey, Date currentDate, DataSetArrayBinary changed) throws ComoException {
        // ProData mapping
        Map<String, Integer> rafNames = getRafNames(srcSqlAcc, vgbKey);
        // Only keys actually used in range are processed, so one update is issued per distinct old
        // key rather than per row.
        Map<Integer, String> proRafKeys = getProRafKeys(srcSqlAcc, katKey, firstPage, lastPage);
        Set<Integer> missingProRafKeys = new HashSet<>();

        for (Entry<Integer, String> entry : proRafKeys.entrySet()) {
            // A null here means no layout with that name exists under vgbKey.
            Integer rafKey = rafNames.get(entry.getValue());
            if (rafKey != null) {
                ProData updateProData = new ProData();
                updateProData.setProrafkeyi(rafKey);
                updateProData.setProdlad(currentDate);
                ProData conditionalProData = new ProData();
                conditionalProData.setProrafkeyi(entry.getKey());
                conditionalProData.setProkatkeyi(katKey.getKatkeyi());
                conditionalProData.setProsnei(lastPage, ConditionEnum.LessOrEqual);
                conditionalProData.setProsnli(firstPage, ConditionEnum.GreaterOrEqual);

                List<ProKeyObj> changedKeys = null;

                if (changed != null) {
                    // The keys are read before the update because afterwards prorafkeyi no longer
                    // equals the old key and the condition would find nothing.
                    changedKeys = DataSetTools.getRows(srcSqlAcc, ProKeyObj.class, conditionalProData);
                }

                // One statement updates all ProData rows of the catalogue in range that still
                // point at the old key, and stamps them with the shared currentDate.
                DataSetTools.updRows(dstSqlAcc, updateProData, conditionalProData);

                if (changedKeys != null && !changedKeys.isEmpty()) {
                    // Full rows are re-read by the keys collected earlier, so the list receives
                    // the rows after the update as far as srcSqlAcc sees them.
                    changed.getSaveList().addAll(DataSetTools.getRows(srcSqlAcc, ProData.class, changedKeys));
                }
            } else {
                missingProRafKeys.add(entry.getKey());
            }
        }

        // Rows whose layout name has no counterpart under vgbKey lose their raf reference:
        // prorafkeyi becomes 0 and prodlad is stamped too.
        if (!missingProRafKeys.isEmpty()) {
            ProData updateProData = new ProData();
            updateProData.setProrafkeyi(0);
            updateProData.setProdlad(currentDate);
            // Each unmatched key becomes a ProData holding only prorafkeyi, used as one
            // alternative of the selector condition.
            List<ProData> missingProList = missingProRafKeys.stream()
                    .map(key -> new ProData.Builder().setProrafkeyi(key).build()).collect(Collectors.toList());

            // At most 999 keys go into one statement: 2500 unmatched keys run as three updates of
            // 999, 999 and 502.
            for (List<ProData> conditionalProList : DataSetTools.split(missingProList, 999)) {
                DataSetSelector selector = new DataSetSelector();
                selector.add(conditionalProList);

                ProData conditionalProData = new ProData();
                conditionalProData.setProkatkeyi(katKey.getKatkeyi());
                conditionalProData.setProsnei(lastPage, ConditionEnum.LessOrEqual);
                conditionalProData.setProsnli(firstPage, ConditionEnum.GreaterOrEqual);
                // The page range condition is added next to the key list so rows of other
                // catalogues or pages keep their key.
                selector.add(conditionalProData);

                List<ProKeyObj> changedKeys = null;

                if (changed != null) {
                    changedKeys = DataSetTools.getRows(srcSqlAcc, ProKeyObj.class, selector);
                }

                DataSetTools.updRows(dstSqlAcc, updateProData, selector);

                if (changedKeys != null && !changedKeys.isEmpty()) {
                    changed.getSaveList().addAll(DataSetTools.getRows(srcSqlAcc, ProData.class, changedKeys));
                }
            }
        }

        // RfaData mapping
        Map<Integer, String> rfaRafKeys = getRfaRafKeys(srcSqlAcc, katKey, firstPage, lastPage);
        // Rfa rows are matched against the same rafNames loaded for ProData, so both kinds of row
        // end up on the same target layouts.
        Set<Integer> missingRfaRafKeys = new HashSet<>();

        for (Entry<Integer, String> entry : rfaRafKeys.entrySet()) {
            Integer rafKey = rafNames.get(entry.getValue());
            if (rafKey != null) {
                RfaData updateRfaData = new RfaData();
                updateRfaData.setRfarafkeyi(rafKey);
                DokData conditionalDokData = new DokData();
                conditionalDokData.setDokkatkeyi(katKey.getKatkeyi());
                conditionalDokData.setDoksnei(lastPage, ConditionEnum.LessOrEqual);
                conditionalDokData.setDoksnli(firstPage, ConditionEnum.GreaterOrEqual);
                RfaData conditionalRfaData = new RfaData();
                conditionalRfaData.setRfarafkeyi(entry.getKey());

                List<RfaKeyObj> changedKeys = null;

                if (changed != null) {
                    // RfaData has no catalogue or page fields, so the DokData condition joins in
                    // the document range; keys are read before the update for the same reason as
                    // above.
                    changedKeys = DataSetTools.getRows(srcSqlAcc, RfaKeyObj.class, conditionalDokData, conditionalRfaData);
                }

                DataSetTools.updRows(dstSqlAcc, updateRfaData, conditionalDokData, conditionalRfaData);

                if (changedKeys != null && !changedKeys.isEmpty()) {
                    changed.getSaveList().addAll(DataSetTools.getRows(srcSqlAcc, RfaData.class, changedKeys));
                }
            } else {
                missingRfaRafKeys.add(entry.getKey());
            }
        }

        if (!missingRfaRafKeys.isEmpty()) {
            RfaData updateRfaData = new RfaData();
            // Unlike ProData, no change date is written for RfaData rows.
            updateRfaData.setRfarafkeyi(0);

            List<RfaData> missingRfaList = missingRfaRafKeys.stream()
                    .map(key -> new RfaData.Builder().setRfarafkeyi(key).build()).collect(Collectors.toList());

            for (List<RfaData> conditionalRfaList : DataSetTools.split(missingRfaList, 999)) {
                DataSetSelector selector = new DataSetSelector();
                selector.add(conditionalRfaList);

                DokData conditionalDokData = new DokData();
                conditionalDokData.setDokkatkeyi(katKey.getKatkeyi());
                conditionalDokData.setDoksnei(lastPage, ConditionEnum.LessOrEqual);
                conditionalDokData.setDoksnli(firstPage, ConditionEnum.GreaterOrEqual);
                selector.add(conditionalDokData);

                List<RfaKeyObj> changedKeys = null;

                if (changed != null) {
                    changedKeys = DataSetTools.getRows(srcSqlAcc, RfaKeyObj.class, selector);
                }

                DataSetTools.updRows(dstSqlAcc, updateRfaData, selector);

                if (changedKeys != null && !changedKeys.isEmpty()) {
                    changed.getSaveList().addAll(DataSetTools.getRows(srcSqlAcc, RfaData.class, changedKeys));
                }
            }
        }

        // Looks only at whether any reference was found, not at how many rows the updates touched.
        return (!proRafKeys.isEmpty() || !rfaRafKeys.isEmpty());
    }

    /**
     * Remaps raskeyi of DpgData rows in range by raster name, or delegates to
     * updatePageLayoutsPageMatch when srcDokKey is given. Unmatched raster keys are set to 0 in
     * batches of 999, as for layouts.
     */
    private boolean updatePageLayouts(SQLAccess srcSqlAcc, SQLAccess dstSqlAcc, KatKeyObj katKey, int firstPage,
            int lastPage, VgbKeyObj vgbKey, DataSetArrayBinary changed, DokKeyObj srcDokKey) throws ComoException {
        // DpgData mapping
        Map<String, Integer> rasNamesTarget = getRasNames(srcSqlAcc, vgbKey);
        Map<Integer, String> dpgRasKeysTarget = new HashMap<>();
        Set<Integer> missingdpgRasKeys = new HashSet<>();

        // there is a special layout matching
        if (srcDokKey != null) {
            // special case which is using source DpgData snr layout for matching
            return updatePageLayoutsPageMatch(srcSqlAcc, dstSqlAcc, katKey, firstPage, lastPage, vgbKey, srcDokKey);
        }

        // Only reached without srcDokKey; the name-based path is the only one that reports rows
        // into changed.
        dpgRasKeysTarget = getDpgRasKeys(srcSqlAcc, katKey, firstPage, lastPage);

        for (Entry<Integer, String> entry : dpgRasKeysTarget.entrySet()) {
            // A null here means vgbKey offers no raster with that name.
            Integer rasKey = rasNamesTarget.get(entry.getValue());
            if (rasKey != null) {
                DpgData updateDpgData = new DpgData();
                updateDpgData.setDpgraskeyi(rasKey);
                DokData conditionalDokData = new DokData();
                conditionalDokData.setDokkatkeyi(katKey.getKatkeyi());
                conditionalDokData.setDoksnei(lastPage, ConditionEnum.LessOrEqual);
                conditionalDokData.setDoksnli(firstPage, ConditionEnum.GreaterOrEqual);
                DpgData conditionalDpgData = new DpgData();
                List<DpgKeyObj> changedKeys = null;
                conditionalDpgData.setDpgraskeyi(entry.getKey());

                if (changed != null) {
                    changedKeys = DataSetTools.getRows(srcSqlAcc, DpgKeyObj.class, conditionalDokData, conditionalDpgData);
                }

                // The DokData condition limits the update to Dpg rows of documents in the
                // catalogue and range that still point at the old raster.
                DataSetTools.updRows(dstSqlAcc, updateDpgData, conditionalDokData, conditionalDpgData);

                if (changedKeys != null && !changedKeys.isEmpty()) {
                    changed.getSaveList().addAll(DataSetTools.getRows(srcSqlAcc, DpgData.class, changedKeys));
                }
            } else {
                missingdpgRasKeys.add(entry.getKey());
            }
        }

        if (!missingdpgRasKeys.isEmpty()) {
            DpgData updateDpgData = new DpgData();
            // Unmatched rasters become 0; no date field is written for DpgData.
            updateDpgData.setDpgraskeyi(0);

            List<DpgData> missingDpgList = missingdpgRasKeys.stream()
                    .map(key -> new DpgData.Builder().setDpgraskeyi(key).build()).collect(Collectors.toList());

            for (List<DpgData> conditionalDpgList : DataSetTools.split(missingDpgList, 999)) {
                DataSetSelector selector = new DataSetSelector();
                selector.add(conditionalDpgList);

                DokData conditionalDokData = new DokData();
                conditionalDokData.setDokkatkeyi(katKey.getKatkeyi());
                conditionalDokData.setDoksnei(lastPage, ConditionEnum.LessOrEqual);
                conditionalDokData.setDoksnli(firstPage, ConditionEnum.GreaterOrEqual);
                selector.add(conditionalDokData);

                List<DpgKeyObj> changedKeys = null;

                if (changed != null) {
                    changedKeys = DataSetTools.getRows(srcSqlAcc, DpgKeyObj.class, selector);
                }

                DataSetTools.updRows(dstSqlAcc, updateDpgData, selector);

                if (changedKeys != null && !changedKeys.isEmpty()) {
                    changed.getSaveList().addAll(DataSetTools.getRows(srcSqlAcc, DpgData.class, changedKeys));
                }
            }
        }

        // True when any Dpg row in range had a raster key, regardless of whether it changed.
        return (!dpgRasKeysTarget.isEmpty());
    }

    // it sets DpgData.dpgraskeyi to the RasData.raskeyi whose RasData.rasbezc matches the
    // raster of the source page with the same snr
    private boolean updatePageLayoutsPageMatch(SQLAccess srcSqlAcc, SQLAccess dstSqlAcc, KatKeyObj katKey, int firstPage, int lastPage, VgbKeyObj vgbKey, DokKeyObj srcDokKey) throws ComoException {
        // Set only when at least one target page is actually updated, unlike the name-based steps.
        boolean changedLayout = false;
        DokData srcDok = new DokData(srcDokKey);
        // Loads the source DokData row.
        DataHandler.selRow(srcDok, srcSqlAcc);
        // current document Dpg related to Ras
        Map<DpgData, RasData> sourceDpgToRas = getDpgForRas(srcSqlAcc, srcDokKey);

        DataSetSelector selector = new DataSetSelector();

        DokData conditionalDokData = new DokData();
        conditionalDokData.setDokkatkeyi(katKey.getKatkeyi());
        conditionalDokData.setDoksnei(lastPage, ConditionEnum.LessOrEqual);
        conditionalDokData.setDoksnli(firstPage, ConditionEnum.GreaterOrEqual);
        selector.add(conditionalDokData);
        selector.add(new DpgData());
        selector.setDistinctSelect(true);

        // Every Dpg row of the documents in range is a target, read through the constructor's
        // SQLAccess rather than srcSqlAcc.
        List<DpgData> targetDpgList = DataSetTools.getRows(sqlAcc, DpgData.class, selector)
                .stream()
                .collect(Collectors.toList());

        // raster names available for the target documents
        Map<Integer, String> targerRasters = getRasNames(srcSqlAcc, katKey, firstPage, lastPage);

        // source is only one DokData and its set of DpgData and RasData
        // there we have a lot of target DpgData which we want to back update
        for (DpgData targetDpg : targetDpgList) {
            // A target page first looks for a source page with the same dpgsnrs; with several such
            // source pages, findAny may return any of them.
            DpgData matchingSourceDpg = sourceDpgToRas.keySet().stream().filter(s -> s.getDpgsnrs() == targetDpg.getDpgsnrs()).findAny().orElse(null);
            // fall back to the source page with the lowest snr
            if (matchingSourceDpg == null && !sourceDpgToRas.isEmpty()) {
                // With source pages 2, 5 and 7 and a target page 9, no number matches and page 2,
                // the lowest, supplies the raster; if the source has no pages with a raster, the
                // target is left unchanged.
                matchingSourceDpg = sourceDpgToRas.keySet().stream().min(Comparator.comparing(DpgData::getDpgsnrs)).get();
            }
            
            if (matchingSourceDpg != null) {
                RasData sourceRas = sourceDpgToRas.get(matchingSourceDpg);
                // search for related ressource in target document/ras set
                if (sourceRas != null) {
                    // targerRasters holds rasters reachable from the documents in range, not from
                    // vgbKey; the first entry whose name equals the source raster's name wins, and
                    // HashMap order decides between equal names.
                    for (Entry<Integer, String> entry : targerRasters.entrySet()) {
                        if (entry.getValue().equals(sourceRas.getRasbezc())) {
                            // The clone carries all other columns of the loaded row, so updRow
                            // writes them back unchanged and replaces only dpgraskeyi.
                            DpgData targetDpgSave = targetDpg.clone();
                            targetDpgSave.setDpgraskeyi(entry.getKey());
                            // Each page is written as its own statement through dstSqlAcc, inside
                            // the caller's transaction; these rows are not added to any changed
                            // list.
                            DataHandler.updRow(targetDpgSave, dstSqlAcc);
                            changedLayout = true;
                            break;
                        }
                    }
                }
            }
        }

        return changedLayout;
    }

    /**
     * Maps each DpgData of one document to the RasData its raskeyi points at, loading the raster
     * row by row.
     */
    private Map<DpgData, RasData> getDpgForRas(SQLAccess sqlAcc, DokKeyObj dokKey) throws ComoException {
        DataSetSelector selector = new DataSetSelector();
        selector.add(dokKey);
        selector.add(new DpgData());
        List<DpgData> dpgDatas = DataSetTools.getRows(sqlAcc, DpgData.class, selector);
        Map<DpgData, RasData> result = new HashMap<>();

        for (DpgData dpgData : dpgDatas) {
            RasData rasData = new RasData();
            rasData.setRaskeyi(dpgData.getDpgraskeyi());
            DataHandler.selRow(rasData, sqlAcc);
            // Pages whose raster key reads back as 0 or less are left out, so they can neither
            // match by number nor serve as the fallback page.
            if (rasData.getRaskeyi() > 0) {
                result.put(dpgData, rasData);
            }
        }

        return result;
    }

    /**
     * Builds raster key to name for rasters joined through DokData and VgbData for the documents
     * in range, as used by the page number match; vgbKey plays no part here.
     */
    private Map<Integer, String> getRasNames(SQLAccess sqlAcc, KatKeyObj katKey, int firstPage, int lastPage)
            throws ComoException {
        DataSetSelector selector = new DataSetSelector();

        DokData conditionalDokData = new DokData();
        conditionalDokData.setDokkatkeyi(katKey.getKatkeyi());
        conditionalDokData.setDoksnei(lastPage, ConditionEnum.LessOrEqual);
        conditionalDokData.setDoksnli(firstPage, ConditionEnum.GreaterOrEqual);
        selector.add(conditionalDokData);
        selector.add(new VgbData());
        selector.add(new RasData());
        selector.setDistinctSelect(true);
        return DataSetTools.getRows(sqlAcc, RasData.class, selector, rasFields)
                .stream()
                .collect(Collectors.toMap(RasData::getRaskeyi, RasData::getRasbezc));
    }

    /**
     * Remaps komkypkeyi of KomData rows whose ProData lies in range. A template matches when its
     * CompTemplateKey, all four values, equals one under vgbKey; others are set to 0. Both
     * outcomes stamp komdlad and raise komvnrs.
     */
    private boolean updateComponentTemplates(SQLAccess srcSqlAcc, SQLAccess dstSqlAcc, KatKeyObj katKey, int firstPage,
            int lastPage, VgbKeyObj vgbKey, Date currentDate, DataSetArrayBinary changed) throws ComoException {
        Map<CompTemplateKey, Integer> kypNames = getKypNames(srcSqlAcc, vgbKey);
        Map<Integer, CompTemplateKey> komKypKeys = getKomKypKeys(srcSqlAcc, katKey, firstPage, lastPage);
        Set<Integer> missingKomKypKeys = new HashSet<>();

        // KomData mapping
        for (Entry<Integer, CompTemplateKey> entry : komKypKeys.entrySet()) {
            // The lookup relies on CompTemplateKey equality, which needs both maps built by this
            // same matcher instance.
            Integer kypKey = kypNames.get(entry.getValue());
            if (kypKey != null) {
                KomData updateKomData = new KomData();
                updateKomData.setKomkypkeyi(kypKey);
                updateKomData.setKomdlad(currentDate);
                // Passes 1 with the Increase condition so the update changes komvnrs relative to
                // its stored value instead of setting it to 1.
                updateKomData.setKomvnrs((short) 1, ConditionEnum.Increase);
                ProData conditionalProData = new ProData();
                conditionalProData.setProkatkeyi(katKey.getKatkeyi());
                conditionalProData.setProsnei(lastPage, ConditionEnum.LessOrEqual);
                conditionalProData.setProsnli(firstPage, ConditionEnum.GreaterOrEqual);
                KomData conditionalKomData = new KomData();
                conditionalKomData.setKomkypkeyi(entry.getKey());

                List<KomKeyObj> changedKeys = null;

                if (changed != null) {
                    // KomData is limited through the ProData condition; keys are taken before the
                    // update, since afterwards komkypkeyi no longer holds the old key.
                    changedKeys = DataSetTools.getRows(srcSqlAcc, KomKeyObj.class, conditionalProData, conditionalKomData);
                }

                DataSetTools.updRows(dstSqlAcc, updateKomData, conditionalProData, conditionalKomData);

                if (changedKeys != null && !changedKeys.isEmpty()) {
                    changed.getSaveList().addAll(DataSetTools.getRows(srcSqlAcc, KomData.class, changedKeys));
                }
            } else {
                missingKomKypKeys.add(entry.getKey());
            }
        }

        if (!missingKomKypKeys.isEmpty()) {
            KomData updateKomData = new KomData();
            // Unmatched templates are cleared to 0 but still get the date and the komvnrs
            // increase, like matched ones.
            updateKomData.setKomkypkeyi(0);
            updateKomData.setKomdlad(currentDate);
            updateKomData.setKomvnrs((short) 1, ConditionEnum.Increase);

            List<KomData> missingKomList = missingKomKypKeys.stream()
                    .map(key -> new KomData.Builder().setKomkypkeyi(key).build()).collect(Collectors.toList());

            // Same 999-key batching as the other steps, each batch restricted to the catalogue and
            // page range.
            for (List<KomData> conditionalKomList : DataSetTools.split(missingKomList, 999)) {
                DataSetSelector selector = new DataSetSelector();
                selector.add(conditionalKomList);

                ProData conditionalProData = new ProData();
                conditionalProData.setProkatkeyi(katKey.getKatkeyi());
                conditionalProData.setProsnei(lastPage, ConditionEnum.LessOrEqual);
                conditionalProData.setProsnli(firstPage, ConditionEnum.GreaterOrEqual);
                selector.add(conditionalProData);

                List<KomKeyObj> changedKeys = null;

                if (changed != null) {
                    changedKeys = DataSetTools.getRows(srcSqlAcc, KomKeyObj.class, selector);
                }

                DataSetTools.updRows(dstSqlAcc, updateKomData, selector);

                if (changedKeys != null && !changedKeys.isEmpty()) {
                    changed.getSaveList().addAll(DataSetTools.getRows(srcSqlAcc, KomData.class, changedKeys));
                }
            }
        }

        // True when any Kom row in range referenced a template.
        return (!komKypKeys.isEmpty());
    }

    /** srcDokKey is not-null in case of page layout matching by page number */
    public boolean matchDocumentTemplates(int dokKey, VgbKeyObj vgbKey, DokKeyObj srcDokKey) throws ComoException {
        // Passes null for changed, so no changed rows are collected.
        return matchDocumentTemplates(dokKey, vgbKey, null, srcDokKey);
    }

    /**
     * Matches element layouts, page layouts (rasters) and component templates of the
     * documents in the page range of the given document to the templates of vgbKey
     *
     * @param dokKey dstDok.dokkeyi
     * @param vgbKey dstDok/rasters
     * @param changed if not null, receives the changed rows
     * @param srcDokKey to get the original page layout
     * @return true if at least one item is changed
     * @throws ComoException if the match fails
     */
    public boolean matchDocumentTemplates(int dokKey, VgbKeyObj vgbKey, DataSetArrayBinary changed, DokKeyObj srcDokKey) throws ComoException {
        // Set once any of the three steps reports references; a failure in any step throws
        // instead.
        boolean result = false;

        // Reads go through this cursor; both cursors are closed when the method leaves, after
        // commit or rollback.
        try (SQLAccess sqlAcc = this.sqlAcc.getDb().getCursor()) {
            // All updates go through this cursor so the transaction on it covers every step.
            try (SQLAccess dstSqlAcc = this.sqlAcc.getDb().getCursor()) {
                // Taken once, so every row stamped in this run gets the same date.
                Date currentDate = this.sqlAcc.getCurrentDate();
                boolean inTransaction = true;
                // Only dstSqlAcc gets a transaction; reads through sqlAcc stay outside it.
                CMTransaction transaction = dstSqlAcc.newTransaction();

                try {
                    Logger.APPLICATION.log("Document template match is started");
                    // The document supplies katkeyi and its page bounds for all three steps.
                    DokData dokData = DataSetTools.getRow(sqlAcc, DokData.class,
                            new DokData.Builder().setDokkeyi(dokKey).build());

                    // doksnei is passed as firstPage and doksnli as lastPage, so the steps take
                    // rows whose snei <= the document's snli and whose snli >= its snei.
                    if (updateElementLayouts(sqlAcc, dstSqlAcc, new KatKeyObj(dokData.getDokkatkeyi()),
                            dokData.getDoksnei(), dokData.getDoksnli(), vgbKey, currentDate, changed)) {
                        result = true;
                    }

                    // Runs even when the first step found nothing; every step is always attempted.
                    if (updatePageLayouts(sqlAcc, dstSqlAcc, new KatKeyObj(dokData.getDokkatkeyi()),
                            dokData.getDoksnei(), dokData.getDoksnli(), vgbKey, changed, srcDokKey)) {
                        result = true;
                    }

                    if (updateComponentTemplates(sqlAcc, dstSqlAcc, new KatKeyObj(dokData.getDokkatkeyi()),
                            dokData.getDoksnei(), dokData.getDoksnli(), vgbKey, currentDate, changed)) {
                        result = true;
                    }

                    // Committed only after all three steps, so a failure in a later step also
                    // undoes the updates of earlier ones.
                    if (transaction != null) {
                        transaction.commit();
                    }
                    Logger.APPLICATION.log("Document template match is finished");
                } catch (Exception e) {
                    if (transaction != null) {
                        // Any exception, including runtime ones, rolls back all updates of this
                        // run before it is wrapped.
                        transaction.rollBack();
                    }
                    Logger.APPLICATION.error("Document template match is failed", e);
                    // The cause is kept inside the ComoException, so callers see one error type
                    // for every failure.
                    throw new ComoException("Document template match is failed", ErrorType.COPY_UNEXPECTED_ERROR, e);
                }
            }
        }

        // Reached only after a successful commit.
        return result;
    }
}

package com.drasalor.lago.lfc.export.xml2.nodes.util;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.types.ListMap;
import com.drasalor.lago.lfc.export.xml2.XmlExportCommon;
import com.drasalor.lago.model.datasets.AezData;
import com.drasalor.lago.model.datasets.AezKeyObj;
import com.drasalor.lago.model.datasets.CozData;
import com.drasalor.lago.model.datasets.CozKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.enums.CatchwordAssignmentTypeEnum;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Helper to collect Catchwords and their assignment data sets.
 */
public class XmlCatchwordHelper {

    private XmlExportCommon common;

    public XmlCatchwordHelper(XmlExportCommon xmlExportCommon) {
        this.common = xmlExportCommon;
    }

    /**
     * Returns a list of deleted {@link AezData} as {@link CozData} based on CoZ keys of Articles
     * @return - List of CozData
     * @throws ComoException
     */
    public List<CozData> getDeletedAezCoz() throws ComoException {
        // Returns an empty list, never null, when deleted objects are not configured.
        List<CozData> deletedArticleCoz = new ArrayList<>();

        if (!common.getConfig().isDeletedObjects()) {
            return deletedArticleCoz; // no deleted objects to be processed
        }
        // Deleted article assignments are grouped by element key and variant. Three deleted AeZ
        // for one element in variant 2 give one ProKeyObj holding a list of three.
        ListMap<ProKeyObj, AezData> proKeyToAez = new ListMap<>();
        common.getKeys().getDeletedObjects().doGet(AezData.class).forEach((key,data) -> {
            AezData aez = (AezData) data;
            proKeyToAez.add(new ProKeyObj(aez.getAezprokeyi(), aez.getAezkavkeyi()), aez);
        });
        for (ProKeyObj proKey : proKeyToAez.keySet()) {
            //get Article Catchword deleted assignments and map them to each catchword
            List<AezData> delAezForPro = proKeyToAez.get(proKey);

            //collect article keys
            Set<Integer> artKeys = new HashSet<>();
            // The set drops repeated article keys from the group.
            for (AezData d : delAezForPro) {
                artKeys.add(d.getAezartkeyi());
            }

            // get all CoZ from the deleted AeZ Objects and add them to the deletedArticleCoz List if assignment was missing for cwokeyi, prokeyi and variant of proKey object
            List<CozData> delAezCoz = common.getFilter().getArticleCatchwordItems(artKeys);
            for (CozData d : delAezCoz) {
                // A CoZ is kept only when its catchword is no longer assigned to the element in
                // that variant, directly or through one of its articles.
                if (!catchwordExisting(d.getCozcwokeyi(),proKey)) {
                    deletedArticleCoz.add(d);
                }
            }
        }
        return deletedArticleCoz;
    }

    /**
     * Returns an AezData Object if coz object is an article for specified by coz object and the element catchword was deleted in delete file and is not reassigned to the article
     * @param cozData
     * @return deletedAez
     * @throws ComoException
     */
    public AezData getDeletedCozAez(CozData cozData) throws ComoException  {

        // Assignments of any type other than ARTICLE always yield null.
        if (cozData.getCoztyps() != CatchwordAssignmentTypeEnum.ARTICLE.value) {
            return null; // only article related catchword assignments to be exported
        }

        // check if deleted objects contains a aez for article of coz that matches the variant of the coz or if cozkavkeyi is 0
        AezData deletedAez = (AezData)common.getKeys().getDeletedObjects().doGet(AezData.class).get(data -> {
            AezData del = (AezData) data;
            // A CoZ variant of 0 matches a deleted assignment of any variant. Otherwise the
            // variants must be equal.
            return del.getAezartkeyi() == cozData.getCozobjkeyi() && (cozData.getCozkavkeyi() == 0 || del.getAezkavkeyi() == cozData.getCozkavkeyi());
        });

        // test if there is a element assignment for the article in CoZ database, if not it has to be processed
        if (deletedAez != null) {
            // The element-level key uses the deleted assignment's element and variant. If that CoZ
            // exists, the catchword still reaches the element and null is returned.
            CozKeyObj elementCoz = new CozKeyObj(cozData.getCozcwokeyi(), deletedAez.getAezprokeyi(), CatchwordAssignmentTypeEnum.ELEMENT.value, deletedAez.getAezkavkeyi());
            CozData eleCozData = common.getFilter().getCatchwordItems().get(elementCoz);
            if (eleCozData == null) {
                return deletedAez;
            }
        }
        return null;

    }

    /**
     * Returns true if cwokeyi and prokeyi is already assigned to the article or element
     * @param cwokeyi
     * @param proKeyObj
     * @return boolean
     * @throws ComoException
     */
    public boolean catchwordExisting(Integer cwokeyi, ProKeyObj proKeyObj) throws ComoException {
        // Returns true on the first match. An element assignment must match both the element key
        // and the variant. An article assignment counts only while that article is still assigned
        // to the element in that variant.
        Collection<CozData> allCozDataCwoKeyMatch = common.getFilter().getCatchwordItemsByCwoKey(cwokeyi);
        for (CozData coz: allCozDataCwoKeyMatch) {
            if (coz.getCoztyps() == CatchwordAssignmentTypeEnum.ELEMENT.value && coz.getCozobjkeyi() == proKeyObj.getProkeyi() && coz.getCozkavkeyi() == proKeyObj.getProkavkeyi()) {
                return true;
            }
            if (coz.getCoztyps() == CatchwordAssignmentTypeEnum.ARTICLE.value) {
                AezKeyObj aezKey = new AezKeyObj(proKeyObj.getProkeyi(), proKeyObj.getProkavkeyi(), coz.getCozobjkeyi());
                AezData aezData = common.getKeys().getArticleAssignmentDatas().get(aezKey);
                if (aezData != null) {
                    return true;
                }
            }
        }
        return false;
    }
}

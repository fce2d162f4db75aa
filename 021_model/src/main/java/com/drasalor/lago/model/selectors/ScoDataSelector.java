package com.drasalor.lago.model.selectors;

import com.drasalor.common.tools.datahandler.DataSetSelector;
import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.model.datasets.AezData;
import com.drasalor.lago.model.datasets.ArtData;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavData;
import com.drasalor.lago.model.datasets.OszData;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.PrsData;
import com.drasalor.lago.model.datasets.ScoData;
import com.drasalor.lago.model.enums.OsztypEnum;

import java.util.List;

/**
 * DataSetSelector for pricing assignments and nodes.
 *
 */
public class ScoDataSelector extends DataSetSelector {


    /**
     * Creates a ScoDataSelector, suitable to get price assignments for the given keys and oszType.<br>
     * The following {@link AbstractDataSet}s are added to this ScoDataSelector:<br>
     * <ul>
     * <li>pricing assignment and nodes ('ScoData')</li>
     * <li>additional data (depending on keys and pricing assignment type), e.g. 'ProData', 'KavData', 'ArtData', 'OszData'...</li>
     * </ul>
     * <p> 
     * 
     * @param objKeys object keys that specify the entries for which the pricing assignments are to be searched. May not be null or empty, all keys must have the same type.
     * @param oszType pricing assignment type. If this is not compatible with objKeys, an IllegalArgumentException is thrown.
     *                Expected ELEMENT in case of a KatKeyObj or ProKeyObj, ARTICLE or PRICE in case of a KatKeyObj, ProKeyObj or ArtKeyObj.
     * @throws NullPointerException     if any parameter is null, or objKeys contain null.
     * @throws IllegalArgumentException if keys is empty or contains different key types, or oszType does not match the objKeys.
     */
    public <T extends DataSetKey> ScoDataSelector(List<T> objKeys, OsztypEnum oszType) {
        super();
        SafeGuard.notNull(objKeys, "Object keys must not be null.");
        SafeGuard.notEmptyCollection(objKeys, "Object keys must not be empty.");
        // The keys go in before any type-specific data. Only the first key is inspected below, so
        // all keys are expected to share its type.
        add(objKeys);

        // A null oszType throws NullPointerException here, after the keys were already added.
        switch (oszType) {
            case ELEMENT:
                if (objKeys.get(0) instanceof KatKeyObj) { // catalog + pro: element node
                    add(new ProData());
                } else if (objKeys.get(0) instanceof ProKeyObj) { // pro: element node
                    // nothing to do
                } else {
                    // The condition is always false in this branch, so ELEMENT rejects any key
                    // type other than KatKeyObj or ProKeyObj.
                    SafeGuard.isTrue(objKeys.get(0) instanceof ProKeyObj, "Product keys were expected.");
                }
                break;

            case ARTICLE:
                if (objKeys.get(0) instanceof KatKeyObj) { // catalog + kav/art: kav + article node
                    add(new KavData());
                    add(new ArtData());
                } else if (objKeys.get(0) instanceof ProKeyObj) { // pro + aez/art: aez + article node
                    add(new AezData());
                    add(new ArtData());
                } else if (objKeys.get(0) instanceof ArtKeyObj) { // article: article node
                    // nothing to do
                } else {
                    // This is always false here, so ARTICLE accepts only KatKeyObj, ProKeyObj or
                    // ArtKeyObj keys.
                    SafeGuard.isTrue(objKeys.get(0) instanceof ArtKeyObj, "Article keys were expected.");
                }
                break;

            case PRICE:
                if (objKeys.get(0) instanceof KatKeyObj) { // catalog + kav/art: kav + article node
                    add(new KavData());
                    add(new ArtData());
                } else if (objKeys.get(0) instanceof ProKeyObj) {  // pro + aez/art: aez + article node
                    add(new AezData());
                    add(new ArtData());
                } else if (objKeys.get(0) instanceof ArtKeyObj) { // article: article node
                    // nothing to do
                } else {
                    // This is always false here, so PRICE accepts only KatKeyObj, ProKeyObj or
                    // ArtKeyObj keys.
                    SafeGuard.isTrue(objKeys.get(0) instanceof ArtKeyObj, "Article keys were expected.");
                }
                // PRICE adds PrsData on top of the same key-dependent data as ARTICLE, whatever
                // the key type.
                add(new PrsData());
                break;

            default:
                SafeGuard.isTrue(false, "Unsupported link type.");
        }

        // OszData, carrying the type's value, and ScoData are added for every accepted type, after
        // the key-dependent data.
        OszData oszData= new OszData();
        oszData.setOsztyps(oszType.value);
        add(oszData);
        add(new ScoData());
    }
}

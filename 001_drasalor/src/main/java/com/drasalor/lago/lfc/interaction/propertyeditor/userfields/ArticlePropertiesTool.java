/*
 * Builds editable property data for an article type's property value records (AflData), using a
 * user-field tool that UserFieldHelper supplies for each property type. create handles a whole
 * list: it groups records by property type key and produces one property per key, in the article
 * type's sort order if the configuration asks for it. createProperty handles one property type
 * hierarchy: it works on clones of the records, puts them in root-then-children order, and links
 * each created property to the one before it as its parent. Both methods share the master data
 * accessor, locale and placeholder provider held by the instance.
 */
package com.drasalor.lago.lfc.interaction.propertyeditor.userfields;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.types.ListMap;
import com.drasalor.lago.lfc.articletype.ArticleType;
import com.drasalor.lago.lfc.centralconfig.IAccessor;
import com.drasalor.lago.lfc.interaction.article.IEditArtDataProvider;
import com.drasalor.lago.lfc.interaction.articleproperties.EditPropertyPropertyId;
import com.drasalor.lago.lfc.interaction.propertyeditor.IDataSetFieldId;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.DefaultIndexedProperty;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.placeholder.dataprovider.IPlaceholderDataProvider;
import com.drasalor.lago.lfc.propertytype.PropertyType;
import com.drasalor.lago.lfc.propertytype.PropertyTypeAccessor;
import com.drasalor.lago.model.datasets.AflData;
import com.drasalor.lago.model.datasets.AtyKeyObj;
import com.drasalor.lago.model.datasets.FtyKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Collectors;

public class ArticlePropertiesTool {

    /**
     * Holds the LAGO/Attributes/DisableAttrOrder setting, read with a default of false; when it is
     * true, create reorders the property type keys by the article type's sort index.
     */
    private final boolean orderByFaz;
    private final IMasterDataAccessor masterDataAccessor;
    private final Locale locale;
    private final IPlaceholderDataProvider placeholderDataProvider;

    public ArticlePropertiesTool(IMasterDataAccessor masterDataAccessor, IAccessor configAccessor, Locale locale,
            IPlaceholderDataProvider placeholderDataProvider) {
        this.masterDataAccessor = masterDataAccessor;
        this.locale = locale;
        this.placeholderDataProvider = placeholderDataProvider;
        try {
            this.orderByFaz = configAccessor.getBooleanValue("LAGO", "Attributes",
                    "DisableAttrOrder", false);
        } catch (ComoException e) {
            // A failed configuration read is rethrown unchecked, so the tool cannot be built
            // without this flag.
            throw new RuntimeException(e);
        }
    }

    /*
     * Collects propertytypes and associated AflData objects from a given articletype and create
     * properties from that data.
     */
    public Map<FtyKeyObj, IPropertyData> create(ArticleType articleType, List<AflData> aflData,
            IEditArtDataProvider dataProvider) {
        Map<FtyKeyObj, IPropertyData> retval = new LinkedHashMap<>();
        // The sort below changes the caller's list in place, ordering by aflartkeyi and then by
        // aflnums.
        Comparator<AflData> sortedAfls = Comparator.comparing(AflData::getAflartkeyi)
                .thenComparingInt(AflData::getAflnums);
        // sort afldata objects to ensure order in case of multiple entries of a faz
        aflData.sort(sortedAfls);
        // Groups the records by property type key; the whole sorted list is still passed to
        // createUserfields below, next to each group.
        ListMap<FtyKeyObj, AflData> aflByType = new ListMap<>();
        for (AflData data : aflData) {
            aflByType.put(new FtyKeyObj(data.getAflftykeyi()), data);
        }
        List<FtyKeyObj> ftyKeys = aflByType.keySet().stream().collect(Collectors.toList());
        // sort properties by ordered faz list
        if (orderByFaz) {
            // Ascending sort index: for example, keys with indexes 3 and 1 end up with the index-1
            // key first.
            Collections.sort(ftyKeys,
                    (FtyKeyObj o1, FtyKeyObj o2) -> articleType.getPropertySortIndex(o1) - articleType.getPropertySortIndex(o2));
        }
        AtyKeyObj atyKey = articleType.getArticleTypeDataKey();
        for (FtyKeyObj ftyKey : ftyKeys) {
            UserfieldsTool2<AflData> userfieldsToolAfl = getUserfieldsToolAfl(articleType.getKtyKey(), ftyKey, atyKey,
                    dataProvider);
            List<AflData> aflsOfType = aflByType.get(ftyKey);
            // One indexed property id per key, named ftykeyi + "_" + the Value property id, so
            // ftykeyi 42 gives an id starting with "42_".
            DefaultIndexedProperty defaultIndexedProperty = new DefaultIndexedProperty(
                    ftyKey.getFtykeyi() + "_" + EditPropertyPropertyId.Value.getPropertyId(),
                    EditPropertyPropertyId.Value.getFieldIndex(),
                    EditPropertyPropertyId.Value.getReferncedDataSet().getClass());
            List<IDataSetFieldId> propertyIds = List.of(defaultIndexedProperty);
            List<IPropertyData<?>> createdUserFields = userfieldsToolAfl.createUserfields(propertyIds, aflsOfType, aflData,
                    true);
            // A key for which the tool creates no user field is left out of the result; otherwise
            // only the first created property is kept, in the iteration order of ftyKeys.
            if (createdUserFields.isEmpty()) {
                continue;
            }
            IPropertyData<?> propertyData = createdUserFields.get(0);
            retval.put(ftyKey, propertyData);
        }
        return retval;
    }

    public Map<FtyKeyObj, IPropertyData> createProperty(ArticleType articleType, FtyKeyObj ftyKey, List<AflData> aflDatas,
            IEditArtDataProvider dataProvider) {
        // SafeGuard rejects null arguments and an empty record list before any work starts.
        SafeGuard.notNull(articleType, "article type must not be null");
        SafeGuard.notNull(ftyKey, "property type must not be null");
        SafeGuard.notNull(aflDatas, "property list must not be null");
        SafeGuard.notEmptyCollection(aflDatas, "property list must not be empty");
        // Unlike the LinkedHashMap in create, this map keeps no order; the hierarchy order
        // survives only in the parent links.
        Map<FtyKeyObj, IPropertyData> retval = new HashMap<>();
        try {

            // The sort and the property creation below use these clones, not the given records.
            List<AflData> clonedObjects = new ArrayList<>();
            for (AflData originalObject : aflDatas) {
                AflData clone = originalObject.clone();
                clonedObjects.add(clone);
            }

            KtyKeyObj ktyKey = new KtyKeyObj(articleType.getArticleTypeData().getAtyktykeyi());
            PropertyTypeAccessor propertyTypeAccessor = masterDataAccessor.getPropertyTypes(ktyKey);
            // Key order for the whole hierarchy: the root of the given type first, then every
            // child in the order getAllChildren returns, so ftyKey itself may sit anywhere in this
            // list. The records are then sorted by the position of their key in this list; a key
            // that is not in the list has index -1 and sorts first.
            List<FtyKeyObj> sortedFtyKeys = new ArrayList<>();
            PropertyType propertyType = propertyTypeAccessor.getPropertyType(ftyKey);
            PropertyType root = propertyType.getRoot();
            sortedFtyKeys.add(root.getPropertyTypeDataKey());
            sortedFtyKeys.addAll(root.getAllChildren().stream().map(PropertyType::getPropertyTypeDataKey)
                    .toList());

            // sort properties by ordered faz list
            Collections.sort(clonedObjects,
                    (AflData o1, AflData o2) -> sortedFtyKeys.indexOf(new FtyKeyObj(o1.getAflftykeyi()))
                            - sortedFtyKeys.indexOf(new FtyKeyObj(o2.getAflftykeyi())));
            // propertyIds runs parallel to sortedFtyKeys, one id per key at the same index.
            List<DefaultIndexedProperty> propertyIds = new ArrayList<>();
            for (FtyKeyObj sortedFtyKey : sortedFtyKeys) {
                propertyIds.add(new DefaultIndexedProperty(sortedFtyKey.getFtykeyi() + "_" + EditPropertyPropertyId.Value.getPropertyId(),
                        EditPropertyPropertyId.Value.getFieldIndex(), EditPropertyPropertyId.Value.getReferncedDataSet().getClass()));
            }
            // Holds the most recently created property, which becomes the parent of the next one,
            // so each property hangs under the property of the key before it.
            IPropertyData<?> eventualParentData = null;
            for (int index = 0; index < sortedFtyKeys.size(); index++) {
                FtyKeyObj sortedFtyKey = sortedFtyKeys.get(index);
                DefaultIndexedProperty propertyId = propertyIds.get(index);
                UserfieldsTool2<AflData> userfieldsToolAfl = getUserfieldsToolAfl(
                        new KtyKeyObj(articleType.getArticleTypeData().getAtyktykeyi()), sortedFtyKey,
                        articleType.getArticleTypeDataKey(), dataProvider);
                List<AflData> dbObjects = new ArrayList<>();
                // Pairs the record at position index with the key at the same position, one record
                // each; if there are fewer records than keys, the remaining keys get no property.
                // For example, keys [root, a, b] with two records give properties for root and a,
                // and a's parent is root's property.
                if (!clonedObjects.isEmpty() && clonedObjects.size() > index) {
                    dbObjects.add(clonedObjects.get(index));
                    IPropertyData<?> propertyData = userfieldsToolAfl.createUserfieldProperty(propertyId, eventualParentData,
                            dbObjects, Collections.emptyList(), false);
                    // The same single-record list is used both to create and to initialise the
                    // property.
                    userfieldsToolAfl.initUserfieldProperty(dbObjects, propertyData);
                    retval.put(sortedFtyKey, propertyData);
                    eventualParentData = propertyData;
                }
            }
        } catch (ComoException e) {
            // A ComoException is logged, not thrown, and the map then holds only the properties
            // created before the failure.
            Logger.APPLICATION.error(e);
        }
        return retval;
    }

    /**
     * Delegates to UserFieldHelper with the instance's master data accessor, locale and
     * placeholder provider; create and createProperty call it once per property type key.
     */
    public UserfieldsTool2<AflData> getUserfieldsToolAfl(KtyKeyObj ktyKey, FtyKeyObj ftyKey, AtyKeyObj atyKey,
            IEditArtDataProvider dataProvider) {

        return UserFieldHelper.getUserFieldsToolForAfl(masterDataAccessor, ktyKey, locale, placeholderDataProvider, ftyKey,
                atyKey, dataProvider);
    }

}

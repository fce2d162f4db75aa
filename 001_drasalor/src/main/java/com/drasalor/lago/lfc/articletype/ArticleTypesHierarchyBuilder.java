package com.drasalor.lago.lfc.articletype;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.types.ListMap;
import com.drasalor.lago.lfc.fields.AbstractLagoField;
import com.drasalor.lago.lfc.fields.FieldArray;
import com.drasalor.lago.model.datasets.ArtData;
import com.drasalor.lago.model.datasets.AtyData;
import com.drasalor.lago.model.datasets.AtyKeyObj;
import com.drasalor.lago.model.datasets.FazData;
import com.drasalor.lago.model.datasets.FdfData;
import com.drasalor.lago.model.datasets.FtyData;
import com.drasalor.lago.model.datasets.FtyKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.PozData;
import com.drasalor.lago.model.datasets.PrsData;
import com.drasalor.lago.model.datasets.PtyKeyObj;
import com.drasalor.lago.model.enums.FazMandatoryAttributeEnum;
import com.drasalor.lago.model.enums.GenericPropertyMasterEnum;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Builds the article type trees of one catalog type from flat rows and attaches fields, property
 * assignments, generic price properties and channels to every type.
 */
public class ArticleTypesHierarchyBuilder {

    /** used for gathering the article type datas from database */
    private final IArticleTypeDataProvider articleTypeDataProvider;
    private final IChannelAssignmentsProvider channelAssignmentsDataProvider;

    public ArticleTypesHierarchyBuilder(final IArticleTypeDataProvider articleTypeDataProvider, final IChannelAssignmentsProvider channelAssignmentsDataProvider) {
        this.articleTypeDataProvider = articleTypeDataProvider;
        this.channelAssignmentsDataProvider = channelAssignmentsDataProvider;
    }

    /**
     * retrieves the articletype tree for a catalogtype
     *
     * @param ktykey
     *            KtyKeyObj: reference to catalogtype
     * @return ArticleType[]: array of retrieved articletypes (top-level nodes of trees)
     * @throws ComoException
     */
    public ArticleType[] loadArticleTypesRoot(final KtyKeyObj ktykey) throws ComoException {
        ArticleType[] typesRoot = null;
        ArticleType[] allAtysOfKty = null;
        ArrayList<ArticleType> rootArray = new ArrayList<ArticleType>();
        ArticleType type = null;
        long parentKey = 0;

        // retrieving all articletypes
        AtyData[] atyDatas = articleTypeDataProvider.getArticleTypes(ktykey);
        // With no rows the method returns null, not an empty array.
        if (atyDatas != null && atyDatas.length > 0) {
            // Fields are loaded for every type, including those that end up in no returned tree.
            allAtysOfKty = Arrays.stream(atyDatas).map(ArticleType::new).toArray(ArticleType[]::new);
            // articletypes will be loaded with fields (artdata, prsdata, ftydata fields)
            loadFields(ktykey, allAtysOfKty);

            // build the hierarchical trees
            for (int i = 0; i < allAtysOfKty.length; i++) {

                type = allAtysOfKty[i];
                parentKey = type.getArticleTypeData().getAtyatykeyi();
                // set the parent type
                // (get the key of the parent and search for dataset with corresponding atykeyi)
                for (int j = 0; parentKey != 0 && j < allAtysOfKty.length; j++) {
                    if (parentKey == allAtysOfKty[j].getArticleTypeDataKey().getAtykeyi()) {
                        type.setParent(allAtysOfKty[j]);
                        allAtysOfKty[j].addChild(type);
                        break;
                    }
                }
                // article types without a parent key are roots
                if (parentKey == 0) {
                    rootArray.add(type);
                }
            }

            ArticleTypeComparator comparator = new ArticleTypeComparator();

            // Only the children are sorted; the roots keep the order the provider returned. Types
            // whose parent keys form a cycle are never reached from a root.
            rootArray.forEach(n -> sortTypes(n, comparator));

            typesRoot = new ArticleType[rootArray.size()];
            rootArray.toArray(typesRoot);
        }
        return typesRoot;
    }

    /**
     * Recursion depth equals tree depth.
     */
    private void sortTypes(final ArticleType type, final ArticleTypeComparator comparator) {

        if (null != type) {
            final List<ArticleType> children = type.sortChildren(comparator);
            for (final ArticleType child : children) {
                child.sortChildren(comparator);
                sortTypes(child, comparator);
            }
        }
    }

    /**
     * loads the fields (artdata, prsdata, ftydata fields) of an article type from database (values not included)
     *
     * @param ktykey
     *            KtyKeyObj: object reference to catalog
     * @param typesOfKty
     *            ArticleType[]: array of ArticleType objects to handle
     * @throws ComoException
     */
    private void loadFields(final KtyKeyObj ktykey, final ArticleType[] typesOfKty) throws ComoException {
        ArticleType artType = null;
        FdfData[] fdfDatas = null;
        FazData[] fazDatasOfKty = null;
        PozData[] pozDatasOfKty = null;
        FdfData fdfData = null;
        PozData pozData = null;
        FtyKeyObj ftyKeyObj = null;

        FieldArray artArr = new FieldArray(new ArtData());
        FieldArray priceArr = new FieldArray(new PrsData());
        ArrayList<FtyKeyObj> propertyArr = new ArrayList<FtyKeyObj>();
        ArrayList<FtyKeyObj> mandPropKeyArr = new ArrayList<FtyKeyObj>();
        ArrayList<PtyKeyObj> genericPricePropertyArr = new ArrayList<>();

        // field definitions and property assignments of the catalog type
        fdfDatas = articleTypeDataProvider.getArticleTypesFieldDefs(ktykey);
        fazDatasOfKty = articleTypeDataProvider.getArtPropAssignments(ktykey);
        pozDatasOfKty = articleTypeDataProvider.getGenPricePropAssignments(ktykey);

        // get and set the flags for the property type assignments
        setPropertyAssignmentFlags(ktykey, typesOfKty, fazDatasOfKty);

        // map of property assignments by article type for faster lookup of faz values
        final ListMap<AtyKeyObj, FazData> aty2FazMap = new ListMap<AtyKeyObj, FazData>();
        // A null assignment array from the provider is treated as no assignments.
        if (fazDatasOfKty != null) {
            for (final FazData fazData : fazDatasOfKty) {
                aty2FazMap.add(new AtyKeyObj(fazData.getFazatykeyi()), fazData);
            }
        }

        // If no field definitions are returned, the whole loop is skipped, so no type gets
        // properties, generic price properties or channels either.
        for (int i = 0; fdfDatas != null && i < typesOfKty.length; i++) {
            // These collectors are shared across types and cleared first, so nothing carries over
            // from the previous type.
            artArr.clear();
            priceArr.clear();
            propertyArr.clear();
            mandPropKeyArr.clear();
            genericPricePropertyArr.clear();

            artType = typesOfKty[i];

            // check for userfields of the ArticleType object, create ILagoFields and set them
            for (int j = 0; j < fdfDatas.length; j++) {
                fdfData = fdfDatas[j];
                if (artType.getArticleTypeDataKey().getAtykeyi() == fdfData.getFdfobjkeyi()) {

                    // The column prefix decides the target: "art" gives an article field, "prs" a
                    // price field, and any other prefix is ignored.
                    if (fdfData.getFdffldc().startsWith("art")) {
                        artArr.add(new AbstractLagoField(fdfData, ktykey.getKtykeyi()));
                    } else if (fdfData.getFdffldc().startsWith("prs")) {
                        priceArr.add(new AbstractLagoField(fdfData, ktykey.getKtykeyi()));
                    }
                }
            }

            // The sort works on this new list, not on the one held in aty2FazMap.
            final List<FazData> assignedProperties = new ArrayList<FazData>(aty2FazMap.get(artType.getArticleTypeDataKey()));
            // sort the assigned properties
            Collections.sort(assignedProperties, AssignedPropertyComparator.forPropertyTypeAssignment(null, artType));

            // look for the property assignments of the article type
            int m = assignedProperties.size();
            for (int j = 0; j < m; j++) {
                final FazData fazData = assignedProperties.get(j);
                ftyKeyObj = new FtyKeyObj(fazData.getFazftykeyi());
                propertyArr.add(ftyKeyObj);

                // Only MANDATORY_YES marks a property as mandatory; every assigned property still
                // goes into propertyArr.
                if (fazData.getFazmans() == FazMandatoryAttributeEnum.MANDATORY_YES.value) {
                    mandPropKeyArr.add(ftyKeyObj);
                }

                // Sort index and change date are keyed by property type. If the same type is
                // assigned twice, the later one in sorted order wins, while propertyArr holds it
                // twice.
                artType.setPropertySortIndex(new FtyKeyObj(fazData.getFazftykeyi()), fazData.getFaznums());
                artType.setPropertyAssignmentChangeDate(new FtyKeyObj(fazData.getFazftykeyi()), fazData.getFazdlad());

            }

            final List<PozData> assignedGenericPriceProperties = new ArrayList<PozData>();
            for (int j = 0; pozDatasOfKty != null && j < pozDatasOfKty.length; j++) {
                pozData = pozDatasOfKty[j];
                if (artType.getArticleTypeDataKey().getAtykeyi() == pozData.getPozobjkeyi()) {
                    // Only assignments whose master is an article type are taken; rows of other
                    // masters with the same object key are skipped.
                    if (pozData.getPozmtys() == GenericPropertyMasterEnum.ArticleType.value) {
                        assignedGenericPriceProperties.add(pozData);
                    }
                }
            }

            // Ascending by poznums, which also gives the order of genericPricePropertyArr.
            Collections.sort(assignedGenericPriceProperties, (o1, o2) -> (o1.getPoznums() - o2.getPoznums()));
            for (int j = 0; j < assignedGenericPriceProperties.size(); j++) {
                pozData = assignedGenericPriceProperties.get(j);
                PtyKeyObj ptyKey = new PtyKeyObj(pozData.getPozptykeyi());
                genericPricePropertyArr.add(ptyKey);
                artType.setGenericPricePropertySortIndex(ptyKey, pozData.getPoznums());
            }

            artType.setFields(artArr.getFields());
            artType.setPriceFields(priceArr.getFields());
            artType.setPropertyTypeKeys(propertyArr.toArray(new FtyKeyObj[propertyArr.size()]));
            artType.setMandatoryPropKeys(mandPropKeyArr.toArray(new FtyKeyObj[mandPropKeyArr.size()]));
            artType.setGenericPricePropertyTypeKeys(genericPricePropertyArr.toArray(new PtyKeyObj[genericPricePropertyArr.size()]));
            artType.setAssignedPropertyTypeChannels(channelAssignmentsDataProvider.getPropertyTypeChannels(artType));
        }
    }

    /**
     * get the bit-flags for the property type assignments of the article type objects
     *
     * @param ktykey
     *            KtyKeyObj: reference to catalogtype
     * @param typesOfKty
     *            ArticleType[]: array of ArticleType objects to handle
     * @param fazDatasOfKty
     *            FazData[]: array of FazData objects for telling what properties are attached to what types
     * @throws ComoException
     */
    private void setPropertyAssignmentFlags(final KtyKeyObj ktykey, final ArticleType[] typesOfKty, final FazData[] fazDatasOfKty) throws ComoException {

        Map<FtyKeyObj, FtyData> ftyToData = null;
        FtyData[] ftyDatasOfKty = null;
        FieldFlags flags = null;
        List<FazData> fazDatasOfAty = null;
        FtyKeyObj ftyKeyObj = null;

        ftyToData = new HashMap<FtyKeyObj, FtyData>();
        ftyDatasOfKty = articleTypeDataProvider.getFtys(ktykey);
        // A null result leaves the map empty.
        for (int i = 0; ftyDatasOfKty != null && i < ftyDatasOfKty.length; i++) {
            ftyToData.put(ftyDatasOfKty[i].createKeyObj(), ftyDatasOfKty[i]);
        }

        // map of property assignments by article type for faster lookup of faz values
        final ListMap<AtyKeyObj, FazData> aty2FazMap = new ListMap<AtyKeyObj, FazData>();
        if (fazDatasOfKty != null) {
            for (final FazData fazData : fazDatasOfKty) {
                aty2FazMap.add(new AtyKeyObj(fazData.getFazatykeyi()), fazData);
            }
        }

        // we need the flags for each article type and property assignment (bits from faz and values from fty)
        for (int i = 0; i < typesOfKty.length; i++) {
            // check which properties are attached to ArticleType[i] and set the flags object for this assigned property
            fazDatasOfAty = aty2FazMap.get(typesOfKty[i].getArticleTypeDataKey());
            for (final FazData fazData : fazDatasOfAty) {
                ftyKeyObj = new FtyKeyObj(fazData.getFazftykeyi());
                flags = new FieldFlags();
                flags.setPureFlag1(fazData.getFazfg1s());
                flags.setPureFlag2(fazData.getFazfg2s());
                flags.setPureFlag3(fazData.getFazfg3s());
                flags.setPureFlag4(fazData.getFazfg4s());
                flags.setPureFlag5(fazData.getFazfg5s());
                // The flags combine the five bit fields of the assignment with the property type's
                // data. If the property type is not among this catalog type's ftys, calculateFlags
                // gets null.
                flags.calculateFlags(ftyToData.get(ftyKeyObj));

                typesOfKty[i].setPropertyAssignmentFlags(ftyKeyObj, flags);
                typesOfKty[i].setMenuPresets(ftyKeyObj, fazData.getFazmnikeyi());
                typesOfKty[i].setPropertyMenuFlags(ftyKeyObj, fazData.getFazflgi());
            }
        }
    }

}

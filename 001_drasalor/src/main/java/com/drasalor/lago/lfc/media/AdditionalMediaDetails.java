/*
 * Builds short text lines describing an asset, one per tag in a configured tag list, for example
 * for thumbnail details. Tags are resolved in the configured order. "cluster" becomes the asset's
 * sorted cluster names, or the global marker when it has none. Other tags are looked up as fields
 * of the BldData first and then the BidData, with date and datetime formatting. Tags starting with
 * "Prop_" are resolved through generic property data that is loaded once per call. The
 * constructors differ only in where the tag pattern comes from and whether a GenericPropertiesTool
 * is built. The cluster cache is filled once, at construction, and every later call reads it.
 */
package com.drasalor.lago.lfc.media;

import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.fields.FieldTypesEnum;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.misc.CMComparator;
import com.drasalor.common.tools.misc.Checksum;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.common.tools.types.CMDate;
import com.drasalor.lago.lfc.centralconfig.CentralConfigDefs;
import com.drasalor.lago.lfc.cluster.ClusterHelper;
import com.drasalor.lago.lfc.fields.ILagoField;
import com.drasalor.lago.lfc.interaction.propertyeditor.IF;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyId;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertyValueTypeEnum;
import com.drasalor.lago.lfc.interaction.propertyeditor.genericproperties.GenericPropertiesDataProviderLFC;
import com.drasalor.lago.lfc.interaction.propertyeditor.genericproperties.GenericPropertiesTool;
import com.drasalor.lago.lfc.interaction.propertyeditor.genericproperties.ids.AssetPropertyId;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.DefaultTypedPropertyData;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.mediatype.MediaType;
import com.drasalor.lago.lfc.placeholder.dataprovider.IPlaceholderDataProvider;
import com.drasalor.lago.lfc.tools.format.DefaultFormatter;
import com.drasalor.lago.lfc.tools.format.FieldType;
import com.drasalor.lago.managers.CentralConfigMgr;
import com.drasalor.lago.managers.MediaElement;
import com.drasalor.lago.managers.MediaTypeMgr;
import com.drasalor.lago.managers.util.ClusterHelperBuilder;
import com.drasalor.lago.model.datasets.BftData;
import com.drasalor.lago.model.datasets.BidData;
import com.drasalor.lago.model.datasets.BldData;
import com.drasalor.lago.model.datasets.BldKeyObj;
import com.drasalor.lago.model.datasets.BtyKeyObj;
import com.drasalor.lago.model.datasets.CltData;
import com.drasalor.lago.model.datasets.CltKeyObj;
import com.drasalor.lago.resources.enums.CommonStringsResId;
import com.drasalor.webservices.common.lfc.common.IMasterAccessor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.Optional;

import org.apache.commons.lang3.StringUtils;

public class AdditionalMediaDetails {
    /**
     * Text used for an asset without cluster keys: the lower-cased name of
     * CommonStringsResId.Global wrapped in angle brackets.
     */
    private final String globalClusterAssignment;
    /**
     * Trimmed tags in configured order, which is also the order of the produced lines; empty when
     * the pattern is null or blank.
     */
    private final List<String> tagsFromCentralConfig;
    /**
     * Cluster records keyed by their key object. It stays empty when the cluster feature is off or
     * loading failed, and cluster tags then resolve to no names.
     */
    private final Hashtable<CltKeyObj, CltData> clusterHash = new Hashtable<CltKeyObj, CltData>();
    private MediaTypeMgr mediaTypeMgr = null;
    /**
     * Static, so it is shared by all instances and a given unknown tag is warned about only once
     * for as long as the class is loaded.
     */
    private static final List<String> tagsLoggedAsUnknown = new ArrayList<String>();
    /**
     * Left null by the session-based constructor, so Prop_ tags get no value there.
     */
    private GenericPropertiesTool genericPropertiesTool = null;

    /**
     * Session-based variant: reads the tag pattern through CentralConfigMgr and builds no property
     * tool.
     */
    public AdditionalMediaDetails(String sessionId, IMasterDataAccessor masterDataAccessor) throws ComoException {
        this(masterDataAccessor, new MediaTypeMgr(sessionId), ClusterHelperBuilder.getDefault().
        build(sessionId), new CentralConfigMgr(sessionId).
        getValue(CentralConfigDefs.DC_TAG_ADDITIONAL_THUMBNAIL_DETAILS.configuration,
                CentralConfigDefs.DC_TAG_ADDITIONAL_THUMBNAIL_DETAILS.section,
                CentralConfigDefs.DC_TAG_ADDITIONAL_THUMBNAIL_DETAILS.tag));
    }

    /**
     * Reads the tag pattern from the global central config accessor. The property tool is built
     * after delegation because the shared constructor does not create it.
     */
    public AdditionalMediaDetails(IMasterAccessor masterAccessor, CMCursorFactory cursorFactor, IPlaceholderDataProvider placeholderDataProvider) {
        this(masterAccessor.getMasterDataAccessor(), new MediaTypeMgr(masterAccessor, cursorFactor),
                ClusterHelperBuilder.getDefault().build(masterAccessor, cursorFactor), masterAccessor.getMasterDataAccessor().
                getGlobalCentralConfigAccessor().
                getStringValue(CentralConfigDefs.DC_TAG_ADDITIONAL_THUMBNAIL_DETAILS));
        this.genericPropertiesTool = createGenericPropertiesTool(masterAccessor, cursorFactor, placeholderDataProvider);

    }

    /**
     * Same as the previous constructor, but the caller passes the tag pattern directly instead of
     * it being read from central config.
     */
    public AdditionalMediaDetails(IMasterAccessor masterAccessor, CMCursorFactory cursorFactor, IPlaceholderDataProvider placeholderDataProvider,
            String additionalInfoPattern) {
        this(masterAccessor.getMasterDataAccessor(), new MediaTypeMgr(masterAccessor, cursorFactor),
                ClusterHelperBuilder.getDefault().build(masterAccessor, cursorFactor), additionalInfoPattern);
        this.genericPropertiesTool = createGenericPropertiesTool(masterAccessor, cursorFactor, placeholderDataProvider);
    }

    private AdditionalMediaDetails(IMasterDataAccessor masterDataAccessor, MediaTypeMgr mediaTypeMgr, ClusterHelper clusterHelper, String additionalInfoPattern) {
        this.mediaTypeMgr = mediaTypeMgr;
        // A null pattern is treated like an empty one, so the tag list below becomes empty rather
        // than failing.
        String value = additionalInfoPattern != null ? additionalInfoPattern.trim() : "";
        this.tagsFromCentralConfig = StringUtils.isNotBlank(value) ? Arrays.stream(StringTools.stringToArray(value)).
                map(s -> s.trim()).toList() : Collections.emptyList();
        this.globalClusterAssignment = "<" + CommonStringsResId.Global.name().toLowerCase() + ">";

        // The cache is filled only when the cluster feature is on. A ComoException from loading is
        // logged and leaves the cache empty, so construction still succeeds.
        if (clusterHelper.isClusterFeatureOn()) {
            try {
                CltData[] allClusterArr = masterDataAccessor.getCluster();
                if (allClusterArr != null) {
                    for (CltData data : allClusterArr) {
                        clusterHash.put(data.createKeyObj(), data);
                    }
                }
            }
            catch (ComoException ce) {
                Logger.APPLICATION.log(ce);
            }
        }
    }

    private GenericPropertiesTool createGenericPropertiesTool(IMasterAccessor masterAccessor, CMCursorFactory cursorFactory,
            IPlaceholderDataProvider placeholderDataProvider) {
        GenericPropertiesDataProviderLFC gpDataProviderLFC = new GenericPropertiesDataProviderLFC(cursorFactory, placeholderDataProvider);
        GenericPropertiesTool propertiesTool = new GenericPropertiesTool(gpDataProviderLFC, IF.getPropertyDataFactory(),
                masterAccessor.getMasterDataAccessor(), masterAccessor.getLocale());
        return propertiesTool;
    }

    /**
     * Returns one entry per configured tag. With escapeNotValid true, every tag that is not a
     * field of either data set is skipped, Prop_ tags included. With withLabel true each value is
     * prefixed with its label and ": ".
     */
    public List<String> getAssetAdditionalInfos(MediaElement mediaElement, boolean escapeNotValid, boolean withLabel) {
        SafeGuard.notNull(mediaElement, "parameter may not be null");
        BldData bldData = mediaElement.getBlddata();
        BidData bidData = mediaElement.getBiddata();
        CltKeyObj[] cltKeys = mediaElement.getClusters();
        ArrayList<String> infoList = new ArrayList<String>();
        // The property tool works on lists of asset keys, so the single asset key is wrapped in a
        // one-element list.
        List<BldKeyObj> assetKeys = Arrays.asList(new BldKeyObj[] {
            bldData.createKeyObj() });
        // propNames and realPropNames stay index-aligned, so an index found in one selects the
        // matching entry in the other, e.g. "Prop_Color" maps to "COLOR".
        List<String> propNames = this.tagsFromCentralConfig.stream().
                filter(name -> name.startsWith("Prop_")).toList();
        List<String> realPropNames = propNames.stream().map(name -> name.substring("Prop_".length()).toUpperCase()).toList();
        List<IPropertyData<?>> propDatas = null;
        List<BftData> assignedTypes = null;
        // Property data and property types are fetched once for all Prop_ tags. If fetching the
        // types fails, the error is logged, assignedTypes stays null and every Prop_ tag yields no
        // value.
        if (genericPropertiesTool != null && !realPropNames.isEmpty()) {
            propDatas = genericPropertiesTool.createAssetProperties(assetKeys, true, realPropNames);
            try {
                assignedTypes = genericPropertiesTool.getAssetPropertyTypes(assetKeys, true, realPropNames);
            }
            catch (ComoException ce) {
                Logger.APPLICATION.log(ce);
            }
        }

        for (String tagsFromCC : tagsFromCentralConfig) {
            if ("cluster".equals(tagsFromCC)) {
                StringBuilder buf = new StringBuilder();

                // The global marker is used only when the asset has no cluster keys. Keys missing
                // from the cache are dropped, so if none of them is known the line is empty.
                if (cltKeys != null && cltKeys.length > 0) {
                    ArrayList<String> cltNames = new ArrayList<String>();

                    for (CltKeyObj key : cltKeys) {
                        CltData cltData = clusterHash.get(key);
                        if (cltData != null) {
                            cltNames.add(cltData.getCltbezc());
                        }
                    }

                    // Names are sorted before joining, e.g. clusters named "B" and "A" give "A, B"
                    // regardless of key order.
                    cltNames.sort(new CMComparator());

                    for (String name : cltNames) {
                        if (buf.length() > 0) {
                            buf.append(", ");
                        }
                        buf.append(name);
                    }
                } else {
                    buf.append(globalClusterAssignment);
                }
                // The cluster line is labelled with the raw tag text "cluster".
                if (withLabel) {
                    infoList.add(tagsFromCC + ": " + buf.toString());
                } else {
                    infoList.add(buf.toString());
                }
            } else {
                int fieldIndex = -1;
                CMDate cmd = CMDate.getInstance();
                // The label defaults to the tag itself and is replaced by the property's default
                // name when a Prop_ tag resolves.
                String valueLabel = tagsFromCC;
                // An IllegalArgumentException anywhere in this block drops only the current tag;
                // the loop goes on with the next one.
                try {
                    DataSet dataSet = bldData;

                    // A BldData field takes precedence over a BidData field of the same name, and
                    // dataSet records which set fieldIndex belongs to.
                    fieldIndex = bldData.indexOf(tagsFromCC);
                    if (fieldIndex == -1) {
                        fieldIndex = bidData.indexOf(tagsFromCC);
                        dataSet = bidData;
                    }

                    if (fieldIndex == -1) {
                        // Prop_ tags are not warned about here because they are resolved further
                        // down.
                        if (!propNames.contains(tagsFromCC) && !tagsLoggedAsUnknown.contains(tagsFromCC)) {
                            Logger.APPLICATION.log("WARNING: encountered unknown tag '" + tagsFromCC + "' in central configuration " +
                                    CentralConfigDefs.DC_TAG_ADDITIONAL_THUMBNAIL_DETAILS.toString());
                            tagsLoggedAsUnknown.add(tagsFromCC);
                        }
                        if (escapeNotValid) {
                            continue;
                        }
                    }

                    String val = null;

                    // The BldData position is checked separately from fieldIndex. For positions 17
                    // through 26 the raw string is used, and it is reformatted only when the
                    // asset's media type declares that field as date or datetime.
                    int indexOfInBld = bldData.indexOf(tagsFromCC);
                    if (17 <= indexOfInBld && indexOfInBld <= 26) {
                        val = bldData.getStringField(fieldIndex);

                        if (!val.isEmpty()) {
                            try {
                                MediaType mediaType = mediaTypeMgr.
                                        getMediaType(new BtyKeyObj(bldData.getBldbtykeyi()), true);
                                ILagoField lagoField = mediaType.getField(fieldIndex);
                                FieldTypesEnum fieldType = lagoField.getType();
                                if (fieldType.equals(FieldTypesEnum.FIELDTYPE_DATE) || fieldType.equals(FieldTypesEnum.FIELDTYPE_DATETIME)) {
                                    val = format(val, fieldType);
                                }
                            }
                            catch (ComoException ce) {
                                Logger.APPLICATION.log(ce);
                            }
                        }
                    } else if (fieldIndex != -1 && dataSet.getFieldType(fieldIndex) == 6) {
                        val = cmd.dateToString(dataSet.getDateField(fieldIndex));
                    } else if (fieldIndex != -1 && dataSet.getFieldType(fieldIndex) == 8) {
                        val = cmd.datetimeToString(dataSet.getDateTimeField(fieldIndex));
                    } else if (bldData.getFieldName(1).equals(tagsFromCC)) {
                        // Base-Media-Type soll gezeigt werden (smart design types)
                        val = mediaElement.getLocalizedMediaTypeString();
                    } else if (bldData.getFieldName(0).equals(tagsFromCC)) {
                        // The tag matching the name of field 0 shows a checksum of the asset key
                        // instead of the raw key.
                        val = Checksum.calc(bldData.getBldkeyi());
                    } else if (fieldIndex != -1) {
                        // Any other found field falls back to the data set's plain string form.
                        val = dataSet.getString(fieldIndex);
                    } else if (propDatas != null && assignedTypes != null) {
                        // For a Prop_ tag, the assigned type whose name equals the stripped,
                        // upper-cased name is found first. Then the property data whose
                        // AssetPropertyId carries that type's bft key is taken, and only
                        // DefaultTypedPropertyData yields a value.
                        int propIndex = propNames.indexOf(tagsFromCC);
                        String propName = propIndex != -1 ? realPropNames.get(propIndex) : null;
                        if (propName != null) {
                            Optional<BftData> bftOp = assignedTypes.stream().
                                    filter(bftData -> bftData.getBftbezc().toUpperCase().equals(propName)).findAny();
                            if (bftOp.isPresent()) {
                                BftData bftData = bftOp.get();
                                Optional<IPropertyData<?>> propDataOp = propDatas.stream().filter(propData -> {
                                    if (propData != null) {
                                        IPropertyId propertyId = propData.getId();
                                        if (propertyId instanceof AssetPropertyId id) {
                                            return id.getBftkeyi() == bftData.getBftkeyi();
                                        }
                                    }
                                    return false;
                                }).findFirst();
                                if (propDataOp.isPresent() && propDataOp.get() instanceof DefaultTypedPropertyData<?> propData) {
                                    Object valueRow = propData.getValue();
                                    PropertyValueTypeEnum valueType = propData.getValueType();
                                    valueLabel = propData.getDefaultName();
                                    if (PropertyValueTypeEnum.DATE.equals(valueType) && valueRow instanceof Date date) {
                                        val = cmd.dateToString(date);
                                    } else if (PropertyValueTypeEnum.DATE_TIME.equals(valueType) && valueRow instanceof Date date) {
                                        val = cmd.datetimeToString(date);
                                    } else {
                                        // A property without a value gives an empty string, so the
                                        // line still appears.
                                        val = valueRow != null ? String.valueOf(valueRow) : "";
                                    }
                                }
                            }
                        }
                    }

                    // When no branch produced a value, val stays null and is added unlabelled, so
                    // the list can contain null entries.
                    if (withLabel && val != null) {
                        val = valueLabel + ": " + val;
                    }
                    infoList.add(val);
                }
                catch (IllegalArgumentException e) {
                    // Das Item wird nicht hinzugefuegt.
                    // Ist aber nicht schlimm.
                }
            }
        }

        return infoList;
    }

    /**
     * Array form without labels that skips tags not found as fields.
     */
    public String[] getAdditionalInfos(MediaElement mediaElement) {
        List<String> infoList = this.getAssetAdditionalInfos(mediaElement, true, false);
        return infoList.toArray(new String[infoList.size()]);
    }

    /**
     * Null or empty input is returned unchanged, and so is a data type that has no FieldType
     * mapping.
     */
    public static String format(String unformatted, FieldTypesEnum dataType) {
        DefaultFormatter formatter = new DefaultFormatter();
        String formatted = unformatted;

        if (!StringTools.isEmpty(formatted)) {
            FieldType type = FieldType.valueOf(dataType);
            if (type != null) {
                formatted = formatter.formatString(formatted, type);
            }
        }
        return formatted;
    }

    /**
     * @return the globalClusterAssignment
     */
    public String getGlobalClusterAssignment() {
        return globalClusterAssignment;
    }

    /**
     * @return the tagsFromCentralConfig
     */
    public List<String> getTagsFromCentralConfig() {
        // Returns a mutable copy; changing it does not affect this instance.
        return new ArrayList<>(tagsFromCentralConfig);
    }
}

/*
 * Turns media type rows into transfer objects for web service callers, together with their
 * workgroup assignments, user field definitions, assigned catalog types and the list of selectable
 * file formats. The media type paths all end in the list-based getMediaTypes. It takes keys from
 * the rights checker's visible image types or from a catalog type's assignments, bulk-loads the
 * rows, sorts them by localized name and fetches all workgroup assignment rows in one select
 * before converting each row. User fields come from the master data cache for ten fixed field
 * indices, and getCombinedUserFields folds several media types' fields into one set. The SQL
 * access, locale, rights checker and master data accessor are set once in the constructor and
 * shared by every instance method.
 */
package com.drasalor.lago.lfc.webservices.loaders.mediatype;

import com.drasalor.common.media.FormatDetector.Format;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataSetSelector;
import com.drasalor.common.tools.datahandler.DataSetTools;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.fields.FieldTypesEnum;
import com.drasalor.common.tools.misc.CMComparator;
import com.drasalor.common.tools.misc.FlagTools;
import com.drasalor.lago.lfc.catalogtype.utils.CatalogTypeUtil;
import com.drasalor.lago.lfc.dao.DataSetLoader;
import com.drasalor.lago.lfc.fields.ILagoField;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.mediatype.MediaType;
import com.drasalor.lago.lfc.mediatype.MediaTypeAccessor;
import com.drasalor.lago.lfc.mediatype.MediaTypeAssignments;
import com.drasalor.lago.lfc.mediatype.hierarchy.MediaTypeBuilder;
import com.drasalor.lago.lfc.propertytype.common.resources.CommonResources;
import com.drasalor.lago.lfc.propertytype.deprecated.UserFieldTools;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.lfc.rights.ImageRightsChecker;
import com.drasalor.lago.lfc.rights.RightsChecker;
import com.drasalor.lago.model.datasets.ArtData;
import com.drasalor.lago.model.datasets.BtyData;
import com.drasalor.lago.model.datasets.BtyKeyObj;
import com.drasalor.lago.model.datasets.KtyData;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.ObzData;
import com.drasalor.lago.model.enums.LagoFieldResourceTypeEnum;
import com.drasalor.lago.model.enums.ObjectUserAssignmentEnum;
import com.drasalor.lago.model.enums.ObjectUserAssignmentFlagsEnum;
import com.drasalor.lago.resources.enums.MimeTypeResId;
import com.drasalor.webservices.common.transfers.objects.CatalogTypeTO;
import com.drasalor.webservices.common.transfers.objects.UserFieldTO;
import com.drasalor.webservices.common.transfers.objects.media.MediaFileFormatTO;
import com.drasalor.webservices.common.transfers.objects.media.MediaTypeTO;
import com.drasalor.webservices.common.utils.Utils;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.springframework.util.CollectionUtils;

public class MediaTypesLoader {

    private final SQLAccess sqlAccess;

    private Locale locale;

    private RightsChecker rightsChecker;

    private IMasterDataAccessor masterDataAccessor;

    public MediaTypesLoader(SQLAccess sqlAccess, Locale locale, RightsChecker rightsChecker, IMasterDataAccessor masterDataAccessor) {
        this.sqlAccess = sqlAccess;
        this.locale = locale;
        this.rightsChecker = rightsChecker;
        this.masterDataAccessor = masterDataAccessor;
    }

    /**
     * Wraps the key in a one-element list and returns the first converted entry, or null when the
     * list lookup yields nothing.
     */
    public MediaTypeTO getMediaType(BtyKeyObj btyKeyObj) throws ComoException {
        List<MediaTypeTO> mediaTypeTO = getMediaTypes(Arrays.asList(btyKeyObj));
        if (mediaTypeTO != null && mediaTypeTO.size() > 0) {
            return mediaTypeTO.get(0);
        }
        return null;
    }

    public List<MediaTypeTO> getMediaTypes() throws ComoException {
        // Only the media types that the image rights checker reports as visible are loaded, so the
        // result depends on the rights behind rightsChecker.
        ImageRightsChecker imageRightsChecker = rightsChecker.createImageRightsChecker();
        List<BtyKeyObj> btykeys = Arrays.asList(imageRightsChecker.getVisibleImageTypes());
        return getMediaTypes(btykeys);
    }

    public List<MediaTypeTO> getMediaTypes(KtyKeyObj catalogTypeKey) throws ComoException {
        MediaTypeAssignments loader = null;

        // The keys come from the catalog type's media type assignments rather than from the rights
        // checker, so no visibility filter is applied here.
        loader = new MediaTypeAssignments(sqlAccess);
        List<BtyKeyObj> btyKeys = Arrays.asList(loader.getMediatypes(catalogTypeKey));
        return getMediaTypes(btyKeys);

    }

    /**
     * A null or empty key list returns an immutable empty list without touching the database. The
     * result is ordered by localized name, not by the order of the given keys.
     */
    public List<MediaTypeTO> getMediaTypes(List<BtyKeyObj> btyKeys) throws ComoException {
        if (btyKeys != null && btyKeys.size() > 0) {

            DataSetLoader dataSetLoader = new DataSetLoader(sqlAccess);
            BtyData[] btyDatas = dataSetLoader.loadAll(btyKeys.toArray(new BtyKeyObj[btyKeys.size()]), BtyData.class);

            // The collator for the loader's locale orders names by language rules, so the result
            // order can change with the locale.
            Arrays.sort(btyDatas, new Comparator<BtyData>() {
                CMComparator cmp = new CMComparator(Collator.getInstance(locale));

                @Override
                public int compare(BtyData o1, BtyData o2) {
                    return cmp.compare(o1.getBtybezc(), o2.getBtybezc());
                }
            });

            // get assigned workgroups of all media types in one select run
            ObzData loadObzData = new ObzData();
            // Limits the assignment rows to those of the media type object type before the
            // requested keys are added to the selector.
            loadObzData.setObztyps(ObjectUserAssignmentEnum.MediaType.value);
            DataSetSelector obzSelector = new DataSetSelector(loadObzData);

            obzSelector.add(btyKeys);

            List<ObzData> obzDataList = DataSetTools.getRows(sqlAccess, ObzData.class, obzSelector);
            // Groups the rows by assigned object key so each media type can pick its own rows. A
            // type with no rows has no map entry.
            Map<Integer, List<ObzData>> workgroupAssignments = obzDataList.stream()
                    .collect(Collectors.groupingBy(ObzData::getObzobjkeyi, Collectors.toList()));

            List<MediaTypeTO> types = new ArrayList<>();
            for (int i = 0; i < btyDatas.length; i++) {
                BtyData btyData = btyDatas[i];
                // get returns null for types without assignment rows, and convert then fills empty
                // workgroup arrays.
                MediaTypeTO typeTO = convert(btyData, workgroupAssignments.get(btyData.getBtykeyi()));
                types.add(typeTO);
            }
            return types;
        }
        return Collections.emptyList();
    }

    /**
     * Copies the columns one to one. The numeric flag columns become booleans as nonzero equals
     * true, but indexable needs a value above zero, so a stored -1 gives indexable false while the
     * same value in the archive column gives true.
     */
    public static MediaTypeTO convert(BtyData btyData) {
        MediaTypeTO typeTO = new MediaTypeTO();
        typeTO.key = btyData.getBtykeyi();
        typeTO.name = btyData.getBtybezc();
        typeTO.copyMediaType = btyData.getBtybtykeyi();
        typeTO.archive = btyData.getBtyarcs() != 0;
        typeTO.pr0tected = btyData.getBtyprts() != 0;
        typeTO.useOriginal = btyData.getBtyldhs() != 0;
        typeTO.fpoResolution = btyData.getBtyfprs();
        typeTO.fpoFormat = btyData.getBtyffhs();
        typeTO.qualityOfPreview = btyData.getBtyquas();
        typeTO.acceptableDepth = btyData.getBtyacdc();
        typeTO.minimalResolution = btyData.getBtymrss();
        typeTO.acceptableFileFormats = btyData.getBtyafmc();
        typeTO.abbreviation = btyData.getBtyinac();
        typeTO.indexable = btyData.getBtyidfs() > 0;

        return typeTO;
    }

    /**
     * Builds three workgroup arrays from the assignment rows. Rows whose group key is 0 are
     * skipped in all three, and the hidden and read-only arrays are subsets of workgroups picked
     * by flag. For example, rows with group keys 5, 0 and 7, where only 7 carries READ_ONLY, give
     * workgroups [5, 7] and readOnlyWorkgroups [7]. Duplicate group keys are kept.
     */
    public static MediaTypeTO convert(BtyData btyData, List<ObzData> obzDataList) {
        MediaTypeTO typeTO = convert(btyData);

        if (!CollectionUtils.isEmpty(obzDataList)) {
            typeTO.workgroups = obzDataList.stream()
                    .filter(obzData -> obzData.getObzagrkeyi() != 0)
                    .mapToInt(ObzData::getObzagrkeyi)
                    .toArray();
            typeTO.hiddenWorkgroups = obzDataList.stream()
                    .filter(obzData -> obzData.getObzagrkeyi() != 0 && FlagTools.isFlag(obzData.getObzflgi(), ObjectUserAssignmentFlagsEnum.HIDDEN.value))
                    .mapToInt(ObzData::getObzagrkeyi)
                    .toArray();
            typeTO.readOnlyWorkgroups = obzDataList.stream()
                    .filter(obzData -> obzData.getObzagrkeyi() != 0 && FlagTools.isFlag(obzData.getObzflgi(), ObjectUserAssignmentFlagsEnum.READ_ONLY.value))
                    .mapToInt(ObzData::getObzagrkeyi)
                    .toArray();
        } else {
            // Empty arrays rather than null, so callers can always iterate the three fields.
            typeTO.workgroups = new int[0];
            typeTO.hiddenWorkgroups = new int[0];
            typeTO.readOnlyWorkgroups = new int[0];
        }

        return typeTO;
    }

    /**
     * Resolves each assigned catalog type key through the master data cache instead of the
     * database, then lets CatalogTypeUtil fill the catalog type context for the collected rows.
     */
    public List<CatalogTypeTO> getAssignedCatalogTypes(BtyKeyObj mediaTypeKey) throws ComoException {
        MediaTypeAssignments accessor = null;

        List<KtyData> types = new ArrayList<KtyData>();
        accessor = new MediaTypeAssignments(sqlAccess);
        for (KtyKeyObj ktyKey : accessor.getAssignedCatalogTypes(mediaTypeKey)) {
            types.add(masterDataAccessor.getCatalogTypes().getCatalogType(ktyKey).getCatalogTypeData());
        }

        return CatalogTypeUtil.fillCatalogTypeContext(masterDataAccessor, types);
    }

    /**
     * Folds the types' field lists pairwise, left to right. One key returns that type's fields
     * unchanged, and an empty key list returns null because masterUserFields is never assigned.
     */
    public UserFieldTO[] getCombinedUserFields(List<BtyKeyObj> mediaTypeKeys) throws ComoException {

        UserFieldTO[] masterUserFields = null;

        UserFieldTO[] tempUserFields = null;
        for (int i = 0; i < mediaTypeKeys.size(); i++) {
            tempUserFields = getUserFields(mediaTypeKeys.get(i));
            if (i == 0) {
                masterUserFields = tempUserFields;
            } else {
                masterUserFields = combineFields(masterUserFields, tempUserFields);
            }
        }

        return masterUserFields;

    }

    /**
     * Keeps, in the order of masterUserFields, only the fields whose real DB model name also
     * appears in userFieldsToAdd, merging each matching pair. If masterUserFields is empty, every
     * field of userFieldsToAdd is taken instead, so a media type without user fields does not
     * empty the combined result.
     */
    private UserFieldTO[] combineFields(UserFieldTO[] masterUserFields, UserFieldTO[] userFieldsToAdd) {
        List<UserFieldTO> retUserFields = null;
        UserFieldTO fieldToAdd = null;

        retUserFields = new ArrayList<>();

        if (masterUserFields.length == 0) {
            for (int i = 0; i < userFieldsToAdd.length; i++)
                retUserFields.add(userFieldsToAdd[i]);
        } else {
            for (int i = 0; i < masterUserFields.length; i++) {
                fieldToAdd = null;
                // The loop stops at the first field with the same DB model name, so later
                // duplicates in userFieldsToAdd are ignored.
                for (int j = 0; fieldToAdd == null && j < userFieldsToAdd.length; j++) {
                    if (masterUserFields[i].getRealDBModelName().equals(userFieldsToAdd[j].getRealDBModelName())) {
                        fieldToAdd = combineFieldsImpl(masterUserFields[i], userFieldsToAdd[j]);
                    }
                }
                if (fieldToAdd != null)
                    retUserFields.add(fieldToAdd);
            }
        }

        return retUserFields.toArray(new UserFieldTO[retUserFields.size()]);

    }

    private UserFieldTO combineFieldsImpl(UserFieldTO masterUserField, UserFieldTO userField2) {
        UserFieldTO fieldToAdd = null;

        boolean defaultField = false;

        // A menu key of zero or below counts as no menu. Only when both fields lack a menu are
        // type and names compared.
        if (masterUserField.getMenuKey() <= 0 && userField2.getMenuKey() <= 0) {
            // no menu assigned
            if (FieldTypesEnum.FIELDTYPE_UNUSED.value != masterUserField.getType() && FieldTypesEnum.FIELDTYPE_UNUSED.value != userField2.getType()) {
                // neither is unused so check if everything's the same, if not
                // make it the default userfield
                fieldToAdd = masterUserField;

                // Any difference in type, name or localized name turns the surviving master field
                // into the generic default field below.
                if (masterUserField.getType() != userField2.getType()
                        || !masterUserField.getName().equals(userField2.getName())
                        || !masterUserField.getLocalizedName().equals(userField2.getLocalizedName())) {
                    defaultField = true;
                }
            } else if (FieldTypesEnum.FIELDTYPE_UNUSED.value == masterUserField.getType()) {
                // second one wins
                fieldToAdd = userField2;
            } else if (FieldTypesEnum.FIELDTYPE_UNUSED.value == userField2.getType()) {
                // When both fields are unused, the second branch already chose userField2, so here
                // the master field wins only when just the second is unused.
                fieldToAdd = masterUserField;
            }

        } else {
            // combine the different menus into one, if they're the same menu
            // then it's fine, otherwise it's the default userfield
            fieldToAdd = userField2;
            // This also holds when only one of the two has a menu. The second field's object is
            // changed in place, so the caller's array entry loses its menu key.
            if (masterUserField.getMenuKey() != userField2.getMenuKey()) {
                fieldToAdd.setMenuKey(0);
                defaultField = true;
            }
        }

        // The default field becomes a character field whose length is taken from ArtData field 13
        // and whose name is the localized "userField" text plus the one-based index. An index of 3
        // gives the text followed by " 4". The object changed here is one of the input elements,
        // not a copy.
        if (null != fieldToAdd && defaultField) {
            fieldToAdd.setType(FieldTypesEnum.FIELDTYPE_CHAR.value);
            fieldToAdd.setLength(ArtData.getArtFieldLength(13));
            fieldToAdd.setName(Utils.getResourceString(CommonResources.class, locale, "userField") + " " + (fieldToAdd.getIdx() + 1));
        }

        return fieldToAdd;
    }

    /**
     * The loaded row only serves as an existence check: an unknown key returns an empty array. The
     * field definitions themselves come from the master data cache.
     */
    public UserFieldTO[] getUserFields(BtyKeyObj mediaTypeKey) throws ComoException {
        List<UserFieldTO> fields = null;
        MediaTypeAccessor mediaTypes = null;
        MediaTypeBuilder builder = null;
        MediaType mediaType = null;
        UserFieldTools userFieldTools = null;
        BtyData btyData = null;
        DataSetLoader dataSetLoader = null;

        fields = new ArrayList<UserFieldTO>();
        dataSetLoader = new DataSetLoader(sqlAccess);
        btyData = (BtyData) dataSetLoader.load(mediaTypeKey);
        if (null != btyData) {
            userFieldTools = new UserFieldTools(sqlAccess, masterDataAccessor, locale);
            mediaTypes = masterDataAccessor.getMediaTypes();
            mediaType = mediaTypes.get(mediaTypeKey);

            // Reads the ten consecutive field indices 17 through 26 in ascending order, so the
            // returned array is ordered by index.
            addUserFieldImpl(mediaType, 17, userFieldTools, fields);
            addUserFieldImpl(mediaType, 18, userFieldTools, fields);
            addUserFieldImpl(mediaType, 19, userFieldTools, fields);
            addUserFieldImpl(mediaType, 20, userFieldTools, fields);
            addUserFieldImpl(mediaType, 21, userFieldTools, fields);
            addUserFieldImpl(mediaType, 22, userFieldTools, fields);
            addUserFieldImpl(mediaType, 23, userFieldTools, fields);
            addUserFieldImpl(mediaType, 24, userFieldTools, fields);
            addUserFieldImpl(mediaType, 25, userFieldTools, fields);
            addUserFieldImpl(mediaType, 26, userFieldTools, fields);
        }

        return fields.toArray(new UserFieldTO[fields.size()]);

    }

    /**
     * Field slots that the media type does not define are skipped, so the array can hold fewer
     * than ten entries.
     */
    private void addUserFieldImpl(MediaType type, int idx, UserFieldTools tools, List<UserFieldTO> array) throws ComoException {
        UserFieldTO userField = null;
        ILagoField lagoField = null;

        lagoField = type.getField(idx);
        if (null != lagoField) {
            // Subtracting 17 turns the field index into a zero-based position, so field 17 becomes
            // position 0, which the default field name later shows as 1.
            userField = tools.getUserField(lagoField, idx - 17, idx, null);
            // The localized name is looked up per media type key and DB model name, so the same
            // column can carry different labels for different media types.
            userField.setLocalizedName(masterDataAccessor.getFieldsResourcesAccessor().getResourceText(
                    LagoFieldResourceTypeEnum.MediaType,
                    type.getMediaTypeDataKey().getBtykeyi(),
                    userField.getRealDBModelName(),
                    locale));

            array.add(userField);
        }

    }

    /**
     * Static and independent of the loader's state. It returns every Format constant except a
     * fixed exclusion set, in the order given by MediaFileFormatsComparator for the locale.
     */
    public static List<MediaFileFormatTO> getMediaFileFormats(Locale locale) {
        List<MediaFileFormatTO> retFormats = new ArrayList<MediaFileFormatTO>();
        // values() returns a new array on each call, so sorting it does not affect the enum's own
        // order.
        Format[] allFileFormats = Format.values();
        Set<Format> unwantedFormats = new HashSet<Format>();
        unwantedFormats.add(Format.ASF);
        unwantedFormats.add(Format.ADOBE_JPG);
        unwantedFormats.add(Format.QUICKTIME);
        unwantedFormats.add(Format.CFBF);
        unwantedFormats.add(Format.SWF);
        unwantedFormats.add(Format.FLA);
        unwantedFormats.add(Format.FLV);

        Arrays.sort(allFileFormats, new MediaFileFormatsComparator(locale));

        for (int i = 0; allFileFormats != null && i < allFileFormats.length; i++) {
            if (!unwantedFormats.contains(allFileFormats[i])) {
                String formatExplanation = getFileFormatExplanation(allFileFormats[i], locale);
                if (formatExplanation != null) {
                    // A format whose uiName is X and whose explanation is Y is shown as "X (Y)".
                    // Without an explanation, only X is shown.
                    formatExplanation = " ("
                            + formatExplanation
                            + ")";
                }
                else {
                    formatExplanation = "";
                }

                MediaFileFormatTO tempTO = new MediaFileFormatTO();
                tempTO.dbId = allFileFormats[i].dbId;
                tempTO.displayName = allFileFormats[i].uiName + formatExplanation;
                retFormats.add(tempTO);
            }
        }

        return retFormats;

    }

    /**
     * Matches the format's constant name against each MimeTypeResId name, ignoring case. The first
     * match supplies the localized text, and null means the format has no explanation.
     */
    private static String getFileFormatExplanation(Format format, Locale locale) {

        for (MimeTypeResId resId : MimeTypeResId.values()) {
            if (resId.toString().equalsIgnoreCase(format.toString())) {
                return ResourceMgr.getInstance(locale).getText(resId);
            }
        }

        return null;
    }

}

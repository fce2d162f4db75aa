/*
 * Supplies the user-defined field properties for one search field, and caches menu item lookups
 * for those fields. getValues builds the properties on its first call for the record type that the
 * field's enum group selects. It also indexes them by property id in propertyMap, which
 * isUserFieldDefined, getValue, hasOperator, isMenu and getUserFieldNameByMnis then read, so those
 * lookups find nothing until getValues has run. Each menu lookup keeps its own map and asks the
 * master data menu accessor only on a cache miss. setAtyKey and setEtyKey drop the built
 * properties and tool when the key changes, so the next getValues rebuilds them with the new key.
 */
package com.drasalor.lago.lfc.interaction.searchfolder;

import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ComoRuntimeException;
import com.drasalor.common.tools.misc.LagoSession;
import com.drasalor.lago.lfc.fields.ILagoField;
import com.drasalor.lago.lfc.interaction.article.EditArticlePropertyId;
import com.drasalor.lago.lfc.interaction.catalog.CatalogPropertyId;
import com.drasalor.lago.lfc.interaction.catalogvariant.CatalogVariantPropertyId;
import com.drasalor.lago.lfc.interaction.document.EditDocumentPropertyId;
import com.drasalor.lago.lfc.interaction.element.EditElementPropertyId;
import com.drasalor.lago.lfc.interaction.price.LFCPricePropertyId;
import com.drasalor.lago.lfc.interaction.propertyeditor.IDataSetFieldId;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.userfields.UserFieldHelper;
import com.drasalor.lago.lfc.interaction.propertyeditor.userfields.UserfieldsTool2;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.search.EnumFields;
import com.drasalor.lago.model.datasets.ArtData;
import com.drasalor.lago.model.datasets.AtyKeyObj;
import com.drasalor.lago.model.datasets.DokData;
import com.drasalor.lago.model.datasets.EtyKeyObj;
import com.drasalor.lago.model.datasets.KatData;
import com.drasalor.lago.model.datasets.KavData;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.MniData;
import com.drasalor.lago.model.datasets.MniKeyObj;
import com.drasalor.lago.model.datasets.MnuKeyObj;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.datasets.PrsData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * T is only a cast target: getValues returns the property list as List<T>, but its elements are
 * IPropertyData objects whatever T is.
 */
public class UserFieldDataProvider<T> extends SearchDataProvider<T> {

    /**
     * Creates the user fields for the current record type; getValues and getFdfData both replace
     * it, and a changed aty or ety key resets it to null.
     */
    private UserfieldsTool2<?> userFieldsTool;
    
    /**
     * Null until getValues has built it, and null again after a key change; getValues uses null as
     * the signal to rebuild.
     */
    private List<IPropertyData<?>> userFieldProperties;
    
    /**
     * Properties keyed by their property id string, filled only inside getValues.
     */
    private HashMap<String, IPropertyData<?>> propertyMap = new HashMap<>();
    
    /**
     * Menu item lists keyed by content string, used by getMenuItems(String).
     */
    private HashMap<String, ArrayList<MniData>> mmniinhcToMni = new HashMap<>();

    /**
     * Single menu items keyed by their integer item key, used by getMenuItem.
     */
    private HashMap<Integer, MniData> mmniKeyToMni = new HashMap<>();

    /**
     * Menu item lists keyed by an item's integer key, used by getMenuItems(MniKeyObj).
     */
    private HashMap<Integer, ArrayList<MniData>> mmniKeyToMnis = new HashMap<>();
    
    /**
     * Menu item lists keyed by the menu's short key, used by getMenuItems(MnuKeyObj).
     */
    private HashMap<Short, ArrayList<MniData>> mmnuKeyToMnis = new HashMap<>();
    
    /**
     * Passed to the tool for article and price fields; it stays null until setAtyKey is called.
     */
    private AtyKeyObj atyKey;
    
    /**
     * Passed to the tool for element fields; it stays null until setEtyKey is called.
     */
    private EtyKeyObj etyKey;
    
    private final EnumFields field;

    public UserFieldDataProvider(CMCursorFactory cursorFactory, IMasterDataAccessor masterDataAccessor, EnumFields field, KtyKeyObj ktyKey) {
        super(cursorFactory, masterDataAccessor, ktyKey);
        this.field = field;
    }

    @Override
    public List<T> getValues() {
        // The list is built once per key setting, and later calls return the same list.
        if (userFieldProperties == null) {
            // Each group of field constants picks the record data class and the USERFIELDS
            // property id used to create the fields; for example KAT_KATPF3 uses KatData with
            // CatalogPropertyId.USERFIELDS and no aty or ety key.
            switch (field) {
                case KAV_KAVVF1:
                case KAV_KAVVF2:
                case KAV_KAVVF3:
                case KAV_KAVVF4:
                case KAV_KAVVF5:
                case KAV_KAVVF6:
                case KAV_KAVVF7:
                case KAV_KAVVF8:
                case KAV_KAVVF9:
                case KAV_KAVVF10:
                    userFieldsTool = UserFieldHelper.getUserFieldsTool(KavData.class, masterDataAccessor, ktyKey,
                            LagoSession.getCurrent().getLocale(), null, null);
                    userFieldProperties = userFieldsTool.createUserfields(
                            CatalogVariantPropertyId.USERFIELDS, new ArrayList<>());
                    break;
                case KAT_KATPF1:
                case KAT_KATPF2:
                case KAT_KATPF3:
                case KAT_KATPF4:
                case KAT_KATPF5:
                case KAT_KATPF6:
                case KAT_KATPF7:
                case KAT_KATPF8:
                case KAT_KATPF9:
                case KAT_KATPF10:
                    userFieldsTool = UserFieldHelper.getUserFieldsTool(KatData.class, masterDataAccessor, ktyKey,
                            LagoSession.getCurrent().getLocale(), null, null);
                    userFieldProperties = userFieldsTool.createUserfields(
                            CatalogPropertyId.USERFIELDS, new ArrayList<>());
                    break;
                case DOK_DOKVF1:
                case DOK_DOKVF2:
                case DOK_DOKVF3:
                case DOK_DOKVF4:
                case DOK_DOKVF5:
                case DOK_DOKVF6:
                case DOK_DOKVF7:
                case DOK_DOKVF8:
                case DOK_DOKVF9:
                case DOK_DOKVF10:
                    userFieldsTool = UserFieldHelper.getUserFieldsTool(DokData.class, masterDataAccessor, ktyKey,
                            LagoSession.getCurrent().getLocale(), null, null);
                    userFieldProperties = userFieldsTool.createUserfields(
                            EditDocumentPropertyId.USERFIELDS, new ArrayList<>());
                    break;
                case ART_ARTVF1:
                case ART_ARTVF2:
                case ART_ARTVF3:
                case ART_ARTVF4:
                case ART_ARTVF5:
                case ART_ARTVF6:
                case ART_ARTVF7:
                case ART_ARTVF8:
                case ART_ARTVF9:
                case ART_ARTVF10:
                    // Article fields are created with the current atyKey as the last argument.
                    userFieldsTool = UserFieldHelper.getUserFieldsTool(ArtData.class, masterDataAccessor, ktyKey,
                            LagoSession.getCurrent().getLocale(), null, atyKey);
                    userFieldProperties = userFieldsTool.createUserfields(
                            EditArticlePropertyId.USERFIELDS, new ArrayList<>());
                    break;
                case PRS_PRSVF1:
                case PRS_PRSVF2:
                case PRS_PRSVF3:
                case PRS_PRSVF4:
                case PRS_PRSVF5:
                case PRS_PRSVF6:
                case PRS_PRSVF7:
                case PRS_PRSVF8:
                case PRS_PRSVF9:
                case PRS_PRSVF10:
                case PRS_PRSVF11:
                case PRS_PRSVF12:
                case PRS_PRSVF13:
                case PRS_PRSVF14:
                case PRS_PRSVF15:
                case PRS_PRSVF16:
                case PRS_PRSVF17:
                case PRS_PRSVF18:
                case PRS_PRSVF19:
                case PRS_PRSVF20:
                    userFieldsTool = UserFieldHelper.getUserFieldsTool(PrsData.class, masterDataAccessor, ktyKey,
                            LagoSession.getCurrent().getLocale(), null, atyKey);
                    // Unlike the other groups, the price id is passed wrapped in a one-element
                    // list.
                    userFieldProperties = userFieldsTool.createUserfields(
                            List.of(LFCPricePropertyId.USERFIELDS), new ArrayList<>());
                    break;
                case PRO_PROVF1:
                case PRO_PROVF2:
                case PRO_PROVF3:
                case PRO_PROVF4:
                case PRO_PROVF5:
                case PRO_PROVF6:
                case PRO_PROVF7:
                case PRO_PROVF8:
                case PRO_PROVF9:
                case PRO_PROVF10:
                    // Element fields are created with etyKey instead of atyKey.
                    userFieldsTool = UserFieldHelper.getUserFieldsTool(ProData.class, masterDataAccessor, ktyKey,
                            LagoSession.getCurrent().getLocale(), null, etyKey);
                    userFieldProperties = userFieldsTool.createUserfields(
                            EditElementPropertyId.USERFIELDS, new ArrayList<>());
                    break;
                // Any other field leaves userFieldProperties null, so every call runs the switch
                // again and returns null.
                default:
                    break;
            }
            // Each property is indexed by its id string, and a property with the same id
            // overwrites the earlier entry.
            if (userFieldProperties != null) {
                for (IPropertyData<?> prop : userFieldProperties) {
                    propertyMap.put(prop.getId().getPropertyId(), prop);
                }
            }
        }
        return (List<T>) userFieldProperties;
    }

    public boolean isUserFieldDefined(String userFieldName) {
        return propertyMap.get(userFieldName) != null;
    }

    public IPropertyData<?> getValue(String userFieldName) {
        return propertyMap.get(userFieldName);
    }
    
    @Override
    public boolean hasOperator(String userFieldName) {
        IPropertyData<?> property = propertyMap.get(userFieldName);
        if (property == null) {
            return false;
        }
        Object value = property.getValue();
        return value == null && !(property.getValue() instanceof MniData);
    }
    
    /**
     * A field counts as a menu field when its current property value is an MniData; a null name or
     * an unknown field gives false.
     */
    public boolean isMenu(String userFieldName) {
        return userFieldName != null && 
                propertyMap.get(userFieldName) != null && 
                propertyMap.get(userFieldName).getValue() instanceof MniData;
    }
    
    /**
     * A cached entry that is missing or empty triggers a new fetch, so empty menus are fetched
     * again on every call; the result is null when nothing is cached and the accessor returns
     * null.
     */
    public List<MniData> getMenuItems(MnuKeyObj mnuKey) {
        ArrayList<MniData> mnis = mmnuKeyToMnis.get(mnuKey.getMnukeys());
        if (mnis == null || mnis.isEmpty()) {
            MniData[] mniDatas = null;
            try {
                mniDatas = masterDataAccessor.getMenuAccessor().getMenuItems(mnuKey);
            } catch (ComoException e) {
                // The checked ComoException reaches callers as an unchecked ComoRuntimeException.
                throw new ComoRuntimeException(e);
            }
            if (mniDatas != null) {
                mnis = new ArrayList<MniData>();
                mnis.addAll(Arrays.asList(mniDatas));
                mmnuKeyToMnis.put(mnuKey.getMnukeys(), mnis);
            }
        }
        return mnis;
    }
    
    /**
     * Caches the same way as the menu-key variant, but keys the cache by the item's integer key.
     */
    public List<MniData> getMenuItems(MniKeyObj mniKey)  {
        ArrayList<MniData> mnis = mmniKeyToMnis.get(mniKey.getMnikeyi());
        if (mnis == null || mnis.isEmpty()) {
            MniData[] mniDatas = null;
            try {
                mniDatas = masterDataAccessor.getMenuAccessor().getMenuItems(mniKey);
            } catch (ComoException e) {
                throw new ComoRuntimeException(e);
            }
            if (mniDatas != null) {
                mnis = new ArrayList<MniData>();
                mnis.addAll(Arrays.asList(mniDatas));
                mmniKeyToMnis.put(mniKey.getMnikeyi(), mnis);
            }
        }
        return mnis;
    }
    
    public MniData getMenuItem(MniKeyObj mniKey)  {
        MniData mni = mmniKeyToMni.get(mniKey.getMnikeyi());
        // A null result is stored in the map, but because the check here is for null, it is
        // fetched again on the next call.
        if (mni == null) {
            try {
                mni = masterDataAccessor.getMenuAccessor().getMenuItem(mniKey);
                mmniKeyToMni.put(mniKey.getMnikeyi(), mni);
            } catch (ComoException e) {
                throw new ComoRuntimeException(e);
            }
        }
        return mni;
    }
    
    /**
     * The fetched collection is copied into a new list before caching, and an empty result is
     * fetched again on the next call.
     */
    public List<MniData> getMenuItems(String mniinhc)  {
        try {
            ArrayList<MniData> mniDatas = mmniinhcToMni.get(mniinhc);
            if (mniDatas == null || mniDatas.isEmpty()) {
                mniDatas = new ArrayList<MniData>();
                mniDatas.addAll(masterDataAccessor.getMenuAccessor().getMenuItemsByContent(mniinhc));
                mmniinhcToMni.put(mniinhc, mniDatas);
            }
            return mniDatas;
        } catch (ComoException e) {
            throw new ComoRuntimeException(e);
        }
    }

    /**
     * Returns the id of a menu user field whose current MniData has the same getMnimnukeys as any
     * item in the list. Example: the list holds an item with menu key 5, and property X holds an
     * MniData with menu key 5, so X is returned. If several fields match, HashMap iteration order
     * decides which one is returned; an empty list or no match gives null.
     */
    public String getUserFieldNameByMnis(List<MniData> mniDates) {
        // Duplicate menu keys in the input collapse to one entry, which does not change the result
        // because only the presence of a key is checked.
        HashMap<Short, MniData> mniMap = new HashMap<Short, MniData>();
        for (MniData mni : mniDates) {
            mniMap.put(mni.getMnimnukeys(), mni);
        }
        for (IPropertyData<?> property: propertyMap.values()) {
            // Property values that are not an MniData are treated as null and skipped.
            MniData propMni = property.getValue() instanceof MniData ? (MniData) property.getValue() : null;
            if (propMni != null) {
                MniData md = mniMap.get(propMni.getMnimnukeys());
                if (md != null) {
                    return property.getId().getPropertyId();
                }
            }
        }
        return null;
    }

    /**
     * Returns the menu key from the user field definition: the field's search folder category
     * picks the property id enum and the record data class. This overwrites the shared
     * userFieldsTool, and the new tool is built without an aty or ety key.
     */
    public int getFdfData(EnumFields field) {
        SearchFolderField sff = SearchFolderField.getSearchFolderField(field);
        IDataSetFieldId editProperty = null;
        switch (sff) {
            case DOCUMENT_USERFIELD:
                editProperty = EditDocumentPropertyId.getEnum(field);
                userFieldsTool = UserFieldHelper.getUserFieldsTool(DokData.class, masterDataAccessor, ktyKey,
                        LagoSession.getCurrent().getLocale(), null, null);
                break;
            case PROJECT_USERFIELD:
                editProperty = CatalogPropertyId.getEnum(field);
                userFieldsTool = UserFieldHelper.getUserFieldsTool(KatData.class, masterDataAccessor, ktyKey,
                        LagoSession.getCurrent().getLocale(), null, null);
                break;
            case PROJECT_VARIANT_USERFIELD:
                editProperty = CatalogVariantPropertyId.getEnum(field);
                userFieldsTool = UserFieldHelper.getUserFieldsTool(KavData.class, masterDataAccessor, ktyKey,
                        LagoSession.getCurrent().getLocale(), null, null);
                break;
            case ARTICLE_USERFIELD:
                editProperty = EditArticlePropertyId.getEnum(field);
                userFieldsTool = UserFieldHelper.getUserFieldsTool(ArtData.class, masterDataAccessor, ktyKey,
                        LagoSession.getCurrent().getLocale(), null, null);
                break;
            case PRICE_USERFIELD:
                editProperty = LFCPricePropertyId.getEnum(field);
                userFieldsTool = UserFieldHelper.getUserFieldsTool(PrsData.class, masterDataAccessor, ktyKey,
                        LagoSession.getCurrent().getLocale(), null, null);
                break;
            case ELEMENT_USERFIELD:
                editProperty = EditElementPropertyId.getEnum(field);
                userFieldsTool = UserFieldHelper.getUserFieldsTool(ProData.class, masterDataAccessor, ktyKey,
                        LagoSession.getCurrent().getLocale(), null, null);
                break;
            // Other categories leave editProperty null and keep whatever tool is already stored.
            default:
                break;
        }
        ILagoField userField = userFieldsTool.getUserFieldDefinition(editProperty);
        return userField.getMenuKey();
    }
    

    public AtyKeyObj getAtyKey() {
        return atyKey;
    }

    /**
     * atyKey must not be null, because equals is called on it. Setting the same key keeps the
     * built properties, while a different key makes getValues rebuild with it.
     */
    public void setAtyKey(AtyKeyObj atyKey) {
        if(!atyKey.equals(this.atyKey)) {
            this.atyKey = atyKey;
            userFieldProperties = null;
            userFieldsTool = null;
        }
    }
    
    public EtyKeyObj getEtyKey() {
        return etyKey;
    }

    /**
     * etyKey must not be null, because equals is called on it. A different key makes getValues
     * rebuild the properties with it.
     */
    public void setEtyKey(EtyKeyObj etyKey) {
        if(!etyKey.equals(this.etyKey)) {
            this.etyKey = etyKey;
            userFieldProperties = null;
            userFieldsTool = null;
        }
    }
}

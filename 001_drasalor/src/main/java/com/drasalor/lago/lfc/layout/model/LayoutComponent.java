package com.drasalor.lago.lfc.layout.model;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.misc.FlagTools;
import com.drasalor.common.tools.misc.ZipArchiveTools;
import com.drasalor.common.tools.serialize.StructuredBinary;
import com.drasalor.common.tools.types.Fixed;
import com.drasalor.lago.lfc.blob.IxLayObj;
import com.drasalor.lago.lfc.component.image.ImageComponentBlob;
import com.drasalor.lago.lfc.component.image.ImageInfo;
import com.drasalor.lago.lfc.layout.placement.LayoutPoint;
import com.drasalor.lago.lfc.layout.placement.LayoutRect;
import com.drasalor.lago.lfc.tools.TextTools;
import com.drasalor.lago.model.datasets.AkzData;
import com.drasalor.lago.model.datasets.BidData;
import com.drasalor.lago.model.datasets.BldData;
import com.drasalor.lago.model.datasets.BldKeyObj;
import com.drasalor.lago.model.datasets.BloData;
import com.drasalor.lago.model.datasets.BloKeyObj;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.GkoData;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KomData;
import com.drasalor.lago.model.datasets.KomKeyObj;
import com.drasalor.lago.model.datasets.KvtKeyObj;
import com.drasalor.lago.model.datasets.KypData;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.TczData;
import com.drasalor.lago.model.datasets.ThnData;
import com.drasalor.lago.model.datasets.ThnKeyObj;
import com.drasalor.lago.model.datasets.VgbKeyObj;
import com.drasalor.lago.model.enums.BlobTypeEnum;
import com.drasalor.lago.model.enums.ComponentFlagsEnum;
import com.drasalor.lago.model.enums.ComponentPlacementStatusEnum;
import com.drasalor.lago.model.enums.ComponentTranslationStatusEnum;
import com.drasalor.lago.model.enums.ComponentTypeEnum;
import com.drasalor.lago.model.enums.Pict2BoxEnum;
import com.drasalor.lago.model.enums.ThumbtypEnum;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

/**
 *  Class used for accessing components in a @link LayoutModel.
 */
public final class LayoutComponent {

    /** Empty thumbnail used as a place holder when creating a thumbnail. */
    private static final ThnData emptyThumbnail = new ThnData();
    
    /** Empty zOrder used as a place holder when creating a z order. */
    private static final GkoData emptyZOrder = new GkoData();
    
    /** Reference to the layout model which created this class. */
    private final LayoutModel model;

    /** ID of this component. */
    private KomKeyObj key;
 
    /** ID of the media variant for this component. */
    private final KavKeyObj variantKey;
    
    /**
     * The extended variant type key of this component in the layout module.
     * Is lazily loaded from the layout data provider.
     */
    private KvtKeyObj variantTypeKey;
    
    /** flag for newly created components. */
    private boolean isNew;

    /** flag for deleted components. */
    private boolean isDeleted;

    /** Object data with internal logic to track modifications. */
    private LinkedDataSet komData;

    /** Z-Order data objects for each media variant.
     *  Again internal logic to track modifications inside the data
     */
    private List<LinkedDataSet> gkoDatas;

    /** Blob of this component.
     *  Internal logic to track modifications inside the data.
     */
    private LinkedDataSet linkedBloData;

    /**
     * Cache for the LayoutObject extracted from the blob.
     */
    private IxLayObj layoutObject;

    /** Thumbnail of this component.
     *  Internal logic to track modifications inside the data.
     */
    private LinkedDataSet thnData;

    /**
     * Translation of this component.
     * Internal logic to track modifications inside the data.
     */
    private List<LinkedDataSet> tczDatas;
    
    /** 
     * Flag to indicate that the copy texts of this component were already modified.
     */
    private boolean tczDatasModified;
    
    /** Texts for alternative choice matchcodes.
     *  Internal logic to track modifications inside the data.
     */
    private List<LinkedDataSet> akzDatas;

    /** Key for the global variant. */
    private static final int GLOBAL_COMPONENT_VARIANT_KEY = 0;

    /** Flag telling that the the assigned one asset replaced the current one. 
     *  Only set through method setAssignedAssetReplaced
     *  Returned by method isAssetReplacedByAssignedOne.
     */
    private boolean assetReplacedByAssignedOne;    
    
    /**
     * Create the component by referencing to the component information.
     * 
     * @param model   The layout model using this facade.
     * @param component component for which to create this facade.
     * @param zOrder Z-Order of this component.    
     * @param blob    blob of this component.
     * @param thumbnail thumbnail of this component.
     * @param copyTexts translations of this component.
     * @param akzDatas data from multiple choice texts.
     */
    LayoutComponent(LayoutModel model, KomData component, GkoData[] zOrder, BloData blob, ThnData thumbnail,
            TczData[] copyTexts, AkzData[] akzDatas) {
        
        // Model, component and Z-order array are mandatory. Blob and thumbnail may be null. The
        // blob is then loaded on first use, while the thumbnail stays absent.
        SafeGuard.notNull(model, "Model must not be null");
        SafeGuard.notNull(component, "Component key must not be null");
        SafeGuard.notNull(zOrder, "Z-Order must not be null");

        // The variant key is derived once from the component key and cannot change afterwards.
        key = component.createKeyObj();
        variantKey = new KavKeyObj(key.getKomkavkeyi());

        this.model = model;

        this.isNew = true;

        this.komData = new LinkedDataSet(component);

        // A global component (variant key 0) keeps the Z-orders of all catalog variants. A variant
        // component keeps only the entries of its own variant. setZOrder appends to this list, so
        // it is collected with Collectors.toList rather than Stream.toList, whose result is
        // unmodifiable.
        this.gkoDatas = Arrays.stream(zOrder)
                .filter(gkoData -> component.getKomkavkeyi() == 0
                        || component.getKomkavkeyi() == gkoData.getGkokavkeyi())
                .map(LinkedDataSet::new)
                .collect(Collectors.toList());

        if (blob != null) {
            this.linkedBloData = new LinkedDataSet(blob);
        }
        if (thumbnail != null) {
            this.thnData = new LinkedDataSet(thumbnail);
        }

        setCopyTexts(copyTexts);
        // setCopyTexts treats the very first assignment as a change, because tczDatas is still
        // null at that point. The flag is reset here so that loading a component is not reported
        // as a modification.
        tczDatasModified = false;

        // A null array gives an empty list. Otherwise the same variant filter as for the Z-orders
        // applies.
        this.akzDatas = akzDatas == null
            ? Collections.emptyList()
            : Arrays.stream(akzDatas)
                    .filter(akzData -> component.getKomkavkeyi() == 0
                            || component.getKomkavkeyi() == akzData.getAkzkavkeyi())
                    .map(LinkedDataSet::new)
                    .toList();
    }

    /**
     * Create the component by referencing to the component information.
     * 
     * @param model    The layout model using this facade.
     * @param component component for which to create this facade.
     * @param zOrder    Z-Order of this component.
     * @param blob    blob of this component.
     * @param thumbnail thumbnail of this component.
     * @param copyTexts translations of this component.
     * @param akzDatas data from multiple choice texts.
     * @param isNew   true if this is a new component.
     */
    LayoutComponent(LayoutModel model, KomData component, GkoData[] zOrder, BloData blob, ThnData thumbnail,
            TczData[] copyTexts, AkzData[] akzDatas, boolean isNew) {
        // The delegated constructor always sets isNew to true, so the caller's value is applied
        // afterwards.
        this(model, component, zOrder, blob, thumbnail, copyTexts, akzDatas);
        this.isNew = isNew;
    }

    /**
     * Update the component with data from backend.
     * 
     * @param component component to update this component with
     * @param zOrder Z-Order of this component.
     * @param blob    blob to update this component with
     * @param thumbnail thumbnail to update this component with
     * @param copyTexts translations to update this component with
     * @param isNew   is this a new object
     */
    void update(KomData component, GkoData[] zOrder, BloData blob, ThnData thumbnail, TczData[] copyTexts,
            boolean isNew) {
        this.komData = new LinkedDataSet(component);

        // Same variant filter as in the constructor. A null zOrder array is not accepted here.
        this.gkoDatas = Arrays.stream(zOrder)
                .filter(gkoData -> component.getKomkavkeyi() == 0
                        || component.getKomkavkeyi() == gkoData.getGkokavkeyi())
                .map(LinkedDataSet::new)
                .collect(Collectors.toList());

        // A null blob resets the blob data to lazy loading instead of keeping the old one.
        if (blob != null) {
            this.linkedBloData = new LinkedDataSet(blob);
        } else {
            this.linkedBloData = null;
        }
        if (thumbnail != null) {
            this.thnData = new LinkedDataSet(thumbnail);
        } else {
            this.thnData = null;
        }
        
        // The blob may have been replaced above, so the cached layout object has to be rebuilt.
        layoutObject = null;

        // tczDatasModified is not reset here. The new texts are compared with the ones currently
        // held.
        setCopyTexts(copyTexts);

        // This must run while this.isNew still holds the old value, because setDeleted throws for
        // new components. A deleted component is never new, since setDeleted refuses new ones, so
        // the call cannot throw here. After the assignment below it could.
        if (isNew && isDeleted()) {
            setDeleted(false);
        }

        this.isNew = isNew;
    }

    /**
     * Sets the content of this component.
     * 
     * @param newComponent new component data.
     * @param newZOrders new Z-Orders.
     * @param newBlob  new blob data
     * @param newThumbnail new thumbnail data
     * @param newCopyTexts new copy texts
     * @throws ComoException ComoExceptions from design
     */
    void setContent(KomData newComponent, GkoData[] newZOrders, BloData newBlob, ThnData newThumbnail,
            TczData[] newCopyTexts) throws ComoException {
        // Throws if the new data has a different key than this component.
        setKomdata(newComponent);
        // Each Z-order goes through setZOrder, so a foreign variant key on a variant component
        // throws. Null blob, thumbnail or Z-order array leave the current data unchanged.
        if (newZOrders != null) {
            for (int i = 0; i < newZOrders.length; i++) {
                setZOrder(newZOrders[i].getGkokavkeyi(), newZOrders[i].getGkoordi());
            }
        }
        if (newBlob != null) {
            setBlob(newBlob.getBloblob());
        }
        if (newThumbnail != null) {
            setThumbnail(newThumbnail.getThnthnb());
        }
        setCopyTexts(newCopyTexts);
    }

    /**
     * Replace the translations of this component and remember whether they changed.
     * @param copyTexts translations to update this component with
     */
    public void setCopyTexts(TczData[] copyTexts) {
        // The flag is sticky. Once a change is detected it stays true for later calls, and only
        // the constructor clears it.
        if (!tczDatasModified && haveCopyTextsChanged(copyTexts)) {
            tczDatasModified = true;
        }

        // After this call tczDatas is never null. A null argument leaves a modifiable empty list,
        // while a non-null one gives an unmodifiable list.
        tczDatas = new ArrayList<LinkedDataSet>();
        if (copyTexts != null) {
            tczDatas = Arrays.stream(copyTexts).map(LinkedDataSet::new).toList();
        }
    }

    /**
     *  Compares the stored copy texts with a new set.
     *  @param copyTexts set of copy texts to compare with the stored ones.
     *  @return true if the new set differs from the stored one, false else.
     */
    private boolean haveCopyTextsChanged(TczData[] copyTexts) {
        // A null on either side, including both null, always counts as a change.
        if (tczDatas == null || copyTexts == null){
            return true;
        }

        // This compares the two sets as sets, using TczData equality, so order does not matter.
        // Stored [A,B] against new [B,A] is unchanged. New [A] leaves B unmatched and counts as a
        // change. New [A,B,C] leaves C over and also counts as a change. Duplicates collapse in
        // the lookup: stored [A,A] against new [A] is a change, while stored [A] against new [A,A]
        // is not.
        Set<TczData> lookUp = new HashSet<>(Arrays.asList(copyTexts));

        for (LinkedDataSet tczData : tczDatas) {
            if (!lookUp.remove(tczData.createValue())) {
                return true;
            }
        }
        return !lookUp.isEmpty();
    }
    
    /**
     * Get the primary key of the object.
     * 
     * @return the primary key.
     */
    public final KomKeyObj getKey() {
        return key;
    }

    /**
     * Get the KEYI part of the structure.
     * @return KEYI part of the structure.
     */
    public final int getComponentKey() {
        return key.getKomkeyi();
    }

    /**
     * Get the media variant of the component.
     * 
     * @return the component's media variant.
     */
    public final KavKeyObj getVariantKey() {
        return variantKey;
    }

    /**
     * Is this a newly created component ?.
     * 
     * @return isNew <B>true</B> if this is newly created component.
     */
    public boolean isNew() {
        return isNew;
    }

    /**
     * true if this component is marked as deleted.
     * @return true if this component is marked as deleted.
     */
    public boolean isDeleted() {
        return isDeleted;
    }

    /**
     * Modify the flag for a deleted state.
     * @param isDeleted true if this component is marked as deleted.
     */
    public void setDeleted(boolean isDeleted) {
        // New components can neither be marked nor unmarked as deleted.
        if (isNew()) {
            throw new IllegalArgumentException("You must not mark a new object as deleted!");
        }

        this.isDeleted = isDeleted;
    }

    /**
     * Is this component modified ?.
     * 
     * @return isModified <B>true</B> if modification exist.
     */
    public boolean isModified() {
        // Checks stop at the first modified part. The AkzData texts are not considered.
        boolean modified = komData.hasOverwrittenField();
        if (!modified && linkedBloData != null) {
            modified = linkedBloData.hasOverwrittenField();
        }
        if (!modified && thnData != null) {
            modified = thnData.hasOverwrittenField();
        }
        if (!modified) {
        
            for (int i = 0; !modified && i < gkoDatas.size(); i++) {
                modified = gkoDatas.get(i).hasOverwrittenField();
            }
        }

        if (!modified) {
            modified = isModifiedCopyTexts();
        }

        return modified;
    }

    /**
     * Get the element key for this component.
     * @return the element key.
     */
    public final int getElementKey() {
        return komData.getLongField(2);
    }

    /**
     * Get the placement info for this component.
     * @return placement information.
     */
    public ComponentPlacementInfo getPlacement() {
        return new ComponentPlacementInfo(komData.getShortField(23),
                Fixed.fixValue2Float(komData.getLongField(14)),
                Fixed.fixValue2Float(komData.getLongField(15)),
                Fixed.fixValue2Float(komData.getLongField(31)),
                Fixed.fixValue2Float(komData.getLongField(32)),
                ComponentPlacementStatusEnum.getEnum(komData.getShortField(24)),
                komData.getLongField(6));
    }

    /**
     * Get the name of this component.
     * 
     * @return name of this component.
     */
    public String getName() {
        return komData.getStringField(9);
    }

    /**
     * this component is currently placed.
     * 
     * @return <B>true</B> if this component is placed on a layout document.
     */
    public boolean isPlaced() {
        return komData.getShortField(24) == ComponentPlacementStatusEnum.Placed.value;
    }

    /**
     * Get the component type for this component.
     * 
     * @return component type of this component.
     */
    public short getKomtyps() {
        return komData.getShortField(8);
    }

    /**
     * This method returns the component type.
     * @return The component type value .
     */
    public ComponentTypeEnum getComponentType() {
        return ComponentTypeEnum.getEnum(getKomtyps());
    }

    /**
     * Get the first layout flag for this component.
     * The meaning of this flag depends on the component type. For images it
     * holds the key of the image.
     * 
     * @return the first layout flag for this component.
     */
    public int getKomlf1i() {
        return komData.getLongField(16);
    }

    /**
     * Get the second layout flag for this component.
     * 
     * @return the second layout flag for this component.
     */
    public int getKomlf2i() {
        return komData.getLongField(17);
    }

    /**
     * Get the third layout flag for this component.
     * The meaning of this flag depends on the component type. For images it
     * indicates how the image is used inside its placeholder.
     * @return the third layout flag for this component.
     */
    public int getKomlf3i() {
        return komData.getLongField(18);
    }

    /**
     * Set the third layout flag for this component.
     * @param komlf3i the third layout flag for this component.
     */
    void setKomlf3i(int komlf3i) {
        komData.setLongField(18, komlf3i);
    }


    /**
     * Get the number of the source page of this component.
     * 
     * @return the source page number.
     */
    public short getKomnums() {
        return komData.getShortField(12);
    }

    /**
     * Place the component to the given layout document.
     * 
     * @param placementStatus placementStatus of the placed component.
     * @param komsnrs source page number
     * @param documentKey key of the document on which the component is placed.
     * @param x           horizontal position on document
     * @param y           vertical position on document
     */
    void place(ComponentPlacementStatusEnum placementStatus, short komsnrs, int documentKey, double x, double y) {

        // Coordinates are stored as Fixed values. Reading them back goes through
        // Fixed.fixValue2Float, so values that Fixed cannot represent exactly are rounded.
        komData.setLongField(14, Fixed.float2FixValue(x));
        komData.setLongField(15, Fixed.float2FixValue(y));
        komData.setShortField(23, komsnrs);
        komData.setLongField(6, documentKey);
        komData.setShortField(24, placementStatus.value);
    }

    /**
     * Set the size of the component.
     * 
     * @param dx the width.
     * @param dy the height.
     */
    public void setSize(double dx, double dy) {
        setSizeFixed(Fixed.float2FixValue(dx), Fixed.float2FixValue(dy));
    }

    /**
     * Set size without converting to Fixed value
     * 
     * @param dx [Fixed value] om X-axis
     * @param dy [Fixed value] om Y-axis
     */
    public void setSizeFixed(int dx, int dy) {
        komData.setLongField(31, dx);
        komData.setLongField(32, dy);
    }

    /**
     * Set position of this component.
     * 
     * @param x position on X-axis
     * @param y position on Y-axis
     */
    public void setPosition(double x, double y) {
        komData.setLongField(14, Fixed.float2FixValue(x));
        komData.setLongField(15, Fixed.float2FixValue(y));
    }

    /**
     * Get the Z-Order value for this component.
     * 
     * @param catalogVariantKey key of the catalog variant to use.
     * @return the Z order value
     */
    public Integer getZOrder(int catalogVariantKey) {

        // Begin with the simple case. A Z order setting for the current variant.
        int result = gkoDatas.stream()
                .filter(gkoEntry -> gkoEntry.getLongField(1) == catalogVariantKey)
                .map(gkoEntry -> gkoEntry.getLongField(2))
                .findFirst()
                .orElse(0);
        // A stored zero is treated as "not set". An explicit Z-order of 0 for the variant
        // therefore falls through to the variant neutral value in field 22. Example: the entry for
        // variant 7 holds 0, field 22 holds 0, and other entries hold 4 and 2; the result is 2.
        // With no usable value anywhere the result is 0, never null.
        if (result == 0) {
            // Next case. The value comes from the variant neutral component data.
            result = komData.getLongField(22);
        }

        if (result == 0) {
            // Last case. No explicitly stored value. Use the lowest used Z-Order.
            result = gkoDatas.stream()
                    .map(gkoEntry -> gkoEntry.getLongField(2))
                    .min(Integer::compare)
                    .orElse(0);
        }

        return result;
    }

    /**
     * Sets the Z order for the component.
     * @param catalogVariantKey  key of the catalog variant to modify.
     * @param zOrder the new Z Order value.
     */
    public void setZOrder(int catalogVariantKey, int zOrder) {

        // Precondition: a variant component may only be given its own catalog variant key, while a
        // global component accepts any key. Violations throw IllegalArgumentException.
        if ((key.getKomkavkeyi() != GLOBAL_COMPONENT_VARIANT_KEY)
                && (key.getKomkavkeyi() != catalogVariantKey)) {
            throw new IllegalArgumentException(
                    "LayoutComponent.setZOrder called with invalid catalog variant key.");
        }

        // Always set the value inside KomData. This sets the value for the Z-Order
        // if no catalog variant is available for the ordering.
        komData.setLongField(22, zOrder);

        // If this is a global component then the Z-Order
        // for specific catalog variants is modified too.
        if (isGlobalComponent()) {
            // Only global components keep per-variant entries. An existing entry for the variant
            // is updated in place. Otherwise a new entry is appended, based on the shared empty
            // GkoData, and carries the component key, variant key and order.
            for (int i = 0; i < gkoDatas.size(); i++) {
                LinkedDataSet gkoEntry = gkoDatas.get(i);
                if (gkoEntry.getLongField(1) == catalogVariantKey) {
                    gkoEntry.setLongField(2, zOrder);
                    return;
                }
            }
            GkoData gkoData = new GkoData();
            gkoData.setGkokomkeyi(key.getKomkeyi());
            gkoData.setGkokavkeyi(catalogVariantKey);
            gkoData.setGkoordi(zOrder);
            LinkedDataSet dataSet = new LinkedDataSet(emptyZOrder);
            dataSet.assign(gkoData);
            gkoDatas.add(dataSet);
        }
    }


    /**
     * Get the thumbnail of the component.
     * 
     * @return the thumbnail of the component.
     */
    public byte[] getThumbnail() {
        // Null when no thumbnail is loaded, including after setThumbnailOutdated or a new image.
        return (thnData != null) ? thnData.getBlobField(3) : null;
    }

    /**
     * Get the position of the component on the X axis.
     * @return the position of the component on the X axis.
     */
    public double getX() {
        return Fixed.fixValue2Float(komData.getLongField(14));
    }

    /**
     * Get the position of the component on the Y axis.
     * @return the position of the component on the Y axis.
     */
    public double getY() {
        return Fixed.fixValue2Float(komData.getLongField(15));
    }

    /**
     * Get the width of the component on the X axis.
     * @return the width of the component on the X axis.
     */
    public double getWidth() {
        return Fixed.fixValue2Float(getKomwidi());
    }

    /**
     * Get the height of the component on the Y axis.
     * @return the height of the component on the Y axis.
     */
    public double getHeight() {
        return Fixed.fixValue2Float(getKomheii());
    }

    /**
     * Is this a copy text.
     * 
     * @return true if this is a text without an attached story text.
     */
    public boolean isCopyText() {
        // A text component with no value in field 16 counts as a copy text.
        return (komData.getShortField(8) == ComponentTypeEnum.TYPE_TEXT.value)
                && (komData.getLongField(16) == 0);
    }

    /**
     * Is this a flow text frame.
     * 
     * @return true if this is a usual flow text box.
     */
    public boolean isFTBox() {
        return (komData.getShortField(8) == ComponentTypeEnum.TYPE_FTBOX.value);
    }

    /**
     * Is this a logo.
     * 
     * @return true if this is a logo (PrintLogo).
     */
    public boolean isLogo() {
        return (komData.getShortField(8) == ComponentTypeEnum.TYPE_LOGO.value);
    }

    /**
     * this component is a briefing component.
     * 
     * @return <B>true</B> if this component is a briefing component.
     */
    public boolean isBriefingComponent() {
        return (komData.getShortField(38) != 0);
    }

    /**
     * is this component target of both Print and Internet project
     * @return flag
     */
    public boolean isInternetComponent() { 
        return (komData.getShortField(28) == 1); 
    }    
    
    /**
     * is this component target of Print
     * @return flag
     */    
    public boolean isPrintComponent() { 
        return (komData.getShortField(27) == 0); 
    }

    /**
     * Get the layout blob.
     * 
     * @return blob for the specified component and catalog variant.
     * @throws ComoException exception thrown if database access fails.
     */
    public IxLayObj getBlob() throws ComoException {
        // The layout object is built once and cached. setBlob, update and
        // setPlchUpdatedLayoutObject replace or drop the cache. An empty blob yields an empty
        // layout object instead of calling setContent.
        if (layoutObject == null) {
            TextTools textTools = model.getDataProvider().getTextTools();
            layoutObject = textTools.createLayoutObject();

            byte[] blob = getBlobData();

            // When there is no blob data simply leave the object empty here.
            if (blob.length > 0) {
                layoutObject.setContent(blob);
            }
        }

        return layoutObject;
    }

    /** Create the linked structure with the blob data. */
    private LinkedDataSet getLinkedBlob() throws ComoException {
        // Loaded lazily from the data provider. When no blob exists, a new empty BloData with this
        // component's key and the component blob type is built in memory, so later callers always
        // get a non-null data set.
        if (linkedBloData == null) {
            BloKeyObj bloKey = new BloKeyObj(key.getKomkeyi(), BlobTypeEnum.BLOB_KOMKOM.value, key.getKomkavkeyi());
            BloData blo = model.getDataProvider().getBlob(bloKey);
            if (blo == null) {
                // If no blob exists create a new empty one.
                blo = new BloData();
                blo.setBloobjkeyi(bloKey.getBloobjkeyi());
                blo.setBlokavkeyi(bloKey.getBlokavkeyi());
                blo.setBlotyps(bloKey.getBlotyps());
            }
            linkedBloData = new LinkedDataSet(blo);
        }

        return linkedBloData;
    }

    /**
     * Is the blob data of this component loaded at all.
     * 
     * @return Is the blob data of this component loaded at all.
     */
    public boolean isBlobLoaded() {
        return linkedBloData != null;
    }

    /**
     * Get the data of the blob.
     * Extract the data from a zip compressed blob if necessary.
     * @return the blob data of the component.
     * @throws ComoException exception thrown if database access fails.
     */
    private byte[] getBlobData() throws ComoException {
        byte[] bytes = getLinkedBlob().getBlobField(3);
        // The stored blob may be zip compressed. Callers of this method always get the
        // uncompressed bytes.
        if (ZipArchiveTools.isCompressed(bytes)) {
            try (ByteArrayOutputStream baos = new ByteArrayOutputStream()) {
                ZipArchiveTools.uncompress(bytes, baos);
                bytes = baos.toByteArray();
            } catch (IOException e) {
                throw new ComoException(ErrorType.IO_EXCEPTION, e);
            }
        }
        return bytes;
    }

    @Override
    public String toString() {
        StringBuilder buf = new StringBuilder();
        buf.append(getName());
        buf.append(" ");
        buf.append(getKey().getKomkeyi());
        buf.append("[");
        buf.append(getKey().getKomkavkeyi());
        buf.append("]");
        buf.append(" V.");
        buf.append(komData.getShortField(13));
        if (isBriefingComponent()) {
            buf.append(" (Briefing)");
        }
        buf.append(String.format("[x=%#.8f, y=%#.8f, width=%#.8f, height=%#.8f]", getX(), getY(), getWidth(),
                getHeight()));
        buf.append(" ");
        buf.append(getPlacement().getStatus());
        buf.append(" ");
        buf.append(getKomnums());
        buf.append(" ");
        buf.append(getKomrkpkeyi());
        return buf.toString();
    }

    /** To be used when creating a report: creates a string describing the layout/placement of the item.
     * @params format Number format for printing data on report.
     * @returns line with data describing the component in relation to its placing on doc.  
     */
    public String dumpPlacementInfo(NumberFormat format) {

        StringBuilder buf = new StringBuilder();
        buf.append("        ");

        buf.append(toString());
        if (isPlaced() == false) {
            buf.append(" (not placed)");
        } else {
            buf.append(" x,y: ");
            buf.append(format.format(getX()));
            buf.append(", ");
            buf.append(format.format(getY()));
            buf.append("  w,h (Row): ");
            buf.append(format.format(getWidth()));
            buf.append(", ");
            buf.append(format.format(getHeight()));
            if (getKomtyps() == ComponentTypeEnum.TYPE_PICT.value) {
                buf.append(" Image scaling: ");
                buf.append(Pict2BoxEnum.getEnum(getKomlf3i()));
            }

            buf.append(" Bounding box of blob: ");
            // Errors from loading the blob are written into the report line and are not thrown.
            try {
                IxLayObj obj = getBlob();
                if (obj == null) {
                    buf.append("Blob not available");
                } else {
                    BoundingBox boundingBox = layoutObject.getBoundingBox();
                    if (boundingBox == null) {
                        buf.append("BoundingBox is null");
                    } else {
                        buf.append(boundingBox.toString());
                    }
                }
            } catch (ComoException error) {
                buf.append(error.getMessage());
            }
        }
        return buf.toString();
    }

    /**
     * Unplace this component.
     * A placed component becomes not placed and valid. With two stage unplacement a component
     * that is already not placed and valid becomes not placed and invalid.
     * @param twoStageUnplacement true to move a not placed and valid component to not placed and invalid.
     */
    void unplace(boolean twoStageUnplacement) {

        // The document key is always cleared, whatever the placement status.
        if (komData.getLongField(6) != 0) {
            komData.setLongField(6, 0);
        }
        
        // Order matters here. The two-stage check runs before the Placed check, so each call moves
        // a component only one step. Placed with two-stage becomes NotPlacedValid. A second
        // two-stage call then makes it NotPlacedInvalid.
        if (twoStageUnplacement && (komData.getShortField(24) == ComponentPlacementStatusEnum.NotPlacedValid.value)) {
            komData.setShortField(24, ComponentPlacementStatusEnum.NotPlacedInvalid.value);
        }
        
        if (komData.getShortField(24) == ComponentPlacementStatusEnum.Placed.value) {
            // Multiple unplacements of the same layout component are simply ignored.
            komData.setShortField(24, ComponentPlacementStatusEnum.NotPlacedValid.value);
        }
    }

    /**
     * Get the data object for this component.
     * The data object returned from this method contains all fields that have changed so this
     * function is not just a simple getter accessor.
     * 
     * @return the data object for this component.
     */
    public KomData createEditedKomData() {
        return (KomData) komData.createValue();
    }
    
    /** 
     * get unmodified data instance for this.
     */
    public KomData getOriginalKomData() {
        // Returns the component data as it was before any edits in this session.
        return new KomData((KomData) komData.getParent());
    }
    
    /**
     * Get the data objects for this component.
     * The data objects returned from this method contain all fields that have changed so this
     * function is not just a simple getter accessor.
     * 
     * @return the data objects for this component.
     */
    public GkoData[] createEditedGkoDatas() {
        GkoData[] result = new GkoData[gkoDatas.size()];
        for (int i = 0; i < gkoDatas.size(); i++) {
            result[i] = (GkoData) gkoDatas.get(i).createValue();
        }
        return result;
    }
    
    /**
     * Get the current copy texts of this component.
     * @return copy texts of this component.
     */
    public TczData[] getCopyTexts() {
        TczData[] result = null;
        if (tczDatas != null) {
            result = new TczData[tczDatas.size()];
            int n = tczDatas.size();
            for (int i = 0; i < n; i++) {
                result[i] = (TczData) tczDatas.get(i).createValue();
            }
        }

        return result;
    }
    
    /**
     * Get the data object for the blob.
     * The data object returned from this method contains all fields that have changed so this
     * function is not just a simple getter accessor.
     * 
     * @return the data object for the blob.
     * @throws ComoException exception thrown if database access fails.
     */
    public BloData createEditedBloData() throws ComoException {
        BloData bloData = (BloData) getLinkedBlob().createValue();

        // Compression is applied only when the global StructuredBinary flag is on, and only if the
        // bytes are not already compressed. This keeps an already compressed blob from being
        // compressed twice.
        if (StructuredBinary.isCompressionFlag()) {
            byte[] bytes = bloData.getBloblob();
            if (!ZipArchiveTools.isCompressed(bytes)) {
                try (ByteArrayOutputStream baos = new ByteArrayOutputStream()) {
                    ZipArchiveTools.compress(bytes, baos);
                    bloData.setBloblob(baos.toByteArray());
                } catch (IOException e) {
                    throw new ComoException(ErrorType.IO_EXCEPTION, e);
                }
            }
        }

        return bloData;
    }

    /**
     * Get the data object for the thumbnail.
     * The data object returned from this method contains all fields that have changed so this
     * function is not just a simple getter accessor.
     * 
     * @return the data object for the thumbnail.
     */
    public ThnData createEditedThnData() {
        return (thnData != null) ? (ThnData) thnData.createValue() : null;
    }

    /**
     * Replace the cached layout object of this component.
     * @param layoutObject the updated layout object.
     */
    public void setPlchUpdatedLayoutObject(IxLayObj layoutObject) {
        this.layoutObject = layoutObject;
    }

    /**
     * Set a new blob for this component.
     * @param blob the new blob
     * @throws ComoException exception thrown if database access fails.
     */
    void setBlob(byte[] blob) throws ComoException {
        getLinkedBlob().setBlobField(3, blob);
        // The cached layout object must be dropped before getBlob() is called further down.
        // Otherwise the checksum would be taken from the old content instead of the blob just
        // stored.
        layoutObject = null;
        
        // Mark thumbnail as outdated if not already outdated.
        if (!isThumbnailOutdated()) {

            // New components are always marked outdated and their checksum in field 30 is not
            // updated here. Existing components compare the stored checksum with the new blob's
            // checksum and store the new value only when the two differ. Once the flag is set,
            // later calls skip the checksum comparison entirely.
            boolean thumbnailOutdated;
            
            if (isNew()) {
                thumbnailOutdated = true; // new components always get an outdated thumbnail
            } else {
                int oldChecksum = getChecksum();
                int newChecksum = getBlob().getChecksum();
                
                if (oldChecksum != newChecksum) {
                    thumbnailOutdated = true; // only outdated when the checksum changed
                    komData.setLongField(30, newChecksum); // store the new checksum too
                } else {
                    thumbnailOutdated = false;
                }
            }
            
            if (thumbnailOutdated) {
                setThumbnailOutdated(true);
            }
        }
    }

    /**
     * Set a new thumbnail for this component.
     * @param blob the new thumbnail
     */
    public void setThumbnail(byte[] blob) {
        // Clear the outdated flag before creating the thumbnail data. setThumbnailOutdated always
        // drops thnData, so calling it after the assignment below would throw the new thumbnail
        // away again.
        setThumbnailOutdated(false);

        if (thnData == null) {
            thnData = new LinkedDataSet(emptyThumbnail);
            // A new thumbnail carries the component key in field 0, the variant in field 2 and the
            // component thumbnail type in field 1.
            thnData.setLongField(0, key.getKomkeyi());
            thnData.setLongField(2, key.getKomkavkeyi());
            thnData.setShortField(1, ThumbtypEnum.THN_KOM.value);
        }

        thnData.setBlobField(3, blob);
    }

    /**
     * Get the placement state of this component.
     * @return the placement state value.
     */
    public short getKomplas() {
        return komData.getShortField(24);
    }

    /**
     * Get the source document page number of the component.
     * @return the number of the related source document page.
     */
    public short getKomsnrs() {
        return komData.getShortField(23);
    }

    /**
     * Set the source document page number of the component.
     * @param value the new source page number for this component.
     */
    public void setKomsnrs(short value) {
        komData.setShortField(23, value);
    }

    /**
     * Get the position of the component on the X axis in fixed format.
     * @return fixed point representation of the X position.
     */
    public int getKompoxi() {
        return komData.getLongField(14);
    }

    /**
     * Get the position of the component on the Y axis in fixed format.
     * @return fixed point representation of the Y position.
     */
    public int getKompoyi() {
        return komData.getLongField(15);
    }

    /**
     * Get the width of the component in fixed format.
     * @return fixed point representation of the width of the component.
     */
    public int getKomwidi() {
        return komData.getLongField(31);
    }

    /**
     * Get the height of the component in fixed format.
     * @return fixed point representation of the height of the component.
     */
    public int getKomheii() {
        return komData.getLongField(32);
    }

    /**
     * Get the key of the document to which this component is placed.
     * @return the key of the document to which this component is placed.
     */
    public int getKomdokkeyi() {
        return komData.getLongField(6);
    }

    /**
     * Get the key of the ruler object assigned to this component.
     * @return the key of the ruler object assigned to this component.
     */
    public int getKomrakkeyi() {
        return komData.getLongField(4);
    }

    /**
     * Get the overflow container key for this component.
     * @return the overflow container key for this component.
     */
    public int getKomrkpkeyi() {
        return komData.getLongField(7);
    }

    /**
     * Set the overflow container key for this component.
     * @param komrkpkeyi the overflow container key for this component.
     */
    public void setKomrkpkeyi(int komrkpkeyi) {
        komData.setLongField(7, komrkpkeyi);
    }

    /**
     * Get the key of the component template this component is based on.
     * @return the key of the component template this component is based on.
     */
    public int getKomkypkeyi() {
        return komData.getLongField(3);
    }

    /**
     * Get the version of the page template this component belongs to.
     * @return the version of the page template this component belongs to .
     */
    public int getKomvnrs() {
        return komData.getShortField(13);
    }
    
    /**
     * Set the data object for this component.
     * The data must have the same key as this component.
     * 
     * @param data the data object for this component.
     */
    void setKomdata(KomData data) {
        // The key of the data must equal this component's key, otherwise SafeGuard fails.
        SafeGuard.equalsObjects(key, data.createKeyObj(), "Data must have same key as the component.");
        komData.set(data);
    }

    /**
     * Image specific method to set a new image and perform all necessary 
     * changes in component object and blob.
     * @param bld the image description data.
     * @throws ComoException exception thrown if database access fails.
     */
    public void setImage(BldData bld) throws ComoException {

        // A non-zero image key in field 16 means an image is already assigned. In that case the
        // existing blob is refreshed, and template size and scaling are not reapplied.
        boolean refreshImage = getKomlf1i() != 0;

        // Store the box position of the image.
        Pict2BoxEnum scaling = Pict2BoxEnum.getEnum(getKomlf3i());

        // Only picture and LAO components carry the image key in field 16. Other types still get
        // their blob initialised.
        if ((getKomtyps() == ComponentTypeEnum.TYPE_PICT.value)
                || (getKomtyps() == ComponentTypeEnum.TYPE_LAO.value)) {
            komData.setLongField(16, bld.getBldkeyi());
        }

        IxLayObj layObj = getBlob();

        double preferredHeight = 0;
        double preferredWidth = 0;
        if (refreshImage) {
            // Nothing to do here if just a new image is selected.
        } else {
            // If this is a new component see if it is based on a template.
            if (getKomkypkeyi() != 0) {
                // Take the size and scaling from the component template.
                KypData template = model.getComponentTemplate(getKomkypkeyi(), getVariantKey());
                SafeGuard.notNull(template, "Component template not found.");

                preferredHeight  = Fixed.fixValue2Float(template.getKypheii());
                preferredWidth   = Fixed.fixValue2Float(template.getKypwidi());

                scaling = Pict2BoxEnum.getEnum(template.getKyplf1i());
                komData.setLongField(18, scaling.value);
            }
        }

        // The asset file data is looked up with a fresh key object. The map lookup depends on
        // BldKeyObj equality.
        Map<BldKeyObj, BidData> map = model.getDataProvider().getAssetFileDatas(new BldKeyObj[] { bld.createKeyObj() });
        BidData bidData = map.get(bld.createKeyObj());
        ImageInfo info = ImageInfo.fromBidData(bidData);
        
        if (refreshImage) {
            ImageComponentBlob.refreshImageBlob(createEditedKomData(), layObj, info);
        } else {
            ImageComponentBlob.initImageBlob(layObj, bld.createKeyObj(), info,
                    preferredWidth, preferredHeight, scaling);
        }

        // Store the modified blob through setBlob so the checksum and the thumbnail outdated flag
        // are updated.
        setBlob(layObj.getContent());

        // Drop the loaded thumbnail so it is not written back with the old image.
        thnData = null;
    }

    /**
     * Remove an image from a component.
     * @throws ComoException exception thrown if database access fails.
     */
    void unsetImage() throws ComoException {
        IxLayObj layObj = getBlob();
        if (getKomtyps() == ComponentTypeEnum.TYPE_PICT.value) {
            komData.setLongField(16, 0);
            layObj.setImage(new BldKeyObj(0));
        }
        // For non-picture types the unchanged content is still passed through setBlob. The
        // checksum comparison there then normally leaves the thumbnail flag alone.
        setBlob(layObj.getContent());

        thnData = null;
    }

    @Override
    public int hashCode() {
        // The hash depends only on the key, so edits to the component data do not change it.
        return key.hashCode();
    }

    /**
     *  Set name for this component.
     * @param name Name of this component.
     * @throws ComoException exception thrown if database access fails.
     */
    public void setName(String name) throws ComoException {
        // An empty or null name is rejected. The change is routed through the model instead of
        // being written into komData directly.
        SafeGuard.notEmptyString(name, "Component name must not be null.");
        KomData newKomData = createEditedKomData();
        newKomData.setKombezc(name);
        model.setComponentData(newKomData);
    }

    /**
     * Is the component modified in the given field.
     * @param fieldIndex index of the field in question.
     * @return is the component modified in the given field.
     */
    public boolean isModifiedKomField(int fieldIndex) {
        return komData.isOverwrittenField(fieldIndex);
    }

    /**
     * Is the component modified.
     * @return is the component modified.
     */
    public boolean isModifiedKomData() {
        return komData.hasOverwrittenField();
    }
    
    /**
     * Have any components modifications in the linked blob data.
     * @return have any components modifications in the linked blob data.
     */
    public boolean isModifiedBlob() {
        return (linkedBloData != null) && linkedBloData.hasOverwrittenField();
    }
    
    /**
     * Have any components modifications in the linked thumbnail data.
     * @return have any components modifications in the linked thumbnail data.
     */
    public boolean isModifiedThumbnail() {
        return (thnData != null) && thnData.hasOverwrittenField();
    }

    /**
     * Has the Z-Order data been modified.
     * @return has the Z-Order been modified
     */
    public boolean isModifiedZOrder() {
        int n = gkoDatas.size();
        for (int i = 0; i < n; i++) {
            if (gkoDatas.get(i).hasOverwrittenField()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Has the copy text data been modified.
     * @return has the copy text data been modified
     */
    public boolean isModifiedCopyTexts() {

        boolean bModified = tczDatasModified;

        if (!bModified && (tczDatas != null)) {
            for (LinkedDataSet tczData : tczDatas) {
                if (tczData.hasOverwrittenField()) {
                    bModified = true;
                    break;
                }
            }
        }
        
        return bModified;
    }

    /**
     * Set the translation status of this component.
     * Keep any other flags already set for this component.
     * @param status new translation status.
     */
    public void setTranslationStatus(ComponentTranslationStatusEnum status) {

        // Clear all bits under the translation mask first, then OR in the new status. Any other
        // flags in field 25, such as the thumbnail outdated flag, are kept.
        komData.setLongField(25, komData.getLongField(25)
                & ~ComponentTranslationStatusEnum.translationMask);
        
        komData.setLongField(25, komData.getLongField(25) | status.value);
    }
    
    /**
     * Get the translation status of this component.
     * @return translation status of this component.
     */
    public ComponentTranslationStatusEnum getTranslationStatus() {
        
        // Only the bits under the translation mask are used to look up the enum.
        return ComponentTranslationStatusEnum.getEnum(
                komData.getLongField(25) & ComponentTranslationStatusEnum.translationMask);
    }

    /**
     * Is this component never placed before.
     * 
     * @return true if this component was never placed.
     */
    public  boolean isNeverPlacedYet() {
        // Field 25 is a bit set shared by the never-placed flag, the thumbnail outdated flag and
        // the translation status. Writers must only change their own bits.
        return FlagTools.isFlag(komData.getLongField(25),
                ComponentFlagsEnum.KOMFLAG_NEVERPLACEDYET.value);
    }

    /**
     * Get the overall Z-order of this component.
     *  
     * @return the overall Z-order of this component.
     */
    public int getKomordi() {
        return komData.getLongField(22);
    }
    
    /**
     * Check Komflags to see whether thumbnail of this component is outdated.
     * @return thumbnail of this component is outdated
     */
    public boolean isThumbnailOutdated() {
        return FlagTools.isFlag(komData.getLongField(25), ComponentFlagsEnum.KOMFLAG_THUMBNAIL_OUTDATED.value);
    }
    
    /**
     * Modify Komflags to mark this thumbnail of this component as outdated.
     * @param thumbnailOutdated true to mark outdated
     */
    public void setThumbnailOutdated(boolean thumbnailOutdated) {
        int flags = komData.getLongField(25);

        if (thumbnailOutdated) {
            flags = FlagTools.setFlag(flags, ComponentFlagsEnum.KOMFLAG_THUMBNAIL_OUTDATED.value);
        } else {
            flags = FlagTools.removeFlag(flags, ComponentFlagsEnum.KOMFLAG_THUMBNAIL_OUTDATED.value);
        }
        komData.setLongField(25, flags);
        // Any change of the outdated flag discards the loaded thumbnail data, including the case
        // of clearing the flag.
        thnData = null;
    }
    
    /**
     * Get internally stored checksum for this component.
     * @return checksum of this component.
     */
    public int getChecksum() {
        return komData.getLongField(30);
    }
 
    /**
     * Set up reference to component template for this component.
     * @param nKypKey key of component template for this component.
     * @param nKypVer version of component template for this component.
     */
    public void setComponentTemplate(int nKypKey, short nKypVer) {
        komData.setLongField(3, nKypKey);
        komData.setShortField(43, nKypVer);
    }
    
    /**
     * Set key of document on which this component is placed.
     * @param dokkeyi key of document on which this component is placed
     */
    public void setKomdokkeyi(int dokkeyi) {
        komData.setLongField(6, dokkeyi);
    }
    
    /**
     * Set placement status of this component explicitly
     * @param komplas placement status of this component
     */
    public void setKomplas(short komplas) {
        komData.setShortField(24, komplas);
    }

    /**
     * Is this component placed on the given document.
     * @param document The document of interest.
     * @return true if this component is placed on the given document.
     */
    public boolean isPlaced(LayoutDocument document) {
        if (getPlacement().getStatus() != ComponentPlacementStatusEnum.Placed) {
            return false;
        }
        
        // A document key of 0 is accepted for any document.
        if ((getKomdokkeyi() != 0) && (getKomdokkeyi() != document.getKey().getDokkeyi())) {
            return false;
        }
        
        // Copy texts never count as placed on a document, even with status Placed.
        if (isCopyText()) {
            return false;
        }
        
        return true;
    }

    /**
     * Get the position of the component
     * @return the position of the component
     */
    public LayoutPoint getPosition() {
        return new LayoutPoint(Fixed.fixValue2Float(komData.getLongField(14)),
                Fixed.fixValue2Float(komData.getLongField(15)));
    }

    /**
     * Get the rectangle with all information according to the component.
     * @return the rectangle for the component.
     */
    public LayoutRect getRect() {
        return new LayoutRect(Fixed.fixValue2Float(komData.getLongField(14)),
                Fixed.fixValue2Float(komData.getLongField(15)),
                Fixed.fixValue2Float(komData.getLongField(31)),
                Fixed.fixValue2Float(komData.getLongField(32)));
    }

    /**
     * Set the rectangle of the component.
     * @param rect the new rectangle of the component.
     */
    public void setRect(LayoutRect rect) {
        komData.setLongField(14, Fixed.float2FixValue(rect.getLeft()));
        komData.setLongField(15, Fixed.float2FixValue(rect.getTop()));
        komData.setLongField(31, Fixed.float2FixValue(rect.getWidth()));
        komData.setLongField(32, Fixed.float2FixValue(rect.getHeight()));
    }

    /**
     * Get the absolute page number on which this component is currently placed.
     * If the component is not placed to a document the return value is undefined.
     * The internal page number (@getKomsnrs) depending on the displayed offset.
     * @return the absolute page number on which this component is currently placed.
     */
    public int getAbsolutePage(ProKeyObj elementKey) {
        // The element key must be the element this component belongs to, otherwise an
        // IllegalArgumentException is thrown.
        if (elementKey.getProkeyi() != getElementKey()) {
            throw new IllegalArgumentException("Component not associated with element.");
        }
        LayoutElement element = model.getElement(elementKey);
        // Example: the element starts at working page 12 and the component's page number is 3,
        // giving absolute page 15.
        return element.getWorkingPageFrom() + this.getKomsnrs();
    }

    /**
     * Get the x position of the component taking the spreads of the document into account.
     * @return the x position of the component taking the spreads of the document into account.
     */
    public double getSpreadX(ProKeyObj elementKey) {
        int page = getAbsolutePage(elementKey);

        LayoutDocument document = model.getDocument(new DokKeyObj(getKomdokkeyi(), elementKey.getProkavkeyi()));
        if (document == null) {
            throw new IllegalStateException("Component not placed.");
        }

        // Example: the document starts at working page 5 and the component is on absolute page 7.
        // The page offset is 2, and with a page width of 210 the result is 420 + x. For offset 0
        // or less the page width stays 0 and the template is not loaded.
        int pageOffset = page - document.getWorkingPageFrom();
        
        double pageWidth = 0;
        if (pageOffset > 0) {
            VgbKeyObj templateKey = document.getTemplateDocumentKey();
            LayoutTemplateDocument template = model.getTemplateDocument(templateKey);
            pageWidth = template.getPageSize().getWidth();
        }
        
        return pageOffset * pageWidth + getX();
    }

    /**
     * Get the key for the thumbnail of the component as it is right now.
     * @return the key for the thumbnail of the component as it is right now.
     * @throws ComoException if reading of PlaceHolder broken if image component
     */
    public ThnKeyObj getPrelayoutThumbnailKey() throws ComoException {

        // protoypical layout for a component: no assets of the element where it comes from
        int nObjKey = getKey().getKomkeyi();
        int nVarKey = getKey().getKomkavkeyi();
        ThumbtypEnum type = ThumbtypEnum.THN_KOM;

        // A picture whose image key in field 16 was changed in this session counts like an
        // outdated thumbnail.
        boolean isAssetKeyRepalced = getComponentType().equals(ComponentTypeEnum.TYPE_PICT) && komData.isOverwrittenField(16);
        // For components that are new, outdated or have a replaced image, the key points to the
        // thumbnail of the source instead of the component's own. Pictures use the image's asset
        // key with variant 0. Logos use the logo key, and other types the component template key,
        // both with the variant type key.
        if (isNew() || isThumbnailOutdated() || isAssetKeyRepalced) {
            
            switch (getComponentType()) {
                case TYPE_PICT:
                    BldData bldData = (BldData) model.getPlaceholderDataProvider().load(new BldKeyObj(getKomlf1i()));
                    if (bldData != null) {
                        nObjKey = bldData.getBldbidkeyi();
                    }
                    nVarKey = 0;
                    type = ThumbtypEnum.THN_BLD;
                    break;
                case TYPE_LOGO:
                    nObjKey = getKomlf1i();
                    nVarKey = getVariantTypeKey().getKvtkeyi();
                    type = ThumbtypEnum.THN_PRINTLOGO;
                    break;
                default:
                    nObjKey = getKomkypkeyi();
                    nVarKey = getVariantTypeKey().getKvtkeyi();
                    type = ThumbtypEnum.THN_KYP;
                    break;
            }
        }
        
        return new ThnKeyObj(nObjKey, type.value, nVarKey);
    }

    /**
     * Get the variant type key of the variant type to which this component belongs in the component
     * globals project.
     *
     * @return the variant type key of the varian type belonging to this component.
     */
    public KvtKeyObj getVariantTypeKey() throws ComoException {
        if (variantTypeKey == null) {
            // Variant key 0 yields an empty KvtKeyObj without asking the data provider. The result
            // is cached after the first call.
            if (variantKey.getKavkeyi() != 0) {
                variantTypeKey = model.getDataProvider().getProjectVariantTypeKey(variantKey);
            } else {
                variantTypeKey = new KvtKeyObj();
            }
        }

        return variantTypeKey;
    }

    /**
     * Set the new sortorder value. 
     *
     * @param sortOrder of the component to the new value.
     */
    public void setSortOrder(short sortOrder) {
        komData.setShortField(12, sortOrder);
    }

    /**
     * Get the version of the component template of this component.
     * @return the version of the component template of this component.
     */
    public int getComponentTemplateVersion() {
        return komData.getShortField(43);
    }

    /**
     * Updates the internal state of a layout component
     * with additional information regarding "replacement" of
     * the old asset for the corresponding component by the assigned one.
     * 
     * @param assetReplacedByAssignedOne true if the old asset of the component
     *        was replaced by the assigned one.
     */
    public void setAssignedAssetReplaced(boolean assetReplacedByAssignedOne) {
        this.assetReplacedByAssignedOne = assetReplacedByAssignedOne;
    }

    /**
     * Returns whether the last assigned asset of the corresponding component
     * has replaced its old asset.
     * 
     * @return true if an old asset of the component was replaced by the last assigned one.
     */
    public boolean isAssetReplacedByAssignedOne() {
        return assetReplacedByAssignedOne;
    }

    /** Get the list with AkzData. */
    public List<LinkedDataSet> getAkzDatas() {
        return akzDatas;
    }

    /**
     * Converts the AkzData objects to an array of AkzData Objects. 
     * @return Array with AkzData Objects
     */
    public AkzData[] createEditedAkzDatas() {
        AkzData[] result = new AkzData[akzDatas.size()];
        for (int i = 0; i < akzDatas.size(); i ++) {
            result[i] = (AkzData) (Object) akzDatas.get(i).createValue();
        }
        return result;
    }

    /** Set the Container with the AkzData objects. 
     * @param akzDatas Container with the AkzData Objects
     */
    public void setAkzDatas(List<AkzData> akzDatas) {
        // The variant filter uses the unedited component data from the linked parent. The
        // resulting list is unmodifiable.
        KomData komData = (KomData) this.komData.getParent();
        this.akzDatas = akzDatas.stream()
            .filter(akzData -> komData.getKomkavkeyi() == 0
                    || komData.getKomkavkeyi() == akzData.getAkzkavkeyi())
            .map(LinkedDataSet::new)
            .toList();
    }

    /**
     * Is this component a global one not specified for dependent on a specific varioant.
     * @return Is this component a global one not specified for dependent on a specific varioant.
     */
    public boolean isGlobalComponent() {
        return key.getKomkavkeyi() == GLOBAL_COMPONENT_VARIANT_KEY;
    }   
}

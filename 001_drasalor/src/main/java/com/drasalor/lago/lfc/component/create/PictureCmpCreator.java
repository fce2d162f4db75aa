package com.drasalor.lago.lfc.component.create;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.datahandler.DataSetUtils;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.types.Fixed;
import com.drasalor.common.tools.units.UnitConverter;
import com.drasalor.lago.lfc.assetfile.AssetFileTools;
import com.drasalor.lago.lfc.blob.IxLayObj;
import com.drasalor.lago.lfc.centralconfig.IAccessor;
import com.drasalor.lago.lfc.component.ComponentName;
import com.drasalor.lago.lfc.component.create.tools.ComponentCreatorTools;
import com.drasalor.lago.lfc.component.image.IImageInfo;
import com.drasalor.lago.lfc.component.image.ImageComponentSettings;
import com.drasalor.lago.lfc.component.image.LfcImageInfo;
import com.drasalor.lago.lfc.layout.model.BoundingBox;
import com.drasalor.lago.lfc.lfcmasterdatacache.LFCMasterDataAccessorFactory;
import com.drasalor.lago.model.datasets.BidKeyObj;
import com.drasalor.lago.model.datasets.BldKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KomData;
import com.drasalor.lago.model.datasets.KomKeyObj;
import com.drasalor.lago.model.datasets.KypData;
import com.drasalor.lago.model.datasets.KypKeyObj;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.enums.ComponentPlacementStatusEnum;
import com.drasalor.lago.model.enums.ComponentTypeEnum;
import com.drasalor.lago.model.enums.ThumbtypEnum;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Inserts the picture component and all required additions (layout and thumbnail) into the database. PRECONDITIONS:
 * 
 * - KOM data must be available (either by reading a component or by setting a dataset)
 */
class PictureCmpCreator implements ComponentCreator2.IComponentCreator
{
    /**
     * Shared connection: every insert, lookup and transaction step of this creator runs on it, so
     * all the rows of one insert() commit or roll back together.
     */
    private final SQLAccess sqlAcc;

    /** the content (image) to be inserted. */
    private final BldKeyObj contentKey;

    /** the catalog variants in which the component shall be inserted. */
    private final KavKeyObj[] catalogVariants;

    /** component meta data for the component to be created. */
    private final KomData component;

    /**
     * Layout objects of the components created by the current insert(), keyed by the inserted
     * component's key. addComponent fills the map and insertImp reads it for the blob insertion.
     */
    private HashMap<KomKeyObj, IxLayObj> layoutObjects;

    private final ComponentCreatorTools cmpCreatorTool;

    private final ComponentName cmpNameGenerator;

    /** Access to global config */
    private final IAccessor globalConfigAccessor;

    /** Whether asset assignments are created automatically for the element */
    private boolean mayAddAssetAssignments = true;

    public PictureCmpCreator(SQLAccess sqlAcc, BldKeyObj contentKey, KavKeyObj[] catalogVariants, KomData component,
            IAccessor globalConfigAccessor) {
        this.sqlAcc = sqlAcc;
        this.contentKey = contentKey;
        this.catalogVariants = catalogVariants;
        this.component = component;
        layoutObjects = new LinkedHashMap<KomKeyObj, IxLayObj>();
        this.cmpCreatorTool = new ComponentCreatorTools(this.sqlAcc);
        this.cmpNameGenerator = new ComponentName(this.sqlAcc, component.getKomprokeyi());
        this.globalConfigAccessor = globalConfigAccessor;
        try {
            // Reading the setting may fail. The error is only logged and asset assignments stay
            // enabled.
            mayAddAssetAssignments = this.globalConfigAccessor.getBooleanValue("LAGO", "Components",
                    "AutoElementAssetAssignmentCreation", true);
        } catch (ComoException e) {
            Logger.APPLICATION.error("Unable to load central config setting.", e);
        }
    }

    /**
     * Insert the picture component and all additions into the db.
     * 
     * @return the created KOMs
     */
    @Override
    public KomData[] insert() throws ComoException {
        // Drops layout objects from an earlier insert() so that no blob is written for a component
        // of a previous run.
        layoutObjects.clear();

        KomData[] result = null;
        boolean openedTransaction = false;
        try
        {
            // A transaction is opened, and later committed or rolled back, only if the caller is
            // not already in one. Otherwise the caller's transaction covers all inserts.
            if (!this.sqlAcc.isInTransaction())
            {
                sqlAcc.beginWork();
                openedTransaction = true;
            }

            result = insertImp();

            if (openedTransaction)
            {
                // Reset before commit so that a failing commit does not also trigger a rollback.
                openedTransaction = false;
                sqlAcc.commit();
            }
        } catch (Throwable error)
        {
            // A failing rollback is ignored so that the original error is the one thrown.
            if (openedTransaction) try
            {
                openedTransaction = false;
                sqlAcc.rollBack();
            } catch (Exception ignore)
            {
            }

            // ComoExceptions pass through unchanged; any other Throwable, including Errors, is
            // wrapped.
            if (error instanceof ComoException)
            {
                throw (ComoException)error;
            }
            throw new ComoException("Error while creating image component", ErrorType.SERVICES_INTERNAL_ERROR, error);
        }

        return result != null ? result : new KomData[0];
    }

    /**
     * @return the created KOMs
     */
    private KomData[] insertImp() throws ComoException {
        List<KomData> createdCmps = new ArrayList<KomData>();
        KomData cmp = new KomData(this.component);

        // the component number shall be the same for all catalog variants -> precalculate it
        short mFreeNumber = cmpCreatorTool.getFreeCmpNumber(this.component.getKomprokeyi());

        // prepare component for insertion
        cmp.setKomtyps(ComponentTypeEnum.TYPE_PICT.value);

        // The component refers to the image by its content key.
        cmp.setKomlf1i(this.contentKey.getBldkeyi());

        cmp.setKomlf2i(0);

        boolean allocateNewKey = true;

        if (catalogVariants != null && catalogVariants.length != 0)
        {
            // The first variant allocates the component key. The later variants reuse that key.
            int catalogVariant = catalogVariants[0].getKavkeyi();

            KomData createdCmp = addComponent(cmp, catalogVariant, mFreeNumber, allocateNewKey);
            createdCmps.add(createdCmp);
            // Read only after the insert, because the key is allocated when the row is inserted.
            int firstKomKeyi = cmp.getKomkeyi();
            allocateNewKey = false;

            // ensure that the komkeyi is the same for all catalog variants
            for (int i = 1; i < catalogVariants.length; i++) {
                catalogVariant = catalogVariants[i].getKavkeyi();

                KomData cmpNext = new KomData(cmp);

                // use same komkeyi
                cmpNext.setKomkeyi(firstKomKeyi);

                // cmp now holds the name generated for the first variant. Resetting it lets each
                // variant derive its name from the requested name.
                cmpNext.setKombezc(component.getKombezc());

                // insert component into DB
                createdCmp = addComponent(cmpNext, catalogVariant, mFreeNumber, allocateNewKey);
                createdCmps.add(createdCmp);
            }
        } else
        {
            // no catalog variants given: insert into catalog variant 0
            KomData createdCmp = addComponent(cmp, 0, mFreeNumber, allocateNewKey);
            createdCmps.add(createdCmp);
        }

        int imageKey = this.contentKey.getBldkeyi();
        // Z-order is decided once from the first created component and applied to all of them. It
        // also requires a document key other than 0.
        boolean isInsertZOrder = ((createdCmps.get(0)).getKomplas() == ComponentPlacementStatusEnum.Placed.value) && (
                (cmp.getKomdokkeyi() != 0));

        AssetFileTools tools = new AssetFileTools(sqlAcc);
        final BidKeyObj bidKey = tools.getAssetFile(this.contentKey);
        for (int i = 0; i < createdCmps.size(); i++)
        {
            KomData CmpData = createdCmps.get(i);
            ProKeyObj elementKey = new ProKeyObj(CmpData.getKomprokeyi(), CmpData.getKomkavkeyi());
            // without a catalog variant the element key is read from the database
            if (elementKey.getProkavkeyi() == 0)
            {
                elementKey = DataSetUtils.selectRow(ProKeyObj.class).bind(
                        new ProData.Builder().setProkeyi(CmpData.getKomprokeyi()).build()).execute(sqlAcc);
            }
            // Only components whose layout object was kept by addComponent get a layout blob.
            IxLayObj layObj = layoutObjects.get(CmpData.createKeyObj());
            if (layObj != null)
            {
                cmpCreatorTool.insertBloImage(CmpData, layObj, 0, elementKey);
            }

            // insert thumbnail using the assignments provided via component creator
            cmpCreatorTool.insertThn(bidKey.getBidkeyi(), ThumbtypEnum.THN_BLD, 0, CmpData);

            // insert binary picture view by default (same key as content)
            cmpCreatorTool.insertBvwForImage(imageKey, CmpData);

            // insert boz assignment of the image to the element
            if ( this.mayAddAssetAssignments )
                cmpCreatorTool.insertBoz(imageKey, CmpData.getKomprokeyi());

            // set z order if the first catalog variant is placed. Placement is assumed to be the same
            // for all catalog variants.
            if (isInsertZOrder)
            {
                cmpCreatorTool.insertZOrder(CmpData);
            }
        }

        return createdCmps.toArray(new KomData[createdCmps.size()]);
    }

    /**
     * Insert one picture component into the db. The component is inserted into a given catalog variant. Its layout
     * object is kept for later insertion.
     * 
     * @param cmp component meta data
     * @param catalogVariant the catalog variant to use
     * @param mFreeNumber component number to use for all catalog variants
     * @param allocateNewKey true indicates that a new komkeyi shall be allocated. False indicates that the komkeyi is already set
     * @return the inserted component
     * @throws ComoException
     */
    private KomData addComponent(KomData cmp, int catalogVariant, short mFreeNumber, boolean allocateNewKey)
            throws ComoException {
        // generate the component name
        String name = cmpNameGenerator.determineName(catalogVariant, cmp.getKombezc());
        cmp.setKombezc(name);
        cmp.setKomkavkeyi(catalogVariant);
        cmp.setKomnums(mFreeNumber);

        // load image info
        IImageInfo imageInfo = LfcImageInfo.createInfo(sqlAcc, this.contentKey);

        // use component template on request
        KypData kypData = new KypData();
        if (cmp.getKomkypkeyi() == 0)
        {

            // Without a template, the default scaling and size come from the global central
            // config.
            final ImageComponentSettings settings = ImageComponentSettings.getInstance(LFCMasterDataAccessorFactory
                    .getInstance().createAccessor(this.sqlAcc).getGlobalCentralConfigAccessor());
            cmp.setKomlf3i(settings.getDefaultScaling().value);

            // If KOM doesn't hold values for a size, then set inital values
            if ((cmp.getKomwidi() == 0) || (cmp.getKomheii() == 0))
            {
                double width = settings.getDefaultWidth();
                double height = settings.getDefaultHeight();

                // Without DPI values the pixel size cannot be converted, so the default size is
                // used unscaled.
                if ((imageInfo.getDpiWidth() != 0) && (imageInfo.getDpiHeight() != 0))
                {
                    // calculate width and height in point
                    width = UnitConverter.convertExtent(UnitConverter.ExtentUnit.PIXEL(imageInfo.getDpiWidth()),
                            UnitConverter.ExtentUnit.POINT, imageInfo.getPixelWidth());
                    height = UnitConverter.convertExtent(UnitConverter.ExtentUnit.PIXEL(imageInfo.getDpiHeight()),
                            UnitConverter.ExtentUnit.POINT, imageInfo.getPixelHeight());

                    // resize the picture to a maximum of the default size
                    double f;

                    // The aspect ratio is kept and the longer side is set to the default. For
                    // example, 2000x1000 px at 300 dpi gives 480x240 pt; with a default width of
                    // 200 the result is 200x100 pt. Equal sides use the default height.
                    if (width > height)
                    {
                        f = settings.getDefaultWidth() / width;
                    } else
                    {
                        f = settings.getDefaultHeight() / height;
                    }

                    width *= f;
                    height *= f;
                }

                // set width and height to component
                cmp.setKomwidi(Fixed.float2FixValue(width));
                cmp.setKomheii(Fixed.float2FixValue(height));
            }

            // Without a template, a transient template is built from the component values for the
            // layout object.
            kypData.setKyplf1i(cmp.getKomlf3i());
            kypData.setKypwidi(cmp.getKomwidi());
            kypData.setKypheii(cmp.getKomheii());
        } else
        {
            // Templates are looked up per catalog variant type, so the same template key may give
            // different values per variant.
            int kvt = cmpCreatorTool.getCatalogVariantTyp(catalogVariant);
            kypData = cmpCreatorTool.getComponentTemplate(new KypKeyObj(cmp.getKomkypkeyi(), kvt), catalogVariant);
            cmp.setKomlf3i(kypData.getKyplf1i());
            cmp.setKomkvns(kypData.getKypvnrs());
            cmp.setKomlyrc(kypData.getKyplyrc());
        }

        // The final size always comes from the layout object's bounding box. The size set above
        // only feeds the template. If there is no layout object, or it is empty, the size is 0.
        int widi = 0;
        int heii = 0;
        // determine the layout object for the image; its bounding box defines the component size
        IxLayObj layObj = cmpCreatorTool.getLayoutObjForImage(this.contentKey, imageInfo, catalogVariant, kypData);
        if ((layObj != null) && (!layObj.isEmpty()))
        {
            BoundingBox box = layObj.getBoundingBox();
            // abs makes the extent independent of the box's orientation.
            heii = Fixed.float2FixValue(Math.abs(box.getBottom() - box.getTop()));
            widi = Fixed.float2FixValue(Math.abs(box.getRight() - box.getLeft()));
        }
        cmp.setKomwidi(widi);
        cmp.setKomheii(heii);

        // insert into db
        DataHandler.insRow(cmp, sqlAcc, allocateNewKey);

        // An empty layout object is stored as well; only null is skipped.
        if (layObj != null)
        {
            // remember the layout object for the blob insertion
            KomKeyObj key = cmp.createKeyObj();
            layoutObjects.put(key, layObj);
        }
        return cmp;
    }

}

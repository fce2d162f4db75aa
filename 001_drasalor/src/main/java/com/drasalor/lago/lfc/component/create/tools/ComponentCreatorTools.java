package com.drasalor.lago.lfc.component.create.tools;

import com.drasalor.common.nullable.Nullable;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.types.Fixed;
import com.drasalor.lago.lfc.blob.BlobTools;
import com.drasalor.lago.lfc.blob.IxLayObj;
import com.drasalor.lago.lfc.blob.IxStory;
import com.drasalor.lago.lfc.blob.MarkMapperUtils;
import com.drasalor.lago.lfc.blob.box.BoxTypeEnum;
import com.drasalor.lago.lfc.blob.jni.BlobFactory;
import com.drasalor.lago.lfc.blob.story.mark.ArtPrsContextToKeyMarkMapper;
import com.drasalor.lago.lfc.blob.story.mark.MarkFactory;
import com.drasalor.lago.lfc.component.ComponentBlobCreator;
import com.drasalor.lago.lfc.component.image.IImageInfo;
import com.drasalor.lago.lfc.component.image.LfcImageInfo;
import com.drasalor.lago.lfc.dao.DataSetLoader;
import com.drasalor.lago.lfc.document.DocumentZOrder;
import com.drasalor.lago.lfc.document.template.DocumentTemplateCopier;
import com.drasalor.lago.lfc.layout.model.BoundingBox;
import com.drasalor.lago.lfc.lfcmasterdatacache.LfcSqlAccessFactory;
import com.drasalor.lago.lfc.logo.LogoCopier;
import com.drasalor.lago.lfc.logo.LogoFilter;
import com.drasalor.lago.lfc.placeholder.context.Context;
import com.drasalor.lago.lfc.placeholder.context.DefaultContextRevisor;
import com.drasalor.lago.lfc.placeholder.dataprovider.IPlaceholderDataProvider;
import com.drasalor.lago.lfc.placeholder.dataprovider.PlaceholderDataProviderCursorFactory;
import com.drasalor.lago.lfc.placeholder.evaluator.DefaultErrorHandler;
import com.drasalor.lago.lfc.placeholder.evaluator.PlaceholderEvaluator;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.lfc.token.DefaultTokenErrorHandler;
import com.drasalor.lago.lfc.token.TokenParser;
import com.drasalor.lago.lfc.tools.format.DefaultFormatter;
import com.drasalor.lago.model.datasets.ArtData;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.BldKeyObj;
import com.drasalor.lago.model.datasets.BloData;
import com.drasalor.lago.model.datasets.BloKeyObj;
import com.drasalor.lago.model.datasets.BozData;
import com.drasalor.lago.model.datasets.GkoData;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KomData;
import com.drasalor.lago.model.datasets.KomKeyObj;
import com.drasalor.lago.model.datasets.KvtKeyObj;
import com.drasalor.lago.model.datasets.KypData;
import com.drasalor.lago.model.datasets.KypKeyObj;
import com.drasalor.lago.model.datasets.LvaData;
import com.drasalor.lago.model.datasets.LvaKeyObj;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.ThnData;
import com.drasalor.lago.model.datasets.ThnKeyObj;
import com.drasalor.lago.model.enums.BlobTypeEnum;
import com.drasalor.lago.model.enums.BoztypEnum;
import com.drasalor.lago.model.enums.ComponentTypeEnum;
import com.drasalor.lago.model.enums.MediaUsageTypeEnum;
import com.drasalor.lago.model.enums.Pict2BoxEnum;
import com.drasalor.lago.model.enums.ThumbtypEnum;
import com.drasalor.lago.resources.enums.CommonResourcesResId;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Helper class for the creation of a {@link KomData component}
 *
 */
public class ComponentCreatorTools {

    /**
     * All methods share this one sqlAcc, and each query compiles a new statement on it. A select
     * must be fully read or ended before the next statement.
     */
    private final SQLAccess sqlAcc;
    private final LayoutObjectTools layoutObjectTools;

    public ComponentCreatorTools(SQLAccess sqlAcc) {
        this.sqlAcc = sqlAcc;
        // The layout helper runs its statements on this same sqlAcc.
        this.layoutObjectTools = new LayoutObjectTools(this.sqlAcc);
    }

    /**
     * Determines a free number for the KOM record, returns <code>0</code> when
     * the query yields no row.
     */
    public short getFreeCmpNumber(int masterElementKey) throws ComoException {
        // Numbers are counted separately for each master element.
        sqlAcc.compile("SELECT /*+INDEX(kom kom_i2)*/ MAX( komnums ) FROM kom WHERE komprokeyi = :1");
        sqlAcc.bind(0, masterElementKey);
        sqlAcc.execute();

        // With no row the result is -1 + 1 = 0. The cast narrows to short, so a maximum of 32767
        // would wrap to -32768.
        int maxKomnums = -1;
        if (sqlAcc.fetch()) {
            maxKomnums = sqlAcc.getShortValue(0);
            sqlAcc.endSelect();
        }
        return (short) (maxKomnums + 1);
    }

    public void insertBlo(int blokeyi, BlobTypeEnum typ, int kvtkeyi, KomData cmp) throws ComoException {
        BloKeyObj mBloKey = new BloKeyObj(blokeyi, typ.value, kvtkeyi);
        BlobTools mTools = new BlobTools(sqlAcc);
        BloData mBloData = mTools.get(mBloKey);

        if (mBloData != null) {
            // Only the owner keys and the type of the clone are switched to the component before a
            // new row is inserted.
            BloData cmpBlodata = mBloData.clone();
            // reset objkeyi and kavkeyi of blo
            cmpBlodata.setBloobjkeyi(cmp.getKomkeyi()); // set komkeyi
            cmpBlodata.setBlokavkeyi(cmp.getKomkavkeyi()); // set komkavkeyi
            cmpBlodata.setBlotyps(BlobTypeEnum.BLOB_KOMKOM.value);
            mTools.insert(cmpBlodata);
        }
    }

    public boolean updateHyperlinks(ProKeyObj elementKey, ArtKeyObj articleKey, IxLayObj layObj) throws ComoException {
        return updateHyperlinks(elementKey, articleKey, layObj, new PlaceholderDataProviderCursorFactory(
                new LfcSqlAccessFactory(this.sqlAcc)));
    }

    public static boolean updateHyperlinks(
            ProKeyObj elementKey,
            ArtKeyObj articleKey,
            IxLayObj layObj,
            IPlaceholderDataProvider dataProvider) throws ComoException {

        // The default locale drives both the text shown for hidden cell content and the
        // placeholder context.
        final Locale locale = Locale.getDefault();
        TokenParser parser = new TokenParser(dataProvider,
                new DefaultFormatter(),
                PlaceholderEvaluator.newEvaluator(new DefaultErrorHandler(), "", true),
                new DefaultTokenErrorHandler(),
                ResourceMgr.getInstance(locale).getText(CommonResourcesResId.HiddenCellContent));
        // Placeholders are evaluated against the current time.
        Context context = new Context(
                new DefaultContextRevisor(), dataProvider, Calendar.getInstance().getTime(), locale);
        // The article is optional, but the element is always loaded, so elementKey must not be
        // null.
        if (articleKey != null) {
            context.setArt((ArtData) dataProvider.load(articleKey));
        }
        context.setPro((ProData) dataProvider.load(elementKey));
        parser.setContext(context);
        // The mapping function cannot throw the checked ComoException, so parse errors are logged
        // and rethrown unchecked. One bad URL aborts the whole mapping and the caller's insert.
        // Callers use the returned flag to mean the layout changed.
        return layObj.mapHyperlinkURLs(url -> {
            try {
                return parser.parse(url);
            } catch (ComoException e) {
                Logger.APPLICATION.error("Not able to parse hyperlink '" + url + "'", e);
                throw new RuntimeException(e);
            }
        });
    }

    /**
     * Insert an asset-KomKom-BLO entry; it is a kind of
     * {@value BlobTypeEnum#BLOB_KYPKYP}, cloned with the custom kypkyp-replace.
     *
     * @param kypkeyi
     * @param kvtkeyi
     * @param contentArtkeyi
     * @param contentBldkeyi
     * @param componentKey
     * @param elementKey
     * @throws ComoException An error during insert of the {@link BloData}
     */
    public void insertAssetKypBlo(int kypkeyi, int kvtkeyi, int contentArtkeyi, int contentBldkeyi, KomKeyObj componentKey, ProKeyObj elementKey)
            throws ComoException {

        BloKeyObj mBloKey = new BloKeyObj(kypkeyi, BlobTypeEnum.BLOB_KYPKYP.value, kvtkeyi);
        BlobTools mTools = new BlobTools(sqlAcc);
        BloData mBloData = mTools.get(mBloKey);

        // Without a template blob for this key and variant, nothing is inserted and no error is
        // raised.
        if (mBloData != null) {

            BloData cmpBlodata = mBloData.clone();
            boolean updateBlob = false;

            BlobFactory textFactory = BlobFactory.getInstance();
            IxLayObj layoutObject = textFactory.createLayoutObject();
            layoutObject.setContent(cmpBlodata.getBloblob());
            if (contentArtkeyi > 0 || contentBldkeyi > 0) {
                // Only the first image box is replaced, and only if the template has one. A
                // content image for a template without image boxes is ignored.
                if (contentBldkeyi > 0 && layoutObject.getBoxCount(BoxTypeEnum.IXBOXTYPE_IMAGE) > 0) {
                    // there is need to replace the image
                    layoutObject.setImage(0, new BldKeyObj(contentBldkeyi));
                    updateBlob = true;
                }
                // mapMarks returns the number of marks it rewrote, and 0 leaves the blob bytes as
                // they were.
                if (contentArtkeyi > 0 && MarkMapperUtils.mapMarks(layoutObject, new ArtPrsContextToKeyMarkMapper(contentArtkeyi)) > 0) {
                    updateBlob = true;
                }
            }

            // Hyperlinks are evaluated even without content, against the element alone.
            if (updateHyperlinks(elementKey,
                    contentArtkeyi > 0 ? new ArtKeyObj(contentArtkeyi, elementKey.getProkavkeyi()) : null,
                    layoutObject)) {
                updateBlob = true;
            }

            // When nothing changed, the clone keeps the template bytes unmodified.
            if (updateBlob) {
                // there is need to issue the update of the layoutBlob
                cmpBlodata.setBloblob(layoutObject.getContent());
            }

            // reset objkeyi and kavkeyi of blo
            cmpBlodata.setBloobjkeyi(componentKey.getKomkeyi()); // set komkeyi
            cmpBlodata.setBlokavkeyi(componentKey.getKomkavkeyi()); // set komkavkeyi
            // The clone keeps every other column of the template row. Only owner, variant and type
            // are switched to the component before a new row is inserted.
            cmpBlodata.setBlotyps(BlobTypeEnum.BLOB_KOMKOM.value);
            mTools.insert(cmpBlodata);
        }
    }

    /**
     * ComoException is wrapped unchecked so the helper can be called inside expressions. Null text
     * gives an empty story.
     */
    public static IxStory createIxStory(String contentText) {
        try {
            BlobFactory textFactory = BlobFactory.getInstance();
            IxStory story = textFactory.createStory();
            if (contentText != null) {
                story.add(contentText);
            }
            return story;
        } catch (ComoException e) {
            throw new RuntimeException("Error creating IxStory", e);
        }
    }

    /**
     * Insert an asset-KomKom-BLO-entry; it is a kind of
     * {@value BlobTypeEnum#BLOB_KYPKYP}, cloned with the custom kypkyp-replace
     *
     * @param kypkeyi
     * @param kvtkeyi
     * @param contentArtkeyi
     * @param contentText
     * @param markAsHtmlText
     * @param componentKey
     * @param elementKey
     * @throws ComoException An error during insert of the {@link BloData}
     */
    public void insertTextKypBlo(int kypkeyi, int kvtkeyi, int contentArtkeyi, String contentText, boolean markAsHtmlText, KomKeyObj componentKey, ProKeyObj elementKey)
            throws ComoException {
        // A null text becomes an empty story, which leaves the template text in place.
        insertTextKypBlo(kypkeyi, kvtkeyi, contentArtkeyi, createIxStory(contentText), markAsHtmlText, componentKey, elementKey);
    }

    /**
     * Insert an asset-KomKom-BLO entry; it is a kind of
     * {@value BlobTypeEnum#BLOB_KYPKYP}, cloned with the custom kypkyp-replace.
     *
     * @param kypkeyi
     * @param kvtkeyi
     * @param contentArtkeyi
     * @param ixStory
     * @param markAsHtmlText
     * @param componentKey
     * @param elementKey
     * @throws ComoException
     */
    public void insertTextKypBlo(
            int kypkeyi, int kvtkeyi, int contentArtkeyi, IxStory ixStory, boolean markAsHtmlText, KomKeyObj componentKey, ProKeyObj elementKey)
            throws ComoException {

        BloKeyObj mBloKey = new BloKeyObj(kypkeyi, BlobTypeEnum.BLOB_KYPKYP.value, kvtkeyi);
        BlobTools mTools = new BlobTools(sqlAcc);
        BloData mBloData = mTools.get(mBloKey);

        if (mBloData != null) {
            BloData cmpBlodata = mBloData.clone();
            BlobFactory textFactory = BlobFactory.getInstance();
            IxLayObj layoutObject = textFactory.createLayoutObject();
            layoutObject.setContent(cmpBlodata.getBloblob());
            boolean updateBlob = false;

            if (contentArtkeyi > 0 || (ixStory != null && ixStory.getLength() > 0)) {
                // Text replaces only the first text box, and only when the story has content. An
                // empty story keeps the template text.
                if (ixStory != null && ixStory.getLength() > 0 && layoutObject.getBoxCount(BoxTypeEnum.IXBOXTYPE_TEXT) > 0) {
                    // there is need to replace the text
                    if (markAsHtmlText) {
                        // The HTML mark spans the whole story, from 0 to its length. It is set on
                        // the caller's story object.
                        ixStory.setMark(MarkFactory.createHtmlMark(0, ixStory.getLength()));
                    }
                    layoutObject.setText(0, ixStory);
                    updateBlob = true;
                }

                if (contentArtkeyi > 0 && MarkMapperUtils.mapMarks(layoutObject, new ArtPrsContextToKeyMarkMapper(contentArtkeyi)) > 0) {
                    updateBlob = true;
                }
            }

            if (updateHyperlinks(elementKey,
                    contentArtkeyi > 0 ? new ArtKeyObj(contentArtkeyi, elementKey.getProkavkeyi()) : null,
                    layoutObject)) {
                updateBlob = true;
            }

            if (updateBlob) {
                // there is need to issue the update of the layoutBlob 
                cmpBlodata.setBloblob(layoutObject.getContent());
            }

            // reset bloobjkeyi (komkeyi) and blokavkeyi of blo
            cmpBlodata.setBloobjkeyi(componentKey.getKomkeyi());
            cmpBlodata.setBlokavkeyi(componentKey.getKomkavkeyi());
            cmpBlodata.setBlotyps(BlobTypeEnum.BLOB_KOMKOM.value);
            mTools.insert(cmpBlodata);
        }
    }

    /**
     * Insert a {@link BloData} entry, which is a kind of
     * {@value BlobTypeEnum#BLOB_KOMKOM}.
     *
     * @param component
     * @param layoutObj
     * @param contentArtkeyi
     * @param elementKey
     * @throws ComoException
     */
    public void insertBloImage(KomData component, IxLayObj layoutObj, int contentArtkeyi, ProKeyObj elementKey)
            throws ComoException {
        // The result is ignored because the blob is written in any case.
        updateHyperlinks(elementKey,
                contentArtkeyi > 0 ? new ArtKeyObj(contentArtkeyi, elementKey.getProkavkeyi()) : null, layoutObj);
        // get the bytes
        byte[] content = layoutObj.getContent();
        BloData blodata = new BloData();
        blodata.setBloblob(content);
        blodata.setBloobjkeyi(component.getKomkeyi());
        blodata.setBlokavkeyi(component.getKomkavkeyi());
        blodata.setBlotyps(BlobTypeEnum.BLOB_KOMKOM.value);
        try {
            DataHandler.insRow(blodata, sqlAcc, false);
        } catch (ComoException e) {
            // A duplicate row is skipped silently. Other database errors are logged and rethrown,
            // so the caller learns that the blob was not stored.
            if (e.getErrorType() != ErrorType.DATABASE_UNIQUENESS_VIOLATION) {
                Logger.APPLICATION.error(e.getMessage());
                throw e;
            }
        }
    }

    /**
     * Stores the given raw text as the text blob of the component.
     *
     * @param component
     * @param contextText
     */
    public void insertBlobRawText(KomData component, @Nullable String contextText) throws ComoException {
        BlobFactory textFactory = BlobFactory.getInstance();
        // create layoutObject
        IxLayObj layoutObject = textFactory.createLayoutObject();
        IxStory story = textFactory.createStory();
        // A null text still yields a layout with one empty text box.
        if (contextText != null) {
            story.add(contextText);
        }
        layoutObject.addText(story);

        // create Blob
        BloData blob = new BloData();
        blob.setBlotyps(BlobTypeEnum.BLOB_KOMKOM.value);
        blob.setBloobjkeyi(component.getKomkeyi());
        blob.setBlokavkeyi(component.getKomkavkeyi());
        blob.setBloblob(layoutObject.getContent());

        // insert Blob
        ComponentBlobCreator creator = new ComponentBlobCreator(sqlAcc);
        // The checksum comes from the same layout object as the content, so both describe the same
        // bytes.
        creator.setBlob(blob, layoutObject.getChecksum(), component.getKombezc(), false);
    }

    /**
     * Insert a {@link BozData}. Does not throw any exception when the boz
     * already exists, but does nothing.
     *
     * @param imageKey
     * @param elementKey
     */
    public void insertBoz(int imageKey, int elementKey) {

        try {
            // Existence is checked first, but the uniqueness catch below still covers a row added
            // in between.
            String selectSQL = "SELECT bozbldkeyi FROM boz WHERE bozbldkeyi = :1 AND bozobjkeyi = :2 AND boztyps = :3";
            sqlAcc.compile(selectSQL);
            sqlAcc.bind(0, imageKey);
            sqlAcc.bind(1, elementKey);
            sqlAcc.bind(2, BoztypEnum.BOZ_ELEMENT.value);
            sqlAcc.execute();
            if (sqlAcc.fetch()) {
                // boz exists
                sqlAcc.endSelect();
                return;
            }

            BozData bozData = new BozData();
            bozData.setBozbldkeyi(imageKey);
            bozData.setBozobjkeyi(elementKey);
            bozData.setBoztyps(BoztypEnum.BOZ_ELEMENT.value);
            bozData.setBozdlad(sqlAcc.getCurrentDate());
            DataHandler.insRow(bozData, sqlAcc, false);

        } catch (ComoException e) {
            if (e.getErrorType() != ErrorType.DATABASE_UNIQUENESS_VIOLATION) {
                Logger.APPLICATION.error(e.getMessage());
            }
        }
    }

    public void insertBozs(List<BozData> elementAssetAssignments) {
        // Null and empty lists do nothing. A uniqueness violation in the batch is swallowed as in
        // insertBoz.
        if (elementAssetAssignments == null || elementAssetAssignments.isEmpty()) {
            return;
        }
        try {
            DataHandler.insRows(elementAssetAssignments, sqlAcc);
        } catch (ComoException e) {
            if (e.getErrorType() != ErrorType.DATABASE_UNIQUENESS_VIOLATION) {
                Logger.APPLICATION.error(e.getMessage());
            }
        }
    }

    /**
     * Copies the rows of the BvwData table for a BvwData defined by objkeyi and
     * typs to a new BvwData-row for the component
     *
     * @param bvwkeyi
     * @param typ
     * @param kvtkeyi
     * @param component
     * @throws ComoException
     */
    public void insertBvw(int bvwkeyi, MediaUsageTypeEnum typ, int kvtkeyi, KomData component) throws ComoException {

        int mediaUsage = MediaUsageTypeEnum.BVW_KOM.value;

        // One INSERT ... SELECT copies every image reference of the source usage to the component.
        // No source rows means nothing is inserted and no error is raised.
        String insertSQL
                = "insert into BVW(BVWOBJKEYI, BVWTYPS, BVWKAVKEYI, BVWBLDKEYI)"
                + "select :1, :2, :3, BVWBLDKEYI from BVW where BVWOBJKEYI = :4 and BVWTYPS = :5 and BVWKAVKEYI = :6";

        sqlAcc.compile(insertSQL);

        // Bind indexes are 0-based: index 0 fills :1 and index 5 fills :6.
        sqlAcc.bind(0, component.getKomkeyi());
        sqlAcc.bind(1, mediaUsage);
        sqlAcc.bind(2, component.getKomkavkeyi());
        sqlAcc.bind(3, bvwkeyi);
        sqlAcc.bind(4, typ.value);
        sqlAcc.bind(5, kvtkeyi);
        sqlAcc.execute();
    }

    public void insertBvwForImage(int imageKey, KomData component) throws ComoException {

        int mediaUsage = MediaUsageTypeEnum.BVW_KOM.value;

        String insertSQL
                = "insert into BVW(BVWOBJKEYI, BVWTYPS, BVWKAVKEYI, BVWBLDKEYI)"
                + " values ( :1, :2, :3, :4)";

        sqlAcc.compile(insertSQL);

        sqlAcc.bind(0, component.getKomkeyi());
        sqlAcc.bind(1, mediaUsage);
        sqlAcc.bind(2, component.getKomkavkeyi());
        sqlAcc.bind(3, imageKey);
        sqlAcc.execute();
    }

    /**
     * Insert a GkoData entity, ignore exception when already existent.
     *
     * @param gkoKomKeyi
     * @param gkoKavkeyi
     * @param gkoOrdi
     */
    public void insertGko(int gkoKomKeyi, int gkoKavkeyi, int gkoOrdi) {
        GkoData gkoData = new GkoData();
        gkoData.setGkokomkeyi(gkoKomKeyi);
        gkoData.setGkokavkeyi(gkoKavkeyi);
        gkoData.setGkoordi(gkoOrdi);
        try {
            DataHandler.insRow(gkoData, sqlAcc, false);
        } catch (ComoException e) {
            if (e.getErrorType() != ErrorType.DATABASE_UNIQUENESS_VIOLATION) {
                Logger.APPLICATION.error(e.getMessage());
            }
        }
    }

    /**
     * Copies the rows of the ThnData table for a ThnData defined by objkeyi and
     * typs to a new ThnData-row for the component
     *
     * @param thnkeyi
     * @param typ
     * @param kvtkeyi
     * @param component
     * @throws ComoException
     */
    public void insertThn(int thnkeyi, ThumbtypEnum typ, int kvtkeyi, KomData component) throws ComoException {

        ThnKeyObj thnKey = new ThnKeyObj(thnkeyi, typ.value, kvtkeyi);
        DataSetLoader daoService = new DataSetLoader(sqlAcc);
        DataSet mdataSet = daoService.load(thnKey);

        if (mdataSet != null) {
            ThnData thnD = (ThnData) mdataSet;
            // copy the found ThnData to cmpThndata
            ThnData cmpThndata = thnD.clone();
            cmpThndata.setThnobjkeyi(component.getKomkeyi()); // set komkeyi
            cmpThndata.setThnkavkeyi(component.getKomkavkeyi()); // set komkavkeyi
            // The thumbnail row is copied with owner and variant taken from the component and the
            // type switched to THN_KOM.
            cmpThndata.setThntyps(ThumbtypEnum.THN_KOM.value);

            // Insert the thumbnail record for the component
            DataHandler.insRow(cmpThndata, sqlAcc, true);
        }
    }

    public void insertZOrder(KomData component) throws ComoException {
        // The first z-order is the next free top-level value of the component's document.
        int zOrder = DocumentZOrder.getNextAvailableTopLevelZOrder(sqlAcc, component.getKomdokkeyi());
        // A component bound to one catalog variant gets a single z-order row. A component with
        // kavkeyi 0 gets one row for each variant of its element.
        if (component.getKomkavkeyi() != 0) {
            insertGko(component.getKomkeyi(), component.getKomkavkeyi(), zOrder);
        } else {
            List<KavKeyObj> eleVariants = getElementVariants(component.getKomprokeyi());
            for (int i = 0; i < eleVariants.size(); i++) {
                // The variant list is fully fetched before this loop because each insert reuses
                // the shared sqlAcc and would replace an open select. Z-orders run consecutively
                // from the first free one: with 5 free and three variants, the rows get 5, 6 and
                // 7.
                insertGko(component.getKomkeyi(), eleVariants.get(i).getKavkeyi(), zOrder);
                zOrder++;
            }
        }
    }

    private List<KavKeyObj> getElementVariants(int elementKey) throws ComoException {
        List<KavKeyObj> eleVariants = new ArrayList<>();
        String sql = "SELECT prokavkeyi FROM pro WHERE prokeyi = :1";
        sqlAcc.compile(sql);
        sqlAcc.bind(0, elementKey);
        sqlAcc.execute();
        while (sqlAcc.fetch()) {
            eleVariants.add(new KavKeyObj(sqlAcc.getLongValue(0)));
        }
        return eleVariants;
    }

    /**
     * @param kypkeyi The template key
     * @param catalogVariant The catalog variant of the document or 0 to prefer
     * a template without a catalog variant.
     *
     * @return
     * @throws ComoException
     */
    public KypData getComponentTemplate(KypKeyObj kypkeyi, int catalogVariant) throws ComoException {
        boolean missing = false;
        int kvt = getCatalogVariantTyp(catalogVariant);
        KypData kypData = new KypData();
        KvtKeyObj kvtKeyObj = new KvtKeyObj(kvt);
        DocumentTemplateCopier templateCopier = new DocumentTemplateCopier(sqlAcc);
        KypData[] kypDataArray = templateCopier.getTemplates(kypkeyi.getKypkeyi());
        // Get KYP data for kvt
        for (int idx = 0; idx < kypDataArray.length; idx++) {
            // The first entry matching either the catalog variant type or 0 wins, so array order
            // decides between a specific template and a generic one. missing is set after every
            // non-matching entry and is cleared only by a match. An empty array leaves it false.
            if (kypDataArray[idx].getKypkvtkeyi() == kvt
                    || kypDataArray[idx].getKypkvtkeyi() == 0) {
                missing = false;
                kypData = kypDataArray[idx];
                // Use kypData for kvt
                break;
            }
            // KYP data for kvt not found
            missing = true;
        }
        // if missing kyp data for kvt, Get KYP data for kypkvt
        if (missing) {
            // Fallback: a template whose variant type equals the one carried in the requested key.
            for (int idx = 0; idx < kypDataArray.length; idx++) {
                if (kypDataArray[idx].getKypkvtkeyi() == kypkeyi.getKypkvtkeyi()) {
                    // KYP data for kypkvt found
                    // Use kypData for kvt
                    missing = false;
                    kypData = kypDataArray[idx];
                    break;
                }
            }
        }
        // KYP data for kvt & kypkvt not found
        // Copy KYP data for kvt
        if (missing && kvt != 0) {
            kypData = templateCopier.copyComponentTemplate(kypkeyi, kvtKeyObj);
        }
        return kypData;
    }

    /**
     * Read the {@code kavkvtkeyi}
     *
     * @param catalogVariant
     * @return
     * @throws ComoException
     */
    public int getCatalogVariantTyp(int catalogVariant) throws ComoException {
        int kvt = 0;
        // An unknown catalog variant yields type 0. getComponentTemplate then makes no copy, and
        // getLva accepts any logo variant.
        sqlAcc.compile("select kavkvtkeyi from kav where kavkeyi = :1");
        sqlAcc.bind(0, catalogVariant);
        sqlAcc.execute();
        boolean gotData = sqlAcc.fetch();
        if (gotData) {
            kvt = sqlAcc.getShortValue(0);
        }
        // endSelect runs even when no row came back.
        sqlAcc.endSelect();
        return kvt;
    }

    /**
     *
     * @param component
     * @param kypdata
     * @throws ComoException
     */
    public void setSize(KomData component, KypData kypdata) throws ComoException {
        // Sizes start at 0, so a template that yields no layout or blob leaves the component at 0
        // by 0 instead of keeping earlier values.
        component.setKomwidi(0);
        component.setKomheii(0);

        if (kypdata != null) {
            // Only adjust-to-picture templates take their size from the image. Here kyplf2i is
            // read as the image key.
            if ((kypdata.getKyptyps() == ComponentTypeEnum.TYPE_PICT.value) && (Pict2BoxEnum.getEnum(kypdata.getKyplf1i()) == Pict2BoxEnum.PICT2BOX_ADJUST)) {

                BldKeyObj imageKey = new BldKeyObj(kypdata.getKyplf2i());
                IImageInfo imageInfo = LfcImageInfo.createInfo(sqlAcc, imageKey);

                IxLayObj layObj = layoutObjectTools.getLayoutObjForImage(
                        imageKey, imageInfo, component.getKomkavkeyi(), kypdata);
                if ((layObj != null) && (!layObj.isEmpty())) {
                    BoundingBox box = layObj.getBoundingBox();
                    // Math.abs makes the extent independent of whether the box coordinates run
                    // top-down or bottom-up.
                    int heii = Fixed.float2FixValue(Math.abs(box.getBottom() - box.getTop()));
                    int widi = Fixed.float2FixValue(Math.abs(box.getRight() - box.getLeft()));
                    component.setKomwidi(widi);
                    component.setKomheii(heii);
                }
            } else {
                setBoxSize(component, kypdata.getKypkeyi(), kypdata.getKypkvtkeyi(), BlobTypeEnum.BLOB_KYPKYP);
            }
        }
    }

    /**
     *
     * @param component
     * @param logoVariant
     * @throws ComoException
     */
    public void setSize(KomData component, LvaData logoVariant) throws ComoException {
        // This overload does not reset the size first, so a skipped logo keeps the previous width
        // and height. A variant with lvalgokeyi 0 is skipped.
        if ((logoVariant != null) && (logoVariant.getLvalgokeyi() != 0)) {
            setBoxSize(component, logoVariant.getLvakeyi(), logoVariant.getLvakvtkeyi(), BlobTypeEnum.BLOB_LVALAO);
        }
    }

    /**
     *
     * @param lvakeyi
     * @param catalogVariant
     * @return
     * @throws ComoException
     */
    public LvaData getLva(int lvakeyi, int catalogVariant) throws ComoException {
        boolean isLvaMissing = false;
        int kvt = getCatalogVariantTyp(catalogVariant);
        LvaData lvaData = new LvaData();
        LvaKeyObj mLvaKey = new LvaKeyObj(lvakeyi, 0);
        KvtKeyObj mKvtKey = new KvtKeyObj(kvt);
        LogoFilter mFilter = new LogoFilter(sqlAcc);
        LvaData[] arrLvaData = mFilter.getLogoVariants(new LvaKeyObj[]{mLvaKey});

        // Get LVA data for kvt
        for (int idx = 0; idx < arrLvaData.length; idx++) {
            lvaData = arrLvaData[idx];

            // With kvt 0 the first logo variant is taken whatever its own type. An empty array
            // leaves isLvaMissing false and returns the empty LvaData created above, without
            // copying.
            if ((lvaData.getLvakvtkeyi() == 0)
                    || (lvaData.getLvakvtkeyi() == kvt)
                    || kvt == 0) {
                isLvaMissing = false;
                break;      // LVA data for kvt found
            }
            isLvaMissing = true;    // LVA data for kvt not found
        }
        // Copy LVA data for kvt
        if (isLvaMissing) {
            // Reached only when the array is non-empty and no entry matched; a variant for the
            // requested catalog variant type is created from mLvaKey.
            LogoCopier mLogoCopier = new LogoCopier(sqlAcc);
            lvaData = mLogoCopier.copyVariant(mLvaKey, mKvtKey);
        }

        return lvaData;
    }

    public IxLayObj getLayoutObjForImage(BldKeyObj imageKey, IImageInfo imageInfo, int catalogVariant, KypData kypData) throws ComoException {
        return layoutObjectTools.getLayoutObjForImage(imageKey, imageInfo, catalogVariant, kypData);
    }

    private void setBoxSize(KomData component, int blobObjKey, int blobKvtKey, BlobTypeEnum blobType) throws ComoException {
        // read the Blo
        BloData blobData = new BloData();
        blobData.setBloobjkeyi(blobObjKey);
        blobData.setBlokavkeyi(blobKvtKey);
        blobData.setBlotyps(blobType.value);
        final byte[] blob;
        if (DataHandler.selRow(blobData, sqlAcc)) {
            blob = blobData.getBloblob();
        } else {
            blob = null;
        }

        if ((null != blob) && (blob.length > 0)) {

            // create IxLayObj
            IxLayObj layObj = LayoutObjectTools.createLayoutObject(blob);

            // get box from layout object
            BoundingBox box = layObj.getBoundingBox();
            // Here the sign is removed after the fixed-point conversion. An absent or empty blob
            // leaves the component size untouched.
            int heii = Fixed.float2FixValue((box.getBottom() - box.getTop()));
            int widi = Fixed.float2FixValue((box.getRight() - box.getLeft()));

            component.setKomwidi(Math.abs(widi));
            component.setKomheii(Math.abs(heii));
        }
    }
}

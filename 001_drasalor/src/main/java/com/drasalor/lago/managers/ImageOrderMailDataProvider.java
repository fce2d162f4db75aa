/*
 * Supplies the data an image-order mail needs for one or more image orders. Orders are addressed
 * by their index in the key array given at construction. Each per-order getter reloads the order
 * through ImageOrderMgr and then loads the related record through DAOMgr: catalog, catalog type,
 * element, article, delivery type, image or address. Mail subjects and the image-name postfix
 * switch come from central configuration, read once into a lazily built settings object that falls
 * back to the caller's default subject. Mail templates are read whole from auxiliary files through
 * the file manager.
 */
package com.drasalor.lago.managers;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.filemanager.FileMgr;
import com.drasalor.common.tools.lfs3.FileTypes;
import com.drasalor.common.tools.misc.Checksum;
import com.drasalor.lago.lfc.imageorder.IImageOrderMailDataProvider;
import com.drasalor.lago.lfc.imageorder.ImageOrderMailSettings;
import com.drasalor.lago.lfc.imageorder.ImageOrderMailTemplateEnum;
import com.drasalor.lago.model.datasets.AdrData;
import com.drasalor.lago.model.datasets.AdrKeyObj;
import com.drasalor.lago.model.datasets.AgrKeyObj;
import com.drasalor.lago.model.datasets.ArtData;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.BidData;
import com.drasalor.lago.model.datasets.BidKeyObj;
import com.drasalor.lago.model.datasets.BldData;
import com.drasalor.lago.model.datasets.BldKeyObj;
import com.drasalor.lago.model.datasets.BnuData;
import com.drasalor.lago.model.datasets.BnuKeyObj;
import com.drasalor.lago.model.datasets.IorData;
import com.drasalor.lago.model.datasets.IorKeyObj;
import com.drasalor.lago.model.datasets.KatData;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KtyData;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.PotData;
import com.drasalor.lago.model.datasets.PotKeyObj;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.enums.BoztypEnum;

import java.io.File;
import java.io.FileInputStream;
import java.util.Arrays;
import java.util.List;

public class ImageOrderMailDataProvider implements IImageOrderMailDataProvider {

    private static final String EMPTY_STR = "";

    private final String sid;
    private final FileMgr fileMgr;
    private final BnuKeyObj userKey;
    private final IorKeyObj[] imageOrderKeys;
    /**
     * Never null after construction, because the constructor stores an empty string when no
     * briefing is given.
     */
    private final String collectiveBriefing;
    private final String defaultMailSubject;
    private final CentralConfigMgr configMgr;
    private final DAOMgr daoMgr;
    private final ImageOrderMgr imageOrderMgr;

    // initialized lazily
    private ImageOrderMailSettings settings = null;


    /**
     * Single-order form: wraps the key in a one-element array, so getImageOrderCount returns 1 and
     * index 0 is the only valid index, and passes an empty collective briefing.
     */
    public ImageOrderMailDataProvider(String sid,
                                      FileMgr fileMgr,
                                      BnuKeyObj userKey,
                                      IorKeyObj imageOrderKey,
                                      String defaultMailSubject) {
        this(sid, fileMgr, userKey, new IorKeyObj[] { imageOrderKey }, defaultMailSubject, "");
    }


    /**
     * SafeGuard rejects a null file manager, user key, key array or default subject. The sid is
     * stored unchecked and handed to each manager created here, so every later lookup of this
     * provider uses the same sid.
     */
    public ImageOrderMailDataProvider(String sid,
                                      FileMgr fileMgr,
                                      BnuKeyObj userKey,
                                      IorKeyObj[] imageOrderKeys,
                                      String defaultMailSubject,
                                      String collectiveBriefing) {

        SafeGuard.notNull(fileMgr, "Missing file manager");
        SafeGuard.notNull(userKey, "Missing user key.");
        SafeGuard.notNull(imageOrderKeys, "Missing image order keys.");
        SafeGuard.notNull(defaultMailSubject, "Missing default mail subject");

        for (int i = 0; i < imageOrderKeys.length; i++) {
            SafeGuard.notNull(imageOrderKeys, "Missing image order keys.");
        }

        this.sid = sid;
        this.fileMgr = fileMgr;
        this.userKey = userKey;
        this.imageOrderKeys = imageOrderKeys;
        // A null briefing becomes an empty string, so getCollectiveBriefing never returns null.
        this.collectiveBriefing = (collectiveBriefing == null ? "" : collectiveBriefing);
        this.defaultMailSubject = defaultMailSubject;
        this.configMgr = new CentralConfigMgr(sid);
        this.daoMgr = new DAOMgr(sid);
        this.imageOrderMgr = new ImageOrderMgr(sid);
    }


    @Override
    public IorData getImageOrder(int imageOrderIdx) throws ComoException {
        // The provider keeps no copy of the order, so each call goes to ImageOrderMgr.getOrder,
        // which opens a cursor and queries again. Every getter that starts here therefore costs
        // one fresh lookup, and an index outside 0..count-1 throws ArrayIndexOutOfBoundsException.
        return imageOrderMgr.getOrder(imageOrderKeys[imageOrderIdx]);
    }


    @Override
    public int getImageOrderCount() {
        return imageOrderKeys.length;
    }


    @Override
    public String getCollectiveBriefing() {
        return collectiveBriefing;
    }


    @Override
    public KatData getCatalog(int imageOrderIdx) throws ComoException {
        IorData imageOrder = getImageOrder(imageOrderIdx);
        KatData catalog = null;

        // A catalog key of 0 means the order names no catalog; the method then returns null
        // without loading.
        if (imageOrder.getIorkatkeyi() != 0) {
            catalog = (KatData) daoMgr.load(new KatKeyObj(imageOrder.getIorkatkeyi()));
        }

        return catalog;
    }

    @Override
    public KtyData getCatalogType(int imageOrderIdx) throws ComoException {
        IorData imageOrder = getImageOrder(imageOrderIdx);
        KtyData catalogType = null;

        // Same rule as for the catalog: a catalog-type key of 0 yields null.
        if (imageOrder.getIorktykeyi() != 0) {
            catalogType = (KtyData) daoMgr.load(new KtyKeyObj(imageOrder.getIorktykeyi()));
        }

        return catalogType;
    }


    @Override
    public ProData getElement(int imageOrderIdx) throws ComoException {
        IorData imageOrder = getImageOrder(imageOrderIdx);
        ProData element = null;
        // An element is returned only when the order's object type is BOZ_ELEMENT and it carries a
        // non-zero element key, so an article-typed order yields null here.
        if (    imageOrder != null
                && imageOrder.getIorotys() == BoztypEnum.BOZ_ELEMENT.value
                && imageOrder.getIorprokeyi() != 0) {

            ElementMgr eleMgr = new ElementMgr(sid);
            KavKeyObj[] variants = eleMgr.getElementVariants(imageOrder.getIorprokeyi());
            // The element record is keyed by element key plus variant, and the first variant
            // ElementMgr returns is used; an element with no variants yields null. Example:
            // element key 34 with variants [7, 9] loads ProKeyObj(34, 7).
            if (variants != null && variants.length > 0) {
                ProKeyObj eleKeyObj = new ProKeyObj(imageOrder.getIorprokeyi(), variants[0].getKavkeyi());
                element = (ProData) daoMgr.load(eleKeyObj);
            }
        }

        return element;
    }

    @Override
    public ArtData getArticle(int imageOrderIdx) throws ComoException {
        IorData imageOrder = getImageOrder(imageOrderIdx);
        ArtData article = null;
        if (    imageOrder != null
                && imageOrder.getIorotys() == BoztypEnum.BOZ_ARTICLE.value
                && imageOrder.getIorartkeyi() != 0) {

            ArticleMgr artMgr = new ArticleMgr(sid);
            // Article variants are looked up within the order's catalog, and the first one fixes
            // the variant part of the article key; no variants means null.
            KavKeyObj[] variants = artMgr.getArticleVariants(imageOrder.getIorartkeyi(), new KatKeyObj(imageOrder.getIorkatkeyi()));
            if (variants != null && variants.length > 0) {
                ArtKeyObj artKeyObj = new ArtKeyObj(imageOrder.getIorartkeyi(), variants[0].getKavkeyi());
                article = (ArtData) daoMgr.load(artKeyObj);
            }
        }

        return article;
    }


    @Override
    public PotData getDeliveryType(int imageOrderIdx) throws ComoException {
        IorData imageOrder = getImageOrder(imageOrderIdx);
        PotData deliveryType = null;

        if (imageOrder != null) {
            // Unlike catalog and catalog type, the delivery-type key is loaded without a zero
            // check, so the result is whatever DAOMgr.load returns for that key.
            PotKeyObj deliveryTypeKeyObj = new PotKeyObj(imageOrder.getIorpotkeyi());
            deliveryType = (PotData) daoMgr.load(deliveryTypeKeyObj);
        }

        return deliveryType;
    }


    @Override
    public String getImageFileName(int imageOrderIdx) throws ComoException {
        IorData imageOrder = getImageOrder(imageOrderIdx);
        BldKeyObj imageKey = new BldKeyObj(imageOrder.getIorbldkeyi());
        BldData image = (BldData) daoMgr.load(imageKey);

        // The file name lives in the image's BidData record, reached through the image's bidkeyi
        // reference; when the image record is missing, no second load happens.
        BidData bidData = image != null ? (BidData) daoMgr.load(new BidKeyObj(image.getBldbidkeyi())) : null;

        String imgName;
        if (image != null) {
            // Unless configuration sets IgnorePostfix, the stored file name gets "_i-" plus
            // Checksum.calc of the image's integer key appended. For example, "shoe" becomes
            // "shoe_i-" followed by that checksum. With IgnorePostfix the name is returned
            // unchanged, and a missing image gives an empty string.
            if (!getSettings().isIgnorePostfix()) {
                imgName = bidData.getBidfnmc() + "_i-" + Checksum.calc(imageKey.getBldkeyi());
            } else {
                imgName = bidData.getBidfnmc();
            }
        } else {
            imgName = EMPTY_STR;
        }

        return imgName;
    }


    @Override
    public String getMailSubject(ImageOrderContextTypeEnum contextType) throws ComoException {
        String subject;

        // Maps the mail context to one of the four configured subjects; CATALOG_TYPE and any
        // unlisted context share the default subject. The first call into getSettings here
        // triggers the configuration lookup.
        switch (contextType) {
            case DEFAULT:
                subject = getSettings().getMailSubjectDefault();
                break;
            case CATALOG:
                subject = getSettings().getMailSubjectCatalog();
                break;
            case CATALOG_TYPE:
                subject = getSettings().getMailSubjectDefault();
                break;
            case ELEMENT:
                subject = getSettings().getMailSubjectElement();
                break;
            case ARTICLE:
                subject = getSettings().getMailSubjectArticle();
                break;
            default:
                subject = getSettings().getMailSubjectDefault();
                break;
        }

        return subject;
    }


    @Override
    public String getPhotoStudioMailTemplate() throws ComoException {
        return loadMailTemplate(ImageOrderMailTemplateEnum.STUDIO);
    }


    @Override
    public String getNotificationMailTemplate() throws ComoException  {
        return loadMailTemplate(ImageOrderMailTemplateEnum.READY_CONFIRMATION);
    }


    @Override
    public AdrData getStudio(int imageOrderIdx) throws ComoException {
        // Studio and supplier differ only in which address key of the order is loaded; see
        // loadAddress.
        return loadAddress(imageOrderIdx, false);
    }


    @Override
    public AdrData getSupplier(int imageOrderIdx) throws ComoException {
        return loadAddress(imageOrderIdx, true);
    }

    @Override
    public String getSupplierMailTemplate() throws ComoException {
        return loadMailTemplate(ImageOrderMailTemplateEnum.SUPPLIER);
    }


    @Override
    public BnuData getUser() throws ComoException {
        // Loads the user record for the key given at construction anew on every call.
        return (BnuData) daoMgr.load(userKey);
    }


    @Override
    public BnuData getUserByIntKey(int bnukeyi) throws ComoException {
        BnuData result = null;
        UserMgr mgr = new UserMgr(sid);

        // Scans the full user list from UserMgr and returns the first user whose integer key
        // matches, or null when none does.
        for (BnuData user  : mgr.getAllUsers()) {
            if (user.getBnukeyi() == bnukeyi ) {
                result = user;
                break;
            }
        }

        return result;
    }


    @Override
    public List<BnuData> getWorkgroupUsers(AgrKeyObj workgroupKey) throws ComoException {
        // Arrays.asList returns a fixed-size list backed by the array, so callers cannot add or
        // remove entries.
        return Arrays.asList(new WorkgroupMgr(sid).getAllUsersOfgroup(workgroupKey));
    }


    private AdrData loadAddress(int imageOrderIdx, boolean isSupplier) throws ComoException {
        IorData imageOrder = getImageOrder(imageOrderIdx);
        AdrData address = null;

        if (imageOrder != null) {
            // With isSupplier true the order's ioradrkeyi is loaded, with false its iorpadkeyi
            // (the studio). Either key is loaded without a zero check.
            AdrKeyObj studioKeyObj = new AdrKeyObj(isSupplier ? imageOrder.getIoradrkeyi() : imageOrder.getIorpadkeyi());
            address = (AdrData) daoMgr.load(studioKeyObj);
        }

        return address;
    }




    private String loadMailTemplate(ImageOrderMailTemplateEnum templateType) throws ComoException {
        String mailTemplate = EMPTY_STR;
        // The template is fetched from the file manager as an auxiliary file named by the enum's
        // value.
        File file = fileMgr.getFile(FileTypes.TYPE_AUXIL.name, templateType.getValue(), 0);
        try (FileInputStream fileStream = new FileInputStream(file)) {
            // The buffer is sized from the file length and filled by a single read. The string is
            // built from the bytes actually read, using the platform default charset. Any failure,
            // including a missing file, is rethrown as a ComoException with
            // IMAGE_ORDER_MAIL_TEMPLATE_MISSING.
            byte[] fileContent = new byte[(int) file.length()];
            int readCount = fileStream.read(fileContent);
            mailTemplate = new String(fileContent, 0, readCount);
        } catch (Exception e) {
            throw new ComoException("Cannot load mail template.", ErrorType.IMAGE_ORDER_MAIL_TEMPLATE_MISSING, e);
        }

        return mailTemplate;
    }


    /**
     * Builds the settings on the first call and reuses them for the provider's lifetime, so
     * configuration changes after that call are not seen by this instance.
     */
    private ImageOrderMailSettings getSettings() {
        // init settings lazily
        if (settings == null) {
            String mailSubjectDefault = configMgr.getValue("LAGO", "ImageOrders", "MailSubjectDefault");
            String mailSubjectCatalog = configMgr.getValue("LAGO", "ImageOrders", "MailSubjectCatalog");
            String mailSubjectElement = configMgr.getValue("LAGO", "ImageOrders", "MailSubjectPro");
            String mailSubjectArticle = configMgr.getValue("LAGO", "ImageOrders", "MailSubjectArt");
            boolean isIgnorePostfix = configMgr.getBooleanValue("LAGO", "ImageOrders",  "IgnorePostfix", false);

            // Each subject falls back to the constructor's default subject when its configured
            // value is null or empty. For example, with MailSubjectCatalog unset,
            // getMailSubject(CATALOG) returns the default subject. IgnorePostfix is false when
            // unset.
            settings = new ImageOrderMailSettings(mailSubjectDefault != null && mailSubjectDefault.length() > 0 ? mailSubjectDefault : defaultMailSubject,
                                                  mailSubjectCatalog != null && mailSubjectCatalog.length() > 0 ? mailSubjectCatalog : defaultMailSubject,
                                                  mailSubjectElement != null && mailSubjectElement.length() > 0 ? mailSubjectElement : defaultMailSubject,
                                                  mailSubjectArticle != null && mailSubjectArticle.length() > 0 ? mailSubjectArticle : defaultMailSubject,
                                                  isIgnorePostfix);
        }
        return settings;
    }


}

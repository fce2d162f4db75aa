/*
 * Creates one picture component for a master element and inserts it through ComponentCreator2,
 * returning what that insert yields. addPicComponent first loads the element's catalog variants,
 * then a picture template found by name, and lets the template's print, internet and variant
 * settings override the caller's values when one is found. All lookups run one after another on
 * the single shared sqlAcc, each closed with endSelect before the next statement is compiled,
 * except the variant query, whose loop reads until fetch returns false. Name and category are read
 * from the bld and rak tables, with an empty name or a zero key as fallbacks.
 */
package com.drasalor.lago.lfc.component;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.Query;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.misc.FlagTools;
import com.drasalor.lago.lfc.centralconfig.IAccessor;
import com.drasalor.lago.lfc.component.create.ComponentCreator2;
import com.drasalor.lago.lfc.document.template.DocumentTemplateLoader;
import com.drasalor.lago.lfc.lfcmasterdatacache.LFCMasterDataAccessorFactory;
import com.drasalor.lago.model.datasets.BldKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KomData;
import com.drasalor.lago.model.datasets.KypData;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.VgbData;
import com.drasalor.lago.model.enums.ComponentFlagsEnum;
import com.drasalor.lago.model.enums.ComponentTranslationStatusEnum;
import com.drasalor.lago.model.enums.ComponentTypeEnum;
import com.drasalor.lago.model.enums.MaintenanceStatusEnum;

import java.util.ArrayList;
import java.util.List;

public class ComponentCreatorPicture {
    private SQLAccess sqlAcc;
    /**
     * Key of the master element, used as prokeyi in every query against pro.
     */
    private int masterElementKey;
    /**
     * Filled by addPicComponent before anything else runs; getTemplate and getCatalogVariants both
     * read it.
     */
    private KavKeyObj[] allCatalogVariants;
    private int pictureKey;
    private String templateName;
    private String categoryName;
    private boolean globalCmpPreferred;
    /**
     * Explicit variant keys from the second constructor; when non-null they bypass
     * getCatalogVariants entirely.
     */
    private KavKeyObj[] kavKeys;

    private boolean isPrint;
    private boolean isInternet;
    private boolean isBriefing;
    private boolean isProofedAsset;

    private ComponentTranslationStatusEnum translationStatus;
    private MaintenanceStatusEnum maintenanceStatus;

    private String userName;

    /**
     * Variant selection is left to getCatalogVariants, driven by globalCmpPreferred; kavKeys stays
     * null.
     */
    public ComponentCreatorPicture(SQLAccess sqlAcc, int masterElemenKey, int pictureKey, String templateName, String categoryName, boolean globalCmpPreferred, boolean isPrint, boolean isInternet, boolean isBriefing) {
        this.sqlAcc = sqlAcc;
        this.masterElementKey = masterElemenKey;
        this.pictureKey = pictureKey;
        this.templateName = templateName;
        this.categoryName = categoryName;
        this.globalCmpPreferred = globalCmpPreferred;
        this.isPrint = isPrint;
        this.isInternet = isInternet;
        this.isBriefing = isBriefing;
        this.translationStatus = ComponentTranslationStatusEnum.getEnum(0);
        this.maintenanceStatus = MaintenanceStatusEnum.getEnum((short) 0);
        this.userName = "IMPORT";
    }

    /**
     * Uses the given variant keys as they are; globalCmpPreferred stays false and is never
     * consulted because kavKeys takes precedence.
     */
    public ComponentCreatorPicture(SQLAccess sqlAcc, int masterElemenKey, int pictureKey, String templateName, String categoryName, KavKeyObj[] kavKeys, boolean isPrint, boolean isInternet, boolean isBriefing) {
        this.sqlAcc = sqlAcc;
        this.masterElementKey = masterElemenKey;
        this.pictureKey = pictureKey;
        this.templateName = templateName;
        this.categoryName = categoryName;
        this.kavKeys = kavKeys;
        this.isPrint = isPrint;
        this.isInternet = isInternet;
        this.isBriefing = isBriefing;
        this.translationStatus = ComponentTranslationStatusEnum.getEnum(0);
        this.maintenanceStatus = MaintenanceStatusEnum.getEnum((short) 0);
        this.userName = "IMPORT";
    }

    public KomData[] addPicComponent() throws ComoException {
        // Must run first: getTemplate builds its ProKeyObj from the first entry, so at least one
        // pro row is needed for this element.
        this.allCatalogVariants = this.getAllcatalogVariants(this.masterElementKey);
        KypData cmpTemplate = this.getTemplate(this.templateName);
        DataSetKey contentKey = new BldKeyObj(this.pictureKey);
        // A null result from getCatalogVariants is passed to ComponentCreator2 unchanged.
        KavKeyObj[] catalogVariantKeys = (this.kavKeys != null) ? this.kavKeys : this.getCatalogVariants(this.globalCmpPreferred, cmpTemplate);
        // When a template was found, its flags replace the constructor values; otherwise the
        // constructor values stay.
        this.isPrint = this.isPrint(cmpTemplate, this.isPrint);
        this.isInternet = this.isInternet(cmpTemplate, this.isInternet);

        KomData component = new KomData();
        component.setKombezc(this.getPicName(this.pictureKey));
        component.setKomrakkeyi(this.getCategory(this.categoryName));
        component.setKomkypkeyi(cmpTemplate.getKypkeyi());
        // The print field is inverted: printing gives 0, no printing gives 1, matching how isPrint
        // reads kyppfls.
        component.setKompfls(this.isPrint ? (short) 0 : (short) 1);
        component.setKomifls(this.isInternet ? (short) 1 : (short) 0);

        if (this.isProofedAsset()) {
          // Sets the proofed-asset bit on top of whatever flags the new KomData already carries;
          // setProofedAsset must be called before this method for it to apply.
          component.setKomflgi(FlagTools.setFlag(component.getKomflgi(), ComponentFlagsEnum.KOMFLAG_PROOFED_ASSET.value));
        }

        IAccessor globalConfigAccessor = LFCMasterDataAccessorFactory.getInstance().createAccessor(this.sqlAcc).getGlobalCentralConfigAccessor();
        ComponentCreator2 creator = new ComponentCreator2(this.sqlAcc, this.userName, this.masterElementKey, contentKey, catalogVariantKeys, component, globalConfigAccessor);
        return creator.insert();
    }

    /**
     * Returns an empty string when no bld row matches the key.
     */
    private String getPicName(int bldkey) throws ComoException {
        String name = "";

        this.sqlAcc.compile("SELECT bldbezc FROM bld WHERE bldkeyi = :1");
        this.sqlAcc.bind(0, bldkey);
        this.sqlAcc.execute();
        boolean gotData = this.sqlAcc.fetch();

        if (gotData) {
            name = this.sqlAcc.getStringValue(0);
        }
        this.sqlAcc.endSelect();
        return name;
    }

    /**
     * Category is matched by name within the catalog type of the master element, so the same name
     * in another catalog type is not picked up.
     */
    private int getCategory(String categoryName) throws ComoException {
        //Get the Rakkeyi for a given Category-Name or 0 if none/empty name was given
        int rakKeyi = 0;  //Default value if nothing other is found

        if ((null != categoryName) && !categoryName.isEmpty()) {
            // Runs to completion, including its endSelect, before this method compiles its own
            // statement on the same sqlAcc.
            final int ktyKey = this.getCatalogTyp(this.masterElementKey);
            this.sqlAcc.compile("SELECT rakkeyi FROM rak WHERE rakbezc = :1 AND rakktykeyi = :2");
            this.sqlAcc.bind(0, categoryName);
            this.sqlAcc.bind(1, ktyKey);
            this.sqlAcc.execute();
            final boolean gotData = this.sqlAcc.fetch();

            if (gotData) {
                rakKeyi = this.sqlAcc.getLongValue(0);
            }
            this.sqlAcc.endSelect();
        }
        return rakKeyi;
    }

    /**
     * Resolves the catalog type through the element's catalog: pro gives the catalog key, kat
     * gives its type; returns 0 if no row is found.
     */
    private int getCatalogTyp(int proKey) throws ComoException {
        int catTyp = 0;

        this.sqlAcc. compile("SELECT katktykeyi FROM kat WHERE katkeyi IN (SELECT prokatkeyi FROM pro WHERE prokeyi = :1)");
        this.sqlAcc.bind(0, proKey);
        this.sqlAcc.execute();
        boolean gotData = this.sqlAcc.fetch();

        if (gotData) {
            catTyp = this.sqlAcc.getShortValue(0);
        }
        this.sqlAcc.endSelect();
        return catTyp;
    }

    /**
     * Loads the Component-Template for the given documentClass.
     * @param NewName is the given Template-Name.
     * @return the KypData, if no proper Template was found its kyp.kypkeyi==0 and the Data is filled up with default information.
     * @throws ComoException
     */
    private KypData getTemplate(String NewName) throws ComoException {
        final String template_name = NewName;
        KypData kypData = new KypData();
        String SQLCmd = null;
        Query query = null;
        ProKeyObj proKey = null;
        VgbData vgbdata = null;

        // Only the first catalog variant takes part in finding the document template.
        proKey = new ProKeyObj(this.masterElementKey, this.allCatalogVariants[0].getKavkeyi());

        if ((null != template_name) && !template_name.isEmpty()) {
          //Try to find the supplied Template by Name.
          DocumentTemplateLoader docLoader = new DocumentTemplateLoader(this.sqlAcc);
          // The template set attached to the element limits the search to its picture templates.
          vgbdata = docLoader.loadForElement(proKey);

          final int vgbKey = vgbdata.getVgbkeyi();
          final int picTyp = ComponentTypeEnum.TYPE_PICT.value;

          SQLCmd = "SELECT %A FROM kyp WHERE kypvgbkeyi = :1 "
                       + "AND kyptyps = :2 "
                       + "AND kypbezc = :3";

          // Query is given KypData.class and fills KypData objects from the matching rows.
          query = new Query(SQLCmd, KypData.class, this.sqlAcc);
          query.bind(0, vgbKey);
          query.bind(1, picTyp);
          query.bind(2, template_name);
          query.execute();

          final List list = query.list();

          // If several templates share the name, the first returned row is used; with none, the
          // default KypData stays.
          if (list.size() > 0) {
            final KypData[] kypdatas = (KypData[]) list.toArray(new KypData[list.size()]);
            kypData = kypdatas[0];
          }
        }
        return kypData;
    }

    /**
     * Example: with a found template whose kyppfls is 1 the result is false, whatever the caller
     * passed; with kypkeyi 0 the caller's value is returned.
     */
    private boolean isPrint(KypData template, boolean print) {
        if (template.getKypkeyi() == 0 ) {
            return print;
        } else if (template.getKyppfls() == 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Same pattern as isPrint, but here a template value of 1 means true, so kypifls 1 gives true
     * and 0 gives false.
     */
    private boolean isInternet(KypData template, boolean internet) {
        if (template.getKypkeyi() == 0 ) {
            return internet;
        } else if (template.getKypifls() == 1) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Without a template (kypkeyi 0) the global preference decides: true gives null, false gives
     * all variants. With a template, a kypkvtkeyi of 0 gives null and any other value gives all
     * variants.
     */
    private KavKeyObj[] getCatalogVariants(boolean globalCmpPref, KypData kypData) {
        KavKeyObj[] catalogVariants;

        if (kypData.getKypkeyi() == 0) {
            if (globalCmpPref == true) {
                catalogVariants = null;
            } else {
                catalogVariants = this.allCatalogVariants;
            }
        } else if (kypData.getKypkvtkeyi() == 0) {
            catalogVariants = null;
        } else {
            catalogVariants = this.allCatalogVariants;
        }
        return catalogVariants;
    }

    /**
     * Builds one KavKeyObj per pro row for the key, so an element with three variants yields three
     * entries in fetch order.
     */
    private KavKeyObj[] getAllcatalogVariants(int proKey) throws ComoException {
        KavKeyObj[] catalogVariants;
        List catalogVariantList = new ArrayList();

        this.sqlAcc.compile("SELECT prokavkeyi FROM pro WHERE prokeyi= :1");
        this.sqlAcc.bind(0, proKey);
        this.sqlAcc.execute();

        while (this.sqlAcc.fetch()) {
          final KavKeyObj kavkeyobj = new KavKeyObj(this.sqlAcc.getLongValue(0));
          catalogVariantList.add(kavkeyobj);
        }
        catalogVariants = (KavKeyObj[]) catalogVariantList.toArray(new KavKeyObj[catalogVariantList.size()]);
        return catalogVariants;
    }

    /**
     * Read by addPicComponent to decide whether to set the proofed-asset flag.
     */
    public boolean isProofedAsset() {
        return this.isProofedAsset;
    }

    public void setProofedAsset(boolean isProofedAsset) {
        this.isProofedAsset = isProofedAsset;
    }
}

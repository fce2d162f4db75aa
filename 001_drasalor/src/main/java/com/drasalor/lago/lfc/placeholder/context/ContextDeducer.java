package com.drasalor.lago.lfc.placeholder.context;

import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.types.CMPrice;
import com.drasalor.lago.lfc.article.Article;
import com.drasalor.lago.lfc.articletype.ArticleType;
import com.drasalor.lago.lfc.placeholder.dataprovider.IPlaceholderDataProvider;
import com.drasalor.lago.lfc.price.Price;
import com.drasalor.lago.lfc.property.ArticleProperty;
import com.drasalor.lago.lfc.property.generic.GenericProperty;
import com.drasalor.lago.lfc.propertytype.generic.GenericPropertyType;
import com.drasalor.lago.model.datasets.AezData;
import com.drasalor.lago.model.datasets.AezKeyObj;
import com.drasalor.lago.model.datasets.AflData;
import com.drasalor.lago.model.datasets.ArtData;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.AtyKeyObj;
import com.drasalor.lago.model.datasets.CltData;
import com.drasalor.lago.model.datasets.CltKeyObj;
import com.drasalor.lago.model.datasets.DokData;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.DpgData;
import com.drasalor.lago.model.datasets.DpgKeyObj;
import com.drasalor.lago.model.datasets.DruData;
import com.drasalor.lago.model.datasets.DvaData;
import com.drasalor.lago.model.datasets.DvaKeyObj;
import com.drasalor.lago.model.datasets.DveData;
import com.drasalor.lago.model.datasets.DvfData;
import com.drasalor.lago.model.datasets.EtyKeyObj;
import com.drasalor.lago.model.datasets.FtyKeyObj;
import com.drasalor.lago.model.datasets.KatData;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavData;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KazData;
import com.drasalor.lago.model.datasets.KomData;
import com.drasalor.lago.model.datasets.KomKeyObj;
import com.drasalor.lago.model.datasets.KtyData;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.KvtData;
import com.drasalor.lago.model.datasets.KvtKeyObj;
import com.drasalor.lago.model.datasets.LanData;
import com.drasalor.lago.model.datasets.LanKeyObj;
import com.drasalor.lago.model.datasets.PagData;
import com.drasalor.lago.model.datasets.PagKeyObj;
import com.drasalor.lago.model.datasets.PavData;
import com.drasalor.lago.model.datasets.PavKeyObj;
import com.drasalor.lago.model.datasets.PflData;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.PrsData;
import com.drasalor.lago.model.datasets.PrsKeyObj;
import com.drasalor.lago.model.datasets.PtyKeyObj;
import com.drasalor.lago.model.datasets.RasData;
import com.drasalor.lago.model.datasets.RasKeyObj;
import com.drasalor.lago.model.datasets.RfaData;
import com.drasalor.lago.model.datasets.RfpData;
import com.drasalor.lago.model.datasets.RfpKeyObj;
import com.drasalor.lago.model.datasets.TvdData;
import com.drasalor.lago.model.datasets.TvdKeyObj;
import com.drasalor.lago.model.datasets.UntData;
import com.drasalor.lago.model.datasets.VgbData;
import com.drasalor.lago.model.datasets.VgbKeyObj;
import com.drasalor.lago.model.enums.ComponentPlacementStatusEnum;
import com.drasalor.lago.model.enums.GenericPropertyOwnerEnum;
import com.drasalor.lago.model.enums.LagoDbObjType;
import com.drasalor.lago.model.enums.PageLayoutTypeEnum;
import com.drasalor.lago.model.structs.TypedKey;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * <p>Title: ContextDeducer</p>
 * <p>Description: Tries to deduce a complete context out of a scope filled with 
 * not necessarily consistent key information. This may help to fill all relevant 
 * scope items, to guarantee that placeholder contents can be computed. </p>
 * <p>Method synopsis:
 * <p>deduceArt      - Let the article from afl, prs or kaz/kavData,
 *                     else from proData or its flash article.
 * <p>deduceDok      - Let the doc from dpg or kom, else the doc with kavData as variant,
 * <p>                  which was found among the documents containing proData, or from dva.
 * <p>deduceDpg      - Let the dpg with dokData and rank as found due to proData.
 * <p>deduceDva      - Let the dva of dokData, else as found by kdc or sds.
 * <p>deduceVgb      - Let the vgb of the dva.
 * <p>deduceKat      - Let kat as the catalog of kavData or of the unit,
 * <p>                  or as the catalog of a variant of the component's element.
 * <p>deduceKav      - Let kav from the scope data, proData, articleData, dokData, kat or unit.
 */
public final class ContextDeducer extends DataSetGetter {

	/**
	 * Holds the types whose deduction is currently running, at most once each. deduceDpg also
	 * reads it to tell whether it runs on behalf of ras.
	 */
	private final Set<ObjectType> objectTypeCallStack = EnumSet.noneOf(ObjectType.class);

    private final IPlaceholderDataProvider dataprovider;

    /**
     * Must be set before get() is called; get() and every deducer read it without a null check.
     * All results are written into it.
     */
    private Scope scope;

    /**
     * Constructor
     * @param dataFacade - the provider used to load data.
     */
    public ContextDeducer(IPlaceholderDataProvider dataFacade) {
        this.dataprovider = dataFacade;
    }
    
    IPlaceholderDataProvider getDataProvider(){
        return this.dataprovider;
    }
    
    /** Retrieve the scope, currently in use.
     * @return The scope, currently in use.
     */
    public Scope getScope() {
        return scope;
    }

    /** Set the scope, currently in use.
     * @param scope - the given scope.
     */
    public void setScope(Scope scope) {
        this.scope = scope;
    }
    
    /**
     * Deduction runs only when three things hold: the scope holds no value for the type, the type
     * is not enabled in the scope, and the type is not already being deduced further up the stack.
     * EnumSet.add returns false for a type that is already present, so a cycle stops there. For
     * example, deduceKav → getPro → deducePro → getArt → deduceArt → getKav ends with getKav
     * returning null instead of recursing. The result is whatever the scope holds afterwards,
     * which may still be null.
     */
    @Override
    Object get(ObjectType type) throws ComoException {
        // only deduce if data for this type is missing AND context for this type is still within scope
        // replacing schemes like "current" and "flash" can change context dynamically, so we have to check this for every type
        if (this.scope.get(type) == null && !this.scope.isEnabled(type) && this.objectTypeCallStack.add(type)) {
            try {
                deduce(type);
            } finally {
                // The type is removed in finally so that a later request can retry it even after a
                // deduction threw; otherwise the type would stay blocked for the life of this
                // deducer.
                this.objectTypeCallStack.remove(type);
            }
        }

        return this.scope.get(type);
    }
    
    //#pragma mark Deducing
    
    /** Deduce type-related objects that fill the scope from other keys.
     * @param type - The typekey of the data, which is missing in the scope.
     */
    private void deduce(final ObjectType type) throws ComoException {
        switch(type) {
            case ART:
                deduceArt();
                break;
            case CLT:
                deduceClt();
                break;
            case DOK:
                deduceDok();
                break;
            case DPG:
                deduceDpg();
                break;
            case DVA:
                deduceDva();
                break;
            case VGB:
                deduceVgb();
                break;
            case TVD:
                deduceTvd();
                break;
            case KAT:
                deduceKat();
                break;
            case KAV:
                deduceKav();
                break;
            case DRU:
                deduceDru();
                break;
            case KTY:
            	deduceKty();
				break;
            case KVT:
                deduceKvt();
                break;
            case PAG:
                deducePag();
                break;
            case PAV:
                deducePav();
                break;
            case PRO:
                deducePro();
                break;
            case ELEMENT_LIST:
                deduceElementList();
                break;
            case PRS:
                deducePrs();
                break;
            case RFP:
                deduceRfp();
                break;
            case RFA:
                deduceRfa();
                break;
            case DVF:
                deduceDvf();
                break;
            case RAS:
                deduceRas();
                break;
            case CATALOG_TYPE:
                deduceCatalogType();
                break;
            case ELEMENT_TYPE:
                deduceElementType();
                break;
            case ARTICLE_TYPE:
                deduceArticleType();
                break;
            case PRICE_PROPERTIES:
                deducePriceProperties();
                break;
            case PRICE_LIST:
                deducePriceList();
                break;
            case ARTICLE_LIST:
                deduceArticleList();
                break;
            case ARTICLE_PROPERTIES:
                deduceArticleProperties();
                break;
            case ELEMENT_PROPERTIES:
                deduceElementProperties();
                break;
            case LAN:
                deduceLan();
                break;
            case AEZ:
                deduceAez();
                break;
            case KOM:
                deduceKom();
                break;
            // Types not listed here are never deduced, so get() returns null for them unless the
            // scope already holds a value.
            default: // means: not deducable
                break;
        }
    }
    

    /**
     * Tries to deduce the article from afl, prs, kaz/kav or proData.
     * @throws ComoException if anything goes wrong.
     */
    private void deduceArt() throws ComoException {

    	// scope.afl -> scope.art
    	if (null != getAfl()) {
            
        	// The afl result is stored even when the load finds nothing; the null check below then
        	// moves on to the other sources.
        	ArtKeyObj key = new ArtKeyObj(this.getAfl().getAflartkeyi(), this.getAfl().getAflkavkeyi());
        	this.scope.setArt((ArtData) this.dataprovider.load(key));
            
        }

    	if (null == this.scope.getArt()) {
    		
            if (null != this.scope.getPrs()) {
                // scope.prs -> scope.art
                this.scope.setArt((ArtData) this.dataprovider.load(new ArtKeyObj(this.scope.getPrs().getPrsartkeyi(), this.scope.getPrs().getPrskavkeyi())));
            }

            // This runs after the prs step, so when kaz and kav are both present their article
            // replaces the one taken from prs.
            KazData kazData = this.scope.getKaz();
            
            if (kazData != null) {
                
                // When art deduction was reached from within kav deduction, the call stack makes
                // this return null.
                KavData kavData = this.getKav();
                
                if (kavData != null) {
                    
                    ArtKeyObj artKey = new ArtKeyObj(kazData.getKazartkeyi(), kavData.getKavkeyi());
                    this.scope.setArt((ArtData) this.dataprovider.load(artKey));                    
                }

            }
            
            if (null == this.scope.getArt()) {
                
                // Called for its side effect of deducing pro into the scope; the scope is read
                // directly afterwards.
                this.getPro();
                
                if (null != this.scope.getPro()) {

                	ProData proData = this.scope.getPro();

                    ArtKeyObj flashArtKey;

                    // A positive proartkeyi names the article directly; otherwise the provider is
                    // asked for the pro's flash article.
                    if (proData.getProartkeyi() > 0) {

                        // The dataset specifies an article:
                        // we can simply retrieve it.
                        flashArtKey = new ArtKeyObj(proData.getProartkeyi(), proData.getProkavkeyi());
                        
                    } else {

                        // The dataset hasn't a specific article,
                        // we have to figure out if there's a flash article.
                        flashArtKey = this.dataprovider.getFlashArticle(proData.createKeyObj());
                        
                    }

                    ArtData flashArticle = null;

                    if (flashArtKey != null) {

                        // Load the article and set it as the scope article
                        flashArticle = (ArtData) this.dataprovider.load(flashArtKey);

                    }

                    // Set even when no flash article exists, leaving art null.
                    this.scope.setArt(flashArticle);
                }

            }

        }
    }


    /**
     * Tries to deduce the document from dpg, kom, proData or dvaData.
     * @throws ComoException
     */
    private void deduceDok() throws ComoException {
    
        // Sources are tried in priority order: dpg from the scope, a kom with non-zero dok and kav
        // keys, the pro, then dva with kav. Only the first branch whose condition holds is tried;
        // a branch that yields no key does not fall through to later ones. Inside the pro branch,
        // a kom with a dok key but a zero kav key is paired with the pro's kav.
        DokKeyObj dokKey = null;
        
        if (this.scope.getDpg() != null) {
            // scope.dpg -> scope.dok
            dokKey = new DokKeyObj(this.scope.getDpg().getDpgdokkeyi(), this.scope.getDpg().getDpgkavkeyi());
        } else if ( (this.getKom() != null) && (this.getKom().getKomkavkeyi() != 0) && (this.getKom().getKomdokkeyi() != 0) ) {
            // scope.kom -> scope.dok
            dokKey = new DokKeyObj(this.getKom().getKomdokkeyi(), this.getKom().getKomkavkeyi());            
        } else if (null != this.getPro()) {
            // scope.pro.kep -> scope.pro.kav -> scope.kat -> scope.dok
            // Find the active document that's directly associated with the variant
            
            if ((this.getKom() != null) && (this.getKom().getKomdokkeyi() != 0)) {
            	// try to get the document from com model
            	dokKey = new DokKeyObj(this.getKom().getKomdokkeyi(), this.getPro().getProkavkeyi());
            } else {
                // try to get the document from production information (*.kep)
            	// get the variant of the scope-pro
            	KavData kavdata = (KavData) this.dataprovider.load(new KavKeyObj(this.scope.getPro().getProkavkeyi()));
            	// !> since we've loaded the key explicitly above, IS kavdata always != null?
	            if (null != kavdata) {
	            	// get all docs from catalog belonging to pro
	            	DokKeyObj[] dokkeys = this.dataprovider.getDocuments(new KatKeyObj(kavdata.getKavkatkeyi()), this.scope.getPro().getProsnei(), this.scope.getPro().getProsnli());
	            	// count the number of docs in the pros variant
	            	int kavkeyi = this.scope.getPro().getProkavkeyi();
	            	// The pro's catalog documents are filtered by prosnei and prosnli. A document
	            	// is taken only if exactly one of them lies in the pro's own kav. Zero or
	            	// several matches leave dokKey null, and the dva branch is not tried.
	            	int doksInKavForPro = 0;
	            	DokKeyObj dokkey = null;
	            	for (DokKeyObj element : dokkeys) {
	            		if (element.getDokkavkeyi()==kavkeyi) {
	            			dokkey = element;
	            			doksInKavForPro++;
	            		}
	            	}
	            	// only take a doc, if there is only one document in the pros variant
	            	if (1==doksInKavForPro) {
	            		dokKey = dokkey;
	            	}
	            }
            }
        } else if (null != this.getDva() && null != this.getKav()) {
            dokKey = new DokKeyObj(this.scope.getDva().getDvadokkeyi(), this.scope.getKav().getKavkeyi());
        }
        
        if (dokKey != null) {
        	
        	DokData dokData = (DokData) this.dataprovider.load(dokKey);
        	
        	// When the exact document is missing, the first equivalence whose dvekvekeyi equals
        	// dvekavkeyi supplies a replacement kav. dokKey is changed in place and reloaded. If
        	// no equivalence matches, dok is set to null.
        	if (dokData == null) {
            
	        	//Try to find a valid document equivalent
	            for (DveData dveData : this.dataprovider.getDocumentEquivalences(dokKey, (short) 0)) {
	                
	                if (dveData.getDvekvekeyi() == dveData.getDvekavkeyi()) {
	                    
	                    //Equivalence found. Retrieve the document corresponding to the equivalent variant.
	                	dokKey.setDokkavkeyi(dveData.getDvekavkeyi());
	                	
	                	dokData = (DokData) this.dataprovider.load(dokKey);
	                	
	                	break;
	                }
	                
	            }
	            
        	}
        	
        	this.scope.setDok(dokData);
        
        }
                
    }
    

    /**
     * Tries to deduce the dpg from dokData.
     * @throws ComoException
     */
    private void deduceDpg() throws ComoException {
    
        DokData dokData = this.getDok();
         
        if (dokData != null) {

            // -1 means no page was determined. Only an offset of 0 or more leads to a dpg load, so
            // a multi-sheet document without a pro leaves dpg unset.
            short offset = -1;
            
            if (dokData.getDoksnei() == dokData.getDoksnli()) {
                // A single sheet is simple, no matter on which page we place anything, it will go on this sheet.
                offset = 0;                
            } else {
            
            	boolean preferLayoutInfo = true;
            	// When ras is being deduced (ras is derived from dpg), the kom-based shift is
            	// skipped. The pro-based branch with its double-page check is used instead.
            	if (this.objectTypeCallStack.contains(ObjectType.RAS)) {
            		preferLayoutInfo = false;
            	}
            	
                // First place the element with the property "preferred page".
                ProData proData = this.getPro();
                if (proData != null) {
                    // Compute offset according to the page number to place on.
                    offset = 0;
                    
                	// First offset is derived from myPro.prosnei, which contains the original page number, the element gets placed on.
                    // Convert to offset by subtracting myDok.doksnei.
                    offset += proData.getProsnei() - dokData.getDoksnei();

                    
                    KomData komData = this.getKom();
                    // The kom shift applies only when the component's placement status is not
                    // NotPlacedInvalid.
                    if (komData != null && komData.getKomplas() != ComponentPlacementStatusEnum.NotPlacedInvalid.value && preferLayoutInfo) {
                    	// use single component model to get layouted page number
                    	// Second offset is derived from myKom.komsnrs, that contains the optional shift of the INDT layout.
                    	offset += komData.getKomsnrs();
                    	
                    	offset = limitOffset(offset, dokData);
                    } else {
                    	// use single preferred layouted page number
                    	// Second offset is derived from myPro.prosnrs, that contains the optional shift of the INDT layout.
                    	offset += proData.getProsnrs();
                    	
                    	offset = limitOffset(offset, dokData);
                    	
                    	// Offset 0 has no previous page, so the double-page check starts at 1. The
                    	// page at offset - 1 is loaded straight from the provider, bypassing the
                    	// scope and the call stack.
                    	if (offset > 0) {
                    		// check if dpg is a double
                            // get dpg from layout
                            DpgKeyObj dpgKey = new DpgKeyObj(dokData.getDokkeyi(), dokData.getDokkavkeyi(), (short) (offset - 1));
                            DpgData dpgData = (DpgData) this.dataprovider.load(dpgKey);
                            if (dpgData != null && dpgData.getDpgraskeyi() != 0) {
                                // get raster for layout
                                RasKeyObj rasKey = new RasKeyObj(dpgData.getDpgraskeyi());
                                RasData rasData = (RasData) this.dataprovider.load(rasKey);
                                // When the previous page's raster is of type RASTPAGE_TYPE_BOTH,
                                // the offset moves back by one onto that page.
                                if (rasData != null && rasData.getRastyps() == PageLayoutTypeEnum.RASTPAGE_TYPE_BOTH.value) {
                                    // page is a double -> take previous page
                                    offset--;
                                }
                            }
                    	}
                    }

                }

            }

            // The dpg is stored as load returns it, which may be null.
            if (offset > -1) {
                // Indicate a valid deduced page
            	DpgKeyObj dpgKey = new DpgKeyObj(dokData.getDokkeyi(),
            			                         dokData.getDokkavkeyi(),
                                                 offset);
                this.scope.setDpg((DpgData) this.dataprovider.load(dpgKey));
            }
        }
    }
    
    /**
     * Keeps doksnei + offset inside doksnei..doksnli. With doksnei 10 and doksnli 20, an offset of
     * -3 becomes 0 and an offset of 14 becomes 10. The result is non-negative only if doksnli is
     * not below doksnei.
     */
    private static short limitOffset(short offset, DokData dokData){
        
    	// This holds exactly when the offset is negative.
    	if (dokData.getDoksnei() + offset < dokData.getDoksnei()) {
        	offset = 0;
        }
        
        if (dokData.getDoksnei() + offset > dokData.getDoksnli()) {
            offset = (short) (dokData.getDoksnli() - dokData.getDoksnei());
        }
        
    	return offset;
    }

    /**
     * Tries to deduce the dva from dokData or kdc/sds.
     * @throws ComoException if anything goes wrong.
     */
    private void deduceDva() throws ComoException {
        
        // dok is read from the scope without being deduced. getKdc and getSds are called for their
        // side effect and then read from the scope. kdc is preferred over sds, and either counts
        // only if its type is DBOBJTYPE_DVA.
        if ( (this.scope.getDok() != null) && (this.scope.getDok().getDokdvakeyi() != 0) ) {
            
            // scope.dok -> scope.dva
            this.scope.setDva((DvaData) this.dataprovider.load(new DvaKeyObj(this.scope.getDok().getDokdvakeyi())));
            
        } else {
            
            this.getKdc();
            
            this.getSds();
            
            if (null != this.scope.getKdc() && this.scope.getKdc().getKdctyps() == LagoDbObjType.DBOBJTYPE_DVA.value) {

                this.scope.setDva((DvaData) this.dataprovider.load(new DvaKeyObj(this.scope.getKdc().getKdcobjkeyi())));
                
            } else if (null != this.scope.getSds() && this.scope.getSds().getSdstyps() == LagoDbObjType.DBOBJTYPE_DVA.value) {
                
                this.scope.setDva((DvaData) this.dataprovider.load(new DvaKeyObj(this.scope.getSds().getSdsobjkeyi())));
                
            }

        }

    }

    /**
     * Tries to deduce the vgb from dva.
     * @throws ComoException
     */
    private void deduceVgb() throws ComoException {
        
        DvaData dvaData = this.getDva();

        if (dvaData != null) {
        	// scope.dva -> scope.vgb
            VgbKeyObj vgbKey = new VgbKeyObj(dvaData.getDvavgbkeyi());
            this.scope.setVgb((VgbData) this.dataprovider.load(vgbKey));
        }

    }

    /**
     * Tries to deduce the tvd from vgb or dokData.
     * @throws ComoException
     */
    private void deduceTvd() throws ComoException {

        // -1 means there is no vgb source. A dok with vgb key 0 still leads to lookups with key 0.
        int vgbkeyi = -1;

        if (this.scope.isEnabled(ObjectType.VGB)) {
            // !> Why did we prefer the vgb over the dok ?
            vgbkeyi = this.scope.getVgb().getVgbkeyi();
        } else if (this.getDok() != null) {
            vgbkeyi = this.getDok().getDokvgbkeyi();
        }

        if (-1 != vgbkeyi) {
        	
            // 1st try: Create a key object for the tvd from the vgb and the catalog variant type
            KvtData kvt = this.getKvt();
            
            TvdData tvd = null;
            
            // The lookup first uses the scope's kvt, then kvt key 0; a hit in the first step is
            // kept.
            if (null != kvt) {
                
                TvdKeyObj tvdkey = new TvdKeyObj(vgbkeyi, kvt.getKvtkeyi());
                
                tvd = (TvdData) this.dataprovider.load(tvdkey);
                
            }

            if (null == tvd) {
                
            	// 2nd try: Create the key object for the tvd from the vgb and an empty catalog variant type
                TvdKeyObj tvdkey = new TvdKeyObj(vgbkeyi, 0);
                
                tvd = (TvdData) this.dataprovider.load(tvdkey);
                
            }

            // Indicate the found Tvd
            this.scope.setTvd(tvd);
        }
    }

	/**
     * Tries to deduce the kat from kavData, the unit or the component.
     * @throws ComoException
     */
    private void deduceKat() throws ComoException {

        int kat = -1;

        this.getKav();

        // The labelled block stops at the first source that gives a positive kat: kav, then unit,
        // then the first variant of the kom's element. A non-positive value falls through to the
        // next source.
        deduced: {
            if (null != this.scope.getKav()) {
                
            	// scope.kav -> scope.kat
                kat = this.scope.getKav().getKavkatkeyi();
                
                if (0 < kat) {
                    
                    break deduced;
                    
                }
            }

            this.getUnt();

            if (null != this.scope.getUnt()) {
                
            	// 2.: Assignment by unit.
                kat = this.scope.getUnt().getUntkatkeyi();
                
                if (0 < kat) {
                    
                    break deduced;
                    
                }
            }

            this.getKom(); 

            if (null != this.scope.getKom()) {
            	KavKeyObj[] komkavs;
                int pro = this.scope.getKom().getKomprokeyi();
                // scope.kom -> scope.kat
                komkavs = this.dataprovider.getElementVariants(pro);

                // Only the first variant returned by the provider is used.
                if ((null != komkavs) && (0 < komkavs.length)) {

                	// !> Take any variant
                	KavData komkavdata = (KavData) this.dataprovider.load(new KavKeyObj(komkavs[0]));
                    kat = komkavdata.getKavkatkeyi();
                    
                }
            }
        }

        // scope.kat
        if (0 < kat) {
            this.scope.setKat((KatData) this.dataprovider.load(new KatKeyObj(kat)));
        }

    }

    /**
     * Tries to deduce the k variant from docData/scope.kav or proData/artData
     * @throws ComoException if anything goes wrong.
     */
    private void deduceKav() throws ComoException {

        // The first pass reads scope fields directly, in this priority, without triggering
        // deduction. The first non-null source wins even if its kav key is 0. Only when the result
        // is 0 do the later steps use getters that may deduce pro, art and dok.
        int nKav = 0;
        
        if (this.scope.getDok() != null) {
            nKav = this.scope.getDok().getDokkavkeyi();
        } else if (this.scope.getDpg() != null) {
            nKav = this.scope.getDpg().getDpgkavkeyi();
        } else if (this.scope.getPro() != null) {
            nKav = this.scope.getPro().getProkavkeyi();
        } else if (this.scope.getArt() != null) {
            nKav = this.scope.getArt().getArtkavkeyi();
        } else if (this.scope.getPrs() != null) {
            nKav = this.scope.getPrs().getPrskavkeyi();
        } else if (this.scope.getAfl() != null) {
            nKav = this.scope.getAfl().getAflkavkeyi();
        } else if (this.scope.getKdc() != null) {
            nKav = this.scope.getKdc().getKdcvarkeyi();
        } else if (this.scope.getSds() != null) {
            nKav = this.scope.getSds().getSdsvarkeyi();
        } else if (this.scope.getKom() != null) {
        	nKav = this.scope.getKom().getKomkavkeyi();
        }

        if (nKav == 0) {
            
            ProData proData = this.getPro();
            
            if (proData != null) {
                nKav = proData.getProkavkeyi();
            }
        }

        if (nKav == 0) {
            
            ArtData artData = this.getArt();
            
            if (artData != null) {
                nKav = artData.getArtkavkeyi();
            }
        }

        if (nKav == 0) {
            
            DokData dokData = this.getDok();
            
            if (dokData != null) {
                nKav = dokData.getDokkavkeyi();
            }
        }

        if (nKav == 0) {
            
            // kat is read from the scope, not deduced, since kat is itself deduced from kav.
            if (this.scope.getKat() != null) {
                nKav = this.scope.getKat().getKatkavkeyi();
            }
        }

        if (nKav == 0) {
            
            UntData untData = this.scope.getUnt();
            
            // The unit path needs both untkvtkeyi and untkatkeyi to be non-zero; the provider is
            // asked for the variant matching both keys.
            if (untData != null && untData.getUntkvtkeyi() != 0 && untData.getUntkatkeyi() != 0) {
                
                // If the table is cluttered with cryptical key values,
                // we try to find a variant with valid tVt and tKat
                KavData kavData = this.dataprovider.getCatalogVariant(new KatKeyObj(untData.getUntkatkeyi()), new KvtKeyObj(untData.getUntkvtkeyi())); 
                
                if (kavData != null) {
                    nKav = kavData.getKavkeyi();
                }
            }
        }

        // Only a positive key is loaded; 0 means no source had a kav.
        if (nKav > 0) {
            this.scope.setKav((KavData) this.dataprovider.load(new KavKeyObj(nKav)));
        }
    }

    /**
     * Tries to deduce the druckerei from scope.kav variant.
     * @throws ComoException if anything goes wrong.
     */
    private void deduceDru() throws ComoException {
    	DruData dru = null;
    	
    	KavData kav = this.getKav();
    	if ( kav != null) {
    	    dru = this.dataprovider.getPrintingplant(kav.createKeyObj());
    	}
    	this.scope.setDru(dru);
    }

    /**
     * Tries to deduce the catalog type from kat or kvt.
     * @throws ComoException if anything goes wrong.
     */
    private void deduceKty() throws ComoException {
    	
    	// kat is preferred, and kvt is used only when there is no kat. kty is set to null when
    	// neither exists.
    	KtyKeyObj kty = null;
    	
    	KatData kat = this.getKat();
    	
        if (null != kat) {
            
            // => 1st: Kat
            kty = new KtyKeyObj(kat.getKatktykeyi());
                
        } else {
            
            //=> 2nd: Kvt
            KvtData kvt = this.scope.getKvt() != null ? this.scope.getKvt(): this.getKvt();
            
            if (null != kvt) {
            	
                kty = new KtyKeyObj(kvt.getKvtktykeyi());
                
            } 
            
        }
        KtyData ktyData = null;
        if (kty != null) {
        	ktyData = (KtyData) this.dataprovider.load(kty);
        }
        
        this.scope.setKty(ktyData);
    }

    /**
     * Tries to deduce the kvt from kkz or kav.
     * @throws ComoException if anything goes wrong.
     */
    private void deduceKvt() throws ComoException {

        int nKvtKey = 0;

        // kkz comes before kav; a zero key leaves kvt untouched.
        if (this.getKkz() != null) {
            nKvtKey = this.getKkz().getKkzkvtkeyi();
        } else if (this.getKav() != null) {
            nKvtKey = this.getKav().getKavkvtkeyi();
        }

        if (nKvtKey != 0) {
            
        	DataSet kvtData = this.dataprovider.load(new KvtKeyObj(nKvtKey));
            
            this.scope.setKvt((KvtData) kvtData);
            
        }

    }

    /**
     * Tries to deduce the clt from kvt or kat.
     * @throws ComoException if anything goes wrong.
     */
    private void deduceClt() throws ComoException {

        int nCltKey = 0;

        // kvt comes before kat, and getKvt may deduce kvt from kav. clt stays unset when the key
        // is 0.
        if (this.getKvt() != null) {
            nCltKey = this.getKvt().getKvtcltkeyi();
        } else if (this.getKat() != null) {
            nCltKey = this.getKat().getKatcltkeyi();
        }

        if (nCltKey != 0) {
            CltData cltData = (CltData) this.dataprovider.load(new CltKeyObj(nCltKey));
            this.scope.setClt(cltData);
        }

    }

    /**
     * Tries to deduce the pag from scope.dok and scope.pav.
     * @throws ComoException
     */
    private void deducePag() throws ComoException {

        // The page key is dok key, 0, pav key. pag is set to null when there is no pav, but left
        // untouched when there is no dok.
        DokData doc = this.scope.getDok() != null ? this.scope.getDok() : this.getDok();
        
        if (null != doc) {
            
            PavData pavData = this.getPav();
               
            if (pavData != null) {
                // indicate the page
                this.scope.setPag((PagData) this.dataprovider.load(new PagKeyObj(doc.getDokkeyi(), 0, pavData.getPavkeyi())));
            } else {
                this.scope.setPag(null);
            }
            
        }

    }
    
    /**
     * Tries to deduce the pav from scope.pag or the first assigned catalog folio.
     * @throws ComoException 
     */
    private void deducePav() throws ComoException {
        
        int nPavKey = 0;
        
        if (this.scope.getPag() != null) {
            // Prefer pav from pag. pags are unique, assigned folios might be ambiguous.
            nPavKey = this.scope.getPag().getPagpavkeyi();
        } else {
            
            KavData kavData = this.getKav();
            
            if (kavData != null) {
                
                // Only the first assigned folio is used. The catalog's pav is the fallback when
                // there is no folio or its key is 0.
                PavData[] folios = this.dataprovider.getAssignedFolios(kavData.createKeyObj());
                
                if ((folios != null) && (folios.length != 0)) {
                    nPavKey = folios[0].getPavkeyi();
                }
                
            }
            
            if (nPavKey == 0) {
                
                KatData katData = this.getKat();

                if (katData != null) {
                    nPavKey = katData.getKatpavkeyi();
                }
            }
            
        }
            
        if (nPavKey != 0) {
            this.scope.setPav((PavData) this.dataprovider.load(new PavKeyObj(nPavKey)));
        } else {
            // Null is written when no pav key was found.
            this.scope.setPav(null);
        }
    }

    /**
     * Tries to deduce the element from scope.kom or the single element assigned to the article.
     */
    private void deducePro() throws ComoException {
        
        // Both the prokeyi and the kavkeyi of the kom must be positive.
        if (null != this.scope.getKom() && 0 < this.scope.getKom().getKomprokeyi() && 0 < this.scope.getKom().getKomkavkeyi()) {
            
            // scope.com.prokey -> scope.pro
            ProKeyObj prokey = new ProKeyObj(this.scope.getKom().getKomprokeyi(), this.scope.getKom().getKomkavkeyi());
            this.scope.setPro((ProData) this.dataprovider.load(prokey));
            
        }

        if (null == this.scope.getPro()) {
            
            // getArt may deduce art. deduceArtKey then also accepts prs, afl or a price-owned pfl
            // as the source.
            this.getArt();
            
            ArtKeyObj artKey = this.deduceArtKey(); 
            
            if (artKey != null) {
                
                AezData[] aezdata = this.dataprovider.getAssignedElements(artKey);
                
                // Only a single assigned element is unambiguous; with none or several, pro stays
                // null. The element is loaded with the kav of the article key, not the aez kav.
                if ((null != aezdata) && (1 == aezdata.length)) {

                    this.scope.setPro((ProData) this.dataprovider.load(new ProKeyObj(aezdata[0].getAezprokeyi(), artKey.getArtkavkeyi())));
                    
                }

            }

        }

    }

    /**
     * Get (deduce) the article key from any available source in the scope.
     * @return The deduced article key.
     */
    private ArtKeyObj deduceArtKey() throws ComoException {
        // scope.... -> artKey
        ArtKeyObj artKey = null;
        
        // Priority is art, prs, afl, then pfl only when its owner type is Price. The key is built
        // without loading anything; null when no source applies.
        if (null != this.scope.getArt()) {
            artKey = this.scope.getArt().createKeyObj();
        } else if (null != this.scope.getPrs()) {
            artKey = new ArtKeyObj(this.scope.getPrs().getPrsartkeyi(), this.scope.getPrs().getPrskavkeyi());
        } else if (null != this.scope.getAfl()) {
            artKey = new ArtKeyObj(this.scope.getAfl().getAflartkeyi(), this.scope.getAfl().getAflkavkeyi());
        } else if ((null != this.scope.getPfl()) && this.scope.getPfl().getPfltyps() == GenericPropertyOwnerEnum.Price.value) {
            artKey = new ArtKeyObj(this.scope.getPfl().getPflobjkeyi(), this.scope.getPfl().getPflvarkeyi());
        }

        return artKey;
    }

    /**
     * Deduce the business object list from the component in the scope.
     * @throws ComoException If anything goes wrong while accessing the database.
     */
    private void deduceElementList() throws ComoException {
        
        if (null != this.scope.getKom()) {
            
            // Called directly, not through get(), so it runs even while pro is on the call stack.
            // If this yields a pro, the element list is not set.
            this.deducePro();
            
        }

        if (null == this.scope.getPro()) {

            this.getArt();
            
            ArtKeyObj artKey = this.deduceArtKey();
            
            if (artKey != null) {                
                
                // arttokep returns an array of aez pairs, containing the sought pro keys.
                AezData[] aezdata = this.dataprovider.getAssignedElements(artKey);

                if (null != aezdata && aezdata.length > 0) {
                    
                    List<ProKeyObj> proKeys = new ArrayList<ProKeyObj>();

                    for (AezData aez : aezdata) {
                        proKeys.add(new ProKeyObj(aez.getAezprokeyi(), aez.getAezkavkeyi()));
                    }
                    
                    // Elements are loaded with the aez kav, unlike deducePro, which uses the art's
                    // kav.
                    List<DataSet> eleList = this.dataprovider.load(proKeys);
                    
                    this.scope.setElementList(eleList);
                    
                    // The first loaded element becomes the current pro. An empty result still sets
                    // an empty element list and leaves pro null.
                    if (!eleList.isEmpty()) {

                        // Make the first element the current element
                        this.scope.setPro((ProData) eleList.get(0));
                    }
                }
                
            }
            
        }
        
    }

    /**
     * Tries to deduce the price from afl/pfl, the article or a flash price.
     * @throws ComoException If anything goes wrong while accessing the database.
     */
    private void deducePrs() throws ComoException {
        
        PrsData prsData = null;
        ProData proData = null;
        ArtKeyObj artKey = null;
        
        if (this.scope.getArt() != null) {
            
            ArtData artData = this.scope.getArt();
            
            // Retrieve the article key
            artKey = artData.createKeyObj();
        }
        
        // An afl overrides the article key taken from art. A pfl counts only when there is no afl
        // and its owner type is Price; pflosckeyi is narrowed to short for the key.
        if (this.scope.getAfl() != null) {
            
            AflData aflData = this.scope.getAfl();
            
            artKey = new ArtKeyObj(aflData.getAflartkeyi(), aflData.getAflkavkeyi());
            
        } else if (this.scope.getPfl() != null) {
            
            PflData pflData = this.scope.getPfl();
            
            if (pflData.getPfltyps() == GenericPropertyOwnerEnum.Price.value) {
                
                PrsKeyObj prsKey = new PrsKeyObj(pflData.getPflobjkeyi(), pflData.getPflvarkeyi(), (short) pflData.getPflosckeyi());
                
                prsData = (PrsData) this.dataprovider.load(prsKey);
                
                this.scope.setPrs(prsData);
            }

        }
        
        if (prsData == null) {

            // The pro is taken from the scope, without deduction, only when no article key is
            // known yet. When art or afl already gave a key, detectFlashPrice receives null for
            // the pro.
            if (artKey == null) {

                // For flash prices, we need an article number or a specific flash price
                
                proData = this.scope.getPro();
                
                ArtData artData = this.getArt();
                
                if (artData != null) {
                    artKey = artData.createKeyObj();
                }

            }
            
            if (proData != null || artKey != null) {
                               
                PrsKeyObj prsKey = this.detectFlashPrice(proData, artKey);
                
                if (prsKey != null) {
                    
	                prsData = (PrsData) this.dataprovider.load(prsKey);
	                
	                this.scope.setPrs(prsData);                    
                }
                
            }
            
        }
        
    }

    /**
     * Retrieves a price key for the given data- and articlekey or null 
     * @param proData
     * @param artKey
     */
    private PrsKeyObj detectFlashPrice(ProData proData, ArtKeyObj artKey) throws ComoException {
        
        ProKeyObj proKeyObj = null == proData ? null : proData.createKeyObj();
        ArtKeyObj flashArtKey = artKey;
        PrsKeyObj flashPrsKey = null;

        // When the pro names an article and has a positive proprsnums, the key is built directly
        // from the article key, the pro's kav and proprsnums. The pro's kav is used even when
        // artKey carries another kav.
        if (proData != null) {
            if (flashArtKey == null && proData.getProartkeyi() != 0) {
                flashArtKey = new ArtKeyObj(proData.getProartkeyi(), proData.getProkavkeyi());
            }

            if (flashArtKey != null && proData.getProprsnums() > 0) {
                flashPrsKey = new PrsKeyObj(flashArtKey.getArtkeyi(), proData.getProkavkeyi(), proData.getProprsnums());
            }
        }
        
        // Without an article key no price is found, even when a pro is given. With a pro, the
        // provider's flash price is used. Without a pro, all prices of the article are sorted and
        // the first is taken.
        if (flashPrsKey == null && flashArtKey != null) {
            if (proKeyObj != null) {
                flashPrsKey = this.dataprovider.getFlashPrice(proKeyObj);
            } else {
                PrsData[] prices = this.dataprovider.getPrices(Arrays.asList(flashArtKey));
                
                // The order follows CMPrice.CMPriceComparator applied to prsprsc. An empty array
                // sorts without error and leaves the key null below.
                Arrays.sort(prices, new Comparator<PrsData>() {
                    CMPrice.CMPriceComparator priceCmp = new CMPrice.CMPriceComparator();

                    @Override
                    public int compare(PrsData o1, PrsData o2) {
                        CMPrice p1 = new CMPrice(o1.getPrsprsc());
                        CMPrice p2 = new CMPrice(o2.getPrsprsc());
                        
                        return this.priceCmp.compare(p1, p2);
                    }
                });
                
                if (prices.length > 0) {
                    flashPrsKey = prices[0].createKeyObj();
                }
            }

        }
        
        return flashPrsKey;
        
    }

    /**
     * Tries to deduce the rfp from scope.pro and scope.dok.
     * @throws ComoException
     */
    private void deduceRfp() throws ComoException {
        RfpData rfpData = null;
        RfpKeyObj rfpKey = this.getRfpKey();
        if (rfpKey != null) {
            rfpData = (RfpData) this.dataprovider.load(rfpKey);
        }
        this.scope.setRfp(rfpData);
    }

    /**
     * Needs a pro with a non-zero prorfns and a dok. ras is then deduced through dpg, and the
     * placement is looked up by ras key and prorfns.
     */
    private RfpKeyObj getRfpKey() throws ComoException {
        ProData proData = this.getPro();
        RasData rasData = null;
        if (proData != null && proData.getProrfns() != 0 && this.getDok() != null) {
            rasData = this.getRas();
        }
        
        RfpKeyObj rfpKey = null;
        if (proData != null && rasData != null) {
            RfpData rfpData = this.dataprovider.getRasterFieldPlacement(rasData.getRaskeyi(), proData.getProrfns());
            if (rfpData != null) {
                rfpKey = rfpData.createKeyObj();
            }
        }
        
        return rfpKey;
    }

    /**
     * Tries to deduce the rfa from scope.pro and scope.dok
     * @throws ComoException
     */
    private void deduceRfa() throws ComoException {
        RfaData rfaData = null;
        ProData proData = this.getPro();
        DokData dokData = this.getDok();

        RasData rasData = null;
        // A non-null ras implies the dok check passed, so dokData is set when it is used below.
        if (proData != null && proData.getProrfns() != 0 && this.getDok() != null) {
            rasData = this.getRas();
        }

        if (proData != null && rasData != null) {
            // This is the same page offset as in deduceDpg; prosnei 13, prosnrs 2 and doksnei 10
            // give 5. limitOffset is not applied here, and the int is narrowed to short.
            int pageOffset = proData.getProsnei() + proData.getProsnrs() - dokData.getDoksnei();
            rfaData = this.dataprovider.getRasterFieldAdjustment(dokData.createKeyObj(), (short) pageOffset, proData.getProrfns());
        }
        
        this.scope.setRfa(rfaData);
    }

    /**
     * With dva enabled, the dva key comes from the dva and the kav from getKav. Otherwise both
     * come from the dok, with getKav as fallback for a zero dok kav. Nothing is set unless both
     * keys are non-zero.
     */
    private void deduceDvf() throws ComoException {
        int nDvaKey = 0;

        int nKavKey = 0;
        
        if (this.scope.isEnabled(ObjectType.DVA)) {
            DvaData dvaData = this.getDva();
            if (dvaData != null) {
                nDvaKey = dvaData.getDvakeyi();
            }
        } else {
            DokData dokData = this.getDok();
            if (dokData != null) {
                nDvaKey = dokData.getDokdvakeyi();
                nKavKey = dokData.getDokkavkeyi();
            }
        }

        if (nDvaKey != 0) {
            
            if (nKavKey == 0) {
                KavData kavData = this.getKav();
                if (kavData != null) {
                    nKavKey = kavData.getKavkeyi();
                }

            }
            
            if (nKavKey != 0) {
                DvfData dvfData = this.dataprovider.getDocumentVariantFile(new DvaKeyObj(nDvaKey), new KavKeyObj(nKavKey));
                this.scope.setDvf(dvfData);
            }
        }
    }

    /**
     * Tries to deduce the ras from scope.dpg
     * @throws ComoException
     */
    private void deduceRas() throws ComoException {
        DpgData dpgData = this.getDpg();
        // Needs a dpg with a non-zero ras key. getDpg may deduce dpg, and deduceDpg then sees ras
        // on the call stack.
        if (dpgData != null && dpgData.getDpgraskeyi() != 0) {
            this.scope.setRas((RasData) this.dataprovider.load(new RasKeyObj(dpgData.getDpgraskeyi())));
        }
    }
    
      
    /**
     * A helper method to find the appropriate ktykey to the current placeholderContext
     * @return KtyKeyObj
     */
    private KtyKeyObj getCatalogTypeKey() throws ComoException {
        //=> 1st: scope.kat
        KatData katData = this.getKat();
        // Only kat is consulted. Null is returned when there is no kat, and callers pass that null
        // on to the provider.
        if (katData != null) {
            return new KtyKeyObj(katData.getKatktykeyi());
        }

        return null;
    }
    
    /**
     * Tries to deduce the catalogtype from scope.kat
     * @throws ComoException
     */
    private void deduceCatalogType() throws ComoException {
        KtyKeyObj ktyKey = getCatalogTypeKey();
        if (ktyKey != null) {
        	this.scope.set(this.dataprovider.getCatalogType(ktyKey));
        }
    }
    
    /**
     * Tries to deduce the elementtype from scope.pro and scope.kat
     * @throws ComoException
     */
    private void deduceElementType() throws ComoException {
        ProData proData = this.getPro();
        if (proData != null) {
            EtyKeyObj etyKey = new EtyKeyObj(proData.getProetykeyi());
            KtyKeyObj ktyKey = getCatalogTypeKey();
            this.scope.set(this.dataprovider.getElementType(ktyKey, etyKey));
        }
    }
    
    /**
     * Tries to deduce the articletype from scope.art and scope.kat
     * @throws ComoException
     */
    private void deduceArticleType() throws ComoException {
        ArtData artData = this.getArt();
        if (artData != null) {
            AtyKeyObj atyKey = new AtyKeyObj(artData.getArtatykeyi());
            KtyKeyObj ktyKey = getCatalogTypeKey();
            ArticleType type = this.dataprovider.getArticleType(ktyKey, atyKey);
            this.scope.set(type);
        }
    }

    /**
     * Deduces the generic properties of the prices in the price list.
     * @throws ComoException If anything goes wrong while accessing the database.
     */
    private void deducePriceProperties() throws ComoException {
        
        List<Price> prsDataList = getPriceList();
        
        if (prsDataList != null) {
            
            List<TypedKey> keys = new ArrayList<TypedKey>();
            
            for (Price price : prsDataList) {
            	PrsData prsData = price.getValue();
            	// Prices without a prs dataset are skipped.
            	if (prsData != null) {
            		keys.add(TypedKey.createKey(prsData.createKeyObj()));            		
            	}
			}
            
            List<GenericProperty> properties = new ArrayList<GenericProperty>();
            
            // getKty() is dereferenced directly, so a kty must be deducible whenever a price list
            // exists.
            KtyKeyObj ktyKey = this.getKty().createKeyObj();
            for (PflData pflData : this.dataprovider.getGenericProperties(keys)) {
            	GenericProperty property = new GenericProperty();
            	property.setValue(pflData);
            	
            	PtyKeyObj ptyKey = new PtyKeyObj(pflData.getPflptykeyi());
            	property.setType(this.dataprovider.getGenericPropertyType(ktyKey, ptyKey));
            	
            	properties.add(property);
			}
            
            this.scope.set(properties, ObjectType.PRICE_PROPERTIES);
        }
    }

	private void deducePriceList() throws ComoException {
		List<Article> articles = this.getArticleList();
		
		if (articles != null) {
            List<ArtKeyObj> articleKeys = new ArrayList<ArtKeyObj>();
            
            // Types are cached per artkeyi and matched to prices by prsartkeyi. When two articles
            // share an artkeyi, the type of the later one is kept.
            Map<Integer, ArticleType> typeLookUp = new HashMap<Integer, ArticleType>();
            
            for (Article article : articles) {
            	ArtData artData = article.getValue();
            	if (artData != null) {
            		articleKeys.add(artData.createKeyObj());
            		
            		// A missing type is resolved and written back into the Article in the list.
            		if (article.getType() == null) {
            			article.setType(this.dataprovider.getArticleType(this.getKty().createKeyObj(), new AtyKeyObj(artData.getArtatykeyi())));
					}
            		
            		typeLookUp.put(artData.getArtkeyi(), article.getType());
            	}
			}
            
            List<Price> prices = new ArrayList<Price>();
            for (PrsData prsData : this.dataprovider.getPrices(articleKeys)) {

            	Price price = new Price(prsData);
            	price.setType(typeLookUp.get(prsData.getPrsartkeyi()));
            	
            	prices.add(price);
			}
            
            this.scope.set(prices, ObjectType.PRICE_LIST);
            
		}
	}

	@SuppressWarnings("deprecation")
	private void deduceArticleList() throws ComoException {
		List<Article> articles = null;
		
		// pro is read from the scope without deduction. With a pro, all assigned articles are
		// loaded; otherwise only the scope's article is used. When neither exists, the list is set
		// to null.
		ProData proData = this.scope.getPro(); 
    	if (proData != null) {
    		AezData[] aezDataArr = this.dataprovider.getAssignedArticles(new ProKeyObj[]{proData.createKeyObj()}, false);
            List<ArtKeyObj> articleKeys = new ArrayList<ArtKeyObj>();
            
            for (AezData aezData : aezDataArr) {
            	articleKeys.add(new ArtKeyObj(aezData.getAezartkeyi(), aezData.getAezkavkeyi()));
            }

            articles = new ArrayList<Article>();
            for (DataSet artData : this.dataprovider.load(articleKeys)) {
            	Article article = new Article((ArtData) artData);
            	article.setType(this.dataprovider.getArticleType(this.getKty().createKeyObj(), new AtyKeyObj(article.getValue().getArtatykeyi())));
            	articles.add(article);
			}
    		
    	} else {
    	    ArtData artData = this.getArt();
    	    
    	    if (artData != null) {
    	    	Article article = new Article(artData);
    	    	article.setType(this.dataprovider.getArticleType(this.getKty().createKeyObj(), new AtyKeyObj(article.getValue().getArtatykeyi())));
    	    	
    	    	// Arrays.asList returns a fixed-size list.
    	    	articles = Arrays.asList(article);
    	    }
    	}
    	
    	this.scope.set(articles, ObjectType.ARTICLE_LIST);
	}

	private void deduceArticleProperties() throws ComoException {
		List<Article> artDataList = this.getArticleList();
		
		if (artDataList != null) {
			List<ArtKeyObj> articleKeys = new ArrayList<ArtKeyObj>();
            for (Article article : artDataList) {
            	ArtData artData = article.getValue();
            	if (artData != null) {
            		articleKeys.add(artData.createKeyObj());
            	}
			}
            
            List<ArticleProperty> properties = new ArrayList<ArticleProperty>();
            KtyKeyObj ktyKey = this.getKty().createKeyObj();
            for (AflData aflData : this.dataprovider.getProperties(articleKeys)) {
            	ArticleProperty property = new ArticleProperty();
            	property.setValue(aflData);
            	
            	FtyKeyObj ftyKey = new FtyKeyObj(aflData.getAflftykeyi());
            	property.setType(this.dataprovider.getPropertyType(ktyKey, ftyKey));
            	
            	properties.add(property);
			}

            this.scope.set(properties, ObjectType.ARTICLE_PROPERTIES);
		}
	}
	
	private void deduceElementProperties() throws ComoException {
		ProData proData = this.getPro();
		if (proData != null) {
			List<ProKeyObj> elementKeys = new ArrayList<ProKeyObj>();
			elementKeys.add(proData.createKeyObj());
            
            List<GenericProperty> properties = new ArrayList<GenericProperty>();
            
            KtyKeyObj ktyKey = this.getKty().createKeyObj();
            
            List<PflData> genProps = this.dataprovider.getGenericProperties(TypedKey.createKeys(elementKeys));
            if (genProps != null) {
                for (PflData pflData : genProps) {
                	PtyKeyObj ptyKey = new PtyKeyObj(pflData.getPflptykeyi());
                	GenericPropertyType type = this.dataprovider.getGenericPropertyType(ktyKey, ptyKey);
                	// Properties whose type cannot be resolved are logged and left out.
                	if (type != null) {
	                	GenericProperty property = new GenericProperty();
	                	property.setValue(pflData);
	                	property.setType(type);
	                	properties.add(property);
                	} else {
                		Logger.APPLICATION.log("Generic property type "+ptyKey.toString()+" can not be found.");
                	}
    			}
            	
            	// Written only when the provider returned a list.
            	this.scope.set(properties, ObjectType.ELEMENT_PROPERTIES);
            }
		}
	}

	private void deduceLan() throws ComoException {
		// scope.kvt -> scope.lan
		KvtData kvtData = this.getKvt();
		if (kvtData != null && kvtData.getKvtlankeyi() != 0) {
			LanKeyObj lanKey = new LanKeyObj(kvtData.getKvtlankeyi());
			LanData lanData = (LanData) this.dataprovider.load(lanKey);
			this.scope.set(lanData, ObjectType.LAN);
		}
	}
	
    private void deduceAez() throws ComoException {
        ProData proData = this.getPro();
        ArtData artData = this.getArt();
        if (proData != null && artData != null) {
            // The key is built from the pro key, the pro's kav and the art key; both pro and art
            // may be deduced first.
            AezKeyObj aezKey = new AezKeyObj(proData.getProkeyi(), proData.getProkavkeyi(), artData.getArtkeyi());
            AezData aezData = (AezData) this.dataprovider.load(aezKey);
            this.scope.setAez(aezData);
        }
    }
    
    /**
     * Deduces Kom using scope-dependencies kaz and kav.
     * @throws ComoException
     */
	private void deduceKom() throws ComoException {
        // data dependencies
		KazData kazData = this.scope.getKaz();
		
		if (kazData != null) {
            // search for any valid kom
			KomKeyObj komKey = new KomKeyObj(kazData.getKazkomkeyi(), 0);
			KomData komData = (KomData) this.dataprovider.load(komKey);
            if (komData == null) {
                // search for kom where kom.kavkey=scope.kav.kavkey 
            	KavData kavData = this.getKav();
                if (kavData != null) {
                	komKey.setKomkavkeyi(kavData.getKavkeyi());
                	komData = (KomData) this.dataprovider.load(komKey);
                }
            }
            
			// Written even when null; without a kaz in the scope nothing happens.
			this.scope.setKom(komData);
		}
	}
}

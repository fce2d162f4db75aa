package com.drasalor.lago.lfc.component.create;

import com.drasalor.common.tools.database.CMTransaction;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.datahandler.DataSetUtils;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.misc.FlagTools;
import com.drasalor.lago.lfc.blob.IxLayObj;
import com.drasalor.lago.lfc.blob.IxStory;
import com.drasalor.lago.lfc.component.CmpAssignmentArticleUpdater;
import com.drasalor.lago.lfc.component.ComponentName;
import com.drasalor.lago.lfc.component.create.tools.ComponentCreatorTools;
import com.drasalor.lago.lfc.component.image.IImageInfo;
import com.drasalor.lago.lfc.component.image.LfcImageInfo;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.BldKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KazKeyObj;
import com.drasalor.lago.model.datasets.KomData;
import com.drasalor.lago.model.datasets.KomKeyObj;
import com.drasalor.lago.model.datasets.KypData;
import com.drasalor.lago.model.datasets.KypKeyObj;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.enums.ComponentFlagsEnum;
import com.drasalor.lago.model.enums.ComponentPlacementStatusEnum;
import com.drasalor.lago.model.enums.ComponentTypeEnum;
import com.drasalor.lago.model.enums.MediaUsageTypeEnum;
import com.drasalor.lago.model.enums.ThumbtypEnum;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * {@link ComponentCreator2.IComponentCreator} implementation for creating components from a
 * {@link KypKeyObj component template}.
 * 
 */
public class KypCmpCreator implements ComponentCreator2.IComponentCreator {
	private final SQLAccess sqlAcc;
	
	private final KypKeyObj contentKey;

	private ArtKeyObj contentArticleKey;
	private BldKeyObj contentBldKey;	 //assigned picture
	private String contentText;
	private IxStory contentIxStoryText;
	
	private final KavKeyObj[] catalogVariants;
	private final KomData component;
	private HashMap<KomKeyObj, KypData> componentTemplate;
	
	private final ComponentCreatorTools cmpCreatorTool;
	
	private final ComponentName cmpNameGenerator;
	
	/**
	 * Defines if the given {@link KypCmpCreator#setContentText(java.lang.String) text}
	 * should be marked as HTML.
	 */
	private boolean markTextAsHtml;
	
	private boolean mayCreateAssetAssignments;
	
	
	/**
	 * Creates a new component creator for content of a component template.
	 * 
	 * @param sqlAcc
	 *            The {@link SQLAccess}.
	 * @param contentKey
	 *            The {@link KypKeyObj key} of the content-component. Must not be <code>null</code>.
	 * @param catalogVariants
	 *            The {@link KavKeyObj catalog variants} for the new component(s). May be
	 *            <code>null</code>.
	 * @param component
	 *            The {@link KomData component-data} for the new component(s).
	 * @param mayCreateAssetAssignments
	 *            Defines if assetassignments (BOZ) shall be created. Set this value to
	 *            <code>false</code> if the content's asset should not be assigned.
	 */
	public KypCmpCreator(SQLAccess sqlAcc, KypKeyObj contentKey, KavKeyObj[] catalogVariants,
			KomData component, boolean mayCreateAssetAssignments) {
		this.sqlAcc = sqlAcc;
		this.contentKey = contentKey;
		this.catalogVariants = catalogVariants;
		this.component = component;
		
		componentTemplate = new LinkedHashMap<>();
		
		cmpCreatorTool = new ComponentCreatorTools(this.sqlAcc);
		cmpNameGenerator = new ComponentName(this.sqlAcc, component.getKomprokeyi());
		
		this.mayCreateAssetAssignments = mayCreateAssetAssignments;
	}

	@Override
	public KomData[] insert() throws ComoException {
		// Cleared on every call so that keys from an earlier insert() cannot match components
		// created by this one.
		componentTemplate.clear();
		
		KomData[] result = null;
		CMTransaction transaction = sqlAcc.newTransaction();
		try {
			transaction.beginWork();
			
			result = insertImp();
			
			transaction.commit();
			// Setting the transaction to null after a successful commit keeps the finally block
			// from rolling it back. Any failure before this point leaves it set, so the whole
			// insert is rolled back.
			transaction = null;
		} catch (Throwable error) {
			// ComoExceptions pass through unchanged. Any other throwable, including runtime
			// errors, is wrapped as an internal services error.
			if (error instanceof ComoException) {
				throw (ComoException) error;
			} else {
				throw new ComoException ("Error while creating (kyp) component", ErrorType.SERVICES_INTERNAL_ERROR, error);
			}
		} finally {
			if (transaction != null) {
				transaction.rollBack();
			}
		}
		// Never returns null. An empty array stands for "nothing created".
		return result != null ? result : new KomData[0];
	}
	
	private KomData[] insertImp() throws ComoException {
		List<KomData> createdCmps = new ArrayList<KomData>();
		
        KomData cmp = new KomData(component);
        // One free number is fetched once and shared by the components of every catalog variant.
        short mFreeNumber = cmpCreatorTool.getFreeCmpNumber(component.getKomprokeyi());
        boolean allocateNewKey = true;
        
        if (catalogVariants == null || catalogVariants.length == 0) {
        	// insert only a single component
        	createdCmps.add(addComponent(cmp, 0, mFreeNumber, allocateNewKey));//zero catalog variant
        } else {
        	// insert components for all variants
        	int catalogVariant = catalogVariants[0].getKavkeyi();
            createdCmps.add(addComponent(cmp, catalogVariant, mFreeNumber, allocateNewKey));
            
            // Read after the first insert, so it holds the key that insert produced. Later
            // variants reuse this komkeyi and differ only in their catalog variant.
            int firstKomKeyi = cmp.getKomkeyi();
            allocateNewKey = false;
            for (int i = 1; i < catalogVariants.length; i ++) {
                catalogVariant = catalogVariants[i].getKavkeyi();
                KomData cmpNext = new KomData(cmp);        
                //complete KEY from the main KOMeponent
                cmpNext.setKomkeyi (firstKomKeyi);
                // cmpNext was copied from cmp, which already carries the name derived for the
                // first variant. Resetting it makes determineName start again from the caller's
                // name.
                cmpNext.setKombezc(component.getKombezc()); // reset name. If a new component is created then it copies the original name
                createdCmps.add(addComponent(cmpNext, catalogVariant, mFreeNumber, allocateNewKey));
            }
        }
        
        // Decided once, from the first component. Z-order rows are only written for placed
        // components that belong to a document (komdokkeyi not 0). get(0) cannot fail, because at
        // least one component is always added.
        final boolean isInsertZOrder = createdCmps.get(0).getKomplas()== ComponentPlacementStatusEnum.Placed.value
        		&& cmp.getKomdokkeyi() != 0;
        
        for (int i = 0; i < createdCmps.size(); i++) {
        	KomData cmpData = createdCmps.get(i);
            KomKeyObj componentKey = cmpData.createKeyObj();
            // Expected to be present for every created component, because addComponent stores it
            // under the same key. It is used below without a null check.
            KypData kypData = componentTemplate.get(componentKey);
            
            int articleKey = contentArticleKey != null ? contentArticleKey.getArtkeyi() : 0;
            int bldKey = 0;
            // The type checks use cmp, i.e. the first component's type taken from the first
            // variant's template, for all variants. An asset key is only passed on for picture and
            // LAO components.
            if (cmp.getKomtyps() == ComponentTypeEnum.TYPE_PICT.value 
                || cmp.getKomtyps() == ComponentTypeEnum.TYPE_LAO.value) {
                bldKey = contentBldKey != null ? contentBldKey.getBldkeyi() : 0;
            }
            
            ProKeyObj elementKey = new ProKeyObj(cmpData.getKomprokeyi(), cmpData.getKomkavkeyi());
            // With catalog variant 0 the element key is looked up by prokeyi alone.
            if (elementKey.getProkavkeyi() == 0) {
                elementKey = DataSetUtils.selectRow(ProKeyObj.class)
                        .bind(new ProData[]{new ProData.Builder()
                            .setProkeyi(cmpData.getKomprokeyi())
                            .build()})
                        .execute(sqlAcc);
            }
            
            if (cmp.getKomtyps() == ComponentTypeEnum.TYPE_PICT.value && contentBldKey != null) {
                IImageInfo imageInfo = LfcImageInfo.createInfo(sqlAcc, contentBldKey);
                IxLayObj layObj = cmpCreatorTool.getLayoutObjForImage(contentBldKey, imageInfo,
                        cmpData.getKomkavkeyi(), kypData);
                
                // If no layout object can be built for the image, no image blob is inserted for
                // this component.
                if (layObj != null) {
                    cmpCreatorTool.insertBloImage(cmpData, layObj, articleKey, elementKey);
                }
            } else if (((contentText != null) || (contentIxStoryText != null)) 
                    && ((cmp.getKomtyps() == ComponentTypeEnum.TYPE_TEXT.value)
                    || (cmp.getKomtyps() == ComponentTypeEnum.TYPE_LAO.value))) {

            	// When both are set, the IxStory text wins over the plain text.
            	if(contentIxStoryText != null) {
            		cmpCreatorTool.insertTextKypBlo(kypData.getKypkeyi(),
            										kypData.getKypkvtkeyi(),
                                                    articleKey,
                                                    contentIxStoryText,
            										markTextAsHtml,
                                                    componentKey,
                                                    elementKey);
            	} else {
            		cmpCreatorTool.insertTextKypBlo(kypData.getKypkeyi(),
            										kypData.getKypkvtkeyi(),
                                                    articleKey,
                                                    contentText,
            										markTextAsHtml,
                                                    componentKey,
                                                    elementKey);
            	}
	            
            } else {
               // Also reached for picture components without an assigned picture and for text or
               // LAO components without any text. bldKey is 0 unless the type is picture or LAO
               // and a picture is assigned.
               cmpCreatorTool.insertAssetKypBlo(kypData.getKypkeyi(), 
                                                kypData.getKypkvtkeyi(),
                                                articleKey,
                                                bldKey,
                                                componentKey,
                                                elementKey);
            }
            
            cmpCreatorTool.insertThn(kypData.getKypkeyi(),
                                     ThumbtypEnum.THN_KYP,
                                     kypData.getKypkvtkeyi(),
                                     cmpData);
            
            // An assigned picture records its own usage instead of the template's media usage.
            if (contentBldKey != null) {
                cmpCreatorTool.insertBvwForImage(contentBldKey.getBldkeyi(), cmpData);
            } else {
                // Insert BVW
                cmpCreatorTool.insertBvw(kypData.getKypkeyi(), MediaUsageTypeEnum.BVW_KYP,
                                                kypData.getKypkvtkeyi(), cmpData);
            }
            
            if (isInsertZOrder) {
            	cmpCreatorTool.insertZOrder(cmpData);
            }
        }
        
        if (!createdCmps.isEmpty()) {
        	KomData cmpData = createdCmps.get(0);
        	// BOZ and KAZ are written once, for the first component only, because all variants
        	// share its komkeyi. komlf1i is either the assigned picture or the template's kyplf2i,
        	// as set in addComponent.
        	if (cmpData.getKomtyps() == ComponentTypeEnum.TYPE_PICT.value && mayCreateAssetAssignments) {
	            // Insert BOZ
	            cmpCreatorTool.insertBoz(cmpData.getKomlf1i(), cmpData.getKomprokeyi());
        	}
        	
        	if (contentArticleKey != null) {
        		// Insert KAZ
        		CmpAssignmentArticleUpdater cmpArtAssignUpdater = new CmpAssignmentArticleUpdater(sqlAcc);
        		cmpArtAssignUpdater.assignArt2Kom(new KazKeyObj[] {new KazKeyObj(cmpData.getKomkeyi(), contentArticleKey.getArtkeyi(), 0)});
        	}
        }
        
        return createdCmps.toArray(new KomData[createdCmps.size()]);
	}
	
	/**
	 * Adds a component for a given catalog variant.
	 * 
	 * @param cmp
	 *            The component to add.
	 * @param catalogVariant
	 *            The catalog variant (KContent.KOMkavKeyi) for which the component should be added.
	 * @param mFreeNumber
	 *            The number which should be used for the new component.
	 * @param allocateNewKey
	 *            Defines if a new (true) key should be generated or if an existing key should be
	 *            reused.
	 * @return The new component inserted into the database.
	 * @throws ComoException 
	 */
	private KomData addComponent(KomData cmp, int catalogVariant, short mFreeNumber,
			boolean allocateNewKey) throws ComoException {
		// The name is derived per catalog variant from the name currently on cmp.
		String name = cmpNameGenerator.determineName(catalogVariant, cmp.getKombezc());
		cmp.setKombezc(name);
		cmp.setKomkavkeyi(catalogVariant);
		cmp.setKomnums(mFreeNumber);

		// The template is resolved per catalog variant, so version, type, lf fields and layer can
		// differ between variants.
		KypData kypData = cmpCreatorTool.getComponentTemplate(contentKey, catalogVariant);

		cmp.setKomkypkeyi(kypData.getKypkeyi());
		cmp.setKomkvns(kypData.getKypvnrs());
		cmp.setKomtyps(kypData.getKyptyps());

		// Picture components rotate the template fields. With template lf1=7, lf2=8, lf3=9 and no
		// assigned picture, the component gets lf1=8, lf2=9, lf3=7. An assigned picture with a
		// positive key replaces lf1.
		if (cmp.getKomtyps() == ComponentTypeEnum.TYPE_PICT.value) {
		    // for pictures the component foto should be set to the assigned foto
		    if (contentBldKey != null && contentBldKey.getBldkeyi() > 0) {
		        cmp.setKomlf1i(contentBldKey.getBldkeyi());
		    } else {
		        cmp.setKomlf1i(kypData.getKyplf2i());
		    }
		    cmp.setKomlf2i(kypData.getKyplf3i());
		    cmp.setKomlf3i(kypData.getKyplf1i());
		    
		    // The "never placed yet" flag is only removed when lf1 ends up non-zero. With no
		    // picture and a template lf2 of 0, the flag stays.
		    if (cmp.getKomlf1i() != 0) {
		        // remove "never placed yet" flag if a foto is assigned 
		        cmp.setKomflgi(FlagTools.removeFlag(cmp.getKomflgi(), 
		                                            ComponentFlagsEnum.KOMFLAG_NEVERPLACEDYET.value));
		    }
		} else {
		    cmp.setKomlf1i(kypData.getKyplf1i());
		    cmp.setKomlf2i(kypData.getKyplf2i());
		    cmp.setKomlf3i(kypData.getKyplf3i());
		}
		
		cmp.setKomlyrc(kypData.getKyplyrc());
		
		// set size of created component if it is not yet initialized
		if (cmp.getKomwidi() != 0 || cmp.getKomheii() != 0) {
		    // size was initialized. We don't have to get atomatic size
		} else {
		    // size was not initialized. Get atomatic size
		    cmpCreatorTool.setSize(cmp, kypData);
		}

		// The key is taken after insRow, so it includes any key allocated by the insert. insertImp
		// looks up the template under exactly this key.
		DataHandler.insRow(cmp, sqlAcc, allocateNewKey);
		componentTemplate.put (cmp.createKeyObj(), kypData);
		
		return cmp;
	}
	
	
	public ArtKeyObj getContentArticleKey() {
		return this.contentArticleKey;
	}
	
	public void setContentArticleKey(ArtKeyObj contentArticleKey) {
		this.contentArticleKey = contentArticleKey;
	}
	
	public BldKeyObj getContentBldKey() {
        return this.contentBldKey;
    }

    /**
     * Define a picture which should be "assigned" to this kypcomponent.
     */
    public void setContentBldKey(BldKeyObj contentBldKey) {
        // Used as the component's lf1 for picture components, for the image blob and layout, for
        // the BVW row instead of the template's, and for the asset key of picture and LAO
        // components.
        this.contentBldKey = contentBldKey;
    }

    public String getContentText() {
        return contentText;
    }

    public void setContentText(String contentText) {
        this.contentText = contentText;
    }
    
    /**
	 * 
	 * @return {@code true} if the {@link #getContentText() text} should be marked as HTML.
	 * By default it is not marked as HTML.
	 */
	public boolean isMarkTextAsHtml() {
		return markTextAsHtml;
	}

	/**
	 * 
	 *<b> Default {@code false}  </b>
	 * 
	 * @param markTextAsHtml if set to {@code true} then the given {@link #getContentText() text}
	 * is marked as HTML
	 */
	public void setMarkTextAsHtml(boolean markTextAsHtml) {
		this.markTextAsHtml = markTextAsHtml;
	}

	public IxStory getContentIxStoryText() {
		return contentIxStoryText;
	}

	public void setContentIxStoryText(IxStory contentIxStoryText) {
		this.contentIxStoryText = contentIxStoryText;
	}
}

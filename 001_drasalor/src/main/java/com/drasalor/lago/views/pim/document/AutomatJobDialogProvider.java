/*
 * Supplies the data reads and job creation behind a dialog for queuing automated jobs on
 * documents, bound to the catalog key given at construction. Every method that touches the
 * database opens its own SQLAccess from the cursor factory in try-with-resources, so the cursor is
 * closed on return or on exception and no connection is shared between calls.
 * createContentVariantJobs sends each content variant through three job-type helpers in turn,
 * while collectContentVariants uses getEquivalences and getDocEquivalencyAccessor to find the
 * variants related to a document. The master accessor supplies the user name, locale and rights
 * checker that the descriptor and loader factories pass on.
 */
package com.drasalor.lago.views.pim.document;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataSetTools;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ComoRuntimeException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.types.PageRange;
import com.drasalor.lago.lfc.automatjobs.AutoJobsCreator;
import com.drasalor.lago.lfc.automatjobs.builders.AutoJobDescriptor;
import com.drasalor.lago.lfc.automatjobsettings.AutoJobSettingsHandler;
import com.drasalor.lago.lfc.document.equivalency.DocEquivalencyAccessor;
import com.drasalor.lago.lfc.document.folio.FolioReader;
import com.drasalor.lago.lfc.document.layoutvariants.DocumentVariantLoader;
import com.drasalor.lago.lfc.workflow2.util.WorkflowObjectLoader;
import com.drasalor.lago.model.datasets.AquKeyObj;
import com.drasalor.lago.model.datasets.BnuKeyObj;
import com.drasalor.lago.model.datasets.CltKeyObj;
import com.drasalor.lago.model.datasets.DokData;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.DvaData;
import com.drasalor.lago.model.datasets.DvaKeyObj;
import com.drasalor.lago.model.datasets.DveData;
import com.drasalor.lago.model.datasets.JseData;
import com.drasalor.lago.model.datasets.JseKeyObj;
import com.drasalor.lago.model.datasets.KatData;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavData;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.PavData;
import com.drasalor.lago.model.datasets.PavKeyObj;
import com.drasalor.lago.model.datasets.StaKeyObj;
import com.drasalor.lago.model.datasets.WobData;
import com.drasalor.lago.model.enums.AutoJobTypeEnum;
import com.drasalor.lago.model.enums.DveLevelEnum;
import com.drasalor.lago.model.enums.LagoDbObjType;
import com.drasalor.lago.model.structs.TypedKey;
import com.drasalor.lago.views.admin.autojobsettings.AutoJobSettingsDataLoader;
import com.drasalor.webservices.common.lfc.common.IMasterAccessor;
import com.drasalor.webservices.common.lfc.structureddata.IBasicDataLoader;
import com.drasalor.webservices.common.lfc.structureddata.IDataLoader;
import com.drasalor.webservices.common.lfc.structureddata.StructuredDataLoaderFactory;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataTO;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AutomatJobDialogProvider implements IAutomatJobDialogProvider {
	
	/**
	 * Source of every cursor opened here; it is also handed on to the equivalency model and to the
	 * settings and master-data loaders, which open their own cursors later.
	 */
	protected final CMCursorFactory cursorFactory;
	/**
	 * Read only for user name, locale and rights checker when descriptors and loaders are built.
	 */
	protected IMasterAccessor masterAccessor;
	/**
	 * Scopes createCollectedPdfsJob, loadProjectData and loadFolioVersions; equivalency lookups
	 * take their catalog from the variant row instead.
	 */
	protected final KatKeyObj catalogKey;
	
	public AutomatJobDialogProvider(CMCursorFactory cursorFactory,
			IMasterAccessor masterAccessor,
			KatKeyObj catalogKey) {
		this.cursorFactory = cursorFactory;
		this.masterAccessor = masterAccessor;
		this.catalogKey = catalogKey;
	}
	
	/**
	 * All jobs share one cursor and one AutoJobsCreator. The result counts variants for which a
	 * job key came back, so an empty set gives 0, and so does a type no helper handles. For
	 * example, three variants with AUTOJOB_DOC_CERTIFIED and no StaKeyObj param pass through all
	 * three helpers as null and return 0.
	 */
	@Override
	public int createContentVariantJobs(final AutoJobTypeEnum jobType,
											final Set<KavKeyObj> contentVariants,
   											final AutoJobDescriptor desc,
   											final AquKeyObj collectedPdfsJobKey) throws ComoException {
		int count = 0;
        try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
            AutoJobsCreator creator = new AutoJobsCreator(sqlAcc);
            for (KavKeyObj contentVariantKey : contentVariants) {
                AquKeyObj aquKey = createContentVariantJobsSec01(creator, jobType, contentVariantKey, desc, collectedPdfsJobKey);
                // The later helpers run only while the key is still null; the three match disjoint
                // job types, so for any one type at most one of them calls the creator.
                if (aquKey == null) {
                	aquKey = createContentVariantJobsSec02(creator, jobType, contentVariantKey, desc);
                }
                if (aquKey == null) {
                	aquKey = createContentVariantJobsSec03(creator, jobType, contentVariantKey, desc);
                }
                if (aquKey != null) {
                    count++;
                }
            }
            return count;
        }
    }
	
	/**
	 * Handles the PDF, collect-for-output and mobile-export types and returns null for any other
	 * type, letting the caller fall through. jobType must be non-null, because the switch on a
	 * null enum throws NullPointerException. Only the PDF job receives collectedPdfsJobKey and the
	 * PavKeyObj param.
	 */
	protected AquKeyObj createContentVariantJobsSec01(AutoJobsCreator creator,
			AutoJobTypeEnum jobType,
			KavKeyObj contentVariantKey,
			final AutoJobDescriptor desc,
			AquKeyObj collectedPdfsJobKey) throws ComoException {
		AquKeyObj obj;
		switch (jobType) {
		case AUTOJOB_DOC_PDF:
			obj = creator.newDocPDFJob(desc.getParam(DvaKeyObj.class),
			                              contentVariantKey,
			                              desc.getParam(PavKeyObj.class),
			                              desc.getParam(JseKeyObj.class),
			                              collectedPdfsJobKey, desc.getUser());
			break;
		case AUTOJOB_COLLECT_FOR_OUTPUT:
			obj = creator.newCollectForOutput(desc.getParam(DvaKeyObj.class),
                    						  contentVariantKey,
                    						  desc.getParam(JseKeyObj.class),
                    						  desc.getUser());
			break;
		case AUTOJOB_LAGO_MOBILE_DOC_EXPORT:
			obj = creator.newLagoMobileExportJob(desc.getParam(DvaKeyObj.class),
            						  		  contentVariantKey,
            						  		  desc.getParam(JseKeyObj.class),
            						  		  desc.getUser());
			break;
		default:
			obj = null;
		}
		return obj;
	}
	
	/**
	 * Compares with equals on the constant, so a null or unmatched type simply yields null. The
	 * certified job is created only when the descriptor holds a StaKeyObj; without one the type
	 * reaches the third helper, which does not match it either, so nothing is counted.
	 */
	protected AquKeyObj createContentVariantJobsSec02(AutoJobsCreator creator,
			final AutoJobTypeEnum jobType,
			final KavKeyObj contentVariantKey,
			final AutoJobDescriptor desc) throws ComoException {
		AquKeyObj aquKey = null;
		if (AutoJobTypeEnum.AUTOJOB_DOC_CORRECTION.equals(jobType)) {
			aquKey = creator.newDocCorrectionJob(desc.getParam(DvaKeyObj.class),
			        							 contentVariantKey,
			        							 desc.getParam(JseKeyObj.class),
			        							 false,
			        							 desc.getUser());
		}
		else if (AutoJobTypeEnum.AUTOJOB_DOC_CERTIFIED.equals(jobType) && (desc.getParam(StaKeyObj.class) != null)) {
			aquKey = creator.newDocCertifiedJob(desc.getParam(DvaKeyObj.class),
			                                contentVariantKey,
			                                desc.getParam(StaKeyObj.class),
			                                desc.getParam(JseKeyObj.class),
			                                desc.getUser());
		}
		else if (AutoJobTypeEnum.AUTOJOB_SQUINCH.equals(jobType)) {
			aquKey = creator.newSquinchJob(desc.getParam(DvaKeyObj.class),
			                                contentVariantKey,
			                                desc.getParam(PavKeyObj.class),
			                                desc.getUser());
		}
		else if (AutoJobTypeEnum.AUTOJOB_DOC_PREVIEW.equals(jobType)) {
			aquKey = creator.newDocPreviewJob(desc.getParam(DvaKeyObj.class),
			                                contentVariantKey,
			                                desc.getParam(PavKeyObj.class),
			                                desc.getParam(JseKeyObj.class),
			                                desc.getUser());
		}
		return aquKey;
	}
	
	/**
	 * Last fallback, for the layout-refresh and the two planning types. Both planning jobs need a
	 * StaKeyObj param and pass that same key for both of their status arguments.
	 */
	protected AquKeyObj createContentVariantJobsSec03(AutoJobsCreator creator,
			final AutoJobTypeEnum jobType,
			final KavKeyObj contentVariantKey,
			final AutoJobDescriptor desc) throws ComoException {
		AquKeyObj aquKey = null;
		if (AutoJobTypeEnum.AUTOJOB_REFRESH_LAYOUT_DOC.equals(jobType)) {
			aquKey = creator.newRefreshLayoutDocJob(desc.getParam(DvaKeyObj.class),
			                                contentVariantKey,
			                                desc.getParam(PavKeyObj.class),
			                                desc.getUser(),
			                                false);
		}
		else if (AutoJobTypeEnum.AUTOJOB_PLANNING_PROOF.equals(jobType) && (desc.getParam(StaKeyObj.class) != null)) {
			StaKeyObj staKey = desc.getParam(StaKeyObj.class);
			aquKey = creator.newPlanningProof(desc.getParam(DvaKeyObj.class),
			                                contentVariantKey,
			                                staKey,
			                                staKey,
			                                desc.getParam(JseKeyObj.class),
			                                desc.getUser());
		}
		else if (AutoJobTypeEnum.AUTOJOB_DOC_CERTIFIED_PLANNING.equals(jobType) && (desc.getParam(StaKeyObj.class) != null)) {
			StaKeyObj staKey = desc.getParam(StaKeyObj.class);
			aquKey = creator.newDocCertifiedPlanning(desc.getParam(DvaKeyObj.class),
			                                contentVariantKey,
			                                staKey,
			                                staKey,
			                                desc.getParam(JseKeyObj.class),
			                                desc.getUser());
		}
		return aquKey;
	}
	
	/**
	 * Builds one job spanning all given documents. The map must be non-empty: iterator().next()
	 * throws NoSuchElementException otherwise. The content variant is taken from whichever entry
	 * the map iterates first.
	 */
	@Override
	public AquKeyObj createCollectedPdfsJob(final Map<DokKeyObj, DokData> dokDatasByKey,
			final AutoJobDescriptor desc) throws ComoException {
		try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
            // The extreme sentinels are always replaced in the loop, because a non-empty map
            // guarantees at least one document.
            int firstPage = Integer.MAX_VALUE;
            int lastPage = Integer.MIN_VALUE;
            int noOfDocs = dokDatasByKey.size();
            PavKeyObj pavKey = desc.getParam(PavKeyObj.class);
            BnuKeyObj bnuKey = new BnuKeyObj(desc.getUser());
            JseKeyObj jseKey = desc.getParam(JseKeyObj.class);
            Collection<DokData> dokDatas = dokDatasByKey.values();
            int kavkeyi = dokDatas.iterator().next().getDokkavkeyi();
            KavKeyObj kavKey = new KavKeyObj(kavkeyi);
            short prio = desc.getPriority();
            // Determine page range
            for (DokData dokData : dokDatas) {
                // Lowest start page and highest end page across documents. For example, documents
                // covering pages 3–5 and 10–12 give the range 3–12 with noOfDocs 2, even though
                // pages 6–9 belong to neither.
                firstPage = Math.min(firstPage, dokData.getDoksnei());
                lastPage = Math.max(lastPage, dokData.getDoksnli());
            }
            AutoJobsCreator creator = new AutoJobsCreator(sqlAcc);
            PageRange pageRange = new PageRange(firstPage, lastPage);
            // The creator takes a user name string, so the descriptor's user is wrapped in a
            // BnuKeyObj to obtain it.
            String userName = bnuKey.getBnunamc();
            return creator.newIntoOnePdf(catalogKey, kavKey, pavKey, jseKey, userName, pageRange, noOfDocs, prio);
        }
	}
	
	/**
	 * Adds results to the caller's set rather than returning them. A level-1 equivalence is taken
	 * when it does not point back at the document's own variant and a level-0 equivalence links
	 * that entry's variant to the document's variant. For example, with document variant 7, a
	 * level-1 entry with kve 9 and kav 4 plus a level-0 entry with kve 4 and kav 7 add variant 4.
	 */
	@Override
	public void collectContentVariants(final DokKeyObj documentKey,
			final Set<KavKeyObj> contentVariants) throws ComoException {
		DveData[] dveLvl0 = getEquivalences(cursorFactory, documentKey, DveLevelEnum.LEVEL_0.value);
        DveData[] dveLvl1 = getEquivalences(cursorFactory, documentKey, DveLevelEnum.LEVEL_1.value);
        for (DveData dve1Data : dveLvl1) {
            if (dve1Data.getDvekvekeyi() != documentKey.getDokkavkeyi()) {
                for (DveData dve0Data : dveLvl0) {
                    if (dve0Data.getDvekvekeyi() == dve1Data.getDvekavkeyi() &&
                        dve0Data.getDvekavkeyi() == documentKey.getDokkavkeyi()) {
                        contentVariants.add(new KavKeyObj(dve1Data.getDvekavkeyi()));
                        // One matching level-0 entry is enough; the set also absorbs a variant
                        // found through several level-1 entries.
                        break;
                    }
                }
            }
        }
	}
	
	/**
	 * Uses the factory passed in, not the field. When the variant row is missing it returns the
	 * shared NoEquivalences value, so collectContentVariants can loop without a null check.
	 */
	@Override
	public DveData[] getEquivalences(CMCursorFactory cursorFactory, DokKeyObj dokKeyObj, short equivalencyLevel) throws ComoException {
        DocEquivalencyAccessor acc = getDocEquivalencyAccessor(cursorFactory, dokKeyObj, equivalencyLevel);
        if (acc != null) {
            return acc.getEquivalences(dokKeyObj.getDokkeyi());
        }
        return DocEquivalencyAccessor.NoEquivalences;
    }
	
	@Override
	public DocEquivalencyAccessor getDocEquivalencyAccessor(CMCursorFactory cursorFactory, DokKeyObj dokKeyObj, short level) throws ComoException {
        KavKeyObj variantKey = new KavKeyObj(dokKeyObj.getDokkavkeyi());
        try(SQLAccess sqlAcc = cursorFactory.getCursor()) {
            KavData variant = DataSetTools.getRow(sqlAcc, variantKey);
            if (variant == null) {
                return null;
            }
            KatKeyObj katKeyObj = new KatKeyObj(variant.getKavkatkeyi());
            return new DocEquivalencyAccessor(new DocMgrEquivalencyModel(cursorFactory), katKeyObj, level);
        }
    }
	
	@Override
	public List<JseData> loadSelectedJse(List<String> jobsSettingsKeys) throws ComoException {
		try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
			// Keeps only keys made solely of digits; any other entry is dropped silently rather
			// than raising an error. toList() gives an unmodifiable list.
			List<JseKeyObj> jseKeys = jobsSettingsKeys
					.stream()
					.filter(strKey -> strKey.chars().allMatch(Character::isDigit))
					.map(JseKeyObj::toJseKeyObj)
					.toList();
            return DataSetTools.getRows(sqlAcc, jseKeys);
        }
	}
	
	@Override
	public List<DokData> loadDokData(List<DokKeyObj> docKeys) throws ComoException {
        try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
            return DataSetTools.getRows(sqlAcc, docKeys);
        }
    }
	
	@Override
	public DvaData[] loadDocumentVariants(DokKeyObj docKey) throws ComoException {
		try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
			return DocumentVariantLoader.loadDocumentVariants(sqlAcc, docKey);
		}
	}
	
	@Override
	public JseData[] loadJobSettings(CltKeyObj[] clusterFilter) throws ComoException {
		try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
			List<JseData> list = AutoJobSettingsHandler.loadAllAutoJobSettings(sqlAcc, clusterFilter);
			// Converts the handler's list to the array form the interface returns.
			return list.toArray(new JseData[list.size()]);
		}
	}
	
    @Override
    public KatData loadProjectData() {
        try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
            return DataSetTools.getRow(sqlAcc, catalogKey);
        } catch (ComoException e) {
        	Logger.APPLICATION.error(e.getLocalizedMessage(), e);
        	throw new ComoRuntimeException(e);
        }
    }

	@Override
	public PavData[] loadFolioVersions() throws ComoException {
		try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
			// Folio versions belong to the catalog fixed at construction.
			return new FolioReader(sqlAcc).getFolioVersions(catalogKey);
		}
	}
	
	@Override
	public TypedKey[] createTypedKeys(List<DokKeyObj> docKeys) {
		return TypedKey.createTypedKeys(docKeys.toArray(DokKeyObj[]::new), LagoDbObjType.DBOBJTYPE_DOK);
	}
	
	@Override
	public List<WobData> loadWorkflowOfObjects(TypedKey[] typedKeys) throws ComoException {
		try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
			WobData[] workflowObjects = WorkflowObjectLoader.getWorkflowObjects(typedKeys, sqlAcc);
			// A null from the loader becomes a new mutable empty list, while a non-null array
			// becomes a fixed-size Arrays.asList view, so callers must not add to the result.
			return workflowObjects != null ? Arrays.asList(workflowObjects) : new ArrayList<>();
		}
	}

	@Override
	public AutoJobSettingsDataLoader createAutoJobSettingsDataLoader(AutoJobTypeEnum jobType) {
		return new AutoJobSettingsDataLoader(cursorFactory,
				masterAccessor.getRightsChecker(),
				masterAccessor.getLocale(),
				Arrays.asList(jobType));
	}

	@Override
	public AutoJobDescriptor createAutoJobDescriptor(AutoJobTypeEnum jobType) {
		return new AutoJobDescriptor(jobType, masterAccessor.getUserName());
	}
	
	@Override
	public IBasicDataLoader<StructuredDataTO> createMasterDataLoader(IDataLoader<StructuredDataTO> dataLoader) {
		return new StructuredDataLoaderFactory(null, false)
				.createStandardDataLoaderLoaderForPaladino(dataLoader,
						cursorFactory,
						masterAccessor.getLocale());
	}

}

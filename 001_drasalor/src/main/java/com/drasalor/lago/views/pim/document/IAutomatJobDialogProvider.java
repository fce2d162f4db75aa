/*
 * Declares the data and job-creation operations that an automatic-job dialog for documents calls
 * on. It covers creating content-variant and collected-PDF jobs, collecting a document's content
 * variants into a caller-supplied set, and looking up document equivalences for a job type. It
 * also covers loading documents, document variants, job settings, project data, folio versions and
 * workflow entries. Factories produce settings loaders, job descriptors and master data loaders.
 */
package com.drasalor.lago.views.pim.document;

import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.automatjobs.builders.AutoJobDescriptor;
import com.drasalor.lago.lfc.document.equivalency.DocEquivalencyAccessor;
import com.drasalor.lago.model.datasets.AquKeyObj;
import com.drasalor.lago.model.datasets.CltKeyObj;
import com.drasalor.lago.model.datasets.DokData;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.DvaData;
import com.drasalor.lago.model.datasets.DveData;
import com.drasalor.lago.model.datasets.JseData;
import com.drasalor.lago.model.datasets.KatData;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.PavData;
import com.drasalor.lago.model.datasets.WobData;
import com.drasalor.lago.model.enums.AutoJobTypeEnum;
import com.drasalor.lago.model.structs.TypedKey;
import com.drasalor.lago.views.admin.autojobsettings.AutoJobSettingsDataLoader;
import com.drasalor.webservices.common.lfc.structureddata.IBasicDataLoader;
import com.drasalor.webservices.common.lfc.structureddata.IDataLoader;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataTO;

import java.util.List;
import java.util.Map;
import java.util.Set;

public interface IAutomatJobDialogProvider {

    /**
     * Consumes a Set<KavKeyObj>, the same set type that collectContentVariants fills for a given
     * document key, together with a descriptor and an AquKeyObj, and returns an int.
     */
    int createContentVariantJobs(AutoJobTypeEnum jobTypeEnum, Set<KavKeyObj> allKiks, AutoJobDescriptor autoJobDescriptor, AquKeyObj aquKeyObj) throws ComoException;

    AquKeyObj createCollectedPdfsJob(Map<DokKeyObj, DokData> docsToCollect, AutoJobDescriptor autoJobDescriptor) throws ComoException;

    void collectContentVariants(DokKeyObj docKey, Set<KavKeyObj> allKiks) throws ComoException;

    /**
     * This method and getDocEquivalencyAccessor take their cursor factory from the caller, unlike
     * the other loaders. They also take the job type as a raw short rather than AutoJobTypeEnum.
     */
    DveData[] getEquivalences(CMCursorFactory cursorFactory, DokKeyObj docKeyObj, short autoJobType) throws ComoException;

    DocEquivalencyAccessor getDocEquivalencyAccessor(CMCursorFactory cursorFactory, DokKeyObj docKeyObj, short autoJobType) throws ComoException;

    List<JseData> loadSelectedJse(List<String> keys) throws ComoException;

    List<DokData> loadDokData(List<DokKeyObj> selected) throws ComoException;

    DvaData[] loadDocumentVariants(DokKeyObj dokKeyObj) throws ComoException;

    JseData[] loadJobSettings(CltKeyObj[] cltKeyObjs) throws ComoException;

    KatData loadProjectData();

    PavData[] loadFolioVersions() throws ComoException;

    /**
     * Produces the TypedKey array that loadWorkflowOfObjects takes as input.
     */
    TypedKey[] createTypedKeys(List<DokKeyObj> dokInclusions);

    List<WobData> loadWorkflowOfObjects(TypedKey[] typedKeys) throws ComoException;

    AutoJobSettingsDataLoader createAutoJobSettingsDataLoader(AutoJobTypeEnum autoJobType);

    AutoJobDescriptor createAutoJobDescriptor(AutoJobTypeEnum type);

    IBasicDataLoader<StructuredDataTO> createMasterDataLoader(IDataLoader<StructuredDataTO> dataLoader);
}

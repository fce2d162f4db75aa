/*
 * Declares the data operations for pagina versions: reading the versions and folio assignments of
 * a catalog, walking hierarchy roots and children down to advertising circles and their assigned
 * variant types, and creating, updating and deleting versions. It also covers replacing a
 * version's variant assignments, listing available variants and channels, and assigning a
 * catalog's documents to a version. It also exposes the rights checkers, the cursor factory and
 * the variant selection tree builder that callers share. Generic dataset loading is inherited from
 * IUncheckedDataSetLoader, and no method here declares a checked exception.
 */
package com.drasalor.lago.lfc.interaction.paginaversion;

import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.lago.lfc.interaction.catalogvarianttypeselection.VariantSelectionTreeBuilder;
import com.drasalor.lago.lfc.interaction.utils.dao.IUncheckedDataSetLoader;
import com.drasalor.lago.lfc.rights.DocumentRightsChecker;
import com.drasalor.lago.lfc.rights.RightsChecker;
import com.drasalor.lago.model.datasets.AdcData;
import com.drasalor.lago.model.datasets.AdcKeyObj;
import com.drasalor.lago.model.datasets.AvzData;
import com.drasalor.lago.model.datasets.ChaData;
import com.drasalor.lago.model.datasets.ChaKeyObj;
import com.drasalor.lago.model.datasets.HirData;
import com.drasalor.lago.model.datasets.HirKeyObj;
import com.drasalor.lago.model.datasets.KatData;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavData;
import com.drasalor.lago.model.datasets.KpzData;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.PagData;
import com.drasalor.lago.model.datasets.PavData;
import com.drasalor.lago.model.datasets.PavKeyObj;
import com.drasalor.lago.model.enums.HirMasterTypeEnum;

import java.util.List;

public interface IPaginaVersionDataProvider extends IUncheckedDataSetLoader
{

    public abstract PavData[] getAllPaginaVersionsForCatalog(KatKeyObj katkey);

    public abstract KpzData[] getFolioAssignments(KatKeyObj katkey);

    public abstract DocumentRightsChecker getDocumentRightsChecker();

    /**
     * masterkey and mastertype together select which root hierarchy entries are returned.
     */
    public abstract HirData[] getAllRootHirDatas(int masterkey, HirMasterTypeEnum mastertype);

    public abstract HirData[] getChildrenOfParent(HirKeyObj hirKey);

    public abstract AdcData[] getAllAdvertisingCirclesOfHir(HirKeyObj hirKey);

    public abstract AvzData[] loadAllAssignedKvtToAdc(AdcKeyObj adckey);

    public abstract PavData createPaginaVersion(PavData pavData);

    public abstract void updatePaginaVersion(PavData pavData);

    /**
     * kpzData is the full new set of variant assignments for pavKey, not an addition to the
     * existing ones.
     */
    public abstract void updateVariants(PavKeyObj pavKey, KpzData[] kpzData);

    public abstract KavData[] getAllAvailableKavs(KatData katData);

    public abstract void deletePaginaVersion(PavKeyObj[] pavKeys);

    /**
     * Returns the page records that result from assigning documents of catKey to the given
     * version.
     */
    public abstract PagData[] assignDocumentsToPagina(KatKeyObj catKey, PavData pavdata);

    public abstract VariantSelectionTreeBuilder getVariantSelectionTreeBuilder();

    public abstract List<ChaData> getAllChannels(KtyKeyObj catalogType);

    public abstract RightsChecker getRightsChecker();
    
    public abstract CMCursorFactory getCursorFactory();
    
    /**
     * Returns the keys of the versions created automatically for katKey; the two flags and chaKey
     * steer that creation.
     */
    List<PavKeyObj> autoCreate(KatKeyObj katKey, boolean overwriteAssigned, boolean deleteNotAssigned, ChaKeyObj chaKey);
}

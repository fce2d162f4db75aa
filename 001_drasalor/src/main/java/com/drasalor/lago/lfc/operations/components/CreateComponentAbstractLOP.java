/*
 * Holds the inputs shared by the component-creating operations and builds the unsaved KomData row
 * that subclasses hand to the data provider. The constructor checks its arguments through
 * SafeGuard and stores them in final fields. Each subclass's call() resolves a name, category and
 * statuses per source, fills a KomData through createComponentData, and passes it with these
 * fields to ICreateComponentDataProvider.create.
 */
package com.drasalor.lago.lfc.operations.components;

import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.lfc.centralconfig.IAccessor;
import com.drasalor.lago.lfc.operations.LagoOperationAdapter;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KomData;
import com.drasalor.lago.model.datasets.KomKeyObj;
import com.drasalor.lago.model.datasets.RakKeyObj;
import com.drasalor.lago.model.enums.ComponentBriefingStatusEnum;
import com.drasalor.lago.model.enums.ComponentTargetMediaEnum;
import com.drasalor.lago.model.enums.ComponentTranslationStatusEnum;
import com.drasalor.lago.model.enums.MaintenanceStatusEnum;

import java.util.List;

public abstract class CreateComponentAbstractLOP extends LagoOperationAdapter<KomKeyObj>
{
    /**
     * Source of all database work: subclasses use it to load the project, source rows and
     * categories and to insert the components.
     */
    protected final ICreateComponentDataProvider dataProvider;

    /**
     * Stored as given, without a copy, and must hold at least one entry even though the image
     * subclass passes null instead of it to create.
     */
    protected final List<KavKeyObj> targetVariants;

    protected final int elementBaseKey;

    protected final String userName;

    /**
     * Not checked for null here; the subclasses only pass it on to the data provider's create
     * call.
     */
    protected final IAccessor globalConfigAccessor;

    public CreateComponentAbstractLOP(ICreateComponentDataProvider dataProvider, List<KavKeyObj> targetVariants,
            int elementBaseKey, String userName, IAccessor globalConfigAccessor)
    {
        SafeGuard.notNull(dataProvider, "The dataprovider must not be null!");
        SafeGuard.notNull(userName, "The username must not be null!");
        SafeGuard.notEmptyCollection(targetVariants, "The target variants must not be null!");
        SafeGuard.greaterThan(elementBaseKey, 0L, "The element base key needs to be valid!");

        this.dataProvider = dataProvider;
        this.targetVariants = targetVariants;
        this.elementBaseKey = elementBaseKey;
        this.userName = userName;
        this.globalConfigAccessor = globalConfigAccessor;
    }

    /**
     * Creates the component data db object.
     * 
     * @param kypKeyi The component template id.
     * @param name The component name.
     * @param componentCategory The category of the component.
     * @param targetMedia The targeted media of the component. 
     * @param translationStatus The translation status of the component.
     * @param maintenanceStatus The maintenance status of the component.
     * @param briefingStatus The briefing status of the component.
     * @return An instance of the component data.
     */
    protected KomData createComponentData(int kypKeyi, String name, RakKeyObj componentCategory,
            ComponentTargetMediaEnum targetMedia, ComponentTranslationStatusEnum translationStatus,
            MaintenanceStatusEnum maintenanceStatus, ComponentBriefingStatusEnum briefingStatus)
    {
        KomData komData = new KomData();

        komData.setKomkypkeyi(kypKeyi);
        komData.setKombezc(name);
        // componentCategory must not be null, because its key is read directly.
        komData.setKomrakkeyi(componentCategory.getRakkeyi());

        // Maps the target media onto the two short flags: INTERNET gives 1/1, PRINT 0/0 and
        // PRINT_AND_INTERNET 0/1 for kompfls/komifls, the same pairs getTargetMediaOfTemplate
        // decodes from kyppfls/kypifls. Any other value leaves both flags unset, and a null
        // targetMedia throws NullPointerException at the switch.
        switch (targetMedia)
        {
        case INTERNET:
            komData.setKompfls((short) 1);
            komData.setKomifls((short) 1);
            break;
        case PRINT:
            komData.setKompfls((short) 0);
            komData.setKomifls((short) 0);
            break;
        case PRINT_AND_INTERNET:
            komData.setKompfls((short) 0);
            komData.setKomifls((short) 1);
            break;
        default:
            break;
        }

        komData.setKomflgi(translationStatus.value);
        komData.setKomrfgs(maintenanceStatus.value);
        komData.setKombsts(briefingStatus.value);

        return komData;
    }
}

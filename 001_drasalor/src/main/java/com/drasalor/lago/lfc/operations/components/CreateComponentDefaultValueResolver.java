package com.drasalor.lago.lfc.operations.components;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.lfc.component.CatComponentTypeFlagHelper;
import com.drasalor.lago.model.datasets.KatData;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.KypData;
import com.drasalor.lago.model.datasets.KypKeyObj;
import com.drasalor.lago.model.datasets.LvaData;
import com.drasalor.lago.model.datasets.LvaKeyObj;
import com.drasalor.lago.model.datasets.RakKeyObj;
import com.drasalor.lago.model.datasets.VgbKeyObj;
import com.drasalor.lago.model.enums.ComponentBriefingStatusEnum;
import com.drasalor.lago.model.enums.ComponentTargetMediaEnum;
import com.drasalor.lago.model.enums.ComponentTranslationStatusEnum;
import com.drasalor.lago.model.enums.ComponentTypeEnum;
import com.drasalor.lago.model.enums.MaintenanceStatusEnum;

import java.util.List;

/**
 * Static defaults for new components; the class cannot be instantiated.
 */
public final class CreateComponentDefaultValueResolver
{
    private CreateComponentDefaultValueResolver()
    {
    }

    /**
     * Resolves the name of component for the collected parameters.
     * 
     * @param kypData The template of the component.
     * @return The name of the component.
     */
    public static String getNameOfTemplate(KypData kypData)
    {
        SafeGuard.notNull(kypData, "The component template must not be null!");

        return kypData.getKypbezc();
    }

    /**
     * Resolves the default component template of the logo variant.
     * 
     * @param vgbKey The key of the document template which is used 
     * for the creation of the component.
     * @param dataProvider The provider which gets the LAGO information from the db.
     * @return An empty component template key.
     */
    public static KypKeyObj getComponentTemplateOfLogoVariant(VgbKeyObj vgbKey,
            ICreateComponentDataProvider dataProvider)
    {
        SafeGuard.notNull(vgbKey, "The project template key must not be null!");
        SafeGuard.notNull(dataProvider, "The dataprovider must not be null!");
        return new KypKeyObj();
    }

    /**
     * Resolves the default category for the collected parameters.
     * 
     * @param ktyKey The key to the project type.
     * @param kypData The template of the component.
     * @param categoryDataProvider The data provider which loads the data connected with the categories.
     * @return The category of the component.
     * 
     * @throws ComoException If some provided information is wrong or the data could not be loaded.
     */
    public static RakKeyObj getCategoryOfTemplate(KtyKeyObj ktyKey, KypData kypData,
            IComponentCategoryDataProvider categoryDataProvider) throws ComoException
    {
        SafeGuard.notNull(ktyKey, "The project type must not be null!");
        SafeGuard.notNull(kypData, "The component template must not be null!");
        SafeGuard.notNull(categoryDataProvider, "The component category dataprovider must not be null!");

        RakKeyObj componentCategory = null;

        // The category of the template is used for the component if it is set.
        RakKeyObj templateCategory = new RakKeyObj(kypData.getKyprakkeyi());

        // A category key of 0 means the template has none.
        if (templateCategory.getRakkeyi() != 0)
        {
            componentCategory = templateCategory;
        }

        if (null == componentCategory)
        {
            // a template should always have a component category, so if not we expect something is wrong with our data

            // set our default category
            List<RakKeyObj> componentCategories =
                    categoryDataProvider.getComponentCategories(ktyKey,
                            ComponentTypeEnum.getEnum(kypData.getKyptyps()));

            // Falls back to the first category of the template's component type for this project
            // type. When none exist, key 0 is used, so the result is never null.
            if (!componentCategories.isEmpty())
            {
                componentCategory = componentCategories.get(0);
            }
            else
            {
                // if this is empty too, we just use the default category
                componentCategory = new RakKeyObj(0);
            }
        }

        return componentCategory;
    }

    /**
     * Resolves the default category for the collected parameters.
     * 
     * @param ktyKey The key to the project type.
     * @param categoryDataProvider The data provider which loads the data connected with the categories.
     * @return The category of the component.
     * 
     * @throws ComoException If some provided information is wrong or the data could not be loaded.
     */
    public static RakKeyObj getCategoryOfRawText(KtyKeyObj ktyKey,
            IComponentCategoryDataProvider categoryDataProvider) throws ComoException
    {
        SafeGuard.notNull(ktyKey, "The project type must not be null!");
        SafeGuard.notNull(categoryDataProvider, "The component category dataprovider must not be null!");

        // default is the empty category key
        RakKeyObj componentCategory = new RakKeyObj(0);

        // fetch the list of categories
        List<RakKeyObj> componentCategories =
                categoryDataProvider.getComponentCategories(ktyKey,
                        ComponentTypeEnum.TYPE_TEXT);

        // An empty list leaves key 0 in place, so the result is never null.
        if (!componentCategories.isEmpty())
        {
            // if not empty use the first category as a default one
            componentCategory = componentCategories.get(0);
        }

        return componentCategory;
    }

    /**
     * Resolves the default category for the collected parameters.
     * 
     * @param ktyKey The key to the project type.
     * @param logoVariants The logo variants used for the creation of the component.
     * @param categoryDataProvider The data provider which loads the data connected with the categories.
     * @return The category of the component.
     * 
     * @throws ComoException If some provided information is wrong or the data could not be loaded.
     */
    public static RakKeyObj getCategoryOfLogoVariant(KtyKeyObj ktyKey, List<LvaKeyObj> logoVariants,
            ICreateComponentDataProvider categoryDataProvider) throws ComoException
    {
        SafeGuard.notNull(ktyKey, "The project type must not be null!");
        SafeGuard.notNull(categoryDataProvider, "The component category dataprovider must not be null!");

        // default is the empty category key
        RakKeyObj componentCategory = new RakKeyObj(0);

        // fetch our default
        List<RakKeyObj> componentCategories =
                categoryDataProvider.getComponentCategories(ktyKey, ComponentTypeEnum.TYPE_LOGO);

        // The first logo category of the project type wins. Only when none exists can a variant
        // supply the category.
        if (!componentCategories.isEmpty())
        {
            componentCategory = componentCategories.get(0);
        }

        // logoVariants is not checked here; it goes straight to the provider.
        List<LvaData> lvas = categoryDataProvider.loadDatasets(logoVariants);

        // now run trough all the logo variants
        for (LvaData lvaData : lvas)
        {
            // use the category of the logo variant if no default category was found
            int nCategory = lvaData.getLvarakkeyi();

            // A non-zero lvarkikeyi takes precedence over lvarakkeyi. Example: rak 5 with rki 0
            // gives 5, and rak 5 with rki 9 gives 9.
            if (lvaData.getLvarkikeyi() != 0)
            {
                nCategory = lvaData.getLvarkikeyi();
            }

            // After the first replacement, later variants no longer change the result unless it
            // still equals a default-constructed key.
            if(componentCategory.equals(new RakKeyObj()))
            {
                componentCategory = new RakKeyObj(nCategory);
            }
        }

        return componentCategory;
    }

    /**
     * Resolves the default target media depending on the template.
     * 
     * @param katData The project.
     * @param kypData The template of the component.
     * @return The target media of the component.
     */
    public static ComponentTargetMediaEnum getTargetMediaOfTemplate(KatData katData, KypData kypData)
    {
        SafeGuard.notNull(katData, "The project data must not be null!");
        SafeGuard.notNull(kypData, "The component template must not be null!");

        ComponentTargetMediaEnum targetMedia = null;

        // The catalog flag is only consulted when it is positive. If the helper maps it to
        // nothing, the template flags decide.
        if (0 < katData.getKatflgi())
        {
            targetMedia =
                    CatComponentTypeFlagHelper.getComponentTargetMediaEnum(katData.getKatflgi());
        }

        if (null == targetMedia)
        {
            // derive if no media is set at the catalog

            if (0 == kypData.getKyppfls()
                    && 1 == kypData.getKypifls())
            {
                return ComponentTargetMediaEnum.PRINT_AND_INTERNET;
            }

            // Print 1 with internet 1 gives INTERNET. Print 1 with internet 0, or other values,
            // falls through to the PRINT default.
            if (0 == kypData.getKyppfls())
            {
                return ComponentTargetMediaEnum.PRINT;
            }
            else if (1 == kypData.getKypifls())
            {
                return ComponentTargetMediaEnum.INTERNET;
            }
        }

        if (null == targetMedia)
        {
            // If nothing is set use print as default
            targetMedia = ComponentTargetMediaEnum.PRINT;
        }

        return targetMedia;
    }

    /**
     * Resolves the default target media depending on the given text.
     * 
     * @param katData The project.
     * @return The target media of the component.
     */
    public static ComponentTargetMediaEnum getTargetMediaOfRawText(KatData katData)
    {
        SafeGuard.notNull(katData, "The project data must not be null!");

        ComponentTargetMediaEnum targetMedia = null;

        // Same catalog rule as for templates, but there are no template flags to fall back on, so
        // the default is PRINT.
        if (0 < katData.getKatflgi())
        {
            targetMedia =
                    CatComponentTypeFlagHelper.getComponentTargetMediaEnum(katData.getKatflgi());
        }

        if (null == targetMedia)
        {
            // If nothing is set use print as default
            targetMedia = ComponentTargetMediaEnum.PRINT;
        }

        return targetMedia;
    }

    /**
     * Resolves the default target media depending on the given image.
     * 
     * @param katData The project.
     * @return The target media of the component.
     */
    public static ComponentTargetMediaEnum getTargetMediaOfImage(KatData katData)
    {
        SafeGuard.notNull(katData, "The project data must not be null!");

        ComponentTargetMediaEnum targetMedia = null;

        // Same rule as for raw text: a positive catalog flag that maps to a media wins, otherwise
        // PRINT.
        if (0 < katData.getKatflgi())
        {
            targetMedia =
                    CatComponentTypeFlagHelper.getComponentTargetMediaEnum(katData.getKatflgi());
        }

        if (null == targetMedia)
        {
            // if nothing is set use print as default
            targetMedia = ComponentTargetMediaEnum.PRINT;
        }

        return targetMedia;
    }

    /**
     * Resolves the default target media depending on the given logo variants.
     * 
     * @param katData The project.
     * @return The target media of the component.
     */
    public static ComponentTargetMediaEnum getTargetMediaOfLogoVariant(KatData katData)
    {
        SafeGuard.notNull(katData, "The project data must not be null!");
        ComponentTargetMediaEnum targetMedia = null;

        // use the flag set for the catalog
        if (0 < katData.getKatflgi())
        {
            targetMedia =
                    CatComponentTypeFlagHelper.getComponentTargetMediaEnum(katData.getKatflgi());
        }

        if (null == targetMedia)
        {
            // if nothing is set use print as default
            targetMedia = ComponentTargetMediaEnum.PRINT;
        }

        return targetMedia;
    }

    /**
     * Resolves the default briefing status for the collected parameters.
     * 
     * @return The briefing status of the component.
     */
    public static ComponentBriefingStatusEnum getBriefingStatus()
    {
        // The status defaults are fixed and do not depend on any input.
        return ComponentBriefingStatusEnum.InWork;
    }

    /**
     * Resolves the default maintenance status for the collected parameters.
     * 
     * @return The maintenance status of the component.
     */
    public static MaintenanceStatusEnum getMaintenanceStatus()
    {
        return MaintenanceStatusEnum.New;
    }

    /**
     * Resolves the default translation status for the collected parameters.
     * 
     * @return The translation status of the component.
     */
    public static ComponentTranslationStatusEnum getTranslationStatus()
    {
        return ComponentTranslationStatusEnum.NoTranslation;
    }
}

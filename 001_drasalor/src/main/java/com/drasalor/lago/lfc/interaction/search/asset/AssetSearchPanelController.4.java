package com.drasalor.lago.lfc.interaction.search.asset;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ComoRuntimeException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyChangeListener;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyOption;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.PropertyOption;
import com.drasalor.lago.lfc.interaction.search.ISearchViewModel;
import com.drasalor.lago.lfc.interaction.search.SearchPanelController;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.model.datasets.KatData;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.PavData;
import com.drasalor.lago.model.datasets.PavKeyObj;
import com.drasalor.lago.model.datasets.SaiData;
import com.drasalor.lago.model.datasets.SaiKeyObj;
import com.drasalor.lago.resources.enums.CommonResourcesResId;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class AssetSearchPanelController extends SearchPanelController implements IPropertyChangeListener {
    private ResourceMgr resourceMgr;
    private AssetSearchDataProvider dataProvider;
    private final Locale locale;
    private ISearchViewModel model;

    /**
     * Builds the season choices sorted by display name. Optional pseudo-entries with keys 0 and -1
     * go in front of them.
     */
    private List<IPropertyOption<SaiKeyObj>> createSeasonOptions(boolean addNeutralChoice, boolean addAll) {
        List<IPropertyOption<SaiKeyObj>> seasonOptions = new ArrayList();

        try {
            SaiData[] seasons = dataProvider.getSeasons(locale, model.getContextKty());

            // Primary strength ignores accents and case, so names differing only in those compare
            // equal. Arrays.sort on objects is stable, so such ties keep the provider's order.
            Arrays.sort(seasons, (SaiData s1, SaiData s2) -> {
                Collator collator = Collator.getInstance(locale);
                //Compare on base letters only, e.g. "AÀb", "AAH",...
                collator.setStrength(Collator.PRIMARY);
                return collator.compare(s1.getSaibezc(), s2.getSaibezc());
            });
            for (SaiData sai : seasons) {
                seasonOptions.add(new PropertyOption<SaiKeyObj>(sai.getSaibezc(), sai.createKeyObj()));
            }
            if (addAll) {
                seasonOptions.add(0, new PropertyOption<SaiKeyObj>(resourceMgr.getText(CommonResourcesResId.All),
                        new SaiKeyObj(-1)));
            }
            // Inserted at index 0 after the "All" entry, so the final order is None (key 0), then
            // All (key -1), then the seasons by name.
            if (addNeutralChoice) {
                seasonOptions.add(0, new PropertyOption<SaiKeyObj>(resourceMgr.getText(CommonResourcesResId.NoneFeminine),
                        new SaiKeyObj(0)));
            }
            return seasonOptions;
        } catch (ComoException ce) {
            Logger.APPLICATION.error(ce);
            throw new ComoRuntimeException(ce);
        }
    }

    /**
     * Lists the projects of the given season, sorted by name. saiKey must not be null.
     */
    private List<IPropertyOption<KatKeyObj>> createProjectOptions(SaiKeyObj saiKey) {
        List<IPropertyOption<KatKeyObj>> projectOptions = new ArrayList();
        try {
            KatData[] kats = dataProvider.getProjects(locale, model.getContextKty(), saiKey.getSaikeyi());
            Arrays.sort(kats, (KatData k1, KatData k2) -> {
                Collator collator = Collator.getInstance(locale);
                //Compare on base letters only, e.g. "AÀb", "AAH",...
                collator.setStrength(Collator.PRIMARY);
                return collator.compare(k1.getKatbezc(), k2.getKatbezc());
            });

            for (KatData kat : kats) {
                projectOptions.add(new PropertyOption<KatKeyObj>(kat.getKatbezc(), kat.createKeyObj()));
            }
            return projectOptions;
        } catch (ComoException ce) {
            Logger.APPLICATION.error(ce);
            throw new ComoRuntimeException(ce);
        }
    }

    /**
     * Lists the folio versions of the given project, sorted by name. katKey must not be null.
     */
    private List<IPropertyOption<PavKeyObj>> createFolioVersionOptions(KatKeyObj katKey) {
        List<IPropertyOption<PavKeyObj>> folioVersionOptions = new ArrayList();
        try {
            PavData[] pavs = dataProvider.getFolioVersions(katKey.getKatkeyi());
            Arrays.sort(pavs, (PavData p1, PavData p2) -> {
                Collator collator = Collator.getInstance(locale);
                //Compare on base letters only, e.g. "AÀb", "AAH",...
                collator.setStrength(Collator.PRIMARY);
                return collator.compare(p1.getPavbezc(), p2.getPavbezc());
            });
            for (PavData pav : pavs) {
                folioVersionOptions.add(new PropertyOption<PavKeyObj>(pav.getPavbezc(), pav.createKeyObj()));
            }
            return folioVersionOptions;
        } catch (ComoException ce) {
            Logger.APPLICATION.error(ce);
            throw new ComoRuntimeException(ce);
        }
    }

    /**
     * Null counts as false, so only TRUE gives "1".
     */
    private static String toString(Boolean b) {
        return Boolean.TRUE.equals(b) ? "1" : "0";
    }
}

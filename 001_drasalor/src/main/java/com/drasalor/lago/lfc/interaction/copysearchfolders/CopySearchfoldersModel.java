/*
 * Builds a two-popup editor for copying search folders into a target project: one popup for the
 * season (campaign) and one for the source project. The constructor loads the target project to
 * find its project type, which bounds both popups. init fills the campaign popup, registers a
 * listener that reloads the project popup on every campaign change, and then selects the
 * all-seasons entry. saveChanges copies from the selected source project into the target and
 * returns the number of copied folders as text.
 */
package com.drasalor.lago.lfc.interaction.copysearchfolders;

import com.drasalor.common.tools.dataset.DataSetComparator;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.task.ICMProgressMonitor;
import com.drasalor.lago.lfc.centralconfig.IAccessor;
import com.drasalor.lago.lfc.interaction.impl.validation.MandatoryValidator;
import com.drasalor.lago.lfc.interaction.propertyeditor.IF;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPEModel;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPopupPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyChangeListener;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyDataFactory;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyId;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyOption;
import com.drasalor.lago.lfc.interaction.propertyeditor.PEPropertyChangeEvent;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.DefaultPEModel;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.PropertyOption;
import com.drasalor.lago.lfc.interaction.propertyeditor.remote.IRemotelyAccessedPEModel;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.lfc.rights.RightsChecker;
import com.drasalor.lago.model.datasets.HirKeyObj;
import com.drasalor.lago.model.datasets.KatData;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.SaiData;
import com.drasalor.lago.resources.enums.PickupCatalogsResId;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * Interaction Model for copy search folders
 * 
 *
 */
public class CopySearchfoldersModel extends DefaultPEModel implements IRemotelyAccessedPEModel {

	/**
	 * Created in the constructor from the cursor factory, rights checker, locale and master data
	 * accessor, and used for every load and for the copy.
	 */
	private ICopySearchfoldersDataProvider dataProvider;
    private IPropertyDataFactory factory;
    private ResourceMgr resMgr;
    private IPopupPropertyData<SaiData> campagnData;
    private IPopupPropertyData<KatData> projectData;
    /**
     * Target project of the copy, fixed at construction.
     */
    private KatKeyObj projectKey;
    /**
     * Project type of the target, which limits the seasons listed and the projects shown under all
     * seasons.
     */
    private KtyKeyObj projectType;
    private Locale locale;

    /**
     * @param cursorFactory
     * @param katKey the target project of the copy
     * @param locale
     * @param rightsChecker
     * @param userName
     * @param iAccessor
     * @param masterDataAccessor
     */
    public CopySearchfoldersModel(CMCursorFactory cursorFactory, KatKeyObj katKey, Locale locale, RightsChecker rightsChecker,
    		String userName, IAccessor iAccessor, IMasterDataAccessor masterDataAccessor) {
    	this.projectKey = katKey;
    	this.dataProvider = new CopySearchfoldersDataProviderLFC(cursorFactory, rightsChecker, locale, masterDataAccessor, userName);
    	// Loads the target project once to read its type; the key must refer to an existing
    	// project.
    	KatData katData = (KatData) dataProvider.load(katKey);
    	this.projectType = new KtyKeyObj(katData.getKatktykeyi());
    	
        this.factory = IF.getPropertyDataFactory();
        this.resMgr = ResourceMgr.getInstance(locale);
        this.locale = locale;
    }
    
    @Override
    public void init() {
		campagnData = factory.createPopupPropertyData(CopySearchfoldersPropertyId.CampagnPopup, SaiData.class);
    	campagnData.setDefaultName(resMgr.getText(PickupCatalogsResId.LabelSeason));
    	final List<IPropertyOption<SaiData>> campagnDataDataOptions = new ArrayList<IPropertyOption<SaiData>>();
    	// The first option is an empty SaiData that stands for all seasons; its key is not
    	// positive, so the listener lists every project of the type.
    	campagnDataDataOptions.add(new PropertyOption(resMgr.getText(PickupCatalogsResId.LabelAllSeasons), new SaiData()));

        SaiData[] saiDatas;
		try {
			saiDatas = dataProvider.loadCampaigns(projectType);
			for (SaiData s : saiDatas) {
	    		String label = s.getSaibezc();
	    		campagnDataDataOptions.add(new PropertyOption(label, s));
	    	}
			
	    	campagnData.setPropertyOptions(campagnDataDataOptions);
		} catch (ComoException e) {
			// A load failure is rethrown unchecked, so init aborts before either property is
			// registered.
			throw new RuntimeException(e);
		}
  		registerPropertyData(campagnData);
		
		projectData = factory.createPopupPropertyData(CopySearchfoldersPropertyId.Projects, KatData.class);
		projectData.setDefaultName(resMgr.getText(PickupCatalogsResId.LabelCatalogs));
		final List<IPropertyOption<KatData>> projectDataOptions = new ArrayList<IPropertyOption<KatData>>();
		campagnData.addPropertyChangeListener(new IPropertyChangeListener() {
			@Override
			public void propertyChanged(PEPropertyChangeEvent event) {
				SaiData sel = campagnData.getValue();
				KatData[] katDatas;
				try {
					// A season with a positive key narrows the list to that season's projects; a
					// null or all-seasons selection lists the type's projects without closed or
					// archived ones.
					if(sel != null && sel.getSaikeyi() > 0) {
						katDatas = dataProvider.loadProjectsByCampaign(sel.createKeyObj());
					} else {
						katDatas = dataProvider.loadAllProjects(projectType, false, false);
					}
				} catch (ComoException e) {
					throw new RuntimeException(e);
				}
				
				// The same options list is cleared and refilled on each change, so options from
				// the previous season do not linger.
				projectDataOptions.clear();
				// sort the projects by their name column
				Comparator<KatData> comparator = DataSetComparator.createComparator(locale, new KatData(), 8);
				Arrays.sort(katDatas, comparator);
				for (KatData k : katDatas) {
		    		projectDataOptions.add(new PropertyOption(k.getKatbezc(), k));
		    	}
				
				projectData.setPropertyOptions(projectDataOptions);
				// The first sorted project is preselected; an empty result clears the selection,
				// and the mandatory validator then flags it.
				if(projectDataOptions.size() > 0) {
					projectData.setValue(projectDataOptions.get(0).getData());
				} else {
					projectData.setValue(null);
				}
				
			}
		});
		projectData.addValidator(new MandatoryValidator<KatData>(locale));
		registerPropertyData(projectData);
		// The listener is registered before this call, so the change event it raises can fill the
		// project popup; with no seasons loaded, nothing is selected.
		if(saiDatas.length > 0) {
			campagnData.setValue(new SaiData());
		}
    }

    @Override
    public List<IPropertyId> getPropertiesToSubmitOnChange(IPropertyId changedProperty) {
        // Campaign popup is returned whatever property changed.
        final List<IPropertyId> changes = new ArrayList<IPropertyId>();
        changes.add(CopySearchfoldersPropertyId.CampagnPopup);
        return changes;
    }

    @Override
    public List<IPropertyId> getAllProperties() {
        List<IPropertyId> allProps = new ArrayList<IPropertyId>();
        // Lists the ids in enum declaration order: CampagnPopup, then Projects.
        for (CopySearchfoldersPropertyId id : CopySearchfoldersPropertyId.values()) {
            allProps.add(id);
        }
        return allProps;
    }
    
    @Override
	public String saveChanges(ICMProgressMonitor progressMonitor,IPEModel.AnswerOption answer) throws ComoException {
    	KatData selKat = projectData.getValue();
    	// With no source project selected nothing is copied and an empty string is returned; a
    	// composed save still treats that as a non-null result.
    	if(selKat == null) {
    		return ""; 
    	}
		List<HirKeyObj> changed = dataProvider.copySearchfolders(selKat.createKeyObj(), projectKey);
		// The result is the count as text, so copying three folders returns "3".
		return "" + changed.size();
	}

}

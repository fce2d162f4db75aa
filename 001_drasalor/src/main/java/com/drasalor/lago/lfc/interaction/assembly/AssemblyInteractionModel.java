/*
 * Holds the current editing context of a property editor model (document, document template,
 * department, page, rasterfield, element and article lists, project) and tells the registered
 * context listeners when a part of it changes. Each setter rejects null, compares the new value
 * with the stored one, stores it and notifies listeners only while the model is shown, between
 * show() and hide(). Changes made while hidden update the state silently, and show() does not
 * replay them; it only calls onShow on each listener. resetInitializationObject parses a document
 * key from bootstrap parameters and routes it through setDocumentContext, which also reloads the
 * template from the data provider and reconfigures the model. Subclasses supply the UI config
 * model and the mode dispatcher.
 */
package com.drasalor.lago.lfc.interaction.assembly;

import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.lfc.interaction.assembly.modes.common.AbstractModeDispatcher;
import com.drasalor.lago.lfc.interaction.preferences.PreferencesHolder;
import com.drasalor.lago.lfc.interaction.propertyeditor.IF;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyDataFactory;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyId;
import com.drasalor.lago.lfc.interaction.propertyeditor.ModelChangeEvent;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertiesGroup;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.DefaultPEModel;
import com.drasalor.lago.lfc.interaction.propertyeditor.remote.IResetablePEModel;
import com.drasalor.lago.lfc.uiconfig.model.UicConfigModel;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.DepKeyObj;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.DpgKeyObj;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.VgbData;
import com.drasalor.webservices.common.transfers.objects.interaction.PEModelIntitializationParametersTO;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;

/**
 * This class is base class for document property editor model. Its purpose is
 * to handle logic for: whole property editor and all contexts and tracking
 * mechanism for those changes.
 */
public abstract class AssemblyInteractionModel extends DefaultPEModel implements IResetablePEModel,
		IContentChangeListener {
	/**
	 * Parameter name for document database ID passed while bootstrapping the
	 * client that should be set by the model.
	 */
	private static final String PARAMETER_DOCUMENT_KEY = "docKey";

	/**
	 * Parameter name for variant document database ID passed while
	 * bootstrapping the client that should be set by the model.
	 */
	private static final String PARAMETER_VARIANT_KEY = "docKavKey";

	/**
	 * Context fields start as empty key objects rather than null, so the first equals check in
	 * each setter compares against an empty key; setting a key equal to that empty one on the
	 * first call changes nothing and notifies no one.
	 */
	private DokKeyObj currentDocumentKey = new DokKeyObj();
	private VgbData currentDocumentTemplate = new VgbData();
	private DepKeyObj currentDepartment = new DepKeyObj();
	private DpgKeyObj currentPageKey = new DpgKeyObj();
	private String currentRasterfield = "";
	/**
	 * The getters return these live lists, so a caller that modifies them changes the model state
	 * without any listener being notified.
	 */
	protected final List<ArtKeyObj> currentArticleKeys;
	private KatKeyObj currentProject = new KatKeyObj();
	private final List<ProKeyObj> currentElementKeys;
	private final IPropertyDataFactory propDataFactory = IF.getPropertyDataFactory();
	private final IAssemblyInteractionModelDataProvider dataProvider;

	protected final List<IContextChangeListener> contextChangeListeners = new ArrayList<>();
	private final KtyKeyObj currentProjectType;
	protected final IPropertyDataFactory propertyFactory = IF.getPropertyDataFactory();
	private final PreferencesHolder preferencesHolder;
	/**
	 * False until show() is called; every setter checks it before notifying listeners.
	 */
	private boolean isShown;

	protected AssemblyInteractionModel(final IAssemblyInteractionModelDataProvider dataProvider,
			final PreferencesHolder preferencesHolder, final KtyKeyObj projectType) {
		this.dataProvider = dataProvider;
		currentProjectType = projectType;
		this.preferencesHolder = preferencesHolder;

		this.currentElementKeys = new ArrayList<>();
		this.currentArticleKeys = new ArrayList<>();

		// Called from the constructor, so a subclass override runs before that subclass's own
		// field initializers; dataProvider is assigned above because initialize() reads it.
		initialize();
	}

	protected void initialize(){
		// Assigned directly instead of through setProjectContext, so no projectContextChanged is
		// sent; isShown is still false here in any case.
		currentProject = this.dataProvider.getKatKey();
	}

	@Override
	public void handleRefreshedContent(boolean isAfterSave) {
		// here only for inheriting
	}

	/**
	 * By default there is just properties to be submitted to remote a
	 * particular property, althought that submitted changedProperty will also
	 * be send to remote automatically. Use this when you need to send all
	 * properties of entity to remote, like i.e. for creation/removal of some
	 * page elements.
	 */
	@Override
	public List<IPropertyId> getPropertiesToSubmitOnChange(final IPropertyId changedProperty) {
		// An empty list means only the changed property itself is submitted.
		return Collections.emptyList();
	}

	public IAssemblyInteractionModelDataProvider getDataProvider() {
		return this.dataProvider;
	}

	public IPropertyDataFactory getPropertyDataFactory() {
		return propDataFactory;
	}

	@Override
	public void resetInitializationObject(final Object initializationObject) {
		// Any other type, including null, fails with a RuntimeException.
		if (!(initializationObject instanceof PEModelIntitializationParametersTO)) {
			throw new RuntimeException("Unsopported initialization object type, "
					+ PEModelIntitializationParametersTO.class.getSimpleName() + " expected.");
		}
		final PEModelIntitializationParametersTO parametersTO = (PEModelIntitializationParametersTO) initializationObject;
		// Only recognised when the first two parameter names are docKey and docKavKey in that
		// order; otherwise the call does nothing. For example, values "12" and "3" build
		// DokKeyObj(12, 3), which goes through the normal document context path.
		if (PARAMETER_DOCUMENT_KEY.equals(parametersTO.getParameterNames()[0])
				&& PARAMETER_VARIANT_KEY.equals(parametersTO.getParameterNames()[1])) {
			try {
				final DokKeyObj dokKeyObj = new DokKeyObj(Integer.parseInt(parametersTO.getParameterValues()[0]),
						Integer.parseInt(parametersTO.getParameterValues()[1]));
				setDocumentContext(dokKeyObj);
			} catch (final NumberFormatException e) {
				// A non-numeric value such as "abc" surfaces as an unchecked exception wrapping
				// the parse error.
				throw new RuntimeException(e);
			}
		}
	}

	public void setDepartmentContext(final DepKeyObj depKey) {
		SafeGuard.notNull(depKey, "Department key should not be null!");
		// An equal key leaves the state untouched and sends no notification.
		if (!currentDepartment.equals(depKey)) {
			currentDepartment = depKey;

			if (isShown) {
				for (final IContextChangeListener listener : contextChangeListeners) {
					listener.departmentContextChanged(currentDepartment);
				}
			}

		}
	}

	public void setPageContext(final DpgKeyObj key) {
		SafeGuard.notNull(key, "Document page key should not be null!");
		if (!currentPageKey.equals(key)) {
			currentPageKey = key;

			if (isShown) {
				for (final IContextChangeListener listener : contextChangeListeners) {
					listener.pageContextChanged(currentPageKey);
				}
			}
		}
	}

	public void setRasterfieldContext(final String rasterfieldId) {
		// A null element list tells the two-argument overload to leave the current element keys as
		// they are.
		this.setRasterfieldContext(rasterfieldId, null);
	}

	public void setRasterfieldContext(final String rasterfieldId, final List<ProKeyObj> elementKeys) {
		SafeGuard.notNull(rasterfieldId, "Rasterfield id should not be null!");
		// When the rasterfield id is unchanged, the element keys passed in are ignored as well.
		// When it changes, the element list is replaced without an elementContextChanged call;
		// listeners only get the rasterfield id.
		if (!currentRasterfield.equals(rasterfieldId)) {
			currentRasterfield = rasterfieldId;
			if (null != elementKeys) {
				this.currentElementKeys.clear();
				this.currentElementKeys.addAll(elementKeys);
			}

			if (isShown) {
				for (final IContextChangeListener listener : contextChangeListeners) {
					listener.rasterfieldContextChanged(currentRasterfield);
				}
			}
		}
	}

	public void setDocumentContext(final DokKeyObj dokKey) {
		SafeGuard.notNull(dokKey, "Document key should not be null!");
		// Both flags are computed before the field is overwritten. isChanged covers the whole key,
		// while isBaseChanged compares only getDokkeyi(), so a key that differs in its other part
		// counts as changed but keeps the current template.
		final boolean isChanged = !dokKey.equals(this.currentDocumentKey);
		final boolean isBaseChanged = (dokKey.getDokkeyi() != this.currentDocumentKey.getDokkeyi());
		this.currentDocumentKey = dokKey;
		// The reconfiguration at the end of this block runs even while the model is hidden,
		// whenever the document key changed.
		if (isChanged) {
			boolean hasDocumentTemplateChanged = false;
			if (isBaseChanged) {
				final VgbData documentTemplate = this.dataProvider.getDocumentTemplate(this.currentDocumentKey);
				// A template change is detected by comparing the key objects of the old and new
				// templates, not the template data itself.
				hasDocumentTemplateChanged = !this.currentDocumentTemplate.createKeyObj().equals(
						documentTemplate.createKeyObj());
				this.currentDocumentTemplate = documentTemplate;
			}

			// TODO: consolidate into IContextChangeListener.documentContextChanged or
			// something
			if (isShown) {
				for (final IContextChangeListener listener : contextChangeListeners) {
					listener.documentContextChanged(currentDocumentKey);
				}
				// Template listeners are called after all document listeners have been told about
				// the new key.
				if (hasDocumentTemplateChanged) {
					for (final IContextChangeListener listener : contextChangeListeners) {
						listener.documentTemplateContextChanged(currentDocumentTemplate);
					}
				}
			}

			// reconfigure to show/hide property groups depending on document type
			configure(super.configuration, super.uicModel, false, true, false);

		}
	}

	public List<ProKeyObj> getCurrentElementKeys() {
		return currentElementKeys;
	}

	public void setElementContext(final List<ProKeyObj> newElementKeys) {
		SafeGuard.notNull(newElementKeys, "Element keys should not be null!");
		// Unlike the other setters, this replaces the list and notifies even when the new keys
		// equal the current ones; listeners receive the caller's list, not the internal copy.
		this.currentElementKeys.clear();
		this.currentElementKeys.addAll(newElementKeys);

		if (isShown) {
			for (final IContextChangeListener listener : contextChangeListeners) {
				listener.elementContextChanged(newElementKeys);
			}
		}
	}

	public void setArticleContext(final List<ArtKeyObj> newArticleKeys) {
		SafeGuard.notNull(newArticleKeys, "Article keylist should not be null!");
		// List equality is element by element and depends on order, so the same keys in a
		// different order count as a change.
		if (!currentArticleKeys.equals(newArticleKeys)) {
			this.currentArticleKeys.clear();
			this.currentArticleKeys.addAll(newArticleKeys);

			if (isShown) {
				for (final IContextChangeListener listener : contextChangeListeners) {
					listener.articleContextChanged(newArticleKeys);
				}
			}
		}
	}

	public void setProjectContext(final KatKeyObj projectKey) {
		SafeGuard.notNull(projectKey, "Project key should not be null!");
		if (!currentProject.equals(projectKey)) {
			currentProject = projectKey;

			if (isShown) {
				for (final IContextChangeListener listener : contextChangeListeners) {
					listener.projectContextChanged(currentProject);
				}
			}
		}
	}

	public DokKeyObj getCurrentDocumentKey() {
		return currentDocumentKey;
	}

	public VgbData getCurrentDocumentTemplate() {
		return currentDocumentTemplate;
	}

	public DepKeyObj getCurrentDepartment() {
		return currentDepartment;
	}

	public DpgKeyObj getCurrentPageKey() {
		return currentPageKey;
	}

	public String getCurrentRasterfield() {
		return currentRasterfield;
	}

	public KtyKeyObj getCurrentProjectType() {
		return currentProjectType;
	}

	public List<ArtKeyObj> getCurrentArticleKeys() {
		return currentArticleKeys;
	}

	public KatKeyObj getCurrentProject() {
		return currentProject;
	}

	@Override
	public List<IPropertyId> getAllProperties() {
		final List<IPropertyId> retval = new ArrayList<>();
		// Returns a fresh list, so callers can modify the result without affecting the parent's
		// list.
		retval.addAll(super.getAllProperties());

		return retval;
	}

	public void show() {
		// The flag is set before onShow, so setters called by a listener from onShow already
		// notify listeners.
		this.isShown = true;
		for (final IContextChangeListener listener : this.contextChangeListeners) {
			listener.onShow();
		}
	}

	public void hide() {
		// Hiding sends no callback; it only stops later notifications.
		this.isShown = false;
	}

	/**
	 * Yields the single selected element key, or a new empty ProKeyObj when there are none or more
	 * than one; with two keys selected, for example, the result is the empty key.
	 */
	public ProKeyObj getFirstElementKey() {
		// TODO: do extend for also handling pages? for now document elements
		// only
		return (currentElementKeys.isEmpty() || currentElementKeys.size() > 1 ? new ProKeyObj()
				: currentElementKeys.get(0));
	}

	public PreferencesHolder getPreferencesHolder() {
		return this.preferencesHolder;
	}

	public abstract Optional<UicConfigModel> getUicConfigModel();
	public PropertiesGroup getRootPropertiesGroup() {
		return super.root;
	}

	public abstract Optional<AbstractModeDispatcher> getCurrentModeDispatcher();

	public void modelChanged(final ModelChangeEvent event){
		// here only for inheriting
	}

	public void editabilityButtonClicked(){
		// here only for inhreiting
	}

}

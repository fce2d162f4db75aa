/*
 * Shows a document's properties together with a certificate table: the constructor builds its own
 * document edit model as delegate, loads the certificate rows of the first document and registers
 * them in a collapsed group. Group and property lookups go to the local registry for the
 * certificate group and certificate id, and to the delegate for everything else. The certificate
 * id is taken from DocumentCertModel, so both models use the same key. After init only the Jobs
 * property stays editable. Listeners are registered on both models, and table changes are fired
 * again with this model as source.
 */
package com.drasalor.lago.lfc.interaction.document;

import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.task.ICMProgressMonitor;
import com.drasalor.lago.lfc.interaction.corrdocview.bridge.SquinchModelDbAccLfc;
import com.drasalor.lago.lfc.interaction.impl.util.CascadingUpdateListenerSupport;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPEModel;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPEModelListener;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyChangeListener;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyId;
import com.drasalor.lago.lfc.interaction.propertyeditor.ITablePropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.ModelChangeEvent;
import com.drasalor.lago.lfc.interaction.propertyeditor.PEPropertyChangeEvent;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertiesGroup;
import com.drasalor.lago.lfc.interaction.propertyeditor.bridge.BridgePropertiesGroup;
import com.drasalor.lago.lfc.interaction.propertyeditor.config.IModelConfiguration;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.DefaultPEModel;
import com.drasalor.lago.lfc.interaction.propertyeditor.remote.IRemotelyAccessedPEModel;
import com.drasalor.lago.lfc.interaction.propertyeditor.validation.IConstrainValidator;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.lfc.uiconfig.model.UicConfigModel;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.resources.enums.CertifDocListResId;
import com.drasalor.lago.resources.enums.DocumentsGroupViewResId;
import com.drasalor.lago.views.LAGOViewsEnum;
import com.drasalor.webservices.common.lfc.common.IMasterAccessor;
import com.drasalor.webservices.common.transfers.objects.special.PairIntArrayTO;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataTO;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Locale;

public class EditDocumentCertModel extends DefaultPEModel implements
		IRemotelyAccessedPEModel, IPropertyChangeListener {

	/**
	 * Same string as in DocumentCertModel; getGroup, getGroups and getProperties compare against
	 * it to route to the local group.
	 */
	public static final String ID_GROUP_CERTIF_DOCS = "ID_GROUP_CERTIF_DOCS";

	private final Locale locale;

	/**
	 * Delegate built in the constructor and never replaced, so it is never null once construction
	 * ends.
	 */
	private final EditDocumentModel model;
	private final ITablePropertyData<StructuredDataTO> certifData;

	public EditDocumentCertModel(final CMCursorFactory cursorFactory,
			final IMasterAccessor masterAccessor,
			final IEditDocDataProvider dataProvider, final Locale locale,
			final KatKeyObj catalogKey, final List<DokKeyObj> docsToEdit, final LAGOViewsEnum runContext) {
		this.locale = locale;
		final ResourceMgr resMgr = ResourceMgr.getInstance(this.locale);

		this.modelListenerSupprt = new CascadingUpdateListenerSupport();

		// The delegate is created before the certificate table and group, and gets the same
		// locale, document keys and catalog key as this model.
		this.model = new EditDocumentModel(dataProvider, locale, docsToEdit,
				catalogKey, null, false, true, runContext, false);

		// The certificate accessor comes from the same data provider that feeds the delegate.
		final SquinchModelDbAccLfc squinchDbAcc = dataProvider
				.getSquinchModelDbAccLfc();
		this.certifData = squinchDbAcc.createCertificatesTable(
				DocumentCertModel.certifPropId,
				resMgr.getText(CertifDocListResId.TextForEmptyDisplay));

		// Only the first document's certificates are loaded; a null or empty list leaves the table
		// with no rows, showing its empty-display text.
		if ((docsToEdit != null) && !docsToEdit.isEmpty()) {
			final DokKeyObj docKey = docsToEdit.iterator().next();
			final List<StructuredDataTO> rows = squinchDbAcc
					.getCertificatesAsRowData(docKey);
			this.certifData.setRowData(rows);
		}
		final BridgePropertiesGroup certifDocsGroup = new BridgePropertiesGroup(
				EditDocumentCertModel.ID_GROUP_CERTIF_DOCS,
				resMgr.getText(DocumentsGroupViewResId.DocumentsGroupView_certDocsTabName));

		// The certificate group starts collapsed in the editor.
		certifDocsGroup.setOpened(false);
		this.addPropertiesGroup(certifDocsGroup);
		this.addToGroup(EditDocumentCertModel.ID_GROUP_CERTIF_DOCS,
				this.certifData);
	}

	/**
	 * {@InheritDoc}
	 */
	@Override
	public List<PropertiesGroup> getGroups(final String parentGroupId) {
		// The result lists the delegate's visible groups, then the certificate group, then the
		// hidden ones; for example delegate groups [X hidden, Y visible] give [Y, certificates,
		// X].
		final List<PropertiesGroup> retval = new ArrayList<PropertiesGroup>();

		final List<PropertiesGroup> groups = this.model
				.getGroups(parentGroupId);
		for (final PropertiesGroup group : groups) {
			if (group.isVisible()) {
				retval.add(group);
			}
		}
		// Only the top level (null parent) gets the certificate group; child groups come from the
		// delegate, reordered visible first.
		if (parentGroupId == null) {
			final PropertiesGroup certifsGroup = this
					.getGroup(EditDocumentCertModel.ID_GROUP_CERTIF_DOCS);
			retval.add(certifsGroup);
		}
		for (final PropertiesGroup group : groups) {
			if (!group.isVisible()) {
				retval.add(group);
			}
		}

		return retval;
	}

	/**
	 * {@InheritDoc}
	 */
	@Override
	public List<IPropertyId> getProperties(final String groupId) {
		final List<IPropertyId> ids;

		if ((groupId != null)
				&& groupId
						.equals(EditDocumentCertModel.ID_GROUP_CERTIF_DOCS)) {
			// Arrays.asList gives a fixed-size one-element list, so callers cannot add to it.
			ids = Arrays.asList(DocumentCertModel.certifPropId);
		} else {
			ids = this.model.getProperties(groupId);
		}
		return ids;
	}

	/**
	 * {@InheritDoc}
	 */
	@Override
	public List<IPropertyId> getAllProperties() {
		final List<IPropertyId> ids = this.model.getAllProperties();
		// The certificate id is appended to the list the delegate returned, so it comes last.
		ids.add(DocumentCertModel.certifPropId);
		return ids;
	}

	/**
	 * {@InheritDoc}
	 */
	@Override
	public IPropertyData<?> getPropertyData(final IPropertyId id) {
		final IPropertyData<?> data;

		// Matching is by the property id string, not by object identity.
		if (id.getPropertyId().equals(DocumentCertModel.certifPropId.getPropertyId())) {
			data = this.certifData;
		} else {
			data = this.model.getPropertyData(id);
		}

		return data;
	}

	@Override
	public PropertiesGroup getGroup(final String groupId) {
		if (EditDocumentCertModel.ID_GROUP_CERTIF_DOCS.equals(groupId)) {
			// The certificate group was registered locally by the constructor; other ids are
			// resolved by the delegate.
			return super.getGroup(groupId);
		}
		return this.model.getGroup(groupId);
	}

	public boolean isSerializeValidator(final IPropertyId propertyId,
			final IConstrainValidator validator) {
		if (propertyId.getPropertyId().equals(
				DocumentCertModel.certifPropId.getPropertyId())) {
			// validators of the certificate property are not serialized
			return false;
		}
		// Validators of every property other than the certificate table are serialized or not as
		// the delegate decides.
		return this.model.isSerializeValidator(propertyId, validator);
	}

	/**
	 * {@InheritDoc}
	 */
	@Override
	public void init() {
		// The delegate is initialised first so its property data exists before the read-only flags
		// below are set.
		this.model.init();
		for (final IPropertyId propertyId : this.getAllProperties()) {
			if (DocumentCertModel.certifPropId.getPropertyId().equals(
					propertyId.getPropertyId())) {
				// The certificate table is skipped and keeps the read-only state it was created
				// with.
				continue;
			}
			final IPropertyData<?> propertyData = this
					.getPropertyData(propertyId);
			if (propertyData != null) {
				// all properties are read only, but not the jobs property!
				propertyData.setReadOnly(!propertyData.getId().equals(
						EditDocumentPropertyId.Jobs));
			}
		}
	}

	/**
	 * {@InheritDoc}
	 */
	@Override
	public List<IPropertyId> getPropertiesToSubmitOnChange(
			final IPropertyId changedProperty) {
		if (changedProperty.getPropertyId().equals(DocumentCertModel.certifPropId.getPropertyId())) {
			// Certificate changes need no other properties submitted with them; a new empty list
			// is returned on each call.
			return new ArrayList<IPropertyId>();
		}
		return this.model.getPropertiesToSubmitOnChange(changedProperty);
	}

	/**
	 * {@InheritDoc}
	 */
	@Override
	public Object saveChanges(final ICMProgressMonitor progressMonitor,
			final IPEModel.AnswerOption answer) throws ComoException {
		return null;
	}

	/**
	 * {@InheritDoc}
	 */
	@Override
	public void addModelListener(final IPEModelListener listener) {
		// Both the local support and the delegate are set in the constructor, so the listener is
		// always added to both and hears certificate as well as document changes.
		this.modelListenerSupprt.addListener(listener);
		this.model.addModelListener(listener);
	}

	/**
	 * {@InheritDoc}
	 */
	@Override
	public void removeModelListener(final IPEModelListener listener) {
		this.modelListenerSupprt.removeListener(listener);
		this.model.removeModelListener(listener);
	}

	/**
	 * {@InheritDoc}
	 */
	@Override
	public PEModelMode getMode() {
		// Fixed mode, independent of the delegate's mode.
		return PEModelMode.DIRTY_WHEN_CHANGED;
	}

	public int getFirstPageValue() {
		// Page bounds come straight from the delegate; this model adds nothing to them.
		return this.model.getFirstPageValue();
	}

	public int getLastPageValue() {
		return this.model.getLastPageValue();
	}

	/**
	 * {@InheritDoc}
	 */
	@Override
	public void propertyChanged(final PEPropertyChangeEvent event) {
		// Wraps the table's property event in a model change event with this model as source and
		// fires it to the listeners added through addModelListener.
		this.modelListenerSupprt.fireModelChangedEvent(ModelChangeEvent
				.createPropertyChangeEvent(this, event));
	}

	public void performGroupAction(final String groupId, final String actionId) {
		// Empty
	}

	private static PairIntArrayTO toPairIntArrayTO(
			final Collection<DokKeyObj> docKeys) {
		final int[] values = new int[docKeys.size()];
		final int[] values2 = new int[docKeys.size()];

		int i = 0;
		for (final DokKeyObj docKey : docKeys) {
			values[i] = docKey.getDokkeyi();
			values2[i] = docKey.getDokkavkeyi();
			i++;
		}

		final PairIntArrayTO to = new PairIntArrayTO();
		to.setValues(values);
		to.setValues2(values2);
		return to;
	}

	@Override
	public void configure(final IModelConfiguration configuration,
			final UicConfigModel uicModel,
			final boolean allowOverrideChildrenProperties) {
		super.configure(configuration, uicModel, allowOverrideChildrenProperties);
		// The delegate is always configured with false, whatever the caller passed for
		// allowOverrideChildrenProperties.
		this.model.configure(configuration, uicModel, false);
	}
}

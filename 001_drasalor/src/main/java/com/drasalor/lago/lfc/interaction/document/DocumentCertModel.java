/*
 * Combines a document property model, set after construction, with one extra collapsed group that
 * holds a table of a document's certificates, and presents both as one property-editor model.
 * Lookups by group or property id are routed: the certificate group id and the certificate
 * property id are answered from this model's own registry and table, and every other id goes to
 * the delegate document model. Because most methods dereference the delegate, setDocumentModel
 * must be called before init, configure or any lookup outside the certificate group. Change events
 * from the table are fired again with this model as source, and dirtiness combines both models.
 */
package com.drasalor.lago.lfc.interaction.document;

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
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.DefaultPropertyId;
import com.drasalor.lago.lfc.interaction.propertyeditor.remote.IRemotelyAccessedPEModel;
import com.drasalor.lago.lfc.interaction.propertyeditor.validation.IConstrainValidator;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.lfc.uiconfig.model.UicConfigModel;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.resources.enums.CertifDocListResId;
import com.drasalor.lago.resources.enums.DocumentsGroupViewResId;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataTO;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Locale;

/**
 * Model that allows to edit the certificates of a document.
 */
public abstract class DocumentCertModel extends DefaultPEModel implements
		IRemotelyAccessedPEModel, IPropertyChangeListener {
	/**
	 * Group id under which the certificate table is registered; getGroup and getProperties compare
	 * against this string to decide whether to answer locally or delegate.
	 */
	public static final String ID_GROUP_CERTIF_DOCS = "ID_GROUP_CERTIF_DOCS";

	/**
	 * Id of the certificate table, shared with the editing variant; the routing methods compare
	 * its getPropertyId() string, so any id object carrying the same string is treated as the
	 * certificate property.
	 */
	public static final IPropertyId certifPropId = DefaultPropertyId
			.valueOf("CerificatesOfDocTable");

	private final Locale locale;

	/**
	 * Delegate that supplies every group and property except the certificates; it stays null until
	 * setDocumentModel is called.
	 */
	private DocumentModel documentModel;
	private final ITablePropertyData<StructuredDataTO> certifData;

	protected DocumentCertModel(final SquinchModelDbAccLfc squinchDbAcc,
			final Locale locale, final Collection<DokKeyObj> docsToEdit) {
		this.locale = locale;
		final ResourceMgr resMgr = ResourceMgr.getInstance(this.locale);

		// Sets the cascading listener support in the inherited field; addModelListener and
		// propertyChanged go through it.
		this.modelListenerSupprt = new CascadingUpdateListenerSupport();
		this.certifData = squinchDbAcc.createCertificatesTable(
				certifPropId,
				resMgr.getText(CertifDocListResId.TextForEmptyDisplay));

		// Only the first key is read, so with several documents the table shows the certificates
		// of whichever key the iterator yields first; with null or an empty collection no rows are
		// set and the table keeps its empty-display text.
		if (docsToEdit != null && !docsToEdit.isEmpty()) {
			final DokKeyObj docKey = docsToEdit.iterator().next();
			final List<StructuredDataTO> rows = squinchDbAcc
					.getCertificatesAsRowData(docKey);
			this.certifData.setRowData(rows);
		}
		final BridgePropertiesGroup certifDocsGroup = new BridgePropertiesGroup(
				ID_GROUP_CERTIF_DOCS,
				resMgr.getText(DocumentsGroupViewResId.DocumentsGroupView_certDocsTabName));

		// The certificate group starts collapsed in the editor.
		certifDocsGroup.setOpened(false);
		addPropertiesGroup(certifDocsGroup);
		addToGroup(ID_GROUP_CERTIF_DOCS, this.certifData);
	}

	public DocumentModel getDocumentModel() {
		return documentModel;
	}

	public void setDocumentModel(DocumentModel documentModel) {
		this.documentModel = documentModel;
	}

	/**
	 * {@InheritDoc}
	 */
	@Override
	public List<PropertiesGroup> getGroups(String parentGroupId) {
		// The result lists the delegate's visible groups, then the certificate group, then the
		// delegate's hidden groups; for example delegate groups [A visible, B hidden, C visible]
		// give [A, C, certificates, B].
		List<PropertiesGroup> retval = new ArrayList<PropertiesGroup>();

		final List<PropertiesGroup> groups = documentModel
				.getGroups(parentGroupId);
		for (PropertiesGroup group : groups) {
			if (group.isVisible()) {
				retval.add(group);
			}
		}
		// Only the top level (null parent) gets the certificate group; child group lists come from
		// the delegate with just the visible-first reordering.
		if (parentGroupId == null) {
			final PropertiesGroup certifsGroup = getGroup(ID_GROUP_CERTIF_DOCS);
			retval.add(certifsGroup);
		}
		for (PropertiesGroup group : groups) {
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
	public List<IPropertyId> getProperties(String groupId) {
		List<IPropertyId> ids;

		if (groupId != null && groupId.equals(ID_GROUP_CERTIF_DOCS)) {
			// Arrays.asList gives a fixed-size one-element list, so callers cannot add to it.
			ids = Arrays.asList(certifPropId);
		} else {
			ids = documentModel.getProperties(groupId);
		}
		return ids;
	}

	/**
	 * {@InheritDoc}
	 */
	@Override
	public List<IPropertyId> getAllProperties() {
		final List<IPropertyId> ids = documentModel.getAllProperties();
		// The certificate id is appended to the list the delegate returned, so it comes last.
		ids.add(certifPropId);
		return ids;
	}

	/**
	 * {@InheritDoc}
	 */
	@Override
	public IPropertyData<?> getPropertyData(IPropertyId id) {
		final IPropertyData<?> data;

		// Matching is by the property id string, not by object identity.
		if (id.getPropertyId().equals(certifPropId.getPropertyId())) {
			data = certifData;
		} else {
			data = documentModel.getPropertyData(id);
		}

		return data;
	}

	@Override
	public PropertiesGroup getGroup(final String groupId) {
		if (ID_GROUP_CERTIF_DOCS.equals(groupId)) {
			// The certificate group lives in this model's own registry, filled by the constructor;
			// every other id is looked up in the delegate.
			return super.getGroup(groupId);
		}
		return documentModel.getGroup(groupId);
	}

	public boolean isSerializeValidator(IPropertyId propertyId,
			IConstrainValidator validator) {
		if (propertyId.getPropertyId().equals(certifPropId.getPropertyId())) {
			// validators of the certificate property are not serialized
			return false;
		}
		return this.documentModel.isSerializeValidator(propertyId, validator);
	}

	/**
	 * {@InheritDoc}
	 */
	@Override
	public void init() {
		// The delegate is initialised first so that its property data exists before the read-only
		// flags below are set.
		documentModel.init();
		for (IPropertyId propertyId : getAllProperties()) {
			if (certifPropId.getPropertyId().equals(propertyId.getPropertyId())) {
				// The certificate table is skipped and keeps the read-only state it was created
				// with.
				continue;
			}
			final IPropertyData<?> propertyData = getPropertyData(propertyId);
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
			IPropertyId changedProperty) {
		if (changedProperty.getPropertyId().equals(
				certifPropId.getPropertyId())) {
			// Certificate changes need no other properties submitted with them; a new empty list
			// is returned on each call.
			return new ArrayList<IPropertyId>();
		}
		return documentModel.getPropertiesToSubmitOnChange(changedProperty);
	}

	/**
	 * {@InheritDoc}
	 */
	@Override
	public Object saveChanges(ICMProgressMonitor progressMonitor,
			IPEModel.AnswerOption answer) throws ComoException {
		return null;
	}

	/**
	 * {@InheritDoc}
	 */
	@Override
	public void addModelListener(IPEModelListener listener) {
		// The listener is added to this model's support and to the delegate, so it hears both
		// table and document changes; the delegate is skipped while it is still unset.
		if (modelListenerSupprt != null) {
			this.modelListenerSupprt.addListener(listener);
		}
		if (this.documentModel != null) {
			this.documentModel.addModelListener(listener);
		}
	}

	/**
	 * {@InheritDoc}
	 */
	@Override
	public void removeModelListener(IPEModelListener listener) {
		modelListenerSupprt.removeListener(listener);
		this.documentModel.removeModelListener(listener);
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
		return this.documentModel.getFirstPageValue();
	}

	public int getLastPageValue() {
		return this.documentModel.getLastPageValue();
	}

	/**
	 * {@InheritDoc}
	 */
	@Override
	public void propertyChanged(final PEPropertyChangeEvent event) {
		// Wraps the table's property event in a model change event with this model as source and
		// fires it to the listeners added through addModelListener.
		modelListenerSupprt.fireModelChangedEvent(ModelChangeEvent
				.createPropertyChangeEvent(this, event));
	}

	public void performGroupAction(final String groupId, final String actionId) {
		// Empty
	}

	@Override
	public void configure(final IModelConfiguration configuration,
			final UicConfigModel uicModel,
			final boolean allowOverrideChildrenProperties) {
		super.configure(configuration, uicModel, allowOverrideChildrenProperties);
		// The delegate is always configured with false, whatever the caller passed for
		// allowOverrideChildrenProperties.
		documentModel.configure(configuration, uicModel, false);
	}

	@Override
	public boolean isDirty() {
		// Dirty if this model's own properties, such as the certificate table, changed, or if the
		// delegate is dirty.
		return super.isDirty() || this.documentModel.isDirty();
	}
}

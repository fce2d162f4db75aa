/*
 * Drives a selection where the user picks a layout variant of one document and then one of that
 * variant's correction documents. The constructor builds one group with a heading text, a variant
 * popup and a correction popup, and it registers a listener on the variant popup. init then loads
 * the variants from the database and preselects the document's current one. Each value change of
 * the variant reloads that variant's correction documents through CorrDocsLoader, given the rights
 * checker, and labels them by page range. saveChanges does no work and returns null.
 */
package com.drasalor.lago.lfc.interaction.document;

import com.drasalor.common.resource.CMResourceFormat;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.task.ICMProgressMonitor;
import com.drasalor.lago.lfc.dao.DataSetLoader;
import com.drasalor.lago.lfc.document.layoutvariants.DocumentVariantLoader;
import com.drasalor.lago.lfc.interaction.propertyeditor.IF;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPEModel;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPopupPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyChangeListener;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyDataFactory;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyId;
import com.drasalor.lago.lfc.interaction.propertyeditor.PEPropertyChangeEvent;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertiesGroup;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.DefaultPEModel;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.PropertyOption;
import com.drasalor.lago.lfc.interaction.propertyeditor.remote.IRemotelyAccessedPEModel;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.lfc.rights.RightsChecker;
import com.drasalor.lago.model.datasets.DokData;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.DvaData;
import com.drasalor.lago.model.datasets.DvaKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.resources.enums.SelectProofDocResId;
import com.drasalor.webservices.common.lfc.corrdocs.CorrDocsLoader;
import com.drasalor.webservices.common.transfers.objects.corrections.CorrectionDocTO;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class CorrDocsSelectionModel extends DefaultPEModel implements IRemotelyAccessedPEModel {

	public static final String MAIN_GROUP = "MAIN_GROUP";
	private final IPropertyDataFactory factory;
	private final ResourceMgr rmgr;
	private final RightsChecker rightsChecker;
	private final CMCursorFactory cursorFactory;
	private final Locale locale;
	private final DokKeyObj docKey;
	private IPropertyData<String> text;
	private IPopupPropertyData<DvaData> layout;
	private IPopupPropertyData<CorrectionDocTO> corrDocs;


	public CorrDocsSelectionModel(RightsChecker rightsChecker, CMCursorFactory cursorFactory, Locale locale,
		DokKeyObj dokKey) {
		this.cursorFactory = cursorFactory;
		this.rightsChecker = rightsChecker;
		this.locale = locale;
		this.docKey = dokKey;
		this.factory = IF.getPropertyDataFactory();
		this.rmgr = ResourceMgr.getInstance(this.locale);
		addPropertiesGroup(new PropertiesGroup(MAIN_GROUP));
		// text
		this.text = this.factory.createTextData(CorrDocsSelectionPropertyId.HeadData);
		this.text.setDefaultName(this.rmgr.getText(SelectProofDocResId.HeadingInfo));
		addToGroup(MAIN_GROUP, this.text);

		this.layout = this.factory.createPopupPropertyData(CorrDocsSelectionPropertyId.LayoutData, DvaData.class);
		this.layout.setDefaultName(this.rmgr.getText(SelectProofDocResId.Variant));
		addToGroup(MAIN_GROUP, this.layout);
		this.corrDocs = this.factory.createPopupPropertyData(CorrDocsSelectionPropertyId.CorrectionDocuments, CorrectionDocTO.class);
		this.corrDocs.setDefaultName(this.rmgr.getText(SelectProofDocResId.Correction));
		addToGroup(MAIN_GROUP, this.corrDocs);

		// Only the variant popup is observed; the correction popup is filled from it.
		this.layout.addPropertyChangeListener(new ChangeListener());
	}


	public IPopupPropertyData<DvaData> getLayout() {
		return this.layout;
	}


	@Override
	public void init() {
		// The cursor is closed when the block ends, also on failure. A ComoException is only
		// logged and leaves the variant popup as it was.
		try (SQLAccess sqlAcc = this.cursorFactory.getCursor()) {
			DokData docData = (DokData) new DataSetLoader(sqlAcc).load(this.docKey);
			DvaData defaultDva = null;
			DvaData[] data = DocumentVariantLoader.loadDocumentVariants(sqlAcc, this.docKey);
			List<PropertyOption<DvaData>> values = new ArrayList<PropertyOption<DvaData>>();
			for (int i = 0; i < data.length; i++) {
				// Each variant gets the document's kav key before it becomes an option.
				data[i].setDvakavkeyi(this.docKey.getDokkavkeyi());
				// The variant whose key equals the document's current variant key is prefixed with
				// > and becomes the default, so name A with key 5, where the document's variant is
				// 5, shows as >A. With no match nothing is preselected, and with several matches
				// the last one wins.
				if (docData.getDokdvakeyi() != data[i].getDvakeyi()) {
					values.add(new PropertyOption<DvaData>(data[i].getDvabezc(), data[i]));
				} else {
					values.add(new PropertyOption<DvaData>(">" + data[i].getDvabezc(), data[i]));
					defaultDva = data[i];
				}
			}
			this.layout.setPropertyOptions(values);
			this.layout.setValue(defaultDva);
			// A single variant leaves nothing to choose, so the popup is locked. Zero variants
			// keep it editable with an empty option list.
			this.layout.setReadOnly(data.length == 1);
		} catch (ComoException e) {
			Logger.APPLICATION.error(e.getMessage());
		}
	}


	@Override
	public List<IPropertyId> getAllProperties() {
		// Returns a new list, so callers can change it without touching the model's own list.
		return new ArrayList<IPropertyId>(super.getAllProperties());
	}


	@Override
	public List<IPropertyId> getPropertiesToSubmitOnChange(IPropertyId changedProperty) {
		// No property triggers a submit when it changes.
		return Collections.emptyList();
	}


	@Override
	public Object saveChanges(ICMProgressMonitor progressMonitor, IPEModel.AnswerOption answer) {
		return null;
	}

	private class ChangeListener implements IPropertyChangeListener {

		@Override
		public void propertyChanged(PEPropertyChangeEvent event) {
			// if not value change return
			if (!event.isValueChanged()) {
				return;
			}
			List<CorrectionDocTO> tos = new ArrayList<CorrectionDocTO>();
			DvaData value = CorrDocsSelectionModel.this.layout.getValue();
			// With no variant selected, the old correction options stay, and because the list is
			// empty the selection is cleared below.
			if (value != null) {
				tos = getCorectionDocumentsByLayoutData(value.createKeyObj(), new KavKeyObj(CorrDocsSelectionModel.this.docKey.getDokkavkeyi()));
				List<PropertyOption<CorrectionDocTO>> valuesC = new ArrayList<PropertyOption<CorrectionDocTO>>();
				for (CorrectionDocTO to : tos) {
					String text;
					// A document spanning several pages is labelled from the page pattern with
					// start and end pages, for example 3 and 5. A one-page document is labelled
					// with the page text, a space and the page, for example 4.
					if (to.getStartPage() != to.getFinishPage()) {
						text = CMResourceFormat.bind(CorrDocsSelectionModel.this.rmgr.getText(SelectProofDocResId.PagePattern), new Object[] { to.getStartPage(), to.getFinishPage() });
					} else {
						text = CorrDocsSelectionModel.this.rmgr.getText(SelectProofDocResId.Page) + " " + to.getStartPage();
					}
					valuesC.add(new PropertyOption<CorrectionDocTO>(text, to));
				}
				CorrDocsSelectionModel.this.corrDocs.setPropertyOptions(valuesC);
				// Zero or one correction document leaves nothing to choose, so the popup is
				// locked.
				CorrDocsSelectionModel.this.corrDocs.setReadOnly(tos.size() <= 1);
			}
			// The first loaded document is preselected. An empty result, including one from a
			// failed load, clears the selection.
			CorrDocsSelectionModel.this.corrDocs.setValue(tos.isEmpty() ? null : tos.get(0));
		}


		/**
		 * Passes the variant key, the kav key and the document key to the loader. Load errors are
		 * logged and turned into an empty list, so the listener then shows no selection.
		 */
		private List<CorrectionDocTO> getCorectionDocumentsByLayoutData(DvaKeyObj key, KavKeyObj kavKey) {
			try (SQLAccess sqlAcc = CorrDocsSelectionModel.this.cursorFactory.getCursor()) {
				CorrDocsLoader loader = new CorrDocsLoader(sqlAcc, CorrDocsSelectionModel.this.rightsChecker);
				return loader.getCorrDocs(key, kavKey, CorrDocsSelectionModel.this.docKey.getDokkeyi());
			} catch (ComoException e) {
				Logger.APPLICATION.error(e.getMessage());
				return Collections.emptyList();
			}
		}
	}
}

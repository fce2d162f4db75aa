/*
 * Supplies a logo generator with everything it needs from one LayoutModel. Configuration answers
 * such as username, token separator, print and internet marks come from values fixed in the
 * constructor, while category, variant type, catalog type, date and logo lookups are read from the
 * model or its data provider. getFieldNames scans an element's layout for raster components whose
 * component template is a logo and reports them as generation fields. addLogoComponent then adds a
 * logo component for each requested catalog variant that lacks one, copying the logo's blob and
 * thumbnail templates and sizing the component from the blob's bounding box.
 */
package com.drasalor.lago.lfc.layout.elementlayout;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.types.Fixed;
import com.drasalor.lago.lfc.blob.IxLayObj;
import com.drasalor.lago.lfc.centralconfig.IAccessor;
import com.drasalor.lago.lfc.layout.elementlayout.logo.ILogoGeneratorSupplier;
import com.drasalor.lago.lfc.layout.elementlayout.logo.ILogoNameExtractorLoader;
import com.drasalor.lago.lfc.layout.elementlayout.logo.LogoExistance;
import com.drasalor.lago.lfc.layout.model.BoundingBox;
import com.drasalor.lago.lfc.layout.model.ILayoutModelDataProvider;
import com.drasalor.lago.lfc.layout.model.LayoutComponent;
import com.drasalor.lago.lfc.layout.model.LayoutElement;
import com.drasalor.lago.lfc.layout.model.LayoutModel;
import com.drasalor.lago.lfc.logo.LogoData;
import com.drasalor.lago.lfc.placeholder.evaluator.DefaultErrorHandler;
import com.drasalor.lago.lfc.placeholder.evaluator.PlaceholderEvaluator;
import com.drasalor.lago.lfc.scripting.ScriptInterpreter;
import com.drasalor.lago.model.datasets.BloData;
import com.drasalor.lago.model.datasets.BloKeyObj;
import com.drasalor.lago.model.datasets.CltKeyObj;
import com.drasalor.lago.model.datasets.GkoData;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KomData;
import com.drasalor.lago.model.datasets.KomKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.KvtKeyObj;
import com.drasalor.lago.model.datasets.KypData;
import com.drasalor.lago.model.datasets.KypKeyObj;
import com.drasalor.lago.model.datasets.LvaData;
import com.drasalor.lago.model.datasets.LvaKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.RafKeyObj;
import com.drasalor.lago.model.datasets.RakKeyObj;
import com.drasalor.lago.model.datasets.RkpData;
import com.drasalor.lago.model.datasets.ThnData;
import com.drasalor.lago.model.datasets.ThnKeyObj;
import com.drasalor.lago.model.datasets.extenders.KomDataExt;
import com.drasalor.lago.model.enums.BlobTypeEnum;
import com.drasalor.lago.model.enums.CatalogTargetMedia;
import com.drasalor.lago.model.enums.ComponentTypeEnum;
import com.drasalor.lago.model.enums.ThumbtypEnum;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Provides all functionality required to add logo components to a provided element.
 */
public class ElementLayoutLogoComponentSupplier implements ILogoGeneratorSupplier {

	/**
	 * Shared layout model: read for elements, components and templates, and changed by
	 * addLogoComponent.
	 */
	private final LayoutModel				model;

	private final boolean					markNewLogosAsPrint;

	private final boolean					markNewLogosAsInternet;

	private final String					logoNameSeparator;

	private final String					username;

	private final ILogoNameExtractorLoader	loader;

	private final ScriptInterpreter			scriptInterpreter;

	private final CatalogTargetMedia		catalogTargetMedia;

	/**
	 * Creates a new instance.
	 * 
	 * @param model
	 * @param markNewLogosAsPrint
	 * @param markNewLogosAsInternet
	 * @param logoNameSeparator
	 * @param username
	 * @param catalogTargetMedia
	 */
	public ElementLayoutLogoComponentSupplier(LayoutModel model, boolean markNewLogosAsPrint, boolean markNewLogosAsInternet, String logoNameSeparator, String username,
			CatalogTargetMedia catalogTargetMedia) {
		this.model = model;
		this.markNewLogosAsPrint = markNewLogosAsPrint;
		this.markNewLogosAsInternet = markNewLogosAsInternet;
		this.logoNameSeparator = logoNameSeparator;
		this.username = username;
		this.catalogTargetMedia = catalogTargetMedia;
		// The name extractor loader and script interpreter are built once here and returned as the
		// same instances on every call.
		this.loader = new ElementLayoutLogoNameExtractorLoader(model);
		this.scriptInterpreter = new ScriptInterpreter(model.getPlaceholderDataProvider(), PlaceholderEvaluator.newEvaluator(new DefaultErrorHandler(), "-", false, false));
	}

	/**
	 * Returns logo fields of the first listed element that has an element layout key and a loaded
	 * layout; the break at the end of the inner scan stops the search after that element, so later
	 * elements are never examined.
	 */
	public List<RasterComponentGenerationField> getFieldNames(List<ProKeyObj> elementKeys) throws ComoException {
		ILayoutModelDataProvider dataProvider = model.getDataProvider();

		// A set is used so entries equal by their equals method appear once in the returned list.
		Set<RasterComponentGenerationField> fields = new HashSet<RasterComponentGenerationField>();
		for (ProKeyObj elementKey : elementKeys) {
			LayoutElement element = model.getElement(elementKey);
			if (element != null && element.getProrafkeyi() != 0) {
				ElementLayoutAccessor accessor = dataProvider.getElementLayout(new RafKeyObj(element.getProrafkeyi()));
				if (accessor == null) {
					continue;
				}

				// The project variant type of the element's variant selects the local component
				// template if no global one exists.
				KvtKeyObj kvtKey = dataProvider.getProjectVariantTypeKey(new KavKeyObj(elementKey.getProkavkeyi()));

				RkpData[] rasterComponents = accessor.getRasterComponents();
				for (RkpData rasterComponent : rasterComponents) {
					String field = rasterComponent.getRkpcidc();
					// Raster components without an id have no field name to generate into and are
					// skipped.
					if (field == null || field.length() <= 0) {
						continue;
					}

					RakKeyObj rakKey = new RakKeyObj(rasterComponent.getRkprakkeyi());
					// The global template uses variant type 0 and is tried first; the local one,
					// keyed by the element's variant type, is only a fallback.
					KypKeyObj gloKypKey = new KypKeyObj(rasterComponent.getRkpkypkeyi(), 0);
					KypKeyObj locKypKey = new KypKeyObj(rasterComponent.getRkpkypkeyi(), kvtKey.getKvtkeyi());
					KypData kypData = dataProvider.getComponentTemplate(gloKypKey);

					if (kypData == null) {
						kypData = dataProvider.getComponentTemplate(locKypKey);
					}

					// Only components whose template has the logo type are reported; a component
					// with no template in either scope is ignored.
					if (kypData == null || ComponentTypeEnum.TYPE_LOGO.value != kypData.getKyptyps()) {
						continue;
					}

					fields.add(new RasterComponentGenerationField(field, rakKey, rasterComponent.createKeyObj(), kypData.createKeyObj()));
				}

				break;
			}
		}

		return new ArrayList<RasterComponentGenerationField>(fields);
	}

	/**
	 * Returns true if at least one logo component was added; false if every target variant already
	 * holds an equal logo for the same raster component.
	 */
	@Override
	public boolean addLogoComponent(int baseElementKey, LvaKeyObj logoKey, KavKeyObj[] targetVariants, KomData componentData, IAccessor globalConfigAccessor,
			boolean makeComponentNameUnique) throws ComoException {
		boolean result = false;

		LogoExistance existing = new LogoExistance();
		// Collects the base element's existing logo components that belong to the same raster
		// component, so duplicates can be detected per element, variant and logo data.
		for (KomKeyObj componentKey : model.getComponents(baseElementKey)) {
			LayoutComponent layComponent = model.getComponent(componentKey);
			if (layComponent == null || layComponent.getKomrkpkeyi() != componentData.getKomrkpkeyi() || layComponent.getKomtyps() != ComponentTypeEnum.TYPE_LOGO.value) {
				continue;
			}

			existing.add(layComponent.getElementKey(), layComponent.getKey(), KomDataExt.getLogoComponentData(layComponent.getOriginalKomData()));
		}

		KomDataExt.LogoKomData logoData = KomDataExt.getLogoComponentData(componentData);

		List<KavKeyObj> missingVariants = new ArrayList<KavKeyObj>();
		for (KavKeyObj targetVariant : targetVariants) {
			if (!existing.contains(baseElementKey, targetVariant.getKavkeyi(), logoData)) {
				missingVariants.add(targetVariant);
			}
		}

		if (missingVariants.isEmpty()) {
			return result;
		}

		GkoData[] zOrder = new GkoData[0];

		// One new component key is shared by all variant copies; the copies differ by their
		// variant key.
		int komkeyi = model.getDataProvider().createComponentKey();
		for (KavKeyObj targetVariant : missingVariants) {
			KomData component = new KomData(componentData);
			component.setKomkeyi(komkeyi);
			component.setKomkavkeyi(targetVariant.getKavkeyi());
			// Each copy gets one more than the highest sequence number currently on the base
			// element.
			component.setKomnums(getNextSequenceNumber(baseElementKey));

			// Checked again against the component's own element key, which comes from
			// componentData and may differ from baseElementKey.
			if (existing.contains(component.getKomprokeyi(), component.getKomkavkeyi(), KomDataExt.getLogoComponentData(component))) {
				continue;
			}

			BloData blobTemplate = model.getDataProvider().getBlob(new BloKeyObj(logoKey.getLvakeyi(), BlobTypeEnum.BLOB_LVALAO.value, logoKey.getLvakvtkeyi()));

			BloData blob = new BloData();
			if (blobTemplate != null) {
				// The template bytes are copied so the new blob does not share its array with the
				// cached template.
				byte[] value = new byte[blobTemplate.getBloblob().length];
				System.arraycopy(blobTemplate.getBloblob(), 0, value, 0, value.length);
				blob.setBloblob(value);

				IxLayObj layoutObject = this.model.getDataProvider().getTextTools().createLayoutObject();
				layoutObject.setContent(blob.getBloblob());

				// Width and height are the bounding box extents of the logo layout, converted to
				// fixed-point values; without a blob template the sizes from componentData stay
				// unchanged.
				BoundingBox box = layoutObject.getBoundingBox();
				component.setKomwidi(Fixed.float2FixValue(box.getRight() - box.getLeft()));
				component.setKomheii(Fixed.float2FixValue(box.getBottom() - box.getTop()));
			}
			// The blob is re-keyed to the new component and variant and typed as a component blob.
			blob.setBloobjkeyi(component.getKomkeyi());
			blob.setBlokavkeyi(component.getKomkavkeyi());
			blob.setBlotyps(BlobTypeEnum.BLOB_KOMKOM.value);

			// The thumbnail comes from the logo's print thumbnail and is re-keyed and retyped as a
			// component thumbnail, just like the blob.
			ThnData thumbnailTemplate = model.getDataProvider().getThumbnail(new ThnKeyObj(logoKey.getLvakeyi(), ThumbtypEnum.THN_PRINTLOGO.value, logoKey.getLvakvtkeyi()));
			ThnData thumbnail = new ThnData();

			if (thumbnailTemplate != null) {
				byte[] value = new byte[thumbnailTemplate.getThnthnb().length];
				System.arraycopy(thumbnailTemplate.getThnthnb(), 0, value, 0, value.length);
				thumbnail.setThnthnb(value);
			}
			thumbnail.setThnobjkeyi(component.getKomkeyi());
			thumbnail.setThnkavkeyi(component.getKomkavkeyi());
			thumbnail.setThntyps(ThumbtypEnum.THN_KOM.value);

			// The last flag tells the model whether to make the component name unique; all other
			// arguments are the same in both branches.
			if (makeComponentNameUnique) {
				model.addComponent(component, zOrder, blob, thumbnail, null, null, true, true);
			} else {
				model.addComponent(component, zOrder, blob, thumbnail, null, null, true, false);
			}
			result = true;

			// for the default catalog-version we need only one component
			if (component.getKomkavkeyi() == 0) {
				break;
			}
		}
		return result;
	}

	/**
	 * Returns the highest sequence number among the element's components plus one, skipping keys
	 * the model cannot resolve; for example, numbers 3 and 7 give 8, and no components gives 1. A
	 * maximum of 32767 turns into -32768 by the short cast.
	 */
	private short getNextSequenceNumber(int baseKey) {
		int seqNumber = 0;

		for (KomKeyObj componentKey : model.getComponents(baseKey)) {
			LayoutComponent component = model.getComponent(componentKey);
			if (component == null) {
				continue;
			}

			if (component.getKomnums() > seqNumber) {
				seqNumber = component.getKomnums();
			}
		}

		return (short) (seqNumber + 1);
	}

	/**
	 * Print, print-and-internet and unspecified target media use the logo's print category;
	 * internet uses its internet category; any other media value yields null.
	 */
	@Override
	public RakKeyObj getCategory(int baseElementKey, LvaData lvaData) throws ComoException {
		RakKeyObj retval = null;
		if (this.catalogTargetMedia == CatalogTargetMedia.NOT_SPECIFIED || this.catalogTargetMedia == CatalogTargetMedia.PRINT
				|| this.catalogTargetMedia == CatalogTargetMedia.PRINT_INTERNET) {
			retval = new RakKeyObj(lvaData.getLvarakkeyi());
		} else if (this.catalogTargetMedia == CatalogTargetMedia.INTERNET) {
			retval = new RakKeyObj(lvaData.getLvarkikeyi());
		}
		return retval;
	}

	@Override
	public ILogoNameExtractorLoader getLogoNameExtractorLoader() throws ComoException {
		return this.loader;
	}

	@Override
	public ScriptInterpreter getScriptInterpreter() throws ComoException {
		return this.scriptInterpreter;
	}

	@Override
	public List<LogoData> getLogosByName(String[] logonames, CltKeyObj clusterKey) throws ComoException {
		// Delegates to the data provider, restricted to the model's catalog type.
		return this.model.getDataProvider().getLogoVariants(logonames, clusterKey, false, this.model.getCatalogType());
	}

	@Override
	public String getUsername() throws ComoException {
		return this.username;
	}

	/**
	 * The logo key and element are ignored; the answer is the constructor flag for every logo.
	 */
	@Override
	public boolean isMarkAsInternet(int baseElementKey, LvaKeyObj logoKey) throws ComoException {
		return this.markNewLogosAsInternet;
	}

	/**
	 * Like isMarkAsInternet, this returns the constructor's print flag whatever the arguments.
	 */
	@Override
	public boolean isMarkAsPrint(int baseElementKey, LvaKeyObj logoKey) throws ComoException {
		return this.markNewLogosAsPrint;
	}

	@Override
	public String getTokenSeparator() throws ComoException {
		return this.logoNameSeparator;
	}

	@Override
	public KtyKeyObj getProjectTypeKey() throws ComoException {
		return this.model.getCatalogType();
	}

	/**
	 * The variant type is resolved by the model, not the data provider.
	 */
	@Override
	public KvtKeyObj getCatalogVariantType(KavKeyObj catalogVariantKey) throws ComoException {
		return this.model.getVariantType(catalogVariantKey);
	}

	@Override
	public Date getCurrentDate() throws ComoException {
		return this.model.getDataProvider().getCurrentDate();
	}

	public boolean isMarkNewLogosAsPrint() {
		return markNewLogosAsPrint;
	}

	public boolean isMarkNewLogosAsInternet() {
		return markNewLogosAsInternet;
	}

	public String getLogoNameSeparator() {
		return logoNameSeparator;
	}

	public CatalogTargetMedia getCatalogTargetMedia() {
		return catalogTargetMedia;
	}
}

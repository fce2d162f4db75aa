/*
 * Loads the variants, document templates, raster pages, master pages, document workflows and
 * automat job settings used to set up POS content generation, and passes the generation itself to
 * POSContentGenerator. Every getter except getVariants looks up its key in its own ListMap field
 * and only when it is absent builds the list and sorts it by its label with a locale-aware
 * CMComparator. getVariants instead keeps one entry per variant, so a key list that is partly
 * known loads only the unknown part. The fields are never cleared, so lists stay as first loaded
 * for the life of the instance.
 */
package com.drasalor.lago.views.pim.element;

import com.drasalor.common.context.LagoContext;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataSetUtils;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ComoRuntimeException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.misc.CMComparator;
import com.drasalor.common.tools.types.ListMap;
import com.drasalor.lago.lfc.document.template.DocumentTemplateLoader;
import com.drasalor.lago.lfc.interaction.utils.dao.LFCUncheckedDataSetLoader;
import com.drasalor.lago.lfc.layout.pagelayout.PageLayoutLoader;
import com.drasalor.lago.lfc.pos.POSContentGenerator;
import com.drasalor.lago.lfc.workplan.model.WfWorkplan;
import com.drasalor.lago.model.datasets.AbpData;
import com.drasalor.lago.model.datasets.CltKeyObj;
import com.drasalor.lago.model.datasets.JseData;
import com.drasalor.lago.model.datasets.KavData;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.MpgData;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.RasData;
import com.drasalor.lago.model.datasets.VgbData;
import com.drasalor.lago.model.datasets.VgbKeyObj;
import com.drasalor.lago.model.enums.AutoJobTypeEnum;
import com.drasalor.lago.model.enums.WorkflowObjType;
import com.drasalor.webservices.common.lfc.extloaders.MasterPageLoader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

public class GeneratePOSContentDataProvider extends LFCUncheckedDataSetLoader implements IGeneratePOSContentDataProvider{

	/**
	 * Entries are stored under the key each loaded KavData creates for itself, so a KavKeyObj
	 * built from a ProKeyObj's prokavkeyi must equal that key for a later lookup to hit.
	 */
	private final Map<KavKeyObj, KavData> variants = new HashMap<>();
	private final ListMap<KtyKeyObj, VgbData> templates = new ListMap<>();
	private final ListMap<VgbKeyObj, RasData> rasterPages = new ListMap<>();
	private final ListMap<VgbKeyObj, MpgData> masterPages = new ListMap<>();
	private final ListMap<AutoJobTypeEnum, JseData> jobSettings = new ListMap<>();
	private final ListMap<KtyKeyObj, AbpData> workflows = new ListMap<>();
	/**
	 * Used for every label sort in this class.
	 */
	private final Locale locale;
	
	public GeneratePOSContentDataProvider(CMCursorFactory cursorFactory, Locale locale) {
		super(cursorFactory);
		this.locale = locale;
		SafeGuard.notNull(cursorFactory, "cursorFactory has to be not null.");
	}

	@Override
	public List<KavData> getVariants(List<ProKeyObj> proKeys) {
		List<KavData> result = new ArrayList<>();
		try (SQLAccess sqlAcc = this.cursorFactory.getCursor()){
			//Find variants not yet loaded
			List<KavKeyObj> missingVariantKeys = proKeys
					.stream()
					.map(ProKeyObj::getProkavkeyi)
					.map(KavKeyObj::new)
					.filter(kavKey -> !this.variants.containsKey(kavKey))
					.toList();

			// Variants already held are added first, in proKeys order; a variant key that occurs
			// twice in proKeys occurs twice in the result.
			result.addAll(
					proKeys
					.stream()
					.map(ProKeyObj::getProkavkeyi)
					.map(KavKeyObj::new)
					.filter(this.variants::containsKey)
					.map(this.variants::get)
					.toList()
					);

			// When anything had to be loaded, the loaded rows are appended after the held ones and
			// the list is returned unsorted; only when every key was already held is it sorted by
			// kavbezc. Example: keys A (held) and B (not held) return [A, B] in that order, while
			// a second call with the same keys returns both sorted by name.
			if(!missingVariantKeys.isEmpty()) {
				List<KavData> loadedVariants = load(missingVariantKeys);
				//Store in result and cache map.
				loadedVariants.forEach(kavData -> {
					// Storing under the loaded row's own key lets the next call find it in the
					// held part.
					this.variants.put(kavData.createKeyObj(), kavData);
					result.add(kavData);
				});
				return result;
			}else {
				result.sort(Comparator.comparing(KavData::getKavbezc, new CMComparator(this.locale)));
			}
		} catch (ComoException e) {
			// After logging, the method still returns what result holds so far, which may be
			// empty.
			Logger.APPLICATION.error(e);
		}
		return result;
	}
	
	@Override
	public List<VgbData> getDocTemplates(KtyKeyObj projectTypeKey, CltKeyObj[] clusterFilter) {
		// The list is kept per project type only, so clusterFilter shapes it on the first call for
		// that type, and later calls with another filter get that first list.
		return this.templates.computeIfAbsent(projectTypeKey, k -> {
			try (SQLAccess sqlAcc = this.cursorFactory.getCursor()){
				var loader = new DocumentTemplateLoader(sqlAcc);
				List<VgbData> result = Arrays.stream(loader.loadAllForCatalogType(k, clusterFilter)).
						collect(Collectors.toCollection(ArrayList::new));
				// Collecting into an ArrayList gives a list that can be sorted in place here.
				result.sort(Comparator.comparing(VgbData::getVgbbezc, new CMComparator(this.locale)));
				return result;
			} catch (ComoException e) {
				Logger.APPLICATION.error(e);
				// The checked ComoException is wrapped because the mapping function cannot throw
				// it.
				throw new ComoRuntimeException("Error loading document templates for project type "+String.valueOf(k), e);
			}
		});
	}
	
	@Override
	public List<RasData> getRasterPages(VgbKeyObj templateKey){
		// Raster pages are kept per document template key, loaded through PageLayoutLoader on the
		// first request.
		return this.rasterPages.computeIfAbsent(templateKey, k -> {
			try (SQLAccess sqlAcc = this.cursorFactory.getCursor()){
				var loader = new PageLayoutLoader(sqlAcc);
				List<RasData> result = loader.getPageLayouts(k).
						stream().
						collect(Collectors.toCollection(ArrayList::new));
				result.sort(Comparator.comparing(RasData::getRasbezc, new CMComparator(this.locale)));
				return result;
			} catch (ComoException e) {
				Logger.APPLICATION.error(e);
				throw new ComoRuntimeException("Error loading document templates for document template "+String.valueOf(k), e);
			}
		});
	}
	
	@Override
	public List<MpgData> getMasterPages(VgbKeyObj templateKey){
		// Master pages are kept per document template key in the same way, loaded through
		// MasterPageLoader.
		return this.masterPages.computeIfAbsent(templateKey, k -> {
			try (SQLAccess sqlAcc = this.cursorFactory.getCursor()){
				var loader = new MasterPageLoader(sqlAcc);
				List<MpgData> result = loader.getMasterPages(k).
						stream().
						collect(Collectors.toCollection(ArrayList::new));
				result.sort(Comparator.comparing(MpgData::getMpgbezc, new CMComparator(this.locale)));
				return result;
			} catch (ComoException e) {
				Logger.APPLICATION.error(e);
				throw new ComoRuntimeException("Error loading document templates for document template "+String.valueOf(k), e);
			}
		});
	}


	
	@Override
	public void generatePOSContent(POSContext context, List<ProKeyObj> proKeys, Set<KavKeyObj> kavKeys, List<POSData> posDataList, boolean copyComponents) {
		// A new generator is built on each call and nothing is kept: the context's ktyKey and
		// katKey configure the generator, while abpKey and jseKey go to the generation run.
		var generator = new POSContentGenerator(cursorFactory, context.ktyKey(), context.katKey(), locale);
		generator.generateContent(context.abpKey(), context.jseKey(), proKeys, kavKeys, posDataList, copyComponents);
	}

	@Override
	public List<AbpData> getDocumentWorkflows(KtyKeyObj ktyKey){
		return this.workflows.computeIfAbsent(ktyKey, k -> {
			try {
				// No cursor is opened here; workplans come from the master data accessor rather
				// than a query.
				List<AbpData> result = Arrays.stream(
						LagoContext.getMasterAccessor()
						.getMasterDataAccessor()
						.getWorkplanModel()
						.getAllWorkplans()
						)
						.filter(o -> o.getType() == WorkflowObjType.DBOBJTYPE_DOK)
						.filter(o -> o.getProjectTypeKey() == ktyKey.getKtykeyi() || o.getProjectTypeKey() == 0)
						.map(WfWorkplan::createAbpData)
						.collect(Collectors.toCollection(ArrayList::new));
				result.sort(Comparator.comparing(AbpData::getAbpbezc, new CMComparator(this.locale)));
				return result;
			} catch (ComoException e) {
				Logger.APPLICATION.error(e);
				throw new ComoRuntimeException("Error loading automat job settings for job type " + String.valueOf(k), e);
			}
		});
	}
	
	@Override
	public List<JseData> getAutomatJobSettings(AutoJobTypeEnum autoJobType){
		return this.jobSettings.computeIfAbsent(autoJobType, k -> {
			try (SQLAccess sqlAcc = this.cursorFactory.getCursor()){
				// The select binds a JseData that sets only jsetyps, to the job type's value.
				List<JseData> result = DataSetUtils.select(JseData.class)
						.bind(
								new JseData.Builder()
								.setJsetyps(autoJobType.value)
								.build()
						).
						execute(sqlAcc);
				// Sorted in place, so the list returned by execute must allow modification.
				result.sort(Comparator.comparing(JseData::getJsebezc, new CMComparator(this.locale)));
				return result;
			} catch (ComoException e) {
				Logger.APPLICATION.error(e);
				throw new ComoRuntimeException("Error loading automat job settings for job type " + String.valueOf(k), e);
			}
		});
	}
	
	
}

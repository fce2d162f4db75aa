package com.drasalor.lago.lfc.autopopulation;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.lfc.automatjobs.builders.AutoPopulationJobSetting;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.model.datasets.JseData;
import com.drasalor.lago.model.datasets.JseKeyObj;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavData;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.RafData;
import com.drasalor.lago.model.datasets.RafKeyObj;
import com.drasalor.lago.model.datasets.VgbData;
import com.drasalor.lago.model.datasets.VgbKeyObj;
import com.drasalor.lago.resources.enums.CreateAutopopulatedPageResId;
import com.drasalor.lago.resources.util.BlockTextId;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * Checks whether the selected elements can be auto-populated with the document template of the job
 * setting. Problems are gathered as messages, not thrown.
 */
public class AutoPopulationConditionChecker {

	private ProData[] elements;
	private IAutopopCondCheckerDataProvider dataProvider;
	private KatKeyObj catalogKey;
	private VgbKeyObj templateKey;
	private ResourceMgr resourceMgr;

	/**
	 * @param dataProvider provider used to load the data sets
	 * @param elementKeys must all have the same project key
	 * @param jobSetting key of the auto population job setting
	 * @param resourceMgr used to resolve the error message texts
	 * @throws ComoException 
	 */
	public AutoPopulationConditionChecker(IAutopopCondCheckerDataProvider dataProvider,
			List<ProKeyObj> elementKeys, JseKeyObj jobSetting, ResourceMgr resourceMgr) throws ComoException {
		SafeGuard.notNull(dataProvider);
		SafeGuard.notNull(elementKeys);
		SafeGuard.notNull(jobSetting);
		// The list must stay non-empty, because elements[0] is the reference for the catalog key
		// below.
		SafeGuard.notEmptyCollection(elementKeys);
		SafeGuard.notNull(resourceMgr);
		
		//
		// Init dataProvider
		//---------------------------------------------------------
		this.dataProvider = dataProvider;

		//
		// Init elements
		//---------------------------------------------------------
		elements = this.dataProvider.loadAll(elementKeys.toArray(new ProKeyObj[0]), ProData.class);

		//
		// TemplateKey (get object)
		//---------------------------------------------------------
		JseData jseData = (JseData) dataProvider.load(jobSetting);
		templateKey = new VgbKeyObj(AutoPopulationJobSetting.getDocTemplateKey(jseData));

		//
		// CatalogKey
		//---------------------------------------------------------
		catalogKey = new KatKeyObj(elements[0].getProkatkeyi());
		
		//
		// ResourceMgr
		//---------------------------------------------------------
		this.resourceMgr = resourceMgr;
	}

	/**
	 * @return empty string ("") if all conditions are met,
	 *            else the error messages, each starting on a new line.
	 * @throws ComoException 
	 */
	public String doCheck() throws ComoException {
		// Every check appends to this one builder, so the messages appear in check order.
		StringBuilder errMsg = new StringBuilder();

		//
		// Elements of the same project and available in all variants
		//---------------------------------------------------------
		checkElementAllVariants(errMsg);

		//
		// Element layouts assigned
		//---------------------------------------------------------
		checkEleLayoutAssigned(errMsg);

		//
		// Assigned element layouts belong to the template document
		//---------------------------------------------------------		
		checkAssignedEleLayoutInTemplateDocument(errMsg);
		
		// Each message starts with "\n", so a non-empty result begins with a line break.
		return errMsg.toString();
	}

	/**
	 * Returns elements which are not available in all project variants.
	 * @param errMsg receives the error messages
	 * @return elements not available in all project variants
	 * @throws ComoException
	 */
	public List<ProData> checkElementAllVariants(StringBuilder errMsg) throws ComoException {
		// The first element is the reference, so it is never reported as being in another project.
		ProData refElement = elements[0];
		List<KavData> variantsOfProj = dataProvider.loadAllVariants(new KatKeyObj(refElement.getProkatkeyi()));

		List<ProData> eleNotSameProj = new ArrayList<>();
		List<ProData> eleNotAllKav = new ArrayList<>();
		List<ProKeyObj> variantsOfPro;
		for (ProData p : elements) {
			// Catalog elements of the selected elements are not the same
			if (p.getProkatkeyi() != refElement.getProkatkeyi()) {
				eleNotSameProj.add(p);
			}

			// Selected elements are not available in all variants (not all keys are equal)
			variantsOfPro = dataProvider.loadAllVariants(p.getProkeyi());
			// This runs for every element, including those already listed as being in another
			// project.
			if (checkEqualVariants(variantsOfProj, variantsOfPro) == false) {
				eleNotAllKav.add(p);
			}
		}

		// Build error messages
		//---------------------------------------------------------
		if (eleNotSameProj.size() > 0) {
			errMsg = buildErrMsg(errMsg, eleNotSameProj, CreateAutopopulatedPageResId.Err0EleNotSameProj);
		}
		if (eleNotAllKav.size() > 0) {
			errMsg = buildErrMsg(errMsg, eleNotAllKav, CreateAutopopulatedPageResId.Err1EleNotInAllVariants);
		}

		
		// Elements from other projects appear only in errMsg and are not returned.
		return eleNotAllKav;
	}
	
	/**
	 * variantsOfPro must be non-empty, and all its keys must share one base element key. Sets are
	 * compared, so order and duplicates do not matter. For project variants 1,2,3, element
	 * variants 3,1,2,2 give true, while 1,2 or 1,2,4 give false.
	 */
	public static boolean checkEqualVariants(final List<KavData> variantsOfProj, final List<ProKeyObj> variantsOfPro) {
		Set<Integer> variantsOfProjKeys = new HashSet<>();
		Set<Integer> variantsOfElements = new HashSet<>();
		
		int baseProKey = variantsOfPro.get(0).getProkeyi();
		for (KavData kav : variantsOfProj) {
			variantsOfProjKeys.add(kav.getKavkeyi());
		}
		for (ProKeyObj pro : variantsOfPro) {
			if (baseProKey != pro.getProkeyi()) {
				throw new IllegalArgumentException("Elements must have same base key.");
			}
			variantsOfElements.add(pro.getProkavkeyi());
		}
		
		return variantsOfProjKeys.equals(variantsOfElements);
	}
	
	private void checkEleLayoutAssigned(StringBuilder errMsg) {
		// A layout key of 0 counts as no layout assigned.
		List<ProData> eleWithoutRaf = Arrays.asList(elements).stream()
				.filter(pro -> pro.getProrafkeyi() == 0)
				.collect(Collectors.toList());
		if (eleWithoutRaf.size() > 0) {
			errMsg = buildErrMsg(errMsg, eleWithoutRaf, CreateAutopopulatedPageResId.Err2NotAllEleLayoutAssigned);
		}
	}

	private void checkAssignedEleLayoutInTemplateDocument(StringBuilder errMsg) throws ComoException {
		List<ProData> eleLayoutNotAvailable = new ArrayList<>();

		VgbData template = (VgbData) dataProvider.load(templateKey);
		// This aborts the whole check, and any messages gathered so far are lost.
		if (template == null) {
			throw new RuntimeException("Document template can not be found for auto population setting.");
		}

		for (ProData pro : elements) {
			RafKeyObj rafKey = new RafKeyObj(pro.getProrafkeyi());
			RafData rafData = (RafData) dataProvider.load(rafKey);

			// A layout that cannot be loaded is reported the same way as one from another
			// template.
			if (rafData == null || rafData.getRafvgbkeyi() != template.getVgbkeyi()) {
				eleLayoutNotAvailable.add(pro);
			}
		}

		if (eleLayoutNotAvailable.size() > 0) {
			errMsg = buildErrMsg(errMsg, eleLayoutNotAvailable, CreateAutopopulatedPageResId.Err3EleLayoutNotAvailable);
		}
	}

	public int getStartPage() throws ComoException {
		return dataProvider.getFirstFreeWP(catalogKey);
	}

	private StringBuilder buildErrMsg(StringBuilder errMsg, List<ProData> eleNotAllKav,
			BlockTextId blockId) {
		// The names follow the text directly and are separated by ", ".
		errMsg.append("\n" + resourceMgr.getText(blockId));
		for (ProData p : eleNotAllKav) {
			errMsg.append(p.getProbezc() + ", ");
		}
		// Remove the trailing ", " in the caller's builder
		errMsg.setLength(errMsg.length() - 2);
		return errMsg;
	}
}

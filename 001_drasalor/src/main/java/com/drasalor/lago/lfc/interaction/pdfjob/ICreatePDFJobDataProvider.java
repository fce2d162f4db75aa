/*
 * Declares the data access that the PDF job dialog model uses: loading job settings and folio
 * versions, creating the different kinds of jobs, and reading and saving user preferences. Each
 * data call can fail with ComoException. The model wraps such failures in a runtime exception
 * during init and lets them propagate from saveChanges.
 */
package com.drasalor.lago.lfc.interaction.pdfjob;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.interaction.preferences.PreferencesHolder;
import com.drasalor.lago.lfc.interaction.utils.dao.IUncheckedDataSetLoader;
import com.drasalor.lago.model.datasets.CltKeyObj;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.JseData;
import com.drasalor.lago.model.datasets.JseKeyObj;
import com.drasalor.lago.model.datasets.KatData;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavData;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.KvtKeyObj;
import com.drasalor.lago.model.datasets.PavData;
import com.drasalor.lago.model.datasets.PavKeyObj;
import com.drasalor.lago.model.enums.AutoJobTypeEnum;

import java.util.List;
import java.util.Map;

public interface ICreatePDFJobDataProvider extends IUncheckedDataSetLoader {
	/**
	 * The model passes the clusters its rights checker reports as accessible, and in variant mode
	 * always the document PDF type.
	 */
	List<JseData> loadJobSettings(AutoJobTypeEnum autoJobType, CltKeyObj[] clusterKeyObjs)
			throws ComoException;

	/**
	 * Per catalog, these are the version choices and the candidates checked in select-all mode;
	 * the overload per variant gives the set of versions that variant has.
	 */
	PavData[] getFolioVersions(KatKeyObj katkeyObj) throws ComoException;

	PavData[] getFolioVersions(KavKeyObj kavKeyObj) throws ComoException;
	
	void createDocPostscriptJob(List<DokKeyObj> docKeyObjs, JseKeyObj jseKeyObj, AutoJobTypeEnum autoJobType, PavKeyObj pavKeyObj, boolean createForContentVariants, String userName) throws ComoException;

	void createVariantPDFJob(JseKeyObj jseKeyObj, List<KavKeyObj> kavKeyObjs, KatKeyObj katKeyObj,
			AutoJobTypeEnum autoJobType, PavKeyObj pavKeyObj, String userName) throws ComoException;
	
	void createSquinchJob(List<DokKeyObj> docKeyObjs, AutoJobTypeEnum autoJobType, PavKeyObj pavKeyObj, boolean createForContentVariants, String userName) throws ComoException;

	void createVariantPDFJobForArchivedProjects(JseKeyObj jseKeyObj,List<KatKeyObj> katKeyObj,
			Map<PavKeyObj, KatKeyObj> pavKeyObj, KvtKeyObj kvtKeyObj, String userName) throws ComoException;

	/**
	 * Supplies the holder that the model's preferences helper reads its defaults from;
	 * saveUserConfig receives that helper's serialized string after the jobs are created.
	 */
	PreferencesHolder getPrefsHolder();

	void saveUserConfig(String preferencesString) throws ComoException;

	List<KatData> loadAllProjects(KtyKeyObj ktyKeyObj) throws ComoException;

	List<KavData> getVariantsOfProject(KatKeyObj katkeyObj, List<KvtKeyObj> kvtkeyObjs) throws ComoException;
	
}

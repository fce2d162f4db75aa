/*
 * Checks whether the PDFs of project variants are stored in the LFS and whether a project may be
 * deleted. The three existsPDF overloads build on each other. The project-key overload loads all
 * variant keys and hands them to the collection overload, which calls the single-variant check for
 * each key and collects the misses. isDeleteable combines the RightsChecker verdict with the
 * archive state of the loaded KatData and the retention period from the global central
 * configuration.
 */
package com.drasalor.lago.lfc.projectarchive;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.lfs3.FileTypes;
import com.drasalor.common.tools.lfs3.LFSClient;
import com.drasalor.lago.lfc.catalogvariant.CatalogVariantLoader;
import com.drasalor.lago.lfc.centralconfig.CentralConfigAggregator;
import com.drasalor.lago.lfc.dao.DataSetLoader;
import com.drasalor.lago.lfc.dao.IDataSetLoader;
import com.drasalor.lago.lfc.feature.LagoFeature;
import com.drasalor.lago.lfc.lfcmasterdatacache.LFCMasterDataAccessorFactory;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.rights.RightsChecker;
import com.drasalor.lago.model.datasets.KatData;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.enums.KatspesEnum;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;

public class ProjectArchiveValidator {

	private final SQLAccess sqlAcc;
	private final IDataSetLoader dataSetLoader;
	private final IMasterDataAccessor masterAccessor;
	private RightsChecker rightsChecker;

	public ProjectArchiveValidator(SQLAccess sqlAcc, RightsChecker rightsChecker) {
		this.sqlAcc = sqlAcc;
		this.rightsChecker = rightsChecker;
		this.dataSetLoader = new DataSetLoader(this.sqlAcc);
		// Built once and used only by isDeleteable, to read the global central configuration for
		// the retention period.
		this.masterAccessor = LFCMasterDataAccessorFactory.getInstance().createAccessor(this.sqlAcc);
	}

	/**
	 * Checks whether the PDF of the given project variant exists in the LFS.
	 */
	public boolean existsPDF(KavKeyObj kavKey, LFSClient lfsClient) throws ComoException {
		
		SafeGuard.notNull(kavKey, "The variant key must not be null!");
		SafeGuard.notNull(lfsClient, "The LFS client must not be null!");
		boolean found = false;
		int lfsError = lfsClient.exist(kavKey.getKavkeyi(), FileTypes.TYPE_PROJECT_VARIANT_PDF.name, false, new int[] { 0 });

		// Return code 8 is raised as a ComoException, 0 means the PDF exists, and any other code
		// is reported as not found.
		switch (lfsError) {
		case 8:
			throw new ComoException("Error while checking existence of project variant PDF in LFS.", ErrorType.DATABASE_LOGIN_FAILED);

		case 0:
			found = true;
		}
		
		return found;
	}
	
	/**
	 * Returns the variants whose PDF does not exist in the LFS.
	 */
	public Collection<KavKeyObj> existsPDF(Collection<KavKeyObj> kavKeys, LFSClient lfsClient) throws ComoException {
	
		SafeGuard.notNull(kavKeys, "The variant list must not be null!");
		SafeGuard.notNull(lfsClient, "The LFS client must not be null!");
		
		Collection<KavKeyObj> missingVariants = new ArrayList<KavKeyObj>();
		// The result keeps the iteration order of the input; a key listed twice whose PDF is
		// missing appears twice.
		for (KavKeyObj kavKeyObj : kavKeys) {
			if (!existsPDF(kavKeyObj, lfsClient)) {
				missingVariants.add(kavKeyObj);
			}
		}
		
		return missingVariants;
	}

	/**
	 * Returns the variants of the given project whose PDF does not exist in the LFS.
	 */
	public Collection<KavKeyObj> existsPDF(KatKeyObj katKey, LFSClient lfsClient) throws ComoException {
		
		SafeGuard.notNull(katKey, "The project key must not be null!");
		SafeGuard.notNull(lfsClient, "The LFS client must not be null!");
		
		return existsPDF(Arrays.asList(CatalogVariantLoader.getAllKavKeys(this.sqlAcc, katKey)), lfsClient);
	}

	/**
	 * Checks whether the given project may be deleted.
	 * @throws ComoException 
	 */
	public boolean isDeleteable(KatKeyObj katKey) throws ComoException {
		SafeGuard.notNull(katKey, "The project key must not be null!");
		// The rights check comes first, so a caller without delete rights gets false even for a
		// project that is not archived.
		if (!rightsChecker.mayDeleteCatalog(katKey)) {
			return false;
		}
		final KatData katData = (KatData) this.dataSetLoader.load(katKey);
		// The retention rule applies only when the archive feature is visible and the project
		// carries the archived lock state; a missing dataset or any other state falls through to
		// true.
		if (LagoFeature.PROJECT_ARCHIVE.isVisible() && null != katData && KatspesEnum.CAT_LOCK_ARCHIVED.value == katData.getKatspes()) { // project is archived
			final Calendar retentionPeriodEnd = Calendar.getInstance();
			retentionPeriodEnd.setTime(katData.getKatvtod());
			retentionPeriodEnd.add(Calendar.DAY_OF_YEAR, CentralConfigAggregator.getProjectArchiveMinRetentionPeriod(this.masterAccessor.getGlobalCentralConfigAccessor()));
			// Deletable once katvtod plus the configured number of days lies in the past. For
			// example, with 30 days a project whose katvtod is day D becomes deletable only after
			// day D+30, and Calendar.add carries across month and year ends.
			return retentionPeriodEnd.getTime().before(new Date()); // retention period of archived project is expired
		}
		return true;
	}
}

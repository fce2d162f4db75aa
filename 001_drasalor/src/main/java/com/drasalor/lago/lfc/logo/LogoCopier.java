package com.drasalor.lago.lfc.logo;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.lago.lfc.blob.BlobTools;
import com.drasalor.lago.lfc.dao.DataSetLoader;
import com.drasalor.lago.lfc.mediausage.MediaUsageTools;
import com.drasalor.lago.model.datasets.BldKeyObj;
import com.drasalor.lago.model.datasets.BloData;
import com.drasalor.lago.model.datasets.BloKeyObj;
import com.drasalor.lago.model.datasets.KvtKeyObj;
import com.drasalor.lago.model.datasets.LvaData;
import com.drasalor.lago.model.datasets.LvaKeyObj;
import com.drasalor.lago.model.datasets.ThnData;
import com.drasalor.lago.model.datasets.ThnKeyObj;
import com.drasalor.lago.model.enums.BlobTypeEnum;
import com.drasalor.lago.model.enums.MediaUsageTypeEnum;
import com.drasalor.lago.model.enums.ThumbtypEnum;

/**
 * Copies a logo variant to another category variant type, together with its print thumbnail, its
 * blob and its media usages.
 */
public class LogoCopier {

	private SQLAccess sqlAcc = null;

	public LogoCopier( SQLAccess sqlAcc ) {
		this.sqlAcc = sqlAcc;
	}

	/**
	 * Copies a specific logo variant object to another categorie variant type.
	 * Supports project types to inherit variants from their parent variants.
	 * @param sourceVar Variant to copy
	 * @param destCatVarType Destination categorie variant type (dest project/catalog type + vartype)
	 * @return Created logo variant object
	 * @throws ComoException
	 */
	public LvaData copyVariant( LvaKeyObj sourceVar, KvtKeyObj destCatVarType )
		throws ComoException {

		boolean transaction = false;
		// Zero means no source variant type has been found yet. Both lookups below test for this
		// value.
		int sourceKvt = 0;

		// Can only copy variants of a logo that is defined in this type (this is the case in every non-project-type, and in child project-types)
		String cmd = "SELECT ktykvtkeyi FROM lva, kvt, kty WHERE lvakeyi = " + sourceVar.getLvakeyi() + " AND lvakvtkeyi = kvtkeyi AND kvtktykeyi = ktykeyi";
		this.sqlAcc.compile( cmd );
		this.sqlAcc.execute();
		// Only the first row is read, even if the join returns more.
		if ( this.sqlAcc.fetch() ) {
			sourceKvt = this.sqlAcc.getLongValue( 0 );
		}
		this.sqlAcc.endSelect();

		// No variant of the logo found in this type, maybe it is a project-type, rather a parent-project?
		if ( sourceKvt == 0 ) {
			// Just get the first variant of the source logo
			cmd = "SELECT min(lvakvtkeyi) FROM lva WHERE lvakeyi = " + sourceVar.getLvakeyi();
			this.sqlAcc.compile( cmd );
			this.sqlAcc.execute();
			if ( this.sqlAcc.fetch() ) {
				sourceKvt = this.sqlAcc.getLongValue( 0 );
			}
			this.sqlAcc.endSelect();
		}

		// Neither lookup found a source type, so nothing can be copied. The method fails before
		// any transaction is opened.
		if ( sourceKvt == 0 ) {
			throw new ComoException( "Can't determine source variant to copy logo variant", ErrorType.INCONSISTENT_DATA );
		}

		try {
			// A transaction is opened, committed and rolled back here only when the caller has
			// none. Otherwise the caller's transaction governs.
			if ( !this.sqlAcc.isInTransaction() ) {
				this.sqlAcc.beginWork();
				transaction = true;
			}

			// Copy the logo variant
			LvaKeyObj lvaKey = new LvaKeyObj( sourceVar.getLvakeyi(), sourceKvt );
			LogoFilter filter = new LogoFilter( this.sqlAcc );
			LvaData[] lvaDataArr = filter.getLogoVariants( new LvaKeyObj[] { lvaKey } );
			// Only the first loaded variant is copied.
			LvaData lvaData = lvaDataArr[ 0 ];
			// The copy keeps the source logo key. Only the variant type changes, and that is what
			// distinguishes the new row.
			lvaData.setLvakvtkeyi( destCatVarType.getKvtkeyi() );
			// Reset the same variant flag to true
			lvaData.setLvavnrs( (short) 1 );
			DataHandler.insRow( lvaData, this.sqlAcc, true );

			// Copy the logo's printing variant (which establishes it has/is a logo)
			ThnKeyObj thnKey = new ThnKeyObj( sourceVar.getLvakeyi(), ThumbtypEnum.THN_PRINTLOGO.value, sourceKvt );
			DataSetLoader loader = new DataSetLoader( this.sqlAcc );
			ThnData[] thnDataArr = loader.loadSorted( new ThnKeyObj[] { thnKey }, ThnData.class );
			ThnData thnData = thnDataArr[ 0 ];
			// The object key stays the source logo key. The thumbnail is attached to the
			// destination type.
			thnData.setThnobjkeyi( lvaData.getLvakeyi() );
			thnData.setThnkavkeyi( destCatVarType.getKvtkeyi() );
			DataHandler.insRow( thnData, this.sqlAcc, false );

			// Copy the Logo's blob, too
			// We need to get the variant's KVT, as the fact that the Logo-LFC is working in the same KTY as the searched KVT already establishes the inherited variant to exist there
			BlobTools blobTools = new BlobTools( this.sqlAcc );
			BloKeyObj bloKey = new BloKeyObj( sourceVar.getLvakeyi(), BlobTypeEnum.BLOB_LVALAO.value, sourceKvt );
			BloData bloData = blobTools.get( bloKey );
			bloData.setBloobjkeyi( lvaData.getLvakeyi() );
			bloData.setBlokavkeyi( destCatVarType.getKvtkeyi() );
			blobTools.insert( bloData );

			// Copy the Logo's media usages, too
			MediaUsageTools mediaUsageTools = new MediaUsageTools( this.sqlAcc );
			// The source's media usages are read first and then added under the destination type
			// with the same usage type.
			BldKeyObj[] bldKeyArr = mediaUsageTools.getMediaUsage
				(
				sourceVar.getLvakeyi(),
				sourceKvt,
				MediaUsageTypeEnum.BVW_LVA
				);
			mediaUsageTools.addMediaUsage
				(
				lvaData.getLvakeyi(),
				destCatVarType.getKvtkeyi(),
				MediaUsageTypeEnum.BVW_LVA, bldKeyArr
				);

			if ( transaction ) {
				this.sqlAcc.commit();
			}
			return lvaData;

		}
		catch ( ComoException ce ) {
			// Rolls back only a transaction opened here, then rethrows the original exception to
			// the caller.
			if ( transaction )
				this.sqlAcc.rollBack();
			throw ce;
		}
		catch ( RuntimeException re ) {
			if ( transaction )
				this.sqlAcc.rollBack();
			throw re;
		}
	}
}

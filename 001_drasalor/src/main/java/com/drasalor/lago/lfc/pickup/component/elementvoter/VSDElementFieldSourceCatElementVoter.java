/*
 * Narrows each target element's candidate sources by comparing a configurable field of the
 * target's pro record with a value read from the catalog record behind each source's variant. The
 * field name comes from central configuration when the voter is built, with provf1c used if the
 * name is not a known pro field. Only targets with a nonzero variant get a result: matching
 * sources are kept, and if none match every candidate is kept instead. Each kept source goes under
 * the target and under a variant-zero copy of it, and looked-up catalog values are cached in a
 * static map shared by all instances.
 */
package com.drasalor.lago.lfc.pickup.component.elementvoter;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.lfc.centralconfig.IAccessor;
import com.drasalor.lago.lfc.dao.DataSetLoader;
import com.drasalor.lago.lfc.lfcmasterdatacache.LFCMasterDataAccessorFactory;
import com.drasalor.lago.model.datasets.KatData;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavData;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.datasets.ProKeyObj;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VSDElementFieldSourceCatElementVoter implements ISourceElementVoter {

	private final SQLAccess sqlAcc;
	/**
	 * Replaced in the constructor by the configured name.
	 */
	private String elementUserFieldName = "provf1c";
	/**
	 * Catalog value per source variant key, static, so all instances and vote calls share it.
	 */
	private static Map<Integer,String> map_Prokavkeyi_Katimpc = new HashMap<Integer, String>();

	public VSDElementFieldSourceCatElementVoter( SQLAccess sqlAcc ) throws ComoException
	{
		this.sqlAcc=sqlAcc;
		final IAccessor ccAcc = LFCMasterDataAccessorFactory.
				getInstance().createAccessor(sqlAcc).getGlobalCentralConfigAccessor();
		elementUserFieldName = ccAcc.getValue("LAGO", "ComponentPickup", "ElementCatalogField");
	}

	@Override public SourceElements vote(SourceElements sourceElementCandidates) throws ComoException {
		final SourceElements result = new SourceElements();

		for (int i=0; i<sourceElementCandidates.size(); i++) {
			final ProKeyObj curTargetElementKey = sourceElementCandidates.getTargetElement( i );
			if( curTargetElementKey != null ) {

				final List<ProKeyObj> curSourceElementKeys = sourceElementCandidates.getSourceElements( curTargetElementKey );
				if( curSourceElementKeys != null ) {
					List<ProKeyObj> resultSet = new ArrayList<ProKeyObj>();
					// A target with variant zero is neither queried nor covered by the fallback
					// branch, so it adds nothing to the result.
					if ( curTargetElementKey.getProkavkeyi() != 0 ) resultSet = getSourceElementsWithSameEleFieldAndKatimpc(curSourceElementKeys, curTargetElementKey);
					// The helper also returns the full candidate list when the target's field is
					// empty, so in that case all candidates pass here.
					if ( resultSet.size() != 0 ) {
						for (ProKeyObj pro : resultSet) {
							if ( null == pro) continue;
							result.add(pro, curTargetElementKey);
							result.add(pro, new ProKeyObj( curTargetElementKey.getProkeyi(), 0) );
						}
					}
					else if ( curTargetElementKey.getProkavkeyi() != 0 ){
						// fall back solution - we keep all candidate source elements
						for (ProKeyObj p : curSourceElementKeys) {
							if ( null == p) continue;
							result.add(p, curTargetElementKey);
							result.add(p, new ProKeyObj( curTargetElementKey.getProkeyi(), 0) );
						}
					}
					
				}
			}
		}

		return result;
	}

	/**
	 * Returns the matching subset of curSourceElementKeys, or the unfiltered list itself when it
	 * is empty or the target field value is null or empty.
	 */
	private List<ProKeyObj> getSourceElementsWithSameEleFieldAndKatimpc(List<ProKeyObj> curSourceElementKeys,ProKeyObj curTargetElementKey)
			throws ComoException
	{

		if(curSourceElementKeys.isEmpty())
			return curSourceElementKeys;

		List<ProKeyObj> resultSet = new ArrayList<ProKeyObj>();
		final DataSetLoader loader = new DataSetLoader(sqlAcc);

		final ProData target = loader.load(curTargetElementKey);
		// Default value, kept if the configured field name turns out to be unknown.
		String eleField = target.getProvf1c();
		try
		{
			// findProField throws IllegalArgumentException for an unknown name; that is logged and
			// provf1c is used.
			int fieldIdx = ProData.findProField( elementUserFieldName );
			eleField = ((AbstractDataSet) target ).getString( fieldIdx );
		}
		catch(IllegalArgumentException e)
		{
			Logger.APPLICATION.log("Field name " + elementUserFieldName + " is unknown.  Continueing with default field 'provf1c': " + e.getLocalizedMessage());
		}

		if(  eleField == null ||  eleField.isEmpty() )
			return curSourceElementKeys;

		for( ProKeyObj srcPro : curSourceElementKeys ){
			// On a miss the variant is loaded, then its catalog record, and the catalog value is
			// stored for later sources with the same variant.
			String katField = map_Prokavkeyi_Katimpc.get(srcPro.getProkavkeyi());
			if(katField ==null)
			{
				final KavData kavData = loader.load(   new KavKeyObj( srcPro.getProkavkeyi()));
				KatData katData = loader.load(new KatKeyObj(kavData.getKavkatkeyi()));
				katField = ((AbstractDataSet) katData).getString(13);
				map_Prokavkeyi_Katimpc.put(kavData.getKavkeyi(), katField);
			}

			// Exact, case-sensitive match; eleField is non-null here, so a null catalog value
			// never matches.
			if( eleField.equals(katField)){
				resultSet.add(srcPro);
			}
		}
		return resultSet;
	}

}

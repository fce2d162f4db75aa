/*
 * Moves a selection of shops among their siblings and then renumbers those siblings under the
 * variant keys returned by the provider. The move is either a gap-sized step up or down, or a move
 * next to a target shop. run needs a fixed order: init loads the first selected shop to fix the
 * parent, master key, mode and sibling set; mayMove checks the selection and the user's rights
 * against these; perform works out a step count and replays it on an Arranger over variant-free
 * keys. All data access goes through IShopArrangementDataProvider, which is implemented once over
 * managers bound to sid and once over database cursors.
 */
package com.drasalor.lago.lfc.shops;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.misc.Arranger;
import com.drasalor.lago.lfc.catalogvariant.CatalogVariantLoader;
import com.drasalor.lago.lfc.catalogvarianttype.CatalogVariantTypeLoader;
import com.drasalor.lago.lfc.interaction.utils.dao.IUncheckedDataSetLoader;
import com.drasalor.lago.lfc.interaction.utils.dao.LFCUncheckedDataSetLoader;
import com.drasalor.lago.lfc.interaction.utils.dao.MgrUncheckedDataSetLoader;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.lfc.rights.RightsChecker;
import com.drasalor.lago.lfc.rights.RightsDataProviderLfc;
import com.drasalor.lago.lfc.tools.DataSetHelper;
import com.drasalor.lago.lfc.tools.MasterCatalogHelperLFC;
import com.drasalor.lago.managers.CatalogTypeMgr;
import com.drasalor.lago.managers.CatalogVariantMgr;
import com.drasalor.lago.managers.DAOMgr;
import com.drasalor.lago.managers.RightsMgr;
import com.drasalor.lago.managers.ShopMgr;
import com.drasalor.lago.model.datasets.BnuKeyObj;
import com.drasalor.lago.model.datasets.CltKeyObj;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.KvtKeyObj;
import com.drasalor.lago.model.datasets.ShoData;
import com.drasalor.lago.model.datasets.ShoKeyObj;
import com.drasalor.lago.model.datasets.SortItemData;
import com.drasalor.lago.model.enums.ShomtysEnum;
import com.drasalor.lago.resources.enums.TasksResId;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public final class ArrangeShopsTask
{
	/**
	 * Null for the step-wise constructor. When set, perform moves the selection next to this shop
	 * instead of by a neighbour gap.
	 */
	private final ShoKeyObj moveTarget;
	/**
	 * Only read in the move-target branch of perform, where it decides whether the step count is
	 * reduced by one.
	 */
	private final boolean beforeAfterMoveTarget;
	/**
	 * Not read when moveTarget is set; the target constructor fixes it to false.
	 */
	private final boolean moveUp;
	private final ShoKeyObj[] inputShops;
	/**
	 * Set by init: each distinct input shokeyi once, in input order, each paired with the first
	 * input's variant.
	 */
	private ShoKeyObj[] inputShopsFirstVar = null;
	/**
	 * init sets this to the siblings in the first input's variant. perform replaces it with the
	 * siblings across all variant keys, and run returns that list after a change.
	 */
	private ShoKeyObj[] allShopsFirstVar = null;
	private boolean orderGlobalShops = false; // Elemente auf Kataloggruppenebene geordnet werden
	/**
	 * Master key of the first loaded input shop. It is wrapped as a KatKeyObj for catalog variants
	 * or as a KtyKeyObj for variant types, depending on orderGlobalShops.
	 */
	private int shomasterkeyi = 0;
	/**
	 * Parent of the first loaded input shop. 0 means top level, so siblings are looked up as roots
	 * by master key instead of as children.
	 */
	private int parentShopKeyi= 0;
	/**
	 * Only consulted in mayMove, where a MASTER_CATTYPE shop is refused when this is true.
	 */
	private boolean isCatalogContext = false;

	private final IShopArrangementDataProvider dataProvider;
	private final Locale locale;

	/**
	 * Step-wise mode: the selection moves by the gap to its nearest sibling in the moveUp
	 * direction.
	 */
	public ArrangeShopsTask( ShoKeyObj[] inputShops,
			boolean moveUp, boolean isCatalogContext, IShopArrangementDataProvider dataProvider,
			Locale locale )
	{
		this.dataProvider = dataProvider;
		this.locale = locale;

		this.inputShops = inputShops;
		this.moveUp = moveUp;
		this.isCatalogContext = isCatalogContext;
		this.moveTarget = null;
		beforeAfterMoveTarget = false;
	}
	/**
	 * Target mode: the selection moves next to moveTarget.
	 */
	public ArrangeShopsTask( ShoKeyObj[] inputShops,
			ShoKeyObj moveTarget, boolean beforeAfterMoveTarget, boolean isCatalogContext,
			IShopArrangementDataProvider dataProvider, Locale locale )
	{
		this.dataProvider = dataProvider;
		this.locale = locale;

		this.inputShops = inputShops;
		this.moveUp = false;
		this.isCatalogContext = isCatalogContext;

		this.moveTarget = moveTarget;
		this.beforeAfterMoveTarget = beforeAfterMoveTarget;
	}

	/**
	 * Null or empty input returns an empty array without touching the provider. Otherwise init
	 * must run first, because mayMove and perform read the keys and flags it sets. Returns the
	 * sibling keys when something moved, or an empty array when nothing did.
	 */
	public ShoKeyObj[] run() throws ComoException
	{
		if( null == this.inputShops || 0 == this.inputShops.length )
		{
			return new ShoKeyObj[0];
		}

		init();

		RightsCheckResult rightsCheckResult = mayMove();
		if( rightsCheckResult.may)
		{
			return perform();
		}
		else if( rightsCheckResult.message == "")
		{
			// A refusal built without a message, i.e. a plain rights denial, becomes
			// NO_PERMISSION.
			throw new ComoException( ErrorType.NO_PERMISSION );
		}
		else if( rightsCheckResult.message != "")
		{
			// A refusal carrying a resource text is thrown with that text as UNDEFINED.
			throw new ComoException( rightsCheckResult.message, ErrorType.UNDEFINED );
		}

		return new ShoKeyObj[0];
	}

	/**
	 * Only the first shop returned by loadSorted decides mode, parent and master key. mayMove
	 * later checks the other inputs against these values.
	 */
	private void init() throws ComoException
	{
		// exemplarisch fuer die erste ShokeyiIn Shokeyi & dazugeh. Shovarkeyi
		int firstVar = inputShops[0].getShovarkeyi();
		// Duplicate shokeyis collapse to one key. For example, inputs (5,v1),(5,v2),(7,v2) give
		// (5,v1),(7,v1), where v1 is the first input's variant.
		Set<Integer> shokeyiSet = new HashSet<>();
		List<ShoKeyObj> shokeyList = new ArrayList<>();
		for( int i = 0; i < this.inputShops.length; i++ )
		{
			if( shokeyiSet.add( this.inputShops[ i ].getShokeyi()))
			{
				shokeyList.add(new ShoKeyObj( this.inputShops[ i ].getShokeyi(), firstVar ));
			}
		}
		inputShopsFirstVar = shokeyList.toArray( new ShoKeyObj[ shokeyList.size() ]);
		ShoData[]shops = dataProvider.loadSorted(inputShopsFirstVar,ShoData.class);
		ShoData shop = null;
		if (shops!=null && shops.length >0) {

			shop = shops[0];
		}
		// Shops of type MASTER_CATTYPE are ordered at type level, which makes perform use variant
		// types instead of catalog variants.
		if( shop != null && shop.getShomtys() == ShomtysEnum.MASTER_CATTYPE.value )
		{
			this.orderGlobalShops = true;
		}
		else
		{
			this.orderGlobalShops = false;
		}
		if(shop!= null) {
			parentShopKeyi= shop.getShoshokeyi();
			shomasterkeyi = shop.getShomaskeyi();

		}

		// The two sort keys are passed in this order, so shoname only matters among siblings with
		// equal shonumi.
		SortItemData[] sortItems = { new SortItemData(), new SortItemData() };
		sortItems[ 0 ].setField( ( short )3 ); //Sortierungsfeld shonumi
		sortItems[ 1 ].setField( ( short )4 ); //Sortierungsfeld shoname

		ShoKeyObj[] allShopsFirstVarArray = null;
		// A top-level shop has no parent, so its siblings are the roots with the same master key
		// and shop type.
		if(0 < this.parentShopKeyi)
		{
			allShopsFirstVarArray = dataProvider.getChildrenKeys(
				this.parentShopKeyi, new int[] { firstVar }, sortItems);
		}
		else if( shop != null)
		{
			allShopsFirstVarArray = dataProvider.getRootKeysForDest(
			shop.getShomaskeyi(), ShomtysEnum.getEnum(shop.getShomtys() ),new int[] { firstVar }, sortItems );

		}
		// Also reached when no input shop could be loaded, because then neither lookup runs.
		if( null == allShopsFirstVarArray || 0 == allShopsFirstVarArray.length )
		{
			throw new ComoException( "shop ShoData not found", ErrorType.DB_ENTRY_NOT_FOUND );
		}
		this.allShopsFirstVar = allShopsFirstVarArray;
	}

	/**
	 * Loads the deduplicated inputs again and checks them in order: master-catalog right, catalog
	 * context, same master key and parent, then structure rights. Mismatched catalog or level
	 * yields a refusal with a message; rights denials carry none.
	 */
	private RightsCheckResult mayMove() throws ComoException
	{
		boolean mayMove = true;
		RightsChecker rightsChecker = dataProvider.getRightsChecker();

		ShoData[] hirs = null;
		hirs = dataProvider.loadSorted(inputShopsFirstVar,ShoData.class);
		if(hirs!=null && hirs.length >0)
		{
			ShoData shop = hirs[0];
			// Editing shops in a master catalog variant needs the separate master-catalog right.
			// Only the first loaded shop is checked for this.
			if(shop!=null && shop.getShomtys() == ShomtysEnum.MASTER_CATALOG.value ) {
				if( dataProvider.isMasterCatalog( new KavKeyObj( shop.getShovarkeyi() ))
						&& !rightsChecker.mayEditMasterCatalog()) {
					return new RightsCheckResult(false);
				}
			}
			else if (shop != null && shop.getShomtys() == ShomtysEnum.MASTER_CATTYPE.value
					&& isCatalogContext) {
				// Type-level shops cannot be rearranged from a catalog context at all.
				return new RightsCheckResult(false);
			}
		}
		if (hirs!=null){
		for (int i = 0; i < hirs.length; i++) {
			// Each loaded shop must match the master key and parent that init took from the first
			// shop, so a mixed selection is refused with a readable message.
			if( this.shomasterkeyi != hirs[i].getShomaskeyi()) {
				return new RightsCheckResult(false,
						ResourceMgr.getInstance(locale).getText(TasksResId.ArrangeShops_needSameCatalog));
			}
				if( this.parentShopKeyi != hirs[i].getShoshokeyi()) {
				return new RightsCheckResult(false,
						ResourceMgr.getInstance(locale).getText(TasksResId.ArrangeShops_needSameLevel));
			}
		}
		}
		if(this.orderGlobalShops) {
			mayMove = rightsChecker.mayEditShopStructureForGlobalShops();
		} else {
			mayMove = rightsChecker.mayEditShopStructure( new KatKeyObj( this.shomasterkeyi ));
		}
		return new RightsCheckResult( mayMove );
	}


	/**
	 * Reloads the siblings across all variant keys of the catalog or type and reduces them to
	 * variant-free keys. It derives a step count and replays it as single moves on an Arranger.
	 * Renumbering happens only after a change; a step count of 0 moves nothing and returns an
	 * empty array.
	 */
	private ShoKeyObj[] perform() throws ComoException
	{
		boolean changed = false;
		SortItemData sortItem = new SortItemData();
		sortItem.setField((short)3); //Sortierungsfeld shonumi
		SortItemData[] sortItems = {sortItem};

		if(this.parentShopKeyi != 0){
			if( orderGlobalShops) {
			//alle direkten Shopchildren zum Vaterobjekt (unterschiedl.Alternativen)
			allShopsFirstVar =  dataProvider.getChildrenKeys(this.parentShopKeyi, getAllKvts(),sortItems);
			}
			else {
						allShopsFirstVar =  dataProvider.getChildrenKeys(this.parentShopKeyi, getAllKavs(),sortItems);
					}

		} else {
			if(orderGlobalShops) {
				allShopsFirstVar = dataProvider.getRootKeysForDest(this.shomasterkeyi, ShomtysEnum.MASTER_CATTYPE,getAllKvts(), sortItems );
			} else {
				allShopsFirstVar = dataProvider.getRootKeysForDest(this.shomasterkeyi, ShomtysEnum.MASTER_CATALOG, getAllKavs(), sortItems );
			}
		}


		//wir brauchen die no-var keys fuer die Verarbeitung(Shotruekey aller Varanten bestimmen)
		List<ShoKeyObj> allShoKeys_noVar = new ArrayList<>();
		// Keys repeat once per variant. Only the first occurrence of each shokeyi is kept, with
		// variant 0, in its order within the sibling list, which was requested sorted by shonumi.
		for (ShoKeyObj sho: allShopsFirstVar) {
			 ShoKeyObj theKey = new ShoKeyObj(sho.getShokeyi(), 0);
			 if (!allShoKeys_noVar.contains(theKey)){
				 allShoKeys_noVar.add(theKey);
			 }
		}
		//Bestimme die Nachbarn fuer alles das auf eins nach unten (bzw. top) im catalog genodst werden soll.


		//alle Shoobjekte in dieser Variante
		ShoData[] shoDataCurrKav = dataProvider.loadAll(allShopsFirstVar, ShoData.class);

		//bestimme in der uebergebenen ShokeyiIn Liste das Element (shokav, shokeyi aktueller Vari)
		//das am oberst-im Catalog steht
		//bestimme dann den Nachbarn dieses Elements
		// effektiv: differenzwert zwischen dem ersten und dem Nachbarn ergibt, wie weit nun rumgeschoben werden kann
		int stepSize = 0;
		// Step-wise mode: the anchor is the selected shop furthest in the move direction. The step
		// count is its shonumi distance to the nearest sibling beyond it.
		if (moveTarget == null) {
		ShoData smallestVal = null;
		for (int i = 0; i < shoDataCurrKav.length; i++) {
			ShoData sho = shoDataCurrKav[i];

			//smallest lokalisieren
			if (sho.getShovarkeyi() == this.inputShopsFirstVar[0].getShovarkeyi()) { //aktuell bearb. Variante
				for (int j = 0; j < this.inputShops.length; j++) {
						ShoKeyObj inputShoKey = this.inputShops[j];
					if (sho.getShokeyi() == inputShoKey.getShokeyi()
							&& sho.getShovarkeyi() == inputShoKey.getShovarkeyi()) {
						// Only inputs whose own variant equals the first input's variant are
						// considered. Because of <= and >=, a later shop with an equal shonumi
						// replaces the anchor.
						if (smallestVal == null || ( this.moveUp && sho.getShonumi() <= smallestVal.getShonumi()) //aktuell startelement noch nicht gesetzt oder aktuelle nummer kleiner (je nachdem hoch oder runter)
								|| !this.moveUp && sho.getShonumi() >= smallestVal.getShonumi()) {
							smallestVal = sho;
						}
					}
				}
			}
		}

		//suche nun unter allen shokeyi nach dem Element unter smallestVal (dem kleinsten findet am hoechsen angezeigt wird)
		int nextVisiNumi = -1;
		for (int i = 0; i < shoDataCurrKav.length; i++) {
			ShoData sho = shoDataCurrKav[i];
			if (sho.getShovarkeyi() == this.inputShopsFirstVar[0].getShovarkeyi()) { //aktuell bearb. Variante
				// Moving down keeps the smallest shonumi above the anchor. Moving up, every lower
				// shonumi overwrites the value, so the last such sibling in array order wins.
				if(smallestVal != null &&
						(
								(this.moveUp && sho.getShonumi() < smallestVal.getShonumi()) //find einen kleineren (dannach als zweit gefundener den groessten)
								||
								(smallestVal != null &&
								!this.moveUp && sho.getShonumi() > smallestVal.getShonumi() //finde nun einen groesseren wert (dannach als zweit gefundener den kleinsten)
								&& (nextVisiNumi == -1 || (this.moveUp && sho.getShonumi() > nextVisiNumi ||
								!this.moveUp && sho.getShonumi() < nextVisiNumi))		) ) ){
					nextVisiNumi = sho.getShonumi();
				}
			}
		}

		//bestimme die distanz und verschiebe dann jeweils nur ein StepSize nach oben/unten
		if (smallestVal != null
				&& nextVisiNumi != -1){
			// Example moving down: selected shonumi 20 and 30 give anchor 30, and siblings at 10,
			// 40 and 50 give 40, so stepSize is 10 and moveDown runs ten times. With no sibling
			// beyond the anchor, stepSize stays 0.
			stepSize = Math.abs(smallestVal.getShonumi() - nextVisiNumi);
		}
		}//Ende von moveTarget==null


		//nun alles arrangen
		//erstmal den no-var koys machen
		ShoKeyObj[] inputShopsNoVar = new ShoKeyObj[this.inputShopsFirstVar.length];
		// Selection keys are built with variant 0 like the sibling keys, so both arrays given to
		// the Arranger use the same key form.
		for (int i = 0; i < inputShopsNoVar.length; i++) {
			inputShopsNoVar[i] = new ShoKeyObj(inputShopsFirstVar[i].getShokeyi(), 0);
		}
		ShoKeyObj[]allShoKeysNoVarArr =  allShoKeys_noVar.toArray(new ShoKeyObj[allShoKeys_noVar.size()]);
		Arranger<ShoKeyObj> arranger  = new Arranger<>(allShoKeysNoVarArr, inputShopsNoVar, true);

		// Target mode: afterData is the target among the loaded siblings, and toMoveDatas holds
		// each loaded record of a selected shop, one per variant.
		if (moveTarget != null) {
			ShoData afterData = Arrays.stream(shoDataCurrKav)
					.filter(shop -> shop.getShokeyi()==moveTarget.getShokeyi()).findAny().orElse(null);
			List<ShoData> toMoveDatas = Arrays.stream(shoDataCurrKav)
					.filter(shop -> Arrays.stream(inputShopsNoVar).anyMatch((ShoKeyObj other)-> new ShoKeyObj(shop.getShokeyi(), 0).equals(other)))
					.toList();

			// A target outside the sibling list still counts when its key is 0 or it is the parent
			// of the moved shops. In that case a new default ShoData becomes afterData, and its
			// shonumi sets the direction.
			if (afterData == null &&
					(moveTarget.getShokeyi() == 0 ||
							(!toMoveDatas.isEmpty()
									&& toMoveDatas.get(0).getShoshokeyi() == moveTarget.getShokeyi()))) {
				afterData = new ShoData();
			}
			// Nothing moves unless the target shares the moved shops' parent or is that parent.
			// Only the first moved record's parent is compared.
			if (afterData != null && !toMoveDatas.isEmpty() &&
					(afterData.getShoshokeyi() == toMoveDatas.get(0).getShoshokeyi()
							||  moveTarget.getShokeyi() == toMoveDatas.get(0).getShoshokeyi())) {

				int min = toMoveDatas.stream().mapToInt(shop -> shop.getShonumi()).min().orElse(0);

				boolean up = afterData.getShonumi() < min;
				stepSize = up ? (min - afterData.getShonumi()) : (afterData.getShonumi() - min);

				// Example: target at 2 and selection minimum 5 give up with step 3, which drops to
				// 2 when beforeAfterMoveTarget is true and the target is a sibling. Target at 9
				// and minimum 5 give down with step 4, which drops to 3 when beforeAfterMoveTarget
				// is false.
				if ((up && beforeAfterMoveTarget
						&& moveTarget.getShokeyi() != toMoveDatas.get(0).getShoshokeyi())
					|| (!up && !beforeAfterMoveTarget)) {
					stepSize--;
				}
				// Each step is one Arranger move; changed becomes true if any single move reports
				// true.
				for (int i = 0; i < stepSize; i++) {
					changed |= (up ? arranger.moveUp() : arranger.moveDown());
				}
			}
		} else {
			if (moveUp) {
				for (int i = 0; i < stepSize; i++) {
					changed |= arranger.moveUp();
				}
			} else {
				for (int i = 0; i < stepSize; i++) {
					changed |= arranger.moveDown();
				}
			}
		}
		if(changed)
		{
			// The new order is written for each key in vars: variant types in global mode, catalog
			// variants otherwise.
			allShoKeysNoVarArr = arranger.getArranged();
			int[] vars = null;
			if(this.orderGlobalShops) {
				vars = getAllKvts();
			} else{
				vars = getAllKavs();
			}
			dataProvider.renumberInVariants( allShoKeysNoVarArr,vars );

			// Returns the sibling keys loaded at the start of perform, not a renumbered list.
			return this.allShopsFirstVar;
		}
		return new ShoKeyObj[0];
	}

	/**
	 * Catalog variant keys of the catalog identified by shomasterkeyi, returned as plain ints for
	 * the provider calls.
	 */
	private int[] getAllKavs() throws ComoException {

		KavKeyObj[] kavs = dataProvider.getCatalogVariants(new KatKeyObj(this.shomasterkeyi));
		int[] kavkeys = new int[kavs.length];
		for (int i =0; i < kavs.length;i++) {
			kavkeys[i] = kavs[i].getKavkeyi();
		}
		return kavkeys;

	}
	/**
	 * Variant type keys of the type identified by shomasterkeyi, fetched with no cluster filter.
	 */
	private int[] getAllKvts() throws ComoException //fuer globalshopsordering
	{
		KvtKeyObj[] kvts = dataProvider.getVariantTypes(new KtyKeyObj(this.shomasterkeyi), null);
		int[] kavkeys = new int[kvts.length];
		for (int i =0; i < kvts.length;i++) {
			kavkeys[i] = kvts[i].getKvtkeyi();
		}
		return kavkeys;
	}

	/**
	 * Meaningful only after run has called init; it is 0 before that or for top-level shops.
	 */
	public int getParentShopKeyi()
	{
		return this.parentShopKeyi;
	}

	//----------------------------------------------------------------------------------------
	public interface IShopArrangementDataProvider extends IUncheckedDataSetLoader
	{
		KvtKeyObj[] getVariantTypes(KtyKeyObj ktyOrKtyKey, CltKeyObj[] clusterFilter) throws ComoException;

		/**
		 * Receives the variant-free keys in their new order and the variant keys whose numbering
		 * is rewritten.
		 */
		void renumberInVariants( ShoKeyObj[] allShoKeys_NoVar_Arr, int[] vars) throws ComoException;

		boolean isMasterCatalog(KavKeyObj kavKeyObj) throws ComoException;

		RightsChecker getRightsChecker();

		KavKeyObj[] getCatalogVariants(KatKeyObj orKatKey) throws ComoException;

		/**
		 * vars holds catalog variant keys or variant type keys, depending on the caller's mode.
		 */
		ShoKeyObj[] getChildrenKeys(int shopKeyi, int[] vars, SortItemData[] sortedBy) throws ComoException;

		ShoKeyObj[] getRootKeysForDest(int shomaskeyi, ShomtysEnum destClass, int[] vars, SortItemData[] sortedBy) throws ComoException;
	}

	//----------------------------------------------------------------------------------------
	public static class MgrShopArrangementDataProvider extends MgrUncheckedDataSetLoader implements IShopArrangementDataProvider
	{
		/**
		 * The managers bound to sid are created once in the constructor, while isMasterCatalog and
		 * getRightsChecker build new objects on each call.
		 */
		private final String sid;
		private final ShopMgr shoMgr;
		private final CatalogVariantMgr kavMgr;
		private final CatalogTypeMgr ktyMgr;

		public MgrShopArrangementDataProvider(String sid)
		{
			super( new DAOMgr(sid) );
			this.sid = sid;
			shoMgr = new ShopMgr( sid );
			ktyMgr = new CatalogTypeMgr(sid);
			kavMgr = new CatalogVariantMgr(sid);
		}

		@Override
		public KvtKeyObj[] getVariantTypes(KtyKeyObj ktyOrKtyKey, CltKeyObj[] clusterFilter) throws ComoException {
			return ktyMgr.getTypeVariantKeysFor(ktyOrKtyKey,clusterFilter);
		}

		@Override
		public KavKeyObj[] getCatalogVariants(KatKeyObj orKatKey) throws ComoException {
			return kavMgr.getCatalogVariantKeys(orKatKey);
		}

		@Override
		public void renumberInVariants( ShoKeyObj[] allShoKeys_NoVar_Arr, int[] vars) throws ComoException
		{
			shoMgr.renumberInVariants( allShoKeys_NoVar_Arr, vars);
		}

		@Override
		public boolean isMasterCatalog(KavKeyObj kavKeyObj) throws ComoException {
			MasterCatalogHelperLFC catalogHelperLFC= new MasterCatalogHelperLFC(new DAOMgr(this.sid));
			return catalogHelperLFC.isMasterCatalog(kavKeyObj);
		}

		@Override
		public RightsChecker getRightsChecker() {
			return new RightsMgr(sid).getRightsChecker();
		}

		@Override
		public ShoKeyObj[] getChildrenKeys(int shopKeyi, int[] vars, SortItemData[] sortedBy) throws ComoException
		{
			// The manager takes key objects, so each int in vars is wrapped as a KavKeyObj.
			KavKeyObj[] kavs = new KavKeyObj[vars.length];
			for(int i = 0; i < kavs.length; ++i )
			{
				kavs[ i ] = new KavKeyObj( vars[ i ] );
			}

			return shoMgr.getChildrenKeys( new ShoKeyObj(shopKeyi, 0 ), sortedBy, kavs );
		}

		@Override
		public ShoKeyObj[] getRootKeysForDest(int shomaskeyi, ShomtysEnum destClass, int[] vars, SortItemData[] sortedBy) throws ComoException
		{
			KavKeyObj[] kavs = new KavKeyObj[vars.length];
			for(int i = 0; i < kavs.length; ++i )
			{
				kavs[ i ] = new KavKeyObj( vars[ i ] );
			}

			return shoMgr.getRootKeysForDest( shomaskeyi, destClass, kavs, sortedBy );
		}
	}

	//----------------------------------------------------------------------------------------
	public static class LFCShopArrangementDataProvider extends LFCUncheckedDataSetLoader implements IShopArrangementDataProvider
	{
		/**
		 * Used only to build the rights checker.
		 */
		private final BnuKeyObj user;

		public LFCShopArrangementDataProvider(CMCursorFactory cursorFactory, BnuKeyObj user)
		{
			super( cursorFactory );
			this.user = user;
		}

		@Override
		public KvtKeyObj[] getVariantTypes(KtyKeyObj ktyOrKtyKey, CltKeyObj[] clusterFilter) throws ComoException
		{
			// Each method opens its own cursor and closes it when the try block ends, so no cursor
			// outlives a call.
			try( SQLAccess sqlAcc = cursorFactory.getCursor() )
			{
			  return DataSetHelper.getPrimaryKeyArr(CatalogVariantTypeLoader.getKvts(sqlAcc, ktyOrKtyKey, clusterFilter ),
						KvtKeyObj.class );
			}
		}

		@Override
		public void renumberInVariants( ShoKeyObj[] allShoKeys_NoVar_Arr, int[] vars) throws ComoException
		{
			try( SQLAccess sqlAcc = cursorFactory.getCursor() )
			{
				ShopArranger arranger = new ShopArranger( sqlAcc );
				arranger.renumberInVariants( allShoKeys_NoVar_Arr, vars);
			}
		}

		@Override
		public boolean isMasterCatalog(KavKeyObj kavKeyObj) throws ComoException {
			// Passes this provider itself as the loader the helper reads through.
			MasterCatalogHelperLFC catalogHelperLFC= new MasterCatalogHelperLFC(this);
			return catalogHelperLFC.isMasterCatalog(kavKeyObj);
		}

		@Override
		public RightsChecker getRightsChecker() {
			// Builds a new checker on each call, scoped to user.
			return new RightsChecker( new RightsDataProviderLfc( cursorFactory, user ));
		}

		@Override
		public KavKeyObj[] getCatalogVariants(KatKeyObj orKatKey) throws ComoException {
			try( SQLAccess sqlAcc = cursorFactory.getCursor() )
			{
				return DataSetHelper.getPrimaryKeyArr(CatalogVariantLoader.getAllKavs( sqlAcc, orKatKey ), KavKeyObj.class );
			}
		}

		@Override
		public ShoKeyObj[] getChildrenKeys(int shopKeyi, int[] vars, SortItemData[] sortedBy) throws ComoException
		{
			try( SQLAccess sqlAcc = cursorFactory.getCursor() )
			{
				ShopLoader shopLoader = new ShopLoader( sqlAcc );
				return shopLoader.getChildrenKeys(shopKeyi,vars, sortedBy );
			}
		}

		@Override
		public ShoKeyObj[] getRootKeysForDest(int shomaskeyi, ShomtysEnum destClass, int[] vars, SortItemData[] sortedBy) throws ComoException
		{
			try( SQLAccess sqlAcc = cursorFactory.getCursor() )
			{
				ShopLoader shopLoader = new ShopLoader( sqlAcc );
				return shopLoader.getRootKeys(destClass,shomaskeyi,vars,sortedBy);
			}
		}
	}

	//----------------------------------------------------------------------------------------
	class RightsCheckResult
	{
		/**
		 * False refuses the move, and run then throws.
		 */
		final boolean may;
		final String message;

		/**
		 * A result without a message, which run maps to NO_PERMISSION when it refuses.
		 */
		private RightsCheckResult(boolean may)
		{
			this( may, "" );
		}

		private RightsCheckResult(boolean may, String message)
		{
			this.may = may;
			this.message = message;
		}
	}
}

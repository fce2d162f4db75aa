/*
 * Wraps another IRightsCheckerDataProvider and forwards each call shown here to it with the same
 * arguments, returning its result unchanged and letting any ComoException propagate. Its only
 * state is the wrapped provider, so every data lookup and access decision comes from that
 * delegate. Because the class is abstract it is used only through subclasses, which can override
 * selected methods and inherit plain forwarding for the rest. The one ordering rule is that the
 * provider must be supplied through the constructor before any call.
 */
package com.drasalor.lago.lfc.rights;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.types.ListMap;
import com.drasalor.common.tools.types.Ranges;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.rights.model.Article;
import com.drasalor.lago.lfc.rights.model.Catalog;
import com.drasalor.lago.lfc.rights.model.Component;
import com.drasalor.lago.lfc.rights.model.Element;
import com.drasalor.lago.lfc.rights.wob.WobList;
import com.drasalor.lago.model.datasets.AflKeyObj;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.BldData;
import com.drasalor.lago.model.datasets.BldKeyObj;
import com.drasalor.lago.model.datasets.BnuKeyObj;
import com.drasalor.lago.model.datasets.BtyKeyObj;
import com.drasalor.lago.model.datasets.CltKeyObj;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.FtyKeyObj;
import com.drasalor.lago.model.datasets.HirData;
import com.drasalor.lago.model.datasets.HirKeyObj;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavData;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KomKeyObj;
import com.drasalor.lago.model.datasets.KorData;
import com.drasalor.lago.model.datasets.KorKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.OdzData;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.PrsKeyObj;
import com.drasalor.lago.model.datasets.RfaData;
import com.drasalor.lago.model.datasets.RfaKeyObj;
import com.drasalor.lago.model.datasets.RfpData;
import com.drasalor.lago.model.datasets.RfpKeyObj;
import com.drasalor.lago.model.datasets.SaiData;
import com.drasalor.lago.model.datasets.SaiKeyObj;
import com.drasalor.lago.model.datasets.WobData;
import com.drasalor.lago.model.datasets.WobKeyObj;
import com.drasalor.lago.model.enums.FieldScopeEnum;
import com.drasalor.lago.model.enums.ObjectUserAssignmentEnum;
import com.drasalor.lago.model.structs.TypedKey;

import java.util.List;

/**
 * An overriding method in a subclass can still call super with the same arguments to fall back to
 * the wrapped provider after doing its own work.
 */
public abstract class RightsDataProviderDelegator implements IRightsCheckerDataProvider {
	/**
	 * Protected so subclasses can also reach the wrapped provider directly. The null initializer
	 * is replaced by the constructor before any method can run.
	 */
	protected IRightsCheckerDataProvider delegateDataProvider = null;
	/**
	 * The argument is stored without a null check, so a null provider surfaces only later, as a
	 * NullPointerException on the first forwarded call.
	 */
	protected RightsDataProviderDelegator( IRightsCheckerDataProvider dbDataProvider )
	{
		delegateDataProvider = dbDataProvider;
	}

	public BnuKeyObj getUser()
	{
		return delegateDataProvider.getUser();
	}
	
	/**
	 * Returns the accessor obtained from the delegate, so lookups made through it do not pass
	 * through this class or any subclass override.
	 */
	public IMasterDataAccessor getMasterDataAccessor() {
		return delegateDataProvider.getMasterDataAccessor();
	}
	public KavData[] getKavsOfCatalog( KatKeyObj katkey ) throws ComoException
	{
		return delegateDataProvider.getKavsOfCatalog( katkey);
	}

	/**
	 * Accessibility is decided entirely by the delegate; RightsDataUpdater relies on this answer
	 * to decide whether a catalog is added to user info.
	 */
	public boolean isCatalogAccessible( KatKeyObj katkey ) throws ComoException
	{
		return delegateDataProvider.isCatalogAccessible(katkey);
	}
	
	public KavData[] getKavs( KavKeyObj[] kavkeys ) throws ComoException
	{
		return delegateDataProvider.getKavs(kavkeys);
	}
	
	public Element[] getElements( ProKeyObj[] proKeys ) throws ComoException
	{
		return delegateDataProvider.getElements(proKeys);
	}
	
	public WobData[] getWorkflowObjects( TypedKey[] typedKeys ) throws ComoException
	{
		return delegateDataProvider.getWorkflowObjects(typedKeys);
	}
	
	public WobData getWorkflowObject( WobKeyObj wobkey ) throws ComoException
	{
		return delegateDataProvider.getWorkflowObject(wobkey);
	}
	
	/**
	 * katkeyHint is forwarded unchanged, and this class does nothing else with it.
	 */
	public WobList getDocumentVariants( int[] dokkeyis, KatKeyObj katkeyHint ) throws ComoException 
	{
		return delegateDataProvider.getDocumentVariants(dokkeyis,katkeyHint);
	}
	public WobList getDokWobs( DokKeyObj[] dokkeys ) throws ComoException
	{
		return delegateDataProvider.getDokWobs(dokkeys);
	}
	
	/**
	 * pageRanges is passed through as given, so any page restriction is applied by the delegate,
	 * not here.
	 */
	public WobList getDokWobsOfCatalog( KatKeyObj catKey, Ranges pageRanges ) throws ComoException
	{
		return delegateDataProvider.getDokWobsOfCatalog(catKey, pageRanges);
	}
	
	public WobList getDokWobsOfElements( ProKeyObj[] proKeys ) throws ComoException
	{
		return delegateDataProvider.getDokWobsOfElements(proKeys);	
	}
	
	/**
	 * This class does not branch on globalElementWorkflow; it hands the flag and the key array to
	 * the delegate as they are.
	 */
	public WobList getProWobs( boolean globalElementWorkflow, ProKeyObj[] prokeys ) throws ComoException
	{
		return delegateDataProvider.getProWobs(globalElementWorkflow, prokeys);
	}
	
	/**
	 * Both key arrays and the flag go to the delegate in the same order.
	 */
	public WobList getProWobsForArticles( boolean globalElementWorkflow, ArtKeyObj[] artKeys, KatKeyObj[] catKeys ) throws ComoException
	{
		return delegateDataProvider.getProWobsForArticles(globalElementWorkflow, artKeys, catKeys);
	}


	/**
	 * One master DokKeyObj in, an array of DokKeyObj out; the list overload below does the same
	 * for several keys in a single delegate call.
	 */
	public DokKeyObj[] getEquivalentDocumentVariants(DokKeyObj masterDocKey) throws ComoException {
		return delegateDataProvider.getEquivalentDocumentVariants(masterDocKey);
	}

	/**
	 * Returns a ListMap from DokKeyObj to lists of DokKeyObj, as produced by the delegate.
	 */
	public ListMap<DokKeyObj, DokKeyObj> getEquivalentDocumentVariants(List<DokKeyObj> masterDocKeys) throws ComoException {
		return delegateDataProvider.getEquivalentDocumentVariants(masterDocKeys);
	}
	
	/**
	 * Like the list overload, but also passes katKey to the delegate.
	 */
	public ListMap<DokKeyObj, DokKeyObj> getEquivalentDocumentVariantsWithKatKey(KatKeyObj katKey, List<DokKeyObj> dokKeyObjs) throws ComoException {
		return delegateDataProvider.getEquivalentDocumentVariantsWithKatKey(katKey, dokKeyObjs);
	}

	
	/**
	 * artkeyis are raw int values rather than ArtKeyObj instances, forwarded together with katkey.
	 */
	public ArtKeyObj[] getArticleVariants( int[] artkeyis, KatKeyObj katkey ) throws ComoException
	{
		return delegateDataProvider.getArticleVariants(artkeyis,katkey);
	}
	
	

	public Article[] getArticles( ArtKeyObj[] artKeys ) throws ComoException
	{
		return delegateDataProvider.getArticles(artKeys);
	}
		
	public Catalog getCatalog( KatKeyObj catKey ) throws ComoException
	{
		return delegateDataProvider.getCatalog(catKey);
	}
	
	public SaiData getCampaign( SaiKeyObj saiKey ) throws ComoException
	{
		return delegateDataProvider.getCampaign(saiKey);
	}
	
	/**
	 * Takes a plain int; the overload further down takes an array of KomKeyObj instead.
	 */
	public Component[] getComponents(int proKey) throws ComoException
	{
		return delegateDataProvider.getComponents(proKey);
	}
	
	public Component getComponent( KomKeyObj cmpKey) throws ComoException
	{
		return delegateDataProvider.getComponent(cmpKey);
	}
	
	public BldData[] getImages( BldKeyObj[] bldkeys ) throws ComoException
	{
		return delegateDataProvider.getImages(bldkeys);	
	}

	/**
	 * Ten-argument form: every key array, username and flag goes to the delegate's ten-argument
	 * overload in the same order, so a parameter added to the interface must also be threaded
	 * through here.
	 */
	public BldKeyObj[] filterImages( BldKeyObj[] bldkeys, String username, BtyKeyObj[] btykeys, boolean allClusterRequired, CltKeyObj[] clukeys, boolean ignoreObz, boolean ignoreBldhids, boolean ignoreBlddels, ObjectUserAssignmentEnum obztyps, boolean ignoreBldspes ) throws ComoException
	{
		return delegateDataProvider.filterImages(bldkeys,username,btykeys,allClusterRequired,clukeys,ignoreObz,ignoreBldhids,ignoreBlddels,obztyps,ignoreBldspes);	
	}

	/**
	 * Differs only by maxCount, which goes to the delegate's eleven-argument overload rather than
	 * to the ten-argument one, so the limit reaches the delegate.
	 */
	public BldKeyObj[] filterImages( BldKeyObj[] bldkeys, String username, BtyKeyObj[] btykeys, boolean allClusterRequired, CltKeyObj[] clukeys, boolean ignoreObz, boolean ignoreBldhids, boolean ignoreBlddels, ObjectUserAssignmentEnum obztyps, boolean ignoreBldspes, int maxCount ) throws ComoException
	{
		return delegateDataProvider.filterImages(bldkeys,username,btykeys,allClusterRequired,clukeys,ignoreObz,ignoreBldhids,ignoreBlddels,obztyps,ignoreBldspes,maxCount);	
	}

	public KavKeyObj[] getElementScopeVariants( ProKeyObj proKey, FieldScopeEnum scope ) throws ComoException
	{
		return delegateDataProvider.getElementScopeVariants(proKey,scope);
	}
	

	public ProKeyObj[] getElementVariants( int[] prokeyis, KatKeyObj katkeyHint ) throws ComoException
	{
		return delegateDataProvider.getElementVariants(prokeyis,katkeyHint);
	}
	
	public Article getArticle( ArtKeyObj artKey ) throws ComoException
	{
		return delegateDataProvider.getArticle(artKey);
	}
	

	public KavKeyObj[] getArticleScopeVariants( ArtKeyObj artKey, FieldScopeEnum scope ) throws ComoException
	{
		return delegateDataProvider.getArticleScopeVariants(artKey,scope);
	}

	public KavKeyObj[] getPriceScopeVariants( PrsKeyObj prsKey, FieldScopeEnum scope ) throws ComoException
	{
		return delegateDataProvider.getPriceScopeVariants(prsKey,scope);
	}

	/**
	 * artKey is a primitive int and priceNumber a short; both are forwarded unchanged with catKey.
	 */
	public PrsKeyObj[] getPriceVariants( int artKey, short priceNumber, KatKeyObj catKey ) throws ComoException
	{ 
		return delegateDataProvider.getPriceVariants(artKey,priceNumber,catKey);
	}

	public KavKeyObj[] getPropertyScopeVariants( AflKeyObj aflKey, FieldScopeEnum scope ) throws ComoException
	{
		return delegateDataProvider.getPropertyScopeVariants(aflKey,scope);
	}
	
	/**
	 * Same pattern as getPriceVariants: an int article key plus ftyKey and catKey, all forwarded
	 * as given.
	 */
	public AflKeyObj[] getPropertyVariants( int artKey, FtyKeyObj ftyKey, KatKeyObj catKey ) throws ComoException
	{
		return delegateDataProvider.getPropertyVariants(artKey,ftyKey,catKey);
	}
	
	public Component[] getComponents( KomKeyObj[] cmpKeys ) throws ComoException
	{
		return delegateDataProvider.getComponents(cmpKeys);
	}
	
	public KomKeyObj[] getComponentVariants( int[] komkeyis ) throws ComoException
	{
		return delegateDataProvider.getComponentVariants(komkeyis);
	}

	public HirData getHirarchy( HirKeyObj hirkey ) throws ComoException
	{
		return delegateDataProvider.getHirarchy(hirkey);
	}
	
	public KorData getCorrection( KorKeyObj korkey ) throws ComoException
	{
		return delegateDataProvider.getCorrection(korkey);
	}
	
	public RfpData getRfp(RfpKeyObj rfpkey ) throws ComoException
	{
		return delegateDataProvider.getRfp(rfpkey);
	}

	public RfaData getRfa(RfaKeyObj rfakey ) throws ComoException
	{
		return delegateDataProvider.getRfa(rfakey);
	}
	
	/**
	 * First of three getCatalogKeys overloads; each calls the delegate overload with the same
	 * parameter list.
	 */
	public KatKeyObj[] getCatalogKeys() throws ComoException
	{
		return delegateDataProvider.getCatalogKeys();
	}
	
	public List<OdzData> getAdditionalDepartments( RfaKeyObj rfakey ) throws ComoException
	{
		return delegateDataProvider.getAdditionalDepartments(rfakey);
	}

	/**
	 * Forwards ktyKey together with the cluster filter array.
	 */
	public KatKeyObj[] getCatalogKeys( KtyKeyObj ktyKey, CltKeyObj[] clusterFilter ) throws ComoException
	{
		return delegateDataProvider.getCatalogKeys(ktyKey,clusterFilter);
	}
	
	/**
	 * Forwards saiKey together with the cluster filter array.
	 */
	public KatKeyObj[] getCatalogKeys( SaiKeyObj saiKey, CltKeyObj[] clusterFilter ) throws ComoException
	{
		return delegateDataProvider.getCatalogKeys(saiKey,clusterFilter);
	}
	
	/**
	 * Overload keyed by KavKeyObj; RightsDataUpdater uses it to find the catalog that belongs to a
	 * KavKeyObj.
	 */
	public Catalog getCatalog( KavKeyObj kavkey ) throws ComoException
	{
		return delegateDataProvider.getCatalog(kavkey);
	}
}

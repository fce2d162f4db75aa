package com.drasalor.lago.managers;

import com.drasalor.common.tools.cache.Cache;
import com.drasalor.common.tools.cache.ID;
import com.drasalor.common.tools.cache.ListCacheBag;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.lfc.handler.DataSourceAccessHandler;
import com.drasalor.lago.lfc.handler.ManagerCache;
import com.drasalor.lago.lfc.hierarchy.HirLoader;
import com.drasalor.lago.lfc.hierarchy.assignments.OhzLoader;
import com.drasalor.lago.lfc.types.FieldTypeLoader;
import com.drasalor.lago.managers.api.IMgr;
import com.drasalor.lago.model.datasets.FtyData;
import com.drasalor.lago.model.datasets.FtyKeyObj;
import com.drasalor.lago.model.datasets.HirData;
import com.drasalor.lago.model.datasets.HirKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.OhzData;
import com.drasalor.lago.model.datasets.OhzKeyObj;
import com.drasalor.lago.model.datasets.SortItemData;
import com.drasalor.lago.model.enums.HirDestinationTypeEnum;
import com.drasalor.lago.model.enums.HirMasterTypeEnum;

import java.util.ArrayList;
import java.util.List;

/**
 * Resolves property categories, which are hierarchy entries of a catalog type with destination
 * DEST_PROPTYPECATEGFOLDER. Category trees and field type assignments are cached per catalog type
 * key.
 */
public class PropCategoryMgr implements IMgr {

    /**
     * Cached in place of a null load result, so a catalog type with no categories still gets a bag
     * and is not reloaded on every call.
     */
    private static final PropCategory[] emptyPropCategoryRoot = new PropCategory[0];
    private static final PropTypeImpl[] emptyPropTypes = new PropTypeImpl[0];
    private final String sid;
    private final DAOMgr daoMgr;
    private final HirMgr hirMgr;
    
    private static int BAG_PROPCATEG_ROOT_FOR_CATTYPE = 1; 
    private static int BAG_PROPTYPES_FOR_CATTYPE = 2;
    
    /**
     * Creates a new instance of <strong>PropCategoryMgr</strong>.
     */
    public PropCategoryMgr ( String sid ) {

        this.sid = sid;
        daoMgr = new DAOMgr ( this.sid );
        hirMgr = new HirMgr(this.sid);
    }

    /**
     * Return all PropCategories that are located in the specified parent
     * folder, or the root categories if no parent is given
     */
    public HirKeyObj[] getPropCategories (KtyKeyObj ktykey, HirKeyObj parentCategory ) throws ComoException {

    	HirKeyObj[] hirkeys;

        // add default sorting
        SortItemData[] sortItems = { new SortItemData () };
        sortItems[0].setField ( ( short ) 3 );
        if( null == parentCategory ) {
        hirkeys = hirMgr.getRootKeysForDest ( ktykey.getKtykeyi(), HirMasterTypeEnum.MASTER_CATTYPE, HirDestinationTypeEnum.DEST_PROPTYPECATEGFOLDER, null, sortItems );
        } else {
        	hirkeys = hirMgr.getChildrenKeys(parentCategory, sortItems);
        }
        if( 0 < hirkeys.length ) {
        	daoMgr.loadAll( hirkeys );
        }
        return hirkeys;
    }

    /**
     * Returns the PropCategoryRoot for the given owning CatalogType-key ktykey
     */
    public PropCategory[] getPropCategoryRoot( KtyKeyObj ktykey ) throws ComoException {
    	SafeGuard.notNull(ktykey, "Catalog type key must not be null");
    	ListCacheBag<PropCategory[]> cacheBag=null;
    	Cache cache = ManagerCache.getInstance();
		// The bag kind (1 here, 2 for property types) keeps the two caches apart for the same
		// catalog type key.
		ID bagID = new ID(PropCategoryMgr.class, BAG_PROPCATEG_ROOT_FOR_CATTYPE, ktykey.getKtykeyi());
		cacheBag = (ListCacheBag<PropCategory[]>) cache.get(bagID);
		PropCategory[] categoriesRoot;
		if( cacheBag == null ) {
			categoriesRoot = loadPropCategoryRoot(ktykey);
			if( categoriesRoot == null ) {
				categoriesRoot = emptyPropCategoryRoot;
			}
			cacheBag = new ListCacheBag<PropCategory[]>(bagID);
			cacheBag.add(categoriesRoot);
			cache.put(cacheBag);
		} else { // cacheBag != null
			// The bag only ever holds the single array added when it was created.
			categoriesRoot = cacheBag.getItems().get(0);
		}
		return categoriesRoot;
    }

    /**
     * Returns the PropCategory, from which the HIRKEY is identified.
     * If no leaf with such an ID exists, null is returned
     *
     * @return null, if no such leaf is found, else returns the PropCategory
     */
    public PropCategory getPropCategory(HirKeyObj hirKey) throws ComoException {
    	PropCategory[] typesRoot = null;
    	HirData hirData=null;
    	PropCategory propCategory=null; 	
    	hirData = (HirData ) daoMgr.load(hirKey);

    	// Only entries whose master is a catalog type are searched; any other entry, or a missing
    	// one, yields null.
    	if( hirData!=null && hirData.getHirdtys()==HirMasterTypeEnum.MASTER_CATTYPE.value ) {
    		// retrieve the root-categories for the corresponding catalog type
    		typesRoot = this.getPropCategoryRoot( new KtyKeyObj ( hirData.getHirmaskeyi()) );

    		// find the right property category element in the root trees
    		for( int i=0; typesRoot!=null && propCategory==null && i<typesRoot.length; i++ ) {
    			// Stops at the first root tree containing the entry; a match needs both the key
    			// and the variant key.
    			propCategory = findType( typesRoot[i], hirData.getHirkeyi(), hirData.getHirvarkeyi() );
    		}
    	}
    	return propCategory;
    }

    /**
     * Search through the PropCategory-Tree for the PropCategory that is identified by hirKey and hirVarKey.
     * Returns null, when no such category is found
     */
    private PropCategory findType(PropCategory parent, long hirKey, long hirVarKey) throws ComoException {

    	// A null subtree yields no match rather than an exception.
    	if( parent==null ) {
    		return null;
    		}

        PropCategory type = null;

        if( parent.getPropCategoryData().getHirkeyi()==hirKey && parent.getPropCategoryData().getHirvarkeyi()==hirVarKey ) {
        	return parent;
        }

        // check for children
        List<PropCategory> children = parent.getChildren();

        // check children
        for( int i=0; children!=null && type==null && i<children.size(); i++ ) {
        	// Depth-first; the first matching child subtree ends the search.
        	type = findType(children.get(i), hirKey, hirVarKey);
        }

        return type;
    }

    private PropCategory[] loadPropCategoryRoot(KtyKeyObj ktyKey) throws ComoException {

        PropCategory[] typesRoot = null;
        PropCategory[] allTypes = null;
        List<PropCategory> rootArray = new ArrayList<PropCategory>();
        PropCategory type = null;
        long parentKey = 0;
        HirData[] hirDatas = null;
        HirKeyObj [] hirKeys = null;

        // add default sorting
        SortItemData[] sortData = new SortItemData[1];
        sortData[0] = new SortItemData();
        sortData[0].setField((short) 3);

        // The statement is closed once the keys and data are loaded; the tree below is built from
        // the loaded data.
        try ( SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(this.sid()) ) {
            HirLoader loader = new HirLoader(sqlAcc);
            hirKeys = loader.getAllKeysForDest(HirMasterTypeEnum.MASTER_CATTYPE, ktyKey.getKtykeyi(), HirDestinationTypeEnum.DEST_PROPTYPECATEGFOLDER, new int[] { 0 }, sortData );
            if( hirKeys != null ) {
            	hirDatas = daoMgr.loadSorted(hirKeys, HirData.class);
            }
        }

        if( hirDatas!=null ) {
            allTypes = new PropCategory[hirDatas.length];
            for (int i = 0; i < hirDatas.length; i++) {
                allTypes[i] = new PropCategory(sid, hirDatas[i].createKeyObj());
            }

            for( int i=0; i<allTypes.length; i++ ) {
            	type = allTypes[i];
                parentKey = type.getPropCategoryData().getHirhirkeyi();

                // A parent key of 0 marks a root, so the parent search is skipped for roots. With
                // a non-zero parent key that is not among the loaded entries, the category ends up
                // neither attached to a parent nor among the roots.
                for( int j=0; parentKey != 0 && j < allTypes.length; j++ ) {
                	// search the value of parentKey in all type keys
                	// and save the tree structure with setParent
                    if( parentKey == allTypes[j].getPropCategoryDataKey().getHirkeyi() ) {
                        type.setParent( allTypes[j] );
                        // Children are appended in array order, so sibling order follows the
                        // sorted load.
                        allTypes[j].getChildren().add(type);
                        break;
                    }
                }
                if( parentKey==0 ) {
                	// add all roots to a list, to identify all roots
                	// At the end, we may have more than 1 root
                	rootArray.add(type);
                }
            }
            // May hold several roots, or none when no entry has parent key 0.
            typesRoot = new PropCategory[rootArray.size()];
            rootArray.toArray(typesRoot);
        }
        return typesRoot;

    }

    /**
     * Loads all property types with their category assignments and returns the ones
     * assigned to the given hirKey.
     * The loaded property types are cached per catalog type.
     */
    public FtyKeyObj[] getAssignedPropTypes( int hirKey, KtyKeyObj ktykey ) throws ComoException {

        PropTypeImpl[] allPropTypes = null;
        List<FtyKeyObj> list = new ArrayList<FtyKeyObj>();
        // load some necessary resources
        ListCacheBag<PropTypeImpl[]> cacheBag=null;
        
    	Cache cache = ManagerCache.getInstance();
		ID bagID = new ID(PropCategoryMgr.class, BAG_PROPTYPES_FOR_CATTYPE, ktykey.getKtykeyi());
		cacheBag = (ListCacheBag<PropTypeImpl[]>) cache.get(bagID);
		// The result is cached even when empty, so a catalog type without field types is loaded
		// once.
		if( cacheBag == null ) {
			allPropTypes = loadAllPropTypes( ktykey );
			if( allPropTypes == null ) {
				allPropTypes = emptyPropTypes;
			}
			cacheBag = new ListCacheBag<PropTypeImpl[]>(bagID);
			cacheBag.add(allPropTypes);
			cache.put(cacheBag);
		} else { // cacheBag != null
			allPropTypes = cacheBag.getItems().get(0);
		}
		// identify the assigned property types, and return them
    	for( int i = 0; i < allPropTypes.length; i++ ) {
    		// Field types without an assignment keep hirKey 0, so asking for hirKey 0 returns
    		// exactly those.
    		if( allPropTypes[i].hirKey==hirKey ) {
    			list.add(new FtyKeyObj(allPropTypes[i].ftyKey));
    		}
    	}
    	return list.toArray(new FtyKeyObj[list.size()]);
    }

    /**
     * Plain holder pairing a field type key with the key of its assigned category; 0 means
     * unassigned.
     */
    private class PropTypeImpl {
    	public int ftyKey=0;
    	public int hirKey=0;
    }

    /**
     * Loads all field types and the hierarchy assignments separately
     * and combines them.
     */
    private PropTypeImpl[] loadAllPropTypes(KtyKeyObj ktyKey) throws ComoException {
        PropTypeImpl[] propTypes = null;
        FtyKeyObj[] ftyKeys = null;

        OhzData[] ohzDatas = null;
        OhzKeyObj[] ohzKeys = null;

        try ( SQLAccess sqlAcc = DataSourceAccessHandler.createStatement( this.sid() ) ) {
            FieldTypeLoader loader = new FieldTypeLoader( sqlAcc );
            FtyData[] ftys = loader.getFtysForCatType( ktyKey );
            // A null loader result becomes an empty array, so everything below works on a
            // zero-length array.
            ftyKeys = new FtyKeyObj[ null==ftys ? 0 : ftys.length ];
            for( int i=0; i<ftyKeys.length; i++ ) {
                ftyKeys[i] = null==ftys ? null : ftys[ i ].createKeyObj();
            }
        }

        try ( SQLAccess sqlAcc = DataSourceAccessHandler.createStatement( this.sid() ) ) {
            OhzLoader loader = new OhzLoader( sqlAcc );
            ohzKeys = loader.getAll( ktyKey.getKtykeyi(), HirMasterTypeEnum.MASTER_CATTYPE, HirDestinationTypeEnum.DEST_PROPTYPECATEGFOLDER);
            // loadAll is only called for a non-empty key array; otherwise ohzDatas stays null and
            // no assignments are applied.
            if( ohzKeys!=null && ohzKeys.length>0 ) {
                ohzDatas = daoMgr.loadAll(ohzKeys, OhzData.class);
            }

            // convert the data to the internal implementation
            // ------------------------------------------------------------------------------
            propTypes = new PropTypeImpl[ftyKeys.length];

            for( int i=0; i<ftyKeys.length; i++ ) {
            	propTypes[i] = new PropTypeImpl();
            	propTypes[i].ftyKey = ftyKeys[i].getFtykeyi();
            }

            for( int i=0; ohzDatas!=null && i<ohzDatas.length; i++ ) {
            	// Compare the OhzData with the corresponding PropTypeImpl and save the hirkey
            	for( int j=0; propTypes!=null && j<propTypes.length; j++) {
            		if( ohzDatas[i].getOhzobjkeyi() == propTypes[j].ftyKey ) {
            			propTypes[j].hirKey = ohzDatas[i].getOhzhirkeyi();
            		}
            	}
            }
        }
        return propTypes;
    }

    @Override
    public String sid() {
        return this.sid;
    }
}

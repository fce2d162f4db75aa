package com.drasalor.webservices.common.lfc.objaccess;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.misc.FlagTools;
import com.drasalor.common.tools.sql.SqlTools;
import com.drasalor.common.tools.types.IntArray;
import com.drasalor.lago.lfc.articletype.ArticleType;
import com.drasalor.lago.lfc.articletype.ArticleTypeHierarchyAccessor;
import com.drasalor.lago.lfc.propertycategory.PropertyCategoriesHierarchyAccessor;
import com.drasalor.lago.lfc.propertycategory.PropertyCategory;
import com.drasalor.lago.model.datasets.AgrKeyObj;
import com.drasalor.lago.model.datasets.AtyKeyObj;
import com.drasalor.lago.model.datasets.FtyKeyObj;
import com.drasalor.lago.model.datasets.HirKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.enums.ObjectUserAssignmentEnum;
import com.drasalor.lago.model.enums.ObjectUserAssignmentFlagsEnum;
import com.drasalor.webservices.common.lfc.common.IMasterAccessor;
import com.drasalor.webservices.common.transfers.objects.ObjAccessTO;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Retrieves the user groups allowed access to an object.
 */
public class ObjAccessLoader {

	/**
	 * Loads a single object matching the three search criteria.
	 * <br/>SQL: SELECT obzagrkeyi, agrbezc, obzflgi FROM obz, agr WHERE obztyps = :1 AND obzobjkeyi = :2 AND obzagrkeyi = :3 AND agrkeyi = obzagrkeyi
	 * <br/>Bind variables: objectType (String), objKey (integer), groupKey (integer)
	 */
	private final String getObjectAccessSingle_SQL = "SELECT obzagrkeyi, agrbezc, obzflgi FROM obz, agr WHERE " +
			"obztyps = :1 AND obzobjkeyi = :2 AND obzagrkeyi = :3 AND agrkeyi = obzagrkeyi";

	/**
	 * Retrieves the object access records for an object.
	 * <br/>SQL: SELECT DISTINCT obzagrkeyi, agrbezc, obzflgi FROM obz, agr WHERE obztyps = :1 AND obzobjkeyi = :2 AND obzagrkeyi = agrkeyi ORDER BY obzagrkeyi
	 * <br/>Bind variables: objectType (String), objKey (integer)
	 */
	private final String getObjectAccess_SQL = "SELECT DISTINCT obzagrkeyi, agrbezc, obzflgi FROM obz, agr WHERE " +
			"obztyps = :1 AND obzobjkeyi = :2 AND obzagrkeyi = agrkeyi ORDER BY obzagrkeyi";

	/**
	 * Retrieves the object access records for an object, considering the object's inheritance hierarchy.
	 * <br/>SQL: SELECT DISTINCT obzagrkeyi, agrbezc, obzflgi, obzobjkeyi FROM obz, agr WHERE obztyps = :1 AND obzobjkeyi IN %KEYS% AND obzagrkeyi = agrkeyi ORDER BY obzagrkeyi
	 * <br/>Bind variables: objectType (String)
	 */
	private final String getObjectAccessHierarchy_SQL = "SELECT DISTINCT obzagrkeyi, agrbezc, obzflgi, obzobjkeyi FROM obz, agr WHERE " +
			"obztyps = :1 AND obzobjkeyi IN %KEYS% AND obzagrkeyi = agrkeyi ORDER BY obzagrkeyi";

	/**
	 * A valid sql access, prepared for querying the object access data.
	 */
	private final SQLAccess sqlAccess;
	
	/**
	 * Backend data accessor.
	 */
	private final IMasterAccessor masterAccessor;
	
	/**
	 * Constructor.
	 * @param sqlAccess A valid sql access, prepared for querying the object access data.
	 * @param masterAccessor Backend data accessor.
	 */
	public ObjAccessLoader(SQLAccess sqlAccess, IMasterAccessor masterAccessor){
		this.sqlAccess = sqlAccess;
		this.masterAccessor = masterAccessor;
	}
	
	/**
	 * Loads the object access for a particular object-user group relation.
	 * @param type The type of the object to check access for.
	 * @param objectKey The key of the object to check access for.
	 * @param groupKey The key of the user group to check access for.
	 * @return An object access TO for the particular object-user group relation, or null if no record could be found.
	 * @throws ComoException The method could not be completed.
	 */
	public ObjAccessTO getObjectAccess(ObjectUserAssignmentEnum type, int objectKey, AgrKeyObj groupKey) throws ComoException{
		ObjAccessTO retTO = null;
		
		// Binds follow the placeholder order :1 to :3. Only the first fetched row is used, and
		// null is returned when nothing matches.
		sqlAccess.compile(getObjectAccessSingle_SQL);
		sqlAccess.bind(0, type.value);
		sqlAccess.bind(1, objectKey);
		sqlAccess.bind(2, groupKey.getAgrkeyi());
		
		sqlAccess.execute();
		
		if (sqlAccess.fetch()){
			retTO = createTO(sqlAccess.getLongValue(0), sqlAccess.getStringValue(1), sqlAccess.getLongValue(2));
		}
		// The select is ended whether or not a row was found.
		sqlAccess.endSelect();
		
		return retTO;
	}
	
	/**
	 * Creates an object access TO.
	 * @param groupKey The group key.
	 * @param groupName The group name.
	 * @param flags The flags.
	 * @return The object access TO.
	 * @throws ComoException The TO could not be created.
	 */
	private ObjAccessTO createTO(int groupKey, String groupName, int flags) throws ComoException{
		ObjAccessTO retTO = null;
		
		retTO = new ObjAccessTO();
		retTO.setGroupKey(groupKey);
		retTO.setGroupName(groupName);
		// Visible unless the HIDDEN bit is set, editable unless the READ_ONLY bit is set. Other
		// flag bits are not reflected in the TO, and the parent marker is left untouched here.
		retTO.setVisible(!FlagTools.isFlag(flags, ObjectUserAssignmentFlagsEnum.HIDDEN.value));
		retTO.setEditable(!FlagTools.isFlag(flags, ObjectUserAssignmentFlagsEnum.READ_ONLY.value));
		
		return retTO;
	}
	
	/**
	 * Loads all object access rules for an object.
	 * @param type The type of the object to check access for.
	 * @param objectKey The key of the object to check access for.
	 * @return A list of the object access rules.
	 * @throws ComoException The list could not be loaded.
	 */
	public List<ObjAccessTO> getObjectAccess(ObjectUserAssignmentEnum type, int objectKey) throws ComoException{
		ObjAccessTO tempTO = null;
		List<ObjAccessTO> retList = null;
		
		// Only article types and property categories include rules inherited from their ancestors.
		// Every other type gets only the rules stored directly for the object key.
		if (ObjectUserAssignmentEnum.ArticleType.equals(type)){
			retList = loadArticleTypeObjectAccess(new AtyKeyObj(objectKey));
		}else if (ObjectUserAssignmentEnum.PropertyCategory.equals(type)){
			// The category key is built with 0 as its second component.
			retList = loadPropertyCategoryObjectAccess(new HirKeyObj(objectKey, 0));
		}else{
			retList = new ArrayList<ObjAccessTO>();
			
			sqlAccess.compile(getObjectAccess_SQL);
			sqlAccess.bind(0, type.value);
			sqlAccess.bind(1, objectKey);
			
			sqlAccess.execute();
			
			while (sqlAccess.fetch()){
				tempTO = createTO(sqlAccess.getLongValue(0), sqlAccess.getStringValue(1), sqlAccess.getLongValue(2));
				retList.add(tempTO);
			}
			sqlAccess.endSelect();
		}
		
		// The queries order rows by group key, but this sort sets the returned order: inherited
		// rules first, then direct ones, each part by group name.
		Collections.sort(retList, new ObjAccessComparator(masterAccessor.getLocale()));

		return retList;
	}
	
	/**
	 * Loads all object access rules for an article type object, considering the object's inheritance hierarchy.
	 * @param articleType The key of the article type to check access for.
	 * @return A list of the object access rules.
	 * @throws ComoException The list could not be loaded.
	 */
	private List<ObjAccessTO> loadArticleTypeObjectAccess(AtyKeyObj articleType) throws ComoException{
		KtyKeyObj ktyKeyObj = null;
		ArticleType type = null;
		IntArray keys = null;
		ObjAccessTO tempTO = null;
		List<ObjAccessTO> retList = null;
		ArticleTypeHierarchyAccessor accessor = null;
		
		retList = new ArrayList<ObjAccessTO>();
		keys = new IntArray();

		// If the catalog type, the hierarchy accessor or the article type cannot be resolved, no
		// query runs and an empty list is returned.
		ktyKeyObj = masterAccessor.getMasterDataAccessor().getCatalogType(articleType);
		if (ktyKeyObj != null){
			accessor = masterAccessor.getMasterDataAccessor().getArticleTypes(ktyKeyObj);
		}
		if (accessor != null){
			type = accessor.getArticleType(articleType);
		}
		
		
		if (type != null){
			String sqlCmd = null;
			String[] atyKeyIn = null;
			
			// The keys start with the type's own data key, followed by each ancestor's data key up
			// to the root.
			collectArticleTypeKeys(type, keys);
			// The keys may come back as several IN clauses. One query runs per clause, and all
			// rows are appended to the same list.
			atyKeyIn = SqlTools.getInClauses(keys);
			
			for (int i = 0; i < atyKeyIn.length; i++){
				// Only the key list is spliced into the statement text. The object type stays a
				// bind variable.
				sqlCmd = getObjectAccessHierarchy_SQL.replace("%KEYS%", atyKeyIn[i]);
				
				sqlAccess.compile(sqlCmd);
				sqlAccess.bind(0, ObjectUserAssignmentEnum.ArticleType.value);
				
				sqlAccess.execute();
				
				// DISTINCT also covers obzobjkeyi, so a group assigned on several hierarchy levels
				// yields one record per level.
				while (sqlAccess.fetch()){
					tempTO = createTO(sqlAccess.getLongValue(0), sqlAccess.getStringValue(1), sqlAccess.getLongValue(2));
					// A row whose object key differs from the requested type's key is marked as
					// inherited from a parent.
					if (sqlAccess.getLongValue(3) != articleType.getAtykeyi()){
						tempTO.setParentProperty(true);
					}
					
					retList.add(tempTO);
				}
				sqlAccess.endSelect();
			}
		}
		
		return retList;
	}
	
	/**
	 * Adds recursively all keys of the article types being in the parent hierarchy of the given article
	 * (it is assumed that the given type is the real owner of the article type data).
	 * @param type The type to inspect.
	 * @param keysCollection The collection of all key for all types being in the parent hierarchy of the given type.
	 */
	private void collectArticleTypeKeys(ArticleType type, IntArray keysCollection){
		if (type != null){
			// Recurses through getParent() until it returns null, so the depth equals the
			// hierarchy depth. Each type contributes the key of its data owner, not necessarily
			// its own key.
			keysCollection.add(type.getArticleTypeDataKey().getAtykeyi());
			collectArticleTypeKeys(type.getParent(), keysCollection);
		}
	}
	
	/**
	 * Loads all object access rules for a property category object, considering the object's inheritance hierarchy.
	 * @param categoryKey The key of the property category to check access for.
	 * @return A list of the object access rules.
	 * @throws ComoException The list could not be loaded.
	 */
	private List<ObjAccessTO> loadPropertyCategoryObjectAccess(HirKeyObj categoryKey) throws ComoException{
		KtyKeyObj ktyKeyObj = null;
		PropertyCategory<FtyKeyObj> category = null;
		IntArray keys = null;
		ObjAccessTO tempTO = null;
		List<ObjAccessTO> retList = null;
		PropertyCategoriesHierarchyAccessor<FtyKeyObj> accessor = null;
	
		retList = new ArrayList<ObjAccessTO>();
		keys = new IntArray();

		// An unresolved catalog type, accessor or category leads to an empty list without any
		// query.
		ktyKeyObj = masterAccessor.getMasterDataAccessor().getCatalogTypeForPropertyCategory(categoryKey);
		if (ktyKeyObj != null){
			accessor = masterAccessor.getMasterDataAccessor().getArticleTypePropertyCategories(ktyKeyObj);
		}
		if (accessor != null){
			category = accessor.getPropertyCategory(categoryKey);
		}
		
		if (category != null){
			String sqlCmd = null;
			String[] categKeyIn = null;
			
			// Collects the category's own data key, then those of all its ancestors.
			collectPropertyCategoryKeys(category, keys);
			categKeyIn = SqlTools.getInClauses(keys);
			
			for (int i = 0; i < categKeyIn.length; i++){
				// The key list goes into the statement text. The object type is bound as :1.
				sqlCmd = getObjectAccessHierarchy_SQL.replace("%KEYS%", categKeyIn[i]);
				
				sqlAccess.compile(sqlCmd);
				sqlAccess.bind(0, ObjectUserAssignmentEnum.PropertyCategory.value);
				
				sqlAccess.execute();
				
				while (sqlAccess.fetch()){
					tempTO = createTO(sqlAccess.getLongValue(0), sqlAccess.getStringValue(1), sqlAccess.getLongValue(2));
					// Rows stored for any other key in the chain are marked as inherited. DISTINCT
					// includes the object key, so a group can appear once per level.
					if (sqlAccess.getLongValue(3) != categoryKey.getHirkeyi()){
						tempTO.setParentProperty(true);
					}
					retList.add(tempTO);
				}
				sqlAccess.endSelect();
			}
		}
		
		return retList;
	}
	
	/**
	 * Adds recursively all keys of the property categories being in the parent hierarchy of the given category
	 * (it is assumed that the given category is the real owner of the property category data).
	 * @param category The property category to inspect.
	 * @param keysCollection The collection of all key for all categories being in the parent hierarchy of the given category.
	 */
	private void collectPropertyCategoryKeys(PropertyCategory category, IntArray keysCollection){
		if (category != null){
			// Uses the data owner's key of each category and stops at the first null parent.
			keysCollection.add(category.getPropCategoryDataKey().getHirkeyi());
			collectPropertyCategoryKeys(category.getParent(), keysCollection);
		}
	}
	
}

/*
 * Fetches asset type definitions from a remote REST service in two stages: it lists all project
 * types, then requests the detailed asset types of each project type and merges them into one map
 * keyed by asset type name. Every request asks for JSON and sends an HTTP Basic Authorization
 * header built from the stored user and password. The relative paths are appended directly to
 * baseUrl, so baseUrl has to end with a path separator for the URLs to join correctly.
 */
package com.drasalor.lidl.lastchecker;

import com.drasalor.common.tools.http.HttpBasicAuthentication;
import com.drasalor.common.web.rest.client.RestWrapper;
import com.drasalor.lago.messagebus.linkmodels.v3.AssetTypeApiModel;
import com.drasalor.lago.messagebus.linkmodels.v3.AssetTypeListApiModel;
import com.drasalor.lago.messagebus.linkmodels.v3.ProjectTypeApiModel;
import com.drasalor.lago.messagebus.linkmodels.v3.ProjectTypeListApiModel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ApiClient
{
   private static final String PROJECT_TYPES_API_URL = "link/v3/projecttypes";
   private static final String ID = "{id}";
   /**
    * The {id} placeholder is replaced with each project type id in getAssetTypes, and
    * result_mode=details asks for the full asset type data.
    */
   private static final String ASSET_TYPES_API_URL = "link/v3/assettypes?project_type_id={id}&result_mode=details";
   
   private String baseUrl;
   private String user;
   private String password;
   
   public ApiClient (String baseUrl, String user, String password)
   {
      this.baseUrl = baseUrl;
      this.user = user;
      this.password = password;
   }
   
   /**
    * Makes one request for the project types plus one request per project type. An empty project
    * type list yields an empty map. If two project types return an asset type with the same name,
    * the one fetched later replaces the earlier entry. Request errors are not caught here, so they
    * reach the caller.
    */
   public Map<String, AssetTypeApiModel> getAssetTypes()
   {
      Map<String, AssetTypeApiModel> assetTypeMap = new HashMap<String, AssetTypeApiModel>();
      // 1. get Project Types
      RestWrapper rw = new RestWrapper (this.baseUrl+PROJECT_TYPES_API_URL);
      ProjectTypeListApiModel projectTypeListModel = rw.getEntity(ProjectTypeListApiModel.class, rw.getWebResourceBuilder().accept("application/json").header("Authorization", HttpBasicAuthentication.getHeader(user, password)));
      List<ProjectTypeApiModel> projectTypeList = projectTypeListModel.getItems();
      // 2. iterate over all Project Types and get their assigned Asset Types
      for (ProjectTypeApiModel model : projectTypeList)
      {
         // String.replace inserts the project type id exactly as returned, with no URL encoding.
         rw = new RestWrapper (this.baseUrl+ASSET_TYPES_API_URL.replace(ID, model.getProjectTypeId()));
         AssetTypeListApiModel assetTypeListModel = rw.getEntity(AssetTypeListApiModel.class, rw.getWebResourceBuilder().accept("application/json").header("Authorization", HttpBasicAuthentication.getHeader(user, password)));
         List<AssetTypeApiModel> assetTypeList = assetTypeListModel.getItems();
         // 3. iterate over all Asset Types and store each of them in a Map with their name as a key
         assetTypeList.stream().forEach(atModel -> assetTypeMap.put(atModel.getAssetTypeName(), atModel));         
      }
      return assetTypeMap;
   }
}

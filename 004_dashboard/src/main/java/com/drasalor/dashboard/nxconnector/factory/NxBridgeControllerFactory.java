/*
 * Builds the bridge controller for a task: createController turns the task id string into an
 * NxBridgeTaskIdEnum, and createControllerImpl switches on it. Each case reads the identifiers its
 * task needs from the init JSON and pairs a new data handler with its edit or create controller.
 * Dashboard tasks take a numeric dashboard key or nothing. Widget settings tasks take dashboard
 * and widget ids as strings plus a readonly flag. The Excel export takes only a source table
 * attach id. attach() must run before the shared NxControllerFactory can send bridge requests
 * here, and the instance holds no state.
 */
package com.drasalor.dashboard.nxconnector.factory;

import com.drasalor.dashboard.common.LagoGlobalContext;
import com.drasalor.dashboard.frontend.views.dashboard.bridge.DashboardCreateController;
import com.drasalor.dashboard.frontend.views.dashboard.bridge.DashboardDataHandler;
import com.drasalor.dashboard.frontend.views.dashboard.bridge.DashboardEditController;
import com.drasalor.dashboard.frontend.views.dashboard.widgets.artsearch.bridge.ArtSearchDataHandler;
import com.drasalor.dashboard.frontend.views.dashboard.widgets.artsearch.bridge.ArtSearchEditController;
import com.drasalor.dashboard.frontend.views.dashboard.widgets.custom.bridge.CustomDataHandler;
import com.drasalor.dashboard.frontend.views.dashboard.widgets.custom.bridge.CustomEditController;
import com.drasalor.dashboard.frontend.views.dashboard.widgets.docstatusstats.bridge.StatsDataHandler;
import com.drasalor.dashboard.frontend.views.dashboard.widgets.docstatusstats.bridge.StatsEditController;
import com.drasalor.dashboard.frontend.views.dashboard.widgets.elesearch.bridge.EleSearchDataHandler;
import com.drasalor.dashboard.frontend.views.dashboard.widgets.elesearch.bridge.EleSearchEditController;
import com.drasalor.dashboard.frontend.views.dashboard.widgets.htmlpage.bridge.HtmlPageDataHandler;
import com.drasalor.dashboard.frontend.views.dashboard.widgets.htmlpage.bridge.HtmlPageEditController;
import com.drasalor.dashboard.frontend.views.dashboard.widgets.memoryusage.bridgeinline.UsageDataHandler;
import com.drasalor.dashboard.frontend.views.dashboard.widgets.memoryusage.bridgeinline.UsageEditController;
import com.drasalor.dashboard.frontend.views.dashboard.widgets.myjobs.bridge.MyJobsDataHandler;
import com.drasalor.dashboard.frontend.views.dashboard.widgets.myjobs.bridge.MyJobsEditController;
import com.drasalor.dashboard.frontend.views.dashboard.widgets.sqlreport.bridge.SqlReportDataHandler;
import com.drasalor.dashboard.frontend.views.dashboard.widgets.sqlreport.bridge.SqlReportEditController;
import com.drasalor.dashboard.frontend.views.dashboard.widgets.sqlreport.excelexport.ExcelExportDataHandler;
import com.drasalor.dashboard.frontend.views.dashboard.widgets.sqlreport.excelexport.ExcelExportEditController;
import com.drasalor.dashboard.frontend.views.dashboard.widgets.transferjobs.bridge.TransferJobsDataHandler;
import com.drasalor.dashboard.frontend.views.dashboard.widgets.transferjobs.bridge.TransferJobsEditController;
import com.drasalor.dashboard.frontend.views.usersettings.UserSettingsDataHandler;
import com.drasalor.dashboard.frontend.views.usersettings.UserSettingsEditController;
import com.drasalor.dashboard.frontend.views.viewsettings.ViewSettingsDataHandler;
import com.drasalor.dashboard.frontend.views.viewsettings.ViewSettingsEditController;
import com.drasalor.dashboard.nxconnector.controller.NxLagoBridgeController;
import com.drasalor.dashboard.nxconnector.task.NxBridgeTaskIdEnum;
import com.drasalor.lago.model.datasets.DbrKeyObj;
import com.drasalor.netix.component.bridge.core.controller.NxBridgeBaseController;
import com.drasalor.netix.component.common.core.NxException;
import com.drasalor.netix.controller.ControllerTools;
import com.drasalor.netix.factory.INxBridgeControllerFactory;
import com.drasalor.netix.factory.NxControllerFactory;

import org.json.JSONException;
import org.json.JSONObject;

public class NxBridgeControllerFactory implements INxBridgeControllerFactory {

  /**
   * Keys looked up in initData; dashboardId is read with getIntegerValueFromJSON for
   * DASHBOARD_EDIT but with getStringValueFromJSON for every widget task.
   */
  private static final String PARAM_DASHBOARD_ID = "dashboardId";
  private static final String PARAM_WIDGET_ID = "widgetId";
  /**
   * The only key read with getBooleanValueFromJSON, and always with both trailing arguments false.
   */
  private static final String PARAM_READONLY = "readonly";
  /**
   * Read only by DASHBOARD_WIDGET_SQL_REPORT_EXCEL_EXPORT, which reads no dashboard or widget id.
   */
  private static final String PARAM_SOURCE_TABLE_ATTACH_ID = "sourceTableAttachId";
  
  /**
   * Each call builds a new instance and passes it to the NxControllerFactory singleton; because
   * the constructor is private, this is the only way code outside the class gets one.
   */
  public static void attach() {
    NxControllerFactory.getInstance().setBridgeControllerFactory(new NxBridgeControllerFactory());
  }

  /**
   * Private so instances come only from attach().
   */
  private NxBridgeControllerFactory() {    
  }
  
  /**
   * The raw string is turned into the enum here so the switch below works on typed constants; if
   * getEnum yields null, that switch throws NullPointerException instead of reaching its default
   * branch.
   */
  @Override
  public NxBridgeBaseController<?> createController(String taskId, JSONObject initData){
    NxBridgeTaskIdEnum taskIdEnum = NxBridgeTaskIdEnum.getEnum(taskId);

    return createControllerImpl(taskIdEnum, initData);
  }

  /**
   * Builds a new controller and data handler on every call with nothing cached, so two requests
   * for the same task get independent objects.
   */
  private NxBridgeBaseController<?> createControllerImpl(final NxBridgeTaskIdEnum taskId, final JSONObject initData) {
    try {
      // Every case assigns a subclass of NxLagoBridgeController, which is widened to
      // NxBridgeBaseController on return.
      NxLagoBridgeController controller = null;
      switch (taskId) {      
      // The integer read from dashboardId is wrapped in a DbrKeyObj; for example {"dashboardId":
      // 42} gives the edit controller a key built from 42.
      case DASHBOARD_EDIT:
        controller = new DashboardEditController(new DashboardDataHandler(), 
            new DbrKeyObj(ControllerTools.getIntegerValueFromJSON(initData, PARAM_DASHBOARD_ID, true)));
        break;
        
      // Creation needs no id, so initData is not read; it uses the same DashboardDataHandler type
      // as the edit case.
      case DASHBOARD_CREATE:
        controller = new DashboardCreateController(new DashboardDataHandler());
        break;
        
      // Both settings cases take the user from LagoGlobalContext when the controller is built, not
      // from initData.
      case USER_SETTINGS_EDIT:
        controller = new UserSettingsEditController(new UserSettingsDataHandler(), LagoGlobalContext.getUser());
        break;
        
      case VIEW_SETTINGS_EDIT:
        controller = new ViewSettingsEditController(new ViewSettingsDataHandler(), LagoGlobalContext.getUser());
        break;
      
      // Pattern shared by the widget settings cases: Java evaluates arguments left to right, so
      // dashboardId is read, then widgetId, then readonly. If any read throws JSONException,
      // construction stops and the catch below wraps it. For example
      // {"dashboardId":"7","widgetId":"3"} gives a MyJobsDataHandler for "7" and "3".
      case DASHBOARD_WIDGET_MYJOBS_SETTINGS:
        controller = new MyJobsEditController(new MyJobsDataHandler(
            ControllerTools.getStringValueFromJSON(initData, PARAM_DASHBOARD_ID, true), 
            ControllerTools.getStringValueFromJSON(initData, PARAM_WIDGET_ID, true)), 
            ControllerTools.getBooleanValueFromJSON(initData, PARAM_READONLY, false, false));
        break;
        
      case DASHBOARD_WIDGET_DOC_STATUS_STATS_SETTINGS:
        controller = new StatsEditController(new StatsDataHandler(
            ControllerTools.getStringValueFromJSON(initData, PARAM_DASHBOARD_ID, true), 
            ControllerTools.getStringValueFromJSON(initData, PARAM_WIDGET_ID, true)), 
            ControllerTools.getBooleanValueFromJSON(initData, PARAM_READONLY, false, false));
        break;

      case DASHBOARD_WIDGET_TRANSFER_JOBS_SETTINGS:
        controller = new TransferJobsEditController(new TransferJobsDataHandler(
            ControllerTools.getStringValueFromJSON(initData, PARAM_DASHBOARD_ID, true), 
            ControllerTools.getStringValueFromJSON(initData, PARAM_WIDGET_ID, true)), 
            ControllerTools.getBooleanValueFromJSON(initData, PARAM_READONLY, false, false));
        break;
      
      case DASHBOARD_WIDGET_HTML_PAGE_SETTINGS:
        controller = new HtmlPageEditController(new HtmlPageDataHandler(
            ControllerTools.getStringValueFromJSON(initData, PARAM_DASHBOARD_ID, true), 
            ControllerTools.getStringValueFromJSON(initData, PARAM_WIDGET_ID, true)), 
            ControllerTools.getBooleanValueFromJSON(initData, PARAM_READONLY, false, false));
        break;

      case DASHBOARD_WIDGET_CUSTOM_SETTINGS:
        controller = new CustomEditController(new CustomDataHandler(
            ControllerTools.getStringValueFromJSON(initData, PARAM_DASHBOARD_ID, true), 
            ControllerTools.getStringValueFromJSON(initData, PARAM_WIDGET_ID, true)), 
            ControllerTools.getBooleanValueFromJSON(initData, PARAM_READONLY, false, false));
        break;

      case DASHBOARD_WIDGET_ART_SEARCH_SETTINGS:
        controller = new ArtSearchEditController(new ArtSearchDataHandler(
            ControllerTools.getStringValueFromJSON(initData, PARAM_DASHBOARD_ID, true), 
            ControllerTools.getStringValueFromJSON(initData, PARAM_WIDGET_ID, true)), 
            ControllerTools.getBooleanValueFromJSON(initData, PARAM_READONLY, false, false));
        break;
        
      case DASHBOARD_WIDGET_ELE_SEARCH_SETTINGS:
        controller = new EleSearchEditController(new EleSearchDataHandler(
            ControllerTools.getStringValueFromJSON(initData, PARAM_DASHBOARD_ID, true), 
            ControllerTools.getStringValueFromJSON(initData, PARAM_WIDGET_ID, true)), 
            ControllerTools.getBooleanValueFromJSON(initData, PARAM_READONLY, false, false));
        break;  
        
      case DASHBOARD_WIDGET_SQL_REPORT_SETTINGS:
        controller = new SqlReportEditController(new SqlReportDataHandler(
            ControllerTools.getStringValueFromJSON(initData, PARAM_DASHBOARD_ID, true), 
            ControllerTools.getStringValueFromJSON(initData, PARAM_WIDGET_ID, true)), 
            ControllerTools.getBooleanValueFromJSON(initData, PARAM_READONLY, false, false));
        break;

      // Unlike the other widget cases, it is keyed only by sourceTableAttachId and passes no
      // readonly flag to its controller.
      case DASHBOARD_WIDGET_SQL_REPORT_EXCEL_EXPORT:
        controller = new ExcelExportEditController(new ExcelExportDataHandler(
            ControllerTools.getStringValueFromJSON(initData, PARAM_SOURCE_TABLE_ATTACH_ID, true))    
            );
        break;               

      case DASHBOARD_WIDGET_MEMORY_USAGE_INLINE_SETTINGS:
        controller = new UsageEditController(
            new UsageDataHandler(
                ControllerTools.getStringValueFromJSON(initData, PARAM_DASHBOARD_ID, true), 
                ControllerTools.getStringValueFromJSON(initData, PARAM_WIDGET_ID, true)),
            ControllerTools.getBooleanValueFromJSON(initData, PARAM_READONLY, false, false));
        break;
        
      case DASHBOARD_WIDGET_SQL_REPORT_INLINE_SETTINGS:
        // Fully qualified names are required because the bridge package's SqlReportEditController
        // and SqlReportDataHandler are already imported under the same simple names.
        controller = new com.drasalor.dashboard.frontend.views.dashboard.widgets.sqlreport.bridgeinline.SqlReportEditController(
            new com.drasalor.dashboard.frontend.views.dashboard.widgets.sqlreport.bridgeinline.SqlReportDataHandler(
                ControllerTools.getStringValueFromJSON(initData, PARAM_DASHBOARD_ID, true), 
                ControllerTools.getStringValueFromJSON(initData, PARAM_WIDGET_ID, true)), 
            ControllerTools.getBooleanValueFromJSON(initData, PARAM_READONLY, false, false));
        break;              

      // Any enum constant without a case above ends here, and the message uses the constant's
      // value field.
      default:
        throw new NxException("Unsupported bridge task id " + taskId.value);
      }
      return controller;
    } catch (JSONException e) {
      // A JSONException from reading initData is rethrown as NxException, naming the task and
      // keeping the original as its cause.
      throw new NxException(String.format("Error during creating bridge controller for the task '%s'", taskId.value), e);
    }
  }
 

}

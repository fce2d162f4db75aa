/*
 * Creates table controllers for dashboard widgets and for a sample table: createController maps
 * the task id string to an NxTableTaskIdEnum, and createControllerImpl picks a static helper that
 * pairs a controller with its own data provider. Widget tasks read dashboardId and widgetId as
 * strings from the init JSON and pass both to the provider, while the sample table reads nothing.
 * Each call builds new objects and the factory keeps no state. attach() registers an instance with
 * the shared NxControllerFactory.
 */
package com.drasalor.dashboard.nxconnector.factory;

import com.drasalor.dashboard.frontend.samples.table.SampleTableController;
import com.drasalor.dashboard.frontend.samples.table.SampleTableDataProvider;
import com.drasalor.dashboard.frontend.views.dashboard.widgets.artsearch.table.ArtSearchTableController;
import com.drasalor.dashboard.frontend.views.dashboard.widgets.artsearch.table.ArtSearchTableDataProvider;
import com.drasalor.dashboard.frontend.views.dashboard.widgets.elesearch.table.EleSearchTableController;
import com.drasalor.dashboard.frontend.views.dashboard.widgets.elesearch.table.EleSearchTableDataProvider;
import com.drasalor.dashboard.frontend.views.dashboard.widgets.myjobs.table.MyJobsTableController;
import com.drasalor.dashboard.frontend.views.dashboard.widgets.myjobs.table.MyJobsTableDataProvider;
import com.drasalor.dashboard.frontend.views.dashboard.widgets.sqlreport.table.SqlReportTableController;
import com.drasalor.dashboard.frontend.views.dashboard.widgets.sqlreport.table.SqlReportTableDataProvider;
import com.drasalor.dashboard.frontend.views.dashboard.widgets.transferjobs.table.TransferJobsTableController;
import com.drasalor.dashboard.frontend.views.dashboard.widgets.transferjobs.table.TransferJobsTableDataProvider;
import com.drasalor.dashboard.nxconnector.task.NxTableTaskIdEnum;
import com.drasalor.netix.component.common.core.NxException;
import com.drasalor.netix.component.table.core.controller.NxTableBaseController;
import com.drasalor.netix.controller.ControllerTools;
import com.drasalor.netix.factory.INxTableControllerFactory;
import com.drasalor.netix.factory.NxControllerFactory;

import org.json.JSONException;
import org.json.JSONObject;

public class NxTableControllerFactory implements INxTableControllerFactory {

  /**
   * Both keys are read as strings for every widget task; neither is read for SAMPLE_TABLE.
   */
  private static final String PARAM_DASHBOARD_ID = "dashboardId";
  private static final String PARAM_WIDGET_ID = "widgetId";

  /**
   * Each call passes a new instance to the NxControllerFactory singleton; with a private
   * constructor, this is the only way one is made outside the class.
   */
  public static void attach() {
    NxControllerFactory.getInstance().setTableControllerFactory(new NxTableControllerFactory());
  }

  private NxTableControllerFactory() {
  }

  @Override
  public NxTableBaseController<?> createController(String taskId, JSONObject initData) {
    NxTableTaskIdEnum taskIdEnum = NxTableTaskIdEnum.getEnum(taskId);

    return createControllerImpl(taskIdEnum, initData);
  }

  /**
   * Cases either return inside the switch or break to the return after it; both paths return the
   * controller just assigned.
   */
  private NxTableBaseController<?> createControllerImpl(final NxTableTaskIdEnum taskId, final JSONObject initData) {
    try {
      // The wildcard lets each case store its controller whatever type argument it has.
      NxTableBaseController<?>  controller = null;
      switch (taskId) {
      case SAMPLE_TABLE:
        controller = createSampleTableController();
        break;

      case DASHBOARD_WIDGET_MY_JOBS:
        // Arguments are read left to right, so a failing dashboardId read stops before widgetId is
        // looked up, and a JSONException from either is wrapped by the catch below. For example
        // {"dashboardId":"5","widgetId":"12"} gives a MyJobsTableDataProvider for "5" and "12".
        controller = createDashboardWidgetMyJobsController(
            ControllerTools.getStringValueFromJSON(initData, PARAM_DASHBOARD_ID, true),
            ControllerTools.getStringValueFromJSON(initData, PARAM_WIDGET_ID, true));
        return controller;
      
      case DASHBOARD_WIDGET_TRANSFER_JOBS:
        controller = createDashboardWidgetTransferJobsController(
            ControllerTools.getStringValueFromJSON(initData, PARAM_DASHBOARD_ID, true),
            ControllerTools.getStringValueFromJSON(initData, PARAM_WIDGET_ID, true));
        return controller;
      
      case DASHBOARD_WIDGET_ART_SEARCH:
        controller = createDashboardWidgetArtSearchController(
            ControllerTools.getStringValueFromJSON(initData, PARAM_DASHBOARD_ID, true),
            ControllerTools.getStringValueFromJSON(initData, PARAM_WIDGET_ID, true));
        break;

      case DASHBOARD_WIDGET_ELE_SEARCH:
        controller = createDashboardWidgetEleSearchController(
            ControllerTools.getStringValueFromJSON(initData, PARAM_DASHBOARD_ID, true),
            ControllerTools.getStringValueFromJSON(initData, PARAM_WIDGET_ID, true));
        return controller;
        
      case DASHBOARD_WIDGET_SQL_REPORT:
        controller = createDashboardWidgetSqlReportController(
            ControllerTools.getStringValueFromJSON(initData, PARAM_DASHBOARD_ID, true),
            ControllerTools.getStringValueFromJSON(initData, PARAM_WIDGET_ID, true));
        return controller;
        
      default:
        // Any NxTableTaskIdEnum constant not listed above ends here with an NxException carrying
        // its value.
        throw new NxException("Unsupported table task id " + taskId.value);
      }
      return controller;
    } catch (JSONException e) {
      // Wraps a JSONException from the id reads into an NxException, with the task value in the
      // message and the original as its cause.
      throw new NxException(String.format("Error during creating table controller for the task '%s'", taskId.value), e);
    }
  }
  
  /**
   * Each widget helper builds the data provider first and passes it to the controller's
   * constructor; the ids pass through unchanged.
   */
  private static final TransferJobsTableController createDashboardWidgetTransferJobsController(final String dashboardId, final String widgetId){
    return new TransferJobsTableController(
        new TransferJobsTableDataProvider(dashboardId, widgetId));
  }
  
  private static final ArtSearchTableController createDashboardWidgetArtSearchController(final String dashboardId, final String widgetId){
    return new ArtSearchTableController(
        new ArtSearchTableDataProvider(dashboardId, widgetId));
  }

  private static final EleSearchTableController createDashboardWidgetEleSearchController(final String dashboardId, final String widgetId){
    return new EleSearchTableController(
        new EleSearchTableDataProvider(dashboardId, widgetId));
  }
  
  private static final MyJobsTableController createDashboardWidgetMyJobsController(final String dashboardId, final String widgetId){
    return new MyJobsTableController(
        new MyJobsTableDataProvider(dashboardId, widgetId));
  }

  /**
   * The only builder without parameters, matching SAMPLE_TABLE, which reads nothing from initData.
   */
  private static final SampleTableController createSampleTableController(){
    return new SampleTableController(
        new SampleTableDataProvider());
  }
  
  private static final SqlReportTableController createDashboardWidgetSqlReportController(final String dashboardId, final String widgetId){
    return new SqlReportTableController(
        new SqlReportTableDataProvider(dashboardId, widgetId));
  }

}

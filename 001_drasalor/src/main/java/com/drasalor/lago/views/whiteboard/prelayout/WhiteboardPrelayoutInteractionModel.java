package com.drasalor.lago.views.whiteboard.prelayout;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.types.ListMap;
import com.drasalor.lago.lfc.interaction.articleproperties.EditPropertyModel;
import com.drasalor.lago.lfc.interaction.assembly.AssemblyInteractionModel;
import com.drasalor.lago.lfc.interaction.assembly.impl.LayoutAssemblyInteractionModel;
import com.drasalor.lago.lfc.interaction.assembly.modes.common.AssemblyMode;
import com.drasalor.lago.lfc.interaction.assembly.modes.common.IAssignedArticleSelectionListener;
import com.drasalor.lago.lfc.interaction.assembly.modes.layout.IComponentContextProvider;
import com.drasalor.lago.lfc.interaction.assetorder.EditAssetOrderModel;
import com.drasalor.lago.lfc.interaction.document.CompressionStatisticsModel;
import com.drasalor.lago.lfc.interaction.layout.IMessageDispatcher;
import com.drasalor.lago.lfc.interaction.layout.LayoutInteractionModel;
import com.drasalor.lago.lfc.interaction.layout.LayoutInteractionPropertyId;
import com.drasalor.lago.lfc.interaction.layout.LayoutMode;
import com.drasalor.lago.lfc.interaction.layout.MessageDispatcher;
import com.drasalor.lago.lfc.interaction.layout.containers.SelectionContext;
import com.drasalor.lago.lfc.interaction.layout.listener.AssignedArticleSelectionListener;
import com.drasalor.lago.lfc.interaction.layout.listener.ComponentSelectionListener;
import com.drasalor.lago.lfc.interaction.layout.listener.SaveNeededChangeDelegate;
import com.drasalor.lago.lfc.interaction.layout.print.LayoutInteractionModelPrinter;
import com.drasalor.lago.lfc.interaction.layout.supplier.AssemblyDataSupplier;
import com.drasalor.lago.lfc.interaction.layout.supplier.IAssemblyDataSupplier;
import com.drasalor.lago.lfc.interaction.layout.validation.DepartmentAssignmentValidator;
import com.drasalor.lago.lfc.interaction.layout.validation.ValidationLevelEnum;
import com.drasalor.lago.lfc.interaction.moduleview.CustomModuleView;
import com.drasalor.lago.lfc.interaction.moduleview.StandardModuleViewSettings;
import com.drasalor.lago.lfc.interaction.preferences.PreferencesPageEnum;
import com.drasalor.lago.lfc.interaction.preferences.PreferencesPropertyId;
import com.drasalor.lago.lfc.interaction.propertyeditor.IF;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPEActionListener;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPEModelListener;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertiesGroupAction;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyChangeListener;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyDataFactory;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyId;
import com.drasalor.lago.lfc.interaction.propertyeditor.ISaveableModel;
import com.drasalor.lago.lfc.interaction.propertyeditor.ModelChangeEvent;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertiesGroup;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertiesGroupActionEvent;
import com.drasalor.lago.lfc.layout.model.LayoutDocument;
import com.drasalor.lago.lfc.layout.model.LayoutModel;
import com.drasalor.lago.lfc.layout.pagelayout.DocumentPopulation;
import com.drasalor.lago.lfc.layout.pagelayout.MRasterFieldVisitor;
import com.drasalor.lago.lfc.layout.pagelayout.model.MElement;
import com.drasalor.lago.lfc.layout.pagelayout.model.MRasterField;
import com.drasalor.lago.lfc.layout.save.LayoutData;
import com.drasalor.lago.lfc.prelayout.commands.CommandQueue;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutModel;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutObject;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutPage;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.KatData;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.RfaKeyObj;
import com.drasalor.lago.views.common.dialogs.CopyElementDialog;
import com.drasalor.lago.views.whiteboard.prelayout.common.config.WhiteboardPrelayoutManager;
import com.drasalor.lago.views.whiteboard.prelayout.common.config.WhiteboardPrelayoutService;
import com.drasalor.lago.views.whiteboard.prelayout.common.config.WhiteboardPrelayoutSettings;
import com.drasalor.lago.views.whiteboard.prelayout.common.interfaces.IWhiteboardPrelayoutInteractionModel;
import com.drasalor.lago.views.whiteboard.prelayout.common.listener.WhiteboardPrelayoutViewPropertyChangeListener;
import com.drasalor.lago.views.whiteboard.prelayout.common.view.WhiteboardPrelayoutCache;
import com.drasalor.lago.views.whiteboard.prelayout.common.view.WhiteboardPrelayoutViewModelResultAdapter;
import com.drasalor.lago.views.whiteboard.prelayout.views.WhiteboardPrelayoutViewBridge;
import com.drasalor.lago.views.whiteboard.prelayout.views.WhiteboardPrelayoutViewContent;
import com.drasalor.lago.views.whiteboard.prelayout.views.WhiteboardPrelayoutViewNavigation;
import com.drasalor.lago.views.whiteboard.prelayout.views.WhiteboardPrelayoutViewSidebar;
import com.drasalor.lago.views.whiteboard.prelayout.views.WhiteboardPrelayoutViewToolbar;
import com.drasalor.webservices.common.transfers.objects.layout.VariantChooserRowTO;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import com.drasalor.common.context.LagoContext;
import com.drasalor.common.dnd.DragPayload;
import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.dataset.DataSetComparator;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.exceptions.ComoRuntimeException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.message.CMMessageFormat;
import com.drasalor.common.tools.misc.FileTools;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.common.tools.task.ICMProgressMonitor;
import com.drasalor.common.tools.types.CMDate;
import com.drasalor.common.tools.types.Fixed;
import com.drasalor.common.tools.types.GraphicsViewPair;
import com.drasalor.common.tools.types.GraphicsViewRect;
import com.drasalor.common.tools.types.IntArray;
import com.drasalor.lago.lfc.centralconfig.IAccessor;
import com.drasalor.lago.lfc.cluster.ClusterHelper;
import com.drasalor.lago.lfc.copy.CopyMode;
import com.drasalor.lago.lfc.department.IDepartmentAccessor;
import com.drasalor.lago.lfc.element.copy.ElementChangeLog;
import com.drasalor.lago.lfc.element.copy.ElementCopySettings;
import com.drasalor.lago.lfc.element.split.ElementSplitChangeLog;
import com.drasalor.lago.lfc.feature.LagoFeature;
import com.drasalor.lago.lfc.interaction.article.IEditArtDataProvider;
import com.drasalor.lago.lfc.interaction.assembly.IAssemblyInteractionModelDataProvider;
import com.drasalor.lago.lfc.interaction.assembly.impl.SynchronizeDocumentsAssemblyInteractionModel;
import com.drasalor.lago.lfc.interaction.assembly.modes.assignment.AssemblyAssignmentPropertyId;
import com.drasalor.lago.lfc.interaction.assembly.modes.assignment.AssignmentModelDispatcher;
import com.drasalor.lago.lfc.interaction.assembly.modes.common.AbstractModeDispatcher;
import com.drasalor.lago.lfc.interaction.assembly.modes.edit.DataEditDispatcher;
import com.drasalor.lago.lfc.interaction.assembly.modes.layout.AssemblyLayoutPropertyId;
import com.drasalor.lago.lfc.interaction.assembly.modes.layout.LayoutModeDispatcher;
import com.drasalor.lago.lfc.interaction.element.IEditEleDataProvider;
import com.drasalor.lago.lfc.interaction.layout.ElementMergeData;
import com.drasalor.lago.lfc.interaction.layout.ElementSplitData;
import com.drasalor.lago.lfc.interaction.layout.ElementSplitMergeEntriesCreator;
import com.drasalor.lago.lfc.interaction.layout.IElementSplitMergeDataProvider;
import com.drasalor.lago.lfc.interaction.layout.ILayoutInteractionModelDataProvider;
import com.drasalor.lago.lfc.interaction.layout.LayoutCommandFactory;
import com.drasalor.lago.lfc.interaction.layout.LayoutInteractionModelBuilder;
import com.drasalor.lago.lfc.interaction.layout.LayoutModelTreeDataBuilder;
import com.drasalor.lago.lfc.interaction.layout.ModelPopulatorWrapper;
import com.drasalor.lago.lfc.interaction.layout.PageLayoutAssignLog;
import com.drasalor.lago.lfc.interaction.layout.PageLayoutAssigner;
import com.drasalor.lago.lfc.interaction.layout.RasterFieldTableDescriptor;
import com.drasalor.lago.lfc.interaction.layout.RowKeyDeserializer;
import com.drasalor.lago.lfc.interaction.layout.containers.AdvertisingCircleAccessor;
import com.drasalor.lago.lfc.interaction.layout.containers.VariantInfoAccessor;
import com.drasalor.lago.lfc.interaction.layout.controllers.RemoveSelectedDocumentsController;
import com.drasalor.lago.lfc.interaction.layout.dialogs.ConfirmBeforeApplyPageLayoutDialog;
import com.drasalor.lago.lfc.interaction.layout.dialogs.LayoutInteractionDialogFactory;
import com.drasalor.lago.lfc.interaction.layout.exceptions.NoEditableVariantsException;
import com.drasalor.lago.lfc.interaction.layout.feedback.FeedbackCollector;
import com.drasalor.lago.lfc.interaction.layout.feedback.FeedbackTypeEnum;
import com.drasalor.lago.lfc.interaction.layout.feedback.IFeedbackEntry;
import com.drasalor.lago.lfc.interaction.layout.feedback.VariantPermissionFeedbackEntry;
import com.drasalor.lago.lfc.interaction.layout.handlers.ArticleHandler;
import com.drasalor.lago.lfc.interaction.layout.handlers.ElementHandler;
import com.drasalor.lago.lfc.interaction.layout.handlers.RasterFieldHandler;
import com.drasalor.lago.lfc.interaction.layout.print.LayoutInteractionModelPrinter.PrintMode;
import com.drasalor.lago.lfc.interaction.layout.print.LayoutPrintConfiguration;
import com.drasalor.lago.lfc.interaction.layout.print.LayoutPrinterPDF;
import com.drasalor.lago.lfc.interaction.layout.print.PrintPageFooter;
import com.drasalor.lago.lfc.interaction.moduleview.dialogs.AbstractSimpleDialog;
import com.drasalor.lago.lfc.interaction.preferences.dataprovider.PreferencesModelDataProvider;
import com.drasalor.lago.lfc.interaction.price.IEditPriceDataProvider;
import com.drasalor.lago.lfc.interaction.propertyeditor.IMenuOption;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPEDialog;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPEModel;
import com.drasalor.lago.lfc.interaction.propertyeditor.ITablePropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.ITypedPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.KeyModifier;
import com.drasalor.lago.lfc.interaction.propertyeditor.PEPropertyChangeEvent;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertiesGroupActionSet;
import com.drasalor.lago.lfc.interaction.propertyeditor.bridge.BridgePropertiesGroup;
import com.drasalor.lago.lfc.interaction.propertyeditor.config.IModelConfiguration;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.DefaultPropertyId;
import com.drasalor.lago.lfc.interaction.propertyeditor.validation.IValidationResult;
import com.drasalor.lago.lfc.layout.LayoutEditArtDataProvider;
import com.drasalor.lago.lfc.layout.LayoutEditEleDataProvider;
import com.drasalor.lago.lfc.layout.elementlayout.ElementLayoutAccessor;
import com.drasalor.lago.lfc.layout.load.DefaultModelPopulator;
import com.drasalor.lago.lfc.layout.model.BoundingBox;
import com.drasalor.lago.lfc.layout.model.ComponentPlacementInfo;
import com.drasalor.lago.lfc.layout.model.ILayoutModelDataProvider;
import com.drasalor.lago.lfc.layout.model.LayoutArticle;
import com.drasalor.lago.lfc.layout.model.LayoutComponent;
import com.drasalor.lago.lfc.layout.model.LayoutElement;
import com.drasalor.lago.lfc.layout.model.LayoutTemplateDocument;
import com.drasalor.lago.lfc.layout.model.LayoutUtil;
import com.drasalor.lago.lfc.layout.model.PageSize;
import com.drasalor.lago.lfc.layout.model.Spread;
import com.drasalor.lago.lfc.layout.pagelayout.ElementRasterFieldsAssignments;
import com.drasalor.lago.lfc.layout.pagelayout.adjustment.PushAwayMode;
import com.drasalor.lago.lfc.layout.pagelayout.adjustment.PushAwayRasterFieldsService;
import com.drasalor.lago.lfc.layout.pagelayout.adjustment.RasterFieldAdjustments;
import com.drasalor.lago.lfc.layout.pagelayout.adjustment.RasterFieldAdjustmentsHandler;
import com.drasalor.lago.lfc.layout.pagelayout.model.MDepartment;
import com.drasalor.lago.lfc.layout.pagelayout.model.MDocument;
import com.drasalor.lago.lfc.layout.pagelayout.model.MPage;
import com.drasalor.lago.lfc.layout.pagelayout.model.MPageLayout;
import com.drasalor.lago.lfc.layout.placement.LayoutPoint;
import com.drasalor.lago.lfc.layout.placement.LayoutRect;
import com.drasalor.lago.lfc.layout.save.ChangedComponent;
import com.drasalor.lago.lfc.layout.save.LayoutDataBuilder;
import com.drasalor.lago.lfc.layout.tools.RasterFieldModificator;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.pagelayout.PageLayoutUtils;
import com.drasalor.lago.lfc.placeholder.dataprovider.IPlaceholderDataProvider;
import com.drasalor.lago.lfc.prelayout.IPrelayoutDataProvider;
import com.drasalor.lago.lfc.prelayout.LayoutObjectType;
import com.drasalor.lago.lfc.prelayout.LayoutRightsChecker;
import com.drasalor.lago.lfc.prelayout.commands.ApplyElementLayoutCommand;
import com.drasalor.lago.lfc.prelayout.commands.ApplyPageLayoutCommand;
import com.drasalor.lago.lfc.prelayout.commands.AssignArticleToElementCommand;
import com.drasalor.lago.lfc.prelayout.commands.AssignElementLayoutCommand;
import com.drasalor.lago.lfc.prelayout.commands.AssignElementLayoutToRasterFieldCommand;
import com.drasalor.lago.lfc.prelayout.commands.AssignPageLayoutCommand;
import com.drasalor.lago.lfc.prelayout.commands.AssignRasterFieldCommand;
import com.drasalor.lago.lfc.prelayout.commands.ChangeAdditionalRasterfieldDepartmentCommand;
import com.drasalor.lago.lfc.prelayout.commands.ChangeRasterFieldBoundsCommand;
import com.drasalor.lago.lfc.prelayout.commands.ChangeRasterLayoutAndContentBetweenPagesCommand;
import com.drasalor.lago.lfc.prelayout.commands.ChangeRasterfieldDepartmentCommand;
import com.drasalor.lago.lfc.prelayout.commands.CommandPermissionResult;
import com.drasalor.lago.lfc.prelayout.commands.CopyPageCommand;
import com.drasalor.lago.lfc.prelayout.commands.DocumentPageContentSwapCommand;
import com.drasalor.lago.lfc.prelayout.commands.LayoutCommand;
import com.drasalor.lago.lfc.prelayout.commands.MoveRasterLayoutAndContentToPageCommand;
import com.drasalor.lago.lfc.prelayout.commands.PageSwapCommand;
import com.drasalor.lago.lfc.prelayout.commands.PerformingPermission;
import com.drasalor.lago.lfc.prelayout.commands.PlaceComponentCommand;
import com.drasalor.lago.lfc.prelayout.commands.PlaceElementCommand;
import com.drasalor.lago.lfc.prelayout.commands.RemoveRasterFieldAdjustmentCommand;
import com.drasalor.lago.lfc.prelayout.commands.ReplaceComponentAssetCommand;
import com.drasalor.lago.lfc.prelayout.commands.UnplaceComponentCommand;
import com.drasalor.lago.lfc.prelayout.commands.UnplaceElementCommand;
import com.drasalor.lago.lfc.prelayout.commands.enumerations.PlaceComponentCommandStep;
import com.drasalor.lago.lfc.prelayout.model.MediaAssignmentModelDataProvider;
import com.drasalor.lago.lfc.prelayout.model.MediaProvider;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutComponent;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutDocumentLockState;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutElement;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutObjectUtils;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutRasterField;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutSpread;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.lfc.rights.ComponentRightsChecker;
import com.drasalor.lago.lfc.rights.DocumentRightsChecker;
import com.drasalor.lago.lfc.rights.ElementRightsChecker;
import com.drasalor.lago.lfc.rights.RightsChecker;
import com.drasalor.lago.lfc.uiconfig.model.IConfigurableUiItem;
import com.drasalor.lago.lfc.uiconfig.model.UicConfigModel;
import com.drasalor.lago.managers.VariantGroupsTextHelper;
import com.drasalor.lago.model.datasets.AdcData;
import com.drasalor.lago.model.datasets.AdcKeyObj;
import com.drasalor.lago.model.datasets.AezKeyObj;
import com.drasalor.lago.model.datasets.ArtData;
import com.drasalor.lago.model.datasets.AvzData;
import com.drasalor.lago.model.datasets.BidData;
import com.drasalor.lago.model.datasets.BidKeyObj;
import com.drasalor.lago.model.datasets.BldData;
import com.drasalor.lago.model.datasets.BldKeyObj;
import com.drasalor.lago.model.datasets.CltKeyObj;
import com.drasalor.lago.model.datasets.DepData;
import com.drasalor.lago.model.datasets.DepKeyObj;
import com.drasalor.lago.model.datasets.DokData;
import com.drasalor.lago.model.datasets.DpgData;
import com.drasalor.lago.model.datasets.DpgKeyObj;
import com.drasalor.lago.model.datasets.DvfData;
import com.drasalor.lago.model.datasets.DvfKeyObj;
import com.drasalor.lago.model.datasets.GrdKeyObj;
import com.drasalor.lago.model.datasets.HirData;
import com.drasalor.lago.model.datasets.HirKeyObj;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavData;
import com.drasalor.lago.model.datasets.KomData;
import com.drasalor.lago.model.datasets.KomKeyObj;
import com.drasalor.lago.model.datasets.KvtData;
import com.drasalor.lago.model.datasets.KvtKeyObj;
import com.drasalor.lago.model.datasets.KypData;
import com.drasalor.lago.model.datasets.KypKeyObj;
import com.drasalor.lago.model.datasets.LvaData;
import com.drasalor.lago.model.datasets.LvaKeyObj;
import com.drasalor.lago.model.datasets.MpgKeyObj;
import com.drasalor.lago.model.datasets.OdzData;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.RafData;
import com.drasalor.lago.model.datasets.RafKeyObj;
import com.drasalor.lago.model.datasets.RasData;
import com.drasalor.lago.model.datasets.RasKeyObj;
import com.drasalor.lago.model.datasets.RfaData;
import com.drasalor.lago.model.datasets.RfkKeyObj;
import com.drasalor.lago.model.datasets.VgbKeyObj;
import com.drasalor.lago.model.datasets.extenders.KomDataExt;
import com.drasalor.lago.model.enums.ComponentPlacementStatusEnum;
import com.drasalor.lago.model.enums.ComponentTemplateStdKeysEnum;
import com.drasalor.lago.model.enums.ComponentTypeEnum;
import com.drasalor.lago.model.enums.ElementDeletionStatusEnum;
import com.drasalor.lago.model.enums.LagoDbObjType;
import com.drasalor.lago.model.enums.MediaClassEnum;
import com.drasalor.lago.model.enums.PageLayoutTypeEnum;
import com.drasalor.lago.model.enums.UserConfigNameEnum;
import com.drasalor.lago.model.enums.UserConfigObjectNameEnum;
import com.drasalor.lago.model.structs.TypedKey;
import com.drasalor.lago.resources.enums.CommonResourcesResId;
import com.drasalor.lago.resources.enums.ErrorTypeResId;
import com.drasalor.lago.resources.enums.ImageOrderResId;
import com.drasalor.lago.resources.enums.PluginResId;
import com.drasalor.lago.resources.enums.PreLayoutViewResId;
import com.drasalor.lago.resources.util.BlockTextId;
import com.drasalor.lago.views.common.dnd.DragNDropManager;
import com.drasalor.lago.views.common.dndcanvas.Point;
import com.drasalor.lago.views.config.toolbar.WhiteboardLayoutToolbarConfigItem;
import com.drasalor.lago.views.pim.element.ElementViewModelDataProviderLFC;
import com.drasalor.lago.views.util.IUserSettingsAccessor;
import com.drasalor.lago.views.whiteboard.common.ContentObjectType;
import com.drasalor.lago.views.whiteboard.prelayout.common.view.WhiteboardPrelayoutView;
import com.drasalor.lago.views.whiteboard.prelayout.common.view.WhiteboardPrelayoutViewModeEnum;
import com.drasalor.webservices.common.lfc.common.IMasterAccessor;
import com.drasalor.webservices.common.transfers.enums.Operation;
import com.drasalor.webservices.common.transfers.objects.interaction.PEModelIntitializationParametersTO;
import com.drasalor.webservices.common.transfers.objects.layout.BoundsChangeTO;
import com.drasalor.webservices.common.transfers.objects.layout.DragData;
import com.drasalor.webservices.common.transfers.objects.layout.LayoutAssignmentTO;
import com.drasalor.webservices.common.transfers.objects.layout.LayoutDropTO;
import com.drasalor.webservices.common.transfers.objects.layout.LayoutModelIntitializationParametersTO;
import com.drasalor.webservices.common.transfers.objects.special.StringArrayTO;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.text.MessageFormat;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.EnumSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Objects;
import java.util.Optional;
import java.util.Stack;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import org.apache.commons.lang3.StringUtils;

public class WhiteboardPrelayoutInteractionModel extends CustomModuleView
    implements
    IWhiteboardPrelayoutInteractionModel {
  /**
   * Exposes PLR printing as property-group actions so it can be triggered without a dialog.
   */
  public static class PLRPrintAdapter {

    public static final String ACTION_PRINT_PLR_HEADLESS = "PrintPLRHeadless";
    public static final String ACTION_PRINT_PLR_SWITCHOUTS_HEADLESS = "PrintPLRSwitchOutsHeadless";
    public static final String GROUPID_COMMANDS = "CommandsGroup";
    final List<DokKeyObj> documentsToPrint;
    final LayoutInteractionModel layoutInteractionModel;

    public PLRPrintAdapter(final LayoutInteractionModel layoutInteractionModel, final List<DokKeyObj> documentsToPrint) {
      super();
      this.layoutInteractionModel = layoutInteractionModel;
      this.documentsToPrint = documentsToPrint;
    }

    /**
     * Adds a commands group with the two headless print actions to the layout model. Calling this
     * twice adds a second group with the same id.
     */
    public void adaptModel() {
      final PropertiesGroup commandsGroup = new PropertiesGroup(GROUPID_COMMANDS);
      layoutInteractionModel.addPropertiesGroup(commandsGroup);
      final IPropertyDataFactory factory = IF.getPropertyDataFactory();
      final IPropertiesGroupAction printPLRAction = factory.createAction(ACTION_PRINT_PLR_HEADLESS, "", ""); //$NON-NLS-1$
      commandsGroup.addAction(printPLRAction);
      final IPropertiesGroupAction printPLRSwitchOutsAction = factory
          .createAction(ACTION_PRINT_PLR_SWITCHOUTS_HEADLESS, "", ""); //$NON-NLS-1$
      commandsGroup.addAction(printPLRSwitchOutsAction);
      // One listener serves both actions and tells them apart by comparing the event source by
      // identity.
      final IPEActionListener<PropertiesGroupActionEvent> actionListener = new IPEActionListener<PropertiesGroupActionEvent>() {
        @Override
        public void actionPerformed(final PropertiesGroupActionEvent event) {
          // PLR is the fallback if the event comes from neither action.
          LayoutInteractionModelPrinter.PrintMode printMode = LayoutInteractionModelPrinter.PrintMode.PLR;
          if (event.getSource() == printPLRAction) {
            printMode = LayoutInteractionModelPrinter.PrintMode.PLR;
          } else if (event.getSource() == printPLRSwitchOutsAction) {
            printMode = LayoutInteractionModelPrinter.PrintMode.PLR_SWITCH_OUTS;
          }
          // documentsToPrint is the list passed to the constructor, not a copy. Entries the caller
          // adds or removes before the action fires are printed accordingly.
          layoutInteractionModel.print(printMode, null, documentsToPrint);
        }
      };
      printPLRAction.addListener(actionListener);
      printPLRSwitchOutsAction.addListener(actionListener);
    }
  }

  /**
   * Gathers the raster fields of one base document, grouped by document key, across the given
   * variants, optionally limited to a single page.
   */
  private static class DocumentRasterFieldCollector
      implements
      MRasterFieldVisitor {
    private final int documentBaseKey;
    final ListMap<DokKeyObj, MRasterField> lookUp;
    private final short pageIndex;
    private final Set<KavKeyObj> variantKeys;

    public DocumentRasterFieldCollector(final int documentBaseKey, final List<KavKeyObj> variantKeys,
                                        final short pageIndex) {
      super();
      this.documentBaseKey = documentBaseKey;
      // The keys are copied into a set so that each visit's membership test does not scan the
      // list. Later changes to the caller's list do not affect this collector.
      this.variantKeys = new HashSet<KavKeyObj>(variantKeys);
      this.pageIndex = pageIndex;
      lookUp = new ListMap<DokKeyObj, MRasterField>();
    }

    @Override
    public void visit(final LayoutDocument document, final short pageOffset, final MRasterField rasterField,
        final List<MElement> elements) {
      // A document matches when its base key equals documentBaseKey and its variant key is one of
      // the requested variants. Raster fields of other documents are ignored even on a matching
      // page.
      if ((documentBaseKey == document.getKey().getDokkeyi())
          && variantKeys.contains(new KavKeyObj(document.getKey().getDokkavkeyi()))) {
        // a page index of -1 accepts every page
        if ((-1 == pageIndex) || (pageIndex == pageOffset)) {
          lookUp.add(document.getKey(), rasterField);
        }
      }
    }
  }

  private class DetailsModelListener
      implements
      IPEModelListener {

    public DetailsModelListener() {
      super();
    }

    @Override
    public void modelChanged(final ModelChangeEvent event) {
      // The event is re-fired with this model as its source. Listeners registered here therefore
      // learn of changes in the details model.
      final ModelChangeEvent forwarded = ModelChangeEvent.createForwardedEvent(WhiteboardPrelayoutInteractionModel.this,
          event);
      fireModelChangedEvent(forwarded);
    }
  }

  /**
   * Pairs the saved layout data with the keys of the documents it covers.
   */
  private class SavedLayoutData {
    final LayoutData layoutData;
    final Set<DokKeyObj> savedDokKeys;

    SavedLayoutData(final LayoutData layoutData, final Set<DokKeyObj> savedDokKeys) {
      super();
      this.layoutData = layoutData;
      this.savedDokKeys = savedDokKeys;
    }
  }

  /**
   * Finds every occurrence of one raster field in the documents of the project's variants, grouped
   * by document key.
   */
  private static class RasterFieldVariantCollector
      implements
      MRasterFieldVisitor {
    private final ListMap<DokKeyObj, MRasterField> lookUp = new ListMap<DokKeyObj, MRasterField>();
    private final Set<KavKeyObj> projectVariantKeys;
    private final RfaKeyObj rasterFieldKey;

    public RasterFieldVariantCollector(final RfaKeyObj rasterFieldKey, final List<KavKeyObj> projectVariantKeys) {
      super();
      this.rasterFieldKey = rasterFieldKey;
      this.projectVariantKeys = new HashSet<KavKeyObj>(projectVariantKeys);
    }

    @Override
    public void visit(final LayoutDocument document, final short pageOffset, final MRasterField rasterField,
        final List<MElement> elements) {
      // A raster field is collected only if its unique ID equals the requested raster field key
      // and its document's variant is among the project variants.
      if ((rasterField.getUniqueID() == rasterFieldKey.getRfakeyi()) && projectVariantKeys.contains(document.getVariantKey())) {
        lookUp.add(document.getKey(), rasterField);
      }
    }
  }

  protected WhiteboardPrelayoutCache prelayoutCache;
  protected WhiteboardPrelayoutManager prelayoutManager;
  protected WhiteboardPrelayoutSettings prelayoutSettings;
  protected WhiteboardPrelayoutViewBuilder prelayoutViewBuilder;
  protected WhiteboardPrelayoutViewBridge prelayoutBridge;
  protected WhiteboardPrelayoutViewContent prelayoutContent;
  protected WhiteboardPrelayoutViewNavigation prelayoutNavigation;
  protected WhiteboardPrelayoutViewSidebar prelayoutSidebar;
  protected WhiteboardPrelayoutViewToolbar prelayoutToolbar;
  private boolean selectionChangeConfirmDialogOpen;

  private static final int DEP_MATCH_MODE_ALL = 0;
  private static final int DEP_MATCH_MODE_AT_LEAST_ONE = 1;

  public static final int MAX_UNDO_OPERATIONS = 100;

  public static final String DISBAND_VARIANT_ID = "disbandVariants";
  public static final String EDITSTATE_ID = "editState";
  public static final String MULTISELECTION_ID = "CURRENT_SELECTION";
  public static final String PRELAYOUT_VIEW_ID = "prelayoutView";
  public static final String VISIBILITYSTATE_ID = "visibilityState";

  public static final String WHITEBOARD_VARIANT_MODE = "WhiteboardsVariantMode";
  public static final String XL_LINKED_OFFERS = "LINKED OFFERS";

  static final String PARAMETER_DOCUMENT_KEY_ARRAY = "documentKeyArray";
  static final String PARAMETER_DOCUMENT_MASTER_KEY_ARRAY = "documentMasterKeys";
  static final String PARAMETER_DOCUMENT_MASTER_KEY_VARIANTS_ARRAY = "documentMasterKeyVariantsArray";
  private boolean activeTransaction;
  private final boolean checkForOpenJobs;
  protected boolean isModeShowSwitchOutsEnabled;
  protected boolean isRefreshNeeded;
  protected boolean isReloadNeeded;
  protected boolean isSaveableModelDirty;
  private boolean isShowPlanningStateInVariantsView;

  private boolean pickUpMode;

  private boolean printMode;
  private boolean skipSpecialRefreshHandling;
  private boolean whiteBoardHorizontalVertical = true;
  public AssemblyInteractionModel activeAssemblyModel;
  private IPropertyChangeListener aflModelChangeListener;
  private AflModelListener aflModelListener;
  private IAssemblyDataSupplier assemblyDataSupplier;
  private AssemblyInteractionModel assemblyInteractionModelBackup;
  /**
   * Holds at most one assembly model per layout mode. An EnumMap iterates modes in declaration
   * order.
   */
  public Map<LayoutMode, LayoutAssemblyInteractionModel> assemblyModelsMap = new EnumMap<LayoutMode, LayoutAssemblyInteractionModel>(
      LayoutMode.class);
  private EditAssetOrderModel assetOrderModel;
  public IAssignedArticleSelectionListener assignedArticleSelectionListener;

  public CommandQueue commandQueue;

  public IComponentContextProvider.IComponentSelectionListener componentSelectionListener;
  private CopyElementDialog copyElementDialog;
  public EditPropertyModel createAflModel;
  private List<ArtKeyObj> currentArticleContextForAssetOrder = new ArrayList<ArtKeyObj>();

  private final DepartmentAssignmentValidator departmentAssignmentValidator;

  // 0 => all pagelayout elements have to match. 1 => one or more PLEs have to match
  private int depMatchMode;
  public final DetailsModelListener detailModelLstener = new DetailsModelListener();

  private DokKeyObj disbandedVariantDokKeyObj;

  private final Set<DokKeyObj> docPreviewQueue = new HashSet<DokKeyObj>();
  private Map<Integer, DocumentPopulation> documentPopulationMap;

  private Map<DokKeyObj, Boolean> isLayoutModelDirty = new HashMap<DokKeyObj, Boolean>();

  private final Map<String, PrelayoutObject<?>> interactionIdToPrelayoutObjectMapping;

  private final Set<DokKeyObj> documents;

  private List<KavKeyObj> elementSplitSelection;

  protected String expandedTableStickerRasterFieldId;

  private KatData katData;

  protected LayoutModel layoutModel;

  protected final Map<IPropertyId, IPropertyData<?>> mapAddedAflControls = new HashMap<IPropertyId, IPropertyData<?>>();

  protected WhiteboardPrelayoutViewPropertyChangeListener propertyChangeListener;

  protected List<VariantChooserRowTO> planningViewTreeData;
  public PrelayoutModel prelayoutModel;

  protected final Map<String, PrelayoutPage> prelayoutPages;

  protected WhiteboardPrelayoutService prelayoutService;

  private KtyKeyObj projectType;

  private final IPropertyDataFactory propDataFactory = IF.getPropertyDataFactory();

  public ISaveableModel.ISaveableModelListener saveNeededChangeListerner;

  public List<ArtKeyObj> selectedArticlesOfRasterfield;

  public LayoutMode selectedLayoutMode;

  private String selectionContextRasterFieldId = null;

  private final Set<DokKeyObj> selectionDocumentContextKeys = new HashSet<DokKeyObj>();
  private final ListMap<String, String> spreadRangeToSpreadsMapping;
  private final Map<Integer, CompressionStatisticsModel> statisticsCache = new HashMap<Integer, CompressionStatisticsModel>();

  private IPropertyId treeMode;

  protected List<VariantChooserRowTO> variantsViewTreeData;

  /**
   * The selection context starts as an empty context rather than null. Field initializers run
   * before the constructor body.
   */
  private SelectionContext selectionContext = createEmptySelectionContext();

  private final List<KavKeyObj> visibleVariantKeys = new ArrayList<KavKeyObj>();
  private final Map<DokKeyObj, List<KavKeyObj>> dokVarKeysWithEquiVarKeys = new HashMap<DokKeyObj, List<KavKeyObj>>();
  private final Map<Integer, List<KavKeyObj>> disbandedVariantKeys = new HashMap<Integer, List<KavKeyObj>>();
  private final Set<Integer> compressedDocumentKeys = new HashSet<Integer>();

  private Map<String, Boolean> hasHistoryEntriesMap = new HashMap<String, Boolean>();

  protected boolean isBridgeSearchSectionRefreshNeeded;

  private boolean isForceApplyElementLayout;

  private final List<DokKeyObj> prevSelectedDokKeys;

  private final List<DokKeyObj> currSelectedDokKeys;

  private final List<DokKeyObj> changedDocumentKeys;
  private LayoutMode layoutMode;
  private Map<AssemblyMode, Boolean> bridgeModelDirtyStates = new EnumMap<AssemblyMode, Boolean>(AssemblyMode.class);
  private boolean isTestEnvironment;

  public WhiteboardPrelayoutInteractionModel(final WhiteboardPrelayoutCache prelayoutCache,
                                             final WhiteboardPrelayoutSettings prelayoutSettings,
                                             final WhiteboardPrelayoutManager prelayoutManager,
                                             final WhiteboardPrelayoutService prelayoutService)
  {
    super(prelayoutManager.getLocale(), PRELAYOUT_VIEW_ID, prelayoutManager.getConfigurationAccessor(),
            new WhiteboardPrelayoutViewModelResultAdapter(),
            StandardModuleViewSettings.newSettings(), false);
    this.prelayoutCache = prelayoutCache;

    this.prelayoutSettings = prelayoutSettings;
    this.prelayoutManager = prelayoutManager;
    this.prelayoutService = prelayoutService;
    // This model is handed to the LIMDP before the collections below are created. Anything it
    // calls back on during setLayoutInteractionModel sees those fields still null.
    this.prelayoutService.getLIMDP().setLayoutInteractionModel(this);
    this.documents = new HashSet<DokKeyObj>();
    this.interactionIdToPrelayoutObjectMapping = new HashMap<String, PrelayoutObject<?>>();
    this.spreadRangeToSpreadsMapping = new ListMap<String, String>();
    this.prevSelectedDokKeys = new ArrayList<DokKeyObj>();
    this.currSelectedDokKeys = new ArrayList<DokKeyObj>();
    this.changedDocumentKeys = new ArrayList<DokKeyObj>();
    this.documentPopulationMap = new HashMap<Integer, DocumentPopulation>();
    // Tree data starts in planning-data mode.
    this.treeMode = LayoutInteractionPropertyId.ID_PLANNING_DATA;
    this.expandedTableStickerRasterFieldId = "";
    this.prelayoutPages = new HashMap<String, PrelayoutPage>();
    // A failing catalog or project type lookup is only logged, and construction goes on with
    // katData and projectType left null. If getCatalog throws, getProjectTypeKey is not called.
    try {
      this.katData = this.prelayoutService.getCatalog();
      this.projectType = this.prelayoutService.getProjectTypeKey();
    } catch (final ComoException ce) {
      Logger.APPLICATION.error(ce);
    }
    if (this.prelayoutManager.getPreferencesHolder() != null) {
      final String value = this.prelayoutManager.getPreferencesHolder()
          .getValue(PreferencesPageEnum.Pref_WebLayout.getId(),
              PreferencesPropertyId.showPlanningStateInVariantsView.getPropertyId());
      boolean boolValue = false;
      try {
        // Boolean.valueOf gives false for null and for any text other than "true" in any letter
        // case. A missing preference therefore leaves the planning state hidden.
        boolValue = Boolean.valueOf(value);
      } catch (final Exception e) {
        Logger.APPLICATION.error("Planning state for variants view cannot red out from xcg. Got invalid boolean value: "
            + value, e);
      }
      this.isShowPlanningStateInVariantsView = boolValue;
    }

    final IMessageDispatcher messageDispatcher = new MessageDispatcher(this);

    // The validator reports through a dispatcher bound to this model. It uses the configured
    // validation level and page element raster field number.
    this.departmentAssignmentValidator = new DepartmentAssignmentValidator(
        ValidationLevelEnum
            .fromIdentifier(this.prelayoutSettings.getDepartmentAssignmentValidationLevel()),
        messageDispatcher, this.prelayoutSettings.getPageElementRasterFieldNumber());

    // Read once at construction, so later settings changes have no effect on this instance.
    this.checkForOpenJobs = this.prelayoutSettings.isRemindOfOpenJobs();

    // read the department-matching mode from configuration
    this.depMatchMode = this.prelayoutSettings.isDepartmentMatchModeEnabled(DEP_MATCH_MODE_ALL);
    // Any configured value other than 0 is treated as 1, so a value of 2 or -1 behaves like "at
    // least one must match". Code comparing depMatchMode can rely on it holding only one of the
    // two constants.
    if (this.depMatchMode != DEP_MATCH_MODE_ALL) {
      this.depMatchMode = WhiteboardPrelayoutInteractionModel.DEP_MATCH_MODE_AT_LEAST_ONE;
    }

    // The listeners and the supplier are created last because each is built around this model.
    // Each one is only created if the field is still unset.
    if (saveNeededChangeListerner == null) {
      saveNeededChangeListerner = new SaveNeededChangeDelegate(this);
    }

    if (assignedArticleSelectionListener == null) {
      assignedArticleSelectionListener = new AssignedArticleSelectionListener(this);
    }

    if (componentSelectionListener == null) {
      componentSelectionListener = new ComponentSelectionListener(this);
    }

    if (assemblyDataSupplier == null) {
      assemblyDataSupplier = new AssemblyDataSupplier(this);
    }

    // Only these four assembly modes get a dirty-state entry. A lookup for any other mode returns
    // null instead of FALSE.
    this.bridgeModelDirtyStates.put(AssemblyMode.PAGE_LAYOUT, Boolean.FALSE);
    this.bridgeModelDirtyStates.put(AssemblyMode.ASSIGNMENT, Boolean.FALSE);
    this.bridgeModelDirtyStates.put(AssemblyMode.LAYOUT, Boolean.FALSE);
    this.bridgeModelDirtyStates.put(AssemblyMode.DATA_EDIT, Boolean.FALSE);
  }

  /**
   * Keeps the article details group in step with createAflModel, adding and removing property
   * controls as that model changes.
   */
  private class AflModelListener
        implements
          IPEModelListener {
    public AflModelListener() {
      super();
    }

    @Override
    public void modelChanged(final ModelChangeEvent event) {
      final String targetGroup = "ARTICLE_DETAILS_GROUP";
      final PropertiesGroup artDetailsGroup = getGroup(targetGroup);
      // Nothing is mirrored while the article details group is absent or no article of the raster
      // field is selected. selectedArticlesOfRasterfield must be non-null by the time an event
      // arrives.
      if ((artDetailsGroup == null) || (selectedArticlesOfRasterfield.isEmpty())) {
        return;
      }

      if (event.getType() == ModelChangeEvent.ModelChangeType.PROPERTIES_REMOVED) {
        // The instance recorded when the property was added is looked up, so that the same object
        // is taken out of the group. It is null for an id that was never added through this
        // listener.
        final IPropertyData<?> propertyData = mapAddedAflControls.get(event.getPropertyId());

        removeFromGroup(targetGroup, propertyData);
      } else if (event.getType() == ModelChangeEvent.ModelChangeType.PROPERTIES_ADDED) {
        // The added control is recorded by property id so a later PROPERTIES_REMOVED event for
        // that id can find it.
        mapAddedAflControls.put(event.getPropertyId(), createAflModel.getPropertyData(event.getPropertyId()));
        addToGroup(targetGroup, createAflModel.getPropertyData(event.getPropertyId()));
      }
    }
  }


    /**
     * An empty list gives false. Only the artkeyi of each key is compared.
     */
    private static boolean containsArtBaseKey(List<ArtKeyObj> artKeys, int artkeyi) {
        for (ArtKeyObj artKey : artKeys) {
            if (artKey.getArtkeyi() == artkeyi)
                return true;
        }
        return false;
    }

    /**
     * Checks whether the mode is in the provided list.
     * @param modeToCheck The mode to check.
     * @param modes The mode list.
     * @return <code>true</code> if the mode to check has been found in the list, otherwise <code>false</code>.
     */
    public static boolean isModeInList(LayoutMode modeToCheck, LayoutMode... modes){
        // With no modes given, the result is false.
        return Arrays.asList(modes).contains(modeToCheck);
    }

    /**
     * Left pages accept LEFT or ANY. All other pages are treated as right pages and accept RIGHT
     * or ANY.
     */
    private static boolean isPageLayoutAllowed(PrelayoutPage page, PageLayoutTypeEnum newPageLayoutType) {

        if(page.isLeftSidePage()) {
            switch(newPageLayoutType) {
                case RASTPAGE_TYPE_LEFT:
                case RASTPAGE_TYPE_ANY:
                    break;

                default:
                    return false;
            }

        } else {
            switch(newPageLayoutType) {
                case RASTPAGE_TYPE_RIGHT:
                case RASTPAGE_TYPE_ANY:
                    break;

                default:
                    return false;
            }
        }

        return true;
    }

    /**
     * Checks whether the given layout document is a physical document.
     * @param document The layout document to check.
     * @return <code>true</code> if the given layout document is a physical document, otherwise <code>false</code>. (<code>false</code> is returned if the document is <code>null</code>).
     */
    public static boolean isPhysicalDocument(LayoutDocument document) {
        if (document != null) {
            KavKeyObj dokKav = document.getVariantKey();
            KavKeyObj headVariantKav = document.getHeadVariantLevel0();
            // A virtual document counts as physical only when its variant is the level-0 head
            // variant. Non-virtual documents are always physical.
            return (!document.isVirtual() || dokKav.equals(headVariantKav));
        }
        return false;
    }
    public static boolean isSwapPagesButtonAvailable(SelectionContext selectionContext) {

        List<PrelayoutPage> focusedPages = selectionContext.getFocusedPages();
        // The button is only offered for exactly two focused pages.
        if( 2 != focusedPages.size()) {
            return false;
        }

        PrelayoutPage page1 = focusedPages.get(0);
        PageLayoutTypeEnum page1LayoutType = page1.getPageLayout().getPageLayoutType();

        PrelayoutPage page2 = focusedPages.get(1);
        PageLayoutTypeEnum page2LayoutType = page2.getPageLayout().getPageLayoutType();

        // Only pages with different layouts on different sides need a layout check
        if(!page1LayoutType.equals(page2LayoutType) && page1.isLeftSidePage() != page2.isLeftSidePage()) {
            if(!isPageLayoutAllowed(page1, page2LayoutType))
                return false;
            if(!isPageLayoutAllowed(page2, page1LayoutType))
                return false;
        }

        return true;
    }

    /**
     * If depKey is mapped to any variant, only the pair kavKey/depKey is removed. Otherwise every
     * department under kavKey that is a subdepartment of depKey is removed. containsValue looks
     * across all variants, not only kavKey.
     */
    private static void removeDepartmentMappingImpl(ListMap<KavKeyObj, DepKeyObj> mappings, IDepartmentAccessor departmentAccessor, KavKeyObj kavKey, DepKeyObj depKey) {
        if (mappings.containsValue(depKey))
            mappings.remove(kavKey, depKey);
        else {
            // remove each subdepartment;
            List<DepKeyObj> depListCopy = new ArrayList<>(mappings.get(kavKey));
            for (DepKeyObj depKeyObj : depListCopy) {
                if( departmentAccessor.isSubDepartment(depKeyObj, depKey, null)) {
                    mappings.remove(kavKey, depKeyObj);
                }
            }
        }
    }

    public WhiteboardPrelayoutViewBridge getPrelayoutBridge() {
        return prelayoutBridge;
    }

    public WhiteboardPrelayoutViewBuilder getPrelayoutViewBuilder() {
        return prelayoutViewBuilder;
    }

    public WhiteboardPrelayoutViewContent getPrelayoutContentView() {
        return prelayoutContent;
    }

    public WhiteboardPrelayoutViewNavigation getPrelayoutNavigation() {
        return prelayoutNavigation;
    }

    public WhiteboardPrelayoutViewSidebar getPrelayoutSidebar() {
        return prelayoutSidebar;
    }

    public WhiteboardPrelayoutViewToolbar getPrelayoutToolbar() {
        return prelayoutToolbar;
    }

    public WhiteboardPrelayoutCache getPrelayoutCache() {
        return prelayoutCache;
    }

    public WhiteboardPrelayoutManager getPrelayoutManager() {
        return prelayoutManager;
    }

    public WhiteboardPrelayoutService getPrelayoutService() {
        return prelayoutService;
    }

    /**
     * Clears the preview queue and removes the preview job status from the miscellaneous group.
     */
    public void abortHiresThumbnailPolling() {
        docPreviewQueue.clear();

        // The preview status property is removed only if it exists. The queue is cleared in either
        // case.
        if (getPropertyData(LayoutInteractionPropertyId.ID_PREVIEW_JOB_STATUS) != null) {
            removeFromGroup("MiscellaneousGroup", getPropertyData(LayoutInteractionPropertyId.ID_PREVIEW_JOB_STATUS));
        }
    }

    /**
     * Acquires all document locks for the documents that are currently available in the model and belong to the user.
     * @param dokKeys collection of document keys that are going to be opened
     * @param additionalEditableVariants optionally defines additional variants which should be considered as 'editable'
     */
    public void acquireOwnDocumentLocks(Collection<Integer> dokKeys, Collection<KavKeyObj> additionalEditableVariants) {
        // Only documents that already have variants in the layout model are considered. Documents
        // without variants are skipped.
        Set<Integer> newDocKeys = new HashSet<>();
        Set<KavKeyObj> variants = new HashSet<>(getVariantInfoAccessor().getEditableVariants());

        // Newly opened documents without any variants will be ignored here.

        variants.addAll(additionalEditableVariants);

        for (Integer documentBaseKey : dokKeys) {
            if (!layoutModel.getDocumentVariants(documentBaseKey).isEmpty()) {
                newDocKeys.add(documentBaseKey);
            }
        }

        try {
            PrelayoutDocumentLockState prelayoutDocumentLockState = getDocumentLockState();
            List<DvfKeyObj> lockedDocumentsOfuser = collectLockedDocumentsOfUser(newDocKeys, variants);

            // In pick-up mode the user's locked documents are still collected but not recorded in
            // the lock state.
            if (isPickUpMode() == false) {
                prelayoutDocumentLockState.setLockedByPrelayout(lockedDocumentsOfuser);
            }

        } catch (ComoException e) {
            // Failures are logged and rethrown unchecked, so callers do not have to declare
            // ComoException.
            Logger.APPLICATION.error(e);
            throw new ComoRuntimeException(e);
        }

    }

    /**
     * Adds a given command to the command queue.
     * A check whether the command is allowed will be done before adding the command.
     * If the command is allowed, the document will be marked as dirty.
     *
     * @param command The command.
     * @return boolean: <code>true</code> if the command was allowed, <code>false</code> otherwise.
     */
    @Override
    public boolean addCommand(LayoutCommand command) {

        if( command == null)
            return false;

        List<LayoutCommand> layoutCommand = Arrays.asList(command);
        return addCommands(layoutCommand);
    }

    /**
     * Adds a collection of commands to the command queue.
     * <br>Permissions will be checked before adding the commands.
     * <br>If the commands are allowed to be added, the document will be marked as dirty.
     * @param commands The commands to be added.
     * @return Result of operation, <code>true</code> if successful, <code>false</code> otherwise.
     */
    @Override
    public boolean addCommands(List<? extends LayoutCommand> commands) {

        // A null or empty list returns false without touching the queue. The dirty state is set
        // only when permission is granted.
        if (null != commands && !commands.isEmpty()) {
            CommandPermissionResult permissionResult = commandQueue.addAll(commands);

            if (permissionResult.isGranted()) {
                setDirtyState(true);
                return true;
            }

            // Check if the failure was due to missing variants
            Set<KavKeyObj> missingVariants = permissionResult.getMissingVariants();

            // A missing-variants error takes precedence over the localized message. If the denial
            // carries neither, no dialog is shown.
            if (!missingVariants.isEmpty()) {
                // Failed due to missing variants
                showMissingVariantsError(new ArrayList<>(missingVariants));
            } else {
                String localizedMessage = permissionResult.getLocalizedMessage();

                if(!StringUtils.isEmpty(localizedMessage)) {
                    assemblyDataSupplier.showErrorDialog(localizedMessage);
                }
            }
        }

        return false;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean addCommands(List<? extends LayoutCommand> commands, boolean executeSilently) {
        // Unlike the single-argument overload, a null or empty list returns true here. With
        // executeSilently set, a granted add leaves the dirty state untouched.
        if (null != commands && !commands.isEmpty()) {
            CommandPermissionResult permissionResult = commandQueue.addAll(commands);

            if (permissionResult.isGranted()) {
                if(!executeSilently) {
                    setDirtyState(true);
                }
                return true;
            }

            // Check if the failure was due to missing variants
            Set<KavKeyObj> missingVariants = permissionResult.getMissingVariants();

            if (!missingVariants.isEmpty()) {
                // Failed due to missing variants
                showMissingVariantsError(new ArrayList<>(missingVariants));

            } else {
                String localizedMessage = permissionResult.getLocalizedMessage();

                if(!StringUtils.isEmpty(localizedMessage)) {
                    assemblyDataSupplier.showErrorDialog(localizedMessage);
                }
            }

            return false;
        }

        return true;
    }

    @Override
    public void addDocumentPopulation(int dokKey, DocumentPopulation documentPopulation) {
        // A second population for the same document key replaces the first.
        documentPopulationMap.put(dokKey, documentPopulation);
    }

    @Override
    public void addDocuments(Collection<Integer> baseDokKeys,Collection<KavKeyObj> visibleVariants, Collection<KavKeyObj> editableVariants) {
      // The collections are copied into new sets, so duplicates are dropped and the caller's
      // collections are not modified.
      addDocuments(baseDokKeys.stream().collect(Collectors.toSet()),
              visibleVariants.stream().collect(Collectors.toSet()),
              editableVariants.stream().collect(Collectors.toSet()));
    }

    public void addDocuments(Set<Integer> dokBaseKeys,Set<KavKeyObj> visibleVariants, Set<KavKeyObj> editableVariants) {

        // Invalid project variants abort the whole add with an error dialog. A ComoException
        // during the check is only logged, and adding continues.
        try {
            if (!this.areProjectVariantsValid()) {
                assemblyDataSupplier.showErrorDialog(PreLayoutViewResId.Error_changedProjectVariantsOpen);
                return;
            }
        }catch (ComoException ce) {
            Logger.APPLICATION.error(ce);
        }

        // The document set must be updated before checking jobs and refreshing buttons, since both
        // run after the documents are opened.
        List<DokKeyObj> addedDocumentKeys = addDocumentsImpl(dokBaseKeys,visibleVariants, editableVariants);
        documents.addAll(addedDocumentKeys);
        checkForOpenJobs();
        refreshViewControlButtonStates();
    }

    /**
     * Only base documents that are not open yet are loaded. The returned list holds just the
     * variants of those documents. If it is empty (everything was already open, or loading
     * failed), visibility, locking, preselection and statistics are skipped.
     */
    private List<DokKeyObj> addDocumentsImpl(Set<Integer> baseDokKeys, Set<KavKeyObj> visibleVariantKeys, Set<KavKeyObj> editableVariantKeys) {
        ArrayList<DokKeyObj> addedDocumentVariantKeys = new ArrayList<>();
        ILayoutInteractionModelDataProvider dataProvider = getLayoutDataProvider();
        VariantInfoAccessor via = getVariantInfoAccessor();

        if (!baseDokKeys.isEmpty()) {
            DefaultModelPopulator populator = new DefaultModelPopulator(layoutModel);
            List<DataSet> dataSets = new ArrayList<>();
            Set<Integer> baseDocumentKeys = getMissingDocumentKeysToAdd(baseDokKeys);

            // A load failure is only logged. dataSets then stays empty, the populator is skipped
            // and no variants are reported as added.
            try {
                List<DataSet> layoutData = dataProvider.loadLayout(false, false,
                        baseDocumentKeys.toArray(Integer[]::new));
                dataSets.addAll(layoutData);
            } catch (ComoException ce) {
                Logger.APPLICATION.error(ce);
            }
            try {
                if (!dataSets.isEmpty()) {
                    populator.add(dataSets);
                }
            }catch (ComoException ce) {
                Logger.APPLICATION.error(ce);
            }

            baseDocumentKeys.stream().map(layoutModel::getDocumentVariants).forEach(addedDocumentVariantKeys::addAll);

        }

        if (!addedDocumentVariantKeys.isEmpty()) {
            List<KavKeyObj> accessibleVariants = via.getAccessibleVariants();

            // These calls shrink the caller's sets in place to the accessible variants. The
            // Collection overload passes fresh copies, but callers of the Set overload see their
            // sets changed.
            visibleVariantKeys.retainAll(accessibleVariants);
            editableVariantKeys.retainAll(accessibleVariants);

            getVariantInfoAccessor().setAllVisible(visibleVariantKeys.stream().toList(), true);

            setVisibility(visibleVariantKeys.stream().toList(), true);

            HashSet<Object> variantKeysToLock = new HashSet<>();
            // Variants are locked only when auto-locking is enabled and at least one editable
            // variant remains after filtering.
            if (prelayoutSettings.isAutoLockDocuments()) {
                variantKeysToLock.addAll(editableVariantKeys);
            }

            if (!variantKeysToLock.isEmpty()) {
                // Only the variants returned here are marked editable in the accessor, not every
                // requested editable variant.
                List<KavKeyObj> lockedAndEditableVariantKeys = setEditability(editableVariantKeys, true);

                via.setAllEditable(lockedAndEditableVariantKeys, true);
                refreshModel();
            }

            // This receives all requested base keys, including those already open, so previously
            // opened documents are preselected too.
            preselectAllDocuments(baseDokKeys);
            updateCompressionStatistics();
        }
        return addedDocumentVariantKeys;
    }

    /**
     * A null input gives an empty set. The comparison is by base key, so opened variants (5,A) and
     * (5,B) with a request of {5,7} give {7}.
     */
    private Set<Integer> getMissingDocumentKeysToAdd(Set<Integer> baseDokKeys){
        if(baseDokKeys != null){
            final Set<DokKeyObj> alreadyOpenedDocumentVariantKeys  = getDocuments();
            final List<Integer> alreadyOpenedBaseDokKeys          = alreadyOpenedDocumentVariantKeys.stream().map(DokKeyObj::getDokkeyi).distinct().toList();

            return baseDokKeys.stream()
                    .filter(baseDokKey -> !alreadyOpenedBaseDokKeys.contains(baseDokKey))
                    .collect(Collectors.toSet());
        }
        return Collections.emptySet();
    }

    /**
     * Adds the keys of the components' parent elements that are missing in the given key list.
     */
    protected List<PrelayoutComponent> addLeftOutElementsInComponentContext(List<PrelayoutComponent> prelayoutComponents, List<ProKeyObj> elementKeys) {
        // elementKeys is extended in place, and each parent key is added at most once. The
        // component list is returned unchanged. If either argument is null, nothing happens.
        if( prelayoutComponents != null && elementKeys != null) {

            for(PrelayoutComponent component : prelayoutComponents) {
                PrelayoutElement prelayoutElement = component.getParent();
                ProKeyObj proKey = prelayoutElement.getKey();
                if( !elementKeys.contains( proKey)) {
                    elementKeys.add(proKey);
                }
            }
        }

        return prelayoutComponents;
    }

    /**
     * Adds the keys of the given elements that are missing in the given key list.
     */
    protected List<PrelayoutElement> addLeftOutElementsOfRasterFields(List<PrelayoutElement> prelayoutElements, List<ProKeyObj> elementKeys) {
        // elementKeys is extended in place, with each key added at most once. The element list is
        // returned unchanged.
        if( prelayoutElements != null && elementKeys != null) {

            for(PrelayoutElement element : prelayoutElements) {
                ProKeyObj proKey = element.getKey();
                if( !elementKeys.contains( proKey)) {
                    elementKeys.add(proKey);
                }
            }
        }

        return prelayoutElements;
    }

    /**
     * Adds an interaction-id to prelayout-object mapping.
     * @param id The interaction-id.
     * @param object The prelayout-object.
     */
    @Override
    public void addObjectMapping(String id, PrelayoutObject<?> object) {
        // Mapping an existing id again replaces the previous object.
        interactionIdToPrelayoutObjectMapping.put(id, object);
    }

    /**
     * Adds a prelayout page with a given id.
     *
     * @param pageId The id of the new prelayout page.
     * @param prelayoutPage The prelayout page.
     */
    @Override
    public void addPrelayoutPage(String pageId, PrelayoutPage prelayoutPage) {
        // The page id is guarded against null and empty values. An existing page with the same id
        // is replaced.
        SafeGuard.notNull(pageId);
        SafeGuard.notEmptyString(pageId);

        prelayoutPages.put(pageId, prelayoutPage);
    }

    @Override
    public void addSpreadRanges(ListMap<String, String> spreadRanges) {
        // New ranges are merged into the existing mapping rather than replacing it.
        spreadRangeToSpreadsMapping.addAll(spreadRanges);
    }

    /**
     * Applies the current PageLayout of the spread onto the spread.
     *
     * @param isEnforceApplyingElementLayouts defines whether all element-layouts of the spread (excluding inline elements) should always be applied even if not assigned
     */
    public void applyPageLayout(boolean isEnforceApplyingElementLayouts, boolean isEnforceAssignElementLayouts, boolean isEnforceApplyOnElementLayoutChange) {
        List<PrelayoutSpread> prelayoutSpreads = prelayoutModel.getPLObjects(PrelayoutSpread.class);
        // Spreads of the same document yield repeated keys here. They collapse to one command per
        // base document in applyPageLayoutImpl.
        List<DokKeyObj> dokVariantKeys = prelayoutSpreads.stream().map(PrelayoutSpread::getDocumentKey).toList();

        applyPageLayoutImpl(dokVariantKeys, isEnforceApplyingElementLayouts, isEnforceAssignElementLayouts, isEnforceApplyOnElementLayoutChange);
    }

    public void applyPageLayout(boolean isEnforceApplyingElementLayouts, ConfirmBeforeApplyPageLayoutDialog.ConfirmAction action) {
        List<DokKeyObj> documentList = new ArrayList<>();
        PrelayoutModel prelayoutModel = this.getPrelayoutModel();
        List<PrelayoutSpread> prelayoutSpreads = prelayoutModel.getPLObjects(PrelayoutSpread.class);

        for (PrelayoutSpread curentDocument: prelayoutSpreads) {
            documentList.add(curentDocument.getDocumentKey());
        }

        @SuppressWarnings("unchecked")
		IPropertyData<Boolean> propertyData = (IPropertyData<Boolean>) getPropertyData(LayoutInteractionPropertyId.ID_LAYOUT_DIRTY);
        // The current dirty flag is passed as the flag that decides whether confirmation is shown.
        applyPageLayout(documentList, isEnforceApplyingElementLayouts, false, false, propertyData.getValue(), action);
    }

    public void applyPageLayout(Collection<DokKeyObj> changedDocuments, boolean isEnforceApplyingElementLayouts, boolean isEnforceAssignElementLayouts, boolean isEnforceApplyOnElementLayoutChange, boolean showConfirmBeforeApplyPageLayoutDialog, ConfirmBeforeApplyPageLayoutDialog.ConfirmAction action) {
        applyPageLayoutImpl(changedDocuments, isEnforceApplyingElementLayouts, isEnforceAssignElementLayouts, isEnforceApplyOnElementLayoutChange);
    }

    public void applyPageLayout(ConfirmBeforeApplyPageLayoutDialog.ConfirmAction action) {
        applyPageLayout(false, action);
    }

    /**
     * Applies the page layout concerning the changed documents
     *
     * @param documentVariantKeys Keys of all document which had changes in there content-area
     * @param isEnforceApplyingElementLayouts defines whether all element-layouts of the spread (excluding inline elements) should always be applied even if not assigned
     */
    @Override
    public void applyPageLayoutImpl(Collection<DokKeyObj> documentVariantKeys, boolean isEnforceApplyingElementLayouts, boolean isEnforceAssignElementLayouts, boolean isEnforceApplyOnElementLayoutChange) {
        // A null or empty collection adds nothing. One command is built per distinct base document
        // and covers all editable variants of that document. For example, keys (10,A), (10,B),
        // (12,A) give commands for 10 and 12.
        if ((documentVariantKeys != null) && !documentVariantKeys.isEmpty()) {
            ArrayList<LayoutCommand> commands = new ArrayList<>();
            List<Integer> baseDokKeys = documentVariantKeys.stream().map(DokKeyObj::getDokkeyi).distinct().toList();

            for (Integer baseDokKey : baseDokKeys) {

                List<KavKeyObj> affectedVariantKeys = assemblyDataSupplier.getEditableVariantsOfContext(baseDokKey, LagoDbObjType.DBOBJTYPE_DOK);
                ApplyPageLayoutCommand layoutCommand = new ApplyPageLayoutCommand(baseDokKey, null, affectedVariantKeys, isEnforceApplyingElementLayouts, isEnforceAssignElementLayouts, isEnforceApplyOnElementLayoutChange, false);
                commands.add(layoutCommand);
            }
            // The result is not checked, so a denial surfaces only through the dialog shown by
            // addCommands.
            addCommands(commands);
        }
    }

    /**
     * checks, whether the assigned departments are valid.
     *
     * @return true, if all assigned departments are valid, else false
     */
    protected boolean areAssignedDepartmentsValid() {
        return departmentAssignmentValidator.validate(layoutModel);
    }

    /**
     * Checks whether the managed project variants match the catalog variants in the database.
     */
    protected boolean areProjectVariantsValid() throws ComoException {
        // Comparing sets ignores order and duplicates, so only the distinct variants have to match
        // the database.
        Set<KavKeyObj> managedKavKeys = getVariantInfoAccessor().getAllVariants()
                .stream()
                .collect(Collectors.toSet());
        Set<KavKeyObj> kavKeysFromDB = prelayoutService.getCatalogVariants();
        return managedKavKeys.equals(kavKeysFromDB);
    }

    /**
     * Null data returns false. A target that isn't a raster field, or a source that can't be
     * resolved to one, throws.
     */
    public boolean assign(LayoutAssignmentTO layoutAssignmentData) throws NoEditableVariantsException {
        if (layoutAssignmentData != null) {
            String sourceId = layoutAssignmentData.getSourceId();
            String targetId = layoutAssignmentData.getTargetId();
            KeyModifier modifier = KeyModifier.getEnum(layoutAssignmentData.getModifier());
            PrelayoutObject<?> targetObject = getMappedObject(targetId);
            if (targetObject instanceof PrelayoutRasterField targetRasterField) {
                PrelayoutRasterField sourceRasterField = resolveSourceRasterFieldForAssignment(this, sourceId);
                if (sourceRasterField != null) {
                    return assign(sourceRasterField, this, targetRasterField, modifier);
                }
            }
            throw new ComoRuntimeException("Source and/or target aren't rasterfields!");
        }
        return false;
    }

    /**
     * Assigns a given source rasterfield to a given target rasterfield depending on the current layout mode.
     */
    private boolean assign(PrelayoutRasterField sourceRasterField, IWhiteboardPrelayoutInteractionModel sourceModel, PrelayoutRasterField targetRasterField, KeyModifier keyModifier) {
        // Permission is checked before the equality test, so dropping a field onto itself still
        // shows the error dialog when it isn't modifiable.
        if (!isModifyable(targetRasterField)) {
            assemblyDataSupplier.showErrorDialog(ErrorTypeResId.NO_PERMISSION);
            return false;
        }
        if (sourceRasterField.equals(targetRasterField)) {
            // No "assignment" when source and target are the same
            return false;
        }
        boolean swapRasterfields;
        // RASTER swaps the raster fields, ASSIGNMENT moves or copies elements, and every other
        // mode throws.
        switch (layoutMode) {
            case RASTER: {
                swapRasterfields = swapRasterfields(sourceRasterField, targetRasterField);
                break;
            }
            case ASSIGNMENT: {
                try {
                    swapRasterfields = assignElement(sourceRasterField, sourceModel, targetRasterField, keyModifier);
                } catch (NoEditableVariantsException neve) {
                    assemblyDataSupplier.showErrorDialog(neve.getMessage());
                    swapRasterfields = false;
                }
                break;
            }
            default: {
                throw new ComoRuntimeException("Assigning not supported in this mode!");
            }
        }
        return swapRasterfields;
    }

    /**
     * Gets the variants in which the to-be-assigned department must have permission.
     * Calls appropriate action if the department can be assigned to all of these variants.
     */
    private void assignDepartmentToRasterfields(DepKeyObj depKeyObj, final Set<PrelayoutRasterField> rasterfields, boolean isAdditionalDepartment) {
        // check permission on department
        LayoutRightsChecker layoutRightsChecker = new LayoutRightsChecker(prelayoutModel);
        // A department key of 0 skips the department permission check, but the per-raster-field
        // checks below still run.
        if (0 != depKeyObj.getDepkeyi()) {
            if (!layoutRightsChecker.mayAccessDepartment(depKeyObj)) {
                assemblyDataSupplier.showErrorDialog(ErrorTypeResId.NO_PERMISSION);
                return;
            }
        }
        // An empty set returns after the department check without a dialog or any command.
        if (rasterfields.isEmpty()) {
            return;
        }
        final ListMap<DokKeyObj, MRasterField> rasterfieldsWithAdditionalDepartments = new ListMap<>();
        List<KavKeyObj> targetVariants = null;
        for (PrelayoutRasterField prelayoutRasterField : rasterfields) {
            // The editable variants come from the first raster field the set yields and are reused
            // for every other field, so all fields get their permissions checked and their
            // commands built against that one variant list.
            if (targetVariants == null) {
                targetVariants = assemblyDataSupplier
                        .getEditableVariantsOfContext(prelayoutRasterField.getDocumentKey().getDokkeyi(), LagoDbObjType.DBOBJTYPE_DOK);
            }
            ListMap<DokKeyObj, MRasterField> rasterfieldsToCheck =
                    getRasterfieldVariants(prelayoutRasterField.getKey(), targetVariants);
            for (DokKeyObj dokKey : rasterfieldsToCheck.keySet()) {
                for (MRasterField rasterfield : rasterfieldsToCheck.get(dokKey)) {
                    // One inaccessible raster field in any variant aborts the whole assignment
                    // before any command is queued.
                    if (!layoutRightsChecker.mayAccessDepartment(rasterfield)) {
                        assemblyDataSupplier.showErrorDialog(ErrorTypeResId.NO_PERMISSION);
                        return;
                    }
                    // Only a main department change collects fields that already carry additional
                    // departments, so that the user can confirm first.
                    if (!isAdditionalDepartment && !rasterfield.getAdditionalDepartments().isEmpty()) {
                        rasterfieldsWithAdditionalDepartments.add(dokKey, rasterfield);
                    }
                }
            }
        }
        // With nothing to confirm, the assignment runs directly with a fresh command list.
        // Otherwise the confirmation dialog receives everything needed for it.
        if (0 == rasterfieldsWithAdditionalDepartments.size()) {
            assignDepartmentToRasterfieldsImpl(depKeyObj, rasterfields, isAdditionalDepartment, targetVariants,
                    new ArrayList<>());
        } else {
            LayoutInteractionDialogFactory.showConfirmRemoveAdditionalDepartmentsDialog(this, depKeyObj, rasterfields,
                    isAdditionalDepartment, targetVariants, rasterfieldsWithAdditionalDepartments);
        }
    }

    @Override
    public void assignDepartmentToRasterfieldsImpl(DepKeyObj depKeyObj, final Set<PrelayoutRasterField> rasterfields,
                                                   boolean isAdditionalDepartment, List<KavKeyObj> targetVariants, List<LayoutCommand> commands) {
        boolean showInfoMessage = false;
        for (PrelayoutRasterField rasterfield : rasterfields) {
            if (!isAdditionalDepartment) {
                Set<AezKeyObj> articleAssignmentsToRemove = getArticlesToRemoveDueDepartmentMismatch(depKeyObj,
                        rasterfield.getDocumentKey()
                                .getDokkeyi(),
                        rasterfield.getParent()
                                .getPageNumber(),
                        rasterfield.getRasterFieldNumber());
                if (!articleAssignmentsToRemove.isEmpty()) {
                    showInfoMessage = true;
                }
                // This command is queued even when the set is empty. Article removals go in per
                // raster field before the department commands collected in commands are added at
                // the end.
                addCommand(new AssignArticleToElementCommand(targetVariants, articleAssignmentsToRemove, false));
            }

            RfaKeyObj rfaKey = rasterfield.getKey();
            ListMap<DokKeyObj, MRasterField> rasterfieldVariants = getRasterfieldVariants(rfaKey, targetVariants);

            VariantInfoAccessor via = getVariantInfoAccessor();
            for (DokKeyObj dokKey : rasterfieldVariants.keySet()) {
                // Each document key carries its variant. The raster field key is rebuilt for that
                // variant, and only editable variants get a command.
                KavKeyObj kavKey = new KavKeyObj(dokKey.getDokkavkeyi());
                if (via.isEditable(kavKey)) {
                    RfaKeyObj affectedRfaKey = new RfaKeyObj(rfaKey.getRfakeyi(), kavKey.getKavkeyi());
                    if (isAdditionalDepartment) {
                        commands.add(new ChangeAdditionalRasterfieldDepartmentCommand(
                                dokKey, affectedRfaKey, depKeyObj.getDepkeyi(), false, targetVariants
                        ));
                    } else {
                        commands
                                .add(new ChangeRasterfieldDepartmentCommand(dokKey, affectedRfaKey, depKeyObj.getDepkeyi(),
                                        targetVariants));
                    }
                }
            }
        }
        // The info message is shown once after the loop if any raster field lost article
        // assignments.
        if (showInfoMessage) {
            AbstractSimpleDialog.getInstance()
                    .showMsg(resourceMgr.getText(PreLayoutViewResId.Info_ElementUnassignmentDueDepartmentMismatch));
        }
        // commands may already hold entries passed in by the caller, and they are added together
        // with the department changes built above.
        addCommands(commands);
    }

    /**
     * An assignment needs elements on the source and an empty target.
     */
    private boolean isElementAssignment(PrelayoutRasterField sourceRasterField, PrelayoutRasterField targetRasterField) {
        return sourceRasterField != null && targetRasterField != null && !sourceRasterField.getAssignedElements()
                .isEmpty() && targetRasterField.getAssignedElements().isEmpty();
    }

    /**
     * A swap needs elements on both raster fields. If the source has none, assignElement throws.
     */
    private boolean isElementSwap(PrelayoutRasterField sourceRasterField, PrelayoutRasterField targetRasterField) {
        return sourceRasterField != null && targetRasterField != null && !sourceRasterField.getAssignedElements()
                .isEmpty() && !targetRasterField.getAssignedElements().isEmpty();
    }

    private boolean assignElement(PrelayoutRasterField sourceRasterField, IWhiteboardPrelayoutInteractionModel sourceModel,
                                  PrelayoutRasterField targetRasterField, KeyModifier modifier) throws NoEditableVariantsException {
        // A null source or target returns false without a dialog.
        if (sourceRasterField != null && targetRasterField != null) {
            ElementHandler elementHandler = assemblyDataSupplier.getElementHandler();
            List<ProKeyObj> assignedElementsOfSourceRasterField = sourceRasterField.getAssignedElements();
            boolean isElementAssignment = isElementAssignment(sourceRasterField, targetRasterField);
            boolean isElementSwap = isElementSwap(sourceRasterField, targetRasterField);
            if (isElementAssignment) {
                DokKeyObj documentKey = targetRasterField.getDocumentKey();
                // Only the first element assigned to the source raster field is moved or copied.
                ProKeyObj sourceProKey = assignedElementsOfSourceRasterField.get(0);
                // For a source from another catalog, the variants are the editable variants of the
                // target document. For the same catalog, they are the source model's variants for
                // the element context, and only then are the variant assignments checked below.
                List<KavKeyObj> affectedVariantKeys = !sourceModel.getKatKey().equals(getKatKey()) ?
                        assemblyDataSupplier.getEditableVariantsOfContext(documentKey.getDokkeyi(),
                                LagoDbObjType.DBOBJTYPE_DOK) :
                        sourceModel.getContextVariantKeys(LagoDbObjType.DBOBJTYPE_PRO, sourceRasterField, sourceModel);

                if (sourceModel.getKatKey().equals(getKatKey())) {
                    if (!checkVariantAssignments(targetRasterField, affectedVariantKeys)) {
                        return false;
                    }
                }
                // The ALT modifier copies the element into the affected variants and assigns the
                // first new key instead of the original.
                boolean isCopy = KeyModifier.ALT.equals(modifier);
                if (isCopy) {
                    sourceProKey =
                            elementHandler.copyElements(sourceProKey, affectedVariantKeys)
                                    .getNewProKeys()
                                    .getKey(0);
                } else if (sourceModel != null && sourceModel != this && sourceModel.getKatKey().equals(getKatKey())) {
                    // Moving from another model of the same catalog: unplace the element there first
                    List<ProKeyObj> elemVarKeys = sourceModel.getElementVariants(sourceProKey.getProkeyi());
                    List<KavKeyObj> sourceVarKeys = elemVarKeys.stream()
                            .map(proKey -> new KavKeyObj(proKey.getProkavkeyi()))
                            .toList();
                    LayoutCommand unplaceSourceCommand = new UnplaceElementCommand(sourceProKey.getProkeyi(), sourceVarKeys, true);
                    boolean unplaced = sourceModel.addCommands(List.of(unplaceSourceCommand), true);
                    if (!unplaced) {
                        return false;
                    }
                    sourceModel.saveLayout(false);
                    addElementDataIfRequired(sourceModel.getLayoutModel(),
                            this.layoutModel, sourceProKey, this.getModelPopulator());
                }
                ElementAssginmentContext ctx = new ElementAssginmentContext(sourceProKey, sourceRasterField,
                        sourceModel, targetRasterField, affectedVariantKeys, modifier);
                boolean isShowCopyElementsDialogConfigured =
                        prelayoutSettings.isCopyElementsDialogAllowed();
                // An ALT copy has already produced a new element, so the copy dialog is not
                // offered a second time.
                boolean shouldCopyElement = isShowCopyElementsDialogConfigured && !isCopy;
                return performAssignElementToRasterField(ctx, shouldCopyElement);
            } else if (isElementSwap) {
                return swapElementsOfRasterfields(targetRasterField, sourceModel, sourceRasterField);
            } else {
                throw new ComoRuntimeException("Source rasterfield does not have an element assigned!");
            }
        }
        return false;
    }

    private void assignElementLayoutToElement(RafKeyObj rafKeyObj, PrelayoutElement element,
                                              List<KavKeyObj> targetVariants) {
        // The layout is reassigned only when it differs, but applying it is always queued.
        if (element.getElement().getProrafkeyi() != rafKeyObj.getRafkeyi()) {
            addCommand(new AssignElementLayoutCommand(element.getKey().getProkeyi(), rafKeyObj, targetVariants));
        }
        addCommand(new ApplyElementLayoutCommand(element.getKey(), targetVariants, false, false));
    }

    private void assignElementLayoutToRasterfield(RafKeyObj rafKeyObj, PrelayoutRasterField rasterfield,
                                                  List<KavKeyObj> targetVariants) {
        // The command is queued only when the raster field's element layout differs.
        if (rasterfield.getRasterField().getEleLayoutKey() != rafKeyObj.getRafkeyi()) {
            addCommand(new AssignElementLayoutToRasterFieldCommand(
                    rasterfield.getParent().getKey(), rasterfield.getKey(), targetVariants, rafKeyObj));
        }
    }

    @Override
    public boolean performAssignElementToRasterField(IWhiteboardPrelayoutInteractionModel.ElementAssginmentContext ctx,
                                                     boolean isShowCopyElmenetDialogConfigured) {
        List<ProKeyObj> currentElementKeys = List.of(ctx.elementKey());
        boolean strictVariantsCheck = true;
        ElementHandler elementHandler = assemblyDataSupplier.getElementHandler();
        ILayoutInteractionModelDataProvider thisDataProvider = getLayoutDataProvider();
        IWhiteboardPrelayoutInteractionModel sourceModel = ctx.sourceModel();
        List<AezKeyObj> articleToElementKeys = thisDataProvider.getArticleAssignmentKeys(currentElementKeys);
        DepKeyObj departmentKey = new DepKeyObj(ctx.targetRasterField().getDepartmentID());
        Set<ProKeyObj> disallowedElements =
                getDisallowedElementsDueToDepartmentMismatch(currentElementKeys, articleToElementKeys,
                        departmentKey, strictVariantsCheck);

        // A null result means the variants don't match under the strict check. An empty set means
        // every element is allowed. A non-empty set means a department mismatch.
        if (disallowedElements == null) {
            assemblyDataSupplier.showInfoDialog(PreLayoutViewResId.INFO_ElementAssignmentDenialDueVariantsMismatch);
            return false;
        }

        if (!disallowedElements.isEmpty()) {
            assemblyDataSupplier
                    .showInfoDialog(PreLayoutViewResId.Info_ElementAssignmentDenialDueDepartmentMismatch);
            return false;
        }

        // With regional switch-outs visible, the element handler does the whole assignment. The
        // copy, calculator and command steps below are skipped, and a null handler yields false.
        if (LagoFeature.REGIONAL_ELEMENT_SWITCH_OUT_PLACEMENT.isVisible()) {
            if (elementHandler != null) {
                return elementHandler.assignElementWithRegionalSwitchOutsToRasterfield(
                        ctx.elementKey(),
                        ctx.targetRasterField());
            }
            return false;
        }

        ProKeyObj elementKey = ctx.elementKey();
        ProData elemDataSet = getElementData(elementKey);
        KatKeyObj katKey = getKatKey();
        KtyKeyObj ktyKey = prelayoutManager.getProjectTypeKey();
        CopyMode copyMode = getCopyMode();
        PrelayoutRasterField targetRasterField = ctx.targetRasterField();
        PrelayoutPage parent = targetRasterField.getParent();

        boolean copyRequired = isElementCopyRequired(elemDataSet);
        // The copy dialog is used only when a copy is required and the caller allows it. Otherwise
        // the element is created directly below.
        if (copyRequired && isShowCopyElmenetDialogConfigured) {
            ElementViewModelDataProviderLFC elementViewModelDataProviderLFC =
                    getElementViewModelDataProviderLFC();
            IAssemblyInteractionModelDataProvider aimDataProvider = activeAssemblyModel.getDataProvider();
            IMasterAccessor masterAccessor = aimDataProvider.getMasterAccessor();
            IUserSettingsAccessor userSettingsAccessor = prelayoutManager.getUserSettingsAccessor();
            AbstractSimpleDialog simpleDialog = prelayoutManager.getSimpleDialog();
            String copyDialogConfigurationName = getCopyDialogConfigurationName();
            int pageNumber = parent.getPageNumber();
            int rfaNumber = ctx.targetRasterField().getRasterFieldNumber();
            List<ProKeyObj> elementKeys = List.of(ctx.elementKey());

            copyElementDialog = new CopyElementDialog(elementViewModelDataProviderLFC, masterAccessor,
                    userSettingsAccessor, simpleDialog);
            CopyElementDialog.CopyElementDialogSettings copyElementsDialogSettings =
                    new CopyElementDialog.CopyElementDialogSettings(ctx.targetVariants()
                            .stream()
                            .toList(),
                            katKey, ktyKey, true, copyDialogConfigurationName, copyMode, pageNumber, rfaNumber,
                            elementKeys, this::doAssignElementToRasterField);

            // The assignment is completed by the dialog's callback
            copyElementDialog.showDialog(copyElementsDialogSettings, false);

            return false;
        } else {
            ElementCopySettings settings = new ElementCopySettings(copyMode);
            // Copying here must not unplace components.
            settings.unplaceComponents = false;

            ProKeyObj elementKeyToAssign;
            try {
                // The element is created in any target variant that lacks it. The key actually
                // assigned is picked from the change log, and a null key aborts without a dialog.
                ElementChangeLog copyResult =
                        elementHandler.createElementsIfNotExists(elementKey, ctx.targetVariants(), settings);
                elementKeyToAssign = getElementKeyForAssignment(elementKey, copyResult, copyRequired);
            } catch (NoEditableVariantsException neve) {
                assemblyDataSupplier.showErrorDialog(neve.getMessage());
                return false;
            }
            if (elementKeyToAssign == null) {
                return false;
            }

            // If the raster field variants don't fit the element variants, nothing is assigned and
            // the method falls through to return false without showing any dialog.
            if (thisDataProvider.isRasterVariantsFitElementVariants(
                    elementKeyToAssign, targetRasterField)) {
                IAssemblyInteractionModelDataProvider.ScriptEvalResult result = null;
                try {
                    // A checked failure is logged and rethrown unchecked. A script error shows a
                    // dialog and aborts before the assign command is queued.
                    result = assignProjectCalculatorsToElement(elementKeyToAssign);
                } catch (ComoException ce) {
                    Logger.APPLICATION.error(ce);
                    throw new ComoRuntimeException("Project calculators could not be assigned to element!");
                }
                if (result != null && result.scriptError != null) {
                    LayoutInteractionDialogFactory.showErrorDialog(
                            this, result.scriptError.getMessage());
                    return false;
                }

                LayoutCommand assignCommand =
                        new AssignRasterFieldCommand(elementKeyToAssign.getProkeyi(),
                                ctx.targetRasterField(),
                                ctx.targetVariants()
                                        .stream()
                                        .toList());

                // For a move from another model of the same catalog, articles without a matching
                // department are unassigned only after the assign command has been accepted.
                if (sourceModel != null && sourceModel != this && sourceModel.getKatKey().equals(katKey)) {
                    boolean isAdded = addCommands(List.of(assignCommand), false);
                    if (!isAdded) return false;
                    unassignArticlesWithoutDepartmentMatches(Arrays.asList(elementKeyToAssign));
                    return true;
                }
                return addCommands(List.of(assignCommand), false);
            }
        }
        return false;
    }

	/**
	 * If copyRequired is <code>true</code>, copyResult will contain the keys of the copied element
	 *
	 * @return key of the element for assignment, <code>null</code> if there is no such element after copying
	 */
	private static ProKeyObj getElementKeyForAssignment(ProKeyObj sourceElementKey, ElementChangeLog copyResult, boolean copyRequired) {
		// Only the first key of the copy result is used. A required copy that produced no key
		// yields null.
		if (!copyRequired) {
			return sourceElementKey;
		}
		if (copyResult != null && !copyResult.getNewProKeys().isEmpty()) {
			return copyResult.getNewProKeys().getKey(0);
		}
		return null;
	}

	@Override
	public void assignElementToRasterfield(ProKeyObj proKey, PrelayoutRasterField sourceRasterField, PrelayoutRasterField targetRasterField, List<KavKeyObj> targetVariants,
			boolean assignElementLayout) throws NoEditableVariantsException {
		List<ProKeyObj> currentElementKeys = List.of(proKey);
		boolean strictVariantsCheck = true;
		ElementHandler elementHandler = assemblyDataSupplier.getElementHandler();
		boolean showCopyElementsDialog = prelayoutSettings.isCopyElementsDialogAllowed();

		ILayoutInteractionModelDataProvider dataProvider = getLayoutDataProvider();
		List<AezKeyObj> articleToElementKeys = dataProvider.getArticleAssignmentKeys(currentElementKeys);
		DepKeyObj departmentKey = new DepKeyObj(targetRasterField.getDepartmentID());
		Set<ProKeyObj> disallowedElements = getDisallowedElementsDueToDepartmentMismatch(currentElementKeys, articleToElementKeys, departmentKey, strictVariantsCheck);
		// A null set signals a variant mismatch and a non-empty set a department mismatch. Both
		// end the assignment before anything is copied or changed.
		if (disallowedElements == null) {
			assemblyDataSupplier.showInfoDialog(PreLayoutViewResId.INFO_ElementAssignmentDenialDueVariantsMismatch);
			return;
		}
		if (!disallowedElements.isEmpty()) {
			assemblyDataSupplier.showInfoDialog(PreLayoutViewResId.Info_ElementAssignmentDenialDueDepartmentMismatch);
			return;
		}

		// With regional switch-out placement the element handler does the whole assignment
		if (LagoFeature.REGIONAL_ELEMENT_SWITCH_OUT_PLACEMENT.isVisible()) {
			if (elementHandler != null) {
				elementHandler.assignElementWithRegionalSwitchOutsToRasterfield(proKey, targetRasterField);
			}
			return;
		}

		ProData elementRow = getElementData(proKey);

		if (elementRow == null) {
			Logger.APPLICATION.error("Element data could not be loaded for key: " + proKey);
			return;
		}

		KatKeyObj projectKey = prelayoutManager.getProjectKey();
		KtyKeyObj ktyKey = prelayoutManager.getProjectTypeKey();
		CopyMode copyMode = getCopyMode();

		// copy required if element isn't from this project
		if (isElementCopyRequired(elementRow) && showCopyElementsDialog) {
			ElementViewModelDataProviderLFC elementViewModelDataProviderLFC = getElementViewModelDataProviderLFC();
			IAssemblyInteractionModelDataProvider aimDataProvider = activeAssemblyModel.getDataProvider();
			IMasterAccessor masterAccessor = aimDataProvider.getMasterAccessor();
			IUserSettingsAccessor userSettingsAccessor = prelayoutManager.getUserSettingsAccessor();
			AbstractSimpleDialog simpleDialog = prelayoutManager.getSimpleDialog();
			String copyDialogConfigurationName = getCopyDialogConfigurationName();

			PrelayoutPage parent = targetRasterField.getParent();
			int pageNumber = parent.getPageNumber();
			int rfaNumber = targetRasterField.getRasterFieldNumber();

			List<ProKeyObj> elementKeys = List.of(proKey);

			copyElementDialog = new CopyElementDialog(elementViewModelDataProviderLFC, masterAccessor, userSettingsAccessor, simpleDialog
			);
			CopyElementDialog.CopyElementDialogSettings copyElementsDialogSettings = new CopyElementDialog.CopyElementDialogSettings(targetVariants, projectKey, ktyKey, true, copyDialogConfigurationName, copyMode, pageNumber,
					rfaNumber, elementKeys, this::doAssignElementToRasterField);
			copyElementDialog.showDialog(copyElementsDialogSettings, false);

		} else {
			ElementCopySettings settings = new ElementCopySettings(copyMode);
			settings.unplaceComponents = false;
			ElementChangeLog copyResult = elementHandler.createElementsIfNotExists(proKey, targetVariants, settings);
			// When a copy was made, the rest of the assignment works on the first new key instead
			// of the source key.
			if (!copyResult.getNewProKeys().isEmpty()) {
				proKey = copyResult.getNewProKeys().keyList().get(0);
			}

			// The raster field command is only added when the variants fit, but the article
			// cleanup below runs either way.
			if (dataProvider.isRasterVariantsFitElementVariants(proKey, targetRasterField)) {
				IAssemblyInteractionModelDataProvider.ScriptEvalResult result = null;
				// A calculator failure is logged and surfaces as NoEditableVariantsException. A
				// script error shows a dialog and stops before both the command and the article
				// cleanup. A null result counts as success.
				try {
					result = assignProjectCalculatorsToElement(proKey);
				} catch (ComoException ce) {
					Logger.APPLICATION.error(ce);
					throw new NoEditableVariantsException("Project calculators could not be assigned to element!");
				}
				if (result != null) {
					if (result.scriptError != null) {
						LayoutInteractionDialogFactory.showErrorDialog(this, result.scriptError.getMessage());
						return;
					}
				}

				AssignRasterFieldCommand command = new AssignRasterFieldCommand(proKey.getProkeyi(), targetRasterField, assignElementLayout, targetVariants);
				addCommand(command);
			}
			unassignArticlesWithoutDepartmentMatches(Arrays.asList(proKey));
		}
	}

	private boolean isElementCopyRequired(ProData elementDataSet) {
		KatKeyObj katKey = prelayoutManager.getProjectKey();
		// A copy is needed when the element belongs to a project other than the current one. Null
		// data never requires a copy.
		return elementDataSet != null && elementDataSet.getProkatkeyi() != katKey.getKatkeyi();

	}

	@Override
	public void assignMissingDepartments(ListMap<KavKeyObj, DepKeyObj> missingDepartmentsOfRasterfield, RfaKeyObj rasterFieldKey) {
		List<LayoutCommand> commands = new ArrayList<>();
		ListMap<DokKeyObj, MRasterField> rasterfieldVariants = getRasterfieldVariants(rasterFieldKey, new ArrayList<>(missingDepartmentsOfRasterfield.keySet()));
		// One department command is built per missing department of each document variant returned
		// for the raster field. They are added as one batch, and nothing is added when the list is
		// empty.
		for (DokKeyObj dokKey : rasterfieldVariants.keySet()) {
			KavKeyObj kavKey = new KavKeyObj(dokKey.getDokkavkeyi());
			for (DepKeyObj depKey : missingDepartmentsOfRasterfield.get(kavKey)) {
				commands.add(new ChangeAdditionalRasterfieldDepartmentCommand(dokKey, rasterFieldKey, depKey.getDepkeyi(), false, Arrays.asList(kavKey)));
			}
		}
		if (!commands.isEmpty()) {
			addCommands(commands);
		}
	}

	private boolean assignPageLayout(Set<PrelayoutPage> pagesToApply, RasKeyObj rasKeyObj, PrelayoutPage focusedPrelayoutPage) {
		IPrelayoutDataProvider prelayoutDataProvider = prelayoutModel.getDataProvider();
		RightsChecker rightsChecker = prelayoutDataProvider.getRightsChecker();
		DocumentRightsChecker documentRightsChecker = rightsChecker.createDocumentRightsChecker();

		ArrayList<DpgKeyObj> pages = new ArrayList<>();

		for (PrelayoutPage page : pagesToApply) {
			LayoutDocument layoutDocument = page.getDocument();
			DokKeyObj documentKey = layoutDocument.getKey();
			int baseDokKey = documentKey.getDokkeyi();
			List<KavKeyObj> targetVariants = assemblyDataSupplier.getEditableVariantsOfContext(baseDokKey, LagoDbObjType.DBOBJTYPE_DOK);

			List<DokKeyObj> dokKeys = layoutModel.getDocumentVariants(baseDokKey);
			for (DokKeyObj dokKey : dokKeys) {
				KavKeyObj kavKey = new KavKeyObj(dokKey.getDokkavkeyi());

				// Variants that are not editable are skipped silently. Read-only or unpermitted
				// variants show an error per variant and are skipped while the rest continue.
				if (targetVariants.contains(kavKey)) {
					LayoutDocument document = layoutModel.getDocument(dokKey);
					if (prelayoutModel.getDocumentLockState().isReadOnly(document) || !documentRightsChecker.mayAssignPageLayout(dokKey, false)) {
						assemblyDataSupplier.showErrorDialog(ErrorTypeResId.NO_PERMISSION);
						continue;
					}
					// The prelayout page number locates the matching page in each variant
					// document.
					pages.add(document.getPageData(page.getPageNumber()).createKeyObj());
				}
			}
		}
		// If the layout model has unsaved changes, the assignment runs only inside the save
		// confirmation callback, and only after saveLayout succeeds. This path therefore returns
		// false at once, even when pages will be assigned later.
		if (isLayoutModelDirty()) {
			LayoutInteractionDialogFactory.showSaveConfirmBeforePagelayoutDialog(this, () -> {
				if (saveLayout()) {
					List<LayoutCommand> commands = assignPageLayoutImpl(rasKeyObj, pages, focusedPrelayoutPage);
					setRefreshNeeded(!commands.isEmpty());
					setDirtyState(!commands.isEmpty());
					updateLayoutModel();
				}
			});
			return false;
		} else {
			List<LayoutCommand> commands = assignPageLayoutImpl(rasKeyObj, pages, focusedPrelayoutPage);
			return !commands.isEmpty();
		}
	}

	@Override
	public void changeElementAssignment(List<ProKeyObj> elemVarKeys, int wpFrom, int wpTo, short pageOffset, short rfaNum) {
		// check if the input contains values
		if ((elemVarKeys == null) || elemVarKeys.isEmpty()) {
			return;
		}
		for (ProKeyObj proKey : elemVarKeys) {
			LayoutElement layoutElement = layoutModel.getElement(proKey);
			if ((layoutElement != null) && !layoutElement.isDeleted()) {
				layoutElement.setWorkingPageRange(wpFrom, wpTo);
				layoutElement.setProsnrs(pageOffset);
				layoutElement.setProrfns(rfaNum);
			}
		}
	}

	public List<LayoutCommand> assignPageLayoutImpl(RasKeyObj rasKey, List<DpgKeyObj> pageKeys, PrelayoutPage focusedPage) {
		ListMap<Integer, DpgKeyObj> documentPagesMap = createPagesMap(pageKeys);

		ArrayList<LayoutCommand> commands = new ArrayList<>();
		ILayoutInteractionModelDataProvider dataProvider = getLayoutDataProvider();

		try {
			// Selects the single-document or multiple-pages wording of the incompatibility error.
			boolean sameDocument = documentPagesMap.keySet().size() == 1;
			HashSet<DokKeyObj> changedDocuments = new HashSet<>();
			boolean isDeletePageElementComponentsOnPageLayoutChange = prelayoutSettings.isDeletePageElementComponentsOnPageLayoutChange();
			boolean isUnplaceElementOnPageLayoutChange = prelayoutSettings.isUnplaceElementOnPageLayoutChange();
			// A single assigner is shared by all commands built in this call.
			PageLayoutAssigner assigner = new PageLayoutAssigner(dataProvider, isDeletePageElementComponentsOnPageLayoutChange, isUnplaceElementOnPageLayoutChange);

			boolean isPageLayoutCompatible = true;

			// Each base document gets one command covering all its pages. An incompatible document
			// is skipped without stopping the others, and the error is reported once after the
			// loop.
			for (Integer baseDokKey : documentPagesMap.keySet()) {
				List<DpgKeyObj> dpgKeys = documentPagesMap.get(baseDokKey);

				if (isPageLayoutCompatible(rasKey, dpgKeys, focusedPage)) {
					List<KavKeyObj> editableVariants = assemblyDataSupplier.getEditableVariantsOfContext(baseDokKey, LagoDbObjType.DBOBJTYPE_DOK);

					// One changed document key is added per editable variant, so the later model
					// update and page layout application cover every variant the command touches.
					editableVariants.forEach(variantKey -> changedDocuments.add(new DokKeyObj(baseDokKey, variantKey.getKavkeyi())));

					// pages as they were before the change, handed to the command
					List<DpgData> previousDocumentPages = dataProvider.getDocumentPages(dpgKeys);

					AssignPageLayoutCommand aplc = new AssignPageLayoutCommand(dpgKeys, rasKey, assigner, editableVariants, previousDocumentPages);
					commands.add(aplc);

				} else {
					isPageLayoutCompatible = false;
				}
			}

			if (!commands.isEmpty()) {
				addCommands(commands);
			}
			setDirtyState(isPageLayoutCompatible);

			if (!changedDocuments.isEmpty()) {
				dataProvider.updateLayoutModel(layoutModel, changedDocuments);
				refreshModel();

				if (prelayoutSettings.isApplyPageLayoutOnChange()) {
					applyPageLayout(changedDocuments, false, true, true, false, ConfirmBeforeApplyPageLayoutDialog.ConfirmAction.APPLY_PAGE_LAYOUT_ACTION);
				} else {

					// collect the element / raster field pairs reported by the page layout changes
					ListMap<RafKeyObj, ProKeyObj> mapToApplyElementLayout = new ListMap<>();
					for (LayoutCommand command : commands) {
						if (command instanceof AssignPageLayoutCommand) {
							AssignPageLayoutCommand assignPageLayoutCommand = (AssignPageLayoutCommand) command;
							PageLayoutAssignLog log = assignPageLayoutCommand.getPageLayoutChangeResult();
							// The assign log may be null, and such commands contribute no element
							// layouts.
							if (log != null) {
								Map<ProKeyObj, RafKeyObj> map = log.getElementsToApplyElementLayout();
								map.entrySet().forEach(data -> {
									mapToApplyElementLayout.add(data.getValue(), data.getKey());
								});
							}
						}
					}
					// Pairs are regrouped per raster field and then per element id. An element
					// placed in several variants gets one command, keyed to its first variant and
					// listing all of them. For example, element 7 in variants 1 and 2 on one
					// raster field yields ProKeyObj(7, 1) with variants [1, 2].
					for (RafKeyObj rafKey : mapToApplyElementLayout.keySet()) {
						ListMap<Integer, KavKeyObj> proInVars = new ListMap<>();
						List<ProKeyObj> proKeys = mapToApplyElementLayout.get(rafKey);
						proKeys.forEach(key -> {
							proInVars.add(key.getProkeyi(), new KavKeyObj(key.getProkavkeyi()));
						});
						for (Integer proKey : proInVars.keySet()) {
							List<KavKeyObj> variants = proInVars.get(proKey);
							commands.add(new ApplyElementLayoutCommand(new ProKeyObj(proKey, variants.get(0).getKavkeyi()), variants, true, false));
						}
					}

					setDirtyState(false);
					prelayoutToolbar.refresh();
				}

			}

			if (!isPageLayoutCompatible) {
				assemblyDataSupplier.showErrorDialog(sameDocument ? PreLayoutViewResId.Error_IncompatiblePageLayout : PreLayoutViewResId.Error_IncompatiblePageLayoutMultiplePages);
			}
		} catch (ComoException e) {
			Logger.APPLICATION.error(e);
		}
		return commands;
	}

	protected IAssemblyInteractionModelDataProvider.ScriptEvalResult assignProjectCalculatorsToElement(ProKeyObj proKey) throws ComoException {
		SafeGuard.notNull(proKey);
		ILayoutInteractionModelDataProvider dataProvider = getLayoutDataProvider();
		List<KavKeyObj> kavKeys = new ArrayList<>();
		// Calculators are assigned only for the variant carried by the key, and a null key is
		// rejected.
		KavKeyObj kavKey = new KavKeyObj(proKey.getProkavkeyi());
		kavKeys.add(kavKey);

		return dataProvider.assignProjectCalculatorsToElements(proKey.getProkeyi(), kavKeys);
	}

	private Integer findMatchingElementLayoutKey(PrelayoutRasterField prelayoutRasterField, float boundsW, float boundsH) {
		List<ElementLayoutAccessor> matchingElementLayouts;
		// Checked lookup failures are logged and rethrown unchecked, so callers need no throws
		// clause.
		try {
			RfkKeyObj rfkKey = new RfkKeyObj(prelayoutRasterField.getElementLayout().getLayoutData().getRafrfkkeyi());
			matchingElementLayouts = layoutModel.findElementLayoutForRasterfield(prelayoutRasterField.getDocumentKey(), rfkKey, boundsW, boundsH);
		} catch (ComoException e) {
			Logger.APPLICATION.error(e);
			throw new ComoRuntimeException(e);
		}
		if (matchingElementLayouts.isEmpty() && prelayoutSettings.isPreylayoutAssignMatchingElementLayoutsShowMessage()) {
			assemblyDataSupplier.showInfoDialog(getPrelayoutModel().getResourceMgr().getText(PreLayoutViewResId.AssignMatchingElementLayoutsShowMessagesNoElementLayout));
		}

		// No matching layout yields null, after an optional info message. With several matches the
		// first one wins.
		if (matchingElementLayouts.isEmpty()) {
			return null;
		}

		RafData elementLayout = matchingElementLayouts.get(0).getLayoutData();
		return elementLayout.getRafkeyi();
	}

	/**
	 * Resolves the resource text, then delegates.
	 */
	private void changeActionTooltip(String groupId, String actionId, BlockTextId toolTip) {
		changeActionTooltip(groupId, actionId, prelayoutService.getLIMDP().getResourceText(toolTip));
	}

	/**
	 * A missing group or action leaves the tooltip unchanged without error.
	 */
	private void changeActionTooltip(String groupId, String actionId, String toolTip) {
		PropertiesGroup group = getGroup(groupId);
		if (group != null) {
			IPropertiesGroupAction action = group.getActionByID(actionId);
			if (action != null) {
				action.setToolTip(toolTip);
			}
		}
	}

	/**
	 * Builds one bounds-change command per page from a batch of client changes. Null or empty
	 * input yields an empty unmodifiable list. Objects that are not raster fields are skipped. The
	 * first object that cannot be modified is reset and aborts the whole batch with a
	 * NO_PERMISSION exception; objects checked before it are not reset.
	 */
	public List<LayoutCommand> createChangeBoundsCommands(List<BoundsChangeTO> changedBounds) throws ComoException
	{
		if (changedBounds == null || changedBounds.isEmpty())
		{
			return List.of();
		}

		List<LayoutCommand> layoutCommands = new ArrayList<>();

		// Collect bounds changes per page so they can be applied via a single command for all page raster fields at once
		Map<DpgKeyObj, List<ChangeRasterFieldBoundsCommand.GroupChange>> byPage = new LinkedHashMap<>();
		for (BoundsChangeTO to : changedBounds)
		{
			String id = to.getId();
			PrelayoutObject<?> prelayoutObject = getMappedObject(id);
			if (!isModifyable(prelayoutObject))
			{
				resetPrelayoutObject(id);
				String errorText = resourceMgr.getText(ErrorTypeResId.NO_PERMISSION);
				throw new ComoException(errorText, ErrorType.NO_PERMISSION);
			}

			if (prelayoutObject instanceof PrelayoutRasterField prelayoutRasterField)
			{
				PrelayoutPage page = prelayoutRasterField.getParent();
				GraphicsViewRect b = getModelRect(page, to);
				LayoutRect target = new LayoutRect(b.x, b.y, b.width, b.height);

				// Optionally determine matching element layout (only relevant if prelayoutAssignMatchingElementLayouts setting is enabled)
				final Integer matchingElementLayoutKey = prelayoutSettings.isPrelayoutAssignMatchingElementLayouts()
						? this.findMatchingElementLayoutKey(prelayoutRasterField, b.width, b.height) : null;

				DpgKeyObj pageKey = prelayoutRasterField.getParent().getKey();
				RfaKeyObj rfaKey = prelayoutRasterField.getKey();
				int rfaNumber = prelayoutRasterField.getRasterFieldNumber();
				// This is the same page index within the spread that getModelRect uses to shift x.
				short pageOffset = pageKey.getDpgsnrs();
				int pageElementRasterFieldNumber = prelayoutRasterField.getRasterFieldNumber();

				byPage.computeIfAbsent(pageKey, k -> new ArrayList<>())
						.add(new ChangeRasterFieldBoundsCommand.GroupChange(rfaKey, rfaNumber, target, pageOffset, pageElementRasterFieldNumber, matchingElementLayoutKey));
			}
		}

		if (byPage.isEmpty())
		{
			return List.of();
		}

		// Create one command per page
		for (Map.Entry<DpgKeyObj, List<ChangeRasterFieldBoundsCommand.GroupChange>> e : byPage.entrySet())
		{
			DpgKeyObj pageKey = e.getKey();
			List<ChangeRasterFieldBoundsCommand.GroupChange> groupChanges = e.getValue();

			int baseDokKey = pageKey.getDpgdokkeyi();

			List<KavKeyObj> targetVariantKeys = assemblyDataSupplier.getEditableVariantsOfContext(baseDokKey, LagoDbObjType.DBOBJTYPE_DOK);
			VariantInfoAccessor via = getVariantInfoAccessor();
			List<KavKeyObj> editableVariantKeys = via.getEditableVariants();

			// Bulk bounds changes do not push away other raster fields
			PushAwayMode pushAway = PushAwayMode.NONE;

			LayoutCommand layoutCommand = new ChangeRasterFieldBoundsCommand(pageKey, targetVariantKeys, editableVariantKeys, pushAway, groupChanges);

			layoutCommands.add(layoutCommand);
		}

		return layoutCommands;
	}

	/**
	 * Bounds arrive in spread coordinates. Unless the page layout is of type RASTPAGE_TYPE_BOTH, x
	 * is shifted by page width times the page index within the spread. For example, width 210,
	 * index 1 and x 250 give 40. With no page layout the rect is returned unchanged. Only the new
	 * rect is modified, never the transfer object.
	 */
	private GraphicsViewRect getModelRect(PrelayoutPage prelayoutPage, BoundsChangeTO to)
	{

		MPageLayout pageLayout = prelayoutPage.getPageLayout();

		GraphicsViewRect rect = new GraphicsViewRect(to.getBoundsX(), to.getBoundsY(), to.getBoundsW(), to.getBoundsH());

		if (pageLayout != null && pageLayout != MPage.NO_PAGE_LAYOUT)
		{
			PageLayoutTypeEnum pageLayoutType = pageLayout.getPageLayoutType();
			if (PageLayoutTypeEnum.RASTPAGE_TYPE_BOTH != pageLayoutType)
			{
				// Make x relative to the page within its spread
				PrelayoutSpread prelayoutSpread = prelayoutPage.getParent();
				PageSize pageSize = prelayoutSpread.getPageSize();
				rect.x -= pageSize.getWidth() * prelayoutPage.getKey().getDpgsnrs();
			}
		}

		return rect;
	}

	/**
	 * Applies a single bounds change from the client. Null input returns false. An unknown id
	 * throws. A missing permission shows an error dialog and returns false instead of throwing.
	 * Otherwise returns whether the command queue accepted the commands.
	 */
	public boolean changeBounds(BoundsChangeTO changedBoundsData)
	{
		if (changedBoundsData != null)
		{
			String targetObjectId = changedBoundsData.getId();

			float boundsX = changedBoundsData.getBoundsX();
			float boundsY = changedBoundsData.getBoundsY();
			float boundsW = changedBoundsData.getBoundsW();
			float boundsH = changedBoundsData.getBoundsH();

			GraphicsViewRect newBounds = new GraphicsViewRect(boundsX, boundsY, boundsW, boundsH);
			PrelayoutObject<?> mappedObject = getMappedObject(targetObjectId);
			VariantInfoAccessor via = getVariantInfoAccessor();

			if (mappedObject == null)
			{
				throw new ComoRuntimeException("Object does not exist in the model!");
			}

			List<LayoutCommand> commands = new ArrayList<>();

			if (!isModifyable(mappedObject))
			{
				assemblyDataSupplier.showErrorDialog(ErrorTypeResId.NO_PERMISSION);
				return false;
			}
			List<KavKeyObj> targetVariants = new ArrayList<>();

			if (mappedObject instanceof PrelayoutRasterField rasterfield)
			{
				DokKeyObj dokKey = rasterfield.getDocumentKey();
				int baseDokKey = dokKey.getDokkeyi();
				List<KavKeyObj> variantKeys = assemblyDataSupplier.getEditableVariantsOfContext(baseDokKey, LagoDbObjType.DBOBJTYPE_DOK);
				List<KavKeyObj> editableVariantKeys = via.getEditableVariants();

				targetVariants.addAll(variantKeys);

				Integer matchingElementLayoutKey = prelayoutSettings.isPrelayoutAssignMatchingElementLayouts()
						? findMatchingElementLayoutKey(rasterfield, boundsW, boundsH)
						: null;

				// Determine the configured push-away mode from the current toolbar selection
				PushAwayMode mode = PushAwayMode.NONE;
				// The toolbar option's object id must be a PushAwayMode constant name. Zero or
				// several selections, or an unknown name, fall back to NONE.
				List<IMenuOption> selectedOptions = getSelectedOptions("TOOLBAR_GROUP", LayoutInteractionModelBuilder.ACTION_ADJUST_RASTER_FIELDS);
				if (1 == selectedOptions.size())
				{
					try
					{
						mode = PushAwayMode.valueOf(selectedOptions.get(0).getObjectId());
					}
					catch (Exception e)
					{
						// ignore
					}
				}

				// NONE produces a single bounds command. Any other mode lets the push-away service
				// build commands that can also move neighbouring raster fields.
				if (PushAwayMode.NONE.equals(mode))
				{
					int rasterFieldPageOffset = rasterfield.getRasterFieldPageOffset();
					LayoutCommand changeRasterFieldBoundsCommand = LayoutCommandFactory.getChangeRasterFieldBoundsCommand(rasterfield, newBounds, targetVariants, editableVariantKeys,
							this, mode, new LayoutCommandFactory.RasterFieldBoundsChangeOptions(rasterFieldPageOffset, true, matchingElementLayoutKey));

					commands.add(changeRasterFieldBoundsCommand);
				}
				else
				{
					PushAwayRasterFieldsService pushAwayService = new PushAwayRasterFieldsService(rasterfield, newBounds, targetVariants, editableVariantKeys, this, mode, matchingElementLayoutKey);

					List<LayoutCommand> pushAwayCommands = pushAwayService.buildPushAwayRasterFieldCommands();
					commands.addAll(pushAwayCommands);
				}
			}
			else if (mappedObject instanceof PrelayoutElement element)
			{
				// Elements are placed by their top-left point only, so width and height of the new
				// bounds are not used.
				LayoutPoint layoutPoint = new LayoutPoint(boundsX, boundsY);
				DokKeyObj documentKey = element.getDocumentKey();
				List<KavKeyObj> affectedKavKeys = assemblyDataSupplier.getEditableVariantsOfContext(documentKey.getDokkeyi(), LagoDbObjType.DBOBJTYPE_DOK);

				targetVariants.addAll(affectedKavKeys);
				commands.add(new PlaceElementCommand(element.getKey(), documentKey.getDokkeyi(), targetVariants, documentKey.getDokkeyi(),
						getPageOffset(layoutPoint, element.getParent().getParent()), layoutPoint));
			}
			else if (mappedObject instanceof PrelayoutComponent component)
			{
				targetVariants.addAll(assemblyDataSupplier.getEditableVariantsOfContext(component.getParent().getDocumentKey().getDokkeyi(), LagoDbObjType.DBOBJTYPE_DOK));

				commands.add(LayoutCommandFactory.getMoveCompCommand(component.getKey(), targetVariants, component, component.getParent().getParent(),
						new GraphicsViewRect(boundsX, boundsY, boundsW, boundsH), new GraphicsViewPair(boundsX, boundsY), new AtomicBoolean()));
			}

			// changedDocumentKeys holds only the latest change: one document key per editable
			// variant. It is filled before the commands are submitted, so it is set even if they
			// are rejected.
			PrelayoutPage prelayoutPage = getPrelayoutPage(mappedObject);
			if (prelayoutPage != null)
			{
				changedDocumentKeys.clear();

				LayoutDocument layoutDocument = prelayoutPage.getDocument();
				DokKeyObj dokKey = layoutDocument.getKey();
				List<KavKeyObj> editableVariantKeys = via.getEditableVariants();
				List<DokKeyObj> affectedDocumentVariantKeys = editableVariantKeys.stream()
						.map(kavKey -> new DokKeyObj(dokKey.getDokkeyi(), kavKey.getKavkeyi())).toList();

				changedDocumentKeys.addAll(affectedDocumentVariantKeys);
			}

			boolean commandsAdded = addCommands(commands);
			// A rejected change resets the object so the view goes back to the model state.
			if (!commandsAdded)
			{
				this.resetPrelayoutObject(targetObjectId);
			}
			else
			{
				return true;
			}

			return commandsAdded;
		}

		return false;
	}

	/**
	 * Runs only when checking for open jobs is enabled. An empty document set counts as no open
	 * jobs without asking the service, and the property is written on every run.
	 */
	@Override
	public void checkForOpenJobs()
	{
		if (this.checkForOpenJobs)
		{
			boolean userHasOpenJobs = false;
			if (!this.documents.isEmpty())
			{
				userHasOpenJobs = this.prelayoutService.getLIMDP().isUserHasOpenJobsForDocuments(this.documents);
			}

			IPropertyData<Boolean> propertyUserHasOpenJobs = (IPropertyData<Boolean>) this.getPropertyData(LayoutInteractionPropertyId.ID_USER_HAS_OPEN_JOBS);
			propertyUserHasOpenJobs.setValue(userHasOpenJobs);
		}
	}

	/**
	 * Removes raster field adjustments in ascending raster field number order. Empty fields get a
	 * removal command at once. Filled fields are gathered for a single confirmation dialog
	 * instead. Null or empty input does nothing.
	 */
	public void removeRasterFieldAdjustments(Set<PrelayoutRasterField> rasterfields)
	{
		Stack<PrelayoutRasterField> dialogForRasterFields = new Stack<>();
		HashMap<PrelayoutRasterField, Boolean> deleteAllVariantsOptionEnabledToRasterField = new HashMap<>();
		if (rasterfields != null && !rasterfields.isEmpty())
		{
			ArrayList<PrelayoutRasterField> prelayoutRasterFields = new ArrayList<>(rasterfields);

			Comparator<PrelayoutRasterField> prelayoutRasterFieldComparator = Comparator.comparing(PrelayoutRasterField::getRasterFieldNumber);
			Collections.sort(prelayoutRasterFields, prelayoutRasterFieldComparator);
			VariantInfoAccessor via = getVariantInfoAccessor();
			List<KavKeyObj> editableVariants = via.getEditableVariants();

			for (PrelayoutRasterField prelayoutRasterField : prelayoutRasterFields)
			{
				final Map<KavKeyObj, ProKeyObj> filledRasterVariants = this.getRasterFieldElements(prelayoutRasterField, editableVariants);
				boolean deleteAllVariantsOptionEnabled = true;
				boolean showDialog = false;
				DokKeyObj dokKey = prelayoutRasterField.getDocumentKey();
				List<KavKeyObj> editableVariantKeys = assemblyDataSupplier.getEditableVariantsOfContext(dokKey.getDokkeyi(), LagoDbObjType.DBOBJTYPE_DOK);

				Collection<ProKeyObj> elementVariantKeys = filledRasterVariants.values();
				for (ProKeyObj elementVariantKey : elementVariantKeys)
				{
					// A null value means the variant has no element in this raster field.
					if (elementVariantKey == null)
					{
						continue;
					}
					showDialog = true;
					int baseElementKey = elementVariantKey.getProkeyi();
					List<ProKeyObj> allElementVariantKeys = layoutModel.getElementVariants(baseElementKey);
					List<KavKeyObj> kavKeys = allElementVariantKeys.stream()
							.map(elemKey -> new KavKeyObj(elemKey.getProkavkeyi())).toList();
					// "Delete all variants" is offered only if every variant of every assigned
					// element is editable in the document context. The first failing element
					// settles this, so the loop stops.
					if (!editableVariantKeys.containsAll(kavKeys))
					{
						deleteAllVariantsOptionEnabled = false;
						break;
					}
				}

				if (showDialog)
				{
					// add appends, so the dialog receives the fields in ascending number order.
					dialogForRasterFields.add(prelayoutRasterField);
					deleteAllVariantsOptionEnabledToRasterField.put(prelayoutRasterField, deleteAllVariantsOptionEnabled);
				}
				else
				{
					Optional<LayoutCommand> optLayoutCommand = createRemoveRasterFieldAdjustmentCommand(prelayoutRasterField, editableVariants, true);
					if (optLayoutCommand.isPresent())
					{
						addCommand(optLayoutCommand.get());
					}
				}
			}

			if (!dialogForRasterFields.isEmpty())
			{
				LayoutInteractionDialogFactory.showConfirmDeleteFilledRasterFieldsDialog(this, dialogForRasterFields, deleteAllVariantsOptionEnabledToRasterField);
			}
		}
	}

	/**
	 * Returns true only if every variant to check is editable for the raster field's document and
	 * none of them already has an active, non-page element in this raster field on the same
	 * absolute page. Each failure shows its own error dialog. An empty list returns false without
	 * any dialog.
	 */
	@Override
	public boolean checkVariantAssignments(PrelayoutRasterField targetRasterfield, List<KavKeyObj> variantsToCheck)
	{
		if (variantsToCheck.isEmpty())
		{
			return false;
		}

		ResourceMgr resourceMgr = prelayoutManager.getResourceMgr();
		Set<KavKeyObj> variants = new HashSet<>();
		DokKeyObj dokKey = targetRasterfield.getDocumentKey();
		int baseDokKey = dokKey.getDokkeyi();
		List<KavKeyObj> affectedVariants = assemblyDataSupplier.getEditableVariantsOfContext(baseDokKey, LagoDbObjType.DBOBJTYPE_DOK);

		if (!affectedVariants.containsAll(variantsToCheck))
		{
			variants.addAll(variantsToCheck);
			variants.removeAll(affectedVariants);
			this.showMissingVariantsError(variants);
			return false;
		}

		// Reaching here means the first check passed, so the variants set is still empty and now
		// collects only double-assigned variants.
		PrelayoutPage prelayoutPage = targetRasterfield.getParent();
		DpgKeyObj dpgKey = prelayoutPage.getKey();
		baseDokKey = dpgKey.getDpgdokkeyi();
		int firstPage = prelayoutPage.getParent().getSpread().getFirstPage();

		List<DokKeyObj> documentVariants = layoutModel.getDocumentVariants(baseDokKey);
		for (DokKeyObj dokKeyObj : documentVariants)
		{
			KavKeyObj variant = new KavKeyObj(dokKeyObj.getDokkavkeyi());

			if (variantsToCheck.contains(variant))
			{
				List<ProKeyObj> elementKeysOfDocument = layoutModel.getElements(dokKeyObj);
				for (ProKeyObj currentProKey : elementKeysOfDocument)
				{
					LayoutElement currentElement = layoutModel.getElement(currentProKey);
					if (currentElement != null && !currentElement.isPageElement() && currentElement.getDeletionStatus() == ElementDeletionStatusEnum.Active)
					{
						// Both sides are compared as absolute page numbers. Element working page 4
						// plus prosnrs 1 gives 5, and spread first page 4 plus raster field offset
						// 1 also gives 5, so they match.
						int absElePage = currentElement.getWorkingPageFrom() + currentElement.getProsnrs();
						int absRasPage = firstPage + targetRasterfield.getPageOffset();

						if (targetRasterfield.getRasterFieldNumber() == currentElement.getProrfns() && absElePage == absRasPage)
						{
							variants.add(new KavKeyObj(currentElement.getKey().getProkavkeyi()));
						}
					}
				}
			}
		}

		if (!variants.isEmpty())
		{
			String text = resourceMgr.getText(PreLayoutViewResId.ErrorRasterDoubleAssignmentAssign);

			VariantInfoAccessor via = getVariantInfoAccessor();
			List<String> displayNames = via.getDisplayNames(new ArrayList<>(variants));

			assemblyDataSupplier.showErrorDialog(CMMessageFormat.format(text, new Object[]{displayNames}));
		}

		return variants.isEmpty();
	}

	/**
	 * Sorts the given variants into not-accessible and not-editable feedback entries. An
	 * inaccessible variant is not checked for editability. Only non-empty entries are returned,
	 * with not-accessible entries first.
	 */
	private List<IFeedbackEntry> checkVariantPermissions(List<KavKeyObj> kavKeys, DokKeyObj dokKey)
	{
		List<IFeedbackEntry> feedbackEntries = new ArrayList<>();

		VariantPermissionFeedbackEntry notAccessibleVariants = new VariantPermissionFeedbackEntry(FeedbackTypeEnum.VARIANTS_NOT_ACCESSIBLE);
		VariantPermissionFeedbackEntry notEditableVariants = new VariantPermissionFeedbackEntry(FeedbackTypeEnum.VARIANTS_NOT_EDITABLE);
		List<KavKeyObj> editableVariants = assemblyDataSupplier.getEditableVariantsOfContext(dokKey.getDokkeyi(), LagoDbObjType.DBOBJTYPE_DOK);
		for (KavKeyObj kavKeyObj : kavKeys)
		{
			if (!this.getVariantInfoAccessor().isAccessible(kavKeyObj))
			{
				notAccessibleVariants.addVariant(kavKeyObj, this.getVariantInfoAccessor().getDisplayName(kavKeyObj));
				continue;
			}

			if (!editableVariants.contains(kavKeyObj))
			{
				notEditableVariants.addVariant(kavKeyObj, this.getVariantInfoAccessor().getDisplayName(kavKeyObj));
			}
		}

		if (!notAccessibleVariants.isEmpty())
		{
			feedbackEntries.add(notAccessibleVariants);
		}

		if (!notEditableVariants.isEmpty())
		{
			feedbackEntries.add(notEditableVariants);
		}

		return feedbackEntries;
	}

	@Override
	public void clearCommandQueue()
	{
		this.commandQueue.clear();
	}

    // -----------------------------------------------------------------------------------------------------------------

    @Override
    public void clearMediaCache(final List<ProKeyObj> elements, final List<ArtKeyObj> artKeys) {
        // The element and article lists are handled independently, and a null list is skipped.
        MediaProvider mediaProvider = prelayoutModel.getMediaProvider();
        if (elements != null) {
            mediaProvider.evictElements(elements);
        }
        if (artKeys != null) {
            for (ArtKeyObj artKey : artKeys) {
                // An article is evicted through its elements in the layout model.
                mediaProvider.evictElements(layoutModel.getElementsOfArticle(artKey));
            }
        }
    }

    protected void closeActiveTransaction() {
        // This does nothing when no transaction is open.
        if (hasActiveTransaction()) {
            Logger.APPLICATION.trace("Clearing unclosed transaction...");
            endTransaction(true);
        }
    }

    // -----------------------------------------------------------------------------------------------------------------
    //
    // Methods for Document Compression Operations
    //
    // -----------------------------------------------------------------------------------------------------------------

    private List<DvfKeyObj> collectLockedDocumentsOfUser(final Set<Integer> dokBaseKeys, final Set<KavKeyObj> visibleVariants) {

        // The array holds the full cross product of base keys and variants. For example, 3 base
        // keys and 2 variants give 6 entries. The nested loops fill every slot exactly once, and
        // an empty set on either side gives an empty array.
        DokKeyObj[] baseKeysWithVariants = new DokKeyObj[dokBaseKeys.size() * visibleVariants.size()];
        int i = 0;
        for (Integer baseDokKey : dokBaseKeys) {
            for (KavKeyObj variantKey : visibleVariants) {
                baseKeysWithVariants[i] = new DokKeyObj(baseDokKey, variantKey.getKavkeyi());
                i++;
            }
        }

        List<DvfKeyObj> documentsToUnlock = new ArrayList<>();
        // One call fetches the locked files for all combinations at once.
        DvfData[] lockedDocumentVariantFiles = prelayoutService.getLIMDP().getLockedDocumentVariantFiles(baseKeysWithVariants);
        for (DvfData dvfData : lockedDocumentVariantFiles) {
            // Only files locked by the current user are returned, and the user names are compared
            // ignoring case. Files locked by other users are left out.
            if (dvfData.getDvfbenc().equalsIgnoreCase(prelayoutService.getLIMDP().getUser())) {
                documentsToUnlock.add(dvfData.createKeyObj());
            }
        }

        return documentsToUnlock;
    }

    // compresses all variants of every document, provided the assigned departments are valid.
    private void compressDocuments() {
        if (areAssignedDepartmentsValid()) {
            Set<DokKeyObj> visibleDocuments = getDocuments();
            // Each base key is taken once and in ascending order. A document with several visible
            // variants is therefore compressed once, and documents are processed in a stable
            // order.
            List<Integer> baseDokKeys = visibleDocuments.stream().map(DokKeyObj::getDokkeyi).distinct().sorted().toList();

            // used to retrieve layout model data for all compressed documents after compression.
            setCompressedDocumentKeys(Collections.emptyList());

            for (Integer baseDokKey : baseDokKeys) {
                List<DokKeyObj> visibleVariants = new ArrayList<>();
                // Variants are looked up per base key rather than taken from the visible document
                // set.
                Set<KavKeyObj> projectDocumentVariants = getDocumentVariants(baseDokKey); // Use All Document Variants
                for (KavKeyObj documentVariant : projectDocumentVariants) {
                    DokKeyObj dokKeyObj = new DokKeyObj(baseDokKey, documentVariant.getKavkeyi());
                    visibleVariants.add(dokKeyObj);
                }
                // Base keys without variants are skipped and do not set the reload flag.
                if (!visibleVariants.isEmpty()) {
                    // Call Compress Documents
                    compressDocuments(visibleVariants);
                    setReloadNeeded(true);
                }
            }

            // Keys are added only by compressions that returned normally, so if every call was
            // refused or failed, no reload happens.
            if (!compressedDocumentKeys.isEmpty()) {
                // reload page info for all compressed documents if compression was successful.
                LayoutModelTreeDataBuilder treeDataBuilder = prelayoutViewBuilder.getTreeDataBuilder();
                treeDataBuilder.reload(compressedDocumentKeys);
            }
        }
    }

    /**
     * The rights checks run first. Each denial shows a dialog and returns without compressing and
     * without clearing the statistics cache. A ComoException from the checks is logged and
     * rethrown unchecked.
     */
    public void compressDocuments(final List<DokKeyObj> visibleVariants) {
        SafeGuard.notNull(visibleVariants);
        ILayoutInteractionModelDataProvider dataProvider = getLayoutDataProvider();

        KatKeyObj projectKey = getKatKey();

        RightsChecker rightsChecker = dataProvider.getRightsChecker();
        DocumentRightsChecker documentsRightChecker = rightsChecker.createDocumentRightsChecker();

        try {
            // On a master catalog, the master catalog edit right is needed in addition to the
            // compression right.
            if (!rightsChecker.mayEditMasterCatalog() && dataProvider.isMasterCatalog(projectKey)) {
                assemblyDataSupplier.showErrorDialog(ErrorTypeResId.NO_PERMISSION);
                return;
            }
            if (!documentsRightChecker.mayCompressDocuments(projectKey)) {
                assemblyDataSupplier.showErrorDialog(ErrorTypeResId.NO_PERMISSION);
                return;
            }
        } catch (final ComoException e) {
            Logger.APPLICATION.error(e);
            throw new ComoRuntimeException(e);
        }
        try {
            // The restore step runs only when compression returns normally.
            storeManagedDocumentVaraintsAndEquivalences();

            // compressDocuments selected documents
            Set<Integer> compressedBaseDocumentKeys = dataProvider.compressDocuments(visibleVariants);
            compressedDocumentKeys.addAll(compressedBaseDocumentKeys);
            restoreVisibleAndEditableDocumentVariants();
        } catch (final ComoException e) {
            Logger.APPLICATION.error(e);
            // A locked document is the only failure shown to the user, and execution then
            // continues to the cache clearing. Any other ComoException is rethrown unchecked.
            if (e.hasCauseOfType(ErrorType.DOC_LOCKED)) {
                assemblyDataSupplier.showErrorDialog(PreLayoutViewResId.CompressionFailedDueLockedDocuments);
            } else {
                throw new ComoRuntimeException(e);
            }
        }
        // This is reached after success or after a locked-document failure. Cached statistics are
        // dropped in both cases.
        statisticsCache.clear();
    }

    // -----------------------------------------------------------------------------------------------------------------

    @Override
    public void configure(final IModelConfiguration config, final UicConfigModel uicModel, final boolean applyToChildren) {
        super.configure(config, uicModel, applyToChildren);
        // Passing false for both flags configures only the assembly model of the current layout
        // mode.
        configureAssemblyModels(false, false);
    }

    @Override
    public void configureAssemblyModels(boolean allowSetPropertiesGroupVisibility, boolean allowOverridePropertiesGroupVisibility) {
        // When overriding is allowed, every registered assembly model is configured. Otherwise
        // only the current mode's model is configured, or none if that mode has no model.
        if (allowOverridePropertiesGroupVisibility) {
            for (LayoutAssemblyInteractionModel assemblyModel : assemblyModelsMap.values()) {
                assemblyModel.configure(configuration, uicModel, false, allowSetPropertiesGroupVisibility, allowOverridePropertiesGroupVisibility);
            }
        } else {
            LayoutAssemblyInteractionModel assemblyModel = assemblyModelsMap.get(layoutMode);
            if (assemblyModel != null) {
                assemblyModel.configure(configuration, uicModel, false, allowSetPropertiesGroupVisibility, allowOverridePropertiesGroupVisibility);
            }
        }
    }

    public void applyConfiguration() {
        // This is a no-op until both the configuration and the UI config model are set.
        if (configuration != null && uicModel != null) {
            configure(configuration, uicModel, true);
        }
    }

    // Checks whether any element is the root of an element split or has no split root set.
    protected boolean containsElementSplitsWithRootElement(Set<ProData> elements) {
        SafeGuard.notNull(elements);
        // True if an element is its own split root with a nonzero split, or has a nonzero key and
        // split 0. Key 5 with split 5 or split 0 matches. Key 5 with split 3 and key 0 with split
        // 0 do not. An empty set gives false.
        return elements.stream().anyMatch(
                element -> (element.getProkeyi() == element.getProspli() && element.getProspli() != 0)
                        || (element.getProkeyi() != element.getProspli() && element.getProspli() == 0)
        );
    }

    private LayoutModelIntitializationParametersTO convertPEModelIntiParametersTO(final PEModelIntitializationParametersTO modelIntiData) {

        Set<Integer> dokBaseKeys = new HashSet<>();
        Set<KavKeyObj> visibleVariants = new HashSet<>();
        Set<KavKeyObj> editableVariants = new HashSet<>();

        String[] parameterNames = modelIntiData.getParameterNames();
        for (int i = 0; i < parameterNames.length; i++) {
            if ("documentMasterKeyVariantsArray".equals(modelIntiData.getParameterNames()[i])) {
                KavKeyObj defaultVariant = prelayoutService.getLIMDP().getDefaultVariant(prelayoutManager.getProjectKey());
                Set<KavKeyObj> documentVariantKeys = new HashSet<>();
                if (defaultVariant != null && documentVariantKeys.contains(defaultVariant)) {
                    visibleVariants.add(defaultVariant);
                } else {
                    List<KavKeyObj> variantKeys = new ArrayList<>(documentVariantKeys);
                    Collections.sort(variantKeys, DataSetComparator.createComparator(variantKeys.get(0), 0));
                    visibleVariants.add(variantKeys.get(0));
                }
                visibleVariants.addAll(documentVariantKeys);
                editableVariants.addAll(documentVariantKeys);
            }
        }

        LayoutModelIntitializationParametersTO retval = new LayoutModelIntitializationParametersTO();
        retval.setDokBaseKeys(dokBaseKeys);
        retval.setVisibleVariants(visibleVariants);
        retval.setEditableVariants(editableVariants);
        return retval;
    }

    private String createAssetOrderGroup() {

        // The group id is fixed, so the group is added to the current assembly model only on the
        // first call. Later calls just return the id.
        String retval = "ASSET_ORDER_GROUP";
        PropertiesGroup assetOrderGroup = getGroup(retval);

        if (assetOrderGroup == null) {
            getCurrentAssemblyModel().addPropertiesGroup(
                    new BridgePropertiesGroup(retval, prelayoutService.getLIMDP().getResourceText(ImageOrderResId.ImgOrderDlgTitle)));
        }

        return retval;
    }

    private LayoutPrintConfiguration createDefaultPrintConfiguration(final PrintMode printMode) {
        LayoutPrintConfiguration retval = new LayoutPrintConfiguration();

        // In STANDARD mode the printed object types follow the sidebar visibility. The PLR modes
        // print raster fields, plus the info stickers described below.
        if (printMode == PrintMode.STANDARD) {
            // Hol Menge von enum und check ob sichtbar -> in Print anmelden
            for (LayoutObjectType layoutObjectType : LayoutObjectType.values) {
                if (getPrelayoutSidebar().isVisible(layoutObjectType)) {
                    retval.addVisibleObjectTypes(layoutObjectType);
                }
            }
            // Aktuelle Rasterfieldtabelle
            if (isRasterfieldTableVisible()) {
                RasterFieldTableDescriptor rftd = getCurrentTableMatrix();
                retval.setRasterFieldTable(rftd);
            } else {
                retval.setRasterFieldTable(null);
            }
            retval.setShowSwitchoutIcons(prelayoutSettings.isShowSwitchoutIcons());
        } else if (printMode == PrintMode.PLR || printMode == PrintMode.PLR_SWITCH_OUTS) {

            retval.addVisibleObjectTypes(LayoutObjectType.RASTERFIELD);
            PrintPageFooter footer = PrintPageFooter.getEnum(prelayoutSettings.getPrintPageFooterRasterFieldDetails());
            // An unknown footer setting falls back to NONE.
            retval.setRasterFieldDetailsPageFooter(footer != null ? footer : PrintPageFooter.NONE);

            // The info stickers are printed only in PLR mode, never in PLR_SWITCH_OUTS. They also
            // need the HEAD_VARIANTS_INFO footer and must be visible in the sidebar.
            if (printMode == PrintMode.PLR && PrintPageFooter.HEAD_VARIANTS_INFO.equals(footer) &&
                    getPrelayoutSidebar().isVisible(LayoutObjectType.STICKER_DOCUMENT_INFO)) {
                retval.addVisibleObjectTypes(LayoutObjectType.STICKER_DOCUMENT_INFO);
            }
            if (printMode == PrintMode.PLR && PrintPageFooter.HEAD_VARIANTS_INFO.equals(footer) &&
                    getPrelayoutSidebar().isVisible(LayoutObjectType.STICKER_PAGE_INFO)) {
                retval.addVisibleObjectTypes(LayoutObjectType.STICKER_PAGE_INFO);
            }
        }

        // Toolbar variant direction
        retval.setGroupByVariants(!this.isActionSelected("TOOLBAR_GROUP", LayoutInteractionModelBuilder.ACTION_VARIANTS_DIRECTION));

        retval.setPageFooterHeadVariantsInfoName(prelayoutSettings.getPrintPageFooterHeadVariantsInfoName());

        // set customer
        try {
            ILayoutInteractionModelDataProvider layoutDataProvider = this.getLayoutDataProvider();
            String customer = layoutDataProvider.getCustomer();
            retval.setCustomer(customer);
            // this customer gets the sort order field name of the project variant type
            if (customer.equals("TheHomeDepot")) {
                String sortOrderFieldName = layoutDataProvider.getProjectVariantTypeSortOrderFieldName(customer);
                retval.setSortOrderFieldName(sortOrderFieldName);
            }
        } catch (ComoException ce) {
            Logger.APPLICATION.error(ce.getLocalizedMessage(), ce);
        }
        return retval;
    }

    // Sets up an element context for the existing variants of the given rasterfield when no element is selected.
    public void createEmptyElement(final LayoutMode layoutMode, final String rasterfieldId) {

        // Nothing happens when elements are already selected or when the id does not map to a
        // raster field.
        if (activeAssemblyModel.getCurrentElementKeys().isEmpty()) {
            PrelayoutObject<?> preObj = getMappedObject(rasterfieldId);
            if (preObj instanceof PrelayoutRasterField rasterfield) {
                //Get editable variants for Current Document
                List<KavKeyObj> rasterfieldVariantKeys = assemblyDataSupplier.getEditableVariantsOfContext(rasterfield.getDocumentKey().getDokkeyi(), LagoDbObjType.DBOBJTYPE_DOK);

                //Get rasterfield adjustment key
                RfaKeyObj rasterFieldAdjustmentKey = rasterfield.getKey();

                // Create a list of rasterVariantKeys
                List<RfaKeyObj> rasterVariantKeys = rasterfieldVariantKeys.stream()
                        .map(kavKey -> new RfaKeyObj(rasterFieldAdjustmentKey.getRfakeyi(), kavKey.getKavkeyi()))
                        .toList();

                // Filter to obtain rasterFieldExistingVariantKeys
                List<RfaKeyObj> existingRasterFieldKeys = rasterVariantKeys.stream()
                        .filter(rasterFieldKey -> {
                            // Only adjustments that exist in the layout model and are not marked
                            // as removed are kept.
                            final MRasterField rfaFromModel = this.layoutModel.getRasterfieldAdjustment(rasterFieldKey);
                            return rfaFromModel != null && !rfaFromModel.isRemovedField();
                        })
                        .toList();

                // Extract KavKeyObj from RfaKeyObj
                List<KavKeyObj> currentRasterFieldVariantKeys = existingRasterFieldKeys.stream()
                        .map(rasterFieldKey -> new KavKeyObj(rasterFieldKey.getRfakavkeyi()))
                        .toList();

                //check the rasterfield have variants Assigned(Template CHeck)
                if (checkVariantAssignments(rasterfield, currentRasterFieldVariantKeys)) {

                    //Add current RasterfieldVariants keys to Context
                    List<ProKeyObj> objects = new ArrayList<>();

                    // Each placeholder ProKeyObj carries only the variant key of an existing
                    // raster field variant.
                    currentRasterFieldVariantKeys.forEach(obj -> {
                        ProKeyObj proKeyObj = new ProKeyObj();
                        proKeyObj.setProkavkeyi(obj.getKavkeyi());
                        objects.add(proKeyObj);
                    });

                    // This uses the layoutMode parameter, which hides the field of the same name.
                    LayoutAssemblyInteractionModel currentLayoutAssemblyInteractionModel = assemblyModelsMap.get(layoutMode);

                    currentLayoutAssemblyInteractionModel.setRasterfieldContext(rasterfieldId, objects);
                    //Add the context to the Current Layout Assembly Interaction Model
                    // and also add Product Key's to EditableContext
                    currentLayoutAssemblyInteractionModel.setElementContext(objects);

                    // Created elementKey
                    currentLayoutAssemblyInteractionModel.getCurrentElementKeys().get(0);

                    // The model of the given mode is also stored as the DATA_EDIT model, replacing
                    // any earlier entry.
                    assemblyModelsMap.put(LayoutMode.DATA_EDIT, currentLayoutAssemblyInteractionModel);

                    if (!isDirty()) {
                        setDirtyState(false);
                    }
                }
            }
        }
    }

    protected ListMap<Integer, DpgKeyObj> createPagesMap(final List<DpgKeyObj> projectDocumentPages) {

        ListMap<Integer, DpgKeyObj> documentPagesMap = new ListMap<>();

        for (DpgKeyObj page : projectDocumentPages) {
            // Pages are grouped by the base key of their document.
            int baseDokKey = page.getDpgdokkeyi();
            documentPagesMap.add(baseDokKey, page);
        }

        return documentPagesMap;
    }

    public RasterFieldTableDescriptor createRasterFieldTableDescriptor(String componentName, RasterFieldTableDescriptor.RasterFieldTableType rasterFieldTableType) {
        return prelayoutViewBuilder.createRasterFieldTableDescriptor(componentName, rasterFieldTableType);
    }

    public LayoutCommand createRemoveRasterFieldAdjustmentCommand(PrelayoutRasterField dragObject, boolean onlyDeleteRFA, boolean restoreFromRfp) {

        if (dragObject != null) {
            DokKeyObj dokKey = dragObject.getDocumentKey();
            List<KavKeyObj> projectVariantKeys = assemblyDataSupplier.getEditableVariantsOfContext(
                    dokKey.getDokkeyi(), LagoDbObjType.DBOBJTYPE_DOK);
            // The variants come from the document's editable context. This overload returns null
            // for a null drag object, unlike the Optional overload.
            return new RemoveRasterFieldAdjustmentCommand(dragObject, onlyDeleteRFA, projectVariantKeys, restoreFromRfp);
        } else {
            return null;
        }
    }

    public Optional<LayoutCommand> createRemoveRasterFieldAdjustmentCommand(PrelayoutRasterField dragObject, List<KavKeyObj> equivalentVariants, boolean onlyDeleteRFA) {

        if (dragObject != null) {
            // Here the variants come from the caller, and the last argument comes from the
            // always-use-RFA setting.
            RemoveRasterFieldAdjustmentCommand removeRasterFieldAdjustmentCommand = new RemoveRasterFieldAdjustmentCommand(dragObject, onlyDeleteRFA, equivalentVariants, prelayoutSettings.isAlwaysUseRfa());
            return Optional.of(removeRasterFieldAdjustmentCommand);
        }

        return Optional.empty();

    }

    private Map<String, String> createUserSettings() {
        List<WhiteboardPrelayoutView> allViews = getAllViews();
        // Views that return null are skipped. When keys repeat, a later view in the list
        // overwrites an earlier one.
        return allViews.stream().map(WhiteboardPrelayoutView::createUserSettings).filter(Objects::nonNull)
                .collect(HashMap::new, Map::putAll, Map::putAll);
    }

    @Override
    public void deleteComponentsImpl(List<KomKeyObj> komKeys) {
        List<LayoutCommand> commands = new ArrayList<>();
        for (KomKeyObj komKey : komKeys) {
            LayoutComponent component = layoutModel.getComponent(komKey);
            if (component != null) {
                List<KavKeyObj> targetVariants = new ArrayList<>();
                // A variant key of 0 means the component sits on the base variant, so it is
                // unplaced on every variant of its element. Otherwise the targets are all document
                // variants whose document is not read-only, not only the component's own variant.
                if (0 == component.getVariantKey().getKavkeyi()) {
                    // remove on all variants
                    for (ProKeyObj proKey : layoutModel.getElementVariants(component.getElementKey())) {
                        targetVariants.add(new KavKeyObj(proKey.getProkavkeyi()));
                    }
                } else {
                    List<DokKeyObj> documentVariants = layoutModel.getDocuments();
                    for (DokKeyObj documentVariant : documentVariants) {
                        LayoutDocument document = layoutModel.getDocument(documentVariant);
                        if (!prelayoutModel.getDocumentLockState().isReadOnly(document)) {
                            targetVariants.add(document.getVariantKey());
                        }
                    }
                }
                var uec = new UnplaceComponentCommand(komKey, targetVariants, ComponentPlacementStatusEnum.NotPlacedValid, true);
                commands.add(uec);
            } else {
                // Throws before any command is added, so one unknown key in the list discards the
                // commands already built for the earlier keys.
                throw new ComoRuntimeException("Component "+komKey+" not found in model!");
            }
        }
        // All unplace commands are added in one call, after every key has been resolved.
        addCommands(commands);
        refreshEleRasSelection();
    }

    private void deleteElementsHavingNoArticles(LayoutData layoutData) throws ComoException {
        // Runs only when the central config flag is set; it defaults to false.
        if (prelayoutService.getLIMDP().getCentralConfigAccessor().getBooleanValue("LAGO", "Prelayout", "MoveArtAssignDelEleWithoutAssign", false)) {
            /* Article assignments (aez) are deleted meaning that we need to check for each assigned element key (pro) if there are any more assignments.
             * If there are not any more article assignments related to an element key we can delete this element key also.
             * Deleting an element means deleting the element key (pro) keeping references from section articles intact. */
            List<ProKeyObj> elementsWithDeletedArticles = new ArrayList<>();
            // Collects each affected element key once, in first-seen order, built from the deleted
            // assignments' element and variant keys.
            layoutData.getDeletedElementArticleAssignments().stream().map(assignment -> new ProKeyObj(assignment.getKey().getAezprokeyi(), assignment.getKey().getAezkavkeyi())).filter(eleKey -> !elementsWithDeletedArticles.contains(eleKey))
                                                                        .forEach(eleKey -> elementsWithDeletedArticles.add(eleKey));

            // Passes a copy of the focused document keys.
            prelayoutService.getLIMDP().deleteElementsHavingNoArticles(new ArrayList<>(selectionContext.getFocusedDocumentKeys()), elementsWithDeletedArticles);
        }
    }

    @Override
    public void deleteRasterFieldInEditableVariants(PrelayoutRasterField prelayoutRasterField, boolean deleteRasterFieldsAndUnplaceElementsInAllEditableVariants) {
        if (null == prelayoutRasterField) {
            return;
        }

        short rfaNumber = prelayoutRasterField.getRasterFieldNumber();
        RfaKeyObj rfaKey = prelayoutRasterField.getKey();
        VariantInfoAccessor via = getVariantInfoAccessor();
        List<KavKeyObj> editableVariantKeys = via.getEditableVariants();
        DokKeyObj dokKey = prelayoutRasterField.getDocumentKey();
        LayoutDocument layoutDocument = layoutModel.getDocument(dokKey);
        List<DokKeyObj> physDokKeys = layoutModel.getPhysicalDocumentVariants(dokKey.getDokkeyi());
        // Keeps only the physical variants of this document whose variant is editable. Line 137
        // then widens these to their equivalent variant keys.
        List<DokKeyObj> affectedDokKeys = physDokKeys.stream().filter(dK -> editableVariantKeys.contains(new KavKeyObj(dK.getDokkavkeyi()))).toList();
        List<KavKeyObj> affectedVariantKeys = affectedDokKeys.stream().map(layoutModel::getDocument).map(LayoutDocument::getEquivalentVariantKeys).flatMap(Collection::stream).toList();
        PrelayoutPage prelayoutPage = prelayoutRasterField.getParent();
        DpgKeyObj pageKey = prelayoutPage.getKey();
        List<ProData> availableElementDataSets = getAffectedElementDataSets(prelayoutRasterField, affectedVariantKeys);
        List<LayoutCommand> layoutCommands = new ArrayList<>();

        // True unplaces the assigned elements in all affected variants and then removes the raster
        // field in every editable variant. False removes the field only in editable variants where
        // no element still occupies its number.
        if (deleteRasterFieldsAndUnplaceElementsInAllEditableVariants) {

            // Distinct base keys, so each element gets one unplace command covering all of its
            // affected variants.
            List<Integer> baseElementKeys = availableElementDataSets.stream().map(ProData::getProkeyi).distinct().toList();
            for (Integer baseElementKey : baseElementKeys) {
                List<ProKeyObj> elementVariantKeys = layoutModel.getElementVariants(baseElementKey);
                List<KavKeyObj> targetVariantKeys = elementVariantKeys.stream().map(proKey -> new KavKeyObj(proKey.getProkavkeyi()))
                                                                      .filter(affectedVariantKeys::contains).toList();
                LayoutCommand uec = new UnplaceElementCommand(baseElementKey, targetVariantKeys, prelayoutSettings.isUnplaceResetElement());
                layoutCommands.add(uec);
            }

            // Added after the unplace commands so the elements are unplaced before their raster
            // field is removed.
            LayoutCommand layoutCommand = new RemoveRasterFieldAdjustmentCommand(prelayoutRasterField, true, editableVariantKeys, false);
            layoutCommands.add(layoutCommand);
            addCommands(layoutCommands);
        } else {
            List<RfaKeyObj> rfaKeys = editableVariantKeys.stream()
                                                         .map(kavKey -> new RfaKeyObj(rfaKey.getRfakeyi(), kavKey.getKavkeyi()))
                                                         .toList();
            // The page number passed is the document's working start page plus the page's serial
            // number, e.g. 10 + 3 = 13.
            List<LayoutElement> layoutElements = layoutModel.getElements(rfaNumber, layoutDocument.getWorkingPageFrom() + pageKey.getDpgsnrs());
            // Variants where an element on that page still carries this raster field number keep
            // the field.
            List<KavKeyObj> notDeletableVariantKeys = layoutElements.stream()
                                                                    .filter(le -> editableVariantKeys.contains(le.getVariantKey()))
                                                                    .filter(le -> le.getProrfns() == rfaNumber)
                                                                    .map(LayoutElement::getVariantKey).toList();

            List<RfaKeyObj> rfaKeysToDelete = rfaKeys.stream().filter(rasterKey -> !notDeletableVariantKeys.contains(new KavKeyObj(rasterKey.getRfakavkeyi()))).toList();

            List<KavKeyObj> varKeysToDelete = rfaKeysToDelete.stream().map(rasterKey -> new KavKeyObj(rasterKey.getRfakavkeyi())).toList();

            List<DokKeyObj> dokVarKeysForRemovingRasterFields = varKeysToDelete.stream().map(kavKey -> new DokKeyObj(dokKey.getDokkeyi(), kavKey.getKavkeyi())).toList();

            List<LayoutDocument> layoutDocuments = dokVarKeysForRemovingRasterFields.stream().map(layoutModel::getDocument).toList();
            // Collectors.toMap throws IllegalStateException if two raster fields share a key.
            Map<RfaKeyObj, PrelayoutRasterField> currentVisibleRasters = prelayoutModel.getRasterFields(rfaKeysToDelete).stream().collect(Collectors.toMap(PrelayoutRasterField::getKey, Function.identity()));

            LayoutCommand layoutCommand;
            for (LayoutDocument layoutDok : layoutDocuments) {
                RfaKeyObj rasterKey = new RfaKeyObj(rfaKey.getRfakeyi(), layoutDok.getVariantKey().getKavkeyi());
                PrelayoutRasterField prelayoutField = currentVisibleRasters.get(rasterKey);
                List<MRasterField> pageAdjustments = layoutDok.getRasterFieldAdjustments(pageKey.getDpgsnrs());
                // When the variant's page has exactly one raster field adjustment, the field is
                // only marked as deleted.
                boolean markAsDeletedOnly = pageAdjustments.size()==1;
                // A field visible in the prelayout model is removed through the field object.
                // Otherwise the command is built from the document key, raster key and page
                // number.
                if (prelayoutField != null) {
                    layoutCommand = new RemoveRasterFieldAdjustmentCommand(prelayoutRasterField, markAsDeletedOnly, List.of(layoutDok.getVariantKey()), false);
                } else {
                    layoutCommand = new RemoveRasterFieldAdjustmentCommand(layoutDok.getKey(), rasterKey, pageKey.getDpgsnrs(), markAsDeletedOnly, List.of(layoutDok.getVariantKey()), false);
                }

                layoutCommands.add(layoutCommand);
            }
            addCommands(layoutCommands);
        }
    }

    /**
     * Returns the edited data sets of every variant of the elements assigned to the field, limited
     * to the given variants. Returns an empty list for a null field, null or empty variants, or no
     * assigned elements. Variants without a layout element are skipped.
     */
    private List<ProData> getAffectedElementDataSets(PrelayoutRasterField prelayoutRasterField, List<KavKeyObj> variantKeys) {
        if (prelayoutRasterField == null || variantKeys == null || variantKeys.isEmpty()) {
            return Collections.emptyList();
        }

        List<ProKeyObj> assignedElementKeys = prelayoutRasterField.getAssignedElements();
        if (assignedElementKeys.isEmpty()) {
            return Collections.emptyList();
        }

        Map<Integer, List<ProData>> assignedElementKeysMap = assignedElementKeys.stream()
                .map(proKey -> layoutModel.getElementVariants(proKey.getProkeyi()))
                .flatMap(Collection::stream)
                .map(layoutModel::getElement)
                .filter(Objects::nonNull)
                .map(LayoutElement::createEditedProData)
                .collect(Collectors.groupingBy(ProData::getProkeyi));

        List<ProData> resultList = new ArrayList<>();
        for (Map.Entry<Integer, List<ProData>> entry : assignedElementKeysMap.entrySet()) {
            List<ProData> proDataList = entry.getValue();
            List<ProData> affected = proDataList.stream()
                    .filter(proData -> variantKeys.contains(new KavKeyObj(proData.getProkavkeyi()))).toList();
            resultList.addAll(affected);
        }
        return resultList;
    }

    /**
     * Returns one more than the highest raster field number, ignoring fields that are both added
     * and removed. An empty list gives 1. For numbers 1, 4 and 2 it gives 5; if 4 is added and
     * removed it gives 3.
     */
    private short detectFreeRasterfieldNumber(int dokkeyi, List<MRasterField> rasterfields) {
        short maxRfNumber = 0;
        for (MRasterField rasterfield : rasterfields) {
            short rasterFieldNumber = rasterfield.getRasterFieldNumber();
            if ((rasterfield.isRemovedField() && rasterfield.isAddedField()) || rasterFieldNumber <= maxRfNumber) {
                continue;
            }

            maxRfNumber = rasterFieldNumber;
        }

        return (short) (maxRfNumber + 1);
    }

    @Override
    public void dispose() {
        saveUserSettings();

        for (LayoutAssemblyInteractionModel assemblyInteractionModel : assemblyModelsMap.values()) {
            assemblyInteractionModel.dispose();
        }

        if (null != prelayoutManager.getTempFileDir()) {
            FileTools.deleteDir(prelayoutManager.getTempFileDir());
        }
        abortHiresThumbnailPolling();
        RemoveSelectedDocumentsController resolver = new RemoveSelectedDocumentsController(this);
        Collection<DokKeyObj> focusedDocumentKeys = selectionContext.getFocusedDocumentKeys();
        List<Integer> baseDokKeys = focusedDocumentKeys.stream()
                .map(DokKeyObj::getDokkeyi)
                .distinct()
                .toList();

        ArrayList<DokKeyObj> dokKeysToRemove = new ArrayList<>();

        // Every physical variant of each focused base document is removed, not only the focused
        // variant keys.
        for (Integer baseDokKey : baseDokKeys) {
            List<DokKeyObj> dokVarKeys = layoutModel.getPhysicalDocumentVariants(baseDokKey);
            dokKeysToRemove.addAll(dokVarKeys);
        }

        resolver.removeSelectedDocuments(dokKeysToRemove, true);
    }

    private void doAssignElementToRasterField() {
        // Nothing happens unless the dialog produced at least one new element and one target
        // variant.
        if (copyElementDialog.getNewElements().isEmpty() || copyElementDialog.getTargetVariants().isEmpty()) {
            return;
        }
        try {
            ILayoutInteractionModelDataProvider layoutDataProvider = getLayoutDataProvider();
            List<ProKeyObj> newElements = copyElementDialog.getNewElements();
            List<KavKeyObj> targetVariants = copyElementDialog.getTargetVariants();
            newElements.forEach(ele -> getModelPopulator().populateEntities(newElements));
            ProData firstProData = layoutDataProvider.getElement(newElements.get(0));
            int pageNumber = copyElementDialog.getCopyElementsDialogSettings().getPageNumber();
            int rasterFieldNumber = copyElementDialog.getCopyElementsDialogSettings().getRasterFieldNumber();
            PrelayoutRasterField prelayoutRasterFieldOfElement = getPrelayoutRasterFieldBy(pageNumber, rasterFieldNumber);
            // Only the first new element is assigned to the raster field chosen in the dialog.
            AssignRasterFieldCommand command = new AssignRasterFieldCommand(firstProData.getProkeyi(), prelayoutRasterFieldOfElement, targetVariants);
            // The refresh and model update run only when the command was accepted.
            if (addCommand(command)) {
                setRefreshNeeded(true);
                updateLayoutModel(true);
            }
        } catch (ComoException e) {
            Logger.APPLICATION.error(e);
        }
    }

    public void setForceApplyElementLayout(boolean isForceApplyElementLayout) {
        this.isForceApplyElementLayout = isForceApplyElementLayout;
    }

    public boolean isForceApplyElementLayout() {
        return isForceApplyElementLayout;
    }

	/**
	 * Handles a dragndrop action
	 * 
	 * @param dropTO - the dropped keys together with the drop target, position and payload
	 * @return whether the layout has to be updated
	 */
	@SuppressWarnings("unchecked")
	public boolean drop(LayoutDropTO dropTO) throws NoEditableVariantsException
	{
		LagoDbObjType sourceType = dropTO.getSourceType();
		List<TypedKey> keys = dropTO.getKeys();
		String targetObjectId = dropTO.getId();
		String sourceId = dropTO.getSourceId();
		Integer x = dropTO.getX();
		Integer y = dropTO.getY();
		KeyModifier modifier = KeyModifier.getEnum(dropTO.getModifier());
		Map<TypedKey, DragPayload> payload = dropTO.getPayload();

		boolean updateLayout = false;

		SafeGuard.notNull(keys, "The drop keys should not be null!");
		SafeGuard.isTrue(!keys.isEmpty(), "The drop keys should not be null!");

		ElementHandler elementHandler = assemblyDataSupplier.getElementHandler();
		ArticleHandler articleHandler = assemblyDataSupplier.getArticleHandler();

		ILayoutInteractionModelDataProvider dataProvider = getLayoutDataProvider();
		VariantInfoAccessor via = getVariantInfoAccessor();
		// Editable variants of the current context; the master page and grid branches repeat each
		// page key once per variant.
		List<KavKeyObj> editableVariantKeys = via.getEditableVariants();

		PrelayoutObject<?> mappedObject = null;

		// The target "CURRENT_SELECTION" means the drop applies to the selection context;
		// mappedObject then stays null, so branches that test only mappedObject do nothing for
		// such a drop.
		if (!"CURRENT_SELECTION".equals(targetObjectId))
		{
			mappedObject = getMappedObject(targetObjectId);

			if (mappedObject == null)
			{
				AbstractSimpleDialog dialogFactory = prelayoutManager.getSimpleDialog();

				dialogFactory.showErrorDialog("Drop target does not exist in the model!",
						new ComoException(ErrorType.UNDEFINED));
			}

			// Leaves without any change and returns false, so the caller does not update the
			// layout.
			if (!isModifyable(mappedObject))
			{
				assemblyDataSupplier.showErrorDialog(ErrorTypeResId.NO_PERMISSION);

				return updateLayout;
			}
		}

		// Most branches use only the first dropped key; the article and raster field copy branches
		// walk all keys.
		TypedKey typedKey = keys.get(0);

		int objectKey = typedKey.getObjectKey();
		int varKey = typedKey.getVarKey();

		switch (sourceType)
		{
			case DBOBJTYPE_PRO:
			{
				ProKeyObj elementKey = new ProKeyObj(objectKey, varKey);

				if (mappedObject instanceof PrelayoutRasterField rasterField)
				{
					updateLayout = performElementAssignment(elementKey, rasterField);
				}
				else if (mappedObject instanceof PrelayoutPage page)
				{
					placeElement(elementKey, page, x, y);
					updateLayout = true;
					// A new element on a page needs its element layout applied on the next update.
					setForceApplyElementLayout(true);
				}

				break;
			}
			case DBOBJTYPE_ART:
			{
				List<ArtKeyObj> sourceArtKeys = new ArrayList<>();

				for (int i = 0; i < keys.size(); i++)
				{
					int baseArticleKey = keys.get(i).getObjectKey();
					int articleVariantKey = keys.get(i).getVarKey();
					ArtKeyObj artKey = new ArtKeyObj(baseArticleKey, articleVariantKey);
					sourceArtKeys.add(artKey);
				}

				ProKeyObj sourceElement = null;

				// Articles dragged from the raster field articles property are moved away from the
				// first element of the active assembly; any other source is dropped at the
				// position without a source element.
				if (AssemblyAssignmentPropertyId.ID_RASTERFIELD_ARTICLES.getPropertyId().equals(sourceId))
				{
					sourceElement = activeAssemblyModel.getFirstElementKey();
					articleHandler.moveArticles(sourceElement, sourceArtKeys, mappedObject);
				}
				else
				{
					articleHandler.drop(x, y, sourceElement, sourceArtKeys, mappedObject);
				}

				updateLayout = true;
				setBridgeSearchSectionRefreshNeeded(true);

				break;
			}
			case DBOBJTYPE_KOM:
			{
				PrelayoutPage prelayoutPage = getPrelayoutPage(mappedObject);

				if (prelayoutPage != null)
				{
					placeComponent(new KomKeyObj(objectKey, varKey), prelayoutPage, x, y, x, y, false);
					updateLayout = true;
				}

				break;
			}
			case DBOBJTYPE_KYP:
			{
				PrelayoutElement element = resolveElementContext(mappedObject);

				if (element != null)
				{
					placeComponentTemplate(new KypKeyObj(objectKey, varKey), element, x, y);

					setDirtyState(true);
					setRefreshNeeded(true);

					updateLayout = true;
				}

				break;
			}
			case DBOBJTYPE_LVA:
			{
				PrelayoutElement element = resolveElementContext(mappedObject);

				if (element != null)
				{
					LvaKeyObj lvaKey = new LvaKeyObj(objectKey, varKey);

					placeLogoComponent(lvaKey, element, x, y);

					updateLayout = true;
				}

				break;
			}
			case DBOBJTYPE_BLD:
			{
				PrelayoutElement element = resolveElementContext(mappedObject);

				if (element != null)
				{
					BldKeyObj bldKey = new BldKeyObj(objectKey);

					placeImageComponent(bldKey, element, x, y);

					updateLayout = true;
				}

				break;
			}
			case DBOBJTYPE_RAS:
			{
				try
				{
					HashSet<PrelayoutPage> pagesToApply = new HashSet<>();

					List<DokKeyObj> focusedDocumentKeys = new ArrayList<>(selectionContext.getFocusedDocumentKeys());
					RasKeyObj rasKey = new RasKeyObj(objectKey);
					RasData pageLayout = (RasData) dataProvider.load(rasKey);
					PrelayoutPage focusedPrelayoutPage = null;

					if (mappedObject instanceof PrelayoutPage page)
					{
						focusedPrelayoutPage = page;

						pagesToApply.add(page);

						// Leaves the switch with updateLayout still false when no page layout was
						// loaded and the dropped page lies outside a non-empty page focus.
						if (pageLayout == null && !selectionContext.getFocusedPages().isEmpty()
								&& !selectionContext.getFocusedPages().contains(page))
						{
							break;
						}
					}

					// Apply Page layout to all selected pages
					List<PrelayoutPage> focusedDocumentPages = selectionContext.getFocusedPages();
					focusedDocumentPages.stream().forEach(focusedDocumentPage -> {
						if (!pagesToApply.contains(focusedDocumentPage))
							pagesToApply.add(focusedDocumentPage);
					});

					// With a layout of type both, or with nothing loaded and no page focused, the
					// layout spreads to every page of the focused documents, including the
					// document of the dropped page.
					if ((pageLayout == null && selectionContext.getFocusedPages().isEmpty()) || (pageLayout != null
							&& PageLayoutTypeEnum.valueOf(pageLayout.getRastyps()) == PageLayoutTypeEnum.RASTPAGE_TYPE_BOTH))
					{
						if (focusedPrelayoutPage != null && !focusedDocumentKeys
								.contains(focusedPrelayoutPage.getParent().getDocument().getKey()))
						{
							focusedDocumentKeys.add(focusedPrelayoutPage.getParent().getDocument().getKey());
						}

						// Now add all pages of all selected documents to the
						// pages the page layout is applied to
						getPrelayoutPages().values().forEach(candidatePage -> {
							if (focusedDocumentKeys.contains(candidatePage.getDocument().getKey()))
							{
								pagesToApply.add(candidatePage);
							}
						});
					}

					if (!pagesToApply.isEmpty())
					{
						updateLayout = assignPageLayout(pagesToApply, rasKey, focusedPrelayoutPage);
					}
				}
				catch (ComoException e)
				{
					// Wrapped unchecked because drop declares only NoEditableVariantsException.
					throw new ComoRuntimeException("Error during assign a page layout", e);
				}

				break;
			}
			case DBOBJTYPE_MPG:
			{
				if (mappedObject instanceof PrelayoutPage prelayoutPage)
				{
					DpgKeyObj pageKey = prelayoutPage.getKey();

					// One page key per editable variant, keeping the document key and page
					// sequence number; page (document 10, sequence 2) with variants 3 and 5 gives
					// (10, 3, 2) and (10, 5, 2).
					List<DpgKeyObj> affectedPageKeys = editableVariantKeys.stream().map(kavKey -> {
						return new DpgKeyObj(pageKey.getDpgdokkeyi(), kavKey.getKavkeyi(),
								pageKey.getDpgsnrs());
					}).toList();

					MpgKeyObj mpgKey = new MpgKeyObj(objectKey);

					try
					{
						for (DpgKeyObj dpgKey : affectedPageKeys)
						{
							dataProvider.assignMasterPage(dpgKey, mpgKey);
						}
					}
					catch (ComoException ce)
					{
						// Logged here as well, before it is rethrown unchecked.
						Logger.APPLICATION.log(ce);

						throw new ComoRuntimeException("Error during assign master page", ce);
					}

					updateLayout = true;

				}

				break;
			}
			case DBOBJTYPE_GRD:
			{
				List<PrelayoutPage> focusedDocumentPages = selectionContext.getFocusedPages();
				List<DpgKeyObj> pageKeys = focusedDocumentPages.stream().map(focusedDocumentPage -> {
					return focusedDocumentPage.getKey();
				}).toList();

				List<DpgKeyObj> affectedPageKeys = new ArrayList<>();

				for (DpgKeyObj pageKey : pageKeys)
				{
					List<DpgKeyObj> editablePageKeys = editableVariantKeys.stream().map(kavKey -> {
						return new DpgKeyObj(pageKey.getDpgdokkeyi(), kavKey.getKavkeyi(),
								pageKey.getDpgsnrs());
					}).toList();

					affectedPageKeys.addAll(editablePageKeys);
				}

				// Several focused pages can yield the same key, so duplicates are dropped before
				// grids are assigned.
				affectedPageKeys = affectedPageKeys.stream().distinct().toList();

				// Grouped by sequence number and then by document key, so each assignGrid call
				// gets the variant pages of one document at one sequence number.
				Map<Short, List<DpgKeyObj>> map = affectedPageKeys.stream().collect(Collectors.groupingBy(DpgKeyObj::getDpgsnrs));

				for (Map.Entry<Short, List<DpgKeyObj>> mapEntry : map.entrySet())
				{
					List<DpgKeyObj> dpgKeys = mapEntry.getValue();
					Map<Integer, List<DpgKeyObj>> groupedByDokKeys = dpgKeys.stream().collect(Collectors.groupingBy(DpgKeyObj::getDpgdokkeyi));

					for (Map.Entry<Integer, List<DpgKeyObj>> groupedEntry : groupedByDokKeys.entrySet())
					{
						List<DpgKeyObj> affectedPageKeysByOffset = groupedEntry.getValue();

						try
						{
							List<DpgData> newDpgDataSets = dataProvider.assignGrid(affectedPageKeysByOffset, new GrdKeyObj(objectKey));

							for (DpgData newDpgData : newDpgDataSets)
							{
								LayoutDocument layoutDocument = layoutModel.getDocument(new DokKeyObj(newDpgData.getDpgdokkeyi(), newDpgData.getDpgkavkeyi()));

								if (layoutDocument != null)
								{
									// Model page number is the document's working start page plus
									// the sequence number; start 4 and sequence 2 give page 6.
									int pageNumber = layoutDocument.getWorkingPageFrom() + newDpgData.getDpgsnrs();

									layoutDocument.updatePage(pageNumber, newDpgData);
								}
							}
						}
						catch (ComoException e)
						{
							throw new ComoRuntimeException("Error during assign grid", e);
						}
					}
				}

				// True only if at least one focused page produced a key, which needs a focused
				// page and an editable variant.
				updateLayout = !map.isEmpty();

				break;
			}
			case DBOBJTYPE_RAF: // applied to Elements, RasterFields and PrelayoutPages
			{
				Set<PrelayoutObject<?>> prelayoutObjects;

				if ("CURRENT_SELECTION".equals(targetObjectId))
				{
					prelayoutObjects = selectionContext.getPrelayoutObjects();
				}
				else
				{
					prelayoutObjects = new HashSet<>();
					prelayoutObjects.add(mappedObject);
				}

				for (PrelayoutObject<?> prelayoutObject : prelayoutObjects)
				{
					if (prelayoutObject instanceof PrelayoutElement element)
					{
						// Editable variants are taken per document of each object, not from the
						// variants of the current context.
						assignElementLayoutToElement(new RafKeyObj(objectKey), element,
								assemblyDataSupplier.getEditableVariantsOfContext(
										element.getDocumentKey().getDokkeyi(), LagoDbObjType.DBOBJTYPE_DOK));
					}
					else if (prelayoutObject instanceof PrelayoutRasterField rasterField)
					{
						assignElementLayoutToRasterfield(new RafKeyObj(objectKey), rasterField,
								assemblyDataSupplier.getEditableVariantsOfContext(
										rasterField.getDocumentKey().getDokkeyi(), LagoDbObjType.DBOBJTYPE_DOK));
					}
					else if (prelayoutObject instanceof PrelayoutPage page)
					{
						// A new raster field is built from the element layout at the drop
						// position, with a fresh adjustment base key.
						RasterFieldHandler handler = new RasterFieldHandler(this, prelayoutService.getLIMDP());

						handler.createRasterFieldFromElementLayout(page, new RafKeyObj(objectKey),
								RasterFieldAdjustmentsHandler.generateAdjustmentTempBaseKey(),
								assemblyDataSupplier.getEditableVariantsOfContext(
										page.getDocument().getKey().getDokkeyi(), LagoDbObjType.DBOBJTYPE_DOK),
								x, y);					}
				}

				updateLayout = true;
				break;
			}
			case DBOBJTYPE_DEP: // is assigned to RasterFields
			{
				Set<PrelayoutRasterField> rasterfields = new HashSet<>();

				if (mappedObject instanceof PrelayoutRasterField rasterField)
				{
					rasterfields.add(rasterField);
				}
				else if ("CURRENT_SELECTION".equals(targetObjectId))
				{
					for (PrelayoutObject<?> prelayoutObject : selectionContext.getPrelayoutObjects())
					{
						if (prelayoutObject instanceof PrelayoutRasterField rasterField)
						{
							rasterfields.add(rasterField);
						}
					}
				}

				// The ALT modifier is passed on as the last argument.
				assignDepartmentToRasterfields(new DepKeyObj(objectKey), rasterfields,
						KeyModifier.ALT.equals(modifier));

				updateLayout = true;
				break;
			}
			case DBOBJTYPE_RFA: // RasterField can be copied to PrelayoutPage
			{
				Set<PrelayoutObject<?>> objs;

				if ("CURRENT_SELECTION".equals(targetObjectId))
				{
					objs = selectionContext.getPrelayoutObjects();
				}
				else
				{
					objs = new HashSet<>();
					objs.add(mappedObject);
				}

				if (payload != null && !payload.isEmpty())
				{
					for (PrelayoutObject<?> prelayoutObject : objs)
					{
						if (prelayoutObject instanceof PrelayoutPage page)
						{
							RasterFieldHandler handler = new RasterFieldHandler(this, dataProvider);
							List<KavKeyObj> targetVariants = assemblyDataSupplier.getEditableVariantsOfContext(
									page.getDocument().getKey().getDokkeyi(), LagoDbObjType.DBOBJTYPE_DOK);
							// All copies made onto this page in one drop share this command group
							// id.
							String commandGroupId = UUID.randomUUID().toString();

							DragPayload dragInitiatorPayload = payload.values().stream().filter(DragPayload::isDragInitiator).findFirst().get();
							
							// Each copy lands at the drop point plus its offset from the drag
							// initiator; initiator at (100, 50), another field at (130, 80) and a
							// drop at (400, 300) put that field at (430, 330).
							int posXOffset = (int) dragInitiatorPayload.getPositionX();
							int posYOffset = (int) dragInitiatorPayload.getPositionY();
								
							for (int i = 0; i < keys.size(); i++)
							{
								RfaKeyObj rfaKey = new RfaKeyObj(keys.get(i).getObjectKey(), keys.get(i).getVarKey());
								ProKeyObj proKey = null;

								// With ALT the copy also takes the element carried in the drag and
								// drop data, whose first entry is read as the element key; a key
								// without content id ends the loop over the remaining keys.
								if (KeyModifier.ALT == modifier)
								{
									if (payload.get(keys.get(i)) != null && payload.get(keys.get(i)).getContentId() != null && !payload.get(keys.get(i)).getContentId().isEmpty())
									{
										List<Object> payloadData = (List<Object>) DragNDropManager.getInstance().getDragNDropData(UUID.fromString(payload.get(keys.get(i)).getContentId())).getValue();

										if (payloadData != null && !payloadData.isEmpty())
										{
											proKey = (ProKeyObj) payloadData.get(0);
											
											if (proKey != null)
											{
												handler.createRasterFieldCopy(page, rfaKey, proKey,
														page.getDocument().getKey().getDokkeyi(), targetVariants, x + (int) payload.get(keys.get(i)).getPositionX() - posXOffset,
														y + (int) payload.get(keys.get(i)).getPositionY() - posYOffset, commandGroupId);
											}
										}
									} else
										break;
								}
								else
								{
									handler.createRasterFieldCopy(page, rfaKey, page.getDocument().getKey().getDokkeyi(),
											targetVariants, x + (int) payload.get(keys.get(i)).getPositionX() - posXOffset,
											y + (int) payload.get(keys.get(i)).getPositionY() - posYOffset, commandGroupId);
								}
							}
						}
						else if (prelayoutObject instanceof PrelayoutRasterField rasterField)
						{
							List<KavKeyObj> targetVariants = assemblyDataSupplier.getEditableVariantsOfContext(
									rasterField.getDocumentKey().getDokkeyi(), LagoDbObjType.DBOBJTYPE_DOK);
							ProKeyObj proKey = null;
							// Dropping on a raster field reads only the payload of the first key,
							// copies its element and assigns the copy to the raster field.
							if (payload.get(typedKey) != null && payload.get(typedKey).getContentId() != null && !payload.get(typedKey).getContentId().isEmpty())
							{
								List<Object> payloadData = (List<Object>) DragNDropManager.getInstance().getDragNDropData(UUID.fromString(payload.get(typedKey).getContentId())).getValue();

								if (payloadData != null && !payloadData.isEmpty())
								{
									proKey = (ProKeyObj) payloadData.get(0);
									if (proKey != null)
										elementHandler.copyElementAndAssign(rasterField, proKey, targetVariants);
								}
								updateLayout = true;
							}
							else
								break;
						}
					}
				}

				break;
			}
			case DBOBJTYPE_DPG: // now we are moving a PrelayoutPage
			{
				// Moving a prelayout page is handled by dropPrelayoutPage, which also decides
				// whether the layout needs an update.
				updateLayout = dropPrelayoutPage(sourceId, dropTO.getSrcModelReference(), targetObjectId);

				break;
			}
		}

		return updateLayout;
	}

	/**
	 * Throws if the raster field has no editable variants. Returns true only when the element was
	 * assigned, in which case the search section and element layout are flagged for refresh.
	 */
	private boolean performElementAssignment(ProKeyObj elementKey, PrelayoutRasterField rasterField) throws NoEditableVariantsException {
		Set<KavKeyObj> affectedVariantKeys = getAffectedEditableVariants(rasterField);

		if (affectedVariantKeys.isEmpty()) {
			throw new NoEditableVariantsException("Cannot assign element to raster field because no editable variants are available");
		}
		
		
		short rasterFieldNumber = rasterField.getRasterFieldNumber();
		// The absolute page is the document's working page plus the page offset from the parent
		// page key. Example: working page 3 and dpgsnrs 2 give page 5.
		int workingPage = layoutModel.getDocument(rasterField.getDocumentKey()).getWorkingPageFrom();
		int pageOffset = rasterField.getParent().getKey().getDpgsnrs();
		List<ProKeyObj> assignedEleKeys = getElementsOfRasterField(rasterFieldNumber, workingPage + pageOffset);
		List<KavKeyObj> assignedEleKavKeys = assignedEleKeys.stream().map(proKey -> new KavKeyObj(proKey.getProkavkeyi())).toList();
		
		List<KavKeyObj> eleKavKeysToAssign = getMappedVariantKeys(affectedVariantKeys, elementKey);
		List<KavKeyObj> conflictingVariantKeys = getConflictingVariantKeys(eleKavKeysToAssign, assignedEleKavKeys);
		
		// Any conflict blocks the whole assignment: a message naming the variants is shown and
		// nothing is assigned.
		if (!conflictingVariantKeys.isEmpty()) {
			AbstractSimpleDialog dialogFactory = prelayoutManager.getSimpleDialog();
			String conflictingVariantNames = getVariantGroupText(conflictingVariantKeys);
			String text = resourceMgr.getText(PreLayoutViewResId.ConfirmRasterDoubleAssignmentAssign);
			String formattedMessage = MessageFormat.format(text, conflictingVariantNames);
			dialogFactory.showMessage("", formattedMessage);
			return false;
		}
		
		// An empty mapping assigns nothing and returns false without showing a message.
		if (!eleKavKeysToAssign.isEmpty()) {
			IWhiteboardPrelayoutInteractionModel.ElementAssginmentContext ctx = new IWhiteboardPrelayoutInteractionModel.ElementAssginmentContext(
					elementKey, null, null, rasterField, eleKavKeysToAssign, KeyModifier.NONE);
			
			boolean assigned = performAssignElementToRasterField(ctx, prelayoutSettings.isCopyElementsDialogAllowed());
			if (assigned) {
				setBridgeSearchSectionRefreshNeeded(true);
				setForceApplyElementLayout(true);
			}
			return assigned;
		}
		return false;
	}

	private List<KavKeyObj> getMappedVariantKeys(Set<KavKeyObj> targetVariantKeys, ProKeyObj elementKey) {
		
		// If the element's own variant is among the targets, only the element's variants that are
		// also targets are used and the copy mode is not consulted.
		if (targetVariantKeys.contains(new KavKeyObj(elementKey.getProkavkeyi()))) {
			List<KavKeyObj> elementKavKeys = getVariantKeys(elementKey);
			return elementKavKeys.stream().filter(targetVariantKeys::contains).toList();
		}
		
		List<KavKeyObj> elementKavKeys = getVariantKeys(elementKey);
		CopyMode copyMode = getCopyMode();
		
		// Only STRAIGHT maps variants by kvt key; every other copy mode assigns to all target
		// variants unchanged. The checked exception is wrapped because this method declares none.
		List<KavKeyObj> kavKeys = switch (copyMode) {
		case STRAIGHT: {
			try {
				yield getVariantKeysForCopyModeStraight(elementKavKeys, targetVariantKeys);
			} catch (ComoException ce) {
				Logger.APPLICATION.error(ce);
				throw new ComoRuntimeException(ce);
			}
		}
		default:
			yield new ArrayList<>(targetVariantKeys);
		};
		
		return kavKeys;
	}

	/**
	 * Maps variants by their kvt key: each source variant is paired with the target variant that
	 * has the same kvt key, and source variants without a match are dropped. Example: source kav
	 * 10 (kvt 1) and 11 (kvt 2), target kav 20 (kvt 1) and 30 (kvt 3), result [20]. An empty
	 * source gives an empty list; an empty or null target set falls back to all catalog variants.
	 */
	private List<KavKeyObj> getVariantKeysForCopyModeStraight(List<KavKeyObj> elementKavKeys, Set<KavKeyObj> targetEditableVariantKeys)
			throws ComoException {
		
		if (elementKavKeys == null || elementKavKeys.isEmpty()) {
			return Collections.emptyList();
		}
		
		List<KavKeyObj> targetVariantKeys = new ArrayList<KavKeyObj>();
		if (targetEditableVariantKeys != null && !targetEditableVariantKeys.isEmpty()) {
			targetVariantKeys.addAll(targetEditableVariantKeys);
		} else {
			targetVariantKeys.addAll(layoutModel.getCatalogVariants());
		}

		ILayoutInteractionModelDataProvider dataProvider = getLayoutDataProvider();
		
		List<KavData> sourceKavDataSets = List.of(dataProvider.loadAll(elementKavKeys.toArray(KavKeyObj[]::new), KavData.class));
		List<KavData> targetKavDataSets = List.of(dataProvider.loadAll(targetVariantKeys.toArray(KavKeyObj[]::new), KavData.class));
		
		// Collectors.toMap throws IllegalStateException if two variants in one list share a kvt
		// key.
		Map<KvtKeyObj, KavKeyObj> srcKavByKvtKeys = sourceKavDataSets.stream().collect(
				Collectors.toMap(kavData -> new KvtKeyObj( kavData.getKavkvtkeyi() ), KavData::createKeyObj));
		
		Map<KvtKeyObj, KavKeyObj> targetKavByKvtKeys = targetKavDataSets.stream().collect(
				Collectors.toMap(kavData -> new KvtKeyObj( kavData.getKavkvtkeyi() ), KavData::createKeyObj));
		
		List<KavKeyObj> mappedKavKeys = new ArrayList<KavKeyObj>();
		for (var sourceEntry : srcKavByKvtKeys.entrySet()) {
			KvtKeyObj kvtKey = sourceEntry.getKey();
			KavKeyObj targetKavKey = targetKavByKvtKeys.get(kvtKey);
			if (targetKavKey != null) {
				mappedKavKeys.add(targetKavKey);
			}
		}
		
		// The result is sorted by ascending kavkeyi, whatever order the maps iterate in.
		return mappedKavKeys.stream().sorted(Comparator.comparingInt(KavKeyObj::getKavkeyi)).toList();
	}

	private String getVariantGroupText(List<KavKeyObj> variantKeys) {
		
		if (variantKeys == null || variantKeys.isEmpty()) {
			return "";
		}
		
		VariantGroupsTextHelper textHelper = getVariantGroupsTextHelper();
		try {
			return textHelper.getText(variantKeys);
		} catch (ComoException ce) {
			Logger.APPLICATION.error(ce);
			throw new ComoRuntimeException(ce);
		}
	}

	private Set<KavKeyObj> getAffectedEditableVariants(PrelayoutRasterField rasterField) {
		
		final Comparator<KavKeyObj> kavComparator = (kav1, kav2) -> kav1.getKavkeyi() - kav2.getKavkeyi();
		
		DokKeyObj dokKey = rasterField.getDocumentKey();
		RfaKeyObj rfaKey = rasterField.getKey();
		
		List<KavKeyObj> editableContextVariantKeys = assemblyDataSupplier
				.getEditableVariantsOfContext(dokKey.getDokkeyi(), LagoDbObjType.DBOBJTYPE_DOK)
				.stream().sorted(kavComparator).toList();
		
		ListMap<DokKeyObj, MRasterField> rasterFieldsMap = getRasterfieldVariants(rfaKey, editableContextVariantKeys);
		
		// Keeps every equivalent variant of the documents found that is editable in the document
		// context. Collectors.toSet gives a hash set, so the sorting before it does not carry into
		// the result.
		return rasterFieldsMap.keySet()
				.stream()
				.map(layoutModel::getDocument)
				.flatMap(layoutDocument -> layoutDocument.getEquivalentVariantKeys().stream())
				.distinct()
				.sorted(kavComparator)
				.filter(editableContextVariantKeys::contains)
				.collect(Collectors.toSet());
	}

	private VariantGroupsTextHelper getVariantGroupsTextHelper() {
		
		try {
			ILayoutInteractionModelDataProvider dataProvider = getLayoutDataProvider();
			IPlaceholderDataProvider placeholderDataProvider = dataProvider.getPlaceholderDataProvider();
			return placeholderDataProvider.getVariantGroupsTextHelper();
		} catch (ComoException ce) {
			Logger.APPLICATION.error(ce);
			throw new ComoRuntimeException(ce);
		}
	}

	/**
	 * Liefert die PrelayoutPage basierend auf der Parameterklasse oder <code>null</code>.
	 */
	private PrelayoutPage getPrelayoutPage(PrelayoutObject<?> prelayoutObject) {	
		// A null argument matches no branch and yields null. A spread gives its first page child,
		// and a component gives its element's parent. The casts assume this parent chain and throw
		// ClassCastException if it does not hold.
		PrelayoutPage prelayoutPage;
		
		if(prelayoutObject instanceof PrelayoutSpread) {
			final PrelayoutSpread spread = (PrelayoutSpread) prelayoutObject;
			final List<PrelayoutObject> children = spread.getAllChildren();
			final Optional<PrelayoutPage> optPrelayoutPage = children.stream()
					.filter(PrelayoutPage.class::isInstance)
					.map(PrelayoutPage.class::cast)
					.findFirst();
			
			if(optPrelayoutPage.isPresent()) {
				prelayoutPage = optPrelayoutPage.get();
			}
			else {
				prelayoutPage = null;
			}
		}
		else if(prelayoutObject instanceof PrelayoutPage) {
			prelayoutPage = (PrelayoutPage) prelayoutObject;
		}
		else if(prelayoutObject instanceof PrelayoutRasterField) {
			final PrelayoutRasterField prelayoutRasterField = (PrelayoutRasterField) prelayoutObject;
			prelayoutPage = prelayoutRasterField.getParent();	
		}
		else if(prelayoutObject instanceof PrelayoutElement) {
			final PrelayoutElement prelayoutElement = (PrelayoutElement) prelayoutObject;
			prelayoutPage = prelayoutElement.getParent();
		}
		else if(prelayoutObject instanceof PrelayoutComponent) {
			final PrelayoutComponent prelayoutComponent = (PrelayoutComponent) prelayoutObject;
			final PrelayoutElement prelayoutElement = prelayoutComponent.getParent();
			prelayoutPage = prelayoutElement.getParent();
		}
		else {
			prelayoutPage = null;
		}
		
		return prelayoutPage;
	}

	/**
	 * Sets the new mode and refrshes the model.
	 * @param newLayoutMode The new mode.
	 * 
	 */
	
	public void enableMode(LayoutMode newLayoutMode) {
		enableModeAndRefresh(newLayoutMode, true);
	}

	public void enableModeAndRefresh(LayoutMode newLayoutMode, boolean doRefreshModel) {
		
		// An invisible mode only makes the sidebar show RASTER; the assembly bridge and layoutMode
		// still take the requested mode.
		if (newLayoutMode != null && !newLayoutMode.isVisible()) {
			prelayoutSidebar.setSelectedLayoutMode(LayoutMode.RASTER);
		} else {
			prelayoutSidebar.setSelectedLayoutMode(newLayoutMode);
		}
		
		// EnumMap.get returns null for a null or unmapped mode, so the bridge is then switched to
		// null.
		LayoutAssemblyInteractionModel assemblyInteractionModel = assemblyModelsMap.get(newLayoutMode);
		switchAssemblyBridge(assemblyInteractionModel);
		
		// Leaving the assignment and data-edit modes clears the selected articles and rebuilds the
		// selection context from the same object ids.
		if (!LayoutMode.ASSIGNMENT.equals(newLayoutMode) && !LayoutMode.DATA_EDIT.equals(newLayoutMode)) {
			selectedArticlesOfRasterfield = new ArrayList<>();
			rebuildSelectionContext(selectionContext.getPrelayoutObjectIds());
		}
		
		// Set before the refresh so that the refresh sees the new mode.
		layoutMode = newLayoutMode;
		
		if (doRefreshModel) {
			refreshEleRasSelection();
			refreshModel();
		}
		
		// The toolbar is refreshed even when the model refresh is skipped.
		prelayoutToolbar.refresh();
	}

	@Override
	public void enableMode(LayoutMode mode, boolean createElement) {
		enableMode(mode);
		
		// The element is created in the currently selected raster field, which stays null until a
		// selection sets it.
		if (createElement)
			createEmptyElement(mode, selectionContextRasterFieldId);
		
		manageAction("VisibilityActionGroup", LayoutInteractionModelBuilder.ACTION_DATA_EDIT_MODE, true,
				isModeInList(mode, LayoutMode.DATA_EDIT));
		// Once an element has been created this way, the create action is disabled.
		if (createElement) {
			IPropertiesGroupAction prop = super.getActionById(LayoutInteractionModelBuilder.ACTION_CREATE_ELEMENT);
			prop.setEnabled(false);
		}
	}

	public void endTransaction() {
		endTransaction(false);
	}
	void endTransaction(boolean isSilent) {
		// Ending without an active transaction throws IllegalArgumentException.
		if(!hasActiveTransaction()) {
			throw new IllegalArgumentException("There is no active transaction to end!");
		}
		// The flag is cleared before the refresh, so the refresh no longer sees an active
		// transaction. The silent variant skips the refresh.
		activeTransaction = false;
		if(!isSilent) {
			refreshModel();
		}
	}

	private void extractVariantsFromCompression(DokKeyObj headDocumentKey, final IntArray vars) {
		try {
			ILayoutInteractionModelDataProvider dataProvider = getLayoutDataProvider();
			dataProvider.extractVariantsFromCompression(headDocumentKey, vars);
		} catch (ComoException e) {
			Logger.APPLICATION.error(e);
			// A locked document only shows a dialog and the call returns normally; every other
			// failure is logged and rethrown unchecked.
			if (!e.hasCauseOfType(ErrorType.DOC_LOCKED)) {
				throw new ComoRuntimeException(e);
			} else {
				assemblyDataSupplier.showErrorDialog(PreLayoutViewResId.CompressionFailedDueLockedDocuments);
			}
		}
	}

    /**
     * Returns the first document whose variant key matches, in the set's iteration order, rebuilt
     * from dokkeyi and that key. Returns null if none matches.
     */
    private DokKeyObj findDokKeyByKavKeyObj(final Set<DokKeyObj> allDocuments, final KavKeyObj kavKeyObj) {
        DokKeyObj result = null;
        final Iterator<DokKeyObj> iterator = allDocuments.iterator();
        while(iterator.hasNext()) {
            final DokKeyObj currentDokKeyObj = iterator.next();
            final int dokkavkeyi = currentDokKeyObj.getDokkavkeyi();
            if(dokkavkeyi == kavKeyObj.getKavkeyi()) {
                result = new DokKeyObj(currentDokKeyObj.getDokkeyi(), dokkavkeyi);
                break;
            }
        }
        return result;
    }

    protected Optional<PrelayoutPage> findPrelayoutPage(final DpgKeyObj dpgKey) {
    	// A null key yields empty. Pages are compared with equals on the full page key.
    	if(dpgKey != null) {    		
    		for(PrelayoutPage prelayoutPage : prelayoutModel.getPLObjects(PrelayoutPage.class)) {    			
    			DpgKeyObj currDpgKey = prelayoutPage.getKey();    			
    			if(currDpgKey.equals(dpgKey)) {   				 
    				return Optional.of(prelayoutPage);
    			}     				                    			   				
    		}    		
    	}
		return Optional.empty();
	}

    public PrelayoutPage findPrelayoutPage(final String prelayoutObjectId, IWhiteboardPrelayoutInteractionModel model) {
    	
    	// Searches the given model's prelayout model, not this instance's. A null model or an
    	// empty id yields null.
    	if(model != null && StringUtils.isNotEmpty(prelayoutObjectId)) {
    		PrelayoutModel plModel = model.getPrelayoutModel();
    		List<PrelayoutPage> plPages = plModel.getPLObjects(PrelayoutPage.class);
    		for(PrelayoutPage prelayoutPage : plPages) {    			
    			if(prelayoutPage.getUniqueId().equals(prelayoutObjectId)) {   				 
    				return prelayoutPage;
    			}     				                    			   				
    		}
    	}
    	
    	return null;
    }

    public Optional<PrelayoutPage> findPrelayoutPageWithRegex(final String pageId) {
    	if(pageId != null && !pageId.isEmpty()) {    	
    	   	// The three fields must appear in this order and hold digits only. Example:
    	   	// "DpgKeyObj[dpgdokkeyi=12, dpgkavkeyi=3, dpgsnrs=4]" finds dok 12, variant 3, offset
    	   	// 4.
    	   	String regex = ".*DpgKeyObj.*dpgdokkeyi=(\\d+).*dpgkavkeyi=(\\d+).*dpgsnrs=(\\d+).*";
    		if(pageId.matches(regex)) {    			
    			Pattern pattern = Pattern.compile(regex);
    			Matcher matcher = pattern.matcher(pageId);
    			DpgData dpgData = new DpgData();
				if (matcher.find()) {
					
					String sDokKey = matcher.group(1);
					String sKavKey = matcher.group(2);
					String sOffset = matcher.group(3);
					
					// Integer.valueOf throws NumberFormatException for digit runs beyond the int
					// range.
					dpgData.setDpgdokkeyi(Integer.valueOf(sDokKey));			
					dpgData.setDpgkavkeyi(Integer.valueOf(sKavKey));
					// The offset is narrowed to short, so values above 32767 wrap around.
					dpgData.setDpgsnrs(Integer.valueOf(sOffset).shortValue());	
					
					return findPrelayoutPage(dpgData.createKeyObj());
				}			
    		}   		          	       	
    	}
		return Optional.empty();
	}

	@Override
	public AdvertisingCircleAccessor getAdvertisingCircleAccessor() {
		return prelayoutManager.getAdvertisingCircleAccessor();
	}
	/**
	 * Collects the first element in the raster field for each document variant that is editable in
	 * the base document's context. Variants without an element are skipped, and the set removes
	 * duplicates.
	 */
	private Set<ProKeyObj> getAffectedElementKeys(int baseDocKey, int absoluteWorkingPage, int rasterfieldNumber,
			List<KavKeyObj> variants) {
		
		Set<ProKeyObj> affectedElements = new HashSet<>();
		List<KavKeyObj> editableVariants = assemblyDataSupplier.getEditableVariantsOfContext(baseDocKey,
				LagoDbObjType.DBOBJTYPE_DOK);
		for (DokKeyObj dokKey : layoutModel.getDocumentVariants(baseDocKey)) {
			if (editableVariants.contains(new KavKeyObj(dokKey.getDokkavkeyi()))) {
				ProKeyObj sourceProKey = getFirstElementOfRasterfield(dokKey, absoluteWorkingPage, rasterfieldNumber);
				if (sourceProKey != null)
					affectedElements.add(sourceProKey);
			}
		}
		return affectedElements;
	}

	/**
	 * Builds one raster field key per editable variant with the same rfakeyi; keys not found in
	 * the prelayout model are dropped. A null field gives an empty list.
	 */
	protected List<PrelayoutRasterField> getAffectedRasterFields(PrelayoutRasterField rasterField) {
		if (rasterField == null) {
			return Collections.emptyList();
		}
		
		PrelayoutModel prelayoutModel = getPrelayoutModel();
		
		RfaKeyObj rfaKey = rasterField.getKey();
		
		VariantInfoAccessor via = getVariantInfoAccessor();
		List<KavKeyObj> affectedVariantKeys = via.getEditableVariants();
		List<RfaKeyObj> rfaKeys = affectedVariantKeys.stream().map(kavKey -> new RfaKeyObj(rfaKey.getRfakeyi(), kavKey.getKavkeyi())).collect(Collectors.toList());
		
		return rfaKeys.stream().map(prelayoutModel::find).filter(Objects::nonNull)
					.map(prelayoutObject -> (PrelayoutRasterField)prelayoutObject).collect(Collectors.toList());
	}

	/**
	 * The checked exception is logged and rethrown unchecked.
	 */
	public Set<KavKeyObj> getAllPossibleDocumentVariants(int baseDocKey) {
		try {
			return prelayoutService.getLIMDP().getAllPossibleDocumentVariants(baseDocKey);
		} catch (ComoException e) {
			Logger.APPLICATION.error(e);
			throw new ComoRuntimeException(e);
		}
	}

	@Override
	public List<IPropertyId> getAllProperties() {
		// This view's own properties come first, followed by those of the active assembly model if
		// one is set.
		List<IPropertyId> retval = new ArrayList<>();
		
		retval.addAll(super.getAllProperties());
		
		if (activeAssemblyModel != null) {
			retval.addAll(activeAssemblyModel.getAllProperties());
		}
		
		return retval;
	}

   /**
    * @return all views of the prelayout.
    */
   protected List<WhiteboardPrelayoutView> getAllViews() {
      // List.of rejects null elements, so all five views must be set before this is called.
      // Entries come in this fixed order.
      return List.of(prelayoutNavigation, prelayoutToolbar, prelayoutSidebar, prelayoutContent, prelayoutBridge);
   }

   public Map<KatKeyObj, DataSetKey> getArgumentsToOpenInPIMApplication(String selectedOption) {

      Map<KatKeyObj, DataSetKey> resultMap = new HashMap<>();

      // An unknown option gives an empty map. For documents and articles only the first key of the
      // selection is used, and nothing is added when the selection is empty.
      if (LayoutInteractionModelBuilder.ACTION_OPEN_DOCUMENT_IN_PIM.equals(selectedOption)) {

         Collection<DokKeyObj> focusedDocumentKeys = selectionContext.getFocusedDocumentKeys();

         if (!focusedDocumentKeys.isEmpty()) {

            DokKeyObj dokKey = focusedDocumentKeys.iterator().next();
            resultMap.put(getKatKey(), dokKey);
         }
      } else if (LayoutInteractionModelBuilder.ACTION_OPEN_ELEMENT_IN_PIM.equals(selectedOption)) {

         // Unlike the other two options, the element key is put even when no element is focused.
         ProKeyObj focusedElementKey = selectionContext.getElement();
         resultMap.put(getKatKey(), focusedElementKey);

      } else if (LayoutInteractionModelBuilder.ACTION_OPEN_ARTICLE_IN_PIM.equals(selectedOption)) {

         List<ArtKeyObj> articleKeys = selectionContext.getArticles();
         if (!articleKeys.isEmpty()) {
            resultMap.put(getKatKey(), articleKeys.iterator().next());
         }
      }
      return resultMap;
   }

   public ArtData getArticle(ArtKeyObj artKey) {
      LayoutArticle article = layoutModel.getArticle(artKey);
      // Null when the layout model holds no article for the key; otherwise the article's edited
      // data is returned.
      return (null == article) ? null : article.createEditedArtData();
   }

   @Override
   public void setSelectedArticlesOfRasterfield(List<ArtKeyObj> selectedArticles) {

      // A copy is stored so later changes to the caller's list do not affect the selection; null
      // is stored as an empty list.
      selectedArticlesOfRasterfield = (selectedArticles != null) ? new ArrayList<>(
         selectedArticles) : new ArrayList<>();
   }

   public List<ArtKeyObj> getArticleContextForAssetOrder() {
      List<ArtKeyObj> retval = new ArrayList<>();

      Set<PrelayoutObject<?>> selectedPrelayoutObjects = selectionContext
            .getPrelayoutObjects();
      LayoutMode currentMode = prelayoutSidebar.getSelectedLayoutMode();

      // Outside assignment mode the result is always empty. Within it, the articles of a single
      // selected raster field come first, then the articles chosen in the raster field, each base
      // article key added at most once.
      if (LayoutMode.ASSIGNMENT.equals(currentMode)) {
         // Only a single selected object is considered; several selected objects contribute
         // nothing from the raster field.
         if (selectedPrelayoutObjects.size() == 1) {
            for (PrelayoutObject<?> prelayoutObject : selectedPrelayoutObjects) {
               if (prelayoutObject instanceof PrelayoutRasterField rasterfield) {

                  List<ProKeyObj> assignedElementKeys = rasterfield.getAssignedElements();
                  List<ArtData> articles = assemblyDataSupplier.getArticlesOfElements(
                     assignedElementKeys);

                  for (ArtData article : articles) {
                     if (!containsArtBaseKey(retval, article.getArtkeyi())) {
                        retval.add(article.createKeyObj());
                     }
                  }
               }
            }
         }
         if ((null != selectedArticlesOfRasterfield) && (!selectedArticlesOfRasterfield.isEmpty())) {
            for (ArtKeyObj artKey : selectedArticlesOfRasterfield) {
               if (!containsArtBaseKey(retval, artKey.getArtkeyi())) {
                  retval.add(artKey);
               }
            }
         }
      }

      return retval;
   }

   /**
    * get the articles of all variants of the element
    * */
   public List<ArtKeyObj> getArticlesOfElement(int proBaseKey) {
      List<ArtKeyObj> articles = new ArrayList<>();
      // Collects articles over every variant of the element, so an article assigned in several
      // variants appears once per variant.
      List<ProKeyObj> elementVariants = layoutModel.getElementVariants(proBaseKey);
      for (ProKeyObj proKey : elementVariants) {
         articles.addAll(layoutModel.getArticlesOfElement(proKey));
      }
      return articles;
   }

   private Set<AezKeyObj> getArticlesToRemoveDueDepartmentMismatch(DepKeyObj depKeyObj, Collection<ProKeyObj> affectedElements) {
      return mayUnassignArticleReference(affectedElements, depKeyObj);
   }

   /**
    * The affected elements are those at the given page and raster field of the document, limited
    * to the variants editable in that document context.
    */
   private Set<AezKeyObj> getArticlesToRemoveDueDepartmentMismatch(DepKeyObj depKeyObj, int dokBaseKey, int pageNumber,
         int rasterfieldNumber) {
      List<KavKeyObj> editableVariantsOfContext = assemblyDataSupplier.getEditableVariantsOfContext(
         dokBaseKey, LagoDbObjType.DBOBJTYPE_DOK);

      Set<ProKeyObj> affectedElementKeys = getAffectedElementKeys(dokBaseKey, pageNumber, rasterfieldNumber,
         editableVariantsOfContext);
      return getArticlesToRemoveDueDepartmentMismatch(depKeyObj, affectedElementKeys);
   }

   /**
    * Wraps the given articles into layout articles holding their department assignments.
    *
    * @param artDatas the articles to wrap
    * @return the layout articles with their department assignments
    * @throws ComoException if the department assignments cannot be read
    */
   private List<LayoutArticle> getArticlesWithOdz(List<ArtData> artDatas)
         throws ComoException {
      List<LayoutArticle> articlesOfElements = new ArrayList<>();

      // One batch query for all articles; the loop below then keeps for each article only the
      // assignments matching both its base key and its variant key.
      List<OdzData> allDepAssignments = prelayoutService.getLIMDP()
            .getDepartmentAssignmentsOfArticles(
               artDatas.stream().map(a -> a.createKeyObj()).collect(Collectors.toList()));

      for (ArtData artData : artDatas) {
         LayoutArticle la = new LayoutArticle(artData, null);

         List<OdzData> depAssignments = allDepAssignments.stream().filter(d ->
               d.getOdzobjkeyi() == artData.getArtkeyi() && d.getOdzvarkeyi() == artData.getArtkavkeyi())
               .collect(Collectors.toList());
         depAssignments.forEach(d -> la.addDepartment(d));

         articlesOfElements.add(la);
      }
      return articlesOfElements;
   }

   public List<KavKeyObj> getArticleVariants(ArtKeyObj artKey) {

      // Only the base article key is used, so the variant in the given key has no effect.
      return layoutModel.getArticleVariants(artKey.getArtkeyi());
   }

   @Override
   public List<ArtKeyObj> getArticleVariants(int artkeyi) {
      List<ArtKeyObj> articles = new ArrayList<>();

      List<KavKeyObj> variants = layoutModel.getArticleVariants(artkeyi);
      for (KavKeyObj variant : variants) {
         // Each variant is paired with the given base key to form one article key per variant.
         articles.add(new ArtKeyObj(artkeyi, variant.getKavkeyi()));
      }
      return articles;
   }

   /**
    * Returns all variant keys the given article has within the database.
    *
    * @param artKey The articles key to retreive the variant keys for from database.
    * @return the list of retreived keys.
    */
   public List<KavKeyObj> getArticleVariantsFromDB(ArtKeyObj artKey) {
      // Queries the database for this single base article and keeps only the variant keys of the
      // rows returned.
      return prelayoutService.getLIMDP()
            .getArticleVariants(Stream.of(artKey.getArtkeyi()).collect(Collectors.toSet()))
            .stream()
            .map(data -> new KavKeyObj(data.getArtkavkeyi()))
            .collect(Collectors.toList());

   }

   @Override
   public IAssemblyDataSupplier getAssemblyDataSupplier() {
      return assemblyDataSupplier;
   }

   @Override
   public LayoutAssemblyInteractionModel getLayoutAssemblyInteractionModel(LayoutMode layoutMode) {
      return assemblyModelsMap.get(layoutMode);
   }

   public Collection<LayoutAssemblyInteractionModel> getAssemblyInteractionModels() {
      return assemblyModelsMap.values();
   }

   /**
    * @param rasterfieldId the id of the rasterfield
    * @return the list of articles assigned to the desired/selected rasterfield
    * on the selected/current page and document
    */
   public List<ArtData> getAssignedArticles(String rasterfieldId, DokKeyObj currentDocumentKey) {
      List<ArtData> artDatas = new ArrayList<>();

      // Requires the supplier to be an AssemblyDataSupplier, otherwise the cast throws
      // ClassCastException.
      AssemblyDataSupplier assemblyDataSupplier =
            (AssemblyDataSupplier) getAssemblyDataSupplier();
      ProKeyObj elementOfRasterField = assemblyDataSupplier.getElementOfRasterField(
            rasterfieldId, currentDocumentKey);

      List<ArtKeyObj> articlesOfElement = layoutModel.getArticlesOfElement(elementOfRasterField);

      for (LayoutArticle article : layoutModel.getArticles(articlesOfElement)) {
         artDatas.add(article.createEditedArtData());
      }
      return artDatas;
   }

   /**
    * Fetch the associated variant keys of the base article key of the given
    * element. These keys are specifiying in which variant(s) the current product
    * and base article is activated for the element.
    *
    * @param currentProduct The product to get the associations for.
    * @param baseArtKey The base article key
    * @return The retreived assigned variant keys.
    */
   public List<KavKeyObj> getAssignedArticleVariantsFromDB(ProKeyObj currentProduct, int baseArtKey) {

      // Only assignment rows for the given base article are kept. The list returned by toList is
      // unmodifiable.
      return prelayoutService.getLIMDP()
            .getElementArticleAssignmentVariants(
               new HashSet<>(Arrays.asList(currentProduct.getProkeyi())))
            .stream()
            .filter(data -> data.getAezartkeyi() == baseArtKey)
            .map(data -> new KavKeyObj(data.getAezkavkeyi()))
            .toList();
   }

   /**
    * @return the AssignmentModelDispatcher for the AssignmentMode of the LayoutAssemblyInteractionModel.
    */
   private AssignmentModelDispatcher getAssignmentModeDispatcher() {
      // Expects a model registered for the assignment mode. Returns null when that model has no
      // current dispatcher or it is not an assignment dispatcher.
      LayoutAssemblyInteractionModel assignmentAssemblyModel =
            assemblyModelsMap.get(LayoutMode.ASSIGNMENT);
      Optional<AbstractModeDispatcher> optAssignmentModeDispatcher =
            assignmentAssemblyModel.getCurrentModeDispatcher();
      if (optAssignmentModeDispatcher.isPresent() &&
            optAssignmentModeDispatcher.get() instanceof AssignmentModelDispatcher amd) {
         return amd;
      } else {
         return null;
      }
   }

   /**
    * Returns the bridge controller model of the current view mode.
    */
   public LayoutAssemblyInteractionModel getBridgeModel() {
      return getLayoutAssemblyInteractionModel(layoutMode);
   }

   /**
    * {@inheritDoc}
    */
   @Override
   public List<IPropertiesGroupAction> getBridgePropertiesGroupActions(String groupId) {
      LayoutAssemblyInteractionModel bridgeModel = getLayoutAssemblyInteractionModel(layoutMode);
      return bridgeModel.getBridgePropertiesGroupActions(groupId);
   }

   @Override
   public CommandQueue getCommandQueue() {
      return commandQueue;
   }

   public CompressionStatisticsModel getCompressionStatisticsModel() {
      Collection<DokKeyObj> focusedDocumentKeys = selectionContext.getFocusedDocumentKeys();

      List<Integer> baseDokKeys = focusedDocumentKeys.stream()
            .map(DokKeyObj::getDokkeyi)
            .distinct()
            .toList();

      // No focused document gives a model of zeros, and documents spanning several base keys give
      // -1 for every count. A single base key is only read from the cache, so this returns null
      // until getCompressionStatisticsModelFor has filled the entry for that key.
      if (baseDokKeys.isEmpty()) {
         //return empty
         return new CompressionStatisticsModel(0, 0, 0, prelayoutService.getLIMDP());
      } else if (baseDokKeys.size() == 1) {
         //return statistics model of this single page
         Integer baseDokKey = baseDokKeys.iterator().next();
         return statisticsCache.get(baseDokKey);
      }

      return new CompressionStatisticsModel(-1, -1, -1, prelayoutService.getLIMDP());
   }

   /**
    * Returns the compression statistics model of the given base document key,
    * computing and caching it on first request.
    *
    * @return the requested compression statistics model object.
    */
   public CompressionStatisticsModel getCompressionStatisticsModelFor(Integer baseDokKey) {
      // A null key gets the same -1 model as a multi-document selection and is not cached.
      if (null == baseDokKey) {
         return new CompressionStatisticsModel(-1, -1, -1, prelayoutService.getLIMDP());
      }

      // Each failed lookup is logged and counted as 0, and the result is cached all the same, so a
      // failure stays in the cache for this base document key.
      if (!statisticsCache.containsKey(baseDokKey)) {
         ILayoutInteractionModelDataProvider dataProvider = getLayoutDataProvider();
         //get the head variants
         List<DokKeyObj> headVariantList = Collections.emptyList();
         try {
            headVariantList = dataProvider.getHeadVariants(baseDokKey);
         } catch (ComoException ce) {
            Logger.APPLICATION.error(ce);
         }
         int countHeadVariants = headVariantList.size();

         //get the Equivalent variants of the head variants
         Set<KavKeyObj> equivalentVariants = new HashSet<>();
         for (DokKeyObj dokKey : headVariantList) {
            try {
               List<KavKeyObj> equiVariants = dataProvider.getEquivalentDocumentVariants(dokKey);
               equivalentVariants.addAll(equiVariants);
            } catch (ComoException ce) {
               Logger.APPLICATION.error(ce);
            }
         }

         // This count is taken before the retainAll below narrows the set, so the model reports
         // every equivalent variant found, not only those that are head variants. Example: head
         // variants 1, 2 and 3 with equivalents {2, 3, 5, 7} give a count of 4, while only {2, 3}
         // go on to the content variant lookup.
         int countEquiVariants = equivalentVariants.size();

         //keep only the equivalent variants that are head variants themselves
         Set<KavKeyObj> headKavs = headVariantList.stream().map(dokKey -> new KavKeyObj(dokKey.getDokkavkeyi()))
               .collect(Collectors.toSet());
         equivalentVariants.retainAll(headKavs);

         //get the content variants in Usage of the Equivalent variants of the head variants
         List<KavKeyObj> contentVariants = Collections.emptyList();
         try {
            contentVariants = dataProvider.getContentVariants(baseDokKey, equivalentVariants);
         } catch (ComoException ce) {
            Logger.APPLICATION.error(ce);
         }
         int countContentVariants = contentVariants.size();

         CompressionStatisticsModel newCompressionStatisticsModel = new CompressionStatisticsModel(countHeadVariants,
               countContentVariants, countEquiVariants, prelayoutService.getLIMDP());
         statisticsCache.put(baseDokKey, newCompressionStatisticsModel);
      }
      return statisticsCache.get(baseDokKey);

   }

   /**
    * Mapper method combining the given base document key with each of the given variant keys.
    *
    * @param baseDocKey The document's base key.
    * @param kavKeys The kav keys to combine the documents base key with to form document-variant keys.
    * @return the collection of retrieved variant document keys.
    */
   protected Collection<DokKeyObj> getContextDocumentKeys(int baseDocKey, List<KavKeyObj> kavKeys) {
      // Base keys of zero or below and null or empty variant lists give an empty result.
      // Collecting into a set drops duplicate variants. Example: base key 42 with variants [1, 2,
      // 2] gives {(42, 1), (42, 2)}.
      if (!(baseDocKey > 0) || null == kavKeys || kavKeys.isEmpty()) {
         return Collections.emptyList();
      }
      return kavKeys
            .stream()
            .map(kavKey -> new DokKeyObj(baseDocKey, kavKey.getKavkeyi()))
            .collect(Collectors.toSet());
   }

   /**
    * @param proKey The given element key to search for assigned documentvariants.
    * @param kavKeys the actually relevant variants.
    * @return the list of assigned variants.
    */
   protected List<DokKeyObj> getContextDocumentKeys(ProKeyObj proKey, List<KavKeyObj> kavKeys) {
      if ((null == proKey) || (null == kavKeys)) {
         return Collections.emptyList();
      }
      try {
         // An empty variant list falls back to the element's own variant, so the lookup never runs
         // without a variant. Checked exceptions are rethrown unchecked, so callers need no throws
         // clause.
         return prelayoutService.getLIMDP().getDocumentsOfElements(proKey.getProkeyi(), kavKeys.isEmpty() ? Arrays.asList(new KavKeyObj(proKey.getProkavkeyi())) : kavKeys);
      } catch (ComoException e) {
         throw new ComoRuntimeException(e);
      }
   }

   /**
    * @return the dialog configuration name of the copy element dialog for "copy" command to fetch
    * the product/article used setting
    */
   private String getCopyDialogConfigurationName() {
      // Returns null when the configuration cannot be read; the error is only logged.
      try {
         return getLayoutDataProvider().getCentralConfigAccessor().getValue(
            "LAGO", "Prelayout", "CopyElementWithSetting");
      } catch (ComoException ex) {
         Logger.APPLICATION.error(ex.getLocalizedMessage(), ex);
      }
      return null;
   }

   /**
    * @return the copy dialog to configure the element and product/article usage to
    * be used on paste action
    */
   public CopyElementDialog getCopyElementDialog() {
      initCopyElementDialog();
      return copyElementDialog;
   }

   /**
    * {@inheritDoc}
    */
   @Override
   public CopyMode getCopyMode() {
      // Without an assignment dispatcher the copy mode falls back to STRAIGHT_PREFERRED.
      AssignmentModelDispatcher assignmentModeDispatcher = getAssignmentModeDispatcher();
      if (assignmentModeDispatcher != null) {
         return assignmentModeDispatcher.getCurrentCopyMode();
      } else {
         return CopyMode.STRAIGHT_PREFERRED;
      }
   }

   /**
    * @return the currently active assembly model.
    */
   public AssemblyInteractionModel getCurrentAssemblyModel() {
      return activeAssemblyModel;
   }

   /**
    * Returns the mode dispatcher of the current assembly interaction model of the current view mode.
    */
   private AbstractModeDispatcher getCurrentModeDispatcher() {
      // Null when no models are registered, none exists for the current layout mode, or that model
      // has no current dispatcher.
      if (null != assemblyModelsMap && !assemblyModelsMap.isEmpty()) {
         LayoutAssemblyInteractionModel assemblyModel = assemblyModelsMap.get(layoutMode);
         if (null == assemblyModel) {
            return null;
         }
         Optional<AbstractModeDispatcher> optCurrentModeDispatcher =
               assemblyModel.getCurrentModeDispatcher();
         return optCurrentModeDispatcher.orElse(null);
      }
      return null;
   }

   @Override
   public RasterFieldTableDescriptor getCurrentTableMatrix() {
      return prelayoutModel.getCurrentTableMatrix();
   }

   @Override
   public String getCustomerForHeadAndContentVariantPlaceholderStyle() {
      try {
         String configString = getLayoutDataProvider().getCentralConfigAccessor()
               .getValue("LAGO", "Placeholder", "HeadAndContentVariantStyle");
         // The two configured codes are mapped to style names; any other value is returned as it
         // stands. A configuration read failure is logged and yields an empty string.
         if (configString.equals("M1")) {
            return "CustomerAlpha";
         } else if (configString.equals("P1")) {
            return "CustomerBeta";
         }

         return configString;

      } catch (ComoException ce) {
         Logger.APPLICATION.error(ce.getLocalizedMessage(), ce);
         return "";
      }
   }

   /**
    * @return the project's main variant if set, otherwise the variant with the smallest variant id
    * of the given collection, or null if it is empty
    * @param variantKeys the variant keys to choose from
    */
   public KavKeyObj getDefaultVariant(Collection<KavKeyObj> variantKeys) {
      KatData projectData = getProjectData();
      // The project's main variant wins whenever it is above zero, even if it is not among the
      // given keys. Otherwise the smallest variant id is taken: {5, 2, 9} gives 2, and an empty
      // collection gives null.
      if (null != projectData && projectData.getKatkavkeyi() > 0) {
         return new KavKeyObj(projectData.getKatkavkeyi());
      } else {
         return variantKeys.stream().min(Comparator.comparing(KavKeyObj::getKavkeyi)).orElse(null);
      }
   }

   @Override
   public Collection<String> getDefinedTableComponents() {
      // A set, so components sharing a name are reported once.
      Collection<String> tableComponents = new HashSet<>();

      for (LayoutComponent component : layoutModel.getDefinedTableComponents()) {
         tableComponents.add(component.getName());
      }
      return tableComponents;
   }

   @Override
   public DepData getDepartment(DepKeyObj depKey) throws ComoException {
      SafeGuard.notNull(depKey, "The department key must not be null!");
      DepData depData = null;
      // A key equal to a default-constructed DepKeyObj is not looked up and yields null, as does a
      // missing master data or department accessor.
      if (!(depKey.equals(new DepKeyObj()))) {

         IMasterDataAccessor masterDataAccessor = prelayoutService.getLIMDP().getMasterData();
         if (null != masterDataAccessor) {
            IDepartmentAccessor departmentAccessor = masterDataAccessor.getDepartmentAccessor(
               projectType);
            if (null != departmentAccessor) {
               depData = departmentAccessor.getDepartment(depKey, null);
            }
         }
      }

      return depData;
   }

   /**
    * @return the departments for the project type, or an empty array if departments are not
    * visible or no accessor is available
    */
   public DepData[] getDepartmentsForCatalogType() throws ComoException {
      DepData[] retValues = new DepData[0];
      // With departments not visible, or no accessor available, an empty array is returned rather
      // than null.
      if (LagoFeature.DEPARTMENTS.isVisible()) {
         IMasterDataAccessor masterDataAccessor = prelayoutService.getLIMDP().getMasterData();
         if (null != masterDataAccessor) {
            IDepartmentAccessor departmentAccessor = masterDataAccessor.getDepartmentAccessor(
               projectType);
            if (null != departmentAccessor) {
               retValues = departmentAccessor.getDepartments(null);
            }
         }
      }
      return retValues;
   }

	private ListMap<KavKeyObj, DepKeyObj> getDepartmentsOfArticles(List<ArtKeyObj> articleVariants) {
		ListMap<KavKeyObj, DepKeyObj> mappings = new ListMap<>();
		for (ArtKeyObj artKey : articleVariants) {
			LayoutArticle article = layoutModel.getArticle(artKey);
			if (article == null) continue;
			for (OdzData odzData : article.getDepartments()) {
				mappings.add(new KavKeyObj(odzData.getOdzvarkeyi()), new DepKeyObj(odzData.getOdzdepkeyi()));
			}
		}
		return mappings;
	}

	/**
	 * Lists documents whose dirty flag is true. The returned list is unmodifiable.
	 */
	public List<DokKeyObj> getDirtyDocuments() {
		return  isLayoutModelDirty.entrySet()
				.stream()
				.filter(Map.Entry::getValue)
				.map(Map.Entry::getKey)
				.toList();
	}

	private Set<ArtKeyObj> getDisallowedArticlesByOdz(
			DepKeyObj department,
			Set<Integer> artBaseKeys,
			List<ArtData> allArtDatasOfProj) {
		
		// Keeps every project variant whose base key belongs to the element's articles, so all
		// variants are checked, not only the assigned ones.
		List<ArtKeyObj> allArtKeysOfProj = allArtDatasOfProj
			.stream()
			.filter(a-> artBaseKeys.contains(a.getArtkeyi()))
			.map(ArtData::createKeyObj)
			.toList();
		
		List<LayoutArticle>  articlesOfElementsAllKavs = getLayoutModel().getArticles(allArtKeysOfProj);
		return getDisallowedArticlesDueDepartmentMismatch(articlesOfElementsAllKavs, department);
	}

	@Override
	public Set<ArtKeyObj> getDisallowedArticlesDueDepartmentMismatch(
			List<LayoutArticle> articles, DepKeyObj depKey) {
		
		Set<ArtKeyObj> disallowedArticles = new HashSet<>();
		
		// Department key 0 means no department, so nothing is filtered.
		if (0 == depKey.getDepkeyi()) {
			// current does not have a department
			// nothing can be filtered this way
			return disallowedArticles;
		}
		
		IDepartmentAccessor departmentAccessor = prelayoutService
				.getLIMDP()
				.getDepartmentAccessor(projectType);
		
		if (articles.isEmpty()) {
			// current element does not have articles assigned
			// nothing can be filtered this way
			return disallowedArticles;
		}
		
		if (prelayoutSettings.isUseArtDepKey()) {
			// exists subdepartment
			for (LayoutArticle article : articles) {
				
				// && binds tighter than ||, so there are two disallowing cases. One is an article
				// whose department is outside depKey's hierarchy. The other is an article with no
				// department when the settings forbid that.
				if ((0 != article.getDepartmentKey() && 
						!departmentAccessor.isSubDepartment(
						new DepKeyObj(article.getDepartmentKey()), 
						depKey, 
						null))
						||
						0 == article.getDepartmentKey() &&
						!prelayoutSettings.isArticleAssignmentWithoutDepartmentAllowed()) {
					// article does not fall into the same departments as current user does
					// void assignment
					disallowedArticles.add(article.getKey());
				}
			}
		} else {
			List<ArtKeyObj> articleKeysOfElement = new ArrayList<>();
			
			for(LayoutArticle article: articles) {
				articleKeysOfElement.add(article.getKey());
			}
			
			// get the odz entries for the articles
			ListMap<ArtKeyObj, OdzData> articleDepartmentAssignments = new ListMap<>();
			for (ArtKeyObj artKeyObj : articleKeysOfElement) {
				LayoutArticle article = layoutModel.getArticle(artKeyObj);
				if (article != null) {
					articleDepartmentAssignments.addAll(artKeyObj, article.getDepartments());	
				} 
			}
			
			for (ArtKeyObj artKey: articleKeysOfElement) {
				List<OdzData> departmentAssignments = articleDepartmentAssignments.get(artKey);
				
				// Articles missing from the layout model were never added above. This check
				// expects get to return an empty list for them.
				if(departmentAssignments.isEmpty()) {
					// the article is not assigned to a department
					// check if the settings allow assignment without department
					if(!prelayoutSettings.isArticleAssignmentWithoutDepartmentAllowed()) {
						disallowedArticles.add(artKey);
					}
					continue;
				}
				
				// check if the current user is allowed to assign the article to the element
				boolean hasMatch = false;
				// One ODZ entry inside the hierarchy of depKey is enough to allow the article.
				for (OdzData odzData: departmentAssignments) {
					if (departmentAccessor.isSubDepartment(
							new DepKeyObj(odzData.getOdzdepkeyi()), 
							depKey, 
							null)) {
						// the department has a subdepartment that the current user has access to
						hasMatch = true;
						break;
					}
				}
				
				if (!hasMatch) {
					disallowedArticles.add(artKey);
				}
			}
		}
		return disallowedArticles;
	}

	private Set<ArtKeyObj> getDisallowedArticlesForArtDepkeyi(
			ProKeyObj proKey, Set<Integer> artBaseKeys, List<ArtData> allArtDatasOfProj, List<ArtData> artDatas ) {
		
		// Collectors.toMap throws IllegalStateException if two loaded datasets produce the same
		// key.
		Map<ArtKeyObj, ArtData> artMap = artDatas.stream().collect(Collectors.toMap(ArtData::createKeyObj, Function.identity()));
		
		// Groups the project's variants by base article key and then by their own department key.
		// If a base key has more than one group, its variants disagree on department. For example,
		// base key 7 with variants in departments 3 and 5 forms two groups and is flagged.
		Map<Integer, Map<Integer, List<ArtData>>> artDepsMap = allArtDatasOfProj.stream().collect(Collectors.groupingBy(ArtData::getArtkeyi, Collectors.groupingBy(ArtData::getArtdepkeyi)));
	
		// Only base articles assigned to this element's variant are reported, so the result keys
		// always use the variant of proKey.
		return artDepsMap
			.entrySet()
			.stream()
			.filter(entry ->  entry.getValue().size() > 1)
			.filter(entry -> artMap.containsKey(new ArtKeyObj(entry.getKey(), proKey.getProkavkeyi())))
			.map(entry -> new ArtKeyObj(entry.getKey(), proKey.getProkavkeyi()))
			.collect(Collectors.toSet());
	}

	public Set<ProKeyObj> getDisallowedElementsDueToDepartmentMismatch(
			List<ProKeyObj> elements, List<AezKeyObj> articleAssignments, DepKeyObj department, boolean strictVariantsCheck) {
		Set<ProKeyObj> disallowed = new HashSet<>();
		// Mode 0 requires every article of an element to pass the department check. Any other mode
		// allows the element as long as at least one of its articles passes.
		boolean allArticlesMustMatch = depMatchMode == 0;
		
		for (ProKeyObj e : elements) {
			
			List<ArtKeyObj> artKeys = articleAssignments.stream()
					.filter(aez -> aez.getAezprokeyi() == e.getProkeyi() && aez.getAezkavkeyi() == e.getProkavkeyi())
					.map(aez -> new ArtKeyObj(aez.getAezartkeyi(), aez.getAezkavkeyi()))
					.collect(Collectors.toList());
			
			if (artKeys.isEmpty()) {
				break;
			}
		
			// get article datasets for articles of the selected element
			Set<Integer> artBaseKeys = new HashSet<>();
			for(ArtKeyObj a: artKeys) {
				artBaseKeys.add(a.getArtkeyi());
			}
			
			List<ArtData> allArtDatasOfProj = prelayoutService.getLIMDP().getArticleVariantsFromProject(artBaseKeys, prelayoutManager.getProjectKey());
			
			boolean elementAllowed = false;
			Set<ArtKeyObj> disallowedArticles = new HashSet<ArtKeyObj>();
			
			List<LayoutArticle> articlesOfElements;
			try {
				DataSet[] artDatasArr = prelayoutService.getLIMDP().loadAll(artKeys.toArray(new ArtKeyObj[0]));
				List<ArtData> artDatas = Arrays.stream(artDatasArr).map(a -> (ArtData)a).collect(Collectors.toList());
				
				if(strictVariantsCheck && prelayoutSettings.isUseArtDepKey()) {

					// check where articleBaseKeys have variants with different department-keys
					disallowedArticles = getDisallowedArticlesForArtDepkeyi(e, artBaseKeys, allArtDatasOfProj, artDatas);

					if(allArticlesMustMatch) {
						elementAllowed = disallowedArticles.isEmpty();
					} else {
						// In the lenient mode, a flagged count below the assignment count keeps
						// the element. For example, 2 flagged out of 3 articles still passes.
						elementAllowed = disallowedArticles.size() < artKeys.size();
					}

					if(!elementAllowed) {
						// Returns null instead of a set. Callers must treat null as different from
						// an empty set, because it rejects the call as a whole, not just this
						// element.
						return null;
					}

				}
				articlesOfElements = getArticlesWithOdz(artDatas);
			} catch (ComoException e2) {
				// A load failure is shown to the user, and the method then returns null like the
				// other rejections.
				assemblyDataSupplier.showErrorDialog(e2);
				return null;
			}
			// This adds to the strict-variant results when those ran. The strict set can only be
			// non-empty here in the lenient mode.
			disallowedArticles.addAll(getDisallowedArticlesDueDepartmentMismatch(articlesOfElements, department));
			
			if(allArticlesMustMatch) {
				elementAllowed = disallowedArticles.isEmpty();
			} else {
				// The lenient check compares against the articles that were actually loaded, not
				// against the raw assignment keys.
				elementAllowed = disallowedArticles.size() < articlesOfElements.size();	
			}
			
			if(!elementAllowed) {
				disallowed.add(e); // the element is disallowed
			}
			
			// Without article department keys, variants are checked through their ODZ department
			// entries across all project variants.
			if(strictVariantsCheck && !prelayoutSettings.isUseArtDepKey()) {
				// disallow the articles that have a variant in other departments and if all variants are in other deps, the element is dissalowed
				Set<ArtKeyObj> disallowedArticlesAllKav = getDisallowedArticlesByOdz(department, artBaseKeys, allArtDatasOfProj);

				if(allArticlesMustMatch) {
					if(!disallowedArticlesAllKav.isEmpty()) {
						return null;
					}
				} else {
					int[] disallowedArtBaseKeys  = disallowedArticlesAllKav.stream().mapToInt(d -> d.getArtkeyi()).toArray();
					int[] allArtBaseKeys = artKeys.stream().mapToInt(a -> a.getArtkeyi()).toArray();
					
					if(disallowedArtBaseKeys.length == allArtBaseKeys.length) {
						return null;
					}
				}
			}
		}
	
		return disallowed;
	}

	@Override
	public Set<DokKeyObj> getDocPreviewQueue() {
		return docPreviewQueue;
	}

	@Override
	public PrelayoutDocumentLockState getDocumentLockState() {
		return prelayoutModel.getDocumentLockState();
	}

	@Override
	public DocumentPopulation getDocumentPopulation(int dokKey) {
		// Created lazily and cached per document base key. The raster field number is read only at
		// creation, so later setting changes do not affect cached entries.
		if(!documentPopulationMap.containsKey(dokKey)) {
			DocumentPopulation documentPopulation = new DocumentPopulation(layoutModel, prelayoutSettings.getPageElementRasterFieldNumber());
			
			documentPopulation.setDocument(dokKey);
			
			documentPopulationMap.put(dokKey, documentPopulation);
		}
		return documentPopulationMap.get(dokKey);
	}	

	@Override
	public ListMap<DokKeyObj, MRasterField> getDocumentRasterfields(int documentBaseKey,
			List<KavKeyObj> variantKeys, short pageIndex) {
		DocumentRasterFieldCollector collector = new DocumentRasterFieldCollector(documentBaseKey, variantKeys, pageIndex);
		// The visitor walks the whole layout model and collects only fields matching the base key,
		// variants and page index.
		layoutModel.accept(collector);
		return collector.lookUp;
	}

	@Override
	public Set<DokKeyObj> getDocuments() {
		return documents;
	}

	/**
	 * Get the keys of the documents the element is placed on. 
	 */
	@Override
	public Collection<DokKeyObj> getDocumentsOfElement(int baseElementKey) {
		ILayoutInteractionModelDataProvider dataProvider = getLayoutDataProvider();
		List<ProKeyObj> elements = layoutModel.getElementVariants(baseElementKey);
		try {
			if (!elements.isEmpty()) {
				List<ProKeyObj> elemVarKeys = layoutModel.getElementVariants(baseElementKey);
				List<LayoutElement> layoutElements = elemVarKeys.stream().map(layoutModel::getElement)
						.toList();
				// The first variant supplies the catalog key and working page range. The list is
				// known to be non-empty here.
				LayoutElement ref = layoutElements.get(0);
				KatKeyObj katKey = new KatKeyObj(ref.getCatalogKey());
				List<LayoutDocument> layoutDocuments = layoutModel.getDocuments(katKey, ref.getWorkingPageFrom(),
						ref.getWorkingPageTo());
				return layoutDocuments.stream().map(LayoutDocument::getKey).toList();
			} else {
				// get from Database
				Collection<ProData> elementDataSetCollection = dataProvider.getElementVariants(Set.of(baseElementKey));
				Iterator<ProData> iterator = elementDataSetCollection.iterator();
				if (iterator.hasNext()) {
					ProData ref = iterator.next();
					KatKeyObj katKey = new KatKeyObj(ref.getProkatkeyi());
					return dataProvider.getDocumentVariantKeys(katKey, ref.getProsnei(), ref.getProsnli());
				}
			}
		} catch (ComoException e) {
			// The error is logged and then rethrown unchecked, so callers get no checked
			// exception.
			Logger.APPLICATION.error(e);
			throw new ComoRuntimeException(e);
		}
		return Collections.emptyList();
	}

	private List<DokKeyObj> getDocumentsToCompress() {

		Map<Integer, ProKeyObj> proKeys = new HashMap<>();
		// Keyed by base element key, so a later put replaces an earlier variant. Each base element
		// contributes one variant.
		layoutModel.getModifiedElements().forEach(e -> proKeys.put(e.getKey().getProkeyi(), e.getKey()));
		layoutModel.getModifiedGroupElements().forEach(e -> proKeys.put(e.getKey().getProkeyi(), e.getKey()));
		// Article assignments mark their element as modified under the assignment's own variant.
		layoutModel.getModifiedElementArticleAssignments().forEach(a -> proKeys.put(a.getKey().getAezprokeyi(), new ProKeyObj(a.getKey().getAezprokeyi(), a.getKey().getAezkavkeyi())));

		// get the page ranges for the elements (before and after the modification)
		// store them in a set to avoid duplicates
		Set<List<Integer>> currentPageRanges = proKeys.values().stream()
				.map(proKey -> layoutModel.getElement(proKey))
				.map(e -> Arrays.asList(e.getWorkingPageFrom(), e.getWorkingPageTo())).collect(Collectors.toSet());
		Set<List<Integer>> oldPageRanges = proKeys.values().stream()
				.map(proKey -> layoutModel.getElement(proKey))
				.map(e -> Arrays.asList(e.getOldWorkingPageFrom(), e.getOldWorkingPageTo()))
				.collect(Collectors.toSet());

		// Old and new ranges are merged, so documents the element left are included along with
		// documents it moved onto.
		Set<List<Integer>> pageRanges = currentPageRanges;
		pageRanges.addAll(oldPageRanges);

		Set<Integer> docKeys = new HashSet<>();

		// get keys of all documents that are overlapping with the element
		if(!pageRanges.isEmpty()) {
			// The catalog key is taken from one arbitrary modified element and used for every
			// range.
			KatKeyObj prjKey = new KatKeyObj(layoutModel.getElement(proKeys.values().iterator().next()).getCatalogKey());
			pageRanges.stream()
					.map(range -> layoutModel.getDocuments(prjKey, range.get(0), range.get(1)))
					.flatMap(docs -> docs.stream())
					.forEach(doc -> docKeys.add(doc.getKey().getDokkeyi()));
		}

		// get document base keys of documents that have been modified or have modified components
		layoutModel.getModifiedDocuments().forEach(d -> docKeys.add(d.getKey().getDokkeyi()));
		layoutModel.getModifiedComponents().forEach(c -> docKeys.add(c.getKomdokkeyi()));

		// get document variant keys of all collected dokBaseKeys
		return docKeys.stream().map(docKey -> layoutModel.getDocumentVariants(docKey))
				.flatMap(keys -> keys.stream())
				.collect(Collectors.toList());
	}

	protected Set<KavKeyObj> getDocumentVariants(int docBaseKey) {
		// Zero is rejected as well, not only negative keys.
		SafeGuard.isTrue(docBaseKey > 0, "Given argument for parameter dokBaseKey is less then 0!");
		try {
			return prelayoutService.getLIMDP().getDocumentData(docBaseKey).stream()
					.map(docData -> new KavKeyObj(docData.getDokkavkeyi())).collect(Collectors.toSet());
		} catch (ComoException ce) {
			// A load failure is only logged, and the caller receives an empty set.
			Logger.APPLICATION.log(ce.getLocalizedMessage());
			return Collections.emptySet();
		}
	}

	private List<DokKeyObj> gePhysicalDocumentVariants(KavKeyObj kavKey) {
		// A null variant key yields an empty list.
		if (kavKey != null) {
			List<DokKeyObj> allDocuments = layoutModel.getDocuments();
			List<Integer> baseDocumentKeys = allDocuments.stream().map(DokKeyObj::getDokkeyi).distinct().toList();
			ArrayList<DokKeyObj> physDokVars = new ArrayList<>();
			for (Integer docBaseKey : baseDocumentKeys) {
				List<DokKeyObj> headDocumentKeys = layoutModel.getPhysicalDocumentVariants(docBaseKey);
				for (DokKeyObj headDocumentKey : headDocumentKeys) {
					LayoutDocument layoutDocument = layoutModel.getDocument(headDocumentKey);
					// Keeps physical variants of every document in the model whose variant matches
					// kavKey.
					if (layoutDocument.getVariantKey().equals(kavKey))
						physDokVars.add(layoutDocument.getKey());
				}

			}
			return physDokVars;
		} else {
			return Collections.emptyList();
		}
	}

	protected List<DpgKeyObj> getEditableSpreadKeys(
			DpgKeyObj dpgKey) {
		SafeGuard.notNull(dpgKey);
		// One spread key per editable head variant, each keeping the document base key and spread
		// number of dpgKey.
		List<KavKeyObj> editableHeadVariants = prelayoutManager.getVariantInfoAccessor().getEditableHeadVariants(dpgKey.getDpgdokkeyi(), layoutModel);
		return editableHeadVariants.stream().map(kavKeyObj -> new DpgKeyObj(dpgKey.getDpgdokkeyi(), kavKeyObj.getKavkeyi(), dpgKey.getDpgsnrs())).collect(Collectors.toList());
	}

	@Override
	public List<KavKeyObj> getEditableVariantKeys(int baseDokKey) {
		ILayoutInteractionModelDataProvider dataProvider = getLayoutDataProvider();
		List<KavKeyObj> editableVariantKeys = prelayoutManager.getVariantInfoAccessor().getEditableVariants();
		// Resolve the equivalent document keys
		List<DokKeyObj> editableDocumentVariantKeys = editableVariantKeys.stream()
				.map(variantKey -> new DokKeyObj(baseDokKey, variantKey.getKavkeyi())).collect(Collectors.toList());
		// Equivalent variants of different editable variants may overlap, so the list can contain
		// duplicates.
		List<KavKeyObj> equivalentVariantKeys = new ArrayList<>();
		for (DokKeyObj dokKey : editableDocumentVariantKeys) {
			try {
				List<KavKeyObj> equiKeys = dataProvider.getEquivalentVariants(dokKey);
				equivalentVariantKeys.addAll(equiKeys);
			} catch (ComoException ce) {
				// A failed lookup is logged and skipped, so the result can be partial.
				Logger.APPLICATION.error(ce);
			}
		}
		return equivalentVariantKeys;
	}

	@Override
	public IEditArtDataProvider getEditArtDataProvider() throws ComoException{
		return new LayoutEditArtDataProvider(
				prelayoutService
						.getLIMDP()
						.getEditArtDataProvider(), 
				layoutModel, 
				prelayoutService
						.getLIMDP()
						.getPlaceholderDataProvider());
	}

	@Override
	public IEditEleDataProvider getEditEleDataProvider() throws ComoException{
		return new LayoutEditEleDataProvider(
				prelayoutService
						.getLIMDP()
						.getEditEleDataProvider(),
				layoutModel, 
				prelayoutService
						.getLIMDP()
						.getPlaceholderDataProvider());
	}

	@Override
	public IEditPriceDataProvider getEditPrsDataProvider() {
		return prelayoutService.getLIMDP().getEditPrsDataProvider();
	}

	public ProData getElement(ProKeyObj proKey) {
		LayoutElement element = layoutModel.getElement(proKey);
		// Unlike getElementData, there is no database fallback. Elements not in the layout model
		// yield null.
		return element != null ? element.createEditedProData() : null;
	}

	private ProData getElementData(ProKeyObj proKey) {
		ProData elemDataSet = null;
		try {
			LayoutElement layoutElement = layoutModel.getElement(proKey);
			if(layoutElement != null) {
				elemDataSet = layoutElement.createEditedProData();
			} else {
				// Elements not loaded into the layout model are read through the data provider
				// instead.
				ILayoutInteractionModelDataProvider dataProvider = getLayoutDataProvider();
				elemDataSet = dataProvider.getElementData(proKey);
			}
			return elemDataSet;
		} catch (ComoException ce) {
			Logger.APPLICATION.error(ce);
			throw new ComoRuntimeException(ce);
		}
	}

	private PrelayoutElement getElementOfRasterfield(PrelayoutRasterField rasterField) {
		if (rasterField != null) {
			List<ProKeyObj> assignedElements = rasterField.getAssignedElements();
			if (!assignedElements.isEmpty()) {
				RfaKeyObj rfaKey = rasterField.getKey();

				// Only raster fields with a positive key are resolved; a field with a key of zero
				// or less, a null field or an empty assignment list yields null.
				if (rfaKey.getRfakeyi() > 0) {
					// Prefer the assigned element in the raster field's own variant
					Optional<ProKeyObj> optElemKey = assignedElements.stream()
							.filter(proKey -> proKey.getProkavkeyi() == rfaKey.getRfakavkeyi()).findFirst();

					if (optElemKey.isPresent()) {
						return (PrelayoutElement) prelayoutModel.find(optElemKey.get());
					} else {
						// No assigned element matches the field's variant, so the first assigned
						// element is used. It is built fresh from the layout model for the field's
						// page instead of being looked up in the prelayout model.
						ProKeyObj elementKeyReference = assignedElements.get(0);
						LayoutElement layoutElement = this.layoutModel.getElement(elementKeyReference);
						PrelayoutPage prelayoutPage = rasterField.getParent();
						return PrelayoutElement.create(layoutElement, prelayoutPage);
					}
				}
			}
		}
		return null;
	}

	protected List<ProKeyObj> getElementsOfRasterFields(List<PrelayoutRasterField> rasterfields) {
		List<ProKeyObj> elementsOfRasterfield = new ArrayList<>();
		if (rasterfields != null) {
			for (PrelayoutRasterField rasterField : rasterfields) {
				List<ProKeyObj> assignedElements = getElementsOfRasterField(rasterField);
				elementsOfRasterfield.addAll(assignedElements);
			}
		}
		return elementsOfRasterfield;
	}

	private List<ProKeyObj> getElementsOfRasterField(PrelayoutRasterField rasterfield) {
		if (rasterfield != null) {
			return rasterfield.getAssignedElements();
		}
		return new ArrayList<>();
	}

	private List<ProKeyObj> getElementsOfRasterField(short rasterFieldNumber, int workingPage) {
		if (rasterFieldNumber > 0 && workingPage > 0) {
			List<LayoutElement> layoutElements = this.layoutModel.getElements(rasterFieldNumber, workingPage);
			return layoutElements.stream().map(LayoutElement::getKey).toList();
		}
		return List.of();
	}

	/**
	 * Returns the keys of first that also occur in second, in first's order; duplicates in first
	 * are kept. A null on either side gives an empty list.
	 */
	private List<KavKeyObj> getConflictingVariantKeys(Collection<KavKeyObj> first, Collection<KavKeyObj> second) {
		if (first == null || second == null) {
			return Collections.emptyList();
		}

		// A hash set makes each membership test constant time instead of scanning second for every
		// key.
		Set<KavKeyObj> lookup = new HashSet<>(second);

		return first.stream()
				.filter(lookup::contains)
				.toList();
	}

	@Override
	public List<ProKeyObj> getElementVariants(int prokeyi) {
		return this.layoutModel.getElementVariants(prokeyi);
	}

	private List<KavKeyObj> getVariantKeys(ProKeyObj elementKey) {
		if (elementKey == null) {
			return Collections.emptyList();
		}

		// Variants known to the layout model take precedence; the database is only asked when it
		// has none.
		List<ProKeyObj> elementKeys = layoutModel.getElementVariants(elementKey.getProkeyi());
		if (elementKeys.isEmpty()) {
			// falls back to element-variants from db
			return getElementVariantsFromDB(elementKey);
		}

		return elementKeys.stream()
				.map(proKey -> new KavKeyObj(proKey.getProkavkeyi()))
				.toList();
	}

	public List<KavKeyObj> getElementVariantsFromDB(ProKeyObj elementKey) {
		if (elementKey == null) {
			return Collections.emptyList();
		}

		ILayoutInteractionModelDataProvider dataProvider = getLayoutDataProvider();

		IEditEleDataProvider editEleDataProvider = dataProvider.getEditEleDataProvider();

		try {
			List<ProKeyObj> elementKeys = editEleDataProvider.getElementKeys(elementKey);
			return elementKeys.stream()
					.map(proKey -> new KavKeyObj(proKey.getProkavkeyi()))
					.toList();

		} catch (ComoException ce) {
			Logger.APPLICATION.error(ce);
			throw new ComoRuntimeException(ce);
		}

	}

	public ElementViewModelDataProviderLFC getElementViewModelDataProviderLFC() {
		// Both providers read the cursor factory and master accessor through the active assembly
		// model, so one must be set before this is called.
		PreferencesModelDataProvider preferencesModelDataProvider = new PreferencesModelDataProvider(getLayoutDataProvider().getCursorFactory(),
				activeAssemblyModel.getDataProvider().getMasterAccessor().getUserName());

		ElementViewModelDataProviderLFC dataProvider = new ElementViewModelDataProviderLFC(getLayoutDataProvider().getCursorFactory(),
				activeAssemblyModel.getDataProvider().getMasterAccessor(), prelayoutManager.getExtendableSession(), preferencesModelDataProvider);
		return dataProvider;
	}

	/**
	 * Equivalences are merged in a set, so duplicates are dropped and order is lost. A variant
	 * whose lookup fails is logged and skipped, not fatal.
	 */
	public List<KavKeyObj> getEquivalentVariantKeys(int baseDokKey, List<KavKeyObj> kavKeys) {
		Set<KavKeyObj> resultSet = new HashSet<>();
		ILayoutInteractionModelDataProvider dataProvider = getLayoutDataProvider();

		for (KavKeyObj kavKey : kavKeys) {
			DokKeyObj dokKey = new DokKeyObj(baseDokKey, kavKey.getKavkeyi());
			try {
				List<KavKeyObj> equivalences = dataProvider.getEquivalentVariants(dokKey);
				resultSet.addAll(equivalences);
			} catch (ComoException ce) {
				Logger.APPLICATION.error(ce);
			}
		}
		return new ArrayList<>(resultSet);
	}

	@Override
	public Collection<KavKeyObj> getEquivalentVariants(DokKeyObj document) {
		Collection<KavKeyObj> retval = new ArrayList<>();
		LayoutDocument layoutDocument = this.prelayoutModel.getLayoutModel().getDocument(document);
		if (layoutDocument != null) {
			Collection<LayoutDocument> equivalences = layoutDocument.getEquivalences();
			for (LayoutDocument equiDocument : equivalences) {
				retval.add(new KavKeyObj(equiDocument.getKey().getDokkavkeyi()));
			}
		}
		return retval;
	}

	/**
	 * Unlike the set-based variant above, this keeps duplicates and lookup order. It requires a
	 * positive base key and a non-empty list; a failing lookup is logged and skipped.
	 */
	protected List<KavKeyObj> getEquivalentVariants(int baseDokKey, List<KavKeyObj> editableVariantKeys) {
		SafeGuard.notNull(editableVariantKeys);
		SafeGuard.notEmptyCollection(editableVariantKeys);
		SafeGuard.greaterThan(baseDokKey, 0L);

		List<KavKeyObj> resultList = new ArrayList<>();
		ILayoutInteractionModelDataProvider dataProvider = getLayoutDataProvider();

		for (KavKeyObj kavKey : editableVariantKeys) {
			DokKeyObj dokKey = new DokKeyObj(baseDokKey, kavKey.getKavkeyi());
			try {
				List<KavKeyObj> equivalences = dataProvider.getEquivalentVariants(dokKey);
				resultList.addAll(equivalences);
			} catch (ComoException ce) {
				Logger.APPLICATION.error(ce);
			}
		}
		return resultList;
	}

	@Override
	public String getExpandedTableStrickerRasterFieldId() {
		return this.expandedTableStickerRasterFieldId;
	}

	public ProKeyObj getFirstElementOfRasterfield(DokKeyObj dokKeyObj, int absoluteWorkingPage, int rasterfieldNumber) {
		return getFirstElementOfRasterfield(dokKeyObj, absoluteWorkingPage, rasterfieldNumber, false);
	}

	@Override
	public ProKeyObj getFirstElementOfRasterfield(DokKeyObj dokKeyObj, int absoluteWorkingPage,
			int rasterfieldNumber, boolean includeDeleted) {
		// The document must be present in the layout model, since its working page start is read
		// without a null check.
		int documentWorkingPageFrom = layoutModel.getDocument(dokKeyObj).getWorkingPageFrom();
		List<ProKeyObj> elementsOfDocument = layoutModel.getElements(dokKeyObj);
		for (ProKeyObj currentProKey : elementsOfDocument) {
			LayoutElement currentElement = layoutModel.getElement(currentProKey);

			// Page elements never match; deleted elements match only when includeDeleted is set.
			if (currentElement != null && !currentElement.isPageElement()
					&& (includeDeleted || currentElement.getDeletionStatus() == ElementDeletionStatusEnum.Active)) {

				// Element page numbers are relative to the document, e.g. a document starting at
				// working page 10 with an element on page 3 gives absolute page 13.
				int absElePage = documentWorkingPageFrom + currentElement.getProsnrs();
				if (rasterfieldNumber == currentElement.getProrfns() && absElePage == absoluteWorkingPage) {
					return currentElement.getKey();
				}
			}
		}
		// The first match in the layout model's element order wins; null when none matches.
		return null;
	}

	/**
	 * Builds every combination of focused base document and visible variant, e.g. 2 base documents
	 * and 3 visible variants give 6 keys.
	 */
	private List<DokKeyObj> getFocusedDocumentKeys() {
		List<PrelayoutSpread> focusedDocuments = selectionContext.getFocusedDocuments();
		List<DokKeyObj> dokKeys = new ArrayList<>();

		// Gather unique dokkeyi's first (base dokkeyi)
		Set<Integer> dokkeyis = new HashSet<>();
		for (PrelayoutSpread prelayoutSpread : focusedDocuments) {
			dokkeyis.add(prelayoutSpread.getDocumentKey().getDokkeyi());
		}

		// Get the visible variants
		List<KavKeyObj> editableVariants = getVariantInfoAccessor().getVisibleVariants();

		// Make document keys
		for (Integer dokKey : dokkeyis) {
			for (KavKeyObj variant : editableVariants) {
				dokKeys.add(new DokKeyObj(dokKey, variant.getKavkeyi()));
			}
		}

		return dokKeys;
	}

	/**
	 * Collects the physical variants of every focused base document, keeping only those whose
	 * variant is currently editable.
	 */
	public List<DokKeyObj> getFocusedDocumentsInAllEditableVariants() {
		Collection<DokKeyObj> focusedDocumentKeys = selectionContext.getFocusedDocumentKeys();

		List<DokKeyObj> documentsToCompress = new ArrayList<>();

		VariantInfoAccessor via = getVariantInfoAccessor();
		List<KavKeyObj> editableVariants = via.getEditableVariants();

		// The base keys are made distinct first, so toMap below never meets a duplicate key.
		List<Integer> baseDokKeys = focusedDocumentKeys.stream().map(DokKeyObj::getDokkeyi).distinct().toList();
		Map<Integer, List<DokKeyObj>> physDokKeys = baseDokKeys.stream()
				.collect(Collectors.toMap(Function.identity(), layoutModel::getPhysicalDocumentVariants));

		for (Map.Entry<Integer, List<DokKeyObj>> entry : physDokKeys.entrySet()) {
			List<DokKeyObj> dokKeys = entry.getValue();
			dokKeys.stream()
					.filter(dokKey -> editableVariants.contains(new KavKeyObj(dokKey.getDokkavkeyi())))
					.forEach(documentsToCompress::add);
		}

		return documentsToCompress;
	}

	/**
	 * Groups of the active assembly model shadow groups of the same id in the base view.
	 */
	@Override
	public PropertiesGroup getGroup(String groupId) {
		if (this.activeAssemblyModel != null) {
			PropertiesGroup group = this.activeAssemblyModel.getGroup(groupId);
			if (group != null) {
				return group;
			}
		}

		return super.getGroup(groupId);
	}

	@Override
	public List<PropertiesGroup> getGroups(String parentGroupId) {
		// Only this parent id is redirected; the assembly model is asked with a null parent for
		// its top-level groups.
		if ("AssemblyViewGroup".equals(parentGroupId) && this.activeAssemblyModel != null) {
			return this.activeAssemblyModel.getGroups(null);
		}
		return super.getGroups(parentGroupId);
	}

	@Override
	public KatKeyObj getKatKey() {
		return prelayoutManager.getProjectKey();
	}

	/**
	 * A null or empty input gives an empty list; clazz must not be null. The cast cannot fail
	 * because only instances of clazz pass the filter.
	 */
	private <T extends DataSetKey> List<T> getKeys(List<? extends DataSetKey> dataSetKeys, Class<T> clazz) {
		SafeGuard.notNull(clazz);
		if (dataSetKeys != null && !dataSetKeys.isEmpty()) {
			return dataSetKeys.stream()
					.filter(clazz::isInstance)
					.map(dataSetKey -> (T) dataSetKey)
					.toList();
		}
		return Collections.emptyList();
	}

	/**
	 * Reads the sort order field name from central configuration. If the name is unknown, i.e. its
	 * index is negative, or the lookup throws, index 12 is used.
	 */
	protected int getKvtSortOrderFieldIndex() {
		try {
			String sortOrderFieldName = getLayoutDataProvider().getCentralConfigAccessor().getValue("LAGO",
					"Placeholder", "MarketListSortOrder");
			if (KvtData.findKvtField(sortOrderFieldName) > -1) {
				return KvtData.findKvtField(sortOrderFieldName);
			} else {
				return 12;
			}
		} catch (Exception t) {
			Logger.APPLICATION.error(t.getLocalizedMessage(), t);
			// 12 as default value
			return 12;
		}
	}

	@Override
	public ILayoutInteractionModelDataProvider getLayoutDataProvider() {
		return this.prelayoutService.getLIMDP();
	}

	@Override
	public LayoutMode getLayoutMode() {
		return prelayoutSidebar.getSelectedLayoutMode();
	}

	/**
	 * Expects an entry for LayoutMode.LAYOUT in the map. Returns null when that model has no
	 * current dispatcher or it is of another type.
	 */
	public LayoutModeDispatcher getLayoutModeDispatcher() {
		LayoutAssemblyInteractionModel assemblyModel = this.assemblyModelsMap.get(LayoutMode.LAYOUT);
		Optional<AbstractModeDispatcher> optAbstractModelDispatcher = assemblyModel.getCurrentModeDispatcher();
		if (optAbstractModelDispatcher.isPresent()
				&& optAbstractModelDispatcher.get() instanceof LayoutModeDispatcher lmd) {
			return lmd;
		} else {
			return null;
		}
	}

	@Override
	public LayoutModel getLayoutModel() {
		return layoutModel;
	}

	/**
	 * Null gives default parameters and PE parameters are converted. Any other object must already
	 * be layout parameters, or the cast throws ClassCastException.
	 */
	protected LayoutModelIntitializationParametersTO getLayoutModelInitializationParameters(Object initializationObject) {
		LayoutModelIntitializationParametersTO parametersTO;
		if (initializationObject == null) {
			parametersTO = new LayoutModelIntitializationParametersTO();
		} else if (initializationObject instanceof PEModelIntitializationParametersTO peModelIntitializationParametersTO) {
			parametersTO = convertPEModelIntiParametersTO(peModelIntitializationParametersTO);
		} else {
			parametersTO = (LayoutModelIntitializationParametersTO) initializationObject;
		}
		return parametersTO;
	}

	@Override
	public PrelayoutObject<?> getMappedObject(String id) {
		return interactionIdToPrelayoutObjectMapping.get(id);
	}

	@Override
	public MediaAssignmentModelDataProvider getMediaAssignmentModelDataProvider() {
		// A new provider is created on each call, wrapping the current layout model.
		return new MediaAssignmentModelDataProvider(layoutModel);
	}

	@Override
	public ListMap<KavKeyObj, DepKeyObj> getMissingDepartmentsOfRasterfield(List<ArtKeyObj> articleVariants, RfaKeyObj rasterFieldKey) {
		ListMap<KavKeyObj, DepKeyObj> mappings = getDepartmentsOfArticles(articleVariants);

		// get variants of focused rasterfield
		ListMap<DokKeyObj, MRasterField> rasterfieldVariants = getRasterfieldVariants(rasterFieldKey,
				new ArrayList<>(mappings.keySet()));

		IDepartmentAccessor departmentAccessor = this.prelayoutService.getLIMDP()
				.getDepartmentAccessor(this.projectType);

		// Only raster field variants whose variant also occurs in the article mappings are
		// checked; the others are ignored.
		for (DokKeyObj dokKey : rasterfieldVariants.keySet()) {
			KavKeyObj kavKey = new KavKeyObj(dokKey.getDokkavkeyi());
			if (mappings.containsKey(kavKey)) {

				List<MRasterField> rasterFields = rasterfieldVariants.get(dokKey);
				for (MRasterField mRasterField : rasterFields) {
					if (mRasterField.hasDepartment()) {
						removeDepartmentMappingImpl(mappings, departmentAccessor, kavKey,
								new DepKeyObj(mRasterField.getDepartment().getID()));
					}
					if (mRasterField.hasAdditionalDepartments()) {
						for (MDepartment department : mRasterField.getAdditionalDepartments()) {

							removeDepartmentMappingImpl(mappings, departmentAccessor, kavKey,
									new DepKeyObj(department.getID()));
						}
					}
				}

				// A variant left with no missing departments is dropped, so an absent key means
				// nothing is missing for that variant.
				if (mappings.get(kavKey).isEmpty()) {
					mappings.remove(kavKey);
				}
			}
		}
		return mappings;
	}

	@Override
	public LayoutInteractionModelBuilder getModelBuilder() {
		return this.prelayoutViewBuilder.getModelBuilder();
	}

	@Override
	public WhiteboardPrelayoutViewPropertyChangeListener getModelListener() {
		return this.propertyChangeListener;
	}

	@Override
	public ModelPopulatorWrapper getModelPopulator() {
		return new ModelPopulatorWrapper(this.layoutModel, prelayoutService.getLIMDP());
	}

	/**
	 * The result is the current focused keys plus every loaded base document combined with each
	 * visible variant. The set removes keys that are already focused.
	 */
	protected Set<DokKeyObj> getNewSelectionContext(List<KavKeyObj> visibleVariants) {
		Set<DokKeyObj> contextDokKeys = new HashSet<>(selectionContext.getFocusedDocumentKeys());
		Set<Integer> dokBaseKeys = getDocuments().stream().map(DokKeyObj::getDokkeyi).collect(Collectors.toSet());

		for (KavKeyObj kavKey : visibleVariants) {
			for (Integer dokBaseKey : dokBaseKeys) {
				DokKeyObj dokKeyObj = new DokKeyObj(dokBaseKey, kavKey.getKavkeyi());
				contextDokKeys.add(dokKeyObj);
			}
		}

		return contextDokKeys;
	}

    protected List<DokKeyObj> getOrderedDocumentKeys(List<DokKeyObj> unorderedDokKeyList, LayoutPrintConfiguration printConfiguration)
    {
        /* Guards */
        SafeGuard.notNull(unorderedDokKeyList);
        SafeGuard.notNull(printConfiguration);
        /* Collect the documents by base keys, each list holds the variant keys that share the same base key */
        Map<Integer, List<KavKeyObj>> dokBaseKeyToVariantListMap = new LinkedHashMap<Integer, List<KavKeyObj>>();
        for (DokKeyObj dokKey : unorderedDokKeyList)
        {
            /* Collect all document Keys */
            List<KavKeyObj> dokKavs = dokBaseKeyToVariantListMap.computeIfAbsent(dokKey.getDokkeyi(), ArrayList::new);
            // Repeated variant keys are not merged, so they are passed on as given.
            dokKavs.add(new KavKeyObj(dokKey.getDokkavkeyi()));
        }
        ILayoutInteractionModelDataProvider dataProvider = getLayoutDataProvider();
        List<DokKeyObj> orderedDokKeysToPrint = new ArrayList<DokKeyObj>();
        for (Map.Entry<Integer, List<KavKeyObj>> entry : dokBaseKeyToVariantListMap.entrySet())
        {
            /* Get the actual order of variants */
            try
            {
                // The data provider orders the variants of one base document by the configured
                // sort field.
                List<KavKeyObj> orderedKavKeys = dataProvider.getOrderedVariantKeys(entry.getKey(), entry.getValue(),
                        printConfiguration.getSortOrderFieldName());
                orderedKavKeys.forEach(kavKey -> orderedDokKeysToPrint.add(new DokKeyObj(entry.getKey(), kavKey.getKavkeyi())));
            }
            catch (ComoException ce)
            {
                // When ordering fails, every variant of that base document is left out of the
                // result. The other base documents are still printed.
                Logger.APPLICATION.error(ce.getLocalizedMessage(), ce);
            }
        }
        return orderedDokKeysToPrint;
    }

    public PrelayoutPage getPage(String pageId)
    {
        return prelayoutPages.get(pageId);
    }

    @Override
    public short getPageOffset(LayoutPoint point, PrelayoutSpread spread)
    {
        short offset = 0;
        // Degenerate rectangle at the point, so only pages whose bounds contain the point
        // intersect it.
        GraphicsViewRect graphicsViewRect = new GraphicsViewRect((float) point.getX(), (float) point.getY(), (float) point.getX(),
                (float) point.getY());
        for (int i = 0; i < spread.getChildCount(); i++)
        {
            if (spread.getChild(i) instanceof PrelayoutPage page)
            {
                if (page.getBounds().intersects(graphicsViewRect))
                {
                    // When pages overlap the point, the last one in child order wins. With no hit
                    // the result is 0, the same as the first page's index.
                    offset = page.getPageIndex();
                }
            }
        }
        return offset;
    }

    @Override
    public List<KavKeyObj> getPhysicalVariantsOfSelection()
    {
        /* determine the base key of the selected documents */
        int lastDocumentBaseKey = 0;
        for (DokKeyObj dokKey : selectionContext.getFocusedDocumentKeys())
        {
            if (0 == lastDocumentBaseKey)
            {
                lastDocumentBaseKey = dokKey.getDokkeyi();
            }
            else
            {
                if (dokKey.getDokkeyi() != lastDocumentBaseKey)
                {
                    lastDocumentBaseKey = 0;// if a multiple selection does not contain variants then the documents don't have the
                                            // same base key
                    break;
                }
            }
        }
        // A set drops repeated variant keys, and the returned order is unspecified.
        Set<KavKeyObj> physicalVariants = new HashSet<>();
        for (DokKeyObj dokKey : layoutModel.getDocumentVariants(lastDocumentBaseKey))
        {
            LayoutDocument document = layoutModel.getDocument(dokKey);
            if (isPhysicalDocument(document))
            {
                physicalVariants.add(new KavKeyObj(dokKey.getDokkavkeyi()));
            }
        }
        return new ArrayList<KavKeyObj>(physicalVariants);
    }

    protected List<PrelayoutComponent> getPrelayoutComponents(ProKeyObj proKey)
    {
        if (proKey != null)
        {
            List<PrelayoutComponent> prelayoutComponents = prelayoutModel.getPLObjects(PrelayoutComponent.class);
            // Components without an attached component are skipped before their key is compared.
            return prelayoutComponents.stream().filter(prelayoutComponent -> prelayoutComponent.getComponent() != null)
                    .filter(prelayoutComponent -> prelayoutComponent.getComponent().getElementKey() == proKey.getProkeyi())
                    .collect(Collectors.toList());
        }
        // A null key yields an empty list, not every component.
        return Collections.emptyList();
    }

    public WhiteboardPrelayoutViewModeEnum getPrelayoutMode()
    {
        return isPickUpMode() ? WhiteboardPrelayoutViewModeEnum.PICKUP_VIEW_MODE : WhiteboardPrelayoutViewModeEnum.DEFAULT;
    }

    @Override
    public PrelayoutModel getPrelayoutModel()
    {
        return prelayoutModel;
    }

    public Map<String, PrelayoutPage> getPrelayoutPages()
    {
        return prelayoutPages;
    }

    protected List<PrelayoutPage> getPrelayoutPages(PrelayoutSpread prelayoutSpread)
    {
        if (prelayoutSpread != null)
        {
            List<PrelayoutObject> prelayoutObjects = prelayoutSpread.getAllChildren();
            // Stream.toList returns an unmodifiable list.
            return prelayoutObjects.stream().filter(PrelayoutPage.class::isInstance).map(PrelayoutPage.class::cast).toList();
        }
        return Collections.emptyList();
    }

    @Override
    public PrelayoutRasterField getPrelayoutRasterFieldBy(int pageNumber, int rasterFieldNumber)
    {
        List<PrelayoutRasterField> plObjects = prelayoutModel.getPLObjects(PrelayoutRasterField.class);
        for (PrelayoutRasterField rasterField : plObjects)
        {
            // Returns the first match in model order, or null when no field has this page and
            // field number.
            if (rasterField.getParent().getPageNumber() == pageNumber && rasterField.getRasterFieldNumber() == rasterFieldNumber)
            {
                return rasterField;
            }
        }
        return null;
    }

    @Override
    public PrelayoutRasterField getPrelayoutRasterFieldOfElement(ProKeyObj key)
    {
        for (PrelayoutRasterField rasterField : prelayoutModel.getPLObjects(PrelayoutRasterField.class))
        {
            // The first raster field whose assigned elements contain the key wins.
            if (rasterField.getAssignedElements().contains(key))
            {
                return rasterField;
            }
        }
        return null;
    }

    @Override
    public WhiteboardPrelayoutSettings getPrelayoutSettings()
    {
        return prelayoutSettings;
    }

    public ITablePropertyData<VariantChooserRowTO> getPrelayoutTreePropertyData(LayoutInteractionPropertyId treeMode)
    {
        // Unchecked cast, so the caller must pass an id whose data is a table of variant chooser
        // rows.
        return (ITablePropertyData<VariantChooserRowTO>) getPropertyData(treeMode);
    }

    @Override
    public String getPreSaveMessage()
    {
        return prelayoutService.getLIMDP().getResourceText(PreLayoutViewResId.ConfirmSaveLayoutText);
    }

    public KatData getProjectData()
    {
        return katData;
    }

    @Override
    public List<IPropertyId> getProperties(String groupId)
    {
        // The assembly model takes over a group only when it defines that group. Otherwise the
        // inherited groups apply.
        if (this.activeAssemblyModel != null && this.activeAssemblyModel.getGroup(groupId) != null)
        {
            return this.activeAssemblyModel.getProperties(groupId);
            
        }
        return super.getProperties(groupId);
    }

    @Override
    public List<IPropertyId> getPropertiesToSubmitOnChange(IPropertyId changedProperty)
    {
        return super.getPropertiesToSubmitOnChange(changedProperty);
    }

    @Override
    public IPropertyData<?> getPropertyData(IPropertyId id)
    {
        // Assembly data wins per property. Properties the assembly model returns null for fall
        // through to the inherited data.
        if (this.activeAssemblyModel != null)
        {
            IPropertyData<?> data = this.activeAssemblyModel.getPropertyData(id);
            if (null != data)
            {
                return data;
            }
        }
        return super.getPropertyData(id);
    }

    @Override
    public PrelayoutRasterField getRasterField(String rasterFieldId)
    {
        // A null id matches nothing and yields null.
        Optional<PrelayoutRasterField> answer = prelayoutModel.getPLObjects(PrelayoutRasterField.class).stream()
                .filter(rasterField -> rasterField.getUniqueId().equals(rasterFieldId)).findFirst();
        return answer.isPresent() ? answer.get() : null;
    }

    @Override
    public DepKeyObj getRasterFieldDepartmentOfElement(int proBaseKey)
    {
        DepKeyObj depKey = new DepKeyObj();
        loop: for (ProKeyObj currentProKey : layoutModel.getElementVariants(proBaseKey))
        {
            LayoutElement currentElement = layoutModel.getElement(currentProKey);
            if ((null != currentElement) && !currentElement.isPageElement() && (currentElement.getDeletionStatus() == ElementDeletionStatusEnum.Active))
            {
                // the current element is a valid one (not page element or deleted)
                int absElePage = currentElement.getWorkingPageFrom() + currentElement.getProsnrs();
                for (LayoutDocument document : layoutModel.getDocuments(prelayoutManager.getProjectKey(), absElePage, absElePage))
                {
                    // The document-relative page is the absolute page minus the document's start.
                    // For a document starting at 12, page 13 becomes 1.
                    MRasterField rasterFieldAdjustment = document.getRasterFieldAdjustment(absElePage - document.getWorkingPageFrom(), currentElement.getProrfns());
                    if (rasterFieldAdjustment != null)
                    {
                        depKey = new DepKeyObj(rasterFieldAdjustment.getDepartment().getID());
                        // The labelled break leaves both loops at the first adjustment found, so
                        // later variants and documents are not searched.
                        break loop;
                    }
                }
            }
        }
        // When no variant yields an adjustment, the result is the default-constructed key.
        return depKey;
    }

    public ProData getRasterfieldElement(String rasterfieldId)
    {
        for (PrelayoutRasterField rasterfield : prelayoutModel.getPLObjects(PrelayoutRasterField.class))
        {
            // rasterfieldId must not be null, since equals is called on it.
            if (rasterfieldId.equals(rasterfield.getUniqueId()))
            {
                List<ProKeyObj> assignedElements = rasterfield.getAssignedElements();
                if (!assignedElements.isEmpty())
                {
                    // Only the first assigned element is used.
                    LayoutElement element = layoutModel.getElement(assignedElements.get(0));
                    return null != element ? element.createEditedProData() : null;
                }
                // The search stops at the first field with this id, even when nothing is assigned
                // to it.
                break;
            }
        }
        return null;
    }

    @Override
    public Map<KavKeyObj, ProKeyObj> getRasterFieldElements(PrelayoutRasterField rasterField, List<KavKeyObj> variants)
    {
        Map<KavKeyObj, ProKeyObj> elements = new HashMap<>();
        PrelayoutPage prelayoutPage = rasterField.getParent();
        DpgKeyObj dpgKey = prelayoutPage.getKey();
        int baseDokKey = dpgKey.getDpgdokkeyi();
        int firstPage = prelayoutPage.getParent().getSpread().getFirstPage();
        List<DokKeyObj> documentVariants = layoutModel.getDocumentVariants(baseDokKey);
        for (DokKeyObj dokKey : documentVariants)
        {
            KavKeyObj kavKey = new KavKeyObj(dokKey.getDokkavkeyi());
            if (variants.contains(kavKey))
            {
                ProKeyObj proKey = null;
                List<ProKeyObj> elementKeys = layoutModel.getElements(dokKey);
                for (ProKeyObj currentProKey : elementKeys)
                {
                    LayoutElement currentElement = layoutModel.getElement(currentProKey);
                    if ((null != currentElement) && !currentElement.isPageElement() && (currentElement.getDeletionStatus() == ElementDeletionStatusEnum.Active))
                    {
                        int absElePage = currentElement.getWorkingPageFrom() + currentElement.getProsnrs();
                        // Both branches resolve to the page's own index, because the offset is
                        // used only when it already equals that index. For example, a spread
                        // starting at page 5 and a page index of 1 give absolute page 6.
                        int absRasPage = firstPage + ((rasterField.getPageOffset() != prelayoutPage.getPageIndex()) ? prelayoutPage.getPageIndex() : rasterField.getPageOffset());
                        if (rasterField.getRasterFieldNumber() == currentElement.getProrfns() && absElePage == absRasPage)
                        {
                            // When several elements match, the last one in the element list wins.
                            proKey = currentElement.getKey();
                        }
                    }
                }
                // Every requested variant that is also a variant of this document gets an entry,
                // and the value is null when no active, non-page element sits in the field.
                // Requested variants that the document lacks get no entry.
                elements.put(kavKey, proKey);
            }
        }
        return elements;
    }

    protected List<MRasterField> getRasterFieldsWithoutRasterFieldNumberReference(List<DpgKeyObj> pageKeys, int pageOffset, int rfaNumReference)
    {
        SafeGuard.notNull(pageKeys);
        ILayoutInteractionModelDataProvider dataProvider = this.getLayoutDataProvider();
        // distinct() is required here because Collectors.toMap throws on duplicate keys. It also
        // means adjustments are fetched once per base document, not once per page.
        List<Integer> baseDocumentKeys = pageKeys.stream().map(DpgKeyObj::getDpgdokkeyi).distinct().collect(Collectors.toList());
        Map<Integer, RasterFieldAdjustments> documentRasterFieldAdjustments = baseDocumentKeys.stream().collect(Collectors
                .toMap(Function.identity(), baseDokKey -> {
                    try
                    {
                        return dataProvider.getRasterFieldAdjustments(baseDokKey);
                    }
                    catch (ComoException ce)
                    {
                        Logger.APPLICATION.error(ce);
                        return null;
                    }
                }));
        List<DokKeyObj> editableDocumentKeys = pageKeys.stream()
                .map(dpgKey -> new DokKeyObj(dpgKey.getDpgdokkeyi(), dpgKey.getDpgkavkeyi())).collect(Collectors.toList());
        Map<Integer, List<DokKeyObj>> documentVariantKeys = new HashMap<>();
        for (DokKeyObj dokKey : editableDocumentKeys)
        {
            documentVariantKeys.computeIfAbsent(dokKey.getDokkeyi(), ArrayList::new);
            documentVariantKeys.get(dokKey.getDokkeyi()).add(dokKey);
        }
        List<MRasterField> mRasterFields = new ArrayList<>();
        for (Map.Entry<Integer, List<DokKeyObj>> entry : documentVariantKeys.entrySet())
        {
            List<DokKeyObj> dokKeys = entry.getValue();
            for (DokKeyObj dokKey : dokKeys)
            {
                RasterFieldAdjustments adjustments = documentRasterFieldAdjustments.get(dokKey.getDokkeyi());
                List<RfaData> rfaDatas = Arrays.asList(adjustments.getAdjustments(dokKey));
                List<RfaKeyObj> rfaKeys = rfaDatas.stream().map(RfaData::createKeyObj).collect(Collectors.toList());
                // Keeps only live fields on the given page offset whose number differs from the
                // reference number. Keys with no raster field adjustment in the layout model are
                // dropped.
                rfaKeys.stream().map(layoutModel::getRasterfieldAdjustment).filter(mRasterField -> mRasterField != null)
                        .filter(mRasterField -> mRasterField.getPageOffset() == pageOffset)
                        .filter(mRasterField -> mRasterField.getRasterFieldNumber() != rfaNumReference)
                        .filter(mRasterField -> !mRasterField.isRemovedField()).forEach(mRasterFields::add);
            }
        }
        return mRasterFields;
    }

    public Map<String, RasterFieldTableDescriptor> getRasterFieldTableMatrixDescriptors()
    {
        return this.prelayoutViewBuilder.getRasterFieldTableMatrixDescriptors();
    }

    @Override
    public ListMap<DokKeyObj, MRasterField> getRasterfieldVariants(RfaKeyObj rasterFieldKey, List<KavKeyObj> editableVariants)
    {
        RasterFieldVariantCollector collector = new RasterFieldVariantCollector(rasterFieldKey, editableVariants);
        // The collector visits the whole layout model and gathers variants of this raster field
        // for the editable variants.
        layoutModel.accept(collector);
        return collector.lookUp;
    }

    public List<DepData> getResponsibleDepartments() throws ComoException
    {
        List<DepData> responsibleDepartments = new ArrayList<DepData>();
        // Returns an empty list while the departments feature is hidden. Otherwise only
        // departments the user may access are kept.
        if (LagoFeature.DEPARTMENTS.isVisible())
        {
            for (DepData department : getDepartmentsForCatalogType())
            {
                if (mayAccessDepartment(department.createKeyObj()))
                {
                    responsibleDepartments.add(department);
                }
            }
        }
        return responsibleDepartments;
    }

    @Override
    public List<IMenuOption> getSelectedOptions(String groupId, String actionId)
    {
        return getSelectedOptions(groupId, actionId, null);
    }

    public List<IMenuOption> getSelectedOptions(String groupId, String actionId, String optionGroup)
    {
        List<IMenuOption> selectedOptions = new ArrayList<>();
        PropertiesGroup group = getGroup(groupId);
        if (group != null)
        {
            IPropertiesGroupAction action = group.getActionByID(actionId);
            if (action != null)
            {/* collect the selected options */
                for (IMenuOption option : action.getOptions())
                {
                    if (option.isSelected())
                    {
                        /* only collect those options that also belong to the provided option group */
                        if (optionGroup == null || optionGroup.equals(option.getGroupId()))
                        {
                            selectedOptions.add(option);
                        }
                    }
                }
            }
        }
        return selectedOptions;
    }

    private Set<PrelayoutObject<?>> getPrelayoutComponentContextObjects(PrelayoutComponent prelayoutComponent)
    {
        if (prelayoutComponent != null)
        {
            PrelayoutElement prelayoutElement = prelayoutComponent.getParent();
            PrelayoutPage prelayoutPage = prelayoutElement.getParent();
            PrelayoutRasterField prelayoutRasterField = prelayoutModel.getElementRasterField(prelayoutElement.getKey());
            // Set.of rejects null, so this requires the element to have a raster field and a
            // parent page.
            return Set.of(prelayoutComponent, prelayoutElement, prelayoutRasterField, prelayoutPage);
        }
        return Collections.emptySet();
    }

    private Set<PrelayoutObject<?>> getPrelayoutElementContextObjects(PrelayoutElement prelayoutElement)
    {
        if (prelayoutElement != null)
        {
            PrelayoutPage prelayoutPage = prelayoutElement.getParent();
            PrelayoutRasterField prelayoutRasterField = prelayoutModel.getElementRasterField(prelayoutElement.getKey());
            // This split is needed because Set.of rejects null, and an element need not have a
            // raster field.
            if (prelayoutRasterField != null)
            {
                return Set.of(prelayoutElement, prelayoutRasterField, prelayoutPage);
            }
            else
            {
                return Set.of(prelayoutElement, prelayoutPage);
            }
        }
        return Collections.emptySet();
    }

    private Set<PrelayoutObject<?>> getPrelayoutRasterFieldContextObjects(PrelayoutRasterField prelayoutRasterField)
    {
        if (prelayoutRasterField != null)
        {
            PrelayoutPage prelayoutPage = prelayoutRasterField.getParent();
            List<ProKeyObj> assignedElementKeys = prelayoutRasterField.getAssignedElements();
            if (!assignedElementKeys.isEmpty())
            {
                // Prefers the assigned element that belongs to the same variant as the raster
                // field itself.
                int kavKey = prelayoutRasterField.getKey().getRfakavkeyi();
                Optional<ProKeyObj> optElementKey = assignedElementKeys
                        .stream()
                        .filter(proKey -> proKey.getProkavkeyi() == kavKey)
                        .findFirst();
                if (optElementKey.isPresent())
                {
                    ProKeyObj elemKey = optElementKey.get();
                    Optional<PrelayoutElement> optPrelayoutElement = prelayoutModel.getElement(elemKey);
                    if (optPrelayoutElement.isPresent())
                    {
                        return Set.of(optPrelayoutElement.get(), prelayoutRasterField, prelayoutPage);
                    }
                }
            }
            // Falls back to the field and its page when nothing is assigned, no element of this
            // variant is assigned, or that element is not in the prelayout model.
            return Set.of(prelayoutRasterField, prelayoutPage);
        }
        return Collections.emptySet();
    }

    private Set<PrelayoutObject<?>> getSelectedContextObjects(Collection<String> selectedIds)
    {
        // A set is used because several selected objects share context objects, such as the same
        // page, and each should appear once.
        HashSet<PrelayoutObject<?>> resultSet = new HashSet<>();
        for (String id : selectedIds)
        {
            addSelectedContextObjects(resultSet, interactionIdToPrelayoutObjectMapping.get(id));
        }
        return resultSet;
    }

	/**
	 * Spreads and pages are added as themselves, and other selected types contribute their context
	 * objects. Objects of any other type add nothing.
	 */
	private void addSelectedContextObjects(Set<PrelayoutObject<?>> resultSet, PrelayoutObject<?> prelayoutObject) {
		if (prelayoutObject instanceof PrelayoutComponent prelayoutComponent) {
			resultSet.addAll(getPrelayoutComponentContextObjects(prelayoutComponent));
		}
		else if (prelayoutObject instanceof PrelayoutElement prelayoutElement) {
			resultSet.addAll(getPrelayoutElementContextObjects(prelayoutElement));
		}
		else if (prelayoutObject instanceof PrelayoutRasterField prelayoutRasterField) {
			resultSet.addAll(getPrelayoutRasterFieldContextObjects(prelayoutRasterField));
		}
		else if (prelayoutObject instanceof PrelayoutPage prelayoutPage) {
			resultSet.add(prelayoutPage);
		}
		else if (prelayoutObject instanceof PrelayoutSpread prelayoutSpread) {
			resultSet.add(prelayoutSpread);
		}
	}

	private static SelectionContext createEmptySelectionContext() {
		return new SelectionContext(
				Collections.emptySet(),
				Collections.emptySet(),
				Collections.emptySet(),
				Collections.emptyList());
	}

	/**
	 * Replaces the whole context. selectedArticlesOfRasterfield is passed in with whatever value
	 * it holds at this moment.
	 */
	protected void rebuildSelectionContext(Collection<String> selectedIDs) {
		this.selectionContext = createSelectionContext(selectedIDs);
	}

	private SelectionContext createSelectionContext(Collection<String> selectedIDs) {
		Set<String> selectedIds = normalizeSelectedIds(selectedIDs);
		Set<DokKeyObj> contextDocKeys = collectSelectionContextDocumentKeys(selectedIds);
		return new SelectionContext(
				contextDocKeys,
				getSelectedContextObjects(selectedIds),
				selectedIds,
				selectedArticlesOfRasterfield);
	}

	/**
	 * Reduces the selection to one content type, taken from the first id whose type is known, and
	 * keeps the input order. For example, ["Spread-1", "Element-2", "Spread-3"] gives ["Spread-1",
	 * "Spread-3"]. A null input gives an empty set. If no id has a known type, every non-null id
	 * is kept.
	 */
	private Set<String> normalizeSelectedIds(Collection<String> selectedIDs) {
		Set<String> normalizedIds = new LinkedHashSet<>();
		if (selectedIDs == null) {
			return normalizedIds;
		}
		ContentObjectType selectionType = selectedIDs.stream()
				.filter(Objects::nonNull)
				.map(this::resolveSelectionContentType)
				.filter(Objects::nonNull)
				.findFirst()
				.orElse(null);
		// In raster mode only spreads, pages and raster fields can be selected, so an element or
		// component selection becomes empty.
		if (LayoutMode.RASTER.equals(layoutMode)
				&& selectionType != null
				&& selectionType != ContentObjectType.SPREAD
				&& selectionType != ContentObjectType.PAGE
				&& selectionType != ContentObjectType.RASTER_FIELD) {
			return normalizedIds;
		}
		return selectedIDs.stream()
				.filter(Objects::nonNull)
				.filter(id -> selectionType == null || selectionType == resolveSelectionContentType(id))
				.collect(Collectors.toCollection(LinkedHashSet::new));
	}

	protected ContentObjectType resolveSelectionContentType(String id) {
		if (id == null) {
			return null;
		}
		// Spread is checked first. An id listed in spreadRangeToSpreadsMapping counts as a spread
		// even without a spread prefix.
		if (id.startsWith("Spread-") || id.startsWith(DokKeyObj.class.getSimpleName()) || spreadRangeToSpreadsMapping.containsKey(id)) {
			return ContentObjectType.SPREAD;
		}
		if (id.startsWith("LeftPage-") || id.startsWith("RightPage-")) {
			return ContentObjectType.PAGE;
		}
		if (id.startsWith("Rasterfield-")) {
			return ContentObjectType.RASTER_FIELD;
		}
		if (id.startsWith("Element-")) {
			return ContentObjectType.ELEMENT;
		}
		if (id.startsWith("Component-")) {
			return ContentObjectType.COMPONENT;
		}
		return null;
	}

	/**
	 * Spread ranges take precedence. Documents of the single objects are used only when no
	 * selected id maps to a spread range.
	 */
	private Set<DokKeyObj> collectSelectionContextDocumentKeys(Set<String> selectedIds) {
		Set<DokKeyObj> contextDocKeys = collectSpreadRangeDocumentKeys(selectedIds);
		if (contextDocKeys.isEmpty()) {
			contextDocKeys.addAll(collectSingleSelectionDocumentKeys(selectedIds));
		}
		return contextDocKeys;
	}

	private Set<DokKeyObj> collectSpreadRangeDocumentKeys(Set<String> selectedIds) {
		Set<DokKeyObj> contextDocKeys = new HashSet<>();
		for (String id : selectedIds) {
			addSpreadRangeDocumentKeys(contextDocKeys, spreadRangeToSpreadsMapping.get(id));
		}
		return contextDocKeys;
	}

	private void addSpreadRangeDocumentKeys(Set<DokKeyObj> contextDocKeys, Collection<String> spreadIds) {
		if (spreadIds == null) {
			return;
		}
		for (String spreadId : spreadIds) {
			addSpreadDocumentKeys(contextDocKeys, spreadId);
		}
	}

	private void addSpreadDocumentKeys(Set<DokKeyObj> contextDocKeys, String spreadId) {
		PrelayoutSpread spread = PrelayoutObjectUtils.getSpreadOfPrelayoutObject(getMappedObject(spreadId));
		if (spread == null) {
			return;
		}
		DokKeyObj dokKey = spread.getDocumentKey();
		// With the variants direction action selected, only the spread's own document is in
		// context. Otherwise every variant of that document from the layout model is added.
		if (isVariantsDirectionActionSelected()) {
			contextDocKeys.add(dokKey);
			return;
		}
		contextDocKeys.addAll(layoutModel.getDocumentVariants(dokKey.getDokkeyi()));
	}

	private boolean isVariantsDirectionActionSelected() {
		return isActionSelected("TOOLBAR_GROUP", LayoutInteractionModelBuilder.ACTION_VARIANTS_DIRECTION);
	}

	private Set<DokKeyObj> collectSingleSelectionDocumentKeys(Set<String> selectedIds) {
		Set<DokKeyObj> contextDocKeys = new HashSet<>();
		for (String id : selectedIds) {
			PrelayoutSpread spread = PrelayoutObjectUtils.getSpreadOfPrelayoutObject(getMappedObject(id));
			if (spread != null) {
				contextDocKeys.add(spread.getDocumentKey());
			}
		}
		return contextDocKeys;
	}

	@Override
	public SelectionContext getSelectionContext() {
		return selectionContext;
	}

	/**
	 * Groups document data by dokkeyi, so several variants of one document share a list. A
	 * ComoException is logged and ends the loop, and the map keeps the entries collected before
	 * it.
	 */
	protected Map<Integer, List<DokData>> getSelectionContextDocumentData(List<DokKeyObj> selectedDokKeys) {
		SafeGuard.notNull(selectedDokKeys);
		ILayoutInteractionModelDataProvider dataProvider = getLayoutDataProvider();
		Map<Integer, List<DokData>> selectedDokDataMap = new LinkedHashMap<>();
		try {
			for (DokKeyObj dokKey : selectedDokKeys) {
				DokData dokData = dataProvider.getDocumentData(dokKey);
				List<DokData> dokDataList = selectedDokDataMap.computeIfAbsent(dokData.getDokkeyi(), k -> new ArrayList<>());
				dokDataList.add(dokData);
			}
		}
		catch (ComoException ce) {
			Logger.APPLICATION.error(ce.getLocalizedMessage(), ce);
		}
		return selectedDokDataMap;
	}

	@Override
	public Set<DokKeyObj> getSelectionDocumentContextKeys() {
		return selectionDocumentContextKeys;
	}

	public List<String> getSpreadsOfSpreadGroup(String id) {
		return spreadRangeToSpreadsMapping.get(id);
	}

	@Override
	public KavKeyObj getSwitchOutBase(DokKeyObj document) {
		return layoutModel.getSwitchOutBase(document);
	}

	@Override
	public Map<Integer, KavKeyObj> getSwitchOutBaseVariants(LayoutInteractionModelPrinter.PrintMode printMode, List<DokKeyObj> documentsToPrint, IWhiteboardPrelayoutInteractionModel printPdfInstance, Set<KavKeyObj> variants, Set<Integer> dokBaseKeys) {
		Map<Integer, KavKeyObj> switchOutBaseVariants = new HashMap<>();
		if (printMode == LayoutInteractionModelPrinter.PrintMode.PLR_SWITCH_OUTS) {
			for (DokKeyObj document : documentsToPrint) {
				KavKeyObj switchOutBase = printPdfInstance.getSwitchOutBase(document);
				if (switchOutBase != null) {
					switchOutBaseVariants.put(document.getDokkeyi(), switchOutBase);
				}
			}
			if (!switchOutBaseVariants.isEmpty()) {
				Collection<KavKeyObj> additionalVariants = switchOutBaseVariants.values();
				if (!variants.containsAll(additionalVariants)) {
					variants.addAll(additionalVariants);

					printPdfInstance.addDocuments(dokBaseKeys, variants, variants);
				}
			}
		}
		return switchOutBaseVariants;
	}

	@Override
	public IPropertyId getTreeMode() {
		return treeMode;
	}

	@Override
	public VariantInfoAccessor getVariantInfoAccessor() {
		return prelayoutManager.getVariantInfoAccessor();
	}

	@Override
	public List<KavKeyObj> getContextVariantKeys(LagoDbObjType objType, PrelayoutRasterField rasterField, IWhiteboardPrelayoutInteractionModel model) {
		// For elements, only the first assigned element is used. Its variants are kept only if
		// they are editable variants of the raster field's document. Object types other than PRO
		// and DOK throw.
		DokKeyObj dokKey = rasterField.getDocumentKey();
		LayoutModel lm = model.getLayoutModel();
		VariantInfoAccessor via = model.getVariantInfoAccessor();
		return switch (objType) {
			case DBOBJTYPE_PRO -> {
				List<ProKeyObj> assignedElementKeys = rasterField.getAssignedElements();
				if (assignedElementKeys.isEmpty()) {
					yield Collections.emptyList();
				}
				ProKeyObj elementKey = assignedElementKeys.get(0);
				List<KavKeyObj> editableDocumentVariantKeys = via.getEditableVariantsOfDocument(dokKey.getDokkeyi(), lm);
				List<ProKeyObj> elementKeys = getElementVariantKeys(elementKey, lm);
				List<KavKeyObj> elementVariantKeys = elementKeys
						.stream()
						.map(proKey -> new KavKeyObj(proKey.getProkavkeyi()))
						.filter(editableDocumentVariantKeys::contains)
						.toList();
				yield elementVariantKeys;
			}
			case DBOBJTYPE_DOK -> new ArrayList<>(via.getEditableVariants());
			default -> throw new ComoRuntimeException("Object type of " + objType + " not supported!");
		};
	}

	private List<ProKeyObj> getElementVariantKeys(ProKeyObj elemVarKey, LayoutModel lmodel) {
		List<ProKeyObj> elemVarKeys = lmodel.getElementVariants(elemVarKey.getProkeyi());
		if (elemVarKeys.isEmpty()) {
			// Fall back to the database when the layout model holds no variants of the element.
			elemVarKeys = getElementVariantsFromDB(elemVarKey)
					.stream()
					.map(kavKey -> new ProKeyObj(elemVarKey.getProkeyi(), kavKey.getKavkeyi()))
					.toList();
		}
		return elemVarKeys;
	}

	/**
	 * When the layout is dirty, disbanding runs only after the user confirms and the save
	 * succeeds. If the save fails, nothing is disbanded.
	 */
	public void handleDisbandVariants(Map<String, AbstractDataSet> keys) throws NullPointerException {
		// if layout is dirty, prompt user to save beforehand
		if (this.isLayoutModelDirty()) {
			LayoutInteractionDialogFactory.showSaveConfirmBeforePagelayoutDialog(this, () -> {
				if (saveLayout(false)) {
					// save successful
					handleDisbandVariantsImpl(keys);
				}
			});
		} else {
			handleDisbandVariantsImpl(keys);
		}
	}

	protected void handleDisbandVariantsImpl(Map<String, AbstractDataSet> keys) {
		SafeGuard.notNull(keys);

		// Each key is looked up by its table name. An absent entry yields null, which selects the
		// branch below.
		AdcKeyObj adcKey = (AdcKeyObj) keys.get(AdcData.TABLEINFO.getTable());
		DokKeyObj dokKey = (DokKeyObj) keys.get(DokData.TABLEINFO.getTable());
		KavKeyObj kavKey = (KavKeyObj) keys.get(KavData.TABLEINFO.getTable());
		HirKeyObj hirKey = (HirKeyObj) keys.get(HirData.TABLEINFO.getTable());

		ILayoutInteractionModelDataProvider dataProvider = getLayoutDataProvider();
		AdvertisingCircleAccessor aca = getAdvertisingCircleAccessor();
		VariantInfoAccessor via = getVariantInfoAccessor();

		// Store variants and equivalences of the managed documents.
		this.storeManagedDocumentVaraintsAndEquivalences();

		// Statistics cache must be cleared
		this.statisticsCache.clear();

		// Extraction happens only when both a document and a variant key are given. Without them
		// only storing, cache clearing and the reload below take place.
		Optional<DokKeyObj> optDokKey = Optional.empty();
		if((dokKey != null) && (kavKey != null)) {
			try {
				DokKeyObj headVariantKey = new DokKeyObj(dokKey.getDokkeyi(), kavKey.getKavkeyi());
				optDokKey = dataProvider.getHeadVariant(headVariantKey);
			}
			catch(ComoException ce) {
				Logger.APPLICATION.error(ce.getLocalizedMessage(), ce);
			}

			// When a head variant exists, the advertising circle key wins over the hierarchy key,
			// and either one wins over the single variant. A failed or empty head variant lookup
			// falls back to the document and variant keys themselves.
			if ((optDokKey != null) && (optDokKey.isPresent())) {
				if (adcKey != null) {
					List<KavKeyObj> adcKavs = aca.getAssignedVariants(adcKey);

					int[] kavs = adcKavs.stream()
							.mapToInt(KavKeyObj::getKavkeyi)
							.toArray();

					List<KavKeyObj> disbancedKavKeys = Arrays.stream(kavs).mapToObj(KavKeyObj::new).toList();
					this.disbandedVariantKeys.put(dokKey.getDokkeyi(), disbancedKavKeys);

					extractVariantsFromCompression(optDokKey.get(), IntArray.newInstance(kavs));

				} else if(hirKey != null) {

					// Collects the variants assigned to every advertising circle of the hierarchy
					// key.
					List<AdcKeyObj> adcKeyList = dataProvider.getAdvertisingCircleKeys(hirKey);

					int[] kavs = adcKeyList.stream()
						.flatMap(advertisingCircleKey -> aca.getAssignedVariants(advertisingCircleKey).stream())
						.mapToInt(KavKeyObj::getKavkeyi)
						.toArray();

					List<KavKeyObj> disbancedKavKeys = Arrays.stream(kavs).mapToObj(KavKeyObj::new).toList();
					this.disbandedVariantKeys.put(dokKey.getDokkeyi(), disbancedKavKeys);

					extractVariantsFromCompression(optDokKey.get(), IntArray.newInstance(kavs));

				} else {
					// Only the single variant branches mark the variant editable before extracting
					// it.
					via.setEditable(kavKey, true);

					this.disbandedVariantKeys.put(dokKey.getDokkeyi(), List.of(kavKey));

					extractVariantsFromCompression(optDokKey.get(), IntArray.newInstance(new int[] { kavKey.getKavkeyi() }));
				}

			} else {
				DokKeyObj headVariant = new DokKeyObj(dokKey.getDokkeyi(), kavKey.getKavkeyi());

				via.setEditable(kavKey, true);

				this.disbandedVariantKeys.put(dokKey.getDokkeyi(), List.of(kavKey));
				
				extractVariantsFromCompression(headVariant, IntArray.newInstance(new int[] { kavKey.getKavkeyi() }));
			}

		}
		
		// Set reload needed flag.
		this.setReloadNeeded(true);
		// disbandedVariantKeys is cleared right after this update, so the keys are filled only
		// while updateLayoutModel runs.
		this.updateLayoutModel(true);

		this.disbandedVariantKeys.clear();
	}

	/**
	 * Drop prelayout page from src object to dest object.<br>
	 * src and dest can be from the same prelayout object.
	 *
	 * @param src
	 * @param sourceModel
	 * @param dest
	 * @return true - action drop was successful; false - not possible (because
	 *         different page layouts, or a warning message was shown)
	 */
	private boolean dropPrelayoutPage(String src, IWhiteboardPrelayoutInteractionModel sourceModel, String dest) {

		AbstractSimpleDialog dialogFactory = prelayoutManager.getSimpleDialog();

		PrelayoutPage sourcePrelayoutPage = findPrelayoutPage(src, sourceModel);
		PrelayoutPage targetPrelayoutPage = findPrelayoutPage(dest, this);
		/*
		 * drop possible only if src-wrapper and dest-wrapper not null and src-wrapper
		 * and dest-wrapper are not identical.
		 */
		if ((sourcePrelayoutPage == null) || (targetPrelayoutPage == null)
				|| sourcePrelayoutPage.getKey().equals(targetPrelayoutPage.getKey())) {
			return false;
		}

		// only similar document types allowed
		PrelayoutSpread srcPrelayoutSpread = sourcePrelayoutPage.getParent();
		PrelayoutSpread tgtPrelayoutSpread = targetPrelayoutPage.getParent();

		// first check only the opened document.
		LayoutDocument srcLayoutDocument = sourceModel.getLayoutModel().getDocument(srcPrelayoutSpread.getDocumentKey());
		LayoutDocument tgtLayoutDocument = layoutModel.getDocument(tgtPrelayoutSpread.getDocumentKey());
		VgbKeyObj srcVgbKey = srcLayoutDocument.getTemplateDocumentKey();
		VgbKeyObj tgtVgbKey = tgtLayoutDocument.getTemplateDocumentKey();
		if (!srcVgbKey.equals(tgtVgbKey)) {
			String message = this.resourceMgr
					.getText(PreLayoutViewResId.ActionDropPage_PageLayoutDoesNotMatchErrorMessage);
			dialogFactory.showMessage("", message);
			return false;
		}

		// Page count is inclusive of both ends. For example, working pages 3 to 6 give 6 - 3 + 1 =
		// 4 pages.
		int srcPagesNum = srcLayoutDocument.getWorkingPageTo() - srcLayoutDocument.getWorkingPageFrom() + 1;
		int tgtPagesNum = tgtLayoutDocument.getWorkingPageTo() - tgtLayoutDocument.getWorkingPageFrom() + 1;

		// A drop needs the same template and the same number of working pages on both sides. Both
		// mismatches show the same message.
		if ((srcPagesNum - tgtPagesNum) != 0) {
			String message = this.resourceMgr
					.getText(PreLayoutViewResId.ActionDropPage_PageLayoutDoesNotMatchErrorMessage);
			dialogFactory.showMessage("", message);
			return false;
		}

		if (!isDropAllowed(sourcePrelayoutPage, targetPrelayoutPage)) {
			String message = this.resourceMgr
					.getText(PreLayoutViewResId.CopyPageWarningMessage);
			dialogFactory.showMessage("", message);
			return false;
		}

		List<PrelayoutPage> sourcePrelayoutPages = getPrelayoutPages(srcPrelayoutSpread);
		List<PrelayoutPage> targetPrelayoutPages = getPrelayoutPages(tgtPrelayoutSpread);
		VariantInfoAccessor via = this.getVariantInfoAccessor();
		
		List<KavKeyObj> affectedVariants = via.getEditableVariants();

		// Elements are copied along with the pages only in ASSIGNMENT layout mode. This flag is
		// read only by CopyPageCommand.
		boolean copyWithElements = this.layoutMode.equals(LayoutMode.ASSIGNMENT);
		
		// An empty page list on either spread refuses the drop without a message.
		if (sourcePrelayoutPages.isEmpty() || targetPrelayoutPages.isEmpty()) {
			return false;
		} else {
			LayoutCommand command = null;
			// Within the same model or the same catalogue key, the page contents are swapped.
			// Across catalogues, the source pages are copied into this model.
			if ((sourceModel == this) || sourceModel.getKatKey().equals(this.getKatKey())) {
				// drop objects from the sourceModel in the current model
				DokKeyObj srcDokKey = srcPrelayoutSpread.getDocumentKey();
				DokKeyObj tgtDokKey = tgtPrelayoutSpread.getDocumentKey();

				List<KavKeyObj> fistKavKeyList = assemblyDataSupplier.getEditableVariantsOfContext(srcDokKey.getDokkeyi(),
						LagoDbObjType.DBOBJTYPE_DOK);
				List<KavKeyObj> secondKavKeyList = assemblyDataSupplier.getEditableVariantsOfContext(tgtDokKey.getDokkeyi(),
						LagoDbObjType.DBOBJTYPE_DOK);
				// Union of the editable variants of both documents, in first-seen order and
				// without duplicates. A variant editable in both appears only once.
				List<KavKeyObj> affectedKavKeys = Stream.of(fistKavKeyList.stream(), secondKavKeyList.stream()).flatMap(
					    Function.identity()).distinct().toList();
				
				command = new DocumentPageContentSwapCommand(

				 sourcePrelayoutPage, targetPrelayoutPage, affectedKavKeys,sourceModel );

			} else {
				// drop objects from the other prelayout object.
				command = new CopyPageCommand(sourceModel,this,sourcePrelayoutPages, targetPrelayoutPages, affectedVariants, copyWithElements);
			}
			// The drop succeeds only if the command is accepted.
			return this.addCommand(command);
		}
	}

	/**
	 * change editable value of the variant in element viewer and refresh the model.
	 *
	 */
	protected void handleEditabilityChange(Map<String, AbstractDataSet> keys) throws NullPointerException {
		SafeGuard.notNull(keys);
		VariantInfoAccessor via = this.getVariantInfoAccessor();
		List<KavKeyObj> kavKeys = null;
		boolean isEditable, isAllEditable;
		// If the "AllVariants" entry holds a value, only that variant is handled. If the entry is
		// present but null, all head variants are toggled.
		if (keys.containsKey("AllVariants")) {

			if (keys.get("AllVariants") != null) {
				AbstractDataSet dataSet = keys.get("AllVariants");
				Class<? extends AbstractDataSet> dataSetClass = dataSet.getClass();
				// A data set of any other type leaves the variants unchanged.
				if (dataSetClass.isAssignableFrom(KavKeyObj.class)) {
					KavKeyObj kavKey = (KavKeyObj) dataSet;
					isEditable = !via.isEditable(kavKey);
					List<KavKeyObj> lockedKavKey  = setEditability(Arrays.asList(kavKey), isEditable);
					via.setAllEditable(lockedKavKey, isEditable);
				}
			} else {
				kavKeys = this.prelayoutViewBuilder.getAllHeadVariants();
				// Toggling as a group: if every head variant is editable, all become non-editable;
				// otherwise all become editable.
				isAllEditable = via.isAllEditable(kavKeys);
				List<KavKeyObj> lockedVarKeys = setEditability(kavKeys, !isAllEditable);
				via.setAllEditable(lockedVarKeys, !isAllEditable);
			}

		} else {

			// A single variant is looked up under the KAV table name, and the first match is used.
			// The value is cast to KavKeyObj.
			Optional<AbstractDataSet> optKavKey = keys.entrySet().stream()
					.filter(entry -> entry.getKey().equals(KavData.TABLEINFO.getTable())).map(Map.Entry::getValue).findFirst();
			if (optKavKey.isPresent()) {
				KavKeyObj kavKey = (KavKeyObj) optKavKey.get();
				isEditable = via.isEditable(kavKey);
				kavKeys = setEditability(Arrays.asList(kavKey), !isEditable);
				via.setAllEditable(kavKeys, !isEditable);
			}
		}

		// Runs after every branch, even when nothing was changed, so the assembly model and the
		// view are always refreshed.
		LayoutAssemblyInteractionModel aim = this.getLayoutAssemblyInteractionModel(layoutMode);
		aim.editabilityButtonClicked();
		refreshModel();
		prelayoutContent.refreshEditableDocumentVariants();
	}

	public void handlePricePlanningArticleSelection(final List<String> value) {

		List<ArtKeyObj> articles = new ArrayList<>();
		for (String key : value) {
			// Each key has the form "artKey;secondKey", for example "12;3" gives ArtKeyObj(12, 3).
			// Null keys and keys with fewer than two pieces are skipped. Extra pieces are ignored.
			// Non-numeric pieces throw NumberFormatException.
			String[] keyPieces = null == key ? null : key.split(";");
			if (keyPieces != null && 2 <= keyPieces.length) {
				articles.add(new ArtKeyObj(Integer.parseInt(keyPieces[0]), Integer.parseInt(keyPieces[1])));
			}
		}
		// Every assembly model receives the same article list, so all layout modes share one
		// article context.
		for (AssemblyInteractionModel assemblyInteractionModel : this.assemblyModelsMap.values()) {
			assemblyInteractionModel.setArticleContext(articles);
		}
	}

	public void refreshAssemblyModels() {
		for (LayoutAssemblyInteractionModel assemblyInteractionModel : this.assemblyModelsMap.values()) {
			assemblyInteractionModel.handleRefreshedContent(false);
		}
	}

	public void handleVariantControlClicked(String rowKey, String columnId) {
		SafeGuard.notNull(rowKey);
		SafeGuard.notNull(columnId);
		Map<String, AbstractDataSet> keys = RowKeyDeserializer
				.deserialize((LayoutInteractionPropertyId) getTreeMode(), rowKey, (getTreeMode().equals(LayoutInteractionPropertyId.ID_PLANNING_DATA) ? "-" : "_"));
		// Unknown column ids are ignored.
		if (columnId.equals("visibilityState")) {
			handleVisibilityChange(keys);
		} else if (columnId.equals("editState")) {
			handleEditabilityChange(keys);
		} else if (columnId.equals("disbandVariants")) {
			handleDisbandVariants(keys);
		}
	}

	/**
	 * change visibility value of the variant in element viewer and refresh the model.
	 *
	 */
	protected void handleVisibilityChange(Map<String, AbstractDataSet> keys) {
		SafeGuard.notNull(keys);
		VariantInfoAccessor via = this.getVariantInfoAccessor();
		boolean isAllVisible;
		// The candidate variants are the distinct physical variants of all focused documents. With
		// no focused documents, the list is empty.
		Collection<DokKeyObj> dokKeys = this.selectionContext.getFocusedDocumentKeys();
		List<Integer> baseDokKeys = dokKeys.stream().map(DokKeyObj::getDokkeyi).distinct().toList();
		List<KavKeyObj> variantKeys = baseDokKeys.stream().flatMap(baseDokKey -> this.layoutModel
				.getPhysicalDocumentVariants(baseDokKey).stream()).map(dokKeyObj -> dokKeyObj.getDokkavkeyi())
				.distinct().map(KavKeyObj::new).toList();
		if (keys.containsKey("AllVariants")) {
			if (keys.get("AllVariants") != null) {
				AbstractDataSet dataSet = keys.get("AllVariants");
				if (dataSet != null && dataSet.getClass().isAssignableFrom(KavKeyObj.class)) {
					KavKeyObj kavKey = (KavKeyObj) dataSet;
					boolean isVisible = via.isVisible(kavKey);
					setVisibility(Arrays.asList(kavKey), !isVisible);
				}
			} else {
				// Toggling as a group: if all candidates are visible, all are hidden; otherwise
				// all are shown.
				isAllVisible = via.isAllVisible(variantKeys);
				via.setAllVisible(variantKeys, !isAllVisible);
				setVisibility(variantKeys, !isAllVisible);
			}
		} else {
			Optional<AbstractDataSet> optKavKey = keys.entrySet().stream()
					.filter(entry -> entry.getKey().equals(KavData.TABLEINFO.getTable())).map(Map.Entry::getValue).findFirst();
			if (optKavKey.isPresent()) {
				KavKeyObj kavKey = (KavKeyObj) optKavKey.get();
				boolean isVisible = via.isVisible(kavKey);
				via.setVisible(kavKey, !isVisible);
				setVisibility(List.of(kavKey), !isVisible);
			}
		}
		refreshModel();
		prelayoutContent.refreshVisibleDocumentVariants();

	}

	@Override
	public boolean hasActiveTransaction() {
		return this.activeTransaction;
	}

	/**
	 * initialize the {@link AdvertisingCircleAccessor} for the layout (the order of initialize is important!):<br>
	 * 1st: all {@link AdcData}s for the current catalogue type are selected<br>
	 * 2nd: all advertising circle assignments for the selected {@link AdcData}s
	 * and project are selected <br>
	 * 3rd: for every {@link AvzData} whose KVT-key matches one of the given catalogue
	 * variants, the {@link AdvertisingCircleAccessor} is initialized with the
	 * {@link AdcData} name and the matching {@link KavKeyObj}
	 *
	 * @param catalogVariantTypes
	 */
	public void initAdvertisingCircles(List<KavData> catalogVariantTypes) {
		SafeGuard.notNull(catalogVariantTypes);
		// Cleared first, so repeated calls replace the entries instead of adding to them.
		this.getAdvertisingCircleAccessor().clear();
		Map<AdcKeyObj, AdcData> advertisingCircleMap = new HashMap<>();
		KtyKeyObj ktyKey = layoutModel.getCatalogType();
		AdcData[] advertisingCircles = this.prelayoutService.getLIMDP().getAdvertisingCircles(ktyKey);
		Arrays.stream(advertisingCircles)
				.forEach(adcData -> advertisingCircleMap.put(adcData.createKeyObj(), adcData));

		Set<AdcKeyObj> adcKeys = advertisingCircleMap.keySet();
		AdcKeyObj[] adcKeysArray = adcKeys.toArray(new AdcKeyObj[0]);
		// Assignments are fetched for the project and only for the circles of the current
		// catalogue type.
		AvzData[] advertisingCircleAssignments = this.prelayoutService.getLIMDP().getAdvertisingCircleAssignments(
				this.prelayoutManager.getProjectKey(), adcKeysArray);
		for (AvzData avzData : advertisingCircleAssignments) {
			int avzadckeyi = avzData.getAvzadckeyi();
			AdcKeyObj adcKeyObj = new AdcKeyObj(avzadckeyi);
			// Assignments pointing to a circle outside the map are skipped.
			if (advertisingCircleMap.containsKey(adcKeyObj)) {
				KavKeyObj kavkeyObj = null;
				// find KaV with equal KVT-key
				for (KavData kavData : catalogVariantTypes) {
					if (kavData.getKavkvtkeyi() == avzData.getAvzkvtkeyi()) {
						kavkeyObj = kavData.createKeyObj();
						break;
					}
				}
				if (kavkeyObj != null) {
					AdcData adcData = advertisingCircleMap.get(adcKeyObj);
					String adcName = adcData.getAdcbezc();
					this.getAdvertisingCircleAccessor().add(adcKeyObj, adcName, kavkeyObj);
				}
			}
		}
	}

	private void initAssetOrderModel() {
		// The article context is stored so that it stays paired with the asset order model built
		// from it.
		this.currentArticleContextForAssetOrder = this.getArticleContextForAssetOrder();
		this.assetOrderModel = this.prelayoutService.getLIMDP().createAssetOrderModel(null,
				this.currentArticleContextForAssetOrder.toArray(new ArtKeyObj[this.currentArticleContextForAssetOrder.size()]));
		this.assetOrderModel.init();
	}

	public void initCopyElementDialog() {
		// Created once and then reused. The first call needs a non-null activeAssemblyModel.
		if (this.copyElementDialog == null) {
			this.copyElementDialog = new CopyElementDialog(getElementViewModelDataProviderLFC(),
					activeAssemblyModel.getDataProvider().getMasterAccessor(),
					prelayoutManager.getUserSettingsAccessor(), prelayoutManager.getSimpleDialog());
		}
	}

	@Override
	public boolean isActionSelected(String groupID, String actionID) {
		boolean isSelected = false;
		PropertiesGroup group = this.getGroup(groupID);
		if (group != null) {
			IPropertiesGroupAction action = group.getActionByID(actionID);
			if (action != null) {
				isSelected = action.isSelected();
			}
		}
		return isSelected;
	}

	public boolean isAflCreationModelDirty() {
		// Dirty here means the same thing as valid: the model exists and no property is invalid.
		if (isAflModelValid()) {
			return true;
		} else {
			return false;
		}
	}

	protected boolean isAflModelValid()
	{
		if (this.createAflModel != null) {
			// Null ids are skipped, and null property data counts as valid. A model with no
			// properties is therefore valid.
			List<IPropertyId> propertyIds = this.createAflModel.getAllProperties().stream().filter(Objects::nonNull)
					.collect(Collectors.toList());
			for (IPropertyId p : propertyIds) {
	
				IPropertyData<?> propData = this.createAflModel.getPropertyData(p);
				if (propData != null && propData.getValidationResult().getState() == IValidationResult.State.INVALID) {
					return false;
				}
			}
			return true;
		}
		// No model counts as not valid.
		return false;
	}

	public boolean isApplyPageLayoutOnDocumentCloseNeeded() {
		// false is passed as the value to use when the setting is not configured.
		return prelayoutSettings.isApplyPageLayoutOnDocumentCloseNeeded(false);
	}

	protected boolean isAssetOrderModelValid() {
		if (this.assetOrderModel != null) {
			List<IPropertyId> assetOrderProperies = this.assetOrderModel.getAllProperties().stream().filter(Objects::nonNull)
					.collect(Collectors.toList());
			for (IPropertyId assetOrderProperty : assetOrderProperies) {

				IPropertyData<?> propData = this.assetOrderModel.getPropertyData(assetOrderProperty);
				if (propData != null && propData.getValidationResult().getState() == IValidationResult.State.INVALID) {
					return false;
				}
			}
			return true;
		} else {
			return false;
		}
	}

	/**
	 * checks whether the active assembly model is in assignment mode
	 *
	 * @return true if the active {@link LayoutAssemblyInteractionModel} is in
	 *         {@link AssemblyMode#ASSIGNMENT}, otherwise false.
	 */
	private boolean isAssignmentModeActive() {
		// A null or non-layout assembly model counts as not in assignment mode.
		if (this.activeAssemblyModel instanceof LayoutAssemblyInteractionModel) {
			LayoutAssemblyInteractionModel assemblyModel = (LayoutAssemblyInteractionModel) this.activeAssemblyModel;
			return AssemblyMode.ASSIGNMENT.equals(assemblyModel.getAssemblyMode());
		}
		return false;
	}

	protected boolean isCompressDocumentsOnSaveEnabled() {
		ILayoutInteractionModelDataProvider dataProvider = this.getLayoutDataProvider();
		try {
			IAccessor ccAccessor = dataProvider.getCentralConfigAccessor();
			// Setting LAGO / Prelayout / CompressDocumentsOnSave defaults to false. A
			// configuration error is logged and also treated as false.
			return ccAccessor.getBooleanValue("LAGO", "Prelayout", "CompressDocumentsOnSave", false);
		} catch (ComoException ce) {
			Logger.APPLICATION.error(ce.getLocalizedMessage(), ce);
			return false;
		}
	}

	protected boolean isCompressionOfDocumentsNeeded(List<DokKeyObj> documentsToCompress) {
		// Null or empty means nothing to compress.
		return ((documentsToCompress != null) && (!documentsToCompress.isEmpty()));
	}

	public List<DokKeyObj> isCompressionRequiered(List<DokKeyObj> documentList) {
		return prelayoutService.getLIMDP().isCompressionRequiered(documentList);
	}

	public boolean isDocumentUnlockNeeded(Collection<Integer> dokBaseKeys, Collection<KavKeyObj> visibleVariants,
			Collection<KavKeyObj> editableVariants) {
		Set<Integer> newDocKeys = new HashSet<>();
		// Union of the variants that are already editable and the requested ones, so both count
		// when looking for locks.
		Set<KavKeyObj> variants = new HashSet<>(this.getVariantInfoAccessor().getEditableVariants());
		variants.addAll(editableVariants);
		for (Integer documentBaseKey : dokBaseKeys) {
			// Without a layout model, no document qualifies, and the method returns false.
			if (this.layoutModel != null) {
				// check all document variants
				List<DokKeyObj> dokKeys = this.layoutModel.getDocumentVariants(documentBaseKey);
				// Only base keys that have at least one document variant are checked for locks.
				if (!dokKeys.isEmpty()) {
					newDocKeys.add(documentBaseKey);
				}
			}
		}
		if (!newDocKeys.isEmpty()) {

			List<DvfKeyObj> documentsToUnlock = collectLockedDocumentsOfUser(newDocKeys, variants);
			// True only if at least one locked document was found. In that case the documents are
			// also added.
			if (!documentsToUnlock.isEmpty()) {
				try {
					// Documents are marked as locked by prelayout before they are added.
					this.getDocumentLockState().setLockedByPrelayout(documentsToUnlock);
					this.addDocuments(dokBaseKeys.stream().collect(Collectors.toSet()), visibleVariants.stream().collect(Collectors.toSet()), editableVariants.stream().collect(Collectors.toSet()));
					return true;
				} catch (ComoException e) {
					Logger.APPLICATION.error(e);
					// The checked exception is rethrown unchecked, so callers only see a runtime
					// failure.
					throw new ComoRuntimeException(e);
				}
			}
		}
		return false;
	}

    /**
     * A validator method for the source-page and the target-page.
     * 
     * @param sourcePage
     *            The source-{@link PrelayoutPage prelayout-page}.
     * @param targetPage
     *            The target-{@link PrelayoutPage prelayout-page}.
     * 
     * @return true, if the drop is allowed, false otherwise.
     */
    private boolean isDropAllowed(final PrelayoutPage sourcePage, final PrelayoutPage targetPage)
    {
        
        // Either page missing means no drop.
        if (sourcePage != null && targetPage != null)
        {
            PageLayoutTypeEnum srcPageLayoutType = sourcePage.getPageLayoutType();
            PageLayoutTypeEnum tgtPageLayoutType = targetPage.getPageLayoutType();
            
            // A null layout type stands for the default layout type, so two untyped pages are
            // compatible.
            if (srcPageLayoutType == null && tgtPageLayoutType == null)
            {
                // Both pages of type layout (default)
                return true;
                
            }
            
            // Typed pages must match exactly; a typed page and an untyped page never match.
            if (srcPageLayoutType != null && tgtPageLayoutType != null)
            {
                // Both pages have the same type
                return srcPageLayoutType.equals(tgtPageLayoutType);
            }
            
            // source page and target page have different layout types
            return false;
        }
        
        return false;
    }

    /**
     * Indicates whether the given layout-area-template-key object represents a
     * global template or not.
     * 
     * @param lvaKeyObj
     *            The {@link LvaKeyObj layout-area-template-key object} which
     *            represents the object to check.
     * 
     * @return true, if the keys represents a global template. In case the given
     *         object can't be resolved, this results in a return of false.
     */
    private boolean isGlobalTemplate(final LvaKeyObj lvaKeyObj)
    {
        // Stays null when loading fails, so an unresolvable key counts as not global.
        LvaData lvaData = null;
        try
        {
            lvaData = (LvaData) prelayoutService.getLIMDP().load(lvaKeyObj);
        } catch (ComoException e)
        {
            // The load error is only logged; the caller just sees false.
            Logger.APPLICATION.error(e);
        }
        
        // A zero in this key field marks a global template; any other value, or no data, returns
        // false.
        return null != lvaData && 0 == lvaData.getLvakvtkeyi();
    }

    /**
     * Validates the given object, if it is a {@link PEModelIntitializationParametersTO} or {@link LayoutModelIntitializationParametersTO}
     * 
     * @param initializationObject
     *            An {@link Object}
     * @return true, if the object is a transfer object for layout/prelayout model initialization.
     */
    private boolean isInitializationToObject(final Object initializationObject)
    {
        SafeGuard.notNull(initializationObject);
        
        return initializationObject instanceof PEModelIntitializationParametersTO
                || initializationObject instanceof LayoutModelIntitializationParametersTO;
    }

    /**
     * Retrieves the {@link LayoutInteractionPropertyId#ID_LAYOUT_DIRTY} property. That property identifies whether the
     * layout of a spread has been user-modified. A dirty bridge model also marks the layout as modified.
     * 
     * @return true, if the layout has been modified, false otherwise.
     */
    public boolean isLayoutModelDirty()
    {
        // Bridge-model dirtiness only counts once this property exists and holds a value; without
        // it the result is false even if a bridge model is dirty.
        IPropertyData<Boolean> layoutModelDirtyState = (IPropertyData<Boolean>) getPropertyData(LayoutInteractionPropertyId.ID_LAYOUT_DIRTY);
        
        if (layoutModelDirtyState != null)
        {
            Boolean currentDirtyState = layoutModelDirtyState.getValue();
            
            if (currentDirtyState != null)
            {
                return currentDirtyState || isAnyBridgeModelDirty();
            }
        }
        
        return false;
    }

    /**
     * @return the isModeShowSwitchOutsEnabled
     */
    @Override
    public boolean isModeShowSwitchOutsEnabled()
    {
        return isModeShowSwitchOutsEnabled;
    }

    /**
     * Verifies if the elements may be modified.
     * 
     * @param objects
     *            The prelayout-objects to test
     * 
     * @return <b>true</b> all elements may be modified; otherwise <b>false</b>.
     */
    public boolean isModifyable(final List<? extends PrelayoutObject<?>> objects)
    {
        // An empty list returns true; the first object that may not be modified stops the loop.
        for (PrelayoutObject<?> prelayoutObject : objects)
        {
            if (!isModifyable(prelayoutObject))
            {
                return false;
            }
        }
        
        return true;
    }

    /**
     * Verifies if the element may be modified.
     * <p>
     * The element may be modified if its spread is not read only and has a current user. A rasterfield additionally requires access to
     * one of its departments.
     * </p>
     * 
     * @param object
     *            The prelayout-object to test
     * 
     * @return <b>true</b> the element may be modified; otherwise <b>false</b>.
     */
    @Override
    public boolean isModifyable(final PrelayoutObject<?> object)
    {
        // Starts false, so a null object or one with no enclosing spread may not be modified.
        boolean isModifyable = false;
        
        if (object != null)
        {
            // Walks up the parent chain to the nearest spread; the object itself is never tested
            // as a spread.
            PrelayoutObject<?> parent = object.getParent();
            while (parent != null && !(parent instanceof PrelayoutSpread))
            {
                parent = parent.getParent();
            }
            if (parent instanceof PrelayoutSpread)
            {
                // A read-only spread, or a document with no current user, blocks modification.
                isModifyable = !((PrelayoutSpread) parent).isReadOnly() && !StringTools.isEmpty(((PrelayoutSpread) parent).getDocument().getCurrentUser());
            }
            
            if (object instanceof PrelayoutRasterField)
            {
                PrelayoutRasterField rasterfield = (PrelayoutRasterField) object;
                
                // Department id 0 means no department is assigned, which grants access without a
                // rights check.
                boolean hasDepartmentAccess = (0 == rasterfield.getDepartmentID());
                RightsChecker rightsChecker = getLayoutDataProvider().getRightsChecker();
                if (0 != rasterfield.getDepartmentID())
                {
                    hasDepartmentAccess = rightsChecker.mayAccessDepartment(new DepKeyObj(rasterfield.getDepartmentID()));
                }
                
                // Access to any one additional department is enough, even if the main department
                // is denied.
                for (MDepartment department : rasterfield.getRasterField().getAdditionalDepartments())
                {
                    if (rightsChecker.mayAccessDepartment(new DepKeyObj(department.getID())))
                    {
                        hasDepartmentAccess = true;
                        break;
                    }
                }
                
                // The AND keeps a spread-level denial; department access alone never makes the
                // field modifiable.
                isModifyable &= hasDepartmentAccess;
            }
            
        }
        
        return isModifyable;
    }

    /**
     * Checks, if no dok keys are given and the component layout modification is not permitted.
     * 
     * @param dokKeys
     *            The dok keys
     * @param isGlobalScope
     *            <code>true</code>, if global document scope is given.
     * 
     * @return <code>true</code> in case no dok keys are given and component layout modification is not permitted. Otherwise <code>false</code>
     */
    protected boolean isModifyComponentLayoutPermitted(final Collection<DokKeyObj> dokKeys, final boolean isGlobalScope)
    {
        // Returns true only when no keys are given and the rights checker refuses; with any keys
        // given the result is false and the checker is not consulted.
        SafeGuard.notNull(dokKeys);
        
        RightsChecker rightsChecker = prelayoutService.getLIMDP().getRightsChecker();
        DocumentRightsChecker documentsRightChecker = rightsChecker.createDocumentRightsChecker();
        
        return dokKeys.isEmpty() && !documentsRightChecker.mayModifyCompLayout(dokKeys.toArray(new DokKeyObj[0]), isGlobalScope);
    }

    /**
     * Returns whether the passed pagelayout can be applied to the passed docgroups.
     * 
     * @param rasKey
     *            The ras key of the layout which should be checked.
     * @param dpgKeys
     *            A collection of doc group keys.
     * @param focusedPrelayoutPage
     *            The focused page.
     * 
     * @return <code>true</code> if applicable, <code>false</code> otherwise.
     */
    public boolean isPageLayoutCompatible(final RasKeyObj rasKey, final List<DpgKeyObj> dpgKeys, final PrelayoutPage focusedPrelayoutPage)
    {
        boolean isPageLayoutCompatible = false;
        
        try
        {
            // A failed load is not reported as incompatible; it is rethrown unchecked, so callers
            // must expect the exception.
            RasData pageLayout = (RasData) prelayoutService.getLIMDP().load(rasKey);
            isPageLayoutCompatible = PageLayoutUtils.isValidLayout(pageLayout, dpgKeys, focusedPrelayoutPage, prelayoutService.getLIMDP());
        } catch (ComoException e)
        {
            throw new ComoRuntimeException(e);
        }
        
        return isPageLayoutCompatible;
    }

    /**
     * Indicates whether the mode is triggered by pick up action or not.
     * 
     * @return true, if the mode is triggered by pick up action, false otherwise.
     */
    public boolean isPickUpMode()
    {
        return pickUpMode;
    }

    /**
     * Queries if a passed prelayoutobject is a prelayoutelement.
     * 
     * @param prelayoutObject
     *            element to check
     * 
     * @return true or false
     */
    protected boolean isPrelayoutElement(final PrelayoutObject<?> prelayoutObject)
    {
        // isAssignableFrom is called on the object's class, so this is true only when that class
        // is PrelayoutElement itself or one of its supertypes; a subclass of PrelayoutElement
        // gives false.
        return (prelayoutObject != null && prelayoutObject.getClass().isAssignableFrom(PrelayoutElement.class));
    }

    /**
     * Queries if a passed prelayoutobject is a prelayoutrasterfield.
     * 
     * @param prelayoutObject
     * @return true or false
     */
    protected boolean isPrelayoutRasterField(final PrelayoutObject<?> prelayoutObject)
    {
        // Same test as for elements: true only when the runtime class is PrelayoutRasterField or
        // one of its supertypes.
        return (prelayoutObject != null && prelayoutObject.getClass().isAssignableFrom(PrelayoutRasterField.class));
    }

    /**
     * Editing is denied only for a master catalog project when the user lacks the right to edit
     * the master catalog.
     */
    protected boolean isPremissionToEditDenied()
    {
        RightsChecker rightsChecker = prelayoutService.getLIMDP().getRightsChecker();
        return !rightsChecker.mayEditMasterCatalog() && prelayoutService.getLIMDP().isMasterCatalog(prelayoutManager.getProjectKey());
    }

    /**
     * Queries if rasterfields are allowed in the given mode.
     * 
     * @param mode
     *            The layout mode to check.
     * @return true, if rasterfields are allowed to be shown, false otherwise.
     */
    public boolean isRasterFieldsAllowed(final LayoutMode mode)
    {
        // RASTER, ASSIGNMENT and DATA_EDIT always allow raster fields; LAYOUT allows them only
        // when the settings enable raster field layout mode.
        return isModeInList(mode, LayoutMode.RASTER, LayoutMode.ASSIGNMENT, LayoutMode.DATA_EDIT) || (prelayoutSettings.isRasterFieldLayoutMode()
                && isModeInList(mode, LayoutMode.LAYOUT));
    }

    /**
     * Queries if the {@link LayoutObjectType#RASTER_FIELD_DETAILS} section is currently visible.
     * 
     * @return true, if visible, false otherwise.
     */
    @Override
    public boolean isRasterFieldsDetailsVisible()
    {
        return getPrelayoutSidebar().isVisible(LayoutObjectType.RASTER_FIELD_DETAILS);
    }

    /**
     * Queries if the rasterfield table is visible.
     * 
     * @return true or false
     */
    public boolean isRasterfieldTableVisible()
    {
        // The table counts as visible exactly while the model holds a current table matrix.
        return prelayoutModel.getCurrentTableMatrix() != null;
    }

    /**
     * @return the isBridgeSearchSectionRefreshNeeded
     */
    public boolean isBridgeSearchSectionRefreshNeeded()
    {
        return isBridgeSearchSectionRefreshNeeded;
    }

    /**
     * @param isBridgeSearchSectionRefreshNeeded
     *            the isBridgeSearchSectionRefreshNeeded to set
     */
    public void setBridgeSearchSectionRefreshNeeded(final boolean isBridgeSearchSectionRefreshNeeded)
    {
        this.isBridgeSearchSectionRefreshNeeded = isBridgeSearchSectionRefreshNeeded;
    }

    /**
     * @return the isRefreshNeeded
     */
    public boolean isRefreshNeeded()
    {
        return isRefreshNeeded;
    }

    /**
     * @return the isReloadNeeded
     */
    public boolean isReloadNeeded()
    {
        return isReloadNeeded;
    }

    /**
     * Getter to identify if any {@link AssemblyInteractionModel bridge model} is dirty or not.
     * 
     * @return true, if at least one model is dirty, false otherwise.
     */
    protected boolean isAnyBridgeModelDirty()
    {
        // Only an explicit TRUE counts; modes with FALSE or with no entry are treated as clean.
        return bridgeModelDirtyStates.containsValue(Boolean.TRUE);
    }

    /**
     * Queries if the select-all-rasterfields button should be usable. This includes a check if the RASTERFIELD section
     * is visible in general. Further, the given selection context is checked for pages. In case no pages have been selected and no
     * documents are contained in the container, this method will return false.
     * 
     * @param selectionContext
     *            The current {@link SelectionContext selection context}.
     * @return true, if the button is allowed to be set to enabled, false otherwise.
     */
    public boolean isSelectAllRasterFieldsButtonAvailable(final SelectionContext selectionContext)
    {
        // The sidebar section check comes first, so the selection context is not read while the
        // section is hidden.
        if (!getPrelayoutSidebar().isVisible(LayoutObjectType.RASTERFIELD)) {
            return false;
        }
        
        List<PrelayoutSpread> selectedDocuments = selectionContext.getDocuments();
        List<PrelayoutPage> selectedPages = selectionContext.getPages();
        
        // One selected page or one selected document is enough to enable the button.
        return !selectedPages.isEmpty() || !selectedDocuments.isEmpty();
    }

    @Override
    public boolean isShowPlanningStateInVariantsView()
    {
        return isShowPlanningStateInVariantsView;
    }

    /**
     * Only checks that both pages are present; page compatibility is decided separately in
     * isDropAllowed.
     */
    protected boolean isSourceAndTargetSelected(final PrelayoutPage sPrelayoutPage, final PrelayoutPage tPrelayoutPage)
    {
        return sPrelayoutPage != null && tPrelayoutPage != null;
    }

    /**
     * Enables or disables the matching action or toggle button for the specified Container.
     * 
     * @param groupId
     *            The group ID.
     * @param actionId
     *            The action ID or StateId.
     * @param isEnabled
     *            enable true or false
     */
    @Override
    public void manageAction(final String groupId, final String actionId, final boolean isEnabled)
    {
        // A null selection leaves the toggle state unchanged; only the enabled state is set.
        manageAction(groupId, actionId, isEnabled, null);
    }

    /**
     * Manages the state of a toggle button
     * 
     * @param groupId
     *            The group ID.
     * @param actionId
     *            The action ID.
     * @param isEnabled
     *            enable true or false
     * @param isSelected
     *            toggle button on toggled
     */
    public void manageAction(final String groupId, final String actionId, final Boolean isEnabled, final Boolean isSelected)
    {
        manageAction(groupId, actionId, isEnabled, isSelected, null);
    }

    /**
     * Manages the state of a toggle button
     * 
     * @param groupId
     *            The group ID.
     * @param actionId
     *            The action ID.
     * @param isEnabled
     *            enable true or false
     * @param isSelected
     *            toggle button on toggled
     * @param options
     *            A list of options to show in the additional options container.
     */
    private void manageAction(final String groupId, final String actionId, final Boolean isEnabled, final Boolean isSelected, final List<IMenuOption> options)
    {
        // An unknown group or action id is silently ignored.
        PropertiesGroup group = getGroup(groupId);
        if (group != null)
        {
            IPropertiesGroupAction action = group.getActionByID(actionId);
            if (action != null)
            {
                // Null means keep the current enabled state.
                if (isEnabled != null)
                {
                    action.setEnabled(isEnabled);
                }
                
                // The selection state is applied only to toggle actions; for other actions
                // isSelected is ignored.
                if (action.isToggle() && (isSelected != null))
                {
                    action.setSelected(isSelected);
                }
                
                // Null keeps the existing additional options instead of clearing them.
                if (options != null)
                {
                    action.setAdditionalOptions(options);
                }
            }
        }
    }

    /**
     * Enables or disables the matching action and sets its additional options.
     * 
     * @param groupId
     *            The group ID.
     * @param actionId
     *            The action ID.
     * @param isEnabled
     *            enable true or false
     * @param options
     *            A list of options to show in the additional options container.
     */
    public void manageAction(final String groupId, final String actionId, final boolean isEnabled, final List<IMenuOption> options)
    {
        // Unlike the Boolean overloads, the enabled state is always set here; unknown ids are
        // ignored.
        PropertiesGroup group = getGroup(groupId);
        if (group != null)
        {
            IPropertiesGroupAction action = group.getActionByID(actionId);
            if (action != null)
            {
                action.setEnabled(isEnabled);
                
                if (options != null)
                {
                    action.setAdditionalOptions(options);
                }
            }
        }
    }

    @Override
    public boolean mayAccessDepartment(final DepKeyObj depKey)
    {
        SafeGuard.notNull(depKey, "The department key must not be null!");
        
        // Department key 0 means no department and is always accessible without asking the rights
        // checker.
        return (0 == depKey.getDepkeyi()) || prelayoutService.getLIMDP().getRightsChecker().mayAccessDepartment(depKey);
    }

    /**
     * Checks if element's article references may be unassigned, because they are not assigned to departments compatible with
     * <code>newDepKey</code>
     * 
     * @param elementsToCheck
     *            Elements for which article references are to be checked
     * @param newDepKey
     *            New department
     * @return the article references to unassign
     */
    private Set<AezKeyObj> mayUnassignArticleReference(final Collection<ProKeyObj> elementsToCheck, final DepKeyObj newDepKey)
    {
        // With a zero target department the set stays empty, so no references are unassigned.
        Set<AezKeyObj> articleReferencesToUnassign = new HashSet<>();
        if (0 != newDepKey.getDepkeyi())
        {
            // The accessor is bound to the current project type and decides department hierarchy
            // for all elements below.
            IDepartmentAccessor departmentAccessor = prelayoutService.getLIMDP().getDepartmentAccessor(projectType);
            
            for (ProKeyObj proKey : elementsToCheck)
            {
                List<ArtKeyObj> articlesOfElement = layoutModel.getArticlesOfElement(proKey);
                
                // Elements without articles contribute nothing.
                if (!articlesOfElement.isEmpty())
                {
                    // Two modes: the article's own department key, or the article's department
                    // assignment records.
                    if (prelayoutSettings.isUseArtDepKey())
                    {
                        for (ArtKeyObj artKey : articlesOfElement)
                        {
                            LayoutArticle article = layoutModel.getArticle(artKey);
                            // An article is unassigned if its department is set and
                            // isSubDepartment rejects it against the new department, or if it has
                            // no department and such assignments are not allowed. Articles missing
                            // from the layout model are skipped.
                            if (article != null && ((0 != article.getDepartmentKey()
                                    && (!departmentAccessor.isSubDepartment(new DepKeyObj(article.getDepartmentKey()), newDepKey, null)))
                                    || (0 == article.getDepartmentKey() && !prelayoutSettings.isArticleAssignmentWithoutDepartmentAllowed())))
                            {
                                // The reference key combines the article key with the element's
                                // pro key and kav key.
                                AezKeyObj aezKey = new AezKeyObj();
                                aezKey.setAezartkeyi(article.getKey().getArtkeyi());
                                aezKey.setAezprokeyi(proKey.getProkeyi());
                                aezKey.setAezkavkeyi(proKey.getProkavkeyi());
                                articleReferencesToUnassign.add(aezKey);
                            }
                        }
                    }
                    else
                    {
                        // Collects the department assignment records of every article first, then
                        // checks each article against them.
                        ListMap<ArtKeyObj, OdzData> articleDepartmentAssignments = new ListMap<>();
                        
                        for (ArtKeyObj artKeyObj : articlesOfElement)
                        {
                            LayoutArticle article = layoutModel.getArticle(artKeyObj);
                            if (article != null)
                            {
                                articleDepartmentAssignments.addAll(artKeyObj, article.getDepartments());
                            }
                        }
                        
                        for (ArtKeyObj artKey : articlesOfElement)
                        {
                            // The key is built before the check because it is needed in both the
                            // no-department branch and the no-match branch.
                            AezKeyObj aezKey = new AezKeyObj();
                            aezKey.setAezartkeyi(artKey.getArtkeyi());
                            aezKey.setAezprokeyi(proKey.getProkeyi());
                            aezKey.setAezkavkeyi(proKey.getProkavkeyi());
                            
                            List<OdzData> departmentAssignments = articleDepartmentAssignments.get(artKey);
                            
                            // With no assignment records, the article is kept only if assignment
                            // without a department is allowed.
                            if (departmentAssignments.isEmpty())
                            {
                                // there is no department assigned to this article
                                if (!prelayoutSettings.isArticleAssignmentWithoutDepartmentAllowed())
                                {
                                    articleReferencesToUnassign.add(aezKey);
                                }
                            }
                            else
                            {
                                boolean hasMatch = false;
                                for (OdzData odzData : departmentAssignments)
                                {
                                    // One matching assignment is enough to keep the article
                                    // reference.
                                    if (departmentAccessor.isSubDepartment(new DepKeyObj(odzData.getOdzdepkeyi()), newDepKey, null))
                                    {
                                        hasMatch = true;
                                        break;
                                    }
                                }
                                if (!hasMatch)
                                {
                                    articleReferencesToUnassign.add(aezKey);
                                }
                            }
                        }
                    }
                }
            }
        }
        
        return articleReferencesToUnassign;
    }

    /**
     * Performs the switch-logic which is related to a container focus switch.
     * 
     * @param prelayoutRasterFieldId
     *            The current raster-field-id which is related to the switch.
     * @param proKeys
     *            All elements related to the current rasterfield.
     */
    protected void performAssemblyModelContextChange(final String prelayoutRasterFieldId, final List<ProKeyObj> proKeys)
    {
        // A null id becomes the empty string, so "no raster field" compares and is stored as "".
        String rasterFieldId = prelayoutRasterFieldId == null ? "" : prelayoutRasterFieldId;
        
        if (activeAssemblyModel != null)
        {
            // An AM might not be instantiated
            String currRasterFieldId = activeAssemblyModel.getCurrentRasterfield();
            // Nothing is done when the raster field is unchanged, so the same focus does not
            // reconfigure the assembly model.
            if (!currRasterFieldId.equals(rasterFieldId))
            {
                activeAssemblyModel.setRasterfieldContext(rasterFieldId);
                
                // The element context takes all keys, but the article context is taken from the
                // first element only.
                if (proKeys != null && !proKeys.isEmpty())
                {
                    ProKeyObj proKey = proKeys.get(0);
                    
                    List<ArtKeyObj> artKeys = getArticlesOfElement(proKey.getProkeyi());
                    activeAssemblyModel.setElementContext(proKeys);
                    activeAssemblyModel.setArticleContext(artKeys);
                }
                else
                {
                    // Without elements both contexts are cleared, so nothing remains from the
                    // previous raster field.
                    activeAssemblyModel.setElementContext(Collections.emptyList());
                    activeAssemblyModel.setArticleContext(Collections.emptyList());
                }
                
                // Lets a data edit dispatcher update the state of its bridge fields.
                Optional<AbstractModeDispatcher> optCurrentModeDispatcher = activeAssemblyModel.getCurrentModeDispatcher();
                
                if (optCurrentModeDispatcher.isPresent())
                {
                    AbstractModeDispatcher layoutModeDispatcher = optCurrentModeDispatcher.get();
                    
                    if (layoutModeDispatcher instanceof DataEditDispatcher)
                    {
                        DataEditDispatcher dataEditDispatcher = (DataEditDispatcher) layoutModeDispatcher;
                        
                        // Updates the bridge fields only when the current dispatcher is a data
                        // edit dispatcher; other modes are left as they are.
                        dataEditDispatcher.handleBridgeFieldsState();
                    }
                }
                
                // Runs last, so the reconfiguration sees the new raster field, element and article
                // context.
                activeAssemblyModel.configure(configuration, uicModel, false, true, false);
            }
        }
    }

    /**
     * Performs the switch-logic which is related to a container focus switch.
     * 
     * @param selectedRasterFieldId
     *            The current raster-field-id which is related to the switch.
     * @param elementsOfRasterFields
     *            All elements related to the current rasterfield.
     * @param dirtyAssemblyModels
     *            Assembly models to write changes to, if choosed by the user.
     * @param isOkButtonPressed
     *            Identifier, if the user selects OK on the data edit popup, when switching rasterfields.
     */
    protected void performAssemblyModelContextChange(final String selectedRasterFieldId, final List<ProKeyObj> elementsOfRasterFields, final List<LayoutAssemblyInteractionModel> dirtyAssemblyModels, final boolean isOkButtonPressed)
    {
        // Without OK, or without a model list, no save happens and the context does not change.
        if (isOkButtonPressed && dirtyAssemblyModels != null)
        {
            for (LayoutAssemblyInteractionModel assemblyModel : dirtyAssemblyModels)
            {
                try
                {
                    // Each model is saved and refreshed separately; a failure is logged and the
                    // remaining models are still processed.
                    assemblyModel.saveChanges(null, null);
                    assemblyModel.handleRefreshedContent(true);
                } catch (ComoException ce)
                {
                    Logger.APPLICATION.error(ce);
                }
            }
            
            // The context switch runs even if some saves failed.
            performAssemblyModelContextChange(selectedRasterFieldId, elementsOfRasterFields);
        }
    }

    /**
     * Performs a defined action of a properties group.
     * 
     * @param groupId
     *            The group ID.
     * @param actionId
     *            The action ID.
     * 
     * @throws ComoException
     */
    public void performGroupAction(final String groupId, final String actionId) throws ComoException
    {
        PropertiesGroup group = getGroup(groupId);
        if (group != null)
        {
            IPropertiesGroupAction action = group.getActionByID(actionId);
            if (action != null)
            {
                // The action is marked selected before it is handled, whether or not it is a
                // toggle; unknown ids do nothing.
                action.setSelected(true);
                handleGroupAction(groupId, actionId, null);
            }
        }
    }

    /**
     * Checks the preview jobs of documents with set preview job. If there are no further documents to check the pollingservice removes the property data.
     */
    public synchronized void performHiresThumbnailPolling()
    {
        // Synchronized because polling and other callers change the shared queue, which is a plain
        // HashSet.
        if (docPreviewQueue.isEmpty() && null != getPropertyData(LayoutInteractionPropertyId.ID_PREVIEW_JOB_STATUS))
        {
            // Remove property container if there are no further documents to check.
            removeFromGroup("MiscellaneousGroup", getPropertyData(LayoutInteractionPropertyId.ID_PREVIEW_JOB_STATUS));
            
            // Once the queue is empty and the status entry is removed, a reload is requested so
            // finished previews are shown.
            setReloadNeeded(true);
        } else
        {
            // This branch also runs when the queue is empty but the status entry is already gone;
            // checkAutoJobs then gets an empty set.
            try
            {
                // check the queue for finished jobs
                
                List<String> finishedDocumentIds = new ArrayList<>();
                // The queue is passed as a read-only view; finished documents are removed here
                // after the check, not by the provider.
                List<DokKeyObj> finishedDocuments = getLayoutDataProvider().checkAutoJobs(Collections.unmodifiableSet(docPreviewQueue), layoutModel,
                        prelayoutModel);
                
                // update done documents ids
                List<PrelayoutSpread> spreads = prelayoutModel.getPLObjects(PrelayoutSpread.class);
                // Each finished document is compared with every spread, so all spreads of a
                // document are matched.
                for (DokKeyObj dok : finishedDocuments)
                {
                    for (PrelayoutSpread prelayoutSpread : spreads)
                    {
                        if (prelayoutSpread.getKey().getDocumentKey().equals(dok))
                        {
                            finishedDocumentIds.add(LayoutInteractionModelBuilder.getSpreadIdentifier(prelayoutSpread));
                        }
                    }
                }
                
                // remove completed jobs
                docPreviewQueue.removeAll(finishedDocuments);
                
            } catch (ComoException e)
            {
                // On failure the queue is unchanged, so the same documents are polled again next
                // time; the error is logged and rethrown unchecked.
                Logger.APPLICATION.error(e);
                
                throw new ComoRuntimeException(e);
            }
        }
    }

  @Override
  @SuppressWarnings("boxing")
  public void placeArticle(List<ArtKeyObj> articleVariants, PrelayoutPage page, int x, int y) throws NoEditableVariantsException {

    // An empty list creates and places nothing.
    if (articleVariants.isEmpty()) {
      return;
    }

    ElementRightsChecker elementRightsChecker = this.prelayoutService.getLIMDP().getRightsChecker().createElementRightsChecker();
    FeedbackCollector feedbackContainer = new FeedbackCollector();

    List<KavKeyObj> variantsToCheck = new ArrayList<>();
    VariantPermissionFeedbackEntry elementCreationDeniedVariants = new VariantPermissionFeedbackEntry(
        FeedbackTypeEnum.VARIANTS_ELEMENT_CREATION_DENIED);

    for (ArtKeyObj currArtKey : articleVariants) {
      KavKeyObj kavKey = new KavKeyObj(currArtKey.getArtkavkeyi());
      if (!elementRightsChecker.mayCreateElement(kavKey, false)) {
        elementCreationDeniedVariants.addVariant(kavKey, this.getVariantInfoAccessor().getDisplayName(kavKey));
      }
      else {
        variantsToCheck.add(kavKey);
      }
    }
    if (!elementCreationDeniedVariants.isEmpty()) {
      feedbackContainer.addFeedback(elementCreationDeniedVariants);
    }
    // Rights are checked further only for the variants that may be created. All feedback is
    // collected before any is shown.
    feedbackContainer.addAllFeedback(this.checkVariantPermissions(variantsToCheck, page.getDocument().getKey()));

    // Any denial, for even one variant, cancels the whole drop before any element is created.
    if (feedbackContainer.hasFeedback()) {
      this.assemblyDataSupplier.showErrorDialog(feedbackContainer.toString());
      return;
    }

    Map<ProKeyObj, Boolean> createElementsOutOfArticles = this.prelayoutService.getLIMDP().createElementsOutOfArticles(
        articleVariants, page.getDocument().getKey(), this.getCopyMode());
    // Only the first key is placed. Which key comes first follows the returned map's iteration
    // order.
    List<DataSetKey> createdElements = new ArrayList<>(createElementsOutOfArticles.keySet());

    if (!createdElements.isEmpty()) {
      // the created element variants are populated into the model before the first one is placed
      this.getModelPopulator().populateNewEntities(createdElements);
      this.placeElement((ProKeyObj) createdElements.get(0), page, x, y);
    }
  }

  /**
   * Places a component
   *
   * @param komKey key of the component to be placed
   * @param page prelayout page where the component should be placed
   * @param dropX drop X coordinate, relative to the prelayout area (all pages)
   * @param dropY drop Y coordinate, relative to the prelayout area
   * @param elementX element X coordinate, relative to the prelayout area (all pages)
   * @param elementY element Y coordinate, relative to the prelayout area
   * @param isNewComponent flag that indicates if the component is newly created
   */
  private void placeComponent(KomKeyObj komKey, PrelayoutPage page, int dropX, int dropY, int elementX, int elementY,
      boolean isNewComponent) {

    // Placement commands target only the variants of the page's document that are currently
    // editable.
    final List<KavKeyObj> targetVariants = this.assemblyDataSupplier.getEditableVariantsOfContext(page.getParent().getDocumentKey()
        .getDokkeyi(), LagoDbObjType.DBOBJTYPE_DOK);

    // Components not yet in the model are loaded through their element, with one element key per
    // accessible variant. The lookup below is then repeated and fails with an exception if the
    // component is still missing.
    if (this.layoutModel.getComponent(komKey) == null) {
      try {
        List<DataSetKey> elementKeys = new ArrayList<>();
        KomData component = this.prelayoutService.getLIMDP().getComponent(komKey);
        for (KavKeyObj kavKey : this.getVariantInfoAccessor().getAccessibleVariants()) {
          elementKeys.add(new ProKeyObj(component.getKomprokeyi(), kavKey.getKavkeyi()));
        }
        this.getModelPopulator().populateEntities(elementKeys);
      }
      catch (ComoException e) {
        Logger.APPLICATION.error(e);
        throw new ComoRuntimeException("Error while loading missing data.");
      }
    }
    LayoutComponent layoutComponent = this.layoutModel.getComponent(komKey);
    if (layoutComponent == null) {
      throw new ComoRuntimeException("Could not find component...");
    }
    if (layoutComponent.isCopyText()) {
      this.assemblyDataSupplier.showErrorDialog(this.getLayoutDataProvider().getResourceText(
          PreLayoutViewResId.InfoNoPlaceRawText));
      return;
    }

    if (layoutComponent.getKomtyps() == ComponentTypeEnum.TYPE_LOGO.value) {
      KomDataExt.LogoKomData logoData = KomDataExt.getLogoComponentData(layoutComponent.getOriginalKomData());
      if (logoData.lvakeyi == 0) {
        this.assemblyDataSupplier.showErrorDialog(this.getLayoutDataProvider().getResourceText(
            PreLayoutViewResId.InfoRawLogoNoPlace));
        return;
      }
    }

    ProKeyObj elementKey = new ProKeyObj(layoutComponent.getElementKey(), layoutComponent.getKey().getKomkavkeyi());
    // A component key with variant 0 borrows the first variant listed for the element. If the
    // element has no variants, the key keeps variant 0.
    if (elementKey.getProkavkeyi() == 0) {
      for (ProKeyObj variantKey : this.layoutModel.getElementVariants(elementKey.getProkeyi())) {
        elementKey.setProkavkeyi(variantKey.getProkavkeyi());
        break;
      }
    }

    LayoutElement element = this.layoutModel.getElement(elementKey);

    if (element == null) {
      this.assemblyDataSupplier.showErrorDialog(this.getLayoutDataProvider().getResourceText(PreLayoutViewResId.ErrorElementMissing));
      return;
    }
    // A component from another document is only placed when the element's working page range
    // overlaps the target document's range. Otherwise nothing happens and no message is shown.
    if (layoutComponent.getKomdokkeyi() != page.getParent().getDocumentKey().getDokkeyi()) {
      LayoutDocument document = page.getParent().getDocument();
      if (element.getWorkingPageTo() < document.getWorkingPageFrom() || element.getWorkingPageFrom() > document.getWorkingPageTo()) {
        // the component belongs to another document and the element's working pages
        // lie outside the target document -> cancel
        return;
      }
    }

    // 100 x 100 is used for any side the component reports as 0.
    double width = 100;
    double height = 100;
    if (layoutComponent.getWidth() != 0) {
      width = layoutComponent.getWidth();
    }
    if (layoutComponent.getHeight() != 0) {
      height = layoutComponent.getHeight();
    }

    int targetX;
    int targetY;
    if (this.prelayoutSettings.isRasterFieldLayoutMode()) {
      // Only the Placed and NotPlacedValid statuses keep the component's stored position. Any
      // other status moves it to the element's position.
      if (ComponentPlacementStatusEnum.Placed.value != layoutComponent.getKomplas()
          && ComponentPlacementStatusEnum.NotPlacedValid.value != layoutComponent.getKomplas()) {
        // component not placed, put at element position
        targetX = elementX;
        targetY = elementY;
      }
      else {
        // component placed, calculate its absolute position on the prelayout area
        // -> first, calculate offset that comes from "earlier located" spreads
        int pageNumber = element.getWorkingPageFrom() + layoutComponent.getKomsnrs();
        int pageOffset = pageNumber - page.getParent().getSpread().getFirstPage();
        float xOffset = pageOffset * page.getBounds().width;
        // -> add page-relative coordinates to the offset
        targetX = (int) (layoutComponent.getX() + xOffset);
        targetY = (int) layoutComponent.getY();
      }
    }
    else {
      targetX = dropX;
      targetY = dropY;
    }

    // Status, sheet number and page-relative position come from the target rectangle, measured
    // against the page index and page width.
    ComponentPlacementInfo placement = LayoutUtil.getComponentPlacementInfo(this.layoutModel, page.getParent().getDocumentKey()
        .getDokkeyi(), element, new LayoutRect(targetX, targetY, width, height), page.getPageIndex(), page.getBounds().width);

    // check if the component is larger than the document and
    // shrink it if necessary
    LayoutRect adjustedLocation = null;
    LayoutDocument document = page.getParent().getDocument();
    if (document != null) {
      LayoutTemplateDocument template = this.layoutModel.getTemplateDocument(document.getTemplateDocumentKey());
      PageSize pageSize = template.getPageSize();
      // The working page range is inclusive, so pages 3 to 4 count as 2 pages. The width limit is
      // the width of all working pages laid side by side.
      int numPages = document.getWorkingPageTo() - document.getWorkingPageFrom() + 1;
      double pageWidth = pageSize.getWidth() * numPages;
      double pageHeight = pageSize.getHeight();
      if (placement.getKomwidi() > pageWidth || placement.getKomheii() > pageHeight) {
        // Only the size is scaled, never the position, and both sides use the same factor so the
        // aspect ratio stays. xCrop is how far the right edge passes the document's total width.
        // For example, with a page 200 wide, 2 pages and height 300, a component at x 50 on sheet
        // 1 with width 450 and height 100 gives a right edge of 50 + 200 + 450 = 700. That is a
        // crop of 300 and an x factor of 150 / 450 ≈ 0.33, so the result is about 150 x 33.
        double cmpRight = placement.getKompoxi() + placement.getKomsnrs() * pageSize.getWidth() + placement.getKomwidi();
        double cmpBottom = placement.getKompoyi() + placement.getKomheii();
        double xCrop = cmpRight - pageWidth;
        double yCrop = cmpBottom - pageHeight;
        double xFactor = (placement.getKomwidi() - xCrop) / placement.getKomwidi();
        double yFactor = (placement.getKomheii() - yCrop) / placement.getKomheii();
        // A side that fits gets a factor above 1, so the minimum picks the side that overflows. In
        // the example the y factor is (100 + 200) / 100 = 3, and min(0.33, 3) = 0.33.
        double xyFactor = Math.min(xFactor, yFactor);
        adjustedLocation = new LayoutRect(placement.getKompoxi(), placement.getKompoyi(), placement.getKomwidi() * xyFactor,
            placement.getKomheii() * xyFactor);
      }
    }
    if (adjustedLocation == null) {
      adjustedLocation = new LayoutRect(placement.getKompoxi(), placement.getKompoyi(), placement.getKomwidi(), placement.getKomheii());
    }

    List<LayoutCommand> commands = new ArrayList<>();
    commands
        .add(new PlaceComponentCommand(komKey, elementKey, targetVariants, placement.getStatus(), placement.getKomsnrs(), placement
            .getKomdokkeyi(), adjustedLocation, EnumSet.of(PlaceComponentCommandStep.ALL), page.getPageIndex()));

    // The element layout is applied only to newly created components and only when the setting
    // asks for it. Both commands go in one list and are added together.
    if (isNewComponent && this.prelayoutSettings.isApplyElementLayoutOnComponentCreation()) {
      commands.add(new ApplyElementLayoutCommand(element.getKey(), targetVariants, true, false));
    }
    this.addCommands(commands);
  }

  /**
   * Places a template component.
   *
   * @param kypKeyObj the template key
   * @param element the dropped on element
   * @param x the drop X coordinate
   * @param y the drop Y coordinate
   */
  private void placeComponentTemplate(KypKeyObj kypKeyObj, PrelayoutElement element, int x, int y) {

    final IAssemblyDataSupplier aDataSupplier = this.assemblyDataSupplier;
    final List<KavKeyObj> targetVariants = aDataSupplier.getEditableVariantsOfContext(element.getDocumentKey().getDokkeyi(),
        LagoDbObjType.DBOBJTYPE_DOK);

    ComponentRightsChecker rightsChecker = this.prelayoutService.getLIMDP().getRightsChecker().createComponentRightsChecker();

    List<ProKeyObj> elementKeys = new ArrayList<>();

    // Rights are checked only for the element variants that are editable in this document.
    for (ProKeyObj proKeyObj : this.layoutModel.getElementVariants(element.getKey().getProkeyi())) {
      if (targetVariants.contains(new KavKeyObj(proKeyObj.getProkavkeyi()))) {
        elementKeys.add(proKeyObj);
      }
    }

    if (!rightsChecker.mayCreateComponent(elementKeys.toArray(new ProKeyObj[0]), false)) {
      aDataSupplier.showErrorDialog(ErrorTypeResId.NO_PERMISSION);
      return;
    }

    KypData template = null;
    try {
      template = (KypData) this.prelayoutService.getLIMDP().load(kypKeyObj);

      // Logo templates are refused unless the key is the raw-text standard template. A null
      // template passes this test.
      if (ComponentTemplateStdKeysEnum.RAWTEXT.value != kypKeyObj.getKypkeyi() && null != template
          && ComponentTypeEnum.TYPE_LOGO.value == template.getKyptyps()) {

        aDataSupplier.showErrorDialog(this.getLayoutDataProvider().getResourceText(PluginResId.CreateCmp_Warningmessage_LogoKyps));
        return;
      }
    }
    catch (ComoException e) {
      Logger.APPLICATION.error(e);
      throw new ComoRuntimeException(e);
    }

    List<KomKeyObj> createdKeys = new ArrayList<>();
    createdKeys.addAll(this.prelayoutService.getLIMDP().createComponents(kypKeyObj, targetVariants, element.getKey().getProkeyi()));

    this.getModelPopulator().populateNewEntities(createdKeys);

    // Templates with kypkvtkeyi 0 need every variant of the element to be editable in this
    // document. This test runs after the components were created above.
    if (null != template && 0 == template.getKypkvtkeyi()) {

      for (ProKeyObj proKey : this.layoutModel.getElementVariants(element.getKey().getProkeyi())) {
        if (!targetVariants.contains(new KavKeyObj(proKey.getProkavkeyi()))) {
          aDataSupplier.showErrorDialog(this.getLayoutDataProvider().getResourceText(
              PreLayoutViewResId.ComponentPlacementInsufficientRights));
          return;
        }
      }
    }

    for (KomKeyObj komKey : createdKeys) {
      LayoutComponent component = this.layoutModel.getComponent(komKey);

      try {
        // The template is looked up again for each component's own variant, and its fixed-point
        // size replaces the component size before placement. A failure is logged and the loop goes
        // on with the next component.
        template = this.layoutModel.getComponentTemplate(kypKeyObj.getKypkeyi(),
            new KavKeyObj(component.getKey().getKomkavkeyi()));

        if (template != null) {
          component.setSize(Fixed.fixValue2Float(template.getKypwidi()), Fixed.fixValue2Float(template.getKypheii()));
        }
        this.placeComponent(component.getKey(), element.getParent(), x, y, (int) element.getBounds().x, (int) element.getBounds().y,
            true);
      }
      catch (ComoException e) {
        Logger.APPLICATION.error(e);
      }
    }
    // The selection is refreshed once, after all created components have been handled.
    this.refreshEleRasSelection();
  }

  /**
   * Places an element
   *
   * @param proKey the pro key to be placed
   * @param prelayoutPage where to place the element
   * @param x the X position
   * @param y the Y position
   */
  private void placeElement(ProKeyObj proKey, PrelayoutPage prelayoutPage, int x, int y) throws NoEditableVariantsException {

    if (prelayoutPage == null) {
      return;
    }
    final PrelayoutSpread prelayoutSpread = prelayoutPage.getParent();
    final DokKeyObj dokVarKey = prelayoutSpread.getDocumentKey();
    final List<KavKeyObj> targetVariantKeys = this.assemblyDataSupplier.getEditableVariantsOfContext(dokVarKey.getDokkeyi(),
        LagoDbObjType.DBOBJTYPE_DOK);
    final ElementHandler elementHandler = this.assemblyDataSupplier.getElementHandler();

    // Pages lie side by side horizontally, so only x is made page-relative. For example, page
    // index 1, page width 200 and x 250 give relX 50, while y is passed on unchanged.
    int relX = x - (int) (prelayoutPage.getPageIndex() * prelayoutPage.getBounds().width);
    ElementCopySettings settings = new ElementCopySettings(this.getCopyMode());

    final ElementChangeLog changeLog = elementHandler.createElementsIfNotExists(proKey, targetVariantKeys, settings);

    // The first key in the change log is the one placed, or the element itself where it exists in
    // the document's variants already. The command carries the other editable variants separately.
    final ProKeyObj elementKeyRef = changeLog.getNewProKeys().isEmpty() ? proKey : changeLog.getNewProKeys().getKey(0);
    this.addCommand(new PlaceElementCommand(elementKeyRef, // the key of the variant of the new element
        prelayoutPage.getKey().getDpgdokkeyi(), // the dpgdokkeyi of the prelayout page
        targetVariantKeys, // the editable variants of the document
        prelayoutPage.getKey().getDpgdokkeyi(),
        prelayoutPage.getPageIndex(),
        new LayoutPoint(relX, y))); // the drop position relative to the page
  }

  /**
   * @param bldKeyObj the bldKeyObj of the dropped image
   * @param element the dropped on element
   * @param x X coordinate
   * @param y Y coordinate
   */
  private void placeImageComponent(BldKeyObj bldKeyObj, PrelayoutElement element, int x, int y) {

    // check if we are able to create a component from the asset
    final IAssemblyDataSupplier aDataSupplier = this.getAssemblyDataSupplier();

    final List<KavKeyObj> targetVariants = aDataSupplier.getEditableVariantsOfContext(element.getDocumentKey().getDokkeyi(),
        LagoDbObjType.DBOBJTYPE_DOK);

    List<ProKeyObj> elementKeys = new ArrayList<>();
    // Rights are checked only for the element variants that are editable in this document.
    for (ProKeyObj proKeyObj : this.layoutModel.getElementVariants(element.getKey().getProkeyi())) {
      if (targetVariants.contains(new KavKeyObj(proKeyObj.getProkavkeyi()))) {
        elementKeys.add(proKeyObj);
      }
    }
    ComponentRightsChecker rightsChecker = this.prelayoutService.getLIMDP().getRightsChecker().createComponentRightsChecker();
    if (!rightsChecker.mayCreateComponent(elementKeys.toArray(new ProKeyObj[0]), false)) {
      aDataSupplier.showErrorDialog(ErrorTypeResId.NO_PERMISSION);
      return;
    }

    final Date now;
    final BldData bldData;
    final BidData bidData;
    try {
      // check if asset has same clusters as pl
      ClusterHelper clusterHelper = this.getLayoutDataProvider().getClusterHelper();
      // The cluster test only runs when the cluster feature is on.
      if (clusterHelper.isClusterFeatureOn()) {
        Set<CltKeyObj> clustersOfElement = new HashSet<>();
        for (ProKeyObj proKeyObj : elementKeys) {
          clustersOfElement.add(clusterHelper.getClusterOfElement(proKeyObj));
        }

        CltKeyObj[] clustersOfImage = this.getLayoutDataProvider().getClustersOfObject(bldKeyObj, LagoDbObjType.DBOBJTYPE_BLD);
        // An image without clusters is accepted. Otherwise it must share at least one cluster with
        // the element's editable variants.
        if (0 < clustersOfImage.length) {
          boolean matched = false;
          for (CltKeyObj cltKeyObj : clustersOfImage) {
            if (clustersOfElement.contains(cltKeyObj)) {
              matched = true;
              break;
            }
          }
          if (!matched) {
            aDataSupplier.showErrorDialog(this.getLayoutDataProvider().getResourceText(
                PluginResId.CreateCmp_Error_BldDifferentCluster));
            return;
          }
        }
      }
      now = this.getLayoutDataProvider().getCurrentDate();
      bldData = (BldData) this.getLayoutDataProvider().load(bldKeyObj);
      bidData = (BidData) this.getLayoutDataProvider().load(new BidKeyObj(bldData.getBldbidkeyi()));
    }
    catch (ComoException e) {
      Logger.APPLICATION.error(e);
      throw new ComoRuntimeException(e);
    }
    // && binds tighter than ||, so each date test needs both a non-default date and the comparison
    // to fail. The image is refused when bldnvls or blddels is above 0, when bldused lies before
    // now, or when bldvfrd lies after now.
    if (bldData.getBldnvls() > 0 || bldData.getBlddels() > 0 || !CMDate.isDefaultDate(bldData.getBldused())
        && bldData.getBldused().before(now) || !CMDate.isDefaultDate(bldData.getBldvfrd()) && bldData.getBldvfrd().after(now)) {
      aDataSupplier.showErrorDialog(this.getLayoutDataProvider().getResourceText(PluginResId.CreateCmp_Warningmessage_Picture));
      return;
    }

    // Only assets of the image media class can become image components.
    if (bidData.getBidatys() != MediaClassEnum.IMAGE.value) {
      aDataSupplier.showErrorDialog(this.getLayoutDataProvider().getResourceText(PreLayoutViewResId.SelectedAssetIsNotImage));
      return;
    }

    List<KomKeyObj> createdKeys = new ArrayList<>();
    createdKeys.addAll(this.prelayoutService.getLIMDP().createComponents(bldKeyObj, targetVariants, element.getKey().getProkeyi()));

    this.getModelPopulator().populateNewEntities(createdKeys);

    // Unlike the template path, this test always runs. Every element variant must be editable in
    // this document before any created image component is placed.
    for (ProKeyObj proKey : this.layoutModel.getElementVariants(element.getKey().getProkeyi())) {
      if (!targetVariants.contains(new KavKeyObj(proKey.getProkavkeyi()))) {
        aDataSupplier.showErrorDialog(this.getLayoutDataProvider().getResourceText(
            PreLayoutViewResId.ComponentPlacementInsufficientRights));
        return;
      }
    }

    for (KomKeyObj komKey : createdKeys) {
      LayoutComponent component = this.layoutModel.getComponent(komKey);
      // Each created component is placed as new, with the drop point and the element's bounds as
      // the fallback position.
      this.placeComponent(component.getKey(), element.getParent(), x, y, (int) element.getBounds().x, (int) element.getBounds().y, true);
    }
    this.refreshEleRasSelection();
  }

	/**
	 * Places the given logo component at the layout element of the given prelayout element.
	 * 
	 * <p>
	 * The component is created for the editable variants of the element's document. Only element variants that belong to
	 * these variants are considered.
	 * 
	 * @param lvaKey
	 *            the key of the logo to be placed
	 * @param element
	 *            the target prelayout element
	 * @param x
	 *            x coordinate of the component
	 * @param y
	 *            y coordinate of the component
	 */
	private void placeLogoComponent(LvaKeyObj lvaKey, PrelayoutElement element, int x, int y) {
		// only logo component

		// determine the editable variants of the element's document
		DokKeyObj dokKey = element.getDocumentKey();
		int baseDokKey = dokKey.getDokkeyi();
		List<KavKeyObj> targetVariants = assemblyDataSupplier.getEditableVariantsOfContext(baseDokKey, LagoDbObjType.DBOBJTYPE_DOK);

		// check rights for component creation
		ILayoutInteractionModelDataProvider dataProvider = getLayoutDataProvider();
		RightsChecker rightsChecker = dataProvider.getRightsChecker();
		ComponentRightsChecker componentRightsChecker = rightsChecker.createComponentRightsChecker();
		ArrayList<ProKeyObj> elementKeys = new ArrayList<>();

		// get target layout element
		ProKeyObj elementKey = element.getKey();
		int baseProKey = elementKey.getProkeyi();
		
		// collect the element variants that belong to the target variants
		List<ProKeyObj> elementVariantKeys = layoutModel.getElementVariants(baseProKey);
		for (ProKeyObj proKey : elementVariantKeys) {
			// ignore variants that are not selected
			KavKeyObj kavKey = new KavKeyObj(proKey.getProkavkeyi());
			if (targetVariants.contains(kavKey)) {
				elementKeys.add(proKey);
			}
		}
		
		// Rights are checked only for the matched element variants. On refusal nothing is created.
		if (!componentRightsChecker.mayCreateComponent(elementKeys.toArray(new ProKeyObj[0]), false)) {
			assemblyDataSupplier.showErrorDialog(ErrorTypeResId.NO_PERMISSION);
			return;
		}
		
		// check clusters
		try {
			ClusterHelper clusterHelper = dataProvider.getClusterHelper();
			if (clusterHelper.isClusterFeatureOn()) {
				// the logo variant must belong to the global cluster or to a cluster of one of the elements
				HashSet<Object> clustersOfElement = new HashSet<>();
				for (ProKeyObj proKey : elementKeys) {
					CltKeyObj clusterOfElement = clusterHelper.getClusterOfElement(proKey);
					clustersOfElement.add(clusterOfElement);
				}
				
				CltKeyObj clusterOfLogoVariant = clusterHelper.getClusterOfLogoVariant(lvaKey); 

				// The logo variant fits when it belongs to the global cluster or to the cluster of
				// at least one matched element variant.
				if (!ClusterHelper.isGLOBALcluster(clusterOfLogoVariant) &&
						!clustersOfElement.contains(clusterOfLogoVariant)) {
					
					String resourceText = dataProvider.getResourceText(PluginResId.CreateCmp_Warning_SelectionContains);
					assemblyDataSupplier.showErrorDialog(resourceText);
					return;
				}
			}
		} catch (ComoException e) {
			Logger.APPLICATION.error(e);
			// A failed cluster lookup is logged and rethrown unchecked, which aborts the placement
			// before any component is created.
			throw new ComoRuntimeException(e);
		}
		
		// create component for each element variant at targeted layout element
		ArrayList<KomKeyObj> createdComponentKeys = new ArrayList<>();
		PrelayoutPage prelayoutPage =  element.getParent();
		PrelayoutSpread prelayoutSpread = prelayoutPage.getParent();
		LayoutDocument layoutDocument = prelayoutSpread.getDocument();
		VgbKeyObj vgbKey = layoutDocument.getTemplateDocumentKey();
		// Components are created for the target variants on the base element, using the document's
		// template key.
		Collection<KomKeyObj> createComponents = dataProvider.createComponents(lvaKey, targetVariants, baseProKey, vgbKey);
		createdComponentKeys.addAll(createComponents);

		// populate model 
		ModelPopulatorWrapper modelPopulator = getModelPopulator();
		modelPopulator.populateNewEntities(createdComponentKeys);
		
		// in case of global templates all variants must be editable                                       
		if (isGlobalTemplate(lvaKey)) {
			for (ProKeyObj proKey : elementVariantKeys) {
				KavKeyObj kavKey = new KavKeyObj(proKey.getProkavkeyi());
				if (!targetVariants.contains(kavKey)) {
					String resourceText = dataProvider.getResourceText(PreLayoutViewResId.ComponentPlacementInsufficientRights);
					assemblyDataSupplier.showErrorDialog(resourceText);
					return;
				}
			}
		}
		
		// snap to element coordinates
		GraphicsViewRect elementBounds = element.getBounds();
		for (KomKeyObj komKey : createdComponentKeys) {
			LayoutComponent layoutComponent = layoutModel.getComponent(komKey);
			// Keys without a component in the layout model are skipped. The element's top-left
			// corner is cast to int, so 12.7 becomes 12.
			if (layoutComponent != null) {
				placeComponent(komKey, prelayoutPage, x, y, (int)elementBounds.x, (int)elementBounds.y, true);
			}
		}
		
		refreshEleRasSelection();
	}

	/**
	 * Preselects the given documents.
	 * 
	 * @param documentBaseKeys
	 *            the base keys of the documents whose spreads are selected
	 */
	private void preselectAllDocuments(Collection<Integer> documentBaseKeys) {
		List<String> selectedIDs = new ArrayList<>();
		for (Integer dokBaseKey : documentBaseKeys) {
			for (PrelayoutSpread spread : prelayoutModel.getPLObjects(PrelayoutSpread.class)) {
				// Matching is on the base key only, so the spreads of every variant of each
				// document are selected. preselectDocuments below matches both base and variant
				// key.
				if (spread.getDocumentKey().getDokkeyi() == dokBaseKey) {
					String spreadId = LayoutInteractionModelBuilder.getSpreadIdentifier(spread);
					// only spreads known to the interaction model
					if (interactionIdToPrelayoutObjectMapping.containsKey(spreadId)) {
						selectedIDs.add(spreadId);
					}
				}
			}
		}
		setSelection(selectedIDs);
	}

	@Override
	public void preselectDocuments(Collection<DokKeyObj> documentKeys) {
		List<String> selectedIDs = new ArrayList<>();
		for (DokKeyObj dokKey : documentKeys) {
			for (PrelayoutSpread spread : prelayoutModel.getPLObjects(PrelayoutSpread.class)) {
				DokKeyObj spreadDokKey = spread.getDocumentKey();
				if (spreadDokKey.equals(dokKey)) {
					String spreadId = LayoutInteractionModelBuilder.getSpreadIdentifier(spread);
					// only spreads known to the interaction model
					if (interactionIdToPrelayoutObjectMapping.containsKey(spreadId)) {
						selectedIDs.add(spreadId);
					}
				}
			}
		}
		setSelection(selectedIDs);
	}

	public String print(LayoutInteractionModelPrinter.PrintMode printMode, LayoutPrintConfiguration layoutPrintConfiguration,
			List<DokKeyObj> documentList) {
		// A missing configuration is replaced by the default for the print mode, so printImpl gets
		// a non-null configuration on this path.
		LayoutPrintConfiguration printConfiguration = (layoutPrintConfiguration != null) ?
				layoutPrintConfiguration : createDefaultPrintConfiguration(printMode);

		if (printMode == LayoutInteractionModelPrinter.PrintMode.PLR_SWITCH_OUTS) {
			List<DokKeyObj> mustBeCompressed = prelayoutService.getLIMDP().isCompressionRequiered(documentList);
			if (!mustBeCompressed.isEmpty()) {
				// ask whether the documents should be compressed
				AbstractSimpleDialog.IButtonClickListener buttonClickListener  = buttonId -> {
					if (buttonId == IPEDialog.ButtonId.OK) {
						// Compression, the reload flag and the model update come before printImpl,
						// so the printing instance is built from the compressed documents.
						compressDocuments(documentList);
						setReloadNeeded(true);
						updateLayoutModel();
						// call the print with the compressed documents
						printImpl(printMode, printConfiguration, documentList);
					}
				};
				AbstractSimpleDialog.getInstance().showConfirmDialog("", resourceMgr.getText(PreLayoutViewResId.PrintPLRCompressQuestion), buttonClickListener);

				// An empty string here means the print was deferred to the dialog. printSelection
				// returns null instead when nothing is focused.
				return "";
			} else {
				// documents are already compressed
				return printImpl(printMode, printConfiguration, documentList);
			}
		} else {
			return printImpl(printMode, printConfiguration, documentList);
		}
	}

	private String printDocuments(LayoutInteractionModelPrinter printer, List<DokKeyObj> docsToBePrinted) {
		String fileName = "";
		// The list must not be empty. All documents go into one PDF named after the first one. For
		// example, base key 1234, variant 5 and working page 17 give "1234_5_17.pdf".
		LayoutDocument layoutDocument = layoutModel.getDocument(docsToBePrinted.get(0));
		
		fileName = layoutDocument.getKey().getDokkeyi() + "_" + layoutDocument.getKey().getDokkavkeyi() + "_" +  layoutDocument.getWorkingPageFrom() + ".pdf";
		File outputFile = prepareOutputFileDirectory(fileName);
		
		try (FileOutputStream outputStream = new FileOutputStream(outputFile)) {
			printer.startDocument();
			for (DokKeyObj document : docsToBePrinted) {
				printer.addSpreads(document);
			}
			printer.finishDocument(outputStream);
		} catch (IOException e) {
			Logger.APPLICATION.error(e);
		} finally {
			// fileName is assigned before the try, so this block always sets the output URL
			// property, also when writing raised an IOException that was only logged.
			if (!fileName.isEmpty()) {
				@SuppressWarnings("unchecked")
				ITypedPropertyData<StringArrayTO> printOutputData = (ITypedPropertyData<StringArrayTO>) getPropertyData(
						LayoutInteractionPropertyId.ID_LAYOUT_PRINT_OUTPUT_URL);
				StringArrayTO urlsTO = new StringArrayTO();
				urlsTO.setValues(new String[] { prelayoutManager.getPublicTempDirectoryUrl() + fileName });
				printOutputData.setValue(urlsTO);
			}
		}
		return fileName.length() > 0 ? prelayoutManager.getPublicTempDirectoryUrl() + fileName : null;
	}

	private File prepareOutputFileDirectory(String fileName) {
		File tempFileDir = prelayoutManager.getTempFileDir();
		// mkdir creates only the last directory level.
		if (!tempFileDir.exists()) 
			tempFileDir.mkdir();
			
		File outputFile = new File(prelayoutManager.getTempFileDir() + File.separator + fileName);
		try {
			// A leftover file with the same name is removed so the PDF is written fresh. A failed
			// delete is only logged, and the same file is returned in every case.
			if (Files.deleteIfExists(outputFile.toPath())) {
				return outputFile;
			}
		}
		catch (IOException ioe) {
			Logger.APPLICATION.error(ioe);
		}

		return outputFile;
	}

	String printImpl(LayoutInteractionModelPrinter.PrintMode printMode, LayoutPrintConfiguration layoutPrintConfiguration,
			List<DokKeyObj> documentsToPrint) {
        IWhiteboardPrelayoutInteractionModel printPdfInstance = IWhiteboardPrelayoutInteractionModel.newPrintPdfInstance(
				layoutModel, prelayoutService.getLIMDP(), prelayoutManager.getTempFileDir(), 
				prelayoutManager.getPublicTempDirectoryUrl(), prelayoutManager.getProjectKey(), 
				prelayoutManager.getSimpleDialog(), prelayoutManager.getUserSettingsAccessor(), 
				prelayoutManager.getExtendableSession());
        printPdfInstance.init();
        printPdfInstance.reload();

		printPdfInstance.setCurrentRasterfieldTable(layoutPrintConfiguration.getRasterFieldTable());

		if (printMode == LayoutInteractionModelPrinter.PrintMode.PLR_SWITCH_OUTS) {
            // The switch-out base mode is changed on the shared layout model for this print only.
            // It is set back to PROJECT_DEFAULT after printing.
            layoutModel.setSwitchOutBaseVariantMode(LayoutModel.SwitchOutBaseVariant.MOST_EQUIVALENCES);
		}
		if (printMode == LayoutInteractionModelPrinter.PrintMode.PLR_SWITCH_OUTS || printMode == LayoutInteractionModelPrinter.PrintMode.PLR) {
            printPdfInstance.setRasterFieldsDetailsVisible(true);
		}
		Set<KavKeyObj> variants = new HashSet<>();
		// Keeps the documents in first-seen order, which drives the order of the by-document
		// branch below.
		Set<Integer> dokBaseKeys = new LinkedHashSet<>();

		for (DokKeyObj docKey : documentsToPrint) {
			variants.add(new KavKeyObj(docKey.getDokkavkeyi()));
			dokBaseKeys.add(docKey.getDokkeyi());
		}

		// The same variant set is passed for both variant arguments.
		printPdfInstance.addDocuments(dokBaseKeys, variants, variants);

		Map<Integer, KavKeyObj> switchOutBaseVariants = getSwitchOutBaseVariants(printMode, documentsToPrint, printPdfInstance, variants, dokBaseKeys);

		LayoutInteractionModelPrinter printer = new LayoutInteractionModelPrinter(printPdfInstance, printMode, layoutPrintConfiguration,
				new LayoutPrinterPDF());
		
		List<KavKeyObj> variantsList = new ArrayList<>(variants);
		// Only accessible variants remain, so the by-variant grouping leaves out documents of
		// inaccessible variants.
		variantsList = printPdfInstance.getVariantInfoAccessor().getAccessibleVariants(variantsList);

		List<DokKeyObj> toBePrinted = Collections.emptyList();
		// print by variants
		if (layoutPrintConfiguration.isGroupByVariants()) {
			ListMap<KavKeyObj, DokKeyObj> variants2DocumentsMap = new ListMap<>();
			for (DokKeyObj docKey : documentsToPrint) {
				variants2DocumentsMap.add(new KavKeyObj(docKey.getDokkavkeyi()), docKey);
			}

			toBePrinted = new ArrayList<>();
			for (KavKeyObj variant : variantsList) {
				toBePrinted.addAll(variants2DocumentsMap.get(variant));
			}
		}
		// print by documents
		else {
			ListMap<Integer, KavKeyObj> documents2VariantsMap = new ListMap<>();
			for (DokKeyObj docKey : documentsToPrint) {
				documents2VariantsMap.add(docKey.getDokkeyi(), new KavKeyObj(docKey.getDokkavkeyi()));
			}
			toBePrinted = new ArrayList<>();
			for (Integer dokBaseKey : dokBaseKeys) {
				List<KavKeyObj> documentVariants = documents2VariantsMap.get(dokBaseKey);
				if (printMode == LayoutInteractionModelPrinter.PrintMode.PLR_SWITCH_OUTS) {
					// The list is copied so that reordering does not change the list held by the
					// ListMap. For example, variants [A, B, C] with base B become [B, A, C]. If
					// the document has no base variant, null is put first and then skipped below.
					documentVariants = new ArrayList<>(documentVariants);
					KavKeyObj switchOutBase = switchOutBaseVariants.get(dokBaseKey);
					// move switchOutBaseVariant to the first position
					documentVariants.remove(switchOutBase);
					documentVariants.add(0, switchOutBase);
				}
				for (KavKeyObj variant : documentVariants) {
					if (variant != null) {
						toBePrinted.add(new DokKeyObj(dokBaseKey.intValue(), variant.getKavkeyi()));
					}
				}
			}
		}

		// customer specific document order
		String customer = layoutPrintConfiguration.getCustomer();
		// Only this one customer value gets the configured document order.
		if (customer.equals("TheHomeDepot")) {
			toBePrinted = getOrderedDocumentKeys(toBePrinted, layoutPrintConfiguration);
		}

		// Folio sorting runs last, after the grouping and the customer order.
		toBePrinted = sortByFolio(toBePrinted);

		String retval = printDocuments(printer, toBePrinted);
		
		if (printMode == LayoutInteractionModelPrinter.PrintMode.PLR_SWITCH_OUTS) {
			layoutModel.setSwitchOutBaseVariantMode(LayoutModel.SwitchOutBaseVariant.PROJECT_DEFAULT);
			refreshModel();
		}
		
		return retval;
	}

	public StringArrayTO printPreview() {
		List<DokKeyObj> focusedDocuments = getFocusedDocumentKeys();
		
		StringArrayTO urlsTO = new StringArrayTO();

		if (focusedDocuments.isEmpty()) {
			return urlsTO;
		}
		List<PrelayoutSpread> focusedSpreads = selectionContext.getFocusedDocuments();
		Map<Integer, Spread> spreads = new HashMap<>();
		for (PrelayoutSpread prelayoutSpread : focusedSpreads) {
			spreads.put(prelayoutSpread.getKey().getDocumentKey().getDokkeyi(), prelayoutSpread.getSpread());
		}
		
		Map<DokKeyObj, String> downloadFileNames = new HashMap<>();
		for (DokKeyObj dokKey : focusedDocuments) {
			String downloadFileName = getProjectData().getKatbezc() + "-";
			// Spreads are keyed by base document key, so focused variants of one document share
			// one spread and its page range. The name reads "<katbezc>-<first page>-<last
			// page>-<variant display name>.jpeg".
			Spread spread = spreads.get(dokKey.getDokkeyi());
			downloadFileName += spread.getFirstPage() + "-" + spread.getLastPage() + "-" + getVariantInfoAccessor().getDisplayName(
					new KavKeyObj(dokKey.getDokkavkeyi())) + ".jpeg";
			downloadFileNames.put(dokKey, downloadFileName);
		}

		Map<DokKeyObj, String> previewUrls = prelayoutService.getLIMDP().getPreviewUrls(downloadFileNames);

		List<String> urls = new ArrayList<>();
		for (DokKeyObj dokKey : focusedDocuments) {
			String url = previewUrls.get(dokKey);
			// There is one entry per focused document, in focus order. An entry may be null when
			// the service returns no URL for a key.
			urls.add(url);
		}

		urlsTO.setValues(urls.toArray(new String[urls.size()]));
		
		// urls holds one entry per focused document, so this is true whenever the early return
		// above was not taken.
		if (!urls.isEmpty()) {
			@SuppressWarnings("unchecked")
			ITypedPropertyData<StringArrayTO> printOutputData = (ITypedPropertyData<StringArrayTO>) getPropertyData(
					LayoutInteractionPropertyId.ID_LAYOUT_PRINT_OUTPUT_URL);
			printOutputData.setValue(urlsTO);
		}
		
		return urlsTO;
	}

	public String printSelection(LayoutInteractionModelPrinter.PrintMode printMode) {
		// construct the document list
		List<DokKeyObj> dokKeys = getFocusedDocumentKeys();

		if (dokKeys.isEmpty()) {
			return null;
		}
		LayoutPrintConfiguration layoutPrintConfiguration = createDefaultPrintConfiguration(printMode);
		return print(printMode, layoutPrintConfiguration, dokKeys);
	}

	protected void processAutomaticElementSplitAndMerge() {
		ILayoutInteractionModelDataProvider laoyutDataProvider = getLayoutDataProvider();
		IElementSplitMergeDataProvider dataProvider = laoyutDataProvider.getElementSplitMergeDataProvider();
		ElementSplitMergeEntriesCreator elementSplitAndMergeEntriesCreator = new ElementSplitMergeEntriesCreator(dataProvider, layoutModel);
		List<ElementSplitChangeLog> changeLogs = new ArrayList<>();
		Set<DokKeyObj> currentDocuments = getDocuments();
		// Base keys are collected into a set so that a document with several variants is processed
		// only once.
		Set<Integer> baseDokKeys = currentDocuments.stream().map(DokKeyObj::getDokkeyi).collect(Collectors.toSet());
		for (Integer baseDokKey : baseDokKeys) {
			// Repeats until there is nothing to split and/or merge
			do {
				changeLogs.clear();
	
				// create entries for automatic split and merge operation for the given document
				elementSplitAndMergeEntriesCreator.createEntriesForSplitAndMerge(baseDokKey, null);
	
				// process elements for merge operation
				if (elementSplitAndMergeEntriesCreator.areEntriesForMergeAvailable()) {
					Map<Integer, ElementMergeData> entriesForMerge = elementSplitAndMergeEntriesCreator.getEntriesForMerge();
					for (Map.Entry<Integer, ElementMergeData> entryForMerge : entriesForMerge.entrySet()) {
						ProKeyObj elementKey = entryForMerge.getValue().getElementKey();
						List<KavKeyObj> variantKeys = entryForMerge.getValue().getVariantKeys();
						processMerge(elementKey, variantKeys, changeLogs);
					}
				}
	
				// process elements for split operation
				if (elementSplitAndMergeEntriesCreator.areEntriesForSplitAvailable()) {
					Map<Integer, ElementSplitData> entriesForSplit = elementSplitAndMergeEntriesCreator.getEntriesForSplit();
					for (Map.Entry<Integer, ElementSplitData> entryForSplit : entriesForSplit.entrySet()) {
						ElementSplitData elementSplitData = entryForSplit.getValue();

						int elementKey = elementSplitData.getElementKey();
						List<KavKeyObj> variants = elementSplitData.getVariantKeys();
						processSplit(elementKey, variants, changeLogs);
					}
				}
	
				if (!changeLogs.isEmpty()) {
					// apply the changes to the model
					updateModel(changeLogs, false);
				}
			} while (!changeLogs.isEmpty());
		}
	}

	protected void processDocumentSynchronization() {
		boolean revoked = false;

		if (activeAssemblyModel instanceof SynchronizeDocumentsAssemblyInteractionModel model) {
			List<KavKeyObj> targetVariants = model.getTargetVariants();

			if (targetVariants.isEmpty()) {
				revoked = true;
				assemblyDataSupplier.showErrorDialog(PreLayoutViewResId.NoVariantsSelectedError);

			} else {
				DokKeyObj srcDokKey = model.getSourceDocument();
				int configurationKey = model.getConfigurationKey();
				synchronizeDocumentsImpl(srcDokKey, targetVariants, configurationKey);
			}
		}

		// When no target variants are chosen, the dialog stays in place and the model is only
		// marked dirty. The backup assembly model is restored after a successful sync, and also
		// when the active model is not a synchronize model at all.
		if (revoked) {
			setDirtyState(true);
		} else {
			restoreBackupAssemblyModel();
		}
	}

	protected void processMerge(ProKeyObj masterElementKey, List<KavKeyObj> variants,
			List<ElementSplitChangeLog> changeLogs) {
		SafeGuard.notNull(masterElementKey);
		SafeGuard.notNull(changeLogs);

		try {
			ElementSplitChangeLog changeLog = prelayoutService.getLIMDP().mergeElement(masterElementKey, variants, true);
			// Merges record only non-empty change logs; splits below always record theirs.
			if (!changeLog.isEmtpy()) {
				changeLogs.add(changeLog);
			}

		} catch (Exception t) {
			// Checked failures are logged and rethrown unchecked.
			Logger.APPLICATION.error(t.getLocalizedMessage(), t);
			throw new ComoRuntimeException(t);
		}
	}

	protected void processSplit(int baseElementKey, List<KavKeyObj> variants, List<ElementSplitChangeLog> changeLogs) {
		SafeGuard.notNull(variants);
		SafeGuard.notNull(changeLogs);

		try {
			ElementSplitChangeLog changeLog = prelayoutService.getLIMDP().splitElement(baseElementKey, variants, true);
			changeLogs.add(changeLog);

		} catch (ComoException t) {
			Logger.APPLICATION.error(t.getLocalizedMessage(), t);
			throw new ComoRuntimeException(t);
		}
	}

	public void redoCommands() {
		if (commandQueue.mayRedo()) {
			Set<KavKeyObj> editableVariants = new HashSet<>();
			Collection<Integer> documentContextsForRedo = commandQueue.getDocumentContextsForRedo();
			// Without recorded document contexts, the redo is checked against all editable
			// variants. Otherwise it is checked against the union of the editable variants of each
			// recorded base document.
			if (documentContextsForRedo.isEmpty()) {
				editableVariants.addAll(getVariantInfoAccessor().getEditableVariants());
			} else {
				for (Integer dokBaseKey : documentContextsForRedo) {
					editableVariants.addAll(
							getVariantInfoAccessor().getEditableVariantsOfDocument(dokBaseKey, layoutModel));
				}
			}
			PerformingPermission redoPermission = commandQueue.mayRedo(editableVariants);
			if (redoPermission.mayPerform()) {
				commandQueue.redo();
				// The dirty flag and model rebuild come before the assembly models are refreshed,
				// since those read the rebuilt prelayout objects.
				setDirtyState(true);
				refreshModel();
				refreshAssemblyModels();
			} else {
				// The queue is left untouched when any affected variant is not editable.
				showMissingVariantsError(redoPermission.getMissingVariants());
			}
		}
	}

	public void refreshEleRasSelection() {
		Set<PrelayoutRasterField> rasterFields = selectionContext
				.getPrelayoutObjects(PrelayoutRasterField.class);
		Set<PrelayoutElement> elements = selectionContext
				.getPrelayoutObjects(PrelayoutElement.class);
		Set<PrelayoutComponent> components = selectionContext.getPrelayoutObjects(PrelayoutComponent.class);
		ArrayList<PrelayoutRasterField> selectedRasterFields = new ArrayList<>(rasterFields);
		ArrayList<PrelayoutElement> selectedElements = new ArrayList<>(elements);
		ArrayList<PrelayoutComponent> selectedComponents = new ArrayList<>(components);

		setAssemblyElementRasterFieldContext(selectedRasterFields, selectedElements, selectedComponents);

		List<ArtKeyObj> newArticleContext = getArticleContextForAssetOrder();

		// List equality is order-sensitive, so a reordered article context also drops the asset
		// order bridge.
		if (!currentArticleContextForAssetOrder.equals(newArticleContext)) {
			removeAssetOrderBridge();
		}
	}

	/**
	 * Shares its monitor with refreshHiresThumbnailsImpl; the nested call is allowed because Java
	 * monitors are reentrant.
	 */
	public synchronized void refreshHiresThumbnails(boolean applyPageLayout, boolean forceEleLayout) {
		if (prelayoutSettings.isRefrshBeforePreviewGeneration()) {
			// Reload drops the layout model, so managed variants are saved first and visibility
			// and editability are reapplied afterwards.
			storeManagedDocumentVaraintsAndEquivalences();
			reload();
			restoreVisibleAndEditableDocumentVariants();
		}

		if (applyPageLayout) {
			applyPageLayout(forceEleLayout,
					ConfirmBeforeApplyPageLayoutDialog.ConfirmAction.APPLY_PAGE_LAYOUT_AND_REFRESH_HIRES_THUMBNAILS);
			List<DokKeyObj> editableDocuments = createEditableDocumentsList();
			// Documents are queued before submission and stay queued if the submit throws.
			docPreviewQueue.addAll(editableDocuments);
			try {
				getLayoutDataProvider().submitAutoJob(editableDocuments, true);
			} catch (ComoException e) {
				Logger.APPLICATION.error(e);
				throw new ComoRuntimeException(e);
			}

		} else {
			// Without page layout, the layout is saved first, and nothing is submitted if saving
			// fails.
			this.refreshHiresThumbnailsImpl();
		}
	}

	@Override
	public synchronized void refreshHiresThumbnailsImpl() {
		if (saveLayout()) {
			List<DokKeyObj> editableDocuments = createEditableDocumentsList();
			docPreviewQueue.addAll(editableDocuments);
			try {
				getLayoutDataProvider().submitAutoJob(editableDocuments, true);
				// The job status property is created once, with an empty array, and later calls
				// reuse it.
				if (getPropertyData(LayoutInteractionPropertyId.ID_PREVIEW_JOB_STATUS) == null) {
					ITypedPropertyData<StringArrayTO> propertyData = propDataFactory
							.createObjectData(LayoutInteractionPropertyId.ID_PREVIEW_JOB_STATUS);
					propertyData.setValue(new StringArrayTO());
					addToGroup("MiscellaneousGroup", propertyData);
				}

			} catch (ComoException e) {
				Logger.APPLICATION.error(e);
				throw new ComoRuntimeException(e);
			}
		}
	}

	/**
	 * Expands the focused documents to every editable variant of their base documents. For
	 * example, focused (7,1) and (7,2) collapse to base key 7. If 7 has editable variants 1 and 3,
	 * the result is (7,1),(7,3). Focused variants that are not editable are dropped, and the order
	 * follows a hash set.
	 */
	private List<DokKeyObj> createEditableDocumentsList() {
		List<DokKeyObj> documentsForPreview = new ArrayList<>(selectionContext.getFocusedDocumentKeys());
		Set<Integer> documentBaseKeys = documentsForPreview.stream().map(DokKeyObj::getDokkeyi).collect(Collectors.toSet());
		List<DokKeyObj> editableDocuments = new ArrayList<>();
		for (Integer dokBaseKey : documentBaseKeys) {
			getVariantInfoAccessor().getEditableVariantsOfDocument(dokBaseKey, getLayoutModel()).forEach(kavKey -> {
				editableDocuments.add(new DokKeyObj(dokBaseKey.intValue(), kavKey.getKavkeyi()));
			});
		}
		return editableDocuments;
	}

	/**
	 * Same rebuild as refreshModel, with an optional display mode switch afterwards.
	 */
	public void rebuildPrelayoutObjects(boolean refreshUI) {
		prelayoutViewBuilder.cleanupModel();
		prelayoutModel.rebuild();
		LayoutInteractionModelBuilder modelBuilder = prelayoutViewBuilder.getModelBuilder();
		prelayoutModel.write(modelBuilder);
		// Rebuild SelectionContext
		rebuildSelectionContext(selectionContext.getPrelayoutObjectIds());
		if (refreshUI) {
			prelayoutContent.changeDisplayMode();
		}
	}

	@Override
	public void refreshModel() { // Cleanup old objects
		prelayoutViewBuilder.cleanupModel();
		// rebuild the prelayout Model
		prelayoutModel.rebuild();
		// build interaction model elements
		LayoutInteractionModelBuilder modelBuilder = prelayoutViewBuilder.getModelBuilder();
		prelayoutModel.write(modelBuilder);
		// Rebuild SelectionContext
		rebuildSelectionContext(selectionContext.getPrelayoutObjectIds());
	}

	public void refreshNavigationTreeData() {
		Collection<DokKeyObj> dokKeys = selectionContext.getFocusedDocumentKeys();
		Set<DokKeyObj> contextDokKeys = new HashSet<>(dokKeys);

		// Get the VariantViewData.
		try {
			// On failure the error is only logged and the previous variant tree data is kept.
			variantsViewTreeData = prelayoutViewBuilder.buildVariantViewSkeleton();
		} catch (ComoException ce) {
			Logger.APPLICATION.error(ce.getLocalizedMessage(), ce);
		}

		if (prelayoutViewBuilder.isPlanningViewAvailable()) {
			// With no focused document, the planning view covers all opened documents.
			Set<DokKeyObj> documentKeys = contextDokKeys.isEmpty() ? getDocuments() : contextDokKeys;
			planningViewTreeData = prelayoutViewBuilder.buildPlanningModeViewContent(documentKeys);
		}

		ITablePropertyData<VariantChooserRowTO> navigationTreePropertyData = (ITablePropertyData) getPropertyData(
				LayoutInteractionPropertyId.ID_PRELAYOUT_TREE);

		if (navigationTreePropertyData != null) {
			// Any tree mode other than the variants-data id shows the planning view.
			boolean isVariantViewMode = treeMode.equals(LayoutInteractionPropertyId.ID_VARIANTS_DATA);
			if (isVariantViewMode) {
				if (variantsViewTreeData != null) {
					navigationTreePropertyData.setRowData(variantsViewTreeData);
				}
			} else {
				if (planningViewTreeData != null) {
					navigationTreePropertyData.setRowData(planningViewTreeData);
				}
			}
		}
	}

	public void refreshRasterFieldTableMatrixMenu() {
		PropertiesGroup group = getGroup("VisibilityActionGroup");
		if (group != null) {
			IPropertiesGroupAction propertiesGroupAction = group
					.getActionByID(LayoutInteractionModelBuilder.ACTION_TOGGLE_INFO_STICKER_VISIBILITY);
			prelayoutViewBuilder.refreshRasterFieldTableMatrixes(propertiesGroupAction);
		}
	}

	private void refreshSearchResults(boolean layoutIsModified) throws ComoException {
		if (layoutIsModified && prelayoutSettings.isAutomaticUpdateOfSearchfoldersOnSave()
				&& isAssignmentModeActive()) {
			AssignmentModelDispatcher assignmentModelDispatcher = getAssignmentModeDispatcher();
			if (assignmentModelDispatcher != null) {
				assignmentModelDispatcher.handleRefreshedContent(true);
			}
		}
	}

	// Extends the selection by the spreads of selected spread ranges that are not fully selected yet
	void refreshSelectedDocumentRange() {
		Set<String> newSelection = new HashSet<>();
		Set<String> currentSelection = selectionContext.getPrelayoutObjectIds();
		for (String id : currentSelection) {
			if (spreadRangeToSpreadsMapping.containsKey(id)) {
				List<String> containedIds = spreadRangeToSpreadsMapping.get(id);
				if (!currentSelection.containsAll(containedIds)) {
					newSelection.addAll(containedIds);
				}
			}
		}

		if (!newSelection.isEmpty()) {
			newSelection.addAll(currentSelection);

			setSelection(newSelection);
			refreshUI(false);
		}
	}

	@Override
	public void refreshVariantAndPlanningView(boolean isRefreshDocumentRange, boolean variantSetChanged,
			boolean refresh) {
		if (isRefreshDocumentRange) {
			refreshSelectedDocumentRange();
		}
		Collection<DokKeyObj> dokKeys = selectionContext.getFocusedDocumentKeys();
		HashSet<DokKeyObj> contextDokKeys = new HashSet<>(dokKeys);

		// Assembly models get a new document context only when the variant set or the focused
		// documents changed. With several documents, an arbitrary one from the hash set is used.
		// With none, an empty key is used.
		if (variantSetChanged || !contextDokKeys.equals(selectionDocumentContextKeys)) {
			DokKeyObj firstDokKey = contextDokKeys.isEmpty() ? new DokKeyObj()
					: contextDokKeys.iterator().next();
			setDocumentContextForAssemblyModels(firstDokKey);
			selectionDocumentContextKeys.clear();
			selectionDocumentContextKeys.addAll(contextDokKeys);
		}

		Set<DepKeyObj> departmentKeys = selectionContext.getDepartmentKeys();
		List<DepKeyObj> contextDepKeys = new ArrayList<>(departmentKeys);
		// A department context is set only when exactly one department is selected; otherwise an
		// empty key clears it.
		DepKeyObj selectedDepKey = contextDepKeys.size() == 1 ? contextDepKeys.get(0) : new DepKeyObj();

		for (AssemblyInteractionModel assemblyInteractionModel : assemblyModelsMap.values()) {
			assemblyInteractionModel.setDepartmentContext(selectedDepKey);
		}

		List<DpgKeyObj> pageKeys = selectionContext.getPages().stream().map(page -> page.getKey()).toList();
		// Same rule for pages: exactly one selected page, otherwise an empty key.
		DpgKeyObj selectedPageKey = pageKeys.size() == 1 ? pageKeys.get(0) : new DpgKeyObj();

		for (AssemblyInteractionModel assemblyInteractionModel : assemblyModelsMap.values()) {
			assemblyInteractionModel.setPageContext(selectedPageKey);
		}

		// Runs after the document context is updated, because it compares the article context
		// derived from it.
		refreshEleRasSelection();

		updateCompressionStatistics();
	}

	@Override
	public void refreshViewControlButtonStates() {
		getPrelayoutToolbar().refresh();
	}

	protected void refreshVisibleAndEditableVariants() {
		List<KavKeyObj> visibleVariantKeys = getVariantInfoAccessor().getVisibleVariants();
		List<KavKeyObj> editableVariantKeys = getVariantInfoAccessor().getEditableVariants();
		// Empty lists leave visibility and editability unchanged rather than hiding everything.
		if (!visibleVariantKeys.isEmpty()) {
			setVisibility(visibleVariantKeys, true);
		}
		if (!editableVariantKeys.isEmpty()) {
			setEditability(editableVariantKeys, true);
		}
		refreshModel();
	}

	public void relayoutSpreads() {
		refreshModel();
		prelayoutContent.initPrelayoutContentDocuments();
	}

	@Override
	public void reload() {
		HashSet<Integer> docsToReload = new HashSet<>();
		ILayoutInteractionModelDataProvider dataProvider = getLayoutDataProvider();
		Set<DokKeyObj> openedDocumentKeys = getDocuments();
		List<DokKeyObj> documentKeys = openedDocumentKeys.stream().toList();
		List<DokKeyObj> dirtyDocuments = getDirtyDocuments();
		// If no document is dirty, every opened document is reloaded. Documents are loaded by base
		// key, so all variants of a touched document come back.
		List<DokKeyObj> dirtyDocumentKeys = !dirtyDocuments.isEmpty() ? dirtyDocuments : documentKeys;
		if (!dirtyDocumentKeys.isEmpty()) {
			RemoveSelectedDocumentsController resolver = new RemoveSelectedDocumentsController(this);
			resolver.removeDocuments(dirtyDocumentKeys);
			List<Integer> baseKeysToLoad = dirtyDocumentKeys.stream().map(DokKeyObj::getDokkeyi).distinct().toList();
			docsToReload.addAll(baseKeysToLoad);
		} else {
			List<Integer> baseKeysToLoad = dirtyDocumentKeys.stream().map(DokKeyObj::getDokkeyi).distinct().toList();
			docsToReload.addAll(baseKeysToLoad);
		}
		// Layout, provider, media and lock-state caches are cleared before loading so the
		// populator starts from empty data.
		layoutModel.clear();
		dataProvider.evictCaches();
		MediaProvider mediaProvider = prelayoutModel.getMediaProvider();
		mediaProvider.clear();
		prelayoutModel.clearCaches();
		PrelayoutDocumentLockState documentLockState = prelayoutModel.getDocumentLockState();
		documentLockState.evictCaches();
		if (!docsToReload.isEmpty()) {
			try {
				List<DataSet> dataSets = dataProvider.loadLayout(false, false, docsToReload.toArray(Integer[]::new));
				DefaultModelPopulator populator = new DefaultModelPopulator(layoutModel);
				populator.add(dataSets);
			} catch (ComoException e) {
				Logger.APPLICATION.error(e);
				throw new ComoRuntimeException(e);
			}
		}
		// The prelayout model is rebuilt even when nothing was loaded, so the view reflects the
		// cleared layout model.
		refreshModel();
	}

	@Override
	public void removeAllPrelayoutPages() {
		prelayoutPages.clear();
	}

	/**
	 * the target group is hardcoded here
	 */
	@Override
	public void removeAssetOrderBridge() {
		PropertiesGroup assetOrderGroup = getGroup("ASSET_ORDER_GROUP");
		// The asset order group is removed through the current assembly model.
		if (null != assetOrderGroup) {
			getCurrentAssemblyModel().removePropertyGroup("ASSET_ORDER_GROUP");
		}
		if (assetOrderModel != null) {
			assetOrderModel.dispose();
			assetOrderModel = null;
		}
	}

	public void removeCreateAflEditorControls() {
		String targetGroup = "ARTICLE_DETAILS_GROUP";

		PropertiesGroup artDetailsGroup = getGroup(targetGroup);
		// Nothing is removed or disposed when the group is missing or no raster field articles are
		// selected. In that case the map keeps its entries for a later call.
		if (artDetailsGroup != null && !selectedArticlesOfRasterfield.isEmpty()) {
			List<IPropertyData> articleGroupProperties = artDetailsGroup.getProperties();
			for (IPropertyId p : mapAddedAflControls.keySet()) {
				IPropertyData<?> propertyData = mapAddedAflControls.get(p);
				// Only controls still present in the group are removed.
				if (articleGroupProperties.contains(propertyData)) {
					removeFromGroup(targetGroup, propertyData);
				}
			}
			mapAddedAflControls.clear();

			if (createAflModel != null) {
				createAflModel.dispose();
				createAflModel = null;
			}
		}
	}

	/**
	 * The prelayout pages are not part of these mappings and are kept.
	 */
	@Override
	public void removeObjectMappings() {

		interactionIdToPrelayoutObjectMapping.clear();
		spreadRangeToSpreadsMapping.clear();
		documentPopulationMap.clear();
	}

	/**
	 * Null and empty ids are rejected. An unknown id is a no-op.
	 */
	public void removePrelayoutPage(String pageId) {

		SafeGuard.notNull(pageId);
		SafeGuard.notEmptyString(pageId);

		prelayoutPages.remove(pageId);
	}

	public void replaceComponentAsset() {

		List<PrelayoutComponent> components = selectionContext
				.getSelectedComponentsOfType(ComponentTypeEnum.TYPE_PICT);
		// Only a single selected picture component can have its asset replaced. Zero or several
		// selected pictures leave everything unchanged.
		if (components.size() != 1) {
			return;
		}

		BldKeyObj assetKey = null;
		boolean assignedAsset = false;

		// An assignment table with exactly one entry takes precedence and marks the asset as
		// assigned, because a final asset keeps its own key relation to the component. Otherwise
		// the plain asset table must hold exactly one entry. Entries are parsed as decimal integer
		// keys.
		ITablePropertyData<?> assetAssignmentTable = (ITablePropertyData) activeAssemblyModel
				.getPropertyData(AssemblyLayoutPropertyId.ID_RESULT_IMAGE_ASSIGNMENTS);
		if (assetAssignmentTable != null && assetAssignmentTable.getValue() != null
				&& assetAssignmentTable.getValue().size() == 1) {
			// if asset assignment are defined replace final assets
			// the final asset has it's own key relation to the component
			assetKey = new BldKeyObj(Integer.parseInt(assetAssignmentTable.getValue().get(0)));
			assignedAsset = true;
		} else {
			// replace the asset for the component (without assignment)
			ITablePropertyData<?> assetTable = (ITablePropertyData) activeAssemblyModel
					.getPropertyData(AssemblyLayoutPropertyId.ID_RESULT_ASSETS);
			if (assetTable != null && assetTable.getValue() != null && assetTable.getValue().size() == 1) {
				assetKey = new BldKeyObj(Integer.parseInt(assetTable.getValue().get(0)));
			}
		}
		// If neither table yields exactly one key, no command is queued.
		if (assetKey != null) {
			PrelayoutComponent component = components.get(0);
			// Target variants are the editable variants of the document that owns the component's
			// parent element.
			List<KavKeyObj> targetVariants = this.assemblyDataSupplier.getEditableVariantsOfContext(
					component.getParent().getDocumentKey().getDokkeyi(), LagoDbObjType.DBOBJTYPE_DOK);

			addCommand(new ReplaceComponentAssetCommand(component.getKey(), component.getParent().getKey(),
					targetVariants, assetKey, assignedAsset));
		}
	}

	public void resequenceRasterfields() {
		if (LagoFeature.RESEQUENCING.isVisible()) {
			LayoutInteractionDialogFactory.showConfirmResequenceDialog(this);
		}
	}

	@Override
	public void resetInitializationObject(Object initializationObject) {
		// An unsupported object is only logged, and initialization still goes on.
		logUnsupportedInitializationObject(initializationObject);
		removeDocumentListReloadNeededProperty();
		LayoutModelIntitializationParametersTO parametersTO = getLayoutModelInitializationParameters(
				initializationObject);
		LayoutModelIntitializationParametersTO valuesToInitTO = createInitializationValues(parametersTO);

		// The visible variants are set on the prelayout model before any document is added.
		this.prelayoutModel.setVariants(valuesToInitTO.getVisibleVariants().stream().toList());
		addInitializedDocuments(valuesToInitTO);
	}

	private void logUnsupportedInitializationObject(Object initializationObject) {
		if (!isInitializationToObject(initializationObject)) {
			Logger.APPLICATION.error(
					"Unsopported initialization object type, PEModelIntitializationParametersTO or LayoutModelIntitializationParametersTO expected.");
		}
		
	}

	private void removeDocumentListReloadNeededProperty() {
		IPropertyData<?> propertyData = getPropertyData(LayoutInteractionPropertyId.ID_DOCUMENT_LIST_RELOAD_NEEDED);
		if (propertyData != null) {
			removeFromGroup("MiscellaneousGroup", propertyData);
		}
		
	}

	/**
	 * Each document contributes one display variant and all of its variants as editable. For
	 * example, document variants [A, B, C] with requested visible {C, X} display C and make A, B
	 * and C editable.
	 */
	private LayoutModelIntitializationParametersTO createInitializationValues(
			LayoutModelIntitializationParametersTO parametersTO) {

		Set<KavKeyObj> kavsToDisplay = new HashSet<>();
		Set<KavKeyObj> kavsToSetEditable = new HashSet<>();
		Collection<KavKeyObj> visibleVariants = parametersTO.getVisibleVariants();
		
		Collection<Integer> dokBaseKeys = parametersTO.getDokBaseKeys();
		for (Integer documentBaseKey : dokBaseKeys) {
			addInitializationValuesForDocument(documentBaseKey, visibleVariants, kavsToDisplay, kavsToSetEditable);
		}

		LayoutModelIntitializationParametersTO valuesToInitTO = new LayoutModelIntitializationParametersTO();
		valuesToInitTO.setDokBaseKeys(dokBaseKeys);
		valuesToInitTO.setVisibleVariants(kavsToDisplay);
		valuesToInitTO.setEditableVariants(kavsToSetEditable);
		return valuesToInitTO;
		
	}

	private void addInitializationValuesForDocument(Integer documentBaseKey, Collection<KavKeyObj> visibleVariants,
			Set<KavKeyObj> kavsToDisplay, Set<KavKeyObj> kavsToSetEditable) {

		List<KavKeyObj> documentVariants = getDocumentVariants(documentBaseKey).stream().toList();
		addDisplayVariant(documentBaseKey, visibleVariants, documentVariants, kavsToDisplay);
		kavsToSetEditable.addAll(documentVariants);
	}

	private void addDisplayVariant(Integer documentBaseKey, Collection<KavKeyObj> visibleVariants,
			List<KavKeyObj> documentVariants, Set<KavKeyObj> kavsToDisplay) {

		findVariantToDisplay(documentBaseKey, visibleVariants, documentVariants)
				.ifPresent(kavsToDisplay::add);
	}

	/**
	 * The requested visible variants win. Only when none of them belongs to the document is the
	 * first head variant asked for.
	 */
	private Optional<KavKeyObj> findVariantToDisplay(Integer documentBaseKey, Collection<KavKeyObj> visibleVariants,
			List<KavKeyObj> documentVariants) {

		return findRequestedVisibleVariant(visibleVariants, documentVariants)
				.or(() -> findFirstDocumentHeadVariant(documentBaseKey, documentVariants));
	}

	private Optional<KavKeyObj> findRequestedVisibleVariant(Collection<KavKeyObj> visibleVariants,
			List<KavKeyObj> documentVariants) {

		// The match follows the document's own variant order, not the order of the requested
		// collection.
		return documentVariants.stream().filter(visibleVariants::contains).findFirst();
	}

	/**
	 * Duplicate variant keys are dropped before the lookup. A null result or a logged
	 * ComoException leaves the document without a display variant.
	 */
	private Optional<KavKeyObj> findFirstDocumentHeadVariant(Integer documentBaseKey,
			List<KavKeyObj> documentVariants) {
		try {
			List<Integer> documentVariantKeys = documentVariants.stream() //
					.map(KavKeyObj::getKavkeyi) //
					.distinct() //
					.toList();
			KavKeyObj firstHeadVariant = getLayoutDataProvider().getFirstDocumentHeadVariant(documentBaseKey,
					documentVariantKeys);
			return Optional.ofNullable(firstHeadVariant);
		} catch (ComoException ce) {
			Logger.APPLICATION.error(ce);
		}
		return Optional.empty();
	}

	/**
	 * With auto-lock on, documents are added only when no unlock is needed. Otherwise nothing is
	 * added here.
	 */
	private void addInitializedDocuments(LayoutModelIntitializationParametersTO valuesToInitTO) {
		if (!prelayoutSettings.isAutoLockDocuments()) {
			addInitializedDocumentsWithoutAutoLock(valuesToInitTO);
		} else if (!isDocumentUnlockNeeded(valuesToInitTO.getDokBaseKeys(), valuesToInitTO.getVisibleVariants(),
				valuesToInitTO.getEditableVariants())) {
			addDocuments(valuesToInitTO);
		}
	}

	/**
	 * The editable variants are cleared first, so the documents are added without editable
	 * variants. Own locks are then taken for the variants the variant accessor reports as
	 * editable.
	 */
	private void addInitializedDocumentsWithoutAutoLock(LayoutModelIntitializationParametersTO valuesToInitTO) {

		clearEditableVariants(valuesToInitTO);
		addDocuments(valuesToInitTO);
		Collection<Integer> documentBaseKeys = valuesToInitTO.getDokBaseKeys();
		List<KavKeyObj> editableVariants = this.getVariantInfoAccessor().getEditableVariants();
		acquireOwnDocumentLocks(documentBaseKeys, editableVariants);
	}

	/**
	 * This clears, in place, the collection held by the transfer object.
	 */
	private void clearEditableVariants(LayoutModelIntitializationParametersTO valuesToInitTO) {
		
		Collection<KavKeyObj> editableKavKeys = valuesToInitTO.getEditableVariants();
		if (!editableKavKeys.isEmpty()) {
			editableKavKeys.clear();
		}
	}

	/**
	 * Converting to sets drops duplicate keys and variants.
	 */
	private void addDocuments(LayoutModelIntitializationParametersTO valuesToInitTO) {
		addDocuments(valuesToInitTO.getDokBaseKeys().stream().collect(Collectors.toSet()),
				valuesToInitTO.getVisibleVariants().stream().collect(Collectors.toSet()),
				valuesToInitTO.getEditableVariants().stream().collect(Collectors.toSet()));
	}

	@Override
	public void resetOpenInPIMButton() {
		if (prelayoutSettings.isOpenInPIMEnabled()) {
			// Document context requires exactly one focused document. A null article list counts
			// as no article context.
			boolean hasDocumentContext = selectionContext.getFocusedDocumentKeys().size() == 1;
			boolean hasElementContext = !selectionContext.getElements().isEmpty();
			boolean hasArticleContext = selectedArticlesOfRasterfield != null
					&& !selectedArticlesOfRasterfield.isEmpty();
			prelayoutViewBuilder.rebuildOpenInPIMButton(hasDocumentContext, hasElementContext, hasArticleContext);
		}
		
	}

	protected void resetPrelayoutObject(String id) {
		resetProperty(DefaultPropertyId.valueOf(id));
	}

	/**
	 * The current value is written back unchanged, so anything triggered by setValue runs again.
	 */
	private void resetProperty(IPropertyId propertyId) {
		IPropertyData propertyData = getPropertyData(propertyId);
		if (propertyData != null) {
			propertyData.setValue(propertyData.getValue());
		}
		
	}

	/**
	 * Only these four modes are reset. Entries for any other mode keep their state.
	 */
	public void resetSaveableModelDirtyState() {
		bridgeModelDirtyStates.put(AssemblyMode.PAGE_LAYOUT, Boolean.FALSE);
		bridgeModelDirtyStates.put(AssemblyMode.ASSIGNMENT, Boolean.FALSE);
		bridgeModelDirtyStates.put(AssemblyMode.LAYOUT, Boolean.FALSE);
		bridgeModelDirtyStates.put(AssemblyMode.DATA_EDIT, Boolean.FALSE);
	}

	/**
	 * The checks run from the most specific case. Any other type, or null, yields null.
	 */
	private PrelayoutElement resolveElementContext(PrelayoutObject<?> prelayoutObject) {
		if (prelayoutObject instanceof PrelayoutElement prelayoutElement) {
			return prelayoutElement;
		}
		if (prelayoutObject instanceof PrelayoutRasterField prelayoutRasterField) {
			return getElementOfRasterfield(prelayoutRasterField);
		}
		if (prelayoutObject instanceof PrelayoutComponent prelayoutComponent) {
			return getElementOfComponent(prelayoutComponent);
		}
		return null;
	}

	private PrelayoutElement getElementOfComponent(PrelayoutComponent prelayoutComponent) {
		if (prelayoutComponent != null) {
			return prelayoutComponent.getParent();
		}
		return null;
	}

	/**
	 * Switches back to the backed-up assembly model, if there is one.
	 */
	public void restoreBackupAssemblyModel() {
		// The backup is dropped after switching, so a second call does nothing.
		if (assemblyInteractionModelBackup != null) {
			switchAssemblyBridge(assemblyInteractionModelBackup);
			assemblyInteractionModelBackup = null;
		}
	}

	/**
	 * Ids still mapped are kept, and each one triggers a refresh. The selection is replaced only
	 * if at least one id has vanished. An empty selection changes nothing.
	 */
	public void restoreSelection(boolean variantSetChanged) {

		boolean isChanged = false;
		List<String> refreshedSelection = new ArrayList<>();
		Set<String> prelayoutObjectIds = this.selectionContext.getPrelayoutObjectIds();
		for (String id : prelayoutObjectIds) {
			if (interactionIdToPrelayoutObjectMapping.containsKey(id)) {
				refreshedSelection.add(id);
				refreshVariantAndPlanningView(false, true, true);
			} else {
				isChanged = true;
			}
		}
		if (isChanged) {
			refreshVariantAndPlanningView(false, variantSetChanged, true);
			setSelection(refreshedSelection);
			refreshUI(false);
		}
	}

	protected void saveAflModel() throws ComoException {

		// Only a valid and dirty model is saved. The caches are cleared only when the current mode
		// is data edit and the setting asks for it.
		if (isAflModelValid() && createAflModel.isDirty()) {

			createAflModel.saveChanges(getProgressLogger(), null);
			removeCreateAflEditorControls();
			if (activeAssemblyModel instanceof LayoutAssemblyInteractionModel) {
				LayoutAssemblyInteractionModel currentLayoutAssemblyInteractionModel = (LayoutAssemblyInteractionModel) activeAssemblyModel;
				Optional<AbstractModeDispatcher> optAbstractModelDispatcher = currentLayoutAssemblyInteractionModel
						.getCurrentModeDispatcher();
				if (optAbstractModelDispatcher.isPresent()
						&& optAbstractModelDispatcher.get() instanceof DataEditDispatcher) {
					DataEditDispatcher dataEditDispatcher = (DataEditDispatcher) optAbstractModelDispatcher.get();
					dataEditDispatcher.articleContextChangedImpl(selectedArticlesOfRasterfield);
					if (prelayoutSettings.isResetCachesOnProductEditModeSaving()) {
						prelayoutModel.getTokenResultCache().clear();
						prelayoutModel.getScriptResultCache().clear();
						setRefreshNeeded(true);
					}
				}
			}
		}
	}

	protected void saveAssetOrderModel() throws ComoException {

		// The view stays dirty while saving. If saveChanges throws, the dirty state remains true.
		if (isAssetOrderModelValid()) {
			setDirtyState(true);
			assetOrderModel.saveChanges(getProgressLogger(), null);
			removeAssetOrderBridge();
			setDirtyState(false);
		}
	}

	@Override
	public List<String> saveChanges(ICMProgressMonitor progressMonitor, IPEModel.AnswerOption answer)
			throws ComoException {

		// Only YES saves. The result is always an empty list.
		if (answer.equals(IPEModel.AnswerOption.YES)) {
			saveLayout();
			refreshEleRasSelection();
		}
		return Collections.emptyList();
	}

	/**
	 * Saves the dirty bridge models and, if required, the layout data, and then
	 * refreshes the models and the view.
	 * 
	 * @return true if neither the layout model nor any bridge model is still
	 *         dirty, false if the save was not done
	 */
	@Override
	public boolean saveLayout(boolean refreshUI) {

		// A ComoException is logged and rethrown unchecked, so callers never see a checked
		// exception from here.
		try {
			if (!prepareLayoutSave()) {
				return false;
			}

			storeManagedDocumentVaraintsAndEquivalences();
			inheritRasterFieldLayoutAndDimensions();

			AbstractModeDispatcher currentModeDispatcher = getCurrentModeDispatcher();
			boolean isLayoutModified = layoutModel.isModified();

			saveLayoutDataIfRequired(currentModeDispatcher, isLayoutModified);

			completeLayoutSave(currentModeDispatcher, refreshUI, isLayoutModified);

		} catch (ComoException ce) {
			Logger.APPLICATION.error(ce);
			throw new ComoRuntimeException(ce);
		}
		// True only when neither the layout model nor any bridge model is still dirty.
		return !isLayoutModelDirty() && !isAnyBridgeModelDirty();
	}

	/**
	 * Invalid project variants stop the save with an error dialog. With no dirty bridge model, the
	 * save proceeds directly.
	 */
	private boolean prepareLayoutSave() throws ComoException {
		if (!areProjectVariantsValid()) {
			assemblyDataSupplier.showErrorDialog(PreLayoutViewResId.Error_changedProjectVariantsSave);
			return false;
		}

		if (!isAnyBridgeModelDirty()) {
			return true;
		}

		List<LayoutAssemblyInteractionModel> dirtyBridgeModels = getDirtyLayoutAssemblyInteractionModels();
		// allMatch stops at the first bridge model that fails to save, and later dirty models are
		// not attempted.
		return dirtyBridgeModels.stream().allMatch(this::saveLayoutAssemblyInteractionModel);
	}

	/**
	 * Nothing is written unless the layout model is dirty or modified, or the current mode demands
	 * a complete save.
	 */
	private void saveLayoutDataIfRequired(AbstractModeDispatcher currentModeDispatcher, boolean isLayoutModified)
			throws ComoException {
		boolean completeSaveNeeded = currentModeDispatcher != null && currentModeDispatcher.isNeedCompleteSave();
		if (!isLayoutModelDirty() && !isLayoutModified && !completeSaveNeeded) {
			return;
		}

		// The layout data is saved first. The split and merge, compression, asset order, article
		// model and synchronization steps then run on the saved state.
		SavedLayoutData savedLayoutData = saveLayoutModelData();

		if (prelayoutSettings.isElementSplitAndMergeAutomatic()) {
			processAutomaticElementSplitAndMerge();
		}

		if (isCompressDocumentsOnSaveEnabled()) {
			compressDocuments();
		}

		saveAssetOrderModel();
		saveAflModel();

		processDocumentSynchronization();

		// Element deletion uses the data captured by this save, not a fresh read.
		deleteElementsHavingNoArticles(savedLayoutData.layoutData);
		markSavedDocuments(savedLayoutData.savedDokKeys);
	}

	/**
	 * A null set is ignored. Keys whose document is no longer in the layout model are skipped.
	 */
	private void markSavedDocuments(Set<DokKeyObj> savedDocumentKeys) {
		if (savedDocumentKeys == null) {
			return;
		}

		savedDocumentKeys.stream() //
				.filter(dokKey -> layoutModel.getDocument(dokKey) != null) //
				.map(layoutModel::getDocument) //
				.forEach(layoutDocument -> layoutDocument.setSaved(true));
	}

	/**
	 * The command queue and compression statistics are cleared before the model is updated, so
	 * they never outlive the save. The complete-save flag is reset so the next save can be skipped
	 * when nothing has changed.
	 */
	private void completeLayoutSave(AbstractModeDispatcher currentModeDispatcher, boolean refreshUI,
			boolean isLayoutModified) throws ComoException {
		setReloadNeeded(true);
		sendDocumentsToPromo();
		commandQueue.clear();
		statisticsCache.clear();
		setDirtyState(false);
		if (currentModeDispatcher != null) {
			currentModeDispatcher.setNeedCompleteSave(false);
		}

		updateLayoutModel(refreshUI);
		restoreSelectionAfterSave(refreshUI);
		refreshSearchResults(isLayoutModified);
		refreshEleRasSelection();
	}

    /**
     * Copies each assigned raster field's layout key, width and height onto the elements it holds,
     * on every page of every document. Nothing is done in raster mode. Removed raster fields and
     * documents or elements not found in the model are skipped.
     */
    private void inheritRasterFieldLayoutAndDimensions() {

	// Ignore if already in RASTER_MODE
	if (LayoutMode.RASTER.equals(getLayoutMode())) {
	    return;
	}

	// Iterate all documents in layout model
	for (DokKeyObj documentKey : layoutModel.getDocuments()) {

	    // Return document of current document key
	    LayoutDocument document = layoutModel.getDocument(documentKey);

	    // Skip null valued document
	    if (document == null) {
		continue;
	    }

	    // Page layout with assigned raster fields assignments of this document
	    MDocument pageLayout = layoutModel.getPageLayoutModel(document);

	    ElementRasterFieldsAssignments rasterFieldAssignments = layoutModel.getRasterFieldAssignments(pageLayout,
		    document);

	    // Iterate all pages with assigned raster fields
	    for (int pageIndex = 0; pageIndex < pageLayout.getPageCount(); pageIndex++) {

		// Iterate all raster fields of this page
		for (MRasterField rasterField : pageLayout.getRasterFields(pageIndex)) {

		    // skip removed raster field
		    if (rasterField.isRemovedField()) {
			continue;
		    }

		    // iterate all assigned elements
		    for (MElement assignedElement : rasterFieldAssignments.getElements(pageIndex, rasterField)) {

			// Return element of assigned element
			LayoutElement element = layoutModel.getElement(assignedElement.getElementKey());

			// skip null valued element
			if (element == null) {
			    continue;
			}

			// Create element data and apply to layout model
			ProData elementData = element.createEditedProData();
			elementData.setProrafkeyi(rasterField.getEleLayoutKey());
			// Width and height are stored as fixed-point values converted from the raster field's
			// float size.
			elementData.setProwidi(Fixed.float2FixValue(rasterField.getWidth()));
			elementData.setProheii(Fixed.float2FixValue(rasterField.getHeight()));
			layoutModel.setElementContent(elementData);
		    }

		}

	    }
	}

    }

    /**
     * The selection is refreshed only when refreshUI is true.
     */
    private void restoreSelectionAfterSave(boolean refreshUI) {
	
	if (refreshUI) {
	    // Refresh selection
	    refreshSelection();
	}
	
    }

    @Override
    public synchronized boolean saveLayout() {
	return saveLayout(true);
    }

    /**
     * A failure is logged and reported as false instead of being thrown.
     */
    private boolean sendDocumentsToPromo() {
	
	ILayoutInteractionModelDataProvider dataProvider = getLayoutDataProvider();
	
	try {
	    dataProvider.sendDocumentsToPromo(layoutModel, new ILayoutInteractionModelDataProvider.UIParam(false));
	    return true;
	} catch (ComoException ce) {
	    Logger.APPLICATION.error("Failed to call PROMO sevice.", ce);
	    return false;
	}

    }

    /**
     * Snapshot of the managed variants. Both collections are cleared first, so repeated calls
     * replace their contents instead of accumulating. Each physical document variant maps to the
     * variant keys of its equivalent documents. The key set of this map is what
     * restoreVisibleAndEditableDocumentVariants compares against.
     */
    private void storeManagedDocumentVaraintsAndEquivalences() {
		
        dokVarKeysWithEquiVarKeys.clear();
        visibleVariantKeys.clear();
        
        Set<DokKeyObj> documentVariantKeys = getDocuments();
        
        // distinct base document keys of all document variants
        List<Integer> baseDocumentKeys = documentVariantKeys.stream().map(DokKeyObj::getDokkeyi).distinct().toList();
        
        List<KavKeyObj> currVisibleVariantKeys = prelayoutModel.getVariants();        
        visibleVariantKeys.addAll(currVisibleVariantKeys);
                
        for (Integer baseDokKey : baseDocumentKeys) {
            List<DokKeyObj> physDokVariantKeys = layoutModel.getPhysicalDocumentVariants(baseDokKey);
            for (DokKeyObj physDokKavKey : physDokVariantKeys) {
        	
        	LayoutDocument layoutDocument = layoutModel.getDocument(physDokKavKey);
        	
        	Collection<LayoutDocument> equiLayoutDocuments = layoutDocument.getEquivalences();
        	List<KavKeyObj> equiVariantKeys = equiLayoutDocuments.stream().map(LayoutDocument::getVariantKey).toList();
        	dokVarKeysWithEquiVarKeys.put(physDokKavKey, equiVariantKeys);
        	
            }
        }        
        
    }

    /**
     * Compares the document variants now in the model with the snapshot taken by
     * storeManagedDocumentVaraintsAndEquivalences. If that set is unchanged, only editability is
     * re-applied. If it changed, visibility and editability are recomputed and the snapshot is
     * replaced. The model is refreshed in both cases.
     */
    private void restoreVisibleAndEditableDocumentVariants() {
	
	Map<DokKeyObj, List<KavKeyObj>> currDokVarKeysWithEquiVarKeys = new HashMap<>();
	
	Set<DokKeyObj> documentVariantKeys = getDocuments();
	
	List<Integer> baseDocumentKeys = documentVariantKeys.stream().map(DokKeyObj::getDokkeyi).distinct().toList();
	
	baseDocumentKeys.forEach(baseDokKey -> {
	    currDokVarKeysWithEquiVarKeys.putAll(getHeadVariantWithEquivalentVariantAssignments(baseDokKey));
	});
	
	VariantInfoAccessor via = getVariantInfoAccessor();
	
	PrelayoutDocumentLockState pdls = prelayoutModel.getDocumentLockState();
	List<DokKeyObj> lockedDocumentKeys = pdls.getLockedDocumentKeys();
	
	List<DokKeyObj> prevDokKeys = dokVarKeysWithEquiVarKeys.keySet().stream().sorted(Comparator.comparing(DokKeyObj::getDokkeyi).thenComparing(DokKeyObj::getDokkavkeyi)).toList();
	List<DokKeyObj> currDokKeys = currDokVarKeysWithEquiVarKeys.keySet().stream().sorted(Comparator.comparing(DokKeyObj::getDokkeyi).thenComparing(DokKeyObj::getDokkavkeyi)).toList();
	
	// The sorted lists are compared as sets, so order plays no part and only added or removed
	// document variants count as a change.
	if (new HashSet<>(prevDokKeys).equals(new HashSet<>(currDokKeys))) {

	    
	    if (lockedDocumentKeys.isEmpty()) {
		
		// re-apply editability of the currently editable variants
		
		List<KavKeyObj> editableVariantKeys = via.getEditableVariants();
		if (!editableVariantKeys.isEmpty()) {
		    setEditability(editableVariantKeys, true);
		}		
		
	    } else {
		
		// set the missing document variants that are not locked editable
		
		List<DokKeyObj> missingDokVarKeysToLock = getMissingDocumentVariantKeys(currDokKeys);

		// Several documents can share a variant key, so the keys are de-duplicated before they are
		// set editable.
		List<KavKeyObj> missingKavKeysToLock = missingDokVarKeysToLock.stream().map(dokKey -> new KavKeyObj(dokKey.getDokkavkeyi())).distinct().toList();
		
		if (!missingKavKeysToLock.isEmpty())  {
		    
		    // Only the keys that setEditability returns are passed on to the accessor.
		    List<KavKeyObj> lockedVarKeys = setEditability(missingKavKeysToLock, true);
		    via.setAllEditable(lockedVarKeys, true);
		}
		
				
	    }
	    	    
	} else {
	    
	    // Both lookups must run before setVariants and before the snapshot is replaced.
	    // findVariantKeysToSetEditable compares against the old snapshot, and
	    // findVariantKeysToSetVisible reads the visible variants the accessor still holds.
	    List<KavKeyObj> variantKeysToSetEditable = findVariantKeysToSetEditable();
	    
	    List<KavKeyObj> variantKeysToSetVisible = findVariantKeysToSetVisible();
	    
	    prelayoutModel.setVariants(variantKeysToSetVisible);
	    
	    handleEditabilityStateChange(variantKeysToSetEditable);
	    
	    // The snapshot is replaced last so the next call compares against the state just applied.
	    dokVarKeysWithEquiVarKeys.clear();
	    dokVarKeysWithEquiVarKeys.putAll(currDokVarKeysWithEquiVarKeys);
	    
	}	
	
	refreshModel();
	
    }

    /**
     * Editability is replaced, not merged: any key not in variantKeys ends up non-editable in both
     * the model and the accessor.
     */
    private void handleEditabilityStateChange(List<KavKeyObj> variantKeys) {
	
	Map<DokKeyObj, List<KavKeyObj>> currDokVarKeysWithEquiVarKeys = new HashMap<>();
        
        Set<DokKeyObj> documentVariantKeys = getDocuments();
        
        VariantInfoAccessor via = getVariantInfoAccessor();
        
        List<KavKeyObj> editableVariantKeys = via.getEditableVariants();
        
        List<Integer> baseDocumentKeys = documentVariantKeys.stream().map(DokKeyObj::getDokkeyi).distinct().toList();
        
        baseDocumentKeys.forEach(baseDokKey -> {
    	
            currDokVarKeysWithEquiVarKeys.putAll(getHeadVariantWithEquivalentVariantAssignments(baseDokKey));
        
        });
                
        // set new editability state
        
        // to 'reset' the state in editability, it first of all sets all currently still editable document variants to non-editable
        // then it sets all variant keys to editable given by param 
        
        setEditability(editableVariantKeys, false);
        
        via.setAllEditable(editableVariantKeys, false);
        
        // The accessor receives the keys setEditability returns, not the requested ones.
        List<KavKeyObj> variantKeysSetEditable = setEditability(variantKeys, true);
        
        via.setAllEditable(variantKeysSetEditable, true);
        
        
    }

    /**
     * Keeps, per base document, the physical variants that were visible before. Only when nothing
     * at all was kept does it pick one key, through lookUpForVisibleKavKey, for each base document
     * that had no visible variant. Example: previously visible {3}; base document 10 has variants
     * 3 and 5, base document 11 has 4 and 6. The result is [3], because 3 was kept and the
     * fallback for 11 is skipped. The result is sorted by kavkeyi.
     */
    private List<KavKeyObj> findVariantKeysToSetVisible() {
	
	VariantInfoAccessor via = getVariantInfoAccessor();
	
	List<KavKeyObj> prevVisibleVariantKeys = via.getVisibleVariants(); 

	
	Map<DokKeyObj, List<KavKeyObj>> currDokVarKeysWithEquiVarKeys = new HashMap<>();
        
        Set<DokKeyObj> documentVariantKeys = getDocuments();
        
        List<Integer> baseDocumentKeys = documentVariantKeys.stream().map(DokKeyObj::getDokkeyi).distinct().toList();
        
        baseDocumentKeys.forEach(baseDokKey -> {
    	
            currDokVarKeysWithEquiVarKeys.putAll(getHeadVariantWithEquivalentVariantAssignments(baseDokKey));
        
        });
        
        Set<Integer> baseDokKeysNotVisible = new HashSet<>();
        
        Set<KavKeyObj> visibleKavKeysToKeep = new LinkedHashSet<>();
        
        
        if (!prevVisibleVariantKeys.isEmpty()) {
            
            for (Integer baseDokKey : baseDocumentKeys) {
        	
        	List<DokKeyObj> physDokVariantKeys = layoutModel.getPhysicalDocumentVariants(baseDokKey);
        	
        	List<KavKeyObj> kavKeys = physDokVariantKeys.stream()
        		.map(dokKey -> new KavKeyObj(dokKey.getDokkavkeyi()))
        		.toList();
        	
        	List<KavKeyObj> visibleKavKeys = kavKeys.stream().filter(key -> prevVisibleVariantKeys.contains(key)).toList();

        	if (!visibleKavKeys.isEmpty()) {
        	    visibleKavKeysToKeep.addAll(visibleKavKeys);
        	    continue;
        	} else {
        	    baseDokKeysNotVisible.add(baseDokKey);
        	}
        	
            }
            
        }
        
        if (visibleKavKeysToKeep.isEmpty()) {
            for (Integer baseDokKey : baseDokKeysNotVisible) {
        	
        	List<DokKeyObj> physDokVariantKeys = layoutModel.getPhysicalDocumentVariants(baseDokKey);
        	
        	List<KavKeyObj> kavKeys = physDokVariantKeys.stream()
        		.map(dokKey -> new KavKeyObj(dokKey.getDokkavkeyi()))
        		.toList();
        	
        	KavKeyObj visibleKavKey = lookUpForVisibleKavKey(kavKeys);
        	
        	visibleKavKeysToKeep.add(visibleKavKey);
        	
            }
        }
    	
	
	return visibleKavKeysToKeep.stream().sorted(Comparator.comparing(KavKeyObj::getKavkeyi)).toList();
    }

    /**
     * Returns every current variant key except those whose document variant was already in the
     * snapshot and was not editable. New document variants become editable and previously editable
     * ones stay editable. Example: snapshot {(10,3),(10,5)}, editable {3}, current
     * {(10,3),(10,5),(10,7)} gives [3, 7]. The result is sorted by kavkeyi.
     */
    private List<KavKeyObj> findVariantKeysToSetEditable() {

        Set<KavKeyObj> result = new HashSet<>();

        // current editable variants
        VariantInfoAccessor via = getVariantInfoAccessor();
        List<KavKeyObj> editableVariantKeys = via.getEditableVariants();

        // new dok var keys
        Map<DokKeyObj, List<KavKeyObj>> currDokVarKeysWithEquiVarKeys = new HashMap<>();
        Set<DokKeyObj> documentVariantKeys = getDocuments();
        List<Integer> baseDocumentKeys = documentVariantKeys.stream().map(DokKeyObj::getDokkeyi).distinct().toList();
        baseDocumentKeys.forEach(baseDokKey -> currDokVarKeysWithEquiVarKeys.putAll(getHeadVariantWithEquivalentVariantAssignments(baseDokKey)));

	// New document variants and previously editable ones are set editable

	List<DokKeyObj> prevDokKeys = dokVarKeysWithEquiVarKeys.keySet().stream().sorted(Comparator.comparing(DokKeyObj::getDokkeyi).thenComparing(DokKeyObj::getDokkavkeyi)).toList();
	
	List<DokKeyObj> currDokKeys = currDokVarKeysWithEquiVarKeys.keySet().stream().sorted(Comparator.comparing(DokKeyObj::getDokkeyi).thenComparing(DokKeyObj::getDokkavkeyi)).toList();

	for (DokKeyObj dokKey : currDokKeys) {
	    KavKeyObj variantKey = new KavKeyObj(dokKey.getDokkavkeyi());
	    if (prevDokKeys.contains(dokKey) && !editableVariantKeys.contains(variantKey)) {
		// leave result unchanged
	    } else {
		result.add(variantKey);
	    }	    
	}

	return result.stream().sorted(Comparator.comparing(KavKeyObj::getKavkeyi)).toList();

    }

    /**
     * baseDokKey must be positive, because SafeGuard rejects zero and negative values. Maps each
     * physical variant of the base document to its equivalent variant keys.
     */
    private Map<DokKeyObj, List<KavKeyObj>> getHeadVariantWithEquivalentVariantAssignments(int baseDokKey) {
	
	SafeGuard.greaterThan(baseDokKey, 0l);
	
	Map<DokKeyObj, List<KavKeyObj>> resultMap = new HashMap<>();
	
	List<DokKeyObj> physDokKeys = layoutModel.getPhysicalDocumentVariants(baseDokKey);
	
	for (DokKeyObj physDokKavKey : physDokKeys) {
	    LayoutDocument layoutDocument = layoutModel.getDocument(physDokKavKey);
	    List<KavKeyObj> equiVarKeys = layoutDocument.getEquivalentVariantKeys();
	    resultMap.put(physDokKavKey, equiVarKeys);
	}

	return resultMap;
    }

    /**
     * Returns an empty list when the variant keys of the locked documents are exactly the editable
     * variant keys. Otherwise it returns the given keys minus the locked ones. Example: locked
     * {(10,3)} with editable {3} gives []; with editable {3,5} and keys [(10,3),(10,5)] it gives
     * [(10,5)].
     */
    private List<DokKeyObj> getMissingDocumentVariantKeys(List<DokKeyObj> dokVarKeys) {
	
	SafeGuard.notNull(dokVarKeys);
	
	PrelayoutDocumentLockState pdls = prelayoutModel.getDocumentLockState();
	
	List<DokKeyObj> lockedDocumentKeys = pdls.getLockedDocumentKeys();
	
	VariantInfoAccessor via = getVariantInfoAccessor();
	
	Set<Integer> varKeys = lockedDocumentKeys.stream().map(DokKeyObj::getDokkavkeyi).collect(Collectors.toSet());
	Set<Integer> editableVariantkeys = via.getEditableVariants().stream().map(KavKeyObj::getKavkeyi).collect(Collectors.toSet());
	List<DokKeyObj> resultDokVarKeys = varKeys.equals(editableVariantkeys) ? List.of() : dokVarKeys.stream().filter(dokKey -> !lockedDocumentKeys.contains(dokKey)).toList();
		
	return resultDokVarKeys;
    }

    /**
     * Prefers the project's variant key when it is among kavKeys; otherwise takes the smallest
     * kavkeyi. Returns null for an empty collection.
     */
    private KavKeyObj lookUpForVisibleKavKey(Collection<KavKeyObj> kavKeys) {
	
	SafeGuard.notNull(kavKeys);
	
	KatData projectData = getProjectData();
	
	KavKeyObj projectKavKey = new KavKeyObj(projectData.getKatkavkeyi());
	
	// check if projectKavKey in kavKeys
	if (kavKeys.contains(projectKavKey)) {
	    return projectKavKey;
	}
	
	// otherwise return variant with min-value kavkeyi
	
	return kavKeys.stream().min(Comparator.comparing(KavKeyObj::getKavkeyi)).orElse(null);
	
    }

	/**
	 * Saves only when the assigned departments are valid. Otherwise it returns SavedLayoutData
	 * with both values null and changes nothing. A ComoException from saveLayout propagates before
	 * any eviction happens or the refresh flag is set.
	 */
	protected SavedLayoutData saveLayoutModelData() throws ComoException {

		if (areAssignedDepartmentsValid()) {

			// First create layout data builder for the layout model
			LayoutDataBuilder layoutDataBuilder = new LayoutDataBuilder(layoutModel);

			// prepare the layout model data for saving
			layoutDataBuilder.prepareSaveDocument();

			// get data provider
			ILayoutInteractionModelDataProvider dataProvider = getLayoutDataProvider();

			// Now create layout data and save data
			LayoutData layoutData = layoutDataBuilder.build();
			dataProvider.saveLayout(layoutData);

			// Collect element keys of all changed components with replaced assets
			List<ChangedComponent> changedComponents = layoutData.getChangedComponents();

			Set<Integer> elementKeys = changedComponents.stream()
					.filter(changedComponent -> changedComponent.isAssetReplaced())
					.map(component -> component.getOriginalComponent().getKomprokeyi()).collect(Collectors.toSet());

			// Identify all saved document variants
			Set<DokKeyObj> savedDokKeys = layoutModel.getDocuments().stream()
					.filter(docKey -> layoutModel.getDocument(docKey).isSaved()).collect(Collectors.toSet());

			// Only elements whose asset was replaced are evicted, keyed by the original
			// component's komprokeyi.
			elementKeys.forEach(proKey -> {

				prelayoutService.getLIMDP().evictElementMediaAssignment(proKey);

			});

			// Refresh required
			setRefreshNeeded(true);

			// return an object with saved data
			return new SavedLayoutData(layoutData, savedDokKeys);

		}

		// Nothing was saved
		return new SavedLayoutData(null, null);

	}

    private void saveUserSettings() {
	
	// Create user settings
	Map<String, String> settings = createUserSettings();
	
	// get data provider
	ILayoutInteractionModelDataProvider dataProvider = getLayoutDataProvider();
	
	dataProvider.setUserSettings(settings, UserConfigObjectNameEnum.WEB_LAYOUT, UserConfigNameEnum.USER_SETTINGS);
	
	
    }

    public void setAssemblyDataSupplier(IAssemblyDataSupplier supplier) {
	this.assemblyDataSupplier = supplier;
    }

    /**
     * Applies assembly properties based on current raster context.
     * 
     * @param rasterfields the selected raster fields. Size is 1 on single select or
     *                     n on multi select
     * @param elements     the selected elements
     * @param components   the selected components
     */
    protected void setAssemblyElementRasterFieldContext(List<PrelayoutRasterField> rasterfields,
	    List<PrelayoutElement> elements, List<PrelayoutComponent> components) {

	// Unique id of the selected raster field, empty on multi select

	String selectedRasterFieldId = "";

	// This is a single select
	if (rasterfields.size() == 1) {

	    PrelayoutRasterField rasterField = rasterfields.get(0);

	    selectedRasterFieldId = rasterField.getUniqueId();

	}

	// Return list of all necessary element keys of the rasterfield(s)
	List<ProKeyObj> elementsOfRasterFields = getElementsOfRasterFields(rasterfields);

	addLeftOutElementsOfRasterFields(elements, elementsOfRasterFields);

	addLeftOutElementsInComponentContext(components, elementsOfRasterFields);

	performAssemblyModelContextChange(selectedRasterFieldId, elementsOfRasterFields);

	// Holds "" when zero or several raster fields are selected.
	selectionContextRasterFieldId = selectedRasterFieldId;

    }

    @Override
    public void setCurrentRasterfieldTable(RasterFieldTableDescriptor tableDescriptor) {
	prelayoutModel.setCurrentTableMatrix(tableDescriptor);
	// Raster field table meta is reset after every table change.
	prelayoutViewBuilder.resetRasterFieldTableMeta();

    }

    public void setCurrentRasterfieldTableId(String rasterFieldTableId) {
	prelayoutModel.setCurrentTableMatrix(
		prelayoutViewBuilder.getRasterFieldTableMatrixDescriptors().get(rasterFieldTableId));
	prelayoutViewBuilder.resetRasterFieldTableMeta();

    }

    /**
     * The descriptor is used only for its id; the table itself is then resolved through the view
     * builder's descriptors.
     */
    public void setCurrentTableMatrix(String tableMatrix) {
	RasterFieldTableDescriptor descriptor = createRasterFieldTableDescriptor(tableMatrix,
		RasterFieldTableDescriptor.RasterFieldTableType.TableMatrix);
	setCurrentRasterfieldTableId(descriptor.getId());
    }

    /**
     * true marks the focused documents, or all documents when none is focused. false clears the
     * map, so the map only ever holds true entries. The property is written only when its value
     * changes, while the save action's enabled state always follows newValue.
     */
    @Override
    public void setDirtyState(boolean newValue) {

	if(newValue) {
	    
	    // Mark the focused documents, or all documents if none is focused, as dirty
	    Collection<DokKeyObj> focusedDocumentKeys = selectionContext.getFocusedDocumentKeys().isEmpty() ? getDocuments() : selectionContext.getFocusedDocumentKeys();
	    focusedDocumentKeys.forEach(dokKeyObj -> isLayoutModelDirty.put(dokKeyObj, newValue));
	    
	}else {
	    
	    isLayoutModelDirty.clear();
	    
	}

	IPropertyData<?> propertyData = getPropertyData(LayoutInteractionPropertyId.ID_LAYOUT_DIRTY);

	if (propertyData instanceof ITypedPropertyData<?>) {

	    @SuppressWarnings("unchecked")
	    ITypedPropertyData<Boolean> typedPropertyData = (ITypedPropertyData<Boolean>) propertyData;

	    boolean oldValue = typedPropertyData.getValue();

	    if (oldValue != newValue) {

		typedPropertyData.setValue(newValue);

	    }

	}

	PropertiesGroup group = getGroup("TOOLBAR_GROUP");
	// A missing toolbar group or save action is tolerated.
	if (group != null) {
	    IPropertiesGroupAction action = group.getActionByID(LayoutInteractionModelBuilder.ACTION_SAVE);
	    if (action != null) {
		action.setEnabled(newValue);
	    }
	}

    }

    /**
     * Keys that are null or have a base key of zero or less are ignored, so the models keep their
     * previous context. The active model is reconfigured only after every model has the new
     * context.
     */
    protected void setDocumentContextForAssemblyModels(DokKeyObj dokKey) {
        if (dokKey != null && dokKey.getDokkeyi() > 0) {
            Collection<LayoutAssemblyInteractionModel> assemblyModels = assemblyModelsMap.values();
            for (AssemblyInteractionModel assemblyInteractionModel : assemblyModels) {
                assemblyInteractionModel.setDocumentContext(dokKey);
            }
            if (activeAssemblyModel != null) {
                activeAssemblyModel.configure(configuration, uicModel, false, false, false);
            }
        }
    }

    /**
     * Merges the given variants into the visible ones (or removes them), then stores them sorted
     * by variant name. Duplicate keys collapse because a set is used.
     */
    protected void setDocumentVariantsVisible(List<KavKeyObj> kavKeys, boolean isVisible) {
        List<KavKeyObj> currentVisibleVariantKeys = prelayoutModel.getVariants();
        Set<KavKeyObj> visibleVariants = new HashSet<>();
        visibleVariants.addAll(currentVisibleVariantKeys);

        // unchecked means that the document variant shall not be visible anymore,
        // so it is removed from visibleVariants.
        for (KavKeyObj kavKey : kavKeys) {
            if (isVisible) {
                if (!visibleVariants.contains(kavKey)) {
                    visibleVariants.add(kavKey);
                }
            } else {
                visibleVariants.remove(kavKey);
            }
        }
        // Keyed by variant name. Two variants with the same name keep only the last one loaded. A
        // variant whose data fails to load is logged and dropped from the visible list.
        Map<String, KavKeyObj> visibleVariantsMap = new HashMap<>();
        for (KavKeyObj kavKeyObj : visibleVariants) {
            KavData kavData;
            try {
                ILayoutInteractionModelDataProvider dataProvider = getLayoutDataProvider();
                kavData = (KavData) dataProvider.load(kavKeyObj);
                visibleVariantsMap.put(kavData.getKavbezc(), kavKeyObj);
            } catch (ComoException e) {
                Logger.APPLICATION.error(e);
            }
        }
        // Ascending by name. For example, variants named "B" and "A" are stored as A, B.
        List<KavKeyObj> visibleVariantsSorted = visibleVariantsMap.entrySet().stream()
                .sorted(Comparator.comparing(Map.Entry::getKey)).map(Map.Entry::getValue).toList();
        prelayoutModel.setVariants(visibleVariantsSorted);
        refreshModel();
        refreshNavigationTreeData();
    }

    /**
     * Set document variants editable/locked
     *
     * @param kavKeysToSet to be set editable/locked
     * @param isEditable   to be set (true=locked, false=unlocked)
     * @return List<KavKeyObj> kavKeys which got locked/unlocked
     */
    @Override
    public List<KavKeyObj> setEditability(Collection<KavKeyObj> kavKeysToSet,
            boolean isEditable) {
        // Null or empty input changes nothing and reports nothing.
        if (kavKeysToSet == null || kavKeysToSet.isEmpty()) {
            return Collections.emptyList();
        }
        PrelayoutDocumentLockState documentLockState = this.prelayoutModel.getDocumentLockState();
        // get previously locked DokKeyObj
        List<DokKeyObj> alreadyLockedDocumentKeys = documentLockState.getLockedDocumentKeys();
        HashSet<DokKeyObj> unlock = new HashSet<>();
        HashSet<DokKeyObj> lock = new HashSet<>();
        // isEditable applies to every key, so only one of lock and unlock can be filled in this
        // loop.
        for (KavKeyObj kavKey : kavKeysToSet) {
            List<DokKeyObj> documentVariantKeys = gePhysicalDocumentVariants(kavKey);
            if (isEditable) {
                // set to edit. Fill candidates for locks
                for (DokKeyObj dokKey : documentVariantKeys) {
                    if (!alreadyLockedDocumentKeys.contains(dokKey)) {
                        // in set to lock, but not already locked
                        lock.add(dokKey);
                    }
                }
            } else {
                // set to view. Fill candidates for un-locks
                for (DokKeyObj dokKey : documentVariantKeys) {
                    if (alreadyLockedDocumentKeys.contains(dokKey)) {
                        // in set to unlock, but already locked
                        unlock.add(dokKey);
                    }
                }
            }
        }

        // discard all documents which are not locked by the prelayout

        ArrayList<DokKeyObj> remove = new ArrayList<>();
        // Only locks held by the prelayout may be released here. Others stay in place and are not
        // reported.
        for (DokKeyObj dokKey : unlock) {
            if (!documentLockState.isLockedByPrelayout(dokKey)) {
                // can't be unlocked
                remove.add(dokKey);
            }
        }
        unlock.removeAll(remove);
        remove.clear();
        // Base keys are collected before any lock is taken. Variants of one base document
        // collapse, e.g. documents (5,1) and (5,2) give {5}.
        Set<Integer> lockDocumentsBaseKeys = new HashSet<>();
        for (DokKeyObj dokKeyObj : lock) {
            lockDocumentsBaseKeys.add(dokKeyObj.getDokkeyi());
        }
        lock.removeAll(remove);
        remove.clear();

        if (!lock.isEmpty()) {
            // Without auto-locking, the prelayout first takes its own locks. Documents now held by
            // it are dropped, so they are not requested a second time below.
            if (!this.prelayoutSettings.isAutoLockDocuments()) {
                acquireOwnDocumentLocks(lockDocumentsBaseKeys, kavKeysToSet);
                Iterator<DokKeyObj> iterator = lock.iterator();
                while (iterator.hasNext()) {
                    if (documentLockState.isLockedByPrelayout(iterator.next())) {
                        iterator.remove();
                    }
                }
            }
            try {
                // In pick-up mode no lock is requested, and the candidates remain in lock for the
                // result.
                if (!lock.isEmpty() && !isPickUpMode()) {

                    // now lock. Only those left. Already locked ones have been discarded
                    ILayoutInteractionModelDataProvider dataProvider = this.prelayoutService.getLIMDP();
                    ArrayList<DokKeyObj> documentsToLock = new ArrayList<>(lock);
                    // The returned map holds only denied documents. An empty map means every
                    // requested document was locked.
                    Map<DokKeyObj, PrelayoutDocumentLockState.LockDeniedReasonEnum> docLockReasons = documentLockState.lockDocuments(
                            dataProvider, documentsToLock);
                    if (!docLockReasons.isEmpty()) {
                        // show error message
                        ListMap<PrelayoutDocumentLockState.LockDeniedReasonEnum, DokKeyObj> lockDenialsByType = new ListMap<>();
                        for (Map.Entry<DokKeyObj, PrelayoutDocumentLockState.LockDeniedReasonEnum> entry : docLockReasons
                                .entrySet()) {
                            lockDenialsByType.put(entry.getValue(), entry.getKey());
                        }
                        StringBuilder message = new StringBuilder();
                        for (PrelayoutDocumentLockState.LockDeniedReasonEnum lockDeniedReason : lockDenialsByType
                                .keySet()) {
                            // Each reason is grouped two ways, by base document and by variant.
                            // The grouping used decides whether one line lists variants per
                            // document or pages per variant.
                            ListMap<Integer, KavKeyObj> groupedByDokKey = new ListMap<>();
                            ListMap<KavKeyObj, Integer> groupedByVarKey = new ListMap<>();
                            for (DokKeyObj doKey : lockDenialsByType.get(lockDeniedReason)) {
                                // kavKeys
                                KavKeyObj kavKey = new KavKeyObj(doKey.getDokkavkeyi());
                                int dokkeyi = doKey.getDokkeyi();
                                groupedByDokKey.put(dokkeyi, kavKey);
                                groupedByVarKey.put(kavKey, dokkeyi);
                                // Denied documents are removed so the result reports only
                                // documents that were really locked.
                                lock.remove(doKey); // denied documents are not reported as locked
                            }
                            BlockTextId reasonId;
                            switch (lockDeniedReason) {
                                case INSUFFICIENT_PERMISSIONS:
                                    reasonId = PreLayoutViewResId.LockDenialErrorType_insufficientPermissions;
                                    break;
                                case LOCKED_BY_ANOTHER_USER:
                                    reasonId = PreLayoutViewResId.LockDenialErrorType_alreadyLocked;
                                    break;
                                default:
                                    reasonId = PreLayoutViewResId.LockDenialErrorType_unknown;
                            }
                            // Uses the per-document form when there are fewer document groups than
                            // variant groups. Ties use the per-variant form.
                            if (groupedByDokKey.size() < groupedByVarKey.size()) {
                                for (Integer dokKey : groupedByDokKey.keySet()) {
                                    if (!message.isEmpty()) {
                                        message.append("\n");
                                    }
                                    List<KavKeyObj> list = groupedByDokKey.get(dokKey);
                                    LayoutDocument document = layoutModel
                                            .getDocument(new DokKeyObj(dokKey.intValue(), list.get(0).getKavkeyi()));
                                    message.append(CMMessageFormat.format(
                                            dataProvider.getResourceText(PreLayoutViewResId.LockDenialErrorForVariants),
                                            new Object[]{document
                                                    .getWorkingPageFrom(),
                                            document.getWorkingPageTo(),
                                            getVariantInfoAccessor().getDisplayNames(list),
                                            dataProvider.getResourceText(
                                                    reasonId)}));
                                }
                            } else {
                                for (KavKeyObj kavKey : groupedByVarKey.keySet()) {
                                    if (!message.isEmpty()) {
                                        message.append("\n");
                                    }
                                    List<Integer> list = groupedByVarKey.get(kavKey);
                                    StringBuilder documentsToFormat = new StringBuilder();
                                    for (Integer integer : list) {
                                        LayoutDocument document = layoutModel
                                                .getDocument(new DokKeyObj(integer.intValue(), kavKey.getKavkeyi()));
                                        if (!documentsToFormat.isEmpty()) {
                                            documentsToFormat.append(", ");
                                        }
                                        // Ranges are written as "from-to" and joined by ", ", e.g.
                                        // "3-4, 9-12".
                                        documentsToFormat.append(
                                                document.getWorkingPageFrom() + "-" + document.getWorkingPageTo());
                                    }
                                    message.append(CMMessageFormat.format(
                                            dataProvider.getResourceText(
                                                    PreLayoutViewResId.LockDenialErrorForDocuments),
                                            new Object[]{documentsToFormat,
                                            getVariantInfoAccessor().getDisplayName(kavKey),
                                            dataProvider.getResourceText(
                                                    reasonId)}));
                                }
                            }
                        }
                        AbstractSimpleDialog simpleDialog = this.prelayoutManager.getSimpleDialog();
                        // The refresh is flagged before the dialog opens, because the dialog may
                        // return before it is closed.
                        setRefreshNeeded(true);
                        simpleDialog.showMessage("", message.toString(), event -> updateLayoutModel());
                        // updateLayoutModel() must be called as lambda, since it might be executed
                        // after showMessage(...) has returned
                    }
                }
            } catch (ComoException e) {
                // A lock failure is only logged. The method still goes on to unlock and build the
                // result.
                Logger.APPLICATION.error(e);
            }
        }

        List<KavKeyObj> resultKavKeys = new ArrayList<>();

        // unlock after lock
        if (!unlock.isEmpty()) {
            unlockDocumentsImpl(new ArrayList<>(unlock), true);
            // Result keys come from document keys, so a variant appears once per affected document
            // of it.
            resultKavKeys = unlock.stream().map(dokKey -> new KavKeyObj(dokKey.getDokkavkeyi())).toList();
        } else if (!lock.isEmpty()) {
            resultKavKeys = lock.stream().map(dokKey -> new KavKeyObj(dokKey.getDokkavkeyi())).toList();
        }

        return resultKavKeys;
    }

    @Override
    public void setElementSplitSelection(List<KavKeyObj> elementSplitSelection) {
        this.elementSplitSelection = elementSplitSelection;
    }

    /**
     * Collects the focused documents, plus all variants of their base documents when asked. Each
     * document is then mapped to its master key if virtual. Documents missing from the layout
     * model are skipped. This only opens the confirmation dialog and does not mark anything done
     * itself.
     */
    public void setJobsToDone(boolean allDocumentVariants) {
        Set<DokKeyObj> affectedDocumentKeys = new HashSet<>(this.selectionContext.getFocusedDocumentKeys());
        // consider to map any key to key of master document, if document is virtual
        if (allDocumentVariants) {
            for (DokKeyObj dokKeyObj : this.selectionContext.getFocusedDocumentKeys()) {
                affectedDocumentKeys.addAll(layoutModel.getDocumentVariants(dokKeyObj.getDokkeyi()));
            }
        }
        Set<DokKeyObj> affectedMasterDocumentKeys = new HashSet<>();
        for (DokKeyObj dokKeyObje : affectedDocumentKeys) {
            LayoutDocument document = this.layoutModel.getDocument(dokKeyObje);
            if (document != null) {
                affectedMasterDocumentKeys.add(
                        document.isVirtual() ? document.getVirtualMasterKey() : document.getKey());
            }
        }
        LayoutInteractionDialogFactory.showConfirmBeforeSetJobsToDoneDialog(this, allDocumentVariants,
                affectedMasterDocumentKeys);
    }

    @Override
    public List<DokKeyObj> setJobsToDone(Collection<DokKeyObj> affectedDocuments) {
        // Open jobs are checked again after the data provider has updated them, so the view
        // reflects the new state.
        List<DokKeyObj> retval = getLayoutDataProvider().setJobsToDone(affectedDocuments);
        checkForOpenJobs();
        return retval;
    }

    public void setLayoutModelDirty(boolean isLayoutModelDirty) {
        setDirtyState(isLayoutModelDirty);
    }

    public void setModified(List<ProKeyObj> elementVariants) {
        // Raster fields of the given element variants are marked through the model visitor before
        // the view is flagged dirty.
        this.layoutModel.accept(new RasterFieldModificator(elementVariants));
        this.setDirtyState(true);
    }

    public void setPickUpMode(boolean pickUpMode) {
        this.pickUpMode = pickUpMode;
    }

    @Override
    public void setRasterFieldsDetailsVisible(boolean visible) {
        PropertiesGroup visibilityGroup = getGroup("VisibilityActionGroup");
        PropertiesGroupActionSet visibilityActionSet = visibilityGroup.getActionSetByID("ACTION_SET_VISIBILITY");
        IPropertiesGroupAction action = visibilityActionSet
                .getAction(LayoutInteractionModelBuilder.ACTION_TOGGLE_RASTER_FIELD_DETAILS_VISIBILITY);
        // A refresh happens only when the toggle state actually changes.
        if (action != null && action.isSelected() != visible) {
            action.setSelected(visible);
            refreshModel();
        }

    }

    private void setRedoState(boolean enabled) {
        PropertiesGroup group = getGroup("TOOLBAR_GROUP");
        if (group != null) {
            IPropertiesGroupAction action = group
                    .getActionByID(LayoutInteractionModelBuilder.ACTION_REDO);
            if (action != null) {
                action.setEnabled(enabled);
            }
        }
    }

    @Override
    public void setRefreshNeeded(boolean isRefreshNeeded) {
        this.isRefreshNeeded = isRefreshNeeded;
    }

    @Override
    public void setReloadNeeded(boolean isReloadNeeded) {
        this.isReloadNeeded = isReloadNeeded;
    }

    @Override
    public void setSaveableModelDirty(boolean saveNeeded) {
        // Only a layout assembly model carries an assembly mode. For any other active model the
        // dirty state is not recorded.
        if (this.activeAssemblyModel != null && this.activeAssemblyModel instanceof LayoutAssemblyInteractionModel laim) {
            AssemblyMode assemblyMode = laim.getAssemblyMode();
            bridgeModelDirtyStates.put(assemblyMode, saveNeeded);
            this.prelayoutToolbar.refresh();
        }
    }

    public void setSelectedOptions(String groupId,
            String actionId,
            String optionId) {
        PropertiesGroup group = getGroup(groupId);
        if (group != null) {
            IPropertiesGroupAction action = group.getActionByID(actionId);
            if (action != null) {
                action.setAdditionalOptionActivated(optionId, null);
            }
        }
    }

    public void setSelection(Collection<String> selectedIDs) {
        // check for old save confirm dialog in progress, otherwise reentrance will
        // happen
        // due to veto code inside
        List<String> ids = normalizeSelectedIdsForSelectionChange(selectedIDs);
        if (this.selectionChangeConfirmDialogOpen) {
            refreshRejectedSelectionChange(ids);
            return;
        }
        if (isSaveConfirmationRequiredForSelectionChange(ids)) {
            showSaveConfirmationBeforeSelectionChange(ids);
            return;
        }
        applySelection(ids);
    }

    /**
     * Raster field ids are replaced by the ids derived from their raster field objects. Ids with
     * the prefix that map to no raster field are dropped.
     */
    private List<String> normalizeSelectedIdsForSelectionChange(Collection<String> selectedIDs) {
        ArrayList<String> ids = new ArrayList<>(normalizeSelectedIds(selectedIDs));
        List<String> rasterfieldIds = ids.stream().filter(id -> id.startsWith("Rasterfield-"))
                .toList();
        if (!rasterfieldIds.isEmpty()) {
            ids.removeAll(rasterfieldIds);
            List<PrelayoutRasterField> prelayoutRasterFields = getPrelayoutRasterFields(rasterfieldIds);
            List<String> rasterFieldIdsToSelect = getSelectedPrelaoyoutRasterFieldIds(prelayoutRasterFields);
            ids.addAll(rasterFieldIdsToSelect);
        }
        return ids;
    }

    private boolean isSaveConfirmationRequiredForSelectionChange(Collection<String> selectedIDs) {
        // Compared as sets, so the same ids in another order or with duplicates count as no change
        // and never ask to save.
        if (this.selectionContext.getPrelayoutObjectIds().equals(new HashSet<>(selectedIDs))) {
            return false;
        }
        return isDataEditDispatcherSaveNeeded();
    }

    private boolean isDataEditDispatcherSaveNeeded() {
        // Only data edit mode with a data edit dispatcher can require saving. Any other mode or
        // dispatcher gives false.
        if (!LayoutMode.DATA_EDIT.equals(this.layoutMode)) {
            return false;
        }
        LayoutAssemblyInteractionModel assemblyModel = getLayoutAssemblyInteractionModel(LayoutMode.DATA_EDIT);
        if (assemblyModel == null) {
            return false;
        }
        return assemblyModel.getCurrentModeDispatcher()
                .filter(DataEditDispatcher.class::isInstance)
                .map(DataEditDispatcher.class::cast)
                .map(DataEditDispatcher::isSaveNeeded)
                .orElse(false);
    }

    private void refreshRejectedSelectionChange(List<String> ids) {
        // The previous keys are copied first. The requested documents are added only for the
        // duration of this refresh, so they are redrawn back to their old state. The finally block
        // restores the list even if the refresh throws.
        List<DokKeyObj> previousSelectedDocumentKeys = new ArrayList<>(this.prevSelectedDokKeys);
        try {
            this.prevSelectedDokKeys.addAll(getAffectedDocumentKeys(ids));
            refreshSelection();
        } finally {
            this.prevSelectedDokKeys.clear();
            this.prevSelectedDokKeys.addAll(previousSelectedDocumentKeys);
        }
    }

    private void showSaveConfirmationBeforeSelectionChange(List<String> selectedIDs) {
        // The manager's dialog is preferred, then the shared instance.
        AbstractSimpleDialog simpleDialog = this.prelayoutManager != null ? this.prelayoutManager.getSimpleDialog()
                : null;
        if (simpleDialog == null) {
            simpleDialog = AbstractSimpleDialog.getInstance();
        }
        if (simpleDialog == null) {
            // fail safe: do not block selection when no dialog is available
            refreshSelection();
            return;
        }

        // Set before the dialog is shown, so selection changes arriving while it is open are
        // refused. It is cleared in the listener whatever button is pressed.
        this.selectionChangeConfirmDialogOpen = true;
        String text = getLayoutDataProvider().getResourceText(CommonResourcesResId.SaveQuestion);
        AbstractSimpleDialog.IButtonClickListener buttonClickListener = pressedButton -> {
            try {
                if (IPEDialog.ButtonId.YES.equals(pressedButton)) {
                    // The new selection is applied only if saving succeeded. Otherwise the views
                    // are redrawn with the old selection.
                    if (saveLayout()) {
                        applySelection(selectedIDs);
                    } else {
                        executeRefreshSelection();
                    }
                } else if (IPEDialog.ButtonId.NO.equals(pressedButton)) {
                    // Choosing not to save discards the open AFL creation controls before the
                    // selection changes.
                    if (this.isAflCreationModelDirty()) {
                        this.removeCreateAflEditorControls();
                    }
                    applySelection(selectedIDs);
                } else {
                    // Any other button, such as closing the dialog, keeps the old selection.
                    executeRefreshSelection();
                }
            } finally {
                this.selectionChangeConfirmDialogOpen = false;
            }
        };
        simpleDialog.showConfirmDialog("", text, buttonClickListener, AbstractSimpleDialog.YES_NO);
    }

    private void applySelection(List<String> ids) {
        // Computed before the lists change. The old current keys become the previous ones, then
        // the current keys are replaced. The selection context is rebuilt before the views refresh
        // so they read the new one.
        List<DokKeyObj> currSelectedDocumentKeys = getAffectedDocumentKeys(ids);
        prevSelectedDokKeys.clear();
        prevSelectedDokKeys.addAll(currSelectedDokKeys);
        currSelectedDokKeys.clear();
        currSelectedDokKeys.addAll(currSelectedDocumentKeys);
        rebuildSelectionContext(ids);
        executeRefreshSelection();
    }

    private void executeRefreshSelection() {
        refreshVariantAndPlanningView(true, false, true);
        refreshSelection();
    }

    private List<PrelayoutRasterField> getPrelayoutRasterFields(Collection<String> prelayoutObjectIds) {
        // Null gives an empty list. Ids that map to no raster field are skipped.
        if (prelayoutObjectIds != null) {
            List<PrelayoutRasterField> prelayoutRasterFields = new ArrayList<>();
            for (String prelayoutObjectId : prelayoutObjectIds) {
                PrelayoutObject<?> prelayoutObject = getMappedObject(prelayoutObjectId);
                if (prelayoutObject != null && prelayoutObject instanceof PrelayoutRasterField prelayoutRasterField) {
                    prelayoutRasterFields.add(prelayoutRasterField);
                }
            }
            return prelayoutRasterFields;
        } else {
            return Collections.emptyList();
        }
    }

	/**
	 * Returns ids of the selected raster fields, grouped first by base document key and then by
	 * page. A field whose raster field number occurs more than once on the same page contributes
	 * no id.
	 */
	private List<String> getSelectedPrelaoyoutRasterFieldIds(Collection<PrelayoutRasterField> prelayoutRasterFields) {
		List<String> ids = new ArrayList<>();
		Map<String, List<PrelayoutRasterField>> baseDokKeyPrelayoutRasterFields = groupByDocumentKey(prelayoutRasterFields);

		for (Map.Entry<String, List<PrelayoutRasterField>> entry : baseDokKeyPrelayoutRasterFields.entrySet()) {
			Map<Integer, List<PrelayoutRasterField>> pageOffsetToPrelayoutRasterFieldMap = groupByPageOffset(entry.getValue());
			processPageOffsetEntries(pageOffsetToPrelayoutRasterFieldMap, ids);
		}
		return ids;
	}

	/**
	 * The key is the base document key as text, so all variants of one document fall into one
	 * group; for example, dokkeyi 42 becomes "42". Every field needs a non-null document key.
	 */
	private Map<String, List<PrelayoutRasterField>> groupByDocumentKey(Collection<PrelayoutRasterField> prelayoutRasterFields) {
		return prelayoutRasterFields.stream()
				.collect(Collectors.groupingBy(prelayoutRasterField -> String.valueOf(prelayoutRasterField.getDocumentKey().getDokkeyi())));
	}

	/**
	 * Each field's parent must be a PrelayoutPage, otherwise the cast throws. The page sequence
	 * number is narrowed to int for the key.
	 */
	private Map<Integer, List<PrelayoutRasterField>> groupByPageOffset(List<PrelayoutRasterField> prelayoutRasterFieldList) {
		return prelayoutRasterFieldList.stream()
				.collect(Collectors.groupingBy(prelayoutRasterField -> (int) (prelayoutRasterField.getParent()).getKey().getDpgsnrs()));
	}

	// only raster fields whose number is unique on their page are collected
	private void processPageOffsetEntries(Map<Integer, List<PrelayoutRasterField>> pageOffsetToPrelayoutRasterFieldMap, List<String> ids) {
		for (Map.Entry<Integer, List<PrelayoutRasterField>> pageOffsetEntry : pageOffsetToPrelayoutRasterFieldMap.entrySet()) {
			List<PrelayoutRasterField> rasterFields = pageOffsetEntry.getValue();
			for (PrelayoutRasterField pRF : rasterFields) {
				// The filtered list always contains pRF itself, so a size above one means another
				// field on this page has the same number. With numbers 1, 2, 2 on a page, only the
				// id of field 1 is collected, and the duplicate handling runs once for each of the
				// two fields numbered 2.
				List<PrelayoutRasterField> identicalRasterFields = filterIdenticalRasterFields(rasterFields, pRF);
				if (identicalRasterFields.size() > 1) {
					handleIdenticalRasterFields(identicalRasterFields);
				} else {
					ids.add(pRF.getUniqueId());
				}
			}
		}
	}

	private List<PrelayoutRasterField> filterIdenticalRasterFields(List<PrelayoutRasterField> rasterFields, PrelayoutRasterField pRF) {
		return rasterFields.stream().filter(rasterField -> rasterField.getRasterFieldNumber() == pRF.getRasterFieldNumber()).toList();
	}

	private void handleIdenticalRasterFields(List<PrelayoutRasterField> identicalRasterFields) {
		List<Integer> elementBaseKeys = new ArrayList<>();
		List<PrelayoutRasterField> rasterFieldsToRemoveFromSelection = new ArrayList<>();

		for (PrelayoutRasterField r : identicalRasterFields) {
			List<Integer> elemBaseKeys = r.getAssignedElements().stream().map(ProKeyObj::getProkeyi).distinct().toList();
			if (elementBaseKeys.containsAll(elemBaseKeys)) {
				rasterFieldsToRemoveFromSelection.clear();
				rasterFieldsToRemoveFromSelection.add(r);
			} else {
				rasterFieldsToRemoveFromSelection.add(r);
				elementBaseKeys.addAll(elemBaseKeys);
			}
		}
	}

	/**
	 * Null ids give an empty list, and ids that do not resolve to a page are skipped. The set
	 * removes duplicate keys, so the order of the result is not defined.
	 */
	private List<DokKeyObj> getAffectedDocumentKeys(Collection<String> ids) {
		HashSet<DokKeyObj> resultSet = new HashSet<>();
		if (ids != null) {
			for (String id : ids) {
				PrelayoutObject<?> mappedObject = getMappedObject(id);
				PrelayoutPage prelayoutPage = getPrelayoutPage(mappedObject);
				if (prelayoutPage != null) {
					LayoutDocument layoutDocument = prelayoutPage.getDocument();
					DokKeyObj dokKey = layoutDocument.getKey();
					resultSet.add(dokKey);
				}
			}
		}
		return resultSet.stream().toList();
	}

	/**
	 * Null is a no-op. Ids that are not selected are ignored. The context is rebuilt before the
	 * refresh so the refresh sees the reduced selection.
	 */
	public void removeFromSelection(Collection<String> idsToRemoveFromSelection) {
		if (idsToRemoveFromSelection != null) {
			Set<String> selectedIds = new HashSet<>(selectionContext.getPrelayoutObjectIds());
			selectedIds.removeAll(idsToRemoveFromSelection);
			rebuildSelectionContext(selectedIds);
			executeRefreshSelection();
		}
	}

	/**
	 * Collapsing resets to "" rather than null, because setTableStickerExpanded only acts while
	 * the current id is non-null. Nothing happens and no refresh is triggered when nothing is
	 * expanded.
	 */
	public void setTableStickerCollapsed() {
		if (expandedTableStickerRasterFieldId != null && !expandedTableStickerRasterFieldId.isEmpty()) {
			expandedTableStickerRasterFieldId = "";
			setRefreshNeeded(true);
			updateLayoutModel();
		}
	}

	/**
	 * Null is rejected. An empty id, or the id that is already expanded, changes nothing and
	 * avoids a redundant refresh.
	 */
	public void setTableStickerExpanded(String rasterFieldLayoutObjectId) {
		SafeGuard.notNull(rasterFieldLayoutObjectId);
		if (expandedTableStickerRasterFieldId != null && !rasterFieldLayoutObjectId.isEmpty() && !expandedTableStickerRasterFieldId.equals(rasterFieldLayoutObjectId)) {
			expandedTableStickerRasterFieldId = rasterFieldLayoutObjectId;
			setRefreshNeeded(true);
			updateLayoutModel();
		}
	}

	@Override
	public void setTransactionFlag(boolean value) {
		activeTransaction = value;
	}

	public void setUicConfigModel(UicConfigModel model) {
		uicModel = model;
	}

	/**
	 * A missing toolbar group or undo action is ignored silently.
	 */
	private void setUndoState(boolean b) {
		PropertiesGroup group = getGroup("TOOLBAR_GROUP");
		if (group != null) {
			IPropertiesGroupAction action = group.getActionByID(LayoutInteractionModelBuilder.ACTION_UNDO);
			if (action != null) {
				action.setEnabled(b);
			}
		}
	}

	/**
	 * The reload flag is created lazily in "MiscellaneousGroup" on first use and reused
	 * afterwards. This method only ever sets it to true.
	 */
	public void setVariantListNeedsRefresh() {
		ITypedPropertyData<Boolean> propertyData = (ITypedPropertyData) getPropertyData(LayoutInteractionPropertyId.ID_DOCUMENT_LIST_RELOAD_NEEDED);
		if (propertyData == null) {
			propertyData = propDataFactory.createBooleanData(LayoutInteractionPropertyId.ID_DOCUMENT_LIST_RELOAD_NEEDED);
			addToGroup("MiscellaneousGroup", propertyData);
		}
		propertyData.setValue(true);
	}

	/**
	 * Works on a copy and then replaces the whole variant list. Existing order is kept, and new
	 * keys are appended in the given order without duplicates. Hiding removes only the first
	 * occurrence of each key.
	 */
	public void setVisibility(List<KavKeyObj> kavKeys, boolean isVisible) {
		PrelayoutModel prelayoutModel = getPrelayoutModel();
		List<KavKeyObj> currentVisibleVariantKeys = prelayoutModel.getVariants();
		ArrayList<KavKeyObj> visibleKavKeys = new ArrayList<>();
		visibleKavKeys.addAll(currentVisibleVariantKeys);

		if (isVisible) {
			for (KavKeyObj kavKey : kavKeys) {
				if (!visibleKavKeys.contains(kavKey)) {
					visibleKavKeys.add(kavKey);
				}
			}
		} else {
			for (KavKeyObj kavKey : kavKeys) {
				if (visibleKavKeys.contains(kavKey)) {
					visibleKavKeys.remove(kavKey);
				}
			}
		}

		prelayoutModel.setVariants(visibleKavKeys);
	}

	// ==>
	// ==> Bridge functionality
	// ==>

	public void showAflCreationBridge() {
		// A null selection list throws here; an empty one leaves the group unchanged.
		if (selectedArticlesOfRasterfield.isEmpty()) {
			return;
		}
		String targetGroup = "ARTICLE_DETAILS_GROUP";
		PropertiesGroup artDetailsGroup = getGroup(targetGroup);
		if (artDetailsGroup == null || selectedArticlesOfRasterfield.isEmpty()) {
			return;
		}

		createAflModel = prelayoutService.getLIMDP().createEditAflModel(selectedArticlesOfRasterfield.toArray(new ArtKeyObj[0]));
		createAflModel.init();
		aflModelListener = new AflModelListener();
		createAflModel.addModelListener(aflModelListener);

		List<IPropertyData<?>> allPropData = new ArrayList<>();
		for (IPropertyId p : createAflModel.getAllProperties()) {
			if (p != null) {
				IPropertyData<?> propData = createAflModel.getPropertyData(p);
				if (propData != null) {
					allPropData.add(propData);
				}
			}
		}
		// Only value changes that leave the model valid mark the view dirty.
		aflModelChangeListener = new IPropertyChangeListener() {
			@Override
			public void propertyChanged(PEPropertyChangeEvent event) {
				if (event.isValueChanged() && isAflModelValid()) {
					setDirtyState(true);
				}
			}
		};

		// Controls are remembered by id, so a second property with the same id replaces the
		// earlier entry in the map.
		for (IPropertyData<?> propertyData : allPropData) {
			propertyData.addPropertyChangeListener(aflModelChangeListener);
			mapAddedAflControls.put(propertyData.getId(), propertyData);
			addToGroup(targetGroup, propertyData);
		}
	}

	public void showAssetOrderBridge() {
		initAssetOrderModel();

		String targetGroup = createAssetOrderGroup();

		List<IPropertyData<?>> allPropData = new ArrayList<>();
		for (IPropertyId p : assetOrderModel.getAllProperties()) {
			if (p != null) {
				IPropertyData<?> propData = assetOrderModel.getPropertyData(p);
				if (propData != null) {
					allPropData.add(propData);
				}
			}
		}

		// A new listener is created on every call, but it is attached only to properties added by
		// this call.
		IPropertyChangeListener assetOrderModelChangeListener = new IPropertyChangeListener() {
			@Override
			public void propertyChanged(PEPropertyChangeEvent event) {
				if (event.isValueChanged() && isAssetOrderModelValid()) {
					setDirtyState(true);
				}
			}
		};

		// Properties whose id is already in the group are skipped, so repeated calls neither
		// duplicate controls nor attach a second listener. If the group does not exist, nothing is
		// added.
		for (IPropertyData<?> propertyData : allPropData) {
			if (getGroup(targetGroup) != null) {
				// check if property is present within PropertiesGroup by comparing its ID
				IPropertyId propertyId = propertyData.getId();
				PropertiesGroup bridgePropertiesGroup = getGroup(targetGroup);
				List<IPropertyData> bridgeGroupPropertyDatas = bridgePropertiesGroup.getProperties();
				List<IPropertyId> propertyIds = bridgeGroupPropertyDatas.stream().map(IPropertyData::getId).toList();
				if (!propertyIds.contains(propertyId)) {
					addToGroup(targetGroup, propertyData);
					propertyData.addPropertyChangeListener(assetOrderModelChangeListener);
				}
			}
		}
	}

	public void showCompressionStatistics() {
		// Statistics are requested only in DEFAULT mode, and a missing property is ignored.
		if (getPrelayoutMode().equals(WhiteboardPrelayoutViewModeEnum.DEFAULT)) {
			IPropertyData<Boolean> propertyData = (IPropertyData<Boolean>) getPropertyData(LayoutInteractionPropertyId.ID_SHOW_COMPRESSION_STATISTICS);
			if (propertyData != null) {
				propertyData.setValue(true);
			}
		}
	}

	@Override
	public void showMissingVariantsError(Collection<KavKeyObj> missingVariants) {
		String message = "";
		// When every missing variant is accessible, the message names them; otherwise a generic
		// accessibility message is shown without names.
		if (getVariantInfoAccessor().isAllAccesible(missingVariants)) {
			message = CMMessageFormat
					.format(prelayoutService.getLIMDP().getResourceText(PreLayoutViewResId.InsufficientEditableVariants),
							new Object[] { getVariantInfoAccessor().getDisplayNames(new ArrayList<>(missingVariants)).toString() });
		} else {
			message = prelayoutService.getLIMDP().getResourceText(PreLayoutViewResId.InsufficientAccessibleVariants);
		}

		assemblyDataSupplier.showErrorDialog(message);
	}

	public void showRasterDoubleAssignmentAssignError(DokKeyObj dokKey, List<KavKeyObj> variantsInWhichRasterFieldDoesNotExist) {
		// The message is the resource text, a blank line, and then the variant groups joined by
		// "|".
		String message = prelayoutService.getLIMDP().getResourceText(PreLayoutViewResId.ErrorRasterDoubleAssignmentAssign) + "\n\n"
				+ prelayoutService.getLIMDP().getVariantGroupsForVariantsAsString(dokKey, variantsInWhichRasterFieldDoesNotExist, "|");
		assemblyDataSupplier.showErrorDialog(message);
	}

	@Override
	public void showRasterVariantsDontFitElementVariantsError(DokKeyObj dokKey, List<KavKeyObj> variantsInWhichRasterFieldDoesNotExist) {
		String message = prelayoutService.getLIMDP().getResourceText(PreLayoutViewResId.Error_RasterFieldsDontExistInAllVariants) + "\n\n"
				+ prelayoutService.getLIMDP().getVariantGroupsForVariantsAsString(dokKey, variantsInWhichRasterFieldDoesNotExist, "|");
		assemblyDataSupplier.showErrorDialog(message);
	}

	private void showSynchronizeDocumentsDialog() {

		// The active model is saved before it is switched out below.
		assemblyInteractionModelBackup = activeAssemblyModel;

		// Only the first focused document is used. With no focused document, get(0) throws
		// IndexOutOfBoundsException.
		SynchronizeDocumentsAssemblyInteractionModel assemblyModel = new SynchronizeDocumentsAssemblyInteractionModel(prelayoutService.getLIMDP().getAssemblyInteractionDataProvider(),
				prelayoutManager.getPreferencesHolder(), projectType, getKatKey(), new ArrayList<>(selectionContext.getFocusedDocumentKeys()).get(0));

		switchAssemblyBridge(assemblyModel);
		setDirtyState(true);
	}

	@Override
	public List<DokKeyObj> sortByFolio(List<DokKeyObj> unsortedDokKeys) {
		if (unsortedDokKeys == null || unsortedDokKeys.isEmpty()) {
			return Collections.emptyList();
		} else {
			Map<Integer, Integer> wp2doc = new HashMap<>();
			// Map-Struktur wp2doc = (wp, doc)
			for (DokKeyObj dokKeyObj : unsortedDokKeys) {
				LayoutDocument ld = layoutModel.getDocument(dokKeyObj);
				if (ld == null) {
					return new ArrayList<>(unsortedDokKeys);
				}
				Integer page = ld.getWorkingPageFrom();
				// Only the first document seen for a working page is kept. For example, two
				// documents starting on page 3 leave a single entry for page 3.
				wp2doc.putIfAbsent(page, ld.getKey().getDokkeyi());
			}
			return doSortByFolio(unsortedDokKeys, wp2doc);
		}
	}

	private List<DokKeyObj> doSortByFolio(List<DokKeyObj> unsortedDokKeys, Map<Integer, Integer> wp2doc) {

		// Keys whose base key is missing from the sorted list are left out of the result.
		if (unsortedDokKeys == null || unsortedDokKeys.isEmpty() || wp2doc == null || wp2doc.isEmpty()) {
			return Collections.emptyList();
		}

		// group by base ID
		Map<Integer, List<DokKeyObj>> dokVarKeysByBaseDokKey = new LinkedHashMap<>();
		for (DokKeyObj dokVarKey : unsortedDokKeys) {
			dokVarKeysByBaseDokKey.computeIfAbsent(dokVarKey.getDokkeyi(), key -> new ArrayList<>()).add(dokVarKey);
		}

		List<Integer> sortedBaseDokKeys = prelayoutModel.sortDocuments(wp2doc);

		List<DokKeyObj> sortedByFolio = new ArrayList<>();
		// The output follows the order from sortDocuments, with all variants of one base kept
		// together.
		for (Integer baseDokKey : sortedBaseDokKeys) {
			List<DokKeyObj> dokVarKeys = dokVarKeysByBaseDokKey.get(baseDokKey);
			if (dokVarKeys != null) {
				sortedByFolio.addAll(dokVarKeys);
			}
		}

		return sortedByFolio;
	}

	@Override
	public boolean sortInBuyingOfficeOrder() {
		// Sortierreihenfolge aus der zentralen Konfiguration lesen
		try {
			// True only when the configured sort order equals the KvtData field name at index 17.
			// A ComoException is logged and yields false.
			return getLayoutDataProvider().getCentralConfigAccessor().getValue("LAGO", "Placeholder", "MarketListSortOrder").equals(KvtData.getKvtFieldName(17));
		} catch (ComoException ce) {
			Logger.APPLICATION.error(ce.getLocalizedMessage(), ce);
			return false;
		}
	}

    public void splitOrMergeElement(PrelayoutRasterField prelayoutRasterField) {
        SafeGuard.notNull(prelayoutRasterField);

        ILayoutInteractionModelDataProvider dataProvider = getLayoutDataProvider();
        KatKeyObj projectKey = getKatKey();
        RightsChecker rightsChecker = dataProvider.getRightsChecker();

        RfaKeyObj rfaKey = prelayoutRasterField.getKey();

        DokKeyObj dokKey = prelayoutRasterField.getDocumentKey();

        List<KavKeyObj> editableVariants = assemblyDataSupplier.getEditableVariantsOfContext(
                dokKey.getDokkeyi(), LagoDbObjType.DBOBJTYPE_DOK);

        // Builds one raster field key per editable document variant, all with the same raster
        // field key. For raster field 7 and variants 1 and 2 this gives (7, 1) and (7, 2).
        List<RfaKeyObj> rasterVariantKeys = editableVariants.stream()
                .map(kavKey -> new RfaKeyObj(rfaKey.getRfakeyi(), kavKey.getKavkeyi()))
                .toList();

        // Keeps only variants where this raster field has an adjustment in the layout model that
        // is not marked removed. Element data is loaded for these variants only.
        List<RfaKeyObj> existingRasterFieldKeys = rasterVariantKeys.stream().filter(rasterFieldKey -> {
            MRasterField mRasterField = layoutModel.getRasterfieldAdjustment(rasterFieldKey);

            return mRasterField != null && !mRasterField.isRemovedField();
        }).toList();
        
        List<KavKeyObj> editableRasterFieldVariantKeys = existingRasterFieldKeys.stream()
                .map(rasterFieldKey -> new KavKeyObj(rasterFieldKey.getRfakavkeyi()))
                .toList();

        List<ProKeyObj> assignedElementKeys = prelayoutRasterField.getAssignedElements();

        // With no assigned element there is nothing to split or merge, so no rights check or
        // dialog happens.
        if (assignedElementKeys.isEmpty()) {
            return;
        }

        // Blocks only when the catalog is the master catalog and the user lacks the right to edit
        // it.
        if (!rightsChecker.mayEditMasterCatalog() && dataProvider.isMasterCatalog(projectKey)) {
            assemblyDataSupplier.showErrorDialog(ErrorTypeResId.NO_PERMISSION);
            return;
        }

        new DokData();
        Set<ProData> elementDataSet = new HashSet<>();

        try {
            LayoutDocument layoutDocument = layoutModel.getDocument(dokKey);
            IElementSplitMergeDataProvider esmdp = dataProvider.getElementSplitMergeDataProvider();
            ElementSplitMergeEntriesCreator entriesCreator = new ElementSplitMergeEntriesCreator(esmdp, layoutModel);

            // Page offset and raster field number, together with the document's working page
            // range, restrict the loaded element data to this one raster field.
            short pageOffset = prelayoutRasterField.getParent().getKey().getDpgsnrs();
            short rasterFieldNumber = prelayoutRasterField.getRasterFieldNumber();

            elementDataSet = esmdp.getElementData(projectKey, editableRasterFieldVariantKeys,
                    layoutDocument.getWorkingPageFrom(), layoutDocument.getWorkingPageTo(),
                    pageOffset, rasterFieldNumber);

            List<ElementSplitChangeLog> changeLogs = new ArrayList<>();

            // An empty map means none of the elements in this raster field is currently split.
            Map<Integer, Set<Integer>> splitElemKeyToElemKeyAssignments
                    = entriesCreator.getSplitElementKeyToElementKeyAssignments(elementDataSet);
            if (splitElemKeyToElemKeyAssignments.isEmpty()) {
                // no element splits in selected raster field

                List<Integer> baseElemKeys = assignedElementKeys.stream()
                        .map(ProKeyObj::getProkeyi)
                        .distinct()
                        .toList();

                // With several distinct base elements, each one is split separately. It goes onto
                // the variants equivalent to the document variants its assignments belong to.
                if (baseElemKeys.size() > 1) {
                    // split each assigned element onto the equivalent variants of its assigned variants
                    for (Integer baseProKey : baseElemKeys) {
                        List<ProKeyObj> sliceOfElementKeys = assignedElementKeys.stream()
                                .filter(proKey -> proKey.getProkeyi() == baseProKey)
                                .toList();

                        // Distinct, so a variant reached through two assignments of the same
                        // element is passed only once.
                        List<KavKeyObj> variants = sliceOfElementKeys.stream()
                                .flatMap(proKey -> getEquivalentVariants(
                                        new DokKeyObj(dokKey.getDokkeyi(), proKey.getProkavkeyi())).stream())
                                .distinct()
                                .toList();

                        changeLogs.add(dataProvider.splitElement(baseProKey,
                                variants, false));
                    }
                } else {
                    // Exactly one distinct base element is assigned here, because the empty case
                    // returned early. Its base key is read from the loaded element data rather
                    // than from the assigned keys.
                    ProData proData = elementDataSet.iterator().next();
                    int baseProKey = proData.getProkeyi();

                    changeLogs.add(dataProvider.splitElement(baseProKey,
                            editableRasterFieldVariantKeys, false));
                }
            } else {
                for (Integer elemSplitKey : splitElemKeyToElemKeyAssignments.keySet()) {
                    // Decided per split key. Each key can take a different branch.
                    if (entriesCreator.isMergeRequired(elemSplitKey, elementDataSet)) {
                        // merge required for the element splits of this split key
                        if (!containsElementSplitsWithRootElement(elementDataSet)) {
                            // the keys obtained here are the root elements
                            List<ProKeyObj> elementVariantKeys = layoutModel.getElementVariants(elemSplitKey);
                            // The layout model may not hold the variants of this split element;
                            // they are then read from the data provider.
                            if (elementVariantKeys.isEmpty()) {
                                Collection<ProData> elementDataCollection = dataProvider
                                        .getElementVariants(Set.of(elemSplitKey));
                                elementVariantKeys = elementDataCollection.stream()
                                        .map(ProData::createKeyObj)
                                        .toList();
                            }

                            List<KavKeyObj> variantKeys = elementDataSet.stream()
                                    .map(proData -> new KavKeyObj(proData.getProkavkeyi())).toList();

                            // Only the first variant key is used. The merge and split act on its
                            // base key, not on a specific variant.
                            ProKeyObj splitKey = elementVariantKeys.iterator().next();
                            // Merge comes before split, so the split starts from the single merged
                            // element spread over the variants of the loaded element data.
                            changeLogs.add(dataProvider.mergeElement(splitKey, variantKeys, false));
                            changeLogs.add(dataProvider.splitElement(splitKey.getProkeyi(), variantKeys, false));

                            ProData refElemDataSet = elementDataSet.iterator().next();
                            // Element data is reloaded only when the root element differs from the
                            // reference record in any of the four compared fields.
                            if (isUpdateOfElementDataAfterSplitMergeRequired(splitKey, refElemDataSet)) {
                                updateElementData(elementDataSet);
                            }
                        } else {
                            Map<Short, Set<ProData>> rasterFieldNumberToElementDataAssignment
                                    = entriesCreator.getRasterFieldNumberToElementDataSetAssignment(elementDataSet);

                            // split elements of all variants of the split
                            Set<ProData> slicedElemData
                                    = entriesCreator.getSplitElementKeyToElementDataAssignments(elemSplitKey, elementDataSet);

                            // An empty result adds no change log for this split key.
                            Optional<ElementMergeData> optElementMergeData
                                    = entriesCreator.getElementMergeData(dokKey.getDokkeyi(), slicedElemData,
                                    rasterFieldNumberToElementDataAssignment);

                            if (optElementMergeData.isPresent()) {
                                ElementMergeData elementMergeData = optElementMergeData.get();

                                ProKeyObj elementKey = elementMergeData.getElementKey();
                                List<KavKeyObj> variantKeys = elementMergeData.getVariantKeys();

                                changeLogs.add(dataProvider.mergeElement(elementKey, variantKeys, false));
                            }
                        }
                    } else {
                        // no merge required

                        if (!containsElementSplitsWithRootElement(elementDataSet)) {
                            // the keys obtained here are the root elements
                            List<ProKeyObj> elementVariantKeys = layoutModel.getElementVariants(elemSplitKey);
                            // Same regrouping as in the merge branch: merge onto the first root
                            // variant, then split again over the variants of the loaded element
                            // data.
                            if (elementVariantKeys.isEmpty()) {
                                Collection<ProData> elementDataCollection = dataProvider
                                        .getElementVariants(Set.of(elemSplitKey));
                                elementVariantKeys = elementDataCollection.stream()
                                        .map(ProData::createKeyObj)
                                        .toList();
                            }

                            List<KavKeyObj> variantKeys = elementDataSet.stream()
                                    .map(proData -> new KavKeyObj(proData.getProkavkeyi())).toList();

                            ProKeyObj splitKey = elementVariantKeys.iterator().next();
                            changeLogs.add(dataProvider.mergeElement(splitKey, variantKeys, false));
                            changeLogs.add(dataProvider.splitElement(splitKey.getProkeyi(), variantKeys, false));

                            ProData refElemDataSet = elementDataSet.iterator().next();
                            if (isUpdateOfElementDataAfterSplitMergeRequired(splitKey, refElemDataSet)) {
                                updateElementData(elementDataSet);
                            }
                        }
                    }
                }
            }

            // update changes in layout model and user interface
            updateSplitChanges(changeLogs);
        } catch (ComoException ce) {
            Logger.APPLICATION.error(ce.getLocalizedMessage(), ce);
            prelayoutManager.getSimpleDialog().showErrorDialog(ce.getLocalizedMessage(), ce);
        }
    }

    /**
     * Removes stale entries first, then loads fresh ones. Updated components and elements are
     * removed and reloaded; deleted ones are only removed; new ones are only loaded.
     */
    private void updateSplitChanges(List<ElementSplitChangeLog> changeLogs) {
        ArrayList<DataSetKey> keysToBeLoaded = new ArrayList<>();
        boolean needBridgeRefresh = false;

        // first remove updated components and element variants
        for (ElementSplitChangeLog changeLog : changeLogs) {
            // removed components
            for (KomKeyObj komKeyToRemove : changeLog.getDeletedComponents()) {
                layoutModel.removeComponent(komKeyToRemove);
            }

            // updated components
            for (KomKeyObj komKeyToRemove : changeLog.getUpdatedComponents()) {
                layoutModel.removeComponent(komKeyToRemove);
            }

            // updated, deleted or new elements require a refresh of the assembly models
            needBridgeRefresh |= 0 < changeLog.getUpdatedElements().length
                                 || 0 < changeLog.getDeletedElements().length
                                 || 0 < changeLog.getNewElements().length;

            // deleted elements
            for (ProKeyObj proKeyToRemove : changeLog.getDeletedElements()) {
                layoutModel.removeElement(proKeyToRemove, true);
            }

            // updated elements
            for (ProKeyObj proKeyToRemove : changeLog.getUpdatedElements()) {
                layoutModel.removeElement(proKeyToRemove, true);
            }

            keysToBeLoaded.addAll(Arrays.asList(changeLog.getUpdatedComponents()));
            keysToBeLoaded.addAll(Arrays.asList(changeLog.getNewComponents()));
            keysToBeLoaded.addAll(Arrays.asList(changeLog.getUpdatedElements()));
            keysToBeLoaded.addAll(Arrays.asList(changeLog.getNewElements()));
        }

        // then load only these components and elements
        if (!keysToBeLoaded.isEmpty()) {
            ModelPopulatorWrapper mpw = getModelPopulator();
            mpw.populateNewEntities(keysToBeLoaded);

            refreshModel();
            setDirtyState(true);

            if (needBridgeRefresh) {
                refreshAssemblyModels();
                refreshEleRasSelection();
            }
        }
    }

    /**
     * Returns true when the split record and the root element differ in any of the four compared
     * fields. The root is taken from the layout model's edited data when present, otherwise from
     * the data provider. Provider failures are logged and rethrown unchecked.
     */
    private boolean isUpdateOfElementDataAfterSplitMergeRequired(ProKeyObj rootElemKey,
                                                                 ProData splitElemDataSet) {

        SafeGuard.notNull(rootElemKey);
        SafeGuard.notNull(splitElemDataSet);

        LayoutElement layoutElement = layoutModel.getElement(rootElemKey);
        ProData elemDataSet = null;
        if (layoutElement == null) {
            // element is not in the layout model, read it from the data provider
            try {
                ILayoutModelDataProvider dataProvider = layoutModel.getDataProvider();
                elemDataSet = dataProvider.getElement(rootElemKey);
            } catch (ComoException ce) {
                Logger.APPLICATION.error(ce);
                throw new ComoRuntimeException(ce);
            }
        } else {
            elemDataSet = layoutElement.createEditedProData();
        }

        return splitElemDataSet.getProsnei() != elemDataSet.getProsnei() ||
               splitElemDataSet.getProsnli() != elemDataSet.getProsnli() ||
               splitElemDataSet.getProsnrs() != elemDataSet.getProsnrs() ||
               splitElemDataSet.getProrfns() != elemDataSet.getProrfns();
    }

    /**
     * Only the first selected raster field is split, but the rights check covers every selected
     * field.
     */
    public void splitRasterfield(boolean isHorizontalSplit) {
        List<PrelayoutRasterField> selectedRasterFields = this.selectionContext.getSelectedRasterFields();

        PrelayoutRasterField affectedPrelayoutRasterField = selectedRasterFields.get(0);
        DokKeyObj dokKey = affectedPrelayoutRasterField.getDocumentKey();
        int baseDokKey = dokKey.getDokkeyi();

        List<KavKeyObj> targetVariants = assemblyDataSupplier.getEditableVariantsOfContext(baseDokKey,
                LagoDbObjType.DBOBJTYPE_DOK);

        if (!isModifyable(selectedRasterFields)) {
            assemblyDataSupplier.showErrorDialog(ErrorTypeResId.NO_PERMISSION);
        } else {
            LayoutDocument layoutDocument = layoutModel.getDocument(dokKey);

            // if any original page has no raster key, raster fields of all pages are considered
            boolean skipFilter = Stream.of(layoutDocument.getOriginalDpgDatas())
                    .anyMatch(dpg -> dpg.getDpgraskeyi() == 0);

            // New raster field numbers are checked against adjustments on the same page offset
            // only, unless the page filter is skipped.
            List<MRasterField> rasterFieldAdjustmentsOfPage =
                    layoutDocument.getRasterFieldAdjustments().stream()
                            .filter(rf -> rf.getPageOffset() == affectedPrelayoutRasterField.getPageOffset()
                                          || skipFilter)
                            .toList();

            // The number is chosen so it is not taken by any adjustment in this list.
            short newRasterfieldNumber = detectFreeRasterfieldNumber(baseDokKey, rasterFieldAdjustmentsOfPage);

            LayoutCommand rasterfieldSplitCommand = LayoutCommandFactory
                    .getRasterFieldSplitCommand(affectedPrelayoutRasterField, targetVariants, this,
                            newRasterfieldNumber, isHorizontalSplit);

            addCommand(rasterfieldSplitCommand);

            refreshAssemblyModels();
            refreshEleRasSelection();
        }
    }

    /**
     * Transactions do not nest; starting a second one while a transaction is active throws.
     */
    public void startTransaction() {
        if (hasActiveTransaction()) {
            throw new IllegalArgumentException("There is already an active transaction!");
        }
        this.activeTransaction = true;
    }

    /**
     * Returns true when the swap was done. A false return means no swap, or one that stopped
     * partway; see the steps below.
     */
    @Override
    public boolean swapElementsOfRasterfields(PrelayoutRasterField targetRasterfield,
            IWhiteboardPrelayoutInteractionModel sourceModel,
            PrelayoutRasterField sourceRasterfield) throws NoEditableVariantsException {

        ILayoutInteractionModelDataProvider thisDataProvider = this.getLayoutDataProvider();
        ILayoutInteractionModelDataProvider sourceDataProvider = sourceModel.getLayoutDataProvider();

        ElementHandler thisElementHandler = assemblyDataSupplier.getElementHandler();
        ElementHandler sourceElementHandler = sourceModel.getAssemblyDataSupplier()
                .getElementHandler();

        LayoutModel srcLayoutModel = sourceModel.getLayoutModel();
        LayoutModel tgtLayoutModel = this.getLayoutModel();

        // return early when regional element swapping is in use
        if (LagoFeature.REGIONAL_ELEMENT_SWITCH_OUT_PLACEMENT.isVisible()) {
            // Both lookups go through this model, even for the source field. The page is the
            // parent page number plus the raster field's page offset.
            ProKeyObj sourceProKey = this.getFirstElementOfRasterfield(sourceRasterfield.getDocumentKey(),
                    sourceRasterfield.getParent().getPageNumber() + sourceRasterfield.getRasterFieldPageOffset(),
                    sourceRasterfield.getRasterFieldNumber());

            ProKeyObj targetProKey = this.getFirstElementOfRasterfield(targetRasterfield.getDocumentKey(),
                    targetRasterfield.getParent().getPageNumber() + targetRasterfield.getRasterFieldPageOffset(),
                    targetRasterfield.getRasterFieldNumber());

            thisElementHandler.switchElementsWithRegionalSwitchOuts(sourceProKey, targetProKey,
                    sourceRasterfield, targetRasterfield, true);

            // The regional switch-out path always reports success.
            return true;
        }

        // Both raster fields must have an assigned element; otherwise nothing is changed.
        ProKeyObj sourceProKey = sourceRasterfield.getAssignedElement().orElse(null);
        ProKeyObj targetProKey = targetRasterfield.getAssignedElement().orElse(null);

        if (sourceProKey == null || targetProKey == null) {
            Logger.APPLICATION.error(
                    "Failed to swap elements of rasterfields, did not find an element in each of them");

            return false;
        }

        // the target prelayout rasterfield may have a different language than the source prelayout rasterfield
        if (thisDataProvider.isRasterVariantsFitElementVariants(sourceProKey, targetRasterfield) &&
            sourceDataProvider.isRasterVariantsFitElementVariants(targetProKey, sourceRasterfield)) {

            int targetBaseDokKey = targetRasterfield.getDocumentKey().getDokkeyi();
            int sourceBaseDokKey = sourceRasterfield.getDocumentKey().getDokkeyi();

            List<KavKeyObj> targetVariants = assemblyDataSupplier.getEditableVariantsOfContext(
                    targetBaseDokKey, LagoDbObjType.DBOBJTYPE_DOK);

            List<KavKeyObj> sourceVariants = sourceModel.getAssemblyDataSupplier().getEditableVariantsOfContext(
                    sourceBaseDokKey, LagoDbObjType.DBOBJTYPE_DOK);

            ElementCopySettings thisElementCopySettings = new ElementCopySettings(this.getCopyMode());
            thisElementCopySettings.unplaceComponents = false;
            ElementCopySettings sourceElementCopySettings
                    = new ElementCopySettings(sourceModel.getCopyMode());
            sourceElementCopySettings.unplaceComponents = false;

            // Each element is assigned to the other raster field, using that field's editable
            // document variants.
            LayoutCommand targetReassignCommand = new AssignRasterFieldCommand(sourceProKey.getProkeyi(), 
                    targetRasterfield, targetVariants);
            LayoutCommand sourceReassignCommand = new AssignRasterFieldCommand(targetProKey.getProkeyi(),
                    sourceRasterfield, sourceVariants);

            /* if swap is on the same model, then the variant sets are compatible and we can easily exchange elements
             * with a AssignRasterFieldToElement command
             */
            if (sourceModel == this) {
                // On one model, both reassignments are added in a single call.
                return addCommands(List.of(targetReassignCommand, sourceReassignCommand), false);
            }

            // different models can only be swapped when they are in the same project/catalog
            if (!sourceModel.getKatKey().equals(this.getKatKey())) {
                return false;
            }

            ModelPopulatorWrapper srcModelPopulator = sourceModel.getModelPopulator();
            ModelPopulatorWrapper tgtModelPopulator = this.getModelPopulator();

            UnplaceElementCommand sourceUnplaceCommand = new UnplaceElementCommand(sourceProKey.getProkeyi(),
                    sourceVariants, true);
            UnplaceElementCommand targetUnplaceCommand = new UnplaceElementCommand(targetProKey.getProkeyi(),
                    targetVariants, true);

            // unplace elements in both layouts and reassign elements to their respective new raster field
            boolean sourceUnplaced = sourceModel.addCommands(List.of(sourceUnplaceCommand), true);
            if (!sourceUnplaced) {
                return false;
            }
            boolean targetUnplaced = this.addCommands(List.of(targetUnplaceCommand), true);
            if (!targetUnplaced) {
                return false;
            }

            // save both layouts before element data is added
            sourceModel.saveLayout(false);
            this.saveLayout(false);

            // add element data to target model
            addElementDataIfRequired(srcLayoutModel, tgtLayoutModel, sourceProKey,
                    tgtModelPopulator);
            addElementDataIfRequired(tgtLayoutModel, srcLayoutModel, targetProKey,
                    srcModelPopulator);

            // create elements in layouts without unplacing components
            thisElementHandler.createElementsIfNotExists(sourceProKey, targetVariants, thisElementCopySettings);
            sourceElementHandler.createElementsIfNotExists(targetProKey, sourceVariants, sourceElementCopySettings);

            // reassign rasterfields
            boolean sourceReassigned = sourceModel.addCommands(List.of(sourceReassignCommand), true);
            if (!sourceReassigned) {
                return false;
            }
            // The source reassignment passes true as the last argument, while this one passes
            // false.
            boolean targetReassigned = this.addCommands(List.of(targetReassignCommand), false);
            return targetReassigned;
        } else {
            // the target raster field does not have the required variants

            LayoutElement sourceElement = srcLayoutModel.getElement(sourceProKey);
            // The element layout commands are applied only when the element layouts differ. If
            // adding them succeeds, they are undone at once. The swap still returns false.
            if (sourceElement != null &&
                    isApplyElementLayoutRequired(targetRasterfield.getElementLayoutKey(),
                            sourceElement.getProrafkeyi())) {

                if (addCommands(getApplyElementLayoutCommands(sourceProKey, targetRasterfield))) {
                    undoCommands(true);
                }
            }

            return false;
        }
    }

    /**
     * Copies every variant of the element into the target model's population only when the two
     * models differ. On the same model it does nothing.
     */
    private void addElementDataIfRequired(LayoutModel srcLayoutModel,
            LayoutModel tgtLayoutModel, ProKeyObj elementKey, ModelPopulatorWrapper tgtModelPopulator) {

        // add element data to target model if necessary
        if (srcLayoutModel != tgtLayoutModel) {
            List<ProKeyObj> eleVarKeys = srcLayoutModel.getElementVariants(elementKey.getProkeyi());
            tgtModelPopulator.populateEntities(eleVarKeys);
        }
    }

    /**
     * Creates a list of layout commands that place an element on the position of a raster field, assign the
     * raster field's element layout to it and apply that layout.
     * The list includes a place element command, an assign element layout command and an apply element layout command.
     * The element will be located on the same coordinates as the target raster field.
     * 
     * @param sourceProKey
     *            the source element's PRO key object
     *            
     * @param targetRasterfield
     *            the target raster field
     *            
     * @return The list of layout commands.
     */
    private List<LayoutCommand> getApplyElementLayoutCommands(ProKeyObj sourceProKey,
                                                              PrelayoutRasterField targetRasterfield) {
        List<LayoutCommand> commands = new ArrayList<>();

        DokKeyObj documentKey = targetRasterfield.getParent().getParent().getDocumentKey();
        LayoutPoint layoutPoint = new LayoutPoint(targetRasterfield.getBounds().x, targetRasterfield.getBounds().y);
        List<KavKeyObj> targetVariants = assemblyDataSupplier.getEditableVariantsOfContext(targetRasterfield.getDocumentKey()
                                                                                                            .getDokkeyi(),
                                                                                           LagoDbObjType.DBOBJTYPE_DOK);
        PrelayoutPage targetPrelayoutPage = targetRasterfield.getParent();
        PrelayoutSpread targetPrelayoutSpread = targetPrelayoutPage.getParent();
        // The page offset is derived from the raster field's top-left corner within its spread.
        short pageOffset = getPageOffset(layoutPoint, targetPrelayoutSpread);

        // The order matters: the element is placed first, then the raster field's element layout
        // is assigned, then applied.
        commands.add(new PlaceElementCommand(sourceProKey,
                                             documentKey.getDokkeyi(),
                                             targetVariants,
                                             documentKey.getDokkeyi(),
                                             pageOffset,
                                             layoutPoint));

        commands.add(new AssignElementLayoutCommand(sourceProKey.getProkeyi(),
                                                    new RafKeyObj(targetRasterfield.getElementLayoutKey()),
                                                    targetVariants));
        commands.add(new ApplyElementLayoutCommand(sourceProKey, targetVariants, true, false));

        return commands;
    }

    /**
     * Creates a swap page layout command.
     */
    public void swapPageLayouts() {
        List<PrelayoutPage> pages = selectionContext.getFocusedPages();
        // Only the first two focused pages are used; fewer than two throws an index exception.
        PrelayoutPage page1 = pages.get(0);
        PrelayoutPage page2 = pages.get(1);

        // Passing true also swaps the page layouts, and no parity warning is shown here.
        swapPagesImpl(page1, page2, true);
    }

    /**
     * Creates a swap pages command.
     */
    public void swapPages() {
        List<PrelayoutPage> pages = selectionContext.getFocusedPages();
        PrelayoutPage page1 = pages.get(0);
        PrelayoutPage page2 = pages.get(1);
        int wp1 = page1.getDocument().getWorkingPageFrom() + page1.getPageIndex();
        int wp2 = page2.getDocument().getWorkingPageFrom() + page2.getPageIndex();
        // Differing parity of the working page numbers triggers the warning, and only if the
        // setting asks for it. Example: working page 3 and working page 6 differ in parity,
        // working pages 4 and 6 do not. Cancelling the dialog swaps nothing.
        if (wp1 % 2 != wp2 % 2 && prelayoutSettings.isWarnByPageSwapping()) {
            AbstractSimpleDialog.IButtonClickListener buttonClickListener = pressedButton -> {
                if (pressedButton == IPEDialog.ButtonId.OK) {
                    swapPagesImpl(page1, page2, false);
                }
            };
            AbstractSimpleDialog.getInstance()
                                .showConfirmDialog(prelayoutService.getLIMDP().getResourceText(
                                                           PluginResId.Lago),
                                                   prelayoutService.getLIMDP().getResourceText(
                                                           PreLayoutViewResId.Dialog_pageSwappingWarning),
                                                   buttonClickListener);
        } else {
            swapPagesImpl(page1, page2, false);
        }
    }

    /**
     * Creates the page swap command.
     */
    protected void swapPagesImpl(PrelayoutPage page1, PrelayoutPage page2, boolean swapPageLayout) {
        List<KavKeyObj> targetVariants = assemblyDataSupplier.getEditableVariantsOfContext(page1.getParent().getDocumentKey()
                                                                                                          .getDokkeyi(),
                                                                                           LagoDbObjType.DBOBJTYPE_DOK);

        // The command is queued through addCommand, not run directly; variants are taken from the
        // first page's document only.
        PageSwapCommand command = new PageSwapCommand(page1.getParent().getDocumentKey(),
                                                      page2.getParent().getDocumentKey(),
                                                      page1.getPageNumber(),
                                                      page2.getPageNumber(),
                                                      targetVariants,
                                                      swapPageLayout);
        addCommand(command);
    }

    /**
     * Creates a swap rasterfields command.
     * 
     * @param sourceRasterfield
     *              the source rasterfield
     * 
     * @param targetRasterfield
     *              the target rasterfield
     * 
     * @return <code>true</code> if the command was added successfully, <code>false</code> otherwise
     */
    private boolean swapRasterfields(PrelayoutRasterField sourceRasterfield,
                                     PrelayoutRasterField targetRasterfield) {
        if (null == sourceRasterfield || null == targetRasterfield) {
            return false;
        }
        ArrayList<LayoutCommand> commands = new ArrayList<>();
        DokKeyObj srcDokKey = sourceRasterfield.getDocumentKey();
        DokKeyObj tgtDokKey = targetRasterfield.getDocumentKey();
        List<KavKeyObj> targetVariantsOfSourceRasterField = assemblyDataSupplier.getEditableVariantsOfContext(srcDokKey
        .getDokkeyi(), LagoDbObjType.DBOBJTYPE_DOK);
        List<KavKeyObj> targetVariantsOfTargetRasterField = assemblyDataSupplier.getEditableVariantsOfContext(tgtDokKey
        .getDokkeyi(), LagoDbObjType.DBOBJTYPE_DOK);
        // Each raster field takes the other's x and y and page offset but keeps its own width and
        // height.
        commands.add(LayoutCommandFactory.getChangeRasterFieldBoundsCommand(targetRasterfield, new GraphicsViewRect((float)sourceRasterfield.getRasterField().getX(), (float)sourceRasterfield.getRasterField().getY(), targetRasterfield.getBounds().width, targetRasterfield.getBounds().height), sourceRasterfield.getRasterFieldPageOffset(), targetVariantsOfSourceRasterField, targetVariantsOfSourceRasterField, this, PushAwayMode.NONE, false));
        commands.add(LayoutCommandFactory.getChangeRasterFieldBoundsCommand(sourceRasterfield, new GraphicsViewRect((float)targetRasterfield.getRasterField().getX(), (float)targetRasterfield.getRasterField().getY(), sourceRasterfield.getBounds().width, sourceRasterfield.getBounds().height), targetRasterfield.getRasterFieldPageOffset(), targetVariantsOfTargetRasterField, targetVariantsOfSourceRasterField, this, PushAwayMode.NONE, false));

        if (!commands.isEmpty()) {
            return addCommands(commands);
        }
        return false;
    }

    public void switchAssemblyBridge(AssemblyInteractionModel assemblyInteractionModel) {
        SafeGuard.notNull(assemblyInteractionModel, "The assembly model must not be null!"); //$NON-NLS-1$
        // Switching to the model already active does nothing, so it is not hidden and shown again.
        if (assemblyInteractionModel == activeAssemblyModel) {
            return;
        }

        // The old model is hidden and its save listener removed before replacement, so it no
        // longer reports save-needed changes to this view.
        if (activeAssemblyModel != null) {
            activeAssemblyModel.hide();
            if (activeAssemblyModel instanceof ISaveableModel saveableModel) {
                saveableModel.removeSaveableModelListener(saveNeededChangeListerner);
            }
        }

        activeAssemblyModel = assemblyInteractionModel;
        Optional<UicConfigModel> optUicModel = activeAssemblyModel.getUicConfigModel();
            // Only a model without a UI configuration is configured, so a model reused later keeps
            // its first configuration.
            if(optUicModel.isEmpty()) {
                activeAssemblyModel.configure(configuration, uicModel, false, true, false);
            }

        activeAssemblyModel.show();
        configureAssemblyModels(true, false);

        // Action state checks are suppressed while the editing model is reset and done at most
        // once afterwards.
        ignoreActionStatusCheck.set(true);
        resetEditingModel(activeAssemblyModel, false, false);
        ignoreActionStatusCheck.set(false);

        if(mayCheckActionState()) {
            checkActionState();
        }

        // The save listener is attached only after the model is shown and reset.
        if (activeAssemblyModel instanceof ISaveableModel saveableModel) {
            saveableModel.addSaveableModelListener(saveNeededChangeListerner);
        }

        if(activeAssemblyModel instanceof LayoutAssemblyInteractionModel layoutAssemblyInteractionModel){
            layoutAssemblyInteractionModel.setLayoutModelToolbar(getToolBarActionSets());
        }
    }

    @Override
    public String getDetailModelConfigurationId(String detailModelId){
        // The detail model id is ignored; every detail model gets this configuration id.
        return "Whiteboard_WhiteboardPrelayoutViewModel"; //$NON-NLS-1$
    }

    public void switchTreeMode() {
        // Any mode other than variants data switches to variants data; treeMode must not be null.
        treeMode = treeMode.equals(LayoutInteractionPropertyId.ID_VARIANTS_DATA)
                   ? LayoutInteractionPropertyId.ID_PLANNING_DATA
                   : LayoutInteractionPropertyId.ID_VARIANTS_DATA;
        refreshModel();
    }

    public void synchronizeDocuments() {
        showSynchronizeDocumentsDialog();
    }

    /**
     * Synchronizes the target variants with the source document variant.
     * 
     * @param sourceDocumentVariant
     *            a DokKeyObj which represents the source variant
     * 
     * @param targetVariants
     *            list of KavKeyObj which represents the targets
     * 
     * @param configurationKey
     *            the configuration key
     */
    private void synchronizeDocumentsImpl(DokKeyObj sourceDocumentVariant,
                                          List<KavKeyObj> targetVariants,
                                          int configurationKey) {
        // This removes the source variant from the caller's list, so the list must be modifiable
        // and the source is never synchronized onto itself.
        targetVariants.remove(new KavKeyObj(sourceDocumentVariant.getDokkavkeyi()));
        RightsChecker rightsChecker = prelayoutService.getLIMDP().getRightsChecker();
        // Rights are checked for every target before any synchronization, so one missing right
        // aborts the whole run and nothing is synchronized.
        for (KavKeyObj kavkey : targetVariants) {
            if (!rightsChecker.createDocumentRightsChecker().mayCreateDocument(kavkey)) {
                assemblyDataSupplier.showErrorDialog(ErrorTypeResId.NO_PERMISSION);
                return;
            }
        }
        ILayoutInteractionModelDataProvider dataProvider = getLayoutDataProvider();
        dataProvider.synchronizeDocuments(sourceDocumentVariant, targetVariants, configurationKey);
        setVariantListNeedsRefresh();
        reload();
    }

    protected void synchronizeEditableDocuments() {
        VariantInfoAccessor variantInfoAccessor = getVariantInfoAccessor();
        List<KavKeyObj> editableVariants = variantInfoAccessor.getEditableVariants();
        // Editability is set one variant at a time, each call with a single-element list.
        editableVariants.forEach(kavKey -> setEditability(Arrays.asList(kavKey), true));
    }

    protected void synchronizeVisibleDocuments() {
        VariantInfoAccessor variantInfoAccessor = getVariantInfoAccessor();
        List<KavKeyObj> visibleVariants = variantInfoAccessor.getVisibleVariants();
        // Visibility is set one variant at a time, each call with a single-element list.
        visibleVariants.forEach(kavKey -> setVisibility(Arrays.asList(kavKey), true));
    }

    public void syncLayoutIfSameArticle() {
        try {
            List<DokKeyObj> changedDocuments = prelayoutService.getLIMDP()
                                                               .syncLayoutIfSameArticle(new ArrayList<>(selectionContext.getFocusedDocumentKeys()));
            // The returned list is narrowed in place to documents of this view; a reload happens
            // only if one of them changed.
            changedDocuments.retainAll(documents);
            if (!changedDocuments.isEmpty()) {
                reload();
            }
        } catch (ComoException e) {
            assemblyDataSupplier.showErrorDialog(e.getMessage());
        }
    }

    public boolean unassignArticlesWithoutDepartmentMatches(Collection<ProKeyObj> elementVariants) {
        // A set, so an assignment found through several variants is removed only once.
        Set<AezKeyObj> articleAssignmentsToRemove = new HashSet<>();
        ListMap<Integer, ProKeyObj> proBaseKeyMappings = new ListMap<>();
        // Element variants are grouped by their base element key so the raster field department is
        // looked up once per base element.
        for (ProKeyObj proKey : elementVariants) {
            proBaseKeyMappings.put(proKey.getProkeyi(), proKey);
        }
        for (Integer proBaseKey : proBaseKeyMappings.keySet()) {
            articleAssignmentsToRemove.addAll(getArticlesToRemoveDueDepartmentMismatch(getRasterFieldDepartmentOfElement(proBaseKey),
                                                                                       proBaseKeyMappings.get(proBaseKey)));
        }
        if (!articleAssignmentsToRemove.isEmpty()) {
            AbstractSimpleDialog.getInstance()
                                .showMsg(resourceMgr.getText(
                                                        PreLayoutViewResId.Info_ElementUnassignmentDueDepartmentMismatch));
            List<KavKeyObj> targetVariants = new ArrayList<>();
            for (AezKeyObj aezKey : articleAssignmentsToRemove) {
                targetVariants.add(new KavKeyObj(aezKey.getAezkavkeyi()));
            }
            // A single command removes every collected assignment; its target variants may repeat
            // when assignments share a variant.
            addCommand(new AssignArticleToElementCommand(targetVariants, articleAssignmentsToRemove, false));
            return true;
        }
        return false;
    }

    public synchronized void undoCommands() {
        undoCommands(false);
    }

    public synchronized void undoCommands(boolean removeFromQueue) {
        if (commandQueue.mayUndo()) {
            Collection<Integer> documentContextsForUndo = commandQueue.getDocumentContextsForUndo();
            VariantInfoAccessor via = getVariantInfoAccessor();
            HashSet<KavKeyObj> editableVariantKeys = new HashSet<>();
            // When the queue names no document contexts, the editable variants of every document
            // in this view are checked instead.
            if (documentContextsForUndo.isEmpty()) {
                Set<DokKeyObj> dokKeys = getDocuments();
                // Several document variants share a base key, so base keys are made distinct
                // before the lookup.
                List<Integer> baseDokKeys = dokKeys.stream()
                                                   .map(DokKeyObj::getDokkeyi)
                                                   .distinct()
                                                   .toList();
                for (Integer baseDokKey : baseDokKeys) {
                    List<KavKeyObj> editableVariants = via.getEditableVariantsOfDocument(baseDokKey,
                                                                                         layoutModel);
                    editableVariantKeys.addAll(editableVariants);
                }

            } else {
                for (Integer dokBaseKey : documentContextsForUndo) {
                    List<KavKeyObj> editableVariantsOfDocument = via.getEditableVariantsOfDocument(dokBaseKey,
                                                                                                  layoutModel);
                    editableVariantKeys.addAll(editableVariantsOfDocument);
                }
            }
            // The undo runs only if all variants it needs are editable; otherwise the missing ones
            // are reported and the queue stays unchanged.
            PerformingPermission undoPermission = commandQueue.mayUndo(editableVariantKeys);
            if (undoPermission.mayPerform()) {
                commandQueue.undo();
                if (removeFromQueue) {
                    // After the undo the command is also dropped from the queue.
                    commandQueue.removeLastCommand();
                }
                // The model counts as dirty as long as any command is left in the queue.
                setDirtyState(commandQueue.getCommandsSize() != 0);
                setRefreshNeeded(true);
                updateLayoutModel();
                refreshAssemblyModels();
            } else {
                List<KavKeyObj> missingVariantKeys = undoPermission.getMissingVariants();
                showMissingVariantsError(missingVariantKeys);
            }


        }
    }

    @Override
    public void unlockDocumentsImpl(List<DokKeyObj> documentsToUnlock, boolean isSilent) {
        // Null or empty input returns without any refresh.
        if (documentsToUnlock == null || documentsToUnlock.isEmpty()) {
            return;
        }
        ILayoutInteractionModelDataProvider dataProvider = getLayoutDataProvider();
        PrelayoutDocumentLockState documentLockState = prelayoutModel.getDocumentLockState();
        List<DvfKeyObj> dvfKeys = documentLockState.getDocumentVariantFileDataSetKeys(documentsToUnlock);
        try {
            List<DataSet> dvfDataSetList = dataProvider.load(dvfKeys);
            DvfData[] dvfDataSetArr = dvfDataSetList.stream()
                                                    .toArray(DvfData[]::new);
            boolean isSucceeded = documentLockState.unlockDocuments(dvfDataSetArr);
            // A partial unlock only shows a warning; the refresh below still happens.
            if (!isSucceeded) {
                String message = dataProvider.getResourceText(PreLayoutViewResId.Warning_NotEveryDocumentUnlocked);
                assemblyDataSupplier.showErrorDialog(message);
            }
        } catch (ComoException e) {
            Logger.APPLICATION.error(e);
            throw new ComoRuntimeException(e);
        }

        // Silent mode refreshes the model at once; otherwise a refresh is flagged and the layout
        // model updated.
        if (isSilent) {
            refreshModel();
        } else {
            setRefreshNeeded(true);
            updateLayoutModel();
        }
    }

    @Override
    public void updateArticle(ArtData artData) {
        layoutModel.updateArticle(artData);
    }

    public void updateCompressionStatistics() {
        CompressionStatisticsModel newCompressionStatisticsModel;

        Collection<DokKeyObj> selectedDocuments = selectionContext.getFocusedDocumentKeys();

        Set<Integer> baseDokKeys = selectedDocuments.stream()
                                                    .map(DokKeyObj::getDokkeyi)
                                                    .collect(Collectors.toSet());

        if (baseDokKeys == null || baseDokKeys.isEmpty()) {
            // Nothing focused gives all-zero counts.
            newCompressionStatisticsModel = new CompressionStatisticsModel(0,
                                                                           0,
                                                                           0,
                                                                           prelayoutService.getLIMDP());
        } else if (baseDokKeys.size() > 1) {
            // More than one base document in focus has no single statistic, so all three counts
            // are set to -1.
            newCompressionStatisticsModel = new CompressionStatisticsModel(-1,
                                                                           -1,
                                                                           -1,
                                                                           prelayoutService.getLIMDP());
        } else {
            int baseDokKey = baseDokKeys.iterator().next();

            // Statistics are cached per base document key, so switching between documents
            // recomputes nothing already seen here.
            if (statisticsCache.containsKey(baseDokKey)) {
                newCompressionStatisticsModel = statisticsCache.get(baseDokKey);
            } else {
                ILayoutInteractionModelDataProvider dataProvider = getLayoutDataProvider();

                List<DokKeyObj> headVariantList = Collections.emptyList();
                // Each lookup failure is only logged and counts as an empty result, so the
                // statistics fall back to zero counts instead of failing, and that result is still
                // cached below.
                try {
                    headVariantList = dataProvider.getHeadVariants(baseDokKey);
                } catch (ComoException ce) {
                    Logger.APPLICATION.error(ce);
                }

                int countHeadVariants = headVariantList.size();

                Set<KavKeyObj> equivalentVariants = new HashSet<>();

                for (DokKeyObj dokKey : headVariantList) {
                    try {
                        List<KavKeyObj> equiVariants = dataProvider.getEquivalentDocumentVariants(dokKey);
                        equivalentVariants.addAll(equiVariants);
                    } catch (ComoException ce) {
                        Logger.APPLICATION.error(ce);
                    }
                }

                // This count is taken before the retain below, so it includes equivalent variants
                // that are not head variants. Example: head variants A and B, with A equivalent to
                // {A, C} and B to {B, C}, give three head-equivalent variants {A, B, C}, then the
                // set shrinks to {A, B} for the content lookup.
                int countEquiVariants = equivalentVariants.size();

                Set<KavKeyObj> headKavs = headVariantList.stream()
                                                         .map(dokKey -> new KavKeyObj(dokKey.getDokkavkeyi()))
                                                         .collect(Collectors.toSet());

                // Only equivalent variants that are head variants themselves are passed on to the
                // content variant lookup.
                equivalentVariants.retainAll(headKavs);

                List<KavKeyObj> contentVariants = Collections.emptyList();
                try {
                    contentVariants = dataProvider.getContentVariants(baseDokKey, equivalentVariants);
                } catch (ComoException ce) {
                    Logger.APPLICATION.error(ce);
                }

                int countContentVariants = contentVariants.size();

                newCompressionStatisticsModel = new CompressionStatisticsModel(countHeadVariants,
                                                                               countContentVariants,
                                                                               countEquiVariants,
                                                                               prelayoutService.getLIMDP());

                statisticsCache.put(baseDokKey, newCompressionStatisticsModel);
            }
        }

        // Without this property the model computed above is discarded, though a newly computed one
        // stays cached.
        ITypedPropertyData<CompressionStatisticsModel> compressionStatisticsPropertyData = (ITypedPropertyData) getPropertyData(LayoutInteractionPropertyId.ID_COMPRESSION_STATISTICS);
        if (compressionStatisticsPropertyData != null) {
            compressionStatisticsPropertyData.setValue(newCompressionStatisticsModel);
        }
    }

    @Override
    public void updateElement(ProData proData) {
        layoutModel.updateElement(proData, false);
    }

    /**
     * Copies selected fields of the first given element to all elements of the given variants.
     */
    protected void updateElementData(Collection<ProData> elementDataCollection) {
        // Null or empty input does nothing. The first element is the reference: only its four
        // fields are copied, onto every stored variant of the given elements.
        if (elementDataCollection != null && !elementDataCollection.isEmpty()) {
            ProData refProData = elementDataCollection.iterator().next();

            ProData fieldsToUpdate = new ProData();
            fieldsToUpdate.setProsnei(refProData.getProsnei());
            fieldsToUpdate.setProsnli(refProData.getProsnli());
            fieldsToUpdate.setProsnrs(refProData.getProsnrs());
            fieldsToUpdate.setProrfns(refProData.getProrfns());
            List<KavKeyObj> variantKeys = elementDataCollection.stream().map(proData -> new KavKeyObj(proData.getProkavkeyi()))
                    .toList();

            try {
                ILayoutInteractionModelDataProvider dataProvider = getLayoutDataProvider();
                KatKeyObj projectKey = getKatKey();
                // Every variant is looked up with the reference element's prospli value. A failure
                // is logged and rethrown unchecked.
                List<ProData> condElementData = dataProvider.getElementVariantData(variantKeys, projectKey, refProData.getProspli());
                List<ProKeyObj> condProKeys = condElementData.stream().map(ProData::createKeyObj).toList();
                dataProvider.updateElementData(condProKeys, fieldsToUpdate);
            } catch (ComoException ce) {
                Logger.APPLICATION.error(ce);
                throw new ComoRuntimeException(ce);
            }
        }
    }

    @Override
    public void updateEntities(List<? extends DataSetKey> keysToUpdate) {
        // A null or empty key list is rejected here.
        SafeGuard.notEmptyCollection(keysToUpdate, "The keys to update must not be null or empty!");

        List<ProKeyObj> elementKeys = getKeys(keysToUpdate, ProKeyObj.class);
        List<ArtKeyObj> articleKeys = getKeys(keysToUpdate, ArtKeyObj.class);

        Set<DataSetKey> updateKeySet = new HashSet<>();

        if (!elementKeys.isEmpty()) {
            // A variant key of 0 stands for the base entry and is expanded to every variant the
            // layout model knows for that base key. Keys with a nonzero variant are kept as given,
            // and the set removes duplicates.
            if (elementKeys.stream().anyMatch(proKey -> 0 == proKey.getProkavkeyi())) {
                List<ProKeyObj> elemKeys = elementKeys.stream().filter(proKey -> 0 == proKey.getProkavkeyi())
                        .map(ProKeyObj::getProkeyi)
                        .flatMap(baseKey -> layoutModel.getElementVariants(baseKey).stream())
                        .collect(Collectors.toList());
                updateKeySet.addAll(elemKeys);

                updateKeySet.addAll(elementKeys.stream().filter(proKey -> 0 != proKey.getProkavkeyi()).collect(Collectors.toList()));
            } else {
                updateKeySet.addAll(elementKeys);
            }
        }

        if (!articleKeys.isEmpty()) {
            if (articleKeys.stream().anyMatch(artKey -> 0 == artKey.getArtkavkeyi())) {
                // Article variants come back as variant keys, so each one is joined with its base
                // key into a new article key.
                List<ArtKeyObj> artKeys = articleKeys.stream().filter(artKey -> 0 == artKey.getArtkavkeyi()).map(ArtKeyObj::getArtkeyi)
                        .flatMap(baseKey -> layoutModel.getArticleVariants(baseKey).stream()
                                .map(kavKey -> new ArtKeyObj(baseKey.intValue(), kavKey.getKavkeyi())))
                        .collect(Collectors.toList());
                updateKeySet.addAll(artKeys);
                updateKeySet.addAll(articleKeys.stream().filter(artKey -> 0 != artKey.getArtkavkeyi()).collect(Collectors.toList()));
            } else {
                updateKeySet.addAll(articleKeys);
            }
        }

        try {
            // All keys are loaded in one call, and the same keys are then used to update the
            // layout model. A load failure is logged and rethrown unchecked.
            DataSet[] preloadedData = prelayoutService.getLIMDP().loadAll(updateKeySet.toArray(DataSetKey[]::new));
            DefaultModelPopulator modelPopulator = new DefaultModelPopulator(layoutModel);
            modelPopulator.setData(List.of(preloadedData));
            modelPopulator.updateAll(updateKeySet.stream().toList());
        } catch (ComoException e) {
            Logger.APPLICATION.error(e);
            throw new ComoRuntimeException(e);
        }

    }

    @Override
    public void updateLayoutModel(boolean withUiRefresh) {
        boolean refreshDocumentRange = false;
        boolean refreshVariants = false;
        // The reload check is captured before the flags are reset below, so refreshUI still learns
        // whether this call reloaded.
        boolean isReloadRequired = isReloadNeeded();
        // A reload also clears the refresh flag, so the refresh step below is skipped unless
        // something in between sets it again. Both variants and document range are refreshed
        // afterwards.
        if (isReloadNeeded()) {
            prelayoutModel.setRefreshPlaceholderCacheNeeded(true);
            reload();
            setRefreshNeeded(false);
            setReloadNeeded(false);
            refreshVariants = true;
            refreshDocumentRange = true;
            prelayoutModel.getDocumentLockState().evictCaches();
            restoreVisibleAndEditableDocumentVariants();
        }
        if (isRefreshNeeded()) {
            refreshModel();
            setRefreshNeeded(false);
            // A refresh that follows in the same call drops the document range refresh again, so
            // only variants are refreshed then.
            refreshDocumentRange = false;
            refreshVariants = true;
        }

        if (isAssignmentModeActive() && isBridgeSearchSectionRefreshNeeded()) {
            AssignmentModelDispatcher assignmentModeDispatcher = getAssignmentModeDispatcher();
            if (null != assignmentModeDispatcher) {
                assignmentModeDispatcher.refreshSearchResults();
            }
        }
        // Variants and planning view are refreshed on every call, even when neither flag was set.
        refreshVariantAndPlanningView(refreshDocumentRange, refreshVariants, false);
        refreshCurrentAssemblyModel(true);
        if (withUiRefresh) {
            refreshUI(isReloadRequired);
        }
    }

    @Override
    public void updateLayoutModel() {
        updateLayoutModel(true);
    }

    @Override
    public void refreshUI(boolean onReload) {
        prelayoutToolbar.refresh();
        if (onReload) {
            prelayoutContent.reload();
            prelayoutNavigation.reload();
        } else {
            prelayoutContent.refresh();
            prelayoutNavigation.refresh();
        }
    }

    public void refreshSelection() {
        prelayoutContent.refreshSelection();
        prelayoutToolbar.refresh();
    }

    public void refreshCurrentAssemblyModel(boolean isLayoutModified) {
        // Only layout assembly models are refreshed; any other active model is left alone. Errors
        // are logged and not rethrown.
        if (null != activeAssemblyModel && activeAssemblyModel instanceof LayoutAssemblyInteractionModel) {
            LayoutAssemblyInteractionModel assemblyModel = (LayoutAssemblyInteractionModel) activeAssemblyModel;
            AssemblyMode currentAssemblyMode = assemblyModel.getAssemblyMode();
            AbstractModeDispatcher dispatcher = getCurrentModeDispatcher();
            try {
                switch (currentAssemblyMode) {
                case PAGE_LAYOUT: {
                    if (dispatcher != null) {
                        dispatcher.handleRefreshedContent(false);
                    }
                    break;
                }
                case ASSIGNMENT: {
                    // do not update search context element and box filter if some element is still modified but not saved yet
                    boolean isAfterSave = isLayoutModelDirty.isEmpty() && prelayoutSettings.isAutomaticUpdateOfSearchfoldersOnSave();
                    if (dispatcher != null) {
                        dispatcher.handleRefreshedContent(isAfterSave);
                    }
                    break;
                }
                case DATA_EDIT: {
                    if (dispatcher != null) {
                        dispatcher.handleRefreshedContent(false);
                    }
                    break;
                }
                case LAYOUT: {
                    if (dispatcher != null) {
                        dispatcher.handleRefreshedContent(false);
                    }
                    break;
                }
                case PRICE_PLANNING: {
                    if (dispatcher != null) {
                        dispatcher.handleRefreshedContent(false);
                    }
                    break;
                }
                default:
                    break;
                }

                // The assembly model itself is refreshed after its dispatcher, whatever the mode.
                assemblyModel.handleRefreshedContent(false);
            } catch (ComoException ce) {
                Logger.APPLICATION.error(ce);
            }
        }
    }

    protected void updateModel(List<ElementSplitChangeLog> elementSplitChangeLogs, boolean dirtyState) {
        if (null != elementSplitChangeLogs && !elementSplitChangeLogs.isEmpty()) {
            List<DataSetKey> keysToLoad = new ArrayList<>();
            // The bridge selection is refreshed only when elements changed; logs that touch
            // components alone do not trigger it.
            boolean needBridgeRefresh = elementSplitChangeLogs.stream().anyMatch(
                    elementSplitChangeLog -> elementSplitChangeLog.getUpdatedElements().length > 0
                            || elementSplitChangeLog.getDeletedElements().length > 0
                            || elementSplitChangeLog.getNewElements().length > 0);

            elementSplitChangeLogs.forEach(elementSplitChangeLog -> {
                // Remove the deleted and updated components
                Arrays.asList(elementSplitChangeLog.getDeletedComponents()).forEach(layoutModel::removeComponent);
                Arrays.asList(elementSplitChangeLog.getUpdatedComponents()).forEach(layoutModel::removeComponent);

                // Remove the deleted and updated element variants from the model
                Arrays.asList(elementSplitChangeLog.getDeletedElements())
                        .forEach(proKeyToRemove -> layoutModel.removeElement(proKeyToRemove, true));
                Arrays.asList(elementSplitChangeLog.getUpdatedElements())
                        .forEach(proKeyToRemove -> layoutModel.removeElement(proKeyToRemove, true));

                keysToLoad.addAll(Arrays.asList(elementSplitChangeLog.getUpdatedComponents()));
                keysToLoad.addAll(Arrays.asList(elementSplitChangeLog.getNewComponents()));
                keysToLoad.addAll(Arrays.asList(elementSplitChangeLog.getUpdatedElements()));
                keysToLoad.addAll(Arrays.asList(elementSplitChangeLog.getNewElements()));
            });

            // Populate the updated and new entities into the model
            ModelPopulatorWrapper modelPopulator = getModelPopulator();
            // All logs are collected first, so entities are populated in one call after every
            // removal is done.
            modelPopulator.populateNewEntities(keysToLoad);
            refreshModel();
            // The dirty state is set only after the model refresh.
            setDirtyState(dirtyState);
            if (needBridgeRefresh) {
                refreshEleRasSelection();
            }
        }
    }

    @Override
    public void setHasHistoryEntriesFlag(String rasterFieldId, Boolean hasHistoryEntries) {
        hasHistoryEntriesMap.put(rasterFieldId, hasHistoryEntries);
    }

    @Override
    public boolean getHasHistoryEntriesFlag(String rasterFieldId) {
        // Raster fields that were never set report no history entries.
        return hasHistoryEntriesMap.getOrDefault(rasterFieldId, false);
    }

    @Override
    public void clearHistoryEntriesFlags() {
        // Both the per-field map and the flags on the raster fields are reset, so no raster field
        // keeps a stale flag.
        hasHistoryEntriesMap.clear();
        if (prelayoutModel != null) {
            prelayoutModel.getPLObjects(PrelayoutRasterField.class)
                    .forEach(prelayoutRasterField -> prelayoutRasterField.setHasHistoryEntries(false));
        }
    }

    public Set<String> getCurrentSelectedIds() {
        // A copy is returned, in the order the selection context gives.
        return new LinkedHashSet<>(selectionContext.getPrelayoutObjectIds());
    }

    public boolean isHorizontalVertical() {
        return whiteBoardHorizontalVertical;
    }

    public void setHorizontalVertical(boolean whiteBoardHorizontalVertical) {
        this.whiteBoardHorizontalVertical = whiteBoardHorizontalVertical;
        prelayoutContent.setHorizontalVertical(whiteBoardHorizontalVertical);
    }

    public int getColumns() {
        return prelayoutContent.getColumns();
    }

    public void setColumns(int columns) {
        prelayoutContent.setColumns(columns);
    }

    @Override
    public IConfigurableUiItem getToolbarConfigurationId() {
        return WhiteboardLayoutToolbarConfigItem.SUBGROUP_WHITEBOARD_WHITEBOARD_TOOLBAR;
    }

    @Override
    public PushAwayMode getPushAwayMode() {
        IPropertiesGroupAction actionPushAwayRasterFields = prelayoutToolbar
                .getAction(WhiteboardLayoutToolbarConfigItem.ACTION_WHITEBOARD_ADJUST_RASTER_FIELDS.getId());
        List<IMenuOption> menuOptions = actionPushAwayRasterFields.getOptions();
        // The first selected option decides the mode. With no selected option the mode is NONE.
        Optional<IMenuOption> optSelectedOption = menuOptions.stream().filter(IMenuOption::isSelected).findFirst();
        if (optSelectedOption.isPresent()) {
            IMenuOption selectedMenuOption = optSelectedOption.get();
            return PushAwayMode.getEnum(selectedMenuOption.getId());
        }
        return PushAwayMode.NONE;
    }

    @Override
    public List<DokKeyObj> getPreviousSelectedDocumentKeys() {
        // The live list is returned, so callers see later changes and can alter it.
        return prevSelectedDokKeys;
    }

    @Override
    public List<DokKeyObj> getCurrentSelectedDocumentKeys() {
        return currSelectedDokKeys;
    }

    @Override
    public List<DokKeyObj> getChangedDocumentKeys() {
        return changedDocumentKeys;
    }

    @Override
    public void resetChangedDocumentKeys() {
        changedDocumentKeys.clear();
    }

    /**
     * The live set is returned, not a copy.
     */
    public Set<Integer> getCompressedBaseDocumentKeys() {
        return compressedDocumentKeys;
    }

    public void setCompressedDocumentKeys(Collection<Integer> compressedBaseDocumentKeys) {
        // The old keys are always dropped. Null or empty input leaves the set empty.
        compressedDocumentKeys.clear();
        if (compressedBaseDocumentKeys != null && !compressedBaseDocumentKeys.isEmpty()) {
            compressedDocumentKeys.addAll(compressedBaseDocumentKeys);
        }
    }

    /**
     * @param assemblyModel - the assembly interaction model to save
     * @return <code>true</code> if the given assembly interaction model has been saved successfully.
     */
    private boolean saveLayoutAssemblyInteractionModel(LayoutAssemblyInteractionModel assemblyModel) {
        AssemblyMode assemblyMode = assemblyModel.getAssemblyMode();
        try {
            // do the save operation of the assembly mode state
            assemblyModel.saveChanges(null, null);
            boolean resetCaches = prelayoutSettings.isResetCachesOnProductEditModeSaving();
            // The caches are cleared only for DATA_EDIT and only when the setting asks for it. The
            // mode is then marked clean and a full reload is requested.
            if (AssemblyMode.DATA_EDIT.equals(assemblyMode) && resetCaches) {
                prelayoutModel.getTokenResultCache().clear();
                prelayoutModel.getScriptResultCache().clear();
                bridgeModelDirtyStates.put(assemblyMode, Boolean.FALSE);
                setReloadNeeded(true);
            }
            return true;
        } catch (ComoException ce) {
            Logger.APPLICATION.error(ce);
            AbstractSimpleDialog dialogFactory = AbstractSimpleDialog.getInstance();
            dialogFactory.showErrorDialog("Bridge model [" + assemblyMode + "] couldn't be saved!", ce);
        }
        return false;
    }

    /**
     * @return a list of all layout assembly interaction models with a changed state
     */
    private List<LayoutAssemblyInteractionModel> getDirtyLayoutAssemblyInteractionModels() {
        List<LayoutAssemblyInteractionModel> dirtyLayoutAssemblyModels = new ArrayList<>();
        LayoutAssemblyInteractionModel pageLayoutAssemblyModel = getLayoutAssemblyInteractionModel(AssemblyMode.PAGE_LAYOUT);
        // The dirty state is read only when a save is needed, and it is unboxed, so every mode
        // checked here needs an entry in bridgeModelDirtyStates by then. The models are checked in
        // this order, and the list keeps that order. PRICE_PLANNING is never included.
        if (pageLayoutAssemblyModel.isSaveNeeded() && bridgeModelDirtyStates.get(AssemblyMode.PAGE_LAYOUT)) {
            dirtyLayoutAssemblyModels.add(pageLayoutAssemblyModel);
        }

        LayoutAssemblyInteractionModel assignmentModeAssemblyModel = getLayoutAssemblyInteractionModel(AssemblyMode.ASSIGNMENT);
        if (assignmentModeAssemblyModel.isSaveNeeded() && bridgeModelDirtyStates.get(AssemblyMode.ASSIGNMENT)) {
            dirtyLayoutAssemblyModels.add(assignmentModeAssemblyModel);
        }

        LayoutAssemblyInteractionModel layoutModeAssemblyModel = getLayoutAssemblyInteractionModel(AssemblyMode.LAYOUT);
        if (layoutModeAssemblyModel.isSaveNeeded() && bridgeModelDirtyStates.get(AssemblyMode.LAYOUT)) {
            dirtyLayoutAssemblyModels.add(layoutModeAssemblyModel);
        }

        LayoutAssemblyInteractionModel dataEditModeAssemblyModel = getLayoutAssemblyInteractionModel(AssemblyMode.DATA_EDIT);
        if (dataEditModeAssemblyModel.isSaveNeeded() && bridgeModelDirtyStates.get(AssemblyMode.DATA_EDIT)) {
            dirtyLayoutAssemblyModels.add(dataEditModeAssemblyModel);
        }

        return dirtyLayoutAssemblyModels;
    }

    /**
     * Get the bridge model for the given assembly mode.
     *
     * @param assemblyMode - the assembly mode for which the appropriate layout assembly interaction model shall get delivered
     * @return the layout assembly interaction model for the given assembly mode.
     */
    private LayoutAssemblyInteractionModel getLayoutAssemblyInteractionModel(AssemblyMode assemblyMode) {
        // PAGE_LAYOUT is stored under LayoutMode.RASTER. The result is null when no model is
        // registered for the mode.
        LayoutMode mode = resolveLayoutMode(assemblyMode);
        return assemblyModelsMap.get(mode);
    }

    /**
     * Resolves the appropriate layout mode for the given assembly mode.
     *
     * @param assemblyMode - the assembly mode to resolve
     * @return the appropriate layout mode
     */
    private LayoutMode resolveLayoutMode(AssemblyMode assemblyMode) {
        LayoutMode mode;
        switch (assemblyMode) {
        case ASSIGNMENT: {
            mode = LayoutMode.ASSIGNMENT;
            break;
        }
        case PAGE_LAYOUT: {
            mode = LayoutMode.RASTER;
            break;
        }
        case DATA_EDIT: {
            mode = LayoutMode.DATA_EDIT;
            break;
        }
        case LAYOUT: {
            mode = LayoutMode.LAYOUT;
            break;
        }
        default:
            // Modes without a mapping, such as PRICE_PLANNING, throw here.
            throw new IllegalArgumentException("The given assembly mode [" + assemblyMode + "] is for resolution not supported!");
        }
        return mode;
    }

    public boolean handleDrop(DragData dragData) {
        if (dragData == null) {
            return false;
        } else if (handleInvalidRasterLayoutAndContentChangeDrop(dragData)) {
            return false;
        } else if (!dragData.isValid()) {
            return false;
        }

        // The source model for the drag source
        IWhiteboardPrelayoutInteractionModel sourceModel = dragData.getSourceModel() == null ? this : dragData.getSourceModel();
        Operation operation = dragData.getOperation();
        // Only the two raster layout and content operations have their own handling; every other
        // operation goes through the standard prelayout drop.
        if (Operation.MOVE_RASTER_LAYOUT_AND_CONTENT_TO_PAGE == operation) {
            return handleMoveRasterLayoutAndContentToPageDrop(dragData, sourceModel);
        } else if (Operation.CHANGE_RASTER_LAYOUT_AND_CONTENT == operation) {
            return handleChangeRasterLayoutAndContentDrop(dragData, sourceModel);
        } else {
            return handleStandardPrelayoutDrop(dragData, sourceModel);
        }
    }

   /**
    * Runs three steps in order: check editability, build the command, then add it. Each failure
    * shows the same message and returns false, so the caller never sees a silent rejection.
    */
   private boolean handleChangeRasterLayoutAndContentDrop(DragData dragData,
         IWhiteboardPrelayoutInteractionModel sourceModel) {

      final List<String> sourceIds = new ArrayList<>(dragData.getSourceIds());
      final List<String> targetIds = new ArrayList<>(dragData.getTargetIds());

      if (!areRasterLayoutAndContentChangeVariantsEditable(sourceIds, sourceModel, targetIds)) {
         showRasterLayoutAndContentChangeFailedMessage();
         return false;
      }

      ChangeRasterLayoutAndContentBetweenPagesCommand command = createChangeRasterAndContentLayoutCommand(
            sourceIds, sourceModel, targetIds);

      if (command == null) {
         showRasterLayoutAndContentChangeFailedMessage();
         return false;
      }

      return addRasterLayoutAndContentChangeCommand(command, dragData, targetIds);
   }

   private boolean areRasterLayoutAndContentChangeVariantsEditable(List<String> sourceIds,
         IWhiteboardPrelayoutInteractionModel sourceModel, List<String> targetIds) {

      if (sourceIds == null || sourceIds.isEmpty() || sourceModel == null || targetIds == null
            || targetIds.isEmpty()) {
         return false;
      }

      // Editability is judged only from the documents of the first source id and the first target
      // id. The other ids are not consulted here.
      PrelayoutRasterField targetRef = resolveRasterFieldForDrop(targetIds.get(0), this);
      PrelayoutRasterField sourceRef = resolveRasterFieldForDrop(sourceIds.get(0), sourceModel);
      if (targetRef == null || sourceRef == null) {
         return false;
      }

      List<KavKeyObj> affectedSrcKavKeys = getAffectedRasterLayoutChangeVariantKeys(sourceRef,
            sourceModel.getLayoutModel());
      List<KavKeyObj> affectedTgtKavKeys = getAffectedRasterLayoutChangeVariantKeys(targetRef, layoutModel);

      return sourceModel.getVariantInfoAccessor().isAllEditable(affectedSrcKavKeys)
            && getVariantInfoAccessor().isAllEditable(affectedTgtKavKeys);
   }

   private List<KavKeyObj> getAffectedRasterLayoutChangeVariantKeys(PrelayoutRasterField rasterField,
         LayoutModel model) {
      DokKeyObj dokKey = rasterField.getDocumentKey();
      // Each physical variant of the raster field's document gives one KavKeyObj, built from that
      // variant's dokkavkeyi.
      return model.getPhysicalDocumentVariants(dokKey.getDokkeyi()).stream()
            .map(physDokKey -> new KavKeyObj(physDokKey.getDokkavkeyi())).toList();
   }

   private boolean addRasterLayoutAndContentChangeCommand(
         ChangeRasterLayoutAndContentBetweenPagesCommand command, DragData dragData, List<String> fallbackTargetIds) {

      if (command == null) {
         return false;
      }

      // The command is already built at this point but is only added when the drag data is still
      // valid.
      if (!dragData.isValid()) {
         showRasterLayoutAndContentChangeFailedMessage();
         return false;
      }

      final boolean commandAdded = addCommand(command);
      if (commandAdded) {
         List<String> resultingTargetSelectionIds = command.getResultingTargetSelectionIds();
         // An empty resulting selection falls back to the original target ids, so the drop never
         // leaves the target selection empty.
         dragData.setTargetIds(
               resultingTargetSelectionIds.isEmpty() ? fallbackTargetIds : resultingTargetSelectionIds);
      }
      return commandAdded;
   }

   private boolean handleStandardPrelayoutDrop(DragData dragData,
         IWhiteboardPrelayoutInteractionModel sourceModel) {

      LagoDbObjType dragType = dragData.getDragType();
      if (dragType == null) {
         return false;
      }

      String targetComponentId = dragData.getTargetComponentId();
      KeyModifier keyModifier = dragData.getKeyModifier();
      // Only the first source id is used. An empty source id collection would throw from next().
      String sourceId = dragData.getSourceIds().iterator().next();

      if (LagoDbObjType.DBOBJTYPE_DPG.equals(dragType)) {
         return dropPrelayoutPage(sourceId, sourceModel, targetComponentId);
      }

      if (LagoDbObjType.DBOBJTYPE_PRO.equals(dragType)) {
         PrelayoutRasterField sourcePrelayoutRasterField = resolveSourceRasterFieldForAssignment(sourceModel, sourceId);
         PrelayoutRasterField targetPrelayoutRasterField = getRasterField(targetComponentId);

         // A missing editable variant is logged and reported in a dialog, and the drop is rejected
         // rather than propagated.
         try {
            return assignElement(sourcePrelayoutRasterField, sourceModel, targetPrelayoutRasterField,
                  keyModifier);
         } catch (NoEditableVariantsException neve) {
            Logger.APPLICATION.log(neve.getMessage());
            assemblyDataSupplier.showErrorDialog(neve.getMessage());
            return false;
         }
      }

      return false;
   }

   private boolean handleMoveRasterLayoutAndContentToPageDrop(DragData dragData,
         IWhiteboardPrelayoutInteractionModel sourceModel) {

      // Both values are needed later: the bounding box gives the source offset and the drop
      // location gives the target offset of the command.
      if (dragData.getDropLocation() == null || dragData.getBoundingBox() == null) {
         return false;
      }

      PrelayoutPage targetPage = resolveRasterLayoutMoveTargetPage(dragData.getTargetComponentId(), dragData.getDropLocation());
      if (targetPage == null) {
         return false;
      }

      final List<String> sourceIds = new ArrayList<>(dragData.getSourceIds());
      final List<PrelayoutRasterField> sourcePrelayoutRasterFields = resolveRasterLayoutMoveSourceRasterFields(
            sourceIds, sourceModel);

      if (sourcePrelayoutRasterFields.isEmpty()) {
         return false;
      }

      // Editability is checked only for the first resolved source field's document and the target
      // page's document.
      PrelayoutRasterField sourceRef = sourcePrelayoutRasterFields.get(0);
      if (!areRasterLayoutMoveVariantsEditable(sourceRef, sourceModel, targetPage)) {
         showRasterLayoutAndContentChangeFailedMessage();
         return false;
      }

      MoveRasterLayoutAndContentToPageCommand command = createMoveRasterLayoutAndContentToPageCommand(
            sourcePrelayoutRasterFields, sourceModel, targetPage, dragData);

      final boolean commandAdded = addCommand(command);
      if (commandAdded) {
         // Unlike the swap drop, there is no fallback here, so the target ids are replaced even if
         // the command yields none.
         dragData.setTargetIds(command.getResultingTargetSelectionIds());
      }
      return commandAdded;
   }

   private boolean handleInvalidRasterLayoutAndContentChangeDrop(DragData dragData) {

      // Only consumes invalid drag data that is a raster swap candidate for
      // CHANGE_RASTER_LAYOUT_AND_CONTENT. Everything else returns false for other handlers.
      if (dragData == null || dragData.isValid()
            || Operation.CHANGE_RASTER_LAYOUT_AND_CONTENT != dragData.getOperation()
            || !dragData.isRasterSwapCandidate()) {
         return false;
      }

      // Do not consume operations unrelated to raster field group swaps.
      final List<PrelayoutRasterField> targetRasterFields = resolveRasterFieldsForDrop(
            dragData.getTargetIds().stream()
                  .filter(id -> !dragData.getSourceIds().contains(id))
                  .toList(), this);
      // Target ids that are also source ids are excluded. If none of the rest resolve to raster
      // fields in this model, the drop is left unconsumed.
      if (targetRasterFields.isEmpty()) {
         return false;
      }

      showRasterLayoutAndContentChangeFailedMessage();
      return true;
   }

   private void showRasterLayoutAndContentChangeFailedMessage() {
      final AbstractSimpleDialog dialogFactory = prelayoutManager.getSimpleDialog();
      final String text = resourceMgr.getText(PreLayoutViewResId.ActionSwapRasterFieldGroupWithElementsFailed);
      // The refresh runs from the dialog callback, so the view is rebuilt after the message is
      // acknowledged.
      dialogFactory.showMessage("", text,
            event -> refreshAfterRasterLayoutAndContentChangeFailedMessage());
   }

   private void refreshAfterRasterLayoutAndContentChangeFailedMessage() {
      setRefreshNeeded(true);
      updateLayoutModel();
   }

   private List<PrelayoutRasterField> resolveRasterLayoutMoveSourceRasterFields(Collection<String> sourceIds,
         IWhiteboardPrelayoutInteractionModel sourceModel) {
      return resolveRasterFieldsForDrop(sourceIds, sourceModel);
   }

   /**
    * Null input gives an empty list. Unresolvable ids are dropped and duplicates collapse, so the
    * result can be shorter than the input.
    */
   private static List<PrelayoutRasterField> resolveRasterFieldsForDrop(Collection<String> rasterFieldIds,
         IWhiteboardPrelayoutInteractionModel model) {
      if (rasterFieldIds == null || model == null) {
         return Collections.emptyList();
      }
      return rasterFieldIds.stream()
            .map(rasterFieldId -> resolveRasterFieldForDrop(rasterFieldId, model))
            .filter(Objects::nonNull).distinct().toList();
   }

   private static PrelayoutRasterField resolveRasterFieldForDrop(String rasterFieldId,
         IWhiteboardPrelayoutInteractionModel model) {
      // Lookup prefers the mapped object and falls back to getRasterField on the same model. Blank
      // ids and a null model give null.
      if (model == null || StringUtils.isBlank(rasterFieldId)) {
         return null;
      }
      PrelayoutObject<?> mappedObject = model.getMappedObject(rasterFieldId);
      if (mappedObject instanceof PrelayoutRasterField rasterField) {
         return rasterField;
      }
      return model.getRasterField(rasterFieldId);
   }

   private boolean areRasterLayoutMoveVariantsEditable(PrelayoutRasterField sourceRef,
         IWhiteboardPrelayoutInteractionModel sourceModel, PrelayoutPage targetPage) {

      VariantInfoAccessor srcVia = sourceModel.getVariantInfoAccessor();
      VariantInfoAccessor tgtVia = getVariantInfoAccessor();

      DokKeyObj srcDokKey = sourceRef.getDocumentKey();
      DokKeyObj tgtDokKey = targetPage.getDocument().getKey();

      LayoutModel srcLayoutModel = sourceModel.getLayoutModel();
      List<DokKeyObj> srcPhysDokKeys = srcLayoutModel.getPhysicalDocumentVariants(srcDokKey.getDokkeyi());
      List<DokKeyObj> tgtPhysDokKeys = layoutModel.getPhysicalDocumentVariants(tgtDokKey.getDokkeyi());

      List<KavKeyObj> affectedSrcKavKeys = srcPhysDokKeys.stream().map(dokKey -> new KavKeyObj(dokKey.getDokkavkeyi()))
            .toList();
      List<KavKeyObj> affectedTgtKavKeys = tgtPhysDokKeys.stream().map(dokKey -> new KavKeyObj(dokKey.getDokkavkeyi()))
            .toList();

      return srcVia.isAllEditable(affectedSrcKavKeys) && tgtVia.isAllEditable(affectedTgtKavKeys);
   }

   private MoveRasterLayoutAndContentToPageCommand createMoveRasterLayoutAndContentToPageCommand(
         List<PrelayoutRasterField> sourceRasterFields, IWhiteboardPrelayoutInteractionModel sourceModel,
         PrelayoutPage targetPage, DragData dragData) {
      BoundingBox sourceBounds = dragData.getBoundingBox();
      // Union of both models' variants. The HashSet removes keys shared by source and target.
      Set<KavKeyObj> affectedVariantKeys = new HashSet<>(getVariantInfoAccessor().getAllVariants());
      affectedVariantKeys.addAll(sourceModel.getVariantInfoAccessor().getAllVariants());
      return MoveRasterLayoutAndContentToPageCommand.builder().sourceRasterFields(sourceRasterFields)
            .targetPage(targetPage).sourceModel(sourceModel).targetModel(this)
            .sourceBounds(sourceBounds.getLeft(), sourceBounds.getTop())
            .targetBounds(dragData.getDropLocation().getX(), dragData.getDropLocation().getY())
            .affectedVariantKeys(affectedVariantKeys).build();
   }

   /**
    * Resolution order: mapped page for the component id, then a page lookup by that id, then a hit
    * test at the drop location.
    */
   private PrelayoutPage resolveRasterLayoutMoveTargetPage(String targetComponentId, Point dropLocation) {
      if (StringUtils.isNotBlank(targetComponentId)) {
         PrelayoutObject<?> mappedObject = getMappedObject(targetComponentId);
         if (mappedObject instanceof PrelayoutPage targetPage) {
            return targetPage;
         }
      }
      if (StringUtils.isNotBlank(targetComponentId)) {
         PrelayoutPage targetPage = findPrelayoutPage(targetComponentId, this);
         if (targetPage != null) {
            return targetPage;
         }
      }
      return findPrelayoutPageAtDropLocation(dropLocation);
   }

   private PrelayoutPage findPrelayoutPageAtDropLocation(Point dropLocation) {
      if (dropLocation == null) {
         return null;
      }
      // A zero-size rectangle at the drop point, so intersects() acts as a point-in-page test. The
      // first page hit wins.
      final GraphicsViewRect dropPoint = new GraphicsViewRect(dropLocation.getX(), dropLocation.getY(),
            dropLocation.getX(), dropLocation.getY());
      return prelayoutModel.getPLObjects(PrelayoutPage.class).stream()
            .filter(page -> page.getBounds().intersects(dropPoint)).findFirst().orElse(null);
   }

   /**
    * The id may name a raster field directly, or an element whose enclosing raster field is used.
    * Anything else gives null.
    */
   private PrelayoutRasterField resolveSourceRasterFieldForAssignment(
         IWhiteboardPrelayoutInteractionModel sourceModel, String sourceId) {
      PrelayoutRasterField sourceRasterField = sourceModel.getRasterField(sourceId);
      if (sourceRasterField != null) {
         return sourceRasterField;
      }
      PrelayoutObject<?> sourceObject = sourceModel.getMappedObject(sourceId);
      if (sourceObject instanceof PrelayoutElement sourceElement) {
         return sourceModel.getPrelayoutRasterFieldOfElement(sourceElement.getKey());
      }
      return null;
   }

   private ChangeRasterLayoutAndContentBetweenPagesCommand createChangeRasterAndContentLayoutCommand(
         List<String> sourceIds, IWhiteboardPrelayoutInteractionModel sourceModel, List<String> targetIds) {
      if (sourceIds == null || sourceIds.isEmpty() || targetIds == null || targetIds.isEmpty()) {
         return null;
      }
      final List<PrelayoutRasterField> sourcePrelayoutRasterFields = resolveRasterFieldsForDrop(sourceIds, sourceModel);
      final List<PrelayoutRasterField> targetPrelayoutRasterFields = resolveRasterFieldsForDrop(targetIds, this);
      // A size mismatch means some id did not resolve or two ids resolved to the same field. For
      // example, 3 source ids with one unresolved give 2 fields, and no command is built.
      if (sourcePrelayoutRasterFields.size() != sourceIds.size()
            || targetPrelayoutRasterFields.size() != targetIds.size()) {
         return null;
      }
      final VariantInfoAccessor via = getVariantInfoAccessor();
      // Affected variants here are taken from this model's accessor only.
      final List<KavKeyObj> affectedVariantKeys = via.getAllVariants();
      return ChangeRasterLayoutAndContentBetweenPagesCommand.builder()
            .sourceRasterFields(sourcePrelayoutRasterFields).targetRasterFields(targetPrelayoutRasterFields)
            .sourceModel(sourceModel).targetModel(this).affectedVariantKeys(affectedVariantKeys).build();
   }

   @Override
   public String getLagoUrl() {
      return LagoContext.getLagoUrl();
   }

   @Override
   public void setTestEnvironment(boolean isTestEnvironment) {
      this.isTestEnvironment = isTestEnvironment;
   }

   @Override
   public boolean isTestEnvironment() {
      return isTestEnvironment;
   }
}

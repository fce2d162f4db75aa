/*
 * Builds property-editor models that create a new LFS servlet record or edit an existing one. One
 * static factory method binds the model to an LfsData it has looked up, and the other seeds the
 * model with default values. Both models share CommonServletModel. Its constructor creates ten
 * typed property datas and puts them into three groups, where every property gets a mandatory
 * validator and a localized default name. Its init loads all servlets, fills the
 * dispatcher-servlet popup options, then sets the starting values. saveChanges copies the property
 * values back into an LfsData through writePropertyDataValuesToDataSet and passes it to the
 * IEditServletDataProvider for update or creation, returning the stored record's key.
 */
package com.drasalor.lago.views.admin.lfs.servlets;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.task.ICMProgressMonitor;
import com.drasalor.lago.lfc.interaction.impl.validation.MandatoryValidator;
import com.drasalor.lago.lfc.interaction.propertyeditor.IF;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPEModel;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPopupPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyDataFactory;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyId;
import com.drasalor.lago.lfc.interaction.propertyeditor.ITypedPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertiesGroup;
import com.drasalor.lago.lfc.interaction.propertyeditor.bridge.BridgePropertiesGroup;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.DefaultPEModel;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.PropertyOption;
import com.drasalor.lago.lfc.interaction.propertyeditor.remote.IRemotelyAccessedPEModel;
import com.drasalor.lago.lfc.interaction.propertyeditor.validation.IValidator;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.lfc.uiconfig.model.ConfigurableUiItem;
import com.drasalor.lago.lfc.uiconfig.model.IConfigurableUiItem;
import com.drasalor.lago.model.datasets.LfsData;
import com.drasalor.lago.model.datasets.LfsKeyObj;
import com.drasalor.lago.resources.enums.CommonResourcesResId;
import com.drasalor.lago.resources.enums.LFSAdministrationResId;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

public class ServletEditorModelFactory {

    /**
     * Narrows saveChanges so it returns the LfsKeyObj of the servlet that was stored.
     */
    public interface IServletEditorModel extends IRemotelyAccessedPEModel {

        @Override
        public LfsKeyObj saveChanges(ICMProgressMonitor progressMonitor, IPEModel.AnswerOption answer) throws ComoException;

    }


    /**
     * Looks the servlet up through the provider before building the model, so a key with no stored
     * record fails here with IllegalArgumentException instead of yielding an empty editor; a null
     * key is rejected before the lookup.
     */
    public static IServletEditorModel forServletEditing(final LfsKeyObj servletKey, final IEditServletDataProvider dataProvider, final Locale locale) {
        if (servletKey == null) throw new IllegalArgumentException("The parameter servletKey may not be NULL");
        final LfsData lfsData = dataProvider.getServlet(servletKey);
        if (lfsData == null) throw new IllegalArgumentException("LFS serlet to be edited not found: " + servletKey.getLfskeyi());
        return new EditServletModel(lfsData, dataProvider, locale);

    }


    /**
     * A null provider or locale is rejected by the CommonServletModel constructor with
     * IllegalArgumentException.
     */
    public static IServletEditorModel forServletCreation(final IEditServletDataProvider dataProvider, final Locale locale) {
        return new CreateServletModel(dataProvider, locale);
    }

    /**
     * Edit model: keeps the LfsData read at creation and writes changes into that same object, so
     * its key and any fields the editor does not set are passed unchanged to updateServlet.
     */
    static class EditServletModel extends CommonServletModel {

        private LfsData lfsData;

        EditServletModel(final LfsData lfsData, final IEditServletDataProvider dataProvider, final Locale locale) {
            super(dataProvider, locale);
            this.lfsData = lfsData;
        }

        /**
         * Lists every servlet except the one being edited, so a servlet cannot be chosen as its
         * own dispatcher; the None option goes to index 0, e.g. servlets A, B, C while editing B
         * give None, A, C.
         */
        @Override
        protected void initDispatcherServletOptions() {
            List<PropertyOption<LfsKeyObj>> options = allServlets.stream()
                    .filter(servlet -> servlet.getLfskeyi() != lfsData.getLfskeyi())
                    .map(servlet -> new PropertyOption<>(servlet.getLfsnamc(), servlet.createKeyObj()))
                    .collect(Collectors.toCollection(ArrayList::new));
            options.add(0, noDispatcherServletOption);
            dispatcherServlet.setPropertyOptions(options);
        }

        @Override
        protected void initializePropertyDatas() {
            // A record without a dispatcher holds key 0 here, the same key value that
            // noDispatcherServletOption carries.
            dispatcherServlet.setValue(new LfsKeyObj(lfsData.getLfsdspkeyi()));
            accLifeTimeFileCopy.setValue(lfsData.getLfsclti());
            // The counters are cast to int for the integer editors;
            // writePropertyDataValuesToDataSet narrows them back with shortValue() on save.
            accNoTries.setValue((int) lfsData.getLfsatrs());
            accSleepTime.setValue((int) lfsData.getLfsasts());
            blockingTolerance.setValue((int) lfsData.getLfstols());
            name.setValue(lfsData.getLfsnamc());
            numberRequestProccessors.setValue((int) lfsData.getLfsrpcs());
            logFilesLifeTime.setValue(lfsData.getLfsllti());
            jobProcessors.setValue((int) lfsData.getLfsjpcs());
            fetchTimeout.setValue(lfsData.getLfstmoi());
        }

        /**
         * Ignores the progress monitor and answer option, updates the record read at creation and
         * returns the key taken from that same record.
         */
        @Override
        public LfsKeyObj saveChanges(final ICMProgressMonitor progressMonitor, final IPEModel.AnswerOption answer) throws ComoException {
            writePropertyDataValuesToDataSet(lfsData);
            dataProvider.updateServlet(lfsData);
            return lfsData.createKeyObj();
        }

    }


    /**
     * Create model: starts from fixed defaults with an empty name and no dispatcher, and builds a
     * fresh LfsData only when saving.
     */
    private static class CreateServletModel extends CommonServletModel {

        private static final int DEFAULT_BLOCKING_TOLERANCE = 10;
        private static final int DEFAULT_NUMBER_OF_PROCESSORS = 4;
        private static final int DEFAULT_NUMBER_OF_TRIES = 3;
        private static final int DEFAULT_SLEEP_TIME = 5;
        private static final int DEFAULT_LIFETIME_COPY = 48;
        private static final int DEFAULT_LOGFILE_LIFETIME = 7;
        private static final int DEFAULT_JOB_PROCESSORS = 1;
        private static final int DEFAULT_FETCH_TIMEOUT = 0;

        protected CreateServletModel(final IEditServletDataProvider dataProvider, final Locale locale) {
            super(dataProvider, locale);
        }

        /**
         * No servlet is excluded, because the record being created is not among allServlets yet;
         * None is still placed first.
         */
        @Override
        protected void initDispatcherServletOptions() {
            List<PropertyOption<LfsKeyObj>> options = allServlets.stream()
                    .map(servlet -> new PropertyOption<>(servlet.getLfsnamc(), servlet.createKeyObj()))
                    .collect(Collectors.toCollection(ArrayList::new));
            options.add(0, noDispatcherServletOption);
            dispatcherServlet.setPropertyOptions(options);
        }

        @Override
        protected void initializePropertyDatas() {
            // Selects the None option's key (0), so a new servlet starts without a dispatcher.
            dispatcherServlet.setValue(noDispatcherServletOption.getData());
            accLifeTimeFileCopy.setValue(DEFAULT_LIFETIME_COPY);
            accNoTries.setValue(DEFAULT_NUMBER_OF_TRIES);
            accSleepTime.setValue(DEFAULT_SLEEP_TIME);
            blockingTolerance.setValue(DEFAULT_BLOCKING_TOLERANCE);
            name.setValue("");
            numberRequestProccessors.setValue(DEFAULT_NUMBER_OF_PROCESSORS);
            logFilesLifeTime.setValue(DEFAULT_LOGFILE_LIFETIME);
            jobProcessors.setValue(DEFAULT_JOB_PROCESSORS);
            fetchTimeout.setValue(DEFAULT_FETCH_TIMEOUT);
        }

        /**
         * The key returned comes from createServlet, because this freshly built LfsData never has
         * its key set here.
         */
        @Override
        public LfsKeyObj saveChanges(final ICMProgressMonitor progressMonitor, final IPEModel.AnswerOption answer) throws ComoException {
            final LfsData newServlet = new LfsData();
            writePropertyDataValuesToDataSet(newServlet);
            return dataProvider.createServlet(newServlet);
        }

    }


    /**
     * Shared base: owns the property datas and the None option, builds the group structure in the
     * constructor and fixes the init sequence, which the subclasses complete with their options
     * and starting values.
     */
    private static abstract class CommonServletModel extends DefaultPEModel implements IServletEditorModel {

        protected final IPopupPropertyData<LfsKeyObj> dispatcherServlet;

        protected final ITypedPropertyData<Integer> accLifeTimeFileCopy;
        protected final ITypedPropertyData<Integer> accNoTries;
        protected final ITypedPropertyData<Integer> accSleepTime;
        protected final ITypedPropertyData<Integer> blockingTolerance;
        protected final ITypedPropertyData<String> name;
        protected final ITypedPropertyData<Integer> numberRequestProccessors;
        protected final ITypedPropertyData<Integer> logFilesLifeTime;
        protected final ITypedPropertyData<Integer> jobProcessors;
        protected final ITypedPropertyData<Integer> fetchTimeout;

        private final ResourceMgr resourceMgr;

        protected final IEditServletDataProvider dataProvider;
        /**
         * Stays null until init runs, so both abstract initializers depend on being called from
         * init and not earlier.
         */
        protected List<LfsData> allServlets;

        /**
         * Serves both as the first popup entry and, in the create model, as the initial dispatcher
         * value.
         */
        protected final PropertyOption<LfsKeyObj> noDispatcherServletOption;

        /**
         * A single instance is added to every property of all three groups.
         */
        private final IValidator<?> mandatoryValidator;

        /**
         * Rejects a null provider or locale before anything else is built; the property datas are
         * assigned before createModelStructure because the group builders read these final fields.
         */
        protected CommonServletModel(final IEditServletDataProvider dataProvider, final Locale locale) {
            if (dataProvider == null) throw new IllegalArgumentException("The parameter dataProvider may not be NULL");
            if (locale == null) throw new IllegalArgumentException("The parameter locale may not be NULL");
            this.dataProvider = dataProvider;
            resourceMgr = ResourceMgr.getInstance(locale);
            mandatoryValidator = new MandatoryValidator<>(locale);
            // key 0 stands for "no dispatcher servlet"
            noDispatcherServletOption = new PropertyOption<>(resourceMgr.getText(CommonResourcesResId.None), new LfsKeyObj(0));

            IPropertyDataFactory dataFactory = IF.getPropertyDataFactory();
            name = dataFactory.createTextData(ServletPropertyId.NAME);
            dispatcherServlet = dataFactory.createPopupPropertyData(ServletPropertyId.DISPATCHER_SERVLET_KEY, LfsKeyObj.class);
            numberRequestProccessors = dataFactory.createIntegerData(ServletPropertyId.NUMBER_REQUEST_PROCCESSORS);
            blockingTolerance = dataFactory.createIntegerData(ServletPropertyId.BLOCKING_TOLERANCE);
            accNoTries = dataFactory.createIntegerData(ServletPropertyId.ACC_NO_TRIES);
            accSleepTime = dataFactory.createIntegerData(ServletPropertyId.ACC_SLEEP_TIME);
            accLifeTimeFileCopy = dataFactory.createIntegerData(ServletPropertyId.ACC_LIFE_TIME_FILE_COPY);
            logFilesLifeTime = dataFactory.createIntegerData(ServletPropertyId.LOG_FILES_LIFETIME);
            jobProcessors = dataFactory.createIntegerData(ServletPropertyId.JOB_PROCESSORS);
            fetchTimeout = dataFactory.createIntegerData(ServletPropertyId.FETCH_TIMEOUT);

            createModelStructure();
        }

        @Override
        public void init() {
            allServlets = dataProvider.getAllServlets();
            initDispatcherServletOptions();
            initializePropertyDatas();
        }

        protected abstract void initDispatcherServletOptions();

        protected abstract void initializePropertyDatas();

        /**
         * Adds the groups in the order general, processors, file access; each of the ten
         * properties built in the constructor lands in exactly one group.
         */
        private void createModelStructure() {
            createGeneralPropertiesGroup();
            createProcessorsGroup();
            createFileAccessGroup();
        }

        /**
         * Each group builder adds its properties first, then attaches the validator and default
         * names to exactly those properties, then registers the group; a property added after
         * these calls would get neither.
         */
        private void createProcessorsGroup() {
            PropertiesGroup processorsGroup = new BridgePropertiesGroup("ProcessorsGroup", resourceMgr.getText(LFSAdministrationResId.TAB_NUMBER_PROCESSORS));
            processorsGroup.addPropertyData(numberRequestProccessors);
            processorsGroup.addPropertyData(blockingTolerance);
            processorsGroup.addPropertyData(jobProcessors);
            makeAllPropertiesOfGroupMandatory(processorsGroup);
            setNameOfAllPropertiesOfGroup(processorsGroup);
            addPropertiesGroup(processorsGroup);
        }

        private void createFileAccessGroup() {
            PropertiesGroup fileAccessGroup = new BridgePropertiesGroup("FileAccessGroup", resourceMgr.getText(LFSAdministrationResId.TAB_FILE_ACCESS));
            fileAccessGroup.addPropertyData(accNoTries);
            fileAccessGroup.addPropertyData(accSleepTime);
            fileAccessGroup.addPropertyData(accLifeTimeFileCopy);
            fileAccessGroup.addPropertyData(fetchTimeout);
            makeAllPropertiesOfGroupMandatory(fileAccessGroup);
            setNameOfAllPropertiesOfGroup(fileAccessGroup);
            addPropertiesGroup(fileAccessGroup);
        }

        private void createGeneralPropertiesGroup() {
            // The general group comes from BridgePropertiesGroup's own factory for the model's
            // locale instead of being named here.
            PropertiesGroup generalPropertiesGroup = BridgePropertiesGroup.generalPropertiesGroup(resourceMgr.getLocale());
            generalPropertiesGroup.addPropertyData(name);
            generalPropertiesGroup.addPropertyData(dispatcherServlet);
            generalPropertiesGroup.addPropertyData(logFilesLifeTime);
            makeAllPropertiesOfGroupMandatory(generalPropertiesGroup);
            setNameOfAllPropertiesOfGroup(generalPropertiesGroup);
            addPropertiesGroup(generalPropertiesGroup);
        }


        /**
         * Walks only the properties already in the group, so it has to run after all
         * addPropertyData calls.
         */
        private void makeAllPropertiesOfGroupMandatory(final PropertiesGroup group) {
            group.getProperties().forEach(propertyData -> propertyData.addValidator(mandatoryValidator));
        }


        private void setNameOfAllPropertiesOfGroup(final PropertiesGroup group) {
            group.getProperties().forEach(propertyData -> propertyData.setDefaultName(getDefaultNameForProperty(propertyData)));

        }

        /**
         * Casts the id to ServletPropertyId to reach its text id; every property here uses such an
         * id, and a property created with another id type would throw ClassCastException at this
         * point.
         */
        private String getDefaultNameForProperty(final IPropertyData<?> propertyData) {
            return resourceMgr.getText(((ServletPropertyId) propertyData.getId()).getTextId());
        }

        @Override
        public abstract LfsKeyObj saveChanges(ICMProgressMonitor progressMonitor, IPEModel.AnswerOption answer) throws ComoException;

        /**
         * Copies every editor value into the given record; shortValue() keeps only the low 16
         * bits, e.g. 40000 becomes -25536, and a null Integer value throws NullPointerException on
         * unboxing.
         */
        protected void writePropertyDataValuesToDataSet(final LfsData lfsData) {
            // When None is selected, key 0 is stored.
            lfsData.setLfsdspkeyi(dispatcherServlet.getValue().getLfskeyi());
            lfsData.setLfsclti(accLifeTimeFileCopy.getValue());
            lfsData.setLfsatrs(accNoTries.getValue().shortValue());
            lfsData.setLfsasts(accSleepTime.getValue().shortValue());
            lfsData.setLfstols(blockingTolerance.getValue().shortValue());
            lfsData.setLfsnamc(name.getValue());
            lfsData.setLfsrpcs(numberRequestProccessors.getValue().shortValue());
            lfsData.setLfsllti(logFilesLifeTime.getValue());
            lfsData.setLfsjpcs(jobProcessors.getValue().shortValue());
            lfsData.setLfstmoi(fetchTimeout.getValue());
        }

        @Override
        public List<IPropertyId> getPropertiesToSubmitOnChange(final IPropertyId changedProperty) {
            return Collections.emptyList();
        }

        @Override
        public List<IPropertyId> getAllProperties() {
            List<IPropertyId> retval = new ArrayList<>();
            retval.addAll(super.getAllProperties());
            return retval;
        }

        @Override
        public IConfigurableUiItem getModelConfigurationId() {
            return ConfigurableUiItem.SUBGROUP_LFS_SERVLET_BRIDGE;
        }

    }

}

/*
 * Rewrites the text of every component built from one component template in a project, and can
 * then bring each component's article assignments in line with a requested list. update resolves
 * the project and template, then findElementsAndArticles and findComponents fill the instance
 * fields that updateComponent and updateArticleAssignments read, so those private steps only work
 * in that order. Each component's text blob is parsed into a layout, given a new story, stored
 * back with its checksum, and the component row gets a new change date and user. The static
 * updateSingleTextComponent runs the same blob rewrite for one component row the caller has
 * already loaded.
 */
package com.drasalor.lago.link.v3.service.component;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.datahandler.DataSetTools;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.lfc.blob.IxLayObj;
import com.drasalor.lago.lfc.blob.IxStory;
import com.drasalor.lago.lfc.blob.box.BoxTypeEnum;
import com.drasalor.lago.lfc.blob.jni.BlobFactory;
import com.drasalor.lago.lfc.blob.story.mark.MarkFactory;
import com.drasalor.lago.lfc.component.ComponentBlobCreator;
import com.drasalor.lago.link.common.tools.CommonTools;
import com.drasalor.lago.link.v3.model.component.ComponentApiModelDependencyResolver;
import com.drasalor.lago.link.v3.model.component.text.SingleTextComponentUpdateApiModel;
import com.drasalor.lago.link.v3.model.component.text.TextComponentsUpdateApiModel;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.BloData;
import com.drasalor.lago.model.datasets.BloKeyObj;
import com.drasalor.lago.model.datasets.KatData;
import com.drasalor.lago.model.datasets.KazData;
import com.drasalor.lago.model.datasets.KazKeyObj;
import com.drasalor.lago.model.datasets.KomData;
import com.drasalor.lago.model.datasets.KomKeyObj;
import com.drasalor.lago.model.datasets.KypData;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.enums.BlobTypeEnum;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.security.core.context.SecurityContextHolder;

/** This class provides functionality for the text components update operation. */
class TextComponentsUpdater {

    private final SQLAccess sqlAccess;
    private final TextComponentsUpdateApiModel model;
    private final ComponentApiModelDependencyResolver dependencyResolver;
    /**
     * Set by update and read by findElementsAndArticles to build the project key for element
     * lookups.
     */
    private KatData katData;
    /**
     * Key of the first template row returned for the document and component template ids;
     * findComponents filters components by it.
     */
    private int kypKey;
    /**
     * Stays null until findElementsAndArticles runs; logResults treats null as zero elements.
     */
    private List<ProKeyObj> elements = null;
    /**
     * Article number to article key, used when new assignment rows are inserted; stays empty when
     * no article numbers are given.
     */
    private Map<String, Integer> articles = null;
    /**
     * Components to rewrite, filled by findComponents; never empty once that method returns
     * without throwing.
     */
    private List<KomKeyObj> components = null;

    /**
     * Constructor of the text component update class.
     *
     * @param sqlAccess SQL access object.
     * @param dependencyResolver dependency resolver object to be used for the update operation.
     * @param model API model used for the update operation.
     */
    public TextComponentsUpdater(
            final SQLAccess sqlAccess,
            final TextComponentsUpdateApiModel model,
            final ComponentApiModelDependencyResolver dependencyResolver) {
        this.sqlAccess = sqlAccess;
        this.model = model;
        this.dependencyResolver = dependencyResolver;
    }

    /**
     * Updates components which meet the selection criteria.
     *
     * @param textContentAsXml true if the new text content is XML formatted, false if plain text.
     * @throws ComoException
     */
    public void update(boolean textContentAsXml) throws ComoException {
        katData =
                dependencyResolver.getProjectById(model.getProjectId(), true);
        // This check runs before any template, element or component is read, so a refused project
        // causes no writes.
        ComponentTools.mayProceedModificationOperation(katData);

        List<KypData> kypDatas =
                ComponentTools.getComponentTemplates(
                        sqlAccess,
                        model.getDocumentTemplateId(),
                        model.getComponentTemplateId());
        // Only the first template row is used; an empty list would make get(0) throw.
        kypKey = kypDatas.get(0).getKypkeyi();

        // Must run before findComponents, which passes the collected elements into its query.
        findElementsAndArticles();
        findComponents();

        logResults();

        BlobFactory textFactory = BlobFactory.getInstance();

        // Components are handled one at a time, so an exception from one ends the loop after
        // earlier components have already been written through sqlAccess.
        for (KomKeyObj componentKey : components) {
            updateComponent(textFactory, componentKey, textContentAsXml);
            // A null article list leaves existing assignments untouched, while a non-null list,
            // even an empty one, is synced.
            if (model.getArticleNumbers() != null) {
                updateArticleAssignments(componentKey);
            }
        }
    }

    /**
     * Loads the component's blob by component key, blob type and variant key, replaces the
     * layout's text with the model's text and saves both the blob and the component row's change
     * metadata.
     */
    private void updateComponent(
            BlobFactory textFactory,
            KomKeyObj componentKey,
            boolean textContentAsXml) throws ComoException {
        BloData bloData =
                DataSetTools.getRow(
                        sqlAccess,
                        new BloKeyObj(
                                componentKey.getKomkeyi(),
                                BlobTypeEnum.BLOB_KOMKOM.value,
                                componentKey.getKomkavkeyi()));

        if (bloData == null) {
            throw new IllegalArgumentException(
                    String.format(
                            "No blob was found for the component (%s, %s).",
                            componentKey.getKomkeyi(),
                            componentKey.getKomkavkeyi()));
        }

        IxLayObj layoutObject = textFactory.createLayoutObject();
        // The stored bytes are parsed into a layout so its text boxes can be counted and its text
        // replaced.
        layoutObject.setContent(bloData.getBloblob());

        // Only layouts with at least one text box are rewritten; any other layout ends in the
        // exception below.
        if (layoutObject.getBoxCount(BoxTypeEnum.IXBOXTYPE_TEXT) > 0) {
            IxStory story = textFactory.createStory();
            // XML input is imported into the story; plain text is appended to the new, empty story
            // as it stands.
            if (textContentAsXml) {
                textFactory.createXMLStoryUtils()
                        .importStory(story, model.getComponentText(), true, true);
            } else {
                story.add(model.getComponentText());
            }

            // A null flag counts as false, which also avoids unboxing a null Boolean.
            if (model.getFlagAsHtml() != null
                    && model.getFlagAsHtml()) {
                // The mark spans from offset 0 to the story's length, so the whole new text is
                // flagged as HTML.
                story.setMark(MarkFactory.createHtmlMark(
                        0, story.getLength()));
            }
            layoutObject.setText(0, story);

            // The serialized layout goes back into the blob row before saving, and the checksum
            // comes from the same layout, so the two match.
            bloData.setBloblob(layoutObject.getContent());
            ComponentBlobCreator creator = new ComponentBlobCreator(sqlAccess);
            creator.setBlob(
                    bloData,
                    layoutObject.getChecksum(),
                    CommonTools.getCurrentUserName(),
                    false);

            // The component row is read again by its key so only its change date and user are
            // updated; the date comes from the database through sqlAccess and the user from the
            // Spring Security context.
            KomData komData =
                    DataSetTools.getRow(sqlAccess, componentKey);
            komData.setKomdlad(sqlAccess.getCurrentDate());
            komData.setKomnlbc(
                    SecurityContextHolder.getContext().getAuthentication().getName());
            DataHandler.updRow(komData, sqlAccess);
        } else {
            throw new IllegalArgumentException(
                    String.format(
                            "There is no blob text for the component (%s, %s).",
                            componentKey.getKomkeyi(),
                            componentKey.getKomkavkeyi()));
        }
    }

    /**
     * Compares requested article numbers with those already assigned. With requested [A, B] and
     * assigned {B, C}, A is inserted, C is deleted and B is left as it is.
     */
    private void updateArticleAssignments(final KomKeyObj componentKey)
            throws ComoException {
        Map<String, Integer> assignedComponentArticles =
                ComponentTools.getAssignedArticlesToComponent(sqlAccess, componentKey, false);
        List<String> toCreateList =
                model.getArticleNumbers().stream()
                        .filter(number -> !assignedComponentArticles.containsKey(number))
                        .collect(Collectors.toList());
        List<String> toDeleteList =
                assignedComponentArticles.keySet().stream()
                        .filter(number -> !model.getArticleNumbers().contains(number))
                        .collect(Collectors.toList());

        for (String artNumber : toCreateList) {
            KazData kazData = new KazData();
            // The article key comes from the map filled in findElementsAndArticles; the assignment
            // is written with variant key 0 and a count of 1.
            kazData.setKazartkeyi(articles.get(artNumber));
            kazData.setKazkavkeyi(0);
            kazData.setKazkomkeyi(componentKey.getKomkeyi());
            kazData.setKaznums((short) 1);
            // A uniqueness violation means the assignment already exists, so it is ignored; every
            // other database error is thrown on.
            try {
                DataHandler.insRow(kazData, sqlAccess, false);
            } catch (ComoException e) {
                if (!e.hasCauseOfType(ErrorType.DATABASE_UNIQUENESS_VIOLATION)) {
                    throw e;
                }
            }
        }

        // Deletion uses the article key from the current assignments, not from the articles map,
        // with variant key 0 to match the inserted rows.
        for (String artNumber : toDeleteList) {
            DataSetTools.delRow(
                    sqlAccess,
                    new KazKeyObj(
                            componentKey.getKomkeyi(), assignedComponentArticles.get(artNumber), 0));
        }
    }

    private void logResults() {
        // The message, including the model serialized as JSON, is only built when application
        // logging is on.
        if (Logger.APPLICATION.isLog()) {
            StringBuilder builder = new StringBuilder(this.getClass().getSimpleName());
            builder.append("[updateTextComponents] - found elements: ");
            builder.append(elements != null ? elements.size() : 0);
            builder.append(", components: ");
            builder.append(components != null ? components.size() : 0);
            builder.append(". Parameters : ");
            builder.append(CommonTools.convertObjectToJsonString(model));
            Logger.APPLICATION.log(builder.toString());
        }
    }

    /**
     * Queries components by the collected elements, the template key and the article numbers; an
     * empty result throws with the component template id in the message.
     */
    private void findComponents() throws ComoException {
        components =
                ComponentTools.getComponentsByTemplate(
                        sqlAccess,
                        elements,
                        kypKey,
                        model.getArticleNumbers());
        if (components.isEmpty()) {
            throw new IllegalArgumentException(
                    String.format(
                            "No components were found with the component template id '%s'.",
                            model.getComponentTemplateId()));
        }
    }

    /**
     * Picks elements either from the model's element context or, when there is none, from its
     * article numbers, then maps each requested article number to its article key.
     */
    private void findElementsAndArticles() throws ComoException {

        boolean checkIfArticlesExist = false;

        // A new map on each call, so articles from an earlier run never carry over.
        articles = new HashMap<>();

        if (model.getElementContext() != null) {
            elements =
                    ComponentTools.collectElements(
                            sqlAccess,
                            model.getElementContext(),
                            model.getProjectVariantIds(),
                            katData.createKeyObj(),
                            dependencyResolver);
            // Articles are checked for existence only when elements came from the element context;
            // when they came from the article numbers, the flag stays false.
            checkIfArticlesExist = true;
        } else if (model.getElementContext() == null) {
            elements =
                    ComponentTools.collectElementsByArticles(
                            sqlAccess,
                            model.getArticleNumbers(),
                            model.getProjectVariantIds(),
                            katData.createKeyObj(),
                            dependencyResolver);
            checkIfArticlesExist = false;
        }
        // Articles are collected only when there are elements and article numbers; otherwise the
        // map stays empty.
        if (!elements.isEmpty() && model.getArticleNumbers() != null) {
            Map<Integer, Map<String, ArtKeyObj>> tempArticles =
                    ComponentTools.collectArticles(
                            sqlAccess,
                            elements,
                            model.getArticleNumbers(),
                            dependencyResolver,
                            checkIfArticlesExist);

            // The nested result is flattened into one number-to-key map; null inner maps are
            // skipped, and a number found in several inner maps keeps the key written last.
            Iterator<Map<String, ArtKeyObj>> i = tempArticles.values().iterator();

            while (i.hasNext()) {
                Map<String, ArtKeyObj> value = i.next();
                if (value != null) {
                    value.entrySet().forEach(e -> articles.put(e.getKey(), e.getValue().getArtkeyi()));
                }
            }
        }
    }

    /**
     * Updates the text of a single component.
     *
     * @param sqlAccess SQL access object.
     * @param komData component data object.
     * @param model contains the text content to be updated.
     * @param textContentAsXml true if the new text content is XML formatted, false if plain text.
     * @throws ComoException
     */
    public static void updateSingleTextComponent(
            SQLAccess sqlAccess,
            KomData komData,
            SingleTextComponentUpdateApiModel model,
            boolean textContentAsXml) throws ComoException {
        // Same blob rewrite as updateComponent, but the given component row is used directly
        // instead of being read again, and the factory is fetched here.
        BloData bloData =
                DataSetTools.getRow(
                        sqlAccess,
                        new BloKeyObj(
                                komData.getKomkeyi(),
                                BlobTypeEnum.BLOB_KOMKOM.value,
                                komData.getKomkavkeyi()));

        if (bloData == null) {
            throw new IllegalArgumentException(
                    String.format(
                            "No blob was found for the component (%s, %s).",
                            komData.getKomkeyi(),
                            komData.getKomkavkeyi()));
        }

        BlobFactory textFactory = BlobFactory.getInstance();

        IxLayObj layoutObject = textFactory.createLayoutObject();
        layoutObject.setContent(bloData.getBloblob());

        if (layoutObject.getBoxCount(BoxTypeEnum.IXBOXTYPE_TEXT) > 0) {
            IxStory story = textFactory.createStory();
            if (textContentAsXml) {
                textFactory.createXMLStoryUtils()
                        .importStory(story, model.getComponentText(), true, true);
            } else {
                story.add(model.getComponentText());
            }

            if (model.getFlagAsHtml() != null
                    && model.getFlagAsHtml()) {
                story.setMark(MarkFactory.createHtmlMark(
                        0, story.getLength()));
            }
            layoutObject.setText(0, story);

            bloData.setBloblob(layoutObject.getContent());
            ComponentBlobCreator creator = new ComponentBlobCreator(sqlAccess);
            creator.setBlob(
                    bloData,
                    layoutObject.getChecksum(),
                    CommonTools.getCurrentUserName(),
                    false);

            // The caller's komData object is changed in place before it is written.
            komData.setKomdlad(sqlAccess.getCurrentDate());
            komData.setKomnlbc(
                    SecurityContextHolder.getContext().getAuthentication().getName());
            DataHandler.updRow(komData, sqlAccess);
        } else {
            throw new IllegalArgumentException(
                    String.format(
                            "There is no blob text for the component (%s, %s).",
                            komData.getKomkeyi(),
                            komData.getKomkavkeyi()));
        }
    }
}

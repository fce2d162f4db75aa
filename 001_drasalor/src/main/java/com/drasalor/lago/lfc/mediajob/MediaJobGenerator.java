package com.drasalor.lago.lfc.mediajob;

import com.drasalor.common.media.PICodec;
import com.drasalor.common.media.ProcessingInstructions;
import com.drasalor.common.media.image.core.externalimageconverter.ExternalImageConverterFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.model.datasets.BidData;
import com.drasalor.lago.model.datasets.BldData;
import com.drasalor.lago.model.datasets.IifData;
import com.drasalor.lago.model.datasets.KomData;
import com.drasalor.lago.model.datasets.MjbKeyObj;
import com.drasalor.lago.model.datasets.RakKeyObj;

import java.awt.Point;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Use this class to generate the required MediaJobs. Database access is done
 * through the {@link IMediaJobDataHandler}.
 */
public class MediaJobGenerator {

    private static final IifData[] NO_FORMATS = new IifData[0];

    private final IMediaJobDataHandler handler;
    private final IMediaRevisor revisor;
    private PhotoshopActionFinder ll_actionFinder;

    /**
     * Codec arrays cached per category are shared by all calls. Callers copy a codec before
     * changing it.
     */
    private Map<RakKeyObj, MediaJobGenerator.OutputPICodec[]> defaultsCodecs = new HashMap<>();

    /**
     * Creates a generator without a revisor.
     *
     * @param handler the data handler for general access to the data base.
     */
    public MediaJobGenerator(final IMediaJobDataHandler handler) {
        this(handler, null);
    }

    /**
     * Creates a generator that revises the PI codecs with the specified revisor.
     *
     * @param handler the data handler for general access to the data base.
     * @param revisor the revisor implementation or null.
     */
    public MediaJobGenerator(final IMediaJobDataHandler handler, final IMediaRevisor revisor) {
        this.handler = handler;
        this.revisor = revisor;
    }

    /**
     * Get the action finder.
     *
     * @return the action finder.
     * @throws ComoException an error has occurred.
     */
    private PhotoshopActionFinder getActionFinder() throws ComoException {
        // The action finder is built once. Entries that parseAction rejects with null are skipped.
        if (ll_actionFinder == null) {
            final List<PhotoshopAction> actions = new ArrayList<>();
            final String[] entries = handler.getPhotoshopActions();

            for (final String entry : entries) {
                final PhotoshopAction action = PhotoshopAction.parseAction(entry);

                if (action != null) {
                    actions.add(action);
                }
            }

            ll_actionFinder = new PhotoshopActionFinder(actions);
        }

        return ll_actionFinder;
    }

    /**
     * Pairs an export format name with its codec. outputResolution holds the codec's resolution as
     * it was before the last added code.
     */
    private class OutputPICodec {

        final String formatName;
        final PICodec codec = new PICodec();

        // resolution
        int outputResolution = 0;

        /**
         * Creates an OutputPICodec associated with the specified format name.
         *
         * @param formatName the format name to be set.
         */
        OutputPICodec(final String formatName) {
            this.formatName = formatName;
        }

        /**
         * Adds the specified PI code to the PI codec object.
         *
         * @param code the PI code.
         * @see PICodec#addCode
         */
        void addCode(final String code) {
            // The resolution is captured before the code is added. This lets generateMediaJobs
            // detect that the format ending changed the resolution.
            outputResolution = codec.outputResolution;
            codec.addCode(code);
        }
    }

    /**
     * Get PI codec objects for the specified key object and add the codes of the
     * export formats.
     *
     * @param rakKey the key object to be processed.
     * @return an array containing an OutputPICodec per export format.
     * @throws ComoException an error has occurred.
     */
    private OutputPICodec[] getPICodecs(RakKeyObj rakKey) throws ComoException {
        // start with default
        OutputPICodec[] bufs = defaultsCodecs.get(rakKey);

        if (bufs == null) {
            final IifData[] formats = handler.getExportFormats(rakKey);

            bufs = new OutputPICodec[formats.length];

            for (int i = 0; i < bufs.length; ++i) {
                bufs[i] = new OutputPICodec(formats[i].getIifbezc());
            }

            // append format endings
            for (int i = 0; i < formats.length; ++i) {
                final OutputPICodec piCodec = bufs[i];
                // The codec is called directly here, so outputResolution stays 0 and no size
                // adaptation happens for cached category codecs.
                piCodec.codec.addCode(formats[i].getIififmc());
            }

            defaultsCodecs.put(rakKey, bufs);
        }

        return bufs;
    }

    /**
     * Get PI codec objects for the specified component and add the codes of the
     * export formats.
     *
     * @param component the component to be processed.
     * @return the PI codec objects or null if the component has neither a
     *         category nor processing instructions.
     * @throws ComoException an error has occurred.
     */
    private OutputPICodec[] getPICodecs(KomData component) throws ComoException {
        OutputPICodec[] bufs = null;
        IifData[] formats = MediaJobGenerator.NO_FORMATS;

        // With a category there is one codec per export format. Without one, a single unnamed
        // codec is used if either processing text is set. Otherwise null is returned and no jobs
        // are generated.
        if (component.getKomrakkeyi() != 0) {
            final RakKeyObj categoryKey = new RakKeyObj(component.getKomrakkeyi());
            formats = handler.getExportFormats(categoryKey);

            bufs = new OutputPICodec[formats.length];

            for (int i = 0; i < bufs.length; ++i) {
                bufs[i] = new OutputPICodec(formats[i].getIifbezc());
            }
        } else if (component.getKomtf1c().length() > 0 // !m-ignore
                || component.getKomtf2c().length() > 0) { // !m-ignore
            bufs = new OutputPICodec[1];
            bufs[0] = new OutputPICodec("");
        } else {
            return bufs;
        }

        for (int i = 0; i < bufs.length; ++i) {
            // The first text takes precedence. The second text is used only when layout processing
            // instructions are not ignored.
            if (component.getKomtf1c().length() > 0) { // !m-ignore
                bufs[i].codec.addCode(component.getKomtf1c()); // !m-ignore
            } else if (component.getKomtf2c().length() > 0 // !m-ignore
                    && !handler.isIgnoreLayoutProcessingInstructions()) { // !m-ignore
                bufs[i].codec.addCode(component.getKomtf2c()); // !m-ignore
            }
        }

        // append format endings
        for (int i = 0; i < formats.length; ++i) {
            final OutputPICodec piCodec = bufs[i];
            piCodec.addCode(formats[i].getIififmc());
        }

        return bufs;
    }

    /**
     * Generate MediaJobs for the media used by the component.
     *
     * @param component the component using the media.
     * @param media     the media.
     * @param bidData   the data of the current media version.
     * @return the generated media jobs.
     * @throws ComoException accessing database failed.
     */
    public List<MediaJobInfo> generateMediaJobs(
            KomData component,
            BldData media,
            BidData bidData) throws ComoException {

        // Retrieve original PI-Codec and parts
        OutputPICodec[] bufs;

        // Only a category with both texts empty can use the shared cached codecs. Component texts
        // would otherwise be added to them.
        if (component.getKomrakkeyi() != 0
                && component.getKomtf1c().isEmpty() // !m-ignore
                && component.getKomtf2c().isEmpty()) {
            bufs = getPICodecs(new RakKeyObj(component.getKomrakkeyi()));
        } else {
            bufs = getPICodecs(component);
        }

        if (bufs == null) {
            return Collections.emptyList();
        }

        final List<MediaJobInfo> mediaJobInfos = new ArrayList<>();

        for (int i = 0; i < bufs.length; ++i) {
            final OutputPICodec piCodec = bufs[i];

            PICodec codec = piCodec.codec;

            // Sizes are adapted only for named formats whose ending changed a recorded, non-zero
            // resolution.
            final boolean adaptSize = piCodec.formatName.length() > 0
                    && piCodec.outputResolution != 0
                    && codec.outputResolution != piCodec.outputResolution;

            if (adaptSize) {
                // adapt media size according to resolution
                double f = piCodec.outputResolution;

                // A negative recorded resolution takes the resolution from the media version data
                // instead.
                if (f < 0) {
                    f = bidData.getBidaufi();
                }

                if (f > 0) {
                    f = codec.outputResolution / f;
                    // The codec is copied so the shared codec keeps its sizes.
                    codec = new PICodec(piCodec.codec);
                    codec.outputWidth *= f;
                    codec.outputHeight *= f;
                }
            }

            final MediaJobInfo info = generateMediaJob(media, bidData, codec);
            info.setExportFormatName(piCodec.formatName);

            // Duplicates by MediaJobInfo equality are dropped, and the order of the first
            // occurrences is kept.
            if (!mediaJobInfos.contains(info)) {
                mediaJobInfos.add(info);
            }
        }

        return mediaJobInfos;
    }

    /**
     * Creating MediaJob using a stand alone PI code object to initialize the
     * values.
     *
     * @param media   the data about the media.
     * @param bidData the data of the current media version.
     * @param piCodec the PI code to generate the media job for.
     * @return the generated media jobs.
     * @throws ComoException accessing database failed.
     */
    public List<MediaJobInfo> generateMediaJobs(BldData media, BidData bidData, PICodec piCodec) throws ComoException {

        final Set<MediaJobInfo> mediaJobInfos = new HashSet<>();
        final MediaJobInfo info = generateMediaJob(media, bidData, piCodec);
        mediaJobInfos.add(info);

        return new ArrayList<>(mediaJobInfos);
    }

    /**
     * Generate a media job for the specified PI codec.
     *
     * @param media         the media to generate.
     * @param bidData       the version data.
     * @param piCodecTmpl   the PI code template object.
     * @return the generated media job.
     * @throws ComoException an error has occurred.
     */
    private MediaJobInfo generateMediaJob(
            BldData media,
            BidData bidData,
            PICodec piCodecTmpl) throws ComoException {

        // The template is copied so revising and cropping never alter a shared codec.
        PICodec piCodec = new PICodec(piCodecTmpl);

        if (revisor != null) {
            revisor.revise(piCodec);
        }

        // An explicit crop box with non-empty width and height turns off cropping around the
        // clipping path.
        if (piCodec.left != piCodec.right && piCodec.top != piCodec.bottom) {
            piCodec.cropAroundClipping = false;
        }

        // Check media minimum size constraints
        int width = bidData.getBidbrei();
        int height = bidData.getBidhoei();
        boolean isMinSizeMet = true;
        // Without a known positive width and height, the minimum size counts as met.
        if (width > 0 && height > 0) { // size > 0
            isMinSizeMet = piCodec.evaluateMinSize(width, height);
        }

        final ProcessingInstructions pi = new com.drasalor.common.media.ProcessingInstructions();
        pi.addPICodecString(piCodec.getCode());

        // set photoshop-scaling-action
        if (ExternalImageConverterFactory.getExternalImageConverterType()
                .equals(ExternalImageConverterFactory.ExternalImageConverterEnum.PHOTOSHOP_IMAGE_CONVERTER)) {
            // photoshop-action scenario
            final PhotoshopAction action = getActionFinder().findActionSet(
                    new Point(width, height),
                    pi.calcTargetSizePixel(width, height));

            if (action != null) {
                pi.addAction(action.getActionSetName(), action.getActionName());
            }
        }

        final MediaJobInfo info = new MediaJobInfo(media, bidData, piCodec, isMinSizeMet);

        // ORIGINAL and PREVIEW only flag the info and order no job, so these infos carry no media
        // job key.
        if ("ORIGINAL".equals(piCodec.outputFormat)) {
            info.setOriginal(true);

        } else if ("PREVIEW".equals(piCodec.outputFormat)) {
            info.setPreview(true);

        } else {
            final MjbKeyObj mediaJobKey = handler.orderJob(
                    media.createKeyObj(),
                    bidData.getBidvnrs(),
                    pi.getProcessingInstructions());
            info.setMediaJobKey(mediaJobKey);
        }

        return info;
    }

    /**
     * Flush pending media jobs to the database.
     */
    public void flushPendingMediaJobs() {
        if (handler != null) {
            handler.flushPendingMediaJobs();
        }
    }

}

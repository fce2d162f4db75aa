/*
 * Controls access to the generative image feature. It reads the API key and the named prompts from
 * the global central config under LAGO/AssetsGenAI, and it calls AssetsGenAiClient only when the
 * ASSETS_GEN_AI feature is visible and a key is set. Errors from reading the config become empty
 * results instead of exceptions.
 */
package com.drasalor.lago.lfc.assetsgenai;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ComoRuntimeException;
import com.drasalor.lago.lfc.centralconfig.IAccessor;
import com.drasalor.lago.lfc.feature.LagoFeature;
import com.drasalor.webservices.common.lfc.common.IMasterAccessor;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class AssetsGenAiHelper {

    /**
     * A prompt tag's name with the Prompt_ prefix removed, and its configured text.
     */
    public record PromptEntry(String name, String value) {}

    private final IMasterAccessor masterAccessor;


    public AssetsGenAiHelper(IMasterAccessor masterAccessor) {
        this.masterAccessor = masterAccessor;
    }


    public static boolean isAssetsGenerativeAiEnabled() {
        return LagoFeature.ASSETS_GEN_AI.isVisible();
    }

    /**
     * A ComoException yields null, which generateImage treats like a blank key.
     */
    private String getApiKey()  {
        try {
            return masterAccessor.getMasterDataAccessor()
                                 .getGlobalCentralConfigAccessor()
                                 .getValue("LAGO", "AssetsGenAI", "ApiKey");
        } catch (ComoException e) {
            return null;
        }
    }

    /**
     * Keeps every tag starting with Prompt_ whose value is non-blank, strips the prefix and sorts
     * by the remaining name, so Prompt_Sky and Prompt_Cars give Cars, then Sky. Any ComoException
     * returns an empty list.
     */
    public List<PromptEntry> getPrompts() {
        try {
            IAccessor ccAccessor = masterAccessor.getMasterDataAccessor().getGlobalCentralConfigAccessor();
            String[] tags = ccAccessor.getTags("LAGO", "AssetsGenAI");
            List<PromptEntry> prompts = new ArrayList<>();
            for (String tag : tags) {
                if (tag.startsWith("Prompt_")) {
                    String prompt = ccAccessor.getValue("LAGO", "AssetsGenAI", tag);
                    if (prompt != null && !prompt.isBlank()) {
                        String tagWithoutPrefix = tag.substring("Prompt_".length());
                        prompts.add(new PromptEntry(tagWithoutPrefix, prompt));
                    }
                }
            }
            prompts.sort(Comparator.comparing(PromptEntry::name));

            return prompts;
        } catch (ComoException e) {
            return List.of();
        }
    }


    /**
     * Returns an empty array, not null, when the feature is off or no key is set. The key is read
     * before the feature check, so the config is queried even when the feature is disabled. Any
     * exception from the client, including a ComoRuntimeException, is wrapped in a new
     * ComoRuntimeException.
     */
    public byte[] generateImage(String prompt, List<byte[]> inputImages, String mimeType) {
        String apiKey = getApiKey();
        if (isAssetsGenerativeAiEnabled() && StringUtils.isNotBlank(apiKey)) {
            try {
                AssetsGenAiClient client = new AssetsGenAiClient(apiKey);
                return client.generateImage(prompt, inputImages, mimeType);
            } catch (Exception e) {
                throw new ComoRuntimeException(e);
            }
        }
        return new byte[0];
    }
}

package com.drasalor.lago.lfc.imageorder;

import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.lfc.placeholder.context.Context;
import com.drasalor.lago.lfc.placeholder.context.DefaultContextRevisor;
import com.drasalor.lago.lfc.placeholder.dataprovider.IPlaceholderDataProvider;
import com.drasalor.lago.lfc.placeholder.evaluator.IEvaluator;
import com.drasalor.lago.lfc.token.DefaultTokenErrorHandler;
import com.drasalor.lago.lfc.token.TokenParser;
import com.drasalor.lago.lfc.tools.format.IFormatter;
import com.drasalor.lago.model.datasets.ArtData;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.datasets.ProKeyObj;

import java.util.Calendar;
import java.util.Locale;

/**
 * Builds image names from token templates. If evaluation leaves the template unchanged, it falls
 * back to the article or element name.
 */
public class ImageOrderNameCreator
{
    public static final String EMPTY_STR = "";

    /**
     * A data provider for tokens.
     */
    private final IPlaceholderDataProvider tokenData;

    /**
     * A data provider for ordering images.
     */
    private final IImageOrderNameCreatorDataProvider imageData;

    /**
     * The token parser.
     */
    private final TokenParser tokenParser;

    /**
     * The locale for token evaluation.
     */
    private final Locale locale;

    /**
     * Create image name creator instance.
     * 
     * @param tokenData A data provider for token evaluation.
     * @param formatter The formatter used by the token parser.
     * @param evaluator The evaluator used by the token parser.
     * @param imageData A data provider for image creation properties.
     * @param locale The user locale for token evaluation.
     */
    public ImageOrderNameCreator(IPlaceholderDataProvider tokenData,
                                 IFormatter formatter,
                                 IEvaluator evaluator,
                                 IImageOrderNameCreatorDataProvider imageData,
                                 Locale locale)
    {
        SafeGuard.notNull(tokenData, "Missing token data.");
        SafeGuard.notNull(imageData, "Missing image data.");

        this.tokenData = tokenData;
        this.imageData = imageData;
        // One parser is built here and reused for every name. The formatter, evaluator and locale
        // are passed on without null checks.
        this.tokenParser = new TokenParser(this.tokenData, formatter, evaluator, new DefaultTokenErrorHandler());
        this.locale = locale;
    }

    /**
     * Get the default article image name for the given article.
     * 
     * @param artKey The article key.
     * @return Get the article image name.
     * @throws ComoException
     * @see IImageOrderNameCreatorDataProvider#getArticleImageName()
     */
    public String getDefaultArticleImageName(ArtKeyObj artKey)
            throws ComoException
    {
        return getDefaultImageName(artKey);
    }

    /**
     * Get the default element image name.
     * 
     * @param eleKey The element key.
     * @return Get the default element image name.
     * @throws ComoException
     * @see IImageOrderNameCreatorDataProvider#getElementImageName()
     */
    public String getDefaultElementImageName(ProKeyObj eleKey)
            throws ComoException
    {
        return getDefaultImageName(eleKey);
    }

    /**
     * Get the default article or element image name.
     * 
     * @param key The article or element key.
     * @return Get the default article or element image name.
     * @throws ComoException
     * @see IImageOrderNameCreatorDataProvider#getArticleImageName()
     * @see IImageOrderNameCreatorDataProvider#getElementImageName()
     */
    private String getDefaultImageName(DataSetKey key)
            throws ComoException
    {
        SafeGuard.notNull(key, "Missing context object key.");
        // Only article and element keys get past this guard, so one of the two branches below
        // always sets the template.
        SafeGuard.isTrue(key instanceof ArtKeyObj || key instanceof ProKeyObj, "Unsupported context object type.");

        String name = EMPTY_STR;
        // Each call gets a new context stamped with the current time and this creator's locale.
        // Nothing from a previous call leaks into it.
        Context context = new Context(new DefaultContextRevisor(), this.tokenData, Calendar.getInstance().getTime(), this.locale);
        String template;

        if (key instanceof ArtKeyObj)
        {
            // The loaded article must be set on the context before parsing, because the template's
            // tokens are evaluated against it.
            context.setArt((ArtData) this.tokenData.load((ArtKeyObj) key));
            template = this.imageData.getArticleImageName();
        }
        else if (key instanceof ProKeyObj)
        {
            context.setPro((ProData) this.tokenData.load((ProKeyObj) key));
            template = this.imageData.getElementImageName();
        }
        else
        {
            template = EMPTY_STR;
        }

        name = this.tokenParser.parse(context, template);

        // An unchanged result counts as failure, including a template that holds no tokens at all.
        // In that case the plain article or element name is returned instead.
        if (name.equals(template))
        {
            /*
             * Evaluation failed, use default value!
             */
            if (key instanceof ArtKeyObj)
            {
                name = context.getArt().getArtbezc();
            }
            else if (key instanceof ProKeyObj)
            {
                name = context.getPro().getProbezc();
            }
        }

        return name;
    }
}

/*
 * Immutable holder for an article's key, variant key and article type key, filled either from
 * plain values or from an ArtData row.
 */
package com.drasalor.lago.lfc.rights.model;

import com.drasalor.lago.model.datasets.ArtData;

public class Article
{
    private final int artkeyi;
    private final int artkavkeyi;
    private final int artatykeyi;

    public Article(int artkeyi, int artkavkeyi, int artatykeyi)
    {
        this.artkeyi = artkeyi;
        this.artkavkeyi = artkavkeyi;
        this.artatykeyi = artatykeyi;
    }
    
    public Article(ArtData article)
    {
        this.artkeyi = article.getArtkeyi();
        this.artkavkeyi = article.getArtkavkeyi();
        this.artatykeyi = article.getArtatykeyi();
    }

    public int getArtkeyi()
    {
        return artkeyi;
    }
    
    public int getArtkavkeyi()
    {
        return artkavkeyi;
    }
    
    public int getArtatykeyi()
    {
        return artatykeyi;
    }
    
    /**
     * The hash is just the article key, and equals is not overridden, so two instances with the
     * same key still compare unequal.
     */
    @Override
    public int hashCode()
    {
        return this.artkeyi;
    }
}

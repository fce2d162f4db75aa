package com.drasalor.lago.lfc.link.generator;

/** The level at which a LinkRule is applied */
public enum LinkRuleFieldLevel {
    /**
     * Each constant needs a case in LinkRuleEvaluator.getDesiredLinks, else it throws.
     */
    PRO,
    PTY,
    ART,
    AFL;
}

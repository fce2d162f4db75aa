/*
 * Assembles a LinkGenerator from a cursor factory: a LinkDao, one LinkRuleEvaluator per rule
 * loaded from the global central configuration, and a TagBasedLinkGen. The project-specific
 * variant passes the project key, while the global variant passes null, which the generator treats
 * as all projects.
 */
package com.drasalor.lago.lfc.link.generator;

import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.lago.lfc.centralconfig.CentralConfigAggregator;
import com.drasalor.lago.lfc.centralconfig.IAccessor;
import com.drasalor.lago.lfc.lfcmasterdatacache.LFCMasterDataAccessorFactory;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;

import java.util.ArrayList;
import java.util.List;

/**
 * Constructs the link generator
 */
public class LinkGeneratorFactory {

  private LinkGeneratorFactory() {}

  public static LinkGenerator createProjectSpecificLinkGenerator(CMCursorFactory cursorFactory, int katkeyi) {
    return createLinkGenerator(cursorFactory, katkeyi);
  }

  public static LinkGenerator createGlobalLinkGenerator(CMCursorFactory cursorFactory) {
    return createLinkGenerator(cursorFactory, null);
  }

  /**
   * Rules are loaded afresh on every call, so a new generator sees the current configuration. An
   * empty rule list still yields a generator, which then uses only the tag-based links.
   */
  private static LinkGenerator createLinkGenerator(CMCursorFactory cursorFactory, Integer katkey) {
    LinkDao persister = new LinkDao(cursorFactory);
    List<LinkRule> linkRules = loadLinkRules(cursorFactory);
    List<LinkRuleEvaluator> ruleEvaluators = new ArrayList<>();
    for (LinkRule linkRule : linkRules) {
      LinkRuleEvaluator evaluator = new LinkRuleEvaluator(linkRule, cursorFactory);
      ruleEvaluators.add(evaluator);
    }
    return new LinkGenerator(ruleEvaluators, persister, katkey, new TagBasedLinkGen(cursorFactory));
  }

  private static List<LinkRule> loadLinkRules(CMCursorFactory cursorFactory) {
    IAccessor ccAccessor = centralConfigAccessor(cursorFactory);
    return CentralConfigAggregator.getLinkRules(ccAccessor);
  }

  /**
   * The central configuration accessor comes from the singleton master data accessor factory,
   * bound to the given cursor factory.
   */
  private static IAccessor centralConfigAccessor(CMCursorFactory cursorFactory) {
    LFCMasterDataAccessorFactory lfcMdaFactory = LFCMasterDataAccessorFactory.getInstance();
    IMasterDataAccessor mdaAccessor = lfcMdaFactory.createAccessor(cursorFactory);
    return mdaAccessor.getGlobalCentralConfigAccessor();
  }
}

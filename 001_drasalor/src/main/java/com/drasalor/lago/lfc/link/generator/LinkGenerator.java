/*
 * Brings the generated links of one project, or of all projects when the key is null, in line with
 * the desired links. It reads the existing generated links through LinkDao and unions the desired
 * links from every rule evaluator and from the optional tag-based generator. It then takes set
 * differences using Link equality, which ignores ids, and deletes surplus links before creating
 * missing ones.
 */
package com.drasalor.lago.lfc.link.generator;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.misc.StopWatch;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The link generator service.
 * <p>
 * The logic is: collect the desired links from all rule evaluators and the
 * tag based generator, compare them with the existing generated links, then
 * delete the surplus links and create the missing ones.
 */
public class LinkGenerator {

  private final List<LinkRuleEvaluator> ruleEvaluators;
  private final LinkDao linkDao;
  /**
   * Null means every project; the same value goes to the DAO query and to every generator.
   */
  private final Integer katkey;
  private TagBasedLinkGen tagBasedLinkGen;

  LinkGenerator(List<LinkRuleEvaluator> ruleEvaluators, LinkDao persister, Integer katkey,
      TagBasedLinkGen tagBasedLinkGen) {
    this.ruleEvaluators = ruleEvaluators;
    this.linkDao = persister;
    this.katkey = katkey;
    this.tagBasedLinkGen = tagBasedLinkGen;
  }


  public void runLinkGeneration() throws ComoException {
    if (katkey == null) {
      LinkGeneratorLogging.info("Starting link generation for all projects");
    } else {
      LinkGeneratorLogging.info("Starting link generation for project " + katkey);
    }
    StopWatch stopWatch = new StopWatch();
    Set<Link> actualLinks = linkDao.getActualLinks(katkey);
    LinkGeneratorLogging.trace(String.format("Found %d existing generated links", actualLinks.size()), stopWatch);
    Set<Link> desiredLinks = new HashSet<>();
    for (LinkRuleEvaluator ruleEval : ruleEvaluators) {
      desiredLinks.addAll(ruleEval.getDesiredLinks(katkey));
    }
    if (tagBasedLinkGen != null) {
      desiredLinks.addAll(tagBasedLinkGen.getDesiredLinks(katkey));
    }

    // For example, existing {A, B} and desired {B, C} give delete {A} and create {C}. The delete
    // set is copied from the existing links, so its entries keep the database ids that deleteLinks
    // needs, while the create set comes from the desired links.
    Set<Link> linksToDelete = new HashSet<>(actualLinks);
    linksToDelete.removeAll(desiredLinks);
    Set<Link> linksToCreate = new HashSet<>(desiredLinks);
    linksToCreate.removeAll(actualLinks);

    LinkGeneratorLogging.info(String.format("Link amount summary: %d existing, %d desired ,%d to create, %d to delete",
        actualLinks.size(), desiredLinks.size(), linksToCreate.size(), linksToDelete.size()));
    // An empty set skips its DAO call entirely.
    if (!linksToDelete.isEmpty()) {
      linkDao.deleteLinks(linksToDelete);
    }
    if (!linksToCreate.isEmpty()) {
      linkDao.createLinks(linksToCreate);
    }

    LinkGeneratorLogging.info("Link generation performed", stopWatch);
  }
}

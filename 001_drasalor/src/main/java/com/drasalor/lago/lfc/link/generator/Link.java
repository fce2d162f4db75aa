/*
 * Holds one link's type, database id, source and target ids, project id and link category id as
 * immutable values. Equality covers every field except the id, so links read from the database can
 * be matched against newly computed ones.
 */
package com.drasalor.lago.lfc.link.generator;

import com.drasalor.lago.model.enums.LinkTypeEnum;

/**
 * POJO class to store a single link's data.
 */
public class Link {

  private final LinkTypeEnum type;
  private final int id;
  private final int sourceId;
  private final int targetId;
  private final int projectId;
  private final int linkCategoryId;

  /**
   * Package-private, so links are built only inside this package, for example by the DAO from
   * result rows.
   */
  Link(LinkTypeEnum type, int id, int sourceId, int targetId, int projectId, int linkCategoryId) {
    this.type = type;
    this.id = id;
    this.sourceId = sourceId;
    this.targetId = targetId;
    this.projectId = projectId;
    this.linkCategoryId = linkCategoryId;
  }

  public int getId() {
    return id;
  }

  public int getLinkCategoryId() {
    return linkCategoryId;
  }

  public int getProjectId() {
    return projectId;
  }

  public LinkTypeEnum getType() {
    return type;
  }

  public int getSourceId() {
    return sourceId;
  }

  public int getTargetId() {
    return targetId;
  }

  /**
   * The id is left out of the hash, as in equals, so two links with the same content but different
   * ids land in the same bucket.
   */
  @Override
  public int hashCode() {
    final int prime = 31;
    int result = 1;
    result = prime * result + linkCategoryId;
    result = prime * result + projectId;
    result = prime * result + sourceId;
    result = prime * result + targetId;
    result = prime * result + ((type == null) ? 0 : type.hashCode());
    return result;
  }

  @Override
  public boolean equals(Object obj) {
    // Compares category, project, source, target and type but ignores the id, so a set lookup
    // finds an existing link by its content alone.
    if (this == obj) return true;
    if (obj == null) return false;
    if (getClass() != obj.getClass()) return false;
    Link other = (Link) obj;
    if (linkCategoryId != other.linkCategoryId) return false;
    if (projectId != other.projectId) return false;
    if (sourceId != other.sourceId) return false;
    if (targetId != other.targetId) return false;
    if (type != other.type) return false;
    return true;
  }

}

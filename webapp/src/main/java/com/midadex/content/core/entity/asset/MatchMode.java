/*
 * Enumerates the match modes that content-item triggers and redirects read from their nodes, and
 * turns the stored string into a constant.
 */
package com.midadex.content.core.entity.asset;

public enum MatchMode {
  MATCHPHRASE,
  MATCHEXACT,
  MATCHALL;

  /**
   * Matching is exact and case-sensitive, so null or an unlisted string such as "matchall" returns
   * null.
   */
  public static MatchMode get(String matchMode) {
    if (MATCHPHRASE.name().equals(matchMode)) {
      return MATCHPHRASE;
    } else if (MATCHEXACT.name().equals(matchMode)) {
      return MATCHEXACT;
    } else if (MATCHALL.name().equals(matchMode)) {
      return MATCHALL;
    }
    return null;
  }

  @Override
  public String toString() {
    return name().toString();
  }
}

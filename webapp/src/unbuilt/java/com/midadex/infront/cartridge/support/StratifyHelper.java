package com.midadex.infront.cartridge.support;

import com.midadex.infront.navigation.model.CollectionFilter;
import com.midadex.infront.navigation.util.EQLUtil;

import java.util.Iterator;
import java.util.List;

/**
 * Builds the stratify() EQL expression for boosted and buried filters.
 */
public class StratifyHelper {

  private StratifyHelper() {
    // Hide default constructor.
  }

  /**
   * Helper function that generates an EQL string with boost and bury strata specified. Each
   * individual filter predicate is converted via the EQLUtil.toEQLString method.
   *
   * @param boostStrata List of stratum caused by boosted filters
   * @param buryStrata  List of stratum caused by buried filters
   * @return String An EQL string describing this query, or null if there was no stratification
   */
  public static String getStratifyEqlString(List<CollectionFilter> boostStrata,
      List<CollectionFilter> buryStrata) {
    // A null list and an empty list are treated the same.
    if ((boostStrata == null || boostStrata.size() == 0)
        && (buryStrata == null || buryStrata.size() == 0)) {
      // If both lists are empty, we don't have a stratify() EQL expression
      return null;
    }

    StringBuilder buf = new StringBuilder();
    buf.append("stratify(");

    if (boostStrata != null) {
      Iterator<CollectionFilter> boostIterator = boostStrata.iterator();
      while (boostIterator.hasNext()) {
        CollectionFilter boostFilter = boostIterator.next();
        // Boosted strata come before the "*" in list order, each followed by a comma; for boost A
        // and bury B this yields "stratify(A,*,B)".
        buf.append(EQLUtil.toEQLString(boostFilter));
        buf.append(",");
      }
    }
    // The "*" stands for every record not in a boost or bury stratum; it is always written, even
    // when one list is empty.
    buf.append("*");

    if (buryStrata != null) {
      Iterator<CollectionFilter> buryIterator = buryStrata.iterator();
      while (buryIterator.hasNext()) {
        CollectionFilter buryFilter = buryIterator.next();
        buf.append(",");
        buf.append(EQLUtil.toEQLString(buryFilter));
      }
    }

    buf.append(")");
    return buf.toString();
  }

}

package com.midadex.infront.navigation.model;

import com.midadex.infront.navigation.util.EqualsUtil;

/**
 * <code>CollectionFilter</code> takes the innerFilter in a FilterState and applies it as a select
 * predicate to a collection.
 * @see Filter
 */
public class CollectionFilter extends Filter {

  /**
   * Null only after the default constructor; the setter rejects null.
   */
  private Filter innerFilter;

  /**
   * The default ctor
   */
  public CollectionFilter() {
    super();
  }

  /**
   * Constructor for CollectionFilter.
   * @param innerFilter The predicate to apply to collection; must not be null
   */
  public CollectionFilter(Filter innerFilter) {
    super();
    setInnerFilter(innerFilter);
  }

  /**
   * Obtain the select predicate to be applied to the collection
   * @return The predicate for <code>CollectionFilter</code>
   */
  public Filter getInnerFilter() {
    return innerFilter;
  }

  /**
   * Assign the CollectionFilter inner filter predicate.
   * @param innerFilter the new select predicate; must not be null.
   */
  public void setInnerFilter(Filter innerFilter) {
    // Rejects null here, so equals and hashCode only see null after the default constructor.
    super.verifyNotNull("innerFilter", innerFilter);
    this.innerFilter = innerFilter;
  }

  /**
   * Determines whether the supplied object is equivalent to this object.
   * @param obj the obj is to test for equality
   * @return true if these two Objects are equal; false otherwise.
   */
  @Override
  public boolean equals(Object obj) {
    if (this == obj)
      return true;
    if (obj instanceof CollectionFilter) {
      CollectionFilter that = (CollectionFilter) obj;
      return (EqualsUtil.equals(this.innerFilter, that.innerFilter));
    }
    return false;
  }

  /**
   * Returns the hash code for this object.
   * @return an <code>int</code> representing the hash code value.
   */
  @Override
  public int hashCode() {
    // Uses only the inner filter, in step with equals.
    return (17 + EqualsUtil.hashCode(innerFilter));
  }

  @Override
  public CollectionFilter clone() {
    return (CollectionFilter) super.clone();
  }

}

package com.midadex.infront.navigation.model;

import com.midadex.infront.navigation.util.EqualsUtil;

import java.util.Collections;
import java.util.List;

/**
 * <code>ComboFilter</code> is an abstract class for boolean combination of other navigation state
 * elements.
 * @see Filter
 */
public abstract class ComboFilter extends Filter {

  /**
   * Held as an unmodifiable view, so callers cannot change it through getOperands, but changes to
   * the list passed in still show through.
   */
  private List<Filter> operands;

  /**
   * The default ctor
   */
  public ComboFilter() {
    super();
  }

  /**
   * Constructs a ComboFilter.
   * @param operands the NavigationState components to operate on; must not be null.
   */
  public ComboFilter(List<Filter> operands) {
    super();
    setOperands(operands);
  }

  /**
   * Returns this object's operands.
   * @return the list of operands. The values in list cannot be modified.
   */
  public List<Filter> getOperands() {
    return operands;
  }

  /**
   * Sets the operands, stored as an unmodifiable view of the given list.
   * @param operands The collection of operands to operate on; must not be null.
   */
  public void setOperands(List<Filter> operands) {
    super.verifyNotNull("operands", operands);
    // Wraps the caller's list without copying it.
    this.operands = Collections.unmodifiableList(operands);
  }

  /**
   * Determines whether this object is the same as the supplied object.
   * @param obj the object to test for equality.
   * @return true if these two Objects are equal; false otherwise.
   */
  @Override
  public boolean equals(Object obj) {
    if (this == obj)
      return true;
    // Any two ComboFilter subclasses with equal operands compare equal here; subclasses add their
    // own type check.
    if (obj instanceof ComboFilter) {
      ComboFilter that = (ComboFilter) obj;
      return (EqualsUtil.equals(this.operands, that.operands));
    }
    return false;
  }

  /**
   * Returns the hash code for this object.
   * @return an <code>int</code> representing the hash code value.
   */
  @Override
  public int hashCode() {
    return (17 + EqualsUtil.hashCode(operands));
  }

  @Override
  public ComboFilter clone() {
    return (ComboFilter) super.clone();
  }

}

package com.midadex.infront.navigation.model;

import java.util.List;

/**
 * <code>AndFilter</code> is a boolean AND navigation state component.
 * @see ComboFilter
 * @see Filter
 */
public class AndFilter extends ComboFilter {

  /**
   * The default ctor
   */
  public AndFilter() {
    super();
  }

  /**
   * Constructor for <code>AndFilter</code>.
   * @param operands the navigation state components that will be ANDed together.
   */
  public AndFilter(List<Filter> operands) {
    super(operands);
  }

  /**
   * Determines whether these two objects are equal.
   * @return true if this object is the same as the <tt>obj</tt> argument; false otherwise.
   */
  @Override
  public boolean equals(Object obj) {
    if (this == obj)
      return true;
    // The instanceof check keeps an AndFilter from equalling another ComboFilter subclass that has
    // the same operands.
    return ((obj instanceof AndFilter) && super.equals(obj));
  }

  /**
   * Copies only what the superclass clone copies; the operand list is shared, not duplicated.
   */
  @Override
  public AndFilter clone() {
    return (AndFilter) super.clone();
  }

}

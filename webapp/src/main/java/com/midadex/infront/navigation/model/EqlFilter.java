package com.midadex.infront.navigation.model;

import com.midadex.infront.navigation.util.EqualsUtil;

/**
 * <code>EqlFilter</code> is a navigation state component that is constructed directly from an EQL
 * expression.
 * @see Filter
 */
public class EqlFilter extends Filter {

  /**
   * Null only after the default constructor; the setter rejects null.
   */
  private String expression;

  /**
   * The default ctor
   */
  public EqlFilter() {
    super();
  }

  /**
   * Constructor for EqlFilter.
   * @param expression Any EQL expression; must not be null
   */
  public EqlFilter(String expression) {
    super();
    setExpression(expression);
  }

  /**
   * Obtain the EQL expression to be applied to the eqlFilter
   * @return The EQL expression for EqlFilter
   */
  public String getExpression() {
    return expression;
  }

  /**
   * Assign the filter expression
   * @param expression the new EQL expression; must not be null.
   */
  public void setExpression(String expression) {
    // Rejects null, so a constructed EqlFilter always has an expression.
    super.verifyNotNull("expression", expression);
    this.expression = expression;
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj)
      return true;
    if (obj instanceof EqlFilter) {
      EqlFilter that = (EqlFilter) obj;
      return (EqualsUtil.equals(this.expression, that.expression));
    }
    return false;
  }

  @Override
  public int hashCode() {
    int result = 17;
    // Example: a null expression, if EqualsUtil hashes it as 0, gives 37 * 17 + 0 = 629.
    result = 37 * result + EqualsUtil.hashCode(this.expression);
    return result;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    builder.append("EqlFilter [expression=");
    builder.append(this.expression);
    builder.append("]");
    return builder.toString();
  }

  @Override
  public EqlFilter clone() {
    return (EqlFilter) super.clone();
  }

}

package com.midadex.infront.content.support;

import com.midadex.infront.assembler.ContentItem;

import java.util.HashMap;

/**
 * Representation of an Audit rule result.
 */
@SuppressWarnings("serial")
public class AuditContentItem extends HashMap<String, Object> implements ContentItem {
  
  /** Audit rule state property name. */
  public static final String RULE_STATE = "rule.state";
  
  /** Audit rule message property name. */
  public static final String RULE_MESSAGE = "rule.msg";
  
  /** Audit rule id property name. */
  public static final String RULE_ID = "rule.id";
  
  /** {@inheritDoc} */
  @Override
  public String getType() {
    // The type is read from the "@type" key, the same key XmlContentItem uses, and it is null
    // until something stores it.
    return (String) get("@type");
  }
  
  /**
   * Returns the stored value of the rule state.
   *
   * @return stored value of the rule state.
   */
  public String getRuleState() {
    // The typed getters cast stored values to String; a value of another type put through the Map
    // methods causes a ClassCastException here.
    return (String) get(RULE_STATE);
  }
  
  /**
   * Stores the value of the rule state.
   *
   * @param aState state value to store.
   */
  public void setRuleState(final String aState) {
    put(RULE_STATE, aState);
  }
  
  /**
   * Returns the value of the stored message property for the audit rule.
   *
   * @return value of the stored message property for the audit rule, or {@code null}.
   */
  public String getRuleMessage() {
    return (String) get(RULE_MESSAGE);
  }
  
  /**
   * Stores the provided value into the message property for the audit rule.
   *
   * @param aMessage message value to store.
   */
  public void setRuleMessage(final String aMessage) {
    put(RULE_MESSAGE, aMessage);
  }

  /**
   * Returns the value stored into the identifier property of the audit rule result.
   *
   * @return value stored into the identifier property of the audit rule result.
   */
  public String getRuleID() {
    return (String) get(RULE_ID);
  }
  
  /**
   * Stores the given value into the identifier property of the rule result.
   *
   * @param aID identifier value to store.
   */
  public void setRuleID(final String aID) {
    put(RULE_ID, aID);
  }

}  // end AuditContentItem

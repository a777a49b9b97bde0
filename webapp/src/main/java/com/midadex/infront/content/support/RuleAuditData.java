package com.midadex.infront.content.support;

import com.midadex.infront.assembler.ContentItem;

import java.util.HashMap;

/**
 * Represents a ruleset that was assigned to a ContentItem's Template. Storing this information in the
 * {@link ContentItem} user data map can be very useful when performing content authoring since it provides
 * information on which rules fired in addition to the content item and template they were processed against.
 */
public class RuleAuditData extends HashMap<String, Object> implements ContentItem{

    /**
     * Map keys under which the rule fields are stored; getters read the same keys, so renaming one
     * breaks lookups of existing data.
     */
    public static final String RULE_STATE = "rule.state";
    public static final String RULE_MESSAGE = "rule.msg";
    public static final String RULE_ID = "rule.id";
    public static final String RULE_PAYLOAD = "rule.payload";

    /**
     * toString() returns the lower-case form, which is the value intended for setRuleState.
     */
    public static enum State {
        FIRED("fired"),
        SLOT_LIMIT_REACHED("slotlimitreached"),
        CONDITIONS_NOT_MET("conditionsnotmet"),
        INACTIVE("inactive");

        private final String state;

        private State(String state){
            this.state = state;
        }

        @Override
        public String toString(){
            // Returns the stored label, not the constant name, e.g. SLOT_LIMIT_REACHED gives
            // "slotlimitreached".
            return state;
        }
    }

    /**
     * Default implementation returns the string value in the map that is stored with the key "@type".
     *
     * @return The type.
     */
    @Override
    public String getType() {
        //Assembler content include has the type property in a field called "@type"
        return (String)get("@type");
    }

    /**
     * Returns the entry value with the key "rule.state".
     *
     * @return Whether or not the rule was fired.
     */
    public String getRuleState() {
        // Throws ClassCastException if a non-String value was put under this key directly through
        // the map.
        return (String)get(RULE_STATE);
    }

    /**
     * Puts the entry with the key "rule.state" to the provided value. Consider using the string values of
     * the RuleAuditData.State enum.
     *
     * @param ruleState The rules state.
     */
    public void setRuleState(String ruleState) {
        put(RULE_STATE, ruleState);
    }

    /**
     * Returns the entry value with the key "rule.msg".
     *
     * @return The desired rule message. May be a generated message or the message attached in authoring.
     */
    public String getRuleMessage() {
        return (String)get(RULE_MESSAGE);
    }

    /**
     * Sets the entry value of the key "rule.msg"
     *
     * @param ruleMessage The rule message.
     */
    public void setRuleMessage(String ruleMessage) {
        put(RULE_MESSAGE, ruleMessage);
    }

    /**
     * Returns the entry value with the key "rule.id".
     *
     * @return The rule ID from authoring.
     */
    public String getRuleID() {
        return (String)get(RULE_ID);
    }

    /**
     * Sets the entry value of the key "rule.id"
     *
     * @param ruleID The rule ID.
     */
    public void setRuleID(String ruleID) {
        put(RULE_ID, ruleID);
    }

    /**
     * Returns the entry value with the key "rule.payload".
     *
     * @return The rule's payload.
     */
    public String getRulePayload() {
        return (String)get(RULE_PAYLOAD);
    }

    /**
     * Sets the entry value of the key "rule.payload"
     *
     * @param rulePayload The rule's payload.
     */
    public void setRulePayload(String rulePayload) {
        put(RULE_PAYLOAD, rulePayload);
    }
}

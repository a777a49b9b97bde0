/*
 * Holds the outcome of auditing one rule: how far its clauses were met, as one of three states,
 * and the names of the clauses found satisfied.
 */
package com.midadex.ruleengine;

import java.util.Set;

public class AuditResult {


    public enum AuditState {
        FULLY_SATISFIED,
        PARTIALLY_SATISFIED,
        NOT_SATISFIED
    }

    private final AuditState state;
    private final Set<String> satisfiedClauses;

    public AuditResult(AuditState state, Set<String> satisfiedClauses) {
        this.state = state;
        this.satisfiedClauses = satisfiedClauses;
    }

    public AuditState getState() {
        return state;
    }

    public Set<String> getSatisfiedClauses() {
        return satisfiedClauses;
    }

}

package com.midadex.ruleengine;

import java.util.Comparator;

public class PriorityComparator implements Comparator<Rule<?>> {

    /**
     * Compares two rules for ordering by priority.  Ordering is from lower to
     * higher priority.
     */
    @Override
    public int compare(Rule<?> pRule1, Rule<?> pRule2) {
        // rules are sorted from lowest priority to highest
        return pRule1.getPriority() - pRule2.getPriority();
    }

}

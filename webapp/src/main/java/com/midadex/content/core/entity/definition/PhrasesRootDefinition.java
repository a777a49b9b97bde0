/*
 * Defines phrases-root, giving phrase as both its one child type and its last constructor
 * argument.
 */
package com.midadex.content.core.entity.definition;

public class PhrasesRootDefinition extends BasicContentEntityDefinition {
    
    public final static String ENTITY_TYPE = "phrases-root";

    public PhrasesRootDefinition() {
       super(ENTITY_TYPE , new String[] {PhraseDefinition.ENTITY_TYPE }, PhraseDefinition.ENTITY_TYPE);
    }
}

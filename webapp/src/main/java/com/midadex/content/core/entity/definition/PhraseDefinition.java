/*
 * Defines the phrase entity type, passing only its type name to the base class.
 */
package com.midadex.content.core.entity.definition;

public class PhraseDefinition extends BasicContentEntityDefinition {
    
    public static final String ENTITY_TYPE = "phrase";
    
    public PhraseDefinition() {
        super(ENTITY_TYPE);
    }
}

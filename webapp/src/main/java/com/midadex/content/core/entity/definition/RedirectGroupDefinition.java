/*
 * Describes redirect-group entities, which accept no child entity types, support permissions and
 * become RedirectGroup assets. The validator checks displayName and enableStemming. It then
 * requires that any child nodes sit under a node named redirects, and that each redirect there has
 * searchTerms, url and a matchmode naming a MatchMode constant. getRedirects reads the same
 * redirects node back into RedirectGroup.Redirect objects for the asset side.
 */
package com.midadex.content.core.entity.definition;

import com.midadex.content.core.DocumentReader;
import com.midadex.content.core.entity.asset.MatchMode;
import com.midadex.content.core.entity.asset.RedirectGroup;
import com.midadex.content.core.util.FailureList;
import com.midadex.store.Node;
import com.midadex.store.configuration.InternalNode;
import com.midadex.store.exceptions.PathNotFoundException;

import java.util.ArrayList;
import java.util.List;

public class RedirectGroupDefinition extends BasicContentEntityDefinition {

     public static final String ENTITY_TYPE = "redirect-group";
    
     public static final String DISPLAY_NAME = "displayName";

     public static final String ENABLE_STEMMING = "enableStemming";
    
     public static final String MATCHMODE = "matchmode";
     
     public static final String URL = "url";
 
     public static final String SEARCH_TERMS = "searchTerms";
     
     public static final String REDIRECTS = "redirects";
    
    
    public RedirectGroupDefinition() {
        super(ENTITY_TYPE);
    }
    
    @Override
    public boolean isChildEntityTypeValid(String childEntityType) {
        // does not support a model with children.
        return false;
    }
   
    @Override
    public boolean supportsPermissions() {
        return true;
    }

    @Override
    public RedirectGroup convertToAsset(String path, Node recordNode) {
        RedirectGroup.Builder builder = new RedirectGroup.Builder(path, recordNode);
        return builder.getAsset();
    }

    @Override
    public Validator getValidator(String path, InternalNode content, FailureList failures, DocumentReader reader) {
        return new RedirectGroupValidator(path, content, failures, reader); 
    }
    
    public class RedirectGroupValidator extends BasicValidator {
       
        public RedirectGroupValidator(String path, InternalNode content, FailureList failures, DocumentReader reader) {
            super(path, content, failures, reader);
        }

        @Override
        public boolean beginValidation() {
            // Every check below only ever lowers isValid, so a base failure keeps the result
            // false.
            boolean isValid = super.beginValidation();
            
            this.validateOptionalString(this.content, DISPLAY_NAME);

            this.validateOptionalBooleanOrString(this.content, ENABLE_STEMMING);
            
            try{
                // A group with no child nodes at all passes this part; once any child exists, a
                // node named redirects must be among them, otherwise the failure below is
                // recorded.
                if(this.content.hasNodes()){
                    if (this.content.hasNode(REDIRECTS)) {
                        InternalNode redirectsNode = this.content.getNode(REDIRECTS);
                        // Validate these actual redirect values
                        if (redirectsNode.hasNodes()) {

                            // All three properties are checked for every redirect with no early
                            // exit, and an empty redirects node passes.
                            for (String redirectNodeName : redirectsNode.getNodes().keySet()) {
                                InternalNode redirectNode = redirectsNode.getNode(redirectNodeName);
                                if (!this.validateString(redirectNode, SEARCH_TERMS)) {
                                    isValid = false;
                                }

                                if (!this.validateString(redirectNode, URL)) {
                                    isValid = false;
                                }
                                if (!this.validateEnum(redirectNode, MATCHMODE, MatchMode.class)) {
                                    isValid = false;
                                }
                            }
                        }

                    } else {
                        this.failures.add(this.path, "Redirect groups can only have one child node, the node must be named %s", REDIRECTS);
                        isValid = false;
                    }
                }
            }catch(PathNotFoundException ne){
                this.failures.add(this.path, ne.getMessage());
                isValid = false;
            }
            return isValid;
        }
    }
    
    /**
     * Unlike ContentItemDefinition.getTriggers, which returns null, this returns an empty list
     * when the redirects node is missing or has no children, so callers can iterate without a null
     * check; order follows the iteration order of getNodes().
     */
    public static List<RedirectGroup.Redirect> getRedirects(Node redirectGroupNode) {
        List<RedirectGroup.Redirect> redirects = new ArrayList<RedirectGroup.Redirect>();

        if (redirectGroupNode.hasNode(RedirectGroupDefinition.REDIRECTS)) {
            Node redirectsNode = redirectGroupNode.getNode(RedirectGroupDefinition.REDIRECTS);
            if (redirectsNode.hasNodes()) {
                for (Node r : redirectsNode.getNodes().values()) {
                    redirects.add(new RedirectGroup.Redirect(r));
                }
            }
        }

        return redirects;
    }
}

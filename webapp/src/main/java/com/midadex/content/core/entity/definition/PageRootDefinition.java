/*
 * Defines the page-root entity, whose child list holds only site-home, and converts its node into
 * a PageRoot. Its validator checks the optional defaultSiteId property in endValidation. The value
 * must start with '/' and, appended to the page root's own path, must name an entity that the
 * DocumentReader reports as site-home.
 */
package com.midadex.content.core.entity.definition;

import com.midadex.content.core.DocumentHandlerException;
import com.midadex.content.core.DocumentReader;
import com.midadex.content.core.entity.asset.PageRoot;
import com.midadex.content.core.util.FailureList;
import com.midadex.infront.shaded.org.apache.commons.lang.StringUtils;
import com.midadex.store.Node;
import com.midadex.store.configuration.InternalNode;

public class PageRootDefinition extends BasicContentEntityDefinition {

    public final static String ENTITY_TYPE = "page-root";

    public final static String PAGES = "pages";

    public final static String DEFAULT_SITE_ID = "defaultSiteId";

    public PageRootDefinition() {
        super(ENTITY_TYPE, new String[] { SiteHomeDefinition.ENTITY_TYPE },
                SiteHomeDefinition.ENTITY_TYPE);
    }

    @Override
    public boolean supportsPermissions() {
        return true;
    }

    @Override
    public PageRoot convertToAsset(String path, Node pageRootNode) {
        PageRoot.Builder builder = new PageRoot.Builder(path, pageRootNode);
        return builder.getAsset();
    }

    @Override
    public Validator getValidator(String path, InternalNode content,
            FailureList failures, DocumentReader reader) {
        return new PageRootValidator(path, content, failures, reader);
    }

    public class PageRootValidator extends BasicValidator {

        public PageRootValidator(String path, InternalNode content,
                FailureList failures, DocumentReader reader) {
            super(path, content, failures, reader);
        }

        /**
         * The check runs in the final call, after children have been validated, and an absent or
         * empty defaultSiteId passes untouched.
         */
        @Override
        public boolean endValidation() {
            boolean isValid = true;
            if (content.hasProperty(DEFAULT_SITE_ID)) {
                String siteId = (String) content.getTypedProperty(
                        DEFAULT_SITE_ID);
                if (!StringUtils.isEmpty(siteId)) {
                    if (siteId.startsWith("/")) {
                        try {
                            // The site id is appended to this entity's path as-is, so with path
                            // /pages and siteId /home the reader is asked for the type of
                            // /pages/home; any type other than site-home is recorded as invalid.
                            String ecrType = reader.getEcrType(path + siteId);
                            if (!SiteHomeDefinition.ENTITY_TYPE.equals(
                                    ecrType)) {
                                this.failures.add(this.path,
                                        "Invalid %s '%s' specified",
                                        DEFAULT_SITE_ID, siteId);
                                isValid = false;
                            }
                        } catch (DocumentHandlerException e) {
                            this.failures.add(this.path, e.getMessage());
                            isValid = false;
                        }
                    } else {
                        this.failures.add(
                                this.path,
                                "Invalid %s value '%s' must begin with '/'",
                                DEFAULT_SITE_ID, siteId);
                        isValid = false;
                    }
                }
            }

            return isValid;
        }

    }
}

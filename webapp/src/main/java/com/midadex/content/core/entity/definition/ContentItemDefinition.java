package com.midadex.content.core.entity.definition;

import com.midadex.content.core.DocumentReader;
import com.midadex.content.core.Operation;
import com.midadex.content.core.entity.asset.ContentItem;
import com.midadex.content.core.entity.asset.MatchMode;
import com.midadex.content.core.util.FailureList;
import com.midadex.infront.shaded.org.apache.commons.lang.StringUtils;
import com.midadex.store.Node;
import com.midadex.store.configuration.InternalNode;
import com.midadex.store.exceptions.PathNotFoundException;

import java.io.StringReader;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Definition of the content-item entity type. It has no child entities, and it supports both
 * permissions and audit information. Its static helpers read triggers, segments, times, workflow
 * state, priority and template data from a content item node.
 */
public class ContentItemDefinition extends BasicContentEntityDefinition {

    public static final String ENTITY_TYPE = "content-item";

    public static final String TRIGGERS = "triggers";

    public static final String SEARCH_TERMS = "searchTerms";

    public static final String EXACT_LOCATION = "exactLocation";

    public static final String PRIORITY = "priority";

    public static final String WORKFLOW_NOTE = "workflowNote";

    public static final String WORKFLOW_STATE = "workflowState";

    public static final String PREVIEWABLE = "previewable";

    public static final String START_TIME = "startTime";

    public static final String END_TIME = "endTime";

    public static final String USER_SEGMENTS = "userSegments";

    public static final String MATCH_MODE = "matchmode";

    public static final String DVAL_IDS = "dvalIDs";

    // get the template type from the content.xml file for the content item.
    public static final String TEMPLATE_TYPE_ATTR = "type";

    public static final String TEMPLATE_ID_ELEMENT = "TemplateId";

    /**
     * Values allowed for the workflowState property. toString returns the constant name, so the
     * validation and isActive compare against "ACTIVE" and "INACTIVE".
     */
    public enum WORKFLOW_STATES {
        ACTIVE, INACTIVE;

        @Override
        public String toString() {
            return super.name().toString();
        }
    }

    public ContentItemDefinition() {
        super(ENTITY_TYPE);
    }

    @Override
    public boolean supportsPermissions() {
        return true;
    }

    @Override
    public boolean supportsAudit() {
        return true;
    }
    
    @Override
    public boolean isChildEntityTypeValid(String childEntityType) {
        // doesn't support a model with children.
        return false;
    }

    @Override
    public ContentItem convertToAsset(String path, Node contentItemNode) {
        ContentItem.Builder builder = new ContentItem.Builder(path,
                contentItemNode);
        return builder.getAsset();
    }

    @Override
    public Validator getValidator(String path, InternalNode content,
            FailureList failures, DocumentReader reader) {
        return new ContentItemValidator(path, content, failures, reader);
    }

    private class ContentItemValidator extends BasicValidator {

        private ContentItemValidator(String path, InternalNode content,
                FailureList failures, DocumentReader reader) {
            super(path, content, failures, reader);
        }

        @Override
        public boolean beginValidation() {
            // Validity is judged by whether any failures were added after this point. For that
            // reason the result of super.beginValidation is ignored, and the helper validate calls
            // do not need their return values checked.
            int initialFailureCount = this.failures.size();
            super.beginValidation();

            // Delete operations do not require validation
            String operation = null;
            if (content.hasProperty(ContentEntityDefinition.ECR_OPERATION)) {
                operation = (String)content.getProperties().get(
                        ContentEntityDefinition.ECR_OPERATION);
            }
            // An item marked for deletion is accepted without checking any properties, files or
            // triggers.
            if (operation != null && Operation.DELETE_OR_IGNORE.isOpCode(operation)) {
                    
                // No further validation required
                return true;
            }
            
            validateEnum(this.content,
                    ContentItemDefinition.WORKFLOW_STATE,
                    WORKFLOW_STATES.class);
            validatePositiveInteger(this.content,
                    ContentItemDefinition.PRIORITY);
            validateOptionalStringArray(this.content,
                    ContentItemDefinition.USER_SEGMENTS);
            validateOptionalBoolean(this.content,
                    ContentItemDefinition.PREVIEWABLE);
            validateOptionalString(this.content,
                    ContentItemDefinition.WORKFLOW_NOTE);
            validateOptionalStartAndEndDates(this.content,
                    ContentItemDefinition.START_TIME,
                    ContentItemDefinition.END_TIME);

            // verify that the File named CONTENT_XML is present.
            if (!content.hasNode(ContentEntityDefinition.CONTENT_XML)) {
                String msg = "ECR entities of type " + ENTITY_TYPE + " must have"
                        + " corresponding '%s' file.";
                this.failures.add(this.path, msg,
                        ContentEntityDefinition.CONTENT_XML);
            }

            // getNode throws PathNotFoundException when the triggers node is absent. That case and
            // an empty triggers node are reported with different messages.
            try {
                InternalNode triggers = content
                            .getNode(ContentItemDefinition.TRIGGERS);
                if(triggers.hasNodes()){
                    for (InternalNode triggerNode : triggers.getNodes().values()) {
                        validateTrigger(this.path, triggerNode);
                    }
                }else{
                    this.failures.add(triggers.getPath(),"At least one trigger must be specified.");
                }
            } catch(PathNotFoundException e) {
                this.failures.add(this.path,"ECR entities of type "+ContentItemDefinition.ENTITY_TYPE+" must contain triggers.");
            }
            
            // The count is compared here instead of tracking a flag, so failures added by every
            // helper count toward the result.
            return initialFailureCount == failures.size();
        }
        
        /**
         * Failures on a trigger are recorded against the content item path, not the trigger path.
         * searchTerms and matchmode must appear together or not at all; matchmode is also checked
         * against the MatchMode values.
         */
        private void validateTrigger(String contentItemPath, InternalNode triggerNode) {
            validateBoolean(triggerNode, EXACT_LOCATION);

            validateOptionalStringArray(triggerNode, DVAL_IDS);

            boolean matchModeExists = false;
            if (triggerNode.hasProperty(MATCH_MODE)) {
                matchModeExists = true;
                validateEnum(triggerNode, MATCH_MODE,
                        MatchMode.class);
            }

            if (triggerNode.hasProperty(ContentItemDefinition.SEARCH_TERMS)) {
                if (!matchModeExists) {
                    String msg = "Triggers must have both %s and %s, or neither";
                    this.failures
                            .add(contentItemPath, msg,
                                    ContentItemDefinition.SEARCH_TERMS,
                                    ContentItemDefinition.MATCH_MODE);
                }
            } else {
                if (matchModeExists) {
                    String msg = "Triggers must have both %s and %s, or neither";
                    this.failures
                            .add(contentItemPath, msg,
                                    ContentItemDefinition.SEARCH_TERMS,
                                    ContentItemDefinition.MATCH_MODE);
                }
            }
        }
    }

    /**
     * Gets a list of {@link ContentItem.Trigger} objects built from the triggers node of a content
     * item. Will be null if there is no triggers node, or if it has no children.
     * 
     * @param contentItemNode The content item.
     * 
     * @return A list of triggers, or null if there is no node.
     */
    public static List<ContentItem.Trigger> getTriggers(Node contentItemNode) {
        // Returns null, not an empty list, when there are no triggers, so callers must handle
        // null.
        if (contentItemNode.hasNode(TRIGGERS)) {
            Node triggersNode = contentItemNode.getNode(TRIGGERS);
            if (triggersNode.hasNodes()) {
                List<ContentItem.Trigger> triggers = new ArrayList<ContentItem.Trigger>();
                for (Node t : triggersNode.getNodes().values()) {
                    triggers.add(new ContentItem.Trigger(t));
                }
                return triggers;
            }
        }

        return null;
    }

    /**
     * Gets a list of user segments from the content. Returns null if there are no user segments.
     * 
     * @param contentItemNode The content item.
     * 
     * @return A list of user segments, otherwise null.
     */
    public static List<String> getUserSegments(Node contentItemNode) {
        if (contentItemNode.hasProperty(ContentItemDefinition.USER_SEGMENTS)) {
            // The property is expected to hold an Object array of strings. Any element that is not
            // a String makes the cast fail.
            Object[] objSegments = (Object[]) contentItemNode.getTypedProperty(ContentItemDefinition.USER_SEGMENTS);
            if (objSegments != null) {
                List<String> userSegments = new ArrayList<String>();
                for (Object segment : objSegments) {
                    userSegments.add((String) segment);
                }
                return userSegments;
            }
        }

        return null;
    }

    /**
     * Gets the start time. Returns null if either there is no start time or if the date is missing or misformatted.
     * 
     * @param contentItemNode The content item.
     * 
     * @return The start time, or null.
     */
    public static Date getStartTime(Node contentItemNode) {
        return getTime(contentItemNode, START_TIME);
    }

    /**
     * Gets the end time. Returns null if either there is no end time or if the date is missing or misformatted.
     * 
     * @param contentItemNode The content item.
     * 
     * @return The end time, or null.
     */
    public static Date getEndTime(Node contentItemNode) {
        return getTime(contentItemNode, END_TIME);
    }

    // Utility method used by getStartTime and getEndTime
    private static Date getTime(Node contentItemNode, String selector) {
        // A new SimpleDateFormat is made on every call because the class is not thread safe. Times
        // are minute precision in the default time zone, for example "2015-03-01T14:30".
        DateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm");

        try {
            if (!contentItemNode.hasProperty(selector)) {
                return null;
            }

            String date = (String) contentItemNode.getTypedProperty(selector);
            if (date == null) {
                return null;
            }

            // DateFormat.parse reads only a leading prefix of the text, so extra characters after
            // a valid date are ignored rather than rejected.
            return dateTimeFormat.parse(date);
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * Gets whether or not this is active or inactive
     * 
     * @param contentItemNode Content item xarchive node
     * 
     * @return If it's active
     */
    public static Boolean isActive(Node contentItemNode) {
        // isActive is true only for exactly "ACTIVE". A missing, null or differently cased value
        // gives false.
        if (contentItemNode.hasProperty(WORKFLOW_STATE)) {
            if (WORKFLOW_STATES.ACTIVE.name().equals(
                    contentItemNode.getTypedProperty(WORKFLOW_STATE))) {
                return true;
            }
        }

        return false;
    }

    /**
     * Gets the priority of the content item. Default if there is none is '0'
     * 
     * @param contentItemNode Content item xarchive node
     * 
     * @return The priority
     */
    public static int getPriority(Node contentItemNode) {

        // Priority defaults to 0 when the property is missing or is neither a String nor an
        // Integer.
        int priority = 0;
        // accept priority as either String or Integer value
        Object prop = contentItemNode
                .getTypedProperty(ContentItemDefinition.PRIORITY);
        if (prop instanceof String) {            
            // A non-numeric string throws NumberFormatException here. It is not turned into the
            // default value.
            priority = Integer.parseInt((String) prop);
        } else if (prop instanceof Integer) {
            priority = (Integer)prop;
        }        

        return priority;
    }

    /**
     * Gets the templateType and templateId from the internalNode's
     * (content-item) contentXML file.
     * 
     * @param contentItemNode the content item node
     * @return Map<String,String> with "type" and "TemplateId" value-pairs if found, otherwise null
     * @throws RuntimeException if the content.xml for the content item cannot be parsed (e.g. malformed xml)
     *         or valid values for both the type and TemplateId are not found
     * @see getTemplateTypeAndId(String contentXml, String contentItemPathInRepository)
     */
    public static Map<String, String> getTemplateTypeAndId(
            Node contentItemNode) {
    	String contentXml = getContentXmlAsString(contentItemNode);
        return getTemplateTypeAndId(contentXml, contentItemNode.getPath());
    }

    /**
     * Gets the templateType and templateId from the contentXml file string.
     * 
     * @param contentXml the content.xml as a string
     * @param contentItemPathInRepository the path of the content item, used in error messages
     * @return Map<String,String> with "type" and "TemplateId" value-pairs if found, otherwise null
     * @throws RuntimeException if the content.xml for the content item cannot be parsed (e.g. malformed xml)
     *         or valid values for both the type and TemplateId are not found
     * @see getTemplateTypeAndId(Node contentItemNode)
     */
    public static Map<String, String> getTemplateTypeAndId(String contentXml,
            String contentItemPathInRepository) {
        // Returns null for empty or null XML. Otherwise both values are required: a missing type
        // attribute or TemplateId element throws, wrapped with the item path.
        Map<String, String> templateInfoMap = new HashMap<String, String>();
        String templateType = null;
        String templateId = null;

        try {
            if (StringUtils.isEmpty(contentXml)) {
                return null;
            } else {
                DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory
                        .newInstance();
                // Namespace awareness is needed because getLocalName returns null on a parser that
                // does not use namespaces, and then the TemplateId match would never succeed.
                docBuilderFactory.setNamespaceAware(true);
                // do not resolve external entities
                docBuilderFactory.setFeature(
                        "http://xml.org/sax/features/external-general-entities", false);
                docBuilderFactory.setFeature(
                        "http://xml.org/sax/features/external-parameter-entities", false);
                DocumentBuilder docBuilder = docBuilderFactory
                        .newDocumentBuilder();
                Document doc = docBuilder.parse(new InputSource(
                        new StringReader(contentXml)));

                // get the template type attribute from the root node of the contentXml
                templateType = doc.getDocumentElement().getAttribute(
                        TEMPLATE_TYPE_ATTR);

                // get the TemplateId from the root node of the contentXml
                NodeList childNodes = doc.getDocumentElement().getChildNodes();
                // Only direct children of the root element are searched, and the first TemplateId
                // found is used, with surrounding whitespace removed.
                for (int i = 0; i < childNodes.getLength(); i++) {
                    if (TEMPLATE_ID_ELEMENT.equals(childNodes.item(i)
                            .getLocalName())) {
                        // convert to a String.
                        templateId = childNodes.item(i).getTextContent();
                        if (templateId != null) {
                            templateId = templateId.trim();
                        }
                        break;
                    }
                }

                // These exceptions are thrown inside the try block. They are therefore wrapped in
                // a RuntimeException along with parser errors.
                if (StringUtils.isEmpty(templateType)) {
                    throw new IllegalArgumentException(
                            "content.xml doesn't contain a valid template type.");
                }
                if (StringUtils.isEmpty(templateId)) {
                    throw new IllegalArgumentException(
                            "content.xml doesn't contain a valid template id.");
                }
            }
        } catch (Exception e) {
            // wrap any failure with the path of the content item
            throw new RuntimeException(
                    "Failed to parse content.xml for content item at path "
                            + contentItemPathInRepository, e);
        }

        templateInfoMap.put(TEMPLATE_TYPE_ATTR, templateType);
        templateInfoMap.put(TEMPLATE_ID_ELEMENT, templateId);
        return templateInfoMap;

    }
}

/*
 * Defines the "template" entity type, which accepts no child entity types, and supplies a
 * validator that checks the template XML before the base checks run. getValidator binds a
 * TemplateValidator to the given path, content, failure list and reader. Its beginValidation reads
 * the raw bytes of the "template.xml" child node, parses them with a DOM parser that does not
 * resolve external entities, and adds a failure naming the file for each kind of lookup, setup,
 * parse or read error.
 */
package com.midadex.content.core.entity.definition;

import com.midadex.content.core.DocumentReader;
import com.midadex.content.core.util.FailureList;
import com.midadex.store.Node;
import com.midadex.store.configuration.InternalNode;
import com.midadex.store.exceptions.PathNotFoundException;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class TemplateDefinition extends BasicContentEntityDefinition {

    public static final String ENTITY_TYPE = "template";
    public static final String XML_PATH = "template.xml";
    public static final String TEMPLATE_NS = "http://midadex.com/schema/content-template/2008";
    public static final String LOCALES_PATH = "locales";
    public static final String BUNDLE_BASENAME = "Resources";

    public TemplateDefinition() {
        super(ENTITY_TYPE);
    }

    @Override
    public boolean isChildEntityTypeValid(String childEntityType) {
        // Returning false for every type means a template can never hold child entities.
        return false;
    }

    @Override
    public Validator getValidator(String path, InternalNode content, FailureList failures, DocumentReader reader) {
        return new TemplateValidator(path, content, failures, reader);
    }

    /**
     * Validates a template entity.
     */
    public class TemplateValidator extends BasicValidator {

        public TemplateValidator(String path, InternalNode content, FailureList failures, DocumentReader reader) {
            super(path, content, failures, reader);
        }

        /**
         * Checks that the template XML exists and parses, then runs the basic validation.
         * Adds a failure if the template file cannot be found, opened or parsed.
         */
        @Override
        public boolean beginValidation() {
            boolean isValid = false;
            try {
                Node templateXmlNode = content.getNode(XML_PATH);
                // When getNode returns null, isValid stays false but no failure is added; only the
                // exceptions caught below record a failure.
                if (templateXmlNode != null) {
                    // The raw template bytes are taken from the node's "ecr:data" property.
                    byte xmlContentBytesArr[] = (byte[]) templateXmlNode.getTypedProperty("ecr:data");
                    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                    // External entities are not resolved
                    factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                    factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                    // setFeature throws ParserConfigurationException if the parser rejects a
                    // feature, so that case is reported below as a parse failure.
                    factory.setExpandEntityReferences(false);
                    DocumentBuilder builder = factory.newDocumentBuilder();

                    // This will throw a SAXException if the xml is bad
                    builder.parse(new InputSource(new ByteArrayInputStream(xmlContentBytesArr)));
                    // Reached only when parse returns without an exception; the parsed document is
                    // discarded, since the parse serves only as a well-formedness check.
                    isValid = true;
                }
            } catch (PathNotFoundException pnfE) {
                failures.add(path, "Unable to find '%s'", XML_PATH);
            } catch (ParserConfigurationException pcE) {
                failures.add(path, "Unable to parse '%s'", XML_PATH);
            } catch (SAXException saxE) {
                failures.add(path, "Unable to parse '%s'", XML_PATH);
            } catch (IOException ioE) {
                failures.add(path, "Unable to open '%s'", XML_PATH);
            }

            // The && short-circuits, so when the XML check fails the base validation is not run at
            // all and adds no failures of its own.
            return isValid && super.beginValidation();
        }
    }
}

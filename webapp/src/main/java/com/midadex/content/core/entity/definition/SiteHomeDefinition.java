/*
 * Defines the site-home entity, with page as its listed child type, and validates it.
 * beginValidation runs the base check and a displayName check. Then, if a filterState.xml node
 * exists, it validates the bytes of that node's ecr:data property against an XML Schema read from
 * the classpath. The result is judged by whether the shared FailureList grew during the call
 * rather than by the return values of the individual checks.
 */
package com.midadex.content.core.entity.definition;

import com.midadex.content.core.DocumentReader;
import com.midadex.content.core.util.FailureList;
import com.midadex.store.configuration.InternalNode;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import javax.xml.XMLConstants;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;

import org.xml.sax.SAXException;

public class SiteHomeDefinition extends BasicContentEntityDefinition {

    public final static String ENTITY_TYPE = "site-home";

    public static final String DISPLAY_NAME = "displayName";

    public static final String URL_PATTERN = "urlPattern";

    public static final String FILTER_STATE_XML = "filterState.xml";

    public SiteHomeDefinition() {
        super(ENTITY_TYPE, new String[] { PageDefinition.ENTITY_TYPE },
                PageDefinition.ENTITY_TYPE);
    }

    @Override
    public boolean supportsPermissions() {
        return true;
    }

    @Override
    public Validator getValidator(String path, InternalNode content,
            FailureList failures, DocumentReader reader) {
        return new SiteHomeValidator(path, content, failures, reader);
    }

    public class SiteHomeValidator extends BasicValidator {

        // Schema used to validate filterState.xml.
        private final static String FILTER_STATE_XSD =
            "/schema/site/filterState.xsd";

        public SiteHomeValidator(String path, InternalNode content,
                FailureList failures, DocumentReader reader) {
            super(path, content, failures, reader);
        }

        @Override
        public boolean beginValidation() {
            int initialFailuresCount = this.failures.size();

            super.beginValidation();

            this.validateOptionalString(this.content, SiteHomeDefinition.DISPLAY_NAME);

            // Validate filterState.xml against its schema.
            if (this.content.hasNode(FILTER_STATE_XML)) {
                InternalNode filterStateXMLNode = this.content.getNode(FILTER_STATE_XML);
                Object data = filterStateXMLNode.getTypedProperty(ECR_DATA);
                validateFilterStateXml((byte[])data);
            }

            // With three failures before the call and three after, this returns true; one new
            // failure from any check during the call makes it false.
            return (failures.size() == initialFailuresCount);
        }

        private void validateFilterStateXml(byte[] filterStateXml) {
            try {
                // The leading slash makes the schema path absolute on the classpath, and the
                // schema is compiled again on each call.
                StreamSource schemaSource =
                    new StreamSource(getClass().getResourceAsStream(FILTER_STATE_XSD));
                StreamSource xmlSource =
                    new StreamSource(new ByteArrayInputStream(filterStateXml));
                SchemaFactory schemaFactory =
                    SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI);
                Schema schema = schemaFactory.newSchema(schemaSource);
                javax.xml.validation.Validator schemaValidator = schema.newValidator();
                // Empty allowed-protocol lists for DTDs and schemas stop the validator from
                // fetching any external resource referenced by the document.
                schemaValidator.setProperty(XMLConstants.ACCESS_EXTERNAL_DTD, "");
                schemaValidator.setProperty(XMLConstants.ACCESS_EXTERNAL_SCHEMA, "");
                schemaValidator.validate(xmlSource);
            } catch (SAXException e) {
                failures.add(this.path, e.getMessage());
            } catch (IOException e) {
                failures.add(this.path, e.getMessage());
            }
        }
    }
}

/*
 * Parses a generation order XML file with SAX and collects its contents into a GenerationData. The
 * reader acts as its own event handler: retrieveGenerationDataFromXML runs parseXML, which feeds
 * the file to a SAX parser with this instance as the callback, then returns the generationInfo
 * field that the callbacks filled. startDocument creates a fresh GenerationData, so each parse
 * starts empty. startElement records the parent workspace from the generations element and one
 * file name per generation element, in document order. Parser configuration, SAX and I/O failures
 * are logged and rethrown as IOException.
 */
package com.midadex.store.tracking;

import java.io.File;
import java.io.IOException;
import java.util.logging.Logger;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * The class is used by the GenerationDataUtils
 * for reading in the Order file on file.
 * 
 */
public class GenerationFileReader extends DefaultHandler 
{
    private static final Logger logger = Logger.getLogger(GenerationFileReader.class.getName());
    File xmlFile = null;
    /**
     * Null until startDocument runs, then holds the result of the most recent parse.
     */
    GenerationData generationInfo;

    public GenerationFileReader(File xmlFile) 
    {
        this.xmlFile = xmlFile;
    }

    public GenerationFileReader(String xmlFileName) 
    {
        this.xmlFile = new File(xmlFileName);
    }

    public GenerationData retrieveGenerationDataFromXML() throws IOException 
    {
        parseXML();
        return generationInfo;
    }
    
    private void parseXML() throws IOException {
        // A missing file is reported before any parser is built, with its canonical path in the
        // message.
        if (!xmlFile.exists())
        {
            throw new IOException("Unable to locate the file at the given location : " + xmlFile.getCanonicalPath());
        }
        // Use an instance of ourselves as the SAX event handler
        // Set up the parser factory
        SAXParserFactory spf = SAXParserFactory.newInstance();        
        try {
            // Do not resolve external entities
            spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
            spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            SAXParser parser = spf.newSAXParser();
            parser.parse(xmlFile, this);
        }
        catch(ParserConfigurationException pce) {
            logger.severe(pce.getMessage());
            throw new IOException(pce.getMessage());
        }
        catch(SAXException se) {
            logger.severe(se.getMessage());
            throw new IOException(se.getMessage());
        }
        catch(IOException ioe) {
            logger.severe(ioe.getMessage());
            throw new IOException(ioe.getMessage());
        }
    }
    

    @Override
    public void startDocument() throws SAXException 
    {
        // Recreate data members for each document
        generationInfo = new GenerationData();
    }

    @Override
    public void startElement(String uri, String localName,
                             String qName, Attributes attributes) 
    {
        // Elements are matched by qName only, and any other element is ignored. If the attribute
        // is absent, getValue yields null, so the parent workspace is set to null.
        if (GenerationData.GENERATIONS_ELEMENT.equals(qName))
        {
                generationInfo.setParentWorkspace(attributes.getValue(GenerationData.PARENT_WORKSPACE_ATTRIBUTE));
        }
        else if (GenerationData.GENERATION_ELEMENT.equals(qName))
        {
                // addFileToList drops a missing or blank name, so such an element adds nothing to
                // the list.
                generationInfo.addFileToList(attributes.getValue(GenerationData.NAME_ATTRIBUTE));
        }
    }

}

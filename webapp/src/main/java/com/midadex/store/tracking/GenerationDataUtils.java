package com.midadex.store.tracking;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;
import java.util.Properties;
import java.util.logging.Logger;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.sax.SAXTransformerFactory;
import javax.xml.transform.sax.TransformerHandler;
import javax.xml.transform.stream.StreamResult;

/**
 * This is responsible for 
1. Reading the current information on the disk regarding Generations that have
   already been visited by this workspace
2. Recording the latest changes back out onto the disk. 
 *
 */
public class GenerationDataUtils 
{
    private static final Logger logger = Logger.getLogger(GenerationDataUtils.class.getName());

    /**
     * Text representation for a filename is sent in
     * @param xmlFileName
     * @param currentVersion
     * @return ordered list of files that have to be read for generation order.
     * @throws IOException
     */
    public static List<String> retrieveGenerationOrderFromXML(String xmlFileName, String currentVersion)
        throws IOException 
    {

        if (xmlFileName == null)
            throw new IOException("Unable to read a file, when the file name is null");
            
        File xmlFile = new File(xmlFileName);
        return retrieveGenerationOrderFromXML(xmlFile, currentVersion);
    }

    /**
     * The generation file is parsed and the files after the given
     * version are returned.
     * @param xmlFile the generation order file
     * @param currentVersion the latest version seen by us
     * @return ordered list of files that have to be read for generation order.
     * @throws IOException
     */
    public static List<String> retrieveGenerationOrderFromXML(File xmlFile, String currentVersion) 
        throws IOException 
    {
        // retrieve the generation data from the XML file
        GenerationData generationData = retrieveGenerationDataFromXML(xmlFile);
        return generationData.getOrderOfExecution(currentVersion);
    }

    /**
     * Read the order file and return the contents of it.
     * @param xmlFile
     * @return the GenerationData instance that collate the information present on disk
     * @throws IOException
     */
    public static GenerationData retrieveGenerationDataFromXML(File xmlFile) 
        throws IOException 
    {

        if (xmlFile == null)
            throw new IOException("Unable to read from a file whose value is null");

        logger.finest("Retrieving generation data from: " + xmlFile.getCanonicalPath());
        GenerationFileReader generationFileReader = new GenerationFileReader(xmlFile);
        return generationFileReader.retrieveGenerationDataFromXML();

    }

    /**
     * Write the GenerationData onto the File, if the file exists
     * @param xmlFile
     * @param generationData
     * @throws IOException
     */
    public static void writeGenerationDataToXML(File xmlFile,
                                                GenerationData generationData) throws IOException 
    {
        // A null or missing file is skipped silently, with no exception; this method never creates
        // the order file.
        if (xmlFile != null && xmlFile.exists())
        {
            // Opening the stream truncates the file at once, so if writing then fails the file is
            // left empty or partly written.
            FileOutputStream fileOutputStream = new FileOutputStream(xmlFile);
            FileDescriptor fileDescriptor = fileOutputStream.getFD();
            logger.finest("Attempting to write changes into " + xmlFile.getCanonicalPath());
        
            // Locks only the descriptor object created just above, which no other thread can see,
            // so this gives no exclusion between writers.
            synchronized(fileDescriptor)
            {
                try
                {
                    writeGenerationDataToOutputStream(fileOutputStream, generationData);
                    // flush then sync makes the bytes reach the device before the stream is
                    // closed.
                    fileOutputStream.flush();
                    fileDescriptor.sync();
                }
                catch (Exception e)
                {
                    logger.severe(e.getMessage());
                    // Every failure, runtime ones included, comes out as an IOException with only
                    // the message kept; the stream is still closed in finally.
                    throw new IOException(e.getMessage());
                }
                finally
                {
                    // fileOutputStream can never be null here, since the constructor either
                    // returned it or threw.
                    if (fileOutputStream != null)
                        fileOutputStream.close();
                }
            }
            logger.finest("Completed writing changes to " + xmlFile.getCanonicalPath());
        }
    }

    private static void writeGenerationDataToOutputStream(OutputStream outputStream,
                                                          GenerationData generationData) 
        throws IOException 
    {
        TransformerHandler transformerHandler = createTransformerHandler(outputStream);
        generationData.emitGenerationsData(transformerHandler);
    }

    private static TransformerHandler createTransformerHandler(OutputStream outputStream)
        throws IOException 
    {
        TransformerFactory tf = TransformerFactory.newInstance();
        // The cast below is valid only when the factory reports SAX support, so this check must
        // come first.
        if(!tf.getFeature(SAXTransformerFactory.FEATURE))
            throw new IOException("Did not find a SAX-compatible TransformerFactory.");

        SAXTransformerFactory stf = (SAXTransformerFactory)tf;
        TransformerHandler handler;
        try {
            handler = stf.newTransformerHandler();
        }
        catch(TransformerConfigurationException tce) {
            // Wrap and rethrow
            throw new RuntimeException("Unable to create SAX transformer", tce);
        }

        Transformer serializer = handler.getTransformer();

        Properties defaultOutputProperties = createDefaultOutputPropertyValues();
        serializer.setOutputProperties(defaultOutputProperties);

        // The result must be set before startDocument is called on the handler, which happens in
        // emitGenerationsData.
        handler.setResult(new StreamResult(outputStream));
        
        return handler;
    }

    private static Properties createDefaultOutputPropertyValues() 
    {
        Properties defaultValueProperties = new Properties();
        // No XML declaration is written; UTF-8 output with indentation is still produced.
        defaultValueProperties.setProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
        defaultValueProperties.setProperty(OutputKeys.ENCODING, "UTF-8");
        defaultValueProperties.setProperty(OutputKeys.INDENT, "yes");

        return defaultValueProperties;
    }
}

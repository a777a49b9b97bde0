package com.midadex.store.tracking;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.xml.transform.sax.TransformerHandler;

import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

/**
 * This class is used in two scenarios, 
 * 1. when reading the Generation data from the Order file present on the disk
 * 2. when writing the Generation data onto the Order file
 * 
 */
public class GenerationData
{
    
    public final static String GENERATIONS_ELEMENT = "generations";
    public final static String GENERATION_ELEMENT = "generation";    
    public final static String NAME_ATTRIBUTE = "name";
    public final static String PARENT_WORKSPACE_ATTRIBUTE = "parent_workspace";

    // Indicates this workspace's parent workspace, if present.
    private String parentWorkspace;

    // Generation file names in the order they appear
    List<String> filesInOrder = new ArrayList<String>();
    

    /**
     * @return the parentWorkspace
     */
    public String getParentWorkspace()
    {
        return parentWorkspace;
    }

    /**
     * @param parentWorkspace the parentWorkspace to set
     */
    public void setParentWorkspace(String parentWorkspace)
    {
        this.parentWorkspace = parentWorkspace;
    }
    
    /**
     * Toggle based on presence of parent workspace
     * @return boolean indicating the availability of parent workspace
     */
    public boolean hasParent()
    {
        // A blank or whitespace-only parent counts as no parent, so the attribute is neither
        // reported nor written.
        return parentWorkspace != null && parentWorkspace.trim().length() > 0;
    }

    /**
     * Get the modifications file in the same order as they appeared in the file
     * @return the files
     */
    public List<String> getFilesInOrder()
    {
        // Returns the live list, so callers that change it change what is written out.
        return filesInOrder;
    }
    
    public void addFileToList(String fileName)
    {
        // Null and blank names are dropped, so a generation element without a name attribute never
        // enters the list.
        if (fileName != null && fileName.trim().length() > 0)
        {
            filesInOrder.add(fileName);
        }
    }
    
    /**
     * Get the files that are still to be processed: those that come after
     * currentVersion, or all files if currentVersion is null or not in the list.
     * @param currentVersion the latest version already seen
     * @return the files to process, in order
     * @throws IOException
     */
    public List<String> getOrderOfExecution(String currentVersion) throws IOException 
    {
        // Always a new list, so callers can change the result without touching filesInOrder.
        List<String> filesToProcess = new ArrayList<String>();
     
        // Find the list of files that arrived later than the current one
        if (currentVersion != null)
        {
            // Find the index of the current version
            int foundVersionAt = filesInOrder.indexOf(currentVersion);
            // indexOf returns the first match, so with duplicate names the files after the first
            // occurrence are returned.
            if ( foundVersionAt >= 0)
            {
                // Example: files [a, b, c] and currentVersion "b" gives index 1, so only [c] is
                // returned; if it is the last file the result is empty.
                for (int x = foundVersionAt + 1 ; x < filesInOrder.size(); x++)
                    filesToProcess.add(filesInOrder.get(x));
            }
            else
            {
                // Couldn't find this in the list, return the complete list
                filesToProcess.addAll(filesInOrder);
            }
        }
        else
            filesToProcess.addAll(filesInOrder);

        return filesToProcess;
    }

    /*
     * Emit the contents of the instance variables to the handler as an XML document
     */
    public void emitGenerationsData(TransformerHandler handler) throws IOException 
    {
        try
        {
            handler.startDocument();
            emitGenerationsElement(handler);
            handler.endDocument();
        }
        catch(SAXException se)
        {
            // Only the message is carried over; the SAXException itself is not attached as the
            // cause.
            throw new IOException(se.getMessage());
        }
    }
   
    
    /**
     * Emit the generations element with one generation element per file
     * @param handler
     * @throws SAXException
     */
    private void emitGenerationsElement(TransformerHandler handler) throws SAXException 
    {
        AttributesImpl generationsAttr = new AttributesImpl();
        // The parent_workspace attribute is written only when hasParent() is true, so reading the
        // file back gives null rather than an empty string.
        if (hasParent())
            generationsAttr.addAttribute("", "", PARENT_WORKSPACE_ATTRIBUTE, "", getParentWorkspace());
        
        handler.startElement("", "", GENERATIONS_ELEMENT, generationsAttr);
        for (String fileName : getFilesInOrder())
        {
            emitGenerationElement(handler, fileName);
        }
        handler.endElement("","",GENERATIONS_ELEMENT);
    }

    /**
     * Emit a single generation element; blank names are skipped
     * @param handler
     * @param generation
     * @throws SAXException
     */
    private void emitGenerationElement(TransformerHandler handler, String generation) throws SAXException 
    {
        // Duplicates this guard from addFileToList, since names can also arrive through the list
        // returned by getFilesInOrder.
        if (generation != null && !generation.trim().equals(""))
        {
            AttributesImpl generationAttr = new AttributesImpl();
            generationAttr.addAttribute("","", NAME_ATTRIBUTE, "", generation);
            handler.startElement("","",GENERATION_ELEMENT, generationAttr);
            handler.endElement("","",GENERATION_ELEMENT );
        }
    }
    
}

/*
 * Imports application configuration from a zip file inside the configuration path, where a tracker
 * file's first line names the zip to use. updateStore reads the tracker and compares that name
 * with the last one imported, skipping repeats. It then reads the zip into an AssetStoreWriter,
 * tells listeners through a "storeReady" event, and only then swaps currentStore. init validates
 * the required properties, installs a starting store, and runs one update whose failure is logged
 * rather than thrown.
 */
package com.midadex.infront.content.source.support;

import com.midadex.content.assembler.contentImport.writer.AssetStoreWriter;
import com.midadex.content.core.DocumentHandlerException;
import com.midadex.content.core.reader.ZipReader;
import com.midadex.infront.content.source.FileStoreFactory;
import com.midadex.infront.shaded.org.apache.commons.io.IOUtils;
import com.midadex.infront.shaded.org.apache.commons.lang.StringUtils;
import com.midadex.infront.util.tcp.MessageContainer;
import com.midadex.store.Store;
import com.midadex.store.assets.AssetStore;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.zip.ZipFile;

/**
 * A file based implementation of {@link AbstractFileStoreFactory} that supports single file Store imports
 * where the delivered file is in the Zip format.
 */
public class ZipStoreFactory extends AbstractFileStoreFactory {

    /**
     * Log records go under the FileStoreFactory class name, not this class's name.
     */
    public static final Logger logger = Logger.getLogger(FileStoreFactory.class.getName());

    /**
     * Looked up inside the configuration path; only its first line is read, as the zip file name.
     */
    public static final String ASSEMBLER_CURRENT_ZIP_FILE_TRACKER = "current_application_config.txt";

    /**
     * Name of the last zip imported; it stays null until the first import, so any tracker name at
     * all triggers that import.
     */
    private String currentUpdateFileName = null;

    public ZipStoreFactory() {
    }

    @Override
    public void init() throws IOException {
        // Validation failures are thrown out of init, unlike failures from the update below.
        validateStoreFactoryProperties();

        final AssetStore.Builder storeBuilder = new AssetStore.Builder();
        // currentStore is set from a fresh builder first, so it is non-null even when the first
        // update fails.
        currentStore = storeBuilder.getEffectiveStore();

        try {
            updateStore();
            // Also logged when the update returns TRACKER_MISSING or NO_UPDATE, since only
            // exceptions skip it.
            logger.log(Level.INFO, "Starting live assembler for appName: '" + getAppName() + "' using configurationPath: '"
                    + getConfigurationPath() + "'");
        } catch (Exception e) {
            logger.log(Level.SEVERE, "Error initializing live store for "
                    + getAppName() + " due to " + e.getMessage(), e);
        }
    }

    protected void validateStoreFactoryProperties() throws IOException{
        if(StringUtils.isEmpty(getAppName())) {
            throw new IOException("The appName property is a required property and cannot be blank or null");
        }

        if(StringUtils.isEmpty(getConfigurationPath())) {
            throw new IOException("The configurationPath property is a required property and cannot be blank or null");
        }

        if(isAuthoring()){
            throw new IOException("The ZipStoreFactory is not supported in authoring mode");
        }
    }

    @Override
    public StoreUpdateResult updateStore() throws IllegalStateException, IOException {
        StoreUpdateResult storeUpdateResult = new StoreUpdateResult();

        final String fileName = getCurrentRevName();

        if(getConfigurationPath() == null || "".equals(getConfigurationPath())) {
            throw new IllegalStateException("Configuration Path not configured for FileStoreFactory.");
        }

        // An absent tracker file or an empty first line is reported as TRACKER_MISSING, not
        // thrown.
        if(fileName == null || "".equals(fileName)) {
            storeUpdateResult.setUpdateStatus(MessageContainer.StoreUpdateStatus.TRACKER_MISSING);
            return storeUpdateResult;
        }

        // The file we are trying to pick up matches the file we imported most recently
        if(fileName.equals(currentUpdateFileName)) {
            storeUpdateResult.setUpdateStatus(MessageContainer.StoreUpdateStatus.NO_UPDATE);
            return storeUpdateResult;
        }

        // Example: path "/cfg" and name "app-3.zip" give "/cfg/app-3.zip".
        File file = new File(getConfigurationPath() + File.separator + fileName);
        if(!file.exists()){
            throw new IOException("Cannot update Assembler content, file at " +
                    getConfigurationPath() + File.separator + fileName + " does not exist");
        }

        if(!file.canRead()){
            throw new IOException("Cannot update Assembler content, file at " +
                    getConfigurationPath() + File.separator + fileName + " is not readable");
        }

        ZipFile zipFile = new ZipFile(file);

        AssetStoreWriter storeWriter = new AssetStoreWriter();

        try {
            // A read error is rethrown as an IOException carrying its message, and the zip is
            // closed on every path.
            ZipReader.read(zipFile, "", storeWriter);
        } catch (DocumentHandlerException e) {
            throw new IOException("Error reading import file: " + e.getMessage());
        } finally{
            zipFile.close();
        }

        // Set before listeners run, so if the dispatch below throws, a later call with the same
        // name still returns NO_UPDATE.
        currentUpdateFileName = fileName;

        // Hold on to the newly imported store
        Store temporaryStore = storeWriter.getEffectiveStore();

        // Notify listeners that the store is ready
        dispatchStoreEvent("storeReady", isAuthoring(),
                           storeWriter.getEffectiveStore(), storeWriter.getDeltaStore(),
                           null);

        // Set the store as the current store retained in memory for the factory
        this.currentStore = temporaryStore;

        // SUCCESS comes only after the new store has been dispatched and installed as
        // currentStore.
        storeUpdateResult.setUpdateStatus(MessageContainer.StoreUpdateStatus.SUCCESS);

        logger.log(Level.INFO, "Successfully updated the "+ getAppName() + " live application.");

        return storeUpdateResult;
    }

    /**
     * Reads the Zip tracking file and returns its contents
     *
     * @return String - The file name found in reference file
     * @throws IOException - If there's a problem reading (if exists) the reference file
     */
    private String getCurrentRevName() throws IOException{
        String currentZipName = null;
        BufferedReader reader = null;

        File referenceFile = new File(getConfigurationPath(), ASSEMBLER_CURRENT_ZIP_FILE_TRACKER);

        if(referenceFile.exists()){
            try {
                reader = new BufferedReader(new FileReader(referenceFile));
                // readLine returns null for an empty tracker, and updateStore treats that as
                // TRACKER_MISSING.
                currentZipName = reader.readLine();
            }finally{
                // The reader is null if opening failed; closeQuietly accepts null and ignores
                // close errors, while a readLine error still propagates.
                IOUtils.closeQuietly(reader);
            }
        }

        return currentZipName;
    }
}

package com.midadex.infront.content.source.support;

import com.midadex.content.assembler.contentImport.writer.AssetStoreWriter;
import com.midadex.content.core.DocumentHandlerException;
import com.midadex.content.core.reader.ZipReader;
import com.midadex.infront.content.source.FileStoreFactory;
import com.midadex.infront.publish.ContentClient;
import com.midadex.infront.publish.GenerationalFileStoreUpdateClient;
import com.midadex.infront.shaded.org.apache.commons.lang.StringUtils;
import com.midadex.infront.util.tcp.MessageContainer;
import com.midadex.store.Store;
import com.midadex.store.assets.AssetStore;
import com.midadex.store.tracking.GenerationDataUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.zip.ZipFile;

/**
 * Implementation of a <code>StoreFactory</code>. Uses zip bundle to load an Midadex <code>Store</code>.
 * <p>
 * This is an implementation of an Midadex <code>StoreFactory</code> for zip bundles, it assumes that
 * the all zip files contains assets and tracking file (generation.xml). The configuration for
 * supported operational mode is via configuration properties which are set via bean properties
 * passed to this class.
 * </p>
 * <p>
 * The properties that apply to the various operational modes are listed below:
 * <ul>
 * <li><code>appName</code> (required) - The name of the application.</li>
 * <li><code>configurationPath</code> (required) - The path to the folder containing the zip files
 * that contain assets and a file called generation.xml that tracks the order of processing.</li>
 * <li><code>isAuthoring</code> (required) - The indicator of application mode (runtime or
 * authoring). <code>GenerationalStoreFactory</code> only supports authoring mode.</li>
 * <li><code>host</code> (required) - The host where the Workbench server is running.</li>
 * <li><code>messageTimeout</code> (optional) - Amount of time (in milliseconds) to wait for the
 * client to connection to the workbench server.</li>
 * <li><code>clientPort</code> (optional) - Represents the port number at which the client listens
 * for updates from the workbench server.</li>
 * <li><code>serverPort</code> (optional) - The port of the workbench server.</li>
 * </ul>
 * </p>
 * 
 */
public class GenerationalStoreFactory extends AbstractFileStoreFactory {
  public static final long DEFAULT_MESSAGE_TIMEOUT = 10000L;
  public static final int DEFAULT_SERVER_PORT = 8007;
  public static final int DEFAULT_CLIENT_PORT = -1;
  protected static final String TRACKING_FILE = "generation.xml";

  protected GenerationalFileStoreUpdateClient client = null;

  private boolean storeReady = false;

  /**
   * The logger is named after FileStoreFactory, so its messages show under that class name.
   */
  private static final Logger logger = Logger.getLogger(FileStoreFactory.class.getName());

  /**
   * Returns a boolean value indicating the store status ready (true)
   * 
   * @return the storeReady.
   */
  public boolean isStoreReady() {
    return storeReady;
  }

  /**
   * Sets the boolean value indicating store status.
   * 
   * @param storeReady the status of the store to set.
   */
  public void setStoreReady(boolean storeReady) {
    this.storeReady = storeReady;
  }

  /**
   * Validates the configuration parameters, updates the store and starts a client to listen for
   * further updates.
   * 
   * @throws IOException Throws an <code>IOException</code> if the configuration properties are
   *         not valid.
   */
  @Override
  public void init() throws IOException {
    // Validation runs first, so a missing property fails init before a store or client is created.
    validateStoreFactoryProperties();

    // A vacant store is set before updating, so getStore never returns null even if the update
    // fails.
    currentStore = createVacantStore();
    try {
      // Update failures are logged and swallowed, so the factory still starts its client with an
      // empty store.
      StoreUpdateResult storeUpdateResult = updateStore();
      if (MessageContainer.StoreUpdateStatus.WORKSPACE_MISSING.equals(storeUpdateResult.getUpdateStatus())) {
        logger.warning("Configuration path doesn't exist at "
            + storeUpdateResult.getProperty(MessageContainer.StoreUpdateProperty.CONFIGURATION_PATH)
            + ". Please make sure configuration path for FileStoreFactory is correctly configured, "
            + "or " + this.getAppName()
            + "application is successfully deployed and initialized services");
      }
    } catch (Exception e) {
      logger.log(Level.SEVERE, "Error initializing authoring store for " + this.getAppName() + " due to \""
          + e.getMessage() + "\"", e);
      // Continue to initialize the factory even if the store is not successfully initialized
    } finally {
      // The client starts in finally so it can still get updates after a failed first load.
      if (isAuthoring()) {
        try {
          client = new GenerationalFileStoreUpdateClient(getHost(), getServerPort(), getAppName(),
              getClientPort(), getMessageTimeout(), this);
          // A failure to start the client is logged only; init still completes normally.
          client.start();
          logger.log(Level.INFO, "Starting authoring assembler for appName: '" + getAppName() + "' running on "
                + getHost() + ":" + getServerPort() + "' using configurationPath: '"
                + getConfigurationPath() + "'");
        } catch (Exception e) {
          logger.log(Level.SEVERE, "Error starting the authoring assembler for appName:'" + getAppName()
            + "' running on " + getHost() + ":" + getServerPort(), e);
        }
      }
    }
  }

  /**
   * Builds a vacant <code>Store</code>.
   * 
   * @return the newly created <code>Store</code>.
   */
  private Store createVacantStore() {
    AssetStore.Builder storeBuilder = new AssetStore.Builder();
    return storeBuilder.getEffectiveStore();
  }

  /**
   * Validates the configuration parameters and sets defaults for the optional ones.
   * 
   * @throws IOException Throws an <code>IOException</code> if a required property is missing or the
   *         application is not in authoring mode.
   */
  protected void validateStoreFactoryProperties() throws IOException {
    if (StringUtils.isEmpty(this.getAppName())) {
      throw new IOException(
          "The appName property is a required property and cannot be blank or null");
    }
    if (StringUtils.isEmpty(this.getConfigurationPath())) {
      throw new IOException(
          "The configurationPath property is a required property and cannot be blank or null");
    }
    // Runtime mode is rejected outright; this factory works only in authoring mode.
    if (!isAuthoring()) {
      throw new IOException("The GenerationalStoreFactory is only supported in authoring mode");
    }
    if (StringUtils.isEmpty(getHost())) {
      throw new IOException(
          "The host property is a required property for authoring mode and cannot be blank or null");
    }
    // Zero is the "unset" marker; a zero timeout cannot be configured on purpose.
    if (getMessageTimeout() == 0) {
      logger.log(Level.WARNING, "The messageTimeout was not set, using default value: "
        + DEFAULT_MESSAGE_TIMEOUT);
      setMessageTimeout(DEFAULT_MESSAGE_TIMEOUT);
    }
    if (getClientPort() == 0) {
      logger.log(Level.WARNING, "The clientPort was not set. Using default port: "
        + DEFAULT_CLIENT_PORT);
      // The default client port is -1, so after this the client port is never 0.
      setClientPort(DEFAULT_CLIENT_PORT);
    }
    if (getServerPort() == 0) {
      logger.log(Level.WARNING,
        "The serverPort was not set, using default value. This can cause problems connecting "
          + "to the workbench server if it's not running on port: " + DEFAULT_SERVER_PORT);
      setServerPort(DEFAULT_SERVER_PORT);
    }
  }

  /**
   * Stops the client listening for further updates.
   */
  @Override
  public void destroy() {
    if (client != null) {
      client.stop();
    }
  }

  /**
   * Method to force the update of the <code>Store</code>. The update process is broken in four
   * components; <br>
   * 1) The names of the updates to apply are determined, comparing the tracking file (generation.xml)
   * and the current store generation.<br>
   * 2) The zip bundles for each generation are read and updated in the store.<br>
   * 3) Updates the rule engine. <br>
   * 4) Saves the updated store as the current store. <br>
   * <p>
   * Throws an <code>IOException</code> if an exception occurred.
   * </p>
   * 
   * @return StoreUpdateResult containing update status.
   * @throws IOException
   */
  public StoreUpdateResult updateStore() throws IllegalStateException, IOException {
    StoreUpdateResult storeUpdateResult = new StoreUpdateResult();
    logger.info("Attempting to update the current store for the " + this.getAppName() + " authoring application.");
    try {
      // Validate parameters and if the tracking file exists
      storeUpdateResult = validateWorkspaceConfiguration(storeUpdateResult);
      // Any status other than NOT_SET means validation found a problem, and that result goes back
      // without touching the store.
      if (!MessageContainer.StoreUpdateStatus.NOT_SET.equals(storeUpdateResult.getUpdateStatus())) {
        // we don't want to continue the processing if any errors occurred.
        return storeUpdateResult;
      } else {
        File configurationDirectory = new File(getConfigurationPath());

        // The cast assumes the current store is an AssetStore, which holds for the store created
        // here.
        String currentGeneration = ((AssetStore) getStore()).getCurrentGeneration();
        List<String> zipApplicationList = new ArrayList<String>();

        // Find the generations to apply from the tracking file
        updateOrderOfExecution(configurationDirectory, zipApplicationList, currentGeneration);
        AssetStoreWriter assetStoreWriter = new AssetStoreWriter((AssetStore) getStore());

        // Build the store for the specified zip application list.
        buildGenerationalStore(configurationDirectory, zipApplicationList, assetStoreWriter);

        // Update the RuleEngine
        updateRuleEngine(assetStoreWriter.getEffectiveStore(), assetStoreWriter.getDeltaStore());
        currentStore = assetStoreWriter.getEffectiveStore();
        logger.info("The current store for the " + this.getAppName() + " authoring application has been successfully"
                + " updated. The current generation is " + ((AssetStore) getStore()).getCurrentGeneration());
        storeUpdateResult.setUpdateStatus(MessageContainer.StoreUpdateStatus.SUCCESS);

        return storeUpdateResult;
      }
    } catch (IOException e) {
      logger.log(Level.SEVERE, e.getMessage());
      // Will dispatch a storeError event to listeners
      Store vacantStore = createVacantStore();
      // The storeError event reaches no listener because dispatch handles only ready and updated,
      // and the exception is rethrown anyway.
      dispatchStoreEvent("storeError", isAuthoring(), vacantStore, vacantStore, e);
      throw e;
    }
  }

  /**
   * A utility method that validates the directory from which zip bundles are going to be retrieved.
   * It checks if the tracking file exists and can be read. This file has all the information about
   * the order of execution of each zip file from the root directory (i.e. configurationPath).
   * 
   * @param storeUpdateResult <code>StoreUpdateResult</code> instance.
   * @return storeUpdateResult, with the status set if a problem was found.
   * @throws IOException If exception occurred
   */
  private StoreUpdateResult validateWorkspaceConfiguration(StoreUpdateResult storeUpdateResult) throws IOException {
    // Validate Parameters
    if (this.getConfigurationPath() == null || "".equals(this.getConfigurationPath())) {
      logger.severe("The parameter [configurationPath] has not been configured. This "
          + "value MUST be configured for the service");
      storeUpdateResult.setUpdateStatus(MessageContainer.StoreUpdateStatus.WORKSPACE_NOT_CONFIGURED);
      return storeUpdateResult;
    }

    File configurationDirectory = new File(getConfigurationPath());
    // A missing directory, or a path that is not a directory, gives WORKSPACE_MISSING; only this
    // case is logged by init.
    if (!configurationDirectory.isDirectory()) {
      storeUpdateResult.setUpdateStatus(MessageContainer.StoreUpdateStatus.WORKSPACE_MISSING);
      storeUpdateResult.addProperty(MessageContainer.StoreUpdateProperty.CONFIGURATION_PATH,
          getUnixStylePath(configurationDirectory.getCanonicalPath()));
      return storeUpdateResult;
    } else if (!configurationDirectory.canRead()) {
      logger.severe("The configurationPath at " + configurationDirectory.getCanonicalPath() + " doesn't "
              + "have read permission. Configuration path must point to a valid readable directory");
      storeUpdateResult.setUpdateStatus(MessageContainer.StoreUpdateStatus.WORKSPACE_NO_PERMISSION);
      storeUpdateResult.addProperty(MessageContainer.StoreUpdateProperty.CONFIGURATION_PATH,
          getUnixStylePath(configurationDirectory.getCanonicalPath()));
      return storeUpdateResult;
    } else {
      File generationFile = new File(configurationDirectory, TRACKING_FILE);
      if (!generationFile.exists()) {
        logger.severe("The " + TRACKING_FILE + " file is required for each workspace directory, "
                + "but it was not found in the " + configurationDirectory.getCanonicalPath() + " directory.");
        storeUpdateResult.setUpdateStatus(MessageContainer.StoreUpdateStatus.TRACKER_MISSING);
        storeUpdateResult.addProperty(MessageContainer.StoreUpdateProperty.CONFIGURATION_PATH,
            getUnixStylePath(configurationDirectory.getCanonicalPath()));
        storeUpdateResult.addProperty(MessageContainer.StoreUpdateProperty.TRACKER_FILE, TRACKING_FILE);
        return storeUpdateResult;
      } else if (!generationFile.canRead()) {
        logger.severe("The " + generationFile.getCanonicalPath() + " file doesn't have read permission.");
        storeUpdateResult.setUpdateStatus(MessageContainer.StoreUpdateStatus.TRACKER_NO_PERMISSION);
        storeUpdateResult.addProperty(MessageContainer.StoreUpdateProperty.CONFIGURATION_PATH,
            getUnixStylePath(configurationDirectory.getCanonicalPath()));
        storeUpdateResult.addProperty(MessageContainer.StoreUpdateProperty.TRACKER_FILE, TRACKING_FILE);
        return storeUpdateResult;
      }
    }
    // continue the processing because there are no errors
    return storeUpdateResult;
  }

  /**
   * Adds the names of the generations to apply to the given list.
   * 
   * @throws IOException
   */
  private void updateOrderOfExecution(File configurationDirectory, List<String> zipApplicationList,
      String currentGeneration) throws IOException {
    List<String> generationsToApply = retrieveGenerationsToApply(configurationDirectory,
        currentGeneration);
    // A null result from the tracking file adds nothing, so no generations are applied.
    if (generationsToApply != null) {
      zipApplicationList.addAll(generationsToApply);
    }
  }

  /**
   * Obtain the list of files to process from the generation.xml file.
   * 
   * @param configurationDirectory The File representing the directory where the generation.xml
   *        file is.
   * @param currentGeneration The name of the last generation applied onto the store.
   * @return <code>List</code> containing all the zip bundles names to be read into the store.
   * @throws IOException Throws an <code>IOException</code> if an exception occurs while retrieving
   *         the order of generation.
   */
  private List<String> retrieveGenerationsToApply(File configurationDirectory, String currentGeneration)
      throws IOException {
    List<String> generations = null;
    try {
      final File generationFile = new File(configurationDirectory, TRACKING_FILE);
      // The tracking file is checked again because it may have changed since validation.
      if (!generationFile.exists()) {
        logger.severe("The " + TRACKING_FILE + " file is required for each workspace directory, "
                + "but it was not found in the " + configurationDirectory.getCanonicalPath() + " directory.");
        throw new IOException("The " + TRACKING_FILE + " could not be found in the "
            + configurationDirectory.getCanonicalPath() + " directory");
      }
      if (!generationFile.canRead()) {
        logger.severe("The " + TRACKING_FILE + " file at " + configurationDirectory.getCanonicalPath()
                + " directory doesn't have read permission.");
        throw new IOException("The " + TRACKING_FILE + " file at "
            + configurationDirectory.getCanonicalPath() + " directory doesn't have read permission.");
      }
      logger.fine("Retrieving data from " + generationFile.getCanonicalPath());

      generations = GenerationDataUtils
          .retrieveGenerationOrderFromXML(generationFile, currentGeneration);
    } catch (Exception e) {
      logger.severe("Error reading " + TRACKING_FILE + " from the "
          + configurationDirectory.getCanonicalPath() + " directory");
      // Any failure becomes an IOException with the message only, so the original stack trace is
      // lost.
      throw new IOException(e.getMessage());
    }
    return generations;
  }

  /**
   * Updates the store with the content from the zip files and updates the current generation.
   * 
   * @param configurationDirectory The directory containing the zip files.
   * @param filesToApply The list of filenames with the zip content to read into the store.
   * @param assetStoreWriter The Store writer that will contain the delta/effective stores.
   * @throws IOException Throws an <code>IOException</code> if there was an error reading the zip
   *         file into the store.
   */
  private void buildGenerationalStore(File configurationDirectory, List<String> filesToApply,
      AssetStoreWriter assetStoreWriter) throws IOException {
    logger.info("Found " + filesToApply.size() + " new generations to apply");

    for (String zipFileName : filesToApply) {
      // One zip that fails to open aborts the whole update; generations already applied stay in
      // the writer.
      final ZipFile zipFile = new ZipFile(new File(configurationDirectory, zipFileName));
      try {
        logger.finest("Applying update from " + zipFile.getName());
        ZipReader.read(zipFile, "", assetStoreWriter);
        // The generation is set only after its zip is read in full, so it names the last zip fully
        // applied.
        assetStoreWriter.setCurrentGeneration(zipFileName);
        logger.finest("Successfully updated content from " + zipFile.getName());
      }
      catch (DocumentHandlerException e) {
        logger.log(Level.SEVERE, "There was a error updating the deltaStore from the zip file. "
            + configurationDirectory.getCanonicalPath() + File.separator + zipFileName, e);
        throw new IOException(e.getMessage());
      } finally {
        if (zipFile != null) {
          // The zip is closed on success and on failure alike; the null check is always true here.
          zipFile.close();
        }
      }
    }
  }

  /**
   * Update the rule engine.
   */
  private void updateRuleEngine(Store effectiveStore, Store deltaStore) {
    // If the store has already been made ready before
    if (this.isStoreReady()) {
      // Will dispatch a storeUpdated event to listeners
      dispatchStoreEvent("storeUpdated", isAuthoring(), effectiveStore, deltaStore, null);
    } else {
      // Will dispatch a storeReady event to listeners
      dispatchStoreEvent("storeReady", isAuthoring(), effectiveStore, deltaStore, null);
      // The ready flag is set after the first dispatch, so later updates send storeUpdated
      // instead.
      setStoreReady(true);
    }
  }

  private String getUnixStylePath(String path) {
    // On Windows, backslashes become forward slashes; on Unix-style systems the path is returned
    // unchanged.
    return File.separatorChar == '/' ? path : path.replace('\\', '/');
  }

  /**
   * Returns the client to listens for further updates.
   */
  public ContentClient getClient() {
    return client;
  }
}

package com.midadex.infront.content.source;

import com.midadex.infront.content.support.validation.Parameter;
import com.midadex.infront.publish.AuthoringContentClient;
import com.midadex.infront.publish.ContentClient;
import com.midadex.infront.publish.LiveContentClient;
import com.midadex.infront.shaded.org.apache.commons.logging.Log;
import com.midadex.infront.shaded.org.apache.commons.logging.LogFactory;
import com.midadex.store.Store;
import com.midadex.store.StoreFactory;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

/**
 * This class retrieves the configuration Store from the ECR via a socket connection. It supports both Authoring and Live
 * modes. The MESSAGE_TIMEOUT parameter indicates how long to wait (in milliseconds) for content to be promoted from
 * the remote ECR once it has been requested.
 * 
 */
public class EcrStoreFactory implements StoreFactory {

    /**
     * Milliseconds to wait for a reply; 10000 is 10 seconds.
     */
    protected static final long DEFAULT_MESSAGE_TIMEOUT = 10000;

    protected static final int DEFAULT_SERVER_PORT = 8007;

    /**
     * -1 is passed through unchanged to the content client as the client port when none is
     * configured.
     */
    protected static final int DEFAULT_CLIENT_PORT = -1;

    protected ContentClient client = null;

    protected ContentSourceParameterValidator validator;

    /**
     * Every Parameter field is found by reflection in ContentSourceParameterValidator, so a new
     * setting must be a field of declared type Parameter to be validated.
     */
    private Parameter<Boolean> isAuthoring = new ContentSourceParameter<Boolean>(false);

    private Parameter<String> appName = new ContentSourceParameter<String>();

    private Parameter<String> host = new ContentSourceParameter<String>();

    private Parameter<Integer> serverPort = new ContentSourceParameter<Integer>(DEFAULT_SERVER_PORT);

    private Parameter<Integer> clientPort = new ContentSourceParameter<Integer>(DEFAULT_CLIENT_PORT);

    private Parameter<Long> messageTimeout = new ContentSourceParameter<Long>(DEFAULT_MESSAGE_TIMEOUT);

    /**
     * Creates the validator for the configurable parameters.
     */
    public EcrStoreFactory() {
        super();
        // The validator reads the fields above through reflection, so it has to be built after
        // they are initialised, as happens here in the constructor.
        try {
            this.validator = new ContentSourceParameterValidator();
        } catch (IllegalAccessException iaex) {
            // This should never happen, but just in case
            throw new IllegalStateException("Parameters could not be properly instantiated on the Source.", iaex);
        }
    }

    /**
     * Returns the {@link Store} held by the content client.
     * 
     * @return {@link Store}
     * @see LiveContentClient
     * @see AuthoringContentClient
     */
    public Store getStore() {
        // client is created only in init, so calling this or destroy before init throws
        // NullPointerException.
        return client.getStore();
    }

    /**
     * Stops the content client
     * 
     * @see com.midadex.store.StoreFactory#destroy()
     */
    public void destroy() {
        client.stop();
    }

    /**
     * Validates the parameters, then creates and starts the content client
     * 
     * @see com.midadex.store.StoreFactory#init()
     */
    public void init() {
        // Throws IllegalStateException before any client is built if a parameter without a default
        // is unset; here that means appName and host.
        this.validator.validateParameters();

        if (isAuthoring()) {
            client = new AuthoringContentClient(getHost(), getServerPort(), getAppName(), getClientPort(),
                    getMessageTimeout());
        } else {
            client = new LiveContentClient(getHost(), getServerPort(), getAppName(), getClientPort(), getMessageTimeout());
        }
        client.start();
    }

    public boolean isAuthoring() {
        return isAuthoring.getValue();
    }

    public void setIsAuthoring(boolean authoring) {
        this.isAuthoring.setValue(authoring);
    }

    public void setAppName(String appName) {
        this.appName.setValue(appName);
    }

    public String getAppName() {
        return appName.getValue();
    }

    public void setHost(String host) {
        this.host.setValue(host);
    }

    public String getHost() {
        return host.getValue();
    }

    public void setServerPort(int serverPort) {
        this.serverPort.setValue(serverPort);
    }

    public int getServerPort() {
        return serverPort.getValue();
    }

    public void setClientPort(int clientPort) {
        this.clientPort.setValue(clientPort);
    }

    public int getClientPort() {
        return clientPort.getValue();
    }

    public long getMessageTimeout() {
        return messageTimeout.getValue();
    }

    public void setMessageTimeout(long messageTimeout) {
        this.messageTimeout.setValue(messageTimeout);
    }

    /**
     * Handles parameter validation and logging.
     * 
     * 
     */
    class ContentSourceParameterValidator {
        protected Log logger = LogFactory.getLog(this.getClass());

        protected Map<String, Parameter> parameters = new HashMap<String, Parameter>();

        @SuppressWarnings({ "unchecked", "rawtypes" })
        public ContentSourceParameterValidator() throws IllegalAccessException {
            // The fields are read from EcrStoreFactory itself, so a subclass's own fields are not
            // checked, and field.getType() must be exactly Parameter; subtypes are skipped.
            for (Field field : EcrStoreFactory.class.getDeclaredFields()) {
                if (field.getType() == Parameter.class) {
                    field.setAccessible(true);
                    parameters.put(field.getName(), (Parameter) field.get(EcrStoreFactory.this));
                }
            }
        }

        public String validateParameters() {
            String message = "";
            boolean invalidConfig = false;
            for (Map.Entry<String, Parameter> entry : parameters.entrySet()) {
                if (!entry.getValue().isSet()) {
                    message += "The parameter [" + entry.getKey() + "] has not been configured. ";
                    // A parameter with a default only adds a warning; one without a default makes
                    // the configuration invalid.
                    if (entry.getValue().getDefaultValue() != null) {
                        message += "Using default value: [" + entry.getValue().getDefaultValue() + "]. \n";
                    } else {
                        message += "This value MUST be configured for the service. \n";
                        invalidConfig = true;
                    }
                }
            }
            if (invalidConfig) {
                throw new IllegalStateException("The service has not been properly configured and cannot be initialized: \n" + message);
            } else if (!"".equals(message)) {
                logger.warn("Some configuration values were not set and will use default values: \n" + message);
            }
            return message;
        }
    }

	public ContentClient getClient() {
		return client;
	}

}

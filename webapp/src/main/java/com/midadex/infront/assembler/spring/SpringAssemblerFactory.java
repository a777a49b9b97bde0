package com.midadex.infront.assembler.spring;

import com.midadex.infront.assembler.Assembler;
import com.midadex.infront.assembler.AssemblerException;
import com.midadex.infront.assembler.AssemblerFactory;
import com.midadex.infront.assembler.AssemblerSettings;
import com.midadex.infront.assembler.CartridgeHandler;
import com.midadex.infront.assembler.CartridgeHandlerException;
import com.midadex.infront.assembler.event.AssemblerEventListener;
import com.midadex.infront.assembler.support.AbstractAssembler;

import java.util.List;

import org.springframework.beans.BeansException;
import org.springframework.beans.factory.NoSuchBeanDefinitionException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

/**
 * Creates instances of the {@code Assembler} class. This implementation of the {@code AssemblerFactory} interface
 * leverages Spring to discover {@code CartridgeHandler} objects. To define a cartridge
 * handler such that Spring can find it, define a Spring bean with an id formatted as follows:
 *
 * CartridgeHandler_<i>cartridgeHandlerType</i>
 *
 * Here the value of <i>cartridgeHandlerType</i> should be the cartridge type that the type handler handles. For example,
 * if a CartridgeHandler handles an "ImageBanner" cartridge, its bean ID should be "CartridgeHandler_ImageBanner".
 */
@SuppressWarnings("rawtypes")
public class SpringAssemblerFactory implements AssemblerFactory, ApplicationContextAware {

    /**
     * Construct an instance of {@code SpringAssemblerFactory}.
     *
     * @param pSettings The application's {@code AssemblerSettings} object.
     */
    public SpringAssemblerFactory(AssemblerSettings pSettings) {
        // With no context here, setApplicationContext must run before an assembler looks up a
        // handler, or that lookup dereferences null.
        this(pSettings, null, null);
    }

    /**
     * Construct an instance of {@code SpringAssemblerFactory}.
     *
     * @param pSettings The application's {@code AssemblerSettings} object.
     * @param pListeners List of {@link AssemblerEventListener} to add to each {@link Assembler} instance.
     */
    public SpringAssemblerFactory(AssemblerSettings pSettings, List<AssemblerEventListener> pListeners) {
        this(pSettings, pListeners, null);
    }
    /**
     * Construct an instance of {@code SpringAssemblerFactory}.
     *
     * @param pSettings The application's {@code AssemblerSettings} object.
     * @param pListeners List of {@link AssemblerEventListener} to add to each {@link Assembler} instance.
     * @param pApplicationContext The application context that this object is to be used in.
     */
    public SpringAssemblerFactory(AssemblerSettings pSettings,
        List<AssemblerEventListener> pListeners,
        ApplicationContext pApplicationContext) {
        // The listener list is kept by reference, so later changes to the caller's list affect
        // assemblers created afterward.
        mSettings = pSettings;
        mListeners = pListeners;
        mApplicationContext = pApplicationContext;
    }

    /**
     * Creates a new instance of {@link Assembler}.
     *
     * @return instance of {@link com.midadex.infront.assembler.Assembler}
     * @throws com.midadex.infront.assembler.AssemblerException wrapper exception for any error occurred during assembly
     * process.
     */
    public Assembler createAssembler() throws AssemblerException {
        return new SpringAssembler();
    }

    /**
     * Volatile, because Spring may inject the context on one thread while assemblers on other
     * threads read it.
     */
    private volatile ApplicationContext mApplicationContext = null;

    /**
     * Sets the application context that this instance of AssemblerFactory will use.
     *
     * @param pApplicationContext The application context that this object is to be used in.
     */
    public void setApplicationContext(ApplicationContext pApplicationContext) throws BeansException {
        mApplicationContext = pApplicationContext;
    }

    /**
     * Out of the box implementation of an Assembler that integrates with Spring and automatically
     * decorates responses.
     */
    class SpringAssembler extends AbstractAssembler {

        /**
         * Create a new instance of SpringAssembler.
         */
        SpringAssembler() {
            // mSettings must not return null decorators, since setAssemblerResponseDecorators
            // rejects null.
            setAssemblerResponseDecorators(mSettings.getAssemblerResponseDecorators());
            if (mListeners != null) {
                for(AssemblerEventListener listener: mListeners) {
                    addAssemblerEventListener(listener);
                }
            }
        }

        /* (non-Javadoc)
         * @see com.midadex.infront.assembler.support.AbstractAssembler#getCartridgeHandler(java.lang.String)
         */
        @Override
        protected CartridgeHandler<?> getCartridgeHandler(String pCartridgeType) throws CartridgeHandlerException {
            try {
                // The bean id is derived from the cartridge type, e.g. type "ImageBanner" gives
                // "CartridgeHandler_ImageBanner".
                return mApplicationContext.getBean("CartridgeHandler_" + pCartridgeType, CartridgeHandler.class);
            } catch (NoSuchBeanDefinitionException ex) {
                // return a null CartridgeHandler to indicate no handler found.
                return null;
            } catch (BeansException ex) {
                // Other Spring failures, such as a bean that cannot be created or has the wrong
                // type, become a cartridge error rather than "no handler".
                throw new CartridgeHandlerException(ex);
            }
        }
    }

    private final AssemblerSettings mSettings;

    private final List<AssemblerEventListener> mListeners;
}

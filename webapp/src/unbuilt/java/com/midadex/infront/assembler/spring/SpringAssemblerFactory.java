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
 * A factory for creating Assembler instances, that uses Spring as a
 * dependency-injection provider.
 * <p/>
 * In order for this factory to work, you should create bean definitions for individual
 * cartridge handlers.
 * To retrieve an actual cartridge handler, use a bean id="CartridgeHandler_" + config-id.
 * config-id is whatever string is returned by ContentItem.getType(), and that's typically
 * top-level key in the content tree.  For example, if this came back from the midadex
 * server:
 * <pre><code>
 * {
 * "SiteLink": {
 * "height": 136,
 * "src": "hdrImg",
 * "width": 99,
 * "entrySiteType": "entryErly"
 *  }
 * }
 * </code></pre>
 * You would create a bean definition, whose id -- see below -- is CartridgeHandler_SiteLink.
 * In the example above, the SiteLink cartridge normally has a SiteLinkHandler class -- if
 * you're programming in Java.  See below --  to assemble this, you would do this (you can
 * use any ordinary Spring-style injection):
 * <pre><code>
 * {@code
 * <bean id="CartridgeHandler_SiteLink" class="my.handlers.SiteLinkHandler">
 * <property name="anyprop"></property>
 * </bean>
 * </code></pre>
 */
public class SpringAssemblerFactory implements AssemblerFactory, ApplicationContextAware {
    private final AssemblerSettings mSettings;
    private final List<AssemblerEventListener> mListeners;

    /**
     * Create a new SpringAssemblerFactory.  The context is null, but in this case,
     * it's really expected to implement ApplicationContextAware, in which case this
     * property will be set automatically.
     *
     * @param pSettings
     * @see #SpringAssemblerFactory(com.midadex.infront.assembler.AssemblerSettings, java.util.List,
     * org.springframework.context.ApplicationContext)
     */
    public SpringAssemblerFactory(AssemblerSettings pSettings) {
        this(pSettings, null, null);
    }

    /**
     * Create a new SpringAssemblerFactory, specifiying event listeners.  The context is null,
     * but in this case, it's really expected to implement ApplicationContextAware, in which case
     * this property will be set automatically.
     *
     * @param pSettings
     * @param pListeners
     * @see #SpringAssemblerFactory(com.midadex.infront.assembler.AssemblerSettings, java.util.List,
     * org.springframework.context.ApplicationContext)
     */
    public SpringAssemblerFactory(AssemblerSettings pSettings,
                                  List<AssemblerEventListener> pListeners) {
        this(pSettings, pListeners, null);
    }


    /**
     * Full constructor.
     *
     * @param pSettings              AssemblerSettings
     * @param pListeners             List of listeners to attach to the assembler
     * @param pApplicationContext    Context from which cartridge handlers are retrieved
     */
    public SpringAssemblerFactory(AssemblerSettings pSettings,
                                  List<AssemblerEventListener> pListeners,
                                  ApplicationContext pApplicationContext) {
        mSettings = pSettings;
        mListeners = pListeners;
        mApplicationContext = pApplicationContext;
    }

    public Assembler createAssembler() throws AssemblerException {
        // Every call returns a fresh assembler built from the same settings and listeners.
        return new SpringAssembler();
    }

    /**
     * Volatile because the container may set the context on one thread while assemblers created
     * earlier read it on another; every handler lookup reads the current value.
     */
    private volatile ApplicationContext mApplicationContext = null;

    public void setApplicationContext(ApplicationContext pApplicationContext)
            throws BeansException {
        mApplicationContext = pApplicationContext;
    }

    /**
     * A new instance is created per createAssembler call, so its attributes and listener list are
     * never shared, while the handler lookup always goes through the factory's current context.
     */
    class SpringAssembler extends AbstractAssembler {
        SpringAssembler() {
            // The settings must be non-null and must supply a non-null decorator list, because
            // setAssemblerResponseDecorators rejects null.
            setAssemblerResponseDecorators(mSettings.getAssemblerResponseDecorators());
            // A null listener list means no listeners; the list's entries are added in order and
            // later notified in that order.
            if (mListeners != null) {
                for (AssemblerEventListener listener : mListeners) {
                    addAssemblerEventListener(listener);
                }
            }
        }

        @Override
        protected CartridgeHandler<?> getCartridgeHandler(String pCartridgeType)
                throws CartridgeHandlerException {
            try {
                // The bean id is the literal prefix "CartridgeHandler_" plus the content item
                // type, so a type of "SiteLink" looks up bean "CartridgeHandler_SiteLink". If no
                // context was passed in and setApplicationContext was never called, this line
                // throws NullPointerException.
                return (CartridgeHandler) mApplicationContext.getBean("CartridgeHandler_" + pCartridgeType, CartridgeHandler.class);
            } catch (NoSuchBeanDefinitionException e) {
                return null;
            } catch (BeansException e) {
                throw new CartridgeHandlerException(e);
            }
        }

    }


}

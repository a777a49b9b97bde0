package com.midadex.infront.assembler.support;

import com.midadex.infront.assembler.Assembler;
import com.midadex.infront.assembler.AssemblerException;
import com.midadex.infront.assembler.CartridgeHandler;
import com.midadex.infront.assembler.CartridgeHandlerException;
import com.midadex.infront.assembler.ContentItem;
import com.midadex.infront.assembler.event.AssemblerEvent;
import com.midadex.infront.assembler.event.AssemblerEventListener;
import com.midadex.infront.assembler.perf.AssemblerPerfUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Abstract implementation of the <code>Assembler</code>
 * interface.  Provides mechanisms for adding and removing 
 * <code>AssemblerEventListener</code> instances and for providing
 * generic get/set methods for accessing arbitrary data in the 
 * form of Objects.
 * <p/>

 * Introducing new components in the content event hierarchy requires 
 * that a {@link CartridgeHandler} for each content item type is 
 * returned from the {@link #getCartridgeHandler(String)} method.
 *
 * @see Assembler
 */
public abstract class AbstractAssembler implements Assembler {

    /**
     * This plain map is not synchronized, so access from more than one thread needs outside
     * coordination.
     */
    private final Map<Object, Object> mAttributes = new HashMap<Object, Object>();

    private final List<AssemblerEventListener> mListeners = new ArrayList<AssemblerEventListener>();

    private List<AssemblerResponseDecorator> mDecorators = new ArrayList<AssemblerResponseDecorator>();

    private static final String PRE_PROCESS = "PreProcess";
    private static final String PROCESS = "Process";
    private static final String INITIALIZE = "Initialize";

    /**
     * Delegates to the retrieved CartridgeHandler.
     *
     * @param pContentItem {@inheritDoc}
     * @return {@inheritDoc}
     */
    public ContentItem assemble(ContentItem pContentItem) throws AssemblerException {

        dispatchAssemblerEvent("assemblyStarting", pContentItem, null, null);
        ContentItem result;
        try {
            Processor processor = new Processor(pContentItem);
            processor.process();

            result = processor.getContentItem();

            // Decorators run in list order on the final root and only after all passes succeed; a
            // decorator exception turns into an assemblyError event and an AssemblerException.
            for (AssemblerResponseDecorator decorator : mDecorators) {
                decorator.decorate(result);
            }

        } catch (Exception e) {
            // The error event carries no content item, only the exception.
            dispatchAssemblerEvent("assemblyError", null, null, e);
            throw new AssemblerException(e);
        }

        dispatchAssemblerEvent("assemblyComplete", result, null, null);

        return result;
    }

    /**
     * Sets assembler response decorators.
     *
     * @param pDecorators a list of assembler response decorators
     */
    public void setAssemblerResponseDecorators(
            List<AssemblerResponseDecorator> pDecorators) {
        // Null is rejected so that assemble can iterate without a check; an empty list means no
        // decoration.
        if (pDecorators == null)
            throw new IllegalArgumentException(
                    "List of decorators cannot be null");
        mDecorators = pDecorators;
    }

    /**
     * Adds an {@link AssemblerEventListener} to be notified of assembly
     * events.
     *
     * @param pListener <code>AssemblerEventListener</code> to be notified
     */
    public void addAssemblerEventListener(AssemblerEventListener pListener) {
        mListeners.add(pListener);
    }

    /**
     * Removes an <code>AssemblerEventListener</code> from recieving
     * notification of assembler lifecycle events.
     *
     * @param pListener <code>AssemblerEventListener</code> to be removed
     */
    public void removeAssemblerEventListener(AssemblerEventListener pListener) {
        mListeners.remove(pListener);
    }

    /**
     * Returns a private data <code>Object</code> called <code>
     * pKey</code>.  Attribute objects are global to the AbstractAssembler 
     * instance.
     *
     * @param pKey Object labeling the attribute to retrieve
     * @return Object
     */
    public Object getAttribute(Object pKey) {
        return mAttributes.get(pKey);
    }

    /**
     * Stores a private data <code>Object</code> called <code>pKey</code>, 
     * whose value is Object <code>pValue</code>. If the named value already 
     * exists,  the value will be overwritten.
     *
     * @param pKey   Object labeling the attribute to store
     * @param pValue May be a String, Object, or <code>null</code> value
     */
    public void setAttribute(Object pKey, Object pValue) {
        mAttributes.put(pKey, pValue);
    }

    /**
     * Returns a specific instance of <code> CartridgeHandler</code>.  This
     * method returns specific CartridgeHandler for each String
     * cartridge type.
     *
     * @param pCartridgeType name of type
     * @return the handler for the cartridge type, or null if there is none
     * @throws CartridgeHandlerException may come from CartridgeHandler creation
     */
    protected abstract CartridgeHandler getCartridgeHandler(String pCartridgeType)
            throws CartridgeHandlerException;


    /**
     * The Processor class iterates over the ContentItems in a tree, and invokes
     * the interface methods on the various CartridgeHandler instances retrieved
     * from AbstractAssembler.
     * <p/>
     * To use a Processor, you must pass it a single, top-level ContentItem,
     * then call process.
     *
     */
    private class Processor extends ContentItemHolder {
        private static final String HANDLER_KEY = "@handler";
        private static final String ERROR_KEY = "@error";

        public Processor(ContentItem contentItem) {
            super(contentItem);
        }

        /**
         * The cleanup pass runs in finally, so the stashed handler entries are removed even when a
         * pass throws. A circular reference from any pass ends up here and is recorded on the root
         * item, and assembly then continues with the decorators.
         */
        public void process() {
            try {
                try {
                    // Preprocess must finish for the whole tree before any process call, because
                    // the process pass only handles items that carry a stashed handler.
                    new PreprocessPass().traverse(this);
                    new ProcessPass().traverse(this);
                } finally {
                    new CleanupPass().traverse(this);
                }
            } catch (CartridgeHandlerException e) {
                applyError(getContentItem(), e);
                dispatchAssemblerEvent("cartridgeError", getContentItem(), null, e);
            }
        }

        /**
         * The PreprocessPass gets the CartridgeHandler, calls the initialize and
         * preprocess methods, and replaces the content item with the initialized one.
         */
        public class PreprocessPass extends ContentItemVisitor {
            public void visit(ContentItemReference ref) {
                ContentItem contentItem = ref.getContentItem();
                CartridgeHandler handler = null;
                try {
                    handler = getCartridgeHandler(contentItem.getType());
                    if (handler != null) {
                        dispatchAssemblerEvent("cartridgeInitializeStarting",
                                contentItem, handler, null);

                        ContentItem initializedContentItem = null;

                        AssemblerPerfUtils.startEvent(handler, INITIALIZE);
                        try {
                            initializedContentItem = handler.initialize(contentItem);
                        } finally {
                            AssemblerPerfUtils.stopEvent(handler, INITIALIZE);
                        }

                        if (initializedContentItem == null) {
                            throw new CartridgeHandlerException("Return value " +
                                    "from CartridgeHandler initialize method " +
                                    "cannot be null.");
                        }
                        // The initialized item replaces the original in its parent map or list,
                        // and in the root holder, so later steps and passes see the replacement.
                        ref.setContentItem(initializedContentItem);
                        contentItem = initializedContentItem;

                        dispatchAssemblerEvent("cartridgeInitializeComplete",
                                contentItem, handler, null);

                        dispatchAssemblerEvent("cartridgePreprocessStarting",
                                contentItem, handler, null);

                        AssemblerPerfUtils.startEvent(handler, PRE_PROCESS);
                        try {
                            handler.preprocess(contentItem);
                        } finally {
                            AssemblerPerfUtils.stopEvent(handler, PRE_PROCESS);
                        }

                        // The handler is stored under "@handler" on the item itself, which is how
                        // the process pass finds it. If initialize or preprocess fails, nothing is
                        // stashed and the item is not processed.
                        stashHandler(contentItem, handler);

                        dispatchAssemblerEvent("cartridgePreprocessComplete",
                                contentItem, handler, null);
                    }
                } catch (CartridgeHandlerException e) {
                    applyError(contentItem, e);
                    dispatchAssemblerEvent("cartridgeError", contentItem, handler, e);
                }
            }
        }

        /**
         * The ProcessPass invokes the process method, then replaces the ContentItem
         * with whatever the CartridgeHandler returns from the process method.
         */
        public class ProcessPass extends ContentItemVisitor {
            public ProcessPass() {
                // Post-order here means children are processed before their parent, so a parent's
                // handler sees already-processed children.
                super(true);
            }

            public void visit(ContentItemReference ref) {
                ContentItem contentItem = ref.getContentItem();
                CartridgeHandler handler = retrieveHandler(contentItem);
                if (handler != null) {
                    // The "@handler" entry is removed before process runs so that handler never
                    // sees it or returns it in its result.
                    cleanUp(contentItem);
                    try {
                        dispatchAssemblerEvent("cartridgeProcessStarting",
                                contentItem, handler, null);

                        AssemblerPerfUtils.startEvent(handler, PROCESS);
                        try {
                            // A null result removes the item from its parent map or list; note the
                            // completion event still reports the pre-process item.
                            ref.setContentItem(handler.process(contentItem));
                        } finally {
                            AssemblerPerfUtils.stopEvent(handler, PROCESS);
                        }

                        dispatchAssemblerEvent("cartridgeProcessComplete",
                                contentItem, handler, null);
                    } catch (CartridgeHandlerException e) {
                        applyError(contentItem, e);
                        dispatchAssemblerEvent("cartridgeError", contentItem, handler, e);
                    }
                }
            }
        }

        /**
         * The CleanupPass removes the handler from the content item.  This pass will
         * be called even if an exception occurs during a prior pass.
         */
        public class CleanupPass extends ContentItemVisitor {
            public void visit(ContentItemReference ref) {
                cleanUp(ref.getContentItem());
            }
        }

        private void stashHandler(ContentItem contentItem, CartridgeHandler handler) {
            contentItem.put(HANDLER_KEY, handler);
        }

        private CartridgeHandler retrieveHandler(ContentItem contentItem) {
            return (CartridgeHandler) contentItem.get(HANDLER_KEY);
        }

        private void applyError(ContentItem contentItem, CartridgeHandlerException e) {
            contentItem.put(ERROR_KEY, e.getMessage());
        }

        private void cleanUp(ContentItem contentItem) {
            contentItem.remove(HANDLER_KEY);
        }

    }

    private void dispatchAssemblerEvent(String methodName,
                                        ContentItem contentItem,
                                        CartridgeHandler cartridgeHandler,
                                        Throwable error) {
        // With no listeners, no event object is built and no reflection runs.
        if (mListeners.size() > 0) {
            AssemblerEvent event = new AssemblerEvent(this,
                    contentItem, cartridgeHandler, error);
            // The name must match a one-argument AssemblerEvent method on AssemblerEventListener;
            // otherwise method is null and invoke throws NullPointerException.
            Method method = listenerMethodMap.get(methodName);
            try {
                Object[] params = new Object[]{event};
                for (AssemblerEventListener listener : mListeners) {
                    // Each listener gets the same event object, in the order the listeners were
                    // added; an exception thrown by one listener stops delivery to the rest and
                    // surfaces as a RuntimeException.
                    method.invoke(listener, params);
                }
            } catch (InvocationTargetException e) {
                throw new RuntimeException(e);
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
        }
    }

    private static final Map<String, Method> listenerMethodMap = new HashMap<String, Method>();

    static {
        @SuppressWarnings("hiding")
        Method[] methods = AssemblerEventListener.class.getMethods();

        // Only public methods taking exactly one AssemblerEvent are mapped by simple name, which
        // lets dispatch pick the listener method from strings such as "cartridgeError".
        for (Method method : methods) {
            Class<?>[] parameterTypes = method.getParameterTypes();
            if (parameterTypes.length == 1 && parameterTypes[0].equals(
                    AssemblerEvent.class)) {
                listenerMethodMap.put(method.getName(), method);
            }
        }
    }
}

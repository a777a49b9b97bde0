package com.midadex.infront.assembler.support;

import com.midadex.infront.assembler.AbstractCartridgeHandler;
import com.midadex.infront.assembler.Assembler;
import com.midadex.infront.assembler.AssemblerException;
import com.midadex.infront.assembler.CartridgeHandler;
import com.midadex.infront.assembler.CartridgeHandlerException;
import com.midadex.infront.assembler.ContentItem;
import com.midadex.infront.assembler.event.AssemblerEvent;
import com.midadex.infront.assembler.event.AssemblerEventListener;
import com.midadex.infront.assembler.event.request.RequestEvent;
import com.midadex.infront.assembler.event.request.RequestEventFactory;
import com.midadex.infront.event.Event;
import com.midadex.infront.perf.PerfUtil;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This is a base class upon which to build your concrete {@link Assembler} implementation.
 * The {@link com.midadex.infront.assembler.spring.SpringAssemblerFactory} also builds its assemblers on this class.
 */
public abstract class AbstractAssembler implements Assembler {

    /* (non-Javadoc)
     * @see com.midadex.infront.assembler.Assembler#assemble(com.midadex.infront.assembler.ContentItem)
     */
    public ContentItem assemble(final ContentItem pContentItem) throws AssemblerException {

        // The starting event is sent before timing begins, so listener time is not included in the
        // measurement.
        dispatchAssemblerEvent("assemblyStarting", pContentItem, null, null);
        RequestEvent reqevent = RequestEventFactory.getEvent();
        Event event;
        // The request id is attached to the timing event only when the current request event
        // carries one.
        if(reqevent!=null&& reqevent.getRequestId()!=null){
            String requestId = reqevent.getRequestId();
            event = PerfUtil.start(Assembler.TOPIC_ASSEMBLE, requestId);
        }else {
            event = PerfUtil.start(Assembler.TOPIC_ASSEMBLE);
        }
        ContentItem result ;

        try {

            Processor processor = new Processor(pContentItem);

            processor.process();

            result = processor.getContentItem();

            // Decorators run in list order on the final root item, after all passes have finished.
            for (AssemblerResponseDecorator decorator : mDecorators) {
                decorator.decorate(result);
            }
        } catch (Exception e) {
            event.fail();
            dispatchAssemblerEvent("assemblyError", null, null, e);
            throw new AssemblerException(e);
        }
        event.succeed();
        dispatchAssemblerEvent("assemblyComplete", result, null, null);

        return result;
    }

    public void setAssemblerResponseDecorators(List<AssemblerResponseDecorator> decorators) {
        if (decorators == null) {
            throw new IllegalArgumentException("List of decorators cannot be null");
        }

        // The caller's list is kept by reference, not copied.
        mDecorators = decorators;
    }

    /* (non-Javadoc)
     * @see com.midadex.infront.assembler.Assembler#addAssemblerEventListener(com.midadex.infront.assembler.event.AssemblerEventListener)
     */
    public void addAssemblerEventListener(final AssemblerEventListener pListener) {
        mListeners.add(pListener);
    }

    /* (non-Javadoc)
     * @see com.midadex.infront.assembler.Assembler#removeAssemblerEventListener(com.midadex.infront.assembler.event.AssemblerEventListener)
     */
    public void removeAssemblerEventListener(final AssemblerEventListener pListener) {
        mListeners.remove(pListener);
    }

    /**
     * Get an attribute of this assembler.
     *
     * @param pKey Key to use.
     * @return The attribute.
     */
    public Object getAttribute(Object pKey) {
        return mAttributes.get(pKey);
    }

    /**
     * Set an attribute of this assembler.
     *
     * @param pKey   Key to use.
     * @param pValue Value to use.
     */
    public void setAttribute(Object pKey, Object pValue) {
        mAttributes.put(pKey, pValue);
    }

    /**
     * Gets the {@link CartridgeHandler} for the specified Cartridge
     *
     * @param pCartridgeType The type of the {@link CartridgeHandler}
     * @return The {@link CartridgeHandler}, or {@code null} to indicate that there is no {@code CartridgeHandler} for the
     *         specified type.
     * @throws CartridgeHandlerException if unable to retrieve the cartridge handler for
     *         this cartridge type
     */
    protected abstract CartridgeHandler getCartridgeHandler(String pCartridgeType) throws CartridgeHandlerException;

    /**
     * Helper class that takes care holding references to the original ContentItem and
     * its potentially changing descendants during processing, in a way that's mostly-transparent
     * to traversal.
     */
    private class Processor extends ContentItemHolder {

        private static final String HANDLER_KEY = "@handler";
        private static final String ERROR_KEY = "@error";

        public Processor(final ContentItem pContentItem) {
            super(pContentItem);
        }

        public void process() {
            // Cleanup is in a finally so that stored "@handler" entries never stay in the result,
            // even when a pass throws.
            try {
                try {
                    // initialize all handlers in the graph
                    new PreprocessPass().traverse(this);

                    // process all handlers in the graph except any that errored out during the preprocess pass.
                    new ProcessPass().traverse(this);

                } finally {
                    // in case we hit an error in the middle of processing, we need to remove our stashed handlers.
                    new CleanupPass().traverse(this);
                }
            } catch (final CartridgeHandlerException ex) {

                // a cartridge handler exception escaped the traversal: record it on the root content item.
                applyError(getContentItem(), ex);

                dispatchAssemblerEvent("cartridgeError", getContentItem(), null, ex);
            }

        }

        /**
         * Pass that triggers the initialize and preprocess lifecycle methods of any CartridgeHandlers encountered
         * during traversal.
         *
         */
        public class PreprocessPass extends ContentItemVisitor {

            public void visit(final ContentItemReference pRef) {

                ContentItem contentItem = pRef.getContentItem();

                CartridgeHandler handler = null;
                try {

                    // A handler lookup failure is caught below, so one bad cartridge type marks
                    // only that item with "@error" and processing continues.
                    handler = getCartridgeHandler(contentItem.getType());
                    if (handler == null) {
                        handler = IDENTITY_HANDLER;
                    }

                    dispatchAssemblerEvent("cartridgeInitializeStarting", contentItem, handler, null);

                    ContentItem initializedContentItem;

                    // The timing event is failed in finally only when succeed was not reached, so
                    // a thrown exception still closes it.
                    Event event = PerfUtil.start(handler.getClass(),INITIALIZE);
                    try {
                        initializedContentItem = handler.initialize(contentItem);
                        event.succeed();
                    } finally {
                        // fails the event only if an exception was thrown
                        event.failIfNotCompleted();
                    }

                    // A null result is turned into a cartridge error on the original item, because
                    // the reference is not yet replaced.
                    if (initializedContentItem == null) {
                        throw new CartridgeHandlerException("Return value from CartridgeHandler initialize method cannot be null.");
                    }
                    contentItem = initializedContentItem;
                    // The holder is updated so later traversal and later passes see the
                    // initialized item in place of the original.
                    pRef.setContentItem(contentItem);

                    dispatchAssemblerEvent("cartridgeInitializeComplete", contentItem, handler, null);

                    dispatchAssemblerEvent("cartridgePreprocessStarting", contentItem, handler, null);

                    event = PerfUtil.start(handler.getClass(),PRE_PROCESS);
                    try {
                        handler.preprocess(contentItem);
                        event.succeed();
                    } finally {
                        // fails the event only if an exception was thrown
                        event.failIfNotCompleted();
                    }

                    // The handler is stored only after preprocess succeeds, so an item that failed
                    // before this point has no handler and is skipped by the process pass.
                    stashHandler(contentItem, handler);

                    dispatchAssemblerEvent("cartridgePreprocessComplete", contentItem,handler, null);

                } catch (final CartridgeHandlerException ex) {
                    applyError(contentItem, ex);
                    dispatchAssemblerEvent("cartridgeError", contentItem, handler, ex);
                }
            }
        }

        /**
         * Pass that triggers the process lifecycle methods of any CartridgeHandlers encountered during traversal.
         *
         */
        public class ProcessPass extends ContentItemVisitor {
            public ProcessPass() {
                // The process pass is constructed with true, unlike the other passes.
                super(true);
            }

            public void visit(final ContentItemReference pRef) {

                ContentItem contentItem = pRef.getContentItem();

                CartridgeHandler handler = retrieveHandler(contentItem);
                if (handler != null) {

                    // make certain there won't be a HANDLER_KEY in there when we call the process method.
                    cleanUp(contentItem);

                    try {

                        dispatchAssemblerEvent("cartridgeProcessStarting", contentItem, handler, null);

                        Event event = PerfUtil.start(handler.getClass(),PROCESS);
                        try {
                            // Whatever item process returns, even a new object, replaces the
                            // original in the tree.
                            pRef.setContentItem(handler.process(contentItem));
                            event.succeed();
                        } finally {
                            // fails the event only if an exception was thrown
                            event.failIfNotCompleted();
                        }

                        dispatchAssemblerEvent("cartridgeProcessComplete", pRef.getContentItem(), handler, null);

                    } catch (final CartridgeHandlerException ex) {
                        // The error is recorded on the pre-process item; if process threw, the
                        // reference still holds that item.
                        applyError(contentItem, ex);
                        dispatchAssemblerEvent("cartridgeError", contentItem,handler, ex);
                    }
                }
            }
        }

        public class CleanupPass extends ContentItemVisitor {

            public void visit(final ContentItemReference pRef) {
                cleanUp(pRef.getContentItem());
            }
        }

        private void stashHandler(ContentItem pContentItem, CartridgeHandler pHandler) {
            pContentItem.put(HANDLER_KEY, pHandler);
        }

        private CartridgeHandler retrieveHandler(ContentItem pContentItem) {
            return (CartridgeHandler) pContentItem.get(HANDLER_KEY);
        }

        private void applyError(ContentItem pContentItem, CartridgeHandlerException pEx) {
            // Only the message is stored under "@error", not the exception, and a later error on
            // the same item replaces an earlier one.
            pContentItem.put(ERROR_KEY, pEx.getMessage());
        }

        private void cleanUp(ContentItem pContentItem) {
            pContentItem.remove(HANDLER_KEY);
        }
    }


    private final Map<Object, Object> mAttributes = new HashMap<Object, Object>();

    private final List<AssemblerEventListener> mListeners = new ArrayList<AssemblerEventListener>();
    private List<AssemblerResponseDecorator> mDecorators = new ArrayList<AssemblerResponseDecorator>();

    private void dispatchAssemblerEvent(String methodName, ContentItem pContentItem, CartridgeHandler cartridgeHandler, Throwable pThrowable) {

        // When no listeners are registered, the event object and the reflective lookup are skipped
        // entirely.
        if (mListeners.size() > 0) {
            AssemblerEvent event = new AssemblerEvent(this,pContentItem, cartridgeHandler, pThrowable);

            // The name must match a listener method taking one AssemblerEvent; an unknown name
            // gives null and fails on invoke.
            Method method = listenerMethodMap.get(methodName);

            try {
                Object[] params = {event};
                // Listeners run in the order they were added; an exception from one stops the rest
                // and is wrapped in RuntimeException.
                for (AssemblerEventListener listener : mListeners) {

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
    private static final String PRE_PROCESS ="PreProcess";
    private static final String PROCESS ="Process";
    private static final String INITIALIZE ="Initialize";

    // map each single-argument listener method taking an AssemblerEvent by its name
    static {
        // Built once per class load, so dispatch looks up listener methods by name without
        // scanning them on each event.
        for (Method m: AssemblerEventListener.class.getMethods()) {
            Class[] parameterTypes = m.getParameterTypes();
            if (parameterTypes.length == 1 && parameterTypes[0].equals(AssemblerEvent.class)) {
                listenerMethodMap.put(m.getName(), m);
            }
        }
    }

    /**
     * CartridgeHandler that doesn't do any transformations. Used when there is no actual CartridgeHandler for a
     * cartridge.
     */
    private static final CartridgeHandler<ContentItem> IDENTITY_HANDLER = new IdentityHandler();

    /**
     * A CartridgeHandler that returns the content item unchanged.
     */
    private static final class IdentityHandler extends AbstractCartridgeHandler {
        /**
         * Returning the same item means cartridges with no registered handler still pass through
         * every lifecycle step unchanged.
         */
        public ContentItem process(ContentItem pContentItem) throws CartridgeHandlerException {
            return pContentItem;
        }
    }
}

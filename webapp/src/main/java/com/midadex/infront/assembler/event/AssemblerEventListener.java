package com.midadex.infront.assembler.event;

import java.util.EventListener;

/**
 * Public abstraction for listeners received events triggered by an {@link Assembler}.
 * <span class="verbatim">
 * <p>
 * <pre>
 * assemblyStarting()
 *      for each cartridge handler
 *          cartridgeInitializeStarting()
 *          initializes (itself and all children)
 *          cartridgeInitializeComplete()
 *      for each cartridge handler
 *          cartridgePreprocessStarting()
 *          conducts preprocess (itself and all children)
 *          cartridgePreprocessComplete()
 *      for each cartridge handler
 *          cartridgeProcessStarting()
 *          conducts process (itself and all children)
 *          cartridgeProcessComplete()
 * assemblyComplete()
 * </pre>
 * </p>
 * </span>
 * @see Assembler
 */
public interface AssemblerEventListener extends EventListener {
    
    /**
     * Called when the entire assembly process is starting. At this point no actual
     * assembly processing has started
     * @param pEvent The assembler event
     */
    public void assemblyStarting(final AssemblerEvent pEvent);

    /**
     * Called when the entire assembly process has finished successfully
     * @param pEvent The assembler event
     */
    public void assemblyComplete(final AssemblerEvent pEvent);
    
    /**
     * Called if the entire assembly process fails
     * @param pEvent The assembler event
     */
    public void assemblyError(final AssemblerEvent pEvent);

    /**
     * Called by the framework before starting the <code>initialize</code> step of the
     * assemble process, but before calling the cartridge handler
     * @param pEvent The assembler event
     */
    public void cartridgeInitializeStarting(final AssemblerEvent pEvent);

    /**
     * Called after the <code>initialize</code> step completes, but before starting any
     * sub-cartridges
     * @param pEvent The assembler event
     */
    public void cartridgeInitializeComplete(final AssemblerEvent pEvent);

    /**
     * Called by the framework immediately before calling a cartidge handler's
     * <code>preprocess</code> step, but after calling initialize and after
     * <i>all</i> preprocess steps for any sub-cartridges.
     * @param pEvent The assembler event
     */
    public void cartridgePreprocessStarting(final AssemblerEvent pEvent);

    /**
     * Called immediately after the <code>preprocess</code> step of a cartidge
     * handler completes, but before the <code>process</code> step starts
     * @param pEvent The assembler event
     */
    public void cartridgePreprocessComplete(final AssemblerEvent pEvent);

    /**
     * Called immediately before calling the <code>process</code> step of a cartidge
     * handler, but after the <code>preprocess</code> step of <i>all</i> cartridge
     * handlers.
     * @param pEvent The assembler event
     */
    public void cartridgeProcessStarting(final AssemblerEvent pEvent);

    /**
     * Called after the <code>process</code> step of a cartridge handler completes
     * @param pEvent The assembler event
     */
    public void cartridgeProcessComplete(final AssemblerEvent pEvent);

    /**
     * Called if an error occurs in a cartridge handler
     * @param pEvent The assembler event
     */
    public void cartridgeError(final AssemblerEvent pEvent);
}

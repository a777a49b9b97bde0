package com.midadex.infront.assembler.event;

/**
 * Empty {@link AssemblerEventListener} for the situation where an implementor only
 * wants to handle a few events.
 * @see AssemblerEventListener
 */
public class AssemblerEventAdapter implements AssemblerEventListener {

    /**
     * Called when the entire assembly process is starting. At this point no actual
     * assembly processing has started
     * @param pEvent The assembler event
     * @see AssemblerEventListener#assemblyStarting(AssemblerEvent)
     */
    @Override
    public void assemblyStarting(AssemblerEvent pEvent) {
        
    }

    /**
     * Called when the entire assembly process has finished successfully
     * @param pEvent The assembler event
     * @see AssemblerEventListener#assemblyComplete(AssemblerEvent)
     */
    @Override
    public void assemblyComplete(AssemblerEvent pEvent) {
        
    }

    /**
     * Called if the entire assembly process fails
     * @param pEvent The assembler event
     * @see AssemblerEventListener#assemblyError(AssemblerEvent)
     */
    @Override
    public void assemblyError(AssemblerEvent pEvent) {
        
    }

    /**
     * Called by the framework before starting the <code>initialize</code> step of the
     * assemble process, but before calling the cartridge handler
     * @param pEvent The assembler event
     * @see AssemblerEventListener#cartridgeInitializeStarting(AssemblerEvent)
     */
    @Override
    public void cartridgeInitializeStarting(AssemblerEvent pEvent) {
        
    }

    /**
     * Called after the <code>initialize</code> step completes, but before starting any
     * sub-cartridges
     * @param pEvent The assembler event
     * @see AssemblerEventListener#cartridgeInitializeComplete(AssemblerEvent)
     */
    @Override
    public void cartridgeInitializeComplete(AssemblerEvent pEvent) {
        
    }

    /**
     * Called by the framework immediately before calling a cartidge handler's
     * <code>preprocess</code> step, but after calling initialize and after
     * <i>all</i> preprocess steps for any sub-cartridges.
     * @param pEvent The assembler event
     * @see AssemblerEventListener#cartridgePreprocessStarting(AssemblerEvent)
     */
    @Override
    public void cartridgePreprocessStarting(AssemblerEvent pEvent) {
        
    }

    /**
     * Called immediately after the <code>preprocess</code> step of a cartidge
     * handler completes, but before the <code>process</code> step starts
     * @param pEvent The assembler event
     * @see AssemblerEventListener#cartridgePreprocessComplete(AssemblerEvent)
     */
    @Override
    public void cartridgePreprocessComplete(AssemblerEvent pEvent) {
        
    }

    /**
     * Called immediately before calling the <code>process</code> step of a cartidge
     * handler, but after the <code>preprocess</code> step of <i>all</i> cartridge
     * handlers.
     * @param pEvent The assembler event
     * @see AssemblerEventListener#cartridgeProcessStarting(AssemblerEvent)
     */
    @Override
    public void cartridgeProcessStarting(AssemblerEvent pEvent) {
        
    }

    /**
     * Called after the <code>process</code> step of a cartridge handler completes
     * @param pEvent The assembler event
     * @see AssemblerEventListener#cartridgeProcessComplete(AssemblerEvent)
     */
    @Override
    public void cartridgeProcessComplete(AssemblerEvent pEvent) {
        
    }

    /**
     * Called if an error occurs in a cartridge handler
     * @param pEvent The assembler event
     * @see AssemblerEventListener#cartridgeError(AssemblerEvent)
     */
    @Override
    public void cartridgeError(AssemblerEvent pEvent) {

    }
}

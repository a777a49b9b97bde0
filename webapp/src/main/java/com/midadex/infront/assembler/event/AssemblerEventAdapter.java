package com.midadex.infront.assembler.event;

/**
 * A convenience adapter class implementing the AssemblerEventListener interface.
 * This implementation offers default no-op methods for every listener method, allowing
 * concrete implementations to only override the method they are interested in.
 *
 */
public class AssemblerEventAdapter
    implements AssemblerEventListener
{
    /**
     * Default No-op implementation of
     * AssemblerEventListener.assemblyStarting(AssemblerEvent)
     */
    @Override
    public void assemblyStarting(AssemblerEvent pEvent) {}

    /**
     * Default No-op implementation of
     * AssemblerEventListener.assemblyComplete(AssemblerEvent)
     */
    @Override
    public void assemblyComplete(AssemblerEvent pEvent) {}

    /**
     * Default No-op implementation of
     * AssemblerEventListener.assemblyError(AssemblerEvent)
     */
    @Override
    public void assemblyError(AssemblerEvent pEvent) {}

    /**
     * Default No-op implementation of
     * AssemblerEventListener.cartridgeInitializeStarting(AssemblerEvent)
     */
    @Override
    public void cartridgeInitializeStarting(AssemblerEvent pEvent) {}

    /**
     * Default No-op implementation of
     * AssemblerEventListener.cartridgeInitializeComplete(AssemblerEvent)
     */
    @Override
    public void cartridgeInitializeComplete(AssemblerEvent pEvent) {}

    /**
     * Default No-op implementation of
     * AssemblerEventListener.cartridgePreprocessStarting(AssemblerEvent)
     */
    @Override
    public void cartridgePreprocessStarting(AssemblerEvent pEvent) {}

    /**
     * Default No-op implementation of
     * AssemblerEventListener.cartridgePreprocessComplete(AssemblerEvent)
     */
    @Override
    public void cartridgePreprocessComplete(AssemblerEvent pEvent) {}

    /**
     * Default No-op implementation of
     * AssemblerEventListener.cartridgeProcessStarting(AssemblerEvent)
     */
    @Override
    public void cartridgeProcessStarting(AssemblerEvent pEvent) {}

    /**
     * Default No-op implementation of
     * AssemblerEventListener.cartridgeProcessComplete(AssemblerEvent)
     */
    @Override
    public void cartridgeProcessComplete(AssemblerEvent pEvent) {}

    /**
     * Default No-op implementation of
     * AssemblerEventListener.cartridgeError(AssemblerEvent)
     */
    @Override
    public void cartridgeError(AssemblerEvent pEvent) {}
}

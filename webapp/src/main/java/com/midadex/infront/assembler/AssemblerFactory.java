package com.midadex.infront.assembler;

/**
 * Factory for creating {@link Assembler} instances.
 */
public interface AssemblerFactory {

    /**
     * Creates a new instance of the Assembler, based on the settings within this factory.
     * 
     * @return An new or pooled instance of an Assembler.
     * @throws AssemblerException
     */
    public abstract Assembler createAssembler() throws AssemblerException;
}

package com.midadex.infront.navigation.event;

import com.midadex.infront.assembler.event.AssemblerEvent;
import com.midadex.infront.assembler.event.AssemblerEventAdapter;
import com.midadex.infront.navigation.request.MdexQueryInfoFactory;

/**
 * The MdexQueryInfoInitializer listens to the assembly-starting lifecycle event and initializes
 * the MdexQueryInfo for the assembly.
 * 
 * @see MdexQueryInfoFactory
  */

public class MdexQueryInfoInitializer extends AssemblerEventAdapter {
  /**
   * On assembly starting, initializes the MdexQueryInfo
   */
  @Override
  public void assemblyStarting(AssemblerEvent event) {
    // Runs at assembly start, so query info is ready before MdexRequestBroker copies session and
    // request IDs into it.
    MdexQueryInfoFactory.initMdexQueryInfo();
  }
}

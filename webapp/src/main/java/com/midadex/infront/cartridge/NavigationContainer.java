/*
 * Output model that holds a list of refinement menus under the "navigation" key and takes its
 * content item type from the config it wraps.
 */
package com.midadex.infront.cartridge;

import java.util.List;

public class NavigationContainer extends AbstractCartridgeModel {

  private static final String NAVIGATION = "navigation";

  public NavigationContainer(final NavigationContainerConfig pConfig) {
    super(pConfig.getType(), pConfig);
  }

  public List<RefinementMenu> getNavigation() {
    // The cast is unchecked, so the list's element types are not checked here.
    return (List<RefinementMenu>) getTypedProperty(NAVIGATION);
  }

  public void setNavigation(List<RefinementMenu> navigation) {
    put(NAVIGATION, navigation);
  }

}

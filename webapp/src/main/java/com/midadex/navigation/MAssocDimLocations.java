package com.midadex.navigation;

import java.util.Collection;

/**
 * This version of AssocDimLocations is for objects that are created and owned
 * by agents in the navigation engine.
 * 
 */
public class MAssocDimLocations extends AssocDimLocations {
  /**
   * Create a mutable copy of the given AssocDimLocations. If the given
   * AssocDimLocations is null, this method returns null.
   */
  public static MAssocDimLocations mutableCopy(AssocDimLocations pAssocDimLocations)
  {
    if (pAssocDimLocations == null)
    {
      return null;
    }

    MAssocDimLocations assocs = new MAssocDimLocations();
    // The total is copied as reported by the source and is not recomputed from the locations
    // copied below.
    assocs.setTotalNumElements(pAssocDimLocations.getTotalNumLocations());
    assocs.setGroup(MDimVal.mutableCopy(pAssocDimLocations.getDimRoot()));
    for (int i = 0; i < pAssocDimLocations.size(); i++)
    {
      // Copies each location by index, so the source's get must return DimLocation objects or the
      // cast fails.
      assocs.add(MDimLocation.mutableCopy((DimLocation) pAssocDimLocations.get(i)));
    }
    return assocs;
  }

  private MDimLocationList backingArray;

  /**
   * the default constructor
   */
  public MAssocDimLocations()
  {
    backingArray = new MDimLocationList();
    setGroup(null);
    setTotalNumElements(0);
  }

  /**
   * Create an MassocDimLocation that is the same as the collection passed in.
   */
  public MAssocDimLocations(Collection<DimLocation> c) {
    this();
    addAll(c);
  }

  /**
   * Gets an element in the list of DimLocations.
   * 
   * @param index The index in the list.
   * @return The DimLocation in the list at the specified index.
   * @see #size()
   */
  public Object get(int index) {
    return backingArray.get(index);
  }

  /**
   * Gets the size of the list.
   * 
   * @return The size of the list.
   */
  public int size() {
    return backingArray.size();
  }

  /**
   * @see AssocDimLocations#set(int, java.lang.Object)
   */
  public Object set(int index, Object o) {
    // Type checking is delegated to MDimLocationList, which rejects anything that is not a
    // DimLocation.
    return backingArray.set(index, o);
  }

  /**
   * @see AssocDimLocations#add(int, java.lang.Object)
   */
  public void add(int index, Object o) {
    backingArray.add(index, o);
  }

  /**
   * @see AssocDimLocations#remove(int)
   */
  public Object remove(int index) {
    return backingArray.remove(index);
  }

  /**
   * Set the dimension value for the parent.
   * 
   */
  public void setDimGroup(DimVal group) {
    super.setGroup(group);
  }


  
  /**
   * set the total of the num locations
   */
  public void setTotalNumLocations(long tne){
	  super.setTotalNumElements(tne);
  }
  
  /**
   * set the elements of this object. The given dimlocation list will be copied
   * into MDimLocationList if it's not already mutable
   * @param elements dim location list
   */
  void setElements(DimLocationList elements){
	  // A mutable list is adopted by reference, so later changes to it show up here; any other
	  // list is first wrapped in a new MDimLocationList.
	  if (elements instanceof MDimLocationList)
	  {
		  backingArray = (MDimLocationList) elements;
	  }
	  else
	  {
		  backingArray = new MDimLocationList(elements);
	  }
  }


}

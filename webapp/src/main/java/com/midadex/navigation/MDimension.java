package com.midadex.navigation;

/**
 * This version of Dimension is for objects created and owned by agents in the
 * navigation engine.
 * 
 */
public class MDimension extends Dimension {

	/**
	 * Create a mutable copy of the given Dimension. If the given Dimension is
	 * null, this method returns null.
	 */
	public static MDimension mutableCopy(Dimension pDimension)
	{
		if (pDimension == null)
		{
			return null;
		}
		else
		{
			return new MDimension(pDimension);
		}
	}

	private MDimension(Dimension pDimension)
	{
		super();
		setRoot(MDimVal.mutableCopy(pDimension.getRoot()));
		setNavigationState(MDimLocation.mutableCopy(pDimension.getNavigationState()));
		setContractedState(MDimLocationList.mutableCopy(pDimension.getImplicitLocations()));
		setRefinements(MDimValList.mutableCopy(pDimension.getRefinements()));
		setIntermediates(MDimValList.mutableCopy(pDimension.getIntermediates()));
		// The complete path is kept in its own field and returned by getCompletePath, not stored
		// in the superclass.
		mutableCompletePath = MDimValList.mutableCopy(pDimension.getCompletePath());
		setDimGroupId(pDimension.getDimGroupId());
		setDimGroupName(pDimension.getDimGroupName());
	}

	/**
	 * These bit values match the order that getFlags sums them in: nav state 1, edges group 2,
	 * contracted state 4.
	 */
	private static final int CONTAINS_NAV_STATE_FLAG = 1;

	private static final int CONTAINS_EDGES_GROUP_FLAG = 2;

	private static final int CONTAINS_CONTRACTED_STATE_FLAG = 4;

	private MDimValList mutableCompletePath;

	public MDimension()
	{
		super();
		setRoot(new MDimVal());
		setNavigationState(new MDimLocation());
		setContractedState(new MDimLocationList());
		setEdges(new MDimValList());
		setEdgesSelected(new MDimValList());
		mutableCompletePath = new MDimValList();
	}
	
	void setRoot(DimVal pRoot) {
		super.setRoot(pRoot);
	}

	public void setDescriptor(DimVal pDescriptor)
	{
		DimLocation navigationState = getNavigationState();
		// Passing null swaps in an empty location and clears the nav-state bit instead of storing
		// null.
		if (pDescriptor == null)
		{
			if (navigationState != null)
			{
				// Cannot be set as an immutable object.

				setNavigationState(new MDimLocation());
				// clear the CONTAINS_NAV_STATE_FLAG
				this.setFlags(this.getFlags() & (~CONTAINS_NAV_STATE_FLAG));
			}
		}
		else
		{
			// When no location exists yet, a new one is installed and the descriptor is applied to
			// it.
			if (navigationState == null)
			{
				// Is MDimLocation in every case so no need to check for
				// immutability.
				navigationState = new MDimLocation();
				// Cannot be set as an immutable object.
				setNavigationState(navigationState);
				this.setFlags(this.getFlags() | CONTAINS_NAV_STATE_FLAG);
				((MDimLocation) navigationState).setDimValue(pDescriptor);
			}
			else if (navigationState instanceof MDimLocation)
			{
				this.setFlags(this.getFlags() | CONTAINS_NAV_STATE_FLAG);
				((MDimLocation) navigationState).setDimValue(pDescriptor);
			}
			else
			{
				// Cannot be set as an immutable object.
				// create MDimLocation
				navigationState = MDimLocation.mutableCopy(navigationState);
				setNavigationState(navigationState);
				this.setFlags(this.getFlags() | CONTAINS_NAV_STATE_FLAG);
				((MDimLocation) navigationState).setDimValue(pDescriptor);
			}
		}
	}

	public void setAncestors(DimValList pAncestors)
	{
		DimLocation navigationState = getNavigationState();
		// A non-mutable location is replaced by a mutable copy first, so the cast below holds. A
		// null location is replaced by a new empty one.
		if (!(navigationState instanceof MDimLocation))
		{
			// Cannot be set as an immutable object.
			navigationState = (navigationState == null) ? new MDimLocation()
					: MDimLocation.mutableCopy(navigationState);
			setNavigationState(navigationState);
		}
		if (pAncestors == null)
		{
			((MDimLocation) navigationState).setAncestors(new MDimValList());
		}
		else
		{
			((MDimLocation) navigationState).setAncestors(pAncestors);
		}
	}

	public void setImplicitLocations(DimLocationList pImplicitLocations)
	{
		DimLocationList contractedState = getImplicitLocations();
		if (pImplicitLocations == null)
		{
			if (contractedState != null)
			{
				// Cannot be set as an immutable object.

				setContractedState(new MDimLocationList());
				// clear the CONTAINS_CONTRACTED_STATE_FLAG
				this.setFlags(this.getFlags() & (~CONTAINS_CONTRACTED_STATE_FLAG));
			}
		}
		else
		{
			if (contractedState == null)
			{
				// The flag is set only when there was no previous contracted state and the new
				// list is non-empty.
				if (pImplicitLocations.size() > 0)
				{
					this.setFlags(this.getFlags() | CONTAINS_CONTRACTED_STATE_FLAG);
				}
			}
			super.setContractedState(pImplicitLocations);
		}
	}

	public void setRefinements(DimValList pRefinements)
	{
		if (pRefinements == null)
		{
			super.setEdges(new MDimValList());
		}
		else
		{
			super.setEdges(pRefinements);
		}
	}

	public void setIntermediates(DimValList pIntermediates)
	{
		if (pIntermediates == null)
		{
			super.setEdgesSelected(new MDimValList());
		}
		else
		{
			super.setEdgesSelected(pIntermediates);
		}
	}

	public DimValList getCompletePath() {
		return mutableCompletePath;
	}

	/**
	 * Builds the flags from the contains checks each time the method is called, so it does not
	 * depend on what setFlags last stored.
	 */
	long getFlags() {
		long retval = 0;
		if (containsNavState())
       {
			retval = retval + CONTAINS_NAV_STATE_FLAG;
		}

		if (containsEdgesGroup())
       {
			retval = retval + CONTAINS_EDGES_GROUP_FLAG;
		}

		if (containsContractedState())
       {
			retval = retval + CONTAINS_CONTRACTED_STATE_FLAG;
		}

		return retval;
	}

	/***
	 * Sets the name of the dimension group to which the navigation state
	 * object belongs.
	 * 
	 * @param pDimGroupName The name of the dimension group.
	 */
	public void setDimGroupName(String pDimGroupName) {
		setGrouping(pDimGroupName);
	}

	/**
	 * Sets the ID of the dimension group to which the navigation state object
	 * belongs.
	 * 
	 * @param pDimGroupId The id of the dimension group.
	 */
	public void setDimGroupId(long pDimGroupId) {
		setGroupingId(pDimGroupId);
	}

	/**
	 * Sets the ID of this navigation state object.
	 * 
	 * @param pId The ID of the navigation state object.
	 */
	public void setId(long pId) {
		// The id and name live on the root value, so the root has to be non-null before these
		// setters are called.
		this.getRoot().setId(pId);
	}

	/**
	 * Sets the name of this navigation state object.
	 * 
	 * @param pName The name of the navigation state object.
	 */
	public void setName(String pName) {
		this.getRoot().setName(pName);
	}
}

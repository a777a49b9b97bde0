package com.midadex.navigation;

/**
 * A <code>MutableDimLocation</code> is a PLAN interface object representing a
 * <code>{@link DimVal}</code> in a dimension in a
 * query result.  It also stores the absolute path from the root of the
 * <code>{@link DimensionTree}</code> to this <code>DimVal</code> as an
 * <code>{@link DimValList}</code> of ancestors; this list is empty if the
 * <code>DimVal</code> is at the root of the <code>DimensionTree</code>.
 *
 */
public class MutableDimLocation extends MDimLocation {

    /**
     * Builds an empty <code>MutableDimLocation</code>
     */
    public MutableDimLocation() {
    }

    /**
     * Builds a <code>MutableDimLocation</code> from a <code>DimLocation</code>.
     *
     * @param pDimLocation the <code>DimLocation</code> to build the 
     * <code>MutableDimLocation</code> from
     */
    public MutableDimLocation(DimLocation pDimLocation) {
        // The copy takes the source's value and ancestor list as they are; later changes to that
        // list show through in both locations.
        if (null == pDimLocation) {
            throw new IllegalArgumentException("pDimLocation cannot be be null");
        }

        setDimValue(pDimLocation.getDimValue());
        setAncestors(pDimLocation.getAncestors());
    }

    /**
     * Builds a <code>MutableDimLocation</code> from a <code>Dimension</code>. A descriptor
     * <code>DimLocation</code> is the type of <code>MutableDimLocation</code> built.
     *
     * @param pDescriptorDimension the <code>Dimension</code> to build
     * <code>MutableDimLocation</code> from
     */
    public MutableDimLocation(Dimension pDescriptorDimension) {
        if (null == pDescriptorDimension) {
            throw new IllegalArgumentException("pDescriptorDimension cannot be null");
        }

        // A dimension with no descriptor still builds a location, holding whatever getDescriptor
        // returns.
        setDimValue(pDescriptorDimension.getDescriptor());
        setAncestors(pDescriptorDimension.getAncestors());
    }

    /**
     * Builds a <code>MutableDimLocation</code> from a <code>Dimension</code> and its refinement.
     * <code>MutableDimLocation</code> being built consists of the refinement as the {@link DimVal}
     * and the ancestors of the descriptor( if exists ) of the dimension and the descriptor itself(
     * if exists ) along with the ancestors of the refinement as the {@link DimValList}.
     * <p/>
     * Note: No clone operations are performed on ancestors.
     *
     * @param pRefinementDimension the <code>Dimension</code> to build <code>MutableDimLocation</code> from.
     * @param pRefinement          the refinement of this <code>Dimension</code> which has to
     *                             be used as the {@link DimVal} to build <code>MutableDimLocation</code> from.
     */
    public MutableDimLocation(final Dimension pRefinementDimension, final DimVal pRefinement) {
        if(null == pRefinementDimension) {
            throw new IllegalArgumentException("pRefinementDimension cannot be null");
        }

        if(null == pRefinement) {
            throw new IllegalArgumentException("pRefinement cannot be null");
        }

        // Ids must match, because the refinement's ancestors are taken from this dimension's path.
        if(pRefinementDimension.getId() != pRefinement.getDimensionId()) {
            throw new IllegalArgumentException(
                "pRefinementDimension and pRefinement are not from the same dimension");
        }

        final MutableDimValList locationAncestors = new MutableDimValList();

        final DimValList dimensionAncestors = pRefinementDimension.getAncestors();
        // The path starts with the dimension's own ancestors, in the same order, root side first.
        for(int i = 0; i < dimensionAncestors.size(); i++) {
            final DimVal ancestor = (DimVal)dimensionAncestors.get(i);
            locationAncestors.appendDimVal(ancestor);
        }

        final DimVal descriptor = pRefinementDimension.getDescriptor();
        if(null != descriptor) {
            // The descriptor is added only when it is neither the dimension root nor the
            // refinement itself, so the path never repeats the new value or includes the root.
            if(!DimValHelper.isRoot(descriptor) &&
               (pRefinement.getId() != descriptor.getId())) {
                locationAncestors.appendDimVal(descriptor);
            }
        }

        // A new MutableDimVal is made so the dimension name can be set without changing the
        // caller's refinement object.
        final MutableDimVal refinement = new MutableDimVal(pRefinement);
        // The name comes from the dimension, because the refinement may carry no dimension name of
        // its own.
        refinement.setDimensionName(pRefinementDimension.getName());

        setDimValue(refinement);
        setAncestors(locationAncestors);

    }
}

package com.midadex.soleng.urlformatter.support;

import com.midadex.navigation.DimLocation;
import com.midadex.navigation.DimLocationList;
import com.midadex.navigation.DimVal;
import com.midadex.navigation.DimValHelper;
import com.midadex.navigation.DimValList;
import com.midadex.navigation.Dimension;
import com.midadex.navigation.DimensionList;
import com.midadex.navigation.ERec;
import com.midadex.navigation.MutableDimLocation;
import com.midadex.navigation.MutableDimLocationList;
import com.midadex.navigation.MutableDimValList;
import com.midadex.soleng.urlformatter.NavStateUrlParam;
import com.midadex.soleng.urlformatter.UrlFormatException;
import com.midadex.soleng.urlformatter.UrlState;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ListIterator;

/**
 * Provides a default implementation of the NavStateUrlParam interface. The
 * value of the parameter returned from the class is a space separated
 * Dimension Value ID list.
 */

public class NavStateUrlParamImpl extends UrlParamImpl
    implements NavStateUrlParam {
  /**
   * Not final because every selection method replaces the whole list with a newly built one
   * instead of editing it in place.
   */
  private MutableDimLocationList mDimLocationList;

  /**
   * Creates a Dimension Location List parameter from a key. The key is the
   * parameter's key (i.e. name) in the query string.
   *
   * @param pUrlState
   *          Web application's URL state.
   * @param pKey
   *          Parameter's key (i.e. name) in the query string.
   */
  public NavStateUrlParamImpl(UrlState pUrlState, String pKey) {
    // The base value is null; the value is always computed from the dimension location list.
    super(pUrlState, pKey, null);
    mDimLocationList = new MutableDimLocationList();
  }

  /**
   * Encodes a Dimension Location List by creating a list of Dimension Value
   * IDs.
   *
   * @param pNavState
   *          Dimension Location list to be encoded.
   * @return Encoded Dimension Location List
   */
  private String encodeNavState(DimLocationList pNavState) {
    // handle the simple cases
    if (null == pNavState) {
      // A null list gives a null value, which URLEncoder in getEncodedValue would not accept.
      return null;
    }
    if (pNavState.size() == 0) {
      // An empty list gives an empty string rather than null, so the parameter still appears with
      // no IDs.
      return "";
    }

    // Alloc a string buffer that should be enough (more or less) for
    // the number of dimension values on the list, and build up the
    // space separated list of dimension value IDs.

    StringBuffer sb = new StringBuffer(16 * pNavState.size());
    boolean isFirst = true;
    for (ListIterator i = pNavState.listIterator(); i.hasNext();) {
      DimLocation dimLocation = (DimLocation) i.next();
      DimVal dimVal = dimLocation.getDimValue();
      long dimValId = dimVal.getId();
      // A single space goes between IDs and none before the first, so two locations with IDs 101
      // and 202 give "101 202".
      if (isFirst) {
        isFirst = false;
      } else {
        sb.append(' ');
      }
      sb.append(Long.toString(dimValId));
    }
    return sb.toString();
  }

  /**
   * Description copied from the UrlParam interface.
   */
  public String getValue() {
    return encodeNavState(mDimLocationList);
  }

  /**
   * Description copied from the UrlParam interface.
   */
  public String getEncodedValue() throws UrlFormatException {
    try {
      // URL encoding turns the separating spaces into '+', so "101 202" becomes "101+202".
      return URLEncoder.encode(getValue(), getUrlState().getEncoding());
    } catch (UnsupportedEncodingException e) {
      throw new UrlFormatException(e);
    }
  }

  /**
   * Description copied from the NavStateUrlParam interface.
   */
  public void setDimLocationList(DimLocationList pDimLocationList) {
    if (null == pDimLocationList) {
      throw new IllegalArgumentException(
          "pDimLocationList cannot be null");
    }
    // A mutable list is kept by reference, so later changes by the caller show up in this
    // parameter; other lists are copied.
    if (pDimLocationList instanceof  MutableDimLocationList) {
      mDimLocationList = (MutableDimLocationList) pDimLocationList;
    } else {
      mDimLocationList = new MutableDimLocationList(pDimLocationList);
    }
  }

  /**
   * Description copied from the NavStateUrlParam interface.
   */
  public void setDimLocationList(DimensionList pDescriptorDimensionList) {
    if (null == pDescriptorDimensionList) {
      throw new IllegalArgumentException(
          "pDescriptorDimensionList cannot be null");
    }
    mDimLocationList =
        new MutableDimLocationList(pDescriptorDimensionList);
  }

  /**
   * Description copied from the NavStateUrlParam interface.
   */
  public void setDimLocationList(ERec pERec, DimValList pDimValList) {
    if (null == pERec) {
      throw new IllegalArgumentException("pERec cannot be null");
    }
    if (null == pDimValList) {
      throw new IllegalArgumentException("pDimValList cannot be null");
    }
    mDimLocationList = new MutableDimLocationList(pERec, pDimValList);
  }

  /**
   * Description copied from the NavStateUrlParam interface.
   */
  public DimLocationList getDimLocationList() {
    return mDimLocationList;
  }

  /**
   * Description copied from the NavStateUrlParam interface.
   */
  public void selectAncestor(DimVal pAncestor, DimVal pDescriptor) {
    if (null == pAncestor) {
      throw new IllegalArgumentException("pAncestor cannot be null");
    }
    if (null == pDescriptor) {
      throw new IllegalArgumentException("pDescriptor cannot be null");
    }
    // Dimension IDs must match, since the ancestor replaces the descriptor within one dimension's
    // location.
    if (pAncestor.getDimensionId() != pDescriptor.getDimensionId()) {
      throw new IllegalArgumentException(
          "pAncestor and pDescriptor are not from the same dimension");
    }
    if (pAncestor.getId() == pDescriptor.getId()) {
      return; // same dimension value, nothing to change
    }

    // create a new dimension location list that will get initialized
    // with the results of our "selectAncestor" processing.

    MutableDimLocationList dimLocationList =
        new MutableDimLocationList();
    for (ListIterator i = mDimLocationList.listIterator(); i.hasNext();) {
      DimLocation dimLocation = (DimLocation) i.next();
      DimVal dimValue = dimLocation.getDimValue();
      // Every location whose dimension value has the descriptor's ID is replaced; all others keep
      // their place and order.
      if (pDescriptor.getId() == dimValue.getId()) {
        // this is the descriptor the caller asks about, so replace it with
        // a new dimension location for pAncestor. The new location's
        // ancestors are the descriptor's ancestors, copied in order until
        // either pAncestor or pDescriptor is reached (exclusive).

        MutableDimLocation newLocation = new MutableDimLocation();
        MutableDimValList ancestors = new MutableDimValList();
        for (ListIterator j = dimLocation.getAncestors().listIterator(); j.
            hasNext();) {
          DimVal ancestor = (DimVal) j.next();
          // Copying stops at the first ancestor that is pAncestor or the descriptor, so the new
          // location's ancestors lie only above pAncestor.
          if (ancestor.getId() == pAncestor.getId() ||
              ancestor.getId() == pDescriptor.getId()) {
            break;
          } else {
            ancestors.appendDimVal(ancestor);
          }
        }

        // The replacement takes the position of the descriptor, so the list order stays unchanged.
        newLocation.setDimValue(pAncestor); 
        newLocation.setAncestors(ancestors);
        dimLocationList.appendDimLocation(newLocation);
      } else {
        // just add this dimension location as-is.
        dimLocationList.appendDimLocation(dimLocation);
      }
    }
    // If the descriptor is not in the list, the new list holds the same locations as before.
    mDimLocationList = dimLocationList;
  }

  /**
   * Description copied from the NavStateUrlParam interface.
   */
  public void removeDescriptor(DimVal pDescriptor) {
    if (null == pDescriptor) {
      throw new IllegalArgumentException("pDescriptor cannot be null");
    }

    MutableDimLocationList dimLocationList =
        new MutableDimLocationList();
    for (ListIterator i = mDimLocationList.listIterator(); i.hasNext();) {
      DimLocation dimLocation = (DimLocation) i.next();
      DimVal dimValue = dimLocation.getDimValue();
      // Every location with the descriptor's ID is dropped; removing an absent descriptor leaves
      // an equal list.
      if (dimValue.getId() != pDescriptor.getId()) {
        dimLocationList.appendDimLocation(dimLocation);
      }
    }
    mDimLocationList = dimLocationList;
  }

  /**
   * Description copied from the NavStateUrlParam interface.
   */
  public void selectRefinement(Dimension pRefinementDimension,
                               DimVal pRefinement) {
    if (null == pRefinementDimension) {
      throw new IllegalArgumentException(
          "pRefinementDimension cannot be null");
    }
    if (null == pRefinement) {
      throw new IllegalArgumentException(
          "pRefinement cannot be null");
    }
    // The location built below pairs the dimension with the value, so their dimension IDs must
    // agree.
    if (pRefinementDimension.getId() != pRefinement.getDimensionId()) {
      throw new IllegalArgumentException(
          "pRefinementDimension and pRefinement are not from the same dimension");
    }
    selectRefinement(new MutableDimLocation(pRefinementDimension, pRefinement));
  }

  /**
   * Description copied from the NavStateUrlParam interface.
   */
  public void selectRefinement(DimLocation pRefinement) {
    if (null == pRefinement) {
      throw new IllegalArgumentException("pRefinement cannot be null");
    }

    // Ensures a scalar refinement is written at most once, even when several locations share its
    // dimension.
    boolean wroteRefinement = false;
    DimVal refinementDimVal = pRefinement.getDimValue();

    MutableDimLocationList dimLocationList =
        new MutableDimLocationList();
    for (ListIterator i = mDimLocationList.listIterator(); i.hasNext();) {
      DimLocation dimLocation = (DimLocation) i.next();
      DimVal dimValue = dimLocation.getDimValue();
      // Only locations in the refinement's dimension are affected; locations in other dimensions
      // are copied in order.
      if (dimValue.getDimensionId() == refinementDimVal.getDimensionId()) {
        // simple scalar dimensions are replaced by the new refinement unless
        // the refinement itself is not navigable.
        if (DimValHelper.isMultiSelect(refinementDimVal) &&
            DimValHelper.isMultiSelect(dimValue)) {
          // ok this is a multi-select dimension so add this refinement
          // as-is to the new list. This call will be made for each of
          // the multi-select refinements.
          dimLocationList.appendDimLocation(dimLocation);
        } else if (!wroteRefinement && refinementDimVal.isNavigable()) {
          // this is a scalar dimension (i.e. not multi-select). If we have
          // not yet written the refinement, replace the existing
          // selection with this refinement.
          dimLocationList.appendDimLocation(pRefinement);
          // Later locations of the same dimension fall to the empty branch and are dropped, so the
          // refinement replaces all of them.
          wroteRefinement = true;
        } else {
          // if we have already replaced a scalar selection with the new
          // refinement than just ignore this dimension location.
        }
      } else {
        // this result is independent of the refinement so just add this
        // dimension location as-is.
        dimLocationList.appendDimLocation(dimLocation);
      }
    }

    // check to see if we wrote the refinement into the new destination. If we
    // have not yet added the refinement to the new list, and the refinement is
    // still navigable then add it to the end of the list. We can get here if
    // the scalar dimension has not been selected before.

    if (!wroteRefinement && refinementDimVal.isNavigable()) {
      // Appended at the end when no location of that dimension held a replaceable selection, such
      // as a first selection or a multi-select dimension.
      dimLocationList.appendDimLocation(pRefinement);
    }

    // write the newly created list to back our mutable list.

    mDimLocationList = dimLocationList;
  }

  /**
   * Description copied from the UrlParam interface. This method creates a
   * new parameter with the same URL state and key, backed by a clone of the
   * internal mutable dimension location list.
   */
  public Object clone() {
    NavStateUrlParamImpl clone =
        new NavStateUrlParamImpl(this.getUrlState(), getKey());
    // The list is cloned so changes made through the copy's selection methods do not affect this
    // parameter.
    clone.mDimLocationList =
        (MutableDimLocationList) mDimLocationList.clone();
    return clone;
  }

}

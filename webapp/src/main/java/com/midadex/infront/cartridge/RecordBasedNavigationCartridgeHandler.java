package com.midadex.infront.cartridge;

import com.midadex.infront.assembler.CartridgeHandlerException;
import com.midadex.infront.assembler.ContentItem;
import com.midadex.infront.cartridge.model.Attribute;
import com.midadex.infront.cartridge.model.Record;
import com.midadex.infront.cartridge.model.RecordAction;
import com.midadex.infront.cartridge.model.StringAttribute;
import com.midadex.infront.cartridge.support.ActionBuilder;
import com.midadex.infront.navigation.NavigationState;
import com.midadex.navigation.AggrERec;
import com.midadex.navigation.AssocDimLocations;
import com.midadex.navigation.AssocDimLocationsList;
import com.midadex.navigation.DimLocation;
import com.midadex.navigation.ENEQueryResults;
import com.midadex.navigation.ERec;
import com.midadex.navigation.Navigation;
import com.midadex.navigation.PropertyMap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/**
 * Base cartridge handler implementation for handling a record response from the MDEX Engine.
 *
 * @param <Config>
 *          The configuration object type to be used.
 * @param <Model>
 *          The response object type expected.
 */
abstract class RecordBasedNavigationCartridgeHandler<Config extends ContentItem, Model extends ContentItem>
extends NavigationCartridgeHandler<Config, Model>  {

  /**
   * Builds the field list sent to the MDEX query, or null for all fields. Without a rollup key,
   * fieldNames alone decides and subrecord names are just added; with a rollup key both lists must
   * be set, else null is returned and every field is requested.
   */
  protected List<String> combineFieldNames( NavigationState navigationState,
      FieldNamesConfig config ) throws CartridgeHandlerException {

    // A set, so a name in both lists is sent once; for fieldNames [a,b] and subRecordFieldNames
    // [b,c] the result holds a, b and c in no set order.
    HashSet<String> result = null;

    // A rollup key in the filter state means results come back as aggregated records carrying
    // child records.
    if ( !navigationState.getFilterState().containsRollupKey() ) {
      // not rolling up so record is an ERec so only need to use field names
      if ( config.getFieldNames() != null ) {
        result = new HashSet<String>( config.getFieldNames() );
        if ( config.getSubRecordFieldNames() != null )
          result.addAll( config.getSubRecordFieldNames() );
      }
    }
    else {
      // rolling up so record is an AggrERec which may contain ERecs
      if ( config.getFieldNames() != null && config.getSubRecordFieldNames() != null ) {
        // With rollup, fieldNames alone would strip the child records' fields, so both lists are
        // needed before the request can be narrowed.
        result = new HashSet<String>();
        result.addAll( config.getFieldNames() );
        result.addAll( config.getSubRecordFieldNames() );
      }
    }

    // Null stays null so callers can tell "no restriction" from an empty list.
    return result == null ? null : new ArrayList<String>( result );
  }

  /**
   * Utility method for processing the given results.  Returns the total number of records
   * available.
   *
   * @param results
   *          ENEQueryResults for processing.
   * @return the total number of records available.
   */
  protected static long getTotalNumRecs(ENEQueryResults results) {

    long numRecs = 0;

    if ( results.containsNavigation() ) {
      // Aggregated counts come first; a count of zero falls back to the plain record count, so a
      // non-rollup query still reports its total.
      numRecs = results.getNavigation().getTotalNumAggrERecs();
      // if attempt to find AggrERecs results in 0 then we will try finding ERecs
      if ( numRecs == 0 )
        numRecs = results.getNavigation().getTotalNumERecs();
    }
    // Zero when the results hold no navigation, such as a single record lookup.
    return numRecs;
  }

  /**
   * Utility method for creating the appropriate Records from the given results.
   *
   * @param results
   *          ENEQueryResults in which we search for AggrERecs and ERecs to
   *          create the Records.
   * @param navigationState
   *          If non-null, called to add the "detailsAction" property to the created Record.
   * @param config
   *          ContentItem that contains the field names for use in filtering the returned results
   * @return {@link java.util.ArrayList} of {@link Record}
   */
  // The specified field names must also be included in the field names in the search request, otherwise they will not be used
  protected List<Record> createRecords(ENEQueryResults results, NavigationState navigationState, FieldNamesConfig config) {
    List<Record> records = new ArrayList<Record>();

    // Create a List of Records from the ENEQueryResults.  Single item responses are added to the Record list
    // with no special treatment.  Multiple items are added to the Record list based on if they are aggregated or not.
    if (results.containsAggrERec()) {
      // A single aggregated record result wins over plain records and navigation lists; the
      // branches are exclusive, so at most one source fills the list.
      records.add(createRecordFromAggrERec(results.getAggrERec(), navigationState, config));
    }
    else if (results.containsERecs()) {
      for (Object o : results.getERecs()) {
        records.add(createRecordFromERec((ERec) o, navigationState, false, config));
      }
    }
    else if (results.containsNavigation()) {
      Navigation navigation = results.getNavigation();
      // A navigation holds either aggregated or plain records; aggregated ones are checked first
      // and plain ones used only when none exist.
      if (navigation.getAggrERecs().size() > 0) {
        for (Object o : navigation.getAggrERecs()) {
          records.add(createRecordFromAggrERec((AggrERec) o, navigationState, config));
        }
      }
      else {
        for (Object o : navigation.getERecs()) {
          records.add(createRecordFromERec((ERec) o, navigationState, false, config));
        }
      }
    }

    // Empty, never null, when the results hold none of the three shapes.
    return records;
  }

  /**
   * Builds a Record from an aggregated record: representative properties and dimension values
   * first, then the aggregate's own properties, which overwrite keys of the same name.
   */
  private Record createRecordFromAggrERec(AggrERec aggrERec, NavigationState navigationState, FieldNamesConfig config) {
    Record record = new Record();
    Map<String, Attribute> attributeMap = new HashMap<String, Attribute>();
    record.setAttributes(attributeMap);

    if (aggrERec.getRepresentative() != null) {
      addProperties(aggrERec.getRepresentative().getProperties(), attributeMap);
      addDimensionValues(aggrERec.getRepresentative().getDimValues(), attributeMap);
    }
    addProperties(aggrERec.getProperties(), attributeMap);

    //add the recordSpecName; required for aggregate records
    String specPropertyName = getMdexRequestBroker().getMdexResource().getRecordSpecName();
    // The spec attribute is added before field filtering, so it is dropped unless its name is in
    // fieldNames.
    if (specPropertyName != null) {
      final StringAttribute spec = new StringAttribute();
      spec.add(aggrERec.getSpec());
      record.getAttributes().put(specPropertyName, spec);
    }

    //only need to retain fields if fieldNames is set, otherwise we just keep all the fields
    if ( config.getFieldNames() != null )
      retainFields( attributeMap, config, true );

    // Null subRecordFieldNames keeps all children with all fields; a non-empty list keeps children
    // filtered to it; an empty list drops children, leaving getRecords() unset.
    if ( (config.getSubRecordFieldNames() == null) ||
        ( config.getSubRecordFieldNames().size() > 0 ) ) {

      // if subRecordFieldNames is null then we want all the sub records with all fields intact
      // otherwise if there is at least 1 sub record field name then we want the sub records
      // but we need to retain the specified fields

      record.setRecords( new ArrayList<Record>() );
      for ( ERec child : aggrERec.getERecs() ) {
        record.getRecords().add( createRecordFromERec( child, navigationState, true, config ) );
      }
    } // else subRecordFieldNames is set and the list is empty so we drop the sub records

    // The count comes from the aggregate's total, which may exceed the children returned.
    record.setNumRecords(aggrERec.getTotalNumERecs());
    setRecordDetailsAction(record, navigationState, aggrERec.getSpec(), true);
    return record;

  }

  
  
  /**
   * For a child of an aggregate only subRecordFieldNames filters the fields; for a top-level
   * record fieldNames plus subRecordFieldNames are kept; with the matching list null nothing is
   * removed.
   */
  private Record createRecordFromERec(ERec eRec, NavigationState navigationState, boolean isSubRecord, FieldNamesConfig config) {
    Record record = new Record();
    Map<String, Attribute> attributeMap = new HashMap<String, Attribute>();
    record.setAttributes(attributeMap);
    addProperties(eRec.getProperties(), attributeMap);
    addDimensionValues(eRec.getDimValues(), attributeMap);

    //at this stage if something in subrecordfieldnames then we use that to filter the values
    //otherwise we use the field names
    if ( isSubRecord && (config.getSubRecordFieldNames() != null) )
      attributeMap.keySet().retainAll( config.getSubRecordFieldNames() );
    else if ( !isSubRecord && (config.getFieldNames() != null) )
      retainFields( attributeMap, config, false );

    setRecordDetailsAction(record, navigationState, eRec.getSpec(), false);
    return record;
  }

  
  
  /**
   * Remove record fields which are not explicitly set in the config field names. If aggregation is disabled, the
   * fields configured in the config sub record field names are retained as well.
   * 
   * @param attributeMap
   *          expected in this class to contain the attributes of the record.
   * @param config
   *          contains the list of fields to keep in the record, and the list of sub record fields to keep in the record
   *          if aggregation is disabled.
   * @param aggregationEnabled
   *          when true, only the config field names are retained. When false, the config sub record field names
   *          are retained as well.
   */
  protected void retainFields (Map<String, Attribute> attributeMap, FieldNamesConfig config, boolean aggregationEnabled) {

    // A fresh list, so the config's own lists are never changed by addAll.
    List<String> fieldNames = new ArrayList<String> ();

    // add the fieldnames to the retainable list.
    fieldNames.addAll(config.getFieldNames());

    // if aggregation is disabled, the record itself carries the sub record fields, so they must be retainable as well.
    if (!aggregationEnabled && config.getSubRecordFieldNames() != null) {
      fieldNames.addAll(config.getSubRecordFieldNames());
    }

    // remove all non-retainable fields from the attribute map
    attributeMap.keySet().retainAll(fieldNames); // remove all of attributeMap's entries whose key isn't in fieldNames
    
  }


  /**
   * Every property key becomes a StringAttribute holding all its values as strings; a repeated key
   * replaces the earlier entry in the map.
   */
  private static void addProperties(PropertyMap legacyProperties, Map<String, Attribute> attributeMap) {
    if (legacyProperties != null) {
      for (Object key : legacyProperties.keySet()) {
        StringAttribute attrVal = new StringAttribute();
        for (Object val : legacyProperties.getValues(key.toString())) {
          attrVal.add(val.toString());
        }
        attributeMap.put(key.toString(), attrVal);
      }
    }
  }

  /**
   * Keyed by dimension name, so dimension values overwrite a property of the same name added
   * before.
   */
  private static void addDimensionValues(AssocDimLocationsList legacyDimValues, Map<String, Attribute> attributeMap) {
    if (legacyDimValues != null) {
      for (AssocDimLocations dimLocs : legacyDimValues) {
        StringAttribute attrVal = new StringAttribute();
        for (DimLocation loc : dimLocs) {
          attrVal.add(loc.getDimValue().getName());
        }
        attributeMap.put(dimLocs.getDimRoot().getDimensionName(), attrVal);
      }
    }
  }

  /**
   * With a null navigation state, as in record details, no details action is set.
   */
  private void setRecordDetailsAction(Record record, NavigationState navState, String recordSpec, boolean isAggrRec) {
    if (navState != null) {
      RecordAction action = new RecordAction(navState.selectRecord(recordSpec, isAggrRec).toString());

      ActionBuilder.populateRecordPathDefaults(getActionPathProvider(), action, getSiteState());
      record.setDetailsAction(action);
    }
  }
}

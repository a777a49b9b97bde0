package com.midadex.infront.cartridge;

import com.midadex.infront.assembler.CartridgeHandlerException;
import com.midadex.infront.assembler.ContentItem;
import com.midadex.infront.cartridge.model.Attribute;
import com.midadex.infront.cartridge.model.Record;
import com.midadex.infront.cartridge.model.RecordAction;
import com.midadex.infront.cartridge.model.StringAttribute;
import com.midadex.infront.navigation.NavigationState;
import com.midadex.infront.navigation.url.ActionPathProvider;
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
 * Convenience layer for cartridge handlers which return record-based results
 * (e.g. RecordDetailsHandler).
 *
 *
 *
 * @param <Config>
 * @param <Model>
 */
abstract class RecordBasedNavigationCartridgeHandler<Config extends ContentItem, Model extends ContentItem>
		extends NavigationCartridgeHandler<Config, Model> {

	/**
	 * Combines field names specified in the cartridge configuration
     *
     *
	 * @param navigationState navigation State
	 * @param config FieldNamesConfig
	 * @return A list of field names to return for a record.
	 * @throws CartridgeHandlerException
	 */
	protected List<String> combineFieldNames(NavigationState navigationState, FieldNamesConfig config)
			throws CartridgeHandlerException {
        HashSet<String> result = null;
        // Without a rollup key, sub-record names are merged only when top-level names are set;
        // otherwise the result is null, meaning no field restriction.
        if (!navigationState.getFilterState().containsRollupKey()) {
            if (config.getFieldNames() != null) {
                result = new HashSet<String>(config.getFieldNames());
                if (config.getSubRecordFieldNames() != null) {
                    result.addAll(config.getSubRecordFieldNames());
                }
            }
        } else if (config.getFieldNames() != null && config.getSubRecordFieldNames() != null) {
            result = new HashSet<String>();
            result.addAll(config.getFieldNames());
            result.addAll(config.getSubRecordFieldNames());
        }

		// Null is passed through, so the query does not limit fields; the set removes duplicate
		// names.
		return result == null ? null : new ArrayList<String>(result);
	}

	/**
	 * Extracts the total number of records from ENE query results.
     *
     *
	 * @param results ENE query results
	 * @return The total number of records.  0 if no records are found.
	 */
	protected static long getTotalNumRecs(ENEQueryResults results) {
		long numRecs = 0;

		if (results.containsNavigation()) {
			numRecs = results.getNavigation().getTotalNumAggrERecs();

			// A zero aggregate count falls back to the plain record count for non-aggregated
			// results.
			if (numRecs == 0) {
				numRecs = results.getNavigation().getTotalNumERecs();
			}
		}

		return numRecs;
	}

	/**
	 * Creates records from ENE query results.
     *
     *
	 * @param results ENE query results
	 * @param navigationState Navigation State
	 * @param config The FieldNamesConfig
	 * @return A list of records
	 */
	protected List<Record> createRecords(ENEQueryResults results, NavigationState navigationState,
			FieldNamesConfig config) {
		List<Record> records = new ArrayList<Record>();

		// A single aggregate record takes precedence over a list of records, which in turn takes
		// precedence over navigation results.
		if (results.containsAggrERec()) {
			records.add(createRecordFromAggrERec(results.getAggrERec(), navigationState, config));
		} else if (results.containsERecs()) {
			for (Object temp : results.getERecs()) {
				records.add(createRecordFromERec((ERec) temp, navigationState, false, config));
			}
		}
		else if (results.containsNavigation()) {
			Navigation navigation = results.getNavigation();

			if (navigation.getAggrERecs().size() > 0) {
				for (Object temp : navigation.getAggrERecs()) {
					records.add(createRecordFromAggrERec((AggrERec) temp, navigationState, config));
				}
			} else {
				for (Object temp : navigation.getERecs()) {
					records.add(createRecordFromERec((ERec) temp, navigationState, false, config));
				}
			}
		}

		return records;
	}

	/**
	 * Creates a {@link com.midadex.infront.cartridge.model.Record} object from a
	 * provided AggrERec.
     *
     *
	 * @param aggrERec
	 * @param navigationState
	 * @param config
	 *
	 * @return The newly created Record object.
	 */
	private Record createRecordFromAggrERec(AggrERec aggrERec, NavigationState navigationState,
			FieldNamesConfig config) {
		Record record = new Record();
		Map<String, Attribute> attributeMap = new HashMap<String, Attribute>();
		record.setAttributes(attributeMap);
		// Representative values are added first, so aggregate properties with the same key
		// overwrite them.
		if (aggrERec.getRepresentative() != null) {
			addProperties(aggrERec.getRepresentative().getProperties(), attributeMap);
			addDimensionValues(aggrERec.getRepresentative().getDimValues(), attributeMap);
		}
		addProperties(aggrERec.getProperties(), attributeMap);
		// Set the spec
		String specPropertyName = getMdexRequestBroker().getMdexResource().getRecordSpecName();
		// The spec attribute is added before field filtering, so it is kept only if it is listed
		// in the field names.
		if (specPropertyName != null) {
			StringAttribute spec = new StringAttribute();
			spec.add(aggrERec.getSpec());
			record.getAttributes().put(specPropertyName, spec);
		}
		
		if (config.getFieldNames() != null) {
			retainFields(attributeMap, config, true);
		}

		// A null sub-record list means all sub-records are included; an empty list means no
		// sub-records at all.
		if (config.getSubRecordFieldNames() == null || config.getSubRecordFieldNames().size() > 0) {
			record.setRecords(new ArrayList<Record>());
			for (ERec eRec : aggrERec.getERecs()) {
				record.getRecords()
						.add(createRecordFromERec(eRec, navigationState, true, config));
			}
		}

		record.setNumRecords(aggrERec.getTotalNumERecs());

		setRecordDetailsAction(record, navigationState, aggrERec.getSpec(), true);

		return record;
	}

	/**
	 * Creates a {@link com.midadex.infront.cartridge.model.Record} object from a
	 * provided ERec.
     *
     *
	 * @param eRec
	 * @param navigationState
	 *
	 * @return The ERec's {@link com.midadex.infront.cartridge.model.Record}
	 */
	private Record createRecordFromERec(ERec eRec, NavigationState navigationState, boolean isSubRecord,
			FieldNamesConfig config) {
		Record record = new Record();
		Map<String, Attribute> attributeMap = new HashMap<String, Attribute>();
		record.setAttributes(attributeMap);
		addProperties(eRec.getProperties(), attributeMap);
		addDimensionValues(eRec.getDimValues(), attributeMap);

		if (isSubRecord && config.getSubRecordFieldNames() != null) {
			// Sub-records keep only the sub-record field names, without the top-level names.
			attributeMap.keySet().retainAll(config.getSubRecordFieldNames());
		} else if (!isSubRecord && config.getFieldNames() != null) {
			retainFields(attributeMap, config, false);
		}

		setRecordDetailsAction(record, navigationState, eRec.getSpec(), false);

		return record;
	}

	/**
	 * Reduces the set of attributes which came back from MDEx to contain only
	 * the field names specified in the cartridge config. Sub-record field names
	 * are also retained when aggregation is not enabled.
     *
	 * @param attributeMap The attributes column for the content item.
	 * @param config The config holding the field names to retain.
	 * @param aggregationEnabled True if the record is an aggregated record; false otherwise.
	 */
	protected void retainFields(Map<String, Attribute> attributeMap,
			FieldNamesConfig config, boolean aggregationEnabled) {

		List<String> fieldNames = new ArrayList<String>();
		fieldNames.addAll(config.getFieldNames());

		// For non-aggregated records both lists are kept, because one record then carries both
		// sets of fields.
		if (!aggregationEnabled && config.getSubRecordFieldNames() != null) {
			fieldNames.addAll(config.getSubRecordFieldNames());
		}

		attributeMap.keySet().retainAll(fieldNames);

	}

	/**
	 * Adds attributes from an ERec to a Record (which is represented as a map). Each 
	 * individual Attribute instance will contain a list of String values.
     *
	 * @param legacyProperties ERec properties
	 * @param attributeMap Map of Attributes
	 */
	private static void addProperties(PropertyMap legacyProperties, Map<String, Attribute> attributeMap) {
		if (legacyProperties != null) {
			for (Object key : legacyProperties.keySet()) {
				StringAttribute attrVal = new StringAttribute();
				// Multi-valued properties become one attribute holding all values in order.
				for (Object val : legacyProperties.getValues(key.toString())) {
					attrVal.add(val.toString());
				}
				attributeMap.put(key.toString(), attrVal);
			}
		}
	}

	/**
	 * Adds dimension names from an ERec to a Record (which is represented as a map).
	 *
	 * @param legacyDimValues
	 * @param attributeMap
	 */
	private static void addDimensionValues(AssocDimLocationsList legacyDimValues, Map<String, Attribute> attributeMap) {
		if (legacyDimValues != null) {
			for (AssocDimLocations dimLocs : legacyDimValues) {
				StringAttribute attrVal = new StringAttribute();
				for (DimLocation loc : dimLocs) {
					attrVal.add(loc.getDimValue().getName());
				}
				// Each dimension's value names are stored under the dimension name, replacing any
				// property with the same key.
				attributeMap.put(dimLocs.getDimRoot().getDimensionName(), attrVal);
			}
		}
	}

	/**
	 * Creates the RecordAction for the given record.
     *
     *
	 * @param record The record being operated on.
	 * @param navState The NavigationState
	 * @param recordSpec The features of the Record that we need in order to identify it with an MDEX query.
	 * @param isAggrRec True if the record is an aggregated record.
	 *
	 * @see NavigationState#selectRecord(String, boolean)
	 */
	private void setRecordDetailsAction(Record record, NavigationState navState, String recordSpec, boolean isAggrRec) {
		// With a null state no details action is set; RecordDetailsHandler relies on this.
		if (navState != null) {
			RecordAction action = new RecordAction(navState.selectRecord(recordSpec, isAggrRec).toString());
			ActionPathProvider pathProvider = getActionPathProvider();
			if (pathProvider != null) {
				action.setSiteRootPath(pathProvider.getDefaultRecordActionSiteRootPath());
				action.setContentPath(pathProvider.getDefaultRecordActionContentPath());
			}

			record.setDetailsAction(action);
		}
	}
}

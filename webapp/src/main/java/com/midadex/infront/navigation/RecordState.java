package com.midadex.infront.navigation;

import com.midadex.navigation.ENEQueryResults;

import java.util.Map;

/**
 * An object used to identify the state of a user's requests for a detail view of records.
 *
 * <p>
 * This interface provides access to the parameters of a user's request to view details about
 * a particular record in a guided navigation site.
 * </p>
 *
 * @see NavigationStateBuilder
 *
 */
public interface RecordState extends RequestState {

  /**
   * Returns a new RecordState with the updated request parameters, stripping out any items with a value of "null".
   *
   * @param parameters the {@code Map<String, String>} containing updated request parameters.
   *
   * @return an updated RecordState.
   */
  RecordState updateParameters(Map<String, String> parameters);

  /**
   * Returns a new RecordState with the given parameter removed.
   *
   * @param name the String name of the parameter to removed.
   *
   * @return an updated RecordState.
   */
  RecordState removeParameter(String name);

  /**
   * Returns a new RecordState with the given parameter added. If a parameter with the
   * same name already exists the existing parameter is overwritten.
   *
   * @param name the name of the parameter to add.
   * @param value the value of the parameter to add.
   *
   * @return an updated RecordState.
   */
  RecordState putParameter(String name, String value);

  /**
   * Returns a new RecordState with the given Map&lt;String,String&gt; of parameters For each parameter added,
   * If a parameter with the same name already exists the existing parameter is overwritten.
   *
   * @param parameters the Map of Strings to add as parameters.
   *
   * @return an updated RecordState.
   */
  RecordState putAllParameters(Map<String, String> parameters);

  /**
   * Returns a new RecordState with all request parameters cleared.
   *
   * @return an updated RecordState.
   */
  RecordState clearParameters();

  /**
   * Returns the aggregate or non-aggregate record specifier.
   *
   * @return the record space specifier
   */
  String getRecordSpec();

  /**
   * Returns a new RecordState with the given record specifier and aggregate versus non-aggregate flag. This method
   * preserves any request parameters.
   *
   * @param recordSpec the new recordSpec to use for the RecordState.
   * @param aggregate true to use a aggregate record specifier, false for a non-aggregate record specifier.
   *
   * @return an updated RecordState.
   */
  RecordState updateRecordSpec(String recordSpec, boolean aggregate);

  /**
   * Returns whether this is an aggregate record state.
   *
   * @return whether this is an aggregate record state.
   */
  boolean isAggregateRecord();

  /**
   * Inform this RecordState about the given results.
   *
   * <p>After inform() is called, future calls to getParameter() will
   * return values from the query results.</p>
   *
   * @param results the {@link ENEQueryResults} from a previous query.
   */
  void inform(ENEQueryResults results);

  /**
   * Returns the canonical link for the RecordState.
   *
   * @return A String containing the canonical URL for the RecordState.
   */
  String getCanonicalLink();
}

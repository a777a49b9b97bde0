package com.midadex.infront.cartridge;

import com.midadex.infront.assembler.CartridgeHandlerException;
import com.midadex.infront.assembler.ContentItem;
import com.midadex.infront.assembler.event.request.RequestEventFactory;
import com.midadex.infront.cartridge.model.Record;
import com.midadex.infront.navigation.NavigationState;
import com.midadex.infront.navigation.RecordState;
import com.midadex.infront.navigation.event.NavigationEventWrapper;
import com.midadex.infront.navigation.event.RequestType;
import com.midadex.infront.navigation.model.FilterState;
import com.midadex.infront.navigation.request.MdexRequest;
import com.midadex.infront.navigation.request.RecordDetailsMdexQuery;
import com.midadex.navigation.ENEQueryResults;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.List;
import java.util.logging.Logger;

/**
 * Cartridge handler that processes a request for record details.
 */
public class RecordDetailsHandler extends  RecordBasedNavigationCartridgeHandler<RecordDetailsConfig, RecordDetails>{

  /**
   * Used to report a record spec that cannot be decoded.
   */
  protected Logger logger = Logger.getLogger(RecordDetailsHandler.class.getName());
  
  /**
   * Record State.
   */
  protected RecordState mRecordState;

  /**
   * The MdexRequest.
   */
  private MdexRequest mMdexRequest;
  
  /**
   * Used to inject the RecordState when creating the Handler.
   * @param pRecordState
   */
  public void setRecordState(RecordState pRecordState) {
    // Required: preprocess throws when this was never set.
    mRecordState = pRecordState;
  }
    
  @Override
  protected RecordDetailsConfig wrapConfig(ContentItem pContentItem) {
    return new RecordDetailsConfig(pContentItem);
  }

  @Override
  public void preprocess(RecordDetailsConfig cartridgeConfig ) throws CartridgeHandlerException {
    // Without a record state there is no spec to look up, so the request fails early.
    if ( mRecordState == null )
      throw new CartridgeHandlerException( "No record state found.  Check the configuration for this cartridge." );

    NavigationState navigationState = getNavigationState();
    RecordDetailsMdexQuery query = new RecordDetailsMdexQuery();
    String recordSpec = mRecordState.getRecordSpec();
    if (recordSpec != null && mRecordState.getEncoding() != null) {
      try {
        // On an unknown encoding the error is logged and the spec is sent still encoded rather
        // than failing the request.
        recordSpec = URLDecoder.decode(recordSpec, mRecordState.getEncoding());
      }
      catch (UnsupportedEncodingException e) {
        logger.severe("Unsupported Encoding '" + mRecordState.getEncoding() + "'. Failed to decode the record spec");
      }
    }
    query.setRecordSpec(recordSpec);
    // The field list uses the current state's rollup key, read before the filter state is cleared
    // below.
    query.setFieldNames(combineFieldNames(navigationState, cartridgeConfig));
    // Always clear the filter state.  Don't use any refinements or rollupKey in the filter state
    mMdexRequest = createMdexRequest(getFilterState(navigationState), query);
  }

  /**
   * Create a Record Details object.
   * @param cartridgeConfig contains the list of fields which need to be retained in the record.
   * @return RecordDetails cartridge model
   */
  @Override
  public RecordDetails process(RecordDetailsConfig cartridgeConfig ) throws CartridgeHandlerException {
    ENEQueryResults results = executeMdexRequest(mMdexRequest);
    // The navigation state is informed with the detail results before the model is built.
    getNavigationState().inform(results);

    if ( RequestEventFactory.isLoggingEnabled() ) {
      NavigationEventWrapper navigationEvent= new NavigationEventWrapper( RequestEventFactory.getEvent() );
      // The time is in seconds; times 1000 gives milliseconds, e.g. 0.0425 becomes 42.
      double eneTime = results.getTotalNetworkAndComputeTime() * 1000;
      navigationEvent.setEneTime( (long) eneTime );
      navigationEvent.setRequestType( RequestType.RECORD );
      if ( results.containsAggrERec() ) {
        navigationEvent.setRecordSpec( results.getAggrERec().getSpec() );
      }
      else if ( results.containsERec() ) {
        navigationEvent.setRecordSpec( results.getERec().getSpec() );
      }
      
    }

    RecordDetails model = new RecordDetails(cartridgeConfig);

    // A null navigation state means the detail record gets no details action.
    List<Record> records = createRecords(results, null, cartridgeConfig);
    // Only the first record is kept; with none, getRecord() returns null.
    if ( records.size() > 0 ) {
        model.setRecord(records.get(0));
    }
    
    return model;
  }
  
  /**
   * Returns a FilterState for the specified navigationState that has all refinements cleared. Must clear refinements in
   * the dataset before performing a request for the Record, as well as remove the rollup key.
   * 
   * @param navigationState
   *          The {@link NavigationState} from which to form the request.
   * @return A FilterState for the request.
   */
  protected FilterState getFilterState(NavigationState navigationState) {
    // Refinements and the rollup key are cleared so the spec finds the record whatever the user
    // had selected.
    return navigationState.clearFilterState().getFilterState();
  }
}

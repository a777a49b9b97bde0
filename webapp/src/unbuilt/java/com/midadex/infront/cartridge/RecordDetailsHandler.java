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

import java.util.List;

/**
 * Cartridge handler for the RecordDetails cartridge.  Allows multiple instances
 * of this cartridge to be configured in order to allow multiple records to be
 * displayed.
 *
 *
 */
public class RecordDetailsHandler extends RecordBasedNavigationCartridgeHandler<RecordDetailsConfig, RecordDetails> {

	protected RecordState mRecordState;
	private MdexRequest mMdexRequest;

	/**
	 * Sets the {@link com.midadex.infront.navigation.RecordState} object.  The
	 * set of {@link com.midadex.infront.navigation.RecordState} objects is
	 * defined in the cartridge configuration.  Each instance of this cartridge
	 * on the same page can have its own
	 * {@link com.midadex.infront.navigation.RecordState} object.
	 *
	 * @param pRecordState Record State object
	 */
	public void setRecordState(RecordState pRecordState) {
		this.mRecordState = pRecordState;
	}

	@Override
	protected RecordDetailsConfig wrapConfig(ContentItem pContentItem) {
		return new RecordDetailsConfig(pContentItem);
	}

	@Override
	public void preprocess(RecordDetailsConfig cartridgeConfig) throws CartridgeHandlerException {

		// Failing early keeps the query from being built without a record spec.
		if (mRecordState == null) {
			throw new CartridgeHandlerException(
					"No record state found.  Check the configuration for this cartridge.");
		}

		NavigationState navigationState = getNavigationState();

		RecordDetailsMdexQuery query = new RecordDetailsMdexQuery();

		query.setRecordSpec(mRecordState.getRecordSpec());
		query.setFieldNames(combineFieldNames(navigationState, cartridgeConfig));

		// Only RecordState really governs what is queried from the MDEx.  The
		// record is always selected by record spec.
		mMdexRequest = createMdexRequest(getFilterState(navigationState), query);
	}

    @Override
	public RecordDetails process(RecordDetailsConfig cartridgeConfig) throws CartridgeHandlerException {
		ENEQueryResults results = executeMdexRequest(mMdexRequest);
		
		getNavigationState().inform(results);
		
        if (RequestEventFactory.isLoggingEnabled()) {
            NavigationEventWrapper navigationEvent = new NavigationEventWrapper(RequestEventFactory.getEvent());
                // The reported network and compute time is scaled by 1000 before it is truncated
                // to a long.
                double eneTime = results.getTotalNetworkAndComputeTime() * 1000d;
                navigationEvent.setEneTime((long)eneTime);
                navigationEvent.setRequestType(RequestType.RECORD);
                if (results.containsAggrERec()) {
                    navigationEvent.setRecordSpec(results.getAggrERec().getSpec());
                } else if (results.containsERec()) {
                    navigationEvent.setRecordSpec(results.getERec().getSpec());
                }
        }

		RecordDetails model = new RecordDetails(cartridgeConfig);
		// A null navigation state leaves records without a details action.
		List<Record> records = createRecords(results, null, cartridgeConfig);

		// Only the first record is shown; with no results the model has no record.
		if (records.size() > 0) {
			model.setRecord(records.get(0));
		}

		return model;
	}

	/**
	 * Subclasses can override this to keep some filters; the default clears them all.
	 */
	protected FilterState getFilterState(NavigationState navigationState) {
		return navigationState.clearFilterState().getFilterState();
	}
}

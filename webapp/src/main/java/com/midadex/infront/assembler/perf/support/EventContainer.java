package com.midadex.infront.assembler.perf.support;

import com.midadex.infront.assembler.perf.Event;
import com.midadex.infront.assembler.perf.EventFactory;
import com.midadex.infront.assembler.perf.EventSerializer;
import com.midadex.infront.assembler.perf.EventSummary;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

/**
 * <p>
 * Groups events within a single request. Collects Events in a nested heirarchy.
 * </p>
 * <p>
 * This class is responsible for passing the combined event summary to it's serializers upon completion.
 * </p>
 * <p>
 * At it's basic level, this class maintains a stack of Events. Starting an Event suspends the Event on top
 * of the stack; stopping it resumes the Event beneath. All serializers registered must use the same
 * {@link EventFactory} type.
 * </p>
 * <p>
 * The EventContainer stores the summaries of all finished Events, combining the summaries of Events that
 * share an id.
 * </p>
 * 
 * @deprecated
 */
@Deprecated
public final class EventContainer {
  /**
   * Id of the frame that spans the whole request; it always sits at the bottom of the stack.
   */
  public static final String ROOT_ID = "Midadex.Perf_EntireRequest";

  private final EventFactory eventFactory;

  private final List<EventSerializer> serializers;

  private final List<Frame> stack;

  private final Map<String, EventSummary> results;

  private final HttpServletRequest request;

  /**
   * <p>
   * Requires a single serializer to created the brackets for this specific request.
   * </p>
   * 
   * @param serializer The first serializer, must not be null or the constructor will fail.
   * @param request The HTTP request associated with this event grouping.
   * @deprecated
   */
  @Deprecated
  public EventContainer(EventSerializer serializer, HttpServletRequest request) {
    this.request = request;
    // A null serializer fails here. The factory must be assigned before the root Frame is built,
    // since Frame creates its event through it.
    eventFactory = serializer.getEventFactory();
    serializers = new ArrayList<EventSerializer>();
    serializers.add(serializer);
    stack = new ArrayList<Frame>();
    stack.add(new Frame(ROOT_ID));
    results = new HashMap<String, EventSummary>();
  }

  /**
   * <p>
   * Instructs the Container that another serialize expects information about the Events in this group. All
   * the Serializers registered must use the same EventFactory type.
   * </p>
   * 
   * @param serializer The new EventSerialize to be used
   * @deprecated
   */
  @Deprecated
  public void registerSerializer(EventSerializer serializer) {
    // Exact class equality is required, so even a subclass of the current factory is rejected;
    // every serializer gets the same summaries from this one factory.
    Class<?> factClass = serializer.getEventFactory().getClass();
    if (!factClass.equals(eventFactory.getClass())) { throw new IllegalArgumentException(
            "Attempt to register EventSerializer with Factory Class: " + factClass
                    + " which is incompatable with current Factory Class: " + eventFactory.getClass()); }
    serializers.add(serializer);
  }

  /**
   * <p>Closes out the collection of events.</p> <p>Passes the results to each serializer.</p> <p>No calls
   * should be made to <code>startEvent</code> or <code>stopEvent</code> after this method.</p>
   * 
   * @deprecated
   */
  @Deprecated
  public void finish() {
    Map<String, EventSummary> finalResults = getResults();
    for (EventSerializer serializer : serializers) {
      serializer.serialize(finalResults, request);
    }
  }

  /**
   * Removing the root leaves the stack empty, so a second finish call also throws.
   */
  private Map<String, EventSummary> getResults() {
    // Only the root frame may remain open
    if (1 != stack.size()) throw new IllegalStateException("Monitor frames are still open");

    // Get the final performance summary
    addSummary(stack.remove(0));

    // Every serializer receives this same read-only map.
    return Collections.unmodifiableMap(results);
  }

  private final class Frame {
    public final String id;
    private Event current;

    private Frame(String frameId) {
      // The event is created, and with it its timing, when the frame is built.
      current = eventFactory.createEvent(frameId);
      id = frameId;
    }
  }

  /**
   * <p>
   * Marks that the work associated with a specific ID is starting.
   * </p>
   * 
   * @param id Name for this span of work.
   * @deprecated
   */
  @Deprecated
  public void startEvent(String id) {
    push(new Frame(id));
  }

  /**
   * <p>
   * Signals that work associated with the specific Event has concluded.
   * </p>
   * 
   * @param id Name of the just completed Event.
   * @deprecated
   */
  @Deprecated
  public void stopEvent(String id) {
    pop(id);
  }

  private void push(Frame frame) {
    Frame oldFrame = stack.get(stack.size() - 1);
    // The running event is suspended in favour of the child, so time spent in the child is kept
    // apart from the parent's own time.
    oldFrame.current.suspend(frame.current);
    stack.add(frame);
  }

  private void addSummary(Frame frame) {
    EventSummary summary = frame.current.finished();
    // Events sharing an id, such as repeated or nested calls, are merged into one summary.
    EventSummary existing = results.get(frame.id);
    if (existing == null) {
      existing = summary;
    }
    else {
      existing = existing.combineWith(summary);
    }

    results.put(frame.id, existing);
  }

  private void pop(String id) {
    // The summary is recorded before the emptiness check. Stopping the root fails because nothing
    // is left to resume.
    Frame frame = stack.remove(stack.size() - 1);
    addSummary(frame);

    // Do we have a Frame to resume?
    if (stack.isEmpty()) throw new IllegalStateException("Attempt to pop root event.");

    stack.get(stack.size() - 1).current.resume(frame.current);
  }

}

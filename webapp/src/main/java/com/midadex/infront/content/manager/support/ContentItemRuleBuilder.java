package com.midadex.infront.content.manager.support;

import com.midadex.content.core.entity.TokenNormalizer;
import com.midadex.content.core.entity.asset.ContentItem;
import com.midadex.infront.event.Event;
import com.midadex.infront.perf.PerfUtil;
import com.midadex.infront.shaded.org.apache.commons.lang.StringUtils;
import com.midadex.ruleengine.Rule;
import com.midadex.ruleengine.RuleBuilder;
import com.midadex.ruleengine.util.SearchTermTriggersProvider;
import com.midadex.store.Store;
import com.midadex.store.assets.Asset;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Logger;

/**
 * Content item rule builder builds triggers based on a content item. What this means is that for a given
 * content item it will determine all workflow state, time trigger, user segment, search term, dimension value id,
 * template type and id and path triggers and combine them in a specific manner to produce a rule.
 */
public class ContentItemRuleBuilder {

  private static final Logger LOGGER = Logger.getLogger(ContentItemRuleBuilder.class.getName());
  
  /**
   * The path term in MDEX.
   */
  public static final String PATH_TERM = "midadex:path";
  
  /**
   * The dimensionValueId term in MDEX.
   */
  public static final String DVAL_ID_TERM = "midadex:dimValId";
  
  /**
   * The ancestor dimensionValueId term in MDEX.
   */
  public static final String ANCESTOR_DVAL_ID_PREFIX = "midadex:ancestorDimValId:";
  
  /**
   * The term for the combined count of navigations and search terms.
   */
  public static final String NAV_AND_SEARCH_COUNT = "midadex:navAndSearchCount";
  
  /**
   * The template type term in MDEX.
   */
  public static final String TEMPLATE_TYPE_TERM =  "midadex:templateType";
  
  /**
   * The template id term in MDEX.
   */
  public static final String TEMPLATE_ID_TERM =  "midadex:templateId";
  
  /**
   * The time term in MDEX.
   */
  public static final String TIME_TERM =  "midadex:time";
  
  /**
   * The user segment term in MDEX.
   */
  public static final String USER_SEGMENTS_TERM =  "midadex:userSegments";
  
  /**
   * The workflow state term in MDEX.
   */
  public static final String WORKFLOW_STATE_TERM =  "midadex:workflowState";

  private static final String CONTENT_ROOT = "/content";

  private static final String WORKSPACES_ROOT = "/workspaces";

  private final Map<String, Set<Rule<String>>> newRules;

  private final Map<String, Set<String>> deletedRules;

  private final Set<String> deletedWorkspaces;

  private final boolean isAuthoring;

  /**
   * Constructs an <code>ContentItemRuleBuilder</code> instance.
   * 
   * @param deltaStore
   *          delta store
   * @param effectiveStore
   *          effective store
   * @param isAuthoring
   *          if authoring or not
   */
  public ContentItemRuleBuilder(Store deltaStore, Store effectiveStore, boolean isAuthoring) {
    // The perf event is marked failed in finally unless succeed was reached, so any exception
    // during rule building is recorded.
    Event event = PerfUtil.start(getClass(), "Init");
    try {
      newRules = new HashMap<String, Set<Rule<String>>>();
      deletedRules = new HashMap<String, Set<String>>();
      deletedWorkspaces = new HashSet<String>();
      this.isAuthoring = isAuthoring;
      // Mainline rules are rebuilt only when the delta touches content, but the walk reads the
      // effective store so it sees merged state.
      if (deltaStore.hasAsset(CONTENT_ROOT)) {
        // The mainline is keyed by an empty workspace id in both maps.
        createRulesRecursively(StringUtils.EMPTY, effectiveStore.getAsset(CONTENT_ROOT), effectiveStore);
      }
      createWorkspaceRules(deltaStore, effectiveStore);
      event.succeed();
    } finally {
      event.failIfNotCompleted();
    }
  }

  private void createWorkspaceRules(Store deltaStore, Store effectiveStore) {
    if (!deltaStore.hasAsset(WORKSPACES_ROOT)) {
      return;
    }
    Iterator<Asset> iteratorAsset = deltaStore.getChildren(deltaStore.getAsset(WORKSPACES_ROOT));
    while (iteratorAsset.hasNext()) {
      Asset workspaceAsset = iteratorAsset.next();
      
      //get the workspace id from the path
      String workspaceId = workspaceAsset.getPath().substring(WORKSPACES_ROOT.length()+ 1);
      
      // a deleted workspace, or one without a content folder in the effective store,
      // is recorded as deleted; otherwise rules are created for its content items
      if (workspaceAsset.isDeleted() || !effectiveStore.hasAsset(workspaceAsset.getPath() + CONTENT_ROOT)) {
        deletedWorkspaces.add(workspaceId);
        continue;
      }
      Asset contentRoot = effectiveStore.getAsset(workspaceAsset.getPath() + CONTENT_ROOT);
      createRulesRecursively(workspaceId, contentRoot, effectiveStore);
    }
  }

  /**
   * A map with the workspaces as the key and set of new rules for the workspace as the value.
   * 
   * @return the new rules per workspace; the mainline is keyed by an empty workspace id
   */
  public Map<String, Set<Rule<String>>> getNewRules() {
    return newRules;
  }

  /**
   * A map with the workspaces as the key and set of rules to be deleted as the value.
   * 
   * @return the ids of rules to delete per workspace; the mainline is keyed by an empty workspace id
   */
  public Map<String, Set<String>> getDeletedRules() {
    return deletedRules;
  }

  /**
   * list of workspaces that were deleted.
   * 
   * @return delete workspaces
   */
  public Set<String> getDeletedWorkspaces() {
    return deletedWorkspaces;
  }

  private void createRulesRecursively(String workspaceId, Asset parentAsset, Store effectiveStore) {
    // Ensures both maps hold a set for every visited workspace, even one with no rules, so callers
    // can tell it was processed.
    if (!newRules.containsKey(workspaceId)) {
      newRules.put(workspaceId, new HashSet<Rule<String>>());
    }
    if (!deletedRules.containsKey(workspaceId)) {
      deletedRules.put(workspaceId, new HashSet<String>());
    }
    Iterator<Asset> childAssets = effectiveStore.getChildren(parentAsset);
    while (childAssets.hasNext()) {
      Asset asset = childAssets.next();

      // if marked for deletion, add to deleted rules
      if (asset.isMarkedForDeletion()) {
        // Deletions are recorded by mainline path, because rule ids are mainline paths even inside
        // a workspace.
        deletedRules.get(workspaceId).add(getCorrespondingMainlinePath(workspaceId, asset.getPath()));
        continue;
      }

      // if content item, create trigger
      if ("content-item".equals(asset.getECRType())) {
        ContentItem contentItem = (ContentItem) asset;
        // Outside authoring only active items get rules; in authoring inactive items are kept and
        // told apart by the workflow state clause.
        if (isAuthoring || contentItem.isActive()) {
          String ruleId = getCorrespondingMainlinePath(workspaceId, contentItem.getPath());
          Rule<String> rule = createRule(contentItem, ruleId, isAuthoring);
          if (rule != null) {
            newRules.get(workspaceId).add(rule);
          }
        }
        // Content items are leaves; their children are not walked.
        continue;
      }

      // if added or updated, delete the content item rule at the corresponding mainline path

      if (asset.isAddOrUpdate()) {
        String ruleId = getCorrespondingMainlinePath(workspaceId, asset.getPath());
        // A folder that was added or updated at a path where a content item exists replaces that
        // item's rule, so the old rule is deleted.
        if (effectiveStore.hasAsset(ruleId) && "content-item".equals(effectiveStore.getAsset(ruleId).getECRType())) {
          deletedRules.get(workspaceId).add(ruleId);
        }
      }
      createRulesRecursively(workspaceId, asset, effectiveStore);
    }
  }

  private String getCorrespondingMainlinePath(String workspaceId, String workspaceAssetPath) {
    if (StringUtils.isBlank(workspaceId)) {
      return workspaceAssetPath;
    }
    //maximum number of parts the path is split into
    int splitLimit = 4;
    
    //path looks like '/workspaces/<workspace_name>/content/folder
    //the last part is the path below the workspace
    String mainlineAssetPath = "/" + workspaceAssetPath.split("/", splitLimit)[3];
    return mainlineAssetPath;
  }

  private Rule<String> createRule(ContentItem contentItem, String relativePath, boolean isAuthoring) {
    // Items without content XML produce no rule at all.
    if (StringUtils.isEmpty(contentItem.getContentXml())) { return null; }
    boolean isActive = contentItem.isActive();
    int priority = contentItem.getPriority();
    String contentPath = contentItem.getPath();
    List<String> userSegments = contentItem.getUserSegments();
    Date startTime = contentItem.getStartTime();
    Date endTime = contentItem.getEndTime();
    List<ContentItem.Trigger> triggers = contentItem.getTriggers();

    RuleBuilder<String> ruleBuilder = new RuleBuilder<String>(relativePath, priority, contentPath);

    // build basic trigger
    // - path clause
    // - template type and id clauses
    // - time triggers if any
    // - user segments
    // - workflow state if authoring
    RuleBuilder.TriggerBuilder triggerBuilder = new RuleBuilder.TriggerBuilder();
    addPathClause(relativePath, triggerBuilder);
    addTemplateTypeAndId(contentItem.getTemplateType(), contentItem.getTemplateId(), triggerBuilder);
    addTimeTriggers(startTime, endTime, triggerBuilder);
    addUserSegments(userSegments, triggerBuilder);
    if (isAuthoring) {
      addWorkflowState(isActive, triggerBuilder);
    }

    if (triggers != null) {
      for (ContentItem.Trigger trigger : triggers) {
        // create clone copy containing basic clauses
        RuleBuilder.TriggerBuilder mdexAwareTrigger = new RuleBuilder.TriggerBuilder(triggerBuilder);

        String searchTerm = trigger.getSearchTerms();
        List<String> dimVals = trigger.getDimVals();
        boolean exactLocation = trigger.getExactLocation();
        List<TokenNormalizer.SearchTermExpansion> searchTermExpansions = trigger.getSearchTermExpansions();

        // A trigger with search text but no expansions could never match, so it is skipped rather
        // than becoming an unrestricted trigger.
        if (!searchTermHasExpansions(searchTerm, searchTermExpansions)) {
          LOGGER.info("No search term expansions found, skipped creating trigger on search term "
                  + "'" + searchTerm + "' for content item: " + contentPath);
          continue;
        }

        addDimValIds(dimVals, exactLocation, mdexAwareTrigger);
        addNavAndSearchCount(searchTerm, dimVals, exactLocation, mdexAwareTrigger);
        ruleBuilder.addAll(addSearchTerms(trigger, mdexAwareTrigger));
      }
    } else {
      // Without any triggers the item matches on its basic clauses alone.
      ruleBuilder.add(triggerBuilder);
    }

    Rule<String> rule = null;
    // When every trigger was skipped there is nothing to match, so null is returned and no rule is
    // added.
    if (ruleBuilder.hasTriggers()) {
      rule = ruleBuilder.build();
    }
    return rule;
  }

  private static boolean searchTermHasExpansions(String searchTerm,
          List<TokenNormalizer.SearchTermExpansion> searchTermExpansions) {
    if (!StringUtils.isEmpty(searchTerm) && searchTermExpansions.isEmpty()) {
      return false;
    } else {
      return true;
    }
  }

  private static List<RuleBuilder.TriggerBuilder> addSearchTerms(ContentItem.Trigger trigger,
          RuleBuilder.TriggerBuilder triggerBuilder) {
    List<RuleBuilder.TriggerBuilder> triggerBuilders = new ArrayList<RuleBuilder.TriggerBuilder>();
    String searchTerm = trigger.getSearchTerms();
    if (StringUtils.isEmpty(searchTerm)) {
      triggerBuilders.add(triggerBuilder);
      return triggerBuilders;
    }
    List<TokenNormalizer.SearchTermExpansion> searchTermExpansions = trigger.getSearchTermExpansions();
    List<List<String>> tokens = new ArrayList<List<String>>();
    for (TokenNormalizer.SearchTermExpansion expansion : searchTermExpansions) {
      tokens.add(expansion.getNormalizedTerms());
    }
    switch (trigger.getMatchMode()) {
      case MATCHPHRASE: {
        // Phrase matching may produce several triggers, so its list is returned directly.
        return SearchTermTriggersProvider.createTriggersForMatchPhrase(triggerBuilder, tokens, true);
      }
      case MATCHEXACT: {
        SearchTermTriggersProvider.addClausesForMatchExact(triggerBuilder, tokens, true);
        break;
      }
      case MATCHALL: {
        SearchTermTriggersProvider.addClauseForMatchAll(triggerBuilder, tokens, true);
        break;
      }
      default: {
        break;
      }
    }
    triggerBuilders.add(triggerBuilder);
    return triggerBuilders;
  }

  private static void addDimValIds(List<String> dimValIds, boolean exactLocation,
          RuleBuilder.TriggerBuilder triggerBuilder) {
    if (dimValIds == null || dimValIds.isEmpty()) {
      return;
    }
    for (String id : dimValIds) {
      if (exactLocation) {
        triggerBuilder.addClause(DVAL_ID_TERM, Rule.Operation.EQUALS, id);
      } else {
        // Non-exact location also matches any navigation below the value through the ancestor
        // term.
        triggerBuilder.addClause(DVAL_ID_TERM, Rule.Operation.EQUALS, id, ANCESTOR_DVAL_ID_PREFIX + id);
      }
    }
  }

  private static void addNavAndSearchCount(String searchTerm, List<String> dimVals, boolean exactLocation,
          RuleBuilder.TriggerBuilder triggerBuilder) {
    if (!exactLocation) {
      return;
    }
    // The count pins an exact location; for example two dimension values plus a search term must
    // total 3.
    int count = dimVals != null ? dimVals.size() : 0;
    if (!StringUtils.isEmpty(searchTerm)) {
      count++;
    }
    triggerBuilder.addClause(NAV_AND_SEARCH_COUNT, Rule.Operation.EQUALS, count);
  }

  private static void addTimeTriggers(Date startTime, Date endTime, RuleBuilder.TriggerBuilder triggerBuilder) {
    if (startTime != null) {
      // Times are compared as epoch milliseconds, both bounds inclusive.
      triggerBuilder.addClause(TIME_TERM, Rule.Operation.GREATER_THAN_OR_EQUALS, startTime.getTime());
    }
    if (endTime != null) {
      triggerBuilder.addClause(TIME_TERM, Rule.Operation.LESS_THAN_OR_EQUALS, endTime.getTime());
    }
  }
  
  private static void addUserSegments(List<String> userSegments, RuleBuilder.TriggerBuilder triggerBuilder) {
    // add segments, if any
    if (userSegments != null) {
      for (String segment : userSegments) {
        triggerBuilder.addClause(USER_SEGMENTS_TERM, Rule.Operation.EQUALS, segment);
      }
    }
  }

  private static void addWorkflowState(boolean isActive, RuleBuilder.TriggerBuilder triggerBuilder) {
    // use 1 for active and 0 for inactive since we are
    // storing boolean value in int
    triggerBuilder.addClause(WORKFLOW_STATE_TERM, Rule.Operation.EQUALS, isActive ? 1 : 0);
  }

  private static void addTemplateTypeAndId(String templateType, String templateId,
          RuleBuilder.TriggerBuilder triggerBuilder) {
    //An empty string is used as the value for an unset template type or id.
    if (templateType != null) {
      // Listing the empty string as an alternative lets requests with no template type or id also
      // match.
      triggerBuilder.addClause(TEMPLATE_TYPE_TERM, Rule.Operation.EQUALS, templateType, StringUtils.EMPTY);
    } else {
      triggerBuilder.addClause(TEMPLATE_TYPE_TERM, Rule.Operation.EQUALS, StringUtils.EMPTY);
    }
    
    if (templateId != null) {
      triggerBuilder.addClause(TEMPLATE_ID_TERM, Rule.Operation.EQUALS, templateId, StringUtils.EMPTY);
    } else {
      triggerBuilder.addClause(TEMPLATE_ID_TERM, Rule.Operation.EQUALS, StringUtils.EMPTY);
    }
  }

  private static void addPathClause(String path, RuleBuilder.TriggerBuilder triggerBuilder) {
    if (path == null) { return; }
    List<String> pathSegments = new ArrayList<String>();
    getPathSegments(path, pathSegments);
    triggerBuilder.addClause(PATH_TERM, Rule.Operation.EQUALS, pathSegments);
  }

  private static void getPathSegments(String path, List<String> pathSegments) {
    pathSegments.add(path);
    int slashIndex = path.lastIndexOf("/");
    // Collects the path and each ancestor down to just below the root; for example "/content/a/b"
    // gives "/content/a/b" and "/content/a", but not "/content".
    if (slashIndex > CONTENT_ROOT.length()) {
      getPathSegments(path.substring(0, slashIndex), pathSegments);
    }
  }
}

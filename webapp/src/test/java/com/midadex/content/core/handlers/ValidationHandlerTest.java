/*
 * Runs content trees through a chain of migration, type inference, permission and validation
 * handlers that ends in a store writer, and compares the failure messages. Each test has one
 * InternalStore, so a tree validated earlier in a test is in the store that later calls read from.
 * SITE passes every rule. The other trees each break known rules and list the message that each
 * break produces.
 */
package com.midadex.content.core.handlers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.midadex.content.ContentTrees;
import com.midadex.content.assembler.contentImport.writer.AssemblerImportWriter;
import com.midadex.content.core.reader.DirectoryReader;
import com.midadex.content.core.reader.FileReader;
import com.midadex.content.core.reader.InternalStoreReader;
import com.midadex.content.core.util.FailureList;
import com.midadex.content.migration.handlers.CollectionMigrationHandler;
import com.midadex.content.migration.handlers.ContentItemMigrationHandler;
import com.midadex.content.migration.handlers.TemplateMigrationHandler;
import com.midadex.store.configuration.InternalStore;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ValidationHandlerTest {

    /**
     * A tree that breaks no rule: the page root's defaultSiteId points at the site home
     * /pages/Default, whose filterState.xml is schema valid. The Header content item has triggers,
     * a content.xml, an allowed workflowState, a positive priority, an endTime after its
     * startTime, and a trigger with both searchTerms and matchmode.
     */
    private static final String[] SITE = {
        "_.json", "{'ecr:type':'site'}",
        "pages/_.json", "{'ecr:type':'page-root','defaultSiteId':'/Default'}",
        "pages/Default/_.json", "{'displayName':'Default'}",
        "pages/Default/filterState.xml", "<Item xmlns='http://midadex.com/schema/xavia/2010' class='FilterState'>"
                + "<Property name='recordFilters'><List><String>Brand:A</String></List></Property></Item>",
        "pages/Default/home/_.json", "{'ecr:type':'page','ecr:permissions':{'editors':'all'}}",
        "pages/Default/home/content.xml", "<ContentItem type='Page'/>",
        "content/_.json", "{'ecr:type':'content-root'}",
        "content/Web/_.json", "{}",
        "content/Web/Header/_.json", "{'ecr:type':'content-item','workflowState':'ACTIVE','priority':1,"
                + "'workflowNote':null,'startTime':'2024-01-01T00:00','endTime':'2024-02-01T00:00',"
                + "'triggers':[{'exactLocation':true,'searchTerms':'tv','matchmode':'MATCHALL'}]}",
        "content/Web/Header/content.xml", "<ContentItem type='Header'><TemplateId>H</TemplateId></ContentItem>"};

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Shared by every validate call of one test: each call writes its tree into it, and the reader
     * sees what earlier calls wrote.
     */
    private final InternalStore store = new InternalStore();

    @Test
    public void validSiteHasNoFailures() throws Exception {
        assertEquals(Collections.emptyList(), validate(SITE));
    }

    @Test
    public void contentItemRules() throws Exception {
        // The sorted messages, traced: Stray is a page under the content root. A has no triggers
        // and no content.xml, workflowState LIVE and priority '0'. B grants 'read', has a trigger
        // with matchmode but no searchTerms, and ends before it starts. B's content.xml and
        // triggers spare it A's first two failures.
        assertEquals(Arrays.asList(
                "[/content/Stray] Invalid location for document of type 'page'.",
                "[/content/Web/A] ECR entities of type content-item must contain triggers.",
                "[/content/Web/A] ECR entities of type content-item must have corresponding 'content.xml' file.",
                "[/content/Web/A] Invalid value 'LIVE' specified for property 'workflowState'.  Valid values are: [ACTIVE, INACTIVE].",
                "[/content/Web/A] Property 'priority' must be a positive integer.",
                "[/content/Web/B] Invalid permission 'read'. Valid permission is 'all'.",
                "[/content/Web/B] Triggers must have both searchTerms and matchmode, or neither",
                "[/content/Web/B] endTime must be later than startTime"),
                validate("_.json", "{'ecr:type':'site'}",
                        "content/_.json", "{'ecr:type':'content-root'}",
                        "content/Web/_.json", "{}",
                        "content/Web/A/_.json", "{'ecr:type':'content-item','workflowState':'LIVE','priority':'0'}",
                        "content/Web/B/_.json", "{'ecr:type':'content-item','workflowState':'ACTIVE','priority':2,"
                                + "'startTime':'2024-02-01T00:00','endTime':'2024-01-01T00:00','ecr:permissions':{'u':'read'},"
                                + "'triggers':[{'exactLocation':true,'matchmode':'MATCHALL'}]}",
                        "content/Web/B/content.xml", "<ContentItem/>",
                        "content/Stray/_.json", "{'ecr:type':'page'}"
                ));
    }

    @Test
    public void pageRootDefaultSiteIdNamesASiteHome() throws Exception {
        // 'Default' lacks the leading slash, and no site home is in the store yet.
        assertEquals(Arrays.asList("[/pages] Invalid defaultSiteId value 'Default' must begin with '/'"),
                validate("_.json", "{'ecr:type':'site'}",
                        "pages/_.json", "{'ecr:type':'page-root','defaultSiteId':'Default'}"));
        // Over a store that holds the site already: the root is read from it, not checked against itself.
        validate(SITE);
        // Once SITE is in the store, /Default/home, the path of a page inside the site home, is
        // rejected as a defaultSiteId.
        assertEquals(Arrays.asList("[/pages] Invalid defaultSiteId '/Default/home' specified"),
                validate("_.json", "{'ecr:type':'site'}",
                        "pages/_.json", "{'ecr:type':'page-root','defaultSiteId':'/Default/home'}"));
    }

    @Test
    public void siteHomeRules() throws Exception {
        // Broken's displayName is a number, and its filterState.xml holds an element the schema
        // does not allow. The second message comes from the XML Schema validator, so only its
        // prefix is checked.
        List<String> failures = validate("_.json", "{'ecr:type':'site'}",
                "pages/_.json", "{'ecr:type':'page-root'}",
                "pages/Broken/_.json", "{'displayName':5}",
                "pages/Broken/filterState.xml", "<Item xmlns='http://midadex.com/schema/xavia/2010'><Nope/></Item>");
        assertEquals(2, failures.size());
        assertEquals("[/pages/Broken] Property 'displayName' must be a string.", failures.get(0));
        assertTrue(failures.get(1), failures.get(1).startsWith("[/pages/Broken] cvc-complex-type.2.4.a:"));
    }

    @Test
    public void workspaceDescendantsNeedValidOperations() throws Exception {
        // Inside workspace ws: Web's operation is not a known code, A has no operation, and B
        // deletes without a branchPoint. C's moveTarget names a document that does not point back
        // to C as its moveSource, and that failure is reported under /C.
        assertEquals(Arrays.asList(
                "[/C] Invalid 'ecr:moveTarget' specified: The document referenced as the 'ecr:moveTarget' does not reference this document as the 'ecr:moveSource'",
                "[/workspaces/ws/content/Web/A] Missing required 'ecr:operation' property",
                "[/workspaces/ws/content/Web/B] Property 'ecr:branchPoint' is required for ecr:operation 'delete-or-ignore'",
                "[/workspaces/ws/content/Web] Property 'ecr:operation' does not specify a valid operation code"),
                validate("_.json", "{'ecr:type':'site'}",
                        "workspaces/_.json", "{'ecr:type':'workspace-root'}",
                        "workspaces/ws/_.json", "{'ecr:type':'workspace','status':'draft','displayName':'W'}",
                        "workspaces/ws/content/_.json", "{'ecr:type':'content-root','ecr:operation':'ignore-or-add'}",
                        "workspaces/ws/content/Web/_.json", "{'ecr:operation':'bogus'}",
                        "workspaces/ws/content/Web/A/_.json", "{'ecr:type':'content-collection-folder'}",
                        "workspaces/ws/content/Web/B/_.json", "{'ecr:operation':'delete-or-ignore'}",
                        "workspaces/ws/content/Web/C/_.json", "{'ecr:operation':'add-or-replace','ecr:moveTarget':'/content/Web/Z'}"));
    }

    /**
     * The validating chain over the tree, writing into the test's store and reading existing
     * documents back from it; the failures come back sorted.
     */
    private List<String> validate(String... tree) throws Exception {
        FailureList failures = new FailureList();
        InternalStoreReader reader = new InternalStoreReader(store);
        // Migration and type inference come before the checks, so validation sees documents as
        // migrated and typed. PermissionsHandler and ValidationHandler add to the same
        // FailureList, and the writer is last.
        DocumentHandlerChain chain = new DocumentHandlerChain(new CollectionMigrationHandler(),
                new TypeInferenceHandler(reader), new TemplateMigrationHandler(), new ContentItemMigrationHandler(),
                new PermissionsHandler(failures), new ValidationHandler(failures, reader),
                new AssemblerImportWriter(store, false, true));
        // begin and end bracket the whole directory read.
        chain.begin();
        new DirectoryReader().read(ContentTrees.directory(folder.newFolder(), tree), new FileReader("", chain));
        chain.end();
        List<String> messages = new ArrayList<String>();
        for (FailureList.Failure failure : failures) {
            messages.add(failure.toString());
        }
        // Sorting keeps the expected lists independent of the order in which documents are read
        // and failures reported.
        Collections.sort(messages);
        return messages;
    }
}

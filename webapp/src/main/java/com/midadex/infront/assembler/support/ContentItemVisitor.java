package com.midadex.infront.assembler.support;

import com.midadex.infront.assembler.CartridgeHandlerException;
import com.midadex.infront.assembler.ContentItem;

import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Stack;

/**
 * A visitor, using the Visitor Pattern, that allows the visited items to be
 * replaced or removed during traversal.
 * <p/>
 * A ContentItemVisitor can traverse a tree of ContentItem, including content items
 * held in lists.  You only need to define "visit", and you can decide to enable
 * post-order traversal -- by default, traversal is pre-order -- on a per-instance
 * basis.  When swapping out children, subclasses of ContentItemVisitor should use
 * the ContentItemReference.
 */
abstract class ContentItemVisitor {
    private boolean postorder;
    /**
     * This holds the items on the current root-to-node path; finding an item already on it means a
     * cycle, and the error lists that path. Because the stack is checked with equals, equal items
     * in a single branch also count as a cycle.
     */
    private Stack<ContentItem> mVisitedCIs = new Stack<ContentItem>();

    /**
     * Create a ContentItemVisitor, with pre-order traversal.
     */
    public ContentItemVisitor() {
        this(false);
    }

    /**
     * Create a ContentItemVisitor, with option of post-order traversal.
     *
     * @param postorder if true, you'll get post-order traversal
     */
    public ContentItemVisitor(boolean postorder) {
        this.postorder = postorder;
    }

    /**
     * public method used to traverse the hierarchy of content items.
     *
     * @param ref reference to the item being traversed.
     * @throws CartridgeHandlerException if circular reference is detected.
     */
    public void traverse(ContentItemReference ref) throws CartridgeHandlerException {
        // Only pre-order traversal pushes items, so the cycle check does not apply to post-order
        // visitors. A visit that sets the item to null prunes its children.
        if (!postorder && ref.getContentItem() != null) {
            visit(ref);
            if (ref.getContentItem() != null) {
                if (mVisitedCIs.contains(ref.getContentItem())) {
                    throw new CartridgeHandlerException(getCircularReferenceErrorMessage(ref));
                }
                mVisitedCIs.push(ref.getContentItem());
            }
        }
        if(ref.getContentItem() != null)
            traverseChildren(ref.getContentItem());
        if (postorder && ref.getContentItem() != null)
            visit(ref);
        // In post-order nothing is pushed, and the empty check keeps pop from throwing
        // EmptyStackException.
        if (ref.getContentItem() != null && !mVisitedCIs.empty())
            mVisitedCIs.pop();
    }

    /**
     * Procedure called on each content item in the tree.
     *
     * @param ref reference to the visited content item.
     */
    protected abstract void visit(ContentItemReference ref);

    /**
     * Provide a default explanatory circular reference error message
     *
     * @param ref reference whose value has already been seen in the traversal.
     * @return String error message describing circular reference.
     */
    protected String getCircularReferenceErrorMessage(ContentItemReference ref) {
        String circularPath = "";
        for (ContentItem item : mVisitedCIs) {
            circularPath += item.getType() + " -> ";
        }
        // Now append the culprit or current content item..
        circularPath += ref.getContentItem().getType();
        String errorMessage = "Circular reference is detected : The content" +
                " item of type: " + ref.getContentItem().getType() + " " +
                "already exists on the stack. " + "\n\r";
        errorMessage += "The path is: " + circularPath;
        return errorMessage;
    }


    private void traverseChildren(ContentItem contentItem) throws CartridgeHandlerException {
        Iterator<Map.Entry<String, Object>> iterator = contentItem.entrySet().iterator();

        while (iterator.hasNext()) {
            Map.Entry<String, Object> entry = iterator.next();

            if (entry.getValue() instanceof ContentItem) {
                // The entry's own iterator is passed so that a null replacement can remove the
                // entry during iteration without ConcurrentModificationException.
                traverse(new MapEntryContentItemReference(iterator, entry));
            } else if (entry.getValue() instanceof List) {
                //noinspection unchecked
                traverseList((List) entry.getValue());
            }
        }
    }

    /**
     * Only ContentItem elements are visited. Lists nested inside lists are not descended into.
     */
    private void traverseList(List list) throws CartridgeHandlerException {
        ListIterator iterator = list.listIterator();

        while (iterator.hasNext()) {
            Object obj = iterator.next();
            if (obj instanceof ContentItem) {
                traverse(new ListContentItemReference(iterator, (ContentItem) obj));
            }
        }
    }

    private static class ListContentItemReference extends ContentItemHolder {
        private final ListIterator iterator;

        public ListContentItemReference(ListIterator iterator, ContentItem contentItem) {
            super(contentItem);
            this.iterator = iterator;
        }

        public void setContentItem(ContentItem newContentItem) {
            super.setContentItem(newContentItem);
            if (newContentItem == null) {
                // This removes the element last returned by next, so it is valid only once per
                // element and only while the loop is still on that element.
                iterator.remove();
            } else {
                iterator.set(newContentItem);
            }
        }
    }


    private static class MapEntryContentItemReference extends ContentItemHolder {

        private final Iterator<Map.Entry<String, Object>> iterator;
        private final Map.Entry<String, Object> entry;

        public MapEntryContentItemReference(Iterator<Map.Entry<String, Object>> iterator,
                                            Map.Entry<String, Object> entry) {
            super((ContentItem) entry.getValue());
            this.iterator = iterator;
            this.entry = entry;
        }

        public void setContentItem(ContentItem newContentItem) {
            super.setContentItem(newContentItem);
            if (newContentItem == null) {
                iterator.remove();
            } else {
                entry.setValue(newContentItem);
            }
        }
    }

}

/*
 * Stores the tree as Node objects under a hidden root, with a map from id to node for lookups. A
 * null id means that root, so top-level nodes are its children at level 0. Collapse and expand
 * change only expanded flags. getVisibleList walks the tree depth-first, listing every child but
 * descending only into expanded ones. The public methods synchronize on the registry.
 */
package com.galridex.reader.customviews.treeviews;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** In-memory TocDataSource. New nodes start expanded; callers collapse what they want closed. */
public class TreeNodeRegistry<T> implements TocDataSource<T> {

    private static final class Node<T> {
        final T id;
        final Node<T> parent;
        final int level;
        final List<Node<T>> children = new ArrayList<>();
        /**
         * Childless nodes keep true here, but getNodeInfo reports them as not expanded.
         */
        boolean expanded = true;

        Node(T id, Node<T> parent, int level) {
            this.id = id;
            this.parent = parent;
            this.level = level;
        }
    }

    /**
     * Level -1 makes its children level 0; its expanded flag is never read when listing.
     */
    private final Node<T> root = new Node<>(null, null, -1);
    private final Map<T, Node<T>> nodes = new HashMap<>();

    private Node<T> find(T id) {
        if (id == null) {
            return root;
        }
        Node<T> node = nodes.get(id);
        if (node == null) {
            // An unknown id throws instead of returning null, so callers fail at the lookup
            // itself.
            throw new IllegalArgumentException("Node " + id + " is not in the tree");
        }
        return node;
    }

    @Override
    public synchronized void addAfterChild(T parent, T newChild, T afterChild) {
        // Each id appears once; a duplicate throws before anything changes.
        if (nodes.containsKey(newChild)) {
            throw new IllegalArgumentException("Node " + newChild + " is already in the tree");
        }
        Node<T> parentNode = find(parent);
        Node<T> node = new Node<>(newChild, parentNode, parentNode.level + 1);
        int index = parentNode.children.size();
        if (afterChild != null) {
            // find throws for an unknown afterChild before anything is inserted; if afterChild
            // exists but under another parent, indexOf gives -1 and the new node goes first.
            index = parentNode.children.indexOf(find(afterChild)) + 1;
        }
        parentNode.children.add(index, node);
        nodes.put(newChild, node);
    }

    @Override
    public synchronized T getParent(T id) {
        Node<T> parent = find(id).parent;
        // Top-level nodes return the root's null id, and the root itself returns null.
        return parent == null ? null : parent.id;
    }

    @Override
    public synchronized List<T> getChildren(T id) {
        // A new list, so changing it does not change the tree.
        List<T> ids = new ArrayList<>();
        for (Node<T> child : find(id).children) {
            ids.add(child.id);
        }
        return ids;
    }

    @Override
    public synchronized int getLevel(T id) {
        return find(id).level;
    }

    @Override
    public synchronized TocItemHolder<T> getNodeInfo(T id) {
        Node<T> node = find(id);
        boolean expandable = !node.children.isEmpty();
        // Example: a collapsed node with two children reports expandable true and expanded false.
        return new TocItemHolder<>(id, node.level, expandable, expandable && node.expanded);
    }

    @Override
    public synchronized void collapseChildren(T id) {
        collapse(find(id));
    }

    /**
     * The recursion closes every descendant too. collapseChildren(null) closes all nodes, but the
     * top level is still listed because the root's flag is never checked.
     */
    private void collapse(Node<T> node) {
        node.expanded = false;
        for (Node<T> child : node.children) {
            collapse(child);
        }
    }

    @Override
    public synchronized void expandDirectChildren(T id) {
        // Sets only this node's flag; descendants closed by an earlier collapse stay closed.
        find(id).expanded = true;
    }

    @Override
    public synchronized List<T> getVisibleList() {
        List<T> visible = new ArrayList<>();
        addVisible(root, visible);
        return visible;
    }

    /**
     * Example: A open with A1 and A2, and B closed with B1, gives A, A1, A2, B.
     */
    private void addVisible(Node<T> node, List<T> out) {
        for (Node<T> child : node.children) {
            out.add(child.id);
            if (child.expanded) {
                addVisible(child, out);
            }
        }
    }

    @Override
    public int getVisibleCount() {
        // Builds the whole visible list just to count it.
        return getVisibleList().size();
    }
}

/*
 * Stand-in for the app's backend, which can't be had: see StandInServer.
 */
package com.inter.trade.stub.server;

import java.util.ArrayList;
import java.util.List;

/**
 * One XML element of a request or reply: a name, a text (for a leaf) and child elements in order.
 */
public class Node {
    public final String name;
    public String value;
    public final List<Node> children = new ArrayList<Node>();

    public Node(String name, String value) {
        this.name = name;
        this.value = value;
    }

    /** Adds a leaf child; a null value is written as an empty element. Returns this node. */
    public Node put(String name, String value) {
        children.add(new Node(name, value));
        return this;
    }

    /** Adds an element child (e.g. one msgchild of a list) and returns it for filling. */
    public Node add(String name) {
        Node child = new Node(name, null);
        children.add(child);
        return child;
    }

    /** The text of the first child of that name, or null. */
    public String get(String name) {
        for (Node child : children) {
            if (child.name.equals(name)) {
                return child.value;
            }
        }
        return null;
    }

    /** All children of that name. */
    public List<Node> all(String name) {
        List<Node> found = new ArrayList<Node>();
        for (Node child : children) {
            if (child.name.equals(name)) {
                found.add(child);
            }
        }
        return found;
    }
}

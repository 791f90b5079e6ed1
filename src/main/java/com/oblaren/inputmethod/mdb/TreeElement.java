package com.oblaren.inputmethod.mdb;

import java.util.ArrayList;

/**
 * A row of the online tree: a category (with children) or a library (named by the library's
 * name). The level is 0 for top rows and one more than the parent's for children.
 */
public class TreeElement {
	private final String name;
	private TreeElement parent;
	private int level;
	private boolean expanded;
	private final ArrayList<TreeElement> childList = new ArrayList<TreeElement>();

	public TreeElement(String name) {
		this.name = name;
	}

	public final void addChild(TreeElement child) {
		child.parent = this;
		child.level = level + 1;
		childList.add(child);
	}

	public final ArrayList<TreeElement> getChildList() {
		return childList;
	}

	public final boolean hasChild() {
		return !childList.isEmpty();
	}

	public final String getName() {
		return name;
	}

	/**
	 * The names from the top row down to this one, joined by "/", e.g. "生活/美食".
	 */
	public final String getFullName() {
		return parent == null ? name : parent.getFullName() + "/" + name;
	}

	public final int getLevel() {
		return level;
	}

	public final boolean isExpanded() {
		return expanded;
	}

	public final void setExpanded(boolean expanded) {
		this.expanded = expanded;
	}
}

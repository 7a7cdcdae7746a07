/*
 * Node of a tree model: a fixed display value, optional attached data, a child list with parent
 * links, the view holder that renders it, and selectable, selected and expanded flags. addChild
 * sets the parent link that getLevel walks, and AndroidTreeView reads the flags and holder when it
 * builds and refreshes rows.
 */
package com.renmevex.sipc.ui.treeview.model;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 树形控件的节点：显示值、附带的数据、子节点，以及展开、选中状态
 */
public class TreeNode {

    private final Object value;
    private Object data;
    private TreeNode parent;
    /**
     * Returned as is by getChildren, so callers can change it without parent links being set.
     */
    private final List<TreeNode> children = new ArrayList<>();
    private BaseNodeViewHolder viewHolder;
    private boolean selectable = true;
    private boolean selected;
    private boolean expanded;

    public TreeNode(Object value) {
        this.value = value;
    }

    /**
     * 不显示的根节点，始终展开
     */
    public static TreeNode root() {
        TreeNode root = new TreeNode(null);
        root.selectable = false;
        root.expanded = true;
        return root;
    }

    public TreeNode addChild(TreeNode child) {
        child.parent = this;
        children.add(child);
        // Returns the parent, not the child, so calls can be chained to add siblings.
        return this;
    }

    public List<TreeNode> getChildren() {
        return children;
    }

    public boolean isLeaf() {
        return children.isEmpty();
    }

    /**
     * 根节点为 0 级，其子节点为 1 级
     */
    public int getLevel() {
        // Counts ancestors; a node not yet added under a parent is level 0, like the root.
        int level = 0;
        for (TreeNode node = parent; node != null; node = node.parent) {
            level++;
        }
        return level;
    }

    public Object getValue() {
        return value;
    }

    @SuppressWarnings("unchecked")
    public <T> T getData() {
        // Unchecked cast: a wrong target type fails with ClassCastException at the caller's
        // assignment, not here.
        return (T) data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public TreeNode setViewHolder(BaseNodeViewHolder viewHolder) {
        this.viewHolder = viewHolder;
        return this;
    }

    public BaseNodeViewHolder getViewHolder() {
        return viewHolder;
    }

    public boolean isSelectable() {
        return selectable;
    }

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    public boolean isSelected() {
        // An unselectable node reads as unselected whatever setSelected stored.
        return selectable && selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    /**
     * 节点视图的提供者：为节点建立视图，并在节点展开、收起或改变选择方式时更新它
     */
    public abstract static class BaseNodeViewHolder<E> {
        protected Context context;

        public BaseNodeViewHolder(Context context) {
            this.context = context;
        }

        public abstract View createNodeView(TreeNode node, E value);

        /** 节点展开（true）或收起（false） */
        public void toggle(boolean active) {
        }

        /** 选择模式打开或关闭 */
        public void toggleSelectionMode(boolean editModeEnabled) {
        }
    }
}

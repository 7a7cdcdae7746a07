/*
 * Renders a TreeNode tree as nested vertical LinearLayouts in a ScrollView, each node a container
 * holding its row and then its children's container. getView builds all rows from each node's
 * holder and flags. Afterwards, row clicks and expandLevel flip expanded flags, and refresh finds
 * the container by tag to show or hide its children. Before getView, calls change only flags,
 * which getView then reads.
 */
package com.renmevex.sipc.ui.treeview.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.renmevex.sipc.ui.treeview.model.TreeNode;

import java.util.ArrayList;
import java.util.List;

/**
 * 树形控件：每个节点一行，点击行展开或收起其子节点；选择模式下可勾选节点
 */
public class AndroidTreeView {

    private static final int INDENT_DP = 20;

    private final Context context;
    private final TreeNode root;
    private boolean selectionModeEnabled;
    private boolean useAnimation;
    private LinearLayout rootContainer;

    public AndroidTreeView(Context context, TreeNode root) {
        this.context = context;
        this.root = root;
    }

    /**
     * Read only when rows are built and when getSelected runs, so changing it after getView does
     * not update existing check boxes.
     */
    public void setSelectionModeEnabled(boolean selectionModeEnabled) {
        this.selectionModeEnabled = selectionModeEnabled;
    }

    public void setDefaultAnimation(boolean defaultAnimation) {
        this.useAnimation = defaultAnimation;
    }

    /**
     * 展开第 1 级到第 level 级的节点
     */
    public void expandLevel(int level) {
        expandLevel(root, level);
    }

    private void expandLevel(TreeNode node, int level) {
        for (TreeNode child : node.getChildren()) {
            // Levels only grow downward, so once a child is beyond the given level its whole
            // subtree is skipped; expandLevel(1) expands the root's children but not their
            // children.
            if (child.getLevel() <= level) {
                child.setExpanded(true);
                refresh(child);
                expandLevel(child, level);
            }
        }
    }

    public View getView() {
        ScrollView scrollView = new ScrollView(context);
        rootContainer = new LinearLayout(context);
        rootContainer.setOrientation(LinearLayout.VERTICAL);
        scrollView.addView(rootContainer);
        for (TreeNode child : root.getChildren()) {
            addNode(rootContainer, child);
        }
        return scrollView;
    }

    private void addNode(LinearLayout parent, final TreeNode node) {
        LinearLayout nodeContainer = new LinearLayout(context);
        nodeContainer.setOrientation(LinearLayout.VERTICAL);
        // Every node needs a view holder set, or this call throws.
        final TreeNode.BaseNodeViewHolder holder = node.getViewHolder();
        View nodeView = holder.createNodeView(node, node.getValue());
        // Level 1 gets no indent; at density 2 a level-3 row is indented (3-1)*20*2 = 80 px.
        int indent = (int) ((node.getLevel() - 1) * INDENT_DP * context.getResources().getDisplayMetrics().density);
        nodeView.setPadding(indent, nodeView.getPaddingTop(), nodeView.getPaddingRight(), nodeView.getPaddingBottom());
        nodeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                node.setExpanded(!node.isExpanded());
                refresh(node);
            }
        });
        LinearLayout childrenContainer = new LinearLayout(context);
        childrenContainer.setOrientation(LinearLayout.VERTICAL);
        // refresh relies on this order: child 0 is the row and child 1 is the children container.
        nodeContainer.addView(nodeView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        nodeContainer.addView(childrenContainer, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The tag is the node itself, and TreeNode does not override equals, so findViewWithTag
        // matches by identity.
        nodeContainer.setTag(node);
        parent.addView(nodeContainer);
        holder.toggleSelectionMode(selectionModeEnabled);
        for (TreeNode child : node.getChildren()) {
            addNode(childrenContainer, child);
        }
        childrenContainer.setVisibility(node.isExpanded() ? View.VISIBLE : View.GONE);
    }

    /**
     * 让节点的视图跟上它的展开状态（视图尚未建立时无事可做）
     */
    private void refresh(TreeNode node) {
        // Null before getView, so refreshes from an earlier expandLevel do nothing.
        LinearLayout nodeContainer = rootContainer == null ? null
                : (LinearLayout) rootContainer.findViewWithTag(node);
        if (nodeContainer == null) {
            return;
        }
        View childrenContainer = nodeContainer.getChildAt(1);
        childrenContainer.setVisibility(node.isExpanded() ? View.VISIBLE : View.GONE);
        // Only expanding fades in, from transparent to opaque; collapsing hides at once.
        if (node.isExpanded() && useAnimation) {
            childrenContainer.setAlpha(0f);
            childrenContainer.animate().alpha(1f);
        }
        node.getViewHolder().toggle(node.isExpanded());
    }

    /**
     * 选择模式下勾选的节点
     */
    public List<TreeNode> getSelected() {
        List<TreeNode> selected = new ArrayList<>();
        // With selection mode off the list is empty, whatever nodes are flagged.
        if (selectionModeEnabled) {
            collectSelected(root, selected);
        }
        return selected;
    }

    /**
     * Depth-first, parents before their children; the root itself is never included.
     */
    private void collectSelected(TreeNode node, List<TreeNode> selected) {
        for (TreeNode child : node.getChildren()) {
            if (child.isSelected()) {
                selected.add(child);
            }
            collectSelected(child, selected);
        }
    }
}

/*
 * Builds the row view for one tree node from an inflated layout and keeps the node plus its arrow
 * and check box views, so createNodeView must run before toggle or toggleSelectionMode. The arrow
 * text shows the expanded state, and the check box writes straight back to the node's selected
 * flag.
 */
package com.renmevex.sipc.ui.treeview.holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.renmevex.sipc.R;
import com.renmevex.sipc.ui.treeview.model.TreeNode;

/**
 * 树节点的一行：展开标记、图标、名称，选择模式下带一个勾选框
 */
public class TreeItemHolder extends TreeNode.BaseNodeViewHolder<IconTreeItemHolder.IconTreeItem> {

    private TextView tvArrow;
    private CheckBox cbSelect;
    private TreeNode node;

    public TreeItemHolder(Context context) {
        super(context);
    }

    @Override
    public View createNodeView(final TreeNode node, IconTreeItemHolder.IconTreeItem value) {
        // One holder serves one node, since the later toggle calls read this field.
        this.node = node;
        View view = LayoutInflater.from(context).inflate(R.layout.item_tree_node, null, false);
        tvArrow = (TextView) view.findViewById(R.id.tv_arrow);
        ((ImageView) view.findViewById(R.id.iv_icon)).setImageResource(value.icon);
        ((TextView) view.findViewById(R.id.tv_name)).setText(value.text);
        cbSelect = (CheckBox) view.findViewById(R.id.cb_select);
        // isSelected is false for unselectable nodes, so their box starts unchecked.
        cbSelect.setChecked(node.isSelected());
        cbSelect.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                node.setSelected(isChecked);
            }
        });
        toggle(node.isExpanded());
        return view;
    }

    @Override
    public void toggle(boolean active) {
        // Leaves show no mark; other nodes show "-" when expanded and "+" when collapsed.
        tvArrow.setText(node.isLeaf() ? "" : active ? "-" : "+");
    }

    @Override
    public void toggleSelectionMode(boolean editModeEnabled) {
        cbSelect.setVisibility(editModeEnabled && node.isSelectable() ? View.VISIBLE : View.GONE);
    }
}

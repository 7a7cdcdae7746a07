/*
 * Value of one tree row: an image resource id that TreeItemHolder sets on the icon, and the row's
 * text.
 */
package com.renmevex.sipc.ui.treeview.holder;

/**
 * 带图标的树节点的显示值
 */
public class IconTreeItemHolder {

    public static class IconTreeItem {
        public int icon;
        public String text;

        public IconTreeItem(int icon, String text) {
            this.icon = icon;
            this.text = text;
        }
    }
}

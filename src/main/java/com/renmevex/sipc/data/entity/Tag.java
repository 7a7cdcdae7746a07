/*
 * Node of a recursive tag tree. Children are Tags too, so walking the tree means recursing through
 * getChildren. A leaf may hold null instead of an empty list, because the field has no
 * initializer.
 */
package com.renmevex.sipc.data.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 标签（区域/部门）树的节点，trueName 为以 "-" 连接的完整路径
 */
public class Tag implements Serializable {

    private int id;
    private String name;
    private String trueName;
    private List<Tag> children;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTrueName() {
        return trueName;
    }

    public List<Tag> getChildren() {
        return children;
    }

    public void setChildren(List<Tag> children) {
        this.children = children;
    }
}

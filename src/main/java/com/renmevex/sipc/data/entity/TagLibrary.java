/*
 * Root of the stored tag trees. The list is returned and replaced by reference, not copied.
 */
package com.renmevex.sipc.data.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 本地保存的标签库
 */
public class TagLibrary implements Serializable {

    private List<Tag> tags;

    public List<Tag> getTags() {
        return tags;
    }

    public void setTags(List<Tag> tags) {
        this.tags = tags;
    }
}

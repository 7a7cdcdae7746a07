package com.renmevex.sipc.data.hole;

import java.util.List;

/**
 * One page of well lids. The list is held by reference.
 */
public class HoleSearchList {

    private List<HoleSearchedItem> holes;

    public List<HoleSearchedItem> getHoles() {
        return holes;
    }
}

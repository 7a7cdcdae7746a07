package com.renmevex.sipc.data.site;

import java.util.List;

/**
 * One page of sites. The list is held by reference.
 */
public class SiteSearchList {

    private List<SiteSearchedItem> sites;

    public List<SiteSearchedItem> getSites() {
        return sites;
    }
}

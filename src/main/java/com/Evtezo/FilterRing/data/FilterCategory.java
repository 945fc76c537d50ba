package com.Evtezo.FilterRing.data;

import com.Evtezo.FilterRing.filters.FilterEffect;

/**
 * A named group of filters, shown as one row of the category list.
 */
public class FilterCategory {

    private final String name;
    private final FilterEffect[] filters;

    public FilterCategory(String name, FilterEffect... filters) {
        this.name = name;
        this.filters = filters;
    }

    public String getName() {
        return name;
    }

    public FilterEffect[] getFilters() {
        return filters;
    }
}

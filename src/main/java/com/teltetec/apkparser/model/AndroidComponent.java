package com.teltetec.apkparser.model;

import java.util.ArrayList;
import java.util.List;

/** A component (here: a receiver) declared in a manifest, with its intent-filters. */
public class AndroidComponent {
    public String name;
    /**
     * Filled in manifest order; final and never null, so callers can iterate it without a null
     * check.
     */
    public final List<IntentFilter> intentFilters = new ArrayList<>();
}

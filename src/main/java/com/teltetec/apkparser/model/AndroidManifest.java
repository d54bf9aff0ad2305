package com.teltetec.apkparser.model;

import java.util.ArrayList;
import java.util.List;

/** What the shell reads from a plug-in's manifest. */
public class AndroidManifest {
    public String packageName;
    /**
     * Only receivers are collected here; the list is never null, only possibly empty.
     */
    public final List<AndroidComponent> receivers = new ArrayList<>();
}

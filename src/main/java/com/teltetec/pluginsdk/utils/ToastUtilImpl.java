package com.teltetec.pluginsdk.utils;

/** The host's toast service handed to the plug-in under "uitoast_sdk_service". */
public class ToastUtilImpl {
}

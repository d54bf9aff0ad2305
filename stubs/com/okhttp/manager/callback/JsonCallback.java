// Stand-in for com.okhttp.manager's JsonCallback (not served by any registry).
package com.okhttp.manager.callback;

/**
 * A callback for JSON answers, parsed into T with fastjson as BaseCallback does.
 */
public abstract class JsonCallback<T> extends BaseCallback<T> {
}

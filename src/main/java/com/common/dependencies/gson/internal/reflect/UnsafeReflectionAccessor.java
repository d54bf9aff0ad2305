package com.common.dependencies.gson.internal.reflect;

import java.lang.reflect.AccessibleObject;

/**
 * The accessor chosen on Java 9 and later: it asks for access the plain way, and says which member
 * the module system refused.
 */
final class UnsafeReflectionAccessor extends ReflectionAccessor {

    @Override
    public void makeAccessible(AccessibleObject accessibleObject) {
        try {
            // Any runtime refusal is rethrown as IllegalStateException that names the member, with
            // the original exception kept as its cause.
            accessibleObject.setAccessible(true);
        } catch (RuntimeException e) {
            throw new IllegalStateException("Gson couldn't modify fields for " + accessibleObject, e);
        }
    }
}

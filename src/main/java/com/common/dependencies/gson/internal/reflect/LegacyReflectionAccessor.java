/*
 * Grants reflective access by calling setAccessible(true) directly; ReflectionAccessor picks it
 * below Java 9.
 */
package com.common.dependencies.gson.internal.reflect;

import java.lang.reflect.AccessibleObject;

final class LegacyReflectionAccessor extends ReflectionAccessor {

  @Override public void makeAccessible(AccessibleObject ao) {
    ao.setAccessible(true);
  }

}

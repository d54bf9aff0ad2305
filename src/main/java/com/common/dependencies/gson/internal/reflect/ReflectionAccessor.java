package com.common.dependencies.gson.internal.reflect;

import com.common.dependencies.gson.internal.JavaVersion;

import java.lang.reflect.AccessibleObject;

/**
 * Different type of reflection fields, methods and constructor manipulation. There is different
 * implementation for different jvm versions.
 */
public abstract class ReflectionAccessor {

  /**
   * Chosen once when the class loads: major versions below 9 get LegacyReflectionAccessor, 9 and
   * above get UnsafeReflectionAccessor.
   */
  private static final ReflectionAccessor INSTANCE =
      JavaVersion.getMajorJavaVersion() < 9
          ? new LegacyReflectionAccessor()
          : new UnsafeReflectionAccessor();

  /**
   * Always returns the same shared instance for the whole process.
   */
  public static ReflectionAccessor getInstance() {
    return INSTANCE;
  }

  /**
   * Make the {@link AccessibleObject} instance {@code accessibleObject} accessible.
   *
   *  @param accessibleObject The {@link AccessibleObject} instance {@code accessibleObject} will be
   *     made accessible.
   */
  public abstract void makeAccessible(AccessibleObject accessibleObject);
}

package com.teltetec.pluginsdk.utils;

import java.lang.reflect.Method;

/**
 * Reflection over a class (static members) or an object (instance members): pick a method by name
 * and parameter types, then invoke it. Every failure is a {@link ReflectException}.
 */
public class ReflectUtils {

    /** A reflective lookup or call that failed. */
    public static class ReflectException extends RuntimeException {
        public ReflectException(Throwable cause) {
            super(cause);
        }
    }

    private final Class<?> type;
    private final Object target;
    /**
     * Replaced on every call to method(), so one instance is not meant for concurrent use.
     */
    private Method method;

    private ReflectUtils(Class<?> type, Object target) {
        this.type = type;
        this.target = target;
    }

    public static ReflectUtils forName(String className) {
        // Uses ReflectUtils' own class loader and initializes the class; for classes from another
        // loader, use the three-argument form.
        return forName(className, true, ReflectUtils.class.getClassLoader());
    }

    public static ReflectUtils forName(String className, boolean initialize, ClassLoader loader) {
        try {
            return new ReflectUtils(Class.forName(className, initialize, loader), null);
        } catch (Throwable e) {
            throw new ReflectException(e);
        }
    }

    public static ReflectUtils on(Object target) {
        // Member lookup starts at the target's runtime class. A null target throws
        // NullPointerException here, not ReflectException.
        return new ReflectUtils(target.getClass(), target);
    }

    public static ReflectUtils wrap(Object target) {
        return on(target);
    }

    public static ReflectUtils target(Object target) {
        return on(target);
    }

    public static ReflectUtils reflect(Object target) {
        return on(target);
    }

    /** Chooses the method, declared on the type or one of its supertypes, public or not. */
    public ReflectUtils method(String name, Class<?>... parameterTypes) {
        // Walks up the superclass chain, so an override in a subclass is found first. Parameter
        // types must match exactly, with no boxing or widening.
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            try {
                method = c.getDeclaredMethod(name, parameterTypes);
                method.setAccessible(true);
                return this;
            } catch (NoSuchMethodException ignored) {
                // try the superclass
            }
        }
        try {
            // Public methods inherited from interfaces are found only by this fallback.
            method = type.getMethod(name, parameterTypes);
            return this;
        } catch (Throwable e) {
            throw new ReflectException(e);
        }
    }

    public ReflectUtils getMethod(String name, Class<?>... parameterTypes) {
        return method(name, parameterTypes);
    }

    /** The declared constructor with these parameter types, made accessible. */
    public java.lang.reflect.Constructor<?> constructor(Class<?>... parameterTypes) {
        try {
            java.lang.reflect.Constructor<?> c = type.getDeclaredConstructor(parameterTypes);
            c.setAccessible(true);
            return c;
        } catch (Throwable e) {
            throw new ReflectException(e);
        }
    }

    public Object invoke(Object... args) {
        try {
            // target is null for static methods. An exception thrown by the method arrives as a
            // ReflectException around an InvocationTargetException. Calling this before method()
            // fails with a wrapped NullPointerException.
            return method.invoke(target, args);
        } catch (Throwable e) {
            throw new ReflectException(e);
        }
    }

    @SuppressWarnings("unchecked")
    public <T> T call(Object... args) {
        // The cast is unchecked here; a wrong T fails later, at the caller's assignment.
        return (T) invoke(args);
    }
}

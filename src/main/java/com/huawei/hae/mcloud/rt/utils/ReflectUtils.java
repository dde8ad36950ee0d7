/*
 * Reflection helpers that create objects, read and write fields and call methods by name,
 * including non-public members. Each search looks at one class's declared members and then walks
 * every superclass up to, but not including, Object. The lookups go through getPrivateField,
 * getPrivateConstructor and getPrivateMethod, which return the first declared match;
 * checkargClasses compares parameter lists. Many entry points catch exceptions, log them through
 * LogTools and return null or false instead of throwing. The Object... overloads take parameter
 * types from the arguments' runtime classes, so those arguments must be non-null.
 */
package com.huawei.hae.mcloud.rt.utils;

import com.huawei.hae.mcloud.bundle.logbundle.utils.LogTools;

import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

public abstract class ReflectUtils {
    private static final String TAG = ReflectUtils.class.getSimpleName();

    /**
     * newInstance
     *
     * @param className
     * @param args
     * @return T
     */
    @SuppressWarnings("unchecked")
    public static <T> T newInstance(String className, Object... args) {
        T t = null;
        try {
            // Class.forName with one argument uses this class's defining loader. A class visible
            // only to another class loader is not found, and the catch returns null.
            Class<?> clazz = Class.forName(className);
            t = (T) newInstance(clazz, args);
        } catch (Exception e) {
            LogTools.getInstance().e(TAG,
                    "Failed to create instance for class: " + className, e);
        }
        return t;
    }

    /**
     * newInstance
     *
     * @param clazz
     * @param args
     * @return T
     */
    public static <T> T newInstance(Class<?> clazz, Object... args) {
        // A null argument makes getArgClasses throw NullPointerException. This overload does not
        // catch it.
        Class<?>[] argClasses = getArgClasses(args);
        return newInstance(clazz, argClasses, args);
    }

    /**
     * newInstance
     *
     * @param clazz
     * @param argClasses
     * @param args
     * @return T
     */
    @SuppressWarnings("unchecked")
    public static <T> T newInstance(Class<?> clazz, Class<?>[] argClasses,
                                    Object... args) {
        T result = null;
        try {
            // getPrivateConstructor returns null when nothing matches; setAccessible then throws
            // and the catch returns null. Example: an Integer argument selects a constructor
            // taking int, via isWrapperOf.
            Constructor<?> c = getPrivateConstructor(clazz, argClasses);
            c.setAccessible(true);
            result = (T) c.newInstance(args);
        } catch (Exception e) {
            LogTools.getInstance()
                    .e(TAG,
                            "newInstance(Class<?>,Class<?>[],Object...)"
                                    + "Failed to create instance for class: "
                                    + clazz.getName());
        }
        return result;
    }

    /**
     * getStaticValue
     *
     * @param clazz
     * @param filedName
     * @return T
     */
    public static <T> T getStaticValue(Class<?> clazz, String filedName) {
        T result = null;
        try {
            Field field = null;
            // Walks upward and stops at the first class declaring the name. The inner try lets the
            // search continue past a class whose lookup throws.
            while (field == null && clazz != null && clazz != Object.class) {
                try {
                    field = getPrivateField(clazz, filedName);
                } catch (Exception e) {
                    LogTools.getInstance().e(TAG, e.getMessage());
                }
                clazz = clazz.getSuperclass();
            }

            if (field != null) {
                field.setAccessible(true);
                // get is passed null, so this works only for a static field. An instance field
                // makes get throw, the catch logs it and the result stays null.
                result = (T) field.get(null);
            }
        } catch (Exception e) {
            LogTools.getInstance().e(TAG, "Failed to get value for:", e);
        }
        return result;
    }

    // find field in current class
    public static Field getPrivateField(Class<?> by, String fieldName) {
        // Only fields declared by this exact class are scanned, in getDeclaredFields order, and
        // the first name match is returned.
        Field[] fields = by.getDeclaredFields();
        if (fields != null) {
            for (int i = 0; i < fields.length; i++) {
                if (fields[i].getName().equals(fieldName)) {
                    return fields[i];
                }
            }
        }
        return null;
    }

    /**
     * A null entry on either side acts as a wildcard for that position; lengths must still match
     * exactly, and types compare by name, with a wrapper type also matching its primitive.
     */
    private static boolean checkargClasses(Class<?>[] nameArgClasses,
                                           Class<?>[] argClasses) {
        boolean result = true;
        if (nameArgClasses == null && argClasses == null) {
            return result;
        }

        // getParameterTypes never returns null, so a null request array matches no member. To
        // select a no-argument member, pass an empty array.
        if (nameArgClasses == null || argClasses == null) {
            return false;
        }

        if (nameArgClasses.length != argClasses.length) {
            return false;
        }

        for (int i = 0; i < nameArgClasses.length; i++) {
            if (nameArgClasses[i] == null || argClasses[i] == null) {
                continue;
            }
            // Example: requesting Integer.class against an int parameter compares
            // "java.lang.Integer" with "int", fails by name, and passes through isWrapperOf.
            // Requesting int against an Integer parameter fails, and so does ArrayList against
            // List.
            if (!nameArgClasses[i].getName().equals(argClasses[i].getName())
                    && !isWrapperOf(nameArgClasses[i], argClasses[i])) {
                return false;
            }
        }
        return result;
    }

    private static boolean isWrapperOf(Class<?> wrapper, Class<?> primitive) {
        // The wrapper is found by making a one-element primitive array and reading its default
        // element, which Array.get boxes. For int.class this gives Integer 0, so the result is
        // true only for Integer.class. void is excluded because Array.newInstance rejects it.
        return primitive.isPrimitive() && primitive != void.class
                && Array.get(Array.newInstance(primitive, 1), 0).getClass() == wrapper;
    }

    // find Constructor in current class
    public static Constructor getPrivateConstructor(Class<?> clazz,
                                                    Class<?>[] argClasses) {
        // Constructors of any visibility are scanned. With null wildcard entries more than one can
        // match, and the first in getDeclaredConstructors order is returned.
        Constructor<?>[] contructors = clazz.getDeclaredConstructors();
        if (contructors != null) {
            for (int i = 0; i < contructors.length; i++) {
                Class<?>[] temParameterClasses = contructors[i]
                        .getParameterTypes();

                if (checkargClasses(argClasses, temParameterClasses)) {
                    return contructors[i];
                }
            }
        }
        return null;

    }

    // find private method in current class
    public static Method getPrivateMethod(Class<?> by, String methodName,
                                          Class<?>[] nameArgClasses) {
        // Only methods declared by this class are seen, and callers walk superclasses themselves.
        // With wildcards, the first matching overload in getDeclaredMethods order is returned.
        Method[] methods = by.getDeclaredMethods();
        if (methods != null) {
            for (int i = 0; i < methods.length; i++) {
                if (methods[i].getName().equals(methodName)) {
                    Class<?>[] temArgClasses = methods[i].getParameterTypes();

                    if (checkargClasses(nameArgClasses, temArgClasses)) {
                        return methods[i];
                    }
                }
            }
        }
        return null;
    }

    /**
     * getValue
     *
     * @param obj
     * @param filedName
     * @param <T>
     * @return
     */
    @SuppressWarnings("unchecked")
    public static <T> T getValue(Object obj, String filedName) {
        // A null object or name returns null right away, without logging.
        if (obj == null || filedName == null) {
            return null;
        }

        T result = null;
        try {
            Class<?> clazz = obj.getClass();
            Field field = null;
            // The search starts at the runtime class, so a field declared in a subclass hides a
            // superclass field with the same name. This loop has no inner try, so an exception
            // ends the search and goes to the outer catch.
            while (field == null && clazz != null && clazz != Object.class) {
                field = getPrivateField(clazz, filedName);
                clazz = clazz.getSuperclass();
            }

            if (field != null) {
                field.setAccessible(true);
                result = (T) field.get(obj);
            } else {
                // A new exception is logged only for its stack trace. The method returns null, the
                // same as for a field whose value is null.
                LogTools.getInstance().e(TAG, "Failed to find filed:" +
                        filedName + " in " + obj, new Exception());
            }
        } catch (Exception e) {
            LogTools.getInstance().e(TAG, "Failed to get value for:", e);
        }
        return result;
    }

    /**
     * setValue
     *
     * @param obj
     * @param filedName
     * @param value
     * @return boolean
     */
    public static boolean setValue(Object obj, String filedName, Object value) {
        boolean result = false;
        try {
            // A null obj throws here. The catch logs it and returns false.
            Class<?> clazz = obj.getClass();
            result = setValue(clazz, obj, filedName, value);
        } catch (Exception e) {
            LogTools.getInstance().e(TAG,
                    "Failed to set value for: " + filedName, e);
        }
        return result;
    }

    /**
     * setValue
     *
     * @param clazz
     * @param obj
     * @param filedName
     * @param value
     * @return boolean
     */
    public static boolean setValue(Class<?> clazz, Object obj, String filedName,
                                   Object value) {
        boolean result = false;
        try {
            Field field = null;
            // When nothing is found, clazz ends where the search stopped, for example at Object.
            // So the not-found log shows that class, not the starting one.
            while (field == null && clazz != null && clazz != Object.class) {
                field = getPrivateField(clazz, filedName);
                clazz = clazz.getSuperclass();
            }

            if (field != null) {
                field.setAccessible(true);
                // A wrapper value is unboxed for a primitive field. A value of an incompatible
                // type throws IllegalArgumentException, and the catch returns false.
                field.set(obj, value);
                result = true;
            } else {
                LogTools.getInstance().e(TAG,
                        "Failed to find filed " + filedName + " in: " + clazz);
            }
        } catch (Exception e) {
            LogTools.getInstance().e(TAG,
                    "Failed to set value for: " + filedName, e);
        }
        return result;
    }

    /**
     * findField
     *
     * @param clazz
     * @param filedName
     * @return Field
     */
    public static Field findField(Class<?> clazz, String filedName) {
        Field field = null;
        // Returns the first match walking upward from clazz and never searches Object itself. If
        // no class declares the name, the method returns null without logging.
        while (clazz != null && clazz != Object.class) {
            try {
                field = getPrivateField(clazz, filedName);
                if (field != null) {
                    return field;
                }
            } catch (Exception e) {
                LogTools.getInstance().e(TAG, e.getMessage(), e);
            }
            clazz = clazz.getSuperclass();
        }
        return null;
    }

    /**
     * invokeStatic
     *
     * @param clazzName
     * @param methodName
     * @param args
     * @param <T>
     * @return T
     */
    @SuppressWarnings("unchecked")
    public static <T> T invokeStatic(String clazzName, String methodName,
                                     Object... args) {
        T result = null;
        try {
            Class<?> clazz = Class.forName(clazzName);
            // The Class overload infers argument types inside this try. A null argument is
            // therefore logged and null is returned.
            result = (T) invokeStatic(clazz, methodName, args);
        } catch (Exception e) {
            LogTools.getInstance().e(TAG,
                    "Failed to invoke method: " + methodName, e);
        }
        return result;
    }

    /**
     * invokeStatic
     *
     * @param clazzName
     * @param methodName
     * @param argClasses
     * @param args
     * @param <T>
     * @return T
     */
    @SuppressWarnings("unchecked")
    public static <T> T invokeStatic(String clazzName, String methodName,
                                     Class<?>[] argClasses, Object... args) {
        T result = null;
        try {
            Class<?> clazz = Class.forName(clazzName);
            // obj is null, so Method.invoke needs a static method. An instance method throws
            // NullPointerException, which the core invoke logs before returning null.
            result = (T) invoke(clazz, null, methodName, argClasses, args);
        } catch (Exception e) {
            LogTools.getInstance().e(TAG,
                    "Failed to invoke method: " + methodName, e);
        }
        return result;
    }

    /**
     * invokeStatic
     *
     * @param clazz
     * @param methodName
     * @param args
     * @param <T>
     * @return T
     */
    @SuppressWarnings("unchecked")
    public static <T> T invokeStatic(Class<?> clazz, String methodName,
                                     Object... args) {
        Class<?>[] argClasses = getArgClasses(args);
        // Unlike the String overload, a NullPointerException from getArgClasses reaches the
        // caller.
        return (T) invoke(clazz, null, methodName, argClasses, args);

    }

    /**
     * invoke
     *
     * @param clazzName
     * @param obj
     * @param methodName
     * @param args
     * @param <T>
     * @return T
     */
    @SuppressWarnings("unchecked")
    public static <T> T invoke(String clazzName, Object obj, String methodName,
                               Object... args) {
        // Argument types are inferred before the delegate's try, so a null argument throws to the
        // caller.
        Class<?>[] argClasses = getArgClasses(args);
        return (T) invoke(clazzName, obj, methodName, argClasses, args);
    }

    /**
     * invoke
     *
     * @param clazzName
     * @param obj
     * @param methodName
     * @param argClasses
     * @param args
     * @param <T>
     * @return T
     */
    @SuppressWarnings("unchecked")
    public static <T> T invoke(String clazzName, Object obj, String methodName,
                               Class<?>[] argClasses, Object... args) {
        T result = null;
        try {
            Class<?> clazz = Class.forName(clazzName);
            result = (T) invoke(clazz, obj, methodName, argClasses, args);
        } catch (Exception e) {
            LogTools.getInstance().e(TAG,
                    "Failed to invoke method: " + methodName, e);
        }
        return result;
    }

    /**
     * invoke
     *
     * @param obj
     * @param methodName
     * @param args
     * @param <T>
     * @return T
     */
    @SuppressWarnings("unchecked")
    public static <T> T invoke(Object obj, String methodName, Object... args) {
        Class<?>[] argClasses = getArgClasses(args);
        // The search starts at obj's runtime class. A method with the same name and types in a
        // subclass is found before the superclass one.
        Class<?> clazz = obj.getClass();
        return (T) invoke(clazz, obj, methodName, argClasses, args);
    }

    /**
     * invoke
     *
     * @param obj
     * @param methodName
     * @param argClasses
     * @param args
     * @param <T>
     * @return T
     */
    @SuppressWarnings("unchecked")
    public static <T> T invoke(Object obj, String methodName,
                               Class<?>[] argClasses, Object... args) {
        Class<?> clazz = obj.getClass();
        return (T) invoke(clazz, obj, methodName, argClasses, args);
    }

    /**
     * invoke
     *
     * @param clazz
     * @param obj
     * @param methodName
     * @param argClasses
     * @param args
     * @param <T>
     * @return T
     */
    @SuppressWarnings("unchecked")
    public static <T> T invoke(Class<?> clazz, Object obj, String methodName,
                               Class<?>[] argClasses, Object[] args) {
        Object result = null;
        Method method = null;
        try {
            // The empty catch leaves method null, so the superclass walk below still runs.
            method = getPrivateMethod(clazz, methodName, argClasses);
        } catch (Exception e) {
        }

        if (method == null) {
            Class<?> superClazz = clazz.getSuperclass();
            // The walk stops before Object. Methods such as toString are found only if some class
            // in the chain declares them.
            while (method == null && superClazz != null && superClazz != Object.class) {
                try {
                    method = getPrivateMethod(superClazz, methodName, argClasses);
                } catch (Exception e) {
                }
                superClazz = superClazz.getSuperclass();
            }
        }

        if (method == null) {
            LogTools.getInstance().e(
                    TAG,
                    "Cannot find method <" + methodName + "> in class:"
                            + clazz.getName(), new NoSuchMethodException());
        } else {
            try {
                method.setAccessible(true);
                // Exceptions thrown by the target arrive wrapped in InvocationTargetException and
                // are logged. Null is returned for failures, for void methods and for methods that
                // return null alike.
                result = method.invoke(obj, args);
            } catch (Exception e) {
                LogTools.getInstance().e(TAG,
                        "Failed to invoke method: " + methodName, e);
            }
        }
        return (T) result;
    }

    /**
     * findMethod
     *
     * @param clazz
     * @param methodName
     * @param argClasses
     * @return Method
     */
    public static Method findMethod(Class<?> clazz, String methodName,
                                    Class<?>... argClasses) {
        // With no argClasses the varargs array is empty, so only no-argument methods match. A miss
        // is logged with a NoSuchMethodException stack trace.
        return findMethod(clazz, methodName, true, argClasses);
    }

    /**
     * findMethod
     *
     * @param clazz
     * @param methodName
     * @param showException
     * @param argClasses
     * @return Method
     */
    public static Method findMethod(Class<?> clazz, String methodName,
                                    boolean showException, Class<?>... argClasses) {
        Method method = null;
        try {
            method = getPrivateMethod(clazz, methodName, argClasses);
        } catch (Exception e) {
        }

        if (method == null) {
            clazz = clazz.getSuperclass();
            while (method == null && clazz != null && clazz != Object.class) {
                try {
                    method = getPrivateMethod(clazz, methodName, argClasses);
                } catch (Exception e) {
                }
                clazz = clazz.getSuperclass();
            }
        }

        if (method == null) {
            Exception e = null;
            // When showException is false, the message is still logged, but with a null exception.
            if (showException) {
                e = new NoSuchMethodException();
            }
            LogTools.getInstance().e(TAG,
                    "can not be found method: " + methodName, e);
        }
        return method;
    }

    /**
     * Maps each argument to its runtime class. For example, (5, "a") gives {Integer, String}, and
     * Integer still matches an int parameter through isWrapperOf.
     */
    private static Class<?>[] getArgClasses(Object... args) {
        int argSize = args.length;
        Class<?>[] argClasses = new Class[argSize];
        for (int i = 0; i < argSize; i++) {
            argClasses[i] = args[i].getClass();
        }
        return argClasses;
    }

    /**
     * dumpDeclaredMethods
     *
     * @param clazz
     */
    public static void dumpDeclaredMethods(Class<?> clazz) {
        // Logs at error level, one line per method declared by this class, between a header and a
        // footer. Inherited methods are not listed.
        Method[] methods = clazz.getDeclaredMethods();
        LogTools.getInstance().e(TAG,
                "==== Class " + clazz.getSimpleName() + " =====");
        for (Method m : methods) {
            LogTools.getInstance().e(TAG, m.toString());
        }
        LogTools.getInstance().e(TAG,
                "=======================================");
    }
}

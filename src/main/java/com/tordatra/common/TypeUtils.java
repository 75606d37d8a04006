/*
 * Static helpers for working with Java types at run time. convert uses the primitive-to-wrapper
 * map, built once when the class loads, to box a primitive target class. It then chooses between
 * number parsing, string conversion or a plain unchecked cast, and returns string results through
 * cast. The other helpers stand alone: class-path directory lookup, primitive check, stack-trace
 * capture and a null fallback.
 */
package com.tordatra.common;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.lang.reflect.Constructor;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class TypeUtils {
    private static final Map<Class<?>, Class<?>> wrapperToPrimitive = createWrapperToPrimitiveMap();
    private static final Map<Class<?>, Class<?>> primitiveToWrapper = createPrimitiveToWrapperMap();

    public static Class<?> toRawClass(Type type) {
        return null;
    }

    /**
     * The cast is unchecked, so a wrong type shows up as ClassCastException only where the caller
     * uses the result.
     */
    @SuppressWarnings("unchecked")
    public static <E> E cast(Object arg) {
        return (E) arg;
    }

    public static String getClassPathDirectory() {
        // Splits the class path on ':' and returns the parent directory of its first entry. The
        // entry is made absolute first, so a bare relative entry still has a parent:
        // "/opt/app/lib/a.jar:/x/b.jar" gives "/opt/app/lib".
        return new File(System.getProperty("java.class.path").split(":")[0]).getAbsoluteFile().getParentFile().getPath();
    }

    public static boolean isPrimitive(Class<?> clazz) {
        // True for the eight primitive classes and void, false for their wrappers.
        return primitiveToWrapper.containsKey(clazz);
    }

    public static String stackTraceToString(Throwable t) {
        Writer sw = null;
        PrintWriter pw = null;
        try {
            sw = new StringWriter();
            pw = new PrintWriter(sw);
            t.printStackTrace(pw);
            return sw.toString();
        } catch (Exception ex) {
            ex.printStackTrace();
            return "";
        } finally {
            // Both writers are closed here whether or not printing succeeded; a close failure is
            // printed, not thrown.
            try {
                if (sw != null) {
                    sw.close();
                }
            } catch (IOException ex) {
                ex.printStackTrace();
            }
            if (pw != null) {
                pw.close();
            }
        }
    }

    public static <E> E convert(Object value, Class<E> destClass) {
        // Primitive targets are swapped for their wrapper, so int.class behaves like
        // Integer.class.
        Class<?> wrappedClass = primitiveToWrapper.get(destClass);
        Class<? extends E> clazz = destClass;
        if (wrappedClass != null) {
            @SuppressWarnings("unchecked")
            Class<? extends E> castWrappedClass = (Class<? extends E>) wrappedClass;
            clazz = castWrappedClass;
        }

        if (Number.class.isAssignableFrom(clazz)) {
            Constructor<? extends E> stringCnstr = null;

            // Numbers are built through the wrapper's String constructor, with null taken as "0".
            // convert("42", int.class) gives Integer 42; convert("abc", Integer.class) throws
            // inside, so the catch retries with "0" and gives 0.
            try {
                stringCnstr = clazz.getConstructor(String.class);
                if (value != null) {
                    return stringCnstr.newInstance(value.toString());
                } else {
                    return stringCnstr.newInstance("0");
                }
            } catch (Exception ex) {
                try {
                    // If the class had no String constructor, stringCnstr is still null, this call
                    // throws too, and the value is returned cast as it is.
                    return stringCnstr.newInstance("0");
                } catch (Exception ex2) {
                    @SuppressWarnings("unchecked")
                    E cast = (E) value;
                    return cast;
                }
            }

        } else if (String.class.isAssignableFrom(clazz)) {
            if (value != null) {
                return cast(value.toString());
            } else {
                // A null value for a String target becomes "" and falls through to the final cast.
                value = "";
            }

        }
        
        // Any other target class gets the value unchanged under an unchecked cast.
        @SuppressWarnings("unchecked")
        E cast = (E) value;
        return cast;
    }

    private static Map<Class<?>, Class<?>> createPrimitiveToWrapperMap() {
        Map<Class<?>, Class<?>> map = new HashMap<Class<?>, Class<?>>();
        map.put(Boolean.TYPE, Boolean.class);
        map.put(Character.TYPE, Character.class);
        map.put(Byte.TYPE, Byte.class);
        map.put(Short.TYPE, Short.class);
        map.put(Integer.TYPE, Integer.class);
        map.put(Long.TYPE, Long.class);
        map.put(Float.TYPE, Float.class);
        map.put(Double.TYPE, Double.class);
        map.put(Void.TYPE, Void.class);
        return map;
    }

    private static Map<Class<?>, Class<?>> createWrapperToPrimitiveMap() {
        Map<Class<?>, Class<?>> map = new HashMap<Class<?>, Class<?>>();
        map.put(Boolean.class, Boolean.TYPE);
        map.put(Character.class, Character.TYPE);
        map.put(Byte.class, Byte.TYPE);
        map.put(Short.class, Short.TYPE);
        map.put(Integer.class, Integer.TYPE);
        map.put(Long.class, Long.TYPE);
        map.put(Float.class, Float.TYPE);
        map.put(Double.class, Double.TYPE);
        map.put(Void.class, Void.TYPE);
        return map;
    }

    /**
     * Returns b, which may itself be null, only when a is null.
     */
    public static <T> T firstNonNull(T a, T b) {
        if (a == null) {
            return b;
        }
        return a;
    }
}

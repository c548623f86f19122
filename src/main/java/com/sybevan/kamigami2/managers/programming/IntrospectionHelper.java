package com.sybevan.kamigami2.managers.programming;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Reads and writes the properties of a class by name, as robot programs set them: through the
 * property's public getter or setter, or else straight through its field. Of several setters of
 * one name, the one whose parameter takes the value is used; a number is converted to the
 * parameter's number type, a floating point type preferred, so a JSON 2 sets a Double as 2.0.
 */
public class IntrospectionHelper {

    public interface Getter {
        Object get(Object target) throws IllegalAccessException, InvocationTargetException;
    }

    public interface Setter {
        /**
         * @throws IllegalArgumentException when no setter of the property takes the value
         */
        void set(Object target, Object value) throws IllegalAccessException, InvocationTargetException;
    }

    private static final Map<Class, Class> BOXES = new HashMap<>();

    static {
        BOXES.put(boolean.class, Boolean.class);
        BOXES.put(double.class, Double.class);
        BOXES.put(float.class, Float.class);
        BOXES.put(long.class, Long.class);
        BOXES.put(int.class, Integer.class);
        BOXES.put(short.class, Short.class);
        BOXES.put(byte.class, Byte.class);
    }

    private final Class cls;

    public IntrospectionHelper(Class cls) {
        this.cls = cls;
    }

    /**
     * Returns null when the class has neither a getter nor a field of that name.
     */
    public Getter getter(String property) {
        for (String prefix : new String[]{"get", "is"}) {
            try {
                final Method method = cls.getMethod(prefix + capitalize(property));
                return new Getter() {
                    @Override
                    public Object get(Object target) throws IllegalAccessException, InvocationTargetException {
                        return method.invoke(target);
                    }
                };
            } catch (NoSuchMethodException ex) {
                // try the next form
            }
        }

        final Field field = findField(property);
        if (field == null) {
            return null;
        }
        return new Getter() {
            @Override
            public Object get(Object target) throws IllegalAccessException {
                return field.get(target);
            }
        };
    }

    /**
     * Returns null when the class has neither a setter nor a field of that name.
     */
    public Setter setter(String property) {
        final List<Method> methods = new ArrayList<>();
        String name = "set" + capitalize(property);
        for (Method method : cls.getMethods()) {
            if (method.getName().equals(name) && method.getParameterTypes().length == 1) {
                methods.add(method);
            }
        }

        if (methods.isEmpty()) {
            final Field field = findField(property);
            if (field == null) {
                return null;
            }
            return new Setter() {
                @Override
                public void set(Object target, Object value) throws IllegalAccessException {
                    field.set(target, convert(value, field.getType()));
                }
            };
        }

        return new Setter() {
            @Override
            public void set(Object target, Object value) throws IllegalAccessException, InvocationTargetException {
                Method best = null;
                int bestCost = Integer.MAX_VALUE;
                for (Method method : methods) {
                    int cost = cost(method.getParameterTypes()[0], value);
                    if (cost >= 0 && cost < bestCost) {
                        best = method;
                        bestCost = cost;
                    }
                }
                if (best == null) {
                    throw new IllegalArgumentException(String.format("no %s of %s takes %s", methods.get(0).getName(), cls.getSimpleName(), value));
                }
                best.invoke(target, convert(value, best.getParameterTypes()[0]));
            }
        };
    }

    /**
     * Searches the class and its superclasses for an instance field, whatever its access.
     */
    private Field findField(String property) {
        for (Class c = cls; c != null; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (field.getName().equals(property) && !Modifier.isStatic(field.getModifiers())) {
                    field.setAccessible(true);
                    return field;
                }
            }
        }
        return null;
    }

    /**
     * 0 when the value fits the type as it is, 1 or 2 when it is a number to convert to a floating
     * point or an integral type, -1 when it does not fit.
     */
    private static int cost(Class type, Object value) {
        Class boxed = box(type);
        if (value == null ? !type.isPrimitive() : boxed.isInstance(value)) {
            return 0;
        }
        if (value instanceof Number && boxed.isInstance(convert(value, type))) {
            return boxed == Double.class || boxed == Float.class ? 1 : 2;
        }
        return -1;
    }

    private static Object convert(Object value, Class type) {
        Class boxed = box(type);
        if (!(value instanceof Number) || boxed.isInstance(value)) {
            return value;
        }
        Number number = (Number) value;
        if (boxed == Double.class) {
            return number.doubleValue();
        } else if (boxed == Float.class) {
            return number.floatValue();
        } else if (boxed == Long.class) {
            return number.longValue();
        } else if (boxed == Integer.class) {
            return number.intValue();
        } else if (boxed == Short.class) {
            return number.shortValue();
        } else if (boxed == Byte.class) {
            return number.byteValue();
        }
        return value;
    }

    private static Class box(Class type) {
        return type.isPrimitive() ? BOXES.get(type) : type;
    }

    private static String capitalize(String property) {
        return property.substring(0, 1).toUpperCase(Locale.US) + property.substring(1);
    }
}

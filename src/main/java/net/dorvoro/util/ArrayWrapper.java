package net.dorvoro.util;

import java.lang.reflect.Array;
import java.util.Arrays;
import java.util.Collection;

import org.apache.commons.lang.Validate;

/**
 * Wraps an array so it can be used as a map key or set element: equality and hash follow the array
 * contents, not its identity.
 */
public final class ArrayWrapper<E> {
    
    private E[] _array;
    
    @SafeVarargs
    public ArrayWrapper(E... array) {
        setArray(array);
    }
    
    public E[] getArray() {
        return _array;
    }
    
    public void setArray(E[] array) {
        Validate.notNull(array, "The array must not be null.");
        
        _array = array;
    }
    
    @Override
    public boolean equals(Object obj) {
        if(!(obj instanceof ArrayWrapper<?>)) {
            return false;
        }
        
        // Element-wise comparison; two wrappers with equal contents are equal even when they hold
        // different array objects.
        return Arrays.equals(_array, ((ArrayWrapper<?>) obj)._array);
    }
    
    @Override
    public int hashCode() {
        return Arrays.hashCode(_array);
    }
    
    
    /**
     * Converts a vararg or aggregate into an array
     * 
     * @param vars The vararg or aggregate (eg. List<>)
     * @param clazz The type of the vars
     * @return The vararg or aggregate as an array
     * @param <T> The type of the vars
     */
    public static <T> T[] toArray(Iterable<? extends T> vars, Class<T> clazz) {
        int c = -1;
        if (vars instanceof Collection)
            c = ((Collection) vars).size();
        // Non-collections are walked once to count, then again to fill, so the iterable must yield
        // the same elements both times.
        if (c < 0) {
            c = 0;
            for (T var : vars) c++;
        }
        // Reflection is needed because a generic array cannot be created directly; clazz fixes the
        // runtime element type.
        T[] array = (T[]) Array.newInstance(clazz, c);
        int i = 0;
        for (T var : vars)
            array[i++] = var;
        return array;
    }
    
}

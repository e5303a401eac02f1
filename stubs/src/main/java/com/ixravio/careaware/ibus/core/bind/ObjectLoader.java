/*
 * Stand-in for the maker's bus core library (com.ixravio.careaware.ibus.core): the bus's object
 * loader. It holds instances bound to classes, annotations and names, and asks its registered
 * custom loaders for what is not bound.
 */
package com.ixravio.careaware.ibus.core.bind;

import com.ixravio.careaware.ibus.core.bind.exception.MissingBindingException;

import java.lang.annotation.Annotation;
import java.lang.reflect.Modifier;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class ObjectLoader {

    public static final ObjectLoader DEFAULT = new ObjectLoader();

    private final Map<Class<?>, Object> byClass = new ConcurrentHashMap<>();
    private final Map<Class<? extends Annotation>, Object> byAnnotation = new ConcurrentHashMap<>();
    private final Map<String, Object> byName = new ConcurrentHashMap<>();
    private final List<CustomLoader> customLoaders = new CopyOnWriteArrayList<>();

    /** Host side: binds an instance to a class. */
    public <C> void bind(Class<C> klass, C instance) {
        byClass.put(klass, instance);
    }

    /** Host side: binds a value to an annotation. */
    public void bindToAnnotation(Class<? extends Annotation> annotation, Object value) {
        byAnnotation.put(annotation, value);
    }

    /** Host side: registers a loader asked, in order, for classes that nothing is bound to. */
    public void register(CustomLoader loader) {
        customLoaders.add(loader);
    }

    public <C> C get(Class<C> klass) throws MissingBindingException {
        return get(klass, null);
    }

    /**
     * The instance bound to klass; else the first custom loader's answer, asked with objectName;
     * else a new instance of a concrete klass.
     */
    public <C> C get(Class<C> klass, String objectName) throws MissingBindingException {
        C bound = lookup(klass);
        if (bound != null) {
            return bound;
        }
        CustomLoader.LoaderContext context = new CustomLoader.LoaderContext(objectName);
        try {
            for (CustomLoader loader : customLoaders) {
                C found = loader.lookup(klass, this, context);
                if (found != null) {
                    return found;
                }
            }
            if (!klass.isInterface() && !Modifier.isAbstract(klass.getModifiers())) {
                return newInstance(klass, context);
            }
        } catch (Exception e) {
            throw new MissingBindingException("Unable to load " + klass.getName(), e);
        }
        throw new MissingBindingException("No binding for " + klass.getName());
    }

    /** @return the instance bound to klass, or null */
    public <C> C lookup(Class<C> klass) {
        return klass.cast(byClass.get(klass));
    }

    public Object getByAnnotation(Class<? extends Annotation> annotation) throws MissingBindingException {
        Object value = byAnnotation.get(annotation);
        if (value == null) {
            throw new MissingBindingException("No binding for @" + annotation.getName());
        }
        return value;
    }

    /** @return the value bound to the name, or null */
    public Object lookupByName(String name) {
        return byName.get(name);
    }

    public void bindToName(String name, Object value) {
        byName.put(name, value);
    }

    /** Drops the name's binding when it holds key. */
    public void releaseScope(String name, Object key) {
        if (key != null) {
            byName.remove(name, key);
        }
    }

    public Class<?> loadClass(String name) throws ClassNotFoundException {
        return Class.forName(name, true, Thread.currentThread().getContextClassLoader());
    }

    /** A new instance made by the class's no-argument constructor. */
    public <C> C newInstance(Class<C> klass, CustomLoader.LoaderContext context) throws ReflectiveOperationException {
        return klass.getDeclaredConstructor().newInstance();
    }
}

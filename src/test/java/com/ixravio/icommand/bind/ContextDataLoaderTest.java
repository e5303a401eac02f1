/*
 * Tests ContextDataLoader registered in an ObjectLoader. To serve a request it reads the
 * ContextData bound in the loader and looks up the requested class name, plus "." and the object
 * name when one is given. It instantiates the class named by a String value; anything else
 * surfaces as MissingBindingException.
 */
package com.ixravio.icommand.bind;

import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.ixravio.careaware.ibus.core.bind.ObjectLoader;
import com.ixravio.careaware.ibus.core.bind.exception.MissingBindingException;
import com.ixravio.icommand.ContextData;
import com.ixravio.icommand.ContextKey;
import com.ixravio.icommand.common.CommonContext;
import com.ixravio.icommand.event.EventContext;

import org.junit.jupiter.api.Test;

class ContextDataLoaderTest {

    /**
     * A null argument leaves the loader with the provider but no ContextData bound.
     */
    private static ObjectLoader loaderWith(ContextData bindings) {
        ObjectLoader loader = new ObjectLoader();
        loader.register(new ContextDataLoader());
        if (bindings != null) {
            loader.bind(ContextData.class, bindings);
        }
        return loader;
    }

    @Test
    void createsTheClassNamedInTheBoundContextData() throws Exception {
        ContextData bindings = new ContextData();
        bindings.put(ContextKey.<String>of(CommonContext.class.getName()), EventContext.class.getName());
        // The "reply" binding names a class that does not exist.
        bindings.put(ContextKey.<String>of(CommonContext.class.getName() + ".reply"), "com.ixravio.icommand.NoSuchContext");
        ObjectLoader loader = loaderWith(bindings);
        assertInstanceOf(EventContext.class, loader.get(CommonContext.class));
        // An unloadable class name is reported as a missing binding.
        assertThrows(MissingBindingException.class, () -> loader.get(CommonContext.class, "reply"));
    }

    @Test
    void objectNameSelectsItsOwnKeyAndOtherValuesGiveNothing() throws Exception {
        ContextData bindings = new ContextData();
        bindings.put(ContextKey.<String>of(CommonContext.class.getName() + ".event"), EventContext.class.getName());
        bindings.put(ContextKey.<Integer>of(CommonContext.class.getName() + ".number"), 7);
        ObjectLoader loader = loaderWith(bindings);
        assertInstanceOf(EventContext.class, loader.get(CommonContext.class, "event"));
        // A key with an object name does not serve the unnamed lookup.
        assertThrows(MissingBindingException.class, () -> loader.get(CommonContext.class));
        // A value that is not a String gives no instance.
        assertThrows(MissingBindingException.class, () -> loader.get(CommonContext.class, "number"));
        // With no ContextData bound at all, every lookup is missing.
        assertThrows(MissingBindingException.class, () -> loaderWith(null).get(CommonContext.class, "event"));
    }
}

/*
 * Resolves an implementation for a requested type from context data: the class name stored under
 * the type's key is loaded and instantiated through the child loader.
 */
package com.ixravio.icommand.bind;

import com.ixravio.careaware.ibus.core.bind.CustomLoader;
import com.ixravio.careaware.ibus.core.bind.ObjectLoader;
import com.ixravio.icommand.ContextData;
import com.ixravio.icommand.ContextKey;

public class ContextDataLoader extends CustomLoader
{
    @Override protected <C> C lookup(Class<C> klass, ObjectLoader child, LoaderContext context) throws Exception
    {
        ContextData data = child.lookup(ContextData.class);
        
        if (data == null) return null;

        // A class com.x.Foo with object name "bar" gives the key "com.x.Foo.bar"; with no object
        // name, the key is just "com.x.Foo".
        String key = context.getObjectName() == null ? klass.getName() :
            klass.getName() + "." + context.getObjectName();
        
        Object value = data.get(new ContextKey<Object>(key));

        // A missing entry or a non-String value yields null.
        if (value instanceof String)
        {
            Class<C> implClass = (Class<C>) child.loadClass((String) value);
            
            return child.newInstance(implClass, context);
        }
        
        return null;
    }
}

/*
 * Stand-in for the maker's bus core library (com.ixravio.careaware.ibus.core): a loader that the
 * host registers on an ObjectLoader to answer for classes that nothing is bound to.
 */
package com.ixravio.careaware.ibus.core.bind;

public abstract class CustomLoader {

    /**
     * @return the object for klass, or null when this loader has none
     */
    protected abstract <C> C lookup(Class<C> klass, ObjectLoader child, LoaderContext context) throws Exception;

    /** What the object loader knows of one request. */
    public static class LoaderContext {

        private final String objectName;

        public LoaderContext(String objectName) {
            this.objectName = objectName;
        }

        /** @return the name the object was asked for by, or null */
        public String getObjectName() {
            return objectName;
        }
    }
}

/*
 * Tests resetTenantContext, which binds CEM_TENANT_SCOPE by name in an ObjectLoader to the current
 * TenantContext key, or to the value bound for the Environment annotation when that key is blank.
 */
package com.ixravio.icommand;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.ixravio.careaware.ibus.core.annotation.Environment;
import com.ixravio.careaware.ibus.core.bind.ObjectLoader;
import com.ixravio.careaware.ibus.core.bind.exception.MissingBindingException;
import com.ixravio.careaware.ibus.core.tenant.TenantContext;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class TenantContextUtilsTest {

    /**
     * The tenant key is static state, so it is cleared after each test to keep the tests
     * independent.
     */
    @AfterEach
    void clearTenant() {
        TenantContext.setKey(null);
    }

    @Test
    void bindsTheTenantKeyOrTheEnvironmentAsTheScope() throws Exception {
        ObjectLoader loader = new ObjectLoader();
        loader.bindToAnnotation(Environment.class, "staging");
        TenantContext.setKey("tenant-a");
        TenantContextUtils.resetTenantContext(loader);
        assertEquals("tenant-a", loader.lookupByName(TenantContextUtils.CEM_TENANT_SCOPE));

        // A key holding only spaces counts as blank, so the environment "staging" becomes the
        // scope.
        TenantContext.setKey("  ");
        TenantContextUtils.resetTenantContext(loader);
        assertEquals("staging", loader.lookupByName(TenantContextUtils.CEM_TENANT_SCOPE));
    }

    @Test
    void rebindsOnlyWhenTheKeyChanged() throws Exception {
        ObjectLoader loader = new ObjectLoader();
        loader.bindToAnnotation(Environment.class, "staging");
        // A distinct String equal to the tenant key lets assertSame show that the existing binding
        // was kept rather than rebound.
        String bound = new String("tenant-b");
        loader.bindToName(TenantContextUtils.CEM_TENANT_SCOPE, bound);
        TenantContext.setKey("tenant-b");
        TenantContextUtils.resetTenantContext(loader);
        assertSame(bound, loader.lookupByName(TenantContextUtils.CEM_TENANT_SCOPE));

        // A fresh loader with no bindings makes the reset fail with MissingBindingException even
        // though a tenant key is still set.
        assertThrows(MissingBindingException.class, () -> TenantContextUtils.resetTenantContext(new ObjectLoader()));
    }
}

package com.ixravio.icommand;

import com.ixravio.careaware.ibus.core.IBusUtils;
import com.ixravio.careaware.ibus.core.annotation.Environment;
import com.ixravio.careaware.ibus.core.bind.ObjectLoader;
import com.ixravio.careaware.ibus.core.bind.exception.MissingBindingException;
import com.ixravio.careaware.ibus.core.tenant.TenantContext;

/**
 * Utility to set appropriate tenant context
 */
public class TenantContextUtils {

    public static final String CEM_TENANT_SCOPE = "CEMTenantScope";

    /**
     * Rebinds the tenant scope to the current tenant context key (or the environment
     * when no key is set) if it differs from the currently bound one
     * @param loader ObjectLoader
     * @throws MissingBindingException bind fails
     */
    public static void resetTenantContext(ObjectLoader loader) throws MissingBindingException
    {
      String env = (String)loader.getByAnnotation(Environment.class);
      // A blank tenant context key falls back to the environment.
      String currentTenantContextKey = IBusUtils.isBlank(TenantContext.getKey()) ? env : TenantContext.getKey();
      String previousTenantContextKey = (String)loader.lookupByName(CEM_TENANT_SCOPE);
      // Releases and rebinds only when the key has changed, so repeated calls for the same tenant
      // leave the bound scope untouched. The old scope is released before the new key is bound
      // under the same name.
      if(!IBusUtils.equal(currentTenantContextKey, previousTenantContextKey))
      {
        loader.releaseScope(CEM_TENANT_SCOPE, previousTenantContextKey);
        loader.bindToName(CEM_TENANT_SCOPE, currentTenantContextKey);
      }
    }

}

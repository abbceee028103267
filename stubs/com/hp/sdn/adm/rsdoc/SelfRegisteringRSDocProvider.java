// Stand-in for the controller's REST-doc registry: a provider registers by printing its prefix and
// the URL that its class loader finds for its doc path.
package com.hp.sdn.adm.rsdoc;

public abstract class SelfRegisteringRSDocProvider {

    protected SelfRegisteringRSDocProvider(final String prefix, final String path, final ClassLoader loader) {
        System.out.println("REST docs " + prefix + ": " + loader.getResource(path));
    }
}

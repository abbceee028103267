/*
 * Registers this bundle's REST documentation under the given names, using its own class loader.
 */
package com.hp.magellan.rs;

import com.hp.sdn.adm.rsdoc.SelfRegisteringRSDocProvider;

import org.apache.felix.scr.annotations.Component;

@Component
public class DocProvider extends SelfRegisteringRSDocProvider {

    public DocProvider() {
        super("magellan", "rsdoc", DocProvider.class.getClassLoader());
    }
}

/*
 * Stand-in for the hybrid app host engine (not served by any registry): the value a jsmethod_*_sync
 * method returns to the page.
 */
package com.uzmap.pkg.uzcore.uzmodule;

public class ModuleResult {

    public final Object value;

    public ModuleResult(Object value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return String.valueOf(value);
    }
}

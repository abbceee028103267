// Stand-in for the controller's DataPathId: a switch's 64-bit id, written as eight hex bytes joined
// by colons ("00:00:00:00:00:00:00:01").
package com.hp.of.lib.dt;

import lombok.EqualsAndHashCode;

@EqualsAndHashCode
public final class DataPathId {

    private final long id;

    private DataPathId(final long id) {
        this.id = id;
    }

    public static DataPathId valueOf(final String dpid) {
        if (!dpid.matches("(\\p{XDigit}{2}:){7}\\p{XDigit}{2}")) {
            throw new IllegalArgumentException("Not a datapath id: " + dpid);
        }
        return new DataPathId(Long.parseUnsignedLong(dpid.replace(":", ""), 16));
    }

    @Override
    public String toString() {
        return String.format("%016x", id).replaceAll("(..)(?!$)", "$1:");
    }
}

/*
 * Holds at most one packet-in limit per device in a concurrent map, and update overwrites any
 * earlier limit for that dpid.
 */
package com.hp.magellan.devicethrottling.pktlimit;

import com.hp.of.lib.dt.DataPathId;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.springframework.stereotype.Service;

/**
 * Keeps one limit per device in memory.
 */
@Service
public class DeviceLimitService {

    private final Map<DataPathId, DeviceLimit> limits = new ConcurrentHashMap<>();

    public List<DeviceLimit> getAll() {
        return new ArrayList<>(limits.values());
    }

    // Replaces the device's earlier limit.
    public DeviceLimit update(final DeviceLimit limit) {
        limits.put(limit.getDpid(), limit);
        return limit;
    }

    /**
     * Returns null for a device without a limit, which ThrottlerService treats as never throttled.
     */
    public DeviceLimit get(final DataPathId dpid) {
        return limits.get(dpid);
    }
}

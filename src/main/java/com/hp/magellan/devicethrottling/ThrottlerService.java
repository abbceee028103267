/*
 * Decides for each packet-in whether a monitored device has gone over its limit in the current
 * fixed time window, and records throttled packet-ins as statistics. startMonitorDevice and
 * stopMonitorDevice switch monitoring, and limits come from DeviceLimitService. packetIn counts
 * arrivals and keeps one statistic per device per window, saves it once to
 * ThrottlerStatisticService and then increments it in place.
 */
package com.hp.magellan.devicethrottling;

import com.hp.magellan.api.ThrottlerStatisticService;
import com.hp.magellan.config.SystemConfig;
import com.hp.magellan.devicethrottling.pktlimit.DeviceLimit;
import com.hp.magellan.devicethrottling.pktlimit.DeviceLimitService;
import com.hp.magellan.devicethrottling.statistics.ThrottlerStatistic;
import com.hp.of.lib.dt.DataPathId;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Throttles the packet-ins a monitored device sends over its limit in one interval.
 */
@Service
public class ThrottlerService {

    @Autowired
    private ThrottlerStatisticService tsService;
    @Autowired
    private DeviceLimitService deviceLimitService;

    private final Set<DataPathId> monitored = ConcurrentHashMap.newKeySet();
    // Packet-ins and the statistic of each device in the interval that starts at intervalStart.
    private long intervalStart;
    /**
     * Both maps are plain HashMaps, read and written only inside the synchronized packetIn.
     */
    private final Map<DataPathId, Integer> packetIns = new HashMap<>();
    private final Map<DataPathId, ThrottlerStatistic> throttled = new HashMap<>();

    public void startMonitorDevice(final DataPathId dpid) {
        monitored.add(dpid);
    }

    public void stopMonitorDevice(final DataPathId dpid) {
        monitored.remove(dpid);
    }

    /**
     * Answers true when the packet-in is throttled.
     */
    public synchronized boolean packetIn(final DataPathId dpid, final String model, final String manufacturer) {
        long intervalTime = SystemConfig.interval() * 60 * 1000L;
        // Rounds the clock down to the window start: with a 5-minute interval (300000 ms), 1000000
        // ms gives 900000. A new start empties both maps.
        long start = System.currentTimeMillis() / intervalTime * intervalTime;
        if (start != intervalStart) {
            intervalStart = start;
            packetIns.clear();
            throttled.clear();
        }
        DeviceLimit limit = deviceLimitService.get(dpid);
        // The count is merged only after the monitored and limit checks pass, so unmonitored or
        // unlimited devices are never counted; with limit 2 the third call reaches 3 and is
        // throttled.
        if (!monitored.contains(dpid) || limit == null || packetIns.merge(dpid, 1, Integer::sum) <= limit.getLimit()) {
            return false;
        }
        ThrottlerStatistic statistic = throttled.get(dpid);
        // The first throttled packet-in of a window creates the statistic with 0 events, and the
        // increment below makes it 1.
        if (statistic == null) {
            statistic = new ThrottlerStatistic(UUID.randomUUID(), dpid, start, 0, model, manufacturer);
            throttled.put(dpid, statistic);
            tsService.save(statistic);
        }
        statistic.setNumberOfEvents(statistic.getNumberOfEvents() + 1);
        return true;
    }
}

package com.hp.magellan.devicethrottling.statistics;

import com.hp.of.lib.dt.DataPathId;

import java.util.UUID;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Packet-ins of one device throttled in the interval that starts at time (ms since the epoch).
 */
@Data
@AllArgsConstructor
@NoArgsConstructor
public class ThrottlerStatistic implements Comparable<ThrottlerStatistic> {

    private UUID id;
    private DataPathId dpid;
    private Long time;
    private Integer numberOfEvents;
    private String model;
    private String manufacturer;

    @Override
    public int compareTo(final ThrottlerStatistic other) {
        // Orders by time. The summed entries from mostOftenThrottledDpid have a null time and
        // throw here.
        return time.compareTo(other.time);
    }
}

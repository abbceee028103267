/*
 * Stores throttling statistics in a concurrent map keyed by the string form of each statistic's
 * id, and answers queries over them. ThrottlerService saves one statistic per device and interval,
 * then keeps incrementing that same object, so reads here see live counts. mostOftenThrottledDpid
 * folds all stored entries into one total per device.
 */
package com.hp.magellan.api;

import com.hp.magellan.devicethrottling.statistics.ThrottlerStatistic;
import com.hp.of.lib.dt.DataPathId;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

import org.springframework.stereotype.Service;

/**
 * Keeps the statistics in memory, by id.
 */
@Service
public class ThrottlerStatisticService {

    private final Map<String, ThrottlerStatistic> statistics = new ConcurrentHashMap<>();

    public List<ThrottlerStatistic> getAll() {
        return new ArrayList<>(statistics.values());
    }

    /**
     * Matches on DataPathId.toString, which is lowercase hex joined by colons, so an uppercase id
     * such as "00:00:00:00:00:00:00:0A" finds nothing.
     */
    public List<ThrottlerStatistic> getByDpid(final String dpid) {
        return statistics.values().stream()
                .filter(statistic -> statistic.getDpid().toString().equals(dpid))
                .collect(Collectors.toCollection(ArrayList::new));
    }

    public void delete(final String id) {
        statistics.remove(id);
    }

    // One entry per device with its events summed and no time, most throttled first.
    public List<ThrottlerStatistic> mostOftenThrottledDpid(final Integer limit) {
        Map<DataPathId, ThrottlerStatistic> sums = new LinkedHashMap<>();
        for (ThrottlerStatistic statistic : statistics.values()) {
            // The summary takes model and manufacturer from the first entry seen for that device,
            // gets a fresh id and is never saved; entries of 2 and 2 events give 4.
            ThrottlerStatistic sum = sums.computeIfAbsent(statistic.getDpid(), dpid -> new ThrottlerStatistic(
                    UUID.randomUUID(), dpid, null, 0, statistic.getModel(), statistic.getManufacturer()));
            sum.setNumberOfEvents(sum.getNumberOfEvents() + statistic.getNumberOfEvents());
        }
        return sums.values().stream()
                .sorted(Comparator.comparing(ThrottlerStatistic::getNumberOfEvents).reversed())
                .limit(limit)
                .collect(Collectors.toList());
    }

    public void save(final ThrottlerStatistic statistic) {
        // A statistic with an id already stored replaces the old one, and the caller's own object
        // is kept, so later changes to it show here.
        statistics.put(statistic.getId().toString(), statistic);
    }
}

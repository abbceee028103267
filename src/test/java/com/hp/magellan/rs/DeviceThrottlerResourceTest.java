/*
 * Exercises DeviceThrottlerResource together with ThrottlerService and ThrottlerStatisticService
 * through a Spring context scanned from com.hp.magellan. Packet-ins go straight to the throttler
 * and statistics are seeded through the service. The tests cover throttling over a limit,
 * monitoring and limit rules, malformed ids, deleting, per-device statistics with gap filling,
 * per-device totals and limit updates.
 */
package com.hp.magellan.rs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.hp.magellan.api.ThrottlerStatisticService;
import com.hp.magellan.devicethrottling.ThrottlerService;
import com.hp.magellan.devicethrottling.statistics.ThrottlerStatistic;
import com.hp.of.lib.dt.DataPathId;

import java.util.List;
import java.util.UUID;

import org.junit.Before;
import org.junit.Test;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;

public class DeviceThrottlerResourceTest {

    private static final String DPID = "00:00:00:00:00:00:00:01";
    private static final String OTHER = "00:00:00:00:00:00:00:02";

    private DeviceThrottlerResource resource;
    private ThrottlerService throttler;
    private ThrottlerStatisticService tsService;

    @Before
    public void setUp() {
        // A new context per test gives fresh service beans, so the in-memory maps of limits,
        // monitored devices and statistics start empty.
        AnnotationConfigApplicationContext context = new AnnotationConfigApplicationContext("com.hp.magellan");
        resource = context.getBean(DeviceThrottlerResource.class);
        throttler = context.getBean(ThrottlerService.class);
        tsService = context.getBean(ThrottlerStatisticService.class);
    }

    private boolean packetIn(final String dpid) {
        return throttler.packetIn(DataPathId.valueOf(dpid), "ModelX", "Acme");
    }

    /**
     * Seeds a statistic directly, without throttling, so a test can choose its time and event
     * count.
     */
    private void save(final String dpid, final long time, final int events) {
        tsService.save(new ThrottlerStatistic(UUID.randomUUID(), DataPathId.valueOf(dpid), time, events, "M", "A"));
    }

    private List<ThrottlerStatisticDTO> statistics() {
        return resource.getAll().get("throtllerstatistic");
    }

    @Test
    public void throttlesPacketInsOverTheLimitAndCountsThem() {
        resource.update(new DeviceLimitDTO(DPID, 2));
        resource.startMonitorDevice(DPID);
        assertFalse(packetIn(DPID));
        assertFalse(packetIn(DPID));
        // Limit 2 lets the first two packet-ins pass, and the third and fourth are over it.
        assertTrue(packetIn(DPID));
        assertTrue(packetIn(DPID));

        // Both throttled packet-ins land in one statistic, since the service keeps one per device
        // per interval and stores the very object it increments.
        ThrottlerStatisticDTO statistic = statistics().get(0);
        assertEquals(1, statistics().size());
        assertEquals(2, statistic.getNumberOfEvents().intValue());
        assertEquals("ModelX", statistic.getModel());
    }

    @Test
    public void stoppedDeviceOrOneWithoutLimitPasses() {
        resource.update(new DeviceLimitDTO(DPID, 0));
        resource.startMonitorDevice(DPID);
        resource.startMonitorDevice(OTHER);
        // A limit of 0 throttles the very first packet-in, while OTHER is monitored but has no
        // limit and passes.
        assertTrue(packetIn(DPID));
        assertFalse(packetIn(OTHER));
        resource.stopMonitorDevice(DPID);
        assertFalse(packetIn(DPID));
    }

    @Test
    public void malformedDpidThrowsAndStoresNothing() {
        // DataPathId.valueOf rejects "bad" and "nope" because they are not eight colon-joined hex
        // pairs.
        assertThrows(IllegalArgumentException.class, () -> resource.startMonitorDevice("bad"));
        assertThrows(IllegalArgumentException.class, () -> resource.update(new DeviceLimitDTO("nope", 1)));
        assertTrue(resource.getAllDeviceLimit().get("devicelimit").isEmpty());
    }

    @Test
    public void deleteRemovesTheStatistic() {
        save(DPID, 0, 1);
        resource.delete(statistics().get(0).getId());
        assertTrue(statistics().isEmpty());
    }

    @Test
    public void statisticByDpidFillsGapsWithZeroEventEntries() {
        // The expected four entries run in time order from the 0 entry to the 720000 ms entry with
        // 3 events, with zero-event fillers between. The second filler falls at 300000 ms,
        // matching SystemConfig's default 5-minute interval, and OTHER's entry is left out.
        save(DPID, 12 * 60000, 3);
        save(DPID, 0, 1);
        save(OTHER, 60000, 1);

        List<ThrottlerStatisticDTO> result = resource.getStatisticByDpid(DPID).get("throtllerstatistic");

        assertEquals(4, result.size());
        assertEquals(String.valueOf(5 * 60000), result.get(1).getTime());
        assertEquals(0, result.get(2).getNumberOfEvents().intValue());
        assertEquals(3, result.get(3).getNumberOfEvents().intValue());
        assertTrue(result.stream().allMatch(statistic -> statistic.getDpid().equals(DPID)));
    }

    @Test
    public void throttledDevicesSumsPerDeviceMostFirstCutAtLimit() {
        save(DPID, 0, 1);
        save(OTHER, 0, 2);
        // OTHER's two entries sum to 4 and beat DPID's 1, so a limit of 1 keeps only OTHER; the
        // summed entry has no time, which the test expects as an empty string.
        save(OTHER, 60000, 2);

        List<ThrottlerStatisticDTO> result = resource.getMostThrottledDpid(1).get("throtllerstatistic");

        assertEquals(1, result.size());
        assertEquals(OTHER, result.get(0).getDpid());
        assertEquals(4, result.get(0).getNumberOfEvents().intValue());
        assertEquals("", result.get(0).getTime());
    }

    @Test
    public void secondPutForADeviceReplacesTheFirst() {
        resource.update(new DeviceLimitDTO(DPID, 5));
        // The second update for DPID replaces the first, so one limit remains and it carries 2.
        DeviceLimitDTO stored = resource.update(new DeviceLimitDTO(DPID, 2)).get("devicelimit");

        assertEquals(new DeviceLimitDTO(DPID, 2), stored);
        assertEquals(1, resource.getAllDeviceLimit().get("devicelimit").size());
    }

    @Test
    public void getDeviceLimitListsEveryDevice() {
        resource.update(new DeviceLimitDTO(DPID, 2));
        resource.update(new DeviceLimitDTO(OTHER, 7));

        List<DeviceLimitDTO> limits = resource.getAllDeviceLimit().get("devicelimit");

        assertEquals(2, limits.size());
        // contains is used because the limits come from a ConcurrentHashMap, whose order is not
        // fixed.
        assertTrue(limits.contains(new DeviceLimitDTO(OTHER, 7)));
    }
}

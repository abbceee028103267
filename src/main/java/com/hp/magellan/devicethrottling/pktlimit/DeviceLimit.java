package com.hp.magellan.devicethrottling.pktlimit;

import com.hp.of.lib.dt.DataPathId;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * The packet-ins a device may send in one interval before the rest are throttled.
 */
@Data
@AllArgsConstructor
@NoArgsConstructor
public class DeviceLimit {

    private DataPathId dpid;
    /**
     * A null limit throws on unboxing in ThrottlerService.packetIn.
     */
    private Integer limit;
}

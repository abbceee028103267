/*
 * Converts device limits between the DataPathId-keyed entity and a string-keyed form that JAXB
 * binds by field under the element name devicelimit.
 */
package com.hp.magellan.rs;

import com.hp.magellan.devicethrottling.pktlimit.DeviceLimit;
import com.hp.of.lib.dt.DataPathId;

import java.beans.ConstructorProperties;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@XmlRootElement(name = "devicelimit")
@XmlAccessorType(XmlAccessType.FIELD)
@Data
@AllArgsConstructor(onConstructor = @__(@ConstructorProperties({"dpid", "limit"})))
@NoArgsConstructor
public class DeviceLimitDTO {

    private String dpid;
    private Integer limit;

    public static DeviceLimitDTO fromEntity(final DeviceLimit deviceLimit) {
        // The dpid comes out as DataPathId.toString, lowercase colon-separated hex, so it parses
        // back through toEntity.
        return new DeviceLimitDTO(deviceLimit.getDpid().toString(), deviceLimit.getLimit());
    }

    // Keeps the input order with one DTO per limit, and an empty list gives an empty list.
    public static List<DeviceLimitDTO> fromEntity(final List<DeviceLimit> limits) {
        List<DeviceLimitDTO> dtos = new ArrayList<>();
        for (DeviceLimit limit : limits) {
            dtos.add(fromEntity(limit));
        }
        return dtos;
    }

    // A dpid that is not a datapath id throws.
    public DeviceLimit toEntity() {
        return new DeviceLimit(DataPathId.valueOf(dpid), limit);
    }
}

/*
 * Flattens throttler statistic entities into string-based transfer objects and pads a time series
 * with zero-event entries. Lombok supplies accessors, equals/hashCode and both constructors. The
 * all-args constructor carries property names so binders can map fields to parameters by name.
 */
package com.hp.magellan.rs;

import com.hp.magellan.config.SystemConfig;
import com.hp.magellan.devicethrottling.statistics.ThrottlerStatistic;

import java.beans.ConstructorProperties;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@XmlRootElement(name = "throttlerstatistic")
@XmlAccessorType(XmlAccessType.FIELD)
@Data
@AllArgsConstructor(onConstructor = @__(@ConstructorProperties({"id", "dpid", "time", "numberOfEvents", "model",
        "manufacturer"})))
@NoArgsConstructor
public class ThrottlerStatisticDTO {

    private String id;
    private String dpid;
    private String time;
    private Integer numberOfEvents;
    private String model;
    private String manufacturer;

    // Id and dpid are stringified directly, while a null time becomes an empty string through
    // getString.
    public static ThrottlerStatisticDTO fromEntity(final ThrottlerStatistic throttlerStatistic) {
        return new ThrottlerStatisticDTO(
                throttlerStatistic.getId().toString(),
                throttlerStatistic.getDpid().toString(),
                getString(throttlerStatistic.getTime()),
                throttlerStatistic.getNumberOfEvents(),
                throttlerStatistic.getModel(),
                throttlerStatistic.getManufacturer());
    }

    public static List<ThrottlerStatisticDTO> fromEntity(final List<ThrottlerStatistic> statistics) {
        List<ThrottlerStatisticDTO> dtos = new ArrayList<>();
        for (ThrottlerStatistic statistic : statistics) {
            dtos.add(fromEntity(statistic));
        }
        return dtos;
    }

    private static String getString(final Object obj) {
        return obj != null ? obj.toString() : "";
    }

    // Sorts the caller's list in place, then copies it into a new list, inserting filler entries
    // wherever consecutive times are more than one interval apart. An empty input returns an empty
    // list.
    public static List<ThrottlerStatistic> fillEmptySpaces(final List<ThrottlerStatistic> inputList) {

        List<ThrottlerStatistic> outputList = new ArrayList<>();

        if (inputList.size() == 0) {
            return outputList;
        }

        Collections.sort(inputList);
        // Seeding the output with the first element lets each step compare against the last output
        // time; the i > 0 check below keeps it from being added twice.
        outputList.add(inputList.get(0));

        for (int i = 0; i < inputList.size(); i++) {

            long eventTime = inputList.get(i).getTime();
            long previousEventTime = outputList.get(outputList.size() - 1).getTime();
            // Assuming an interval of 5 minutes, this is 300000 ms; with times 0 and 1000000,
            // fillers land at 300000, 600000 and 900000, and the loop then stops because the
            // remaining 100000 does not exceed the interval.
            long intervalTime = SystemConfig.interval() * 60 * 1000; // in ms

            while (eventTime - previousEventTime > intervalTime) {
                // Fillers copy only the dpid, leaving model and manufacturer unset. Each gets a
                // random id because fromEntity calls toString on the id.
                ThrottlerStatistic newfield = new ThrottlerStatistic();
                newfield.setDpid(inputList.get(i).getDpid());
                newfield.setNumberOfEvents(0);
                newfield.setTime(previousEventTime + intervalTime);
                newfield.setId(UUID.randomUUID());
                outputList.add(newfield);
                previousEventTime = newfield.getTime();
            }
            if (i > 0) {
                outputList.add(inputList.get(i));
            }
        }
        return outputList;
    }

    // Lombok's generated equals consults canEqual, so any ThrottlerStatisticDTO instance counts as
    // comparable.
    public boolean canEqual(final Object other) {
        return other instanceof ThrottlerStatisticDTO;
    }
}

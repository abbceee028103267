/*
 * Exposes device throttling over REST under the throttler path. Statistics are read or deleted
 * through the statistic service, monitoring of a datapath is started or stopped through the
 * throttler service, and per-device limits are listed or updated through the limit service. Read
 * endpoints convert service entities to DTOs and wrap them in a single-key map, so the JSON body
 * nests the list or object under a root name. The class keeps no state beyond the three injected
 * services.
 */
package com.hp.magellan.rs;

import com.hp.magellan.api.ThrottlerStatisticService;
import com.hp.magellan.devicethrottling.ThrottlerService;
import com.hp.magellan.devicethrottling.pktlimit.DeviceLimit;
import com.hp.magellan.devicethrottling.pktlimit.DeviceLimitService;
import com.hp.magellan.devicethrottling.statistics.ThrottlerStatistic;
import com.hp.of.lib.dt.DataPathId;
import com.hp.sdn.rs.misc.ControllerResource;

import java.util.List;
import java.util.Map;

import javax.ws.rs.Consumes;
import javax.ws.rs.DELETE;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.PUT;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.config.ConfigurableBeanFactory;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * Prototype scope makes Spring hand out a fresh instance on each lookup rather than one shared
 * singleton.
 */
@Component
@Scope(value = ConfigurableBeanFactory.SCOPE_PROTOTYPE)
@Path("throttler")
public class DeviceThrottlerResource extends ControllerResource {

    @Autowired
    private ThrottlerStatisticService tsService;
    @Autowired
    private ThrottlerService throttlerService;
    @Autowired
    private DeviceLimitService deviceLimitService;

    @GET
    @Path("statistic")
    @Produces(MediaType.APPLICATION_JSON)
    public Map<String, List<ThrottlerStatisticDTO>> getAll() {

        List<ThrottlerStatistic> statistics = tsService.getAll();

        List<ThrottlerStatisticDTO> statisticsDTO = ThrottlerStatisticDTO.fromEntity(statistics);

        return ResponseUtils.wrapResponse(statisticsDTO, "throtllerstatistic");
    }

    /**
     * The id arrives as a raw string and is passed to the service unparsed. This shares the
     * statistic/{…} template with the GET below and is told apart only by the HTTP method.
     */
    @DELETE
    @Path("statistic/{id}")
    @Produces(MediaType.APPLICATION_JSON)
    public void delete(@PathParam("id") final String uid) {
        tsService.delete(uid);
    }

    /**
     * Unlike getAll, the series is padded with zero-event entries before conversion, so gaps
     * longer than one configured interval appear as explicit points.
     */
    @GET
    @Path("statistic/{dpid}")
    @Produces(MediaType.APPLICATION_JSON)
    public Map<String, List<ThrottlerStatisticDTO>> getStatisticByDpid(
            @PathParam("dpid") final String dpidString) {

        List<ThrottlerStatistic> statistics = tsService.getByDpid(dpidString);

        List<ThrottlerStatistic> statisticsWithoutEmptySpaces = ThrottlerStatisticDTO.fillEmptySpaces(statistics);

        List<ThrottlerStatisticDTO> statisticsDTO = ThrottlerStatisticDTO.fromEntity(statisticsWithoutEmptySpaces);

        return ResponseUtils.wrapResponse(statisticsDTO, "throtllerstatistic");
    }

    /**
     * The limit comes from the path and goes to the service unchanged; a non-numeric segment
     * cannot bind to Integer.
     */
    @GET
    @Path("statistic/throttleddevices/{limit}")
    @Produces(MediaType.APPLICATION_JSON)
    public Map<String, List<ThrottlerStatisticDTO>> getMostThrottledDpid(
            @PathParam("limit") final Integer limit) {

        List<ThrottlerStatistic> statistics = tsService.mostOftenThrottledDpid(limit);

        List<ThrottlerStatisticDTO> statisticsDTO = ThrottlerStatisticDTO.fromEntity(statistics);

        return ResponseUtils.wrapResponse(statisticsDTO, "throtllerstatistic");
    }

    @POST
    @Path("start/{dpid}")
    @Produces(MediaType.APPLICATION_JSON)
    public Response startMonitorDevice(@PathParam("dpid") final String dpidString) {
        // The path segment is parsed into a DataPathId before the service sees it, so the service
        // never handles the raw string.
        DataPathId dpid = DataPathId.valueOf(dpidString);
        throttlerService.startMonitorDevice(dpid);
        // Returns 204 with no body, so the declared JSON type never applies here.
        return Response.status(Response.Status.NO_CONTENT).build();
    }

    @POST
    @Path("stop/{dpid}")
    @Produces(MediaType.APPLICATION_JSON)
    public Response stopMonitorDevice(@PathParam("dpid") final String dpidString) {
        DataPathId dpid = DataPathId.valueOf(dpidString);
        throttlerService.stopMonitorDevice(dpid);
        return Response.status(Response.Status.NO_CONTENT).build();
    }

    @GET
    @Path("devicelimit")
    @Produces(MediaType.APPLICATION_JSON)
    public Map<String, List<DeviceLimitDTO>> getAllDeviceLimit() {

        List<DeviceLimit> limits = deviceLimitService.getAll();

        List<DeviceLimitDTO> limitsDTO = DeviceLimitDTO.fromEntity(limits);

        return ResponseUtils.wrapResponse(limitsDTO, "devicelimit");
    }

    @PUT
    @Path("devicelimit")
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_JSON)
    public Map<String, DeviceLimitDTO> update(final DeviceLimitDTO deviceLimit) {

        // The body is converted to an entity, and the entity the service returns, not the
        // submitted one, is what gets echoed back.
        DeviceLimit limit = deviceLimitService.update(deviceLimit.toEntity());

        // This uses the single-object wrap overload, so the root key maps to one object rather
        // than a list.
        return ResponseUtils.wrapResponse(DeviceLimitDTO.fromEntity(limit), "devicelimit");
    }
}

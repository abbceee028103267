// Stand-in for the SDN controller that hosts the application: it starts the Spring context and the
// REST docs, serves the resource on http://localhost:8080/ and reads packet-ins from standard input,
// one a line "dpid model manufacturer".
package com.hp.sdn;

import com.hp.magellan.devicethrottling.ThrottlerService;
import com.hp.magellan.rs.DeviceThrottlerResource;
import com.hp.magellan.rs.DocProvider;
import com.hp.of.lib.dt.DataPathId;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URI;

import org.glassfish.jersey.jdkhttp.JdkHttpServerFactory;
import org.glassfish.jersey.server.ResourceConfig;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;

public class Controller {

    public static void main(final String[] args) throws IOException {
        AnnotationConfigApplicationContext context = new AnnotationConfigApplicationContext("com.hp.magellan");
        new DocProvider();
        ResourceConfig config = new ResourceConfig().register(context.getBean(DeviceThrottlerResource.class));
        JdkHttpServerFactory.createHttpServer(URI.create("http://localhost:8080/"), config);

        ThrottlerService throttler = context.getBean(ThrottlerService.class);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            String[] packetIn = line.trim().split("\\s+");
            boolean throttled = throttler.packetIn(DataPathId.valueOf(packetIn[0]), packetIn[1], packetIn[2]);
            System.out.println(throttled ? "throttled" : "passed");
        }
    }
}

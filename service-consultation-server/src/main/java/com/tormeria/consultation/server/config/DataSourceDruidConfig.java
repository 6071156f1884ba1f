/*
 * Holds the two Druid idle-eviction durations, in milliseconds, bound from
 * spring.datasource.druid; a field stays null when its property is absent.
 */
package com.tormeria.consultation.server.config;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;
import org.springframework.boot.context.properties.ConfigurationProperties;

@ConfigurationProperties(prefix = "spring.datasource.druid")
@Data
@ToString
@EqualsAndHashCode
public class DataSourceDruidConfig {

    private Long minEvictableIdleTimeMillis;

    private Long maxEvictableIdleTimeMillis;

}

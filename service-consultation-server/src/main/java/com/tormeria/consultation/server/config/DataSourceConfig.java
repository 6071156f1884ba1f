package com.tormeria.consultation.server.config;

import com.alibaba.druid.pool.DruidDataSource;

import javax.sql.DataSource;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * @Description: 数据源配置
 */
@Configuration
public class DataSourceConfig {

    @Autowired
    private DataSourceDruidConfig dataSourceDruidConfig;

    @Bean(name = "dataSource")
    @ConfigurationProperties(prefix = "spring.datasource.druid")
    public DataSource getOrderDataSource() {
        // Properties under spring.datasource.druid are bound onto this pool after the method
        // returns, so only the two eviction times are set by hand here.
        DruidDataSource dataSource = new DruidDataSource();
        // Both eviction values come from the separate properties holder under the same prefix and
        // are copied in before binding; an absent one keeps the pool's default.
        if (dataSourceDruidConfig.getMinEvictableIdleTimeMillis() != null) {
            dataSource.setMinEvictableIdleTimeMillis(dataSourceDruidConfig.getMinEvictableIdleTimeMillis());
        }
        if (dataSourceDruidConfig.getMaxEvictableIdleTimeMillis() != null) {
            dataSource.setMaxEvictableIdleTimeMillis(dataSourceDruidConfig.getMaxEvictableIdleTimeMillis());
        }
        return dataSource;
    }

    /**
     * Registers the properties holder as a bean so the same prefix gets bound onto it.
     */
    @Bean
    public DataSourceDruidConfig getDruidConfig(){
        return new DataSourceDruidConfig();
    }
}

/*
 * Declares this service's RabbitMQ beans: a template over the injected connection factory, a
 * deserializing converter limited to an allow-list, and a durable topic exchange bound to a
 * push-message queue by one routing key. The binding finds the exchange and queue by their bean
 * names, so those names must stay in step.
 */
package com.tormeria.consultation.server.config;

import org.springframework.amqp.core.Binding;
import org.springframework.amqp.core.BindingBuilder;
import org.springframework.amqp.core.Exchange;
import org.springframework.amqp.core.ExchangeBuilder;
import org.springframework.amqp.core.Queue;
import org.springframework.amqp.rabbit.connection.ConnectionFactory;
import org.springframework.amqp.rabbit.core.RabbitTemplate;
import org.springframework.amqp.support.converter.SimpleMessageConverter;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

import java.util.Arrays;

@Configuration
public class RabbitConfig {
	
	@Autowired
    private ConnectionFactory connectionFactory;
	 
    @Bean
    public RabbitTemplate rabbitTemplate(){
        // The template keeps its own default converter; the allow-listed converter is a separate
        // bean.
        return new RabbitTemplate(connectionFactory);
    }

    /**
     * Used by the @RabbitListener containers: lets them deserialize the Java-serialized RabbitInfo
     * that the payment service sends on paymentMq101 (other classes are still refused).
     */
    @Bean
    public SimpleMessageConverter listenerMessageConverter() {
        SimpleMessageConverter converter = new SimpleMessageConverter();
        converter.setAllowedListPatterns(Arrays.asList("com.tormeria.common.model.*", "java.lang.*"));
        return converter;
    }
    
	@Bean("exchange_push_message")
	public Exchange EXCHANGE_PUSH_MESSAGE()
	{
		return ExchangeBuilder.topicExchange("exchange_push_message").durable(true).build();
	}
	
	@Bean("queue_app_push_message")
	public Queue QUEUE_APP_PUSH() {
	    // This constructor makes the queue durable, non-exclusive and not auto-deleted.
	    return new Queue("queue_app_push_message");
	}

	@Bean
	public Binding bindingRoutingKeyAppPush(@Qualifier("queue_app_push_message") Queue queue, 
			@Qualifier("exchange_push_message") Exchange exchange) {
	    // The key has no wildcards, so only messages sent with exactly key_app_push_message reach
	    // the queue.
	    return BindingBuilder.bind(queue).to(exchange).with("key_app_push_message").noargs();
	}
}

/*
 * Wires Apache CXF into Spring and publishes one JAX-WS service: endpoint() joins the bus and the
 * service bean, then publishes, so the returned Endpoint is already live.
 */
package com.manage.config;

import com.manage.interfaces.webservice.PowerWebService;
import com.manage.interfaces.webservice.impl.PowerWebServiceImpl;

import javax.xml.ws.Endpoint;

import org.apache.cxf.bus.spring.SpringBus;
import org.apache.cxf.jaxws.EndpointImpl;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class WebServiceConfig {

	/** 
	 * Function: 初始化配置CXF
	 * @return bus 
	 */  
	@Bean(name = "cxf")
	public SpringBus springBus(){
		SpringBus bus = new SpringBus();
		return bus;
	}
	
	/** 
	 * Function: 注册发布的webservice对应的接口实现类
	 * @return powerWebservice 
	 */  
	@Bean
	public PowerWebService powerWebService(){
		return new PowerWebServiceImpl();
	}
	
	/** 
	 * Function: 发布webservice接口
	 * @return 
	 */  
	@Bean
	public Endpoint endpoint(){
		// Inside a @Configuration class these calls return the container's singleton beans, not
		// new objects, so the endpoint uses the same bus registered as "cxf".
		EndpointImpl endpoint = new EndpointImpl(springBus(), powerWebService());
        endpoint.publish("PowerWebService");  //自定义发布地址
		return endpoint;
	}
	
}

/*
 * Spring configuration that publishes one ProjectionFactory bean wrapping the EntityManager
 * injected from the persistence context.
 */
package dev.nordaza.dataquerying.config;

import dev.nordaza.dataquerying.api.ProjectionFactory;

import jakarta.persistence.EntityManager;
import jakarta.persistence.PersistenceContext;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class DataQueryingAutoConfiguration {

    @PersistenceContext
    private EntityManager entityManager;

    @Bean
    public ProjectionFactory projectionFactory() {
        // The field is injected before bean methods run, so the factory receives the container's
        // EntityManager.
        return new ProjectionFactory(entityManager);
    }

}

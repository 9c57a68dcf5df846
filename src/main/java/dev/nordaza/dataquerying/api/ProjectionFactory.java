/*
 * Keeps one EntityManager and passes it, with a domain class and a projection type, to
 * Projection.create on each create call.
 */
package dev.nordaza.dataquerying.api;

import jakarta.persistence.EntityManager;

public class ProjectionFactory {

    private final EntityManager entityManager;

    public ProjectionFactory(final EntityManager entityManager) {
        this.entityManager = entityManager;
    }

    public <T, P> Projection<T, P> create(final Class<T> domainClass, final Class<P> projection) {
        return Projection.create(entityManager, domainClass, projection);
    }

}

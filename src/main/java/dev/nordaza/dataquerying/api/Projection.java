/*
 * Declares a read-only query API over entity type T whose results come back shaped as P. The
 * static factory builds a GenericProjector bound to an EntityManager. Overloads take a
 * Specification or a Query, which can build a Specification, with an optional Sort, Pageable or
 * distinct flag. List forms return every match, and Pageable forms return a Page.
 */
package dev.nordaza.dataquerying.api;

import dev.nordaza.dataquerying.internal.executor.GenericProjector;

import jakarta.persistence.EntityManager;

import java.util.List;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;
import org.springframework.data.jpa.domain.Specification;

public interface Projection<T, P> {

    /**
     * Each call builds a new GenericProjector for the given EntityManager, entity class and
     * projection class, so no instance is shared between callers.
     */
    static <T, P> Projection<T, P> create(EntityManager entityManager, Class<T> domainClass, Class<P> projection) {
        return new GenericProjector<>(entityManager, domainClass, projection);
    }

    List<P> findAll();

    List<P> findAll(Sort sort);

    List<P> findAll(Specification<T> specification);

    List<P> findAll(Specification<T> specification, boolean distinct);

    List<P> findAll(Specification<T> specification, Sort sort);

    List<P> findAll(Specification<T> specification, Sort sort, boolean distinct);

    Page<P> findAll(Pageable pageable);

    Page<P> findAll(Specification<T> specification, Pageable pageable);

    Page<P> findAll(Specification<T> specification, Pageable pageable, boolean distinct);

    List<P> findAll(final Query<T> query);

    List<P> findAll(final Query<T> query, final Sort sort);

    List<P> findAll(final Query<T> query, final Sort sort, final boolean distinct);

    Page<P> findAll(final Query<T> query, final Pageable pageable);

    Page<P> findAll(final Query<T> query, final Pageable pageable, final boolean distinct);

}

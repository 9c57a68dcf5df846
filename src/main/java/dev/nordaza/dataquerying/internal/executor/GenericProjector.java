/*
 * Loads entities through a SimpleJpaRepository built over the given entity manager and domain
 * class, then wraps each one in a proxy of the projection interface. Every findAll overload fills
 * in defaults (no restriction, unsorted, distinct false) and ends in one of two methods: the list
 * form taking specification, sort and distinct, or the page form taking specification, pageable
 * and distinct. Query arguments are first turned into a specification with buildSpecification.
 * Projection happens after loading, so whole entities are read and the projection only limits what
 * callers see.
 */
package dev.nordaza.dataquerying.internal.executor;

import dev.nordaza.dataquerying.api.Projection;
import dev.nordaza.dataquerying.api.Query;

import jakarta.persistence.EntityManager;

import java.util.List;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.data.jpa.repository.support.SimpleJpaRepository;
import org.springframework.data.projection.SpelAwareProxyProjectionFactory;

public class GenericProjector<T, P> implements Projection<T, P> {

    private final SpelAwareProxyProjectionFactory projectionFactory = new SpelAwareProxyProjectionFactory();
    private final SimpleJpaRepository<T, ?> repository;
    private final Class<P> projection;

    public GenericProjector(
            final EntityManager entityManager,
            final Class<T> domainClass,
            final Class<P> projection
    ) {
        // The repository is built here directly over the entity manager, so no repository bean has
        // to exist for the domain class.
        this.repository = new SimpleJpaRepository<>(domainClass, entityManager);
        this.projection = projection;
    }

    @Override
    public List<P> findAll() {
        return findAll(Specification.unrestricted(), Sort.unsorted(), false);
    }

    @Override
    public List<P> findAll(final Sort sort) {
        return findAll(Specification.unrestricted(), sort, false);
    }

    @Override
    public List<P> findAll(final Specification<T> specification) {
        return findAll(specification, Sort.unsorted(), false);
    }

    @Override
    public List<P> findAll(final Specification<T> specification, final boolean distinct) {
        return findAll(specification, Sort.unsorted(), distinct);
    }

    @Override
    public List<P> findAll(final Specification<T> specification, final Sort sort) {
        return findAll(specification, sort, false);
    }

    @Override
    public List<P> findAll(final Specification<T> specification, final Sort sort, final boolean distinct) {
        // Sort goes to the repository, so ordering happens in the query; projection runs only over
        // the loaded list.
        return repository.findAll(withDistinct(specification, distinct), sort).stream()
                .map(this::project)
                .toList();
    }

    @Override
    public Page<P> findAll(final Pageable pageable) {
        return findAll(Specification.unrestricted(), pageable, false);
    }

    @Override
    public Page<P> findAll(final Specification<T> specification, final Pageable pageable) {
        return findAll(specification, pageable, false);
    }

    @Override
    public Page<P> findAll(final Specification<T> specification, final Pageable pageable, final boolean distinct) {
        // Page.map converts the content but keeps the total count and page numbers from the
        // repository's paged query.
        return repository.findAll(withDistinct(specification, distinct), pageable).map(this::project);
    }

    @Override
    public List<P> findAll(final Query<T> query) {
        return findAll(query, Sort.unsorted(), false);
    }

    @Override
    public List<P> findAll(final Query<T> query, final Sort sort) {
        return findAll(query, sort, false);
    }

    @Override
    public List<P> findAll(final Query<T> query, final Sort sort, final boolean distinct) {
        return findAll(query.buildSpecification(), sort, distinct);
    }

    @Override
    public Page<P> findAll(final Query<T> query, final Pageable pageable) {
        return findAll(query, pageable, false);
    }

    @Override
    public Page<P> findAll(final Query<T> query, final Pageable pageable, final boolean distinct) {
        return findAll(query.buildSpecification(), pageable, distinct);
    }

    /**
     * Set before the specification runs, the flag can add distinct but not remove it.
     */
    private Specification<T> withDistinct(final Specification<T> specification, final boolean distinct) {
        final Specification<T> flag = (root, query, criteriaBuilder) -> {
            query.distinct(distinct);
            // A null predicate adds no condition, so this part only changes the distinct setting.
            return null;
        };
        // For example, a Query built with distinct() sets true after this flag runs, so passing
        // false here leaves the query distinct.
        return flag.and(specification);
    }

    private P project(final T entity) {
        return projectionFactory.createProjection(projection, entity);
    }

}

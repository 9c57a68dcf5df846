package dev.nordaza.dataquerying.api;

import dev.nordaza.dataquerying.internal.specification.SpecificationQuery;

import jakarta.persistence.criteria.JoinType;

import org.springframework.data.jpa.domain.Specification;

/**
 * Fluent builder whose conditions end up as one Spring Data Specification through
 * buildSpecification.
 */
public interface Query<T> {

    /**
     * Get a {@link SpecificationQuery} instance.
     *
     * @return the instance
     * @param <T> the entity
     */
    static <T> Query<T> get() {
        return SpecificationQuery.get();
    }

    /**
     * Get a {@link SpecificationQuery} instance based on the given specification
     *
     * @param specification the specification
     * @return the instance
     * @param <T> the entity
     */
    static <T> Query<T> get(final Specification<T> specification) {
        return SpecificationQuery.get(specification);
    }

    /**
     * Get a {@link SpecificationQuery} instance based on the given query
     *
     * @param query the query
     * @return the instance
     * @param <T> the entity
     */
    static <T> Query<T> get(final Query<T> query) {
        return SpecificationQuery.get(query);
    }

    /**
     * Build a {@link SpecificationQuery} instance from the parameters.
     *
     * @param field the field
     * @param value the value
     * @return the SpecificationQuery instance
     * @param <T> the entity
     */
    static <T> Query<T> where(String field, Object value) {
        // Shorthand for an equality condition: where("name", v) is the same as where("name",
        // SearchOperator.EQ, v).
        return where(field, SearchOperator.EQ, value);
    }

    /**
     * Build a {@link SpecificationQuery} instance from the parameters.
     *
     * @param field   the field
     * @param operator the operator
     * @param value   the value
     * @return the SpecificationQuery instance
     * @param <T> the entity
     */
    static <T> Query<T> where(String field, SearchOperator operator, Object value) {
        return SpecificationQuery.where(field, operator, value);
    }

    Query<T> and(String field, Object value);

    Query<T> and(
            String field,
            SearchOperator operator,
            Object value
    );

    Query<T> and(Query<T> query);

    Query<T> or(String field, Object value);

    Query<T> or(
            String field,
            SearchOperator operator,
            Object value
    );

    Query<T> or(Query<T> query);

    /**
     * Returns the concrete SpecificationQuery rather than Query, so code chaining after join is
     * tied to that implementation.
     */
    SpecificationQuery<T> join(String field, JoinType joinType);

    Query<T> distinct();

    /**
     * Turns the accumulated conditions, joins and distinct setting into a single Specification for
     * the JPA executor.
     */
    Specification<T> buildSpecification();

}

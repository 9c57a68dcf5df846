/*
 * Mutable builder that folds conditions into one Spring Data specification and records joins and a
 * distinct flag. Each and or or combines the new condition with everything gathered so far, so
 * where(A).and(B).or(C) means (A and B) or C. Builder methods change this object and return it;
 * buildSpecification takes a snapshot that later calls do not alter.
 */
package dev.nordaza.dataquerying.internal.specification;

import dev.nordaza.dataquerying.api.Query;
import dev.nordaza.dataquerying.api.SearchOperator;

import jakarta.persistence.criteria.JoinType;

import java.util.LinkedHashMap;
import java.util.Map;

import org.springframework.data.jpa.domain.Specification;

public class SpecificationQuery<T> implements Query<T> {

    /**
     * Keyed by field, so joining the same field twice keeps its first position but the latest join
     * type.
     */
    private final Map<String, JoinType> joins = new LinkedHashMap<>();
    private Specification<T> specification;
    private boolean distinct;

    private SpecificationQuery(final Specification<T> specification) {
        this.specification = specification;
    }

    public static <T> SpecificationQuery<T> get() {
        return get(Specification.unrestricted());
    }

    public static <T> SpecificationQuery<T> get(final Specification<T> specification) {
        return new SpecificationQuery<>(specification);
    }

    /**
     * The source query's joins and distinct flag travel inside the built specification, not in
     * this copy's own fields.
     */
    public static <T> SpecificationQuery<T> get(final Query<T> query) {
        return get(query.buildSpecification());
    }

    public static <T> SpecificationQuery<T> where(
            final String field,
            final SearchOperator operator,
            final Object value
    ) {
        return get(new SpecificationWrapper<>(new Filter(field, operator, value)));
    }

    @Override
    public Query<T> and(final String field, final Object value) {
        return and(field, SearchOperator.EQ, value);
    }

    @Override
    public Query<T> and(final String field, final SearchOperator operator, final Object value) {
        return and(where(field, operator, value));
    }

    @Override
    public Query<T> and(final Query<T> query) {
        // The other query is built first, so its own grouping holds: where(A).and(where(B).or(C))
        // means A and (B or C).
        specification = specification.and(query.buildSpecification());
        return this;
    }

    @Override
    public Query<T> or(final String field, final Object value) {
        return or(field, SearchOperator.EQ, value);
    }

    @Override
    public Query<T> or(final String field, final SearchOperator operator, final Object value) {
        return or(where(field, operator, value));
    }

    @Override
    public Query<T> or(final Query<T> query) {
        specification = specification.or(query.buildSpecification());
        return this;
    }

    @Override
    public SpecificationQuery<T> join(final String field, final JoinType joinType) {
        joins.put(field, joinType);
        return this;
    }

    @Override
    public Query<T> distinct() {
        distinct = true;
        return this;
    }

    @Override
    public Specification<T> buildSpecification() {
        // Copies taken now keep the returned specification fixed even if this builder changes
        // later.
        final Map<String, JoinType> builtJoins = new LinkedHashMap<>(joins);
        final Specification<T> conditions = specification;
        final boolean builtDistinct = distinct;
        return (root, query, criteriaBuilder) -> {
            // The joins come first, so SpecificationUtils.getPath finds them for the conditions.
            builtJoins.forEach(root::join);
            // Never sets false, so it cannot cancel distinct requested by an earlier
            // specification.
            if (builtDistinct) {
                query.distinct(true);
            }
            return conditions.toPredicate(root, query, criteriaBuilder);
        };
    }

}

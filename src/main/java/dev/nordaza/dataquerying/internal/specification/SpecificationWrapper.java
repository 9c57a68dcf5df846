/*
 * Adapts one Filter into a Spring Data Specification. toPredicate resolves the filter's attribute
 * to a criteria path through SpecificationUtils, then passes the filter, builder and path to the
 * SpecificationEngine method for its operator. A null or invalid filter yields a null predicate,
 * so it adds no condition.
 */
package dev.nordaza.dataquerying.internal.specification;

import static dev.nordaza.dataquerying.internal.specification.SpecificationEngine.between;
import static dev.nordaza.dataquerying.internal.specification.SpecificationEngine.eq;
import static dev.nordaza.dataquerying.internal.specification.SpecificationEngine.gt;
import static dev.nordaza.dataquerying.internal.specification.SpecificationEngine.gte;
import static dev.nordaza.dataquerying.internal.specification.SpecificationEngine.in;
import static dev.nordaza.dataquerying.internal.specification.SpecificationEngine.like;
import static dev.nordaza.dataquerying.internal.specification.SpecificationEngine.lt;
import static dev.nordaza.dataquerying.internal.specification.SpecificationEngine.lte;
import static dev.nordaza.dataquerying.internal.specification.SpecificationEngine.notEq;
import static dev.nordaza.dataquerying.internal.specification.SpecificationEngine.notLike;

import dev.nordaza.dataquerying.api.SearchOperator;

import jakarta.persistence.criteria.CriteriaBuilder;
import jakarta.persistence.criteria.CriteriaQuery;
import jakarta.persistence.criteria.Path;
import jakarta.persistence.criteria.Predicate;
import jakarta.persistence.criteria.Root;

import org.springframework.data.jpa.domain.Specification;

public class SpecificationWrapper<T> implements Specification<T> {

    /**
     * Transient because Specification is Serializable, so the filter is not serialized; a
     * deserialized wrapper has a null filter and returns no predicate.
     */
    private final transient Filter filter;

    public SpecificationWrapper(final Filter filter) {
        this.filter = filter;
    }

    @Override
    public Predicate toPredicate(
            final Root<T> root,
            final CriteriaQuery<?> query,
            final CriteriaBuilder criteriaBuilder
    ) {
        // The null check must come first, because isFilterInvalid dereferences filter.
        if (filter != null && !isFilterInvalid()) {
            final Path<?> fieldPath = SpecificationUtils.getPath(
                    root,
                    filter.getAttribute()
            );

            // A switch expression over the enum with no default must cover every SearchOperator,
            // so a new constant without a case here fails to compile.
            return switch (filter.getOperator()) {
                case EQ -> eq(filter, criteriaBuilder, fieldPath);
                case NOT_EQ -> notEq(filter, criteriaBuilder, fieldPath);
                case GTE -> gte(filter, criteriaBuilder, fieldPath);
                case LTE -> lte(filter, criteriaBuilder, fieldPath);
                case GT -> gt(filter, criteriaBuilder, fieldPath);
                case LT -> lt(filter, criteriaBuilder, fieldPath);
                case LIKE -> like(filter, criteriaBuilder, fieldPath);
                case NOT_LIKE -> notLike(filter, criteriaBuilder, fieldPath);
                case BETWEEN -> between(filter, criteriaBuilder, fieldPath);
                case IN -> in(filter, criteriaBuilder, fieldPath);
            };
        }

        return null;
    }

    /**
     * Rejects a missing attribute, or a null value for any operator except EQ and NOT_EQ. For
     * example, status EQ null passes, but status GT null is rejected and gives a null predicate.
     */
    private boolean isFilterInvalid() {
        return filter.getAttribute() == null ||
                (filter.getValue() == null &&
                        filter.getOperator() != SearchOperator.EQ &&
                        filter.getOperator() != SearchOperator.NOT_EQ);
    }

}

/*
 * Builds one JPA criteria predicate per search operator from a Filter and the already resolved
 * path of its attribute. Ordering operators need a Comparable value, BETWEEN and IN need a
 * collection or array, and a value of the wrong shape ends in a SpecificationBuilderException
 * naming value, operator and attribute. Raw Path casts let any Comparable value meet the generic
 * bounds of the comparison methods.
 */
package dev.nordaza.dataquerying.internal.specification;

import dev.nordaza.dataquerying.api.exceptions.SpecificationBuilderException;

import jakarta.persistence.criteria.CriteriaBuilder;
import jakarta.persistence.criteria.Path;
import jakarta.persistence.criteria.Predicate;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;

@SuppressWarnings({"rawtypes", "unchecked"})
final class SpecificationEngine {

    static Predicate eq(final Filter filter, final CriteriaBuilder criteriaBuilder, final Path<?> path) {
        // A null value becomes IS NULL, since an SQL equality with NULL never matches; NOT_EQ
        // below likewise turns null into IS NOT NULL.
        return filter.getValue() == null
                ? criteriaBuilder.isNull(path)
                : criteriaBuilder.equal(path, filter.getValue());
    }

    static Predicate notEq(final Filter filter, final CriteriaBuilder criteriaBuilder, final Path<?> path) {
        return filter.getValue() == null
                ? criteriaBuilder.isNotNull(path)
                : criteriaBuilder.notEqual(path, filter.getValue());
    }

    static Predicate gt(final Filter filter, final CriteriaBuilder criteriaBuilder, final Path<?> path) {
        // A null value fails the Comparable check and throws, as does any non-comparable value.
        return criteriaBuilder.greaterThan((Path) path, comparable(filter, filter.getValue()));
    }

    static Predicate gte(final Filter filter, final CriteriaBuilder criteriaBuilder, final Path<?> path) {
        return criteriaBuilder.greaterThanOrEqualTo((Path) path, comparable(filter, filter.getValue()));
    }

    static Predicate lt(final Filter filter, final CriteriaBuilder criteriaBuilder, final Path<?> path) {
        return criteriaBuilder.lessThan((Path) path, comparable(filter, filter.getValue()));
    }

    static Predicate lte(final Filter filter, final CriteriaBuilder criteriaBuilder, final Path<?> path) {
        return criteriaBuilder.lessThanOrEqualTo((Path) path, comparable(filter, filter.getValue()));
    }

    static Predicate like(final Filter filter, final CriteriaBuilder criteriaBuilder, final Path<?> path) {
        // The value is wrapped as %value%, so it matches anywhere inside the text, and the path is
        // cast to String so non-text attributes can be searched too.
        return criteriaBuilder.like(path.as(String.class), "%" + filter.getValue() + "%");
    }

    static Predicate notLike(final Filter filter, final CriteriaBuilder criteriaBuilder, final Path<?> path) {
        return criteriaBuilder.notLike(path.as(String.class), "%" + filter.getValue() + "%");
    }

    static Predicate between(final Filter filter, final CriteriaBuilder criteriaBuilder, final Path<?> path) {
        final List<?> bounds = values(filter);
        // Needs exactly two bounds: List.of(25) throws, while List.of(25, 35) becomes BETWEEN 25
        // AND 35, which includes both ends.
        if (bounds.size() != 2) {
            throw invalid(filter);
        }
        return criteriaBuilder.between(
                (Path) path,
                comparable(filter, bounds.get(0)),
                comparable(filter, bounds.get(1))
        );
    }

    static Predicate in(final Filter filter, final CriteriaBuilder criteriaBuilder, final Path<?> path) {
        // Takes a collection or array of values; a single scalar value throws rather than being
        // read as a one-element list.
        return path.in(values(filter));
    }

    private static Comparable comparable(final Filter filter, final Object value) {
        if (value instanceof Comparable<?> comparable) {
            return comparable;
        }
        throw invalid(filter);
    }

    private static List<?> values(final Filter filter) {
        final Object value = filter.getValue();
        if (value instanceof Collection<?> collection) {
            return collection.stream().toList();
        }
        if (value instanceof Object[] array) {
            return Arrays.asList(array);
        }
        throw invalid(filter);
    }

    // Returns instead of throwing so callers can write throw invalid(filter) and the compiler sees
    // the branch end.
    private static SpecificationBuilderException invalid(final Filter filter) {
        return new SpecificationBuilderException("Invalid value " + filter.getValue() + " for "
                + filter.getOperator() + " on " + filter.getAttribute());
    }

}

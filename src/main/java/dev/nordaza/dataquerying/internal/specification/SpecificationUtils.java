/*
 * Resolves a dotted attribute name such as orders.amount into a criteria path from the query root.
 */
package dev.nordaza.dataquerying.internal.specification;

import jakarta.persistence.criteria.Path;
import jakarta.persistence.criteria.Root;

import org.springframework.data.jpa.repository.query.QueryUtils;
import org.springframework.data.mapping.PropertyPath;

final class SpecificationUtils {

    /**
     * Reuses the joins that the root already holds.
     */
    static Path<?> getPath(final Root<?> root, final String attribute) {
        return (Path<?>) QueryUtils.toExpressionRecursively(
                root,
                PropertyPath.from(attribute, root.getJavaType()),
                false
        );
    }

}

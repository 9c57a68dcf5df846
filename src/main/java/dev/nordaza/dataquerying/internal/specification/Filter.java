/*
 * Immutable record of one condition: attribute path, operator and the value it is tested against.
 */
package dev.nordaza.dataquerying.internal.specification;

import dev.nordaza.dataquerying.api.SearchOperator;

import lombok.AllArgsConstructor;
import lombok.Getter;

@Getter
@AllArgsConstructor
public class Filter {

    private final String attribute;
    private final SearchOperator operator;
    private final Object value;

}

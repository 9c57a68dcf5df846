/*
 * Mutable holder for one filter: an attribute, a search operator and a value, plus a list of
 * nested filters and a conditional operator, which lets filters nest as a tree.
 */
package dev.nordaza.dataquerying.internal.search;

import dev.nordaza.dataquerying.api.SearchOperator;
import dev.nordaza.dataquerying.internal.enums.ConditionalOperator;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

@Setter
@Getter
public class FilterData {

    private String attribute;
    private Object value;
    private SearchOperator searchOperator;
    private List<FilterData> filters;
    private ConditionalOperator conditionalOperator;

}

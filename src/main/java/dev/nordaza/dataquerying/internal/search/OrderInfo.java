/*
 * Plain data pair of an attribute name and a sort order, with generated accessors, equality and
 * both constructors.
 */
package dev.nordaza.dataquerying.internal.search;

import dev.nordaza.dataquerying.internal.enums.SortOrder;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@AllArgsConstructor
@NoArgsConstructor
public class OrderInfo {

    private String attribute;
    private SortOrder sortOrder;

}

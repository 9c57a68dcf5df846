/*
 * Ascending and descending directions for ordering query results.
 */
package dev.nordaza.dataquerying.internal.enums;

public enum SortOrder {
    ASC, DESC
}

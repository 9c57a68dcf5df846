/*
 * Operators one filter can use to test a single attribute.
 */
package dev.nordaza.dataquerying.api;

public enum SearchOperator {
    EQ, NOT_EQ, GTE, LTE, GT, LT, LIKE, NOT_LIKE, BETWEEN, IN
}

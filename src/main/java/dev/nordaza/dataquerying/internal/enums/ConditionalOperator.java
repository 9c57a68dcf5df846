/*
 * The two logical connectives, AND and OR, for joining conditions.
 */
package dev.nordaza.dataquerying.internal.enums;

public enum ConditionalOperator {
    AND, OR
}

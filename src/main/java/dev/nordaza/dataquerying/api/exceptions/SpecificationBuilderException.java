/*
 * Unchecked exception that carries only a message and no cause.
 */
package dev.nordaza.dataquerying.api.exceptions;

public class SpecificationBuilderException extends RuntimeException {
    public SpecificationBuilderException(final String message) {
        super(message);
    }
}

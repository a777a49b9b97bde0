/*
 * Unchecked exception that the express utilities throw to wrap introspection, reflection and
 * coercion failures, so callers need not declare them.
 */
package com.midadex.infront.util.express;

/** Triggered by unexpected failures in Express operations.
 *
 */
public class ExpressException
    extends RuntimeException {

    public ExpressException() {
        super();
    }

    public ExpressException(final Throwable inner) {
        super(inner);
    }

    public ExpressException(final String msg) {
        super(msg);
    }

    public ExpressException(final String msg, final Throwable inner) {
        super(msg, inner);
    }

}

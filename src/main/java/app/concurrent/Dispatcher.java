package app.concurrent;

/**
 * Represents a handler for job and task dispatching.
 */
public interface Dispatcher {
}

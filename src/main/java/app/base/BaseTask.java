/*
 * Empty abstract base class with no fields or methods to inherit.
 */
package app.base;

public abstract class BaseTask {
}

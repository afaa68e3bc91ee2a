package collection;

/**
 * Adds nothing. ListsKt inherits through it.
 */
public class IterableBase {
}

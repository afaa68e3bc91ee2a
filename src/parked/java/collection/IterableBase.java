package collection;

import base.ClickThrottle;

/**
 * Adds nothing to ClickThrottle. ListsKt inherits through it.
 */
public class IterableBase extends ClickThrottle {
}

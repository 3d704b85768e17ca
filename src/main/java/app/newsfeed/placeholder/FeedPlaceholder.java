/*
 * Declares an empty class with no fields, methods or constructors.
 */
package app.newsfeed.placeholder;

public class FeedPlaceholder {
}

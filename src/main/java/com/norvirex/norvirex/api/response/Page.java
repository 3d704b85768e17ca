/*
 * Keeps one answer's paging block and reads the next page number and its time mark from the query
 * of the "next" link. Both stay 0 when there is no next link, or when a value is missing or not a
 * whole number, so hasNextPage is false on the last page.
 */
package com.norvirex.norvirex.api.response;

import android.net.Uri;

/** The paging part of an API answer: the next page's number and time mark, read from the "next" link. */
public class Page {
    private final String next;
    private final String previous;
    private final long serverdatetime;
    private long nextPage;
    private long datetime;

    public Page(String next, String previous, long serverdatetime) {
        this.next = next;
        this.previous = previous;
        this.serverdatetime = serverdatetime;
        // A next link that is null, empty or the text "null" leaves no next page. For example
        // "...?page=3&datetime=120" gives nextPage 3 and datetime 120.
        if (next != null && !next.isEmpty() && !"null".equals(next)) {
            Uri uri = Uri.parse(next);
            nextPage = parse(uri.getQueryParameter("page"));
            datetime = parse(uri.getQueryParameter("datetime"));
        }
    }

    private static long parse(String value) {
        try {
            return value == null ? 0 : Long.parseLong(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public String getNext() { return next; }
    public String getPrevious() { return previous; }
    public long getServerdatetime() { return serverdatetime; }
    public long getNextPage() { return nextPage; }
    public long getDatetime() { return datetime; }
    public boolean hasNextPage() { return nextPage > 0; }
}

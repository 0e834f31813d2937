/*
 * Categories that Books assigns to each Book by kind of writing.
 */
package com.albelia.biblecloze.model;

public enum BookType {
    MOSE5,
    HISTORY,
    POETS,
    PROPHETS,
    SMALL_PROPHETS,
    GOSPEL,
    PAUL,
    KATHOLIC,
    REVELATION
}

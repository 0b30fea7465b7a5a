package com.rentarel.chatview.util;

import java.util.ArrayDeque;

/**
 * A first-in first-out queue that holds a bounded number of items.
 */
public class ReactionQueue<T> {
    private static final int CAPACITY = 10;

    private final ArrayDeque<T> items = new ArrayDeque<>();

    public boolean isFull() {
        return items.size() >= CAPACITY;
    }

    /**
     * Returns false and drops the item when the queue is full.
     */
    public boolean enqueue(T item) {
        if (isFull()) {
            return false;
        }
        return items.add(item);
    }

    /**
     * Returns the oldest item, or null when the queue is empty.
     */
    public T dequeue() {
        return items.poll();
    }
}

/*
 * Keeps native image handles for reuse, with the most recently pushed first, and hands back the
 * one with the largest pixel buffer.
 */
package com.pelnolin.imagelib.java;

import java.util.LinkedList;

public class ImageBufferPool {
    LinkedList<Long> handles;

    public void push(long image) {
        this.handles.addFirst(Long.valueOf(image));
    }

    // Takes the handle with the largest pixel buffer, or the first one if none reports a size.
    public long pop() {
        long result = 0;
        Long item = Long.valueOf(0);
        int maxCapacity = -1;
        for (Long next : this.handles) {
            int size = ILvImage.getPixelsBufferSize(next.longValue());
            if (size > 0 && maxCapacity < size) {
                maxCapacity = size;
                item = next;
            }
        }
        // Sizes of 0 or less are never chosen, and on equal sizes the earliest in the list wins.
        // If no size is positive, the most recent handle is taken; an empty pool gives 0.
        if (item.longValue() != 0) {
            this.handles.remove(item);
            result = item.longValue();
        } else if (!this.handles.isEmpty()) {
            result = this.handles.removeFirst().longValue();
        }
        return result;
    }
}

package com.belvilor.platcommon.data;

import java.util.LinkedList;

/**
 * 通用队列
 */
public class ObjectQueue {
    /**
     * FIFO order: offer appends at the tail, while peek and poll read from the head.
     */
    private LinkedList items = new LinkedList();

    public ObjectQueue() {
    }

    /**
     * 判空
     *
     * @return 是否为空
     */
    public boolean isEmpty() {
        return items.isEmpty();
    }

    /**
     * 长度
     *
     * @return 队列长度
     */
    public int size() {
        return items.size();
    }

    /**
     * 获取队头
     *
     * @return 头元素
     */
    public Object peek() {
        // On an empty queue this throws NoSuchElementException, unlike poll.
        return items.getFirst();
    }

    /**
     * 清空队列
     */
    public void clear() {
        items.clear();
    }

    /**
     * 删除队头元素
     *
     * @return 删除的元素
     */
    public Object poll() {
        if (!items.isEmpty()) {
            return items.removeFirst();
        }
        // On an empty queue poll returns null instead of throwing an exception.
        return null;
    }

    /**
     * 添加元素到队尾
     *
     * @param item 待添加元素
     */
    public void offer(Object item) {
        items.addLast(item);
    }
}

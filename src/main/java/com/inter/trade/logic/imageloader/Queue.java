package com.inter.trade.logic.imageloader;

import java.util.Collection;

/**
 * 提供先进先出队列功能的元素集合。元素从队列的尾部插入，从队列的头部取出。
 * 每个队列实现必须指定其排序属性。
 */
public interface Queue<E> extends Collection<E> {

    /**
     * 将指定的元素添加到这个队列，如果它是可以立即执行，而不违反容量限制后，返回true ，如果当前没有可用的空间，则IllegalStateException就抛出了。
     * 
     * @param o
     *            添加（不能为空）的元素
     * @return 返回true 
     */
    @Override
    boolean add(E o);

    /**
     * 将指定的元素添加到这个队列 ，如果它是可以立即执行，而不违反容量限制后，返回true ，如果当前没有可用的空间，假 ，返回。
     * 
     * @param o
     *            要添加的元素
     * @return true如果元素添加到这个队列
     */
    boolean offer(E o);

    /**
     * 检索并删除队列头元素。与poll()不同，队列为空时不返回NULL。
     */
    E remove();

    /**
     * 检索并删除队列头元素,此方法只返回NULL如果该队列为空。
     */
    E poll();

    /**
     * 检索，但并不删除,则队列头元素。与peek()不同，队列为空时不返回NULL。
     * 
     * @return 队列的头元素
     */
    E element();

    /**
     * 检索，但并不删除,则队列头元素。如果该队列为空则返回NULL。
     * 
     * @return 队列的头元素
     */
    E peek();

}

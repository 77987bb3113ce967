/*
 * Lets DragGridView have its adapter hide the dragged cell, swap two items and remove a dropped
 * one.
 */
package com.lanrezo.ppread.view.draggridview;

/**
 * DragGridView 对其适配器的回调：拖动开始（position 为 -1 表示拖动结束，所有格子恢复显示）、拖动中交换位置、拖到删除区域后删除。
 */
public interface DragGridCallback {

    void onDragStart(int position);

    void onItemSwap(int from, int to);

    void onItemRemove(int position);
}

package com.td.life.click;

/**
 * Start notification plus a choice reported by its integer position.
 */
public interface IndexedCallback {
    void onStart();
    void onSelected(int index);
}

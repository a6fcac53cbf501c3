/*
 * Callback that receives a tapped row's position; MainActivity implements it.
 */
package com.prirovel.mahmoudkhalilalhussarialmufassalarabic;

public interface RecycleViewOnItemClick {
    void onItemClick(final int position);
}

/*
 * Stand-in for OnItemClickListener of the ConvenientBanner library, which no registry here serves:
 * not the real library. Told the position of a tapped banner page.
 */
package com.bigkoo.convenientbanner.listener;

public interface OnItemClickListener {
    void onItemClick(int position);
}

/*
 * Stand-in for CBViewHolderCreator of the ConvenientBanner library, which no registry here serves:
 * not the real library. Gives a new Holder for each banner page.
 */
package com.bigkoo.convenientbanner.holder;

public interface CBViewHolderCreator<Holder> {
    Holder createHolder();
}

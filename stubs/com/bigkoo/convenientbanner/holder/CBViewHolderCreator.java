/*
 * Stands in for ConvenientBanner's CBViewHolderCreator (com.bigkoo.convenientbanner.holder): makes a
 * Holder for each page.
 */
package com.bigkoo.convenientbanner.holder;

public interface CBViewHolderCreator<H> {
    H createHolder();
}

/*
 * Stands in for FlexibleAdapter's IFilterable (eu.davidea.flexibleadapter.items): an item that tells
 * whether it matches a search text. The adapter here sets no search text, so it never asks.
 */
package eu.davidea.flexibleadapter.items;

public interface IFilterable {
    boolean filter(String constraint);
}

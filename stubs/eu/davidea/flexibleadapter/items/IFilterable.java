/*
 * Stands in for FlexibleAdapter's IFilterable (eu.davidea.flexibleadapter.items): an item that tells
 * whether it matches the adapter's search text.
 */
package eu.davidea.flexibleadapter.items;

public interface IFilterable {
    boolean filter(String constraint);
}

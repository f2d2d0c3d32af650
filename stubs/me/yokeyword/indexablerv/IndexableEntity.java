/*
 * Stands in for IndexableRecyclerView's IndexableEntity (me.yokeyword.indexablerv): an entity listed
 * by its index text; the list hands it the pinyin it found for that text.
 */
package me.yokeyword.indexablerv;

public interface IndexableEntity {
    String getFieldIndexBy();

    void setFieldIndexBy(String indexField);

    void setFieldPinyinIndexBy(String pinyin);
}
